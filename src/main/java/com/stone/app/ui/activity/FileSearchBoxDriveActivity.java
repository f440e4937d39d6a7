/*
 * Searches one Box folder's files by name and lets the user open, download, sync, rename, move,
 * delete and inspect the matches. The start folder ID comes from an intent extra and sits at index
 * 0 of currentParentIds. A search fetches that folder's entries through NetdiskBoxDriveUtils, or
 * from the offline cache, and formatBoxDriveData turns the matches into rows that are filtered,
 * sorted and shown by one QuickAdapter in a list or a grid. Replies arrive as messages at
 * handlerFragmentChild. Sync runs one file at a time: syncFileTask takes the head of the queue,
 * and each completion message calls it again until the queue is empty.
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
import com.stone.app.model.BoxDriveFileModel;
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
import com.stone.util.NetdiskBoxDriveUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功    能：网盘 - Box
 */
public class FileSearchBoxDriveActivity extends BaseActivity {

    private Context mContext;

    private EditText editTextSearchValue;
    private ImageView imageViewFolderAdd, imageViewFileSearch, imageViewFileShowMode;
    private TextView textViewFileFilter, textViewFileSort, textViewSelectCount;

    private GridView appDataShow_GridView;// 模式视图
    private ListView appDataShow_ListView;// 列表视图

    /**
     * Chooses which of the two views is visible and which item layout getQuickAdapter inflates.
     * The show-mode button flips it, and setDataAdapter then rebuilds the adapter for the other
     * view.
     */
    private boolean isGridView = false;//是否显示Grid视图 true:grid方式 false:list方式
    /**
     * Raw Box entries of the folder at index 0 of currentParentIds. They are replaced by the
     * network reply in handler case 110, or by the local cache when offline. formatBoxDriveData
     * reads them on every pass, so a blank-term search can rebuild rows from them without another
     * request.
     */
    private List<BoxDriveFileModel> m_ListBoxDriveFileInfos = new ArrayList<>();// 当前目录的文件列表
    /**
     * Rows the views show and that click positions index into. It stays null until the first
     * formatBoxDriveData. When no type filter is active, filterFileModelsShow points it at the
     * same object as m_ListFileModel_NetworkDisksFilterAll, so a change to one shows in the other.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;
    /**
     * Current multi-selection. Membership is tested by file ID, ignoring case, rather than by
     * object identity, so entries still match rows rebuilt after a refresh.
     */
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<>();// 当前选中的文件们

    // 更新界面使用。在任何过滤操作前，对全部文件列表的备份
    private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<>();

    // 当前列表是否在编辑模式。当点击编辑时，更新当前UI列表
    private boolean boolEditMode = false;

    /**
     * Adapter of whichever view is visible. setDataAdapter replaces it on every view switch, so
     * callers must always go through this field rather than keep an older adapter.
     */
    private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;

    // 文件列表刷新
    private SwipeRefreshLayout swipeRefreshLayoutList, swipeRefreshLayoutGrid;
    // 编辑模式工具栏按钮
    private View viewOperationToolBarTop, viewOperationToolBarBottom;
    private org.xutils.common.Callback.Cancelable mHttpCancelable;
    private CheckBox checkBoxSelectAll;

    private CustomDialogProgressLoading mCustomDialogLoading;// 加载数据的进度对话框
    // 文件进度对话框
    private CustomDialogProgressTask mCustomDialogProgressTask;

    // 当前目录路径，第一项为当前目录的ID
    private List<String> currentParentIds = new ArrayList<>();

    // 存放BoxDrive的一些系统文件夹
    private String FOLDERDOWNLOAD_PATH = "";//下载保存位置
    private String FOLDERCONFLICT_PATH = "";//冲突保存位置

    /**---BoxDrive服务器登录状态---*/
    private boolean boolLoggedIn;// BoxDrive服务器是否已经登录

    /**---BoxDrive用户ID---*/
    private String strNetworkDiskName;
    /**---搜索文件夹所在目录的ID---*/
    private String strSearchFileRoot = "";
    /**---搜索文件夹所在路径---*/
    private String strSearchFilePathShow = "";

    //region 取消加载数据
    // 取消加载的数据
    private boolean boolCancelLoading = false;

    //endregion

    public static final String FILE_SEARCH_ROOT = "File_search_root";
    /**
     * Display path extra. Its value is only forwarded to the detail screen as
     * extra_file_detail_path.
     */
    public static final String FILE_SEARCH_SHOW_PATH = "file_search_show_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_search_netdisk);

        mContext = this;

        // Reads the search root folder ID. An absent extra leaves an empty string, which
        // loadBoxDriveInfo then places at index 0 of currentParentIds.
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

        // 初始化控件
        initView();
        // 加载列表视图和模式视图
        setDataAdapter();

        // Runs with boolEditMode false. It attaches the long-click handlers, enables both
        // pull-to-refresh layouts that initView had disabled, clears the empty selection and hides
        // the bottom bar. It calls notifyDataSetChanged on mQuickAdapter, which is why
        // setDataAdapter must run first.
        showEditMode();

        // 获取网盘信息
        loadBoxDriveInfo();

        // 屏幕旋转使用GridView
        onScreenChangen(appDataShow_GridView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the same onScreenChangen call on the grid view that onCreate makes, on every
        // configuration change.
        onScreenChangen(appDataShow_GridView);
    }

    //region BoxDrive相关内容
    // 加载BoxDrive的信息
    private void loadBoxDriveInfo() {
        // 获取BoxDrive的登录用户ID
        strNetworkDiskName = NetdiskBoxDriveUtils.getNetdiskBoxDriveUserID();

        // Download and conflict folders are resolved from the current user ID. FOLDERCONFLICT_PATH
        // receives local copies that syncFileTask moves aside for state 4 (conflict).
        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppBoxDrivePathDownload(strNetworkDiskName);
        FOLDERCONFLICT_PATH =ApplicationStone.getInstance().getAppBoxDrivePathConflict(strNetworkDiskName);

        // 设置搜索的起始目录ID
        currentParentIds.clear();
        // Resets the folder stack so index 0 is the search root. Every refresh reads index 0, and
        // opening a folder from the results pushes its ID in front.
        currentParentIds.add(0, strSearchFileRoot);

        // 判断当前是否登录了Box
        boolLoggedIn = NetdiskBoxDriveUtils.getNetdiskBoxDriveLogin();
        // When not logged in, the login screen opens with request 151, and onActivityResult reads
        // the login state again.
        if (!boolLoggedIn) {
            // 未登录，去登录。登录成功后重新加载
            loginBoxDrive();
        }
    }

    // BoxDrive登录 Login
    private void loginBoxDrive() {
        // 未登录，去登录。登录成功后重新加载
        // 关闭其它显示
        hideDataLoadingProgress();

        // 没有网络不可用
        if (!checkNetworkAvailable(true)) {
            // Without network the login screen is not opened and boolLoggedIn stays false, so the
            // next getBoxDriveModel call tries to log in again.
            return;
        }

        // REORDER_TO_FRONT brings an existing login screen forward instead of stacking a second
        // one. The htmlpath extra carries the CAD_Help_Help string resource.
        Intent intent = new Intent(mContext, LoginBoxDriveActivity.class);
        // 已存在的界面移到前台
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // 设置跳转目标Activity的Intent参数
        intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
        startActivityForResult(intent, 151);
    }
    //endregion

    //region ****加载数据的进度对话框****
    // 显示加载数据的进度对话框
    private void showDataLoadingProgress() {
        // Builds the loading dialog once and reuses it after that. Each call resets
        // boolCancelLoading. The dialog's cancel button only closes both dialogs and sets that
        // flag; it makes no call on a request that is already running.
        try {
            // 还原加载状态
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

                        // 设置取消加载数据
                        boolCancelLoading = true;
                    }
                });
            }
            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭加载数据的进度对话框
    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }

            // Only the refresh layout of the visible view is stopped. formatBoxDriveData stops
            // both, which covers a view switch made while loading.
            if (isGridView) {
                swipeRefreshLayoutGrid.setRefreshing(false);
            } else {
                swipeRefreshLayoutList.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region ****文件进度****
    // 显示文件进度
    private void showProgressTask(String title, String msg) {

        // Creates the progress dialog lazily with style 1 and resets its bar to 0 of 0 on every
        // call. Its cancel button sets boolSyncTaskCancelStutas and calls cancel only when
        // mHttpCancelable is set. That flag is what makes syncFileTask stop taking files from the
        // queue.
        try {
            if (mCustomDialogProgressTask == null) {
                mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
                mCustomDialogProgressTask.setProgressStyle(1);
                mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
                    @Override
                    public void onClick(View v, String msg) {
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
            mCustomDialogProgressTask.setMessage(msg);
            mCustomDialogProgressTask.setProgress(0, 0);
            if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
                mCustomDialogProgressTask.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the total and current values to the progress dialog. Nothing happens until
     * showProgressTask has created the dialog.
     */
    private void showProgressTaskValue(long total, long current) {
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.setProgress(total, current);
        }
    }

    private void hideProgressTask() {
        // 关闭下载进度
        if (mCustomDialogProgressTask != null) {
            mCustomDialogProgressTask.dismiss();
        }
    }
    //endregion

    //region 网盘编辑模式
    // 显示是否是编辑状态
    private void showEditMode() {
        // In edit mode, long-press menus and pull-to-refresh are turned off and the multi-select
        // bar replaces the filter bar. Leaving edit mode reverses this, unchecks select-all,
        // empties the selection and reruns showEditModeOperitionToolsBar, which hides the bottom
        // bar because boolEditMode is then false. Both branches end with notifyDataSetChanged, so
        // HelperHolderView shows or hides every row checkbox.
        try {
            if (boolEditMode) {

                // 显示编辑模式工具条
                appDataShow_ListView.setOnItemLongClickListener(null);
                appDataShow_GridView.setOnItemLongClickListener(null);

                // 侧滑设置
                swipeRefreshLayoutList.setEnabled(false);
                swipeRefreshLayoutGrid.setEnabled(false);

                // 编辑模式工具栏显示时过滤隐藏
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);

            } else {
                appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
                appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

                // 侧滑设置
                swipeRefreshLayoutList.setEnabled(true);
                swipeRefreshLayoutGrid.setEnabled(true);

                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);

                //全选按钮状态
                checkBoxSelectAll.setChecked(false);

                // 清空选中项的列表
                clearFileModelSelected();

                showEditModeOperitionToolsBar();
            }
            mQuickAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 选择文件完成后，显示操作工具条
    private void showEditModeOperitionToolsBar() {
        // The bottom sync/move/delete bar is shown only in edit mode, with at least one selected
        // item and no folder among them. Example: two .dwg files selected gives VISIBLE. Adding
        // one folder makes the loop break on it and gives GONE. Deselecting everything gives GONE
        // again.
        try {
            if (boolEditMode) {
                // 限定如果包含文件夹。则不显示底部的三个操作按钮
                if (m_ListFileModel_NetworkDisksSelected != null && m_ListFileModel_NetworkDisksSelected.size() > 0) {
                    // 强制申明。被选中的文件大于0的时候显示
                    viewOperationToolBarBottom.setVisibility(View.VISIBLE);
                    // 判断被选中的文件中是否有文件夹
                    boolean boolIsContersFolder = false;
                    for (FileModel_NetworkDisk model : m_ListFileModel_NetworkDisksSelected) {
                        if (model.isDir()) {
                            boolIsContersFolder = true;
                            break;
                        }
                    }
                    // 如果包含文件夹。则不显示底部
                    if (boolIsContersFolder) {
                        viewOperationToolBarBottom.setVisibility(View.GONE);
                    } else {
                        viewOperationToolBarBottom.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewOperationToolBarBottom.setVisibility(View.GONE);
                }
            } else {
                viewOperationToolBarBottom.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion

    //region 文件排序和过滤
    private PopupWindowsFileFilter mPopupWindowsFileFilter;
    /**
     * Last chosen filter label. An empty value or the filter_all text means no filter.
     */
    private String strSelectFilter = "";
    /**
     * Last chosen sort label. initView sets it to the sort_name text.
     */
    private String strSelectSort = "";
    /**
     * Key handed to FileUtils.sortFileModel_NetworkDiskList. The sort popup sets it to fileName,
     * fileDate, fileSize or fileType.
     */
    private String strSortValue = "fileName";
    /**
     * Flipped on every sort choice, even when the key changes. It also picks the ascending or
     * descending icon.
     */
    private boolean boolSortAsc = true;

    /**
     * One popup serves both menus, and the anchor view's ID decides whether the picked string is a
     * filter or a sort label. A filter pick rebuilds the shown list from the unfiltered backup. A
     * sort pick sets strSortValue, flips boolSortAsc and re-sorts the shown list in place.
     * Example: from the start (name, flag true), choosing Size sets fileSize with the flag false;
     * choosing Size again sets the flag back to true.
     */
    private void showPopupWindowFilterAndSort(View anchor, List<String> StringValues, String selectValue) {
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, anchor, StringValues, selectValue);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View Id, String StringValue) {
                if (Id.getId() == R.id.textViewFileFilter) {
                    strSelectFilter = StringValue;
                    textViewFileFilter.setText(strSelectFilter);

                    filterFileModelsShow(strSelectFilter);

                    // Filter event tags are sent only for All, DWG, OCF, DXF and DWS. Any other
                    // label still filters, but sends no event.
                    if (strSelectFilter.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    } else if (strSelectFilter.equalsIgnoreCase("DWG")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                    } else if (strSelectFilter.equalsIgnoreCase("OCF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                    } else if (strSelectFilter.equalsIgnoreCase("DXF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                    } else if (strSelectFilter.equalsIgnoreCase("DWS")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                    }
                } else if (Id.getId() == R.id.textViewFileSort) {
                    strSelectSort = StringValue;
                    textViewFileSort.setText(strSelectSort);
                    if (strSelectSort.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileDate";

                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
                    } else if (strSelectSort.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileName";

                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
                    } else if (strSelectSort.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileSize";

                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
                    } else if (strSelectSort.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileType";

                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
                    }

                    // The icon is refreshed after any sort pick. For a label that matches none of
                    // the four branches, the flag and the order stay unchanged and the icon
                    // reflects the old direction.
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

    // 过滤显示的文件列表
    private void filterFileModelsShow(String strFilter) {
        // Filtering always starts from m_ListFileModel_NetworkDisksFilterAll, so going from one
        // type to another does not stack filters. A filter keeps files whose extension equals it,
        // ignoring case, and drops folders. Example: with a backup of [a.DWG, b.dxf, folder X] and
        // filter dwg, the shown list becomes [a.DWG]. With no filter, the shown field becomes the
        // backup object itself.
        try {
            if (TextUtils.isEmpty(strFilter) || strFilter.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                //列表
                m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
            } else {
                List<FileModel_NetworkDisk> ListFileModel_NetworkDisks = new ArrayList<>();
                for (FileModel_NetworkDisk m : m_ListFileModel_NetworkDisksFilterAll) {
                    if (!m.isDir() && m.getFileType().equalsIgnoreCase(strFilter)) {
                        ListFileModel_NetworkDisks.add(m);
                    }
                }
                m_ListFileModel_NetworkDisks = ListFileModel_NetworkDisks;
            }

            // A null backup, as before any search, is turned into an empty list, so replaceAll
            // always gets a list.
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<>();
            }
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 排序显示文件列表
    private void sortFileModelsShow() {
        // Sorts the shown list in place with the current key and flag, then pushes it to the
        // adapter. When no filter is active, this also reorders the backup, because both fields
        // then point at one list.
        try {
            if (m_ListFileModel_NetworkDisks == null) {
                m_ListFileModel_NetworkDisks = new ArrayList<>();
            }
            FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);
            mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion

    //region 初始化界面控件
    private void initView() {
        // Looks up every control and attaches its listeners. It must run before setDataAdapter and
        // showEditMode, which use the views found here. The new-folder and search icons are hidden
        // here, and searching is driven by the text box instead.
        try {
            // 显示标题头
            showBaseHeader();
            getHeaderTextViewTitle().setText(mContext.getString(R.string.search_in_netdisk));

            // 显示回退按钮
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
                    // Rewrites the box with the FileUtils.getFileNameFilterSearch output whenever
                    // that differs from what was typed. setText runs this watcher again with the
                    // rewritten text, and the cursor is moved to the end. The search-now icon is
                    // visible only while the filtered text is non-empty.
                    String strFileName = editTextSearchValue.getText().toString();

                    String strFileName_Filter = FileUtils.getFileNameFilterSearch(strFileName);
                    if (!strFileName.equals(strFileName_Filter)) {
                        editTextSearchValue.setText(strFileName_Filter);
                        ViewUtils.setEditTextCursorToLast(editTextSearchValue);
                    }

                    if (TextUtils.isEmpty(strFileName_Filter)) {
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

            // 清空输入框
            findViewById(R.id.imageViewClearValue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing also empties the shown rows. With no type filter active, the shown
                    // list and the backup are one object, so both are emptied.
                    // m_ListBoxDriveFileInfos keeps the raw entries for the next
                    // formatBoxDriveData.
                    editTextSearchValue.setText("");
                    if (m_ListFileModel_NetworkDisks != null && mQuickAdapter != null) {
                        m_ListFileModel_NetworkDisks.clear();
                        mQuickAdapter.clear();
                    }
                }
            });

            // 立即搜索
            findViewById(R.id.imageViewFileSearchNow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-blank term fetches the entries of the folder at index 0 again, from
                    // the network or the offline cache; the term is applied when
                    // formatBoxDriveData runs on the result. A blank term skips the fetch and
                    // rebuilds rows from the entries already held. It then matches every supported
                    // file, because every name contains the empty string.
                    if (!TextUtils.isEmpty(editTextSearchValue.getText().toString().trim())) {
                        // 搜索文件
                        getBoxDriveModel(currentParentIds.get(0));
                    } else {
                        formatBoxDriveData();
                    }
                }
            });

            viewOperationToolBarTop = findViewById(R.id.viewOperationToolBarTop);
            viewOperationToolBarBottom = findViewById(R.id.viewOperationToolBarBottom);
            // 隐藏编辑模式底部工具栏
            viewOperationToolBarBottom.setVisibility(View.GONE);

            viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
            checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
            // 全选
            checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Select-all copies every shown row into the selection, so an active type
                    // filter limits what gets selected. Unchecking empties the selection. Both
                    // paths update the row checkboxes and the count text before the bottom bar is
                    // re-evaluated.
                    if (checkBoxSelectAll.isChecked()) {
                        addFileModelSelected(m_ListFileModel_NetworkDisks);
                    } else {
                        clearFileModelSelected();
                    }
                    showEditModeOperitionToolsBar();
                }
            });

            // 编辑模式底部工具栏操作按钮
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);

            imageViewFolderAdd = (ImageView) findViewById(R.id.imageViewFolderAdd);
            imageViewFileSearch = (ImageView) findViewById(R.id.imageViewFileSearch);
            imageViewFileShowMode = (ImageView) findViewById(R.id.imageViewFileShowMode);

            // 隐藏新建文件夹按钮
            imageViewFolderAdd.setVisibility(View.GONE);
            // 隐藏查找按钮
            imageViewFileSearch.setVisibility(View.GONE);
            imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching view builds a fresh adapter for the other view over the same shown
                    // list, so rows, selection and edit state carry over. The event tag is sent
                    // only when switching to grid.
                    isGridView = !isGridView;

                    if (isGridView) {
                        JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                    }

                    setDataAdapter();
                }
            });

            //region 过滤
            textViewFileFilter = (TextView) findViewById(R.id.textViewFileFilter);
            textViewFileFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each tap builds a new popup and passes the current label as its selected
                    // value.
                    showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
                }
            });
            //endregion

            //region 排序
            textViewFileSort = (TextView) findViewById(R.id.textViewFileSort);
            textViewFileSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
                }
            });
            //endregion

            strSelectSort = mContext.getString(R.string.sort_name);
            textViewFileSort.setText(strSelectSort);

            // 默认无数据显示界面
            NoDataTipsWidget nodata_tipsview = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
            nodata_tipsview.setText(mContext.getString(R.string.nodata_search));
            nodata_tipsview.setImage(R.drawable.nodata_search);

            appDataShow_ListView = (ListView) findViewById(R.id.appDataShow_ListView);
            // One no-data widget serves as the empty view of both the list and the grid.
            appDataShow_ListView.setEmptyView(nodata_tipsview);
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

            appDataShow_GridView = (GridView) findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setEmptyView(nodata_tipsview);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

            //region 侧滑刷新
            swipeRefreshLayoutList = (SwipeRefreshLayout) ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
            // Pull-to-refresh starts disabled. showEditMode enables it right after, and the scroll
            // listener then keeps it enabled only while the first row is at the top.
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull re-fetches the current folder at index 0 of currentParentIds. The
                    // search term in the box is applied again when the reply is formatted.
                    swipeRefreshLayoutList.setRefreshing(true);
                    // 刷新界面数据
                    getBoxDriveModel(currentParentIds.get(0));
                }
            });
            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // 只有列表在顶部时才允许下拉刷新
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });

            // Grid counterpart of the list refresh setup, with the same rule that refresh is
            // allowed only at the top.
            swipeRefreshLayoutGrid = (SwipeRefreshLayout) ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutGrid);
            swipeRefreshLayoutGrid.setEnabled(false);
            swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutGrid.setRefreshing(true);
                    // 刷新界面数据
                    getBoxDriveModel(currentParentIds.get(0));
                }
            });
            appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // 只有列表在顶部时才允许下拉刷新
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayoutGrid.setEnabled(true);
                    } else {
                        swipeRefreshLayoutGrid.setEnabled(false);
                    }
                }
            });
            //endregion
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion

    //region 多选对文件操作
    // 添加选中项的文件列表。并更新文件选中框
    private void addFileModelSelected(List<FileModel_NetworkDisk> ListFileModel_Disk) {

        // Replaces the whole selection with the given rows. A null list leaves the previous
        // selection unchanged, but the rows, the count and the select-all event tag are still
        // refreshed and sent.
        if (ListFileModel_Disk != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
            m_ListFileModel_NetworkDisksSelected.addAll(ListFileModel_Disk);
        }

        mQuickAdapter.notifyDataSetChanged();

        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));

        // 全选
        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
    }

    // 添加选中项的文件列表。并更新文件选中框
    private void addFileModelSelected(FileModel_NetworkDisk mFileModel_NetworkDisk) {
        // There is no duplicate check here; item clicks call this only after
        // checkFileModelSelected has returned false. Select-all is ticked when the selection size
        // equals the shown row count, for example on the third pick among three rows.
        m_ListFileModel_NetworkDisksSelected.add(mFileModel_NetworkDisk);

        // 文件数量相同表示全选
        if (m_ListFileModel_NetworkDisks.size() == m_ListFileModel_NetworkDisksSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        }
        mQuickAdapter.notifyDataSetChanged();

        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
    }

    // 删除选中项目。并更新文件选中框
    private void removeFileModelSelected(FileModel_NetworkDisk mFileModel_NetworkDisk) {
        // 显示选中数量
        if (m_ListFileModel_NetworkDisksSelected != null && mFileModel_NetworkDisk != null) {
            // 通过Id判断应选中的文件。并从选中文件列表中删除
            for (int i = m_ListFileModel_NetworkDisksSelected.size() - 1; i >= 0; i--) {
                // Scans from the end and removes only the first entry whose file ID matches,
                // ignoring case. Afterwards select-all is unticked whenever the counts differ, for
                // example 2 selected of 3 shown.
                if (mFileModel_NetworkDisk.getFileId().equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(i).getFileId())) {
                    m_ListFileModel_NetworkDisksSelected.remove(i);
                    break;
                }
            }
        }

        // 文件数量相同表示全选
        if (m_ListFileModel_NetworkDisks.size() != m_ListFileModel_NetworkDisksSelected.size()) {
            checkBoxSelectAll.setChecked(false);
        }

        mQuickAdapter.notifyDataSetChanged();

        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));

    }

    // 清空选中项目的文件列表，并更新文件选中框
    private void clearFileModelSelected() {

        // Empties the selection, redraws every row so its checkbox clears, and sets the count text
        // to (0).
        if (m_ListFileModel_NetworkDisksSelected != null) {
            m_ListFileModel_NetworkDisksSelected.clear();
        }

        mQuickAdapter.notifyDataSetChanged();

        textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
    }

    // 检测文件是否被选中
    private boolean checkFileModelSelected(FileModel_NetworkDisk mFileModel_NetworkDisk) {
        // 显示选中数量
        if (m_ListFileModel_NetworkDisksSelected != null && mFileModel_NetworkDisk != null) {
            // Linear scan by file ID, ignoring case. It runs once per row bind in HelperHolderView
            // and on every item click, so its cost grows with the selection size times the rows
            // drawn.
            for (FileModel_NetworkDisk m : m_ListFileModel_NetworkDisksSelected) {
                if (mFileModel_NetworkDisk.getFileId().equalsIgnoreCase(m.getFileId())) {
                    return true;
                }
            }
        }
        return false;
    }
    //endregion

    //region 对文件的基本操作
    // 获取当前用户空间文件夹的文件夹列表
    private void getBoxDriveModel(String folderId) {
        // Three outcomes are possible. When not logged in, the login screen opens. When online,
        // the loading dialog shows and the folder listing is requested; handler case 110 stores
        // and formats the listing reply. When offline, the cached listing for the same folder ID
        // is read and formatted at once, and formatBoxDriveData turns a null listing into an empty
        // list.
        try {
            // 判断当前是否登录了BoxDrive
            if (boolLoggedIn) {
                // 获取目录的全部文件和文件夹
                if (checkNetworkAvailable(true)) {
                    showDataLoadingProgress();
                    new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileList(folderId);
                } else {
                    // 读取本地的目录缓存数据
                    m_ListBoxDriveFileInfos = NetdiskBoxDriveUtils.getCacheBoxDriveDataToLocal(folderId);

                    // 格式化服务器端的文件/文件夹数据
                    formatBoxDriveData();
                }
            } else {
                // 再次尝试登录BoxDrive
                loginBoxDrive();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 格式化BoxDrive数据-Java版BoxDrive代码
    private void formatBoxDriveData() {
        // Asterisks are removed and matching ignores case, so the term acts as a plain substring.
        // Example: typing Plan* searches for plan. That matches FloorPlan.dwg, if
        // isSupportFileType_All accepts the name, but never a folder named Plans, because folders
        // are skipped.
        try {
            String strSearchValue = editTextSearchValue.getText().toString().trim();
            strSearchValue = strSearchValue.replace("*", "");

            // 关闭显示刷新
            swipeRefreshLayoutList.setRefreshing(false);
            swipeRefreshLayoutGrid.setRefreshing(false);

            if (m_ListBoxDriveFileInfos == null) {
                m_ListBoxDriveFileInfos = new ArrayList<>();
            }

            List<FileModel_NetworkDisk> ListFileModel_NetworkDisks = new ArrayList<>();
            for (BoxDriveFileModel m : m_ListBoxDriveFileInfos) {
                String fileId = m.getId();
                String fileName = m.getName();
                // 只搜索支持类型且名称匹配的文件
                if (!m.isDir() && ApplicationStone.getInstance().isSupportFileType_All(fileName) && fileName.toLowerCase().contains(strSearchValue.toLowerCase())) {
                    String fileParentId = "";
                    // 根文件夹的parent是null
                    if (m.getParent() != null) {
                        fileParentId = m.getParent().getId();
                    }
                    String fileLocalPath = "";

                    // The modified time gives both the raw timestamp used for date sorting and the
                    // display string. The size likewise gives a raw value and a formatted value.
                    long fileDate = m.getModified_at().getTime();
                    String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
                    long fileSize = m.getSize();
                    String fileSizeShow = FileUtils.formatFileSize(fileSize);
                    int fileState = 0;
                    if (m.isDir()) {
                        fileState = -1;
                    }
                    String fileType = FileUtils.getFileExtensionNoPoint(fileName);

                    String fileIcon = "";// dwg文件的图标路径。默认为空

                    boolean boolIsDir = m.isDir();
                    boolean boolIsFinishDownload = true;
                    if (!boolIsDir) {
                        // The local state comes from NetdiskBoxDriveUtils.getBoxDriveFileState,
                        // using the server size. Any state above 0 counts as downloaded, so states
                        // 1 to 4 open the local copy on click, while state 0 downloads.
                        fileState = NetdiskBoxDriveUtils.getBoxDriveFileState(fileId, fileSize);
                        fileLocalPath = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(fileId);

                        boolIsFinishDownload = fileState > 0;
                        // A thumbnail path is requested from the JNI layer only for downloaded DWG
                        // files, passing their local path. Other files keep an empty icon and show
                        // the default type icon.
                        if (boolIsFinishDownload) {
                            // dwg文件的图标名称。只有DWG文件需要获取
                            if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
                                fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(fileLocalPath);
                            }
                        }
                    } else {
                        boolIsFinishDownload = false;
                    }

                    FileModel_NetworkDisk FileModel_NetworkDisk = new FileModel_NetworkDisk();
                    FileModel_NetworkDisk.setNetdiskType(mContext.getString(R.string.networkdisk_boxdrive));

                    FileModel_NetworkDisk.setParentId(fileParentId);
                    FileModel_NetworkDisk.setFileId(fileId);
                    FileModel_NetworkDisk.setFileName(fileName);
                    FileModel_NetworkDisk.setFileIcon(fileIcon);
                    FileModel_NetworkDisk.setFilePath(fileLocalPath);

                    FileModel_NetworkDisk.setFileDate(fileDate);
                    FileModel_NetworkDisk.setFileDateShow(fileDateShow);
                    FileModel_NetworkDisk.setFileSize(fileSize);
                    FileModel_NetworkDisk.setFileSizeShow(fileSizeShow);

                    FileModel_NetworkDisk.setFileState(fileState);
                    FileModel_NetworkDisk.setFileType(fileType);
                    FileModel_NetworkDisk.setDir(boolIsDir);
                    FileModel_NetworkDisk.setDownload(boolIsFinishDownload);

                    ListFileModel_NetworkDisks.add(FileModel_NetworkDisk);

                    if (boolIsDir) {
                        // 为了能记录所有文件夹的个数。需要记录全局的个数
                        intFolderCount++;
                    }
                }
            }

            // 显示缩略图
            loadNetdiskThumbnailPic(ListFileModel_NetworkDisks);

            // The new rows become both the shown list and the unfiltered backup, and then the
            // current filter and sort are applied again, so a refresh keeps the user's choices.
            // The selection is left as it is; its entries are matched by ID against the new rows.
            m_ListFileModel_NetworkDisks = ListFileModel_NetworkDisks;

            // 备份原始列表数据
            m_ListFileModel_NetworkDisksFilterAll = ListFileModel_NetworkDisks;
            // 过滤显示的文件列表
            filterFileModelsShow(strSelectFilter);

            // 排序文件列表
            sortFileModelsShow();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //region QuickAdapter数据显示
    // 显示文件列表
    private void setDataAdapter() {
        // Hides the other view's refresh layout and attaches a new adapter to the visible view. It
        // sets the toggle icon to the mode a tap will switch to, so the list icon shows while in
        // grid.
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

    private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
        QuickAdapter<FileModel_NetworkDisk> QuickAdapter;
        if (isGridView) {
            // Both layouts bind their rows through HelperHolderView; only the item layout differs.
            QuickAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_grid_netdisk, m_ListFileModel_NetworkDisks) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
                    HelperHolderView(helper, item);
                }
            };
        } else {
            QuickAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_list_netdisk, m_ListFileModel_NetworkDisks) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
                    HelperHolderView(helper, item);
                }
            };
        }

        return QuickAdapter;
    }

    private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk FileModel) {
        try {
            // In edit mode, the row checkbox is shown and the state icon stops taking clicks, so
            // taps reach the item click handler for selection.
            if (boolEditMode) {
                helper.setVisible(R.id.checkBoxFileSelect, true);
                helper.getView(R.id.imageViewFileState).setEnabled(false);
                helper.getView(R.id.imageViewFileState).setClickable(false);
            } else {
                helper.setVisible(R.id.checkBoxFileSelect, false);
                helper.getView(R.id.imageViewFileState).setEnabled(true);
                helper.getView(R.id.imageViewFileState).setClickable(true);
            }

            if (FileModel != null) {

                // 设置选中状态
                if (checkFileModelSelected(FileModel)) {
                    helper.setChecked(R.id.checkBoxFileSelect, true);
                } else {
                    helper.setChecked(R.id.checkBoxFileSelect, false);
                }

                helper.setText(R.id.textViewFileName, FileModel.getFileName());
                helper.setText(R.id.textViewFileDate, FileModel.getFileDateShow());
                helper.setText(R.id.textViewFileSize, FileModel.getFileSizeShow());

                if (FileModel.isDir()) {
                    helper.setVisible(R.id.textViewFileSize, false);
                    helper.setVisible(R.id.imageViewFileState, false);
                } else {
                    helper.setVisible(R.id.textViewFileSize, true);
                    helper.setVisible(R.id.imageViewFileState, true);
                }

                // The row position is stored as the icon's tag. ListItemClickListener parses it
                // back to index m_ListFileModel_NetworkDisks, which relies on the adapter showing
                // that list in the same order.
                helper.setTag(R.id.imageViewFileState, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);

                // 文件沛显示状态：0.非本地文件，可下载 1.本地文件，可分享 2.可更新 3.可下载 4.冲突
                int fileState = FileModel.getFileState();

                // 判断文件是否已经下载
                boolean boolIsFinishDownload = FileModel.isDownload();

                // 获取文件默认图标
                int fileIcon = FileUtils.getFileIcon(FileModel.isDir(), FileModel.getFileName());
                // 设置文件图标
                helper.setImageResource(R.id.imageViewFileIcon, fileIcon);

                if (boolIsFinishDownload) {
                    // dwg文件的预览图
                    if (ApplicationStone.getInstance().isSupportFileType_Dwg(FileModel.getFileType())) {
                        if (!TextUtils.isEmpty(FileModel.getFileIcon())) {
                            // 显示文件图片预览图-.dwg
                            defaultLoadImage2View(mContext, new File(FileModel.getFileIcon()), helper.getView(R.id.imageViewFileIcon), fileIcon, fileIcon);
                        }
                    }
                } else {
                    if (FileModel.isDir()) {
                        //文件夹图标
                        helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
                    }
                }

                // 文件沛显示状态：0.非本地文件，可下载 1.本地文件，可分享 2.可更新 3.可下载 4.存在冲突
                switch (fileState) {
                    case 0:
                        //来源与网盘，可下载
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_network);
                        break;
                    case 1:
                        //本地文件
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_download);
                        break;
                    case 2:
                        // 可更新
                    case 3:
                        // 可同步
                    case 4:
                        // 存在冲突
                        helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_sync);
                        break;
                    default:
                        helper.setVisible(R.id.imageViewFileState, false);
                        break;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion

    //region AdapterView监听
    // 网盘文件和文件夹点击监听
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In edit mode, a tap toggles the row's selection by file ID and then re-evaluates the
            // bottom bar.
            if (boolEditMode) {
                if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
                    removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                } else {
                    addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
                }
                showEditModeOperitionToolsBar();
            } else {

                FileModel_NetworkDisk FileModel = m_ListFileModel_NetworkDisks.get(position);

                // 文件是否已经下载
                boolean boolIsFinishDownload = FileModel.isDownload();
                // 是否是文件夹
                boolean boolIsFolder = FileModel.isDir();

                // Outside edit mode, a row with any local state above 0 opens its local path. A
                // folder that is not downloaded pushes its ID to index 0 and loads it, so later
                // refreshes and syncs target that folder. A file that is not downloaded is
                // downloaded with open-after-download set to true, but only when the network is
                // available.
                if (boolIsFinishDownload) {
                    String fileLocalPath = FileModel.getFilePath();
                    // 打开或者分享文件
                    FileUtils.openFileByApp(mContext, "netdisk", fileLocalPath, false);
                } else {
                    //未下载的文件或文件夹
                    String fileId = FileModel.getFileId();
                    if (boolIsFolder) {
                        //当前folderId为指定的文件夹的id
                        currentParentIds.add(0, fileId);
                        //更新列表展示
                        getBoxDriveModel(currentParentIds.get(0));
                    } else {

                        if (checkNetworkAvailable(true)) {
                            downloadBoxDriveFiles(true, m_ListFileModel_NetworkDisks.get(position));
                        }
                    }
                }
            }
        }
    };

    // 列表长按事件
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returns true even in edit mode, so the long press is always consumed. Menus appear
            // only outside edit mode, and showDialogOperatioMenus ignores folders.
            if (!boolEditMode) {
                showDialogOperatioMenus(position);
            }
            return true;
        }
    };
    //endregion

    //endregion

    //region 对文件的基本操作
    // 文件夹的数量。注意这个是全局变量保存文件夹的总数
    private int intFolderCount = 1;

    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping a row's state icon picks a prompt by state. State 0 asks to download, state
            // 1 only shows a toast, and states 2, 3 and 4 ask to sync with a message for update,
            // sync or conflict. Every path passes false, so a download started from here shows
            // success instead of opening the file.
            if (v.getId() == R.id.imageViewFileState) {

                int position = Integer.parseInt(v.getTag().toString());
                int fileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
                String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();

                switch (fileState) {
                    case 0:
                        //来源与网盘
                        showDialogState1(false, m_ListFileModel_NetworkDisks.get(position));
                        break;
                    case 1:
                        //本地文件
                        showDialogState2(false, fileId);
                        break;
                    case 2:
                        //可更新
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(position), mContext.getResources().getString(R.string.networkdisk_operation_sync1));
                        break;
                    case 3:
                        //可同步
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(position), mContext.getResources().getString(R.string.networkdisk_operation_sync2));
                        break;
                    case 4:
                        //存在冲突
                        showDialogState3(false, m_ListFileModel_NetworkDisks.get(position), mContext.getResources().getString(R.string.networkdisk_operation_sync3));
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The bottom-bar buttons pass null, which the called methods read as acting on the
            // whole current selection.
            if (v.getId() == R.id.buttonOperationSync) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
                syncNetworkFiles(false, null);
            } else if (v.getId() == R.id.buttonOperationMove) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
                moveBoxDriveFiles(null);
            } else if (v.getId() == R.id.buttonOperationDelete) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
                showDialogDeleteNetwork(null);
            }
        }
    };

    //region 长按文件选项对话框
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    private int[] intOperationMenus = null;

    private void showDialogOperatioMenus(final int position) {
        if (m_ListFileModel_NetworkDisks.get(position).isDir()) {
            return;
        }
        // 文件
        intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
        mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
        mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> parent, View view, int position_select, long id) {
                // Dispatches on the string resource ID at the tapped index of
                // MENUS_TAB_NETDISK_ALL, so reordering the menu needs no change here. The captured
                // position indexes the shown list as it was at the time of the long press, and the
                // dialog is dismissed after every choice.
                switch (intOperationMenus[position_select]) {
                    // 详情
                    case R.string.detail:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                        detailNetworkFiles(m_ListFileModel_NetworkDisks.get(position));
                        break;
                    // 重命名
                    case R.string.rename:
                        renameNetworkFiles(m_ListFileModel_NetworkDisks.get(position));
                        break;
                    // 移动
                    case R.string.move:
                        moveBoxDriveFiles(m_ListFileModel_NetworkDisks.get(position));
                        break;
                    // 同步
                    case R.string.sync:
                        syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(position));
                        break;
                    // 删除
                    case R.string.delete:
                        showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(position));
                        break;
                    // 取消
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
    //endregion

    //region 显示对话框
    private void downloadBoxDriveFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel) {

        try {
            // Caches the model by file ID before requesting the download, so handler case 130 can
            // find it again and update its path and MD5. The two branches differ only in the flag
            // forwarded to getFileDownload.
            showDataLoadingProgress();

            // 下载对话框-显示加载网络对话框
            if (boolOnItemClick) {
                NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileModel.getFileId(), fileModel);
                new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel, true);
            } else {
                // 存储文件模型到缓存
                NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileModel.getFileId(), fileModel);
                new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateBoxDriveFiles(FileModel_NetworkDisk fileModel) {
        try {
            // Uploads the local copy over the server file. With no network, or no local file,
            // nothing is requested and no handler message follows from here.
            if (checkNetworkAvailable(true)) {
                String fileLocalPath = fileModel.getFilePath();
                File fileLocal = new File(fileLocalPath);
                if (fileLocal.exists()) {
                    showDataLoadingProgress();

                    // 调用Api更新覆盖服务器文件
                    new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileUpdate(fileModel, fileLocal);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 下载文件
    private void showDialogState1(final boolean boolOnItemClick, final FileModel_NetworkDisk fileModel) {
        // With no network nothing happens. From a row click (true), it goes straight to
        // checkDownloadFiles. From the state icon, it first asks for confirmation, and the flag
        // passed on decides whether the finished download is opened.
        try {
            String strMessage = mContext.getString(R.string.networkdisk_operation_gray);

            // 没有网络时不处理
            if (!checkNetworkAvailable(true)) {
                return;
            }

            // 文件列表点击
            if (boolOnItemClick) {
                // 检测本地是否已存在后下载
                checkDownloadFiles(boolOnItemClick, fileModel);
            } else {
                new MikyouCommonDialog(mContext
                        , mContext.getString(R.string.download)
                        , strMessage
                        , mContext.getString(R.string.ok)
                        , mContext.getString(R.string.cancel)
                        , false, true)
                        .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                            @Override
                            public void dialogPositiveListener(View view, DialogInterface dialog, int position) {

                                // 点击确定后进行操作
                                checkDownloadFiles(boolOnItemClick, fileModel);
                            }

                            @Override
                            public void dialogNegativeListener(View view, DialogInterface dialog, int position) {
                            }
                        }).showDialog();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //打开本地文件
    private void showDialogState2(boolean boolOnItemClick, String id) {
        // With true, the cached local path for the ID is opened. With false, as from the state
        // icon, only a toast is shown.
        try {
            String boxDriveId = id;

            // 直接打开本地文件
            if (boolOnItemClick) {
                String fileLocalPath = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(boxDriveId);
                FileUtils.openFileByApp(mContext, "netdisk", fileLocalPath, false);
            } else {
                ToastUtils.showToastPublicBottom(mContext.getResources().getString(R.string.networkdisk_operation_green));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 文件冲突|可同步|可更新
    private void showDialogState3(boolean boolOnItemClick, final FileModel_NetworkDisk model, String strMessage) {

        // When offline, a call from a row click falls back to opening the local copy, while a call
        // from the state icon does nothing. When online, it asks for confirmation and then syncs
        // this one file, carrying the flag through so it decides whether a download opens the
        // file.
        final boolean boolOnItemClick_First = boolOnItemClick;

        if (boolOnItemClick_First) {
            if (!checkNetworkAvailable(true)) {
                showDialogState2(true, model.getFileId());
                return;
            }
        } else {
            if (!checkNetworkAvailable(true)) {
                return;
            }
        }

        new MikyouCommonDialog(mContext
                , mContext.getString(R.string.networkdisk_sync)
                , strMessage
                , mContext.getString(R.string.ok)
                , mContext.getString(R.string.cancel)
                , false, true)
                .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(View view, DialogInterface dialog, int position) {
                        // 点击确定后进行操作
                        syncNetworkFiles(boolOnItemClick_First, model);
                    }

                    @Override
                    public void dialogNegativeListener(View view, DialogInterface dialog, int position) {
                    }
                }).showDialog();
    }

    //endregion

    // 同步文件
    private boolean boolSyncTaskCancelStutas = false;// 同步任务取消。默认为不取消
    /**
     * boolSyncTaskCancelStutas stops the queue and sends handler results to a plain refresh
     * instead. It starts false, syncNetworkFiles resets it to false, and syncFileTask sets it to
     * true when the queue drains. boolSyncTaskRunning is true from the start of a sync until it
     * drains or is cancelled.
     */
    private boolean boolSyncTaskRunning = false;// 同步任务是否在执行。默认为不在执行
    /**
     * Work queue for syncFileTask. It is always a new list, so changing the selection during a
     * sync does not alter it.
     */
    private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;

    private void syncNetworkFiles(boolean boolOnItemClick, FileModel_NetworkDisk model) {
        // Fills the queue from the selection when model is null (the bottom bar), or with the
        // single model otherwise. It then resets the cancel flag and starts the first step.
        JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");

        // 同步使用选中文件列表的副本
        syncListFileModel_NetworkDisks = new ArrayList<>();
        if (model == null) {
            for (FileModel_NetworkDisk m : m_ListFileModel_NetworkDisksSelected) {
                syncListFileModel_NetworkDisks.add(m);

            }
        } else {
            syncListFileModel_NetworkDisks.add(model);
        }

        boolSyncTaskCancelStutas = false;
        boolSyncTaskRunning = true;
        syncFileTask(boolOnItemClick);
    }

    /**
     * Handles one file per call: the head is removed before it is processed, and its state decides
     * the action. State 1 needs nothing and recurses at once. States 0, 2, 3 and 4 start a request
     * whose handler message calls syncFileTask(false) again while not cancelled. Example: queue [A
     * state 1, B state 2] skips A, uploads B, and on the 140 reply finds the queue empty. Only the
     * first file can carry boolIsDownload.
     */
    private void syncFileTask(boolean boolIsDownload) {

        // 判断同步任务是否被取消
        if (boolSyncTaskCancelStutas) {
            boolSyncTaskRunning = false;
            return;
        }
        if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {

            // 取出第一个文件，处理前先移除
            FileModel_NetworkDisk model = syncListFileModel_NetworkDisks.get(0);

            //	文件状态：0-未下载，1-已下载，2-可更新，3-可同步，4-存在冲突
            int fileState = model.getFileState();
            // Clears the cached thumbnail for the file's local path before that file can change.
            String fileLocalPath = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(model.getFileId());
            clearThumbnailPic(fileLocalPath);

            syncListFileModel_NetworkDisks.remove(0);

            switch (fileState) {
                // 未下载
                case 0:
                    // 检测本地是否已存在后下载
                    checkDownloadFiles(boolIsDownload, model);
                    break;
                // 已下载
                case 1:
                    syncFileTask(false);
                    break;
                // 可更新
                case 2:
                    updateBoxDriveFiles(model);
                    break;
                // 可同步
                case 3:
                    downloadBoxDriveFiles(boolIsDownload, model);
                    break;
                // 存在冲突
                case 4:
                    // Conflict handling keeps the local edits. The local copy is renamed to name_
                    // plus the conflict label plus the extension, made unique within
                    // FOLDERCONFLICT_PATH, and moved there. The server version is then downloaded
                    // in its place. Example: plan.dwg becomes plan_<label>.dwg, unless
                    // chooseUniqueFilename picks another name.
                    String file_extension_old = FileUtils.getFileExtensionPoint(fileLocalPath);
                    String file_name_new_old = FileUtils.getFileNameNoExtension(fileLocalPath) + "_" + mContext.getString(R.string.networkdisk_conflict);
                    String file_name_new = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, file_name_new_old, file_extension_old);

                    // 1.本地文件重命名后移到冲突目录
                    FileUtils.renameFile(fileLocalPath, file_name_new);
                    FileUtils.moveFileTo(FileUtils.getFilePathOfParent(fileLocalPath) + file_name_new, FOLDERCONFLICT_PATH);

                    // 2.重新下载服务器文件
                    downloadBoxDriveFiles(boolIsDownload, model);
                    break;
                default:
                    break;
            }
        } else {
            // 关闭加载数据进度对话框
            hideDataLoadingProgress();
            // 关闭文件加载对话框
            hideProgressTask();

            // 同步任务结束或被手动取消
            boolSyncTaskCancelStutas = true;
            boolSyncTaskRunning = false;
            getBoxDriveModel(currentParentIds.get(0));
        }
    }

    //region 网络已存在|更新|保存文件的操作
    // 下载文件前检测是否已存在重名文件
    private void checkDownloadFiles(boolean boolIsDownload, FileModel_NetworkDisk model) {

        try {
            // 获取已经存在的文件
            String strLocalFilePath = FileUtils.checkDownloadFilesExists(model);

            if (FileUtils.isFileExist(strLocalFilePath)) {
                String strFileName = model.getFileName();
                String strFileId = model.getFileId();
                model.getRefid();

                // The download folder is recomputed here from the current user ID.
                String strNetworkDiskName = NetdiskBoxDriveUtils.getNetdiskBoxDriveUserID();
                String strCacheFilePath = ApplicationStone.getInstance().getAppBoxDrivePathDownload(strNetworkDiskName) + File.separator + strFileId + File.separator;
                FileUtils.createDir(strCacheFilePath);
                // 直接复制
                FileUtils.copyFileTo(strLocalFilePath, strCacheFilePath);
                // 复制完成后-重命文件
                strCacheFilePath = FileUtils.renameFile(strCacheFilePath + FileUtils.getFileName(strLocalFilePath), strFileName);

                model.setFilePath(strCacheFilePath);
                model.setFileMD5_Old(FileUtils.getFileMD5(strCacheFilePath));

                // 存储到缓存
                NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(model.getFileId(), model);

                Message message = handlerFragmentChild.obtainMessage();

                message.what = 130;
                message.obj = model;

                // 区别下载是直接打开还是仅是提示下载成功
                if (boolIsDownload) {
                    message.arg1 = 100;
                } else {
                    message.arg1 = -100;
                }
                handlerFragmentChild.sendMessage(message);
            } else {
                downloadBoxDriveFiles(boolIsDownload, model);
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught. It is reported as 403 with no object, and case
            // 403 then closes the dialogs without a toast and without stepping the queue.
            e.printStackTrace();
            Message message = new Message();
            message.what = 403;
            handlerFragmentChild.sendMessage(message);
        }
    }

    //endregion

    // 详情界面
    private void detailNetworkFiles(FileModel_NetworkDisk model) {
        // Opens the detail screen with the model and the display path from the intent. Request 109
        // refreshes the folder when it returns RESULT_OK.
        Intent intent = new Intent(mContext, FileDetailBoxDriveActivity.class);
        intent.putExtra("extra_file_from_key", "netdisk");
        intent.putExtra("extra_file_detail_path", strSearchFilePathShow);
        intent.putExtra("extra_file_netdisk_model", model);
        startActivityForResult(intent, 109);
    }

    //region 重命名文件

    // 重命名文件
    private void renameNetworkFiles(final FileModel_NetworkDisk fileModel_NetworkDisk) {
        try {

            // The edit box is prefilled with the name without its extension, and the extension is
            // appended back on confirm, so the type cannot change here. Example: for plan.dwg the
            // box shows plan, and entering plan2 sends plan2.dwg. An empty entry shows a toast and
            // returns before dismiss.
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            final CustomDialogEdit dialog = builder.setTitle(mContext.getResources().getString(R.string.rename))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
                            String strFileNameInput = builder.getEditText().getText().toString().trim();
                            // 文件名为空时提示
                            if (TextUtils.isEmpty(strFileNameInput)) {
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                                return;
                            }

                            String fileName = strFileNameInput + "." + fileModel_NetworkDisk.getFileType();

                            // 重命名-网络
                            new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileRename(fileModel_NetworkDisk.getFileId(), fileName);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();

            builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel_NetworkDisk.getFileName()));
            ViewUtils.setEditTextCursorToLast(builder.getEditText());

            dialog.showDialog(builder);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    // 移动单个文件到别的文件夹
    private void moveBoxDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {

        try {
            // Copies the selection (null argument), or the single file, into a new ArrayList,
            // which is Serializable, and opens the upload screen in move mode. Request 121
            // refreshes and clears the selection on RESULT_OK.
            List<FileModel_NetworkDisk> ListOperationDatas = new ArrayList<>();
            if (fileModel_NetworkDisk == null) {
                // 多选移动
                for (FileModel_NetworkDisk m : m_ListFileModel_NetworkDisksSelected) {
                    ListOperationDatas.add(m);
                }
            } else {
                ListOperationDatas.add(fileModel_NetworkDisk);
            }

            Intent intent = new Intent(mContext, FileUploadBoxDriveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
            bundle.putSerializable("listOperationDatas", (Serializable) ListOperationDatas);
            intent.putExtras(bundle);
            startActivityForResult(intent, 121);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region 删除文件夹对话框
    // 删除文件夹对话框
    private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel) {
        // 删除确认对话框
        MikyouCommonDialog mDeleteDialog = new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), ""
                , mContext.getResources().getString(R.string.ok)
                , mContext.getResources().getString(R.string.cancel), false)
                .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

                    @Override
                    public void dialogPositiveListener(View view, DialogInterface dialog, int position) {
                        // Shows the loading dialog once, then sends one delete request per file
                        // through a single NetdiskBoxDriveUtils instance, without waiting between
                        // them.
                        JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                        // 删除网络文件,从服务器删除
                        showDataLoadingProgress();
                        NetdiskBoxDriveUtils u = new NetdiskBoxDriveUtils(mContext, handlerFragmentChild);
                        // A null fileModel is passed from the bulk delete button, so the
                        // selected files are deleted instead.
                        if (fileModel == null) {
                            for (FileModel_NetworkDisk m : m_ListFileModel_NetworkDisksSelected) {
                                u.getFileDelete(m.getFileId());
                            }
                        } else {
                            u.getFileDelete(fileModel.getFileId());
                        }
                    }

                    @Override
                    public void dialogNegativeListener(View view, DialogInterface dialog, int position) {

                    }
                });

        mDeleteDialog.showDialog();
    }
    //endregion

    //endregion

    //region 网络请求状态码处理
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Codes handled here: 1 toggles edit mode and 110 delivers a folder listing. 120, 130
            // and 140 handle upload, download and update results and step the sync queue. 160, 170
            // and 180 show success and refresh. 401 to 408 close dialogs and report failure, and
            // 402, 403 and 404 can also step the queue. The no-argument Handler binds to the
            // looper of the thread that creates the activity.
            switch (msg.what) {
                // 网盘编辑模式
                case 1:
                    // Flips edit mode and rebuilds the toolbars and row checkboxes through
                    // showEditMode.
                    boolEditMode = !boolEditMode;
                    showEditMode();
                    break;
                // 文件上传成功
                case 120: {

                    // 关闭进度对话框
                    hideDataLoadingProgress();

                    try {
                        if (msg.obj != null) {
                            // Upload reply. For the returned ID, the cached model's size, local
                            // size, path and MD5 are recomputed from the local file and stored
                            // back, and that file's thumbnail is cleared.
                            BoxDriveFileModel mBoxDriveFileModel = (BoxDriveFileModel) msg.obj;

                            if (mBoxDriveFileModel != null) {
                                ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));

                                // 本地文件路径
                                String filelocalPath = mBoxDriveFileModel.getFilePathLocal();

                                // 并且更新文件的大小。也需要更新File和FileModel的尺寸
                                String fileId = mBoxDriveFileModel.getId();

                                FileModel_NetworkDisk model = NetdiskBoxDriveUtils.getCacheBoxDriveNetworkModelOne(fileId);
                                if (model != null) {
                                    model.setFileSize(FileUtils.getFileSize(filelocalPath, false));
                                    model.setFileSize_local(FileUtils.getFileSize(filelocalPath, false));
                                    model.setFilePath(filelocalPath);
                                    // 重新计算文件的MD5
                                    model.setFileMD5_Old(FileUtils.getFileMD5(filelocalPath));
                                    NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileId, model);
                                }
                                // 清除缩略图缓存
                                clearThumbnailPic(filelocalPath);

                                // 修改完服务器上的数据后。跳回原来的目录。
                                if (!boolSyncTaskCancelStutas) {
                                    syncFileTask(false);
                                } else {
                                    // 重新显示指定目录列表
                                    getBoxDriveModel(currentParentIds.get(0));
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
                // 文件下载成功
                case 130: {

                    // 关闭进度对话框
                    hideDataLoadingProgress();
                    hideProgressTask();

                    try {

                        if (msg.obj != null) {
                            FileModel_NetworkDisk model = (FileModel_NetworkDisk) msg.obj;

                            if (model != null) {
                                String fileLocalPath = model.getFilePath();

                                // Download reply. FileUtils.backupDownloadFiles runs on the
                                // downloaded file. The cached model is then pointed at the new
                                // path with a fresh MD5, and its thumbnail is cleared.
                                FileUtils.backupDownloadFiles(fileLocalPath);

                                // 更新下载对应的本地文件路径
                                String fileId = model.getFileId();
                                FileModel_NetworkDisk modeldraft = NetdiskBoxDriveUtils.getCacheBoxDriveNetworkModelOne(fileId);
                                if (modeldraft != null) {
                                    modeldraft.setFilePath(fileLocalPath);
                                    modeldraft.setFileMD5_Old(FileUtils.getFileMD5(fileLocalPath));
                                    NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileId, modeldraft);
                                }

                                // 清除缩略图缓存
                                clearThumbnailPic(fileLocalPath);

                                // 修改完服务器上的数据后。跳回原来的目录。
                                if (!boolSyncTaskCancelStutas) {
                                    // During a sync, the queue steps first and the file then opens
                                    // when arg1 is 100. Outside a sync, the rows are rebuilt from
                                    // the entries held, and the file opens for 100 or a success
                                    // toast shows otherwise. Example: the first download from a
                                    // row click after the screen opens still finds the cancel flag
                                    // false. It takes the first path, and the empty queue
                                    // refreshes the folder before the file opens.
                                    syncFileTask(false);

                                    // 区别是打开还是仅是下载成功
                                    int intOpenOrDownload = msg.arg1;
                                    if (intOpenOrDownload == 100) {
                                        // 更新元数据后打开文件
                                        // 打开或者分享文件
                                        FileUtils.openFileByApp(mContext, "netdisk", fileLocalPath, false);
                                    }
                                } else {
                                    // 重新显示指定目录列表
                                    formatBoxDriveData();

                                    // 区别是打开还是仅是下载成功
                                    int intOpenOrDownload = msg.arg1;
                                    if (intOpenOrDownload == 100) {
                                        // 更新元数据后打开文件
                                        // 打开或者分享文件
                                        FileUtils.openFileByApp(mContext, "netdisk", fileLocalPath, false);
                                    } else {
                                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;

                // 更新文件-更新服务器后也需要更新本地文件大小
                case 140: {

                    // 关闭进度对话框
                    hideDataLoadingProgress();

                    try {
                        // Update reply. The success toast shows before obj is checked, and the
                        // cached model is refreshed from the local file as in case 120. The queue
                        // step or folder reload below runs even when obj is null, because it sits
                        // outside the try.
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));

                        if (msg.obj != null) {
                            FileModel_NetworkDisk model = (FileModel_NetworkDisk) msg.obj;

                            if (model != null) {
                                // 本地文件路径
                                String filelocalPath = model.getFilePath();

                                // 并且更新文件的大小。也需要更新File和FileModel的尺寸
                                String fileId = model.getFileId();

                                FileModel_NetworkDisk modelOld = NetdiskBoxDriveUtils.getCacheBoxDriveNetworkModelOne(fileId);
                                if (modelOld != null) {
                                    modelOld.setFileSize(FileUtils.getFileSize(filelocalPath, false));
                                    modelOld.setFileSize_local(FileUtils.getFileSize(filelocalPath, false));
                                    modelOld.setFilePath(filelocalPath);
                                    // 重新计算文件的MD5
                                    modelOld.setFileMD5_Old(FileUtils.getFileMD5(filelocalPath));
                                    NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileId, modelOld);
                                }
                                // 清除缩略图缓存
                                clearThumbnailPic(filelocalPath);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 修改完服务器上的数据后。跳回原来的目录。
                    if (!boolSyncTaskCancelStutas) {
                        syncFileTask(false);
                    } else {
                        // 重新显示指定目录列表
                        getBoxDriveModel(currentParentIds.get(0));
                    }
                }
                break;
                // 操作成功，刷新列表并清空选中项
                case 160: {
                    // 关闭进度对话框
                    hideDataLoadingProgress();
                    try {
                        // 160 refreshes the folder and also empties the selection. 170 and 180
                        // differ only in that they leave the selection as it is.
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        // 刷新数据
                        getBoxDriveModel(currentParentIds.get(0));
                        //更新列表
                        clearFileModelSelected();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
                // 操作成功，刷新列表
                case 170: {
                    // 关闭进度对话框
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        // 刷新数据
                        getBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
                // 操作成功，刷新列表
                case 180: {
                    // 关闭进度对话框
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
                        // 刷新数据
                        getBoxDriveModel(currentParentIds.get(0));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
                // 刷新网络列表
                case 110: {
                    // 关闭进度对话框
                    hideDataLoadingProgress();

                    try {
                        // A listing reply replaces the raw entries, which are empty when obj is
                        // null or the cast fails. They are cached under the folder ID at index 0
                        // at the time the reply arrives, then formatted with the current term,
                        // filter and sort.
                        m_ListBoxDriveFileInfos = new ArrayList<>();
                        if (msg.obj != null) {
                            m_ListBoxDriveFileInfos = (List<BoxDriveFileModel>) msg.obj;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // 缓存指定文件夹内容
                    NetdiskBoxDriveUtils.setCacheBoxDriveDataToLocal(currentParentIds.get(0), m_ListBoxDriveFileInfos);

                    formatBoxDriveData();
                }
                break;

                // 777 only closes the loading dialog and the refresh spinner.
                case 777: {
                    // 关闭进度对话框
                    hideDataLoadingProgress();
                }
                break;
                // 请求失败
                case 401: {
                    // 关闭进度对话框
                    hideDataLoadingProgress();
                    try {
                        // Details from obj are logged under the BoxDrive tag, and a toast is
                        // shown, only when obj is non-null. The dialog closes either way.
                        if (msg.obj != null) {
                            LogUtils.e("BoxDrive", msg.obj.toString());
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
                // 文件上传|更新失败
                case 402: {
                    // 关闭进度对话框
                    hideDataLoadingProgress();

                    try {
                        // Upload or update failure. After the toast, the queue moves on to the
                        // next file unless cancelled, so one failed file does not end the sync.
                        // With a null obj it does not move on.
                        if (msg.obj != null) {
                            LogUtils.e("BoxDrive", msg.obj.toString());
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));

                            // 继续执行同步任务
                            if (!boolSyncTaskCancelStutas) {
                                syncFileTask(false);
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
                // 文件下载失败
                case 403: {
                    // 关闭进度对话框
                    hideDataLoadingProgress();
                    // Download failure also closes the file progress dialog. As in 402, the queue
                    // steps on only when obj is non-null.
                    hideProgressTask();
                    try {
                        if (msg.obj != null) {
                            LogUtils.e("BoxDrive", msg.obj.toString());
                            ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));

                            // 继续执行同步任务
                            if (!boolSyncTaskCancelStutas) {
                                syncFileTask(false);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
                // 操作失败，继续同步任务
                case 404: {
                    // 关闭进度对话框
                    hideDataLoadingProgress();
                    try {
                        // Unlike 402 and 403, the queue steps on whether or not obj is set.
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));

                        // 继续执行同步任务
                        if (!boolSyncTaskCancelStutas) {
                            syncFileTask(false);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
                // 操作失败
                case 406: {
                    // 关闭进度对话框
                    hideDataLoadingProgress();
                    // 406, 407 and 408 end the same way: they close the dialogs and show the
                    // generic error toast.
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
                // 操作失败
                case 407: {
                    // 关闭进度对话框
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
                // 操作失败
                case 408: {
                    // 关闭进度对话框
                    hideDataLoadingProgress();
                    try {
                        ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                break;
                default:
                    break;
            }
        }
    };
    //endregion

    //region onActivityResult处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The login state for request 151 is read before the result check, so a cancelled login
        // also updates boolLoggedIn.
        super.onActivityResult(requestCode, resultCode, data);

        // 登录界面返回，重新读取登录状态
        if (requestCode == 151) {
            boolLoggedIn = NetdiskBoxDriveUtils.getNetdiskBoxDriveLogin();
        }

        // 取消操作
        if (resultCode != RESULT_OK) {
            return;
        }

        // Only RESULT_OK reaches here. 121 (move) refreshes and clears the selection; 109 (detail)
        // refreshes.
        switch (requestCode) {
            // 移动文件返回
            case 121:
                // 刷新数据
                getBoxDriveModel(currentParentIds.get(0));
                // 清空选中框
                clearFileModelSelected();
                break;
            // 文件详情返回
            case 109:
                // 刷新数据
                getBoxDriveModel(currentParentIds.get(0));
                break;
            default:
                break;
        }
    }
    //endregion

    //region 返回监听
    // 返回回传值
    private void goBackForResult() {
        // Finishes through AppManager and sets no result.
        AppManager.getInstance().finishActivity(this);
    }

    //endregion

    @Override
    protected boolean isRegisterEventBus() {
        // Returning true registers this activity for event bus delivery, so onReceiveEvent is
        // called.
        return true;
    }

    /**---接收事件---*/
    @Override
    protected void onReceiveEvent(EventBusData eventbusdata) {
        // For code 1118481, the data is cast to boolean, and true rebuilds the rows from the
        // entries already held, without a network request. Other codes are ignored.
        switch (eventbusdata.getCode()) {
            case 1118481:
                boolean boolFinishOperation = (boolean) eventbusdata.getData();
                if (boolFinishOperation) {
                    // 刷新数据
                    formatBoxDriveData();
                }
                break;
        }
    }
}
