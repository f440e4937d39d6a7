/*
 * Searches the files of one Dropbox folder by name and lets the user open, download, sync, rename,
 * move or delete the matches, shown as a list or a grid. Each server call goes through a new
 * NetdiskDropBoxDriveUtils that is given handlerFragmentChild. That handler receives Messages
 * whose what code picks the follow-up. List replies are cached per folder and passed to
 * formatDropBoxDriveData, which converts them, filters by name and type, sorts them and loads them
 * into mQuickAdapter. currentParentIds holds the searched folder at index 0,
 * m_ListFileModel_NetworkDisksSelected holds the multi-selection, and
 * syncListFileModel_NetworkDisks is a queue that syncFileTask drains one file per handler reply.
 * onCreate must run initView before setDataAdapter and showEditMode, because both use the views
 * that initView looks up.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.app.AppConstants;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.DropBoxDriveFileModel;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.CustomDialogProgressTask;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.app.ui.view.PopupWindowsFileFilter;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskDropBoxDriveUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that searches a Dropbox folder. Its state lives in plain fields, and all of them are read
 * and written on the main thread: by UI callbacks, dialog callbacks and handlerFragmentChild.
 */
public class FileSearchDropBoxDriveActivity extends BaseActivity {

    /**
     * Intent extra key for the folder path to search. It becomes the single entry of
     * currentParentIds and is passed to getFileList as the folder to list.
     */
    public static final String FILE_SEARCH_ROOT = "File_search_root";
    /**
     * Intent extra key for a display path. It is only forwarded to the detail screen as
     * extra_file_detail_path.
     */
    public static final String FILE_SEARCH_SHOW_PATH = "file_search_show_path";

    /**
     * Set to this activity in onCreate and used as the Context for dialogs, adapters, resources
     * and the utility objects.
     */
    private Context mContext;
    /**
     * Created lazily by showDataLoadingProgress and reused afterwards, so only one loading dialog
     * exists for the life of the activity.
     */
    private CustomDialogProgressLoading mCustomDialogLoading;
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    private CustomDialogProgressTask mCustomDialogProgressTask;
    private org.xutils.common.Callback.Cancelable mHttpCancelable;
    private PopupWindowsFileFilter mPopupWindowsFileFilter;

    private ImageView imageViewFolderAdd;
    private ImageView imageViewFileSearch;
    private EditText editTextSearchValue;

    //普通多选操作
    private View viewOperationToolBarTop;
    private View viewOperationToolBarBottom;
    private CheckBox checkBoxSelectAll;
    private TextView textViewSelectCount;

    //列表过滤、排序和显示方式
    private ImageView imageViewFileShowMode;
    private TextView textViewFileFilter;
    private TextView textViewFileSort;
    private ListView appDataShow_ListView;
    private GridView appDataShow_GridView;
    private SwipeRefreshLayout swipeRefreshLayoutList;
    private SwipeRefreshLayout swipeRefreshLayoutGrid;

    /**
     * Picks the adapter layout and which SwipeRefreshLayout is shown. hideDataLoadingProgress also
     * reads it to stop only the visible refresh indicator.
     */
    private boolean isGridView = false;
    /**
     * Raw Dropbox entries from the last listing, or from the per-folder cache when offline.
     * formatDropBoxDriveData rebuilds the shown rows from this list each time it runs, so local
     * reformatting needs no network.
     */
    private List<DropBoxDriveFileModel> m_ListDropBoxDriveFileInfos = new ArrayList<DropBoxDriveFileModel>();//文件或文件夹
    /**
     * Rows currently bound to the adapter, after the type filter and the sort. When the filter is
     * empty or "all", this is the same list instance as m_ListFileModel_NetworkDisksFilterAll, so
     * sorting it also reorders that list.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;//文件或文件夹
    private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
    /**
     * Files chosen in multi-select mode. Membership is decided by comparing file ids without
     * regard to case, not by object identity, so a rebuilt row for the same file still shows as
     * selected.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<FileModel_NetworkDisk>();
    /**
     * All converted search matches before the type filter. filterFileModelsShow always filters
     * from this list, so changing the filter never loses rows.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<FileModel_NetworkDisk>();//文件或文件夹
    /**
     * Switches rows, toolbars, long-press and pull-to-refresh between normal mode and multi-select
     * mode. showEditMode and HelperHolderView read it.
     */
    private boolean boolEditMode = false;
    /**
     * Folder stack with the current folder at index 0. It starts with the search root, and opening
     * a folder row pushes that folder's network path at the front. Every reload reads index 0, so
     * the list must never be empty.
     */
    private List<String> currentParentIds = new ArrayList<String>();//现在所在的文件夹目录
    private String strNetworkDiskName;
    private boolean boolLoggedIn;
    /**
     * Download and conflict folders for the signed-in account, resolved in loadDropBoxDriveInfo.
     * The conflict folder receives local copies that syncFileTask moves aside in state 4.
     */
    private String FOLDERDOWNLOAD_PATH = "";
    private String FOLDERCONFLICT_PATH = "";
    private String strSearchFileRoot = "";
    private String strSearchFilePathShow = "";
    private boolean boolCancelLoading = false;

    /**
     * Receives the result codes posted by NetdiskDropBoxDriveUtils and by checkDownloadFiles. It
     * is created as a field of an activity built on the main thread, so its messages run on the
     * main thread and may touch views directly. Every case first closes the loading dialog.
     */
    public Handler handlerFragmentChild = new Handler() {

        @Override
        public void handleMessage(final Message msg) {

            switch (msg.what) {
                case 777: {
                    hideDataLoadingProgress();
                    break;
                }
                case 110: {//成功--file list
                    hideDataLoadingProgress();
                    try {
                        // Reset to an empty list before the cast, so a missing obj or a failed
                        // cast leaves an empty result instead of the previous folder's entries.
                        m_ListDropBoxDriveFileInfos = new ArrayList<DropBoxDriveFileModel>();
                        if (msg.obj != null) {
                            m_ListDropBoxDriveFileInfos = (List<DropBoxDriveFileModel>) msg.obj;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The reply is cached under the folder path at the head of the stack.
                    // getDropBoxDriveModel reads this cache for the same path when the network is
                    // unavailable.
                    String parentId = currentParentIds.get(0);
                    NetdiskDropBoxDriveUtils.setCacheDropBoxDriveDataToLocal(parentId, m_ListDropBoxDriveFileInfos);
                    formatDropBoxDriveData();
                    break;
                }
                case 120: {//成功--upload
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            // Upload reply: the cached network model for this file id gets the
                            // local size, path and MD5. Later state checks then compare the server
                            // copy against the file just uploaded.
                            DropBoxDriveFileModel mDropBoxDriveFileModel = (DropBoxDriveFileModel) msg.obj;
                            if (mDropBoxDriveFileModel != null) {
                                ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));

                                String strLocalFilePath = mDropBoxDriveFileModel.getFilePathLocal();
                                String strFileId = mDropBoxDriveFileModel.getId();

                                FileModel_NetworkDisk mFileModel_NetworkDisk = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveNetworkModelOne(strFileId);
                                if (mFileModel_NetworkDisk != null) {
                                    mFileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(strLocalFilePath, false));
                                    mFileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(strLocalFilePath, false));
                                    mFileModel_NetworkDisk.setFilePath(strLocalFilePath);
                                    mFileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strLocalFilePath));
                                    NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(strFileId, mFileModel_NetworkDisk);
                                }

                                //处理本地缩略图
                                clearThumbnailPic(strLocalFilePath);
                                // While a sync batch is running, the next queued file is
                                // processed. Otherwise the current folder is fetched again to show
                                // the new state.
                                if (!boolSyncTaskCancelStutas) {
                                    syncFileTask(false);
                                } else {
                                    String tmpFolderId = currentParentIds.get(0);
                                    getDropBoxDriveModel(tmpFolderId);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 130: {//成功--download
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            FileModel_NetworkDisk mFileModel_NetworkDisk = (FileModel_NetworkDisk) msg.obj;
                            if (mFileModel_NetworkDisk != null) {

                                String strfilePath = mFileModel_NetworkDisk.getFilePath();
                                // Download reply: after the backup step, the cached model for the
                                // id gets the local path and the MD5 of the new file as its
                                // baseline.
                                FileUtils.backupDownloadFiles(strfilePath);

                                String fileId = mFileModel_NetworkDisk.getFileId();
                                FileModel_NetworkDisk mFileModel_NetworkDisk1 = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveNetworkModelOne(fileId);
                                if (mFileModel_NetworkDisk1 != null) {
                                    mFileModel_NetworkDisk1.setFilePath(strfilePath);
                                    mFileModel_NetworkDisk1.setFileMD5_Old(FileUtils.getFileMD5(strfilePath));
                                    NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileId, mFileModel_NetworkDisk1);
                                }

                                //处理本地缩略图
                                clearThumbnailPic(strfilePath);
                                // Inside a sync batch the queue moves on, and the file is opened
                                // only when arg1 is 100. Outside a batch the list is only
                                // reformatted from the raw entries already held, with no new
                                // listing request.
                                if (!boolSyncTaskCancelStutas) {
                                    syncFileTask(false);

                                    // arg1 is 100 when checkDownloadFiles was called with
                                    // boolOpenFile true and -100 otherwise, so 100 opens the file
                                    // right away instead of showing the success toast.
                                    if (msg.arg1 == 100) {
                                        FileUtils.openFileByApp(mContext, "netdisk", strfilePath, false);
                                    }
                                } else {
                                    formatDropBoxDriveData();

                                    if (msg.arg1 == 100) {
                                        FileUtils.openFileByApp(mContext, "netdisk", strfilePath, false);
                                    } else {
                                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Same cache update as the upload reply, but read from a FileModel_NetworkDisk.
                // After it, the sync queue continues or the folder is reloaded, even if the update
                // threw.
                case 140: {
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));

                        if (msg.obj != null) {
                            FileModel_NetworkDisk mFileModel_NetworkDisk = (FileModel_NetworkDisk) msg.obj;
                            if (mFileModel_NetworkDisk != null) {
                                String strFilePath = mFileModel_NetworkDisk.getFilePath();
                                String strFileId = mFileModel_NetworkDisk.getFileId();

                                FileModel_NetworkDisk mFileModel_NetworkDisk1 = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveNetworkModelOne(strFileId);
                                if (mFileModel_NetworkDisk1 != null) {
                                    mFileModel_NetworkDisk1.setFileSize(FileUtils.getFileSize(strFilePath, false));
                                    mFileModel_NetworkDisk1.setFileSize_local(FileUtils.getFileSize(strFilePath, false));
                                    mFileModel_NetworkDisk1.setFilePath(strFilePath);
                                    mFileModel_NetworkDisk1.setFileMD5_Old(FileUtils.getFileMD5(strFilePath));
                                    NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(strFileId, mFileModel_NetworkDisk1);
                                }

                                //处理本地缩略图
                                clearThumbnailPic(strFilePath);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!boolSyncTaskCancelStutas) {
                        syncFileTask(false);
                    } else {
                        String tmpFolderId = currentParentIds.get(0);
                        getDropBoxDriveModel(tmpFolderId);
                    }
                    break;
                }
                // Success reply that reloads the current folder and also empties the
                // multi-selection, because the selected rows may no longer match the new listing.
                case 160: {
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));

                        String tmpFolderId = currentParentIds.get(0);
                        getDropBoxDriveModel(tmpFolderId);
                        clearFileModelSelected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Success replies that only reload the current folder; the selection is kept.
                case 170: {
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        String tmpFolderId = currentParentIds.get(0);
                        getDropBoxDriveModel(tmpFolderId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 180: {
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        String tmpFolderId = currentParentIds.get(0);
                        getDropBoxDriveModel(tmpFolderId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Generic error. The sync queue is still advanced so one failed file does not stop
                // the rest of the batch.
                case 404: {
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));

                        if (!boolSyncTaskCancelStutas) {
                            syncFileTask(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // The error is logged and toasted only when obj carries a description; otherwise
                // only the dialog is closed.
                case 401: {
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            LogUtils.e("DropBoxDrive", msg.obj.toString());
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // The toast and the queue advance happen only when obj is set. checkDownloadFiles
                // posts this code without obj, and then only the dialogs are closed.
                case 403: {//下载失败
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            LogUtils.e("DropBoxDrive", msg.obj.toString());
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));

                            if (!boolSyncTaskCancelStutas) {
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Same handling as the download failure but with the upload message, and the sync
                // queue advances when obj is present.
                case 402: {//上传失败
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            LogUtils.e("DropBoxDrive", msg.obj.toString());
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));

                            if (!boolSyncTaskCancelStutas) {
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // These codes only close the dialog and show the generic error toast.
                case 406: {
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 407: {
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 408: {
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Filter and sort choices as last picked in the popup. Each is passed back as the preselected
     * item when the popup is opened again.
     */
    private String strSelectFilter = "";
    private String strSelectSort = "";//菜单文件排序
    /**
     * Sort key handed to FileUtils.sortFileModel_NetworkDiskList. The popup sets fileDate,
     * fileName, fileSize or fileType.
     */
    private String strSortValue = "fileName";//排序字段
    /**
     * Direction flag. It is flipped on every sort choice before sorting, so the first pick after
     * start sorts descending.
     */
    private boolean boolSortAsc = true;//排序方式，升序降序

    /**
     * The extras are read before loadDropBoxDriveInfo because it seeds the folder stack from
     * strSearchFileRoot. No listing is requested here: rows appear after the search button, a
     * pull-to-refresh or a matching event.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_search_netdisk);
        mContext = this;

        // Missing extras fall back to empty strings, so later code never sees null for the root or
        // the display path.
        if (getIntent().hasExtra(FILE_SEARCH_ROOT)) {//文件搜索标记
            strSearchFileRoot = getIntent().getStringExtra(FILE_SEARCH_ROOT);
        } else {
            strSearchFileRoot = "";
        }
        if (getIntent().hasExtra(FILE_SEARCH_SHOW_PATH)) {
            strSearchFilePathShow = getIntent().getStringExtra(FILE_SEARCH_SHOW_PATH);
        } else {
            strSearchFilePathShow = "";
        }

        initView();
        setDataAdapter();
        showEditMode();

        //加载网盘
        loadDropBoxDriveInfo();

        onScreenChangen(appDataShow_GridView);

    }

    /**
     * Called only for configuration changes the activity handles itself; the same base-class grid
     * handling as in onCreate runs again on the existing GridView.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onScreenChangen(appDataShow_GridView);
    }

    /**
     * Resolves the account id and its download and conflict folders, resets the folder stack to
     * the search root, and opens the login screen when no session is stored.
     */
    private void loadDropBoxDriveInfo() {
        strNetworkDiskName = NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveUserID();
        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppDropBoxDrivePathDownload(strNetworkDiskName);
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppDropBoxDrivePathConflict(strNetworkDiskName);

        currentParentIds.clear();
        // Clearing first guarantees the stack holds exactly one entry, the search root, at index
        // 0.
        currentParentIds.add(0, strSearchFileRoot);

        boolLoggedIn = NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveLogin();
        if (!boolLoggedIn) {
            loginDropBoxDrive();
        }
    }

    /**
     * Opens the Dropbox login screen. It does nothing beyond closing the loading dialog when the
     * network check fails.
     */
    private void loginDropBoxDrive() {
        hideDataLoadingProgress();
        if (!checkNetworkAvailable(true)) {
            return;
        }
        Intent intent = new Intent(mContext, LoginDropBoxDriveActivity.class);
        // REORDER_TO_FRONT brings an existing login activity in the task to the front instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
        startActivityForResult(intent, 152);
    }

    /**
     * Creates the loading dialog once. Its cancel button only closes the dialogs and sets
     * boolCancelLoading; it does not stop the request, so a later reply is still handled.
     */
    private void showDataLoadingProgress() {
        try {
            // The flag is cleared each time the dialog is shown, so a cancel only marks the load
            // that was visible at that moment.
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
     * Closes the loading dialog and stops the refresh spinner of whichever layout isGridView says
     * is visible. Exceptions are swallowed because this can run from any handler branch.
     */
    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
            if (isGridView) {
                swipeRefreshLayoutGrid.setRefreshing(false);
            } else {
                swipeRefreshLayoutList.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressTask(String strTitle, String strMessage) {
        try {
            if (mCustomDialogProgressTask == null) {
                mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
                mCustomDialogProgressTask.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
                    @Override
                    public void onClick(View v, String currentTag) {
                        hideProgressTask();
                        hideDataLoadingProgress();
                        if (mHttpCancelable != null) {
                            boolSyncTaskCancelStutas = true;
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

    private void showProgressTaskValue(long current, long total) {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.setProgress(current, total);
        }
    }

    /**
     * Closes the transfer progress dialog if it was ever created; otherwise it is a no-op.
     */
    private void hideProgressTask() {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.dismiss();
        }
    }

    /**
     * Applies boolEditMode to the screen. Edit mode turns off long-press and pull-to-refresh and
     * shows the multi-select bar. Normal mode restores them, unchecks select-all, empties the
     * selection and hides the bottom bar. The final notifyDataSetChanged redraws every row so the
     * checkboxes follow the mode.
     */
    private void showEditMode() {
        try {
            if (boolEditMode) {
                appDataShow_ListView.setOnItemLongClickListener(null);
                appDataShow_GridView.setOnItemLongClickListener(null);

                swipeRefreshLayoutList.setEnabled(false);
                swipeRefreshLayoutGrid.setEnabled(false);

                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
            } else {
                appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
                appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

                swipeRefreshLayoutList.setEnabled(true);
                swipeRefreshLayoutGrid.setEnabled(true);

                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);

                checkBoxSelectAll.setChecked(false);
                clearFileModelSelected();
                showEditModeOperitionToolsBar();
            }
            mQuickAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the bottom operations bar only in edit mode with a non-empty selection that holds no
     * folder. For example, two files show it, while one file plus one folder hides it.
     */
    private void showEditModeOperitionToolsBar() {
        try {
            if (boolEditMode && m_ListFileModel_NetworkDisksSelected != null && m_ListFileModel_NetworkDisksSelected.size() > 0) {
                viewOperationToolBarBottom.setVisibility(View.VISIBLE);
                boolean boolHasFolder = false;//选择的文件中是否有包含文件夹
                for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
                    if (mFileModel_NetworkDisk.isDir()) {
                        boolHasFolder = true;
                        break;
                    }
                }
                if (boolHasFolder) {
                    viewOperationToolBarBottom.setVisibility(View.GONE);
                } else {
                    viewOperationToolBarBottom.setVisibility(View.VISIBLE);
                }
            } else {
                viewOperationToolBarBottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new popup is built on each open. The callback tells the filter and sort menus apart by the
     * id of the anchor view that was tapped.
     */
    private void showPopupWindowFilterAndSort(View agentView, List<String> mData, String strSelectedString) {
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, agentView, mData, strSelectedString);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View view, String selectString) {
                if (view.getId() == R.id.textViewFileFilter) {
                    // The filter is stored before it is applied so formatDropBoxDriveData
                    // reapplies the same filter after the next listing.
                    strSelectFilter = selectString;
                    textViewFileFilter.setText(selectString);

                    //过滤出来
                    filterFileModelsShow(selectString);

                    // Records an analytics event named after the chosen filter. Choices outside
                    // these five record nothing.
                    if (selectString.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    } else if (selectString.equalsIgnoreCase("DWG")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                    } else if (selectString.equalsIgnoreCase("OCF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                    } else if (selectString.equalsIgnoreCase("DXF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                    } else if (selectString.equalsIgnoreCase("DWS")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                    }

                } else if (view.getId() == R.id.textViewFileSort) {
                    strSelectSort = selectString;
                    textViewFileSort.setText(selectString);

                    // Every recognised sort choice flips the direction, even when the key changes.
                    // Starting from ascending, picking Time sorts by date descending, and picking
                    // Time again sorts it ascending.
                    if (selectString.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileDate";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
                    } else if (selectString.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileName";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
                    } else if (selectString.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileSize";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
                    } else if (selectString.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileType";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
                    }
                    // The left drawable mirrors boolSortAsc after the flip, so the icon shows the
                    // direction actually used.
                    if (boolSortAsc) {
                        textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_asc, 0, R.drawable.filter_arrows_down, 0);
                    } else {
                        textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_des, 0, R.drawable.filter_arrows_down, 0);
                    }
                }
            }
        });
        mPopupWindowsFileFilter.show();
    }

    /**
     * An empty choice or the "all" label shows the full match list as it is. Any other choice
     * keeps files whose type equals it without regard to case, so "dwg" keeps "DWG" files and
     * drops folders. The result is pushed into the adapter with replaceAll.
     */
    private void filterFileModelsShow(String selectString) {
        try {
            if (TextUtils.isEmpty(selectString) || selectString.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
            } else {
                List<FileModel_NetworkDisk> mTmpFileModels = new ArrayList<FileModel_NetworkDisk>();
                for (FileModel_NetworkDisk mFileModel : m_ListFileModel_NetworkDisksFilterAll) {
                    if (!mFileModel.isDir() && mFileModel.getFileType().equalsIgnoreCase(selectString)) {
                        mTmpFileModels.add(mFileModel);
                    }
                }
                m_ListFileModel_NetworkDisks = mTmpFileModels;
            }
            // Guards the adapter against null when m_ListFileModel_NetworkDisksFilterAll was
            // replaced with null.
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
            }
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the shown list in place by strSortValue and boolSortAsc, then re-pushes it. Called
     * after filtering so the sort applies to exactly what is shown.
     */
    private void sortFileModelsShow() {
        try {
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
            }
            FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up and wires every view. It must run before setDataAdapter and showEditMode, which use
     * the views and toolbars found here.
     */
    private void initView() {
        try {
            showBaseHeader();
            getHeaderTextViewTitle().setText(mContext.getString(R.string.search_in_netdisk));

            //初始化View
            hideHeaderButtonLeft(false);
            getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBackForResult();
                }
            });
            hideHeaderButtonRight(true);


            editTextSearchValue = (EditText) findViewById(R.id.editTextSearchValue);
            editTextSearchValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The typed text is cleaned through getFileNameFilterSearch. If cleaning
                    // changes it, setText fires this watcher again, and the second pass sees equal
                    // strings and stops, so the loop ends after one extra call. The cursor is
                    // moved to the end because setText resets it.
                    String strText1 = editTextSearchValue.getText().toString();
                    String strText2 = FileUtils.getFileNameFilterSearch(strText1.toString());
                    if (!strText1.equals(strText2)) {
                        editTextSearchValue.setText(strText2);
                        ViewUtils.setEditTextCursorToLast(editTextSearchValue);
                    }

                    // The search button is visible only while the cleaned text is non-empty;
                    // visibility is changed only when it differs.
                    if (TextUtils.isEmpty(strText2)) {
                        if (findViewById(R.id.imageViewFileSearchNow).getVisibility() == View.VISIBLE) {
                            findViewById(R.id.imageViewFileSearchNow).setVisibility(View.GONE);
                        }
                    } else {
                        if (findViewById(R.id.imageViewFileSearchNow).getVisibility() != View.VISIBLE) {
                            findViewById(R.id.imageViewFileSearchNow).setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            findViewById(R.id.imageViewClearValue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the box and empties the shown rows and the adapter; the raw entries
                    // are kept, so an empty search can show them again.
                    editTextSearchValue.setText("");
                    if (m_ListFileModel_NetworkDisks != null && mQuickAdapter != null) {
                        m_ListFileModel_NetworkDisks.clear();
                        mQuickAdapter.clear();
                    }
                }
            });
            findViewById(R.id.imageViewFileSearchNow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty query fetches the current folder from the server. An empty query
                    // reformats the entries already held, and with an empty filter that shows
                    // every supported file.
                    String strSearchValue = editTextSearchValue.getText().toString().trim();
                    if (!TextUtils.isEmpty(strSearchValue)) {
                        getDropBoxDriveModel(currentParentIds.get(0));
                    } else {
                        formatDropBoxDriveData();
                    }
                }
            });


            //普通多选操作
            viewOperationToolBarTop = findViewById(R.id.viewOperationToolBarTop);
            viewOperationToolBarBottom = findViewById(R.id.viewOperationToolBarBottom);
            // Both multi-select toolbars start hidden; showEditMode later decides which top bar is
            // visible.
            viewOperationToolBarBottom.setVisibility(View.GONE);
            viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
            checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);

            checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Select-all copies only the rows currently shown, so with a DWG filter it
                    // selects just the DWG files.
                    if (checkBoxSelectAll.isChecked()) {
                        addFileModelSelected(m_ListFileModel_NetworkDisks);
                    } else {
                        clearFileModelSelected();
                    }
                    showEditModeOperitionToolsBar();
                }
            });
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);


            //添加文件夹、搜索文件
            imageViewFolderAdd = (ImageView) findViewById(R.id.imageViewFolderAdd);
            imageViewFileSearch = (ImageView) findViewById(R.id.imageViewFileSearch);

            imageViewFileShowMode = (ImageView) findViewById(R.id.imageViewFileShowMode);
            // Creating folders and opening a nested search are not offered on this screen.
            imageViewFolderAdd.setVisibility(View.GONE);
            imageViewFileSearch.setVisibility(View.GONE);

            imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling rebuilds the adapter for the other layout over the same row list,
                    // so the rows and selection carry over unchanged.
                    isGridView = !isGridView;
                    if (isGridView) {
                        JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                    }
                    setDataAdapter();
                }
            });

            //过滤和排序
            textViewFileFilter = (TextView) findViewById(R.id.textViewFileFilter);
            textViewFileFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> mData = AppConstants.getFileFilterData(mContext);
                    showPopupWindowFilterAndSort(v, mData, strSelectFilter);
                }
            });
            textViewFileSort = (TextView) findViewById(R.id.textViewFileSort);
            textViewFileSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> mData = AppConstants.getFileSortData(mContext);
                    showPopupWindowFilterAndSort(v, mData, strSelectSort);
                }
            });
            // The default sort label is name, matching the initial strSortValue of fileName.
            strSelectSort = mContext.getString(R.string.sort_name);
            textViewFileSort.setText(strSelectSort);

            //文件列表
            NoDataTipsWidget noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
            noDataTipsView.setText(mContext.getString(R.string.nodata_search));
            noDataTipsView.setImage(R.drawable.nodata_search);
            appDataShow_ListView = (ListView) findViewById(R.id.appDataShow_ListView);
            // Both views share one empty-state view that shows the "no search results" text and
            // image.
            appDataShow_ListView.setEmptyView(noDataTipsView);
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

            appDataShow_GridView = (GridView) findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setEmptyView(noDataTipsView);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
            // Pull-to-refresh starts disabled. The scroll listener below enables it only while the
            // first visible row is row 0, so a downward swipe in the middle of the list scrolls
            // instead of refreshing.
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh reloads the folder at the head of the stack, keeping the current
                    // search text as the name filter.
                    swipeRefreshLayoutList.setRefreshing(true);
                    getDropBoxDriveModel(currentParentIds.get(0));
                }
            });
            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });
            swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutGrid);
            swipeRefreshLayoutGrid.setEnabled(false);
            swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutGrid.setRefreshing(true);
                    getDropBoxDriveModel(currentParentIds.get(0));
                }
            });
            appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayoutGrid.setEnabled(true);
                    } else {
                        swipeRefreshLayoutGrid.setEnabled(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole selection with the given rows. A null list leaves the selection unchanged
     * but still refreshes the rows and the "(n)" counter.
     */
    private void addFileModelSelected(List<FileModel_NetworkDisk> mListFileModel) {
        if (mListFileModel != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
            m_ListFileModel_NetworkDisksSelected.addAll(mListFileModel);
        }
        mQuickAdapter.notifyDataSetChanged();
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
    }

    /**
     * Appends without a duplicate check, so callers test checkFileModelSelected first. When the
     * count reaches the shown row count, select-all is ticked; for example, picking the third of
     * three rows ticks it.
     */
    private void addFileModelSelected(FileModel_NetworkDisk mFileModel) {
        m_ListFileModel_NetworkDisksSelected.add(mFileModel);
        if (m_ListFileModel_NetworkDisks.size() == m_ListFileModel_NetworkDisksSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        }
        mQuickAdapter.notifyDataSetChanged();
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
    }

    /**
     * Walks the selection backwards and removes the first entry whose id matches without regard to
     * case. Select-all is unticked whenever the counts differ afterwards.
     */
    private void removeFileModelSelected(FileModel_NetworkDisk mFileModel) {
        if (m_ListFileModel_NetworkDisksSelected != null && mFileModel != null) {
            for (int i = m_ListFileModel_NetworkDisksSelected.size() - 1; i >= 0; i--) {
                if (mFileModel.getFileId().equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(i).getFileId())) {
                    m_ListFileModel_NetworkDisksSelected.remove(i);
                    break;
                }
            }
        }
        if (m_ListFileModel_NetworkDisks.size() != m_ListFileModel_NetworkDisksSelected.size()) {
            checkBoxSelectAll.setChecked(false);
        }
        mQuickAdapter.notifyDataSetChanged();
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
    }

    /**
     * Empties the selection, redraws the rows and resets the counter to "(0)".
     */
    private void clearFileModelSelected() {
        if (m_ListFileModel_NetworkDisksSelected != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
        }
        mQuickAdapter.notifyDataSetChanged();
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
    }

    /**
     * Linear scan by file id without regard to case. It runs once per drawn row, so each row costs
     * time proportional to the selection size.
     */
    private boolean checkFileModelSelected(FileModel_NetworkDisk mFileModel) {
        if (m_ListFileModel_NetworkDisksSelected != null && mFileModel != null) {
            for (FileModel_NetworkDisk mFileModel1 : m_ListFileModel_NetworkDisksSelected) {
                if (mFileModel.getFileId().equalsIgnoreCase(mFileModel1.getFileId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With a stored login and network, shows the loading dialog and requests the folder listing,
     * whose reply arrives as code 110. Offline, it uses the cached listing for that path right
     * away. Without a login, it opens the login screen.
     */
    private void getDropBoxDriveModel(String strCurrentParentPath) {
        try {
            boolLoggedIn = NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveLogin();
            if (boolLoggedIn) {
                boolean boolNetworkAvailable = checkNetworkAvailable(true);
                if (boolNetworkAvailable) {
                    showDataLoadingProgress();
                    new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileList(strCurrentParentPath);
                } else {
                    this.m_ListDropBoxDriveFileInfos = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveDataToLocal(strCurrentParentPath);
                    formatDropBoxDriveData();
                }
            } else {
                loginDropBoxDrive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the raw Dropbox entries into list rows that match the search text. For example,
     * "*plan*" becomes "plan" and matches "FloorPlan.dwg" without regard to case, while folders
     * and unsupported file types are skipped. It ends by reapplying the current type filter and
     * sort.
     */
    private void formatDropBoxDriveData() {
        try {
            //过滤条件
            String strFilter = editTextSearchValue.getText().toString().trim();
            // Asterisks are removed so a wildcard-style query still works as a plain substring
            // match; an empty result matches every name.
            strFilter = strFilter.replace("*", "");

            // Both spinners are stopped because this can run after a refresh from either layout.
            swipeRefreshLayoutList.setRefreshing(false);
            swipeRefreshLayoutGrid.setRefreshing(false);

            //筛选文件
            if (this.m_ListDropBoxDriveFileInfos == null) {
                this.m_ListDropBoxDriveFileInfos = new ArrayList<DropBoxDriveFileModel>();
            }

            //将服务器返回数据转换为列表数据
            List<FileModel_NetworkDisk> tmpFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
            for (DropBoxDriveFileModel mDropBoxDriveFileModel : this.m_ListDropBoxDriveFileInfos) {
                String strId = mDropBoxDriveFileModel.getId();
                String strName = mDropBoxDriveFileModel.getName();
                boolean boolDir = mDropBoxDriveFileModel.isDir();
                if (boolDir) {
                    continue;
                }
                if (!ApplicationStone.getInstance().isSupportFileType_All(strName)) {
                    continue;
                }
                //搜索过滤
                if (!strName.toLowerCase().contains(strFilter.toLowerCase())) {
                    continue;
                }
                String strParentId = mDropBoxDriveFileModel.getParentPath();
                String strFilePath = mDropBoxDriveFileModel.getPath_display();
                // The server modification time is kept as epoch milliseconds for sorting and also
                // formatted as a date string for display.
                long longFileUpdateTime = mDropBoxDriveFileModel.getServer_modified().getTime();
                String strFileDate = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(longFileUpdateTime);

                //文件大小,long型
                long refFileSize = mDropBoxDriveFileModel.getSize();
                String strFileSize = FileUtils.formatFileSize(refFileSize);

                String strFilePath1 = "";
                String strFileIcon = "";

                //文件状态，文件夹为-1
                int intNetFileState = 0;
                boolean boolDirectory = false, boolDownload = false;

                String strFileExt = FileUtils.getFileExtensionNoPoint(strName);

                if (boolDir) {
                    intFolderCount++;
                    boolDirectory = boolDir;
                    intNetFileState = -1;
                } else {
                    //判断文件状态
                    intNetFileState = NetdiskDropBoxDriveUtils.getDropBoxDriveFileState(strId, refFileSize);
                    //判断文件是否已经下载
                    strFilePath1 = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(strId);
                    if (intNetFileState > 0) {
                        boolDownload = true;
                    }
                    //文件类型[文件格式从文件后缀获取]
                    String strFiletypeGet = strFileExt;
                    if (boolDownload) {
                        // A thumbnail is looked up only for downloaded files of a DWG-family type,
                        // using the cached local path.
                        if (ApplicationStone.getInstance().isSupportFileType_Dwg(strFiletypeGet)) {
                            //判断是否有缩略图
                            strFileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(strFilePath1);
                        }
                    }
                }
                FileModel_NetworkDisk mTmpFileModelFileModel = new FileModel_NetworkDisk();
                mTmpFileModelFileModel.setNetdiskType(mContext.getString(R.string.networkdisk_dropbox));
                mTmpFileModelFileModel.setParentId(strParentId);
                mTmpFileModelFileModel.setFilePath_network(strFilePath);
                mTmpFileModelFileModel.setFileId(strId);
                mTmpFileModelFileModel.setFileName(strName);
                mTmpFileModelFileModel.setFileIcon(strFileIcon);//缩略图本地驱动器路径
                mTmpFileModelFileModel.setFilePath(strFilePath1);//文件本地驱动器路径
                mTmpFileModelFileModel.setFileDate(longFileUpdateTime);
                mTmpFileModelFileModel.setFileDateShow(strFileDate);
                mTmpFileModelFileModel.setFileSize(refFileSize);
                mTmpFileModelFileModel.setFileSizeShow(strFileSize);
                mTmpFileModelFileModel.setFileState(intNetFileState);
                mTmpFileModelFileModel.setFileType(strFileExt);
                mTmpFileModelFileModel.setDir(boolDirectory);//文件夹标记
                mTmpFileModelFileModel.setDownload(boolDownload);//下载操作
                tmpFileModel_NetworkDisks.add(mTmpFileModelFileModel);
            }

            //重新设置图纸缩略图数据
            loadNetdiskThumbnailPic(tmpFileModel_NetworkDisks);

            // Both fields point at the new list, so the filter step starts from fresh data. It may
            // then replace the shown list with a filtered copy before sorting.
            this.m_ListFileModel_NetworkDisks = tmpFileModel_NetworkDisks;
            m_ListFileModel_NetworkDisksFilterAll = tmpFileModel_NetworkDisks;

            //设置变化之后的数据
            filterFileModelsShow(strSelectFilter);
            sortFileModelsShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new adapter over the current row list and swaps the visible layout.
     * mQuickAdapter always refers to the adapter of the visible view, so later replaceAll and
     * notify calls reach what the user sees.
     */
    private void setDataAdapter() {
        if (isGridView) {
            imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_list);
            swipeRefreshLayoutList.setVisibility(View.GONE);
            mQuickAdapter = getQuickAdapter();
            appDataShow_GridView.setAdapter(mQuickAdapter);
            swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);
        } else {
            imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_grid);
            swipeRefreshLayoutGrid.setVisibility(View.GONE);
            mQuickAdapter = getQuickAdapter();
            appDataShow_ListView.setAdapter(mQuickAdapter);
            swipeRefreshLayoutList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both variants differ only in the item layout; row binding is shared through
     * HelperHolderView.
     */
    private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
        if (isGridView) {
            return new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_grid_netdisk, m_ListFileModel_NetworkDisks) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk mFileModel_NetworkDisk) {
                    HelperHolderView(helper, mFileModel_NetworkDisk);
                }
            };
        } else {
            return new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_list_netdisk, m_ListFileModel_NetworkDisks) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk mFileModel_NetworkDisk) {
                    HelperHolderView(helper, mFileModel_NetworkDisk);
                }
            };
        }
    }

    /**
     * Binds one row. Edit mode shows the checkbox and disables the state icon. The row position is
     * stored as the state icon's tag for ListItemClickListener. The file-type icon is replaced by
     * the DWG thumbnail when the file is downloaded, and the state icon is chosen from the file
     * state.
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk mFileModel_NetworkDisk) {
        try {
            if (boolEditMode) {
                helper.setVisible(R.id.checkBoxFileSelect, true);
                helper.getView(R.id.imageViewFileState).setEnabled(false);
                helper.getView(R.id.imageViewFileState).setClickable(false);
            } else {
                helper.setVisible(R.id.checkBoxFileSelect, false);
                helper.getView(R.id.imageViewFileState).setEnabled(true);
                helper.getView(R.id.imageViewFileState).setClickable(true);
            }
            if (mFileModel_NetworkDisk != null) {
                // The checkbox is set from the selection list on every bind, because recycled rows
                // would otherwise keep the previous row's check.
                if (checkFileModelSelected(mFileModel_NetworkDisk)) {
                    helper.setChecked(R.id.checkBoxFileSelect, true);
                } else {
                    helper.setChecked(R.id.checkBoxFileSelect, false);
                }

                helper.setText(R.id.textViewFileName, mFileModel_NetworkDisk.getFileName());
                helper.setText(R.id.textViewFileDate, mFileModel_NetworkDisk.getFileDateShow());
                helper.setText(R.id.textViewFileSize, mFileModel_NetworkDisk.getFileSizeShow());

                if (mFileModel_NetworkDisk.isDir()) {
                    helper.setVisible(R.id.textViewFileSize, false);
                    helper.setVisible(R.id.imageViewFileState, false);
                } else {
                    helper.setVisible(R.id.textViewFileSize, true);
                    helper.setVisible(R.id.imageViewFileState, true);
                }

                //设置按钮
                helper.setTag(R.id.imageViewFileState, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);

                int intNetFileState = mFileModel_NetworkDisk.getFileState();
                boolean boolFileExit = mFileModel_NetworkDisk.isDownload();

                int intIcon = FileUtils.getFileIcon(mFileModel_NetworkDisk.isDir(), mFileModel_NetworkDisk.getFileName());
                helper.setImageResource(R.id.imageViewFileIcon, intIcon);
                if (boolFileExit) {
                    //如果是DWG,设置缩略图
                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())
                            && !TextUtils.isEmpty(mFileModel_NetworkDisk.getFileIcon())) {
                        View convertView = helper.getView(R.id.imageViewFileIcon);
                        File mFileDWG = new File(mFileModel_NetworkDisk.getFileIcon());
                        defaultLoadImage2View(mContext, mFileDWG, convertView, intIcon, intIcon);

                    }
                } else {
                    if (mFileModel_NetworkDisk.isDir()) {
                        helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
                    }
                }
                // States 2, 3 and 4 share the sync icon. Any other value, such as -1, hides the
                // state icon.
                switch (intNetFileState) {
                    case 0:
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_network);
                        break;
                    case 1:
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_download);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_sync);
                        break;
                    default:
                        helper.setVisible(R.id.imageViewFileState, false);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In edit mode a tap toggles the row's selection and refreshes the bottom bar. Otherwise a
     * downloaded file opens from its local path, a folder is pushed onto the stack and listed, and
     * any other file is downloaded with its open flag set.
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
            if (boolEditMode) {
                //选中项，添加到选中文件集合
                boolean boolCheck = checkFileModelSelected(m_ListFileModel_NetworkDisks.get(arg2));
                if (boolCheck) {
                    removeFileModelSelected(m_ListFileModel_NetworkDisks.get(arg2));
                } else {
                    addFileModelSelected(m_ListFileModel_NetworkDisks.get(arg2));
                }
                showEditModeOperitionToolsBar();
            } else {
                boolean boolFileExit = m_ListFileModel_NetworkDisks.get(arg2).isDownload();
                boolean boolFileDir = m_ListFileModel_NetworkDisks.get(arg2).isDir();

                if (boolFileExit) {
                    //直接打开文件
                    String strFilePathLocal = m_ListFileModel_NetworkDisks.get(arg2).getFilePath();
                    FileUtils.openFileByApp(mContext, "netdisk", strFilePathLocal, false);
                } else {
                    String strFileId = m_ListFileModel_NetworkDisks.get(arg2).getFileId();
                    String strFilePath = m_ListFileModel_NetworkDisks.get(arg2).getFilePath_network();
                    //文件夹/文件根据状态操作
                    if (boolFileDir) {//进入文件夹
                        // The network path, not the id, is pushed because getFileList takes the
                        // folder path.
                        currentParentIds.add(0, strFilePath);
                        String tmpFolderId = currentParentIds.get(0);
                        getDropBoxDriveModel(tmpFolderId);
                    } else {//下载文件
                        boolean boolNetworkAvailable = checkNetworkAvailable(true);
                        if (boolNetworkAvailable) {
                            downloadDropBoxDriveFiles(true, m_ListFileModel_NetworkDisks.get(arg2));
                        }
                    }
                }
            }
        }
    };

    /**
     * Long-press opens the per-file menu outside edit mode. Returning true consumes the event so
     * the normal tap handler does not also fire.
     */
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
            if (!boolEditMode) {
                showDialogOperatioMenus(arg2);
            }
            return true;
        }
    };

    private int intFolderCount = 1;//文件夹计数

    /**
     * Handles taps on a row's state icon. It reads the row from the view tag and picks a dialog by
     * file state, always passing false so each action asks for confirmation instead of acting at
     * once.
     */
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {// 创建一个按钮的点击监听
        public void onClick(View v) {
            //处理当前按钮的点击
            if (v.getId() == R.id.imageViewFileState) {
                //获取原始数据
                int arg2 = Integer.parseInt(v.getTag().toString());

                //判断操作
                int intNetFileState = m_ListFileModel_NetworkDisks.get(arg2).getFileState();//文件状态
                String strFileId = m_ListFileModel_NetworkDisks.get(arg2).getFileId();

                switch (intNetFileState) {
                    case 0: {//未同步
                        showDialogState1(false, m_ListFileModel_NetworkDisks.get(arg2));
                        break;
                    }
                    case 1: {//本地最新
                        showDialogState2(false, strFileId);
                        break;
                    }
                    case 2: {//待更新
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(arg2), mContext.getResources().getString(R.string.networkdisk_operation_sync1));
                        break;
                    }
                    case 3: {//未同步
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(arg2), mContext.getResources().getString(R.string.networkdisk_operation_sync2));
                        break;
                    }
                    case 4: {//文件冲突
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(arg2), mContext.getResources().getString(R.string.networkdisk_operation_sync3));
                        break;
                    }
                }
            }
        }
    };


    /**
     * Actions of the bottom toolbar. Passing null tells each action to work on the whole selection
     * instead of one file.
     */
    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.buttonOperationSync) {//同步
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
                syncNetworkFiles(false, null);
            } else if (v.getId() == R.id.buttonOperationMove) {//移动
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
                moveDropBoxDriveFiles(null);
            } else if (v.getId() == R.id.buttonOperationDelete) {//删除
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
                showDialogDeleteNetwork(null);
            }
        }
    };

    /**
     * Menu entries as string resource ids. The menu callback maps the clicked position back to an
     * id through this array.
     */
    private int[] intOperationMenus = null;

    /**
     * Folders get no menu. Each menu action is applied to the row at the captured position, and
     * the menu is closed after any choice.
     */
    private void showDialogOperatioMenus(final int position) {
        //文件夹不显示操作菜单
        boolean isFolder = m_ListFileModel_NetworkDisks.get(position).isDir();
        if (isFolder) {
            return;
        } else {
            intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
        }
        mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
        mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> parent, View view, int position1, long id) {
                switch (intOperationMenus[position1]) {
                    case R.string.sync: {
                        syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(position));
                        break;
                    }
                    case R.string.detail: {
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                        detailNetworkFiles(m_ListFileModel_NetworkDisks.get(position));
                        break;
                    }
                    case R.string.rename: {
                        renameNetworkFiles(m_ListFileModel_NetworkDisks.get(position));
                        break;
                    }
                    case R.string.move: {
                        moveDropBoxDriveFiles(m_ListFileModel_NetworkDisks.get(position));
                        break;
                    }
                    case R.string.delete: {
                        showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(position));
                        break;
                    }
                    case R.string.cancel: {
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                        mCustomDialogOperationMenus.dismiss();
                        break;
                    }
                }
                mCustomDialogOperationMenus.dismiss();
            }
        });
        mCustomDialogOperationMenus.show();
    }

    /**
     * Caches the model under its id before requesting the download, so the code 130 reply can find
     * it by id and record the local path and MD5. The two branches differ only in the open flag
     * passed on.
     */
    private void downloadDropBoxDriveFiles(boolean boolOpenFile, FileModel_NetworkDisk mFileModel_NetworkDisk) {
        try {
            showDataLoadingProgress();
            if (boolOpenFile) {
                String strFileId = mFileModel_NetworkDisk.getFileId();
                NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(strFileId, mFileModel_NetworkDisk);
                new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(mFileModel_NetworkDisk, true);
            } else {
                String strFileId = mFileModel_NetworkDisk.getFileId();
                NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(strFileId, mFileModel_NetworkDisk);
                new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(mFileModel_NetworkDisk, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the local copy over the server file. Nothing is sent when the network check fails or
     * when the local file does not exist.
     */
    private void updateDropBoxDriveFiles(FileModel_NetworkDisk mFileModel_NetworkDisk) {
        try {
            boolean boolNetworkAvailable = checkNetworkAvailable(true);
            if (boolNetworkAvailable) {
                File mFile = new File(mFileModel_NetworkDisk.getFilePath());
                if (mFile.exists()) {
                    showDataLoadingProgress();
                    new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileUpdate(mFileModel_NetworkDisk, mFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * State 0 (not yet downloaded). A tap on the row downloads at once; a tap on the state icon
     * asks for confirmation first. Both stop when offline.
     */
    private void showDialogState1(final boolean boolOnItemClick, final FileModel_NetworkDisk mFileModel_NetworkDisk) {
        try {
            boolean boolNetworkAvailable = checkNetworkAvailable(true);
            if (!boolNetworkAvailable) {
                return;
            }
            if (boolOnItemClick) {
                checkDownloadFiles(boolOnItemClick, mFileModel_NetworkDisk);
            } else {
                new MikyouCommonDialog(
                        mContext,
                        mContext.getString(R.string.download),
                        mContext.getString(R.string.networkdisk_operation_gray),
                        mContext.getString(R.string.ok),
                        mContext.getString(R.string.cancel),
                        false, true)
                        .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                            @Override
                            public void dialogPositiveListener(View v, DialogInterface builder, int which) {
                                checkDownloadFiles(boolOnItemClick, mFileModel_NetworkDisk);
                            }

                            @Override
                            public void dialogNegativeListener(View v, DialogInterface builder, int which) {
                            }
                        }).showDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * State 1. With boolOpenFile it opens the cached local path; otherwise it only shows a bottom
     * toast with the state description.
     */
    private void showDialogState2(boolean boolOpenFile, String strFileId) {
        try {
            if (boolOpenFile) {
                String strFilePath = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(strFileId);
                FileUtils.openFileByApp(mContext, "netdisk", strFilePath, false);
            } else {
                String strInfo = mContext.getResources().getString(R.string.networkdisk_operation_green);
                ToastUtils.showToastPublicBottom(strInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * States 2 to 4. Offline, a row tap falls back to opening the local copy and an icon tap does
     * nothing. Online, a confirmation dialog with strInfo starts a one-file sync.
     */
    private void showDialogState3(final boolean boolOnItemClick, final FileModel_NetworkDisk mFileModel_NetworkDisk, String strInfo) {
        if (boolOnItemClick && !checkNetworkAvailable(true)) {
            showDialogState2(true, mFileModel_NetworkDisk.getFileId());
            return;
        } else if (!boolOnItemClick && !checkNetworkAvailable(true)) {
            return;
        }
        new MikyouCommonDialog(
                mContext,
                mContext.getString(R.string.networkdisk_sync),
                strInfo,
                mContext.getString(R.string.ok),
                mContext.getString(R.string.cancel),
                false, true)
                .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(View v, DialogInterface builder, int which) {
                        syncNetworkFiles(boolOnItemClick, mFileModel_NetworkDisk);
                    }

                    @Override
                    public void dialogNegativeListener(View v, DialogInterface builder, int which) {
                    }
                }).showDialog();
    }

    /**
     * Pending files of the current sync batch. syncFileTask removes the head before acting, and
     * the next handler reply triggers the next file.
     */
    private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;

    /**
     * Builds the batch from a copy of the selection (null model) or from the single file. It
     * clears the cancel flag and starts the queue; boolOpenFile affects only the first file.
     */
    private void syncNetworkFiles(boolean boolOpenFile, FileModel_NetworkDisk mFileModel_NetworkDisk) {
        JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
        syncListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
        if (mFileModel_NetworkDisk == null) {
            for (FileModel_NetworkDisk mFileModel : m_ListFileModel_NetworkDisksSelected) {
                syncListFileModel_NetworkDisks.add(mFileModel);
            }
        } else {
            syncListFileModel_NetworkDisks.add(mFileModel_NetworkDisk);
        }

        boolSyncTaskCancelStutas = false;
        boolSyncTaskRunning = true;
        syncFileTask(boolOpenFile);
    }

    private boolean boolSyncTaskCancelStutas = false;//任务取消状态
    private boolean boolSyncTaskRunning = false;//true:任务运行；false：任务停止。

    /**
     * Processes one queued file per call. States 0 and 3 download, 2 uploads and 4 moves the local
     * copy aside and then downloads. State 1 needs nothing and recurses to the next file at once.
     * For example, the queue [A state 1, B state 3] skips A, downloads B, and the 130 reply calls
     * back here. The queue is then empty, so the batch ends and the folder reloads.
     */
    private void syncFileTask(boolean boolOpenFile) {
        // A cancelled batch stops here, so handler replies that arrive after a cancel do not start
        // further transfers.
        if (boolSyncTaskCancelStutas) {
            boolSyncTaskRunning = false;
            return;
        }
        if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
            FileModel_NetworkDisk mFileModel_NetworkDisk = syncListFileModel_NetworkDisks.get(0);
            int intFileState = mFileModel_NetworkDisk.getFileState();
            String strFilePath1 = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(mFileModel_NetworkDisk.getFileId());
            // The thumbnail of the current local copy is dropped before any transfer because that
            // copy is about to change.
            clearThumbnailPic(strFilePath1);
            syncListFileModel_NetworkDisks.remove(0);
            switch (intFileState) {
                case 0: {//未同步
                    checkDownloadFiles(boolOpenFile, mFileModel_NetworkDisk);
                    break;
                }
                case 1: {//本地最新
                    syncFileTask(false);
                    break;
                }
                case 2: {//待更新
                    updateDropBoxDriveFiles(mFileModel_NetworkDisk);
                    break;
                }
                case 3: {//未同步
                    downloadDropBoxDriveFiles(boolOpenFile, mFileModel_NetworkDisk);
                    break;
                }
                case 4: {//文件冲突
                    // Conflict: the local copy is renamed in place to a name built from its base
                    // name plus the localized conflict label. The name is made unique against the
                    // conflict folder before the file is moved there. Only then is the server
                    // version downloaded, so the local edits are not overwritten.
                    String strFileExtPoint = FileUtils.getFileExtensionPoint(strFilePath1);
                    String strFileFullNewPath = FileUtils.getFileNameNoExtension(strFilePath1) + "_" + mContext.getString(R.string.networkdisk_conflict);
                    strFileFullNewPath = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, strFileFullNewPath, strFileExtPoint);
                    FileUtils.renameFile(strFilePath1, strFileFullNewPath);
                    // After the rename the file still sits in its old folder, so its new full path
                    // is the old parent folder plus the new name.
                    String strFileFullConfictPath = FileUtils.getFilePathOfParent(strFilePath1) + strFileFullNewPath;
                    FileUtils.moveFileTo(strFileFullConfictPath, FOLDERCONFLICT_PATH);

                    //冲突文件移走之后再下载文件
                    downloadDropBoxDriveFiles(boolOpenFile, mFileModel_NetworkDisk);
                    break;
                }
            }
        } else {
            hideDataLoadingProgress();
            hideProgressTask();
            boolSyncTaskCancelStutas = true;
            boolSyncTaskRunning = false;
            getDropBoxDriveModel(currentParentIds.get(0));
        }
    }

    /**
     * 本地已存在下载文件时直接复制使用，否则下载文件
     */
    private void checkDownloadFiles(boolean boolOpenFile, FileModel_NetworkDisk mFileModel_NetworkDisk) {
        // Searches for an existing local copy of the file. If one exists, it is copied into the
        // download folder under a directory named by the file id and renamed to the cloud name.
        // The model gets the new path and MD5 and is cached, and a code 130 message is posted
        // exactly as a finished download would be. If no copy exists, a real download starts.
        try {
            String strFilePathTmp = FileUtils.checkDownloadFilesExists(mFileModel_NetworkDisk);
            if (FileUtils.isFileExist(strFilePathTmp)) {
                String fileName = mFileModel_NetworkDisk.getFileName();
                String fileId = mFileModel_NetworkDisk.getFileId();
                String refId = mFileModel_NetworkDisk.getRefid();
                String appDDrivePathDownload = ApplicationStone.getInstance().getAppDropBoxDrivePathDownload(NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveUserID());

                // Each file gets its own directory keyed by its id, so two cloud files with the
                // same name never overwrite each other locally.
                String filePathNew = appDDrivePathDownload + File.separator + fileId + File.separator;//根据文件ID存储到本地
                FileUtils.createDir(filePathNew);
                FileUtils.copyFileTo(strFilePathTmp, filePathNew);
                String fileName1 = FileUtils.getFileName(strFilePathTmp);
                filePathNew = FileUtils.renameFile(filePathNew + fileName1, fileName);

                //更新依赖路径
                mFileModel_NetworkDisk.setFilePath(filePathNew);
                mFileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePathNew));

                NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(mFileModel_NetworkDisk.getFileId(), mFileModel_NetworkDisk);

                Message msg = handlerFragmentChild.obtainMessage();
                msg.what = 130;
                msg.obj = mFileModel_NetworkDisk;
                // arg1 carries the open request to the 130 branch: 100 opens the file, -100 only
                // reports success.
                if (boolOpenFile) {
                    msg.arg1 = 100;
                } else {
                    msg.arg1 = -100;
                }
                handlerFragmentChild.sendMessage(msg);
            } else {
                downloadDropBoxDriveFiles(boolOpenFile, mFileModel_NetworkDisk);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 403;//下载失败
            handlerFragmentChild.sendMessage(msg);
        }
    }

    /**
     * Opens the detail screen for one file. Request code 109 makes onActivityResult reload the
     * folder when that screen returns RESULT_OK.
     */
    private void detailNetworkFiles(FileModel_NetworkDisk mFileModel_NetworkDisk) {
        Intent intent = new Intent(mContext, FileDetailDropBoxDriveActivity.class);
        intent.putExtra("extra_file_from_key", "netdisk");
        intent.putExtra("extra_file_detail_path", strSearchFilePathShow);
        intent.putExtra("extra_file_netdisk_model", mFileModel_NetworkDisk);
        startActivityForResult(intent, 109);
    }

    /**
     * The dialog shows the name without its extension, and the file type is appended back on
     * confirm. For example, "plan.dwg" is shown as "plan", and typing "site" requests "site.dwg".
     * Empty input shows a toast and returns before the dismiss call.
     */
    private void renameNetworkFiles(final FileModel_NetworkDisk mFileModel) {
        try {
            CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit mCustomDialogEdit = builder
                    .setTitle(mContext.getResources().getString(R.string.rename))
                    .setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
                                    String strNewFileName = builder.getEditText().getText().toString().trim();
                                    if (TextUtils.isEmpty(strNewFileName)) {
                                        String strInfo = mContext.getResources().getString(R.string.toast_fileinput);
                                        ToastUtils.showToastPublic(strInfo);
                                        return;
                                    }
                                    strNewFileName = strNewFileName + "." + mFileModel.getFileType();
                                    new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileRename(mFileModel.getFileId(), strNewFileName);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .create();
            builder.getEditText().setText(FileUtils.getFileNameNoExtension(mFileModel.getFileName()));
            ViewUtils.setEditTextCursorToLast(builder.getEditText());
            mCustomDialogEdit.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes a one-file list or a copy of the selection to the move screen as a serializable list.
     * Request code 121 makes onActivityResult reload the folder and clear the selection.
     */
    private void moveDropBoxDriveFiles(FileModel_NetworkDisk mFileModel_NetworkDisk) {
        try {
            List<FileModel_NetworkDisk> tmpList = new ArrayList<FileModel_NetworkDisk>();
            if (mFileModel_NetworkDisk == null) {
                for (FileModel_NetworkDisk mFileModel1 : m_ListFileModel_NetworkDisksSelected) {
                    tmpList.add(mFileModel1);
                }
            } else {
                tmpList.add(mFileModel_NetworkDisk);
            }
            Intent mIntent = new Intent(mContext, FileUploadDropBoxDriveActivity.class);
            Bundle mBundle = new Bundle();//传递序列化List对象
            mBundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
            mBundle.putSerializable("listOperationDatas", (Serializable) tmpList);
            mIntent.putExtras(mBundle);
            startActivityForResult(mIntent, 121);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After confirmation, deletes one file, or sends one delete request per selected file. The
     * loading dialog is shown once, and each reply reaches the handler separately.
     */
    private void showDialogDeleteNetwork(final FileModel_NetworkDisk mFileModel_NetworkDisk) {
        new MikyouCommonDialog(
                mContext,
                mContext.getResources().getString(R.string.delete),
                "",
                mContext.getResources().getString(R.string.ok),
                mContext.getResources().getString(R.string.cancel),
                false)
                .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(View v, DialogInterface builder, int which) {
                        JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                        showDataLoadingProgress();
                        if (mFileModel_NetworkDisk != null) {
                            new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileDelete(mFileModel_NetworkDisk.getFileId());
                        } else {
                            // 删除所有选中项
                            for (FileModel_NetworkDisk fileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
                                new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileDelete(fileModel_NetworkDisk.getFileId());
                            }
                        }
                    }

                    @Override
                    public void dialogNegativeListener(View v, DialogInterface builder, int which) {
                    }
                }).showDialog();
    }

    /**
     * Closes this screen through AppManager so its activity tracking stays in step.
     */
    private void goBackForResult() {
        AppManager.getInstance().finishActivity(FileSearchDropBoxDriveActivity.this);
    }

    /**
     * Only RESULT_OK replies are handled. Both known request codes reload the folder at the head
     * of the stack.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 121:
                String tmpFolderId = currentParentIds.get(0);
                getDropBoxDriveModel(tmpFolderId);
                clearFileModelSelected();
                break;
            case 109://网盘文件详情页面
                tmpFolderId = currentParentIds.get(0);
                getDropBoxDriveModel(tmpFolderId);
                break;
        }
    }

    /**
     * Opts this screen into event bus delivery, so onReceiveEvent is called.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * On event code 1118481 carrying true, the list is rebuilt from the raw entries already held.
     * No network request is made.
     */
    @Override
    protected void onReceiveEvent(EventBusData eventBusData) {
        if (eventBusData.getCode() == 1118481) {
            boolean data = (boolean) eventBusData.getData();
            if (data) {
                formatDropBoxDriveData();
            }
        }

    }

}
