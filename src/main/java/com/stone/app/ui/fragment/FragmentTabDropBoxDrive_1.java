/*
 * Shows the locally stored files of the signed-in Dropbox-style drive in a list or grid, with a
 * second view for the conflict folder. getLocalFileModels scans either the download folder or the
 * conflict folder on a worker thread and posts the result to handlerFragmentChild. The handler
 * stores the result as the full list, then filters, sorts and re-applies the selection before the
 * shared QuickAdapter shows it. Single-file actions run from a long-press menu, and multi-file
 * actions run from a bottom toolbar in edit mode. The booleans boolEditMode and boolConflictState
 * decide which rows, buttons and folders are used, so they must be set before a reload or a
 * redraw.
 */
package com.stone.app.ui.fragment;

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
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.FileDetailActivity;
import com.stone.app.ui.activity.FileMoveActivity;
import com.stone.app.ui.activity.FileSearchActivity;
import com.stone.app.ui.activity.FileUploadActivity;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.CustomDialog;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.PopupWindowsFileFilter;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ShareUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskDropBoxDriveUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentTabDropBoxDrive_1 extends BaseFragment {
    /**
     * Argument keys for newInstance; onCreate reads both back but does not store either value.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * True when the grid view and swipeRefreshLayoutGrid are shown instead of the list view;
     * setDataAdapter builds the adapter from this flag and hideDataLoadingProgress picks the
     * spinner from it.
     */
    private boolean isGridView = false;

    private Context mContext;

    private ListView appDataShow_ListView;
    private GridView appDataShow_GridView;

    /**
     * m_ListFileModels is the list on screen after filtering; m_ListFileModelSelected holds the
     * chosen rows in edit mode and is compared by file path, not by object identity.
     */
    private List<FileModel> m_ListFileModels, m_ListFileModelSelected = new ArrayList<>();
    private View viewOperationToolBarTop, viewOperationToolBarBottom;

    private TextView textViewSelectCount, textViewFileFilter, textViewFileSort;

    private QuickAdapter<FileModel> mQuickAdapter;

    private CheckBox checkBoxSelectAll;

    private ImageView imageViewFileShowMode, imageViewFileSearch, imageViewFolderAdd;

    private SwipeRefreshLayout swipeRefreshLayoutGrid, swipeRefreshLayoutList;

    private CustomDialogProgressLoading mCustomDialogLoading;//进度框

    /**
     * The unfiltered result of the last scan; filterFileModelsShow always rebuilds
     * m_ListFileModels from this list, and with no filter both fields point to the same list
     * object.
     */
    private List<FileModel> m_ListFileModelsFilterAll = new ArrayList<>();

    private PopupWindowsFileFilter mPopupWindowsFileFilter;

    private String strNetworkDiskName;

    /**
     * Folder used as the parent by showDialogFolderAdd; it changes when a directory row is opened
     * in OnItemClickListener.
     */
    private String strCurrectPath = "";

    private boolean boolEditMode = false;

    /**
     * Local root folders for the current drive user, set in initViewFragment from the user ID; the
     * worker in getLocalFileModels scans one of them.
     */
    private String FOLDERDOWNLOAD_PATH = "";

    private String FOLDERCONFLICT_PATH = "";

    /**
     * When true, the conflict folder is scanned instead of the download folder, no conflict-folder
     * row is prepended, and the upload and move buttons appear in the toolbar.
     */
    private boolean boolConflictState = false;//是否冲突状态

    /**
     * Counts how many times the tab was hidden; setUserVisibleHint reloads on show only once this
     * is above zero.
     */
    private int intOnResumeCount = 0;

    public FragmentTabDropBoxDrive_1() {
        // Required empty public constructor
    }

    /**
     * Both values are stored with putSerializable, so the int is boxed; onCreate reads the second
     * one back with getInt on the same key.
     */
    public static FragmentTabDropBoxDrive_1 newInstance(String param1, int param2) {
        FragmentTabDropBoxDrive_1 fragment = new FragmentTabDropBoxDrive_1();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String mParam1 = (String) getArguments().getSerializable(ARG_PARAM1);
            int mParam2 = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    protected void initViewFragment(View rootView, Bundle savedInstanceState) {
        // mContext must be set before initView, because the view setup uses it for strings and
        // dialogs.
        mContext = getHoldingActivity();

        initView(rootView);

        // Builds the path bar before the drive paths are known; its entries are only filled later
        // by loadFilePathData.
        initFilePathView(rootView);

        // The two folder paths below depend on this user ID, so any reload started before this
        // line would scan empty paths.
        strNetworkDiskName = NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveUserID();

        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppDropBoxDrivePathDownload(strNetworkDiskName);
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppDropBoxDrivePathConflict(strNetworkDiskName);

        // Lets the activity adjust the grid for the current screen; onReceiveEvent repeats this
        // call on event 2236962.
        getHoldingActivity().onScreenChangen(appDataShow_GridView);
    }

    @Override
    protected void initDataFragment(View rootView) {
        // showEditMode calls notifyDataSetChanged on mQuickAdapter, so the adapter has to exist
        // before showEditMode runs.
        setDataAdapter();

        showEditMode();

        // The first load shows no progress dialog and passes an empty path, because the folder to
        // scan comes only from boolConflictState.
        getLocalFileModels(false, "");

        JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first time the tab becomes visible, the count is still zero and initDataFragment has
        // already loaded the list. Each later show after a hide refreshes the list and resets the
        // edit-mode views.
        if (isVisibleToUser) {//相当于可见,直接刷新列表
            if (intOnResumeCount > 0) {
                showEditMode();
                getLocalFileModels(false, "");
            }
        } else {//相当于不可见 计数+1
            intOnResumeCount++;
        }
        LogUtils.d(FragmentTabDropBoxDrive_1.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
    }

    /**
     * 初始化界面控件
     *
     * @param rootView
     */
    private void initView(View rootView) {
        // Every setup step sits in one try block, so an exception part way through leaves the
        // later views and listeners unset.
        try {
            viewOperationToolBarTop = rootView.findViewById(R.id.viewOperationToolBarTop);
            viewOperationToolBarBottom = rootView.findViewById(R.id.viewOperationToolBarBottom);
            // The bottom toolbar starts hidden; showEditModeOperitionToolsBar shows it only while
            // in edit mode with at least one selected row.
            viewOperationToolBarBottom.setVisibility(View.GONE);
            setViewTouchEvent(viewOperationToolBarBottom);

            // The multi-select header starts hidden and is shown only by showEditMode when edit
            // mode is on.
            viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);

            checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
            checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checking select-all selects every file row in the current (filtered) list,
                    // and unchecking clears the selection. Each path then updates the count text
                    // and the toolbar.
                    if (checkBoxSelectAll.isChecked()) {
                        addFileModelSelected(m_ListFileModels);
                    } else {
                        clearFileModelSelected();
                    }
                    showEditModeOperitionToolsBar();
                }
            });

            // All four toolbar buttons share FileOperationOnClickListener, which tells them apart
            // by view ID.
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);

            imageViewFolderAdd = (ImageView) rootView.findViewById(R.id.imageViewFolderAdd);
            imageViewFileSearch = (ImageView) rootView.findViewById(R.id.imageViewFileSearch);
            imageViewFileShowMode = (ImageView) rootView.findViewById(R.id.imageViewFileShowMode);
            // The add-folder button is hidden here and nothing in this class makes it visible
            // again; its listener opens showDialogFolderAdd.
            imageViewFolderAdd.setVisibility(View.GONE);
            imageViewFolderAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialogFolderAdd();
                }
            });
            imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE_SEARCH");
                    Intent intent = new Intent(mContext, FileSearchActivity.class);
                    // The search screen gets the folder that matches the current view: the
                    // conflict root with type 38, otherwise the download root with type 34.
                    if (boolConflictState) {
                        intent.putExtra("File_search_type", 38);
                        intent.putExtra("File_search_root", FOLDERCONFLICT_PATH);
                    } else {
                        intent.putExtra("File_search_type", 34);
                        intent.putExtra("File_search_root", FOLDERDOWNLOAD_PATH);
                    }
                    // Request code 123 makes onActivityResult reload the list whatever result the
                    // search screen returns.
                    startActivityForResult(intent, 123);
                }
            });
            imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling rebuilds the adapter for the other layout; the data list stays the
                    // same and is passed to the new adapter.
                    isGridView = !isGridView;
                    if (isGridView) {
                        JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                    }
                    setDataAdapter();
                }
            });

            textViewFileFilter = (TextView) rootView.findViewById(R.id.textViewFileFilter);
            textViewFileFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The last filter and sort labels are passed in so the popup can mark the
                    // current choice; the popup callback tells the two apart by the anchor view's
                    // ID.
                    showPopupWindowFilterAndSort(view, AppConstants.getFileFilterData(mContext), strSelectFilter);
                }
            });

            textViewFileSort = (TextView) rootView.findViewById(R.id.textViewFileSort);
            textViewFileSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupWindowFilterAndSort(view, AppConstants.getFileSortData(mContext), strSelectSort);
                }
            });
            // The sort label starts as the time option, which matches the default strSortValue of
            // "fileDate".
            strSelectSort = mContext.getString(R.string.sort_time);
            textViewFileSort.setText(strSelectSort);

            appDataShow_ListView = (ListView) rootView.findViewById(R.id.appDataShow_ListView);
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

            appDataShow_GridView = (GridView) rootView.findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);


            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(rootView, R.id.swipeRefreshLayoutList);
            // Pull-to-refresh starts disabled; the scroll listener below enables it only while the
            // first row is at the top.
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull forces a reload with the progress dialog; hideDataLoadingProgress
                    // stops this spinner when the handler gets what 100 or 400.
                    swipeRefreshLayoutList.setRefreshing(true);
                    getLocalFileModels(true, "");
                }
            });
            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Pull-to-refresh is only allowed when item 0 is the first visible row, so a
                    // downward swipe in the middle of the list scrolls the list instead of
                    // reloading it.
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });

            swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(rootView, R.id.swipeRefreshLayoutGrid);
            swipeRefreshLayoutGrid.setEnabled(false);
            swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutGrid.setRefreshing(true);
                    getLocalFileModels(true, "");
                }
            });
            appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Same rule as the list view: the grid refresh gesture is enabled only while
                    // its first item is visible.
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
     * 点击一项:编辑模式下切换选中状态,否则打开文件或进入冲突文件夹
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Guards against clicks that arrive while the list is empty or not yet loaded.
                if (m_ListFileModels == null || m_ListFileModels.size() == 0) {
                    return;
                }
                // In edit mode a click toggles the selection of a file row, and directory rows
                // ignore the click. Outside edit mode the click opens the row.
                if (boolEditMode) {//多选时显示
                    if (m_ListFileModels.get(position).isFile()) {
                        if (checkFileModelSelected(m_ListFileModels.get(position))) {
                            removeFileModelSelected(m_ListFileModels.get(position));
                        } else {
                            addFileModelSelected(m_ListFileModels.get(position));
                        }
                    }
                } else {
                    String strFilePath = m_ListFileModels.get(position).getFilePath();
                    File fFile = new File(strFilePath);
                    // If the file was removed outside the app, the list is reloaded instead of
                    // opening a missing path.
                    if (!fFile.exists()) {
                        getLocalFileModels(false, "");
                        return;
                    }
                    if (fFile.isFile()) {
                        FileUtils.openFileByApp(mContext, "netdisk", strFilePath, false);
                    } else {
                        // Opening a directory switches to the conflict folder view: the flag is
                        // set before the reload so the worker scans FOLDERCONFLICT_PATH and leaves
                        // out the folder row.
                        JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE_CONFLICT");
                        boolConflictState = true;
                        strCurrectPath = strFilePath;
                        getLocalFileModels(true, strCurrectPath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 长按文件显示弹出操作菜单
     */
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> advertView, View view, int position, long id) {
            // The long-press menu opens only for file rows outside edit mode; returning true
            // consumes the event so the normal click is not also delivered.
            if (!boolEditMode) {
                if (m_ListFileModels.get(position).isFile()) {
                    showDialogOperatioMenus(position);
                }
            }
            return true;
        }
    };

    /////////////////////////////////////////////////////////////////////////////////////////////
    private int intFolderCount = 1;//文件夹个数 主要用于判断全选

    /**
     * 选中文件
     *
     * @param m_ListFileModel
     */
    private void addFileModelSelected(List<FileModel> m_ListFileModel) {
        // Replaces the selection with every file row in the given list, skipping directories. With
        // a null list the old selection is kept, but the views are still refreshed.
        if (m_ListFileModel != null) {
            m_ListFileModelSelected.clear();
            for (FileModel m_FileModel : m_ListFileModel) {
                if (m_FileModel.isFile()) {
                    m_ListFileModelSelected.add(m_FileModel);
                }
            }
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
    }

    /**
     * Adds without checking for duplicates; OnItemClickListener calls checkFileModelSelected
     * first, so a row is only added once from there.
     */
    private void addFileModelSelected(FileModel m_FileModel) {
        m_ListFileModelSelected.add(m_FileModel);
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    private void removeFileModelSelected(FileModel m_FileModel) {
        if (m_ListFileModelSelected != null && m_FileModel != null) {
            // Removes the first entry, searching from the end, whose path FileUtils.isCompareFiles
            // treats as the same file; at most one entry is removed.
            for (int i = m_ListFileModelSelected.size() - 1; i >= 0; i--) {
                if (FileUtils.isCompareFiles(m_FileModel.getFilePath(), m_ListFileModelSelected.get(i).getFilePath())) {
                    m_ListFileModelSelected.remove(i);
                    break;
                }
            }
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * 清空
     */
    private void clearFileModelSelected() {
        // Each change to the selection ends by notifying the adapter and calling
        // refreshFileModelSelected, so the row check boxes, the select-all box and the count stay
        // in step.
        if (m_ListFileModelSelected != null) {
            m_ListFileModelSelected.clear();
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }


    /**
     * 刷新列表选中状态,已经全选和全不选
     */
    private void refreshFileModelSelected() {
        if (m_ListFileModels == null) {
            m_ListFileModels = new ArrayList<>();
        }
        if (m_ListFileModelSelected == null) {
            m_ListFileModelSelected = new ArrayList<>();
        }
        // Select-all is checked when something is selected and the number of rows minus
        // intFolderCount is not more than the number selected. For example, 1 folder row plus 5
        // files gives 6 - 1 = 5, so 5 selected checks the box and 4 does not.
        if (m_ListFileModels != null && m_ListFileModelSelected.size() > 0 && m_ListFileModels.size() - intFolderCount <= m_ListFileModelSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        } else {
            checkBoxSelectAll.setChecked(false);
        }
        // Shows the selection size as "(n)", for example "(3)".
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModelSelected.size()));
        showEditModeOperitionToolsBar();
    }

    /**
     * Linear search by path; HelperHolderView calls it for every drawn row to set that row's check
     * box.
     */
    private boolean checkFileModelSelected(FileModel FileModelSelected) {
        if (m_ListFileModelSelected != null && FileModelSelected != null) {
            for (int i = 0, size = m_ListFileModelSelected.size(); i < size; i++) {
                if (FileUtils.isCompareFiles(FileModelSelected.getFilePath(), m_ListFileModelSelected.get(i).getFilePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 显示加载进度框
     */
    private void showDataLoadingProgress() {
        try {
            // The loading dialog is created once and reused for later loads; it can be cancelled
            // by the user.
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(true).create();
            }
            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏加载进度框
     */
    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
            // Only the spinner of the layout currently shown is stopped.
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


    /////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 显示编辑模式
     */
    private void showEditMode() {
        try {
            // In edit mode the long-press menu is turned off, and the filter and path bars are
            // replaced by the multi-select header. The edit-mode flag is also saved to
            // AppSharedPreferences.
            if (boolEditMode) {
                AppSharedPreferences.getInstance().setAppListDataEditMode(true);
                appDataShow_ListView.setOnItemLongClickListener(null);
                appDataShow_GridView.setOnItemLongClickListener(null);
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.GONE);
            } else {
                AppSharedPreferences.getInstance().setAppListDataEditMode(false);
                appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
                appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.VISIBLE);

                // Leaving edit mode clears the selection and hides the bottom toolbar, so no old
                // selection remains for the next time edit mode is entered.
                checkBoxSelectAll.setChecked(false);
                clearFileModelSelected();
                showEditModeOperitionToolsBar();
            }
            // The activity's footer is hidden while editing, which leaves room for the bottom
            // operation toolbar.
            getHoldingActivity().setMainFooterViewVisibility(!boolEditMode);
            // Redraws every row so the check boxes and detail icons match the new mode.
            mQuickAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑模式下选中某一项时显示操作菜单
     */
    private void showEditModeOperitionToolsBar() {
        try {
            // The toolbar is shown only when edit mode is on and the selection is not empty.
            // Otherwise it is hidden, including just after a delete or a clear.
            if (boolEditMode && m_ListFileModelSelected != null && m_ListFileModelSelected.size() > 0) {
                viewOperationToolBarBottom.setVisibility(View.VISIBLE);
                boolean boolFolder = false;
                for (FileModel FileModel : m_ListFileModelSelected) {//判断选中是否包含文件夹
                    if (FileModel.isDir()) {
                        boolFolder = true;
                        break;
                    }
                }
                // Upload and move, with their spacers, appear only in the conflict folder view.
                // Copy and delete are not toggled here, so they stay as the layout sets them.
                if (boolConflictState) {
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUploadSpace).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationMoveSpace).setVisibility(View.VISIBLE);
                } else {
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setVisibility(View.GONE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUploadSpace).setVisibility(View.GONE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setVisibility(View.GONE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationMoveSpace).setVisibility(View.GONE);
                }
            } else {
                viewOperationToolBarBottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示筛选和排序数据框
     *
     * @param showView         需要显示到view
     * @param filter_Data      筛选或排序值
     * @param filter_Data_Name 当前筛选或排序项
     */
    private void showPopupWindowFilterAndSort(View showView, List<String> filter_Data, String filter_Data_Name) {
        // A new popup is built on each call; the anchor view is passed in and its ID decides
        // whether the choice is handled as a filter or as a sort.
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, showView, filter_Data, filter_Data_Name);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View itemView, String data) {
                if (itemView.getId() == R.id.textViewFileFilter) {
                    strSelectFilter = data;
                    textViewFileFilter.setText(strSelectFilter);
                    // Filtering starts again from the full list, so choosing a new filter does not
                    // narrow an earlier filtered result.
                    filterFileModelsShow(strSelectFilter);

                    if (data.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    } else if (data.equalsIgnoreCase("DWG")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                    } else if (data.equalsIgnoreCase("OCF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                    } else if (data.equalsIgnoreCase("DXF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                    } else if (data.equalsIgnoreCase("DWS")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                    }

                } else if (itemView.getId() == R.id.textViewFileSort) {
                    strSelectSort = data;
                    textViewFileSort.setText(strSelectSort);
                    if (data.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        // Every sort choice flips the direction, even when the sort key changes.
                        // Starting from boolSortAsc true, the first pick sorts descending and a
                        // second pick of the same item sorts ascending.
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileDate";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
                    } else if (data.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileName";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
                    } else if (data.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileSize";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
                    } else if (data.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileType";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
                    }
                    // The left icon shows the direction that was just applied, and the right arrow
                    // marks the item as a drop-down.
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

    /////////////////////////////////////////////////////////////////////////////////////////
    private String strSelectFilter = "";
    private String strSelectSort = "";
    /**
     * Sort key name passed to FileUtils.sortFileModelList, one of fileDate, fileName, fileSize or
     * fileType.
     */
    private String strSortValue = "fileDate";
    private boolean boolSortAsc = true;

    /**
     * 过滤文件
     *
     * @param filter_Data 过滤的文件项
     */
    private void filterFileModelsShow(String filter_Data) {
        try {
            // An empty filter or the "all" label shows the full list itself. Any other label keeps
            // every directory row plus the files whose type matches the label, ignoring case; for
            // example "dwg" keeps "a.DWG".
            if (!TextUtils.isEmpty(filter_Data) && !filter_Data.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                List<FileModel> m_ListFileModelsFilters = new ArrayList<>();
                for (FileModel m_FileModel : m_ListFileModelsFilterAll) {
                    if (m_FileModel.isDir()) {
                        m_ListFileModelsFilters.add(m_FileModel);
                    } else {
                        if (m_FileModel.getFileType().equalsIgnoreCase(filter_Data)) {
                            m_ListFileModelsFilters.add(m_FileModel);
                        }
                    }
                }
                m_ListFileModels = m_ListFileModelsFilters;
            } else {
                m_ListFileModels = m_ListFileModelsFilterAll;
            }
            if (m_ListFileModels == null) {
                m_ListFileModels = new ArrayList<>();
            }
            // replaceAll puts the new rows into the adapter; the fields only decide what is handed
            // to it.
            mQuickAdapter.replaceAll(m_ListFileModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据所选的排序类型和排序方式重新对当前数据源进行排序并刷新数据源
     */
    private void sortFileModelsShow() {
        try {
            // At the download root a leading directory entry is taken out of the full list before
            // sorting, and a fresh conflict-folder entry is put back at index 0 afterwards. With
            // no filter both fields are the same list, so the conflict folder stays on top instead
            // of being sorted with the files.
            if (!boolConflictState && m_ListFileModelsFilterAll != null && m_ListFileModelsFilterAll.size() > 0 && m_ListFileModelsFilterAll.get(0).isDir()) {
                m_ListFileModelsFilterAll.remove(0);
            }
            FileUtils.sortFileModelList(m_ListFileModels, strSortValue, boolSortAsc);
            if (!boolConflictState) {
                m_ListFileModelsFilterAll.add(0, FileUtils.getFileModel(FOLDERCONFLICT_PATH));
            }
            if (m_ListFileModels == null) {
                m_ListFileModels = new ArrayList<>();
            }
            mQuickAdapter.replaceAll(m_ListFileModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建文件夹
     */
    private void showDialogFolderAdd() {
        try {
            // Stops with a toast when FileUtils reports that folders cannot be created in
            // strCurrectPath.
            if (!FileUtils.getFilePermissionFolderOperation(strCurrectPath)) {
                ToastUtils.showToastPublic(getString(R.string.file_permission_read));
                return;
            }
            CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.folder_add)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
                    String strFileName = builder.getEditText().getText().toString().trim();
                    // An empty or blank name, after trim, keeps the dialog open with a toast; the
                    // same happens when the target already exists.
                    if (TextUtils.isEmpty(strFileName)) {
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                        return;
                    }
                    // The new folder goes directly under strCurrectPath, so a name "a" in "/x"
                    // gives "/x/a".
                    strFileName = strCurrectPath + File.separator + strFileName;
                    if (FileUtils.isFileExist(strFileName)) {
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
                        return;
                    }
                    // On success the list is reloaded without a progress dialog; on failure a
                    // toast is shown and the dialog closes.
                    if (FileUtils.createDir(strFileName)) {//在某个文件的路径下进行创建文件夹
                        getLocalFileModels(false, strCurrectPath);
                    } else {
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_error));
                    }
                    dialog.dismiss();
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在后台读取下载目录或冲突目录下的文件列表,并通过handler刷新界面
     *
     * @param force 是否显示加载进度框
     */
    private void getLocalFileModels(boolean force, String locationPath) {
        try {
            // force only controls the blocking progress dialog; pull-to-refresh and forced reloads
            // pass true.
            if (force) {
                showDataLoadingProgress();
            }
            // locationPath is only passed on to loadFilePathData, which builds the path bar from
            // boolConflictState and does not read the file it receives.
            loadFilePathData(new File(locationPath));
            AppThreadManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    String strPathDownload = FOLDERDOWNLOAD_PATH;
                    // The worker reads boolConflictState when it runs, so a state change made just
                    // before this call decides which folder is scanned.
                    String strStartPath = boolConflictState ? FOLDERCONFLICT_PATH : strPathDownload;
                    List<FileModel> m_ListFileModel = new ArrayList<>();
                    FileUtils.getFileModelListALL(new File(strStartPath), m_ListFileModel);
                    // At the download root a conflict-folder row is put at index 0.
                    // sortFileModelsShow and the intFolderCount rule in refreshFileModelSelected
                    // both rely on this row being there.
                    if (!boolConflictState) {
                        m_ListFileModel.add(0, FileUtils.getFileModel(FOLDERCONFLICT_PATH));
                    }

                    // The result goes back through the main-thread handler as what 100; all list
                    // and view updates happen there, not on the worker.
                    Message msgMessage = handlerFragmentChild.obtainMessage();
                    msgMessage.what = 100;
                    msgMessage.obj = m_ListFileModel;
                    handlerFragmentChild.sendMessage(msgMessage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If starting the load fails, what 400 still stops the progress dialog and spinner.
            Message msg_Mess = handlerFragmentChild.obtainMessage();
            msg_Mess.what = 400;
            handlerFragmentChild.sendMessage(msg_Mess);
        }
    }

    private void setDataAdapter() {
        // A new adapter is made on each switch and stored in mQuickAdapter, which every later
        // refresh uses, so it must be the adapter of the layout that is visible.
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

    private QuickAdapter<FileModel> getQuickAdapter() {

        QuickAdapter<FileModel> mQuickAdapter;
        if (isGridView) {
            // Both layouts share HelperHolderView to bind rows; only the item layout differs.
            mQuickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_grid_local, m_ListFileModels) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel item) {
                    HelperHolderView(helper, item);
                }
            };
        } else {
            mQuickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_local, m_ListFileModels) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel item) {
                    HelperHolderView(helper, item);
                }
            };
        }
        return mQuickAdapter;
    }

    private void HelperHolderView(BaseAdapterHelper helper, FileModel FileModel) {
        try {
            // These defaults are overwritten below for a non-null row: directory rows and file
            // rows each set their own check box and detail icon.
            if (boolEditMode) {
                helper.setVisible(R.id.checkBoxFileSelect, true);
                helper.setVisible(R.id.imageViewFileDetail, false);
            } else {
                helper.setVisible(R.id.checkBoxFileSelect, false);
                helper.setVisible(R.id.imageViewFileDetail, true);
            }

            if (FileModel != null) {
                if (checkFileModelSelected(FileModel)) {
                    helper.setChecked(R.id.checkBoxFileSelect, true);
                } else {
                    helper.setChecked(R.id.checkBoxFileSelect, false);
                }
                helper.setText(R.id.textViewFileName, FileModel.getFileName());
                helper.setText(R.id.textViewFileDate, FileModel.getFileDateShow());
                helper.setText(R.id.textViewFileSize, FileModel.getFileSizeShow());
                // A type icon is set first, and for a file with a thumbnail path the activity
                // loads the thumbnail over it, using the type icon as the placeholder and error
                // image.
                int nImageId = FileUtils.getFileIcon(FileModel.isDir(), FileModel.getFileName());
                helper.setImageResource(R.id.imageViewFileIcon, nImageId);
                if (FileModel.isFile() && !TextUtils.isEmpty(FileModel.getFileIcon())) {
                    getHoldingActivity().defaultLoadImage2View(mContext, new File(FileModel.getFileIcon()),
                            helper.getView(R.id.imageViewFileIcon), nImageId, nImageId);
                }
                // Every directory row is shown as the conflict folder, with its fixed name and
                // icon and without date, size or detail icon. In edit mode the check box is made
                // INVISIBLE instead of hidden.
                if (FileModel.isDir()) {
                    if (boolEditMode) {
                        helper.getView(R.id.checkBoxFileSelect).setVisibility(View.INVISIBLE);
                    } else {
                        helper.setVisible(R.id.checkBoxFileSelect, false);
                    }
                    helper.setVisible(R.id.viewFileDateAndSize, false);
                    helper.setVisible(R.id.imageViewFileDetail, false);
                    helper.setText(R.id.textViewFileName, mContext.getString(R.string.networkdisk_conflict_folder));
                    helper.setImageResource(R.id.imageViewFileIcon, R.drawable.netdisk_folder_conflict);
                } else {
                    if (boolEditMode) {
                        helper.setVisible(R.id.checkBoxFileSelect, true);
                        helper.setVisible(R.id.imageViewFileDetail, false);
                    } else {
                        helper.setVisible(R.id.checkBoxFileSelect, false);
                        helper.setVisible(R.id.imageViewFileDetail, true);
                    }
                    helper.setVisible(R.id.viewFileDateAndSize, true);
                }
                // The row position is stored as the tag so ListItemClickListener can open the
                // details of that row.
                helper.setTag(R.id.imageViewFileDetail, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileDetail, ListItemClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.imageViewFileDetail) {
                // Reads back the position stored by HelperHolderView; it indexes m_ListFileModels
                // as it is at click time.
                int nPosition = Integer.valueOf(view.getTag().toString());
                detailFile(nPosition);
            }
        }
    };

    /**
     * Horizontal path bar: one entry for the download folder, plus a conflict-folder entry while
     * boolConflictState is true.
     */
    private RecyclerView mRecyclerView;
    private QuickAdapterRecyclerView<File> mQuickAdapterRecyclerView;
    private List<File> listFilePathShow = new ArrayList<>();

    /**
     * 初始化文件路径
     *
     * @param rootView
     */
    private void initFilePathView(View rootView) {
        try {
            listFilePathShow = new ArrayList<>();
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerViewFilePath);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<File>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, File item) {
                    // Labels come from the position alone: position 0 always shows the download
                    // label and any other position shows the conflict-folder label, whatever File
                    // the entry holds.
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.textViewValue, mContext.getString(R.string.menu_bottom_netdisk_tab_download));
                    } else {
                        helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_conflict_folder));
                    }
                }
            };
            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping the first entry returns to the download folder and any other entry
                    // opens the conflict folder; the flag is set before the reload because the
                    // worker reads it.
                    if (position == 0) {
                        boolConflictState = false;
                    } else {
                        boolConflictState = true;
                    }

                    String strFilePath = listFilePathShow.get(position).getPath();
                    getLocalFileModels(true, strFilePath);
                }
            });
            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    // Long presses are consumed so they do nothing on the path bar.
                    return true;
                }
            });
            mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
                @Override
                public boolean onItemTouch(View view, int position, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // On touch down and touch up a flag on the application object is set
                            // and cleared, which marks this bar as being touched. Returning false
                            // lets the event keep reaching the RecyclerView.
                            ApplicationStone.getInstance().onChildViewTouchScoll = true;
                            LogUtils.d("child Touch=" + (ApplicationStone.getInstance().onChildViewTouchScoll));
                            break;
                        case MotionEvent.ACTION_UP:
                            ApplicationStone.getInstance().onChildViewTouchScoll = false;
                            LogUtils.d("child Touch=" + (ApplicationStone.getInstance().onChildViewTouchScoll));
                            break;
                        case MotionEvent.ACTION_MOVE:
                            LogUtils.d("child Touch=" + (ApplicationStone.getInstance().onChildViewTouchScoll));
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
            // listFilePathShow is still empty here; loadFilePathData fills the bar on each reload.
            mQuickAdapterRecyclerView.addAll(listFilePathShow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFilePathData(File fileSD) {
        try {
            if (listFilePathShow == null) {
                listFilePathShow = new ArrayList<>();
            }
            // The list is rebuilt on each call. The download folder is added first, and in the
            // conflict state the conflict folder is put in front of it at index 0, giving
            // [conflict, download].
            listFilePathShow.clear();
            listFilePathShow.add(0, new File(FOLDERDOWNLOAD_PATH));
            if (boolConflictState) {
                listFilePathShow.add(0, new File(FOLDERCONFLICT_PATH));
            }
            if (listFilePathShow != null && listFilePathShow.size() > 0) {//显示刷新
                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////
    private void showDialogOperatioMenus(final int position) {
        // Picks the menu for the row: directories get one menu, conflict-folder files and other
        // files each get a favorite or unfavorite variant, based on the application's favorite
        // check.
        FileModel FileModel = m_ListFileModels.get(position);
        if (FileModel.isDir()) {
            intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
        } else {
            if (ApplicationStone.getInstance().checkConflictFilePath(FileModel.getFilePath())) {
                if (ApplicationStone.getInstance().checkFavoriteFile(FileModel.getFilePath())) {
                    intOperationMenus = AppConstants.MENUS_TAB1_FILE1;
                } else {
                    intOperationMenus = AppConstants.MENUS_TAB1_FILE2;
                }
            } else {
                if (ApplicationStone.getInstance().checkFavoriteFile(FileModel.getFilePath())) {
                    intOperationMenus = AppConstants.MENUS_TAB_NETDISK_DONWLOAD1;
                } else {
                    intOperationMenus = AppConstants.MENUS_TAB_NETDISK_DONWLOAD2;
                }
            }
        }
        mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
        mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> parent, View view, int pos, long id) {
                // The chosen item is mapped back through intOperationMenus, which holds string
                // resource IDs; the position and row are captured when the dialog opens.
                switch (intOperationMenus[pos]) {
                    case R.string.upload:
                        uploadFile(m_ListFileModels.get(position));
                        break;
                    case R.string.move:
                        moveOrcopyFile(m_ListFileModels.get(position), "move");
                        break;
                    case R.string.copy:
                        moveOrcopyFile(m_ListFileModels.get(position), "copy");
                        break;
                    case R.string.share:
                        shareFile(m_ListFileModels.get(position));
                        break;
                    case R.string.favorite:
                    case R.string.unfavorite:
                        favoriteFile(m_ListFileModels.get(position));
                        break;
                    case R.string.rename:
                        renameFile(position);
                        break;
                    case R.string.delete:
                        deleteFile(position);
                        break;
                    case R.string.detail://文件详情
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                        detailFile(position);
                        break;
                    case R.string.cancel:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                        mCustomDialogOperationMenus.dismiss();
                        break;
                    default:
                        break;
                }
                // The menu closes after any item, including items that open a further dialog or
                // screen.
                mCustomDialogOperationMenus.dismiss();
            }
        });
        mCustomDialogOperationMenus.show();
    }

    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    /**
     * Menu IDs of the dialog most recently opened; the click handler reads this field, so opening
     * another menu replaces it.
     */
    private int[] intOperationMenus = null;

    private void shareFile(FileModel m_FileModel) {
        String strTitle = mContext.getResources().getString(R.string.share_dwg);
        ShareUtils mServiceShare = new ShareUtils(mContext);
        // The file is shared through the system share sheet from the holding activity, under the
        // share title string.
        mServiceShare.shareToSystem(getHoldingActivity(), m_FileModel.getFilePath(), strTitle);
    }

    private void uploadFile(FileModel m_FileModel) {
        List<String> FilePathList = new ArrayList<String>();
        FilePathList.add(m_FileModel.getFilePath());
        Intent intent = new Intent(mContext, FileUploadActivity.class);
        // The upload screen takes an array of paths; here it holds one path.
        intent.putExtra("fileOperateType", "upload");
        intent.putExtra("filePathArray", FilePathList.toArray(new String[FilePathList.size()]));
        startActivity(intent);
    }

    private void favoriteFile(FileModel m_FileModel) {
        // Toggles the favorite mark for the path, saving it with the "netdisk" source when it is
        // added.
        if (ApplicationStone.getInstance().checkFavoriteFile(m_FileModel.getFilePath())) {
            ApplicationStone.getInstance().removeFavoriteFile(m_FileModel.getFilePath());
        } else {
            ApplicationStone.getInstance().setFavoriteFile(m_FileModel.getFilePath(), "netdisk");
        }
    }

    private void renameFile(final int position) {
        final FileModel m_FileModel = m_ListFileModels.get(position);
        try {
            CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit mCustomDialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
                    String FileName = builder.getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(FileName)) {
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                        return;
                    }
                    // For a file the old extension is added back to the typed name, so "plan.dwg"
                    // renamed to "plan2" becomes "plan2.dwg"; directory names are used as typed.
                    if (m_FileModel.isFile()) {
                        FileName = FileName + "." + m_FileModel.getFileType();
                    }
                    // A rename onto an existing name in the same parent folder is refused with a
                    // toast and the dialog stays open.
                    if (FileUtils.isFileExist(FileUtils.getFilePathOfParent(m_FileModel.getFilePath()) + File.separator + FileName)) {
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
                        return;
                    }
                    String strFilePath = FileUtils.renameFile(m_FileModel.getFilePath(), FileName);
                    // The model is updated in place and written back at the same position in both
                    // the list and the adapter, so the row changes without a reload.
                    m_FileModel.setFilePath(strFilePath);
                    m_FileModel.setFileName(FileName);
                    m_ListFileModels.set(position, m_FileModel);
                    mQuickAdapter.set(position, m_FileModel);
                    dialog.dismiss();
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            // The field starts with the name without extension, and the cursor goes to the end.
            builder.getEditText().setText(FileUtils.getFileNameNoExtension(m_FileModel.getFileName()));

            ViewUtils.setEditTextCursorToLast(builder.getEditText());

            mCustomDialogEdit.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteFile(final int position) {
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.delete)).setPositiveButton(getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                    FileModel m_FileModel = m_ListFileModels.get(position);
                    // Deletes a file or a whole folder on disk; a path that is already gone is
                    // skipped and still removed from the lists.
                    if (FileUtils.isFileExist(m_FileModel.getFilePath())) {
                        if (m_FileModel.isFile()) {
                            FileUtils.deleteFile(m_FileModel.getFilePath());
                        } else {
                            FileUtils.deleteDir(m_FileModel.getFilePath());
                        }
                    }
                    // Removes every entry with the same path, ignoring case, from the full list;
                    // counting down keeps the indexes of unvisited entries valid while removing.
                    for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--) {
                        String strFilePath = m_ListFileModelsFilterAll.get(i).getFilePath();
                        if (m_FileModel.getFilePath().equalsIgnoreCase(strFilePath)) {
                            m_ListFileModelsFilterAll.remove(i);
                        }
                    }
                    // The visible row is removed by its position in the adapter, and from the
                    // filtered list when that is a separate list.
                    if (m_ListFileModels != m_ListFileModelsFilterAll) {
                        m_ListFileModels.remove(position);
                    }
                    mQuickAdapter.remove(position);
                    // Hides the toolbar if no rows are selected, which matters when the toolbar is
                    // open.
                    showEditModeOperitionToolsBar();
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveOrcopyFile(FileModel m_FileModel, String strOperate) {
        List<String> FilePathList = new ArrayList();
        FilePathList.add(m_FileModel.getFilePath());
        Intent intent = new Intent(mContext, FileMoveActivity.class);
        intent.putExtra("fileOperateType", strOperate);
        intent.putExtra("filePathArray", FilePathList.toArray(new String[FilePathList.size()]));
        // The move and copy screen gets the paths and an empty folderPath; request code 112
        // reloads and clears the selection when it returns RESULT_OK.
        intent.putExtra("folderPath", "");
        startActivityForResult(intent, 112);
    }

    private void detailFile(int position) {
        FileModel m_FileModel = m_ListFileModels.get(position);

        Intent intent = new Intent(mContext, FileDetailActivity.class);
        // The detail screen gets the row position and path; request code 109 reloads the list when
        // it returns RESULT_OK.
        intent.putExtra("position", position);
        intent.putExtra("extra_file_from_key", "netdisk");
        intent.putExtra("extra_file_detail_path", m_FileModel.getFilePath());
        startActivityForResult(intent, 109);
    }

    private void uploadFileMore() {
        try {
            List<String> FilePathList = new ArrayList<String>();
            // Sends the paths of all selected rows in selection order; nothing is removed from the
            // selection here.
            for (FileModel m_FileModel : m_ListFileModelSelected) {
                FilePathList.add(m_FileModel.getFilePath());
            }
            Intent intent = new Intent(mContext, FileUploadActivity.class);
            intent.putExtra("fileOperateType", "upload");
            intent.putExtra("filePathArray", FilePathList.toArray(new String[FilePathList.size()]));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveOrcopyFileMore(String strOperate) {
        try {
            List<String> FilePathList = new ArrayList<>();
            for (FileModel m_FileModel : m_ListFileModelSelected) {
                FilePathList.add(m_FileModel.getFilePath());
            }
            Intent intent = new Intent(mContext, FileMoveActivity.class);
            intent.putExtra("fileOperateType", strOperate);
            intent.putExtra("filePathArray", FilePathList.toArray(new String[FilePathList.size()]));
            intent.putExtra("folderPath", "");
            startActivityForResult(intent, 112);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteFileMore() {
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.delete)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                    // Deletes each selected path on disk and removes matching entries from the
                    // full list. The displayed list is then rebuilt by filterFileModelsShow
                    // instead of removing rows by position.
                    for (FileModel m_FileModel : m_ListFileModelSelected) {
                        String filePath = m_FileModel.getFilePath();
                        if (FileUtils.isFileExist(filePath)) {
                            if (m_FileModel.isFile()) {
                                FileUtils.deleteFile(filePath);
                            } else {
                                FileUtils.deleteDir(filePath);
                            }
                        }
                        for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--) {
                            String strFilePath = m_ListFileModelsFilterAll.get(i).getFilePath();
                            if (filePath.equalsIgnoreCase(strFilePath)) {
                                m_ListFileModelsFilterAll.remove(i);
                            }
                        }
                    }
                    // The selection is cleared before the re-filter, so no deleted entry remains
                    // selected.
                    clearFileModelSelected();
                    showEditModeOperitionToolsBar();
                    filterFileModelsShow(strSelectFilter);
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button reports its own event key before running the action for the whole
            // selection.
            if (v.getId() == R.id.buttonOperationUpload) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_UPLOAD");
                uploadFileMore();
            } else if (v.getId() == R.id.buttonOperationMove) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
                moveOrcopyFileMore("move");
            } else if (v.getId() == R.id.buttonOperationCopy) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_COPY");
                moveOrcopyFileMore("copy");
            } else if (v.getId() == R.id.buttonOperationDelete) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
                deleteFileMore();
            }
        }
    };

    /////////////////////////////////////////////////////////////////////////////////
    public Handler handlerFragmentChild = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1://编辑模式
                    // Toggles the flag before showEditMode so the views are set for the new mode.
                    boolEditMode = !boolEditMode;
                    showEditMode();
                    break;
                case 100://刷新文件列表
                    try {
                        hideDataLoadingProgress();
                        List<FileModel> m_ListFileModel = new ArrayList<>();
                        if (msg.obj != null) {
                            m_ListFileModel = (List<FileModel>) msg.obj;
                        }
                        if (m_ListFileModel == null) {
                            m_ListFileModel = new ArrayList<>();
                        }
                        // The activity gets the new list for its thumbnails before the list is
                        // filtered.
                        getHoldingActivity().loadLocalThumbnailPic(m_ListFileModel);
                        // The new scan becomes both the full list and the displayed list; then it
                        // is filtered, sorted and matched against the current selection, in that
                        // order, so the select-all box counts the final rows.
                        m_ListFileModelsFilterAll = m_ListFileModel;
                        m_ListFileModels = m_ListFileModel;
                        filterFileModelsShow(strSelectFilter);
                        sortFileModelsShow();
                        refreshFileModelSelected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 400:
                    try {
                        hideDataLoadingProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload after search runs before the result check, so it happens even when the search
        // screen is cancelled.
        if (requestCode == 123) {
            getLocalFileModels(false, "");
        }

        // The remaining request codes act only on RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 109:
                getLocalFileModels(false, "");
                break;
            case 112:
                // After a move or copy the list spinner is turned on even in grid mode, and the
                // reload then shows the progress dialog.
                swipeRefreshLayoutList.setRefreshing(true);
                getLocalFileModels(true, "");
                clearFileModelSelected();
                break;
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Registers this fragment for events, which arrive in onReceiveEvent.
        return true;
    }

    @Override
    protected void onReceiveEvent(EventBusData eventBusData) {
        switch (eventBusData.getCode()) {
            case 2236962://更换屏幕刷新列表
                getHoldingActivity().onScreenChangen(appDataShow_GridView);
                break;
            case 1118481://文件刷新
                // Event 1118481 carries a Boolean, and only true triggers a quiet reload; the cast
                // expects non-null Boolean data.
                boolean boolRefresh = (Boolean) eventBusData.getData();
                if (boolRefresh) {
                    getLocalFileModels(false, "");
                }
                break;
        }
    }

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tabdrive_1;
    }
}
