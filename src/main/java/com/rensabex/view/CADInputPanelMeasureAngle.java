/*
 * A LinearLayout panel that shows one measured angle. When built from XML, it inflates its layout,
 * stores the hosting activity in a static field shared by every instance, binds the angle text
 * view and routes the cancel button to onClick. The measuring code pushes values through
 * getInputPanelData, which formats element 0 as an angle. Clicks are passed to whatever listener
 * setOnPanelClickListener registered.
 */
package com.rensabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rensabex.InputPanelUtils;
import com.kantu.jyss.R;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.widget.AutoResizeTextView;

/**
 * 测量 - 输入 - 测量角度
 */
public class CADInputPanelMeasureAngle extends LinearLayout implements View.OnClickListener {

    /**
     * Static, so each panel of this class that inflates overwrites it, and all instances see the
     * last activity stored.
     */
    public static CADFilesActivity m_CADFilesActivity;

    /**
     * May stay null; onClick checks it before each callback.
     */
    public CADInputPanelClickListener onPanelClickListener;

    /**
     * 按键点击事件监听器
     *
     * @param cADInputPaneClickListener
     */
    public void setOnPanelClickListener(CADInputPanelClickListener cADInputPaneClickListener) {
        this.onPanelClickListener = cADInputPaneClickListener;
    }

    public CADInputPanelMeasureAngle(Context context) {
        super(context);
        // Instances built in code pass no attributes, so init returns before inflating and the
        // panel stays empty.
        init(context, null);
    }

    public CADInputPanelMeasureAngle(Context context, AttributeSet attrs) {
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
        if (null == attrs) {
            return;
        }
        // In the layout editor preview the context is not the activity, so inflation and the cast
        // below are skipped.
        if (isInEditMode()) {
            return;
        }

        final View viewMain = LayoutInflater.from(context).inflate(
                R.layout.cadmain_input_panel_measure_angle, this, true);

        // Requires the panel to be hosted by a CADFilesActivity; any other context makes this cast
        // throw.
        m_CADFilesActivity = (CADFilesActivity) context;

        textViewInputMeasureAngle = (AutoResizeTextView) viewMain.findViewById(R.id.textViewInputMeasureAngle);

        viewMain.findViewById(R.id.imageButtonInputPanel_Cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ids other than the three listed are ignored.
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

    private AutoResizeTextView textViewInputMeasureAngle;
    /**
     * Replaced by the caller's array on every update; the reference is kept, not a copy.
     */
    private double pointData[] = new double[4];

    /**
     * 获取面板数据
     *
     * @param pData
     */
    public void getInputPanelData(int intPanelInch, double[] pData, int typeData) {
        try {
            this.pointData = pData;
            if (null != this.pointData) {
                // Only pData[0] is read and is passed to the radian-to-angle formatter; any
                // exception, such as an empty array, is caught below and the previous text stays
                // on screen.
                textViewInputMeasureAngle
                        .setText(InputPanelUtils.showRadianToAngleStringEx(this.pointData[0], -1, -1, 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
