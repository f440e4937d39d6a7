/*
 * Shows the files kept in a per-user download folder and a conflict folder, as a list or a grid,
 * with filtering, sorting, per-file menus and a multi-select edit mode. Every load goes through
 * getLocalFileModels, which rebuilds the path bar and scans the chosen root on a worker thread,
 * then posts the result to handlerFragmentChild. That handler stores the full list, filters it
 * into the shown list, sorts it and refreshes the selection, in that order. boolConflictState
 * picks which root is scanned and shapes the toolbar and path bar, while boolEditMode, flipped by
 * handler message 1, switches rows and toolbars between browsing and selecting. The shown list and
 * the full list may be the same object, and the delete paths must respect that.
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
import com.stone.util.NetdiskOneDriveUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表
 */
public class FragmentTabOneDrive_1 extends BaseFragment {

	/**
	 * 当前Activity
	 */
	private Context mContext;
	/**
	 * Rebuilt on every filter or sort tap; only the latest popup is kept.
	 */
	private PopupWindowsFileFilter mPopupWindowsFileFilter;
	/**
	 * True shows the grid and its refresh layout, false shows the list; flipping it takes a fresh
	 * adapter from setDataAdapter.
	 */
	private boolean isGridView=false;
	/**
	 * Rows the adapter shows. After an "all" filter this is the same object as
	 * m_ListFileModelsFilterAll, otherwise a separate filtered copy, so code that removes items
	 * must check which case holds.
	 */
	private List<FileModel> m_ListFileModels;
	/**
	 * Selected files. Entries are matched by path through FileUtils.isCompareFiles rather than by
	 * identity, so check marks still line up after a reload creates new FileModel objects.
	 */
	private List<FileModel> m_ListFileModelSelected = new ArrayList<FileModel>();
	/**
	 * Full result of the last scan. In download view it includes the conflict-folder entry at
	 * index 0; filters always start from this list.
	 */
	private List<FileModel> m_ListFileModelsFilterAll = new ArrayList<FileModel>();
	/**
	 * Set only when a folder row is opened, and used as the parent folder for new folders.
	 */
	private String strCurrectPath="";
	private QuickAdapter<FileModel> mQuickAdapter;
	/**
	 * Flipped only by handler message 1; showEditMode applies it to toolbars and rows.
	 */
	private boolean boolEditMode = false;
	/** 下载目录和冲突目录 */
	private String FOLDERDOWNLOAD_PATH = "";
	/**
	 * Both roots depend on the user ID read in initViewFragment, so they stay empty until then.
	 */
	private String FOLDERCONFLICT_PATH = "";
	/**
	 * False scans the download root and shows a conflict-folder row on top; true scans the
	 * conflict root without that row and adds upload and move to the bottom bar.
	 */
	private boolean boolConflictState = false;// 冲突目录标识
	/**
	 * Counts how many times the page was hidden; see setUserVisibleHint.
	 */
	private int intOnResumeCount = 0;
	private String strNetworkDiskName;

	@Override
	protected int getLayoutIdFragment() {
		return R.layout.activity_main_fragment_tabdrive_1;
	}

	@Override
	protected void initViewFragment(View rootView, Bundle savedInstanceState) {
		// Views are looked up before anything else, and onScreenChangen gets the grid only after
		// initView has found it.
		this.mContext = getHoldingActivity();
		initView(rootView);
		initFilePathView(rootView);

		// The user ID names both local roots, so each account gets its own download and conflict
		// folders.
		strNetworkDiskName = NetdiskOneDriveUtils.getNetdiskOneDriveUserID();
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppOneDrivePathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppOneDrivePathConflict(strNetworkDiskName);
		getHoldingActivity().onScreenChangen(appDataShow_GridView);
	}

	@Override
	protected void initDataFragment(View rootView) {
		// setDataAdapter runs first because showEditMode and the selection helpers all call
		// mQuickAdapter. The first load passes false, so no loading dialog appears when the page
		// opens.
		setDataAdapter();
		showEditMode();
		getLocalFileModels(false, "");

		JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE");
	}

	/**
	 * 初始化fragment
	 * */
	public static FragmentTabOneDrive_1 newInstance(String param1, int param2) {
		// Both values go into the arguments Bundle, and onCreate reads them back.
		FragmentTabOneDrive_1 fragment = new FragmentTabOneDrive_1();
		Bundle args = new Bundle();
		args.putSerializable("param1", param1);
		args.putSerializable("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 初始化fragment
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			String param1 = (String) getArguments().getSerializable("param1");
			int param2 = getArguments().getInt("param2");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reloads on becoming visible only after at least one hide, so the first showing relies on
		// the load in initDataFragment. Example: shown at start (count 0, no reload), then hidden
		// (count 1), then shown again, which resets edit mode and reloads silently.
		if (isVisibleToUser) {
			if (intOnResumeCount > 0) {
				showEditMode();
				getLocalFileModels(false, "");
			}
		} else {
			intOnResumeCount++;
		}

		LogUtils.d(FragmentTabOneDrive_1.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
	}

	/**
	 * 初始化组件
	 */
	private void initView(View rootView) {
		try {
			viewOperationToolBarTop = rootView.findViewById(R.id.viewOperationToolBarTop);
			viewOperationToolBarBottom = rootView.findViewById(R.id.viewOperationToolBarBottom);
			// The bottom bar starts hidden; showEditModeOperitionToolsBar shows it only in edit
			// mode with a selection.
			viewOperationToolBarBottom.setVisibility(View.GONE);
			setViewTouchEvent(viewOperationToolBarBottom);

			// TopView
			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);// 编辑模式工具栏
			checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
			textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
			checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The checkbox state after the tap decides: checked selects every file in the
					// shown list, unchecked clears the selection. Folders are never selected.
					if (checkBoxSelectAll.isChecked()) {
						addFileModelSelected(m_ListFileModels);
					} else {
						clearFileModelSelected();
					}
					showEditModeOperitionToolsBar();
				}
			});

			// BottomView
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setOnClickListener(
					FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(
					FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setOnClickListener(
					FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(
					FileOperationOnClickListener);

			// 增加文件夹，查询，文件显示模式转换
			imageViewFolderAdd = (ImageView) rootView.findViewById(R.id.imageViewFolderAdd);
			imageViewFileSearch = (ImageView) rootView.findViewById(R.id.imageViewFileSearch);
			imageViewFileShowMode = (ImageView) rootView.findViewById(R.id.imageViewFileShowMode);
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
					// The search screen gets the root of the current view and a type code, 38 for
					// the conflict root and 34 for the download root. Request code 123 makes
					// onActivityResult reload whatever the result.
					if (boolConflictState) {
						intent.putExtra("File_search_type", 38);
						intent.putExtra("File_search_root", FOLDERCONFLICT_PATH);
					} else {
						intent.putExtra("File_search_type", 34);
						intent.putExtra("File_search_root", FOLDERDOWNLOAD_PATH);
					}
					startActivityForResult(intent, 123);
				}
			});
			imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap swaps the mode, and setDataAdapter then binds a new adapter to the
					// other view.
					isGridView = !isGridView;
					if (isGridView) {
						JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
					}
					setDataAdapter();
				}
			});

			// 过滤和排序
			textViewFileFilter = (TextView) rootView.findViewById(R.id.textViewFileFilter);
			textViewFileFilter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The popup gets its choices from AppConstants along with the current pick.
					showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
				}
			});
			textViewFileSort = (TextView) rootView.findViewById(R.id.textViewFileSort);
			textViewFileSort.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
				}
			});
			// The sort label starts at time, matching the default strSortValue of fileDate.
			strSelectSort = mContext.getString(R.string.sort_time);
			textViewFileSort.setText(strSelectSort);// 默认选中时间排序

			appDataShow_ListView = (ListView) rootView.findViewById(R.id.appDataShow_ListView);
			appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

			appDataShow_GridView = (GridView) rootView.findViewById(R.id.appDataShow_GridView);
			appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

			// SwipeRefreshLayout
			swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(rootView, R.id.swipeRefreshLayoutList);
			// Pull-to-refresh starts disabled. The scroll listener below turns it on only while
			// the first row is visible, so dragging down inside a scrolled list scrolls instead of
			// refreshing.
			swipeRefreshLayoutList.setEnabled(false); // 默认禁止
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// A pull reload passes true, so the loading dialog also shows;
					// hideDataLoadingProgress stops this spinner when the handler gets 100 or 400.
					swipeRefreshLayoutList.setRefreshing(true); // 开始刷新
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
						swipeRefreshLayoutList.setEnabled(true); // 通知执行滚动事件。置可用
					} else {
						swipeRefreshLayoutList.setEnabled(false);
					}
				}
			});

			// SwipeRefreshLayout
			swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(rootView, R.id.swipeRefreshLayoutGrid);
			// Same rule for the grid: pull-to-refresh is enabled only while its first item is
			// visible.
			swipeRefreshLayoutGrid.setEnabled(false); // 默认禁止
			swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					swipeRefreshLayoutGrid.setRefreshing(true); // 开始刷新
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
						swipeRefreshLayoutGrid.setEnabled(true); // 通知执行滚动事件。置可用
					} else {
						swipeRefreshLayoutGrid.setEnabled(false);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 添加选中数据
	private void addFileModelSelected(List<FileModel> m_ListFileModelsSource) {
		// Replaces rather than extends the selection, keeping only entries where isFile is true. A
		// null source leaves the old selection but still refreshes the views. Example: the
		// conflict-folder row plus three files selects three.
		if (m_ListFileModelsSource != null) {
			m_ListFileModelSelected.clear();
			for (FileModel fileModel : m_ListFileModelsSource) {
				if (fileModel.isFile()) {
					m_ListFileModelSelected.add(fileModel);
				}
			}
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();

		JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
	}

	// 添加选中数据
	private void addFileModelSelected(FileModel fileModel) {
		// There is no duplicate check; the item-click handler calls checkFileModelSelected first.
		m_ListFileModelSelected.add(fileModel);
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	// 移除选中数据
	private void removeFileModelSelected(FileModel fileModel) {
		if (m_ListFileModelSelected != null && fileModel != null) {
			// Scans backward and stops at the first path match, so only one entry is removed even
			// if the same path were listed twice.
			for (int i = (m_ListFileModelSelected.size() - 1); i >= 0; i--) {
				// 循环从大到小处理，防止角标变化
				if (FileUtils.isCompareFiles(fileModel.getFilePath(), m_ListFileModelSelected.get(i).getFilePath())) {
					m_ListFileModelSelected.remove(i);
					break;
				}
			}
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	// 清空选中数据
	private void clearFileModelSelected() {
		if (m_ListFileModelSelected != null)
			m_ListFileModelSelected.clear();
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	// 刷新选中数据
	private void refreshFileModelSelected() {
		// Null lists are replaced by empty ones, so the count arithmetic below cannot fail.
		if (m_ListFileModels == null)
			m_ListFileModels = new ArrayList<FileModel>();
		if (m_ListFileModelSelected == null)
			m_ListFileModelSelected = new ArrayList<FileModel>();
		// 全选刷新
		if (m_ListFileModels != null && m_ListFileModelSelected.size() > 0
				&& m_ListFileModels.size() - intFolderCount <= m_ListFileModelSelected.size()) {
			// intFolderCount assumes one folder row. Example: five rows (the conflict folder plus
			// four files) with four selected gives 5 - 1 <= 4, so select-all shows checked. With
			// three selected it shows unchecked, and an empty selection always leaves it
			// unchecked.
			checkBoxSelectAll.setChecked(true);
		} else {
			checkBoxSelectAll.setChecked(false);
		}
		// 选择个数刷新
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModelSelected.size()));
		// The bottom bar depends on the selection size, so it is refreshed along with the count.
		showEditModeOperitionToolsBar();
	}

	// 检查选中数据
	private boolean checkFileModelSelected(FileModel fileModel) {
		if (m_ListFileModelSelected != null && fileModel != null) {
			for (FileModel FileModel : m_ListFileModelSelected) {
				if (FileUtils.isCompareFiles(fileModel.getFilePath(), FileModel.getFilePath())) {
					return true;
				}
			}
		}
		return false;
	}

	private CustomDialogProgressLoading mCustomDialogLoading;

	private void showDataLoadingProgress() {
		try {
			// The dialog is built once and reused. It is cancelable, so the user can close it
			// before the load ends.
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
						.setTitle("").setCancelable(true).create();
			}
			mCustomDialogLoading.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideDataLoadingProgress() {
		try {
			if (mCustomDialogLoading != null)
				mCustomDialogLoading.dismiss();
			// Only the refresh layout of the current mode is stopped.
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

	// 设置编辑模式
	private void showEditMode() {
		try {
			// Edit mode removes the long-click menus, shows the select-all bar and hides the
			// filter and path rows. The mode flag is also stored through AppSharedPreferences.
			if (boolEditMode) {// 编辑模式
				AppSharedPreferences.getInstance().setAppListDataEditMode(true);
				appDataShow_ListView.setOnItemLongClickListener(null);
				appDataShow_GridView.setOnItemLongClickListener(null);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.GONE);
			} else { // 单选模式
				AppSharedPreferences.getInstance().setAppListDataEditMode(false);
				appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
				appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.VISIBLE);

				// Leaving edit mode drops the whole selection, so entering it again starts with
				// nothing selected.
				checkBoxSelectAll.setChecked(false);
				clearFileModelSelected();
				showEditModeOperitionToolsBar();
			}
			// The activity's main footer is hidden during edit mode. The adapter is then redrawn
			// so rows switch between checkboxes and detail buttons.
			getHoldingActivity().setMainFooterViewVisibility(!boolEditMode);
			mQuickAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置底部工具栏状态
	private void showEditModeOperitionToolsBar() {
		try {
			// The bar needs edit mode and at least one selected item. Upload and move, with their
			// spacer views, show only in conflict view; copy and delete are left as the layout has
			// them.
			if (boolEditMode && m_ListFileModelSelected != null && m_ListFileModelSelected.size() > 0) {
				viewOperationToolBarBottom.setVisibility(View.VISIBLE);
				boolean isExistFolderModel = false;
				for (FileModel fileModel : m_ListFileModelSelected) {
					if (fileModel.isDir()) {
						isExistFolderModel = true;
						break;
					}
				}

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

	// 排序和过滤弹出框
	private void showPopupWindowFilterAndSort(final View v, List<String> mListString, String strSelect) {
		// The popup is anchored to the tapped view, and the callback tells filter from sort by
		// that view's id.
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, v, mListString, strSelect);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {

			@Override
			public void onPopupSelectItem(View view, String selectValue) {
				if (view.getId() == R.id.textViewFileFilter) {
					strSelectFilter = selectValue;
					textViewFileFilter.setText(selectValue);

					// Filtering rebuilds the shown list from the full list in the full list's
					// order; this branch does not call sortFileModelsShow.
					filterFileModelsShow(selectValue);

					// Only all, DWG, OCF, DXF and DWS report an event key through JNIMethodCall;
					// any other type is filtered without a report.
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
				} else if (view.getId() == R.id.textViewFileSort) {
					strSelectSort = selectValue;
					textViewFileSort.setText(selectValue);
					// 升序降序排序
					if (selectValue.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
						// Every sort tap flips boolSortAsc, even when a different key is picked,
						// so the direction alternates per tap rather than per key. Example:
						// starting ascending, tapping time gives descending, and tapping name next
						// gives ascending.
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

					// 排序tab显示升序降序
					if (boolSortAsc) {
						// The left icon shows the direction now in force; the right arrow never
						// changes.
						textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_asc, 0,
							R.drawable.filter_arrows_down, 0);
					} else {
						textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_des, 0,
							R.drawable.filter_arrows_down, 0);
					}
				}
			}
		});

		mPopupWindowsFileFilter.show();
	}

	private void filterFileModelsShow(String strFilter) {
		try {
			// An empty or "all" filter makes the shown list the very same object as the full list.
			// Any other value builds a new list with every folder plus the files whose getFileType
			// equals the filter, ignoring case; for example, "DWG" keeps a file whose type reads
			// dwg.
			if (TextUtils.isEmpty(strFilter) || strFilter.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
				m_ListFileModels = m_ListFileModelsFilterAll;
			} else {
				List<FileModel> listData = new ArrayList<FileModel>();
				for (FileModel fileModel : m_ListFileModelsFilterAll) {
					if (fileModel.isDir()) {
						listData.add(fileModel);
					} else {
						if (fileModel.getFileType().equalsIgnoreCase(strFilter)) {
							listData.add(fileModel);
						}
					}
				}
				m_ListFileModels = listData;
			}
			if (m_ListFileModels == null)
				m_ListFileModels = new ArrayList<FileModel>();

			// replaceAll hands the new rows to the existing adapter; the adapter is not rebuilt.
			mQuickAdapter.replaceAll(m_ListFileModels);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sortFileModelsShow() {
		try {
			// In download view, the conflict-folder row sits at index 0 of the full list. Taking
			// it out before sorting keeps it out of the sort when the shown list is that same
			// object. Adding a fresh entry for FOLDERCONFLICT_PATH afterwards pins it at the top
			// again.
			if (!boolConflictState) {
				if (m_ListFileModelsFilterAll != null && m_ListFileModelsFilterAll.size() > 0
						&& m_ListFileModelsFilterAll.get(0).isDir()) {
					m_ListFileModelsFilterAll.remove(0);
				}
			}

			// Sorting acts on the shown list. A filtered copy is sorted on its own, and the full
			// list keeps its order.
			FileUtils.sortFileModelList(m_ListFileModels, strSortValue, boolSortAsc);

			// 排序后处理数据
			if (!boolConflictState) {
				m_ListFileModelsFilterAll.add(0, FileUtils.getFileModel(FOLDERCONFLICT_PATH));
			}
			// 重新绑定数据
			if (m_ListFileModels == null)
				m_ListFileModels = new ArrayList<FileModel>();
			mQuickAdapter.replaceAll(m_ListFileModels);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDialogFolderAdd() {
		try {
			// Creation is refused with a toast unless FileUtils reports the current folder as
			// writable.
			boolean okWrite = FileUtils.getFilePermissionFolderOperation(strCurrectPath);
			if (!okWrite) {
				ToastUtils.showToastPublic(getString(R.string.file_permission_read));
				return;
			}

			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.folder_add))

			.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogs, int which) {
					JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
					// The name is trimmed. An empty name or an existing path shows a toast and
					// keeps the dialog open, while success or a failed create closes it. Example:
					// parent P and name x give P + separator + x.
					String strFileName = builder.getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(strFileName)) {
						ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
						return;
					}
					String strDirPath = strCurrectPath + File.separator + strFileName;
					if (FileUtils.isFileExist(strDirPath)) {
						ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
						return;
					}
					if (FileUtils.createDir(strDirPath)) {
						// The path argument reaches only loadFilePathData, so the reload scans
						// whichever root boolConflictState selects.
						getLocalFileModels(false, strCurrectPath);
					} else {
						ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_error));
					}
					dialogs.dismiss();
				}
			})

			.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogs, int which) {
					dialogs.dismiss();
				}
			}).create().showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 本地文件刷新
	private void getLocalFileModels(final boolean isShowDialog, final String strCurrectFilePath) {
		try {
			// True shows the loading dialog until the handler receives 100 or 400.
			if (isShowDialog)
				showDataLoadingProgress();

			// tab顶部栏显示
			File mFile = new File(strCurrectFilePath);
			// The path bar is rebuilt on the calling thread before the scan starts;
			// loadFilePathData does not read the File passed to it.
			loadFilePathData(mFile);

			AppThreadManager.getInstance().start(new Runnable() {
				@Override
				public void run() {
					// boolConflictState is read when the task runs, not when it is queued, so a
					// view switch in between changes which root is scanned.
					String strDownloadPath = FOLDERDOWNLOAD_PATH;
					String strFolderFilterPath = boolConflictState ? FOLDERCONFLICT_PATH : strDownloadPath;

					List<FileModel> mListFileModel = new ArrayList<FileModel>();
					FileUtils.getFileModelListALL(new File(strFolderFilterPath), mListFileModel);

					// The conflict folder becomes the first row only in download view;
					// sortFileModelsShow relies on it being at index 0.
					if (!boolConflictState) {
						mListFileModel.add(0, FileUtils.getFileModel(FOLDERCONFLICT_PATH));
					}

					// The list goes back through the handler, so the adapter and views are updated
					// in handleMessage on the handler's thread rather than on the worker.
					Message msg = handlerFragmentChild.obtainMessage();
					msg.what = 100;
					msg.obj = mListFileModel;
					handlerFragmentChild.sendMessage(msg);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			// Setup failures still post 400, so a shown loading dialog is dismissed.
			Message msg = handlerFragmentChild.obtainMessage();
			msg.what = 400;
			handlerFragmentChild.sendMessage(msg);
		}
	}

	private void setDataAdapter() {
		// The icon shows the mode a tap would switch to. A new adapter is made each time, bound to
		// whatever m_ListFileModels holds at that moment, and the hidden view keeps its old
		// adapter.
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
			// Grid and list differ only in item layout; both bind their rows through
			// HelperHolderView.
			mQuickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_grid_local, m_ListFileModels) {
				@Override
				protected void convert(BaseAdapterHelper baseAdapterHelper, FileModel fileModel) {
					HelperHolderView(baseAdapterHelper, fileModel);
				}
			};
		} else {
			mQuickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_local, m_ListFileModels) {
				@Override
				protected void convert(BaseAdapterHelper baseAdapterHelper, FileModel fileModel) {
					HelperHolderView(baseAdapterHelper, fileModel);
				}
			};
		}
		return mQuickAdapter;
	}

	private void HelperHolderView(BaseAdapterHelper baseAdapterHelper, final FileModel fileModel) {
		try {
			// 编辑模式显示单选框，非编辑模式显示详情按钮
			if (boolEditMode) {
				// These visibilities are set again below for each row type; this first pass is all
				// a null model gets.
				baseAdapterHelper.setVisible(R.id.checkBoxFileSelect, true);
				baseAdapterHelper.setVisible(R.id.imageViewFileDetail, false);
			} else {
				baseAdapterHelper.setVisible(R.id.checkBoxFileSelect, false);
				baseAdapterHelper.setVisible(R.id.imageViewFileDetail, true);
			}

			if (null != fileModel) {
				// The checked state comes from a path lookup in the selection, so it stays correct
				// each time the adapter rebinds.
				boolean isCheckedFlag = checkFileModelSelected(fileModel);
				baseAdapterHelper.setChecked(R.id.checkBoxFileSelect, isCheckedFlag ? true : false);

				baseAdapterHelper.setText(R.id.textViewFileName, fileModel.getFileName());
				baseAdapterHelper.setText(R.id.textViewFileDate, fileModel.getFileDateShow());
				baseAdapterHelper.setText(R.id.textViewFileSize, fileModel.getFileSizeShow());

				// 显示类型图标
				int iconResource = FileUtils.getFileIcon(fileModel.isDir(), fileModel.getFileName());
				// The type icon is set first and also passed twice to defaultLoadImage2View, which
				// loads a file's thumbnail into the same view when getFileIcon is non-empty.
				baseAdapterHelper.setImageResource(R.id.imageViewFileIcon, iconResource);
				// 显示图片缩略图
				if (fileModel.isFile() && !TextUtils.isEmpty(fileModel.getFileIcon())) {
					// 使用defaultLoadImage2View方法加载
					getHoldingActivity().defaultLoadImage2View(mContext, new File(fileModel.getFileIcon()),
						baseAdapterHelper.getView(R.id.imageViewFileIcon), iconResource, iconResource);
				}

				// Every folder row is drawn as the conflict folder, with a fixed label and icon,
				// and its date, size and detail button are hidden. In edit mode its checkbox is
				// set INVISIBLE directly instead of going through setVisible.
				if (fileModel.isDir()) {
					// 更换文件夹类型和名称
					if (boolEditMode)
						baseAdapterHelper.getView(R.id.checkBoxFileSelect).setVisibility(View.INVISIBLE);
					else
						baseAdapterHelper.setVisible(R.id.checkBoxFileSelect, false);
					baseAdapterHelper.setVisible(R.id.viewFileDateAndSize, false);
					baseAdapterHelper.setVisible(R.id.imageViewFileDetail, false);

					baseAdapterHelper.setText(R.id.textViewFileName, mContext.getString(R.string.networkdisk_conflict_folder));
					baseAdapterHelper.setImageResource(R.id.imageViewFileIcon, R.drawable.netdisk_folder_conflict);
				} else {
					if (boolEditMode) {
						baseAdapterHelper.setVisible(R.id.checkBoxFileSelect, true);
						baseAdapterHelper.setVisible(R.id.imageViewFileDetail, false);
					} else {
						baseAdapterHelper.setVisible(R.id.checkBoxFileSelect, false);
						baseAdapterHelper.setVisible(R.id.imageViewFileDetail, true);
					}
					baseAdapterHelper.setVisible(R.id.viewFileDateAndSize, true);
				}

				// The row position is stored as the detail button's tag; ListItemClickListener
				// parses it back to open that row's details.
				baseAdapterHelper.setTag(R.id.imageViewFileDetail, baseAdapterHelper.getPosition());
				baseAdapterHelper.setOnClickListener(R.id.imageViewFileDetail, ListItemClickListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Horizontal path bar fed from listFilePathShow.
	 */
	private RecyclerView mRecyclerView;
	private QuickAdapterRecyclerView<File> mQuickAdapterRecyclerView;

	// 初始化文件路径显示
	private void initFilePathView(View rootView) {
		try {
			// listFilePathShow is reset here and refilled by loadFilePathData on each load.
			listFilePathShow = new ArrayList<File>();
			mRecyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerViewFilePath);
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
			mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			mRecyclerView.setLayoutManager(mLayoutManager);
			mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<File>(mContext, R.layout.public_file_path_item) {
				@Override
				protected void convert(BaseAdapterHelperRecyclerView helper, File item) {
					// Labels depend only on position: index 0 reads as the download tab and any
					// later index reads as the conflict folder, whatever File sits there.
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
					// Tapping index 0 returns to download view, and any other index enters
					// conflict view. The chosen File's path is passed on but only feeds the path
					// bar.
					if (position == 0) {
						boolConflictState = false;
					} else {
						boolConflictState = true;
					}

					String strNewFilePath = listFilePathShow.get(position).getPath();
					getLocalFileModels(true, strNewFilePath);
				}
			});
			mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(View view, int position) {
					// Long presses are consumed, so they do nothing.
					return true;
				}
			});
			mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
				@Override
				public boolean onItemTouch(View v, int pos, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// The touch handler only sets a shared flag on ApplicationStone, true
							// on finger down and false on finger up. It returns false, so the
							// event is not consumed.
							ApplicationStone.getInstance().onChildViewTouchScoll = true;
							LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
							break;
						case MotionEvent.ACTION_CANCEL:
							break;
						case MotionEvent.ACTION_MOVE:
							LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
							break;
						case MotionEvent.ACTION_UP:
							ApplicationStone.getInstance().onChildViewTouchScoll = false;
							LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
							break;
					}
					return false;
				}
			});
			mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
			mQuickAdapterRecyclerView.addAll(listFilePathShow);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<File> listFilePathShow = new ArrayList<File>();

	// 获取文件路径数据
	private void loadFilePathData(File fileCurrectRoot) {
		try {
			if (listFilePathShow == null)
				listFilePathShow = new ArrayList<File>();
			listFilePathShow.clear();

			// The download root always goes in, and in conflict view the conflict root is inserted
			// before it, giving two entries. After the first add the size check always passes.
			listFilePathShow.add(0, new File(FOLDERDOWNLOAD_PATH));
			if (boolConflictState)
				listFilePathShow.add(0, new File(FOLDERCONFLICT_PATH));

			if (listFilePathShow != null && listFilePathShow.size() > 0) {
				mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
				mQuickAdapterRecyclerView.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDialogOperatioMenus(final int position) {
		// The menu depends on two checks on the path, whether it lies in the conflict folder and
		// whether it is a favorite, giving four file menus. Long-click opens this only for files.
		final FileModel selectFileModel = m_ListFileModels.get(position);
		if (selectFileModel.isDir()) {
			intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
		} else {
			if (ApplicationStone.getInstance().checkConflictFilePath(selectFileModel.getFilePath())) {
				if (ApplicationStone.getInstance().checkFavoriteFile(selectFileModel.getFilePath())) {
					intOperationMenus = AppConstants.MENUS_TAB1_FILE1;
				} else {
					intOperationMenus = AppConstants.MENUS_TAB1_FILE2;
				}
			} else {
				if (ApplicationStone.getInstance().checkFavoriteFile(selectFileModel.getFilePath())) {
					intOperationMenus = AppConstants.MENUS_TAB_NETDISK_DONWLOAD1;
				} else {
					intOperationMenus = AppConstants.MENUS_TAB_NETDISK_DONWLOAD2;
				}
			}
		}
		mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
		mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {

			@Override
			public void onItemMenuClick(AdapterView<?> parent, View view, int menuPosition, long id) {
				// Menu entries are string resource ids, so the tapped position is mapped back
				// through intOperationMenus. The dialog is dismissed after every choice, and
				// favorite and unfavorite share favoriteFile, which toggles.
				switch (intOperationMenus[menuPosition]) {
					case R.string.rename:
						renameFile(position);
						break;
					case R.string.delete:
						deleteFile(position);
						break;
					case R.string.move:
						moveOrcopyFile(m_ListFileModels.get(position), "move");
						break;
					case R.string.copy:
						moveOrcopyFile(m_ListFileModels.get(position), "copy");
						break;
					case R.string.detail:
						JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
						detailFile(position);
						break;
					case R.string.upload:
						uploadFile(m_ListFileModels.get(position));
						break;
					case R.string.share:
						shareFile(m_ListFileModels.get(position));
						break;
					case R.string.cancel:
						JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
						mCustomDialogOperationMenus.dismiss();
						break;
					case R.string.favorite:
					case R.string.unfavorite:
						favoriteFile(m_ListFileModels.get(position));
						break;
					default:
						break;
				}
				mCustomDialogOperationMenus.dismiss();
			}
		});
		mCustomDialogOperationMenus.show();
	}

	private void shareFile(FileModel fileModel) {
		String strTitle = mContext.getResources().getString(R.string.share_dwg);
		// Hands the file's path to ShareUtils with the share_dwg title.
		new ShareUtils(mContext).shareToSystem(getHoldingActivity(), fileModel.getFilePath(), strTitle);
	}

	private void uploadFile(FileModel fileModel) {
		List<String> mListFilePath = new ArrayList<String>();
		mListFilePath.add(fileModel.getFilePath());

		Intent intent = new Intent(mContext, FileUploadActivity.class);
		intent.putExtra("fileOperateType", "upload");
		// A one-path array in the same extras format that uploadFileMore uses for many files.
		intent.putExtra("filePathArray", mListFilePath.toArray(new String[mListFilePath.size()]));
		startActivity(intent);
	}

	private void favoriteFile(FileModel fileModel) {
		// Toggles favorite state; new favorites are tagged "netdisk".
		if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
			ApplicationStone.getInstance().removeFavoriteFile(fileModel.getFilePath());
		} else {
			ApplicationStone.getInstance().setFavoriteFile(fileModel.getFilePath(), "netdisk");
		}
	}

	private void renameFile(final int position) {
		// The row is read when the dialog opens, and position is reused on confirm to write it
		// back.
		final FileModel fileModel = m_ListFileModels.get(position);
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit dialog = builder.setTitle(mContext.getResources().getString(R.string.rename))

					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogs, int which) {
							JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
							String strFileName = builder.getEditText().getText().toString().trim();
							if (TextUtils.isEmpty(strFileName)) {
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
								return;
							}
							// Only the base name is edited; files get their old type appended.
							// Example: plan.dwg opens as "plan", and typing "site" gives site +
							// "." + getFileType, which is site.dwg when the type reads dwg. The
							// collision check looks in the same parent folder.
							if (fileModel.isFile()) {
								strFileName = strFileName + "." + fileModel.getFileType();
							}
							String strOldFilePath = fileModel.getFilePath();
							String strFileDir = FileUtils.getFilePathOfParent(strOldFilePath) + File.separator + strFileName;
							if (FileUtils.isFileExist(strFileDir)) {
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
								return;
							}
							// The model is updated in place with the returned path and written
							// back at the same index in both the shown list and the adapter, so no
							// reload is needed.
							String strNewFilePath = FileUtils.renameFile(strOldFilePath, strFileName);
							fileModel.setFilePath(strNewFilePath);
							fileModel.setFileName(strFileName);
							m_ListFileModels.set(position, fileModel);
							mQuickAdapter.set(position, fileModel);
							dialogs.dismiss();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogs, int which) {
							dialogs.dismiss();
						}
					}).create();
			// Prefills the name without its extension and moves the cursor to its end.
			builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel.getFileName()));
			ViewUtils.setEditTextCursorToLast(builder.getEditText());
			dialog.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteFile(final int position) {
		try {
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.delete))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogs, int which) {
							dialogs.dismiss();
							JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
							FileModel fileModel = m_ListFileModels.get(position);
							String filePath = fileModel.getFilePath();
							// Disk deletion is skipped when the path is already gone, but the row
							// is still removed from the lists.
							if (FileUtils.isFileExist(filePath)) {
								if (fileModel.isFile()) {
									FileUtils.deleteFile(filePath);
								} else {
									FileUtils.deleteDir(filePath);
								}
							}

							// 全文件列表删除
							for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--) {
								// 循环从大到小处理，防止角标变化
								String strPathForAll = m_ListFileModelsFilterAll.get(i).getFilePath();
								// Matches by path ignoring case and removes every match. The loop
								// runs backward so removals do not shift entries it has yet to
								// visit.
								if (fileModel.getFilePath().equalsIgnoreCase(strPathForAll)) {
									m_ListFileModelsFilterAll.remove(i);
								}
							}

							// When the shown list is the full list, the loop above already removed
							// the row, and removing by position again would drop a second row.
							// Only a separate filtered list needs this removal.
							if (m_ListFileModels != m_ListFileModelsFilterAll)
								m_ListFileModels.remove(position);
							// The adapter's rows are then updated by the same position.
							mQuickAdapter.remove(position);

							showEditModeOperitionToolsBar();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogs, int which) {
							dialogs.dismiss();
						}
					}).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void moveOrcopyFile(final FileModel fileModel, String type) {
		final List<String> mListFilePath = new ArrayList<String>();
		mListFilePath.add(fileModel.getFilePath());

		Intent intent = new Intent(mContext, FileMoveActivity.class);
		intent.putExtra("fileOperateType", type);
		intent.putExtra("filePathArray", mListFilePath.toArray(new String[mListFilePath.size()]));
		// An empty folderPath and request code 112, which on success makes onActivityResult reload
		// and clear the selection.
		intent.putExtra("folderPath", "");
		startActivityForResult(intent, 112);
	}

	private void detailFile(int position) {
		FileModel fileModel = m_ListFileModels.get(position);
		Intent intent = new Intent(mContext, FileDetailActivity.class);
		// Position and path go to the details screen with request code 109; a successful result
		// reloads the list.
		intent.putExtra("position", position);
		intent.putExtra("extra_file_from_key", "netdisk");
		intent.putExtra("extra_file_detail_path", fileModel.getFilePath());
		startActivityForResult(intent, 109);
	}

	private void uploadFileMore() {
		try {
			List<String> mListFilePath = new ArrayList<String>();
			// Sends every selected path in one array, in selection order.
			for (FileModel fileModel : m_ListFileModelSelected) {
				mListFilePath.add(fileModel.getFilePath());
			}
			Intent intent = new Intent(mContext, FileUploadActivity.class);
			intent.putExtra("fileOperateType", "upload");
			intent.putExtra("filePathArray", mListFilePath.toArray(new String[mListFilePath.size()]));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void moveOrcopyFileMore(String type) {
		try {
			List<String> mListFilePath = new ArrayList<String>();
			for (FileModel fileModel : m_ListFileModelSelected) {
				mListFilePath.add(fileModel.getFilePath());
			}
			Intent intent = new Intent(mContext, FileMoveActivity.class);
			intent.putExtra("fileOperateType", type);
			intent.putExtra("filePathArray", mListFilePath.toArray(new String[mListFilePath.size()]));
			intent.putExtra("folderPath", "");
			startActivityForResult(intent, 112);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteFileMore() {
		try {
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.delete))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogs, int which) {
							dialogs.dismiss();
							JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
							// Deletes each selected item from disk and from the full list, then
							// clears the selection and reapplies strSelectFilter, so the shown
							// list is rebuilt rather than edited by position.
							for (FileModel fileModel : m_ListFileModelSelected) {
								String filePath = fileModel.getFilePath();
								if (FileUtils.isFileExist(filePath)) {
									if (fileModel.isFile()) {
										FileUtils.deleteFile(filePath);
									} else {
										FileUtils.deleteDir(filePath);
									}
								}

								// 全文件列表删除
								for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--) {
									// 循环从大到小处理，防止角标变化
									String strPathForAll = m_ListFileModelsFilterAll.get(i).getFilePath();
									if (filePath.equalsIgnoreCase(strPathForAll)) {
										m_ListFileModelsFilterAll.remove(i);
									}
								}
							}
							clearFileModelSelected();// 清空所有选中的数据
							showEditModeOperitionToolsBar();
							filterFileModelsShow(strSelectFilter);
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogs, int which) {
							dialogs.dismiss();
						}
					}).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** AdapterView.OnItemClickListener **/
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// Guards against an empty list before indexing by position.
				if (m_ListFileModels == null || m_ListFileModels.size() == 0) {
					return;
				}

				// In edit mode a tap toggles a file's selection; folder rows do nothing.
				if (boolEditMode) {
					// 编辑模式：筛选选择文件，移除已选择的数据
					if (m_ListFileModels.get(position).isFile()) {
						if (checkFileModelSelected(m_ListFileModels.get(position))) {
							removeFileModelSelected(m_ListFileModels.get(position));// 移除数据
						} else {
							addFileModelSelected(m_ListFileModels.get(position));// 添加数据
						}
					}
				} else {
					String strFilePath = m_ListFileModels.get(position).getFilePath();
					File mFileModel = new File(strFilePath);
					
					// A path that no longer exists triggers a silent reload instead of opening
					// anything.
					if(!mFileModel.exists()){
						getLocalFileModels(false,"");
						return;
					}
					
					if (mFileModel.isFile()) {
						FileUtils.openFileByApp(mContext, "netdisk", strFilePath, false);
					} else {
						// Opening a folder switches to conflict view and records the folder in
						// strCurrectPath for new-folder creation. The reload scans
						// FOLDERCONFLICT_PATH, not the tapped path.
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

	/** OnItemLongClickListene **/
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// Long press opens the menu only for files outside edit mode. It always returns true,
			// so the press is consumed.
			if (!boolEditMode) {
				if (m_ListFileModels.get(position).isFile()) {// 选中文件
					// 弹出操作框
					showDialogOperatioMenus(position);
				}
			}
			return true;
		}
	};

	/**
	 * Created without a Looper argument, the handler runs messages on the thread that constructs
	 * the fragment; the worker's results and the edit-mode toggle arrive here.
	 */
	public Handler handlerFragmentChild = new Handler() {
		public void handleMessage(Message msg) {
			int i = msg.what;
			switch (i) {
				case 1:
					// This class never sends 1 itself; handlerFragmentChild is public.
					boolEditMode = !boolEditMode;
					showEditMode();
					break;
				case 100:
					try {
						hideDataLoadingProgress();
						List<FileModel> mListFileModel = new ArrayList<FileModel>();
						// A null payload becomes an empty list, so an empty folder still clears
						// the old rows.
						if (msg.obj != null) {
							mListFileModel = (List<FileModel>) msg.obj;
						}
						if (mListFileModel == null)
							mListFileModel = new ArrayList<FileModel>();

						// Thumbnails are requested for the new list before it is shown.
						getHoldingActivity().loadLocalThumbnailPic(mListFileModel);

						// Order matters. The full list is stored and the shown list pointed at it.
						// filterFileModelsShow then narrows the shown list, sortFileModelsShow
						// orders it and re-pins the conflict row, and refreshFileModelSelected
						// recounts select-all last, against the final rows.
						m_ListFileModelsFilterAll = mListFileModel;// 保存数据为全文件列表
						m_ListFileModels = mListFileModel;// 临时交换数据
						filterFileModelsShow(strSelectFilter);// 显示过滤后的列表
						sortFileModelsShow();// 对过滤的列表进行排序
						refreshFileModelSelected();// 刷新选中文件，文件变化会影响选中文件
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// On the error path only the loading indicators are stopped, and the old rows
				// stay.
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

	// 获取列表所有View组件

	private View viewOperationToolBarTop, viewOperationToolBarBottom;
	private CheckBox checkBoxSelectAll;
	private TextView textViewSelectCount;
	private ImageView imageViewFolderAdd;
	private ImageView imageViewFileSearch;
	private ImageView imageViewFileShowMode;
	private TextView textViewFileFilter;
	private TextView textViewFileSort;
	private SwipeRefreshLayout swipeRefreshLayoutList;
	private SwipeRefreshLayout swipeRefreshLayoutGrid;
	private ListView appDataShow_ListView;
	private GridView appDataShow_GridView;
	/**
	 * An empty filter counts as "all" in filterFileModelsShow.
	 */
	private String strSelectFilter = "";
	private String strSelectSort = "";
	/**
	 * Sort key and direction used by sortFileModelsShow; the popup flips the direction on every
	 * tap.
	 */
	private String strSortValue = "fileDate";
	private boolean boolSortAsc = true;

	private View.OnClickListener ListItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imageViewFileDetail) {
				// The tag holds the row position set in HelperHolderView.
				int position = Integer.valueOf(v.getTag().toString());
				detailFile(position);
			}
		}
	};

	private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each bottom-bar button acts on m_ListFileModelSelected.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Search results reload whatever the result code, because this check comes before the
		// RESULT_OK guard.
		if (requestCode == 123) {
			getLocalFileModels(false, "");
		}
		// The other request codes act only on RESULT_OK.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case 109:
				getLocalFileModels(false, "");
				break;
			// After a move or copy, the list spinner starts, a reload with the dialog runs, and
			// the selection is cleared.
			case 112:
				// 刷新数据
				swipeRefreshLayoutList.setRefreshing(true);
				getLocalFileModels(true, "");
				clearFileModelSelected();
				break;
			default:
				break;
		}
	}

	/**
	 * Opts into the base class's event delivery to onReceiveEvent.
	 */
	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}

	@Override
	protected void onReceiveEvent(EventBusData eventBusData) {
		int iCode = eventBusData.getCode();
		switch (iCode) {
			// Code 2236962 passes the grid to onScreenChangen again. Code 1118481 carries a
			// Boolean and reloads silently when it is true. Other codes are ignored.
			case 2236962:
				getHoldingActivity().onScreenChangen(appDataShow_GridView);
				break;
			case 1118481:
				boolean isNetDiskOperator = ((Boolean) eventBusData.getData()).booleanValue();
				if (isNetDiskOperator)
					getLocalFileModels(false, "");
				break;
		}
	}

	private CustomDialogOperationMenus mCustomDialogOperationMenus;
	/**
	 * Set on each long press to the current menu's string ids; the menu callback indexes it by the
	 * tapped position.
	 */
	private int[] intOperationMenus = null;
	/**
	 * Assumes one folder row, the conflict folder, when deciding whether select-all shows checked.
	 */
	private int intFolderCount = 1;// 文件夹个数，用于全选判断

}
