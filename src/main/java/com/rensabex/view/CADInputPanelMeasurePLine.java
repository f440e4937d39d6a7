/*
 * Hosts the polyline-measure input panel. It shows an area and a length from the first two entries
 * of the array given to getInputPanelData, and passes its button clicks to a
 * CADInputPanelClickListener.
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

/**量测多段线*/
public class CADInputPanelMeasurePLine extends LinearLayout implements View.OnClickListener{
	/**
	 * Null until setOnPanelClickListener runs, and onClick skips callbacks while it is null.
	 */
	public CADInputPanelClickListener onPanelClickListener;
	
	private AutoResizeTextView textViewInputMeasureArea;
	private AutoResizeTextView textViewInputMeasureLength;
	
	/**
	 * This is static and shared by all panels, and init overwrites it after casting the context to
	 * CADFilesActivity.
	 */
	public static CADFilesActivity m_CADFilesActivity ;
	private int m_intPanelInch = 3;
	private double[] pointData = new double[4];
	

	public CADInputPanelMeasurePLine(Context context) {
        super(context);
        init(context, null);
    }

    public CADInputPanelMeasurePLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public void setOnPanelClickListener(CADInputPanelClickListener panelClick) {
    	onPanelClickListener = panelClick;
    }
    private void init(Context context, AttributeSet attrs) {
    	// Without an AttributeSet, or in the layout editor, nothing is inflated and later data
    	// calls only log the failure.
    	if (attrs == null)return;
    	if (isInEditMode())return;
    	
    	
        LayoutInflater inflater = LayoutInflater.from(context);
        View cadInputPanel = inflater.inflate(R.layout.cadmain_input_panel_measure_pline, this,
                true);
        m_CADFilesActivity = (CADFilesActivity)context;
        
    	textViewInputMeasureArea = (AutoResizeTextView) cadInputPanel.findViewById(R.id.textViewInputMeasureArea);
    	textViewInputMeasureLength = (AutoResizeTextView) cadInputPanel.findViewById(R.id.textViewInputMeasureLength);
        cadInputPanel.findViewById(R.id.imageButtonInputPanel_Cancel).setOnClickListener(this);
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
     * data[0] is shown as the area and data[1] as the length, both through McdbDoubleToString.
     * Null data changes nothing, and exceptions are only logged.
     */
    public void getInputPanelData(int panelInch, double[] data,int netPointSetFlag) {
    	try {
    		m_intPanelInch = panelInch;
    		pointData = data;
    		if(pointData!=null){
    			textViewInputMeasureArea.setText(ApplicationStone.getInstance().getJNIMethodCall().McdbDoubleToString(pointData[0],-1, -1));
    			textViewInputMeasureLength.setText(ApplicationStone.getInstance().getJNIMethodCall().McdbDoubleToString(pointData[1],-1, -1));
    		}
    	} catch (Exception e) {
        	e.printStackTrace();
        }
    }
	
}
