/*
 * Shows a read-only, scrollable page of history text passed in by the launching Intent under the
 * "HistoryMessage" extra. onCreate sets the layout and context, then initView sets up the shared
 * header with only a back button, sizes the text for tablet or phone, and fills the TextView. The
 * header back button and the system back key both go through goBackForResult, which asks
 * AppManager to finish this activity. Analytics sessions are opened in onResume and closed in
 * onPause.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 说明：获取历史
 */

public class AppHistoryActivity extends BaseActivity {

    private static final String TAG = AppHistoryActivity.class.getSimpleName();
    private Context mContext;

    private String strHistoryMessage;
    private TextView textViewHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_app_history);
        // mContext must be set before initView, which reads header strings through it.
        mContext = this;
        initView();
    }

    private void initView() {

        showBaseHeader();
        getHeaderTextViewTitle().setText(mContext.getString(R.string.cad_cmd_menus_history));
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackForResult(false);
            }
        });
        hideHeaderButtonRight(true);

        textViewHistory = (TextView) findViewById(R.id.textViewHistory);
        // Lets the TextView scroll long history by itself, without an enclosing ScrollView.
        textViewHistory.setMovementMethod(ScrollingMovementMethod.getInstance());
        // isTablet comes from BaseActivity; tablets get size 20 and phones size 16.
        if (isTablet) {
            textViewHistory.setTextSize(20.0F);
        } else {
            textViewHistory.setTextSize(16.0F);
        }

        // A missing extra yields null, which setText shows as empty text.
        strHistoryMessage = getIntent().getStringExtra("HistoryMessage");
        textViewHistory.setText(strHistoryMessage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        goBackForResult(false);
    }

    /**
     * 关闭当前页面
     */
    private void goBackForResult(boolean isNeedDo) {

        // Exceptions while finishing are printed and swallowed, so they do not escape the click or
        // back handlers.
        try {
            AppManager.getInstance().finishActivity(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
