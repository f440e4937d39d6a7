/*
 * Shows the details of one WebDAV network-disk file passed in the launching intent and offers
 * sync, move and delete actions on it. onCreate reads the model, builds the header, the menu grid
 * and the detail fields, and loadData renders the model into them. Each action either starts a
 * NetdiskWebDAVUtils request that reports back through handlerFragmentChild, or launches another
 * activity for a result. The handler and the event callback update the shared WebDAV cache and
 * call formatWebDAVData, which recomputes the file state and renders again. The boolReturnValue
 * flag, set by those actions and refreshes, decides whether goBackForResult returns RESULT_OK or
 * RESULT_CANCELED.
 */
package com.stone.app.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.CustomDialogProgressTask;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.ToastUtils;
import com.stone.util.NetdiskWebDAVUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文档明细
 */
public class FileDetailWebDAVActivity extends BaseActivity {

    /**
     * Intent extra key for the serializable FileModel_NetworkDisk; without it onCreate closes the
     * screen at once.
     */
    public static final String EXTRA_FILE_NETDISK_MODEL = "extra_file_netdisk_model";
    /**
     * Intent extra key for the path text shown in textViewFilePath, which is displayed as given
     * rather than taken from the model.
     */
    public static final String EXTRA_FILE_NETDISK_PATH = "extra_file_detail_path";
    private Context mContext;
    //imageview
    private ImageView imageViewFileIcon;
    //textview
    private TextView textViewFileName;
    private TextView textViewFileSize;
    private TextView textViewFilePath;
    private TextView textViewFileType;
    private TextView textViewFileTime;
    private TextView textViewFileStatus;
    //gridview
    private GridView gridViewMenuList;
    //传递的数据源
    private FileModel_NetworkDisk mFileModel_NetworkDisk;
    /**
     * Defaults to empty so the path field shows nothing when the extra is absent.
     */
    private String inputFilePath_Netdisk_Show = "";
    private String openFileFromKey = "";
    /**
     * Set to true by every action, handler success branch and refresh event, so the caller gets
     * RESULT_OK and can reload its list; it stays false only when the user just views and leaves.
     */
    private boolean boolReturnValue = false;
    private String strNetworkDiskName;
    private String FOLDERDOWNLOAD_PATH = "";
    /**
     * Per-user folder that receives the renamed local copy when a state-4 sync moves it aside
     * before downloading again.
     */
    private String FOLDERCONFLICT_PATH = "";
    private CustomDialogProgressTask mCustomDialogProgressTask;
    private CustomDialogProgressLoading mCustomDialogLoading;
    /**
     * Parallel to mListMenuIcons: index i here is the label for the icon at index i there, and
     * clicks are dispatched by the icon id, so both lists must be changed together.
     */
    private List<String> mListMenuInfos = new ArrayList<String>();
    private List<Integer> mListMenuIcons = new ArrayList<Integer>();
    private org.xutils.common.Callback.Cancelable mHttpCancelable;
    /**
     * Reset to false on each showDataLoadingProgress call and set to true by the loading dialog's
     * cancel button.
     */
    private boolean boolCancelLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The per-user download and conflict folders are resolved once here from the current
        // WebDAV user id, before any action can use them.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_detail_netdisk);
        mContext = FileDetailWebDAVActivity.this;
        strNetworkDiskName = NetdiskWebDAVUtils.getNetdiskWebDAVUserID();
        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppWebDAVPathDownload(strNetworkDiskName);
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppWebDAVPathConflict(strNetworkDiskName);
        Intent intent = getIntent();
        if (intent != null) {
            if (null != intent.getExtras()) {
                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("extra_file_from_key")) {
                    openFileFromKey = intent.getExtras().getString("extra_file_from_key");
                }
                if (bundle.containsKey(EXTRA_FILE_NETDISK_PATH)) {
                    inputFilePath_Netdisk_Show = intent.getExtras().getString(EXTRA_FILE_NETDISK_PATH);
                }
                if (bundle.containsKey(EXTRA_FILE_NETDISK_MODEL)) {
                    mFileModel_NetworkDisk = (FileModel_NetworkDisk) intent.getExtras().getSerializable(EXTRA_FILE_NETDISK_MODEL);
                }
            }
        }
        // A missing or empty source key falls back to "netdisk".
        if (TextUtils.isEmpty(openFileFromKey)) {
            openFileFromKey = "netdisk";
        }
        // The order matters: initViews binds the text views that loadData writes to, and
        // initMenuList must assign the grid before onScreenChangenOrPADMenus, which does nothing
        // while the grid is null.
        if (mFileModel_NetworkDisk != null) {
            initViews();
            initMenuList();
            onScreenChangenOrPADMenus();
            loadData();
        } else {
            // Without a model nothing is bound, and the screen finishes with RESULT_CANCELED
            // because boolReturnValue is still false.
            goBackForResult();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the grid column count for the new orientation; before the grid exists this is
        // a no-op.
        onScreenChangenOrPADMenus();
    }

    @Override
    public void onBackPressed() {
        // Routed through goBackForResult so the result code is set before finishing, instead of
        // the default back behaviour.
        goBackForResult();
    }

    /**
     * Returns the launching intent itself with RESULT_OK when anything changed, and no data
     * otherwise; the activity is finished through AppManager instead of calling finish() directly.
     */
    private void goBackForResult() {
        try {
            if (boolReturnValue) {
                setResult(RESULT_OK, FileDetailWebDAVActivity.this.getIntent());
            } else {
                setResult(RESULT_CANCELED, null);
            }
            AppManager.getInstance().finishActivity(FileDetailWebDAVActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        showBaseHeader();
        getHeaderTextViewTitle().setText(mContext.getString(R.string.file_detail));
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackForResult();
            }
        });
        // The Open button starts hidden; loadData reveals it only when the model reports the file
        // as downloaded.
        hideHeaderButtonRight(true);
        getHeaderButtonRight().setText(mContext.getString(R.string.open));
        getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the local copy at the model's file path, which formatWebDAVData refreshes
                // from the cache after each download.
                FileUtils.openFileByApp(mContext, "netdisk", mFileModel_NetworkDisk.getFilePath(), false);
            }
        });
        imageViewFileIcon = (ImageView) findViewById(R.id.imageViewFileIcon);
        textViewFileName = (TextView) findViewById(R.id.textViewFileName);
        textViewFileSize = (TextView) findViewById(R.id.textViewFileSize);
        textViewFilePath = (TextView) findViewById(R.id.textViewFilePath);
        textViewFileType = (TextView) findViewById(R.id.textViewFileType);
        textViewFileTime = (TextView) findViewById(R.id.textViewFileTime);
        textViewFileStatus = (TextView) findViewById(R.id.textViewFileStatus);
    }

    /**
     * Column counts: a tablet gets 8 in landscape and 7 in portrait, a phone gets 6 and 4; any
     * other orientation value leaves the count unchanged.
     */
    private void onScreenChangenOrPADMenus() {
        try {
            if (gridViewMenuList != null) {
                int orientation = getResources().getConfiguration().orientation;
                if (DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (gridViewMenuList != null) {
                            gridViewMenuList.setNumColumns(8);
                        }
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (gridViewMenuList != null) {
                            gridViewMenuList.setNumColumns(7);
                        }
                    }
                } else {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (gridViewMenuList != null) {
                            gridViewMenuList.setNumColumns(6);
                        }
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (gridViewMenuList != null) {
                            gridViewMenuList.setNumColumns(4);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMenuList() {
        // Clicks are dispatched on the icon resource at the clicked position, not on the label, so
        // the labels can be localized freely; an icon with no case does nothing.
        gridViewMenuList = (GridView) findViewById(R.id.gridViewMenuList);
        gridViewMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int intResource = mListMenuIcons.get(position);
                switch (intResource) {
                    case R.drawable.selector_button_file_sync:
                        syncNetworkFiles(mFileModel_NetworkDisk);
                        break;
                    case R.drawable.selector_button_file_move:
                        moveWebDAVFiles(mFileModel_NetworkDisk);
                        break;
                    case R.drawable.selector_button_file_delete:
                        showDialogDeleteNetwork(mFileModel_NetworkDisk);
                        break;
                }
            }
        });
    }

    /**
     * Rebuilds both parallel lists from scratch and sets a new adapter on every call, because
     * loadData calls this again after each refresh.
     */
    private void loadDataMenuList() {
        mListMenuInfos.clear();
        mListMenuInfos.add(mContext.getString(R.string.sync));
        mListMenuInfos.add(mContext.getString(R.string.move));
        mListMenuInfos.add(mContext.getString(R.string.delete));
        mListMenuIcons.clear();
        mListMenuIcons.add(R.drawable.selector_button_file_sync);
        mListMenuIcons.add(R.drawable.selector_button_file_move);
        mListMenuIcons.add(R.drawable.selector_button_file_delete);
        QuickAdapter<String> adapter = new QuickAdapter<String>(mContext, R.layout.public_detail_operation_item, mListMenuInfos) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.textViewMenusItem, item);
                TextView textViewMenusItem = helper.getView(R.id.textViewMenusItem);
                // The icon is looked up by the row position so that each label gets the icon at
                // the same index, drawn above the text.
                textViewMenusItem.setCompoundDrawablesWithIntrinsicBounds(0, mListMenuIcons.get(helper.getPosition()), 0, 0);
            }
        };
        gridViewMenuList.setAdapter(adapter);
    }

    /**
     * Renders every field from mFileModel_NetworkDisk and then rebuilds the menu; formatWebDAVData
     * calls it again after changing the model, so it must stay safe to run repeatedly.
     */
    private void loadData() {
        //加载文件图片
        loadNetdiskThumbnailPic(mFileModel_NetworkDisk);
        //文件类型
        textViewFileType.setText(mFileModel_NetworkDisk.getFileType());
        //更新时间
        textViewFileTime.setText(mFileModel_NetworkDisk.getFileDateShow());
        //文件名称
        textViewFileName.setText(mFileModel_NetworkDisk.getFileName());
        //文件大小
        textViewFileSize.setText(mFileModel_NetworkDisk.getFileSizeShow());
        //文件路径
        textViewFilePath.setText(inputFilePath_Netdisk_Show);
        //设置文件的状态
        int fileState = mFileModel_NetworkDisk.getFileState();
        // Any state outside 0–4 keeps the status0 text with the network icon; states 2, 3 and 4
        // share the sync icon and differ only in text.
        String fileStateShow = mContext.getString(R.string.networkdisk_fie_status0);
        int stateIcon = R.drawable.netdisk_state_network;
        switch (fileState) {
            case 0:
                fileStateShow = mContext.getString(R.string.networkdisk_fie_status0);
                break;
            case 1:
                fileStateShow = mContext.getString(R.string.networkdisk_fie_status1);
                stateIcon = R.drawable.netdisk_state_download;
                break;
            case 2:
                fileStateShow = mContext.getString(R.string.networkdisk_fie_status2);
                stateIcon = R.drawable.netdisk_state_sync;
                break;
            case 3:
                fileStateShow = mContext.getString(R.string.networkdisk_fie_status3);
                stateIcon = R.drawable.netdisk_state_sync;
                break;
            case 4:
                fileStateShow = mContext.getString(R.string.networkdisk_fie_status4);
                stateIcon = R.drawable.netdisk_state_sync;
                break;
        }
        textViewFileStatus.setText(fileStateShow);
        textViewFileStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, stateIcon, 0);
        //判断文件是否下载
        if (mFileModel_NetworkDisk.isDownload()) {
            hideHeaderButtonRight(false);
        } else {
            hideHeaderButtonRight(true);
        }
        //缩略图或文件图标
        int fileIcon = FileUtils.getFileIcon(mFileModel_NetworkDisk.isDir(), mFileModel_NetworkDisk.getFileName());
        //如果有缩略图则显示
        imageViewFileIcon.setImageResource(fileIcon);
        // The type icon is set first as the default; the stored thumbnail file replaces it only
        // when the file is downloaded, its type passes isSupportFileType_Dwg and the icon path is
        // non-empty, and the type icon is passed for both fallback arguments.
        if (mFileModel_NetworkDisk.isDownload() && ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType()) && !TextUtils.isEmpty(mFileModel_NetworkDisk.getFileIcon())) {
            File fileImage = new File(mFileModel_NetworkDisk.getFileIcon());
            defaultLoadImage2View(mContext, fileImage, imageViewFileIcon, fileIcon, fileIcon);
        }
        loadDataMenuList();
    }

    /**
     * The loading dialog is created once, cannot be dismissed by the user outside its own button,
     * and is reused by every later show call.
     */
    private void showDataLoadingProgress() {
        try {
            boolCancelLoading = false;
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("")
                        .setCancelable(false).create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel button closes both dialogs, so a progress dialog left open by
                        // another path is cleared as well.
                        hideDataLoadingProgress();
                        hideProgressTask();
                        boolCancelLoading = true;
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

    /**
     * The horizontal progress dialog is also created once; each call retitles it, resets progress
     * to 0 of 0 and shows it only if it is not already visible.
     */
    private void showProgressTask(String folderName, String fileName) {
        try {
            if (mCustomDialogProgressTask == null) {
                mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
                mCustomDialogProgressTask.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
                    @Override
                    public void onClick(View view, String message) {
                        // Cancelling hides both dialogs and also cancels the pending HTTP request
                        // when mHttpCancelable holds one.
                        hideProgressTask();
                        hideDataLoadingProgress();
                        if (mHttpCancelable != null) {
                            mHttpCancelable.cancel();
                            hideDataLoadingProgress();
                        }
                    }
                });
            }
            mCustomDialogProgressTask.setTitle(folderName);
            mCustomDialogProgressTask.setMessage(fileName);
            mCustomDialogProgressTask.setProgress(0L, 0L);
            if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
                mCustomDialogProgressTask.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressTaskValue(long max, long total) {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.setProgress(max, total);
        }
    }

    private void hideProgressTask() {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.dismiss();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so these
     * branches run on the UI thread and can touch views directly.
     */
    public Handler handlerFragmentChild = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 130 is posted by checkDownloadFiles after a local copy has been placed in
                // the download folder; a non-null model is required, and its path and MD5 become
                // the new cached baseline.
                case 130:
                    hideDataLoadingProgress();
                    hideProgressTask();
                    boolReturnValue = true;
                    try {
                        if (msg.obj != null) {
                            FileModel_NetworkDisk filesIdModel = (FileModel_NetworkDisk) msg.obj;
                            if (filesIdModel != null) {
                                String filePath = filesIdModel.getFilePath();
                                // The file is backed up before the cached model is updated, and
                                // the MD5 is read from the same path that is stored.
                                FileUtils.backupDownloadFiles(filePath);
                                String netdiskFileID = filesIdModel.getFileId();
                                FileModel_NetworkDisk model = NetdiskWebDAVUtils.getCacheWebDAVNetworkModelOne(netdiskFileID);
                                if (model != null) {
                                    model.setFilePath(filePath);
                                    model.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(netdiskFileID, model);
                                }
                                // Re-reads state and path from the cache that was just written, so
                                // the detail fields and the Open button reflect the new copy.
                                formatWebDAVData();
                                ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 140 stores the returned model in the cache under its own file id as it is,
                // then refreshes; a null obj throws inside the try and skips the toast and
                // refresh.
                case 140:
                    hideDataLoadingProgress();
                    hideProgressTask();
                    boolReturnValue = true;
                    try {
                        FileModel_NetworkDisk filesIdModel = (FileModel_NetworkDisk) msg.obj;
                        NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(filesIdModel.getFileId(), filesIdModel);
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        formatWebDAVData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 160 closes the screen with RESULT_OK right after the toast, with no
                // refresh.
                case 160:
                    hideDataLoadingProgress();
                    hideProgressTask();
                    boolReturnValue = true;
                    ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
                    goBackForResult();
                    break;
                // Code 403 hides both dialogs but shows its toast only when obj is set; the 403
                // sent from checkDownloadFiles has no obj, so it just closes the dialogs.
                case 403:
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            msg.obj.toString();
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Codes 404 and 406 close only the loading dialog; an open progress dialog stays
                // up until it is dismissed elsewhere.
                case 404:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 406:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 格式化下
     */
    private void formatWebDAVData() {
        try {
            // The state is recalculated from the file id and size, and downloaded means any state
            // above 0: for example state 0 gives false and hides Open, while state 3 gives true.
            int fileState = NetdiskWebDAVUtils.getWebDAVFileState(mFileModel_NetworkDisk.getFileId()
                    , mFileModel_NetworkDisk.getFileSize());
            String downloadFilePath = NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(mFileModel_NetworkDisk.getFileId());
            if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
                BaseAPI.getDrawingThumbUrl(mFileModel_NetworkDisk.getRefid());
            }
            boolean downloadedFile = fileState > 0;
            // Clearing the icon path makes the thumbnail check in loadData fail on the empty
            // string, so after a refresh only the type icon is shown.
            mFileModel_NetworkDisk.setFileIcon("");
            mFileModel_NetworkDisk.setFilePath(downloadFilePath);
            mFileModel_NetworkDisk.setFileState(fileState);
            mFileModel_NetworkDisk.setDownload(downloadedFile);
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件同步
     *
     * @param fileModel
     */
    private void syncNetworkFiles(FileModel_NetworkDisk fileModel) {
        // Marked as changed before the state is checked, so leaving afterwards returns RESULT_OK
        // even for state 1 or when an upload is skipped.
        boolReturnValue = true;
        // Acts on the activity's own model; the cache path is read once here and used only by the
        // state-4 branch.
        FileModel_NetworkDisk netdiskFile = mFileModel_NetworkDisk;
        int FILE_STATE = netdiskFile.getFileState();
        String docfullName = NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(netdiskFile.getFileId());
        // State 0 first tries to reuse an existing local file, 1 only closes the dialogs, 2
        // uploads the local copy, 3 downloads again, and 4 moves the local copy aside before
        // downloading.
        switch (FILE_STATE) {
            case 0:
                checkDownloadFiles(false, netdiskFile);
                break;
            case 1:
                hideDataLoadingProgress();
                hideProgressTask();
                break;
            case 2:
                updateWebDAVFiles(netdiskFile);
                break;
            case 3:
                downloadWebDAVFiles(false, netdiskFile);
                break;
            case 4:
                String fileSuffixName = FileUtils.getFileExtensionPoint(docfullName);
                String filePrifixName = FileUtils.getFileNameNoExtension(docfullName);
                // For a cached file named drawing with a suffix, the conflict base name becomes
                // drawing, an underscore and the localized conflict label; chooseUniqueFilename
                // then picks a name that is unique within FOLDERCONFLICT_PATH.
                String fileConflictPrifixName = filePrifixName + "_" + mContext.getString(R.string.networkdisk_conflict);
                String fileConflictName = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileConflictPrifixName, fileSuffixName);
                // The file is renamed in its current folder first, and the moved path is rebuilt
                // from the parent folder plus the new name, because moveFileTo needs the renamed
                // path.
                FileUtils.renameFile(docfullName, fileConflictName);
                String fileConflictPath = FileUtils.getFilePathOfParent(docfullName) + fileConflictName;
                FileUtils.moveFileTo(fileConflictPath, FOLDERCONFLICT_PATH);
                // The download starts only after the old copy has left the cache location, so the
                // new copy cannot overwrite local edits.
                downloadWebDAVFiles(false, netdiskFile);
                break;
        }
    }

    /**
     * checkDownload 网络操作中不涉及具体文件只改变status和文件路径以及md5记录
     *
     * @param boolFileExists
     */
    private void checkDownloadFiles(boolean boolFileExists, FileModel_NetworkDisk networkDisk) {
        try {
            // checkDownloadFilesExists returns a candidate local path for the model; when a file
            // exists there, it is reused instead of downloaded again.
            String fullDocName = FileUtils.checkDownloadFilesExists(networkDisk);
            if (FileUtils.isFileExist(fullDocName)) {
                //存放路径:重命名后的
                String fileName_new = networkDisk.getFileName();
                String networkDiskFilesID = networkDisk.getFileId();
                String networkDiskSIYAOID = networkDisk.getRefid();
                // Copies go into a per-file folder named by the file id inside the user's download
                // folder, so two remote files with the same name cannot collide.
                String networkDiskFilePath = ApplicationStone.getInstance().getAppWebDAVPathDownload(NetdiskWebDAVUtils.getNetdiskWebDAVUserID())
                        + File.separator + networkDiskFilesID + File.separator;
                FileUtils.createDir(networkDiskFilePath);
                FileUtils.copyFileTo(fullDocName, networkDiskFilePath);
                String fileOldName = FileUtils.getFileName(fullDocName);
                String currfullDownFilePath = networkDiskFilePath + fileOldName;
                // The copy keeps its original local name until it is renamed to the remote file
                // name; the path returned by the rename is what gets stored and hashed.
                String fileNewName = FileUtils.renameFile(currfullDownFilePath, fileName_new);
                networkDisk.setFilePath(fileNewName);
                networkDisk.setFileMD5_Old(FileUtils.getFileMD5(fileNewName));
                NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(networkDisk.getFileId(), networkDisk);
                // The result goes through the handler as code 130 rather than updating the views
                // here, so completion follows the same path as other finished operations; arg1 is
                // 100 or -100 according to boolFileExists, and the only caller here passes false.
                Message acb = handlerFragmentChild.obtainMessage();
                acb.what = 130;
                acb.obj = networkDisk;
                if (boolFileExists) {
                    acb.arg1 = 100;
                } else {
                    acb.arg1 = -100;
                }
                handlerFragmentChild.sendMessage(acb);
            } else {
                // With no reusable local file this falls back to a normal, non-forced download.
                downloadWebDAVFiles(false, networkDisk);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Message acb = new Message();
            acb.what = 403;
            handlerFragmentChild.sendMessage(acb);
        }
    }

    /**
     * 移动文件
     */
    private void moveWebDAVFiles(FileModel_NetworkDisk fileModel) {
        try {
            // The single file is wrapped in a list because the target activity takes a list of
            // models plus the localized "move" label as the operation type.
            List<FileModel_NetworkDisk> models = new ArrayList<FileModel_NetworkDisk>();
            models.add(fileModel);
            Intent intent = new Intent(mContext, FileUploadWebDAVActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
            bundle.putSerializable("listOperationDatas", (Serializable) models);
            intent.putExtras(bundle);
            // Request code 121 is matched in onActivityResult, which closes this screen with
            // RESULT_OK once the move reports success.
            startActivityForResult(intent, 121);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除管网文件
     *
     * @param fileModel
     */
    private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel) {
        MikyouCommonDialog commonDialog = new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), "", mContext.getResources().getString(R.string.ok)
                , mContext.getResources().getString(R.string.cancel), false);
        commonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

            @Override
            public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
                // The OPEN_DELETE key is passed to JNIMethodCall before anything else, then the
                // loading dialog is shown while the delete request runs.
                JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                showDataLoadingProgress();
                // The request targets the remote path, not the local one; its outcome arrives
                // later through handlerFragmentChild.
                new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileDelete(fileModel.getFilePath_network());
            }

            @Override
            public void dialogNegativeListener(View view, DialogInterface dialog, int which) {

            }
        });
        commonDialog.showDialog();
    }

    /**
     * 下载文件
     *
     * @param boolforceUpdate
     */
    private void downloadWebDAVFiles(boolean boolforceUpdate, FileModel_NetworkDisk networkDisk) {
        // The model is written to the cache before the request starts, so handler branches that
        // read the cache by file id find an entry. boolforceUpdate only picks the flag passed to
        // getFileDownload, and every caller here passes false.
        try {
            showDataLoadingProgress();
            if (boolforceUpdate) {
                NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(networkDisk.getFileId(), networkDisk);
                new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileDownload(networkDisk, true);
            } else {
                NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(networkDisk.getFileId(), networkDisk);
                new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileDownload(networkDisk, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传文件
     *
     * @param fileModel
     */
    private void updateWebDAVFiles(FileModel_NetworkDisk fileModel) {
        try {
            // Nothing happens, not even the loading dialog, when checkNetworkAvailable fails or
            // the local file at the model's path is missing.
            if (checkNetworkAvailable(true)) {
                File fileUpload = new File(fileModel.getFilePath());
                if (fileUpload.exists()) {
                    showDataLoadingProgress();
                    new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileUpdate(fileModel, fileUpload);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child activity leaves this screen open and unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 121:
                boolReturnValue = true;
                goBackForResult();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Returning true registers this activity for events, which is what lets onReceiveEvent be
        // called.
        return true;
    }

    @Override
    protected void onReceiveEvent(EventBusData eventData) {
        switch (eventData.getCode()) {
            // Event 1118481 carries a Boolean; only true triggers a refresh, and it also marks the
            // result as changed.
            case 1118481:
                boolean refresh = ((Boolean) eventData.getData()).booleanValue();
                if (refresh) {
                    boolReturnValue = true;
                    formatWebDAVData();
                }
                break;
        }
    }
}
