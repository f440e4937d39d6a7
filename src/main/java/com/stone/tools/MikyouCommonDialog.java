/*
 * Builds an AlertDialog lazily on the first showDialog and reuses it, so fields set by the
 * constructor are frozen from then on. Text constructors leave customeLayoutId at 0, which selects
 * message and buttons; the layout constructor inflates its view at once, and createDialog shows it
 * with no buttons. Button clicks go to the OnDialogListener read at click time, so the listener
 * may be set before or after showing.
 */
package com.stone.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Common dialog over AlertDialog: a text dialog with one or two buttons, or a dialog showing a
 * custom layout whose inflated view is returned by getDialogView().
 */
public class MikyouCommonDialog {

	private Context context;
	/**
	 * 0 selects the text dialog; any other value marks a custom layout dialog.
	 */
	private int customeLayoutId = 0;
	private String dialogTitle;
	private String dialogMessage;
	private String positiveText;
	private String negativeText;
	/** 点击对话框外部是否关闭 */
	private boolean boolCanceledOnTouchOutside;
	/** 返回键是否关闭 */
	private boolean boolCancelable = true;

	/**
	 * Only the layout constructor sets this; text dialogs pass null as the view to the listener.
	 */
	private View dialogView;
	private AlertDialog alertDialog;
	private OnDialogListener listener;

	/**
	 * 两个按钮的文字对话框
	 */
	public MikyouCommonDialog(Context context, String dialogTitle, String dialogMessage, String positiveText,
			String negativeText, boolean boolCanceledOnTouchOutside) {
		// Defaults to closing on the back key.
		this(context, dialogTitle, dialogMessage, positiveText, negativeText, boolCanceledOnTouchOutside, true);
	}

	/**
	 * 两个按钮的文字对话框
	 */
	public MikyouCommonDialog(Context context, String dialogTitle, String dialogMessage, String positiveText,
			String negativeText, boolean boolCanceledOnTouchOutside, boolean boolCancelable) {
		this.context = context;
		this.dialogTitle = dialogTitle;
		this.dialogMessage = dialogMessage;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		this.boolCanceledOnTouchOutside = boolCanceledOnTouchOutside;
		this.boolCancelable = boolCancelable;
	}

	/**
	 * 一个按钮的文字对话框
	 */
	public MikyouCommonDialog(Context context, String dialogTitle, String dialogMessage, String positiveText,
			boolean boolCanceledOnTouchOutside, boolean boolCancelable) {
		// A null negative text leaves out the second button.
		this(context, dialogTitle, dialogMessage, positiveText, null, boolCanceledOnTouchOutside, boolCancelable);
	}

	/**
	 * 自定义布局对话框，按钮由布局自己处理
	 */
	public MikyouCommonDialog(Context context, int customeLayoutId, String dialogTitle, boolean boolCanceledOnTouchOutside) {
		this.context = context;
		this.customeLayoutId = customeLayoutId;
		this.dialogTitle = dialogTitle;
		this.boolCanceledOnTouchOutside = boolCanceledOnTouchOutside;
		// Inflated without a parent, so the caller can find and wire its child views through
		// getDialogView before the dialog is shown.
		this.dialogView = LayoutInflater.from(context).inflate(customeLayoutId, null);
	}

	public View getDialogView() {
		return dialogView;
	}

	public MikyouCommonDialog setOnDiaLogListener(OnDialogListener listener) {
		this.listener = listener;
		return this;
	}

	private AlertDialog createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(dialogTitle)) {
			builder.setTitle(dialogTitle);
		}
		// Layout dialogs get neither message nor buttons here; their own views must close the
		// dialog, for example through dismissDialog.
		if (customeLayoutId != 0) {
			builder.setView(dialogView);
		} else {
			if (!TextUtils.isEmpty(dialogMessage)) {
				builder.setMessage(dialogMessage);
			}
			// Only null leaves a button out; an empty string still adds a button with no text.
			if (positiveText != null) {
				builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							// Clicking an AlertDialog button also closes the dialog after this
							// call returns.
							listener.dialogPositiveListener(dialogView, dialog, which);
						}
					}
				});
			}
			if (negativeText != null) {
				builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.dialogNegativeListener(dialogView, dialog, which);
						}
					}
				});
			}
		}
		// boolCancelable controls the back key, and setCanceledOnTouchOutside below controls taps
		// outside the dialog.
		builder.setCancelable(boolCancelable);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(boolCanceledOnTouchOutside);
		return dialog;
	}

	public void showDialog() {
		// Created once; later calls show the same dialog again.
		if (alertDialog == null) {
			alertDialog = createDialog();
		}
		alertDialog.show();
	}

	public void dismissDialog() {
		// Does nothing before the first show or when the dialog is already closed.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	public interface OnDialogListener {
		void dialogPositiveListener(View view, DialogInterface dialog, int which);

		void dialogNegativeListener(View view, DialogInterface dialog, int which);
	}
}
