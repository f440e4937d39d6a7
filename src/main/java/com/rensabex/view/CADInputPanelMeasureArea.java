/*
 * A LinearLayout panel that shows the area and perimeter of a measured region, with optional Add
 * and Undo buttons. Add and Undo do not go through the listener; they send panel button codes
 * straight to the native layer through onPanelInputDouble, while Cancel is passed to the
 * registered listener. showCmdButton sets button visibility from m_intCmdButtonCount, and on
 * phones it forces that count to 1. getInputPanelData stores the new count, refreshes the buttons,
 * then writes the two values.
 */
package com.rensabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rensabex.cmd.OCS_CMD_PANEL;
import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.widget.AutoResizeTextView;
import com.stone.tools.DeviceUtils;

/**
 * 测量-输入-测量区域
 */
public class CADInputPanelMeasureArea extends LinearLayout implements View.OnClickListener {
	/**
	 * Static, so all panels of this class share the last activity stored here.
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

	public CADInputPanelMeasureArea(Context context) {
		super(context);
		init(context, null);
	}

	public CADInputPanelMeasureArea(Context context, AttributeSet attrs) {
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
		// Without attributes nothing is inflated and viewMain stays null.
		if (null == attrs) {
			return;
		}
		if (isInEditMode()) {
			return;
		}

		viewMain = LayoutInflater.from(context).inflate(R.layout.cadmain_input_panel_measure_area, this, true);

		// Requires a CADFilesActivity host; any other context throws here.
		m_CADFilesActivity = (CADFilesActivity) context;

		textViewInputMeasureArea = (AutoResizeTextView) viewMain.findViewById(R.id.textViewInputMeasureArea);
		textViewInputMeasurePerimeter = (AutoResizeTextView) viewMain
				.findViewById(R.id.textViewInputMeasurePerimeter);

		viewMain.findViewById(R.id.imageButtonInputPanel_Add).setOnClickListener(this);
		viewMain.findViewById(R.id.imageButtonInputPanel_Undo).setOnClickListener(this);
		viewMain.findViewById(R.id.imageButtonInputPanel_Cancel).setOnClickListener(this);

		// Runs after the field initializers, so the count is still 1 here and both extra buttons
		// start hidden.
		showCmdButton();
	}

	private void showCmdButton()
	{
		// On devices not detected as tablets the stored count is overwritten with 1, so a phone
		// passing 3 still hides both buttons.
		if(!DeviceUtils.isTabletOrPad(ApplicationStone.getInstance()))
		{
			m_intCmdButtonCount = 1;
		}

		// 1 hides both buttons, 2 shows only Undo, 3 shows both, and any other value hides both.
		switch (m_intCmdButtonCount) {
			case 1:
				viewMain.findViewById(R.id.imageButtonInputPanel_Add).setVisibility(View.GONE);
				viewMain.findViewById(R.id.imageButtonInputPanel_Undo).setVisibility(View.GONE);
				break;
			case 2:
				viewMain.findViewById(R.id.imageButtonInputPanel_Add).setVisibility(View.GONE);
				viewMain.findViewById(R.id.imageButtonInputPanel_Undo).setVisibility(View.VISIBLE);
				break;
			case 3:
				viewMain.findViewById(R.id.imageButtonInputPanel_Add).setVisibility(View.VISIBLE);
				viewMain.findViewById(R.id.imageButtonInputPanel_Undo).setVisibility(View.VISIBLE);
				break;
			default:
				viewMain.findViewById(R.id.imageButtonInputPanel_Add).setVisibility(View.GONE);
				viewMain.findViewById(R.id.imageButtonInputPanel_Undo).setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.imageButtonInputPanel_Add:
				// Add sends kPanelButton2 with no data array and 0 as the last argument; Undo
				// sends kPanelButton1 the same way.
				ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelButton2.toInt(),null,0);

				break;
			case R.id.imageButtonInputPanel_Undo:
				ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelButton1.toInt(),null,0);
				break;

			case R.id.imageButtonInputPanel_Cancel:
				if (onPanelClickListener != null) {
					onPanelClickListener.onCancel();
				}
				break;

		}
	}

	/**
	 * Kept as a field because showCmdButton needs it again on every data update, after init has
	 * returned.
	 */
	private View viewMain;
	private AutoResizeTextView textViewInputMeasureArea;
	private AutoResizeTextView textViewInputMeasurePerimeter;
	/**
	 * Holds the last intPanelInch passed in; starts at 3.
	 */
	private int m_intPanelInch = 3;
	/**
	 * Number of command buttons requested; read by showCmdButton.
	 */
	private int m_intCmdButtonCount = 1;
	private double pointData[] = new double[4];

	/**
	 * 获取面板数据
	 * 
	 * @param pData
	 */
	public void getInputPanelData(int intPanelInch, double[] pData, int typeData,int intCmdButtonCount) {
		try {
			this.m_intPanelInch = intPanelInch;
			this.m_intCmdButtonCount = intCmdButtonCount;

			// Visibility is refreshed before the null check, so a null pData still updates the
			// buttons.
			showCmdButton();

			this.pointData = pData;
			if (null != this.pointData) {
				// Index 0 is shown as area and index 1 as perimeter; any later elements are not
				// read.
				textViewInputMeasureArea.setText(ApplicationStone.getInstance().getJNIMethodCall()
						.McdbDoubleToString(this.pointData[0], -1, -1));
				textViewInputMeasurePerimeter.setText(ApplicationStone.getInstance().getJNIMethodCall()
						.McdbDoubleToString(this.pointData[1], -1, -1));

			}
		} catch (Exception e) {
			// A missing view or an array shorter than two elements ends here, and the old text
			// stays on screen.
			e.printStackTrace();
		}
	}
}
