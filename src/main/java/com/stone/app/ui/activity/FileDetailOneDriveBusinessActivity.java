/*
 * Shows the details of one OneDrive Business file passed in through the intent, and lets the user
 * sync, move or delete it. onCreate reads the file model, then builds the header, the menu grid
 * and the detail views in that order, because loadData fills the views and sets the grid's
 * adapter. Sync, download, upload and delete requests go to NetdiskOneDriveBusinessUtils along
 * with handlerFragmentChild. The results come back as message codes, which the handler turns into
 * toasts, cache updates and a refresh through formatOneDriveBusinessData. boolReturnValue records
 * whether anything changed, and goBackForResult turns it into the result the caller receives.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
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
import com.stone.util.NetdiskOneDriveBusinessUtils;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback.Cancelable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * OneDriveBusiness网盘文件详情
 */
public class FileDetailOneDriveBusinessActivity extends BaseActivity {
    /**
     * 文件信息
     */
    public static final String EXTRA_FILE_NETDISK_PATH = "extra_file_detail_path";//input parameter
    /**
     * Must carry a Serializable FileModel_NetworkDisk. Without it onCreate builds no views and
     * closes the screen at once.
     */
    public static final String EXTRA_FILE_NETDISK_MODEL = "extra_file_netdisk_model";

    /**
     * 启动界面上下文引用
     */
    private Context mContext;

    /**
     * 等待加载框
     */
    private CustomDialogProgressLoading mCustomDialogLoading;

    /**
     * 等待进度框
     */
    private CustomDialogProgressTask mCustomDialogProgressTask;

    /**
     * 原始传入的自定义文件目录路径
     */
    private String inputFilePath_Netdisk_Show = "";

    /**
     * openFileFromKey 打开文件来源KEY  "netdisk"-网盘打开
     */
    private String openFileFromKey = "";

    /**
     * 区分网盘名称
     */
    private String strNetworkDiskName;

    /**
     * 是否操作成功，区分网络返回数据
     */
    private boolean boolReturnValue = false;
    /**
     * FOLDER_PATH根目录下载文件路径(不同网盘下载目录不一样)
     */
    private String FOLDERDOWNLOAD_PATH = "";

    /**
     * 冲突文件存储目录路径
     */
    private String FOLDERCONFLICT_PATH = "";

    /**
     * 网盘文件信息
     */
    private FileModel_NetworkDisk mFileModel_NetworkDisk;

    /**
     * Xutils 网络请求
     */
    private Cancelable mHttpCancelable;

    /**
     * 控件
     */
    //文件缩略图，文件名称等
    private TextView textViewFileStatus;//文件状态
    /**
     * These views are bound in initViews and filled only by loadData, so loadData must not run
     * before initViews.
     */
    private TextView textViewFileSize;//文件大小
    private TextView textViewFileType;//文件类型
    private TextView textViewFilePath;//文件路径
    private TextView textViewFileName;//文件名
    private TextView textViewFileTime;//文件更新时间
    private ImageView imageViewFileIcon;//文件缩略图
    //详情操作菜单列表
    private GridView gridViewMenuList;
    /**
     * Kept parallel with mListMenuIcons: index i of both lists describes the same grid cell, and
     * the grid's adapter is built over this list.
     */
    private List<String> mListMenuInfos = new ArrayList<>();
    /**
     * Click handling switches on the icon id at the clicked position rather than on the label.
     * Reordering one list without the other would run the wrong action.
     */
    private List<Integer> mListMenuIcons = new ArrayList<>();


    /**
     * 是否取消加载框
     */
    private boolean boolCancelLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_detail_netdisk);
        mContext = this;
        // The value returned by the user ID getter picks per-account download and conflict
        // folders, so files of different accounts do not share a directory.
        strNetworkDiskName = NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessUserID();
        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppOneDriveBusinessPathDownload(strNetworkDiskName);
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppOneDriveBusinessPathConflict(strNetworkDiskName);
        Intent intent = getIntent();
        // Each extra is read only when present, so a missing key keeps the field's initial value
        // instead of writing null into it.
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("extra_file_from_key")) {
                openFileFromKey = intent.getExtras().getString("extra_file_from_key");
            }
            if (intent.getExtras().containsKey(EXTRA_FILE_NETDISK_PATH)) {
                inputFilePath_Netdisk_Show = intent.getExtras().getString(EXTRA_FILE_NETDISK_PATH);
            }
            if (intent.getExtras().containsKey(EXTRA_FILE_NETDISK_MODEL)) {
                mFileModel_NetworkDisk = (FileModel_NetworkDisk) intent.getExtras().getSerializable(EXTRA_FILE_NETDISK_MODEL);
            }
        }
        // Falls back to "netdisk" when the extra is absent or empty.
        if (TextUtils.isEmpty(openFileFromKey)) {
            openFileFromKey = "netdisk";
        }
        //Umeng:详情页面统计_打开
        JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL");
        // Order matters. initMenuList must assign gridViewMenuList before
        // onScreenChangenOrPADMenus, which skips a null grid. loadData then fills the views and
        // sets the grid's adapter.
        if (mFileModel_NetworkDisk != null) {
            initViews();
            initMenuList();
            onScreenChangenOrPADMenus();
            loadData();
        } else {
            // With no model there is nothing to show. boolReturnValue is still false here, so the
            // caller gets RESULT_CANCELED.
            goBackForResult();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so the analytics library can track the time this
        // screen is visible.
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
        // Re-applies the column count for the new orientation. This only takes effect if the
        // activity is declared to handle configuration changes itself instead of being recreated.
        onScreenChangenOrPADMenus();
    }

    @Override
    public void onBackPressed() {
        // Routed through goBackForResult so the Back key reports the same result as the header's
        // left button.
        goBackForResult();
    }

    /**
     * 返回
     */
    private void goBackForResult() {
        try {
            // Any successful sync, upload, move or external refresh sets boolReturnValue. The
            // caller then gets RESULT_OK with the launching intent, so it can reload its list.
            // Otherwise it gets RESULT_CANCELED with no data.
            if (boolReturnValue) {
                setResult(Activity.RESULT_OK, getIntent());
            } else {
                setResult(Activity.RESULT_CANCELED, null);
            }
            // The activity is closed through the app's own activity stack manager rather than by
            // calling finish directly.
            AppManager.getInstance().finishActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        showBaseHeader();
        getHeaderTextViewTitle().setText(mContext.getString(R.string.file_detail));
        // Shows the left (back) button. The right "open" button starts hidden and is shown by
        // loadData only when the file is already stored locally.
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackForResult();
            }
        });
        hideHeaderButtonRight(true);
        getHeaderButtonRight().setText(mContext.getString(R.string.open));
        getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL_OPEN");
                // Opens the local copy at the model's file path. That path is refreshed by
                // formatOneDriveBusinessData after each sync, so it points at the latest download.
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
     * 屏幕旋转改变菜单样式
     */
    private void onScreenChangenOrPADMenus() {
        try {
            if (gridViewMenuList != null) {
                // Column count depends on device class and orientation. Tablets get 8 columns in
                // landscape and 7 in portrait, phones 6 and 4. Any other orientation value leaves
                // the current count unchanged.
                int orientation =
                        getResources().getConfiguration().orientation; //获取屏幕方向
                if (DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {
                    //平板
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        //  横屏
                        if (gridViewMenuList != null) {
                            gridViewMenuList.setNumColumns(8);
                        }
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // 竖屏
                        if (gridViewMenuList != null) {
                            gridViewMenuList.setNumColumns(7);
                        }
                    }
                } else {
                    //手机
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        //  横屏
                        if (gridViewMenuList != null) {
                            gridViewMenuList.setNumColumns(6);
                        }
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // 竖屏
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

    /**
     * 初始化菜单
     */
    private void initMenuList() {
        // Only wires the click listener. The adapter and data are set later by loadDataMenuList,
        // which loadData calls.
        gridViewMenuList = (GridView) findViewById(R.id.gridViewMenuList);
        gridViewMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each action works on mFileModel_NetworkDisk, the file this screen shows. An icon
                // with no matching case does nothing.
                int intMenuIcon = mListMenuIcons.get(position);
                switch (intMenuIcon) {
                    case R.drawable.selector_button_file_sync:
                        syncNetworkFiles(mFileModel_NetworkDisk);
                        break;
                    case R.drawable.selector_button_file_move:
                        moveOneDriveBusinessFiles(mFileModel_NetworkDisk);
                        break;
                    case R.drawable.selector_button_file_delete:
                        showDialogDeleteNetwork(mFileModel_NetworkDisk);
                        break;
                }
            }
        });
    }

    /**
     * 加载菜单数据
     */
    private void loadDataMenuList() {
        // Both lists are cleared first because loadData runs again after every refresh. Appending
        // again would duplicate the three menu entries.
        mListMenuInfos.clear();
        mListMenuInfos.add(mContext.getString(R.string.sync));
        mListMenuInfos.add(mContext.getString(R.string.move));
        mListMenuInfos.add(mContext.getString(R.string.delete));

        mListMenuIcons.clear();
        mListMenuIcons.add(R.drawable.selector_button_file_sync);
        mListMenuIcons.add(R.drawable.selector_button_file_move);
        mListMenuIcons.add(R.drawable.selector_button_file_delete);

        gridViewMenuList.setAdapter(new QuickAdapter<String>(mContext, R.layout.public_detail_operation_item, mListMenuInfos) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.textViewMenusItem, item);
                TextView textViewMenusItem = helper.getView(R.id.textViewMenusItem);
                // Looks up the icon by the row's position, which relies on the two lists having
                // the same length and order.
                textViewMenusItem.setCompoundDrawablesWithIntrinsicBounds(0, mListMenuIcons.get(helper.getPosition()), 0, 0);
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        //加载数据缩略图
        loadNetdiskThumbnailPic(mFileModel_NetworkDisk);
        //加载数据
        textViewFileType.setText(mFileModel_NetworkDisk.getFileType());
        // The date and size use the model's display forms. The path row shows the string passed in
        // by the caller, not the model's local file path.
        textViewFileTime.setText(mFileModel_NetworkDisk.getFileDateShow());
        textViewFileName.setText(mFileModel_NetworkDisk.getFileName());
        textViewFileSize.setText(mFileModel_NetworkDisk.getFileSizeShow());
        textViewFilePath.setText(inputFilePath_Netdisk_Show);
        // Defaults cover any state outside 0–4: the state-0 label with the network icon. States 2,
        // 3 and 4 share the sync icon and differ only in their label.
        String strFileState = mContext.getString(R.string.networkdisk_fie_status0);
        int intFileStatus = R.drawable.netdisk_state_network;
        switch (mFileModel_NetworkDisk.getFileState()) {
            case 0:
                strFileState = mContext.getString(R.string.networkdisk_fie_status0);
                break;
            case 1:
                strFileState = mContext.getString(R.string.networkdisk_fie_status1);
                intFileStatus = R.drawable.netdisk_state_download;
                break;
            case 2:
                strFileState = mContext.getString(R.string.networkdisk_fie_status2);
                intFileStatus = R.drawable.netdisk_state_sync;
                break;
            case 3:
                strFileState = mContext.getString(R.string.networkdisk_fie_status3);
                intFileStatus = R.drawable.netdisk_state_sync;

                break;
            case 4:
                strFileState = mContext.getString(R.string.networkdisk_fie_status4);
                intFileStatus = R.drawable.netdisk_state_sync;
                break;
        }
        textViewFileStatus.setText(strFileState);
        textViewFileStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, intFileStatus, 0);

        //文件操作切换
        if (mFileModel_NetworkDisk.isDownload()) {
            // The "open" button is shown only for files marked as downloaded, since it opens the
            // local copy.
            hideHeaderButtonRight(false);
        } else {
            hideHeaderButtonRight(true);
        }
        //加载缩略图
        int drawableId = FileUtils.getFileIcon(mFileModel_NetworkDisk.isDir(), mFileModel_NetworkDisk.getFileName());
        imageViewFileIcon.setImageResource(drawableId);
        // A local thumbnail replaces the generic icon only when the file is downloaded, its type
        // passes the Dwg support check and an icon path is set. The generic drawable is passed
        // twice, as the fallback images.
        if (mFileModel_NetworkDisk.isDownload() && ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
            //已下载或已缓存过的使用本地缩略图，使用SDK加载
            if (!TextUtils.isEmpty(mFileModel_NetworkDisk.getFileIcon())) {
                defaultLoadImage2View(mContext, new File(mFileModel_NetworkDisk.getFileIcon()), imageViewFileIcon, drawableId, drawableId);
            }
        }
        //加载菜单
        loadDataMenuList();
    }

    /**
     * 显示等待加载框
     */
    private void showDataLoadingProgress() {
        try {
            // The flag is reset on every show. Only the cancel button below sets it back to true.
            boolCancelLoading = false;
            if (mCustomDialogLoading == null) {
                // The dialog is built once and reused. Later calls only show it again, so the
                // cancel listener is attached only once.
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
                        .setTitle("")
                        .setCancelable(false).create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling closes both the loading dialog and the progress dialog, since
                        // either may be open during a transfer.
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
     * 隐藏等待加载框
     */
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
     * 显示等待进度框
     *
     * @param strTitle   标题
     * @param strMessage 提示
     */
    private void showProgressTask(String strTitle, String strMessage) {
        try {
            if (mCustomDialogProgressTask == null) {
                mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
                // Created lazily on the first call. Later calls reuse the same dialog, reset its
                // progress to 0 of 0 and show it only if it is not already showing.
                mCustomDialogProgressTask.setProgressStyle(1);
                //设置取消按钮点击事件
                mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
                    @Override
                    public void onClick(View view, String text) {
                        hideProgressTask();
                        hideDataLoadingProgress();
                        if (mHttpCancelable != null) {
                            // Cancels the pending xUtils request when one is held, so closing the
                            // dialog also stops the transfer.
                            mHttpCancelable.cancel();
                            hideDataLoadingProgress();
                        }
                    }
                });
            }
            mCustomDialogProgressTask.setTitle(strTitle);
            mCustomDialogProgressTask.setMessage(strMessage);
            mCustomDialogProgressTask.setProgress(0L, 0L);
            if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
                mCustomDialogProgressTask.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示进度百分比
     *
     * @param current 当前进度
     * @param total   总量
     */
    private void showProgressTaskValue(long current, long total) {
        if (mCustomDialogProgressTask != null) {
            // Ignored until showProgressTask has created the dialog.
            mCustomDialogProgressTask.setProgress(current, total);
        }
    }

    /**
     * 隐藏等待进度框
     */
    private void hideProgressTask() {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.dismiss();
        }
    }

    /**
     * 由于其他地方更改过文件的状态，因此这里格式化数据和存储
     */
    private void formatOneDriveBusinessData() {
        try {
            String fileIcon = "";
            // Rebuilds the model's state from the cache by file id, because another screen or a
            // finished transfer may have changed it. The state comes from the file id and size,
            // and the local path comes from the cache by file id.
            int fileState = NetdiskOneDriveBusinessUtils.getOneDriveBusinessFileState(mFileModel_NetworkDisk.getFileId(), mFileModel_NetworkDisk.getFileSize());
            String filePath = NetdiskOneDriveBusinessUtils.getCacheOneDriveBusinessFilePathOne(mFileModel_NetworkDisk.getFileId());
            if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
                fileIcon = BaseAPI.getDrawingThumbUrl(mFileModel_NetworkDisk.getRefid());
            }
            boolean isDownload = false;//缓存过-更新时重新生成缩略图缓存
            // Any positive state counts as downloaded. Only state 0 leaves the file marked as not
            // downloaded.
            if (fileState > 0) {
                isDownload = true;
            }
            //处理缩略图(这里因为可能更新过文件内容，需要ICON本地存储，提示SDK更新一次ICON)
            if (isDownload) {
                // For a downloaded file whose type passes the Dwg support check, the icon is
                // generated from the local file through the native call on the main thread. That
                // picks up content changed by the sync. Downloaded files of other types keep an
                // empty icon.
                if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
                    //支持的在主线程中执行JNI
                    fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
                }
            } else {
                // A file that is not downloaded gets an empty icon, so loadData shows only the
                // generic type icon for it.
                fileIcon = "";
            }
            mFileModel_NetworkDisk.setFileIcon(fileIcon);
            mFileModel_NetworkDisk.setFilePath(filePath);
            mFileModel_NetworkDisk.setFileState(fileState);
            mFileModel_NetworkDisk.setDownload(isDownload);
            // Writes the refreshed values back into the shared model and redraws every view and
            // the menu from it.
            loadData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 文件同步
     */
    private void syncNetworkFiles(FileModel_NetworkDisk fileSyncModel) {
        //Umeng:文件操作统计
        JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");

        // Set before the sync starts, so the caller is told to refresh even if the sync later
        // fails or is cancelled.
        boolReturnValue = true;
        //开始同步
        final FileModel_NetworkDisk model = mFileModel_NetworkDisk;
        int state = model.getFileState();
        String filePathOld = NetdiskOneDriveBusinessUtils.getCacheOneDriveBusinessFilePathOne(model.getFileId());
        // The old thumbnail of the cached path is cleared first, so a stale preview is not shown
        // once the file changes.
        clearThumbnailPic(filePathOld);
        // Each file state chooses an action. 0 reuses or downloads the file, 2 uploads the local
        // copy, 3 downloads again, 4 moves the local copy to the conflict folder and then
        // downloads, and 1 only closes the dialogs. Any other value does nothing.
        switch (state) {
            case 0:
                checkDownloadFiles(false, model);
                break;
            case 2:
                //上传更新本地文件
                updateOneDriveBusinessFiles(model);
                break;
            case 3:
                //重新下载同步
                downloadOneDriveBusinessFiles(false, model);
                break;
            case 4:
                //为冲突的文件，重命名原来的文件，移动到冲突目录
                String strFileExtension = FileUtils.getFileExtensionPoint(filePathOld);
                // Example: a cached file named plan.dwg gives the base name plan plus "_" plus the
                // conflict label. chooseUniqueFilename then picks a free name for it in the
                // conflict folder.
                String strFileNewName = FileUtils.getFileNameNoExtension(filePathOld) + "_" + mContext.getString(R.string.networkdisk_conflict);
                String conflictFileName = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, strFileNewName, strFileExtension);
                // The file is renamed in place first, then moved. strFromPath rebuilds its new
                // full path from the old parent folder plus the chosen name.
                FileUtils.renameFile(filePathOld, conflictFileName);
                String strFromPath = FileUtils.getFilePathOfParent(filePathOld) + conflictFileName;
                String strToFolder = FOLDERCONFLICT_PATH;
                FileUtils.moveFileTo(strFromPath, strToFolder);
                //冲突移动完再下载同步
                downloadOneDriveBusinessFiles(false, model);
                break;
            case 1:
                //等待上传或者下载，忽略这个文件的同步
                hideDataLoadingProgress();
                hideProgressTask();
                break;
        }
    }

    /**
     * 使用已存在的本地文件，不存在则下载网盘文件
     */
    private void checkDownloadFiles(boolean boolSupportFeatures, FileModel_NetworkDisk model) {
        try {
            boolean isFileExist = false;
            //判断原始文件是否存在，存在直接使用不用下载，否则下载
            String pathOldFile = FileUtils.checkDownloadFilesExists(model);
            // If a local copy of the same file already exists, it is reused instead of being
            // downloaded again.
            isFileExist = FileUtils.isFileExist(pathOldFile);
            if (isFileExist) {
                //原始文件复制到下载目录并命名
                String fileNewName = model.getFileName();
                String networkDiskId = model.getFileId();
                model.getRefid();
                // Target folder is the per-account download folder plus the file id, with a
                // separator at both ends. For example, download root D and id abc give D/abc/.
                String newFolderPath = ApplicationStone.getInstance().getAppOneDriveBusinessPathDownload(NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessUserID()) + File.separator + networkDiskId + File.separator;
                FileUtils.createDir(newFolderPath);
                //拷贝下载的文件到目录
                FileUtils.copyFileTo(pathOldFile, newFolderPath);
                String fileOld = FileUtils.getFileName(pathOldFile);
                String strNamePath = newFolderPath + fileOld;
                // The copy keeps the source's file name, so it is renamed to the cloud file name.
                // The path that renameFile returns becomes the model's path.
                String newPath = FileUtils.renameFile(strNamePath, fileNewName);
                model.setFilePath(newPath);
                // The MD5 of the new copy is stored as the baseline, so later local edits can be
                // detected by comparing against it.
                model.setFileMD5_Old(FileUtils.getFileMD5(newPath));
                NetdiskOneDriveBusinessUtils.setCacheOneDriveBusinessNetworkModelOne(model.getFileId(), model);//缓存
                // Reports success the same way a finished download does, with message 130. arg1 is
                // 100 or -100 depending on boolSupportFeatures, but the handler does not read it.
                Message message = handlerFragmentChild.obtainMessage();
                message.what = 130;
                message.obj = model;
                if (boolSupportFeatures) {
                    message.arg1 = 100;
                } else {
                    message.arg1 = -100;
                }
                handlerFragmentChild.sendMessage(message);
            } else {
                // No local copy exists, so the file is downloaded from the cloud instead.
                downloadOneDriveBusinessFiles(false, model);
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
            // Only Resources.NotFoundException is caught here. It sends 403 with no obj, so the
            // handler closes the dialogs but shows no toast.
            Message endMessage403 = new Message();
            endMessage403.what = 403;
            handlerFragmentChild.sendMessage(endMessage403);
        }
    }

    /**
     * 执行移动
     *
     * @param model
     */
    private void moveOneDriveBusinessFiles(FileModel_NetworkDisk model) {
        try {
            List<FileModel_NetworkDisk> dataFiles = new ArrayList<>();
            dataFiles.add(model);
            //这里重定向到网盘列表 FileUploadOneDriveBusinessActivity
            Intent intent = new Intent(mContext, FileUploadOneDriveBusinessActivity.class);
            Bundle bundle = new Bundle();
            // The target activity receives the move label as its operation type and a one-item
            // list holding this file.
            bundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
            bundle.putSerializable("listOperationDatas", (Serializable) dataFiles);
            intent.putExtras(bundle);
            // Request code 121 is matched in onActivityResult. RESULT_OK for it closes this screen
            // and reports the change.
            startActivityForResult(intent, 121);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除网盘文件
     */
    private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel) {
        MikyouCommonDialog mikyouCommonDialog = new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), "", mContext.getResources().getString(R.string.ok), mContext.getResources().getString(R.string.cancel), false);
        mikyouCommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener(View v, DialogInterface dialog, int which) {
                //Umeng:删除统计
                JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");

                // The loading dialog stays up until a result message reaches handlerFragmentChild.
                // That handler closes it in its 403, 404, 406, 130, 140 and 160 cases.
                showDataLoadingProgress();
                //删除文件请求
                NetdiskOneDriveBusinessUtils mOneDriveBusinessUtils = new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild);
                mOneDriveBusinessUtils.getFileDelete(fileModel.getFileId());
            }

            @Override
            public void dialogNegativeListener(View v, DialogInterface dialog, int which) {
            }
        });
        mikyouCommonDialog.showDialog();
    }

    /**
     * 网盘下载/同步网盘文件
     */
    private void downloadOneDriveBusinessFiles(boolean boolOpenFile, FileModel_NetworkDisk model) {
        try {
            //显示Loading加载框
            showDataLoadingProgress();
            if (boolOpenFile) {
                //执行下载
                NetdiskOneDriveBusinessUtils.setCacheOneDriveBusinessNetworkModelOne(model.getFileId(), model);
                NetdiskOneDriveBusinessUtils mOneDriveBusinessUtils = new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild);
                // Both branches cache the model and start the download the same way. They differ
                // only in the flag passed to getFileDownload.
                mOneDriveBusinessUtils.getFileDownload(model, true);
            } else {
                //执行下载
                NetdiskOneDriveBusinessUtils.setCacheOneDriveBusinessNetworkModelOne(model.getFileId(), model);
                NetdiskOneDriveBusinessUtils mOneDriveBusinessUtils = new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild);
                mOneDriveBusinessUtils.getFileDownload(model, false);
            }
        } catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }

    /**
     * 网盘更新文件
     */
    private void updateOneDriveBusinessFiles(FileModel_NetworkDisk model) {
        try {
            // Uploads only when the network check passes and the local file exists. Otherwise
            // nothing is shown and no message is sent.
            if (checkNetworkAvailable(true)) {
                File fileNameUrl = new File(model.getFilePath());
                if (fileNameUrl.exists()) {
                    showDataLoadingProgress();
                    NetdiskOneDriveBusinessUtils mOneDriveBusinessUtils = new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild);
                    mOneDriveBusinessUtils.getFileUpdate(model, fileNameUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 121 (the move screen) has an effect. Any other result or
        // request code is ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 121:
                        boolReturnValue = true;
                        goBackForResult();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity, the main thread. That lets the utility classes report results that
     * update views here.
     */
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Download failure. Both dialogs are closed, but the toast appears only when the
                // message carries an obj.
                case 403:
                    //下载失败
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
                case 404:
                    // Closes only the loading dialog, not the progress dialog, then shows the
                    // generic error toast. Case 406 does the same.
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 406:
                    //操作异常
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 130:
                    //同步文件成功
                    hideDataLoadingProgress();
                    hideProgressTask();
                    boolReturnValue = true;
                    try {
                        if (msg.obj != null) {
                            // The model carried by the message gives the new local path and file
                            // id. The cached model for that id is then updated with this path and
                            // a fresh MD5 baseline.
                            FileModel_NetworkDisk model = (FileModel_NetworkDisk) msg.obj;
                            if (model != null) {
                                String strFilePath = model.getFilePath();
                                //备份最新下载的文件
                                FileUtils.backupDownloadFiles(strFilePath);
                                String strNetworkDiskId = model.getFileId();
                                //下载完更改文件状态和文件本地路径并缓存
                                FileModel_NetworkDisk modelNew = NetdiskOneDriveBusinessUtils.getCacheOneDriveBusinessNetworkModelOne(strNetworkDiskId);
                                if (modelNew != null) {
                                    modelNew.setFilePath(strFilePath);
                                    modelNew.setFileMD5_Old(FileUtils.getFileMD5(strFilePath));
                                    // The cache is written before formatOneDriveBusinessData runs,
                                    // because that method reads the path and state back from the
                                    // cache by the same file id.
                                    NetdiskOneDriveBusinessUtils.setCacheOneDriveBusinessNetworkModelOne(strNetworkDiskId, modelNew);
                                }
                                //清除缩略图避免加载旧缓存图片
                                clearThumbnailPic(strFilePath);
                                //重新格式化返回数据(可能文件有更新)
                                formatOneDriveBusinessData();

                                ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 140:
                    //上传更新文件返回
                    hideDataLoadingProgress();
                    hideProgressTask();
                    boolReturnValue = true;
                    try {
                        // Expects the uploaded model in msg.obj. A null obj makes getFileId throw,
                        // which is caught, so no toast is shown and no refresh happens.
                        FileModel_NetworkDisk model = (FileModel_NetworkDisk) msg.obj;
                        NetdiskOneDriveBusinessUtils.setCacheOneDriveBusinessNetworkModelOne(model.getFileId(), model);//更新缓存
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        // Refresh after caching, so the state read back from the cache reflects
                        // the upload.
                        formatOneDriveBusinessData();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 160:
                    hideDataLoadingProgress();
                    hideProgressTask();
                    boolReturnValue = true;
                    // Shows the success toast at the bottom of the screen, then closes this screen
                    // with RESULT_OK.
                    ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
                    goBackForResult();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected boolean isRegisterEventBus() {
        // Returning true opts this screen into the event bus that delivers onReceiveEvent.
        return true;
    }

    @Override
    protected void onReceiveEvent(EventBusData eventBusData) {
        // Only code 1118481 is handled. Its payload must be a non-null Boolean, otherwise the cast
        // and unboxing throw. Only true marks the result as changed and reloads the model from the
        // cache.
        if (eventBusData.getCode() == 1118481) {
            //文件数据已更新，重新格式化
            boolean b = (boolean) eventBusData.getData();
            if (b) {
                boolReturnValue = true;
                formatOneDriveBusinessData();
            }
        }
    }
}
