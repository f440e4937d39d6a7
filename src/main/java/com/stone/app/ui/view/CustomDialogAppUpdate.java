/*
 * Builds a non-cancelable dialog announcing an app update, filling in the version, download size
 * and update log from an AppUpdateInfo passed to the Builder. create() inflates the layout and
 * writes the three texts when the info is present. It then wires the OK and cancel buttons to the
 * stored listeners. Width is set to a share of the screen's shorter side on each show(). The OK
 * button only notifies its listener, while cancel notifies and then dismisses.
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
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.model.AppUpdateInfo;

import java.text.DecimalFormat;

@SuppressLint("NewApi")
public class CustomDialogAppUpdate extends Dialog {
	public CustomDialogAppUpdate(Context context, int theme) {
		super(context, theme);
	}

	private CustomDialogAppUpdate(Context context) {
		super(context);
	}
	
	@Override
	public void show() {
		// Sizing happens here rather than in create(), so each show uses the shorter side of the
		// current display.
		setDialogWidth(this);
		super.show();
	}

	public static void setDialogWidth(Dialog dialog) {
		setDialogWidth(dialog, 0.8f);
	}

	/**
	 * For example, a 1440x2560 display at 0.8 yields (int)(1440*0.8) = 1152 pixels of width.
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
		private String negativeBtContent;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * May be null; create() then leaves the layout's default texts in place.
		 */
		private AppUpdateInfo mAppUpdateInfo;

		public Builder(Context context, AppUpdateInfo mAppUpdateInfo) {
			this.mContext = context;
			this.mAppUpdateInfo = mAppUpdateInfo;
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

		/**
		 * 创建提示框Dialog对象 <RETURN>Dialog<RETURN/>
		 */
		public CustomDialogAppUpdate create() {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 实例化Dialog
			final CustomDialogAppUpdate dialog = new CustomDialogAppUpdate(mContext,
					R.style.MyDialog);
			// 创建控件
			View viewDialogView = inflater.inflate(R.layout.dialog_app_update,null);

			dialog.addContentView(viewDialogView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			///////////////////////////// 以下设置控件内容及监听
			if (mAppUpdateInfo != null) {
				// Prefixing "0" lets an empty size parse as 0 instead of throwing, while any
				// non-digit content still throws NumberFormatException. For example, "2048"
				// becomes "02048", which parses to 2048.
				long size = Long.parseLong("0" + mAppUpdateInfo.getTarget_size());
				DecimalFormat df = new DecimalFormat("#.00");
				// Divides by 1024 and formats with two decimals, so 2048 gives "2.00MB". The
				// "#.00" pattern drops a leading zero, so 512 gives ".50MB".
				String sizeString = df.format(size / (double) 1024) + "MB";
				String desc = mAppUpdateInfo.getUpdate_log();
				String versionText = String.format("%s %s",
						mContext.getString(R.string.app_update_version), mAppUpdateInfo.getVersion_show());
				String sizeText = String
						.format("%s %s", mContext.getString(R.string.app_update_size),
								sizeString);
				((TextView) viewDialogView.findViewById(R.id.textViewAppVersion)).setText(versionText);
				((TextView) viewDialogView.findViewById(R.id.textViewAppSize)).setText(sizeText);
				((TextView) viewDialogView.findViewById(R.id.textViewAppIntro)).setText(desc);
			}
			viewDialogView.findViewById(R.id.buttonDialogOK)
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View paramView) {
							// Called without a null check, so setPositiveButton must be given a
							// listener. The dialog stays open unless that listener closes it.
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
			viewDialogView.findViewById(R.id.buttonDialogCancel)
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View paramView) {
							// Also unchecked, so the negative listener must be set. It runs before
							// dismiss, so it can still act on the open dialog.
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
							dialog.dismiss();
						}
					});

			dialog.setContentView(viewDialogView);
			// Back and outside touches are ignored, so the user has to answer through one of the
			// two buttons.
			dialog.setCancelable(false);
			return dialog;
		}
	}

}
