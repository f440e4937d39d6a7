/*
 * Hosts one web page in a full-screen activity. The URL, an optional title and whether to show the
 * header come from the launching intent. Navigation, errors, downloads and script calls are routed
 * back into this class. All screen changes go through handlerMain: message 0 shows the loading
 * overlay, 1 hides it and fills in the page title, and 404 shows the local error page. isPageError
 * is shared by every error path and makes back and close finish the activity. onCreate must call
 * getIntentValue, initViews and loadData2WebView in that order, because each one uses fields the
 * one before it sets.
 */
package com.stone.app.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.AppX5JavaScriptionMethod;
import com.stone.app.ui.view.AppX5WebView;
import com.stone.app.ui.view.CustomDialog;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;

import java.net.URISyntaxException;
import java.util.List;

/**
 * <p>
 * 网页内容界面
 * <p>
 */
public class WebViewActivity extends BaseActivity {

    /**
     * 显示标题栏；true显示标题栏，false不显示标题栏
     */
    public static final String SHOW_ACTIONBAR = "show_actionbar";
    /**
     * 网页标题
     */
    public static final String TITLE = "title";
    /**
     * 网页地址
     */
    public static final String URL = "url";

    /**
     * Set once from the intent; goBack also compares strURL with the current URL to decide when
     * going back should leave the activity.
     */
    private String strTitle, strURL;
    private AppX5WebView appX5WebViewData;
    private Context mContext;

    private TextView textView;
    /**
     * Nothing ever resets it, so once any error path sets it, every later back press closes the
     * activity instead of stepping through web history.
     */
    private boolean isPageError = false;// 是否页面加载错误
    private boolean showActionBar = true;
    private View linearLayoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup, such as a missing view in the layout, shows the error toast
        // and closes the activity instead of letting it crash.
        try {
            setContentLayout(R.layout.activity_webview);
            mContext = this;

            getIntentValue();
            initViews();
            loadData2WebView(strURL);
        } catch (Exception e) {
            ToastUtils.showToastPublic(getString(R.string.app_webview_error), 5000);
            AppManager.getInstance().finishActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppX5WebView.releaseAllWebViewCallback(appX5WebViewData);
    }

    private void getIntentValue() {
        strTitle = getIntent().getStringExtra(TITLE);
        strURL = getIntent().getStringExtra(URL);
        // The header defaults to visible when the extra is absent; the title and URL stay null
        // when their extras are absent.
        showActionBar = getIntent().getBooleanExtra(SHOW_ACTIONBAR, true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        // The left button steps back through history and the right image button closes at once;
        // both go through goBack.
        if (showActionBar) {
            showBaseHeader();
            // With no title extra, message 1 later fills the header from the page's own title.
            if (!TextUtils.isEmpty(strTitle)) {
                getHeaderTextViewTitle().setText(strTitle);
            }
            hideHeaderButtonLeft(false);
            getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack(false);
                }
            });
            getHeaderButtonRight().setVisibility(View.GONE);
            hideHeaderImageButtonRight2(false);
            getHeaderImageButtonRight2().setImageResource(R.drawable.icon_close_white);
            getHeaderImageButtonRight2().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack(true);
                }
            });
        } else {
            hideBaseHeader();
        }

        linearLayoutDialog = findViewById(R.id.linearLayoutDialog);

        appX5WebViewData = AppX5WebView.findWebViewById(this, R.id.appX5WebViewData);
        textView = (TextView) findViewById(R.id.textView);

        textView.setVisibility(View.GONE);
        appX5WebViewData.setVisibility(View.VISIBLE);
        appX5WebViewData.setDownloadListener(new MyWebViewDownLoadListener(mContext));
        appX5WebViewData.setWebViewClient(new MyWebViewClient());
        appX5WebViewData.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Before API 23 the request-based onReceivedError is not delivered, so an error is
                // guessed from the title; for example, a title containing "404" loads the local
                // error page.
                if (android.os.Build.VERSION.SDK_INT < 23 && (title.contains("404") || title.contains("500") || title.contains("Error"))) {
                    isPageError = true;
                    handlerMain.sendEmptyMessage(404);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only full progress (100) hides the overlay that message 0 showed.
                if (100 == newProgress) {
                    handlerMain.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A page that opens a new window gets a child web view. Its first navigation is
                // not loaded there but opened in a new WebViewActivity with a fixed title string.
                // Returning true accepts the window request.
                WebView childWebView =
                        new WebView(mContext);
                WebView.WebViewTransport transport =
                        (WebView.WebViewTransport) resultMsg.obj;
                childWebView.setWebChromeClient(new WebChromeClient());
                childWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra(WebViewActivity.TITLE, getString(R.string.menu_left_cad_skills));
                        intent.putExtra(WebViewActivity.URL, url);
                        startActivity(intent);
                        return true;
                    }
                });
                transport.setWebView(childWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });

        // Exposed to page scripts as "Gstar". Each call posts a message to handlerMain: "open"
        // with an id posts 100 carrying the id, and "Title" with a title posts 200 carrying the
        // title. "upgrade" posts 300 when its flag is true and 400 otherwise. Method names match
        // without regard to case, and payloads without the expected key post nothing.
        appX5WebViewData.addJavascriptInterface(new AppX5JavaScriptionMethod() {

            @Override
            protected void returnMethod(String method, Object object) {
                if(method.equalsIgnoreCase("open")){
                    JSONObject jsonObj = JSON.parseObject(object.toString());
                    if(jsonObj != null && jsonObj.containsKey("id")){
                        Message message = handlerMain.obtainMessage();
                        message.what = 100;
                        message.obj = jsonObj.get("id").toString();
                        handlerMain.sendMessage(message);
                    }
                }else if(method.equalsIgnoreCase("Title")){
                    JSONObject jsonObj = JSON.parseObject(object.toString());
                    if(jsonObj != null && jsonObj.containsKey("title")){
                        Message message = handlerMain.obtainMessage();
                        message.what = 200;
                        message.obj = jsonObj.get("title").toString();
                        handlerMain.sendMessage(message);
                    }
                }else if(method.equalsIgnoreCase("upgrade")){
                    JSONObject jsonObj = JSON.parseObject(object.toString());
                    if(jsonObj != null && jsonObj.containsKey("upgrade")){
                        // Boolean.valueOf returns true only for the text "true" in any letter
                        // case, so a flag such as "yes" or "1" leads to 400.
                        if(Boolean.valueOf(jsonObj.get("upgrade").toString())){
                            Message message = handlerMain.obtainMessage();
                            message.what = 300;
                            handlerMain.sendMessage(message);
                        }else{
                            Message message = handlerMain.obtainMessage();
                            message.what = 400;
                            handlerMain.sendMessage(message);
                        }
                    }
                }
            }

            @Override
            protected void returnBack() {

            }
        }, "Gstar");
    }

    /**
     * With no network nothing is requested: the overlay is hidden and the error page appears after
     * a 700 ms delay. With a network, the overlay is shown before loading starts.
     */
    private void loadData2WebView(String url) {
        LogUtils.d(getTAG(), "webview url=" + url);
        if (checkNetworkAvailable(false)) {
            handlerMain.sendEmptyMessage(0);
            appX5WebViewData.loadUrl(url);
        } else {
            handlerMain.sendEmptyMessage(1);
            isPageError = true;
            handlerMain.sendEmptyMessageDelayed(404, 700);
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so every message, including
     * those posted by the script bridge, is handled on the UI thread.
     */
    private Handler handlerMain = new Handler() {

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    linearLayoutDialog.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    linearLayoutDialog.setVisibility(View.GONE);
                    try {
                        // The header is filled from the page only when no title extra was given; a
                        // failure while reading the title is printed and ignored.
                        if (TextUtils.isEmpty(strTitle)) {
                            getHeaderTextViewTitle().setText(appX5WebViewData.getTitle());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 404: {
                    // Queues message 1 first so the overlay is hidden, then replaces the content
                    // with the local error page for strURL.
                    handlerMain.sendEmptyMessage(1);
                    isPageError = true;
                    AppX5WebView.loadLocalErrorPage(mContext, getHeaderButtonLeft(), appX5WebViewData, strURL);
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onBackPressed() {
        goBack(false);
    }

    /**
     * Back and close finish the activity at once after any page error. Otherwise the activity
     * finishes when there is no history or when the current URL equals strURL, ignoring case. Only
     * in the remaining case does the web view go back one page. Example: load a, tap a link to b;
     * back returns to a, and the next back finishes because a has no history.
     */
    private void goBack(boolean backToTop) {
        if (isPageError || backToTop) {
            AppManager.getInstance().finishActivity(this);
        } else {
            if (appX5WebViewData.canGoBack()) {
                if (strURL.equalsIgnoreCase(appX5WebViewData.getUrl())) {
                    AppManager.getInstance().finishActivity(this);
                } else {
                    appX5WebViewData.goBack();
                }
            } else {
                AppManager.getInstance().finishActivity(this);
            }
        }
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return true;
            } else {
                if (FileUtils.openActivityByDeepLink(WebViewActivity.this, url)) {
                    return true;
                } else {
                    if (url.startsWith("intent://")) {
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            // Adding BROWSABLE and clearing the component and selector removes any
                            // explicit target from the parsed intent, so only activities that
                            // accept browsable links can match it.
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            if (android.os.Build.VERSION.SDK_INT >= 15) {
                                intent.setSelector(null);
                            }
                            List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, 0);
                            // The intent is started only when some activity resolves it; either
                            // way the page counts as errored, so back closes this activity.
                            if (list.size() > 0) {
                                startActivityIfNeeded(intent, -1);
                            }
                            isPageError = true;
                            return true;
                        } catch (URISyntaxException e) {
                            // A malformed intent URI is dropped, and returning true still stops
                            // the web view from loading it.
                            return true;
                        }
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            isPageError = true;
                            return true;
                        }catch (Exception e){
                            return true;
                        }
                    }
                }
            }
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // Only main-frame failures from host lookup, connection or timeout switch to the error
            // page; subresource failures and other error codes are left alone.
            if (request.isForMainFrame() && (error.getErrorCode() == ERROR_HOST_LOOKUP || error.getErrorCode() == ERROR_CONNECT || error
                    .getErrorCode() == ERROR_TIMEOUT)) {
                isPageError = true;
                handlerMain.sendEmptyMessage(404);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Shows a dialog titled with the error text. Both buttons cancel the request and load
            // the local error page, so the page never continues past a certificate error.
            CustomDialog customDialog = new CustomDialog.Builder(mContext).setTitle(error.toString())
                    .setPositiveButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handler.cancel();
                            isPageError = true;
                            handlerMain.sendEmptyMessage(404);
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // finish show error page，load error page
                            handler.cancel();
                            isPageError = true;
                            handlerMain.sendEmptyMessage(404);
                        }
                    }).create();

            // Back presses and outside taps cannot dismiss the dialog, so one of the two buttons
            // always settles the SSL handler.
            customDialog.setCancelable(false);
            customDialog.show();
        }
    }

    public class MyWebViewDownLoadListener implements DownloadListener {

        private Context context;

        public MyWebViewDownLoadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {

            // The download is not fetched here; its URL is handed to any activity that can view
            // it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);

        }
    }

}
