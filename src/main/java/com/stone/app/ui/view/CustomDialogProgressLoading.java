/*
 * Provides a loading dialog that Builder.create builds with a message, a black or white layout and
 * a hidden cancel button. A second create overload places a caller's view in a full-screen window.
 * Both overloads store the inflated root in static fields, and getCancelButton reads them, so it
 * refers to the dialog built most recently by any Builder. show() and the first create() catch
 * exceptions and print them instead of passing them on.
 */
package com.stone.app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kantu.jyss.R;

public class CustomDialogProgressLoading extends Dialog {
	/**
	 * Static, so every instance shares it; each create call overwrites it.
	 */
	private static View viewDialogView;
	private static View buttonDialogCancel;

	public CustomDialogProgressLoading(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialogProgressLoading(Context context) {
		super(context);
	}

	/**
	 * Makes the cancel button that create() hid visible and returns it so the caller can attach a
	 * click handler.
	 */
	public View getCancelButton() {
		if (null != buttonDialogCancel) {
			buttonDialogCancel.setVisibility(View.VISIBLE);
		} else {
			viewDialogView.findViewById(R.id.buttonDialogCancel);
		}
		return buttonDialogCancel;
	}

	@Override
	public void show() {
		// A failure inside super.show() is printed and swallowed, leaving the dialog unshown
		// instead of crashing the caller.
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setDialogWidth(Dialog dialog, float scale) {
		android.view.Window window = dialog.getWindow();
		android.view.WindowManager.LayoutParams p = window.getAttributes();
		DisplayMetrics d = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高用
		// Full display width times scale; for example 1080 pixels at 0.8 gives 864.
		p.width = (int) (d.widthPixels * scale);
		window.setAttributes(p);
	}

	public interface IDialogListener {
		/**
		 * 自定义需要返回的值
		 * 
		 * @param obj
		 */
		public void dialogListener(Object obj);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context mContext;
		private String title;
		/**
		 * Drives both back-key cancel and touch-outside cancel in create().
		 */
		private boolean isCancelable = false;
		private boolean isBackgroundBlack = true;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 */
		public Builder setTitle(int title) {
			this.title = mContext.getString(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Dialog取消 默认false false 不可取消
		 * 
		 * @param isCancel
		 */
		public Builder setCancelable(boolean isCancel) {
			isCancelable = isCancel;
			return this;
		}

		/**
		 * 设置背景颜色 默认黑 黑
		 * 
		 * @param isBlack
		 */
		public Builder setBackgroundBlack(boolean isBlack) {
			isBackgroundBlack = isBlack;
			return this;
		}

		public CustomDialogProgressLoading create() {
			try {
				// instantiate the dialog with the custom Theme
				final CustomDialogProgressLoading dialog = new CustomDialogProgressLoading(
						mContext, R.style.MyDialogLoading);

				viewDialogView = View.inflate(mContext,
						R.layout.dialog_progress_loading, null);

				// The black layout is always inflated first and is replaced here when a white
				// background is requested.
				if (!isBackgroundBlack) {
					viewDialogView = View.inflate(mContext,
							R.layout.dialog_progress_loading_white, null);
				}

				dialog.addContentView(viewDialogView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				// set the dialog title
				if (!TextUtils.isEmpty(title)) {
					((TextView) viewDialogView
							.findViewById(R.id.text_dialog_progress_msg))
							.setText(title);
				}

				buttonDialogCancel = viewDialogView
						.findViewById(R.id.buttonDialogCancel);
				// Hidden by default; getCancelButton() is the way to reveal it.
				buttonDialogCancel.setVisibility(View.GONE);

				dialog.setContentView(viewDialogView);
				dialog.setCancelable(isCancelable);

				dialog.setCanceledOnTouchOutside(isCancelable);
				return dialog;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Uses the given context and ignores the builder's title, cancel and background settings;
		 * the caller's view goes inside the content container of dialog_base_layout.
		 */
		public Dialog create(Context context, View view) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomDialogProgressLoading dialog = new CustomDialogProgressLoading(
					context, R.style.MyDialog);
			viewDialogView = inflater.inflate(R.layout.dialog_base_layout,
					null);
			
			((LinearLayout) viewDialogView.findViewById(R.id.content))
					.addView(view);
			dialog.addContentView(viewDialogView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			Window w = dialog.getWindow();
			
			// Clearing the decor padding and setting MATCH_PARENT width and height lets the
			// content fill the whole screen instead of an inset window.
			w.getDecorView().setPadding(0, 0, 0, 0);
			
			w.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams params = w.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			w.setAttributes(params);
			return dialog;
		}
	}
}
