/*
 * Builds a settings screen whose switches, radio groups and pickers read current values from
 * ApplicationStone, InputPanelUtils and AppSharedPreferences, write each change straight back, and
 * log each change as an analytics event key. onCreate reads two optional extras and sets the
 * layout. It then calls initControl, which finds the views and attaches listeners, before
 * loadSettingData fills those views with stored values. Magnifier size and position share one
 * popup whose selected index is stored and shown as a label from the AppConstants lists. Picking a
 * different server in the hidden debug section wipes cached server data and login information,
 * then asks for the server list again.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rensabex.InputPanelUtils;
import com.rensabex.JNIMethodCall;
import com.kantu.jyss.R;
import com.stone.app.AppConstants;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.PopupWindowsSelectPublicSetting;
import com.stone.app.ui.widget.CustomSwitchButton;
import com.stone.tools.EventBusUtils;
import com.stone.tools.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Setting page
 *
 */
public class AppSettingActivity extends BaseActivity {

    /**
     * Extra key for a boolean flag; when true the screen drops any fixed orientation, and the flag
     * is forwarded to AppSettingChildActivity.
     */
    public static final String EXTRA_SCREEN_MODE = "extra_screen_mode";
    /**
     * Stays false when the intent lacks the extra, so the requested orientation is left untouched.
     */
    public boolean boolSettingMode = false;
    public static final String EXTRA_OPEN_MODE = "extra_open_mode";
    /**
     * Holds the open-mode extra and keeps 1 when the intent carries no such key.
     */
    public int intCurrentOpenModeValue = 1;
    /**
     * Counts taps on viewSpace toward revealing the debug section; it goes back to 0 each time it
     * reaches 5.
     */
    private int intDebugCount = 0;

    private CustomSwitchButton customSwitchButtonFontsLost;
    private CustomSwitchButton customSwitchButtonKeepScreenOn;
    private TextView textViewZoomSizeNow;
    private TextView textViewZoomPositionNow;
    /**
     * Root of the settings layout; every row and switch is looked up under it, so it must be
     * assigned before any other lookup in initControl.
     */
    private View viewSettingShow = null;

    private CustomSwitchButton customSwitchButtonObjectSnap;
    private CustomSwitchButton customSwitchButtonObjectSnapTracking;

    /**
     * Assigned in onCreate before initControl, because the listeners and loadSettingData use it
     * for strings, lists and intents.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each level is checked in turn, so an intent with no extras or no matching key leaves the
        // field defaults in place.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey(EXTRA_SCREEN_MODE)) {
                    boolSettingMode = getIntent().getExtras().getBoolean(EXTRA_SCREEN_MODE);
                }
            }
        }

        // Set the current interface to open the current mode
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey(EXTRA_OPEN_MODE)) {
                    intCurrentOpenModeValue = getIntent().getExtras().getInt(EXTRA_OPEN_MODE);
                }
            }
        }

        if (boolSettingMode) {// let the system choose the orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // The layout must be set before initControl, which finds every view by id.
        setContentLayout(R.layout.activity_app_setting);

        mContext = this;

        // Listeners are attached before loadSettingData sets the initial values. RadioGroup.check
        // therefore fires the radio listeners once with the stored values, and the server
        // listener's equality check stops that from resetting anything.
        initControl();
        loadSettingData();

        // Logs that the settings screen was opened.
        JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so the analytics library sees this page's session
        // start and end.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Initialize control
     */
    private void initControl() {
        showBaseHeader();
        getHeaderTextViewTitle().setText(mContext.getString(R.string.menu_left_setting));
        // Set whether the picture is displayed on the upper left of the interface
        hideHeaderButtonLeft(false);
        // The header back button takes the same path as the system back key, so the caller gets
        // RESULT_OK either way.
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backResult();
            }
        });

        viewSettingShow = findViewById(R.id.viewSettingShow);

        radioGroupBackgroundColor = (RadioGroup) viewSettingShow.findViewById(R.id.radioGroupBackgroundColor);
        radioGroupBackgroundColor
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each checked button id maps to the stored color code 0, 1 or 2.
                        // loadSettingData relies on the same order, using that code as the child
                        // index in this group.
                        switch (checkedId) {
                            case R.id.radioButtonBgColor0:// Background black
                                JNIMethodCall.setUmengDataAnalysis("SETTINGS_BACKGROUNDCOLOR_BLACK");
                                ApplicationStone.getInstance().setBackgroundColor(0);
                                break;
                            case R.id.radioButtonBgColor1:// Background white
                                JNIMethodCall.setUmengDataAnalysis("SETTINGS_BACKGROUNDCOLOR_WITHE");
                                ApplicationStone.getInstance().setBackgroundColor(1);
                                break;
                            case R.id.radioButtonBgColor2:// Background yellow
                                JNIMethodCall.setUmengDataAnalysis("SETTINGS_BACKGROUNDCOLOR_LIGHT_YELLOW");
                                ApplicationStone.getInstance().setBackgroundColor(2);
                                break;
                            default:
                                break;
                        }
                    }
                });

        // Font loss prompt
        customSwitchButtonFontsLost = (CustomSwitchButton) viewSettingShow
                .findViewById(R.id.customSwitchButtonFontsLost);
        customSwitchButtonFontsLost.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isOn) {
                JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS_TIPSOFMISSINGFONTS");
                // On stores 1 and off stores 0; loadSettingData treats any non-zero value as on.
                if (isOn) {
                    ApplicationStone.getInstance().setFontsShow(1);
                } else {
                    ApplicationStone.getInstance().setFontsShow(0);
                }
            }
        });

        viewSettingShow.findViewById(R.id.viewFontsManage).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS_FONTS");
                        Intent intent = new Intent(mContext, FontsManageActivity.class);
                        // The font manager is opened at the app fonts path, passed under the key
                        // "File_search_root".
                        intent.putExtra("File_search_root", ApplicationStone.getInstance().getAppFontsPath());
                        startActivity(intent);
                    }
                }
        );

        // simulate mouse
        customSwitchButtonSimulationMouse = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonSimulationMouse);
        customSwitchButtonSimulationMouse.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(View view, boolean isOn) {
                // The new state is stored through InputPanelUtils first; only the event key logged
                // afterwards depends on isOn.
                InputPanelUtils.setSimulationMouse(isOn);
                if (isOn) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_SIMULATEDMOUSE_ON");
                } else {
                    JNIMethodCall.setUmengDataAnalysis("CALL_SIMULATEDMOUSE_OFF");
                }
            }
        });

        viewSettingShow.findViewById(R.id.viewZoomSize).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current label goes in as the last argument. The list from
                        // AppConstants is the same one used later to turn the chosen index back
                        // into a label.
                        showPopupWindowsSelectPublicSetting(v,
                                mContext.getString(R.string.setting_zoomsize),
                                AppConstants.getZoomSizeData(mContext),
                                strSelectZoomSize);
                    }
                }
        );

        textViewZoomSizeNow = (TextView) viewSettingShow.findViewById(R.id.textViewZoomSizeNow);

        viewSettingShow.findViewById(R.id.viewZoomPosition).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWindowsSelectPublicSetting(v,
                                mContext.getString(R.string.setting_zoomposition),
                                AppConstants.getZoomPositionData(mContext),
                                strSelectZoomPosition);
                    }
                }
        );

        textViewZoomPositionNow = (TextView) viewSettingShow.findViewById(R.id.textViewZoomPositionNow);

        // ObjectSnap
        customSwitchButtonObjectSnap = (CustomSwitchButton) viewSettingShow
                .findViewById(R.id.customSwitchButtonObjectSnap);
        customSwitchButtonObjectSnap
                .setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
                    @Override
                    public void onSwitchChanged(View view, boolean isOn) {
                        if (isOn) {
                            JNIMethodCall.setUmengDataAnalysis("SETTINGS_OBJECT_SNAP_ON");
                        } else {
                            JNIMethodCall.setUmengDataAnalysis("SETTINGS_OBJECT_SNAP_OFF");
                        }
                        // setObjectSnap has to run before setSnapModeStatus, because that method
                        // reads the value back from InputPanelUtils instead of using isOn.
                        InputPanelUtils.setObjectSnap(isOn);
                        setSnapModeStatus();
                    }
                });

        viewSettingShow.findViewById(R.id.viewObjectSnapMode).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Snap-mode details open in a child screen, and the orientation flag is
                        // passed on so that screen follows the same rule.
                        Intent intent = new Intent(mContext, AppSettingChildActivity.class);
                        intent.putExtra(EXTRA_SCREEN_MODE, boolSettingMode);
                        startActivity(intent);
                    }
                }
        );

        // ObjectSnap Tracking
        customSwitchButtonObjectSnapTracking = (CustomSwitchButton) viewSettingShow
                .findViewById(R.id.customSwitchButtonObjectSnapTracking);
        customSwitchButtonObjectSnapTracking
                .setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
                    @Override
                    public void onSwitchChanged(View view, boolean isOn) {
                        if (isOn) {
                            JNIMethodCall.setUmengDataAnalysis("SETTINGS_SNAP_TRACK_ON");
                        } else {
                            JNIMethodCall.setUmengDataAnalysis("SETTINGS_SNAP_TRACK_OFF");
                        }
                        InputPanelUtils.setObjectSnapTracking(isOn);
                    }
                });

        // Polar axis tracking
        customSwitchButtonPolarAxisTracking = (CustomSwitchButton) viewSettingShow
                .findViewById(R.id.customSwitchButtonPolarAxisTracking);
        customSwitchButtonPolarAxisTracking
                .setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
                    @Override
                    public void onSwitchChanged(View view, boolean isOn) {
                        if (isOn) {
                            JNIMethodCall.setUmengDataAnalysis("SETTINGS_POLAR_TRACK_ON");
                        } else {
                            JNIMethodCall.setUmengDataAnalysis("SETTINGS_POLAR_TRACK_OFF");
                        }
                        InputPanelUtils.setPolarAxisTracking(isOn);
                    }
                });

        // Maintain the screen
        customSwitchButtonKeepScreenOn = (CustomSwitchButton) viewSettingShow
                .findViewById(R.id.customSwitchButtonKeepScreenOn);
        customSwitchButtonKeepScreenOn
                .setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
                    @Override
                    public void onSwitchChanged(View view, boolean isOn) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_CMD_SETTINGS_SCREENALWAYSON");
                        if (isOn) {
                            // The same 1/0 encoding as the fonts switch; loadSettingData reads any
                            // non-zero value as on.
                            ApplicationStone.getInstance().setKeepScreenOn(1);
                        } else {
                            ApplicationStone.getInstance().setKeepScreenOn(0);
                        }
                    }
                });

        radioGroupServer = (RadioGroup) viewSettingShow.findViewById(R.id.radioGroupServer);
        radioGroupServer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Starts at -1, so an unmatched id yields -1. The four buttons map in order to 0
                // through 3, the same number loadSettingData uses as the child position.
                int appServerDebug = -1;
                switch (checkedId) {
                    case R.id.radioButtonServer0:
                        appServerDebug = 0;
                        break;
                    case R.id.radioButtonServer1:
                        appServerDebug = 1;
                        break;
                    case R.id.radioButtonServer2:
                        appServerDebug = 2;
                        break;
                    case R.id.radioButtonServer3:
                        appServerDebug = 3;
                        break;
                    default:
                        appServerDebug = -1;
                        break;
                }

                // Only an actual change resets state. Re-checking the stored value, as
                // loadSettingData does on open, leaves the caches and login untouched.
                if (appServerDebug != AppSharedPreferences.getInstance().getAppServerDebug()) {
                    AppSharedPreferences.getInstance().setAppServerDebug(appServerDebug);

                    // Preferences are emptied, and the cached address is cleared
                    ApplicationStone.getInstance().setActivityMessage(null);
                    AppSharedPreferences.getInstance().setAdServer(null);
                    AppSharedPreferences.getInstance().setAdSetting(null);
                    AppSharedPreferences.getInstance().setServerAuthPathList(null);
                    AppSharedPreferences.getInstance().setServerList(null);
                    AppSharedPreferences.getInstance().setServerListDefault(null);
                    AppSharedPreferences.getInstance().setServerLink(null);
                    AppSharedPreferences.getInstance().setAppFunctionPoint(null);

                    // Clear login information
                    clearLoginInfo();

                    // After the caches and login are cleared, the server list is requested again
                    // with an empty argument.
                    startTaskAuthServerList("");

                    // Sends event code 2237183 with payload "0" to EventBus subscribers once the
                    // reset is done.
                    EventBusUtils.sendEvent(new EventBusData<String>(
                            2237183, "0"));
                }

            }
        });

        viewSettingShow.findViewById(R.id.viewSpace).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: the fifth tap raises the count to 5, shows viewDebug and resets
                        // the count to 0, so five more taps are needed before it fires again.
                        intDebugCount++;
                        if (intDebugCount >= 5) {
                            intDebugCount = 0;
                            viewSettingShow.findViewById(R.id.viewDebug).setVisibility(View.VISIBLE);
                        }
                    }
                }
        );

        // The debug section starts visible whenever a non-zero server choice is stored, so that
        // choice stays reachable without the tap sequence.
        if (AppSharedPreferences.getInstance().getAppServerDebug() != 0) {
            viewSettingShow.findViewById(R.id.viewDebug).setVisibility(View.VISIBLE);
        } else {
            viewSettingShow.findViewById(R.id.viewDebug).setVisibility(View.GONE);
        }

    }

    /**
     * Routes the system back key through backResult instead of the default finish, so a result is
     * always set.
     */
    @Override
    public void onBackPressed() {
        // 按照正常的流程关闭界面
        backResult();
    }

    /**
     * Sets RESULT_OK before finishing, and finishes through AppManager rather than calling finish
     * directly.
     */
    private void backResult() {
        setResult(RESULT_OK);
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * These views are assigned in initControl and must be non-null before loadSettingData runs.
     */
    private RadioGroup radioGroupBackgroundColor;
    private RadioGroup radioGroupServer;
    private CustomSwitchButton customSwitchButtonSimulationMouse;
    private CustomSwitchButton customSwitchButtonPolarAxisTracking;

    private void loadSettingData() {
        // Display background color
        int backgroundColor = ApplicationStone.getInstance().getBackgroundColor();
        // The stored color code is used as a child index; for example, 2 selects the third child.
        // The code must be a valid index, because getChildAt returns null outside the range.
        radioGroupBackgroundColor.check(radioGroupBackgroundColor.getChildAt(backgroundColor).getId());

        // Font loss prompt
        int fontsShow = ApplicationStone.getInstance().getFontsShow();
        customSwitchButtonFontsLost.setSwitchOn(fontsShow != 0);

        // simulate mouse
        customSwitchButtonSimulationMouse.setSwitchOn(InputPanelUtils.getSimulationMouse());

        // Zoom window
        int magnifierSize = ApplicationStone.getInstance().getMagnifierSize();
        // The stored size is an index into the zoom-size list; for example, 1 picks the second
        // label. It is also kept in strSelectZoomSize for the popup.
        strSelectZoomSize = AppConstants.getZoomSizeData(mContext).get(magnifierSize);
        textViewZoomSizeNow.setText(strSelectZoomSize);

        // IME loupe position
        int magnifierPosition = ApplicationStone.getInstance().getMagnifierPosition();
        // Example: a stored 4 becomes index 2 and shows the third label, while a stored 0 or 1 is
        // used unchanged.
        if (magnifierPosition > 1) {// Stored values above 1 map to the follow entry
            magnifierPosition = 2;
        }
        strSelectZoomPosition = AppConstants.getZoomPositionData(mContext).get(magnifierPosition);
        textViewZoomPositionNow.setText(strSelectZoomPosition);

        // ObjectSnap
        customSwitchButtonObjectSnap.setSwitchOn(InputPanelUtils.getObjectSnap());
        // ObjectSnap Tracking
        customSwitchButtonObjectSnapTracking.setSwitchOn(InputPanelUtils.getObjectSnapTracking());
        // Polar Axis tracking
        customSwitchButtonPolarAxisTracking.setSwitchOn(InputPanelUtils.getPolarAxisTracking());
        // Maintain the screen
        int keepScreenOn = ApplicationStone.getInstance().getKeepScreenOn();
        customSwitchButtonKeepScreenOn.setSwitchOn(keepScreenOn != 0);

        // Snap mode state
        setSnapModeStatus();

        // Server type
        int appServerDebug = AppSharedPreferences.getInstance().getAppServerDebug();
        // The stored server value is used as the child position, so it must be 0 to 3 for
        // getChildAt to return a button.
        radioGroupServer.check(radioGroupServer.getChildAt(appServerDebug).getId());
    }

    /**
     * Enables the snap-mode rows and the tracking switch only while object snap is on, and sets
     * the two rows to alpha 1 or 0.4 to match. It reads the value from InputPanelUtils, so it
     * works both on load and after a toggle.
     */
    private void setSnapModeStatus() {
        boolean objectSnap = InputPanelUtils.getObjectSnap();
        ViewUtils.setViewEnabled(viewSettingShow.findViewById(R.id.viewObjectSnapMode), objectSnap);
        ViewUtils.setViewEnabled(viewSettingShow.findViewById(R.id.viewObjectSnapModeTracking), objectSnap);
        ViewUtils.setViewEnabled(customSwitchButtonObjectSnapTracking, objectSnap);
        if (objectSnap) {
            ViewUtils.setViewAlpha(viewSettingShow.findViewById(R.id.viewObjectSnapMode), 1);
            ViewUtils.setViewAlpha(viewSettingShow.findViewById(R.id.viewObjectSnapModeTracking), 1);
        } else {
            ViewUtils.setViewAlpha(viewSettingShow.findViewById(R.id.viewObjectSnapMode), 0.4f);
            ViewUtils.setViewAlpha(viewSettingShow.findViewById(R.id.viewObjectSnapModeTracking), 0.4f);
        }
    }

    /**
     * These hold the current labels, refreshed by loadSettingData and by popup selections, and are
     * passed to the popup as the current choice.
     */
    private String strSelectZoomSize = "";
    private String strSelectZoomPosition = "";
    /**
     * A new popup replaces this reference on each call; only the latest instance is kept.
     */
    private PopupWindowsSelectPublicSetting mPopupWindowsSelectPublicSetting;

    /**
     * Popup: select a value for a setting
     */
    private void showPopupWindowsSelectPublicSetting(View v, String strSettingType,
                                                     List<String> listTitleData,
                                                     String title) {
        // Builds the popup anchored at the tapped row, with the setting title, the option list and
        // the current label.
        mPopupWindowsSelectPublicSetting = new PopupWindowsSelectPublicSetting(
                mContext, v,
                strSettingType,
                listTitleData,
                title
        );
        mPopupWindowsSelectPublicSetting.setPopupItemClick(new PopupWindowsSelectPublicSetting.PopupItemClickInterface() {
            @Override
            public void onPopupItemClick(View parent, int firstVisibleItem) {
                // Branches on the id of the view handed to the callback. Only viewZoomSize and
                // viewZoomPosition are handled, and any other id is ignored; firstVisibleItem is
                // treated as the chosen index.
                switch (parent.getId()) {
                    case R.id.viewZoomSize:
                        // The index is stored as-is, so loadSettingData can use it directly as a
                        // list index. Only indexes 0 to 2 log an event.
                        ApplicationStone.getInstance().setMagnifierSize(firstVisibleItem);
                        strSelectZoomSize = AppConstants.getZoomSizeData(mContext).get(firstVisibleItem);
                        textViewZoomSizeNow.setText(strSelectZoomSize);
                        switch (firstVisibleItem) {
                            case 0:
                                JNIMethodCall.setUmengDataAnalysis("SETTINGS_MAGNIFIER_SIZE_SMALL");
                                break;
                            case 1:
                                JNIMethodCall.setUmengDataAnalysis("SETTINGS_MAGNIFIER_SIZE_MIDDLE");
                                break;
                            case 2:
                                JNIMethodCall.setUmengDataAnalysis("SETTINGS_MAGNIFIER_SIZE_LARGE");
                                break;
                        }
                        break;
                    case R.id.viewZoomPosition:
                        // Example: index 2 stores 4, and loadSettingData maps 4 back to index 2;
                        // indexes 0 and 1 are stored unchanged.
                        if (firstVisibleItem > 1) {// The follow entry is stored as 4
                            ApplicationStone.getInstance().setMagnifierPosition(4);
                        } else {
                            ApplicationStone.getInstance().setMagnifierPosition(firstVisibleItem);
                        }

                        // The label is taken with the raw index, not the stored value, so choosing
                        // index 2 shows the third entry even though 4 was saved.
                        strSelectZoomPosition = AppConstants.getZoomPositionData(mContext).get(firstVisibleItem);
                        textViewZoomPositionNow.setText(strSelectZoomPosition);
                        switch (firstVisibleItem) {
                            case 0:
                                JNIMethodCall.setUmengDataAnalysis("SETTINGS_MAGNIFIER_POSITION_LEFT");
                                break;
                            case 1:
                                JNIMethodCall.setUmengDataAnalysis("SETTINGS_MAGNIFIER_POSITION_RIGHT");
                                break;
                            case 2:
                                JNIMethodCall.setUmengDataAnalysis("SETTINGS_MAGNIFIER_POSITION_FOLLOW");
                                break;
                        }
                        break;
                }
            }
        });
        // The click listener is attached before show, so a selection made in the open popup always
        // reaches it.
        mPopupWindowsSelectPublicSetting.show();
    }

}
