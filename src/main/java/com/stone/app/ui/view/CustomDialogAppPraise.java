/*
 * Builds a non-cancelable dialog from a fixed praise layout with three buttons, sized to a share
 * of the screen's shorter side when shown. The nested Builder stores button texts and listeners,
 * and create() inflates the layout and wires the clicks. The caller then shows the returned
 * dialog. The praise and OK buttons both report to the positive listener and are told apart by the
 * BUTTON_NEUTRAL and BUTTON_POSITIVE codes. Only the cancel button dismisses the dialog itself.
 */
package com.stone.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.kantu.jyss.R;

@SuppressLint("NewApi")
public class CustomDialogAppPraise extends Dialog {
	public CustomDialogAppPraise(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Private, so outside code gets instances only through the themed constructor or the nested
	 * Builder.
	 */
	private CustomDialogAppPraise(Context context) {
		super(context);
	}
	
	@Override
	public void show() {
		setDialogWidth(this);
		super.show();
	}

	public static void setDialogWidth(Dialog dialog) {
		setDialogWidth(dialog, 0.8f);
	}

	/**
	 * Uses the shorter display side so the width matches across rotations; for example, a 720x1280
	 * display at the default 0.8 gives (int)(720*0.8) = 576 pixels.
	 */
	public static void setDialogWidth(Dialog dialog, float percent) {
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager m = dialogWindow.getWindowManager();
		m.getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		int width = dm.widthPixels > dm.heightPixels ? dm.heightPixels
				: dm.widthPixels;
		lp.width = (int) (width * percent); // 宽度
		dialogWindow.setAttributes(layoutParams);
	}

	/**
	 * Builder class for create the Dialog.
	 */
	public static class Builder {

		private Context mContext;
		private String positiveBtContent;
		private String neutralBtContent;
		private String negativeBtContent;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener neutralButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.mContext = context;
		}

		public String getNeutralBtContent() {
			return neutralBtContent;
		}

		public void setNeutralBtContent(String neutralBtContent) {
			this.neutralBtContent = neutralBtContent;
		}

		public void setNeutralBtContent(int neutralBtContent) {
			this.neutralBtContent = (String) mContext.getText(neutralBtContent);
		}

		/**
		 * Although the parameter is named positiveButtonText, the text and the listener are stored
		 * in the neutral slot.
		 */
		public Builder setNeutralButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.neutralBtContent = (String) mContext
					.getText(positiveButtonText);
			this.neutralButtonClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.neutralBtContent = positiveButtonText;
			this.neutralButtonClickListener = listener;
			return this;
		}

		public String getPositiveBtContent() {
			return positiveBtContent;
		}

		public void setPositiveBtContent(String positiveBtContent) {
			this.positiveBtContent = positiveBtContent;
		}

		public void setPositiveBtContent(int positiveBtContent) {
			this.positiveBtContent = (String) mContext.getText(positiveBtContent);
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveBtContent = (String) mContext
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveBtContent = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public String getNegativeBtContent() {
			return negativeBtContent;
		}

		public void setNegativeBtContent(String negativeBtContent) {
			this.negativeBtContent = negativeBtContent;
		}

		public void setNegativeBtContent(int negativeBtContent) {
			this.negativeBtContent = (String) mContext.getText(negativeBtContent);
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeBtContent = (String) mContext
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeBtContent = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 创建提示框Dialog对象 <RETURN>Dialog<RETURN/>
		 */
		public CustomDialogAppPraise create() {

			// Each call inflates a fresh view and builds a new dialog, so one Builder can produce
			// several independent dialogs that share the same listeners.
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 实例化Dialog
			final CustomDialogAppPraise dialog = new CustomDialogAppPraise(mContext,
					R.style.MyDialog);
			// 创建控件
			View viewDialogView = inflater.inflate(R.layout.dialog_app_praise, null);

			dialog.addContentView(viewDialogView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			///////////////////////////// 以下设置控件内容及监听
			viewDialogView.findViewById(R.id.buttonDialogPraise)
			.setOnClickListener(new View.OnClickListener() {
				// Sends BUTTON_NEUTRAL to the positive listener, so that listener must check its
				// which argument to tell praise from OK. It is called without a null check, so it
				// must be set before the user can click. The dialog stays open unless the listener
				// dismisses it.
				public void onClick(View paramView) {
					positiveButtonClickListener.onClick(dialog,
							DialogInterface.BUTTON_NEUTRAL);
				}
			});
			viewDialogView.findViewById(R.id.buttonDialogOK)
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View paramView) {
							// Reports BUTTON_POSITIVE and, like the praise button, leaves closing
							// the dialog to the listener.
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
			viewDialogView.findViewById(R.id.buttonDialogCancel)
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View paramView) {
							// The cancel listener is optional here, and the dialog is dismissed
							// either way, after the listener has run.
							if (negativeButtonClickListener != null) {
								negativeButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
							dialog.dismiss();
						}
					});

			dialog.setContentView(viewDialogView);
			// The back key and touches outside the window do not close this dialog, so closing
			// depends on the button handling.
			dialog.setCancelable(false);
			return dialog;
		}
	}

}
