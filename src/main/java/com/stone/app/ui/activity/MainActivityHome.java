/*
 * Runs the app's home screen: a sliding side menu, a two-button top bar and a four-button bottom
 * bar, with one of four tab fragments shown at a time inside R.id.main_fragment. onCreate builds
 * the views and then schedules work on handlerMainActivity: a storage permission request and a
 * message poll that re-posts itself every 900000 ms (15 minutes). The checked top and bottom
 * buttons are stored in int fields, and those fields decide which fragment receives activity
 * results and which fragment-registered Handler receives edit and tab-switch messages. Unread
 * message counts go from a network fetch to the handler, out as event-bus code 3355443, and back
 * into onReceiveEvent, which updates the badge.
 */
package com.stone.app.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rensabex.JNIMethodCall;
import com.kantu.jyss.R;
import com.special.ResideMenu6.x.DragLayout;
import com.stone.app.AppManager;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.model.ActivityMessageModel;
import com.stone.app.model.EventBusData;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.fragment.FragmentTab0;
import com.stone.app.ui.fragment.FragmentTab1;
import com.stone.app.ui.fragment.FragmentTab3;
import com.stone.app.ui.fragment.FragmentTab4;
import com.stone.app.ui.view.CustomDialogAppPraise;
import com.stone.permission.PermissionListener;
import com.stone.permission.PermissionsUtil;
import com.stone.tools.DeviceUtils;
import com.stone.tools.EventBusUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that a single onClick switch serves the side-menu buttons
 * that initView registers with this.
 */
public class MainActivityHome extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private DragLayout dragLayoutMenus;
    private TextView textViewMessageCount, textViewMessageCount1;

    /**
     * waitTime is the 2000 ms window in which a second back press exits. touchTime holds the
     * previous press and starts at 0, so the first press always falls outside the window and only
     * shows the toast.
     */
    private long waitTime = 2000L;
    private long touchTime = 0L;

    private RadioGroup radioGroupTopBar, radioGroupBottomBar;

    /**
     * The Selected fields hold view ids of the checked buttons. The CurrentIndex fields hold
     * 0-based positions: 0 or 1 for the top bar, 0 to 3 for the bottom bar. The index fields drive
     * handler routing and fragment lookup.
     */
    private int intRadioGroupTopBarSelected, intRadioGroupBottomBarSelected, intRadioGroupTopBarCurrentIndex = 0, intRadioGroupBottomBarCurrentIndex;

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    /**
     * Filled by the fragments through the setHandlerTab methods. Bottom index 2 routes to
     * handlerFragmentTab2 and index 3 to handlerFragmentTab3, while changeUI shows FragmentTab3
     * and FragmentTab4 at those two indexes.
     */
    private Handler handlerFragmentTab0, handlerFragmentTab1, handlerFragmentTab3, handlerFragmentTab2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The layout must be set before initDragLayout and initView look up views. initView also
        // calls changeUI, so the first fragment is attached during onCreate.
        setContentLayout(R.layout.activity_main_qq6);
        mContext = this;
        initDragLayout();
        initView();
        hideBaseHeader();
        clearCacheData();
        loadLoginStatus();
        // Both messages wait 1 second. 333 asks for storage permission, and 444 starts the message
        // poll, which schedules itself again each time it runs.
        handlerMainActivity.sendEmptyMessageDelayed(333, 1000);
        handlerMainActivity.sendEmptyMessageDelayed(444, 1000);
        startTaskAppFunctionPoint();
        startTaskUserPermission();
        //启动系统获取广告数据
        startTaskAppAdServer();
        //启动系统获取应用参数数据
        startTaskAppParams();
        startTaskAppUpgrade(10);
    }

    //清除缓存相关信息
    private void clearCacheData() {
        // Only starts a background task; catching here keeps a failure to start it from aborting
        // onCreate.
        try {
            clearAppBackupFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //申请基本权限
    private void requestPermissions() {
        // Asks for read and write external storage through the application context. Either outcome
        // is only logged, and nothing else in this activity reacts to it.
        PermissionsUtil.requestPermission(getApplication(), new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {
                LogUtils.d("用户允许了访问:存储设备读取和写入");
            }

            @Override
            public void permissionDenied(String[] permissions) {
                LogUtils.d("用户拒绝了访问:存储设备读取和写入");
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // When the side menu is open during a configuration change, the layout is looked up again
        // and closed. Message 555 then reopens it 200 ms later after refetching messages, so the
        // user still sees the menu.
        if (dragLayoutMenus.isOpened()) {
            initDragLayout();
            dragLayoutMenus.close();
            handlerMainActivity.sendEmptyMessageDelayed(555, 200);
        }
        // Tells event-bus subscribers about the change with code 2236962 and data true.
        EventBusUtils.sendEvent(new EventBusData<>(2236962, true));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground. The same two ad lists, "1" and "9", are also
        // refreshed when event 1118719 arrives.
        startTaskAuthServerList("");
        startTaskAppAdList("1");
        startTaskAppAdList("9");
    }

    @Override
    public void onDestroy() {
        try {
            // Clears every pending message, including the self-repeating 444 poll, so the handler
            // stops posting work for this activity before it is destroyed.
            handlerMainActivity.removeCallbacksAndMessages(null);
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置返回键监听
     */
    @Override
    public void onBackPressed() {
        try {
            // While the app list is in edit mode, back posts event 4473924 instead of counting
            // toward exit. Otherwise, with a press at t=10000 the toast shows and touchTime
            // becomes 10000; a press at 11500 (1500 < 2000) exits; a press at 12500 (2500 ≥ 2000)
            // shows the toast again and restarts the window.
            if (AppSharedPreferences.getInstance().getAppListDataEditMode()) {
                EventBusUtils.sendEvent(new EventBusData<Object>(4473924, true));
            } else {
                //退出应用程序
                long currentTime = System.currentTimeMillis();
                if (currentTime - touchTime >= waitTime) {
                    Toast.makeText(this, getResources().getString(R.string.app_exit), Toast.LENGTH_SHORT).show();
                    touchTime = currentTime;
                } else {
                    AppManager.getInstance().AppExit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDragLayout() {
        // The drag listener callbacks are empty, so opening and closing the menu triggers no extra
        // work here.
        dragLayoutMenus = (DragLayout) findViewById(R.id.dragLayoutMenus);
        dragLayoutMenus.setDragListener(new DragLayout.DragListener() {
            @Override
            public void onOpen() {
            }
            @Override
            public void onClose() {
            }
            @Override
            public void onDrag(float percent) {
            }
        });
    }

    private void initView() {
        findViewById(R.id.viewMessage).setOnClickListener(this);
        // The message entry is hidden right after its listener is set, so its onClick branch runs
        // only if the view is made visible.
        findViewById(R.id.viewMessage).setVisibility(View.GONE);
        textViewMessageCount = (TextView) findViewById(R.id.textViewMessageCount);
        textViewMessageCount1 = (TextView) findViewById(R.id.textViewMessageCount1);

        findViewById(R.id.buttonMenusHelp).setOnClickListener(this);
        findViewById(R.id.buttonMenusCAD_Skills).setOnClickListener(this);
        findViewById(R.id.buttonMenusFeedBack).setOnClickListener(this);
        findViewById(R.id.buttonMenusPraise).setOnClickListener(this);
        findViewById(R.id.buttonMenusShare).setOnClickListener(this);
        findViewById(R.id.buttonMenusAbout).setOnClickListener(this);
        findViewById(R.id.viewMenusSetting).setOnClickListener(this);
        findViewById(R.id.buttonMenusShare).setVisibility(View.GONE);
        // Must come before the first changeUI call, because changeUI goes through changeTopUI,
        // which relabels children of radioGroupTopBar; that group is assigned here.
        initTopBar();
        radioGroupBottomBar = (RadioGroup) findViewById(R.id.radioGroupBottomBar);
        radioGroupBottomBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                intRadioGroupBottomBarSelected = checkedId;
                //更新UI
                changeUI(intRadioGroupBottomBarSelected);
            }
        });




        // The starting tab is set in the field and changeUI is called directly. No radio button is
        // checked from code, so the bottom-bar listener does not fire for this first selection.
        intRadioGroupBottomBarSelected = R.id.radioButton0;
        changeUI(intRadioGroupBottomBarSelected);
        //显示未读消息数量
        refreshMessageCount(ApplicationStone.getInstance().getActivityMessageNewCount());
    }

    public void setMainHeaderViewVisibility(boolean b) {
        // true makes the header VISIBLE; false makes it GONE, so it takes no layout space.
        if (b) findViewById(R.id.main_header_view).setVisibility(View.VISIBLE);
        else findViewById(R.id.main_header_view).setVisibility(View.GONE);
    }

    public void setMainFooterViewVisibility(boolean b) {
        if (b) findViewById(R.id.main_footer_view).setVisibility(View.VISIBLE);
        else findViewById(R.id.main_footer_view).setVisibility(View.GONE);
    }

    private void initTopBar() {
        // The header starts hidden on every launch.
        setMainHeaderViewVisibility(false);
        findViewById(R.id.buttonTopMyCenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLeftMenus();
            }
        });
        findViewById(R.id.buttonTopMyManage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessageEdit();
            }
        });
        radioGroupTopBar = (RadioGroup) findViewById(R.id.radioGroupTopBar);
        radioGroupTopBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                intRadioGroupTopBarSelected = checkedId;
                // The top index becomes 0 when the checked id is R.id.radioButton0 and 1 for any
                // other button. The top bar is then relabeled for the current bottom tab, and the
                // active fragment is told about the switch through sendMessageTab.
                if (group.getCheckedRadioButtonId() == R.id.radioButton0) {
                    intRadioGroupTopBarCurrentIndex = 0;
                } else {
                    intRadioGroupTopBarCurrentIndex = 1;
                }
                //更新UI
                changeTopUI(intRadioGroupTopBarSelected, intRadioGroupBottomBarSelected);
                //发送通知给Fragment
                sendMessageTab();
            }
        });
        // Only the selected id is set here; intRadioGroupTopBarCurrentIndex already starts at 0
        // from its declaration.
        intRadioGroupTopBarSelected = R.id.radioButton0;
    }

    public void openLeftMenus() {
        dragLayoutMenus.open();
        // Reports the tag "CALL_CMD_MENU" through JNIMethodCall each time the menu is opened from
        // the top button.
        JNIMethodCall.setUmengDataAnalysis("CALL_CMD_MENU");
    }

    /**
     * Sets the bottom index and the two top-button labels from the bottom button id. For example,
     * radioButton2 gives index 2 with the cloud_tab0 and netdisk_tab_download labels. An id
     * outside the four cases leaves both the labels and the index as they were.
     */
    private void changeTopUI(int radioGroupTop, int radioGroupBottom) {
        switch (radioGroupBottom) {
            case R.id.radioButton0:
                intRadioGroupBottomBarCurrentIndex = 0;
                ((RadioButton) radioGroupTopBar.getChildAt(0)).setText(mContext.getResources().getString(R.string.menu_bottom_home_tab0));
                ((RadioButton) radioGroupTopBar.getChildAt(1)).setText(mContext.getResources().getString(R.string.menu_bottom_home_tab1));
                break;
            case R.id.radioButton1:
                intRadioGroupBottomBarCurrentIndex = 1;
                ((RadioButton) radioGroupTopBar.getChildAt(0)).setText(mContext.getResources().getString(R.string.menu_bottom_local_tab0));
                ((RadioButton) radioGroupTopBar.getChildAt(1)).setText(mContext.getResources().getString(R.string.menu_bottom_local_tab1));
                break;
            case R.id.radioButton2:
                intRadioGroupBottomBarCurrentIndex = 2;
                ((RadioButton) radioGroupTopBar.getChildAt(0)).setText(mContext.getResources().getString(R.string.menu_bottom_cloud_tab0));
                ((RadioButton) radioGroupTopBar.getChildAt(1)).setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab_download));
                break;
            case R.id.radioButton3:
                intRadioGroupBottomBarCurrentIndex = 3;
                ((RadioButton) radioGroupTopBar.getChildAt(0)).setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab0));
                ((RadioButton) radioGroupTopBar.getChildAt(1)).setText(mContext.getResources().getString(R.string.menu_bottom_netdisk_tab_download));
                break;
        }
    }

    /**
     * Finds each of the four fragments by its class simple name. Fragments that already exist are
     * hidden; missing ones are created but not added. Only the chosen one is then shown, or added
     * under its tag so later lookups by tag find it. Fragments created here but not chosen are
     * dropped.
     */
    private void changeUI(int radioGroupBottom) {
        // Also stores mFragmentManager, which onActivityResultFragment needs; the first changeUI
        // call in onCreate sets it.
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        FragmentTab0 mFragmentTab0 = (FragmentTab0) mFragmentManager.findFragmentByTag(FragmentTab0.class.getSimpleName());
        FragmentTab1 mFragmentTab1 = (FragmentTab1) mFragmentManager.findFragmentByTag(FragmentTab1.class.getSimpleName());
        FragmentTab3 mFragmentTab3 = (FragmentTab3) mFragmentManager.findFragmentByTag(FragmentTab3.class.getSimpleName());
        FragmentTab4 mFragmentTab4 = (FragmentTab4) mFragmentManager.findFragmentByTag(FragmentTab4.class.getSimpleName());
        Fragment mFragment = null;
        if (mFragmentTab0 != null) {
            mFragmentTransaction.hide(mFragmentTab0);
        } else {
            mFragmentTab0 = FragmentTab0.newInstance("", 0);
        }
        if (mFragmentTab1 != null) {
            mFragmentTransaction.hide(mFragmentTab1);
        } else {
            mFragmentTab1 = FragmentTab1.newInstance("", 0);
        }
        if (mFragmentTab3 != null) {
            mFragmentTransaction.hide(mFragmentTab3);
        } else {
            mFragmentTab3 = FragmentTab3.newInstance("", 0);
        }

        if (mFragmentTab4 != null) {
            mFragmentTransaction.hide(mFragmentTab4);
        } else {
            mFragmentTab4 = FragmentTab4.newInstance("", 0);
        }

        String strFragmentTag = null;
        // For an id outside the four cases, mFragment stays null, and the queued hides are never
        // committed.
        switch (radioGroupBottom) {
            case R.id.radioButton0:
                intRadioGroupBottomBarCurrentIndex = 0;
                mFragment = mFragmentTab0;
                strFragmentTag = FragmentTab0.class.getSimpleName();
                break;
            case R.id.radioButton1:
                intRadioGroupBottomBarCurrentIndex = 1;
                mFragment = mFragmentTab1;
                strFragmentTag = FragmentTab1.class.getSimpleName();
                break;

            case R.id.radioButton2:
                intRadioGroupBottomBarCurrentIndex = 2;
                mFragment = mFragmentTab3;
                strFragmentTag = FragmentTab3.class.getSimpleName();
                break;
            case R.id.radioButton3:
                intRadioGroupBottomBarCurrentIndex = 3;
                mFragment = mFragmentTab4;
                strFragmentTag = FragmentTab4.class.getSimpleName();
                break;
        }
        //更新UI
        changeTopUI(intRadioGroupTopBarSelected, intRadioGroupBottomBarSelected);

        if (mFragment != null) {
            if (mFragment.isAdded()) {
                mFragmentTransaction.show(mFragment);
            } else {
                mFragmentTransaction.add(R.id.main_fragment, mFragment, strFragmentTag);
            }
            // commitAllowingStateLoss does not throw when the tab changes after the activity state
            // has been saved, whereas commit() would.
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.viewMessage:
                JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_MESSAGE");
                intent = new Intent(mContext, AppMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.buttonMenusHelp:
                // When a help video URL is configured, the help home screen opens. Otherwise
                // AppHelpActivity opens with the path from a string resource in the "htmlpath"
                // extra.
                if (!TextUtils.isEmpty(AppSharedPreferences.getInstance().getAppParams().getHelpVideoUrl())) {
                    startActivity(new Intent(mContext, AppHelpHomeActivity.class));
                } else {
                    JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_HELP");
                    intent = new Intent(mContext, AppHelpActivity.class);
                    intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
                    startActivity(intent);
                }
                break;
            case R.id.buttonMenusCAD_Skills:
                JNIMethodCall.setUmengDataAnalysis("MAIN_CAD_TIPS_INFORMATION");
                intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.menu_left_cad_skills));
                intent.putExtra("url", AppSharedPreferences.getInstance().getAppParams().getSkillNewsUrl());
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing WebViewActivity in the task and
                // clears the activities above it, so repeated taps do not stack copies.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.buttonMenusFeedBack:
                JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_AOUBT_FEEDBACK");
                // Builds a mailto: URI from the support address resource and opens it in an app
                // chooser with an empty title. The subject is built as "Send from " + app name +
                // "Lite(Android)".
                Uri uri = Uri.parse("mailto:" + getResources().getString(R.string.app_supportemail));
                intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Send from " + getResources().getString(R.string.app_name) + "Lite(Android)");
                intent.putExtra(Intent.EXTRA_TEXT, "Feedback");
                startActivity(Intent.createChooser(intent, ""));
                break;
            case R.id.buttonMenusPraise:
                JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_RATE");
                showPraiseView();
                break;
            case R.id.buttonMenusShare:
                JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_SHAREAPP");
                String strShareExplain = mContext.getResources().getString(R.string.share_app_explain);
                String strSubject = mContext.getResources().getString(R.string.share_app);
                new ShareUtils(mContext).shareToSystem(this, strShareExplain, strSubject);
                break;
            case R.id.buttonMenusAbout:
                startActivity(new Intent(mContext, AppAboutActivity.class));
                break;
            case R.id.viewMenusSetting:
                JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_SETTINGS");
                // Opens settings with extra_screen_mode set to false.
                startActivity(new Intent(mContext, AppSettingActivity.class).putExtra("extra_screen_mode", false));
                break;
        }
    }

    /**
     * The positive and neutral buttons both dismiss the dialog and open this package's market
     * detail page; they differ only in the reported tag. The negative button just dismisses and
     * reports. A failure while building or showing the dialog is printed and ignored.
     */
    private void showPraiseView() {
        try {
            CustomDialogAppPraise.Builder customBuilder = new CustomDialogAppPraise.Builder(mContext);
            customBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_REVIEW_ENCOURAGE");
                    DeviceUtils.gotoAppMarketDetail(mContext, DeviceUtils.getAppPackageName(MainActivityHome.this.mContext));
                }
            }).setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_REVIEW_COMMENT");
                    DeviceUtils.gotoAppMarketDetail(mContext, DeviceUtils.getAppPackageName(MainActivityHome.this.mContext));
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_REVIEW_LATER");
                }
            });
            CustomDialogAppPraise dialog = customBuilder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadLoginStatus() {
        // Shows the CAD skills menu button only when a skill news URL is configured. It runs at
        // startup, on every 444 poll, after activity results and on events 10066335 and 1118719,
        // so it follows changes to the stored params.
        if (!TextUtils.isEmpty(AppSharedPreferences.getInstance().getAppParams().getSkillNewsUrl())) {
            findViewById(R.id.buttonMenusCAD_Skills).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.buttonMenusCAD_Skills).setVisibility(View.GONE);
        }
    }

    /**
     * Passes the result to the fragment of the current bottom tab, found by tag: 0 goes to
     * FragmentTab0, 1 to FragmentTab1, 2 to FragmentTab3 and 3 to FragmentTab4. A tab that was
     * never shown has no fragment under that tag, so it is skipped.
     */
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        String strFragmentTag = "";
        switch (intRadioGroupBottomBarCurrentIndex) {
            case 0:
                strFragmentTag = FragmentTab0.class.getSimpleName();
                break;
            case 1:
                strFragmentTag = FragmentTab1.class.getSimpleName();
                break;
            case 2:
                strFragmentTag = FragmentTab3.class.getSimpleName();
                break;
            case 3:
                strFragmentTag = FragmentTab4.class.getSimpleName();
                break;
        }
        if (!TextUtils.isEmpty(strFragmentTag)) {
            Fragment mFragment = mFragmentManager.findFragmentByTag(strFragmentTag);
            if (mFragment != null) {
                mFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void showMessageNewCount() {
        // Reads the count from ApplicationStone and broadcasts it as event 3355443; this
        // activity's own onReceiveEvent turns that event into a badge update.
        int cont = ApplicationStone.getInstance().getActivityMessageNewCount();
        try {
            EventBusUtils.sendEvent(new EventBusData<Object>(3355443, cont));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshMessageCount(int intNewMessageCount) {
        // Only textViewMessageCount1 is updated. A count of 5 shows "5"; zero or a negative count
        // sets "0" and makes the badge INVISIBLE, which keeps its layout space.
        if (intNewMessageCount > 0) {
            textViewMessageCount1.setText("" + intNewMessageCount);
            textViewMessageCount1.setVisibility(View.VISIBLE);
        } else {
            textViewMessageCount1.setText("0");
            textViewMessageCount1.setVisibility(View.INVISIBLE);
        }
    }

    public void setHandlerTab0(Handler handler) {
        this.handlerFragmentTab0 = handler;
    }

    public void setHandlerTab1(Handler handler) {
        this.handlerFragmentTab1 = handler;
    }

    public void setHandlerTab2(Handler handler) {
        this.handlerFragmentTab2 = handler;
    }

    public void setHandlerTab3(Handler handler) {
        this.handlerFragmentTab3 = handler;
    }

    /**
     * Sends what=1 with the top index in arg1 to the Handler of the current bottom tab.
     * Precondition: that tab's fragment must already have registered its Handler, because there is
     * no null check before sendMessage.
     */
    public void sendMessageEdit() {
        Handler handler = null;
        switch (intRadioGroupBottomBarCurrentIndex) {
            case 0:
                handler = handlerFragmentTab0;
                break;
            case 1:
                handler = handlerFragmentTab1;
                break;
            case 2:
                handler = handlerFragmentTab2;
                break;
            case 3:
                handler = handlerFragmentTab3;
                break;
        }
        Message msgData = new Message();
        msgData.arg1 = intRadioGroupTopBarCurrentIndex;
        msgData.what = 1;
        handler.sendMessage(msgData);
    }

    /**
     * Like sendMessageEdit but with what=2. The top-bar listener calls it after a top-tab change
     * so the active fragment can switch its content.
     */
    public void sendMessageTab() {
        Handler handler = null;
        switch (intRadioGroupBottomBarCurrentIndex) {
            case 0:
                handler = handlerFragmentTab0;
                break;
            case 1:
                handler = handlerFragmentTab1;
                break;
            case 2:
                handler = handlerFragmentTab2;
                break;
            case 3:
                handler = handlerFragmentTab3;
                break;
        }
        Message msgData = new Message();
        msgData.arg1 = intRadioGroupTopBarCurrentIndex;
        msgData.what = 2;
        handler.sendMessage(msgData);
    }

    /**
     * Created during construction with the no-argument Handler constructor, so it uses the main
     * thread's Looper. Codes: 100 means message data arrived, 333 requests permissions, 444 runs
     * the periodic poll and 555 reopens the side menu.
     */
    private Handler handlerMainActivity = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    try {
                        List<ActivityMessageModel> listAppMessageData = new ArrayList<>();
                        // The badge count comes from ApplicationStone in showMessageNewCount, not
                        // from the list carried in msg.obj.
                        if (msg.obj != null) {
                            listAppMessageData = (List<ActivityMessageModel>) msg.obj;
                        }
                        //展示消息未读取
                        showMessageNewCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 333:
                    requestPermissions();
                    break;
                case 444:
                    getAppMessage(mContext);
                    loadLoginStatus();
                    startTaskAppAdServer();
                    // Re-posts itself 900000 ms (15 minutes) later, so the poll repeats until
                    // onDestroy clears the queue.
                    handlerMainActivity.sendEmptyMessageDelayed(444, 900000);
                    break;
                case 555:
                    getAppMessage(mContext);
                    dragLayoutMenus.open();
                    break;
            }
        }
    };

    public void clearAppBackupFiles() {
        // Runs on a background thread. It deletes entries in the backup root whose last-modified
        // time is older than longTimeInterval. A missing or unreadable directory makes listFiles
        // return null, and then nothing happens. File.delete removes a directory only if it is
        // empty.
        AppThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    String pathBackup = ApplicationStone.getInstance().getAppBackupPathRoot();
                    File f = new File(pathBackup);
                    File[] files = f.listFiles();
                    if (files != null) {
                        if (files.length > 0) {
                            for (File mFile : files) {
                                long fileTime = mFile.lastModified();
                                // Example: a file modified 15 days ago has fileTime below now
                                // minus 14 days, so it is deleted; one modified 13 days ago is
                                // kept.
                                if (System.currentTimeMillis() - longTimeInterval > fileTime) {
                                    mFile.delete();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取消息通知
    public void getAppMessage(Context mContext) {
        // No request is made without a network; the next 444 poll tries again.
        if (!checkNetworkAvailable(false)) {
            return;
        }
        BaseAPI.getAppMessage(mContext, new xUtilsCallBackCommon<String>() {
            @Override
            public void onSuccess(String result) {
                // A null parse result is treated as an empty list, and an empty list clears the
                // stored messages before the status check. The stored list is then posted as
                // message 100, so the badge update runs on the handler's main-thread Looper.
                List<ActivityMessageModel> todayData = JSON.parseArray(result, ActivityMessageModel.class);
                if (todayData == null) {
                    todayData = new ArrayList<>();
                }
                if (todayData.size() < 1) {
                    ApplicationStone.getInstance().setActivityMessage(null);
                }
                ApplicationStone.getInstance().checkActivityMessageStatus(todayData);
                List<ActivityMessageModel> listAppMessageData = ApplicationStone.getInstance().getActivityMessage();
                Message msgData = handlerMainActivity.obtainMessage();
                msgData.what = 100;
                msgData.obj = listAppMessageData;
                handlerMainActivity.sendMessage(msgData);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the next fetch happens at the next scheduled poll.
                LogUtils.e("getMessageList", ex.getMessage());
            }
        });
    }

    /**
     * 1209600000 ms = 14 × 24 × 60 × 60 × 1000, which is 14 days; it is the age limit used by
     * clearAppBackupFiles.
     */
    private long longTimeInterval = 1209600000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the active tab's fragment first, then the skills button is
        // rechecked in case the returning screen changed the params.
        onActivityResultFragment(requestCode, resultCode, data);
        loadLoginStatus();
    }

    /**
     * 如果要监听事件需要重写onReceiveEvent(final EventBusData eventBusData)方法,并且EventBus需要返回true
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void onReceiveEvent(final EventBusData eventBusData) {
        // Codes 3355443 and 5592415 parse their data with toString and Integer.parseInt, so
        // non-numeric data throws NumberFormatException. For 5592415, upgrade info is shown for
        // any value other than 30.
        switch (eventBusData.getCode()) {
            case 3355443:
                refreshMessageCount(Integer.parseInt(eventBusData.getData().toString()));
                break;
            case 10066335:
                loadLoginStatus();
                break;
            case 1118719:
                loadLoginStatus();
                startTaskAppAdList("1");
                startTaskAppAdList("9");
                break;
            case 5592415:
                if (Integer.parseInt(eventBusData.getData().toString()) != 30) {
                    showAppUpgradeInfo(mContext, Integer.parseInt(eventBusData.getData().toString()));
                }
                break;
        }
    }
}
