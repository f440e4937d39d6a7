/*
 * A LinearLayout panel that shows the radius and area of a measured circle. Like the other measure
 * panels, it inflates only when built from XML outside the layout editor, stores the hosting
 * activity in a static field shared by every instance and routes the cancel button to the
 * listener. getInputPanelData formats pData[0] and pData[1] through the native McdbDoubleToString
 * call and writes them to the radius and area views.
 */
package com.rensabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.widget.AutoResizeTextView;

/**
 * 测量 - 输入 - 测量的圆
 */
public class CADInputPanelMeasureCircle extends LinearLayout implements View.OnClickListener {
	/**
	 * Static; each inflated panel of this class overwrites the stored activity.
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

	public CADInputPanelMeasureCircle(Context context) {
		super(context);
		init(context, null);
	}

	public CADInputPanelMeasureCircle(Context context, AttributeSet attrs) {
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
		// Code-created instances skip inflation, leaving both text views null.
		if (null == attrs) {
			return;
		}
		if (isInEditMode()) {
			return;
		}

		final View viewMain = LayoutInflater.from(context).inflate(R.layout.cadmain_input_panel_measure_circle, this,
				true);

		// Requires a CADFilesActivity host; any other context makes this cast throw.
		m_CADFilesActivity = (CADFilesActivity) context;

		textViewInputMeasureRadius = (AutoResizeTextView) viewMain.findViewById(R.id.textViewInputMeasureRadius);
		textViewInputMeasureArea = (AutoResizeTextView) viewMain.findViewById(R.id.textViewInputMeasureArea);

		viewMain.findViewById(R.id.imageButtonInputPanel_Cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Only the listed ids reach the listener, and only when one is set.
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
	private AutoResizeTextView textViewInputMeasureArea;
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
	public void getInputPanelData(int intPanelInch, double[] pData, int typeData) {
		try {
			this.m_intPanelInch = intPanelInch;
			// Keeps the caller's array reference; a null array leaves both views unchanged.
			this.pointData = pData;
			if (null != this.pointData) {
				// Index 0 is shown as radius and index 1 as area, both formatted by the native
				// layer.
				textViewInputMeasureRadius.setText(ApplicationStone.getInstance().getJNIMethodCall()
						.McdbDoubleToString(this.pointData[0], -1, -1));
				textViewInputMeasureArea.setText(ApplicationStone.getInstance().getJNIMethodCall()
						.McdbDoubleToString(this.pointData[1], -1, -1));
			}
		} catch (Exception e) {
			// A missing view or an array shorter than two elements ends here; the area text then
			// keeps its old value.
			e.printStackTrace();
		}
	}
}
