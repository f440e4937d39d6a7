/*
 * Builds and shows a themed dialog holding one text field, an OK button and a cancel button.
 * Callers set the title, button texts and listeners on a Builder, then call create() to inflate
 * the layout and wire the views. They then pass the same Builder to showDialog(), which sizes the
 * window to 80% of the screen's short side, shows it, and 200 ms later focuses the field and asks
 * for the soft keyboard. Every edit to the field is run through FileUtils.getFileNameFilter, and
 * the field is rewritten whenever that call returns different text.
 */
package com.stone.app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.tools.FileUtils;
import com.stone.tools.ViewUtils;

/**
 * 输入对话框
 */
public class CustomDialogEdit extends Dialog {

	/**
	 * Used by Builder.create() with R.style.MyDialog, so dialogs built there get that theme.
	 */
	public CustomDialogEdit(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialogEdit(Context context) {
		super(context);
	}

	/**
	 * Pass the Builder whose create() produced this dialog, since the keyboard goes to that
	 * Builder's field. The width is set before show() so the window opens at its final size.
	 */
	public void showDialog(final Builder builder) {
		setDialogWidth(this);
		super.show();
		// 延时弹出软键盘
		// The task runs on the UI thread, posted to the dialog's own window.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				builder.showKeyboard();
			}
		};
		// The delay lets show() attach the window before focus and the soft keyboard are requested
		// on the field.
		getWindow().getDecorView().postDelayed(task, 200);
	}
	
	/**
	 * Uses a scale of 0.8 of the shorter screen side.
	 */
	public static void setDialogWidth(Dialog dialog){
		setDialogWidth(dialog,0.8f);
	}

	public static void setDialogWidth(Dialog dialog, float widthScale){
		Window win = dialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		win.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = 0;
		// For 1080x1920 portrait, widthPixels (1080) is used; for 1920x1080 landscape,
		// heightPixels (1080) is used, so both give 864 at 0.8. A square screen takes the else
		// branch.
		if(dm.widthPixels > dm.heightPixels){
			//横向手机
			screenWidth = dm.heightPixels;
		}else{
			//竖向手机
			screenWidth = dm.widthPixels;
		}
		lp.width = (int) (screenWidth * widthScale);  // 宽度设置为屏幕短边乘以比例
		win.setAttributes(lp);
	}

	/**
	 * Builder class for easy creation of alert dialogs.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private boolean hasTitle = true;
		private String positiveBtContent;
		private String negativeBtContent;
		private boolean isCancelable = true;
		private OnClickListener
				positiveButtonClickListener,
				negativeButtonClickListener;
		/**
		 * Stays null until create() runs, so getEditText() and showKeyboard() see nothing before
		 * that.
		 */
		private EditText editTextDialogValue;
		private String editTextValue;
		private String editTextHint;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int title) {
			// Context.getText returns a CharSequence, so this cast needs the resource to resolve
			// to plain, unstyled text.
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 */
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

		/**
		 * 显示键盘
		 */
		public void showKeyboard(){
			// The null check makes this a no-op when create() has not been called on this Builder.
			if(editTextDialogValue != null){
				editTextDialogValue.setFocusable(true);
				editTextDialogValue.setFocusableInTouchMode(true);
				editTextDialogValue.requestFocus();
				InputMethodManager imm =
						(InputMethodManager) editTextDialogValue.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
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

		/**
		 * Set the negative button resource and it's listener
		 */
		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeBtContent = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 */
		public Builder setNegativeButton(String negativeButtonText,
										 OnClickListener listener) {
			this.negativeBtContent = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveBtContent = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 */
		public Builder setPositiveButton(String positiveButtonText,
												OnClickListener listener) {
			this.positiveBtContent = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog and rebinds editTextDialogValue to the new field, so the
		 * Builder tracks only the most recently created dialog.
		 */
		public CustomDialogEdit create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomDialogEdit dialog = new CustomDialogEdit(context, R.style.MyDialog);
			View layout = inflater.inflate(R.layout.dialog_edit_view, null);
			// After attaching the layout, the title view is made visible with the text only when
			// hasTitle is true and title is non-empty. It is hidden when hasTitle is false and
			// otherwise left as the layout declares.
			dialog.addContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			if(hasTitle){
				// 设置有标题屏幕
				if ( !TextUtils.isEmpty(title)){
					((TextView) layout.findViewById(R.id.textViewTitle)).setVisibility(View.VISIBLE);
					((TextView) layout.findViewById(R.id.textViewTitle)).setText(title);
				}
			}else {
				// 设置无标题屏幕
				((TextView) layout.findViewById(R.id.textViewTitle)).setVisibility(View.GONE);
			}
			// 输入框文本框
			editTextDialogValue = (EditText) layout.findViewById(R.id.editTextDialogValue);
			// 设置提示大小
			ViewUtils.setEditTextHintSize(context,editTextDialogValue);
			// setText inside onTextChanged fires this watcher again. The equals check stops the
			// rewrite once the filter returns the text unchanged, and the cursor is moved to the
			// end after each rewrite.
			editTextDialogValue.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String editContent = editTextDialogValue.getText().toString();
					String newEditContent = FileUtils.getFileNameFilter(editContent.toString());
					if(!editContent.equals(newEditContent)){
						editTextDialogValue.setText(newEditContent);
						ViewUtils.setEditTextCursorToLast(editTextDialogValue);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			// Hint and preset value are applied after the watcher is attached, so a preset value
			// also passes through the filter.
			if(!TextUtils.isEmpty(editTextHint)){
				editTextDialogValue.setHint(editTextHint);
			}
			if(!TextUtils.isEmpty(editTextValue)){
				editTextDialogValue.setText(editTextValue);
				ViewUtils.setEditTextCursorToLast(editTextDialogValue);
			}
			// set the confirm button
			Button buttonDialogOK = (Button) layout.findViewById(R.id.buttonDialogOK);
			// An empty or null positiveBtContent falls back to the R.string.ok text.
			if (!TextUtils.isEmpty(positiveBtContent)) {
				buttonDialogOK.setText(positiveBtContent);
			}
			else {
				buttonDialogOK.setText(context.getResources().getString(R.string.ok));
			}
			// The OK button does not dismiss the dialog, so the positive listener must close it if
			// needed. With no listener set, tapping OK does nothing.
			buttonDialogOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener
								.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});

			Button buttonDialogCancel = (Button) layout.findViewById(R.id.buttonDialogCancel);
			if (!TextUtils.isEmpty(negativeBtContent)) {
				buttonDialogCancel.setText(negativeBtContent);
			} else {
				buttonDialogCancel.setText(context.getResources().getString(R.string.cancel));
			}
			// set the cancel button
			buttonDialogCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (negativeButtonClickListener != null) {
						negativeButtonClickListener
								.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
					// Dismissal follows the listener call, so the listener runs while the dialog
					// is still showing, and the dialog closes even when no listener is set.
					dialog.dismiss();
				}
			});

			dialog.setContentView(layout);

			// isCancelable starts true, so the back key can close the dialog without either button
			// listener running.
			dialog.setCancelable(isCancelable);

			return dialog;
		}
	}
}
