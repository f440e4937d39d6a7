/*
 * Searches the signed-in Google Drive account for supported files whose names contain a typed
 * keyword, and lets the user open, download, sync, rename, move or delete them from a list or
 * grid. getGoogleDriveModel either asks NetdiskGoogleDriveUtils for a remote listing or reads the
 * local cache. Remote results arrive as messages on handlerFragmentChild, and
 * formatGoogleDriveData turns the raw listing into FileModel_NetworkDisk rows, then filters and
 * sorts them into the adapter. Sync is a queue in syncListFileModel_NetworkDisks: syncFileTask
 * starts one item, and each completion or failure message calls it again until the queue empties
 * or boolSyncTaskCancelStutas is set. currentParentIds holds the folder being listed at index 0
 * and must be filled, by loadGoogleDriveInfo, before any listing call.
 */
package com.stone.app.ui.activity;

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
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.GoogleDriveFileModel;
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
import com.stone.util.NetdiskGoogleDriveUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses inherited helpers for the header, the network check, the screen-size hook, EventBus
 * registration and image loading; those helpers are called unqualified throughout this class.
 */
public class FileSearchGoogleDriveActivity extends BaseActivity {

    /**
     * data Object
     */
    public static final String FILE_SEARCH_ROOT = "File_search_root";
    /**
     * Intent extra keys read in onCreate. FILE_SEARCH_ROOT gives the Drive folder id that becomes
     * the first entry of currentParentIds. This key gives the display path that is only forwarded
     * to the detail screen.
     */
    public static final String FILE_SEARCH_SHOW_PATH = "file_search_show_path";

    /**
     * UI Object
     **/
    private ListView appDataShow_ListView;
    private GridView appDataShow_GridView;
    /**
     * Set to this activity in onCreate. Every dialog, adapter and NetdiskGoogleDriveUtils instance
     * below is built with it, so nothing may use it before onCreate runs.
     */
    private Context mContext;
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    /**
     * Replaced by setDataAdapter each time the display mode changes. Code that refreshes rows must
     * therefore go through this field rather than keep its own adapter reference.
     */
    private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
    private CustomDialogProgressLoading mCustomDialogLoading;
    private CustomDialogProgressTask mCustomDialogProgressTask;
    private SwipeRefreshLayout swipeRefreshLayoutList;
    private SwipeRefreshLayout swipeRefreshLayoutGrid;
    /**
     * Selects which of the two views and refresh layouts is active. hideDataLoadingProgress reads
     * it to decide which refresh spinner to stop.
     */
    private boolean isGridView = false;
    /**
     * Mirrors the stored login flag. It is read in loadGoogleDriveInfo and again after the login
     * screen returns. While it is false, getGoogleDriveModel opens the login screen instead of
     * listing.
     */
    private boolean boolLoggedIn;
    private String strNetworkDiskName;
    /**
     * Pending sync work. syncFileTask consumes it from index 0 and rebuilds nothing, so
     * syncNetworkFiles must assign a fresh list before each batch.
     */
    private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;             //需要同步文件列表
    /**
     * Raw entries of the last listing, received from the handler or read from the cache.
     * formatGoogleDriveData converts these into display rows.
     */
    private List<GoogleDriveFileModel> m_ListGoogleDriveFileInfos = new ArrayList<>();//Google Drive文件列表
    /**
     * Rows currently shown, after filtering and sorting. Every click listener indexes this list by
     * adapter position, so it must stay in step with what the adapter holds.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;//显示文件列表
    /**
     * Batch selection. Membership is decided by file id, compared ignoring case, and not by object
     * identity.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<>(); //批量操作文件列表
    /**
     * Unfiltered rows from the last formatGoogleDriveData call. filterFileModelsShow always
     * rebuilds the shown list from here, so switching filters never loses rows.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<>();
    /**
     * Batch-selection mode, flipped by handler message 1. showEditMode must run after every change
     * so the listeners, toolbars and row checkboxes match the flag.
     */
    private boolean boolEditMode = false;
    private View viewOperationToolBarTop;                                        //批量选择栏
    private View viewOperationToolBarBottom;                                     //批量编辑工具栏
    private CheckBox checkBoxSelectAll;
    private TextView textViewSelectCount;
    private EditText editTextSearchValue;
    /**
     * Folder stack with the folder being listed at index 0. Opening a folder inserts its id at the
     * front, and every reload reads index 0, so the list must never be empty when a listing
     * starts.
     */
    private List<String> currentParentIds = new ArrayList<>();                  //文件夹操作，记录parentid
    /**
     * Per-account local folders, resolved in loadGoogleDriveInfo from the account id.
     * FOLDERCONFLICT_PATH receives renamed local copies when syncFileTask meets a conflict.
     */
    private String FOLDERDOWNLOAD_PATH = "";
    private String FOLDERCONFLICT_PATH = "";
    private String strSearchFileRoot = "";            //搜索根目录
    private String strSearchFilePathShow = "";        //搜索路径显示
    private org.xutils.common.Callback.Cancelable mHttpCancelable;
    private ImageView imageViewFolderAdd;
    private ImageView imageViewFileSearch;
    private ImageView imageViewFileShowMode;
    private TextView textViewFileFilter;
    private TextView textViewFileSort;
    private PopupWindowsFileFilter mPopupWindowsFileFilter;
    /**
     * Central dispatcher for results that NetdiskGoogleDriveUtils posts, and for the message
     * checkDownloadFiles posts itself. The no-argument Handler binds to the looper of the thread
     * that creates the activity, the main thread, so handleMessage may touch views. Codes in the
     * hundreds report success, codes in the four hundreds report failure, and 777 only closes the
     * loading dialog.
     */
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Batch mode is toggled by message rather than by a direct call, so any holder
                    // of this handler can switch it.
                    boolEditMode = !boolEditMode;
                    showEditMode();
                    break;
                case 110:           //Google Drive刷新数据
                    hideDataLoadingProgress();
                    try {
                        // The list is reset first, so a message with a null obj yields an empty
                        // listing rather than leaving the previous folder's entries in place.
                        m_ListGoogleDriveFileInfos = new ArrayList<>();
                        if (msg.obj != null) {
                            List<GoogleDriveFileModel> googleDriveFileModels = (List<GoogleDriveFileModel>) msg.obj;
                            m_ListGoogleDriveFileInfos = googleDriveFileModels;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //缓存下载文件列表
                    NetdiskGoogleDriveUtils.setCacheGoogleDriveDataToLocal(currentParentIds.get(0), m_ListGoogleDriveFileInfos);
                    formatGoogleDriveData();
                    break;
                case 120:          //Google Drive文件上传
                    hideDataLoadingProgress();
                    try {
                        if (msg.obj != null) {
                            // On upload success, the cached record for the file id takes the
                            // uploaded file's size, local path and MD5. That record is the
                            // baseline for later state checks.
                            GoogleDriveFileModel googleDriveFileInfo = (GoogleDriveFileModel) msg.obj;
                            if (googleDriveFileInfo != null) {
                                ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
                                String strFilePathLocal = googleDriveFileInfo.getFilePathLocal();
                                String strFileId = googleDriveFileInfo.getId();
                                FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskGoogleDriveUtils.getCacheGoogleDriveNetworkModelOne(strFileId);
                                if (fileModel_NetworkDisk != null) {
                                    fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(strFilePathLocal, false));
                                    fileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(strFilePathLocal, false));
                                    fileModel_NetworkDisk.setFilePath(strFilePathLocal);
                                    fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePathLocal));
                                    NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(strFileId, fileModel_NetworkDisk);
                                }
                                //更新图片缓存
                                clearThumbnailPic(strFilePathLocal);
                                //循环上传下载文件列表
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
                case 130: //Google Drive文件下载
                    // Download success. arg1 equal to 100 asks for the file to be opened
                    // afterwards; checkDownloadFiles sets 100 when its caller wants the file
                    // opened and -100 otherwise.
                    hideDataLoadingProgress();
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            FileModel_NetworkDisk fileModel_NetworkDisk = (FileModel_NetworkDisk) msg.obj;
                            if (fileModel_NetworkDisk != null) {
                                String strFilePathLocal = fileModel_NetworkDisk.getFilePath();
                                //文件备份
                                FileUtils.backupDownloadFiles(strFilePathLocal);

                                String strFileId = fileModel_NetworkDisk.getFileId();
                                FileModel_NetworkDisk fileModel_NetworkDiskOld = NetdiskGoogleDriveUtils.getCacheGoogleDriveNetworkModelOne(strFileId);
                                if (fileModel_NetworkDiskOld != null) {
                                    fileModel_NetworkDiskOld.setFilePath(strFilePathLocal);
                                    fileModel_NetworkDiskOld.setFileMD5_Old(FileUtils.getFileMD5(strFilePathLocal));
                                    NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(strFileId, fileModel_NetworkDiskOld);
                                }
                                //更新图片缓存
                                clearThumbnailPic(strFilePathLocal);

                                // During a batch, the next item starts first and the file may then
                                // open. Outside a batch, the rows are rebuilt from the raw listing
                                // already held, without a network call, and then the file either
                                // opens or a success toast appears.
                                if (!boolSyncTaskCancelStutas) {
                                    syncFileTask(false);
                                    /**打开文件**/
                                    if (msg.arg1 == 100) {
                                        FileUtils.openFileByApp(mContext, "netdisk", strFilePathLocal, false);
                                    }
                                } else {
                                    formatGoogleDriveData();
                                    if (msg.arg1 == 100) {
                                        /**打开文件**/
                                        FileUtils.openFileByApp(mContext, "netdisk", strFilePathLocal, false);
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
                // Update success. This works like upload success, but the toast shows before the
                // message is checked, and the queue advances even when obj is null.
                case 140: //Google Drive文件更新
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        if (msg.obj != null) {
                            FileModel_NetworkDisk fileModel_NetworkDisk = (FileModel_NetworkDisk) msg.obj;
                            if (fileModel_NetworkDisk != null) {
                                String strFilePathLocal = fileModel_NetworkDisk.getFilePath();
                                String strFileId = fileModel_NetworkDisk.getFileId();
                                FileModel_NetworkDisk fileModel_NetworkDiskOld = NetdiskGoogleDriveUtils.getCacheGoogleDriveNetworkModelOne(strFileId);
                                if (fileModel_NetworkDiskOld != null) {
                                    fileModel_NetworkDiskOld.setFileSize(FileUtils.getFileSize(strFilePathLocal, false));
                                    fileModel_NetworkDiskOld.setFileSize_local(FileUtils.getFileSize(strFilePathLocal, false));
                                    fileModel_NetworkDiskOld.setFilePath(strFilePathLocal);
                                    fileModel_NetworkDiskOld.setFileMD5_Old(FileUtils.getFileMD5(strFilePathLocal));
                                    NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(strFileId, fileModel_NetworkDiskOld);
                                }
                                //更新图片缓存
                                clearThumbnailPic(strFilePathLocal);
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
                // After a delete, the current folder is listed again and the batch selection is
                // emptied, so no row that was removed stays selected.
                case 160:          //Google Drive删除文件夹or文件
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        getGoogleDriveModel(currentParentIds.get(0));
                        clearFileModelSelected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Other successful operations only report success and list the current folder
                // again.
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
                // Listing failure. When obj is set, it is logged and an error toast shows; the
                // displayed rows stay unchanged.
                case 401:           //Google Drive获取文件列表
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
                // Upload failure still advances a running sync queue, so one failed file does not
                // stop the rest of the batch. This only happens when the message carries an obj.
                case 402:          //Google Drive文件上传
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
                // Download failure also closes the progress dialog. It advances the queue only
                // when an obj accompanies the message.
                case 403:          //Google Drive文件下载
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
                // Update failure advances a running queue whatever obj holds, unlike the upload
                // and download failures.
                case 404:          //Google Drive文件更新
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
                // Only ends the loading state; no list or cache changes.
                case 777:
                    hideDataLoadingProgress();
                    break;
            }
        }
    };

    /**
     * 排序 筛选
     */
    private String strSelectFilter = "";
    /**
     * Sort state. strSortValue is one of "fileName", "fileDate", "fileSize" or "fileType" and is
     * passed to FileUtils.sortFileModel_NetworkDiskList. boolSortAsc flips on every sort pick, so
     * picking the same key twice reverses the order.
     */
    private String strSelectSort = "";
    private String strSortValue = "fileName";
    private boolean boolSortAsc = true;

    /**
     * 列表项点击：批量模式下选择，否则打开或下载文件
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // In batch mode a tap toggles membership by file id. The bottom toolbar is then
            // re-evaluated, because the selection may have become empty or may now contain a
            // folder.
            if (boolEditMode) {
                if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
                    removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                } else {
                    addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                }
                showEditModeOperitionToolsBar();
            } else {
                //判断文件是否已下载
                boolean isFileDown = m_ListFileModel_NetworkDisks.get(position).isDownload();
                boolean isFolder = m_ListFileModel_NetworkDisks.get(position).isDir();
                // A row already marked downloaded opens from its cached local path, which needs no
                // network. Other rows are either entered as folders or downloaded and then opened.
                if (isFileDown) {
                    String strFilePathLocal = m_ListFileModel_NetworkDisks.get(position).getFilePath();
                    FileUtils.openFileByApp(mContext, "netdisk", strFilePathLocal, false);
                } else {
                    String strFileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
                    if (isFolder) {             //文件夹类型，直接显示
                        // Entering a folder pushes its id to the front of the stack, and that id
                        // is what every later reload lists.
                        currentParentIds.add(0, strFileId);
                        getGoogleDriveModel(currentParentIds.get(0));
                    } else {                    //文件类型、则自动下载、并打开文档
                        if (checkNetworkAvailable(true)) {
                            downloadGoogleDriveFiles(true, m_ListFileModel_NetworkDisks.get(position));
                        }
                    }
                }
            }
        }
    };

    /**
     * 显示操作菜单项目
     */
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!boolEditMode) {
                showDialogOperatioMenus(position);
            }
            return true;
        }
    };

    /**
     * 文件夹计数
     */
    private int intFolderCount = 1;

    /**
     * 文件列表项目 同步状态图标点击
     * <p>
     * 0 云端文件，提示下载
     * 1 已下载
     * 2 需上传更新
     * 3 需下载更新
     * 4 文件冲突
     */
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imageViewFileState) {
                // The tag holds the adapter position as an Integer; going through toString and
                // parseInt recovers it as an int.
                int position = Integer.parseInt(v.getTag().toString());
                int intFileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
                String strFileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
                switch (intFileState) {
                    case 0:
                        //弹窗提醒是否下载
                        showDialogState1(false, m_ListFileModel_NetworkDisks.get(position));
                        break;
                    case 1:
                        //已下载，提示
                        showDialogState2(false, strFileId);
                        break;
                    case 2:
                        //上传同步
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(position),
                                mContext.getResources().getString(R.string.networkdisk_operation_sync1));
                        break;
                    case 3:
                        //下载同步
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(position),
                                mContext.getResources().getString(R.string.networkdisk_operation_sync2));
                        break;
                    case 4:
                        //冲突同步
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(position),
                                mContext.getResources().getString(R.string.networkdisk_operation_sync3));
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 批量 同步、移动、删除操作
     */
    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.buttonOperationSync) {        //同步
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
                syncNetworkFiles(false, null);
            } else if (v.getId() == R.id.buttonOperationMove) {     //移动
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
                moveGoogleDriveFiles(null);
            } else if (v.getId() == R.id.buttonOperationDelete) {   //删除
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
                showDialogDeleteNetwork(null);
            }
        }
    };

    /**
     * 文件列表项操作弹窗
     */
    private int[] intOperationMenus = null;

    /**
     * Folders get no menu at all. For files, the position captured here picks the row the chosen
     * action applies to. Every choice closes the dialog after it runs.
     */
    private void showDialogOperatioMenus(final int position) {
        if (m_ListFileModel_NetworkDisks.get(position).isDir()) {
            return;
        }
        intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
        mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
        mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> parent, View view, int position1, long id) {
                switch (intOperationMenus[position1]) {
                    case R.string.detail:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                        detailNetworkFiles(m_ListFileModel_NetworkDisks.get(position));
                        break;
                    case R.string.sync:
                        syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(position));
                        break;
                    case R.string.rename:
                        renameNetworkFiles(m_ListFileModel_NetworkDisks.get(position));
                        break;
                    case R.string.move:
                        moveGoogleDriveFiles(m_ListFileModel_NetworkDisks.get(position));
                        break;
                    case R.string.delete:
                        showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(position));
                        break;
                    case R.string.cancel:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                        mCustomDialogOperationMenus.dismiss();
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
     * 挂载Google Drive账号
     */
    private void loadGoogleDriveInfo() {
        //获取账号ID
        strNetworkDiskName = NetdiskGoogleDriveUtils.getNetdiskGoogleDriveUserID();
        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppGoogleDrivePathDownload(strNetworkDiskName);
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppGoogleDrivePathConflict(strNetworkDiskName);
        currentParentIds.clear();
        currentParentIds.add(0, strSearchFileRoot);
        boolLoggedIn = NetdiskGoogleDriveUtils.getNetdiskGoogleDriveLogin();
        if (!boolLoggedIn) {
            loginGoogleDrive();
        }
    }

    /**
     * 切换或登录Google Drive
     */
    private void loginGoogleDrive() {
        // Does nothing without a network. Request code 150 is matched in onActivityResult, which
        // re-reads the login flag whatever the result code.
        hideDataLoadingProgress();
        if (!checkNetworkAvailable(true)) {
            return;
        }
        Intent loginIntent = new Intent(mContext, LoginGoogleDriveActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        loginIntent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
        startActivityForResult(loginIntent, 150);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.onScreenChangen(appDataShow_GridView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_search_netdisk);
        this.mContext = this;
        //获取传递过来的参数
        if (getIntent().hasExtra(FILE_SEARCH_ROOT)) {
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
        loadGoogleDriveInfo();
        this.onScreenChangen(appDataShow_GridView);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void onReceiveEvent(EventBusData data) {
        switch (data.getCode()) {
            // A true payload rebuilds the rows from the raw listing already held, with no network
            // call. A false payload is ignored.
            case 1118481:       //刷新列表数据
                boolean isSuccess = (Boolean) data.getData();
                if (isSuccess) {
                    formatGoogleDriveData();
                }
                break;
        }
    }

    /**
     * The dialog is created once and reused. It is not cancelable, so its own cancel button is the
     * only way out, and that button also closes the progress task dialog.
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
     * The null check lets this run before the dialog was ever shown. It also stops the refresh
     * spinner of whichever view is active, so every result path can call it without knowing what
     * started the load.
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

    /**
     * The dialog is created once. Each call resets the title, message and progress to zero before
     * showing it. Its cancel button sets the batch cancel flag only when an HTTP handle is held,
     * so syncFileTask stops at its next call.
     */
    private void showProgressTask(String title, String message) {
        try {
            if (mCustomDialogProgressTask == null) {
                mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
                //滚动条样式    ProgressDialog.STYLE_HORIZONTAL
                mCustomDialogProgressTask.setProgressStyle(1);
                mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
                    @Override
                    public void onClick(View v, String content) {
                        //CustomDialogProgressTask cancel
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
            mCustomDialogProgressTask.setTitle(title);
            mCustomDialogProgressTask.setMessage(message);
            mCustomDialogProgressTask.setProgress(0L, 0L);
            if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
                mCustomDialogProgressTask.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The arguments are total then current, the same order that setProgress on the dialog takes.
     */
    private void showProgressTaskValue(long total, long current) {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.setProgress(total, current);
        }
    }

    private void hideProgressTask() {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.dismiss();
        }
    }

    /**
     * 切换批量模式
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
     * 批量模式，控制Google Drive操作工具栏显示隐藏
     */
    private void showEditModeOperitionToolsBar() {
        try {
            if (boolEditMode && m_ListFileModel_NetworkDisksSelected != null && m_ListFileModel_NetworkDisksSelected.size() > 0) {
                viewOperationToolBarBottom.setVisibility(View.VISIBLE);
                boolean boolFolderState = false;        //文件 FALSE
                for (FileModel_NetworkDisk disk : m_ListFileModel_NetworkDisksSelected) {
                    boolean boolTemp = disk.isDir();
                    if (boolTemp) {
                        boolFolderState = true;
                        break;
                    }
                }
                //有文件夹
                if (boolFolderState) {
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
     * 文件筛选，文件排序
     */
    private void showPopupWindowFilterAndSort(View anchor, List<String> listFilterDatas, String strSelectFilterType) {
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, anchor, listFilterDatas, strSelectFilterType);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View v, String strItemName) {
                if (v.getId() == R.id.textViewFileFilter) {
                    strSelectFilter = strItemName;
                    textViewFileFilter.setText(strItemName);
                    filterFileModelsShow(strItemName);

                    //友盟统计
                    if (strItemName.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    } else if (strItemName.equalsIgnoreCase("DWG")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                    } else if (strItemName.equalsIgnoreCase("OCF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                    } else if (strItemName.equalsIgnoreCase("DXF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                    } else if (strItemName.equalsIgnoreCase("DWS")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                    }
                } else if (v.getId() == R.id.textViewFileSort) {
                    strSelectSort = strItemName;
                    textViewFileSort.setText(strItemName);
                    if (strItemName.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        // Direction flips before sorting. Starting from the default true, the
                        // first pick of any sort item sorts descending and shows the descending
                        // arrow; the next pick sorts ascending again.
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileDate";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
                    } else if (strItemName.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileName";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
                    } else if (strItemName.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileSize";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
                    } else if (strItemName.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileType";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
                    }
                    //显示箭头方向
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
     * 文件显示筛选
     */
    private void filterFileModelsShow(String strFileTypeFilter) {
        try {
            if (TextUtils.isEmpty(strFileTypeFilter) || strFileTypeFilter.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
            } else {
                List<FileModel_NetworkDisk> listFilter = new ArrayList<>();
                for (FileModel_NetworkDisk fileModel_networkDisk : m_ListFileModel_NetworkDisksFilterAll) {
                    if (!fileModel_networkDisk.isDir() && fileModel_networkDisk.getFileType().equalsIgnoreCase(strFileTypeFilter)) {
                        listFilter.add(fileModel_networkDisk);
                    }
                }
                m_ListFileModel_NetworkDisks = listFilter;
            }
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<>();
            }
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件显示排序
     */
    private void sortFileModelsShow() {
        try {
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<>();
            }
            FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private void initView() {
        try {
            showBaseHeader();
            this.getHeaderTextViewTitle().setText(mContext.getString(R.string.search_in_netdisk));
            /**BaseHeader Left Button**/
            this.hideHeaderButtonLeft(false);
            this.getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBackForResult();
                }
            });
            this.hideHeaderButtonRight(true);

            /**UI Object**/
            editTextSearchValue = (EditText) findViewById(R.id.editTextSearchValue);
            editTextSearchValue.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Input passes through FileUtils.getFileNameFilterSearch. If that changes the
                    // text, the field is rewritten and the cursor is moved to the end; the rewrite
                    // fires this watcher again, which then finds the strings equal and stops. The
                    // search button shows only while the filtered text is non-empty.
                    String strSearchValue = editTextSearchValue.getText().toString();
                    String strSearchFilter = FileUtils.getFileNameFilterSearch(strSearchValue.toString());
                    if (!strSearchValue.equals(strSearchFilter)) {
                        editTextSearchValue.setText(strSearchFilter);
                        ViewUtils.setEditTextCursorToLast(editTextSearchValue);
                    }
                    if (TextUtils.isEmpty(strSearchFilter)) {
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
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            /**
             * 清除输入框内容
             */
            findViewById(R.id.imageViewClearValue).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clears only the shown rows and the adapter. The raw listing and the full row
                    // list are kept, so an empty search can rebuild them.
                    editTextSearchValue.setText("");
                    if (m_ListFileModel_NetworkDisks != null && mQuickAdapter != null) {
                        m_ListFileModel_NetworkDisks.clear();
                        mQuickAdapter.clear();
                    }
                }
            });
            /**
             * 搜索
             */
            findViewById(R.id.imageViewFileSearchNow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-blank keyword fetches the current folder again from the network or
                    // cache. A blank field rebuilds from the last listing, which with an empty
                    // keyword keeps every supported file.
                    if (!TextUtils.isEmpty(editTextSearchValue.getText().toString().trim())) {
                        getGoogleDriveModel(currentParentIds.get(0));
                    } else {
                        formatGoogleDriveData();
                    }
                }
            });
            //编辑模式操作工具栏
            viewOperationToolBarTop = findViewById(R.id.viewOperationToolBarTop);
            viewOperationToolBarBottom = findViewById(R.id.viewOperationToolBarBottom);
            viewOperationToolBarBottom.setVisibility(View.GONE);
            viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
            checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
            // Select-all takes the rows currently shown, so rows hidden by the filter are not
            // selected.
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

            //处理界面功能按钮
            imageViewFolderAdd = (ImageView) findViewById(R.id.imageViewFolderAdd);
            imageViewFileSearch = (ImageView) findViewById(R.id.imageViewFileSearch);
            imageViewFileShowMode = (ImageView) findViewById(R.id.imageViewFileShowMode);
            // Adding folders and opening another search are not offered on this screen.
            imageViewFolderAdd.setVisibility(View.GONE);
            imageViewFileSearch.setVisibility(View.GONE);
            imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isGridView = !isGridView;
                    //友盟统计---打开缩略图
                    if (isGridView) {
                        JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                    }
                    setDataAdapter();
                }
            });
            //显示筛选
            textViewFileFilter = (TextView) findViewById(R.id.textViewFileFilter);
            textViewFileFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupWindowFilterAndSort(view, AppConstants.getFileFilterData(mContext), strSelectFilter);
                }
            });
            //排序
            textViewFileSort = (TextView) findViewById(R.id.textViewFileSort);
            textViewFileSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupWindowFilterAndSort(view, AppConstants.getFileSortData(mContext), strSelectSort);
                }
            });
            //默认按名称排序
            strSelectSort = mContext.getString(R.string.sort_name);
            textViewFileSort.setText(strSelectSort);
            //设置文件数据显示控件
            NoDataTipsWidget noDataTipsWidget = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
            noDataTipsWidget.setText(mContext.getString(R.string.nodata_search));
            noDataTipsWidget.setImage(R.drawable.nodata_search);
            appDataShow_ListView = (ListView) findViewById(R.id.appDataShow_ListView);
            // Both views share one empty-state widget, which shows the no-results hint whenever
            // the active adapter is empty.
            appDataShow_ListView.setEmptyView(noDataTipsWidget);
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
            appDataShow_GridView = (GridView) findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setEmptyView(noDataTipsWidget);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
            //初始化下拉刷新
            swipeRefreshLayoutList = (SwipeRefreshLayout) ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
            // Pull to refresh starts disabled. showEditMode enables it once onCreate reaches that
            // call, and the scroll listener below re-enables it only when the first row is
            // visible.
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutList.setRefreshing(true);
                    getGoogleDriveModel(currentParentIds.get(0));
                }
            });
            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Limiting the refresh gesture to the top of the list stops a downward swipe
                    // in the middle of the list from starting a reload instead of scrolling.
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
            });
            //初始化下拉刷新
            swipeRefreshLayoutGrid = (SwipeRefreshLayout) ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutGrid);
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
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayoutGrid.setEnabled(true);
                    } else {
                        swipeRefreshLayoutGrid.setEnabled(false);
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量模式，添加文件项目
     *
     * @param m_ListFileModel_NetworkDisks
     */
    private void addFileModelSelected(List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks) {
        if (m_ListFileModel_NetworkDisks != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
            m_ListFileModel_NetworkDisksSelected.addAll(m_ListFileModel_NetworkDisks);
        }
        mQuickAdapter.notifyDataSetChanged();
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
    }

    /**
     * No duplicate check happens here, so callers must first test checkFileModelSelected. When the
     * selection count reaches the shown row count, select-all is ticked.
     */
    private void addFileModelSelected(FileModel_NetworkDisk m_ListFileModel_NetworkDisk) {
        m_ListFileModel_NetworkDisksSelected.add(m_ListFileModel_NetworkDisk);
        if (m_ListFileModel_NetworkDisks.size() == m_ListFileModel_NetworkDisksSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        }
        mQuickAdapter.notifyDataSetChanged();
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
    }

    /**
     * 批量模式，移除文件项目
     *
     * @param m_FileModelSelected
     */
    private void removeFileModelSelected(FileModel_NetworkDisk m_FileModelSelected) {
        // Only the first match by id, scanning from the end, is removed. Select-all is unticked
        // whenever the counts differ afterwards.
        if (m_ListFileModel_NetworkDisksSelected != null && m_FileModelSelected != null) {
            for (int i = m_ListFileModel_NetworkDisksSelected.size() - 1; i >= 0; i--) {
                if (m_FileModelSelected.getFileId().equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(i).getFileId())) {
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
     * 批量模式，清空文件项目
     */
    private void clearFileModelSelected() {
        if (m_ListFileModel_NetworkDisksSelected != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
        }
        mQuickAdapter.notifyDataSetChanged();
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
    }

    /**
     * 批量模式，添加、移除选中文件时，判断文件是否存在
     *
     * @param m_FileModelSelected
     * @return
     */
    private boolean checkFileModelSelected(FileModel_NetworkDisk m_FileModelSelected) {
        if (m_ListFileModel_NetworkDisksSelected != null && m_FileModelSelected != null) {
            for (FileModel_NetworkDisk fileModel_networkDisk : m_ListFileModel_NetworkDisksSelected) {
                if (m_FileModelSelected.getFileId().equalsIgnoreCase(fileModel_networkDisk.getFileId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 显示Google Drive文件和文件夹列表
     **/
    private void getGoogleDriveModel(final String parentId) {
        try {
            if (boolLoggedIn) {
                if (checkNetworkAvailable(true)) {        //有网络，更新Google Drive数据
                    showDataLoadingProgress();
                    new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileList(parentId);
                } else {                            //无网络，读取本地缓存数据
                    m_ListGoogleDriveFileInfos = NetdiskGoogleDriveUtils.getCacheGoogleDriveDataToLocal(parentId);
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
     * 更新数据，添加数据到列表
     */
    private void formatGoogleDriveData() {
        try {
            /** 搜索关键字 **/
            String strSearchValue = editTextSearchValue.getText().toString().trim().replace("*", "");

            //停止动画
            swipeRefreshLayoutList.setRefreshing(false);
            swipeRefreshLayoutGrid.setRefreshing(false);
            if (m_ListGoogleDriveFileInfos == null) {
                m_ListGoogleDriveFileInfos = new ArrayList<>();
            }
            List<FileModel_NetworkDisk> listTemp = new ArrayList<>();                    //临时存储文件数据
            for (GoogleDriveFileModel googleDriveFileModel : m_ListGoogleDriveFileInfos) {
                String strFileId = googleDriveFileModel.getId();
                String strName = googleDriveFileModel.getName();
                boolean boolDir = googleDriveFileModel.isDir();
                StringBuffer sbfParents0 = new StringBuffer();

                //过滤关键字
                if (googleDriveFileModel.isDir() || !ApplicationStone.getInstance().isSupportFileType_All(strName) || !strName.toLowerCase().contains(strSearchValue.toLowerCase())) {
                    continue;
                }
                if (googleDriveFileModel.getParents() != null) {
                    int length = googleDriveFileModel.getParents().size();
                    for (int i = 0; i < length; i++) {
                        sbfParents0.append("," + googleDriveFileModel.getParents().get(0).toString());
                    }
                }
                //获取ParentId
                String strParentId = sbfParents0.toString().replaceFirst(",", "");
                String fileName = strName;
                //未设置根目录ID时，取当前文件的ParentId
                if (TextUtils.isEmpty(NetdiskGoogleDriveUtils.RootID)) {
                    NetdiskGoogleDriveUtils.RootID = strParentId;
                }
                //文件修改时间
                long longFileDate = googleDriveFileModel.getModifiedTime().getTime();
                String strFileDate = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(longFileDate);
                //文件大小
                long filesize = googleDriveFileModel.getSize();
                String strFileSize = FileUtils.formatFileSize(filesize);
                // A row starts in state 0, meaning cloud only, and folders get -1. Files ask
                // getGoogleDriveFileState using their id and remote size. Any value above 0 means
                // a local copy exists, and such rows are marked downloaded.
                int intFileState = 0;
                if (googleDriveFileModel.isDir()) {
                    intFileState = -1;
                }
                String fileType = FileUtils.getFileExtensionNoPoint(fileName);
                String filePath = "";
                String strFileIcon = "";
                boolean boolDownload = false;
                if (!googleDriveFileModel.isDir()) {
                    intFileState = NetdiskGoogleDriveUtils.getGoogleDriveFileState(strFileId, filesize);
                    filePath = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(strFileId);
                    boolDownload = intFileState > 0;
                    if (boolDownload) {
                        // Only downloaded DWG-type files ask for a drawing icon from their local
                        // path. All other rows keep an empty icon path and fall back to the type
                        // icon when drawn.
                        if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
                            strFileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
                        }
                    }
                } else {
                    intFolderCount++;
                }
                //添加到展示列表
                FileModel_NetworkDisk fileModel_networkDisk = new FileModel_NetworkDisk();
                fileModel_networkDisk.setNetdiskType(mContext.getString(R.string.networkdisk_googledrive));
                fileModel_networkDisk.setFileMD5_Old(googleDriveFileModel.getMd5Checksum() == null ? "" : googleDriveFileModel.getMd5Checksum());
                fileModel_networkDisk.setParentId(strParentId);
                fileModel_networkDisk.setFileId(strFileId);
                fileModel_networkDisk.setFileName(fileName);
                fileModel_networkDisk.setFileIcon(strFileIcon);
                fileModel_networkDisk.setFilePath(filePath);
                fileModel_networkDisk.setFileDate(longFileDate);
                fileModel_networkDisk.setFileDateShow(strFileDate);
                fileModel_networkDisk.setFileSize(filesize);
                fileModel_networkDisk.setFileSizeShow(strFileSize);
                fileModel_networkDisk.setFileState(intFileState);
                fileModel_networkDisk.setFileType(fileType);
                fileModel_networkDisk.setDir(boolDir);
                fileModel_networkDisk.setDownload(boolDownload);
                listTemp.add(fileModel_networkDisk);
            }
            //更新图片缓存
            loadNetdiskThumbnailPic(listTemp);
            m_ListFileModel_NetworkDisks = listTemp;
            m_ListFileModel_NetworkDisksFilterAll = m_ListFileModel_NetworkDisks;
            /**筛选**/
            filterFileModelsShow(strSelectFilter);
            /**排序**/
            sortFileModelsShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换文件显示模式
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
     * Both adapters bind rows through HelperHolderView and start from the current row list; only
     * the item layout differs.
     */
    private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
        return isGridView ? new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_grid_netdisk, m_ListFileModel_NetworkDisks) {
            @Override
            protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
                HelperHolderView(helper, item);
            }
        } : new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_list_netdisk, m_ListFileModel_NetworkDisks) {
            @Override
            protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
                HelperHolderView(helper, item);
            }
        };
    }

    /**
     * 处理列表样式
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
        // In batch mode each row shows its checkbox and the state icon stops taking taps. Outside
        // batch mode the reverse holds. The checkbox state is recomputed from the selection each
        // time a row is bound.
        try {
            if (boolEditMode) {
                helper.getView(R.id.checkBoxFileSelect).setVisibility(View.VISIBLE);
                helper.getView(R.id.imageViewFileState).setEnabled(false);
                helper.getView(R.id.imageViewFileState).setClickable(false);
            } else {
                helper.getView(R.id.checkBoxFileSelect).setVisibility(View.GONE);
                helper.getView(R.id.imageViewFileState).setEnabled(true);
                helper.getView(R.id.imageViewFileState).setClickable(true);
            }
            if (item != null) {
                //批量模式
                if (checkFileModelSelected(item)) {
                    helper.setChecked(R.id.checkBoxFileSelect, true);
                } else {
                    helper.setChecked(R.id.checkBoxFileSelect, false);
                }
                helper.setText(R.id.textViewFileName, item.getFileName());
                helper.setText(R.id.textViewFileDate, item.getFileDateShow());
                helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
                //如果是文件夹，隐藏文件大小
                if (item.isDir()) {
                    helper.getView(R.id.textViewFileSize).setVisibility(View.GONE);
                    helper.getView(R.id.imageViewFileState).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.textViewFileSize).setVisibility(View.VISIBLE);
                    helper.getView(R.id.imageViewFileState).setVisibility(View.VISIBLE);
                }
                // The row position is stored as the icon's tag, and ListItemClickListener reads it
                // back to find the row.
                helper.setTag(R.id.imageViewFileState, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);
                //标签状态 0云端文件 1已下载 2需上传更新 3需下载更新 4文件冲突
                int state = item.getFileState();
                //用于区分是否下载列表
                boolean isFileDown = item.isDownload();
                // The icon chosen from the file name is set first. A downloaded DWG-type row with
                // an icon path then loads that image, with the same type icon used as placeholder
                // and on error.
                int fileIconResId = FileUtils.getFileIcon(item.isDir(), item.getFileName());
                helper.setImageResource(R.id.imageViewFileIcon, fileIconResId);
                //已下载的DWG文件显示缩略图，否则显示默认图标
                if (isFileDown) {
                    String strIconPath = item.getFileIcon();
                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(item.getFileType()) && !TextUtils.isEmpty(strIconPath)) {
                        defaultLoadImage2View(mContext, new File(strIconPath), helper.getView(R.id.imageViewFileIcon), fileIconResId, fileIconResId);
                    }
                } else {            //显示文件夹
                    if (item.isDir()) {
                        helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
                    }
                }
                // States 2, 3 and 4 share one sync icon, and their difference only appears in the
                // confirmation text. The folder state -1, or any other value, hides the icon.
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
                        helper.getView(R.id.imageViewFileState).setVisibility(View.GONE);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件下载
     *
     * @param googleDriveFileModel
     */
    private void downloadGoogleDriveFiles(boolean openFile, FileModel_NetworkDisk googleDriveFileModel) {
        try {
            showDataLoadingProgress();
            if (openFile) {
                NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(googleDriveFileModel.getFileId(), googleDriveFileModel);
                new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileDownload(googleDriveFileModel, true);
            } else {    //后台更新下载
                NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(googleDriveFileModel.getFileId(), googleDriveFileModel);
                new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileDownload(googleDriveFileModel, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件更新
     *
     * @param mFileModel_NetworkDisk
     */
    private void updateGoogleDriveFiles(FileModel_NetworkDisk mFileModel_NetworkDisk) {
        try {
            if (checkNetworkAvailable(true)) {
                File fileUpload = new File(mFileModel_NetworkDisk.getFilePath());
                if (fileUpload.exists()) {
                    showDataLoadingProgress();
                    new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileUpdate(mFileModel_NetworkDisk, fileUpload);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 云端文件，提示下载
     */
    private void showDialogState1(final boolean isOpenFile, final FileModel_NetworkDisk m_FileModel_NetworkDisk) {
        try {
            if (!checkNetworkAvailable(true)) {
                return;
            }
            if (isOpenFile) {
                checkDownloadFiles(isOpenFile, m_FileModel_NetworkDisk);
            } else {
                new MikyouCommonDialog(mContext, mContext.getString(R.string.download),
                        mContext.getString(R.string.networkdisk_operation_gray), mContext.getString(R.string.ok),
                        mContext.getString(R.string.cancel), false, true).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(View v, DialogInterface dialog, int which) {
                        checkDownloadFiles(isOpenFile, m_FileModel_NetworkDisk);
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

    private boolean boolCancelLoading = false;

    /**
     * 已下载文件，打开或提示
     */
    private void showDialogState2(boolean isOpenFile, String strFileId) {
        try {
            if (isOpenFile) {
                String strFilePathLocal = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(strFileId);
                FileUtils.openFileByApp(mContext, "netdisk", strFilePathLocal, false);
            } else {
                ToastUtils.showToastPublicBottom(mContext.getResources().getString(R.string.networkdisk_operation_green));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示同步
     */
    private void showDialogState3(boolean isOpenFile, final FileModel_NetworkDisk mFileModel_NetworkDisk, String strMessage) {
        if (isOpenFile && !checkNetworkAvailable(true)) {
            showDialogState2(true, mFileModel_NetworkDisk.getFileId());
            return;
        }
        if (!isOpenFile && !checkNetworkAvailable(true)) {
            return;
        }
        new MikyouCommonDialog(mContext, mContext.getString(R.string.networkdisk_sync), strMessage,
                mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false, true).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener(View v, DialogInterface dialog, int which) {
                syncNetworkFiles(isOpenFile, mFileModel_NetworkDisk);
            }

            @Override
            public void dialogNegativeListener(View v, DialogInterface dialog, int which) {
            }
        }).showDialog();
    }

    /**
     * 网络文件 单一 或 批量同步
     *
     * @param openFile
     * @param mListFileModel
     */
    private void syncNetworkFiles(boolean openFile, FileModel_NetworkDisk mListFileModel) {
        JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
        syncListFileModel_NetworkDisks = new ArrayList<>();
        if (mListFileModel == null) {   //批量文件同步
            for (FileModel_NetworkDisk fileModel_networkDisk : m_ListFileModel_NetworkDisksSelected) {
                syncListFileModel_NetworkDisks.add(fileModel_networkDisk);
            }
        } else {
            syncListFileModel_NetworkDisks.add(mListFileModel);
        }
        boolSyncTaskCancelStutas = false;
        boolSyncTaskRunning = true;
        syncFileTask(openFile);
    }

    /**
     * Google Drive文件列表批量同步
     */
    private boolean boolSyncTaskCancelStutas = false;
    private boolean boolSyncTaskRunning = false;

    /**
     * The head is removed before it is dispatched, so the next call moves on even if this item
     * fails. State 1 recurses immediately; other states start async work that calls back through
     * the handler. For example, the queue [A in state 1, B in state 3] skips A, downloads B, and
     * message 130 then finds the queue empty and reloads.
     */
    private void syncFileTask(boolean isOpendFile) {
        if (boolSyncTaskCancelStutas) {
            boolSyncTaskRunning = false;
            return;
        }
        if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
            FileModel_NetworkDisk googleDrivePanFileInfo = syncListFileModel_NetworkDisks.get(0);
            int intFileState = googleDrivePanFileInfo.getFileState();
            String strFilePathLocal = NetdiskGoogleDriveUtils.getCacheGoogleDriveFilePathOne(googleDrivePanFileInfo.getFileId());
            // Any cached thumbnail of the local copy is dropped before the file is touched, so the
            // row does not show a stale image afterwards.
            clearThumbnailPic(strFilePathLocal);
            syncListFileModel_NetworkDisks.remove(0);
            switch (intFileState) {
                case 0:                 //文件云端、下载
                    checkDownloadFiles(isOpendFile, googleDrivePanFileInfo);
                    break;
                case 1:                 //已下载，跳过
                    syncFileTask(false);
                    break;
                case 2:                 //文件上传更新
                    updateGoogleDriveFiles(googleDrivePanFileInfo);
                    break;
                case 3:                 //文件下载
                    downloadGoogleDriveFiles(isOpendFile, googleDrivePanFileInfo);
                    break;
                case 4:                 //冲突文件，重命名
                    // On conflict, the local copy is renamed to its base name plus "_" and the
                    // conflict label, keeping the extension and made unique within the conflict
                    // folder. It is then moved there, and a fresh remote copy is downloaded to
                    // replace it.
                    String strFileExtension = FileUtils.getFileExtensionPoint(strFilePathLocal);
                    String strNewFileName = FileUtils.getFileNameNoExtension(strFilePathLocal) + "_" + mContext.getString(R.string.networkdisk_conflict);
                    strNewFileName = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, strNewFileName, strFileExtension);
                    /** 重命令文件路径，移动到指定文件夹路径 **/
                    FileUtils.renameFile(strFilePathLocal, strNewFileName);
                    String strFilePathOld = FileUtils.getFilePathOfParent(strFilePathLocal);
                    FileUtils.moveFileTo(strFilePathOld + strNewFileName, FOLDERCONFLICT_PATH);
                    /** 文件下载重新下载 **/
                    downloadGoogleDriveFiles(isOpendFile, googleDrivePanFileInfo);
                    break;
                default:
                    break;
            }
        } else {
            hideDataLoadingProgress();
            hideProgressTask();
            // Setting the cancel flag marks that no batch is active, so later result messages only
            // reload. Reloading shows the states after sync.
            boolSyncTaskCancelStutas = true;
            boolSyncTaskRunning = false;
            getGoogleDriveModel(currentParentIds.get(0));
        }
    }

    /**
     * 本地已有该文件时复制后打开，否则下载
     */
    private void checkDownloadFiles(boolean isOpenFile, FileModel_NetworkDisk mFileModelNetworkDisk) {
        /**查找文件是否已下载 **/
        try {
            String strFilePathOld = FileUtils.checkDownloadFilesExists(mFileModelNetworkDisk);
            //复制到目录后重命名
            if (FileUtils.isFileExist(strFilePathOld)) {
                String strFileName = mFileModelNetworkDisk.getFileName();
                String strFileId = mFileModelNetworkDisk.getFileId();
                mFileModelNetworkDisk.getRefid();

                //复制文件到下载目录
                String strFilePathNew = ApplicationStone.getInstance().getAppGoogleDrivePathDownload(NetdiskGoogleDriveUtils.getNetdiskGoogleDriveUserID()) + File.separator + strFileId + File.separator;
                FileUtils.createDir(strFilePathNew);
                FileUtils.copyFileTo(strFilePathOld, strFilePathNew);
                String strFilePathLocal = FileUtils.renameFile(strFilePathNew + FileUtils.getFileName(strFilePathOld), strFileName);

                //缓存下载文件列表
                mFileModelNetworkDisk.setFilePath(strFilePathLocal);
                mFileModelNetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePathLocal));
                NetdiskGoogleDriveUtils.setCacheGoogleDriveNetworkModelOne(mFileModelNetworkDisk.getFileId(), mFileModelNetworkDisk);

                Message message = handlerFragmentChild.obtainMessage();
                message.what = 130;
                message.obj = mFileModelNetworkDisk;
                if (isOpenFile) {
                    message.arg1 = 100;
                } else {
                    message.arg1 = -100;
                }
                handlerFragmentChild.sendMessage(message);
            } else {
                downloadGoogleDriveFiles(isOpenFile, mFileModelNetworkDisk);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 403;
            handlerFragmentChild.sendMessage(message);
        }
    }

    /**
     * 显示文件详情
     *
     * @param mFileModel_NetworkDisk
     */
    private void detailNetworkFiles(FileModel_NetworkDisk mFileModel_NetworkDisk) {
        Intent detailIntent = new Intent(mContext, FileDetailGoogleDriveActivity.class);
        detailIntent.putExtra("extra_file_from_key", "netdisk");
        detailIntent.putExtra("extra_file_detail_path", strSearchFilePathShow);
        detailIntent.putExtra("extra_file_netdisk_model", mFileModel_NetworkDisk);
        startActivityForResult(detailIntent, 109);
    }

    /**
     * 重命名
     */
    private void renameNetworkFiles(final FileModel_NetworkDisk m_FileModel_NetworkDisk) {
        try {
            CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            final CustomDialogEdit customBuilder = builder.setTitle(mContext.getResources().getString(R.string.rename))

                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
                            String strInput = builder.getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(strInput)) {
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                                return;
                            }
                            String newfileName = strInput + "." + m_FileModel_NetworkDisk.getFileType();

                            new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileRename(m_FileModel_NetworkDisk.getFileId(), newfileName);
                            dialog.dismiss();
                        }
                    })

                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();

            //显示文件时，去除文件后缀
            String strFileName = m_FileModel_NetworkDisk.getFileName();
            builder.getEditText().setText(FileUtils.getFileNameNoExtension(strFileName));
            ViewUtils.setEditTextCursorToLast(builder.getEditText());
            customBuilder.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件移动
     *
     * @param mFileModel_NetworkDisk
     */
    private void moveGoogleDriveFiles(FileModel_NetworkDisk mFileModel_NetworkDisk) {
        try {
            List<FileModel_NetworkDisk> listOperationDatas = new ArrayList<FileModel_NetworkDisk>();
            if (mFileModel_NetworkDisk == null) {   //批量文件移动
                for (FileModel_NetworkDisk fileModel_networkDisk : m_ListFileModel_NetworkDisksSelected) {
                    listOperationDatas.add(fileModel_networkDisk);
                }
            } else {
                listOperationDatas.add(mFileModel_NetworkDisk);
            }
            Intent selectIntent = new Intent(mContext, FileUploadGoogleDriveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
            bundle.putSerializable("listOperationDatas", (Serializable) listOperationDatas);
            selectIntent.putExtras(bundle);
            startActivityForResult(selectIntent, 121);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络驱动器文件删除
     *
     * @param m_FileModel_NetworkDisk
     */
    private void showDialogDeleteNetwork(final FileModel_NetworkDisk m_FileModel_NetworkDisk) {
        new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), "",
                mContext.getResources().getString(R.string.ok), mContext.getResources().getString(R.string.cancel), false).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener(View v, DialogInterface dialog, int which) {
                JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                showDataLoadingProgress();
                if (m_FileModel_NetworkDisk == null) {   //批量文件删除
                    for (FileModel_NetworkDisk fileModel_networkDisk : m_ListFileModel_NetworkDisksSelected) {
                        new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileDelete(fileModel_networkDisk.getFileId());
                    }
                } else {
                    new NetdiskGoogleDriveUtils(mContext, handlerFragmentChild).getFileDelete(m_FileModel_NetworkDisk.getFileId());
                }
            }

            @Override
            public void dialogNegativeListener(View v, DialogInterface dialog, int which) {
            }
        }).showDialog();
    }

    /**
     * The screen closes through AppManager rather than finish(), and no result is set for the
     * caller.
     */
    private void goBackForResult() {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 150) {           //登录返回
            boolLoggedIn = NetdiskGoogleDriveUtils.getNetdiskGoogleDriveLogin();
            if (boolLoggedIn) {
                loadGoogleDriveInfo();
            }
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 109:
                getGoogleDriveModel(currentParentIds.get(0));
                break;
            case 121:                   //移动文件
                //清除已选择文件
                getGoogleDriveModel(currentParentIds.get(0));
                clearFileModelSelected();
                break;
        }
    }
}
