/*
 * Runs an authorization-code sign-in for OneDrive Business inside an embedded web view and shows
 * each result in a text view. On start it clears web view caches, shows a loading dialog, then
 * takes one of three paths: refresh stored tokens, load the authorization URL, or exchange a code
 * that arrived with an ACTION_VIEW intent. The web view client catches navigation to the redirect
 * URI, reads its code query parameter and posts it as message 200 to the shared handler, which
 * calls getAccess_token. NetdiskOneDriveBusinessUtils reports back through that same handler, and
 * message 100 finishes the activity.
 */
package com.stone.app.ui.activity;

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
import com.stone.util.NetdiskOneDriveBusinessUtils;

import java.io.File;

public class LoginOneDriveBusinessActivity extends BaseActivity {
    private static final String TAG = LoginOneDriveBusinessActivity.class.getSimpleName();
    /**
     * Sent by the chrome client when a page reaches full progress, and handled by hiding the
     * loading dialog.
     */
    private static final int MESSAGE_WEB_LOAD_COMPLETE = 0;
    private CustomDialogProgressLoading mCustomDialogLoading;
    private AppX5WebView appX5WebViewNetdisk;
    private Context mContext;
    private String strAuthCodeURL;
    /**
     * Starts as an empty string, but getQueryParameter can return null; the TextUtils.isEmpty
     * checks treat both the same.
     */
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Any exception during layout or web view setup shows a toast and closes the screen
        // instead of leaving it half built.
        try {
            setContentLayout(R.layout.activity_login_netdisk_drive);
            mContext = this;
            // Runs before initView, so the cache is cleared before any page is loaded.
            ApplicationStone.getInstance().clearWebViewCacheAll();
            initView();
        } catch (Exception e) {
            ToastUtils.showToastPublic(getString(R.string.app_webview_error));
            AppManager.getInstance().finishActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the web view callbacks after the activity is torn down, so clients in this
        // class are no longer held by the view.
        AppX5WebView.releaseAllWebViewCallback(appX5WebViewNetdisk);
    }

    @Override
    public void onBackPressed() {
        goBackForResult();
    }


    /**
     * Finishes without calling setResult, so the caller receives the default RESULT_CANCELED.
     */
    private void goBackForResult() {
        AppManager.getInstance().finishActivity(this);
    }

    private void initView() {
        showBaseHeader();
        getHeaderTextViewTitle().setText(mContext.getString(R.string.networkdisk_onedrivebusiness));
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackForResult();
            }
        });
        hideHeaderButtonRight(true);


        findViewById(R.id.viewTestBar).setVisibility(View.GONE);

        // Shown before any branch below; it is hidden only by message MESSAGE_WEB_LOAD_COMPLETE or
        // by its own cancel button.
        showDataLoadingProgress();

        // Must run before the branch below, which can call loadUrl on the web view.
        initWebView();
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                code = uri.getQueryParameter("code");
                Log.d("OneDrive" , "code received");
            }
        }
        strAuthCodeURL = NetdiskOneDriveBusinessUtils.getAuthorizationURL();
        // Stored tokens take precedence: with both an access and a refresh token saved, a code
        // from the intent is ignored.
        if (!TextUtils.isEmpty(NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessAccessToken()) && !TextUtils.isEmpty(NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessRefreshToken())) {
            new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild).getRefreshToken();
        } else if(TextUtils.isEmpty(code)){
            appX5WebViewNetdisk.loadUrl(strAuthCodeURL);
        }else {
            ((TextView)findViewById(R.id.textViewAccessToken)).setText(code);
            new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild).getAccess_token(code);
        }

        // Each button builds a new NetdiskOneDriveBusinessUtils bound to the same handler, so all
        // replies land in handleMessage.
        findViewById(R.id.buttonRefreshToken).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild).getRefreshToken();
            }
        });
        findViewById(R.id.buttonFileList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild).getFileList("");
            }
        });
        findViewById(R.id.buttonFileUpload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads a fixed sample drawing from the app sample folder, passing an empty
                // string as the first argument.
                new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild).getFileUpload("", new File(ApplicationStone.getInstance().getAppSamplePath() + "/" + "CH_GPS_Fire Pump.dwg"));
            }
        });
        findViewById(R.id.buttonFileUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates a folder named "Folder" followed by the current millisecond count, so
                // repeated taps give distinct names.
                new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild).getCreteFolder("", "Folder" + System.currentTimeMillis());
            }
        });
    }

    private void showDataLoadingProgress() {
        try {
            // The dialog is built once and reused; it is not cancelable by back or outside touch,
            // only by its cancel button.
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDataLoadingProgress();
                    }
                });
            }
            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWebView() {
        appX5WebViewNetdisk = AppX5WebView.findWebViewById(this, R.id.appX5WebViewNetdisk);
        appX5WebViewNetdisk.setWebViewClient(new GstarWebClient());
        appX5WebViewNetdisk.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webview, int progress) {
                // Can fire for every page that finishes, including pages after redirects; hiding
                // an already hidden dialog only calls dismiss again.
                if (100 == progress) {
                    handlerFragmentChild.sendEmptyMessage(MESSAGE_WEB_LOAD_COMPLETE);
                }
                super.onProgressChanged(webview, progress);
            }
        });
    }

    /**
     * Created on the main thread with no looper argument, so it binds to the main looper and may
     * touch views directly.
     */
    private Handler handlerFragmentChild = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WEB_LOAD_COMPLETE:
                    hideDataLoadingProgress();
                    break;

                // Carries the code taken from the redirect URL; a null code is skipped, so no
                // token request is made.
                case 200:
                    try {
                        if (msg.obj != null) {
                            code = msg.obj.toString();
                            ((TextView)findViewById(R.id.textViewAccessToken)).setText(code);
                            new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild).getAccess_token(code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The only reply that closes the screen, after its text is shown.
                case 100:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    goBackForResult();
                    break;
                // These replies, and the 400 to 408 group below, only write msg.obj into the text
                // view and keep the screen open.
                case 110:
                case 120:
                case 130:
                case 140:
                case 150:
                case 160:
                case 170:
                case 180:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;

                case 400:
                case 401:
                case 402:
                case 403:
                case 404:
                case 405:
                case 406:
                case 407:
                case 408:
                    ((TextView)findViewById(R.id.textViewAccessToken)).setText(msg.obj.toString());
                    break;
            }
        }
    };

    public class GstarWebClient extends WebViewClient {

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.e(TAG, "WebView地址信息＝" + url);
            // Matches by substring on the trimmed URL; returning true stops the web view from
            // loading the redirect page itself.
            if (url.trim().contains(NetdiskOneDriveBusinessUtils.REDIRECT_URI)) {
                Uri uri = Uri.parse(url);
                String strCode = uri.getQueryParameter("code");
                Message msg = handlerFragmentChild.obtainMessage();
                msg.what = 200;
                msg.obj = strCode;
                handlerFragmentChild.sendMessage(msg);
                return true;
            }
            view.loadUrl(url);
            return false;
        }

        public void onPageFinished(WebView view, String url) {
            handlerFragmentChild.sendEmptyMessage(1);
        }

        /**
         * The dialog cannot be dismissed by back or outside touch, and both of its buttons call
         * handler.cancel, so a page with a certificate error is never loaded.
         */
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            CustomDialog dialog = new CustomDialog.Builder(mContext).setTitle(error.toString()).setPositiveButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    handler.cancel();
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    handler.cancel();
                }
            }).create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
