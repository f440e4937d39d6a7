/*
 * Builds an empty-state column in code, centered and vertical: an image, a gray text and a button
 * that starts hidden. Two listener fields receive the taps: a tap anywhere on the widget goes to
 * the tips listener, and a tap on the button goes to the button listener. Each handler checks its
 * field for null at tap time, so listeners can be set, replaced or cleared at any point after
 * construction.
 */
package com.stone.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kantu.jyss.R;

/**
 * Empty-list tips built in code: an image, a text and an optional button. A tap on the tips (for
 * example to reload) and a tap on the button go to their own listeners.
 */
public class NoDataTipsWidget extends LinearLayout {

	private ImageView imageViewTips;
	private TextView textViewTips;
	private Button buttonTips;

	private TipsOnClickListener tipsOnClickListener;
	private ButtonOnClickListener buttonOnClickListener;

	public interface TipsOnClickListener {
		void OnClick();
	}

	public interface ButtonOnClickListener {
		void OnClick();
	}

	/**
	 * Only the attribute constructor exists, so the widget is created from a layout or with an
	 * AttributeSet. The children are built here, so the setters work straight after construction.
	 */
	public NoDataTipsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		float density = context.getResources().getDisplayMetrics().density;
		// The 16dp padding is converted to pixels, for example 16 × 3.0 density = 48px. The text's
		// top margin is half of it and the button's top margin is all of it.
		int padding = (int) (16 * density);
		setPadding(padding, padding, padding, padding);

		imageViewTips = new ImageView(context);
		imageViewTips.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(imageViewTips, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		textViewTips = new TextView(context);
		textViewTips.setTextColor(Color.GRAY);
		textViewTips.setTextSize(14);
		textViewTips.setGravity(Gravity.CENTER);
		LayoutParams paramsText = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsText.topMargin = padding / 2;
		addView(textViewTips, paramsText);

		buttonTips = new Button(context);
		buttonTips.setText(context.getString(R.string.account_login));
		// GONE keeps the button out of the layout until setButtonVisible(true) is called. Its
		// label is always the account_login string, because there is no setter for the button
		// text.
		buttonTips.setVisibility(View.GONE);
		LayoutParams paramsButton = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsButton.topMargin = padding;
		addView(buttonTips, paramsButton);
		buttonTips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonOnClickListener != null) {
					buttonOnClickListener.OnClick();
				}
			}
		});

		// The whole widget is clickable. The button handles its own taps, so a tap on the button
		// reaches only the button listener and never this one.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tipsOnClickListener != null) {
					tipsOnClickListener.OnClick();
				}
			}
		});
	}

	public void setImage(int resId) {
		imageViewTips.setImageResource(resId);
	}

	public void setText(String text) {
		textViewTips.setText(text);
	}

	public void setButtonVisible(boolean visible) {
		buttonTips.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTipsClickListener(TipsOnClickListener listener) {
		this.tipsOnClickListener = listener;
	}

	public void setButtonClickListener(ButtonOnClickListener listener) {
		this.buttonOnClickListener = listener;
	}
}
