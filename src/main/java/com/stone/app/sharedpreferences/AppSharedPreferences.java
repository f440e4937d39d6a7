/*
 * Singleton facade over one private SharedPreferences file, holding app state, cached server data,
 * ad data and login details. Primitive values go through the typed get and set helpers. Objects
 * and lists are stored as fastjson JSON strings; they read back as null when missing or unparsable
 * and are cleared by saving null. Every write uses commit, so it reaches storage before the call
 * returns. The ad checks combine the ad setting, the cached ad data, the ad server's valid time
 * and the function points, which in turn depend on the stored login status.
 */
package com.stone.app.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.stone.app.ApplicationStone;
import com.stone.app.model.AppAdDetail;
import com.stone.app.model.AppAdOther;
import com.stone.app.model.AppFunctionPoint;
import com.stone.app.model.AppParams;
import com.stone.app.model.AppSetting_Ad;
import com.stone.app.model.AppSetting_Ad_Public_Other;
import com.stone.app.model.AppUpgradeInfo;
import com.stone.app.model.MyCloudAuthPath;
import com.stone.app.model.MyCloudLookup;
import com.stone.app.model.MyCloudServer;
import com.stone.app.model.NewUserInfoAllModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用设置与缓存（SharedPreferences），对象与列表以 JSON 保存
 */
public class AppSharedPreferences {
    /**
     * Name of the backing file; changing it leaves all stored values behind in the old file.
     */
    private static final String PREFERENCES_NAME = "AppSharedPreferences";

    /**
     * 关闭广告的功能点
     */
    public static final String FUNCTION_POINT_AD_CLOSE = "mcv_ad_close";

    /**
     * 广告位：首页横幅、开屏、图纸退出、首页列表
     */
    public static final String AD_ID_HOME_BANNER = "1";
    /**
     * Splash is handled apart from the other slots: its status flag decides whether it is on, and
     * its data is never treated as a valid cache.
     */
    public static final String AD_ID_SPLASH = "2";
    public static final String AD_ID_DRAWING = "8";
    public static final String AD_ID_HOME_FLOW = "9";

    private static final String KEY_APP_VERSION_CODE = "AppVersionCode";
    /**
     * Prefix joined with a version code, e.g. "AppStartCount_12", so each version counts its own
     * launches from 0.
     */
    private static final String KEY_APP_START_COUNT = "AppStartCount_";
    private static final String KEY_GUIDE_SHOW = "GuideShow";
    private static final String KEY_APP_LIST_DATA_EDIT_MODE = "AppListDataEditMode";
    private static final String KEY_APP_BACKGROUND_FROM_AD = "AppBackgroundFromAD";
    private static final String KEY_APP_BACKGROUND_TO_FOREGROUND = "AppBackgroundToForeground";
    private static final String KEY_APP_SIMULATED_MOUSE_FIRST_USER = "AppSimulatedMouseFirstUser";
    private static final String KEY_APP_SERVER_DEBUG = "AppServerDebug";
    private static final String KEY_OPEN_FILE_MODE = "OpenFileMode";
    private static final String KEY_OPEN_FILE_MODE_DIALOG = "OpenFileModeDialog";
    private static final String KEY_BACK_TO_HOME_TIME_LAST = "BackToHomeTimeLast";
    private static final String KEY_APP_PARAMS = "AppParams";
    private static final String KEY_APP_UPGRADE_INFO = "AppUpgradeInfo";
    private static final String KEY_APP_FUNCTION_POINT = "AppFunctionPoint";
    private static final String KEY_USER_FUNCTION_POINT = "UserFunctionPoint";
    private static final String KEY_SERVER_LIST = "ServerList";
    private static final String KEY_SERVER_LIST_LOCAL_TIME = "ServerListLocalTime";
    private static final String KEY_SERVER_LIST_DEFAULT = "ServerListDefault";
    private static final String KEY_SERVER_LIST_DEFAULT_CODE = "ServerListDefaultCode";
    private static final String KEY_SERVER_LINK = "ServerLink";
    private static final String KEY_SERVER_AUTH_PATH_LIST = "ServerAuthPathList";
    private static final String KEY_AD_SETTING = "AdSetting";
    private static final String KEY_AD_SERVER = "AdServer";
    /**
     * Prefix joined with an ad slot id, e.g. "AdData_8", giving each slot its own stored ad list.
     */
    private static final String KEY_AD_DATA = "AdData_";
    /**
     * Holds one ad for the detail screen; it stays until overwritten or cleared with null.
     */
    private static final String KEY_INTENT_VALUE_AD_DATA = "IntentValue_AdData";
    private static final String KEY_LOGIN_NAME = "LoginName";
    private static final String KEY_LOGIN_PWD = "LoginPwd";
    private static final String KEY_USER_LOGIN_STATUS = "UserLoginStatus";
    private static final String KEY_USER_ID = "UserId";
    private static final String KEY_USER_NAME = "UserName";
    private static final String KEY_USER_ICON = "UserIcon";
    private static final String KEY_USER_TOKEN = "UserToken";
    private static final String KEY_USER_INFO_ALL = "UserInfoAll";
    private static final String KEY_CUSTOMER_ID = "CustomerId";
    private static final String KEY_CUSTOMER_TOKEN = "CustomerToken";

    /**
     * Holds no data of its own; every call reads the preferences afresh, so even several instances
     * would share the same values.
     */
    private static AppSharedPreferences instance;

    private AppSharedPreferences() {
    }

    /**
     * 单一实例
     */
    public static synchronized AppSharedPreferences getInstance() {
        // synchronized so that concurrent first calls cannot create two instances.
        if (instance == null) {
            instance = new AppSharedPreferences();
        }
        return instance;
    }

    private SharedPreferences getSharedPreferences() {
        // Fetched on every call through the application object; Android caches SharedPreferences
        // per name, so repeated lookups return the same object. MODE_PRIVATE keeps the file
        // readable only by this app.
        return ApplicationStone.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**************************** 通用读写 ****************************/

    public String getStringValue(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    /**
     * In Android's editor, a null value removes the key, so later reads get the default.
     */
    public void setStringValue(String key, String value) {
        // commit writes synchronously on the calling thread; its boolean result is dropped, so a
        // failed write goes unreported.
        getSharedPreferences().edit().putString(key, value).commit();
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).commit();
    }

    public long getLongValue(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public void setLongValue(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).commit();
    }

    /**
     * getInt throws ClassCastException if the key holds a value of another type, such as one saved
     * with setLongValue.
     */
    private int getIntValue(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    private void setIntValue(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).commit();
    }

    /**
     * 读取 JSON 保存的对象，没有或无法解析时为 null
     */
    private <T> T getObjectValue(String key, Class<T> clazz) {
        // The empty default lets TextUtils.isEmpty treat a missing key and a stored "" the same
        // way.
        String strJSON = getStringValue(key, "");
        if (!TextUtils.isEmpty(strJSON)) {
            try {
                return JSON.parseObject(strJSON, clazz);
            } catch (Exception e) {
                // A parse failure is only printed; the caller sees null, as if nothing were
                // stored.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 读取 JSON 保存的列表，没有或无法解析时为 null
     */
    private <T> List<T> getListValue(String key, Class<T> clazz) {
        String strJSON = getStringValue(key, "");
        if (!TextUtils.isEmpty(strJSON)) {
            try {
                // A stored "[]" parses to an empty list, not null, so callers that need a fallback
                // must check the size too.
                return JSON.parseArray(strJSON, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 以 JSON 保存对象或列表；null 时清除
     */
    private void setObjectValue(String key, Object value) {
        if (value == null) {
            // Removing the key rather than storing "null" sends later reads down the missing-value
            // path.
            getSharedPreferences().edit().remove(key).commit();
        } else {
            // fastjson writes the getter properties of the value, so renaming a getter in a stored
            // model changes its key.
            setStringValue(key, JSON.toJSONString(value));
        }
    }

    /**************************** APP状态 ****************************/

    /**
     * 上次启动的版本号
     */
    public int getAppVersionCode() {
        // 0 before any version has been saved.
        return getIntValue(KEY_APP_VERSION_CODE, 0);
    }

    public void setAppVersionCode(int versionCode) {
        setIntValue(KEY_APP_VERSION_CODE, versionCode);
    }

    /**
     * 当前版本已启动的次数
     */
    public int getAppStartCount(int versionCode) {
        // Per-version key, so a new version starts again at 0.
        return getIntValue(KEY_APP_START_COUNT + versionCode, 0);
    }

    /**
     * 当前版本启动次数加一
     */
    public void setAppStartCount(int versionCode) {
        // Reads, then writes the count: the first call for version 12 stores 1, the next stores 2.
        setIntValue(KEY_APP_START_COUNT + versionCode, getAppStartCount(versionCode) + 1);
    }

    /**
     * 启动引导是否已显示
     */
    public void setGuideShow(boolean boolShow) {
        setBooleanValue(KEY_GUIDE_SHOW, boolShow);
    }

    /**
     * 列表是否处于编辑模式
     */
    public boolean getAppListDataEditMode() {
        // All boolean flags here default to false when never saved.
        return getBooleanValue(KEY_APP_LIST_DATA_EDIT_MODE, false);
    }

    public void setAppListDataEditMode(boolean boolEditMode) {
        setBooleanValue(KEY_APP_LIST_DATA_EDIT_MODE, boolEditMode);
    }

    /**
     * 是否因打开广告而切换到后台
     */
    public boolean getAppBackgroundFromAD() {
        return getBooleanValue(KEY_APP_BACKGROUND_FROM_AD, false);
    }

    public void setAppBackgroundFromAD(boolean boolFromAD) {
        setBooleanValue(KEY_APP_BACKGROUND_FROM_AD, boolFromAD);
    }

    /**
     * 是否由后台回到前台
     */
    public void setAppBackgroundToForeground(boolean boolToForeground) {
        setBooleanValue(KEY_APP_BACKGROUND_TO_FOREGROUND, boolToForeground);
    }

    /**
     * 模拟鼠标说明是否已确认
     */
    public boolean getAppSimulatedMouseFirstUser() {
        return getBooleanValue(KEY_APP_SIMULATED_MOUSE_FIRST_USER, false);
    }

    public void setAppSimulatedMouseFirstUser(boolean boolFirstUser) {
        setBooleanValue(KEY_APP_SIMULATED_MOUSE_FIRST_USER, boolFirstUser);
    }

    /**
     * 服务器选择（调试）：0 为正式服务器
     */
    public int getAppServerDebug() {
        return getIntValue(KEY_APP_SERVER_DEBUG, 0);
    }

    public void setAppServerDebug(int appServerDebug) {
        setIntValue(KEY_APP_SERVER_DEBUG, appServerDebug);
    }

    /**
     * 打开文件的模式：0、1
     */
    public void setOpenFileMode(int openFileMode) {
        setIntValue(KEY_OPEN_FILE_MODE, openFileMode);
    }

    /**
     * 打开模式选择框的“不再显示”
     */
    public void setOpenFileModeDialog(boolean boolChecked) {
        setBooleanValue(KEY_OPEN_FILE_MODE_DIALOG, boolChecked);
    }

    /**
     * 上次从图纸回到首页的时间（毫秒）
     */
    public long getBackToHomeTimeLast() {
        // 0 when never set, so an elapsed-time check against now sees a very large gap.
        return getLongValue(KEY_BACK_TO_HOME_TIME_LAST, 0L);
    }

    public void setBackToHomeTimeLast(long timeLast) {
        setLongValue(KEY_BACK_TO_HOME_TIME_LAST, timeLast);
    }

    /**************************** 服务器数据 ****************************/

    /**
     * APP参数，没有时为默认参数
     */
    public AppParams getAppParams() {
        // Never null: a missing or unparsable value yields a fresh AppParams, which is not written
        // back, so each call builds a new one.
        AppParams appParams = getObjectValue(KEY_APP_PARAMS, AppParams.class);
        if (appParams == null) {
            appParams = new AppParams();
        }
        return appParams;
    }

    public void setAppParams(AppParams appParams) {
        setObjectValue(KEY_APP_PARAMS, appParams);
    }

    /**
     * APP升级信息，没有时为 null
     */
    public List<AppUpgradeInfo> getAppUpgradeInfo() {
        // null when nothing is stored, but an empty list when "[]" was saved.
        return getListValue(KEY_APP_UPGRADE_INFO, AppUpgradeInfo.class);
    }

    public void setAppUpgradeInfo(List<AppUpgradeInfo> list) {
        setObjectValue(KEY_APP_UPGRADE_INFO, list);
    }

    /**
     * 服务器支持的功能点
     */
    public void setAppFunctionPoint(List<AppFunctionPoint> list) {
        // Saving null removes the stored list, which checkFunctionPointUseable then treats as
        // empty.
        setObjectValue(KEY_APP_FUNCTION_POINT, list);
    }

    /**
     * 用户的功能点
     */
    public void setUserFunctionPoint(List<AppFunctionPoint> list) {
        setObjectValue(KEY_USER_FUNCTION_POINT, list);
    }

    /**
     * 功能点是否可用：服务器或用户的功能点中有此编码
     */
    public boolean checkFunctionPointUseable(String code) {
        // A null or empty code is never usable.
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        List<AppFunctionPoint> listAll = new ArrayList<>();
        List<AppFunctionPoint> listApp = getListValue(KEY_APP_FUNCTION_POINT, AppFunctionPoint.class);
        if (listApp != null) {
            listAll.addAll(listApp);
        }
        // User function points count only while logged in, so after logout they stop applying even
        // if still stored.
        if (getUserLoginStatus()) {
            List<AppFunctionPoint> listUser = getListValue(KEY_USER_FUNCTION_POINT, AppFunctionPoint.class);
            if (listUser != null) {
                listAll.addAll(listUser);
            }
        }
        for (AppFunctionPoint functionPoint : listAll) {
            // Case-insensitive match; null entries and entries with a null code are skipped.
            // Example: "MCV_AD_CLOSE" in the app list matches FUNCTION_POINT_AD_CLOSE.
            if (functionPoint != null && code.equalsIgnoreCase(functionPoint.getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 服务器列表，没有时为 null
     */
    public List<MyCloudServer> getServerList() {
        // null when never stored; unparsable JSON also reads as null.
        return getListValue(KEY_SERVER_LIST, MyCloudServer.class);
    }

    public void setServerList(List<MyCloudServer> list) {
        setObjectValue(KEY_SERVER_LIST, list);
    }

    /**
     * 服务器列表的缓存时间（毫秒）
     */
    public long getServerListLocalTime() {
        // 0 when the list was never cached.
        return getLongValue(KEY_SERVER_LIST_LOCAL_TIME, 0L);
    }

    public void setServerListLocalTime(long localTime) {
        setLongValue(KEY_SERVER_LIST_LOCAL_TIME, localTime);
    }

    /**
     * 缺省服务器，没有时为 null
     */
    public MyCloudServer getServerListDefault() {
        return getObjectValue(KEY_SERVER_LIST_DEFAULT, MyCloudServer.class);
    }

    public void setServerListDefault(MyCloudServer server) {
        // Saving null clears the default server.
        setObjectValue(KEY_SERVER_LIST_DEFAULT, server);
    }

    /**
     * 按国家选择的缺省服务器（未登录时），没有时为 null
     */
    public MyCloudServer getServerListDefaultCode() {
        // Stored apart from getServerListDefault, so the two defaults can differ.
        return getObjectValue(KEY_SERVER_LIST_DEFAULT_CODE, MyCloudServer.class);
    }

    public void setServerListDefaultCode(MyCloudServer server) {
        setObjectValue(KEY_SERVER_LIST_DEFAULT_CODE, server);
    }

    /**
     * 服务器连接，没有时为 null
     */
    public MyCloudLookup getServerLink() {
        return getObjectValue(KEY_SERVER_LINK, MyCloudLookup.class);
    }

    public void setServerLink(MyCloudLookup serverLink) {
        setObjectValue(KEY_SERVER_LINK, serverLink);
    }

    /**
     * 认证地址列表；没有时为全部国家的一项（地址未知，为空）
     */
    public List<MyCloudAuthPath> getServerAuthPathList() {
        List<MyCloudAuthPath> list = getListValue(KEY_SERVER_AUTH_PATH_LIST, MyCloudAuthPath.class);
        // Covers both a missing key and a stored "[]".
        if (list == null || list.size() < 1) {
            MyCloudAuthPath authPath = new MyCloudAuthPath();
            authPath.setCountry("all");
            List<String> listPath = new ArrayList<>();
            // One empty address, so callers reading the first path get "" rather than an index
            // error.
            listPath.add("");
            authPath.setAuthPath(listPath);
            // The fallback list is built on each call and never saved.
            list = new ArrayList<>();
            list.add(authPath);
        }
        return list;
    }

    public void setServerAuthPathList(List<MyCloudAuthPath> list) {
        setObjectValue(KEY_SERVER_AUTH_PATH_LIST, list);
    }

    /**************************** 广告 ****************************/

    /**
     * 广告配置；没有时为默认配置（全部广告位关闭），各广告位设置均不为 null
     */
    public AppSetting_Ad getAdSetting() {
        AppSetting_Ad appSetting_Ad = getObjectValue(KEY_AD_SETTING, AppSetting_Ad.class);
        // A missing or unparsable setting becomes a new AppSetting_Ad.
        if (appSetting_Ad == null) {
            appSetting_Ad = new AppSetting_Ad();
        }
        // Fills every missing slot so callers can read any slot without null checks; the filled
        // object is returned but not saved.
        if (appSetting_Ad.getAd_setting_splash() == null) {
            appSetting_Ad.setAd_setting_splash(new AppSetting_Ad.Setting());
        }
        if (appSetting_Ad.getAd_setting_homeBanner() == null) {
            appSetting_Ad.setAd_setting_homeBanner(new AppSetting_Ad.Setting());
        }
        if (appSetting_Ad.getAd_setting_drawing() == null) {
            appSetting_Ad.setAd_setting_drawing(new AppSetting_Ad.Setting());
        }
        if (appSetting_Ad.getAd_setting_homeFlow() == null) {
            appSetting_Ad.setAd_setting_homeFlow(new AppSetting_Ad.Setting());
        }
        // The hometop slot has no ad id constant, so getAdSettingItem never returns it.
        if (appSetting_Ad.getAd_setting_hometop() == null) {
            appSetting_Ad.setAd_setting_hometop(new AppSetting_Ad.Setting());
        }
        return appSetting_Ad;
    }

    public void setAdSetting(AppSetting_Ad appSetting_Ad) {
        setObjectValue(KEY_AD_SETTING, appSetting_Ad);
    }

    /**
     * 广告位的设置
     */
    private AppSetting_Ad.Setting getAdSettingItem(String adId) {
        // Re-reads and parses the whole ad setting on each call.
        AppSetting_Ad appSetting_Ad = getAdSetting();
        // Constants on the left make a null adId fall through; an unknown id such as "3" also
        // returns null.
        if (AD_ID_HOME_BANNER.equalsIgnoreCase(adId)) {
            return appSetting_Ad.getAd_setting_homeBanner();
        } else if (AD_ID_SPLASH.equalsIgnoreCase(adId)) {
            return appSetting_Ad.getAd_setting_splash();
        } else if (AD_ID_DRAWING.equalsIgnoreCase(adId)) {
            return appSetting_Ad.getAd_setting_drawing();
        } else if (AD_ID_HOME_FLOW.equalsIgnoreCase(adId)) {
            return appSetting_Ad.getAd_setting_homeFlow();
        }
        return null;
    }

    /**
     * 广告服务设置，没有时为 null
     */
    public AppSetting_Ad_Public_Other getAdServer() {
        // null when never stored, which makes checkAdSettingValid return false.
        return getObjectValue(KEY_AD_SERVER, AppSetting_Ad_Public_Other.class);
    }

    public void setAdServer(AppSetting_Ad_Public_Other adServer) {
        setObjectValue(KEY_AD_SERVER, adServer);
    }

    /**
     * 广告位是否开启：开屏为开启状态，其它为广告数量大于 0
     */
    public boolean checkAdSettingStatus(String adId) {
        AppSetting_Ad.Setting setting = getAdSettingItem(adId);
        // Unknown or null ids end here as off.
        if (setting == null) {
            return false;
        }
        if (AD_ID_SPLASH.equalsIgnoreCase(adId)) {
            // Example: a home banner slot with status 1 but count 0 is off, while a splash slot
            // with status 1 is on whatever its count.
            return setting.getStatus() == 1;
        }
        return setting.getCount() > 0;
    }

    /**
     * 广告位的缓存广告是否仍在有效时间内（有效时可不再请求）；开屏广告不缓存
     */
    public boolean checkAdSettingValid(String adId) {
        if (AD_ID_SPLASH.equalsIgnoreCase(adId)) {
            // Splash ads are never cached, so they are never reported valid.
            return false;
        }
        AppAdOther adData = getAdData(adId);
        AppSetting_Ad.Setting setting = getAdSettingItem(adId);
        AppSetting_Ad_Public_Other adServer = getAdServer();
        // Needs a non-empty cached list, the slot setting and the ad server setting; any missing
        // piece means not valid.
        if (adData == null || adData.getAd() == null || adData.getAd().size() < 1 || setting == null || adServer == null) {
            return false;
        }
        // A negative gap, from a clock set back or a cache time in the future, counts as not
        // valid.
        long timeCache = System.currentTimeMillis() - setting.getLocalCacheTime();
        // valid_time is in seconds: with 3600 and a cache made 10 minutes ago, 600000 ≤ 3600000,
        // so the cache is valid.
        return timeCache >= 0 && timeCache <= adServer.getValid_time() * 1000;
    }

    /**
     * 广告位是否显示广告：未关闭广告功能且广告位开启
     */
    public boolean checkAdDataShow(String adId) {
        // The ad-close function point is checked first and overrides every slot setting, including
        // splash.
        if (checkFunctionPointUseable(FUNCTION_POINT_AD_CLOSE)) {
            return false;
        }
        return checkAdSettingStatus(adId);
    }

    /**
     * 广告位的广告，没有时为 null
     */
    public AppAdOther getAdData(String adId) {
        // The key is "AdData_" plus the id, so a null id reads "AdData_null".
        return getObjectValue(KEY_AD_DATA + adId, AppAdOther.class);
    }

    /**
     * 保存广告位的广告；null 时清除
     */
    public void setAdData(AppAdOther adData, String adId) {
        // Saving null clears the slot, after which getAdData and checkAdSettingValid see no ads.
        setObjectValue(KEY_AD_DATA + adId, adData);
    }

    /**
     * 图纸退出广告：第一个广告
     */
    public AppAdDetail getAdData_Drawing() {
        // Only the first ad is used; an empty or missing list gives null.
        AppAdOther adData = getAdData(AD_ID_DRAWING);
        if (adData != null && adData.getAd() != null && adData.getAd().size() > 0) {
            return adData.getAd().get(0);
        }
        return null;
    }

    /**
     * 记录广告已上报：boolClick 为 true 时为点击，否则为展示
     */
    private void setAdDataStatusShow(String adId, boolean boolClick, int index) {
        AppAdOther adData = getAdData(adId);
        // Out-of-range indexes, such as 2 for a list of two ads, and null entries are ignored
        // without saving.
        if (adData != null && adData.getAd() != null && index >= 0 && index < adData.getAd().size()) {
            AppAdDetail adDetail = adData.getAd().get(index);
            if (adDetail != null) {
                if (boolClick) {
                    adDetail.setStatusClick(true);
                } else {
                    adDetail.setStatusShow(true);
                }
                // The flag lives in the loaded copy, so the whole slot is saved again to keep it.
                setAdData(adData, adId);
            }
        }
    }

    /**
     * There is no splash wrapper, so splash ads are never marked this way through this class.
     */
    public void setAdData_HomeBannerStatusShow(boolean boolClick, int index) {
        setAdDataStatusShow(AD_ID_HOME_BANNER, boolClick, index);
    }

    public void setAdData_HomeFlowStatusShow(boolean boolClick, int index) {
        setAdDataStatusShow(AD_ID_HOME_FLOW, boolClick, index);
    }

    public void setAdData_DrawingStatusShow(boolean boolClick, int index) {
        setAdDataStatusShow(AD_ID_DRAWING, boolClick, index);
    }

    /**
     * 传给广告详情页的广告
     */
    public AppAdDetail getIntentValue_AdData() {
        // Carries one ad between screens through storage; null when none is set.
        return getObjectValue(KEY_INTENT_VALUE_AD_DATA, AppAdDetail.class);
    }

    public void setIntentValue_AdData(AppAdDetail adDetail) {
        setObjectValue(KEY_INTENT_VALUE_AD_DATA, adDetail);
    }

    /**************************** 用户 ****************************/

    public boolean getUserLoginStatus() {
        // Also decides whether user function points count in checkFunctionPointUseable.
        return getBooleanValue(KEY_USER_LOGIN_STATUS, false);
    }

    public void setUserLoginStatus(boolean boolLogin) {
        setBooleanValue(KEY_USER_LOGIN_STATUS, boolLogin);
    }

    public void setLoginName(String loginName) {
        setStringValue(KEY_LOGIN_NAME, loginName);
    }

    public void setLoginPwd(String loginPwd) {
        setStringValue(KEY_LOGIN_PWD, loginPwd);
    }

    /**
     * "" when no user id is saved.
     */
    public String getUserId() {
        return getStringValue(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        setStringValue(KEY_USER_ID, userId);
    }

    public void setUserName(String userName) {
        setStringValue(KEY_USER_NAME, userName);
    }

    public void setUserIcon(String userIcon) {
        setStringValue(KEY_USER_ICON, userIcon);
    }

    public void setUserToken(String userToken) {
        setStringValue(KEY_USER_TOKEN, userToken);
    }

    /**
     * Saving null removes the stored user info.
     */
    public void setUserInfoAll(NewUserInfoAllModel userInfoAll) {
        setObjectValue(KEY_USER_INFO_ALL, userInfoAll);
    }

    public void setCustomerId(String customerId) {
        setStringValue(KEY_CUSTOMER_ID, customerId);
    }

    public void setCustomerToken(String customerToken) {
        setStringValue(KEY_CUSTOMER_TOKEN, customerToken);
    }
}
