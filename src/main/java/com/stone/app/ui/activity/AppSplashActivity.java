/*
 * Shows a full-screen launch screen, optionally replaces it with a fetched splash ad, and then
 * hands over to MainActivityHome or to an ad target. onCreate sets up the window and views and
 * handles an incoming deep link. It then either starts a fixed timer, when the ad function is
 * switched off, or reads the cached ad setting, clamps a wait time and posts message 105 to
 * request the ad list. The request callbacks, the wait timer, the skip countdown, ad clicks and
 * onResume coordinate through shared flags, chiefly boolClosed, so that whichever finishes the
 * splash first stops the others. Most exits go through redirectMainActivity, which defers itself
 * while the app is in the background and is repeated from onResume.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rensabex.JNIMethodCall;
import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.http.xUtilsCallBackCommon;
import com.stone.app.model.AppAdDetail;
import com.stone.app.model.AppAdOther;
import com.stone.app.model.AppSetting_Ad;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.AppX5WebView;
import com.stone.tools.DateUtils;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.ImageUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.NetworkUtils;
import com.stone.tools.StatusAndNavigationBarUtil;
import com.stone.tools.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/*
 * 欢迎界面
 */
public class AppSplashActivity extends Activity
{

    private ImageView imageViewWelcome;
    private TextView textViewAppName;
    private TextView textViewAppNamePRO;
    private TextView textViewAppSlogan;
    private String curPackageName = "";
    private Context mContext;
    /**
     * When true, taken from the launching intent extra, redirectMainActivity only closes this
     * screen without starting MainActivityHome; the value is also forwarded to the ad detail
     * screen.
     */
    private boolean isBackToFore = false;
    private boolean isInBackgroundBeforeClose = false;   // 如果启动了外部导致应用被切换到后台运行，此值为true
    /**
     * False until the first onResume; any later onResume, such as returning from an opened ad,
     * goes straight on to the main screen.
     */
    private boolean isResumeFirst = false;
    private ImageView imageViewWelcomeLogo;
    private String strSchemeDeepLink = "";            // DeepLink地址

    /**
     * Parsed ad-list response; only its first ad entry is shown or clicked, and only when getRes()
     * is 1.
     */
    private AppAdOther m_AdModel;
    /**
     * Set when the ad request fails or the splash ad is switched off in the cached setting; the
     * wait timer then redirects as soon as it fires.
     */
    private boolean boolAdRequestError = false;
    /**
     * Set by a response that arrived before the screen closed; the wait timer then leaves the exit
     * to the ad display and its countdown.
     */
    private boolean boolAdRequestSuccess = false;   // 请求广告成功
    /**
     * Set when the wait timer fires without an error; a later onError then redirects at once,
     * because no timer is left to do it.
     */
    private boolean boolDelayLoadedAD_Finish = false;
    /**
     * True only once the ad image has loaded or the HTML ad was handed to the web view, so earlier
     * clicks are ignored by gotoAdDetail.
     */
    private boolean boolAdImageShow = false;
    private Button buttonAppSkip;
    private ImageView imageViewWelcomeAD;
    private AppX5WebView appX5WebViewAD;
    private ImageView imageViewAdLogo;

    /**
     * Read in delayLoadedAD only; loadData_AdShow checks it again before showAdTimeCountdown
     * dereferences it.
     */
    private AppSetting_Ad m_AppSetting_Ad; // 广告设置

    // 用于记录开屏广告点击坐标
    float down_x = -999f;
    float down_y = -999f;
    float up_x = -999f;
    float up_y = -999f;

    /**
     * Set by either request callback; if it is still false when the wait timer fires, a timeout
     * event is logged.
     */
    private boolean boolAdRequest_Finish = false;  // 用于请求线程结束标记

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The title feature has to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); // 让应用主题内容占用系统状态栏的空间

        try
        {
            // If the layout cannot be inflated, a toast is shown and the screen is handed to
            // AppManager to finish.
            setContentView(R.layout.activity_app_splash);
        }
        catch (Exception e)
        {
            ToastUtils.showToastPublic(getString(R.string.app_webview_error));
            closeActivity();
        }

        // Tablets may rotate freely; phones are locked to portrait.
        if (DeviceUtils.isTabletOrPad(ApplicationStone.getInstance()))
        { // 如果是平板
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); // 不固定屏幕方向
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 固定屏幕
        }

        // Registering here is what lets closeActivity finish this screen through the same manager.
        AppManager.getInstance().addActivity(this);
        mContext = this;

        if (getIntent() != null)
            isBackToFore = getIntent().getBooleanExtra("isBackToFore", false);

        // The launch URI, if any, is kept as a string for the deep-link check below; it stays
        // empty when the intent carries no data.
        if (getIntent().getData() != null)
            strSchemeDeepLink = getIntent().getData().toString();

        curPackageName = ApplicationStone.getInstance().getPackageName();
        // 如果当前是列表编辑模式，则退出编辑模式
        AppSharedPreferences.getInstance().setAppListDataEditMode(false);
        // 判断是否首次启动APP，显示APP启动动画视图
        if (DeviceUtils.getAppVersionCode(mContext) > AppSharedPreferences.getInstance().getAppVersionCode())
        {
            // Runs once per upgrade: when the installed version code exceeds the stored one, the
            // guide flag is reset and the new code is saved, so the next launch compares equal.
            AppSharedPreferences.getInstance().setGuideShow(false); // 设置启动动画开关状态值
            AppSharedPreferences.getInstance().setAppVersionCode(DeviceUtils.getAppVersionCode(mContext));// 保存当前版本号
        }

        // Views must be bound before changedLanguageResource, which sets their images and
        // visibility.
        initViews();
        changedLanguageResource();
        // Clears any leftover flag so that onResume does not mistake this launch for a return from
        // an opened ad.
        AppSharedPreferences.getInstance().setAppBackgroundFromAD(false);

        // When openActivityByDeepLink returns true, the splash closes at once, without starting
        // the main screen or any timer.
        boolean openFromApp = FileUtils.openActivityByDeepLink(this, strSchemeDeepLink);

        if (openFromApp)
        { // 判断DeepLink是否为当前应用的，是当前应用则要直接关闭
            closeActivity();
        }
        else
        {
            // A true result for this feature key skips all ad work and uses the fixed timer;
            // otherwise the ad setting and request path runs.
            if (AppSharedPreferences.getInstance().checkFunctionPointUseable("mcv_ad_close")) // 检测是否关闭了广告功能
            {
                delayLoaded();
            }
            else
            {
                delayLoadedAD();
            }
        }

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Passes each focus change on to the bar helper, so the status and navigation bars are
        // handled again whenever focus returns.
        StatusAndNavigationBarUtil.hideNavigationBarStatusBar(this, hasFocus);
    }

    @Override
    public void onBackPressed()
    {
        // Back does not simply finish: it leaves the splash the same way the timer does, into the
        // main screen unless isBackToFore is set.
        redirectMainActivity();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        // Three cases lead to the main screen here: a redirect deferred while the app was in the
        // background, a return after an ad deep link was opened, or any resume after the first.
        if (isInBackgroundBeforeClose)
        {
            redirectMainActivity();
        }
        else
        {
            if (AppSharedPreferences.getInstance().getAppBackgroundFromAD())
            {
                // The flag is cleared before redirecting so that a later resume does not act on it
                // again.
                AppSharedPreferences.getInstance().setAppBackgroundFromAD(false);
                redirectMainActivity();
            }
            else
            {
                if (isResumeFirst)
                    redirectMainActivity();
                else
                    isResumeFirst = true;
            }
        }

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the ad web view's callbacks so that they do not outlive this screen.
        AppX5WebView.releaseAllWebViewCallback(appX5WebViewAD);
    }

    /**
     * Set by redirectMainActivity and gotoAdDetail; the timers, countdown ticks and ad-list
     * callbacks check it so that they stop acting once the screen has been left.
     */
    private boolean boolClosed = false;  // 用于关闭Activity状态标志

    /*
     * 延时载入（固定延时）
     */
    private void delayLoaded()
    {
        // Used when the ad function is off. delayLoadedAD is not called on that path, so the delay
        // is the initial doubleMaxWaitTime of 2 seconds, that is 2000 ms.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                if (!boolClosed)
                {
                    redirectMainActivity();
                }

            }
        }, (long) (doubleMaxWaitTime * 1000));
    }

    /*
     * 广告请求之后，延时载入
     */
    private void delayLoadedAD()
    {
        // Starts the ad-setting task, then reads the setting as cached in preferences.
        BaseActivity.startTaskAppAdSetting(false);
        m_AppSetting_Ad = AppSharedPreferences.getInstance().getAdSetting();
        // 广告功能关闭的状态判断
        if (m_AppSetting_Ad != null && m_AppSetting_Ad.getAd_setting_splash() != null && m_AppSetting_Ad.getAd_setting_splash().getStatus() == 1)
        {
            // The wait time is clamped: values below 1.5 or above 10 seconds fall back to 1.5, so
            // 0.5 or 12 become 1.5 while 3 stays 3.
            doubleMaxWaitTime = m_AppSetting_Ad.getAd_setting_splash().getMaxWaitTime();
            if (doubleMaxWaitTime < doubleMaxWaitTimeDefault || doubleMaxWaitTime > 10)
                doubleMaxWaitTime = doubleMaxWaitTimeDefault;
            // Handled by this activity's handler, which calls getAdList for message 105.
            handler.sendEmptyMessage(105);
        }
        else
        {
            doubleMaxWaitTime = doubleMaxWaitTimeDefault;
            // With the splash ad off, the error flag makes the timer below redirect after 1.5
            // seconds.
            boolAdRequestError = true;
        }

        // 广告关闭的情况下也至少显示1.5S的APP开屏 doubleMaxWaitTime
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                // Fires after doubleMaxWaitTime seconds, for example 1500 ms for 1.5. A missing
                // response only logs a timeout. After that, an error redirects; otherwise the
                // timer marks itself finished and redirects unless a successful response has taken
                // over the exit.
                if (!boolAdRequest_Finish)
                {
                    JNIMethodCall.setUmengDataAnalysis("AD_REQUEST_TIMEOUT_CHAODING");   // 超时
                }
                if (!boolClosed)
                {
                    if (boolAdRequestError)
                    {
                        redirectMainActivity();
                    }
                    else
                    {
                        boolDelayLoadedAD_Finish = true;
                        if (!boolAdRequestSuccess)
                        {
                            redirectMainActivity();
                        }
                    }
                }

            }
        }, (long) (doubleMaxWaitTime * 1000));
    }

    /**
     * Seconds shown on the skip button; replaced by the setting's show time before the countdown
     * starts.
     */
    private int intShowTime = 4;
    /**
     * Starts at 2 and is used as is by delayLoaded; delayLoadedAD overwrites it with the clamped
     * setting value or the 1.5-second default.
     */
    private double doubleMaxWaitTime = 2;  // 最大等待时间（秒）
    private double doubleMaxWaitTimeDefault = 1.5;

    // 消息Handler
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The handler is created on the main thread while the activity is constructed, so
            // messages and posted runnables run on the UI thread; only message 105 is handled.
            switch (msg.what)
            {
                case 105:
                    getAdList(mContext);
                    break;
            }
        }

    };

    private void showAdTimeCountdown()
    {
        showADView(true);
        // Uses the splash show time from the setting. With a show time of 3, the button reads 3,
        // 2, 1 and 0, and the redirect follows about 4 seconds after the first tick.
        intShowTime = m_AppSetting_Ad.getAd_setting_splash().getShowTime();
        // The first tick is posted after 10 ms, so the button text appears almost at once.
        handler.postDelayed(runnable, 10);
    }

    /**
     * Shows or hides the skip button and the ad badge together.
     */
    private void showADView(boolean boolShow)
    {
        if (boolShow)
        {
            buttonAppSkip.setVisibility(View.VISIBLE);
            imageViewAdLogo.setVisibility(View.VISIBLE);
        }
        else
        {
            buttonAppSkip.setVisibility(View.GONE);
            imageViewAdLogo.setVisibility(View.GONE);
        }
    }

    // runnable用于实现倒计时显示
    Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Ticks stop once boolClosed is set, for example after a skip or an ad click, because
            // nothing is posted again.
            if (!boolClosed)
            {
                // The redirect happens on the tick after 0 was shown, so the display reaches 0
                // before the screen is left.
                if (intShowTime < 0)
                {
                    redirectMainActivity();
                }
                else
                {
                    buttonAppSkip.setText(String.format("%s %d", mContext.getString(R.string.app_start_skip), intShowTime));
                    intShowTime--;
                    // 每隔1000ms循环一次
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    private void redirectMainActivity()
    {
        try
        {
            // While the app is in the background, nothing is started; the flag makes onResume
            // repeat this call when the user returns, and boolClosed stays false.
            if (AppManager.isAppInBackground())
            { // 程序切换到后台运行，不直接进入启动页面
                isInBackgroundBeforeClose = true;
                return;
            }
            isInBackgroundBeforeClose = false;
            // boolClosed is set before anything is started, so pending timers, ticks and request
            // callbacks stop acting.
            boolClosed = true;
            if (!isBackToFore)
            {
                startActivity(new Intent(mContext, MainActivityHome.class));
            }
            closeActivity();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void closeActivity()
    {
        // Finishing goes through AppManager, where onCreate registered this activity.
        AppManager.getInstance().finishActivity(this);
    }

    /*
     * 初始化部件
     */
    private void initViews()
    {
        try
        {
            imageViewWelcome = (ImageView) findViewById(R.id.imageViewWelcome);
            imageViewWelcomeLogo = (ImageView) findViewById(R.id.imageViewWelcomeLogo);
            textViewAppName = (TextView) findViewById(R.id.textViewAppName);
            textViewAppNamePRO = (TextView) findViewById(R.id.textViewAppNamePRO);
            textViewAppSlogan = (TextView) findViewById(R.id.textViewAppSlogan);

            buttonAppSkip = (Button) findViewById(R.id.buttonAppSkip);
            buttonAppSkip.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Skip leaves at once, by the same route as the timer.
                    redirectMainActivity();
                }
            });


            appX5WebViewAD = AppX5WebView.findWebViewById(this, R.id.appX5WebViewAD);
            // The client keeps links inside the ad page from loading; see MyWebViewClient.
            appX5WebViewAD.setWebViewClient(new MyWebViewClient());
            appX5WebViewAD.setWebChromeClient(new WebChromeClient()
            {
                @Override
                public void onProgressChanged(WebView view, int newProgress)
                {
                    super.onProgressChanged(view, newProgress);
                }
            });

            imageViewAdLogo = (ImageView) findViewById(R.id.imageViewAdLogo);
            imageViewWelcomeAD = (ImageView) findViewById(R.id.imageViewWelcomeAD);
            // Clicks on either ad view go to gotoAdDetail, which ignores them until the ad is
            // shown.
            appX5WebViewAD.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    gotoAdDetail();
                }
            });

            imageViewWelcomeAD.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    gotoAdDetail();
                }
            });

            // Records the tap in view pixels for the click report. Returning false leaves the
            // event to the click listener, so the click still fires. Only this image view records
            // coordinates; they stay at -999 until it is touched.
            imageViewWelcomeAD.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            down_x = event.getX();
                            down_y = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            up_x = event.getX();
                            up_y = event.getY();
                            break;
                    }
                    return false;
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /*
     * 打开广告
     */
    private void gotoAdDetail()
    {
        // Each guard returns silently: no valid response, no first ad, or the ad not yet
        // displayed.
        if (m_AdModel == null || m_AdModel.getRes() != 1)
            return;
        if (m_AdModel.getAd() == null || m_AdModel.getAd().size() <= 0)
            return;
        if (m_AdModel.getAd().get(0) == null)
            return;
        if (!boolAdImageShow)
            return;

        AppAdDetail m_ADData = (AppAdDetail) m_AdModel.getAd().get(0);
        JNIMethodCall.setUmengDataAnalysis("AD_CLICK_CHAODING");   //  展示后实际有效点击量（点击数）

        // The click is reported before the landing address is checked. A click on an ad whose
        // getAl() is empty is still counted, but it leads nowhere and leaves the countdown
        // running.
        sendAdClickRequest(m_ADData);

        if (m_ADData == null)
            return;

        if (TextUtils.isEmpty(m_ADData.getAl()))
        {
            return;
        }

        // From here the splash counts as closed, which stops the wait timer and the countdown.
        boolClosed = true;
        String deep_link = m_ADData.getDeep_link();
        if (!TextUtils.isEmpty(deep_link))
        {
            Intent deep_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deep_link));

            // When some activity can handle the deep link, it is opened inside this app if
            // possible, otherwise through the system. This screen stays open, and the preference
            // flag makes onResume go to the main screen on return.
            if (FileUtils.deviceCanHandleIntent(getApplicationContext(), deep_intent))
            {
                boolean openFromApp = FileUtils.openActivityByDeepLink(this, deep_link);

                if (!openFromApp)
                    startActivity(deep_intent);
                AppSharedPreferences.getInstance().setAppBackgroundFromAD(true);
            }
            else
            {
                Intent intent = new Intent(mContext, AppAdDetailActivity.class);
                // The ad is passed through preferences rather than in the intent, while the tap
                // coordinates and isBackToFore go as extras.
                AppSharedPreferences.getInstance().setIntentValue_AdData(m_ADData);
                intent.putExtra("down_x", down_x);
                intent.putExtra("down_y", down_y);
                intent.putExtra("up_x", up_x);
                intent.putExtra("up_y", up_y);
                intent.putExtra("isBackToFore", isBackToFore);
                startActivity(intent);
                closeActivity();
            }
        }
        else
        {
            // Without a deep link, the same detail screen is opened as in the branch above.
            Intent intent = new Intent(mContext, AppAdDetailActivity.class);
            AppSharedPreferences.getInstance().setIntentValue_AdData(m_ADData);
            intent.putExtra("down_x", down_x);
            intent.putExtra("down_y", down_y);
            intent.putExtra("up_x", up_x);
            intent.putExtra("up_y", up_y);
            intent.putExtra("isBackToFore", isBackToFore);
            startActivity(intent);
            closeActivity();
        }
    }

    // 根据包名设置启动图和图标
    private void changedLanguageResource()
    {
        try
        {
            int intResource = R.drawable.welcome_zh;
            int intResource_Logo = R.drawable.app_icon_splash;
            // The choice depends on the package name, not on language: this one package gets the
            // alternate splash image, the alternate icon and the extra name label, and any other
            // package gets the defaults.
            if (curPackageName.equalsIgnoreCase("com.gstar.android"))
            {
                intResource = R.drawable.welcome_zh_pro;
                intResource_Logo = R.drawable.ic_launcher_pro;
                textViewAppNamePRO.setVisibility(View.VISIBLE);
            }
            else
            {
                textViewAppNamePRO.setVisibility(View.GONE);
            }

            textViewAppName.setVisibility(View.VISIBLE);
            textViewAppSlogan.setVisibility(View.VISIBLE);

            imageViewWelcome.setImageBitmap(ImageUtils.getBitmapFromResID(mContext, intResource));
            imageViewWelcomeLogo.setImageBitmap(ImageUtils.getBitmapFromResID(mContext, intResource_Logo));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /*
     * 获取开屏广告列表
     */
    private void getAdList(Context mContext)
    {
        // When any of these early returns is taken, no request is made and no flag is set, so the
        // wait timer redirects when it fires because no success was recorded.
        if (!NetworkUtils.isNetworkAvailable(ApplicationStone.getInstance()))
            return;
        if (!AppSharedPreferences.getInstance().checkAdSettingStatus("2"))
            return;
        if (AppSharedPreferences.getInstance().checkAdSettingValid("2"))
            return;
        JNIMethodCall.setUmengDataAnalysis("AD_REQUEST_TOTAL_CHAODING");   // 请求总量
        // Uses the same key "2" that the two setting checks above test.
        BaseAPI.getAdList(mContext, "2", 1, new xUtilsCallBackCommon<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                // Marks the request finished first, even when the screen is already closed, so the
                // timer does not log a timeout.
                boolAdRequest_Finish = true;
                LogUtils.d("getAdList", result);
                try
                {
                    if (!boolClosed)
                    {
                        // Success is recorded before parsing, so the timer leaves the exit to this
                        // path; parse failures are caught below and redirect immediately.
                        boolAdRequestSuccess = true;
                        m_AdModel = JSON.parseObject(result, AppAdOther.class);
                        if (m_AdModel == null || m_AdModel.getRes() != 1)
                        {
                            JNIMethodCall.setUmengDataAnalysis("AD_REQUEST_NOFILL_CHAODING");   // 广告位返回正常但是广告内容无填充
                            redirectMainActivity();
                        }
                        else
                        {
                            loadData_AdShow();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    JNIMethodCall.setUmengDataAnalysis("AD_REQUEST_NOFILL_CHAODING");   // 广告位返回正常但是广告内容无填充
                    redirectMainActivity();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // If the wait timer has already fired, this callback redirects itself; otherwise
                // the error flag makes the timer redirect when it fires.
                boolAdRequest_Finish = true;
                LogUtils.e("getAdList", ex.toString());
                if (!boolClosed)
                {
                    JNIMethodCall.setUmengDataAnalysis("AD_REQUEST_RET_ERROR_CHAODING");   // 广告位返回异常
                    boolAdRequestError = true;
                    if (boolDelayLoadedAD_Finish)
                        redirectMainActivity();
                }
            }
        });
    }

    // 发送广告展示上报
    private void sendAdShowRequest(AppAdDetail mADData)
    {
        try
        {
            // Only the entry under key "0" of getEs() is reported, its value parsed as a JSON
            // array of URL strings. A missing map or key sends nothing, and parse errors are
            // swallowed.
            if (mADData == null || mADData.getEs() == null)
                return;
            if (!mADData.getEs().containsKey("0"))
                return;
            List<String> es = JSON.parseArray(mADData.getEs().get("0").toString(), String.class);
            BaseActivity.startTaskAppAdStatistics(es);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    // 发送广告点击上报动作
    private void sendAdClickRequest(AppAdDetail mADData)
    {
        try
        {
            // Nothing is sent when the ad has no click URLs.
            if (mADData == null || mADData.getEc() == null || mADData.getEc().size() < 1)
                return;

            float screen_width = DeviceUtils.getScreenSizeWidth(mContext);
            float screen_height = DeviceUtils.getScreenSizeHeight(mContext);

            // A later click starts again from the model's own list, which this loop does not
            // modify.
            List<String> es = new ArrayList<>(mADData.getEc());
            if (es == null || es.size() <= 0)
                return;
            int intCount = es.size();
            String add = "";
            for (int i = 0; i < intCount; i++)
            {
                add = es.get(i);
                // Placeholders in each tracking URL are filled with the tap coordinates, the
                // device ID or a timestamp. The filled URL is written into a copy of the list
                // taken from the ad model.
                if (add.contains("{ABSOLUTE_COORD}"))
                {
                    JSONObject str = new JSONObject();
                    str.put("down_x", down_x);
                    str.put("down_y", down_y);
                    str.put("up_x", up_x);
                    str.put("up_y", up_y);

                    // The raw view-pixel coordinates go in as a JSON object with keys down_x,
                    // down_y, up_x and up_y.
                    add = add.replace("{ABSOLUTE_COORD}", str.toJSONString());
                }

                if (add.contains("{RELATIVE_COORD}"))
                {
                    // Relative coordinates are per-mille of the screen size. For example, x 540 on
                    // a screen 1080 wide gives 500. The result is kept in local variables.
                    float rel_down_x = down_x / screen_width * 1000;
                    // Untouched values of -999 come out negative here, for example -999 / 1080 *
                    // 1000 is about -925.
                    float rel_down_y = down_y / screen_height * 1000;
                    float rel_up_x = up_x / screen_width * 1000;
                    float rel_up_y = up_y / screen_height * 1000;

                    JSONObject str = new JSONObject();
                    str.put("down_x", rel_down_x);
                    str.put("down_y", rel_down_y);
                    str.put("up_x", rel_up_x);
                    str.put("up_y", rel_up_y);

                    add = add.replace("{RELATIVE_COORD}", str.toJSONString());
                }

                if (add.contains("{UUID}"))
                {
                    // Filled with the value returned by DeviceUtils.getIMEI.
                    add = add.replace("{UUID}", DeviceUtils.getIMEI(mContext));
                }

                if (add.contains("$TS"))
                {
                    // Filled with DateUtils.getLocalDateStamp().
                    add = add.replace("$TS", DateUtils.getLocalDateStamp());
                }
                es.set(i, add);
            }
            // All URLs, filled or not, are handed to the statistics task together.
            BaseActivity.startTaskAppAdStatistics(es);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    // 显示广告界面
    private void loadData_AdShow()
    {
        try
        {
            // The splash setting is checked again here; when it is off, the screen leaves at once.
            if (m_AppSetting_Ad == null || m_AppSetting_Ad.getAd_setting_splash() == null || m_AppSetting_Ad.getAd_setting_splash().getStatus() != 1)
                redirectMainActivity();
            else
            {
                // 1.首先检测是否有URL信息，无URL信息直接关闭就可以了
                if (m_AdModel == null || m_AdModel.getRes() != 1)
                {
                    JNIMethodCall.setUmengDataAnalysis("AD_REQUEST_ILLEGAL_CHAODING");   // 广告位返回正常且有广告内容但物料不可用
                    redirectMainActivity();
                }
                else if (m_AdModel.getAd() == null || m_AdModel.getAd().size() <= 0)
                {
                    JNIMethodCall.setUmengDataAnalysis("AD_REQUEST_ILLEGAL_CHAODING");
                    redirectMainActivity();
                }
                else if (m_AdModel.getAd().get(0) == null)
                {
                    JNIMethodCall.setUmengDataAnalysis("AD_REQUEST_ILLEGAL_CHAODING");
                    redirectMainActivity();
                }
                else
                {
                    final AppAdDetail m_AdData = (AppAdDetail) m_AdModel.getAd().get(0);

                    // An ad is usable when it has either a non-empty first URL in getApi() or
                    // non-empty HTML; with neither, it is logged and skipped.
                    if ((m_AdData.getApi() == null || m_AdData.getApi().size() <= 0 || TextUtils.isEmpty((String) m_AdData.getApi().get(0))) && TextUtils.isEmpty(m_AdData.getHtml()))
                    {
                        JNIMethodCall.setUmengDataAnalysis("AD_REQUEST_ILLEGAL_CHAODING");
                        redirectMainActivity();
                    }
                    else
                    {
                        // The countdown and the show report start before the material has loaded,
                        // so the skip button appears while the image is still loading.
                        showAdTimeCountdown();
                        sendAdShowRequest(m_AdData);
                        JNIMethodCall.setUmengDataAnalysis("AD_SHOW_CHAODING");   // 实际展示量

                        String html = m_AdData.getHtml();
                        if (TextUtils.isEmpty(html))
                        {
                            // Image ads hide the web view and load the first getApi() URL with
                            // Glide. A failed load leaves the splash, and a loaded image enables
                            // clicks.
                            appX5WebViewAD.setVisibility(View.GONE);
                            String strURL = (String) m_AdData.getApi().get(0);
                            Glide.with(mContext).load(strURL).listener(new RequestListener<Drawable>()
                            {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                                {
                                    JNIMethodCall.setUmengDataAnalysis("AD_REQUEST_ILLEGAL_CHAODING");
                                    boolAdImageShow = false;
                                    redirectMainActivity();
                                    // Returning false lets Glide go on with its normal handling of
                                    // the failure or of the loaded image.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                                {
                                    JNIMethodCall.setUmengDataAnalysis("AD_REQUEST_LEGAL_CHAODING");
                                    boolAdImageShow = true;
                                    return false;
                                }

                            }).into(imageViewWelcomeAD);
                        }
                        else
                        {
                            JNIMethodCall.setUmengDataAnalysis("AD_SHOW_CHAODING");   // 实际展示量
                            JNIMethodCall.setUmengDataAnalysis("AD_REQUEST_LEGAL_CHAODING");
                            appX5WebViewAD.setVisibility(View.VISIBLE);
                            // HTML is loaded with no base URL, and clicks are enabled right away,
                            // without waiting for the page to finish.
                            appX5WebViewAD.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                            boolAdImageShow = true;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception while showing the ad ends the splash rather than leaving it blank.
            redirectMainActivity();
        }

    }

    /*
     * 广告 WebViewClient 设置
     */
    public class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning true keeps every link the ad page tries to open from loading in this web
            // view.
            return true;
        }
    }
}
