/*
 * Runs a sign-in flow for the BoxDrive network disk inside a WebView, then drives token and file
 * requests through NetdiskBoxDriveUtils. On start it does one of three things: loads the
 * authorization page, exchanges a code already carried by a VIEW intent, or refreshes stored
 * tokens. The WebView client catches the redirect that carries the code and posts it to a shared
 * Handler. That Handler also receives every result NetdiskBoxDriveUtils reports and writes it into
 * textViewAccessToken. The boolLoginSuccess flag is read by both the WebView client and the
 * Handler, so a code caught from the WebView is exchanged only once.
 */
package com.stone.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.AppX5WebView;
import com.stone.app.ui.view.CustomDialog;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;
import com.stone.util.NetdiskBoxDriveUtils;

import java.io.File;

/**
 * 登录网盘
 */
public class LoginBoxDriveActivity extends BaseActivity {

    private static final String TAG=LoginBoxDriveActivity.class.getSimpleName();
    private AppX5WebView appX5WebViewNetdisk;

    private CustomDialogProgressLoading mCustomDialogLoading;//进度框;
    private Context mContext;//上下文环境
    private String strAuthCodeURL;
    /**
     * Holds the authorization code, taken from the VIEW intent's code query parameter or from
     * message 200; getQueryParameter yields null when the parameter is absent, which
     * TextUtils.isEmpty treats the same as empty.
     */
    private String code = "";
    /**
     * Built without a Looper argument while the activity is constructed on the main thread, so
     * every message, including those NetdiskBoxDriveUtils sends through this handler, runs on the
     * UI thread and may touch views.
     */
    private Handler handlerFragmentChild = new Handler(){
        public void handleMessage(android.os.Message msg){
            switch (msg.what){
                // 100 shows the payload and then closes the activity; it is the only result code
                // that ends the screen.
                case 100:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    goBackForResult();
                    break;
                // 110 to 180 and 400 to 408 only put msg.obj's text on screen and take no further
                // action.
                case 110:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
                case 120:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
                case 130:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
                case 140:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
                case 150:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
                case 160:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
                case 170:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
                case 180:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
                // 200 carries the code parsed from the redirect URL; a null code or an earlier
                // success returns early, so if the same redirect arrives twice only the first
                // starts a token request.
                case 200:
                    try {
                        if(null==msg.obj||boolLoginSuccess){
                            return;
                        }else {
                            // Set before the request starts so that any 200 arriving while it runs
                            // is dropped.
                            boolLoginSuccess=true;
                            code=msg.obj.toString();
                            ((TextView)findViewById(R.id.textViewAccessToken)).setText(code);
                            new NetdiskBoxDriveUtils(mContext,handlerFragmentChild).getAccess_token(code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 400:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
                case 401:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
                case 402:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
                case 403:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
                case 404:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
                case 405:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
                case 406:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
                case 407:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
                case 408:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
                // web页面加载完成
                case 0:
                    // Sent by the chrome client when progress reaches 100; message 1 from
                    // onPageFinished has no case and falls to default.
                    hideDataLoadingProgress();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Stays false until the first code arrives on message 200; once true it stops both the
     * redirect interception and further exchanges for the life of the activity.
     */
    private boolean boolLoginSuccess=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and resizes the layout when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            setContentLayout(R.layout.activity_login_netdisk_drive);
            mContext=this;
            //清除所有Web缓存
            ApplicationStone.getInstance().clearWebViewCacheAll();
            initView();
        }catch (Exception e){
            ToastUtils.showToastPublic(getString(R.string.app_webview_error));
            AppManager.getInstance().finishActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's callbacks through AppX5WebView once the activity is being
        // destroyed.
        AppX5WebView.releaseAllWebViewCallback(appX5WebViewNetdisk);
    }
    @Override
    public void onBackPressed() {
        // Back closes the activity directly instead of letting the WebView navigate back through
        // its history.
        goBackForResult();
    }

    /**
     * 返回
     */
    private void goBackForResult() {
        AppManager.getInstance().finishActivity(this);
    }
    /**
     * 初始化组件
     */
    private void initView() {
        // 显示默认的header
        showBaseHeader();
        getHeaderTextViewTitle().setText(mContext.getString(R.string.networkdisk_boxdrive));
        // 显示左边的按钮
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回按钮事件
                goBackForResult();
            }
        });
        hideHeaderButtonRight(true);
        findViewById(R.id.viewTestBar).setVisibility(View.GONE);
        // Shown before the first page load and hidden when message 0 arrives at 100% progress.
        showDataLoadingProgress();
        initWebView();

        Intent intent = getIntent();
        // A VIEW intent means the activity was opened from a link; its code query parameter, if
        // present, replaces the empty default.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                code = uri.getQueryParameter("code");
                Log.d("BoxDrive","code=" + code);
            }
        }
        strAuthCodeURL= NetdiskBoxDriveUtils.getAuthorizationURL();
        // Refreshing needs both stored tokens. Example: an access token is present but the refresh
        // token is empty, so the code branch runs: with no code the auth page loads, and with a
        // code it is exchanged directly.
        if (TextUtils.isEmpty(NetdiskBoxDriveUtils.getNetdiskBoxDriveAccessToken())||TextUtils.isEmpty(NetdiskBoxDriveUtils.getNetdiskBoxDriveRefreshToken())){
            if (TextUtils.isEmpty(code)){
                appX5WebViewNetdisk.loadUrl(strAuthCodeURL);
            }else{
                ((TextView)findViewById(R.id.textViewAccessToken)).setText(code);
                // In this branch the WebView loads nothing, so no redirect can reach the
                // interception in GstarWebClient.
                new NetdiskBoxDriveUtils(mContext,handlerFragmentChild).getAccess_token(code);
            }
        }else {
            new NetdiskBoxDriveUtils(mContext,handlerFragmentChild).getRefreshToken();
        }


        // Each button builds a fresh NetdiskBoxDriveUtils bound to the same handler, so results
        // from every button land in the same switch and text view.
        findViewById(R.id.buttonRefreshToken).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NetdiskBoxDriveUtils(mContext,handlerFragmentChild).getRefreshToken();
            }
        });


        findViewById(R.id.buttonFileList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NetdiskBoxDriveUtils(mContext,handlerFragmentChild).getFileList("");
            }
        });


        findViewById(R.id.buttonFileUpload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads a fixed sample drawing from the app's sample folder, passing the same
                // empty first argument as the file list call.
                new NetdiskBoxDriveUtils(mContext,handlerFragmentChild).getFileUpload("",new File(ApplicationStone.getInstance().getAppSamplePath()+"/CH_GPS_Fire Pump.dwg"));
            }
        });

        findViewById(R.id.buttonFileUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The millisecond timestamp suffix gives each created folder a distinct name on
                // every click.
                new NetdiskBoxDriveUtils(mContext,handlerFragmentChild).getCreteFolder("","Folder"+System.currentTimeMillis());
            }
        });

    }
    /**
     * 显示数据加载中进度条
     */
    private void showDataLoadingProgress() {
        try {
            // The dialog is built once and reused, and later calls only show it again; it is not
            // cancelable, so its cancel button and message 0 are the ways it closes.
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
                        .setTitle("")
                        .setCancelable(false)
                        .create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDataLoadingProgress();
                    }
                });
            }
            mCustomDialogLoading.show();
        } catch (Exception e) {
            // A failure while building or showing is only printed, so the screen carries on
            // without a loading dialog.
            e.printStackTrace();
        }
    }

    /**
     * 隐藏数据加载中进度条
     */
    private void hideDataLoadingProgress() {
        try {
            // Does nothing when the dialog was never built, so message 0 can arrive before
            // showDataLoadingProgress has run.
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        appX5WebViewNetdisk = AppX5WebView.findWebViewById(this,
            R.id.appX5WebViewNetdisk);
        // Routes redirects and SSL errors through GstarWebClient, while the chrome client below
        // reports load progress.
        appX5WebViewNetdisk.setWebViewClient(new GstarWebClient());
        appX5WebViewNetdisk.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView arg0, int arg1) {
                // Only full progress counts, so message 0 is sent just when a load reports 100.
                if (100 == arg1) {
                    handlerFragmentChild.sendEmptyMessage(0);
                }
                super.onProgressChanged(arg0, arg1);
            }
        });
    }
    /**
     * WebViewClient
     */
    public class GstarWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 回调地址中带有授权码时交给handler处理，直接返回true
            LogUtils.e(TAG,"WebView地址信息＝"+url);
            // Only URLs containing REDIRECT_URI are intercepted, and only before success;
            // returning true keeps the WebView from loading the redirect target. Example: a
            // redirect URL with ?code=abc posts message 200 whose obj is abc.
            if(url.trim().contains(NetdiskBoxDriveUtils.REDIRECT_URI) && !boolLoginSuccess){
                String code = Uri.parse(url).getQueryParameter("code");
                Message message=handlerFragmentChild.obtainMessage();
                message.what=200;
                message.obj=code;
                handlerFragmentChild.sendMessage(message);
                return true;
            }else {
                view.loadUrl(url);
                return false;
            }
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            // Message 1 has no case in the handler, so this reaches only its default branch.
            handlerFragmentChild.sendEmptyMessage(1);
        }

        // 配置服务器支持ssl访问
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler,
            SslError error) {
            // The dialog title is the SslError's text; setCancelable(false) forces a button
            // choice, and both buttons call handler.cancel(), so the page with the certificate
            // error is not loaded.
            CustomDialog cd = new CustomDialog.Builder(mContext).setTitle(error.toString())
                .setPositiveButton(getResources().getString(R.string.open),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // 证书无效，停止加载页面
                            dialog.dismiss();
                            handler.cancel();
                        }

                    })
                .setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // 默认取消证书，停止加载页面
                            dialog.dismiss();
                            handler.cancel();
                        }
                    }).create();
            cd.setCancelable(false);
            cd.show();
            return;
        }
    }
}
