/*
 * Progress dialog whose whole layout is built in code by Builder.create: a white rounded panel
 * with a spinner and title in one row and a right-aligned cancel button below. The dialog cannot
 * be dismissed by the user, and the button has no click handler, so the caller must wire it
 * through getCancelButton or hide it.
 */
package com.stone.app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kantu.jyss.R;

/**
 * Progress dialog built in code: a spinner with a title, and a cancel button below (getCancelButton) that the caller may hide.
 */
public class CustomDialogProgressView extends Dialog {

	private Button buttonDialogCancel;

	public CustomDialogProgressView(Context context) {
		// buttonDialogCancel is filled in only by Builder.create; a dialog built directly with
		// this constructor returns null from getCancelButton.
		super(context);
	}

	/**
	 * 取消按钮，默认显示；点击不做任何事
	 */
	public View getCancelButton() {
		return buttonDialogCancel;
	}

	/**
	 * Helper class for creating the dialog
	 */
	public static class Builder {
		private Context mContext;
		private String title;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public CustomDialogProgressView create() {
			final CustomDialogProgressView dialog = new CustomDialogProgressView(mContext);
			// Must be called before setContentView, otherwise the window feature cannot be
			// requested.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			float density = mContext.getResources().getDisplayMetrics().density;
			// Converts dp to pixels; with a density of 2, the 20dp padding becomes 40 px.
			int padding = (int) (20 * density);

			LinearLayout layoutMain = new LinearLayout(mContext);
			layoutMain.setOrientation(LinearLayout.VERTICAL);
			// The bottom gets half padding, because the button below has its own spacing.
			layoutMain.setPadding(padding, padding, padding, padding / 2);
			GradientDrawable background = new GradientDrawable();
			background.setColor(Color.WHITE);
			background.setCornerRadius(8 * density);
			layoutMain.setBackground(background);

			LinearLayout layoutProgress = new LinearLayout(mContext);
			layoutProgress.setOrientation(LinearLayout.HORIZONTAL);
			layoutProgress.setGravity(Gravity.CENTER_VERTICAL);
			ProgressBar progressBar = new ProgressBar(mContext);
			progressBar.setIndeterminate(true);
			// The spinner is 40dp square, sized with the same density factor.
			layoutProgress.addView(progressBar, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
			TextView textViewTitle = new TextView(mContext);
			textViewTitle.setTextColor(Color.BLACK);
			// This setTextSize overload takes scaled pixels (sp).
			textViewTitle.setTextSize(16);
			textViewTitle.setPadding(padding, 0, 0, 0);
			// If setTitle was never called, title is null and the text view shows nothing.
			textViewTitle.setText(title);
			layoutProgress.addView(textViewTitle, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutMain.addView(layoutProgress, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			Button button = new Button(mContext);
			button.setText(mContext.getString(R.string.cancel));
			button.setBackgroundColor(Color.TRANSPARENT);
			LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// END gravity puts the button at the trailing edge of the vertical panel.
			paramsButton.gravity = Gravity.END;
			layoutMain.addView(button, paramsButton);
			dialog.buttonDialogCancel = button;

			dialog.setContentView(layoutMain);
			// A transparent window background lets the panel's rounded corners show instead of the
			// default dialog frame.
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			// Together with the next line, this stops the back key and outside touches from
			// closing the dialog; only code can dismiss it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
}
