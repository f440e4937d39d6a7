/*
 * Shows a help page in an embedded web view, loading the URL passed as the htmlpath extra. A tel:
 * link starts a phone call, falling back to the dialer when the call permission is missing. A
 * certificate error shows a dialog, and either button cancels the load. Back walks web history
 * until the view is on the starting URL again, then closes the activity through AppManager.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.AppX5WebView;
import com.stone.app.ui.view.CustomDialog;
import com.stone.tools.ToastUtils;

public class AppHelpActivity extends BaseActivity {

    private Context mContext;
    private AppX5WebView appX5WebViewHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentLayout(R.layout.activity_app_help);
            mContext = this;
            initView();
        } catch (Exception e) {
            ToastUtils.showToastPublic(getString(R.string.app_webview_error));
            AppManager.getInstance().finishActivity(this);
        }
    }

    private void initView() {
        showBaseHeader();
        getHeaderTextViewTitle().setText(mContext.getString(R.string.menu_left_help));
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackForResult(false);
            }
        });
        hideHeaderButtonRight(true);

        // strURL is both the first page and the stop point for goBack; if the extra is missing, it
        // stays null.
        strURL = getIntent().getStringExtra("htmlpath");
        appX5WebViewHelp = AppX5WebView.findWebViewById(this, R.id.appX5WebViewHelp);
        appX5WebViewHelp.loadUrl(strURL);
        appX5WebViewHelp.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load every URL itself; a tel: link also starts
                // a call. ACTION_CALL needs the call permission, and the SecurityException thrown
                // without it leads to ACTION_DIAL, which only opens the dialer.
                if (url.trim().startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (SecurityException e) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    }
                    return false;
                } else {
                    return false;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Both buttons cancel, so a page with a certificate error is never shown; the
                // dialog only reports the error and cannot be dismissed any other way.
                CustomDialog alertDialog = new CustomDialog.Builder(mContext)
                        .setTitle(error.toString())
                        .setPositiveButton(AppHelpActivity.this.getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                handler.cancel();
                            }
                        })
                        .setNegativeButton(AppHelpActivity.this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                handler.cancel();
                            }
                        }).create();
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppX5WebView.releaseAllWebViewCallback(appX5WebViewHelp);
    }

    private String strURL;

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Example: help opens at X and the user follows links to Y. Back returns to X, and the next
     * back sees the view on strURL and closes. With no history, back closes at once.
     */
    private void goBack() {
        if (appX5WebViewHelp.canGoBack()) {
            if (strURL.equalsIgnoreCase(appX5WebViewHelp.getUrl())) {
                goBackForResult(false);
            } else {
                appX5WebViewHelp.goBack();
            }
        } else {
            goBackForResult(false);
        }
    }

    /**
     * bBackFore is never read; every path finishes through AppManager, and any exception is only
     * logged.
     */
    private void goBackForResult(boolean bBackFore) {
        try {
            AppManager.getInstance().finishActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
