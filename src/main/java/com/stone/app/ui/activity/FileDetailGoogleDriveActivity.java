/*
 * Shows the details of one Google Drive file and lets the user sync, move or delete it from a grid
 * of buttons at the bottom of the screen. onCreate resolves the signed-in user's download and
 * conflict folders and reads the file model from the intent. If the model is present it runs
 * initViews, initMenuList, the column sizing and loadData in that order, because loadData fills
 * views and a grid that the earlier calls bind. Network work is handed to NetdiskGoogleDriveUtils
 * instances that report back through handlerFragmentChild, whose message codes choose how the
 * screen refreshes. Every change sets boolReturnValue, which goBackForResult turns into RESULT_OK
 * for the caller.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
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
import com.stone.util.NetdiskGoogleDriveUtils;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback.Cancelable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络文件详情
 */
public class FileDetailGoogleDriveActivity extends BaseActivity {
    /**
     * The activity itself, set in onCreate; used for strings, dialogs and as the context handed to
     * the drive helpers.
     */
    private Context mContext;
    /**
     * Intent extra key for the serializable file model; if it is absent, onCreate closes the
     * screen straight away.
     */
    public static final String EXTRA_FILE_NETDISK_MODEL = "extra_file_netdisk_model";
    /**
     * Intent extra key for the path text; it is only shown in textViewFilePath and is never used
     * to reach the file.
     */
    public static final String EXTRA_FILE_NETDISK_PATH = "extra_file_detail_path";
    private FileModel_NetworkDisk mFileModel_NetworkDisk;
    private String strNetworkDiskName;
    /**
     * Stays empty when the extra is missing, so the path label is blank rather than null.
     */
    private String inputFilePath_Netdisk_Show = "";
    /**
     * Origin key read from the intent; onCreate replaces an empty or missing value with "netdisk".
     */
    private String openFileFromKey = "";
    /**
     * Set to true by sync, by successful handler results, by a finished move and by the refresh
     * event; this class never sets it back to false, so once a change happens the caller always
     * gets RESULT_OK.
     */
    private boolean boolReturnValue = false;
    /**
     * Per-user download cache folder, resolved once in onCreate from the drive user ID.
     */
    private String FOLDERDOWNLOAD_PATH = "";
    /**
     * Per-user folder that receives renamed local copies when sync finds state 4; new names are
     * checked against it.
     */
    private String FOLDERCONFLICT_PATH = "";
    /**
     * Pending request handle; the progress dialog's cancel button cancels it only when it is
     * non-null.
     */
    private Cancelable mHttpCancelable;
    /**
     * Both dialogs are created lazily on first use and then reused for every later operation.
     */
    private CustomDialogProgressLoading mCustomDialogLoading;
    private CustomDialogProgressTask mCustomDialogProgressTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews calls findViewById, or every view lookup returns
        // null.
        setContentLayout(R.layout.activity_file_detail_netdisk);
        mContext = this;
        // Google Drive 网盘登录用户名
        strNetworkDiskName = NetdiskGoogleDriveUtils.getNetdiskGoogleDriveUserID();
        // 下载缓存目录--网盘
        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppGoogleDrivePathDownload(strNetworkDiskName);
        // 文件同步冲突目录--网盘
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppGoogleDrivePathConflict(strNetworkDiskName);
        // 获取参数
        Intent mIntent = getIntent();
        // Checking getExtras for null first lets the screen open without extras; it then falls
        // into the missing-model branch below.
        if (mIntent != null && mIntent.getExtras() != null) {
            if (mIntent.getExtras().containsKey("extra_file_from_key")) {
                openFileFromKey = mIntent.getExtras().getString("extra_file_from_key");
            }
            if (mIntent.getExtras().containsKey(EXTRA_FILE_NETDISK_PATH)) {
                inputFilePath_Netdisk_Show = mIntent.getExtras().getString(EXTRA_FILE_NETDISK_PATH);
            }
            if (mIntent.getExtras().containsKey(EXTRA_FILE_NETDISK_MODEL)) {
                mFileModel_NetworkDisk = (FileModel_NetworkDisk) mIntent.getExtras().getSerializable(EXTRA_FILE_NETDISK_MODEL);
            }
        }
        // An empty string from the extra is treated the same as a missing key.
        if (TextUtils.isEmpty(openFileFromKey)) {
            openFileFromKey = "netdisk";
        }
        // 友盟统计--详情
        JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL");
        // 初始化数据
        if (mFileModel_NetworkDisk != null) {
            // 初始化title
            initViews();
            // 初始化menus
            initMenuList();
            // 自适应PAD
            onScreenChangenOrPADMenus();
            // 加载数据
            loadData();
        } else {
            // With no model nothing can be shown; boolReturnValue is still false here, so the
            // caller receives RESULT_CANCELED.
            goBackForResult();
        }
    }

    @Override
    protected void onResume() {
        // Paired with the onPause call so the analytics library can time this page.
        super.onResume();
        // 友盟统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the grid column count is recomputed on rotation; the data and the menu are not
        // reloaded.
        super.onConfigurationChanged(newConfig);
        // 自适应PAD
        onScreenChangenOrPADMenus();
    }

    @Override
    public void onBackPressed() {
        // Back goes through goBackForResult so the result code reflects any change made on this
        // screen.
        goBackForResult();
    }

    /**
     * 数据返回
     */
    private void goBackForResult() {
        try {
            // On change, the launching intent is returned as the result data so the caller gets
            // its own extras back; otherwise no data is returned.
            if (boolReturnValue) {
                // 通知更新列表
                setResult(Activity.RESULT_OK, this.getIntent());
            } else {
                setResult(Activity.RESULT_CANCELED, null);
            }
            // Any exception is only printed, so the screen stays open if finishing fails.
            AppManager.getInstance().finishActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**************************************************************************************************************/

    private TextView textViewFileName;
    private TextView textViewFileSize;
    private TextView textViewFilePath;
    private TextView textViewFileType;
    private TextView textViewFileTime;
    private TextView textViewFileStatus;
    private ImageView imageViewFileIcon;

    /**
     * 初始化title
     */
    private void initViews() {
        // The left header button acts like back; the right one starts hidden and loadData shows it
        // only for a downloaded file.
        showBaseHeader();
        getHeaderTextViewTitle().setText(mContext.getString(R.string.file_detail));
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackForResult();
            }
        });
        // 预览
        hideHeaderButtonRight(true);
        getHeaderButtonRight().setText(mContext.getString(R.string.open));
        getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 友盟统计--预览
                JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL_OPEN");
                // 打开文件
                FileUtils.openFileByApp(mContext, "netdisk", mFileModel_NetworkDisk.getFilePath(), false);
            }
        });
        // These fields stay null until initViews runs, and loadData dereferences every one of
        // them.
        imageViewFileIcon = (ImageView) findViewById(R.id.imageViewFileIcon);
        textViewFileName = (TextView) findViewById(R.id.textViewFileName);
        textViewFileSize = (TextView) findViewById(R.id.textViewFileSize);
        textViewFilePath = (TextView) findViewById(R.id.textViewFilePath);
        textViewFileType = (TextView) findViewById(R.id.textViewFileType);
        textViewFileTime = (TextView) findViewById(R.id.textViewFileTime);
        textViewFileStatus = (TextView) findViewById(R.id.textViewFileStatus);
    }

    /**
     * 自适应横竖屏
     */
    private GridView gridViewMenuList;

    /**
     * Picks grid columns by device and orientation: tablet 8 landscape and 7 portrait, phone 6
     * landscape and 4 portrait. For example a phone in portrait shows the three actions in three
     * of four columns. An undefined orientation keeps the previous count, and before initMenuList
     * binds the grid the outer null check makes the method do nothing.
     */
    private void onScreenChangenOrPADMenus() {
        try {
            if (gridViewMenuList != null) {
                int mOrientation = getResources().getConfiguration().orientation;
                if (DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {
                    // PAD
                    // 横屏
                    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (gridViewMenuList != null) {
                            gridViewMenuList.setNumColumns(8);
                        }
                    } else
                        // 竖屏
                        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            if (gridViewMenuList != null) {
                                gridViewMenuList.setNumColumns(7);
                            }
                        }
                } else {
                    // 手机
                    // 横屏
                    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (gridViewMenuList != null) {
                            gridViewMenuList.setNumColumns(6);
                        }
                    } else
                        // 竖屏
                        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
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

    /**************************************************************************************************************/
    private List<String> mListMenuInfos = new ArrayList<String>();
    private List<Integer> mListMenuIcons = new ArrayList<Integer>();

    private void initMenuList() {
        // 菜单
        gridViewMenuList = (GridView) findViewById(R.id.gridViewMenuList);
        // 详情底部
        gridViewMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // The tapped position indexes the icon list, which works only while both lists are
                // filled in the same order.
                int fileMenuIcon = mListMenuIcons.get(position);
                // The action is chosen by the icon resource, not by the label, so reordering the
                // menu only needs both lists kept in step.
                switch (fileMenuIcon) {
                    case R.drawable.selector_button_file_sync:
                        // 同步
                        syncNetworkFiles(mFileModel_NetworkDisk);
                        break;
                    case R.drawable.selector_button_file_move:
                        // 移动
                        moveGoogleDriveFiles(mFileModel_NetworkDisk);
                        break;
                    case R.drawable.selector_button_file_delete:
                        // 删除
                        showDialogDeleteNetwork(mFileModel_NetworkDisk);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 加载网盘底部预览列表
     */
    private void loadDataMenuList() {
        // 清空数据
        mListMenuInfos.clear();
        // Clearing is needed because loadData, and with it this method, runs again after every
        // refresh; without it the menu would grow by three items each time.
        mListMenuIcons.clear();
        mListMenuInfos.add(mContext.getString(R.string.sync));
        mListMenuInfos.add(mContext.getString(R.string.move));
        mListMenuInfos.add(mContext.getString(R.string.delete));

        mListMenuIcons.add(R.drawable.selector_button_file_sync);
        mListMenuIcons.add(R.drawable.selector_button_file_move);
        mListMenuIcons.add(R.drawable.selector_button_file_delete);

        // adapter
        gridViewMenuList.setAdapter(new QuickAdapter<String>(mContext, R.layout.public_detail_operation_item, mListMenuInfos) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.textViewMenusItem, item);
                ((TextView) helper.getView(R.id.textViewMenusItem)).setCompoundDrawablesWithIntrinsicBounds(0, mListMenuIcons.get(helper.getPosition()), 0, 0);
            }
        });
    }

    /**
     * Copies the model into the views and rebuilds the menu; it runs from onCreate and again from
     * formatGoogleDriveData once the state has been refreshed.
     */
    private void loadData() {
        // 图标
        loadNetdiskThumbnailPic(mFileModel_NetworkDisk);
        // 文件类型
        this.textViewFileType.setText(mFileModel_NetworkDisk.getFileType());
        // 日期
        this.textViewFileTime.setText(mFileModel_NetworkDisk.getFileDateShow());
        // 名称
        this.textViewFileName.setText(mFileModel_NetworkDisk.getFileName());
        // 大小
        this.textViewFileSize.setText(mFileModel_NetworkDisk.getFileSizeShow());
        // 路径
        textViewFilePath.setText(inputFilePath_Netdisk_Show);
        // 0:未知;1:未下载;2:需要同步;3:已下载;4:同步冲突
        int fileState = mFileModel_NetworkDisk.getFileState();
        // These defaults remain for any state outside 0 to 4, giving the state-0 text with the
        // network icon.
        String strFileStatus = mContext.getString(R.string.networkdisk_fie_status0);
        int resIcon = R.drawable.netdisk_state_network;
        // For example state 1 gives the status1 text with the download icon, while states 2, 3 and
        // 4 share the sync icon and differ only in their text.
        switch (fileState) {
            case 0:
                strFileStatus = mContext.getString(R.string.networkdisk_fie_status0);
                resIcon = R.drawable.netdisk_state_network;
                break;
            case 1:
                strFileStatus = mContext.getString(R.string.networkdisk_fie_status1);
                resIcon = R.drawable.netdisk_state_download;
                break;
            case 2:
                strFileStatus = mContext.getString(R.string.networkdisk_fie_status2);
                resIcon = R.drawable.netdisk_state_sync;
                break;
            case 3:
                strFileStatus = mContext.getString(R.string.networkdisk_fie_status3);
                resIcon = R.drawable.netdisk_state_sync;
                break;
            case 4:
                strFileStatus = mContext.getString(R.string.networkdisk_fie_status4);
                resIcon = R.drawable.netdisk_state_sync;
                break;
            default:
                break;
        }
        // 文件状态
        textViewFileStatus.setText(strFileStatus);
        // The state icon is drawn on the right of the status text.
        textViewFileStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, resIcon, 0);
        // 预览
        if (mFileModel_NetworkDisk.isDownload()) {
            // Open is offered only when the model says the file is downloaded, since it opens the
            // local copy.
            hideHeaderButtonRight(false);
        } else {
            hideHeaderButtonRight(true);
        }
        // The generic icon from the directory flag and file name is set first, so it stays visible
        // whenever no thumbnail applies.
        int initExtIcon = FileUtils.getFileIcon(mFileModel_NetworkDisk.isDir(), mFileModel_NetworkDisk.getFileName());
        this.imageViewFileIcon.setImageResource(initExtIcon);
        // 显示图片-dwg
        if (mFileModel_NetworkDisk.isDownload() && ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType()) && !TextUtils.isEmpty(mFileModel_NetworkDisk.getFileIcon())) {
            // The DWG thumbnail replaces it only for a downloaded, supported file with a non-empty
            // icon path, and the generic icon serves as both placeholder and error image.
            defaultLoadImage2View(mContext, new File(mFileModel_NetworkDisk.getFileIcon()), imageViewFileIcon, initExtIcon, initExtIcon);
        }
        // 加载网盘菜单列表
        loadDataMenuList();
    }

    /***************************************************************************************************************/

    /**
     * Loading
     */
    private boolean boolCancelLoading = false;

    /**
     * Builds the loading dialog once with setCancelable(false) and a cancel button that hides both
     * dialogs and flags the cancellation; later calls only show it again.
     */
    private void showDataLoadingProgress() {
        try {
            boolCancelLoading = false;
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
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

    /**
     * 关闭Loading
     */
    private void hideDataLoadingProgress() {
        // The null check lets handler cases hide the dialog even when it was never created;
        // exceptions from dismiss are only printed.
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ProgressTask
     *
     * @param strTitle
     * @param strMessage
     */
    private void showProgressTask(String strTitle, String strMessage) {
        // Creates the horizontal progress dialog once; each call then resets the title, the
        // message and the progress to 0 of 0, and shows the dialog only if it is not already
        // showing.
        try {
            if (mCustomDialogProgressTask == null) {
                mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
                mCustomDialogProgressTask.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
                    @Override
                    public void onClick(View v, String message) {
                        hideProgressTask();
                        // 关闭Loading
                        hideDataLoadingProgress();
                        // Besides closing both dialogs, cancel also stops the pending request when
                        // one is set.
                        if (mHttpCancelable != null) {
                            // 取消请求
                            mHttpCancelable.cancel();
                            // 关闭Loading
                            hideDataLoadingProgress();
                        }
                    }
                });
            }
            mCustomDialogProgressTask.setTitle(strTitle);
            mCustomDialogProgressTask.setMessage(strMessage);
            mCustomDialogProgressTask.setProgress(0L, 0L);
            if (mCustomDialogProgressTask != null) {
                if (!mCustomDialogProgressTask.isShowing()) {
                    mCustomDialogProgressTask.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards current and total bytes to the dialog; it does nothing before showProgressTask has
     * created the dialog.
     */
    private void showProgressTaskValue(long current, long count) {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.setProgress(current, count);
        }
    }

    /**
     * Can be called before the dialog exists; it then does nothing.
     */
    private void hideProgressTask() {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.dismiss();
        }
    }

    /***************************************************************************************************************/

    /**
     * 详情数据Google Drive---接口返回
     */
    private void formatGoogleDriveData() {
        // Rebuilds the model's local state from the drive cache and then re-renders. The state
        // comes from the file ID and the remote size, and the local path from the cached record.
        // Any state above 0 counts as downloaded. The thumbnail ends up set only for a downloaded
        // DWG file, as the local icon made from the cached path, and is empty in every other case.
        // Exceptions are only printed, so the screen keeps its previous values.
        try {
            boolean boolDownloaded = false;
            String strLocalPath = "";
            String strORCPath = "";
            // 0:未知;1:未下载;2:需要同步;3:已下载;4:同步冲突
            int fileState = NetdiskGoogleDriveUtils.getGoogleDriveFileState(mFileModel_NetworkDisk.getFileId(), mFileModel_NetworkDisk.getFileSize());
            // 根据不同的状态更新数据
            strLocalPath = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(mFileModel_NetworkDisk.getFileId());
            // 缩略图--dwg
            if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
                // This remote thumbnail URL is replaced or cleared by the branches below before it
                // is stored.
                strORCPath = BaseAPI.getDrawingThumbUrl(mFileModel_NetworkDisk.getRefid());
            }
            // For example state 3 gives true and state 0 gives false.
            if (fileState > 0) {
                boolDownloaded = true;
            } else {
                boolDownloaded = false;
            }
            // 下载状态
            if (boolDownloaded) {
                // 本地缩略图--dwg
                if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
                    strORCPath = ApplicationStone.getInstance().getJNIDWGFileIcon(strLocalPath);
                }
            } else {
                strORCPath = "";
            }
            // 缩略图
            mFileModel_NetworkDisk.setFileIcon(strORCPath);
            // 本地路径
            mFileModel_NetworkDisk.setFilePath(strLocalPath);
            // 状态
            mFileModel_NetworkDisk.setFileState(fileState);
            // 是否下载
            mFileModel_NetworkDisk.setDownload(boolDownloaded);
            // 加载数据
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步
     */
    private void syncNetworkFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        // 友盟统计--同步
        JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
        // Set before any work starts, so the caller is told to refresh even if this sync fails or
        // is cancelled.
        boolReturnValue = true;
        // Works on the field, which is the model shown on this screen.
        FileModel_NetworkDisk mFileModel_NetworkDisk = this.mFileModel_NetworkDisk;
        // 0:未知;1:未下载;2:需要同步;3:已下载;4:同步冲突
        int fileState = mFileModel_NetworkDisk.getFileState();
        // Cached local path of the file; it is used to clear the thumbnail and, for state 4, as
        // the copy that gets renamed.
        String targetFilePath = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(mFileModel_NetworkDisk.getFileId());
        // 清除缩略图
        this.clearThumbnailPic(targetFilePath);
        // 初始化
        switch (fileState) {
            // State 0 first looks for an existing local file to adopt and downloads only if none
            // is found.
            case 0:// 未知
                checkDownloadFiles(false, mFileModel_NetworkDisk);
                break;
            case 1:// 未下载
                // State 1 starts no work here; it only closes any open dialogs.
                hideDataLoadingProgress();
                hideProgressTask();
                break;
            case 2:// 需要同步(有更新)--上传
                // State 2 uploads the local copy.
                updateGoogleDriveFiles(mFileModel_NetworkDisk);
                break;
            case 3:// 已下载
                // 下载
                downloadGoogleDriveFiles(false, mFileModel_NetworkDisk);
                break;
            case 4:// 同步冲突
                // 重命名
                String fileSuffix = FileUtils.getFileExtensionPoint(targetFilePath);
                // The new name is the base name, an underscore and the localized conflict word,
                // and it is checked against the conflict folder together with the original
                // extension.
                String newFileName = FileUtils.getFileNameNoExtension(targetFilePath) + "_" + mContext.getString(R.string.networkdisk_conflict);
                newFileName = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, newFileName, fileSuffix);
                // The rename happens in place, so the renamed copy is located next in the
                // original's parent folder.
                FileUtils.renameFile(targetFilePath, newFileName);
                // 移动到冲突目录
                String strNewNamePath = FileUtils.getFilePathOfParent(targetFilePath) + newFileName;
                // 移动
                FileUtils.moveFileTo(strNewNamePath, FOLDERCONFLICT_PATH);
                // 下载
                downloadGoogleDriveFiles(false, mFileModel_NetworkDisk);
                break;
            default:
                break;
        }
    }

    /**
     * 备份--下载
     *
     * @param boolShare
     * @param paramGoogleDriveFile
     */
    private void checkDownloadFiles(boolean boolShare, FileModel_NetworkDisk paramGoogleDriveFile) {
        // If a local file already exists for this model, it is copied into the download folder
        // under <download root>/<fileId>/ and renamed to the drive file name, instead of being
        // downloaded. For example root /d and ID abc give /d/abc/ holding a copy named after the
        // drive file. The model gets that path, its MD5 as the old MD5, a cache record, and is
        // posted as code 130. When no local file exists it falls back to a download.
        try {
            String filePath = FileUtils.checkDownloadFilesExists(paramGoogleDriveFile);
            // 判断是否存在
            if (FileUtils.isFileExist(filePath)) {
                String fileName = paramGoogleDriveFile.getFileName();
                String fileId = paramGoogleDriveFile.getFileId();
                // 文件备份
                String targetPathDestination = ApplicationStone.getInstance().getAppGoogleDrivePathDownload(NetdiskGoogleDriveUtils.getNetdiskGoogleDriveUserID()) + File.separator + fileId + File.separator;
                // 创建备份目录
                FileUtils.createDir(targetPathDestination);
                // 拷贝文件
                FileUtils.copyFileTo(filePath, targetPathDestination);
                // 重命名
                String targetPathDestinationPath_Rename = FileUtils.renameFile(targetPathDestination + FileUtils.getFileName(filePath), fileName);
                // 本地路径
                paramGoogleDriveFile.setFilePath(targetPathDestinationPath_Rename);
                // 原始MD5
                paramGoogleDriveFile.setFileMD5_Old(FileUtils.getFileMD5(targetPathDestinationPath_Rename));
                // 缓存一条记录
                NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(paramGoogleDriveFile.getFileId(), paramGoogleDriveFile);
                // 返回数据
                Message mMessage = handlerFragmentChild.obtainMessage();
                mMessage.what = 130;
                mMessage.obj = paramGoogleDriveFile;
                if (boolShare) {
                    // arg1 records the share flag as 100 or -100; the 130 handler in this class
                    // does not read it.
                    mMessage.arg1 = 100;
                } else {
                    mMessage.arg1 = -100;
                }
                handlerFragmentChild.sendMessage(mMessage);
            } else {
                // 下载
                downloadGoogleDriveFiles(false, paramGoogleDriveFile);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Message mMessage = new Message();
            mMessage.what = 403;
            handlerFragmentChild.sendMessage(mMessage);
        }
    }

    /**
     * 移动(Google Drive)
     */
    private void moveGoogleDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        // Wraps the single model in a list and opens the folder screen with the localized move
        // string as the operation type; the result returns under request code 121.
        try {
            List<FileModel_NetworkDisk> listOperationDatas = new ArrayList<FileModel_NetworkDisk>();
            listOperationDatas.add(fileModel_NetworkDisk);
            Intent intent = new Intent(mContext, FileUploadGoogleDriveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
            // The cast works because ArrayList is Serializable.
            bundle.putSerializable("listOperationDatas", (Serializable) listOperationDatas);
            intent.putExtras(bundle);
            startActivityForResult(intent, 121);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确定删除
     *
     * @param fileModel_NetworkDisk
     */
    private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {
        // Confirms before deleting; only the positive button shows loading and starts the delete,
        // with the result sent to the handler, while cancel does nothing.
        new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), "",
                mContext.getResources().getString(R.string.ok),
                mContext.getResources().getString(R.string.cancel), false).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

            @Override
            public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
                // 友盟统计--删除
                JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                // Start
                showDataLoadingProgress();
                // GoogleDrive 删除
                new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileDelete(fileModel_NetworkDisk.getFileId());
            }

            @Override
            public void dialogNegativeListener(View view, DialogInterface dialog, int which) {

            }

        }).showDialog();
    }

    /**
     * 下载
     *
     * @param boolShare
     */
    private void downloadGoogleDriveFiles(boolean boolShare, FileModel_NetworkDisk downloadFileModelFiles) {
        // Both branches cache the record and then request the download, differing only in the
        // share flag. Caching first lets the 130 handler find the record by file ID.
        try {
            showDataLoadingProgress();
            if (boolShare) {
                // 缓存一条记录
                NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(downloadFileModelFiles.getFileId(), downloadFileModelFiles);
                // GoogleDrive 下载
                new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileDownload(downloadFileModelFiles, true);
            } else {
                // 缓存一条记录
                NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(downloadFileModelFiles.getFileId(), downloadFileModelFiles);
                // GoogleDrive 下载
                new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileDownload(downloadFileModelFiles, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传
     */
    private void updateGoogleDriveFiles(FileModel_NetworkDisk paramFileModel_NetworkDisk) {
        // Uploads only when the network is available and the local copy exists; otherwise nothing
        // happens and no loading dialog appears.
        try {
            // 网络状态
            if (checkNetworkAvailable(true)) {
                File file = new File(paramFileModel_NetworkDisk.getFilePath());
                if (file.exists()) {
                    // Start
                    showDataLoadingProgress();
                    // GoogleDrive 上传
                    new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileUpdate(paramFileModel_NetworkDisk, file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************************************************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored, so a cancelled move leaves this screen open and unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 121:// 移动
                // After a successful move the detail screen closes and tells its caller to
                // refresh.
                boolReturnValue = true;
                // 返回数据
                goBackForResult();
                break;
            default:
                break;
        }
    }

    /*******************************************************************************************************/

    /**
     * Http返回界面
     */
    public Handler handlerFragmentChild = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 403:
                    // 关闭Loading
                    hideDataLoadingProgress();
                    // 关闭下载进度
                    hideProgressTask();
                    try {
                        // 提示失败信息
                        if (msg.obj != null) {
                            msg.obj.toString();
                            ToastUtils.showToastPublic(FileDetailGoogleDriveActivity.this.getResources().getString(R.string.toast_downloadfailed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 130:
                    // 关闭Loading
                    hideDataLoadingProgress();
                    // 关闭Loading
                    hideProgressTask();
                    // 数据返回
                    boolReturnValue = true;
                    try {
                        // 下载成功
                        if (msg.obj != null) {
                            // obj is expected to be a file model; any other type throws
                            // ClassCastException, which the surrounding catch only prints.
                            FileModel_NetworkDisk downloadModelFiles = (FileModel_NetworkDisk) msg.obj;
                            if (downloadModelFiles != null) {
                                String newFilePath = downloadModelFiles.getFilePath();
                                // 备份下载文件
                                FileUtils.backupDownloadFiles(newFilePath);
                                // 服务器对比数据
                                String fileid = downloadModelFiles.getFileId();
                                // 更新缓存记录
                                FileModel_NetworkDisk mDownloadNetworkDiskOne = NetdiskGoogleDriveUtils.getCacheGoogleDriveNetworkModelOne(fileid);
                                if (mDownloadNetworkDiskOne != null) {
                                    // 本地路径
                                    mDownloadNetworkDiskOne.setFilePath(newFilePath);
                                    // 原始MD5
                                    mDownloadNetworkDiskOne.setFileMD5_Old(FileUtils.getFileMD5(newFilePath));
                                    // 保存一条记录
                                    NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileid, mDownloadNetworkDiskOne);
                                }
                                // 清除目录下的缩略图
                                clearThumbnailPic(newFilePath);
                                // 数据更新
                                formatGoogleDriveData();
                                // 提示下载成功
                                ToastUtils.showToastPublic(FileDetailGoogleDriveActivity.this.getResources().getString(R.string.toast_downloadsuccess));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 160:
                    // 关闭Loading
                    hideDataLoadingProgress();
                    // 关闭Loading
                    hideProgressTask();
                    // 数据返回
                    boolReturnValue = true;
                    // Unlike 140, this result closes the screen, and because boolReturnValue is
                    // now true the caller gets RESULT_OK.
                    ToastUtils.showToastPublicBottom(FileDetailGoogleDriveActivity.this.getResources().getString(R.string.toast_success));
                    // 数据返回
                    goBackForResult();
                    break;
                case 140:
                    // 关闭Loading
                    hideDataLoadingProgress();
                    // 关闭Loading
                    hideProgressTask();
                    // 数据返回
                    boolReturnValue = true;
                    // 同步接口
                    ToastUtils.showToastPublic(FileDetailGoogleDriveActivity.this.getResources().getString(R.string.toast_success));
                    // Google Drive数据
                    formatGoogleDriveData();
                    break;
                case 404:
                    // 关闭Loading
                    hideDataLoadingProgress();
                    try {
                        // 404 and 406 hide only the loading dialog; the progress dialog is left as
                        // it is.
                        ToastUtils.showToastPublic(FileDetailGoogleDriveActivity.this.getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 406:
                    // 关闭Loading
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(FileDetailGoogleDriveActivity.this.getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /*******************************************************************************************************/
    @Override
    protected boolean isRegisterEventBus() {
        // Registers this screen for the base class's event bus so onReceiveEvent is delivered.
        return true;
    }

    @Override
    protected void onReceiveEvent(EventBusData eventData) {
        // Only this event code refreshes the screen, and only when its data is true. The data is
        // unboxed as Boolean, so a null or non-Boolean value throws here.
        if (eventData.getCode() == 1118481) {
            boolean boolValue = (Boolean) eventData.getData();
            if (boolValue) {
                boolReturnValue = true;
                // GoogleDrive 数据
                formatGoogleDriveData();
            }
        }
    }
}
