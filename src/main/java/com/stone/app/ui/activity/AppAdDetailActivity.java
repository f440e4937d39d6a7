/*
 * Shows an ad's landing page in an embedded web view, taking the ad's title and link from shared
 * preferences and filling click coordinates from the launching intent into the link. UI changes go
 * through handlerMain: message 0 shows the loading overlay, 1 hides it and fills in the header
 * title, and 404 swaps in a local error page. Once isPageError is set, back, close and onResume
 * all leave through redirectMainActivity. That method reopens MainActivityHome unless the screen
 * was shown on return to the foreground, and it clears the from-ad flag that onCreate set. When
 * the server debug setting is nonzero, a debug bar lets any typed URL be loaded.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rensabex.JNIMethodCall;
import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.model.AppAdDetail;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.AppX5JavaScriptionMethod;
import com.stone.app.ui.view.AppX5WebView;
import com.stone.app.ui.view.CustomDialog;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.NetworkUtils;
import com.stone.tools.ToastUtils;

import java.net.URISyntaxException;

public class AppAdDetailActivity extends BaseActivity {

    public static final String AD_DETAIL_MODEL = "ad_detail_model";

    private Context mContext;
    private AppX5WebView appX5WebViewDetail;
    private View linearLayoutDialog;
    /**
     * Set when the page cannot be shown or the user was handed to another app; from then on back,
     * close and resume exit through redirectMainActivity instead of walking web history. The shown
     * code only ever sets it to true.
     */
    private boolean isPageError;

    private EditText editTextURL;
    private TextView textView;

    private AppAdDetail m_AdDetail;
    private String strTitle;
    private String strURL;
    /**
     * Read from the isBackToFore extra, default false; when true, redirectMainActivity only
     * finishes instead of starting MainActivityHome.
     */
    private boolean isBackToFore = false;
    /**
     * Built on the first menu tap and reused for every later tap.
     */
    private PopupWindow popupWindowTopMenus = null;

    /**
     * Created with no looper argument during construction on the UI thread, so messages run on the
     * main thread. Web view and JavaScript callbacks post here, so view changes happen in the
     * order they were posted.
     */
    private Handler handlerMain = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    linearLayoutDialog.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    linearLayoutDialog.setVisibility(View.GONE);
                    // When the ad gave no title, the web page's own title fills the header once
                    // loading ends.
                    if (TextUtils.isEmpty(strTitle)) {
                        getHeaderTextViewTitle().setText(appX5WebViewDetail.getTitle());
                    }
                    break;
                case 404:
                    // Message 1 is queued, so the overlay hides after this case returns; the error
                    // flag then makes later navigation exit, and the local error page is built for
                    // strURL.
                    handlerMain.sendEmptyMessage(1);
                    isPageError = true;
                    AppX5WebView.loadLocalErrorPage(mContext, getHeaderButtonLeft(), appX5WebViewDetail, strURL);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Order matters: getIntentValue must fill strURL before initViews copies it into the debug box
     * and before loadData2WebView loads it. Any exception during setup shows a toast and closes
     * the activity, and in that case the from-ad flag is never set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentLayout(R.layout.activity_app_ad_detail);
            mContext = this;
            getIntentValue();
            initViews();
            loadData2WebView(strURL);
            AppSharedPreferences.getInstance().setAppBackgroundFromAD(true);
        } catch (Exception e) {
            ToastUtils.showToastPublic(getString(R.string.app_webview_error));
            AppManager.getInstance().finishActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After an error page or a hand-off to another app there is nothing to return to, so
        // coming back to this screen exits at once.
        if (isPageError) {
            redirectMainActivity();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        AppX5WebView.releaseAllWebViewCallback(appX5WebViewDetail);
    }

    private void getIntentValue() {
        try {
            if (getIntent() != null) {
                isBackToFore = getIntent().getBooleanExtra("isBackToFore",false);
                // The ad model comes from shared preferences, not from the intent; only the flag
                // and the click coordinates arrive as extras. strTitle and strURL are taken from
                // getAti and getAl.
                m_AdDetail = AppSharedPreferences.getInstance().getIntentValue_AdData();
                if (m_AdDetail != null) {
                    strTitle = m_AdDetail.getAti();
                    strURL = m_AdDetail.getAl();
                }

                // Substitute the click coordinates into the ad URL placeholders
                float down_x = getIntent().getFloatExtra("down_x", -999);
                float down_y = getIntent().getFloatExtra("down_y", -999);
                float up_x = getIntent().getFloatExtra("up_x", -999);
                float up_y = getIntent().getFloatExtra("up_y", -999);
                // Each pair is replaced only when both of its placeholders are present, so a URL
                // with only __DOWN_X__ keeps that text unchanged. Missing extras default to -999
                // and become "-999.0". A tap at 120.5, 300 turns __DOWN_X__ into 120.5 and
                // __DOWN_Y__ into 300.0. If strURL is null, contains throws, and the catch below
                // only logs it.
                if (strURL.contains("__DOWN_X__") && strURL.contains("__DOWN_Y__")) {
                    strURL = strURL.replace("__DOWN_X__", "" + down_x);
                    strURL = strURL.replace("__DOWN_Y__", "" + down_y);
                }
                if (strURL.contains("__UP_X__") && strURL.contains("__UP_Y__")) {
                    strURL = strURL.replace("__UP_X__", "" + up_x);
                    strURL = strURL.replace("__UP_Y__", "" + up_y);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The left header button walks web history through goBack. The first right image button closes
     * to the main screen, and the second opens the browser menu; the right text button is hidden.
     */
    private void initViews() {
        showBaseHeader();
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        getHeaderButtonRight().setVisibility(View.GONE);
        hideHeaderImageButtonRight1(false);
        getHeaderImageButtonRight1().setImageResource(R.drawable.icon_close_white);
        getHeaderImageButtonRight1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectMainActivity();
            }
        });
        hideHeaderImageButtonRight2(false);
        getHeaderImageButtonRight2().setImageResource(R.drawable.cad_top_btn_menus);
        getHeaderImageButtonRight2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopMenusPopupWindow(v);
            }
        });

        // The ad title shows at once; onReceivedTitle later replaces it with each page's title.
        if (!TextUtils.isEmpty(strTitle)) {
            getHeaderTextViewTitle().setText(strTitle);
        }
        linearLayoutDialog = findViewById(R.id.linearLayoutDialog);
        appX5WebViewDetail = AppX5WebView.findWebViewById(this, R.id.appX5WebViewDetail);
        textView = (TextView) findViewById(R.id.textView);
        textView.setVisibility(View.GONE);
        appX5WebViewDetail.setVisibility(View.VISIBLE);
        //下载调HTTP操作
        appX5WebViewDetail.setDownloadListener(new MyWebViewDownLoadListener(mContext));
        appX5WebViewDetail.setWebViewClient(new MyWebViewClient());
        appX5WebViewDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                getHeaderTextViewTitle().setText(title);
                LogUtils.d("onReceivedTitle=" + title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 counts as load finished and hides the overlay that loadData2WebView
                // showed.
                if (100 == newProgress) {
                    handlerMain.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Exposes an object named Gstar to page scripts. The open, Title and upgrade calls each
        // parse the string form of methodObj as JSON and post the value they find to handlerMain
        // with codes 100, 200, 300 or 400.
        appX5WebViewDetail.addJavascriptInterface(new AppX5JavaScriptionMethod() {
            @Override
            protected void returnBack() {

            }

            @Override
            protected void returnMethod(String methodName, Object methodObj) {
                // Names match case-insensitively, so OPEN works like open; any other name is
                // ignored.
                if (methodName.equalsIgnoreCase("open")) {
                    JSONObject resultFormat = JSON.parseObject(methodObj.toString());
                    if (resultFormat != null && resultFormat.containsKey("id")) {
                        Message msg = handlerMain.obtainMessage();
                        msg.what = 100;
                        msg.obj = resultFormat.get("id").toString();
                        handlerMain.sendMessage(msg);
                    }
                } else if (methodName.equalsIgnoreCase("Title")) {
                    JSONObject resultFormat = JSON.parseObject(methodObj.toString());
                    if (resultFormat != null && resultFormat.containsKey("title")) {
                        Message msg = handlerMain.obtainMessage();
                        msg.what = 200;
                        msg.obj = resultFormat.get("title").toString();
                        handlerMain.sendMessage(msg);
                    }
                } else if (methodName.equalsIgnoreCase("upgrade")) {
                    JSONObject resultFormat = JSON.parseObject(methodObj.toString());
                    if (resultFormat != null && resultFormat.containsKey("upgrade")) {
                        // Boolean.valueOf is true only for the text true, in any case, so an
                        // upgrade value of 1 or yes posts 400.
                        if (Boolean.valueOf(resultFormat.get("upgrade").toString())) {
                            Message msg = handlerMain.obtainMessage();
                            msg.what = 300;
                            handlerMain.sendMessage(msg);
                        } else {
                            Message msg = handlerMain.obtainMessage();
                            msg.what = 400;
                            handlerMain.sendMessage(msg);
                        }
                    }
                }
            }
        }, "Gstar");

        // Pressing GO replaces strURL and strTitle, so later back handling, the browser menu and
        // the error page all use the typed address.
        if (AppSharedPreferences.getInstance().getAppServerDebug() != 0) {
            findViewById(R.id.viewURL_Debug).setVisibility(View.VISIBLE);
            editTextURL = (EditText) findViewById(R.id.editTextURL);
            editTextURL.setText(strURL);
            findViewById(R.id.buttonURL_GO).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strTitle = "WebView调试状态";
                    strURL = editTextURL.getText().toString().trim();
                    loadData2WebView(strURL);
                }
            });
        } else {
            findViewById(R.id.viewURL_Debug).setVisibility(View.GONE);
        }

    }

    /**
     * The first call builds a popup holding one text view, which opens strURL in the system
     * browser; later calls only show the cached window under the anchor view. Every tap records an
     * analytics event first.
     */
    private void showTopMenusPopupWindow(View view) {
        try {
            JNIMethodCall.setUmengDataAnalysis("CALL_MORE");
            if (popupWindowTopMenus == null) {
                View.inflate(mContext, R.layout.cadmain_popupwindow_top_menus, null);
                getHeaderButtonRight().setText(null);
                getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cad_top_btn_menus, 0);

                TextView textView = new TextView(mContext);
                textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent_half_black));
                textView.setPadding(30, 20, 30, 20);
                textView.setCompoundDrawablePadding(10);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(16);
                textView.setTextColor(Color.WHITE);
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_browser, 0, 0, 0);
                textView.setText("在浏览器打开");


                popupWindowTopMenus = new PopupWindow(textView);
                popupWindowTopMenus.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindowTopMenus.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindowTopMenus.setFocusable(true);//获取焦点
                popupWindowTopMenus.setTouchable(true);//设置是否触摸
                popupWindowTopMenus.setOutsideTouchable(false);
                popupWindowTopMenus.setBackgroundDrawable(new BitmapDrawable());
                popupWindowTopMenus.setAnimationStyle(android.R.anim.fade_in);
                popupWindowTopMenus.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                popupWindowTopMenus.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindowTopMenus.dismiss();
                        // Uses strURL, not the page now shown, so the browser opens the ad link or
                        // the debug URL even after the user has navigated elsewhere.
                        DeviceUtils.gotoSystemWebView(mContext, strURL);
                    }
                });
            }
            popupWindowTopMenus.showAsDropDown(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If startActivity throws, both the flag reset and finish are skipped, and the exception is
     * only logged.
     */
    private void redirectMainActivity() {
        try {
            if(!isBackToFore) {
                Intent mIntent = new Intent(mContext, MainActivityHome.class);
                startActivity(mIntent);
            }
            AppSharedPreferences.getInstance().setAppBackgroundFromAD(false);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a network nothing is loaded: the overlay is hidden, the error flag is set, and
     * message 404 shows the local error page 700 ms later.
     */
    private void loadData2WebView(String url) {
        LogUtils.d(getTAG(), "webview url=" + url);
        if (checkNetworkAvailable(false)) {
            handlerMain.sendEmptyMessage(0);
            appX5WebViewDetail.loadUrl(url);
        } else {
            handlerMain.sendEmptyMessage(1);
            isPageError = true;
            handlerMain.sendEmptyMessageDelayed(404, 700L);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Holds the URL where the last in-page back step ended. The first back seeds it with strURL,
     * and once the view is on that URL the next back leaves.
     */
    private String strBackUrl = "";

    /**
     * Example: the ad loads A and the user clicks through to B. On the first back, strBackUrl
     * becomes A; the view is on B, so it goes back and strBackUrl is then read from getUrl(). When
     * the view's URL equals the remembered one, back exits. With no history or no network, back
     * exits at once.
     */
    private void goBack() {
        if (isPageError) {
            redirectMainActivity();
        } else {
            if (appX5WebViewDetail.canGoBack() && NetworkUtils.isNetworkAvailable(mContext)) {
                if (TextUtils.isEmpty(strBackUrl)) {
                    strBackUrl = strURL;
                }
                if (strBackUrl.equalsIgnoreCase(appX5WebViewDetail.getUrl())) {
                    redirectMainActivity();
                } else {
                    appX5WebViewDetail.goBack();
                    strBackUrl = appX5WebViewDetail.getUrl();
                }
            } else {
                redirectMainActivity();
            }
        }
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return true;
            }

            {
                /**
                 * 如果跳转本地DeepLink协议，则不处理。
                 */
                if (FileUtils.openActivityByDeepLink(AppAdDetailActivity.this, url)) {
                    return true;
                }
            }

            {
                /**
                 * 如果跳转intent://
                 */
                if (url.startsWith("intent://")) {
                    try {
                        Intent intent;

                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        // With the component and selector cleared and BROWSABLE added, only the
                        // intent's action, data and categories choose the target, not a class
                        // named in the URI.
                        intent.setComponent(null);

                        // setSelector exists only from API 15, hence the version check.
                        if (Build.VERSION.SDK_INT >= 15) {
                            intent.setSelector(null);
                        }
                        // The intent starts only if some activity resolves it, but isPageError is
                        // set either way.
                        if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                            startActivityIfNeeded(intent, -1);
                        }

                        isPageError = true;
                        return true;
                    } catch (URISyntaxException e) {
                        //不处理
                        return true;
                    }
                }
            }
            // A scheme with no handler makes startActivity throw, and the catch still reports the
            // URL as handled; in that case isPageError stays unchanged.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                isPageError = true;
                return true;
            } catch (Exception e) {
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            // Only host lookup, connect and timeout errors are logged; no error page is shown from
            // here.
            if (webResourceError.getErrorCode() == ERROR_HOST_LOOKUP
                    || webResourceError.getErrorCode() == ERROR_CONNECT
                    || webResourceError.getErrorCode() == ERROR_TIMEOUT) {
                LogUtils.d("onReceivedError=" + webResourceError.getDescription() + ",ErrorCode=" + webResourceError.getErrorCode());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            CustomDialog alertDialog = new CustomDialog.Builder(mContext)
                    .setTitle(error.toString())
                    .setPositiveButton(AppAdDetailActivity.this.getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handler.cancel();
                            isPageError = true;
                            handlerMain.sendEmptyMessage(404);
                        }
                    })
                    .setNegativeButton(AppAdDetailActivity.this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handler.cancel();
                            isPageError = true;
                            handlerMain.sendEmptyMessage(404);
                        }
                    }).create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

    }

    public class MyWebViewDownLoadListener implements DownloadListener {
        private Context context;

        public MyWebViewDownLoadListener(Context context) {
            this.context = context;
        }

        /**
         * Starts ACTION_VIEW on the download URL using the context given at construction; no
         * exception is caught here.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

}
