/*
 * Shows the object snap mode settings as ten switches, one per snap mask in OCS_CMD_MASK. onCreate
 * may unlock the screen orientation, inflates the layout, and then calls initControl. initControl
 * wires the header back button and all ten switch listeners, then sets each switch from
 * InputPanelUtils.getObjectSnapMode. Toggling a switch logs an analytics event and writes that
 * single mode through InputPanelUtils.setObjectSnapMode at once, with no separate save step. Both
 * the header back button and the system back key go through backResult, which returns RESULT_OK
 * and closes the screen via AppManager.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.rensabex.InputPanelUtils;
import com.rensabex.JNIMethodCall;
import com.rensabex.cmd.OCS_CMD_MASK;
import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.widget.CustomSwitchButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 子设置界面/设置对象捕捉模式
 */
public class AppSettingChildActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate before initControl runs, because initControl reads the
     * header title string through it.
     */
    private Context mContext;
    private View viewSettingShow = null;

    /**
     * Key for a boolean intent extra; only a value of true changes the orientation request in
     * onCreate.
     */
    public static final String EXTRA_SCREEN_MODE = "extra_screen_mode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each part of the guard is checked in turn, so a missing intent, missing extras or an
        // absent key skips the block and leaves the requested orientation as it was.
        if ((getIntent() != null) && (getIntent().getExtras() != null) && getIntent().getExtras().containsKey(EXTRA_SCREEN_MODE)) {
            // Bundle.getBoolean returns false when the stored value is not a boolean, so that case
            // is treated like portrait mode.
            Boolean isLandscape = getIntent().getExtras().getBoolean(EXTRA_SCREEN_MODE);
            if (isLandscape) {
                // 不限定屏幕方向
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }

        // The layout must be inflated before initControl, since every findViewById in initControl
        // looks up views from this layout.
        setContentLayout(R.layout.activity_app_setting_child);

        mContext = this;

        initControl();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with MobclickAgent.onPause in onPause so Umeng analytics records the time spent
        // on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    /**
     * 初始化控件
     */
    private void initControl() {
        // The header is shown first so that the title and left button set below are visible.
        showBaseHeader();

        getHeaderTextViewTitle().setText(mContext.getString(R.string.setting_new_objectsnapmode));
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the header back button through the same path as the system back key, so
                // both close the screen with RESULT_OK.
                backResult();
            }
        });

        // All ten switches are looked up inside this container view rather than from the activity
        // root.
        viewSettingShow = findViewById(R.id.viewSettingShow);

        // Each of the ten blocks below has the same pattern: look up the switch, cast it, and
        // attach a listener that logs a named event and then sets or clears one snap mask.
        customSwitchButtonEndpoint = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonEndpoint);
        // 端点
        customSwitchButtonEndpoint.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                // The event is logged on every change, whether the switch is turned on or off.
                JNIMethodCall.setUmengDataAnalysis("SETTINGS_SNAP_MODE_ENDPOINT");
                // isChecked true enables the endpoint mask and false disables it; the other nine
                // masks are not touched.
                InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskEnd, isChecked);
            }
        });

        customSwitchButtonMidpoint = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonMidpoint);
        // 中点
        customSwitchButtonMidpoint.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                JNIMethodCall.setUmengDataAnalysis("SETTINGS_SNAP_MODE_MIDPOINT");
                InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskMid, isChecked);
            }
        });

        customSwitchButtonCenter = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonCenter);
        // 圆心
        customSwitchButtonCenter.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                JNIMethodCall.setUmengDataAnalysis("SETTINGS_SNAP_MODE_CENTER");
                InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskCen, isChecked);
            }
        });

        customSwitchButtonNode = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonNode);
        // 节点
        customSwitchButtonNode.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                JNIMethodCall.setUmengDataAnalysis("SETTINGS_SNAP_MODE_NODE");
                InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskNode, isChecked);
            }
        });

        customSwitchButtonQuadrant = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonQuadrant);
        // 象限点
        customSwitchButtonQuadrant.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                JNIMethodCall.setUmengDataAnalysis("SETTINGS_SNAP_MODE_QUADRANT");
                InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskQuad, isChecked);
            }
        });

        customSwitchButtonIntersection = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonIntersection);
        // 交点
        customSwitchButtonIntersection.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                JNIMethodCall.setUmengDataAnalysis("SETTINGS_SNAP_MODE_INTERSECTION");
                InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskInt, isChecked);
            }
        });

        customSwitchButtonInsertion = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonInsertion);
        // 插入点
        customSwitchButtonInsertion.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                JNIMethodCall.setUmengDataAnalysis("SETTINGS_SNAP_MODE_INSERT");
                // Unlike the other listeners, the event name here ends in INSERT rather than the
                // full switch name.
                InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskIns, isChecked);
            }
        });

        customSwitchButtonPerpendicular = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonPerpendicular);
        // 垂足
        customSwitchButtonPerpendicular.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                JNIMethodCall.setUmengDataAnalysis("SETTINGS_SNAP_MODE_PERPENDICULAR");
                InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskPerp, isChecked);
            }
        });

        customSwitchButtonTangent = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonTangent);
        // 切点
        customSwitchButtonTangent.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                JNIMethodCall.setUmengDataAnalysis("SETTINGS_SNAP_MODE_TANGENT");
                InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskTan, isChecked);
            }
        });

        customSwitchButtonNearest = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonNearest);
        // 最近点
        customSwitchButtonNearest.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isChecked) {
                JNIMethodCall.setUmengDataAnalysis("SETTINGS_SNAP_MODE_NEAREST");
                InputPanelUtils.setObjectSnapMode(OCS_CMD_MASK.kOsMaskNear, isChecked);
            }
        });

        // Initial states are applied only after all ten listeners are registered, and each switch
        // reads the mask for its own mode, so the screen opens showing the current snap settings.
        customSwitchButtonEndpoint.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskEnd));
        customSwitchButtonMidpoint.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskMid));
        customSwitchButtonCenter.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskCen));
        customSwitchButtonNode.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskNode));
        customSwitchButtonQuadrant.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskQuad));
        customSwitchButtonIntersection.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskInt));
        customSwitchButtonInsertion.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskIns));
        customSwitchButtonPerpendicular.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskPerp));
        customSwitchButtonTangent.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskTan));
        customSwitchButtonNearest.setSwitchOn(InputPanelUtils.getObjectSnapMode(OCS_CMD_MASK.kOsMaskNear));
    }

    /**
     * 相应后退键时产生的动作
     */
    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed; backResult both sets the result and finishes, so the
        // system key and the header button behave the same way.
        backResult();
    }

    /**
     * 返回结果
     */
    private void backResult() {
        // The result is set before the activity finishes so the caller receives it; it is always
        // RESULT_OK, because changes were already applied when each switch toggled.
        setResult(RESULT_OK);
        // Finishes through AppManager rather than calling finish() directly.
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * The ten switch fields stay null until initControl assigns them, so code that runs before
     * onCreate must not use them.
     */
    private CustomSwitchButton customSwitchButtonEndpoint;
    private CustomSwitchButton customSwitchButtonMidpoint;
    private CustomSwitchButton customSwitchButtonCenter;
    private CustomSwitchButton customSwitchButtonNode;
    private CustomSwitchButton customSwitchButtonQuadrant;
    private CustomSwitchButton customSwitchButtonIntersection;
    private CustomSwitchButton customSwitchButtonInsertion;
    private CustomSwitchButton customSwitchButtonPerpendicular;
    private CustomSwitchButton customSwitchButtonTangent;
    private CustomSwitchButton customSwitchButtonNearest;
}
