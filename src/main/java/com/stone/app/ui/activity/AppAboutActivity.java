/*
 * Shows the About screen: logo, version label and rows that open web pages or messaging apps.
 * Tapping the logo ten times shows a dialog of build and device details, and tapping the name ten
 * times only counts and resets. A long press on the WeChat value sets boolShowCopyMenus, and the
 * next touch on the scroll view or the next click only closes that menu by sending a back key. The
 * version-check row and the event handler both use the value 30 to start and show an upgrade
 * prompt.
 */
package com.stone.app.ui.activity;

import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensabex.JNIMethodCall;
import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.AppUpdateInfo;
import com.stone.app.model.EventBusData;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialog;
import com.stone.tools.DeviceUtils;

public class AppAboutActivity extends BaseActivity{

    private Context mContext;
    private ImageView imageViewAppLogo;
    private TextView textViewVersion;

    /**
     * The tap counters are static, so all instances share them and taps keep adding up across
     * visits within the same process.
     */
    private static int intCountAppInfo_MAX = 10;
    private static int intCountAppInfo = 0;
    private AppUpdateInfo mAppUpdateInfo;
    private static int intCountDebug = 0;
    private static int intCountDebug_MAX = 10;

    /**
     * Set by a long press on the WeChat value and cleared by the next touch or click, which only
     * closes the menu.
     */
    private boolean boolShowCopyMenus = false;

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_app_about);
        // mContext is assigned before initViews because initViews and the click handlers use it.
        mContext = this;
        initViews();
    }

    private void initViews(){
        showBaseHeader();
        getHeaderTextViewTitle().setText(mContext.getString(R.string.menu_left_about));
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackForResult(false);
            }
        });
        hideHeaderButtonRight(true);

        imageViewAppLogo = (ImageView) findViewById(R.id.imageViewAppLogo);
        textViewVersion = (TextView) findViewById(R.id.textViewVersion);
        // A case-insensitive match on that one package name swaps in a different launcher logo.
        if("com.gstar.android".equalsIgnoreCase(ApplicationStone.getInstance().getPackageName())){
            imageViewAppLogo.setImageResource(R.drawable.ic_launcher_pro);
        }

        // Builds the version label with a leading V, so a version name of 1.2.3 shows as "V1.2.3".
        String textVersion = String.format("V%s", DeviceUtils.getAppVersionName(ApplicationStone.getInstance()));
        textViewVersion.setText(textVersion);

        findViewById(R.id.imageViewAppLogo).setOnClickListener(myOnClickListener);
        findViewById(R.id.textViewAppName).setOnClickListener(myOnClickListener);
        findViewById(R.id.textViewVersionCheck).setOnClickListener(myOnClickListener);
        findViewById(R.id.viewAppAboutPrivacyPolicy).setOnClickListener(myOnClickListener);
        findViewById(R.id.viewAppAboutOfficial).setOnClickListener(myOnClickListener);
        findViewById(R.id.viewAppAboutCloud).setOnClickListener(myOnClickListener);
        findViewById(R.id.viewAppAboutQQ).setOnClickListener(myOnClickListener);
        findViewById(R.id.textViewWeiXinValue).setOnClickListener(myOnClickListener);
        // The QQ row keeps its click listener but is hidden, so it cannot be tapped.
        findViewById(R.id.viewAppAboutQQ).setVisibility(View.GONE);
        initCopyMenus();
    }

    private void initCopyMenus() {
        findViewById(R.id.textViewWeiXinValue).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolShowCopyMenus = true;
                // Returns false so the long press is not consumed and the system text selection
                // and copy menu still appear.
                return false;
            }
        });

        findViewById(R.id.scrollViewCopyMenus).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the copy menu is open, the first touch on the scroll view is consumed and
                // only closes the menu.
                if(boolShowCopyMenus){
                    boolShowCopyMenus = false;
                    cancelCopyMenus();
                    return true;
                }
                return false;
            }
        });
    }

    // 模拟返回键以关闭复制菜单
    private void cancelCopyMenus() {
        // sendKeyDownUpSync cannot run on the main thread, so the simulated back press is sent
        // from a new thread.
        new Thread() {
            @Override
            public void run() {
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
            }
        }.start();
    }

    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A click while the copy menu is open is used only to close it, so the tapped item
            // does not act.
            if(boolShowCopyMenus){
                boolShowCopyMenus = false;
                cancelCopyMenus();
                return;
            }

            if(view.getId()==R.id.imageViewAppLogo){
                showAppInfo();
            }else if(view.getId()==R.id.textViewAppName){
                showAppDebug();
            }else if(view.getId()==R.id.textViewVersionCheck){
                // 30 is the same type value that onReceiveEvent checks for before showing the
                // upgrade prompt.
                startTaskAppUpgrade(30);
            }else if(view.getId()==R.id.viewAppAboutPrivacyPolicy){
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.app_privacy_policy));
                intent.putExtra("url", getString(R.string.app_privacy_policy_url));
                // CLEAR_TOP reuses an existing WebViewActivity in the task rather than stacking
                // another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else if(view.getId()==R.id.viewAppAboutOfficial){
                JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_AOUBT_OFFICIALWEBSITE");
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.app_about_official));
                intent.putExtra("url", getString(R.string.app_website_url_official));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else if(view.getId()==R.id.viewAppAboutCloud){
                JNIMethodCall.setUmengDataAnalysis("OPEN_MENU_AOUBT_DWGFASTVIEWWEBSITE");
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.app_about_cloud));
                intent.putExtra("url", getString(R.string.app_website_url_cloud));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else if(view.getId()==R.id.viewAppAboutQQ){
                DeviceUtils.openQQ(mContext,getString(R.string.app_about_qq_value));
            }else if(view.getId()==R.id.viewAppAboutWX){

            }else if(view.getId()==R.id.textViewWeiXinValue){
                DeviceUtils.openWX(mContext,getString(R.string.app_about_wx_value));
            }
        }
    };

    /**
     * Counts taps on the app name; every tenth tap resets the counter to zero and nothing else
     * happens.
     */
    private void showAppDebug(){
        intCountDebug++;
        if(intCountDebug<intCountDebug_MAX){
            return;
        }

        intCountDebug = 0;
    }

    /**
     * The dialog opens only on the tenth tap, for example taps 1 to 9 just return and tap 10
     * resets the count to 0 and shows it.
     */
    private void showAppInfo(){
        intCountAppInfo++;
        if(intCountAppInfo<intCountAppInfo_MAX){
            return;
        }

        intCountAppInfo = 0;

        try{
            String AppDebugFlag = "";
            if(DeviceUtils.isApkDebug(mContext)){
                AppDebugFlag = "Debug版本";
            }else{
                AppDebugFlag = "Release版本";
            }
            // Reports the default server node code, or a not-fetched note when no node is stored.
            AppDebugFlag += (AppSharedPreferences.getInstance().getServerListDefault()==null?".当前节点=未获取":".当前节点="+AppSharedPreferences.getInstance().getServerListDefault().getCode());
            AppDebugFlag += ".国家="+DeviceUtils.getCountry();
            AppDebugFlag += ".语言="+DeviceUtils.getLanguage();
            String contentMessage = AppDebugFlag;
            contentMessage += "\n";
            contentMessage += "\n软件名称：\t\t"+mContext.getResources().getString(R.string.app_name);
            contentMessage += "\n软件包名：\t\t"+DeviceUtils.getAppPackageName(mContext);
            contentMessage += "\n软件版本：\t\t"+DeviceUtils.getAppVersionName(mContext);
            contentMessage += "\n版本编号：\t\t"+DeviceUtils.getAppVersionCode(mContext);
            contentMessage += "\n友盟Key：\t\t"+DeviceUtils.getAppUmengAppKey(mContext);
            contentMessage += "\n友盟渠道：\t\t"+DeviceUtils.getAppUmengChannelName(mContext);
            contentMessage += "\n底层版本：\t\t"+ApplicationStone.getInstance().getJNIMethodCall().GetCompiledTime();
            String device_model = DeviceUtils.getDeviceModel();
            // Device models longer than 25 characters are cut to their first 25 so the line fits
            // the dialog.
            if(device_model.length()>25) device_model= device_model.substring(0,25);
            contentMessage += "\n设备名称：\t\t"+device_model;
            contentMessage += "\n设备版本：\t\t"+DeviceUtils.getOSVersion();
            contentMessage += "\n设备IMEI：\t\t"+DeviceUtils.getIMEI(mContext);
            contentMessage += "\n设备MAC：\t\t"+DeviceUtils.getMacAddress(mContext);
            contentMessage += "\n设备IP：\t\t    "+ DeviceUtils.getIPAddress(mContext);
            contentMessage += "\n屏幕尺寸：\t\t"+DeviceUtils.getResolution_px(mContext);
            contentMessage += "\n屏幕密度：\t\t"+DeviceUtils.getDensity(mContext);
            contentMessage += "\nFacebookId：\t\t"+ DeviceUtils.getAppMetaData_Application(mContext,"com.facebook.sdk.ApplicationId");
            contentMessage += "\nFacebookKey：\t\t"+ DeviceUtils.printKeyHash(mContext);

            CustomDialog dialog = new CustomDialog.Builder(mContext).setTitle("软件设备信息")
                    .setMessage(contentMessage)
                    .setMessageTextSize(14.0F)
                    .setPositiveButton(mContext.getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            // Not cancellable, so only the OK button closes it.
            dialog.setCancelable(false);

            dialog.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Closes this screen through AppManager so it leaves that manager's activity list as well.
     */
    private void goBackForResult(boolean isUpdate) {
        try {
            AppManager.getInstance().finishActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onReceiveEvent(EventBusData event) {
        switch (event.getCode()) {
            //关于弹出升级对话框
            case 5592415:
                // The event data must be the decimal text of an integer, and only a value of 30
                // opens the upgrade information.
                int type_value_about = Integer.parseInt(event.getData().toString());
                if(type_value_about == 30){
                    showAppUpgradeInfo(mContext, type_value_about);
                }
                break;
            default:
                break;
        }
    }
}
