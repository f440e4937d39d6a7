/*
 * Displays the contents of one WebDAV folder as a list or grid, and lets the user browse into
 * folders, filter, sort and multi-select. It also lets the user download, sync, move, rename,
 * delete or create entries. Network calls go through NetdiskWebDAVUtils, which reports back to
 * handlerFragmentChild. Each handler case hides progress and updates the per-file cache, then
 * rebuilds the display via formatWebDAVData, reloads the folder, or advances the sync or delete
 * queue, so those operations run one file at a time with each step started by the previous reply.
 * currentParentIds holds the folder path stack with the current folder at index 0, and every
 * reload reads it. initViewFragment must run before initDataFragment, because the latter uses the
 * views and adapters the former builds.
 */
package com.stone.app.ui.fragment;

import android.app.Activity;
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
import com.stone.app.model.WebDAVFileModel;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.FileDetailWebDAVActivity;
import com.stone.app.ui.activity.FileSearchWebDAVActivity;
import com.stone.app.ui.activity.FileUploadWebDAVActivity;
import com.stone.app.ui.activity.LoginWebDAVActivity;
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
import com.stone.util.NetdiskWebDAVUtils;

import org.xutils.common.Callback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTabWebDAV_0 extends BaseFragment {
	private Context mContext;
	private SwipeRefreshLayout swipeRefreshLayoutList, swipeRefreshLayoutGrid;
	private ListView appDataShow_ListView;
	private GridView appDataShow_GridView;
	/**
	 * Picks which of the two adapter views and pull-to-refresh layouts is live; setDataAdapter,
	 * getQuickAdapter and hideDataLoadingProgress all branch on it, and the show-mode button flips
	 * it.
	 */
	private boolean isGridView = false;
	private View viewOperationToolBarTop, viewOperationToolBarBottom;
	private CheckBox checkBoxSelectAll;
	private TextView textViewSelectCount;
	private ImageView imageViewFolderAdd, imageViewFileSearch, imageViewFileShowMode;
	private TextView textViewFileFilter, textViewFileSort;
	private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;

	private String strNetworkDiskName;
	/**
	 * Gates every fetch in getWebDAVModel; it is read from NetdiskWebDAVUtils in loadWebDAVInfo
	 * and again in the first case of onReceiveEvent.
	 */
	private boolean boolLoggedIn;//是否已登录
	/**
	 * Raw server entries of the current folder, replaced by handler case 110 or by the local
	 * cache; formatWebDAVData is where they are turned into display models.
	 */
	private List<WebDAVFileModel> m_ListWebDAVFileInfos = new ArrayList<>();
	/**
	 * What the adapter shows after filtering and sorting. Click and menu handlers index it by
	 * adapter position, which lines up because after construction every change reaches the adapter
	 * through replaceAll with this same list.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;
	/**
	 * Multi-select set. Only files enter it: the bulk add skips folders and the row tap adds only
	 * non-folders. Membership is matched by file id ignoring case.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<>();
	/**
	 * Full converted listing before any filter. filterFileModelsShow starts from it in both
	 * branches, and the duplicate check in showDialogFolderAdd searches it, so folders hidden by a
	 * filter still count.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<>();// 搜索，过滤，排序显示用
	private boolean boolEditMode = false;// 多选模式标志
	// 取第一个即为当前路径，其余为路径表
    private List<String> currentParentIds = new ArrayList<String>();
	/**
	 * Paired with currentParentIds: maps each server path on the stack to its display name, with
	 * the root key "" mapped to the networkdisk_webdav string. Because folders are pushed at index
	 * 0, currentParentIds runs deepest first, and the breadcrumb and path builders walk it in that
	 * order while prepending. Many methods call currentParentIds.get(0), so the list must not be
	 * emptied; the breadcrumb click removes entries but leaves at least one.
	 */
	private Map<String, String> currentParentName = new HashMap<>();

	private Callback.Cancelable mHttpCancelable;
	private CustomDialogProgressLoading mCustomDialogLoading;
	private CustomDialogProgressTask mCustomDialogProgressTask;
	private PopupWindowsFileFilter mPopupWindowsFileFilter;

	/**
	 * Per-account local folders resolved in loadWebDAVInfo from the WebDAV user id;
	 * FOLDERCONFLICT_PATH receives local copies moved aside in sync state 4 before the server copy
	 * is downloaded.
	 */
	private String FOLDERDOWNLOAD_PATH = "";
	private String FOLDERCONFLICT_PATH = "";
	/**
	 * Incremented each time the fragment is hidden; setUserVisibleHint redraws only once it
	 * exceeds 1. Starting at 0, the first hide makes it 1 and the next show does nothing; the
	 * second hide makes it 2 and the next show rebuilds the display.
	 */
	private int intOnResumeCount = 0;
	private boolean boolCancelLoading = false;

	// handler 事件处理
	public Handler handlerFragmentChild = new Handler() {
		// Receives results from NetdiskWebDAVUtils and from checkDownloadFiles, keyed by msg.what.
		// It is built with the no-argument Handler constructor, so it is bound to the Looper of
		// the thread that constructs the fragment and handleMessage runs there, which lets the
		// cases touch views and dialogs. Several cases end by calling syncFileTask(false) while a
		// sync run is active, or by reloading the current folder otherwise; that is how queued
		// work moves on to its next file.
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Flips multi-select mode and redraws; no code in this class sends what=1, so it
			// arrives from holders of this public handler.
			case 1:// 显示多选状态模式的变化
				boolEditMode = !boolEditMode;
				showEditMode();
				break;
			// Listing reply. A null obj, or an obj that is not a List, leaves an empty list. That
			// list is still written to the local cache under the current folder path before
			// formatWebDAVData rebuilds the display. The offline branch of getWebDAVModel and
			// loadWebDAVInfo read that cache back later.
			case 110:
				hideDataLoadingProgress();
				try {
					m_ListWebDAVFileInfos = new ArrayList<>();
					if(msg.obj != null){
						m_ListWebDAVFileInfos = (List<WebDAVFileModel>)msg.obj;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 缓存起来
				NetdiskWebDAVUtils.setCacheWebDAVDataToLocal(currentParentIds.get(0), m_ListWebDAVFileInfos);
				formatWebDAVData();
				break;
			// Upload reply: the cached model for this id takes the uploaded local file's size,
			// path and MD5 as its new baseline. Then the queue continues, or the folder reloads
			// when the run was cancelled.
			case 120:// 上传
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						WebDAVFileModel webdavFileInfo = (WebDAVFileModel) msg.obj;
						if (webdavFileInfo != null) {
							ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
							String upLocalPath = webdavFileInfo.getFilePathLocal();// 本地路径
							String fileId = webdavFileInfo.getId();
							FileModel_NetworkDisk fileModel = NetdiskWebDAVUtils
									.getCacheWebDAVNetworkModelOne(fileId);
							if (fileModel != null) {
								fileModel.setFileSize(FileUtils.getFileSize(upLocalPath,false));
								fileModel.setFileSize_local(FileUtils.getFileSize(upLocalPath,false));
								fileModel.setFilePath(upLocalPath);
								fileModel.setFileMD5_Old(FileUtils.getFileMD5(upLocalPath));// 本地Md5
								NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(fileId, fileModel);
							}
							// While a sync run is active, syncFileTask(false) starts the next
							// queued file, and with an empty queue it reloads the folder itself,
							// so no separate reload is needed on this branch.
							if(!boolSyncTaskCancelStutas){
								syncFileTask(false);
							}else{
								getWebDAVModel(currentParentIds.get(0));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Download reply, including the shortcut that checkDownloadFiles posts itself. The
			// downloaded file is backed up, and its path, local size and MD5 are stored on the
			// cached model; arg1 of 100 asks for the file to be opened afterwards.
			case 130:// 下载
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					if (msg.obj != null) {
						FileModel_NetworkDisk fileModel = (FileModel_NetworkDisk) msg.obj;
						if (fileModel != null) {
							String filePath = fileModel.getFilePath();
							FileUtils.backupDownloadFiles(filePath);
							String fileId = fileModel.getFileId();
							FileModel_NetworkDisk fileModel_Cache = NetdiskWebDAVUtils
									.getCacheWebDAVNetworkModelOne(fileId);
							if (fileModel_Cache != null) {
								fileModel_Cache.setFilePath(filePath);
								fileModel_Cache.setFileSize_local(FileUtils.getFileSize(filePath,true)); // 下载成功，才能更新File
								fileModel_Cache.setFileMD5_Old(FileUtils.getFileMD5(filePath));// 本地Md5
								NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(fileId, fileModel_Cache);
							}
							// With the flag false this also covers single downloads started
							// outside any queue: syncFileTask then finds an empty or null queue
							// and reloads the folder.
							if(!boolSyncTaskCancelStutas){
								syncFileTask(false);
								if (msg.arg1 == 100) {
									FileUtils.openFileByApp(mContext, "netdisk",filePath,false);
								}
							}else{
								// Cancelled run: the display is rebuilt from the entries already
								// held instead of fetched again, then the file opens or a download
								// toast confirms it.
								formatWebDAVData();
								if (msg.arg1 == 100) {
									FileUtils.openFileByApp(mContext, "netdisk",filePath,false);
								}else{
									ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Treats obj as a model whose local file becomes the new cached baseline (sizes, path,
			// MD5) and drops any thumbnail held for that path. It then continues the sync run or
			// reloads. The success toast appears even when obj is null.
			case 140:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					if (msg.obj != null) {
						FileModel_NetworkDisk fileModel = (FileModel_NetworkDisk) msg.obj;
						if (fileModel != null) {
							String filePath = fileModel.getFilePath();
							String fileId = fileModel.getFileId();
							FileModel_NetworkDisk fileModel_Cache = NetdiskWebDAVUtils
									.getCacheWebDAVNetworkModelOne(fileId);
							if (fileModel_Cache != null) {
								fileModel_Cache.setFileSize(FileUtils.getFileSize(filePath,false));
								fileModel_Cache.setFileSize_local(FileUtils.getFileSize(filePath,false));
								fileModel_Cache.setFilePath(filePath);
								fileModel_Cache.setFileMD5_Old(FileUtils.getFileMD5(filePath));// 本地Md5
								NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(fileId, fileModel_Cache);
							}
							getHoldingActivity().clearThumbnailPic(filePath);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sits after the try block, so the queue advances or the folder reloads even when
				// the cache update above throws.
				if(!boolSyncTaskCancelStutas){
					syncFileTask(false);
				}else{
					getWebDAVModel(currentParentIds.get(0));
				}
				break;
			// One deletion finished, so the index moves to the next path. The follow-up call
			// passes null, so from here on the paths come from
			// m_ListFileModel_NetworkDisksSelected.
			case 160:// 删除文件
				try {
					deleteIndex = deleteIndex + 1;
					deleteNetworkFilesTask(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 170:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getWebDAVModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 180:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getWebDAVModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Cases 401 to 408 report failures. They log or toast; 402, 403 and 404 also keep an
			// active sync run going, so one failed file does not stall the rest.
			case 401:
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						LogUtils.e("WebDAV", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The toast and the queue continuation happen only when obj is set.
			case 402:
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						LogUtils.e("WebDAV", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));
						if(!boolSyncTaskCancelStutas){
							syncFileTask(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// checkDownloadFiles posts this code without obj; in that case only the two dialogs
			// are hidden and the sync run is not advanced.
			case 403:
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					if (msg.obj != null) {
						LogUtils.e("WebDAV", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
						if(!boolSyncTaskCancelStutas){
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
					if(!boolSyncTaskCancelStutas){
						syncFileTask(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A failed deletion is reported but still advances the index, so the remaining paths
			// are still attempted.
			case 406:// 删除
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					deleteIndex = deleteIndex + 1;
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
			case 777:// 隐藏进度框
				hideDataLoadingProgress();
				break;
			}
		};
	};

	/**
	 * Resets navigation to the root folder and shows its listing: cached entries when present,
	 * otherwise a fetch, or the login screen when no login is stored.
	 */
	private void loadWebDAVInfo() {
		this.strNetworkDiskName = NetdiskWebDAVUtils.getNetdiskWebDAVUserID();
		this.FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppWebDAVPathDownload(strNetworkDiskName);
		this.FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppWebDAVPathConflict(strNetworkDiskName);
		// 先获取列表
		if (this.currentParentIds == null) {
			this.currentParentIds = new ArrayList<>();
		}
		// The root is the empty path "", left as the only stack entry after a reset.
		this.currentParentIds.clear();
		this.currentParentIds.add(0, "");
		String rootName = mContext.getString(R.string.networkdisk_webdav);
		this.currentParentName.put("", rootName);
		// Runs before the listing loads, so the breadcrumb already shows the root label.
		loadFilePathData();
		// 加载
		this.boolLoggedIn = NetdiskWebDAVUtils.getNetdiskWebDAVLogin();
		if (this.boolLoggedIn) {
			m_ListWebDAVFileInfos = NetdiskWebDAVUtils.getCacheWebDAVDataToLocal(currentParentIds.get(0));
			// An empty cached list counts as missing, so an empty root folder is fetched again on
			// every call.
			if (m_ListWebDAVFileInfos == null || m_ListWebDAVFileInfos.size() <= 0) {
				getWebDAVModel(currentParentIds.get(0));
			} else {
				// 先展示list或grid
				formatWebDAVData();
			}
		} else {
			loginWebDAV();
		}
	}

	/**
	 * Requests code 153, which onActivityResult has no branch for. Reloading after a login is left
	 * to the first case of onReceiveEvent, which re-reads the flag and reloads when it is set.
	 */
	private void loginWebDAV() {
		hideDataLoadingProgress();
		if (!getHoldingActivity().checkNetworkAvailable(true))
			return;
		Intent intent = new Intent(mContext, LoginWebDAVActivity.class);
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing login activity in the task to the
		// front instead of starting a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("htmlpath",getResources().getString(R.string.CAD_Help_Help));
		startActivityForResult(intent, 153);
	}

	@Override
	protected int getLayoutIdFragment() {
		return R.layout.activity_main_fragment_tabdrive_0;
	}

	protected boolean isRegisterEventBus() {
		return true;
	}

	@Override
	protected void initViewFragment(View self, Bundle bundle) {
		// mContext is set first because initView and initFilePathView build dialogs, adapters and
		// strings from it.
		mContext = getHoldingActivity();
		initView(self);
		initFilePathView(self);
		getHoldingActivity().onScreenChangen(appDataShow_GridView);
	}

	@Override
	protected void initDataFragment(View self) {
		// setDataAdapter must come first: showEditMode ends with
		// mQuickAdapter.notifyDataSetChanged, and refreshFileModelSelected reaches the adapter
		// too. loadWebDAVInfo rebuilds the breadcrumb again after resetting the path stack.
		setDataAdapter();
		showEditMode();
		loadFilePathData();
		loadWebDAVInfo();
	}

	/**
	 * Use this factory method to create a new instance of this fragment using the
	 * provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment FragmentTabWebDAV_0.
	 */
	public static FragmentTabWebDAV_0 newInstance(String param1, int param2) {
		// Both values go into the arguments Bundle so they survive fragment recreation; onCreate
		// reads them back.
		FragmentTabWebDAV_0 fragment = new FragmentTabWebDAV_0();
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
	 * When the fragment becomes visible and is logged in, and it has been hidden more than once,
	 * it redraws its edit mode and list from held data without a network call.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 可见
		if (isVisibleToUser) {
			if (boolLoggedIn && intOnResumeCount > 1) {
				showEditMode();
				formatWebDAVData();
			}
		} else {
			intOnResumeCount++;
		}
		LogUtils.d(FragmentTabWebDAV_0.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
	}

	// 数据处理
	private void showDataLoadingProgress() {
		// The dialog is built once and reused. Its cancel button only hides dialogs and sets
		// flags: boolSyncTaskCancelStutas stops syncFileTask at its next call. A request already
		// sent still replies to handlerFragmentChild, which then reloads instead of advancing.
		try {
			boolCancelLoading = false;
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
						.setTitle("").setCancelable(false)
						.create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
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
	 * Also stops the refresh spinner on whichever of the two layouts isGridView marks as active.
	 */
	private void hideDataLoadingProgress() {
		try {
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}
			if (isGridView) {
				if (this.swipeRefreshLayoutGrid != null) {
					this.swipeRefreshLayoutGrid.setRefreshing(false);
				}
			} else {
				if (this.swipeRefreshLayoutList != null) {
					this.swipeRefreshLayoutList.setRefreshing(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 数据处理
	private void showProgressTask(String title, String mDownloadPath) {
		try {
			if (this.mCustomDialogProgressTask == null) {
				this.mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
				this.mCustomDialogProgressTask.setProgressStyle(1);
				this.mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
					@Override
					public void onClick(View self, String message) {
						hideProgressTask();
						hideDataLoadingProgress();
						boolSyncTaskCancelStutas = true;
						if (mHttpCancelable != null) {
							mHttpCancelable.cancel();
							hideDataLoadingProgress();
						}
					}
				});
			}
			this.mCustomDialogProgressTask.setTitle(title);
			this.mCustomDialogProgressTask.setMessage(mDownloadPath);
			this.mCustomDialogProgressTask.setProgress(0L, 0L);
			if (this.mCustomDialogProgressTask != null && !this.mCustomDialogProgressTask.isShowing()) {
				this.mCustomDialogProgressTask.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgressTaskValue(long current, long total) {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.setProgress(current, total);
		}
	}

	private void hideProgressTask() {
		if (this.mCustomDialogProgressTask != null) {
			this.mCustomDialogProgressTask.dismiss();
		}
	}

	/**
	 * Entering edit mode turns off long-press menus and pull-to-refresh and swaps the top bar to
	 * the select-all row. Leaving restores them, clears the selection and unchecks select-all. The
	 * mode is also written to AppSharedPreferences, and the main footer is hidden while editing.
	 */
	private void showEditMode() {
		try {
			// 显示多选状态
			if (this.boolEditMode) {
				AppSharedPreferences.getInstance().setAppListDataEditMode(true);
				this.appDataShow_ListView.setOnItemLongClickListener(null);
				this.appDataShow_GridView.setOnItemLongClickListener(null);
				this.swipeRefreshLayoutList.setEnabled(false);
				this.swipeRefreshLayoutGrid.setEnabled(false);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.GONE);

			} else {
				AppSharedPreferences.getInstance().setAppListDataEditMode(false);
				this.appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
				this.appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
				this.swipeRefreshLayoutList.setEnabled(true);
				this.swipeRefreshLayoutGrid.setEnabled(true);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.VISIBLE);
				this.checkBoxSelectAll.setChecked(false);
				clearFileModelSelected();
				// 底部操作按钮
				showEditModeOperitionToolsBar();
			}
			getHoldingActivity().setMainFooterViewVisibility(!this.boolEditMode);
			// Rows re-bind so HelperHolderView can show or hide their checkboxes for the new mode.
			this.mQuickAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The bottom bar shows only in edit mode, with at least one selected entry and no folder among
	 * them.
	 */
	private void showEditModeOperitionToolsBar() {
		try {
			if (this.boolEditMode && this.m_ListFileModel_NetworkDisksSelected != null
					&& this.m_ListFileModel_NetworkDisksSelected.size() > 0) {
				viewOperationToolBarBottom.setVisibility(View.VISIBLE);// 底部工具栏显示
				boolean boolSelectDirExist = false;
				for (FileModel_NetworkDisk fileModel : this.m_ListFileModel_NetworkDisksSelected) {
					if (fileModel.isDir()) {
						boolSelectDirExist = true;
						break;
					}
				}
				if (boolSelectDirExist) {
					viewOperationToolBarBottom.setVisibility(View.GONE);// 底部工具栏隐藏;
				} else {
					viewOperationToolBarBottom.setVisibility(View.VISIBLE);// 底部工具栏显示;
				}
			} else {
				viewOperationToolBarBottom.setVisibility(View.GONE);// 底部工具栏隐藏
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new popup is built for each tap; the listener tells filter from sort by the id of the
	 * anchor view it was opened from.
	 */
	private void showPopupWindowFilterAndSort(View self, List<String> listFilters, String position) {
		// 显示
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, self, listFilters, position);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
			@Override
			public void onPopupSelectItem(View view, String string) {
				if (view.getId() == R.id.textViewFileFilter) {
					strSelectFilter = string;
					textViewFileFilter.setText(string);
					filterFileModelsShow(string);
				} else if (view.getId() == R.id.textViewFileSort) {
					strSelectSort = string;
					textViewFileSort.setText(string);
					// Every recognised sort choice flips the direction, even when switching keys.
					// Starting at name ascending, choosing time sorts by date descending, and
					// choosing time again sorts ascending.
					if (string.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileDate";
						sortFileModelsShow();
					} else if (string.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileName";
						sortFileModelsShow();
					} else if (string.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileSize";
						sortFileModelsShow();
					} else if (string.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileType";
						sortFileModelsShow();
					}
					// The arrow icon follows the direction even when the chosen text matched no
					// sort key.
					if (boolSortAsc) {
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

	/**
	 * Empty text or the "all" entry shows the full listing as the same list object, so a later
	 * in-place sort reorders m_ListFileModel_NetworkDisksFilterAll as well.
	 */
	private void filterFileModelsShow(String strFilterName) {
		try {
			if (TextUtils.isEmpty(strFilterName)
					|| strFilterName.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
				m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
			} else {
				// Any other choice keeps only files whose extension, stored by formatWebDAVData
				// without the dot, equals the chosen text ignoring case; folders are dropped.
				List<FileModel_NetworkDisk> list = new ArrayList<>();
				for (FileModel_NetworkDisk fileModelNetworkDisk : m_ListFileModel_NetworkDisksFilterAll) {
					if (!fileModelNetworkDisk.isDir()) {
						if (fileModelNetworkDisk.getFileType().equalsIgnoreCase(strFilterName))
							list.add(fileModelNetworkDisk);
					}
				}
				m_ListFileModel_NetworkDisks = list;
			}
			if (m_ListFileModel_NetworkDisks == null)
				m_ListFileModel_NetworkDisks = new ArrayList<>();
			mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sorts the shown list in place by strSortValue and boolSortAsc, then pushes it to the
	 * adapter. formatWebDAVData calls it after filtering, so a reloaded folder keeps the chosen
	 * order.
	 */
	private void sortFileModelsShow() {
		try {
			if (m_ListFileModel_NetworkDisks == null)
				m_ListFileModel_NetworkDisks = new ArrayList<>();
			FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);
			mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds views and wires listeners. Both refresh layouts start disabled, and their scroll
	 * listeners enable pull-to-refresh only while the first visible item is position 0, so a
	 * downward swipe scrolls the list unless it is already at the top.
	 */
	private void initView(View self) {
		try {
			// 底部操作-view
			viewOperationToolBarTop = self.findViewById(R.id.viewOperationToolBarTop);
			viewOperationToolBarBottom = self.findViewById(R.id.viewOperationToolBarBottom);
			viewOperationToolBarBottom.setVisibility(View.GONE);
			setViewTouchEvent(viewOperationToolBarBottom);
			// 默认不显示模式
			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
			this.checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
			this.textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
			// Checking select-all selects every file in the shown list; unchecking clears the
			// selection.
			this.checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 全选
					if (checkBoxSelectAll.isChecked()) {
						addFileModelSelected(m_ListFileModel_NetworkDisks);
					} else {
						clearFileModelSelected();
					}
					// 底部操作按钮
					showEditModeOperitionToolsBar();
				}
			});
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);
			// 顶部操作
			this.imageViewFolderAdd = (ImageView) self.findViewById(R.id.imageViewFolderAdd);
			this.imageViewFileSearch = (ImageView) self.findViewById(R.id.imageViewFileSearch);
			this.imageViewFileShowMode = (ImageView) self.findViewById(R.id.imageViewFileShowMode);
			this.imageViewFolderAdd.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDialogFolderAdd();
				}
			});
			this.imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds the folder path text by walking the stack deepest first and
					// prepending each name. For stack [pB, pA, ""] named B, A and R, the text
					// grows from "B/" to "A/B/" to "R/A/B/".
					String path = "";
					for (String key : currentParentIds) {
						String val = currentParentName.get(key);
						path = val + "/" + path;
					}
					Intent intent = new Intent(mContext, FileSearchWebDAVActivity.class);
					// Request code 122 reloads the current folder in onActivityResult whatever
					// result comes back.
					intent.putExtra("File_search_root", currentParentIds.get(0));
					intent.putExtra("file_search_show_path", path);
					startActivityForResult(intent, 122);
				}
			});
			this.imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Builds a new adapter for the newly shown view from the current list; the
					// hidden view keeps its old adapter.
					isGridView = !isGridView;
					if (isGridView) {
						JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
					}
					setDataAdapter();
				}
			});
			// filter
			this.textViewFileFilter = (TextView) self.findViewById(R.id.textViewFileFilter);
			this.textViewFileFilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
				}
			});
			// sort
			this.textViewFileSort = (TextView) self.findViewById(R.id.textViewFileSort);
			this.textViewFileSort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
				}
			});
			// Matches strSortValue "fileName" and boolSortAsc true below, so the label and the
			// initial order agree.
			strSelectSort = mContext.getString(R.string.sort_name);
			this.textViewFileSort.setText(strSelectSort);
			// list显示;
			this.appDataShow_ListView = (ListView) self.findViewById(R.id.appDataShow_ListView);
			this.appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			this.appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
			// grid显示;
			this.appDataShow_GridView = (GridView) self.findViewById(R.id.appDataShow_GridView);
			this.appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			this.appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
			// 刷新view
			this.swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(self, R.id.swipeRefreshLayoutList);
			this.swipeRefreshLayoutList.setEnabled(false);
			this.swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				public void onRefresh() {
					swipeRefreshLayoutList.setRefreshing(true);
					getWebDAVModel(currentParentIds.get(0));
				}
			});
			// 共享滚动事件处理
			this.appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (firstVisibleItem == 0) {
						swipeRefreshLayoutList.setEnabled(true);
					} else {
						swipeRefreshLayoutList.setEnabled(false);
					}
				}
			});
			// grid刷新view
			this.swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(self, R.id.swipeRefreshLayoutGrid);
			this.swipeRefreshLayoutGrid.setEnabled(false);
			this.swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				public void onRefresh() {
					swipeRefreshLayoutGrid.setRefreshing(true);
					getWebDAVModel(currentParentIds.get(0));
				}
			});
			// 共享滚动事件处理
			this.appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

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
	 * Filter and sort choices outlive folder changes, because formatWebDAVData reapplies them to
	 * every new listing.
	 */
	private String strSelectFilter = "";
	private String strSelectSort = "";// 排序搜索
	private String strSortValue = "fileName";
	private boolean boolSortAsc = true;
	// list grid item事件
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		// In edit mode a tap toggles selection of a file and ignores folders. Otherwise a
		// downloaded file opens locally. A folder is pushed onto the path stack, unless it is
		// already current, and then loaded. Any other file is handled by its state: 0 downloads
		// and opens without a prompt, 1 and 2 open the cached copy, and 3 and 4 ask before
		// syncing.
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			try {
				if (m_ListFileModel_NetworkDisks == null || m_ListFileModel_NetworkDisks.size() == 0) {
					return;
				}
				// 多选处理
				if (boolEditMode) {
					if (!m_ListFileModel_NetworkDisks.get(position).isDir()) {
						if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
							removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
						} else {
							addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
						}
					}
					return;
				}
				// formatWebDAVData and checkDownloadLocalFile mark a file downloaded exactly when
				// they give it a state above 0, so for models they built, the state switch below
				// is reached only with state 0 or lower.
				boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
				boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
				if (isDownload) {
					String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
					FileUtils.openFileByApp(mContext, "netdisk",filePath,false);
				} else {
					int fileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
					final String refid = m_ListFileModel_NetworkDisks.get(position).getFileId();
					String filePath_network = m_ListFileModel_NetworkDisks.get(position).getFilePath_network();
					String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
					if (isDir) {
						// Tapping the folder that is already current reloads it without pushing a
						// duplicate entry.
						if (!currentParentIds.get(0).equalsIgnoreCase(filePath_network)) {
							currentParentIds.add(0, filePath_network);
							currentParentName.put(filePath_network, fileName);
						}
						getWebDAVModel(currentParentIds.get(0));
					} else {
						switch (fileState) {
						case 0:
							showDialogState1(true, m_ListFileModel_NetworkDisks.get(position));
							break;
						case 1:
							// 打开
							showDialogState2(true, refid);
							break;
						case 2:
							// 打开
							showDialogState2(true, refid);
							break;
						case 3:
							// 更新
							showDialogState3(true, m_ListFileModel_NetworkDisks.get(position),
									mContext.getResources().getString(R.string.networkdisk_operation_sync2));
							break;
						case 4:
							// 同名
							showDialogState3(true, m_ListFileModel_NetworkDisks.get(position),
									mContext.getResources().getString(R.string.networkdisk_operation_sync3));
							break;
						}
					}

				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Replaces the whole selection with the files of the given list, skipping folders, so repeated
	 * select-all does not duplicate entries.
	 */
	private void addFileModelSelected(List<FileModel_NetworkDisk> list) {
		if (list != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
			for (FileModel_NetworkDisk fileModel : list) {
				if (!fileModel.isDir()) {
					m_ListFileModel_NetworkDisksSelected.add(fileModel);
				}
			}
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	/**
	 * Adds without a duplicate check; the row tap tests checkFileModelSelected first.
	 */
	private void addFileModelSelected(FileModel_NetworkDisk fileModelNetwork) {
		m_ListFileModel_NetworkDisksSelected.add(fileModelNetwork);
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	/**
	 * Scans from the end and removes only the first entry whose file id matches, ignoring case.
	 */
	private void removeFileModelSelected(FileModel_NetworkDisk fileModelNetwork) {
		if (m_ListFileModel_NetworkDisksSelected != null && fileModelNetwork != null) {
			for (int position = m_ListFileModel_NetworkDisksSelected.size() - 1; position >= 0; position--) {
				if (fileModelNetwork.getFileId()
						.equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(position).getFileId())) {
					m_ListFileModel_NetworkDisksSelected.remove(position);
					break;
				}
			}
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	private void clearFileModelSelected() {
		if (m_ListFileModel_NetworkDisksSelected != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	/**
	 * Folder count of the last unfiltered listing, reset and counted in formatWebDAVData;
	 * refreshFileModelSelected subtracts it from the shown count. It starts at 1 before any
	 * listing is formatted.
	 */
	private int intFolderCount = 1;
	private void refreshFileModelSelected() {
		if (m_ListFileModel_NetworkDisks == null) {
			m_ListFileModel_NetworkDisks = new ArrayList<>();
		}
		if (m_ListFileModel_NetworkDisksSelected == null) {
			m_ListFileModel_NetworkDisksSelected = new ArrayList<>();
		}
		if (m_ListFileModel_NetworkDisks != null && m_ListFileModel_NetworkDisksSelected.size() > 0) {
			// Select-all shows checked once the selection is at least the shown count minus the
			// folder count. With 10 shown entries, 3 of them folders, 7 selected checks it and 6
			// leaves it unchecked.
			if ((m_ListFileModel_NetworkDisks.size()- intFolderCount) <= m_ListFileModel_NetworkDisksSelected.size()) {
				this.checkBoxSelectAll.setChecked(true);
			} else {
				this.checkBoxSelectAll.setChecked(false);
			}
		} else {
			this.checkBoxSelectAll.setChecked(false);
		}
		this.textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
		showEditModeOperitionToolsBar();
	}

	/**
	 * Matches by file id ignoring case, not by object identity, so a model rebuilt by
	 * formatWebDAVData still counts as selected when its id is in the set.
	 */
	private boolean checkFileModelSelected(FileModel_NetworkDisk fileModelNetwork) {
		if (m_ListFileModel_NetworkDisksSelected != null && fileModelNetwork != null) {
			for (FileModel_NetworkDisk fileModel : m_ListFileModel_NetworkDisksSelected) {
				if (fileModelNetwork.getFileId().equalsIgnoreCase(fileModel.getFileId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Refreshes the breadcrumb first, then fetches the listing for refid; the reply comes back as
	 * handler case 110. Offline, it shows that folder's cached listing instead, and a missing
	 * cache becomes an empty list in formatWebDAVData.
	 */
	private void getWebDAVModel(String refid) {
		loadFilePathData();
		try {
			if (this.boolLoggedIn) {
				if (getHoldingActivity().checkNetworkAvailable(true)) {
					showDataLoadingProgress();
					new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileList(refid);
				} else {
					// 展示 缓存 加载
					m_ListWebDAVFileInfos = NetdiskWebDAVUtils.getCacheWebDAVDataToLocal(refid);
					formatWebDAVData();
				}
			} else {
				loginWebDAV();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts the raw entries into display models, keeping folders and the files whose type the
	 * app supports. Folders get state -1 and count toward intFolderCount; files take their state
	 * and cached local path from NetdiskWebDAVUtils. An exception from any entry, such as one
	 * without a modification date, aborts the whole pass and leaves the shown list unchanged.
	 */
	private void formatWebDAVData() {
		try {
			intFolderCount = 0;
			this.swipeRefreshLayoutList.setRefreshing(false);
			this.swipeRefreshLayoutGrid.setRefreshing(false);
			if (m_ListWebDAVFileInfos == null)
				m_ListWebDAVFileInfos = new ArrayList<>();
			List<FileModel_NetworkDisk> list = new ArrayList<>();
			for (WebDAVFileModel webDAVFileInfo : m_ListWebDAVFileInfos) {
				String fileId = webDAVFileInfo.getId();
				String fileName = webDAVFileInfo.getName();
				if (webDAVFileInfo.isDirectory() || ApplicationStone.getInstance().isSupportFileType_All(fileName)) {
					String fileParentPath = webDAVFileInfo.getParentPath();
					String fileFilePath = webDAVFileInfo.getPath();
					long fileDate = webDAVFileInfo.getModified().getTime();
					String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
					long fileSize = webDAVFileInfo.getContentLength();
					String fileSizeShow = FileUtils.formatFileSize(fileSize);
					int fileState = 0;// 默认网络，文件夹为-1
					if(webDAVFileInfo.isDirectory()){
						fileState = -1;
					}
					String filePath = FileUtils.getFileExtensionNoPoint(fileName);
					String fileType = filePath;
					boolean isDir = webDAVFileInfo.isDirectory();// 文件夹标志
					boolean isDownload = false;// 默认未下载
					// 获取本地化路径
					String fileFilePathLocal = "";
					
					if (!isDir) {
						fileState = NetdiskWebDAVUtils.getWebDAVFileState(fileId, fileSize);
						// 从cache 获取缓存路径，缓存路径可能不存在
						fileFilePathLocal = NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(fileId);
						// Any positive state marks the file as downloaded, which makes a row tap
						// open it locally.
						if (fileState > 0) {
							isDownload = true;
						}
					} else {
						intFolderCount = intFolderCount + 1;
					}
					
					FileModel_NetworkDisk fileDroxReturn = new FileModel_NetworkDisk();
					fileDroxReturn.setNetdiskType(mContext.getString(R.string.networkdisk_webdav));
					fileDroxReturn.setParentId(fileParentPath);
					fileDroxReturn.setFilePath_network(fileFilePath);
					fileDroxReturn.setFileId(fileId);
					fileDroxReturn.setFileName(fileName);
					fileDroxReturn.setFileIcon("");
					fileDroxReturn.setFilePath(fileFilePathLocal);
					fileDroxReturn.setFileDate(fileDate);
					fileDroxReturn.setFileDateShow(fileDateShow);
					fileDroxReturn.setFileSize(fileSize);
					fileDroxReturn.setFileSizeShow(fileSizeShow);
					fileDroxReturn.setFileState(fileState);
					fileDroxReturn.setFileType(fileType);
					fileDroxReturn.setDir(isDir);
					fileDroxReturn.setDownload(isDownload);
					list.add(fileDroxReturn);
				}
			}
			// Thumbnails are requested, local copies are found, the result becomes the full
			// listing, and only then are the current filter and sort applied to it.
			getHoldingActivity().loadNetdiskThumbnailPic(list);
			m_ListFileModel_NetworkDisks = checkDownloadLocalFile(list);
			m_ListFileModel_NetworkDisksFilterAll = m_ListFileModel_NetworkDisks;
			filterFileModelsShow(strSelectFilter);
			sortFileModelsShow();// 排序
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * check download folder
	 */
	private List<FileModel_NetworkDisk> checkDownloadLocalFile(List<FileModel_NetworkDisk> listFile) {
		// For each file whose recorded local path is missing, looks for the file at the standard
		// download path. When found, the cache takes its path, size and MD5 (the cached model if
		// there is one, otherwise this one). The shown model gets a DWG icon where the type
		// applies, that path, and state 1 when the local size equals the server size, or 2
		// otherwise. Server 2048 bytes with local 2048 gives 1; local 1900 gives 2. Folders and
		// unfound files pass through unchanged, in the same order.
		List<FileModel_NetworkDisk> list = new ArrayList<>();
		int listSize = listFile.size();
		for (int i = 0; i < listSize; i++) {
			FileModel_NetworkDisk fileModel = listFile.get(i);
			if (!fileModel.isDir()) {
				if (!FileUtils.isFileExist(fileModel.getFilePath())) {
					String filePathDownload = NetdiskWebDAVUtils.getFileDownloadLocalPath(fileModel);
					if (FileUtils.isFileExist(filePathDownload)) {
						long size = fileModel.getFileSize();
						long fileSize = FileUtils.getFileSize(filePathDownload,false);
						FileUtils.backupDownloadFiles(filePathDownload);
						// 加入缓存 ，分2种情况 ，直接Cache和 为Cache
						String fileId = fileModel.getFileId();
						FileModel_NetworkDisk fileModel_Cache = NetdiskWebDAVUtils.getCacheWebDAVNetworkModelOne(fileId);
						if (fileModel_Cache != null) {
							fileModel_Cache.setFileSize_local(fileSize); // 下载成功，才能更新File
							fileModel_Cache.setFilePath(filePathDownload);// cache for filePath download
							fileModel_Cache.setFileMD5_Old(FileUtils.getFileMD5(filePathDownload));// cache for md5 file
							NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(fileId, fileModel_Cache);
						} else {
							fileModel.setFileSize_local(fileSize); // 下载成功，才能更新File
							fileModel.setFilePath(filePathDownload);// cache for filePath download
							fileModel.setFileMD5_Old(FileUtils.getFileMD5(filePathDownload));// cache for md5 file
							NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(fileId, fileModel);
						}
						String iconPath = "";
						if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileModel.getFileType())) {
							iconPath = ApplicationStone.getInstance().getJNIDWGFileIcon(filePathDownload);
						}
						int stateShow = 0;
						if (size != fileSize) {
							stateShow = 2;
						} else {
							stateShow = 1;
						}
						fileModel.setFileIcon(iconPath);
						fileModel.setFilePath(filePathDownload);
						fileModel.setFileState(stateShow);
						fileModel.setDownload(true);
						list.add(fileModel);
					} else {
						list.add(fileModel);
					}
				} else {
					list.add(fileModel);
				}
			} else {
				list.add(fileModel);
			}
		}
		return list;
	}

	// 数据适配器设置
	private void setDataAdapter() {
		// Creates a fresh adapter over the current list each time and shows only the matching
		// layout.
		if (isGridView) {
			this.imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_list);
			this.swipeRefreshLayoutList.setVisibility(View.GONE);
			this.mQuickAdapter = getQuickAdapter();
			this.appDataShow_GridView.setAdapter(mQuickAdapter);
			this.swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);
		} else {
			this.imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_grid);
			this.swipeRefreshLayoutGrid.setVisibility(View.GONE);
			this.mQuickAdapter = getQuickAdapter();
			this.appDataShow_ListView.setAdapter(mQuickAdapter);
			this.swipeRefreshLayoutList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both variants bind through HelperHolderView and differ only in their row layout.
	 */
	private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
		if (isGridView) {
			return new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_grid_netdisk,
					m_ListFileModel_NetworkDisks) {
				@Override
				protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
					HelperHolderView(helper, item);
				}
			};
		} else {
			return new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_list_netdisk,
					m_ListFileModel_NetworkDisks) {
				@Override
				protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
					HelperHolderView(helper, item);
				}
			};
		}
	}

	/**
	 * Binds one row: checkbox visibility and state from edit mode and selection, name, date and
	 * size text, the type or thumbnail icon, and a state icon. Folders hide size and state icon;
	 * in edit mode their checkbox is INVISIBLE, which keeps its space so names line up with file
	 * rows.
	 */
	private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
		try {
			if (boolEditMode) {
				helper.setVisible(R.id.checkBoxFileSelect, true);// 可见
				helper.getView(R.id.imageViewFileState).setEnabled(false);
				helper.getView(R.id.imageViewFileState).setClickable(false);
			} else {
				helper.setVisible(R.id.checkBoxFileSelect, false);// 不可见
				helper.getView(R.id.imageViewFileState).setEnabled(true);
				helper.getView(R.id.imageViewFileState).setClickable(true);
			}
			if (item != null) {
				if (checkFileModelSelected(item)) {
					helper.setChecked(R.id.checkBoxFileSelect, true);// 选中
				} else {
					helper.setChecked(R.id.checkBoxFileSelect, false);// 未选中
				}
				helper.setText(R.id.textViewFileName, item.getFileName());
				helper.setText(R.id.textViewFileDate, item.getFileDateShow());
				helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
				if (item.isDir()) {
					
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
						helper.setVisible(R.id.checkBoxFileSelect, false);// 不可见
					}
					helper.setVisible(R.id.textViewFileSize, true);
					helper.setVisible(R.id.imageViewFileState, true);
				}
				// 事件
				helper.setTag(R.id.imageViewFileState, helper.getPosition());
				// The state icon carries the row position as its tag, which ListItemClickListener
				// parses to index m_ListFileModel_NetworkDisks.
				helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);
				int fileState = item.getFileState();
				boolean isDownload = item.isDownload();
				int fileIcon = FileUtils.getFileIcon(item.isDir(),item.getFileName());
				helper.setImageResource(R.id.imageViewFileIcon, fileIcon);
				// A downloaded DWG file with a stored icon path gets that image loaded over the
				// type icon, with the type icon as placeholder and error image.
				if (isDownload) {
					if (ApplicationStone.getInstance().isSupportFileType_Dwg(item.getFileType())
							&& !TextUtils.isEmpty(item.getFileIcon())) {
						getHoldingActivity().defaultLoadImage2View(mContext, new File(item.getFileIcon()),
								helper.getView(R.id.imageViewFileIcon),fileIcon,fileIcon);
					}
				}else {
					if (item.isDir()) {// 是文件夹
						helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
					}
				}
				// State 0 shows the network icon, 1 the downloaded icon and 2 to 4 the sync icon;
				// folder state -1 and any other value hide it.
				switch (fileState) {
				case 0:
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_network);
					break;
				case 1:
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_download);
					break;
				case 2:
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_sync);
					break;
				case 3:
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_sync);
					break;
				case 4:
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
	 * list，view，file state 事件
	 */
	private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
		// Bottom-bar actions pass null, which each target method reads as a request to use the
		// current selection.
		@Override
		public void onClick(View view) {
			if (!getHoldingActivity().checkNetworkAvailable(true))
				return;
			if (view.getId() == R.id.buttonOperationSync) {// sync
				syncNetworkFiles(false, null);
			} else if (view.getId() == R.id.buttonOperationMove) {// move
				moveWebDAVFiles(null);
			} else if (view.getId() == R.id.buttonOperationDelete) {// delete
				showDialogDeleteNetwork(null);
			}
		}
	};

	/**
	 * Tapping the state icon differs from tapping the row: state 0 asks before downloading, 1 only
	 * shows a hint, and 2 offers a sync instead of opening.
	 */
	private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.imageViewFileState) {// list state事件
				int position = Integer.parseInt(view.getTag().toString());
				int fileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
				final String refid = m_ListFileModel_NetworkDisks.get(position).getFileId();
				switch (fileState) {
				case 0:
					showDialogState1(false, m_ListFileModel_NetworkDisks.get(position));
					break;
				case 1:
					// 打开
					showDialogState2(false, refid);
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
			}
		}
	};
	
	
	// list grid item事件
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
		// Returning true consumes the long press so the item click does not also fire. No menu
		// appears in edit mode or offline.
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// 显示操作菜单
			if (!boolEditMode) {
				if (getHoldingActivity().checkNetworkAvailable(true))
					showDialogOperatioMenus(position);
			}
			return true;
		}
	};

	/**
	 * 面包屑模块
	 */
	private RecyclerView mRecyclerView;
	/**
	 * Breadcrumb model: position 0 is the networkdisk_choose label, position 1 the root name, then
	 * one name per deeper folder.
	 */
	private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;
	private List<String> listFilePathShow = new ArrayList<>();

	private void initFilePathView(View self) {
		try {
			listFilePathShow = new ArrayList<String>();
			this.mRecyclerView = (RecyclerView) self.findViewById(R.id.RecyclerViewFilePath);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			this.mRecyclerView.setLayoutManager(linearLayoutManager);
			mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext,R.layout.public_file_path_item) {
				@Override
				protected void convert(BaseAdapterHelperRecyclerView helper, String item) {
					// Position 1 shows the networkdisk_webdav string directly, and deeper
					// positions show FileUtils.getFileName of their stored name.
					if (helper.getPosition() == 0) {
						helper.setText(R.id.textViewValue, item);
					}else if (helper.getPosition() == 1) {
						helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_webdav));
					}else{
						helper.setText(R.id.textViewValue,FileUtils.getFileName(item));
					}
				}
			};
			mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					if (position == 0) {
						backToNetdiskMain();
					} else {
						// Pops entries until the stack size equals the tapped position, then loads
						// the new top. With stack [pB, pA, ""] the crumbs are choose, R, A, B.
						// Tapping A (2) removes 3 - 2 = 1 entry and loads pA; tapping R (1) leaves
						// only ""; tapping B (3) removes nothing and reloads.
						for (int i = currentParentIds.size() - position; i > 0; i--) {
							currentParentIds.remove(0);
						}
						getWebDAVModel(currentParentIds.get(0));
					}
				}
			});
			mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(View view, int position) {
					return true;
				}
			});
			mQuickAdapterRecyclerView
					.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
						@Override
						public boolean onItemTouch(View view, int position, MotionEvent motionEvent) {
							// Sets ApplicationStone.onChildViewTouchScoll on ACTION_DOWN and
							// clears it on ACTION_UP; ACTION_MOVE only logs.
							switch (motionEvent.getAction()) {
							case MotionEvent.ACTION_DOWN: {
								ApplicationStone.getInstance().onChildViewTouchScoll = true;
								LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
							}
								break;
							case MotionEvent.ACTION_UP: {
								ApplicationStone.getInstance().onChildViewTouchScoll = false;
								LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
							}
								break;
							case MotionEvent.ACTION_MOVE: {
								LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
							}
								break;
							}
							return false;
							// 返回false，事件会继续传递
						}
					});
			this.mRecyclerView.setAdapter(this.mQuickAdapterRecyclerView);
			this.mQuickAdapterRecyclerView.addAll(listFilePathShow);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the breadcrumb from the path stack. Inserting each name at index 0 reverses the
	 * deepest-first stack into root-first order, and the choose label goes in front last. A path
	 * with no entry in currentParentName adds null.
	 */
	private void loadFilePathData() {
		try {
			if (listFilePathShow == null)
				listFilePathShow = new ArrayList<String>();
			listFilePathShow.clear();
			for (String key : currentParentIds) {
				String val = currentParentName.get(key);
				listFilePathShow.add(0, val);
			}
			listFilePathShow.add(0, mContext.getString(R.string.networkdisk_choose));
			if (listFilePathShow != null && listFilePathShow.size() > 0) {
				this.mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
				this.mQuickAdapterRecyclerView.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*************************************************************************
	 * dialog operation
	 */
	private CustomDialogOperationMenus mCustomDialogOperationMenus;
	private int[] intOperationMenus = null;
	/**
	 * Folders get no menu. The menu entries are string resource ids, so the switch matches on the
	 * id at the tapped menu position, and the dialog is dismissed after any choice.
	 */
	private void showDialogOperatioMenus(final int position) {
		// 文件夹不显示操作菜单
		if (this.m_ListFileModel_NetworkDisks.get(position).isDir()) {
			return;
		} else {
			intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
		}
		this.mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
		this.mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
			@Override
			public void onItemMenuClick(AdapterView<?> parent, View view, int menuPosition, long id) {
				switch (intOperationMenus[menuPosition]) {
				case R.string.cancel:
					mCustomDialogOperationMenus.dismiss();
					break;
				case R.string.delete:
					showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(position));
					break;
				case R.string.detail:
					detailNetworkFiles(m_ListFileModel_NetworkDisks.get(position));
					break;
				case R.string.rename:
					renameNetworkFiles(m_ListFileModel_NetworkDisks.get(position));
					break;
				case R.string.move:
					moveWebDAVFiles(m_ListFileModel_NetworkDisks.get(position));
					break;
				case R.string.sync:
					syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(position));
					break;
				}
				mCustomDialogOperationMenus.dismiss();
			}
		});
		this.mCustomDialogOperationMenus.show();
	}

	/**
	 * Asks the FragmentTab3 registered under its simple class name to show its main view; nothing
	 * happens if that fragment is not found.
	 */
	private void backToNetdiskMain() {
		try {
			FragmentTab3 fragmentTab3 = (FragmentTab3) getActivity().getSupportFragmentManager()
					.findFragmentByTag(FragmentTab3.class.getSimpleName());
			if (fragmentTab3 != null) {
				fragmentTab3.showNetdiskMain(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Input is trimmed. An empty name, or one matching an existing folder name in the full listing
	 * ignoring case, keeps the dialog open with a toast. Otherwise the folder is requested under
	 * the current path, and the reply arrives at handlerFragmentChild.
	 */
	private void showDialogFolderAdd() {
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.folder_add))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String folderName = builder.getEditText().getText().toString().trim();
							if (TextUtils.isEmpty(folderName)) {
								ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
								return;
							}
							// 判断是否存在
							boolean boolFolderNameExist = false;
							for (FileModel_NetworkDisk fileModelDropboxSync : m_ListFileModel_NetworkDisksFilterAll) {
								if (fileModelDropboxSync.isDir()
										&& fileModelDropboxSync.getFileName().equalsIgnoreCase(folderName)) {
									boolFolderNameExist = true;
									break;
								}
							}
							if (boolFolderNameExist) {
								ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
								return;
							}
							showDataLoadingProgress();
							new NetdiskWebDAVUtils(mContext,handlerFragmentChild)
							.getCreteFolder(currentParentIds.get(0), folderName);
							dialog.dismiss();
						}
					}).setNegativeButton(getResources().getString(R.string.cad_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
					.create().showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void downloadWebDAVFiles(boolean isOpen, FileModel_NetworkDisk fileModelNetwork) {
		try {
			showDataLoadingProgress();
			// The model is cached under its id before the request, so the download reply finds it
			// through getCacheWebDAVNetworkModelOne and can record the local path on it. isOpen is
			// passed on as the open flag.
			if (isOpen) {
				// 加入缓存
				NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(fileModelNetwork.getFileId(), fileModelNetwork);
				new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileDownload(fileModelNetwork, true);
			} else {
				// 只下载
				NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(fileModelNetwork.getFileId(), fileModelNetwork);
				new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileDownload(fileModelNetwork, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads the local copy at the model's file path back to the server. When offline, or when
	 * that file does not exist, nothing is sent, so no reply reaches the handler and a running
	 * sync queue does not advance past this item.
	 */
	private void updateWebDAVFiles(FileModel_NetworkDisk fileModelNetwork) {
		try {
			if (!getHoldingActivity().checkNetworkAvailable(true))
				return;
			// 更新WebDAV Server
			File fileNew = new File(fileModelNetwork.getFilePath());
			if (fileNew != null && fileNew.exists()) {
				showDataLoadingProgress();
				new NetdiskWebDAVUtils(mContext,handlerFragmentChild)
				.getFileUpdate(fileModelNetwork, fileNew);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDialogState1(final boolean boolOnItemClick, final FileModel_NetworkDisk fileModelNetwork) {
		try {
			if (!getHoldingActivity().checkNetworkAvailable(true))
				return;
			// From a row tap the download starts at once; from the state icon a confirm dialog
			// comes first. Offline, neither happens.
			if (boolOnItemClick) {// 不添加询问框
				checkDownloadFiles(boolOnItemClick, fileModelNetwork);
			} else {
				new MikyouCommonDialog(mContext, mContext.getString(R.string.download),mContext.getString(R.string.networkdisk_operation_gray), mContext.getString(R.string.ok), 
						mContext.getString(R.string.cancel), false,true)
				.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
					@Override
					public void dialogPositiveListener(View view,DialogInterface dialog,int which) {
						checkDownloadFiles(boolOnItemClick, fileModelNetwork);
					}
					@Override
					public void dialogNegativeListener(View view, DialogInterface dialog,int which) {
					}
				}).showDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A row tap opens the cached local copy for the id; from the state icon only a hint toast
	 * appears.
	 */
	private void showDialogState2(boolean boolOnItentClick, String FileRefId) {
		try {
			if (boolOnItentClick) {// 打开
				String filePath = NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(FileRefId);
				FileUtils.openFileByApp(mContext, "netdisk",filePath,false);
			} else {
				ToastUtils.showToastPublicBottom(mContext.getResources().getString(R.string.networkdisk_operation_green));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDialogState3(final boolean boolOnItemClick, final FileModel_NetworkDisk fileModelNetwork, String msg) {
		// 判断网络
		if (boolOnItemClick && !getHoldingActivity().checkNetworkAvailable(true)) {
			// Offline after a row tap, this falls back to opening the cached local copy; from the
			// state icon, an offline call ends at the next check.
			showDialogState2(true, fileModelNetwork.getFileId());
			return;
		}
		if (!boolOnItemClick && !getHoldingActivity().checkNetworkAvailable(true))
			return;
		new MikyouCommonDialog(mContext,mContext.getString(R.string.networkdisk_sync),msg, mContext.getString(R.string.ok),
				mContext.getString(R.string.cancel),false, true)
		.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View view,DialogInterface dialog,int which) {
				syncNetworkFiles(boolOnItemClick, fileModelNetwork);
			}
			@Override
			public void dialogNegativeListener(View view,DialogInterface dialog,int which) {
			}
		}).showDialog();
	}

	/**
	 * Pending files of the current sync run, consumed from the head by syncFileTask.
	 */
	private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;
	/**
	 * Set by the cancel buttons; syncFileTask returns at once while it is true, and handler cases
	 * reload instead of continuing. syncNetworkFiles and the end of a run reset it.
	 */
	private boolean boolSyncTaskCancelStutas = false;
	
	/**
	 * Copies the selection, or takes the one given model, into a fresh queue so later selection
	 * changes do not alter the run. It then clears the cancel flag and starts the first step.
	 */
	private void syncNetworkFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModelNetwork) {
		syncListFileModel_NetworkDisks = new ArrayList<>();
		if (fileModelNetwork == null) {
			for (FileModel_NetworkDisk fileModel : m_ListFileModel_NetworkDisksSelected) {
				syncListFileModel_NetworkDisks.add(fileModel);
			}
		} else {
			syncListFileModel_NetworkDisks.add(fileModelNetwork);
		}
		boolSyncTaskCancelStutas = false;
		syncFileTask(boolOnItemClick);
	}

	/**
	 * Takes the queue head and starts one step based on its state. Steps that reach the server end
	 * in a handler reply that calls syncFileTask(false) again, and state 1 recurses straight to
	 * the next file. Only the first file can honour the open flag, because continuations pass
	 * false. With the queue empty or null the run ends: dialogs close, the flag resets and the
	 * folder reloads.
	 */
	private void syncFileTask(boolean boolOnItentClick) {
		if(boolSyncTaskCancelStutas)return;
		if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
			FileModel_NetworkDisk fileModelNetwork = syncListFileModel_NetworkDisks.get(0);
			int fileState = fileModelNetwork.getFileState();
			// Read before the head is removed; only state 4 uses it.
			String filePathLocal = NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(fileModelNetwork.getFileId());
			syncListFileModel_NetworkDisks.remove(0);
			switch (fileState) {
			case 0:
				checkDownloadFiles(boolOnItentClick, fileModelNetwork);
				break;
			case 1:
				syncFileTask(false);
				break;
			case 2:
				updateWebDAVFiles(fileModelNetwork);
				break;
			case 3:
				// 下载
				downloadWebDAVFiles(boolOnItentClick, fileModelNetwork);
				break;
			case 4:
				// 同名下载
				String fileType = FileUtils.getFileExtensionPoint(filePathLocal);
				// Renames the local copy to its name plus "_" and the conflict label, made unique
				// against FOLDERCONFLICT_PATH, then moves it into that folder, so the local copy
				// is kept aside before the server copy is downloaded.
				String filePathNoExtension = FileUtils.getFileNameNoExtension(filePathLocal) + "_"
						+ mContext.getString(R.string.networkdisk_conflict);
				String filePathNew = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, filePathNoExtension, fileType);
				FileUtils.renameFile(filePathLocal, filePathNew);
				// The renamed file's path is rebuilt from the old file's parent folder and the new
				// name before the move.
				String filePathNewName = FileUtils.getFilePathOfParent(filePathLocal) + filePathNew;
				FileUtils.moveFileTo(filePathNewName, FOLDERCONFLICT_PATH);
				downloadWebDAVFiles(boolOnItentClick, fileModelNetwork);
				break;
			}
		} else {
			hideDataLoadingProgress();
			hideProgressTask();
			boolSyncTaskCancelStutas = false;
			getWebDAVModel(currentParentIds.get(0));// 刷新当前文件列表
		}
	}

	/**
	 * If a matching local file already exists, copies it into a subfolder named after the file id
	 * inside the per-account download folder, under the server file name. It stores the path and
	 * MD5 on the model and cache, then posts the download-success message itself without a network
	 * call. Otherwise it downloads.
	 */
	private void checkDownloadFiles(boolean boolOnItentClick, final FileModel_NetworkDisk fileModelNetwork) {
		try {
			String filePathLocalExist = FileUtils.checkDownloadFilesExists(fileModelNetwork);
			if (FileUtils.isFileExist(filePathLocalExist)) {
				String fileName = fileModelNetwork.getFileName();
				String refid = fileModelNetwork.getFileId();
				String shareLinkId = fileModelNetwork.getRefid();
				// 有相同的服务器拷贝1份到一个文件夹
				String fileDirChild = ApplicationStone.getInstance()
						.getAppWebDAVPathDownload(NetdiskWebDAVUtils.getNetdiskWebDAVUserID()) + File.separator + refid
						+ File.separator;
				FileUtils.createDir(fileDirChild);
				FileUtils.copyFileTo(filePathLocalExist, fileDirChild);
				filePathLocalExist = FileUtils.renameFile(
						fileDirChild + FileUtils.getFileName(filePathLocalExist), fileName);
				// 更新本地状态缓存
				fileModelNetwork.setFilePath(filePathLocalExist);
				fileModelNetwork.setFileMD5_Old(FileUtils.getFileMD5(filePathLocalExist));
				NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(fileModelNetwork.getFileId(), fileModelNetwork);
				Message msg = handlerFragmentChild.obtainMessage();
				msg.what = 130;
				msg.obj = fileModelNetwork;
				if (boolOnItentClick) {
					msg.arg1 = 100;// 正值为打开
				} else {
					msg.arg1 = -100;// 负值为不打开
				}
				handlerFragmentChild.sendMessage(msg);
			} else {
				downloadWebDAVFiles(boolOnItentClick, fileModelNetwork);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			// Only Resources.NotFoundException is caught; the message carries no obj, so handler
			// case 403 just hides the dialogs.
			Message msg = new Message();
			msg.what = 403;
			handlerFragmentChild.sendMessage(msg);
		}
	}

	/**
	 * detail
	 */
	private void detailNetworkFiles(FileModel_NetworkDisk fileModelNetwork) {
		// 获取文件路径
		String path = "";
		// Same deepest-first walk as the search button, giving a path such as "R/A/B/" for the
		// detail screen.
		for (String key : currentParentIds) {
			String val = currentParentName.get(key);
			path = val + "/" + path;
		}
		// Result code 109 with RESULT_OK reloads the current folder.
		Intent mIntent = new Intent(mContext, FileDetailWebDAVActivity.class);
		mIntent.putExtra("extra_file_from_key", "netdisk");
		mIntent.putExtra("extra_file_detail_path", path);
		mIntent.putExtra("extra_file_netdisk_model", fileModelNetwork);
		startActivityForResult(mIntent, 109);
	}

	/**
	 * rename
	 */
	private void renameNetworkFiles(final FileModel_NetworkDisk fileModelNetwork) {
		// The edit box is prefilled with the name minus its extension, and the original extension
		// is appended on confirm, so the name keeps its file type. An empty entry keeps the dialog
		// open with a toast.
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit dialogRename = builder.setTitle(mContext.getResources().getString(R.string.rename))
					.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									String fileNameNew = builder.getEditText().getText().toString().trim();
									if (TextUtils.isEmpty(fileNameNew)) {
										ToastUtils.showToastPublic(
												mContext.getResources().getString(R.string.toast_fileinput));
										return;
									}
									fileNameNew = fileNameNew + "." + fileModelNetwork.getFileType();
									new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileRename(fileModelNetwork,
											fileNameNew);
									dialog.dismiss();
								}
							})
					.setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
					.create();
			builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModelNetwork.getFileName()));
			ViewUtils.setEditTextCursorToLast(builder.getEditText());
			dialogRename.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * move
	 */
	private void moveWebDAVFiles(FileModel_NetworkDisk file) {
		// Passes the selection, or the one given model, to FileUploadWebDAVActivity as a
		// serializable list, with the move label as operation type. A RESULT_OK for code 121
		// reloads the folder and clears the selection.
		try {
			// 数据准备
			List<FileModel_NetworkDisk> listFileMoves = new ArrayList<>();
			if (file == null) {
				for (FileModel_NetworkDisk fileItem : m_ListFileModel_NetworkDisksSelected) {
					listFileMoves.add(fileItem);
				}
			} else {
				listFileMoves.add(file);
			}
	        Intent intent = new Intent(mContext, FileUploadWebDAVActivity.class);
	        Bundle mBundle = new Bundle();
			mBundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
			mBundle.putSerializable("listOperationDatas",(Serializable) listFileMoves);
	        intent.putExtras(mBundle);
			startActivityForResult(intent, 121);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * show dialog delete
	 */
	private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModelNetwork) {
		// On confirm the run starts at index 0; each handler reply (160 on success, 406 on
		// failure) advances it.
		new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete),"",
				mContext.getResources().getString(R.string.ok),
				mContext.getResources().getString(R.string.cancel), false).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
					@Override
					public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
						JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
						showDataLoadingProgress();
						deleteIndex = 0;
						deleteNetworkFilesTask(fileModelNetwork);
					}
					@Override
					public void dialogNegativeListener(View view, DialogInterface dialog, int which) {
					}
				}).showDialog();
	}

	/**
	 * Index of the next path to delete. The starting value -1 is outside the valid range, so
	 * deleteNetworkFilesTask takes its finishing branch if called before a run starts.
	 */
	private int deleteIndex = -1;

	/**
	 * Rebuilds the path list on every call, from the given model or from the current selection,
	 * and deletes the entry at deleteIndex; once the index passes the end, the run finishes. With
	 * 3 selected files, indices 0, 1 and 2 are sent, and the reply to index 2 raises it to 3,
	 * which ends the run.
	 */
	private void deleteNetworkFilesTask(FileModel_NetworkDisk fileModel) {
		try {
			List<String> listFileID = new ArrayList<>();
			if (fileModel == null) {
				for (FileModel_NetworkDisk fileModelItem : m_ListFileModel_NetworkDisksSelected) {
					listFileID.add(fileModelItem.getFilePath_network());
				}
			} else {
				listFileID.add(fileModel.getFilePath_network());
			}
			if (listFileID != null && listFileID.size() > 0 && listFileID.size() > deleteIndex && deleteIndex >= 0) {
				new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileDelete(listFileID.get(deleteIndex));
			} else {
				// The success toast appears whatever the individual replies reported; failures
				// were already toasted in case 406.
				hideDataLoadingProgress();
				ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
				getWebDAVModel(currentParentIds.get(0));
				clearFileModelSelected();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The search screen's code 122 reloads on any result, while codes 109 and 121 reload only
		// on RESULT_OK.
		super.onActivityResult(requestCode, resultCode, data);
		// 搜索参数回调
		if (requestCode == 122) {
			getWebDAVModel(currentParentIds.get(0));
		}
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 109:
				getWebDAVModel(currentParentIds.get(0));
				break;
			case 121:
				getWebDAVModel(currentParentIds.get(0));
				clearFileModelSelected();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onReceiveEvent(EventBusData data) {
		// The first case re-reads the stored login and reloads the current folder when logged in.
		// The second hands the grid to the activity's onScreenChangen. The third unboxes a boolean
		// from the event data and, when it is true, rebuilds the display from held entries without
		// a network call.
		switch (data.getCode()) {
		case 7829375:
			boolLoggedIn = NetdiskWebDAVUtils.getNetdiskWebDAVLogin();// 是否已登录
			if (NetdiskWebDAVUtils.getNetdiskWebDAVLogin()) {
				getWebDAVModel(currentParentIds.get(0));// 登录成功，刷新当前目录
			}
			break;
		case 2236962:
			getHoldingActivity().onScreenChangen(appDataShow_GridView);
			break;
		case 1118481:
			boolean boolNeedRefresh = (boolean) data.getData();
			if (boolNeedRefresh) {
				formatWebDAVData();
			}
			break;
		}
	}

}
