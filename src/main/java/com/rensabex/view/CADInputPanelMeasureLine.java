/*
 * Hosts the line-measure input panel. It shows a length and an angle taken from the first two
 * entries of the array passed to getInputPanelData, and forwards button clicks to a
 * CADInputPanelClickListener.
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

public class CADInputPanelMeasureLine extends LinearLayout implements View.OnClickListener{
	public CADInputPanelClickListener onPanelClickListener;
	
	private AutoResizeTextView textViewInputMeasureLength;
	private AutoResizeTextView textViewInputMeasureAngle;
	
	/**
	 * This is static and shared by all panels, and init overwrites it after casting the context to
	 * CADFilesActivity.
	 */
	public static CADFilesActivity m_CADFilesActivity ;
	private int m_intPanelInch = 3;
	private double[] pointData = new double[4];
	

	public CADInputPanelMeasureLine(Context context) {
        super(context);
        init(context, null);
    }

    public CADInputPanelMeasureLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public void setOnPanelClickListener(CADInputPanelClickListener panelClick) {
    	onPanelClickListener = panelClick;
    }
    private void init(Context context, AttributeSet attrs) {
    	// Without an AttributeSet, or in the layout editor, nothing is inflated and both labels
    	// stay null, so getInputPanelData only logs the failure.
    	if (attrs == null)return;
    	if (isInEditMode())return;
    	
    	
        LayoutInflater inflater = LayoutInflater.from(context);
        View cadInputPanel = inflater.inflate(R.layout.cadmain_input_panel_measure_line, this,
                true);
        m_CADFilesActivity = (CADFilesActivity)context;
        
    	textViewInputMeasureLength = (AutoResizeTextView) cadInputPanel.findViewById(R.id.textViewInputMeasureLength);
    	textViewInputMeasureAngle = (AutoResizeTextView) cadInputPanel.findViewById(R.id.textViewInputMeasureAngle);
        cadInputPanel.findViewById(R.id.imageButtonInputPanel_Cancel).setOnClickListener(this);
    }
    @Override
    public void onClick(View arg0) {
    	// Each known id becomes one listener callback, skipped while no listener is set.
    	int id = arg0.getId();
    	switch (id) {
		case R.id.imageButtonInputPanelChange:
			if ( null != onPanelClickListener ) {
	    		onPanelClickListener.onChange();
	        }
			break;
		case R.id.imageButtonInputPanel_Cancel:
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
     * data[0] becomes the length text through McdbDoubleToString, and data[1] goes through
     * InputPanelUtils. Null data leaves both labels unchanged, and a one-element array sets the
     * length, then throws and is only logged.
     */
    public void getInputPanelData(int panelInch, double[] data,int selectIndex,int angleFormat) {
    	try {
    		m_intPanelInch = panelInch;
    		pointData = data;
    		if(pointData!=null){
    			textViewInputMeasureLength.setText(ApplicationStone.getInstance().getJNIMethodCall().McdbDoubleToString(pointData[0],-1, -1));
    			// A positive angleFormat selects the Ex formatter with a final argument of 1, and
    			// otherwise the plain one is used.
    			if(angleFormat>0){
    				textViewInputMeasureAngle.setText(InputPanelUtils.showRadianToAngleStringEx(pointData[1],-1, -1,1));
    			}else{
    				textViewInputMeasureAngle.setText(InputPanelUtils.showRadianToAngleString(pointData[1],-1, -1));
    			}
    		}
    	} catch (Exception e) {
        	e.printStackTrace();
        }
    }
	
}
