/*
 * Shows the files of a network-disk download folder and of its conflict folder as a list or a
 * grid, with filtering, sorting, multi-select edit mode and per-file operation menus.
 * getLocalFileModels scans the current root on a worker thread and posts the result as message 100
 * to handlerFragmentChild. The handler stores it as the full list, derives the displayed list by
 * filter, sorts it and resyncs the selection. boolConflictState picks the root folder, the path
 * bar, the search root and the bottom toolbar buttons. The adapter must be built in
 * initDataFragment before any selection or edit-mode method runs, because each one notifies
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentTabBaidu_1 extends BaseFragment {
	private Context mContext;

	/****
	 * view
	 *****/
	private View viewOperationToolBarTop, viewOperationToolBarBottom;
	private CheckBox checkBoxSelectAll;
	private TextView textViewSelectCount;
	private ImageView imageViewFolderAdd, imageViewFileSearch, imageViewFileShowMode;// 添加文件夹、搜索、展示方式开关；
	private TextView textViewFileFilter, textViewFileSort;
	private SwipeRefreshLayout swipeRefreshLayoutList;
	private SwipeRefreshLayout swipeRefreshLayoutGrid;
	private ListView appDataShow_ListView;
	private GridView appDataShow_GridView;
	/**
	 * Picks which swipe layout is visible and which item layout getQuickAdapter inflates; flipped
	 * by the show-mode button, which then rebuilds the adapter.
	 */
	private boolean isGridView = false;
	// 文件夹加载状态显示
	private CustomDialogProgressLoading mCustomDialogLoading;

	/****
	 * filter
	 ****/
	private List<FileModel> m_ListFileModels;
	/**** 已经选择的FileModel ****/
	private List<FileModel> m_ListFileModelSelected = new ArrayList<FileModel>();
	/** 所有文件的底层list **/
	private List<FileModel> m_ListFileModelsFilterAll = new ArrayList<FileModel>();
	/**
	 * Replaced by every setDataAdapter call; the selection helpers, showEditMode, filter and sort
	 * all call this field directly, so it has to be set before any of them run.
	 */
	private QuickAdapter<FileModel> mQuickAdapter;
	/**
	 * Set to the folder path when a directory row is opened, and used as the parent folder by
	 * showDialogFolderAdd.
	 */
	private String strCurrectPath = "";
	private PopupWindowsFileFilter mPopupWindowsFileFilter;
	/** 编辑模式 **/
	private boolean boolEditMode = false;
	private String strNetworkDiskName;
	/**
	 * Root scanned by the loader while boolConflictState is false; filled from ApplicationStone in
	 * initViewFragment.
	 */
	private String FOLDERDOWNLOAD_PATH = "";
	/**
	 * Root scanned while boolConflictState is true; in the other state it is turned into the
	 * single pinned folder row at the top of the list.
	 */
	private String FOLDERCONFLICT_PATH = "";
	/**
	 * false shows the download root with the conflict folder pinned first; true shows the conflict
	 * folder. The loader, sort, toolbar, search and path bar all read it, so change it before
	 * calling getLocalFileModels.
	 */
	private boolean boolConflictState = false;
	/**
	 * Counts how often the fragment was hidden; setUserVisibleHint reloads on becoming visible
	 * only once this is above zero.
	 */
	private int intOnResumeCount = 0;

	/****
	 * action button event
	 *****/
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// An empty or unloaded list has no row to act on, so taps made before the first
				// load finishes are ignored.
				if (m_ListFileModels == null || m_ListFileModels.size() == 0) {
					return;
				}
				// In edit mode a tap only toggles the selection, and only for files; folder rows
				// cannot be selected.
				if (boolEditMode) {
					if (m_ListFileModels.get(position).isFile()) {
						// Membership is tested by path, not by object, so rows rebuilt by a reload
						// still match earlier selections.
						if (checkFileModelSelected(m_ListFileModels.get(position))) {
							removeFileModelSelected(m_ListFileModels.get(position));
						} else {
							addFileModelSelected(m_ListFileModels.get(position));
						}
					}
				} else {
					String filePath = m_ListFileModels.get(position).getFilePath();
					File file = new File(filePath);
					// The file may have been removed outside the app since the last scan, so the
					// list is reloaded instead of opening a stale entry.
					if (!file.exists()) {
						getLocalFileModels(false, "");
						return;
					}
					if (file.isFile()) {
						FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
					} else {
						JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE_CONFLICT");
						// A directory row switches to conflict mode; the loader then reads
						// FOLDERCONFLICT_PATH, because it chooses its root from this flag and not
						// from the path argument.
						boolConflictState = true;
						strCurrectPath = filePath;
						getLocalFileModels(true, strCurrectPath);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Long-press opens the operation menu only for files outside edit mode; returning true
			// consumes the event so no item click follows.
			if (!boolEditMode) {
				if (m_ListFileModels.get(position).isFile()) {
					showDialogOperatioMenus(position);
				}
			}
			return true;
		}
	};
	/**
	 * Number of rows that can never be selected, the pinned folder row; refreshFileModelSelected
	 * subtracts it when deciding whether everything is selected.
	 */
	private int intFolderCount = 1;

	public Handler handlerFragmentChild = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs on the handler's thread once the worker has finished scanning, so every view
			// and adapter update happens here and not on the worker.
			case 100:// 文件加载结果显示
				try {
					hideDataLoadingProgress();
					List<FileModel> showData = new ArrayList<FileModel>();
					if (msg.obj != null) {
						// A null payload leaves the empty list in place, so the screen shows no
						// rows rather than failing.
						showData = (List<FileModel>) msg.obj;
					}
					if (showData == null) {
						showData = new ArrayList<FileModel>();
					}
					getHoldingActivity().loadLocalThumbnailPic(showData);
					// 所有文件的底层list
					m_ListFileModelsFilterAll = showData;
					m_ListFileModels = showData;
					// Filtering comes before sorting so the sort runs on the rows actually shown,
					// and the selection is resynced last so the select-all box and counter match
					// the new rows.
					filterFileModelsShow(strSelectFilter);
					sortFileModelsShow();
					refreshFileModelSelected();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Sent when starting a load throws; it only clears the spinners so the screen does not
			// stay in a loading state.
			case 400:
				try {
					hideDataLoadingProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Flips edit mode and redraws the toolbars and rows to match.
			case 1:
				boolEditMode = !boolEditMode;
				showEditMode();
				break;
			}
		};
	};
	/**
	 * Last filter chosen in the popup; reapplied after each reload so a fresh scan keeps the
	 * user's filter.
	 */
	private String strSelectFilter = "";
	private String strSelectSort = "";
	/**
	 * Sort key handed to FileUtils.sortFileModelList; the popup sets one of fileDate, fileName,
	 * fileSize or fileType.
	 */
	private String strSortValue = "fileDate";
	/**
	 * Flipped on every sort pick, even when the key changes: starting at true, picking name gives
	 * false, picking name again gives true.
	 */
	private boolean boolSortAsc = true; // 升序

	private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imageViewFileDetail) {
				// The row position was stored as the icon's tag by HelperHolderView, so the detail
				// screen opens for the row the icon belongs to.
				final int intPosition = Integer.valueOf(v.getTag().toString());
				detailFile(intPosition);
			}
		}
	};
	private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Bottom-toolbar buttons; each acts on the whole m_ListFileModelSelected list, not on
			// a single row.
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

	/*****
	 * path show
	 *****/
	private RecyclerView mRecyclerView;
	/**
	 * Path bar adapter; loadFilePathData refills it from listFilePathShow on every load.
	 */
	private QuickAdapterRecyclerView<File> mQuickAdapterRecyclerView;
	private List<File> listFilePathShow = new ArrayList<File>();
	/**
	 * Menu entries of the open operation dialog as string resource ids; the click listener maps
	 * the tapped position back into this array.
	 */
	private int[] intOperationMenus = null;
	private CustomDialogOperationMenus mCustomDialogOperationMenus;

	/**** new instance ****/
	public static FragmentTabBaidu_1 newInstance(String param1, int param2) {
		FragmentTabBaidu_1 fragment = new FragmentTabBaidu_1();
		Bundle args = new Bundle();
		args.putSerializable("param1", param1);
		args.putSerializable("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	public FragmentTabBaidu_1() {
	}

	@Override
	protected int getLayoutIdFragment() {
		return R.layout.activity_main_fragment_tabbaidu_1;
	}

	@Override
	protected void initViewFragment(View view, Bundle savedInstanceState) {
		// mContext must be set first because initView reads strings through it.
		mContext = getHoldingActivity();
		initView(view);
		initFilePathView(view);
		strNetworkDiskName = ApplicationStone.getInstance().NETDISK_BAIDU_NAME;
		// Both roots are derived from the same disk name, so the download and conflict folders
		// belong to one disk.
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppBaiduPathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppBaiduPathConflict(strNetworkDiskName);
		getHoldingActivity().onScreenChangen(appDataShow_GridView);
	}

	@Override
	protected void initDataFragment(View view) {
		// The adapter is created before showEditMode because showEditMode notifies it; the first
		// scan then fills it.
		setDataAdapter();
		showEditMode();
		getLocalFileModels(false, "");
		JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_OFFLINE");
	}

	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}

	@Override
	protected void onReceiveEvent(EventBusData eventData) {
		switch (eventData.getCode()) {
		// Reload request; the payload is a Boolean and a scan only runs when it is true.
		case 0x111111:
			boolean isRefresh = (Boolean) eventData.getData();
			if (isRefresh) {
				getLocalFileModels(false, "");
			}
			break;
		// Passes the grid to the holding activity's onScreenChangen again, as initViewFragment
		// does at startup.
		case 0x222222:
			getHoldingActivity().onScreenChangen(appDataShow_GridView);
			break;
		}
	}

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
		// The first time the fragment is shown the counter is still zero, so no reload runs; after
		// it has been hidden once, each return leaves edit mode and rescans.
		if (isVisibleToUser) {
			if (intOnResumeCount > 0) {
				showEditMode();
				getLocalFileModels(false, "");
			}
		} else {
			intOnResumeCount++;
		}
		LogUtils.d(FragmentTabBaidu_1.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
	}

	/*********
	 * file area
	 *********/
	private void initView(View view) {
		try {
			viewOperationToolBarTop = view.findViewById(R.id.viewOperationToolBarTop);
			viewOperationToolBarBottom = view.findViewById(R.id.viewOperationToolBarBottom);
			// The bottom toolbar stays hidden until edit mode has a selection;
			// showEditModeOperitionToolsBar decides when it appears.
			viewOperationToolBarBottom.setVisibility(View.GONE);
			setViewTouchEvent(viewOperationToolBarBottom);
			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
			checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
			textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
			checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checkbox has already toggled when onClick runs, so isChecked gives the
					// new state: checked selects every file row, unchecked clears the selection.
					if (checkBoxSelectAll.isChecked()) {
						addFileModelSelected(m_ListFileModels);
					} else {
						clearFileModelSelected();
					}
					showEditModeOperitionToolsBar();
				}
			});
			// 底部操作栏
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationUpload).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationCopy).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);
			// top
			imageViewFolderAdd = (ImageView) view.findViewById(R.id.imageViewFolderAdd);
			imageViewFileSearch = (ImageView) view.findViewById(R.id.imageViewFileSearch);
			imageViewFileShowMode = (ImageView) view.findViewById(R.id.imageViewFileShowMode);
			// The add-folder button starts hidden, so showDialogFolderAdd is only reachable if
			// other code makes it visible.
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
					// The search screen gets a type code and a root folder that match the folder
					// shown; its result comes back as request 0x7B, which always triggers a
					// reload.
					if (boolConflictState) {
						intent.putExtra("File_search_type", 38);
						intent.putExtra("File_search_root", FOLDERCONFLICT_PATH);
					} else {
						intent.putExtra("File_search_type", 34);
						intent.putExtra("File_search_root", FOLDERDOWNLOAD_PATH);
					}
					startActivityForResult(intent, 0x7B);
				}

			});
			imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flipping the mode rebuilds the adapter with the other item layout and swaps
					// which swipe layout is visible.
					isGridView = !isGridView;
					if (isGridView) {
						JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
					}
					setDataAdapter();
				}
			});
			// filter
			textViewFileFilter = (TextView) view.findViewById(R.id.textViewFileFilter);
			textViewFileFilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
				}
			});
			textViewFileSort = (TextView) view.findViewById(R.id.textViewFileSort);
			textViewFileSort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
				}
			});
			// 默认
			strSelectSort = mContext.getString(R.string.sort_time);
			textViewFileSort.setText(strSelectSort);
			// show area
			appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
			appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
			appDataShow_GridView = (GridView) view.findViewById(R.id.appDataShow_GridView);
			appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
			swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
			// Pull-to-refresh starts disabled; the scroll listener below enables it only when the
			// first row is on screen, so a pull in the middle of the list scrolls it instead.
			swipeRefreshLayoutList.setEnabled(false);
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// A pull reloads with the progress dialog; hideDataLoadingProgress stops this
					// spinner once the result arrives.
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
					// firstVisibleItem 0 means the top row is visible, the only place where a
					// downward pull should start a refresh.
					if (firstVisibleItem == 0) {
						swipeRefreshLayoutList.setEnabled(true);
					} else {
						swipeRefreshLayoutList.setEnabled(false);
					}
				}
			});
			swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutGrid);
			// Same top-only refresh rule as the list layout, applied to the grid.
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addFileModelSelected(List<FileModel> listFileModel) {
		if (listFileModel != null) {
			// Select-all replaces the selection with every file in the given list; folders are
			// skipped, and a null list leaves the selection as it was.
			m_ListFileModelSelected.clear();
			// 不计算文件夹
			for (FileModel fileModel : listFileModel) {
				if (fileModel.isFile()) {
					m_ListFileModelSelected.add(fileModel);
				}
			}
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
		JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
	}

	private void addFileModelSelected(FileModel fileModel) {
		// No duplicate check here; the only tap path calls it after checkFileModelSelected
		// returned false.
		m_ListFileModelSelected.add(fileModel);
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	private void removeFileModelSelected(FileModel fileModel) {
		if (m_ListFileModelSelected != null && fileModel != null) {
			// Scans from the end and removes only the first entry whose path matches, then stops.
			for (int i = m_ListFileModelSelected.size() - 1; i >= 0; i--) {
				boolean states = FileUtils.isCompareFiles(fileModel.getFilePath(), m_ListFileModelSelected.get(i).getFilePath());
				if (states) {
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

	private void refreshFileModelSelected() {
		if (m_ListFileModels == null) {
			// These null guards let the counter and checkbox update even before the first load.
			m_ListFileModels = new ArrayList<FileModel>();
		}
		if (m_ListFileModelSelected == null) {
			m_ListFileModelSelected = new ArrayList<FileModel>();
		}
		// Select-all is ticked when every selectable row is selected: with 5 rows, 1 being the
		// pinned folder, 5 - 1 = 4, so 4 selected files tick it and 3 do not.
		if (m_ListFileModels != null && m_ListFileModelSelected.size() > 0 && m_ListFileModels.size() - intFolderCount <= m_ListFileModelSelected.size()) {
			checkBoxSelectAll.setChecked(true);
		} else {
			checkBoxSelectAll.setChecked(false);
		}
		// The counter shows the selection size in parentheses, for example (3).
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModelSelected.size()));
		showEditModeOperitionToolsBar();
	}

	private boolean checkFileModelSelected(FileModel fileModel) {
		if (m_ListFileModelSelected != null && fileModel != null) {
			for (FileModel model : m_ListFileModelSelected) {
				// Compares by path through FileUtils.isCompareFiles, so a model rebuilt by a
				// reload counts as selected if its path matches.
				boolean states = FileUtils.isCompareFiles(fileModel.getFilePath(), model.getFilePath());
				if (states) {
					return true;
				}
			}
		}
		return false;
	}

	private void showDataLoadingProgress() {
		try {
			// The dialog is built once and reused; the builder passes an empty title and makes it
			// cancelable.
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(true).create();
			}
			mCustomDialogLoading.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideDataLoadingProgress() {
		try {
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}
			// Only the spinner of the visible layout is stopped, since the other layout is hidden.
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

	private void showEditMode() {
		try {
			if (boolEditMode) {
				// The edit flag is saved through AppSharedPreferences as well as in this fragment.
				AppSharedPreferences.getInstance().setAppListDataEditMode(true);
				// Long-press menus are detached in edit mode and put back when it ends, so a long
				// press cannot open a single-file menu during multi-select.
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
				// Leaving edit mode drops every selection and hides the bottom toolbar, so the
				// next edit session starts empty.
				checkBoxSelectAll.setChecked(false);
				clearFileModelSelected();
				showEditModeOperitionToolsBar();
			}
			// The holding activity's footer is hidden in edit mode to make room for the bottom
			// toolbar.
			getHoldingActivity().setMainFooterViewVisibility(!boolEditMode);
			// Rows are redrawn so each one swaps between its checkbox and its detail icon.
			mQuickAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showEditModeOperitionToolsBar() {
		try {
			// The bottom toolbar shows only in edit mode with at least one selected row.
			if (boolEditMode && m_ListFileModelSelected != null && m_ListFileModelSelected.size() > 0) {
				viewOperationToolBarBottom.setVisibility(View.VISIBLE);
				boolean isDir = false;
				for (FileModel fileModel : m_ListFileModelSelected) {
					if (fileModel.isDir()) {
						isDir = true;
						break;
					}
				}
				// Upload and move, with their spacers, show only in conflict mode; copy and delete
				// are never hidden here.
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

	private void showPopupWindowFilterAndSort(View v, List<String> listItem, String strDefault) {
		// A new popup is built on each open, anchored at the tapped label; the callback tells
		// filter from sort by the anchor's id.
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, v, listItem, strDefault);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
			@Override
			public void onPopupSelectItem(View v, String StringSelect) {
				if (v.getId() == R.id.textViewFileFilter) {
					strSelectFilter = StringSelect;
					textViewFileFilter.setText(StringSelect);
					// Filtering works from the full list, so switching from one type to another
					// does not narrow an already filtered result.
					filterFileModelsShow(StringSelect);
					if (StringSelect.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
					} else if (StringSelect.equalsIgnoreCase("DWG")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
					} else if (StringSelect.equalsIgnoreCase("OCF")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
					} else if (StringSelect.equalsIgnoreCase("DXF")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
					} else if (StringSelect.equalsIgnoreCase("DWS")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
					}
				} else if (v.getId() == R.id.textViewFileSort) {
					strSelectSort = StringSelect;
					textViewFileSort.setText(StringSelect);
					if (StringSelect.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
						// Each recognised sort pick flips the direction and then sorts, so tapping
						// the same key twice reverses the order.
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileDate";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
					} else if (StringSelect.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileName";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
					} else if (StringSelect.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileSize";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
					} else if (StringSelect.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileType";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
					}
					// The label icon shows the direction left by the pick; a text matching no sort
					// entry leaves key and direction unchanged but still sets the icon.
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

	private void filterFileModelsShow(String strFilter) {
		try {
			// An empty filter or the all entry shows the full list object itself; any other value
			// builds a new list.
			if (!TextUtils.isEmpty(strFilter) && !strFilter.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
				List<FileModel> filtered = new ArrayList<FileModel>();
				for (FileModel fileModel : m_ListFileModelsFilterAll) {
					// Folders always pass the filter so the pinned conflict folder stays
					// reachable; files pass when their type equals the filter ignoring case:
					// filter DWG turns [folder, a.dwg, b.dxf] into [folder, a.dwg].
					if (fileModel.isDir()) {
						filtered.add(fileModel);
					} else if (fileModel.getFileType().equalsIgnoreCase(strFilter)) {
						filtered.add(fileModel);
					}
				}
				m_ListFileModels = filtered;
			} else {
				m_ListFileModels = m_ListFileModelsFilterAll;
			}
			if (m_ListFileModels == null) {
				m_ListFileModels = new ArrayList<FileModel>();
			}
			// The adapter receives the new displayed list so the rows match the filter.
			mQuickAdapter.replaceAll(m_ListFileModels);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sortFileModelsShow() {
		try {
			if (!boolConflictState) {
				// In download mode the first entry of the full list is the pinned conflict folder;
				// it is taken out before sorting so the sort cannot move it.
				if (m_ListFileModelsFilterAll != null && m_ListFileModelsFilterAll.size() > 0 && m_ListFileModelsFilterAll.get(0).isDir()) {
					m_ListFileModelsFilterAll.remove(0);
				}
			}
			// Sorts the displayed list in place by strSortValue and boolSortAsc; when it is the
			// same object as the full list the pinned row is already out of it.
			FileUtils.sortFileModelList(m_ListFileModels, strSortValue, boolSortAsc);
			if (!boolConflictState) {
				// A fresh conflict-folder model goes back to index 0: [folder, b.dwg, a.dwg]
				// sorted by name ascending becomes [a.dwg, b.dwg] and then [folder, a.dwg, b.dwg].
				m_ListFileModelsFilterAll.add(0, FileUtils.getFileModel(FOLDERCONFLICT_PATH));
			}
			if (m_ListFileModels == null) {
				m_ListFileModels = new ArrayList<FileModel>();
			}
			mQuickAdapter.replaceAll(m_ListFileModels);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDialogFolderAdd() {
		try {
			// The folder is created inside strCurrectPath, so the write permission is checked on
			// that folder before the dialog opens.
			boolean isPermission = FileUtils.getFilePermissionFolderOperation(strCurrectPath);
			if (!isPermission) {
				ToastUtils.showToastPublic(getString(R.string.file_permission_read));
				return;
			}
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit mCustomDialogEdit = builder.setTitle(mContext.getResources().getString(R.string.folder_add))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
							String editName = builder.getEditText().getText().toString().trim();
							// An empty name or an existing path shows a toast and keeps the dialog
							// open, because return happens before dismiss.
							if (TextUtils.isEmpty(editName)) {
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
								return;
							}
							String newFilePath = strCurrectPath + File.separator + editName;
							boolean isFileExsit = FileUtils.isFileExist(newFilePath);
							if (isFileExsit) {
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
								return;
							}
							boolean rename = FileUtils.createDir(newFilePath);
							if (rename) {
								// On success the list is rescanned so the new folder shows up.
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
					}).create();
			mCustomDialogEdit.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getLocalFileModels(final boolean showProgress, String path) {
		try {
			// Only explicit refreshes show the dialog; background reloads stay silent.
			if (showProgress) {
				showDataLoadingProgress();
			}
			// The path bar is rebuilt before the scan starts; its contents come from
			// boolConflictState.
			loadFilePathData(new File(path));
			AppThreadManager.getInstance().start(new Runnable() {
				@Override
				public void run() {
					// The root is read from boolConflictState when the worker runs, so the flag
					// must be set before this call.
					String rootPath = FOLDERDOWNLOAD_PATH;
					if (boolConflictState) {
						rootPath = FOLDERCONFLICT_PATH;
					}
					List<FileModel> list = new ArrayList<FileModel>();
					FileUtils.getFileModelListALL(new File(rootPath), list);
					// In download mode the conflict folder is prepended as a model so it appears
					// as the first row; sortFileModelsShow relies on it being at index 0.
					if (!boolConflictState) {
						list.add(0, FileUtils.getFileModel(FOLDERCONFLICT_PATH));
					}
					// The result goes back through the handler as message 100 so the views are
					// only touched on the handler's thread.
					Message msg = handlerFragmentChild.obtainMessage();
					msg.what = 100;
					msg.obj = list;
					handlerFragmentChild.sendMessage(msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// If starting the load throws, message 400 still clears the spinners.
			Message msg0 = handlerFragmentChild.obtainMessage();
			msg0.what = 400;
			handlerFragmentChild.sendMessage(msg0);
		}
	}

	/**
	 * Builds a new adapter over m_ListFileModels for the chosen mode and shows only the matching
	 * swipe layout; the icon shows the mode the button will switch to.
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

	private QuickAdapter<FileModel> getQuickAdapter() {
		QuickAdapter<FileModel> quickAdapter = null;
		if (isGridView) {
			// Grid and list differ only in item layout; both bind rows through HelperHolderView.
			quickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_grid_local, m_ListFileModels) {
				@Override
				protected void convert(BaseAdapterHelper holder, FileModel item) {
					HelperHolderView(holder, item);
				}
			};
		} else {
			quickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_local, m_ListFileModels) {
				@Override
				protected void convert(BaseAdapterHelper holder, FileModel item) {
					HelperHolderView(holder, item);
				}
			};
		}
		return quickAdapter;
	}

	private void HelperHolderView(BaseAdapterHelper holder, FileModel item) {
		try {
			// Sets checkbox and detail icon for the mode before the null check, so even an empty
			// item gets the right controls.
			if (boolEditMode) {
				holder.setVisible(R.id.checkBoxFileSelect, true);
				holder.setVisible(R.id.imageViewFileDetail, false);
			} else {
				holder.setVisible(R.id.checkBoxFileSelect, false);
				holder.setVisible(R.id.imageViewFileDetail, true);
			}
			if (item == null) {
				return;
			}
			// The checkbox state is recomputed on every bind from the selection, because recycled
			// views keep their previous state.
			boolean states = checkFileModelSelected(item);
			if (states) {
				holder.setChecked(R.id.checkBoxFileSelect, true);
			} else {
				holder.setChecked(R.id.checkBoxFileSelect, false);
			}
			holder.setText(R.id.textViewFileName, item.getFileName());
			holder.setText(R.id.textViewFileDate, item.getFileDateShow());
			holder.setText(R.id.textViewFileSize, item.getFileSizeShow());
			String fileName = item.getFileName();
			// The type icon is set first; for files with a thumbnail path the image loader is
			// handed that icon as its two fallback resources.
			int drawableResID_Default = FileUtils.getFileIcon(item.isDir(), fileName);
			holder.setImageResource(R.id.imageViewFileIcon, drawableResID_Default);
			if (item.isFile() && !TextUtils.isEmpty(item.getFileIcon())) {
				File file = new File(item.getFileIcon());
				getHoldingActivity().defaultLoadImage2View(mContext, file, holder.getView(R.id.imageViewFileIcon), drawableResID_Default, drawableResID_Default);
			}
			// Directory rows are always drawn as the conflict folder, with a fixed label and icon
			// and no date, size or detail icon.
			if (item.isDir()) {
				if (boolEditMode) {
					// INVISIBLE keeps the checkbox's space in edit mode so folder rows stay
					// aligned with file rows.
					holder.getView(R.id.checkBoxFileSelect).setVisibility(View.INVISIBLE);
				} else {
					holder.setVisible(R.id.checkBoxFileSelect, false);
				}
				holder.setVisible(R.id.viewFileDateAndSize, false);
				holder.setVisible(R.id.imageViewFileDetail, false);
				holder.setText(R.id.textViewFileName, mContext.getString(R.string.networkdisk_conflict_folder));
				holder.setImageResource(R.id.imageViewFileIcon, R.drawable.netdisk_folder_conflict);
			} else {
				if (boolEditMode) {
					holder.setVisible(R.id.checkBoxFileSelect, true);
					holder.setVisible(R.id.imageViewFileDetail, false);
				} else {
					holder.setVisible(R.id.checkBoxFileSelect, false);
					holder.setVisible(R.id.imageViewFileDetail, true);
				}
				holder.setVisible(R.id.viewFileDateAndSize, true);
			}
			// The row position is stored in the detail icon's tag for ListItemClickListener to
			// read back.
			holder.setTag(R.id.imageViewFileDetail, holder.getPosition());
			holder.setOnClickListener(R.id.imageViewFileDetail, ListItemClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/************************** file path area ********************************/
	private void initFilePathView(View view) {
		try {
			listFilePathShow = new ArrayList<File>();
			mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerViewFilePath);
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
			// The path bar scrolls horizontally.
			mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // 横向
			mRecyclerView.setLayoutManager(mLayoutManager);
			mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<File>(mContext, R.layout.public_file_path_item) {
				@Override
				protected void convert(BaseAdapterHelperRecyclerView helper, File item) {
					// Labels come from position alone: position 0 shows the download tab name and
					// any other position the conflict folder name.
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
					// The tapped position alone sets the state: 0 leaves conflict mode and any
					// other position enters it; the loader then picks its root from the flag.
					if (position == 0) {
						boolConflictState = false;
					} else {
						boolConflictState = true;
					}
					String fileParnetPath = listFilePathShow.get(position).getPath();
					getLocalFileModels(true, fileParnetPath);
				}
			});
			mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(View view, int position) {
					// Long-press on a path entry is consumed and does nothing.
					return true;
				}
			});
			// 处理滑动事件
			mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
				@Override
				public boolean onItemTouch(View childView, int position, MotionEvent event) {
					// While a finger is down on the path bar, ApplicationStone's
					// onChildViewTouchScoll is true and it goes back to false on release;
					// returning false lets the bar still scroll.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:// 设置子类View已经拦截事件了
						ApplicationStone.getInstance().onChildViewTouchScoll = true;
						LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
						break;
					case MotionEvent.ACTION_UP:// 取消屏蔽事件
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
			mQuickAdapterRecyclerView.addAll(listFilePathShow);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadFilePathData(File parentFolder) {
		try {
			if (listFilePathShow == null) {
				listFilePathShow = new ArrayList<File>();
			}
			// The breadcrumb is rebuilt from scratch: only the download root in download mode, and
			// [conflict folder, download root] in conflict mode, since the conflict entry is
			// inserted at index 0.
			listFilePathShow.clear();
			listFilePathShow.add(0, new File(FOLDERDOWNLOAD_PATH));
			if (boolConflictState) {
				listFilePathShow.add(0, new File(FOLDERCONFLICT_PATH));
			}
			if (listFilePathShow != null && listFilePathShow.size() > 0) {
				mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
				mQuickAdapterRecyclerView.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********* operation menus ***********/
	private void showDialogOperatioMenus(final int index) {
		// The menu depends on the row: folders get one set, files get a set chosen by whether the
		// path is in the conflict folder and whether it is already a favourite.
		final FileModel fileModel = m_ListFileModels.get(index);
		if (fileModel.isDir()) {
			intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
		} else {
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
		}
		mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
		mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
			@Override
			public void onItemMenuClick(AdapterView<?> parent, View v, int position, long id) {
				// Entries are string resource ids, so the switch works on ids, not on positions;
				// index is the row captured when the menu opened.
				switch (intOperationMenus[position]) {
				case R.string.detail:
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
					detailFile(index);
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
				case R.string.share:
					shareFile(m_ListFileModels.get(index));
					break;
				case R.string.delete:
					deleteFile(index);
					break;
				case R.string.upload:
					// upload
					uploadFile(m_ListFileModels.get(index));
					break;
				case R.string.favorite:
				case R.string.unfavorite:
					// favorite
					favoriteFile(m_ListFileModels.get(index));
					break;
				case R.string.cancel:
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
					mCustomDialogOperationMenus.dismiss();
					break;
				}
				// The menu closes after any entry, whether or not the entry matched a case.
				mCustomDialogOperationMenus.dismiss();
			}
		});
		mCustomDialogOperationMenus.show();
	}

	private void shareFile(FileModel fileModel) {
		String sharedTitle = mContext.getResources().getString(R.string.share_dwg);
		ShareUtils shareUtils = new ShareUtils(mContext);
		shareUtils.shareToSystem(getHoldingActivity(), fileModel.getFilePath(), sharedTitle);
	}

	private void uploadFile(FileModel fileModel) {
		List<String> listPath = new ArrayList<String>();
		listPath.add(fileModel.getFilePath());
		Intent mIntent = new Intent(mContext, FileUploadActivity.class);
		mIntent.putExtra("fileOperateType", "upload");
		mIntent.putExtra("filePathArray", listPath.toArray(new String[listPath.size()]));
		startActivity(mIntent);
	}

	private void favoriteFile(FileModel fileModel) {
		// Toggles the favourite state, tagging new favourites with netdisk.
		if (ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())) {
			ApplicationStone.getInstance().removeFavoriteFile(fileModel.getFilePath());
		} else {
			ApplicationStone.getInstance().setFavoriteFile(fileModel.getFilePath(), "netdisk");
		}
	}

	private void renameFile(final int index) {
		final FileModel fileModel = m_ListFileModels.get(index);
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit mCustomDialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
							String editName = builder.getEditText().getText().toString().trim();
							if (TextUtils.isEmpty(editName)) {
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
								return;
							}
							// Files keep their extension: entering plan for a.dwg of type dwg
							// gives plan.dwg; folder names are used as typed.
							if (fileModel.isFile()) {
								editName = editName + "." + fileModel.getFileType();
							}
							// The collision check looks in the file's own folder, where the
							// renamed file will end up.
							String filePathOfParent = FileUtils.getFilePathOfParent(fileModel.getFilePath());
							String newFilePath = filePathOfParent + File.separator + editName;
							boolean isFileExsit = FileUtils.isFileExist(newFilePath);
							if (isFileExsit) {
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
								return;
							}
							// renameFile returns the new path, which is written back into the
							// model so later actions on this row use it.
							String rename = FileUtils.renameFile(fileModel.getFilePath(), editName);
							fileModel.setFilePath(rename);
							fileModel.setFileName(editName);
							m_ListFileModels.set(index, fileModel);
							mQuickAdapter.set(index, fileModel);
							dialog.dismiss();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			// The field is prefilled with the name minus its extension and the cursor placed at
			// the end, matching the extension being added back on confirm.
			builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel.getFileName()));
			ViewUtils.setEditTextCursorToLast(builder.getEditText());
			mCustomDialogEdit.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteFile(final int index) {
		try {
			CustomDialog mCustomDialog = new CustomDialog.Builder(mContext).setTitle(mContext.getResources().getString(R.string.delete))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
							// The row is read by its index when OK is tapped; missing files are
							// only taken out of the list.
							final FileModel fileModel = m_ListFileModels.get(index);
							boolean isFileExsit = FileUtils.isFileExist(fileModel.getFilePath());
							if (isFileExsit) {
								if (fileModel.isFile()) {
									FileUtils.deleteFile(fileModel.getFilePath());
								} else {
									FileUtils.deleteDir(fileModel.getFilePath());
								}
							}
							// Every entry with the same path, ignoring case, leaves the full list.
							for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--) {
								String filePath = m_ListFileModelsFilterAll.get(i).getFilePath();
								boolean states = fileModel.getFilePath().equalsIgnoreCase(filePath);
								if (states) {
									m_ListFileModelsFilterAll.remove(i);
								}
							}
							// When the displayed list is the full list itself, the loop above
							// already removed the row, so it is removed again only from a separate
							// filtered list.
							if (m_ListFileModels != m_ListFileModelsFilterAll) {
								m_ListFileModels.remove(index);
							}
							// The adapter drops the same position so the row disappears without a
							// rescan.
							mQuickAdapter.remove(index);
							showEditModeOperitionToolsBar();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			mCustomDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void moveOrcopyFile(FileModel fileModel, String operaType) {
		ArrayList<String> listPath = new ArrayList<String>();
		listPath.add(fileModel.getFilePath());
		Intent mIntent = new Intent(mContext, FileMoveActivity.class);
		mIntent.putExtra("fileOperateType", operaType);
		mIntent.putExtra("filePathArray", listPath.toArray(new String[listPath.size()]));
		// An empty folderPath is sent; a result on request 0x70 triggers a rescan in
		// onActivityResult.
		mIntent.putExtra("folderPath", "");
		startActivityForResult(mIntent, 0x70);
	}

	private void detailFile(final int position) {
		FileModel fileModel = m_ListFileModels.get(position);
		Intent intent = new Intent(mContext, FileDetailActivity.class);
		// The row position and its path go to the detail screen; request 0x6D reloads the list
		// when it returns with an OK result.
		intent.putExtra("position", position);
		intent.putExtra("extra_file_from_key", "netdisk");
		intent.putExtra("extra_file_detail_path", fileModel.getFilePath());
		startActivityForResult(intent, 0x6D);
	}

	private void uploadFileMore() {
		try {
			List<String> listPath = new ArrayList<String>();
			// Builds the path array from the current selection in selection order.
			for (FileModel fileModel : m_ListFileModelSelected) {
				listPath.add(fileModel.getFilePath());
			}
			Intent mIntent = new Intent(mContext, FileUploadActivity.class);
			mIntent.putExtra("fileOperateType", "upload");
			mIntent.putExtra("filePathArray", (String[]) listPath.toArray(new String[listPath.size()]));
			startActivity(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void moveOrcopyFileMore(String operaType) {
		try {
			List<String> listPath = new ArrayList<String>();
			for (FileModel fileModel : m_ListFileModelSelected) {
				listPath.add(fileModel.getFilePath());
			}
			Intent mIntent = new Intent(mContext, FileMoveActivity.class);
			mIntent.putExtra("fileOperateType", operaType);
			mIntent.putExtra("filePathArray", (String[]) listPath.toArray(new String[listPath.size()]));
			mIntent.putExtra("folderPath", "");
			startActivityForResult(mIntent, 0x70);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteFileMore() {
		try {
			CustomDialog mCustomDialog = new CustomDialog.Builder(mContext).setTitle(mContext.getResources().getString(R.string.delete))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
							// Each selected path is deleted from disk if it still exists and then
							// taken out of the full list.
							for (FileModel fileModel : m_ListFileModelSelected) {
								String filePath = fileModel.getFilePath();
								boolean isFileExsit = FileUtils.isFileExist(filePath);
								if (isFileExsit) {
									if (fileModel.isFile()) {
										FileUtils.deleteFile(filePath);
									} else {
										FileUtils.deleteDir(filePath);
									}
								}
								for (int i = m_ListFileModelsFilterAll.size() - 1; i >= 0; i--) {
									boolean states = filePath.equalsIgnoreCase(m_ListFileModelsFilterAll.get(i).getFilePath());
									if (states) {
										m_ListFileModelsFilterAll.remove(i);
									}
								}
							}
							// The selection is cleared and the displayed list rebuilt from the
							// updated full list with the current filter.
							clearFileModelSelected();
							showEditModeOperitionToolsBar();
							filterFileModelsShow(strSelectFilter);
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			mCustomDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A return from search always reloads, before the result code is checked.
		if (requestCode == 0x7B) {
			getLocalFileModels(false, "");
		}
		// -1 is Activity.RESULT_OK; other codes stop here.
		if (resultCode != -1) {
			return;
		}
		switch (requestCode) {
		case 0x6D:
			getLocalFileModels(false, "");
			break;
		case 0x70:
			// The list layout's spinner is started even in grid mode; the move or copy may have
			// changed files, so the list is rescanned with progress and the selection cleared.
			swipeRefreshLayoutList.setRefreshing(true);
			getLocalFileModels(true, "");
			clearFileModelSelected();
			break;
		}
	}
}
