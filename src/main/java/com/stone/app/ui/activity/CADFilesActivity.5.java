package com.stone.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rensabex.JNIMethodCall;
import com.rensabex.MyCADView;
import com.rensabex.cmd.OCS_CMD_PANEL;
import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.AppAdDetail;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.base.GlideRoundTransformation;
import com.stone.app.ui.base.GlideUtils;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.InputKeyBoardTools;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.ToastUtils;
import java.util.List;

/**
 * Drawing screen that switches between view mode (intCurrentOpenModeValue 0) and edit mode (1),
 * and runs the save, save-as and exit flows around the native CAD engine.
 */
public class CADFilesActivity extends BaseActivity implements InputKeyBoardTools.OnSoftKeyboardChangeListener {
    //CAD view
    public MyCADView m_MyCADView;
    //模型路径
    public String m_OpenFilePath_OutApp = "";
    public String m_OpenFilePath_InApp = "";
    public String m_OpenFilePath_Current = "";
    public boolean isAppInOrOut = false;
    //协助模块
    private Context mContext;
    private String strHelpUrl = "";
    private boolean boolHelpSelf = false;
    //设置
    public boolean isFullScreen = false;
    public boolean boolExit_Save_Yes = false;
    public boolean boolFileStatusEdit = false;
    public boolean boolOpenModeChangeNow = false;
    public boolean isloadOk = false;
    public String strTipsMessageValue = "";
    //视图类型
    public int intCurrentOpenModeValue = 1;
    private View viewTopSave;
    private View viewTopUndo;
    private View viewTopRedo;
    private View cmdTableMainMenus = null;

    /**
     * Static reference to this screen, passed to FileUtils.gotoAdDetailNew when the exit ad is
     * clicked.
     */
    public static CADFilesActivity instance;

    /**========================================保存操作=========================================**/

    //显示文件保存
    private void saveDialog() {
        // Any edit command is cancelled and the old thumbnail cleared before choosing between save
        // and save-as, so both paths start from the same state.
        try {
            //退出编辑命令
            runCommandKeyWordCancel();
            //删除缩略图
            clearThumbnailPic(m_OpenFilePath_Current);
            // Files the application allows to be saved in place get the save/save-as choice; all
            // others go straight to save-as.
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
        try {
            // Reset on every back press; only the "save and exit" button sets it again, so
            // onActivityResult exits only when that button led to save-as.
            boolExit_Save_Yes = false;
            boolean isModify = goutType();
            // View mode never offers to save, whatever goutType reports.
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
        final MikyouCommonDialog dialog = new MikyouCommonDialog(CADFilesActivity.this, R.layout.dialog_custom_vertical_button, mContext.getString(R.string.cad_exit), false);
        ((Button) dialog.getDialogView().findViewById(R.id.dialog_button1)).setText(mContext.getString(R.string.cad_exit_save_yes));
        dialog.getDialogView().findViewById(R.id.dialog_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                // Tip text is cleared before each exit or save path so it is not shown again.
                if (!"".equals(strTipsMessageValue)) {
                    strTipsMessageValue = "";
                }
                // Must be set before saveDialog, because the save-as result in onActivityResult
                // reads it to decide whether to exit.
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
                // Cancel drops the pending exit so a later save-as does not close the screen.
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
        // Records the screen orientation at exit: 0 for portrait, 1 for landscape.
        if (DeviceUtils.isScreenOriatationPortrait(mContext)) {
            CAD_setUmengDataAnalysis("AD_DRAWING_EXIT_ORIENTATION", 0);
        } else {
            CAD_setUmengDataAnalysis("AD_DRAWING_EXIT_ORIENTATION", 1);
        }
        //当前广告数据
        AppAdDetail adBean = AppSharedPreferences.getInstance().getAdData_Drawing();
        // The stored ad is dropped unless checkAdDataShow allows it, which leads to the plain exit
        // dialog.
        if (!AppSharedPreferences.getInstance().checkAdDataShow("8"))
            adBean = null;
        // The ad dialog is used only when the first image URL is non-empty and its image is
        // already in the Glide cache; otherwise the plain exit dialog is shown.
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
        // Image height is 0.7 × the shorter screen side × 2/3; for a 1080 px side, 1080 × 0.7 / 3
        // × 2 = 504 px.
        params.height = (int) (DeviceUtils.getScreenSizeMin(mContext) * 0.7 / 3 * 2);
        imageViewADPic.setLayoutParams(params);
        //加载图片
        GlideUtils.displayWithRound(mContext, imageViewADPic, adBean.getApi().get(0), DeviceUtils.dip2px(10.0F), GlideRoundTransformation.CornerType.TOP);
        imageViewADPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                JNIMethodCall.setUmengDataAnalysis("AD_DRAWING_CLICK_CHAODING");
                //上报统计
                if (!adBean.isStatusClick()) {
                    sendAdClickRequest(adBean);
                    AppSharedPreferences.getInstance().setAdData_DrawingStatusShow(true, 0);
                }
                // The ad detail is opened before exit() so the tap still leads to the ad once this
                // screen closes.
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
        // Cancel keeps the drawing open and drops any pending exit-after-save.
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
            // Show report URLs are stored under key "0" of getEs as a JSON array of strings; a
            // missing map or key sends nothing.
            if (adBean == null || adBean.getEs() == null || !adBean.getEs().containsKey("0")) {
                return;
            }
            // A value that does not parse as a string array throws, is caught below, and no report
            // is sent.
            List<String> listAdShowUrls = JSON.parseArray(adBean.getEs().get("0").toString(), String.class);
            startTaskAppAdStatistics(listAdShowUrls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击
    private void sendAdClickRequest(AppAdDetail adBean) {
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
                    // The absolute placeholder is replaced by a JSON object of the four
                    // coordinates, e.g. {"down_x":-999.0,...}.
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
                        // Relative values are scaled as (v / -999) × 1000, so the default -999
                        // becomes 1000.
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
                        // {UUID} is filled with the value returned by DeviceUtils.getIMEI.
                        String uuid = DeviceUtils.getIMEI(mContext);
                        oldUrl = oldUrl.replace("{UUID}", uuid);
                    }
                    // Each URL is written back into the same list that is then passed to
                    // startTaskAppAdStatistics.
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
            // The argument is the current mode and is flipped here: 0 becomes 1 and 1 becomes 0,
            // so callers pass intCurrentOpenModeValue, not the target mode.
            openMode = ((openMode + 1) % 2);
            //视图模式
            if (openMode == 0) {
                CAD_setUmengDataAnalysis("CALL_VIEWMODE");
                intCurrentOpenModeValue = 0;
                // The engine's editable flag, the visible menu and the save/undo/redo buttons must
                // change together so the controls match what the engine allows.
                ApplicationStone.getInstance().getJNIMethodCall().SetEditable(false);
                //隐藏
                cmdTableMainMenus.setVisibility(View.INVISIBLE);
                //显示
                layoutMenusNew.setVisibility(View.VISIBLE);
                // Brought to front so the shown menu is not hidden behind the other one that
                // shares its place.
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
                // The current mode is passed; changeOpenModeUI flips it.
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
        // Cleared first and set true only on the save path, so onActivityResult changes the mode
        // only after a save-as started from here.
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

    private void saveDo(boolean isSave, String filePath) {
        // Without write permission nothing is changed: no thumbnail is cleared and no save task
        // starts.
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

    private void showDialogSaveAs() {
        try {
            // FileMoveActivity takes an array of paths; here it holds just the current file.
            String[] filePath = new String[1];
            filePath[0] = this.m_OpenFilePath_Current;
            Intent intent = new Intent(mContext, FileMoveActivity.class);
            //操作类型
            intent.putExtra("fileOperateType", "save");
            //选择要移动的文件
            intent.putExtra("filePathArray", filePath);
            //要移动到的文件夹
            intent.putExtra("folderPath", "");
            // Request code 111 is handled in onActivityResult, which reads the chosen path from
            // "NewSaveFilePath".
            startActivityForResult(intent, 111);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**========================================重写操作=========================================**/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request 444 reapplies background colour and magnifier settings whatever the result
            // code.
            if (444 == requestCode) {
                int value_background = ApplicationStone.getInstance().getBackgroundColor();
                ApplicationStone.getInstance().getJNIMethodCall().SetBgColor(value_background);
                ApplicationStone.getInstance().getJNIMethodCall().SetMagPos(ApplicationStone.getInstance().getMagnifierPosition());
                ApplicationStone.getInstance().getJNIMethodCall().SetMagSize(ApplicationStone.getInstance().getMagnifierSize());
                changeBackgroundColor(value_background);
            }
            if (Activity.RESULT_OK == resultCode) {
                if (requestCode == 111) {
                    // After save-as, the new path becomes the current file for later saves.
                    m_OpenFilePath_Current = data.getExtras().getString("NewSaveFilePath");
                    boolFileStatusEdit = true;
                    // A pending exit wins over a pending mode change: the screen closes and the
                    // rest is skipped.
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
                        // The new path replaces the stored in-app or out-of-app path, compared
                        // without case, and resets the out-file modified state to 0, so the new
                        // file starts unchanged.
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
                // Any result other than OK, from any request, cancels both a pending exit and a
                // pending mode change.
                boolExit_Save_Yes = false;
                boolOpenModeChangeNow = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static View layoutMenusNew;

    /**
     * 发送取消输入
     *
     * @return
     */
    private boolean runCommandInputPanelCancel() {
        try {
            return ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelCancel.toInt(), null, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public boolean runCommandKeyWord(int keyInt) {
        try {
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
        try {
            // While in full screen, back only leaves full screen; the exit flow starts on the next
            // press.
            if (!isFullScreen) {
                //结束当前命令
                comdEndDo();
                //退出
                showDialogBackTo();
            } else {
                //全屏退出
                isFullScreen = false;
                // Leaving full screen turns editing back on and hands the flag to the view before
                // the toolbars reappear.
                ApplicationStone.getInstance().getJNIMethodCall().SetEditable(true);
                if (m_MyCADView != null) {
                    m_MyCADView.bFullScreen = isFullScreen;
                }
                //显示控件
                findViewById(R.id.linearLayoutParentToolsBar).setVisibility(View.VISIBLE);
                findViewById(R.id.linearLayoutTopToolsBarRightToFullScreen).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void helpDone() {
        try {
            // By default the engine runs its own help command; only when boolHelpSelf is set is
            // strHelpUrl opened in AppHelpActivity.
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
            // Ignored until loading has finished, so FullView is never called on an unloaded
            // drawing.
            if (!isloadOk) return;
            ApplicationStone.getInstance().getJNIMethodCall().FullView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
