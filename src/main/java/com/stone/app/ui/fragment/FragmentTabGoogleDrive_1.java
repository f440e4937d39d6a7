/*
 * Shows the files kept offline under one account's download folder as a list or a grid, with a
 * single conflict-folder row at the top that opens a separate conflict folder. getLocalFileModels
 * scans the active folder on a worker thread and posts the result as message 100 to
 * handlerFragmentChild. On the UI thread the handler stores the result as the full list, builds
 * the shown list by applying the current type filter and sort, and refreshes the one shared
 * adapter. boolConflictState picks the scanned folder, the breadcrumb entries and the bulk
 * buttons. boolEditMode swaps long-press menus for multi-selection. Single and bulk actions pass
 * file paths to other activities and rescan when those activities return.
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
import com.stone.util.NetdiskGoogleDriveUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * getLocalFileModels reads FOLDERDOWNLOAD_PATH and FOLDERCONFLICT_PATH, which initViewFragment
 * assigns. A scan started before initViewFragment runs would use their empty defaults.
 */
public class FragmentTabGoogleDrive_1 extends BaseFragment {

    //==========实例化控件
    private Context                     mContext;
    private ListView                    appDataShow_ListView;
    private GridView                    appDataShow_GridView;
    private ImageView                   imageViewFolderAdd,imageViewFileSearch,imageViewFileShowMode;
    private RecyclerView                mRecyclerView;
    private TextView                    textViewFileFilter,textViewFileSort,textViewSelectCount;
    private View                        viewOperationToolBarTop,viewOperationToolBarBottom;
    private CheckBox                    checkBoxSelectAll;
    /**
     * Each of the two views sits in its own refresh layout. Only the layout that matches
     * isGridView is visible, and a pull-to-refresh is allowed only while the first row is on
     * screen.
     */
    private SwipeRefreshLayout          swipeRefreshLayoutList,swipeRefreshLayoutGrid;

    /**
     * Account ID used only to resolve the download and conflict folder paths in initViewFragment.
     */
    private String                      strNetworkDiskName;
    //显示模式，true--大图模式，false--列表模式
    private boolean                     isGridView        = false;

    /**
     * One adapter serves whichever of the ListView or GridView is showing. setDataAdapter replaces
     * it on every mode switch, so code must always go through this field rather than keep an older
     * reference.
     */
    private QuickAdapter<FileModel>     mQuickAdapter;
    /**
     * Breadcrumb adapter that holds File entries. loadFilePathData fills it from the state flags.
     */
    private QuickAdapterRecyclerView<File> mQuickAdapterRecyclerView;

    /**
     * Rows currently displayed, and the list that every click position indexes. With no filter it
     * is the same object as m_ListFileModelsFilterAll. With a filter it is a separate list that
     * holds the same FileModel objects.
     */
    private List<FileModel>             m_ListFileModels;
    /**
     * Only files are ever put here, never folder rows. Membership is decided by path through
     * FileUtils.isCompareFiles, not by object identity.
     */
    private List<FileModel>             m_ListFileModelSelected  = new ArrayList<FileModel>();
    /**
     * Full result of the last scan. Outside conflict state, index 0 holds the conflict-folder row.
     */
    private List<FileModel>             m_ListFileModelsFilterAll = new ArrayList<FileModel>();

    /**
     * Starts empty and becomes the path of the last folder row clicked. The folder-add dialog
     * checks permission on this path and creates new folders under it.
     */
    private String                              strCurrectPath    = "";
    private boolean                             boolEditMode      = false;
    /**
     * Both folder paths stay empty until initViewFragment resolves them from the account ID.
     */
    private String                              FOLDERDOWNLOAD_PATH = "";
    private String                              FOLDERCONFLICT_PATH = "";
    //是否处于文件冲突状态
    private boolean                             boolConflictState = false;
    /**
     * Counts how many times the page became invisible. The first time the page becomes visible,
     * the count is 0 and no refresh runs, because initDataFragment already started the first scan.
     */
    private int     intOnResumeCount = 0;

    //===================复写父类方法

    @Override
    protected int getLayoutIdFragment() {
        return R.layout.activity_main_fragment_tabdrive_1;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initViewFragment(View view, Bundle savedInstanceState) {
        // The holding activity serves as the Context for every dialog, string lookup and Intent in
        // this class.
        mContext = getHoldingActivity();
        //初始化控件
        initView(view);
        //初次进入后，初始化文件路径
        initFilePathView(view);

        // Paths are resolved after the breadcrumb view is built, so the breadcrumb stays empty
        // until loadFilePathData runs during the first scan.
        strNetworkDiskName = NetdiskGoogleDriveUtils.getNetdiskGoogleDriveUserID();
        FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppGoogleDrivePathDownload(strNetworkDiskName);
        FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppGoogleDrivePathConflict(strNetworkDiskName);
        //适配不同的屏幕
        getHoldingActivity().onScreenChangen(appDataShow_GridView);
    }

    /**
     * The adapter must exist before showEditMode, which calls mQuickAdapter.notifyDataSetChanged.
     * At this point m_ListFileModels is still null, so the real rows arrive only when message 100
     * is handled.
     */
    @Override
    protected void initDataFragment(View view) {
        //初次进入后，设置listview数据模式adapter
        setDataAdapter();
        //初次进入后，设置编辑模式状态
        showEditMode();
        //初次进入后，获取文件列表
        getLocalFileModels(false,"");

        //友盟统计，记录事件
        JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE");
    }

    /**
     * Stores both arguments with putSerializable under "param1" and "param2", so param2 is stored
     * as a boxed Integer.
     */
    public static FragmentTabGoogleDrive_1 newInstance(String param1, int param2) {
        FragmentTabGoogleDrive_1 fragment = new FragmentTabGoogleDrive_1();
        Bundle args = new Bundle();
        args.putSerializable("param1", param1);
        args.putSerializable("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化基础数据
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
     * A pager calls this as the page gains or loses visibility. Example: the first load runs with
     * the count at 0. When the user swipes away, the count becomes 1. On return, the edit-mode UI
     * is reapplied and the folder is scanned again, so changes made elsewhere become visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // 非首次可见时刷新页面
            if(intOnResumeCount>0){
                showEditMode();
                //获取文件列表
                getLocalFileModels(false,"");
            }
        }else{
            //不可见时计数
            intOnResumeCount++;
        }
        LogUtils.d(FragmentTabGoogleDrive_1.class.getSimpleName(),"intOnResumeCount="+intOnResumeCount);
    }

    //===================控件操作
    private void initView(View view) {
        // The whole setup runs in one try block. An exception is only printed, and every field
        // after the failing step stays null.
        try{
            viewOperationToolBarTop = (View)view.findViewById(R.id.viewOperationToolBarTop);
            viewOperationToolBarBottom = (View)view.findViewById(R.id.viewOperationToolBarBottom);
            // The bottom toolbar starts hidden. showEditModeOperitionToolsBar shows it only in
            // edit mode when at least one file is selected.
            viewOperationToolBarBottom.setVisibility(View.GONE);
            setViewTouchEvent(viewOperationToolBarBottom);
            //文件多选
            viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
            checkBoxSelectAll = (CheckBox)viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
            textViewSelectCount = (TextView)viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
            // Checking the box replaces the selection with every file in the shown rows, skipping
            // folders. Unchecking it empties the selection. Either way, the toolbar is updated
            // afterwards.
            checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(checkBoxSelectAll.isChecked()){
                        addFileModelSelected(m_ListFileModels);
                    }else{
                        clearFileModelSelected();
                    }
                    //显示编辑模式下工具栏
                    showEditModeOperitionToolsBar();
                }
            });

            // All four bulk buttons share one listener, which dispatches on the view id.
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setOnClickListener(FileOperationOnClickListener);
            viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);

            imageViewFolderAdd = (ImageView) view.findViewById(R.id.imageViewFolderAdd);
            imageViewFileSearch = (ImageView) view.findViewById(R.id.imageViewFileSearch);
            imageViewFileShowMode = (ImageView) view.findViewById(R.id.imageViewFileShowMode);

            //新建文件夹
            imageViewFolderAdd.setVisibility(View.GONE);
            imageViewFolderAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogFolderAdd();
                }
            });
            //搜索文件
            imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE_SEARCH");
                    Intent intent = new Intent(mContext,FileSearchActivity.class);
                    if(boolConflictState){
                        intent.putExtra("File_search_type", 38);
                        intent.putExtra("File_search_root", FOLDERCONFLICT_PATH);
                    }else{
                        intent.putExtra("File_search_type", 34);
                        intent.putExtra("File_search_root", FOLDERDOWNLOAD_PATH);
                    }
                    startActivityForResult(intent,123);
                }
            });
            //显示模式切换
            imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching mode builds a new adapter over m_ListFileModels and binds it to
                    // the other view. The selection and the data are kept.
                    isGridView = !isGridView;
                    if(isGridView){
                        JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
                    }
                    //设置listview显示模式
                    setDataAdapter();
                }
            });

            //文件/文件夹筛选
            textViewFileFilter = (TextView)view.findViewById(R.id.textViewFileFilter);
            textViewFileFilter.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // The current choice is passed in so the popup can show it. The same popup
                    // method handles filter and sort, and tells them apart by anchor id.
                    showPopupWindowFilterAndSort(view, AppConstants.getFileFilterData(mContext),strSelectFilter);
                }
            });
            textViewFileSort = (TextView)view.findViewById(R.id.textViewFileSort);
            textViewFileSort.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    showPopupWindowFilterAndSort(view,AppConstants.getFileSortData(mContext),strSelectSort);
                }
            });
            //设置默认排序
            strSelectSort = mContext.getString(R.string.sort_time);
            textViewFileSort.setText(strSelectSort);

            appDataShow_ListView = (ListView)view.findViewById(R.id.appDataShow_ListView);
            // The list and the grid show the same m_ListFileModels, so they share one click
            // listener and one long-click listener. Positions therefore mean the same in both
            // views.
            appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
            appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
            appDataShow_GridView = (GridView)view.findViewById(R.id.appDataShow_GridView);
            appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
            appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

            swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
            // Refresh starts disabled. The scroll listener below enables it only when the first
            // row is visible, so a pull in the middle of the list scrolls instead of reloading.
            swipeRefreshLayoutList.setEnabled(false);
            swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull forces a rescan that also shows the loading dialog.
                    // hideDataLoadingProgress stops this spinner when message 100 or 400 arrives.
                    swipeRefreshLayoutList.setRefreshing(true);
                    //获取文件列表
                    getLocalFileModels(true,"");
                }
            });
            appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // firstVisibleItem is 0 only when the top row is at least partly on screen.
                    // That is the only position where the refresh gesture is allowed.
                    if(firstVisibleItem == 0) {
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
                    // Same flow as the list refresh. hideDataLoadingProgress picks which spinner
                    // to stop from isGridView at the moment the scan finishes.
                    swipeRefreshLayoutGrid.setRefreshing(true);
                    //获取文件列表
                    getLocalFileModels(true,"");
                }
            });
            appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if(firstVisibleItem == 0) {
                        swipeRefreshLayoutGrid.setEnabled(true);
                    } else {
                        swipeRefreshLayoutGrid.setEnabled(false);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //======================数据操作

    /**
     * 添加选中文件model 觉得该用list还是用map？
     */
    private void addFileModelSelected(List<FileModel> fileModels){
        if(fileModels != null){
            m_ListFileModelSelected.clear();
            //只处理文件
            for(FileModel model : fileModels){
                if(model.isFile()){
                    m_ListFileModelSelected.add(model);
                }
            }
        }
        //刷新adapter显示勾选状态
        mQuickAdapter.notifyDataSetChanged();
        //设置全选按钮状态
        refreshFileModelSelected();
        //友盟统计，记录事件
        JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
    }

    /**
     * 添加选中文件model 觉得该用list还是用map？
     */
    private void addFileModelSelected(FileModel fileModel){
        m_ListFileModelSelected.add(fileModel);
        mQuickAdapter.notifyDataSetChanged();
        //设置全选按钮状态
        refreshFileModelSelected();
    }
    /**
     * 删除选中文件model 觉得该用list还是用map？
     */
    private void removeFileModelSelected(FileModel fileModel){
        if(m_ListFileModelSelected != null && fileModel != null){
            for(int i=m_ListFileModelSelected.size()-1;i>=0;i--){
                if(FileUtils.isCompareFiles(fileModel.getFilePath(),m_ListFileModelSelected.get(i).getFilePath())){
                    m_ListFileModelSelected.remove(i);
                    break;
                }
            }
        }
        mQuickAdapter.notifyDataSetChanged();
        //设置全选按钮状态
        refreshFileModelSelected();
    }

    /**
     * 清空selected的list
     */
    private void clearFileModelSelected(){
        if(m_ListFileModelSelected != null){
            m_ListFileModelSelected.clear();
        }
        mQuickAdapter.notifyDataSetChanged();
        //设置全选按钮状态
        refreshFileModelSelected();
    }

    /**
     * 刷新选择
     */
    private void refreshFileModelSelected(){
        if(m_ListFileModels ==null){
            m_ListFileModels = new ArrayList<FileModel>();
        }
        if(m_ListFileModelSelected == null){
            m_ListFileModelSelected = new ArrayList<FileModel>();
        }
        //设置全选按钮状态
        if(m_ListFileModels != null && m_ListFileModelSelected.size() > 0 && (m_ListFileModels.size() - intFolderCount <= m_ListFileModelSelected.size())){
            checkBoxSelectAll.setChecked(true);
        }else{
            checkBoxSelectAll.setChecked(false);
        }
        textViewSelectCount.setText(String.format("(%d)",m_ListFileModelSelected.size()));
        //显示编辑模式下工具栏
        showEditModeOperitionToolsBar();
    }

    /**
     * checkModel是否selected
     * @param fileModel
     * @return
     */
    private boolean checkFileModelSelected(FileModel fileModel){
        boolean returnBoolean = false;
        if(m_ListFileModelSelected != null && fileModel != null){
            for(FileModel model : m_ListFileModelSelected){
                if(FileUtils.isCompareFiles(fileModel.getFilePath(),model.getFilePath())){
                    returnBoolean = true;
                    break;
                }
            }
        }
        return returnBoolean;
    }
    //======================页面操作

    private int intFolderCount = 1;
    //消息处理
    public Handler handlerFragmentChild = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Message 1 flips boolEditMode, then reapplies toolbars, listeners and row
                // checkboxes to match.
                case 1:
                    boolEditMode = !boolEditMode;
                    showEditMode();
                    break;
                // Order matters here. The thumbnails are attached first, the full list is stored,
                // the filter builds the shown list, the sort orders it, and finally the select-all
                // state is recomputed against the new rows.
                case 100://本地缩略图数据获取成功
                    try{
                        hideDataLoadingProgress();
                        List<FileModel> listFileModels = new ArrayList<FileModel>();
                        if(message.obj != null){
                            listFileModels = (List<FileModel>)message.obj;
                        }
                        if(listFileModels == null){
                            listFileModels = new ArrayList<FileModel>();
                        }
                        //设置list中图片类型文件缩略图
                        getHoldingActivity().loadLocalThumbnailPic(listFileModels);
                        // Both fields now point to the same list object. filterFileModelsShow
                        // either keeps that sharing or replaces m_ListFileModels with a filtered
                        // copy.
                        m_ListFileModelsFilterAll = listFileModels;
                        //存放筛选的数据
                        m_ListFileModels = listFileModels;
                        //筛选当前列表
                        filterFileModelsShow(strSelectFilter);
                        //排序
                        sortFileModelsShow();
                        //初始化选中模式
                        refreshFileModelSelected();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                // A failure only closes the loading dialog and the refresh spinner. The previous
                // rows stay on screen.
                case 400://更新/获取数据失败
                    try{
                        hideDataLoadingProgress();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //========筛选和排序
    private String strSelectFilter = "";
    /**
     * strSelectFilter empty means no filter. strSortValue is the key passed to
     * FileUtils.sortFileModelList. boolSortAsc is flipped on every sort pick.
     */
    private String strSelectSort = "";
    private String strSortValue = "fileDate";
    private boolean boolSortAsc = true;

    /**
     * A filter that is non-empty and not the "all" label builds a new list with every folder plus
     * the files whose type matches, ignoring case. Example: filter "DWG" on [conflict folder,
     * a.dwg, b.dxf] gives [conflict folder, a.dwg]. Any other value shares the full list.
     */
    private void filterFileModelsShow(String filterValue){
        try{
            if(!TextUtils.isEmpty(filterValue) && !filterValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))){
                //根据文件类型进行过滤出来
                List<FileModel> listFilterFileModels = new ArrayList<FileModel>();
                for(FileModel fileModel : m_ListFileModelsFilterAll){
                    if(fileModel.isDir()){
                        listFilterFileModels.add(fileModel);
                    }else if(fileModel.getFileType().equalsIgnoreCase(filterValue)){
                        listFilterFileModels.add(fileModel);
                    }
                }
                m_ListFileModels = listFilterFileModels;
            }else{
                m_ListFileModels = m_ListFileModelsFilterAll;
            }
            if(m_ListFileModels ==null){
                m_ListFileModels = new ArrayList<FileModel>();
            }
            //更新显示界面
            mQuickAdapter.replaceAll(m_ListFileModels);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Outside conflict state, a folder at index 0 of the full list is taken off before sorting,
     * and a fresh conflict-folder model is inserted at index 0 afterwards. Example with the lists
     * shared, sorting by name ascending: [conflict, b, a] becomes [b, a], then [a, b], then
     * [conflict, a, b].
     */
    private void sortFileModelsShow(){
        try{
            //先去掉冲突文件夹
            if(!boolConflictState && m_ListFileModelsFilterAll != null && m_ListFileModelsFilterAll.size() > 0){
                if(m_ListFileModelsFilterAll.get(0).isDir()){
                    m_ListFileModelsFilterAll.remove(0);
                }
            }

            // FileUtils.sortFileModelList orders m_ListFileModels by strSortValue ("fileDate",
            // "fileName", "fileSize" or "fileType") in the direction given by boolSortAsc.
            FileUtils.sortFileModelList(m_ListFileModels,strSortValue,boolSortAsc);

            //再加入冲突文件夹
            if(!boolConflictState){
                // FileUtils.getFileModel builds a new model from the conflict path each time, so
                // the pinned row always reflects that folder as it is now.
                m_ListFileModelsFilterAll.add(0,FileUtils.getFileModel(FOLDERCONFLICT_PATH));
            }
            if(m_ListFileModels ==null){
                m_ListFileModels = new ArrayList<FileModel>();
            }
            //更新显示界面
            mQuickAdapter.replaceAll(m_ListFileModels);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 文件/文件夹全局排序
     */
    private void showPopupWindowFilterAndSort(View anchor,List<String> arrayData,String strDefaultValue){
        // A new popup is created on every tap and kept in mPopupWindowsFileFilter. The callback
        // compares the reported view id with the two anchor ids.
        mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext,anchor,arrayData,strDefaultValue);
        mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface(){

            @Override
            public void onPopupSelectItem(View view, String strValue) {
                if (view.getId() == R.id.textViewFileFilter) {
                    // The chosen filter is stored so that later rescans, the handler's message 100
                    // and deleteFileMore reapply it.
                    strSelectFilter = strValue;
                    textViewFileFilter.setText(strValue);
                    //筛选当前列表
                    filterFileModelsShow(strValue);

                    // Logs one event name per recognized filter label. Any other label filters the
                    // list but logs nothing.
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

                } else if (view.getId() == R.id.textViewFileSort) {
                    // Every sort pick flips the direction, even when the key changes. Example:
                    // starting ascending, picking name sorts names descending, and then picking
                    // size sorts sizes ascending. The arrow icon set below shows boolSortAsc after
                    // the flip.
                    strSelectSort = strValue;
                    textViewFileSort.setText(strValue);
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

                    //向上箭头，向下箭头，修改
                    if (boolSortAsc) {
                        //升序
                        textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_asc, 0, R.drawable.filter_arrows_down,0);
                    } else {
                        //降序
                        textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_des, 0, R.drawable.filter_arrows_down,0);
                    }
                }
            }
        });

        mPopupWindowsFileFilter.show();
    }

    /**
     * Built once on first use, then reused. The dialog is cancelable, so a user can close it
     * before the scan ends.
     */
    private CustomDialogProgressLoading mCustomDialogLoading;
    private void showDataLoadingProgress(){
        try{
            if(mCustomDialogLoading == null){
                mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(true).create();
            }
            mCustomDialogLoading.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Closes the loading dialog and stops the spinner of the visible layout only. The other
     * layout's spinner is left as it is.
     */
    private void hideDataLoadingProgress(){
        try{
            if(mCustomDialogLoading != null){
                mCustomDialogLoading.dismiss();
            }
            if(isGridView){
                if(swipeRefreshLayoutGrid != null){
                    swipeRefreshLayoutGrid.setRefreshing(false);
                }
            }else{
                if(swipeRefreshLayoutList != null){
                    swipeRefreshLayoutList.setRefreshing(false);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 切换编辑模式
     */
    private void showEditMode(){
        try{
            if(boolEditMode){
                AppSharedPreferences.getInstance().setAppListDataEditMode(true);
                appDataShow_ListView.setOnItemLongClickListener(null);
                appDataShow_GridView.setOnItemLongClickListener(null);
                //显示文件操作相应的菜单项
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
                //隐藏文件操作相应的菜单项
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
                viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.GONE);
            }else{
                AppSharedPreferences.getInstance().setAppListDataEditMode(false);
                appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
                appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
                //隐藏文件操作相应的菜单项
                viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
                //显示文件操作相应的菜单项
                viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);
                viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.VISIBLE);
                //全选按钮取消
                checkBoxSelectAll.setChecked(false);
                //去除选择状态
                clearFileModelSelected();
                //显示编辑模式下工具栏
                showEditModeOperitionToolsBar();
            }
            //停靠主界面下方菜单
            getHoldingActivity().setMainFooterViewVisibility(!boolEditMode);
            mQuickAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示编辑模式下差数工具栏
     */
    private void showEditModeOperitionToolsBar(){
        try{
            if(boolEditMode && m_ListFileModelSelected != null && m_ListFileModelSelected.size() > 0){
                viewOperationToolBarBottom.setVisibility(View.VISIBLE);

                boolean bool_isDir = false;
                for(FileModel model : m_ListFileModelSelected){
                    if(model.isDir()){
                        bool_isDir = true;
                        break;
                    }
                }

                if(boolConflictState){
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUploadSpace).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setVisibility(View.VISIBLE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationMoveSpace).setVisibility(View.VISIBLE);
                }else{
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setVisibility(View.GONE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationUploadSpace).setVisibility(View.GONE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setVisibility(View.GONE);
                    viewOperationToolBarBottom.findViewById(R.id.buttonOperationMoveSpace).setVisibility(View.GONE);
                }
            }else{
                viewOperationToolBarBottom.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 新建文件夹
     */
    private void showDialogFolderAdd() {
        try{
            //优先检测操作权限
            if(!FileUtils.getFilePermissionFolderOperation(strCurrectPath)){
                ToastUtils.showToastPublic(getString(R.string.file_permission_read));
                return;
            }
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.folder_add));
            builder.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //友盟统计，记录事件
                    JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
                    //获取输入文件夹名称
                    String strTempFileFolder = builder.getEditText().getText().toString().trim();
                    // Returning without dismiss keeps the dialog open, so the user can correct an
                    // empty or duplicate name.
                    if (TextUtils.isEmpty(strTempFileFolder)) {
                        //文件名不能为空
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                        return;
                    }
                    // The new folder goes directly under strCurrectPath, which is empty until a
                    // folder row has been opened.
                    String strFolderPath = strCurrectPath + File.separator + strTempFileFolder;
                    if (FileUtils.isFileExist(strFolderPath)) {
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
                        return;
                    }
                    //新建文件夹
                    boolean bool_mkdir = FileUtils.createDir(strFolderPath);
                    if (bool_mkdir) {
                        //刷新列表
                        getLocalFileModels(false,strCurrectPath);
                    } else {
                        ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_error));
                    }
                    //必须要dismiss才能关闭，builder中不能
                    dialog.dismiss();
                }
            }).setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //必须要dismiss,否则点击后不会关闭
                    dialog.dismiss();
                }
            }).create().showDialog(builder);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 检测更新文件列表
     */
    private void getLocalFileModels(boolean refreshForce,String filePath){
        try {
            if(refreshForce){
                showDataLoadingProgress();
            }
            //显示文件列表
            File root = new File(filePath);
            // loadFilePathData builds the breadcrumb from boolConflictState. Callers must
            // therefore set the state before calling this method.
            loadFilePathData(root);
            //后台线程获取所有文件列表
            AppThreadManager.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    // The folder is chosen from boolConflictState when the worker runs. The
                    // filePath argument does not select it.
                    String strCurrentPath = FOLDERDOWNLOAD_PATH;
                    if(boolConflictState){
                        strCurrentPath = FOLDERCONFLICT_PATH;
                    }
                    List<FileModel> listFileModels = new ArrayList<FileModel>();

                    File rootFile = new File(strCurrentPath);
                    // The listing is filled into listFileModels, which the handler then owns. No
                    // field is touched off the UI thread.
                    FileUtils.getFileModelListALL(rootFile,listFileModels);
                    //heard加入冲突文件夹，必须放在排序前
                    if(!boolConflictState){
                        listFileModels.add(0,FileUtils.getFileModel(FOLDERCONFLICT_PATH));
                    }
                    // obtainMessage takes a pooled Message bound to this handler. handleMessage
                    // then runs case 100 on the handler's thread with the list in obj.
                    Message message = handlerFragmentChild.obtainMessage();
                    message.what = 100;
                    message.obj = listFileModels;
                    handlerFragmentChild.sendMessage(message);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
            // Only exceptions raised before the worker starts reach this catch. Posting 400 makes
            // sure the loading dialog and spinner close.
            Message message = handlerFragmentChild.obtainMessage();
            message.what = 400;
            handlerFragmentChild.sendMessage(message);
        }
    }
	
    /**
     * position indexes m_ListFileModels, which both views display through the same adapter. An
     * empty or null list makes every click a no-op.
     */
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            try{
                if(m_ListFileModels == null || m_ListFileModels.size() == 0){
                    return;
                }
                if(boolEditMode){
                    // In edit mode, only file rows toggle their selection. Folder rows do nothing.
                    if(m_ListFileModels.get(position).isFile()){
                        if(checkFileModelSelected(m_ListFileModels.get(position))){
                            removeFileModelSelected(m_ListFileModels.get(position));
                        }else{
                            addFileModelSelected(m_ListFileModels.get(position));
                        }
                    }
                }else{
                    String strFilePath = m_ListFileModels.get(position).getFilePath();
                    File fileTemp = new File(strFilePath);
                    // A file removed from disk since the last scan is not opened. The list is
                    // rescanned instead.
                    if(!fileTemp.exists()){
                        //刷新列表
                        getLocalFileModels(false,"");
                        return;
                    }
                    if(fileTemp.isFile()){
                        //打开文件
                        FileUtils.openFileByApp(mContext,"netdisk", strFilePath,false);
                    }else{
                        //跳转冲突文件夹，状态跳转改变部分
                        //友盟统计，记录事件
                        JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE_CONFLICT");
                        // The state must flip before the rescan, so that both the breadcrumb and
                        // the worker thread pick the conflict folder.
                        boolConflictState = true;
                        strCurrectPath = strFilePath;
                        //进入文件夹
                        getLocalFileModels(true,strCurrectPath);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs only outside edit mode and only for file rows. It returns true in every case, so the
     * long press is consumed and no item click follows it.
     */
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {
            if(!boolEditMode){
                if(m_ListFileModels.get(position).isFile()){
                    //长按文件操作菜单
                    showDialogOperatioMenus(position);
                }
            }
            return true;
        }
    };


    /**
     * 文件列表显示的方式，默认listView
     */
    private void setDataAdapter() {
        if(isGridView){
            imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_list);
            swipeRefreshLayoutList.setVisibility(View.GONE);
            mQuickAdapter = getQuickAdapter();
            appDataShow_GridView.setAdapter(mQuickAdapter);
            swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);
        }else{
            imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_grid);
            swipeRefreshLayoutGrid.setVisibility(View.GONE);
            mQuickAdapter = getQuickAdapter();
            appDataShow_ListView.setAdapter(mQuickAdapter);
            swipeRefreshLayoutList.setVisibility(View.VISIBLE);
        }
    }

    //===========获取listview或者gridview的数据源adapter
    private QuickAdapter<FileModel> getQuickAdapter(){
        //列表models，数据源
        QuickAdapter<FileModel> m_QuickAdapter = null;
        if(isGridView){
            m_QuickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_grid_local,m_ListFileModels) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel fileModel) {
                    HelperHolderView(helper,fileModel);
                }
            };
        }else{
            m_QuickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_local,m_ListFileModels) {
                @Override
                protected void convert(BaseAdapterHelper helper, FileModel fileModel) {
                    HelperHolderView(helper,fileModel);
                }
            };
        }
        return m_QuickAdapter;
    }

    //设置holder view显示逻辑
    private void HelperHolderView(BaseAdapterHelper helper, FileModel model) {
        try{
            //List模式下，非编辑模式显示编辑单个编辑按钮
            if(boolEditMode){
                helper.setVisible(R.id.checkBoxFileSelect,true);
                helper.setVisible(R.id.imageViewFileDetail,false);
            }else{
                helper.setVisible(R.id.checkBoxFileSelect,false);
                helper.setVisible(R.id.imageViewFileDetail,true);
            }
            if(model!=null){
                //是否选中效果
                if(checkFileModelSelected(model)){
                    helper.setChecked(R.id.checkBoxFileSelect,true);
                }else{
                    helper.setChecked(R.id.checkBoxFileSelect,false);
                }
                //文件名称
                helper.setText(R.id.textViewFileName, model.getFileName());
                //修改时间
                helper.setText(R.id.textViewFileDate, model.getFileDateShow());
                //文件大小
                helper.setText(R.id.textViewFileSize,  model.getFileSizeShow());
                //文件icon
                int intImageResId = FileUtils.getFileIcon(model.isDir(),model.getFileName());
                helper.setImageResource(R.id.imageViewFileIcon,intImageResId);
                //可以显示缩略图的类型
                if(model.isFile() && !TextUtils.isEmpty(model.getFileIcon())){
                    getHoldingActivity().defaultLoadImage2View(mContext,new File(model.getFileIcon()),helper.getView(R.id.imageViewFileIcon),intImageResId,intImageResId);
                }
                //判断显示是文件夹还是文件
                if (model.isDir()) {
                    //编辑模式下占位，非编辑模式隐藏checkbox
                    if(boolEditMode){
                        // In edit mode, a folder row keeps an invisible checkbox, so it stays
                        // aligned with file rows. Outside edit mode, setVisible removes the
                        // checkbox.
                        helper.getView(R.id.checkBoxFileSelect).setVisibility(View.INVISIBLE);
                    }else{
                        helper.setVisible(R.id.checkBoxFileSelect,false);
                    }
                    helper.setVisible(R.id.viewFileDateAndSize,false);
                    helper.setVisible(R.id.imageViewFileDetail,false);
                    helper.setText(R.id.textViewFileName,mContext.getString(R.string.networkdisk_conflict_folder));
                    //冲突文件夹图标
                    helper.setImageResource(R.id.imageViewFileIcon,R.drawable.netdisk_folder_conflict);
                }else{
                    if(boolEditMode){
                        helper.setVisible(R.id.checkBoxFileSelect,true);
                        helper.setVisible(R.id.imageViewFileDetail,false);
                    }else{
                        helper.setVisible(R.id.checkBoxFileSelect,false);
                        helper.setVisible(R.id.imageViewFileDetail,true);
                    }
                    helper.setVisible(R.id.viewFileDateAndSize,true);
                }

                //针对list模式下的编辑按钮
                helper.setTag(R.id.imageViewFileDetail, helper.getPosition());
                helper.setOnClickListener(R.id.imageViewFileDetail, ListItemClickListener);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private View.OnClickListener ListItemClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            int resId = v.getId();
            if(resId == R.id.imageViewFileDetail){
                // Parses the tag set in HelperHolderView back into a row index, then opens the
                // detail screen for that row.
                int intPosition = Integer.valueOf(v.getTag().toString());
                //读取文件详情
                detailFile(intPosition);
            }
        }
    };

    //编辑模式下底部工具栏按钮
    private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            int resId = v.getId();
            if(resId == R.id.buttonOperationUpload){
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_UPLOAD");
                uploadFileMore();
            }else if(resId == R.id.buttonOperationMove){
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
                moveOrcopyFileMore("move");
            }else if(resId == R.id.buttonOperationCopy){
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_COPY");
                moveOrcopyFileMore("copy");
            }else if(resId == R.id.buttonOperationDelete){
                JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
                deleteFileMore();
            }
        }
    };

    /**
     * ///////////////下拉列表显示模块
     */
    private List<File> 				listFilePathShow = new ArrayList<File>();
    private PopupWindowsFileFilter 	mPopupWindowsFileFilter;

    /**
     * 文件列表路径显示功能
     */
    private void initFilePathView(View view){
        try{
            listFilePathShow = new ArrayList<File>();

            mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerViewFilePath);
            LinearLayoutManager m_LinearLayoutManager = new LinearLayoutManager(mContext);
            //设置水平显示
            m_LinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(m_LinearLayoutManager);

            mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<File>(mContext,R.layout.public_file_path_item) {
                @Override
                protected void convert(BaseAdapterHelperRecyclerView helper, File item) {
                    // Labels come from position alone: position 0 always reads as the download
                    // area, and any later position as the conflict folder.
                    if(helper.getPosition() == 0 ){
                        //下载区
                        helper.setText(R.id.textViewValue,mContext.getString(R.string.menu_bottom_netdisk_tab_download));
                    }else{
                        helper.setText(R.id.textViewValue,mContext.getString(R.string.networkdisk_conflict_folder));
                    }
                }
            };
            //文件路径Item点击事件
            mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The tapped position alone sets the area: position 0 selects the download
                    // area, any other position the conflict folder. Then a forced rescan runs.
                    if(position == 0){
                        //阅读区DOWNLOAD
                        boolConflictState = false;
                    }else{
                        //编辑区Conflict
                        boolConflictState = true;
                    }
                    String strFilePath = listFilePathShow.get(position).getPath();
                    //刷新文件列表
                    getLocalFileModels(true,strFilePath);
                }
            });

            //模拟长按监听
            mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    return true;
                }
            });

            // Keeps the app-wide onChildViewTouchScoll flag true from finger down until finger up,
            // so the parent can ignore drags that start on the breadcrumb. Returning false lets
            // normal click handling go on.
            mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
                @Override
                public boolean onItemTouch(View v, int position, MotionEvent event) {
                    switch (event.getAction()) {
                        //按下的时候，屏蔽父类touch
                        case MotionEvent.ACTION_DOWN:
                            ApplicationStone.getInstance().onChildViewTouchScoll = true;
                            LogUtils.d("child Touch="+ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;

                        //松开的时候，允许父类touch（ViewPager）
                        case MotionEvent.ACTION_UP:
                            ApplicationStone.getInstance().onChildViewTouchScoll = false;
                            LogUtils.d("child Touch="+ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            LogUtils.d("child Touch="+ApplicationStone.getInstance().onChildViewTouchScoll);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
            mQuickAdapterRecyclerView.addAll(listFilePathShow);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * initialize file path data
     * @param fileChildpath
     */
    private void loadFilePathData(File fileChildpath){
        try{
            if(listFilePathShow == null){
                listFilePathShow = new ArrayList<File>();
            }
            //清空数据
            listFilePathShow.clear();
            //根据不同的flag，设置不同的显示数据
            listFilePathShow.add(0,new File(FOLDERDOWNLOAD_PATH));
            if(boolConflictState){
                listFilePathShow.add(0,new File(FOLDERCONFLICT_PATH));
            }
            //往recyclerview中添加数据，重新设置当前目录，这里需要调用
            if(listFilePathShow != null && listFilePathShow.size() >0){
                // The list always holds at least the download entry at this point. The adapter's
                // contents are therefore replaced and redrawn on every scan.
                mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
                mQuickAdapterRecyclerView.notifyDataSetChanged();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * ///////////显示文件功能操作的按钮List--begin
     */
    private CustomDialogOperationMenus mCustomDialogOperationMenus;
    //定义文件夹操作项显示菜单
    private int[] intOperationMenus = null;
    //显示文件操作对话框
    private void showDialogOperatioMenus(final int index) {
        final FileModel fileModel = m_ListFileModels.get(index);
        if(fileModel.isDir()){
            intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
        }else{
            if(ApplicationStone.getInstance().checkConflictFilePath(fileModel.getFilePath())){
                if(ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())){
                    intOperationMenus = AppConstants.MENUS_TAB1_FILE1;
                }else{
                    intOperationMenus = AppConstants.MENUS_TAB1_FILE2;
                }
            }else{
                if(ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())){
                    intOperationMenus = AppConstants.MENUS_TAB_NETDISK_DONWLOAD1;
                }else{
                    intOperationMenus = AppConstants.MENUS_TAB_NETDISK_DONWLOAD2;
                }
            }
        }
        mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext,intOperationMenus);
        mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
            @Override
            public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {

                // Each entry in intOperationMenus is a string resource id, so the switch matches
                // the label shown at the clicked position. The row is read again from
                // m_ListFileModels using the captured index.
                switch (intOperationMenus[position]) {
                    case R.string.upload:
                        uploadFile(m_ListFileModels.get(index));
                        break;
                    // Both the favorite and the unfavorite entries call favoriteFile, which
                    // decides the direction from the file's current favorite state.
                    case R.string.favorite:
                        favoriteFile(m_ListFileModels.get(index));
                        break;
                    case R.string.unfavorite:
                        favoriteFile(m_ListFileModels.get(index));
                        break;
                    case R.string.share:
                        shareFile(m_ListFileModels.get(index));
                        break;
                    case R.string.move:
                        moveOrcopyFile(m_ListFileModels.get(index), "move");
                        break;
                    case R.string.copy:
                        moveOrcopyFile(m_ListFileModels.get(index), "copy");
                        break;
                    case R.string.rename:
                        renameFile(index);
                        break;
                    case R.string.detail:
                        //友盟统计，记录事件
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
                        detailFile(index);
                        break;
                    case R.string.delete:
                        deleteFile(index);
                        break;
                    case R.string.cancel:
                        //友盟统计，记录事件
                        JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
                        //对话框消失
                        mCustomDialogOperationMenus.dismiss();
                    default:
                        break;
                }
                //对话框消失
                mCustomDialogOperationMenus.dismiss();
            }
        });
        mCustomDialogOperationMenus.show();
    }

    /**
     * 分享文件
     * @param fileModel
     */
    private void shareFile(FileModel fileModel){
        // Hands the file path to ShareUtils for the system share sheet, with a localized title.
        String strTitle = mContext.getResources().getString(R.string.share_dwg);
        new ShareUtils(mContext).shareToSystem(getHoldingActivity(),fileModel.getFilePath(),strTitle);
    }

    /**
     * 上传文件
     * @param fileModel
     */
    private void uploadFile(FileModel fileModel){
        List<String> listPath = new ArrayList<String>();
        listPath.add(fileModel.getFilePath());

        Intent intent = new Intent(mContext,FileUploadActivity.class);
        intent.putExtra("fileOperateType","upload");
        intent.putExtra("filePathArray",listPath.toArray(new String[listPath.size()]));
        startActivity(intent);
    }

    /**
     * 收藏/取消收藏文件
     * @param fileModel
     */
    private void favoriteFile(FileModel fileModel){
        if(ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())){
            ApplicationStone.getInstance().removeFavoriteFile(fileModel.getFilePath());
        }else{
            ApplicationStone.getInstance().setFavoriteFile(fileModel.getFilePath(),"netdisk");
        }
    }

    //重命名文件、文件夹
    private void renameFile(final int pos) {
        final FileModel fileMode = m_ListFileModels.get(pos);
        try{
            final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
            CustomDialogEdit m_CustomDialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename)).setPositiveButton(
                    getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //友盟统计，记录事件
                            JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
                            //获取重命名后的文件名
                            String strRename = builder.getEditText().getText().toString().trim();
                            if(TextUtils.isEmpty(strRename)){
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
                                return;
                            }
                            //本地文件，则必须添加文件后缀
                            if(fileMode.isFile()){
                                strRename =  strRename+"."+ fileMode.getFileType();
                            }
                            String strRenamePath = FileUtils.getFilePathOfParent(fileMode.getFilePath())+File.separator+strRename;
                            //如果重命名文件存在，则不能重命名。
                            if(FileUtils.isFileExist(strRenamePath)){
                                ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
                                return;
                            }
                            String strNewFilePath = FileUtils.renameFile(fileMode.getFilePath(),strRename);
                            //赋新值更新list数据源并刷新视图
                            fileMode.setFilePath(strNewFilePath);
                            fileMode.setFileName(strRename);
                            m_ListFileModels.set(pos,fileMode);
                            mQuickAdapter.set(pos,fileMode);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            //匹配文件名不带后缀形式
            builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileMode.getFileName()));
            //设置光标至末尾
            ViewUtils.setEditTextCursorToLast(builder.getEditText());
            m_CustomDialogEdit.showDialog(builder);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //删除文件、文件夹
    private void deleteFile(final int pos){
        try{
            CustomDialog.Builder m_builder = new CustomDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.delete))
                    .setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //实际删除文件(夹)操作
                            //友盟统计，记录事件
                            JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                            //tab文件夹设置点击的
                            FileModel fileModel = m_ListFileModels.get(pos);
                            if(FileUtils.isFileExist(fileModel.getFilePath())){
                                if(fileModel.isFile()){
                                    //文件
                                    FileUtils.deleteFile(fileModel.getFilePath());
                                }else{
                                    FileUtils.deleteDir(fileModel.getFilePath());
                                }
                            }
                            //同步更新filter全局的List
                            for(int i=m_ListFileModelsFilterAll.size()-1;i>=0;i--){
                                String strFilePathTemp = m_ListFileModelsFilterAll.get(i).getFilePath();
                                if(fileModel.getFilePath().equalsIgnoreCase(strFilePathTemp)){
                                    m_ListFileModelsFilterAll.remove(i);
                                }
                            }
                            // When both fields are the same list, the loop above already removed
                            // the row. This check keeps it from being removed a second time at
                            // pos.
                            if(m_ListFileModels != m_ListFileModelsFilterAll){
                                m_ListFileModels.remove(pos);
                            }
                            //删除listview数据源并刷新视图
                            mQuickAdapter.remove(pos);
                            //显示编辑模式下工具栏
                            showEditModeOperitionToolsBar();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            m_builder.create().show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 移动或复制文件
     * @param fileModel
     * @param strOperateType
     */
    private void moveOrcopyFile(FileModel fileModel,String strOperateType) {
        // Sends a one-element path array and an empty "folderPath". Request code 112 makes
        // onActivityResult rescan and clear the selection on RESULT_OK.
        ArrayList<String> listPath = new ArrayList<String>();
        listPath.add(fileModel.getFilePath());

        Intent intent = new Intent(mContext, FileMoveActivity.class);
        intent.putExtra("fileOperateType", strOperateType);
        intent.putExtra("filePathArray", listPath.toArray(new String[listPath.size()]));
        intent.putExtra("folderPath", "");
        startActivityForResult(intent, 112);
    }

    //查看文件、文件夹
    private void detailFile(final int pos){
        // Passes the row position, the "netdisk" source tag and the file path. Request code 109
        // triggers a quiet rescan when the detail screen returns RESULT_OK.
        FileModel fileModel = m_ListFileModels.get(pos);
        Intent mIntent = new Intent(mContext,FileDetailActivity.class);
        mIntent.putExtra("position",pos);
        mIntent.putExtra("extra_file_from_key","netdisk");
        mIntent.putExtra("extra_file_detail_path",fileModel.getFilePath());
        startActivityForResult(mIntent,109);
    }

    /**
     * 操作菜单上传文件
     */
    private void uploadFileMore(){
        try{
            // Collects every selected path, in selection order, into the array handed to
            // FileUploadActivity.
            List<String> listPath = new ArrayList<String>();
            for(FileModel model : m_ListFileModelSelected){
                listPath.add(model.getFilePath());
            }
            Intent intent = new Intent(mContext,FileUploadActivity.class);
            intent.putExtra("fileOperateType","upload");
            intent.putExtra("filePathArray",listPath.toArray(new String[listPath.size()]));
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 操作菜单移动文件
     */
    private void moveOrcopyFileMore(String strOperateType) {
        try{
            // Same hand-off as moveOrcopyFile, but with all selected paths. The same request code
            // 112 rescans after a successful move or copy.
            List<String> listPath = new ArrayList<String>();
            for(FileModel model : m_ListFileModelSelected){
                listPath.add(model.getFilePath());
            }
            Intent intent = new Intent(mContext, FileMoveActivity.class);
            intent.putExtra("fileOperateType", strOperateType);
            intent.putExtra("filePathArray", listPath.toArray(new String[listPath.size()]));
            intent.putExtra("folderPath", "");
            startActivityForResult(intent, 112);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //批量删除文件
    private void deleteFileMore(){
        try{
            CustomDialog.Builder m_builder = new CustomDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.delete))
                    .setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //实际删除文件(夹)操作
                            //友盟统计，记录事件
                            JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
                            for(FileModel fileModel : m_ListFileModelSelected) {
                                String strFilePath = fileModel.getFilePath();
                                if (FileUtils.isFileExist(strFilePath)) {
                                    if (fileModel.isFile()) {
                                        //文件
                                        FileUtils.deleteFile(strFilePath);
                                    } else {
                                        FileUtils.deleteDir(strFilePath);
                                    }
                                }
                                //同步更新filter全局的List
                                for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--) {
                                    String strFilePathTemp = m_ListFileModelsFilterAll.get(i).getFilePath();
                                    if (strFilePath.equalsIgnoreCase(strFilePathTemp)) {
                                        m_ListFileModelsFilterAll.remove(i);
                                    }
                                }
                            }
                            //清除所有选择状态
                            clearFileModelSelected();
                            //显示编辑模式下工具栏
                            showEditModeOperitionToolsBar();
                            //更新显示界面
                            filterFileModelsShow(strSelectFilter);
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            m_builder.create().show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //搜索界面结果强制刷新
        if(requestCode == 123){
            getLocalFileModels(false,"");
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 112:
                //移动文件刷新所有的列表
                swipeRefreshLayoutList.setRefreshing(true);
                getLocalFileModels(true,"");
                clearFileModelSelected();
                break;
            case 109:
                //文件详情界面刷新数据传回的
                getLocalFileModels(false,"");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onReceiveEvent(EventBusData event) {
        // Event 1118481 carries a Boolean. Only true starts a quiet rescan. Event 2236962
        // reapplies the holding activity's screen adaptation to the grid.
        switch (event.getCode()) {
            case 1118481:
                boolean boolRefresh = (Boolean)event.getData();
                if(boolRefresh){
                    //获取文件列表
                    getLocalFileModels(false,"");
                }
                break;
            case 2236962:
                //适配不同的屏幕
                getHoldingActivity().onScreenChangen(appDataShow_GridView);
                break;
            default:
                break;
        }
    }
}
