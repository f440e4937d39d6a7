/*
 * Searches file names within one scope and shows the matches in a list or a grid. The scope comes
 * from the intent and is one of recent files, favorites, a local folder, all drawings on storage,
 * or a downloaded cloud or netdisk folder. A search starts from the search button, a pull to
 * refresh, a returning child screen or an event. getLocalFileModels runs the scope's routine on a
 * worker thread, which posts the results to handlerFragmentChild; there they are stored, filtered,
 * sorted and handed to the shared QuickAdapter. The full results, the filtered rows on screen and
 * the selection are fields shared by the filter, sort, edit-mode and file-operation code.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.app.AppConstants;
import com.stone.app.AppManager;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.app.ui.view.PopupWindowsFileFilter;
import com.stone.tools.DateUtils;
import com.stone.tools.EventBusUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.ShareUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：搜索文件
 */

public class FileSearchActivity extends BaseActivity {
    /**
     * Intent extra key for the directory that the folder-based searches walk; the recent, favorite
     * and DWG searches do not read it.
     */
    public static final String FILE_SEARCH_ROOT = "File_search_root";
    /**
     * Intent extra key carrying one of the FILE_SEARCH_* codes below; onCreate falls back to
     * FILE_SEARCH_LOCAL_ALL when it is absent.
     */
    public static final String FILE_SEARCH_TYPE = "File_search_type";
    /**
     * Scope codes passed under FILE_SEARCH_TYPE; each value picks a title and source key in
     * getFileFrom, a routine in getLocalFileModels and a menu set in showDialogOperatioMenus.
     */
    public static final int FILE_SEARCH_HOME_RECENT = 11;
    public static final int FILE_SEARCH_HOME_FAVORITE = 12;

    public static final int FILE_SEARCH_LOCAL_ALL = 21;
    public static final int FILE_SEARCH_LOCAL_DWG = 22;

    /**
     * The conflict codes share the cloud or netdisk source key but get their own title; their
     * search walks strSearchFileRoot just like the plain download codes.
     */
    public static final int FILE_SEARCH_CLOUD_DOWNLOAD = 32;
    public static final int FILE_SEARCH_CLOUD_DOWNLOAD_CONFLICT = 36;

    /**
     * Netdisk codes mirror the cloud ones; only the source key and the title string differ.
     */
    public static final int FILE_SEARCH_NETDISK_DOWNLOAD = 34;
    public static final int FILE_SEARCH_NETDISK_DOWNLOAD_CONFLICT = 38;

    private Context mContext;
    /**
     * true shows the grid and false the list; it is toggled by the show-mode button and read when
     * building the adapter, binding rows and stopping the refresh spinner.
     */
    private boolean isGridView = false;

    /**
     * Holds the FILE_SEARCH_* code read in onCreate and stays 0 until then.
     */
    private int intFileSearchType = 0;
    private String strSearchFileRoot = "";
    private String strSearchTitle = "";

    /**
     * Source key handed to file opening, favoriting and the detail screen. getFileFrom sets it per
     * scope and leaves it empty for recent and favorite; the favorite scope overwrites it from
     * each item's own source before use.
     */
    private String openFileFromKey = "";

    private TextView textViewFileFilter, textViewFileSort;
    private CheckBox checkBoxSelectAll;
    private TextView textViewSelectCount;
    private EditText editTextSearchValue;
    private ImageView imageViewFolderAdd, imageViewFileSearch, imageViewFileShowMode;
    private ListView appDataShow_ListView;
    private GridView appDataShow_GridView;

    private View viewOperationToolBarTop, viewOperationToolBarBottom;
    private SwipeRefreshLayout swipeRefreshLayoutList, swipeRefreshLayoutGrid;

    /**
     * Replaced on every switch between list and grid, so code must read this field afresh rather
     * than keep an older adapter.
     */
    private QuickAdapter<FileModel> mQuickAdapter;
    /**
     * Rows currently displayed, after filtering. When no filter is active this is the very same
     * list object as m_ListFileModelsFilterAll, so in-place changes such as sorting or removal
     * affect both.
     */
    private List<FileModel> m_ListFileModels;
    /**
     * Files ticked in edit mode; membership is tested by file path, not by object identity.
     */
    private List<FileModel> m_ListFileModelSelected = new ArrayList<FileModel>();
    /**
     * Unfiltered results of the last search, kept so that a different filter can be applied
     * without searching again.
     */
    private List<FileModel> m_ListFileModelsFilterAll = new ArrayList<FileModel>();
    private PopupWindowsFileFilter mPopupWindowsFileFilter;
    private CustomDialogProgressLoading mCustomDialogLoading;
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    private String strCurrectPath = "";
    /**
     * true while multi-select edit mode is on; only message 1 on handlerFragmentChild flips it.
     */
    private boolean boolEditMode = false;

    /**
     * 列表点击事件
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        // In edit mode a tap toggles the tapped file in the selection; otherwise it opens the file
        // with the current source key. Folders, and paths that are no longer regular files, do
        // nothing, because only File.isFile lets the open through.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (boolEditMode) {
                if (checkFileModelSelected(m_ListFileModels.get(position))) {
                    removeFileModelSelected(m_ListFileModels.get(position));
                } else {
                    addFileModelSelected(m_ListFileModels.get(position));
                }
            } else {
                String localFilePath = m_ListFileModels.get(position).getFilePath();
                // Favorites mix sources, so the key comes from the tapped item rather than the
                // screen-wide value.
                if (intFileSearchType == FILE_SEARCH_HOME_FAVORITE) {
                    openFileFromKey = m_ListFileModels.get(position).getFileFrom();
                }
                File file = new File(localFilePath);
                if (file.isFile()) {
                    FileUtils.openFileByApp(mContext, openFileFromKey, localFilePath, false);
                }
            }
        }
    };

    /**
     * 列表长按按事件
     */
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        // Returning true consumes the press so that a normal click does not also fire. The action
        // menu is offered only outside edit mode; showEditMode also detaches this listener while
        // edit mode is on.
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!boolEditMode) {
                showDialogOperatioMenus(position);
            }
            return true;
        }
    };

    /**
     * Subtracted from the row count when deciding whether every row is selected. Nothing in this
     * class assigns it, so it stays 0 and the test compares against the full row count.
     */
    private int intFolderCount = 0;

    /**
     * The order of the setup calls matters. getFileFrom needs the type to choose the title and
     * source key, initViews needs that title, and setDataAdapter needs the views that initViews
     * finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_file_search);

        mContext = this;

        // Reading the extras is wrapped so that a malformed intent leaves the defaults:
        // FILE_SEARCH_LOCAL_ALL and an empty root.
        try {
            intFileSearchType = getIntent().getIntExtra(FILE_SEARCH_TYPE, FILE_SEARCH_LOCAL_ALL);
            if (getIntent().hasExtra(FILE_SEARCH_ROOT)) {
                strSearchFileRoot = getIntent().getStringExtra(FILE_SEARCH_ROOT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getFileFrom();
        initViews();
        setDataAdapter();
        // The grid is passed to onScreenChangen here and again in onConfigurationChanged, so the
        // call repeats whenever the screen configuration may have changed.
        onScreenChangen(appDataShow_GridView);
    }

    /**
     * Maps the scope code to a title string and a source key; an unknown code leaves both empty.
     * Recent and favorite scopes leave openFileFromKey empty here, and the favorite scope fills it
     * from each item when acting on that item.
     */
    private void getFileFrom() {
        switch (intFileSearchType) {
            case FILE_SEARCH_HOME_RECENT:
                strSearchTitle = mContext.getString(R.string.search_in_recent);
                break;
            case FILE_SEARCH_HOME_FAVORITE:
                strSearchTitle = mContext.getString(R.string.search_in_favorite);
                break;

            case FILE_SEARCH_LOCAL_ALL:
                openFileFromKey = "local";
                strSearchTitle = mContext.getString(R.string.search_in_files);
                break;
            case FILE_SEARCH_LOCAL_DWG:
                openFileFromKey = "local";
                strSearchTitle = mContext.getString(R.string.search_in_drawings);
                break;

            case FILE_SEARCH_CLOUD_DOWNLOAD:
                openFileFromKey = "cloud";
                strSearchTitle = mContext.getString(R.string.search_in_mycloud_downloaded);
                break;
            case FILE_SEARCH_CLOUD_DOWNLOAD_CONFLICT:
                openFileFromKey = "cloud";
                strSearchTitle = mContext.getString(R.string.search_in_conflicted);
                break;

            case FILE_SEARCH_NETDISK_DOWNLOAD:
                openFileFromKey = "netdisk";
                strSearchTitle = mContext.getString(R.string.search_in_netdisk_downloaded);
                break;
            case FILE_SEARCH_NETDISK_DOWNLOAD_CONFLICT:
                openFileFromKey = "netdisk";
                strSearchTitle = mContext.getString(R.string.search_in_conflicted);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are paired with the lifecycle callbacks so the
        // library sees each period the screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Back is routed through AppManager.finishActivity instead of the default super behaviour, the
     * same path the header's left button takes.
     */
    @Override
    public void onBackPressed() {
        goBackForResult();
    }

    private void goBackForResult() {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onScreenChangen(appDataShow_GridView);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The header shows the scope title from getFileFrom, keeps the left button as a back
        // button and hides the right one.
        showBaseHeader();
        getHeaderTextViewTitle().setText(strSearchTitle);
        hideHeaderButtonLeft(false);
        getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackForResult();
            }
        });
        hideHeaderButtonRight(true);

        editTextSearchValue = (EditText) findViewById(R.id.editTextSearchValue);
        // Typing never starts a search; this watcher only cleans the text and shows the search
        // button once there is something to search.
        editTextSearchValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text goes through FileUtils.getFileNameFilterSearch. If that changes it,
                // setText fires this callback again, and the second pass stops because the cleaned
                // text is then unchanged. The cursor is put back at the end after the text is
                // replaced.
                String old = editTextSearchValue.getText().toString();
                String newS = FileUtils.getFileNameFilterSearch(old);
                if (!old.equals(newS)) {
                    editTextSearchValue.setText(newS);
                    ViewUtils.setEditTextCursorToLast(editTextSearchValue);
                }

                // The search-now button is visible only for non-empty text; the current visibility
                // is checked first, so the visibility is not set again on every keystroke.
                if (TextUtils.isEmpty(newS)) {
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
        findViewById(R.id.imageViewClearValue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the query and empties both the rows and the adapter; the null checks
                // cover a tap before any search has produced a list.
                editTextSearchValue.setText("");
                if (m_ListFileModels != null && mQuickAdapter != null) {
                    m_ListFileModels.clear();
                    mQuickAdapter.clear();
                }
            }
        });
        findViewById(R.id.imageViewFileSearchNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocalFileModels(true, "");
            }
        });

        viewOperationToolBarTop = findViewById(R.id.viewOperationToolBarTop);
        viewOperationToolBarBottom = findViewById(R.id.viewOperationToolBarBottom);
        // The bottom operation bar and the multi-select header start hidden; showEditMode and
        // showEditModeOperitionToolsBar reveal them.
        viewOperationToolBarBottom.setVisibility(View.GONE);
        viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
        checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
        textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
        checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already flipped when onClick runs, so checked means select
                // every displayed row and unchecked means clear the selection.
                if (checkBoxSelectAll.isChecked()) {
                    addFileModelSelected(m_ListFileModels);
                } else {
                    clearFileModelSelected();
                }
                showEditModeOperitionToolsBar();
            }
        });

        // All four bottom buttons share one listener, which dispatches on the view id.
        viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setOnClickListener(FileOperationOnClickListener);
        viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
        viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setOnClickListener(FileOperationOnClickListener);
        viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);

        imageViewFolderAdd = (ImageView) findViewById(R.id.imageViewFolderAdd);
        imageViewFileSearch = (ImageView) findViewById(R.id.imageViewFileSearch);
        imageViewFileShowMode = (ImageView) findViewById(R.id.imageViewFileShowMode);
        // Folder creation and the nested search button are hidden on this screen.
        imageViewFolderAdd.setVisibility(View.GONE);
        imageViewFileSearch.setVisibility(View.GONE);
        imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching mode rebuilds the adapter through setDataAdapter so that rows get the
                // layout of the new mode.
                isGridView = !isGridView;
                if (isGridView == true) {
                    JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                }
                setDataAdapter();
            }
        });

        textViewFileFilter = (TextView) findViewById(R.id.textViewFileFilter);
        textViewFileFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filter and sort popups are built from the AppConstants lists, with the current
                // choice passed in as the selected item.
                showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
            }
        });
        textViewFileSort = (TextView) findViewById(R.id.textViewFileSort);
        textViewFileSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
            }
        });
        // The initial label matches the default sort key fileName held in strSortValue.
        strSelectSort = mContext.getString(R.string.sort_name);
        textViewFileSort.setText(strSelectSort);

        NoDataTipsWidget tipwidget = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        tipwidget.setText(mContext.getString(R.string.nodata_search));
        tipwidget.setImage(R.drawable.nodata_search);

        appDataShow_ListView = (ListView) findViewById(R.id.appDataShow_ListView);
        // One empty-state view is shared by the list and the grid.
        appDataShow_ListView.setEmptyView(tipwidget);
        appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
        appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

        appDataShow_GridView = (GridView) findViewById(R.id.appDataShow_GridView);
        appDataShow_GridView.setEmptyView(tipwidget);
        appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
        appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

        swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
        // Pull to refresh starts disabled. The scroll listener enables it only while the first
        // visible row is position 0, so a downward drag in the middle of the list scrolls instead
        // of re-running the search.
        swipeRefreshLayoutList.setEnabled(false);
        swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-runs the current query with the loading dialog;
                // hideDataLoadingProgress later stops the spinner of whichever mode is visible.
                swipeRefreshLayoutList.setRefreshing(true);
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
                    swipeRefreshLayoutList.setEnabled(true);
                } else {
                    swipeRefreshLayoutList.setEnabled(false);
                }
            }
        });

        // The grid gets the same refresh and scroll wiring as the list.
        swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutGrid);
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
                    swipeRefreshLayoutGrid.setEnabled(true);
                } else {
                    swipeRefreshLayoutGrid.setEnabled(false);
                }
            }
        });
    }

    /**
     * 添加文件到选择列表
     */
    private void addFileModelSelected(List<FileModel> fileModelList) {
        // Replaces the whole selection with the given rows; clearing before addAll keeps
        // duplicates from building up, and a null list leaves the selection as it is. Either way
        // rows are redrawn so the checkboxes follow, and the header count and toolbar are
        // refreshed.
        if (fileModelList != null) {
            m_ListFileModelSelected.clear();
            m_ListFileModelSelected.addAll(fileModelList);
        }
        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();

        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
    }

    /**
     * Appends one file; onItemClick tests checkFileModelSelected first, so the same path is not
     * added twice. The early select-all tick here is evaluated again by refreshFileModelSelected
     * right after.
     */
    private void addFileModelSelected(FileModel selectFileModel) {
        m_ListFileModelSelected.add(selectFileModel);
        if (m_ListFileModels.size() == m_ListFileModelSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        }

        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * 从选择列表中删除文件
     */
    private void removeFileModelSelected(FileModel selectFileModel) {
        // Walks from the end and removes only the first entry whose path matches, then stops; a
        // null file or no match just redraws.
        if (m_ListFileModelSelected != null && selectFileModel != null) {
            for (int i = m_ListFileModelSelected.size() - 1; i >= 0 ; i--) {
                if (FileUtils.isCompareFiles(selectFileModel.getFilePath(), m_ListFileModelSelected.get(i).getFilePath())) {
                    m_ListFileModelSelected.remove(i);
                    break;
                }
            }
        }

        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * 从选择列表中清空
     */
    private void clearFileModelSelected() {
        // Empties the selection, redraws every row so ticks vanish, and refreshes the header and
        // toolbar, which hides the bottom bar.
        if (m_ListFileModelSelected != null) {
            m_ListFileModelSelected.clear();
        }

        mQuickAdapter.notifyDataSetChanged();
        refreshFileModelSelected();
    }

    /**
     * Recomputes the header from the current lists. Select-all is ticked only when something is
     * selected and the selection size equals the row count minus intFolderCount. Example: 6 rows
     * with 6 selected ticks it; 5 selected, or no rows at all, clears it. The count label then
     * reads "(6)" or "(5)".
     */
    private void refreshFileModelSelected() {
        if (m_ListFileModels == null) {
            m_ListFileModels = new ArrayList<FileModel>();
        }
        if (m_ListFileModelSelected == null) {
            m_ListFileModelSelected = new ArrayList<FileModel>();
        }

        if (m_ListFileModels != null && m_ListFileModelSelected.size() > 0 && m_ListFileModels.size() - intFolderCount == m_ListFileModelSelected.size()) {
            checkBoxSelectAll.setChecked(true);
        } else {
            checkBoxSelectAll.setChecked(false);
        }

        textViewSelectCount.setText(String.format("(%d)", m_ListFileModelSelected.size()));
        showEditModeOperitionToolsBar();
    }

    /**
     * Membership is tested by path through FileUtils.isCompareFiles, so a new FileModel for the
     * same file counts as selected; null input or an empty selection gives false.
     */
    private boolean checkFileModelSelected(FileModel selectFileModel) {
        if (m_ListFileModelSelected != null && selectFileModel != null) {
            for (FileModel fileModel : m_ListFileModelSelected) {
                if (FileUtils.isCompareFiles(selectFileModel.getFilePath(), fileModel.getFilePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reset to false each time the loading dialog opens and set to true when its cancel button is
     * pressed.
     */
    private boolean boolCancelLoading = false;

    /**
     * 显示或隐藏数据统计加载对话框
     */
    private void showDataLoadingProgress() {
        // The dialog is built once and then reused on later searches. Its cancel button hides it,
        // and for the DWG scope it also raises FileUtils.FILE_SEARCH_ALL_DWG_CANCEL, the flag that
        // searchLocalDWG clears before it starts walking storage.
        try {
            boolCancelLoading = false;

            if (mCustomDialogLoading == null) {
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
                mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDataLoadingProgress();
                        boolCancelLoading = true;
                        if (intFileSearchType == FILE_SEARCH_LOCAL_DWG) {
                            FileUtils.FILE_SEARCH_ALL_DWG_CANCEL = true;
                        }
                    }
                });
            }

            mCustomDialogLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog if one exists and stops the refresh spinner of the mode in view; the other
     * mode's layout is hidden, so its spinner is left alone.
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
     * Created during activity construction on the main thread with no explicit Looper, so its
     * messages are handled on the UI thread. Search workers post here so that list and adapter
     * changes happen there. Message 1 toggles edit mode, 100 carries a result list and 400 reports
     * a failed search.
     */
    public Handler handlerFragmentChild = new Handler() {
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    boolEditMode = !boolEditMode;
                    showEditMode();
                    break;
                // The order matters. Both list fields take the new results, then the active filter
                // rebuilds the shown rows and pushes them to the adapter, then the sort reorders
                // them in place and pushes them again. A null payload becomes an empty list, and
                // the dialog is hidden even if this processing throws.
                case 100:
                    try {
                        List<FileModel> fileModelList = new ArrayList<FileModel>();
                        if (msg.obj != null) {
                            fileModelList = (List<FileModel>) msg.obj;
                        }
                        loadLocalThumbnailPic(fileModelList);
                        m_ListFileModelsFilterAll = fileModelList;
                        m_ListFileModels = fileModelList;
                        filterFileModelsShow(strSelectFilter);
                        sortFileModelsShow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideDataLoadingProgress();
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
     * 显示或隐藏编辑模式下的各项功能控件
     */
    private void showEditMode() {
        // Entering edit mode removes the long-press menu and pull refresh, and swaps the filter
        // header for the multi-select header. Leaving restores both, unticks select-all and clears
        // the selection, which also hides the bottom bar. Rows are redrawn in both cases so their
        // checkboxes appear or vanish.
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
     * 编辑模式下工具条显示控制
     */
    private void showEditModeOperitionToolsBar() {
        // The bottom bar shows only in edit mode with at least one file selected. Upload and move,
        // with their spacers, appear only when the first displayed row's path passes
        // checkConflictFilePath; copy and delete are not touched here.
        try {
            if (boolEditMode && m_ListFileModelSelected != null && m_ListFileModelSelected.size() > 0) {// 如果选择项大于0
                viewOperationToolBarBottom.setVisibility(View.VISIBLE);

                boolean isExistDir = false;
                for (FileModel model : m_ListFileModelSelected) {
                    if (model.isDir()) {
                        isExistDir = true;
                        break;
                    }
                }

                boolean haveConflict = false;
                if (m_ListFileModels != null && m_ListFileModels.size() > 0 && ApplicationStone.getInstance().checkConflictFilePath(m_ListFileModels.get(0).getFilePath())) {
                    haveConflict = true;
                }

                if (haveConflict == true) {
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
     * Current filter label; an empty value behaves like the "all" choice and shows the full result
     * list.
     */
    private String strSelectFilter = "";
    private String strSelectSort = "";
    /**
     * Sort key passed to FileUtils.sortFileModelList, one of fileName, fileDate, fileSize or
     * fileType, together with the direction held in boolSortAsc.
     */
    private String strSortValue = "fileName";
    private boolean boolSortAsc = true;

    /**
     * 条件筛选和排序视图
     *
     * @param anchor
     * @param items
     * @param select
     */
    private void showPopupWindowFilterAndSort(View anchor, List<String> items, String select) {
        // A new popup is created on every open. Its callback tells filter from sort by the id of
        // the anchor view it was opened from.
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, anchor, items, select);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
            @Override
            public void onPopupSelectItem(View anchor, String select) {
                // Filtering rebuilds the shown rows from the full result list at once; the
                // branches that follow only report which filter was picked.
                if (anchor.getId() == R.id.textViewFileFilter) {
                    strSelectFilter = select;
                    textViewFileFilter.setText(select);
                    filterFileModelsShow(select);

                    if (select.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    } else if (select.equalsIgnoreCase("DWG")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                    } else if (select.equalsIgnoreCase("OCF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                    } else if (select.equalsIgnoreCase("DXF")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                    } else if (select.equalsIgnoreCase("DWS")) {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                    }

                } else if (anchor.getId() == R.id.textViewFileSort) {
                    strSelectSort = select;
                    textViewFileSort.setText(select);

                    // Every sort pick flips the direction, whether or not the key changes.
                    // Example: starting ascending by name, picking time sorts by date descending,
                    // and picking time again sorts ascending. A label matching none of the four
                    // options changes the text but not the order.
                    if (select.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileDate";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
                    } else if (select.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileName";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
                    } else if (select.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileSize";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
                    } else if (select.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
                        boolSortAsc = !boolSortAsc;
                        strSortValue = "fileType";
                        sortFileModelsShow();
                        JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
                    }

                    // The left icon shows the direction now in effect; the right arrow stays the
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
     * 过滤文件并显示为指定的文件类型
     *
     * @param filterType
     */
    private void filterFileModelsShow(String filterType) {
        // A filter other than empty or "all" keeps only files, never folders, whose type equals it
        // ignoring case, and puts them in a new list. Otherwise the full list object itself is
        // shown. Example: "DWG" over [a.dwg, b.DXF, folder x] leaves [a.dwg]. Order follows the
        // full list, and no sort is applied here.
        try {
            if (!TextUtils.isEmpty(filterType) && !filterType.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
                List<FileModel> fileModelList = new ArrayList<FileModel>();
                for (FileModel fileModel : m_ListFileModelsFilterAll) {
                    if (fileModel.isFile()) {
                        if (fileModel.getFileType().equalsIgnoreCase(filterType)) {
                            fileModelList.add(fileModel);
                        }
                    }
                }
                m_ListFileModels = fileModelList;
            } else {
                m_ListFileModels = m_ListFileModelsFilterAll;
            }

            if (m_ListFileModels == null) {
                m_ListFileModels = new ArrayList<FileModel>();
            }
            mQuickAdapter.replaceAll(m_ListFileModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对文件进行排序并显示
     */
    private void sortFileModelsShow() {
        // Sorts the shown rows in place with the current key and direction, then reloads the
        // adapter. With no filter active this also reorders the full result list, since both
        // fields point to one list.
        try {
            if (m_ListFileModels == null) {
                m_ListFileModels = new ArrayList<FileModel>();
            }
            FileUtils.sortFileModelList(m_ListFileModels, strSortValue, boolSortAsc);
            mQuickAdapter.replaceAll(m_ListFileModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取本地文件
     *
     * @param boolShowLoading 是否显示进度对话框
     */
    private void getLocalFileModels(final boolean boolShowLoading, String showTipMessage) {
        // A blank query clears the rows and stops only the list-mode spinner, with no search.
        // Otherwise asterisks are stripped from the trimmed query, so " *plan* " becomes "plan".
        // The scope's routine then runs on AppThreadManager's worker and ends by posting message
        // 100. Any exception, here or on the worker, posts 400 so the dialog and spinner close.
        try {
            if (TextUtils.isEmpty(editTextSearchValue.getText().toString().trim())) {
                m_ListFileModels.clear();
                mQuickAdapter.clear();
                swipeRefreshLayoutList.setRefreshing(false);
                return;
            }

            final String searchValue = editTextSearchValue.getText().toString().trim().replace("*", "");

            if (boolShowLoading) {
                showDataLoadingProgress();
            }

            AppThreadManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    try {
                        switch (intFileSearchType) {
                            case FILE_SEARCH_HOME_RECENT:
                                searchHomeRecent(searchValue);
                                break;
                            case FILE_SEARCH_HOME_FAVORITE:
                                searchHomeFavorite(searchValue);
                                break;
                            case FILE_SEARCH_LOCAL_ALL:
                                searchLocalAll(searchValue);
                                break;
                            case FILE_SEARCH_LOCAL_DWG:
                                searchLocalDWG(searchValue);
                                break;
                            case FILE_SEARCH_CLOUD_DOWNLOAD:
                                searchCloudDownload(searchValue);
                                break;
                            case FILE_SEARCH_NETDISK_DOWNLOAD:
                                searchNetdiskDownload(searchValue);
                                break;
                            // Both conflict scopes use the netdisk routine, which walks
                            // strSearchFileRoot exactly as the cloud routine does, so the root
                            // from the intent decides which files are searched.
                            case FILE_SEARCH_CLOUD_DOWNLOAD_CONFLICT:
                            case FILE_SEARCH_NETDISK_DOWNLOAD_CONFLICT:
                                searchNetdiskDownload(searchValue);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = handlerFragmentChild.obtainMessage();
                        message.what = 400;
                        handlerFragmentChild.sendMessage(message);
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            Message message = handlerFragmentChild.obtainMessage();
            message.what = 400;
            handlerFragmentChild.sendMessage(message);
        }
    }

    /**
     * Each recent entry is split on "_##" into path, open time and source. Entries whose separator
     * starts before index 2 are skipped, and files no longer on disk are dropped. Name matching, a
     * case-insensitive substring test, comes afterwards, walking backwards so removals do not
     * shift the indices still to be checked.
     */
    private void searchHomeRecent(String searchValue) {
        List<FileModel> myFileModelList = new ArrayList<FileModel>();
        if (ApplicationStone.getInstance().getRecentOpenFile() != null && ApplicationStone.getInstance().getRecentOpenFile().size() > 0) {
            for (String recentOpenFile : ApplicationStone.getInstance().getRecentOpenFile()) {
                if (recentOpenFile.indexOf("_##") > 1) {
                    String[] array = recentOpenFile.split("_##");
                    String fileLocal = array[0];
                    String fileOpenTime = array[1];
                    String fileFrom = array[2];

                    File file = new File(fileLocal);
                    if (file.exists()) {
                        FileModel fileModel = FileUtils.getFileModel(fileLocal);
                        fileModel.setFileFrom(fileFrom);
                        // Times longer than 13 characters are treated as formatted date text and
                        // parsed. Shorter ones are treated as millisecond timestamps:
                        // "1500000000000" has 13 characters, so it goes through Long.parseLong and
                        // is formatted for display.
                        if (fileOpenTime.length() > 13) {
                            fileModel.setFileDate(DateUtils.getStringToDate_YYYY_MM_DD_HH_MM_SS_EN(fileOpenTime).getTime());
                            fileModel.setFileDateShow(fileOpenTime);
                        } else {
                            fileModel.setFileDate(Long.parseLong(fileOpenTime));
                            fileModel.setFileDateShow(DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileOpenTime));
                        }
                        myFileModelList.add(fileModel);
                    }
                }
            }
        }

        for (int i = myFileModelList.size() - 1; i >= 0 ; i--) {
            FileModel fileModel = myFileModelList.get(i);
            if (!fileModel.getFileName().toLowerCase().contains(searchValue.toLowerCase())) {
                myFileModelList.remove(i);
            }
        }

        Message message = handlerFragmentChild.obtainMessage();
        message.what = 100;
        message.obj = myFileModelList;
        handlerFragmentChild.sendMessage(message);
    }

    /**
     * Filters the list from getFavoriteFile by a case-insensitive name match, removing non-matches
     * from the end backwards, and posts what is left.
     */
    private void searchHomeFavorite(String searchValue) {
        List<FileModel> myFileModelList = ApplicationStone.getInstance().getFavoriteFile();
        for (int i = myFileModelList.size() - 1; i >= 0 ; i--) {
            FileModel fileModel = myFileModelList.get(i);
            if (!fileModel.getFileName().toLowerCase().contains(searchValue.toLowerCase())) {
                myFileModelList.remove(i);
            }
        }

        Message message = handlerFragmentChild.obtainMessage();
        message.what = 100;
        message.obj = myFileModelList;
        handlerFragmentChild.sendMessage(message);
    }

    /**
     * Walks strSearchFileRoot with FileUtils.getFileModelListSearch_ALL, which adds its findings
     * to searchFileModels, then posts that list in message 100.
     */
    private void searchLocalAll(String searchValue) {
        String searchPath = strSearchFileRoot;
        ArrayList<FileModel> searchFileModels = new ArrayList<FileModel>();
        FileUtils.getFileModelListSearch_ALL(new File(searchPath), searchFileModels, searchValue);

        Message message = handlerFragmentChild.obtainMessage();
        message.what = 100;
        message.obj = searchFileModels;
        handlerFragmentChild.sendMessage(message);
    }

    /**
     * Searches from FileUtils.getStorageRoot rather than the intent root. The shared cancel flag
     * is cleared first, so a cancel from an earlier run cannot stop this one; the loading dialog's
     * cancel button raises it again.
     */
    private void searchLocalDWG(String searchValue) {
        String searchPath = FileUtils.getStorageRoot();
        ArrayList<FileModel> searchFileModels = new ArrayList<FileModel>();
        FileUtils.FILE_SEARCH_ALL_DWG_CANCEL = false;
        FileUtils.getFileModelListSearch_DWG(new File(searchPath), searchFileModels, searchValue);

        Message message = handlerFragmentChild.obtainMessage();
        message.what = 100;
        message.obj = searchFileModels;
        handlerFragmentChild.sendMessage(message);
    }

    /**
     * The same walk as searchLocalAll over strSearchFileRoot; only the scopes that call it differ.
     */
    private void searchCloudDownload(String searchValue) {
        String searchPath = strSearchFileRoot;
        ArrayList<FileModel> searchFileModels = new ArrayList<FileModel>();
        FileUtils.getFileModelListSearch_ALL(new File(searchPath), searchFileModels, searchValue);

        Message message = handlerFragmentChild.obtainMessage();
        message.what = 100;
        message.obj = searchFileModels;
        handlerFragmentChild.sendMessage(message);
    }

    private void searchNetdiskDownload(String searchValue) {
        String searchPath = strSearchFileRoot;
        ArrayList<FileModel> searchFileModels = new ArrayList<FileModel>();
        FileUtils.getFileModelListSearch_ALL(new File(searchPath), searchFileModels, searchValue);

        Message message = handlerFragmentChild.obtainMessage();
        message.what = 100;
        message.obj = searchFileModels;
        handlerFragmentChild.sendMessage(message);
    }

    /**
     * Reads a JSON list cached under "ListData_LocalALL" with fastjson. Text lacking either brace,
     * such as "[]" or an empty value, yields a new empty list without parsing.
     */
    private List<FileModel> getCacheLocalData() {
        String cacheStr = AppSharedPreferences.getInstance().getStringValue("ListData_LocalALL", "");
        if (!TextUtils.isEmpty(cacheStr) && cacheStr.contains("{") && cacheStr.contains("}")) {
            return JSON.parseObject(cacheStr, new TypeReference<List<FileModel>>() {
            });
        }
        return new ArrayList<FileModel>();
    }

    /**
     * Stores a list as JSON under the same key. A null list is saved as an empty list, "[]", which
     * getCacheLocalData then reads back as empty.
     */
    private void setCacheLocalData(List<FileModel> myFileModelList) {
        if (myFileModelList == null) {
            myFileModelList = new ArrayList<FileModel>();
        }
        String listArrayJson = JSON.toJSONString(myFileModelList);
        AppSharedPreferences.getInstance().setStringValue("ListData_LocalALL", listArrayJson);
    }

    /**
     * 初始化列表数据适配器
     */
    private void setDataAdapter() {
        // Hides the inactive mode's layout, builds a fresh adapter over m_ListFileModels for the
        // active view and shows its layout. The mode button's icon shows the mode a tap will
        // switch to.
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
     * The favorite scope uses its own row layouts, since those rows also show the source and a
     * favorite button; every other scope uses the local layouts.
     */
    private QuickAdapter<FileModel> getQuickAdapter() {
        int layout = 0;
        if (isGridView) {
            layout = intFileSearchType == FILE_SEARCH_HOME_FAVORITE ? R.layout.public_item_grid_favorite : R.layout.public_item_grid_local;
        } else {
            layout = intFileSearchType == FILE_SEARCH_HOME_FAVORITE ? R.layout.public_item_list_favorite : R.layout.public_item_list_local;
        }

        return new QuickAdapter<FileModel>(mContext, layout, m_ListFileModels) {
            @Override
            protected void convert(BaseAdapterHelper helper, FileModel item) {
                HelperHolderView(helper, item);
            }
        };
    }

    /**
     * Binds one row: the checkbox or the detail button depending on edit mode, the tick from the
     * selection, the name, date and size text, and the type icon. When a file has a non-empty icon
     * path, that image is loaded over the type icon, which serves as placeholder and fallback.
     * Folders hide the size. Exceptions are only printed.
     */
    private void HelperHolderView(BaseAdapterHelper helper, FileModel item) {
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

            if (item != null) {
                if (checkFileModelSelected(item)) {
                    helper.setChecked(R.id.checkBoxFileSelect, true);
                } else {
                    helper.setChecked(R.id.checkBoxFileSelect, false);
                }

                helper.setText(R.id.textViewFileName, item.getFileName());
                helper.setText(R.id.textViewFileDate, item.getFileDateShow());
                helper.setText(R.id.textViewFileSize, item.getFileSizeShow());

                int fileIconId = FileUtils.getFileIcon(item.isDir(), item.getFileName());
                helper.setImageResource(R.id.imageViewFileIcon, fileIconId);
                if (item.isFile() && !TextUtils.isEmpty(item.getFileIcon())) {
                    defaultLoadImage2View(mContext, new File(item.getFileIcon()), helper.getView(R.id.imageViewFileIcon), fileIconId, fileIconId);
                }

                if (item.isDir()) {
                    helper.setVisible(R.id.textViewFileSize, false);
                } else {
                    helper.setVisible(R.id.textViewFileSize, true);
                }
                // The row position is stored as the detail button's tag so that
                // ListItemClickListener can find the model; favorite rows store it on the favorite
                // button as well.
                helper.setTag(R.id.imageViewFileDetail, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileDetail, ListItemClickListener);

                // Favorite rows never show the detail button, even outside edit mode. The favorite
                // button shows the unfavorite drawable while the path is still a favorite, so a
                // tap removes it.
                if (intFileSearchType == FILE_SEARCH_HOME_FAVORITE) {
                    helper.setVisible(R.id.imageViewFileDetail, false);

                    helper.setText(R.id.textViewFileFrom, AppConstants.getFileFromString(mContext, item.getFileFrom()));

                    if (ApplicationStone.getInstance().checkFavoriteFile(item.getFilePath())) {
                        helper.setImageResource(R.id.imageViewFileFavorite, R.drawable.selector_button_file_unfavorite1);
                    } else {
                        helper.setImageResource(R.id.imageViewFileFavorite, R.drawable.selector_button_file_favorite1);
                    }

                    helper.setTag(R.id.imageViewFileFavorite, helper.getPosition());
                    helper.setOnClickListener(R.id.imageViewFileFavorite, ListItemClickListener);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Menu of string resource ids for the last long-pressed row, kept in a field so the click
     * callback can map a menu position back to an action.
     */
    private int[] intOperationMenus = null;

    /**
     * Picks the menu by scope and file state: favorite status for recent and favorite rows, and
     * folder versus file for local scopes. Cloud and netdisk scopes get the local file menus when
     * the path passes checkConflictFilePath, otherwise the download menus. An unknown scope leaves
     * the previous menu in place.
     */
    private void showDialogOperatioMenus(final int index) {
        FileModel fileModel = m_ListFileModels.get(index);
        switch (intFileSearchType) {
            case FILE_SEARCH_HOME_RECENT:
                if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
                    intOperationMenus = AppConstants.MENUS_TAB0_RECENT1;
                } else {
                    intOperationMenus = AppConstants.MENUS_TAB0_RECENT2;
                }
                break;
            case FILE_SEARCH_HOME_FAVORITE:
                if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
                    intOperationMenus = AppConstants.MENUS_TAB0_FAVORITE1;
                } else {
                    intOperationMenus = AppConstants.MENUS_TAB0_FAVORITE2;
                }
                break;

            case FILE_SEARCH_LOCAL_ALL:
            case FILE_SEARCH_LOCAL_DWG:
                if (fileModel.isDir()) {
                    intOperationMenus = AppConstants.MENUS_TAB1_FOLDER;
                } else {
                    if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
                        intOperationMenus = AppConstants.MENUS_TAB1_FILE1;
                    } else {
                        intOperationMenus = AppConstants.MENUS_TAB1_FILE2;
                    }
                }
                break;

            case FILE_SEARCH_CLOUD_DOWNLOAD:
            case FILE_SEARCH_NETDISK_DOWNLOAD:
            case FILE_SEARCH_CLOUD_DOWNLOAD_CONFLICT:
            case FILE_SEARCH_NETDISK_DOWNLOAD_CONFLICT:
                if (ApplicationStone.getInstance().checkConflictFilePath(fileModel.getFilePath())) {
                    if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
                        intOperationMenus = AppConstants.MENUS_TAB1_FILE1;
                    } else {
                        intOperationMenus = AppConstants.MENUS_TAB1_FILE2;
                    }
                } else {
                    if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
                        intOperationMenus = AppConstants.MENUS_TAB_NETDISK_DONWLOAD1;
                    } else {
                        intOperationMenus = AppConstants.MENUS_TAB_NETDISK_DONWLOAD2;
                    }
                }
                break;
        }

        mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
        mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
                // Rename, move and delete first check FileUtils.getPermissionFileOperation; if it
                // refuses, they show a toast and return without dismissing the menu. Copy and
                // share have no such check, and every other path ends at the dismiss below.
                switch (intOperationMenus[position]) {
                    case R.string.cancel:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                        mCustomDialogOperationMenus.dismiss();
                        break;
                    case R.string.favorite:
                    case R.string.unfavorite:
                        favoriteFile(m_ListFileModels.get(index));
                        break;
                    case R.string.detail:
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                        detailFile(m_ListFileModels.get(index));
                        break;
                    case R.string.upload:
                        uploadFile(m_ListFileModels.get(index));
                        break;

                    case R.string.rename:
                        if (!FileUtils.getPermissionFileOperation(m_ListFileModels.get(index).getFilePath())) {
                            ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
                            return;
                        }
                        renameFile(index);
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
                    case R.string.share:
                        shareFile(m_ListFileModels.get(index));
                        break;
                    case R.string.delete:
                        if (!FileUtils.getPermissionFileOperation(m_ListFileModels.get(index).getFilePath())) {
                            ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
                            return;
                        }
                        deleteFile(index);
                        break;
                }
                mCustomDialogOperationMenus.dismiss();
            }
        });
        mCustomDialogOperationMenus.show();
    }

    /**
     * Shares the file path through ShareUtils.shareToSystem with the share_dwg string as title.
     */
    private void shareFile(FileModel fileModel) {
        String ShareTitle = mContext.getResources().getString(R.string.share_dwg);
        new ShareUtils(mContext).shareToSystem(this, fileModel.getFilePath(), ShareTitle);
    }

    /**
     * Opens FileUploadActivity with a one-element path array, the same extras uploadFileMore sends
     * for a selection; no result is awaited.
     */
    private void uploadFile(FileModel fileModel) {
        List<String> uploadPathList = new ArrayList<String>();
        uploadPathList.add(fileModel.getFilePath());

        Intent intent = new Intent(mContext, FileUploadActivity.class);
        intent.putExtra("fileOperateType", "upload");
        intent.putExtra("filePathArray", uploadPathList.toArray(new String[uploadPathList.size()]));
        startActivity(intent);
    }

    /**
     * In the favorite scope the source comes from the item, so favoriting again keeps its origin.
     * The favorite state is toggled by path and rows are redrawn so the favorite icons follow.
     */
    private void favoriteFile(FileModel fileModel) {
        if (intFileSearchType == FILE_SEARCH_HOME_FAVORITE) {
            openFileFromKey = fileModel.getFileFrom();
        }

        boolean isFavorit = ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath());
        if (isFavorit) {
            ApplicationStone.getInstance().removeFavoriteFile(fileModel.getFilePath());
        } else {
            ApplicationStone.getInstance().setFavoriteFile(fileModel.getFilePath(), openFileFromKey);
        }
        mQuickAdapter.notifyDataSetChanged();
    }

    /**
     * The input box is prefilled with the name without its extension, so the user types only the
     * base name; files get their original type appended back. Example: "plan.dwg" renamed to
     * "plan2" becomes "plan2.dwg" in the same folder. An empty input or an existing target shows a
     * toast and keeps the dialog open.
     */
    private void renameFile(final int index) {
        final FileModel fileModel = m_ListFileModels.get(index);
        try {
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            final CustomDialogEdit dialog = builder.setTitle(mContext.getResources().getString(R.string.rename)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
                    String fileNewName = builder.getEditText().getText().toString().trim();

                    if (TextUtils.isEmpty(fileNewName)) {
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                        return;
                    }

                    if (fileModel.isFile()) {
                        fileNewName = fileNewName + "." + fileModel.getFileType();
                    }

                    if (FileUtils.isFileExist(FileUtils.getFilePathOfParent(fileModel.getFilePath()) + File.separator + fileNewName)) {
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
                        return;
                    }

                    // An empty result from FileUtils.renameFile counts as failure. On success the
                    // recent and favorite records move to the new path before the model is
                    // updated.
                    String renameSuccess = FileUtils.renameFile(fileModel.getFilePath(), fileNewName);
                    if (!TextUtils.isEmpty(renameSuccess)) {
                        ApplicationStone.getInstance().updateRecentOpenFiles(fileModel.getFilePath(), renameSuccess);
                        ApplicationStone.getInstance().updateFavoriteFile(fileModel.getFilePath(), renameSuccess);

                        fileModel.setFilePath(renameSuccess);
                        fileModel.setFileName(fileNewName);
                    }

                    // The row is written back whether or not the rename succeeded, and event
                    // 15798545 is sent before the dialog closes.
                    m_ListFileModels.set(index, fileModel);
                    mQuickAdapter.set(index, fileModel);

                    // 使用消息通知来刷新
                    EventBusUtils.sendEvent(new EventBusData(15798545, true));

                    dialog.dismiss();
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel.getFileName()));
            ViewUtils.setEditTextCursorToLast(builder.getEditText());
            dialog.showDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After confirmation the path is deleted as a file or as a folder tree, depending on its
     * current kind on disk; a path already gone is only removed from the rows.
     */
    private void deleteFile(final int index) {
        try {
            new MikyouCommonDialog(mContext, mContext.getString(R.string.delete_local_file_tips), "", mContext.getString(R.string.ok), mContext.getString(R.string.cancel), true)
                    .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                @Override
                public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
                    JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                    String localFilePath = m_ListFileModels.get(index).getFilePath();
                    if (FileUtils.isFileExist(localFilePath)) {
                        File file = new File(localFilePath);
                        if (file.isFile()) {
                            FileUtils.deleteFile(localFilePath);
                        } else {
                            FileUtils.deleteDir(localFilePath);
                        }
                    }

                    // Removing by index from the shown list also covers the full list when no
                    // filter is active, because both fields are one object. With a filter, the
                    // same model is removed from the full list too, so it does not return when the
                    // filter changes.
                    FileModel removedFileModel = m_ListFileModels.remove(index);
                    if (m_ListFileModelsFilterAll != m_ListFileModels) {
                        m_ListFileModelsFilterAll.remove(removedFileModel);
                    }
                    mQuickAdapter.remove(index);
                    showEditModeOperitionToolsBar();

                    // 使用消息通知来刷新
                    EventBusUtils.sendEvent(new EventBusData(15798545, true));
                }

                @Override
                public void dialogNegativeListener(View view, DialogInterface dialog, int which) {
                }
            }).showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a one-element path array and an empty folderPath to FileMoveActivity under request
     * code 112, so a successful result re-runs the search in onActivityResult.
     */
    private void moveOrcopyFile(FileModel fileModel, String operateType) {
        List<String> operatePathList = new ArrayList<String>();
        operatePathList.add(fileModel.getFilePath());
        Intent intent = new Intent(mContext, FileMoveActivity.class);
        intent.putExtra("fileOperateType", operateType);
        intent.putExtra("filePathArray", operatePathList.toArray(new String[operatePathList.size()]));
        intent.putExtra("folderPath", "");
        startActivityForResult(intent, 112);
    }

    /**
     * Request code 109 makes onActivityResult re-run the search quietly when the detail screen
     * returns RESULT_OK.
     */
    private void detailFile(FileModel fileModel) {
        if (intFileSearchType == FILE_SEARCH_HOME_FAVORITE) {
            openFileFromKey = fileModel.getFileFrom();
        }

        Intent intent = new Intent(mContext, FileDetailActivity.class);
        intent.putExtra("extra_file_from_key", openFileFromKey);
        intent.putExtra("extra_file_detail_path", fileModel.getFilePath());
        startActivityForResult(intent, 109);
    }

    /**
     * 文件操作的单击事件
     */
    private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        // Reads back the row position that HelperHolderView stored as the view tag, then opens
        // details or toggles the favorite for that row.
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.imageViewFileDetail) {
                int position = Integer.parseInt(view.getTag().toString());
                detailFile(m_ListFileModels.get(position));
            } else if (view.getId() == R.id.imageViewFileFavorite) {
                int position = Integer.parseInt(view.getTag().toString());
                favoriteFile(m_ListFileModels.get(position));
            }
        }
    };

    /**
     * 文件操作的单击事件
     */
    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
        // Each bottom toolbar button calls JNIMethodCall.setUmengDataAnalysis with its own tag,
        // then acts on the whole selection.
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.buttonOperationUpload) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_UPLOAD");
                uploadFileMore();
            } else if (view.getId() == R.id.buttonOperationMove) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
                moveOrcopyFileMore("move");
            } else if (view.getId() == R.id.buttonOperationCopy) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_COPY");
                moveOrcopyFileMore("copy");
            } else if (view.getId() == R.id.buttonOperationDelete) {
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
                deleteFileMore();
            }
        }
    };

    /**
     * Collects the selected paths, in selection order, into one array for FileUploadActivity.
     */
    private void uploadFileMore() {
        try {
            List<String> uploadPathList = new ArrayList<String>();
            for (FileModel fileModel : m_ListFileModelSelected) {
                uploadPathList.add(fileModel.getFilePath());
            }

            Intent intent = new Intent(mContext, FileUploadActivity.class);
            intent.putExtra("fileOperateType", "upload");
            intent.putExtra("filePathArray", uploadPathList.toArray(new String[uploadPathList.size()]));
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works like moveOrcopyFile, but for every selected path, also under request code 112.
     */
    private void moveOrcopyFileMore(String operateType) {
        try {
            List<String> operatePathList = new ArrayList<String>();
            for (FileModel fileModel : m_ListFileModelSelected) {
                operatePathList.add(fileModel.getFilePath());
            }

            Intent intent = new Intent(mContext, FileMoveActivity.class);
            intent.putExtra("fileOperateType", operateType);
            intent.putExtra("filePathArray", operatePathList.toArray(new String[operatePathList.size()]));
            intent.putExtra("folderPath", "");
            startActivityForResult(intent, 112);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each selected path is deleted from disk, then every shown row with that path, compared
     * ignoring case, is removed walking backwards. Afterwards the selection is cleared, the
     * adapter is reloaded from the shown rows, and the toolbar hides because nothing is selected.
     */
    private void deleteFileMore() {
        try {
            new MikyouCommonDialog(mContext, mContext.getString(R.string.delete_local_file_tips), "", mContext.getString(R.string.ok), mContext.getString(R.string.cancel), true)
                    .setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
                @Override
                public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
                    JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                    for (FileModel fileModel : m_ListFileModelSelected) {
                        String filePath = fileModel.getFilePath();
                        if (FileUtils.isFileExist(filePath)) {
                            if (fileModel.isFile()) {
                                FileUtils.deleteFile(filePath);
                            } else {
                                FileUtils.deleteDir(filePath);
                            }
                        }

                        for (int filePathIndex = m_ListFileModels.size() - 1; filePathIndex >= 0; filePathIndex--) {
                            if (filePath.equalsIgnoreCase(m_ListFileModels.get(filePathIndex).getFilePath())) {
                                m_ListFileModels.remove(filePathIndex);
                            }
                        }
                    }
                    clearFileModelSelected();
                    mQuickAdapter.replaceAll(m_ListFileModels);
                    showEditModeOperitionToolsBar();

                    // 使用消息通知来刷新
                    EventBusUtils.sendEvent(new EventBusData(15798545, true));
                }

                @Override
                public void dialogNegativeListener(View view, DialogInterface dialog, int which) {
                }
            }).showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK triggers a refresh: after details (109) the search re-runs without a dialog,
     * and after move or copy (112) it shows the list spinner and the loading dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 109:
                        getLocalFileModels(false, "");
                        break;
                    case 112:
                        swipeRefreshLayoutList.setRefreshing(true);
                        getLocalFileModels(true, "");
                        break;
                }
                break;
        }
    }

    /**
     * Returns true so this activity takes part in the base class's event delivery, which reaches
     * onReceiveEvent below.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * An event with code 1118481 and a true payload re-runs the current query without the loading
     * dialog; other codes are ignored.
     */
    @Override
    protected void onReceiveEvent(EventBusData eventData) {
        if (eventData.getCode() == 1118481 && (Boolean) eventData.getData()) {
            getLocalFileModels(false, "");
        }
    }
}
