/*
 * Lets the user browse the Baidu netdisk folder tree, optionally create a folder, and then upload
 * local files into the shown folder or move netdisk entries there. Folder navigation is a stack of
 * paths that drives both the listing and the breadcrumb bar. Network work runs on
 * BaiduDownloadEntry and BaiduUploadFile tasks or on AppThreadManager threads, and each posts an
 * integer code to one Handler; that Handler advances uploadIndex or moveIndex and starts the next
 * item. Listings are stored in SharedPreferences under each folder path, so the same folder can be
 * shown without a network. Login is checked at start and refreshed through the login activity
 * result and an EventBus event.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.pcs.BaiduPCSActionInfo;
import com.baidu.pcs.BaiduPCSClient;
import com.kantu.jyss.R;
import com.recyclerview.adapter.BaseAdapterHelperRecyclerView;
import com.recyclerview.adapter.BaseQuickAdapterRecyclerView;
import com.recyclerview.adapter.QuickAdapterRecyclerView;
import com.stone.app.AppManager;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.fragment.FragmentTabBaidu_0;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.BaiduDownloadEntry;
import com.stone.util.BaiduUploadFile;
import com.stone.util.NetdiskBaiduDriveUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a Baidu netdisk target folder and then uploads local files into it or moves netdisk entries into it,
 * depending on FILE_OPERATION_TYPE. filePathArray holds the local paths to upload, or the network paths to move.
 * Files are sent one at a time; each reply comes back through handlerFragmentChild and triggers the next step.
 * The activity closes with RESULT_OK when the batch is done.
 */
public class FileUploadBaiduActivity extends BaseActivity {

    /**
     * Intent extra key. Its value is compared case-insensitively with the localized upload and
     * move strings, and any other value leaves the header title unset and makes the OK button do
     * nothing.
     */
    public static final String FILE_OPERATION_TYPE = "file_operation_type";
    private Context mContext;
    private String fileOperationName;//上传、移动、
    private RecyclerView mRecyclerView;
    /**
     * Breadcrumb adapter. It is created in initFilePathView and refilled by loadFilePathData on
     * every listing request.
     */
    private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;
    /**
     * Folder stack with the current folder at index 0 and the app root folder at the last index. Pushes and pops
     * happen at index 0, so currentPath.get(0) is always the folder being shown and the one an operation targets.
     */
    private List<String> currentPath = new ArrayList<>();
    /**
     * Raw entries of the shown folder, from the server reply or the cache, including plain files.
     * formatBaiduData filters them into rows.
     */
    private List<BaiduPCSActionInfo.PCSCommonFileInfo> m_ListBaiduFileInfos = new ArrayList<>();
    /**
     * Stays null when the intent has no "filePathArray" extra. In that case OK reaches the
     * end-of-batch branch at once, shows the success toast and finishes with RESULT_OK.
     */
    private String[] filePathArray = null;
    /**
     * Created in onCreate before loadAccessToken, which calls setAccessToken on it, so that order
     * must be kept.
     */
    private BaiduPCSClient m_BaiduAPI;
    /**
     * Empty until loadAccessToken runs, and left empty when no token is stored, which keeps
     * boolLoggedIn false.
     */
    private String mAccessToken = "";
    /** 缓存Key - DATA, shared with the Baidu tab */
    private String CACHE_KEY_BAIDU_DATA = "CacheKeyBaiduData_";
    /**
     * Receives every reply on the main thread: 200/400 listing (BaiduDownloadEntry), 202/402 upload
     * (BaiduUploadFile), 777 cancelled, 150/405 move, 1000/1001 create folder.
     */
    private Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every case runs on the thread that created the Handler. The field initializer runs
            // during activity construction on the main thread, so the view updates below run
            // there.
            switch (msg.what) {
                //获取网盘数据成功的处理
                case 200:
                    hideDataLoadingProgress();
                    try {
                        // Reset before the cast so that a null obj gives an empty listing instead
                        // of the previous folder's entries. A failed cast is caught and also
                        // leaves the list empty.
                        m_ListBaiduFileInfos = new ArrayList<>();
                        if (msg.obj != null) {
                            @SuppressWarnings("unchecked")
                            List<BaiduPCSActionInfo.PCSCommonFileInfo> list = (List<BaiduPCSActionInfo.PCSCommonFileInfo>) msg.obj;
                            m_ListBaiduFileInfos = list;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The listing is cached under the folder path, where the Baidu tab keeps it too.
                    setCacheBaiduDataToLocal(currentPath.get(0), m_ListBaiduFileInfos);
                    // Rebuilds the rows from the list just stored, so the cache and the view hold
                    // the same entries.
                    formatBaiduData();
                    break;
                //失败的处理
                case 400:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            LogUtils.e("Baidu", msg.obj.toString());
                            // The error toast appears only when the task supplied an object; a
                            // reply with a null obj just closes the dialog.
                            ToastUtils.showToastPublic(FileUploadBaiduActivity.this.getResources().getString(R.string.toast_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //云盘手动取消的处理
                case 777:
                    // A cancelled upload ends the batch.
                    boolCancelLoading = true;
                    hideDataLoadingProgress();
                    break;

                //上传文件成功的处理
                case 202:
                    try {
                        // Advances first, then lets uploadFileTask decide. Example: with 3 paths,
                        // the third success sets uploadIndex to 3, so uploadFileTask takes its end
                        // branch and closes with RESULT_OK.
                        uploadIndex = uploadIndex + 1;
                        uploadFileTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                //上传文件失败的处理
                case 402:
                    try {
                        // A failed upload does not stop the batch. It shows a toast and continues with the next file.
                        ToastUtils.showToastPublicBottom(FileUploadBaiduActivity.this.getResources().getString(R.string.toast_uploadfailed));
                        uploadIndex = uploadIndex + 1;
                        // Unlike case 202, the end of the array is handled here, so a failure on
                        // the last item closes with RESULT_CANCELED and without the success toast.
                        // Example: 2 paths and the second fails, so uploadIndex becomes 2, 2 > 2
                        // is false, and the activity closes cancelled.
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

                //移动成功的处理
                case 150:
                    try {
                        // Same step as case 202. moveFileTask checks bounds and ends the batch
                        // with RESULT_OK once moveIndex passes the last entry.
                        moveIndex = moveIndex + 1;
                        moveFileTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                //移动错误的处理
                case 405:
                    try {
                        ToastUtils.showToastPublicBottom(FileUploadBaiduActivity.this.getResources().getString(R.string.toast_error));
                        // A failed move skips that entry. If it was the last one, the activity closes with
                        // RESULT_CANCELED.
                        moveIndex = moveIndex + 1;
                        if (filePathArray != null && filePathArray.length > 0 && filePathArray.length > moveIndex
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

                // 创建文件夹成功
                case 1000:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(FileUploadBaiduActivity.this.getResources().getString(R.string.toast_success));
                        // Reloads the current folder so the new folder shows up as a row.
                        // getBaiduEntryNetwork also rebuilds the breadcrumb bar and refreshes the
                        // cache for that path.
                        getBaiduEntryNetwork(currentPath.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // 创建文件夹失败
                case 1001:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(FileUploadBaiduActivity.this.getResources().getString(R.string.toast_error));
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
     * Rows shown in the list, rebuilt from scratch by formatBaiduData. Item clicks index it by
     * list position, and the add-folder dialog scans it for duplicate names.
     */
    public List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks = new ArrayList<>();
    private ListView listViewBaiduFiles;
    private NetworkFileModelsAdapter m_NetworkFileModelsAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True exactly when the stored token is non-empty. It is recomputed by each loadAccessToken
     * call, and getBaiduEntryNetwork reads it before every request.
     */
    private boolean boolLoggedIn;
    /**
     * Set by the loading dialog's cancel button or by code 777, and cleared on every
     * showDataLoadingProgress. Worker threads check it before posting, so a set flag drops the
     * reply and stops the move chain or the folder-creation refresh.
     */
    private boolean boolCancelLoading = false;
    private CustomDialogProgressLoading mCustomDialogLoading;
    /**
     * Shared by the OK and cancel buttons registered at the end of initControl, and told apart by
     * view id.
     */
    private View.OnClickListener fileOperateClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // OK starts the batch at index 0. The chain then continues from the handler, one server reply per item.
            if (view.getId() == R.id.buttonUploadOK) {
                // Neither branch matches when the extra is missing or holds another string, so OK
                // then does nothing.
                if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
                    // 上传: BaiduUploadFile shows its own dialog for each file.
                    uploadIndex = 0;
                    uploadFileTask();
                } else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
                    //移动
                    showDataLoadingProgress();
                    // The shared loading dialog opens before the first move. If its cancel button
                    // is pressed, the next worker result is dropped, the chain stops with
                    // moveIndex unchanged, and the activity stays open.
                    moveIndex = 0;
                    moveFileTask();
                }
            } else if (view.getId() == R.id.buttonUploadCancel) {
                // Cancel leaves without touching the disk and reports RESULT_CANCELED, like the
                // header back button.
                goBackForResult(false);
            }
        }
    };
    /**
     * -1 until OK is pressed. Afterwards it is the position in filePathArray of the upload in
     * flight, advanced only by the handler or by skipping a missing local file.
     */
    private int uploadIndex = -1;
    /**
     * -1 until OK is pressed in move mode. Afterwards it is the position in filePathArray of the
     * rename in flight, advanced only by cases 150 and 405.
     */
    private int moveIndex = -1;
    /**
     * Stack contents in root-first order, used as the breadcrumb data.
     */
    private List<String> listFilePathShow = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_upload_netdisk);
        mContext = this;

        // Null when the extra is absent. Both initControl and the OK handler call equalsIgnoreCase
        // on it.
        fileOperationName = getIntent().getStringExtra(FILE_OPERATION_TYPE);
        if (getIntent().hasExtra("filePathArray")) {
            // Local file paths to upload, or network paths to move.
            filePathArray = getIntent().getStringArrayExtra("filePathArray");
        }
        // Preference file name is the app-wide prefix plus the disk name. Each folder path is a
        // key inside that file, holding the JSON listing.
        CACHE_KEY_BAIDU_DATA = ApplicationStone.getInstance().CACHE_KEY_BAIDU_DATA + ApplicationStone.getInstance().NETDISK_BAIDU_NAME;

        // The stack starts at the app folder on the disk, where the Baidu tab starts too.
        currentPath.add(0, FragmentTabBaidu_0.BAIDU_APP_ROOT);// 网盘应用根目录

        // initControl and initFilePathView must run before any getBaiduEntryNetwork call, because
        // that call uses the list adapter, the refresh layout and the breadcrumb adapter they
        // create.
        initControl();
        initFilePathView();
        m_BaiduAPI = new BaiduPCSClient();
        loadAccessToken();
        // Without a stored token, the login screen opens first. Its result arrives in onActivityResult with
        // request code 153.
        if (boolLoggedIn) {
            getBaiduEntryNetwork(currentPath.get(0));//更新数据
        } else {
            loginBaidu();
        }
    }

    /**
     * Reads the token that the Baidu tab and the login screen store, and hands it to the client.
     */
    private void loadAccessToken() {
        mAccessToken = FragmentTabBaidu_0.getAccessToken(mContext);
        // Only an empty or null token counts as logged out; the token is not checked against the
        // server here.
        boolLoggedIn = !TextUtils.isEmpty(mAccessToken);
        if (boolLoggedIn) {
            m_BaiduAPI.setAccessToken(mAccessToken);
        }
    }

    /**
     * 登录
     */
    private void loginBaidu() {
        // Closes the loading dialog and the refresh spinner before leaving. With no network it
        // returns without opening anything, so the screen stays with whatever rows it has.
        hideDataLoadingProgress();
        if (!checkNetworkAvailable(true)) {
            return;
        }
        Intent intent = new Intent(mContext, LoginBaiduDriveActivity.class);
        // The standard REORDER_TO_FRONT flag brings an existing login activity forward instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
        // Request code 153 is matched in onActivityResult.
        startActivityForResult(intent, 153);
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Registration makes BaseActivity deliver EventBusData to onReceiveEvent, which is how a
        // completed login reaches this screen.
        return true;
    }

    @Override
    protected void onReceiveEvent(EventBusData data) {
        switch (data.getCode()) {
            // 登录状态更新后刷新列表
            case 6710895:
                // The token is reloaded before refreshing, so the request uses the new token. If
                // the event leaves the user logged out, the list is not touched.
                loadAccessToken();
                if (boolLoggedIn) {
                    getBaiduEntryNetwork(currentPath.get(0));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取目录下的列表，无网络时读取本地缓存
     */
    private void getBaiduEntryNetwork(String strPath) {
        // The path bar is rebuilt from the stack before the request, so it already shows the target folder while
        // loading.
        loadFilePathData();
        try {
            if (boolLoggedIn) {
                if (checkNetworkAvailable(true)) {
                    // BaiduDownloadEntry shows its own loading dialog.
                    new BaiduDownloadEntry(mContext, handlerFragmentChild, m_BaiduAPI, strPath).execute();
                } else {
                    // Offline fallback that reads the listing stored under the same path by case
                    // 200. A folder never loaded before shows as empty.
                    m_ListBaiduFileInfos = getCacheBaiduDataToLocal(strPath);
                    formatBaiduData();
                }
            } else {
                // Not logged in, so every navigation attempt reopens the login screen instead of
                // listing.
                loginBaidu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null. A missing key, text without braces, a parse exception or a null parse
     * result all give a new empty list.
     */
    private List<BaiduPCSActionInfo.PCSCommonFileInfo> getCacheBaiduDataToLocal(String strPath) {
        try {
            String content = mContext.getSharedPreferences(CACHE_KEY_BAIDU_DATA, Context.MODE_APPEND).getString(strPath, "");
            // An empty folder is stored as "[]", which has no braces and so takes the fallback
            // path, giving the same empty list.
            if (!TextUtils.isEmpty(content) && content.contains("{") && content.contains("}")) {
                List<BaiduPCSActionInfo.PCSCommonFileInfo> beans = JSON.parseObject(content,
                        new TypeReference<List<BaiduPCSActionInfo.PCSCommonFileInfo>>() {
                        });
                if (beans != null) {
                    return beans;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * A null list is stored as "[]". commit() writes synchronously on the calling thread, which
     * here is the main thread from case 200, and its boolean result is ignored.
     */
    private void setCacheBaiduDataToLocal(String strPath, List<BaiduPCSActionInfo.PCSCommonFileInfo> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        mContext.getSharedPreferences(CACHE_KEY_BAIDU_DATA, Context.MODE_APPEND).edit().putString(strPath, JSON.toJSONString(list)).commit();
    }

    /**
     * Turns m_ListBaiduFileInfos into the adapter's rows. Only folders are kept, since the target is a folder. The
     * rows are then sorted by name.
     */
    private void formatBaiduData() {
        try {
            // Stops the pull-to-refresh spinner here as well, because the offline cache path never
            // calls hideDataLoadingProgress.
            swipeRefreshLayout.setRefreshing(false);
            if (m_ListBaiduFileInfos == null) {
                m_ListBaiduFileInfos = new ArrayList<>();
            }
            m_ListFileModel_NetworkDisks = new ArrayList<>();
            for (BaiduPCSActionInfo.PCSCommonFileInfo pcsCommonFileInfo : m_ListBaiduFileInfos) {
                // 屏蔽单文件
                if (!pcsCommonFileInfo.isDir) {
                    continue;
                }
                // A null path becomes "", so the file name and the network path on the row are
                // empty rather than null.
                String strNetworkFilePath = pcsCommonFileInfo.path == null ? "" : pcsCommonFileInfo.path;
                long fileDate = pcsCommonFileInfo.mTime;//修改时间

                FileModel_NetworkDisk fileModel_NetworkDisk = new FileModel_NetworkDisk();//文件实例化
                fileModel_NetworkDisk.setNetdiskType(mContext.getString(R.string.networkdisk_baidu));
                fileModel_NetworkDisk.setFileName(FileUtils.getFileName(strNetworkFilePath));//文件名称
                fileModel_NetworkDisk.setFileIcon("");
                fileModel_NetworkDisk.setFilePath("");
                fileModel_NetworkDisk.setFilePath_network(strNetworkFilePath);//远程路径
                fileModel_NetworkDisk.setFileDate(fileDate);
                fileModel_NetworkDisk.setFileDateShow(DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate));
                fileModel_NetworkDisk.setFileSize(pcsCommonFileInfo.size);
                fileModel_NetworkDisk.setFileSizeShow(FileUtils.formatFileSize(pcsCommonFileInfo.size));
                fileModel_NetworkDisk.setFileState(-1); // -1：文件夹
                fileModel_NetworkDisk.setFileType("");
                fileModel_NetworkDisk.setDir(true);
                fileModel_NetworkDisk.setDownload(false);

                // Each row is a folder with an empty local path, so later code uses only
                // getFilePath_network for navigation.
                m_ListFileModel_NetworkDisks.add(fileModel_NetworkDisk);
            }
            FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, "fileName", true);
            m_NetworkFileModelsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All wiring sits in one try, so an exception part-way leaves the remaining listeners and
     * views unset, and the exception is only printed.
     */
    private void initControl() {
        try {
            showBaseHeader();
            // Upload mode titles the screen with the disk name, and move mode with the operation
            // name itself.
            if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
                getHeaderTextViewTitle().setText(mContext.getString(R.string.networkdisk_baidu));
            } else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
                getHeaderTextViewTitle().setText(fileOperationName);
            }
            hideHeaderButtonLeft(false);
            getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The header back button gives the same cancelled result as the cancel button.
                    goBackForResult(false);
                }
            });
            hideHeaderButtonRight(false);
            // Text is cleared so that only the add-folder icon appears on the right header button.
            getHeaderButtonRight().setText(null);
            getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_button_folder_add1, 0);
            getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialogFolderAdd();
                }
            });

            // 云盘列表
            listViewBaiduFiles = (ListView) findViewById(R.id.listViewNetdiskFiles);
            m_NetworkFileModelsAdapter = new NetworkFileModelsAdapter();
            listViewBaiduFiles.setAdapter(m_NetworkFileModelsAdapter);
            listViewBaiduFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The click position indexes m_ListFileModel_NetworkDisks directly, which
                    // holds because the adapter's getCount and getView use that same list with no
                    // header rows.
                    boolean boolIsDir = m_ListFileModel_NetworkDisks.get(i).isDir();
                    String strFilePath = m_ListFileModel_NetworkDisks.get(i).getFilePath_network();
                    if (boolIsDir) {
                        // 如果是文件夹则进入，不是则忽略
                        if (!currentPath.get(0).equalsIgnoreCase(strFilePath)) {
                            currentPath.add(0, strFilePath);//添加到0号位置
                        }
                        getBaiduEntryNetwork(currentPath.get(0));
                    }
                }
            });
            swipeRefreshLayout = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayout);
            // Starts disabled. onScroll enables pull-to-refresh only while the first row is visible.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Sets the spinner explicitly so it is shown for the whole request.
                    // formatBaiduData or hideDataLoadingProgress clears it.
                    swipeRefreshLayout.setRefreshing(true);
                    getBaiduEntryNetwork(currentPath.get(0));
                }
            });

            //下拉滑动到顶部的时候刷新设置
            listViewBaiduFiles.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Enabling the refresh only at the top stops a downward drag inside the list
                    // from starting a refresh.
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            });

            findViewById(R.id.buttonUploadOK).setOnClickListener(fileOperateClick);
            findViewById(R.id.buttonUploadCancel).setOnClickListener(fileOperateClick);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //输入文件夹名称
    private void showDialogFolderAdd() {
        try {
            // Declared final so the positive-button listener can read the builder's EditText.
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.folder_add))
                    .setPositiveButton(getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String strForderName = builder.getEditText().getText().toString().trim();
                            // Returning before dialog.dismiss() leaves the name dialog open for a
                            // correction.
                            if (TextUtils.isEmpty(strForderName)) {
                                ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
                                return;
                            }

                            boolean boolExists = false;
                            // Duplicate check is case-insensitive against the folders already loaded.
                            for (FileModel_NetworkDisk mUploadModel : m_ListFileModel_NetworkDisks) {
                                // Only names already loaded in the current folder are checked.
                                // Example: a row "Docs" blocks a new "docs".
                                if (mUploadModel.isDir() && mUploadModel.getFileName().equalsIgnoreCase(strForderName)) {
                                    boolExists = true;
                                    break;
                                }
                            }
                            if (boolExists) {
                                //文件夹已经存在
                                ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
                                return;
                            }
                            // Example: current folder "/r" and name "new" give "/r/new". The
                            // dialog closes at once while the request runs in the background.
                            createFolder(getChildPath(currentPath.get(0), strForderName));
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
     * 创建文件夹
     */
    private void createFolder(final String createFolderPath) {
        // Showing the dialog also clears boolCancelLoading, so a cancel from an earlier request
        // cannot suppress this one.
        showDataLoadingProgress();
        AppThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                // Failure is the default. Only a makeDir reply whose status errorCode is 0 becomes
                // 1000, and an exception leaves 1001.
                int what = 1001;
                try {
                    if (m_BaiduAPI.makeDir(createFolderPath).status.errorCode == 0) {
                        what = 1000;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A cancelled request shows no toast and no refresh.
                if (!boolCancelLoading) {
                    // Posting through the main-thread Handler puts the toast and the refresh on
                    // the UI thread.
                    handlerFragmentChild.sendEmptyMessage(what);
                }
            }
        });
    }

    /**
     * Reuses a single dialog instance. Every show clears boolCancelLoading, so a cancel applies only to the current
     * request.
     */
    private void showDataLoadingProgress() {
        try {
            boolCancelLoading = false;
            if (mCustomDialogLoading == null) {
                // Built once and cached in the field. setCancelable(false) leaves the dialog's
                // cancel button as the only way out, and that button also sets the cancel flag.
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
            // Also stops the swipe spinner, so every hide path clears both progress indicators.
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
        // RESULT_OK comes only from the end-of-batch branches of uploadFileTask and moveFileTask.
        if (isRefresh) {
            setResult(Activity.RESULT_OK, null);
        } else {
            setResult(Activity.RESULT_CANCELED, null);
        }
        // The activity finishes through AppManager rather than by calling finish() directly.
        AppManager.getInstance().finishActivity(this);
    }

    /** "/a" + "b" = "/a/b" */
    private static String getChildPath(String strFolderPath, String strName) {
        // A trailing slash is not doubled: "/a/" + "b" also gives "/a/b".
        return (strFolderPath.endsWith("/") ? strFolderPath : strFolderPath + "/") + strName;
    }

    // 遍历上传文件
    private void uploadFileTask() {
        try {
            // Without a network nothing is sent and the chain halts at the current index. Pressing
            // OK again restarts from index 0.
            if (checkNetworkAvailable(true)) {
                if (filePathArray != null && filePathArray.length > 0 && filePathArray.length > uploadIndex
                        && uploadIndex >= 0) {
                    File mFile = new File(filePathArray[uploadIndex]);
                    // A missing local file is skipped by recursion, one call per consecutive
                    // missing entry. Example: ["x" missing, "y" present] skips index 0 and uploads
                    // index 1.
                    if (mFile.exists()) {
                        // A file of the same name in the folder is replaced.
                        new BaiduUploadFile(mContext, handlerFragmentChild, m_BaiduAPI, currentPath.get(0), mFile).execute();
                    } else {// 不存在就略过
                        uploadIndex = uploadIndex + 1;
                        uploadFileTask();
                    }
                } else {
                    // Reached when the index passes the end, or at once when filePathArray is null
                    // or empty.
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
            // Unlike uploadFileTask there is no network check, so offline the rename fails and the
            // reply arrives as 405.
            if (filePathArray != null && filePathArray.length > 0 && filePathArray.length > moveIndex
                    && moveIndex >= 0) {
                final String strFromPath = filePathArray[moveIndex];
                // The moved entry keeps its own name in the target folder. Example: "/x/f.txt"
                // moved into "/r" becomes "/r/f.txt".
                final String strToPath = getChildPath(currentPath.get(0), FileUtils.getFileName(strFromPath));
                //开启: the client's rename moves a path to any full path
                AppThreadManager.getInstance().start(new Runnable() {
                    @Override
                    public void run() {
                        // Failure is the default. Only a rename result with errorCode 0 becomes
                        // 150, and an exception leaves 405.
                        int what = 405;
                        try {
                            if (m_BaiduAPI.rename(strFromPath, strToPath).errorCode == 0) {
                                what = 150;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // When cancelled, no message is sent, so the handler never advances
                        // moveIndex and the batch stops.
                        if (!boolCancelLoading) {
                            handlerFragmentChild.sendEmptyMessage(what);
                        }
                    }
                });
            } else {
                hideDataLoadingProgress();
                ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
                goBackForResult(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initFilePathView() {
        try {
            // Starts empty. The first getBaiduEntryNetwork call fills it through loadFilePathData.
            listFilePathShow = new ArrayList<>();
            mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewFilePath);
            // 使用线性布局管理器
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
            mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            // Breadcrumb adapter. Position 0 (the app folder) shows the disk's name, the others their folder name.
            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, String mFilePath) {
                    // Position 0 is always the app root because loadFilePathData reverses the
                    // stack, so the root is labelled with the disk name.
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.textViewValue, FileUploadBaiduActivity.this.mContext.getString(R.string.networkdisk_baidu));
                    } else {
                        helper.setText(R.id.textViewValue, FileUtils.getFileName(mFilePath));
                    }
                }
            };

            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // 移除点击位置之后的目录，再刷新
                    int intRemove = currentPath.size() - position - 1;
                    for (int i = intRemove; i > 0; i--) {
                        currentPath.remove(0);
                    }
                    getBaiduEntryNetwork(currentPath.get(0));
                }
            });
            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    // Long clicks are consumed and do nothing.
                    return true;
                }
            });

            mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
                @Override
                public boolean onItemTouch(View view, int position, final MotionEvent event) {
                    switch (event.getAction()) {
                        // 点击触摸屏幕
                        case MotionEvent.ACTION_DOWN:
                            // Tells other scrolling views that a child view owns the gesture.
                            ApplicationStone.getInstance().onChildViewTouchScoll = true;
                            break;

                        // 停止触摸屏幕
                        case MotionEvent.ACTION_UP:
                            ApplicationStone.getInstance().onChildViewTouchScoll = false;
                            break;

                        default:
                            break;
                    }
                    // Returning false lets the touch carry on to the normal click handling.
                    return false;
                }
            });

            mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
            mQuickAdapterRecyclerView.addAll(listFilePathShow);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the path bar from the stack: the root comes first and the current folder last.
     */
    private void loadFilePathData() {
        try {
            if (listFilePathShow == null) {
                listFilePathShow = new ArrayList<>();
            }
            // Inserting each entry at index 0 reverses the stack. Example: [c, b, R] becomes [R,
            // b, c].
            listFilePathShow.clear();
            for (String strPath : currentPath) {
                listFilePathShow.add(0, strPath);
            }
            if (listFilePathShow.size() > 0) {
                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 云盘登录
            case 153:
                // Returning from the login screen while still not logged in closes this activity with
                // RESULT_CANCELED. The list reload on success is driven by the login event.
                if (!NetdiskBaiduDriveUtils.getNetdiskBaiduDriveLogin()) {
                    // A non-logged-in state after any return from login closes the screen, because
                    // without a login no folder can be picked.
                    goBackForResult(false);
                }
                break;
        }
    }

    /**
     * Row adapter over m_ListFileModel_NetworkDisks (folders only).
     */
    public class NetworkFileModelsAdapter extends BaseAdapter {

        public NetworkFileModelsAdapter() {

        }

        @Override
        public int getCount() {
            // Reads the field on every call, so reassigning it in formatBaiduData needs only
            // notifyDataSetChanged.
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
            // Returns the position rather than the model; callers read
            // m_ListFileModel_NetworkDisks directly.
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
                // A recycled view carries its ViewHolder as its tag, so findViewById runs only
                // when a row is first inflated.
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
                    convertView.setTag(mViewHolder);
                }

                FileModel_NetworkDisk fileModel_NetworkDisk = m_ListFileModel_NetworkDisks.get(position);
                // Every row gets the folder icon, since formatBaiduData keeps only folders.
                mViewHolder.imageViewFileIcon.setImageResource(R.drawable.folder_icon);
                mViewHolder.checkBoxFileSelect.setTag(position);
                // Unchecked on every bind so a recycled row cannot keep an earlier check mark. The
                // position tag links the checkbox back to its row.
                mViewHolder.checkBoxFileSelect.setChecked(false);
                mViewHolder.textViewFileName.setText(fileModel_NetworkDisk.getFileName());
                mViewHolder.textViewFileDate.setText(fileModel_NetworkDisk.getFileDateShow());
                // 文件夹不显示大小和状态
                mViewHolder.textViewFileSize.setText("");
                mViewHolder.imageViewFileState.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }

    }

}
