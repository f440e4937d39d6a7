/*
 * Hosts the coordinate-measure input panel. It inflates its own layout, shows a measured X and Y,
 * and lets the user pick one of several coordinate systems from a list that opens and closes. The
 * host fills the list with setInputPanelCoordUCSList, then setInputPanelCoordCurrent sets or
 * reapplies the choice, and getInputPanelData fills in X and Y. selectedIndex is the state these
 * methods share with the list click handler, and each choice is passed to the native layer through
 * ApplicationStone's JNI object.
 */
package com.rensabex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.activity.CADFilesActivity;
import com.stone.app.ui.widget.AutoResizeTextView;

import java.util.ArrayList;
import java.util.List;

public class CADInputPanelMeasureCoord extends LinearLayout implements View.OnClickListener{
	/**
	 * Gets onChange, onCancel and onDone from onClick, and each call is skipped while this is
	 * null.
	 */
	public CADInputPanelClickListener onPanelClickListener;
	
	private AutoResizeTextView textViewInputMeasureX;
	private AutoResizeTextView textViewInputMeasureY;
	private View viewMeasureCoordSetting;//标注坐标-单击后的属性列表
	private View viewMeasureCoordCoordShow;//标注坐标-坐标系显示开关
	private TextView textViewMeasureCoordCoord;
	private CheckBox checkBoxMeasureCoordCoordSet;
	private ListView listViewClassListMeasureCoord;
	private QuickAdapter<String> mQuickAdapterMeasureCoord;
	
	/**
	 * This is static, so every panel shares it, and each init overwrites it with the latest
	 * inflating context.
	 */
	public static CADFilesActivity m_CADFilesActivity ;
	private int m_intPanelInch = 3;
	/**
	 * onItemClick reads names from this list by row position, so it must stay in step with what
	 * the adapter shows.
	 */
	private List<String> listDataShowMeasureCoord = new ArrayList<String>();//标注坐标-坐标系列表
	/**
	 * Index into listDataShowMeasureCoord, where -1 means nothing has been chosen yet.
	 */
	private int selectedIndex=-1;//标注坐标-选择坐标系
	private double[] pointData = new double[4];
	public CADInputPanelMeasureCoord(Context context) {
        super(context);
        init(context, null);
    }

    public CADInputPanelMeasureCoord(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public void setOnPanelClickListener(CADInputPanelClickListener panelClick) {
    	onPanelClickListener = panelClick;
    }
    private void init(Context context, AttributeSet attrs) {
    	// Only the AttributeSet constructor builds the view. The plain Context constructor and the
    	// layout editor stop here and leave every view field null, so later setters fail inside
    	// their try blocks and the error is only logged.
    	if (attrs == null)return;
    	if (isInEditMode())return;
    	
    	
        LayoutInflater inflater = LayoutInflater.from(context);
        View cadInputPanel = inflater.inflate(R.layout.cadmain_input_panel_measure_coord, this,
                true);
        // The context must be a CADFilesActivity or this cast throws, and the adapter built in
        // initMeasureCoord uses it, so it has to be set first.
        m_CADFilesActivity = (CADFilesActivity)context;
        
        initMeasureCoord(cadInputPanel);
        
        textViewInputMeasureX = (AutoResizeTextView) cadInputPanel.findViewById(R.id.textViewInputMeasureX);
        textViewInputMeasureY = (AutoResizeTextView) cadInputPanel.findViewById(R.id.textViewInputMeasureY);
        
        cadInputPanel.findViewById(R.id.imageButtonInputPanel_Cancel).setOnClickListener(this);
    }
    
    /*--------------------------------  开始设置标注坐标面板的所有控件及属性  --------------------------------*/
	private void initMeasureCoord(View cadInputPanel){
    	viewMeasureCoordSetting = cadInputPanel.findViewById(R.id.viewMeasureCoordSetting);
    	viewMeasureCoordCoordShow = cadInputPanel.findViewById(R.id.viewMeasureCoordCoordShow);
    	textViewMeasureCoordCoord = (TextView) cadInputPanel.findViewById(R.id.textViewMeasureCoordCoord);
    	checkBoxMeasureCoordCoordSet = (CheckBox) cadInputPanel.findViewById(R.id.checkBoxMeasureCoordCoordSet);
		//绑定坐标系图标
    	checkBoxMeasureCoordCoordSet.setOnClickListener(new View.OnClickListener() {
    		
			@Override
			public void onClick(View arg0) {
				// View.VISIBLE is 0, so a hidden or gone list opens and a visible one closes.
				if(viewMeasureCoordSetting.getVisibility()!=0){
					viewMeasureCoordSetting.setVisibility(View.VISIBLE);
				} else {
					viewMeasureCoordSetting.setVisibility(View.GONE);
				}
			}
		});
		listViewClassListMeasureCoord = (ListView) cadInputPanel.findViewById(R.id.listViewClassListMeasureCoord);
		listViewClassListMeasureCoord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A pick collapses the list, stores the index, shows the name, checks the row, and
				// rebinds so that convert redraws the icons. The index then goes to the native
				// layer at once.
				viewMeasureCoordSetting.setVisibility(View.GONE);
				selectedIndex = position;
				textViewMeasureCoordCoord.setText(listDataShowMeasureCoord.get(position));
				listViewClassListMeasureCoord.setItemChecked(position, true);
				mQuickAdapterMeasureCoord.replaceAll(listDataShowMeasureCoord);
				ApplicationStone.getInstance().getJNIMethodCall().SetMeasureCoordCmdCoordinateSystem(position);
			}
		});
		
		mQuickAdapterMeasureCoord = new QuickAdapter<String>(m_CADFilesActivity, R.layout.public_file_filter_item, listDataShowMeasureCoord) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.textViewValue, item);
                helper.setVisible(R.id.imageViewSelect, true);
                // The icon follows the ListView's checked state, not selectedIndex, which is why
                // each change of selection calls setItemChecked before replaceAll.
                if (listViewClassListMeasureCoord.isItemChecked(helper.getPosition())) {
                	helper.setImageResource(R.id.imageViewSelect, R.drawable.file_filter_sort_select_yes);
                } else {
                	helper.setImageResource(R.id.imageViewSelect, R.drawable.file_filter_sort_select_no);
                }
            }
        };
        listViewClassListMeasureCoord.setAdapter(mQuickAdapterMeasureCoord);
        listViewClassListMeasureCoord.setItemChecked(selectedIndex, true);
        
        // The panel starts collapsed, and the selector row stays hidden until more than one system
        // is supplied.
        checkBoxMeasureCoordCoordSet.setChecked(false);
		viewMeasureCoordSetting.setVisibility(View.GONE);
		viewMeasureCoordCoordShow.setVisibility(View.GONE);
    };
    /*----------------------------------------  结束设置标注坐标面板的所有控件及属性  ----------------------------------------*/
	
	
    
    @Override
    public void onClick(View arg0) {
    	// Maps the clicked id to the matching listener callback, and any other id does nothing.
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
     * First sends selectedIndex, possibly -1, through SetDimCoordCmdCoordinateSystem. It then
     * collapses the list and formats data[0] as X and data[1] as Y. A null array leaves both
     * labels unchanged, and an exception is only logged.
     */
    public void getInputPanelData(int panelInch, double[] data,int netPointSetFlag) {
    	try {
    		ApplicationStone.getInstance().getJNIMethodCall().SetDimCoordCmdCoordinateSystem(selectedIndex);
    		viewMeasureCoordSetting.setVisibility(View.GONE);
    		m_intPanelInch = panelInch;
    		pointData = data;
    		if(pointData!=null){
    			textViewInputMeasureX.setText(ApplicationStone.getInstance().getJNIMethodCall().McdbDoubleToString(pointData[0],-1, -1));
    			textViewInputMeasureY.setText(ApplicationStone.getInstance().getJNIMethodCall().McdbDoubleToString(pointData[1],-1, -1));
    		}
    	} catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    //设置面板所有坐标系
    public void setInputPanelCoordUCSList(List<String> listData){
    	try {
    		viewMeasureCoordSetting.setVisibility(View.GONE);
    		// The selector row appears only for more than one system. For example, three names
    		// show it and refresh the adapter, while one name, an empty list or null hides it.
    		listDataShowMeasureCoord = listData;
    		if(listDataShowMeasureCoord!=null&&listDataShowMeasureCoord.size()>1){
    			viewMeasureCoordCoordShow.setVisibility(View.VISIBLE);
    			mQuickAdapterMeasureCoord.replaceAll(listDataShowMeasureCoord);
    		}else{
    			viewMeasureCoordCoordShow.setVisibility(View.GONE);
    		}
    	} catch (Exception e) {
        	e.printStackTrace();
        }
    }
    public void setInputPanelCoordCurrent(int coord){
    	try {
    		viewMeasureCoordSetting.setVisibility(View.GONE);
    		// An empty label means no system is shown yet, so the caller's coord is adopted. For
    		// example, coord 2 with three names shows the third name, and no native call is made.
    		// A coord past the end throws and is only logged.
    		if(TextUtils.isEmpty(textViewMeasureCoordCoord.getText().toString().trim())){//当前标注坐标系
    			if(listDataShowMeasureCoord!=null&&listDataShowMeasureCoord.size()>1&&coord>=0){
    				selectedIndex = coord;
    				textViewMeasureCoordCoord.setText(listDataShowMeasureCoord.get(selectedIndex));
    				listViewClassListMeasureCoord.setItemChecked(selectedIndex, true);
    				mQuickAdapterMeasureCoord.replaceAll(listDataShowMeasureCoord);
    			}
    		}else{
    			// Once a name is shown, the caller's coord is ignored, and the earlier
    			// selectedIndex is shown again and re-sent to the native layer.
    			if(listDataShowMeasureCoord!=null&&listDataShowMeasureCoord.size()>1&&selectedIndex>=0){
    				textViewMeasureCoordCoord.setText(listDataShowMeasureCoord.get(selectedIndex));
    				listViewClassListMeasureCoord.setItemChecked(selectedIndex, true);
    				mQuickAdapterMeasureCoord.replaceAll(listDataShowMeasureCoord);
    				//标注坐标系
    				ApplicationStone.getInstance().getJNIMethodCall().SetMeasureCoordCmdCoordinateSystem(selectedIndex);
    			}
    		}
    	} catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
}
