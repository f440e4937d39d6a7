/*
 * Help menu screen with two entries. Local help opens AppHelpActivity with a URL from a string
 * resource, and the video tutorial opens WebViewActivity with a URL from the stored app
 * parameters. Each tap logs an analytics event before starting its screen, and resume and pause
 * are reported to the analytics agent. Back and the left header button both close the activity
 * through AppManager.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rensabex.JNIMethodCall;
import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class AppHelpHomeActivity extends BaseActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_app_help_home);
        mContext = this;
        initView();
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

        findViewById(R.id.buttonHelp_Local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_HELP");
                Intent mIntent = new Intent(mContext, AppHelpActivity.class);
                // AppHelpActivity reads this extra as its first page and as the stop point for
                // back navigation.
                mIntent.putExtra("htmlpath", AppHelpHomeActivity.this.getResources().getString(R.string.CAD_Help_Help));
                startActivity(mIntent);
            }
        });

        findViewById(R.id.buttonHelp_Video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JNIMethodCall.setUmengDataAnalysis("MAIN_VIDEO_TUTORIAL");
                Intent mIntent = new Intent(mContext, WebViewActivity.class);
                mIntent.putExtra("title", getString(R.string.menu_left_help_video));
                mIntent.putExtra("url", AppSharedPreferences.getInstance().getAppParams().getHelpVideoUrl());
                // If a WebViewActivity is already in this task, the activities above it are closed
                // rather than a second copy being stacked on top.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported in pairs with onPause so the analytics agent can time this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        goBackForResult(false);
    }

    /**
     * bBackFore is never read; any exception from finishing is only logged.
     */
    private void goBackForResult(boolean bBackFore) {
        try {
            AppManager.getInstance().finishActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
