/*
 * Lets the user pick a WebDAV folder as the destination for uploading local files or moving remote
 * items, then runs that operation one item at a time. onCreate reads the operation name and the
 * items from the Intent, seeds a folder stack whose index 0 is the current folder, and then either
 * lists the root or opens the login screen. Listings, uploads, moves and folder creation go
 * through NetdiskWebDAVUtils with handlerFragmentChild, whose message codes drive hiding progress,
 * toasts, rebuilding the list and starting the next upload or move step. Only directories become
 * rows, so the list works as a folder browser, with a breadcrumb row above it. The screen returns
 * RESULT_OK when a loop runs past its last item, and RESULT_CANCELED on cancel, on a failure of
 * the final item or when login does not succeed.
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

import com.kantu.jyss.R;
import com.recyclerview.adapter.BaseAdapterHelperRecyclerView;
import com.recyclerview.adapter.BaseQuickAdapterRecyclerView;
import com.recyclerview.adapter.QuickAdapterRecyclerView;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.WebDAVFileModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskWebDAVUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds both the folder browser and the sequential upload/move driver. The Handler is built in a
 * field initializer with no Looper argument, so its callbacks run on the thread that constructs
 * the activity, which is the main thread.
 */
public class FileUploadWebDAVActivity extends BaseActivity {

    /**
     * Intent extra key. Its value is compared, ignoring case, with the upload and move strings to
     * choose the operation. It must be present, because initControl and the OK button call
     * equalsIgnoreCase on it.
     */
    public static final String FILE_OPERATION_TYPE = "file_operation_type";
    private Context mContext;
    private String fileOperationName;//上传、移动、
    private RecyclerView mRecyclerView;
    private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;
    /**
     * Folder stack of remote paths. Index 0 is the folder being shown, and the last element is the
     * root "" added in onCreate. Entering a folder inserts at index 0, and a breadcrumb click
     * removes entries from index 0.
     */
    private List<String> currentParentIds = new ArrayList<>();
    /**
     * Maps each path on the stack to the label shown in the breadcrumb. Entries are added when a
     * folder is entered and are not removed when the stack shrinks.
     */
    private Map<String, String> currentParentName = new HashMap<>();
    /**
     * Raw listing of the current folder. It is replaced by each listing result or cache read, and
     * formatWebDAVData turns it into rows.
     */
    private List<WebDAVFileModel> listWebDAVFileModel = new ArrayList<>();
    /**
     * Local file paths to upload, taken from the filePathArray extra. It stays null when that
     * extra is absent.
     */
    private String[] filePathArray = null;
    /**
     * Receives results from NetdiskWebDAVUtils. msg.what picks the outcome and msg.obj carries a
     * payload or an error text. Each branch catches its own exceptions, so a bad payload only
     * prints a stack trace.
     */
    private Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //获取网盘数据成功的处理
                case 110:
                    hideDataLoadingProgress();
                    try {
                        // Reset first, so a null payload or a failed cast leaves an empty listing
                        // instead of the previous folder's entries.
                        listWebDAVFileModel = new ArrayList<>();
                        if (msg.obj != null) {
                            @SuppressWarnings("unchecked")
                            List<WebDAVFileModel> list = (List<WebDAVFileModel>) msg.obj;
                            listWebDAVFileModel = list;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The listing is cached under the path at the top of the stack. getWebDAVModel
                    // reads that same key when the network is unavailable.
                    NetdiskWebDAVUtils.setCacheWebDAVDataToLocal(currentParentIds.get(0), listWebDAVFileModel);
                    formatWebDAVData();
                    break;
                //失败的处理
                case 401:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            LogUtils.e("WebDAV", msg.obj.toString());
                            ToastUtils.showToastPublic(FileUploadWebDAVActivity.this.getResources()
                                    .getString(R.string.toast_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //错误的处理
                case 404:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(FileUploadWebDAVActivity.this.getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //云盘手动取消下载的处理
                case 777:
                    // Marks the run as cancelled, so uploadFileTask and moveFileTask return before
                    // issuing the next request.
                    boolCancelLoading = true;
                    hideDataLoadingProgress();
                    break;

                //获取文件下载成功的处理
                case 130:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            FileModel_NetworkDisk mImageModel = (FileModel_NetworkDisk) msg.obj;
                            if (mImageModel != null) {

                                //保存图片到数据库和内存中
                                String strFilePath = mImageModel.getFilePath();
                                String strImageId = mImageModel.getFileId();//保存数据库使用的Id;
                                // The cached record for this file id is updated with the
                                // downloaded local path and that file's MD5, then written back
                                // under the same id. A file id with no cached record skips the
                                // update.
                                FileModel_NetworkDisk _FileModel_NetworkDisk = NetdiskWebDAVUtils.getCacheWebDAVNetworkModelOne(strImageId);
                                if (_FileModel_NetworkDisk != null) {
                                    _FileModel_NetworkDisk.setFilePath(strFilePath);
                                    String fileMD5 = FileUtils.getFileMD5(strFilePath);
                                    _FileModel_NetworkDisk.setFileMD5_Old(fileMD5);
                                    NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(strImageId, _FileModel_NetworkDisk);
                                }
                                // Rebuilds the rows so the download flag of each entry is checked
                                // again against the download folder.
                                formatWebDAVData();
                                // arg1 equal to 100 opens the downloaded file right away. Any
                                // other value only shows the download-success toast.
                                int isOpen = msg.arg1;
                                if (isOpen == 100) {
                                    FileUtils.openFileByApp(mContext, "netdisk", strFilePath, false);
                                } else {
                                    ToastUtils.showToastPublic(FileUploadWebDAVActivity.this.getResources().getString(R.string.toast_downloadsuccess));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                //获取文件下载失败的处理
                case 403:
                    hideDataLoadingProgress();
                    try {

                        if (msg.obj != null) {
                            LogUtils.e("WebDAV", msg.obj.toString());
                            ToastUtils.showToastPublic(FileUploadWebDAVActivity.this.getResources()
                                    .getString(R.string.toast_downloadfailed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                //错误的处理
                case 406:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(FileUploadWebDAVActivity.this.getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                //成功的处理，通过刷新列表的方式更新
                case 140:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(FileUploadWebDAVActivity.this.getResources().getString(R.string.toast_success));
                        // Reloads the folder at the top of the stack so the change shows. This
                        // shows the progress dialog again right after it was hidden above.
                        getWebDAVModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                //上传文件成功的处理
                case 120:

                    try {
                        // A successful upload moves on to the next path. uploadFileTask finishes
                        // the screen once the index passes the end; with three paths, a success at
                        // index 2 makes it 3, which leads to the RESULT_OK exit.
                        uploadIndex = uploadIndex + 1;
                        uploadFileTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                //上传文件失败的处理
                case 402:
                    try {
                        ToastUtils.showToastPublicBottom(FileUploadWebDAVActivity.this.getResources().getString(R.string.toast_uploadfailed));
                        // A failed upload is reported and skipped. If it was the last path, the
                        // screen exits here with RESULT_CANCELED instead of the success exit.
                        // Example: with two paths, a failure at index 1 gives index 2, which fails
                        // the bounds check.
                        uploadIndex = uploadIndex + 1;
                        if (filePathArray != null && filePathArray.length > 0 && filePathArray.length > uploadIndex
                                && uploadIndex >= 0) {
                            uploadFileTask();
                        } else {
                            hideDataLoadingProgress();
                            goBackForResult(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                //错误的处理
                case 407:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(FileUploadWebDAVActivity.this.getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                //移动成功的处理
                case 150:
                    try {
                        // Move works like upload: each success steps moveIndex and asks
                        // moveFileTask for the next item.
                        moveIndex = moveIndex + 1;
                        moveFileTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                //移动错误的处理
                case 405:
                    try {
                        ToastUtils.showToastPublicBottom(FileUploadWebDAVActivity.this.getResources().getString(R.string.toast_error));
                        // A failed move is skipped the same way, and a failure on the final item
                        // ends the screen with RESULT_CANCELED.
                        moveIndex = moveIndex + 1;
                        if (listOperationDatas != null && listOperationDatas.size() > 0 && listOperationDatas.size() > moveIndex
                                && moveIndex >= 0) {
                            moveFileTask();
                        } else {
                            hideDataLoadingProgress();
                            goBackForResult(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                //成功的处理
                case 160:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(FileUploadWebDAVActivity.this.getResources().getString(R.string.toast_success));
                        getWebDAVModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                //成功的处理
                case 170:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(FileUploadWebDAVActivity.this.getResources().getString(R.string.toast_success));
                        getWebDAVModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                //成功的处理
                case 180:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(FileUploadWebDAVActivity.this.getResources().getString(R.string.toast_success));
                        getWebDAVModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                //错误的处理
                case 408:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(FileUploadWebDAVActivity.this.getResources().getString(R.string.toast_error));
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
     * Rows actually shown. formatWebDAVData rebuilds this list, and the list listeners and the
     * adapter read it by position, so a position is valid only until the next rebuild.
     */
    public List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks = new ArrayList<>();
    private ListView listViewWebDAVFiles;
    private NetworkFileModelsAdapter m_NetworkFileModelsAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int intFolderCount = 1;
    private boolean boolLoggedIn;
    /**
     * Set by the progress dialog's cancel button or by message 777. Cleared each time the progress
     * dialog is shown. Checked before each upload or move step.
     */
    private boolean boolCancelLoading = false;
    private CustomDialogProgressLoading mCustomDialogLoading;
    /**
     * Shared by the OK and Cancel buttons. OK starts the chosen operation at index 0, targeting
     * the folder currently at the top of the stack. Cancel finishes with RESULT_CANCELED.
     */
    private View.OnClickListener fileOperateClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.buttonUploadOK) {

                // Showing the dialog also clears boolCancelLoading, so an earlier cancel does not
                // block this run.
                showDataLoadingProgress();
                if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
                    // 上传
                    uploadIndex = 0;
                    uploadFileTask();
                } else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
                    //移动
                    moveIndex = 0;
                    moveFileTask();
                }

            } else if (view.getId() == R.id.buttonUploadCancel) {
                goBackForResult(false);
            }
        }
    };
    /**
     * Remote items to move, from the listOperationDatas extra. It is null when that extra is
     * absent.
     */
    public List<FileModel_NetworkDisk> listOperationDatas;
    /**
     * Both indices stay -1 until OK resets them to 0. The task methods treat any index out of
     * range, including -1, as the end of the run.
     */
    private int uploadIndex = -1;
    private int moveIndex = -1;
    /**
     * Breadcrumb labels in root-first order. loadFilePathData rebuilds them from the stack.
     */
    private List<String> listFilePathShow = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_upload_netdisk);
        mContext = this;

        fileOperationName = getIntent().getStringExtra(FILE_OPERATION_TYPE);
        if (getIntent().hasExtra("filePathArray")) {
            filePathArray = getIntent().getStringArrayExtra("filePathArray");
        }

        if (getIntent().hasExtra("listOperationDatas")) {
            // Unchecked cast of the serializable extra. The move loop reads it by index.
            listOperationDatas = (List<FileModel_NetworkDisk>) getIntent().getSerializableExtra("listOperationDatas");
        } else {
            listOperationDatas = null;
        }

        // The empty path stands for the WebDAV root and stays at the bottom of the stack. Its
        // breadcrumb label is the WebDAV name.
        currentParentIds.add(0, "");
        currentParentName.put("", mContext.getString(R.string.networkdisk_webdav));

        // The controls and the breadcrumb adapter must exist before the first listing.
        // getWebDAVModel updates the breadcrumb, and formatWebDAVData uses the refresh layout and
        // the row adapter.
        initControl();
        initFilePathView();
        // With a stored login the root is listed at once. Otherwise the login screen opens, and
        // the result for request 153 decides whether this screen stays.
        boolLoggedIn = NetdiskWebDAVUtils.getNetdiskWebDAVLogin();
        if (boolLoggedIn) {
            getWebDAVModel(currentParentIds.get(0));//更新数据
        } else {
            loginWebDAV();
        }
    }

    /**
     * 登录
     */
    private void loginWebDAV() {
        // When checkNetworkAvailable fails, this returns without launching the login screen and
        // leaves this screen open.
        hideDataLoadingProgress();
        if (!checkNetworkAvailable(true)) {
            return;
        }
        Intent intent = new Intent(mContext, LoginWebDAVActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
        // Request code 153 is matched in onActivityResult.
        startActivityForResult(intent, 153);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void onReceiveEvent(EventBusData data) {
        switch (data.getCode()) {
            // 登录状态更新后刷新列表
            case 7829375:
                // On the login-state event the cached login flag is refreshed. If the user is
                // logged in, the current folder is listed again.
                boolLoggedIn = NetdiskWebDAVUtils.getNetdiskWebDAVLogin();
                if (NetdiskWebDAVUtils.getNetdiskWebDAVLogin()) {
                    getWebDAVModel(currentParentIds.get(0));
                }
                break;
            default:
                break;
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 获取目录下的列表
     */
    private void getWebDAVModel(String parentID) {
        // The breadcrumb is refreshed before any network check, so it matches the stack even when
        // the listing comes from cache or the login screen opens.
        loadFilePathData();
        try {
            if (boolLoggedIn) {
                if (checkNetworkAvailable(true)) {
                    showDataLoadingProgress();
                    // Lists the given path. Results reach handlerFragmentChild, whose listing
                    // branch replaces listWebDAVFileModel and caches it.
                    new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileList(parentID);
                } else {
                    // Offline, the last cached listing for this path is shown instead, with no
                    // progress dialog.
                    listWebDAVFileModel = NetdiskWebDAVUtils.getCacheWebDAVDataToLocal(parentID);
                    formatWebDAVData();
                }
            } else {
                loginWebDAV();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns listWebDAVFileModel into display rows. It then sorts the rows by name and clears the
     * selection, because old positions no longer match.
     */
    private void formatWebDAVData() {
        try {
            // Stops the pull-to-refresh spinner whether the data came from the network or from the
            // cache.
            swipeRefreshLayout.setRefreshing(false);
            if (listWebDAVFileModel == null) {
                listWebDAVFileModel = new ArrayList<>();
            }
            m_ListFileModel_NetworkDisks = new ArrayList<>();
            for (WebDAVFileModel webDAVFileModel : listWebDAVFileModel) {
                String fileId = webDAVFileModel.getId();
                String fileName = webDAVFileModel.getName();
                // 屏蔽不支持的格式
                if (webDAVFileModel.isDirectory()
                        || ApplicationStone.getInstance().isSupportFileType_All(fileName) && !webDAVFileModel.isDirectory()
                        ) {//判断是否支持的文件格式
                    // 是文件夹  或者  是 支持的文件格式
                } else {
                    // 不支持的文件格式，直接跳过
                    continue;
                }

                // 屏蔽单文件
                if (!webDAVFileModel.isDirectory()//不是文件夹
                        ) {
                    // Together with the check above, this lets only directories become rows. Files
                    // of every type are skipped here.
                    continue;// 单文件屏蔽的话，直接跳过
                }

                String fileParentID = webDAVFileModel.getParentPath();
                String fileFilePath = webDAVFileModel.getPath();

                // Modification time in milliseconds. It is stored raw on the model and also
                // formatted for display.
                long date = webDAVFileModel.getModified().getTime();//修改时间
                String fileModifiedDate = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(date);
                long lngfilesize = webDAVFileModel.getContentLength();//文件大小
                String fileSizeShow = FileUtils.formatFileSize(lngfilesize);//支持格式化的文件大小
                int intTransformState;// 格式转换状态  -1：文件夹

                // -1 marks a folder. The long-press handler selects only rows whose state is above
                // zero.
                intTransformState = webDAVFileModel.isDirectory() ? -1 : 0;
                String fileFilePath_b = "";//本地路径
                String fileFileType_NoPoint = FileUtils.getFileExtensionNoPoint(fileName);//不带点的文件格式
                Boolean boolDownloadLocalFile = false;//是否已经下载本地文件

                // 不是文件夹， 判断文件状态
                if (!webDAVFileModel.isDirectory()) {
                    // 判断格式转换状态
                    intTransformState = NetdiskWebDAVUtils.getWebDAVFileState(fileId, lngfilesize);
                    NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(fileId);
                } else {
                    //文件夹
                    intFolderCount = intFolderCount + 1;
                }
                // 判断本地地址是否存在
                if (FileUtils.isFileExist(ApplicationStone.getInstance().getAppDownloadPath() + fileName)) {
                    // A file with the same name in the app download folder marks the row as
                    // downloaded and gives it that local path.
                    fileFilePath_b = ApplicationStone.getInstance().getAppDownloadPath() + fileName;
                    boolDownloadLocalFile = true;
                }

                // Copies the remote fields and the derived display strings into the row model. The
                // network disk type is set to the WebDAV label.
                FileModel_NetworkDisk fileModel_NetworkDisk = new FileModel_NetworkDisk();//文件实例化
                fileModel_NetworkDisk.setNetdiskType(mContext.getString(R.string.networkdisk_webdav));
                fileModel_NetworkDisk.setParentId(fileParentID);//设置父类的id
                fileModel_NetworkDisk.setFilePath_network(fileFilePath);//远程路径
                fileModel_NetworkDisk.setFileId(fileId);//文件id
                fileModel_NetworkDisk.setFileName(fileName);//文件名称
                fileModel_NetworkDisk.setFileIcon("");//文件的icon地址
                fileModel_NetworkDisk.setFilePath(fileFilePath_b);//文件的本地路径
                fileModel_NetworkDisk.setFileDate(date);//文件修改时间戳
                fileModel_NetworkDisk.setFileDateShow(fileModifiedDate);// 文件修改日期
                fileModel_NetworkDisk.setFileSize(lngfilesize);// 文件大小
                fileModel_NetworkDisk.setFileSizeShow(fileSizeShow);// 显示的文件大小
                fileModel_NetworkDisk.setFileState(intTransformState); // 格式转换状态
                fileModel_NetworkDisk.setFileType(fileFileType_NoPoint);// 文件的格式类型不带点的
                fileModel_NetworkDisk.setDir(webDAVFileModel.isDirectory());// true:是文件夹
                fileModel_NetworkDisk.setDownload(boolDownloadLocalFile);// 是否已经下载本地了

                m_ListFileModel_NetworkDisks.add(fileModel_NetworkDisk);
            }
            if (m_ListFileModel_NetworkDisks != null) {
                // Sorts the rows in place by file name. The selection is cleared because stored
                // positions refer to the previous order, and then the list is redrawn.
                FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, "fileName", true);
                m_NetworkFileModelsAdapter.clearSelect();
                m_NetworkFileModelsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the header, folder list, pull-to-refresh and the OK/Cancel buttons. Any exception,
     * such as a missing operation name, is printed and skips the rest of the setup.
     */
    private void initControl() {
        try {
            showBaseHeader();
            // The title is the upload-to-WebDAV string for upload and the operation name itself
            // for move.
            if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
                getHeaderTextViewTitle().setText(mContext.getString(R.string.upload_to_webdav));
            } else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
                getHeaderTextViewTitle().setText(fileOperationName);
            }
            hideHeaderButtonLeft(false);
            getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBackForResult(false);
                }
            });
            hideHeaderButtonRight(false);
            getHeaderButtonRight().setText(null);
            // The right header button shows only an icon and opens the new-folder dialog.
            getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_button_folder_add1, 0);
            getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialogFolderAdd();
                }
            });

            // 云盘列表
            listViewWebDAVFiles = (ListView) findViewById(R.id.listViewNetdiskFiles);
            m_NetworkFileModelsAdapter = new NetworkFileModelsAdapter();
            listViewWebDAVFiles.setAdapter(m_NetworkFileModelsAdapter);
            listViewWebDAVFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The clicked position indexes m_ListFileModel_NetworkDisks directly, because
                    // the adapter shows that list in order.
                    boolean boolIsDir = m_ListFileModel_NetworkDisks.get(i).isDir();
                    String strFileId = m_ListFileModel_NetworkDisks.get(i).getFileId();
                    String strFilePath = m_ListFileModel_NetworkDisks.get(i).getFilePath_network();
                    String strFileName = m_ListFileModel_NetworkDisks.get(i).getFileName();
                    if (boolIsDir) {
                        // 如果是文件夹则进入，不是则忽略
                        if (!currentParentIds.get(0).equalsIgnoreCase(strFilePath)) {
                            currentParentIds.add(0, strFilePath);//添加到0号位置
                            currentParentName.put(strFilePath, strFileName);//文件夹的名字
                        }
                        getWebDAVModel(currentParentIds.get(0));
                    }
                }
            });
            listViewWebDAVFiles.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    int intFileState = m_ListFileModel_NetworkDisks.get(i).getFileState();// 获取文件转换状态

                    // Only rows whose state is above zero toggle their selection. Folder rows
                    // carry -1.
                    if (intFileState > 0) {// 文件转化完成可以操作
                        String strFilePath = m_ListFileModel_NetworkDisks.get(i).getFilePath();
                        m_NetworkFileModelsAdapter.setSelectPosition(i, strFilePath);
                    }

                    return true;
                }
            });
            swipeRefreshLayout = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayout);
            // Disabled at first. onScroll enables it only while the first row is visible, so
            // pulling down refreshes only from the top of the list.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayout.setRefreshing(true);
                    getWebDAVModel(currentParentIds.get(0));
                }
            });

            //下拉滑动到顶部的时候刷新设置
            listViewWebDAVFiles.setOnScrollListener(new AbsListView.OnScrollListener() {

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

            // Both buttons share fileOperateClick, which tells them apart by view id.
            findViewById(R.id.buttonUploadOK).setOnClickListener(fileOperateClick);
            findViewById(R.id.buttonUploadCancel).setOnClickListener(fileOperateClick);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //输入文件夹名称
    private void showDialogFolderAdd() {
        try {
            // Asks for a new folder name and creates that folder under the folder currently at the
            // top of the stack.
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.folder_add))
                    .setPositiveButton(getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String strForderName = builder.getEditText().getText().toString().trim();
                            // A name that is empty after trimming shows a toast and returns before
                            // the dialog is dismissed.
                            if (TextUtils.isEmpty(strForderName)) {
                                ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
                                return;
                            }

                            boolean boolExists = false;
                            for (FileModel_NetworkDisk mUploadModel : m_ListFileModel_NetworkDisks) {
                                // The duplicate check ignores case and looks only at the folders
                                // currently listed.
                                if (mUploadModel.isDir() && mUploadModel.getFileName().equalsIgnoreCase(strForderName)) {
                                    boolExists = true;
                                    if (boolExists) {
                                        break;
                                    }
                                }
                            }
                            if (boolExists) {
                                //文件夹已经存在
                                ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
                                return;
                            }
                            showDataLoadingProgress();
                            // Creates the folder under the path at the top of the stack. Progress
                            // is shown first, and the dialog is dismissed after the request is
                            // made.
                            new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getCreteFolder(currentParentIds.get(0),
                                    strForderName);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(getResources().getString(R.string.cad_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses a single non-cancelable dialog. Its Cancel button hides the dialog and sets
     * boolCancelLoading, which stops the upload and move loops before their next request. Each
     * show clears that flag again.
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
            // Also stops the pull-to-refresh spinner, so no loading indicator stays visible after
            // a result.
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带结果返回
     *
     * @param isRefresh 是否刷新
     */
    private void goBackForResult(boolean isRefresh) {
        // true reports RESULT_OK and false reports RESULT_CANCELED. No Intent data is attached
        // either way.
        if (isRefresh) {
            setResult(Activity.RESULT_OK, null);
        } else {
            setResult(Activity.RESULT_CANCELED, null);
        }
        // Finishes through AppManager instead of calling finish() directly.
        AppManager.getInstance().finishActivity(this);
    }

    // 遍历上传文件
    private void uploadFileTask() {
        try {
            // Does nothing when the run is cancelled or the network check fails. In that case no
            // request is sent and uploadIndex stays unchanged.
            if (!boolCancelLoading && checkNetworkAvailable(true)) {

                // A null or empty array, or any index outside it, counts as done. Progress is
                // hidden, success is shown and the screen returns RESULT_OK.
                if (filePathArray != null && filePathArray.length > 0 && filePathArray.length > uploadIndex
                        && uploadIndex >= 0) {

                    File mFile = new File(filePathArray[uploadIndex]);
                    if (mFile.exists()) {
                        // Uploads into the folder at the top of the stack. Handler cases 120 and
                        // 402 advance uploadIndex and continue the loop.
                        new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileUpload(currentParentIds.get(0), mFile);
                    } else {// 不存在就略过
                        // Missing local files are skipped by recursing with the next index.
                        // Example: for paths [a, missing, c], index 1 goes straight to index 2.
                        uploadIndex = uploadIndex + 1;
                        uploadFileTask();
                    }
                } else {
                    hideDataLoadingProgress();
                    ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadsuccess));
                    goBackForResult(true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //遍历移动文件
    private void moveFileTask() {
        try {
            // A cancelled run stops here without finishing the screen.
            if (boolCancelLoading) {
                return;
            }
            // A null or empty list, or an index past its end, finishes with RESULT_OK, the same as
            // the upload loop.
            if (listOperationDatas != null && listOperationDatas.size() > 0 && listOperationDatas.size() > moveIndex
                    && moveIndex >= 0) {
                //开启
                new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileMove(listOperationDatas.get(moveIndex), currentParentIds.get(0));
            } else {
                hideDataLoadingProgress();
                ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
                goBackForResult(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sets up the horizontal breadcrumb row with its click, long-press and touch handlers.
     */
    private void initFilePathView() {
        try {
            listFilePathShow = new ArrayList<>();
            mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewFilePath);
            // 使用线性布局管理器
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
            mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, String mFilePath) {
                    // Position 0 always shows the WebDAV label. Other positions show the stored
                    // folder name passed through FileUtils.getFileName.
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.textViewValue, FileUploadWebDAVActivity.this.mContext.getString(R.string.networkdisk_webdav));
                    } else {
                        helper.setText(R.id.textViewValue, FileUtils.getFileName(mFilePath));
                    }
                }
            };

            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // 移除点击位置之后的目录，再刷新
                    int intSize = currentParentIds.size();
                    int intRemove = intSize - position - 1;
                    for (int i = intRemove; i > 0; i--) {
                        currentParentIds.remove(0);
                    }
                    getWebDAVModel(currentParentIds.get(0));
                }
            });
            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    // A long press is consumed and does nothing.
                    return true;
                }
            });

            mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
                @Override
                public boolean onItemTouch(View view, int position, final MotionEvent event) {
                    // Sets the application-wide onChildViewTouchScoll flag while a finger is down
                    // on the breadcrumb and clears it on release. Returning false leaves the event
                    // unconsumed.
                    switch (event.getAction()) {
                        // 点击触摸屏幕
                        case MotionEvent.ACTION_DOWN:
                            ApplicationStone.getInstance().onChildViewTouchScoll = true;
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;

                        // 停止触摸屏幕
                        case MotionEvent.ACTION_UP:
                            ApplicationStone.getInstance().onChildViewTouchScoll = false;
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;

                        //正在触摸屏幕
                        case MotionEvent.ACTION_MOVE:
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;

                        default:
                            break;
                    }
                    return false;
                }
            });

            mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
            // The list starts empty here. loadFilePathData fills it on each listing.
            mQuickAdapterRecyclerView.addAll(listFilePathShow);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the breadcrumb labels from the stack. It walks from the current folder to the root
     * and inserts each label at the front, which puts the root first. Example: the stack ["/a/b/",
     * "/a/", ""] gives [WebDAV label, name of a, name of b].
     */
    private void loadFilePathData() {
        try {
            if (listFilePathShow == null) {
                listFilePathShow = new ArrayList<>();
            }
            listFilePathShow.clear();


            for (String strId : currentParentIds
                    ) {
                listFilePathShow.add(0, currentParentName.get(strId));
            }

            // The adapter is replaced only when at least one label exists, which holds while the
            // root stays on the stack.
            if (listFilePathShow != null && listFilePathShow.size() > 0) {

                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理结果
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 云盘登录
            case 153:
                // After the login screen returns, a login that is still missing finishes this
                // screen with RESULT_CANCELED. A successful login does not start a listing here.
                Boolean boolLoggedIn = NetdiskWebDAVUtils.getNetdiskWebDAVLogin();
                if (!boolLoggedIn) {

                    goBackForResult(false);
                }
                break;
        }


    }

    /**
     * Adapter over m_ListFileModel_NetworkDisks. It also tracks selected rows in two parallel
     * lists: positions stored as strings, and the matching local file paths.
     */
    public class NetworkFileModelsAdapter extends BaseAdapter {

        private List<String> selectFilePath = new ArrayList<>();
        private List<String> selectPosition = new ArrayList<>();

        public NetworkFileModelsAdapter() {

        }

        public List<String> getSelectFilePath() {
            return selectFilePath;
        }

        /**
         * Positions are compared as decimal strings; for example, row 3 counts as selected when
         * "3" is in selectPosition.
         */
        public boolean checkSelectPosition(int position) {
            if (selectPosition != null && selectPosition.size() > 0) {
                String strKey = String.valueOf(position);
                return selectPosition.contains(strKey);
            }
            return false;
        }

        public List<String> getSelectPosition() {
            return selectPosition;
        }

        /**
         * Toggles a row. If its position is already selected, both entries are removed; otherwise
         * both are appended. Positions outside the current rows are ignored. Both lists are then
         * reversed together and the list is redrawn.
         */
        public void setSelectPosition(int position, String filePath) {
            try {
                if (m_ListFileModel_NetworkDisks.size() > 0 && m_ListFileModel_NetworkDisks.size() > position
                        && position >= 0) {
                    String strPosition = String.valueOf(position);
                    if (selectPosition.contains(strPosition)) {// 存在则移除
                        // The argument is a String, so remove(Object) removes by value, not by
                        // index.
                        selectPosition.remove(strPosition);
                        selectFilePath.remove(filePath);
                    } else {// 不存在则添加
                        selectPosition.add(strPosition);
                        selectFilePath.add(filePath);
                    }
                    Collections.reverse(selectPosition);//反转
                    Collections.reverse(selectFilePath);//反转
                    notifyDataSetChanged();
                }
            } catch (Exception mException) {
                mException.printStackTrace();
            }
        }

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

        private class ViewHolder {
            public CheckBox checkBoxFileSelect;
            public ImageView imageViewFileIcon;
            public TextView textViewFileName;
            public TextView textViewFileDate;
            public TextView textViewFileSize;
            public ImageView imageViewFileState;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself instead of a model. Row data is read from
            // m_ListFileModel_NetworkDisks.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            try {
                // Recycled views carry their ViewHolder as the tag. New views are inflated and
                // wired up once.
                if (convertView != null) {
                    mViewHolder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = View.inflate(mContext, R.layout.public_item_list_netdisk, null);
                    mViewHolder = new ViewHolder();
                    mViewHolder.checkBoxFileSelect = (CheckBox) convertView.findViewById(R.id.checkBoxFileSelect);
                    mViewHolder.imageViewFileIcon = (ImageView) convertView.findViewById(R.id.imageViewFileIcon);
                    mViewHolder.textViewFileName = (TextView) convertView.findViewById(R.id.textViewFileName);
                    mViewHolder.textViewFileDate = (TextView) convertView.findViewById(R.id.textViewFileDate);
                    mViewHolder.textViewFileSize = (TextView) convertView.findViewById(R.id.textViewFileSize);
                    mViewHolder.imageViewFileState = (ImageView) convertView.findViewById(R.id.imageViewFileState);
                    final ViewHolder finalViewHolder = mViewHolder;
                    // The listener is attached once per inflated view, so it finds its row through
                    // the checkbox tag, which is reset to the current position on every bind.
                    View.OnClickListener listener = new View.OnClickListener() {
                        public void onClick(View view) {
                            if (view == finalViewHolder.checkBoxFileSelect) {
                                int intPosition = Integer.parseInt(view.getTag().toString());
                                String filePath = m_ListFileModel_NetworkDisks.get(intPosition).getFilePath();
                                setSelectPosition(intPosition, filePath);
                            }
                        }
                    };
                    mViewHolder.checkBoxFileSelect.setOnClickListener(listener);
                    convertView.setTag(mViewHolder);
                }

                String strFilePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                String strFileIcon = m_ListFileModel_NetworkDisks.get(position).getFileIcon();
                String strFileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
                String strFileDate = m_ListFileModel_NetworkDisks.get(position).getFileDateShow();
                String strFileSize = m_ListFileModel_NetworkDisks.get(position).getFileSizeShow();
                int intFileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
                boolean boolDownloaded = m_ListFileModel_NetworkDisks.get(position).isDownload();
                boolean boolIsDir = m_ListFileModel_NetworkDisks.get(position).isDir();
                // 加载图片
                if (boolDownloaded) {//已经下载了
                    // A downloaded row with no stored local path falls back to the download folder
                    // plus its file name.
                    if (TextUtils.isEmpty(strFilePath)) {
                        strFilePath = ApplicationStone.getInstance().getAppDownloadPath() + "/"
                                + strFileName;
                    }

                    // Chooses the icon by extension: drawing types load an image with a type-based
                    // default, while fonts, pdf, png, jpg and bmp get fixed icons.
                    String strFileType = FileUtils.getFileExtensionNoPoint(strFilePath);

                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(strFileType)) {
                        int intDefaultIcon = FileUtils.getFileIcon(boolIsDir, strFileName);
                        defaultLoadImage2View(mContext, strFileIcon, mViewHolder.imageViewFileIcon,
                                intDefaultIcon, intDefaultIcon);
                    } else if (ApplicationStone.getInstance().isSupportFileType_Font(strFileType)) {//字体
                        mViewHolder.imageViewFileIcon.setImageResource(R.drawable.file_icon_font);
                    } else if (strFileType.equalsIgnoreCase("pdf")) {//pdf
                        mViewHolder.imageViewFileIcon.setImageResource(R.drawable.file_icon_pdf);
                    } else if (strFileType.equalsIgnoreCase("png") || strFileType.equalsIgnoreCase("jpg")
                            || strFileType.equalsIgnoreCase("bmp")) {
                        mViewHolder.imageViewFileIcon.setImageResource(R.drawable.file_icon_jpg);
                    }
                } else {
                    // Rows that are not downloaded show the folder icon or the remote-file icon.
                    if (boolIsDir) {//是文件夹
                        mViewHolder.imageViewFileIcon.setImageResource(R.drawable.folder_icon);
                    } else {//网盘文件
                        mViewHolder.imageViewFileIcon.setImageResource(R.drawable.netdisk_state_network);
                    }
                }


                mViewHolder.checkBoxFileSelect.setTag(position);
                // Cleared before the selection is applied, because the view may be recycled from
                // another row.
                mViewHolder.checkBoxFileSelect.setChecked(false);
                // 根据选中状态设置勾选
                if (checkSelectPosition(position)) {
                    mViewHolder.checkBoxFileSelect.setChecked(true);
                }
                mViewHolder.textViewFileName.setText(strFileName);
                mViewHolder.textViewFileDate.setText(strFileDate);
                mViewHolder.textViewFileSize.setText(strFileSize);
                mViewHolder.imageViewFileState.setVisibility(View.VISIBLE);
                mViewHolder.imageViewFileState.setTag(position);

                // Folder rows show no size text and hide the state icon.
                if (boolIsDir) {
                    mViewHolder.textViewFileSize.setText("");// 文件夹是不显示
                    mViewHolder.imageViewFileState.setVisibility(View.GONE);// 文件夹是不显示
                }

                convertView.setTag(mViewHolder);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }

    }

}
