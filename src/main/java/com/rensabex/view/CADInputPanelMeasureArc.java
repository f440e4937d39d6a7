/*
 * A LinearLayout panel that shows four readings of a measured arc: radius, angle, arc and chord.
 * Inflation, the static activity field and the cancel wiring follow the same path as the other
 * measure panels, so only XML-built instances hosted by a CADFilesActivity get views.
 * getInputPanelData reads pData[0] to pData[3] in order. It formats the lengths with the native
 * McdbDoubleToString call and formats the angle with one of two InputPanelUtils methods chosen by
 * angleMode.
 */
package com.rensabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rensabex.InputPanelUtils;
import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.widget.AutoResizeTextView;

/**
 * 测量-输入-测量弧线
 */
public class CADInputPanelMeasureArc extends LinearLayout implements View.OnClickListener {
	/**
	 * Static and shared across instances; the most recently inflated panel's context wins.
	 */
	public static CADFilesActivity m_CADFilesActivity;
	public CADInputPanelClickListener onPanelClickListener;

	/**
	 * 按键点击事件监听器
	 * 
	 * @param cADInputPaneClickListener
	 */
	public void setOnPanelClickListener(CADInputPanelClickListener cADInputPaneClickListener) {
		this.onPanelClickListener = cADInputPaneClickListener;
	}

	public CADInputPanelMeasureArc(Context context) {
		super(context);
		init(context, null);
	}

	public CADInputPanelMeasureArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * 加载面板布局并绑定控件
	 * 
	 * @param context
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) {
		// Code-created instances pass null attributes and skip inflation, so their text views stay
		// null.
		if (null == attrs) {
			return;
		}
		if (isInEditMode()) {
			return;
		}

		final View viewMain = LayoutInflater.from(context).inflate(R.layout.cadmain_input_panel_measure_arc, this, true);

		m_CADFilesActivity = (CADFilesActivity) context;

		textViewInputMeasureRadius = (AutoResizeTextView) viewMain.findViewById(R.id.textViewInputMeasureRadius);
		textViewInputMeasureAngle = (AutoResizeTextView) viewMain.findViewById(R.id.textViewInputMeasureAngle);
		textViewInputMeasureArc = (AutoResizeTextView) viewMain.findViewById(R.id.textViewInputMeasureArc);
		textViewInputMeasureChord = (AutoResizeTextView) viewMain.findViewById(R.id.textViewInputMeasureChord);

		viewMain.findViewById(R.id.imageButtonInputPanel_Cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Each branch forwards to the listener only when one is set; other ids do nothing.
		switch (id) {
			case R.id.imageButtonInputPanel_Done:
				if (onPanelClickListener != null) {
					onPanelClickListener.onDone();
				}
				break;
			case R.id.imageButtonInputPanel_Cancel:
				if (onPanelClickListener != null) {
					onPanelClickListener.onCancel();
				}
				break;
			case R.id.imageButtonInputPanelChange:
				if (onPanelClickListener != null) {
					onPanelClickListener.onChange();
				}
				break;
		}
	}

	private AutoResizeTextView textViewInputMeasureRadius;
	private AutoResizeTextView textViewInputMeasureAngle;
	private AutoResizeTextView textViewInputMeasureArc;
	private AutoResizeTextView textViewInputMeasureChord;
	/**
	 * Holds the last intPanelInch passed in; starts at 3.
	 */
	private int m_intPanelInch = 3;
	private double pointData[] = new double[4];

	/**
	 * 获取面板数据
	 * 
	 * @param pData
	 */
	public void getInputPanelData(int intPanelInch, double[] pData, int typeData,int angleMode) {
		try {
			this.m_intPanelInch = intPanelInch;
			this.pointData = pData;
			if (null != this.pointData) {
				// Index 0 goes to the radius view, formatted by the native layer.
				textViewInputMeasureRadius.setText(ApplicationStone.getInstance().getJNIMethodCall()
						.McdbDoubleToString(this.pointData[0], -1, -1));

				if (angleMode > 0) {
					textViewInputMeasureAngle
							.setText(InputPanelUtils.showRadianToAngleStringEx(this.pointData[1], -1, -1, 1));
				} else {
					textViewInputMeasureAngle
							.setText(InputPanelUtils.showRadianToAngleString(this.pointData[1], -1, -1));
				}

				
				// Indexes 2 and 3 feed the arc and chord views in that order.
				textViewInputMeasureArc.setText(ApplicationStone.getInstance().getJNIMethodCall()
						.McdbDoubleToString(this.pointData[2], -1, -1));
				textViewInputMeasureChord.setText(ApplicationStone.getInstance().getJNIMethodCall()
						.McdbDoubleToString(this.pointData[3], -1, -1));
			}
		} catch (Exception e) {
			// A failure partway leaves earlier views updated: a two-element array sets radius and
			// angle, then throws at index 2, so arc and chord keep their old text.
			e.printStackTrace();
		}
	}
}
