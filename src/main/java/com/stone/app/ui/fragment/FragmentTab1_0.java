/*
 * Shows the files of one local directory as a list or a grid, with a breadcrumb path bar, a type
 * filter, a sort order, a long-press menu per item and a multi-select edit mode.
 * getLocalFileModels sets strCurrectPath, rebuilds the breadcrumb and reads the directory on a
 * worker thread. The result is posted to handlerFragmentChild, which stores it in
 * m_ListFileModelsFilterAll, filters it into m_ListFileModels and sorts it before refreshing
 * mQuickAdapter. Row binding reads boolEditMode and m_ListFileModelSelected, so every change to
 * either is followed by notifyDataSetChanged. Move, copy, upload, search and detail work is handed
 * to other activities, and their results or bus events reload the current directory.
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
import com.newbieguide.NewbieGuideManager;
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
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.PopupWindowsFileFilter;
import com.stone.tools.EventBusUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.ShareUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentTab1_0 extends BaseFragment {
    /**
     * Holding activity, assigned first in initViewFragment; dialogs, popups, adapters and string
     * lookups all use it, so nothing that needs it may run before that assignment.
     */
    private Context mContext;
    private View viewOperationToolBarTop;
    private View viewOperationToolBarBottom;
    private CheckBox checkBoxSelectAll;
    private TextView textViewSelectCount;

    private ImageView imageViewFolderAdd;
    private ImageView imageViewFileSearch;
    private ImageView imageViewFileShowMode;

    /**
     * Chooses which of the two views and swipe layouts is visible, which row layout
     * getQuickAdapter inflates, and which spinner hideDataLoadingProgress stops.
     */
    private boolean isGridView = false;
    /**
     * Items picked in edit mode. checkFileModelSelected and removeFileModelSelected match entries
     * by path with FileUtils.isCompareFiles, not by object identity, so a reloaded listing still
     * matches earlier picks of the same path.
     */
    private List<FileModel> m_ListFileModelSelected = new ArrayList<>();
    /**
     * Unfiltered listing of the current directory. When no type filter is active, m_ListFileModels
     * is this same list object, so sorting the shown rows also reorders this list.
     */
    private List<FileModel> m_ListFileModelsFilterAll = new ArrayList<>();
    /**
     * Directory being shown. getLocalFileModels reassigns it before the worker starts, so actions
     * taken while a listing is still loading already use the new path.
     */
    private String strCurrectPath = "";
    private boolean boolEditMode = false;

    private int intOnResumeCount = 0;//记录Fragment被隐藏的次数，用来决定再次显示时是否刷新编辑模式状态
    /**
     * Set by the loading dialog's cancel button and read by the worker thread just before it posts
     * its result; each new load clears it.
     */
    private boolean boolCancelLoading = false;

    /**
     * Sets up views only. initView must come before initFilePathView's caller chain uses the
     * lists, and mContext must be set before either, because initView reads strings and builds
     * listeners through it.
     */
    @Override
    protected void initViewFragment(View mainView, Bundle savedInstanceState) {
        mContext = getHoldingActivity();
        initView(mainView);
        initFilePathView(mainView);
        getHoldingActivity().onScreenChangen(appDataShow_GridView);
    }

    /**
     * setDataAdapter must come before showEditMode, because showEditMode ends with
     * mQuickAdapter.notifyDataSetChanged and would otherwise fail inside its catch. The first
     * listing then loads with the blocking dialog.
     */
    @Override
    protected void initDataFragment(View mainView) {
        setDataAdapter();
        showEditMode();

        //本地文件指定目录文件的加载
        strCurrectPath = ApplicationStone.getInstance().getLocalFilePath();
        // A stored path that no longer exists on disk is replaced by the storage root, so the
        // first listing always targets a directory that FileUtils reported as existing.
        if (!FileUtils.isFileExist(strCurrectPath)) {
            strCurrectPath = FileUtils.getStorageRoot();
        }
        getLocalFileModels(true, strCurrectPath);

        // Message 88 fires after 500 ms and asks the parent FragmentTab1 to show its first guide.
        handlerFragmentChild.sendEmptyMessageDelayed(88, 500);
        JNIMethodCall.setUmengDataAnalysis("OPEN_LOCAL_FILELIST");
    }

    /**
     * Binds to the looper of the thread that constructs the fragment. Message codes: 1 toggles
     * edit mode, 88 and 99 show guide pages, 100 carries a finished directory listing and 400 ends
     * a failed load.
     */
    public Handler handlerFragmentChild = new Handler() {//碎片中子线程调用此，为了解决线程中处理UI问题
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each message 1 flips the mode, so two messages in a row return to the starting
                // mode.
                case 1:
                    boolEditMode = !boolEditMode;
                    showEditMode();
                    break;
                case 88:
                    showGuidePage1();
                    break;
                case 99:
                    showGuidePage2();
                    break;
                // A missing payload becomes an empty list, so an empty directory and a null result
                // both show no rows. Thumbnails are requested first, then the filter rebuilds
                // m_ListFileModels from the new full list, and the sort must follow the filter
                // because the filter replaces m_ListFileModels with a fresh, unsorted list.
                case 100:
                    try {
                        List<FileModel> m_List = new ArrayList<>();
                        if (msg.obj != null) {
                            m_List = (List<FileModel>) msg.obj;
                        }
                        if (m_List == null) {
                            m_List = new ArrayList<>();
                        }
                        getHoldingActivity().loadLocalThumbnailPic(m_List);
                        m_ListFileModelsFilterAll = m_List;
                        m_ListFileModels = m_List;
                        filterFileModelsShow(strSelectFilter);
                        sortFileModelsShow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog is closed even when processing the listing threw.
                    hideDataLoadingProgress();
                    break;
                // A failed read only closes the dialog; the rows from the previous listing stay on
                // screen.
                case 400:
                    try {
                        hideDataLoadingProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tab1_0;
    }

    public FragmentTab1_0() {
        // Required empty public constructor
    }

    /**
     * Packs the two values into the arguments Bundle under "param1" and "param2".
     */
    public static FragmentTab1_0 newInstance(String param1, int type) {
        FragmentTab1_0 fragment = new FragmentTab1_0();
        Bundle args = new Bundle();
        args.putSerializable("param1", param1);
        args.putSerializable("param2", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String strTitle = (String) getArguments().getSerializable("param1");
            int type = getArguments().getInt("param2");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The counter grows only when the page is hidden. Edit-mode state is re-applied on showing
     * only after the counter exceeds one.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//当前fragment显示时调用此方法
            // Worked example: the first hide makes the count 1, so the next show skips
            // showEditMode; after the second hide the count is 2, and from then on every show
            // re-applies it.
            if (intOnResumeCount > 1) {
                showEditMode();
            }
        } else {
            intOnResumeCount++;
        }
        LogUtils.d(FragmentTab1_0.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
    }

    private CustomDialogProgressLoading mCustomDialogLoading;

    /**
     * Builds the dialog once and reuses it for every load. It cannot be dismissed by back or an
     * outside tap, so its cancel button is the only way out. Cancelling hides it and sets
     * boolCancelLoading, so a worker that finishes later posts nothing.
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
     * Besides closing the dialog, stops the pull-to-refresh spinner of whichever layout isGridView
     * says is visible. Exceptions are swallowed, so a call before the views exist does nothing.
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

    //根据boolEditMode切换编辑模式与浏览模式的界面
    private void showEditMode() {
        // In edit mode, long-press menus and pull-to-refresh are turned off, and the top bar swaps
        // the filter and path views for the select-all box and count. Leaving edit mode restores
        // them, unchecks select-all and empties the selection. The mode is saved to
        // AppSharedPreferences, and the activity footer is hidden while editing. The final redraw
        // makes HelperHolderView show or hide the row checkboxes.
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
                // Clearing the selection also refreshes the count text and hides the bottom bar
                // through refreshFileModelSelected.
                clearFileModelSelected();
                showEditModeOperitionToolsBar();
            }
            getHoldingActivity().setMainFooterViewVisibility(!boolEditMode);
            mQuickAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bottom bar appears only in edit mode with at least one selected item. Any directory in
     * the selection hides upload and its spacer while move, copy and delete stay visible. Example:
     * two files plus one folder selected gives move, copy and delete only; two files alone also
     * show upload.
     */
    private void showEditModeOperitionToolsBar() {
        try {
            if (boolEditMode && m_ListFileModelSelected != null && m_ListFileModelSelected.size() > 0) {
                viewOperationToolBarBottom.setVisibility(View.VISIBLE);

                boolean boolExistFolder = false;
                for (FileModel mFileModel : m_ListFileModelSelected) {
                    if (mFileModel.isDir()) {
                        boolExistFolder = true;
                        break;
                    }
                }
                if (boolExistFolder) {
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setVisibility(View.GONE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUploadSpace).setVisibility(View.GONE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setVisibility(View.VISIBLE);
                } else {
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUploadSpace).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setVisibility(View.VISIBLE);
                }
            } else {
                viewOperationToolBarBottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recreated on every tap of the filter or sort text, so no popup state carries over between
     * openings.
     */
    private PopupWindowsFileFilter mPopupWindowsFileFilter;
    /**
     * Chosen filter label. An empty string or the localized "all" label means no filtering; any
     * other value is compared with each file's getFileType().
     */
    private String strSelectFilter = "";
    private TextView textViewFileFilter;
    private TextView textViewFileSort;

    /**
     * The popup is anchored at the tapped view and receives the options and the current choice. In
     * the callback, the id of the returned view tells a filter pick (textViewFileFilter) from a
     * sort pick (textViewFileSort).
     */
    private void showPopupWindowFilterAndSort(View v, List<String> mList, String strSelect) {
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, v, mList, strSelect);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View v, String strValue) {
                if (v.getId() == R.id.textViewFileFilter) {
                    strSelectFilter = strValue;
                    textViewFileFilter.setText(strValue);
                    filterFileModelsShow(strValue);

                    // Each recognized filter value reports its own event string; a value matching
                    // none of them filters without reporting.
                    if (strValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    } else if (strValue.equalsIgnoreCase("DWG")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                    } else if (strValue.equalsIgnoreCase("OCF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                    } else if (strValue.equalsIgnoreCase("DXF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                    } else if (strValue.equalsIgnoreCase("DWS")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                    }
                } else if (v.getId() == R.id.textViewFileSort) {
                    strSelectSort = strValue;
                    textViewFileSort.setText(strValue);
                    // Every recognized sort entry flips boolSortAsc before sorting, even when the
                    // key changes. Starting from true, the first pick of any entry sorts with
                    // false, and a second pick flips back to true. An unrecognized label changes
                    // neither key nor direction.
                    if (strValue.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileDate";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
                    } else if (strValue.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileName";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
                    } else if (strValue.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileSize";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
                    } else if (strValue.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileType";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
                    }

                    // The icon is redrawn after the flip, so it always shows the direction
                    // actually used by the last sort.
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
     * Example: with filter "DWG" and a listing of a folder, a file whose getFileType() is "dwg"
     * and one whose type is "dxf", only the "dwg" file is kept, because folders are excluded by
     * isFile() and types are compared ignoring case. No sorting happens here, so the caller must
     * sort afterwards if order matters.
     */
    private void filterFileModelsShow(String filterType) {
        try {
            if (!TextUtils.isEmpty(filterType) && !filterType.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                List<FileModel> mList = new ArrayList<>();
                for (FileModel mFileModel : m_ListFileModelsFilterAll) {
                    if (mFileModel.isFile() && mFileModel.getFileType().equalsIgnoreCase(filterType)) {
                        mList.add(mFileModel);
                    }
                }
                m_ListFileModels = mList;
            } else {
                // This is an alias, not a copy: later sorts and removals on m_ListFileModels act
                // on m_ListFileModelsFilterAll too.
                m_ListFileModels = m_ListFileModelsFilterAll;
            }
            if (m_ListFileModels == null) {
                m_ListFileModels = new ArrayList<>();
            }
            mQuickAdapter.replaceAll(m_ListFileModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String strSelectSort = "";
    /**
     * Key string handed to FileUtils.sortFileModelList. Its default matches the sort_name label
     * that initView writes into textViewFileSort.
     */
    private String strSortValue = "fileName";
    private boolean boolSortAsc = true;

    /**
     * Hands the shown list, the key and the direction to FileUtils.sortFileModelList, then pushes
     * that same list to the adapter. A null list becomes empty first, so the adapter never
     * receives null from here.
     */
    private void sortFileModelsShow() {
        try {
            if (m_ListFileModels == null) {
                m_ListFileModels = new ArrayList<>();
            }
            FileUtils.sortFileModelList(m_ListFileModels, strSortValue, boolSortAsc);
            mQuickAdapter.replaceAll(m_ListFileModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list and the grid each sit in their own SwipeRefreshLayout. setDataAdapter keeps only
     * one pair visible, and both share the same item listeners.
     */
    private ListView appDataShow_ListView;
    private SwipeRefreshLayout swipeRefreshLayoutList;
    private GridView appDataShow_GridView;
    private SwipeRefreshLayout swipeRefreshLayoutGrid;

    private void initView(View mainView) {
        try {
            viewOperationToolBarTop = mainView.findViewById(R.id.viewOperationToolBarTop);
            viewOperationToolBarBottom = mainView.findViewById(R.id.viewOperationToolBarBottom);
            // Hidden until a selection exists; showEditModeOperitionToolsBar decides later
            // visibility.
            viewOperationToolBarBottom.setVisibility(View.GONE);
            setViewTouchEvent(viewOperationToolBarBottom);

            viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
            checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
            // Checking the box selects every shown row, that is m_ListFileModels, so files hidden
            // by the type filter are not selected. Unchecking empties the selection.
            checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBoxSelectAll.isChecked()) {
                        addFileModelSelected(m_ListFileModels);
                    } else {
                        clearFileModelSelected();
                    }
                    showEditModeOperitionToolsBar();
                }
            });

            // The four buttons share one listener that dispatches on view id; the upload spacer
            // only takes part in layout.
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);

            imageViewFolderAdd = (ImageView) mainView.findViewById(R.id.imageViewFolderAdd);
            imageViewFileSearch = (ImageView) mainView.findViewById(R.id.imageViewFileSearch);
            imageViewFileShowMode = (ImageView) mainView.findViewById(R.id.imageViewFileShowMode);
            imageViewFolderAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogFolderAdd();
                }
            });
            //搜索本地文件，搜索完后回到文件主界面，刷新当前目录的文件列表
            imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击搜索
                    JNIMethodCall.setUmengDataAnalysis("CALL_LOCAL_FILELIST_SEARCH");
                    // Extra 21 and the current path go to the search screen. onActivityResult
                    // reloads for request 123 whatever result code comes back.
                    Intent mIntent = new Intent(mContext, FileSearchActivity.class);
                    mIntent.putExtra("File_search_type", 21);
                    mIntent.putExtra("File_search_root", strCurrectPath);//传入当前路径，即表示在当前路径下搜索
                    startActivityForResult(mIntent, 123);
                }
            });
            imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh adapter is built for the other view. Selection and edit mode are
                    // kept in fields, so rows redraw in the same state.
                    isGridView = !isGridView;
                    if (isGridView) {
                        JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                    }
                    setDataAdapter();
                }
            });

            textViewFileFilter = (TextView) mainView.findViewById(R.id.textViewFileFilter);
            textViewFileFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
                }
            });
            textViewFileSort = (TextView) mainView.findViewById(R.id.textViewFileSort);
            textViewFileSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
                }
            });
            // Default label matching the default strSortValue "fileName".
            strSelectSort = mContext.getString(R.string.sort_name);
            textViewFileSort.setText(strSelectSort);

            appDataShow_ListView = (ListView) mainView.findViewById(R.id.appDataShow_ListView);
            // Positions from both views index m_ListFileModels, so it must stay in step with what
            // the adapter shows.
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
            appDataShow_GridView = (GridView) mainView.findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

            //手动刷新布局初始化
            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(mainView, R.id.swipeRefreshLayoutList);
            // Refresh starts off. The scroll listener below turns it on only while the first row
            // is visible, and showEditMode also switches it.
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The gesture's own spinner stops at once, and the reload shows the blocking
                    // dialog instead.
                    swipeRefreshLayoutList.setRefreshing(false);
                    getLocalFileModels(true, strCurrectPath);
                }
            });

            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Pull-to-refresh works only at the top of the list, so a downward drag in
                    // mid-list scrolls instead of reloading.
                    if (firstVisibleItem == 0) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });

            swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(mainView, R.id.swipeRefreshLayoutGrid);
            swipeRefreshLayoutGrid.setEnabled(false);
            swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutGrid.setRefreshing(false);
                    // Same reload as the list layout, for the grid.
                    getLocalFileModels(true, strCurrectPath);
                }
            });
            appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Same top-of-grid rule as the list: refresh is enabled only when the first
                    // item is visible.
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
     * Replaces rather than appends, so selecting all twice never duplicates entries. A null list
     * leaves the selection as it was but still redraws and refreshes the count.
     */
    private void addFileModelSelected(List<FileModel> m_List) {
        if (m_List != null) {
            m_ListFileModelSelected.clear();
            m_ListFileModelSelected.addAll(m_List);
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
    }

    /**
     * No duplicate check here; the click handler calls it only after checkFileModelSelected
     * returned false. Example: 3 rows and 2 picked, a third pick makes the counts 3 and 3, so
     * select-all becomes checked.
     */
    private void addFileModelSelected(FileModel mFileModel) {
        m_ListFileModelSelected.add(mFileModel);
        if (m_ListFileModels.size() == m_ListFileModelSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * Scans from the end and removes only the first path match it finds, then stops.
     */
    private void removeFileModelSelected(FileModel mFileModel) {
        if (m_ListFileModelSelected != null && mFileModel != null) {
            for (int i = m_ListFileModelSelected.size() - 1; i >= 0; i--) {
                if (FileUtils.isCompareFiles(mFileModel.getFilePath(), m_ListFileModelSelected.get(i).getFilePath())) {
                    m_ListFileModelSelected.remove(i);
                    break;
                }
            }
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    private void clearFileModelSelected() {
        if (m_ListFileModelSelected != null) {
            m_ListFileModelSelected.clear();
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * Select-all is checked when the selection is not empty and the row count minus intFolderCount
     * is at most the selection size. Example: 4 rows, intFolderCount 0, 4 picked gives 4 <= 4,
     * checked; with 3 picked, unchecked. The count is shown as "(n)", and the bottom bar is
     * updated last.
     */
    private void refreshFileModelSelected() {
        if (m_ListFileModels == null) {
            m_ListFileModels = new ArrayList<>();
        }
        if (m_ListFileModelSelected == null) {
            m_ListFileModelSelected = new ArrayList<>();
        }
        if (m_ListFileModels != null && m_ListFileModelSelected.size() > 0 && (m_ListFileModels.size() - intFolderCount) <= m_ListFileModelSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        } else {
            checkBoxSelectAll.setChecked(false);
        }
        textViewSelectCount.setText(String.format("(%d)", m_ListFileModelSelected.size()));
        showEditModeOperitionToolsBar();
    }

    /**
     * Linear scan comparing paths with FileUtils.isCompareFiles; a null model or list gives false.
     */
    private boolean checkFileModelSelected(FileModel mFileModel) {
        boolean boolSelected = false;
        if (m_ListFileModelSelected != null && mFileModel != null) {
            for (FileModel mFileModelSelected : m_ListFileModelSelected) {
                if (FileUtils.isCompareFiles(mFileModel.getFilePath(), mFileModelSelected.getFilePath())) {
                    boolSelected = true;
                    break;
                }
            }
        }
        return boolSelected;
    }

    /**
     * Shared by the list and the grid. In browse mode, a path that no longer exists on disk shows
     * a toast; a file opens through FileUtils.openFileByApp tagged "local"; a directory becomes
     * the new current path and loads with the dialog. In edit mode a tap toggles the row's
     * selection.
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // A tap arriving while the list is empty or unset is ignored, so get(position)
                // below cannot run on an empty list.
                if (m_ListFileModels == null || m_ListFileModels.size() == 0) {
                    return;
                }
                if (boolEditMode == false) {
                    String path = m_ListFileModels.get(position).getFilePath();
                    File mFile = new File(path);
                    if (!mFile.exists()) {
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.cad_file_notexist));
                        return;
                    }
                    if (mFile.isFile()) {
                        FileUtils.openFileByApp(mContext, "local", path, false);
                    } else {
                        strCurrectPath = path;
                        getLocalFileModels(true, strCurrectPath);
                    }
                } else {
                    if (checkFileModelSelected(m_ListFileModels.get(position))) {
                        removeFileModelSelected(m_ListFileModels.get(position));
                    } else {
                        addFileModelSelected(m_ListFileModels.get(position));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns true so the long press is consumed in both modes. The menu opens only in browse
     * mode, and showEditMode also detaches this listener while editing.
     */
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (boolEditMode == false) {
                showDialogOperatioMenus(position);
            }
            return true;
        }
    };

    /**
     * Subtracted from the row count in the select-all rule. Nothing in this class assigns it after
     * its 0 initializer, so the threshold equals the row count.
     */
    private int intFolderCount = 0;
    /**
     * The detail icon's tag holds the row position set in HelperHolderView; it is read back
     * through toString and Integer.valueOf.
     */
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imageViewFileDetail) {
                int position = Integer.valueOf(v.getTag().toString());
                detailFile(position);
            }
        }
    };
    /**
     * Move and delete first check every selected path with FileUtils.getPermissionFileOperation.
     * The first failing item shows a toast with its name, and the whole operation stops. Copy and
     * upload run without that check.
     */
    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.buttonOperationUpload) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_UPLOAD");
                uploadFileMore();
            } else if (v.getId() == R.id.buttonOperationMove) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
                for (FileModel mFileModel : m_ListFileModelSelected) {
                    if (!FileUtils.getPermissionFileOperation(mFileModel.getFilePath())) {
                        ToastUtils.showToastPublic(String.format("%s\"%s\" %s", getString(R.string.file_permission_read_tip3), mFileModel.getFileName(), getString(R.string.file_permission_read_tip2)));
                        return;
                    }
                }
                moveOrcopyFileMore("move");
            } else if (v.getId() == R.id.buttonOperationCopy) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_COPY");
                moveOrcopyFileMore("copy");
            } else if (v.getId() == R.id.buttonOperationDelete) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
                for (FileModel mFileModel : m_ListFileModelSelected) {
                    if (!FileUtils.getPermissionFileOperation(mFileModel.getFilePath())) {
                        ToastUtils.showToastPublic(String.format("%s\"%s\" %s", getString(R.string.file_permission_read_tip3), mFileModel.getFileName(), getString(R.string.file_permission_read_tip2)));
                        return;
                    }
                }
                deleteFileMore();
            }
        }
    };

    /**
     * Rows in the adapter's order; positions from clicks, the detail tag and the long-press menu
     * index into it. It stays null until the first listing or filter assigns it.
     */
    private List<FileModel> m_ListFileModels;
    private QuickAdapter<FileModel> mQuickAdapter;

    /**
     * Needs folder permission on the current path. A trimmed name that is empty or already exists
     * shows a toast and returns before dismiss, so the dialog stays open for editing. Example: in
     * /sdcard/Docs, entering " Plans " creates /sdcard/Docs/Plans and reloads quietly without the
     * blocking dialog.
     */
    private void showDialogFolderAdd() {
        try {
            if (!FileUtils.getFilePermissionFolderOperation(strCurrectPath)) {
                ToastUtils.showToastPublic(getString(R.string.file_permission_read));
                return;
            }

            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.folder_add))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //新建个目录统计
                            JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
                            String strFileName = builder.getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(strFileName)) {
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                                return;
                            }
                            String strFilePath = strCurrectPath + File.separator + strFileName;
                            if (FileUtils.isFileExist(strFilePath)) {
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
                                return;
                            }
                            // When FileUtils.createDir reports failure, a toast is shown and the
                            // dialog still closes.
                            if (FileUtils.createDir(strFilePath)) {
                                getLocalFileModels(false, strCurrectPath);
                            } else {
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_error));
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create().showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The breadcrumb updates at once on the calling thread, while the file list is read on a
     * worker thread and delivered with message 100, or 400 if the read throws. With boolLoading
     * false the blocking dialog is skipped. Each load clears boolCancelLoading, so a cancel
     * drops only the load it was pressed on.
     */
    private void getLocalFileModels(boolean boolLoading, final String strPath) {
        boolCancelLoading = false;
        if (boolLoading) {
            showDataLoadingProgress();
        }

        // The field changes before the worker runs, so the breadcrumb and later actions see the
        // new directory immediately.
        strCurrectPath = strPath;
        File mFile = new File(strCurrectPath);
        // Also records the path as the last one through ApplicationStone.setLocalFilePathLast.
        loadFilePathData(mFile);

        AppThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<FileModel> pList = new ArrayList<FileModel>();
                    // The worker reads the captured strPath, not the field, so navigating again
                    // does not change which directory this worker lists.
                    FileUtils.getFileModelListCurrent(new File(strPath), pList);

                    // When cancelled, nothing is posted; the dialog was already closed by the
                    // cancel button.
                    if (!boolCancelLoading) {
                        Message msg = handlerFragmentChild.obtainMessage();
                        msg.what = 100;
                        msg.obj = (List) pList;
                        handlerFragmentChild.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure posts 400 even after a cancel, which only closes the dialog again.
                    Message msg = handlerFragmentChild.obtainMessage();
                    msg.what = 400;
                    handlerFragmentChild.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Builds a fresh adapter over the current m_ListFileModels and attaches it to the view being
     * shown, hiding the other layout. The mode icon is set to the other mode's selector.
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
     * Row layout depends on isGridView; both variants bind through HelperHolderView. The local
     * variable shadows the field, and setDataAdapter stores the returned adapter.
     */
    private QuickAdapter<FileModel> getQuickAdapter() {
        QuickAdapter<FileModel> mQuickAdapter = null;
        if (isGridView) {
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

    /**
     * Edit mode shows the checkbox and hides the detail icon; browse mode does the reverse. The
     * checkbox state comes from a path match in the selection. The type icon from
     * FileUtils.getFileIcon is set first. For files with a non-empty getFileIcon path, that image
     * is then loaded through the holding activity, with the type icon as fallback.
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel mFileModel) {
        try {
            if (boolEditMode) {
                helper.setVisible(R.id.checkBoxFileSelect, true);
                helper.setVisible(R.id.imageViewFileDetail, false);
                if (isGridView) {
                    helper.setVisible(R.id.imageViewFileDetail, false);
                }
            } else {
                helper.setVisible(R.id.checkBoxFileSelect, false);
                helper.setVisible(R.id.imageViewFileDetail, true);
                if (isGridView) {
                    helper.setVisible(R.id.imageViewFileDetail, true);
                }
            }

            if (mFileModel != null) {
                if (checkFileModelSelected(mFileModel)) {
                    helper.setChecked(R.id.checkBoxFileSelect, true);
                } else {
                    helper.setChecked(R.id.checkBoxFileSelect, false);
                }

                helper.setText(R.id.textViewFileName, mFileModel.getFileName());
                helper.setText(R.id.textViewFileDate, mFileModel.getFileDateShow());
                helper.setText(R.id.textViewFileSize, mFileModel.getFileSizeShow());
                int iconID = FileUtils.getFileIcon(mFileModel.isDir(), mFileModel.getFileName());
                helper.setImageResource(R.id.imageViewFileIcon, iconID);
                if (mFileModel.isFile() && !TextUtils.isEmpty(mFileModel.getFileIcon())) {
                    getHoldingActivity().defaultLoadImage2View(mContext, new File(mFileModel.getFileIcon()), (ImageView) helper.getView(R.id.imageViewFileIcon), iconID, iconID);
                }

                if (mFileModel.isDir()) {
                    // Directories never show a size.
                    helper.setVisible(R.id.textViewFileSize, false);
                } else {
                    helper.setVisible(R.id.textViewFileSize, true);
                }

                // Records the adapter position so ListItemClickListener can open details for this
                // row.
                helper.setTag(R.id.imageViewFileDetail, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileDetail, ListItemClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RecyclerView mRecyclerView;
    private QuickAdapterRecyclerView<File> mQuickAdapterRecyclerView;
    /**
     * Must run before the first getLocalFileModels, because loadFilePathData fills
     * mQuickAdapterRecyclerView created here. Both shortcut icons end up hidden. Their click
     * handlers, used whenever an icon is visible, jump to that folder or fall back to the storage
     * root.
     */
    private void initFilePathView(View mainView) {
        try {
            if (!TextUtils.isEmpty(FileUtils.getSDCardFilesPath_QQ())) {
                mainView.findViewById(R.id.imageViewQQFiles).setVisibility(View.VISIBLE);
            } else {
                mainView.findViewById(R.id.imageViewQQFiles).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(FileUtils.getSDCardFilesPath_WeiXin())) {
                mainView.findViewById(R.id.imageViewWeiXinFiles).setVisibility(View.VISIBLE);
            } else {
                mainView.findViewById(R.id.imageViewWeiXinFiles).setVisibility(View.GONE);
            }
            mainView.findViewById(R.id.imageViewQQFiles).setVisibility(View.GONE);
            mainView.findViewById(R.id.imageViewWeiXinFiles).setVisibility(View.GONE);

            mainView.findViewById(R.id.imageViewQQFiles).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(FileUtils.getSDCardFilesPath_QQ())) {
                        strCurrectPath = FileUtils.getSDCardFilesPath_QQ();
                        if (!FileUtils.isFileExist(strCurrectPath)) {
                            strCurrectPath = FileUtils.getStorageRoot();
                        }
                        getLocalFileModels(true, strCurrectPath);
                    }
                }
            });
            mainView.findViewById(R.id.imageViewWeiXinFiles).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(FileUtils.getSDCardFilesPath_WeiXin())) {
                        strCurrectPath = FileUtils.getSDCardFilesPath_WeiXin();
                        if (!FileUtils.isFileExist(strCurrectPath)) {
                            strCurrectPath = FileUtils.getStorageRoot();
                        }
                        getLocalFileModels(true, strCurrectPath);
                    }
                }
            });

            // Starts empty; the first loadFilePathData fills it.
            listFilePathShow = new ArrayList<>();
            mRecyclerView = (RecyclerView) mainView.findViewById(R.id.RecyclerViewFilePath);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
            // Breadcrumb segments run horizontally, root on the left.
            mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);

            // The storage root is labelled with the localized root string; every other segment
            // uses its folder name.
            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<File>(mContext, R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, File mFile) {
                    if (FileUtils.isStorageRoot(mFile.getPath())) {
                        helper.setText(R.id.textViewValue, mContext.getString(R.string.root));
                    } else {
                        helper.setText(R.id.textViewValue, mFile.getName());
                    }
                }
            };
            // Tapping a segment reloads that ancestor with the dialog; positions outside the list
            // are ignored.
            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (listFilePathShow != null && listFilePathShow.size() > 0 && listFilePathShow.size() > position) {
                        String strCurrectPath = listFilePathShow.get(position).getPath();
                        getLocalFileModels(true, strCurrectPath);
                    }
                }
            });
            // Consumes long presses on segments without acting on them.
            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    return true;
                }
            });
            //RecyclerView的子Item中，子View的Touch和RecyclerView的Scoll拖动事件处理
            mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
                @Override
                public boolean onItemTouch(View v, int position, MotionEvent event) {
                    // Down sets the app-wide onChildViewTouchScoll flag and up clears it;
                    // returning false leaves the touch to continue through normal handling.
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
            mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
            // Empty at this point; loadFilePathData replaces the contents on each navigation.
            mQuickAdapterRecyclerView.addAll(listFilePathShow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Breadcrumb entries ordered from the storage root first to the current directory last.
     */
    private List<File> listFilePathShow = new ArrayList<>();
    /**
     * Climbs parents, inserting each at the front, until the storage root is added or there is no
     * parent. Ancestors missing on disk and any named "emulated" are skipped. Example: with root
     * /storage/emulated/0 and path /storage/emulated/0/Docs/A, the result is [root, Docs, A]. If
     * the path is itself the root, only one entry results.
     */
    private void loadFilePathData(File mFile) {
        try {
            String strPath = mFile.getPath();
            ApplicationStone.getInstance().setLocalFilePathLast(strPath);
            if (listFilePathShow == null) {
                listFilePathShow = new ArrayList<>();
            }
            listFilePathShow.clear();
            listFilePathShow.add(0, mFile);
            if (!FileUtils.isStorageRoot(mFile.getPath())) {
                while (mFile != null && mFile.getParentFile() != null) {
                    mFile = mFile.getParentFile();
                    if (mFile.exists() && !mFile.getName().equalsIgnoreCase("emulated")) {
                        if (FileUtils.isStorageRoot(mFile.getPath())) {
                            listFilePathShow.add(0, mFile);
                            break;
                        }
                        listFilePathShow.add(0, mFile);
                    }
                }
            }
            if (listFilePathShow != null && listFilePathShow.size() > 0) {
                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
                // The path guide runs after 500 ms and needs at least two segments.
                handlerFragmentChild.sendEmptyMessageDelayed(99, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds string resource ids. A menu position indexes this array, so the switch below
     * dispatches on string ids, not positions.
     */
    private int[] intOperationMenus = null;
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    /**
     * The menu set depends on the item: folder, favourite file or other file. Move, rename and
     * delete check file permission first and return before the final dismiss, leaving the menu
     * open after the toast. Every other entry acts and then closes the menu.
     */
    private void showDialogOperatioMenus(final int index) {
        if (m_ListFileModels.get(index).isDir()) {
            intOperationMenus = AppConstants.MENUS_TAB1_FOLDER;
        } else {
            if (ApplicationStone.getInstance().checkFavoriteFile(m_ListFileModels.get(index).getFilePath())) {
                intOperationMenus = AppConstants.MENUS_TAB1_FILE1;
            } else {
                intOperationMenus = AppConstants.MENUS_TAB1_FILE2;
            }
        }
        mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
        mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
                // index is the row long-pressed, and each branch reads m_ListFileModels at click
                // time.
                switch (intOperationMenus[position]) {
                    case R.string.upload:
                        uploadFile(m_ListFileModels.get(index));
                        break;
                    case R.string.move:
                        if (!FileUtils.getPermissionFileOperation(m_ListFileModels.get(index).getFilePath())) {
                            ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
                            return;
                        }
                        moveOrcopyFile(m_ListFileModels.get(index), "move");
                        break;
                    case R.string.copy:
                        moveOrcopyFile(m_ListFileModels.get(index), "copy");
                        break;
                    case R.string.rename:
                        if (!FileUtils.getPermissionFileOperation(m_ListFileModels.get(index).getFilePath())) {
                            ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
                            return;
                        }
                        renameFile(index);
                        break;
                    case R.string.delete:
                        if (!FileUtils.getPermissionFileOperation(m_ListFileModels.get(index).getFilePath())) {
                            ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
                            return;
                        }
                        deleteFile(index);
                        break;
                    case R.string.detail:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                        detailFile(index);
                        break;
                    case R.string.share:
                        shareFile(m_ListFileModels.get(index));
                        break;
                    case R.string.favorite:
                    case R.string.unfavorite:
                        favoriteFile(m_ListFileModels.get(index));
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
     * Passes the file path and a localized title to ShareUtils.shareToSystem with the holding
     * activity.
     */
    private void shareFile(FileModel mFile) {
        String title = mContext.getResources().getString(R.string.share_dwg);
        ShareUtils mShareUtils = new ShareUtils(mContext);
        mShareUtils.shareToSystem(getHoldingActivity(), mFile.getFilePath(), title);
    }

    /**
     * Sends a one-path array to the upload screen and expects no result, so the list is not
     * reloaded afterwards.
     */
    private void uploadFile(FileModel mFile) {
        List<String> pList = new ArrayList<>();
        pList.add(mFile.getFilePath());

        Intent mIntent = new Intent(mContext, FileUploadActivity.class);
        mIntent.putExtra("fileOperateType", "upload");
        mIntent.putExtra("filePathArray", pList.toArray(new String[pList.size()]));
        startActivity(mIntent);
    }

    /**
     * Toggles favourite status by path; new entries are stored with the "local" tag.
     */
    private void favoriteFile(FileModel mFileModel) {
        if (ApplicationStone.getInstance().checkFavoriteFile(mFileModel.getFilePath())) {
            ApplicationStone.getInstance().removeFavoriteFile(mFileModel.getFilePath());
        } else {
            ApplicationStone.getInstance().setFavoriteFile(mFileModel.getFilePath(), "local");
        }
    }

    /**
     * The field is pre-filled with the name minus extension and the cursor is placed at the end.
     * For files, getFileType() is re-appended, so a file whose type is "dwg" renamed to "site"
     * becomes "site.dwg". An empty name or an existing target keeps the dialog open.
     */
    private void renameFile(final int index) {
        final FileModel mFileModel = m_ListFileModels.get(index);
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit mCustomDialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
                            String strFileNameNew = builder.getEditText().getText().toString().trim();
                            if (TextUtils.isEmpty(strFileNameNew)) {
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                                return;
                            }
                            if (mFileModel.isFile()) {
                                strFileNameNew = strFileNameNew + "." + mFileModel.getFileType();
                            }
                            String strPathParent = FileUtils.getFilePathOfParent(mFileModel.getFilePath());
                            String strPathNew = strPathParent + File.separator + strFileNameNew;
                            if (FileUtils.isFileExist(strPathNew)) {
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
                                return;
                            }
                            // On success, the recent-files and favourite records move from the old
                            // path to the new one, and the same model object is updated and pushed
                            // into the adapter at its row.
                            String pathRename = FileUtils.renameFile(mFileModel.getFilePath(), strFileNameNew);
                            if (!TextUtils.isEmpty(pathRename)) {
                                ApplicationStone.getInstance().updateRecentOpenFiles(mFileModel.getFilePath(), pathRename);
                                ApplicationStone.getInstance().updateFavoriteFile(mFileModel.getFilePath(), pathRename);

                                mFileModel.setFilePath(pathRename);
                                mFileModel.setFileName(strFileNameNew);
                                m_ListFileModels.set(index, mFileModel);
                                mQuickAdapter.set(index, mFileModel);
                            }
                            // The event is posted whether or not FileUtils.renameFile returned a
                            // new path.
                            EventBusUtils.sendEvent(new EventBusData<>(15798545, true));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create();
            builder.getEditText().setText(FileUtils.getFileNameNoExtension(mFileModel.getFileName()));
            ViewUtils.setEditTextCursorToLast(builder.getEditText());
            mCustomDialogEdit.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation. On confirm, the item is deleted from disk if it still exists, using
     * deleteFile for files and deleteDir for directories, then the lists are rebuilt.
     */
    private void deleteFile(final int index) {
        try {
            new MikyouCommonDialog(mContext,
                    mContext.getString(R.string.delete_local_file_tips),
                    "",
                    mContext.getString(R.string.ok),
                    mContext.getString(R.string.cancel), true)
                    .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                        @Override
                        public void dialogPositiveListener(View view, DialogInterface dlg, int which) {
                            JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                            // The row is looked up by index at confirm time, not when the dialog
                            // was opened.
                            FileModel mFileModel = m_ListFileModels.get(index);
                            //判断文件是否存在
                            String strFilePath = mFileModel.getFilePath();
                            if (FileUtils.isFileExist(strFilePath)) {
                                if (mFileModel.isFile()) {
                                    FileUtils.deleteFile(strFilePath);
                                } else {
                                    FileUtils.deleteDir(strFilePath);
                                }
                            }

                            // The path is removed from the unfiltered listing, ignoring case and
                            // dropping every match, so changing the filter later does not bring it
                            // back. The shown list is then rebuilt from it, so rows and
                            // m_ListFileModels stay aligned under a type filter too.
                            for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--) {
                                if (strFilePath.equalsIgnoreCase(m_ListFileModelsFilterAll.get(i).getFilePath())) {
                                    m_ListFileModelsFilterAll.remove(i);
                                }
                            }
                            filterFileModelsShow(strSelectFilter);
                            sortFileModelsShow();

                            showEditModeOperitionToolsBar();
                            EventBusUtils.sendEvent(new EventBusData<>(15798545, true));
                        }

                        @Override
                        public void dialogNegativeListener(View view, DialogInterface dlg, int which) {

                        }
                    }).showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One path and an empty folderPath go to FileMoveActivity. Request 112 with RESULT_OK reloads
     * the directory and clears the selection.
     */
    private void moveOrcopyFile(FileModel mFileModel, String strFileOperateType) {
        try {
            List<String> pList = new ArrayList<>();
            pList.add(mFileModel.getFilePath());

            Intent mIntent = new Intent(mContext, FileMoveActivity.class);
            mIntent.putExtra("fileOperateType", strFileOperateType);
            mIntent.putExtra("filePathArray", pList.toArray(new String[pList.size()]));
            mIntent.putExtra("folderPath", "");
            startActivityForResult(mIntent, 112);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the row position and the path tagged "local"; onActivityResult takes no action for
     * request 109.
     */
    private void detailFile(int position) {
        try {
            FileModel mFileModel = (FileModel) m_ListFileModels.get(position);
            Intent mIntent = new Intent(mContext, FileDetailActivity.class);
            mIntent.putExtra("position", position);
            mIntent.putExtra("extra_file_from_key", "local");
            mIntent.putExtra("extra_file_detail_path", mFileModel.getFilePath());
            startActivityForResult(mIntent, 109);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //文件多选操作
    private void uploadFileMore() {
        // Collects every selected path in selection order. The bottom bar hides upload whenever a
        // folder is selected, so this normally receives files only.
        try {
            List<String> pList = new ArrayList<>();
            for (FileModel mFileModel : m_ListFileModelSelected) {
                pList.add(mFileModel.getFilePath());
            }

            Intent mIntent = new Intent(mContext, FileUploadActivity.class);
            mIntent.putExtra("fileOperateType", "upload");
            mIntent.putExtra("filePathArray", pList.toArray(new String[pList.size()]));
            startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same launch as moveOrcopyFile but with every selected path, sharing request code 112.
     */
    private void moveOrcopyFileMore(String strFileOperateType) {
        try {
            List<String> pList = new ArrayList<>();
            for (FileModel mFileModel : m_ListFileModelSelected) {
                pList.add(mFileModel.getFilePath());
            }

            Intent mIntent = new Intent(mContext, FileMoveActivity.class);
            mIntent.putExtra("fileOperateType", strFileOperateType);
            mIntent.putExtra("filePathArray", pList.toArray(new String[pList.size()]));
            mIntent.putExtra("folderPath", "");
            startActivityForResult(mIntent, 112);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmed deletion of every selected item, each removed from disk if present and from the
     * unfiltered listing ignoring case. The selection is then cleared, the bar refreshed and the
     * shown rows rebuilt through the current filter.
     */
    private void deleteFileMore() {
        try {
            new MikyouCommonDialog(mContext,
                    mContext.getString(R.string.delete_local_file_tips),
                    "",
                    mContext.getString(R.string.ok),
                    mContext.getString(R.string.cancel), true)
                    .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                        @Override
                        public void dialogPositiveListener(View view, DialogInterface dlg, int which) {
                            JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                            for (FileModel mFileModel : m_ListFileModelSelected) {
                                //判断文件是否存在
                                String strFilePath = mFileModel.getFilePath();
                                if (FileUtils.isFileExist(strFilePath)) {
                                    if (mFileModel.isFile()) {
                                        FileUtils.deleteFile(strFilePath);
                                    } else {
                                        FileUtils.deleteDir(strFilePath);
                                    }
                                }

                                for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--) {
                                    if (strFilePath.equalsIgnoreCase(m_ListFileModelsFilterAll.get(i).getFilePath())) {
                                        m_ListFileModelsFilterAll.remove(i);
                                    }
                                }
                            }
                            clearFileModelSelected();
                            showEditModeOperitionToolsBar();
                            filterFileModelsShow(strSelectFilter);

                            EventBusUtils.sendEvent(new EventBusData<>(15798545, true));
                        }

                        @Override
                        public void dialogNegativeListener(View view, DialogInterface dlg, int which) {

                        }
                    }).showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request 123 reloads quietly before the result check, so search always refreshes. Request 112
     * reloads with the dialog and clears the selection, but only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            getLocalFileModels(false, strCurrectPath);
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 112) {
            getLocalFileModels(true, strCurrectPath);
            clearFileModelSelected();
        }
    }

    /**
     * Returning true has the base class deliver bus events to onReceiveEvent.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * The first two codes reload quietly when their payload is true; the payload must be a
     * Boolean, because the cast runs outside any try. The third code schedules the path guide and
     * passes the grid view to the activity again.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onReceiveEvent(EventBusData event) {
        switch (event.getCode()) {
            case 1118481:
            case 15868450:
                if ((boolean) event.getData()) {
                    getLocalFileModels(false, strCurrectPath);
                }
                break;
            case 2236962:
                handlerFragmentChild.sendEmptyMessageDelayed(99, 500);
                getHoldingActivity().onScreenChangen(appDataShow_GridView);
                break;
        }
    }

    //路径层级不少于两级时，显示路径导航的新手引导
    private void showGuidePage2() {
        // The path guide needs at least two breadcrumb segments. isNeverShowed is true once a guide
        // has been shown, so this guide follows guide 2 and is shown once, recorded as guide 3. It
        // is anchored to the first breadcrumb item. Any open guide is closed first.
        if (listFilePathShow == null || listFilePathShow.size() < 2) {
            // Fewer than two breadcrumb segments leaves nothing to point at.
            return;
        }
        if (NewbieGuideManager.isNeverShowed(getHoldingActivity(), 2)) {
            if (mNewbieGuideManager != null) {
                mNewbieGuideManager.close();
            }

            if (!NewbieGuideManager.isNeverShowed(getHoldingActivity(), 3)) {
                mNewbieGuideManager = new NewbieGuideManager(getHoldingActivity(), 3)
                        .addView(mRecyclerView.getChildAt(0), 2);
                mNewbieGuideManager.show();
            }
        }
    }

    /**
     * Kept so that showGuidePage2 can close a guide before opening another.
     */
    private NewbieGuideManager mNewbieGuideManager;
    /**
     * Looks up FragmentTab1 by its simple class name tag in the activity's support fragment
     * manager and delegates to it. A missing fragment does nothing, and a failed cast is caught.
     */
    private void showGuidePage1() {
        try {
            FragmentTab1 mFragment = (FragmentTab1) getActivity().getSupportFragmentManager().findFragmentByTag(FragmentTab1.class.getSimpleName());
            if (mFragment != null) {
                mFragment.showGuidePage1();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
