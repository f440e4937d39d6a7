package com.stone.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.rensabex.MyCADView;
import com.rensabex.view.CADRoundProgressView;
import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialog;
import com.stone.tools.DateUtils;
import com.stone.tools.InputKeyBoardTools;
import com.umeng.analytics.MobclickAgent;
import java.util.Date;

public class CADFilesActivity extends BaseActivity implements InputKeyBoardTools.OnSoftKeyboardChangeListener {
	public static CADFilesActivity instance;
	private Context mContext;
	public MyCADView m_MyCADView;
	public String m_OpenFilePath_OutApp = ""; //c++ 引擎接受本地app文件名称
	public String m_OpenFilePath_InApp = ""; //c++ 引擎接受本地app文件名称
	public String m_OpenFilePath_Current = ""; //当前Opne的文件路径
	public boolean isAppInOrOut = false;

	//Menus
	private View viewTopBack,viewTopSave;
	private View viewTopUndo,viewTopRedo,viewTopFitScreen;
	private View viewTopFullScreen,viewTopMenusShow;
	private ImageButton viewTopExitScreen;

	private TextView textViewTipsMessageValue = null;
	private RadioGroup radioGroupCommandInputPanel_First = null;
	private RadioButton m_rb0_First = null;
	private RadioGroup radioGroupCommandInputPanel_Second = null;
	private RadioButton m_rb0_Second = null;

	public boolean boolFileStatusEdit = false;
	/********************关于进度条*********************************/
	public View layoutProgressBar = null;
	public CADRoundProgressView mRoundProgressBar = null;
	public ImageView mainPromptProgressLeft = null;
	public ImageView mainPromptProgressRight = null;
	public Button progressBarClose = null;
	public Dialog progressDialog = null;
	public boolean nowLoading = false; //当前正在加载中...
	/*********************************************************/

	public int intCurrentOpenModeValue = 1; //0查看模式   1编辑模式
	private CustomDialog openModeShowDialog = null;

	/***************************底部命令操作菜单*********************************/
	private View cmdTableMainMenus = null;private static View cmdTableEditItemList;
	private View cmdTableLayer = null;
	private View cmdTableMeasure = null;
	private View cmdTableColorItem = null;
	private View cmdTableView = null;private View cmdTableView3D = null;
	private View cmdTableLayoutItem = null;//布局工具菜单
	public static View layoutMenusNew;

	/***************************底部命令操作菜单*********************************/

	//模拟鼠标
	private boolean boolSimulatedMouseShow = false;
	/**
	 * 查看模式菜单初始化
	 */
	private void initToolsMenus_Look() {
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
		try {
			ApplicationStone.getInstance().setBackgroundColor(vlueColor);
			// Values 1 and 2 give the same button state. Any other value changes no buttons but is
			// still passed to the engine.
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

			// The view's background takes the colour the engine reports after SetBgColor, not
			// vlueColor itself, so the two always agree.
			ApplicationStone.getInstance().getJNIMethodCall().SetBgColor(vlueColor);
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
		try {
			// Any dialog still showing is dismissed first, so repeated calls never stack dialogs.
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
					// Cancelling the mode choice leaves the screen completely; no drawing is
					// opened.
					openModeShowDialog.dismiss();
					exit();
				}
			});
			contentViewOpenMode.findViewById(R.id.buttonOpenMode0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openModeShowDialog.dismiss();
					// The show-again checkbox value and the chosen mode are saved before the file
					// opens, so the choice is kept even if loading fails.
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
			// The dialog cannot be dismissed by touching outside or pressing back, so the user has
			// to pick a mode or cancel.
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
		// Cancels any command still running before the engine's editable flag changes, so a
		// half-finished command never carries over into the new mode.
		try {runCommandKeyWordCancel();
			if (openMode == 0) {//关闭编辑 查看模式
				CAD_setUmengDataAnalysis("CALL_VIEWMODE");

				intCurrentOpenModeValue = 0;
				// SetEditable must run before getCADFilePath loads the file below, because the
				// engine has to know the mode before it opens the drawing.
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
		// When isAppInOrOut is false the drawing came from outside the app and
		// m_OpenFilePath_OutApp is used; when it is true m_OpenFilePath_InApp is used. Both
		// branches follow the same rules.
		if (!isAppInOrOut) {
			try {
				// While a load is in progress the request is dropped without a prompt, so a second
				// load never starts over a running one.
				if (!nowLoading) {
					CAD_setUmengDataAnalysis("OPEN_OUTSIDE_DRAWING");

					// Only when a file is already open and a new path is given is the user asked
					// before switching. If the two paths are equal, ignoring case, nothing happens
					// and the open file stays. If either path is empty, the current path is
					// overwritten and loaded, even when the new path is empty.
					if (!TextUtils.isEmpty(m_OpenFilePath_Current) && !TextUtils.isEmpty(m_OpenFilePath_OutApp)) {
						if (!m_OpenFilePath_Current.equalsIgnoreCase(m_OpenFilePath_OutApp)) {
							showDialogForOutOpen();
						}
					} else {
						// The current path is set before loadFile, so a later call with the same
						// path hits the equal-path case and does not reload.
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
	 * Every exit first calls restoreSaveOutOpenFileData. A drawing opened from outside goes
	 * through exitOtherThirdParty; a drawing opened inside the app returns "EditStatus" to the
	 * caller and closes only this screen.
	 */
	public void exit(){
		try {
			ApplicationStone.getInstance().restoreSaveOutOpenFileData();
			if(!isAppInOrOut){//外部
				exitOtherThirdParty();
			} else {
				// The result Intent carries boolFileStatusEdit, so the caller can tell whether the
				// drawing was changed.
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
	private void exitOtherThirdParty(){
		// A negative BackToHomeInterval turns off the return to the home screen and always exits
		// the whole app.
		if(AppSharedPreferences.getInstance().getAppParams().getBackToHomeInterval() >= 0) {
			Date DateNow = DateUtils.getDateNow();
			Date datePrev = DateUtils.getTimeStampToDate(AppSharedPreferences.getInstance().getBackToHomeTimeLast());
			long interval = AppSharedPreferences.getInstance().getAppParams().getBackToHomeInterval();
			// Goes home only when more than interval seconds have passed since the stored last
			// time. For example, with interval 60 and the last time 90 seconds ago it goes home;
			// at 30 seconds it exits the app. The stored time is reset only on the go-home path.
			if(DateUtils.getDateDifferenceSeconds(DateNow, datePrev) > interval){
				AppSharedPreferences.getInstance().setBackToHomeTimeLast(System.currentTimeMillis());
				Intent intent = new Intent();
				intent.putExtra("EditStatus", boolFileStatusEdit);
				setResult(RESULT_OK,intent);
				// MainActivityHome is started only if it is not already running, so no second home
				// screen is stacked.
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
	 * Returns false when the engine call throws, so callers see "not updated" on failure.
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
			// The first child of each group is kept as m_rb0_*, so the layout must keep a
			// RadioButton at index 0 or this cast fails.
			m_rb0_First = (RadioButton) radioGroupCommandInputPanel_First.getChildAt(0);
			m_rb0_Second = (RadioButton) radioGroupCommandInputPanel_Second.getChildAt(0);

			textViewTipsMessageValue.setVisibility(View.GONE);
			radioGroupCommandInputPanel_First.setVisibility(View.GONE);
			radioGroupCommandInputPanel_Second.setVisibility(View.GONE);
			/********************************************************************/
			radioGroupCommandInputPanel_First.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
					// clearCheck below fires this listener again with -1, and this check stops
					// that second call from running a command.
					if(checkedId > -1){
						try {
							RadioButton rd = (RadioButton) radioGroup.findViewById(checkedId);
							// Each button carries two tags keyed by the group ids: the First key
							// holds an integer command keyword, the Second key holds the analytics
							// name. A tag that is not a number is caught here; a missing tag
							// throws a NullPointerException that this catch does not handle.
							int intvalue = Integer.parseInt(rd.getTag(R.id.radioGroupCommandInputPanel_First).toString());
							String tag2 = rd.getTag(R.id.radioGroupCommandInputPanel_Second).toString();
							runCommandKeyWord(intvalue);
							countUMengMessage(tag2);

							comdEndDo();
							// The check is cleared so the same button can be tapped again and fire
							// again.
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
			initInputPanelView();
			//显示输入面板
			handlerMain.sendEmptyMessage(848);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initMyCADView() {
		// The CAD view is built with the static instance, so instance must be set before this is
		// called.
		m_MyCADView = new MyCADView(instance);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutDrawings);
		layout.addView(m_MyCADView);
		layout.invalidate();
		initProgressView();//初始化进度条

		// showOpenMode runs after the progress dialog is built, because choosing a mode can start
		// loading at once.
		showOpenMode();
	}
	/** 加载进度控件 **/
	private void initProgressView(){
		try {
			layoutProgressBar = View.inflate(mContext,R.layout.cadmain_loading, null);
			// The progress dialog cannot be cancelled, so the user cannot dismiss it while a
			// drawing is loading.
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
		try {
			cmdTableMainMenus = findViewById(R.id.cmdTableMainMenus);
			cmdTableEditItemList = findViewById(R.id.cmdTableEditItem);
			cmdTableLayer = findViewById(R.id.cmdTableLayerItem);
			cmdTableMeasure = findViewById(R.id.cmdTableMeasureItem);
			cmdTableColorItem = findViewById(R.id.cmdTableColorItem);
			cmdTableView = findViewById(R.id.cmdTableView);
			cmdTableView3D = findViewById(R.id.cmdTableView3D);
			cmdTableLayoutItem = findViewById(R.id.cmdTableLayoutItem);

			// initToolsMenus_Look assigns layoutMenusNew, which openFileByOpenMode uses later, so
			// the bottom bar has to be set up before any mode is chosen.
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

	private void showLayerMenus(){
		// This works as a toggle. Hiding the panel turns off point picking and cancels CMD_LAYER;
		// showing it first hides the other toolbars, then starts CMD_LAYER and opens the list view
		// instead of the layer sub-menu.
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

}
