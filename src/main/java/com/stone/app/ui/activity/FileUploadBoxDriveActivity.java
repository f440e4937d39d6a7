/*
 * Lets the user pick a folder on the Box drive as the target for uploading local files or moving
 * drive items, then runs that batch one item at a time. onCreate reads the operation and its items
 * from the intent and seeds a folder stack whose index 0 is always the folder being shown. Every
 * folder change goes through getBoxDriveModel, which fetches online or reads the cache offline.
 * Async results come back as numbered messages to handlerFragmentChild, which rebuilds the list in
 * formatBoxDriveData or moves an upload or move batch forward. Batches chain through uploadIndex
 * or moveIndex and stop early when boolCancelLoading is set.
 */
package com.stone.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.stone.app.model.BoxDriveFileModel;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskBoxDriveUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUploadBoxDriveActivity extends BaseActivity {

    /**
     * 文件操作
     */
    public static final String FILE_OPERATION_TYPE = "file_operation_type";
    /**
     * Drive items to move, passed in as a serializable intent extra; null when the extra is
     * absent, and then a move batch finishes at once.
     */
    public List<FileModel_NetworkDisk> listOperationDatas;
    /**
     * Rows shown in the list, rebuilt from scratch by each formatBoxDriveData call; the adapter
     * and the item click listeners index into it by position.
     */
    public List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;
    private ListView listViewBoxDriveFiles;
    private NetworkFileModelsAdapter m_NetworkFileModelsAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CustomDialogProgressLoading mCustomDialogLoading;
    private String fileOperationName;
    private boolean boolLoggedIn;
    /**
     * Folder id stack with the current folder at index 0 and the root, the empty string, at the
     * bottom; new folders are pushed at index 0 and breadcrumb clicks pop from the front.
     */
    private List<String> currentParentIds = new ArrayList<>();
    /**
     * Display name for each id ever pushed, used to build the breadcrumb labels; the root "" maps
     * to the drive's name.
     */
    private Map<String, String> currentParentName = new HashMap<>();
    private List<BoxDriveFileModel> listBoxDriveFileModel = new ArrayList<>();
    /**
     * Local paths to upload, from the "filePathArray" extra; stays null when the extra is absent.
     */
    private String[] filePathArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_upload_netdisk);
        mContext = this;

        // The intent must carry FILE_OPERATION_TYPE, because the value is dereferenced with
        // equalsIgnoreCase right away and again in initControl and the OK button handler.
        fileOperationName = getIntent().getStringExtra(FILE_OPERATION_TYPE);
        if (getIntent().hasExtra("filePathArray")) {
            filePathArray = getIntent().getStringArrayExtra("filePathArray");
        }
        if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
            JNIMethodCall.setUmengDataAnalysis("OPEN_UPLOAD");
        } else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
            JNIMethodCall.setUmengDataAnalysis("OPEN_MOVE");
        }
        if (getIntent().hasExtra("listOperationDatas")) {
            listOperationDatas = (List<FileModel_NetworkDisk>) getIntent().getSerializableExtra("listOperationDatas");
        } else {
            listOperationDatas = null;
        }
        // The root must be on the stack before initControl and initFilePathView, since their
        // listeners and loadFilePathData read currentParentIds.get(0).
        currentParentIds.add(0, "");
        currentParentName.put("", mContext.getString(R.string.networkdisk_boxdrive));

        initControl();
        initFilePathView();

        // Logged in: load the root folder now; not logged in: open the login screen instead.
        boolLoggedIn = NetdiskBoxDriveUtils.getNetdiskBoxDriveLogin();
        if (boolLoggedIn) {
            getBoxDriveModel(currentParentIds.get(0));
        } else {
            loginBoxDrive();
        }
    }

    /**
     * Opens the login screen with request code 151 after hiding any loading dialog; does nothing
     * when the network check fails. onActivityResult takes no action on return, and the list is
     * reloaded from onReceiveEvent once the login state reads as logged in.
     */
    private void loginBoxDrive() {
        hideDataLoadingProgress();
        if (!checkNetworkAvailable(true)) {
            return;
        }
        Intent mIntent = new Intent(mContext, LoginBoxDriveActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mIntent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
        startActivityForResult(mIntent, 151);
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 获取BoxDrive数据
     */
    private void getBoxDriveModel(String folderId) {
        loadFilePathData();
        try {
            if (boolLoggedIn) {
                if (!checkNetworkAvailable(true)) {
                    listBoxDriveFileModel = NetdiskBoxDriveUtils.getCacheBoxDriveDataToLocal(folderId);
                    formatBoxDriveData();
                    return;
                }
                showDataLoadingProgress();
                NetdiskBoxDriveUtils m_NetdiskBoxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
                m_NetdiskBoxDriveUtils.getFileList(folderId);
            } else {
                loginBoxDrive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理网盘数据
     */
    private void formatBoxDriveData() {
        try {
            swipeRefreshLayout.setRefreshing(false);

            if (listBoxDriveFileModel == null) {
                listBoxDriveFileModel = new ArrayList<>();
            }
            m_ListFileModel_NetworkDisks = new ArrayList<>();
            for (BoxDriveFileModel mBoxDriveFileModel : listBoxDriveFileModel) {
                String fileId = mBoxDriveFileModel.getId();
                String fileName = mBoxDriveFileModel.getName();
                // Files of an unsupported type are dropped, and the next check drops every
                // remaining non-folder, so only folders reach the list.
                if (!mBoxDriveFileModel.isDir() && !ApplicationStone.getInstance().isSupportFileType_All(fileName)) {
                    continue;
                }
                if (!mBoxDriveFileModel.isDir()) {
                    continue;
                }

                String fileParentId = "";
                if (mBoxDriveFileModel.getParent() != null) {
                    fileParentId = mBoxDriveFileModel.getParent().getId();
                }
                String fileIcon = "";
                // 修改日期
                long timeStamp = mBoxDriveFileModel.getModified_at().getTime();
                String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(timeStamp);

                // 文件大小
                long size = mBoxDriveFileModel.getSize();
                String fileSizeShow = FileUtils.formatFileSize(size);

                // Folders carry state -1; long-press selection only accepts rows whose state is
                // above 0.
                int fileState = 0;

                if (mBoxDriveFileModel.isDir()) {
                    fileState = -1;
                }
                // 是否为目录
                boolean isDir = mBoxDriveFileModel.isDir();

                String fileType = FileUtils.getFileExtensionNoPoint(fileName);
                if (!isDir) {
                    // 文件状态
                    fileState = NetdiskBoxDriveUtils.getBoxDriveFileState(fileId, size);
                    // 缓存地址
                    String filePath = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(fileId);

                    if (fileState > 0) {
                        if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
                            fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
                        }
                    } else {
                        fileIcon = "";
                    }

                } else {
                    intFolderCount++;
                }
                // 下载至本地
                String fileDownLoadPath = "";
                boolean fileDownLoad = false;
                // An item counts as downloaded when a file with the same name exists in the app's
                // download folder; that full path then becomes the row's filePath.
                if (FileUtils.isFileExist(ApplicationStone.getInstance().getAppDownloadPath() + fileName)) {
                    fileDownLoadPath = ApplicationStone.getInstance().getAppDownloadPath() + fileName;
                    fileDownLoad = true;
                }

                // 添加进列表
                FileModel_NetworkDisk mFileModel_NetworkDisk = new FileModel_NetworkDisk();
                mFileModel_NetworkDisk.setNetdiskType(mContext.getString(R.string.networkdisk_boxdrive));
                mFileModel_NetworkDisk.setParentId(fileParentId);
                mFileModel_NetworkDisk.setFileId(fileId);
                mFileModel_NetworkDisk.setFileName(fileName);
                mFileModel_NetworkDisk.setFileIcon(fileIcon);
                mFileModel_NetworkDisk.setFilePath(fileDownLoadPath);
                mFileModel_NetworkDisk.setFileDate(timeStamp);
                mFileModel_NetworkDisk.setFileDateShow(fileDateShow);
                mFileModel_NetworkDisk.setFileSize(size);
                mFileModel_NetworkDisk.setFileSizeShow(fileSizeShow);
                mFileModel_NetworkDisk.setFileState(fileState);
                mFileModel_NetworkDisk.setFileType(fileType);
                mFileModel_NetworkDisk.setDir(isDir);
                mFileModel_NetworkDisk.setDownload(fileDownLoad);
                m_ListFileModel_NetworkDisks.add(mFileModel_NetworkDisk);
            }
            // Sorted by the "fileName" field with the flag set to true; selection indexes are
            // cleared before the redraw so no stale position shows as checked.
            if (m_ListFileModel_NetworkDisks != null) {// 数据排序
                FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, "fileName", true);

                m_NetworkFileModelsAdapter.clearSelect();
                m_NetworkFileModelsAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 110:
                    hideDataLoadingProgress();
                    try {
                        // Starts from an empty list so a null or wrongly typed msg.obj still
                        // yields an empty, cacheable listing.
                        listBoxDriveFileModel = new ArrayList<>();
                        if (msg.obj != null) {
                            List<BoxDriveFileModel> mBoxDriveFileModels = (List<BoxDriveFileModel>) msg.obj;
                            listBoxDriveFileModel = mBoxDriveFileModels;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The listing is cached under the folder on top of the stack when the reply
                    // arrives, which is the key getBoxDriveModel later reads offline.
                    NetdiskBoxDriveUtils.setCacheBoxDriveDataToLocal(currentParentIds.get(0), listBoxDriveFileModel);//存到缓存
                    formatBoxDriveData();
                    break;

                case 130:// 下载LocatePath OK
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            FileModel_NetworkDisk mFileModel_NetworkDisk = (FileModel_NetworkDisk) msg.obj;
                            if (mFileModel_NetworkDisk != null) {
                                String filePath = mFileModel_NetworkDisk.getFilePath();
                                String fileId = mFileModel_NetworkDisk.getFileId();
                                // Updates the cached model for this file with its local path and
                                // the MD5 of that file, then clears the old thumbnail and rebuilds
                                // the list so the row shows its new state.
                                FileModel_NetworkDisk cacheNetworkModelOne = NetdiskBoxDriveUtils.getCacheBoxDriveNetworkModelOne(fileId);
                                if (cacheNetworkModelOne != null) {
                                    cacheNetworkModelOne.setFilePath(filePath);
                                    cacheNetworkModelOne.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileId, cacheNetworkModelOne);
                                }
                                clearThumbnailPic(filePath);
                                formatBoxDriveData();
                                // arg1 of 100 opens the file in an app right away; any other value
                                // only reports the download.
                                if (msg.arg1 == 100) {
                                    FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                                } else {
                                    ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 140:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 150:// 移动文件OK
                    try {
                        // Advances the move batch to the next item.
                        moveIndex++;
                        moveFileTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 160:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 170:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 180:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 120:// 上传文件OK
                    try {
                        // Upload success (120) and failure (402) both move on to the next file.
                        // Unless cancelled, the batch runs to the end and then reports overall success.
                        uploadIndex++;
                        uploadFileTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Sets the cancel flag so uploadFileTask and moveFileTask return before starting
                // another item.
                case 777:// 取消
                    boolCancelLoading = true;
                    hideDataLoadingProgress();
                    break;

                case 401:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            LogUtils.e("BoxDrive", msg.obj.toString());
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 403:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            LogUtils.e("BoxDrive", msg.obj.toString());
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 402:// 上传文件 Failed
                    try {
                        ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadfailed));
                        // Unlike code 401, this failure keeps the loading dialog up and goes on
                        // with the next upload.
                        uploadIndex++;
                        uploadFileTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 404:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 405:
                    try {
                        ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_error));
                        // A failed move shows a toast and still goes on with the next item, so the
                        // batch ends with the overall success path.
                        moveIndex++;
                        moveFileTask();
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

                case 407:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 408:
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
     * Incremented once for each folder row in formatBoxDriveData.
     */
    private int intFolderCount = 1;
    /**
     * Set by the dialog's cancel button or message 777 and cleared each time
     * showDataLoadingProgress opens the dialog; batch steps check it before each item.
     */
    private boolean boolCancelLoading = false;

    /**
     * 初始数据及控件
     */
    private void initControl() {
        try {
            showBaseHeader();

            if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
                getHeaderTextViewTitle().setText(mContext.getString(R.string.upload_to_boxdrive));
            } else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
                getHeaderTextViewTitle().setText(fileOperationName);
            }

            hideHeaderButtonLeft(false);
            getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back leaves with RESULT_CANCELED.
                    goBackForResult(false);
                }
            });


            hideHeaderButtonRight(false);
            getHeaderButtonRight().setText(null);
            getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_button_folder_add1, 0);
            getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right header button is an add-folder icon with its text removed; it
                    // opens the new-folder dialog for the current folder.
                    showDialogFolderAdd();
                }
            });

            listViewBoxDriveFiles = (ListView) findViewById(R.id.listViewNetdiskFiles);
            m_NetworkFileModelsAdapter = new NetworkFileModelsAdapter();
            listViewBoxDriveFiles.setAdapter(m_NetworkFileModelsAdapter);

            listViewBoxDriveFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only folder rows react: the folder is pushed onto the stack and loaded.
                    // Clicking a folder whose id is already on top reloads it without pushing a
                    // duplicate.
                    boolean isDirs = m_ListFileModel_NetworkDisks.get(position).isDir();
                    String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
                    String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();

                    if (isDirs) {
                        if (!currentParentIds.get(0).equalsIgnoreCase(fileId)) {
                            currentParentIds.add(0, fileId);
                            currentParentName.put(fileId, fileName);
                        }
                        getBoxDriveModel(currentParentIds.get(0));
                    }
                }
            });

            listViewBoxDriveFiles.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Long-press toggles selection only for rows whose state is positive; it
                    // always returns true so no regular click follows.
                    int fileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
                    if (fileState > 0) {
                        String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                        m_NetworkFileModelsAdapter.setSelectPosition(position, filePath);
                    }
                    return true;
                }
            });

            swipeRefreshLayout = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayout);
            // Pull-to-refresh starts disabled; the scroll listener below enables it only while the
            // first visible row is row 0, so pulling works only at the top of the list.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayout.setRefreshing(true);
                    getBoxDriveModel(currentParentIds.get(0));
                }
            });
            listViewBoxDriveFiles.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            });

            // Both buttons share one listener that dispatches on the view id.
            findViewById(R.id.buttonUploadOK).setOnClickListener(fileOperateClick);
            findViewById(R.id.buttonUploadCancel).setOnClickListener(fileOperateClick);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新建目录
     */
    private void showDialogFolderAdd() {
        try {
            CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.folder_add))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");

                                    String fileName = builder.getEditText().getText().toString().trim();
                                    if (TextUtils.isEmpty(fileName)) {
                                        ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
                                        return;
                                    }
                                    if (m_ListFileModel_NetworkDisks != null)
                                    for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisks) {
                                        if (mFileModel_NetworkDisk.isDir()) {
                                            if (mFileModel_NetworkDisk.getFileName().equalsIgnoreCase(fileName)) {
                                                ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
                                                return;
                                            }
                                        }
                                    }
                                    showDataLoadingProgress();
                                    NetdiskBoxDriveUtils m_NetdiskBoxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
                                    // Created under currentParentIds.get(0), so the folder goes
                                    // into whatever folder is shown when OK is pressed.
                                    m_NetdiskBoxDriveUtils.getCreteFolder(currentParentIds.get(0), fileName);
                                    dialog.dismiss();
                                }
                            }
                    )
                    .setNegativeButton(getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络请求进度样式
     */
    private void showDataLoadingProgress() {
        try {
            boolCancelLoading = false;
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
                        .setTitle("")
                        .setCancelable(false)
                        .create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
     * 隐藏加载dialog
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
     * Sets RESULT_OK or RESULT_CANCELED with no data and finishes through AppManager.
     */
    private void goBackForResult(boolean boolResult) {
        if (boolResult) {
            setResult(Activity.RESULT_OK, null);
        } else {
            setResult(Activity.RESULT_CANCELED, null);
        }
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * Both indexes sit at -1 until the OK button sets the matching one to 0; the bounds checks
     * treat -1 as finished.
     */
    private int uploadIndex = -1;
    private int moveIndex = -1;
    /**
     * 批量上传文件
     */
    private void uploadFileTask() {
        try {
            // Cancelled or offline: returns without advancing, so the batch stops where it is.
            if (boolCancelLoading) {
                return;
            }
            if (!checkNetworkAvailable(true)) {
                return;
            }
            if (filePathArray != null && filePathArray.length > 0 && filePathArray.length > uploadIndex && uploadIndex >= 0) {
                File uploadFile = new File(filePathArray[uploadIndex]);
                // A path with no file behind it is skipped by recursing with the next index, with
                // no request and no toast.
                if (!uploadFile.exists()) {
                    uploadIndex++;
                    uploadFileTask();
                    return;
                }
                NetdiskBoxDriveUtils m_NetdiskBoxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
                m_NetdiskBoxDriveUtils.getFileUpload(currentParentIds.get(0), uploadFile);
                return;
            }
            hideDataLoadingProgress();
            ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadsuccess));
            goBackForResult(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量移动文件
     */
    private void moveFileTask() {
        try {
            if (boolCancelLoading) {
                return;
            }
            if (listOperationDatas != null && listOperationDatas.size() > 0 && listOperationDatas.size() > moveIndex && moveIndex >= 0) {
                NetdiskBoxDriveUtils m_NetdiskBoxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
                m_NetdiskBoxDriveUtils.getFileMove(listOperationDatas.get(moveIndex), currentParentIds.get(0));
                return;
            }
            hideDataLoadingProgress();
            ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
            goBackForResult(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener fileOperateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // OK resets the matching index to 0 and starts the batch into the folder now on top of
            // the stack; an operation string that is neither upload nor move only shows the
            // dialog.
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

    /**
     * Breadcrumb labels, root first; loadFilePathData rebuilds this list from the stack.
     */
    private List<String> listFilePathShow = new ArrayList<>();

    /**
     * 初始化文件位置
     */
    private void initFilePathView() {
        try {
            listFilePathShow = new ArrayList<>();
            mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewFilePath); //初始化recycleView
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);   // 设置布局管理器
            layoutManager.setOrientation(OrientationHelper.HORIZONTAL);             //设置方向 ,默认为vertical（垂直布局）
            mRecyclerView.setLayoutManager(layoutManager);                         //设置布局管理器

            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView holder, String item) {
                    if (holder.getPosition() == 0) {
                        holder.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_boxdrive));
                    } else {
                        holder.setText(R.id.textViewValue, FileUtils.getFileName(item));
                    }
                }
            };
            //item的点击事件
            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Pops stack entries above the clicked crumb. Example: stack [c, b, ""] has
                    // size 3; clicking position 1 (folder b) gives 3 - 1 - 1 = 1, so one pop
                    // leaves [b, ""] and b is loaded. Clicking position 0 pops two and returns to
                    // the root.
                    int pathId = currentParentIds.size() - position - 1;
                    for (int i = pathId; i > 0; i--) {
                        currentParentIds.remove(0);
                    }
                    getBoxDriveModel(currentParentIds.get(0));
                }
            });
            //item 长按事件
            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    return true;
                }
            });
            //item的触摸事件
            mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
                @Override
                public boolean onItemTouch(View view, int position, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Sets a shared flag while a finger is down on a crumb and clears it
                            // on release; the handler returns false so the event is not consumed.
                            ApplicationStone.getInstance().onChildViewTouchScoll = true;
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;

                        case MotionEvent.ACTION_UP:
                            ApplicationStone.getInstance().onChildViewTouchScoll = false;
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                    }
                    return false;
                }
            });
            mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
            mQuickAdapterRecyclerView.addAll(listFilePathShow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the breadcrumb from the stack. Inserting each name at index 0 reverses the stack
     * order so the root comes first, and the adapter is replaced only when the list is non-empty,
     * which is always true while the root stays on the stack.
     */
    private void loadFilePathData() {
        try {
            if (listFilePathShow == null) {
                listFilePathShow = new ArrayList<>();
            }
            listFilePathShow.clear();
            for (String s : currentParentIds) {
                listFilePathShow.add(0, currentParentName.get(s));
            }
            if (listFilePathShow != null && listFilePathShow.size() > 0) {
                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /************************************** EventBus **********************************************************************************/

    /**
     * 事件处理
     */
    @Override
    protected void onReceiveEvent(EventBusData event) {
        // On event 7829367 the login state is read again, and the current folder is reloaded only
        // when logged in.
        switch (event.getCode()) {
            case 7829367://界面刷新及状态改变
                boolLoggedIn = NetdiskBoxDriveUtils.getNetdiskBoxDriveLogin();
                if (NetdiskBoxDriveUtils.getNetdiskBoxDriveLogin()) {
                    getBoxDriveModel(currentParentIds.get(0));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Returning true makes the base activity register for EventBus events, which
        // onReceiveEvent handles.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
    }

    /**
     * Adapter over m_ListFileModel_NetworkDisks that also keeps a selection: positions as string
     * keys and the matching file paths, in two lists that setSelectPosition changes together.
     */
    public class NetworkFileModelsAdapter extends BaseAdapter {

        private List<String> selectFilePath = new ArrayList<>();
        private List<String> selectPosition = new ArrayList<>();

        public List<String> getSelectFilePath() {
            return selectFilePath;
        }

        /**
         * Positions are stored as strings, so the lookup converts the int first; an empty
         * selection gives false.
         */
        public boolean checkSelectPosition(int position) {
            if (selectPosition != null && selectPosition.size() > 0) {
                String positionKey = String.valueOf(position);
                return selectPosition.contains(positionKey);
            }
            return false;
        }

        public List<String> getSelectPosition() {
            return selectPosition;
        }

        /**
         * Toggles selection for a position that lies inside the current list; positions out of
         * range are ignored. Both lists are then reversed together, so they keep the same order as
         * each other but not the order items were picked in.
         */
        public void setSelectPosition(int position, String filePath) {
            try {
                if (m_ListFileModel_NetworkDisks.size() > 0 && m_ListFileModel_NetworkDisks.size() > position && position >= 0) {
                    String positionKey = String.valueOf(position);
                    if (selectPosition.contains(positionKey)) {
                        selectPosition.remove(positionKey);
                        selectFilePath.remove(filePath);
                    } else {
                        selectPosition.add(positionKey);
                        selectFilePath.add(filePath);
                    }
                    Collections.reverse(selectPosition);
                    Collections.reverse(selectFilePath);
                    //更新数据
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Called from formatBoxDriveData on each rebuild, because stored positions refer to the
         * old rows.
         */
        public void clearSelect() {
            selectFilePath.clear();
            selectPosition.clear();
        }

        @Override
        public int getCount() {
            if (m_ListFileModel_NetworkDisks != null) {
                return m_ListFileModel_NetworkDisks.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row model.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row, reusing the recycled view's ViewHolder from its tag. The checkbox
         * listener is attached only when the view is first inflated, so it reads the position from
         * the checkbox tag, which is reset on every bind to point at the current row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            try {
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = View.inflate(mContext, R.layout.public_item_list_netdisk, null);
                    holder = new ViewHolder();
                    holder.checkBoxFileSelect = (CheckBox) convertView.findViewById(R.id.checkBoxFileSelect);
                    holder.imageViewFileIcon = (ImageView) convertView.findViewById(R.id.imageViewFileIcon);
                    holder.textViewFileName = (TextView) convertView.findViewById(R.id.textViewFileName);
                    holder.textViewFileDate = (TextView) convertView.findViewById(R.id.textViewFileDate);
                    holder.textViewFileSize = (TextView) convertView.findViewById(R.id.textViewFileSize);
                    holder.imageViewFileState = (ImageView) convertView.findViewById(R.id.imageViewFileState);
                    //点击事件
                    View.OnClickListener checkBoxListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v == holder.checkBoxFileSelect) {
                                int intPosition = Integer.parseInt(v.getTag().toString());
                                String filePath = m_ListFileModel_NetworkDisks.get(intPosition).getFilePath();
                                setSelectPosition(intPosition, filePath);
                            }
                        }
                    };

                    holder.checkBoxFileSelect.setOnClickListener(checkBoxListener);
                    convertView.setTag(holder);
                }

                String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                String fileIcon = m_ListFileModel_NetworkDisks.get(position).getFileIcon();
                String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
                String fileDate = m_ListFileModel_NetworkDisks.get(position).getFileDateShow();
                String fileSize = m_ListFileModel_NetworkDisks.get(position).getFileSizeShow();
                m_ListFileModel_NetworkDisks.get(position).getFileState();
                boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
                boolean isDirs = m_ListFileModel_NetworkDisks.get(position).isDir();

                // Downloaded rows take an icon from the local file type: a DWG-supported type
                // loads the cached icon with a type default, and fonts, PDF and png/jpg/bmp get
                // fixed icons. Other rows show a folder icon or a network-state icon.
                if (isDownload) {
                    if (TextUtils.isEmpty(filePath)) {
                        // With no stored path, the type is taken from a path built from the
                        // download folder and the file name.
                        filePath = ApplicationStone.getInstance().getAppDownloadPath() + "/" + fileName;
                    }
                    String fileType = FileUtils.getFileExtensionNoPoint(filePath);
                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
                        int defaultIcon = FileUtils.getFileIcon(isDirs, fileName);
                        defaultLoadImage2View(mContext, fileIcon, holder.imageViewFileIcon, defaultIcon, defaultIcon);
                    } else if (ApplicationStone.getInstance().isSupportFileType_Font(fileType)) {
                        holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_font);
                    } else if (fileType.equalsIgnoreCase("pdf")) {
                        holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_pdf);
                    } else if (fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("bmp")) {
                        holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_jpg);
                    }
                } else {
                    if (isDirs) {
                        holder.imageViewFileIcon.setImageResource(R.drawable.folder_icon);
                    } else {
                        holder.imageViewFileIcon.setImageResource(R.drawable.netdisk_state_network);
                    }
                }

                holder.checkBoxFileSelect.setTag(position);
                // The checkbox is cleared first and checked only if this position is selected, so
                // a recycled view never keeps an old row's check.
                holder.checkBoxFileSelect.setChecked(false);
                if (checkSelectPosition(position)) {
                    holder.checkBoxFileSelect.setChecked(true);
                }

                holder.textViewFileName.setText(fileName);
                holder.textViewFileDate.setText(fileDate);
                holder.textViewFileSize.setText(fileSize);

                holder.imageViewFileState.setVisibility(View.VISIBLE);
                holder.imageViewFileState.setTag(position);

                // Folder rows show no size and hide the state icon.
                if (isDirs) {
                    holder.textViewFileSize.setText("");
                    holder.imageViewFileState.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Holds the row's child views so getView looks them up once per inflated view.
         */
        private class ViewHolder {
            public CheckBox checkBoxFileSelect;
            public ImageView imageViewFileIcon;
            public TextView textViewFileName;
            public TextView textViewFileDate;
            public TextView textViewFileSize;
            public ImageView imageViewFileState;
        }

    }
}
