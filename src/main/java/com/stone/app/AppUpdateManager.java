/*
 * Checks for, offers and fetches app updates. The check and offer path runs from getUpdateInfo22,
 * which sets boolAutoCheck and checks the network, to checkUpdateInfo, which parses the server
 * JSON into mAppUpdateInfo and picks a dialog. showDownloadDialog reads that same parsed info and
 * hands the package URL to the system DownloadManager. Two other paths can download the file:
 * showDownloadDialog222, which opens a progress dialog, and downloadUpdate, which fetches over
 * xUtils and relies on downloadDialog and mCancelable being set first.
 */
package com.stone.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.kantu.jyss.R;
import com.stone.app.model.AppUpdateInfo;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.view.CustomDialogAppUpdate;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.NetworkUtils;
import com.stone.tools.ToastUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AppUpdateManager {

    private static final boolean UPDATE_Debug = false;
    private static final String TAG = "UpdateManager";
    private static final String UPDATE_Tag = "all";

    /**
     * mAppUpdateInfo stays null until checkUpdateInfo parses a response, and showDownloadDialog
     * does nothing while it is null.
     */
    private Context mContext;
    private AppUpdateInfo mAppUpdateInfo = null;
    private Dialog noticeDialog;
    private Dialog downloadDialog;
    private ProgressBar progressBarShow;
    private TextView textViewProgressShow;
    /**
     * Holds the running xUtils request so the download dialog's cancel button can stop it; it
     * stays null when downloadUpdate finds an already complete file and returns early.
     */
    private Callback.Cancelable mCancelable;
    /**
     * True means a background check, which stays silent when offline or up to date and shows only
     * forced updates; false means the user asked, so every outcome is reported.
     */
    private boolean boolAutoCheck = false;

    public AppUpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the mode first, because checkUpdateInfo and showVersionUpdateDialog002 later read
     * boolAutoCheck to choose between staying silent and showing toasts or dialogs.
     */
    public void getUpdateInfo22(boolean autoCheck) {
        try {
            boolAutoCheck = autoCheck;

            // With no network, a background check ends silently, while a check the user asked for
            // shows the network toast.
            if(!NetworkUtils.isNetworkAvailable(mContext)){
                if(boolAutoCheck){

                }else{
                    ToastUtils.showToastPublic(mContext.getString(R.string.toast_network));
                }
                return;
            }

            // Collects the language, package name and version code as strings.
            String app_version_language = DeviceUtils.getLanguage();
            String app_version_pagename = DeviceUtils.getAppPackageName(ApplicationStone.getInstance());
            String app_version_code = String.valueOf(DeviceUtils.getAppVersionCode(ApplicationStone.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deserialises the server JSON through fastjson's TypeReference; a null result, such as from
     * an empty body, ends the check with no message.
     */
    private void checkUpdateInfo(String json) {
        try {
            mAppUpdateInfo = JSON.parseObject(json, new TypeReference<AppUpdateInfo>(){});
            if(mAppUpdateInfo==null){
                return;
            }
            String app_version_current = "" + DeviceUtils.getAppVersionCode(ApplicationStone.getInstance());
            mAppUpdateInfo.getVersion_code();
            boolean update_status = mAppUpdateInfo.isUpdate_status();
            boolean test_status = mAppUpdateInfo.isTest_status();
            // An update is offered only when update_status is true and test_status is false. For
            // example, with update_status true, test_status false and forced 0, a background check
            // shows nothing and a manual check shows the dialog.
            if (update_status && !test_status) {
                if (boolAutoCheck) {
                    // Any forced value above zero makes a background check show the dialog.
                    if(mAppUpdateInfo.getForced()>0){
                        showVersionUpdateDialog(mAppUpdateInfo);
                    }
                } else {
                    showVersionUpdateDialog(mAppUpdateInfo);
                }
            }else{
                if (boolAutoCheck) {

                } else {
                    // Reached when no release update is offered; only a manual check tells the
                    // user they are on the latest version.
                    ToastUtils.showToastPublic(mContext.getResources().getString(R.string.app_update_latest));
                }
            }
        }catch (NumberFormatException ex){
            ex.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press one of the two buttons.
     */
    private void showVersionUpdateDialog(final AppUpdateInfo mAppUpdateInfo){
        try{
            CustomDialogAppUpdate dialog = new CustomDialogAppUpdate.Builder(mContext,mAppUpdateInfo)
                    .setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Sends the user to the app market page for this package instead of
                            // downloading here.
                            DeviceUtils.gotoAppMarketDetail(mContext, DeviceUtils.getAppPackageName(mContext));
                        }
                    })
                    .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // forced equal to 2 means declining exits the whole app through
                            // AppManager; forced 1 only closes the dialog.
                            if(mAppUpdateInfo.getForced()==2){
                                AppManager.getInstance().AppExit();
                            }
                        }
                    })
                    .create();
            dialog.setCancelable(false);
            dialog.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void showVersionUpdateDialog002(String contentMessage, final String app_version_code_server){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.app_update_title));
            builder.setMessage(contentMessage);

            // The skip checkbox is added only on background checks, because only those should
            // honour a remembered skip.
            final CheckBox checkBoxShow = new CheckBox(mContext);
            checkBoxShow.setText(mContext.getString(R.string.app_update_skip));
            if(boolAutoCheck){
                builder.setView(checkBoxShow);
            }

            builder.setPositiveButton(mContext.getString(R.string.app_update_now), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    DeviceUtils.gotoAppMarketDetail(mContext, DeviceUtils.getAppPackageName(mContext));
                }
            });
            builder.setNegativeButton(mContext.getString(R.string.app_update_skip), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (boolAutoCheck) {
                        if (checkBoxShow.isChecked()) {
                            // Stores the server version code under "UpdateVersionCode" in a
                            // preferences file of the same name; commit writes it synchronously
                            // before the dialog closes.
                            mContext.getSharedPreferences("UpdateVersionCode", Context.MODE_APPEND).edit()
                                    .putString("UpdateVersionCode", app_version_code_server).commit();
                        }
                    }
                    dialog.dismiss();
                }
            });
            noticeDialog = builder.create();
            noticeDialog.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Needs checkUpdateInfo to have run first; the download then runs under the system
     * DownloadManager and does not use the progress dialog.
     */
    protected void showDownloadDialog() {
        if(mAppUpdateInfo!=null){
            String url = mAppUpdateInfo.getUpdate_path();
            downloadManagerApk(mContext, url);
        }
    }

    protected void showDownloadDialog222() {
        LogUtils.i(TAG,"showDownloadDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.download));

        View viewUpdateProgress = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_progress, null);
        // Keeps the progress views in fields so the download callbacks can reach them.
        progressBarShow = (ProgressBar) viewUpdateProgress.findViewById(R.id.progressBarShow);
        textViewProgressShow = (TextView) viewUpdateProgress.findViewById(R.id.textViewProgressShow);
        builder.setView(viewUpdateProgress);

        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtils.i(TAG,"showDownloadDialog1");

                dialog.dismiss();

                // no request is running when the file was already downloaded
                if (mCancelable != null) {
                    mCancelable.cancel();
                }
            }
        });
        // The dialog has to exist before downloadUpdate starts, because its onSuccess callback
        // dismisses downloadDialog.
        downloadDialog = builder.create();
        downloadDialog.show();

        // Putting "0" in front keeps a numeric size parseable, so "2048" becomes "02048" and
        // parses to 2048.
        downloadUpdate(mAppUpdateInfo.getUpdate_path(),Long.parseLong("0"+mAppUpdateInfo.getTarget_size()));

        LogUtils.i(TAG,"showDownloadDialog2");
    }

    private void downloadUpdate(String update_path,long update_size) {
        try{
            // The target path is the public Downloads folder plus the file name taken from the
            // URL.
            String sdCardRootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
            String fileName = FileUtils.getFileName(update_path);
            String writeFile = sdCardRootDir + fileName;

            // Opens a file already on disk straight away only when its size exactly matches the
            // expected size; any other size falls through to a fresh download.
            if(FileUtils.isFileExist(writeFile)){
                long fileSize = FileUtils.getFileSize(writeFile,false);
                if(fileSize==update_size){
                    FileUtils.openFileBySystemApp(mContext,writeFile);
                    return;
                }
            }

            // Deletes any leftover or mismatched copy so the new download starts from an empty
            // file.
            FileUtils.deleteFile(writeFile);

            RequestParams request = new RequestParams(update_path);
            request.setAutoResume(true);
            request.setSaveFilePath(writeFile);
            // The returned handle is kept in mCancelable so the dialog's cancel button can stop
            // this request.
            mCancelable = x.http().get(request, new Callback.ProgressCallback<File>() {

                @Override
                public void onSuccess(File file) {
                    // Dismisses the progress dialog, shows the success toast, then opens the saved
                    // file with whatever system app handles it.
                    downloadDialog.dismiss();
                    ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_downloadsuccess));
                    FileUtils.openFileBySystemApp(mContext,file.getPath());
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    LogUtils.e(TAG,throwable.getMessage());
                    ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_downloadfailed));
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onLoading(long total, long current, boolean b) {

                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     *  通过使用系统自带的Download Manager辅助下载新APK
     * @param context 上下文
     * @param apk_url 对应下载链接
     */
    public static void downloadManagerApk(Context context, String apk_url){
        // Static, so it needs only a Context and no parsed update info.
        try{
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(apk_url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Allows both Wi-Fi and mobile data, and roaming too, so the download is not held back
            // by the connection type.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(true);
            request.setTitle(context.getString(R.string.app_name));
            request.setDescription("下载最新升级包");
            //sd卡是否存在
            if(FileUtils.isSDExist()){
                // The fixed name AppUpdate.apk is used only when external storage exists;
                // otherwise DownloadManager keeps its default location.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "AppUpdate.apk");
            }
            request.allowScanningByMediaScanner();
            // The notification stays visible after completion so the user can tap it.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            // Marking the MIME type as an Android package lets the finished file open in the
            // package installer.
            request.setMimeType("application/vnd.android.package-archive");
            long id = downloadManager.enqueue(request);
            // The queue id from enqueue is saved under "download_id" so this download can be found
            // again later.
            AppSharedPreferences.getInstance().setLongValue("download_id",id);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
