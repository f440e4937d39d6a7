/*
 * Shows one Google Drive folder at a time as a list or grid of folders and supported files, tracks
 * whether each file has a local copy and needs syncing, and runs download, upload, sync, rename,
 * move, delete and new-folder actions. Each request made here goes through a new
 * NetdiskGoogleDriveUtils bound to handlerFragmentChild, whose message cases update the cache and
 * state and then reload. A listing flows from m_ListGoogleDriveFileInfos through
 * formatGoogleDriveData into FileModel_NetworkDisk rows, then checkDownloadLocalFile, the type
 * filter and the sort, before reaching mQuickAdapter. currentParentIds is a stack with the open
 * folder at index 0; the breadcrumb and every reload read that entry. Batch sync and delete
 * advance one item per handler reply until the queue is used up or boolSyncTaskCancelStutas is
 * raised.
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
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.GoogleDriveFileModel;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.FileDetailGoogleDriveActivity;
import com.stone.app.ui.activity.FileSearchGoogleDriveActivity;
import com.stone.app.ui.activity.FileUploadGoogleDriveActivity;
import com.stone.app.ui.activity.LoginGoogleDriveActivity;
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
import com.stone.util.NetdiskGoogleDriveUtils;

import org.xutils.common.Callback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lives inside the activity returned by getHoldingActivity, which supplies network checks,
 * thumbnail loading and clearing, footer visibility and onScreenChangen. isRegisterEventBus
 * returns true, so onReceiveEvent receives the login, refresh and screen events. Most entry points
 * wrap their work in try/catch and only print the stack trace, so a failing step ends that handler
 * quietly and leaves the earlier state in place.
 */
public class FragmentTabGoogleDrive_0 extends BaseFragment {

    /**
     * The holding activity, assigned first in initViewFragment; initView, initFilePathView and
     * every dialog builder read it, so none of them may run before that assignment.
     */
    private Context mContext;

    // 首次创建该fragment不执行加载数据，点击tab时同时满足天加载数据条件
    private int intOnResumeCount = 0;
    /**
     * Picks the grid or list adapter in setDataAdapter and which SwipeRefreshLayout
     * hideDataLoadingProgress stops; flipped by the show-mode button, which then rebuilds the
     * adapter.
     */
    private boolean isGridView = false;
    /**
     * boolEditMode is the multi-select mode, flipped by handler message 1 and read when drawing
     * rows and handling taps; boolCancelLoading becomes true when the loading dialog's cancel
     * button is pressed and false each time that dialog is shown again.
     */
    private boolean boolEditMode = false, boolCancelLoading = false;
    /**
     * Login flag cached from NetdiskGoogleDriveUtils; loadGoogleDriveInfo and the login event
     * refresh it, and getGoogleDriveModel opens the login screen instead of loading while it is
     * false.
     */
    private boolean boolLoggedIn;

    /**
     * The top bar switches between the breadcrumb/filter views and the multi-select header; the
     * bottom bar holds the sync, move and delete buttons and is shown only by
     * showEditModeOperitionToolsBar.
     */
    private  View viewOperationToolBarTop,viewOperationToolBarBottom;
    private  CheckBox checkBoxSelectAll;
    private TextView textViewSelectCount, textViewFileFilter, textViewFileSort;

    private RecyclerView mRecyclerView;
    /**
     * Breadcrumb labels rebuilt by loadFilePathData: index 0 is the disk-chooser label, followed
     * by folder names from the root down to the open folder.
     */
    private List<String> listFilePathShow = new ArrayList<>();
    private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;

    /**
     * Opening a folder inserts its id at the front and a breadcrumb tap removes entries from the
     * front, so the open folder sits at index 0 and the root entry added by loadGoogleDriveInfo
     * stays last.
     */
    private List<String> currentParentIds = new ArrayList<>();// 多个目录的ID，一般是目录逐层叠加上去的
    /**
     * Maps a folder id to the name shown in the breadcrumb and in the search and detail paths;
     * entries are added on navigation and never removed, so revisiting a folder just overwrites
     * its name.
     */
    private Map<String, String> currentParentName = new HashMap<>();
    
    /**
     * Both views show the same rows; only the view matching isGridView receives the adapter and is
     * made visible.
     */
    private ListView appDataShow_ListView;
    private GridView appDataShow_GridView;

    /**
     * Recreated by setDataAdapter whenever the view mode changes; content changes later arrive
     * through replaceAll, and notifyDataSetChanged redraws checkbox state after selection edits.
     */
    private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
    
    private PopupWindowsFileFilter mPopupWindowsFileFilter;

    /**
     * Both dialogs are built on first show and reused afterwards; their cancel buttons raise
     * boolSyncTaskCancelStutas so queued sync steps stop.
     */
    private CustomDialogProgressLoading mCustomDialogLoading;
    private CustomDialogProgressTask mCustomDialogProgressTask;

    private Callback.Cancelable mHttpCancelable;
    
    private ImageView imageViewFolderAdd, imageViewFileSearch, imageViewFileShowMode;

    /**
     * One refresh layout wraps each of the list and grid; hideDataLoadingProgress stops only the
     * visible one's spinner, while formatGoogleDriveData stops both.
     */
    private SwipeRefreshLayout swipeRefreshLayoutList, swipeRefreshLayoutGrid;

    // 数据全集
    private List<GoogleDriveFileModel> m_ListGoogleDriveFileInfos = new ArrayList<>();

    // 当前页面集合数据
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;

    // 当前页面選擇的集合数据
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<>();

    // 当前页面所有的集合数据，按照筛选规则
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<>();

    private CustomDialogOperationMenus mCustomDialogOperationMenus;

    /**
     * Holds the id returned by getNetdiskGoogleDriveUserID, which keys the per-user download and
     * conflict folders built in loadGoogleDriveInfo.
     */
    private String strNetworkDiskName;// 网盘名称

    /**
     * Per-user folders: downloads land under FOLDERDOWNLOAD_PATH, and in sync state 4 the existing
     * local copy is renamed and moved into FOLDERCONFLICT_PATH before the cloud version is
     * downloaded again.
     */
    private String FOLDERDOWNLOAD_PATH = "";
    private String FOLDERCONFLICT_PATH = "";

    /**
     * Last labels picked in the filter and sort popups, passed back so the popup can mark them;
     * strSelectFilter is also reapplied on every listing rebuild.
     */
    private String strSelectFilter = "";
    private String strSelectSort = "";
    /**
     * Sort key and direction handed to FileUtils.sortFileModel_NetworkDiskList. Each recognised
     * sort pick flips boolSortAsc before sorting, even when the same key is picked again: starting
     * from name ascending, picking name once gives descending, and a second time ascending again.
     */
    private String strSortValue = "fileName";
    private boolean boolSortAsc = true;

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tabdrive_0;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * mContext is set before initView and initFilePathView because both build listeners, adapters
     * and strings from it; the grid view is then handed to the activity's onScreenChangen.
     */
    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        mContext = getHoldingActivity();

        initView(view);

        initFilePathView(view);
        
        getHoldingActivity().onScreenChangen(appDataShow_GridView);// 到此页面时給予监听
    }

    /**
     * setDataAdapter must run before showEditMode, which calls notifyDataSetChanged on
     * mQuickAdapter. The first loadFilePathData renders the still empty stack as just the chooser
     * label; loadGoogleDriveInfo then pushes the root, redraws the breadcrumb and loads the root
     * listing from cache or network.
     */
    @Override
    protected void initDataFragment(View view) {
        setDataAdapter();
        showEditMode();

        loadFilePathData();

        loadGoogleDriveInfo();
        
        JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES");
    }

    /**
     * Receives the replies of the NetdiskGoogleDriveUtils calls started here, plus the 130 and 403
     * messages posted by checkDownloadFiles; created without a Looper argument, it handles them on
     * the looper of the thread that built the fragment. Sync-related cases check
     * boolSyncTaskCancelStutas to choose between running the next queued item through syncFileTask
     * and just reloading the open folder.
     */
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 切换编辑模式
                    boolEditMode = !boolEditMode;
                    showEditMode();
                    break;
                // A new listing replaces the whole working set; the cache write below is keyed by
                // the folder on top of currentParentIds, the same key the offline branch of
                // getGoogleDriveModel and loadGoogleDriveInfo read back.
                case 110:// 选择的目录列表
                    hideDataLoadingProgress();

                    try {
                        // Reset first so that a null payload, or one that fails the List cast,
                        // yields an empty folder instead of keeping the previous folder's files.
                        m_ListGoogleDriveFileInfos = new ArrayList<GoogleDriveFileModel>();
                        if (msg.obj != null) {
                            m_ListGoogleDriveFileInfos = (List<GoogleDriveFileModel>) msg.obj;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //更新本地缓存文件
                    NetdiskGoogleDriveUtils.setCacheGoogleDriveDataToLocal(currentParentIds.get(0), m_ListGoogleDriveFileInfos);

                    // Rebuilds the rows, filter and sort from the listing just stored.
                    formatGoogleDriveData();
                    break;
                // After an upload, the cached model for the returned id takes the local file's
                // size in both size fields, its path and a fresh MD5, so the cache describes the
                // file just sent; the thumbnail for that path is dropped so it is redrawn.
                case 120:// 文件上传
                    hideDataLoadingProgress();

                    try {
                        if (msg.obj != null) {
                            GoogleDriveFileModel googleDriveFileModel = (GoogleDriveFileModel) msg.obj;
                            if (googleDriveFileModel != null) {
                                ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));

                                // 更新服务器、本地数据文件
                                String filePathLocal = googleDriveFileModel.getFilePathLocal();

                                String fileId = googleDriveFileModel.getId();
                                // Looked up by id in the cache; when nothing is cached for this
                                // id, only the thumbnail clearing and the batch step below run.
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskGoogleDriveUtils.getCacheGoogleDriveNetworkModelOne(fileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePathLocal, false));
                                    fileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(filePathLocal, false));
                                    fileModel_NetworkDisk.setFilePath(filePathLocal);
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePathLocal));
                                    NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                                }

                                //清除上传文件的缩略图缓存
                                getHoldingActivity().clearThumbnailPic(filePathLocal);

                                // Continue the batch: syncFileTask takes the next queued item and,
                                // once the queue is empty, reloads the folder itself; after a
                                // cancel only the reload is done.
                                if (!boolSyncTaskCancelStutas) {
                                    syncFileTask(false);
                                } else {
                                    getGoogleDriveModel(currentParentIds.get(0));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Download finished, from the network or from checkDownloadFiles. The file goes
                // through FileUtils.backupDownloadFiles, then the cached model records its path,
                // local size and MD5. arg1 equal to 100 means the caller asked to open the file,
                // which happens on both the batch and the cancelled path.
                case 130:// 文件下载
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            FileModel_NetworkDisk fileModel_NetworkDisk = (FileModel_NetworkDisk) msg.obj;
                            if (fileModel_NetworkDisk != null) {
                                String filePathLocal = fileModel_NetworkDisk.getFilePath();
                                FileUtils.backupDownloadFiles(filePathLocal);

                                String fileId = fileModel_NetworkDisk.getFileId();
                                FileModel_NetworkDisk originFileModel_NetworkDisk = NetdiskGoogleDriveUtils.getCacheGoogleDriveNetworkModelOne(fileId);
                                if (originFileModel_NetworkDisk != null) {
                                    originFileModel_NetworkDisk.setFilePath(filePathLocal);
                                    originFileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(filePathLocal, true));
                                    originFileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePathLocal));
                                    NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileId, originFileModel_NetworkDisk);
                                }

                                //清除下载文件的缩略图缓存
                                getHoldingActivity().clearThumbnailPic(filePathLocal);

                                if (!boolSyncTaskCancelStutas) {
                                    syncFileTask(false);
                                    if (msg.arg1 == 100) {
                                        FileUtils.openFileByApp(mContext, "netdisk", filePathLocal, false);
                                    }
                                } else {
                                    // With the batch cancelled no later reload follows, so the
                                    // rows are rebuilt from the in-memory listing without a
                                    // network call, and a success toast is shown unless the file
                                    // is being opened.
                                    formatGoogleDriveData();
                                    if (msg.arg1 == 100) {
                                        FileUtils.openFileByApp(mContext, "netdisk", filePathLocal, false);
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
                // Update of an existing cloud file, with the same cache bookkeeping as an upload.
                // The batch continuation sits outside the try, so it still runs when the
                // bookkeeping throws.
                case 140:// 文件更新
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        if (msg.obj != null) {
                            FileModel_NetworkDisk fileModel_NetworkDisk = (FileModel_NetworkDisk) msg.obj;
                            if (fileModel_NetworkDisk != null) {
                                String filePathLocal = fileModel_NetworkDisk.getFilePath();

                                String fileId = fileModel_NetworkDisk.getFileId();
                                FileModel_NetworkDisk originFileModel_NetworkDisk = NetdiskGoogleDriveUtils.getCacheGoogleDriveNetworkModelOne(fileId);
                                if (originFileModel_NetworkDisk != null) {
                                    originFileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePathLocal, false));
                                    originFileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(filePathLocal, false));
                                    originFileModel_NetworkDisk.setFilePath(filePathLocal);
                                    originFileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePathLocal));
                                    NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileId, originFileModel_NetworkDisk);
                                }

                                getHoldingActivity().clearThumbnailPic(filePathLocal);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!boolSyncTaskCancelStutas) {
                        syncFileTask(false);
                    } else {
                        getGoogleDriveModel(currentParentIds.get(0));
                    }
                    break;
                // One delete step done; passing null makes deleteNetworkFilesTask rebuild its id
                // list from the current selection. After a single-file delete from the long-press
                // menu, which is offered only outside edit mode where the selection has been
                // cleared, that list is empty and the call goes straight to the finish branch.
                case 160:// 删除成功，继续删除下一个
                    try {
                        deleteIndex++;
                        deleteNetworkFilesTask(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Cases 170 and 180 behave the same: a success toast and a network reload of the
                // open folder.
                case 170:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getGoogleDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 180:
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getGoogleDriveModel(currentParentIds.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Error replies log the payload and toast only when a payload is present; 401
                // leaves any running sync batch where it is.
                case 401:
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            LogUtils.e("GoogleDrive", msg.obj.toString());
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A failed upload still advances the batch, but only when the reply carries a
                // payload.
                case 402:// 上传失败

                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            LogUtils.e("GoogleDrive", msg.obj.toString());
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));
                            if (!boolSyncTaskCancelStutas) {
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Failed download. checkDownloadFiles posts 403 without a payload, and in that
                // case neither the toast nor the batch continuation runs; only the two dialogs are
                // hidden.
                case 403:// 下载失败

                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            LogUtils.e("GoogleDrive", msg.obj.toString());
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
                            if (!boolSyncTaskCancelStutas) {
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Unlike 402 and 403, 404 toasts and advances the batch whether or not a payload
                // is present.
                case 404:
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
                // A failed delete still advances deleteIndex, so the remaining ids are still
                // attempted.
                case 406:// 删除失败，继续删除下一个
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        deleteIndex++;
                        deleteNetworkFilesTask(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 407 and 408 only hide the loading dialog and toast; they touch neither the sync
                // queue nor the delete chain.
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
                // Hides the loading dialog without any toast.
                case 777:
                    hideDataLoadingProgress();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Inserts each name at index 0 while walking the stack from the open folder outward, which
     * reverses it into root-first order, then puts the chooser label in front. Example:
     * currentParentIds [B, A, root] gives [chooser, root name, A, B]. An id missing from
     * currentParentName adds a null entry.
     */
    private void loadFilePathData() {
        try {
            if(listFilePathShow == null ){
                listFilePathShow = new ArrayList<String>();
            }
            listFilePathShow.clear();

            for (String id:currentParentIds) {
                listFilePathShow.add(0, currentParentName.get(id));
            }

            listFilePathShow.add(0,mContext.getString(R.string.networkdisk_choose));
            if(listFilePathShow != null && listFilePathShow.size() >0){
                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
            }
           
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Resets navigation to the root for the logged-in user: derives the per-user folders, clears
     * the stack, pushes the root entry with the drive label, redraws the breadcrumb, then shows
     * the cached root listing or fetches it. When not logged in, the login screen opens instead.
     */
    private void loadGoogleDriveInfo() {
        strNetworkDiskName = NetdiskGoogleDriveUtils.getNetdiskGoogleDriveUserID();
        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppGoogleDrivePathDownload(strNetworkDiskName);// 用户登录后的app下载目录
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppGoogleDrivePathConflict(strNetworkDiskName);
        if (currentParentIds == null) {
            currentParentIds = new ArrayList<>();
        }
        currentParentIds.clear();

        // The root entry goes into the now empty stack, with the drive label as its breadcrumb
        // name.
        currentParentIds.add(0, ""); // 根目录
        currentParentName.put("", mContext.getString(R.string.networkdisk_googledrive));
        
        loadFilePathData();
        boolLoggedIn = NetdiskGoogleDriveUtils.getNetdiskGoogleDriveLogin();
        if (boolLoggedIn) {
            // 读取GoogleDrive全部文件数据
            m_ListGoogleDriveFileInfos = NetdiskGoogleDriveUtils.getCacheGoogleDriveDataToLocal(currentParentIds.get(0));//GoogleDrive 根目录
            // A null or empty cached root listing triggers a network fetch; otherwise the cached
            // rows show immediately without any request.
            if (m_ListGoogleDriveFileInfos == null || m_ListGoogleDriveFileInfos.size() <= 0) {
                getGoogleDriveModel(currentParentIds.get(0));
            } else {
                formatGoogleDriveData();
            }
        } else {
            loginGoogleDrive();
        }
    }

    /**
     * Hides any loading dialog and opens the login screen only when the network check passes. The
     * reload after login comes from onReceiveEvent; onActivityResult has no branch for request
     * 150.
     */
    private void loginGoogleDrive(){
        hideDataLoadingProgress();
        if (!getHoldingActivity().checkNetworkAvailable(true)) {
            return;
        }
        Intent intent = new Intent(mContext, LoginGoogleDriveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        String filePath = getResources().getString(R.string.CAD_Help_Help);
        intent.putExtra("htmlpath", filePath);
        startActivityForResult(intent, 150);
    }

    /**
     * Stores both values in the arguments Bundle through putSerializable, so onCreate can read
     * them back after re-creation.
     */
    public static FragmentTabGoogleDrive_0 newInstance(String param1, int param2) {
        FragmentTabGoogleDrive_0 fragment = new FragmentTabGoogleDrive_0();
        Bundle args = new Bundle();
        args.putSerializable("param1", param1);
        args.putSerializable("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentTabGoogleDrive_0() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = (String) getArguments().getSerializable("param1");
            getArguments().getInt("param2");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * intOnResumeCount counts how many times the tab became hidden; on becoming visible the rows
     * are rebuilt from memory only when logged in and that count is above 1. Trace: hidden once
     * gives 1, visible again does nothing; hidden a second time gives 2, and the next visible call
     * refreshes edit mode and rows.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (boolLoggedIn && intOnResumeCount > 1) {
                showEditMode();
                formatGoogleDriveData();
            }
        } else {
            intOnResumeCount++;
        }
        LogUtils.d(FragmentTabGoogleDrive_0.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
    }

    /**
     * Builds one non-cancelable loading dialog on first use and reshows it later. Its cancel
     * button hides both dialogs and raises boolSyncTaskCancelStutas; the request already sent is
     * not touched here, and when its reply arrives the handler reads the flag to decide between
     * continuing the batch and reloading.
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
                        boolSyncTaskCancelStutas = true;
                    }
                });
            }

            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the loading dialog and stops the spinner of whichever refresh layout matches
     * isGridView; called at the start of most handler cases.
     */
    private void hideDataLoadingProgress() {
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
     * Builds the progress-task dialog in style 1 on first use. Its cancel raises
     * boolSyncTaskCancelStutas and cancels mHttpCancelable when one is set. Title and message are
     * replaced and progress reset to 0 of 0 on every call; show is skipped while it is already
     * visible.
     */
    private void showProgressTask(String title, String content) {
        try {
            if (mCustomDialogProgressTask == null) {
                mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
                mCustomDialogProgressTask.setProgressStyle(1);
                mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
                    @Override
                    public void onClick(View view, String content) {
                        hideProgressTask();
                        hideDataLoadingProgress();
                        boolSyncTaskCancelStutas = true;
                        if (mHttpCancelable != null) {
                            mHttpCancelable.cancel();
                            hideDataLoadingProgress();
                        }
                    }
                });
            }

            mCustomDialogProgressTask.setTitle(title);
            mCustomDialogProgressTask.setMessage(content);
            mCustomDialogProgressTask.setProgress(0L, 0L);
            if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
                mCustomDialogProgressTask.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing until showProgressTask has created the dialog.
     */
    private void showProgressTaskValue(long progress, long max) {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.setProgress(progress, max);
        }
    }

    private void hideProgressTask() {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.dismiss();
        }
    }

    /**
     * Applies boolEditMode to the screen. Entering stores the flag in AppSharedPreferences,
     * removes long-press menus and pull-to-refresh from both views and shows the multi-select
     * header; leaving restores them, unticks select-all and clears the selection. The footer is
     * hidden during edit mode and rows are redrawn so their checkboxes follow. Needs initView and
     * setDataAdapter to have run, or the catch ends it early.
     */
    private void showEditMode() {
        try {
            if (boolEditMode) {
                AppSharedPreferences.getInstance().setAppListDataEditMode(true);
                appDataShow_ListView.setOnItemLongClickListener(null);
                appDataShow_GridView.setOnItemLongClickListener(null);
                swipeRefreshLayoutList.setEnabled(false);
                swipeRefreshLayoutGrid.setEnabled(false);

                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.GONE);
            } else {
                AppSharedPreferences.getInstance().setAppListDataEditMode(false);
                appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
                appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
                swipeRefreshLayoutList.setEnabled(true);
                swipeRefreshLayoutGrid.setEnabled(true);

                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.VISIBLE);
                checkBoxSelectAll.setChecked(false);
                clearFileModelSelected();
                // Hides the bottom bar now that edit mode is off, since that method shows it only
                // in edit mode.
                showEditModeOperitionToolsBar();
            }
            getHoldingActivity().setMainFooterViewVisibility(!boolEditMode);
            mQuickAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bottom bar is shown only in edit mode with a non-empty selection containing no folder; a
     * folder anywhere in the selection hides it.
     */
    private void showEditModeOperitionToolsBar() {
        try {
            if (boolEditMode &&
                    m_ListFileModel_NetworkDisksSelected != null && m_ListFileModel_NetworkDisksSelected.size() > 0) {
                viewOperationToolBarBottom.setVisibility(View.VISIBLE);

                // 选中项中含有文件夹时隐藏操作栏
                boolean isDir = false;
                Iterator<FileModel_NetworkDisk> iterator = m_ListFileModel_NetworkDisksSelected.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().isDir()) {
                        isDir = true;
                        break;
                    }
                }

                if (isDir) {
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
     * One popup serves both controls; the id of the anchor view decides whether the picked label
     * sets the filter or the sort. A filter pick reapplies the filter to the full listing. A sort
     * pick that matches one of the four sort labels flips the direction, sets the key and re-sorts
     * the visible list; any other label only updates the text and arrow icon.
     */
    private void showPopupWindowFilterAndSort(View view, List<String> list, String selectValue) {
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, list, selectValue);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View view, String item) {
                if (view.getId() == R.id.textViewFileFilter) {
                    strSelectFilter = item;
                    textViewFileFilter.setText(item);
                    filterFileModelsShow(item);

                    if (item.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                        //全部
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");

                    } else if (item.equalsIgnoreCase("DWG")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");

                    } else if (item.equalsIgnoreCase("OCF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");

                    } else if (item.equalsIgnoreCase("DXF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");

                    } else if (item.equalsIgnoreCase("DWS")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");

                    }

                } else if (view.getId() == R.id.textViewFileSort) {
                    strSelectSort = item;
                    textViewFileSort.setText(item);

                    if(item.equalsIgnoreCase(mContext.getString(R.string.sort_time))){
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileDate";
                        sortFileModelsShow();

                        //時間
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");

                    }else if(item.equalsIgnoreCase(mContext.getString(R.string.sort_name))){
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileName";
                        sortFileModelsShow();

                        //名称
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");

                    }else if(item.equalsIgnoreCase(mContext.getString(R.string.sort_size))){
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileSize";
                        sortFileModelsShow();

                        //大小
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");

                    }else if(item.equalsIgnoreCase(mContext.getString(R.string.sort_type))){
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileType";
                        sortFileModelsShow();

                        //类型
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");

                    }

                    // The arrow icon follows the direction after the flip above.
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
     * An empty filter or the all label shows the full listing; any other label keeps only
     * non-folder rows whose extension equals it ignoring case, so folders disappear under a type
     * filter. Example: DWG keeps a.dwg and drops b.dxf and every folder. A null result becomes an
     * empty list before reaching the adapter.
     */
    private void filterFileModelsShow(String strFilter) {
        try {
            if (TextUtils.isEmpty(strFilter)
                    || strFilter.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                // Shares the list object instead of copying it, so a later in-place sort also
                // reorders m_ListFileModel_NetworkDisksFilterAll.
                m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
            } else {
                List<FileModel_NetworkDisk> list = new ArrayList<FileModel_NetworkDisk>();
                Iterator<FileModel_NetworkDisk> iterator = m_ListFileModel_NetworkDisksFilterAll.iterator();
                while (iterator.hasNext()) {
                    FileModel_NetworkDisk fileModel_NetworkDisk = iterator.next();
                    if (!fileModel_NetworkDisk.isDir()
                            && fileModel_NetworkDisk.getFileType().equalsIgnoreCase(strFilter)) {
                        list.add(fileModel_NetworkDisk);
                    }
                }

                m_ListFileModel_NetworkDisks = list;
            }

            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
            }

            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the visible list in place with the current key and direction and hands it to the
     * adapter; a null list becomes empty first.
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
     * Looks up the toolbars, buttons, filter and sort labels, list and grid and wires their
     * listeners. Both refresh layouts start disabled; their scroll listeners enable
     * pull-to-refresh only while the first row is at the top, and either refresh reloads the open
     * folder.
     */
    private void initView(View view) {
        try {
            viewOperationToolBarTop = view.findViewById(R.id.viewOperationToolBarTop);
            viewOperationToolBarBottom = view.findViewById(R.id.viewOperationToolBarBottom);
            viewOperationToolBarBottom.setVisibility(View.GONE);
            setViewTouchEvent(viewOperationToolBarBottom);
            
            viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
            checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);


            // Select-all replaces the selection with every non-folder row currently visible;
            // unticking clears it. The bottom bar is recomputed either way.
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

            viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);

            // 功能按钮
            imageViewFolderAdd = (ImageView) view.findViewById(R.id.imageViewFolderAdd);
            imageViewFileSearch = (ImageView) view.findViewById(R.id.imageViewFileSearch);
            imageViewFileShowMode = (ImageView) view.findViewById(R.id.imageViewFileShowMode);

            imageViewFolderAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialogFolderAdd();
                }
            });

            imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prepends each name while walking from the open folder outward, giving a
                    // root-first path with a trailing slash: stack [B, A, root] yields root/A/B/.
                    // The search starts at the open folder's id, and onActivityResult reloads on
                    // return for request 122 whatever the result.
                    String strCurrentFilePath = "";
                    for(String id:currentParentIds){
                        strCurrentFilePath = currentParentName.get(id)+ "/" + strCurrentFilePath;
                    }
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_SEARCH");

                    Intent intent = new Intent(mContext, FileSearchGoogleDriveActivity.class);
                    intent.putExtra("File_search_root", currentParentIds.get(0));
                    intent.putExtra("file_search_show_path", strCurrentFilePath);
                    startActivityForResult(intent, 122);
                }
            });

            imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the mode and rebuilds the adapter for the other view over the same
                    // data list.
                    isGridView = !isGridView;
                    if (isGridView) {
                        JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                    }
                    setDataAdapter();
                }
            });

            // 筛选、排序
            textViewFileFilter = (TextView) view.findViewById(R.id.textViewFileFilter);
            textViewFileFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupWindowFilterAndSort(view, AppConstants.getFileFilterData(mContext), strSelectFilter);
                }
            });

            textViewFileSort = (TextView) view.findViewById(R.id.textViewFileSort);
            textViewFileSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupWindowFilterAndSort(view, AppConstants.getFileSortData(mContext), strSelectSort);
                }
            });
            // The initial label matches the default strSortValue of fileName.
            strSelectSort = mContext.getString(R.string.sort_name);
            textViewFileSort.setText(strSelectSort);

            // 列表显示
            appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

            appDataShow_GridView = (GridView) view.findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner started here is stopped by hideDataLoadingProgress or
                    // formatGoogleDriveData once the reply, or the cached listing when offline,
                    // has been processed.
                    swipeRefreshLayoutList.setRefreshing(true);
                    getGoogleDriveModel(currentParentIds.get(0));
                }
            });
            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Pull-to-refresh is enabled only while the first row is the first visible
                    // one, so a downward drag in the middle of the list scrolls instead of
                    // refreshing.
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });

            swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutGrid);
            swipeRefreshLayoutGrid.setEnabled(false);
            swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutGrid.setRefreshing(true);
                    getGoogleDriveModel(currentParentIds.get(0));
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
     * position indexes m_ListFileModel_NetworkDisks, the same list last passed to the adapter. In
     * edit mode a tap toggles selection of a file and ignores folders. Otherwise a downloaded file
     * opens from its local path; a folder is pushed on the stack unless it is already on top,
     * which keeps a repeated tap from pushing it twice, then loaded; other files go to the dialog
     * for their state.
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (m_ListFileModel_NetworkDisks == null || m_ListFileModel_NetworkDisks.size() == 0) {
                    return;
                }
                if (boolEditMode) {
                    // 在编辑模式
                    if (!m_ListFileModel_NetworkDisks.get(position).isDir()) {
                        if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
                            removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                        } else {
                            addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                        }
                    }

                } else {
                    boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
                    boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
                    if(isDownload){
                        String strFilePathLocal = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                        FileUtils.openFileByApp(mContext, "netdisk", strFilePathLocal, false);
                    }else{
                        int state = m_ListFileModel_NetworkDisks.get(position).getFileState();
                        String strFileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
                        String strFileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
                        if (isDir) {
                            if(!currentParentIds.get(0).equalsIgnoreCase(strFileId)){
                                currentParentIds.add(0, strFileId);// 添加的顺序很重要
                                currentParentName.put(strFileId,strFileName);
                            }
                            getGoogleDriveModel(currentParentIds.get(0));

                        } else {
                            // State 0 downloads and opens; 1 and 2 open the cached local copy; 3
                            // and 4 ask before syncing, each with its own message.
                            switch (state) {
                                case 0:
                                    showDialogState1(true, m_ListFileModel_NetworkDisks.get(position));
                                    break;
                                case 1:
                                    showDialogState2(true, strFileId);
                                    break;
                                case 2:
                                    showDialogState2(true, strFileId);
                                    break;
                                case 3:
                                    showDialogState3(true, m_ListFileModel_NetworkDisks.get(position),
                                            mContext.getResources().getString(R.string.networkdisk_operation_sync2));
                                    break;
                                case 4:
                                    showDialogState3(true, m_ListFileModel_NetworkDisks.get(position),
                                            mContext.getResources().getString(R.string.networkdisk_operation_sync3));
                                    break;
                                default:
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
    /**
     * Always consumes the long press. Outside edit mode it shows the file menu when the network
     * check passes; folders get no menu.
     */
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            if (!boolEditMode) {
                // 显示长按菜单
                if (!getHoldingActivity().checkNetworkAvailable(true)) {
                    return true;
                }

                showDialogOperatioMenus(position);
            }
            return true;
        }
    };

    /**
     * Clears the selection first and then adds the list's non-folder items, so repeating
     * select-all does not add entries twice; then redraws rows and refreshes the header count and
     * select-all box.
     */
    private void addFileModelSelected(List<FileModel_NetworkDisk> list) {
        if (list != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
            Iterator<FileModel_NetworkDisk> iterator = list.iterator();
            while(iterator.hasNext()){
                FileModel_NetworkDisk fileModel_NetworkDisk = iterator.next();
                if(!fileModel_NetworkDisk.isDir()){
                    m_ListFileModel_NetworkDisksSelected.add(fileModel_NetworkDisk);
                }
            }
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
        //多选
        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
    }

    /**
     * No duplicate check here; the row-tap handler calls checkFileModelSelected first and adds
     * only when the file is absent.
     */
    private void addFileModelSelected(FileModel_NetworkDisk fileModel_NetworkDisk) {

        m_ListFileModel_NetworkDisksSelected.add(fileModel_NetworkDisk);
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * Matches by file id ignoring case and removes the first match found when scanning from the
     * end.
     */
    private void removeFileModelSelected(FileModel_NetworkDisk fileModel_NetworkDisk) {
        if (m_ListFileModel_NetworkDisksSelected != null && fileModel_NetworkDisk != null) {
            for (int i = m_ListFileModel_NetworkDisksSelected.size() - 1; i >= 0; i--) {
                if (fileModel_NetworkDisk.getFileId().equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(i).getFileId())) {
                    m_ListFileModel_NetworkDisksSelected.remove(i);
                    break;
                }
            }
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    private void clearFileModelSelected() {
        if (m_ListFileModel_NetworkDisksSelected != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * Ticks select-all when the selection covers every visible row except folders, counted as
     * visible size minus intFolderCount. Example: 5 rows with 2 folders need 3 selected. The
     * header then shows the count as (3), and the bottom bar is recomputed.
     */
    private void refreshFileModelSelected() {
        if (m_ListFileModel_NetworkDisks == null) {
            m_ListFileModel_NetworkDisks = new ArrayList<>();
        }

        if (m_ListFileModel_NetworkDisksSelected == null) {
            m_ListFileModel_NetworkDisksSelected = new ArrayList<>();
        }

        if (m_ListFileModel_NetworkDisks != null && m_ListFileModel_NetworkDisksSelected.size() > 0
                && (m_ListFileModel_NetworkDisks.size() - intFolderCount)  <= m_ListFileModel_NetworkDisksSelected.size()) {
            checkBoxSelectAll.setChecked(true);

        } else {
            checkBoxSelectAll.setChecked(false);
        }

        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
        showEditModeOperitionToolsBar();
    }

    /**
     * Compares by file id ignoring case, so a row object rebuilt by a reload still matches a
     * selection made before it.
     */
    private boolean checkFileModelSelected(FileModel_NetworkDisk fileModel_NetworkDisk) {
        if (m_ListFileModel_NetworkDisksSelected != null && fileModel_NetworkDisk != null) {
            for (FileModel_NetworkDisk model : m_ListFileModel_NetworkDisksSelected) {
                if (fileModel_NetworkDisk.getFileId().equalsIgnoreCase(model.getFileId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reloads the folder whose id is given; callers pass the top of currentParentIds. The
     * breadcrumb is redrawn first. Online, the loading dialog appears and the listing arrives
     * later as handler message 110; offline, the cached listing for that id is shown at once; when
     * not logged in, the login screen opens instead.
     */
    private void getGoogleDriveModel(String strFilePath){
        loadFilePathData();
        try{
            if(boolLoggedIn){
                if (getHoldingActivity().checkNetworkAvailable(true)) {
                    showDataLoadingProgress();
                    new NetdiskGoogleDriveUtils(mContext,handlerFragmentChild).getFileList(strFilePath);
                }else{
                    m_ListGoogleDriveFileInfos = NetdiskGoogleDriveUtils.getCacheGoogleDriveDataToLocal(strFilePath);
                    formatGoogleDriveData();
                }
            }else{
                loginGoogleDrive();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Turns the raw listing into rows. Non-folder entries whose name is not a supported type are
     * skipped. Folders get state -1 and are counted into intFolderCount; files take their state
     * from NetdiskGoogleDriveUtils, count as downloaded when it is above 0, and downloaded
     * DWG-type files get an icon path. A null modified time throws, and the catch leaves the
     * previous rows showing.
     */
    private void formatGoogleDriveData() {
        try {
            intFolderCount  = 0;
            swipeRefreshLayoutList.setRefreshing(false);
            swipeRefreshLayoutGrid.setRefreshing(false);
            if(m_ListGoogleDriveFileInfos == null){
                m_ListGoogleDriveFileInfos = new ArrayList<GoogleDriveFileModel>();
            }
            List<FileModel_NetworkDisk> list = new ArrayList<FileModel_NetworkDisk>();
            Iterator<GoogleDriveFileModel> iterator = m_ListGoogleDriveFileInfos.iterator();
            while(iterator.hasNext()){
                GoogleDriveFileModel googleDriveFileModel = iterator.next();
                String fileId = googleDriveFileModel.getId();
                String fileName = googleDriveFileModel.getName();
                if (!googleDriveFileModel.isDir() &&
                        !ApplicationStone.getInstance().isSupportFileType_All(fileName)) {
                    continue;
                }
                String parentIds = "";
                if(googleDriveFileModel.getParents()!= null ){
                    int size = googleDriveFileModel.getParents().size();
                    for (int i=0;i<size;i++){
                        parentIds = parentIds + "," + googleDriveFileModel.getParents().get(i).toString();
                    }
                    // Joins parent ids with commas and strips the leading one: parents [p1, p2]
                    // become ,p1,p2 and then p1,p2.
                    parentIds = parentIds.replaceFirst(",", "");
                }

                // While NetdiskGoogleDriveUtils.RootID is empty it takes the parent ids of the
                // first supported entry processed, so it is learned from the first listing that
                // contains one.
                if(TextUtils.isEmpty(NetdiskGoogleDriveUtils.RootID)){
                   NetdiskGoogleDriveUtils.RootID = parentIds;
                }

                long fileDate = googleDriveFileModel.getModifiedTime().getTime();
                String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
                long fileSize = googleDriveFileModel.getSize();
                String fileSizeShow = FileUtils.formatFileSize(fileSize);

                // 文件夹状态为 -1
                int fileState = googleDriveFileModel.isDir() ? -1 : 0;
                String fileType = FileUtils.getFileExtensionNoPoint(fileName);
                String fileIcon = "";
                String filePath = "";
                boolean isDir = googleDriveFileModel.isDir();
                boolean isDownload = false;

                if(!isDir){
                    // For files, state and local path come from the cache by id and size; a state
                    // above 0 marks the file as downloaded.
                    fileState = NetdiskGoogleDriveUtils.getGoogleDriveFileState(fileId, fileSize);
                    filePath = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(fileId);
                    isDownload = fileState > 0;

                    if(isDownload){
                        if(ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)){
                            fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
                        }
                    }

                }else {
                    intFolderCount ++;
                }

                FileModel_NetworkDisk fileModel_NetworkDisk = new FileModel_NetworkDisk();
                fileModel_NetworkDisk.setNetdiskType(mContext.getString(R.string.networkdisk_googledrive));
                // A missing checksum is stored as an empty string rather than null.
                fileModel_NetworkDisk.setFileMD5_Old(googleDriveFileModel.getMd5Checksum() == null ? "" : googleDriveFileModel.getMd5Checksum());

                fileModel_NetworkDisk.setParentId(parentIds);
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
                fileModel_NetworkDisk.setDir(isDir);
                fileModel_NetworkDisk.setDownload(isDownload);
                list.add(fileModel_NetworkDisk);
            }

            getHoldingActivity().loadNetdiskThumbnailPic(list);

            // Thumbnails have been requested for every built row; the same list object then
            // becomes the full listing and, under the all filter, the visible list, before the
            // current filter and sort are applied.
            m_ListFileModel_NetworkDisks = list;
            m_ListFileModel_NetworkDisks = checkDownloadLocalFile(m_ListFileModel_NetworkDisks);
            m_ListFileModel_NetworkDisksFilterAll = m_ListFileModel_NetworkDisks;
            filterFileModelsShow(strSelectFilter);// 筛选所有种类的集合
            sortFileModelsShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps every row in its order, repairing files whose recorded local path is missing. For such
     * a file, if a copy exists at getFileDownloadLocalPath it is backed up, its size, path and MD5
     * are written to the cached model (or into this row when nothing is cached), and the row gets
     * a fresh state, icon and downloaded flag.
     */
    private List<FileModel_NetworkDisk> checkDownloadLocalFile(List<FileModel_NetworkDisk> list){
        List<FileModel_NetworkDisk> filters_list = new ArrayList<FileModel_NetworkDisk>();
        int length = list.size();
        for (int i =0;i<length;i++){
            FileModel_NetworkDisk fileModel_NetworkDisk = list.get(i);
            // A folder, or a file whose recorded path exists on disk, passes through unchanged.
            if(fileModel_NetworkDisk.isDir() || FileUtils.isFileExist(fileModel_NetworkDisk.getFilePath())){
                filters_list.add(fileModel_NetworkDisk);
            }else{
                String filePath = NetdiskGoogleDriveUtils.getFileDownloadLocalPath(fileModel_NetworkDisk);
                if(FileUtils.isFileExist(filePath)){
                    FileUtils.backupDownloadFiles(filePath);

                    String fileId = fileModel_NetworkDisk.getFileId();
                    FileModel_NetworkDisk originFileModel_NetworkDisk = NetdiskGoogleDriveUtils.getCacheGoogleDriveNetworkModelOne(fileId);
                    if (originFileModel_NetworkDisk != null) {
                        originFileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(filePath, false));
                        originFileModel_NetworkDisk.setFilePath(filePath);
                        originFileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                        NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileId, originFileModel_NetworkDisk);
                    }else{
                        fileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(filePath, false));
                        fileModel_NetworkDisk.setFilePath(filePath);
                        fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
                        NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
                    }
                    // The state is computed after the cache write, so it reflects the copy just
                    // found.
                    int fileState  = NetdiskGoogleDriveUtils.getGoogleDriveFileState(fileId, fileModel_NetworkDisk.getFileSize());

                    String fileIcon = "";
                    if(ApplicationStone.getInstance().isSupportFileType_Dwg(fileModel_NetworkDisk.getFileType())){
                        fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
                    }

                    fileModel_NetworkDisk.setFileIcon(fileIcon);
                    fileModel_NetworkDisk.setFilePath(filePath);
                    fileModel_NetworkDisk.setFileState(fileState);
                    fileModel_NetworkDisk.setDownload(true);
                    filters_list.add(fileModel_NetworkDisk);
                }else{
                    filters_list.add(fileModel_NetworkDisk);
                }
            }
        }
        return filters_list;
    }

    /**
     * Builds a fresh adapter for the chosen view and swaps the layouts; the show-mode icon
     * displays the mode a tap would switch to.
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
     * Both adapters share HelperHolderView and differ only in row layout; each starts from the
     * current m_ListFileModel_NetworkDisks.
     */
    private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
        return isGridView ? new QuickAdapter<FileModel_NetworkDisk>(mContext,
                R.layout.public_item_grid_netdisk, m_ListFileModel_NetworkDisks) {
            @Override
            protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
                HelperHolderView(helper, item);
            }

        } : new QuickAdapter<FileModel_NetworkDisk>(mContext,
                R.layout.public_item_list_netdisk, m_ListFileModel_NetworkDisks) {
            @Override
            protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
                HelperHolderView(helper, item);
            }
        };
    }

    // 全选判断时减去的文件夹数量
    private int intFolderCount = 1;

    /**
     * Draws one row. The checkbox shows only in edit mode; folders keep it INVISIBLE there, taking
     * the same space without being selectable. The state icon's tag stores the row position for
     * ListItemClickListener. The icon starts from the type default; downloaded DWG-type files with
     * an icon path load it, and folders use the folder icon.
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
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

            if (item != null) {

                // Tick state is recomputed from the selection on each draw, so rows reused by the
                // adapter show the right tick.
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

                helper.setTag(R.id.imageViewFileState, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);

                int state = item.getFileState();
                boolean isDownload = item.isDownload();
                int defaultIcon =  FileUtils.getFileIcon(item.isDir(), item.getFileName());

                helper.setImageResource(R.id.imageViewFileIcon,defaultIcon);
                if(isDownload){
                    if(ApplicationStone.getInstance().isSupportFileType_Dwg(item.getFileType())){
                        if (!TextUtils.isEmpty(item.getFileIcon())) {
                            getHoldingActivity().defaultLoadImage2View(mContext, new File(item.getFileIcon()),
                                    (ImageView) helper.getView(R.id.imageViewFileIcon), defaultIcon, defaultIcon);
                        }
                    }
                }else{
                    // 文件夹
                    if(item.isDir()){
                        helper.setImageResource(R.id.imageViewFileIcon,R.drawable.folder_icon);
                    }
                }

                // State picks the badge: 0 the network image, 1 the download image, 2 to 4 the
                // sync image; anything else, such as a folder's -1, hides it.
                switch (state) {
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
                        helper.setVisible(R.id.imageViewFileState,false);
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles taps on a row's state badge through the position stored in its tag. Passing false
     * makes state 0 ask before downloading and state 1 only toast; here state 2 also goes to the
     * sync confirmation, whereas a row tap opens it. States above 1 send an extra event key.
     */
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imageViewFileState) {
                int stage = Integer.parseInt(v.getTag().toString());
                int state = m_ListFileModel_NetworkDisks.get(stage).getFileState();
                String fileId = m_ListFileModel_NetworkDisks.get(stage).getFileId();
                switch (state)
                {
                    case 0:
                        showDialogState1(false, m_ListFileModel_NetworkDisks.get(stage));
                        break;
                    case 1:
                        showDialogState2(false, fileId);
                        break;
                    case 2:
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(stage),
                                mContext.getResources().getString(R.string.networkdisk_operation_sync1));
                        break;
                    case 3:
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(stage),
                                mContext.getResources().getString(R.string.networkdisk_operation_sync2));
                        break;
                    case 4:
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(stage),
                                mContext.getResources().getString(R.string.networkdisk_operation_sync3));
                        break;
                    default:
                        break;
                }

                // 需同步的状态
                if (state > 1) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_RED");
                }
            }
        }
    };

    /**
     * Bottom-bar buttons act on the whole selection by passing null as the single file, and do
     * nothing when the network check fails.
     */
    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!getHoldingActivity().checkNetworkAvailable(true)) {
                return;
            }

            if (view.getId() == R.id.buttonOperationSync) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
                syncNetworkFiles(false, null);
            } else if (view.getId() == R.id.buttonOperationMove) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
                moveGoogleDriveFiles(null);
            } else if (view.getId() == R.id.buttonOperationDelete) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
                showDialogDeleteNetwork(null);
            }
        }
    };

    /**
     * Builds the horizontal breadcrumb. Position 0 shows its label as is, position 1 always shows
     * the drive label, and deeper positions pass through FileUtils.getFileName. A tap on position
     * 0 returns to the disk chooser; a tap at position p pops entries from the front until the
     * stack holds p, then reloads the new top.
     */
    private void initFilePathView(View view) {
        try {

            listFilePathShow = new ArrayList<>();
            mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerViewFilePath);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLayoutManager);

            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, String item) {
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.textViewValue, item);
                    }else if(helper.getPosition() == 1){
                        helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_googledrive));
                    } else {
                        helper.setText(R.id.textViewValue, FileUtils.getFileName(item));
                    }
                }
            };

            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    if(position ==0 ){
                        backToNetdiskMain();

                    }else{
                        // Example: stack [B, A, root] shows [chooser, root, A, B]; tapping A at
                        // position 2 removes 3 - 2 = 1 entry, leaving [A, root]; tapping B at
                        // position 3 removes none and reloads B.
                        int delec = currentParentIds.size() -  position;
                        while (delec > 0){
                            currentParentIds.remove(0);
                            delec --;
                        }
                        getGoogleDriveModel(currentParentIds.get(0));
                    }
                }
            });
            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    return true;
                }
            });
            mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
                @Override
                public boolean onItemTouch(View view, int position, MotionEvent event) {

                    // 當滑動的時候 時 FRAMGMENT不允許滑動切換
                    switch (event.getAction()) {
                        // ApplicationStone.onChildViewTouchScoll is raised on press and lowered on
                        // release; returning false leaves the event unconsumed.
                        case MotionEvent.ACTION_DOWN:
                            // 拦截点击事件
                            ApplicationStone.getInstance().onChildViewTouchScoll = true;
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        case MotionEvent.ACTION_UP:
                            ApplicationStone.getInstance().onChildViewTouchScoll = false;
                            LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        default:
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

    // 长按选项
    private int[] intOperationMenus = null;

    /**
     * Offers the fixed menu set for a file row; folders get nothing. intOperationMenus is assigned
     * before the dialog is built because the click callback maps the tapped position back to a
     * string resource id through it. The row index is captured when the menu opens and looked up
     * in the current list on click; every pick ends by dismissing the dialog.
     */
    private void showDialogOperatioMenus(final int strTypeIndex) {

        if (m_ListFileModel_NetworkDisks.get(strTypeIndex).isDir()) {
            return;
        }
        intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;// 操作项，一定要在显示之前赋值，供后面方法参考。

        mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
        mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
                switch ((intOperationMenus[position])) {
                    case R.string.cancel:
                        //取消
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                        mCustomDialogOperationMenus.dismiss();
                        break;
                    case R.string.detail:
                        //详细
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                        detailNetworkFiles(m_ListFileModel_NetworkDisks.get(strTypeIndex));
                        break;
                    case R.string.rename:
                        renameNetworkFiles(m_ListFileModel_NetworkDisks.get(strTypeIndex));
                        break;
                    case R.string.sync:
                        syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(strTypeIndex));
                        break;
                    case R.string.move:
                        moveGoogleDriveFiles(m_ListFileModel_NetworkDisks.get(strTypeIndex));
                        break;
                    case R.string.delete:
                        showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(strTypeIndex));
                        break;
                    default:
                        break;
                }
                mCustomDialogOperationMenus.dismiss();
            }
        });
        mCustomDialogOperationMenus.show();

    }

    /**
     * Finds the FragmentTab3 registered under its simple class name in the activity's fragment
     * manager and calls showNetdiskMain(true); nothing happens when that fragment is absent.
     */
    private void backToNetdiskMain()
    {
        try{

             FragmentTab3 fragment = (FragmentTab3) getActivity().getSupportFragmentManager().findFragmentByTag(FragmentTab3.class.getSimpleName());
             if(fragment != null ) {
                 fragment.showNetdiskMain(true);
             }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * An empty name toasts and returns before dismiss, so the dialog stays open for correction.
     * Names are checked against folders in the full listing ignoring case; a file with the same
     * name does not block.
     */
    private void showDialogFolderAdd() {

        try {

            CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);

            builder.setTitle(mContext.getResources().getString(R.string.folder_add))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //新文件夹
                            JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");

                            String strFolderName = builder.getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(strFolderName)) {
                                ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
                                return;
                            }

                            Iterator<FileModel_NetworkDisk> iterator = m_ListFileModel_NetworkDisksFilterAll.iterator();
                            while (iterator.hasNext()) {
                                FileModel_NetworkDisk model = iterator.next();
                                if (model.isDir() && model.getFileName().equalsIgnoreCase(strFolderName)) {
                                    ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
                                    return;
                                }
                            }

                            showDataLoadingProgress();
                            // Created under the folder on top of the stack; the loading dialog
                            // stays up until the handler receives the reply.
                            new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getCreteFolder(currentParentIds.get(0), strFolderName);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().showDialog(builder);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 文件下载
    private void downloadGoogleDriveFiles(boolean bOpen, FileModel_NetworkDisk fileModel_NetworkDisk) {
        // The model is written to the cache before the download starts, so the download case of
        // the handler can find it by id; the two branches differ only in the open flag passed on.
        try {
            showDataLoadingProgress();

            if(bOpen){
                NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(),fileModel_NetworkDisk);
                new NetdiskGoogleDriveUtils(mContext,handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, true);
            }else{
                NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(),fileModel_NetworkDisk);
                new NetdiskGoogleDriveUtils(mContext,handlerFragmentChild).getFileDownload(fileModel_NetworkDisk,false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 文件更新，上传本地文件
    private void updateGoogleDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            // Uploads the local file over the cloud file only when the network check passes and a
            // file exists at the recorded path; the loading dialog appears only in that case.
            if (!getHoldingActivity().checkNetworkAvailable(true)) {
                return;
            }

            File file = new File(fileModel_NetworkDisk.getFilePath());
            if(file.exists()){
                showDataLoadingProgress();
                new NetdiskGoogleDriveUtils(mContext,handlerFragmentChild).getFileUpdate(fileModel_NetworkDisk,file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 未下载情况
    private void showDialogState1(final boolean isOnItemClick, final FileModel_NetworkDisk fileModel_NetworkDisk) {
        // State 0: a row tap downloads at once and opens afterwards; a badge tap first asks in a
        // dialog and then downloads without opening. Both need the network check to pass.
        try {
            if (!getHoldingActivity().checkNetworkAvailable(true)) {
                return;
            }

            if (isOnItemClick) {
                checkDownloadFiles(isOnItemClick, fileModel_NetworkDisk);
            } else {
                new MikyouCommonDialog(mContext, mContext.getString(R.string.download),
                        mContext.getString(R.string.networkdisk_operation_gray),
                        mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false, true)
                        .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                            @Override
                            public void dialogPositiveListener(View v, DialogInterface dialog, int which) {
                                checkDownloadFiles(isOnItemClick, fileModel_NetworkDisk);
                            }

                            @Override
                            public void dialogNegativeListener(View v, DialogInterface dialog, int which) {

                            }
                        }).showDialog();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 同步到本地进行打开,已下载情况
    private void showDialogState2(boolean isOnItemClick, String fileId) {
        // A row tap opens the local copy found through the cache by id; a badge tap only shows a
        // toast.
        try {

            if (isOnItemClick) {
                String filePath = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(fileId);
                FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
            } else {
                ToastUtils.showToastPublicBottom(mContext.getResources().getString(R.string.networkdisk_operation_green));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 需同步的情况，确认后执行同步
    private void showDialogState3(final boolean bOnItemClick, final FileModel_NetworkDisk fileModel_NetworkDisk, String title) {

        // 无网络时点击直接打开本地文件
        if (bOnItemClick && !getHoldingActivity().checkNetworkAvailable(true)) {
            // Offline, a row tap falls back to opening the local copy and a badge tap does
            // nothing; online, both ask before syncing this one file.
            showDialogState2(true, fileModel_NetworkDisk.getFileId());
            return;
        }

        if (!bOnItemClick && !getHoldingActivity().checkNetworkAvailable(true)) {
            return;
        }

        new MikyouCommonDialog(mContext, mContext.getString(R.string.networkdisk_sync),
                title, mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false, true)
                .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(View v, DialogInterface dialog, int which) {
                        syncNetworkFiles(bOnItemClick, fileModel_NetworkDisk);
                    }

                    @Override
                    public void dialogNegativeListener(View v, DialogInterface dialog, int which) {

                    }
                }).showDialog();

    }

    /**
     * Queue consumed from the front by syncFileTask, one item per step.
     */
    private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;
    /**
     * Copies the selection, or takes the single file, into a new queue so later selection changes
     * do not alter the batch, clears the cancel flag and starts the first step.
     */
    private void syncNetworkFiles(boolean bOpen, FileModel_NetworkDisk fileModel_networkDisk)
    {
        //同步文件夹
        JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");

        syncListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
        if(fileModel_networkDisk == null){
            Iterator<FileModel_NetworkDisk> iterator = m_ListFileModel_NetworkDisksSelected.iterator();
            while(iterator.hasNext()){
                FileModel_NetworkDisk model = iterator.next();
                syncListFileModel_NetworkDisks.add(model);
            }
        }else{
            syncListFileModel_NetworkDisks.add(fileModel_networkDisk);
        }

        boolSyncTaskCancelStutas = false;
        syncFileTask(bOpen);
    }

    /**
     * Raised by the cancel buttons of both dialogs; syncFileTask and the handler cases check it
     * before taking the next item. Cleared when a batch starts or the queue runs empty.
     */
    private boolean boolSyncTaskCancelStutas = false;
    /**
     * Removes the head before acting on it, so the continuation from the handler sees the next
     * item. bOpen reaches only the first item, since every continuation passes false. State 1
     * needs no work and recurses at once. When the queue is empty the dialogs close, the flag
     * clears and the open folder reloads, which is how a finished batch refreshes the screen.
     */
    private void syncFileTask(boolean bOpen)
    {
        if(boolSyncTaskCancelStutas){
            return;
        }

        if(syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size()>0){
            FileModel_NetworkDisk networkDisk =  syncListFileModel_NetworkDisks.get(0);
            int state = networkDisk.getFileState();
            // The cached local path is read, and its thumbnail cleared, before the state is
            // examined, whatever the state turns out to be.
            String filePath = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(networkDisk.getFileId());
            getHoldingActivity().clearThumbnailPic(filePath);

            syncListFileModel_NetworkDisks.remove(0) ;
            switch (state)
            {
                case 0: //未下载状态
                    checkDownloadFiles(bOpen, networkDisk);
                    break;
                case 1: //已下载状态
                    syncFileTask(false);
                    break;
                case 2://重新上傳
                    updateGoogleDriveFiles(networkDisk);
                    break;
                case 3://重新下載
                    downloadGoogleDriveFiles(bOpen, networkDisk);
                    break;
                case 4: // 衝突類型
                    // Conflict: the local copy is renamed within its own folder to its base name
                    // plus the conflict label, made unique against the conflict folder by
                    // chooseUniqueFilename, then moved there; the cloud version is downloaded
                    // afterwards.
                    String fileExtension =  FileUtils.getFileExtensionPoint(filePath);
                    String fileBaseName = FileUtils.getFileNameNoExtension(filePath) + "_" + mContext.getString(R.string.networkdisk_conflict);
                    fileBaseName = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileBaseName, fileExtension);

                    FileUtils.renameFile(filePath,fileBaseName);
                    FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath) +fileBaseName, FOLDERCONFLICT_PATH);
                    downloadGoogleDriveFiles(bOpen,networkDisk);
                    break;
                default:
                    break;
            }
        }else{
            hideDataLoadingProgress();
            hideProgressTask();
            boolSyncTaskCancelStutas = false;
            getGoogleDriveModel(currentParentIds.get(0));
        }
    }

    // 下载前先核对本地文件是否存在
    private void checkDownloadFiles(boolean bOpen, FileModel_NetworkDisk fileModel_NetworkDisk) {
        // Looks for a copy already on the device through FileUtils.checkDownloadFilesExists. If
        // found, it is copied under the user's download folder and renamed to the cloud name, the
        // cache records path and MD5, and a 130 message with arg1 100 (open) or -100 is posted so
        // the normal download-complete path runs without a network call. Otherwise the real
        // download starts; a Resources.NotFoundException posts 403 without a payload.
        try{
            String strLocalModelPath = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);
            //本地可以找到地圖
            if(FileUtils.isFileExist(strLocalModelPath)){

                String filename = fileModel_NetworkDisk.getFileName();
                String fileId = fileModel_NetworkDisk.getFileId();
                fileModel_NetworkDisk.getRefid();
                // Example: download root D and file id abc give D/abc/; the copy keeps its local
                // file name until renameFile gives it the cloud name.
                String DownloadPath = ApplicationStone.getInstance().getAppGoogleDrivePathDownload(NetdiskGoogleDriveUtils.getNetdiskGoogleDriveUserID())+File.separator +fileId +File.separator;
                FileUtils.createDir(DownloadPath);

                FileUtils.copyFileTo(strLocalModelPath, DownloadPath);

                String DownloadPathNew = FileUtils.renameFile(DownloadPath+FileUtils.getFileName(strLocalModelPath), filename);
                fileModel_NetworkDisk.setFilePath(DownloadPathNew);
                fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(DownloadPathNew));

                // The cache entry gets the new path and MD5 before the message is sent, because
                // case 130 reads the cached model by id.
                NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(),fileModel_NetworkDisk);
                Message message = handlerFragmentChild.obtainMessage();
                message.what = 130;
                message.obj = fileModel_NetworkDisk;
                if(bOpen){
                    message.arg1 = 100;
                }else{
                    message.arg1 = -100;
                }
                handlerFragmentChild.sendMessage(message);
            }
            else{
                downloadGoogleDriveFiles(bOpen,fileModel_NetworkDisk);
            }

        }catch (Resources.NotFoundException e){
            e.printStackTrace();
            Message message = new Message();
            message.what = 403;
            handlerFragmentChild.sendMessage(message);
        }
    }

    /**
     * Builds the same root-first path string as the search button, then opens the detail screen
     * with the model; request 109 reloads the folder on RESULT_OK.
     */
    private void detailNetworkFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        String mCurrentFilePath = "";
        for(String id:currentParentIds)
        {
            mCurrentFilePath = currentParentName.get(id) + "/" +mCurrentFilePath;
        }
        //转到详细信息界面
        Intent intent = new Intent(mContext, FileDetailGoogleDriveActivity.class);
        intent.putExtra("extra_file_from_key", "netdisk");
        intent.putExtra("extra_file_detail_path", mCurrentFilePath);
        intent.putExtra("extra_file_netdisk_model", fileModel_NetworkDisk);
        startActivityForResult(intent, 109);
    }

    /**
     * The new name is the typed base plus a dot and the current file type, so the extension cannot
     * change here: plan for a dwg file becomes plan.dwg. The field is prefilled with the current
     * name minus its extension, cursor at the end. An empty entry toasts and keeps the dialog
     * open, and no loading dialog is shown for the rename.
     */
    private void renameNetworkFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {
            CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit customDialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
                            String strNewName = builder.getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(strNewName)) {
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                                return;
                            }
                            strNewName = strNewName + "."+fileModel_NetworkDisk.getFileType();
                            new NetdiskGoogleDriveUtils(mContext,handlerFragmentChild).getFileRename(fileModel_NetworkDisk.getFileId(), strNewName);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();

            builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel_NetworkDisk.getFileName()));
            ViewUtils.setEditTextCursorToLast(builder.getEditText());
            customDialogEdit.showDialog(builder);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the selection or the single file and hands it to FileUploadGoogleDriveActivity with
     * the move label as operation type; request 121 reloads and clears the selection on RESULT_OK.
     */
    private void moveGoogleDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {

            List<FileModel_NetworkDisk> list = new ArrayList<FileModel_NetworkDisk>();
            if(fileModel_NetworkDisk == null){
                Iterator<FileModel_NetworkDisk> iterator = m_ListFileModel_NetworkDisksSelected.iterator();
                while(iterator.hasNext())
                {
                    FileModel_NetworkDisk networkDisk = iterator.next();
                    list.add(networkDisk);
                }
            }else {
                list.add(fileModel_NetworkDisk);
            }

            Intent intent = new Intent(mContext, FileUploadGoogleDriveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
            bundle.putSerializable("listOperationDatas",(Serializable)list);
            intent.putExtras(bundle);
            startActivityForResult(intent, 121);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After confirmation, shows the loading dialog and resets deleteIndex to 0 before the first
     * step.
     */
    private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {

        new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete),
                "", mContext.getResources().getString(R.string.ok), mContext.getResources().getString(R.string.cancel), false)
                .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(View v, DialogInterface dialog, int which) {
                        JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");

                        showDataLoadingProgress();
                        deleteIndex = 0 ;
                        deleteNetworkFilesTask(fileModel_NetworkDisk);
                    }

                    @Override
                    public void dialogNegativeListener(View v, DialogInterface dialog, int which) {

                    }
                }).showDialog();

    }

    /**
     * Index into the id list of deleteNetworkFilesTask; handler cases 160 and 406 advance it after
     * each reply.
     */
    private int deleteIndex = -1;
    /**
     * Rebuilds the id list on every step, from the given file or, for null, the current selection,
     * and deletes the id at deleteIndex; the reply advances the index and calls back here.
     * Example: three selected ids are deleted at indexes 0, 1 and 2 over three replies, and index
     * 3 finishes. The selection must stay unchanged mid-chain, since each step rereads it.
     */
    private void deleteNetworkFilesTask(FileModel_NetworkDisk fileModel_NetworkDisk)
    {
        try{
            List<String> listDeleted = new ArrayList<String>();
            if(fileModel_NetworkDisk == null){
                Iterator<FileModel_NetworkDisk> iterator = m_ListFileModel_NetworkDisksSelected.iterator();
                while(iterator.hasNext())
                {
                    FileModel_NetworkDisk networkDisk = iterator.next();
                    listDeleted.add(networkDisk.getFileId());
                }
            }else {
                listDeleted.add(fileModel_NetworkDisk.getFileId());
            }

            // An empty list or a negative index also lands in the finish branch.
            if(listDeleted != null && listDeleted.size()>0 && listDeleted.size() > deleteIndex && deleteIndex >=0){
                new NetdiskGoogleDriveUtils(mContext,handlerFragmentChild).getFileDelete(listDeleted.get(deleteIndex));
            }else{
                // Finish: close the dialog, toast, reload the open folder and clear the selection.
                hideDataLoadingProgress();
                ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
                getGoogleDriveModel(currentParentIds.get(0));
                clearFileModelSelected();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Request 122 from search reloads whatever the result; 109 from detail and 121 from move
     * reload only on RESULT_OK, and 121 also clears the selection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 122){
            // 搜索界面执行完操作，回到列表界面
          getGoogleDriveModel(currentParentIds.get(0));
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 109:
                    getGoogleDriveModel(currentParentIds.get(0));
                    break;
                case 121:
                    getGoogleDriveModel(currentParentIds.get(0));
                    clearFileModelSelected();
                    break;
            }
        }
    }

    /**
     * Event 5592405 rereads the login flag and reloads the open folder when logged in; 1118481
     * carries a Boolean and, when true, rebuilds rows from the in-memory listing without any
     * request; 2236962 hands the grid view to onScreenChangen again.
     */
    @Override
    protected void onReceiveEvent(EventBusData eventData) {
        switch (eventData.getCode()) {
            case 5592405:
                // 登录google drive后更新列表
                boolLoggedIn = NetdiskGoogleDriveUtils.getNetdiskGoogleDriveLogin();
                if (NetdiskGoogleDriveUtils.getNetdiskGoogleDriveLogin()) {
                    getGoogleDriveModel(currentParentIds.get(0));
                }
                break;
            case 1118481:
                boolean bRefresh = (Boolean) eventData.getData();
                if (bRefresh) {
                   //刷新页面
                    formatGoogleDriveData();
                }
                break;
            case 2236962:
                getHoldingActivity().onScreenChangen(appDataShow_GridView);
                break;
            default:
                break;
        }
    }
}
