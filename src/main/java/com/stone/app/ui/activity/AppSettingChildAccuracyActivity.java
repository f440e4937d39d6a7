/*
 * Shows and edits the drawing's unit and precision settings through InputPanelUtils, which reads
 * and writes each one under a system variable name such as "LUNITS" or "AUPREC". The settings
 * covered are length units and precision, angle units and precision, base angle, angle direction
 * and insertion units. initControl fills each row's label from the stored value and wires the row
 * to a bottom popup list. The popup's item callback writes the chosen index, refreshes the labels
 * that depend on it and reruns getDemoDataShow, so the sample values show the new formatting. The
 * base-angle row instead opens an in-page overlay: initFloatView wires it, showAngleSetting fills
 * it, and its OK button parses the chosen or typed angle and stores it in radians. Each tap and
 * choice also sends a MobclickAgent event through setUmengDataAnalysis.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rensabex.InputPanelUtils;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.app.AppConstants;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.PopupWindowsSelectPublicSetting;
import com.stone.app.ui.widget.CustomSwitchButton;
import com.stone.tools.InputKeyBoardTools;
import com.stone.tools.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Settings screen that writes each choice as soon as it is made and leaves with RESULT_OK from
 * either the back key or the header's left button.
 */
public class AppSettingChildAccuracyActivity extends BaseActivity {

    /**
     * Boolean intent extra. When it is present and true, onCreate sets
     * SCREEN_ORIENTATION_UNSPECIFIED; when it is absent or false, the requested orientation is
     * left unchanged.
     */
    public static final String EXTRA_SCREEN_MODE = "extra_screen_mode";

    // 标题控件
    private TextView textViewTitleShow;

    // 精度设置显示控件
    private View viewSettingShow = null;

    /**
     * The activity itself, used for string lookups, the option lists, the popup and the list
     * adapter.
     */
    private Context mContext;

    // 长度单位值
    private TextView textViewLengthType;
    // 长度精度值
    private TextView textViewLengthAccuracy;
    // 角度单位值
    private TextView textViewAngleType;
    // 角度精度值（几位小数）
    private TextView textViewAngleAccuracy;
    // 角度0角度方向
    private TextView textViewAngleStandard;
    // 插入单位值
    private TextView textViewInsertUnits;
    // 角度顺时针开关
    private CustomSwitchButton customSwitchButtonAngleClockwise;

    // 底部弹出框
    private PopupWindowsSelectPublicSetting mPopupWindowsSelectPublicSetting;

    // 长度单位数据
    private List<String> listDataLengthType;
    // 长度精度数据
    private List<String> listDataLengthAccuracy;
    // 角度单位数据
    private List<String> listDataAngleType;
    // 角度精度数据（几位小数）
    private List<String> listDataAngleAccuracy;
    // 角度0角度方向数据
    private List<String> listDataAngleStandard;
    // 插入单位数据
    private List<String> listDataInsertUnits;

    // x值
    private TextView textViewDemoX;
    // y值
    private TextView textViewDemoY;
    // 方向值
    private TextView textViewDemoDirection;
    // 角度值
    private TextView textViewDemoAngle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each part of the condition guards against a missing intent or extras bundle, so a launch
        // without extras just skips the orientation change.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_SCREEN_MODE)) {
            if (getIntent().getExtras().getBoolean(EXTRA_SCREEN_MODE)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
        // The layout must be set before initControl and initFloatView, since both find their views
        // in it.
        setContentLayout(R.layout.activity_app_setting_child_accuracy);
        mContext = AppSettingChildAccuracyActivity.this;

        // initFloatView must also run here, because a tap on the base-angle row calls
        // showAngleSetting, which uses the overlay views that initFloatView looks up.
        initControl();
        initFloatView();
        setUmengDataAnalysis("SETTINGS_PRECISION");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking with MobclickAgent is started here and paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // When the base-angle overlay is open, its rows are rebound so the checked row keeps
            // its icon and editable field after the change.
            if (viewShowAngleSelectView.getVisibility() == View.VISIBLE) {
                showAngleSettingScreenChange();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every setting row is set up in the same order. A click listener is attached that reads the
     * current stored value and opens the chooser with it preselected; then the value label is
     * found, the option list is loaded and the label is set from the stored value. Everything runs
     * inside one try, so an exception on any lookup ends setup of the remaining rows and is only
     * printed.
     */
    private void initControl() {
        try {
            // 显示头部布局的按钮（可以选择显示返回按钮和确定按钮）
            showBaseHeader();
            // 设置标题
            getHeaderTextViewTitle().setText(mContext.getString(R.string.cad_cmd_setting_accuracy));

            // 隐藏左边按钮（true代表是否让图片消失还是让按钮消失）
            hideHeaderButtonLeft(false);
            // The header's left button leaves the screen the same way as the back key.
            getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backResult();
                }
            });

            viewSettingShow = findViewById(R.id.viewSettingShow);

            // 设置长度单位
            viewSettingShow.findViewById(R.id.viewLengthType).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setUmengDataAnalysis("SETTINGS_PRECISION_LENGTH_TYPE");
                    String strDrawingSystemName = "LUNITS";
                    // "LUNITS" is stored 1-based while the list is 0-based, so the item at value -
                    // 1 is preselected; a stored 2 selects list item 1.
                    int lengthType = InputPanelUtils.getDrawingSystemValue(strDrawingSystemName);
                    String itemSelect = listDataLengthType.get(lengthType - 1);
                    showPopupWindowsSelectPublicSetting(v, mContext.getString(R.string.cad_cmd_setting_accuracy_length_type), listDataLengthType, itemSelect);
                }
            });
            textViewLengthType = (TextView) viewSettingShow.findViewById(R.id.textViewLengthType);
            listDataLengthType = AppConstants.getAccuracyLengthType(mContext);
            // 获取单位的值
            String strDrawingSystemName = "LUNITS";
            int lengthTypeIndex = InputPanelUtils.getDrawingSystemValue(strDrawingSystemName);
            // Uses the same 1-based offset as the click handler, so a stored 1 shows the first
            // entry.
            textViewLengthType.setText(listDataLengthType.get(lengthTypeIndex - 1));

            viewSettingShow.findViewById(R.id.viewLengthAccuracy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setUmengDataAnalysis("SETTINGS_PRECISION_LENGTH_PRECISION");

                    String strDrawingSystemName = "LUNITS";
                    // The precision labels depend on the length unit, so the list is rebuilt from
                    // the current "LUNITS" on every tap rather than reusing the list loaded during
                    // setup.
                    listDataLengthAccuracy = AppConstants.getAccuracyLengthAccuracy(mContext, InputPanelUtils.getDrawingSystemValue(strDrawingSystemName));

                    String strDrawingSystemPrec = "LUPREC";
                    int lengthPrec = InputPanelUtils.getDrawingSystemValue(strDrawingSystemPrec);
                    // "LUPREC" is used directly as a 0-based index into that list.
                    String itemSelect = listDataLengthAccuracy.get(lengthPrec);
                    showPopupWindowsSelectPublicSetting(v, mContext.getString(R.string.cad_cmd_setting_accuracy_length_accuracy), listDataLengthAccuracy, itemSelect);
                }
            });
            textViewLengthAccuracy = (TextView) viewSettingShow.findViewById(R.id.textViewLengthAccuracy);
            strDrawingSystemName = "LUNITS";
            listDataLengthAccuracy = AppConstants.getAccuracyLengthAccuracy(mContext, InputPanelUtils.getDrawingSystemValue(strDrawingSystemName));

            String strDrawingSystemPrec = "LUPREC";
            int lengthPrec = InputPanelUtils.getDrawingSystemValue(strDrawingSystemPrec);
            textViewLengthAccuracy.setText(listDataLengthAccuracy.get(lengthPrec));

            viewSettingShow.findViewById(R.id.viewAngleType).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_TYPE");
                    String strDrawingSystemName = "AUNITS";
                    int angleType = InputPanelUtils.getDrawingSystemValue(strDrawingSystemName);
                    // Unlike "LUNITS", "AUNITS" is 0-based, so it indexes the list with no offset.
                    String itemSelect = listDataAngleType.get(angleType);
                    showPopupWindowsSelectPublicSetting(v, mContext.getString(R.string.cad_cmd_setting_accuracy_angle_type), listDataAngleType, itemSelect);
                }
            });
            textViewAngleType = (TextView) viewSettingShow.findViewById(R.id.textViewAngleType);
            listDataAngleType = AppConstants.getAccuracyAngleType(mContext);
            // 获取单位的值
            strDrawingSystemName = "AUNITS";
            int angleTypeIndex = InputPanelUtils.getDrawingSystemValue(strDrawingSystemName);
            textViewAngleType.setText(listDataAngleType.get(angleTypeIndex));

            viewSettingShow.findViewById(R.id.viewAngleAccuracy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_PRECISION");

                    String strDrawingSystemName = "AUNITS";
                    // The precision list is rebuilt for the current angle unit on each tap, since
                    // its size and labels depend on that unit.
                    listDataAngleAccuracy = AppConstants.getAccuracyAngleAccuracy(mContext, InputPanelUtils.getDrawingSystemValue(strDrawingSystemName));

                    String strDrawingSystemPrec = "AUPREC";
                    int anglePrec = InputPanelUtils.getDrawingSystemValue(strDrawingSystemPrec);
                    // A 7-item list has fewer steps than the stored range, so the stored "AUPREC"
                    // is folded onto it. A value of 0 stays 0, 1 or 2 become 1, 3 or 4 become 2,
                    // and 5 to 8 drop by 2; for example, a stored 6 selects item 4. Any other
                    // value is used unchanged.
                    if (listDataAngleAccuracy.size() == 7) {
                        switch (anglePrec) {
                        case 1:
                        case 2:
                            anglePrec = 1;
                            break;
                        case 3:
                        case 4:
                            anglePrec = 2;
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            anglePrec -= 2;
                            break;
                        default:
                            break;
                        }
                    }
                    String itemSelect = listDataAngleAccuracy.get(anglePrec);
                    showPopupWindowsSelectPublicSetting(v, mContext.getString(R.string.cad_cmd_setting_accuracy_angle_accuracy), listDataAngleAccuracy, itemSelect);
                }
            });
            textViewAngleAccuracy = (TextView) viewSettingShow.findViewById(R.id.textViewAngleAccuracy);
            strDrawingSystemName = "AUNITS";
            listDataAngleAccuracy = AppConstants.getAccuracyAngleAccuracy(mContext, InputPanelUtils.getDrawingSystemValue(strDrawingSystemName));

            strDrawingSystemPrec = "AUPREC";
            int anglePrecIndex = InputPanelUtils.getDrawingSystemValue(strDrawingSystemPrec);
            // Applies the same folding as the click handler, so the label matches the item the
            // chooser preselects; a stored 3 in a 7-item list shows item 2.
            if (listDataAngleAccuracy.size() == 7) {
                switch (anglePrecIndex) {
                case 1:
                case 2:
                    anglePrecIndex = 1;
                    break;
                case 3:
                case 4:
                    anglePrecIndex = 2;
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                    anglePrecIndex -= 2;
                    break;
                default:
                    break;
                }
            }
            textViewAngleAccuracy.setText(listDataAngleAccuracy.get(anglePrecIndex));

            viewSettingShow.findViewById(R.id.viewAngleStandard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_BASEANGLE");
                    String strDrawingSystemBase = "ANGBASE";
                    // "ANGBASE" is stored in radians. It is converted to degrees and compared
                    // exactly with 0, 90, 180 and 270, which pick list items 0 to 3; any other
                    // value, such as 45, picks item 4.
                    double angleBase = InputPanelUtils.toDegrees(InputPanelUtils.getDrawingSystemValueDouble(strDrawingSystemBase));
                    int itemSelectIndex = 0;
                    if (angleBase == 0) {
                        itemSelectIndex = 0;
                    } else if (angleBase == 90) {
                        itemSelectIndex = 1;
                    } else if (angleBase == 180) {
                        itemSelectIndex = 2;
                    } else if (angleBase == 270) {
                        itemSelectIndex = 3;
                    } else {
                        itemSelectIndex = 4;
                    }
                    String itemSelect = listDataAngleStandard.get(itemSelectIndex);
                    // Unlike the other rows, this one opens the in-page overlay, whose item 4
                    // accepts a typed angle.
                    showAngleSetting(listDataAngleStandard, itemSelect);
                }
            });
            textViewAngleStandard = (TextView) viewSettingShow.findViewById(R.id.textViewAngleStandard);
            listDataAngleStandard = AppConstants.getAccuracyAngleStandard(mContext);

            String strDrawingSystemBase = "ANGBASE";
            double angleBase = InputPanelUtils.toDegrees(InputPanelUtils.getDrawingSystemValueDouble(strDrawingSystemBase));
            int angleBaseIndex = 0;
            if (angleBase == 0) {
                angleBaseIndex = 0;
            } else if (angleBase == 90) {
                angleBaseIndex = 1;
            } else if (angleBase == 180) {
                angleBaseIndex = 2;
            } else if (angleBase == 270) {
                angleBaseIndex = 3;
            } else {
                angleBaseIndex = 4;
            }

            // The label joins the list entry with the angle rounded to whole degrees, so a base of
            // 90 degrees shows as the item-1 text followed by "(90)".
            textViewAngleStandard.setText(String.format("%s(%.0f)", listDataAngleStandard.get(angleBaseIndex), angleBase));

            // 设置插入单位
            viewSettingShow.findViewById(R.id.viewInsertUnits).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strDrawingSystemName = "INSUNITS";
                    int insUnits = InputPanelUtils.getDrawingSystemValue(strDrawingSystemName);
                    // "INSUNITS" is used as a 0-based index into its list.
                    String itemSelect = listDataInsertUnits.get(insUnits);
                    showPopupWindowsSelectPublicSetting(v, mContext.getString(R.string.cad_cmd_setting_accuracy_insert_units), listDataInsertUnits, itemSelect);
                }
            });
            textViewInsertUnits = (TextView) viewSettingShow.findViewById(R.id.textViewInsertUnits);
            listDataInsertUnits = AppConstants.getAccuracyInsertUnits(mContext);
            // 获取单位的值
            strDrawingSystemName = "INSUNITS";
            int insUnits = InputPanelUtils.getDrawingSystemValue(strDrawingSystemName);

            // Shown with the same 0-based index the click handler uses for preselection.
            textViewInsertUnits.setText(listDataInsertUnits.get(insUnits));

            customSwitchButtonAngleClockwise = (CustomSwitchButton) viewSettingShow.findViewById(R.id.customSwitchButtonAngleClockwise);

            customSwitchButtonAngleClockwise.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
                @Override
                public void onSwitchChanged(View v, boolean isOn) {
                    setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_CLICKWISE");
                    String strDrawingSystemName = "ANGDIR";
                    // The switch state is written straight through as 1 when on and 0 when off;
                    // there is no confirm step.
                    InputPanelUtils.setDrawingSystemValue(strDrawingSystemName, isOn ? 1 : 0);
                }
            });
            // Any nonzero "ANGDIR" shows the switch as on.
            customSwitchButtonAngleClockwise.setSwitchOn(InputPanelUtils.getDrawingSystemValue("ANGDIR") != 0);

            textViewDemoX = (TextView) viewSettingShow.findViewById(R.id.textViewDemoX);
            textViewDemoY = (TextView) viewSettingShow.findViewById(R.id.textViewDemoY);
            textViewDemoDirection = (TextView) viewSettingShow.findViewById(R.id.textViewDemoDirection);
            textViewDemoAngle = (TextView) viewSettingShow.findViewById(R.id.textViewDemoAngle);

            // The demo labels are filled once here, and again after each length or angle choice in
            // the popup callback.
            getDemoDataShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats fixed sample values with the current settings. The lengths 1.5 and 5.0039 go through
     * the native McdbDoubleToString. Angles of 3 and 45 degrees are converted to radians and
     * passed to showRadianToAngleString. Every call passes -1 for both trailing arguments.
     */
    private void getDemoDataShow() {
        double angle = 3;
        double direction = 45;
        direction = InputPanelUtils.toRadians(direction);
        angle = InputPanelUtils.toRadians(angle);

        textViewDemoX.setText(ApplicationStone.getInstance().getJNIMethodCall().McdbDoubleToString(1.5, -1, -1));
        textViewDemoY.setText(ApplicationStone.getInstance().getJNIMethodCall().McdbDoubleToString(5.0039, -1, -1));
        // The 3-degree value goes to the direction field and the 45-degree value to the angle
        // field.
        textViewDemoDirection.setText(InputPanelUtils.showRadianToAngleString(angle, -1, -1));
        textViewDemoAngle.setText(InputPanelUtils.showRadianToAngleString(direction, -1, -1));
    }

    @Override
    public void onBackPressed() {
        backResult();
    }

    /**
     * Each setting is already stored when it is chosen, so this always reports RESULT_OK. The
     * activity is closed through AppManager rather than by calling finish directly.
     */
    private void backResult() {
        setResult(RESULT_OK);
        AppManager.getInstance().finishActivity(AppSettingChildAccuracyActivity.this);
    }

    // 显示弹出框
    private void showPopupWindowsSelectPublicSetting(final View v, String titleValue, List<String> listData, String itemSelect) {
        // A new popup is built on every call. Its callback switches on the id of the view handed
        // to onPopupItemClick: only the five row ids below store a value, and any other id is
        // ignored.
        mPopupWindowsSelectPublicSetting = new PopupWindowsSelectPublicSetting(mContext, v, titleValue, listData, itemSelect);
        mPopupWindowsSelectPublicSetting.setPopupItemClick(new PopupWindowsSelectPublicSetting.PopupItemClickInterface() {
            @Override
            public void onPopupItemClick(View v, int position) {
                switch (v.getId()) {
                case R.id.viewLengthType: {

                    // These events only report the choice; the stored value is written after the
                    // switch.
                    switch (position) {
                    case 0:
                        setUmengDataAnalysis("SETTINGS_PRECISION_LENGTH_TYPE_SCIENTIFIC");
                        break;
                    case 1:
                        setUmengDataAnalysis("SETTINGS_PRECISION_LENGTH_TYPE_DECIMAL");
                        break;
                    case 2:
                        setUmengDataAnalysis("SETTINGS_PRECISION_LENGTH_TYPE_ENGINEERING");
                        break;
                    case 3:
                        setUmengDataAnalysis("SETTINGS_PRECISION_LENGTH_TYPE_ARCHITECTURAL");
                        break;
                    case 4:
                        setUmengDataAnalysis("SETTINGS_PRECISION_LENGTH_TYPE_FRACTIONAL");
                        break;
                    default:
                        break;
                    }

                    String strDrawingSystemLunits = "LUNITS";
                    // The position is saved plus one to keep "LUNITS" 1-based, so choosing item 0
                    // stores 1.
                    InputPanelUtils.setDrawingSystemValue(strDrawingSystemLunits, position + 1);
                    textViewLengthType.setText(AppConstants.getAccuracyLengthType(mContext).get(position));

                    textViewLengthAccuracy = (TextView) viewSettingShow.findViewById(R.id.textViewLengthAccuracy);
                    // The precision labels depend on the unit, so the list is reloaded for the new
                    // unit. The stored "LUPREC" is then shown from it without being changed.
                    listDataLengthAccuracy = AppConstants.getAccuracyLengthAccuracy(mContext, InputPanelUtils.getDrawingSystemValue(strDrawingSystemLunits));

                    String strDrawingSystemPrec = "LUPREC";
                    int lengthAccuracy = InputPanelUtils.getDrawingSystemValue(strDrawingSystemPrec);
                    textViewLengthAccuracy.setText(listDataLengthAccuracy.get(lengthAccuracy));
                    // The sample values are refreshed so they show the new length format.
                    getDemoDataShow();
                    break;
                }
                case R.id.viewLengthAccuracy:

                    switch (position) {
                    case 0:
                        setUmengDataAnalysis("SETTINGS_PRECISION_LENGTH_PRECISION_0");
                        break;
                    case 1:
                        setUmengDataAnalysis("SETTINGS_PRECISION_LENGTH_PRECISION_1");
                        break;
                    case 2:
                        setUmengDataAnalysis("SETTINGS_PRECISION_LENGTH_PRECISION_2");
                        break;
                    case 3:
                        setUmengDataAnalysis("SETTINGS_PRECISION_LENGTH_PRECISION_3");
                        break;
                    case 4:
                        setUmengDataAnalysis("SETTINGS_PRECISION_LENGTH_PRECISION_4");
                        break;
                    case 5:
                        setUmengDataAnalysis("SETTINGS_PRECISION_LENGTH_PRECISION_5");
                        break;
                    case 6:
                        setUmengDataAnalysis("SETTINGS_PRECISION_LENGTH_PRECISION_6");
                        break;
                    case 7:
                        setUmengDataAnalysis("SETTINGS_PRECISION_LENGTH_PRECISION_7");
                        break;
                    case 8:
                        setUmengDataAnalysis("SETTINGS_PRECISION_LENGTH_PRECISION_8");
                        break;
                    default:
                        break;
                    }
                    String strDrawingSystemPrec = "LUPREC";
                    // The position is stored unchanged as "LUPREC". The label comes from a list
                    // rebuilt for the current "LUNITS", not from listDataLengthAccuracy.
                    InputPanelUtils.setDrawingSystemValue(strDrawingSystemPrec, position);
                    textViewLengthAccuracy.setText(AppConstants.getAccuracyLengthAccuracy(mContext, InputPanelUtils.getDrawingSystemValue("LUNITS")).get(position));
                    getDemoDataShow();
                    break;
                case R.id.viewAngleType: {
                    switch (position) {
                    case 0:
                        setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_TYPE_DECIMAL_DEGREES");
                        break;
                    case 1:
                        setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_TYPE_DEG_MIN_SEC");
                        break;
                    case 2:
                        setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_TYPE_GRADS");
                        break;
                    case 3:
                        setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_TYPE_RADIANS");
                        break;
                    case 4:
                        setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_TYPE_SURVEY_UNITS");
                        break;
                    default:
                        break;
                    }
                    String strDrawingSystemAunits = "AUNITS";
                    // "AUNITS" takes the 0-based position with no offset.
                    InputPanelUtils.setDrawingSystemValue(strDrawingSystemAunits, position);
                    textViewAngleType.setText(AppConstants.getAccuracyAngleType(mContext).get(position));

                    // The precision list is reloaded for the new angle unit. The unchanged
                    // "AUPREC" is folded onto it exactly as in initControl, so only the label's
                    // index changes; a stored 4 shows item 2 in a 7-item list.
                    listDataAngleAccuracy = AppConstants.getAccuracyAngleAccuracy(mContext, InputPanelUtils.getDrawingSystemValue(strDrawingSystemAunits));

                    String strDrawingSystemAuprec = "AUPREC";
                    int anglePrec = InputPanelUtils.getDrawingSystemValue(strDrawingSystemAuprec);

                    if (listDataAngleAccuracy.size() == 7) {
                        switch (anglePrec) {
                        case 1:
                        case 2:
                            anglePrec = 1;
                            break;
                        case 3:
                        case 4:
                            anglePrec = 2;
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            anglePrec -= 2;
                            break;
                        default:
                            break;
                        }
                    }
                    textViewAngleAccuracy.setText(listDataAngleAccuracy.get(anglePrec));
                    getDemoDataShow();
                    break;
                }
                case R.id.viewAngleAccuracy:
                    switch (position) {
                    case 0:
                        setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_PRECISION_0");
                        break;
                    case 1:
                        setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_PRECISION_1");
                        break;
                    case 2:
                        setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_PRECISION_2");
                        break;
                    case 3:
                        setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_PRECISION_3");
                        break;
                    case 4:
                        setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_PRECISION_4");
                        break;
                    case 5:
                        setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_PRECISION_5");
                        break;
                    case 6:
                        setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_PRECISION_6");
                        break;
                    case 7:
                        setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_PRECISION_7");
                        break;
                    case 8:
                        setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_PRECISION_8");
                        break;
                    default:
                        break;
                    }

                    // For "AUNITS" 1 or 4, the position is spread back onto the stored precision
                    // range, reversing the folding used when reading. Positions 0 and 1 stay the
                    // same, 2 becomes 3, and 3 to 6 gain 2; so position 4 stores 6, which reads
                    // back as item 4.
                    if (InputPanelUtils.getDrawingSystemValue("AUNITS") == 1 || InputPanelUtils.getDrawingSystemValue("AUNITS") == 4) {
                        // 度分秒和勘测单位的精度列表较短，需映射到实际的精度值
                        int precValue = position;
                        switch (position) {
                        case 2:
                            precValue = position + 1;
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            precValue = position + 2;
                            break;
                        default:
                            break;
                        }
                        String strDrawingSystemAuprec = "AUPREC";
                        InputPanelUtils.setDrawingSystemValue(strDrawingSystemAuprec, precValue);
                        // The label uses the tapped position rather than the stored value, so it
                        // matches what was picked.
                        textViewAngleAccuracy.setText(AppConstants.getAccuracyAngleAccuracy(mContext, InputPanelUtils.getDrawingSystemValue("AUNITS")).get(position));
                    } else {
                        String strDrawingSystemAuprec = "AUPREC";
                        // For other angle units, the position is stored as it is.
                        InputPanelUtils.setDrawingSystemValue(strDrawingSystemAuprec, position);
                        textViewAngleAccuracy.setText(AppConstants.getAccuracyAngleAccuracy(mContext, InputPanelUtils.getDrawingSystemValue("AUNITS")).get(position));
                    }
                    getDemoDataShow();
                    break;
                case R.id.viewInsertUnits:
                    String strDrawingSystemInsunits = "INSUNITS";
                    // Insertion units do not affect the sample values, so getDemoDataShow is not
                    // rerun here.
                    InputPanelUtils.setDrawingSystemValue(strDrawingSystemInsunits, position);
                    textViewInsertUnits.setText(AppConstants.getAccuracyInsertUnits(mContext).get(position));
                    break;
                default:
                    break;
                }
            }
        });
        mPopupWindowsSelectPublicSetting.show();
    }

    /********************* 角度设置界面显示 *********************/
    // 悬浮层，用来显示角度设置
    private View viewShowAngleSelectView;
    // 列表控件
    private ListView listViewClassList;
    // 列表显示数据集合
    private List<String> listDataShow;
    // 选中的值
    private String strSelected = "";
    // 当前选中项
    private int selectedIndex = 0;
    // 自定义输入框内的值
    private String angOtherInputValue = "";
    // 角度选中的值
    private String angSelectValue = "";

    /**
     * Adapter for the overlay's rows. Each showAngleSetting call replaces it, and taps and
     * configuration changes refresh it.
     */
    private QuickAdapter<String> mQuickAdapter;

    /**
     * Hides the base-angle overlay and wires its list and buttons once; the rows are supplied
     * later by showAngleSetting. A row tap records selectedIndex and the matching angle text in
     * angSelectValue. Cancel only hides the overlay, and OK checks, normalizes and stores the
     * angle.
     */
    private void initFloatView() {
        viewShowAngleSelectView = findViewById(R.id.viewShowAngleSelectView);
        viewShowAngleSelectView.setVisibility(View.GONE);

        listViewClassList = (ListView) viewShowAngleSelectView.findViewById(R.id.listViewDataShow);
        listViewClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selectedIndex = position;
                // Rebinding every row lets convert switch the icons and enable the text field only
                // on the newly checked row.
                mQuickAdapter.notifyDataSetChanged();

                // Rows 0 to 3 set the fixed angles 0, 90, 180 and 270 as text. Row 4 takes the
                // value last captured from its text field.
                switch (selectedIndex) {
                /*
                * 0 东
                * 1 北
                * 2 西
                * 3 南
                * 4 其他
                */
                case 0:// 东
                    setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_BASEANGLE_EAST");
                    angSelectValue = "0";
                    break;
                case 1:// 北
                    setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_BASEANGLE_NORTH");
                    angSelectValue = "90";
                    break;
                case 2:// 西
                    setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_BASEANGLE_WEST");
                    angSelectValue = "180";
                    break;
                case 3:// 南
                    setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_BASEANGLE_SOUTH");
                    angSelectValue = "270";
                    break;
                case 4:// 其他
                    setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_BASEANGLE_OTHER");
                    // Moving to row 4 hides the keyboard and takes the custom text remembered so
                    // far, which convert seeds from the stored base angle.
                    InputKeyBoardTools.hide(listViewClassList);
                    angSelectValue = angOtherInputValue;
                    break;
                default:// 东
                    angSelectValue = "0";
                    break;
                }
                // 定位到选中项
                listViewClassList.setSelectionFromTop(position, 0);
            }
        });

        viewShowAngleSelectView.findViewById(R.id.buttonDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stores nothing and leaves the label as it was.
                viewShowAngleSelectView.setVisibility(View.GONE);
            }
        });
        viewShowAngleSelectView.findViewById(R.id.buttonDialogOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setUmengDataAnalysis("SETTINGS_PRECISION_ANGLE_BASEANGLE_OK");
                    // While the row 4 field still has focus, its focus-loss listener has not run
                    // yet, so the typed text is read here. Without this step, OK would use the
                    // value from before the edit.
                    if (selectedIndex == 4 && editTextValue2 != null && editTextValue2.hasFocus()) {
                        angOtherInputValue = editTextValue2.getText().toString();
                        angSelectValue = angOtherInputValue;
                    }
                    // An empty custom value shows a tip and keeps the overlay open. Rows 0 to 3
                    // always carry a preset value.
                    if (selectedIndex == 4 && TextUtils.isEmpty(angSelectValue)) {
                        ToastUtils.showToastPublic(getString(R.string.cad_cmd_setting_accuracy_angle_tip));
                    } else {
                        viewShowAngleSelectView.setVisibility(View.GONE);
                        // A non-numeric custom entry throws NumberFormatException after the
                        // overlay is already hidden. The catch below then leaves both "ANGBASE"
                        // and the label unchanged.
                        double angleValue = Double.parseDouble(angSelectValue);
                        // The degrees pass through OdaNormalDegree and then % 360, so a result of
                        // 360 becomes 0. The value is stored in radians, like every read of
                        // "ANGBASE" here expects.
                        angleValue = InputPanelUtils.OdaNormalDegree(angleValue) % 360;
                        InputPanelUtils.setDrawingSystemValueDouble("ANGBASE", InputPanelUtils.toRadians(angleValue));
                        // The label text comes from the list item at selectedIndex, so a custom 90
                        // entered in row 4 still shows row 4's text with "(90)".
                        textViewAngleStandard.setText(String.format("%s(%.0f)", AppConstants.getAccuracyAngleStandard(mContext).get(selectedIndex), angleValue));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 显示角度自定义设置界面
    private void showAngleSetting(List<String> listDataAngle, String selectValue) {
        // Clearing the custom text makes convert refill row 4 from the stored base angle. The loop
        // then finds the row whose text matches selectValue, ignoring case; if none matches,
        // selectedIndex keeps its previous value.
        angOtherInputValue = "";
        listDataShow = listDataAngle;
        strSelected = selectValue;
        int size = listDataShow.size();
        for (int i = 0; i < size; i++) {
            if (listDataShow.get(i).equalsIgnoreCase(strSelected)) {
                selectedIndex = i;
                break;
            }
        }
        // The starting angle text is 90 times the row for rows 0 to 3, so row 2 gives "180". For
        // row 4 it is the stored base angle in degrees.
        angSelectValue = selectedIndex == 4 ? String.valueOf(InputPanelUtils.toDegrees(InputPanelUtils.getDrawingSystemValueDouble("ANGBASE"))) : String.valueOf(90 * selectedIndex);

        // Binds one row: its label, the angle shown in its field, whether the field can be edited,
        // and the selection icon.
        mQuickAdapter = new QuickAdapter<String>(mContext, R.layout.popup_cad_angle_setting_view_item, listDataShow) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.textViewValue, item);
                helper.setVisible(R.id.imageViewSelect, true);

                // ListView控件中当前所在的项的position
                int position = helper.getPosition();
                // When no custom text has been captured yet, row 4 seeds it from the stored
                // "ANGBASE" in degrees. The field shows the angle rounded, but the remembered text
                // is unrounded, so 45.5 shows "46" and keeps "45.5".
                if (position == 4) {
                    // 其他，默认显示当前的基准角度
                    if (TextUtils.isEmpty(angOtherInputValue)) {
                        double angleBaseStand = InputPanelUtils.toDegrees(InputPanelUtils.getDrawingSystemValueDouble("ANGBASE"));
                        angOtherInputValue = String.valueOf(angleBaseStand);
                        helper.setText(R.id.editTextValue2, String.format("%.0f", angleBaseStand));
                    } else {
                        helper.setText(R.id.editTextValue2, angOtherInputValue);
                    }
                    helper.getView(R.id.editTextValue2).setBackgroundResource(R.drawable.roundcorner_background_color_white);

                } else {
                    // Preset rows show 90 times their position, so row 3 shows "270".
                    helper.setText(R.id.editTextValue2, String.format("%.0f", 90 * position * 1.0f));
                    helper.getView(R.id.editTextValue2).setBackgroundResource(R.drawable.roundcorner_color_transparent);
                }

                // Every field starts disabled and unfocusable. The tag carries the row so the
                // shared focus listener can tell row 4 apart.
                helper.getView(R.id.editTextValue2).setTag(position);
                helper.getView(R.id.editTextValue2).setEnabled(false);
                helper.getView(R.id.editTextValue2).setFocusable(false);
                helper.getView(R.id.editTextValue2).setFocusableInTouchMode(false);

                // ListView控件中当前选中的项的position
                boolean isSelected = listViewClassList.isItemChecked(helper.getPosition());
                if (isSelected) {
                    helper.setImageResource(R.id.imageViewSelect, R.drawable.file_filter_sort_select_yes);
                    if (position == 4) {
                        // Only a checked row 4 gets an editable field. editTextValue2 is pointed
                        // at it so the OK button can read text that is still being typed.
                        editTextValue2 = (EditText) helper.getView(R.id.editTextValue2);
                        helper.getView(R.id.editTextValue2).setEnabled(true);
                        helper.getView(R.id.editTextValue2).setFocusable(true);
                        helper.getView(R.id.editTextValue2).setFocusableInTouchMode(true);
                    }
                } else {
                    helper.setImageResource(R.id.imageViewSelect, R.drawable.file_filter_sort_select_no);
                }

                // When row 4's field loses focus, the typed text becomes both the remembered
                // custom value and the value OK will store.
                helper.getView(R.id.editTextValue2).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        int index = Integer.parseInt(v.getTag().toString());
                        if (index == 4) {
                            if (!hasFocus) {
                                angOtherInputValue = ((EditText) v).getText().toString();
                                angSelectValue = angOtherInputValue;
                            }
                        }
                    }
                });
            }
        };

        listViewClassList.setAdapter(mQuickAdapter);

        // Marks the matching row as checked, so convert draws it as selected when the list binds.
        listViewClassList.setItemChecked(selectedIndex, true);

        viewShowAngleSelectView.setVisibility(View.VISIBLE);
        // Raises the overlay above the settings rows.
        viewShowAngleSelectView.bringToFront();
    }

    /**
     * Field of the checked row 4, set by convert; it stays null until that row has been bound
     * while checked.
     */
    private EditText editTextValue2;

    // 横竖屏切换时，刷新列表项
    private void showAngleSettingScreenChange() {
        // Rebinds the overlay rows and marks selectedIndex as checked again, so the selection and
        // the editable custom field stay as they were after a configuration change.
        mQuickAdapter.notifyDataSetChanged();

        listViewClassList.setItemChecked(selectedIndex, true);
    }
}
