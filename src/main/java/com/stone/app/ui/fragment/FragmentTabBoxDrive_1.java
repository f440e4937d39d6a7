/*
 * Shows the local copies of network-disk files in a list or grid, with a fixed conflict-folder
 * entry on top, and lets the user open, select and act on them. getLocalFileModels scans the
 * download folder, or the conflict folder when boolConflictState is set, on a worker thread and
 * posts the result as message 100 to handlerFragmentChild. The handler then stores the list,
 * applies the current filter and sort, and rebinds mQuickAdapter. Edit mode, the selection list
 * and the displayed list are fields shared by the click listeners, the bottom toolbar and the
 * operation dialogs. Operations launch other activities, and their results trigger a rescan in
 * onActivityResult.
 */
package com.stone.app.ui.fragment;

import android.annotation.SuppressLint;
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
import com.stone.util.NetdiskBoxDriveUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 其中的一个Fragment：对应有一个XML布局文件
 * 
 */
@SuppressLint("HandlerLeak")
public class FragmentTabBoxDrive_1 extends BaseFragment
{

	/**
	 * Holding activity, assigned first in initViewFragment because every listener and dialog built
	 * later uses it as its context.
	 */
	private Context mContext;

	private View viewOperationToolBarTop;
	private View viewOperationToolBarBottom;
	private TextView textViewFileFilter;
	private TextView textViewFileSort;
	private ImageView imageViewFolderAdd;
	private ImageView imageViewFileSearch;
	private ImageView imageViewFileShowMode;
	/**
	 * Chooses which of the two views (grid or list) and which item layout setDataAdapter uses; it
	 * starts as the list.
	 */
	private boolean isGridView = false;

	/**
	 * Entries currently shown. This is either the same object as m_ListFileModelsFilterAll (no
	 * filter) or a filtered copy of it, so removing from one may or may not change the other.
	 */
	private List<FileModel> m_ListFileModels;
	/**
	 * Files the user has ticked in edit mode, matched by path through FileUtils.isCompareFiles.
	 * Only entries whose isFile() is true are added, so the conflict-folder entry never appears
	 * here.
	 */
	private List<FileModel> m_ListFileModelSelected = new ArrayList<>();
	/**
	 * Full result of the last scan, replaced on every message 100; filtering always starts from
	 * this list.
	 */
	private List<FileModel> m_ListFileModelsFilterAll = new ArrayList<FileModel>();
	private CustomDialogProgressLoading mCustomDialogLoading;
	/**
	 * Directory the folder-add dialog creates into; it is set when the user opens a directory from
	 * the list.
	 */
	private String strCurrectPath = "";
	private ListView appDataShow_ListView;
	private GridView appDataShow_GridView;
	private CheckBox checkBoxSelectAll;
	private TextView textViewSelectCount;
	private CustomDialogOperationMenus mCustomDialogOperationMenus;
	private boolean boolEditMode = false;
	/**
	 * Per-user download and conflict roots, resolved from the network-disk user ID in
	 * initViewFragment; they stay empty until then.
	 */
	private String FOLDERDOWNLOAD_PATH = "";
	private String FOLDERCONFLICT_PATH = "";
	/**
	 * True while the conflict folder is being browsed. It picks the folder scanned, the search
	 * root, the path-bar entries, and whether the bottom toolbar offers upload and move.
	 */
	private boolean boolConflictState = false;
	private String strNetworkDiskName;
	/**
	 * Counts how often the fragment became invisible; a value above zero means the first load has
	 * already happened, so a later return to view should rescan.
	 */
	private int intOnResumeCount = 0;

	// 下拉刷新控件
	private SwipeRefreshLayout swipeRefreshLayoutList;
	/**
	 * One refresh layout wraps the list and one the grid; only the one for the current display
	 * mode is visible.
	 */
	private SwipeRefreshLayout swipeRefreshLayoutGrid;

	@Override
	protected int getLayoutIdFragment()
	{
		// 引入主View
		return R.layout.activity_main_fragment_tabdrive_1;
	}

	@Override
	protected boolean isRegisterEventBus()
	{
		return true;
	}

	/**
	 * Views are bound before the download and conflict paths are resolved. The path values are
	 * read only later, when a scan or search runs.
	 */
	@Override
	protected void initViewFragment(View view, Bundle savedInstanceState)
	{
		mContext = getHoldingActivity();
		initView(view);
		initFilePathView(view);
		strNetworkDiskName = NetdiskBoxDriveUtils.getNetdiskBoxDriveUserID();
		/**** 网络盘下载 路径 *****/
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppBoxDrivePathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppBoxDrivePathConflict(strNetworkDiskName);
		// Passes the grid view to the holding activity's onScreenChangen; the same call is
		// repeated when event 2236962 arrives.
		getHoldingActivity().onScreenChangen(appDataShow_GridView);
	}

	/**
	 * setDataAdapter must run first, because showEditMode and the selection helpers call
	 * mQuickAdapter.notifyDataSetChanged and would fail on a null adapter. The initial scan runs
	 * without the loading dialog.
	 */
	@Override
	protected void initDataFragment(View view)
	{
		setDataAdapter();
		showEditMode();
		getLocalFileModels(false, "");
		JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE");
	}

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	public FragmentTabBoxDrive_1()
	{

	}

	// 创建带参数的实例
	public static FragmentTabBoxDrive_1 newInstance(String param1, int param2)
	{
		// Packs both values into the argument bundle that onCreate reads back.
		FragmentTabBoxDrive_1 fragment = new FragmentTabBoxDrive_1();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ARG_PARAM1, param1);
		bundle.putSerializable(ARG_PARAM2, param2);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			String strParam1 = (String) getArguments().getSerializable(ARG_PARAM1);
			getArguments().getInt(ARG_PARAM2);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	/**
	 * Reloads only when the fragment becomes visible after having been hidden at least once. The
	 * first time it becomes visible, initDataFragment has already loaded the data, so that load is
	 * not repeated.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			// fragment可见时执行加载/
			if (intOnResumeCount > 0)
			{
				showEditMode();
				getLocalFileModels(false, "");
			}
		}
		else
		{
			// 不可见的时执行
			intOnResumeCount++;
		}
		LogUtils.d(FragmentTabBoxDrive_1.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
	}

	/**
	 * Binds every view of the layout and wires its listeners. Any exception is printed and the
	 * remaining views stay unbound.
	 */
	private void initView(View view)
	{
		try
		{
			viewOperationToolBarTop = view.findViewById(R.id.viewOperationToolBarTop);
			viewOperationToolBarBottom = view.findViewById(R.id.viewOperationToolBarBottom);
			// The bottom operation bar stays hidden until showEditModeOperitionToolsBar finds edit
			// mode on and at least one file selected.
			viewOperationToolBarBottom.setVisibility(View.GONE);
			setViewTouchEvent(viewOperationToolBarBottom);

			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
			checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
			textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
			// Select-all works on the displayed list. Ticking it selects every file shown, and
			// folders are skipped inside addFileModelSelected; unticking it empties the selection.
			checkBoxSelectAll.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (checkBoxSelectAll.isChecked())
					{
						// 全选
						addFileModelSelected(m_ListFileModels);
					}
					else
					{
						// 取消全选
						clearFileModelSelected();
					}
					showEditModeOperitionToolsBar();
				}
			});

			// All four operation buttons share one listener that switches on the view ID.
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setOnClickListener(
					FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(
					FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setOnClickListener(
					FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(
					FileOperationOnClickListener);

			imageViewFolderAdd = (ImageView) view.findViewById(R.id.imageViewFolderAdd);
			imageViewFileSearch = (ImageView) view.findViewById(R.id.imageViewFileSearch);
			imageViewFileShowMode = (ImageView) view.findViewById(R.id.imageViewFileShowMode);

			// The add-folder button is hidden, so showDialogFolderAdd cannot be reached from this
			// screen while it stays GONE.
			imageViewFolderAdd.setVisibility(View.GONE);
			imageViewFolderAdd.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					showDialogFolderAdd();
				}
			});
			imageViewFileSearch.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE_SEARCH");
					Intent intent = new Intent(mContext, FileSearchActivity.class);
					// The search activity gets a type code and a root folder that match the folder
					// now browsed: 38 with the conflict root, otherwise 34 with the download root.
					if (boolConflictState)
					{
						intent.putExtra("File_search_type", 38);
						intent.putExtra("File_search_root", FOLDERCONFLICT_PATH);
					}
					else
					{
						intent.putExtra("File_search_type", 34);
						intent.putExtra("File_search_root", FOLDERDOWNLOAD_PATH);
					}
					// Request code 123 makes onActivityResult rescan whatever result code comes
					// back.
					startActivityForResult(intent, 123);
				}
			});

			imageViewFileShowMode.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Flips between list and grid and builds a new adapter for the new view; the
					// selection and the displayed data are kept.
					isGridView = !isGridView;
					if (isGridView)
					{
						// 显示缩略图
						JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
					}
					setDataAdapter();
				}
			});
			textViewFileFilter = (TextView) view.findViewById(R.id.textViewFileFilter);
			textViewFileFilter.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The popup receives the current choice so that choice can be marked; the
					// result comes back through onPopupSelectItem.
					showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
				}
			});

			textViewFileSort = (TextView) view.findViewById(R.id.textViewFileSort);
			textViewFileSort.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
				}
			});
			// Matches the initial strSortValue of fileDate, so the label agrees with the first
			// sort applied.
			strSelectSort = mContext.getString(R.string.sort_time);
			textViewFileSort.setText(strSelectSort);
			appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
			appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
			appDataShow_GridView = (GridView) view.findViewById(R.id.appDataShow_GridView);
			appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

			/*** 添加下拉刷新列表 ********/

			swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
			// Pull-to-refresh is off until the scroll listener sees the first row at the top, so a
			// downward drag inside the list scrolls it instead of starting a refresh.
			swipeRefreshLayoutList.setEnabled(false);
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
			{

				@Override
				public void onRefresh()
				{
					// A pull-refresh rescans with the loading dialog; hideDataLoadingProgress
					// stops the spinner when message 100 or 400 arrives.
					swipeRefreshLayoutList.setRefreshing(true);
					getLocalFileModels(true, "");
				}
			});

			appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener()
			{

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
					// Refresh is allowed only while item 0 is the first visible one, meaning the
					// list is scrolled fully up.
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

			/************ swipeRefreshLayoutGrid************/

			swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutGrid);
			// Same arrangement as the list: disabled at first, enabled only while the grid's first
			// item is visible.
			swipeRefreshLayoutGrid.setEnabled(false);
			swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
			{

				@Override
				public void onRefresh()
				{
					swipeRefreshLayoutGrid.setRefreshing(true);
					getLocalFileModels(true, "");
				}

			});
			appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener()
			{

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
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

	/**
	 * Replaces the selection with every file in the given list; directories are skipped. A null
	 * list leaves the selection as it is but still redraws and updates the counters.
	 */
	private void addFileModelSelected(List<FileModel> filemodelsrc)
	{
		if (filemodelsrc != null)
		{
			m_ListFileModelSelected.clear();
			for (FileModel fileModel : filemodelsrc)
			{
				if (fileModel.isFile())
				{
					m_ListFileModelSelected.add(fileModel);
				}
			}
		}
		// Redraws the items so the checkboxes reflect the new selection, then updates the
		// select-all box, the count and the toolbar.
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
		JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
	}

	/**
	 * Adds without a duplicate check; callers first test checkFileModelSelected.
	 */
	private void addFileModelSelected(FileModel fileModel)
	{
		m_ListFileModelSelected.add(fileModel);
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	/**
	 * Removes the first selected entry whose path matches the given model's path according to
	 * FileUtils.isCompareFiles.
	 */
	private void removeFileModelSelected(FileModel fileModelSrc)
	{
		if (m_ListFileModelSelected != null && fileModelSrc != null)
		{
			// Walks backwards so remove(i) does not shift unvisited indexes, and stops after the
			// first match.
			for (int i = m_ListFileModelSelected.size() - 1; i >= 0; i--)
			{
				FileModel fileModel = m_ListFileModelSelected.get(i);
				if (FileUtils.isCompareFiles(fileModelSrc.getFilePath(), fileModel.getFilePath()))
				{
					m_ListFileModelSelected.remove(i);
					break;
				}
			}
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	/**
	 * Used by select-all off, by leaving edit mode, and after a bulk delete or a move or copy.
	 */
	private void clearFileModelSelected()
	{
		if (m_ListFileModelSelected != null)
		{
			m_ListFileModelSelected.clear();
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	/**
	 * 更新文件选中状态
	 */
	private void refreshFileModelSelected()
	{
		// Keeps the select-all box, the "(n)" count and the bottom bar in step with the selection.
		// It creates empty lists when either list is null.
		if (m_ListFileModels == null)
		{
			m_ListFileModels = new ArrayList<FileModel>();
		}
		if (m_ListFileModelSelected == null)
		{
			m_ListFileModelSelected = new ArrayList<FileModel>();
		}
		// Counts the entries that can be selected as the displayed size minus intFolderCount. With
		// 5 entries (the conflict folder and 4 files) and 4 selected, 5 - 1 = 4 <= 4, so the box
		// is ticked; with nothing selected it is always unticked.
		if (m_ListFileModels != null
				&& (m_ListFileModels.size() - intFolderCount) <= m_ListFileModelSelected.size()
				&& m_ListFileModelSelected.size() > 0)
		{
			checkBoxSelectAll.setChecked(true);
		}
		else
		{
			checkBoxSelectAll.setChecked(false);
		}
		// Shows the count in brackets, for example "(3)" for three selected files.
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModelSelected.size()));
		showEditModeOperitionToolsBar();
	}

	/**
	 * 检查文件是否已经选中
	 */
	private boolean checkFileModelSelected(FileModel fileModel1)
	{
		// Linear scan by path, called for every bound item, so the selection size adds to the cost
		// of each redraw.
		if (m_ListFileModelSelected != null && fileModel1 != null)
		{
			for (FileModel fileModel2 : m_ListFileModelSelected)
			{
				if (FileUtils.isCompareFiles(fileModel1.getFilePath(), fileModel2.getFilePath()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The dialog is built once and reused on later calls; it can be cancelled by the user.
	 */
	private void showDataLoadingProgress()
	{
		try
		{
			if (mCustomDialogLoading == null)
			{
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("")
						.setCancelable(true).create();
			}
			mCustomDialogLoading.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Closes the dialog and stops the refresh spinner of the current display mode only; a spinner
	 * left on the other view after a mode switch is not reset here.
	 */
	private void hideDataLoadingProgress()
	{
		try
		{
			if (mCustomDialogLoading != null)
			{
				mCustomDialogLoading.dismiss();
			}
			// Only one refresh layout is visible at a time, so stopping the one for the current
			// mode matches the view the user pulled.
			if (isGridView)
			{
				if (swipeRefreshLayoutGrid != null)
				{
					swipeRefreshLayoutGrid.setRefreshing(false);
				}
			}
			else
			{
				if (swipeRefreshLayoutList != null)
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
	 * Bound to the looper of the thread that constructs the fragment, so the scan results posted
	 * from the worker thread are applied there. The field is public, so code outside the fragment
	 * can post to it.
	 */
	public Handler handlerFragmentChild = new Handler()
	{

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				// Message 1 toggles edit mode and redraws the toolbars and items to match.
				case 1:
				{
					boolEditMode = !boolEditMode;
					showEditMode();
					break;
				}

				/**** 获取数据 ****/
				case 100:
				{
					try
					{
						// Message 100 carries the scanned list in obj. A null obj is replaced by
						// an empty list, so the steps below always get a list.
						hideDataLoadingProgress();
						List<FileModel> cloudModels = new ArrayList<FileModel>();
						if (msg.obj != null)
						{
							cloudModels = (List<FileModel>) msg.obj;
						}
						if (cloudModels == null)
						{
							cloudModels = new ArrayList<FileModel>();
						}
						// The holding activity is given the whole scan result before it is
						// filtered.
						getHoldingActivity().loadLocalThumbnailPic(cloudModels);
						// Both fields start as the same object; filterFileModelsShow may then
						// replace m_ListFileModels with a filtered copy. Filtering runs before
						// sorting, so the sort applies to what will be shown.
						m_ListFileModelsFilterAll = cloudModels;
						m_ListFileModels = cloudModels;
						filterFileModelsShow(strSelectFilter);
						sortFileModelsShow();
						refreshFileModelSelected();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				}
				// Message 400 is sent when starting the scan throws; it only closes the progress
				// UI and keeps the current list.
				case 400:
				{
					// 获取文件数据失败
					try
					{
						hideDataLoadingProgress();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				}
			}
		}
	};

	/**
	 * Recreated by setDataAdapter on each switch between list and grid; every selection and delete
	 * helper calls it, so it must exist before those run.
	 */
	private QuickAdapter<FileModel> mQuickAdapter;
	/**
	 * Number of fixed folder entries at the head of the list that cannot be selected; select-all
	 * compares the selection against the displayed size minus this.
	 */
	private int intFolderCount = 1;

	/**
	 * Applies boolEditMode to the UI. Entering edit mode stores the flag in shared preferences,
	 * removes long-press menus and shows the multi-select bar. Leaving it restores the filter and
	 * path bars and empties the selection.
	 */
	private void showEditMode()
	{
		try
		{
			if (boolEditMode)
			{
				AppSharedPreferences.getInstance().setAppListDataEditMode(true);
				// Long-press is turned off in edit mode, so a press there only toggles selection
				// through the item click listener.
				appDataShow_ListView.setOnItemLongClickListener(null);
				appDataShow_GridView.setOnItemLongClickListener(null);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.GONE);

			}
			else
			{
				AppSharedPreferences.getInstance().setAppListDataEditMode(false);
				appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
				appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.VISIBLE);

				checkBoxSelectAll.setChecked(false);
				// The selection is cleared on leaving edit mode, so a later entry starts with
				// nothing ticked.
				clearFileModelSelected();
				showEditModeOperitionToolsBar();
			}
			// The main footer is hidden while editing so the bottom operation bar can be seen.
			getHoldingActivity().setMainFooterViewVisibility(!boolEditMode);
			mQuickAdapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows the bottom bar only in edit mode with a non-empty selection. Upload and move buttons,
	 * with their spacers, appear only inside the conflict folder; copy and delete are not changed
	 * here.
	 */
	private void showEditModeOperitionToolsBar()
	{
		try
		{
			if (boolEditMode && m_ListFileModelSelected != null && m_ListFileModelSelected.size() > 0)
			{
				viewOperationToolBarBottom.setVisibility(View.VISIBLE);
				boolean dirSelected = true;
				for (FileModel fileModel : m_ListFileModelSelected)
				{
					if (fileModel.isDir())
					{
						dirSelected = false;
						break;
					}
				}
				// In the download folder upload and move are hidden; in the conflict folder they
				// are offered.
				if (boolConflictState)
				{
					// 允许上传 ， 移动
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setVisibility(View.VISIBLE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationUploadSpace)
							.setVisibility(View.VISIBLE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setVisibility(View.VISIBLE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationMoveSpace).setVisibility(View.VISIBLE);
				}
				else
				{
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setVisibility(View.GONE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationUploadSpace).setVisibility(View.GONE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setVisibility(View.GONE);
					viewOperationToolBarBottom.findViewById(R.id.buttonOperationMoveSpace).setVisibility(View.GONE);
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

	private PopupWindowsFileFilter mPopupWindowsFileFilter;
	private String strSelectFilter = "";
	private String strSelectSort = "";
	/**
	 * Sort key handed to FileUtils.sortFileModelList; the menu sets it to fileDate, fileName,
	 * fileSize or fileType.
	 */
	private String strSortValue = "fileDate";
	/**
	 * Direction flag. Every sort choice flips it, so picking the same option twice reverses the
	 * order.
	 */
	private boolean boolSortAsc = true;

	/**
	 * A new popup is created each time. The callback tells filter from sort by the ID of the view
	 * that opened it.
	 */
	private void showPopupWindowFilterAndSort(View v, List<String> menus, String selectValue)
	{
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, v, menus, selectValue);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface()
		{

			@Override
			public void onPopupSelectItem(View v, String menu)
			{
				// A filter choice is stored and applied to the full list at once; the matching
				// analytics event is sent for All, DWG, OCF, DXF and DWS.
				if (v.getId() == R.id.textViewFileFilter)
				{
					strSelectFilter = menu;
					textViewFileFilter.setText(menu);
					filterFileModelsShow(menu);
					if (menu.equalsIgnoreCase(mContext.getString(R.string.filter_all)))
					{
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
					}
					else if (menu.equalsIgnoreCase("DWG"))
					{
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
					}
					else if (menu.equalsIgnoreCase("OCF"))
					{
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
					}
					else if (menu.equalsIgnoreCase("DXF"))
					{
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
					}
					else if (menu.equalsIgnoreCase("DWS"))
					{
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
					}

				}
				else if (v.getId() == R.id.textViewFileSort)
				{
					strSelectSort = menu;
					textViewFileSort.setText(menu);

					// Starting from ascending, the first choice of time sorts descending and shows
					// the descending icon; choosing it again sorts ascending.
					if (menu.equalsIgnoreCase(mContext.getString(R.string.sort_time)))
					{
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileDate";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");

					}
					else if (menu.equalsIgnoreCase(mContext.getString(R.string.sort_name)))
					{
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileName";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");

					}
					else if (menu.equalsIgnoreCase(mContext.getString(R.string.sort_size)))
					{
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileSize";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");

					}
					else if (menu.equalsIgnoreCase(mContext.getString(R.string.sort_type)))
					{
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileType";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");

					}
					// The left icon shows the direction now in use; the right arrow icon stays the
					// same.
					if (boolSortAsc)
					{
						textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_asc, 0,
								R.drawable.filter_arrows_down, 0);
					}
					else
					{
						textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_des, 0,
								R.drawable.filter_arrows_down, 0);
					}
				}
			}
		});
		mPopupWindowsFileFilter.show();
	}

	/**
	 * Rebuilds the displayed list from the full scan. Directories are always kept, and files are
	 * kept when getFileType equals the filter ignoring case. For example, with filter DWG,
	 * [conflict folder, a of type dwg, b of type dxf] becomes [conflict folder, a]. An empty
	 * filter or All shows the full list itself.
	 */
	private void filterFileModelsShow(String str)
	{
		try
		{

			if (!TextUtils.isEmpty(str) && !str.equalsIgnoreCase(mContext.getString(R.string.filter_all)))
			{
				List<FileModel> fileModels = new ArrayList<FileModel>();
				for (FileModel fileModel : m_ListFileModelsFilterAll)
				{
					if (fileModel.isDir())
					{
						// 添加文件夹显示
						fileModels.add(fileModel);
						continue;
					}
					if (fileModel.getFileType().equalsIgnoreCase(str))
					{
						fileModels.add(fileModel);
					}
				}
				m_ListFileModels = fileModels;
			}
			else
			{
				// No copy is made, so later changes to one list also show in the other.
				m_ListFileModels = m_ListFileModelsFilterAll;
			}
			if (m_ListFileModels == null)
			{
				m_ListFileModels = new ArrayList<FileModel>();
			}
			// Swaps the adapter's data so the view redraws with the new entries.
			mQuickAdapter.replaceAll(m_ListFileModels);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sorts the displayed list by strSortValue and boolSortAsc. Outside the conflict folder, the
	 * first entry of the full list is taken out if it is a directory and a fresh model of the
	 * conflict folder is put back at index 0 afterwards. When no filter is set both lists are the
	 * same object, so the conflict entry stays first and is not sorted.
	 */
	private void sortFileModelsShow()
	{
		try
		{
			// 排序前先移除固定的冲突文件夹
			if (!boolConflictState)
			{
				if (m_ListFileModelsFilterAll != null && m_ListFileModelsFilterAll.size() > 0)
				{
					if (m_ListFileModelsFilterAll.get(0).isDir())
					{
						m_ListFileModelsFilterAll.remove(0);
					}
				}
			}
			FileUtils.sortFileModelList(m_ListFileModels, strSortValue, boolSortAsc);
			if (!boolConflictState)
			{
				// 排序后在首位重新添加冲突文件夹
				m_ListFileModelsFilterAll.add(0, FileUtils.getFileModel(FOLDERCONFLICT_PATH));
			}
			if (m_ListFileModels == null)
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
	 * Creates a subfolder in strCurrectPath after a permission check. It rejects an empty name or
	 * an existing path, and rescans after a successful create.
	 */
	private void showDialogFolderAdd()
	{
		try
		{
			// Stops before the dialog opens when FileUtils reports no folder permission for the
			// current path.
			if (!FileUtils.getFilePermissionFolderOperation(strCurrectPath))
			{
				ToastUtils.showToastPublic(getString(R.string.file_permission_read));
				return;
			}
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.folder_add))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
							String fileName = builder.getEditText().getText().toString().trim();
							if (TextUtils.isEmpty(fileName))
							{
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
								return;
							}
							// An entered name of "plans" under "/a/b" gives "/a/b" + separator +
							// "plans".
							String filePath = strCurrectPath + File.separator + fileName;

							if (FileUtils.isFileExist(filePath))
							{
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
								return;
							}
							else if (FileUtils.createDir(filePath))
							{
								getLocalFileModels(false, strCurrectPath);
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
					}).create().showDialog(builder);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有的文件列表信息
	 */
	private void getLocalFileModels(boolean boolLoading, final String strParentPath)
	{
		// Scans on a worker thread and reports through the handler. When boolLoading is true the
		// dialog is shown and hidden again on message 100 or 400. strParentPath is only passed to
		// loadFilePathData, which builds the path bar from boolConflictState alone.
		try
		{
			if (boolLoading)
			{
				showDataLoadingProgress();
			}
			// The path bar is rebuilt on the calling thread before the worker starts, so it
			// already matches the folder about to be scanned.
			loadFilePathData(new File(strParentPath));
			AppThreadManager.getInstance().start(new Runnable()
			{
				@Override
				public void run()
				{
					// 读取本地目录中的文件数据
					String strFileFolder = FOLDERDOWNLOAD_PATH;
					// boolConflictState is read when the worker runs, so a flag set just before
					// the call decides which folder is scanned.
					if (boolConflictState)
					{
						strFileFolder = FOLDERCONFLICT_PATH;
					}
					List<FileModel> fileModels = new ArrayList<FileModel>();
					// 获取所有子文件列表
					FileUtils.getFileModelListALL(new File(strFileFolder), fileModels);
					// 非冲突目录下在首位添加固定的冲突文件夹
					if (!boolConflictState)
					{
						// Outside the conflict folder the conflict folder is prepended as a fixed
						// entry; HelperHolderView shows any directory entry with the
						// conflict-folder label and icon.
						fileModels.add(0, FileUtils.getFileModel(FOLDERCONFLICT_PATH));
					}
					// The list is handed over in message 100; the worker keeps no reference to it
					// afterwards.
					Message message = handlerFragmentChild.obtainMessage();
					message.what = 100;
					message.obj = fileModels;
					handlerFragmentChild.sendMessage(message);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A failure to start the scan is reported as message 400 so the loading UI is still
			// closed.
			Message message = handlerFragmentChild.obtainMessage();
			message.what = 400;
			handlerFragmentChild.sendMessage(message);
		}
	}

	/**
	 * Points the visible view at a new adapter and hides the other view's refresh layout. The new
	 * adapter is built over the current m_ListFileModels, so the displayed data carries over.
	 */
	private void setDataAdapter()
	{
		if (isGridView)
		{
			// 显示缩略图
			imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_list);
			swipeRefreshLayoutList.setVisibility(View.GONE);
			// A new adapter is needed because the grid and the list use different item layouts.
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
	 * 根据显示模式创建适配器，列表和网格共用同一个条目绑定方法
	 */
	private QuickAdapter<FileModel> getQuickAdapter()
	{
		// Builds an adapter over m_ListFileModels with the grid or list item layout; both kinds
		// bind their items through HelperHolderView.
		QuickAdapter<FileModel> quickAdapter;
		if (isGridView)
		{
			quickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_grid_local, m_ListFileModels)
			{
				@Override
				protected void convert(BaseAdapterHelper helper, FileModel fileModel)
				{
					HelperHolderView(helper, fileModel);
				}
			};
		}
		else
		{
			quickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_local, m_ListFileModels)
			{
				@Override
				protected void convert(BaseAdapterHelper helper, FileModel fileModel)
				{
					HelperHolderView(helper, fileModel);
				}
			};

		}
		return quickAdapter;
	}

	/**
	 * Handles the detail button inside an item; the item's position is read from the view tag set
	 * in HelperHolderView.
	 */
	private View.OnClickListener ListItemClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.imageViewFileDetail:
				{
					// 详情
					int position = Integer.valueOf(v.getTag().toString());
					// The tag holds the adapter position as an Integer, so toString followed by
					// parsing gives back the index into m_ListFileModels.
					detailFile(position);
					break;
				}
				default:
					break;
			}

		}
	};

	/**
	 * Bulk actions on m_ListFileModelSelected: upload, move, copy or delete, each with its own
	 * analytics event.
	 */
	private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.buttonOperationUpload)
			{
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_UPLOAD");
				uploadFileMore();
			}
			else if (v.getId() == R.id.buttonOperationMove)
			{
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
				moveOrcopyFileMore("move");
			}
			else if (v.getId() == R.id.buttonOperationCopy)
			{
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_COPY");
				moveOrcopyFileMore("copy");
			}
			else if (v.getId() == R.id.buttonOperationDelete)
			{
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
				deleteFileMore();
			}
		}
	};

	/**
	 * Binds one row or cell: checkbox and detail button visibility by edit mode, checked state
	 * from the selection, name, date, size and icon. A directory entry is always shown as the
	 * conflict folder, without checkbox, detail button or date and size.
	 */
	private void HelperHolderView(BaseAdapterHelper helper, FileModel fileModel)
	{
		try
		{
			if (boolEditMode)
			{
				helper.setVisible(R.id.checkBoxFileSelect, true);
				helper.setVisible(R.id.imageViewFileDetail, false);

			}
			else
			{
				helper.setVisible(R.id.checkBoxFileSelect, false);
				helper.setVisible(R.id.imageViewFileDetail, true);
			}
			if (fileModel != null)
			{
				// The checked state is set on every bind, because recycled item views would
				// otherwise keep another file's state.
				if (checkFileModelSelected(fileModel))
				{
					helper.setChecked(R.id.checkBoxFileSelect, true);
				}
				else
				{
					helper.setChecked(R.id.checkBoxFileSelect, false);
				}
				helper.setText(R.id.textViewFileName, fileModel.getFileName());
				helper.setText(R.id.textViewFileDate, fileModel.getFileDateShow());
				helper.setText(R.id.textViewFileSize, fileModel.getFileSizeShow());
				int resIcon = FileUtils.getFileIcon(fileModel.isDir(), fileModel.getFileName());
				helper.setImageResource(R.id.imageViewFileIcon, resIcon);
				// Files with a non-empty getFileIcon path get that image loaded, with the type
				// icon as placeholder and error image.
				if (fileModel.isFile() && !TextUtils.isEmpty(fileModel.getFileIcon()))
				{
					getHoldingActivity().defaultLoadImage2View(mContext, new File(fileModel.getFileIcon()), helper.getView(R.id.imageViewFileIcon),
							resIcon, resIcon);
				}
				// In edit mode a directory's checkbox is INVISIBLE rather than GONE, so its row
				// keeps the same layout as the file rows.
				if (fileModel.isDir())
				{
					if (boolEditMode)
					{
						// Folders cannot be selected, which matches the isFile checks in the click
						// and select-all paths.
						helper.getView(R.id.checkBoxFileSelect).setVisibility(View.INVISIBLE);
					}
					else
					{
						helper.setVisible(R.id.checkBoxFileSelect, false);
					}
					helper.setVisible(R.id.viewFileDateAndSize, false);
					helper.setVisible(R.id.imageViewFileDetail, false);
					helper.setText(R.id.textViewFileName, mContext.getString(R.string.networkdisk_conflict_folder));
					helper.setImageResource(R.id.imageViewFileIcon, R.drawable.netdisk_folder_conflict);
				}
				else
				{
					if (boolEditMode)
					{
						helper.setVisible(R.id.checkBoxFileSelect, true);
						helper.setVisible(R.id.imageViewFileDetail, false);
					}
					else
					{
						helper.setVisible(R.id.checkBoxFileSelect, false);
						helper.setVisible(R.id.imageViewFileDetail, true);
					}
					helper.setVisible(R.id.viewFileDateAndSize, true);
				}
				// The position stored here is what ListItemClickListener parses to open the detail
				// screen.
				helper.setTag(R.id.imageViewFileDetail, helper.getPosition());
				helper.setOnClickListener(R.id.imageViewFileDetail, ListItemClickListener);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * ListView或者GridView 点击响应事件
	 */
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			try
			{
				// An empty or null list means there is nothing at the position, so the click is
				// ignored.
				if (m_ListFileModels == null || m_ListFileModels.size() == 0)
				{
					return;
				}
				// In edit mode a click toggles selection for files only; a click on the conflict
				// folder does nothing.
				if (boolEditMode)
				{
					// 多选编辑状态下
					if (m_ListFileModels.get(position).isFile())
					{
						// 仅仅可以选择文件
						if (checkFileModelSelected(m_ListFileModels.get(position)))
						{
							removeFileModelSelected(m_ListFileModels.get(position));
						}
						else
						{
							addFileModelSelected(m_ListFileModels.get(position));
						}
					}
				}
				else
				{
					// Outside edit mode the click works on the real file system entry at the
					// model's path.
					String strFilePath = m_ListFileModels.get(position).getFilePath();
					File file = new File(strFilePath);
					// 不存在重新刷新扫描本地文件
					if (!file.exists())
					{
						// A file deleted behind the list's back triggers a rescan instead of an
						// open.
						getLocalFileModels(false, "");
						return;
					}
					if (file.isFile())
					{
						// Opens the file with the "netdisk" source key; the last argument passed
						// is false.
						FileUtils.openFileByApp(mContext, "netdisk", strFilePath, false);
					}
					else
					{
						JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE_CONFLICT");
						// A directory click switches to conflict mode and rescans with the loading
						// dialog; strCurrectPath becomes the clicked folder.
						boolConflictState = true;
						strCurrectPath = strFilePath;
						getLocalFileModels(true, strCurrectPath);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Opens the operation menu on long press. This listener is removed in edit mode and put back
	 * when edit mode ends.
	 */
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Only files get the menu, so a long press on the conflict folder does nothing.
			if (!boolEditMode && m_ListFileModels.get(position).isFile())
			{
				showDialogOperatioMenus(position);
			}
			// Returning true consumes the press, so no item click follows the long press.
			return true;
		}
	};

	// ************************************ 文件路径显示
	// ***********************************

	private RecyclerView mRecyclerView;
	/**
	 * Adapter of the horizontal path bar. Each entry is a File, but its label comes only from its
	 * position.
	 */
	private QuickAdapterRecyclerView<File> mQuickAdapterRecyclerView;
	// 当前文件路径数据
	private List<File> listFilePathShow = new ArrayList<File>();

	/**
	 * Builds the horizontal path bar. Clicking an entry chooses the download folder or the
	 * conflict folder and rescans with the loading dialog.
	 */
	private void initFilePathView(View view)
	{
		try
		{
			listFilePathShow = new ArrayList<File>();
			mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerViewFilePath);
			LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			mRecyclerView.setLayoutManager(layoutManager);
			mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<File>(mContext, R.layout.public_file_path_item)
			{
				@Override
				protected void convert(BaseAdapterHelperRecyclerView helper, File item)
				{
					// Position 0 gets the download-tab label; every other position gets the
					// conflict-folder label.
					if (helper.getPosition() == 0)
					{
						helper.setText(R.id.textViewValue, mContext.getString(R.string.menu_bottom_netdisk_tab_download));
					}
					else
					{
						helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_conflict_folder));
					}
				}
			};
			mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener()
			{
				@Override
				public void onItemClick(View view, int position)
				{
					// Position 0 leaves conflict mode; any other position enters it. The path is
					// taken from listFilePathShow at the same index.
					if (position == 0)
					{
						boolConflictState = false;
					}
					else
					{
						boolConflictState = true;
					}
					String folderPath = listFilePathShow.get(position).getPath();
					getLocalFileModels(true, folderPath);
				}
			});

			// 添加长按事件
			mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(View view, int position)
				{
					// Long presses on the path bar are consumed and do nothing.
					return true;
				}
			});

			// 添加触碰事件
			mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent()
			{

				@Override
				public boolean onItemTouch(View view, int position, MotionEvent event)
				{
					// While a finger is down on the path bar, the shared onChildViewTouchScoll
					// flag is true, which the comments describe as keeping the parent from taking
					// the gesture; lifting the finger sets it back to false.
					switch (event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
						{
							// 手指按下view，我们就开始不让全局滑动_true表示父容器不再拦截子容器
							ApplicationStone.getInstance().onChildViewTouchScoll = true;
							LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
							break;
						}
						case MotionEvent.ACTION_UP:
						{
							// 手指离开当前view，我们恢复全局滑动_false表示父容器可以继续拦截子容器的点击事件
							ApplicationStone.getInstance().onChildViewTouchScoll = false;
							LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
							break;
						}
						case MotionEvent.ACTION_MOVE:
						{
							LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
						}
					}
					// Returning false leaves the event unconsumed, so clicks on the entry still
					// work.
					return false;
				}
			});
			mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
			// The list is still empty here; loadFilePathData fills it on the first scan.
			mQuickAdapterRecyclerView.addAll(listFilePathShow);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 添加网络盘显示路径
	 * 
	 */
	private void loadFilePathData(File fileCurrect)
	{
		// Rebuilds the path bar from boolConflictState: one entry for the download folder, and the
		// conflict folder inserted at index 0 while in conflict mode. The File argument is not
		// read.
		try
		{
			if (listFilePathShow == null)
			{
				listFilePathShow = new ArrayList<File>();
			}
			listFilePathShow.clear();
			// The list is cleared first, so repeated scans never add entries twice.
			listFilePathShow.add(0, new File(FOLDERDOWNLOAD_PATH));
			if (boolConflictState)
			{
				listFilePathShow.add(0, new File(FOLDERCONFLICT_PATH));
			}
			if (listFilePathShow != null && listFilePathShow.size() > 0)
			{
				mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
				mQuickAdapterRecyclerView.notifyDataSetChanged();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the menu from the entry: a directory gets the netdisk-all menu. A file gets one of
	 * two conflict menus or one of two download menus, depending on whether its path is a conflict
	 * path and whether it is a favourite.
	 */
	private void showDialogOperatioMenus(final int index)
	{
		FileModel fileModel = m_ListFileModels.get(index);

		if (fileModel.isDir())
		{
			intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
		}
		else
		{
			// ApplicationStone decides from the file's path whether it lies in the conflict area.
			if (ApplicationStone.getInstance().checkConflictFilePath(fileModel.getFilePath()))
			{
				if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath()))
				{
					// 冲突文件
					intOperationMenus = AppConstants.MENUS_TAB1_FILE1;
				}
				else
				{
					intOperationMenus = AppConstants.MENUS_TAB1_FILE2;
				}
			}
			else
			{
				if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath()))
				{
					intOperationMenus = AppConstants.MENUS_TAB_NETDISK_DONWLOAD1;
				}
				else
				{
					intOperationMenus = AppConstants.MENUS_TAB_NETDISK_DONWLOAD2;
				}
			}
		}
		// intOperationMenus is a field, so the callback below reads the array chosen for this
		// dialog.
		mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
		mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface()
		{
			@Override
			public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The clicked position indexes the menu array, and each element is a string
				// resource ID that selects the action.
				switch (intOperationMenus[position])
				{
					case R.string.share:
					{
						// 分享
						shareFile(m_ListFileModels.get(index));
						break;
					}
					case R.string.move:
					{
						// 移动
						moveOrcopyFile(m_ListFileModels.get(index), "move");
						break;
					}
					case R.string.copy:
					{
						// 复制
						moveOrcopyFile(m_ListFileModels.get(index), "copy");
						break;
					}
					case R.string.rename:
					{
						// 重新命名
						renameFile(index);
						break;
					}
					case R.string.delete:
					{
						// 删除
						deleteFile(index);
						break;
					}

					case R.string.upload:
					{
						// 上传
						uploadFile(m_ListFileModels.get(index));
						break;
					}

					// Favourite has no break and falls through to unfavourite, so both call
					// favoriteFile, which toggles the state.
					case R.string.favorite:
					{
						// 收藏
					}
					case R.string.unfavorite:
					{
						favoriteFile(m_ListFileModels.get(index));
						break;
					}
					case R.string.detail:
					{
						// 详情
						JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
						detailFile(index);
						break;
					}

					case R.string.cancel:
					{
						// 取消
						JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
						mCustomDialogOperationMenus.dismiss();
						break;
					}
				}
				// Every choice closes the dialog; for cancel, dismiss is simply called twice.
				mCustomDialogOperationMenus.dismiss();
			}
		});
		mCustomDialogOperationMenus.show();
	}

	/**
	 * Hands the file path to the system share flow with the share_dwg title.
	 */
	private void shareFile(FileModel fileModel)
	{
		String strTitle = mContext.getResources().getString(R.string.share_dwg);
		ShareUtils shareUtils = new ShareUtils(mContext);
		shareUtils.shareToSystem(getHoldingActivity(), fileModel.getFilePath(), strTitle);

	}

	/**
	 * Starts the upload screen with a one-element path array; no result is awaited.
	 */
	private void uploadFile(FileModel fileModel)
	{
		List<String> filePaths = new ArrayList<String>();
		filePaths.add(fileModel.getFilePath());
		Intent intent = new Intent(mContext, FileUploadActivity.class);
		intent.putExtra("fileOperateType", "upload");
		intent.putExtra("filePathArray",
				(String[]) filePaths.toArray(new String[filePaths.size()]));
		startActivity(intent);

	}

	/**
	 * Toggles favourite state, recording the file with the "netdisk" source when it is added.
	 */
	private void favoriteFile(FileModel fileModel)
	{
		if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath()))
		{
			ApplicationStone.getInstance().removeFavoriteFile(fileModel.getFilePath());
		}
		else
		{
			ApplicationStone.getInstance().setFavoriteFile(fileModel.getFilePath(), "netdisk");
		}
	}

	/**
	 * Renames the file or folder at the given position. The dialog is pre-filled with the name
	 * without extension, and for files the extension from getFileType is added back.
	 */
	private void renameFile(final int index)
	{
		final FileModel fileModel = m_ListFileModels.get(index);
		try
		{
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			final CustomDialogEdit mCustomDialogEdit = builder
					.setTitle(mContext.getResources().getString(R.string.rename))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
							String fileName = builder.getEditText().getText().toString().trim();

							if (TextUtils.isEmpty(fileName))
							{
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
								return;
							}
							if (fileModel.isFile())
							{
								// For a model whose getFileType is dwg, entering "site" produces
								// "site.dwg".
								fileName = fileName + "." + fileModel.getFileType();
							}
							// A sibling with the new name in the same parent folder blocks the
							// rename, and the dialog stays open.
							if (FileUtils.isFileExist(FileUtils.getFilePathOfParent(fileModel.getFilePath())
									+ File.separator + fileName))
							{
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
								return;
							}
							// The model is updated in place with the path returned by
							// FileUtils.renameFile, and the adapter row is replaced without a
							// rescan.
							String renameFilePath = FileUtils.renameFile(fileModel.getFilePath(), fileName);
							fileModel.setFilePath(renameFilePath);
							fileModel.setFileName(fileName);
							m_ListFileModels.set(index, fileModel);
							mQuickAdapter.set(index, fileModel);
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
			// The cursor is moved to the end of the pre-filled name, ready for editing.
			builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel.getFileName()));
			ViewUtils.setEditTextCursorToLast(builder.getEditText());
			mCustomDialogEdit.showDialog(builder);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation, deletes the file or the folder tree at the index, then drops every
	 * record with the same path (ignoring case) from the full list and removes the row.
	 */
	private void deleteFile(final int index)
	{
		try
		{
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.delete))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The dialog is closed before the disk work, so it does not stay on
							// screen during a long folder delete.
							dialog.dismiss();
							JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
							FileModel fileModel = m_ListFileModels.get(index);
							// 文件删除
							if (FileUtils.isFileExist(fileModel.getFilePath()))
							{
								// 递归文件夹删除
								if (fileModel.isFile())
								{
									FileUtils.deleteFile(fileModel.getFilePath());
								}
								else
								{
									FileUtils.deleteDir(fileModel.getFilePath());
								}
							}

							// 移除所有的相关文件记录
							for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--)
							{
								FileModel fileModelDelete = m_ListFileModelsFilterAll.get(i);
								String splitPath = fileModelDelete.getFilePath();
								if (fileModel.getFilePath().equalsIgnoreCase(splitPath))
								{
									m_ListFileModelsFilterAll.remove(i);
								}
							}
							// When both fields are the same object, the loop above already took
							// the entry out, so it is removed by index only from a separate
							// filtered list.
							if (m_ListFileModels != m_ListFileModelsFilterAll)
							{
								m_ListFileModels.remove(index);
							}
							// The adapter's own data is updated by index, so no full rebind is
							// needed.
							mQuickAdapter.remove(index);
							showEditModeOperitionToolsBar();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).create().show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Opens the move/copy screen with one path and an empty target folder; request code 112
	 * triggers a rescan when the result is OK.
	 */
	private void moveOrcopyFile(FileModel fileModel, String strType)
	{
		List<String> filePaths = new ArrayList<String>();
		filePaths.add(fileModel.getFilePath());
		Intent intent = new Intent(mContext, FileMoveActivity.class);
		intent.putExtra("fileOperateType", strType);
		intent.putExtra("filePathArray",
				(String[]) filePaths.toArray(new String[filePaths.size()]));
		intent.putExtra("folderPath", "");
		// Code 112 is shared with the bulk move and copy, so all of them refresh the same way.
		startActivityForResult(intent, 112);

	}

	/**
	 * Opens details with the position, the "netdisk" source and the path; code 109 rescans when
	 * the result is OK.
	 */
	private void detailFile(int position)
	{
		FileModel fileModel = (FileModel) m_ListFileModels.get(position);
		Intent intent = new Intent(mContext, FileDetailActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("extra_file_from_key", "netdisk");
		intent.putExtra("extra_file_detail_path", fileModel.getFilePath());
		startActivityForResult(intent, 109);
	}

	/**
	 * Sends every selected path to the upload screen at once. The selection stays as it is, since
	 * no result is awaited.
	 */
	private void uploadFileMore()
	{
		try
		{
			List<String> filePaths = new ArrayList<String>();
			for (FileModel fileModel : m_ListFileModelSelected)
			{
				filePaths.add(fileModel.getFilePath());
			}
			Intent intent = new Intent(mContext, FileUploadActivity.class);
			intent.putExtra("fileOperateType", "upload");
			intent.putExtra("filePathArray",
					(String[]) filePaths.toArray(new String[filePaths.size()]));
			startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Bulk version of moveOrcopyFile over the selection; the selection is cleared when the
	 * activity returns code 112.
	 */
	private void moveOrcopyFileMore(String strType)
	{
		try
		{
			List<String> filePaths = new ArrayList<String>();
			for (FileModel fileModel : m_ListFileModelSelected)
			{
				filePaths.add(fileModel.getFilePath());
			}
			Intent intent = new Intent(mContext, FileMoveActivity.class);
			intent.putExtra("fileOperateType", strType);
			intent.putExtra("filePathArray",
					(String[]) filePaths.toArray(new String[filePaths.size()]));
			intent.putExtra("folderPath", "");
			startActivityForResult(intent, 112);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Deletes every selected entry after one confirmation, then reapplies the filter so the
	 * displayed list is rebuilt from the shortened full list.
	 */
	private void deleteFileMore()
	{
		try
		{
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.delete))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
							// For each selected path: delete it from disk if it exists, then
							// remove any record with the same path, ignoring case, from the full
							// list.
							for (FileModel fileModel : m_ListFileModelSelected)
							{
								String splitPath = fileModel.getFilePath();
								// 删除文件
								if (FileUtils.isFileExist(splitPath))
								{
									// 递归文件夹删除
									if (fileModel.isFile())
									{
										FileUtils.deleteFile(splitPath);
									}
									else
									{
										FileUtils.deleteDir(splitPath);
									}
								}
								// 移除所有的相关文件记录
								for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--)
								{
									FileModel fileModelDelete = m_ListFileModelsFilterAll.get(i);
									String originPath = fileModelDelete.getFilePath();
									if (splitPath.equalsIgnoreCase(originPath))
									{
										m_ListFileModelsFilterAll.remove(i);
									}
								}
							}
							// The selection is cleared before filtering, so no removed entry stays
							// ticked.
							clearFileModelSelected();
							showEditModeOperitionToolsBar();
							// filterFileModelsShow rebuilds m_ListFileModels and the adapter from
							// the full list, so no index-based removal is needed here.
							filterFileModelsShow(strSelectFilter);

						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).create().show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Menu array of the operation dialog now open; it is set in showDialogOperatioMenus before the
	 * dialog is shown.
	 */
	private int[] intOperationMenus = null;

	/**
	 * Search results (123) rescan whatever the result code; detail (109) and move or copy (112)
	 * rescan only on RESULT_OK. After a move or copy the selection is also cleared.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 需要刷新
		if (requestCode == 123)
		{
			// 文件搜索之后返回刷新
			getLocalFileModels(false, "");
		}
		// Every request code except 123 is ignored unless the activity returned RESULT_OK.
		if (resultCode != Activity.RESULT_OK)
		{
			return;
		}
		switch (requestCode)
		{
			case 109:
			{
				// 刷新本地
				getLocalFileModels(false, "");
				break;
			}
			case 112:
			{
				// The list spinner is started by hand, and the loading dialog is shown as well.
				swipeRefreshLayoutList.setRefreshing(true);
				getLocalFileModels(true, "");
				clearFileModelSelected();
				break;
			}
		}
	}

	/**
	 * Reacts to two event-bus codes: 2236962 repeats the onScreenChangen call, and 1118481 rescans
	 * when its data is true.
	 */
	@Override
	protected void onReceiveEvent(EventBusData eventBusData)
	{
		switch (eventBusData.getCode())
		{
			case 2236962:
			{
				getHoldingActivity().onScreenChangen(appDataShow_GridView);
				break;
			}
			case 1118481:
			{
				// The event data is unboxed as a Boolean, so this code expects a non-null Boolean
				// payload.
				boolean refresh = (Boolean) eventBusData.getData();
				if (refresh)
				{
					getLocalFileModels(false, "");
				}
				break;
			}
		}

	}

}
