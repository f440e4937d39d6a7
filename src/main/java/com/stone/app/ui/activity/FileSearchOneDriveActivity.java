/*
 * Shows OneDrive files from one folder that match a typed search, and lets the user open,
 * download, sync, move, rename and delete them. onCreate reads the search root from the intent,
 * builds the views and adapter, and checks the login. A search tap or pull-to-refresh calls
 * getOneDriveModel, which either reads the cached listing when offline or asks
 * NetdiskOneDriveUtils to fetch it, with handlerFragmentChild as the reply target. Results come
 * back as Messages to that handler, which updates caches, moves the sync queue on or reloads.
 * formatOneDriveData turns raw OneDrive items into FileModel_NetworkDisk rows, and filtering,
 * sorting and selection all work on those rows through one shared QuickAdapter.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.app.AppConstants;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.OneDriveFileModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.CustomDialogProgressTask;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.app.ui.view.PopupWindowsFileFilter;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskOneDriveUtils;

import org.xutils.common.Callback.Cancelable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FileSearchOneDriveActivity
 */
public class FileSearchOneDriveActivity extends BaseActivity {

	/**
	 * Set to this activity in onCreate before initView runs; dialogs, resource lookups and every
	 * NetdiskOneDriveUtils instance are built with it.
	 */
	private Context mContext;
	/**
	 * Created on the first showDataLoadingProgress call and reused after that, so its cancel
	 * listener is attached only once.
	 */
	private CustomDialogProgressLoading mCustomDialogLoading;
	/**
	 * Built on the first showProgressTask call; its cancel button also cancels mHttpCancelable
	 * when one is set.
	 */
	private CustomDialogProgressTask mCustomDialogProgressTask;
	// 当前页面显示的状态(ListView || GridView)
	private boolean isGridView = false;
	/**
	 * Read only by the progress dialog's cancel button; when it is non-null, cancelling also sets
	 * boolSyncTaskCancelStutas so queued sync work stops.
	 */
	private Cancelable mHttpCancelable;

	private ListView appDataShow_ListView;
	private GridView appDataShow_GridView;
	private EditText editTextSearchValue;
	/**
	 * The list and the grid each sit in their own refresh layout; setDataAdapter makes only one of
	 * them visible, and hideDataLoadingProgress stops the spinner of the one that matches
	 * isGridView.
	 */
	private SwipeRefreshLayout swipeRefreshLayoutList;
	private SwipeRefreshLayout swipeRefreshLayoutGrid;

	// 上方操作工具条
	private View viewOperationToolBarTop;
	// 下方操作工具条
	private View viewOperationToolBarBottom;

	/**
	 * Rows the adapter is showing right now. Click and tag positions index into this list, so it
	 * has to stay in step with the adapter; formatOneDriveData and filterFileModelsShow replace
	 * it.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;
	/**
	 * Raw items from the last listing reply or from the offline cache; formatOneDriveData converts
	 * them to rows and treats null as empty.
	 */
	private List<OneDriveFileModel> m_ListOneDriveFileInfos = new ArrayList<OneDriveFileModel>();

	private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
	/**
	 * Rows picked in edit mode. Membership is tested by file ID, ignoring case, rather than by
	 * object identity, so rebuilt row objects still count as selected.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<FileModel_NetworkDisk>();
	private CheckBox checkBoxSelectAll;
	private TextView textViewSelectCount;
	/**
	 * Switched only by handler message 1; it controls row checkboxes, long-press menus,
	 * pull-to-refresh and which top bar is shown.
	 */
	private boolean boolEditMode = false;
	private ImageView imageViewFolderAdd;
	private ImageView imageViewFileSearch;
	private ImageView imageViewFileShowMode;
	
	// 右侧过滤
	private PopupWindowsFileFilter mPopupWindowsFileFilter;
	private TextView textViewFileFilter;
	private TextView textViewFileSort;
	/**
	 * Unfiltered rows from the last formatOneDriveData. Every filter starts from this list, so
	 * moving from one filter to another never loses rows.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<FileModel_NetworkDisk>();
	/**
	 * An empty value counts as no filter, the same as the localized "all" label in
	 * filterFileModelsShow.
	 */
	private String strSelectFilter = "";
	private String strSelectSort = "";
	/**
	 * Key passed to FileUtils.sortFileModel_NetworkDiskList; the sort popup sets it to fileName,
	 * fileDate, fileSize or fileType.
	 */
	private String strSortValue = "fileName";
	/**
	 * Flipped on every sort pick, even when the same key is picked again, so choosing the same key
	 * twice reverses the order twice.
	 */
	private boolean boolSortAsc = true;

	/**
	 * Stack of folder IDs with the current folder at index 0. loadOneDriveInfo resets it to the
	 * search root, opening a folder pushes that folder at index 0, and every reload reads index 0.
	 */
	private List<String> currentParentIds = new ArrayList<String>();
	/**
	 * Per-account download folder, filled in by loadOneDriveInfo from the OneDrive user ID.
	 */
	private String FOLDERDOWNLOAD_PATH = "";
	/**
	 * Per-account folder that receives renamed local copies when sync meets a conflict (state 4).
	 */
	private String FOLDERCONFLICT_PATH = "";
	/**
	 * Taken from the FILE_SEARCH_ROOT extra, or empty when the extra is absent; it becomes the
	 * first entry of currentParentIds.
	 */
	private String strSearchFileRoot = "";
	/**
	 * Passed unchanged to the detail screen as its display path.
	 */
	private String strSearchFilePathShow = "";
	
	/**
	 * 接收子线程消息句柄
	 */
	private boolean boolCancelLoading = false;
	/**
	 * Runs on the main thread and receives results from NetdiskOneDriveUtils and from
	 * checkDownloadFiles. The result branches first close the loading dialog. The 4xx branches
	 * show an error toast. The upload and download outcomes call syncFileTask(false) while
	 * boolSyncTaskCancelStutas is false, which is how a sync run moves one file at a time.
	 */
	public Handler handlerFragmentChild = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			FileModel_NetworkDisk mFileModel_NetworkDisk;
			switch (msg.what) {
			// Flips edit mode; showEditMode then redraws and, when leaving edit mode, clears the
			// selection.
			case 1:// 切换编辑模式
				boolEditMode = !boolEditMode;
				showEditMode();
				break;
			// A folder listing reply: the list is cached under the current folder ID and then
			// turned into rows.
			case 110:
				hideDataLoadingProgress();
				try {
					// Starting from an empty list means a null obj still gives a non-null list to
					// cache and display.
					m_ListOneDriveFileInfos = new ArrayList<OneDriveFileModel>();
					if (msg.obj != null) {
						m_ListOneDriveFileInfos = (List<OneDriveFileModel>) msg.obj;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Caching under currentParentIds.get(0) is what lets getOneDriveModel show this
				// folder again when offline.
				NetdiskOneDriveUtils.setCacheOneDriveDataToLocal(currentParentIds.get(0),m_ListOneDriveFileInfos);
				// 显示数据
				formatOneDriveData();
				break;
			// An upload finished; obj is expected to be the OneDrive item that came back.
			case 120:
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						OneDriveFileModel driveModel = (OneDriveFileModel) msg.obj;
						if (driveModel != null) {
							
							
							ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
							
							// The uploaded item's local path and ID are used to refresh its
							// per-file cache entry. The size, local size, path and MD5 are
							// recomputed from the file on disk, so the cache matches what was just
							// sent.
							String strFilePathNew = driveModel.getFilePathLocal();
							String strFileIdNew = driveModel.getId();
							
							// 缓存文件信息
							FileModel_NetworkDisk fileModelCache = NetdiskOneDriveUtils.getCacheOneDriveNetworkModelOne(strFileIdNew);
							if (fileModelCache != null) {
								// 更新本地文件大小
								fileModelCache.setFileSize(FileUtils.getFileSize(strFilePathNew, false));
								fileModelCache.setFileSize_local(FileUtils.getFileSize(strFilePathNew, false));
								fileModelCache.setFilePath(strFilePathNew);
								fileModelCache.setFileMD5_Old(FileUtils.getFileMD5(strFilePathNew));
								NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(strFileIdNew, fileModelCache);
							}
							//
							clearThumbnailPic(strFilePathNew);
							
							//
							if (!boolSyncTaskCancelStutas) {
								// During a sync run this starts the next queued file; otherwise
								// the current folder is reloaded to show the new state.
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
			// A download finished, either from the network or from checkDownloadFiles finding a
			// local copy; it also closes the progress dialog.
			case 130:
				hideDataLoadingProgress();
				hideProgressTask();					
				try {
					if (msg.obj != null) {
						// checkDownloadFiles sets arg1 to 100 when boolOnItemClick is true. That
						// value opens the file after the cache update; outside a sync run, any
						// other value shows a toast instead.
						mFileModel_NetworkDisk = (FileModel_NetworkDisk) msg.obj;
						if (mFileModel_NetworkDisk != null) {
							String strFilePathNew = mFileModel_NetworkDisk.getFilePath();
							FileUtils.backupDownloadFiles(strFilePathNew);
							
							String strFileIdNew = mFileModel_NetworkDisk.getFileId();
							
							// 缓存文件信息
							FileModel_NetworkDisk fileModelCache = NetdiskOneDriveUtils.getCacheOneDriveNetworkModelOne(strFileIdNew);
							// Only the path and MD5 are refreshed here; unlike the upload branch,
							// the cached sizes stay as they were.
							if (fileModelCache != null) {
								//
								fileModelCache.setFilePath(strFilePathNew);
								fileModelCache.setFileMD5_Old(FileUtils.getFileMD5(strFilePathNew));
								NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(strFileIdNew, fileModelCache);
							}
							//
							clearThumbnailPic(strFilePathNew);
							
							//
							if (!boolSyncTaskCancelStutas) {
								// Inside a sync run, the next queued file is started before this
								// one is opened, so both happen together.
								syncFileTask(false);
								if (msg.arg1 == 100) {
									FileUtils.openFileByApp(mContext, "netdisk", strFilePathNew, false);
								}
							} else {
								// 显示数据
								formatOneDriveData();
								
								// Outside a sync run, the rows are rebuilt from the in-memory
								// listing rather than fetched again.
								if (msg.arg1 == 100) {
									FileUtils.openFileByApp(mContext, "netdisk", strFilePathNew, false);
								} else {
									//
									ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Same cache refresh as the upload branch, but the success toast appears even when obj
			// is null.
			case 140:
				hideDataLoadingProgress();
				// 更新文件信息
				try {
					//
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					
					//
					if (msg.obj != null) {
						// The path and ID from the returned row pick the cache entry whose sizes,
						// path and MD5 are recomputed from disk.
						mFileModel_NetworkDisk = (FileModel_NetworkDisk) msg.obj;
						if (mFileModel_NetworkDisk != null) {
							String strFilePathNew = mFileModel_NetworkDisk.getFilePath();
							String strFileIdNew = mFileModel_NetworkDisk.getFileId();
							
							FileModel_NetworkDisk fileModelCache = NetdiskOneDriveUtils.getCacheOneDriveNetworkModelOne(strFileIdNew);
							if (fileModelCache != null) {
								// 更新本地文件大小
								fileModelCache.setFileSize(FileUtils.getFileSize(strFilePathNew, false));
								fileModelCache.setFileSize_local(FileUtils.getFileSize(strFilePathNew, false));
								fileModelCache.setFilePath(strFilePathNew);
								fileModelCache.setFileMD5_Old(FileUtils.getFileMD5(strFilePathNew));
								NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(strFileIdNew, fileModelCache);
							}
							//
							clearThumbnailPic(strFilePathNew);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				//
				if (!boolSyncTaskCancelStutas) {
					// This step sits outside the try, so the sync queue still moves on or the
					// folder still reloads if the cache update threw.
					syncFileTask(false);
				} else {
					getOneDriveModel(currentParentIds.get(0));
				}
				break;
			// Success that also clears the current selection after the reload; the count label
			// then reads "(0)".
			case 160:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					
					getOneDriveModel(currentParentIds.get(0));
					// 清空所有选中
					clearFileModelSelected();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Success branches that only show a toast and reload the current folder.
			case 170:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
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
				
			// The error text is logged and the toast shown only when obj is non-null; otherwise
			// only the dialog is closed.
			case 401:
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						LogUtils.e("OneDrive", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 402:// 上传文件失败
				// A failed upload does not end a sync run: the next queued file is still tried.
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						LogUtils.e("OneDrive", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));
						
						if (!boolSyncTaskCancelStutas) {
							syncFileTask(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 403:// 下载文件失败
				hideDataLoadingProgress();
				// Download failures also close the progress dialog, as the download-success branch
				// does.
				hideProgressTask();
				
				try {
					if (msg.obj != null) {
						LogUtils.e("OneDrive", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
						
						// The queue moves on only when obj is non-null; a 403 posted without obj,
						// as checkDownloadFiles does, only closes the dialogs.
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
					
					// Unlike 402 and 403, this branch moves the sync queue on whether or not obj
					// is set.
					if (!boolSyncTaskCancelStutas) {
						syncFileTask(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// These error codes only report the failure; they neither touch the sync queue nor
			// reload the folder.
			case 406:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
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
			// Closes the loading indicators with no toast and no reload.
			case 777:
				hideDataLoadingProgress();
				break;
			}

		}
	};
	

	@Override
	protected void onReceiveEvent(EventBusData event) {
		// 收到广播
		switch (event.getCode()) {
		// An event with this code and a true Boolean payload rebuilds the rows from
		// m_ListOneDriveFileInfos without any network call.
		case 1118481:
			if ((boolean) event.getData()) {
				// 显示数据
				formatOneDriveData();
			}
			break;
		}
	}
	//
	@Override
	protected boolean isRegisterEventBus(){
		return true;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hands the grid to the base class's onScreenChangen again after each configuration
		// change, the same call onCreate makes at startup.
		onScreenChangen(appDataShow_GridView);
	}
	//
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps below run in a fixed order. initView creates the views that setDataAdapter and
		// showEditMode use, and loadOneDriveInfo seeds currentParentIds before any reload can read
		// its index 0.
		super.onCreate(savedInstanceState);
		
		//
		setContentLayout(R.layout.activity_file_search_netdisk);
		
		// Must be set before initView, because view setup and dialog builders read mContext.
		mContext = this;

		// 设置数据
		if (getIntent().hasExtra(FILE_SEARCH_ROOT)) {
			// Missing extras become empty strings, so the search root used as a parent ID and the
			// detail path are never null from this step.
			strSearchFileRoot = getIntent().getStringExtra(FILE_SEARCH_ROOT);
		} else {
			strSearchFileRoot = "";
		}
		if (getIntent().hasExtra(FILE_SEARCH_SHOW_PATH)) {
			strSearchFilePathShow = getIntent().getStringExtra(FILE_SEARCH_SHOW_PATH);
		} else {
			strSearchFilePathShow = "";
		}
		
		//
		initView();
		//
		setDataAdapter();
		// 设置编辑模式按钮状态
		showEditMode();
		//
		loadOneDriveInfo();
		//
		onScreenChangen(appDataShow_GridView);
		
	}

	/**
	 * 检查是否登录成功
	 */
	private String strNetworkDiskName;
	/**
	 * Re-read from NetdiskOneDriveUtils on every getOneDriveModel call, so logging in elsewhere is
	 * noticed on the next reload.
	 */
	private boolean boolLoggedIn;// 是否登录成功
	/**
	 * Sets up the account folders and the folder stack, and opens the login screen when the user
	 * is not logged in. It does not fetch any listing; rows only appear after a search or a
	 * pull-to-refresh.
	 */
	private void loadOneDriveInfo(){
		//
		strNetworkDiskName =  NetdiskOneDriveUtils.getNetdiskOneDriveUserID();
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppOneDrivePathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppOneDrivePathConflict(strNetworkDiskName);
		
		
		//
		currentParentIds.clear();
		// Inserting at 0 into the cleared list leaves the search root as the only entry.
		currentParentIds.add(0, strSearchFileRoot);
		// 判断是否需要登录
		boolLoggedIn = NetdiskOneDriveUtils.getNetdiskOneDriveLogin();
		if (!boolLoggedIn) {
			// 弹出登录对话框
			loginOneDrive();
		}
	}
	
	/**
	 * 登录OneDrive
	 */
	private void loginOneDrive(){
		//
		hideDataLoadingProgress();
		//
		if (!checkNetworkAvailable(true)) {
			// When offline, no login screen is opened and the user stays on this empty search
			// screen.
			return;
		}
		// 跳转登录界面
		Intent mIntent = new Intent(mContext, LoginOneDriveActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);// 已存在时移至前台
		mIntent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
		// onActivityResult here has no branch for request 140, so coming back from login does not
		// reload the list by itself.
		startActivityForResult(mIntent, 140);
	}
	
	/**
	 * Resets boolCancelLoading each time it is shown. The dialog is built as not cancelable, so
	 * its own cancel button is the only way for the user to close it.
	 */
	private void showDataLoadingProgress() {
		try {
			boolCancelLoading = false;
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();

				// The cancel button closes both dialogs and records the cancel in
				// boolCancelLoading; the running request itself is not touched here.
				mCustomDialogLoading.getCancelButton().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDataLoadingProgress();
						hideProgressTask();
						// 设置取消状态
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
	 * Also stops the pull-to-refresh spinner of the visible view, so a refresh started by a swipe
	 * ends when its result arrives.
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
	 * 显示上传或下载进度
	 */
	private void showProgressTask(String strTitle, String strValue) {
		// On each call the title and message are reset and progress goes back to 0 of 0; the
		// dialog is shown only if it is not already showing.
		try {

			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);

				mCustomDialogProgressTask.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

				//
				mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
					@Override
					public void onClick(View val, String strTitle) {
						hideProgressTask();
						hideDataLoadingProgress();
						
						//
						if (mHttpCancelable != null) {
							// cancel进度框时,触发异常状态
							boolSyncTaskCancelStutas = true;

							// The cancel flag is set before cancelling, so any result the
							// cancelled request still posts ends the sync run instead of starting
							// the next file.
							mHttpCancelable.cancel();
							
							hideDataLoadingProgress();
							
						}
					}
				});
			}
			mCustomDialogProgressTask.setTitle(strTitle);
			mCustomDialogProgressTask.setMessage(strValue);
			mCustomDialogProgressTask.setProgress(0L, 0L);
			//
			if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
				mCustomDialogProgressTask.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards l and m to setProgress unchanged; it does nothing before the dialog exists.
	 */
	private void showProgressTaskValue(long l, long m) {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.setProgress(l, m);
		}
	}

	private void hideProgressTask() {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.dismiss();
		}
	}


	/**
	 * In edit mode, long-press menus and pull-to-refresh are turned off so taps and swipes serve
	 * selection, and the multi-select bar replaces the filter bar. Leaving edit mode restores
	 * both, unticks select-all, clears the selection and recomputes the bottom toolbar. The final
	 * notifyDataSetChanged redraws rows so their checkboxes follow the mode.
	 */
	private void showEditMode() {
		try {
			if (boolEditMode) {
				// 关闭长按监听事件
				appDataShow_ListView.setOnItemLongClickListener(null);
				appDataShow_GridView.setOnItemLongClickListener(null);
				// 关闭下拉刷新
				swipeRefreshLayoutList.setEnabled(false);
				swipeRefreshLayoutGrid.setEnabled(false);

				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);

			} else {
				// 打开长按监听事件
				appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
				appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
				// 打开下拉刷新
				swipeRefreshLayoutList.setEnabled(true);
				swipeRefreshLayoutGrid.setEnabled(true);

				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);

				// 初始化
				checkBoxSelectAll.setChecked(false);

				clearFileModelSelected();
				// 修改下方工具栏按钮
				showEditModeOperitionToolsBar();
			}
			// Adapter中添加标识状态
			mQuickAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The bottom toolbar appears only in edit mode with at least one selected row and no folder
	 * among the selected rows. For example, two files selected show it; adding a folder to the
	 * selection hides it again.
	 */
	private void showEditModeOperitionToolsBar() {
		try {
			if (boolEditMode && m_ListFileModel_NetworkDisksSelected != null
					&& m_ListFileModel_NetworkDisksSelected.size() > 0) {
				viewOperationToolBarBottom.setVisibility(View.VISIBLE);

				// 判断是否包含文件夹
				boolean booldir = false;
				for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
					if (mFileModel_NetworkDisk.isDir()) {
						booldir = true;
						break;
					}
				}

				if (booldir) {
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
	// 文件过滤选择监听事件
	private void showPopupWindowFilterAndSort(View view, List<String> listData, String strSelect) {
		// A new popup is built on each tap, showing the current choice. The callback tells filter
		// from sort by the id of the anchor view.
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, listData, strSelect);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
			@Override
			public void onPopupSelectItem(View val, String item) {
				// 选择项回调
				if (val.getId() == R.id.textViewFileFilter) {
					strSelectFilter = item;
					textViewFileFilter.setText(item);
					// The filtered rows keep the order they have in
					// m_ListFileModel_NetworkDisksFilterAll; no sort is applied at this point.
					filterFileModelsShow(item);
					// 添加统计请求
					if (item.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
					} else if (item.equalsIgnoreCase("DWG")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
					} else if (item.equalsIgnoreCase("OCF")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
					} else if (item.equalsIgnoreCase("DXF")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
					} else if (item.equalsIgnoreCase("DWS")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
					}
				} else if (val.getId() == R.id.textViewFileSort) {
					strSelectSort = item;
					textViewFileSort.setText(item);

					// 调用方法
					if (item.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
						// Every sort pick flips the direction first. Starting from the default
						// true, the first pick of "time" sorts by fileDate descending; picking
						// "time" again sorts it ascending.
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileDate";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
					} else if (item.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileName";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
					} else if (item.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileSize";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
					} else if (item.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileType";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
					}

					// The left icon shows the direction that is now in force, not the key.
					if (boolSortAsc) {
						// 箭头方向
						textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_asc, 0,
								R.drawable.filter_arrows_down, 0);

					} else {
						// 箭头方向
						textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_des, 0,
								R.drawable.filter_arrows_down, 0);
					}
				}
			}
		});
		mPopupWindowsFileFilter.show();
	}

	/**
	 * "All" or an empty type points the display list at the same object as
	 * m_ListFileModel_NetworkDisksFilterAll, not a copy, so a later in-place sort reorders both.
	 * Any other type keeps only non-folder rows whose type equals it, ignoring case, so "DWG"
	 * matches a row typed "dwg".
	 */
	private void filterFileModelsShow(String strFileType) {
		try {
			if (TextUtils.isEmpty(strFileType) || strFileType.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
				// 重置待显示数据
				m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
			} else {
				// 根据过滤条件筛选list数据
				List<FileModel_NetworkDisk> listFileModel_NetworkDisksFilter = new ArrayList<FileModel_NetworkDisk>();
				for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisksFilterAll) {
					if (!mFileModel_NetworkDisk.isDir() && mFileModel_NetworkDisk.getFileType().equalsIgnoreCase(strFileType)) {
						listFileModel_NetworkDisksFilter.add(mFileModel_NetworkDisk);
					}
				}

				// 重置待显示数据
				m_ListFileModel_NetworkDisks = listFileModel_NetworkDisksFilter;
			}

			//
			if (m_ListFileModel_NetworkDisks == null) {
				// Guards the adapter against a null list before replaceAll.
				m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			}
			// 重置Adapter
			mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sorts m_ListFileModel_NetworkDisks in place with the current key and direction, then pushes
	 * it back into the adapter so the views redraw.
	 */
	private void sortFileModelsShow() {
		try {
			//
			if (m_ListFileModel_NetworkDisks == null) {
				m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			}
			// 排序
			FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);
			// 重置Adapter
			mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		try {
			showBaseHeader();
			getHeaderTextViewTitle().setText(mContext.getString(R.string.search_in_netdisk));

			/**
			 * 主要标题栏 左侧返回
			 */
			hideHeaderButtonLeft(false);
			getHeaderButtonLeft().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goBackForResult();
				}
			});

			/**
			 * 主要标题栏 右侧图标
			 */
			hideHeaderButtonRight(true);
			
			//
			editTextSearchValue = (EditText) findViewById(R.id.editTextSearchValue);
			editTextSearchValue.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The whole text is re-read and passed through getFileNameFilterSearch. When
					// the result differs, setText fires this watcher again with text that is
					// already filtered, so the second pass finds the texts equal and stops. The
					// search button is shown only while the filtered text is non-empty.
					String strInput = editTextSearchValue.getText().toString();
					String strFilter = FileUtils.getFileNameFilterSearch(strInput.toString());
					if (!strInput.equals(strFilter)) {
						// 过滤
						editTextSearchValue.setText(strFilter);
						ViewUtils.setEditTextCursorToLast(editTextSearchValue);
					}
					if (TextUtils.isEmpty(strFilter)){
						if (findViewById(R.id.imageViewFileSearchNow).getVisibility() == View.VISIBLE){
							findViewById(R.id.imageViewFileSearchNow).setVisibility(View.GONE);
						}
					}else{
						if (findViewById(R.id.imageViewFileSearchNow).getVisibility() != View.VISIBLE){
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
			// Clears the query and the rows. When no filter is active, the display list is the
			// same object as m_ListFileModel_NetworkDisksFilterAll, so clearing it empties that
			// list too.
			findViewById(R.id.imageViewClearValue).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					// 清空内容
					editTextSearchValue.setText("");
					// 清空结果
					if (m_ListFileModel_NetworkDisks != null && mQuickAdapter != null){
						m_ListFileModel_NetworkDisks.clear();
						mQuickAdapter.clear();
					}
				}});
			findViewById(R.id.imageViewFileSearchNow).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					// A query of only spaces keeps the button visible but trims to empty, so it
					// takes the local branch and rebuilds rows from the last listing instead of
					// fetching.
					if (!TextUtils.isEmpty(editTextSearchValue.getText().toString().trim())){
						// 搜索
						getOneDriveModel(currentParentIds.get(0));
					}else{
						// 显示数据
						formatOneDriveData();
					}
				}});

			// 上方置顶工具条
			viewOperationToolBarTop = (View) findViewById(R.id.viewOperationToolBarTop);
			// 下方操作工具条
			viewOperationToolBarBottom = (View) findViewById(R.id.viewOperationToolBarBottom);
			// Both the bottom operation bar and the multi-select bar start hidden until edit mode
			// turns them on.
			viewOperationToolBarBottom.setVisibility(View.GONE);
			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);

			checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
			textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
			// isChecked already holds the state after the tap: ticked selects every displayed row,
			// unticked clears the selection.
			checkBoxSelectAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 全选按钮
					if (checkBoxSelectAll.isChecked()) {
						// 全选
						addFileModelSelected(m_ListFileModel_NetworkDisks);
					} else {
						// 清除全选
						clearFileModelSelected();
					}
					//
					showEditModeOperitionToolsBar();
				}
			});
			// 操作工具条
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(
					FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(
					FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(
					FileOperationOnClickListener);
			//
			// primarytoolbar
			imageViewFolderAdd = (ImageView) findViewById(R.id.imageViewFolderAdd);
			imageViewFileSearch = (ImageView) findViewById(R.id.imageViewFileSearch);
			imageViewFileShowMode = (ImageView) findViewById(R.id.imageViewFileShowMode);

			// Folder creation and the search icon are not offered on this screen.
			imageViewFolderAdd.setVisibility(View.GONE);
			imageViewFileSearch.setVisibility(View.GONE);

			// 显示模式按钮
			imageViewFileShowMode.setOnClickListener(new OnClickListener() {

				// Switching view mode builds a fresh adapter for the other layout over the same
				// rows; edit mode and selection live in fields, so they carry over.
				@Override
				public void onClick(View v) {
					// 修改模式
					isGridView = !isGridView;
					if (isGridView){
						// 打开网格模式统计点击量
						JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
					}
					// 设置数据模式
					setDataAdapter();
				}
			});
			
			// 文件过滤
			textViewFileFilter = (TextView) findViewById(R.id.textViewFileFilter);
			textViewFileFilter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each popup is given the current choice so it can mark it as selected.
					showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
				}
			});
			// 文件排序
			textViewFileSort = (TextView) findViewById(R.id.textViewFileSort);
			textViewFileSort.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
				}
			});
			// 初始化数据
			strSelectSort = mContext.getString(R.string.sort_name);
			// The initial label matches the default strSortValue of fileName.
			textViewFileSort.setText(strSelectSort);

			// 显示数据
			NoDataTipsWidget mNoDataTips = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
			// The no-data widget shows a search-specific text and image; the list and grid share
			// it as their empty view.
			mNoDataTips.setText(mContext.getString(R.string.nodata_search));
			mNoDataTips.setImage(R.drawable.nodata_search);

			appDataShow_ListView = (ListView) findViewById(R.id.appDataShow_ListView);
			appDataShow_ListView.setEmptyView(mNoDataTips);
			appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

			appDataShow_GridView = (GridView) findViewById(R.id.appDataShow_GridView);
			appDataShow_GridView.setEmptyView(mNoDataTips);
			appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

			// 为ListView设置下拉刷新事件
			swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
			// Refresh starts disabled; the scroll listener turns it on only while the first row is
			// at the top.
			swipeRefreshLayoutList.setEnabled(false);
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {

					// Pull-to-refresh reloads the folder at the top of the stack.
					swipeRefreshLayoutList.setRefreshing(true);
					// 重新加载数据
					getOneDriveModel(currentParentIds.get(0));
				}
			});
			// Enables refresh only when the first visible item is at position 0, so a downward
			// swipe in the middle of the list scrolls instead of reloading.
			appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int arg2, int arg3) {
					// 滑到ListView的顶部时才允许下拉刷新
					if (firstVisibleItem == 0) {
						swipeRefreshLayoutList.setEnabled(true);
					} else {
						swipeRefreshLayoutList.setEnabled(false);
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) {

				}
			});

			// Grid twin of the list refresh setup, with the same top-only rule.
			swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutGrid);
			swipeRefreshLayoutGrid.setEnabled(false);
			swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {

					swipeRefreshLayoutGrid.setRefreshing(true);
					// 重新加载数据
					getOneDriveModel(currentParentIds.get(0));
				}
			});
			appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int arg2, int arg3) {
					// 滑到GridView的顶部时才允许下拉刷新
					if (firstVisibleItem == 0) {
						swipeRefreshLayoutGrid.setEnabled(true);
					} else {
						swipeRefreshLayoutGrid.setEnabled(false);
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 添加到已选中的文件list中
	 */
	private void addFileModelSelected(List<FileModel_NetworkDisk> listFileModels) {
		// 全选
		if (listFileModels != null) {
			// Clearing before addAll means a repeated select-all never duplicates entries. A null
			// list leaves the selection unchanged but still redraws and records the statistics
			// tag.
			m_ListFileModel_NetworkDisksSelected.clear();
			m_ListFileModel_NetworkDisksSelected.addAll(listFileModels);
		}
		// 刷新Adapter重绘界面
		mQuickAdapter.notifyDataSetChanged();
		//
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
		
		// 添加统计请求
		JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
	}

	private void addFileModelSelected(FileModel_NetworkDisk mFileModel) {

		// Select-all is ticked once the counts match; for example, with 3 rows shown, selecting
		// the third one ticks it. The label then reads "(3)".
		m_ListFileModel_NetworkDisksSelected.add(mFileModel);
		if (m_ListFileModel_NetworkDisks.size() == m_ListFileModel_NetworkDisksSelected.size()) {
			checkBoxSelectAll.setChecked(true);
		}
		// 刷新Adapter重绘界面
		mQuickAdapter.notifyDataSetChanged();
		//
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}

	/**
	 * 从已选中的文件list中移除
	 */
	private void removeFileModelSelected(FileModel_NetworkDisk mFileModel) {
		if (m_ListFileModel_NetworkDisksSelected != null && mFileModel != null) {
			// Walks backwards and removes the first entry whose ID matches, ignoring case, then
			// stops; only one entry is ever removed.
			for (int i = m_ListFileModel_NetworkDisksSelected.size() - 1; i >= 0; i--) {
				if (mFileModel.getFileId().equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(i).getFileId())) {
					m_ListFileModel_NetworkDisksSelected.remove(i);
					break;
				}
			}
		}
		//
		if (m_ListFileModel_NetworkDisks.size() != m_ListFileModel_NetworkDisksSelected.size()) {
			// Any count mismatch unticks select-all, so removing one row from a full selection
			// clears the tick.
			checkBoxSelectAll.setChecked(false);
		}
		// 刷新Adapter重绘界面
		mQuickAdapter.notifyDataSetChanged();
		//
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}

	// 清除所有选择项
	private void clearFileModelSelected() {
		// Redraws rows and resets the count label to "(0)".
		if (m_ListFileModel_NetworkDisksSelected != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
		}
		// 刷新Adapter重绘界面
		mQuickAdapter.notifyDataSetChanged();
		//
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}
	/**
	 * 判断是否已被选中
	 */
	private boolean checkFileModelSelected(FileModel_NetworkDisk mFileModel) {
		// Linear scan by file ID; each row drawn in HelperHolderView calls it once, so the cost
		// grows with the number of selected rows.
		if (m_ListFileModel_NetworkDisksSelected != null && mFileModel != null) {
			for (FileModel_NetworkDisk mFileModelCurrent : m_ListFileModel_NetworkDisksSelected) {
				// 根据文件ID唯一标识
				if (mFileModel.getFileId().equalsIgnoreCase(mFileModelCurrent.getFileId())) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	
	/**
	 * 获取OneDrive
	 */
	private void getOneDriveModel(String mparentId) {
		// The login is re-checked on each call. When offline, the cached listing for this folder
		// ID is shown at once. Otherwise the loading dialog opens and NetdiskOneDriveUtils fetches
		// the list, replying to handlerFragmentChild; the list branch (110) caches and shows a
		// returned listing.
		try {
			boolLoggedIn = NetdiskOneDriveUtils.getNetdiskOneDriveLogin();
			if (boolLoggedIn) {
				// 判断网络
				if (!checkNetworkAvailable(true)) {
					//
					m_ListOneDriveFileInfos = NetdiskOneDriveUtils.getCacheOneDriveDataToLocal(mparentId);
					// 显示数据
					formatOneDriveData();
					
					return;
				}
				showDataLoadingProgress();
				NetdiskOneDriveUtils mNetdiskOneDriveUtils = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
				mNetdiskOneDriveUtils.getFileList(mparentId);
				
			} else {
				// When not logged in, the login screen opens instead of any fetch.
				loginOneDrive();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds display rows from m_ListOneDriveFileInfos. Then it generates thumbnails, records the
	 * rows as both the unfiltered and the display lists, reapplies the current filter and sorts.
	 */
	private void formatOneDriveData(){
		// The search text is trimmed and stripped of "*": " *plan " becomes "plan", which matches
		// "Site_PLAN.dwg" because both sides are lower-cased. An empty query matches every name,
		// since every string contains "".
		try {
			// 搜索内容非空
			String strSearch = editTextSearchValue.getText().toString().trim().replace("*", "");
			// 格式化数据
			swipeRefreshLayoutList.setRefreshing(false);
			swipeRefreshLayoutGrid.setRefreshing(false);
			
			//
			if (m_ListOneDriveFileInfos == null) {
				m_ListOneDriveFileInfos = new ArrayList<OneDriveFileModel>();
			}
			List<FileModel_NetworkDisk> listFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			//
			for (OneDriveFileModel mOneDriveFileModel : m_ListOneDriveFileInfos) {
				String strFileId = mOneDriveFileModel.getId();
				// Only non-folder items that isSupportFileType_All accepts and whose names contain
				// the query become rows.
				String strFileName = mOneDriveFileModel.getName();
				// 过滤
				if (!mOneDriveFileModel.isDir() && ApplicationStone.getInstance().isSupportFileType_All(strFileName) && strFileName.toLowerCase().contains(strSearch.toLowerCase())) {

					//
					String strParentId = "";
					// Items without a parent reference get an empty parent ID.
					if (mOneDriveFileModel.getParentReference() != null){
						strParentId = mOneDriveFileModel.getParentReference().getId();
					}
					// 文件相关信息
					long lastModifiedTimeValue = mOneDriveFileModel.getLastModifiedDateTime().getTime();
					String strDate = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(lastModifiedTimeValue);
					long lFileSize = mOneDriveFileModel.getSize();
					String strSizeShow = FileUtils.formatFileSize(lFileSize);

					// 文件状态: -1 文件夹, 0 未下载
					int fileState = 0;
					String filePath = "";
					String strFileIcon = "";
					boolean blDownload = false;
					if (mOneDriveFileModel.isDir()) {
						intFolderCount += 1;
						fileState = -1;
					} else {
						
						// The state comes from the per-file cache, looked up by ID and remote
						// size. A positive state marks a local copy, which sets blDownload. Only
						// then is a thumbnail path made, and only for extensions that
						// isSupportFileType_Dwg accepts.
						fileState = NetdiskOneDriveUtils.getOneDriveFileState(strFileId, lFileSize);
						//
						filePath = NetdiskOneDriveUtils.getCacheOneDriveFilePathOne(strFileId);
						//
						blDownload = (fileState > 0);
						//
						if (blDownload){
							
							String strExt = FileUtils.getFileExtensionNoPoint(strFileName);
							// 缩略图
							if (ApplicationStone.getInstance().isSupportFileType_Dwg(strExt)){// 是否支持生成缩略图
								strFileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
							}
						}
					}

					// 处理模型数据
					FileModel_NetworkDisk mFileModel_NetworkDisk = new FileModel_NetworkDisk();
					// Every row is tagged with the localized OneDrive label as its netdisk type.
					mFileModel_NetworkDisk.setNetdiskType(mContext.getString(R.string.networkdisk_onedrive));
					mFileModel_NetworkDisk.setParentId(strParentId);
					mFileModel_NetworkDisk.setFileId(strFileId);
					mFileModel_NetworkDisk.setFileName(strFileName);
					mFileModel_NetworkDisk.setFileIcon(strFileIcon);
					mFileModel_NetworkDisk.setFilePath(filePath);
					mFileModel_NetworkDisk.setFileDate(lastModifiedTimeValue);
					mFileModel_NetworkDisk.setFileDateShow(strDate);
					mFileModel_NetworkDisk.setFileSize(lFileSize);
					mFileModel_NetworkDisk.setFileSizeShow(strSizeShow);

					// 标记文件夹或文件
					mFileModel_NetworkDisk.setFileState(fileState);
					// The type is the extension without its dot; filtering compares against it and
					// renaming appends it to the new name.
					mFileModel_NetworkDisk.setFileType(FileUtils.getFileExtensionNoPoint(strFileName));
					mFileModel_NetworkDisk.setDir(mOneDriveFileModel.isDir());
					mFileModel_NetworkDisk.setDownload(blDownload);
					
					listFileModel_NetworkDisks.add(mFileModel_NetworkDisk);
				}
			}
			
			// 生成缩略图
			loadNetdiskThumbnailPic(listFileModel_NetworkDisks);
			
			// Both fields point at the same new list. filterFileModelsShow may then swap the
			// display list for a filtered copy, and the sort runs on whichever list is displayed.
			m_ListFileModel_NetworkDisks = listFileModel_NetworkDisks;
			
			//
			m_ListFileModel_NetworkDisksFilterAll = listFileModel_NetworkDisks;
			filterFileModelsShow(strSelectFilter);
			//
			sortFileModelsShow();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 设置数据给控件对象
	 */
	private void setDataAdapter() {
		//
		if (isGridView) {
			// The mode button shows the icon of the mode that is not active. A new adapter is
			// built on every call and bound to the visible view only.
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
	 * Stores the new adapter in mQuickAdapter as well as returning it. It wraps the current
	 * m_ListFileModel_NetworkDisks, and both layouts bind rows through HelperHolderView.
	 */
	private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter(){
		if (isGridView) {
			// 网格数据
			mQuickAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_grid_netdisk,
					m_ListFileModel_NetworkDisks) {
				@Override
				protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
					HelperHolderView(helper, item);
				}
			};

		} else {
			// 列表数据
			mQuickAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_list_netdisk,
					m_ListFileModel_NetworkDisks) {
				@Override
				protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
					HelperHolderView(helper, item);
				}
			};
		}
		
		return mQuickAdapter;
	}
	
	
	/**
	 * 网格或者列表前景图片对象绑定方法
	 */
	private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
		// In edit mode the state button is disabled, so a tap anywhere on the row reaches the item
		// listener and toggles selection.
		try {
			
			if (boolEditMode) {
				helper.setVisible(R.id.checkBoxFileSelect, true);
				// 禁用点击事件
				helper.getView(R.id.imageViewFileState).setEnabled(false);
				helper.getView(R.id.imageViewFileState).setClickable(false);
			} else {
				helper.setVisible(R.id.checkBoxFileSelect, false);
				// 启用点击事件
				helper.getView(R.id.imageViewFileState).setEnabled(true);
				helper.getView(R.id.imageViewFileState).setClickable(true);
			}
			
			if (item != null) {

				// The checkbox is set on every bind because recycled row views keep their previous
				// check state.
				if (checkFileModelSelected(item)) {
					helper.setChecked(R.id.checkBoxFileSelect, true);
				} else {
					helper.setChecked(R.id.checkBoxFileSelect, false);
				}

				helper.setText(R.id.textViewFileName, item.getFileName());
				helper.setText(R.id.textViewFileDate, item.getFileDateShow());
				helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
				
				// Folders hide the size text and the state button.
				if (item.isDir()) {
					helper.setVisible(R.id.textViewFileSize, false);
					helper.setVisible(R.id.imageViewFileState, false);
				} else {
					helper.setVisible(R.id.textViewFileSize, true);
					helper.setVisible(R.id.imageViewFileState, true);
				}
				
				// 文件状态图标按钮
				helper.setTag(R.id.imageViewFileState, helper.getPosition());
				// The row position stored as the tag is how ListItemClickListener finds the row;
				// it indexes m_ListFileModel_NetworkDisks, so that list must match what the
				// adapter shows.
				helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);
				int fileState = item.getFileState();
				boolean boolFileMD5Local = item.isDownload();
				int fileIcon = FileUtils.getFileIcon(item.isDir(), item.getFileName());
				//
				helper.setImageResource(R.id.imageViewFileIcon, fileIcon);
				// A thumbnail replaces the type icon only when the file is downloaded, its type is
				// DWG-capable and an icon path exists; the type icon also serves as the
				// placeholder and the error image.
				if (boolFileMD5Local) {
					// 加载缩略图
					String strExt = item.getFileType();
					if (ApplicationStone.getInstance().isSupportFileType_Dwg(strExt) && !TextUtils.isEmpty(item.getFileIcon())) {
						defaultLoadImage2View(mContext, new File(item.getFileIcon()), helper.getView(R.id.imageViewFileIcon), fileIcon, fileIcon);
					}
				}else{
					if (item.isDir()) {
						helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
					}
				}

				//
				switch (fileState) {
				case 0:// 正常(未下载)
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_network);
					break;
				case 1:// 已下载
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_download);
					break;
				case 2:// 需要上传
				case 3:// 需要更新
				case 4:// 冲突
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_sync);
					break;
				// Any other state, including -1 for folders, hides the state button.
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
	 * OnItemClick 监听
	 */
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		// In edit mode a tap toggles selection and refreshes the bottom toolbar. Otherwise a
		// downloaded file opens from its cached path, a folder is pushed onto the stack and
		// loaded, and any other file is downloaded with true, so it opens once the download
		// arrives.
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {

			// 选择模式
			if (boolEditMode) {
				if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
					removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
				} else {
					addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
				}
				//
				showEditModeOperitionToolsBar();
			} else {

				// 普通查看模式
				boolean boolFileMD5Local = m_ListFileModel_NetworkDisks.get(position).isDownload();
				boolean booldir = m_ListFileModel_NetworkDisks.get(position).isDir();

				// 判断文件类型
				if (boolFileMD5Local) {
					String strPathFull = m_ListFileModel_NetworkDisks.get(position).getFilePath();

					// 跳转显示图纸
					FileUtils.openFileByApp(mContext, "netdisk", strPathFull, false);
				} else {

					String strFileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
					// Pushing the folder ID to index 0 makes every later reload, refresh and sync
					// completion use that folder.
					if (booldir) {
						// 进入文件夹
						currentParentIds.add(0, strFileId);
						//
						getOneDriveModel(currentParentIds.get(0));
						
					} else {
						// The download starts only when online; offline, the tap does nothing
						// beyond whatever checkNetworkAvailable itself reports.
						if (checkNetworkAvailable(true)) {
							downloadOneDriveFiles(true, m_ListFileModel_NetworkDisks.get(position));
						}
					}
				}
			}
		}
	};

	/**
	 * OnItemLongClick 监听
	 */
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View arg1, int position, long id) {
			//
			if (!boolEditMode) {
				showDialogOperatioMenus(position);
			}
			// Returning true marks the long press as consumed, also in edit mode, so the list does
			// not fire a normal click after it.
			return true;
		}
	};

	private int intFolderCount = 1;

	/**
	 * 文件状态按钮点击监听
	 */
	private OnClickListener ListItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View val) {
			// 文件状态按钮点击监听事件
			if (val.getId() == R.id.imageViewFileState) {
				// 获取当前点击位置函数
				int position = Integer.parseInt(val.getTag().toString());

				// 判断点击行为
				int fileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
				String strFileId = m_ListFileModel_NetworkDisks.get(position).getFileId();

				// States 2, 3 and 4 all open the same sync confirmation and differ only in the
				// message; unknown states do nothing.
				switch (fileState) {
				case 0:// 正常(未下载)
					showDialogState1(false, m_ListFileModel_NetworkDisks.get(position));
					break;
				case 1:// 已下载
					showDialogState2(false, strFileId);
					break;
				case 2:// 需要上传
					showDialogState3(false, m_ListFileModel_NetworkDisks.get(position),
							mContext.getResources().getString(R.string.networkdisk_operation_sync1));
					break;
				case 3:// 需要更新
					showDialogState3(false, m_ListFileModel_NetworkDisks.get(position),
							mContext.getResources().getString(R.string.networkdisk_operation_sync2));
					break;
				case 4:// 冲突
					showDialogState3(false, m_ListFileModel_NetworkDisks.get(position),
							mContext.getResources().getString(R.string.networkdisk_operation_sync3));
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 底部操作工具条点击事件监听
	 */
	private OnClickListener FileOperationOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toolbar actions pass null, which makes the sync, move and delete helpers act on the
			// whole selection.
			if (v.getId() == R.id.buttonOperationSync) {
				// 同步
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
				//
				syncNetworkFiles(false, null);
			} else if (v.getId() == R.id.buttonOperationMove) {
				// 移动
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
				moveOneDriveFiles(null);
			} else if (v.getId() == R.id.buttonOperationDelete) {
				//
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
				// 删除
				showDialogDeleteNetwork(null);
			}
		}
	};
	
	/**
	 * 长按对话框相关属性
	 */
	private CustomDialogOperationMenus mCustomDialogOperationMenus;
	/**
	 * Holds the menu's string resource IDs, so a menu position maps straight back to the action to
	 * run.
	 */
	private int[] intOperationMenus = null;

	// 指定长按对话框点击事件
	private void showDialogOperatioMenus(final int index) {

		// 判断点击的是否是文件夹，文件夹不执行事件
		if (m_ListFileModel_NetworkDisks.get(index).isDir()) {
			// Folders get no long-press menu at all.
			return;
		}

		// 判断需要显示的按钮
		intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;

		// Every file gets the full netdisk menu; the dialog is dismissed after any pick, including
		// cancel.
		mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
		mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
			//
			@Override
			public void onItemMenuClick(AdapterView<?> operationList, View view, int position, long id) {
				// 判断点击项
				switch (intOperationMenus[position]) {
				case R.string.cancel:
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
					//
					mCustomDialogOperationMenus.dismiss();
					break;
				case R.string.detail:
					//
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
					// 跳转详细页面
					detailNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.sync:
					// 同步
					syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.move:
					// 移动
					moveOneDriveFiles(m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.rename:
					// 重命名
					renameNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.delete:
					// 删除
					showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(index));
					break;
				}
				//
				mCustomDialogOperationMenus.dismiss();

			}
		});
		mCustomDialogOperationMenus.show();

	}

	/**
	 * 下载文件
	 */
	private void downloadOneDriveFiles(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
		// Both branches cache the row by file ID before requesting, so the download branch (130)
		// can find and update that cache entry. They differ only in the flag passed to
		// getFileDownload.
		try {
			showDataLoadingProgress();
			if (boolOnItemClick) {
				// 缓存文件信息
				NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(),fileModel_NetworkDisk);
				NetdiskOneDriveUtils mNetdiskOneDriveUtils = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
				mNetdiskOneDriveUtils.getFileDownload(fileModel_NetworkDisk, true);
			} else {
				// 缓存文件信息
				NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(),fileModel_NetworkDisk);
				NetdiskOneDriveUtils mNetdiskOneDriveUtils = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
				mNetdiskOneDriveUtils.getFileDownload(fileModel_NetworkDisk, false);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新上传文件
	 */
	private void updateOneDriveFiles(FileModel_NetworkDisk mFileModel_NetworkDisk) {
		// Uploads only when the row's local path exists; otherwise no request is made and no
		// message is posted.
		try {
			//
			if (!checkNetworkAvailable(true)) {
				return;
			}
			//
			File mFile = new File(mFileModel_NetworkDisk.getFilePath());
			if (mFile.exists()) {
				showDataLoadingProgress();
				NetdiskOneDriveUtils mNetdiskOneDriveUtils = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
				mNetdiskOneDriveUtils.getFileUpdate(mFileModel_NetworkDisk, mFile);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对话框点击事件
	 */
	private void showDialogState1(boolean boolOnItemClick, FileModel_NetworkDisk fileModel_NetworkDisk) {
		// A tap on the state button (false) asks first; true skips the dialog and goes straight to
		// checkDownloadFiles. Offline, neither happens.
		try {
			if (!checkNetworkAvailable(true)) {
				return;
			}

			if (boolOnItemClick) {
				checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
			} else {
				new MikyouCommonDialog(mContext, mContext.getString(R.string.download), mContext.getString(R.string.networkdisk_operation_gray),
						mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false, true)
						.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
							@Override
							public void dialogPositiveListener(View val, DialogInterface dialog, int item) {
								checkDownloadFiles(boolOnItemClick, fileModel_NetworkDisk);
							}

							@Override
							public void dialogNegativeListener(View val, DialogInterface dialog, int item) {

							}
						}).showDialog();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * true opens the cached local copy at once; false only shows a hint toast.
	 */
	private void showDialogState2(boolean boolOnItemClick, String strFileId) {
		try {
			if (boolOnItemClick) {
				// 直接打开文件
				String strPathFull = NetdiskOneDriveUtils.getCacheOneDriveFilePathOne(strFileId);
				FileUtils.openFileByApp(mContext, "netdisk", strPathFull, false);
			} else {
				ToastUtils.showToastPublicBottom(mContext.getResources().getString(R.string.networkdisk_operation_green));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Offline, a direct tap (true) falls back to opening the local copy, while a state-button tap
	 * simply returns. Online, both ask before syncing.
	 */
	private void showDialogState3(boolean boolOnItemClick, final FileModel_NetworkDisk item, String stringProcess) {
		if (boolOnItemClick) {
			if (!checkNetworkAvailable(true)) {
				showDialogState2(true, item.getFileId());
				return;
			}
		} else {
			if (!checkNetworkAvailable(true)) {
				return;
			}
		}

		new MikyouCommonDialog(mContext, mContext.getString(R.string.networkdisk_sync), stringProcess, mContext.getString(R.string.ok),
				mContext.getString(R.string.cancel), false, true)
				.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
					@Override
					public void dialogPositiveListener(View val, DialogInterface dialog, int which) {
						syncNetworkFiles(boolOnItemClick, item);
					}
					@Override
					public void dialogNegativeListener(View val, DialogInterface dialog, int which) {
					}
				}).showDialog();
	}

	/**
	 * False while a sync run is active. syncNetworkFiles clears it, and it becomes true when the
	 * queue empties or the user cancels the progress dialog. The handler reads it to decide
	 * between moving the queue on and just reloading.
	 */
	private boolean boolSyncTaskCancelStutas = false;
	/**
	 * Set true when a run starts and false when it ends or a cancel is seen.
	 */
	private boolean boolSyncTaskRunning = false;
	/**
	 * Queue of rows still to sync; syncFileTask takes from index 0.
	 */
	private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;

	/**
	 * 同步文件
	 */
	private void syncNetworkFiles(boolean boolOnItemClick, FileModel_NetworkDisk item) {
		// 添加统计请求
		JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
		
		//
		syncListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
		// The queue is a copy, so changing the selection during a run does not alter which files
		// get synced.
		if (item == null) {
			// 列表
			for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
				syncListFileModel_NetworkDisks.add(mFileModel_NetworkDisk);
			}
		} else {
			// 单项
			syncListFileModel_NetworkDisks.add(item);
		}

		// 关闭任务取消
		boolSyncTaskCancelStutas = false;
		// Clearing the cancel flag before the first step lets the handler branches keep calling
		// syncFileTask until the queue is empty.
		boolSyncTaskRunning = true;
		// 通知去处理同步
		syncFileTask(boolOnItemClick);
	}

	/**
	 * 同步更新
	 */
	private void syncFileTask(boolean boolOnItemClick) {
		// 判断任务取消
		if (boolSyncTaskCancelStutas) {
			boolSyncTaskRunning = false;
		} else {
			// Takes one file per call and waits for its result before the next. For example, with
			// three files in states 1, 0 and 2: state 1 recurses at once; state 0 goes through
			// checkDownloadFiles, whose 130 result calls back here; state 2 uploads, whose 120
			// result calls back to an empty queue, which ends the run and reloads.
			if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
				//
				FileModel_NetworkDisk item = syncListFileModel_NetworkDisks.get(0);
				// 判断文件状态
				int fileState = item.getFileState();
				String filePath = NetdiskOneDriveUtils.getCacheOneDriveFilePathOne(item.getFileId());
				clearThumbnailPic(filePath);
				
				// The head is removed before dispatching, so the result handler's next call moves
				// on instead of repeating the same file.
				syncListFileModel_NetworkDisks.remove(0);
				switch (fileState) {
				case 0:// 正常(未下载)
					checkDownloadFiles(boolOnItemClick, item);
					break;
				case 1:// 已下载
					// Already-downloaded files need no request, so the next one is taken at once
					// through a direct recursive call.
					syncFileTask(false);
					break;
				case 2:// 需要上传
					updateOneDriveFiles(item);
					break;
				case 3:// 需要更新
					downloadOneDriveFiles(boolOnItemClick, item);
					break;
				case 4:// 冲突
					// A conflict keeps the local copy: it is renamed to its base name plus "_" and
					// the conflict label, made unique inside FOLDERCONFLICT_PATH, and moved there.
					// The remote version is then downloaded in its place.
					String strFileNameExt = FileUtils.getFileExtensionPoint(filePath);
					String strFileNameNoExt = FileUtils.getFileNameNoExtension(filePath)
							+ "_" + mContext.getString(R.string.networkdisk_conflict);
					//
					strFileNameNoExt = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, strFileNameNoExt,
							strFileNameExt);
					FileUtils.renameFile(filePath, strFileNameNoExt);
					FileUtils.moveFileTo(FileUtils.getFilePathOfParent(filePath) + strFileNameNoExt, FOLDERCONFLICT_PATH);
					
					downloadOneDriveFiles(boolOnItemClick, item);
					break;
				default:
					break;
				}
			} else {
				// Empty queue: close the dialogs, mark the run finished through both flags, and
				// reload the current folder.
				hideDataLoadingProgress();
				hideProgressTask();
				
				//
				boolSyncTaskCancelStutas = true;
				boolSyncTaskRunning = false;

				getOneDriveModel(currentParentIds.get(0));
			}
		}
	}

	/**
	 * 优先本地查找文件，其次从服务器下载
	 */
	private void checkDownloadFiles(boolean boolOnItemClick, FileModel_NetworkDisk item) {
		// Looks for an existing local copy first. If one exists, it is copied into the account
		// download folder under a subfolder named after the file ID and renamed to the remote
		// name. Its path and MD5 are then cached, and a 130 message is posted as if it had just
		// been downloaded. With no local copy, it falls back to a real download.
		try {
			// 尝试从默认路径查找文件
			String strPathOld = FileUtils.checkDownloadFilesExists(item);
			if (FileUtils.isFileExist(strPathOld)) {
				// 重命名转移至指定目录位置

				// 获取文件名称fileName、ID--fileId
				String strFileName_New = item.getFileName();
				String strFileId_New = item.getFileId();
				item.getRefid();
				{
					// The target is the download root, then a separator, the file ID and a
					// trailing separator, so files with the same name but different IDs never
					// collide.
					String filePathNew = ApplicationStone.getInstance()
							.getAppOneDrivePathDownload(NetdiskOneDriveUtils.getNetdiskOneDriveUserID())
							+ File.separator + strFileId_New + File.separator;
					FileUtils.createDir(filePathNew);
					// 复制文件
					FileUtils.copyFileTo(strPathOld, filePathNew);
					// 重命名
					strPathOld = FileUtils.renameFile(filePathNew + FileUtils.getFileName(strPathOld),
							strFileName_New);
				}

				// 缓存文件信息
				item.setFilePath(strPathOld);
				item.setFileMD5_Old(FileUtils.getFileMD5(strPathOld));
				NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(item.getFileId(), item);

				// 单文件下载
				Message msg = handlerFragmentChild.obtainMessage();
				// Reuses the download-success branch, so the cache update, queue continuation and
				// optional opening all happen in one place.
				msg.what = 130;
				msg.obj = item;
				if (boolOnItemClick) {
					msg.arg1 = 100;
				} else {
					msg.arg1 = -100;
				}
				handlerFragmentChild.sendMessage(msg);
			} else {
				downloadOneDriveFiles(boolOnItemClick, item);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			//
			Message msg = new Message();
			// Only a missing resource is caught here. This 403 has no obj, so the handler only
			// closes the dialogs.
			msg.what = 403;
			handlerFragmentChild.sendMessage(msg);
		}
	}
	
	/**
	 * 跳转至详细界面
	 */
	private void detailNetworkFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		// Opens the detail screen for one row under request 109; an OK result reloads the current
		// folder.
		Intent mIntent;
		mIntent = new Intent(mContext, FileDetailOneDriveActivity.class);
		mIntent.putExtra("extra_file_from_key", "netdisk");
		mIntent.putExtra("extra_file_detail_path", strSearchFilePathShow);
		mIntent.putExtra("extra_file_netdisk_model", fileModel_NetworkDisk);
		startActivityForResult(mIntent, 109);
	}

	/**
	 * 跳转至重命名界面
	 */
	private void renameNetworkFiles(final FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			// The field starts with the name minus its extension, and the original type is added
			// back on confirm. For example, "Plan.dwg" with "Site" typed becomes "Site.dwg". An
			// empty input only shows a toast and keeps the dialog open.
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			final CustomDialogEdit dialog = builder.setTitle(mContext.getResources().getString(R.string.rename))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
							//
							String input = builder.getEditText().getText().toString().trim();
							//
							if (TextUtils.isEmpty(input)) {
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
							} else {
								String strFileName = input + "." + fileModel_NetworkDisk.getFileType();

								NetdiskOneDriveUtils mNetdiskOneDriveUtils = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
								// The rename result comes back through handlerFragmentChild like
								// every other operation.
								mNetdiskOneDriveUtils.getFileRename(fileModel_NetworkDisk.getFileId(), strFileName);
								//
								dialog.dismiss();
							}
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			// 填入原文件名
			builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel_NetworkDisk.getFileName()));
			// 光标移动至尾部
			ViewUtils.setEditTextCursorToLast(builder.getEditText());
			//
			dialog.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转至移动页面
	 */
	private void moveOneDriveFiles(FileModel_NetworkDisk item) {
		// Builds the list of rows to move (the selection when item is null, otherwise just item)
		// and hands it to FileUploadOneDriveActivity with the move label as the operation type,
		// under request 121.
		try {
			List<FileModel_NetworkDisk> listOperationDatas = new ArrayList<FileModel_NetworkDisk>();
			if (item == null) {
				for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
					listOperationDatas.add(mFileModel_NetworkDisk);
				}
			}else{
				listOperationDatas.add(item);
			}

			Intent mIntent = new Intent(mContext, FileUploadOneDriveActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
			// ArrayList is Serializable, which makes this cast valid; the rows are then carried in
			// the bundle.
			mBundle.putSerializable("listOperationDatas", (Serializable) listOperationDatas);
			mIntent.putExtras(mBundle);
			startActivityForResult(mIntent, 121);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对话框点击事件
	 */
	private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {
		// The loading dialog is shown once, but with no single row given, a separate delete
		// request is sent for each selected row, and each one replies to the same handler.
		new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), "", 
				mContext.getResources().getString(R.string.ok), mContext.getResources().getString(R.string.cancel), false)
				.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
					@Override
					public void dialogPositiveListener(View val, DialogInterface dialog, int item) {
						JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
						
						showDataLoadingProgress();
						if (fileModel_NetworkDisk != null) {
							NetdiskOneDriveUtils mNetdiskOneDriveUtils = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
							mNetdiskOneDriveUtils.getFileDelete(fileModel_NetworkDisk.getFileId());
						} else {
							// 删除所有选中项
							for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
								NetdiskOneDriveUtils mNetdiskOneDriveUtils = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
								mNetdiskOneDriveUtils.getFileDelete(mFileModel_NetworkDisk.getFileId());
							}
						}

					}
					@Override
					public void dialogNegativeListener(View val, DialogInterface dialog, int item) {
					}
				}).showDialog();
	}
	
	/**
	 * Finishes this screen through AppManager rather than calling finish() directly.
	 */
	private void goBackForResult(){
		AppManager.getInstance().finishActivity(FileSearchOneDriveActivity.this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens leave the list untouched.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case 109:
			getOneDriveModel(currentParentIds.get(0));
			break;
		// After a move the folder is reloaded and the selection cleared, since moved rows may no
		// longer be in this folder.
		case 121:
			//
			getOneDriveModel(currentParentIds.get(0));
			//
			clearFileModelSelected();
			break;
		}
	}
	/**
	 * Intent extra keys that callers use to pass the search root ID and the display path read in
	 * onCreate.
	 */
	public static final String FILE_SEARCH_ROOT = "File_search_root";
	public static final String FILE_SEARCH_SHOW_PATH = "file_search_show_path";
}
