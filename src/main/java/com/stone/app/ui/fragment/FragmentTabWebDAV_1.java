/*
 * Lists the files stored locally for the current WebDAV account and lets the user open, rename,
 * delete, share, upload, move or copy them, singly or in a multi-select edit mode. The view
 * switches between the download folder and the conflict folder. getLocalFileModels rebuilds the
 * path bar and scans the chosen folder on a worker thread. It posts the result as message 100 to
 * handlerFragmentChild, which stores it, applies the current filter and sort, and refreshes the
 * selection header. boolConflictState picks the folder, and boolEditMode, toggled by message 1,
 * decides whether taps select rows or open them.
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
import com.stone.app.ui.activity.FileUploadWebDAVActivity;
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
import com.stone.util.NetdiskWebDAVUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentTabWebDAV_1 extends BaseFragment {
    private View viewOperationToolBarTop;
    private View viewOperationToolBarBottom;
    /**
     * Select-all checkbox; its checked state is recomputed by refreshFileModelSelected after every
     * selection change, not only when it is tapped.
     */
    private CheckBox checkBoxSelectAll;
    private TextView textViewSelectCount;
    private ImageView imageViewFolderAdd;
    private ImageView imageViewFileSearch;
    private TextView textViewFileFilter;
    private TextView textViewFileSort;

    private ListView appDataShow_ListView;
    private GridView appDataShow_GridView;
    private SwipeRefreshLayout swipeRefreshLayoutGrid;
    private SwipeRefreshLayout swipeRefreshLayoutList;
    private CustomDialogProgressLoading mCustomDialogLoading;
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    private PopupWindowsFileFilter mPopupWindowsFileFilter;

    /**
     * Adapter of whichever of the list or grid is visible; created in setDataAdapter and refilled
     * through replaceAll after every filter or sort.
     */
    private QuickAdapter<FileModel> mQuickAdapter;
    /**
     * Chooses the grid or list item layout, which SwipeRefreshLayout is shown, and which one
     * hideDataLoadingProgress stops.
     */
    private boolean isGridView = false;
    /**
     * Rows currently displayed. With no type filter this is the very same list object as
     * m_ListFileModelsFilterAll; with a filter it is a separate filtered list. deleteFile compares
     * the two references to tell these cases apart.
     */
    private List<FileModel> m_ListFileModels;
    /**
     * Selection in edit mode. Item taps and select-all add files only, never folders, and
     * membership is tested by path through FileUtils.isCompareFiles rather than by object
     * identity.
     */
    private List<FileModel> m_ListFileModelSelected = new ArrayList<FileModel>();
    /**
     * Full result of the last scan, including the conflict-folder entry at index 0 in download
     * view; every filter starts from this list.
     */
    private List<FileModel> m_ListFileModelsFilterAll = new ArrayList<FileModel>();

    /**
     * WebDAV user ID from which the per-account download and conflict folder paths are derived.
     */
    private String strNetworkDiskName;
    /**
     * Folder that the folder-creation dialog writes into; set when a folder row is opened.
     */
    private String strCurrectPath = "";
    /**
     * True while multi-select is active; flipped only by handler message 1 and applied to the
     * screen by showEditMode.
     */
    private boolean boolEditMode = false;
    private String FOLDERDOWNLOAD_PATH = "";
    private String FOLDERCONFLICT_PATH = "";
    /**
     * False shows the download folder with a conflict-folder entry on top; true shows the conflict
     * folder's contents, roots search there and enables the upload and move buttons.
     */
    private boolean boolConflictState = false;
    /**
     * Counts how often the tab became hidden. setUserVisibleHint reloads on becoming visible only
     * when this is above zero, so the first display relies on the load started in
     * initDataFragment.
     */
    private int intOnResumeCount = 0;

    private RecyclerView mRecyclerView;
    private QuickAdapterRecyclerView<File> mQuickAdapterRecyclerView;
    private Context mContext;

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tabdrive_1;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initViewFragment(View view, Bundle bundle) {
        mContext = getHoldingActivity();
        initView(view);
        initFilePathView(view);
        // The two folder paths must be set before any load, because getLocalFileModels and
        // loadFilePathData read them.
        strNetworkDiskName = NetdiskWebDAVUtils.getNetdiskWebDAVUserID();
        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppWebDAVPathDownload(strNetworkDiskName);
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppWebDAVPathConflict(strNetworkDiskName);
        // The same call is repeated when event code 2236962 arrives.
        getHoldingActivity().onScreenChangen(appDataShow_GridView);
    }

    @Override
    protected void initDataFragment(View view) {
        // The adapter must exist first, because showEditMode calls notifyDataSetChanged on it
        // through clearFileModelSelected. The first load passes false, so no loading dialog
        // appears.
        setDataAdapter();
        showEditMode();
        getLocalFileModels(false, "");
    }

    @Override
    protected void onReceiveEvent(EventBusData event) {
        int intCode = event.getCode();
        switch (intCode) {
            case 1118481:
                // This event carries a Boolean, and only true triggers a quiet reload of the
                // current view.
                boolean boolMargeConflict = (Boolean) event.getData();
                if (boolMargeConflict) {
                    getLocalFileModels(false, "");
                }
                break;
            case 2236962:
                getHoldingActivity().onScreenChangen(appDataShow_GridView);
                break;
        }
    }

    public static FragmentTabWebDAV_1 newInstance(String param1, int param2) {
        FragmentTabWebDAV_1 fragment = new FragmentTabWebDAV_1();
        Bundle args = new Bundle();
        // Both values are stored with putSerializable; onCreate reads them back, the int through
        // getInt.
        args.putSerializable("param1", param1);
        args.putSerializable("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentTabWebDAV_1() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = (String) getArguments().getSerializable("param1");
            int mParam2 = getArguments().getInt("param2");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // reload only when the tab becomes visible again
            if (intOnResumeCount > 0) {
                showEditMode();
                getLocalFileModels(false, "");
            }
        } else {
            // Each hide raises the count, so after the first hide every later show resets the
            // edit-mode UI and reloads the folder.
            intOnResumeCount++;
        }
        LogUtils.d(FragmentTabWebDAV_1.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
    }

    /**
     * Looks up the toolbar, list, grid and refresh views and wires their listeners. An exception
     * here is printed, and every view after the failing line stays null.
     */
    private void initView(View view) {
        try {
            viewOperationToolBarTop = (View) view.findViewById(R.id.viewOperationToolBarTop);
            viewOperationToolBarBottom = (View) view.findViewById(R.id.viewOperationToolBarBottom);
            // The bottom toolbar starts hidden; showEditModeOperitionToolsBar shows it only in
            // edit mode with at least one item selected.
            viewOperationToolBarBottom.setVisibility(View.GONE);
            setViewTouchEvent(viewOperationToolBarBottom);

            viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
            checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
            checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking selects every file row of the shown list, skipping folders such as
                    // the conflict entry; unchecking empties the selection.
                    if (checkBoxSelectAll.isChecked()) {
                        addFileModelSelected(m_ListFileModels);
                    } else {
                        clearFileModelSelected();
                    }
                    showEditModeOperitionToolsBar();
                }
            });

            // All four bottom buttons share FileOperationOnClickListener, which dispatches on the
            // view ID to the multi-item actions.
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);


            imageViewFolderAdd = (ImageView) view.findViewById(R.id.imageViewFolderAdd);
            imageViewFileSearch = (ImageView) view.findViewById(R.id.imageViewFileSearch);
            imageViewFolderAdd.setVisibility(View.GONE);
            imageViewFolderAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogFolderAdd();
                }
            });
            imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentSearch = new Intent(mContext, FileSearchActivity.class);
                    // Search is rooted at the folder currently shown, with different type codes
                    // for the conflict and download views. Request 123 makes onActivityResult
                    // reload whatever the result code.
                    if (boolConflictState) {
                        intentSearch.putExtra("File_search_type", 38);
                        intentSearch.putExtra("File_search_root", FOLDERCONFLICT_PATH);
                    } else {
                        intentSearch.putExtra("File_search_type", 34);
                        intentSearch.putExtra("File_search_root", FOLDERDOWNLOAD_PATH);
                    }
                    startActivityForResult(intentSearch, 123);
                }
            });

            textViewFileFilter = (TextView) view.findViewById(R.id.textViewFileFilter);
            textViewFileFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current choice is passed so the popup can mark it; the picked item comes
                    // back through the callback set in showPopupWindowFilterAndSort.
                    showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
                }
            });
            textViewFileSort = (TextView) view.findViewById(R.id.textViewFileSort);
            textViewFileSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
                }
            });
            // The default sort label is time, which matches the initial strSortValue of fileDate.
            strSelectSort = mContext.getString(R.string.sort_time);
            textViewFileSort.setText(strSelectSort);

            appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
            // The list and the grid share the same click and long-click handlers, which index
            // m_ListFileModels by position.
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
            appDataShow_GridView = (GridView) view.findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
            // Stays disabled until the scroll listener sees the first row at the top.
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutList.setRefreshing(true);
                    // Passing true also shows the loading dialog. Both spinners stop in
                    // hideDataLoadingProgress when message 100 or 400 arrives.
                    getLocalFileModels(true, "");
                }
            });
            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem == 0) {
                        // pull-to-refresh only at the top of the list
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });

            swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutGrid);
            // Same rules as the list's refresh layout: disabled until the grid is scrolled to its
            // first row.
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
                    if (firstVisibleItem == 0) {
                        // pull-to-refresh only at the top of the grid
                        swipeRefreshLayoutGrid.setEnabled(true);
                    } else {
                        swipeRefreshLayoutGrid.setEnabled(false);
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Replaces the selection with every file in the given list, skipping folders. A null list
     * leaves the selection as it was, but rows and header are still refreshed.
     */
    private void addFileModelSelected(List<FileModel> file) {
        if (file != null) {
            m_ListFileModelSelected.clear();
            for (FileModel fileModel : file) {
                if (fileModel.isFile()) {
                    m_ListFileModelSelected.add(fileModel);
                }
            }
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    private void addFileModelSelected(FileModel file) {
        // Appends with no duplicate check; the item click handler calls checkFileModelSelected
        // first.
        m_ListFileModelSelected.add(file);
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * Removes one entry, the last one whose path matches, then redraws rows and header.
     */
    private void removeFileModelSelected(FileModel file) {
        if (m_ListFileModelSelected != null && file != null) {
            for (int i = m_ListFileModelSelected.size() - 1; i >= 0; i--) {
                boolean boolEquals = FileUtils.isCompareFiles(file.getFilePath(), m_ListFileModelSelected.get(i).getFilePath());
                if (boolEquals) {
                    m_ListFileModelSelected.remove(i);
                    break;
                }
            }
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * Empties the selection and redraws, so every row checkbox is unchecked and the header count
     * returns to (0).
     */
    private void clearFileModelSelected() {
        if (m_ListFileModelSelected != null) {
            m_ListFileModelSelected.clear();
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * Number of rows that can never be selected, namely the conflict-folder entry. It lets
     * select-all count as complete when every other row is selected.
     */
    private int intFolderCount = 1;

    private void refreshFileModelSelected() {
        if (m_ListFileModels == null) {
            m_ListFileModels = new ArrayList<FileModel>();
        }
        if (m_ListFileModelSelected == null) {
            m_ListFileModelSelected = new ArrayList<FileModel>();
        }

        // Example: 5 rows (the conflict entry plus 4 files) with 4 selected gives 5 - 1 = 4 <= 4,
        // so the box is checked; with 3 selected it is unchecked. An empty selection never checks
        // it.
        if (m_ListFileModels != null && m_ListFileModelSelected.size() > 0 && m_ListFileModels.size() - intFolderCount <= m_ListFileModelSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        } else {
            checkBoxSelectAll.setChecked(false);
        }
        // The header shows the count in parentheses, for example (4).
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModelSelected.size()));
        showEditModeOperitionToolsBar();
    }


    /**
     * Linear search by path. HelperHolderView runs it for every bound row, so the cost grows with
     * rows times selections.
     */
    private boolean checkFileModelSelected(FileModel file) {
        boolean boolSelected = false;
        if (m_ListFileModelSelected != null && file != null) {
            for (FileModel fileSelected : m_ListFileModelSelected) {
                boolean boolEquals = FileUtils.isCompareFiles(file.getFilePath(), fileSelected.getFilePath());
                if (boolEquals) {
                    boolSelected = true;
                    break;
                }
            }
        }
        return boolSelected;
    }


    private void showDataLoadingProgress() {
        try {
            // Built once and reused on later loads; cancelable, so the user can dismiss it before
            // the scan finishes.
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
                        .setTitle("")
                        .setCancelable(true)
                        .create();
            }
            mCustomDialogLoading.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }
            // Only the refresh layout that matches isGridView is stopped, since setDataAdapter
            // shows only that one.
            if (isGridView) {
                if (swipeRefreshLayoutGrid != null) {
                    swipeRefreshLayoutGrid.setRefreshing(false);
                }
            } else {
                if (swipeRefreshLayoutList != null) {
                    swipeRefreshLayoutList.setRefreshing(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies boolEditMode to the whole screen. In edit mode, long-click menus are turned off and
     * the selection header replaces the filter and path bars. Leaving edit mode restores them and
     * drops the selection. The flag is also saved to AppSharedPreferences, and the activity footer
     * is hidden while editing.
     */
    private void showEditMode() {
        try {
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
                checkBoxSelectAll.setChecked(false);
                clearFileModelSelected();
                showEditModeOperitionToolsBar();
            }
            getHoldingActivity().setMainFooterViewVisibility(!boolEditMode);
            // Rows are redrawn so their checkbox and detail icon match the mode.
            mQuickAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showEditModeOperitionToolsBar() {
        try {
            if (boolEditMode && m_ListFileModelSelected != null && m_ListFileModelSelected.size() > 0) {
                viewOperationToolBarBottom.setVisibility(View.VISIBLE);
                boolean boolHasFolder = false;
                for (FileModel fileModel : m_ListFileModelSelected) {
                    if (fileModel.isDir()) {
                        boolHasFolder = true;
                        break;
                    }
                }
                // Upload and move, with their spacers, appear only in conflict view; copy and
                // delete keep the visibility set in the layout.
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
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    private void showPopupWindowFilterAndSort(View v, List<String> strData, String selectTxt) {
        // A new popup is built on each tap; the callback tells filter from sort by the ID of the
        // anchor view.
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, v, strData, selectTxt);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View view, String operatorContent) {
                if (view.getId() == R.id.textViewFileFilter) {
                    strSelectFilter = operatorContent;
                    textViewFileFilter.setText(operatorContent);
                    filterFileModelsShow(operatorContent);
                } else if (view.getId() == R.id.textViewFileSort) {
                    strSelectSort = operatorContent;
                    textViewFileSort.setText(operatorContent);
                    if (operatorContent.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        // Every sort choice flips the direction, even when the key changes.
                        // Starting ascending, choosing name gives descending, and then size gives
                        // ascending again.
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileDate";
                        sortFileModelsShow();
                    } else if (operatorContent.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileName";
                        sortFileModelsShow();
                    } else if (operatorContent.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileSize";
                        sortFileModelsShow();
                    } else if (operatorContent.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileType";
                        sortFileModelsShow();
                    }


                    // The icon shows the direction after the flip.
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
     * Folders are always kept; files are kept when their type matches the filter, ignoring case.
     * An empty filter or the all label makes the shown list the same object as
     * m_ListFileModelsFilterAll, not a copy.
     */
    private void filterFileModelsShow(String filterType) {
        try {
            if (!TextUtils.isEmpty(filterType) && !filterType.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                List<FileModel> filesFilter = new ArrayList<FileModel>();
                for (FileModel fileModel : m_ListFileModelsFilterAll) {
                    if (fileModel.isDir()) {
                        filesFilter.add(fileModel);
                    } else {
                        if (fileModel.getFileType().equalsIgnoreCase(filterType)) {
                            filesFilter.add(fileModel);
                        }
                    }
                }
                m_ListFileModels = filesFilter;
            } else {
                m_ListFileModels = m_ListFileModelsFilterAll;
            }
            if (m_ListFileModels == null) {
                m_ListFileModels = new ArrayList<FileModel>();
            }
            mQuickAdapter.replaceAll(m_ListFileModels);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Current labels of the filter and sort popups. strSelectFilter is applied again after every
     * reload and after a multi-delete.
     */
    private String strSelectFilter = "";
    private String strSelectSort = "";

    /**
     * Sort key passed to FileUtils.sortFileModelList; it starts at date and keeps its value and
     * direction across reloads.
     */
    private String strSortValue = "fileDate";
    private boolean boolSortAsc = true;

    /**
     * In download view, the conflict-folder entry is removed from the full list before sorting and
     * put back at index 0 afterwards. When no filter is active, the shown list is that same list,
     * so the entry stays first whatever the sort order.
     */
    private void sortFileModelsShow() {

        try {
            if (!boolConflictState) {
                if (m_ListFileModelsFilterAll != null && m_ListFileModelsFilterAll.size() > 0 && m_ListFileModelsFilterAll.get(0).isDir()) {
                    m_ListFileModelsFilterAll.remove(0);
                }
            }
            FileUtils.sortFileModelList(m_ListFileModels, strSortValue, boolSortAsc);
            if (!boolConflictState) {
                // A fresh model is built from the path instead of reusing the one that was
                // removed.
                FileModel conflictFileModel = FileUtils.getFileModel(FOLDERCONFLICT_PATH);
                m_ListFileModelsFilterAll.add(0, conflictFileModel);
            }
            if (m_ListFileModels == null) {
                m_ListFileModels = new ArrayList<FileModel>();
            }
            mQuickAdapter.replaceAll(m_ListFileModels);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a subfolder of strCurrectPath after a permission check. An empty or existing name
     * shows a toast and leaves the dialog open. Otherwise the dialog closes after the create
     * attempt, and the list reloads on success.
     */
    private void showDialogFolderAdd() {
        try {
            boolean boolPermission = FileUtils.getFilePermissionFolderOperation(strCurrectPath);
            if (!boolPermission) {
                ToastUtils.showToastPublic(getString(R.string.file_permission_read));
                return;
            }
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.folder_add))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String strFilder = builder.getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(strFilder)) {
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                                return;
                            }
                            String strCreateFolder = strCurrectPath + File.separator + strFilder;
                            boolean boolFileExist = FileUtils.isFileExist(strCreateFolder);
                            if (boolFileExist) {
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
                                return;
                            }
                            boolean boolCreate = FileUtils.createDir(strCreateFolder);
                            if (boolCreate) {
                                getLocalFileModels(false, strCurrectPath);
                            } else {
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_error));
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().showDialog(builder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The path bar is rebuilt at once. The folder scan runs on AppThreadManager's thread and reads
     * boolConflictState only when it runs, so callers set that flag before calling. Results return
     * through handlerFragmentChild, so views are not touched from the worker thread.
     */
    private void getLocalFileModels(final boolean boolLoadData, String strPath) {
        try {
            if (boolLoadData) {
                showDataLoadingProgress();
            }
            File file = new File(strPath);

            loadFilePathData(file);

            AppThreadManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    String FilePath = FOLDERDOWNLOAD_PATH;
                    if (boolConflictState) {
                        FilePath = FOLDERCONFLICT_PATH;
                    }

                    List<FileModel> fileModelsALLSort = new ArrayList<FileModel>();
                    FileUtils.getFileModelListALL(new File(FilePath), fileModelsALLSort);
                    // In download view, a model for the conflict folder is put first so it shows
                    // as the top row.
                    if (!boolConflictState) {
                        FileModel conflictFileModel = FileUtils.getFileModel(FOLDERCONFLICT_PATH);
                        fileModelsALLSort.add(0, conflictFileModel);
                    }

                    Message message = handlerFragmentChild.obtainMessage();
                    message.what = 100;
                    message.obj = fileModelsALLSort;
                    handlerFragmentChild.sendMessage(message);
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception while starting the load sends 400, so a loading dialog that is already
            // showing is still dismissed.
            Message message = handlerFragmentChild.obtainMessage();
            message.what = 400;
            handlerFragmentChild.sendMessage(message);
        }
    }


    /**
     * Only the refresh layout of the chosen view is made visible. mQuickAdapter is assigned here
     * and must be set before the other methods call notifyDataSetChanged or replaceAll on it.
     */
    private void setDataAdapter() {
        if (isGridView) {
            swipeRefreshLayoutList.setVisibility(View.GONE);
            mQuickAdapter = getQuickAdapter();
            appDataShow_GridView.setAdapter(mQuickAdapter);
            swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayoutGrid.setVisibility(View.GONE);
            mQuickAdapter = getQuickAdapter();
            appDataShow_ListView.setAdapter(mQuickAdapter);
            swipeRefreshLayoutList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both layouts bind rows through HelperHolderView; only the item layout differs.
     * m_ListFileModels may still be null when this first runs.
     */
    private QuickAdapter<FileModel> getQuickAdapter() {
        QuickAdapter<FileModel> quickAdapter = null;
        if (isGridView) {
            quickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_grid_local, m_ListFileModels) {
                @Override
                protected void convert(final BaseAdapterHelper helper, final FileModel fileModel) {
                    HelperHolderView(helper, fileModel);
                }
            };
        } else {
            quickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_local, m_ListFileModels) {
                @Override
                protected void convert(final BaseAdapterHelper helper, final FileModel fileModel) {
                    HelperHolderView(helper, fileModel);
                }
            };
        }
        return quickAdapter;
    }


    /**
     * Recycled row views keep their old state, so every visibility and checked state is set
     * explicitly in each branch.
     */
    private void HelperHolderView(final BaseAdapterHelper helper, final FileModel fileModel) {
        try {
            if (boolEditMode) {
                helper.setVisible(R.id.checkBoxFileSelect, true);
                helper.setVisible(R.id.imageViewFileDetail, false);
            } else {
                helper.setVisible(R.id.checkBoxFileSelect, false);
                helper.setVisible(R.id.imageViewFileDetail, true);
            }
            if (fileModel != null) {

                boolean boolSelect = checkFileModelSelected(fileModel);
                if (boolSelect) {
                    helper.setChecked(R.id.checkBoxFileSelect, true);
                } else {
                    helper.setChecked(R.id.checkBoxFileSelect, false);
                }

                helper.setText(R.id.textViewFileName, fileModel.getFileName());
                helper.setText(R.id.textViewFileDate, fileModel.getFileDateShow());
                helper.setText(R.id.textViewFileSize, fileModel.getFileSizeShow());
                int intFileImageId = FileUtils.getFileIcon(fileModel.isDir(), fileModel.getFileName());
                helper.setImageResource(R.id.imageViewFileIcon, intFileImageId);
                // A file with a thumbnail path loads that image over the generic icon, which is
                // also used as placeholder and error image.
                if (fileModel.isFile() && !TextUtils.isEmpty(fileModel.getFileIcon())) {
                    getHoldingActivity().defaultLoadImage2View(mContext, new File(fileModel.getFileIcon()), helper.getView(R.id.imageViewFileIcon), intFileImageId, intFileImageId);
                }
                // if it's a folder, hide some views
                if (fileModel.isDir()) {
                    if (boolEditMode) {
                        // INVISIBLE keeps the checkbox's space in edit mode, unlike the hidden
                        // state used outside it.
                        helper.getView(R.id.checkBoxFileSelect).setVisibility(View.INVISIBLE);
                    } else {
                        helper.setVisible(R.id.checkBoxFileSelect, false);
                    }
                    helper.setVisible(R.id.viewFileDateAndSize, false);
                    helper.setVisible(R.id.imageViewFileDetail, false);

                    // Every folder row gets the conflict folder's label and icon, whatever its own
                    // name.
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
                // The position is stored as a tag so ListItemClickListener can tell which row's
                // detail icon was tapped.
                helper.setTag(R.id.imageViewFileDetail, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileDetail, ListItemClickListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * In edit mode a tap toggles a file's selection and does nothing for folders. Otherwise, a
     * path that no longer exists triggers a reload, a file opens in an external app, and a folder
     * switches to conflict view with strCurrectPath set to it.
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            try {
                if (m_ListFileModels == null || m_ListFileModels.size() == 0) return;
                if (boolEditMode) {
                    if (m_ListFileModels.get(position).isFile()) {
                        if (checkFileModelSelected(m_ListFileModels.get(position))) {
                            removeFileModelSelected(m_ListFileModels.get(position));
                        } else {
                            addFileModelSelected(m_ListFileModels.get(position));
                        }
                    }
                } else {
                    String strPath = m_ListFileModels.get(position).getFilePath();
                    File file = new File(strPath);
                    if (!file.exists()) {
                        getLocalFileModels(false, "");
                        return;
                    }
                    if (file.isFile()) {
                        FileUtils.openFileByApp(mContext, "netdisk", strPath, false);
                    } else {
                        boolConflictState = true;
                        strCurrectPath = strPath;
                        getLocalFileModels(true, strCurrectPath);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Opens the operation menu for files only. Returning true consumes the long press, so no item
     * click follows it.
     */
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
            if (!boolEditMode) {
                if (m_ListFileModels.get(position).isFile()) {
                    showDialogOperatioMenus(position);
                }
            }
            return true;
        }
    };

    /**
     * Built with the no-argument Handler constructor, so it delivers on the looper of the thread
     * that creates the fragment; the worker in getLocalFileModels sends its results here. It is
     * public, so message 1 can be sent from outside to toggle edit mode.
     */
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1: {
                    boolEditMode = !boolEditMode;
                    showEditMode();
                    break;
                }
                case 100: {
                    try {
                        hideDataLoadingProgress();
                        List<FileModel> fileModelList = new ArrayList<FileModel>();
                        // A null payload is treated as an empty folder.
                        if (message.obj != null) {
                            fileModelList = (List<FileModel>) message.obj;
                        }
                        if (fileModelList == null) {
                            fileModelList = new ArrayList<FileModel>();
                        }
                        getHoldingActivity().loadLocalThumbnailPic(fileModelList);
                        // The full list and the shown list start as the same object. Filtering
                        // then replaces the shown list if a filter is active; sorting and the
                        // header refresh bring order and select-all state up to date.
                        m_ListFileModelsFilterAll = fileModelList;
                        m_ListFileModels = fileModelList;
                        filterFileModelsShow(strSelectFilter);
                        sortFileModelsShow();
                        refreshFileModelSelected();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }

                case 400: {
                    try {
                        hideDataLoadingProgress();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
            }

        }
    };

    /**
     * Chooses the menu set. Folders get MENUS_TAB_NETDISK_ALL, files that checkConflictFilePath
     * accepts get MENUS_TAB1_FILE1, and other files get MENUS_TAB_NETDISK_DONWLOAD1. The array is
     * kept in intOperationMenus so the callback can map the tapped position to an entry.
     */
    private void showDialogOperatioMenus(int index) {
        FileModel fileModel = m_ListFileModels.get(index);
        if (fileModel.isDir()) {
            intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
        } else {
            boolean boolConflict = ApplicationStone.getInstance().checkConflictFilePath(fileModel.getFilePath());
            if (boolConflict) {
                intOperationMenus = AppConstants.MENUS_TAB1_FILE1;
            } else {
                intOperationMenus = AppConstants.MENUS_TAB_NETDISK_DONWLOAD1;
            }
        }
        mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
        mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> parent, View v, int position, long id) {
                // Each menu entry is a string resource ID, so the label itself selects the action;
                // unknown IDs just close the menu.
                switch (intOperationMenus[position]) {
                    case R.string.detail:
                        detailFile(index);
                        break;
                    case R.string.share:
                        shareFile(m_ListFileModels.get(index));
                        break;
                    case R.string.copy:
                        moveOrcopyFile(m_ListFileModels.get(index), "copy");
                        break;
                    case R.string.move:
                        moveOrcopyFile(m_ListFileModels.get(index), "move");
                        break;
                    case R.string.upload:
                        uploadFile(m_ListFileModels.get(index));
                        break;
                    case R.string.rename:
                        renameFile(index);
                        break;
                    case R.string.delete:
                        deleteFile(index);
                        break;

                    case R.string.cancel:
                        mCustomDialogOperationMenus.dismiss();
                        break;
                    default:
                        break;
                }
                // The menu closes after every choice, cancel included.
                mCustomDialogOperationMenus.dismiss();
            }
        });
        mCustomDialogOperationMenus.show();
    }

    private void shareFile(FileModel fileModel) {
        String dialogTitle = mContext.getResources().getString(R.string.share);
        // Hands the file path to the system share sheet, titled with the share label.
        new ShareUtils(mContext).shareToSystem(getHoldingActivity(), fileModel.getFilePath(), dialogTitle);
    }

    /**
     * Sends a one-element path array to the upload screen under request 200, the same form that
     * uploadFileMore uses for many files.
     */
    private void uploadFile(FileModel fileModel) {
        List<String> strSelectFiles = new ArrayList<String>();
        strSelectFiles.add(fileModel.getFilePath());
        Intent intent = new Intent(mContext, FileUploadWebDAVActivity.class);
        intent.putExtra("file_operation_type", mContext.getString(R.string.upload));
        intent.putExtra("filePathArray", strSelectFiles.toArray(new String[strSelectFiles.size()]));
        startActivityForResult(intent, 200);
    }

    /**
     * The dialog edits the name without its extension. For a file, a dot and the model's type are
     * appended, so with type pdf, entering final gives final.pdf in the same parent folder. A name
     * already used there is rejected and the dialog stays open. On success the model and the
     * adapter row at index are updated in place, with no reload.
     */
    private void renameFile(final int index) {
        final FileModel fileModel = m_ListFileModels.get(index);
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit customDialog = builder.setTitle(mContext.getResources().getString(R.string.rename))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String strFileName = builder.getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(strFileName)) {
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                                return;
                            }
                            if (fileModel.isFile()) {
                                strFileName = strFileName + "." + fileModel.getFileType();
                            }
                            String strOld = fileModel.getFilePath();
                            String strNewPath = FileUtils.getFilePathOfParent(fileModel.getFilePath()) + File.separator + strFileName;
                            boolean boolFileExist = FileUtils.isFileExist(strNewPath);
                            if (boolFileExist) {
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
                                return;
                            }
                            String strNew = FileUtils.renameFile(strOld, strFileName);
                            fileModel.setFilePath(strNew);
                            fileModel.setFileName(strFileName);

                            m_ListFileModels.set(index, fileModel);
                            mQuickAdapter.set(index, fileModel);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            // The field is prefilled with the current name without its extension, and the cursor
            // is placed at the end.
            builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel.getFileName()));
            ViewUtils.setEditTextCursorToLast(builder.getEditText());
            customDialog.showDialog(builder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * After confirmation, deletes the item from disk if it still exists, then removes it by
     * case-insensitive path from the full list. The shown list loses the row by index only when it
     * is a separate filtered list, because a shared list was already changed by the path removal.
     */
    private void deleteFile(final int index) {
        try {
            new CustomDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.delete))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            FileModel fileModel = m_ListFileModels.get(index);
                            boolean boolFileExist = FileUtils.isFileExist(fileModel.getFilePath());
                            if (boolFileExist) {
                                if (fileModel.isFile()) {
                                    FileUtils.deleteFile(fileModel.getFilePath());
                                } else {
                                    FileUtils.deleteDir(fileModel.getFilePath());
                                }
                            }
                            for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--) {
                                String strPath = m_ListFileModelsFilterAll.get(i).getFilePath();
                                if (fileModel.getFilePath().equalsIgnoreCase(strPath)) {
                                    m_ListFileModelsFilterAll.remove(i);
                                }
                            }

                            if (m_ListFileModels != m_ListFileModelsFilterAll) {
                                m_ListFileModels.remove(index);
                            }

                            // The adapter row is removed by index as well, keeping it in step
                            // without a full reload.
                            mQuickAdapter.remove(index);
                            showEditModeOperitionToolsBar();
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * strO goes out as fileOperateType, either move or copy. Request 112 reloads and clears the
     * selection when the move screen returns RESULT_OK.
     */
    private void moveOrcopyFile(FileModel fileModel, String strO) {
        List<String> strSelectFiles = new ArrayList<String>();
        strSelectFiles.add(fileModel.getFilePath());
        Intent intentSearch = new Intent(mContext, FileMoveActivity.class);
        intentSearch.putExtra("fileOperateType", strO);
        intentSearch.putExtra("filePathArray", strSelectFiles.toArray(new String[strSelectFiles.size()]));
        intentSearch.putExtra("folderPath", "");
        startActivityForResult(intentSearch, 112);
    }

    /**
     * Passes the row position and path. Request 109 reloads when the detail screen returns
     * RESULT_OK.
     */
    private void detailFile(int index) {
        FileModel fileModel = m_ListFileModels.get(index);
        Intent intentDetail = new Intent(mContext, FileDetailActivity.class);
        intentDetail.putExtra("position", index);
        intentDetail.putExtra("extra_file_from_key", "netdisk");
        intentDetail.putExtra("extra_file_detail_path", fileModel.getFilePath());
        startActivityForResult(intentDetail, 109);
    }

    /**
     * Collects every selected path in selection order and opens the upload screen under request
     * 200.
     */
    private void uploadFileMore() {
        try {
            List<String> strSelectFiles = new ArrayList<String>();
            for (FileModel fileModel : m_ListFileModelSelected) {
                strSelectFiles.add(fileModel.getFilePath());
            }
            Intent intent = new Intent(mContext, FileUploadWebDAVActivity.class);
            intent.putExtra("file_operation_type", mContext.getString(R.string.upload));
            intent.putExtra("filePathArray", strSelectFiles.toArray(new String[strSelectFiles.size()]));
            startActivityForResult(intent, 200);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same request as moveOrcopyFile, but with every selected path; operateType is move or copy.
     */
    private void moveOrcopyFileMore(String operateType) {
        try {
            List<String> strSelectFiles = new ArrayList<String>();
            for (FileModel fileModel : m_ListFileModelSelected) {
                strSelectFiles.add(fileModel.getFilePath());
            }
            Intent intentSearch = new Intent(mContext, FileMoveActivity.class);
            intentSearch.putExtra("fileOperateType", operateType);
            intentSearch.putExtra("filePathArray", strSelectFiles.toArray(new String[strSelectFiles.size()]));
            intentSearch.putExtra("folderPath", "");
            startActivityForResult(intentSearch, 112);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Deletes every selected item from disk and from the full list. It then clears the selection
     * and runs the current filter again, so the shown list and adapter are rebuilt from what
     * remains.
     */
    private void deleteFileMore() {
        try {
            new CustomDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.delete))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            for (FileModel fileModel : m_ListFileModelSelected) {
                                String strPath = fileModel.getFilePath();
                                boolean boolFileExist = FileUtils.isFileExist(strPath);
                                if (boolFileExist) {
                                    if (fileModel.isFile()) {
                                        FileUtils.deleteFile(strPath);
                                    } else {
                                        FileUtils.deleteDir(strPath);
                                    }
                                }
                                for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--) {
                                    String strPath2 = m_ListFileModelsFilterAll.get(i).getFilePath();
                                    if (strPath.equalsIgnoreCase(strPath2)) {
                                        m_ListFileModelsFilterAll.remove(i);
                                    }
                                }

                            }
                            clearFileModelSelected();
                            showEditModeOperitionToolsBar();
                            filterFileModelsShow(strSelectFilter);
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v.getId() == R.id.imageViewFileDetail) {
                // The tag holds the row position set in HelperHolderView.
                int index = Integer.valueOf(v.getTag().toString());
                detailFile(index);
            }
        }
    };

    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v.getId() == R.id.buttonOperationUpload) {
                uploadFileMore();
            } else if (v.getId() == R.id.buttonOperationMove) {
                moveOrcopyFileMore("move");
            } else if (v.getId() == R.id.buttonOperationCopy) {
                moveOrcopyFileMore("copy");
            } else if (v.getId() == R.id.buttonOperationDelete) {
                deleteFileMore();
            }
        }
    };

    /**
     * Search (123) reloads whatever the outcome, because it is checked before the RESULT_OK test.
     * Detail (109) and move/copy (112) reload only on RESULT_OK. Upload (200) gets no handling
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            getLocalFileModels(false, "");
        }
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == 109) {
            getLocalFileModels(false, "");
        } else if (requestCode == 112) {
            // Shows the list spinner and, through the true flag, the loading dialog; the selection
            // is then emptied.
            swipeRefreshLayoutList.setRefreshing(true);
            getLocalFileModels(true, "");
            clearFileModelSelected();
        }
    }

    /**
     * Folders shown in the path bar; loadFilePathData rebuilds it on every load.
     */
    private List<File> listFilePathShow = new ArrayList<File>();

    /**
     * Menu set chosen by the last showDialogOperatioMenus call and read by its item callback.
     */
    private int[] intOperationMenus = null;

    /**
     * Horizontal path bar whose labels come from the position, not the File: position 0 reads as
     * the download folder and any other position as the conflict folder. Tapping position 0
     * returns to download view, any other position enters conflict view, and both then reload with
     * a loading dialog.
     */
    private void initFilePathView(View v) {
        try {
            listFilePathShow = new ArrayList<File>();
            mRecyclerView = (RecyclerView) v.findViewById(R.id.RecyclerViewFilePath);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<File>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(final BaseAdapterHelperRecyclerView helper, final File fileModel) {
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
                    if (position == 0) {
                        boolConflictState = false;
                    } else {
                        boolConflictState = true;
                    }
                    String strPath = listFilePathShow.get(position).getPath();
                    getLocalFileModels(true, strPath);
                }
            });
            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    // Long presses are consumed and do nothing.
                    return true;
                }
            });
            mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
                @Override
                public boolean onItemTouch(View view, int position, MotionEvent event) {
                    // flag touches on the path bar so the parent does not treat them as its own scroll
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
                        default:
                            break;
                    }
                    // Returning false leaves the touch to the normal RecyclerView handling.
                    return false;
                }
            });
            mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
            // The list is empty here; loadFilePathData fills it on each load.
            mQuickAdapterRecyclerView.addAll(listFilePathShow);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the path bar from boolConflictState alone: the download folder, with the conflict
     * folder inserted in front of it in conflict view, giving one or two entries.
     */
    private void loadFilePathData(File fileData) {
        try {
            if (listFilePathShow == null) {
                listFilePathShow = new ArrayList<File>();
            }
            listFilePathShow.clear();
            listFilePathShow.add(0, new File(FOLDERDOWNLOAD_PATH));
            if (boolConflictState) {
                listFilePathShow.add(0, new File(FOLDERCONFLICT_PATH));
            }
            if (listFilePathShow != null && listFilePathShow.size() > 0) {
                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
