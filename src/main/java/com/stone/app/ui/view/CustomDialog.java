/*
 * Builds and shows a themed alert-style dialog with an optional title, an optional message and up
 * to two buttons, sized to a fraction of the screen's shorter side. Callers chain setters on the
 * nested Builder and then call create(). create() inflates the layout, hides the parts left empty,
 * wires button clicks to the stored listeners and returns the dialog. Message text size and
 * gravity live in static fields, so every Builder and dialog in the process shares them rather
 * than holding its own. Width is applied once in create() and again on each show().
 */
package com.stone.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kantu.jyss.R;

@SuppressLint("NewApi")
public class CustomDialog extends Dialog {

	/**
	 * Zero or below means the layout's own text size is kept, because create() applies the value
	 * only when it is above zero. Being static, a size set on one Builder stays in effect for all
	 * later dialogs until it is set again.
	 */
	private static float messageTextSize = 0.0f;
	/**
	 * Static like the size, so the gravity from the last setMessageGravity call applies to every
	 * dialog created afterwards.
	 */
	private static int messageGravity = Gravity.LEFT;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context) {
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
	 * Width is the shorter display side times percent, so the dialog keeps the same width in
	 * portrait and landscape. For example, a 1080x1920 display at 0.8 gives (int)(1080*0.8) = 864
	 * pixels. Only the width is changed; the height stays as the theme and layout give it.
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

		private Context context;
		private String title;
		private CharSequence message;
		private String positiveButtonText;
		private String negativeButtonText;
		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;
		private OnCancelListener onCancelListener;
		/**
		 * When false, the positive button runs its listener but leaves the dialog open, so the
		 * listener decides whether to close it.
		 */
		private boolean isPositiveDismiss = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getText(message);
			return this;
		}

		public Builder setMessageTextSize(float messageTextSize) {
			CustomDialog.messageTextSize = messageTextSize;
			return this;
		}

		public Builder setMessageGravity(int messageGravity) {
			CustomDialog.messageGravity = messageGravity;
			return this;
		}

		public Builder setTitle(int title) {
			// The cast to String needs a plain-text resource, because styled text comes back from
			// getText as a Spanned and the cast then fails; the same holds for the button-text
			// overloads.
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setOnCancelListener(OnCancelListener onCancelListener) {
			this.onCancelListener = onCancelListener;
			return this;
		}

		public Builder setPositiveDismiss(boolean isPositiveDismiss) {
			this.isPositiveDismiss = isPositiveDismiss;
			return this;
		}


		/**
		 * 创建提示框Dialog对象 <RETURN>Dialog<RETURN/>
		 */
		public CustomDialog create() {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 实例化Dialog
			final CustomDialog dialog = new CustomDialog(context,
					R.style.MyDialog);
			// 创建控件
			viewDialogView = inflater.inflate(R.layout.dialog, null);

			dialog.addContentView(viewDialogView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			///////////////////////////// 以下设置控件内容及监听
			// 设置提示标题
			if (TextUtils.isEmpty(title)) {
				viewDialogView.findViewById(R.id.textViewTitle)
						.setVisibility(View.GONE);
			} else {
				viewDialogView.findViewById(R.id.textViewTitle)
						.setVisibility(View.VISIBLE);
				((TextView)viewDialogView.findViewById(R.id.textViewTitle)).setText(title);
			}
			// 设置提示内容
			if (TextUtils.isEmpty(message)) {
				viewDialogView.findViewById(R.id.viewMessageShow)
						.setVisibility(View.GONE);
			} else {
				viewDialogView.findViewById(R.id.viewMessageShow)
						.setVisibility(View.VISIBLE);
				if (messageTextSize > 0) {
					((TextView) viewDialogView.findViewById(R.id.textViewMessage))
							.setTextSize(messageTextSize);
				}
				((TextView)viewDialogView.findViewById(R.id.textViewMessage)).setGravity(messageGravity);
				((TextView)viewDialogView.findViewById(R.id.textViewMessage)).setText(message);
			}
			// 设置按钮
			if (positiveButtonText != null) {
				Button button = (Button) viewDialogView
						.findViewById(R.id.dialog_ok);
				button.setText(positiveButtonText);
				button.setOnClickListener(new View.OnClickListener() {
					// The listener runs before dismiss, so it can still act on the open dialog;
					// dismissal follows only when isPositiveDismiss is true.
					public void onClick(View paramView) {
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
						if (isPositiveDismiss) {
							dialog.dismiss();
						}
					}
				});
				if (negativeButtonText == null) {
					button.setBackgroundResource(R.drawable.selector_dialog_button_single);
				}
			} else {
				viewDialogView.findViewById(R.id.dialog_ok).setVisibility(View.GONE);
			}
			if (negativeButtonText != null) {
				Button button = (Button) viewDialogView
						.findViewById(R.id.dialog_cancel);
				button.setText(negativeButtonText);
				button.setOnClickListener(new View.OnClickListener() {
					// Unlike the positive button, the negative button always dismisses after its
					// listener, whatever isPositiveDismiss says.
					public void onClick(View paramView) {
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
						dialog.dismiss();
					}
				});
				if (positiveButtonText == null) {
					button.setBackgroundResource(R.drawable.selector_dialog_button_single);
				}
			} else {
				viewDialogView.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
			}

			// A null listener is accepted here and leaves cancel events without a handler.
			dialog.setOnCancelListener(onCancelListener);
			dialog.setContentView(viewDialogView);
			setDialogWidth(dialog, 0.8f);
			return dialog;
		}
	}
	
	/**
	 * Static and replaced on every create(), so it always refers to the view of the most recently
	 * built dialog.
	 */
	private static View viewDialogView;

}
