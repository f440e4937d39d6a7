package com.stone.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import com.rensabex.InputPanelUtils;
import com.rensabex.MyCADView;
import com.rensabex.cmd.OCS_CMD_PANEL;
import com.rensabex.view.CADInputPanelMeasureAngle;
import com.rensabex.view.CADInputPanelMeasureArc;
import com.rensabex.view.CADInputPanelMeasureArea;
import com.rensabex.view.CADInputPanelMeasureCircle;
import com.rensabex.view.CADInputPanelMeasureCoord;
import com.rensabex.view.CADInputPanelMeasureLength;
import com.rensabex.view.CADInputPanelMeasureLine;
import com.rensabex.view.CADInputPanelMeasurePLine;
import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.AppAdDetail;
import com.stone.app.model.EventBusData;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.base.GlideUtils;
import com.stone.app.ui.view.CustomDialogMouse;
import com.stone.tools.DeviceUtils;
import com.stone.tools.EventBusUtils;
import com.stone.tools.InputKeyBoardTools;
import com.stone.tools.LogUtils;
import com.stone.tools.MikyouCommonDialog;
import java.util.ArrayList;

public class CADFilesActivity extends BaseActivity implements InputKeyBoardTools.OnSoftKeyboardChangeListener {


    private Context mContext;

    public static CADFilesActivity instance = null;


    public static boolean boolKeyboardShown = false; //true showed

    public MyCADView m_MyCADView;

    public String m_OpenFilePath_OutApp = "";
    public String m_OpenFilePath_InApp = "";
    public String m_OpenFilePath_Current = "";


    public boolean isAppInOrOut = false;//true,app inside files,false app out files

    public boolean isFullScreen = false;


    public int intCurrentOpenModeValue = 1;

    private View viewTopBack;
    public static View layoutMenusNew;


    private static View cmdTableEditItemList;
    private View cmdTableMainMenus = null;

    private boolean boolEditToosShow = false;

//-----------------------InputPanel

    public int intPanelFormat = 0;
    public int intPanelInch = 0;
    public boolean booleanPannelTypeYZ = false;
    public boolean boolkPanelNoReg = true;
    public boolean boolkPanelPending = true;
    public boolean boolkPanelDecimal = true;

    private View viewInputPanelShow;
    private ArrayList<View> listViewInputPanle = new ArrayList<View>();
    private View currentViewInputPanle = null;
    private CADInputPanelMeasureArea viewInputPanelMeasureArea;
    private CADInputPanelMeasureLength viewInputPanelMeasureLength;
    private CADInputPanelMeasureCoord viewInputPanelMeasureCoord;
    private CADInputPanelMeasureLine viewInputPanelMeasureLine;
    private CADInputPanelMeasureArc viewInputPanelMeasureArc;
    private CADInputPanelMeasureCircle viewInputPanelMeasureCircle;
    private CADInputPanelMeasurePLine viewInputPanelMeasurePLine;
    private CADInputPanelMeasureAngle viewInputPanelMeasureAngle;

    private boolean boolSimulatedMouseShow = false;//触摸板弹框

//--------------------

    public String strTipsMessageValue = "";


    class EditTestOnTouchListener implements View.OnTouchListener {

        int touch_flag = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // A counter on the listener means every second touch event marks the keyboard as
            // shown. Returning false leaves the event for the view's own handling.
            touch_flag++;
            if (touch_flag == 2) {
                touch_flag = 0;
                CADFilesActivity.boolKeyboardShown = true;
            }

            return false;
        }

    }


    //region 修改文件，是否保存
    private void showDialogForOutOpenEdit_Yes() {
        final MikyouCommonDialog dialog = new MikyouCommonDialog(CADFilesActivity.this, R.layout.dialog_custom_vertical_button, mContext.getString(R.string.cad_open_newfile_title), false);
        Button btnSaveYes = (Button) dialog.getDialogView().findViewById(R.id.dialog_button1);
        btnSaveYes.setText(mContext.getString(R.string.cad_open_newfile_save_yes));
        dialog.getDialogView().findViewById(R.id.dialog_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                // The save branch only starts the save dialog here. It does not load the new file
                // itself.
                saveDialog();
            }
        });

        Button btnSaveNo = (Button) dialog.getDialogView().findViewById(R.id.dialog_button2);
        btnSaveNo.setText(mContext.getString(R.string.cad_open_newfile_save_no));
        dialog.getDialogView().findViewById(R.id.dialog_button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();

                // Any old tip message is cleared before a new file is opened, so it does not carry
                // over to that file.
                if (!"".equals(strTipsMessageValue)) {
                    strTipsMessageValue = "";
                }

                // isAppInOrOut selects which saved path becomes current. False means a file from
                // outside the app, and true means one from inside.
                if (!isAppInOrOut) {//out app
                    m_OpenFilePath_Current = m_OpenFilePath_OutApp;
                } else {//inside app
                    m_OpenFilePath_Current = m_OpenFilePath_InApp;
                }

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
        InputKeyBoardTools.hideSoftInput(mContext, viewTopBack);
        runCommandInputPanelCancel();
        runCommandKeyWordCancel();
        // The full-screen branch never calls comdEndDo. It only turns editing back on and brings
        // back the normal toolbar.
        if (!isFullScreen) {
            comdEndDo();
        } else {
            isFullScreen = false;
            ApplicationStone.getInstance().getJNIMethodCall().SetEditable(true);
            if (m_MyCADView != null) {
                m_MyCADView.bFullScreen = false;
            }

            findViewById(R.id.linearLayoutParentToolsBar).setVisibility(View.VISIBLE);
            findViewById(R.id.linearLayoutTopToolsBarRightToFullScreen).setVisibility(View.GONE);
        }
        loadFile();
    }

    //endregion


    /**
     * 新的Intent到达时重新读取文件路径并显示打开方式
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        LogUtils.d("",">>>>>>>>>>>>>>>>>onNewIntent"+intent);

        getShowModeFilePath();
        showOpenMode();

    }


    public void comdEndDo() {
        try {
            // The down-point state is cleared only while no command is running. Exceptions are
            // logged and ignored, including a null m_MyCADView.
            if (!ApplicationStone.getInstance().getJNIMethodCall().hasCommandExecutingNow()) {
                m_MyCADView.setDowmPoint(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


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
                // The listener removes itself before doing its work, so the panel width is set
                // only once, on the first pre-draw, when layout params are ready.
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
        ViewGroup.LayoutParams lp = viewInputPanelShow.getLayoutParams();
        if (lp != null) {
            int w = DeviceUtils.getScreenSizeWidth(ApplicationStone.getInstance());
            int h = DeviceUtils.getScreenSizeHeight(ApplicationStone.getInstance());
            // The width is based on the shorter screen side, so it stays the same in portrait and
            // landscape.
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
        // This pops only the last panel that was pushed. Panels below it in the stack stay visible
        // until later hide calls arrive. On an empty list it does nothing.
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
        // commpanel packs a panel type and several flag bits into one int. The type is taken out
        // with kPanelTypeMask, and each flag is tested on its own against the same int.
        int type = OCS_CMD_PANEL.kPanelTypeMask.toInt() & commpanel;
        int nobaseang = OCS_CMD_PANEL.kPanelNoBaseAng.toInt() & commpanel;
        // covertEnum may yield null for an unknown type. In that case nothing below runs: no panel
        // is shown or hidden, and nothing is logged.
        OCS_CMD_PANEL ocs_cmd_panel = OCS_CMD_PANEL.covertEnum(type);
        boolean boolHidePanel = false;
        intPanelFormat = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("DYNPIFORMAT");


        intPanelInch = ApplicationStone.getInstance().getJNIMethodCall().GetSysVarInt("LUNITS");

        // Only LUNITS values 3 and 4 set booleanPannelTypeYZ. Any other unit setting, including
        // values outside the usual range, clears it.
        if (intPanelInch != 3 && intPanelInch != 4) {
            booleanPannelTypeYZ = false;
        } else {
            booleanPannelTypeYZ = true;
        }

        // This is reset on every callback, so a leftover panel from an earlier call is never
        // pushed onto the list again.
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

        // Decimal input is forced on whenever LUNITS is anything but 3 or 4. The command's
        // kPanelDecimal bit only matters in those two unit modes.
        if ((OCS_CMD_PANEL.kPanelDecimal.toInt() & commpanel) != 0 || (intPanelInch != 3 && intPanelInch != 4)) {
            boolkPanelDecimal = true;
        } else {
            boolkPanelDecimal = false;
        }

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
            // pData is dereferenced here, so a null array throws even for kPanelNone.
            LogUtils.d("", TAG + "=" + type + strPanelTitle + pData.toString());

            if (boolHidePanel) {
                //隐藏面板
                hideInputPanelAll();

                // When the panel is hidden, the edit-tools visibility saved before the panel
                // appeared is restored.
                showcmdTableEditItem(boolEditToosShow);

                dealWithInputPanelTools(true);


            } else {
                // 显示面板
                viewInputPanelShow.setVisibility(View.VISIBLE);
                viewInputPanelShow.bringToFront();

                if (currentViewInputPanle != null) {

                    //去掉相关的内容
                    dealWithInputPanelTools(false);

                    if (currentViewInputPanle.getVisibility() != View.VISIBLE) {
                        currentViewInputPanle.setVisibility(View.VISIBLE);
                    }
                    // The list is a stack, and the same view can be added more than once. Each
                    // hide call pops only the newest entry, so it takes as many hide notifications
                    // as show notifications to clear it.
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

        // Open mode 0 uses layoutMenusNew as its toolbar, and the other modes use
        // cmdTableMainMenus. When hiding for a panel, both toolbars and the edit list are hidden
        // in either mode.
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
            // The panel is measured with UNSPECIFIED specs, so the size sent out is the content's
            // natural size and not its laid-out size. A panel that has never been laid out still
            // reports a size this way.
            viewInputPanel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int mHeight = viewInputPanel.getMeasuredHeight();
            int mWidth = viewInputPanel.getMeasuredWidth();

            double[] data = {mWidth, mHeight};

            LogUtils.d("", "InputPanel=" + String.format("w=%d h=%d", mWidth, mHeight));
            // The count 2 matches the two values in data: width and then height in pixels.
            ApplicationStone.getInstance().getJNIMethodCall().onPanelInputDouble(OCS_CMD_PANEL.kPanelPopup.toInt(), data, 2);
        }

    }


    public void showGuidePage1() {
    }


    private void showSimulatedMouse() {

        // The mouse dialog is shown only until the user presses OK once, because that sets the
        // stored first-use flag. Cancel opens help and leaves the flag unset, so the dialog
        // appears again next time.
        if (AppSharedPreferences.getInstance().getAppSimulatedMouseFirstUser()) {
            return;
        }
        try {
            CustomDialogMouse.Builder builder = new CustomDialogMouse.Builder(mContext);
            builder.setTitle("");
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


            // This is set only after show() returns, so it stays false if building the dialog
            // threw.
            boolSimulatedMouseShow = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setEvnetOpenFileChange(boolean boolValue) {
        try {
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

        // React only to the event with this code whose payload reads "8". That same "8" is the key
        // used for the drawing-page ad check.
        if(data.getCode()== 2237183 && data.getData().toString().equalsIgnoreCase("8")){
            AppAdDetail adDetail= AppSharedPreferences.getInstance().getAdData_Drawing();
            // The first api entry must be a non-empty String before it is cached. An empty api
            // list would throw here.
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
        return true;
    }

}
