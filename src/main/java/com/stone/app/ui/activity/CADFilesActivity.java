/*
 * Hosts a native CAD engine's drawing view and turns toolbar taps, hardware keys, mouse-wheel
 * events and engine callbacks into engine command strings and UI changes. Start-up runs in stages.
 * onCreate reads the file path from the Intent and wires every toolbar. Handler message 848 then
 * polls until the native library is loaded, builds the CAD view and opens the file in view mode.
 * loadFile hands the load to the engine wrapper's packageCall, and a main-looper handler then
 * updates the toolbars and chains the missing-font and external-reference dialogs. View mode
 * (intCurrentOpenModeValue 0) shows layoutMenusNew and edit mode (1) shows cmdTableMainMenus; both
 * open tables from one shared set, and each toggle calls hideToolbar first so only the new table
 * stays open. Save, exit and mode switch share the flags boolExit_Save_Yes and
 * boolOpenModeChangeNow, which the save result messages 200/201 and the save-as result code 111
 * read to decide what runs after a save.
 */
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
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.WindowManager;
import com.rensabex.CADJniLoopWrap;
import com.rensabex.cmd.OCS_CMD_PANEL;
import com.rensabex.cmd.OCS_COLOR;
import com.rensabex.view.CADInputPanelClickListener;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;
import java.util.ArrayList;
import java.util.List;
import android.widget.CheckBox;
import com.stone.app.AppManager;
import com.stone.tools.DateUtils;
import com.umeng.analytics.MobclickAgent;
import java.util.Date;
import com.alibaba.fastjson.JSON;
import com.rensabex.JNIMethodCall;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.model.PublicResponse;
import com.stone.app.ui.view.CustomDialogEditMeasureScale;
import com.stone.tools.ViewUtils;
import android.app.Activity;
import android.view.ViewGroup;
import com.alibaba.fastjson.JSONObject;
import com.stone.app.model.AppAdDetail;
import com.stone.app.ui.base.GlideRoundTransformation;
import com.stone.app.ui.base.GlideUtils;
import com.stone.tools.DeviceUtils;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import com.rensabex.cmd.OCS_RESTULT;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import com.rensabex.CADJniWrap;
import com.stone.tools.ClipboardManagerUtils;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;
import com.stone.app.model.EventBusData;
import com.stone.app.ui.view.CustomDialogMouse;
import com.stone.tools.EventBusUtils;

/**
 * Activity that shows a CAD drawing together with its top bar and tool menus.
 */
/**
 * 主Activity
 *
 */
public class CADFilesActivity extends BaseActivity implements InputKeyBoardTools.OnSoftKeyboardChangeListener{
	
    /**
     * Has the same value as the literal request code 111 that showDialogSaveAs passes and
     * onActivityResult checks, so the three must stay equal or the save-as result is ignored.
     */
    private static final int MOVE_OR_COPY_FILE = 111;
    /**
     * Has the same value as the literal 444 used to start AppSettingActivity from the top menu and
     * checked in onActivityResult to push the background and magnifier settings back to the
     * engine.
     */
    private static final int SETTING_CHANGE = 444;

	
	//协助模块
	
	/** Activity Context */
	
	private Context mContext;
	private NewbieGuideManager mNewbieGuideManager;
    /**
     * Kept so that onDestroy can unregister exactly the listener registered in onCreate through
     * InputKeyBoardTools.observeSoftKeyboard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    /**
     * Written only by onSoftKeyBoardChange, so it holds the visibility from the last keyboard
     * callback and is not recomputed on read.
     */
    public boolean isKeyboardVisible;//软键盘是否在显示
    //true showed
    public static boolean boolKeyboardShown;
    /**
     * Static handle to the edit-item row; hideToolbar, showcmdTableEditItem and
     * dealWithInputPanelTools change its visibility, and its normal state follows
     * boolEditToosShow.
     */
    private static View cmdTableEditItemList;
    
    
    /** Activity实例 */
    
    
    public static CADFilesActivity		instance			= null;
    
    
    // 打开文件的来源标识;
    
    
    public String    	openFileFromKey  	= "";
    //模型路径
    //c++ 引擎接受本地app文件名称
    public String  		m_OpenFilePath_OutApp  	= ""; //外部打开
    //c++ 引擎接受本地app文件名称
    public String  		m_OpenFilePath_InApp  	= ""; //内部打开  
    // 记录当前已打开文件的文件路径;
    // 当前打开的文件路径
    /**
	 * Path of the file now open; it is the key used to store the per-file default measure scale.
	 */
    //当前Opne的文件路径
    public String  		m_OpenFilePath_Current  	= ""; 
    //true,app inside files,false app out files
 
    public boolean 		isAppInOrOut			= false;	//文件来自内部或者外部
    
    // 是否是新建文件;
    
    public boolean isNewFile=false;
    /**
     * Starts at scale 1.0 and is replaced when a measure table opens (the stored default for the
     * current path), when handler message 15798545 arrives (the engine's MEASURESCALE value) or
     * when an item is picked in the scale popup.
     */
    private CADMeasureScale m_CADMeasureScaleDefault = new CADMeasureScale(1.0d);
    //是否是ocf文件
    public boolean isOcfFile=false;
    
    public String mTestAction=null;
    
	// MyCADView的实例;
    
	//CAD view
    
	/** CAD视图 */
    
	public MyCADView m_MyCADView;
	
	/**
	 * The measurement input panels, found once in initInputPanelView; showInputPanelStatus picks
	 * one of them from the panel-type bits the engine sends, and all of them report back through
	 * onCADInputPanelClick.
	 */
	private CADInputPanelMeasureLine viewInputPanelMeasureLine;
	private CADInputPanelMeasurePLine viewInputPanelMeasurePLine;
    private CADInputPanelMeasureArc viewInputPanelMeasureArc;
    private CADInputPanelMeasureCircle viewInputPanelMeasureCircle;
    private CADInputPanelMeasureArea viewInputPanelMeasureArea;
    private CADInputPanelMeasureLength viewInputPanelMeasureLength;
    private CADInputPanelMeasureAngle viewInputPanelMeasureAngle;
    private CADInputPanelMeasureCoord viewInputPanelMeasureCoord;
    
    
	
    /**
     * Shows the latest engine prompt; its visibility and text width decide, in
     * countMessageTipsAndCommandButton, whether the keyword buttons fit beside it in the first
     * row.
     */
    private TextView textViewTipsMessageValue = null;
    
    //命令行输入
    private RadioGroup radioGroupCommandInputPanel_First = null;
    /**
     * The first RadioButton of the group, used as a template: setCommandButton reuses it for
     * keyword 0 and copies its layout params and padding onto every button it adds, so the layout
     * must provide at least one child.
     */
    private RadioButton m_rb0_First = null;
	/**
	 * A second row holding the same keyword buttons as the first group; it is shown instead of the
	 * first when the prompt text and buttons do not fit in one screen width.
	 */
	private RadioGroup radioGroupCommandInputPanel_Second = null;
	/**
	 * Template for the second row, used in the same way as m_rb0_First.
	 */
	private RadioButton m_rb0_Second = null;
	// 输入面板上命令命令的个数
	private int intCommandInputPanelCount=0;
	
	/**
	 * Static because static helpers and other listeners reach it; it is the view-mode toolbar and
	 * is visible only while intCurrentOpenModeValue is 0 and the screen is not full-screen.
	 */
	public static View layoutMenusNew=null;
	// 菜单;
	/** 顶部菜单 */
	private PopupWindow popupWindowTopMenus=null;
	/**
	 * Created on the first showEditColorPopupWindow call and reused afterwards; myClickColor
	 * dismisses it before applying a color.
	 */
	private PopupWindow popupWindowEditColor=null;
	/**
	 * Content view of the top menu popup, inflated once together with popupWindowTopMenus; its
	 * item visibility is updated each time the popup is shown.
	 */
	private View popupWindow_TopMenus=null;
	/**
	 * Content view of the color popup; its color buttons share the myClickColor listener with the
	 * bottom color table.
	 */
	private View popupWindow_EditColor=null;
	/**
	 * Replaced by every showMeasureScale call; an asynchronous scale-list result refreshes
	 * whichever instance is current when the response arrives.
	 */
	private PopupWindowsCADMeasureScale mPopupWindowsCADMeasureScale;

	// 当前帮助文件地址
	private String strHelpUrl="";
	/**
	 * True while the color or visual-style table is open; helpDone then opens strHelpUrl directly
	 * instead of running the engine's CMD_HELP, and hideToolbar resets it.
	 */
	private boolean boolHelpSelf=false;
	// 是否全屏
	//设置
	public boolean isFullScreen = false;
	// 是否模型空间
	// 当前位置是否在模型空间
	public boolean isModelSpace = true;//模型空间
	/**
	 * Set to 1 in loadFileDelay when the path is not a saved or save-as file, and passed as the
	 * second int argument of openOCFFile.
	 */
	private int isNewFlag=0;
	
	// 文档句柄
	
	private int m_iHelp=0;
	// 是否存储后退出操作
	public boolean boolExit_Save_Yes=false;
	// 是否在文件编辑状态
	public boolean boolFileStatusEdit=false;
	
	// 是否正在切换打开模式
	
	public boolean boolOpenModeChangeNow=false;
	
	/**
	 * Visible only in full-screen mode; changeBackgroundColor swaps its icon to contrast with the
	 * drawing background, and backDone and loadFileOutApp fire its click handler to leave full
	 * screen.
	 */
	private ImageButton viewTopExitScreen;
	/**
	 * Container for the measurement panels; setInputPanelSize sets its width once on the first
	 * pre-draw, and the Save button hides it before the save dialog.
	 */
	private View viewInputPanelShow;//输入面板
	
	//Menus
	
	private View viewTopBack;
	/**
	 * Save, undo and redo are shown only in edit mode; openFileByOpenMode and changeOpenModeUI
	 * switch them with the mode.
	 */
	private View viewTopSave;
	private View viewTopUndo;
	private View viewTopRedo;
	private View viewTopFitScreen;
	private View viewTopFullScreen;
	private View viewTopMenusShow;
	
	/**
	 * Newline-separated list of missing font names; showFontsLosts lowercases and de-duplicates it
	 * and clears it when its dialog is closed.
	 */
	public String strFontsLostsShow="";
	/**
	 * Built by handler message 15938355 when arg1 is 0, one entry per line, and shown after
	 * loading by showXrefLosts.
	 */
	public String strXrefLostsShow="";
	/**
	 * Built by handler message 15938355 when arg1 is 1 and shown last in the post-load dialog
	 * chain by showXrefError.
	 */
	public String strXrefErrorShow="";
	
	// 是否加载（打开）了文件
	
	public boolean isloadOk=false;
	//--------------------
	/** 提示消息(历史操作的文本消息) */
	public String  strTipsMessageValue="";
	/**
	 * Holds the filtered font list only while the missing-font dialog is open; both dialog buttons
	 * reset it to null.
	 */
	private StringBuffer mFontsLostsBuffer=null;
	
	/********************关于进度条*********************************/
	
	public View layoutProgressBar=null;
	/**
	 * Built by initProgressView after the CAD view exists, so it is null until handler message 848
	 * has run.
	 */
	public CADRoundProgressView mRoundProgressBar=null;
	public ImageView mainPromptProgressLeft=null;
	public ImageView mainPromptProgressRight=null;
	public Button progressBarClose=null;
	/**
	 * Created non-cancelable, so the Back key cannot dismiss it while it is shown.
	 */
	public Dialog progressDialog=null;
    //当前正在加载中...
    //是否正在加载文件
    public boolean nowLoading=false;
    
    // 当前的打开模式
    
    //视图类型
    
    /** 当前打开文件的默认模式 */
    
    //0查看模式   1编辑模式
    
    /*********************************************************/
    
    
    public int intCurrentOpenModeValue=1;

	
	/**
	 * View-mode toolbar handler. Each button toggles its own table: if the table is open it is
	 * hidden, touch state is reset and the keyword command is cancelled; otherwise hideToolbar
	 * closes the other tables before this one is shown.
	 */
	private View.OnClickListener myClickMenus_Look=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.imageButtonCmd_new_layer){//图层
				showLayerMenus();	
			}else if(v.getId()==R.id.imageButtonCmd_new_layout){//布局
				// Closing the layout table also cancels the keyword command, because opening it
				// started CMD_LAYOUT in the engine.
				if(cmdTableLayoutItem.getVisibility()==View.VISIBLE){
					cmdTableLayoutItem.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);
					runCommandKeyWordCancel();
				}else{
					CAD_setUmengDataAnalysis("CALL_CMD_LAYOUT");
					// hideToolbar runs before the table is made visible, otherwise it would hide
					// the table that was just opened.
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
					// Loads the stored default scale for this file path and writes it into the
					// engine's MEASURESCALE system variable before any measure command starts, so
					// measurements use the per-file scale.
					m_CADMeasureScaleDefault = ApplicationStone.getInstance().getMeasureScaleDefault(m_OpenFilePath_Current);
					InputPanelUtils.setDrawingSystemValueDouble("MEASURESCALE", m_CADMeasureScaleDefault.getScaleValue());
				}
			}else if(v.getId()==R.id.imageButtonCmd_new_view3d_mode){//3D模式
				// The 3D view-direction table is toggled like the other tables but starts no
				// engine command when opened.
				if(cmdTableView3D.getVisibility()==View.VISIBLE){
					cmdTableView3D.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);	
					runCommandKeyWordCancel();
				}else{
					hideToolbar();
					cmdTableView3D.setVisibility(View.VISIBLE);
				}
			}else if(v.getId()==R.id.imageButtonCmd_new_view3d_change){//3D
			     // Model space is queried from the engine on every press instead of trusting the
			     // cached field, because a layout switch can change it at any time.
			     isModelSpace = ApplicationStone.getInstance().getJNIMethodCall().isModelSpace();
			     // The visual-style table is offered only in model space; in paper space a
			     // single-button information dialog is shown whose listeners do nothing.
			     if(isModelSpace){
			    	 if(cmdTableView.getVisibility()==View.VISIBLE){
			    		cmdTableView.setVisibility(View.GONE);
			 			m_MyCADView.setDowmPoint(false);	
			 			boolHelpSelf=false;
			    	 }else{
			    		hideToolbar();
			 			cmdTableView.setVisibility(View.VISIBLE);
			 			// Points help at the visual-style page and sets boolHelpSelf, so helpDone
			 			// opens this page while the table is open.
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
	
	private CustomDialog openModeShowDialog = null;
	/***************************底部命令操作菜单*********************************/
	private View cmdTableMainMenus = null;
	private View cmdTableLayer = null;
	private View cmdTableMeasure = null;
	private View cmdTableColorItem = null;
	private View cmdTableView = null;
	private View cmdTableView3D = null;
	//布局工具菜单
	private View cmdTableLayoutItem = null;
    /**
     * Top bar handler; the whole body sits in one try/catch, so a failure in any branch is only
     * printed and the tap is dropped.
     */
    private View.OnClickListener myClickTopBar = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
			int id = v.getId();
			// Back first cancels a pending input panel and keyword command so the exit dialog does
			// not appear over a running engine command.
			if (id == R.id.viewTopBack) {//返回按钮	
				runCommandInputPanelCancel();
				runCommandKeyWordCancel();	
				backDone();
				
			} else if (id == R.id.viewTopSave) {//保存
				// The input panel is hidden before saving so it does not stay on screen above the
				// save dialogs.
				runCommandInputPanelCancel();
				runCommandKeyWordCancel();	
				viewInputPanelShow.setVisibility(View.GONE);
				saveDialog();
			} else if (v.getId() == R.id.viewTopUndo) {
				// Undo and redo close the tool tables and send the command directly, without
				// cancelling the current keyword command first.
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
				// Fit-to-screen cancels the panel and keyword first; fitscreenDone itself does
				// nothing until a file has loaded.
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
				// Leaving full screen restores editability from the open mode (1 editable, 0
				// read-only), because fullscreenDone forced SetEditable(false).
				isFullScreen=false;
				if(intCurrentOpenModeValue==1){
					ApplicationStone.getInstance().getJNIMethodCall().SetEditable(true);
				}else{
					ApplicationStone.getInstance().getJNIMethodCall().SetEditable(false);
				}
				// The CAD view is created later than the listeners (handler message 848), hence
				// the null check.
				if(m_MyCADView!=null){
					m_MyCADView.bFullScreen=false;
				}
				((LinearLayout) findViewById(R.id.linearLayoutTopToolsBarRightToFullScreen)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.linearLayoutParentToolsBar)).setVisibility(View.VISIBLE);	
				
				// Only view mode needs layoutMenusNew back, since fullscreenDone hid it; in edit
				// mode the main command menu lives inside the restored toolbar.
				if(intCurrentOpenModeValue==0){
					layoutMenusNew.setVisibility(View.VISIBLE);
				}
				// Restores the system bars hidden by StatusAndNavigationBarUtil.setFullScreen.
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
	 * Edit-mode toolbar handler. Unlike the view-mode handler, it cancels the keyword command on
	 * every press before toggling, so closing a table here needs no second cancel.
	 */
	private View.OnClickListener myClickMenus_Edit=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			runCommandKeyWordCancel();
			
			if(v.getId()==R.id.imageButtonCmd_layer){			//图层
				showLayerMenus();	
			}else if(v.getId()==R.id.imageButtonCmd_measure){	//测量				
				// Same toggle as view mode; opening pushes the per-file default scale into
				// MEASURESCALE.
				if(cmdTableMeasure.getVisibility()==View.VISIBLE){
					cmdTableMeasure.setVisibility(View.GONE);
					m_MyCADView.setDowmPoint(false);	
				}else{
					hideToolbar();
					cmdTableMeasure.setVisibility(View.VISIBLE);
					m_CADMeasureScaleDefault = ApplicationStone.getInstance().getMeasureScaleDefault(m_OpenFilePath_Current);
					InputPanelUtils.setDrawingSystemValueDouble("MEASURESCALE", m_CADMeasureScaleDefault.getScaleValue());	
				}
			}else if(v.getId()==R.id.imageButtonCmd_color){//颜色
				// Opening the color table sets help to the color page; closing clears boolHelpSelf
				// so help goes back to the engine's CMD_HELP.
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
				// Opening the layout table starts CMD_LAYOUT in the engine, which fills the layout
				// list.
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
		    	// Same model-space check and visual-style toggle as in view mode.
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
			// Every edit button first closes the open tool tables through clickCanvas, then sends
			// one engine command.
			clickCanvas(v);
			if(v.getId()==R.id.buttonCmd_Edit_text){		//文字编辑			
				// The JNI instance's tk field is set to true before CMD_UPDATE_TEXT is sent, in
				// that order.
				ApplicationStone.getInstance().getJNIInstance().tk=true;
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_UPDATE_TEXT");		
			}else if(v.getId()==R.id.buttonCmd_Edit_erase){//删除
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_ERASE");	
			}else if(v.getId()==R.id.buttonCmd_Edit_copy){ //复制
	    		// Copy, move, rotate and mirror also call showSimulatedMouse, which shows its hint
	    		// dialog only until the user has confirmed it once.
	    		ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_COPY");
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
				showEditColorPopupWindow(v);
			}
		}
	};
    
	/**
	 * Remembered state of the edit-item row; hideToolbar and the panel-hide path of
	 * showInputPanelStatus use it to restore the row after hiding other UI.
	 */
	private boolean boolEditToosShow=false;
	/**
	 * Every layer button except the list button first hides the layer list, the layer sub-menu and
	 * the whole layer table, then sends its engine command; the list button re-runs CMD_LAYER and
	 * shows the list instead.
	 */
	private View.OnClickListener myClickLayerMenus=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()!=R.id.buttonCmd_Layer_list){
				CADFilesActivity.instance.findViewById(R.id.listViewLayer).setVisibility(View.GONE);
				CADFilesActivity.instance.findViewById(R.id.viewLayerMenus).setVisibility(View.GONE);
				cmdTableLayer.setVisibility(View.GONE);
			}	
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

	private View.OnClickListener myClickMeasure = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each measure button closes the tables, starts the engine command and, except for
			// coordinates, may show the simulated-mouse hint.
			if (v.getId() == R.id.buttonCmd_Measure_lenth) {
				String strLog = "CALL_CMD_DISTANCE";
				CAD_setUmengDataAnalysis(strLog);
				hideToolbar();
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_MEASURE");
				showSimulatedMouse();
			} else if (v.getId() == R.id.buttonCmd_Measure_area) {
				CAD_setUmengDataAnalysis("CALL_CMD_AREA");
				hideToolbar();
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_AREA");
				showSimulatedMouse();
			} else if (v.getId() == R.id.buttonCmd_Measure_coords) {
				CAD_setUmengDataAnalysis("CALL_IDPOINT");
				hideToolbar();
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_COORD");
			} else if (v.getId() == R.id.buttonCmd_Measure_angle) {
				CAD_setUmengDataAnalysis("CMD_MEASURE_ANGLE");
				hideToolbar();
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_MEASURE_ANGLE");
				showSimulatedMouse();
			} else if (v.getId() == R.id.buttonCmd_Measure_scale) {
				CAD_setUmengDataAnalysis("CMD_MEASURE_SCALE");
				// Starts the asynchronous scale sync with refresh on, then shows the popup
				// immediately from the local list; a later sync result refreshes the popup in
				// place.
				getMeasuringRulerList(mContext, true);
				m_CADMeasureScaleDefault = ApplicationStone.getInstance().getMeasureScaleDefault(m_OpenFilePath_Current);
				m_CADMeasureScaleList = ApplicationStone.getInstance().getMeasureScaleList();
				showMeasureScale(v, m_CADMeasureScaleList, m_CADMeasureScaleDefault);
			}
		}
	};

	/**
	 * Local copy of the scale list; replaced by the sync result, by deletions and by additions,
	 * and handed to the popup for display.
	 */
	private List<CADMeasureScale> m_CADMeasureScaleList = new ArrayList<>();

	/**
	 * Shared by the bottom color table and the color popup, so both first dismiss the popup if it
	 * is showing.
	 */
	private View.OnClickListener myClickColor = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (popupWindowEditColor != null) {
				if (popupWindowEditColor.isShowing()) {
					popupWindowEditColor.dismiss();
				}

			}

			clickCanvas(v);
			boolHelpSelf = false;

			// CMD_COLOR is started before onSetColor on every press, so the color is applied
			// inside a fresh color command.
			ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_COLOR");

			if (v.getId() == R.id.buttonColor_red) {
				ApplicationStone.getInstance().getJNIMethodCall().onSetColor(OCS_COLOR.COLORRED.toInt());

			} else if (v.getId() == R.id.buttonColor_yellow) {
				ApplicationStone.getInstance().getJNIMethodCall().onSetColor(OCS_COLOR.COLORYELLOW.toInt());

			} else if (v.getId() == R.id.buttonColor_green) {
				ApplicationStone.getInstance().getJNIMethodCall().onSetColor(OCS_COLOR.COLORGREEN.toInt());

			} else if (v.getId() == R.id.buttonColor_cyan) {
				ApplicationStone.getInstance().getJNIMethodCall().onSetColor(OCS_COLOR.COLORCYAN.toInt());

			} else if (v.getId() == R.id.buttonColor_blue) {
				ApplicationStone.getInstance().getJNIMethodCall().onSetColor(OCS_COLOR.COLORBLUE.toInt());

			} else if (v.getId() == R.id.buttonColor_purple) {
				ApplicationStone.getInstance().getJNIMethodCall().onSetColor(OCS_COLOR.COLORPURPLE.toInt());

			} else if (v.getId() == R.id.buttonColor_white) {
				ApplicationStone.getInstance().getJNIMethodCall().onSetColor(OCS_COLOR.COLORWHILE.toInt());

			} else if (v.getId() == R.id.buttonColor_black) {

				ApplicationStone.getInstance().getJNIMethodCall().onSetColor(OCS_COLOR.COLORBLACK.toInt());
			}
		}
	};

	/**
	 * Visual-style buttons also call showViewType2D_3D to swap toolbar buttons for 2D or 3D; the
	 * view-direction buttons only send their command.
	 */
	private View.OnClickListener myClickView3D = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clickCanvas(v);
			boolHelpSelf = false;

			if (v.getId() == R.id.buttonView_2D) {
				String strLog = "CALL_2D";
				CAD_setUmengDataAnalysis(strLog);
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_2DOPTIMIZED");
				showViewType2D_3D();

			} else if (v.getId() == R.id.buttonView_3D) {
				String strLog = "CALL_3DWIREFRAME";
				CAD_setUmengDataAnalysis(strLog);
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_WIREFRAME");
				showViewType2D_3D();

			} else if (v.getId() == R.id.buttonView_3DReal) {
				String strLog = "CALL_3DREALISTIC";
				CAD_setUmengDataAnalysis(strLog);
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_GOURAUDSHADED");
				showViewType2D_3D();

			} else if (v.getId() == R.id.buttonView_3DHide) {
				String strLog = "CALL_3DHIDE";
				CAD_setUmengDataAnalysis(strLog);
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_HIDDENLINE");
				showViewType2D_3D();

			} else if (v.getId() == R.id.buttonView3D_back) {
				String strLog = "CALL_BACK";
				CAD_setUmengDataAnalysis(strLog);
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_BACK");

			} else if (v.getId() == R.id.buttonView3D_up) {
				String strLog = "CALL_TOP";
				CAD_setUmengDataAnalysis(strLog);
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_UP");

			} else if (v.getId() == R.id.buttonView3D_down) {
				String strLog = "CALL_BOTTOM";
				CAD_setUmengDataAnalysis(strLog);
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_DOWN");

			} else if (v.getId() == R.id.buttonView3D_front) {
				String strLog = "CALL_FRONT";
				CAD_setUmengDataAnalysis(strLog);
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_FRONT");

			} else if (v.getId() == R.id.buttonView3D_left) {
				String strLog = "CALL_LEFT";
				CAD_setUmengDataAnalysis(strLog);
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_LEFT");

			} else if (v.getId() == R.id.buttonView3D_right) {
				String strLog = "CALL_RIGHT";
				CAD_setUmengDataAnalysis(strLog);
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_RIGHT");

			} else if (v.getId() == R.id.buttonView3D_es) {
				String strLog = "CALL_SE_ISOMETRIC";
				CAD_setUmengDataAnalysis(strLog);
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_ES");

			} else if (v.getId() == R.id.buttonView3D_ws) {
				String strLog = "CALL_SW_ISOMETRIC";
				CAD_setUmengDataAnalysis(strLog);
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_WS");

			} else if (v.getId() == R.id.buttonView3D_en) {
				String strLog = "CALL_NE_ISOMETRIC";
				CAD_setUmengDataAnalysis(strLog);
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_EN");

			} else if (v.getId() == R.id.buttonView3D_wn) {
				String strLog = "CALL_NW_ISOMETRIC";
				CAD_setUmengDataAnalysis(strLog);
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_VIEW_WN");
			}
		}
	};

	/**
	 * Main-thread handler. Codes 200 and 201 carry the save result from SaveFileAsyncTask, 848 is
	 * the native-library poll and 88 comes from onConfigurationChanged; the other codes carry
	 * engine data for measure scale, external references, layer prompts and coordinate panels.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handlerMain = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// A successful save runs at most one follow-up, in this order: a pending mode
				// switch, a pending exit, or else opening the file that was requested while
				// another was open, when it differs from the current path.
				case 200: {
					try {
						hideLoadingProgressPublicWhite();
						ToastUtils.showToastPublic(getString(R.string.toast_savesuccess));

						if (boolOpenModeChangeNow) {
							boolOpenModeChangeNow = false;

							changeOpenModeUI(intCurrentOpenModeValue);

						} else if (boolExit_Save_Yes) {
							exit();

						} else {
							// Example: a new Intent asked for b.dwg while a.dwg was modified and
							// the user chose save; after the save, current a.dwg differs from the
							// requested b.dwg, so the modified flag is reset and b.dwg is loaded.
							if (!isAppInOrOut) {
								if (!TextUtils.isEmpty(m_OpenFilePath_Current)) {
									if (!m_OpenFilePath_Current.equalsIgnoreCase(m_OpenFilePath_OutApp)) {
										ApplicationStone.getInstance().setOutOpenFileIsModify(0);
										m_OpenFilePath_Current = m_OpenFilePath_OutApp;
										loadFileOutApp();
									}
								}

							} else {
								if (!TextUtils.isEmpty(m_OpenFilePath_Current)) {
									if (!m_OpenFilePath_Current.equalsIgnoreCase(m_OpenFilePath_InApp)) {
										ApplicationStone.getInstance().setOutOpenFileIsModify(0);
										m_OpenFilePath_Current = m_OpenFilePath_InApp;
										loadFile();
									}
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				// A failed save only hides the progress and shows a toast; none of the follow-ups
				// of code 200 runs.
				case 201: {
					try {
						hideLoadingProgressPublicWhite();
						ToastUtils.showToastPublic(getString(R.string.toast_savefailed));
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				}
				// Re-posts itself every 10 ms until the native library reports loaded, then builds
				// the CAD view; for example a 200 ms library load means about 20 re-posts. There
				// is no retry limit.
				case 848: {
					// 等待 so 库加载完成后再初始化视图
					if (CADJniLoopWrap.boolSuccessLoad_SO) {
						initMyCADView();
					} else {
						handlerMain.sendEmptyMessageDelayed(848, 10L);
					}
					break;
				}
				// Reads MEASURESCALE from the drawing, keeps it as the default scale and writes
				// the same value back to the drawing.
				case 15798545: {
					try {
						m_CADMeasureScaleDefault = new CADMeasureScale(InputPanelUtils.getDrawingSystemValueDouble("MEASURESCALE"));
						InputPanelUtils.setDrawingSystemValueDouble("MEASURESCALE", m_CADMeasureScaleDefault.getScaleValue());
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				}
				// arg1 0 appends msg.obj to the missing-reference text and 1 to the
				// reference-error text, one entry per line; for example "a.dwg" then "b.dwg" gives
				// "a.dwg\nb.dwg". Other arg1 values are ignored.
				case 15938355: {
					try {
						String strObj = msg.obj.toString();
						int intErrorType = msg.arg1;
						if (intErrorType == 0) {
							if (TextUtils.isEmpty(strXrefLostsShow)) {
								strXrefLostsShow = strObj;
							} else {
								strXrefLostsShow = strXrefLostsShow + "\n" + strObj;
							}
						} else if (intErrorType == 1) {
							if (TextUtils.isEmpty(strXrefErrorShow)) {
								strXrefErrorShow = strObj;
							} else {
								strXrefErrorShow = strXrefErrorShow + "\n" + strObj;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				}
				case 16737894: {
					// The Yes button sends keyword 256 to the running command; No does nothing.
					new MikyouCommonDialog(mContext, mContext.getString(R.string.cad_close), mContext.getString(R.string.cad_cmd_layer_close_tips), mContext.getString(R.string.yes), mContext.getString(R.string.no), false).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

						@Override
						public void dialogPositiveListener(View dialog, DialogInterface mydialog, int which) {
							runCommandKeyWord(256);
						}

						@Override
						public void dialogNegativeListener(View dialog, DialogInterface mydialog, int which) {

						}
					}).showDialog();


					break;
				}
				// A null msg.obj leaves the coordinate panel's list unchanged; any list is passed
				// through as is.
				case 16742263: {
					try {

						if (msg.obj != null) {
							List listValue = (List) msg.obj;
							if (listValue == null) {
								listValue = new ArrayList<>();
							}
							viewInputPanelMeasureCoord.setInputPanelCoordUCSList(listValue);

						}

					} catch (Exception e) {
						e.printStackTrace();

					}

					break;
				}
				case 16746632: {
					// arg1 is passed as the coordinate panel's current selection.
					viewInputPanelMeasureCoord.setInputPanelCoordCurrent(msg.arg1);
					break;
				}
				case 88:
					// Sent 500 ms after a configuration change by onConfigurationChanged.
					showGuidePage1();
					break;
			}
		}
	};

	/**
	 * Shared listener of every measurement panel; Done sends kPanelFinish and Cancel sends
	 * kPanelCancel, both without data, and both bring the edit command menu back to the front.
	 */
	public CADInputPanelClickListener onCADInputPanelClick = new CADInputPanelClickListener() {
		@Override
		public void onDone() {
			String strLog = "CALL_KEYPAD_OK";
			CAD_setUmengDataAnalysis(strLog);
			ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelFinish.toInt(), null, 0);

			// Brought to the front so it stays above the panel container that showInputPanelStatus
			// brought forward.
			cmdTableMainMenus.setVisibility(View.VISIBLE);
			cmdTableMainMenus.bringToFront();
		}

		@Override
		public void onCancel() {
			String strLog = "CALL_KEYPAD_CANCEL";
			CAD_setUmengDataAnalysis(strLog);

			runCommandInputPanelCancel();

			cmdTableMainMenus.setVisibility(View.VISIBLE);
			cmdTableMainMenus.bringToFront();
		}

		@Override
		public void onChange() {
			String strLog = "CALL_KEYPAD_SWITCH";
			CAD_setUmengDataAnalysis(strLog);

			// Toggles the engine's DYNPIFORMAT between 0 and 1; any value other than 0 is switched
			// to 0.
			if (ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("DYNPIFORMAT") == 0) {
				ApplicationStone.getInstance().getJNIMethodCall().SetSysVarInt("DYNPIFORMAT", 1);

			} else {
				ApplicationStone.getInstance().getJNIMethodCall().SetSysVarInt("DYNPIFORMAT", 0);
			}

		}
	};

	//-----------------------InputPanel
	public int intPanelFormat = 0;
	/**
	 * Engine LUNITS value, read on each panel callback and after loading; values 3 and 4 set
	 * booleanPannelTypeYZ to true.
	 */
	public int intPanelInch = 0;
	public boolean booleanPannelTypeYZ = false;

	/**
	 * These three flags are decoded from the kPanelNoReg, kPanelPending and kPanelDecimal bits of
	 * the last panel callback.
	 */
	public boolean boolkPanelNoReg = true;
	public boolean boolkPanelPending = true;
	public boolean boolkPanelDecimal = true;


	/**
	 * onSoftKeyBoardChange
	 *
	 * @param softKeyboardHeight 软键盘高度
	 * @param visible            是否可见
	 */
	@Override
	public void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible) {
		// Stores the reported visibility; the second log line computes visibility independently
		// for comparison.
		isKeyboardVisible = visible;
		LogUtils.d("Stone判断软键盘是否弹出监听=" +visible);
		LogUtils.d("Stone判断软键盘是否弹出计算=" + InputKeyBoardTools.isShowingNow(instance));
	}


	/**
	 * Stack of panels shown by showInputPanelStatus; each show callback pushes the current panel
	 * (the same panel can appear twice), and hideInputPanelAll pops only the top one.
	 */
	private ArrayList<View> listViewInputPanle = new ArrayList<View>();
	/**
	 * The panel chosen by the latest showInputPanelStatus call, or null when the callback only
	 * hides.
	 */
	private View currentViewInputPanle = null;

	//触摸板弹框
	//模拟鼠标
	/***************************底部命令操作菜单*********************************/
	// 模拟鼠标
	private boolean boolSimulatedMouseShow = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Leaves orientation to the sensor and user settings, so rotation reaches
		// onConfigurationChanged.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		// The fullscreen flag is set and then cleared at once, so the window starts without
		// FLAG_FULLSCREEN; full screen is entered later only through fullscreenDone.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


		setContentLayout(R.layout.cadmain);
		StatusAndNavigationBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.gstar_bg_color_toolbar_top_black));
		StatusAndNavigationBarUtil.setNavigationBarColor(this, ContextCompat.getColor(this, R.color.gstar_bg_color_toolbar_top_black));
		hideBaseHeader();

		// Both must be set before getShowModeFilePath, which uses mContext to resolve a content
		// Uri, and before any static helper uses instance.
		mContext = this;
		instance = this;
		mOnGlobalLayoutListener = InputKeyBoardTools.observeSoftKeyboard(this, this);

		getShowModeFilePath();

		// The splash screen is started only for files opened from outside the app on the app's
		// first start, when the ad data for "2" may show and the network is available.
		if (!isAppInOrOut) {
			//非应用内
			if (ApplicationStone.getInstance().boolStartFirst) {
				if (AppSharedPreferences.getInstance().checkAdDataShow("2")) {
					if(checkNetworkAvailable(false)){
						Intent intent = new Intent(mContext, AppSplashActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);//不在最近任务列表中显示
						intent.putExtra("isBackToFore", true);
						startActivity(intent);
					}
				}
			}
		}

		// A fresh activity starts unedited; saveDo and a save-as result set it to true, and exit
		// reports it back as EditStatus.
		boolFileStatusEdit = false;

		// initControl ends by posting message 848, so the CAD view is built and the file opened
		// only after onCreate returns.
		initControl();

		//广告请求
		startTaskAppAdList("8");

		// App parameters, including the return-to-home interval used by exitOtherThirdParty, are
		// requested only for outside opens.
		if (!isAppInOrOut) {
			startTaskAppParams(); //APP参数配置
		}
	}

	/**
	 * Asks the engine to save its own state in addition to the standard Bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ApplicationStone.getInstance().getJNIMethodCall().OnSaveState();
		return;
	}

	/**
	 * Reads the open request from the Intent; a missing Intent leaves all paths and flags as they
	 * were.
	 */
	private void getShowModeFilePath() {
		Intent intent = this.getIntent();
		if (intent == null) {
			return;
		}

		if (intent.hasExtra("fileName")) {
			m_OpenFilePath_InApp = intent.getStringExtra("fileName");
		} else {
			m_OpenFilePath_InApp = "";
		}
		if (intent.hasExtra("fileFrom")) {
			openFileFromKey = intent.getStringExtra("fileFrom");// 获取文件类型 用于下次打开
		} else {
			openFileFromKey = "other";
		}
		isAppInOrOut = intent.getBooleanExtra("isAppInOrOut", false);
		isNewFile = intent.getBooleanExtra("isNewFile", false);
		mTestAction = intent.getStringExtra("TestAction");
		// An ACTION_VIEW Intent is treated as an outside open even if isAppInOrOut was true, and
		// its data Uri is resolved to a file path in m_OpenFilePath_OutApp.
		if (!isAppInOrOut || Intent.ACTION_VIEW.equals(intent.getAction())) {
			isAppInOrOut = false;

			// 通过ACTION_VIEW 打开文档
			Uri uri = intent.getData();
			m_OpenFilePath_OutApp = FileUtils.getRealPathFromUri(mContext, uri);
		}
	}

	// 打开模式
	private void showOpenMode() {

		// Both branches open the file in view mode; they differ only in isOcfFile, which is true
		// when the requested path passes isSupportFileType_Read and later hides the 3D buttons.
		try {

			if ((isAppInOrOut && ApplicationStone.getInstance().isSupportFileType_Read(m_OpenFilePath_InApp))
					|| (!isAppInOrOut && ApplicationStone.getInstance().isSupportFileType_Read(m_OpenFilePath_OutApp))) {
				isOcfFile = true;

				openFileByOpenMode(0);

			} else {
				isOcfFile = false;
				openFileByOpenMode(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查看模式菜单初始化
	 */
	private void initToolsMenus_Look() {
		// Wires the view-mode toolbar and keeps it hidden until openFileByOpenMode chooses the
		// mode.
		try {
			layoutMenusNew = findViewById(R.id.layoutMenusNew);
			layoutMenusNew.findViewById(R.id.imageButtonCmd_new_layout).setOnClickListener(myClickMenus_Look);
			layoutMenusNew.findViewById(R.id.imageButtonCmd_new_layer).setOnClickListener(myClickMenus_Look);
			layoutMenusNew.findViewById(R.id.imageButtonCmd_new_measure).setOnClickListener(myClickMenus_Look);
			layoutMenusNew.findViewById(R.id.imageButtonCmd_new_view3d_mode).setOnClickListener(myClickMenus_Look); //显示3D命令平面 RGLMENU
			layoutMenusNew.findViewById(R.id.imageButtonCmd_new_view3d_change).setOnClickListener(myClickMenus_Look); //切换2D命令平面
			layoutMenusNew.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***************************背景颜色************************************/
	private void changeBackgroundColor(int vlueColor) {//背景颜色 0 黑色  1 白色
		// Values 0, 1 and 2 choose which of the black and white color buttons is offered and which
		// exit icon is used: 0 hides black and shows white, 1 and 2 do the reverse. Any value is
		// still passed to the engine.
		try {
			ApplicationStone.getInstance().setBackgroundColor(vlueColor);
			switch (vlueColor) {
				case 0:
					findViewById(R.id.buttonColor_black).setVisibility(View.GONE);
					findViewById(R.id.buttonColor_black_padding).setVisibility(View.GONE);
					findViewById(R.id.buttonColor_white).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonColor_white_padding).setVisibility(View.VISIBLE);
					viewTopExitScreen.setImageResource(R.drawable.selector_cad_button_top_exitfullscreen_black);
					break;
				case 1:
					findViewById(R.id.buttonColor_black).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonColor_black_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonColor_white).setVisibility(View.GONE);
					findViewById(R.id.buttonColor_white_padding).setVisibility(View.GONE);
					viewTopExitScreen.setImageResource(R.drawable.selector_cad_button_top_exitfullscreen_white);
					break;
				case 2:
					findViewById(R.id.buttonColor_black).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonColor_black_padding).setVisibility(View.VISIBLE);
					findViewById(R.id.buttonColor_white).setVisibility(View.GONE);
					findViewById(R.id.buttonColor_white_padding).setVisibility(View.GONE);
					viewTopExitScreen.setImageResource(R.drawable.selector_cad_button_top_exitfullscreen_white);
					break;
			}

			ApplicationStone.getInstance().getJNIMethodCall().SetBgColor(vlueColor);
			// The view background is taken back from the engine's GetBackColor rather than derived
			// locally, so it matches what the engine draws.
			int colorbg = (int) ApplicationStone.getInstance().getJNIMethodCall().GetBackColor();
			if(m_MyCADView != null){
				m_MyCADView.setBackgroundColor(colorbg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**************************************************************/


	@Override
	protected void onResume() {
		super.onResume();
		try {
			MobclickAgent.onResume(this);
			//屏幕常亮
			if(ApplicationStone.getInstance().getKeepScreenOn() == 1){
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			// Shows the simulated-mouse dialog again if it was shown before and not confirmed, for
			// example after the help page opened from its Cancel button.
			if(boolSimulatedMouseShow){
				showSimulatedMouse();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 选择打开模式对话框 **/
	private void showDialogOpenFileMode() {
		// Any previous dialog is dismissed first so only one is open; the dialog cannot be
		// cancelled, so the user must pick a mode or the close icon, which exits the activity.
		try {
			if(openModeShowDialog != null){
				openModeShowDialog.dismiss();
			}
			openModeShowDialog = new CustomDialog(mContext, R.style.MyDialog);
			openModeShowDialog.setTitle(mContext.getString(R.string.cad_open_mode_default));
			final View contentViewOpenMode = View.inflate(mContext, R.layout.cadmain_popupwindow_open_mode, null);
			openModeShowDialog.setContentView(contentViewOpenMode);
			contentViewOpenMode.findViewById(R.id.imageViewOpenModeCancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openModeShowDialog.dismiss();
					exit();
				}
			});
			contentViewOpenMode.findViewById(R.id.buttonOpenMode0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openModeShowDialog.dismiss();
					// The "show again" checkbox and the chosen mode are saved before the file
					// opens, so the choice is kept for later opens.
					boolean checked = ((CheckBox) contentViewOpenMode.findViewById(R.id.checkBoxShowAgain)).isChecked();
					AppSharedPreferences.getInstance().setOpenFileModeDialog(checked);
					AppSharedPreferences.getInstance().setOpenFileMode(0);
					openFileByOpenMode(0);
				}
			});
			contentViewOpenMode.findViewById(R.id.buttonOpenMode1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openModeShowDialog.dismiss();
					boolean checked = ((CheckBox) contentViewOpenMode.findViewById(R.id.checkBoxShowAgain)).isChecked();
					AppSharedPreferences.getInstance().setOpenFileModeDialog(checked);
					AppSharedPreferences.getInstance().setOpenFileMode(1);
					openFileByOpenMode(1);
				}
			});
			openModeShowDialog.setCanceledOnTouchOutside(false);
			openModeShowDialog.setCancelable(false);
			CustomDialog.setDialogWidth(openModeShowDialog, 0.8F);
			openModeShowDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *必须先执行 c++ SetEditable(boolean);
	 * @param openMode 0 查看模式 1 编辑模式
	 */
	private void openFileByOpenMode(int openMode) {
		// Cancels any keyword command, applies mode 0 (read-only, view toolbar) or mode 1
		// (editable, edit toolbar, save, undo and redo), then resolves and loads the path; other
		// values skip the UI change and only load.
		try {runCommandKeyWordCancel();
			if (openMode == 0) {//关闭编辑 查看模式
				CAD_setUmengDataAnalysis("CALL_VIEWMODE");

				intCurrentOpenModeValue = 0;
				ApplicationStone.getInstance().getJNIMethodCall().SetEditable(false);
				cmdTableMainMenus.setVisibility(View.INVISIBLE);/********隐藏命令菜单********/
				layoutMenusNew.setVisibility(View.VISIBLE);
				layoutMenusNew.bringToFront();
				viewTopSave.setVisibility(View.GONE);
				viewTopUndo.setVisibility(View.GONE);
				viewTopRedo.setVisibility(View.GONE);
			}

			if (openMode == 1) {//打开编辑模式
				CAD_setUmengDataAnalysis("CALL_EDITMODE");
				intCurrentOpenModeValue = 1;
				ApplicationStone.getInstance().getJNIMethodCall().SetEditable(true);

				layoutMenusNew.setVisibility(View.INVISIBLE);
				cmdTableMainMenus.setVisibility(View.VISIBLE);/********显示命令菜单********/
				cmdTableMainMenus.bringToFront();


				viewTopSave.setVisibility(View.VISIBLE);
				viewTopUndo.setVisibility(View.VISIBLE);
				viewTopRedo.setVisibility(View.VISIBLE);
			}

			getCADFilePath();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*************************************************************************/
	private void getCADFilePath() {
		// Decides whether to load directly or ask first: when a file is already current and the
		// requested path differs (ignoring case) the save-or-open dialog is shown, the same path
		// does nothing, and if either path is empty the requested one becomes current and loads.
		// Nothing happens while nowLoading is true.
		if (!isAppInOrOut) {
			try {
				if (!nowLoading) {
					CAD_setUmengDataAnalysis("OPEN_OUTSIDE_DRAWING");

					if (!TextUtils.isEmpty(m_OpenFilePath_Current) && !TextUtils.isEmpty(m_OpenFilePath_OutApp)) {
						if (!m_OpenFilePath_Current.equalsIgnoreCase(m_OpenFilePath_OutApp)) {
							showDialogForOutOpen();
						}
					} else {
						m_OpenFilePath_Current = m_OpenFilePath_OutApp;
						loadFile();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {//内部
			try {
				if (!nowLoading) {
					CAD_setUmengDataAnalysis("OPEN_INSIDE_DRAWING");

					if (!TextUtils.isEmpty(m_OpenFilePath_Current) && !TextUtils.isEmpty(m_OpenFilePath_InApp)) {
						if (!m_OpenFilePath_Current.equalsIgnoreCase(m_OpenFilePath_InApp)) {
							showDialogForOutOpen();
						}
					} else {
						m_OpenFilePath_Current = m_OpenFilePath_InApp;
						loadFile();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Restores the app-level outside-open data first. Outside opens leave through
	 * exitOtherThirdParty; inside opens post the edit-status event, return EditStatus to the
	 * caller and finish.
	 */
	public void exit(){
		try {
			ApplicationStone.getInstance().restoreSaveOutOpenFileData();
			if(!isAppInOrOut){//外部
				exitOtherThirdParty();
			} else {
				setEvnetOpenFileChange(boolFileStatusEdit);
				Intent intent = new Intent();
				intent.putExtra("EditStatus", boolFileStatusEdit);
				setResult(RESULT_OK, intent);
				AppManager.getInstance().finishActivity(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * With a negative interval the whole app exits. Otherwise, if more seconds than the interval
	 * have passed since the last return to home, the time is recorded, the home screen is started
	 * if not already running and only this activity finishes; for example interval 3600 with the
	 * last return 7200 s ago goes home, but 600 s ago exits the app.
	 */
	private void exitOtherThirdParty(){
		if(AppSharedPreferences.getInstance().getAppParams().getBackToHomeInterval() >= 0) {
			Date DateNow = DateUtils.getDateNow();
			Date datePrev = DateUtils.getTimeStampToDate(AppSharedPreferences.getInstance().getBackToHomeTimeLast());
			long interval = AppSharedPreferences.getInstance().getAppParams().getBackToHomeInterval();
			if(DateUtils.getDateDifferenceSeconds(DateNow, datePrev) > interval){
				AppSharedPreferences.getInstance().setBackToHomeTimeLast(System.currentTimeMillis());
				Intent intent = new Intent();
				intent.putExtra("EditStatus", boolFileStatusEdit);
				setResult(RESULT_OK,intent);
				if(!AppManager.checkActivityRunning(mContext,MainActivityHome.class)){
					startActivity(new Intent(mContext,MainActivityHome.class));
				}
				AppManager.getInstance().finishActivity(this);
			} else {
				AppManager.getInstance().AppExit();
			}
		}else{
			AppManager.getInstance().AppExit();
		}
	}

	/**
	 * Returns the engine's isUpdate flag, which showDialogBackTo uses as "drawing modified"; any
	 * exception reads as not modified.
	 */
	public boolean goutType(){
		try {
			return ApplicationStone.getInstance().getJNIMethodCall().isUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 初始化视图控件
	 */
	private void initControl() {
		// Finds the top bar and keyword rows, wires them, builds the bottom toolbars and panels,
		// then posts 848 to create the CAD view.
		try {
			viewTopBack = findViewById(R.id.viewTopBack);
			viewTopSave = findViewById(R.id.viewTopSave);
			viewTopUndo = findViewById(R.id.viewTopUndo);
			viewTopRedo = findViewById(R.id.viewTopRedo);
			viewTopFitScreen = findViewById(R.id.viewTopFitScreen);
			viewTopFullScreen = findViewById(R.id.viewTopFullScreen);
			viewTopExitScreen = (ImageButton) findViewById(R.id.viewTopExitScreen);
			viewTopMenusShow = findViewById(R.id.viewTopMenusShow);

			viewTopBack.setOnClickListener(myClickTopBar);
			viewTopSave.setOnClickListener(myClickTopBar);
			viewTopUndo.setOnClickListener(myClickTopBar);
			viewTopRedo.setOnClickListener(myClickTopBar);
			viewTopFitScreen.setOnClickListener(myClickTopBar);
			viewTopFullScreen.setOnClickListener(myClickTopBar);
			viewTopExitScreen.setOnClickListener(myClickTopBar);
			viewTopMenusShow.setOnClickListener(myClickTopBar);
			
			/***********************RadioGroup***********************************/
			textViewTipsMessageValue = (TextView) findViewById(R.id.textViewTipsMessageValue);
			radioGroupCommandInputPanel_First = (RadioGroup) findViewById(R.id.radioGroupCommandInputPanel_First);
			radioGroupCommandInputPanel_Second = (RadioGroup) findViewById(R.id.radioGroupCommandInputPanel_Second);
			// Child 0 of each group is the template button that setCommandButton reuses and
			// copies.
			m_rb0_First = (RadioButton) radioGroupCommandInputPanel_First.getChildAt(0);
			m_rb0_Second = (RadioButton) radioGroupCommandInputPanel_Second.getChildAt(0);

			textViewTipsMessageValue.setVisibility(View.GONE);
			radioGroupCommandInputPanel_First.setVisibility(View.GONE);
			radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
			/********************************************************************/
			radioGroupCommandInputPanel_First.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
					// clearCheck at the end re-fires this listener with -1, which the check skips;
					// clearing lets the same keyword button be pressed again.
					if(checkedId > -1){
						try {
							RadioButton rd = (RadioButton) radioGroup.findViewById(checkedId);
							// Tag key R.id.radioGroupCommandInputPanel_First holds the keyword id
							// and key R.id.radioGroupCommandInputPanel_Second the keyword name, as
							// set by setCommandButton.
							int intvalue = Integer.parseInt(rd.getTag(R.id.radioGroupCommandInputPanel_First).toString());
							String tag2 = rd.getTag(R.id.radioGroupCommandInputPanel_Second).toString();
							runCommandKeyWord(intvalue);
							countUMengMessage(tag2);

							comdEndDo();
							radioGroup.clearCheck();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

					}
				}
			});
			radioGroupCommandInputPanel_Second.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
					if(checkedId > -1){
						try {
							RadioButton rd = (RadioButton) radioGroup.findViewById(checkedId);
							int intvalue = Integer.parseInt(rd.getTag(R.id.radioGroupCommandInputPanel_First).toString());
							String tag2 = rd.getTag(R.id.radioGroupCommandInputPanel_Second).toString();

							runCommandKeyWord(intvalue);
							countUMengMessage(tag2);

							comdEndDo();
							radioGroup.clearCheck();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

					}
				}
			});

			/*****************底部命令操作菜单控件******************************/
			initBottomToolsBar();
			// The panels must exist before message 848 leads to file loading, because engine
			// callbacks can reach showInputPanelStatus as soon as a file opens.
			initInputPanelView();
			//显示输入面板
			handlerMain.sendEmptyMessage(848);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs on the main thread from handler message 848; adds the engine view to the drawing
	 * layout, prepares the progress dialog, then starts the open through showOpenMode.
	 */
	private void initMyCADView() {
		m_MyCADView = new MyCADView(instance);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutDrawings);
		layout.addView(m_MyCADView);
		layout.invalidate();
		initProgressView();//初始化进度条

		showOpenMode();
	}
	/** 加载进度控件 **/
	private void initProgressView(){
		// Inflates the loading layout into a non-cancelable dialog and keeps references to its
		// progress widgets; failures are only printed.
		try {
			layoutProgressBar = View.inflate(mContext,R.layout.cadmain_loading, null);
			progressDialog = new Dialog(instance, R.style.CADProgressDialog);
			progressDialog.setContentView(layoutProgressBar);
			progressDialog.setCancelable(false);
			mRoundProgressBar = (CADRoundProgressView) layoutProgressBar.findViewById(R.id.roundProgressBarView);
			progressBarClose = (Button) layoutProgressBar.findViewById(R.id.progressBarClose);
			mainPromptProgressLeft = (ImageView) layoutProgressBar.findViewById(R.id.main_prompt_progress0);
			mainPromptProgressRight = (ImageView) layoutProgressBar.findViewById(R.id.main_prompt_progress1);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 加载底部命令操作菜单 **/
	private void initBottomToolsBar(){
		// Finds all tool tables before wiring, since the listeners read these fields; both the
		// edit and the view toolbars are wired and the open mode decides which is shown.
		try {
			cmdTableMainMenus = findViewById(R.id.cmdTableMainMenus);
			cmdTableEditItemList = findViewById(R.id.cmdTableEditItem);
			cmdTableLayer = findViewById(R.id.cmdTableLayerItem);
			cmdTableMeasure = findViewById(R.id.cmdTableMeasureItem);
			cmdTableColorItem = findViewById(R.id.cmdTableColorItem);
			cmdTableView = findViewById(R.id.cmdTableView);
			cmdTableView3D = findViewById(R.id.cmdTableView3D);
			cmdTableLayoutItem = findViewById(R.id.cmdTableLayoutItem);

			initToolsMenus_Edit();
			initToolsMenus_Look();
			initToolsMeasure();
			initToolsColor();
			initToolsEdit();

			initTools2D_3D();//3D平面ToolBar
			initLayerMenus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initToolsMenus_Edit(){
		try {
			findViewById(R.id.imageButtonCmd_layer).setOnClickListener(myClickMenus_Edit);
			findViewById(R.id.imageButtonCmd_measure).setOnClickListener(myClickMenus_Edit);
			findViewById(R.id.imageButtonCmd_color).setOnClickListener(myClickMenus_Edit);
			
			findViewById(R.id.imageButtonCmd_layout).setOnClickListener(myClickMenus_Edit);//布局设置
			findViewById(R.id.imageButtonCmd_view3d_mode).setOnClickListener(myClickMenus_Edit); //显示3D命令平面 RGLMENU
			findViewById(R.id.imageButtonCmd_view3d_change).setOnClickListener(myClickMenus_Edit); //切换2D命令平面
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*****************图层控制  开 ******************************/
	private void initLayerMenus(){
		try {
			findViewById(R.id.buttonCmd_Layer_list).setOnClickListener(myClickLayerMenus);
			findViewById(R.id.buttonCmd_Layer_close).setOnClickListener(myClickLayerMenus);
			findViewById(R.id.buttonCmd_Layer_close_other).setOnClickListener(myClickLayerMenus);
			findViewById(R.id.buttonCmd_Layer_previous).setOnClickListener(myClickLayerMenus);
			findViewById(R.id.buttonCmd_Layer_open_all).setOnClickListener(myClickLayerMenus);
			findViewById(R.id.buttonCmd_Layer_current).setOnClickListener(myClickLayerMenus);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles the layer table; opening starts CMD_LAYER and shows the list with the sub-menu
	 * hidden, closing resets touch state and cancels the layer command.
	 */
	private void showLayerMenus(){
		if(cmdTableLayer.getVisibility() == View.VISIBLE){

			cmdTableLayer.setVisibility(View.GONE);
			m_MyCADView.setDowmPoint(false);
			runCommandKeyWordCancel();
		}else{
			CAD_setUmengDataAnalysis("CALL_CMD_LAYER");

			hideToolbar();
			ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_LAYER");
			instance.findViewById(R.id.listViewLayer).setVisibility(View.VISIBLE);
			instance.findViewById(R.id.viewLayerMenus).setVisibility(View.GONE);
			cmdTableLayer.setVisibility(View.VISIBLE);
		}
	}
	/*****************测量工具 开 ******************************/
	private void initToolsMeasure(){
		try {
			findViewById(R.id.buttonCmd_Measure_lenth).setOnClickListener(myClickMeasure);
			findViewById(R.id.buttonCmd_Measure_area).setOnClickListener(myClickMeasure);
			findViewById(R.id.buttonCmd_Measure_coords).setOnClickListener(myClickMeasure);
			findViewById(R.id.buttonCmd_Measure_angle).setOnClickListener(myClickMeasure);
			findViewById(R.id.buttonCmd_Measure_scale).setOnClickListener(myClickMeasure);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*****************颜色控制 开 ******************************/
	private void initToolsColor(){
		try {
			findViewById(R.id.buttonColor_red).setOnClickListener(myClickColor);
			findViewById(R.id.buttonColor_yellow).setOnClickListener(myClickColor);
			findViewById(R.id.buttonColor_green).setOnClickListener(myClickColor);
			findViewById(R.id.buttonColor_cyan).setOnClickListener(myClickColor);
			findViewById(R.id.buttonColor_blue).setOnClickListener(myClickColor);
			findViewById(R.id.buttonColor_purple).setOnClickListener(myClickColor);
			findViewById(R.id.buttonColor_white).setOnClickListener(myClickColor);
			findViewById(R.id.buttonColor_black).setOnClickListener(myClickColor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*****************编辑 开******************************/
	private void initToolsEdit(){
		try {
			findViewById(R.id.buttonCmd_Edit_text).setOnClickListener(myClickEdit);
			findViewById(R.id.buttonCmd_Edit_erase).setOnClickListener(myClickEdit);
			findViewById(R.id.buttonCmd_Edit_copy).setOnClickListener(myClickEdit);
			findViewById(R.id.buttonCmd_Edit_move).setOnClickListener(myClickEdit);
			findViewById(R.id.buttonCmd_Edit_rotate).setOnClickListener(myClickEdit);
			findViewById(R.id.buttonCmd_Edit_mirror).setOnClickListener(myClickEdit);
			findViewById(R.id.buttonCmd_Edit_color).setOnClickListener(myClickEdit);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initTools2D_3D() {
		try {
			((Button) findViewById(R.id.buttonView_2D))
					.setOnClickListener(myClickView3D);
			((Button) findViewById(R.id.buttonView_3D))
					.setOnClickListener(myClickView3D);

			((Button) findViewById(R.id.buttonView_3DReal))
					.setOnClickListener(myClickView3D);
			((Button) findViewById(R.id.buttonView_3DHide))
					.setOnClickListener(myClickView3D);

			findViewById(R.id.buttonView3D_back).setOnClickListener(
					myClickView3D);
			findViewById(R.id.buttonView3D_down).setOnClickListener(
					myClickView3D);
			findViewById(R.id.buttonView3D_en).setOnClickListener(
					myClickView3D);
			findViewById(R.id.buttonView3D_es).setOnClickListener(
					myClickView3D);

			findViewById(R.id.buttonView3D_front).setOnClickListener(
					myClickView3D);
			findViewById(R.id.buttonView3D_left).setOnClickListener(
					myClickView3D);
			findViewById(R.id.buttonView3D_right).setOnClickListener(
					myClickView3D);
			findViewById(R.id.buttonView3D_up).setOnClickListener(
					myClickView3D);
			findViewById(R.id.buttonView3D_wn).setOnClickListener(
					myClickView3D);
			findViewById(R.id.buttonView3D_ws).setOnClickListener(
					myClickView3D);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 历史
	 */
	private void historyDone(boolean boolAuto) { // 历史
		// boolAuto does not change the behaviour; the accumulated prompt history opens in
		// AppHistoryActivity, or a toast says there is none.
		if (!TextUtils.isEmpty(strTipsMessageValue)) {
			Intent intentApp = new Intent(mContext, AppHistoryActivity.class);
			intentApp.putExtra("HistoryMessage", strTipsMessageValue);
			startActivity(intentApp);
		} else {
			ToastUtils.showToastPublic(mContext.getResources().getString(
					R.string.cad_history_nothing));
		}
	}

	/**
	 * 显示顶部菜单
	 */
	private void menusShowDone() {
		// Toggles the top menu: a showing popup is dismissed, otherwise it is built or reused and
		// shown under the menu button.
		if (popupWindowTopMenus != null && popupWindowTopMenus.isShowing()) {
			popupWindowTopMenus.dismiss();
		} else {
			showTopMenusPopupWindow(viewTopMenusShow);
		}
	}

	/**
	 * 点击气泡菜单以外的时候隐藏气泡菜单
	 * 
	 * @param view
	 */
	public void clickCanvas(View view) {
		// The view argument is not used; any tap that calls this simply closes the tool tables.
		hideToolbar();
	}

	public void hideToolbar() {
		try {
			if (ApplicationStone.getInstance().getJNIMethodCall()
					.hasCommandExecutingNow()) {
				// A command still running when tables close marks the opened file as modified in
				// the app-wide flag that showDialogForOutOpen later checks.
				ApplicationStone.getInstance().setOutOpenFileIsModify(1);
			}

			// An open layer list or layout table means CMD_LAYER or CMD_LAYOUT is still running in
			// the engine, so it is cancelled before the tables are hidden.
			if ((cmdTableLayer.getVisibility() == View.VISIBLE && instance
					.findViewById(R.id.listViewLayer).getVisibility() == View.VISIBLE)
					|| (cmdTableLayoutItem.getVisibility() == View.VISIBLE)) {
				m_MyCADView.setDowmPoint(false);
				this.runCommandKeyWordCancel();
			}

			boolHelpSelf = false;
			cmdTableLayer.setVisibility(View.GONE);
			cmdTableMeasure.setVisibility(View.GONE);
			cmdTableColorItem.setVisibility(View.GONE);
			cmdTableView.setVisibility(View.GONE);
			cmdTableView3D.setVisibility(View.GONE);
			cmdTableLayoutItem.setVisibility(View.GONE);
			
			// The edit-item row is restored to its remembered state instead of being hidden with
			// the tables.
			if(boolEditToosShow)
				cmdTableEditItemList.setVisibility(View.VISIBLE);
			else
				cmdTableEditItemList.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 帮助
	 */
	public void showHelpHtmlBySO(String help_html_path) {
		// Called with a help page path; clears boolHelpSelf, stores the path and opens it in
		// AppHelpActivity.
		boolHelpSelf = false;
		strHelpUrl = help_html_path; // 当前帮助文件地址
		
		// 启动Html帮助
        Intent intentApp = new Intent(mContext, AppHelpActivity.class);
        intentApp.putExtra("htmlpath", strHelpUrl);
        startActivity(intentApp);
	}

	/** 编辑文字处理 */
	/**
	 * 0 - 编辑文字
	 * 1 - 编辑图元
	 * 2-显示某些文字编辑命令
	 * @param intValue
	 */
	public void setTextEditShow(int intValue) {
		// 0 shows every edit button except text edit, 1 shows all of them, and 2 shows only erase
		// and color; each button's padding view follows it. Other values change nothing.
		switch (intValue) {
		case 0:
			try {
				findViewById(R.id.buttonCmd_Edit_text).setVisibility(View.GONE);
				findViewById(R.id.buttonCmd_Edit_erase).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_copy).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_move).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_rotate).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_mirror).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_color).setVisibility(View.VISIBLE);
				
				findViewById(R.id.buttonCmd_Edit_text_padding).setVisibility(View.GONE);
				findViewById(R.id.buttonCmd_Edit_erase_padding).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_copy_padding).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_move_padding).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_rotate_padding).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_mirror_padding).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_color_padding).setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1:
			try {
				findViewById(R.id.buttonCmd_Edit_text).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_erase).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_copy).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_move).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_rotate).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_mirror).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_color).setVisibility(View.VISIBLE);
				
				findViewById(R.id.buttonCmd_Edit_text_padding).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_erase_padding).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_copy_padding).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_move_padding).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_rotate_padding).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_mirror_padding).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_color_padding).setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case 2:
			try {
				findViewById(R.id.buttonCmd_Edit_text).setVisibility(View.GONE);
				findViewById(R.id.buttonCmd_Edit_erase).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_copy).setVisibility(View.GONE);
				findViewById(R.id.buttonCmd_Edit_move).setVisibility(View.GONE);
				findViewById(R.id.buttonCmd_Edit_rotate).setVisibility(View.GONE);
				findViewById(R.id.buttonCmd_Edit_mirror).setVisibility(View.GONE);
				findViewById(R.id.buttonCmd_Edit_color).setVisibility(View.VISIBLE);
				
				findViewById(R.id.buttonCmd_Edit_text_padding).setVisibility(View.GONE);
				findViewById(R.id.buttonCmd_Edit_erase_padding).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonCmd_Edit_copy_padding).setVisibility(View.GONE);
				findViewById(R.id.buttonCmd_Edit_move_padding).setVisibility(View.GONE);
				findViewById(R.id.buttonCmd_Edit_rotate_padding).setVisibility(View.GONE);
				findViewById(R.id.buttonCmd_Edit_mirror_padding).setVisibility(View.GONE);
				findViewById(R.id.buttonCmd_Edit_color_padding).setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	//编辑按钮展开与关闭
	public void showcmdTableEditItem(boolean boolShow) {
		// Stores the requested state first, so later hideToolbar calls keep the row as asked.
		try{
			boolEditToosShow = boolShow;
		 	if (boolShow)
		 		cmdTableEditItemList.setVisibility(View.VISIBLE);
	 		else
	 			cmdTableEditItemList.setVisibility(View.INVISIBLE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 显示图纸比例尺下拉框
	 *
	 * @param v
	 */
	private void showMeasureScale(View v, List<CADMeasureScale> groupList, CADMeasureScale cmdItem) {
		// Builds a new popup on every call. Picking an item stores it as this file's default
		// scale, deleting removes by position and refreshes, button 0 closes and syncs without
		// refresh, and button 1 opens the custom-scale dialog.
		mPopupWindowsCADMeasureScale = new PopupWindowsCADMeasureScale(mContext, v, groupList, cmdItem);
		// 下拉框选择事件处理
		mPopupWindowsCADMeasureScale.setPopupSelect(new PopupWindowsCADMeasureScale.PopupMeasureScaleItemInterface() {
			@Override
			public void onPopupSelectItem(View itemView, CADMeasureScale cmdItem) {
				// 关闭下拉框
				mPopupWindowsCADMeasureScale.close();
				
				//保存默认比例尺
				m_CADMeasureScaleDefault = cmdItem;
				// Only the stored default changes here; the engine's MEASURESCALE receives it when
				// a measure table is opened next.
				ApplicationStone.getInstance().setMeasureScaleDefault(m_OpenFilePath_Current, m_CADMeasureScaleDefault);
				
				//提示
				ToastUtils.showToastPublic(mContext.getString(R.string.toast_setting_success));
			}

			@Override
			public void onPopupDeleteItem(View view, int intPosition) {
				ApplicationStone.getInstance().deleteMeasureScale(intPosition);
				
				m_CADMeasureScaleList = ApplicationStone.getInstance().getMeasureScaleList();
				mPopupWindowsCADMeasureScale.refreshData(m_CADMeasureScaleList);
			}

			@Override
			public void onRefreshData() {
				getMeasuringRulerList(mContext,true);
			}
		});
		// 底部按钮事件处理
		mPopupWindowsCADMeasureScale.setPopupButtonClick(new PopupWindowsCADMeasureScale.PopupMeasureScaleButtonInterface() {
			@Override
			public void onPopupButtonClick(View view, int buttonId) {
				if (buttonId == 0) {
					// 关闭下拉框
					mPopupWindowsCADMeasureScale.close();
					
					//刷新按钮
					getMeasuringRulerList(mContext,false);
				}else if(buttonId == 1) {
					CAD_setUmengDataAnalysis("CMD_MEASURE_SCALE_ADD");

					// 设置自定义比例尺
					addMeasureScale();
				}
			}
		});
		// 显示下拉框
		mPopupWindowsCADMeasureScale.show();
	}

	/**
	 * 获取比例尺列表数据
	 */
	private void getMeasuringRulerList(Context context, final boolean boolRefreshData) {
		// Syncs only when the scale-sync function is usable; it uploads the pending added and
		// deleted scales as JSON. With the function off, the popup is refreshed from the local
		// list without a request.
		if (AppSharedPreferences.getInstance().checkFunctionPointUseable("mcv_drawing_measure_scale_sync")) {
			BaseAPI.getMeasuringRulerList(context,JSON.toJSONString(ApplicationStone.getInstance()
							.getMeasureScaleListAdd()),
					JSON.toJSONString(ApplicationStone.getInstance().
							getMeasureScaleListDelete()),
					new xUtilsCallBackCommon<String>() {
						@Override
						public void onSuccess(String result) {
							try {
								PublicResponse pr = JSON.parseObject(result,
										PublicResponse.class);
								if (pr != null && pr.isSuccess()) {
									List<CADMeasureScale> list = JSON.parseArray(pr.getRs(), CADMeasureScale.class);
									// A non-empty server list replaces the local list and clears
									// both pending lists so the same changes are not uploaded
									// twice.
									if (list != null && list.size() > 0) {
										m_CADMeasureScaleList = list;
										ApplicationStone.getInstance().setMeasureScaleList(m_CADMeasureScaleList);
										//清理之前保存的数据 2次同步
										ApplicationStone.getInstance().clearMeasureScaleListAdd();
										ApplicationStone.getInstance().clearMeasureScaleListDelete();
									} else {/*
											 * 用户名没有比例尺列表 临时向本地添加默认
											 */
										List<CADMeasureScale> groupList = ApplicationStone.getInstance().getMeasureScaleListDefault();
										// An empty server list seeds the local store with the
										// built-in default scales, one addMeasureScale call each.
										for (CADMeasureScale cmdItem : groupList) {
											ApplicationStone.getInstance().addMeasureScale(cmdItem);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// The popup is refreshed only when asked, both after success and after
							// an error, so the local list is shown either way.
							if(boolRefreshData){
								// 比例尺数据
								m_CADMeasureScaleList = ApplicationStone.getInstance().getMeasureScaleList();
								// 设置数据(刷新)
								if (mPopupWindowsCADMeasureScale != null && m_CADMeasureScaleList != null)
									mPopupWindowsCADMeasureScale.refreshData(m_CADMeasureScaleList);
							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							LogUtils.e("getMeasuringRulerList", ex.getMessage());
							
							if(boolRefreshData){
								// 比例尺数据
								m_CADMeasureScaleList = ApplicationStone.getInstance().getMeasureScaleList();
								// 设置数据(刷新)
								if (mPopupWindowsCADMeasureScale != null && m_CADMeasureScaleList != null)
									mPopupWindowsCADMeasureScale.refreshData(m_CADMeasureScaleList);
							}
							
						}
					});
		} else {
			// 设置数据(刷新)
			if (mPopupWindowsCADMeasureScale != null && m_CADMeasureScaleList != null)
				mPopupWindowsCADMeasureScale.refreshData(m_CADMeasureScaleList);
		}
	}

	/**
	 * 比例尺用户行为
	 */
	public void CAD_setUmengDataAnalysis(String firstParaMethodName) {
		// Forwards one analytics event name to JNIMethodCall.
		JNIMethodCall.setUmengDataAnalysis(firstParaMethodName);
	}

	/**
	 * 比例尺用户行为
	 * 
	 * @param firstParaMethodName
	 * @param nineParaOperateType
	 */
	public void CAD_setUmengDataAnalysis(String firstParaMethodName, int nineParaOperateType) {
		// Forwards an event name together with an integer operation value, as
		// showDialogBackToEdit_No does for screen orientation.
		JNIMethodCall.setUmengDataAnalysis(firstParaMethodName, nineParaOperateType);
	}

	/**
	 * 自定义比例尺
	 */
	private void addMeasureScale() {
		// Both entries must be non-empty and greater than zero, which also keeps the divisor
		// non-zero; the scale value is drawing over actual, for example 1 and 100 give 1 / 100 =
		// 0.01, and the name joins the two formatted numbers with a colon.
		try {
			final CustomDialogEditMeasureScale.Builder builder = new CustomDialogEditMeasureScale.Builder(mContext);
			// 设置参数，创建对话框
			CustomDialogEditMeasureScale myDialog = builder
					.setTitle(mContext.getResources().getString(R.string.cad_cmd_measure_scale_add))
					.setPositiveButton(getResources().getString(R.string.ok),
							new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CAD_setUmengDataAnalysis("CMD_MEASURE_SCALE_ADD_OK");
							String editStringValueA = (builder.getEditText1().getText().toString().trim());
							String editStringValueB = (builder.getEditText2().getText().toString().trim());

							if (TextUtils.isEmpty(editStringValueA)) {
								ToastUtils.showToastPublic(getString(R.string.cad_cmd_measure_scale_add_tip));
								return;
							}

							// Zero and negative values are rejected with a toast and the method
							// returns before dismissing the dialog.
							double valueA = InputPanelUtils.formatString2Double(editStringValueA);
							if (valueA <= 0) {
								ToastUtils.showToastPublic(getString(R.string.cad_cmd_measure_scale_error_tip));
								return;
							}
							
							if (TextUtils.isEmpty(editStringValueB)) {
								ToastUtils.showToastPublic(getString(R.string.cad_cmd_measure_scale_add_tip));
								return;
							}

							double valueB = InputPanelUtils.formatString2Double(editStringValueB);
							if (valueB <= 0) {
								ToastUtils.showToastPublic(getString(R.string.cad_cmd_measure_scale_error_tip));
								return;
							}
							
							String valueA_String = InputPanelUtils.formatDouble2StringReal(valueA);
							String valueB_String = InputPanelUtils.formatDouble2StringReal(valueB);

							CADMeasureScale itemMeasureScale = new CADMeasureScale();
							itemMeasureScale.setName(String.format("%s:%s", valueA_String, valueB_String));
							// The formatted strings are parsed back so the stored numbers match
							// the numbers shown in the scale's name.
							itemMeasureScale.setScaleFZ(Double.parseDouble(valueA_String));// 图纸
							itemMeasureScale.setScaleFM(Double.parseDouble(valueB_String));// 实际
							itemMeasureScale.setScaleValue(itemMeasureScale.getScaleFZ() / itemMeasureScale.getScaleFM());
							itemMeasureScale.setDefaultStyle(0);
							
							ApplicationStone.getInstance().addMeasureScale(itemMeasureScale);
							//刷新页面数据
							m_CADMeasureScaleList = ApplicationStone.getInstance().getMeasureScaleList();
							// 设置数据(刷新)
							mPopupWindowsCADMeasureScale.refreshData(m_CADMeasureScaleList);
							
							ToastUtils.showToastPublic(getString(R.string.toast_success));
							dialog.dismiss();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel),
							new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 取消弹出框
							dialog.dismiss();
						}
					}).create();
			// 参数都设置完成了，显示出来
			ViewUtils.setEditTextCursorToLast(builder.getEditText2());
			myDialog.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示2D或3D视图
	 */
	private void showViewType2D_3D() {
		// A 3D drawing in model space turns off single-touch move, hides the measure tool (and
		// color in edit mode) and shows the 3D-mode button; otherwise the 2D tools are shown and
		// the 3D-mode button hidden. use3dView on the view follows this choice.
		try {
			if (is3DDwgNow() && isModelSpace) {
				m_MyCADView.setSingleMove(false);

				if (intCurrentOpenModeValue == 0) {
					findViewById(R.id.imageButtonCmd_new_measure).setVisibility(
							View.GONE);
					findViewById(R.id.imageButtonCmd_new_measure_padding)
							.setVisibility(View.GONE);

					findViewById(R.id.imageButtonCmd_new_view3d_mode)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_new_view3d_mode_padding)
							.setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.imageButtonCmd_measure).setVisibility(
							View.GONE);
					findViewById(R.id.imageButtonCmd_color).setVisibility(
							View.GONE);
					findViewById(R.id.imageButtonCmd_measure_padding)
							.setVisibility(View.GONE);
					findViewById(R.id.imageButtonCmd_color_padding)
							.setVisibility(View.GONE);

					findViewById(R.id.imageButtonCmd_view3d_mode)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_view3d_mode_padding)
							.setVisibility(View.VISIBLE);
				}

				m_MyCADView.use3dView = true;
			} else {
				m_MyCADView.setSingleMove(true);

				if (intCurrentOpenModeValue == 0) {
					findViewById(R.id.imageButtonCmd_new_layer).setVisibility(
							View.VISIBLE);
					findViewById(R.id.imageButtonCmd_new_layout).setVisibility(
							View.VISIBLE);
					findViewById(R.id.imageButtonCmd_new_measure)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_new_layer_padding)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_new_layout_padding)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_new_measure_padding)
							.setVisibility(View.VISIBLE);

					findViewById(R.id.imageButtonCmd_new_view3d_mode)
							.setVisibility(View.GONE);
					findViewById(R.id.imageButtonCmd_new_view3d_mode_padding)
							.setVisibility(View.GONE);
				} else {
					findViewById(R.id.imageButtonCmd_layer).setVisibility(
							View.VISIBLE);
					findViewById(R.id.imageButtonCmd_measure).setVisibility(
							View.VISIBLE);
					findViewById(R.id.imageButtonCmd_color).setVisibility(
							View.VISIBLE);
					findViewById(R.id.imageButtonCmd_layout).setVisibility(
							View.VISIBLE);
					findViewById(R.id.imageButtonCmd_layer_padding)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_measure_padding)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_color_padding)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.imageButtonCmd_layout_padding)
							.setVisibility(View.VISIBLE);

					findViewById(R.id.imageButtonCmd_view3d_mode)
							.setVisibility(View.GONE);
					findViewById(R.id.imageButtonCmd_view3d_mode_padding)
							.setVisibility(View.GONE);
				}

				m_MyCADView.use3dView = false;
			}

			// For files marked isOcfFile both 3D buttons are hidden in both toolbars, whatever the
			// 3D check above chose.
			if (isOcfFile) { // OCF文件
				findViewById(R.id.imageButtonCmd_new_view3d_change)
						.setVisibility(View.GONE);
				findViewById(R.id.imageButtonCmd_new_view3d_change_padding)
						.setVisibility(View.GONE);
				findViewById(R.id.imageButtonCmd_new_view3d_mode)
						.setVisibility(View.GONE);
				findViewById(R.id.imageButtonCmd_new_view3d_mode_padding)
						.setVisibility(View.GONE);

				findViewById(R.id.imageButtonCmd_view3d_change).setVisibility(
						View.GONE);
				findViewById(R.id.imageButtonCmd_view3d_change_padding)
						.setVisibility(View.GONE);
				findViewById(R.id.imageButtonCmd_view3d_mode).setVisibility(
						View.GONE);
				findViewById(R.id.imageButtonCmd_view3d_mode_padding)
						.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**========================================保存操作=========================================**/

    //显示文件保存
    private void saveDialog() {
        // Cancels the keyword command and clears the thumbnail first; a path that was saved before
        // gets the save/save-as dialog, any other path goes straight to save-as.
        try {
            //退出编辑命令
            runCommandKeyWordCancel();
            //删除缩略图
            clearThumbnailPic(m_OpenFilePath_Current);
            if (ApplicationStone.getInstance().isFileSaveOrSaveAs(m_OpenFilePath_Current)) {
                CAD_setUmengDataAnalysis("CALL_CMD_EDITMODE_SAVE");
                //显示保存对话框
                showDialogSaveTo();
            } else {
                CAD_setUmengDataAnalysis("CALL_CMD_EDITMODE_SAVEAS");
                //另存为
                showDialogSaveAs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**========================================退出操作=========================================**/

    /**
     * 返回键
     */
    private void showDialogBackTo() {
        // Clears a pending save-and-exit. View mode always gets the plain exit dialog; edit mode
        // asks the engine whether the drawing changed and offers saving only if it did.
        try {
            boolExit_Save_Yes = false;
            boolean isModify = goutType();
            if (intCurrentOpenModeValue == 0) {
                CAD_setUmengDataAnalysis("EXIT_DIA_SHOW_VIEWMODE");
                showDialogBackToEdit_No();
            } else {
                if (isModify) {
                    showDialogBackToEdit_Yes();
                } else {
                    CAD_setUmengDataAnalysis("EXIT_DIA_SHOW_EDITMODE");
                    showDialogBackToEdit_No();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * *******************************************************************************************************************
     * *****************************************************有操作*******************************************************
     * *******************************************************************************************************************
     */
    /**
     * 退出对话框
     */
    private void showDialogBackToEdit_Yes() {
        // Three choices: save and exit sets boolExit_Save_Yes so the save result (message 200 or
        // result 111) calls exit; exit without saving; cancel clears the exit flag.
        final MikyouCommonDialog dialog = new MikyouCommonDialog(CADFilesActivity.this, R.layout.dialog_custom_vertical_button, mContext.getString(R.string.cad_exit), false);
        ((Button) dialog.getDialogView().findViewById(R.id.dialog_button1)).setText(mContext.getString(R.string.cad_exit_save_yes));
        dialog.getDialogView().findViewById(R.id.dialog_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                if (!"".equals(strTipsMessageValue)) {
                    strTipsMessageValue = "";
                }
                // Must be set before saveDialog, because the save completes asynchronously and
                // reads the flag then.
                boolExit_Save_Yes = true;
                //保存
                saveDialog();
            }
        });
        ((Button) dialog.getDialogView().findViewById(R.id.dialog_button2)).setText(mContext.getString(R.string.cad_exit_save_no));
        dialog.getDialogView().findViewById(R.id.dialog_button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                if (!"".equals(strTipsMessageValue)) {
                    strTipsMessageValue = "";
                }
                exit();
            }
        });
        ((Button) dialog.getDialogView().findViewById(R.id.dialog_button3)).setText(mContext.getString(R.string.cancel));
        dialog.getDialogView().findViewById(R.id.dialog_button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                boolExit_Save_Yes = false;
            }
        });
        dialog.showDialog();
    }

    /**
     * *******************************************************************************************************************
     * *****************************************************无操作*******************************************************
     * *******************************************************************************************************************
     */

    private void showDialogBackToEdit_No() {
        // Logs orientation as 0 for portrait and 1 for landscape before the exit dialog.
        if (DeviceUtils.isScreenOriatationPortrait(mContext)) {
            CAD_setUmengDataAnalysis("AD_DRAWING_EXIT_ORIENTATION", 0);
        } else {
            CAD_setUmengDataAnalysis("AD_DRAWING_EXIT_ORIENTATION", 1);
        }
        //当前广告数据
        AppAdDetail adBean = AppSharedPreferences.getInstance().getAdData_Drawing();
        // The ad dialog is used only when ad slot "8" may show, the first image URL is non-empty
        // and that image is already cached; otherwise a plain confirm dialog is shown.
        if (!AppSharedPreferences.getInstance().checkAdDataShow("8"))
            adBean = null;
        if (adBean != null && adBean.getApi() != null && adBean.getApi().size() > 0
                && !TextUtils.isEmpty(adBean.getApi().get(0))
                && GlideUtils.hasCacheImageFile(mContext, adBean.getApi().get(0))) {
            showDialogBackToEdit_No_ShowAD(adBean);
        } else {
            new MikyouCommonDialog(mContext, mContext.getString(R.string.cad_exit), "", mContext.getString(R.string.cad_exit), mContext.getString(R.string.cancel), false, true).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                @Override
                public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
                    if (!"".equals(strTipsMessageValue)) {
                        strTipsMessageValue = "";
                    }
                    exit();
                }

                @Override
                public void dialogNegativeListener(View view, DialogInterface dialog, int which) {
                    boolExit_Save_Yes = false;
                }
            }).showDialog();
        }
    }

    /**
     * 显示无操作广告弹框
     *
     * @param adBean 广告数据
     */
    private void showDialogBackToEdit_No_ShowAD(final AppAdDetail adBean) {
        // The display report is sent once per ad, guarded by isStatusShow, and then recorded in
        // preferences.
        JNIMethodCall.setUmengDataAnalysis("AD_DRAWING_SHOW_NUMBER_CHAODING");
        //统计上报一 显示
        if (!adBean.isStatusShow()) {
            sendAdShowRequest(adBean);
            AppSharedPreferences.getInstance().setAdData_DrawingStatusShow(false, 0);
        }
        final MikyouCommonDialog dialog = new MikyouCommonDialog(CADFilesActivity.this, R.layout.dialog_custom_cad_ad, "", false).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
            }

            @Override
            public void dialogNegativeListener(View view, DialogInterface dialog, int which) {
            }
        });
        ImageView imageViewADPic = (ImageView) dialog.getDialogView().findViewById(R.id.imageViewDrawingAD);
        //设置高度
        ViewGroup.LayoutParams params = imageViewADPic.getLayoutParams();
        // Image height is two thirds of 70% of the shorter screen side; for a 1080-pixel side,
        // 1080 × 0.7 = 756, / 3 = 252, × 2 = 504 px.
        params.height = (int) (DeviceUtils.getScreenSizeMin(mContext) * 0.7 / 3 * 2);
        imageViewADPic.setLayoutParams(params);
        //加载图片
        GlideUtils.displayWithRound(mContext, imageViewADPic, adBean.getApi().get(0), DeviceUtils.dip2px(10.0F), GlideRoundTransformation.CornerType.TOP);
        imageViewADPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image reports one click per ad, opens the ad detail, then exits the
                // activity as the exit button does.
                dialog.dismissDialog();
                JNIMethodCall.setUmengDataAnalysis("AD_DRAWING_CLICK_CHAODING");
                //上报统计
                if (!adBean.isStatusClick()) {
                    sendAdClickRequest(adBean);
                    AppSharedPreferences.getInstance().setAdData_DrawingStatusShow(true, 0);
                }
                FileUtils.gotoAdDetailNew(instance, adBean);
                if (!"".equals(strTipsMessageValue)) {
                    strTipsMessageValue = "";
                }
                exit();
            }
        });
        //关闭
        dialog.getDialogView().findViewById(R.id.buttonDialogExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                if (!"".equals(strTipsMessageValue)) {
                    strTipsMessageValue = "";
                }
                exit();
            }
        });
        dialog.getDialogView().findViewById(R.id.buttonDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                boolExit_Save_Yes = false;
            }
        });
        dialog.showDialog();
    }

    //显示
    private void sendAdShowRequest(AppAdDetail adBean) {
        try {
            // Display-report URLs sit as a JSON array under key "0" of the ad's es map; without
            // that key nothing is sent.
            if (adBean == null || adBean.getEs() == null || !adBean.getEs().containsKey("0")) {
                return;
            }
            List<String> listAdShowUrls = JSON.parseArray(adBean.getEs().get("0").toString(), String.class);
            startTaskAppAdStatistics(listAdShowUrls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击
    private void sendAdClickRequest(AppAdDetail adBean) {
        // Fills placeholders in each click-report URL before sending all of them; the list
        // returned by getEc is updated in place with the filled URLs.
        try {
            if (adBean == null || adBean.getEc() == null || adBean.getEc().size() < 1) {
                return;
            }
            //有效点击的url
            List<String> listAdClickUrls = adBean.getEc();
            if (listAdClickUrls != null && listAdClickUrls.size() > 0) {
                int intSize = listAdClickUrls.size();
                //默认坐标值 -999
                float down_x = -999, down_y = -999, up_x = -999, up_y = -999;
                for (int i = 0; i < intSize; i++) {
                    String oldUrl = listAdClickUrls.get(i);
                    if (oldUrl.contains("{ABSOLUTE_COORD}")) {//绝对坐标
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("down_x", down_x);
                        jsonObject.put("down_y", down_y);
                        jsonObject.put("up_x", up_x);
                        jsonObject.put("up_y", up_y);
                        String absoluteCoordValue = jsonObject.toJSONString();
                        oldUrl = oldUrl.replace("{ABSOLUTE_COORD}", absoluteCoordValue);
                    }
                    if (oldUrl.contains("{RELATIVE_COORD}")) {//相对坐标
                        JSONObject jsonObject = new JSONObject();
                        // Scales the coordinates by 1000 / -999; starting from -999 this gives
                        // 1000 for each coordinate.
                        down_x = (down_x / -999) * 1000;
                        down_y = (down_y / -999) * 1000;
                        up_x = (up_x / -999) * 1000;
                        up_y = (up_y / -999) * 1000;
                        jsonObject.put("down_x", down_x);
                        jsonObject.put("down_y", down_y);
                        jsonObject.put("up_x", up_x);
                        jsonObject.put("up_y", up_y);
                        String absoluteCoordValue = jsonObject.toJSONString();
                        oldUrl = oldUrl.replace("{RELATIVE_COORD}", absoluteCoordValue);
                    }
                    if (oldUrl.contains("{UUID}")) {//唯一id
                        // The {UUID} placeholder is filled with DeviceUtils.getIMEI.
                        String uuid = DeviceUtils.getIMEI(mContext);
                        oldUrl = oldUrl.replace("{UUID}", uuid);
                    }
                    listAdClickUrls.set(i, oldUrl);
                }
                startTaskAppAdStatistics(listAdClickUrls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**========================================功能操作=========================================**/

    /**
     * 视图模式 和 编辑模式 切换UI
     *
     * @param openMode 当前模式
     */
    private void changeOpenModeUI(int openMode) {
        try {
            // Callers pass the current mode, which is flipped: 0 becomes 1 and 1 becomes 0. The
            // toolbars are then updated for 2D or 3D.
            openMode = ((openMode + 1) % 2);
            //视图模式
            if (openMode == 0) {
                CAD_setUmengDataAnalysis("CALL_VIEWMODE");
                intCurrentOpenModeValue = 0;
                ApplicationStone.getInstance().getJNIMethodCall().SetEditable(false);
                //隐藏
                cmdTableMainMenus.setVisibility(View.INVISIBLE);
                //显示
                layoutMenusNew.setVisibility(View.VISIBLE);
                layoutMenusNew.bringToFront();
                //隐藏
                viewTopSave.setVisibility(View.GONE);
                viewTopUndo.setVisibility(View.GONE);
                viewTopRedo.setVisibility(View.GONE);
            }
            //编辑模式
            if (openMode == 1) {
                CAD_setUmengDataAnalysis("CALL_EDITMODE");
                intCurrentOpenModeValue = 1;
                ApplicationStone.getInstance().getJNIMethodCall().SetEditable(true);
                //显示
                layoutMenusNew.setVisibility(View.INVISIBLE);
                cmdTableMainMenus.setVisibility(View.VISIBLE);
                cmdTableMainMenus.bringToFront();
                //显示
                viewTopSave.setVisibility(View.VISIBLE);
                viewTopUndo.setVisibility(View.VISIBLE);
                viewTopRedo.setVisibility(View.VISIBLE);
            }
            //更新
            showViewType2D_3D();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 视图模式 编辑模式切换
     */
    private void changeOpenMode() {
        // Asks for confirmation with a message matching the current mode and flips the mode only
        // on OK.
        String message = "";
        if (intCurrentOpenModeValue == 0) {
            message = mContext.getString(R.string.cad_open_mode_look2edit);
        } else {
            message = mContext.getString(R.string.cad_open_mode_edit2look);
        }
        //是否确定切换
        new MikyouCommonDialog(mContext, mContext.getString(R.string.public_prompt), message, mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false, true).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
                changeOpenModeUI(intCurrentOpenModeValue);
            }

            @Override
            public void dialogNegativeListener(View view, DialogInterface dialog, int which) {
            }
        }).showDialog();
    }

    /**
     * 视图模式下的编辑的切换
     */
    private void changeOpenModeByEdit() {
        // Save sets boolOpenModeChangeNow, so the mode flips only after the save completes
        // (message 200 or result 111); don't-save rolls edits back through reloadFile and flips
        // the mode; cancel changes nothing.
        boolOpenModeChangeNow = false;
        String message = "";
        if (intCurrentOpenModeValue == 0) {
            message = mContext.getString(R.string.cad_open_mode_look2edit);
        } else {
            message = mContext.getString(R.string.cad_open_mode_edit2look_modify);
        }
        final MikyouCommonDialog dialog = new MikyouCommonDialog(CADFilesActivity.this, R.layout.dialog_custom_vertical_button, message, false);
        ((Button) dialog.getDialogView().findViewById(R.id.dialog_button1)).setText(mContext.getString(R.string.cad_open_mode_save_yes));
        dialog.getDialogView().findViewById(R.id.dialog_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                //保存 可能为另存为
                boolOpenModeChangeNow = true;
                saveDialog();
            }
        });
        ((Button) dialog.getDialogView().findViewById(R.id.dialog_button2)).setText(mContext.getString(R.string.cad_open_mode_save_no));
        dialog.getDialogView().findViewById(R.id.dialog_button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                //不保存,但重载文件
                reloadFile();
            }
        });
        ((Button) dialog.getDialogView().findViewById(R.id.dialog_button3)).setText(mContext.getString(R.string.cad_cancel));
        dialog.getDialogView().findViewById(R.id.dialog_button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        dialog.showDialog();
    }

    /**
     * 保存对话框
     */
    private void showDialogSaveTo() {
        // Save writes to the current path, save-as opens the folder picker, and cancel also clears
        // a pending save-and-exit.
        final MikyouCommonDialog dialog = new MikyouCommonDialog(CADFilesActivity.this, R.layout.dialog_custom_vertical_button, mContext.getString(R.string.cad_filesavedlg), false);
        ((Button) dialog.getDialogView().findViewById(R.id.dialog_button1)).setText(mContext.getString(R.string.save));
        dialog.getDialogView().findViewById(R.id.dialog_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                //直接保存
                saveDo(true, m_OpenFilePath_Current);
            }
        });
        ((Button) dialog.getDialogView().findViewById(R.id.dialog_button2)).setText(mContext.getString(R.string.cad_saveas));
        dialog.getDialogView().findViewById(R.id.dialog_button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                //另存为
                showDialogSaveAs();
            }
        });
        ((Button) dialog.getDialogView().findViewById(R.id.dialog_button3)).setText(mContext.getString(R.string.cancel));
        dialog.getDialogView().findViewById(R.id.dialog_button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                boolExit_Save_Yes = false;
            }
        });
        dialog.showDialog();
    }

    /**
     * Stops with a toast when the path cannot be written. The edited flag is set before the save
     * finishes, and SaveFileAsyncTask reports back to handlerMain with 200 or 201.
     */
    private void saveDo(boolean isSave, String filePath) {
        if (!FileUtils.getPermissionFileOperation(filePath)) {
            ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
            return;
        }
        clearThumbnailPic(filePath);
        //设置文件保存状态
        boolFileStatusEdit = true;
        //进度提示
        String saveTitle = getResources().getString(R.string.save) + "...";
        //保存
        new SaveFileAsyncTask(mContext, saveTitle, handlerMain, isSave).execute(new String[]{filePath});
    }

    /**
     * Opens FileMoveActivity in "save" mode for the current file; the new path comes back under
     * NewSaveFilePath with request code 111.
     */
    private void showDialogSaveAs() {
        try {
            String[] filePath = new String[1];
            filePath[0] = this.m_OpenFilePath_Current;
            Intent intent = new Intent(mContext, FileMoveActivity.class);
            //操作类型
            intent.putExtra("fileOperateType", "save");
            //选择要移动的文件
            intent.putExtra("filePathArray", filePath);
            //要移动到的文件夹
            intent.putExtra("folderPath", "");
            startActivityForResult(intent, 111);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**========================================重写操作=========================================**/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Settings results are applied whatever the result code: background color and
            // magnifier position and size are pushed to the engine again.
            if (444 == requestCode) {
                int value_background = ApplicationStone.getInstance().getBackgroundColor();
                ApplicationStone.getInstance().getJNIMethodCall().SetBgColor(value_background);
                ApplicationStone.getInstance().getJNIMethodCall().SetMagPos(ApplicationStone.getInstance().getMagnifierPosition());
                ApplicationStone.getInstance().getJNIMethodCall().SetMagSize(ApplicationStone.getInstance().getMagnifierSize());
                changeBackgroundColor(value_background);
            }
            if (Activity.RESULT_OK == resultCode) {
                // A successful save-as makes the new path current and marks the file edited, then
                // runs a pending exit (returning at once) or a pending mode flip.
                if (requestCode == 111) {
                    m_OpenFilePath_Current = data.getExtras().getString("NewSaveFilePath");
                    boolFileStatusEdit = true;
                    if (boolExit_Save_Yes) {
                        exit();
                        return;
                    }
                    if (boolOpenModeChangeNow) {
                        boolOpenModeChangeNow = false;
                        changeOpenModeUI(intCurrentOpenModeValue);
                    }
                    //设置保存 新文件默认未改变状态
                    if (isAppInOrOut) {
                        if (!TextUtils.isEmpty(this.m_OpenFilePath_Current) && !this.m_OpenFilePath_Current.equalsIgnoreCase(this.m_OpenFilePath_InApp)) {
                            ApplicationStone.getInstance().setOutOpenFileIsModify(0);
                            this.m_OpenFilePath_InApp = m_OpenFilePath_Current;
                        }
                    } else {
                        if (!TextUtils.isEmpty(this.m_OpenFilePath_Current) && !this.m_OpenFilePath_Current.equalsIgnoreCase(this.m_OpenFilePath_OutApp)) {
                            ApplicationStone.getInstance().setOutOpenFileIsModify(0);
                            this.m_OpenFilePath_OutApp = m_OpenFilePath_Current;
                        }
                    }
                }
            } else {
                // Any non-OK result clears both pending flags, so a cancelled save-as neither
                // exits nor switches mode.
                boolExit_Save_Yes = false;
                boolOpenModeChangeNow = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送取消输入
     *
     * @return
     */
    private boolean runCommandInputPanelCancel() {
        try {
            // Sends kPanelCancel with no data; an exception gives false.
            return ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelCancel.toInt(), null, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public boolean runCommandKeyWord(int keyInt) {
        try {
            // Sends the keyword id to the running engine command; the keyword buttons and the
            // layer prompt use it.
            return ApplicationStone.getInstance().getJNIMethodCall().OnClickCommandKeyWord(keyInt);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean runCommandKeyWordCancel() {
        try {
            //清除选中
            ApplicationStone.getInstance().getJNIMethodCall().OnClearSelection();
            return ApplicationStone.getInstance().getJNIMethodCall().OnCancelKeyWord();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /***********************************************新界面**********************************************/

    private void backDone() {
        // In full screen, Back only leaves full screen, through the exit button's handler;
        // otherwise the current touch command is ended and the exit dialog is shown.
        try {
            if (!isFullScreen) {
                //结束当前命令
                comdEndDo();
                //退出
                showDialogBackTo();
            } else {
                //全屏退出：与退出全屏按钮相同（按打开模式恢复编辑权限、工具栏与系统栏）
                myClickTopBar.onClick(viewTopExitScreen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void helpDone() {
        try {
            // While a tool table with its own help page is open that page opens directly;
            // otherwise the engine's CMD_HELP runs.
            if (!boolHelpSelf) {
                ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_HELP");
            } else {
                Intent intent = new Intent(mContext, AppHelpActivity.class);
                intent.putExtra("htmlpath", strHelpUrl);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fitscreenDone() {
        try {
            // Does nothing until a file has loaded, so the engine is never asked to fit an empty
            // document.
            if (!isloadOk) return;
            ApplicationStone.getInstance().getJNIMethodCall().FullView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	public void notifyViewNeedRedraw() {
		// Assumes the CAD view exists, which holds from message 848 until onDestroy clears it.
		m_MyCADView.invalidate();
	}

	/**
	 * Order matters: density and view size are set first, then WillLoadDocument returns the
	 * document handle m_iHelp used by LoadOcfFile and later by CloseDocumented in onDestroy. A 0
	 * handle makes the whole app exit; only an OCS_OK load records the file as recent and returns
	 * true.
	 */
	public boolean openOCFFile(String pathFileName, int nWidth, int nHeight) {
		try {
			if (TextUtils.isEmpty(pathFileName)) {
				return false;
			}
			// 设置屏幕密度信息
			int mstrScreenDensity = DeviceUtils.getScreenDensity(mContext);
			ApplicationStone.getInstance().getJNIMethodCall().SetScreenDensity(mstrScreenDensity);
			// 设置渲染视图的大小;
			ApplicationStone.getInstance().getJNIMethodCall().FireViewSizeChanged(0, DeviceUtils.getScreenSizeWidth(mContext),
					DeviceUtils.getScreenSizeHeight(mContext));
			// 通知JNI层某个文档即将载入，需注意释放接口实例;
			m_iHelp = ApplicationStone.getInstance().getJNIMethodCall().WillLoadDocument(ApplicationStone.getInstance().getJNIInstance(),
					ApplicationStone.getInstance().getJNIInstance(), ApplicationStone.getInstance().getJNIInstance(), ApplicationStone.getInstance().getJNIInstance(),
					ApplicationStone.getInstance().getJNIInstance());
			// 设置SS组数
			ApplicationStone.getInstance().getJNIMethodCall().SetSsCount(1);
			// 设置背景色
			ApplicationStone.getInstance().getJNIMethodCall().SetBgColor(ApplicationStone.getInstance().getBackgroundColor());
			// 设置放大镜的位置和大小
			ApplicationStone.getInstance().getJNIMethodCall().SetMagPos(ApplicationStone.getInstance().getMagnifierPosition());
			ApplicationStone.getInstance().getJNIMethodCall().SetMagSize(ApplicationStone.getInstance().getMagnifierSize());
			// 重新分配背景颜色
			changeBackgroundColor(ApplicationStone.getInstance().getBackgroundColor());
			if (m_iHelp == 0) {
				AppManager.getInstance().AppExit();
			}else {
				// 载入文档
				int nRet = ApplicationStone.getInstance().getJNIMethodCall().LoadOcfFile(m_iHelp, pathFileName.toString(), nWidth, nHeight);
				// The engine's integer result is compared with the ordinal of OCS_OK.
				if(nRet == OCS_RESTULT.OCS_OK.ordinal()) {
					ApplicationStone.getInstance().setRecentOpenFile(m_OpenFilePath_Current, openFileFromKey);
					ApplicationStone.getInstance().getJNIMethodCall().UpdateViewStyleData();// 更新视图样式
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Empty text hides the prompt line. Other text is trimmed, shown (the view updates only when
	 * the text differs ignoring case) and appended to the history on a new line; for example "A"
	 * then "B" gives "A\nB". The keyword rows are then re-laid out.
	 */
	public void setTipsMessageValue(String pStrTipsMessageValue) {
		try {
			if (TextUtils.isEmpty(pStrTipsMessageValue)) {
				if (textViewTipsMessageValue.getVisibility() == View.VISIBLE) {
					textViewTipsMessageValue.setVisibility(View.GONE);
				}
			} else {
				if (textViewTipsMessageValue.getVisibility() != View.VISIBLE) {
					textViewTipsMessageValue.setVisibility(View.VISIBLE);
				}
				pStrTipsMessageValue = pStrTipsMessageValue.trim();
				if(!textViewTipsMessageValue.getText().toString().trim().equalsIgnoreCase(pStrTipsMessageValue))
					textViewTipsMessageValue.setText(pStrTipsMessageValue);
				if(TextUtils.isEmpty(strTipsMessageValue)){
					strTipsMessageValue = strTipsMessageValue+pStrTipsMessageValue;
				}else {
					strTipsMessageValue = strTipsMessageValue+"\n"+pStrTipsMessageValue;
				}
			}
			countMessageTipsAndCommandButton();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getTipsMessageValue() {
		// Returns the text currently shown, not the accumulated history.
		return textViewTipsMessageValue.getText().toString();
	}

	/**
	 * The first row is used when the screen width exceeds padding plus text width plus button
	 * count times one button's width; for example 1080 wide with 40 padding, 600 text and 3
	 * buttons of 120 gives 1000 and fits, while 4 buttons give 1120 and use the second row.
	 */
	private void countMessageTipsAndCommandButton() {
		try {
			if(textViewTipsMessageValue!=null&&textViewTipsMessageValue.getVisibility()==View.VISIBLE){
				if(DeviceUtils.getScreenSizeWidth(mContext)>(ViewUtils.countTextViewWidthPadding(textViewTipsMessageValue)+ViewUtils.countTextViewWidthString(textViewTipsMessageValue,textViewTipsMessageValue.getText().toString())+intCommandInputPanelCount*ViewUtils.countViewWidth(m_rb0_First))){
					radioGroupCommandInputPanel_First.setVisibility(View.VISIBLE);
					radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
				}else{
					radioGroupCommandInputPanel_First.setVisibility(View.GONE);
					radioGroupCommandInputPanel_Second.setVisibility(View.VISIBLE);
				}
			}else{
				radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
			}
			
			// 没有命令按钮时全部隐藏
			if (intCommandInputPanelCount == 0) {
				radioGroupCommandInputPanel_First.setVisibility(View.GONE);
				radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void countUMengMessage(String aString) {
		// Maps a keyword name suffix to an analytics event; the first matching suffix wins, and a
		// name matching none sends nothing.
		if (aString.endsWith(InputPanelUtils.Finish)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_OK");
		} else if (aString.endsWith(InputPanelUtils.Cancel)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_CANCEL");
		} else if (aString.endsWith(InputPanelUtils.CMD_AREA_New)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_NEW");
		} else if (aString.endsWith(InputPanelUtils.CMD_AREA_Undo)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_UNDO");
		} else if (aString.endsWith(InputPanelUtils.CMD_PLINE_Close)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_CLOSE");
		} else if (aString.endsWith(InputPanelUtils.CMD_PLINE_Line)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_LINE");
		} else if (aString.endsWith(InputPanelUtils.CMD_PLINE_Arc)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_ARC");
		} else if (aString.endsWith(InputPanelUtils.CMD_PLINE_Undo)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_UNDO");
		} else if (aString.endsWith(InputPanelUtils.CMD_SMARTPEN_Multi)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_CONTINUOUS");
		} else if (aString.endsWith(InputPanelUtils.CMD_SMARTPEN_Single)) {
			CAD_setUmengDataAnalysis("CALL_KEYWORDS_SINGLE");
		}
	}
	/**
	 * Static helper working through instance, so it needs onCreate to have run; it shows or hides
	 * back, save, fit and full-screen together.
	 */
	public static void setButtonScreenShow(boolean yesOrNo) {
		try {
			if (yesOrNo) {
				instance.findViewById(R.id.viewTopBack).setVisibility(View.VISIBLE);
				instance.findViewById(R.id.viewTopSave).setVisibility(View.VISIBLE);
				instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.VISIBLE);
				instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.VISIBLE);
			} else {
				instance.findViewById(R.id.viewTopBack).setVisibility(View.GONE);
				instance.findViewById(R.id.viewTopSave).setVisibility(View.GONE);
				instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.GONE);
				instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the keyword buttons from parallel name and id lists, which must have at least as
	 * many ids as names. With no buttons, fit and full-screen come back and both rows are hidden;
	 * otherwise fit and full-screen give way to the rows.
	 */
	public void setCommandButton(boolean yesOrNo, ArrayList<String> cmdNameList,ArrayList<Integer> cmdIDList) {
		try {
			intCommandInputPanelCount = 0;// 重新设置输入面板命令按钮个数
			if (radioGroupCommandInputPanel_First == null || radioGroupCommandInputPanel_Second == null) {
				instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.VISIBLE);
				instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.VISIBLE);
				radioGroupCommandInputPanel_First.setVisibility(View.GONE);
				radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
				return;
			}
			if (!yesOrNo || cmdNameList==null|| cmdIDList==null) {
				instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.VISIBLE);
				instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.VISIBLE);
				radioGroupCommandInputPanel_First.setVisibility(View.GONE);
				radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
				return;
			}
			// The count is reset at the start and set here, so countMessageTipsAndCommandButton
			// always sees the current number of buttons.
			intCommandInputPanelCount = cmdNameList.size();
			if (intCommandInputPanelCount<1) {
				instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.VISIBLE);
				instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.VISIBLE);
				radioGroupCommandInputPanel_First.setVisibility(View.GONE);
				radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
			}else {
				instance.findViewById(R.id.viewTopFitScreen).setVisibility(View.GONE);
				instance.findViewById(R.id.viewTopFullScreen).setVisibility(View.GONE);
				radioGroupCommandInputPanel_First.setVisibility(View.VISIBLE);
				radioGroupCommandInputPanel_Second.setVisibility(View.VISIBLE);
			}
			
			RadioButton newindex = null;//临时变量
			// Removes children from the end down to index 1, keeping the template at index 0; the
			// second row is trimmed with the first row's count, which holds because this method
			// always gives both rows the same number of buttons.
			int count = radioGroupCommandInputPanel_First.getChildCount();// 移除子控件
			for (int j = count-1; j > 0; j--) {
				radioGroupCommandInputPanel_First.removeViewAt(j);
			}
			// 第二组按第一组的子控件个数移除
			for (int j = count-1; j > 0; j--) {
				radioGroupCommandInputPanel_Second.removeViewAt(j);
			}
			//添加新 的控件
			for (int i = 0; i <  intCommandInputPanelCount; i++) {
				String aCMDString = cmdNameList.get(i);// 命令
				// Each button's icon is chosen from the name's suffix; a name with no known suffix
				// gets no icon (0).
				int aCMDInt = cmdIDList.get(i);// 命令ID
				int aCMDInputImg = 0;
				if (aCMDString.endsWith(InputPanelUtils.Finish)) {
					aCMDInputImg = R.drawable.input_panel_cmd_done;
				} else if (aCMDString.endsWith(InputPanelUtils.Cancel)) {
					aCMDInputImg = R.drawable.input_panel_cmd_cancel;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_AREA_New)) {
					aCMDInputImg = R.drawable.input_panel_cmd_new;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_AREA_Undo)) {
					aCMDInputImg = R.drawable.input_panel_cmd_undo;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_PLINE_Close)) {
					aCMDInputImg = R.drawable.input_panel_cmd_closed;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_PLINE_Line)) {
					aCMDInputImg = R.drawable.input_panel_cmd_line;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_PLINE_Arc)) {
					aCMDInputImg = R.drawable.input_panel_cmd_arc;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_PLINE_Undo)) {
					aCMDInputImg = R.drawable.input_panel_cmd_undo;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_SMARTPEN_Multi)) {
					aCMDInputImg = R.drawable.input_panel_cmd_continuous;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_SMARTPEN_Single)) {
					aCMDInputImg = R.drawable.input_panel_cmd_single;
				} else if (aCMDString.endsWith(InputPanelUtils.CMD_TRIM_Undo)||aCMDString.endsWith(InputPanelUtils.CMD_EXTEND_Undo)||aCMDString.endsWith(InputPanelUtils.CMD_OFFSET_Undo)
						||aCMDString.endsWith(InputPanelUtils.CMD_FILLET_Undo)||aCMDString.endsWith(InputPanelUtils.CMD_CHAMFER_Undo)) {
					aCMDInputImg = R.drawable.input_panel_cmd_undo;
				}

				// Index 0 reuses the template; later buttons are new RadioButtons copying the
				// template's layout params and padding so both look the same.
				if (i > 0) {// 0代表已经默认存在
					newindex = new RadioButton(mContext);
					newindex.setLayoutParams(m_rb0_First.getLayoutParams());
					newindex.setButtonDrawable(android.R.color.transparent);
					{// 设置背景
						newindex.setBackgroundResource(R.drawable.selector_cad_input_panel_cmd);
					}
					newindex.setCompoundDrawablesWithIntrinsicBounds(0, aCMDInputImg, 0, 0);
					{
						int left = m_rb0_First.getPaddingLeft();// left
						int top = m_rb0_First.getPaddingTop();// top
						int right = m_rb0_First.getPaddingRight();// right
						int bottom = m_rb0_First.getPaddingBottom();// bottom
						newindex.setPadding(left, top, right, bottom);
					}
					// These two tags are what the radio group listeners read back on a press.
					newindex.setTag(R.id.radioGroupCommandInputPanel_First, aCMDInt);
					newindex.setTag(R.id.radioGroupCommandInputPanel_Second, aCMDString);
					newindex.setGravity(Gravity.CENTER);
					radioGroupCommandInputPanel_First.addView(newindex);
				} else {
					m_rb0_First.setButtonDrawable(android.R.color.transparent);
					{// 设置背景
						m_rb0_First.setBackgroundResource(R.drawable.selector_cad_input_panel_cmd);
					}
					m_rb0_First.setCompoundDrawablesWithIntrinsicBounds(0, aCMDInputImg, 0, 0);
					m_rb0_First.setTag(R.id.radioGroupCommandInputPanel_First, aCMDInt);
					m_rb0_First.setTag(R.id.radioGroupCommandInputPanel_Second, aCMDString);
					m_rb0_First.setGravity(Gravity.CENTER);
				}
				
			
				if (i > 0) {// 0代表已经默认存在
					newindex = new RadioButton(mContext);
					newindex.setLayoutParams(m_rb0_Second.getLayoutParams());
					newindex.setButtonDrawable(android.R.color.transparent);
					{// 设置背景
						newindex.setBackgroundResource(R.drawable.selector_cad_input_panel_cmd);
					}
					newindex.setCompoundDrawablesWithIntrinsicBounds(0, aCMDInputImg, 0, 0);
					{
						int left = m_rb0_Second.getPaddingLeft();// left
						int top = m_rb0_Second.getPaddingTop();// top
						int right = m_rb0_Second.getPaddingRight();// right
						int bottom = m_rb0_Second.getPaddingBottom();// bottom
						newindex.setPadding(left, top, right, bottom);
					}
					newindex.setTag(R.id.radioGroupCommandInputPanel_First, aCMDInt);
					newindex.setTag(R.id.radioGroupCommandInputPanel_Second, aCMDString);
					newindex.setGravity(Gravity.CENTER);
					radioGroupCommandInputPanel_Second.addView(newindex);
				} else {
					m_rb0_Second.setButtonDrawable(android.R.color.transparent);
					{// 设置背景
						m_rb0_Second.setBackgroundResource(R.drawable.selector_cad_input_panel_cmd);
					}
					m_rb0_Second.setCompoundDrawablesWithIntrinsicBounds(0, aCMDInputImg, 0, 0);
					m_rb0_Second.setTag(R.id.radioGroupCommandInputPanel_First, aCMDInt);
					m_rb0_Second.setTag(R.id.radioGroupCommandInputPanel_Second, aCMDString);
					m_rb0_Second.setGravity(Gravity.CENTER);
				}

			}

			// Re-checks whether the new buttons fit beside the prompt text.
			countMessageTipsAndCommandButton();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ListView getCmdLayoutListView() {
		// Static accessors through instance for the layout and layer lists, so they require a
		// created activity.
		return (ListView)instance.findViewById(R.id.listViewLayout);
	}
	public static ListView getCmdLayerListView() {
		return (ListView)instance.findViewById(R.id.listViewLayer);
	}

	/**
	 * 设置模型空间
	 * @param _isModelSpace 是否模型空间
	 */
	public void setModelSpace(boolean _isModelSpace){
		// Stores the engine's space flag and refreshes the 2D/3D toolbar buttons at once.
		isModelSpace = _isModelSpace;
			showViewType2D_3D();
	}
	
	
	private boolean is3DDwgNow(){
		// Asks the engine each time rather than caching, since the active space or drawing can
		// change.
		return ApplicationStone.getInstance().getJNIMethodCall().is3DDwg();
	}
	
	private void reloadFile() {
        // Rolls back edits by sending CMD_UNDO 50 times instead of reopening the file, so at most
        // 50 steps are undone; the mode is then flipped.
        for (int i = 50; i > 0; i--) {
            ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_UNDO");
        }
		changeOpenModeUI(intCurrentOpenModeValue);
    }
	
	@Override
	protected void onDestroy() {
		try {
			// Only a loaded file has touch state and commands to reset; isloadOk is also set on
			// load failures so this still runs then.
			if (isloadOk) {
				m_MyCADView.setDowmPoint(false);// 重置触摸状态
				runCommandKeyWordCancel();
			}
			// The document is closed with the handle from WillLoadDocument before the view is
			// released, and the handle is then reset to 0.
			ApplicationStone.getInstance().getJNIMethodCall().CloseDocumented(m_iHelp);// 关闭文档
			JNIMethodCall.drawbuffer=null;
			m_MyCADView.releaseAll();
			m_MyCADView=null;
			m_iHelp = 0;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		// Removes the soft-keyboard observer registered in onCreate.
		InputKeyBoardTools.removeSoftKeyboardObserver(this, mOnGlobalLayoutListener);
	}

	/**
	 * 全屏操作
	 */
	private void fullscreenDone() {
		// Works only after loading. It disables editing, marks the view full-screen, swaps the
		// toolbars for the exit button, hides the view-mode toolbar and hides the system bars;
		// leaving full screen restores these through the exit button.
		try {
			if(!isloadOk)
				return;
			ApplicationStone.getInstance().getJNIMethodCall().SetEditable(false);// 设置不可编辑状态.
			if (m_MyCADView != null) {
				m_MyCADView.bFullScreen = true;// 全屏模式
			}
			isFullScreen = true;
			{// 设置界面状态
				((LinearLayout)findViewById(R.id.linearLayoutParentToolsBar)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.linearLayoutTopToolsBarRightToFullScreen)).setVisibility(View.VISIBLE);
				layoutMenusNew.setVisibility(View.GONE);
				StatusAndNavigationBarUtil.setFullScreen(this);// 全屏显示
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// In full screen the Menu key is consumed and does nothing.
			if (isFullScreen && keyCode == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			// Back hides the keyboard and cancels panel and keyword input before backDone decides
			// between leaving full screen and exiting.
			if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键操作
				InputKeyBoardTools.hideSoftInput(mContext, viewTopBack);
				runCommandInputPanelCancel();
				runCommandKeyWordCancel();
				backDone();
				return true;
			}else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {// 音量加键放大
				// Volume keys zoom around the screen centre, 1.2 in and 0.8 out; on 1080x1920 the
				// centre is (540, 960).
				float scale = 1.2F;
				int pointX = DeviceUtils.getScreenSizeWidth(mContext)/2;
				int pointY = DeviceUtils.getScreenSizeHeight(mContext)/2;
				ApplicationStone.getInstance().getJNIMethodCall().OnTouchZoomMessage(pointX, pointY, scale);
				return true;
			}else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {// 音量减键缩小
				float scale = 0.8F;
				int pointX = DeviceUtils.getScreenSizeWidth(mContext)/2;
				int pointY = DeviceUtils.getScreenSizeHeight(mContext)/2;
				ApplicationStone.getInstance().getJNIMethodCall().OnTouchZoomMessage(pointX, pointY, scale);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

        @Override
        public boolean onGenericMotionEvent(MotionEvent event) {
                // Check that the event came from a mouse / touchpad.
                if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                        // Only scroll events from pointer devices are handled; others go to the
                        // default handling.
                        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                                // Zoom around the screen center with the scroll wheel.
                                if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f){
                                  float scale = 0.8F;
                                  int pointX = DeviceUtils.getScreenSizeWidth(mContext)/2;
                                  int pointY = DeviceUtils.getScreenSizeHeight(mContext)/2;
                                  ApplicationStone.getInstance().getJNIMethodCall().OnTouchZoomMessage(pointX, pointY, scale);
                                }else {
                                  float scale = 1.25F;
                                  int pointX = DeviceUtils.getScreenSizeWidth(mContext)/2;
                                  int pointY = DeviceUtils.getScreenSizeHeight(mContext)/2;
                                  ApplicationStone.getInstance().getJNIMethodCall().OnTouchZoomMessage(pointX, pointY, scale);
                                }
                                return true;
                        }
                }
                // Pass any events not handled here back to the super class
                // implementation to get default processing.
                return super.onGenericMotionEvent(event);
        }

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {// 屏幕旋转时保护
		// Rotation re-checks whether the keyword buttons fit the new width, cancels the engine's
		// selection, and sends message 88 after 500 ms.
		super.onConfigurationChanged(newConfig);
		try {
			handlerMain.sendEmptyMessageDelayed(3333, 300);
			countMessageTipsAndCommandButton();
			ApplicationStone.getInstance().getJNIMethodCall().OnCancelSelect();
			handlerMain.sendEmptyMessageDelayed(88, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rejects unsupported file types at once (toast, isloadOk set, exit). Otherwise it logs the
	 * size in KB and hands the load to the engine wrapper, creating it first through
	 * onLooperPrepared if it does not exist yet.
	 */
	private void loadFile() {
		try {
			// 判断加载的文件类型;
			if (!ApplicationStone.getInstance().isSupportFileType_Dwg(
					m_OpenFilePath_Current)) {
				this.CAD_setUmengDataAnalysis("OPEN_FILE_ERROR");
				ToastUtils.showToastPublic(mContext.getResources().getString(
						R.string.cad_filetype_error));
				// isloadOk is set even on failure so onDestroy still resets touch state and
				// cancels commands.
				isloadOk = true;
				exit();
				return;
			}

			// 统计文件大小值;
			this.CAD_setUmengDataAnalysis("OPEN_SIZE_DRAWING", new Long(
					FileUtils.getFileSizeKB(m_OpenFilePath_Current, false))
					.intValue());

			// 异步线程加载图纸;
			ApplicationStone application = ApplicationStone.getInstance();
			CADJniWrap appJniWrap = application.getJNIMethodCall();

			if (appJniWrap == null) {
				// 循环调用机制的事件响应;
				application.m_LoopWrap.onLooperPrepared();
				appJniWrap = application.getJNIMethodCall();
			}
			// The wrapper runs this Runnable; the success branch posts its UI work to a
			// main-looper handler so views are touched only on the main thread.
			appJniWrap.packageCall(new Runnable() {
				@Override
				public void run() {
					// 打开文件;
					if (loadFileDelay()) {
						final boolean myBooleanIs3DDwg = ApplicationStone
								.getInstance().getJNIMethodCall().is3DDwg();
						// A Handler bound to the main looper, so the UI updates below run on the
						// main thread wherever packageCall runs the Runnable.
						Handler mHandlerFlag = new Handler(
								Looper.getMainLooper()) {
							@Override
							public void handleMessage(Message msg) {
								try {
									// 显示视图箭头工具栏;
									showViewType2D_3D();

									isloadOk = true;

									nowLoading = true;
									if (m_MyCADView != null) {
										m_MyCADView.postInvalidate();
									}

									// 显示字体缺失;
									String fileNameWidthPath = ApplicationStone
											.getInstance().getAppSamplePath()
											+ File.separator
											+ FileUtils
													.getFileName(m_OpenFilePath_Current);
									// Drawings outside the app's sample folder start the
									// missing-font, missing-reference and reference-error dialog
									// chain; sample drawings skip the font step and start at the
									// references.
									if (!FileUtils
											.isFileExist(fileNameWidthPath)) {
										showFontsLosts();
									} else {
										strFontsLostsShow = "";
										showXrefLosts();
									}

									// 显示操作引导界面;
									showGuidePage1();

									nowLoading = false;

									// 获取LUNITS的值;
									intPanelInch = ApplicationStone
											.getInstance().getJNIMethodCall()
											.GetSysVarInt("LUNITS");
									// LUNITS 3 or 4 sets booleanPannelTypeYZ for the measurement
									// panels.
									if (intPanelInch == 3
											|| intPanelInch == 4) {
										booleanPannelTypeYZ = true;
									} else {
										booleanPannelTypeYZ = false;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
						Message msg = new Message();
						msg.obj = myBooleanIs3DDwg;
						mHandlerFlag.sendMessage(msg);
					} else {
						// A failed load clears nowLoading, shows an error and exits; isloadOk is
						// set so onDestroy still cleans up.
						nowLoading = false;

						CADFilesActivity.this.CAD_setUmengDataAnalysis("OPEN_FILE_ERROR");
						ToastUtils.showToastPublic(mContext.getResources().getString(
								R.string.cad_openfile_error));

						isloadOk = true;
						exit();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing file gives a toast and false. Otherwise the file is recorded as recent, isNewFlag
	 * is set for a path that was not saved before, and the load runs with the file's permission
	 * value.
	 */
	private boolean loadFileDelay() {
		try {
			if (!FileUtils.isFileExist(m_OpenFilePath_Current)) {
				ToastUtils.showToastPublic(getString(R.string.cad_file_notexist)
						+ ":" + m_OpenFilePath_Current);
				isloadOk = true;
				return false;
			}

			// 记录最近打开的文件;
			ApplicationStone.getInstance().setRecentOpenFile(
					m_OpenFilePath_Current, openFileFromKey);

			// 是否是保存或另存为的图形;
			if (!ApplicationStone.getInstance().isFileSaveOrSaveAs(
					m_OpenFilePath_Current)) {
				isNewFlag = 1;
			}

			// 按文件权限打开图形;
			return openOCFFile(m_OpenFilePath_Current, isNewFlag,
					FileUtils.getFilePermission(m_OpenFilePath_Current));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * First step of the post-load dialog chain: fonts, then missing references, then reference
	 * errors; each dialog button calls the next step. Names are lowercased into a sorted set and
	 * only entries with a dot are kept, so "Simplex.shx\nsimplex.SHX\nTxt" becomes
	 * "simplex.shx\n".
	 */
	private void showFontsLosts() {
		try {
			if (strFontsLostsShow == null || "".equals(strFontsLostsShow)) {
				showXrefLosts();
				return;
			} else {
				mFontsLostsBuffer = new StringBuffer();
				Set<String> treeSet = new TreeSet<String>();
				String[] lostStrings = strFontsLostsShow.split("\n");
				for (String lostString : lostStrings) {
					treeSet.add(lostString.toLowerCase());// 英文转化为小写来做归类;
				}

				for (String str : treeSet) {
					if (str.contains(".")) {
						mFontsLostsBuffer.append(str + "\n");
					}
				}
				final String mBuffer = mFontsLostsBuffer.toString();
				// The dialog appears only when the font-warning setting is 1 and at least one name
				// is left after filtering; otherwise the chain moves straight to references.
				if (ApplicationStone.getInstance().getFontsShow() == 1) {// 提醒用户;
					if (TextUtils.isEmpty(mBuffer)) {
						showXrefLosts();
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								instance);
						dialog.setTitle(mContext.getResources().getString(
								R.string.cad_fonts_lost));
						dialog.setMessage(mBuffer);
						dialog.setPositiveButton(mContext.getResources()
								.getString(R.string.cad_edit_copy),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										ClipboardManagerUtils
												.setClipboardText(mContext,
														mBuffer);

										// Copy and Close both clear the font data, so a later
										// showFontsLosts call starts empty.
										strFontsLostsShow = "";
										mFontsLostsBuffer = null;
										treeSet.clear();

										ToastUtils.showToastPublic(getString(R.string.toast_copy_success));

										dialog.dismiss();

										showXrefLosts();
									}
								});
						dialog.setNegativeButton(
								getResources().getString(R.string.cad_close),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										strFontsLostsShow = "";
										mFontsLostsBuffer = null;
										treeSet.clear();
										dialog.dismiss();

										showXrefLosts();
									}
								});
						AlertDialog builder = dialog.create();
						builder.setCancelable(false);
						builder.show();

						// 反射找到包裹了title的mAlert可访问mAlert;
						Field mAlert;
						// Reads AlertDialog's private mAlert, mTitleView and mMessageView fields
						// to shrink title and message to 40% of their size and recolor the
						// message; for a 40 px title this gives 16 px. A missing field is caught
						// and the dialog keeps its default style.
						try {
							mAlert = AlertDialog.class
									.getDeclaredField("mAlert");
							mAlert.setAccessible(true);
							Object mAlertController = mAlert.get(builder);
							Field mTitle = mAlertController.getClass()
									.getDeclaredField("mTitleView");
							mTitle.setAccessible(true);
							// 获得title的TextView的对象;
							TextView mTitleView = (TextView) mTitle
									.get(mAlertController);
							// 设字体的大小;
							float height = mTitleView.getTextSize();
							mTitleView.setTextSize(height * 0.4f);

							Field mMessage = mAlertController.getClass()
									.getDeclaredField("mMessageView");
							mMessage.setAccessible(true);
							TextView mMessageView = (TextView) mMessage
									.get(mAlertController);

							mMessageView.setTextColor(ViewUtils.getColor(
									mContext,
									R.color.gstar_text_color_black_title));
							// 设字体的大小;
							float msgHeight = mMessageView.getTextSize();
							mMessageView.setTextSize(msgHeight * 0.4f);

						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						}
					}
				} else {
					showXrefLosts();
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows missing external references; Ignore moves on to reference errors, Close leaves the
	 * activity. Without missing references it goes straight to showXrefError.
	 */
	private void showXrefLosts() {
		try {
			if (!TextUtils.isEmpty(strXrefLostsShow)) {
				// Builds the text as: tips line, file-name label with the list, then a blank line
				// and the second tips line.
				strXrefLostsShow = mContext.getResources().getString(
						R.string.cad_export_filename)
						+ "：\n" + strXrefLostsShow;
				strXrefLostsShow = mContext.getResources().getString(
						R.string.cad_cmd_xref_losts_tips)
						+ "\n"
						+ strXrefLostsShow;
				strXrefLostsShow = strXrefLostsShow
						+ "\n\n"
						+ mContext.getResources().getString(
								R.string.cad_cmd_xref_losts_tips2);
				AlertDialog.Builder dialog = new AlertDialog.Builder(instance);
				dialog.setTitle(mContext.getResources().getString(
						R.string.public_prompt));
				dialog.setMessage(strXrefLostsShow);
				dialog.setPositiveButton(mContext.getResources().getString(
						R.string.public_ignore),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clears the text before moving on so the same list is not shown
								// twice.
								strXrefLostsShow = "";
								dialog.dismiss();

								showXrefError();
							}
						});
				dialog.setNegativeButton(
						getResources().getString(R.string.cad_close),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Closing here exits the activity, not only the dialog.
								strXrefLostsShow = "";
								dialog.dismiss();
								exit();
							}
						});
				AlertDialog builder = dialog.create();
				builder.setCancelable(false);
				builder.show();

				// 反射找到包裹了title的mAlert可访问mAlert;
				Field mAlert;
				// Same reflective text-size and color adjustment as the font dialog.
				try {
					mAlert = AlertDialog.class.getDeclaredField("mAlert");
					mAlert.setAccessible(true);
					Object mAlertController = mAlert.get(builder);
					Field mTitle = mAlertController.getClass()
							.getDeclaredField("mTitleView");
					mTitle.setAccessible(true);
					// 获得title的TextView的对象;
					TextView mTitleView = (TextView) mTitle
							.get(mAlertController);
					// 设字体的大小;
					float height = mTitleView.getTextSize();
					mTitleView.setTextSize(height * 0.4f);

					Field mMessage = mAlertController.getClass()
							.getDeclaredField("mMessageView");
					mMessage.setAccessible(true);
					TextView mMessageView = (TextView) mMessage
							.get(mAlertController);

					mMessageView.setTextColor(ViewUtils.getColor(mContext,
							R.color.gstar_text_color_black_title));
					// 设字体的大小;
					float msgHeight = mMessageView.getTextSize();
					mMessageView.setTextSize(msgHeight * 0.4f);

				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			} else {
				showXrefError();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Last step of the chain; Ignore only dismisses, Close exits the activity.
	 */
	private void showXrefError() {
		try {
			// The error list is wrapped with the file-name label and the error tips line, in that
			// order.
			if (!TextUtils.isEmpty(strXrefErrorShow)) {
				strXrefErrorShow = mContext.getResources().getString(
						R.string.cad_export_filename)
						+ "：\n" + strXrefErrorShow;
				strXrefErrorShow = mContext.getResources().getString(
						R.string.cad_cmd_xref_error_tips)
						+ "\n"
						+ strXrefErrorShow;
				AlertDialog.Builder dialog = new AlertDialog.Builder(instance);
				dialog.setTitle(mContext.getResources().getString(
						R.string.public_prompt));
				dialog.setMessage(strXrefErrorShow);
				dialog.setPositiveButton(mContext.getResources().getString(
						R.string.public_ignore),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								strXrefErrorShow = "";
								dialog.dismiss();
							}
						});
				dialog.setNegativeButton(
						getResources().getString(R.string.cad_close),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								strXrefErrorShow = "";
								dialog.dismiss();
								exit();
							}
						});
				AlertDialog builder = dialog.create();
				builder.setCancelable(false);
				builder.show();

				// 反射找到包裹了title的mAlert可访问mAlert;
				Field mAlert;
				try {
					mAlert = AlertDialog.class.getDeclaredField("mAlert");
					mAlert.setAccessible(true);
					Object mAlertController = mAlert.get(builder);
					Field mTitle = mAlertController.getClass()
							.getDeclaredField("mTitleView");
					mTitle.setAccessible(true);
					// 获得title的TextView的对象;
					TextView mTitleView = (TextView) mTitle
							.get(mAlertController);
					// 设字体的大小;
					float height = mTitleView.getTextSize();
					mTitleView.setTextSize(height * 0.4f);

					Field mMessage = mAlertController.getClass()
							.getDeclaredField("mMessageView");
					mMessage.setAccessible(true);
					TextView mMessageView = (TextView) mMessage
							.get(mAlertController);

					mMessageView.setTextColor(ViewUtils.getColor(mContext,
							R.color.gstar_text_color_black_title));
					// 设字体的大小;
					float msgHeight = mMessageView.getTextSize();
					mMessageView.setTextSize(msgHeight * 0.4f);

				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	private void showDialogForOutOpen() {
		try {
			// The app-wide modified flag, set by hideToolbar while a command ran, decides between
			// the save-or-discard dialog and a simple open confirmation.
			if (ApplicationStone.getInstance().getOutOpenFileIsModify() == 1) {
				showDialogForOutOpenEdit_Yes();
			} else {
				showDialogForOutOpenEdit_No();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 菜单栏选项（更多）菜单;
	 */
	private void showTopMenusPopupWindow(View anchor) {
		// Builds the popup once and reuses it; its width is half the shorter screen side (1080
		// gives 540). File info is hidden for a new, never-saved ".new.dwg" file, and settings are
		// hidden for 3D drawings.
		try {
			CADFilesActivity.this.CAD_setUmengDataAnalysis("CALL_MORE");

			if (popupWindowTopMenus == null) {
				popupWindow_TopMenus = View.inflate(mContext,
						R.layout.cadmain_popupwindow_top_menus, null);
				popupWindowTopMenus = new PopupWindow(popupWindow_TopMenus);

				// 宽度;
				int width = DeviceUtils.getScreenSizeMin(mContext) / 2;
				popupWindowTopMenus.setWidth(width);
				// 高度;
				popupWindowTopMenus.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindowTopMenus.setFocusable(true);
				popupWindowTopMenus.setTouchable(true);
				popupWindowTopMenus.setOutsideTouchable(false);
				popupWindowTopMenus.setBackgroundDrawable(new BitmapDrawable());
				// 设置进出动画;
				popupWindowTopMenus.setAnimationStyle(android.R.anim.fade_in);
				popupWindowTopMenus
						.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popupWindowTopMenus
						.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

				// 设置监听;
				// 属性;
				popupWindow_TopMenus.findViewById(R.id.textViewMenusFileInfo)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindowTopMenus.dismiss();

								// 命令开启;
								CADFilesActivity.this
										.CAD_setUmengDataAnalysis("CALL_FILEINFORMATION");

								Intent intent = new Intent(mContext,
										FileDetailActivity.class);
								// File details get the source key, the current path and read
								// status true, with request code 109.
								intent.putExtra("extra_file_from_key",
										openFileFromKey);
								// 文件路径;
								intent.putExtra("extra_file_detail_path",
										m_OpenFilePath_Current);
								intent.putExtra("extra_file_detail_read_status",
										true);
								CADFilesActivity.this.startActivityForResult(
										intent, 109);
							}
						});
				// 帮助;
				popupWindow_TopMenus.findViewById(R.id.textViewMenusHelp)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindowTopMenus.dismiss();

								// 命令开启;
								CADFilesActivity.this
										.CAD_setUmengDataAnalysis("CALL_CMD_EDITMODE_HELP");

								helpDone();
							}
						});

				// 历史命令;
				popupWindow_TopMenus.findViewById(R.id.textViewMenusHistory)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindowTopMenus.dismiss();

								// 命令开启;
								CADFilesActivity.this
										.CAD_setUmengDataAnalysis("CALL_CMD_EDITMODE_HISTORY");

								historyDone(false);
							}
						});

				// 设置;
				popupWindow_TopMenus.findViewById(R.id.textViewMenusSetting)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindowTopMenus.dismiss();

								// 结束所有命令;
								runCommandInputPanelCancel();
								runCommandKeyWordCancel();

								hideToolbar();

								Intent intent = new Intent(mContext,
										AppSettingActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("extra_screen_mode", true);
								intent.putExtra("extra_open_mode",
										intCurrentOpenModeValue);
								startActivityForResult(intent, 444);
							}
						});
			}

			// All three conditions are required: a new file, not yet saved in this activity, whose
			// name ends with ".new.dwg".
			if (isNewFile && boolFileStatusEdit == false
					&& FileUtils.getFileName(m_OpenFilePath_Current).endsWith(".new.dwg")) {
				popupWindow_TopMenus.findViewById(R.id.textViewMenusFileInfo)
						.setVisibility(View.GONE);
			} else {
				popupWindow_TopMenus.findViewById(R.id.textViewMenusFileInfo)
						.setVisibility(View.VISIBLE);
			}

			// 3D图纸时隐藏设置;
			if (is3DDwgNow()) {
				popupWindow_TopMenus.findViewById(R.id.textViewMenusSetting)
						.setVisibility(View.GONE);
			} else {
				popupWindow_TopMenus.findViewById(R.id.textViewMenusSetting)
						.setVisibility(View.VISIBLE);
			}

			// 监听整个View事件;
			popupWindow_TopMenus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 关闭弹出窗口;
					if (popupWindowTopMenus != null) {
						popupWindowTopMenus.dismiss();
					}
				}
			});

			// 最后，显示POPUPWINDOW;
			popupWindowTopMenus.showAsDropDown(anchor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * PopupWindow弹出窗口选择某种编辑颜色;
	 */
	private void showEditColorPopupWindow(View anchor) {
		// Built once and reused. With background 0 the black button is hidden and white shown;
		// with any other value the reverse, toggling white's padding view but not black's.
		try {
			if (popupWindowEditColor == null) {
				popupWindow_EditColor = View.inflate(mContext,
						R.layout.cadmain_popupwindow_edit_color, null);
				popupWindowEditColor = new PopupWindow(popupWindow_EditColor);

				// 宽度;
				int width = DeviceUtils.getScreenSizeMin(mContext) / 2;
				popupWindowEditColor.setWidth(width);
				// 高度;
				popupWindowEditColor.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindowEditColor.setFocusable(true);
				popupWindowEditColor.setTouchable(true);
				popupWindowEditColor.setOutsideTouchable(false);
				popupWindowEditColor.setBackgroundDrawable(new BitmapDrawable());
				// 设置进出动画;
				popupWindowEditColor.setAnimationStyle(android.R.anim.fade_in);
				popupWindowEditColor
						.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popupWindowEditColor
						.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

				// 设置监听;
				// 红;
				popupWindow_EditColor.findViewById(R.id.buttonColor_red)
						.setOnClickListener(myClickColor);
				// 黄;
				popupWindow_EditColor.findViewById(R.id.buttonColor_yellow)
						.setOnClickListener(myClickColor);
				// 绿;
				popupWindow_EditColor.findViewById(R.id.buttonColor_green)
						.setOnClickListener(myClickColor);
				// 青;
				popupWindow_EditColor.findViewById(R.id.buttonColor_cyan)
						.setOnClickListener(myClickColor);
				// 蓝;
				popupWindow_EditColor.findViewById(R.id.buttonColor_blue)
						.setOnClickListener(myClickColor);
				// 紫;
				popupWindow_EditColor.findViewById(R.id.buttonColor_purple)
						.setOnClickListener(myClickColor);
				// 白;
				popupWindow_EditColor.findViewById(R.id.buttonColor_white)
						.setOnClickListener(myClickColor);
				// 黑;
				popupWindow_EditColor.findViewById(R.id.buttonColor_black)
						.setOnClickListener(myClickColor);
			}

			// 调整适合的背景色;
			if (ApplicationStone.getInstance().getBackgroundColor() == 0) {
				popupWindow_EditColor.findViewById(R.id.buttonColor_black)
						.setVisibility(View.GONE);
				popupWindow_EditColor.findViewById(R.id.buttonColor_white)
						.setVisibility(View.VISIBLE);
				popupWindow_EditColor.findViewById(
						R.id.buttonColor_white_padding).setVisibility(
						View.VISIBLE);
			} else {
				popupWindow_EditColor.findViewById(R.id.buttonColor_black)
						.setVisibility(View.VISIBLE);
				popupWindow_EditColor.findViewById(R.id.buttonColor_white)
						.setVisibility(View.GONE);
				popupWindow_EditColor.findViewById(
						R.id.buttonColor_white_padding).setVisibility(
						View.GONE);
			}

			// 监听整个View事件;
			popupWindow_EditColor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 关闭弹出窗口;
					if (popupWindowEditColor != null) {
						popupWindowEditColor.dismiss();
					}
				}
			});

			// 最后，显示POPUPWINDOW;
			popupWindowEditColor
					.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    /**
     * Counts touches and sets the static boolKeyboardShown on every second one, then starts
     * counting again; touches 1 and 2 set it, 3 and 4 set it again.
     */
    class EditTestOnTouchListener implements View.OnTouchListener {

        int touch_flag = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            touch_flag++;
            if (touch_flag == 2) {
                touch_flag = 0;
                CADFilesActivity.boolKeyboardShown = true;
            }

            // Returns false so the touched view still handles the event normally.
            return false;
        }

    }


    //region 修改文件，是否保存
    private void showDialogForOutOpenEdit_Yes() {
        // Save runs saveDialog, and the save result then opens the requested file when its path
        // differs. Don't-save clears the history, makes the requested path current, resets the
        // modified flag and loads it. Cancel keeps the current file.
        final MikyouCommonDialog dialog = new MikyouCommonDialog(CADFilesActivity.this, R.layout.dialog_custom_vertical_button, mContext.getString(R.string.cad_open_newfile_title), false);
        Button btnSaveYes = (Button) dialog.getDialogView().findViewById(R.id.dialog_button1);
        btnSaveYes.setText(mContext.getString(R.string.cad_open_newfile_save_yes));
        dialog.getDialogView().findViewById(R.id.dialog_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                saveDialog();
            }
        });

        Button btnSaveNo = (Button) dialog.getDialogView().findViewById(R.id.dialog_button2);
        btnSaveNo.setText(mContext.getString(R.string.cad_open_newfile_save_no));
        dialog.getDialogView().findViewById(R.id.dialog_button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();

                if (!"".equals(strTipsMessageValue)) {
                    strTipsMessageValue = "";
                }

                // The requested path comes from the source of the last open request: outside opens
                // use m_OpenFilePath_OutApp, inside opens m_OpenFilePath_InApp.
                if (!isAppInOrOut) {//out app
                    m_OpenFilePath_Current = m_OpenFilePath_OutApp;
                } else {//inside app
                    m_OpenFilePath_Current = m_OpenFilePath_InApp;
                }

                // Reset before loading so the new file does not start marked as modified.
                ApplicationStone.getInstance().setOutOpenFileIsModify(0);
                loadFileOutApp();
            }
        });

        Button btnSaveCancel = (Button) dialog.getDialogView().findViewById(R.id.dialog_button3);
        btnSaveCancel.setText(mContext.getString(R.string.cancel));
        dialog.getDialogView().findViewById(R.id.dialog_button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        dialog.showDialog();
    }

    //文件未修改
    private void showDialogForOutOpenEdit_No() {


        // Shown when the current file is not marked modified; Open switches to the requested path
        // and loads it, Cancel keeps the current file.
        new MikyouCommonDialog(mContext, mContext.getString(R.string.cad_open_newfile_title), ""
                , mContext.getString(R.string.open), mContext.getString(R.string.cancel), false, true)
                .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

                    @Override
                    public void dialogPositiveListener(View v, DialogInterface dialog, int which) {

                        if (!"".equals(strTipsMessageValue)) {
                            strTipsMessageValue = "";
                        }

                        if (!isAppInOrOut) {//out app
                            m_OpenFilePath_Current = m_OpenFilePath_OutApp;
                        } else {//inside app
                            m_OpenFilePath_Current = m_OpenFilePath_InApp;
                        }

                        loadFileOutApp();
                    }

                    @Override
                    public void dialogNegativeListener(View v, DialogInterface dialog, int which) {

                    }
                }).showDialog();


    }


    /**
     * 结束当前命令和全屏后打开文件
     */
    private void loadFileOutApp() {
        // Clears keyboard, panel and keyword input, then either ends the touch command or leaves
        // full screen through the exit button handler, and finally loads m_OpenFilePath_Current
        // whatever its source.
        InputKeyBoardTools.hideSoftInput(mContext, viewTopBack);
        runCommandInputPanelCancel();
        runCommandKeyWordCancel();
        // The full-screen branch never calls comdEndDo. It leaves full screen as the exit button
        // does: edit rights from the open mode, the normal toolbars and the system bars come back.
        if (!isFullScreen) {
            comdEndDo();
        } else {
            myClickTopBar.onClick(viewTopExitScreen);
        }
        loadFile();
    }

    //endregion


    /**
     * 新的Intent到达时重新读取文件路径并显示打开方式
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is needed because getShowModeFilePath reads getIntent(); showOpenMode then
        // reopens in view mode, and getCADFilePath compares the new path with the current one to
        // decide whether to ask first.
        super.onNewIntent(intent);
        setIntent(intent);

        LogUtils.d("",">>>>>>>>>>>>>>>>>onNewIntent"+intent);

        getShowModeFilePath();
        showOpenMode();

    }


    public void comdEndDo() {
        try {
            // Touch state is reset only when no engine command is running, so an active command
            // keeps its pending points.
            if (!ApplicationStone.getInstance().getJNIMethodCall().hasCommandExecutingNow()) {
                m_MyCADView.setDowmPoint(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wires every panel to the shared listener and sizes the panel container once, on its first
     * pre-draw, when screen size can be read.
     */
    private void initInputPanelView() {
        viewInputPanelShow = findViewById(R.id.viewInputPanelShow);
        viewInputPanelMeasureArea = (CADInputPanelMeasureArea) findViewById(R.id.viewInputPanelMeasureArea);
        viewInputPanelMeasureLength = (CADInputPanelMeasureLength) findViewById(R.id.viewInputPanelMeasureLength);
        viewInputPanelMeasureCoord = (CADInputPanelMeasureCoord) findViewById(R.id.viewInputPanelMeasureCoord);
        viewInputPanelMeasureLine = (CADInputPanelMeasureLine) findViewById(R.id.viewInputPanelMeasureLine);
        viewInputPanelMeasureArc = (CADInputPanelMeasureArc) findViewById(R.id.viewInputPanelMeasureArc);
        viewInputPanelMeasureCircle = (CADInputPanelMeasureCircle) findViewById(R.id.viewInputPanelMeasureCircle);
        viewInputPanelMeasurePLine = (CADInputPanelMeasurePLine) findViewById(R.id.viewInputPanelMeasurePLine);
        viewInputPanelMeasureAngle = (CADInputPanelMeasureAngle) findViewById(R.id.viewInputPanelMeasureAngle);

        viewInputPanelMeasureArea.setOnPanelClickListener(onCADInputPanelClick);
        viewInputPanelMeasureLength.setOnPanelClickListener(onCADInputPanelClick);
        viewInputPanelMeasureCoord.setOnPanelClickListener(onCADInputPanelClick);
        viewInputPanelMeasureLine.setOnPanelClickListener(onCADInputPanelClick);
        viewInputPanelMeasureArc.setOnPanelClickListener(onCADInputPanelClick);
        viewInputPanelMeasureCircle.setOnPanelClickListener(onCADInputPanelClick);
        viewInputPanelMeasurePLine.setOnPanelClickListener(onCADInputPanelClick);
        viewInputPanelMeasureAngle.setOnPanelClickListener(onCADInputPanelClick);

        //准确获取宽度和高度
        viewInputPanelShow.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so the sizing runs only once; returning true
                // lets the frame draw.
                viewInputPanelShow.getViewTreeObserver().removeOnPreDrawListener(this);
                setInputPanelSize();
                return true;
            }
        });


    }


    /**
     * 设置Panel的大小
     */
    private void setInputPanelSize() {
        // Width is the shorter screen side times the tablet or phone factor from InputPanelUtils;
        // on 1080x1920 the base is 1080. Height is left as laid out.
        ViewGroup.LayoutParams lp = viewInputPanelShow.getLayoutParams();
        if (lp != null) {
            int w = DeviceUtils.getScreenSizeWidth(ApplicationStone.getInstance());
            int h = DeviceUtils.getScreenSizeHeight(ApplicationStone.getInstance());
            int min = Math.min(w, h);
            if (DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {
                //平板
                lp.width = (int) (min * InputPanelUtils.PANELSIZE_WIDTH_PAD);
            } else {
                //手机
                lp.width = (int) (min * InputPanelUtils.PANELSIZE_WIDTH_PHONE);
            }
            viewInputPanelShow.setLayoutParams(lp);
        }
    }

    /**
     * 隐藏最后显示的Panel
     */
    private void hideInputPanelAll() {
        // Despite the name, only the most recently pushed panel is hidden and popped; earlier
        // entries stay in the list.
        if (listViewInputPanle != null && listViewInputPanle.size() > 0) {
            int temp = listViewInputPanle.size() - 1;
            listViewInputPanle.get(temp).setVisibility(View.GONE);
            listViewInputPanle.remove(temp);
        }
    }

    /**
     * 画布回调通知
     */
    public void showInputPanelStatus(int commpanel, double[] pData, int bPt3) {

        String TAG = "InputPanel";
        String strPanelTitle = "面板信息";
        // The low type bits choose the panel; the kPanelNoBaseAng bit is passed on to the length,
        // line and arc panels.
        int type = OCS_CMD_PANEL.kPanelTypeMask.toInt() & commpanel;
        int nobaseang = OCS_CMD_PANEL.kPanelNoBaseAng.toInt() & commpanel;
        OCS_CMD_PANEL ocs_cmd_panel = OCS_CMD_PANEL.covertEnum(type);
        boolean boolHidePanel = false;
        // The input format and units are re-read on every callback, so panels follow changes made
        // through onChange or the drawing.
        intPanelFormat = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("DYNPIFORMAT");


        intPanelInch = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("LUNITS");

        if (intPanelInch != 3 && intPanelInch != 4) {
            booleanPannelTypeYZ = false;
        } else {
            booleanPannelTypeYZ = true;
        }

        currentViewInputPanle = null;
        if ((OCS_CMD_PANEL.kPanelNoReg.toInt() & commpanel) != 0) {
            boolkPanelNoReg = true;
        } else {
            boolkPanelNoReg = false;
        }

        if ((OCS_CMD_PANEL.kPanelPending.toInt() & commpanel) != 0) {
            boolkPanelPending = true;
        } else {
            boolkPanelPending = false;
        }

        // Decimal input is forced whenever LUNITS is not 3 or 4; for example LUNITS 2 gives
        // decimal even without the kPanelDecimal bit.
        if ((OCS_CMD_PANEL.kPanelDecimal.toInt() & commpanel) != 0 || (intPanelInch != 3 && intPanelInch != 4)) {
            boolkPanelDecimal = true;
        } else {
            boolkPanelDecimal = false;
        }

        // A type with no matching enum value leaves every panel as it is.
        if (ocs_cmd_panel != null) {
            switch (ocs_cmd_panel) {
                case kPanelNone: {

                    strPanelTitle = "隐藏面板";

                    boolHidePanel = true;
                }
                break;
                case kPanelLength: {
                    strPanelTitle = "测量长度功能面板";
                    currentViewInputPanle = viewInputPanelMeasureLength;
                    viewInputPanelMeasureLength.getInputPanelData(intPanelInch, pData, bPt3, nobaseang);
                }
                break;
                case kPanelLength1: {
                    strPanelTitle = "测量长度功能面板";
                    currentViewInputPanle = viewInputPanelMeasureLength;
                    viewInputPanelMeasureLength.getInputPanelData1(intPanelInch, pData, bPt3, nobaseang);
                }
                break;
                case kPanelCoord: {
                    strPanelTitle = "测量单点坐标功能面板";
                    currentViewInputPanle = viewInputPanelMeasureCoord;
                    viewInputPanelMeasureCoord.getInputPanelData(intPanelInch, pData, bPt3);
                }
                break;
                case kPanelArea1: {
                    strPanelTitle = "测量面积功能面板1";
                    currentViewInputPanle = viewInputPanelMeasureArea;
                    viewInputPanelMeasureArea.getInputPanelData(intPanelInch, pData, bPt3, 1);
                }
                break;
                case kPanelArea2: {
                    strPanelTitle = "测量面积功能面板2";
                    currentViewInputPanle = viewInputPanelMeasureArea;
                    viewInputPanelMeasureArea.getInputPanelData(intPanelInch, pData, bPt3, 2);
                }
                break;
                case kPanelArea3: {
                    strPanelTitle = "测量面积功能面板3";
                    currentViewInputPanle = viewInputPanelMeasureArea;
                    viewInputPanelMeasureArea.getInputPanelData(intPanelInch, pData, bPt3, 3);
                }
                break;
                case kPanelMeasureLine: {
                    strPanelTitle = "测直线功能面板";
                    currentViewInputPanle = viewInputPanelMeasureLine;
                    viewInputPanelMeasureLine.getInputPanelData(intPanelInch, pData, bPt3, nobaseang);
                }
                break;
                case kPanelMeasureArc: {
                    strPanelTitle = "测圆弧功能面板";
                    currentViewInputPanle = viewInputPanelMeasureArc;
                    viewInputPanelMeasureArc.getInputPanelData(intPanelInch, pData, bPt3, nobaseang);
                }
                break;
                case kPanelMeasureCircle: {
                    strPanelTitle = "测圆功能面板";
                    currentViewInputPanle = viewInputPanelMeasureCircle;
                    viewInputPanelMeasureCircle.getInputPanelData(intPanelInch, pData, bPt3);
                }
                break;
                case kPanelMeasurePline: {
                    strPanelTitle = "测多段线功能面板";
                    currentViewInputPanle = viewInputPanelMeasurePLine;
                    viewInputPanelMeasurePLine.getInputPanelData(intPanelInch, pData, bPt3);
                }
                break;
                case kPanelMeasureAngle: {
                    strPanelTitle = "测角度功能面板";
                    currentViewInputPanle = viewInputPanelMeasureAngle;
                    viewInputPanelMeasureAngle.getInputPanelData(intPanelInch, pData, bPt3);
                }
                break;
                default:
                    break;
            }
            LogUtils.d("", TAG + "=" + type + strPanelTitle + pData.toString());

            // kPanelNone hides the last panel, restores the edit-item row to its remembered state
            // and brings the mode's toolbar back.
            if (boolHidePanel) {
                //隐藏面板
                hideInputPanelAll();

                showcmdTableEditItem(boolEditToosShow);

                dealWithInputPanelTools(true);


            } else {
                // 显示面板
                viewInputPanelShow.setVisibility(View.VISIBLE);
                viewInputPanelShow.bringToFront();

                // Showing a panel hides every toolbar, makes the panel visible, pushes it onto the
                // stack and brings it to the front.
                if (currentViewInputPanle != null) {

                    //去掉相关的内容
                    dealWithInputPanelTools(false);

                    if (currentViewInputPanle.getVisibility() != View.VISIBLE) {
                        currentViewInputPanle.setVisibility(View.VISIBLE);
                    }
                    listViewInputPanle.add(currentViewInputPanle);
                    currentViewInputPanle.bringToFront();

                    // 长度到坐标之间的面板不向画布发送大小
                    if (type < OCS_CMD_PANEL.kPanelLength.toInt() || type > OCS_CMD_PANEL.kPanelCoord.toInt()) {
                        getInputPanelSize2SO(currentViewInputPanle);
                    }

                }
            }


        }
    }


    /**
     * 面板的时候，处理相关的事项
     */
    private void dealWithInputPanelTools(boolean boolShowTool) {

        // Showing tools restores the current mode's toolbar (view: layoutMenusNew, edit:
        // cmdTableMainMenus); hiding them makes every toolbar and the edit-item row invisible in
        // both modes.
        if (intCurrentOpenModeValue == 0) {
            if (boolShowTool) {
                cmdTableMainMenus.setVisibility(View.INVISIBLE);
                layoutMenusNew.setVisibility(View.VISIBLE);
                layoutMenusNew.bringToFront();

            } else {
                cmdTableMainMenus.setVisibility(View.INVISIBLE);
                layoutMenusNew.setVisibility(View.INVISIBLE);
                cmdTableEditItemList.setVisibility(View.INVISIBLE);
            }
        } else {
            if (boolShowTool) {
                layoutMenusNew.setVisibility(View.INVISIBLE);
                cmdTableMainMenus.setVisibility(View.VISIBLE);
                cmdTableMainMenus.bringToFront();
            } else {
                cmdTableMainMenus.setVisibility(View.INVISIBLE);
                layoutMenusNew.setVisibility(View.INVISIBLE);
                cmdTableEditItemList.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 测量面板的像素大小发送给画布
     */
    public void getInputPanelSize2SO(View viewInputPanel) {

        if (viewInputPanel != null) {
            // Measuring with UNSPECIFIED specs gives the panel's natural size, even before it has
            // been laid out.
            viewInputPanel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int mHeight = viewInputPanel.getMeasuredHeight();
            int mWidth = viewInputPanel.getMeasuredWidth();

            double[] data = {mWidth, mHeight};

            LogUtils.d("", "InputPanel=" + String.format("w=%d h=%d", mWidth, mHeight));
            // Sends the size as two doubles with kPanelPopup; a 600x400 panel sends {600.0, 400.0}
            // with count 2.
            ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelPopup.toInt(), data, 2);
        }

    }


    public void showGuidePage1() {
    }


    private void showSimulatedMouse() {

        // Once the user has confirmed the hint, the dialog never shows again.
        if (AppSharedPreferences.getInstance().getAppSimulatedMouseFirstUser()) {
            return;
        }
        try {
            CustomDialogMouse.Builder builder = new CustomDialogMouse.Builder(mContext);
            builder.setTitle("");
            // OK stores the confirmation and clears the pending flag; Cancel opens the
            // simulated-mouse help page without storing it, so onResume shows the dialog again.
            builder.setPositiveButton(instance.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    AppSharedPreferences.getInstance().setAppSimulatedMouseFirstUser(true);
                    boolSimulatedMouseShow = false;

                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(mContext.getResources().getString(R.string.cancel),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(mContext, AppHelpActivity.class);
                            intent.putExtra("htmlpath", mContext.getResources().getString(R.string.CAD_Help_SimulatedMouse));
                            startActivity(intent);
                        }
                    });

            builder.create().show();


            // Marks the dialog as shown so onResume can show it again until it is confirmed.
            boolSimulatedMouseShow = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setEvnetOpenFileChange(boolean boolValue) {
        try {
            // Posts the edited flag under event code 1118481; exit calls this for inside opens
            // before finishing.
            EventBusUtils.sendEvent(new EventBusData<>(1118481, boolValue));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 广告数据更新时缓存图纸页广告图片
     *
     * @param data
     */
    @Override
    protected void onReceiveEvent(EventBusData data) {

        // When ad slot "8" data is updated and may show, its first image is cached so the exit
        // dialog's cache check in showDialogBackToEdit_No can succeed.
        if(data.getCode()== 2237183 && data.getData().toString().equalsIgnoreCase("8")){
            AppAdDetail adDetail= AppSharedPreferences.getInstance().getAdData_Drawing();
            if(AppSharedPreferences.getInstance().checkAdDataShow("8")&& adDetail !=null&& !TextUtils.isEmpty((String) adDetail.getApi().get(0))){
                    GlideUtils.setCacheImageFile(mContext,(String) adDetail.getApi().get(0));
            }
        }
    }


    /**
     * 返回true以接收onReceiveEvent
     *
     * @return
     */
    @Override
    protected boolean isRegisterEventBus() {
        // Returning true lets the base activity deliver events to onReceiveEvent.
        return true;
    }
}
