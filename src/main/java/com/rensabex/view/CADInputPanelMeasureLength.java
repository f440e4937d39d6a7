/*
 * Hosts the length-measure input panel, which switches between two layouts. getInputPanelData
 * shows a length, an angle and an X/Y pair in two parts. getInputPanelData1 hides those parts and
 * shows a single total length. Numbers are formatted by the JNI McdbDoubleToString call and angles
 * by InputPanelUtils, and clicks go to the CADInputPanelClickListener.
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

public class CADInputPanelMeasureLength extends LinearLayout implements View.OnClickListener{
	public CADInputPanelClickListener onPanelClickListener;
	
	private AutoResizeTextView textViewInputMeasureLength;
	private AutoResizeTextView textViewInputMeasureAngle;
	private AutoResizeTextView textViewInputMeasureX;
	private AutoResizeTextView textViewInputMeasureY;
	private View viewLengthPart1;
	private View viewLengthPart2;
	
	private View viewLengthAll;
	private AutoResizeTextView textViewInputMeasureLengthAll;
	
	/**
	 * This is static and shared by all panels. init overwrites it, and the cast needs a
	 * CADFilesActivity context.
	 */
	public static CADFilesActivity m_CADFilesActivity ;
	private int m_intPanelInch = 3;
	private double[] pointData = new double[4];
	

	public CADInputPanelMeasureLength(Context context) {
        super(context);
        init(context, null);
    }

    public CADInputPanelMeasureLength(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public void setOnPanelClickListener(CADInputPanelClickListener panelClick) {
    	onPanelClickListener = panelClick;
    }
    private void init(Context context, AttributeSet attrs) {
    	// Nothing is inflated without an AttributeSet or in the layout editor, so the view fields
    	// stay null and the data methods only log the exception that follows.
    	if (attrs == null)return;
    	if (isInEditMode())return;
    	
    	
        LayoutInflater inflater = LayoutInflater.from(context);
        View cadInputPanel = inflater.inflate(R.layout.cadmain_input_panel_measure_length, this,
                true);
        m_CADFilesActivity = (CADFilesActivity)context;
        
        viewLengthAll = cadInputPanel.findViewById(R.id.viewLengthAll);
    	textViewInputMeasureLengthAll = (AutoResizeTextView) cadInputPanel.findViewById(R.id.textViewInputMeasureLengthAll);

        viewLengthPart1 = cadInputPanel.findViewById(R.id.viewLengthPart1);
        viewLengthPart2 = cadInputPanel.findViewById(R.id.viewLengthPart2);
    	textViewInputMeasureLength = (AutoResizeTextView) cadInputPanel.findViewById(R.id.textViewInputMeasureLength);
    	textViewInputMeasureAngle = (AutoResizeTextView) cadInputPanel.findViewById(R.id.textViewInputMeasureAngle);
    	textViewInputMeasureX = (AutoResizeTextView) cadInputPanel.findViewById(R.id.textViewInputMeasureX);
    	textViewInputMeasureY = (AutoResizeTextView) cadInputPanel.findViewById(R.id.textViewInputMeasureY);
        cadInputPanel.findViewById(R.id.imageButtonInputPanel_Cancel).setOnClickListener(this);
        cadInputPanel.findViewById(R.id.imageButtonInputPanel_Cancel2).setOnClickListener(this);
    }
    @Override
    public void onClick(View arg0) {
    	int id = arg0.getId();
    	switch (id) {
		case R.id.imageButtonInputPanelChange:
			if ( null != onPanelClickListener ) {
	    		onPanelClickListener.onChange();
	        }
			break;
		case R.id.imageButtonInputPanel_Cancel:
		// Both cancel buttons lead to the same onCancel call.
		case R.id.imageButtonInputPanel_Cancel2:
			if ( null != onPanelClickListener ) {
	    		onPanelClickListener.onCancel();
	        }
			break;
		case R.id.imageButtonInputPanel_Done:
			if ( null != onPanelClickListener ) {
	    		onPanelClickListener.onDone();
	        }
			break;

		default:
			break;
		}
	}
    
    
    /**
     * Needs at least four values: data[0] length, data[1] angle (passed to the radian-to-angle
     * formatter), data[2] X and data[3] Y. With only two values, the length and angle are written,
     * then data[2] throws, so X and Y keep their old text.
     */
    public void getInputPanelData(int panelInch, double[] data,int selectIndex,int angleFormat) {
    	try {
    		viewLengthAll.setVisibility(View.GONE);
    		viewLengthPart1.setVisibility(View.VISIBLE);
    		viewLengthPart2.setVisibility(View.VISIBLE);
    		m_intPanelInch = panelInch;
    		pointData = data;
    		if(pointData!=null){
    			textViewInputMeasureLength.setText(ApplicationStone.getInstance().getJNIMethodCall().McdbDoubleToString(pointData[0],-1, -1));
    			// A positive angleFormat picks the Ex formatter with a final argument of 1, and
    			// zero or a negative value uses the plain one.
    			if(angleFormat>0){
    				textViewInputMeasureAngle.setText(InputPanelUtils.showRadianToAngleStringEx(pointData[1],-1, -1,1));
    			}else{
    				textViewInputMeasureAngle.setText(InputPanelUtils.showRadianToAngleString(pointData[1],-1, -1));
    			}
    			
    			textViewInputMeasureX.setText(ApplicationStone.getInstance().getJNIMethodCall().McdbDoubleToString(pointData[2],-1, -1));
    			textViewInputMeasureY.setText(ApplicationStone.getInstance().getJNIMethodCall().McdbDoubleToString(pointData[3],-1, -1));
    		}
    	} catch (Exception e) {
        	e.printStackTrace();
        }
    }
    public void getInputPanelData1(int panelInch, double[] data,int selectIndex,int angleFormat) {
    	try {
    		// Shows only the total-length view, so the length, angle and X/Y parts are hidden
    		// until getInputPanelData is called again.
    		viewLengthAll.setVisibility(View.VISIBLE);
    		viewLengthPart1.setVisibility(View.GONE);
    		viewLengthPart2.setVisibility(View.GONE);
    		m_intPanelInch = panelInch;
    		pointData = data;
    		if(pointData!=null){
    			// Only data[0] is read, so an array of one value is enough here.
    			textViewInputMeasureLengthAll.setText(ApplicationStone.getInstance().getJNIMethodCall().McdbDoubleToString(pointData[0],-1, -1));
    		}
    	} catch (Exception e) {
        	e.printStackTrace();
        }
    }
	
}
