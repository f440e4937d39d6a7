/*
 * Searches the files of one cloud-drive folder by name and lets the user open, download, sync,
 * rename, move, delete or inspect the matches. Requests run through NetdiskOneDriveBusinessUtils
 * instances that are given handlerFragmentChild, whose branches, keyed by Message.what, close
 * dialogs, refresh the per-file cache, and then either continue the sync queue or reload the
 * folder. getOneDriveBusinessModel fetches the folder at currentParentIds.get(0), or reads its
 * cache when offline. formatOneDriveBusinessData turns the raw OneDriveFileModel list into
 * FileModel_NetworkDisk rows, which filterFileModelsShow and sortFileModelsShow narrow and order
 * for the adapter. The selection list, the edit-mode flag and the sync-cancel flag are fields
 * shared by the click listeners, the row binding and the handler.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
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
import com.stone.util.NetdiskOneDriveBusinessUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 网盘文件搜索
 */

public class FileSearchOneDriveBusinessActivity extends BaseActivity {
	/**
	 * Intent extra with the id of the cloud folder to search. onCreate copies it into
	 * strSearchFileRoot, which becomes currentParentIds.get(0); when the extra is absent an empty
	 * id is used.
	 */
	public static final String FILE_SEARCH_ROOT = "File_search_root";
	/**
	 * Intent extra with a display path. It is only forwarded to the detail screen as
	 * extra_file_detail_path.
	 */
	public static final String FILE_SEARCH_SHOW_PATH = "file_search_show_path";

	/**
	 * Grid (true) or list (false) mode. setDataAdapter and hideDataLoadingProgress both read it,
	 * so only the visible SwipeRefreshLayout is changed.
	 */
	private boolean isGridView = false;
	private Context mContext;
	private EditText editTextSearchValue;
	private ImageView imageViewFileSearch, imageViewFileShowMode,imageViewFolderAdd;
	private TextView  textViewFileFilter, textViewFileSort;
	private ListView appDataShow_ListView;
	private GridView appDataShow_GridView;
	private SwipeRefreshLayout swipeRefreshLayoutList, swipeRefreshLayoutGrid;
	/**
	 * One adapter for whichever view is visible. setDataAdapter replaces it on every mode switch,
	 * so later calls reach the current view through this field.
	 */
	private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
	private PopupWindowsFileFilter mPopupWindowsFileFilter;

	private CustomDialogProgressLoading mCustomDialogLoading;
	private CustomDialogProgressTask mCustomDialogProgressTask;

	/**
	 * When set, the task dialog's cancel button cancels this request and raises
	 * boolSyncTaskCancelStutas.
	 */
	private org.xutils.common.Callback.Cancelable mHttpCancelable;
	private CheckBox checkBoxSelectAll;
	private TextView textViewSelectCount;
	private View viewOperationToolBarTop, viewOperationToolBarBottom;
	/**
	 * m_ListFileModel_NetworkDisks holds the rows the adapter shows, and positions from the list
	 * or grid index into it. syncListFileModel_NetworkDisks is the sync queue, which syncFileTask
	 * consumes from index 0.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks, syncListFileModel_NetworkDisks;// 云端网络传入文件数据

	/**
	 * Raw entries of the last listing, taken from the server or the local cache.
	 * formatOneDriveBusinessData rebuilds the display rows from this list each time it runs.
	 */
	private List<OneDriveFileModel> m_ListOneDriveBusinessFileInfos = new ArrayList<OneDriveFileModel>();// 云端原始文件数据

	/**
	 * Selected rows, matched by file id ignoring case rather than by object identity, so a rebuilt
	 * row with the same id still counts as selected.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<FileModel_NetworkDisk>();
	/**
	 * Unfiltered rows from the last formatOneDriveBusinessData run; type filtering starts from
	 * this list. With no type filter it is the same object as m_ListFileModel_NetworkDisks, so
	 * sorting or clearing one in place also changes the other.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<FileModel_NetworkDisk>();

	/**
	 * Flipped only by handler message 1. showEditMode applies the new value to the listeners,
	 * toolbars and adapter.
	 */
	private boolean boolEditMode = false;

	private String strNetworkDiskName;
	/**
	 * Folder-id stack with the current folder at index 0. Opening a folder inserts its id at the
	 * front, and every reload and the listing cache read index 0. After loadOneDriveBusinessInfo
	 * it holds at least the search root.
	 */
	private List<String> currentParentIds = new ArrayList<String>();

	// 网盘信息
	private String FOLDERDOWNLOAD_PATH = "";
	/**
	 * Folder that receives the local copy of a file in conflict state before the cloud version is
	 * downloaded in its place.
	 */
	private String FOLDERCONFLICT_PATH = "";
	private String strSearchFileRoot = "";
	private String strSearchFilePathShow = "";

	/**
	 * Read from the stored login at creation and again when the login screen returns. While it is
	 * false, getOneDriveBusinessModel opens the login screen instead of fetching.
	 */
	private boolean boolLoggedIn;
	private boolean boolCancelLoading = false;// 弹窗取消按钮是否点击

	/**
	 * Built during activity construction, so it runs on the main thread and its branches may touch
	 * views directly. Each branch first closes the loading dialog. Success codes refresh the
	 * cached model of the affected file and then either call syncFileTask for the next queued
	 * file, while boolSyncTaskCancelStutas is false, or reload the folder. Most failure codes only
	 * show a toast. 402 and 403 (when they carry a payload) and 404 also advance a live queue, so
	 * one failing file does not stall the rest.
	 */
	public Handler handlerFragmentChild = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only closes the loading dialog and stops the refresh spinner.
			case 777:
				hideDataLoadingProgress();
				break;
			case 110:
				hideDataLoadingProgress();

				// 数据加载成功
				try {
					// Starts from an empty list, so a null payload, or one of the wrong type
					// caught below, leaves an empty listing rather than the previous one.
					m_ListOneDriveBusinessFileInfos = new ArrayList<OneDriveFileModel>();
					if (msg.obj != null) {
						m_ListOneDriveBusinessFileInfos = (List<OneDriveFileModel>) msg.obj;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 更新文件显示
				NetdiskOneDriveBusinessUtils.setCacheOneDriveBusinessDataToLocal(currentParentIds.get(0),
						m_ListOneDriveBusinessFileInfos);
				// The listing was just cached under currentParentIds.get(0), the id the offline
				// branch of getOneDriveBusinessModel reads back. Rebuilding the rows here applies
				// the current search text, type filter and sort to the new data.
				formatOneDriveBusinessData();
				break;
			case 120:// 文件上传成功
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						// The payload is the uploaded model. Its local path and id update the
						// cached size, path and MD5, so the cached entry matches the file just
						// uploaded, and the file's thumbnail is then cleared.
						OneDriveFileModel obj = (OneDriveFileModel) msg.obj;
						if (obj != null) {
							ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
							// 更新缓存云端的文件 元数据
							String filePath = obj.getFilePathLocal();
							String fileId = obj.getId();
							FileModel_NetworkDisk fileModelNetworkDisk = NetdiskOneDriveBusinessUtils
									.getCacheOneDriveBusinessNetworkModelOne(fileId);
							if (fileModelNetworkDisk != null) {
								fileModelNetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
								fileModelNetworkDisk.setFileSize_local(FileUtils.getFileSize(filePath, false));
								fileModelNetworkDisk.setFilePath(filePath);
								fileModelNetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
								NetdiskOneDriveBusinessUtils.setCacheOneDriveBusinessNetworkModelOne(fileId,
										fileModelNetworkDisk);
							}

							// 清除缩略图
							clearThumbnailPic(filePath);

							// A live sync queue moves on to its next file. An upload outside a
							// sync, when the flag is already true, just reloads the folder.
							if (!boolSyncTaskCancelStutas) {
								syncFileTask(false);
							} else {
								// 取消文件更新
								getOneDriveBusinessModel(currentParentIds.get(0));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 130:// 文件下载成功
				hideDataLoadingProgress();
				hideProgressTask();
				try {

					if (msg.obj != null) {
						// FileUtils.backupDownloadFiles runs on the new local file before its path
						// and MD5 are written into the cached model for that id.
						FileModel_NetworkDisk fileModelNetworkDisk = (FileModel_NetworkDisk) msg.obj;
						if (fileModelNetworkDisk != null) {
							// 更新 本地文件元数据
							String filePathLocal = fileModelNetworkDisk.getFilePath();
							FileUtils.backupDownloadFiles(filePathLocal);
							String fileId = fileModelNetworkDisk.getFileId();
							FileModel_NetworkDisk cacheNetworkDiskModel = NetdiskOneDriveBusinessUtils
									.getCacheOneDriveBusinessNetworkModelOne(fileId);
							if (cacheNetworkDiskModel != null) {
								cacheNetworkDiskModel.setFilePath(filePathLocal);
								cacheNetworkDiskModel.setFileMD5_Old(FileUtils.getFileMD5(filePathLocal));
								NetdiskOneDriveBusinessUtils.setCacheOneDriveBusinessNetworkModelOne(fileId,
										cacheNetworkDiskModel);
							}

							// 清除缩略图
							clearThumbnailPic(filePathLocal);

							// arg1 of 100 means open the file once it is on disk; that happens
							// whether or not a sync continues. checkDownloadFiles sets 100 or -100
							// from isSyncOpenFile. Outside a sync, and with no open request, a
							// success toast shows instead.
							if (!boolSyncTaskCancelStutas) {
								syncFileTask(false);
								if (msg.arg1 == 100) {
									FileUtils.openFileByApp(mContext, "netdisk", filePathLocal, false);
								}
							} else {
								// 取消文件同步
								formatOneDriveBusinessData();
								if (msg.arg1 == 100) {
									FileUtils.openFileByApp(mContext, "netdisk", filePathLocal, false);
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
			// Same cache refresh as the upload branch, for the model in msg.obj. The sync step
			// below sits outside the try, so it runs even when the payload is missing or the
			// refresh throws.
			case 140:// 操作成功
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					if (msg.obj != null) {
						FileModel_NetworkDisk fileModelNetworkDisk = (FileModel_NetworkDisk) msg.obj;
						if (fileModelNetworkDisk != null) {
							// 更新缓存云端的文件 元数据
							String filePath = fileModelNetworkDisk.getFilePath();
							String fileId = fileModelNetworkDisk.getFileId();
							FileModel_NetworkDisk cacheNetworkDiskModel = NetdiskOneDriveBusinessUtils
									.getCacheOneDriveBusinessNetworkModelOne(fileId);
							if (cacheNetworkDiskModel != null) {
								cacheNetworkDiskModel.setFileSize(FileUtils.getFileSize(filePath, false));
								cacheNetworkDiskModel.setFileSize_local(FileUtils.getFileSize(filePath, false));
								cacheNetworkDiskModel.setFilePath(filePath);
								cacheNetworkDiskModel.setFileMD5_Old(FileUtils.getFileMD5(filePath));
								NetdiskOneDriveBusinessUtils.setCacheOneDriveBusinessNetworkModelOne(fileId,
										cacheNetworkDiskModel);
							}

							// 清除缩略图
							clearThumbnailPic(filePath);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (!boolSyncTaskCancelStutas) {
					syncFileTask(false);
				} else {
					// 取消文件更新
					getOneDriveBusinessModel(currentParentIds.get(0));
				}
				break;
			// Reloads the current folder, then empties the selection and resets its count label.
			case 160:// 操作成功，清空选择
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getOneDriveBusinessModel(currentParentIds.get(0));
					clearFileModelSelected();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Like 180: a success toast and a reload of the current folder. The selection is kept.
			case 170:// 操作成功
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getOneDriveBusinessModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 180:// 操作成功
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getOneDriveBusinessModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Logs the payload text and shows a toast only when a payload is present. An empty
			// message just closes the dialog.
			case 401:// 失败
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						LogUtils.e("OneDriveBusiness", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A failed upload still advances a live sync queue, but only when the message carries
			// a payload.
			case 402:// 文件上传失败
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						LogUtils.e("OneDriveBusiness", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));
						if (!boolSyncTaskCancelStutas) {
							syncFileTask(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Also closes the task dialog. The 403 that checkDownloadFiles sends on a missing
			// resource has no payload, so it neither shows a toast nor advances the queue.
			case 403:// 文件下载失败
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					if (msg.obj != null) {
						LogUtils.e("OneDriveBusiness", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
						if (!boolSyncTaskCancelStutas) {
							syncFileTask(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Unlike 402 and 403, this branch advances a live queue whatever the payload.
			case 404:
				// 失败，继续同步下一个
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					if (!boolSyncTaskCancelStutas) {
						syncFileTask(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 406:// 失败
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 407:// 失败
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 408:// 失败
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Flips edit mode. showEditMode then rewires listeners and toolbars for the new mode.
			case 1:// 编辑模式切换
				boolEditMode = !boolEditMode;
				showEditMode();
				break;

			}
		}
	};

	private String strSelectFilter = "";
	private String strSelectSort = "";
	/**
	 * Sort key passed to FileUtils.sortFileModel_NetworkDiskList. The sort popup sets it to
	 * fileName, fileDate, fileSize or fileType.
	 */
	private String strSortValue = "fileName";
	/**
	 * Every pick in the sort popup flips this before sorting, so the first pick of any key sorts
	 * descending (true becomes false). Picking the same key again flips it back to ascending.
	 */
	private boolean boolSortAsc = true;// 默认 升序

	/**
	 * Positions index m_ListFileModel_NetworkDisks, which must be the list the adapter currently
	 * shows. In edit mode a tap toggles that row's selection. Otherwise a row already on disk
	 * opens locally, a folder becomes the current folder and is loaded, and any other file is
	 * downloaded and opened if the network check passes.
	 */
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (boolEditMode) {
				if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
					removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
				} else {
					addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
				}
				showEditModeOperitionToolsBar();
			} else {
				boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
				boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();

				if (isDownload) {
					String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
					FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
				} else {
					String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
					if (isDir) {
						// Pushing the id to index 0 makes this folder the target of every later
						// reload and of the listing cache.
						currentParentIds.add(0, fileId);
						getOneDriveBusinessModel(currentParentIds.get(0));
					} else {
						// 网盘下载文件
						if (checkNetworkAvailable(true)) {
							downloadOneDriveBusinessFiles(true, m_ListFileModel_NetworkDisks.get(position));
						}
					}
				}
			}
		}
	};
	/**
	 * Returning true consumes the long press, so the normal click does not also fire. showEditMode
	 * removes this listener in edit mode, and the check here covers any press that still arrives.
	 */
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (!boolEditMode) {
				showDialogOperatioMenus(position);
			}
			return true;
		}
	};

	private int intFolderCount = 1;
	/**
	 * Handles taps on a row's state icon; the row position comes from the view tag set in
	 * HelperHolderView. State 0 asks before downloading, state 1 only shows a toast, and states 2,
	 * 3 and 4 ask before syncing, each with its own message string. Other states do nothing.
	 */
	private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imageViewFileState) {
				int position = Integer.parseInt(v.getTag().toString());
				int fileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
				String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
				switch (fileState) {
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
			}
		}
	};
	/**
	 * Bottom toolbar actions. Each passes null, which the target methods read as the current
	 * selection.
	 */
	private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.buttonOperationSync) {
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
				syncNetworkFiles(false, null);
			} else if (v.getId() == R.id.buttonOperationMove) {
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
				moveOneDriveBusinessFiles(null);
			} else if (v.getId() == R.id.buttonOperationDelete) {
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
				showDialogDeleteNetwork(null);
			}
		}
	};

	private CustomDialogOperationMenus mCustomDialogOperationMenus;
	/**
	 * Resource ids of the long-press menu items in display order. The menu callback maps a clicked
	 * position back to an id through this array.
	 */
	private int[] intOperationMenus = null;

	/**
	 * Order matters. The views must exist before setDataAdapter binds the adapter, and the adapter
	 * must exist before showEditMode notifies it and clears the selection. No listing is fetched
	 * here, so the rows stay empty until a search or a pull-to-refresh.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_search_netdisk);
		mContext = this;

		Intent intent = getIntent();
		if (intent.hasExtra(FILE_SEARCH_ROOT)) {
			strSearchFileRoot = intent.getStringExtra(FILE_SEARCH_ROOT);
		} else {
			strSearchFileRoot = "";
		}

		if (intent.hasExtra(FILE_SEARCH_SHOW_PATH)) {
			strSearchFilePathShow = intent.getStringExtra(FILE_SEARCH_SHOW_PATH);
		} else {
			strSearchFilePathShow = "";
		}

		initView();
		setDataAdapter();
		showEditMode();
		loadOneDriveBusinessInfo();
		onScreenChangen(appDataShow_GridView);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 检测屏幕的方向：纵向或横向
		onScreenChangen(appDataShow_GridView);
	}

	/**
	 * 初始化 网盘信息
	 */
	private void loadOneDriveBusinessInfo() {

		// The user id selects the per-account download and conflict folders.
		strNetworkDiskName = NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessUserID();

		// 网盘下载、冲突文件夹路径
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppOneDriveBusinessPathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppOneDriveBusinessPathConflict(strNetworkDiskName);

		// Resets the folder stack to just the search root, so loading starts from the folder given
		// in the intent.
		currentParentIds.clear();
		// 默认搜索根目录
		currentParentIds.add(0, strSearchFileRoot);

		boolLoggedIn = NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessLogin();
		// Without a stored login, the login screen opens with request code 140. onActivityResult
		// handles 109, 121 and 140.
		if (!boolLoggedIn) {
			// 账号信息不存在，重新登录
			loginOneDriveBusiness();
		}
	}

	/**
	 * 登录网盘帐号
	 */
	private void loginOneDriveBusiness() {
		// Closes any loading dialog first. If the network check fails it does nothing, and the
		// screen stays logged out until a later call tries again.
		hideDataLoadingProgress();
		if (!checkNetworkAvailable(true)) {
			return;
		}
		// 引导用户填写账号信息
		Intent intent = new Intent(mContext, LoginOneDriveBusinessActivity.class);
		// REORDER_TO_FRONT brings an existing login screen to the front instead of stacking a
		// second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
		startActivityForResult(intent, 140);
	}

	/**
	 * 数据加载提示
	 */
	private void showDataLoadingProgress() {
		// The dialog is built once and reused, and each show resets boolCancelLoading. Its cancel
		// button closes this dialog and the task dialog and sets boolCancelLoading; it does not
		// touch mHttpCancelable.
		try {
			boolCancelLoading = false;
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false)
						.create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDataLoadingProgress();
						hideProgressTask();
						boolCancelLoading = true;// 数据加载
					}
				});
			}
			mCustomDialogLoading.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据加载 隐藏提示
	 */
	private void hideDataLoadingProgress() {
		// Stops the refresh spinner of the visible layout only, chosen by isGridView.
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
	 * 用户提示信息
	 * 
	 * @param title
	 */
	private void showProgressTask(String title, String strMessage) {
		// The dialog is built once. Its cancel button cancels mHttpCancelable when one is set and
		// raises boolSyncTaskCancelStutas, so handler branches stop advancing the sync queue. Each
		// call resets the progress to 0 of 0 and shows the dialog only if it is not already
		// showing.
		try {
			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
				mCustomDialogProgressTask.setProgressStyle(1);
				mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
					@Override
					public void onClick(View v, String value) {
						hideProgressTask();
						hideDataLoadingProgress();
						if (mHttpCancelable != null) {
							boolSyncTaskCancelStutas = true;
							mHttpCancelable.cancel();
							hideDataLoadingProgress();
						}
					}
				});
			}
			mCustomDialogProgressTask.setTitle(title);
			mCustomDialogProgressTask.setMessage(strMessage);
			mCustomDialogProgressTask.setProgress(0L, 0L);
			if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
				mCustomDialogProgressTask.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置数据加载提示值
	 * 
	 * @param current
	 *            当前值
	 * @param count
	 *            总值
	 */
	private void showProgressTaskValue(long current, long count) {
		// Does nothing until showProgressTask has built the dialog.
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.setProgress(current, count);
		}
	}

	/**
	 * 用户提示隐藏
	 */
	private void hideProgressTask() {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.dismiss();
		}
	}

	/**
	 * 编辑模式切换
	 */
	private void showEditMode() {
		// Edit mode removes long-press menus and pull-to-refresh and shows the multi-select bar.
		// Leaving edit mode restores both, unchecks select-all, empties the selection and hides
		// the bottom toolbar. The final notify redraws the row checkboxes in either case.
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
			// 刷新UI
			mQuickAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showEditModeOperitionToolsBar() {
		try {
			// The bottom toolbar shows only in edit mode, with at least one row selected and no
			// folder in the selection. For example, two selected files show it, while a file plus
			// a folder hides it.
			if (boolEditMode && m_ListFileModel_NetworkDisksSelected != null && m_ListFileModel_NetworkDisksSelected.size() > 0) {
				viewOperationToolBarBottom.setVisibility(View.VISIBLE);

				boolean boolSelectFolder = false;
				for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
					if (mFileModel_NetworkDisk.isDir()) {
						boolSelectFolder = true;
						break;
					}
				}
				if (boolSelectFolder) {// 选择内有文件夹，隐藏底部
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

	@SuppressWarnings("deprecation")
	private void showPopupWindowFilterAndSort(View view, List<String> strFileFilter, String strSelect) {
		// A new popup is built on each tap. The id of the tapped view decides whether the chosen
		// value is a type filter or a sort option.
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, strFileFilter, strSelect);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
			@Override
			public void onPopupSelectItem(View view, String value) {
				if (view.getId() == R.id.textViewFileFilter) {
					strSelectFilter = value;
					textViewFileFilter.setText(strSelectFilter);
					// 文件类型筛选
					filterFileModelsShow(strSelectFilter);

					// Each listed filter choice also passes a fixed event key to JNIMethodCall.
					// Other values only filter.
					if (strSelectFilter.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
					} else if (strSelectFilter.equalsIgnoreCase("DWG")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
					} else if (strSelectFilter.equalsIgnoreCase("OCF")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
					} else if (strSelectFilter.equalsIgnoreCase("DXF")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
					} else if (strSelectFilter.equalsIgnoreCase("DWS")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
					}
				} else if (view.getId() == R.id.textViewFileSort) {
					strSelectSort = value;
					textViewFileSort.setText(strSelectSort);

					// Each of the four sort options flips the direction, sets the key and re-sorts
					// the shown rows. A value matching none of them changes only the label.
					if (strSelectSort.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileDate";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
					} else if (strSelectSort.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileName";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
					} else if (strSelectSort.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileSize";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
					} else if (strSelectSort.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileType";
						sortFileModelsShow();
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
					}

					// The left icon shows the direction after the flip; the right arrow stays the
					// same.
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
	 * 文件类型筛选
	 * 
	 * @param filterValue
	 */
	private void filterFileModelsShow(String filterValue) {
		try {
			// Any non-empty value other than the "all" label keeps only non-folder rows whose type
			// equals it, ignoring case; for example, filter DWG keeps a row of type dwg. The
			// result is a new list in the order of the full list and is not re-sorted here. "All"
			// or an empty value shows the full list object itself.
			if (!TextUtils.isEmpty(filterValue) && !filterValue.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
				List<FileModel_NetworkDisk> listFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
				for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisksFilterAll) {
					if (!mFileModel_NetworkDisk.isDir()) {
						if (mFileModel_NetworkDisk.getFileType().equalsIgnoreCase(filterValue)) {
							listFileModel_NetworkDisks.add(mFileModel_NetworkDisk);
						}
					}
				}
				m_ListFileModel_NetworkDisks = listFileModel_NetworkDisks;
			} else {
				m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
			}
			if (m_ListFileModel_NetworkDisks == null) {
				m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			}
			mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文件排序显示
	 */
	private void sortFileModelsShow() {
		try {
			// Sorts the shown list in place, which with no filter is also the full list, then
			// hands it to the adapter.
			if (m_ListFileModel_NetworkDisks == null) {
				m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			}
			FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);
			mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 界面初始化
	 */
	private void initView() {
		// Looks up and wires every view; later methods use these fields without null checks. An
		// exception during setup is only printed, which leaves the remaining fields null.
		try {
			/******* tool bar *******/
			showBaseHeader();
			getHeaderTextViewTitle().setText(mContext.getString(R.string.search_in_netdisk));
			hideHeaderButtonLeft(false);
			getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBackForResult();
				}
			});
			hideHeaderButtonRight(true);

			/******* file search *******/
			editTextSearchValue = (EditText) findViewById(R.id.editTextSearchValue);
			editTextSearchValue.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The typed text goes through FileUtils.getFileNameFilterSearch. If that
					// changes it, the cleaned text is written back, which fires this callback
					// again with text that now passes unchanged, and the cursor moves to the end.
					// The search button shows only while the cleaned text is non-empty.
					String value = editTextSearchValue.getText().toString();
					String valueFilter = FileUtils.getFileNameFilterSearch(value.toString());
					if (!value.equals(valueFilter)) {
						editTextSearchValue.setText(valueFilter);
						ViewUtils.setEditTextCursorToLast(editTextSearchValue);
					}

					if (TextUtils.isEmpty(valueFilter)) {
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
					// Empties the field and the shown rows. With no type filter the shown list is
					// the full list object, so that list is emptied too; the raw listing is kept.
					editTextSearchValue.setText("");
					if (m_ListFileModel_NetworkDisks != null && mQuickAdapter != null) {
						m_ListFileModel_NetworkDisks.clear();
						mQuickAdapter.clear();
					}
				}
			});
			findViewById(R.id.imageViewFileSearchNow).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Non-empty text fetches the current folder again, and the rows are then
					// rebuilt with that text. Empty text rebuilds from the last raw listing, where
					// the name check passes every supported file because String.contains("") is
					// true.
					String strValue = editTextSearchValue.getText().toString().trim();
					if (!TextUtils.isEmpty(strValue)) {
						getOneDriveBusinessModel(currentParentIds.get(0));
					} else {
						formatOneDriveBusinessData();
					}
				}
			});

			/******* operation tool bar *******/
			viewOperationToolBarTop = findViewById(R.id.viewOperationToolBarTop);
			viewOperationToolBarBottom = findViewById(R.id.viewOperationToolBarBottom);

			// 默认隐藏 底部工具栏
			viewOperationToolBarBottom.setVisibility(View.GONE);

			// The multi-select bar starts hidden; showEditMode swaps it with the filter bar.
			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
			checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
			textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
			checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checking select-all replaces the selection with every shown row; unchecking
					// it empties the selection.
					if (checkBoxSelectAll.isChecked()) {
						// 全选
						addFileModelSelected(m_ListFileModel_NetworkDisks);
					} else {
						// 取消全选
						clearFileModelSelected();
					}

					showEditModeOperitionToolsBar();
				}
			});
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);

			/******************* footer ***************************/
			imageViewFolderAdd = ((ImageView) findViewById(R.id.imageViewFolderAdd));
			imageViewFileSearch = ((ImageView) findViewById(R.id.imageViewFileSearch));
			imageViewFileShowMode = (ImageView) findViewById(R.id.imageViewFileShowMode);

			// Folder creation and the footer search button are hidden on this screen.
			imageViewFolderAdd.setVisibility(View.GONE);
			imageViewFileSearch.setVisibility(View.GONE);

			imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switching view mode builds a new adapter for the other view from the current
					// rows.
					isGridView = !isGridView; // true grid false list
					if (isGridView) {
						JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
					}
					setDataAdapter();
				}
			});

			textViewFileFilter = (TextView) findViewById(R.id.textViewFileFilter);
			textViewFileFilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
			// The sort label starts at the name option, matching the default strSortValue of
			// fileName.
			strSelectSort = mContext.getString(R.string.sort_name);
			textViewFileSort.setText(strSelectSort);

			/******************* center ********************/

			NoDataTipsWidget nodata_tipsview = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
			nodata_tipsview.setText(mContext.getString(R.string.nodata_search));
			nodata_tipsview.setImage(R.drawable.nodata_search);

			appDataShow_ListView = (ListView) findViewById(R.id.appDataShow_ListView);
			// Both views share one empty-state widget, shown while the adapter has no rows.
			appDataShow_ListView.setEmptyView(nodata_tipsview);
			appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

			appDataShow_GridView = (GridView) findViewById(R.id.appDataShow_GridView);
			appDataShow_GridView.setEmptyView(nodata_tipsview);
			appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

			swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(FileSearchOneDriveBusinessActivity.this,
					R.id.swipeRefreshLayoutList);
			// 刷新 设置
			swipeRefreshLayoutList.setEnabled(false);
			// Pull-to-refresh reloads the current folder. hideDataLoadingProgress in the handler
			// later stops the spinner.
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				public void onRefresh() {
					swipeRefreshLayoutList.setRefreshing(true);
					getOneDriveBusinessModel(currentParentIds.get(0));
				}
			});

			// 解决listview与下拉刷新ScrollView事件冲突
			appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Refresh is enabled only while the first row is visible, so a downward drag
					// further down the list scrolls it instead of refreshing.
					if (firstVisibleItem == 0) {
						swipeRefreshLayoutList.setEnabled(true);
					} else {
						swipeRefreshLayoutList.setEnabled(false);
					}
				}
			});

			swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(FileSearchOneDriveBusinessActivity.this,
					R.id.swipeRefreshLayoutGrid);
			// 刷新 设置
			swipeRefreshLayoutGrid.setEnabled(false);
			swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				public void onRefresh() {
					swipeRefreshLayoutGrid.setRefreshing(true);
					getOneDriveBusinessModel(currentParentIds.get(0));
				}
			});

			// 解决listview与下拉刷新ScrollView事件冲突
			appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Same rule for the grid.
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
	 * 全选文件
	 */
	private void addFileModelSelected(List<FileModel_NetworkDisk> ListFileModel_NetworkDisks) {
		// Replaces the selection rather than appending to it, so a repeated select-all never
		// duplicates entries. A null list leaves the selection as it was. The label shows the
		// count, for example (5) for five rows.
		if (ListFileModel_NetworkDisks != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
			m_ListFileModel_NetworkDisksSelected.addAll(ListFileModel_NetworkDisks);
		}
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount
				.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));

		JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");

	}

	/**
	 * 添加一个选择文件
	 */
	private void addFileModelSelected(FileModel_NetworkDisk fileModel_NetworkDisk) {
		// No duplicate check here; the item click calls this only after checkFileModelSelected
		// returned false. When the selection reaches the shown row count, for example the third of
		// three rows, select-all becomes checked.
		m_ListFileModel_NetworkDisksSelected.add(fileModel_NetworkDisk);

		if (m_ListFileModel_NetworkDisks.size() == m_ListFileModel_NetworkDisksSelected.size()) {
			checkBoxSelectAll.setChecked(true);
		}

		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount
				.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}

	/**
	 * 删除一个选择文件
	 */
	private void removeFileModelSelected(FileModel_NetworkDisk fileModel_NetworkDisk) {
		if (m_ListFileModel_NetworkDisksSelected != null && fileModel_NetworkDisk != null) {
			// Walks from the end and removes the first entry whose id matches, ignoring case, so
			// at most one entry is removed. Whenever the selection count differs from the shown
			// row count, select-all is unchecked.
			for (int i = m_ListFileModel_NetworkDisksSelected.size() - 1; i >= 0; i--) {
				if (fileModel_NetworkDisk.getFileId().equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(i).getFileId())) {
					m_ListFileModel_NetworkDisksSelected.remove(i);
					break;
				}
			}
		}

		if (m_ListFileModel_NetworkDisks.size() != m_ListFileModel_NetworkDisksSelected.size()) {
			checkBoxSelectAll.setChecked(false);
		}

		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount
				.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}

	/**
	 * 清空选择文件
	 */
	private void clearFileModelSelected() {
		// Also resets the count label to (0).
		if (m_ListFileModel_NetworkDisksSelected != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
		}
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount
				.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}

	/**
	 * 检查文件 是否已选择
	 */
	private boolean checkFileModelSelected(FileModel_NetworkDisk fileModel_NetworkDisk) {
		// Matches by file id ignoring case, so a rebuilt row object with the same id counts as
		// selected. A null row is never selected.
		if (m_ListFileModel_NetworkDisksSelected != null && fileModel_NetworkDisk != null) {
			for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
				if (fileModel_NetworkDisk.getFileId().equalsIgnoreCase(mFileModel_NetworkDisk.getFileId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**************************************** 获取云端网络信息 *******************************************************/
	/**
	 * 云端文件 列表获取
	 * 
	 * @param currentParentId
	 */
	private void getOneDriveBusinessModel(String currentParentId) {
		// Online, a new utils instance requests the folder, with handlerFragmentChild as its
		// handler. Offline, the cached listing for that id is formatted at once. Without a login
		// the login screen opens and nothing is loaded.
		try {
			if (boolLoggedIn) {
				if (checkNetworkAvailable(true)) {
					showDataLoadingProgress();// 数据加载提示
					NetdiskOneDriveBusinessUtils netdiskOneDriveBusinessUtils = new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild);
					netdiskOneDriveBusinessUtils.getFileList(currentParentId);
				} else {
					m_ListOneDriveBusinessFileInfos = NetdiskOneDriveBusinessUtils.getCacheOneDriveBusinessDataToLocal(currentParentId);
					formatOneDriveBusinessData();
				}
			} else {
				// 账号失效，重新登录
				loginOneDriveBusiness();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 云端文件 数据组装
	 */
	private void formatOneDriveBusinessData() {
		try {
			// Asterisks are removed and the text trimmed before the case-insensitive name match
			// below.
			String strSearchValue = editTextSearchValue.getText().toString().trim().replace("*", "");
			swipeRefreshLayoutList.setRefreshing(false);
			swipeRefreshLayoutGrid.setRefreshing(false);// 隐藏刷新
			if (m_ListOneDriveBusinessFileInfos == null) {
				m_ListOneDriveBusinessFileInfos = new ArrayList<OneDriveFileModel>();
			}

			List<FileModel_NetworkDisk> m_ListFiles = new ArrayList<FileModel_NetworkDisk>();
			for (OneDriveFileModel mOneDriveFileModel : m_ListOneDriveBusinessFileInfos) {
				String fileId = mOneDriveFileModel.getId();

				String fileName = mOneDriveFileModel.getName();

				// 文件筛选过滤：只保留支持的、名称包含搜索内容的文件
				if (mOneDriveFileModel.isDir() || !ApplicationStone.getInstance().isSupportFileType_All(fileName)
						|| !fileName.toLowerCase().contains(strSearchValue.toLowerCase())) {
					// Folders, unsupported file types and names without the search text are
					// skipped. For example, the search "Plan" keeps floorplan.dwg when its type is
					// supported, because both sides are lowercased before contains.
					continue;
				}

				String parentId = "";
				if (mOneDriveFileModel.getParentReference() != null) {
					parentId = mOneDriveFileModel.getParentReference().getId();
				}
				String filePath = "";
				String fileDate = "";
				// The modified time is kept both as raw milliseconds and as formatted text for the
				// row.
				long fileDateLong = mOneDriveFileModel.getLastModifiedDateTime().getTime();
				fileDate = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDateLong);

				long fileSizeLong = mOneDriveFileModel.getSize();
				String fileSizeShow = FileUtils.formatFileSize(fileSizeLong);

				// 状态0默认 -1文件夹 1本地同步 2本地多 3云端多 4冲突（待定）
				int intstate;
				if (mOneDriveFileModel.isDir()) {
					intstate = -1;
				} else {
					intstate = 0;
				}
				String strFileType = FileUtils.getFileExtensionNoPoint(fileName);// 文件扩展名
				boolean isDir = mOneDriveFileModel.isDir();
				boolean isDownload = true;
				String fileIcon = "";

				if (isDir) {// 文件夹
					intFolderCount++;
					isDownload = false;
				} else {
					// The state comes from getOneDriveBusinessFileState for this id and cloud
					// size, and the local path from the per-id cache. Any state above 0 counts as
					// present on disk, so the row opens locally when tapped. Only DWG-type rows on
					// disk get a thumbnail path.
					intstate = NetdiskOneDriveBusinessUtils.getOneDriveBusinessFileState(fileId, fileSizeLong);
					filePath = NetdiskOneDriveBusinessUtils.getCacheOneDriveBusinessFilePathOne(fileId);

					isDownload = intstate > 0 ? true : false;
					if (isDownload) {
						// 获取 缩略图（本地缓存）
						if (ApplicationStone.getInstance().isSupportFileType_Dwg(strFileType)) {
							fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
						}
					}
				}

				FileModel_NetworkDisk modelData = new FileModel_NetworkDisk();
				modelData.setNetdiskType(mContext.getString(R.string.networkdisk_onedrivebusiness));
				modelData.setParentId(parentId);
				modelData.setFileId(fileId);
				modelData.setFileName(fileName);
				modelData.setFileIcon(fileIcon);
				modelData.setFilePath(filePath);
				modelData.setFileDate(fileDateLong);
				modelData.setFileDateShow(fileDate);
				modelData.setFileSize(fileSizeLong);
				modelData.setFileSizeShow(fileSizeShow);
				modelData.setFileState(intstate);
				modelData.setFileType(strFileType);
				modelData.setDir(isDir);
				modelData.setDownload(isDownload);
				m_ListFiles.add(modelData);
			}

			// 加载网盘文件缩略图
			loadNetdiskThumbnailPic(m_ListFiles);

			// Both fields point at the same new list. filterFileModelsShow may then swap the shown
			// one for a filtered list, and sortFileModelsShow orders whichever list is shown.
			m_ListFileModel_NetworkDisks = m_ListFiles;
			m_ListFileModel_NetworkDisksFilterAll = m_ListFiles;

			// 文件类型筛选
			filterFileModelsShow(strSelectFilter);
			// 文件排序显示
			sortFileModelsShow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*************************************
	 * 界面刷新	 
	 ****************************************/

	/**
	 * 刷新界面
	 */
	private void setDataAdapter() {
		// A new adapter is built and bound to the view about to become visible, and the other
		// view's layout is hidden. mQuickAdapter then refers to the visible view's adapter.
		if (isGridView) {
			imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_list);
			// 列表listview
			swipeRefreshLayoutList.setVisibility(View.GONE);
			mQuickAdapter = getQuickAdapter();
			appDataShow_GridView.setAdapter(mQuickAdapter);
			// 表格gridview
			swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);
		} else {
			imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_grid);
			// 表格gridview
			swipeRefreshLayoutGrid.setVisibility(View.GONE);
			mQuickAdapter = getQuickAdapter();
			appDataShow_ListView.setAdapter(mQuickAdapter);
			// 列表listview
			swipeRefreshLayoutList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the row layout differs between the two modes; both bind rows through HelperHolderView.
	 */
	private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
		if (isGridView) {
			return new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_grid_netdisk, m_ListFileModel_NetworkDisks) {
				@Override
				protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
					HelperHolderView(helper, item);
				}
			};
		} else {
			return new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_list_netdisk, m_ListFileModel_NetworkDisks) {
				@Override
				protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
					HelperHolderView(helper, item);
				}
			};
		}
	}

	/**
	 * Binds one row. In edit mode the checkbox shows and the state icon is disabled, so a tap
	 * selects the row. Folders hide the size and the state icon. The state icon gets the row
	 * position as its tag and the shared click listener.
	 */
	private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk mFileModel_NetworkDisk) {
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

			if (mFileModel_NetworkDisk != null) {
				if (checkFileModelSelected(mFileModel_NetworkDisk)) {
					helper.setChecked(R.id.checkBoxFileSelect, true);
				} else {
					helper.setChecked(R.id.checkBoxFileSelect, false);
				}
				helper.setText(R.id.textViewFileName, mFileModel_NetworkDisk.getFileName());
				helper.setText(R.id.textViewFileDate, mFileModel_NetworkDisk.getFileDateShow());
				helper.setText(R.id.textViewFileSize, mFileModel_NetworkDisk.getFileSizeShow());

				if (mFileModel_NetworkDisk.isDir()) {
					helper.setVisible(R.id.textViewFileSize, false);
					helper.setVisible(R.id.imageViewFileState, false);
				} else {
					helper.setVisible(R.id.textViewFileSize, true);
					helper.setVisible(R.id.imageViewFileState, true);
				}

				// 绑定相关控件实现监听器,这里注意设置相同的tag
				helper.setTag(R.id.imageViewFileState, helper.getPosition());
				helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);

				int intstate = mFileModel_NetworkDisk.getFileState();
				boolean isDownload = mFileModel_NetworkDisk.isDownload();
				// The type icon is set first as a fallback. A downloaded DWG row with a thumbnail
				// path then loads that image over it, with the type icon as placeholder and error
				// image.
				int intFileIcon = FileUtils.getFileIcon(mFileModel_NetworkDisk.isDir(), mFileModel_NetworkDisk.getFileName());
				helper.setImageResource(R.id.imageViewFileIcon, intFileIcon);

				if (isDownload) {
					if (!TextUtils.isEmpty(mFileModel_NetworkDisk.getFileIcon())) {
						if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
							defaultLoadImage2View(mContext, new File(mFileModel_NetworkDisk.getFileIcon()),
									helper.getView(R.id.imageViewFileIcon), intFileIcon, intFileIcon);
						}
					}
				} else {
					if (mFileModel_NetworkDisk.isDir()) {
						helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
					}
				}

				// 状态0默认 -1文件夹 1本地同步 2本地多 3云端多 4冲突（待定）
				switch (intstate) {
				// States 2, 3 and 4 share one icon. Any other state, such as -1, hides the icon.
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

	/**************************************** 文件操作处理 *******************************************************/

	/**
	 * 操作列表
	 * 
	 * @param position
	 */
	private void showDialogOperatioMenus(final int position) {
		// Folders get no menu. The menu is rebuilt each time with the full set of operations and
		// resolves the clicked entry through intOperationMenus, so the switch cases must match
		// resource ids in that array.
		if (!m_ListFileModel_NetworkDisks.get(position).isDir()) {
			intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
			mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
			mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
				@Override
				public void onItemMenuClick(AdapterView<?> parent, View view, int menuPosition, long id) {
					switch (intOperationMenus[menuPosition]) {
					case R.string.rename:
						renameNetworkFiles(m_ListFileModel_NetworkDisks.get(position));
						break;
					case R.string.move:
						moveOneDriveBusinessFiles(m_ListFileModel_NetworkDisks.get(position));
						break;
					case R.string.sync:
						syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(position));
						break;
					case R.string.delete:
						showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(position));
						break;
					case R.string.detail:
						JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
						detailNetworkFiles(m_ListFileModel_NetworkDisks.get(position));
						break;
					case R.string.cancel:
						JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
						mCustomDialogOperationMenus.dismiss();
						break;
					}

					// The menu is dismissed after every choice, including those that open another
					// screen or dialog.
					mCustomDialogOperationMenus.dismiss();
				}
			});
			mCustomDialogOperationMenus.show();
		}
	}

	/**
	 * 文件下载
	 */
	private void downloadOneDriveBusinessFiles(boolean openFile, FileModel_NetworkDisk mFileModel_NetworkDisk) {
		// Shows the loading dialog and caches the model under its id before the request, so the
		// handler's 130 branch can look it up and store the local path and MD5. The two branches
		// differ only in the openFile flag passed to getFileDownload.
		try {
			showDataLoadingProgress();// 数据更新提示

			if (openFile) {// 文件下载完成， 直接打开
				NetdiskOneDriveBusinessUtils.setCacheOneDriveBusinessNetworkModelOne(mFileModel_NetworkDisk.getFileId(), mFileModel_NetworkDisk);
				NetdiskOneDriveBusinessUtils netdiskOneDriveBusinessUtils = new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild);
				netdiskOneDriveBusinessUtils.getFileDownload(mFileModel_NetworkDisk, true);
			} else {
				// 更新 本地file相关信息
				NetdiskOneDriveBusinessUtils.setCacheOneDriveBusinessNetworkModelOne(mFileModel_NetworkDisk.getFileId(), mFileModel_NetworkDisk);
				NetdiskOneDriveBusinessUtils netdiskOneDriveBusinessUtils = new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild);
				netdiskOneDriveBusinessUtils.getFileDownload(mFileModel_NetworkDisk, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文件更新（上传本地文件）
	 * 
	 * @param mFileModel_NetworkDisk
	 */
	private void updateOneDriveBusinessFiles(FileModel_NetworkDisk mFileModel_NetworkDisk) {
		// Uploads the local file at the model's path. If the network check fails or the file is
		// missing, no request starts and no message reaches the handler, so a running sync does
		// not advance from this call.
		try {
			if (checkNetworkAvailable(true)) {
				File f = new File(mFileModel_NetworkDisk.getFilePath());
				if (f.exists()) {
					showDataLoadingProgress();// 数据更新提示

					NetdiskOneDriveBusinessUtils netdiskOneDriveBusinessUtils = new NetdiskOneDriveBusinessUtils(mContext,
							handlerFragmentChild);
					netdiskOneDriveBusinessUtils.getFileUpdate(mFileModel_NetworkDisk, f);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文件下载按钮对话框
	 */
	private void showDialogState1(final boolean isClickItem , final FileModel_NetworkDisk fileModelNetworkDisk) {
		// isClickItem skips the confirmation; the state-icon path passes false and asks first. A
		// failed network check ends the call.
		try {
			// 网络状态提示
			if (!checkNetworkAvailable(true)) {
				return;
			}

			// 网盘下载文件
			if (isClickItem) {
				checkDownloadFiles(isClickItem, fileModelNetworkDisk);
			} else {
				new MikyouCommonDialog(mContext, mContext.getString(R.string.download),
						mContext.getString(R.string.networkdisk_operation_gray), mContext.getString(R.string.ok),
						mContext.getString(R.string.cancel), false, true)
						.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
							@Override
							public void dialogPositiveListener(View view, DialogInterface dialog, int whichButton) {
								checkDownloadFiles(isClickItem, fileModelNetworkDisk);
							}

							@Override
							public void dialogNegativeListener(View view, DialogInterface dialog, int whichButton) {

							}
						}).showDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 已下载文件
	 */
	private void showDialogState2(final boolean isDefaultOpenFile , String fileId) {
		try {
			// true opens the cached local copy with an external app; false only shows a toast
			// explaining the state.
			if (isDefaultOpenFile) {
				// 直接用默认程序打开
				String filePath = NetdiskOneDriveBusinessUtils.getCacheOneDriveBusinessFilePathOne(fileId);
				FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
			} else {
				ToastUtils.showToastPublicBottom(mContext.getResources().getString(R.string.networkdisk_operation_green));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文件同步状态显示
	 */
	private void showDialogState3(final boolean isClickItem, final FileModel_NetworkDisk fileModelNetworkDisk, String strMsg) {
		// For a row tap with no network, the local copy opens instead of syncing; for the state
		// icon, no network simply returns. Otherwise a confirmation starts a sync of this one
		// file, which opens it afterwards when isClickItem is true.
		if (isClickItem) {//item 点击事件
			//网络状态提示
			if (!checkNetworkAvailable(true)) {
				showDialogState2(true , fileModelNetworkDisk.getFileId());//直接打开文件
				return;
			}
		} else {
			if (!checkNetworkAvailable(true)) {
				return;
			}
		}

		// 同步文件
		new MikyouCommonDialog(mContext, mContext.getString(R.string.networkdisk_sync), strMsg, mContext.getString(R.string.ok),
				mContext.getString(R.string.cancel), false, true)
				.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

					@Override
					public void dialogPositiveListener(View view, DialogInterface dialog, int whichButton) {
						syncNetworkFiles(isClickItem, fileModelNetworkDisk);
					}

					@Override
					public void dialogNegativeListener(View view, DialogInterface dialog, int whichButton) {

					}
				}).showDialog();
	}

	/** 文件同步 **/
	private boolean boolSyncTaskCancelStutas = false;// 默认关闭取消文件同步
	/**
	 * Once boolSyncTaskCancelStutas is true, the handler stops advancing the queue.
	 * syncNetworkFiles clears it, and reaching the end of the queue sets it again.
	 * boolSyncTaskRunning records whether a queue is in progress.
	 */
	private boolean boolSyncTaskRunning = false;

	/**
	 * 同步文件 模式
	 * 
	 * @param fileModelNetworkDisk
	 *            传入空标识批量同步
	 */
	private void syncNetworkFiles(boolean isSyncOpenFile, FileModel_NetworkDisk fileModelNetworkDisk) {
		// A null model means the whole selection. The queue is a copy, so removing entries during
		// the sync leaves the selection unchanged. The cancel flag is cleared before the first
		// step so the handler branches keep calling syncFileTask.
		JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");

		syncListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();

		if (fileModelNetworkDisk == null) {
			for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
				syncListFileModel_NetworkDisks.add(mFileModel_NetworkDisk);
			}
		} else {
			syncListFileModel_NetworkDisks.add(fileModelNetworkDisk);
		}

		boolSyncTaskCancelStutas = false;
		boolSyncTaskRunning = true;

		// 开始同步任务
		syncFileTask(isSyncOpenFile);
	}

	/**
	 * 网盘同步
	 */
	private void syncFileTask(boolean isSyncOpenFile) {
		// Processes the queue one file per call. Each call removes the head and starts work on it.
		// State 1 recurses at once; other states start a request whose handler reply calls
		// syncFileTask(false) again. isSyncOpenFile applies only to the head taken by this call.
		// Example: with states [1, 3, 2], the first file is skipped, the second downloaded, the
		// third uploaded after the 130 reply, and after the 120 reply the queue is empty and the
		// folder reloads.
		if(boolSyncTaskCancelStutas){
			//取消文件同步异步任务
			boolSyncTaskRunning = false;
			return;
		}
		
		// 文件同步队列
		if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
			FileModel_NetworkDisk fileModelNetworkDisk = syncListFileModel_NetworkDisks.get(0);
			// 状态0默认 -1文件夹 1本地同步 2本地多 3云端多 4冲突（待定）
			int intFileState = fileModelNetworkDisk.getFileState();
			// The local path comes from the per-id cache, not from the row, and its thumbnail is
			// cleared before any work on the file.
			String strFilePath = NetdiskOneDriveBusinessUtils.getCacheOneDriveBusinessFilePathOne(fileModelNetworkDisk.getFileId());
			
			//清除缩略图
			clearThumbnailPic(strFilePath);
			
			// The head is removed before dispatch, so a reentrant call from state 1 or from the
			// handler finds the next file.
			syncListFileModel_NetworkDisks.remove(0);
			switch (intFileState) {
			case 0:
				checkDownloadFiles(isSyncOpenFile, fileModelNetworkDisk);
				break;
			case 1:// d 状态无需同步(下一个)
				syncFileTask(false);
				break;
			case 2:// b 本地多 上传 更新云盘文件
				updateOneDriveBusinessFiles(fileModelNetworkDisk);
				break;
			case 3:// c 云盘多 下载
				downloadOneDriveBusinessFiles(isSyncOpenFile, fileModelNetworkDisk);
				break;
			case 4:// 冲突
				// Conflict: the local copy is renamed to its base name plus an underscore and the
				// conflict label, with the name made unique for the conflict folder by
				// chooseUniqueFilename. The file is moved there, and the cloud version is then
				// downloaded.
				String fileExtensionPoint = FileUtils.getFileExtensionPoint(strFilePath);
				String strFileNameNoExtension = FileUtils.getFileNameNoExtension(strFilePath) + "_"
						+ mContext.getString(R.string.networkdisk_conflict);
				String strFileNameNewValue = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, strFileNameNoExtension,
						fileExtensionPoint);

				FileUtils.renameFile(strFilePath, strFileNameNewValue);

				// The renamed file is still in its old folder, so its new path is that parent path
				// plus the new name; the move needs this path.
				strFilePath = FileUtils.getFilePathOfParent(strFilePath) + strFileNameNewValue;
				FileUtils.moveFileTo(strFilePath, FOLDERCONFLICT_PATH);
				//下载覆盖
				downloadOneDriveBusinessFiles(isSyncOpenFile, fileModelNetworkDisk);
				break;
			}
		} else {
			// 更新文件列表，文件同步结束
			hideDataLoadingProgress();
			// A null or empty queue ends the sync. Both dialogs close, the cancel flag is raised
			// so later replies reload instead of continuing, and the current folder is reloaded.
			hideProgressTask();
			boolSyncTaskCancelStutas = true;
			boolSyncTaskRunning = false;//停止文件同步异步任务
			getOneDriveBusinessModel(currentParentIds.get(0));
		}
	}

	/**
	 * 文件复制到download
	 * 
	 * @param obj
	 */
	private void checkDownloadFiles(boolean isSyncOpenFile, FileModel_NetworkDisk obj) {
		// FileUtils.checkDownloadFilesExists gives a local path for this file. If that file
		// exists, it is copied into the signed-in user's download folder under a subfolder named
		// by file id, renamed to the cloud name and recorded in the cache, and a 130 message is
		// posted as if a download had finished. Otherwise a real download starts. Example: id abc
		// and name plan.dwg give plan.dwg inside the abc subfolder.
		try {
			String strParentLocal = FileUtils.checkDownloadFilesExists(obj);

			if (FileUtils.isFileExist(strParentLocal)) {
				String filename = obj.getFileName();
				String fileid = obj.getFileId();
				String refid = obj.getRefid();
				String strParent = ApplicationStone.getInstance()
						.getAppOneDriveBusinessPathDownload(NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessUserID());
				strParent = strParent + File.separator + fileid + File.separator;
				// 同级同名，直接拷贝

				FileUtils.createDir(strParent);
				FileUtils.copyFileTo(strParentLocal, strParent);

				// 文件名称更新
				String fileNameLocal = FileUtils.getFileName(strParentLocal);// 最新的文件
				strParentLocal = strParent + fileNameLocal;
				strParentLocal = FileUtils.renameFile(strParentLocal, filename);

				// 更新 本地文件元数据
				obj.setFilePath(strParentLocal);
				obj.setFileMD5_Old(FileUtils.getFileMD5(strParentLocal));
				NetdiskOneDriveBusinessUtils.setCacheOneDriveBusinessNetworkModelOne(obj.getFileId(), obj);

				Message message = handlerFragmentChild.obtainMessage();
				message.what = 130;
				message.obj = obj;

				// arg1 of 100 tells the 130 branch to open the file; -100 leaves it unopened.
				if (isSyncOpenFile) {
					message.arg1 = 100;
				} else {
					message.arg1 = -100;
				}
				handlerFragmentChild.sendMessage(message);
			} else {
				downloadOneDriveBusinessFiles(isSyncOpenFile, obj);
			}
		} catch (Resources.NotFoundException e) {
			// Only a missing resource is caught here. The 403 sent has no payload, so the handler
			// closes the dialogs without a toast or queue advance.
			e.printStackTrace();
			Message message = new Message();
			message.what = 403;
			handlerFragmentChild.sendMessage(message);
		}
	}

	/**
	 * 文件详情页
	 * 
	 * @param fileModelNetworkDisk
	 */
	private void detailNetworkFiles(FileModel_NetworkDisk fileModelNetworkDisk) {
		// Request code 109: a RESULT_OK return reloads the current folder.
		Intent intent = new Intent(mContext, FileDetailOneDriveBusinessActivity.class);
		intent.putExtra("extra_file_from_key", "netdisk");
		intent.putExtra("extra_file_detail_path", strSearchFilePathShow);
		intent.putExtra("extra_file_netdisk_model", fileModelNetworkDisk);
		startActivityForResult(intent, 109);
	}

	private void renameNetworkFiles(final FileModel_NetworkDisk fileModelNetworkDisk) {
		try {
			// The field is prefilled with the name minus its extension, and the extension is added
			// back on confirm, so this dialog cannot change it: plan.dwg edited to plan2 becomes
			// plan2.dwg. An empty entry shows a toast and leaves the dialog open.
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			final CustomDialogEdit mCustomDialogEdit = builder.setTitle(mContext.getResources().getString(R.string.rename))
					.setPositiveButton(getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");

							String strFileNameNew = builder.getEditText().getText().toString().trim();
							if (!TextUtils.isEmpty(strFileNameNew)) {
								strFileNameNew = strFileNameNew + "." + fileModelNetworkDisk.getFileType();
								NetdiskOneDriveBusinessUtils netdiskOneDriveBusinessUtils = new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild);
								netdiskOneDriveBusinessUtils.getFileRename(fileModelNetworkDisk.getFileId(), strFileNameNew);
								dialog.dismiss();
							} else {
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
							}
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			// 设置Dialog显示内容
			builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModelNetworkDisk.getFileName()));
			ViewUtils.setEditTextCursorToLast(builder.getEditText());
			mCustomDialogEdit.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移动文件到指定目录
	 */
	private void moveOneDriveBusinessFiles(FileModel_NetworkDisk fileModelNetworkDisk) {
		try {
			// A null model means the whole selection. The list goes to
			// FileUploadOneDriveBusinessActivity with the move label as operation type. A
			// RESULT_OK return under request code 121 reloads the folder and clears the selection.
			List<FileModel_NetworkDisk> listOperationDatas = new ArrayList<FileModel_NetworkDisk>();
			if (fileModelNetworkDisk == null) {
				for (FileModel_NetworkDisk obj : m_ListFileModel_NetworkDisksSelected) {
					listOperationDatas.add(obj);
				}
			} else {
				listOperationDatas.add(fileModelNetworkDisk);
			}

			Intent intent = new Intent(mContext, FileUploadOneDriveBusinessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
			bundle.putSerializable("listOperationDatas", (Serializable) listOperationDatas);
			intent.putExtras(bundle);
			startActivityForResult(intent, 121);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除网盘文件
	 * 
	 * @param fileModelNetworkDisk
	 */
	private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModelNetworkDisk) {
		// The confirmation has no message text. One delete request is made per file through a
		// single utils instance, all behind one loading dialog.
		new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), "",
				mContext.getResources().getString(R.string.ok), mContext.getResources().getString(R.string.cancel),
				false).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {

			@Override
			public void dialogPositiveListener(View view, DialogInterface dialog, int whichButton) {
				JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
				showDataLoadingProgress();
				NetdiskOneDriveBusinessUtils netdiskOneDriveBusinessUtils = new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild);
				// Delete uses the model passed in. The batch button passes null here, so the
				// current selection is deleted.
				if (fileModelNetworkDisk != null) {
					netdiskOneDriveBusinessUtils.getFileDelete(fileModelNetworkDisk.getFileId());
				} else {
					for (FileModel_NetworkDisk obj : m_ListFileModel_NetworkDisksSelected) {
						netdiskOneDriveBusinessUtils.getFileDelete(obj.getFileId());
					}
				}
			}

			@Override
			public void dialogNegativeListener(View view, DialogInterface dialog, int whichButton) {
			}
		}).showDialog();
	}

	/**
	 * 关闭界面
	 */
	private void goBackForResult() {
		// Closes the screen through AppManager rather than calling finish() directly.
		AppManager.getInstance().finishActivity(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login screen sets no result, so its return is read whatever the result code.
		if (requestCode == 140) {// 登录返回
			boolLoggedIn = NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessLogin();
		}
		// Detail and move returns are acted on only with RESULT_OK; after a move the selection is
		// also emptied.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 109:// 文件详情返回
				getOneDriveBusinessModel(currentParentIds.get(0));
				break;
			case 121:// 移动成功
				getOneDriveBusinessModel(currentParentIds.get(0));
				clearFileModelSelected();
				break;
			}
		}
	}

	@Override
	protected void onReceiveEvent(EventBusData eventBusData) {
		// Only this event code with a Boolean true payload reruns formatOneDriveBusinessData on
		// the last raw listing, which reads each file's state and path again. Other events are
		// ignored.
		if(eventBusData.getCode()==1118481){
			if((Boolean)eventBusData.getData()){
				formatOneDriveBusinessData();
			}
		}
	}

	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}
}
