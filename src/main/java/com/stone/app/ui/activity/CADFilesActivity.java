package com.stone.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.rensabex.InputPanelUtils;
import com.rensabex.MyCADView;
import com.rensabex.view.CADInputPanelMeasureAngle;
import com.rensabex.view.CADInputPanelMeasureArc;
import com.rensabex.view.CADInputPanelMeasureArea;
import com.rensabex.view.CADInputPanelMeasureCircle;
import com.rensabex.view.CADInputPanelMeasureCoord;
import com.rensabex.view.CADInputPanelMeasureLength;
import com.rensabex.view.CADInputPanelMeasureLine;
import com.rensabex.view.CADInputPanelMeasurePLine;
import com.rensabex.view.CADRoundProgressView;
import com.kantu.jyss.R;
import com.newbieguide.NewbieGuideManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.CADMeasureScale;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialog;
import com.stone.app.ui.view.PopupWindowsCADMeasureScale;
import com.stone.tools.InputKeyBoardTools;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.StatusAndNavigationBarUtil;

/**
 * Activity that shows a CAD drawing together with its top bar and tool menus.
 */
public class CADFilesActivity extends BaseActivity implements InputKeyBoardTools.OnSoftKeyboardChangeListener{
	
    private static final int MOVE_OR_COPY_FILE = 111;
    private static final int SETTING_CHANGE = 444;

	
	private Context mContext;
	private NewbieGuideManager mNewbieGuideManager;
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    public boolean isKeyboardVisible;//软键盘是否在显示
    public static boolean boolKeyboardShown;
    private static View cmdTableEditItemList;
    
    public static CADFilesActivity		instance			= null;
    
    
    public String    	openFileFromKey  	= "";
    public String  		m_OpenFilePath_OutApp  	= ""; //外部打开
    public String  		m_OpenFilePath_InApp  	= ""; //内部打开  
    public String  		m_OpenFilePath_Current  	= ""; 
    public boolean 		isAppInOrOut			= false;	//文件来自内部或者外部
    
    public boolean isNewFile=false;
    private CADMeasureScale m_CADMeasureScaleDefault = new CADMeasureScale(1.0d);
    public boolean isOcfFile=false;
    
    public String mTestAction=null;
    
	public MyCADView m_MyCADView;
	
	private CADInputPanelMeasureLine viewInputPanelMeasureLine;
	private CADInputPanelMeasurePLine viewInputPanelMeasurePLine;
    private CADInputPanelMeasureArc viewInputPanelMeasureArc;
    private CADInputPanelMeasureCircle viewInputPanelMeasureCircle;
    private CADInputPanelMeasureArea viewInputPanelMeasureArea;
    private CADInputPanelMeasureLength viewInputPanelMeasureLength;
    private CADInputPanelMeasureAngle viewInputPanelMeasureAngle;
    private CADInputPanelMeasureCoord viewInputPanelMeasureCoord;
    
    
	
    private TextView textViewTipsMessageValue = null;
    
    //命令行输入
    private RadioGroup radioGroupCommandInputPanel_First = null;
    private RadioButton m_rb0_First = null;
	private RadioGroup radioGroupCommandInputPanel_Second = null;
	private RadioButton m_rb0_Second = null;
	private int intCommandInputPanelCount=0;
	
	public static View layoutMenusNew=null;
	private PopupWindow popupWindowTopMenus=null;
	private PopupWindow popupWindowEditColor=null;
	private View popupWindow_TopMenus=null;
	private View popupWindow_EditColor=null;
	private PopupWindowsCADMeasureScale mPopupWindowsCADMeasureScale;

	private String strHelpUrl="";
	private boolean boolHelpSelf=false;
	public boolean isFullScreen = false;
	public boolean isModelSpace = true;//模型空间
	private int isNewFlag=0;
	
	private int m_iHelp=0;
	public boolean boolExit_Save_Yes=false;
	public boolean boolFileStatusEdit=false;
	
	public boolean boolOpenModeChangeNow=false;
	
	private ImageButton viewTopExitScreen;
	private View viewInputPanelShow;//输入面板
	
	private View viewTopBack;
	private View viewTopSave;
	private View viewTopUndo;
	private View viewTopRedo;
	private View viewTopFitScreen;
	private View viewTopFullScreen;
	private View viewTopMenusShow;
	
	public String strFontsLostsShow="";
	public String strXrefLostsShow="";
	public String strXrefErrorShow="";
	
	public boolean isloadOk=false;
	public String  strTipsMessageValue="";
	private StringBuffer mFontsLostsBuffer=null;
	
	public View layoutProgressBar=null;
	public CADRoundProgressView mRoundProgressBar=null;
	public ImageView mainPromptProgressLeft=null;
	public ImageView mainPromptProgressRight=null;
	public Button progressBarClose=null;
	public Dialog progressDialog=null;
    //是否正在加载文件
    public boolean nowLoading=false;
    
    public int intCurrentOpenModeValue=1;

	
	/**
	 * Handles the view-mode toolbar. Each table button toggles: a second tap hides the table,
	 * clears the pending down point and cancels any keyword prompt, while the first tap hides
	 * other toolbars before showing this one.
	 */
	private View.OnClickListener myClickMenus_Look=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.imageButtonCmd_new_layer){//图层
				showLayerMenus();	
			}else if(v.getId()==R.id.imageButtonCmd_new_layout){//布局
				// The layout table and the CMD_LAYOUT command move together: the command is only
				// sent when the table is being opened, never on close.
				if(cmdTableLayoutItem.getVisibility()==View.VISIBLE){
					cmdTableLayoutItem.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);
					runCommandKeyWordCancel();
				}else{
					CAD_setUmengDataAnalysis("CALL_CMD_LAYOUT");
					hideToolbar();
					cmdTableLayoutItem.setVisibility(View.VISIBLE);
					ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_LAYOUT");
				}
			}else if(v.getId()==R.id.imageButtonCmd_new_measure){//测量
				if(cmdTableMeasure.getVisibility()==View.VISIBLE){
					cmdTableMeasure.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);	
					runCommandKeyWordCancel();
				}else{
					hideToolbar();
					cmdTableMeasure.setVisibility(View.VISIBLE);
				}
			}else if(v.getId()==R.id.imageButtonCmd_new_view3d_mode){//3D模式
				if(cmdTableView3D.getVisibility()==View.VISIBLE){
					cmdTableView3D.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);	
					runCommandKeyWordCancel();
				}else{
					hideToolbar();
					cmdTableView3D.setVisibility(View.VISIBLE);
				}
			}else if(v.getId()==R.id.imageButtonCmd_new_view3d_change){//3D
			     // Model space is read again from the native side on every tap, because a layout
			     // switch elsewhere can change it; the cached field is only refreshed here.
			     isModelSpace = ApplicationStone.getInstance().getJNIMethodCall().isModelSpace();
			     // Visual styles are offered only in model space; in a layout the user gets the
			     // mode-change error dialog instead and no table opens.
			     if(isModelSpace){
			    	 if(cmdTableView.getVisibility()==View.VISIBLE){
			    		cmdTableView.setVisibility(View.GONE);
			 			m_MyCADView.setDowmPoint(false);	
			 			boolHelpSelf=false;
			    	 }else{
			    		hideToolbar();
			 			cmdTableView.setVisibility(View.VISIBLE);
			 			strHelpUrl = getResources().getString(R.string.CAD_Help_VisualStyle);
			 			// boolHelpSelf and strHelpUrl are set as a pair so help shows the
			 			// visual-style page only while this table is open; closing clears the flag
			 			// but keeps the old URL.
			 			boolHelpSelf=true;
			 			CAD_setUmengDataAnalysis("CALL_VISUALSTYLE");
			    	 }		    	 
		         }else{    
					// Both dialog callbacks are empty, so either button only dismisses the
					// message.
					MikyouCommonDialog mMikyouCommonDialog = new MikyouCommonDialog(mContext, "", mContext.getResources().getString(R.string.cad_modelchanage_error), mContext.getString(R.string.ok), true, true);
					mMikyouCommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
						@Override
						public void dialogPositiveListener(View view, DialogInterface dialog, int which) { }
						@Override
						public void dialogNegativeListener(View view, DialogInterface dialog, int which) { }
					});
					mMikyouCommonDialog.showDialog();
				}
			}
		}
	};
	
	private CustomDialog openModeShowDialog = null;
	private View cmdTableMainMenus = null;
	private View cmdTableLayer = null;
	private View cmdTableMeasure = null;
	private View cmdTableColorItem = null;
	private View cmdTableView = null;
	private View cmdTableView3D = null;
	private View cmdTableLayoutItem = null;
    /**
     * Top bar handler. Every branch runs inside one try block, so an exception in any action is
     * printed and swallowed rather than closing the activity.
     */
    private View.OnClickListener myClickTopBar = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
			int id = v.getId();
			if (id == R.id.viewTopBack) {//返回按钮	
				// Pending input-panel and keyword prompts are cancelled before leaving, saving,
				// fitting or going full screen, so no half-finished command survives the action.
				runCommandInputPanelCancel();
				runCommandKeyWordCancel();	
				backDone();
				
			} else if (id == R.id.viewTopSave) {//保存
				runCommandInputPanelCancel();
				runCommandKeyWordCancel();	
				// The input panel is hidden before the save dialog opens so it does not stay over
				// the dialog.
				viewInputPanelShow.setVisibility(View.GONE);
				saveDialog();
			} else if (v.getId() == R.id.viewTopUndo) {
				CADFilesActivity.this.CAD_setUmengDataAnalysis("CALL_CMD_UNDO");
				hideToolbar();
				ApplicationStone.getInstance()
						.getJNIMethodCall()
						.OnExecuteCommand("CMD_UNDO");
			} else if (v.getId() == R.id.viewTopRedo) {
				CADFilesActivity.this.CAD_setUmengDataAnalysis("CALL_CMD_REDO");
				hideToolbar();
				ApplicationStone.getInstance()
						.getJNIMethodCall()
						.OnExecuteCommand("CMD_REDO");

			} else if (id == R.id.viewTopFitScreen) {//全图
				runCommandInputPanelCancel();
				runCommandKeyWordCancel();	
				CAD_setUmengDataAnalysis("CALL_CMD_EDITMODE_FULLDRAWING");
				fitscreenDone();	
			} else if (id == R.id.viewTopFullScreen) {//全屏
				runCommandInputPanelCancel();
				runCommandKeyWordCancel();	
				CAD_setUmengDataAnalysis("CALL_CMD_EDITMODE_FULLDSCREEN");
				fullscreenDone();		
			} else if (id == R.id.viewTopExitScreen) {//退出全屏
				// Leaving full screen puts edit rights back from the open mode: mode 1 is
				// editable, every other value is read-only.
				isFullScreen=false;
				if(intCurrentOpenModeValue==1){
					ApplicationStone.getInstance().getJNIMethodCall().SetEditable(true);
				}else{
					ApplicationStone.getInstance().getJNIMethodCall().SetEditable(false);
				}
				if(m_MyCADView!=null){
					m_MyCADView.bFullScreen=false;
				}
				((LinearLayout) findViewById(R.id.linearLayoutTopToolsBarRightToFullScreen)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.linearLayoutParentToolsBar)).setVisibility(View.VISIBLE);	
				
				// The new-style menu bar is shown again only for open mode 0; for other modes it
				// stays as it was.
				if(intCurrentOpenModeValue==0){
					layoutMenusNew.setVisibility(View.VISIBLE);
				}
				StatusAndNavigationBarUtil.clearFullscreen(CADFilesActivity.this);
			} else if (id == R.id.viewTopMenusShow) {//右上角菜单
				menusShowDone();
			} 
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
    
	/**
	 * Edit-mode menu handler. Unlike the view-mode handler, it cancels any keyword prompt once at
	 * the start for every button, and closing a table does not cancel it again.
	 */
	private View.OnClickListener myClickMenus_Edit=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			runCommandKeyWordCancel();
			
			if(v.getId()==R.id.imageButtonCmd_layer){			//图层
				showLayerMenus();	
			}else if(v.getId()==R.id.imageButtonCmd_measure){	//测量				
				if(cmdTableMeasure.getVisibility()==View.VISIBLE){
					cmdTableMeasure.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);	
				}else{
					hideToolbar();
					cmdTableMeasure.setVisibility(View.VISIBLE);
					// The default measure scale is looked up for the current file each time the
					// measure table opens and pushed into the drawing variable MEASURESCALE, so
					// measurements use that file's scale. A scale of 1.0 is the starting value
					// before any lookup.
					m_CADMeasureScaleDefault = ApplicationStone.getInstance().getMeasureScaleDefault(m_OpenFilePath_Current);
					InputPanelUtils.setDrawingSystemValueDouble("MEASURESCALE", m_CADMeasureScaleDefault.getScaleValue());	
				}
			}else if(v.getId()==R.id.imageButtonCmd_color){//颜色
				if(cmdTableColorItem.getVisibility()==View.VISIBLE){
					cmdTableColorItem.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);
					boolHelpSelf=false;
				}else{
					hideToolbar();
					cmdTableColorItem.setVisibility(View.VISIBLE);
					strHelpUrl = getResources().getString(R.string.CAD_Help_Color);
					boolHelpSelf=true;
				}
			}else if(v.getId()==R.id.imageButtonCmd_layout){//布局
				if(cmdTableLayoutItem.getVisibility()==View.VISIBLE){
					cmdTableLayoutItem.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);
				}else{
					hideToolbar();
					cmdTableLayoutItem.setVisibility(View.VISIBLE);
					ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_LAYOUT");
				}
			}else if(v.getId()==R.id.imageButtonCmd_view3d_mode){//3D模式
				if(cmdTableView3D.getVisibility()==View.VISIBLE){
					cmdTableView3D.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);	
				}else{
					hideToolbar();
					cmdTableView3D.setVisibility(View.VISIBLE);
				}
		     }else if(v.getId()==R.id.imageButtonCmd_view3d_change){//3D
		    	// Same model-space check as in the view-mode handler: the visual-style table only
		    	// opens in model space.
		    	isModelSpace = ApplicationStone.getInstance().getJNIMethodCall().isModelSpace();
		    	if(isModelSpace){
			    	 if(cmdTableView.getVisibility()==View.VISIBLE){
			 			cmdTableView.setVisibility(View.GONE);
			 			m_MyCADView.setDowmPoint(false);		
			 			boolHelpSelf=false;
			    	 }else{
			    		 hideToolbar();
			 			 cmdTableView.setVisibility(View.VISIBLE);
			 			 strHelpUrl = getResources().getString(R.string.CAD_Help_VisualStyle);
			 			 boolHelpSelf=true;
			 			 CAD_setUmengDataAnalysis("CALL_VISUALSTYLE");
			    	 }
			    }else{
					MikyouCommonDialog mMikyouCommonDialog = new MikyouCommonDialog(mContext, "", mContext.getResources().getString(R.string.cad_modelchanage_error), mContext.getString(R.string.ok), true, true);
					mMikyouCommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
						@Override
						public void dialogPositiveListener(View view, DialogInterface dialog, int which) { }
						@Override
						public void dialogNegativeListener(View view, DialogInterface dialog, int which) { }
					});
					mMikyouCommonDialog.showDialog();
				}
			}
		}
	};
	
	
	// 编辑命令响应事件
	private View.OnClickListener myClickEdit = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clickCanvas(v);
			if(v.getId()==R.id.buttonCmd_Edit_text){		//文字编辑			
				// The tk flag is set on the native instance before CMD_UPDATE_TEXT is sent, so the
				// flag is already in place when the command runs.
				ApplicationStone.getInstance().getJNIInstance().tk=true;
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_UPDATE_TEXT");		
			}else if(v.getId()==R.id.buttonCmd_Edit_erase){//删除
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_ERASE");	
			}else if(v.getId()==R.id.buttonCmd_Edit_copy){ //复制
	    		ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_COPY");
	    		// Copy, move, rotate and mirror need a point picked on the drawing, so the
	    		// simulated mouse is shown right after the command starts; erase and text edit do
	    		// not show it.
	    		showSimulatedMouse();
			}else if(v.getId()==R.id.buttonCmd_Edit_move){ //移动
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_MOVE");	
				showSimulatedMouse();
			}else if(v.getId()==R.id.buttonCmd_Edit_rotate){ //旋转
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_ROTATE");	
				showSimulatedMouse();
			}else if(v.getId()==R.id.buttonCmd_Edit_mirror){ //镜像
				CADFilesActivity.this.CAD_setUmengDataAnalysis("CALL_MIRROR");
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_MIRROR");	
				showSimulatedMouse();
			}else if(v.getId()==R.id.buttonCmd_Edit_color){ //实体编辑颜色
				CADFilesActivity.this.CAD_setUmengDataAnalysis("CALL_EDITCOLOR");
				// Colour editing opens a popup anchored to the tapped button and sends no command
				// here.
				showEditColorPopupWindow(v);
			}
		}
	};
    
	private boolean boolEditToosShow=false;
	/**
	 * Layer menu handler. Any button except the list button closes the layer list, the layer menu
	 * and the layer table before its command runs.
	 */
	private View.OnClickListener myClickLayerMenus=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()!=R.id.buttonCmd_Layer_list){
				// This goes through the static instance, not the enclosing activity, so it relies
				// on instance pointing at the live activity.
				CADFilesActivity.instance.findViewById(R.id.listViewLayer).setVisibility(View.GONE);
				CADFilesActivity.instance.findViewById(R.id.viewLayerMenus).setVisibility(View.GONE);
				cmdTableLayer.setVisibility(View.GONE);
			}	
			// The list button keeps the table open and switches from the menu to the layer list
			// after CMD_LAYER has been sent.
			if(v.getId()==R.id.buttonCmd_Layer_list){
				CAD_setUmengDataAnalysis("CMD_LAYER_LAYER_LIST");
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_LAYER");
				CADFilesActivity.instance.findViewById(R.id.listViewLayer).setVisibility(View.VISIBLE);
				CADFilesActivity.instance.findViewById(R.id.viewLayerMenus).setVisibility(View.GONE);
			}else if(v.getId()==R.id.buttonCmd_Layer_close){
				CAD_setUmengDataAnalysis("CMD_LAYER_LAYER_OFF");
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_LAYOFF");			
			}else if(v.getId()==R.id.buttonCmd_Layer_close_other){
				CAD_setUmengDataAnalysis("CMD_LAYER_LAYER_OFF_OTHER");
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_LAYISO");
			}else if(v.getId()==R.id.buttonCmd_Layer_previous){
				CAD_setUmengDataAnalysis("CMD_LAYER_LAYER_PREVIOUS");
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_LAYERP");
			}else if(v.getId()==R.id.buttonCmd_Layer_open_all){
				CAD_setUmengDataAnalysis("CMD_LAYER_LAYER_ON_ALL");
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_LAYON");
			}else if(v.getId()==R.id.buttonCmd_Layer_current){
				CAD_setUmengDataAnalysis("CMD_LAYER_LAYER_MAKE_OBJECTS_CURRENT");
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_LAYMCUR");
			}
		}
	};
	
}
