package com.stone.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.rensabex.InputPanelUtils;
import com.rensabex.JNIMethodCall;
import com.rensabex.MyCADView;
import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.model.CADMeasureScale;
import com.stone.app.model.PublicResponse;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEditMeasureScale;
import com.stone.app.ui.view.PopupWindowsCADMeasureScale;
import com.stone.tools.InputKeyBoardTools;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * 主Activity
 *
 */
public class CADFilesActivity extends BaseActivity implements
		InputKeyBoardTools.OnSoftKeyboardChangeListener {

	/** Activity实例 */
	public static CADFilesActivity instance;

	/** Activity Context */
	private Context mContext;

	/** CAD视图 */
	public MyCADView m_MyCADView;

	/**
	 * Path of the file now open; it is the key used to store the per-file default measure scale.
	 */
	public String m_OpenFilePath_Current = "";

	public boolean isOcfFile = false;

	/** 顶部菜单 */
	private PopupWindow popupWindowTopMenus = null;

	private String strHelpUrl = ""; // 当前帮助文件地址

	private boolean boolHelpSelf = false;

	/**
	 * Together with the 3D drawing check, decides whether the 3D toolbar is shown.
	 */
	public boolean isModelSpace = true; // 当前位置是否在模型空间

	/** 提示消息(历史操作的文本消息) */
	public String strTipsMessageValue = "";

	/** 当前打开文件的默认模式 */
	public int intCurrentOpenModeValue = 1;

	private View cmdTableLayer = null;

	private View cmdTableMeasure = null;

	private View cmdTableColorItem = null;

	private View cmdTableView = null;

	private View cmdTableView3D = null;

	private View cmdTableLayoutItem = null;

	private View viewTopMenusShow;

	private PopupWindowsCADMeasureScale mPopupWindowsCADMeasureScale;

	private boolean boolEditToosShow = false;

	/**
	 * Static, so it keeps pointing at its view even after this activity instance ends.
	 */
	private static View cmdTableEditItemList;

	/**
	 * All 2D, 3D and view-direction buttons share one listener, which tells them apart by view; a
	 * missing id is logged and the remaining buttons stay unbound.
	 */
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
		// History opens only when a tip message exists; an empty message shows a toast instead.
		// boolAuto is not read.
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
		// Toggles the top menu: a second tap closes it when it is already showing.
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
		hideToolbar();
	}

	public void hideToolbar() {
		try {
			// A command still running inside the native view when panels are hidden marks the open
			// file as modified, so later exit or save logic treats it as changed.
			if (ApplicationStone.getInstance().getJNIMethodCall()
					.hasCommandExecutingNow()) {
				ApplicationStone.getInstance().setOutOpenFileIsModify(1);
			}

			// Selection-driven panels own a pending command: when the layer list or the layout
			// panel is open, closing it clears the pressed point and cancels that command, so no
			// half-finished pick survives the panel.
			if ((cmdTableLayer.getVisibility() == View.VISIBLE && instance
					.findViewById(R.id.listViewLayer).getVisibility() == View.VISIBLE)
					|| (cmdTableLayoutItem.getVisibility() == View.VISIBLE)) {
				m_MyCADView.setDowmPoint(false);
				this.runCommandKeyWordCancel();
			}

			// Every panel table must already be bound before this runs; a null panel throws, the
			// catch only logs it, and the remaining panels keep their visibility.
			boolHelpSelf = false;
			cmdTableLayer.setVisibility(View.GONE);
			cmdTableMeasure.setVisibility(View.GONE);
			cmdTableColorItem.setVisibility(View.GONE);
			cmdTableView.setVisibility(View.GONE);
			cmdTableView3D.setVisibility(View.GONE);
			cmdTableLayoutItem.setVisibility(View.GONE);
			
			// The edit bar is never set to GONE here; it returns to the state last chosen by
			// showcmdTableEditItem, and INVISIBLE keeps its layout space reserved.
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
		// The help path is kept in strHelpUrl as well as passed to the help screen, and help is
		// marked as not owned by this screen.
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
		// Each button and its padding spacer are toggled together so the gaps in the bar stay
		// even; values other than 0, 1 and 2 change nothing.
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
				// Mode 2 leaves only erase and colour, for objects that only accept those
				// commands.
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
		try{
			// The flag is saved before the view is touched, so hideToolbar restores the edit bar
			// to this state even if setting the visibility here fails.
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
	 * Local copy of the measure scale list, replaced from the application store or from the server
	 * after every change.
	 */
	private List<CADMeasureScale> m_CADMeasureScaleList = new ArrayList<>();
	/**
	 * Default ratio of 1.0, used until a scale is picked for the current file.
	 */
	private CADMeasureScale m_CADMeasureScaleDefault = new CADMeasureScale(1.0);

	/**
	 * 显示图纸比例尺下拉框
	 *
	 * @param v
	 */
	private void showMeasureScale(View v, List<CADMeasureScale> groupList, CADMeasureScale cmdItem) {
		mPopupWindowsCADMeasureScale = new PopupWindowsCADMeasureScale(mContext, v, groupList, cmdItem);
		// 下拉框选择事件处理
		mPopupWindowsCADMeasureScale.setPopupSelect(new PopupWindowsCADMeasureScale.PopupMeasureScaleItemInterface() {
			@Override
			public void onPopupSelectItem(View itemView, CADMeasureScale cmdItem) {
				// 关闭下拉框
				mPopupWindowsCADMeasureScale.close();
				
				//保存默认比例尺
				m_CADMeasureScaleDefault = cmdItem;
				ApplicationStone.getInstance().setMeasureScaleDefault(m_OpenFilePath_Current, m_CADMeasureScaleDefault);
				
				//提示
				ToastUtils.showToastPublic(mContext.getString(R.string.toast_setting_success));
			}

			@Override
			public void onPopupDeleteItem(View view, int intPosition) {
				// intPosition indexes the application's stored list; the list is reloaded right
				// after so that popup positions keep matching the stored order.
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
				// Button 0 closes the popup and syncs without refreshing it, since the popup is
				// already closed; button 1 opens the custom scale dialog.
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
		// With the sync feature off, no request is made and the popup is refilled from the list
		// already held in this field.
		if (AppSharedPreferences.getInstance().checkFunctionPointUseable("mcv_drawing_measure_scale_sync")) {
			// The pending local additions and deletions are sent with the request as JSON arrays,
			// so the server can merge them before it returns the full list.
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
									// Only a non-empty server list replaces the local list, and
									// only then are the pending add and delete queues cleared;
									// clearing them earlier would lose local edits that were not
									// yet synced.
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
										for (CADMeasureScale cmdItem : groupList) {
											ApplicationStone.getInstance().addMeasureScale(cmdItem);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// Whether the request succeeded or failed, the popup is refilled from
							// the application's stored list when boolRefreshData is set, so the
							// user sees local data even offline.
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
		JNIMethodCall.setUmengDataAnalysis(firstParaMethodName);
	}

	/**
	 * 比例尺用户行为
	 * 
	 * @param firstParaMethodName
	 * @param nineParaOperateType
	 */
	public void CAD_setUmengDataAnalysis(String firstParaMethodName, int nineParaOperateType) {
		JNIMethodCall.setUmengDataAnalysis(firstParaMethodName, nineParaOperateType);
	}

	/**
	 * 自定义比例尺
	 */
	private void addMeasureScale() {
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

							// Both inputs must be non-empty and parse to a value above zero before
							// anything is stored, which keeps the division below away from zero
							// and negative results.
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
							// Re-parsing the formatted strings makes the stored numerator and
							// denominator equal to what the name shows, not the raw input.
							itemMeasureScale.setScaleFZ(Double.parseDouble(valueA_String));// 图纸
							itemMeasureScale.setScaleFM(Double.parseDouble(valueB_String));// 实际
							// The scale value is drawing length over real length, computed from
							// the rounded text values so it matches the displayed name; for
							// example 1 and 100 give the name "1:100" and a value of 0.01.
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
		try {
			// The 3D layout is used only for a 3D drawing while in model space; a 3D drawing in a
			// paper layout gets the 2D toolbar and single-finger move.
			if (is3DDwgNow() && isModelSpace) {
				m_MyCADView.setSingleMove(false);

				// Mode 0 uses the "new" toolbar button ids and any other mode uses the classic
				// ids; both branches must stay in step, because each mode only shows its own set.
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

				// use3dView is set only after the buttons have switched, so the view flag always
				// matches the toolbar shown.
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

			// OCF files hide both the 3D switch and the 3D mode buttons in both toolbar sets,
			// after the branch above, which overrides any 3D buttons it just showed.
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

}
