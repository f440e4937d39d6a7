/*
 * Shows the user's favorite files in a list or a grid, filtered by file type and sorted by a
 * chosen key, and lets each entry be opened, inspected, shared or toggled in or out of favorites.
 * Loading goes through getLocalFileModels, which fetches favorites from ApplicationStone on a
 * worker thread and posts them to handlerFragmentChild. That handler stores them as the full list,
 * then reapplies the current filter and sort before handing the result to the adapter.
 * m_ListFileModelsFilterAll holds everything loaded and m_ListFileModels holds what is shown;
 * click handlers index into the shown list by position. Reloads start from initDataFragment,
 * onResume, becoming visible again, swipe refresh, the empty-view tip and some event bus codes.
 */
package com.stone.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.app.AppConstants;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel;
import com.stone.app.ui.activity.FileDetailActivity;
import com.stone.app.ui.activity.FileSearchActivity;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.app.ui.view.PopupWindowsFileFilter;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ShareUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏文件列表
 */
public class FragmentTab0_1 extends BaseFragment {

    private ImageView imageViewFolderAdd;
    private ImageView imageViewFileSearch;
    private ImageView imageViewFileShowMode;
    private TextView textViewFileFilter;
    private TextView textViewFileSort;

    private ListView appDataShow_ListView;
    private GridView appDataShow_GridView;
    private SwipeRefreshLayout swipeRefreshLayoutList;
    private SwipeRefreshLayout swipeRefreshLayoutGrid;

    private QuickAdapter<FileModel> mQuickAdapter;
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    private CustomDialogProgressLoading mCustomDialogLoading;
    private PopupWindowsFileFilter mPopupWindowsFileFilter;

    /**
     * False means list mode. It decides which item layout the adapter uses, which swipe container
     * is visible, and which refresh spinner hideDataLoadingProgress stops.
     */
    private boolean isGridView = false;
    /**
     * The list on screen after filtering and sorting; list and grid click positions index into it,
     * so it must stay the list the adapter was given. It is null until the first load is handled.
     */
    private List<FileModel> m_ListFileModels;
    /**
     * The full result of the latest load; filterFileModelsShow always rebuilds from it, so
     * switching from one type filter to another never loses entries.
     */
    private List<FileModel> m_ListFileModelsFilterAll = new ArrayList<>();

    private Context mContext;
    /**
     * Counts how often the fragment was reported hidden; setUserVisibleHint skips its reload until
     * this is above zero.
     */
    private int intOnResumeCount = 0;
    /**
     * A tap opens the entry through FileUtils.openFileByApp with its source and path, or shows the
     * not-exist toast when the path no longer exists, for example after the file was deleted since
     * the last load.
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            String strFileName = m_ListFileModels.get(i).getFilePath();
            String strFileFrom = m_ListFileModels.get(i).getFileFrom();
            boolean bRet = FileUtils.isFileExist(strFileName);
            if (bRet) {
                FileUtils.openFileByApp(mContext, strFileFrom, strFileName, false);
            } else {
                ToastUtils.showToastPublic(mContext.getString(R.string.cad_file_notexist));
            }

        }
    };

    /**
     * The menu opens only for entries whose file still exists. Returning true consumes the long
     * press so the normal item click does not also fire.
     */
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            boolean bRet = FileUtils.isFileExist(m_ListFileModels.get(position).getFilePath());
            if (bRet) {
                showDialogOperatioMenus(position);
            } else {
                ToastUtils.showToastPublic(mContext.getString(R.string.cad_file_notexist));
            }
            return true;
        }
    };

    /**
     * Set by the loading dialog's cancel button and cleared each time the dialog is shown; the
     * worker in getLocalFileModels checks it after fetching and drops the result when it is set.
     */
    private boolean boolCancelLoading = false;
    /**
     * Receives worker results: what 100 carries the fetched list in obj, 400 reports a failed
     * fetch, and 1 does nothing. Because the worker posts here instead of touching views itself,
     * all list and adapter updates run on the handler's thread.
     */
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
                case 100:
                    try {
                        // Hiding first stops the dialog and the refresh spinner even if the
                        // processing below throws.
                        hideDataLoadingProgress();
                        List<FileModel> fileModels = new ArrayList<>();
                        // A null obj becomes an empty list, so the adapter gets data and the empty
                        // tips view shows instead of a failure.
                        if (msg.obj != null) {
                            fileModels = (List<FileModel>) msg.obj;
                        }
                        if (fileModels == null) {
                            fileModels = new ArrayList<>();
                        }
                        getHoldingActivity().loadLocalThumbnailPic(fileModels);
                        m_ListFileModelsFilterAll = fileModels;
                        m_ListFileModels = fileModels;
                        // Filter before sort keeps the user's choices across reloads; with filter
                        // "DWG" and the size sort picked, a refresh shows only DWG files, ordered
                        // by size.
                        filterFileModelsShow(strSelectFilter);
                        sortFileModelsShow();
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
    /**
     * Empty means no filter; filterFileModelsShow treats it like the "all" label.
     */
    private String strSelectFilter = "";
    private String strSelectSort = "";
    /**
     * Key handed to FileUtils.sortFileModelList; the sort popup sets it to fileDate, fileName,
     * fileSize or fileType, and boolSortAsc gives the direction.
     */
    private String strSortValue = "fileDate";
    private boolean boolSortAsc = true;
    /**
     * The favorite icon's position comes back from the view tag that HelperHolderView set, parsed
     * from its string form.
     */
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View pView) {
            if (pView.getId() == R.id.imageViewFileFavorite) {
                int position = Integer.parseInt(pView.getTag().toString());
                favoriteFile(position);
            }
        }
    };
    /**
     * String resource ids of the open menu dialog, kept in a field so the click callback maps the
     * clicked position to the same array the dialog was built with.
     */
    private int[] intOperationMenus = null;

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tab0_1;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        // The holding activity doubles as the context for strings, dialogs, popups and adapters.
        mContext = getHoldingActivity();
        initView(view);
        // The grid is passed to the activity's onScreenChangen at setup; event code 2236962
        // repeats the call later.
        getHoldingActivity().onScreenChangen(appDataShow_GridView);
    }

    @Override
    protected void initDataFragment(View view) {
        // The adapter must exist before the load, because the handler's filter and sort steps call
        // replaceAll on mQuickAdapter.
        setDataAdapter();
        getLocalFileModels(true);
    }

    @SuppressWarnings("SameParameterValue")
    public static FragmentTab0_1 newInstance(String param1, int param2) {
        FragmentTab0_1 fragment = new FragmentTab0_1();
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
            //noinspection UnusedAssignment
            String paramStringValue = (String) getArguments().getSerializable("param1");
            //noinspection UnusedAssignment
            int paramIntValue = (int) getArguments().getInt("param2");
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
            if (intOnResumeCount > 0) {
                refreshData();
            }
        } else {
            intOnResumeCount++;
        }
        LogUtils.d(FragmentTab0_1.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
    }

    /**
     * 重新加载收藏文件
     */
    public void refreshData() {
        getLocalFileModels(true);
    }

    /**
     * The whole setup sits in one try block, so a view that fails to bind logs a stack trace and
     * leaves every view after it unwired.
     */
    private void initView(View view) {
        try {

            imageViewFolderAdd = (ImageView) view.findViewById(R.id.imageViewFolderAdd);
            // This tab offers no folder creation, so the add button is hidden.
            imageViewFolderAdd.setVisibility(View.GONE);
            imageViewFileSearch = (ImageView) view.findViewById(R.id.imageViewFileSearch);

            imageViewFileShowMode = (ImageView) view.findViewById(R.id.imageViewFileShowMode);
            // Search opens FileSearchActivity with search type 12 and request code 123.
            imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JNIMethodCall.setUmengDataAnalysis("OPEN_HOME_FAVORITE_SERACH");

                    Intent pIntent = new Intent(mContext, FileSearchActivity.class);
                    pIntent.putExtra("File_search_type", 12);
                    //noinspection deprecation
                    startActivityForResult(pIntent, 123);
                }
            });

            // Only the display mode flips; setDataAdapter rebuilds the adapter over the same shown
            // list, so filter and sort are kept.
            imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isGridView = !isGridView;
                    if (isGridView) {
                        JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                    }
                    setDataAdapter();
                }
            });

            /**
             * 过滤和排序
             */
            textViewFileFilter = (TextView) view.findViewById(R.id.textViewFileFilter);
            textViewFileFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup gets the filter labels and the current choice; its callback is
                    // told apart from the sort popup by this anchor view's id.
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
            // The first sort label matches the default key fileDate, so the label agrees with the
            // order of the first load.
            strSelectSort = mContext.getString(R.string.sort_time);
            textViewFileSort.setText(strSelectSort);
            /**
             *  无数据提示
             */
            NoDataTipsWidget nodata_tipsview = (NoDataTipsWidget) view.findViewById(R.id.nodata_tipsview);
            // One empty-tips view serves both list and grid; tapping it reloads with the dialog.
            nodata_tipsview.setText(mContext.getString(R.string.nodata_favorite));
            nodata_tipsview.setImage(R.drawable.nodata_favorite);
            nodata_tipsview.setTipsClickListener(new NoDataTipsWidget.TipsOnClickListener() {
                @Override
                public void OnClick() {
                    getLocalFileModels(true);
                }
            });

            /**
             * 文件列表视图Listview
             */
            appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
            appDataShow_ListView.setEmptyView(nodata_tipsview);
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

            /**
             * 文件缩略视图Gridview
             */
            appDataShow_GridView = (GridView) view.findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setEmptyView(nodata_tipsview);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

            /**
             * 列表刷新
             */
            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
            // Pull-to-refresh starts disabled and is enabled by the scroll listener below only at
            // the top of the list.
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is set before loading; hideDataLoadingProgress stops it when the
                    // handler gets a result or a failure.
                    swipeRefreshLayoutList.setRefreshing(true);
                    getLocalFileModels(true);
                }
            });
            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    // The first argument is the index of the first visible item; refresh is
                    // enabled only at index 0, so pulling down in mid-list scrolls instead of
                    // reloading.
                    if (i == 0) {
                        swipeRefreshLayoutList.setEnabled(true);
                    } else {
                        swipeRefreshLayoutList.setEnabled(false);
                    }
                }
            });

            /**
             * 缩略刷新
             */
            swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutGrid);
            // Same rule as the list: disabled until the grid's first visible item is at index 0.
            swipeRefreshLayoutGrid.setEnabled(false);
            swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayoutGrid.setRefreshing(true);
                    getLocalFileModels(true);
                }
            });
            appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    // Index 0 means the grid is scrolled to the top, the only place a pull starts
                    // a refresh.
                    if (i == 0) {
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
     * Does nothing without a holding activity. One dialog is built on first use and reused, and
     * the cancel flag is cleared on every show so a new load is not dropped by an earlier cancel.
     */
    private void showDataLoadingProgress() {
        try {
            if (getHoldingActivity() == null)
                return;
            boolCancelLoading = false;
            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(getHoldingActivity())
                        .setTitle("")
                        .setCancelable(false)
                        .create();

                // Cancel hides the dialog and flags the fetch in progress so its result is thrown
                // away when it arrives.
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
     * Dismisses the dialog if built, and stops only the refresh spinner of the mode now shown.
     */
    private void hideDataLoadingProgress() {
        try {
            if (mCustomDialogLoading != null) {
                mCustomDialogLoading.dismiss();
            }

            if (isGridView) {
                if (swipeRefreshLayoutGrid != null)
                    swipeRefreshLayoutGrid.setRefreshing(false);
            } else {
                if (swipeRefreshLayoutList != null)
                    swipeRefreshLayoutList.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A new popup is built for every open, marked with the current selection; the callback tells
     * filter from sort by the id of the view it gets back.
     */
    private void showPopupWindowFilterAndSort(View pParentView, List<String> pItemDataShow, String pValueSelect) {
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, pParentView, pItemDataShow, pValueSelect);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View pView, String pValueSelect) {
                if (pView.getId() == R.id.textViewFileFilter) {
                    // The filter choice is stored so later reloads in the handler apply it again.
                    strSelectFilter = pValueSelect;
                    textViewFileFilter.setText(pValueSelect);
                    filterFileModelsShow(pValueSelect);

                    // Known filter values send a matching event key through JNIMethodCall; any
                    // other value only filters.
                    if (pValueSelect.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    } else if (pValueSelect.equalsIgnoreCase("DWG")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                    } else if (pValueSelect.equalsIgnoreCase("OCF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                    } else if (pValueSelect.equalsIgnoreCase("DXF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                    } else if (pValueSelect.equalsIgnoreCase("DWS")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                    }
                } else if (pView.getId() == R.id.textViewFileSort) {
                    // The label is stored so reopening the popup marks it as selected.
                    strSelectSort = pValueSelect;
                    textViewFileSort.setText(pValueSelect);
                    // Every sort choice flips the direction before sorting, even when a different
                    // key is picked. Example: the default ascending flag becomes false on the
                    // first pick of name, giving descending names; picking name again gives
                    // ascending.
                    if (pValueSelect.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileDate";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
                    } else if (pValueSelect.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileName";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
                    } else if (pValueSelect.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileSize";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
                    } else if (pValueSelect.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileType";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
                    }
                    // The left icon shows the new direction; the right arrow icon never changes.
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
     * An empty value or the "all" label shows the full list itself, not a copy. Any other value
     * keeps only entries that are files whose type matches ignoring case: "DWG" keeps a file of
     * type "dwg" and drops every directory. The adapter then gets the result.
     */
    private void filterFileModelsShow(String pValue) {
        try {
            if (TextUtils.isEmpty(pValue) || pValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                m_ListFileModels = m_ListFileModelsFilterAll;
            } else {
                List<FileModel> filterList = new ArrayList<>();
                for (FileModel pFileModel : m_ListFileModelsFilterAll) {
                    if (pFileModel.isFile() && pFileModel.getFileType().equalsIgnoreCase(pValue)) {
                        filterList.add(pFileModel);
                    }
                }
                m_ListFileModels = filterList;
            }
            // Guards against a null full list before the first load, so replaceAll always gets a
            // list.
            if (m_ListFileModels == null) {
                m_ListFileModels = new ArrayList<>();
            }
            mQuickAdapter.replaceAll(m_ListFileModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the shown list by strSortValue and boolSortAsc and pushes it to the adapter; it does
     * not apply the filter again, so it works on whatever filtering left.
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

    private void getLocalFileModels(final boolean pShowProgress) {
        // Returns with no load when there is no holding activity, since the dialog and later
        // handling need it.
        if (getHoldingActivity() == null)
            return;
        // Silent reloads from onResume and events pass false and show no dialog, only the data
        // change.
        if (pShowProgress) showDataLoadingProgress();

        AppThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    List<FileModel> retList = ApplicationStone.getInstance().getFavoriteFile();
                    // The flag is checked only after the fetch ends, so a cancelled fetch still
                    // runs to completion; only its result is dropped and no message is sent.
                    if (!boolCancelLoading) {
                        Message msg = handlerFragmentChild.obtainMessage();
                        msg.what = 100;
                        msg.obj = retList;
                        handlerFragmentChild.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure path sends 400 whatever the cancel flag is, so the dialog and
                    // spinner are stopped.
                    Message msg = handlerFragmentChild.obtainMessage();
                    msg.what = 400;
                    handlerFragmentChild.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Each switch builds a new adapter over the current shown list and stores it in mQuickAdapter,
     * so later replaceAll and notify calls reach the view now shown.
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
     * The two adapters differ only in item layout; both bind rows through HelperHolderView.
     */
    private QuickAdapter<FileModel> getQuickAdapter() {
        return isGridView
                ? new QuickAdapter<FileModel>(mContext, R.layout.public_item_grid_favorite, m_ListFileModels) {
            @Override
            protected void convert(BaseAdapterHelper helper, FileModel fileModel) {
                HelperHolderView(helper, fileModel);
            }
        }
                :
                new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_favorite, m_ListFileModels) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, FileModel fileModel) {
                        HelperHolderView(helper, fileModel);
                    }
                };
    }

    private void HelperHolderView(BaseAdapterHelper helper, FileModel fileModel) {
        try {
            // The selection checkbox is hidden for every item in this list.
            helper.setVisible(R.id.checkBoxFileSelect, false);
            if (fileModel != null) {
                helper.setChecked(R.id.checkBoxFileSelect, true);
                helper.setText(R.id.textViewFileName, fileModel.getFileName());
                helper.setText(R.id.textViewFileDate, fileModel.getFileDateShow());
                helper.setText(R.id.textViewFileSize, fileModel.getFileSizeShow());
                helper.setText(R.id.textViewFileFrom, AppConstants.getFileFromString(mContext, fileModel.getFileFrom()));

                // The type icon is set first as fallback; for files with a thumbnail path it is
                // also the placeholder and error image while the thumbnail file loads.
                int fileResId = FileUtils.getFileIcon(fileModel.isDir(), fileModel.getFileName());
                helper.setImageResource(R.id.imageViewFileIcon, fileResId);

                if (fileModel.isFile() && !TextUtils.isEmpty(fileModel.getFileIcon())) {
                    getHoldingActivity().defaultLoadImage2View(mContext,
                            new File(fileModel.getFileIcon()),
                            helper.getView(R.id.imageViewFileIcon), fileResId, fileResId);
                }

                // Directories hide the size text; files show it again, since recycled item views
                // may carry the hidden state.
                if (fileModel.isDir()) {
                    helper.setVisible(R.id.textViewFileSize, false);
                } else {
                    helper.setVisible(R.id.textViewFileSize, true);
                }

                // Favorite state is read at bind time, so notifyDataSetChanged after a toggle
                // redraws the icon with the new state.
                boolean isFavorite = ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath());
                if (isFavorite) {
                    helper.setImageResource(R.id.imageViewFileFavorite, R.drawable.selector_button_file_unfavorite1);
                } else {
                    helper.setImageResource(R.id.imageViewFileFavorite, R.drawable.selector_button_file_favorite1);
                }
                // The adapter position is stored as the tag that ListItemClickListener parses
                // back.
                helper.setTag(R.id.imageViewFileFavorite, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileFavorite, ListItemClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialogOperatioMenus(final int pIndex) {
        // The menu set depends on whether the entry is currently a favorite.
        final boolean pValueFavorite = ApplicationStone.getInstance().checkFavoriteFile(m_ListFileModels.get(pIndex).getFilePath());
        if (pValueFavorite) {
            intOperationMenus = AppConstants.MENUS_TAB0_FAVORITE1;
        } else {
            intOperationMenus = AppConstants.MENUS_TAB0_FAVORITE2;
        }

        mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
        mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Dispatches on the string id at the clicked position; favorite and unfavorite
                // share one toggle, and the dialog is dismissed after every choice.
                switch (intOperationMenus[position]) {
                    case R.string.detail:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                        detailFile(m_ListFileModels.get(pIndex));
                        break;
                    case R.string.favorite:
                    case R.string.unfavorite:
                        favoriteFile(pIndex);
                        break;
                    case R.string.share:
                        shareFile(m_ListFileModels.get(pIndex));
                        break;
                    case R.string.cancel:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                        mCustomDialogOperationMenus.dismiss();
                        break;
                }
                mCustomDialogOperationMenus.dismiss();
            }
        });

        mCustomDialogOperationMenus.show();
    }

    private void shareFile(FileModel pFileModel) {
        // Shares the file path with the share_dwg text through ShareUtils.shareToSystem.
        String strText = mContext.getResources().getString(R.string.share_dwg);
        ShareUtils pShareUtils = new ShareUtils(mContext);
        pShareUtils.shareToSystem(getHoldingActivity(), pFileModel.getFilePath(), strText);
    }

    private void favoriteFile(int pIndex) {
        // Toggles the favorite state held by ApplicationStone. Only notifyDataSetChanged follows,
        // so the shown list is not reloaded: a removed entry stays visible, with its icon flipped,
        // until the next load.
        FileModel pFileModel = m_ListFileModels.get(pIndex);
        final boolean pValueFavorite = ApplicationStone.getInstance().checkFavoriteFile(pFileModel.getFilePath());

        if (pValueFavorite) {
            JNIMethodCall.setUmengDataAnalysis("CALL_HOME_FAVORITE_REMOVE");
            ApplicationStone.getInstance().removeFavoriteFile(pFileModel.getFilePath());
        } else {
            JNIMethodCall.setUmengDataAnalysis("CALL_HOME_FAVORITE_ADD");
            ApplicationStone.getInstance().setFavoriteFile(pFileModel.getFilePath(), pFileModel.getFileFrom());
        }

        mQuickAdapter.notifyDataSetChanged();
    }

    private void detailFile(FileModel pFileModel) {
        // Opens FileDetailActivity with the entry's source and path, using request code 109.
        Intent pIntent = new Intent(mContext, FileDetailActivity.class);
        pIntent.putExtra("extra_file_from_key", pFileModel.getFileFrom());
        pIntent.putExtra("extra_file_detail_path", pFileModel.getFilePath());
        //noinspection deprecation
        startActivityForResult(pIntent, 109);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads without the dialog, so changes made in other screens show when
        // returning.
        getLocalFileModels(false);
    }

    @Override
    protected void onReceiveEvent(EventBusData event) {
        // The three codes before 2236962 reload silently; 2236962 passes the grid to the
        // activity's onScreenChangen, as initViewFragment does.
        switch (event.getCode()) {
            case 1118481:
            case 15798545:
            case 15868450:
                getLocalFileModels(false);
                break;
            case 2236962:
                getHoldingActivity().onScreenChangen(appDataShow_GridView);
                break;
        }
    }

}
