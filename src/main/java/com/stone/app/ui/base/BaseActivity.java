/*
 * Base activity that builds a shared screen shell in onCreate from activity_base_main: a header
 * bar, an error bar that stays hidden, and a content container that subclasses fill through
 * setContentLayout. It also offers header, loading-dialog, image and thumbnail helpers. The
 * startTask* methods check the network, the server settings cached in AppSharedPreferences and the
 * age of cached data. They then build an Intent carrying a param_task_type code and pass it
 * directly to a new AppHttpTaskRunTest's onHandleIntent rather than starting
 * IntentServiceSingleTask. The lifecycle callbacks keep activityState current, report page start
 * and end to MobclickAgent, and register with AppManager and a connectivity receiver; onDestroy
 * undoes these registrations. EventBus delivery is opt-in through isRegisterEventBus, and events
 * are routed to the overridable onReceiveEvent and onReceiveStickyEvent hooks.
 */
package com.stone.app.ui.base;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.AppSetting_Ad;
import com.stone.app.model.AppSetting_Ad_Public_Other;
import com.stone.app.model.AppUpgradeInfo;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.NewUserInfoAllModel;
import com.stone.app.services.AppHttpTaskRunTest;
import com.stone.app.services.IntentServiceSingleTask;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.rom.FloatWindowManager;
import com.stone.tools.DateUtils;
import com.stone.tools.DeviceUtils;
import com.stone.tools.EventBusUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.InputKeyBoardTools;
import com.stone.tools.LogUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.NetworkUtils;
import com.stone.tools.StatusAndNavigationBarUtil;
import com.stone.tools.ToastUtils;
import com.stone.tools.UiHelper;
import com.stone.tools.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Log tag for the lifecycle log lines. Analytics page names come from getTAG instead, so
     * overriding getTAG does not change this tag.
     */
    public final static String TAG = BaseActivity.class.getSimpleName();

    /**
     * Codes written to activityState by onResume, onStop, onPause and onDestroy. PAUSE is 2 and
     * STOP is 1, so the numbers do not follow lifecycle order and should only be compared for
     * equality.
     */
    private static final int ACTIVITY_RESUME = 0;
    private static final int ACTIVITY_STOP = 1;
    private static final int ACTIVITY_PAUSE = 2;
    private static final int ACTIVITY_DESTROY = 3;

    /**
     * Set to this in onCreate and null before it. checkNetworkAvailable, the header style methods
     * and the first showLoadingProgressPublic call all read it, so they need onCreate to have run.
     */
    private Context mContext;
    protected boolean isTablet = false;
    /**
     * Cleared to false as the last step of onDestroy, so subclasses can test it before applying
     * results that arrive after the activity is torn down.
     */
    protected boolean shouldHandleResponseData = true;

    /**
     * Root frame of activity_base_main. base_header is the header bar inside it, and every header
     * control below is looked up within that bar.
     */
    protected FrameLayout baseView;
    protected View base_header;
    /**
     * The view most recently added through setContentLayout; getContentView returns it.
     */
    private View contentView;

    // Header视图上的控件
    private TextView textViewTitle, textViewNewMessage, textViewNewChat, textViewNewMe, textViewSubHead;
    private Button buttonLeft, buttonRight;
    private ImageButton imageButtonLeft1, imageButtonRight1, imageButtonRight2;
    private View viewLine;
    // 消息ErrorMessage栏的控件
    private View viewErrorMessageBar;
    private TextView textViewErrorMessageBar;
    // contentView的容器
    private LinearLayout base_content;

    /**
     * Holds one of the ACTIVITY_* codes. It starts at 0, which equals ACTIVITY_RESUME before
     * onResume has ever run.
     */
    public int activityState;
    // 加载的转圈提示框
    public CustomDialogProgressLoading mCustomDialogLoadingPublic, mCustomDialogLoadingPublicWhite;

    /**
     * Optional listener that the connectivity receiver notifies with the computed network state on
     * every connectivity broadcast.
     */
    private OnNetworkChanged m_OnNetworkChanged;


    public final long longWebViewErrorShow = 700;


    /**
     * Resets every stored login field to an empty string or false, clears the function points and
     * stores a fresh NewUserInfoAllModel. It then posts EventBusData with code 2236975 and value
     * false so subscribers can react. A failure while posting is printed and swallowed, so the
     * stored reset still stands.
     */
    public void clearLoginInfo() {

        AppSharedPreferences.getInstance().setUserFunctionPoint(null);
        AppSharedPreferences.getInstance().setLoginName("");
        AppSharedPreferences.getInstance().setLoginPwd("");
        AppSharedPreferences.getInstance().setUserLoginStatus(false);
        AppSharedPreferences.getInstance().setUserId("");
        AppSharedPreferences.getInstance().setUserName("");
        AppSharedPreferences.getInstance().setUserIcon("");
        AppSharedPreferences.getInstance().setUserToken("");
        AppSharedPreferences.getInstance().setUserInfoAll(new NewUserInfoAllModel());
        try {
            EventBusUtils.sendEvent(new EventBusData<>(2236975, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates with forcedLogin false.
     */
    public void gotoLoginPage() {
        gotoLoginPage(false);
    }
    /**
     * Empty hook; subclasses override it to open their login screen.
     */
    public void gotoLoginPage(boolean forcedLogin) { }

    /**
     * Records an analytics event against the application context, so it works whatever activity
     * calls it.
     */
    public void setUmengDataAnalysis(String eventID) {
        MobclickAgent.onEvent(ApplicationStone.getInstance(), eventID);
    }

    /**
     * Records a counted analytics event with an empty attribute map and the given numeric value.
     */
    public void setUmengDataAnalysis(String eventID, int value) {
        MobclickAgent.onEventValue(ApplicationStone.getInstance(), eventID, new HashMap(), value);
    }

    /**
     * Login state comes only from the locally stored flag; no server check is made.
     */
    public boolean checkUserLogin() {
        boolean flag = AppSharedPreferences.getInstance().getUserLoginStatus();
        return flag;
    }


    /**
     * State shared between showAppUpgradeInfo and the dialog listeners it creates. The listeners
     * read these fields at click time, so a later showAppUpgradeInfo call made before the user
     * clicks changes what the click does.
     */
    public boolean isAppUpgradeForced = false;
    public String strAppDownloadType = "0";
    public String strAppDownloadURL = "0";


    /**
     * 显示APP升级信息
     * version小于0时不弹框，-2且有网络时提示当前已是最新
     * 30:主动检查升级
     */
    public void showAppUpgradeInfo(final Context context, int version) {

        // Negative codes never open a dialog. Only -2 gives feedback: the "latest" toast when
        // online, or the network toast from checkNetworkAvailable(true) when offline. Any other
        // negative value returns silently.
        if (version < 0) {
            if (version == -2) {
                // 主动升级 当前最新
                if (!checkNetworkAvailable(true)) {
                    return;
                }
                ToastUtils.showToastPublic(context.getResources().getString(R.string.app_update_latest));
            }
        } else {
            // Upgrade entries cached by the upgrade task. With no entries the app counts as up to
            // date, which is announced only for the manual check code 30.
            List<AppUpgradeInfo> list = AppSharedPreferences.getInstance().getAppUpgradeInfo();
            // 取值
            if (list == null || list.size() < 1) {
                // 主动升级 当前最新
                if (version == 30) {
                    ToastUtils.showToastPublic(context.getResources().getString(R.string.app_update_latest));
                }
                return;
            }
            // Reset before choosing an entry, so a forced state left over from an earlier call
            // does not leak into this one.
            isAppUpgradeForced = false;
            // The first entry is the default. For a logged-out user it is used as it is, however
            // many entries the list holds.
            AppUpgradeInfo mAppUpgradeInfo = list.get(0);
            // Logged-in users get entry selection: with two or more entries the first two are
            // compared; with exactly one, a version 20 call may discard it.
            if (checkUserLogin()) {

                /**
                 * 两个升级标识：upgrade_type forced_type
                 * forced_type：0为非强制，1为普通强制，2为绝对强制
                 * 如果两个forced_type不一致，以优先级更高的为准；如果相同，以upgrade_type为准
                 */

                if (list.size() > 1) {

                    mAppUpgradeInfo = list.get(0);
                    AppUpgradeInfo mAppUpgradeInfo2 = list.get(1);

                    // Equal forced_type: the first entry is kept only when its upgrade_type is
                    // "1". Example: both forced "1", first upgrade_type "0", so the second wins.
                    // Different forced_type: a first entry with "2" is kept, otherwise a second
                    // entry with "2" wins, otherwise the first is kept only if its upgrade_type is
                    // "1".
                    if (mAppUpgradeInfo.getForced_type().equalsIgnoreCase(mAppUpgradeInfo2.getForced_type())) {
                        // 如果相同，以upgrade_type为准
                        if (!mAppUpgradeInfo.getUpgrade_type().equalsIgnoreCase("1")) {
                            mAppUpgradeInfo = mAppUpgradeInfo2;
                        }
                    } else {
                        // 如果两个状态不一致，以优先级更高的为准 forced_type 最高级
                        if (mAppUpgradeInfo.getForced_type().equalsIgnoreCase("2")) {
                            // 0为非强制，1为普通强制，2为绝对强制
                        } else {
                            // 次优先级 选择严格的
                            if (mAppUpgradeInfo2.getForced_type().equalsIgnoreCase("2")) {
                                // 0为非强制，1为普通强制，2为绝对强制
                                mAppUpgradeInfo = mAppUpgradeInfo2;
                            } else {

                                // 只需要选择type更高的即可
                                if (mAppUpgradeInfo.getUpgrade_type().equalsIgnoreCase("1")) {
                                    // 保留第一个
                                } else {
                                    mAppUpgradeInfo = mAppUpgradeInfo2;
                                }

                            }
                        }

                    }

                } else {

                    // A single entry with upgrade_type "0" on a version 20 call is dropped.
                    // mAppUpgradeInfo becomes null, the else branch runs, and since version is not
                    // 30 nothing is shown.
                    if (version == 20) {
                        // upgrade_type为0时不提示
                        if (mAppUpgradeInfo.getUpgrade_type().equalsIgnoreCase("0")) {
                            mAppUpgradeInfo = null;
                        }
                    }

                }
            }


            // From here the chosen entry decides the button texts, the stored download details and
            // whether a dialog appears at all.
            if (mAppUpgradeInfo != null) {
                String strContent = context.getString(R.string.app_update_skip);
                // forced_type "2" turns the negative button into a close label and sets
                // isAppUpgradeForced, which makes that button exit the app. Any other value leaves
                // the skip label and no exit.
                if (mAppUpgradeInfo.getForced_type().equalsIgnoreCase("2")) {
                    // 强制升级
                    // 更新前先将这个状态记录
                    isAppUpgradeForced = true;
                    strContent = context.getString(R.string.cad_close);
                } else {
                    isAppUpgradeForced = false;
                }
                // The download type and URL are copied into fields because the dialog's click
                // listener reads them later.
                strAppDownloadType = mAppUpgradeInfo.getDownload_type();
                strAppDownloadURL = mAppUpgradeInfo.getDownload_url();
                // 升级版本检查与升级版本介绍
                if (version == 30) {
                    // 主动检查升级
                } else {
                    // 普通检查升级
                    if (mAppUpgradeInfo.getForced_type().equalsIgnoreCase("0")) {
                        // 非主动检查且为非强制升级时，不弹出窗口提示
                        return;
                    }
                }
                // Reached for code 30, or for other codes when forced_type is not "0"; a
                // non-forced entry on an automatic check has already returned. The dialog also
                // needs FloatWindowManager approval and a still-present cache. The cache is
                // cleared right after the dialog is shown, so the next call finds no list and
                // returns early, or shows "latest" for code 30.
                if (FloatWindowManager.getInstance().checkFloatWindowShow(this) && AppSharedPreferences.getInstance().getAppUpgradeInfo() != null) {

                    String title = ApplicationStone.getInstance().getString(R.string.app_update_title);
                    String content = mAppUpgradeInfo.getUpgrade_desc();

                    // The dialog is built on the passed context, but the positive label and the
                    // package name are read through mContext.
                    new MikyouCommonDialog(context, title, content, mContext.getString(R.string.app_update_now), strContent, false).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

                        @Override
                        public void dialogPositiveListener(View v, DialogInterface dialog, int which) {
                            // Download type "1" hands the app's own package name and the URL to
                            // DeviceUtils' market helper. Any other type downloads the APK through
                            // DeviceUtils.downloadManagerApk and shows a download-started toast.
                            if (strAppDownloadType.equalsIgnoreCase("1")) {
                                DeviceUtils.gotoAppMarketDetailByDefault(context, DeviceUtils.getAppPackageName(mContext), strAppDownloadURL);
                            } else {
                                DeviceUtils.downloadManagerApk(context, strAppDownloadURL);
                                ToastUtils.showToastPublic(context.getResources().getString(R.string.toast_download_start));
                            }
                        }

                        @Override
                        public void dialogNegativeListener(View v, DialogInterface dialog, int which) {
                            // Declining closes the app through AppManager only for a forced ("2")
                            // upgrade; otherwise the dialog just closes.
                            if (isAppUpgradeForced) {
                                // 退出APP
                                AppManager.getInstance().AppExit();
                            }
                        }
                    }).showDialog();
                    AppSharedPreferences.getInstance().setAppUpgradeInfo(null);
                }
            } else {
                // 主动升级 当前最新
                if (version == 30) {
                    ToastUtils.showToastPublic(context.getResources().getString(R.string.app_update_latest));
                }
            }
        }
    }


    /**
     * 请求相关参数
     */
    public void startTaskAppParams() {
        // Every startTask* method wraps its work in try/catch, so failures (including null fields
        // in cached models) are printed and the request is skipped.
        try {
            if (!checkNetworkAvailable(false)) {
                return;
            }
            // Tasks that depend on server settings stop when no server link is cached yet;
            // startTaskAuthServerList is the task that fills it.
            if (AppSharedPreferences.getInstance().getServerLink() == null) {
                return;
            }
            // Task code 1. The Intent names IntentServiceSingleTask but goes straight to
            // onHandleIntent instead of being started as a service.
            Intent intent = new Intent(ApplicationStone.getInstance(), IntentServiceSingleTask.class);
            intent.putExtra("param_task_type", 1);
            AppHttpTaskRunTest.newInstance().onHandleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求服务器列表
     * ip设置
     */
    public void startTaskAuthServerList(String tag) {
        try {
            if (!checkNetworkAvailable(false)) {
                return;
            }
            // The cache counts as usable only when the server list, link, default entry and
            // default code are all stored; if any one is missing, the list is requested.
            boolean isNeedRequest = false;
            if (AppSharedPreferences.getInstance().getServerList() != null && AppSharedPreferences.getInstance().getServerLink() != null && AppSharedPreferences.getInstance().getServerListDefault() != null && AppSharedPreferences.getInstance().getServerListDefaultCode() != null) {
                long time = AppSharedPreferences.getInstance().getServerListLocalTime();
                // A non-zero day difference between now and the cache's stored time means the
                // cache is from another day, so it is refreshed.
                long difference = DateUtils.getDateDifferenceDays(DateUtils.getDateNow(), DateUtils.getTimeStampToDate(time));
                if (difference != 0) {
                    // 缓存不是当天的，重新请求
                    isNeedRequest = true;
                }
                // When logged out, a cached default code whose country matches the device country
                // jumps straight to the server-link request and returns. A stale day cache is then
                // not refreshed. A country mismatch forces a new list.
                if (!AppSharedPreferences.getInstance().getUserLoginStatus()) {
                    // 未登录情况下，以IP定位服务器
                    if (AppSharedPreferences.getInstance().getServerListDefaultCode() != null) {
                        if (AppSharedPreferences.getInstance().getServerListDefaultCode().getLocalCountry().equalsIgnoreCase(DeviceUtils.getCountry())) {
                            if (AppSharedPreferences.getInstance().getServerLink() != null) {
                                startTaskAuthServerLink(AppSharedPreferences.getInstance().getServerListDefaultCode().getCode());
                                return;
                            }
                        } else {
                            // 重新请求
                            isNeedRequest = true;
                        }
                    }
                }
            } else {
                isNeedRequest = true;
            }

            // Task code 2 carries the caller's tag. When no refresh is needed, EventBusData code
            // 3355455 with true is posted instead, so listeners continue with the cached list.
            if (isNeedRequest) {
                Intent intent = new Intent(ApplicationStone.getInstance(), IntentServiceSingleTask.class);
                intent.putExtra("param_task_type", 2);
                intent.putExtra("param_task_value", tag);
                AppHttpTaskRunTest.newInstance().onHandleIntent(intent);
            } else {
                EventBusUtils.sendEvent(new EventBusData<>(3355455, true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求服务器具体连接
     */
    public void startTaskAuthServerLink(String tag) {
        // Task code 3 with the server code or tag. Unlike the other tasks it does not require a
        // cached server link first.
        try {
            if (!checkNetworkAvailable(false)) {
                return;
            }
            Intent intent = new Intent(ApplicationStone.getInstance(), IntentServiceSingleTask.class);
            intent.putExtra("param_task_type", 3);
            intent.putExtra("param_task_value", tag);
            AppHttpTaskRunTest.newInstance().onHandleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求用户云空间权限
     */
    public void startTaskUserCloudCustomerInfo() {
        // Task code 12, sent only for a logged-in user; a logged-out call does nothing.
        try {
            if (!checkNetworkAvailable(false)) {
                return;
            }
            if (AppSharedPreferences.getInstance().getServerLink() == null) {
                return;
            }

            if (checkUserLogin()) {
                Intent intent = new Intent(ApplicationStone.getInstance(), IntentServiceSingleTask.class);
                intent.putExtra("param_task_type", 12);
                intent.putExtra("param_task_value", "user Cloud CustomInfo");
                AppHttpTaskRunTest.newInstance().onHandleIntent(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求app权限
     */
    public void startTaskAppFunctionPoint() {
        // Task code 7. Unlike the user permission task, it is requested whether or not the user is
        // logged in.
        try {
            if (!checkNetworkAvailable(false)) {
                return;
            }
            if (AppSharedPreferences.getInstance().getServerLink() == null) {
                return;
            }
            Intent intent = new Intent(ApplicationStone.getInstance(), IntentServiceSingleTask.class);
            intent.putExtra("param_task_type", 7);
            intent.putExtra("param_task_value", "app function point");
            AppHttpTaskRunTest.newInstance().onHandleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求用户权限
     */
    public void startTaskUserPermission() {
        // Task code 4, sent only for a logged-in user.
        try {
            if (!checkNetworkAvailable(false)) {
                return;
            }
            if (AppSharedPreferences.getInstance().getServerLink() == null) {
                return;
            }

            if (checkUserLogin()) {
                Intent intent = new Intent(ApplicationStone.getInstance(), IntentServiceSingleTask.class);
                intent.putExtra("param_task_type", 4);
                intent.putExtra("param_task_value", "user permission");
                AppHttpTaskRunTest.newInstance().onHandleIntent(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * app升级
     */
    public void startTaskAppUpgrade(int tag) {
        // Task code 5; the int tag is passed through as param_task_value.
        try {
            if (!checkNetworkAvailable(false)) {
                return;
            }
            if (AppSharedPreferences.getInstance().getServerLink() == null) {
                return;
            }

            Intent intent = new Intent(ApplicationStone.getInstance(), IntentServiceSingleTask.class);
            intent.putExtra("param_task_type", 5);
            intent.putExtra("param_task_value", tag);
            AppHttpTaskRunTest.newInstance().onHandleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告请求
     */
    public void startTaskAppAdServer() {
        // Task code 9. The cached ad server data is refreshed when its age exceeds its own
        // valid_time in seconds. Example: valid_time 3600 and a cache written 4000 s ago triggers
        // a request; 100 s ago does not. No cached data always requests.
        try {
            if (!checkNetworkAvailable(false)) {
                return;
            }
            if (AppSharedPreferences.getInstance().getServerLink() == null) {
                return;
            }

            boolean isNeedRequest = false;
            AppSetting_Ad_Public_Other mAppSetting_Ad_Public_Other = AppSharedPreferences.getInstance().getAdServer();
            if (mAppSetting_Ad_Public_Other != null) {

                long localCacheTime = mAppSetting_Ad_Public_Other.getLocalCacheTime();
                long valid_time = mAppSetting_Ad_Public_Other.getValid_time();// 单位:s

                long difference = DateUtils.getDateDifferenceSeconds(DateUtils.getDateNow(), DateUtils.getTimeStampToDate(localCacheTime));
                if (difference > valid_time) {
                    // 需要请求
                    isNeedRequest = true;
                }
            } else {
                isNeedRequest = true;
            }
            if (isNeedRequest) {
                Intent intent = new Intent(ApplicationStone.getInstance(), IntentServiceSingleTask.class);
                intent.putExtra("param_task_type", 9);
                AppHttpTaskRunTest.newInstance().onHandleIntent(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求广告设置相关
     */
    public static void startTaskAppAdSetting(boolean force) {
        // Static, so it can run without an activity. It checks the network with the application
        // context and shows no toast.
        try {
            if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) {
                return;
            }
            if (AppSharedPreferences.getInstance().getServerLink() == null) {
                return;
            }
            // force skips the cache check. Without force, a request is skipped only when splash
            // settings exist and were cached on the current day. A missing setting or missing
            // splash part keeps the default true and requests task code 8.
            boolean isNeedRequest = true;
            if (!force) {
                AppSetting_Ad mAppSetting_Ad = AppSharedPreferences.getInstance().getAdSetting();
                if (mAppSetting_Ad != null && mAppSetting_Ad.getAd_setting_splash() != null) {
                    long time = mAppSetting_Ad.getAd_setting_splash().getLocalCacheTime();
                    long difference = DateUtils.getDateDifferenceDays(DateUtils.getDateNow(), DateUtils.getTimeStampToDate(time));
                    if (difference == 0) {
                        // 当天已缓存，无需请求
                        isNeedRequest = false;
                    } else {
                        isNeedRequest = true;
                    }
                }
            }
            if (isNeedRequest) {
                Intent intent = new Intent(ApplicationStone.getInstance(), IntentServiceSingleTask.class);
                intent.putExtra("param_task_type", 8);
                AppHttpTaskRunTest.newInstance().onHandleIntent(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告数据列表
     */
    public void startTaskAppAdList(String page) {
        // AppSharedPreferences.checkAdDataShow(page) alone decides whether task code 10 runs; the
        // page name travels under param_task_value_string.
        try {
            if (!checkNetworkAvailable(false)) {
                return;
            }
            boolean isNeedRequest = AppSharedPreferences.getInstance().checkAdDataShow(page);

            if (isNeedRequest) {
                Intent intent = new Intent(ApplicationStone.getInstance(), IntentServiceSingleTask.class);
                intent.putExtra("param_task_type", 10);
                intent.putExtra("param_task_value_string", page);
                AppHttpTaskRunTest.newInstance().onHandleIntent(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上报统计
     */
    public static void startTaskAppAdStatistics(List<String> url) {
        // Static, so reporting works without an activity; no toast is shown when offline.
        try {
            if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance())) {
                return;
            }

            // A null or empty URL list ends the call without sending anything.
            if (url != null && url.size() > 0) {
                // 去执行
            } else {
                return;
            }

            Intent intent = new Intent(ApplicationStone.getInstance(), IntentServiceSingleTask.class);
            intent.putExtra("param_task_type", 11);
            // The list must really be an ArrayList because it is cast for putStringArrayListExtra.
            // Any other List type throws inside the try, and that report is dropped.
            intent.putStringArrayListExtra("param_task_value_arraylist", (ArrayList<String>) url);
            AppHttpTaskRunTest.newInstance().onHandleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 检查Home按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A HOME key event sets the background-to-foreground flag and is consumed; every other key
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            AppSharedPreferences.getInstance().setAppBackgroundToForeground(true);
            LogUtils.d(">>>>>>>>>>>>>>>>>>>切到前台  Home按键切换");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Masks the screen-size bits and compares them with LARGE, so both large and xlarge layouts
     * return true, while small and normal return false.
     */
    public boolean isTabletDeviceOne(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns true whenever the telephony service reports a phone type other than NONE.
     */
    public boolean isTabletDeviceTwo(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * 获取不可取消的进度框，返回键关闭
     */
    public ProgressDialog getProgressDialog(Context context, String title, String message) {
        // The dialog is not cancelable, so touches outside it do nothing, but the key listener
        // still dismisses it and consumes BACK. Other keys fall through.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }


    /**
     * 检测中国
     */
    public boolean checkCountryChina() {
        return DeviceUtils.checkCountryChina();
    }

    /**
     * 中国的语言
     * 检测中文
     */
    public boolean checkLanguageChinese() {
        return DeviceUtils.checkLanguageChinese();
    }

    /**
     * 检测中国点
     */
    public boolean checkChinaPoint() {
        // Logged in: true only when a default server is cached and its code contains "CN", with no
        // fallback to the device country. Logged out: the same test when a default server exists,
        // otherwise the device country must equal "CN", ignoring case.
        if (checkUserLogin()) {
            if (AppSharedPreferences.getInstance().getServerListDefault() != null && AppSharedPreferences.getInstance().getServerListDefault().getCode().contains("CN")) {
                return true;
            } else {
                return false;
            }
        } else {
            if (AppSharedPreferences.getInstance().getServerListDefault() != null) {
                if (AppSharedPreferences.getInstance().getServerListDefault().getCode().contains("CN")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (DeviceUtils.getCountry().equalsIgnoreCase("CN")) {
                    return true;
                } else {
                    return false;
                }
            }

        }
    }


    /**
     * 获取语言
     */
    public String getLanguageNow() {
        return DeviceUtils.getLanguage();
    }


    /**
     * 横竖屏切换处理gridview列表需要主动赋值列数
     */
    public void onScreenChangen(GridView gridView) {
        // Columns per layout: tablet 6 in landscape and 4 in portrait; phone 4 and 2. Any other
        // orientation value leaves the column count as it is. Example: a phone rotated to
        // landscape goes from 2 columns to 4.
        if (gridView != null) {
            try {
                int orientation = getResources().getConfiguration().orientation;
                if (DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {// 如果是pad大屏幕设备
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (gridView != null) {
                            gridView.setNumColumns(6);
                        }
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (gridView != null) {
                            gridView.setNumColumns(4);
                        }
                    }
                } else {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (gridView != null) {
                            gridView.setNumColumns(4);
                        }
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (gridView != null) {
                            gridView.setNumColumns(2);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Removes the window title. requestWindowFeature must run before any content is set, which is
     * why onCreate calls this before installing the base layout.
     */
    public void setTranslucentStatus() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onScreenChangen(null);
    }

    /**
     * 在WebView下方弹出本地错误页面，点击后有网络时重新加载
     */
    public void loadLocalErrorPage(Context context, View anchorView, final WebView webView, final String strURL) {
        // Shows a full-width error popup below the given anchor, with an icon chosen by current
        // connectivity: link-error when online, network-error when offline.
        try {
            View popupView = View.inflate(context, R.layout.popup_webview_error_page, null);
            final PopupWindow popupWindowTopMenus = new PopupWindow(context);
            popupWindowTopMenus.setContentView(popupView);
            popupWindowTopMenus.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindowTopMenus.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindowTopMenus.setFocusable(false);
            popupWindowTopMenus.setTouchable(true);
            popupWindowTopMenus.setOutsideTouchable(false);
            popupWindowTopMenus.setBackgroundDrawable(new BitmapDrawable());
            popupWindowTopMenus.setAnimationStyle(android.R.anim.fade_in);
            popupWindowTopMenus.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindowTopMenus.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (checkNetworkAvailable(false)) {
                ((ImageView) popupView.findViewById(R.id.imageViewErrorIcon)).setImageResource(R.drawable.webview_error_link);
            } else {
                ((ImageView) popupView.findViewById(R.id.imageViewErrorIcon)).setImageResource(R.drawable.webview_error_network);
            }
            // A tap reloads strURL and closes the popup only when a network is available; offline
            // taps leave the popup in place.
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkNetworkAvailable(false)) {
                        popupWindowTopMenus.dismiss();
                        webView.loadUrl(strURL);
                    }
                }
            });
            // On API 24 and up the popup height is set to the screen height minus the anchor's
            // visible bottom, so it fills only the area below the anchor. Example: 1920 px screen
            // and anchor bottom 200 gives a height of 1720.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 7.0及以上showAsDropDown在全屏高度时会覆盖锚点，需要手动计算高度
                Rect rect = new Rect();
                anchorView.getGlobalVisibleRect(rect);
                popupWindowTopMenus.setHeight(anchorView.getResources().getDisplayMetrics().heightPixels - rect.bottom);
                popupWindowTopMenus.showAsDropDown(anchorView, 0, 0);
            } else {
                popupWindowTopMenus.showAsDropDown(anchorView, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the title feature is requested before super.setContentView installs the
        // base layout, and every findViewById below depends on that layout. Subclasses add their
        // own UI through setContentLayout.
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        super.setContentView(R.layout.activity_base_main);
        mContext = this;

        // Tablets follow the default orientation handling; phones are locked to portrait.
        if (DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Registered with AppManager here and removed in onDestroy, which keeps AppManager's
        // activity list in step with live activities.
        AppManager.getInstance().addActivity(this);



        baseView = (FrameLayout) findViewById(R.id.baseView);
        base_header = (View) findViewById(R.id.base_header);

        textViewTitle = (TextView) base_header.findViewById(R.id.textViewTitle);
        textViewSubHead = (TextView) base_header.findViewById(R.id.textViewSubhead);

        buttonLeft = (Button) base_header.findViewById(R.id.buttonLeft);
        buttonRight = (Button) base_header.findViewById(R.id.buttonRight);
        imageButtonLeft1 = (ImageButton) base_header.findViewById(R.id.imageButtonLeft1);
        imageButtonRight1 = (ImageButton) base_header.findViewById(R.id.imageButtonRight1);
        imageButtonRight2 = (ImageButton) base_header.findViewById(R.id.imageButtonRight2);
        viewLine = (View) base_header.findViewById(R.id.viewLine);
        viewErrorMessageBar = (View) findViewById(R.id.viewErrorMessageBar);
        textViewErrorMessageBar = (TextView) findViewById(R.id.textViewErrorMessageBar);

        base_content = (LinearLayout) findViewById(R.id.base_content);

        // Default header state: the error bar is hidden and the right text button is invisible
        // until a subclass shows it.
        showTextViewShowMessageBar(false, "");
        hideHeaderButtonRight(true);

        // These badge views are looked up in the whole activity and may be null. Their getters
        // repeat the lookup in that case.
        textViewNewMessage = (TextView) findViewById(R.id.textViewNewMessage);
        textViewNewChat = (TextView) findViewById(R.id.textViewNewChat);
        textViewNewMe = (TextView) findViewById(R.id.textViewNewMe);
        StatusAndNavigationBarUtil.setStatusBarColor(this, 0xFF000000);
        // A connectivity receiver is registered on every create; onDestroy unregisters it.
        registerBroadCastReceiver();
        /** 注册订阅者 */
        if (isRegisterEventBus()) {
            EventBusUtils.register(this);
        }
    }

    /**
     * 设置是否注册EventBus
     *
     * @return true:注册 false:不注册
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    /**
     * 普通事件的方法，在接受到Event的时候调用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusPublic(EventBusData event) {
        // Null events are dropped before the subclass hook is called.
        if (event == null) {
            return;
        }
        onReceiveEvent(event);
    }

    /**
     * 收到普通Event事件后，执行onReceiveEvent方法，进行业务操作
     *
     * @param event 事件类
     */
    protected void onReceiveEvent(EventBusData event) {
    }

    /**
     * 粘性事件的方法，在接受到Event的时候调用
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEventBusPublic(EventBusData event) {
        // Sticky events are delivered on the main thread like normal ones, including events posted
        // before registration; nulls are dropped.
        if (event == null) {
            return;
        }
        onReceiveStickyEvent(event);
    }

    /**
     * 收到粘性Event事件后，执行onReceiveStickyEvent方法，进行业务操作
     *
     * @param event 事件类
     */
    protected void onReceiveStickyEvent(EventBusData event) {
    }

    /**
     * 显示加载或者完成的提示
     */
    public void showLoadingProgressPublic() {
        try {
            // Built once, with mContext and an empty title, then reused. Being cancelable, it can
            // be dismissed by the user without hideLoadingProgressPublic.
            if (mCustomDialogLoadingPublic == null) {
                mCustomDialogLoadingPublic = new CustomDialogProgressLoading.Builder(mContext)
                        .setTitle("")
                        .setCancelable(true)
                        .create();
            }
            mCustomDialogLoadingPublic.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏加载或者完成的提示
     */
    public void hideLoadingProgressPublic() {
        try {
            // Safe to call before any show: nothing happens when the dialog was never created.
            if (mCustomDialogLoadingPublic != null) {
                mCustomDialogLoadingPublic.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示白色背景的加载提示
     */
    public void showLoadingProgressPublicWhite(Context context, String title) {
        try {
            // The white dialog keeps the context and title from its first call. Later calls with a
            // different title show the original title.
            if (mCustomDialogLoadingPublicWhite == null) {
                mCustomDialogLoadingPublicWhite = new CustomDialogProgressLoading.Builder(context)
                        .setTitle(title)
                        .setCancelable(true)
                        .setBackgroundBlack(false)
                        .create();
            }
            mCustomDialogLoadingPublicWhite.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏白色背景的加载提示
     */
    public void hideLoadingProgressPublicWhite() {
        try {
            if (mCustomDialogLoadingPublicWhite != null) {
                mCustomDialogLoadingPublicWhite.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * White style: white background, black title and right-button text, visible divider. The blue
     * style below uses a blue background, white text and no divider. Both keep the same
     * back-button selector.
     */
    public void setHeaderStyleWhite() {
        base_header.setBackgroundColor(ViewUtils.getColor(mContext, R.color.gstar_bg_color_white));
        buttonLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_button_back_white, 0, 0, 0);
        textViewTitle.setTextColor(ViewUtils.getColor(mContext, R.color.gstar_text_color_black));
        buttonRight.setTextColor(ViewUtils.getColor(mContext, R.color.gstar_text_color_black));
        viewLine.setVisibility(View.VISIBLE);
    }

    public void setHeaderStyleBlue() {
        base_header.setBackgroundColor(ViewUtils.getColor(mContext, R.color.gstar_bg_color_blue));
        buttonLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_button_back_white, 0, 0, 0);
        textViewTitle.setTextColor(ViewUtils.getColor(mContext, R.color.gstar_text_color_white));
        buttonRight.setTextColor(ViewUtils.getColor(mContext, R.color.gstar_text_color_white));
        viewLine.setVisibility(View.GONE);
    }

    /**
     * 显示底部导航最新View对象
     */
    public TextView getTextViewNewMessage() {
        // Falls back to a fresh lookup when the cached field is null, which still returns null if
        // the current layout has no such view.
        if (textViewNewMessage != null) {
            return textViewNewMessage;
        } else {
            return (TextView) findViewById(R.id.textViewNewMessage);
        }
    }

    public TextView getTextViewNewChat() {
        if (textViewNewChat != null) {
            return textViewNewChat;
        } else {
            return (TextView) findViewById(R.id.textViewNewChat);
        }
    }

    public TextView getTextViewNewMe() {
        if (textViewNewMe != null) {
            return textViewNewMe;
        } else {
            return (TextView) findViewById(R.id.textViewNewMe);
        }
    }

    public TextView getTextViewErrorMessageBar() {
        return textViewErrorMessageBar;
    }

    /**
     * 消息栏始终隐藏，参数不再使用
     */
    public void showTextViewShowMessageBar(boolean flag, String showString) {
        // Whatever the arguments, this hides the error bar whenever its text view exists; the
        // connectivity receiver therefore never makes the bar visible.
        if (textViewErrorMessageBar != null) {
            viewErrorMessageBar.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates with no parent, so match-parent params are set explicitly. Each call appends
     * another view to the vertical container instead of replacing the previous one. If the
     * container is missing, the view is stored but never attached.
     */
    public void setContentLayout(int id) {
        contentView = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(id, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        if (base_content != null) {
            base_content.addView(contentView);
        }
    }

    /**
     * The view is stored only when the container exists, so getContentView may keep returning an
     * earlier view.
     */
    public void setContentLayout(View contentView) {
        if (base_content != null) {
            this.contentView = contentView;
            this.base_content.addView(contentView);
        }
    }

    public View getContentView() {
        return contentView;
    }

    public Button getHeaderButtonLeft() {
        return buttonLeft;
    }

    public ImageButton getHeaderImageButtonLeft1() {
        return imageButtonLeft1;
    }

    public Button getHeaderButtonRight() {
        return buttonRight;
    }

    public ImageButton getHeaderImageButtonRight1() {
        return imageButtonRight1;
    }

    public ImageButton getHeaderImageButtonRight2() {
        return imageButtonRight2;
    }

    public TextView getHeaderTextViewSubHead() {
        return textViewSubHead;
    }

    /**
     * A non-empty subtitle shrinks the title to 16sp and sets the text but does not make the
     * subtitle visible again. An empty or null subtitle hides it, and the title keeps its current
     * size.
     */
    public void setHeaderTextViewSubhead(String title) {
        if (textViewSubHead != null) {
            if (!TextUtils.isEmpty(title)) {
                textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textViewSubHead.setText(title);
            } else {
                hideHeaderTextViewSubHead(true);
            }
        }
    }

    /**
     * The resource is resolved before the null check, so an invalid id throws even when the
     * subtitle view is absent.
     */
    public void setHeaderTextViewSubHead(int stringId) {
        String title = getString(stringId);
        if (textViewSubHead != null) {
            if (!TextUtils.isEmpty(title)) {
                textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textViewSubHead.setText(title);
            } else {
                hideHeaderTextViewSubHead(true);
            }
        }
    }

    public void hideHeaderTextViewSubHead(boolean flag) {
        if (textViewSubHead != null) {
            if (flag) {
                textViewSubHead.setVisibility(View.GONE);
            } else {
                textViewSubHead.setVisibility(View.VISIBLE);
            }
        }
    }

    public TextView getHeaderTextViewTitle() {
        return textViewTitle;
    }

    public void setHeaderTextViewTitle(String title) {
        if (textViewTitle != null) {
            textViewTitle.setText(title);
        }
    }

    /**
     * Unlike the String version this has no null check, so it needs onCreate to have found the
     * title view.
     */
    public void setHeaderTextViewTitle(int stringId) {
        textViewTitle.setText(getString(stringId));
    }

    public void setHeaderButtonLeftRes(int resId) {
        if (buttonLeft != null) {
            buttonLeft.setBackgroundResource(resId);
        }
    }

    public void setHeaderButtonRightRes(int resId) {
        if (buttonRight != null) {
            buttonRight.setBackgroundResource(resId);
        }
    }

    public void hideBaseHeader() {
        if (base_header != null) {
            base_header.setVisibility(View.GONE);
        }
    }

    public void showBaseHeader() {
        if (base_header != null) {
            base_header.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left and right buttons use INVISIBLE, which keeps their space in the header; the second
     * right image button uses GONE and frees its space.
     */
    public void hideHeaderButtonLeft(boolean flag) {
        if (buttonLeft != null) {
            if (flag) {
                buttonLeft.setVisibility(View.INVISIBLE);
            } else {
                buttonLeft.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideHeaderImageButtonLeft(boolean flag) {
        if (imageButtonLeft1 != null) {
            if (flag) {
                imageButtonLeft1.setVisibility(View.INVISIBLE);
            } else {
                imageButtonLeft1.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideHeaderButtonRight(boolean flag) {
        if (buttonRight != null) {
            if (flag) {
                buttonRight.setVisibility(View.INVISIBLE);
            } else {
                buttonRight.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideHeaderImageButtonRight1(boolean flag) {
        if (imageButtonRight1 != null) {
            if (flag) {
                imageButtonRight1.setVisibility(View.INVISIBLE);
            } else {
                imageButtonRight1.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideHeaderImageButtonRight2(boolean flag) {
        if (imageButtonRight2 != null) {
            if (flag) {
                imageButtonRight2.setVisibility(View.GONE);
            } else {
                imageButtonRight2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Returns the base class name unless overridden. It names the analytics page in onResume and
     * onPause, so subclasses override it to be counted as separate pages.
     */
    protected String getTAG() {
        return BaseActivity.class.getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the resume state, starts the analytics page and session, and cancels pending
        // notifications through UiHelper.
        activityState = ACTIVITY_RESUME;
        //友盟统计
        LogUtils.i(TAG, "BaseActivity onResume:" + getTAG());
        MobclickAgent.onPageStart(getTAG());
        MobclickAgent.onResume(this);
        UiHelper.cancelNotification(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page and session started in onResume and hides the soft keyboard
        // before the activity leaves the foreground.
        activityState = ACTIVITY_PAUSE;
        //友盟统计
        LogUtils.i(TAG, "BaseActivity onPause:" + getTAG());
        MobclickAgent.onPageEnd(getTAG());
        MobclickAgent.onPause(this);
        InputKeyBoardTools.hideSoftInput(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records the stopped state and hides the keyboard again.
        activityState = ACTIVITY_STOP;
        InputKeyBoardTools.hideSoftInput(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All teardown shares one try block, so an exception skips the remaining steps, including
        // the receiver unregistration, the AppManager removal and the clearing of
        // shouldHandleResponseData.
        try{
            // 销毁吐司
            ToastUtils.cancelToastPublic();
            if (isRegisterEventBus()) {
                /** 解除订阅 */
                EventBusUtils.unregister(this);
            }
            InputKeyBoardTools.hideSoftInput(this);
            activityState = ACTIVITY_DESTROY;
            LogUtils.i(TAG, "BaseActivity onDestroy:" + getTAG());
            unRegisterNetWorkBroadCastReceiver();
            AppManager.getInstance().finishActivity(this);
            shouldHandleResponseData = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 隐藏输入法
     */
    public void hiddenSoftInputMode(Context context, EditText et) {
        // On API 11 and up, setShowSoftInputOnFocus(false) is invoked by reflection, so focusing
        // the field no longer opens the keyboard; reflection failures are printed and ignored.
        // Older versions briefly set TYPE_NULL and then restore the saved input type.
        int inputType = et.getInputType();
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                method.setAccessible(false);
                method.invoke(et, false);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            et.setInputType(InputType.TYPE_NULL);
            et.setInputType(inputType);
        }
    }


    /**
     * 是否有网络 是否显示提示
     */
    public boolean checkNetworkAvailable(boolean toast) {
        // Checks through mContext, so it needs onCreate to have run. The network toast appears
        // only when toast is true and the network is down.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            return true;
        } else {
            if (toast) {
                ToastUtils.showToastPublic(getString(R.string.toast_network));
            }
        }
        return false;
    }


    /**
     * Callback that receives the network state from each connectivity broadcast, NET_NO included;
     * setOnNetworkChanged replaces any earlier listener.
     */
    public interface OnNetworkChanged {
        void onNetChange(NetworkUtils.SelfNetState netState);
    }

    public void setOnNetworkChanged(
            OnNetworkChanged m_OnNetworkChanged) {
        this.m_OnNetworkChanged = m_OnNetworkChanged;
    }

    private BroadcastReceiver receiveNetworkBroadcast;

    private void registerBroadCastReceiver() {
        receiveNetworkBroadcast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Each connectivity broadcast recomputes the state through NetworkUtils, updates
                // the message bar and then forwards the same state to the listener, if one is set.
                NetworkUtils.SelfNetState netState = NetworkUtils.getNetworkType_Self(context);
                if (netState == NetworkUtils.SelfNetState.NET_NO) {
                    showTextViewShowMessageBar(true, getResources().getString(R.string.app_exception_network_no));
                } else {
                    showTextViewShowMessageBar(false, getResources().getString(R.string.app_exception_network_no));
                }
                if (m_OnNetworkChanged != null) {
                    m_OnNetworkChanged.onNetChange(netState);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiveNetworkBroadcast, filter);
    }

    /**
     * The field is nulled after unregistering, so a second call, including the one in onDestroy,
     * does nothing. Failures are printed and swallowed.
     */
    protected void unRegisterNetWorkBroadCastReceiver() {
        try {
            if (receiveNetworkBroadcast != null) {
                unregisterReceiver(receiveNetworkBroadcast);
                receiveNetworkBroadcast = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves through the native call with the file name and the app version; a return of 0 means
     * success. On success the cached thumbnail is deleted and the file is recorded as recently
     * opened under "netdisk" when it lies in the download path, otherwise under "local".
     */
    private boolean doSave(String fileName) {
        int retSave = ApplicationStone.getInstance().getJNIMethodCall().JavaSaveDocument(fileName, ApplicationStone.getInstance().getVersions());
        if (retSave == 0) {
            // 保存成功 后续操作
            clearThumbnailPic(fileName);
            if (ApplicationStone.getInstance().checkDownloadFilePath(fileName)) {
                ApplicationStone.getInstance().setRecentOpenFile(fileName, "netdisk");
            } else {
                ApplicationStone.getInstance().setRecentOpenFile(fileName, "local");
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Saves params[0] off the main thread, then sends what=200 on success or 201 on failure to the
     * handler it was given. The constructor may show the white loading dialog, but the task never
     * hides it, so the handler's owner must do so.
     */
    public class SaveFileAsyncTask extends AsyncTask<String, Void, Boolean> {
        private Handler mHandlerMain = null;

        public SaveFileAsyncTask(Context context, String title, Handler parentHandler, boolean firstLoad) {
            this.mHandlerMain = parentHandler;
            if (firstLoad) {
                showLoadingProgressPublicWhite(context, title);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Only the first argument is used; execute needs at least one file name or this
            // throws.
            return doSave(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The handler passed to the constructor must be non-null, or sending the result
            // throws.
            Message uiMsg = new Message();
            if (result) {
                uiMsg.what = 200;
            } else {
                uiMsg.what = 201;
            }
            mHandlerMain.sendMessage(uiMsg);

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    /**
     * 获取当前内存
     */
    public ActivityManager.MemoryInfo displayBriefMemory() {
        // Fills a fresh MemoryInfo from the ActivityManager and returns it, without logging it.
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info;
    }


    /**
     * 加载缩略图
     */
    public void loadLocalThumbnailPic(FileModel mFileModel) {
        // Only files that exist on disk are updated. Their icon is reset to an empty string, then
        // set to the native thumbnail cache path when the extension is a supported drawing type
        // and the path is non-empty. A missing file keeps its old icon.
        try {
            if (mFileModel == null) {
                return;
            }
            if (FileUtils.isFileExist(mFileModel.getFilePath())) {
                mFileModel.setFileIcon("");
                String strFilePath = mFileModel.getFilePath();
                String strFileExt = FileUtils.getFileExtensionNoPoint(strFilePath);
                if (ApplicationStone.getInstance().isSupportFileType_Dwg(strFileExt)) {
                    String strFileImageCache = ApplicationStone.getInstance().getJNIDWGFileIcon(strFilePath);
                    if (!TextUtils.isEmpty(strFileImageCache)) {
                        mFileModel.setFileIcon(strFileImageCache);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载缩略图
     */
    public synchronized void loadLocalThumbnailPic(List<FileModel> list) {
        try {
            if (list == null || list.size() < 1) {
                return;
            }
            for (FileModel mFileModel : list) {

                if (mFileModel == null) {
                    continue;
                }

                if (FileUtils.isFileExist(mFileModel.getFilePath())) {
                    mFileModel.setFileIcon("");
                    String strFilePath = mFileModel.getFilePath();
                    String strFileExt = FileUtils.getFileExtensionNoPoint(strFilePath);
                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(strFileExt)) {
                        String strFileImageCache = ApplicationStone.getInstance().getJNIDWGFileIcon(strFilePath);
                        if (!TextUtils.isEmpty(strFileImageCache)) {
                            mFileModel.setFileIcon(strFileImageCache);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载缩略图
     */
    public void loadNetdiskThumbnailPic(FileModel_NetworkDisk mFileModel_NetworkDisk) {
        // Same thumbnail rule as the local version, applied to a network-disk file model.
        try {
            if (mFileModel_NetworkDisk == null) {
                return;
            }
            if (FileUtils.isFileExist(mFileModel_NetworkDisk.getFilePath())) {
                mFileModel_NetworkDisk.setFileIcon("");
                String strFilePath = mFileModel_NetworkDisk.getFilePath();
                String strFileExt = FileUtils.getFileExtensionNoPoint(strFilePath);
                if (ApplicationStone.getInstance().isSupportFileType_Dwg(strFileExt)) {
                    String strFileImageCache = ApplicationStone.getInstance().getJNIDWGFileIcon(strFilePath);
                    if (!TextUtils.isEmpty(strFileImageCache)) {
                        mFileModel_NetworkDisk.setFileIcon(strFileImageCache);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载缩略图
     */
    public void loadNetdiskThumbnailPic(List<FileModel_NetworkDisk> list) {
        // List version of the network-disk thumbnail loader; unlike the local list version it is
        // not synchronized.
        try {
            if (list == null || list.size() < 1) {
                return;
            }
            for (FileModel_NetworkDisk mFileModel_NetworkDisk : list) {
                if (mFileModel_NetworkDisk == null) {
                    continue;
                }
                if (FileUtils.isFileExist(mFileModel_NetworkDisk.getFilePath())) {
                    mFileModel_NetworkDisk.setFileIcon("");
                    String strFilePath = mFileModel_NetworkDisk.getFilePath();
                    String strFileExt = FileUtils.getFileExtensionNoPoint(strFilePath);
                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(strFileExt)) {
                        String strFileImageCache = ApplicationStone.getInstance().getJNIDWGFileIcon(strFilePath);
                        if (!TextUtils.isEmpty(strFileImageCache)) {
                            mFileModel_NetworkDisk.setFileIcon(strFileImageCache);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载资源图片到控件
     */
    public static void loadImageToView(ImageView imageView, int resId) {
        // Resource ids below 1 are treated as absent and nothing is loaded.
        if (imageView == null) {
            return;
        }
        if (resId < 1) {
            return;
        }
        try {
            GlideUtils.display(ApplicationStone.getInstance(), imageView, resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the image through GlideUtils with size used for both width and height; empty strings
     * are skipped.
     */
    public static void loadImageToView(ImageView imageView, String string, int size) {
        if (imageView == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(string)) {
                return;
            }

            GlideUtils.display(ApplicationStone.getInstance(), imageView, string, size, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the image through GlideUtils at its default size; empty strings are skipped.
     */
    public static void loadImageToView(ImageView imageView, String string) {
        if (imageView == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(string)) {
                return;
            }

            GlideUtils.display(ApplicationStone.getInstance(), imageView, string);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完全清理自动生成的缩略图
     */
    public void clearThumbnailPic(String strFileName) {
        // The native call returns the thumbnail location for this file, which is then deleted.
        // doSave calls this after each successful save so the next listing builds a fresh
        // thumbnail.
        try {
            String path = ApplicationStone.getInstance()
                    .getJNIMethodCall().PreReadThumbnailPic(strFileName);
            FileUtils.deleteDirOrFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void defaultLoadImage2View(Context mContext, int res, View view) {
        try {
            // Views that are not ImageViews are ignored; loading goes straight through Glide with
            // the given context.
            if (view != null && view instanceof ImageView) {
                ImageView tv = (ImageView) view;
                Glide.with(mContext)//载入上下文
                        .load(res)//载入要显示的图片
                        .into(tv);//显示到的控件
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void defaultLoadImage2View(Context mContext, String res, View view) {
        try {
            if (view != null && view instanceof ImageView) {
                ImageView tv = (ImageView) view;
                Glide.with(mContext)//载入上下文
                        .load(res)//载入要显示的图片
                        .into(tv);//显示到的控件
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void defaultLoadImage2View(Context mContext, File res, View view) {
        try {
            if (view != null && view instanceof ImageView) {
                ImageView tv = (ImageView) view;
                Glide.with(mContext)//载入上下文
                        .load(res)//载入要显示的图片
                        .into(tv);//显示到的控件
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sized loads go through GlideUtils instead of calling Glide directly.
     */
    public void defaultLoadImage2View(Context mContext, String res, View view, int width, int height) {
        try {
            if (view != null && view instanceof ImageView) {
                ImageView tv = (ImageView) view;
                GlideUtils.display(mContext, tv, res, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void defaultLoadImage2View(Context mContext, File res, View view, int width, int height) {
        try {
            if (view != null && view instanceof ImageView) {
                ImageView tv = (ImageView) view;
                // The File is turned into its path before loading, so a null File throws inside
                // the try and is only printed.
                GlideUtils.display(mContext, tv, res.getPath(), width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean checkFunctionPointAvailable(String type) {
        // Every function point is reported as available regardless of type; subclasses can
        // override this to restrict access.
        return true;
    }

    public boolean checkFunctionPointShow(String type) {
        // Every function point is reported as shown regardless of type; subclasses can override
        // this to hide features.
        return true;
    }

}
