/*
 * Builds and shows a themed dialog with two text fields, an OK button and a cancel button, laid
 * out from dialog_edit_view_measure_scale. The Builder collects the title, button texts and
 * listeners. create() inflates the layout, wires both fields and both buttons, and stores the
 * field views back in the Builder. showDialog() then sizes the window from the screen's short
 * side, shows it, and after 200 ms focuses the second field and raises the soft keyboard. On every
 * change, each field's text passes through FileUtils.getFileNameFilter and then stringFilter, and
 * the field is rewritten when the result differs.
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
public class CustomDialogEditMeasureScale extends Dialog {

	/**
	 * Builder.create() uses this constructor with R.style.MyDialog.
	 */
	public CustomDialogEditMeasureScale(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialogEditMeasureScale(Context context) {
		super(context);
	}

	/**
	 * Pass the Builder whose create() produced this dialog, because showKeyboard() acts on that
	 * Builder's second field.
	 */
	public void showDialog(final CustomDialogEditMeasureScale.Builder builder) {
		setDialogWidth(this);
		super.show();
		// 延时弹出软键盘
		Runnable task = new Runnable() {
			@Override
			public void run() {
				builder.showKeyboard();
			}
		};
		// Posting after show() lets the window attach before focus moves and the keyboard is
		// requested.
		getWindow().getDecorView().postDelayed(task, 200);
	}
	
	public static void setDialogWidth(Dialog dialog){
		setDialogWidth(dialog,0.8f);
	}

	/**
	 * Width is the shorter screen side times widthScale, truncated toward zero: at 0.9 on 720x1280
	 * it gives 648. The height attributes are left unchanged.
	 */
	public static void setDialogWidth(Dialog dialog, float widthScale){
		Window win = dialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		win.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = 0;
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
	 * 当前不做过滤，原样返回
	 */
	public static String stringFilter(String input){
		// Each watcher applies this after the file-name filter, so only that earlier filter can
		// currently change the text.
		return input;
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
		 * Both fields stay null until create() assigns them from the inflated layout.
		 */
		private EditText editTextDialogValue1,editTextDialogValue2;
		private String editTextValue;
		private String editTextHint;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog title from resource
		 */
		public CustomDialogEditMeasureScale.Builder setTitle(int title) {
			// getText returns a CharSequence, so this cast needs the resource to be plain,
			// unstyled text.
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 */
		public CustomDialogEditMeasureScale.Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public boolean isHasTitle() {
			return hasTitle;
		}

		public void setHasTitle(boolean hasTitle) {
			this.hasTitle = hasTitle;
		}

		public EditText getEditText1() {
			return editTextDialogValue1;
		}

		public EditText getEditText2() {
			return editTextDialogValue2;
		}

		/**
		 * 显示键盘
		 */
		public void showKeyboard(){
			// Only the second field gets focus and the keyboard. Nothing happens if create() has
			// not run.
			if(editTextDialogValue2 != null){
				editTextDialogValue2.setFocusable(true);
				editTextDialogValue2.setFocusableInTouchMode(true);
				editTextDialogValue2.requestFocus();
				InputMethodManager imm =
						(InputMethodManager) editTextDialogValue2.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editTextDialogValue2, 0);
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
		public CustomDialogEditMeasureScale.Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeBtContent = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 */
		public CustomDialogEditMeasureScale.Builder setNegativeButton(String negativeButtonText,
										 OnClickListener listener) {
			this.negativeBtContent = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public CustomDialogEditMeasureScale.Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveBtContent = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 */
		public CustomDialogEditMeasureScale.Builder setPositiveButton(String positiveButtonText,
												OnClickListener listener) {
			this.positiveBtContent = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Every call builds a fresh dialog and overwrites both field references, so getEditText1/2
		 * refer to the latest created dialog.
		 */
		public CustomDialogEditMeasureScale create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomDialogEditMeasureScale dialog = new CustomDialogEditMeasureScale(context, R.style.MyDialog);
			View layout = inflater.inflate(R.layout.dialog_edit_view_measure_scale, null);
			// The title is shown only when hasTitle is true and title is non-empty. It is hidden
			// when hasTitle is false and otherwise left as the layout declares.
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

			// 测量比例文本框
			editTextDialogValue1 = (EditText) layout.findViewById(R.id.editTextDialogValue1);
			// setText here re-enters this watcher. The equals check ends that loop as soon as both
			// filters leave the text unchanged.
			editTextDialogValue1.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String editContent = editTextDialogValue1.getText().toString();
					String newEditContent = FileUtils.getFileNameFilter(editContent.toString());
					// The second filter runs on the output of the first, so any future change to
					// stringFilter applies on top of the file-name filtering.
					newEditContent = stringFilter(newEditContent);
					if(!editContent.equals(newEditContent)){
						editTextDialogValue1.setText(newEditContent);
						ViewUtils.setEditTextCursorToLast(editTextDialogValue1);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			// The same hint and preset value are used for both fields, and each preset value goes
			// through its field's watcher.
			if(!TextUtils.isEmpty(editTextHint)){
				editTextDialogValue1.setHint(editTextHint);
			}
			if(!TextUtils.isEmpty(editTextValue)){
				editTextDialogValue1.setText(editTextValue);
				ViewUtils.setEditTextCursorToLast(editTextDialogValue1);
			}


			// 输入框文本框
			editTextDialogValue2 = (EditText) layout.findViewById(R.id.editTextDialogValue2);
			// This watcher mirrors the first but reads and writes only the second field, so the
			// two fields never overwrite each other.
			editTextDialogValue2.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String editContent = editTextDialogValue2.getText().toString();
					String newEditContent = FileUtils.getFileNameFilter(editContent.toString());
					newEditContent = stringFilter(newEditContent);
					if(!editContent.equals(newEditContent)){
						editTextDialogValue2.setText(newEditContent);
						ViewUtils.setEditTextCursorToLast(editTextDialogValue2);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			if(!TextUtils.isEmpty(editTextHint)){
				editTextDialogValue2.setHint(editTextHint);
			}
			if(!TextUtils.isEmpty(editTextValue)){
				editTextDialogValue2.setText(editTextValue);
				ViewUtils.setEditTextCursorToLast(editTextDialogValue2);
			}
			// set the confirm button
			Button buttonDialogOK = (Button) layout.findViewById(R.id.buttonDialogOK);
			// A null or empty positiveBtContent falls back to the R.string.ok text.
			if (!TextUtils.isEmpty(positiveBtContent)) {
				buttonDialogOK.setText(positiveBtContent);
			}
			else {
				buttonDialogOK.setText(context.getResources().getString(R.string.ok));
			}
			// Tapping OK only notifies the listener and leaves the dialog open; dismissing it is
			// left to the listener.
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
					// The dialog is dismissed after the negative listener returns, whether or not
					// a listener was set.
					dialog.dismiss();
				}
			});

			dialog.setContentView(layout);

			// isCancelable is true by default, so the back key closes the dialog without calling
			// either button listener.
			dialog.setCancelable(isCancelable);

			return dialog;
		}
	}
}
