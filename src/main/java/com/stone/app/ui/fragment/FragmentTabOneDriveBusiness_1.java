/*
 * Lists the files kept locally for a OneDrive Business account: a download folder, plus a conflict
 * folder that appears as a pinned row at the top of the download view. A background thread scans
 * the current folder and posts the list to handlerFragmentChild, which stores it, re-applies the
 * filter and sort, and refreshes the selection UI. boolConflictState decides which folder is
 * scanned and which toolbar buttons show. The shared m_ListFileModelSelected list drives the
 * checkboxes and the bottom toolbar. A message with what == 1 toggles edit mode, where taps select
 * files and bulk upload/move/copy/delete act on the selection.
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
import com.stone.util.NetdiskOneDriveBusinessUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentTabOneDriveBusiness_1 extends BaseFragment {

	private Context mContext;
	private View viewOperationToolBarTop, viewOperationToolBarBottom;
	private CheckBox checkBoxSelectAll;
	private TextView textViewSelectCount;
	private ImageView imageViewFolderAdd, imageViewFileSearch, imageViewFileShowMode;

	private boolean isGridView = false;
	private QuickAdapter<FileModel> mQuickAdapter;
	private ListView appDataShow_ListView;
	private GridView appDataShow_GridView;
	/**
	 * m_ListFileModels is the list the adapter shows; with no filter it is the same object as
	 * m_ListFileModelsFilterAll, otherwise a filtered copy. m_ListFileModelSelected holds the
	 * checked files, matched by path rather than by object identity.
	 */
	private List<FileModel> m_ListFileModels, m_ListFileModelSelected = new ArrayList<FileModel>();
	/**
	 * Full scan result for the current folder; outside conflict state, index 0 is the pinned
	 * conflict-folder entry. Filtering and deletion always start from this list.
	 */
	private List<FileModel> m_ListFileModelsFilterAll = new ArrayList<FileModel>();

	/**
	 * Set only when a directory row is tapped; used as the parent for new folders and checked for
	 * folder permission.
	 */
	private String strCurrectPath = "";
	/**
	 * Flipped only by a message with what == 1 on handlerFragmentChild, followed by showEditMode.
	 */
	private boolean boolEditMode = false;

	private TextView textViewFileFilter, textViewFileSort;// 过滤、排序
	private PopupWindowsFileFilter mPopupWindowsFileFilter;// 过滤_下拉

	// 文件夹路径、冲突文件夹路径、是否是冲突状态
	private String strNetworkDiskName;// 网盘名称
	/**
	 * Both roots depend on the account ID and are filled in initViewFragment; listeners and the
	 * loader read them when they run, so they must be set before the first load.
	 */
	private String FOLDERDOWNLOAD_PATH = "", FOLDERCONFLICT_PATH = "";
	private boolean boolConflictState = false;// 冲突状态

	/**
	 * One refresh layout wraps the list and one wraps the grid; only the one for the current
	 * display mode is visible.
	 */
	private SwipeRefreshLayout swipeRefreshLayoutList, swipeRefreshLayoutGrid;

	// 列表中不可选的文件夹个数（冲突目录）
	private int intFolderCount = 1;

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
		// mContext must be set before initView, which calls mContext.getString for the initial
		// sort label.
		mContext = getHoldingActivity();
		initView(view);
		initFilePathView(view);// 下拉目录

		strNetworkDiskName = NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessUserID();
		// These paths are resolved after initView; that is fine because the listeners built there
		// only read them when clicked.
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppOneDriveBusinessPathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppOneDriveBusinessPathConflict(strNetworkDiskName);

		// 检测屏幕是否放大
		getHoldingActivity().onScreenChangen(appDataShow_GridView);
	}

	@Override
	protected void initDataFragment(View view) {
		// The adapter is created first because showEditMode and clearFileModelSelected call
		// mQuickAdapter.notifyDataSetChanged; with no adapter, showEditMode's try block would end
		// early.
		setDataAdapter();
		showEditMode();
		getLocalFileModels(false, "");
		JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE");
	}

	@Override
	protected void onReceiveEvent(EventBusData eventBusData) {
		// Only two codes are handled; any other event is ignored.
		int nCode = eventBusData.getCode();
		switch (nCode) {
		// The data of this event is cast to Boolean, so a sender must attach a Boolean or the cast
		// throws; the list reloads only on true.
		case 1118481:
			boolean boolUploadSuccess = (Boolean) eventBusData.getData();
			if (boolUploadSuccess) {
				getLocalFileModels(false, "");
			}
			break;
		case 2236962:
			getHoldingActivity().onScreenChangen(appDataShow_GridView);// 检测屏幕是否放大
			break;
		}
	}

	/**
	 * Packs the two values into the arguments Bundle as Serializable, so they survive the fragment
	 * being recreated.
	 */
	public static FragmentTabOneDriveBusiness_1 newInstance(String param1, int param2) {
		FragmentTabOneDriveBusiness_1 fragment = new FragmentTabOneDriveBusiness_1();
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
			String mParam1 = (String) getArguments().getSerializable("param1");
			int mParam2 = getArguments().getInt("param2");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Counts how often the fragment has become invisible; setUserVisibleHint uses it to skip
	 * reloading the first time the fragment becomes visible.
	 */
	private int intOnResumeCount = 0;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {// fragment因为切换而可见与不可见
		super.setUserVisibleHint(isVisibleToUser);
		// Reload on becoming visible only after an earlier hide, because initDataFragment already
		// loads once at startup. Coming back to this tab also resets edit mode, since showEditMode
		// clears the selection when boolEditMode is false.
		if (isVisibleToUser) {
			if (intOnResumeCount > 0) {
				showEditMode();
				getLocalFileModels(false, "");
			}
		} else {
			intOnResumeCount++;
		}
		LogUtils.d(FragmentTabOneDriveBusiness_1.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
	}

	private void initView(View view) {
		try {
			// 操作Tab
			viewOperationToolBarTop = (View) view.findViewById(R.id.viewOperationToolBarTop);
			viewOperationToolBarBottom = (View) view.findViewById(R.id.viewOperationToolBarBottom);
			// The bulk-operation bar starts hidden; showEditModeOperitionToolsBar shows it only in
			// edit mode with at least one file selected.
			viewOperationToolBarBottom.setVisibility(View.GONE);
			setViewTouchEvent(viewOperationToolBarBottom);// 注册点击事件
			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
			checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
			textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
			// Select-all selects only files (see addFileModelSelected), and unchecking clears the
			// whole selection; the toolbar is then updated to match the new count.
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
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setOnClickListener(FileOperationOnClickListener);// 上传
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);// 移动
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setOnClickListener(FileOperationOnClickListener);// 复制
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);// 删除

			imageViewFolderAdd = (ImageView) view.findViewById(R.id.imageViewFolderAdd);// 新建文件夹
			imageViewFileSearch = (ImageView) view.findViewById(R.id.imageViewFileSearch);// 搜索
			imageViewFileShowMode = (ImageView) view.findViewById(R.id.imageViewFileShowMode);// 改变显示模式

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
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE_SEARCH");

					Intent intent = new Intent(mContext, FileSearchActivity.class);
					// Search is rooted at whichever folder is on screen; search type 38 is used in
					// conflict state and 34 otherwise.
					if (boolConflictState) {
						intent.putExtra("File_search_type", 38);// 冲突目录搜索
						intent.putExtra("File_search_root", FOLDERCONFLICT_PATH);
					} else {
						intent.putExtra("File_search_type", 34);// 下载目录搜索
						intent.putExtra("File_search_root", FOLDERDOWNLOAD_PATH);
					}
					// Request code 123 is matched in onActivityResult, which reloads the list
					// whatever the result code.
					startActivityForResult(intent, 123);
				}
			});
			imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switching mode builds a new adapter for the other view through
					// setDataAdapter, so the current list is shown again in the new layout.
					isGridView = !isGridView;
					if (isGridView) {
						JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
					}
					setDataAdapter();
				}
			});

			/** 排序和过滤功能 */
			textViewFileFilter = (TextView) view.findViewById(R.id.textViewFileFilter);
			textViewFileFilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
			// Sorting starts labelled by time, matching the initial strSortValue of "fileDate".
			strSelectSort = mContext.getString(R.string.sort_time);
			textViewFileSort.setText(strSelectSort);

			/** 文档列表的展示 */
			appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
			appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

			appDataShow_GridView = (GridView) view.findViewById(R.id.appDataShow_GridView);
			appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

			swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
			// Pull-to-refresh starts disabled and is turned on by the scroll listener below only
			// while the first item is visible.
			swipeRefreshLayoutList.setEnabled(false);// 默认不可用
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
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
					// Enabling refresh only when firstVisibleItem is 0 means a downward drag in
					// the middle of the list scrolls it instead of starting a refresh.
					if (firstVisibleItem == 0) {
						swipeRefreshLayoutList.setEnabled(true);
					} else {
						swipeRefreshLayoutList.setEnabled(false);
					}
				}
			});

			swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutGrid);
			swipeRefreshLayoutGrid.setEnabled(false);// 默认不可用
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

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加选择文件
	 */
	private void addFileModelSelected(List<FileModel> mListFileModels) {
		// The selection is replaced, not merged; directories, such as the pinned conflict-folder
		// row, are never added. Example: a list with the conflict folder and 4 files gives a
		// selection of 4.
		if (mListFileModels != null) {
			m_ListFileModelSelected.clear();
			for (FileModel fModel : mListFileModels) {
				if (fModel.isFile()) {
					m_ListFileModelSelected.add(fModel);
				}
			}
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
		JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
	}

	/**
	 * 添加选择文件
	 */
	private void addFileModelSelected(FileModel fModel) {
		m_ListFileModelSelected.add(fModel);
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	/**
	 * 清除选择文件
	 */
	private void removeFileModelSelected(FileModel mFileModel) {
		if (m_ListFileModelSelected != null && mFileModel != null) {
			// Walks backwards and stops at the first entry whose path matches, so only one
			// matching entry is removed.
			int i = m_ListFileModelSelected.size() - 1;
			for (; i >= 0; i--) {
				if (FileUtils.isCompareFiles(mFileModel.getFilePath(), m_ListFileModelSelected.get(i).getFilePath())) {
					m_ListFileModelSelected.remove(i);
					break;
				}
			}
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	/**
	 * 清除选择文件
	 */
	private void clearFileModelSelected() {
		if (m_ListFileModelSelected != null) {
			m_ListFileModelSelected.clear();
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	/**
	 * 更新选择文件显示信息
	 */
	private void refreshFileModelSelected() {
		if (m_ListFileModels == null) {
			m_ListFileModels = new ArrayList<FileModel>();
		}
		if (m_ListFileModelSelected == null) {
			m_ListFileModelSelected = new ArrayList<FileModel>();
		}
		// Select-all shows checked when the selection covers every row except intFolderCount rows,
		// which cover the unselectable pinned folder. Example: 5 rows and 4 selected gives 5 - 1 =
		// 4 <= 4, so the box is checked; 3 selected leaves it unchecked.
		if (m_ListFileModels != null && m_ListFileModelSelected.size() > 0 && (m_ListFileModels.size() - intFolderCount) <= m_ListFileModelSelected.size()) {
			checkBoxSelectAll.setChecked(true);
		} else {
			checkBoxSelectAll.setChecked(false);
		}
		// Shows the count in brackets, for example "(3)".
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModelSelected.size()));

		showEditModeOperitionToolsBar();
	}

	/** 检测是否选择 */
	private boolean checkFileModelSelected(FileModel fileModel) {
		// Comparison is by file path through FileUtils.isCompareFiles, so a reloaded list still
		// shows earlier selections as checked.
		if (m_ListFileModelSelected == null || fileModel == null) {
			return false;
		}
		for (FileModel fModel : m_ListFileModelSelected) {
			if (FileUtils.isCompareFiles(fileModel.getFilePath(), fModel.getFilePath())) {
				return true;
			}
		}
		return false;
	}

	private CustomDialogProgressLoading mCustomDialogLoading;

	/** 初始化加载进度条 */
	private void showDataLoadingProgress() {
		try {
			// The loading dialog is created once, on first use, and then reused; a failure to show
			// it is only logged.
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(true).create();
			}
			mCustomDialogLoading.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 隐藏加载进度条 */
	private void hideDataLoadingProgress() {
		try {
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}
			// Only the refresh layout for the current display mode is stopped. The spinner started
			// by onActivityResult on the list layout is stopped here only when the list is the
			// visible view.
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

	/**
	 * 显示编辑模式
	 */
	private void showEditMode() {
		try {
			// In edit mode, long-press is detached so the menu can't open over a selection, and
			// the filter bar and path bar give way to the multi-select bar. The mode is also
			// written to shared preferences for other code to read.
			if (boolEditMode) {
				AppSharedPreferences.getInstance().setAppListDataEditMode(true);
				appDataShow_ListView.setOnItemLongClickListener(null);
				appDataShow_GridView.setOnItemLongClickListener(null);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.GONE);// 隐藏文件夹路径
			} else {
				AppSharedPreferences.getInstance().setAppListDataEditMode(false);
				appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
				appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.VISIBLE);// 显示文件夹路径
				checkBoxSelectAll.setChecked(false);
				clearFileModelSelected();
				showEditModeOperitionToolsBar();
			}
			// The main footer is hidden in edit mode and shown again otherwise; the adapter is
			// then told to redraw every row's checkbox visibility.
			getHoldingActivity().setMainFooterViewVisibility(!boolEditMode);
			mQuickAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 编辑模式_显示编辑功能
	 */
	private void showEditModeOperitionToolsBar() {
		try {
			// The bottom bar needs edit mode and at least one selected item; with an empty
			// selection it is hidden.
			if (boolEditMode && m_ListFileModelSelected != null && m_ListFileModelSelected.size() > 0) {
				viewOperationToolBarBottom.setVisibility(View.VISIBLE);
				for (FileModel fileModel : m_ListFileModelSelected) {
					if (fileModel.isDir()) {
						/** 包含文件夹 */
						break;
					}
				}
				// Upload and move, with their spacer views, appear only for conflict-folder files;
				// copy and delete are not changed here and follow the bar's visibility.
				if (boolConflictState) {// 冲突目录，显示移动、上传按钮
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

	private String strSelectFilter = "", strSelectSort = "";// 过滤和排序输入
	/**
	 * Sort key passed to FileUtils.sortFileModelList; one of fileDate, fileName, fileSize or
	 * fileType, set by the sort popup.
	 */
	private String strSortValue = "fileDate";
	/**
	 * Flipped on every sort choice, including a change of key. Example: starting from true,
	 * choosing time gives descending; choosing name next gives ascending.
	 */
	private boolean boolSortAsc = true;

	/** 显示过滤选择对话框 */
	private void showPopupWindowFilterAndSort(View anchorView, List<String> mListData, String selectValue) {
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, anchorView, mListData, selectValue);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
			@Override
			public void onPopupSelectItem(View anchorView, String selectValue) {
				// One popup class serves both the filter and the sort controls; the anchor view's
				// id tells which control opened it.
				if (anchorView.getId() == R.id.textViewFileFilter) {// 对话框_过滤
					strSelectFilter = selectValue;
					textViewFileFilter.setText(selectValue);
					filterFileModelsShow(selectValue);
					if (selectValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
					} else if (selectValue.equalsIgnoreCase("DWG")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
					} else if (selectValue.equalsIgnoreCase("OCF")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
					} else if (selectValue.equalsIgnoreCase("DXF")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
					} else if (selectValue.equalsIgnoreCase("DWS")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
					}
				} else if (anchorView.getId() == R.id.textViewFileSort) {// 对话框_排序
					strSelectSort = selectValue;
					textViewFileSort.setText(selectValue);
					if (selectValue.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
						// Choosing a sort option reverses the direction before sorting, so
						// choosing the same option twice toggles between ascending and descending.
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileDate";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
					} else if (selectValue.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileName";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
					} else if (selectValue.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileSize";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
					} else if (selectValue.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileType";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
					}
					// The leading icon shows the current direction after the toggle; the trailing
					// arrow stays the same.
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

	/** 显示过滤文件夹 */
	private void filterFileModelsShow(String fileType) {
		try {
			// An empty or "all" filter makes the displayed list the same object as the full list,
			// so later changes to one show in the other; deleteFile relies on this.
			if (TextUtils.isEmpty(fileType) || fileType.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
				m_ListFileModels = m_ListFileModelsFilterAll;
			} else {
				// Directories always pass the filter, so the pinned conflict-folder row stays at
				// the top; files must match the type exactly, ignoring case. Example: filter "DWG"
				// keeps a.dwg and drops b.dxf.
				List<FileModel> listFileModels = new ArrayList<FileModel>();
				for (FileModel fileModel : m_ListFileModelsFilterAll) {
					if (fileModel.isDir() || fileModel.getFileType().equalsIgnoreCase(fileType)) {
						listFileModels.add(fileModel);
					}
				}
				m_ListFileModels = listFileModels;
			}
			if (m_ListFileModels == null) {
				m_ListFileModels = new ArrayList<FileModel>();
			}
			mQuickAdapter.replaceAll(m_ListFileModels);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 排序文件列表 */
	private void sortFileModelsShow() {
		try {
			// Outside conflict state, the pinned folder at index 0 of the full list is removed
			// before sorting. When the displayed list is the same object, this keeps that row out
			// of the sort.
			if (!boolConflictState) {
				if (m_ListFileModelsFilterAll != null && m_ListFileModelsFilterAll.size() > 0) {
					if (m_ListFileModelsFilterAll.get(0).isDir()) {// 第一个是冲突目录
						m_ListFileModelsFilterAll.remove(0);
					}
				}
			}
			// Sorts the displayed list in place with the current key and direction.
			FileUtils.sortFileModelList(m_ListFileModels, strSortValue, boolSortAsc);// 排序
			if (!boolConflictState) {
				// Outside conflict state, a fresh conflict-folder entry is always put back at
				// index 0 of the full list, even if none was removed.
				m_ListFileModelsFilterAll.add(0, FileUtils.getFileModel(FOLDERCONFLICT_PATH));// 添加冲突目录到第一个
			}
			if (m_ListFileModels == null) {
				m_ListFileModels = new ArrayList<FileModel>();
			}
			mQuickAdapter.replaceAll(m_ListFileModels);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 显示对话框_添加文件夹 */
	private void showDialogFolderAdd() {
		try {
			// Refuses to create a folder when the current path fails the folder-operation
			// permission check, and shows a toast instead.
			if (!FileUtils.getFilePermissionFolderOperation(strCurrectPath)) {
				ToastUtils.showToastPublic(getString(R.string.file_permission_read));
				return;
			}

			// 设置对话框
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.folder_add)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
					String folderName = builder.getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(folderName)) {
						ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
						return;
					}
					// The new folder goes under strCurrectPath; empty names and existing paths
					// return early and leave the dialog open so the user can retry.
					String folderPath = strCurrectPath + File.separator + folderName;
					if (FileUtils.isFileExist(folderPath)) {// 文件是否存在
						ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
						return;
					}
					boolean boolFlag = FileUtils.createDir(folderPath);
					if (boolFlag) {
						getLocalFileModels(false, strCurrectPath);
					} else {
						ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_error));
					}
					dialog.dismiss();
				}
			}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取FileModels
	 */
	private void getLocalFileModels(final boolean boolRefresh, final String strPath) {
		try {
			// Only explicit refreshes show the loading dialog; silent reloads update the list
			// without it.
			if (boolRefresh) {
				showDataLoadingProgress();
			}
			// The path bar is rebuilt right away on the calling thread; the file scan runs on a
			// worker.
			loadFilePathData(new File(strPath));

			AppThreadManager.getInstance().start(new Runnable() {
				@Override
				public void run() {
					// The folder to scan is chosen from boolConflictState when the worker runs, so
					// callers must set the flag before calling; strPath does not pick the folder.
					String strPath = FOLDERDOWNLOAD_PATH;
					if (boolConflictState) {
						strPath = FOLDERCONFLICT_PATH;
					}
					List<FileModel> mListFileModels = new ArrayList<FileModel>();
					FileUtils.getFileModelListALL(new File(strPath), mListFileModels);
					// In the download view, the conflict folder is inserted as the first row so
					// the user can enter it.
					if (!boolConflictState) {
						mListFileModels.add(0, FileUtils.getFileModel(FOLDERCONFLICT_PATH));// 添加冲突目录到第一个
					}
					Message msg = handlerFragmentChild.obtainMessage();
					msg.what = 100;
					msg.obj = mListFileModels;
					handlerFragmentChild.sendMessage(msg);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			// If starting the load throws, message 400 is sent so the loading dialog and refresh
			// spinner are still hidden.
			Message msgMessage = handlerFragmentChild.obtainMessage();
			msgMessage.what = 400;
			handlerFragmentChild.sendMessage(msgMessage);
		}
	}

	/**
	 * 列表还是Gride
	 */
	private void setDataAdapter() {
		// The button icon shows the mode that a tap will switch to: in grid mode it shows the list
		// icon.
		if (isGridView) {
			imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_list);

			swipeRefreshLayoutList.setVisibility(View.GONE);
			// mQuickAdapter is replaced so that later notify, replaceAll, set and remove calls
			// reach the view now on screen.
			mQuickAdapter = getQuickAdapter();
			appDataShow_GridView.setAdapter(mQuickAdapter);
			swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);

		} else {
			imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_grid);

			swipeRefreshLayoutGrid.setVisibility(View.GONE);
			mQuickAdapter = getQuickAdapter();
			appDataShow_ListView.setAdapter(mQuickAdapter);
			swipeRefreshLayoutList.setVisibility(View.VISIBLE);// 显示列表层

		}
	}

	private QuickAdapter<FileModel> getQuickAdapter() {
		// Both adapters bind rows through HelperHolderView and differ only in their item layout.
		return (isGridView) ? new QuickAdapter<FileModel>(mContext, R.layout.public_item_grid_local, m_ListFileModels) {
			@Override
			protected void convert(BaseAdapterHelper helper, FileModel item) {
				HelperHolderView(helper, item);
			}
		} : new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_local, m_ListFileModels) {
			@Override
			protected void convert(BaseAdapterHelper helper, FileModel item) {
				HelperHolderView(helper, item);
			}
		};
	}

	/**
	 * 编辑和查看模式
	 */
	private void HelperHolderView(BaseAdapterHelper helper, FileModel fileModel) {
		try {
			// Row visibility in edit mode: checkbox shown, detail button hidden; browse mode is
			// the reverse. Directory rows override this below.
			if (boolEditMode) {
				helper.setVisible(R.id.checkBoxFileSelect, true);
				helper.setVisible(R.id.imageViewFileDetail, false);
			} else {
				helper.setVisible(R.id.checkBoxFileSelect, false);
				helper.setVisible(R.id.imageViewFileDetail, true);
			}
			if (fileModel != null) {
				// Each redraw checks the row against the selection by path, so recycled rows never
				// keep a stale checked state.
				if (checkFileModelSelected(fileModel)) {
					helper.setChecked(R.id.checkBoxFileSelect, true);
				} else {
					helper.setChecked(R.id.checkBoxFileSelect, false);
				}
				helper.setText(R.id.textViewFileName, fileModel.getFileName());// 文件名称
				helper.setText(R.id.textViewFileDate, fileModel.getFileDateShow());// 文件修改时间
				helper.setText(R.id.textViewFileSize, fileModel.getFileSizeShow());// 文件大小
				int fileIconID = FileUtils.getFileIcon(fileModel.isDir(), fileModel.getFileName());// 文件夹图标ID、文件图标IDGrid的文件夹也要显示图标
				helper.setImageResource(R.id.imageViewFileIcon, fileIconID);
				// For files with a thumbnail path, the image is loaded into the icon view, with
				// the type icon used as both placeholder and error image.
				if (fileModel.isFile() && !TextUtils.isEmpty(fileModel.getFileIcon())) {
					getHoldingActivity().defaultLoadImage2View(mContext, new File(fileModel.getFileIcon()), (ImageView) helper.getView(R.id.imageViewFileIcon), fileIconID, fileIconID);
				}
				// Every directory row is drawn as the conflict folder, with its name and icon
				// replaced and date, size and detail button hidden.
				if (fileModel.isDir()) {
					if (boolEditMode) {
						// INVISIBLE keeps the checkbox's layout space in edit mode, so directory
						// rows stay aligned with file rows.
						helper.getView(R.id.checkBoxFileSelect).setVisibility(View.INVISIBLE);
					} else {
						helper.setVisible(R.id.checkBoxFileSelect, false);
					}
					helper.setVisible(R.id.viewFileDateAndSize, false);
					helper.setVisible(R.id.imageViewFileDetail, false);
					helper.setText(R.id.textViewFileName, mContext.getString(R.string.networkdisk_conflict_folder));// 文件名称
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
				// The row position is stored as the detail button's tag; ListItemClickListener
				// reads it back to open the detail screen.
				helper.setTag(R.id.imageViewFileDetail, helper.getPosition());
				helper.setOnClickListener(R.id.imageViewFileDetail, ListItemClickListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** ListView 文件夹点击事件 */
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
			try {
				// Ignores clicks while no list has been loaded.
				if (m_ListFileModels == null || m_ListFileModels.size() == 0) {
					return;
				}
				// In edit mode a tap toggles the selection of a file; taps on directories do
				// nothing.
				if (boolEditMode) {
					/** 编辑模式 */
					FileModel fModel = m_ListFileModels.get(position);
					if (!fModel.isFile()) {
						/** 文件夹 */
					} else {
						/** 文件 */
						if (checkFileModelSelected(m_ListFileModels.get(position))) {
							removeFileModelSelected(m_ListFileModels.get(position));
						} else {
							addFileModelSelected(m_ListFileModels.get(position));
						}
					}
				} else {
					/** 浏览模式 */
					String strPathFile = m_ListFileModels.get(position).getFilePath();
					File file = new File(strPathFile);
					// A file missing from disk starts a silent reload instead of an open, so stale
					// rows drop out of the list.
					if (!file.exists()) {
						/** 文件不存在，刷新 */
						getLocalFileModels(false, "");
					} else {
						/** 打开文件 */
						if (file.isFile()) {
							FileUtils.openFileByApp(mContext, "netdisk", strPathFile, false);
						} else {
							//冲突目录后进入目录
							JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE_CONFLICT");
							// Tapping a directory enters conflict state before loading, because
							// the loader picks the folder to scan from that flag.
							boolConflictState = true;
							strCurrectPath = strPathFile;
							getLocalFileModels(true, strCurrectPath);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/** 长按操作view */
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View convertView, int position, long id) {
			// Menus open only for files outside edit mode; returning true consumes the long press,
			// so no item click follows it.
			if (!boolEditMode) {
				if (m_ListFileModels.get(position).isFile()) {
					showDialogOperatioMenus(position);
				}
			}
			return true;
		}
	};

	/** 获取异步信息 */
	public Handler handlerFragmentChild = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Toggles edit mode; showEditMode then updates bars, listeners and the footer.
			case 1:
				boolEditMode = !boolEditMode;
				showEditMode();
				break;
			case 100:// 加载文件列表数据
				try {
					// Order matters: store the full list, re-apply the current filter to rebuild
					// the displayed list, sort that list, then refresh the select-all and count UI
					// against the new sizes.
					hideDataLoadingProgress();

					List<FileModel> mListFileModels = new ArrayList<FileModel>();
					if (msg.obj != null) {
						mListFileModels = (List<FileModel>) msg.obj;
					}
					if (mListFileModels == null) {
						mListFileModels = new ArrayList<FileModel>();
					}

					getHoldingActivity().loadLocalThumbnailPic(mListFileModels);// 加载缩略图

					// The displayed list first points at the full list; filterFileModelsShow then
					// swaps in a filtered copy if a type filter is set.
					m_ListFileModelsFilterAll = mListFileModels;
					m_ListFileModels = m_ListFileModelsFilterAll;

					// The current filter is re-applied to each new scan, so it stays in force
					// across reloads.
					filterFileModelsShow(strSelectFilter);// 显示过滤文件夹

					// Also puts a fresh conflict-folder entry at index 0 of the full list outside
					// conflict state.
					sortFileModelsShow();// 排序文件列表，m_ListFileModelsFilterAll

					refreshFileModelSelected();// 更新选择文件夹和文件个数信息

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Error path from getLocalFileModels: only the loading indicators are cleared, and the
			// current list is kept.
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

	private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imageViewFileDetail) {
				// The tag holds the row position set in HelperHolderView; it is turned back into
				// an index into m_ListFileModels.
				int intItemID = Integer.valueOf(v.getTag().toString());
				detailFile(intItemID);
			}
		}
	};

	// 下拉目录
	private RecyclerView mRecyclerView;
	private QuickAdapterRecyclerView<File> mQuickAdapterRecyclerView;
	private List<File> listFilePathShow = new ArrayList<File>();

	/** 初始化路径信息 */
	private void initFilePathView(View view) {
		try {

			// Starts empty; loadFilePathData fills it on each load.
			listFilePathShow = new ArrayList<File>();

			mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerViewFilePath);
			// 初始化线性布局
			LinearLayoutManager linearManager = new LinearLayoutManager(mContext);
			// 设为水平排列
			linearManager.setOrientation(LinearLayoutManager.HORIZONTAL);// 设置文件夹水平显示
			mRecyclerView.setLayoutManager(linearManager);
			// 设置adapter
			mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<File>(mContext, R.layout.public_file_path_item) {
				@Override
				protected void convert(BaseAdapterHelperRecyclerView helper, File data) {
					// The first breadcrumb is always labelled as the download tab and any later
					// one as the conflict folder.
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
					// Tapping the first breadcrumb leaves conflict state and any other enters it;
					// the reload then scans the folder that the flag selects.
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
					return true;
				}
			});
			mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
				@Override
				public boolean onItemTouch(View view, int position, MotionEvent event) {
					// Sets the app-wide onChildViewTouchScoll flag while a finger is down on the
					// path bar, for code that checks it before handling scrolls.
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
					// Returning false leaves the touch unconsumed, so normal scrolling and click
					// handling still happen.
					return false;
				}
			});
			mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
			mQuickAdapterRecyclerView.addAll(listFilePathShow);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取文件列表中的路径信息 */
	private void loadFilePathData(File file) {
		try {
			if (listFilePathShow == null) {
				listFilePathShow = new ArrayList<File>();
			}
			// Rebuilt from scratch on each load: the download folder, plus the conflict folder
			// inserted in front of it in conflict state.
			listFilePathShow.clear();
			listFilePathShow.add(0, new File(FOLDERDOWNLOAD_PATH));// 添加默认也是冲突目录的父目录
			if (boolConflictState) {
				listFilePathShow.add(0, new File(FOLDERCONFLICT_PATH));// 添加冲突目录
			}

			if (listFilePathShow != null && listFilePathShow.size() > 0) {
				mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
				mQuickAdapterRecyclerView.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Menu array for the current long-press dialog; the click listener reads this field to map a
	 * clicked position to a string resource id.
	 */
	private int[] intOperationMenus = null;
	private CustomDialogOperationMenus mCustomDialogOperationMenus;

	/** 操作菜单选择对话框 */
	private void showDialogOperatioMenus(final int index) {
		FileModel mFileModel = m_ListFileModels.get(index);
		// The menu set depends on the item: directories get one set, and files get a set chosen by
		// whether the path is in the conflict area and whether it is a favourite.
		if (mFileModel.isDir()) {
			intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
		} else if (ApplicationStone.getInstance().checkConflictFilePath(mFileModel.getFilePath())) {
			if (ApplicationStone.getInstance().checkFavoriteFile(mFileModel.getFilePath())) {
				intOperationMenus = AppConstants.MENUS_TAB1_FILE1;// 已收藏
			} else {
				intOperationMenus = AppConstants.MENUS_TAB1_FILE2;
			}
		} else if (ApplicationStone.getInstance().checkFavoriteFile(mFileModel.getFilePath())) {
			intOperationMenus = AppConstants.MENUS_TAB_NETDISK_DONWLOAD1;// 已收藏
		} else {
			intOperationMenus = AppConstants.MENUS_TAB_NETDISK_DONWLOAD2;
		}
		mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);// 操作菜单选择对话框
		mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
			@Override
			public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen menu array holds string resource ids, so the clicked position is
				// turned into an action by looking up intOperationMenus.
				switch (intOperationMenus[position]) {
				case R.string.detail:
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
					detailFile(index);
					break;
				case R.string.upload:// 上传
					uploadFile(m_ListFileModels.get(index));
					break;
				case R.string.favorite:// 收藏 or 取消收藏
				case R.string.unfavorite:
					favoriteFile(m_ListFileModels.get(index));
					break;
				case R.string.move:// 移动
					moveOrcopyFile(m_ListFileModels.get(index), "move");
					break;
				case R.string.copy:// 复制
					moveOrcopyFile(m_ListFileModels.get(index), "copy");
					break;
				case R.string.rename:
					renameFile(index);// 重命名
					break;
				case R.string.share:
					shareFile(m_ListFileModels.get(index));// 分享
					break;
				case R.string.delete:
					deleteFile(index);
					break;
				case R.string.cancel:
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
					mCustomDialogOperationMenus.dismiss();
					break;
				}
				// The dialog closes after any choice.
				mCustomDialogOperationMenus.dismiss();
			}
		});
		mCustomDialogOperationMenus.show();
	}

	/** 分享文件 */
	private void shareFile(FileModel fm) {
		// Hands the file path to the system share sheet under the share_dwg title.
		String strTitle = mContext.getResources().getString(R.string.share_dwg);
		ShareUtils shareUtils = new ShareUtils(mContext);
		shareUtils.shareToSystem(getHoldingActivity(), fm.getFilePath(), strTitle);
	}

	/** 上传文件 */
	private void uploadFile(FileModel fm) {
		// Opens the upload screen for one file, without waiting for a result.
		List<String> mListFilePaths = new ArrayList<String>();
		mListFilePaths.add(fm.getFilePath());

		Intent intent = new Intent(mContext, FileUploadActivity.class);// 上传对话框
		intent.putExtra("fileOperateType", "upload");
		intent.putExtra("filePathArray", mListFilePaths.toArray(new String[mListFilePaths.size()]));
		startActivity(intent);
	}

	/** 收藏文件 */
	private void favoriteFile(FileModel fm) {
		// Toggles favourite state by path; new favourites are tagged "netdisk". The list is not
		// reloaded, so the next long-press menu reflects the change.
		if (ApplicationStone.getInstance().checkFavoriteFile(fm.getFilePath())) {
			ApplicationStone.getInstance().removeFavoriteFile(fm.getFilePath());
		} else {
			ApplicationStone.getInstance().setFavoriteFile(fm.getFilePath(), "netdisk");
		}
	}

	private void renameFile(final int index) {
		// The item is taken once by index when the dialog is built; the index must still point at
		// the same row when OK is pressed.
		final FileModel fileModel = m_ListFileModels.get(index);
		try {
			// 设置对话框
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit dialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
					String fileName = builder.getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(fileName)) {
						ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
						return;
					}
					// Files keep their original extension; the user edits only the base name.
					// Example: "plan.dwg" is shown as "plan", and typing "site" gives "site.dwg".
					// Folders take the typed name as is.
					if (fileModel.isFile()) {// 如果是文件夹，就不用加后缀名，如果是文件就加后缀名
						fileName += "." + fileModel.getFileType();
					}
					String strFilePath = FileUtils.getFilePathOfParent(fileModel.getFilePath()) + File.separator + fileName;
					// The target name is checked in the same parent folder; a clash shows a toast
					// and keeps the dialog open.
					if (FileUtils.isFileExist(strFilePath)) {// 文件是否存在
						ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
						return;
					}
					// Uses the path that FileUtils.renameFile returns, then updates both the
					// displayed list and the adapter at the same index.
					String strFilePathRename = FileUtils.renameFile(fileModel.getFilePath(), fileName);
					fileModel.setFilePath(strFilePathRename);
					fileModel.setFileName(fileName);
					m_ListFileModels.set(index, fileModel);
					mQuickAdapter.set(index, fileModel);
					dialog.dismiss();
				}
			}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel.getFileName()));// 设置输入框内容为，原来文件的简短名称
			ViewUtils.setEditTextCursorToLast(builder.getEditText());
			dialogEdit.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteFile(final int index) {
		try {
			// Deletion asks for confirmation first; the chosen row is read from m_ListFileModels
			// by index when OK is pressed.
			CustomDialog dialog = new CustomDialog.Builder(mContext).setTitle(mContext.getResources().getString(R.string.delete)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is closed before the delete runs.
					dialog.dismiss();
					JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");

					FileModel mFileModel = m_ListFileModels.get(index);

					if (FileUtils.isFileExist(mFileModel.getFilePath())) {// 文件是否存在
						if (mFileModel.isFile()) {
							FileUtils.deleteFile(mFileModel.getFilePath());
						} else {
							FileUtils.deleteDir(mFileModel.getFilePath());
						}
					}

					// Removes every full-list entry whose path matches, ignoring case, so the item
					// is also gone when the filter is cleared later.
					for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--) {
						String strFilePath = m_ListFileModelsFilterAll.get(i).getFilePath();
						if (mFileModel.getFilePath().equalsIgnoreCase(strFilePath)) {
							m_ListFileModelsFilterAll.remove(i);
						}
					}
					// When the displayed list is the full list itself, the loop above has already
					// removed the row, so it is removed from the displayed list only when that is
					// a filtered copy.
					if (m_ListFileModels != m_ListFileModelsFilterAll) {
						m_ListFileModels.remove(index);
					}
					mQuickAdapter.remove(index);

					showEditModeOperitionToolsBar();
				}
			}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 移动或复制文件 */
	private void moveOrcopyFile(FileModel fm, String strType) {
		// Sends one path to the move screen; request code 112 makes onActivityResult reload and
		// clear the selection on success.
		List<String> mListFilePaths = new ArrayList<String>();
		FileModel mFileModel = fm;
		mListFilePaths.add(mFileModel.getFilePath());

		Intent intent = new Intent(mContext, FileMoveActivity.class);// 移动文件夹对话框
		intent.putExtra("fileOperateType", strType);
		intent.putExtra("filePathArray", mListFilePaths.toArray(new String[mListFilePaths.size()]));
		intent.putExtra("folderPath", "");
		startActivityForResult(intent, 112);
	}

	/**
	 * 显示详情界面
	 */
	private void detailFile(int position) {
		// Passes both the position and the path; request code 109 makes onActivityResult reload on
		// success.
		FileModel fileModel = m_ListFileModels.get(position);
		Intent intent = new Intent(mContext, FileDetailActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("extra_file_from_key", "netdisk");
		intent.putExtra("extra_file_detail_path", fileModel.getFilePath());
		startActivityForResult(intent, 109);
	}

	/**
	 * EditMode_上传
	 */
	private void uploadFileMore() {
		try {
			List<String> mListFilePaths = new ArrayList<String>();
			// Collects the path of every selected file for one upload.
			for (FileModel fileModel : m_ListFileModelSelected) {
				mListFilePaths.add(fileModel.getFilePath());
			}

			Intent intent = new Intent(mContext, FileUploadActivity.class);// 上传对话框
			intent.putExtra("fileOperateType", "upload");
			intent.putExtra("filePathArray", mListFilePaths.toArray(new String[mListFilePaths.size()]));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** EditMode_移动or复制多个文件夹 */
	private void moveOrcopyFileMore(String strType) {
		try {
			List<String> mListFilePaths = new ArrayList<String>();
			for (FileModel fileModel : m_ListFileModelSelected) {
				mListFilePaths.add(fileModel.getFilePath());
			}
			Intent intent = new Intent(mContext, FileMoveActivity.class);// 移动文件夹对话框
			intent.putExtra("fileOperateType", strType);
			intent.putExtra("filePathArray", mListFilePaths.toArray(new String[mListFilePaths.size()]));
			intent.putExtra("folderPath", "");
			// Same request code as the single-file move, so a successful result gets the same
			// reload and selection reset.
			startActivityForResult(intent, 112);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 删除文件 */
	private void deleteFileMore() {
		try {
			CustomDialog dialog = new CustomDialog.Builder(mContext).setTitle(mContext.getResources().getString(R.string.delete)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
					// Each selected item is deleted from disk if present and removed from the full
					// list by path, ignoring case.
					for (FileModel fileModel : m_ListFileModelSelected) {
						String strFilePath = fileModel.getFilePath();
						if (fileModel.isFile()) {
							if (FileUtils.isFileExist(strFilePath)) {// 文件是否存在
								FileUtils.deleteFile(strFilePath);
							}
						} else {
							if (FileUtils.isFileExist(strFilePath)) {// 文件是否存在
								FileUtils.deleteDir(strFilePath);
							}
						}
						for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--) {
							String strFilePath2 = m_ListFileModelsFilterAll.get(i).getFilePath();
							if (strFilePath.equalsIgnoreCase(strFilePath2)) {
								m_ListFileModelsFilterAll.remove(i);
							}
						}
					}
					// The selection is cleared, then the displayed list is rebuilt from the full
					// list with the current filter, so it loses the deleted rows whether or not a
					// filter is set.
					clearFileModelSelected();
					showEditModeOperitionToolsBar();
					filterFileModelsShow(strSelectFilter);
				}
			}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 查看和编辑控件触屏事件 */
	private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches the bottom-bar buttons to the bulk operations on the current selection.
			if (v.getId() == R.id.buttonOperationUpload) {
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_UPLOAD");
				uploadFileMore();// 上传
			} else if (v.getId() == R.id.buttonOperationMove) {
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
				moveOrcopyFileMore("move");// 移动
			} else if (v.getId() == R.id.buttonOperationCopy) { // copy
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_COPY");
				moveOrcopyFileMore("copy");// 复制
			} else if (v.getId() == R.id.buttonOperationDelete) {// delete
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
				deleteFileMore();// 删除
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from search always reloads, even when the result is not RESULT_OK; other
		// request codes need RESULT_OK.
		if (requestCode == 123) {
			getLocalFileModels(false, "");
		}
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 109:// FileDetailActivity返回
			getLocalFileModels(false, "");
			break;
		case 112:// FileMoveActivity返回
			// After a move or copy, the list spinner and loading dialog are shown, the list is
			// reloaded and the old selection is cleared.
			swipeRefreshLayoutList.setRefreshing(true);
			getLocalFileModels(true, "");
			clearFileModelSelected();
			break;
		}
	}
}
