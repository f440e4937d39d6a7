/*
 * Lets the user browse Google Drive folders and either upload local files into the chosen folder
 * or move network-disk items into it, depending on the operation name passed in the intent.
 * Navigation is a stack of folder ids, currentParentIds, whose index 0 is the folder on screen.
 * Opening a folder pushes onto it, tapping the breadcrumb pops it, and each change calls
 * getGoogleDriveModel. That method starts a NetdiskGoogleDriveUtils request whose result comes
 * back as a Message on handlerFragmentChild, which caches the listing and rebuilds the rows
 * through formatGoogleDriveData. Uploads and moves handle one item per request: each success or
 * failure message advances an index and starts the next item, and running past the end closes the
 * screen with RESULT_OK.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensabex.JNIMethodCall;
import com.kantu.jyss.R;
import com.recyclerview.adapter.BaseAdapterHelperRecyclerView;
import com.recyclerview.adapter.BaseQuickAdapterRecyclerView;
import com.recyclerview.adapter.QuickAdapterRecyclerView;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.GoogleDriveFileModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskGoogleDriveUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功    能：文件上传到GoogleDrive
 */
public class FileUploadGoogleDriveActivity extends BaseActivity {

    /**
     * The activity itself, assigned at the start of onCreate before any view setup or request code
     * reads it.
     */
    private Context mContext;
    /**
     * Intent extra key. Its value is compared case-insensitively with the localized upload and
     * move strings to pick the title, the analytics event and which task the OK button starts. Any
     * other value starts neither task.
     */
    public static final String FILE_OPERATION_TYPE = "file_operation_type";// 上传、移动
    /**
     * Read from the intent without a null check and then dereferenced in onCreate, initControl and
     * the OK handler, so every caller has to supply FILE_OPERATION_TYPE.
     */
    private String fileOperationName;
    private ListView listViewGoogleDriveFiles;
    /**
     * Items that moveFileTask sends one request at a time, in list order. It is null when the
     * intent lacks the listOperationDatas extra, and a move then reports success at once.
     */
    public List<FileModel_NetworkDisk> listOperationDatas;//要移动的文件（夹）

    private NetworkFileModelsAdapter m_NetworkFileModelsAdapter;
    /**
     * Rows behind NetworkFileModelsAdapter. formatGoogleDriveData replaces the whole list, so
     * stored positions and selections only refer to the list that existed when they were made.
     */
    public List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;
    /**
     * Folder id stack with the current folder at index 0. Example: starting at root "", opening A
     * and then B gives [B, A, ""].
     */
    private List<String> currentParentIds = new ArrayList<>();    // 父文件夹file_id
    /**
     * Display name per folder id. Entries are added when a folder is opened and never removed, so
     * revisiting a folder reuses its name.
     */
    private Map<String, String> currentParentName = new HashMap<>();//父名称
    private SwipeRefreshLayout swipeRefreshLayout;

    // Google Drive
    private boolean boolLoggedIn;
    /**
     * Raw listing of the folder on screen, filled by handler case 110 or, when offline, from the
     * local cache.
     */
    private List<GoogleDriveFileModel> listGoogleDriveFileModel = new ArrayList<>();
    /**
     * Local paths to upload, taken from the filePathArray extra. It stays null without that extra,
     * in which case an upload ends immediately.
     */
    private String[] filePathArray = null;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that builds the activity. That is the main thread, so every case below can touch views
     * directly.
     */
    private Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches on the code that NetdiskGoogleDriveUtils puts into what. 1xx codes report
            // success, 4xx codes report failure, and 777 reports a cancel.
            switch (msg.what) {
                case 110:// 01 获取网盘文件列表
                    hideDataLoadingProgress();
                    try {
                        // Resets the listing to empty first, so a null obj yields an empty folder
                        // instead of the previous folder's rows.
                        listGoogleDriveFileModel = new ArrayList<GoogleDriveFileModel>();
                        if (msg.obj != null) {
                            listGoogleDriveFileModel = (List<GoogleDriveFileModel>) msg.obj;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Caches the listing under the id at the top of the stack. getGoogleDriveModel
                    // reads this cache back when the network is unavailable.
                    NetdiskGoogleDriveUtils.setCacheGoogleDriveDataToLocal(currentParentIds.get(0), listGoogleDriveFileModel);
                    formatGoogleDriveData();
                    break;
                case 120:// 02 上传文件   上传一个文件成功之后，继续下一个操作
                    try {
                        // Advances past the file that just finished and starts the next one.
                        // uploadFileTask ends the chain once the index reaches
                        // filePathArray.length.
                        uploadIndex++;
                        uploadFileTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 130:// 03 下载文件
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            FileModel_NetworkDisk m_FileModel_NetworkDisk = (FileModel_NetworkDisk) msg.obj;
                            if (m_FileModel_NetworkDisk != null) {
                                String filePathNew = m_FileModel_NetworkDisk.getFilePath();
                                String boxModelID = m_FileModel_NetworkDisk.getFileId();
                                // Looks up the cached model for the downloaded file's id. When one
                                // exists, it records the local path and the MD5 of the downloaded
                                // copy and writes the model back to the cache.
                                FileModel_NetworkDisk m_FileModel_NetworkDisk_old = NetdiskGoogleDriveUtils.getCacheGoogleDriveNetworkModelOne(boxModelID);
                                if (m_FileModel_NetworkDisk_old != null) {
                                    m_FileModel_NetworkDisk_old.setFilePath(filePathNew);
                                    m_FileModel_NetworkDisk_old.setFileMD5_Old(FileUtils.getFileMD5(filePathNew));
                                    NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(boxModelID, m_FileModel_NetworkDisk_old);
                                }
                                // Clears the thumbnail for the new local path and then rebuilds
                                // the rows, so the list reflects the new download state.
                                clearThumbnailPic(filePathNew);
                                formatGoogleDriveData();

                                // An arg1 of 100 opens the downloaded file in an app. Any other
                                // value only shows the download-success toast.
                                if (msg.arg1 == 100) {
                                    FileUtils.openFileByApp(mContext, "netdisk", filePathNew, false);
                                } else {
                                    ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 140:// 04 操作成功，刷新列表
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        // Reloads the folder at the top of the stack, so the list shows the result
                        // of the operation that just completed.
                        getGoogleDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 150:// 05 文件移动   移动一个文件成功之后，继续下一个操作
                    try {
                        // Same chaining as case 120, but for moves. The index advances and
                        // moveFileTask sends the next item or finishes.
                        moveIndex++;
                        moveFileTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 160:// 06 操作成功，刷新列表
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getGoogleDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 170:// 07 操作成功，刷新列表
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getGoogleDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 180:// 08 操作成功，刷新列表
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getGoogleDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 777:// 0777：取消耗时操作
                    // Sets the cancel flag, so the next uploadFileTask or moveFileTask step
                    // returns without sending anything.
                    boolCancelLoading = true;
                    hideDataLoadingProgress();
                    break;
                case 401:// 失败，打印出错误信息
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            // The error is logged and toasted only when obj is non-null. The
                            // loading dialog is hidden in either case.
                            LogUtils.e("GoogleDrive", msg.obj.toString());
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 402:// 失败，继续上传文件
                    try {
                        // A failed upload only shows a bottom toast and keeps the dialog up while
                        // the chain moves on. One failure does not stop the batch, and the batch
                        // still ends with the upload-success toast.
                        ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadfailed));
                        uploadIndex++;
                        uploadFileTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 403:// 失败，打印出错误信息
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            LogUtils.e("GoogleDrive", msg.obj.toString());
                            // Download failure: hides the dialog, logs obj and shows the
                            // download-failed toast.
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 404:// 失败，错误信息
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 405:// 失败，继续移动文件
                    try {
                        // A failed move item, handled like 402: toast, advance moveIndex and
                        // continue with the next item.
                        ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_error));
                        moveIndex++;
                        moveFileTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 406:// 失败，错误信息
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 407:// 失败，错误信息
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 408:// 失败，错误信息
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    };

    // 功能事件
    private int intFolderCount = 1;
    /**
     * Checked at the start of every upload or move step. showDataLoadingProgress sets it to false,
     * and the dialog's cancel button or message 777 sets it to true.
     */
    private boolean boolCancelLoading = false;//耗时操作取消

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout has to provide the list, the swipe layout, the breadcrumb RecyclerView and
        // both bottom buttons that initControl and initFilePathView look up.
        setContentLayout(R.layout.activity_file_upload_netdisk);
        mContext = FileUploadGoogleDriveActivity.this;

        // 相关变量赋值
        fileOperationName = getIntent().getStringExtra(FILE_OPERATION_TYPE);
        // filePathArray is only replaced when the extra exists, so it otherwise keeps its initial
        // null.
        if (getIntent().hasExtra("filePathArray")) {
            filePathArray = getIntent().getStringArrayExtra("filePathArray");
        }
        // Sends a different analytics event name for upload and for move. equalsIgnoreCase runs on
        // the extra unguarded.
        if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
            JNIMethodCall.setUmengDataAnalysis("OPEN_UPLOAD");
        } else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
            JNIMethodCall.setUmengDataAnalysis("OPEN_MOVE");
        }

        // Unchecked cast of the serializable extra. Its elements are later handed to getFileMove
        // one by one.
        if (getIntent().hasExtra("listOperationDatas")) {
            listOperationDatas = (List<FileModel_NetworkDisk>) getIntent().getSerializableExtra("listOperationDatas");
        } else {
            listOperationDatas = null;
        }

        // Seeds the stack with the root entry "" and maps that key to the drive's display name.
        // This has to come before any loading, since requests and the breadcrumb read
        // currentParentIds.get(0).
        currentParentIds.add(0, "");// 网盘,添加父文件夹id
        currentParentName.put("", mContext.getString(R.string.networkdisk_googledrive));

        // initViews
        initControl();

        // 列表文件路径
        initFilePathView();

        // initData 其它初始化
        boolLoggedIn = NetdiskGoogleDriveUtils.getNetdiskGoogleDriveLogin();
        // initControl and initFilePathView above must have run first, because loading touches the
        // swipe layout, the list adapter and the breadcrumb adapter.
        if (boolLoggedIn) {
            getGoogleDriveModel(currentParentIds.get(0));
        } else {
            loginGoogleDrive();
        }
    }

    /**
     * Hides any loading dialog first, then returns quietly if checkNetworkAvailable(true) fails.
     * Otherwise it opens LoginGoogleDriveActivity with request code 150. onActivityResult does
     * nothing with the result, so after login the list reloads only through onReceiveEvent.
     */
    private void loginGoogleDrive() {
        // 显示登录页面
        hideDataLoadingProgress();
        if (!checkNetworkAvailable(true)) {
            return;
        }
        Intent m_Intent = new Intent(mContext, LoginGoogleDriveActivity.class);
        // REORDER_TO_FRONT brings an existing login activity instance forward instead of stacking
        // a new one.
        m_Intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        m_Intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
        startActivityForResult(m_Intent, 150);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so that MobclickAgent sees each resume and pause of this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Returning true lets the base class deliver events to onReceiveEvent.
        return true;
    }

    @Override
    protected void onReceiveEvent(EventBusData eventData) {
        switch (eventData.getCode()) {
            // For event code 5592405 it first stores the login flag, because getGoogleDriveModel
            // checks boolLoggedIn. When logged in, it then reloads the folder currently on screen.
            case 5592405:
                boolLoggedIn = NetdiskGoogleDriveUtils.getNetdiskGoogleDriveLogin();
                if (NetdiskGoogleDriveUtils.getNetdiskGoogleDriveLogin()) {
                    getGoogleDriveModel(currentParentIds.get(0));
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return early, and OK results also trigger nothing further here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
    }

    /***
     * -- GoogleDrive
     */
    private void getGoogleDriveModel(String parentFolderId) {
        // Refreshes the breadcrumb before the request so it matches the stack even if loading
        // fails. Online, it shows the dialog and sends the listing request through a fresh
        // NetdiskGoogleDriveUtils that posts to handlerFragmentChild. Offline, it loads the cached
        // listing synchronously. Not logged in, it opens the login screen.
        loadFilePathData();
        try {
            if (boolLoggedIn) {
                if (checkNetworkAvailable(true)) {
                    showDataLoadingProgress();
                    NetdiskGoogleDriveUtils m_NetdiskGoogleDriveUtils = new NetdiskGoogleDriveUtils(
                            mContext, handlerFragmentChild);
                    m_NetdiskGoogleDriveUtils.getFileList(parentFolderId);
                } else {
                    // Uses the cache written by handler case 110. No loading dialog is shown on
                    // this path.
                    listGoogleDriveFileModel = NetdiskGoogleDriveUtils.getCacheGoogleDriveDataToLocal(parentFolderId);
                    formatGoogleDriveData();
                }
            } else {
                loginGoogleDrive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the raw Drive listing into FileModel_NetworkDisk rows, sorts them, clears the
     * selection and redraws the list. Every loading path ends here, which is why it stops the
     * pull-to-refresh spinner first.
     */
    private void formatGoogleDriveData() {
        try {
            // Stops the pull-to-refresh spinner before building the rows.
            swipeRefreshLayout.setRefreshing(false);

            if (listGoogleDriveFileModel == null) {
                listGoogleDriveFileModel = new ArrayList<GoogleDriveFileModel>();
            }

            m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
            for (GoogleDriveFileModel m_GoogleDriveFileModel : listGoogleDriveFileModel) {
                String fileId = m_GoogleDriveFileModel.getId();
                String fileName = m_GoogleDriveFileModel.getName();
                String parentId = "";

                // Drops non-folder entries whose names fail isSupportFileType_All.
                if (!m_GoogleDriveFileModel.isDir() && !ApplicationStone.getInstance().isSupportFileType_All(fileName))
                    continue;
                // Then drops every remaining non-folder, so each row built below is a folder the
                // user can open or pick as the target.
                if (!m_GoogleDriveFileModel.isDir()) continue;

                // Joins all parent ids with commas. Example: parents [p1, p2] build ",p1,p2", and
                // replaceFirst strips the leading comma to give "p1,p2". With no parent list,
                // parentId stays "".
                if (m_GoogleDriveFileModel.getParents() != null) {
                    String tmpParentId = "";
                    int intChild = m_GoogleDriveFileModel.getParents().size();
                    for (int n = 0; n < intChild; n++) {
                        tmpParentId = tmpParentId + "," + m_GoogleDriveFileModel.getParents().get(n).toString();
                    }
                    parentId = tmpParentId.replaceFirst(",", "");
                }
                // The first row processed while RootID is empty stores its parent id string in the
                // static RootID, so the value is shared beyond this screen.
                if (TextUtils.isEmpty(NetdiskGoogleDriveUtils.RootID)) {
                    NetdiskGoogleDriveUtils.RootID = parentId;// 保存网盘ID
                }

                String fileDateShow;
                // Converts the modified time to epoch milliseconds. The same value is kept raw for
                // sorting and formatted for display.
                long fileDate = m_GoogleDriveFileModel.getModifiedTime().getTime();
                fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);

                long fileSizeValue = m_GoogleDriveFileModel.getSize();
                String fileSizeShow = FileUtils.formatFileSize(fileSizeValue);

                int fileState = 0;
                // A fileState of -1 marks a folder row. The long-click handler only toggles a
                // selection for states above 0.
                if (m_GoogleDriveFileModel.isDir()) fileState = -1;// 文件夹
                String fileType = FileUtils.getFileExtensionNoPoint(fileName);
                String fileIcon = "";
                boolean isDir = m_GoogleDriveFileModel.isDir();
                if (isDir) {
                    intFolderCount++;
                } else {
                    // 更新状态图标
                    fileState = NetdiskGoogleDriveUtils.getGoogleDriveFileState(fileId, fileSizeValue);

                    // 状态大于0时，尝试获取DWG文件图标
                    String filePath = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(fileId);
                    if (fileState > 0) {
                        if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
                            fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
                        }
                    }
                }

                // 已下载，判断文件是否存在
                String filePath = "";
                boolean isDownload = false;
                // Matches a downloaded copy only by file name inside the app download folder.
                // Files with the same name from different Drive folders therefore resolve to the
                // same local path.
                if (FileUtils.isFileExist(ApplicationStone.getInstance().getAppDownloadPath() + fileName)) {
                    isDownload = true;
                    filePath = ApplicationStone.getInstance().getAppDownloadPath() + fileName;
                }

                FileModel_NetworkDisk m_FileModel_NetworkDisk = new FileModel_NetworkDisk();
                m_FileModel_NetworkDisk.setNetdiskType(mContext.getString(R.string.networkdisk_googledrive));
                String MD5 = "";
                // A null MD5 checksum is stored as "" so later reads of FileMD5_Old never see
                // null.
                MD5 = m_GoogleDriveFileModel.getMd5Checksum() == null ? "" : m_GoogleDriveFileModel.getMd5Checksum();
                m_FileModel_NetworkDisk.setFileMD5_Old(MD5);
                m_FileModel_NetworkDisk.setParentId(parentId);
                m_FileModel_NetworkDisk.setFileId(fileId);

                m_FileModel_NetworkDisk.setFileName(fileName);
                m_FileModel_NetworkDisk.setFileIcon(fileIcon);
                m_FileModel_NetworkDisk.setFilePath(filePath);

                m_FileModel_NetworkDisk.setFileDate(fileDate);
                m_FileModel_NetworkDisk.setFileDateShow(fileDateShow);

                m_FileModel_NetworkDisk.setFileSize(fileSizeValue);
                m_FileModel_NetworkDisk.setFileSizeShow(fileSizeShow);

                m_FileModel_NetworkDisk.setFileState(fileState);//状态图标更新
                m_FileModel_NetworkDisk.setFileType(fileType);
                m_FileModel_NetworkDisk.setDir(isDir);
                m_FileModel_NetworkDisk.setDownload(isDownload);

                m_ListFileModel_NetworkDisks.add(m_FileModel_NetworkDisk);
            }

            if (m_ListFileModel_NetworkDisks != null) {
                // Sorts by fileName with the flag set to true. The selection is cleared because
                // its stored positions would now point at different rows, and notifyDataSetChanged
                // redraws the list.
                FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, "fileName", true);
                m_NetworkFileModelsAdapter.clearSelect();
                m_NetworkFileModelsAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initControl() {
        try {
            showBaseHeader();
            // Shows the dedicated upload title for uploads and the operation name itself for
            // moves.
            if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
                getHeaderTextViewTitle().setText(mContext.getString(R.string.upload_to_googledrive));
            } else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
                getHeaderTextViewTitle().setText(fileOperationName);
            }
            hideHeaderButtonLeft(false);
            // The back button leaves with RESULT_CANCELED through goBackForResult.
            getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBackForResult(false);
                }
            });
            hideHeaderButtonRight(false);
            // Clears the text so the right header button shows only the folder-add drawable.
            // Tapping it opens the new-folder dialog.
            getHeaderButtonRight().setText(null);
            getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_button_folder_add1, 0);
            getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogFolderAdd();
                }
            });

            // listView
            listViewGoogleDriveFiles = (ListView) findViewById(R.id.listViewNetdiskFiles);
            m_NetworkFileModelsAdapter = new NetworkFileModelsAdapter();
            listViewGoogleDriveFiles.setAdapter(m_NetworkFileModelsAdapter);
            listViewGoogleDriveFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows are read straight from the list by position. Only folder rows react to
                    // a tap.
                    boolean isFolder = m_ListFileModel_NetworkDisks.get(position).isDir();
                    String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
                    String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
                    if (isFolder) {
                        // Pushes the tapped folder onto the stack unless it is already on top, so
                        // the same id is never stacked twice in a row. It also stores the folder's
                        // name for the breadcrumb.
                        if (!currentParentIds.get(0).equalsIgnoreCase(fileId)) {// 如果点击文件夹，添加文件夹路径
                            currentParentIds.add(0, fileId);
                            currentParentName.put(fileId, fileName);
                        }
                        getGoogleDriveModel(currentParentIds.get(0));
                    }
                }
            });
            listViewGoogleDriveFiles.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // A long press toggles the row's selection only when fileState is above 0. It
                    // always returns true so no normal click follows.
                    if (m_ListFileModel_NetworkDisks.get(position).getFileState() > 0) {
                        String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                        m_NetworkFileModelsAdapter.setSelectPosition(position, filePath);
                    }
                    return true;
                }
            });
            // 下拉刷新
            swipeRefreshLayout = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayout);
            // Starts disabled. The scroll listener below enables pull-to-refresh only while the
            // list is at its top.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Reloads the current folder. The spinner is stopped later by
                    // formatGoogleDriveData or hideDataLoadingProgress.
                    swipeRefreshLayout.setRefreshing(true);
                    getGoogleDriveModel(currentParentIds.get(0));
                }
            });
            listViewGoogleDriveFiles.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Enables pull-to-refresh only when the first row is visible. Further down, a
                    // downward drag scrolls the list instead of refreshing.
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            });

            // Both bottom buttons share fileOperateClick, which tells them apart by view id.
            findViewById(R.id.buttonUploadOK).setOnClickListener(fileOperateClick);
            findViewById(R.id.buttonUploadCancel).setOnClickListener(fileOperateClick);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a text-input dialog. Confirming it validates the name against the rows on screen and
     * asks Drive to create the folder inside the current folder.
     */
    private void showDialogFolderAdd() {
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.folder_add));
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");

                    // The input is trimmed, so a name of only spaces counts as empty. It gets a
                    // toast, and the dialog stays open because dismiss is never reached.
                    String folderName = builder.getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(folderName)) {
                        ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
                        return;
                    }
                    // 判断名称是否重复
                    boolean boolResult = false;
                    // The duplicate check only covers folder rows currently listed and ignores
                    // case, so "Plans" is rejected when "plans" is shown.
                    if (m_ListFileModel_NetworkDisks != null)
                    for (FileModel_NetworkDisk m_FileModel_NetworkDisk : m_ListFileModel_NetworkDisks) {
                        if (m_FileModel_NetworkDisk.isDir() && m_FileModel_NetworkDisk.getFileName().equalsIgnoreCase(folderName)) {
                            boolResult = true;
                            break;
                        }
                    }
                    if (boolResult) {
                        ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
                        return;
                    }

                    // 创建文件夹
                    showDataLoadingProgress();
                    NetdiskGoogleDriveUtils m_NetdiskGoogleDriveUtils = new NetdiskGoogleDriveUtils(mContext,
                            handlerFragmentChild);
                    // Creates the folder under the folder on top of the stack. The outcome arrives
                    // on handlerFragmentChild, and the dialog closes right after the request is
                    // started.
                    m_NetdiskGoogleDriveUtils.getCreteFolder(currentParentIds.get(0), folderName);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.cad_cancel),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示加载视图
     */
    private CustomDialogProgressLoading mCustomDialogLoading;

    /**
     * Builds the dialog once with setCancelable(false) and reuses it afterwards. Clearing
     * boolCancelLoading here means every operation that shows the dialog starts out not cancelled.
     */
    private void showDataLoadingProgress() {
        try {
            boolCancelLoading = false;
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the dialog and sets the flag. A request already sent still
                        // completes, but its follow-up message finds the flag set and the upload
                        // or move chain stops there.
                        hideDataLoadingProgress();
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
     * Also stops the swipe spinner, so every path that ends loading resets both indicators. Any
     * exception, such as a missing swipe layout, is caught and printed.
     */
    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the multi-selection as two parallel lists: row positions stored as strings and the
     * matching file paths. Both change only together, in setSelectPosition and clearSelect.
     */
    public class NetworkFileModelsAdapter extends BaseAdapter {
        private List<String> selectPosition = new ArrayList<String>();// 选中的position集合
        private List<String> selectFilePath = new ArrayList<String>();// 选中的filePath集合

        public List<String> getSelectFilePath() {
            return selectFilePath;
        }

        /**
         * Compares the position's string form with the stored tags.
         */
        public boolean checkSelectPosition(int position) {// “ture”，说明该位置被选中
            if (selectPosition != null && selectPosition.size() > 0) {
                String tag = String.valueOf(position);
                if (selectPosition.contains(tag)) {
                    return true;
                }
            }
            return false;
        }

        public List<String> getSelectPosition() {
            return selectPosition;
        }

        /**
         * Toggles one position. Indexes outside 0 to size-1 are ignored. Both lists are reversed
         * together so each pair stays aligned. Example: selecting 2 and then 5 gives positions
         * ["5","2"] with paths [p5, p2].
         */
        public void setSelectPosition(int position, String filePath) {// 设置选中的position
            try {
                if (m_ListFileModel_NetworkDisks.size() > 0) {
                    if (m_ListFileModel_NetworkDisks.size() > position && position >= 0) {
                        String tag = String.valueOf(position);
                        if (selectPosition.contains(tag)) {
                            selectPosition.remove(tag);
                            selectFilePath.remove(filePath);
                        } else {
                            selectPosition.add(tag);
                            selectFilePath.add(filePath);
                        }
                        Collections.reverse(selectPosition);
                        Collections.reverse(selectFilePath);
                        notifyDataSetChanged();// 刷新界面视图
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Does not redraw the list, so callers must call notifyDataSetChanged afterwards, as
         * formatGoogleDriveData does.
         */
        public void clearSelect() {
            selectFilePath.clear();
            selectPosition.clear();
        }

        @Override
        public int getCount() {
            if (m_ListFileModel_NetworkDisks != null) {
                return m_ListFileModel_NetworkDisks.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position as an Integer rather than the row model. Callers read
            // m_ListFileModel_NetworkDisks directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder m_ViewHolder;
            try {
                // A recycled view brings its ViewHolder in the tag, so the findViewById lookups
                // below run only when a view is inflated.
                if (convertView != null) {
                    m_ViewHolder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = View.inflate(mContext, R.layout.public_item_list_netdisk, null);
                    m_ViewHolder = new ViewHolder();
                    m_ViewHolder.checkBoxFileSelect = (CheckBox) convertView.findViewById(R.id.checkBoxFileSelect);
                    m_ViewHolder.imageViewFileIcon = (ImageView) convertView.findViewById(R.id.imageViewFileIcon);
                    m_ViewHolder.textViewFileName = (TextView) convertView.findViewById(R.id.textViewFileName);
                    m_ViewHolder.textViewFileDate = (TextView) convertView.findViewById(R.id.textViewFileDate);
                    m_ViewHolder.textViewFileSize = (TextView) convertView.findViewById(R.id.textViewFileSize);
                    m_ViewHolder.imageViewFileState = (ImageView) convertView.findViewById(R.id.imageViewFileState);
                    // One listener per inflated view. It reads the checkbox's current tag when
                    // clicked, so it still finds the right row after the view is recycled for
                    // another position.
                    final ViewHolder finalHolder = m_ViewHolder;
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v == finalHolder.checkBoxFileSelect) {
                                // The tag is the row position set in getView on every bind, and it
                                // is turned back into an int here to look up the row's path.
                                int checkBoxTag = Integer.parseInt(v.getTag().toString());
                                // 选中数据更新
                                String filePath = m_ListFileModel_NetworkDisks.get(checkBoxTag).getFilePath();
                                NetworkFileModelsAdapter.this.setSelectPosition(checkBoxTag, filePath);
                            }
                        }
                    };
                    m_ViewHolder.checkBoxFileSelect.setOnClickListener(listener);
                    convertView.setTag(m_ViewHolder);
                }

                String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                String fileIcon = m_ListFileModel_NetworkDisks.get(position).getFileIcon();
                String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();

                String fileDateShow = m_ListFileModel_NetworkDisks.get(position).getFileDateShow();
                String fileSizeShow = m_ListFileModel_NetworkDisks.get(position).getFileSizeShow();

                int fileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
                boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
                boolean isFolder = m_ListFileModel_NetworkDisks.get(position).isDir();

                // 文件：图标
                if (isDownload) {
                    String tempFilePath = filePath;
                    if (TextUtils.isEmpty(tempFilePath)) {
                        // Builds a fallback path from the download folder and the name. It is used
                        // only to take the file extension.
                        tempFilePath = ApplicationStone.getInstance().getAppDownloadPath() + "/" + fileName;
                    }
                    String fileTypeNoPoint = FileUtils.getFileExtensionNoPoint(tempFilePath);
                    // For DWG files the stored fileIcon is loaded into the view, with the resource
                    // id from FileUtils.getFileIcon passed as both fallback arguments.
                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileTypeNoPoint)) {// dwg文件
                        int iconID = FileUtils.getFileIcon(isFolder, fileName);
                        defaultLoadImage2View(mContext, fileIcon, m_ViewHolder.imageViewFileIcon, iconID, iconID);
                    } else if (ApplicationStone.getInstance().isSupportFileType_Font(fileTypeNoPoint)) {// 字体
                        m_ViewHolder.imageViewFileIcon.setImageResource(R.drawable.file_icon_font);
                    } else if (fileTypeNoPoint.equalsIgnoreCase("pdf")) {// pdf
                        m_ViewHolder.imageViewFileIcon.setImageResource(R.drawable.file_icon_pdf);
                    } else if (fileTypeNoPoint.equalsIgnoreCase("png") || fileTypeNoPoint.equalsIgnoreCase("jpg") || fileTypeNoPoint.equalsIgnoreCase("bmp")) {// png/jpg/bmp
                        m_ViewHolder.imageViewFileIcon.setImageResource(R.drawable.file_icon_jpg);
                    }
                } else {
                    // Rows without a local copy show the folder icon or the network-state icon.
                    if (isFolder) {
                        m_ViewHolder.imageViewFileIcon.setImageResource(R.drawable.folder_icon);
                    } else {
                        m_ViewHolder.imageViewFileIcon.setImageResource(R.drawable.netdisk_state_network);
                    }
                }

                m_ViewHolder.checkBoxFileSelect.setTag(position);
                // Resets the check first, because a recycled view still carries the previous row's
                // check state. It is then set only for selected positions.
                m_ViewHolder.checkBoxFileSelect.setChecked(false);
                if (checkSelectPosition(position)) {
                    m_ViewHolder.checkBoxFileSelect.setChecked(true);
                }
                m_ViewHolder.textViewFileName.setText(fileName);

                m_ViewHolder.textViewFileDate.setText(fileDateShow);
                m_ViewHolder.textViewFileSize.setText(fileSizeShow);

                m_ViewHolder.imageViewFileState.setVisibility(View.VISIBLE);
                m_ViewHolder.imageViewFileState.setTag(position);
                // Folder rows hide the size text and the state icon. Both are shown again on the
                // next bind of a non-folder row.
                if (isFolder) {// 文件夹
                    m_ViewHolder.textViewFileSize.setText("");
                    m_ViewHolder.imageViewFileState.setVisibility(View.GONE);
                }
                convertView.setTag(m_ViewHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Caches the row's child views so getView does not look them up on each bind.
         */
        private class ViewHolder {
            public CheckBox checkBoxFileSelect;
            public ImageView imageViewFileIcon, imageViewFileState;
            public TextView textViewFileName, textViewFileDate, textViewFileSize;
        }
    }

    /***
     * 返回到调用者参数：成功、失败
     */
    private void goBackForResult(boolean isSuccess) {
        // Sets RESULT_OK on success and RESULT_CANCELED otherwise, with no data, then closes the
        // screen through AppManager.
        if (isSuccess) {
            setResult(Activity.RESULT_OK, null);
        } else {
            setResult(Activity.RESULT_CANCELED, null);
        }
        AppManager.getInstance().finishActivity(this);
    }

    // --- 底部菜单按钮事件 filePathArray【网盘】
    private View.OnClickListener fileOperateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // OK shows the loading dialog, which clears the cancel flag, resets the matching index
            // to 0 and starts the upload or move chain.
            if (v.getId() == R.id.buttonUploadOK) {
                showDataLoadingProgress();
                if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
                    uploadIndex = 0;
                    uploadFileTask();
                } else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
                    moveIndex = 0;
                    moveFileTask();
                }
            } else if (v.getId() == R.id.buttonUploadCancel) {
                goBackForResult(false);
            }
        }
    };
    // --- 上传文件，网盘。filePathArray【网盘】
    private int uploadIndex = -1;

    /**
     * Uploads filePathArray[uploadIndex] into the folder on top of the stack. Handler codes 120
     * and 402 call back in with the next index. Example with two paths where the second is
     * missing: index 0 uploads, then 120 moves to index 1. The missing file moves to index 2, and
     * 2 >= length ends the batch with the success toast and RESULT_OK.
     */
    private void uploadFileTask() {
        try {
            if (boolCancelLoading) {
                return;
            }
            // When checkNetworkAvailable(true) fails, this step sends nothing and the chain stops
            // here.
            if (checkNetworkAvailable(true)) {
                if (filePathArray == null || filePathArray.length <= 0 || filePathArray.length <= uploadIndex
                        || uploadIndex < 0) {
                    hideDataLoadingProgress();
                    ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadsuccess));
                    goBackForResult(true);
                    return;
                }
                String filePath = filePathArray[uploadIndex];
                File sourceFile = new File(filePath);
                if (sourceFile.exists()) {
                    NetdiskGoogleDriveUtils m_NetUtil = new NetdiskGoogleDriveUtils(mContext,
                            handlerFragmentChild);
                    // The target is read from the stack on every step, so each file goes to
                    // whichever folder is on top at that moment.
                    m_NetUtil.getFileUpload(currentParentIds.get(0), sourceFile);
                } else {
                    // Missing local files are skipped without a toast by moving straight to the
                    // next index.
                    uploadIndex++;
                    uploadFileTask();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --- 移动文件（夹）filePathArray【网盘】
    private int moveIndex = -1;

    /**
     * Sends listOperationDatas[moveIndex] with the current folder id as target. Handler codes 150
     * and 405 advance the index and call back in, and an index past the end finishes with the
     * success toast and RESULT_OK.
     */
    private void moveFileTask() {
        try {
            if (boolCancelLoading) {
                return;
            }
            // A null or empty list, or an index outside the list, counts as finished. That is why
            // starting a move with no items still reports success.
            if (listOperationDatas == null || listOperationDatas.size() <= 0
                    || listOperationDatas.size() <= moveIndex || moveIndex < 0) {
                hideDataLoadingProgress();
                ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
                goBackForResult(true);
                return;
            }
            // 移动文件夹|文件
            NetdiskGoogleDriveUtils m_NetUtil = new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild);
            // Each call creates a new NetdiskGoogleDriveUtils bound to handlerFragmentChild, so
            // the reply for this item lands in case 150 or 405.
            m_NetUtil.getFileMove(listOperationDatas.get(moveIndex), currentParentIds.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 列表文件路径
    private RecyclerView mRecyclerView;
    /**
     * Horizontal breadcrumb adapter built from listFilePathShow.
     */
    private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;
    /**
     * Folder display names ordered root first, rebuilt from the id stack by loadFilePathData.
     */
    private List<String> listFilePathShow = new ArrayList<String>();

    /**
     * Sets up the horizontal breadcrumb. Tapping an entry pops the id stack back to that folder
     * and reloads it.
     */
    private void initFilePathView() {
        try {
            listFilePathShow = new ArrayList<String>();
            mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewFilePath);
            LinearLayoutManager m_LinearLayoutManager = new LinearLayoutManager(mContext);
            m_LinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(m_LinearLayoutManager);

            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext,
                    R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, String item) {
                    // Position 0 always shows the drive's display name from resources, whatever
                    // its item holds.
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_googledrive));
                    } else {
                        helper.setText(R.id.textViewValue, FileUtils.getFileName(item));
                    }
                }
            };

            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // 返回到点击的目录
                    int intChild = currentParentIds.size() - position - 1;
                    for (int i = intChild; i > 0; i--) {
                        currentParentIds.remove(0);
                    }
                    getGoogleDriveModel(currentParentIds.get(0));
                }
            });

            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    return true;
                }
            });

            // Sets the shared onChildViewTouchScoll flag on ACTION_DOWN and clears it on
            // ACTION_UP, so other code can see that a breadcrumb drag is under way.
            mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
                @Override
                public boolean onItemTouch(View view, int position, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:// 按下
                            ApplicationStone.getInstance().onChildViewTouchScoll = true;
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        case MotionEvent.ACTION_UP:// 抬起
                            ApplicationStone.getInstance().onChildViewTouchScoll = false;
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        case MotionEvent.ACTION_MOVE:// 移动
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so normal click handling
                    // continues.
                    return false;
                }
            });

            mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
            // The list is still empty here. loadFilePathData fills it when the first folder load
            // starts.
            mQuickAdapterRecyclerView.addAll(listFilePathShow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the breadcrumb from the id stack. Inserting each name at index 0 reverses the stack
     * order. Example: [B, A, ""] becomes [root name, A name, B name].
     */
    private void loadFilePathData() {
        try {
            if (listFilePathShow == null) {
                listFilePathShow = new ArrayList<String>();
            }
            listFilePathShow.clear();
            /* 父名称集合 */
            for (String fileId : currentParentIds) {
                // An id with no stored name adds a null item.
                listFilePathShow.add(0, currentParentName.get(fileId));
            }
            if (listFilePathShow != null && listFilePathShow.size() > 0) {
                // replaceAll swaps in the new names, and notifyDataSetChanged redraws the
                // breadcrumb.
                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
