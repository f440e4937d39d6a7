/*
 * Drives a OneDrive sign-in screen: it shows a loading dialog, then either refreshes saved tokens,
 * loads the authorization page in an embedded X5 web view, or exchanges an authorization code that
 * arrived through a VIEW intent. When the web view is sent to the redirect address, the client
 * pulls the code from the query and posts it as message 200 to handlerFragmentChild. That handler
 * exchanges the code, shows each reply in textViewAccessToken, and closes the screen on message
 * 100. Every NetdiskOneDriveUtils request gets the same handler, so all replies come back through
 * the main-thread message queue.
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
import com.stone.util.NetdiskOneDriveUtils;

import java.io.File;

public class LoginOneDriveActivity extends BaseActivity {

    private static final String TAG = "LoginOneDriveActivity";
    private Context mContext;
    private AppX5WebView appX5WebViewNetdisk;
    /**
     * Current authorization code; starts empty, can become null when a URI has no "code"
     * parameter, and is replaced by message 200.
     */
    private String code = "";
    /**
     * Authorization page address, read once in initView and loaded only when no tokens are stored
     * and no code was received.
     */
    private String strAuthCodeURL;

    /**
     * Created lazily on first show and reused afterwards, so repeated shows never stack dialogs.
     */
    private CustomDialogProgressLoading mCustomDialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Any exception during layout, cache clearing or view setup shows a toast and finishes the
        // activity instead of leaving a half-built screen.
        try {
            setContentLayout(R.layout.activity_login_netdisk_drive);
            mContext = this;
            //清除App的所有X5WebView缓存
            ApplicationStone.getInstance().clearWebViewCacheAll();
            initView();
        } catch (Exception e) {
            ToastUtils.showToastPublic(this.getString(R.string.app_webview_error));
            AppManager.getInstance().finishActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the web view's callbacks are detached once the activity is
        // gone.
        AppX5WebView.releaseAllWebViewCallback(appX5WebViewNetdisk);
    }

    @Override
    public void onBackPressed() {
        goBackForResult();
    }

    /**
     * Finishes through AppManager without setting a result, so callers get no data back from this
     * screen.
     */
    private void goBackForResult(){
        AppManager.getInstance().finishActivity(this);
    }

    private void initView() {
        showBaseHeader();
        getHeaderTextViewTitle().setText(mContext.getString(R.string.networkdisk_onedrive));
        // 后退按钮
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackForResult();
            }
        });
        hideHeaderButtonRight(true);

        //测试用
        findViewById(R.id.viewTestBar).setVisibility(View.GONE);

        // The dialog is shown before the web view exists; it is closed by message 0 once the page
        // reports 100% progress.
        showDataLoadingProgress();
        initWebView();
        Intent intent = getIntent();
        // Handles the case where the app was opened by a VIEW intent, such as a redirect link
        // carrying the authorization code.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                // getQueryParameter yields null when the parameter is absent; the
                // TextUtils.isEmpty check below treats null and "" the same.
                code = uri.getQueryParameter("code");
                Log.d("OneDrive", "code received");
            }
        }

        strAuthCodeURL = NetdiskOneDriveUtils.getAuthorizationURL();
        // Picks one of three paths: both tokens stored means refresh; otherwise an empty code
        // means show the sign-in page; otherwise exchange the code. For example, with no stored
        // tokens and a URI "...?code=abc", code is "abc" and the last branch runs.
        if(!TextUtils.isEmpty(NetdiskOneDriveUtils.getNetdiskOneDriveAccessToken()) && !TextUtils.isEmpty(NetdiskOneDriveUtils.getNetdiskOneDriveRefreshToken())){
            //刷新token
            new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getRefreshToken();
        }else if(TextUtils.isEmpty(code)){
            //加载页面
            appX5WebViewNetdisk.loadUrl(strAuthCodeURL);
        }else {
            //获取token
            ((TextView)findViewById(R.id.textViewAccessToken)).setText(code);
            // Shows the raw code first, then requests tokens; the reply arrives later as a
            // numbered message.
            new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getAccess_token(code);
        }

        //刷新token
        findViewById(R.id.buttonRefreshToken).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The following buttons live in the test bar hidden above, so they only fire if
                // that bar is shown again.
                new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getRefreshToken();
            }
        });
        //获取文件列表
        findViewById(R.id.buttonFileList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes an empty string as the parent argument to list files.
                new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileList("");
            }
        });
        //文件上传
        findViewById(R.id.buttonFileUpload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uploads a fixed sample drawing from the app's sample folder; the name contains a
                // space and is joined with "/".
                new NetdiskOneDriveUtils(mContext, handlerFragmentChild).
                        getFileUpload("", new File(ApplicationStone.getInstance().getAppSamplePath()+"/CH_GPS_Fire Pump.dwg"));
            }
        });
        //创建文件夹
        findViewById(R.id.buttonFileUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the current time in milliseconds so each tap asks for a folder with a
                // different name.
                new NetdiskOneDriveUtils(mContext, handlerFragmentChild).
                        getCreteFolder("", "Folder"+System.currentTimeMillis());
            }
        });
    }


    /**
     * @Title: showDataLoadingProgress
     * @Description: 显示加载进度
     */
    private void showDataLoadingProgress() {
        try {
            // Built not cancelable, so the dialog's own cancel button is the only way to dismiss
            // it by hand.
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
            // Errors while building or showing the dialog are only printed, so setup goes on
            // without a visible loader.
            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * @Title: hideDataLoadingProgress
     * @Description: 关闭加载进度
     */
    private void hideDataLoadingProgress() {
        try {
            // The null check covers calls made before the dialog was ever created or when creating
            // it failed.
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The client and chrome client must be set before initView loads any URL, otherwise
        // redirects and progress would not be caught.
        appX5WebViewNetdisk = AppX5WebView.findWebViewById(this, R.id.appX5WebViewNetdisk);
        appX5WebViewNetdisk.setWebViewClient(new GstarWebClient());
        appX5WebViewNetdisk.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only full progress signals the handler; earlier values keep the loader visible.
                if (100 == newProgress) {
                    handlerFragmentChild.sendEmptyMessage(0);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    // 子类回调
    private Handler handlerFragmentChild = new Handler() {

        // Every reply is routed by msg.what; cases other than 0 and 200 expect a non-null msg.obj
        // and show its text in textViewAccessToken, and values with no case do nothing.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    hideDataLoadingProgress();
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
                // Code 100 is the only reply that also closes the screen after showing its text.
                case 100:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    goBackForResult();
                    break;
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

                // Posted by GstarWebClient when the redirect address is reached; it stores the
                // code and starts the token exchange.
                case 200:
                    try {
                        // A redirect without a code parameter gives a null obj, which skips the
                        // exchange entirely.
                        if (msg.obj != null) {
                            code = msg.obj.toString();
                            ((TextView)findViewById(R.id.textViewAccessToken)).setText(code);
                            new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getAccess_token(code);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    };

    /**
     * Watches navigation inside the web view and turns the redirect into a handler message instead
     * of loading it.
     */
    public class GstarWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.e(TAG, "WebView地址信息＝" + url);

            // A substring match, so any URL containing the redirect address, query included,
            // counts as the redirect. For "REDIRECT_URI?code=xyz" the message carries "xyz".
            if (url.trim().contains(NetdiskOneDriveUtils.REDIRECT_URI)) {
                Uri uri = Uri.parse(url);
                String code = uri.getQueryParameter("code");
                Message msg = handlerFragmentChild.obtainMessage();
                msg.what = 200;
                msg.obj = code;
                handlerFragmentChild.sendMessage(msg);
                // Returning true stops the web view from loading the redirect page itself.
                return true;// 已处理不加载浏览器
            } else {
                view.loadUrl(url);
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Posts message 1, which has no case in the handler, so page completion changes
            // nothing on screen.
            handlerFragmentChild.sendEmptyMessage(1);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The SSL error text is shown as the dialog title; both buttons dismiss the dialog and
            // call handler.cancel, so the page load is abandoned either way.
            CustomDialog dialog = new CustomDialog.Builder(mContext).setTitle(error.toString())
                    .setPositiveButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handler.cancel();
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handler.cancel();
                        }
                    }).create();
            // Not cancelable, so the user has to pick a button and the SslErrorHandler is always
            // answered.
            dialog.setCancelable(false);
            dialog.show();

        }

    }
}
