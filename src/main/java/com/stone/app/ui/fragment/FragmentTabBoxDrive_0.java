/*
 * Shows the signed-in user's cloud-drive folders as a list or grid, with a breadcrumb path, type
 * filter, sort, multi-select and file actions: download and open, sync, rename, move, delete and
 * new folder. Folder contents come from the local cache or from a NetdiskBoxDriveUtils request
 * that is handed handlerFragmentChild. formatBoxDriveData then converts them,
 * checkDownloadLocalFile matches local copies, and filter and sort feed the adapter. Index 0 of
 * currentParentIds is the folder shown and the one every refresh reloads. Sync and delete advance
 * one item per handler message until their queue runs out or boolSyncTaskCancelStutas is set.
 */
package com.stone.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.recyclerview.adapter.BaseAdapterHelperRecyclerView;
import com.recyclerview.adapter.BaseQuickAdapterRecyclerView;
import com.recyclerview.adapter.QuickAdapterRecyclerView;
import com.stone.app.AppConstants;
import com.stone.app.ApplicationStone;
import com.stone.app.model.BoxDriveFileModel;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.FileDetailBoxDriveActivity;
import com.stone.app.ui.activity.FileSearchBoxDriveActivity;
import com.stone.app.ui.activity.FileUploadBoxDriveActivity;
import com.stone.app.ui.activity.LoginBoxDriveActivity;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.CustomDialogProgressTask;
import com.stone.app.ui.view.PopupWindowsFileFilter;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskBoxDriveUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseFragment lifecycle hooks split setup in two: initViewFragment finds views and wires
 * listeners, and initDataFragment attaches the adapter and loads data. Both depend on mContext,
 * which initViewFragment assigns before anything else.
 */
public class FragmentTabBoxDrive_0 extends BaseFragment {

    /**
     * Holding activity, assigned at the start of initViewFragment. initView, every string lookup,
     * every dialog and every helper call read it, so none of them may run before that assignment.
     */
    private Context mContext;

    //ui
    private RecyclerView mRecyclerView;
    /**
     * Breadcrumb adapter for the horizontal path bar. loadFilePathData replaces its items whenever
     * the folder stack changes, and its first item leads back to the disk chooser rather than to a
     * folder.
     */
    private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;

    /**
     * Top bar with three sections: the multi-select header, the filter/sort row and the path row.
     * showEditMode shows the first in edit mode and the other two otherwise.
     */
    private View viewOperationToolBarTop;
    /**
     * Bottom action bar with sync, move and delete. It starts hidden, and
     * showEditModeOperitionToolsBar shows it only in edit mode with at least one selected entry
     * and no directory among them.
     */
    private View viewOperationToolBarBottom;
    //选择模式
    private CheckBox checkBoxSelectAll;
    /**
     * Shows the selected count, formatted as "(n)" by refreshFileModelSelected.
     */
    private TextView textViewSelectCount;
    //控制工具栏
    private ImageView imageViewFolderAdd;
    private ImageView imageViewFileSearch;
    /**
     * Toggles isGridView; setDataAdapter sets its image to the icon of the other mode.
     */
    private ImageView imageViewFileShowMode;
    // 过滤和排序工具
    private TextView textViewFileFilter;
    private TextView textViewFileSort;
    //ListView
    private ListView appDataShow_ListView;
    /**
     * Adapter attached to whichever of the list or grid is visible. setDataAdapter replaces it on
     * each mode switch, so replaceAll and notifyDataSetChanged calls elsewhere reach only the
     * visible view.
     */
    private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
    /**
     * Pull-to-refresh around the list. The scroll listener enables it only while the first row is
     * visible, showEditMode disables it on entering edit mode, and a pull reloads the current
     * folder.
     */
    private SwipeRefreshLayout swipeRefreshLayoutList;
    //GridView
    private GridView appDataShow_GridView;
    /**
     * Grid counterpart of swipeRefreshLayoutList with the same rules. hideDataLoadingProgress
     * stops the spinner of whichever of the two isGridView selects.
     */
    private SwipeRefreshLayout swipeRefreshLayoutGrid;
    /**
     * false shows the ListView and true the GridView; the show-mode button flips it.
     */
    private boolean isGridView = false;
    //操作dialog
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    //popup window
    private PopupWindowsFileFilter mPopupWindowsFileFilter;
    //加载进度提示
    private CustomDialogProgressLoading mCustomDialogLoading;
    private CustomDialogProgressTask mCustomDialogProgressTask;

    //是否已登录
    private boolean boolLoggedIn;

    //数据
    private String strNetworkDiskName;
    /**
     * Raw entries of the current folder, as received or read from cache. formatBoxDriveData treats
     * null as empty and converts only directories and supported file types.
     */
    private List<BoxDriveFileModel> m_ListBoxDriveFileInfos = new ArrayList<>();

    /**
     * Rows actually shown, after type filtering and sorting. The click handlers index into it by
     * adapter position, so it must hold the same rows, in the same order, as the adapter.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;
    /**
     * Queue of models for one sync run. syncFileTask removes the head on each step, so the queue
     * shrinks to empty by the end of the run.
     */
    private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;//多选同步
    /**
     * Selected rows in edit mode, compared by file id. The click and select-all paths add only
     * non-directory rows.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<>();
    /**
     * Unfiltered rows of the current folder. The filter rebuilds the shown list from it, and the
     * new-folder name check searches it, so rows hidden by the filter still count.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<>();
    /**
     * True while multi-select is active. Handler message 1 flips it and showEditMode applies it.
     */
    private boolean boolEditMode = false;

    /**
     * Folder stack. Index 0 is the folder shown and the last entry is the root added in
     * loadBoxDriveInfo. Opening a folder pushes at index 0, and breadcrumb taps pop from the
     * front.
     */
    private List<String> currentParentIds = new ArrayList<>();
    /**
     * Display name for each folder id in currentParentIds, filled when a folder is opened. It
     * feeds the breadcrumb and the path strings sent to the search and detail screens.
     */
    private Map<String, String> currentParentName = new HashMap<>();

    private String FOLDERDOWNLOAD_PATH = "";
    /**
     * Per-user conflict folder. syncFileTask moves the local copy of a conflicting file here
     * before it downloads the remote version.
     */
    private String FOLDERCONFLICT_PATH = "";

    //页面不可见的次数
    private int intOnResumeCount = 0;
    //是否取消加载状态
    private boolean boolCancelLoading = false;

    /**
     * The layout holds the toolbars, both refresh layouts, the list, the grid and the path
     * RecyclerView that initView and initFilePathView look up.
     */
    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tabdrive_0;
    }

    /**
     * Runs before initDataFragment. mContext must be set before initView reads strings, and
     * initFilePathView must create the breadcrumb adapter before loadFilePathData fills it.
     */
    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        mContext = getHoldingActivity();

        initView(view);
        initFilePathView(view);

        getHoldingActivity().onScreenChangen(appDataShow_GridView);
    }

    /**
     * Resets navigation to the root for the current user and shows it. The stack is cleared and
     * seeded with the root, named with the drive label. If logged in, cached root entries are
     * shown when there are any and the network is asked otherwise; without a login the login
     * screen opens.
     */
    private void loadBoxDriveInfo() {
        strNetworkDiskName = NetdiskBoxDriveUtils.getNetdiskBoxDriveUserID();
        // The download and conflict folders follow the user id read on the line above, so they are
        // refreshed each time this method runs.
        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppBoxDrivePathDownload(strNetworkDiskName);
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppBoxDrivePathConflict(strNetworkDiskName);

        if (currentParentIds == null) {
            currentParentIds = new ArrayList<>();
        }
        //初始化root
        currentParentIds.clear();
        // Root entry at the bottom of the stack; every breadcrumb pop and every parent-path string
        // ends with it.
        currentParentIds.add(0,"");
        // The root's display name; without it the breadcrumb and path strings would show null for
        // the root.
        currentParentName.put("", mContext.getString(R.string.networkdisk_boxdrive));

        // Rebuilds the breadcrumb from the fresh stack before login or loading, so the bar shows
        // only the root even when the login screen opens next.
        loadFilePathData();
        boolLoggedIn = NetdiskBoxDriveUtils.getNetdiskBoxDriveLogin();
        if (boolLoggedIn) {
            // Cached root entries are shown without a request; an empty or null result falls
            // through to a network fetch.
            m_ListBoxDriveFileInfos = NetdiskBoxDriveUtils.getCacheBoxDriveDataToLocal(currentParentIds.get(0));
            if (m_ListBoxDriveFileInfos != null && m_ListBoxDriveFileInfos.size() > 0) {
                formatBoxDriveData();
            } else {
                getBoxDriveModel(currentParentIds.get(0));
            }
        } else {
            loginBoxDrive();
        }
    }

    /**
     * Opens the login activity for a result. Any loading dialog or refresh spinner is cleared
     * first, because a pull-to-refresh can reach this path with its spinner running. With no
     * network it stops after that and nothing opens.
     */
    private void loginBoxDrive() {
        hideDataLoadingProgress();
        //检测网络连接状态
        if (!getHoldingActivity().checkNetworkAvailable(true)) {
            return;
        }
        //没登录，显示授权界面
        Intent mIntent = new Intent(mContext, LoginBoxDriveActivity.class);
        // REORDER_TO_FRONT brings an existing login activity in the task forward instead of
        // stacking a new one.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mIntent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
        // Request code 151. onActivityResult has no branch for it; onReceiveEvent is the method
        // here that re-reads the login flag.
        startActivityForResult(mIntent, 151);
    }

    /**
     * The adapter is attached before showEditMode, which calls mQuickAdapter.notifyDataSetChanged
     * and would otherwise throw inside its catch. Then the breadcrumb is built and the root is
     * loaded.
     */
    @Override
    protected void initDataFragment(View view) {
        //设置更新数据的type
        setDataAdapter();
        showEditMode();

        loadFilePathData();
        loadBoxDriveInfo();
        // Records the event key through JNIMethodCall; the other JNIMethodCall event calls in this
        // class work the same way with their own keys.
        JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES");
    }

    /**
     * 回调消息显示
     */
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 flips edit mode, and showEditMode then updates the bars, the listeners
                // and the rows.
                case 1: {
                    //切换编辑模式
                    boolEditMode = !boolEditMode;
                    showEditMode();
                    break;
                }
                // Folder listing: obj is the entry list for the current folder. A null obj, or a
                // cast that throws, leaves the empty list set first, so the folder shows empty
                // rather than keeping stale rows.
                case 110: {
                    //文件列表
                    hideDataLoadingProgress();
                    try {
                        //直接刷新
                        m_ListBoxDriveFileInfos = new ArrayList<>();
                        if (msg.obj != null) {
                            m_ListBoxDriveFileInfos = (List<BoxDriveFileModel>) msg.obj;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //同步下更新本地缓存数据
                    NetdiskBoxDriveUtils.setCacheBoxDriveDataToLocal(currentParentIds.get(0), m_ListBoxDriveFileInfos);
                    //显示数据
                    formatBoxDriveData();
                    break;
                }
                // Upload succeeded: obj is the uploaded BoxDriveFileModel. Its local path and id
                // refresh the cached model, and then the sync queue moves on.
                case 120: {
                    //上传成功
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            BoxDriveFileModel mBoxDriveFileModel = (BoxDriveFileModel) msg.obj;
                            if (mBoxDriveFileModel != null) {
                                ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));

                                //字符串
                                String filePathLocal = mBoxDriveFileModel.getFilePathLocal();
                                String fileId = mBoxDriveFileModel.getId();

                                // If no cached model exists for the id, the cache is left alone
                                // and only the thumbnail clear and the sync step run.
                                FileModel_NetworkDisk tempFileModel_NetworkDisk = NetdiskBoxDriveUtils.getCacheBoxDriveNetworkModelOne(fileId);
                                //更新本地缓存
                                if (tempFileModel_NetworkDisk != null) {
                                    // Remote and local sizes are both taken from the local file
                                    // just uploaded, and its MD5 is stored through setFileMD5_Old.
                                    tempFileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePathLocal, false));
                                    tempFileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(filePathLocal, false));
                                    tempFileModel_NetworkDisk.setFilePath(filePathLocal);
                                    tempFileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePathLocal));
                                    NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileId, tempFileModel_NetworkDisk);
                                }

                                //清除缩略图
                                getHoldingActivity().clearThumbnailPic(filePathLocal);

                                //继续循环同步
                                if (!boolSyncTaskCancelStutas) {
                                    // Not cancelled: process the next queued row. Once the queue
                                    // is empty, syncFileTask reloads the folder itself.
                                    syncFileTask(false);
                                } else {
                                    // Cancelled: the chain stops here and the current folder
                                    // reloads so the rows show the new state.
                                    getBoxDriveModel(currentParentIds.get(0));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Download finished, either from the network or from the copy made in
                // checkDownloadFiles. obj is the model with its new local path, and arg1 100 asks
                // for the file to be opened afterwards.
                case 130: {
                    //下载成功
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            FileModel_NetworkDisk fileModel = (FileModel_NetworkDisk) msg.obj;
                            if (fileModel != null) {
                                String filePath = fileModel.getFilePath();
                                //备份文件
                                FileUtils.backupDownloadFiles(filePath);
                                String fileId = fileModel.getFileId();

                                // Only the cached model's local size, path and MD5 change here;
                                // its remote size is left as stored.
                                FileModel_NetworkDisk tempFileModel_NetworkDisk = NetdiskBoxDriveUtils.getCacheBoxDriveNetworkModelOne(fileId);
                                //更新本地
                                if (tempFileModel_NetworkDisk != null) {
                                    tempFileModel_NetworkDisk.setFilePath(filePath);
                                    tempFileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(filePath, true));
                                    tempFileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileId, tempFileModel_NetworkDisk);
                                }

                                //清除缩略图
                                getHoldingActivity().clearThumbnailPic(filePath);
                                //继续同步
                                if (!boolSyncTaskCancelStutas) {
                                    // The next sync step starts before the file opens, so a queued
                                    // run keeps moving even when this file is opened.
                                    syncFileTask(false);
                                    if (msg.arg1 == 100) {
                                        FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
                                    }
                                } else {
                                    // Cancelled: rows are rebuilt from the list already held,
                                    // without a new request, and then the file opens or a success
                                    // toast appears.
                                    formatBoxDriveData();

                                    if (msg.arg1 == 100) {
                                        FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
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
                // Success that carries a FileModel_NetworkDisk. The cached model is refreshed from
                // the file at its path the same way as after an upload, then sync continues or the
                // folder reloads.
                case 140: {
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        if (msg.obj != null) {
                            FileModel_NetworkDisk fileModel = (FileModel_NetworkDisk) msg.obj;
                            if (fileModel != null) {
                                //字符串
                                String filePath = fileModel.getFilePath();
                                String fileId = fileModel.getFileId();
                                FileModel_NetworkDisk tempFileModel_NetworkDisk = NetdiskBoxDriveUtils.getCacheBoxDriveNetworkModelOne(fileId);
                                //更新本地缓存
                                if (tempFileModel_NetworkDisk != null) {
                                    tempFileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
                                    tempFileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(filePath, false));
                                    tempFileModel_NetworkDisk.setFilePath(filePath);
                                    tempFileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                                    NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileId, tempFileModel_NetworkDisk);
                                }
                                //清除缩略图
                                getHoldingActivity().clearThumbnailPic(filePath);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when obj is missing or the update threw, so the sync chain is
                    // never left waiting on this message.
                    if (!boolSyncTaskCancelStutas) {
                        //继续同步
                        syncFileTask(false);
                    } else {
                        getBoxDriveModel(currentParentIds.get(0));
                    }
                    break;
                }

                // Success with nothing to update locally: after the toast the current folder is
                // fetched again to show the change.
                case 170: {
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Same handling as 170: toast, then reload the current folder.
                case 180: {
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));

                        getBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // One delete finished: advance to the next id. deleteNetworkFilesTask ends the run
                // once the index passes the last id.
                case 160: {
                    //继续删除下一个
                    try {
                        deleteIndex++;
                        deleteNetworkFilesTask(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Error reply: the text goes to the log and a generic error toast appears; no
                // chain is continued.
                case 401: {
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
                }
                // Upload failed. After the toast the sync queue still moves to its next row unless
                // cancelled, so one failure does not stop a batch.
                case 402: {
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            LogUtils.e("BoxDrive", msg.obj.toString());
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));
                            if (!boolSyncTaskCancelStutas) {
                                //继续同步
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Download failed: both dialogs close and the queue continues. The 403 that
                // checkDownloadFiles posts carries no obj, so for that message this branch only
                // closes the dialogs.
                case 403:
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            LogUtils.e("BoxDrive", msg.obj.toString());
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
                            if (!boolSyncTaskCancelStutas) {
                                //继续同步
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Error without a payload: toast, then the sync queue continues unless cancelled.
                case 404: {
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        //继续同步
                        if (!boolSyncTaskCancelStutas) {
                            syncFileTask(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Delete failed: the error toast appears and the run still moves to the next id,
                // so one failure does not abort the rest.
                case 406: {
                    //删除错误，继续删除下一个
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        deleteIndex++;
                        deleteNetworkFilesTask(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Error replies 407 and 408 close the dialog and toast, with no logging and no
                // chain continuation.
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
                // Only closes the loading dialog and stops the refresh spinner.
                case 777: {
                    hideDataLoadingProgress();
                    break;
                }

            }
        }
    };

    /*************************************************************************
     * Fragment生命周期
     *************************************************************************/
    public static FragmentTabBoxDrive_0 newInstance(String param1, int param2) {
        // putSerializable boxes param2 as an Integer; onCreate reads it back with getInt, which
        // accepts that boxed value.
        FragmentTabBoxDrive_0 fragment = new FragmentTabBoxDrive_0();
        Bundle args = new Bundle();
        args.putSerializable("param1", param1);
        args.putSerializable("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String strTypeMode = (String) getArguments().getSerializable("param1");
            int intControlFlag = getArguments().getInt("param2");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Counts how many times the page has been hidden. On becoming visible, edit mode and the rows
     * are redrawn from the list already held, with no request, but only when logged in and after
     * the page has been hidden at least twice (intOnResumeCount above 1).
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //刷新状态
            if (boolLoggedIn && intOnResumeCount > 1) {
                showEditMode();
                formatBoxDriveData();
            }
        } else {
            intOnResumeCount++;
        }
        LogUtils.d(FragmentTabBoxDrive_0.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
    }


    /*************************************************************************
     * 进度显示和网络检测
     *************************************************************************/
    //显示进度条
    private void showDataLoadingProgress() {
        // Shows the shared loading dialog, which cannot be cancelled by the back button. It is
        // created once and reused, and boolCancelLoading is reset on every show.
        try {
            boolCancelLoading = false;
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
                // Cancel closes both dialogs and sets both cancel flags. Handler branches that
                // reach a sync step then take their cancelled path, and syncFileTask returns at
                // once.
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDataLoadingProgress();
                        hideProgressTask();
                        boolCancelLoading = true;
                        boolSyncTaskCancelStutas = true;
                    }
                });
            }

            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //隐藏进度条
    private void hideDataLoadingProgress() {
        // Closes the loading dialog and stops the refresh spinner of the visible mode. Most result
        // branches of the handler call it before anything else.
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }

            if (isGridView) {
                if (swipeRefreshLayoutGrid != null) {
                    swipeRefreshLayoutGrid.setRefreshing(false);
                }
            } else {
                if (swipeRefreshLayoutList != null) {
                    swipeRefreshLayoutList.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示进度
     */
    private void showProgressTask(String title, String message) {
        try {
            if (mCustomDialogProgressTask == null) {
                mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);//盒子下的对话框进度加载
                mCustomDialogProgressTask.setProgressStyle(1);//它的显示模式
                mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
                    @Override
                    public void onClick(View view, String value) {
                        hideProgressTask();
                        hideDataLoadingProgress();
                        //同步下载取消标准
                        boolSyncTaskCancelStutas = true;
                        if (mHttpCancelable != null) {
                            //http取消
                            mHttpCancelable.cancel();
                            hideDataLoadingProgress();
                        }
                    }
                });
            }

            //设置信息
            mCustomDialogProgressTask.setTitle(title);
            mCustomDialogProgressTask.setMessage(message);
            mCustomDialogProgressTask.setProgress(0L, 0L);
            //显示
            if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
                mCustomDialogProgressTask.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressTaskValue(long current, long totle) {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.setProgress(current, totle);
        }
    }

    /**
     * 隐藏
     */
    private void hideProgressTask() {
        // Closes the transfer progress dialog if it was ever created.
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.dismiss();
        }
    }

    /*************************************************************************
     * ui显示处理
     *************************************************************************/
    //显示选择模式
    private void showEditMode() {
        // Applies boolEditMode to the screen. It saves the mode in AppSharedPreferences, turns
        // long-press menus and pull-to-refresh off or on, swaps the top bar sections, hides the
        // main footer while editing, and redraws rows so their checkboxes appear or vanish.
        try {
            if (boolEditMode) {
                //编辑模式开启
                AppSharedPreferences.getInstance().setAppListDataEditMode(true);
                // Long-press menus are removed in edit mode, so a long press cannot open the
                // single-file menu while rows are being selected.
                appDataShow_ListView.setOnItemLongClickListener(null);
                appDataShow_GridView.setOnItemLongClickListener(null);
                swipeRefreshLayoutList.setEnabled(false);
                swipeRefreshLayoutGrid.setEnabled(false);
                //隐藏排序过滤栏
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.GONE);
            } else {
                //编辑模式关闭
                AppSharedPreferences.getInstance().setAppListDataEditMode(false);
                //设置长按事件
                appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
                appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

                // Pull-to-refresh is enabled again here; the scroll listeners switch it off
                // whenever the first row scrolls out of view.
                swipeRefreshLayoutList.setEnabled(true);
                swipeRefreshLayoutGrid.setEnabled(true);

                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.VISIBLE);

                // Leaving edit mode clears the select-all box and the selection and hides the
                // bottom bar, so the next edit session starts empty.
                checkBoxSelectAll.setChecked(false);
                clearFileModelSelected();
                showEditModeOperitionToolsBar();
            }
            //显示隐藏bar
            getHoldingActivity().setMainFooterViewVisibility(!boolEditMode);
            // Rebinding every row lets HelperHolderView show or hide each checkbox and enable or
            // disable the state icon for the new mode.
            mQuickAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示底部操作栏，选中项含文件夹时隐藏
     */
    private void showEditModeOperitionToolsBar() {
        // Bottom bar rule: visible only in edit mode with a non-empty selection that holds no
        // directory. A directory in the selection hides it, and so does an empty selection.
        try {
            if (boolEditMode && m_ListFileModel_NetworkDisksSelected != null && m_ListFileModel_NetworkDisksSelected.size() > 0) {
                viewOperationToolBarBottom.setVisibility(View.VISIBLE);

                boolean boolAllFile = false;
                for (FileModel_NetworkDisk tempFileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
                    if (tempFileModel_NetworkDisk.isDir()) {
                        boolAllFile = true;
                        break;
                    }
                }

                if (boolAllFile) {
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

    // 过滤和排序
    private String strSelectFilter = "";
    /**
     * Sort label shown on the sort button; initView sets it to the name option.
     */
    private String strSelectSort = "";
    /**
     * Key passed to FileUtils.sortFileModel_NetworkDiskList: fileName by default, or fileDate,
     * fileSize or fileType.
     */
    private String strSortValue = "fileName";
    /**
     * Sort direction, ascending at start; each pick of a sort option flips it.
     */
    private boolean boolSortAsc = true;

    /**
     * Opens a new filter or sort popup anchored on the tapped label, with the current choice
     * passed in. The callback tells the two apart by the id of the view it receives, so one popup
     * class serves both labels.
     */
    private void showPopupWindowFilterAndSort(View relatview, List<String> list, String selectvalue) {
        //显示过滤列表
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, relatview, list, selectvalue);
        //设置返回码
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View view, String selectValue) {
                if (view.getId() == R.id.textViewFileFilter) {
                    strSelectFilter = selectValue;
                    textViewFileFilter.setText(strSelectFilter);
                    //过滤
                    filterFileModelsShow(strSelectFilter);
                    // Each filter choice records its own event key; a choice outside these five
                    // records nothing.
                    if (selectValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    } else if (selectValue.equalsIgnoreCase("DWG")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                    } else if (selectValue.equalsIgnoreCase("OCF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                    } else if (selectValue.equalsIgnoreCase("DXF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                    } else if (selectValue.equalsIgnoreCase("DWS")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                    }
                } else if (view.getId() == R.id.textViewFileSort) {
                    // The label takes the chosen text even when it matches none of the four sort
                    // options below, in which case key, direction and order stay as they were.
                    strSelectSort = selectValue;
                    textViewFileSort.setText(strSelectSort);
                    //排序.默认就为名称排序
                    if (selectValue.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        // Every pick flips the direction, even when the key changes. Ascending by
                        // name, then choosing time, gives descending by time; choosing time again
                        // gives ascending.
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileDate";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
                    } else if (selectValue.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileName";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
                    } else if (selectValue.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileSize";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
                    } else if (selectValue.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileType";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
                    }

                    // The left icon shows the direction just applied; the right arrow stays the
                    // same.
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
     * Rebuilds the shown list from the unfiltered rows. An empty filter or the "all" label keeps
     * everything; any other value keeps only files whose extension equals it, ignoring case, so a
     * "DWG" filter keeps "a.dwg" and drops every folder.
     */
    private void filterFileModelsShow(String filterType) {
        try {
            if (!TextUtils.isEmpty(filterType) && !filterType.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                List<FileModel_NetworkDisk> newFileList = new ArrayList<>();
                //判断类型
                for (FileModel_NetworkDisk fileModelTemp : m_ListFileModel_NetworkDisksFilterAll) {
                    if (!fileModelTemp.isDir() && fileModelTemp.getFileType().equalsIgnoreCase(filterType)) {
                        newFileList.add(fileModelTemp);
                    }
                }
                m_ListFileModel_NetworkDisks = newFileList;
            } else {
                // No filter: the shown list becomes the same object as the unfiltered list, so
                // sorting it later reorders both.
                m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
            }
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<>();
            }

            //显示
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the shown list in place by strSortValue and boolSortAsc and hands it to the adapter. A
     * null list becomes empty first, so the adapter is always given a list.
     */
    private void sortFileModelsShow() {
        try {
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<>();
            }
            //排序
            FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);
            //显示
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //选择模式下的bar：全选，移动，删除，同步
    private void initView(View view) {
        // Finds the toolbars, filter and sort labels, list, grid and refresh layouts and wires
        // their listeners. This runs before any data exists, so the listeners read the shared
        // lists when clicked rather than capturing them now.
        try {
            //头部
            viewOperationToolBarTop = (View) view.findViewById(R.id.viewOperationToolBarTop);
            //底部工具栏
            viewOperationToolBarBottom = (View) view.findViewById(R.id.viewOperationToolBarBottom);
            viewOperationToolBarBottom.setVisibility(View.GONE);
            setViewTouchEvent(viewOperationToolBarBottom);

            //头部选择模式
            viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
            checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
            // Select-all checked selects every file row currently shown, skipping folders;
            // unchecked clears the selection. The bottom bar is refreshed either way.
            checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBoxSelectAll.isChecked()) {
                        addFileModelSelected(m_ListFileModel_NetworkDisks);
                    } else {
                        clearFileModelSelected();
                    }
                    showEditModeOperitionToolsBar();
                }
            });

            //选择操作按钮
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(FileOperationOnClickListener);
            // All three bottom-bar buttons share FileOperationOnClickListener, which tells them
            // apart by view id.
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);

            //控制按钮
            imageViewFolderAdd = (ImageView) view.findViewById(R.id.imageViewFolderAdd);
            imageViewFileSearch = (ImageView) view.findViewById(R.id.imageViewFileSearch);
            imageViewFileShowMode = (ImageView) view.findViewById(R.id.imageViewFileShowMode);

            // The new folder is created inside the folder at index 0 of the stack.
            imageViewFolderAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogFolderAdd();
                }
            });
            imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a display path from the stack, innermost first, prepending each name.
                    // Stack [C, B, root] gives "C/", then "B/C/", then "<root name>/B/C/".
                    String parentPath = "";
                    for (String parentId : currentParentIds) {
                        parentPath = currentParentName.get(parentId) + "/" + parentPath;
                    }
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_SEARCH");
                    //搜索
                    Intent mIntent = new Intent(mContext, FileSearchBoxDriveActivity.class);
                    // The search screen gets the current folder id as its root and the path text
                    // for display.
                    mIntent.putExtra("File_search_root", currentParentIds.get(0));
                    mIntent.putExtra("file_search_show_path", parentPath);
                    // Request 122: onActivityResult reloads the folder on return whatever the
                    // result code.
                    startActivityForResult(mIntent, 122);
                }
            });
            imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips between list and grid and attaches a fresh adapter; choosing the grid
                    // also records an event key.
                    isGridView = !isGridView;
                    if(isGridView){
                        JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                    }
                    setDataAdapter();
                }
            });


            //过滤和排序
            textViewFileFilter = (TextView) view.findViewById(R.id.textViewFileFilter);
            textViewFileFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //显示工具栏
                    showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
                }
            });
            textViewFileSort = (TextView) view.findViewById(R.id.textViewFileSort);
            textViewFileSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //显示工具栏
                    showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
                }
            });
            // The sort label starts on the name option, which matches the default key fileName.
            strSelectSort = mContext.getString(R.string.sort_name);
            textViewFileSort.setText(strSelectSort);

            //数据显示
            appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
            // List and grid share the same click and long-click listeners; both look up the row in
            // m_ListFileModel_NetworkDisks by position.
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

            appDataShow_GridView = (GridView) view.findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
            // Starts disabled; showEditMode and the scroll listener enable it later.
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull reloads the current folder from the network, or from cache when
                    // offline. The spinner is stopped by hideDataLoadingProgress or
                    // formatBoxDriveData.
                    swipeRefreshLayoutList.setRefreshing(true);
                    //直接刷新
                    getBoxDriveModel(currentParentIds.get(0));
                }
            });
            // Pull-to-refresh is allowed only while the first row is the first visible item, so a
            // downward drag deeper in the list scrolls instead of refreshing.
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

            // Grid copy of the list refresh setup, with the same reload and the same first-row
            // rule.
            swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutGrid);
            swipeRefreshLayoutGrid.setEnabled(false);
            swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutGrid.setRefreshing(true);
                    //直接刷新
                    getBoxDriveModel(currentParentIds.get(0));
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
     * Replaces the selection with every non-directory row of the given list, then redraws rows and
     * counters. With a null list the existing selection is kept and only the display refreshes.
     */
    private void addFileModelSelected(List<FileModel_NetworkDisk> listTemps) {//添加已选中列表
        if (listTemps != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
            for (FileModel_NetworkDisk fileModelTemp : listTemps) {
                if (!fileModelTemp.isDir()) {
                    m_ListFileModel_NetworkDisksSelected.add(fileModelTemp);
                }
            }
        }
        //更新列表
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
        // The select-all event key is recorded on every call, including when the list is null.
        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
    }

    /**
     * Adds one row without a duplicate check; the row click calls it only after
     * checkFileModelSelected has returned false.
     */
    private void addFileModelSelected(FileModel_NetworkDisk fileModelTemp) {//添加已选中列表
        m_ListFileModel_NetworkDisksSelected.add(fileModelTemp);
        //更新列表
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * Scanning from the end, removes the first selected entry whose file id equals the given
     * row's, ignoring case, then redraws.
     */
    private void removeFileModelSelected(FileModel_NetworkDisk fileModelTemp) {//移除列表
        if (m_ListFileModel_NetworkDisksSelected != null && fileModelTemp != null) {
            for (int index = m_ListFileModel_NetworkDisksSelected.size() - 1; index >= 0; index--) {
                if (fileModelTemp.getFileId().equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(index).getFileId())) {
                    m_ListFileModel_NetworkDisksSelected.remove(index);
                    break;
                }
            }
        }
        //更新列表
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * Empties the selection, then redraws the rows, the counter and the bottom bar.
     */
    private void clearFileModelSelected() {//清空列表
        if (m_ListFileModel_NetworkDisksSelected != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
        }
        //更新列表
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    //刷新全选状态和选中数量
    private void refreshFileModelSelected() {
        // Recomputes the select-all box and the counter. Select-all is checked when the selection
        // is non-empty and at least as large as the shown rows minus intFolderCount: 5 rows with 2
        // folders and 3 files selected gives 5 - 2 = 3 <= 3, so it is checked.
        if (m_ListFileModel_NetworkDisks == null) {
            m_ListFileModel_NetworkDisks = new ArrayList<>();
        }
        if (m_ListFileModel_NetworkDisksSelected == null) {
            m_ListFileModel_NetworkDisksSelected = new ArrayList<>();
        }
        if (m_ListFileModel_NetworkDisks != null && m_ListFileModel_NetworkDisksSelected.size() > 0 && (m_ListFileModel_NetworkDisks.size() - intFolderCount) <= m_ListFileModel_NetworkDisksSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        } else {
            checkBoxSelectAll.setChecked(false);
        }
        // Counter text, for example "(3)" for three selected files.
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
        //刷新底部操作栏
        showEditModeOperitionToolsBar();
    }

    /**
     * Membership is by file id, ignoring case, not by object identity, so a row rebuilt by a
     * reload still shows as selected when its id is in the selection.
     */
    private boolean checkFileModelSelected(FileModel_NetworkDisk fileModelTemp) {//判断是否有选中
        if (m_ListFileModel_NetworkDisksSelected != null && fileModelTemp != null) {
            for (FileModel_NetworkDisk tempFileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
                if (fileModelTemp.getFileId().equalsIgnoreCase(tempFileModel_NetworkDisk.getFileId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /*************************************************************************
     * 文件列表操作
     *************************************************************************/
    /**
     * load BoxDrive Data
     */
    private void getBoxDriveModel(String parentId) {//获取数据
        // Loads one folder. The breadcrumb is rebuilt from the stack first. With a login and a
        // network the loading dialog appears and a list request is sent with handlerFragmentChild
        // for the reply; offline, the cached list for that id is shown; with no login the login
        // screen opens.
        loadFilePathData();

        try {
            if (boolLoggedIn) {
                //如果有网络直接跳转到回调
                if (getHoldingActivity().checkNetworkAvailable(true)) {
                    showDataLoadingProgress();
                    //获取数据 ，直接回调刷新数据
                    new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileList(parentId);
                } else {
                    //没网络直接显示
                    m_ListBoxDriveFileInfos = NetdiskBoxDriveUtils.getCacheBoxDriveDataToLocal(parentId);
                    formatBoxDriveData();
                }
            } else {
                loginBoxDrive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Number of folder rows in the last formatBoxDriveData pass, which resets it to 0 at its
     * start. refreshFileModelSelected subtracts it when deciding whether every file is selected.
     */
    private int intFolderCount = 1;

    // 将盒子文件数据转换为列表数据
    private void formatBoxDriveData() {
        // Turns raw entries into display rows. Unsupported file types are dropped. Folders get
        // state -1 and count in intFolderCount. Files get a state from
        // NetdiskBoxDriveUtils.getBoxDriveFileState, their cached local path and, when downloaded
        // and of DWG type, an icon. Thumbnails are then requested, local copies matched, and the
        // rows filtered and sorted into the adapter.
        try {
            intFolderCount = 0;
            // Both spinners stop here, so a refresh served from cache also ends its animation.
            swipeRefreshLayoutList.setRefreshing(false);
            swipeRefreshLayoutGrid.setRefreshing(false);

            if (m_ListBoxDriveFileInfos == null) {
                m_ListBoxDriveFileInfos = new ArrayList<>();
            }
            List<FileModel_NetworkDisk> listTemps = new ArrayList<>();
            //解析model
            for (BoxDriveFileModel fileModelTemp : m_ListBoxDriveFileInfos) {
                String fileId = fileModelTemp.getId();
                String fileName = fileModelTemp.getName();

                // Kept only when it is a directory or a file type the application supports; a file
                // with an unsupported extension is skipped and never counted.
                if (!(fileModelTemp.isDir() || ApplicationStone.getInstance().isSupportFileType_All(fileName))) {
                    //过滤不支持的文件类型
                    continue;
                }
                String parentId = "";
                if (fileModelTemp.getParent() != null) {
                    parentId = fileModelTemp.getParent().getId();
                }
                // The getTime() value is kept as the sortable date and also formatted for display.
                long fileDate = fileModelTemp.getModified_at().getTime();
                String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);

                long fileSize = fileModelTemp.getSize();
                String fileSizeShow = FileUtils.formatFileSize(fileSize);

                // -1 marks a folder; the default case in HelperHolderView hides the state icon for
                // it.
                int fileState = 0;
                if (fileModelTemp.isDir()) {
                    fileState = -1;
                }
                String filePath = "";
                String fileIcon = "";
                String fileType = FileUtils.getFileExtensionNoPoint(fileName);
                boolean boolDownload = false;
                boolean boolDir = fileModelTemp.isDir();

                //如果是文件判断是否下载
                if (!boolDir) {
                    fileState = NetdiskBoxDriveUtils.getBoxDriveFileState(fileId, fileSize);
                    filePath = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(fileId);

                    // Any positive state counts as downloaded, so a tap on a row in states 1 to 4
                    // opens its local copy.
                    boolDownload = fileState > 0 ? true : false;

                    // The DWG icon is read only for files already on the device, from the cached
                    // local path.
                    if (boolDownload && ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
                        //获取图标
                        fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
                    }
                } else {
                    // Only directories that passed the type check are counted, matching the rows
                    // actually built.
                    intFolderCount++;
                }

                //添加列表
                FileModel_NetworkDisk fileModel_NetworkDisk = new FileModel_NetworkDisk();
                fileModel_NetworkDisk.setNetdiskType(mContext.getString(R.string.networkdisk_boxdrive));
                fileModel_NetworkDisk.setParentId(parentId);
                fileModel_NetworkDisk.setFileId(fileId);
                fileModel_NetworkDisk.setFileName(fileName);
                fileModel_NetworkDisk.setFileIcon(fileIcon);
                fileModel_NetworkDisk.setFilePath(filePath);

                fileModel_NetworkDisk.setFileDate(fileDate);
                fileModel_NetworkDisk.setFileDateShow(fileDateShow);

                fileModel_NetworkDisk.setFileSize(fileSize);
                fileModel_NetworkDisk.setFileSizeShow(fileSizeShow);
                fileModel_NetworkDisk.setFileState(fileState);

                fileModel_NetworkDisk.setFileType(fileType);
                fileModel_NetworkDisk.setDir(boolDir);
                fileModel_NetworkDisk.setDownload(boolDownload);

                //添加数据
                listTemps.add(fileModel_NetworkDisk);
            }
            //获取缩略图
            getHoldingActivity().loadNetdiskThumbnailPic(listTemps);
            //本地文件匹配
            m_ListFileModel_NetworkDisks = checkDownloadLocalFile(listTemps);

            // The matched rows become the unfiltered source that the filter and the new-folder
            // check read.
            m_ListFileModel_NetworkDisksFilterAll = m_ListFileModel_NetworkDisks;

            //过滤和排序
            filterFileModelsShow(strSelectFilter);
            // Filter first, then sort, so the order applies to the rows that remain visible.
            sortFileModelsShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 匹配本地下载目录中已存在的文件
     */
    private List<FileModel_NetworkDisk> checkDownloadLocalFile(List<FileModel_NetworkDisk> listTemps) {
        // Returns one row per input, in the same order. Folders, and files whose recorded path
        // exists, pass through. Otherwise the expected download path is checked; if a file is
        // there it is backed up, its size, path and MD5 go into the cached model (or this row is
        // cached when none exists), and the row gets a new state, icon and downloaded flag.
        List<FileModel_NetworkDisk> newListTemps = new ArrayList<>();

        for (int index = 0, size = listTemps.size(); index < size; index++) {
            FileModel_NetworkDisk fileModel_NetworkDisk = listTemps.get(index);

            if (fileModel_NetworkDisk.isDir() || FileUtils.isFileExist(fileModel_NetworkDisk.getFilePath())) {
                newListTemps.add(fileModel_NetworkDisk);
            } else {
                //下载目录中的本地路径
                String filePathLocal = NetdiskBoxDriveUtils.getFileDownloadLocalPath(fileModel_NetworkDisk);
                if (FileUtils.isFileExist(filePathLocal)) {
                    FileUtils.backupDownloadFiles(filePathLocal);
                    String fileId = fileModel_NetworkDisk.getFileId();

                    FileModel_NetworkDisk tempFileModel_NetworkDisk = NetdiskBoxDriveUtils.getCacheBoxDriveNetworkModelOne(fileId);
                    //更新
                    if (tempFileModel_NetworkDisk != null) {
                        tempFileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(filePathLocal, false));
                        tempFileModel_NetworkDisk.setFilePath(filePathLocal);
                        tempFileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePathLocal));
                        NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileId, tempFileModel_NetworkDisk);
                    } else {
                        // No cached model yet: this row itself is filled and stored, so later
                        // lookups by id find it.
                        fileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(filePathLocal, false));
                        fileModel_NetworkDisk.setFilePath(filePathLocal);
                        fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePathLocal));
                        NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                    }

                    // The state is computed after the cache update, so it reflects the file just
                    // found.
                    int fileState = NetdiskBoxDriveUtils.getBoxDriveFileState(fileId, fileModel_NetworkDisk.getFileSize());

                    String fileIcon = "";
                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileModel_NetworkDisk.getFileType())) {
                        fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePathLocal);
                    }

                    fileModel_NetworkDisk.setFileIcon(fileIcon);
                    fileModel_NetworkDisk.setFilePath(filePathLocal);
                    fileModel_NetworkDisk.setFileState(fileState);
                    // Marked downloaded, so a row tap opens the local file instead of downloading.
                    fileModel_NetworkDisk.setDownload(true);

                    newListTemps.add(fileModel_NetworkDisk);
                } else {
                    // Nothing local: the row is kept unchanged as not downloaded.
                    newListTemps.add(fileModel_NetworkDisk);
                }
            }
        }
        return newListTemps;
    }

    /**
     * Shows either the grid or the list and attaches a new adapter to it. The adapter is built
     * over m_ListFileModel_NetworkDisks as it is at that moment, and later data reaches it through
     * replaceAll.
     */
    private void setDataAdapter() {//设置数据
        if (isGridView) {
            imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_list);
            swipeRefreshLayoutList.setVisibility(View.GONE);
            //使用gridview
            mQuickAdapter = getQuickAdapter();
            appDataShow_GridView.setAdapter(mQuickAdapter);
            swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);
        } else {
            imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_grid);
            swipeRefreshLayoutGrid.setVisibility(View.GONE);
            //使用列表
            mQuickAdapter = getQuickAdapter();
            appDataShow_ListView.setAdapter(mQuickAdapter);
            swipeRefreshLayoutList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both adapters bind rows through HelperHolderView and differ only in the item layout.
     */
    private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
        if (isGridView) {
            return new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_grid_netdisk, m_ListFileModel_NetworkDisks) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
                    HelperHolderView(helper, item);
                }
            };
        } else {
            return new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_list_netdisk, m_ListFileModel_NetworkDisks) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
                    HelperHolderView(helper, item);
                }
            };
        }
    }

    /**
     * Binds one row. Checkbox visibility and checked state follow edit mode and the selection, and
     * the text fields come from the model. The state icon is tagged with the row position for
     * ListItemClickListener, and the file icon is the default type icon, the cached DWG icon for
     * downloaded drawings, or the folder icon.
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
        try {
            if (boolEditMode) {
                helper.setVisible(R.id.checkBoxFileSelect, true);
                // In edit mode the state icon is made inert, so a tap on it reaches the row and
                // toggles selection instead of opening a state dialog.
                helper.getView(R.id.imageViewFileState).setEnabled(false);//设置图片按钮是否可用
                helper.getView(R.id.imageViewFileState).setClickable(false);//设置图片按钮是否可点击
            } else {
                helper.setVisible(R.id.checkBoxFileSelect, false);
                helper.getView(R.id.imageViewFileState).setEnabled(true);
                helper.getView(R.id.imageViewFileState).setClickable(true);
            }

            if (item != null) {
                //选中
                if (checkFileModelSelected(item)) {
                    helper.setChecked(R.id.checkBoxFileSelect, true);
                } else {
                    helper.setChecked(R.id.checkBoxFileSelect, false);
                }

                helper.setText(R.id.textViewFileName, item.getFileName());
                helper.setText(R.id.textViewFileDate, item.getFileDateShow());
                helper.setText(R.id.textViewFileSize, item.getFileSizeShow());

                if (item.isDir()) {
                    if (boolEditMode) {
                        // Folders in edit mode get INVISIBLE, which unlike GONE keeps the
                        // checkbox's space, so folder rows stay aligned with file rows while
                        // remaining unselectable.
                        helper.getView(R.id.checkBoxFileSelect).setVisibility(View.INVISIBLE);
                    } else {
                        helper.setVisible(R.id.checkBoxFileSelect, false);
                    }
                    helper.setVisible(R.id.textViewFileSize, false);
                    helper.setVisible(R.id.imageViewFileState, false);
                } else {
                    if (boolEditMode) {
                        helper.setVisible(R.id.checkBoxFileSelect, true);
                    } else {
                        helper.setVisible(R.id.checkBoxFileSelect, false);
                    }
                    helper.setVisible(R.id.textViewFileSize, true);
                    helper.setVisible(R.id.imageViewFileState, true);
                }
                //图片状态点击回调
                helper.setTag(R.id.imageViewFileState, helper.getPosition());
                // The tag is the position as an Integer; the click listener parses it back through
                // toString and indexes the shown list with it.
                helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);

                int fileState = item.getFileState();
                boolean boolDownload = item.isDownload();
                //默认图标加载
                int fileDefaultIcon = FileUtils.getFileIcon(item.isDir(), item.getFileName());
                // The default icon is set first, so a recycled view never keeps another row's
                // image; downloaded DWG rows then load their cached icon over it.
                helper.setImageResource(R.id.imageViewFileIcon, fileDefaultIcon);
                if (boolDownload) {
                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(item.getFileType()) && !TextUtils.isEmpty(item.getFileIcon())) {
                        getHoldingActivity().defaultLoadImage2View(mContext, new File(item.getFileIcon()), helper.getView(R.id.imageViewFileIcon), fileDefaultIcon, fileDefaultIcon);
                    }
                } else if (item.isDir()) {
                    helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
                }

                // State icon: 0 shows the remote icon, 1 the downloaded icon, and 2 to 4 the sync
                // icon; any other value, such as -1 for folders, hides it.
                switch (fileState) {
                    case 0:
                        //未下载
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_network);
                        break;
                    case 1:
                        //已下载
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_download);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        //同步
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


    /*************************************************************************
     * ListView 点击显示的事件
     *************************************************************************/
    //line :点击事件
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row tap. In edit mode a file row toggles its selection and a folder ignores the tap.
            // Otherwise a downloaded file opens from its local path, a folder is pushed on the
            // stack and loaded, and any other file goes through the state dialogs.
            try {
                // Ignores a tap that arrives while the shown list is null or empty.
                if (m_ListFileModel_NetworkDisks == null || m_ListFileModel_NetworkDisks.size() == 0) {
                    return;
                }
                //选择模式
                if (boolEditMode) {
                    if (!m_ListFileModel_NetworkDisks.get(position).isDir()) {
                        if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
                            removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                        } else {
                            addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                        }
                    }
                } else {
                    boolean boolFileDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
                    boolean boolFileDir = m_ListFileModel_NetworkDisks.get(position).isDir();

                    if (boolFileDownload) {
                        String filePathLocal = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                        //打开本地文件
                        FileUtils.openFileByApp(mContext, "netdisk", filePathLocal, false);
                    } else {
                        int intFileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
                        String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
                        String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();

                        if (boolFileDir) {
                            // A folder already on top of the stack is not pushed twice, so a
                            // repeated tap just reloads it.
                            if (!currentParentIds.get(0).equalsIgnoreCase(fileId)) {
                                currentParentIds.add(0, fileId);
                                currentParentName.put(fileId, fileName);
                            }
                            //获取目录接口文件
                            getBoxDriveModel(currentParentIds.get(0));
                        } else {
                            // State 0 checks for a copy or downloads straight away, because the
                            // tap came from the row and not from the icon.
                            switch (intFileState) {
                                case 0:
                                    //未下载
                                    showDialogState1(true, m_ListFileModel_NetworkDisks.get(position));
                                    break;
                                case 1:
                                    showDialogState2(true, fileId);
                                    break;
                                case 2:
                                    showDialogState2(true, fileId);
                                    break;
                                case 3:
                                    showDialogState3(true, m_ListFileModel_NetworkDisks.get(position), mContext.getResources().getString(R.string.networkdisk_operation_sync2));
                                    break;
                                case 4:
                                    showDialogState3(true, m_ListFileModel_NetworkDisks.get(position), mContext.getResources().getString(R.string.networkdisk_operation_sync3));
                                    break;
                            }
                        }
                    }
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    };
    //long line :点击事件
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {

        // A long press opens the file menu only outside edit mode and with a network; returning
        // true consumes the press so no click follows it.
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!boolEditMode && getHoldingActivity().checkNetworkAvailable(true)) {
                showDialogOperatioMenus(position);
            }
            return true;
        }
    };

    /* ****************************************************************************************
     * ListView 的item控件  监听事件
     * ****************************************************************************************
     */
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imageViewFileState) {
                // The position comes from the tag set in HelperHolderView.
                int index = Integer.parseInt(v.getTag().toString());
                int intFileState = m_ListFileModel_NetworkDisks.get(index).getFileState();

                String fileId = m_ListFileModel_NetworkDisks.get(index).getFileId();

                // Icon taps ask first: state 0 confirms a download, 1 only shows a hint toast, and
                // 2 to 4 confirm a sync, each with its own message.
                switch (intFileState) {
                    case 0:
                        //未下载
                        showDialogState1(false, m_ListFileModel_NetworkDisks.get(index));
                        break;
                    case 1:
                        showDialogState2(false, fileId);
                        break;
                    case 2:
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(index), mContext.getResources().getString(R.string.networkdisk_operation_sync1));
                        break;
                    case 3:
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(index), mContext.getResources().getString(R.string.networkdisk_operation_sync2));
                        break;
                    case 4:
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(index), mContext.getResources().getString(R.string.networkdisk_operation_sync3));
                        break;
                }
                // States above 1 record one extra event key.
                if(intFileState > 1){
                    //同步的图标
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_RED");
                }
            }
        }
    };
    /**
     * Bottom-bar actions for edit mode. Each needs a network and acts on the whole selection,
     * which the null argument selects.
     */
    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //检测网络连接状态
            if (getHoldingActivity().checkNetworkAvailable(true)) {
                if (v.getId() == R.id.buttonOperationSync) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
                    //同步
                    syncNetworkFiles(false, null);
                } else if (v.getId() == R.id.buttonOperationMove) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
                    //移动
                    moveBoxDriveFiles(null);
                } else if (v.getId() == R.id.buttonOperationDelete) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
                    //删除
                    showDialogDeleteNetwork(null);
                }
            }
        }
    };

    /*************************************************************************
     * 列表头部路径显示
     *************************************************************************/
    private List<String> listFilePathShow = new ArrayList<>();//数据源

    /**
     * Sets up the horizontal breadcrumb. Item 0 is the disk-chooser label and leads back to the
     * chooser; item 1 is the root, labelled with the drive name; deeper items show folder names.
     */
    private void initFilePathView(View view) {
        try {
            listFilePathShow = new ArrayList<>();
            mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerViewFilePath);
            //布局管理器
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            //设置适配器
            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, String item) {
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.textViewValue, item);
                    } else if (helper.getPosition() == 1) {
                        helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_boxdrive));
                    } else {
                        helper.setText(R.id.textViewValue, FileUtils.getFileName(item));
                    }
                }
            };

            //注册点击事件
            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (position == 0) {
                        backToNetdiskMain();
                    } else {
                        //路径返回
                        int intSize = currentParentIds.size() - position;
                        // Tapping item p pops size - p entries, leaving that folder at index 0.
                        // Stack [C, B, root] shows label, root, B, C as items 0 to 3; tapping B
                        // (item 2) pops 3 - 2 = 1 entry, leaving [B, root].
                        for (int index = intSize; index > 0; index--) {
                            currentParentIds.remove(0);
                        }
                        getBoxDriveModel(currentParentIds.get(0));
                    }
                }
            });
            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    // Long presses on path items are consumed and do nothing.
                    return true;
                }
            });

            //注册触摸回调
            mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
                @Override
                public boolean onItemTouch(View view, int position, MotionEvent event) {
                    // Sets the shared onChildViewTouchScoll flag while a finger is down on a path
                    // item and clears it on release; returning false leaves the touch for normal
                    // handling.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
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

            //默认显示
            mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
            // The list is still empty here; loadFilePathData fills it once the stack is set.
            mQuickAdapterRecyclerView.addAll(listFilePathShow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //路径加载
    private void loadFilePathData() {
        // Rebuilds the breadcrumb from the stack. Names are inserted at the front, so the
        // innermost folder ends up last, and then the chooser label goes in front: stack [C, B,
        // root] gives [label, root name, B, C].
        try {
            if (listFilePathShow == null) {
                listFilePathShow = new ArrayList<>();
            }
            listFilePathShow.clear();
            for (String tempId : currentParentIds) {
                listFilePathShow.add(0, currentParentName.get(tempId));
            }

            listFilePathShow.add(0, mContext.getString(R.string.networkdisk_choose));

            if (listFilePathShow != null && listFilePathShow.size() > 0) {
                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************************************************************
     * ************************************** 对话框 **********************************
     *************************************************************************/
    //开启菜单操作界面
    private int[] intOperationMenus = null;

    /**
     * Long-press menu for one file row; folder rows get no menu. Menu entries are string resource
     * ids, so the choice is dispatched on intOperationMenus[position], and the dialog is dismissed
     * after any choice.
     */
    private void showDialogOperatioMenus(final int index) {
        if (m_ListFileModel_NetworkDisks.get(index).isDir()) {
            //文件夹菜单
            return;
        }
        intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;

        mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
        mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
                switch (intOperationMenus[position]) {
                    case R.string.rename:
                        //重命名
                        renameNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
                        break;
                    case R.string.move:
                        //移动
                        moveBoxDriveFiles(m_ListFileModel_NetworkDisks.get(index));
                        break;
                    case R.string.sync:
                        //同步
                        syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(index));
                        break;
                    case R.string.delete:
                        //删除
                        showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(index));
                        break;
                    case R.string.detail:
                        //详情
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                        detailNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
                        break;
                    case R.string.cancel:
                        //取消
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                        mCustomDialogOperationMenus.dismiss();
                        break;
                }
                mCustomDialogOperationMenus.dismiss();
            }
        });
        mCustomDialogOperationMenus.show();
    }

    /*************************************************************************
     * 文件操作:
     * 文件夹添加：移动
     * 文件状态操做：下载，同步，打开
     * 重命名，详情，删除
     *************************************************************************/

    /**
     * 返回网盘首页
     */
    private void backToNetdiskMain() {
        // Looks up the parent tab, using its class simple name as the fragment tag, and asks it to
        // show the disk chooser; if no such fragment is found, nothing happens.
        try {
            FragmentTab3 fragmentTab3 = (FragmentTab3) getActivity().getSupportFragmentManager().findFragmentByTag(FragmentTab3.class.getSimpleName());
            if (fragmentTab3 != null) {
                fragmentTab3.showNetdiskMain(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加文件夹
     */
    private void showDialogFolderAdd() {
        // Asks for a folder name and creates the folder in the current folder. An empty name, or
        // one equal (ignoring case) to an existing folder in the unfiltered rows, shows a toast
        // and returns before dismissing; a file with that name does not block it.
        try {
            //初始化新建文件夹Dialog
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit mCustomDialogEdit = builder.setTitle(mContext.getResources().getString(R.string.folder_add))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
                            //文件夹名称
                            String fileName = builder.getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(fileName)) {
                                ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
                                return;
                            }
                            //文件名过滤

                            for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisksFilterAll) {
                                if (mFileModel_NetworkDisk.isDir()) {
                                    //文件存在
                                    if (mFileModel_NetworkDisk.getFileName().equalsIgnoreCase(fileName)) {
                                        ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
                                        return;
                                    }
                                }
                            }
                            // The loading dialog stays up until the helper's reply reaches a
                            // handler branch that hides it.
                            showDataLoadingProgress();
                            //文件夹添加
                            NetdiskBoxDriveUtils mNetdiskBoxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
                            mNetdiskBoxDriveUtils.getCreteFolder(currentParentIds.get(0), fileName);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            mCustomDialogEdit.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地文件下载,后台直接运行
     */
    private void downloadBoxDriveFiles(boolean boolOpen, FileModel_NetworkDisk item) {
        // Stores the model in the cache under its id first, then starts the download with boolOpen
        // passed on; both branches differ only in that flag.
        try {
            showDataLoadingProgress();

            if (boolOpen) {
                //将model更新到本地文件中 并开启
                NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(item.getFileId(), item);
                NetdiskBoxDriveUtils mNetdiskBoxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
                mNetdiskBoxDriveUtils.getFileDownload(item, true);
            } else {
                //不用打开的直接后台下载
                NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(item.getFileId(), item);
                NetdiskBoxDriveUtils mNetdiskBoxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
                mNetdiskBoxDriveUtils.getFileDownload(item, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a row's local copy to replace the remote file. It needs a network and an existing
     * local file; when either is missing, no request is sent and no loading dialog appears.
     */
    private void updateBoxDriveFiles(FileModel_NetworkDisk item) {

        //如果有网络直接上传

        try {
            if (getHoldingActivity().checkNetworkAvailable(true)) {
                File fileOne = new File(item.getFilePath());
                if (fileOne.exists()) {
                    showDataLoadingProgress();
                    //上传文件
                    NetdiskBoxDriveUtils mNetdiskBoxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
                    mNetdiskBoxDriveUtils.getFileUpdate(item, fileOne);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 状态1： 文件未下载
     * <p>
     * 点击列表项 ：直接检测下载
     * 点击状态图标 ：弹出框：下载
     */
    private void showDialogState1(boolean boolOnItemClick, final FileModel_NetworkDisk fileModel_NetworkDisk) {
        // State 0, remote only: with a network, a row tap checks for an existing copy or downloads
        // and opens it. An icon tap asks first and then does the same without opening, because
        // boolOnItemClick is false on that path.
        try {
            //请求逻辑
            if (!getHoldingActivity().checkNetworkAvailable(true)) {
                return;
            }
            if (boolOnItemClick) {
                //检测是否下载文件，
                checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
            } else {
                //提示文件下载
                new MikyouCommonDialog(mContext, mContext.getString(R.string.download), mContext.getString(R.string.networkdisk_operation_gray), mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false, true).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
                        //检测是否下载文件，
                        checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
                    }

                    @Override
                    public void dialogNegativeListener(View view, DialogInterface dialog, int which) {

                    }
                }).showDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 状态2： 文件已下载
     * <p>
     * 点击列表项 ：打开本地文件
     * 点击状态图标 ：提示
     */
    private void showDialogState2(boolean boolOnItemClick, String itemId) {
        // A row tap opens the cached local path for the id; an icon tap only shows a hint toast.
        try {
            if (boolOnItemClick) {
                String filePathLocal = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(itemId);
                //打开文件
                FileUtils.openFileByApp(mContext, "netdisk", filePathLocal, false);
            } else {
                ToastUtils.showToastPublicBottom(mContext.getResources().getString(R.string.networkdisk_operation_green));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 状态3： 文件需要同步
     * <p>
     * 无网络时点击列表项直接打开本地文件，否则弹出同步确认框
     */
    private void showDialogState3(boolean boolOnItemClick, final FileModel_NetworkDisk fileModel_NetworkDisk, final String strMessage) {
        //请求逻辑
        if (boolOnItemClick && !getHoldingActivity().checkNetworkAvailable(true)) {
            // An offline row tap on a file that needs syncing opens the local copy instead;
            // offline icon taps do nothing.
            showDialogState2(true, fileModel_NetworkDisk.getFileId());
            return;
        }

        if (!boolOnItemClick && !getHoldingActivity().checkNetworkAvailable(true)) {
            return;
        }

        //提示文件同步
        new MikyouCommonDialog(mContext, mContext.getString(R.string.networkdisk_sync), strMessage, mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false, true).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
                // Confirmed: sync only this row, and open it afterwards only when the row itself
                // was tapped.
                syncNetworkFiles(boolOnItemClick, fileModel_NetworkDisk);
            }

            @Override
            public void dialogNegativeListener(View view, DialogInterface dialog, int which) {

            }
        }).showDialog();


    }

    /*************************************************************************
     * 文件同步操作
     *************************************************************************/
    private void syncNetworkFiles(boolean boolOpen, FileModel_NetworkDisk fileModel_NetworkDisk) {
        // Starts a sync run over one row, or over a copy of the selection when the row is null.
        // Copying keeps later selection changes out of the running queue, and the cancel flag is
        // cleared before the first step.
        JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");

        syncListFileModel_NetworkDisks = new ArrayList<>();
        if (fileModel_NetworkDisk == null) {
            for (FileModel_NetworkDisk fileModelTemp : m_ListFileModel_NetworkDisksSelected) {
                syncListFileModel_NetworkDisks.add(fileModelTemp);
            }
        } else {
            syncListFileModel_NetworkDisks.add(fileModel_NetworkDisk);
        }
        //设置取消
        boolSyncTaskCancelStutas = false;
        //无弹出框
        syncFileTask(boolOpen);
    }

    //是否取消同步
    private boolean boolSyncTaskCancelStutas = false;
    //任务请求取消类
    private org.xutils.common.Callback.Cancelable mHttpCancelable;

    /**
     * Takes the next queued row and acts on its state: 0 checks for a copy or downloads, 1 skips
     * ahead, 2 uploads, 3 downloads, and 4 moves the local copy to the conflict folder and then
     * downloads. Upload and download replies call back here, so the run proceeds one row at a
     * time. With the queue empty it closes the dialogs, clears the cancel flag and reloads.
     */
    private void syncFileTask(boolean boolOpen) {
        // A cancelled run stops here; the remaining rows stay queued until the next
        // syncNetworkFiles replaces the queue.
        if (boolSyncTaskCancelStutas) {
            return;
        }

        if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
            FileModel_NetworkDisk fileModel_NetworkDisk = syncListFileModel_NetworkDisks.get(0);
            int intFileState = fileModel_NetworkDisk.getFileState();
            //清理本地缩略图缓存
            String filePathLocal = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(fileModel_NetworkDisk.getFileId());
            // The cached local path is read, and its thumbnail cleared, before any rename or
            // download changes that file.
            getHoldingActivity().clearThumbnailPic(filePathLocal);

            //移除首位，网络请求完成或者失败，继续执行次任务,直接下载
            syncListFileModel_NetworkDisks.remove(0);

            // The head was removed before dispatch, so a reply that calls back into this method
            // sees the next row.
            switch (intFileState) {
                case 0:
                    checkDownloadFiles(boolOpen, fileModel_NetworkDisk);
                    break;
                // Already downloaded: no request is made, so the next row is taken at once through
                // recursion, one stack frame for each such row.
                case 1:
                    syncFileTask(false);
                    break;
                case 2:
                    updateBoxDriveFiles(fileModel_NetworkDisk);
                    break;
                case 3:
                    downloadBoxDriveFiles(boolOpen, fileModel_NetworkDisk);
                    break;
                case 4:
                    //冲突：本地文件移到冲突目录后重新下载
                    String tempText = FileUtils.getFileExtensionPoint(filePathLocal);
                    // Conflict rename: local ".../plan.dwg" splits into ".dwg" and "plan", becomes
                    // "plan_" plus the conflict label, is made unique inside the conflict folder,
                    // is renamed in place, and is then moved there.
                    String fileName = FileUtils.getFileNameNoExtension(filePathLocal);

                    fileName = fileName + "_" + mContext.getString(R.string.networkdisk_conflict);
                    String tempfileName = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileName, tempText);
                    FileUtils.renameFile(filePathLocal, tempfileName);
                    FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePathLocal) + tempfileName, FOLDERCONFLICT_PATH);

                    // The download then fetches the remote version to the normal location.
                    downloadBoxDriveFiles(boolOpen, fileModel_NetworkDisk);
                    break;
            }
        } else {
            hideDataLoadingProgress();
            hideProgressTask();
            // Cleared so the next run starts uncancelled.
            boolSyncTaskCancelStutas = false;

            //刷新列表
            getBoxDriveModel(currentParentIds.get(0));
        }
    }

    /*************************************************************************
     * 文件下载操作
     *************************************************************************/
    private void checkDownloadFiles(boolean boolOpen, FileModel_NetworkDisk fileModel_NetworkDisk) {//检测是否已有下载的文件，有则复制，否则下载
        try {
            String filePathLocal = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);//路径
            if (FileUtils.isFileExist(filePathLocal)) {
                String fileName = fileModel_NetworkDisk.getFileName();
                String fileId = fileModel_NetworkDisk.getFileId();
                String refId = fileModel_NetworkDisk.getRefid();

                String dirPath = ApplicationStone.getInstance().getAppBoxDrivePathDownload(NetdiskBoxDriveUtils.getNetdiskBoxDriveUserID()) + File.separator + fileId + File.separator;
                //创建文件夹
                FileUtils.createDir(dirPath);
                //复制存在的文件去下下载目录
                FileUtils.copyFileTo(filePathLocal, dirPath);
                //重命名
                String tempFilePath_ = FileUtils.getFileName(filePathLocal);
                // The path returned by the rename becomes the row's path, so the model points at
                // the copy carrying the remote name.
                String newfilepath = FileUtils.renameFile(dirPath + tempFilePath_, fileName);

                fileModel_NetworkDisk.setFilePath(newfilepath);
                //文件md5存放
                fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(newfilepath));
                //更新下model
                NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
                //刷新列表
                Message msg = handlerFragmentChild.obtainMessage();
                msg.what = 130;
                msg.obj = fileModel_NetworkDisk;
                // arg1 100 tells the 130 branch to open the file; -100 does not.
                if (boolOpen) {
                    msg.arg1 = 100;
                } else {
                    msg.arg1 = -100;
                }
                handlerFragmentChild.sendMessage(msg);
            } else {
                downloadBoxDriveFiles(boolOpen, fileModel_NetworkDisk);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            // This error message has no obj, so the 403 branch closes the dialogs without a toast
            // and without continuing the sync.
            Message msg = new Message();
            msg.what = 403;
            handlerFragmentChild.sendMessage(msg);
        }
    }

    /*************************************************************************
     * 文件详情操作,打开模块
     *************************************************************************/
    private void detailNetworkFiles(FileModel_NetworkDisk item) {
        // Opens the detail screen with the model and a display path built like the search path,
        // innermost name first; request 109 reloads the folder on RESULT_OK.
        String strParentPath = "";
        for (String tempId : currentParentIds) {
            strParentPath = currentParentName.get(tempId) + "/" + strParentPath;
        }
        Intent i = new Intent(mContext, FileDetailBoxDriveActivity.class);
        i.putExtra("extra_file_from_key", "netdisk");//表明从哪个界面进入
        i.putExtra("extra_file_detail_path", strParentPath);
        i.putExtra("extra_file_netdisk_model", item);
        startActivityForResult(i, 109);
    }

    /*************************************************************************
     * 文件重命名操作
     *************************************************************************/
    private void renameNetworkFiles(final FileModel_NetworkDisk fileModel_NetworkDisk) {
        // Rename dialog, prefilled with the current name minus its extension and with the cursor
        // at the end. The extension is added back on confirm, so the rename cannot change the file
        // type.
        try {
            //初始化重命名Dialog
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit mCustomDialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
                            //重命名
                            String fileName = builder.getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(fileName)) {
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                                return;
                            }

                            // For example, "plan2" entered on a "dwg" row is sent as "plan2.dwg".
                            fileName = fileName + "." + fileModel_NetworkDisk.getFileType();

                            //重命名远程文件
                            NetdiskBoxDriveUtils mNetdiskBoxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
                            mNetdiskBoxDriveUtils.getFileRename(fileModel_NetworkDisk.getFileId(), fileName);

                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            //设置旧名称
            builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel_NetworkDisk.getFileName()));
            //设置输入框光标在末尾
            ViewUtils.setEditTextCursorToLast(builder.getEditText());
            //显示
            mCustomDialogEdit.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************************************************************
     * 文件移动操作
     *************************************************************************/
    private void moveBoxDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {//单独移动,批量移动
        // Sends the rows to move, either one row or a copy of the selection, to the upload
        // activity as a Serializable ArrayList, with the move label as the operation type. Request
        // 121 reloads and clears the selection on RESULT_OK.
        try {
            List<FileModel_NetworkDisk> listTemp = new ArrayList<>();
            if (fileModel_NetworkDisk == null) {
                //多选移动
                for (FileModel_NetworkDisk fileModelTemp : m_ListFileModel_NetworkDisksSelected) {
                    listTemp.add(fileModelTemp);
                }
            } else {
                //单个移动
                listTemp.add(fileModel_NetworkDisk);
            }

            Intent intent_start = new Intent(mContext, FileUploadBoxDriveActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("file_operation_type", mContext.getString(R.string.move));//移动
            mBundle.putSerializable("listOperationDatas", (Serializable) listTemp);//移动了那些文件
            intent_start.putExtras(mBundle);
            startActivityForResult(intent_start, 121);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************************************************************
     * 文件删除操作
     *************************************************************************/
    private void showDialogDeleteNetwork(final FileModel_NetworkDisk item) {
        // Confirms, then starts a delete run at index 0 with the loading dialog showing.
        new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), "", mContext.getResources().getString(R.string.ok), mContext.getResources().getString(R.string.cancel), false).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
                JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                showDataLoadingProgress();
                deleteIndex = 0;
                deleteNetworkFilesTask(item);
            }

            @Override
            public void dialogNegativeListener(View view, DialogInterface dialog, int which) {

            }
        }).showDialog();
    }

    /**
     * Position in the current delete run: -1 before any run, set to 0 on confirm, and advanced by
     * the 160 and 406 branches.
     */
    private int deleteIndex = -1;

    /**
     * Deletes the id at deleteIndex from a list built on each call: the selected ids when item is
     * null, otherwise the given item's id. When the index is past the end (3 after ids 0 to 2), it
     * closes the dialog, shows success, reloads the folder and clears the selection.
     */
    private void deleteNetworkFilesTask(FileModel_NetworkDisk item) {
        try {
            List<String> listTemps = new ArrayList<String>();
            if (item == null) {
                for (FileModel_NetworkDisk fileModelTemp : m_ListFileModel_NetworkDisksSelected) {
                    listTemps.add(fileModelTemp.getFileId());
                }
            } else {
                listTemps.add(item.getFileId());
            }

            //网络请求删除文件
            if (listTemps != null && listTemps.size() > 0 && listTemps.size() > deleteIndex && deleteIndex >= 0) {
                NetdiskBoxDriveUtils mNetdiskBoxDriveUtils = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
                mNetdiskBoxDriveUtils.getFileDelete(listTemps.get(deleteIndex));
            } else {
                hideDataLoadingProgress();
                ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));

                //刷新数据列表
                getBoxDriveModel(currentParentIds.get(0));
                //清除选择列表
                clearFileModelSelected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************************************************************************
     * 创建或编辑后返回
     *******************************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 122 reloads regardless of the result code, because it is checked before the
        // RESULT_OK test; 109 and 121 reload only on RESULT_OK, and 121 also clears the selection.
        super.onActivityResult(requestCode, resultCode, data);
        //搜索刷新
        if (requestCode == 122) {
            //重新加载数据
            getBoxDriveModel(currentParentIds.get(0));
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 109) {
            //刷新数据
            getBoxDriveModel(currentParentIds.get(0));
        } else if (requestCode == 121) {
            //刷新数据
            getBoxDriveModel(currentParentIds.get(0));
            clearFileModelSelected();
        }
    }

    /*******************************************************************************
     * 事件总线消息
     *******************************************************************************/
    @Override
    protected void onReceiveEvent(EventBusData event) {
        // Event-bus codes: one re-runs onScreenChangen with the grid, one carries a Boolean and
        // rebuilds the rows when it is true, and one re-reads the login flag and loads the current
        // folder when logged in.
        switch (event.getCode()) {
            case 2236962:
                getHoldingActivity().onScreenChangen(appDataShow_GridView);
                break;
            case 1118481:
                // The cast unboxes the event data, so it must be a non-null Boolean.
                boolean boolSyncBoxUser = (Boolean) event.getData();
                //同步了用户数据，刷新列表
                if (boolSyncBoxUser) {
                    formatBoxDriveData();
                }
                break;
            case 7829367:
                //登陆了box
                boolLoggedIn = NetdiskBoxDriveUtils.getNetdiskBoxDriveLogin();
                // The login flag is read again here instead of using boolLoggedIn; both come from
                // the same call.
                if (NetdiskBoxDriveUtils.getNetdiskBoxDriveLogin()) {
                    getBoxDriveModel(currentParentIds.get(0));
                }
                break;
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }
}
