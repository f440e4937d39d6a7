/*
 * Lists the files a recursive scan finds under the storage root and shows them in a list or a
 * grid. The user can filter, sort, select several entries and act on them. A background scan posts
 * its result to handlerFragmentChild as message 100. The handler stores it as the full list
 * m_ListFileModelsFilterAll, derives the shown list m_ListFileModels by type filter, sorts it and
 * hands it to the adapter; the same result is cached as JSON in shared preferences so
 * loadCacheData can show it at start without scanning. Edit mode is toggled from outside through
 * handler messages 1 or 3, turns rows into checkboxes, and keeps the selection in
 * m_ListFileModelSelected, matched by path. Single-item actions come from a long-press menu and
 * batch actions from the bottom toolbar, and setDataAdapter must run before anything that touches
 * mQuickAdapter.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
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

/**
 * Every list index used by its listeners, menus and detail requests refers to m_ListFileModels,
 * the filtered and sorted list the adapter shows, not to the full scan result.
 */
public class FragmentTab1_1 extends BaseFragment
{
	/*
	 * 显示模式
	 */
	private ImageView imageViewFolderAdd,imageViewFileSearch,imageViewFileShowMode;
	/**
	 * Two pull-to-refresh containers, one around the list and one around the grid; setDataAdapter
	 * keeps exactly one visible, and hideDataLoadingProgress stops the spinner only on the visible
	 * one.
	 */
	private SwipeRefreshLayout swipeRefreshLayoutList,swipeRefreshLayoutGrid;
	private ListView appDataShow_ListView;
	private GridView appDataShow_GridView;
	/**
	 * Recreated by setDataAdapter on every mode switch because list and grid rows use different
	 * layouts; filter, sort, rename and selection changes all go through whichever instance is
	 * current.
	 */
	private QuickAdapter<FileModel> mQuickAdapter;
	/**
	 * isGridView picks the row layout and container; boolEditMode makes rows show checkboxes,
	 * turns item clicks into selection toggles and disables long-press and pull-to-refresh.
	 */
	private boolean isGridView,boolEditMode;
	/**
	 * The full list holds every scanned entry; the shown list is either the same object (no filter
	 * or the "all" filter) or a new list of matching files, so sorting the shown list also
	 * reorders the full list when they are the same object.
	 */
	private List<FileModel> m_ListFileModels,m_ListFileModelsFilterAll;
	/**
	 * Selected entries, matched against others by file path through FileUtils.isCompareFiles
	 * rather than by object identity, so check marks survive a rescan for paths that are still
	 * listed.
	 */
	private List<FileModel> m_ListFileModelSelected = new ArrayList<FileModel>();
	/**
	 * Base folder for showDialogFolderAdd: the new folder's path is this value, a separator and
	 * the typed name, and it is also the path checked for folder-operation permission.
	 */
	private String strCurrectPath = "";
	/**
	 * Counts how often the fragment became invisible in setUserVisibleHint; after more than one
	 * hide, becoming visible again only reapplies the edit-mode state instead of checking the
	 * cache.
	 */
	private int intOnResumeCount = 0;
	/**
	 * Top bar holding both the filter and sort strip and the multi-select header with the
	 * select-all box and count; showEditMode shows one of the two.
	 */
	private View viewOperationToolBarTop;
	/*
	 * 编辑模式
	 */
	private View viewOperationToolBarBottom;
	/*
	 * 全选
	 */
	private TextView textViewSelectCount;
	/**
	 * Reflects whether everything shown is selected; refreshFileModelSelected recomputes it after
	 * each selection change, and clicking it selects all shown entries or clears the selection.
	 */
	private CheckBox checkBoxSelectAll;
	/*
	 * 加载界面
	 */
	private CustomDialogProgressLoading mCustomDialogLoading;

	/**
	 * Set from the holding activity in initViewFragment; every dialog, string lookup and intent in
	 * this class uses it, so it must be set before any of them run.
	 */
	private Context mContext;

	/**
	 * Packs a string and an int into the argument bundle; the int goes in as a boxed Integer
	 * through putSerializable, and onCreate reads it back with getInt, which returns that stored
	 * Integer.
	 */
	public static FragmentTab1_1 newInstance(String param1, int param2) 
	{
		FragmentTab1_1 fragment = new FragmentTab1_1();
		Bundle args = new Bundle();
		args.putSerializable("param1", param1);
		args.putSerializable("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Starts in list view and view mode; m_ListFileModels stays null until loadCacheData or a scan
	 * result fills it.
	 */
	public FragmentTab1_1() 
	{
		isGridView = false;
		boolEditMode = false;
		m_ListFileModelsFilterAll = new ArrayList<FileModel>();
		m_ListFileModelSelected = new ArrayList<FileModel>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null) 
		{
			String param1 = (String) getArguments().getSerializable("param1");
			int param2 = getArguments().getInt("param2");
		}
	}

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
	}

	/**
	 * Becoming hidden only bumps intOnResumeCount. Becoming visible while the count is 0 or 1
	 * reads the cache and, if it holds no entries, starts a scan with the loading dialog; at 2 or
	 * more it just reapplies showEditMode. Example: shown, hidden, shown, hidden, shown gives
	 * count 2 on the last showing, so no cache check is done. showEditMode and
	 * showDataLoadingProgress catch their own exceptions, which covers calls made before the views
	 * exist.
	 */
	@Override 
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			if(intOnResumeCount > 1)
			{
				showEditMode();
			}
			else
			{
				List<FileModel> listFiles = getCacheLocalData();
				if(listFiles == null || listFiles.size() < 1)
				{
					getLocalFileModels(true);
				}
			}
		}
		else
		{
			intOnResumeCount++;
		}

		LogUtils.d(FragmentTab1_1.class.getSimpleName(),"intOnResumeCount=" + intOnResumeCount);
	}

	/**
	 * mContext must be set before initView, whose listeners and default sort label read it; the
	 * grid is then passed to the activity's onScreenChangen, which onReceiveEvent repeats for code
	 * 2236962.
	 */
	@Override
	protected void initViewFragment(View rootView,Bundle saveInstanceState)
	{
		mContext = getHoldingActivity();
		initView(rootView);

		getHoldingActivity().onScreenChangen(appDataShow_GridView);
	}

	/**
	 * setDataAdapter comes first because showEditMode and the filter and sort steps in
	 * loadCacheData all call into mQuickAdapter; showEditMode with edit mode off clears any
	 * selection, then the cached list is shown without scanning and a tag is recorded through
	 * JNIMethodCall.
	 */
	@Override
	protected void initDataFragment(View rootView)
	{
		setDataAdapter();
		showEditMode();
		loadCacheData();

		JNIMethodCall.setUmengDataAnalysis("CALL_LOCAL_ALLFILES");
	}

	@Override 
	protected boolean isRegisterEventBus()
	{
		return true;
	}

	/**
	 * Codes 1118481 and 15868450 start a silent rescan only when their data is true, so senders
	 * must attach a non-null Boolean or the cast or unboxing throws; code 2236962 passes the grid
	 * to onScreenChangen again; other codes are ignored.
	 */
	@Override 
	protected void onReceiveEvent(EventBusData event) 
	{
		switch (event.getCode())
		{
		case 1118481:
		case 15868450:
			if((Boolean)event.getData())
			{
				getLocalFileModels(false);
			}
			break;

		case 2236962:
			getHoldingActivity().onScreenChangen(appDataShow_GridView);
			break;

		default:break;
		}
	}

	@Override 
	protected int getLayoutIdFragment()
	{
		return R.layout.activity_main_fragment_tab1_1;
	}

	/*
	 * 控件初始化
	 */
	private void initView(View rootView) 
	{
		// The whole setup sits in one try block, so a missing view id stops the remaining wiring
		// at that point and is only printed.
		try 
		{
			viewOperationToolBarTop = rootView.findViewById(R.id.viewOperationToolBarTop);
			viewOperationToolBarBottom = rootView.findViewById(R.id.viewOperationToolBarBottom);
			// The bottom bar starts hidden; showEditModeOperitionToolsBar shows it only in edit
			// mode with a selection.
			viewOperationToolBarBottom.setVisibility(View.GONE);
			setViewTouchEvent(viewOperationToolBarBottom);
			// The multi-select header stays hidden until showEditMode enters edit mode.
			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
			checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
			textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
			checkBoxSelectAll.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v)
				{
					// The checkbox has already toggled when onClick runs, so isChecked gives the
					// new state: checked selects every shown entry, unchecked clears the
					// selection.
					if(checkBoxSelectAll.isChecked())
					{
						/*
						 * 全选
						 */
						addFileModelSelected(m_ListFileModels);
					}
					else
					{
						/*
						 * 全不选
						 */	
						clearFileModelSelected();
					}
					showEditModeOperitionToolsBar();
				}
			});
			//下面按钮
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);
			
			imageViewFolderAdd = (ImageView) rootView.findViewById(R.id.imageViewFolderAdd);
			imageViewFileSearch = (ImageView) rootView.findViewById(R.id.imageViewFileSearch);
			imageViewFileShowMode = (ImageView) rootView.findViewById(R.id.imageViewFileShowMode);
			// The new-folder button is hidden, though a click on it still leads to
			// showDialogFolderAdd.
			imageViewFolderAdd.setVisibility(View.GONE);
			imageViewFolderAdd.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					showDialogFolderAdd();
				}
			});
			imageViewFileSearch.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					JNIMethodCall.setUmengDataAnalysis("CALL_LOCAL_ALLFILES_SEARCH");
					Intent intent = new Intent(mContext, FileSearchActivity.class);
					// Request code 123: onActivityResult rescans for it whatever the result code.
					intent.putExtra("File_search_type", 22);
					startActivityForResult(intent, 123);
				}
			});
			imageViewFileShowMode.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Toggling rebuilds the adapter because list and grid rows use different
					// layouts; the tag is recorded only when switching to grid.
					isGridView = !isGridView;
					if(isGridView)
					{
						JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
					}
					setDataAdapter();
				}
			});
			
			/*
			 * 过滤-排序
			 */
			textViewFileFilter = (TextView) rootView.findViewById(R.id.textViewFileFilter);
			textViewFileFilter.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// The popup gets the current filter label; the clicked view becomes the flag
					// that onPopupSelectItem uses to tell filter from sort.
					showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
				}
			});
			textViewFileSort = (TextView) rootView.findViewById(R.id.textViewFileSort);
			textViewFileSort.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
				}
			});
			// The default label matches the initial strSortValue "fileName", but boolSortAsc
			// starts true, so the first pick of any sort flips it to descending.
			strSelectSort = mContext.getString(R.string.sort_name);
			textViewFileSort.setText(strSelectSort);
			/*
			 * 列表和网格
			 */
			appDataShow_ListView = (ListView) rootView.findViewById(R.id.appDataShow_ListView);
			// Both views share the same listeners, and the position they receive indexes
			// m_ListFileModels.
			appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
			appDataShow_GridView = (GridView) rootView.findViewById(R.id.appDataShow_GridView);
			appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

			/* List
			 * 
			 * 下拉刷新
			 */
			swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(rootView, R.id.swipeRefreshLayoutList);
			// Pull-to-refresh starts disabled; the scroll listener below enables it only while the
			// first row is at the top, so a downward swipe mid-list scrolls instead of refreshing.
			swipeRefreshLayoutList.setEnabled(false);
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() 
			{
				@Override
				public void onRefresh() 
				{
					// The swipe spinner is stopped at once; the scan shows the loading dialog
					// instead, and hideDataLoadingProgress stops the spinner again when the result
					// or failure arrives.
					swipeRefreshLayoutList.setRefreshing(false);
					getLocalFileModels(true);
				}
			});
			appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() 
			{
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) 
				{
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
				{
					// Example: with rows 0 to 30 and rows 12 to 20 on screen, firstVisibleItem is
					// 12 and refresh is off; scrolling back until row 0 shows turns it on.
					if (firstVisibleItem == 0) 
					{
						swipeRefreshLayoutList.setEnabled(true);
					}
					else 
					{
						swipeRefreshLayoutList.setEnabled(false);
					}
				}
			});
			
			/* Grid
			 * 
			 * 下拉刷新
			 */
			swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(rootView, R.id.swipeRefreshLayoutGrid);
			// Same top-only pull-to-refresh rule as the list, applied to the grid container.
			swipeRefreshLayoutGrid.setEnabled(false);
			swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() 
			{
				@Override
				public void onRefresh() 
				{
					swipeRefreshLayoutGrid.setRefreshing(false);
					getLocalFileModels(true);
				}
			});
			appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() 
			{
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) 
				{
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
				{
					if (firstVisibleItem == 0) 
					{
						swipeRefreshLayoutGrid.setEnabled(true);
					}
					else 
					{
						swipeRefreshLayoutGrid.setEnabled(false);
					}
				}
			});
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**************************************************多选全选功能*************************************************/
	private void addFileModelSelected(List<FileModel> m_LisTFileModelSelectedAll)
	{
		if(m_LisTFileModelSelectedAll != null)
		{
			this.m_ListFileModelSelected.clear();
			this.m_ListFileModelSelected.addAll(m_LisTFileModelSelectedAll);
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
		
		JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
	}
	//添加
	private void addFileModelSelected(FileModel fileModelSelected)
	{
		// Adds without a duplicate check, so callers test checkFileModelSelected first; the box
		// ticked here is recomputed by refreshFileModelSelected right after.
		m_ListFileModelSelected.add(fileModelSelected);
		if(m_ListFileModels.size() == m_ListFileModelSelected.size())
		{
			checkBoxSelectAll.setChecked(true);
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}
	//移除
	private void removeFileModelSelected(FileModel fileModelSelected)
	{
		if(m_ListFileModelSelected != null && fileModelSelected != null)
		{
			// Walks from the end and removes only the first matching path found, so a duplicated
			// entry would leave one copy selected.
			for(int i = m_ListFileModelSelected.size() - 1; i>= 0; i--)
			{
                if(FileUtils.isCompareFiles(fileModelSelected.getFilePath(), m_ListFileModelSelected.get(i).getFilePath()))
				{
					m_ListFileModelSelected.remove(i);
					break;
				}
			}
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}
	//清除
	private void clearFileModelSelected()
	{
		if(m_ListFileModelSelected != null)
		{
			this.m_ListFileModelSelected.clear();
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}
	//刷新数量
	private void refreshFileModelSelected() 
	{
		// Null lists are replaced with empty ones so the size checks below cannot throw.
		if(m_ListFileModels == null)
		{
			m_ListFileModels = new ArrayList<FileModel>();
		}
		if(m_ListFileModelSelected == null)
		{
			m_ListFileModelSelected = new ArrayList<FileModel>();
		}
		
		// Select-all is ticked when something is selected and the selection covers the shown count
		// minus intFolderCount, which stays 0 in this class. Example: 6 shown and 6 selected ticks
		// it; 6 shown and 5 selected clears it; 0 shown and 0 selected clears it.
		if(m_ListFileModels != null && m_ListFileModelSelected.size() > 0 && (m_ListFileModels.size() - this.intFolderCount) <= m_ListFileModelSelected.size())
		{
			checkBoxSelectAll.setChecked(true);
		}
		else
		{
			checkBoxSelectAll.setChecked(false);
		}
		
		// Shows the count in brackets, such as "(3)".
		textViewSelectCount.setText(String.format("(%d)",m_ListFileModelSelected.size()));
		showEditModeOperitionToolsBar();
	}
	//判断是否选中
	private boolean checkFileModelSelected(FileModel fileModelCheck)
	{
		// Linear scan by path; it runs once per row drawn, so drawing cost grows with the
		// selection size.
		if(m_ListFileModelSelected != null && fileModelCheck != null)
		{
			for(FileModel fileModel : m_ListFileModelSelected)
			{
                if(FileUtils.isCompareFiles(fileModelCheck.getFilePath(), fileModel.getFilePath()))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	/**************************************************多选全选功能*************************************************/
	//显示加载视图
	private void showDataLoadingProgress()
	{
		// The dialog is built once and reused. Its cancel button hides it, sets boolCancelLoading
		// so the running scan's result is discarded, and sets the static
		// FileUtils.FILE_SEARCH_ALL_DWG_CANCEL flag, which getLocalFileModels resets before each
		// new scan.
		try 
		{
			// Reset on every show so a cancel from an earlier scan does not drop the next result.
			boolCancelLoading = false;
			if(mCustomDialogLoading == null)
			{
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle(mContext.getString(R.string.scan_all_files)).setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() 
				{	
					@Override
					public void onClick(View v) 
					{
						hideDataLoadingProgress();
						boolCancelLoading = true;
						FileUtils.FILE_SEARCH_ALL_DWG_CANCEL = true;
					}
				});
			}
			mCustomDialogLoading.show();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	//取消加载视图
	private void hideDataLoadingProgress()
	{
		// Closes the dialog and stops the spinner of whichever container isGridView says is
		// showing.
		try 
		{
			if(mCustomDialogLoading != null)
			{
				mCustomDialogLoading.dismiss();
			}
			
			if(isGridView)
			{
				if(swipeRefreshLayoutGrid != null)
				{
					swipeRefreshLayoutGrid.setRefreshing(false);
				}
			}
			else
			{
				if(swipeRefreshLayoutList != null)
				{
					swipeRefreshLayoutList.setRefreshing(false);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * 显示编辑-查看模式
	 * 编辑模式，不能刷新数据
	 * 控制编辑模式样式
	 */
	private void showEditMode() 
	{
		try 
		{
			// Entering edit mode stores the flag in shared preferences, detaches long-press so it
			// cannot open the single-item menu, and disables pull-to-refresh.
			if(boolEditMode)
			{
				AppSharedPreferences.getInstance().setAppListDataEditMode(true);
				appDataShow_ListView.setOnItemLongClickListener(null);
				appDataShow_GridView.setOnItemLongClickListener(null);
				swipeRefreshLayoutList.setEnabled(false);
				swipeRefreshLayoutGrid.setEnabled(false);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
			}
			else
			{
				// Leaving edit mode restores long-press and refresh, swaps the filter strip back
				// in and clears the selection, which also hides the bottom bar.
				AppSharedPreferences.getInstance().setAppListDataEditMode(false);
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
			// The activity's footer is hidden while editing and shown otherwise.
			getHoldingActivity().setMainFooterViewVisibility(!boolEditMode);
			// Rows are redrawn so HelperHolderView shows or hides each checkbox for the new mode.
			mQuickAdapter.notifyDataSetChanged();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}
	/*
	 * 控制底部操作条show-hide
	 */
	private void showEditModeOperitionToolsBar()
	{
		try 
		{
			// The bar appears only in edit mode with at least one selected entry.
			if(boolEditMode && m_ListFileModelSelected != null && m_ListFileModelSelected.size() > 0)
			{
				viewOperationToolBarBottom.setVisibility(View.VISIBLE);
				boolean boolFolderSelected = false;
				for(FileModel fileModel : m_ListFileModelSelected)
				{
					// One folder anywhere in the selection is enough to hide upload and its
					// spacer; move, copy and delete stay visible in both cases.
					if(fileModel.isDir())
					{
						boolFolderSelected = true;
						break;
					}
				}
				if(boolFolderSelected)
				{
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setVisibility(View.GONE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationUploadSpace).setVisibility(View.GONE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setVisibility(View.VISIBLE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setVisibility(View.VISIBLE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setVisibility(View.VISIBLE);
				}
				else
				{
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setVisibility(View.VISIBLE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationUploadSpace).setVisibility(View.VISIBLE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setVisibility(View.VISIBLE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setVisibility(View.VISIBLE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setVisibility(View.VISIBLE);
				}
			}
			else
			{
				viewOperationToolBarBottom.setVisibility(View.GONE);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/*
	 * PopupWindow筛选排序
	 */
	private String strSelectFilter = "",strSelectSort = "",strSortValue = "fileName";
	/**
	 * Flipped before every recognised sort pick, including a pick of a different key. Example:
	 * starting true, choosing name gives false and a descending sort; choosing size next gives
	 * true and an ascending sort by size.
	 */
	private boolean boolSortAsc = true;
    private TextView textViewFileFilter,textViewFileSort;
    /**
     * A new popup is created on every open and kept here.
     */
    private PopupWindowsFileFilter mPopupWindowsFileFilter;
	private void showPopupWindowFilterAndSort(View view, List<String> fileTypes,String strSelect)
	{
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, fileTypes, strSelect);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface()
		{
			@Override
			public void onPopupSelectItem(View flag,String strSelectItem) 
			{
				// flag is the view the popup was opened from, so its id decides whether the pick
				// is a filter or a sort label.
				if(flag.getId() == R.id.textViewFileFilter)
				{
					strSelectFilter = strSelectItem;
					textViewFileFilter.setText(strSelectItem);
					// No sort follows the filter, so the filtered entries keep the full list's
					// current order; the tags below record only "all" and the four listed types.
					filterFileModelsShow(strSelectItem);

					if(strSelectItem.equalsIgnoreCase(mContext.getString(R.string.filter_all)))
                    {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
                    }
                    else if(strSelectItem.equalsIgnoreCase("DWG"))
                    {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
                    }
                    else if(strSelectItem.equalsIgnoreCase("OCF"))
                    {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
                    }
                    else if(strSelectItem.equalsIgnoreCase("DXF"))
                    {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
                    }
                    else if(strSelectItem.equalsIgnoreCase("DWS"))
                    {
                        JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
                    }
				}
				else if(flag.getId() == R.id.textViewFileSort)
				{
					strSelectSort = strSelectItem;
					textViewFileSort.setText(strSelectItem);
					
					// Labels are compared with the localized strings; a label matching none of the
					// four changes only the text and the arrow icon.
					if(strSelectItem.equalsIgnoreCase(mContext.getString(R.string.sort_time)))
					{
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileDate";
						sortFileModelsShow();

						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
					}
					else if(strSelectItem.equalsIgnoreCase(mContext.getString(R.string.sort_name)))
					{
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileName";
						sortFileModelsShow();

						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
					}
					else if(strSelectItem.equalsIgnoreCase(mContext.getString(R.string.sort_size)))
					{
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileSize";
						sortFileModelsShow();

						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
					}
					else if(strSelectItem.equalsIgnoreCase(mContext.getString(R.string.sort_type)))
					{
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileType";
						sortFileModelsShow();

						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
					}
					// The icon shows the direction now in force, whether or not this pick changed
					// it.
					if(boolSortAsc)
					{
						textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_asc,0,R.drawable.filter_arrows_down,0);
					}
					else 
					{
						textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_des,0,R.drawable.filter_arrows_down,0);
					}
				}
			}
		});
		mPopupWindowsFileFilter.show();
	}
	
	/**
	 * A non-empty filter other than "all" builds a new list of files whose type equals it ignoring
	 * case, dropping folders; otherwise the shown list becomes the full list itself. Example: with
	 * a.dwg, b.dxf and a folder, "DWG" shows only a.dwg and "all" shows all three.
	 */
	private void filterFileModelsShow(String strSelectFilter)
	{
		try 
		{
			 if(!TextUtils.isEmpty(strSelectFilter) && !strSelectFilter.equalsIgnoreCase(mContext.getString(R.string.filter_all)))
			 {
				 List<FileModel> m_ListFileModelsFilterData = new ArrayList<FileModel>();
				 for(FileModel fileModel : m_ListFileModelsFilterAll)
				 {
					 if(fileModel.isFile() && fileModel.getFileType().equalsIgnoreCase(strSelectFilter))
					 {
						 m_ListFileModelsFilterData.add(fileModel);
					 }
				 }
				 m_ListFileModels = m_ListFileModelsFilterData;
			 }
			 else
			 {
				 m_ListFileModels = m_ListFileModelsFilterAll;
			 }
			 
			 // Covers the case where the full list is still null, so replaceAll always gets a
			 // list.
			 if(m_ListFileModels == null)
			 {
				 m_ListFileModels = new ArrayList<FileModel>();
			 }
			 
			 mQuickAdapter.replaceAll(m_ListFileModels);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sorts m_ListFileModels in place before handing it to the adapter; with no filter set this
	 * also reorders the full list, since both fields point to the same list.
	 */
	private void sortFileModelsShow()
	{
		try 
		{
			 if(m_ListFileModels == null)
			 {
				 m_ListFileModels = new ArrayList<FileModel>();
			 }
			 FileUtils.sortFileModelList(m_ListFileModels,strSortValue,boolSortAsc);
			 mQuickAdapter.replaceAll(m_ListFileModels);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示对话框，新建文件夹：文件名(编辑弹框)
	 */
	private void showDialogFolderAdd() 
	{
		try 
		{
			// Nothing is created when the base folder fails the folder-operation permission check.
			if(!FileUtils.getFilePermissionFolderOperation(strCurrectPath))
			{
				ToastUtils.showToastPublic(mContext.getResources().getString(R.string.file_permission_read));
				return;
			}
			
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit dialog = builder.setTitle(mContext.getResources().getString(R.string.folder_add))
			.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");

					String strFolderPath = strCurrectPath;
					String strFileName = builder.getEditText().getText().toString().trim();
					// Empty and existing names return without dismissing, leaving the dialog open
					// for another try; success and creation failure both dismiss it.
					if(TextUtils.isEmpty(strFileName))
					{
						ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
						return;
					}
					// Example: base "/storage/emulated/0" and name "plans" give
					// "/storage/emulated/0/plans".
					strFolderPath += File.separator + strFileName;
					if(FileUtils.isFileExist(strFolderPath))
					{
						ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
						return;
					}
					if(FileUtils.createDir(strFolderPath))
					{
						// A silent rescan picks up the new folder.
						getLocalFileModels(false);
					}
					else
					{
						ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_error));
					}
					dialog.dismiss();
				}
			}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
				}
			}).create();
			dialog.showDialog(builder);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**************************************显示文件列表**************************************************/
	private boolean boolCancelLoading;
	/**
	 * Public handler built with the no-argument constructor, so it runs on the looper of the
	 * thread that created the fragment; other components post edit-mode toggles to it, and the
	 * scan posts its result.
	 */
	public Handler handlerFragmentChild = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) 
			{
			// Messages 1 and 3 both flip edit mode and reapply it.
			case 1:
			case 3:
				boolEditMode = !boolEditMode;
				showEditMode();
				break;

			// Message 100 carries the scan result list; a null object becomes an empty list.
			case 100:
			{
				try 
				{
					List<FileModel> objects = new ArrayList<FileModel>();
					try 
					{
						if(msg.obj != null)
						{
							objects = (List<FileModel>) msg.obj;
						}
						if(objects == null)
						{
							objects = new ArrayList<FileModel>();
						}
						
						// Thumbnails are requested first, then both lists take the result, and the
						// filter runs before the sort so the saved type filter and sort order
						// carry over to new data.
						getHoldingActivity().loadLocalThumbnailPic(objects);

						m_ListFileModelsFilterAll = objects;
						m_ListFileModels = objects;
						filterFileModelsShow(strSelectFilter);
						sortFileModelsShow();
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					// The dialog is hidden even if handling the result threw.
					hideDataLoadingProgress();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			break;
			
			// Message 400 comes from a failed scan; only the dialog is hidden, and the previous
			// list stays on screen.
			case 400:
			{
				try 
				{
					hideDataLoadingProgress();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			break;

			default:
			{}
			break;
			}
		};
	};
	
	/**
	 * Same steps as message 100, but from the cached JSON and without any dialog, so the last scan
	 * shows at once.
	 */
	private void loadCacheData()
	{
		List<FileModel> objects = getCacheLocalData();
		getHoldingActivity().loadLocalThumbnailPic(objects);

		m_ListFileModelsFilterAll = objects;
		m_ListFileModels = objects;
		
		filterFileModelsShow(strSelectFilter);
		sortFileModelsShow();
	}
	
	/**
	 * boolShow decides whether the loading dialog appears: swipe refresh and the first empty-cache
	 * visit pass true, while events, folder creation and activity results pass false.
	 */
	private void getLocalFileModels(boolean boolShow)
	{
		boolCancelLoading = false;
		if(boolShow)
		{
			/*
			 * 显示加载视图
			 */
			showDataLoadingProgress();
		}
		
		/*
		 * 遍历查询文件 自定义线程池
		 */
		AppThreadManager.getInstance().start(new Runnable()
		{
			@Override
			public void run() 
			{
				try 
				{
					String strPath = FileUtils.getStorageRoot();
					ArrayList<FileModel> objects = new ArrayList<FileModel>();
					// The static cancel flag is cleared before scanning so a cancel from an
					// earlier run does not cut this one short.
					FileUtils.FILE_SEARCH_ALL_DWG_CANCEL = false;
                    FileUtils.getFileModelListDWG(new File(strPath),objects);
					
					/*
					 * 缓存数据
					 */
					if(!boolCancelLoading)
					{
						setCacheLocalData(objects);
						
						Message msg = handlerFragmentChild.obtainMessage();
						msg.what = 100;
						msg.obj = objects;
						handlerFragmentChild.sendMessage(msg);
					}
				} 
				catch (Exception e) 
				{
					// Any exception from the scan or the cache write is reported as message 400 so
					// the dialog still closes.
					e.printStackTrace();

					Message msg = handlerFragmentChild.obtainMessage();
					msg.what = 400;
					handlerFragmentChild.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * Reads key "ListData_LocalALL" and parses it only when it contains both braces. Example: an
	 * empty scan is saved as "[]", which has no braces, so it reads back as a new empty list, and
	 * setUserVisibleHint then treats the cache as empty and rescans.
	 */
	private List<FileModel> getCacheLocalData()
	{
		String strJsonDWG = AppSharedPreferences.getInstance().getStringValue("ListData_LocalALL", "");
		List<FileModel> objects = new ArrayList<FileModel>();
		if(!TextUtils.isEmpty(strJsonDWG) && strJsonDWG.contains("{") && strJsonDWG.contains("}"))
		{
			objects = JSON.parseObject(strJsonDWG, new TypeReference<List<FileModel>>(){});
		}
		
		return objects;
	}
	
	/**
	 * A null list is stored as an empty JSON array under the key getCacheLocalData reads.
	 */
	private void setCacheLocalData(List<FileModel> objects)
	{
		if(objects == null) objects = new ArrayList<FileModel>();
		String strJsonDWG = JSON.toJSONString(objects);
		AppSharedPreferences.getInstance().setStringValue("ListData_LocalALL", strJsonDWG);
	}
	
	/**
	 * Builds a new adapter over the current shown list and attaches it to the view for the mode.
	 * It then shows that container, hides the other and swaps the mode icon.
	 */
	private void setDataAdapter()
	{
		if(isGridView)
		{
			imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_list);
			swipeRefreshLayoutList.setVisibility(View.GONE);
			mQuickAdapter = getQuickAdapter();
			appDataShow_GridView.setAdapter(mQuickAdapter);
			swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);
		}
		else 
		{
			imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_grid);
		    swipeRefreshLayoutGrid.setVisibility(View.GONE);
			mQuickAdapter = getQuickAdapter();
			appDataShow_ListView.setAdapter(mQuickAdapter);
			swipeRefreshLayoutList.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Both adapters draw rows through HelperHolderView; only the row layout differs.
	 */
	private QuickAdapter<FileModel> getQuickAdapter()
	{
		if(isGridView)
		{
			return new QuickAdapter<FileModel>(mContext,R.layout.public_item_grid_local,m_ListFileModels) 
			{
				@Override
				protected void convert(BaseAdapterHelper helper, FileModel item)
				{
					HelperHolderView(helper, item);
				}
			};
		}
		else
		{
			return new QuickAdapter<FileModel>(mContext,R.layout.public_item_list_local,m_ListFileModels) 
			{
				@Override
				protected void convert(BaseAdapterHelper helper, FileModel item)
				{
					HelperHolderView(helper, item);
				}
			};
		}
	}
	
	/**
	 * Edit mode shows the checkbox and hides the detail icon, view mode the reverse; the grid
	 * branches repeat the same setting.
	 */
	private void HelperHolderView(BaseAdapterHelper helper,FileModel item)
	{
		try 
		{
			if(boolEditMode)
			{
				helper.setVisible(R.id.checkBoxFileSelect, true);
				helper.setVisible(R.id.imageViewFileDetail, false);
				if(isGridView)
				{
					helper.setVisible(R.id.imageViewFileDetail, false);
				}
			}
			else 
			{
				helper.setVisible(R.id.checkBoxFileSelect, false);
				helper.setVisible(R.id.imageViewFileDetail, true);
				if(isGridView)
				{
					helper.setVisible(R.id.imageViewFileDetail, true);
				}
			}
			
			if(item != null)
			{
				if(checkFileModelSelected(item))
				{
					// Checkbox state comes from the path-based selection, not from the view, so
					// recycled rows show the right state.
					helper.setChecked(R.id.checkBoxFileSelect, true);
				}
				else
				{
					helper.setChecked(R.id.checkBoxFileSelect, false);
				}
				helper.setText(R.id.textViewFileName, item.getFileName());
				helper.setText(R.id.textViewFileDate, item.getFileDateShow());
				helper.setText(R.id.textViewFileSize,item.getFileSizeShow());
				
				// The type icon is set first and is also the placeholder and error image when a
				// file has a thumbnail path to load.
				int fileIcon = FileUtils.getFileIcon(item.isDir(),item.getFileName());
				helper.setImageResource(R.id.imageViewFileIcon, fileIcon);
				if(item.isFile() && !TextUtils.isEmpty(item.getFileIcon()))
				{
					getHoldingActivity().defaultLoadImage2View(mContext, new File(item.getFileIcon()), helper.getView(R.id.imageViewFileIcon),fileIcon,fileIcon);
				}
				
				// Folders hide the size field.
				if(item.isDir())
				{
				    helper.setVisible(R.id.textViewFileSize, false);
				}else 
				{
					helper.setVisible(R.id.textViewFileSize, true);
				}
				
				// The row position is stored as the detail icon's tag, read back by
				// ListItemClickListener and passed to detailFile, which indexes m_ListFileModels.
				helper.setTag(R.id.imageViewFileDetail, helper.getPosition());
				helper.setOnClickListener(R.id.imageViewFileDetail, ListItemClickListener);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**************************************Listener**************************************************/
	private View.OnClickListener ListItemClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			if(v.getId() == R.id.imageViewFileDetail)
			{
				// The tag holds a boxed int, read back through its string form.
				int position = Integer.valueOf(v.getTag().toString());
				detailFile(position);
			}
		}
	};
	
	private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Upload and copy start without a permission check; move and delete check every
			// selected path first and stop with a toast naming the first failing file.
			if(v.getId() == R.id.buttonOperationUpload)
			{
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_UPLOAD");
				uploadFileMore();
			}
			else if(v.getId() == R.id.buttonOperationMove)
			{
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
				{
					for(FileModel fileModel : m_ListFileModelSelected)
		            {
		                if(!FileUtils.getPermissionFileOperation(fileModel.getFilePath()))
		                {
		                    String strTips = String.format("%s\"%s\" %s", getString(R.string.file_permission_read_tip3),fileModel.getFileName(),getString(R.string.file_permission_read_tip2));
		                	ToastUtils.showToastPublic(strTips);
							return;
		                }
		            }
					// The operation type string goes to FileMoveActivity as fileOperateType.
					moveOrcopyFileMore("move");
				}
			}
			else if(v.getId() == R.id.buttonOperationCopy)
			{
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_COPY");
				moveOrcopyFileMore("copy");
			}
			else if(v.getId() == R.id.buttonOperationDelete)
			{
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
				{
					for(FileModel fileModel : m_ListFileModelSelected)
		            {
		                if(!FileUtils.getPermissionFileOperation(fileModel.getFilePath()))
		                {
		                    String strTips = String.format("%s\"%s\" %s", getString(R.string.file_permission_read_tip3),fileModel.getFileName(),getString(R.string.file_permission_read_tip2));
		                	ToastUtils.showToastPublic(strTips);
							return;
		                }
		            }
					deleteFileMore();
				}
			}
		}
	};
	
	/**
	 * 条目点击事件
	 */
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
		{
			try 
			{
				// Nothing happens on an empty list.
				if(m_ListFileModels == null || m_ListFileModels.size() == 0) return;
				if(boolEditMode)
				{
					// In edit mode a click toggles the entry in the selection.
					if(checkFileModelSelected(m_ListFileModels.get(position)))
					{
						removeFileModelSelected(m_ListFileModels.get(position));
					}
					else
					{
						addFileModelSelected(m_ListFileModels.get(position));
					}
				}
				else
				{
					String strFilePath = m_ListFileModels.get(position).getFilePath();
					File file = new File(strFilePath);
					// In view mode a missing path shows a toast; an existing file opens through
					// FileUtils.openFileByApp with source "local", and an existing folder does
					// nothing.
					if(!file.exists())
					{
						ToastUtils.showToastPublic(mContext.getResources().getString(R.string.cad_file_notexist));
						return;
					}
					if(file.isFile())
					{
						FileUtils.openFileByApp(mContext, "local",strFilePath,false);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	//非编辑模式下，长按显示操作菜单
    private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() 
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
		{
			// Always returns true so the long press is consumed and no item click follows; in edit
			// mode showEditMode also detaches this listener.
			if(!boolEditMode)
			{
				showDialogOperatioMenus(position);
			}
			return true;
		}
	};
	
	/**
	 * Subtracted from the shown count in refreshFileModelSelected; it is not changed elsewhere in
	 * this class, so the subtraction is zero.
	 */
	private int intFolderCount = 0;
	//显示文件操作菜单
	private int[] intOperationMenus = null;
	private CustomDialogOperationMenus mCustomDialogOperationMenus;
	private void showDialogOperatioMenus(final int index)
	{	
		// Folders get the folder menu; files get MENUS_TAB1_FILE1 or MENUS_TAB1_FILE2 depending on
		// whether their path is a favorite.
		if(m_ListFileModels.get(index).isDir())
		{
			intOperationMenus = AppConstants.MENUS_TAB1_FOLDER;
		}
		else 
		{	
			if(ApplicationStone.getInstance().checkFavoriteFile(m_ListFileModels.get(index).getFilePath()))
			{
				intOperationMenus = AppConstants.MENUS_TAB1_FILE1;
			}
			else
			{
				intOperationMenus = AppConstants.MENUS_TAB1_FILE2;
			}
		}
		
		mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext,intOperationMenus);
		mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() 
		{
			@Override
			public void onItemMenuClick(AdapterView<?> parent, View view,int position, long id)
			{
			    // Switching on resource ids means the order of entries in each menu array does not
			    // matter here.
			    switch (intOperationMenus[position]) 
				{
                    case R.string.rename:
                        if(!FileUtils.getPermissionFileOperation(m_ListFileModels.get(index).getFilePath()))
                        {
                        	ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
                            // A failed permission check returns before the dismiss below, so the
                            // menu stays open after the toast.
                            return;
                        }
                        renameFile(index);
                        break;
                        
                    case R.string.upload:
                        uploadFile(m_ListFileModels.get(index));
                        break;

					case R.string.share:
						shareFile(m_ListFileModels.get(index));
						break;

					case R.string.move:
                        if(!FileUtils.getPermissionFileOperation(m_ListFileModels.get(index).getFilePath()))
                        {
                            ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
                            return;
                        }
						moveOrcopyFile(m_ListFileModels.get(index),"move");
						break;
						
					case R.string.copy:
						moveOrcopyFile(m_ListFileModels.get(index),"copy");
						break;

					case R.string.detail:
					    JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
						detailFile(index);
						break;
						
					case R.string.delete:
                        if(!FileUtils.getPermissionFileOperation(m_ListFileModels.get(index).getFilePath()))
                        {
                            ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3) + getString(R.string.file_permission_read_tip1));
                            return;
                        }
						deleteFile(index);
						break;

					case R.string.cancel:
					    JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
						// Cancel dismisses here and again after the switch.
						mCustomDialogOperationMenus.dismiss();
						break;

					case R.string.favorite:
					case R.string.unfavorite:
						favoriteFile(m_ListFileModels.get(index));
						break;

					default:
						break;
				}
			    
			    // Every action that does not return early closes the menu.
			    mCustomDialogOperationMenus.dismiss();
			}
		});
		mCustomDialogOperationMenus.show();
	}
	
	/**
	 * Hands the path to the system share flow with a localized title.
	 */
	private void shareFile(FileModel fileModel)
	{
		String strDialogTitle = mContext.getResources().getString(R.string.share_dwg);
		ShareUtils shareUtils = new ShareUtils(mContext);
		shareUtils.shareToSystem(getHoldingActivity(), fileModel.getFilePath(), strDialogTitle);
	}
	
	/**
	 * Sends a one-path array to FileUploadActivity without waiting for a result.
	 */
	private void uploadFile(FileModel fileModel) 
	{
		List<String> fileNames = new ArrayList<String>();
		fileNames.add(fileModel.getFilePath());
		Intent intent = new Intent(mContext, FileUploadActivity.class);
		intent.putExtra("fileOperateType", "upload");
		intent.putExtra("filePathArray", fileNames.toArray(new String[fileNames.size()]));
		startActivity(intent);
	}
	
	/**
	 * Toggles favorite status by path; new favorites are stored with source "local".
	 */
	private void favoriteFile(FileModel fileModel) 
	{
		if(ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath()))
		{
			ApplicationStone.getInstance().removeFavoriteFile(fileModel.getFilePath());
		}
		else
		{
			ApplicationStone.getInstance().setFavoriteFile(fileModel.getFilePath(),"local");
		}
	}
	
	/**
	 * The dialog opens with the name minus its extension and the cursor at the end, and for files
	 * the original type is appended to what is typed. Example: "plan.dwg" of type dwg, with "site"
	 * typed, becomes "site.dwg"; folders keep the typed name as is.
	 */
	private void renameFile(final int index)
	{
		final FileModel fileModel = m_ListFileModels.get(index);
		try 
		{
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit dialog = builder.setTitle(mContext.getResources().getString(R.string.rename))
					.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");

							String strFilePathTo = null;
							String strNewName = builder.getEditText().getText().toString().trim();
							if(TextUtils.isEmpty(strNewName))
							{
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
								return;
							}
							
							if(fileModel.isFile())
							{
								strNewName = strNewName + "." + fileModel.getFileType();
							}
							
							// A name already used in the same parent folder is rejected, and the
							// dialog stays open.
							if(FileUtils.isFileExist(FileUtils.getFilePathOfParent(fileModel.getFilePath()) + File.separator + strNewName))
							{
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
								return;
							}
							
							strFilePathTo = FileUtils.renameFile(fileModel.getFilePath(), strNewName);
							// An empty returned path means the rename failed; the model then keeps
							// its old path and name, though the row is still rewritten below.
							if (!TextUtils.isEmpty(strFilePathTo)) 
							{
                                // Recent-file and favorite records are updated while the old path
                                // is still known, before the model is changed.
                                ApplicationStone.getInstance().updateRecentOpenFiles(fileModel.getFilePath(), strFilePathTo);
                                ApplicationStone.getInstance().updateFavoriteFile(fileModel.getFilePath(), strFilePathTo);
                                fileModel.setFilePath(strFilePathTo);
								fileModel.setFileName(strNewName);
							}
							m_ListFileModels.set(index, fileModel);
							// Both the shown list and the adapter row are replaced at the same
							// index, which comes from m_ListFileModels.
							mQuickAdapter.set(index, fileModel);
							
							/*
							 * 通知
							 */
							EventBusUtils.sendEvent(new EventBusData<Boolean>(
									15798545,true));
							dialog.dismiss();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
						}
					}).create();
			/*
			 * 设置编辑框的新内容
			 */
			builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel.getFileName()));
			/*
			 * 设置光标在最后
			 */
			ViewUtils.setEditTextCursorToLast(builder.getEditText());
			dialog.showDialog(builder);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * The index is taken when the menu opens and read from m_ListFileModels only when the user
	 * confirms.
	 */
	private void deleteFile(final int index)
	{
		try 
		{
			new MikyouCommonDialog(mContext,mContext.getString(R.string.delete_local_file_tips),"",mContext.getString(R.string.ok),mContext.getString(R.string.cancel),true).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() 
			{
				@Override
				public void dialogPositiveListener(View v, DialogInterface dialog, int which) 
				{
					JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");

					FileModel fileModel = m_ListFileModels.get(index);
					String strFileShow = fileModel.getFilePath();
					// The file or folder is deleted only if it still exists, but its entry is
					// removed from the lists either way.
					if(FileUtils.isFileExist(strFileShow))
					{
						if(fileModel.isFile())
						{
							FileUtils.deleteFile(strFileShow);
						}
						else 
						{
							FileUtils.deleteDir(strFileShow);
						}
					}
					
					/*
					 * 移除局部数据
					 */
					for(int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--)
					{
						// Every full-list entry with the same path, ignoring case, is removed, not
						// only the first.
						if(strFileShow.equalsIgnoreCase(m_ListFileModelsFilterAll.get(i).getFilePath()))
						{
							m_ListFileModelsFilterAll.remove(i);
						}
					}
					
					// The list on screen is rebuilt from the pruned full list, so a later filter
					// change will not bring the item back and the rows stay aligned with
					// m_ListFileModels under a type filter too.
					filterFileModelsShow(strSelectFilter);
					sortFileModelsShow();
					// The bottom bar is rechecked, though outside edit mode it stays hidden.
					showEditModeOperitionToolsBar();
					
					/*
					 * 通知
					 */
					EventBusUtils.sendEvent(new EventBusData<Boolean>(
							15798545,true));
				}
				
				@Override
				public void dialogNegativeListener(View v, DialogInterface dialog, int which) 
				{
				}
			}).showDialog();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Request 112: on RESULT_OK, onActivityResult rescans silently and clears the selection;
	 * folderPath is passed empty.
	 */
	private void moveOrcopyFile(FileModel fileModel, String operationType)
	{
		ArrayList<String> fileNames = new ArrayList<String>();
		fileNames.add(fileModel.getFilePath());
		Intent intent = new Intent(mContext,FileMoveActivity.class);
		intent.putExtra("fileOperateType", operationType);
		intent.putExtra("filePathArray", fileNames.toArray(new String[fileNames.size()]));
		intent.putExtra("folderPath", "");
		startActivityForResult(intent, 112);
	}
	
	/**
	 * Opens the detail screen with the position, source "local" and path, under request code 109.
	 */
	private void detailFile(final int position)
	{
		FileModel fileModel = m_ListFileModels.get(position);
		Intent intent = new Intent(mContext, FileDetailActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("extra_file_from_key","local");
		intent.putExtra("extra_file_detail_path", fileModel.getFilePath());
		startActivityForResult(intent, 109);
	}
	//多选-上传
	private void uploadFileMore() 
	{
		try 
		{
			List<String> fileNames = new ArrayList<String>();
			for(FileModel fileModel : m_ListFileModelSelected)
			{
				fileNames.add(fileModel.getFilePath());
			}
			
			Intent intent = new Intent(mContext, FileUploadActivity.class);
			intent.putExtra("fileOperateType", "upload");
			intent.putExtra("filePathArray", fileNames.toArray(new String[fileNames.size()]));
			startActivity(intent);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	//多选-移动-复制
	private void moveOrcopyFileMore(String strOperationType)
	{
		try 
		{
			List<String> fileNames = new ArrayList<String>();
			for(FileModel fileModel : m_ListFileModelSelected)
			{
				fileNames.add(fileModel.getFilePath());
			}
			
			Intent intent = new Intent(mContext,FileMoveActivity.class);
			intent.putExtra("fileOperateType", strOperationType);
			intent.putExtra("filePathArray", fileNames.toArray(new String[fileNames.size()]));
			intent.putExtra("folderPath", "");
			startActivityForResult(intent, 112);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	//多选-删除
	private void deleteFileMore()
	{
		try 
		{
			new MikyouCommonDialog(mContext,mContext.getString(R.string.delete_local_file_tips),"",mContext.getString(R.string.ok),mContext.getString(R.string.cancel),true).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener()
			{
				@Override
				public void dialogPositiveListener(View v, DialogInterface dialog, int which) 
				{
					JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");

					for(FileModel fileModel : m_ListFileModelSelected)
					{
						String strFileShow = fileModel.getFilePath();
						if(FileUtils.isFileExist(strFileShow))
						{
							if(fileModel.isFile())
							{
								FileUtils.deleteFile(strFileShow);
							}
							else 
							{
								FileUtils.deleteDir(strFileShow);
							}
						}
						
						/*
						 * 移除局部数据
						 */
						for(int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--)
						{
							if(strFileShow.equalsIgnoreCase(m_ListFileModelsFilterAll.get(i).getFilePath()))
							{
								m_ListFileModelsFilterAll.remove(i);
							}
						}
					}
					
					// The selection is cleared only after the loop, so the list being iterated is
					// not changed mid-loop; clearing it also hides the bottom bar.
					clearFileModelSelected();
					showEditModeOperitionToolsBar();
					
					// Refiltering rebuilds the shown list from the pruned full list; no sort
					// follows, and none is needed because removal does not reorder entries.
					filterFileModelsShow(strSelectFilter);
					
					/*
					 * 通知
					 */
					EventBusUtils.sendEvent(new EventBusData<Boolean>(
							15798545,true));
				}
				
				@Override
				public void dialogNegativeListener(View v, DialogInterface dialog, int which) 
				{
				}
			}).showDialog();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Activity返回值的处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		/*
		 * 查询
		 */
		if(requestCode == 123)
		{
			getLocalFileModels(false);
		}

		if(resultCode != Activity.RESULT_OK) return;
		if(requestCode == 112)
		{
			getLocalFileModels(false);
			clearFileModelSelected();
		}
	}
}
