/*
 * Acts as the app's Application object and shared helper. onCreate rebuilds the on-disk folder
 * tree and copies bundled assets into it, loads the native CAD library and starts its loop
 * wrapper, then sets up logging, the xUtils database layer, analytics and activity lifecycle
 * tracking. A started-activity counter drives a main-thread Handler, which reopens the splash
 * screen when the app returns to the foreground after a cooling period. Most other methods are
 * folder getters that create their folder on demand and return it with a trailing slash. The rest
 * are small stores that keep lists (recent files, favorites, measure scales, messages, orders) as
 * fastjson strings in shared preferences.
 */
package com.stone.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.debugTools.debugTool;
import com.rensabex.CADJniLoopWrap;
import com.rensabex.CADJniWrap;
import com.rensabex.InputPanelUtils;
import com.rensabex.JNIMethodCall;
import com.kantu.jyss.R;
import com.mob.MobSDK;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.stone.app.model.ActivityMessageModel;
import com.stone.app.model.CADMeasureScale;
import com.stone.app.model.FileModel;
import com.stone.app.model.NewOrder;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.AppSplashActivity;
import com.stone.tools.DateUtils;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.NetworkUtils;
import com.stone.tools.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.x;

/**
 * 应用程序全局类，集中处理数据
 */
public class ApplicationStone extends Application {
    /**
     * Debug 模式
     */
    public static final boolean DEBUG = false;
    /**
     * Upper bound on stored recent-file entries. setRecentOpenFile cuts the list to this many
     * after putting the newest entry first, so the oldest entry is dropped once a 31st arrives.
     */
    public static final int RENCENT_FILE_COUNT = 30;
    private static ApplicationStone mInstance;
    /**
     * Owns the native CAD session. It is created and started in initNativeFile, so it stays null
     * until onCreate reaches that step and also if that step throws.
     */
    public CADJniLoopWrap m_LoopWrap;
    /**
     * Preference key holding a JSON array of strings, each shaped path_##millis_##source. Every
     * reader here drops an entry unless the separator appears after at least one character.
     */
    public static final String RENCENT_FILE_KEY = "rencent_open_files";
    /**
     * Preference key holding the JSON array of FileModel objects that the favorite methods read
     * and write.
     */
    public static final String FAVORITE_FILE_KEY = "Favorite_files";

    /**
     * 新建文件：拷贝模板 new.dwg 后重命名为 .new.dwg
     */
    public static final String NEW_DWG_COPY = "new.dwg";// 模板文件
    /**
     * Name the copied template gets after renaming. isFileSaveOrSaveAs and setRecentOpenFile both
     * reject a file with this exact name, ignoring case.
     */
    public static final String NEW_DWG_CREATE = ".new.dwg";// 存储文件：.new.dwg


    /**
     * Delegates to the loop wrapper; calling it before initNativeFile has assigned m_LoopWrap
     * throws NullPointerException.
     */
    public CADJniWrap getJNIMethodCall() {
        return m_LoopWrap.getCADJniWrap();
    }

    /**
     * Same delegation as getJNIMethodCall, returning the wrapper's JNIMethodCall instance; it has
     * the same precondition that the native loop was created first.
     */
    public JNIMethodCall getJNIInstance() {
        return m_LoopWrap.getCADJniInstance();
    }

    /**
     * @params dwgPath    DWG文件地址
     * 获取DWG文件图标
     */
    public String getJNIDWGFileIcon(String dwgPath) {
        // Starts empty, so the caller gets an empty string both when the native library did not
        // load and when the thumbnail path the native side reports does not exist on disk.
        String bmpPath = "";
        // The static load flag on CADJniLoopWrap guards the native call, so a failed library load
        // never reaches PreReadThumbnailPic.
        if (CADJniLoopWrap.boolSuccessLoad_SO) {
            bmpPath = getJNIMethodCall().PreReadThumbnailPic(dwgPath);
            if (!FileUtils.isFileExist(bmpPath)) {
                bmpPath = "";
            }
        }
        return bmpPath;
    }

    /**
     * Relative folder names. System, Sample and Temp are joined onto the app-data files base; the
     * others are joined onto the app root. Each begins and ends with a slash, and getRealPath
     * collapses the doubled separators that joining produces.
     */
    private String defaultSystem = "/.System/";
    private String defaultSample = "/.Sample/";
    private String defaultTemp = "/.Temp/";
    private String defaultAppRoot = "/GstarCAD Lite/";
    private String defaultWork = "/Work/";
    private String defaultFonts = "/Fonts/";
    private String defaultImage = "/Image/";
    private String defaultCrashLog = "/CrashLog/";
    private String defaultDownload = "/Download/";
    private String defaultExport = "/Export/";
    private String defaultBaidu = "/.Baidu/";
    private String defaultOneDrive = "/.OneDrive/";
    private String defaultGoogleDrive = "/.GoogleDrive/";
    private String defaultBoxDrive = "/.BoxDrive/";
    private String defaultDropBoxDrive = "/.DropBoxDrive/";
    private String defaultBackup = "/.Backup/";
    private String defaultWebDAV = "/.WebDAV/";
    private String defaultOneDriveBusiness = "/.OneDriveBusiness/";
    /**
     * Fixed child folder names inside each cloud user folder. checkDownloadFilePath and
     * checkConflictFilePath classify a file by comparing its parent folder name against these,
     * ignoring case.
     */
    private String Folder_Download = "Downloaded";
    private String Folder_Conflict = "Conflicted";
    private String defaultCrashLogName = "DebugLog_%s.log";
    /**
     * Extensions matched by suffix in isSupportFileType_All. They are lower-case with a leading
     * dot because each check lower-cases its input first. This list is exactly the drawing, media
     * and font lists below put together.
     */
    private String[] arrayFileType_All = new String[]{".ocf", ".dwg", ".dxf", ".dws",
            ".dwt", ".bmp", ".jpg", ".jpeg", ".gif", ".png", ".txt", ".doc", ".docx", ".pdf", ".xls",
            ".xlsx", ".ppt", ".pptx", ".tif", ".rtf", ".ttf", ".ttc", ".shx", ".sht", ".shp", ".fon"};

    private String[] arrayFileType_Dwg = new String[]{".ocf", ".dwg", ".dxf", ".dws", ".dwt"};

    private String[] arrayFileType_Font = new String[]{".ttf", ".ttc", ".shx", ".sht", ".shp", ".fon"};

    private String[] arrayFileType_Media = new String[]{".bmp", ".jpg", ".jpeg", ".gif", ".png", ".txt", ".doc", ".docx", ".pdf", ".xls"
            , ".xlsx", ".ppt", ".pptx", ".tif", ".rtf"};
    public List<String> listCloudDrawingFile = new ArrayList<>();
    private String localFilePath;


    public static String NETDISK_DROPBOX_USERID = "";
    public static String NETDISK_BAIDU_USERID = "";
    public static String NETDISK_GOOGLEDRIVE_USERID = "";
    public static String NETDISK_ONEDRIVE_USERID = "";
    public static String NETDISK_BOXDRIVE_USERID = "";
    public static String NETDISK_DROPBOXDRIVE_USERID = "";

    public String NETDISK_DROPBOX_NAME = "Netdisk_DropBox_Name";
    public String NETDISK_BAIDU_NAME = "Netdisk_Baidu_Name";
    public String NETDISK_ONEDRIVE_NAME = "Netdisk_OneDrive_Name";
    public String NETDISK_GOOGLEDRIVE_NAME = "Netdisk_GoogleDrive_Name";
    public String NETDISK_BOXDRIVE_NAME = "Netdisk_BoxDrive_Name";

    /**
     * 子视图触摸滚动标记
     */
    public boolean onChildViewTouchScoll = false;

    /**
     * App启动计数，初始为-1
     */
    private int intStartupCount = -1;

    /**
     * 第一次启动
     */
    public boolean boolStartFirst = true;

    /**
     * 回到前台且超过冷却时间后重新显示开屏广告
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 188 does anything; onActivityStarted sends it when the app comes back
            // to the foreground, and other codes fall through. The handler is created with the
            // no-argument constructor while the Application object is built on the main thread, so
            // this runs on the main looper.
            switch (msg.what) {
                case 188:
                    try {
                        if (AppSharedPreferences.getInstance().checkAdDataShow("2")) {
                            // The splash cooling time is read in seconds. Values below 1 fall back
                            // to 120, then the value is scaled to milliseconds. Example: a setting
                            // of 0 becomes 120 and then 120000, so the splash reopens only if more
                            // than two minutes have passed since the timestamp onActivityStopped
                            // saved when the app went to the background.
                            int coolingTime = AppSharedPreferences.getInstance().getAdSetting().getAd_setting_splash().getCoolingTime();
                            if (coolingTime < 1) {
                                coolingTime = 120;//保底两分钟
                            }
                            coolingTime *= 1000;//毫秒
                            if (System.currentTimeMillis() - AppSharedPreferences.getInstance().getLongValue("coolingTime", 0L) > coolingTime) {
                                // The ad check is repeated and a network is required before
                                // launching. FLAG_ACTIVITY_NEW_TASK is needed because
                                // startActivity is called on an Application context rather than an
                                // Activity. The launch is marked with isBackToFore=true.
                                if (AppSharedPreferences.getInstance().checkAdDataShow("2") && NetworkUtils.isNetworkAvailable(mInstance)) {
                                    Intent i_splash = new Intent(mInstance, AppSplashActivity.class);
                                    i_splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i_splash.putExtra("isBackToFore", true);
                                    startActivity(i_splash);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while reading the ad settings, for example a null settings
                        // object, is only printed. The app then resumes without a splash instead
                        // of crashing on the main thread.
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private static final String TAG = ApplicationStone.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that getInstance, and the helpers that use mInstance as their Context,
        // work for the rest of startup.
        mInstance = this;
        if (Build.VERSION.SDK_INT > 23) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // Looks up this process's name in the running-process list; the check below decides from
        // it whether the remaining initialization runs in this process.
        final String processName = getProcessName(this, android.os.Process.myPid());
        if (TextUtils.isEmpty(processName) && !TextUtils.equals(processName, DeviceUtils.getAppPackageName(this))) {
            return;
        }
        // Installed before the folder and native setup, so an uncaught exception from any later
        // startup step reaches AppException.
        Thread.setDefaultUncaughtExceptionHandler(new AppException(this));
        //全局异常捕捉
        createAppFolder();
        copyAppFiles();
        initNativeFile();



        // Registers the pretty-format adapter once per process; later Logger calls depend on it
        // having been added.
        this.initLogger();

        /**
         * db init
         */
        x.Ext.init(this);
        // x.Ext.init must run before any xUtils database or network use. The debug switch follows
        // the DEBUG constant.
        x.Ext.setDebug(DEBUG);

        /**
         * Umen appkey set
         */
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        //聚合场景转换
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");

        /**
         * 检测App切换到后台或前台
         */
        this.checkAppBackgroundOrForeground();
    }

    /**
     * check App backgrouhnd or foreground
     */
    private void checkAppBackgroundOrForeground() {
        // Clears the back-to-foreground flag before any activity starts, so a cold launch is never
        // reported as a return from the background.
        AppSharedPreferences.getInstance().setAppBackgroundToForeground(false);
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.d(activity + "onActivityStopped");
                // One fewer started activity. Reaching zero means nothing is visible, so the
                // current time is saved as the start of the cooling period the handler checks, and
                // the foreground flag is cleared.
                intStartupCount--;
                if (intStartupCount == 0) {
                    LogUtils.d(">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    AppSharedPreferences.getInstance().setLongValue("coolingTime", System.currentTimeMillis());
                    AppSharedPreferences.getInstance().setAppBackgroundToForeground(false);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.d(activity + "onActivityStarted");
                // The counter begins at -1. The very first start moves it to 0, and the increment
                // below makes it 1, without sending a message. Example: launching A gives 1;
                // pressing Home stops A and gives 0; returning starts A with the counter at 0, the
                // foreground case that posts 188. Going from A to B starts B (2) before stopping A
                // (1), so zero is never seen and no splash appears.
                if (intStartupCount < 0) {
                    intStartupCount = 0;
                    LogUtils.d(">>>>>>>>>>>>>>>>>>>首次前台  lifecycle");
                    AppSharedPreferences.getInstance().setAppBackgroundToForeground(false);
                } else {
                    boolStartFirst = false;
                    if (intStartupCount == 0) {
                        LogUtils.d(">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                        AppSharedPreferences.getInstance().setAppBackgroundToForeground(true);
                        // If the trip to the background came from an ad (a flag set outside this
                        // class), the splash is skipped this once and the flag is cleared, so the
                        // next real return can show it again.
                        if (!AppSharedPreferences.getInstance().getAppBackgroundFromAD()) {
                            handler.sendEmptyMessage(188);
                        } else {
                            AppSharedPreferences.getInstance().setAppBackgroundFromAD(false);
                        }
                    }
                }
                // Incremented after the branch so that the zero test above sees the count as it
                // was before this activity was included.
                intStartupCount++;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                LogUtils.d(activity + "onActivitySaveInstanceState");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.d(activity + "onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.d(activity + "onActivityPaused");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtils.d(activity + "onActivityDestroyed");
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                LogUtils.d(activity + "onActivityCreated");
            }
        });

    }

    /**
     * 用于Log日志记录
     */
    private void initLogger() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)  // (Optional) Whether to show thread info or not. Default true
                .methodCount(3)         // (Optional) How many method line to show. Default 2
                .methodOffset(5)        // (Optional) Hides internal method calls up to offset. Default 5
                .tag("PRETTY_LOGGER")   // (Optional) Global tag for every log. Default PRETTY_LOGGER
                .build();

        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    }

    /**
     * 返回进程名字，主要判断多进程初始化情况
     * 主进程的进程名为包名
     *
     * @param context
     * @param pid
     * @return
     */
    public static String getProcessName(Context context, int pid) {
        // Scans the running app processes for the given pid and returns that process's name. It
        // returns null when the platform gives no list, when no entry matches, or when the lookup
        // throws.
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载本地库，设置日志文件并启动JNI循环
     */
    private void initNativeFile() {
        try {
            // The native library is loaded before anything that calls native methods;
            // JNIMethodCall.setSaveLogFile and the loop wrapper below both come after it.
            System.loadLibrary("gstarcadmc");
            // Both log files go into the crash-log folder with a yyyyMMdd stamp, so each calendar
            // day gets a fresh DLog file and a fresh jni_DLog file. getAppCrashLogPath creates the
            // folder the first time it is used.
            String dateStr = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
            debugTool.defaultLogFileName = getAppCrashLogPath() + String.format("DLog_%s.txt", dateStr);
            JNIMethodCall.setSaveLogFile(getAppCrashLogPath() + String.format("jni_DLog_%s.txt", dateStr));
            // The loop wrapper is built and started last, after the log targets are set. If any
            // step above throws an Exception, m_LoopWrap stays null and AppManager is asked to
            // exit the app.
            m_LoopWrap = new CADJniLoopWrap(this);
            m_LoopWrap.start();
        } catch (Exception e) {
            e.printStackTrace();
            AppManager.getInstance().AppExit();
        }
    }

    /**
     * 程序内存警告是调用
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only asks the VM for a garbage collection; no caches or native resources are released
        // here.
        System.gc();
    }

    /**
     * 获取全局单例
     *
     * @return ApplicationStone
     */
    public synchronized static ApplicationStone getInstance() {
        // Returns the object that onCreate stored in mInstance; the method is synchronized so
        // concurrent callers read one value.
        if (null == mInstance) {
            mInstance = new ApplicationStone();
        }
        return mInstance;
    }

    /**
     * 获取新创建文档，返回真实物理路径
     *
     * @return 新创建文档
     */
    public String getCreateNewFile() {
        // Deletes both the template copy and any earlier scratch file, so neither the asset copy
        // nor the rename collides with leftovers. It then copies new.dwg from assets into the
        // System folder and renames it to .new.dwg. Each call therefore throws away the previous
        // scratch drawing, and the return value is whatever FileUtils.renameFile reports.
        String filePath = getAppSystemPath();
        String newFilePath = filePath + NEW_DWG_COPY;
        String createFilePath = filePath + NEW_DWG_CREATE;
        FileUtils.deleteFile(newFilePath);
        FileUtils.deleteFile(createFilePath);
        FileUtils.copyAssetsFile2Dir(mInstance, NEW_DWG_COPY, filePath);
        return FileUtils.renameFile(newFilePath, NEW_DWG_CREATE);
    }

    /**
     * 获取App系统文件目录
     *
     * @return 系统文件目录
     */
    public String getAppSystemPath() {
        // Built on the app-data files base rather than the app root, created if missing, and
        // returned with a trailing slash. createAppFolder deletes and rebuilds this folder on
        // every startup, so nothing stored here survives a restart.
        String path = FileUtils.getAvailableFilesPathAndroidData(true) + defaultSystem;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * 获取App样例文档
     *
     * @return 样例文档
     */
    public String getAppSamplePath() {
        // Same pattern as the System folder, and likewise wiped and refilled at startup.
        // isFileSaveOrSaveAs treats files directly inside it as samples that cannot be saved in
        // place.
        String path = FileUtils.getAvailableFilesPathAndroidData(true) + defaultSample;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * 获取App临时文档
     *
     * @return 临时文档
     */
    public String getAppTempPath() {
        // Same create-on-demand pattern, but createAppFolder only recreates this folder and does
        // not delete it first, so its contents survive a restart.
        String path = FileUtils.getAvailableFilesPathAndroidData(true) + defaultTemp;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * 规范化路径，并以"/"结尾
     *
     * @return path
     */
    public String getRealPath(String uriPath) {
        // java.io.File collapses repeated slashes and drops a trailing one, and the appended slash
        // restores exactly one. Example: "/data//x/.Temp/" becomes "/data/x/.Temp/". Callers
        // depend on that trailing slash to append file or folder names directly.
        File file = new File(uriPath);
        return file.getPath() + "/";
    }

    /**
     * 获取默认路径
     *
     * @return App根目录
     */
    public String getAppRootPath() {
        String path = "";
        // defaultAppRoot already starts with a slash, so the joined text contains a double slash
        // that getRealPath collapses. Unlike the other getters, this one calls createDir without
        // checking first. Every getter from the crash-log folder onward builds on this root.
        path = FileUtils.getAvailableFilesPathSystem(mInstance) + "/" + defaultAppRoot;
        FileUtils.createDir(path);
        return getRealPath(path);
    }

    /**
     * 创建非媒体文件，以免影响媒体扫描
     */
    private void createNoMedia() {
        // A .nomedia file in the root makes the Android media scanner skip the whole folder tree,
        // so drawings and images kept there do not show up in gallery apps.
        File noMedia = new File(getAppRootPath() + "/" + ".nomedia");
        try {
            if (!noMedia.exists()) {
                noMedia.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取App异常日志文档
     *
     * @return 异常日志文档
     */
    public String getAppCrashLogPath() {
        String path = getAppRootPath() + defaultCrashLog;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * 获取App字体文档
     *
     * @return 字体文档，默认空间路径，若App内置路径修改，则进行修改
     */
    public String getAppFontsPath() {
        // A user-chosen font folder saved under JNIFontPath wins while it still exists. Otherwise
        // the root Fonts folder is used and created if missing, so this never returns a folder
        // that is absent on disk.
        String string = AppSharedPreferences.getInstance().getStringValue("JNIFontPath", "");
        if (TextUtils.isEmpty(string) || !FileUtils.isFileExist(string)) {
            string = getAppRootPath() + defaultFonts;
        }
        if (!FileUtils.isFileExist(string)) {
            FileUtils.createDir(string);
        }
        return getRealPath(string);
    }

    /**
     * 设置App字体文档
     */
    public void setAppFontsPath(String path) {
        // Saves the choice and then passes it to the native engine so both use the same folder.
        // This requires the native loop to exist, because getJNIMethodCall dereferences
        // m_LoopWrap.
        AppSharedPreferences.getInstance().setStringValue("JNIFontPath", path);
        getJNIMethodCall().SetMcFontPath(path);
    }

    /**
     * 获取App我的操作文档
     *
     * @return 我的操作文档
     */
    public String getAppWorkPath() {
        String path = getAppRootPath() + defaultWork;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * 获取App下载文档
     *
     * @return 下载文档
     */
    public String getAppDownloadPath() {
        String path = getAppRootPath() + defaultDownload;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * 获取App导出文档
     *
     * @return 导出文档
     */
    public String getAppExportPath() {
        String path = getAppRootPath() + defaultExport;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    //////////////////////////////////////////Baidu//////////////////////////////////////////////////////////
    /**
     * 百度云-文件根目录
     *
     * @return
     */
    public String getAppBaiduPathRoot() {
        // Each cloud service gets a hidden root under the app root. Inside it sits one child
        // folder per user, named by UId, and inside that the Downloaded and Conflicted folders.
        // Every getter creates missing folders and returns a path with a trailing slash.
        String path = getAppRootPath() + defaultBaidu;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * 百度云-百度个人信息子目录
     *
     * @param UId
     * @return
     */
    public String getAppBaiduPathChild(String UId) {
        // An empty UId returns an empty string instead of a path, so callers must check before
        // appending names. Otherwise the result is root plus UId; for example, UId u1 gives <app
        // root>/.Baidu/u1/.
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppBaiduPathRoot() + UId;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * 百度云-下载文档目录
     *
     * @return
     */
    public String getAppBaiduPathDownload(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        // Appends Folder_Download to the child path, which already ends in a slash. For UId u1
        // this yields .../.Baidu/u1/Downloaded/ once getRealPath adds the trailing slash.
        String path = getAppBaiduPathChild(UId) + Folder_Download;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * 百度云-冲突文档目录
     *
     * @return
     */
    public String getAppBaiduPathConflict(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        // Same shape as the download folder but uses Folder_Conflict; checkConflictFilePath later
        // recognizes files inside it by that folder name alone.
        String path = getAppBaiduPathChild(UId) + Folder_Conflict;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * 百度云-删除个人信息子目录
     *
     * @param UId
     */
    public void deleteAppBaiduPathChild(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return;
        }
        // Removes the whole user folder, including its Downloaded and Conflicted subfolders. An
        // empty UId is ignored so that the service root itself is never deleted.
        String path = getAppBaiduPathRoot() + UId;
        if (FileUtils.isFileExist(path)) {
            FileUtils.deleteDir(path);
        }
    }

    //////////////////////////////////////////OneDrive//////////////////////////////////////////////////////////
    /**
     * OneDrive-文件根目录
     *
     * @return
     */
    public String getAppOneDrivePathRoot() {
        // Same root, user, Downloaded and Conflicted layout as the Baidu methods, placed under the
        // .OneDrive folder of the app root.
        String path = getAppRootPath() + defaultOneDrive;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * OneDrive-个人信息子目录
     *
     * @param UId
     * @return
     */
    public String getAppOneDrivePathChild(String UId) {
        // An empty UId gives an empty string, as with the Baidu child folder, and the download and
        // conflict getters below propagate that by returning early.
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppOneDrivePathRoot() + UId;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * OneDrive-下载文档目录
     *
     * @return
     */
    public String getAppOneDrivePathDownload(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppOneDrivePathChild(UId) + Folder_Download;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * OneDrive-冲突文档目录
     *
     * @return
     */
    public String getAppOneDrivePathConflict(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppOneDrivePathChild(UId) + Folder_Conflict;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * OneDrive-删除个人信息子目录
     *
     * @param UId
     */
    public void deleteAppOneDrivePathChild(String UId) {
        // Deletes this user's OneDrive subtree only; the shared .OneDrive root stays, ready for
        // other accounts.
        if (TextUtils.isEmpty(UId)) {
            return;
        }
        String path = getAppOneDrivePathRoot() + UId;
        if (FileUtils.isFileExist(path)) {
            FileUtils.deleteDir(path);
        }
    }

    //////////////////////////////////////////GoogleDrive//////////////////////////////////////////////////////////
    /**
     * GoogleDrive-文件根目录
     *
     * @return
     */
    public String getAppGoogleDrivePathRoot() {
        // GoogleDrive copy of the same layout, rooted at .GoogleDrive under the app root; every
        // getter creates missing folders before returning.
        String path = getAppRootPath() + defaultGoogleDrive;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * GoogleDrive-个人信息子目录
     *
     * @param UId
     * @return
     */
    public String getAppGoogleDrivePathChild(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppGoogleDrivePathRoot() + UId;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * GoogleDrive-下载文档目录
     *
     * @return
     */
    public String getAppGoogleDrivePathDownload(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppGoogleDrivePathChild(UId) + Folder_Download;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * GoogleDrive-冲突文档目录
     *
     * @return
     */
    public String getAppGoogleDrivePathConflict(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppGoogleDrivePathChild(UId) + Folder_Conflict;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * GoogleDrive-删除个人信息子目录
     *
     * @param UId
     */
    public void deleteAppGoogleDrivePathChild(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return;
        }
        // Removes the per-user GoogleDrive folder recursively when it exists; an empty UId is
        // ignored.
        String path = getAppGoogleDrivePathRoot() + UId;
        if (FileUtils.isFileExist(path)) {
            FileUtils.deleteDir(path);
        }
    }

    //////////////////////////////////////////BoxDrive//////////////////////////////////////////////////////////
    /**
     * BoxDrive-文件根目录
     *
     * @return
     */
    public String getAppBoxDrivePathRoot() {
        // Box copy of the same layout, rooted at .BoxDrive; the child, download and conflict
        // getters follow the empty-UId rule described for Baidu.
        String path = getAppRootPath() + defaultBoxDrive;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * BoxDrive-个人信息子目录
     *
     * @param UId
     * @return
     */
    public String getAppBoxDrivePathChild(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppBoxDrivePathRoot() + UId;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * BoxDrive-下载文档目录
     *
     * @return
     */
    public String getAppBoxDrivePathDownload(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppBoxDrivePathChild(UId) + Folder_Download;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * BoxDrive-冲突文档目录
     *
     * @return
     */
    public String getAppBoxDrivePathConflict(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppBoxDrivePathChild(UId) + Folder_Conflict;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * BoxDrive-删除个人信息子目录
     *
     * @param UId
     */
    public void deleteAppBoxDrivePathChild(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return;
        }
        // Recursive removal of one Box user's folder; nothing happens when it is absent.
        String path = getAppBoxDrivePathRoot() + UId;
        if (FileUtils.isFileExist(path)) {
            FileUtils.deleteDir(path);
        }
    }

    //////////////////////////////////////////DropBox//////////////////////////////////////////////////////////
    /**
     * DropBox-文件根目录
     *
     * @return
     */
    public String getAppDropBoxDrivePathRoot() {
        // DropBox copy of the same layout, rooted at .DropBoxDrive under the app root.
        String path = getAppRootPath() + defaultDropBoxDrive;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * DropBox-个人信息子目录
     *
     * @param UId
     * @return
     */
    public String getAppDropBoxDrivePathChild(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppDropBoxDrivePathRoot() + UId;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * DropBox-下载文档目录
     *
     * @return
     */
    public String getAppDropBoxDrivePathDownload(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppDropBoxDrivePathChild(UId) + Folder_Download;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * DropBox-冲突文档目录
     *
     * @return
     */
    public String getAppDropBoxDrivePathConflict(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppDropBoxDrivePathChild(UId) + Folder_Conflict;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * DropBox-删除个人信息子目录
     *
     * @param UId
     */
    public void deleteAppDropBoxDrivePathChild(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return;
        }
        // Recursive removal of one DropBox user's folder; an empty UId returns early so the
        // service root is kept.
        String path = getAppDropBoxDrivePathRoot() + UId;
        if (FileUtils.isFileExist(path)) {
            FileUtils.deleteDir(path);
        }
    }

    /**
     * 检测文档是下载内容区域
     *
     * @param filepath
     * @return
     */
    public boolean checkDownloadFilePath(String filepath) {
        // Classifies a file only by the name of its parent folder, ignoring case. Any file whose
        // folder is named Downloaded counts, whichever service or user it belongs to. An empty
        // path returns false.
        if (TextUtils.isEmpty(filepath)) {
            return false;
        }
        return FileUtils.getFileNameOfParent(filepath).equalsIgnoreCase(Folder_Download) ? true : false;
    }

    /**
     * 检测文档是编辑内容区域
     *
     * @param filepath
     * @return
     */
    public boolean checkConflictFilePath(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return false;
        }
        // Same test against Folder_Conflict; for example, .../u1/Conflicted/plan.dwg returns true.
        return FileUtils.getFileNameOfParent(filepath).equalsIgnoreCase(Folder_Conflict) ? true : false;
    }

    //////////////////////////////////////////Backup//////////////////////////////////////////////////////////

    /**
     * 获取App自动保存路径
     *
     * @return 自动保存文档目录
     */
    public String getAppBackupPathRoot() {
        // Backup folder under the app root, created on demand like the others.
        String path = getAppRootPath() + defaultBackup;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * 删除自动保存文档
     */
    public void deleteAppBackupPathRoot() {
        // Removes the backup folder and everything in it; the next getAppBackupPathRoot call
        // recreates it empty.
        String path = getAppBackupPathRoot();
        if (FileUtils.isFileExist(path)) {
            FileUtils.deleteDir(path);
        }
    }

    //////////////////////////////////////////WebDAV//////////////////////////////////////////////////////////

    /**
     * WebDAV-文件根目录
     *
     * @return
     */
    public String getAppWebDAVPathRoot() {
        // WebDAV uses the same per-user layout as the cloud drives, rooted at .WebDAV under the
        // app root.
        String path = getAppRootPath() + defaultWebDAV;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * WebDAV-个人信息子目录
     *
     * @param UId
     * @return
     */
    public String getAppWebDAVPathChild(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppWebDAVPathRoot() + UId;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * WebDAV-下载文档目录
     *
     * @return
     */
    public String getAppWebDAVPathDownload(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppWebDAVPathChild(UId) + Folder_Download;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * WebDAV-冲突文档目录
     *
     * @return
     */
    public String getAppWebDAVPathConflict(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppWebDAVPathChild(UId) + Folder_Conflict;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * WebDAV-删除个人信息子目录
     *
     * @param UId
     */
    public void deleteAppWebDAVPathChild(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return;
        }
        // Removes one WebDAV user's folder recursively when it exists; an empty UId is ignored.
        String path = getAppWebDAVPathRoot() + UId;
        if (FileUtils.isFileExist(path)) {
            FileUtils.deleteDir(path);
        }
    }


    //////////////////////////////////////////OneDriveBusiness//////////////////////////////////////////////////////////

    /**
     * OneDriveBusiness-文件根目录
     *
     * @return
     */
    public String getAppOneDriveBusinessPathRoot() {
        // OneDriveBusiness has its own root, .OneDriveBusiness, separate from the personal
        // OneDrive root, so clearing one account type never touches the other.
        String path = getAppRootPath() + defaultOneDriveBusiness;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * OneDriveBusiness-个人信息子目录
     *
     * @param UId
     * @return
     */
    public String getAppOneDriveBusinessPathChild(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppOneDriveBusinessPathRoot() + UId;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * OneDriveBusiness-下载文档目录
     *
     * @return
     */
    public String getAppOneDriveBusinessPathDownload(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppOneDriveBusinessPathChild(UId) + Folder_Download;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * OneDriveBusiness-冲突文档目录
     *
     * @return
     */
    public String getAppOneDriveBusinessPathConflict(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return "";
        }
        String path = getAppOneDriveBusinessPathChild(UId) + Folder_Conflict;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * OneDriveBusiness-删除个人信息子目录
     *
     * @param UId
     */
    public void deleteAppOneDriveBusinessPathChild(String UId) {
        if (TextUtils.isEmpty(UId)) {
            return;
        }
        // Recursive removal of one OneDriveBusiness user's folder, guarded the same way as the
        // other services.
        String path = getAppOneDriveBusinessPathRoot() + UId;
        if (FileUtils.isFileExist(path)) {
            FileUtils.deleteDir(path);
        }
    }

    /**
     * 获取App图片文档
     *
     * @return 图片文档
     */
    public String getAppImagePath() {
        // Image folder under the app root, created on demand and returned with a trailing slash.
        String path = getAppRootPath() + defaultImage;
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDir(path);
        }
        return getRealPath(path);
    }

    /**
     * 创建App文件目录
     */
    public void createAppFolder() {
        try {
            // Sample and System are wiped first so every startup rebuilds them from the bundled
            // assets; the getters after that recreate each folder. Any exception stops the
            // remaining copies but is only printed, so onCreate carries on.
            long time01 = System.currentTimeMillis();
            FileUtils.deleteDir(getAppSamplePath());
            FileUtils.deleteDir(getAppSystemPath());
            createNoMedia();
            getAppWorkPath();
            getAppTempPath();
            getAppSamplePath();
            String tempSystem = getAppSystemPath();
            // These System files, including the new.dwg template used by getCreateNewFile, are
            // copied on the calling thread before copyAppFiles and initNativeFile run. The later
            // lines call getAppSystemPath again, which returns the same folder.
            FileUtils.copyAssetsFile2Dir(mInstance, "knot.png", tempSystem);
            FileUtils.copyAssetsFile2Dir(mInstance, "chinesekey.xml", tempSystem);
            FileUtils.copyAssetsFile2Dir(mInstance, "language.xml", tempSystem);
            FileUtils.copyAssetsFile2Dir(mInstance, "bigfont.map", getAppSystemPath());
            FileUtils.copyAssetsFile2Dir(mInstance, "codepage.dat", getAppSystemPath());
            FileUtils.copyAssetsFile2Dir(mInstance, "menuBar.xml", getAppSystemPath());
            FileUtils.copyAssetsFile2Dir(mInstance, "config.json", getAppSystemPath());
            FileUtils.copyAssetsFile2Dir(mInstance, "new.dwg", getAppSystemPath());
            long time02 = System.currentTimeMillis();
            LogUtils.i(TAG, "createAppFolder,耗时=" + (time02 - time01));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制App文件
     */
    public void copyAppFiles() {
        try {
            // Copies the sample drawings into Sample, and the bundled fonts and images into
            // System, inside a Runnable handed to AppThreadManager. The logged duration covers
            // only the copying inside that Runnable. It must follow createAppFolder, which wipes
            // those same folders.
            AppThreadManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    long time01 = System.currentTimeMillis();
                    FileUtils.copyAssetsDir2Dir(mInstance, "sample", getAppSamplePath());
                    FileUtils.copyAssetsDir2Dir(mInstance, "fonts", getAppSystemPath());
                    FileUtils.copyAssetsDir2Dir(mInstance, "images", getAppSystemPath());
                    long time02 = System.currentTimeMillis();
                    LogUtils.i(TAG, "copyAppFiles,耗时=" + (time02 - time01));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动logcat输出到日志文件
     *
     * @param command
     */
    public void LogcatStart(String command) {
        try {
            command = defaultCrashLogName;
            LogUtils.i(TAG, "LogcatStart***************************Satrt");
            // Starts logcat as a separate process that writes time-stamped entries of debug level
            // and above for every tag to the file given after -f. That process keeps running until
            // LogcatStop kills it.
            String strCmd = "logcat " + " -v time" + " -f " + command + " " + "*:d";
            Runtime.getRuntime().exec(strCmd);
            LogUtils.i(TAG, "LogcatStart***************************End");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.i(TAG, "LogcatStart***************************Error");
        }
    }

    /**
     * 结束logcat进程
     */
    public void LogcatStop() {
        try {
            LogUtils.i(TAG, "LogcatStop***************************Satrt");
            // Reads the command's output in 1024-byte chunks and splits each chunk into lines. For
            // every line mentioning logcat, the second whitespace-separated column is taken as the
            // pid and sent kill -9.
            Process process = Runtime.getRuntime().exec("ps | grep logcat");
            InputStream is = process.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len = bis.read(buffer);
            while (len >= 0) {
                String str = new String(buffer);
                String[] ss = str.split("\n");
                for (int i = 0; i < ss.length; i++) {
                    String x = ss[i];
                    if (x.toLowerCase().contains("logcat")) {
                        String[] sx = x.split("\\s+");
                        // Column index 1 is the pid in the standard ps layout; for example, a line
                        // "u0_a12 4567 ... logcat" yields 4567.
                        String pid = sx[1];
                        LogUtils.i(TAG, "LogcatStop***********************logcat_pid=" + pid);
                        Runtime.getRuntime().exec("kill -9 " + pid);
                    }
                }
                len = bis.read(buffer);
            }
            LogUtils.i(TAG, "LogcatStop***************************End");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.i(TAG, "LogcatStop***************************Error");
        }
    }

    /***********************************************************************************************/

    /**
     * @param path 验证是否可以被保存或另存为的文件格式
     * @return
     */
    public boolean isFileSaveOrSaveAs(String path) {
        // True only for a non-empty path whose file name is not the .new.dwg scratch file and
        // whose parent folder is not the Sample folder. Those two kinds of file are overwritten by
        // getCreateNewFile and at startup, so they are excluded.
        String strFileName = FileUtils.getFileName(path);
        if (!TextUtils.isEmpty(path)
                && !NEW_DWG_CREATE.equalsIgnoreCase(strFileName)
                && !FileUtils.isCompareFiles(FileUtils.getFilePathOfParent(path), getAppSamplePath())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param filePath 支持所有文件
     * @return
     */
    public boolean isSupportFileType_All(String filePath) {
        boolean boolCheck = false;
        if (!TextUtils.isEmpty(filePath)) {
            // Lower-cases the input. Text without a dot is treated as a bare extension and given
            // one, so both "DWG" and "plan.Dwg" match ".dwg". Only the suffix is tested, so
            // "a.dwg.bak" does not match.
            String strFileName = filePath.trim().toLowerCase();
            if (strFileName.indexOf(".") < 0) {
                strFileName = "." + strFileName.trim().toLowerCase();
            }
            for (int i = 0; i < arrayFileType_All.length; i++) {
                if (strFileName.equals(arrayFileType_All[i]) || strFileName.endsWith(arrayFileType_All[i])) {
                    boolCheck = true;
                    break;
                }
            }
        }
        return boolCheck;
    }

    /**
     * @param filePath 仅支持DWG文件
     * @return
     */
    public boolean isSupportFileType_Dwg(String filePath) {
        // Same matching rules as isSupportFileType_All, but only against the five drawing
        // extensions.
        boolean boolCheck = false;
        if (!TextUtils.isEmpty(filePath)) {
            String strFileName = filePath.trim().toLowerCase();
            if (strFileName.indexOf(".") < 0) {
                strFileName = "." + strFileName.trim().toLowerCase();
            }

            for (int i = 0; i < arrayFileType_Dwg.length; i++) {
                if (strFileName.equals(arrayFileType_Dwg[i]) || strFileName.endsWith(arrayFileType_Dwg[i])) {
                    boolCheck = true;
                    break;
                }
            }
        }
        return boolCheck;
    }

    /**
     * @param filePath 字体FONT文件
     * @return
     */
    public boolean isSupportFileType_Font(String filePath) {
        // Same matching rules, limited to the six font extensions; setAppFontsPath and the Fonts
        // folder are where such files are used.
        boolean boolCheck = false;
        if (!TextUtils.isEmpty(filePath)) {
            String strFileName = filePath.trim().toLowerCase();
            if (strFileName.indexOf(".") < 0) {
                strFileName = "." + strFileName.trim().toLowerCase();
            }
            for (int i = 0; i < arrayFileType_Font.length; i++) {
                if (strFileName.equals(arrayFileType_Font[i]) || strFileName.endsWith(arrayFileType_Font[i])) {
                    boolCheck = true;
                    break;
                }
            }
        }
        return boolCheck;
    }

    /**
     * @param filePath 只支持ocf及jww读取文件   读取文件OCF/JWW
     * @return
     */
    public boolean isSupportFileType_Read(String filePath) {
        // Accepts only .ocf and .jww, with the same bare-extension handling. .jww is not in
        // arrayFileType_All, so a .jww file passes this check but fails isSupportFileType_All.
        if (!TextUtils.isEmpty(filePath)) {
            String strFileName = filePath.trim().toLowerCase();
            if (strFileName.indexOf(".") < 0) {
                strFileName = "." + strFileName.trim().toLowerCase();
            }
            if (strFileName.equals(".ocf")
                    || strFileName.endsWith(".ocf")
                    || strFileName.equals(".jww")
                    || strFileName.endsWith(".jww")) {
                return true;
            }
        }
        return false;
    }

    //**************************************************************************//

    /**
     * 当前打开文件是否有修改记录
     *
     * @param value
     */
    public void setOutOpenFileIsModify(int value) {
        // Stored as a string and read back with Integer.parseInt, so the key must only hold
        // numbers written by this setter. restoreSaveOutOpenFileData writes 0, the same value the
        // getter returns when the key is missing.
        AppSharedPreferences.getInstance().setStringValue("saveOutOpenFileIsModify", String.valueOf(value));
    }

    /**
     * 获取当前打开文件是否有修改记录
     *
     * @return
     */
    public int getOutOpenFileIsModify() {
        // A missing key reads as "0", which parses to 0.
        int cout = Integer.parseInt(AppSharedPreferences.getInstance().getStringValue("saveOutOpenFileIsModify", "0"));
        return cout;
    }

    /**
     * 清除当前打开文件的修改记录
     */
    public void restoreSaveOutOpenFileData() {
        this.setOutOpenFileIsModify(0);
    }

    /**
     * 最近一次文件保存的目录
     */
    public String getLocalFilePath() {
        // Returns an empty string until setLocalFilePathLast has stored a non-empty folder.
        return AppSharedPreferences.getInstance().getStringValue("LocalFilePath", "");
    }

    /**
     * 最近一次文件保存的目录
     *
     * @param filePath
     */
    public void setLocalFilePathLast(String filePath) {
        // Empty input is ignored, so this setter can never clear the remembered folder.
        if (!TextUtils.isEmpty(filePath)) {
            AppSharedPreferences.getInstance().setStringValue("LocalFilePath", filePath);
        }
    }

    /**
     * 获取最近浏览记录, path_##time_##localfrom
     */
    public List<String> getRecentOpenFile() {
        // Parses the stored JSON array and walks it from the end, so removals do not shift entries
        // still to be visited. The cleaned list is returned but not written back;
        // setRecentOpenFile and removeRecentOpenFiles persist it when they save.
        String filePaths = AppSharedPreferences.getInstance().getStringValue(RENCENT_FILE_KEY, "");
        if (!TextUtils.isEmpty(filePaths)) {
            List<String> list = JSON.parseObject(filePaths, new TypeReference<List<String>>() {
            });
            if (list == null || list.size() < 1) {
                list = new ArrayList<>();
            }
            //数据处理
            for (int index = list.size() - 1; index >= 0; index--) {
                // An entry survives only if "_##" appears after at least one character and the
                // path before the first separator still exists. For example,
                // "/sd/a.dwg_##123_##local" is kept while /sd/a.dwg exists.
                if (list.get(index).indexOf("_##") > 0) {
                    String strFilePaths = list.get(index).split("_##")[0];
                    if (!new File(strFilePaths).exists()) {
                        list.remove(index);
                    }
                } else {
                    list.remove(index);
                }
            }
            return list;
        } else {
            //默认列表
            List<String> list = new ArrayList<>();
            return list;
        }
    }

    /**
     * 新增最近浏览记录
     *
     * @param filePath
     * @param localFrom
     */
    public void setRecentOpenFile(String filePath, String localFrom) {
        // Starts from the already cleaned list. Blank paths, blank names and the .new.dwg scratch
        // file are never recorded.
        List<String> list = this.getRecentOpenFile();
        String strFileName = FileUtils.getFileName(filePath);
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(strFileName) && !NEW_DWG_CREATE.equalsIgnoreCase(strFileName)) {
            // A missing source, or the literal text "null" in any case, is stored as "local", so
            // the third field of every new entry is filled.
            if (TextUtils.isEmpty(localFrom) || "null".equalsIgnoreCase(localFrom)) {
                localFrom = "local";
            }
            String strTime = System.currentTimeMillis() + "";
            // Builds the path_##millis_##source form that every reader splits on "_##".
            String strFilePathNew = filePath + "_##" + strTime + "_##" + localFrom;
            // Drops entries for files that no longer exist and every earlier entry for the same
            // file, as judged by FileUtils.isCompareFiles, so each file appears only once, at the
            // front.
            for (int index = list.size() - 1; index >= 0; index--) {
                if (list.get(index).indexOf("_##") > 0) {
                    String[] mm = list.get(index).split("_##");
                    String strFilePathOld = mm[0];
                    //删除不存在的文件
                    if (!new File(strFilePathOld).exists()) {
                        list.remove(index);
                    } else {
                        if (FileUtils.isCompareFiles(strFilePathOld, filePath)) {
                            //删除之前相同的
                            list.remove(index);
                        }
                    }
                } else {
                    list.remove(index);
                }
            }
            //添加最新的记录
            list.add(0, strFilePathNew);

            List<String> listNew = new ArrayList<>();
            // Keeps the first RENCENT_FILE_COUNT entries. With 30 stored plus the new one the list
            // holds 31, and the oldest, last entry is cut before saving.
            if (list.size() > RENCENT_FILE_COUNT) {
                listNew = list.subList(0, RENCENT_FILE_COUNT);
            } else {
                listNew = list;
            }
            //更新数据
            String strJSON = JSON.toJSONString(listNew);
            AppSharedPreferences.getInstance().setStringValue(RENCENT_FILE_KEY, strJSON);
        }
    }

    /**
     * 当文件名称被改变时，更新最近浏览列表文件信息
     *
     * @param oldPath
     * @param newPath
     */
    public void updateRecentOpenFiles(String oldPath, String newPath) {
        // Reads the raw stored list without dropping missing files, because after a rename the old
        // path no longer exists. Scanning from the end, it removes malformed entries and rewrites
        // the first match to newPath, keeping its time and source fields.
        if (!TextUtils.isEmpty(oldPath)) {
            List<String> list = new ArrayList<>();
            String filePaths = AppSharedPreferences.getInstance().getStringValue(RENCENT_FILE_KEY, "");
            if (!TextUtils.isEmpty(filePaths)) {
                list = JSON.parseObject(filePaths, new TypeReference<List<String>>() {
                });
                if (list == null || list.size() < 1) {
                    list = new ArrayList<>();
                }
            }

            //数据处理
            for (int index = list.size() - 1; index >= 0; index--) {
                if (list.get(index).indexOf("_##") > 0) {
                    String[] mm = list.get(index).split("_##");
                    String strOldPath = mm[0];
                    // The break ends the scan at the match, so entries before it in the list are
                    // not checked for the separator during this call.
                    if (FileUtils.isCompareFiles(strOldPath, oldPath)) {
                        list.set(index, newPath + "_##" + mm[1] + "_##" + mm[2]);
                        break;
                    }
                } else {
                    list.remove(index);
                }
            }

            //更新数据
            String strFilePathNew = JSON.toJSONString(list);
            AppSharedPreferences.getInstance().setStringValue(RENCENT_FILE_KEY, strFilePathNew);
        }
    }

    /**
     * 删除历史浏览记录，同时清理不存在的文件
     *
     * @param filePath
     */
    public void removeRecentOpenFiles(String filePath) {
        // Works on the cleaned list, so entries for vanished files are also dropped from storage
        // when it saves. An empty path leaves storage untouched.
        if (!TextUtils.isEmpty(filePath)) {
            List<String> list = this.getRecentOpenFile();
            //数据处理
            for (int index = list.size() - 1; index >= 0; index--) {
                if (list.get(index).indexOf("_##") > 0) {
                    String[] mm = list.get(index).split("_##");
                    String strOldPath = mm[0];
                    //删除不存在的文件
                    if (!new File(strOldPath).exists()) {
                        list.remove(index);
                    } else {
                        // Stops after the first match; setRecentOpenFile keeps one entry per file,
                        // so one removal is enough.
                        if (FileUtils.isCompareFiles(strOldPath, filePath)) {
                            list.remove(index);
                            break;
                        }
                    }
                } else {
                    list.remove(index);
                }
            }
            //更新数据
            String strFilePathNew = JSON.toJSONString(list);
            AppSharedPreferences.getInstance().setStringValue(RENCENT_FILE_KEY, strFilePathNew);
        }
    }

    /**
     * 清除历史浏览记录
     */
    public void clearRecentFile() {
        // An empty string makes getRecentOpenFile take its empty-list branch.
        AppSharedPreferences.getInstance().setStringValue(RENCENT_FILE_KEY, "");
    }

    /**
     * 获取全部收藏记录, FileModel
     */
    public List<FileModel> getFavoriteFile() {
        // Entries without a source are reported as "local", and entries whose file is gone are
        // removed, but only in the returned list. The stored JSON keeps the old content until a
        // setter writes again.
        String filePaths = AppSharedPreferences.getInstance().getStringValue(FAVORITE_FILE_KEY, "");
        if (!TextUtils.isEmpty(filePaths)) {
            List<FileModel> list = JSON.parseObject(filePaths, new TypeReference<List<FileModel>>() {
            });
            if (list == null || list.size() < 1) {
                list = new ArrayList<>();
            }
            //数据处理
            for (int index = list.size() - 1; index >= 0; index--) {
                if (TextUtils.isEmpty(list.get(index).getFileFrom())) {
                    list.get(index).setFileFrom("local");
                }
                // A FileModel whose path no longer exists on disk is dropped, so the result never
                // lists missing files.
                String strOldPath = list.get(index).getFilePath();
                //删除不存在的文件
                if (!new File(strOldPath).exists()) {
                    list.remove(index);
                }
            }
            return list;
        } else {
            //默认列表
            List<FileModel> list = new ArrayList<>();
            return list;
        }
    }

    /**
     * 新增收藏记录
     *
     * @param filePath
     * @param localFrom
     */
    public void setFavoriteFile(String filePath, String localFrom) {
        //分析数据处理
        JNIMethodCall.setUmengDataAnalysis("OPEN_FAVORITE");

        // An already favorited file is not added again, and a file that does not exist or cannot
        // be turned into a FileModel is skipped. Every path still shows the success toast.
        if (!this.checkFavoriteFile(filePath)) {
            List<FileModel> list = this.getFavoriteFile();
            FileModel fileModel = FileUtils.getFileModel(filePath);
            //存在文件
            if (fileModel != null && FileUtils.isFileExist(filePath)) {
                // Same source normalization as setRecentOpenFile: empty or "null" becomes "local".
                if (TextUtils.isEmpty(localFrom) || "null".equalsIgnoreCase(localFrom)) {
                    localFrom = "local";
                }
                long currentTimeMillis = System.currentTimeMillis();
                String strDateShow = DateUtils.getDateToString_YYYY_MM_DD_HH_MM_SS_EN(new Date(currentTimeMillis));
                fileModel.setFileDate(currentTimeMillis);
                fileModel.setFileDateShow(strDateShow);
                fileModel.setFileFrom(localFrom);
                // Newest favorite goes first. setFavorite(true) runs before serialization, so the
                // stored copy carries the flag even though it is set after the add.
                list.add(0, fileModel);
                //标记为已收藏
                fileModel.setFavorite(true);
                //更新数据
                String strJSON = JSON.toJSONString(list);
                AppSharedPreferences.getInstance().setStringValue(FAVORITE_FILE_KEY, strJSON);
            }
        }
        //其它分支均提示成功
        ToastUtils.showToastPublic(getResources().getString(R.string.toast_favorite_success));
    }

    /**
     * 当文件名称被改变时，更新收藏列表文件信息
     *
     * @param oldPath
     * @param newPath
     */
    public void updateFavoriteFile(String oldPath, String newPath) {
        // Uses the raw stored list for the same reason as updateRecentOpenFiles. Both the path and
        // the file name of the matched entry are rewritten so the displayed name follows the
        // rename.
        if (!TextUtils.isEmpty(oldPath)) {
            List<FileModel> list = new ArrayList<>();
            String filePaths = AppSharedPreferences.getInstance().getStringValue(FAVORITE_FILE_KEY, "");
            if (!TextUtils.isEmpty(filePaths)) {
                list = JSON.parseObject(filePaths, new TypeReference<List<FileModel>>() {
                });
                if (list == null || list.size() < 1) {
                    list = new ArrayList<>();
                }
            }

            //数据处理
            for (int i = list.size() - 1; i >= 0; i--) {
                String strOldPath = list.get(i).getFilePath();
                // Scanning from the end, only the first match found, which is the last in list
                // order, is updated before the loop breaks.
                if (FileUtils.isCompareFiles(strOldPath, oldPath)) {
                    list.get(i).setFilePath(newPath);
                    list.get(i).setFileName(FileUtils.getFileName(newPath));
                    break;
                }
            }

            //更新数据
            String strFilePathNew = JSON.toJSONString(list);
            AppSharedPreferences.getInstance().setStringValue(FAVORITE_FILE_KEY, strFilePathNew);
        }
    }

    /**
     * 移除收藏
     *
     * @param filePath
     */
    public void removeFavoriteFile(String filePath) {
        //分析数据处理
        JNIMethodCall.setUmengDataAnalysis("OPEN_FAVORITE");

        // Unlike removeRecentOpenFiles, this does not stop at a match, so every entry for the file
        // is removed. Because the cleaned list is written back, vanished files also leave storage.
        if (!TextUtils.isEmpty(filePath)) {
            List<FileModel> list = this.getFavoriteFile();
            //数据处理
            for (int index = list.size() - 1; index >= 0; index--) {
                String strOldPath = list.get(index).getFilePath();
                if (FileUtils.isCompareFiles(strOldPath, filePath)) {
                    list.remove(index);
                }
            }
            //更新数据
            String strFilePathNew = JSON.toJSONString(list);
            AppSharedPreferences.getInstance().setStringValue(FAVORITE_FILE_KEY, strFilePathNew);
        }
        //Toast
        ToastUtils.showToastPublic(getResources().getString(R.string.toast_unfavorite_success));
    }

    /**
     * 清除收藏记录
     */
    public void clearFavoriteFile() {
        // An empty string makes getFavoriteFile return a new empty list.
        AppSharedPreferences.getInstance().setStringValue(FAVORITE_FILE_KEY, "");
    }

    /**
     * 验证是否已经收藏
     *
     * @param filePath
     * @return
     */
    public boolean checkFavoriteFile(String filePath) {
        // Checks against the cleaned list, so a favorite whose file was deleted reports false and
        // can be added again.
        boolean boolCheck = false;
        List<FileModel> list = this.getFavoriteFile();
        for (FileModel fileModel : list) {
            if (FileUtils.isCompareFiles(fileModel.getFilePath(), filePath)) {
                boolCheck = true;
                break;
            }
        }
        return boolCheck;
    }

    //---------------------------缓存数据----------------------------------------//

    /**
     * 获取网盘缓存信息
     *
     * @param key
     * @return
     */
    public String getCacheNetworkDisk(String key) {
        // The network-disk cache lives in its own preference file named NetworkDisk, apart from
        // AppSharedPreferences. A missing key reads as an empty string.
        return getSharedPreferences("NetworkDisk", Context.MODE_APPEND).getString(key, "");
    }

    /**
     * 设置网盘缓存信息
     *
     * @param key
     * @param value
     */
    public void setCacheNetworkDisk(String key, String value) {
        // commit writes synchronously before returning; its boolean result is not used.
        getSharedPreferences("NetworkDisk", Context.MODE_APPEND).edit().putString(key, value).commit();
    }

    /**
     * 删除网盘缓存信息
     */
    public void removeCacheNetworkDisk() {
        // Clears every key in the NetworkDisk file at once, for all services and users.
        getSharedPreferences("NetworkDisk", Context.MODE_APPEND).edit().clear().commit();
    }

//---------------------------百度登录信息----------------------------------------//

    /**
     * 百度用户账户登录信息前缀, 后缀为UId
     */
    public String ACCOUNT_PREFS_NAME_BAIDU = "prefs_Baidu_";
    /**
     * Per-user preference file names are built as one of these prefixes plus the UId, so each
     * account's data can be cleared on its own.
     */
    public String ACCESS_KEY_NAME_BAIDU = "ACCESS_KEY_BAIDU_";

    //---------------------------缓存数据----------------------------------------//

    /**
     * 百度文件缓存前缀, 后缀为当前用户UId
     */
    public String CACHE_KEY_BAIDU_DATA = "CacheKeyBaiduData_";

    /**
     * 本地文件列表, 当前用户UId
     */
    public String CACHE_KEY_BAIDU_LOCAL = "CacheKeyBaiduLocal_";


    /**
     * 注销登录状态
     */
    public void clearBaidu(String UId) {
        try {
            // Clears this UId's account file, then its data and local cache files, and finally all
            // WebView databases, cookies and cache folders. The WebView step is app-wide, not
            // limited to this user. If any step throws, the later steps are skipped.
            SharedPreferences mapSharedPreferences = getSharedPreferences(ACCOUNT_PREFS_NAME_BAIDU + UId, Context.MODE_APPEND);
            mapSharedPreferences.getString(ACCESS_KEY_NAME_BAIDU + UId, "");
            mapSharedPreferences.edit().clear().commit();
            //缓存文件信息
            removeCacheBaiduAccount(UId);
            removeCacheBaiduData(UId);
            removeCacheBaiduLocal(UId);
            //清除缓存信息
            this.clearWebViewCacheAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeCacheBaiduAccount(String UId) {
        // Each of these three helpers empties one whole per-user preference file chosen by prefix
        // plus UId.
        getSharedPreferences(ACCOUNT_PREFS_NAME_BAIDU + UId, Context.MODE_APPEND).edit().clear().commit();
    }

    public void removeCacheBaiduData(String UId) {
        getSharedPreferences(CACHE_KEY_BAIDU_DATA + UId, Context.MODE_APPEND).edit().clear().commit();
    }

    public void removeCacheBaiduLocal(String UId) {
        getSharedPreferences(CACHE_KEY_BAIDU_LOCAL + UId, Context.MODE_APPEND).edit().clear().commit();
    }
//---------------设置页保存配置数据-----------------------//

    /**
     * 获取画布背景色
     *
     * @return
     */
    public int getBackgroundColor() {
        // Settings are stored as strings and parsed with Integer.parseInt, so only the matching
        // setter should write the key. A missing key gives the default shown, here 0.
        int cout = Integer.parseInt(AppSharedPreferences.getInstance().getStringValue("bgcolor", "0"));
        return cout;
    }

    /**
     * 设置画布背景色
     *
     * @param value
     */
    public void setBackgroundColor(int value) {
        AppSharedPreferences.getInstance().setStringValue("bgcolor", String.valueOf(value));
    }

    //---------------------------------------放大镜-------------------------------//

    /**
     * Magnifier显示位置
     *
     * @return
     */
    public int getMagnifierPosition() {
        // Read the same way as the background colour, defaulting to 0.
        int cout = Integer.parseInt(AppSharedPreferences.getInstance().getStringValue("magpos", "0"));
        return cout;
    }

    /**
     * Magnifier显示位置
     *
     * @param value
     */
    public void setMagnifierPosition(int value) {
        AppSharedPreferences.getInstance().setStringValue("magpos", String.valueOf(value));
    }

    /**
     * Magnifier显示大小设置
     *
     * @return
     */
    public int getMagnifierSize() {
        // Unlike the other settings, the default here is 1.
        int cout = Integer.parseInt(AppSharedPreferences.getInstance().getStringValue("magsize", "1"));
        return cout;
    }

    /**
     * Magnifier显示大小设置
     *
     * @param value
     */
    public void setMagnifierSize(int value) {
        AppSharedPreferences.getInstance().setStringValue("magsize", String.valueOf(value));
    }


    //---------------------------保存配置数据----------------------------------------//

    /**
     * DWG保存版本
     *
     * @return
     */
    public int getVersions() {
        // Defaults to 3 when nothing is stored; the setter writes String.valueOf, so the round
        // trip always parses.
        int cout = Integer.parseInt(AppSharedPreferences.getInstance().getStringValue("dwgver", "3"));
        return cout;
    }

    /**
     * version
     *
     * @param value
     */
    public void setVersions(int value) {
        AppSharedPreferences.getInstance().setStringValue("dwgver", String.valueOf(value));
    }

    /**
     * 字体显示方式
     *
     * @return
     */
    public int getFontsShow() {
        int cout = Integer.parseInt(AppSharedPreferences.getInstance().getStringValue("fontsShow", "0"));
        return cout;
    }

    /**
     * fontsshow
     *
     * @param value
     */
    public void setFontsShow(int value) {
        AppSharedPreferences.getInstance().setStringValue("fontsShow", String.valueOf(value));
    }

    //--------------------------测量相关设置-------------------------//

    /**
     * 自动记录测量结果至文档
     *
     * @param boolValue
     */
    public void setMeasureAutoRecord(boolean boolValue) {
        // Stored as a real boolean rather than a string; getMeasureAutoRecord defaults to false.
        AppSharedPreferences.getInstance().setBooleanValue("MeasureAutoRecord", boolValue);
    }

    /**
     * 获取当前记录测量结果至文档设置值
     *
     * @return
     */
    public boolean getMeasureAutoRecord() {
        return AppSharedPreferences.getInstance().getBooleanValue("MeasureAutoRecord", false);
    }

    /**
     * 获取文件的默认比例值
     *
     * @param filePath
     */
    public CADMeasureScale getMeasureScaleDefault(String filePath) {
        // The per-drawing scale is stored under the drawing's normalized path, and only text
        // containing "{" is parsed as a CADMeasureScale. Otherwise a scale is built from the
        // MEASURESCALE value that InputPanelUtils reads from the drawing.
        String jsonScale = AppSharedPreferences.getInstance().getStringValue(new File(filePath).getPath(), "");
        if (!TextUtils.isEmpty(jsonScale) && jsonScale.contains("{")) {
            return JSON.parseObject(jsonScale, CADMeasureScale.class);
        } else {
            double jniValue = InputPanelUtils.getDrawingSystemValueDouble("MEASURESCALE");
            CADMeasureScale scale = new CADMeasureScale(jniValue);

            return scale;
        }
    }

    /**
     * 设置默认比例值
     *
     * @param filePath
     * @param scale
     */
    public void setMeasureScaleDefault(String filePath, CADMeasureScale scale) {
        // Rejects a null path, a null scale and values of zero or below. On success it both
        // remembers the scale for this path and writes the value into the drawing's MEASURESCALE
        // variable, keeping storage and drawing in step.
        if (filePath != null && scale != null && scale.getScaleValue() > 0) {
            AppSharedPreferences.getInstance().setStringValue(new File(filePath).getPath(), scale.toString());
            //设置测量比例值
            InputPanelUtils.setDrawingSystemValueDouble("MEASURESCALE", scale.getScaleValue());
        }
    }

    /**
     * 获取比例值列表
     */
    public List<CADMeasureScale> getMeasureScaleList() {
        // An empty store, or a parsed list with no entries, falls back to the defaults.
        // getMeasureScaleListDefault also saves them, so the next read finds them stored.
        String filePaths = AppSharedPreferences.getInstance().getStringValue("Drawing_Scale_List", "");
        if (!TextUtils.isEmpty(filePaths)) {
            List<CADMeasureScale> list = JSON.parseObject(filePaths, new TypeReference<List<CADMeasureScale>>() {
            });
            if (list == null || list.size() < 1) {
                list = getMeasureScaleListDefault();
            }
            return list;
        } else {
            List<CADMeasureScale> list = getMeasureScaleListDefault();
            return list;
        }
    }

    /**
     * 获取默认比例值列表
     */
    public List<CADMeasureScale> getMeasureScaleListDefault() {
        // Builds three scales whose value is numerator over denominator: 1/1 = 1, 1/50 = 0.02 and
        // 1/100 = 0.01. They are then saved through setMeasureScaleList before being returned.
        List<CADMeasureScale> list = new ArrayList<>();
        CADMeasureScale scale1 = new CADMeasureScale();
        CADMeasureScale scale2 = new CADMeasureScale();
        CADMeasureScale scale3 = new CADMeasureScale();

        scale1.setName("1:1");
        scale1.setScaleFZ(1);
        scale1.setScaleFM(1);
        scale1.setScaleValue(1);
        scale1.setDefaultStyle(0);

        scale2.setName("1:50");
        scale2.setScaleFZ(1);
        scale2.setScaleFM(50);
        scale2.setScaleValue(0.02);
        scale2.setDefaultStyle(0);

        scale3.setName("1:100");
        scale3.setScaleFZ(1);
        scale3.setScaleFM(100);
        scale3.setScaleValue(0.01);
        scale3.setDefaultStyle(0);

        list.add(scale1);
        list.add(scale2);
        list.add(scale3);

        setMeasureScaleList(list);
        return list;
    }

    /**
     * 设置比例值列表
     *
     * @param list
     */
    public void setMeasureScaleList(List<CADMeasureScale> list) {
        // Null or empty lists are not saved, so this method can never leave the stored list empty.
        if (list != null && list.size() > 0) {
            //更新数据
            String strJSON = JSON.toJSONString(list);
            AppSharedPreferences.getInstance().setStringValue("Drawing_Scale_List", strJSON);
        }
    }

    /**
     * 新增比例值
     */
    public void addMeasureScale(CADMeasureScale scale) {
        // Keeps three stored lists in step: the main list, a list of user-added scales and a list
        // of deleted ones. A scale whose name matches an existing one, ignoring case, is not added
        // to the main list again, but the add and delete bookkeeping below still runs.
        List<CADMeasureScale> list = this.getMeasureScaleList();
        if (scale != null) {
            boolean boolExist = false;//是否存在
            for (CADMeasureScale scale1 : list) {
                if (scale.getName().equalsIgnoreCase(scale1.getName())) {
                    boolExist = true;
                }
            }
            if (!boolExist) {//不存在-添加到列表中
                list.add(scale);
                setMeasureScaleList(list);
            }

            //从删除记录列表中移除
            List<CADMeasureScale> listDelete = this.getMeasureScaleListDelete();
            // Any deleted-list entry whose numerator/denominator ratio matches under
            // CADMeasureScale.compareScaleValue is removed, so re-adding a deleted scale cancels
            // its deletion record.
            for (int i = listDelete.size() - 1; i >= 0; i--) {
                if (CADMeasureScale.compareScaleValue(listDelete.get(i).getScaleFZ() / listDelete.get(i).getScaleFM()
                        , scale.getScaleFZ() / scale.getScaleFM())) {
                    listDelete.remove(i);
                }
            }
            String strJSONDelete = JSON.toJSONString(listDelete);
            AppSharedPreferences.getInstance().setStringValue("Drawing_Scale_List_Delete", strJSONDelete);

            //保存添加的
            List<CADMeasureScale> listAdd = this.getMeasureScaleListAdd();
            // The added list is deduplicated by name, ignoring case, the same rule the main list
            // uses above.
            boolean boolExistAdd = false;
            for (CADMeasureScale scale1 : listAdd) {
                if (scale.getName().equalsIgnoreCase(scale1.getName())) {
                    boolExistAdd = true;
                }
            }
            if (!boolExistAdd) {
                listAdd.add(scale);
            }
            String strJSONAdd = JSON.toJSONString(listAdd);
            AppSharedPreferences.getInstance().setStringValue("Drawing_Scale_List_Add", strJSONAdd);
        }

    }

    /**
     * 获取新增记录的列表
     *
     * @return
     */
    public List<CADMeasureScale> getMeasureScaleListAdd() {
        // Empty storage gives a new empty list; clearMeasureScaleListAdd writes the empty string
        // that leads here.
        String filePaths = AppSharedPreferences.getInstance().getStringValue("Drawing_Scale_List_Add", "");
        if (!TextUtils.isEmpty(filePaths)) {
            List<CADMeasureScale> list = JSON.parseObject(filePaths, new TypeReference<List<CADMeasureScale>>() {
            });
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 清除新增记录列表
     */
    public void clearMeasureScaleListAdd() {
        AppSharedPreferences.getInstance().setStringValue("Drawing_Scale_List_Add", "");
    }

    /**
     * 删除比例值
     */
    public void deleteMeasureScale(int index) {
        // An index outside 0..size-1 changes nothing, and the method returns without touching the
        // other lists.
        List<CADMeasureScale> list = this.getMeasureScaleList();
        CADMeasureScale scaleDelete = null;
        if (list != null && list.size() > 0) {
            if (list.size() > index && index >= 0) {
                scaleDelete = list.get(index);
                list.remove(index);
                setMeasureScaleList(list);
            }
        }
        if (scaleDelete != null) {
            //清除添加列表中的项目
            List<CADMeasureScale> listAdd = this.getMeasureScaleListAdd();
            // Entries in the added list with the same ratio as the deleted scale are dropped,
            // mirroring the cleanup that addMeasureScale performs on the deleted list.
            for (int i = listAdd.size() - 1; i >= 0; i--) {
                if (CADMeasureScale.compareScaleValue(listAdd.get(i).getScaleFZ() / listAdd.get(i).getScaleFM()
                        , scaleDelete.getScaleFZ() / scaleDelete.getScaleFM())) {
                    listAdd.remove(i);
                }
            }
            String strJSONAdd = JSON.toJSONString(listAdd);
            AppSharedPreferences.getInstance().setStringValue("Drawing_Scale_List_Add", strJSONAdd);

            //保存删除的缓存信息至列表
            List<CADMeasureScale> listDelete = this.getMeasureScaleListDelete();
            // The deleted scale is appended without checking for an existing entry with the same
            // name or ratio.
            listDelete.add(scaleDelete);

            String strJSONDelete = JSON.toJSONString(listDelete);
            AppSharedPreferences.getInstance().setStringValue("Drawing_Scale_List_Delete", strJSONDelete);
        }
    }

    /**
     * 获取删除记录的列表
     *
     * @return
     */
    public List<CADMeasureScale> getMeasureScaleListDelete() {
        // Same empty-storage rule as the added list; clearMeasureScaleListDelete writes the empty
        // string.
        String filePaths = AppSharedPreferences.getInstance().getStringValue("Drawing_Scale_List_Delete", "");
        if (!TextUtils.isEmpty(filePaths)) {
            List<CADMeasureScale> list = JSON.parseObject(filePaths, new TypeReference<List<CADMeasureScale>>() {
            });
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 清除删除列表
     */
    public void clearMeasureScaleListDelete() {
        AppSharedPreferences.getInstance().setStringValue("Drawing_Scale_List_Delete", "");
    }


    /**
     * 屏幕常亮设置
     */
    public int getKeepScreenOn() {
        // Read as a string and parsed to int, defaulting to 0 when unset.
        int cout = Integer.parseInt(AppSharedPreferences.getInstance().getStringValue("KeepScreenOn", "0"));
        return cout;
    }

    /**
     * 常亮
     *
     * @param value
     */
    public void setKeepScreenOn(int value) {
        AppSharedPreferences.getInstance().setStringValue("KeepScreenOn", String.valueOf(value));
    }

    /**************************************/

    /**
     * WebView  设置
     *
     * @param wv
     * @return
     */
    public WebView initSetWebView(WebView wv, boolean boolCache) {
        // Cache mode: with boolCache set and a network available, pages load normally
        // (LOAD_DEFAULT). With boolCache but no network, or without boolCache, cached content is
        // used when present even if stale (LOAD_CACHE_ELSE_NETWORK).
        wv.getSettings().setJavaScriptEnabled(true); // 设置WebView是否支持使用JavaScript
        wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级
        if (boolCache) {
            if (NetworkUtils.isNetworkAvailable(mInstance)) {
                wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式
            } else {
                wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置
            }
        } else {
            wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // 开启 DOM storage 及 database storage API 功能
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setDatabaseEnabled(true);
        // The database and application caches share one folder under the app's files directory;
        // clearWebViewCacheAll deletes that same folder.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        // 设置数据库缓存路径
        wv.getSettings().setDatabasePath(cacheDirPath);
        // 设置  Application Caches 缓存目录
        wv.getSettings().setAppCachePath(cacheDirPath);
        // 开启 Application Caches 功能
        wv.getSettings().setAppCacheEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView instead of being handed to
                // another app, and returning true tells the view that the URL was handled here.
                view.loadUrl(url);
                // 重新载入
                return true; // 返回true
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    // When a failing URL carries a fragment, the page is reloaded without it and,
                    // after a 400 ms pause on the calling thread, the view goes back one step. For
                    // example, "page#part" is retried as "page". Errors on URLs without "#" are
                    // ignored.
                    if (failingUrl.contains("#")) {
                        view.loadUrl(failingUrl.split("#")[0]);
                        Thread.sleep(400);
                        view.goBack();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        // Scrollbars are drawn over the content at the edge, so they take no layout space.
        wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        return wv;
    }


    /**
     * WebView缓存文件
     */
    private String APP_CACAHE_DIRNAME = "/gstarcadcache";
    /**
     * Two WebView cache folder names, relative to the app's cache directory, which
     * clearWebViewCacheAll deletes when present.
     */
    private String WEBVIEW_CACAHE_DIRNAME = "/webviewCacheChromium";//cache目录下
    private String WEBVIEW_CACAHE_DIRNAME2 = "/webviewCacheChromiumStaging";


    /**
     * 清除WebView的Cookie
     *
     * @param context
     */
    public static void clearWebViewCookies(Context context) {
        // CookieSyncManager.createInstance is called before CookieManager is used, as older
        // platform versions require. removeAllCookie clears the cookies of every site.
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理WebView用户浏历史
     */
    public void clearWebViewCacheAll() {
        try {
            // Removes the WebView databases, all cookies and three cache folders: the app's
            // WebView cache under the files directory and two folders under the cache directory.
            // Each folder is checked for existence first. Any exception stops the sequence and is
            // logged.
            this.getInstance().deleteDatabase("webview.db");
            this.getInstance().deleteDatabase("webviewCache.db");

            clearWebViewCookies(this.getInstance());
            this.deleteDatabase("webviewCookiesChromium.db");
            this.deleteDatabase("webviewCookiesChromiumPrivate.db");

            File appCacahDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
            LogUtils.d(TAG, "appCacheDir path=" + appCacahDir.getAbsolutePath());
            File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + WEBVIEW_CACAHE_DIRNAME);
            LogUtils.d(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
            File webviewCacheDir2 = new File(getCacheDir().getAbsolutePath() + WEBVIEW_CACAHE_DIRNAME2);
            LogUtils.d(TAG, "webviewCacheDir2 path=" + webviewCacheDir2.getAbsolutePath());
            if (webviewCacheDir.exists()) {
                FileUtils.deleteDirOrFile(webviewCacheDir);
            }
            if (webviewCacheDir2.exists()) {
                FileUtils.deleteDirOrFile(webviewCacheDir2);
            }
            if (appCacahDir.exists()) {
                FileUtils.deleteDirOrFile(appCacahDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "clearWebViewCache failed");
        }
    }

    /**********************工作消息*******************************************/

    /**
     * 获取缓存的工作消息列表
     *
     * @return
     */
    public List<ActivityMessageModel> getActivityMessage() {
        try {
            String ServerCode = "";
            if (AppSharedPreferences.getInstance().getServerListDefaultCode() != null) {
                ServerCode = AppSharedPreferences.getInstance().getServerListDefaultCode().getCode();
            }
            // Messages are cached per server. The key is "ActivityMessage_" plus the default
            // server code, with no code added when none is chosen, so switching servers shows a
            // separate list. Any read or parse failure gives an empty list.
            String filePaths = this.getSharedPreferences("ActivityMessage", Context.MODE_APPEND).getString("ActivityMessage" + "_" + ServerCode, "");
            if (!TextUtils.isEmpty(filePaths)) {
                List<ActivityMessageModel> list = JSON.parseObject(filePaths, new TypeReference<List<ActivityMessageModel>>() {
                });
                if (list == null || list.size() < 1) {
                    list = new ArrayList<>();
                }
                return list;
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 保存工作消息列表
     */
    public void setActivityMessage(List<ActivityMessageModel> list) {
        // Uses the same per-server key as getActivityMessage. A null list is saved as an empty
        // JSON array, so later reads get an empty list.
        String ServerCode = "";
        if (AppSharedPreferences.getInstance().getServerListDefaultCode() != null) {
            ServerCode = AppSharedPreferences.getInstance().getServerListDefaultCode().getCode();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        try {
            //更新数据
            String strJSONAdd = JSON.toJSONString(list);
            this.getSharedPreferences("ActivityMessage", Context.MODE_APPEND).edit().putString("ActivityMessage" + "_" + ServerCode
                    , strJSONAdd).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取未读消息数量
     *
     * @return
     */
    public int getActivityMessageNewCount() {
        int activityMessageNewCount = 0;
        try {
            List<ActivityMessageModel> list = this.getActivityMessage();
            if (list != null && list.size() > 0) {
                for (ActivityMessageModel activityMessage : list) {
                    // A status below 1 counts as unread; changeActivityMessageStatus writes 1 to
                    // mark a message read.
                    if (activityMessage.getActivityNewStatus() < 1) {
                        activityMessageNewCount++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityMessageNewCount;
    }

    /**
     * 更新工作消息状态未读转已读
     *
     * @param Id
     */
    public void changeActivityMessageStatus(String Id) {
        List<ActivityMessageModel> list = this.getActivityMessage();
        if (list != null && list.size() > 0) {
            // A non-empty Id marks only the first message with that id, ignoring case, as read; an
            // empty Id marks every message. The list is written back even when nothing changed.
            if (!TextUtils.isEmpty(Id)) {
                for (ActivityMessageModel activityMessage : list) {
                    if (Id.equalsIgnoreCase(activityMessage.getId())) {
                        activityMessage.setActivityNewStatus(1);
                        break;
                    }
                }
            } else {
                //默认全部已读
                for (ActivityMessageModel activityMessage : list) {
                    activityMessage.setActivityNewStatus(1);
                }
            }
        }
        //保存数据
        try {
            String ServerCode = "";
            if (AppSharedPreferences.getInstance().getServerListDefaultCode() != null) {
                ServerCode = AppSharedPreferences.getInstance().getServerListDefaultCode().getCode();
            }
            //更新数据
            String strJSONAdd = JSON.toJSONString(list);
            this.getSharedPreferences("ActivityMessage", Context.MODE_APPEND).edit().putString("ActivityMessage" + "_" + ServerCode
                    , strJSONAdd).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取工作消息列表后，同时处理已读、未读消息
     *
     * @param list
     */
    public void checkActivityMessageStatus(List<ActivityMessageModel> list) {
        if (list != null) {
            // The cached copy is read before the server list is saved, because it is the only
            // source of read status the server list lacks.
            List<ActivityMessageModel> list01 = this.getActivityMessage();
            if (list01 != null && list01.size() > 0) {
                // Copies each message's read status from the cached message with the same id onto
                // the server list. The cache is then replaced by the server list, so messages the
                // server no longer returns disappear and new ones keep their server-given status.
                for (ActivityMessageModel activityMessage01 : list) {
                    for (ActivityMessageModel activityMessageModel02 : list01) {
                        if (activityMessage01.getId().equalsIgnoreCase(activityMessageModel02.getId())) {
                            activityMessage01.setActivityNewStatus(activityMessageModel02.getActivityNewStatus());
                            break;
                        }
                    }
                }
            }
        } else {
            list = new ArrayList<>();
        }
        //保存服务器最新数据
        try {
            String ServerCode = "";
            if (AppSharedPreferences.getInstance().getServerListDefaultCode() != null) {
                ServerCode = AppSharedPreferences.getInstance().getServerListDefaultCode().getCode();
            }
            //更新数据
            String strJSONAdd = JSON.toJSONString(list);
            this.getSharedPreferences("ActivityMessage", Context.MODE_APPEND).edit().putString("ActivityMessage" + "_" + ServerCode
                    , strJSONAdd).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /************************************************************************/
    //---订单数据 获取 缓存---//

    /**
     * 用户订单数据管理
     *
     * @return
     */
    public List<NewOrder> getUserOrderList() {
        try {
            // Orders are cached per user in the User_Order_List_ preference file, under a key
            // ending in the current user id, so switching users reads a different list. Failures
            // give an empty list.
            String filePaths = this.getSharedPreferences("User_Order_List_", Context.MODE_APPEND).getString("User_Order_List_" +
                            AppSharedPreferences.getInstance().getUserId(),
                    "");
            if (!TextUtils.isEmpty(filePaths)) {
                List<NewOrder> list = JSON.parseObject(filePaths, new TypeReference<List<NewOrder>>() {
                });
                if (list == null || list.size() < 1) {
                    list = new ArrayList<>();
                }
                return list;
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 保存用户订单列表
     *
     * @param list
     */
    public void setUserOrderList(List<NewOrder> list) {
        // A null list is stored as an empty JSON array. The key uses the user id at the moment of
        // the call, so the list lands under whichever user is current then.
        if (list == null) {
            list = new ArrayList<>();
        }
        try {
            //更新数据
            String strJSONAdd = JSON.toJSONString(list);
            this.getSharedPreferences("User_Order_List_", Context.MODE_APPEND).edit()
                    .putString("User_Order_List_" + AppSharedPreferences.getInstance().getUserId(), strJSONAdd).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
