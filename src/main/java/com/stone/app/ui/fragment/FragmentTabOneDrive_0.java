/*
 * Displays one OneDrive account's folders and files in a list or grid and runs the user's file
 * actions on them: browsing, pull-to-refresh, filtering, sorting, multi-select, sync, move,
 * rename, delete and new folder. getOneDriveModel either asks a NetdiskOneDriveUtils instance for
 * a folder listing or reads the local cache. Listing results arrive on handlerFragmentChild as
 * message 110. formatOneDriveData then turns the raw OneDriveFileModel items into
 * FileModel_NetworkDisk rows, applies the current filter and sort, and hands them to the adapter.
 * currentParentIds is a folder stack whose index 0 is always the folder on screen, and every
 * reload reads it. Sync and delete run one file at a time: each handler result calls syncFileTask
 * or deleteNetworkFilesTask again until the queue is empty or boolSyncTaskCancelStutas is set.
 */
package com.stone.app.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.OneDriveFileModel;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.FileDetailOneDriveActivity;
import com.stone.app.ui.activity.FileSearchOneDriveActivity;
import com.stone.app.ui.activity.FileUploadOneDriveActivity;
import com.stone.app.ui.activity.LoginOneDriveActivity;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.CustomDialogProgressTask;
import com.stone.app.ui.view.PopupWindowsFileFilter;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskOneDriveUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * initDataFragment expects the views found by initView to exist, because setDataAdapter and
 * showEditMode dereference them without null checks.
 */
public class FragmentTabOneDrive_0 extends BaseFragment {

	/**
	 * Holds the holding activity, assigned in initViewFragment; it stays null until then, and it
	 * is used for strings, dialogs and each NetdiskOneDriveUtils instance.
	 */
	private Context mContext;

	/**
	 * Created lazily on first use and then reused; the loading dialog's cancel button also raises
	 * the sync cancel flag.
	 */
	private CustomDialogProgressLoading mCustomDialogLoading;
	private CustomDialogProgressTask mCustomDialogProgressTask;
	private CustomDialogOperationMenus mCustomDialogOperationMenus;
	private boolean boolCancelLoading = false;

	// 操作工具
	private View viewOperationToolBarTop;

	/**
	 * Bottom bar with the sync, move and delete buttons for the selection.
	 * showEditModeOperitionToolsBar controls whether it is visible.
	 */
	private View viewOperationToolBarBottom;

	/**
	 * Shows the selection size as "(n)"; refreshFileModelSelected rewrites it after every
	 * selection change.
	 */
	private TextView textViewSelectCount;

	/**
	 * In edit mode, checking this selects every file row on screen and unchecking clears the
	 * selection; refreshFileModelSelected recomputes it from counts.
	 */
	private CheckBox checkBoxSelectAll;

	private ImageView imageViewFolderAdd, imageViewFileSearch, imageViewFileShowMode;

	// 数据过滤、排序
	private PopupWindowsFileFilter mPopupWindowsFileFilter;

	/**
	 * Show the last chosen filter and sort labels; the sort label also carries an ascending or
	 * descending icon.
	 */
	private TextView textViewFileFilter, textViewFileSort;

	// 真实数据展示控件
	private GridView appDataShow_GridView; // 网格

	/**
	 * The list and grid views both stay in the layout; setDataAdapter shows only the container
	 * that matches isGridView.
	 */
	private ListView appDataShow_ListView; // 列表

	// 下拉刷新
	private SwipeRefreshLayout swipeRefreshLayoutList;

	/**
	 * Pull-to-refresh containers; each is enabled only while its first item is at the top and edit
	 * mode is off.
	 */
	private SwipeRefreshLayout swipeRefreshLayoutGrid;

	/**
	 * Chooses the grid or list layout for the adapter and the container to show;
	 * hideDataLoadingProgress stops only the spinner of the container that is visible.
	 */
	private boolean isGridView = false;

	/**
	 * Stores both arguments with putSerializable under the keys "param1" and "param2".
	 */
	public static FragmentTabOneDrive_0 newInstance(String param1, int param2) {
		FragmentTabOneDrive_0 fragment = new FragmentTabOneDrive_0();
		Bundle args = new Bundle();
		args.putSerializable("param1", param1);
		args.putSerializable("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	public FragmentTabOneDrive_0() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			String strParam1 = (String) getArguments().getSerializable("param1");
			int intParam2 = getArguments().getInt("param2");
		}
	}

	/**
	 * mContext has to be assigned before initView runs, because initView calls mContext.getString
	 * when it sets the sort label.
	 */
	@Override
	protected void initViewFragment(View rootView, Bundle savedInstanceState) {
		mContext = getHoldingActivity();

		initView(rootView);

		// 初始化路径栏
		initFilePathView(rootView);
		// Passes the grid view to the holding activity's onScreenChangen; the event-bus code
		// 2236962 repeats this call.
		this.getHoldingActivity().onScreenChangen(appDataShow_GridView);
	}

	@Override
	protected int getLayoutIdFragment() {
		return R.layout.activity_main_fragment_tabdrive_0;
	}

	/**
	 * setDataAdapter must run before showEditMode, since showEditMode ends with
	 * mQuickAdapter.notifyDataSetChanged and a null adapter would abort it inside the catch.
	 */
	@Override
	protected void initDataFragment(View rootView) {
		// 设置数据Adapter
		setDataAdapter();
		// 文件多选编辑
		showEditMode();

		// At this point currentParentIds is still empty, so the path bar holds only the
		// networkdisk_choose label; loadOneDriveInfo rebuilds it after adding the root.
		loadFilePathData();
		loadOneDriveInfo();

		JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES");
	}

	/**
	 * Resets navigation to the account root, then shows cached contents or fetches them, or starts
	 * login when no account is signed in.
	 */
	private void loadOneDriveInfo() {
		// 获取登录信息
		strNetworkDiskName = NetdiskOneDriveUtils.getNetdiskOneDriveUserID();
		// Builds per-account download and conflict folders from the user id; syncFileTask moves
		// conflicting local copies into FOLDERCONFLICT_PATH.
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance()
				.getAppOneDrivePathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance()
				.getAppOneDrivePathConflict(strNetworkDiskName);

		if (currentParentIds == null) {
			currentParentIds = new ArrayList<String>();
		}
		// Clears the stack and puts the root id "" at index 0; every
		// getOneDriveModel(currentParentIds.get(0)) call in this class needs the list to be
		// non-empty.
		currentParentIds.clear();
		currentParentIds.add(0, "");
		// Maps the root id to its display name so the path bar and the path strings built for
		// search and details can show it.
		currentParentName.put("",
				mContext.getString(R.string.networkdisk_onedrive));
		loadFilePathData();

		boolLoggedIn = NetdiskOneDriveUtils.getNetdiskOneDriveLogin();
		// When signed in, a non-empty cached listing for the root is shown with no network
		// request; an empty or null cache falls through to a fetch.
		if (boolLoggedIn) {
			m_ListOneDriveFileInfos = NetdiskOneDriveUtils
					.getCacheOneDriveDataToLocal(currentParentIds.get(0));
			if (m_ListOneDriveFileInfos != null
					&& m_ListOneDriveFileInfos.size() > 0) {
				formatOneDriveData();
			} else {
				getOneDriveModel(currentParentIds.get(0));
			}
		} else {
			loginOneDrive();
		}
	}

	/**
	 * Clears any loading UI first; without network it returns without opening the login screen.
	 */
	private void loginOneDrive() {
		hideDataLoadingProgress();
		if (!this.getHoldingActivity().checkNetworkAvailable(true)) {
			return;
		}
		Intent intent = new Intent(mContext, LoginOneDriveActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("htmlpath", this.getResources().getString(R.string.CAD_Help_Help));
		// Request code 140 has no branch in onActivityResult, so a result from the login screen
		// triggers no reload here.
		startActivityForResult(intent, 140);
	}

	@Override
	protected boolean isRegisterEventBus() // 注册
	{
		return true;
	}

	/**
	 * Dispatches event-bus codes; codes other than the three listed are ignored.
	 */
	@Override
	protected void onReceiveEvent(EventBusData eventBusData) {
		switch (eventBusData.getCode()) {
		case 2236962: // 更改网格、列表展示
			this.getHoldingActivity().onScreenChangen(appDataShow_GridView);
			break;
		case 6710886: // onedrive登录、退出
			// 获取登录信息
			boolLoggedIn = NetdiskOneDriveUtils.getNetdiskOneDriveLogin();
			if(NetdiskOneDriveUtils.getNetdiskOneDriveLogin()){
                getOneDriveModel(currentParentIds.get(0));
            }
			break;
		case 1118481: // 设置缩略图修改，图片加载框架
			// The event data must be a non-null Boolean, or the cast and unboxing throw; a false
			// value leaves the list as it is.
			boolean boolThumbnailImage = (boolean) eventBusData.getData();
			if(boolThumbnailImage){
				formatOneDriveData();
			}
			break;
		}
	}

	/**
	 * Flipped only by handler message 1; item clicks, long clicks and row binding all read it.
	 */
	private boolean boolEditMode = false;
	/**
	 * Counts how many times the fragment was hidden through setUserVisibleHint(false); it never
	 * decreases.
	 */
	private int intOnResumeCount = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Search results reload the current folder for any result code, because this check comes
		// before the RESULT_OK filter below.
		if(requestCode==122){
			getOneDriveModel(currentParentIds.get(0));
		}
		// Past this point only RESULT_OK continues; a cancelled detail or move screen changes
		// nothing.
		switch (resultCode) {
		case Activity.RESULT_OK:
			break;
		default:
			return;
		}
		switch (requestCode) {
		case 109:
			getOneDriveModel(currentParentIds.get(0));
			break;
		// After a move the folder is reloaded and the selection cleared, since the moved entries
		// are no longer valid rows here.
		case 121:
			getOneDriveModel(currentParentIds.get(0));
			clearFileModelSelected();
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// Rebuilds rows from the stored raw list with no network call, and only once the
			// fragment has been hidden at least twice. Example: hidden once gives a count of 1 and
			// the next show does nothing; hidden again gives 2 and the next show re-runs
			// showEditMode and formatOneDriveData.
			if(boolLoggedIn&&intOnResumeCount>1){
				showEditMode();
				formatOneDriveData();
			}
		}else{
			intOnResumeCount++;
		}

		LogUtils.d(FragmentTabOneDrive_0.class.getSimpleName(),"intOnResumeCount="+intOnResumeCount);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * **************************************************文档操作界面************************
	 */
	private void showDataLoadingProgress() {
		try {
			boolCancelLoading = false;
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancelling hides both dialogs and raises boolSyncTaskCancelStutas, so a
						// running sync chain stops at its next syncFileTask call. No network
						// request is cancelled, and results that still arrive are handled by the
						// handler as usual.
						hideDataLoadingProgress();
						hideProgressTask();
						boolCancelLoading = true;
						boolSyncTaskCancelStutas = true;
					}
				});
			}
			mCustomDialogLoading.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also stops the pull-to-refresh spinner, so every result and error path that calls this
	 * leaves no spinner running.
	 */
	private void hideDataLoadingProgress() {
		try {
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}
			if(isGridView){
				if(swipeRefreshLayoutGrid!=null){
					swipeRefreshLayoutGrid.setRefreshing(false);
				}
			}else{
				if(swipeRefreshLayoutList!=null){
					swipeRefreshLayoutList.setRefreshing(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********************************** 加载框 ***********************************/
	// 进度加载框
	private void showProgressTask(String taskName, String detailMsg) {
		try {
			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
				mCustomDialogProgressTask.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {

					@Override
					public void onClick(View view, String taskName) {
						hideProgressTask();
						// 取消任务
						hideDataLoadingProgress();
						// Raises the same cancel flag as the loading dialog, and additionally
						// cancels mHttpCancelable when it has been set.
						boolSyncTaskCancelStutas = true;
						if (mHttpCancelable != null) {
							mHttpCancelable.cancel();
							hideDataLoadingProgress();
						}
					}
				});
			}
			mCustomDialogProgressTask.setTitle(taskName);
			mCustomDialogProgressTask.setMessage(detailMsg);

			// Resets the bar to zero total and zero current on each show, so an earlier task's
			// progress does not carry over.
			mCustomDialogProgressTask.setProgress(0L, 0L);
			if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
				mCustomDialogProgressTask.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing if the progress dialog was never created.
	 */
	private void showProgressTaskValue(long total, long current) {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.setProgress(total, current);
		}
	}

	private void hideProgressTask() {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.dismiss();
		}
	}

	/********************************** 界面主要布局 ********************************************/
	private void showEditMode() {
		try {
			// 文件多选编辑
			if (boolEditMode) {
				// 主体
				AppSharedPreferences.getInstance().setAppListDataEditMode(true);
				appDataShow_ListView.setOnItemLongClickListener(null);
				appDataShow_GridView.setOnItemLongClickListener(null);
				swipeRefreshLayoutList.setEnabled(false);
				swipeRefreshLayoutGrid.setEnabled(false);

				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.GONE);
			} else {
				// 主体
				AppSharedPreferences.getInstance().setAppListDataEditMode(false);
				appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
				appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
				swipeRefreshLayoutList.setEnabled(true);
				swipeRefreshLayoutGrid.setEnabled(true);

				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.VISIBLE);
				checkBoxSelectAll.setChecked(false);
				clearFileModelSelected();

				showEditModeOperitionToolsBar();
			}
			// 管理栏
			this.getHoldingActivity().setMainFooterViewVisibility(!boolEditMode);

			// Rebinds every row so the checkboxes appear or disappear to match the mode.
			mQuickAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The bar is shown only in edit mode with at least one selected entry and no folder among the
	 * selection. For example, two selected files show it and an empty selection hides it.
	 */
	private void showEditModeOperitionToolsBar() {
		try {
			if (boolEditMode) {
				if (m_ListFileModel_NetworkDisksSelected != null && m_ListFileModel_NetworkDisksSelected.size() > 0) {
					viewOperationToolBarBottom.setVisibility(View.VISIBLE);
				} else {
					viewOperationToolBarBottom.setVisibility(View.GONE);
					return;
				}

				// Set when any selected entry is a folder. The selection paths already skip
				// folders, so this acts as a second guard.
				boolean boolUpFile = false;
				for (FileModel_NetworkDisk fileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
					if (fileModel_NetworkDisk.isDir()) {
						boolUpFile = true;
						break;
					}
				}
				// 文件存在文件夹
				if (boolUpFile) {
					viewOperationToolBarBottom.setVisibility(View.GONE);
				} else {
					viewOperationToolBarBottom.setVisibility(View.VISIBLE);
				}
			} else {
				viewOperationToolBarBottom.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**************************************************** 数据过滤排序部分 ***********************************************************************/
	private String strSelectFilter = "", strSelectSort = "";

	/**
	 * Key given to FileUtils.sortFileModel_NetworkDiskList, one of "fileName", "fileDate",
	 * "fileSize" or "fileType"; the default matches the initial sort label set in initView.
	 */
	private String strSortValue = "fileName";

	private boolean boolSortAsc = true;

	// 过滤、排序选择
	private void showPopupWindowFilterAndSort(View parentView, List<String> listShowFilterAndSort, String strShowFilterAndSort) {
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, parentView, listShowFilterAndSort, strShowFilterAndSort);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
			@Override
			public void onPopupSelectItem(View showRootView, String strValue) {
				if (showRootView.getId() == R.id.textViewFileFilter) {
					strSelectFilter = strValue;

					textViewFileFilter.setText(strValue);

					// Filters from m_ListFileModel_NetworkDisksFilterAll and keeps that list's
					// order; the result is not sorted again here.
					filterFileModelsShow(strValue);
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
				} else if (showRootView.getId() == R.id.textViewFileSort) {
					strSelectSort = strValue;

					textViewFileSort.setText(strValue);

					if (strValue.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
						// Every pick of a sort entry flips the direction, even when the key
						// changes. Example: ascending by name, then picking time, gives time
						// descending.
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

					// The icon follows boolSortAsc after the flip; a label that matches no branch
					// keeps both the order and the direction, but the icon is still set.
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

	// 过滤
	private void filterFileModelsShow(String strValue) {
		try {
			if (TextUtils.isEmpty(strValue) || strValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
				m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
			} else {
				List<FileModel_NetworkDisk> tempListFileModels = new ArrayList<>();
				for (FileModel_NetworkDisk fileModel : m_ListFileModel_NetworkDisksFilterAll) {
					if(fileModel.isDir()){continue;}
					if (fileModel.getFileType().equalsIgnoreCase(strValue)) {
						tempListFileModels.add(fileModel);
					}
				}
				m_ListFileModel_NetworkDisks = tempListFileModels;
			}

			if (m_ListFileModel_NetworkDisks == null) {
				m_ListFileModel_NetworkDisks = new ArrayList<>();
			}
			// replaceAll keeps the adapter and m_ListFileModel_NetworkDisks in step, which the
			// click handlers rely on when they index this list by adapter position.
			mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows currently displayed. Item clicks, the state-icon tag and the long-press menu all use
	 * positions into this list.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;

	/**
	 * Holds references to selected rows; membership is tested by file id ignoring case, so it
	 * outlives row objects that formatOneDriveData rebuilds.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<>();// 选择的item

	/**
	 * Every converted entry of the current folder. Filters always start from it, and the
	 * new-folder dialog uses it to reject duplicate names.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<>();

	// 排序
	private void sortFileModelsShow() {
		try {
			if (m_ListFileModel_NetworkDisks == null) {
				m_ListFileModel_NetworkDisks = new ArrayList<>();
			}
			FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);
			mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaced by setDataAdapter on each list and grid switch; both layouts share this one field.
	 */
	private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;

	/**
	 * Raw items of the current folder, from handler message 110 or from the cache;
	 * formatOneDriveData treats null as empty.
	 */
	private List<OneDriveFileModel> m_ListOneDriveFileInfos = new ArrayList<>();

	private org.xutils.common.Callback.Cancelable mHttpCancelable;


	/**
	 * Folder stack with the current folder at index 0 and the root "" last. Example: root, then A,
	 * then B gives [B, A, ""].
	 */
	private List<String> currentParentIds = new ArrayList<>();
	/**
	 * Folder id to display name. Entries are added on navigation and never removed; they are read
	 * for the path bar, search and details.
	 */
	private Map<String, String> currentParentName = new HashMap<>();
	private boolean boolLoggedIn;
	private String FOLDERDOWNLOAD_PATH = "", FOLDERCONFLICT_PATH = "";
	private String strNetworkDiskName;

	/**
	 * Created when the fragment is constructed, so it is bound to that thread's Looper. Every
	 * NetdiskOneDriveUtils instance here posts its results to it, and message.what selects the
	 * branch.
	 */
	public Handler handlerFragmentChild = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// Message 1 toggles edit mode and reapplies the whole edit-mode UI.
				boolEditMode = !boolEditMode;
				showEditMode();
				break;
			case 110: // 获取列表
				hideDataLoadingProgress();
				try{
					// A null payload leaves an empty list, so the folder shows as empty and an
					// empty list is cached.
					m_ListOneDriveFileInfos=new ArrayList<>();
					if (msg.obj != null) {
						m_ListOneDriveFileInfos = (List<OneDriveFileModel>) msg.obj;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Caches the listing under the folder at index 0 when the message is handled,
				// which lets loadOneDriveInfo and offline getOneDriveModel calls show it later.
				NetdiskOneDriveUtils.setCacheOneDriveDataToLocal(currentParentIds.get(0), m_ListOneDriveFileInfos);
				formatOneDriveData();
				break;
			case 120: // 上传成功
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						OneDriveFileModel model = (OneDriveFileModel) msg.obj;
						if (model != null) {
							ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
							String filePathLocal = model.getFilePathLocal();
							String fileId = model.getId();
							// Writes the uploaded local file's size, path and MD5 into the
							// per-file cache entry; nothing is written if the id has no cached
							// entry.
							FileModel_NetworkDisk fileModel_NetworkDisk = NetdiskOneDriveUtils
									.getCacheOneDriveNetworkModelOne(fileId);
							if (fileModel_NetworkDisk != null) {
								fileModel_NetworkDisk.setFileSize(
										FileUtils.getFileSize(filePathLocal, false));
								fileModel_NetworkDisk.setFileSize_local(
										FileUtils.getFileSize(filePathLocal, false));
								fileModel_NetworkDisk.setFilePath(filePathLocal);
								fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePathLocal));
								NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileId, fileModel_NetworkDisk);
							}
							getHoldingActivity().clearThumbnailPic(filePathLocal);

							// Continues the sync queue unless it was cancelled; a cancelled chain
							// reloads the folder instead, so the rows still show the upload.
							if (!boolSyncTaskCancelStutas) {
								syncFileTask(false);
							} else {
								getOneDriveModel(currentParentIds.get(0));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 130: // 下载成功
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					if (msg.obj != null) {
						FileModel_NetworkDisk fileModel_NetworkDisk = (FileModel_NetworkDisk) msg.obj;
						if (fileModel_NetworkDisk != null) {
							String filePath = fileModel_NetworkDisk.getFilePath();
							// 备份
							FileUtils.backupDownloadFiles(filePath);
							String fileId = fileModel_NetworkDisk.getFileId();
							FileModel_NetworkDisk fileModel_NetworkDisk_cache = NetdiskOneDriveUtils
									.getCacheOneDriveNetworkModelOne(fileId);
							if (fileModel_NetworkDisk_cache != null) {
								fileModel_NetworkDisk_cache.setFilePath(filePath);
								fileModel_NetworkDisk_cache.setFileSize_local(FileUtils.getFileSize(filePath, true));
								fileModel_NetworkDisk_cache.setFileMD5_Old(FileUtils.getFileMD5(filePath));
								NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileId,
										fileModel_NetworkDisk_cache);
							}
							// 清除旧的缩略图
							getHoldingActivity().clearThumbnailPic(filePath);

							if (!boolSyncTaskCancelStutas) {
								syncFileTask(false);
								// arg1 100 asks for the file to open after a download.
								// checkDownloadFiles sets it when called with the open flag, and
								// otherwise posts −100.
								if (msg.arg1 == 100) {
									FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
								}
							} else {
								// When the chain is cancelled or finished, the rows are rebuilt
								// from the raw list and the file is opened or a download toast is
								// shown.
								formatOneDriveData();
								if (msg.arg1 == 100) {
									FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
								} else {
									ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 140:
				hideDataLoadingProgress();
				try {
					// Same cache refresh as an upload, but the toast comes first and the
					// continuation sits outside the try, so the queue advances even if the payload
					// handling throws.
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					if (msg.obj != null) {
						FileModel_NetworkDisk fileModel_NetworkDisk = (FileModel_NetworkDisk) msg.obj;
						if (fileModel_NetworkDisk != null) {
							String filePath = fileModel_NetworkDisk.getFilePath();
							String fileId = fileModel_NetworkDisk.getFileId();
							FileModel_NetworkDisk fileModel_NetworkDisk_cache = NetdiskOneDriveUtils
									.getCacheOneDriveNetworkModelOne(fileId);
							if (fileModel_NetworkDisk_cache != null) {
								fileModel_NetworkDisk_cache.setFileSize(FileUtils.getFileSize(filePath, false));
								fileModel_NetworkDisk_cache.setFileSize_local(FileUtils.getFileSize(filePath, false));
								fileModel_NetworkDisk_cache.setFilePath(filePath);
								fileModel_NetworkDisk_cache.setFileMD5_Old(FileUtils.getFileMD5(filePath));
								NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileId,
										fileModel_NetworkDisk_cache);
							}
							getHoldingActivity().clearThumbnailPic(filePath);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!boolSyncTaskCancelStutas) {
					syncFileTask(false);
				} else {
					getOneDriveModel(currentParentIds.get(0));
				}
				break;
			case 160: // 删除成功，继续删除
				try {
					// Advances to the next id. deleteNetworkFilesTask is called with null, so it
					// reads ids from the selection; with an empty selection it goes straight to
					// its finish branch.
					deleteIndex++;
					deleteNetworkFilesTask(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 170:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					// Success toast, then reload of the current folder.
					getOneDriveModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 180:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getOneDriveModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Message 777 only closes the loading UI.
			case 777:
				hideDataLoadingProgress();
				break;
			case 401: // service_error_401
				hideDataLoadingProgress();
				try {
					// Only logs and shows a toast when the payload is non-null; a null payload
					// just closes the loading UI.
					if (msg.obj != null) {
						LogUtils.e("OneDrive", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 402: // 上传失败
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						LogUtils.e("OneDrive", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));
						// A failed upload does not stop the queue: the next file is processed
						// unless the chain was cancelled.
						if (!boolSyncTaskCancelStutas) {
							syncFileTask(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 403: // 下载失败
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					// The message that checkDownloadFiles posts on a missing resource has no
					// payload, so here it shows no toast and does not advance the sync queue.
					if (msg.obj != null) {
						LogUtils.e("OneDrive", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
						if (!boolSyncTaskCancelStutas) {
							syncFileTask(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 404:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					// Unlike 402 and 403, this advances the queue whether or not a payload is
					// attached.
					if (!boolSyncTaskCancelStutas) {
						syncFileTask(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 406: // 删除失败
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					// 继续删除
					deleteIndex++;
					deleteNetworkFilesTask(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 407:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 408:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Path-bar labels in display order: index 0 is the networkdisk_choose label, then the root
	 * name, then each deeper folder name.
	 */
	private List<String> listFilePathShow = new ArrayList<String>();

	private RecyclerView mRecyclerView;

	private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;

	/**
	 * Everything is wired inside one try, so an exception on an early view leaves every later
	 * listener unset.
	 */
	private void initView(View rootView) {
		try {
			viewOperationToolBarTop = rootView.findViewById(R.id.viewOperationToolBarTop);
			viewOperationToolBarBottom = rootView.findViewById(R.id.viewOperationToolBarBottom);
			viewOperationToolBarBottom.setVisibility(View.GONE);
			setViewTouchEvent(viewOperationToolBarBottom);
			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
			checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
			textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);

			// 全选
			checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checking selects every non-folder in the displayed list and replaces any
					// earlier selection; unchecking clears it.
					if (checkBoxSelectAll.isChecked()) {
						addFileModelSelected(m_ListFileModel_NetworkDisks);
					} else {
						clearFileModelSelected();
					}
					showEditModeOperitionToolsBar();
				}
			});
			// 同步
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(FileOperationOnClickListener);
			// 移动
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
			// 删除
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);

			// 新建文件夹
			imageViewFolderAdd = (ImageView) rootView.findViewById(R.id.imageViewFolderAdd);
			// 文件搜索
			imageViewFileSearch = (ImageView) rootView.findViewById(R.id.imageViewFileSearch);
			// 网格切换
			imageViewFileShowMode = (ImageView) rootView.findViewById(R.id.imageViewFileShowMode);
			imageViewFolderAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialogFolderAdd();
				}
			});
			imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Walks the stack from the current folder to the root and prepends each name.
					// Example: [B, A, ""] with names A, B and Root gives "Root/A/B/".
					String currentPath="";
					for (String currentParentId : currentParentIds) {
						currentPath = currentParentName.get(currentParentId)+ "/"+currentPath;
					}
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_SEARCH");
					Intent intent = new Intent(mContext, FileSearchOneDriveActivity.class);
					// The search is limited to the current folder; its result is handled under
					// request code 122.
					intent.putExtra("File_search_root", currentParentIds.get(0));
					intent.putExtra("file_search_show_path", currentPath);
					startActivityForResult(intent, 122);
				}
			});
			imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switching mode builds a new adapter over the same
					// m_ListFileModel_NetworkDisks, so the rows stay without a reload.
					isGridView = !isGridView;
					if(isGridView){
						JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
					}
					setDataAdapter();
				}
			});
			// 文件过滤、排序
			textViewFileFilter = (TextView) rootView.findViewById(R.id.textViewFileFilter);
			textViewFileFilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
			// The initial label is "by name", matching the default strSortValue of "fileName".
			strSelectSort = mContext.getString(R.string.sort_name);
			textViewFileSort.setText(strSelectSort);

			appDataShow_ListView = (ListView) rootView.findViewById(R.id.appDataShow_ListView);
			appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

			appDataShow_GridView = (GridView) rootView.findViewById(R.id.appDataShow_GridView);
			appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

			// SwipeRefreshLayout
			swipeRefreshLayoutList= ViewUtils.findSwipeRefreshLayoutById(rootView,R.id.swipeRefreshLayoutList);
			// Starts disabled; the scroll listener below turns it on only while the first visible
			// item is position 0, so a pull inside a scrolled list scrolls instead of refreshing.
			swipeRefreshLayoutList.setEnabled(false);
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayoutList.setRefreshing(true);
					// Refreshing reloads the current folder; the spinner is stopped by
					// hideDataLoadingProgress or formatOneDriveData.
					getOneDriveModel(currentParentIds.get(0));
				}
			});
			appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (firstVisibleItem == 0) {
						swipeRefreshLayoutList.setEnabled(true);
					} else {
						swipeRefreshLayoutList.setEnabled(false);
					}

				}
			});

			swipeRefreshLayoutGrid= ViewUtils.findSwipeRefreshLayoutById(rootView,R.id.swipeRefreshLayoutGrid);
			swipeRefreshLayoutGrid.setEnabled(false);
			swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayoutGrid.setRefreshing(true);
					getOneDriveModel(currentParentIds.get(0));
				}
			});
			appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {}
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
	 * Positions index m_ListFileModel_NetworkDisks. Only Resources.NotFoundException is caught
	 * here, and any other runtime exception propagates.
	 */
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				if (m_ListFileModel_NetworkDisks == null || m_ListFileModel_NetworkDisks.size() == 0) {
					return;
				}

				if (boolEditMode) { // 状态 1：编辑模式
					// 选择文件
					if (!m_ListFileModel_NetworkDisks.get(position).isDir()) {
						if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
							removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
						} else {
							addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
						}
					}
				} else {
					boolean boolDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
					boolean boolDir = m_ListFileModel_NetworkDisks.get(position).isDir();

					// formatOneDriveData marks a file as downloaded for any state above 0, so
					// those rows open straight from their local path.
					if (boolDownload) {
						String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
						FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
					} else {
						// 文件状态,0在线,1本地,2已修改，3更新，4冲突
						int state = m_ListFileModel_NetworkDisks.get(position).getFileState();
						String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
						String name = m_ListFileModel_NetworkDisks.get(position).getFileName();
						if (boolDir) {
							// Pushes the folder onto the stack unless it is already the current
							// folder, then loads it.
							if (!currentParentIds.get(0).equalsIgnoreCase(fileId)) {
								currentParentIds.add(0, fileId);
								currentParentName.put(fileId, name);
							}
							getOneDriveModel(currentParentIds.get(0));
						} else {
							switch (state) {
							// State 0 is online only: showDialogState1 with the open flag
							// downloads without asking and then opens the file.
							case 0:
								showDialogState1(true, m_ListFileModel_NetworkDisks.get(position));
								break;
							case 1:
								showDialogState2(true, fileId);
								break;
							case 2:
								showDialogState2(true, fileId);
								break;
							case 3:
								showDialogState3(true, m_ListFileModel_NetworkDisks.get(position),
										mContext.getResources().getString(R.string.networkdisk_operation_sync2));
								break;
							case 4:
								showDialogState3(true, m_ListFileModel_NetworkDisks.get(position),
										mContext.getResources().getString(R.string.networkdisk_operation_sync3));
								break;
							}
						}
					}
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Always returns true, so a long press is consumed and no click follows it. In edit mode it
	 * does nothing, and without network it stops before the menu.
	 */
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (!boolEditMode) {
				if (!getHoldingActivity().checkNetworkAvailable(true)) {
					return true;
				}
				showDialogOperatioMenus(position);
			}

			return true;
		}
	};

	// 文件多选
	private void addFileModelSelected(List<FileModel_NetworkDisk> listFileModel_NetworkDisks) {
		if (listFileModel_NetworkDisks != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
			for (FileModel_NetworkDisk fileModel_Selected : listFileModel_NetworkDisks) {
				if (!fileModel_Selected.isDir()) {
					m_ListFileModel_NetworkDisksSelected.add(fileModel_Selected);
				}
			}
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();

		JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
	}

	// 添加已选择
	private void addFileModelSelected(FileModel_NetworkDisk fileModel) {
		m_ListFileModel_NetworkDisksSelected.add(fileModel);
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	// 移除已选择
	private void removeFileModelSelected(FileModel_NetworkDisk fileModel) {
		if (m_ListFileModel_NetworkDisksSelected != null && fileModel != null) {
			for (int i = m_ListFileModel_NetworkDisksSelected.size() - 1; i >= 0; i--) {
				if (fileModel.getFileId().equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(i).getFileId())) {
					m_ListFileModel_NetworkDisksSelected.remove(i);
					break;
				}
			}
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	// 清空已选择
	private void clearFileModelSelected() {
		if (m_ListFileModel_NetworkDisksSelected != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	// 刷新条件
	private int intFolderCount=1;
	private void refreshFileModelSelected() {
		if (m_ListFileModel_NetworkDisks == null) {
			m_ListFileModel_NetworkDisks = new ArrayList<>();
		}
		if (m_ListFileModel_NetworkDisksSelected == null) {
			m_ListFileModel_NetworkDisksSelected = new ArrayList<>();
		}

		// Select-all is checked when at least as many entries are selected as there are non-folder
		// rows. Example: 7 rows with 2 folders gives 5, so 5 selected checks it and 4 leaves it
		// unchecked.
		if (m_ListFileModel_NetworkDisks != null && m_ListFileModel_NetworkDisksSelected != null
				&& m_ListFileModel_NetworkDisksSelected.size() > 0
				&& m_ListFileModel_NetworkDisks.size()-intFolderCount <= m_ListFileModel_NetworkDisksSelected.size()) {
			checkBoxSelectAll.setChecked(true);
		} else {
			checkBoxSelectAll.setChecked(false);
		}
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));

		showEditModeOperitionToolsBar();
	}

	// 检查是否选择
	private boolean checkFileModelSelected(FileModel_NetworkDisk fileModel) {
		if (m_ListFileModel_NetworkDisksSelected != null && fileModel != null) {
			for (FileModel_NetworkDisk fileModel_Selected : m_ListFileModel_NetworkDisksSelected) {

				if (fileModel.getFileId().equalsIgnoreCase(fileModel_Selected.getFileId())) {
					return true;
				}
			}
		}
		return false;
	}

	// 获取文件夹列表，无网络时读取缓存
	private void getOneDriveModel(String folderId) {
		loadFilePathData();
		try {
			if (boolLoggedIn) {
				if (getHoldingActivity().checkNetworkAvailable(true)) {
					showDataLoadingProgress();
					new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileList(folderId);
				} else {
					m_ListOneDriveFileInfos = NetdiskOneDriveUtils.getCacheOneDriveDataToLocal(folderId);
					formatOneDriveData();
				}
			} else {
				loginOneDrive();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 转换数据
	private void formatOneDriveData() {
		try {
			// Counted again below as each folder is converted; refreshFileModelSelected uses it
			// for select-all.
			intFolderCount=0;
			swipeRefreshLayoutList.setRefreshing(false);
			swipeRefreshLayoutGrid.setRefreshing(false);
			if (m_ListOneDriveFileInfos == null) {
				m_ListOneDriveFileInfos = new ArrayList<>();
			}
			List<FileModel_NetworkDisk> listFileModel_NetworkDisks = new ArrayList<>();
			for (OneDriveFileModel ptpFileInfo : m_ListOneDriveFileInfos) {
				
				String strFileId = ptpFileInfo.getId();
				String strFileName = ptpFileInfo.getName();
				if (!ptpFileInfo.isDir()) {
					if (!ApplicationStone.getInstance().isSupportFileType_All(strFileName)) {
						continue;
					}
				}
				String fileParentId = "";
				if (ptpFileInfo.getParentReference() != null) {
					fileParentId = ptpFileInfo.getParentReference().getId();
				}
				String strFilePath = "";
				// Keeps the raw timestamp for sorting by date and a formatted string for display.
				long longFileTime = ptpFileInfo.getLastModifiedDateTime().getTime();
				String strFileTime = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(longFileTime);
				long longFileSize = ptpFileInfo.getSize();
				String strFileSize = FileUtils.formatFileSize(longFileSize);
				String strFileIcon = "";
				int intFileStatus = ptpFileInfo.isDir() ? -1 : 0;
				String strFileType = FileUtils.getFileExtensionNoPoint(strFileName);
				boolean boolDir = ptpFileInfo.isDir();
				boolean boolDownload = false;
				if (!boolDir) {
					intFileStatus = NetdiskOneDriveUtils.getOneDriveFileState(strFileId, longFileSize);
					strFilePath = NetdiskOneDriveUtils.getCacheOneDriveFilePathOne(strFileId);
					boolDownload = intFileStatus > 0 ? true : false;
					// Only downloaded DWG-type files get a thumbnail path from getJNIDWGFileIcon,
					// built from their local file.
					if (boolDownload) {
						// 已下载的DWG文件 缩略图
						if (ApplicationStone.getInstance().isSupportFileType_Dwg(strFileType)) {
							strFileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(strFilePath);
						}
					}
				}else{
					intFolderCount++;
				}
				FileModel_NetworkDisk fileModel_NetworkDisk = new FileModel_NetworkDisk();
				fileModel_NetworkDisk.setNetdiskType(mContext.getString(R.string.networkdisk_onedrive));
				fileModel_NetworkDisk.setParentId(fileParentId);
				fileModel_NetworkDisk.setFileId(strFileId);
				fileModel_NetworkDisk.setFileName(strFileName);
				fileModel_NetworkDisk.setFileIcon(strFileIcon);
				fileModel_NetworkDisk.setFilePath(strFilePath);
				fileModel_NetworkDisk.setFileDate(longFileTime);
				fileModel_NetworkDisk.setFileDateShow(strFileTime);
				fileModel_NetworkDisk.setFileSize(longFileSize);
				fileModel_NetworkDisk.setFileSizeShow(strFileSize);
				// 文件状态 -1是文件夹,0在线,1本地(可打开,不可上传),2已修改，3更新，4冲突
				fileModel_NetworkDisk.setFileState(intFileStatus);
				fileModel_NetworkDisk.setFileType(strFileType);

				fileModel_NetworkDisk.setDir(boolDir);
				fileModel_NetworkDisk.setDownload(boolDownload);

				listFileModel_NetworkDisks.add(fileModel_NetworkDisk);
			}
			// 加载DWG缩略图
			getHoldingActivity().loadNetdiskThumbnailPic(listFileModel_NetworkDisks);

			m_ListFileModel_NetworkDisks = listFileModel_NetworkDisks;
			// 查询本地文件
			m_ListFileModel_NetworkDisks = checkDownloadLocalFile(listFileModel_NetworkDisks);

			// 文件过滤、排序
			m_ListFileModel_NetworkDisksFilterAll = m_ListFileModel_NetworkDisks;
			// Filter first and then sort, so the sort reorders only what is displayed.
			filterFileModelsShow(strSelectFilter);
			sortFileModelsShow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new list with the same row objects in the same order. For a file whose recorded
	 * path does not exist but whose default download path does, it backs up that file and records
	 * its path, local size and MD5 in the cached entry, or caches this row if there is none. It
	 * then recomputes the file state and marks the row as downloaded.
	 */
	private List<FileModel_NetworkDisk> checkDownloadLocalFile(List<FileModel_NetworkDisk> listFileModel_NetworkDisks_OneDrive) {
		List<FileModel_NetworkDisk> listFileModel_NetworkDisks_OneDrive2 = new ArrayList<>();
		int count = listFileModel_NetworkDisks_OneDrive.size();
		String downloadLocalPath;
		for (int i = 0; i < count; i++) {
			FileModel_NetworkDisk fileModel_NetworkDisk = listFileModel_NetworkDisks_OneDrive.get(i);
			//不是文件夹&&文件不存在
			if(!fileModel_NetworkDisk.isDir()){
				if(!FileUtils.isFileExist(fileModel_NetworkDisk.getFilePath())){
					downloadLocalPath = NetdiskOneDriveUtils.getFileDownloadLocalPath(fileModel_NetworkDisk);
					//文件存在
					if(FileUtils.isFileExist(downloadLocalPath)){
						// 备份
						FileUtils.backupDownloadFiles(downloadLocalPath);
						String fileId = fileModel_NetworkDisk.getFileId();
						FileModel_NetworkDisk fileModel_NetworkDisk_cache = NetdiskOneDriveUtils.getCacheOneDriveNetworkModelOne(fileId);
						if (fileModel_NetworkDisk_cache != null) {
							fileModel_NetworkDisk_cache.setFileSize_local(FileUtils.getFileSize(downloadLocalPath, false));
							fileModel_NetworkDisk_cache.setFilePath(downloadLocalPath);
							fileModel_NetworkDisk_cache.setFileMD5_Old(FileUtils.getFileMD5(downloadLocalPath));
							NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileId,fileModel_NetworkDisk_cache);
						} else {
							fileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(downloadLocalPath, false));
							fileModel_NetworkDisk.setFilePath(downloadLocalPath);
							fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(downloadLocalPath));
							NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileId,fileModel_NetworkDisk);
						}

						// 文件状态 -1是文件夹,0在线,1本地,2已修改，3更新，4冲突
						int fileState = NetdiskOneDriveUtils.getOneDriveFileState(fileId,fileModel_NetworkDisk.getFileSize());
						String strFileIcon="";
						if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileModel_NetworkDisk.getFileType())) {
							strFileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(downloadLocalPath);
						}
						fileModel_NetworkDisk.setFileIcon(strFileIcon);
						fileModel_NetworkDisk.setFilePath(downloadLocalPath);
						fileModel_NetworkDisk.setFileState(fileState);
						fileModel_NetworkDisk.setDownload(true);
						listFileModel_NetworkDisks_OneDrive2.add(fileModel_NetworkDisk);
					}else{/////文件不存在
						listFileModel_NetworkDisks_OneDrive2.add(fileModel_NetworkDisk);
					}
				}else{
					listFileModel_NetworkDisks_OneDrive2.add(fileModel_NetworkDisk);
				}
			}else{
				listFileModel_NetworkDisks_OneDrive2.add(fileModel_NetworkDisk);
			}

		}
		return listFileModel_NetworkDisks_OneDrive2;
	}

	/**
	 * Creates a fresh adapter over the current rows for the chosen view and hides the other
	 * container; the mode icon shows the layout the user can switch to.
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
	 * Both variants bind rows through HelperHolderView; they differ only in the item layout.
	 */
	private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
		return isGridView ? new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_grid_netdisk,
				m_ListFileModel_NetworkDisks) {

			@Override
			protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk data) {
				HelperHolderView(helper, data);
			}

		} : new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_list_netdisk, m_ListFileModel_NetworkDisks) {

			@Override
			protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk data) {
				HelperHolderView(helper, data);
			}
		};
	}

	/**
	 * Binds a row. Checkboxes appear only in edit mode and only for files, and folder checkboxes
	 * are INVISIBLE while editing. The state icon is disabled during edit mode, and folders hide
	 * their size and state icon.
	 */
	private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk data) {
		try {
			if (boolEditMode) {
				helper.setVisible(R.id.checkBoxFileSelect, true);

				helper.getView(R.id.imageViewFileState).setEnabled(false);
				helper.getView(R.id.imageViewFileState).setClickable(false);
			} else {
				helper.setVisible(R.id.checkBoxFileSelect, false);

				helper.getView(R.id.imageViewFileState).setEnabled(true);
				helper.getView(R.id.imageViewFileState).setClickable(true);
			}
			if (data != null) {
				if (checkFileModelSelected(data)) {
					helper.setChecked(R.id.checkBoxFileSelect, true);
				} else {
					helper.setChecked(R.id.checkBoxFileSelect, false);
				}
				helper.setText(R.id.textViewFileName, data.getFileName());
				helper.setText(R.id.textViewFileDate, data.getFileDateShow());
				helper.setText(R.id.textViewFileSize, data.getFileSizeShow());
				if (data.isDir()) {
					if (boolEditMode) {
						helper.getView(R.id.checkBoxFileSelect).setVisibility(View.INVISIBLE);
					} else {
						helper.setVisible(R.id.checkBoxFileSelect, false);
					}
					helper.setVisible(R.id.textViewFileSize, false);
					helper.setVisible(R.id.imageViewFileState, false);

				} else {
					if (boolEditMode) {
						helper.setVisible(R.id.checkBoxFileSelect, true);
					} else {
						helper.setVisible(R.id.checkBoxFileSelect, false);
					}
					helper.setVisible(R.id.textViewFileSize, true);
					helper.setVisible(R.id.imageViewFileState, true);
				}
				// The row position is stored as the tag so ListItemClickListener can find the row
				// in m_ListFileModel_NetworkDisks.
				helper.setTag(R.id.imageViewFileState, helper.getPosition());
				helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);
				int state = data.getFileState();
				boolean boolDownload = data.isDownload();
				int fileIco = FileUtils.getFileIcon(data.isDir(), data.getFileName());
				helper.setImageResource(R.id.imageViewFileIcon, fileIco);
				// The type icon is set first and used as the placeholder; a downloaded DWG with a
				// thumbnail path loads that image over it.
				if (boolDownload) {
					if (ApplicationStone.getInstance().isSupportFileType_Dwg(data.getFileType())) {
						if (!TextUtils.isEmpty(data.getFileIcon())) {
							getHoldingActivity().defaultLoadImage2View(mContext, new File(data.getFileIcon()),
									helper.getView(R.id.imageViewFileIcon), fileIco, fileIco);
						}
					}
				} else {
					if (data.isDir()) {
						helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
					}
				}
				// States 2, 3 and 4 share one sync icon; state -1 and any unknown value hide the
				// state icon.
				switch (state) {
				case 0: // 在线文件
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_network);
					break;
				case 1: // 下载文件
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_download);
					break;
				case 2: // 本地修改
				case 3: // 更新文件
				case 4: // 本地修改，下载服务器冲突
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_sync);
					break;
				default:
					helper.setVisible(R.id.imageViewFileState, false);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tapping the state icon runs the state's action without opening the file (open flag false).
	 * Unlike a row tap, state 2 asks for a sync here instead of opening the local copy.
	 */
	private View.OnClickListener ListItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imageViewFileState) {
				// The tag holds the Integer set during binding; it is turned back into an int
				// through its string form.
				int position = Integer.parseInt(v.getTag().toString());
				int state = m_ListFileModel_NetworkDisks.get(position).getFileState();
				String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
				switch (state) {
				case 0:
					showDialogState1(false, m_ListFileModel_NetworkDisks.get(position));
					break;
				case 1:
					showDialogState2(false, fileId);
					break;
				case 2:
					showDialogState3(false, m_ListFileModel_NetworkDisks.get(position),
							mContext.getResources().getString(R.string.networkdisk_operation_sync1));
					break;
				case 3:
					showDialogState3(false, m_ListFileModel_NetworkDisks.get(position),
							mContext.getResources().getString(R.string.networkdisk_operation_sync2));
					break;
				case 4:
					showDialogState3(false, m_ListFileModel_NetworkDisks.get(position),
							mContext.getResources().getString(R.string.networkdisk_operation_sync3));
					break;
				}
				
				if(state>1){
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_RED");
				}
			}
		}
	};

	// 文件操作按钮
	private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (getHoldingActivity().checkNetworkAvailable(true)) {
				if (v.getId() == R.id.buttonOperationSync) {
					JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
					syncNetworkFiles(false, null);
				} else if (v.getId() == R.id.buttonOperationMove) {
					JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
					moveOneDriveFiles(null);
				} else if (v.getId() == R.id.buttonOperationDelete) {
					JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
					showDialogDeleteNetwork(null);
				}
			}
		}
	};

	/********************************** 显示路径 ***********************************/
	// 加载路径
	private void initFilePathView(View rootView) {
		try {
			listFilePathShow = new ArrayList<>();
			// 数据展示
			mRecyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerViewFilePath);
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
			mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			mRecyclerView.setLayoutManager(mLayoutManager);

			mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext,
																			R.layout.public_file_path_item) {
				@Override
				protected void convert(BaseAdapterHelperRecyclerView helper, String data) {
					if (helper.getPosition() == 0) {
						helper.setText(R.id.textViewValue, data);
					} else if(helper.getPosition() == 1){
						helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_onedrive));
					}else {
						helper.setText(R.id.textViewValue, FileUtils.getFileName(data));
					}
				}
			};
			mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {

				@Override
				public void onItemClick(View v, int position) {
					if(position==0){
						backToNetdiskMain();
					}else{
						// Pops stack entries until the tapped folder is at index 0, removing size
						// minus position entries. Example: stack [B, A, ""] shows [choose, Root,
						// A, B]; tapping A at position 2 removes one entry, leaving [A, ""], and
						// tapping B at position 3 removes none and reloads B.
						for (int i = currentParentIds.size() - position; i > 0; i--) {
							currentParentIds.remove(0);
						}
						getOneDriveModel(currentParentIds.get(0));
					}
				}
			});
			mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(View v, int position) {
					return true;
				}
			});
			mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {

				@Override
				public boolean onItemTouch(View v, int position, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Sets the shared onChildViewTouchScoll flag on ApplicationStone on press
						// and clears it on release; returning false lets the touch carry on to the
						// view.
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

			// Fills the adapter with the empty starting list; loadFilePathData supplies the real
			// labels.
			mQuickAdapterRecyclerView.addAll(listFilePathShow);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserting each name at the front turns the current-first stack into root-first order, and
	 * the networkdisk_choose label goes in front of all of them. Example: [B, A, ""] becomes
	 * [choose, Root, A, B]. An id with no stored name adds null.
	 */
	private void loadFilePathData() {
		try {
			if (listFilePathShow == null) {
				listFilePathShow = new ArrayList<String>();
			}
			listFilePathShow.clear();
			for (String currentParentId : currentParentIds) {
				listFilePathShow.add(0, currentParentName.get(currentParentId));
			}
			listFilePathShow.add(0, mContext.getString(R.string.networkdisk_choose));
			if (listFilePathShow != null && listFilePathShow.size() > 0) {
				mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
				mQuickAdapterRecyclerView.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********************************** 文件操作 ***********************************/
	private int[] intOperationMenus = null;

	/**
	 * Folders get no menu. The position is captured now and used again when a menu item is picked.
	 */
	private void showDialogOperatioMenus(final int position) {
		if (m_ListFileModel_NetworkDisks.get(position).isDir()) {
			return;
		}
		intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;

		mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
		mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
			@Override
			public void onItemMenuClick(AdapterView<?> parent, View view, int position1, long id1) {
				switch (intOperationMenus[position1]) {
				case R.string.cancel:
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
					mCustomDialogOperationMenus.dismiss();
					break;
				case R.string.detail: // 详情
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
					detailNetworkFiles(m_ListFileModel_NetworkDisks.get(position));
					break;
				case R.string.rename: // 重命名
					renameNetworkFiles(m_ListFileModel_NetworkDisks.get(position));
					break;
				case R.string.sync: // 同步
					syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(position));
					break;
				case R.string.move: // 移动
					moveOneDriveFiles(m_ListFileModel_NetworkDisks.get(position));
					break;
				case R.string.delete: // 删除
					showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(position));
					break;
				}
				// Closes the menu after every choice; for cancel this runs after that branch has
				// already dismissed it.
				mCustomDialogOperationMenus.dismiss();
			}
		});
		mCustomDialogOperationMenus.show();
	}

	/**
	 * Finds FragmentTab3 by its simple class name in the activity's support fragment manager and
	 * asks it to show the disk overview; nothing happens if it is absent.
	 */
	private void backToNetdiskMain() {
		try {
			FragmentTab3 primaryView = (FragmentTab3) getActivity().getSupportFragmentManager()
					.findFragmentByTag(FragmentTab3.class.getSimpleName());
			if (primaryView != null) {
				primaryView.showNetdiskMain(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDialogFolderAdd() {
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit dialog = builder.setTitle(mContext.getResources().getString(R.string.folder_add))
					.setPositiveButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() { // 设置按钮1
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
							// Trims the name and rejects an empty one. Because of the early return
							// the dialog stays open for another try.
							String strEdit = builder.getEditText().getText().toString().trim();
							if (TextUtils.isEmpty(strEdit)) {
								ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
								return;
							}
							// Checks names against every folder of the current folder ignoring
							// case, using the unfiltered list so folders hidden by a type filter
							// are still checked.
							for(FileModel_NetworkDisk fileModel_NetworkDisk:m_ListFileModel_NetworkDisksFilterAll){
								if(fileModel_NetworkDisk.isDir()){
									if(fileModel_NetworkDisk.getFileName().equalsIgnoreCase(strEdit)){
										ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
										return;
									}
								}
							}

							showDataLoadingProgress();
							// Creates the folder inside the current folder (index 0); its result
							// comes back on the handler.
							new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getCreteFolder(currentParentIds.get(0), strEdit);
							dialog.dismiss();
						}
					}).setNegativeButton(this.getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 下载
	private void downloadOneDriveFiles(boolean boolLookFile, FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			showDataLoadingProgress();
			if (boolLookFile) {
				NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
				new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, true);
			} else {
				NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
				new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileDownload(fileModel_NetworkDisk, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 上传
	private void updateOneDriveFiles(final FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			if (getHoldingActivity().checkNetworkAvailable(true)) {
				File file = new File(fileModel_NetworkDisk.getFilePath());
				if (file.exists()) {
					showDataLoadingProgress();
					new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileUpdate(fileModel_NetworkDisk, file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For an online-only file: no network means nothing happens. Opening from a row downloads at
	 * once, and the state icon asks for confirmation first.
	 */
	private void showDialogState1(final boolean boolLookFile, final FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			if (!getHoldingActivity().checkNetworkAvailable(true)) {

				return;
			}
			if (boolLookFile) {
				checkDownloadFiles(boolLookFile, fileModel_NetworkDisk);
				return;
			}
			new MikyouCommonDialog(mContext, mContext.getString(R.string.download),
					mContext.getString(R.string.networkdisk_operation_gray), mContext.getString(R.string.ok),
					mContext.getString(R.string.cancel), false, true).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
						@Override
						public void dialogPositiveListener(View view, DialogInterface dialogInterface, int i) {
							checkDownloadFiles(boolLookFile, fileModel_NetworkDisk);
						}

						@Override
						public void dialogNegativeListener(View view, DialogInterface dialogInterface, int i) {

						}
					}).showDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With the open flag it opens the cached local path; otherwise it only shows a toast.
	 */
	private void showDialogState2(boolean boolLookFile, String fileId) {
		try {
			if (boolLookFile) {
				String strFilePathDownloads = NetdiskOneDriveUtils.getCacheOneDriveFilePathOne(fileId);
				FileUtils.openFileByApp(mContext, "netdisk", strFilePathDownloads, false);
			} else {
				ToastUtils.showToastPublicBottom(mContext.getResources().getString(R.string.networkdisk_operation_green));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When opening offline it falls back to the local copy. From the state icon, offline does
	 * nothing. Online, both ask for confirmation and then sync this single file.
	 */
	private void showDialogState3(final boolean boolLookFile, final FileModel_NetworkDisk fileModel_NetworkDisk, String strMsg) {
		if (boolLookFile) {
			if (!getHoldingActivity().checkNetworkAvailable(true)) {
				showDialogState2(true, fileModel_NetworkDisk.getFileId());
				return;
			}
		}else{
			if (!getHoldingActivity().checkNetworkAvailable(true)) {
				return;
			}
		}

		new MikyouCommonDialog(mContext, mContext.getString(R.string.networkdisk_sync), strMsg, mContext.getString(R.string.ok),
				mContext.getString(R.string.cancel), false, true).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
					@Override
					public void dialogPositiveListener(View view, DialogInterface dialogInterface, int i) {
						syncNetworkFiles(boolLookFile, fileModel_NetworkDisk);
					}
					@Override
					public void dialogNegativeListener(View view, DialogInterface dialogInterface, int i) {

					}
				}).showDialog();
	}

	// 同步任务
	private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;

	/**
	 * Raised by the dialog cancel buttons and checked at the start of syncFileTask and in the
	 * handler's continuations; it is reset when a new sync starts and when the queue drains.
	 */
	private boolean boolSyncTaskCancelStutas = false;

	// 同步节点
	private void syncNetworkFiles(boolean boolOpenFiles, FileModel_NetworkDisk fileModel_NetworkDisk) {
		JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");

		// A null model queues a copy of the selection; otherwise only the given file is queued.
		syncListFileModel_NetworkDisks = new ArrayList<>();
		if (fileModel_NetworkDisk == null) {
			for (FileModel_NetworkDisk fileModel_NetworkDisk2 : m_ListFileModel_NetworkDisksSelected) {
				syncListFileModel_NetworkDisks.add(fileModel_NetworkDisk2);
			}
		} else {
			syncListFileModel_NetworkDisks.add(fileModel_NetworkDisk);
		}
		boolSyncTaskCancelStutas = false;
		syncFileTask(boolOpenFiles);
	}

	// 0在线,1本地,2已修改，3更新，4冲突
	private void syncFileTask(boolean boolOpenFiles) {
		if (boolSyncTaskCancelStutas) {
			return;
		}
		if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
			FileModel_NetworkDisk fileModel_NetworkDisk = syncListFileModel_NetworkDisks.get(0);
			int intFileState = fileModel_NetworkDisk.getFileState();
			String fileId = fileModel_NetworkDisk.getFileId();
			String filePath = NetdiskOneDriveUtils.getCacheOneDriveFilePathOne(fileId);
			// Clears the thumbnail of the cached local path before that file changes.
			getHoldingActivity().clearThumbnailPic(filePath);
			syncListFileModel_NetworkDisks.remove(0);
			switch (intFileState) {
			case 0: // 0在线文件
				checkDownloadFiles(boolOpenFiles, fileModel_NetworkDisk);
				break;
			case 1: // 1 下载文件-不处理
				syncFileTask(false);
				break;
			case 2: // 2 本地修改-上传
				updateOneDriveFiles(fileModel_NetworkDisk);
				break;
			case 3: // 3更新文件-下载
				downloadOneDriveFiles(boolOpenFiles, fileModel_NetworkDisk);
				break;
			// On a conflict the local copy is renamed to its base name plus "_" and the conflict
			// label, made unique inside FOLDERCONFLICT_PATH, and moved there. A fresh server copy
			// is then downloaded in its place.
			case 4: // 4本地修改，下载服务器冲突,备份旧文件
				String strConflictPath = FileUtils.getFileExtensionPoint(filePath);
				String strConflictName = FileUtils.getFileNameNoExtension(filePath) +"_"+ mContext.getString(R.string.networkdisk_conflict);
				String strFileNameIndex = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, strConflictName, strConflictPath);
				FileUtils.renameFile(filePath, strFileNameIndex);
				FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath) + strFileNameIndex, FOLDERCONFLICT_PATH);
				downloadOneDriveFiles(boolOpenFiles, fileModel_NetworkDisk);
				break;
			}
		} else {
			hideDataLoadingProgress();
			hideProgressTask();
			boolSyncTaskCancelStutas = false;
			getOneDriveModel(currentParentIds.get(0));
		}
	}

	// 本地已有下载文件时直接复制，否则下载
	private void checkDownloadFiles(boolean boolOpenFiles, FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			String filePath = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);
			// 存在新文件
			if (FileUtils.isFileExist(filePath)) {
				String fileName = fileModel_NetworkDisk.getFileName();
				String fileId = fileModel_NetworkDisk.getFileId();
				fileModel_NetworkDisk.getRefid();
				// 复制新文件到第三方目录
				String filepath_NetDisk = ApplicationStone.getInstance().getAppOneDrivePathDownload(NetdiskOneDriveUtils.getNetdiskOneDriveUserID());
				// The per-file-id subfolder keeps copies of files with the same name but different
				// ids apart.
				filepath_NetDisk = filepath_NetDisk + File.separator + fileId + File.separator;
				FileUtils.createDir(filepath_NetDisk);
				FileUtils.copyFileTo(filePath, filepath_NetDisk);
				String strNewFilePath = filepath_NetDisk + FileUtils.getFileName(filePath);
				String filePathAfterRename = FileUtils.renameFile(strNewFilePath, fileName);
				// 缓存 长存短存
				fileModel_NetworkDisk.setFilePath(filePathAfterRename);
				fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePathAfterRename));
				NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);

				Message msg = handlerFragmentChild.obtainMessage();
				msg.what = 130;
				msg.obj = fileModel_NetworkDisk;
				if (boolOpenFiles) {
					msg.arg1 = 100;
				} else {
					msg.arg1 = -100;
				}
				handlerFragmentChild.sendMessage(msg);
			} else {
				downloadOneDriveFiles(boolOpenFiles, fileModel_NetworkDisk);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			// A missing resource reports message 403 with no payload; that branch then only closes
			// the dialogs.
			Message msg = new Message();
			msg.what = 403;
			handlerFragmentChild.sendMessage(msg);
		}
	}

	// 文件详情
	private void detailNetworkFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		String pathShow = "";
		
		// Builds the same root-first "Root/A/B/" path string as the search button.
		for (String currentParentId : currentParentIds) {
			pathShow = currentParentName.get(currentParentId) + "/"+pathShow;
		}
		Intent mIntent = new Intent(mContext, FileDetailOneDriveActivity.class);
		mIntent.putExtra("extra_file_from_key", "netdisk");
		mIntent.putExtra("extra_file_detail_path", pathShow);
		mIntent.putExtra("extra_file_netdisk_model", fileModel_NetworkDisk);
		// Request code 109: a RESULT_OK from the detail screen reloads the current folder.
		startActivityForResult(mIntent, 109);
	}

	// 重命名
	private void renameNetworkFiles(final FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit dialog = builder.setTitle(mContext.getResources().getString(R.string.rename))
					.setPositiveButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() { // 设置按钮1
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
							String strEdit = builder.getEditText().getText().toString().trim();
							if (TextUtils.isEmpty(strEdit)) {
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
								return;
							}
							// The edit box is prefilled without the extension and the stored type
							// is appended back. Example: "plan.dwg" shows "plan"; typing "site"
							// sends "site.dwg".
							strEdit = strEdit +"."+fileModel_NetworkDisk.getFileType();
							new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileRename(fileModel_NetworkDisk.getFileId(), strEdit);
							dialog.dismiss();
						}
					}).setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel_NetworkDisk.getFileName()));
			ViewUtils.setEditTextCursorToLast(builder.getEditText());
			dialog.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A null model moves the whole selection, otherwise just that file. A RESULT_OK under request
	 * code 121 reloads the folder and clears the selection.
	 */
	private void moveOneDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			List<FileModel_NetworkDisk> listOperationDatas=new ArrayList<>();
			if (fileModel_NetworkDisk == null) {
				for (FileModel_NetworkDisk fileModel1 : m_ListFileModel_NetworkDisksSelected) {
					listOperationDatas.add(fileModel1);
				}
			} else {
				listOperationDatas.add(fileModel_NetworkDisk);
			}
			Intent mIntent = new Intent(mContext, FileUploadOneDriveActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
			// Passes the ArrayList as a Serializable extra; the operation type is the localized
			// "move" label.
			bundle.putSerializable("listOperationDatas", (Serializable) listOperationDatas);
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 121);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除
	private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {
		new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), "", mContext.getResources().getString(R.string.ok),
				mContext.getResources().getString(R.string.cancel), false).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
					@Override
					public void dialogPositiveListener(View view, DialogInterface dialogInterface, int i) {
						JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
						showDataLoadingProgress();
						// Each confirmed delete restarts at the first id; deleteNetworkFilesTask
						// then deletes one id per handler round trip.
						deleteIndex = 0;
						deleteNetworkFilesTask(fileModel_NetworkDisk);
					}

					@Override
					public void dialogNegativeListener(View view, DialogInterface dialogInterface, int i) {

					}
				}).showDialog();
	}

	/**
	 * Position in the delete id list: −1 until the first delete, then advanced by handler messages
	 * 160 and 406.
	 */
	private int deleteIndex = -1;

	/**
	 * Rebuilds the id list on every call, so the selection must stay unchanged while the chain
	 * runs. An index inside the list deletes that one id. Otherwise it finishes with a toast, a
	 * reload and a cleared selection. Example: three selected files are deleted at indexes 0, 1
	 * and 2, and index 3 finishes.
	 */
	private void deleteNetworkFilesTask(FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			List<String> deleteIds = new ArrayList<>();
			if (fileModel_NetworkDisk == null) {
				for (FileModel_NetworkDisk fileModel_NetworkDisk2 : m_ListFileModel_NetworkDisksSelected) {
					deleteIds.add(fileModel_NetworkDisk2.getFileId());
				}
			} else {
				deleteIds.add(fileModel_NetworkDisk.getFileId());
			}
			if (deleteIds != null && deleteIds.size() > 0 && deleteIds.size() > deleteIndex && deleteIndex >= 0) {
				new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileDelete(deleteIds.get(deleteIndex));
			} else {
				hideDataLoadingProgress();
				ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));

				getOneDriveModel(currentParentIds.get(0));
				clearFileModelSelected();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
