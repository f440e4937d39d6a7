/*
 * Shows a modal dialog that lets the user turn simulated mouse input on or off. Builder.create
 * inflates dialog_cad_mouse, reads the current setting from InputPanelUtils, and shows it on a
 * switch and an image, tracking each toggle in boolSwitch. Only the OK button writes that value
 * back through InputPanelUtils.setSimulationMouse, then calls the positive listener and dismisses.
 * show() sizes the window with setDialogWidth first. That method reads the static mContext, which
 * every constructor and every Builder overwrites, so the context supplied most recently sets the
 * width.
 */
package com.stone.app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensabex.InputPanelUtils;
import com.kantu.jyss.R;
import com.stone.app.ui.widget.CustomSwitchButton;
import com.stone.tools.DeviceUtils;

public class CustomDialogMouse extends Dialog {
	/**
	 * Static, so all instances and builders share it; whichever constructor or Builder ran last
	 * replaces it, and setDialogWidth reads it at sizing time.
	 */
	private static Context mContext;

	public CustomDialogMouse(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public CustomDialogMouse(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void show() {
		// Sets the width on every show, before the window appears, so it never opens at the
		// theme's width.
		setDialogWidth(this);
		super.show();
	}

	/**
	 * Shorthand for the full two-thirds width, with scale 1.
	 */
	public static void setDialogWidth(Dialog dialog) {
		setDialogWidth(dialog, 1f);
	}
	
	/**
	 * 设置对话框宽度
	 * @param dialog
	 * @param scale
	 */
	public static void setDialogWidth(Dialog dialog, float scale) {
		Window window = dialog.getWindow();
		// Keeps the soft keyboard hidden when the window opens and lets the window resize if the
		// keyboard later appears.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		WindowManager.LayoutParams p = window.getAttributes();
		// Two thirds of DeviceUtils.getScreenSizeMin for mContext, times scale, cast to int; for
		// example 1080 gives 720 at scale 1 and 360 at scale 0.5.
		p.width = (int) (DeviceUtils.getScreenSizeMin(mContext) * 2 / 3 * scale);
		window.setAttributes(p);
	}
	
	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String positiveBtContent;
		private String negativeBtContent;
		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;
		/**
		 * Working switch value: loaded from InputPanelUtils in create() and updated on each
		 * toggle, but stored back only when OK is pressed.
		 */
		private boolean boolSwitch = false;
		private CustomSwitchButton customSwitchButtonSimulationMouse;
		private ImageView imageViewSwitchShow;
		/**
		 * When false, create() hides the title view even if a title text was set.
		 */
		private boolean hasTitle = true;

		public Builder(Context context) {
			this.context = context;
			// Also replaces the outer class's static context, which later decides the width in
			// setDialogWidth.
			mContext = context;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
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

		public boolean isHasTitle() {
			return hasTitle;
		}

		public void setHasTitle(boolean hasTitle) {
			this.hasTitle = hasTitle;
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
		 * 
		 * @param negativeButtonText
		 */
		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeBtContent = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		/**
		 * Set the negative button text and it's listener
		 * 
		 * @param negativeButtonText
		 */
		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeBtContent = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param btContent
		 */
		public Builder setPositiveButton(int btContent, OnClickListener listener) {
			this.positiveBtContent = (String) context.getText(btContent);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 * 
		 * @param btContent
		 */
		public Builder setPositiveButton(String btContent, OnClickListener listener) {
			this.positiveBtContent = btContent;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public CustomDialogMouse create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomDialogMouse dialog = new CustomDialogMouse(context, R.style.MyDialog);
			View layout = inflater.inflate(R.layout.dialog_cad_mouse, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


			// set the dialog title
			if (hasTitle) {
				// With hasTitle true but no title text, the title view keeps whatever visibility
				// the layout gives it.
				if (!TextUtils.isEmpty(title)) {
					((TextView) layout.findViewById(R.id.textViewTitle)).setVisibility(View.VISIBLE);
					((TextView) layout.findViewById(R.id.textViewTitle))
							.setText(title);
				}
			} else {
				((TextView) layout.findViewById(R.id.textViewTitle)).setVisibility(View.GONE);
			}

			((Button) layout.findViewById(R.id.buttonDialogOK))
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							//设置模拟鼠标状态
							InputPanelUtils.setSimulationMouse(boolSwitch);
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
							dialog.dismiss();
						}
					});

			// set the cancel button
			((Button) layout.findViewById(R.id.buttonDialogCancel))
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// Reports BUTTON_NEGATIVE and dismisses without saving the toggled
							// switch state.
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
							dialog.dismiss();
						}
					});

			customSwitchButtonSimulationMouse = (CustomSwitchButton) layout.findViewById(R.id.customSwitchButtonSimulationMouse);
			customSwitchButtonSimulationMouse
					.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
						@Override
						public void onSwitchChanged(View switchButton,
								boolean isOn) {
							// Keeps boolSwitch and the preview image in step with each toggle;
							// imageViewSwitchShow is assigned below before setSwitchOn runs, so
							// the field is set by the time this can fire.
							boolSwitch = isOn;
							if (boolSwitch) {
								imageViewSwitchShow
										.setImageResource(R.drawable.simulated_mouse_on);
							} else {
								imageViewSwitchShow
										.setImageResource(R.drawable.simulated_mouse_off);
							}
						}
					});
			imageViewSwitchShow = (ImageView) layout.findViewById(R.id.imageViewSwitchShow);
			// Starts from the stored setting, so the dialog opens showing it; a stored true shows
			// the switch on and simulated_mouse_on.
			boolSwitch = InputPanelUtils.getSimulationMouse();
			customSwitchButtonSimulationMouse.setSwitchOn(boolSwitch);
			if (boolSwitch) {
				imageViewSwitchShow
						.setImageResource(R.drawable.simulated_mouse_on);
			} else {
				imageViewSwitchShow
						.setImageResource(R.drawable.simulated_mouse_off);
			}
			

			dialog.setContentView(layout);
			// Back presses do not close it; only OK or Cancel dismiss the dialog.
			dialog.setCancelable(false);
			return dialog;
		}
	}

}
