package com.stone.app.ui.activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import com.rensabex.CADJniLoopWrap;
import com.rensabex.InputPanelUtils;
import com.rensabex.cmd.OCS_CMD_PANEL;
import com.rensabex.cmd.OCS_COLOR;
import com.rensabex.view.CADInputPanelClickListener;
import com.rensabex.view.CADInputPanelMeasureCoord;
import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.CADMeasureScale;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.FileUtils;
import com.stone.tools.InputKeyBoardTools;
import com.stone.tools.LogUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.StatusAndNavigationBarUtil;
import com.stone.tools.ToastUtils;
import java.util.ArrayList;
import java.util.List;

public class CADFilesActivity extends BaseActivity implements InputKeyBoardTools.OnSoftKeyboardChangeListener {

	public String openFileFromKey = "";
	public String m_OpenFilePath_OutApp = "";
	public String m_OpenFilePath_InApp = "";
	public String m_OpenFilePath_Current = "";
	public boolean isAppInOrOut = false;
	public boolean isNewFile = false;
	public boolean isOcfFile = false; //是否是ocf文件
	public String mTestAction = null;
	/**
	 * Set in onCreate to the latest instance and read by the keyboard listener.
	 */
	public static CADFilesActivity instance = null;

	public boolean boolExit_Save_Yes = false; // 是否存储后退出操作
	public boolean boolFileStatusEdit = false; // 是否在文件编辑状态
	public boolean boolOpenModeChangeNow = false; // 是否正在切换打开模式
	public String strXrefLostsShow = "";
	public String strXrefErrorShow = "";

	/**
	 * The open mode that is reapplied through changeOpenModeUI once a save for a mode switch
	 * completes.
	 */
	public int intCurrentOpenModeValue = 1;

	private Context mContext;

	private CADInputPanelMeasureCoord viewInputPanelMeasureCoord;

	private PopupWindow popupWindowEditColor = null;

	private boolean boolHelpSelf = false;

	private View cmdTableMainMenus = null;

	private View.OnClickListener myClickMeasure = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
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
				// Coordinate measuring is the only measure command that does not show the
				// simulated mouse.
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_COORD");
			} else if (v.getId() == R.id.buttonCmd_Measure_angle) {
				CAD_setUmengDataAnalysis("CMD_MEASURE_ANGLE");
				hideToolbar();
				ApplicationStone.getInstance().getJNIMethodCall().OnExecuteCommand("CMD_MEASURE_ANGLE");
				showSimulatedMouse();
			} else if (v.getId() == R.id.buttonCmd_Measure_scale) {
				CAD_setUmengDataAnalysis("CMD_MEASURE_SCALE");
				// The ruler list is refreshed before the default and the list are read back from
				// the application. The popup then shows the latest values for the current file.
				getMeasuringRulerList(mContext, true);
				m_CADMeasureScaleDefault = ApplicationStone.getInstance().getMeasureScaleDefault(m_OpenFilePath_Current);
				m_CADMeasureScaleList = ApplicationStone.getInstance().getMeasureScaleList();
				showMeasureScale(v, m_CADMeasureScaleList, m_CADMeasureScaleDefault);
			}
		}
	};

	private List<CADMeasureScale> m_CADMeasureScaleList = new ArrayList<>();
	private CADMeasureScale m_CADMeasureScaleDefault = new CADMeasureScale(1.0);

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

			// CMD_COLOR is started before the colour is set, so onSetColor applies within that
			// command. Any open colour popup is dismissed first.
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

	@SuppressLint("HandlerLeak")
	public Handler handlerMain = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200: {
					try {
						hideLoadingProgressPublicWhite();
						ToastUtils.showToastPublic(getString(R.string.toast_savesuccess));

						// After a successful save the follow-up is chosen in this order: a pending
						// open-mode switch comes first, then exit-after-save, and only then
						// reopening the file. A save that was started for a mode switch therefore
						// never triggers an exit or a reload.
						if (boolOpenModeChangeNow) {
							boolOpenModeChangeNow = false;

							changeOpenModeUI(intCurrentOpenModeValue);

						} else if (boolExit_Save_Yes) {
							exit();

						} else {
							// Outside-app launches compare against the outside path, in-app
							// launches against the in-app path. The file is reloaded only when the
							// current path is non-empty and differs, ignoring case. The modify
							// flag is reset to 0 before the current path is overwritten and the
							// file is loaded.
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
				case 201: {
					try {
						hideLoadingProgressPublicWhite();
						ToastUtils.showToastPublic(getString(R.string.toast_savefailed));
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				}
				case 848: {
					// 等待 so 库加载完成后再初始化视图
					if (CADJniLoopWrap.boolSuccessLoad_SO) {
						initMyCADView();
					} else {
						// Polls every 10 ms until the native library reports it has loaded, and
						// only then builds the CAD view. If the load never succeeds, this keeps
						// re-posting itself for as long as the activity lives.
						handlerMain.sendEmptyMessageDelayed(848, 10L);
					}
					break;
				}
				case 15798545: {
					try {
						// Reads MEASURESCALE from the drawing and writes the value back unchanged.
						// This keeps the drawing variable and the cached default scale in step.
						m_CADMeasureScaleDefault = new CADMeasureScale(InputPanelUtils.getDrawingSystemValueDouble("MEASURESCALE"));
						InputPanelUtils.setDrawingSystemValueDouble("MEASURESCALE", m_CADMeasureScaleDefault.getScaleValue());
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				}
				case 15938355: {
					try {
						String strObj = msg.obj.toString();
						int intErrorType = msg.arg1;
						if (intErrorType == 0) {
							// arg1 picks the list: 0 appends to the lost-xref text and 1 to the
							// xref-error text, with entries separated by newlines. Any other value
							// is dropped. A null obj throws, and the catch swallows it.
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
					// The user is asked to confirm the close. Only "yes" runs keyword command 256,
					// and "no" does nothing.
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
				case 16742263: {
					try {

						// The inner null check can never be true once obj is non-null. A message
						// with a null obj leaves the UCS list untouched.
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
					// arg1 carries the index of the current coordinate entry in the input panel.
					viewInputPanelMeasureCoord.setInputPanelCoordCurrent(msg.arg1);
					break;
				}
				case 88:
					showGuidePage1();
					break;
			}
		}
	};

	public CADInputPanelClickListener onCADInputPanelClick = new CADInputPanelClickListener() {
		@Override
		public void onDone() {
			String strLog = "CALL_KEYPAD_OK";
			CAD_setUmengDataAnalysis(strLog);
			// Finishes panel input with no values (null array, count 0). The main menu is then
			// shown again and raised above the panel.
			ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelFinish.toInt(), null, 0);

			cmdTableMainMenus.setVisibility(View.VISIBLE);
			cmdTableMainMenus.bringToFront();
		}

		@Override
		public void onCancel() {
			String strLog = "CALL_KEYPAD_CANCEL";
			CAD_setUmengDataAnalysis(strLog);

			// Cancel also restores the main menu, just as onDone does.
			runCommandInputPanelCancel();

			cmdTableMainMenus.setVisibility(View.VISIBLE);
			cmdTableMainMenus.bringToFront();
		}

		@Override
		public void onChange() {
			String strLog = "CALL_KEYPAD_SWITCH";
			CAD_setUmengDataAnalysis(strLog);

			// Flips DYNPIFORMAT between 0 and 1. Any value other than 0 is treated as 1 and
			// switched back to 0.
			if (ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("DYNPIFORMAT") == 0) {
				ApplicationStone.getInstance().getJNIMethodCall().SetSysVarInt("DYNPIFORMAT", 1);

			} else {
				ApplicationStone.getInstance().getJNIMethodCall().SetSysVarInt("DYNPIFORMAT", 0);
			}

		}
	};

	public int intPanelFormat = 0;
	public int intPanelInch = 0;
	public boolean booleanPannelTypeYZ = false;

	public boolean boolkPanelNoReg = true;
	public boolean boolkPanelPending = true;
	public boolean boolkPanelDecimal = true;

	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

	public boolean isKeyboardVisible;


	/**
	 * onSoftKeyBoardChange
	 *
	 * @param softKeyboardHeight 软键盘高度
	 * @param visible            是否可见
	 */
	@Override
	public void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible) {
		isKeyboardVisible = visible;
		LogUtils.d("Stone判断软键盘是否弹出监听=" +visible);
		LogUtils.d("Stone判断软键盘是否弹出计算=" + InputKeyBoardTools.isShowingNow(instance));
	}


	private ArrayList<View> listViewInputPanle = new ArrayList<View>();
	private View currentViewInputPanle = null;

	// 模拟鼠标
	private boolean boolSimulatedMouseShow = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		// The fullscreen flag is set and then cleared straight away, so the window ends up not
		// fullscreen. The status and navigation bars are coloured below.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


		setContentLayout(R.layout.cadmain);
		StatusAndNavigationBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.gstar_bg_color_toolbar_top_black));
		StatusAndNavigationBarUtil.setNavigationBarColor(this, ContextCompat.getColor(this, R.color.gstar_bg_color_toolbar_top_black));
		hideBaseHeader();

		mContext = this;
		instance = this;
		// The returned layout listener is stored so it can be detached later. Callbacks arrive at
		// onSoftKeyBoardChange.
		mOnGlobalLayoutListener = InputKeyBoardTools.observeSoftKeyboard(this, this);

		getShowModeFilePath();

		// The splash screen is relaunched only for outside-app opens on the first start, and only
		// when ad data "2" is enabled and the network is available. It is kept out of the recents
		// list.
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

		boolFileStatusEdit = false;

		initControl();

		//广告请求
		startTaskAppAdList("8");

		// App parameters are fetched only for outside-app launches. The ad list request above runs
		// on every create.
		if (!isAppInOrOut) {
			startTaskAppParams(); //APP参数配置
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The native engine saves its own state alongside the Bundle.
		ApplicationStone.getInstance().getJNIMethodCall().OnSaveState();
		return;
	}

	private void getShowModeFilePath() {
		Intent intent = this.getIntent();
		// With no intent, every path field keeps its empty default.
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
			// When no source is given, the file source defaults to "other". It is stored so the
			// next open can use it.
			openFileFromKey = "other";
		}
		isAppInOrOut = intent.getBooleanExtra("isAppInOrOut", false);
		isNewFile = intent.getBooleanExtra("isNewFile", false);
		mTestAction = intent.getStringExtra("TestAction");
		// Any ACTION_VIEW intent forces the outside-app path even if the caller passed
		// isAppInOrOut=true. In that case the path is resolved from the intent data URI.
		if (!isAppInOrOut || Intent.ACTION_VIEW.equals(intent.getAction())) {
			isAppInOrOut = false;

			// 通过ACTION_VIEW 打开文档
			Uri uri = intent.getData();
			m_OpenFilePath_OutApp = FileUtils.getRealPathFromUri(mContext, uri);
		}
	}

	// 打开模式
	private void showOpenMode() {

		try {

			// The path that is checked depends on where the launch came from. Either branch opens
			// in mode 0; only isOcfFile differs.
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





}
