/*
 * Builds a full-screen text-input dialog with an optional title, one edit field and OK and cancel
 * buttons, and opens the soft keyboard shortly after the dialog appears. Callers configure the
 * nested Builder, call create(), then pass the same Builder to showDialog(). create() stores the
 * EditText in the Builder, and showDialog() later asks the Builder to focus it and request the
 * keyboard. The window starts with the keyboard hidden and resizes when the keyboard opens.
 */
package com.stone.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.tools.ViewUtils;

@SuppressLint("NewApi")
public class CustomDialogCADEdit extends Dialog {

	@SuppressLint("InflateParams")
	public CustomDialogCADEdit(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public CustomDialogCADEdit(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * 弹出提示框，并延时弹出软键盘
	 */
	public void showDialog(final CustomDialogCADEdit.Builder builder) {
		setDialogWidth(this);
		// The dialog has to be shown, with its window attached, before the keyboard request can
		// take effect, which is why the request is posted only after this call.
		super.show();
		// The keyboard is opened on the UI thread, through the dialog's own window.
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The 200 ms delay gives the newly shown window time before focus is requested.
				// The builder must be the one whose create() built this dialog, otherwise it holds
				// no EditText or another dialog's field.
				builder.showKeyboard();
			}
		}, 200);
	}

	public static void setDialogWidth(Dialog dialog) {
		setDialogWidth(dialog, 1.0f);
	}

	public static void setDialogWidth(Dialog dialog, float percent) {
	}

	/**
	 * Builder class for create the Dialog.
	 */
	public static class Builder {

		private Context context;
		private String title;
		private boolean hasTitle = true;
		private boolean isCancelable = true;
		private String positiveBtContent;
		private String negativeBtContent;
		private String editTextHint;
		private String editTextValue;
		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;
		/**
		 * Set only by create() and null until then, in which case showKeyboard() does nothing and
		 * getEditText() returns null.
		 */
		private EditText editTextDialogValue;

		public Builder(Context context) {
			this.context = context;
			mContext = context;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public boolean isHasTitle() {
			return hasTitle;
		}

		public void setHasTitle(boolean hasTitle) {
			this.hasTitle = hasTitle;
		}

		public EditText getEditText() {
			return editTextDialogValue;
		}
		
		// 让输入框获取焦点并弹出软键盘
		public void showKeyboard() {
			// The null guard makes a call before create() harmless. The focusable flags are set
			// before requestFocus, because a view that is not focusable in touch mode cannot take
			// focus in that mode.
			if (editTextDialogValue != null) {
				editTextDialogValue.setFocusable(true);
				editTextDialogValue.setFocusableInTouchMode(true);
				editTextDialogValue.requestFocus();
				InputMethodManager imm = (InputMethodManager) editTextDialogValue
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// Flag 0 requests the keyboard without the implicit-only or forced options.
				imm.showSoftInput(editTextDialogValue, 0);
			}
		}

		public String getPositiveBtContent() {
			return positiveBtContent;
		}

		public void setPositiveBtContent(String positiveBtContent) {
			this.positiveBtContent = positiveBtContent;
		}

		public void setPositiveBtContent(int positiveBtContent) {
			this.positiveBtContent = (String) context.getText(positiveBtContent);
		}

		public String getNegativeBtContent() {
			return negativeBtContent;
		}

		public void setNegativeBtContent(String negativeBtContent) {
			this.negativeBtContent = negativeBtContent;
		}

		public void setNegativeBtContent(int negativeBtContent) {
			this.negativeBtContent = (String) context.getText(negativeBtContent);
		}

		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeBtContent = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeBtContent = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveBtContent = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveBtContent = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * 创建提示框Dialog对象 <RETURN>Dialog<RETURN/>
		 */
		@SuppressLint("InflateParams")
		public CustomDialogCADEdit create() {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 实例化Dialog
			final CustomDialogCADEdit dialog = new CustomDialogCADEdit(context,
					R.style.MyDialogCADFullScreen);
			// 创建控件

			View viewDialogView = inflater.inflate(R.layout.dialog_cad_edit_view,
					null);

			dialog.getWindow().setContentView(viewDialogView);
			// STATE_HIDDEN keeps the keyboard closed when the window first appears, leaving the
			// delayed showKeyboard() to open it. ADJUST_RESIZE shrinks the window so the content
			// stays above the keyboard.
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

			///////////////////////////// 以下设置控件内容及监听
			// 设置提示标题
			if (hasTitle) {
				if (!TextUtils.isEmpty(title)) {
					((TextView) viewDialogView.findViewById(R.id.textViewTitle))
							.setVisibility(View.VISIBLE);
					((TextView) viewDialogView.findViewById(R.id.textViewTitle))
							.setText(title);
				}
			} else {
				((TextView) viewDialogView.findViewById(R.id.textViewTitle))
				.setVisibility(View.GONE);
			}


			editTextDialogValue = (EditText) viewDialogView
					.findViewById(R.id.editTextDialogValue);
			// The hint and the initial value are applied only when non-empty, so otherwise the
			// layout's defaults remain.
			if (!TextUtils.isEmpty(editTextHint)) {
				editTextDialogValue.setHint(editTextHint);
			}
			if (!TextUtils.isEmpty(editTextValue)) {
				editTextDialogValue.setText(editTextValue);
				ViewUtils.setEditTextCursorToLast(editTextDialogValue);
			}

			((Button)viewDialogView.findViewById(R.id.buttonDialogOK))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View paramView) {
							// No null check here, so a positive listener must be set, and it
							// decides whether the dialog closes.
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
			((Button)viewDialogView.findViewById(R.id.buttonDialogCancel))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View paramView) {
							// The negative listener is likewise required, and it runs before
							// dismiss.
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
							dialog.dismiss();
						}
					});

			dialog.setContentView(viewDialogView);
			// Defaults to true, so back and outside touches close the dialog unless the field is
			// changed.
			dialog.setCancelable(isCancelable);
			return dialog;
		}
	}

	/**
	 * Static and overwritten by every constructor and Builder, so it holds the context most
	 * recently passed to any of them.
	 */
	@SuppressLint("StaticFieldLeak")
	private static Context mContext;
}
