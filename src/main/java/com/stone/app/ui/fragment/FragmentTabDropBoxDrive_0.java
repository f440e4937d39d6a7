/*
 * Shows one cloud-drive folder as a list or grid inside a fragment tab, and runs browsing,
 * filtering, sorting, multi-select and file operations on it. Requests go through
 * NetdiskDropBoxDriveUtils, which reports back by posting numbered messages to
 * handlerFragmentChild; the handler updates the local cache and then either continues a running
 * sync or delete run or reloads the current folder. Raw listings in m_ListDropBoxDriveFileInfos
 * are turned into display models by formatDropBoxDriveData, then pass through local-download
 * detection, the type filter and the sort before they reach the shared QuickAdapter.
 * currentParentIds holds the folder path as a stack, with the current folder at index 0 and the
 * root "" last, and it feeds both the breadcrumb bar and every reload.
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
import com.stone.app.model.DropBoxDriveFileModel;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.FileDetailDropBoxDriveActivity;
import com.stone.app.ui.activity.FileSearchDropBoxDriveActivity;
import com.stone.app.ui.activity.FileUploadDropBoxDriveActivity;
import com.stone.app.ui.activity.LoginDropBoxDriveActivity;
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
import com.stone.util.NetdiskDropBoxDriveUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Set up in two steps by the base class: initViewFragment binds the views, then initDataFragment
 * builds the adapter and loads the root folder. Edit mode changes how item taps behave: they go
 * into m_ListFileModel_NetworkDisksSelected, and the bottom bar's sync, move and delete buttons
 * act on that selection.
 */
public class FragmentTabDropBoxDrive_0 extends BaseFragment {

	/**
	 * Top bar with three sub-views (multi-select, filter, path); showEditMode shows the
	 * multi-select group in edit mode and the filter and path groups otherwise.
	 */
	private View viewOperationToolBarTop;
	/**
	 * 文件操作工具条(下)
	 */
	private View viewOperationToolBarBottom;
	/**
	 * Shows the selection size as "(n)", written by refreshFileModelSelected.
	 */
	private TextView textViewSelectCount;
	private CheckBox checkBoxSelectAll;
	private ImageView imageViewFolderAdd;
	private ImageView imageViewFileSearch;
	private ImageView imageViewFileShowMode;
	private TextView textViewFileFilter;
	private TextView textViewFileSort;
	/**
	 * The list and the grid share the same click and long-click listeners; setDataAdapter shows
	 * only one of them, according to isGridView.
	 */
	private ListView appDataShow_ListView;
	private GridView appDataShow_GridView;
	private SwipeRefreshLayout swipeRefreshLayoutList;
	private SwipeRefreshLayout swipeRefreshLayoutGrid;
	private RecyclerView mRecyclerView;

	/**
	 * Adapter for whichever of list or grid is current; setDataAdapter replaces it on every mode
	 * switch, so any code that notifies it always reaches the visible view.
	 */
	private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
	private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;
	/**
	 * Rows as currently displayed, after the type filter and the sort. Click positions and the
	 * position tag on each row's state icon index into this list, so it must match the adapter's
	 * content.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;

	// DropBoxDrive模块
	private org.xutils.common.Callback.Cancelable mHttpCancelable;
	private Context mContext;
	private CustomDialogProgressLoading mCustomDialogLoading;
	private CustomDialogProgressTask mCustomDialogProgressTask;
	private CustomDialogOperationMenus mCustomDialogOperationMenus;
	private PopupWindowsFileFilter mPopupWindowsFileFilter;

	/**
	 * Counts how often the tab has been hidden; setUserVisibleHint refreshes the list on becoming
	 * visible only once this is above 1.
	 */
	private int intOnResumeCount = 0;
	private String strNetworkDiskName;
	/**
	 * Both local folders are resolved per user id in loadDropBoxDriveInfo; the conflict folder
	 * receives local copies moved aside during a sync.
	 */
	private String FOLDERDOWNLOAD_PATH = "";
	private String FOLDERCONFLICT_PATH = "";
	private boolean boolCancelLoading = false;
	/**
	 * Cached login state; getDropBoxDriveModel opens the login screen instead of fetching while
	 * this is false, and it is re-read when the login event arrives.
	 */
	private boolean boolLoggedIn;
	private boolean isGridView = false;
	/** 从网络0接收的网盘相关数据文件信息 */
	private List<DropBoxDriveFileModel> m_ListDropBoxDriveFileInfos = new ArrayList<DropBoxDriveFileModel>();
	/** 被选中的文件列表 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<FileModel_NetworkDisk>();
	/** 过滤前的全部文件列表 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<FileModel_NetworkDisk>();
	/** 是否编辑模式 */
	private boolean boolEditMode = false;
	/** 文件遍历的层级 */
	private List<String> currentParentIds = new ArrayList<String>();
	/** 文件遍历的文件名 */
	private Map<String, String> currentParentName = new HashMap<String, String>();

	/**
	 * Receives every reply posted by NetdiskDropBoxDriveUtils and by checkDownloadFiles, on the
	 * main thread. Most success branches hide the loading dialog, refresh the cached record of the
	 * file from the local copy, and then either call syncFileTask(false) to process the next
	 * queued file or reload the current folder.
	 */
	public Handler handlerFragmentChild = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Toggles edit mode; the code that posts this message is not in this class.
			case 1:
				boolEditMode = !boolEditMode;
				showEditMode();
				break;

			// The new raw listing replaces the old one; a null obj leaves an empty list. The
			// listing is cached under the current folder key (currentParentIds index 0), which
			// getDropBoxDriveModel has already pushed before the request, and is then reformatted
			// for display.
			case 110: /** 网盘服务器获取文件列表成功 */
				hideDataLoadingProgress();
				try {
					m_ListDropBoxDriveFileInfos = new ArrayList<DropBoxDriveFileModel>();
					if (msg.obj != null) {
						m_ListDropBoxDriveFileInfos = (List<DropBoxDriveFileModel>) msg.obj;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				NetdiskDropBoxDriveUtils.setCacheDropBoxDriveDataToLocal(currentParentIds.get(0), m_ListDropBoxDriveFileInfos);
				formatDropBoxDriveData();
				break;

			// An upload reply carries the raw model. Its cached network record gets the local
			// size, path and MD5 so later state checks see the file as in step, and the thumbnail
			// is cleared so it is rebuilt from the new file.
			case 120: /** 上传成功 */
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						DropBoxDriveFileModel mDropBoxDriveFileInfo = (DropBoxDriveFileModel) msg.obj;
						if (mDropBoxDriveFileInfo != null) {
							ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
							String filePath = mDropBoxDriveFileInfo.getFilePathLocal();
							String fileId = mDropBoxDriveFileInfo.getId();

							// The cached record is looked up by id; when none exists, only the
							// thumbnail and the sync step run.
							FileModel_NetworkDisk mFileModel_NetworkDisk = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveNetworkModelOne(fileId);
							if (mFileModel_NetworkDisk != null) {
								mFileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePath, false));
								mFileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(filePath, false));
								mFileModel_NetworkDisk.setFilePath(filePath);
								mFileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePath));
								NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileId, mFileModel_NetworkDisk);
							}

							getHoldingActivity().clearThumbnailPic(filePath);

							// While a sync run is active, the next queued file is processed; after
							// a cancel the folder is reloaded instead.
							if (!boolSyncTaskCancelStutas) {
								syncFileTask(false);
							} else {
								getDropBoxDriveModel(currentParentIds.get(0));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Download reply carrying the display model. The file is first backed up, then its
			// cached record gets the new path, local size and MD5 before the thumbnail is cleared.
			case 130: /** 更新下载成功 */
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					if (msg.obj != null) {
						FileModel_NetworkDisk mFileModel_NetworkDisk = (FileModel_NetworkDisk) msg.obj;
						if (mFileModel_NetworkDisk != null) {
							String filePath = mFileModel_NetworkDisk.getFilePath();
							FileUtils.backupDownloadFiles(filePath);
							String fileId = mFileModel_NetworkDisk.getFileId();

							FileModel_NetworkDisk fileModel = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveNetworkModelOne(fileId);
							if (fileModel != null) {
								fileModel.setFilePath(filePath);
								fileModel.setFileSize_local(FileUtils.getFileSize(filePath, true));
								fileModel.setFileMD5_Old(FileUtils.getFileMD5(filePath));
								NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileId, fileModel);
							}

							getHoldingActivity().clearThumbnailPic(filePath);

							if (!boolSyncTaskCancelStutas) {
								syncFileTask(false);
								// arg1 == 100 marks a download started from tapping the row, so
								// the file is opened at once; checkDownloadFiles sets 100 for a
								// tap and -100 otherwise.
								if (msg.arg1 == 100) {
									FileUtils.openFileByApp(mContext, "netdisk",
											filePath, false);
								}
							} else {
								// With no sync running, the list is rebuilt from the cached
								// listing without a network call, so state icons update
								// immediately.
								formatDropBoxDriveData();
								if (msg.arg1 == 100) {
									FileUtils.openFileByApp(mContext, "netdisk",
											filePath, false);
								} else {
									ToastUtils
											.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Reply to an update upload of an existing file. The cache refresh matches the plain
			// upload branch; unlike that branch, the sync step below runs even when obj is null.
			case 140: /** 更新上传成功 */
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					if (msg.obj != null) {
						FileModel_NetworkDisk mFileModel_NetworkDisk = (FileModel_NetworkDisk) msg.obj;
						if (mFileModel_NetworkDisk != null) {
							String filePath = mFileModel_NetworkDisk.getFilePath();
							String fileId = mFileModel_NetworkDisk.getFileId();

							FileModel_NetworkDisk fileModel = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveNetworkModelOne(fileId);
							if (fileModel != null) {
								fileModel.setFileSize(FileUtils.getFileSize(filePath, false));
								fileModel.setFileSize_local(FileUtils.getFileSize(filePath, false));
								fileModel.setFilePath(filePath);
								fileModel.setFileMD5_Old(FileUtils.getFileMD5(filePath));
								NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileId, fileModel);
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
					getDropBoxDriveModel(currentParentIds.get(0));
				}
				break;

			// One delete finished: deleteIndex moves on and deleteNetworkFilesTask(null) sends the
			// next id or ends the run. The failure branch below does the same after a toast, so
			// one failed delete does not stop the rest.
			case 160: /** 删除成功 */
				try {
					deleteIndex++;
					deleteNetworkFilesTask(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Toast, then reload the current folder from the server.
			case 170:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getDropBoxDriveModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Same handling as the branch above: toast and reload.
			case 180:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getDropBoxDriveModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Logs and toasts only when obj carries an error; no reload follows.
			case 401:
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						LogUtils.e("DropBoxDrive", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// After a failed upload the sync run still goes on with the next file, unless it was
			// cancelled; a null obj skips both the toast and the continuation.
			case 402: /** 文件上传失败 */
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						LogUtils.e("DropBoxDrive", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));
						if (!boolSyncTaskCancelStutas) {
							syncFileTask(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Both dialogs are hidden first. checkDownloadFiles posts this code with no obj, in
			// which case only the dialogs close.
			case 403: /** 文件下载失败 */
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					if (msg.obj != null) {
						LogUtils.e("DropBoxDrive", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
						if (!boolSyncTaskCancelStutas) {
							syncFileTask(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Unlike the failure branches above, this one toasts and continues the sync even
			// without an obj.
			case 404: /** 请求失败 */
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

			// Counts as done so the delete run moves on to the next id.
			case 406: /** 删除失败 */
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					deleteIndex++;
					deleteNetworkFilesTask(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Hides the loading dialog and toasts; no reload follows.
			case 407:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Same handling as the branch above.
			case 408:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Only closes the loading dialog.
			case 777:
				hideDataLoadingProgress();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Current filter and sort labels, passed to the popups so they can mark the current choice.
	 * strSortValue is the sort key handed to FileUtils.sortFileModel_NetworkDiskList; the default
	 * is the name key, in ascending order.
	 */
	private String strSelectFilter = "";
	private String strSelectSort = "";
	private String strSortValue = "fileName";
	private boolean boolSortAsc = true;

	/** 文件显示列表点击事件 */
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {

		// A row tap means different things by mode: in edit mode it toggles selection of a file
		// (folders are ignored); otherwise it opens a downloaded file, enters a folder, or picks
		// an action by the row's file state. The second argument true passed to the dialog helpers
		// marks the tap as coming from the row itself.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				if (m_ListFileModel_NetworkDisks == null || m_ListFileModel_NetworkDisks.size() == 0) {
					return;
				}

				if (boolEditMode) {
					/** 多选模式 */
					boolean boolIsDir = m_ListFileModel_NetworkDisks.get(position).isDir();
					if (!boolIsDir) {
						if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
							removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
						} else {
							addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
						}
					}
				} else {
					/** 非编辑模式 */
					boolean boolDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
					boolean boolIsDir = m_ListFileModel_NetworkDisks.get(position).isDir();
					// Entries flagged as downloaded are opened from their local path without any
					// network check.
					if (boolDownload) {
						/** 已经下载 */
						String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
						FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
					} else {
						int intFileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
						String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
						String netWorkPath = m_ListFileModel_NetworkDisks.get(position).getFilePath_network();
						String netWorkName = m_ListFileModel_NetworkDisks.get(position).getFileName();
						if (boolIsDir) {
							// Enters the folder by pushing its network path and remembering its
							// name for the breadcrumb. The check keeps the same path from being
							// pushed twice when the current folder is tapped again.
							if (!currentParentIds.get(0).equalsIgnoreCase(netWorkPath)) {
								currentParentIds.add(0, netWorkPath);
								currentParentName.put(netWorkPath, netWorkName);
							}
							getDropBoxDriveModel(currentParentIds.get(0));
						} else {
							// Handles entries not flagged as downloaded. State 0 downloads at
							// once, states 1 and 2 open the cached local path, and states 3 and 4
							// ask to sync with a message for that state.
							switch (intFileState) {
							case 0:/** 未下载操作提示 */
								showDialogState1(true, m_ListFileModel_NetworkDisks.get(position));
								break;

							case 1:/** 已下载操作提示 */
								showDialogState2(true, fileId);
								break;

							case 2:/** 同步提示 */
								showDialogState2(true, fileId);
								break;

							case 3:/** 远程更新 */
								showDialogState3(true, m_ListFileModel_NetworkDisks.get(position),
										mContext.getResources().getString(R.string.networkdisk_operation_sync2));
								break;

							case 4:/** 冲突文件 */
								showDialogState3(true, m_ListFileModel_NetworkDisks.get(position),
										mContext.getResources().getString(R.string.networkdisk_operation_sync3));
								break;

							default:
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

	/** 文件显示列表长按事件 */
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The action menu is offered only outside edit mode and only with network available;
			// showDialogOperatioMenus itself ignores folders.
			if (!boolEditMode) {
				if (getHoldingActivity().checkNetworkAvailable(true)) {
					showDialogOperatioMenus(position);
				}
			}
			// Returning true consumes the long press, so no click event follows it.
			return true;
		}
	};

	/**
	 * Folders in the last formatted listing; refreshFileModelSelected subtracts it from the row
	 * count to decide whether all files are selected. It starts at 1 and formatDropBoxDriveData
	 * recounts it from 0.
	 */
	private int intFolderCount = 1;

	private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Taps on a row's state icon. The row position is read back from the view tag that
			// HelperHolderView sets. These paths pass false, so state 0 asks before downloading,
			// state 1 only shows a toast, and states 2 to 4 ask before syncing.
			if (v.getId() == R.id.imageViewFileState) {
				int intPosition = Integer.parseInt(v.getTag().toString());
				int intFileState = m_ListFileModel_NetworkDisks.get(intPosition).getFileState();
				String fileId = m_ListFileModel_NetworkDisks.get(intPosition).getFileId();
				switch (intFileState) {
				case 0:/** 未下载操作提示 */
					showDialogState1(false, m_ListFileModel_NetworkDisks.get(intPosition));
					break;

				case 1:/** 已下载操作提示 */
					showDialogState2(false, fileId);
					break;

				case 2:/** 同步提示 */
					showDialogState3(false, m_ListFileModel_NetworkDisks.get(intPosition),
							mContext.getResources().getString(R.string.networkdisk_operation_sync1));
					break;

				case 3:/** 远程更新 */
					showDialogState3(false, m_ListFileModel_NetworkDisks.get(intPosition),
							mContext.getResources().getString(R.string.networkdisk_operation_sync2));
					break;

				case 4:/** 冲突文件 */
					showDialogState3(false, m_ListFileModel_NetworkDisks.get(intPosition),
							mContext.getResources().getString(R.string.networkdisk_operation_sync3));
					break;

				default:
					break;
				}
				// States above 1 (the sync states) also record an analytics event.
				if (intFileState > 1) {
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_RED");
				}
			}
		}
	};

	private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Bottom-bar buttons in edit mode act on the whole selection (null model) and need
			// network; without it, none of them runs.
			if (getHoldingActivity().checkNetworkAvailable(true)) {
				if (v.getId() == R.id.buttonOperationSync) {/** 同步 */
					JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
					syncNetworkFiles(false, null);
				} else if (v.getId() == R.id.buttonOperationMove) {/** 移动 */
					JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
					moveDropBoxDriveFiles(null);
				} else if (v.getId() == R.id.buttonOperationDelete) {/** 删除 */
					JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
					showDialogDeleteNetwork(null);
				}
			}
		}
	};

	/**
	 * Breadcrumb labels, rebuilt from currentParentIds by loadFilePathData; index 0 is the entry
	 * that leaves this screen.
	 */
	private List<String> listFilePathShow = new ArrayList<String>();

	/**
	 * Resets navigation to the root folder, whose key is "" and whose label is the drive name,
	 * then refreshes the breadcrumb. When logged in, a cached root listing is shown without a
	 * network call and the server is asked only when the cache is empty; when not logged in, the
	 * login screen opens.
	 */
	private void loadDropBoxDriveInfo() {
		strNetworkDiskName = NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveUserID();
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppDropBoxDrivePathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppDropBoxDrivePathConflict(strNetworkDiskName);

		if (currentParentIds == null) {
			currentParentIds = new ArrayList<String>();
		}
		currentParentIds.clear();
		currentParentIds.add(0, "");
		currentParentName.put("", mContext.getString(R.string.networkdisk_dropbox));

		loadFilePathData();

		boolLoggedIn = NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveLogin();
		if (boolLoggedIn) {
			m_ListDropBoxDriveFileInfos = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveDataToLocal(currentParentIds
					.get(0));
			if (m_ListDropBoxDriveFileInfos != null && m_ListDropBoxDriveFileInfos.size() > 0) {
				formatDropBoxDriveData();
			} else {
				getDropBoxDriveModel(currentParentIds.get(0));
			}
		} else {
			loginDropBoxDrive();
		}
	}

	/**
	 * Opens the login screen only when network is available; otherwise it returns after hiding the
	 * loading dialog. onActivityResult has no branch for request 152; the new login state is
	 * picked up by the login event in onReceiveEvent.
	 */
	private void loginDropBoxDrive() {
		hideDataLoadingProgress();
		if (!getHoldingActivity().checkNetworkAvailable(true)) {
			return;
		}
		Intent mIntent = new Intent(mContext, LoginDropBoxDriveActivity.class);
		mIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mIntent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
		startActivityForResult(mIntent, 152);
	}

	@Override
	protected int getLayoutIdFragment() {
		return R.layout.activity_main_fragment_tabdrive_0;
	}

	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}

	/**
	 * mContext must be set before initView and initFilePathView, since both build dialogs,
	 * adapters and strings from it.
	 */
	@Override
	protected void initViewFragment(View views, Bundle savedInstanceState) {
		mContext = getHoldingActivity();
		initView(views);
		initFilePathView(views);
		getHoldingActivity().onScreenChangen(appDataShow_GridView);
	}

	/**
	 * setDataAdapter has to run before showEditMode, because showEditMode calls
	 * notifyDataSetChanged on mQuickAdapter. loadDropBoxDriveInfo then fills the list, from the
	 * cache or the server.
	 */
	@Override
	protected void initDataFragment(View views) {
		setDataAdapter();
		showEditMode();
		loadFilePathData();
		loadDropBoxDriveInfo();
		JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES");
	}

	/**
	 * Stores the two values as serializable arguments so they survive re-creation of the fragment.
	 */
	public static FragmentTabDropBoxDrive_0 newInstance(String param1, int param2) {
		FragmentTabDropBoxDrive_0 fragment = new FragmentTabDropBoxDrive_0();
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
	public void onAttach(Activity context) {
		super.onAttach(context);
	}

	/**
	 * Refreshes the rows from the cached listing when the tab comes back into view, with no
	 * network call. For example, after one hide the count is 1 and nothing happens; after a second
	 * hide it is 2, so the next show reformats the list, if logged in.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (boolLoggedIn && intOnResumeCount > 1) {
				showEditMode();
				formatDropBoxDriveData();
			}
		} else {
			intOnResumeCount++;
		}
		LogUtils.d(FragmentTabDropBoxDrive_0.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
	}

	/***********************/
	/** 网盘模块 */
	/***********************/
	private void showDataLoadingProgress() {
		// The loading dialog is built once and reused. It cannot be dismissed by back or an
		// outside tap, only by its cancel button.
		try {
			boolCancelLoading = false;
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("")
						.setCancelable(false).create();
				// Cancelling closes both dialogs and sets boolSyncTaskCancelStutas, so handler
				// replies that come in later stop the sync queue instead of starting the next
				// file.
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
	 * Also stops the spinner of whichever pull-to-refresh layout is showing; the hidden one's
	 * spinner is left as is.
	 */
	private void hideDataLoadingProgress() {
		try {
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}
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

	private void showProgressTask(String title, String msg) {
		try {
			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
				mCustomDialogProgressTask.setProgressStyle(1);
				mCustomDialogProgressTask
						.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
							@Override
							public void onClick(View view, String current) {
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
			mCustomDialogProgressTask.setTitle(title);
			mCustomDialogProgressTask.setMessage(msg);
			mCustomDialogProgressTask.setProgress(0, 0);
			if (mCustomDialogProgressTask != null) {
				if (!mCustomDialogProgressTask.isShowing()) {
					mCustomDialogProgressTask.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgressTaskValue(long totalSize, long current) {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.setProgress(totalSize, current);
		}
	}

	/**
	 * Safe to call before the dialog has ever been built, because of the null check.
	 */
	private void hideProgressTask() {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.dismiss();
		}
	}

	/** 编辑模式 */
	private void showEditMode() {
		// Switches the whole screen between browsing and edit mode. Edit mode turns off long press
		// and pull-to-refresh and hides the main footer; leaving it unticks select-all, empties
		// the selection and hides the bottom bar. The flag is also written to
		// AppSharedPreferences.
		try {
			if (boolEditMode) {
				AppSharedPreferences.getInstance().setAppListDataEditMode(true);
				appDataShow_ListView.setOnItemLongClickListener(null);
				appDataShow_GridView.setOnItemLongClickListener(null);
				swipeRefreshLayoutList.setEnabled(false);
				swipeRefreshLayoutGrid.setEnabled(false);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.GONE);
			} else {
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

			getHoldingActivity().setMainFooterViewVisibility(!boolEditMode);
			mQuickAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("static-access")
	private void showEditModeOperitionToolsBar() {
		try {
			if (!boolEditMode) {
				viewOperationToolBarBottom.setVisibility(View.GONE);
				return;
			}

			if (m_ListFileModel_NetworkDisksSelected != null && m_ListFileModel_NetworkDisksSelected.size() > 0) {
				viewOperationToolBarBottom.setVisibility(View.VISIBLE);
			} else {
				viewOperationToolBarBottom.setVisibility(View.GONE);
				return;
			}

			// 选中项中含有文件夹时隐藏操作工具条
			boolean hasFile = false;
			for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
				if (mFileModel_NetworkDisk.isDir()) {
					hasFile = true;
					break;
				}
				continue;
			}
			if (hasFile) {
				viewOperationToolBarBottom.setVisibility(View.GONE);
			} else {
				viewOperationToolBarBottom.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Filter下拉菜单 */
	private void showPopupWindowFilterAndSort(View v, final List<String> list, String strSelect) {
		// One popup handles both menus; the view passed in decides whether the choice is a filter
		// or a sort.
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, v, list, strSelect);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
			@Override
			public void onPopupSelectItem(View view, String item) {
				if (view.getId() == R.id.textViewFileFilter) {
					strSelectFilter = item;
					textViewFileFilter.setText(item);
					filterFileModelsShow(item);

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
				} else if (view.getId() == R.id.textViewFileSort) {
					strSelectSort = item;
					textViewFileSort.setText(item);
					// Each sort choice flips the direction, even when the same key is chosen
					// again. For example, from the default (name, ascending) the first pick of
					// name sorts descending and the next pick sorts ascending again.
					if (item.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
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
					// The left icon shows the new direction; the right arrow stays the same.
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

	/** 左上角过滤文件显示 */
	private void filterFileModelsShow(String strFilter) {
		// Any filter other than empty or the "all" label keeps only files whose type equals it,
		// ignoring case, so folders are hidden while a type filter is on. With no filter, the
		// unfiltered list object itself is displayed. The sort is not re-applied here.
		try {
			if (!TextUtils.isEmpty(strFilter) && !strFilter.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
				List<FileModel_NetworkDisk> list = new ArrayList<FileModel_NetworkDisk>();
				for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisksFilterAll) {
					boolean isDir = mFileModel_NetworkDisk.isDir();
					if (!isDir) {
						if (mFileModel_NetworkDisk.getFileType().equalsIgnoreCase(strFilter)) {
							list.add(mFileModel_NetworkDisk);
						}
					}
				}
				m_ListFileModel_NetworkDisks = list;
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

	/** 左上角排序文件显示 */
	private void sortFileModelsShow() {
		// Sorts the displayed list in place. With no type filter, that list is the same object as
		// m_ListFileModel_NetworkDisksFilterAll, so the unfiltered list is reordered as well.
		try {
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
	 * Binds the toolbars, filter and sort, list and grid, and pull-to-refresh. Pull-to-refresh
	 * starts off; showEditMode turns it on outside edit mode, and the scroll listeners keep it on
	 * only while the first item is in view.
	 */
	private void initView(View views) {
		try {
			// 操作工具条
			viewOperationToolBarTop = (View) views.findViewById(R.id.viewOperationToolBarTop);
			viewOperationToolBarBottom = (View) views.findViewById(R.id.viewOperationToolBarBottom);
			viewOperationToolBarBottom.setVisibility(View.GONE);
			setViewTouchEvent(viewOperationToolBarBottom);

			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
			checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
			textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
			// Select-all adds every file in the displayed list and skips folders; unticking
			// empties the whole selection.
			checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkBoxSelectAll.isChecked()) {
						addFileModelSelected(m_ListFileModel_NetworkDisks);
					} else {
						clearFileModelSelected();
					}
					showEditModeOperitionToolsBar();
				}
			});
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(
					FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(
					FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(
					FileOperationOnClickListener);

			imageViewFolderAdd = (ImageView) views.findViewById(R.id.imageViewFolderAdd);
			imageViewFileSearch = (ImageView) views.findViewById(R.id.imageViewFileSearch);
			imageViewFileShowMode = (ImageView) views.findViewById(R.id.imageViewFileShowMode);
			imageViewFolderAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialogFolderAdd();
				}
			});
			// Builds the display path from the current folder outward. For example, stack ["/a/b",
			// "/a", ""] gives "b/", then "a/b/", then "<root label>/a/b/". The search starts at
			// the current folder, and the folder is reloaded when the search screen returns.
			imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String showPath = "";
					for (String index : currentParentIds) {
						showPath = currentParentName.get(index) + "/" + showPath;
					}

					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_SEARCH");
					Intent intent = new Intent(mContext, FileSearchDropBoxDriveActivity.class);
					intent.putExtra("File_search_root", currentParentIds.get(0));
					intent.putExtra("file_search_show_path", showPath);
					startActivityForResult(intent, 122);
				}
			});
			imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switching mode rebuilds the adapter for the other view; the rows and the
					// selection are kept.
					isGridView = !isGridView;
					if (isGridView) {
						JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
					}
					setDataAdapter();
				}
			});

			// 过滤器下拉框
			textViewFileFilter = (TextView) views.findViewById(R.id.textViewFileFilter);
			textViewFileFilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopupWindowFilterAndSort(v, AppConstants.getFileFilterData(mContext), strSelectFilter);
				}
			});
			textViewFileSort = (TextView) views.findViewById(R.id.textViewFileSort);
			textViewFileSort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopupWindowFilterAndSort(v, AppConstants.getFileSortData(mContext), strSelectSort);
				}
			});
			// The sort label starts as name, matching the default strSortValue.
			strSelectSort = mContext.getString(R.string.sort_name);
			textViewFileSort.setText(strSelectSort);

			// 列表和网格显示
			appDataShow_ListView = (ListView) views.findViewById(R.id.appDataShow_ListView);
			appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

			appDataShow_GridView = (GridView) views.findViewById(R.id.appDataShow_GridView);
			appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

			swipeRefreshLayoutList = (SwipeRefreshLayout) ViewUtils.findSwipeRefreshLayoutById(views,
					R.id.swipeRefreshLayoutList);
			// A pull reloads the current folder from the server; the spinner stops in
			// hideDataLoadingProgress or formatDropBoxDriveData.
			swipeRefreshLayoutList.setEnabled(false);
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayoutList.setRefreshing(true);
					getDropBoxDriveModel(currentParentIds.get(0));
				}
			});
			appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Pull-to-refresh works only while the first row is visible, so a pull gesture
					// in the middle of the list scrolls it instead of refreshing.
					if (firstVisibleItem == 0) {
						swipeRefreshLayoutList.setEnabled(true);
					} else {
						swipeRefreshLayoutList.setEnabled(false);
					}
				}
			});

			swipeRefreshLayoutGrid = (SwipeRefreshLayout) ViewUtils.findSwipeRefreshLayoutById(views,
					R.id.swipeRefreshLayoutGrid);
			swipeRefreshLayoutGrid.setEnabled(false);
			swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayoutGrid.setRefreshing(true);
					getDropBoxDriveModel(currentParentIds.get(0));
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

	/** 添加选中 */
	private void addFileModelSelected(List<FileModel_NetworkDisk> list) {
		// Replaces the selection with every non-folder entry of the list. A null list leaves the
		// selection as it was but still refreshes the rows and the counter.
		if (list != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
			for (FileModel_NetworkDisk mFileModel_NetworkDisk : list) {
				boolean isDir = mFileModel_NetworkDisk.isDir();
				if (!isDir) {
					m_ListFileModel_NetworkDisksSelected.add(mFileModel_NetworkDisk);
				}
			}
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
		JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
	}

	/** 添加选中 */
	private void addFileModelSelected(FileModel_NetworkDisk mFileModel_NetworkDisk) {
		// Does not check for duplicates; onItemClick calls it only after checkFileModelSelected
		// returns false.
		m_ListFileModel_NetworkDisksSelected.add(mFileModel_NetworkDisk);
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	/** 清除选中 */
	private void removeFileModelSelected(FileModel_NetworkDisk mFileModel_NetworkDisk) {
		// Matches by file id ignoring case and removes only the first match found, scanning from
		// the end.
		if (m_ListFileModel_NetworkDisksSelected != null && mFileModel_NetworkDisk != null) {
			for (int i = m_ListFileModel_NetworkDisksSelected.size() - 1; i >= 0; i--) {
				if (mFileModel_NetworkDisk.getFileId().equalsIgnoreCase(
						m_ListFileModel_NetworkDisksSelected.get(i).getFileId())) {
					m_ListFileModel_NetworkDisksSelected.remove(i);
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
	 * Ticks select-all when the selection is not empty and covers every displayed non-folder row.
	 * For example, 10 rows with 3 folders need at least 7 selected entries. It also updates the
	 * "(n)" counter and the bottom bar.
	 */
	private void refreshFileModelSelected() {
		if (m_ListFileModel_NetworkDisks == null) {
			m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
		}
		if (m_ListFileModel_NetworkDisksSelected == null) {
			m_ListFileModel_NetworkDisksSelected = new ArrayList<FileModel_NetworkDisk>();
		}
		if (m_ListFileModel_NetworkDisks != null && m_ListFileModel_NetworkDisksSelected.size() > 0
				&& (m_ListFileModel_NetworkDisks.size() - intFolderCount) <= m_ListFileModel_NetworkDisksSelected
						.size()) {
			checkBoxSelectAll.setChecked(true);
		} else {
			checkBoxSelectAll.setChecked(false);
		}
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
		showEditModeOperitionToolsBar();
	}

	/**
	 * Selection is matched by file id ignoring case, not by object identity, so rows rebuilt by
	 * formatDropBoxDriveData still show as selected.
	 */
	private boolean checkFileModelSelected(FileModel_NetworkDisk mFileModel_NetworkDisk) {
		if (m_ListFileModel_NetworkDisksSelected != null && mFileModel_NetworkDisk != null) {
			for (FileModel_NetworkDisk mFileModel_NetworkDiskSelected : m_ListFileModel_NetworkDisksSelected) {
				if (mFileModel_NetworkDisk.getFileId().equalsIgnoreCase(mFileModel_NetworkDiskSelected.getFileId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Loads a folder listing. When logged in and online, the request's reply comes back as message
	 * 110; when offline, the cached listing for that folder key is shown; when logged out, the
	 * login screen opens. The breadcrumb is refreshed first, so it already shows the new path
	 * while loading.
	 */
	private void getDropBoxDriveModel(final String parentId) {
		loadFilePathData();
		try {
			if (boolLoggedIn) {
				if (getHoldingActivity().checkNetworkAvailable(true)) {
					showDataLoadingProgress();
					NetdiskDropBoxDriveUtils mNetdiskDropBoxDriveUtils = new NetdiskDropBoxDriveUtils(mContext,
							handlerFragmentChild);
					mNetdiskDropBoxDriveUtils.getFileList(parentId);
				} else {
					m_ListDropBoxDriveFileInfos = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveDataToLocal(parentId);
					formatDropBoxDriveData();
				}
			} else {
				loginDropBoxDrive();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the raw listing into display rows. Non-folder entries whose names are not a supported
	 * type are dropped, while folders are always kept. Files get their sync state and cached local
	 * path, then thumbnails are requested, local copies detected, and the current filter and sort
	 * applied.
	 */
	private void formatDropBoxDriveData() {
		try {
			// Recounted from 0 for each listing; only folders that pass into the list are counted.
			intFolderCount = 0;
			swipeRefreshLayoutList.setRefreshing(false);
			swipeRefreshLayoutGrid.setRefreshing(false);
			if (m_ListDropBoxDriveFileInfos == null) {
				m_ListDropBoxDriveFileInfos = new ArrayList<DropBoxDriveFileModel>();
			}
			List<FileModel_NetworkDisk> list = new ArrayList<FileModel_NetworkDisk>();
			for (DropBoxDriveFileModel mDropBoxDriveFileInfo : m_ListDropBoxDriveFileInfos) {
				String fileId = mDropBoxDriveFileInfo.getId();
				String fileName = mDropBoxDriveFileInfo.getName();
				if (!mDropBoxDriveFileInfo.isDir() && !ApplicationStone.getInstance().isSupportFileType_All(fileName)) {
					continue;
				}
				String parentId = mDropBoxDriveFileInfo.getParentPath();
				String pathName = mDropBoxDriveFileInfo.getPath_display();
				String filePath = "";
				long fileDate = mDropBoxDriveFileInfo.getServer_modified().getTime();
				String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
				long fileSize = mDropBoxDriveFileInfo.getSize();
				String fileSizeShow = FileUtils.formatFileSize(fileSize);
				// Folders get state -1, which HelperHolderView's default branch uses to hide the
				// state icon.
				int intFileState = 0;
				if (mDropBoxDriveFileInfo.isDir()) {
					intFileState = -1;
				}
				String fileIcon = "";
				String fileType = FileUtils.getFileExtensionNoPoint(fileName);
				boolean isDir = mDropBoxDriveFileInfo.isDir();
				boolean isDownload = false;

				/** 文件夹不显示下载图标 */
				if (!isDir) {
					intFileState = NetdiskDropBoxDriveUtils.getDropBoxDriveFileState(fileId, fileSize);
					filePath = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(fileId);
					// Any state above 0 counts as downloaded, and only then is a DWG icon taken
					// from the local file.
					isDownload = intFileState > 0 ? true : false;
					if (isDownload) {
						if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
							fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
						}
					}
				} else {
					intFolderCount++;
				}

				FileModel_NetworkDisk mFileModel_NetworkDisk = new FileModel_NetworkDisk();
				mFileModel_NetworkDisk.setNetdiskType(mContext.getString(R.string.networkdisk_dropbox));
				mFileModel_NetworkDisk.setParentId(parentId);
				mFileModel_NetworkDisk.setFilePath_network(pathName);
				mFileModel_NetworkDisk.setFileId(fileId);
				mFileModel_NetworkDisk.setFileName(fileName);
				mFileModel_NetworkDisk.setFileIcon(fileIcon);
				mFileModel_NetworkDisk.setFilePath(filePath);
				mFileModel_NetworkDisk.setFileDate(fileDate);
				mFileModel_NetworkDisk.setFileDateShow(fileDateShow);
				mFileModel_NetworkDisk.setFileSize(fileSize);
				mFileModel_NetworkDisk.setFileSizeShow(fileSizeShow);
				mFileModel_NetworkDisk.setFileState(intFileState);
				mFileModel_NetworkDisk.setFileType(fileType);
				mFileModel_NetworkDisk.setDir(isDir);
				mFileModel_NetworkDisk.setDownload(isDownload);
				list.add(mFileModel_NetworkDisk);
			}

			// 加载文件缩略图
			getHoldingActivity().loadNetdiskThumbnailPic(list);

			// 检测已经下载的文件
			list = checkDownloadLocalFile(list);
			// Displayed and unfiltered lists start as the same object; the filter may then swap
			// the displayed one for a filtered copy.
			m_ListFileModel_NetworkDisks = list;
			m_ListFileModel_NetworkDisksFilterAll = m_ListFileModel_NetworkDisks;
			filterFileModelsShow(strSelectFilter);
			sortFileModelsShow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 检测本地已经下载的文件 */
	private List<FileModel_NetworkDisk> checkDownloadLocalFile(List<FileModel_NetworkDisk> list) {
		// Keeps every row in order, and only upgrades files that have no existing local path but
		// do have a file at the expected download location. Such a file is backed up, its cached
		// record (or the row itself when nothing is cached) is given the local path, size and MD5,
		// and the row's state is computed again.
		List<FileModel_NetworkDisk> listNew = new ArrayList<FileModel_NetworkDisk>();
		for (int i = 0, len = list.size(); i < len; i++) {
			FileModel_NetworkDisk mFileModel_NetworkDisk = list.get(i);
			if (mFileModel_NetworkDisk.isDir() || FileUtils.isFileExist(mFileModel_NetworkDisk.getFilePath())) {
				listNew.add(mFileModel_NetworkDisk);
				continue;
			}

			// The expected path is derived from the row by NetdiskDropBoxDriveUtils; a missing
			// file there leaves the row untouched.
			String mFilePath = NetdiskDropBoxDriveUtils.getFileDownloadLocalPath(mFileModel_NetworkDisk);
			if (!FileUtils.isFileExist(mFilePath)) {
				listNew.add(mFileModel_NetworkDisk);
				continue;
			} else {
				/** 备份下载的文件 */
				FileUtils.backupDownloadFiles(mFilePath);
				String fileId = mFileModel_NetworkDisk.getFileId();
				FileModel_NetworkDisk fileModel = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveNetworkModelOne(fileId);
				if (fileModel != null) {
					fileModel.setFileSize_local(FileUtils.getFileSize(mFilePath, false));
					fileModel.setFilePath(mFilePath);
					fileModel.setFileMD5_Old(FileUtils.getFileMD5(mFilePath));
					NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileId, fileModel);
				} else {
					mFileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(mFilePath, false));
					mFileModel_NetworkDisk.setFilePath(mFilePath);
					mFileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(mFilePath));
					NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileId, mFileModel_NetworkDisk);
				}

				// The state is read after the cache update above, so it compares against the MD5
				// and size just recorded.
				int intFileState = NetdiskDropBoxDriveUtils.getDropBoxDriveFileState(fileId, mFileModel_NetworkDisk.getFileSize());
				String fileIcon = "";

				if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
					fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(mFilePath);
				}
				mFileModel_NetworkDisk.setFileIcon(fileIcon);
				mFileModel_NetworkDisk.setFilePath(mFilePath);
				mFileModel_NetworkDisk.setFileState(intFileState);
				mFileModel_NetworkDisk.setDownload(true);
				listNew.add(mFileModel_NetworkDisk);
			}
		}

		return listNew;
	}

	/** 设置显示模式 */
	private void setDataAdapter() {
		// The icon shows the mode the button would switch to: the list icon while the grid is on,
		// and the other way round.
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
	 * Both variants wrap m_ListFileModel_NetworkDisks as it stands now and bind rows through
	 * HelperHolderView; they differ only in item layout.
	 */
	private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
		QuickAdapter<FileModel_NetworkDisk> mQuickAdapter = isGridView ? new QuickAdapter<FileModel_NetworkDisk>(
				mContext, R.layout.public_item_grid_netdisk, m_ListFileModel_NetworkDisks) {
			@Override
			protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
				HelperHolderView(helper, item);
			}
		} : new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_list_netdisk,
				m_ListFileModel_NetworkDisks) {
			@Override
			protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
				HelperHolderView(helper, item);
			}
		};

		return mQuickAdapter;
	}

	/**
	 * Binds one row for list or grid. In edit mode the state icon cannot be tapped and file rows
	 * show a checkbox; folders keep an invisible checkbox so columns stay aligned. The state icon
	 * picks a drawable per state, and any other state, including a folder's -1, hides it.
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
				// The row position is stored as the icon's tag so ListItemClickListener can find
				// the model again.
				helper.setTag(R.id.imageViewFileState, helper.getPosition());
				helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);

				int intFileState = mFileModel_NetworkDisk.getFileState();
				boolean isDownload = mFileModel_NetworkDisk.isDownload();

				int fileIconDefault = FileUtils.getFileIcon(mFileModel_NetworkDisk.isDir(),
						mFileModel_NetworkDisk.getFileName());
				helper.setImageResource(R.id.imageViewFileIcon, fileIconDefault);
				// Downloaded DWG files with an extracted icon path get that image loaded over the
				// default icon; other rows keep the icon chosen by file name.
				if (isDownload) {
					if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
						if (!TextUtils.isEmpty(mFileModel_NetworkDisk.getFileIcon())) {
							getHoldingActivity().defaultLoadImage2View(mContext,
									new File(mFileModel_NetworkDisk.getFileIcon()),
									helper.getView(R.id.imageViewFileIcon), fileIconDefault, fileIconDefault);
						}
					}
				} else {
					if (mFileModel_NetworkDisk.isDir()) {
						helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
					}
				}

				switch (intFileState) {
				case 0:/** 未下载 */
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_network);
					break;

				case 1:/** 已经下载未修改 */
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_download);
					break;

				case 2:/** 本地修改 */
				case 3:/** 远程修改 */
				case 4:/** 冲突 */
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

	/** 显示文件路径 */
	private void initFilePathView(View views) {
		try {
			listFilePathShow = new ArrayList<String>();
			// Sets up the horizontal breadcrumb bar. Labels come from loadFilePathData; index 0 is
			// the exit entry, index 1 the drive root, and deeper entries show the file name part
			// of the stored label.
			mRecyclerView = (RecyclerView) views.findViewById(R.id.RecyclerViewFilePath);
			LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
			mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			mRecyclerView.setLayoutManager(mLinearLayoutManager);

			mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext,
					R.layout.public_file_path_item) {
				@Override
				protected void convert(BaseAdapterHelperRecyclerView helper, String item) {
					if (helper.getPosition() == 0) {
						helper.setText(R.id.textViewValue, item);
					} else if (helper.getPosition() == 1) {
						helper.setText(R.id.textViewValue,
								FragmentTabDropBoxDrive_0.this.mContext.getString(R.string.networkdisk_dropbox));
					} else {
						helper.setText(R.id.textViewValue, FileUtils.getFileName(item));
					}
				}
			};
			mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					// Tapping breadcrumb position p keeps the last p - 1 stack entries (root at
					// the end). For example, stack ["/a/b", "/a", ""] (size 3) and a tap on p = 1
					// removes 2 entries, leaving [""] (the root); p = 3 removes none and reloads
					// the current folder.
					if (position == 0) {
						backToNetdiskMain();
					} else {
						for (int i = currentParentIds.size() - position; i > 0; i--) {
							currentParentIds.remove(0);
						}
						getDropBoxDriveModel(currentParentIds.get(0));
					}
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

					// Sets the shared onChildViewTouchScoll flag for the length of a press on the
					// breadcrumb. Returning false leaves the touch for normal handling.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ApplicationStone.getInstance().onChildViewTouchScoll = true;
						LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
						break;
					case MotionEvent.ACTION_MOVE:
						LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
						break;
					case MotionEvent.ACTION_UP:
						ApplicationStone.getInstance().onChildViewTouchScoll = false;
						LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
						break;
					default:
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

	/**
	 * Builds the labels root-first from the stack. For example, ["/a/b", "/a", ""] gives [root, a,
	 * b], and the exit label is then put in front, giving 4 entries.
	 */
	private void loadFilePathData() {
		try {
			if (listFilePathShow == null) {
				listFilePathShow = new ArrayList<String>();
			}
			listFilePathShow.clear();
			for (String index : currentParentIds) {
				listFilePathShow.add(0, currentParentName.get(index));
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

	/**
	 * Menu entries as string resource ids; the tapped position indexes this array to pick the
	 * action.
	 */
	private int[] intOperationMenus = null;

	/** 文件操作界面 */
	private void showDialogOperatioMenus(final int index) {
		// The menu is built again on every long press, and folders get none. The index is kept
		// from when the menu opened, so it refers to m_ListFileModel_NetworkDisks at the time of
		// the tap.
		boolean boolIsDir = m_ListFileModel_NetworkDisks.get(index).isDir();
		if (boolIsDir) {
			return;
		}

		intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
		mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
		mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
			@Override
			public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
				// Every choice dismisses the menu after its action, including the detail and sync
				// paths.
				switch (intOperationMenus[position]) {
				case R.string.cancel:
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
					mCustomDialogOperationMenus.dismiss();
					break;

				case R.string.detail:
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
					detailNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
					break;

				case R.string.delete:
					showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(index));
					break;

				case R.string.rename:
					renameNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
					break;

				case R.string.move:
					moveDropBoxDriveFiles(m_ListFileModel_NetworkDisks.get(index));
					break;

				case R.string.sync:/** 同步 */
					syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(index));
					break;

				default:
					break;
				}
				mCustomDialogOperationMenus.dismiss();
			}
		});
		mCustomDialogOperationMenus.show();
	}

	/** 返回前一个fragment */
	private void backToNetdiskMain() {
		try {
			// Finds the parent tab fragment by its class-name tag and asks it to show its main
			// view; if that fragment is not found, nothing happens.
			FragmentTab3 mFragmentTab3 = (FragmentTab3) getActivity().getSupportFragmentManager()
					.findFragmentByTag(FragmentTab3.class.getSimpleName());
			if (mFragmentTab3 != null) {
				mFragmentTab3.showNetdiskMain(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 新建文件夹 */
	private void showDialogFolderAdd() {
		// Creates a folder inside the current folder, after a non-empty name has been entered.
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit dialog = builder
					.setTitle(mContext.getResources().getString(R.string.folder_add))
					.setPositiveButton(getResources().getString(R.string.ok),
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
									String content = builder.getEditText().getText().toString().trim();
									if (TextUtils.isEmpty(content)) {
										/** 请输入名称 */
										ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
										return;
									}
									/** 检测是否已经存在 */
									for (FileModel_NetworkDisk model : m_ListFileModel_NetworkDisksFilterAll) {
										if (model.isDir()) {
											String oldName = model.getFileName();
											if (oldName.equalsIgnoreCase(content)) {
												/** 名称已经存在 */
												ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
												return;
											}
										}
									}
									showDataLoadingProgress();
									NetdiskDropBoxDriveUtils mNetdiskDropBoxDriveUtils = new NetdiskDropBoxDriveUtils(
											mContext, handlerFragmentChild);
									// No reload happens here; the server's reply reaches
									// handlerFragmentChild.
									mNetdiskDropBoxDriveUtils.getCreteFolder(currentParentIds.get(0), content);
									dialog.dismiss();
								}
							})
					.setNegativeButton(getResources().getString(R.string.cad_cancel),
							new android.content.DialogInterface.OnClickListener() {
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

	/** 下载文件 */
	private void downloadDropBoxDriveFiles(boolean boolOnItemClick, FileModel_NetworkDisk model) {
		// The model is cached under its file id before the request so that the download reply can
		// find and update the cached record.
		try {
			showDataLoadingProgress();
			if (boolOnItemClick) {
				NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(model.getFileId(), model);
				NetdiskDropBoxDriveUtils mNetdiskDropBoxDriveUtils = new NetdiskDropBoxDriveUtils(mContext,
						handlerFragmentChild);
				mNetdiskDropBoxDriveUtils.getFileDownload(model, true);
			} else {
				NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(model.getFileId(), model);
				NetdiskDropBoxDriveUtils mNetdiskDropBoxDriveUtils = new NetdiskDropBoxDriveUtils(mContext,
						handlerFragmentChild);
				mNetdiskDropBoxDriveUtils.getFileDownload(model, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 更新上传 */
	private void updateDropBoxDriveFiles(FileModel_NetworkDisk model) {
		// Uploads the local copy over the remote file, only when online and the local path exists;
		// otherwise nothing is sent.
		try {
			if (getHoldingActivity().checkNetworkAvailable(true)) {
				File file = new File(model.getFilePath());
				if (file.exists()) {
					showDataLoadingProgress();
					NetdiskDropBoxDriveUtils mNetdiskDropBoxDriveUtils = new NetdiskDropBoxDriveUtils(mContext,
							handlerFragmentChild);
					mNetdiskDropBoxDriveUtils.getFileUpdate(model, file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 未下载操作提示 */
	private void showDialogState1(final boolean boolOnItemClick, final FileModel_NetworkDisk model) {
		// Offline, nothing happens. A row tap goes straight to checkDownloadFiles; a tap on the
		// state icon first asks for confirmation.
		try {
			if (!getHoldingActivity().checkNetworkAvailable(true)) {
				return;
			}
			if (boolOnItemClick) {
				checkDownloadFiles(boolOnItemClick, model);
			} else {
				MikyouCommonDialog mikyouCommonDialog = new MikyouCommonDialog(mContext,
						mContext.getString(R.string.download),
						mContext.getString(R.string.networkdisk_operation_gray), mContext.getString(R.string.ok),
						mContext.getString(R.string.cancel), false, true);
				mikyouCommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
					@Override
					public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
						checkDownloadFiles(boolOnItemClick, model);
					}

					@Override
					public void dialogNegativeListener(View view, DialogInterface dialog, int which) {
					}
				});
				mikyouCommonDialog.showDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 已下载操作提示 */
	private void showDialogState2(final boolean boolOnItemClick, String fileId) {
		// A row tap opens the cached local path; a tap on the state icon only shows a toast.
		try {
			if (boolOnItemClick) {
				String filePath = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(fileId);
				FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
			} else {
				ToastUtils.showToastPublicBottom(mContext.getResources().getString(
						R.string.networkdisk_operation_green));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 同步操作提示 */
	private void showDialogState3(final boolean boolOnItemClick, final FileModel_NetworkDisk model, String message) {
		// Offline, a row tap falls back to opening the local copy, and a tap on the state icon
		// does nothing. Online, both ask before syncing the one file.
		if (boolOnItemClick && (!getHoldingActivity().checkNetworkAvailable(true))) {
			showDialogState2(true, model.getFileId());
			return;
		} else if (!boolOnItemClick && (!getHoldingActivity().checkNetworkAvailable(true))) {
			return;
		}

		MikyouCommonDialog mikyouCommonDialog = new MikyouCommonDialog(mContext,
				mContext.getString(R.string.networkdisk_sync), message, mContext.getString(R.string.ok),
				mContext.getString(R.string.cancel), false, true);
		mikyouCommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
				syncNetworkFiles(boolOnItemClick, model);
			}

			@Override
			public void dialogNegativeListener(View view, DialogInterface dialog, int which) {

			}
		});
		mikyouCommonDialog.showDialog();
	}

	/**
	 * Queue for the current sync run, consumed from the front by syncFileTask;
	 * boolSyncTaskCancelStutas stops the run once set by either cancel button.
	 */
	private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;
	private boolean boolSyncTaskCancelStutas = false;

	/** 同步 */
	private void syncNetworkFiles(boolean boolOnItemClick, FileModel_NetworkDisk model) {
		// Copies the selection (null model) or the single model into a new queue, so later
		// selection changes do not affect a run that has started.
		JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
		syncListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
		if (model == null) {
			for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
				syncListFileModel_NetworkDisks.add(mFileModel_NetworkDisk);
			}
		} else {
			syncListFileModel_NetworkDisks.add(model);
		}
		boolSyncTaskCancelStutas = false;
		syncFileTask(boolOnItemClick);
	}

	/**
	 * Handles one queued file and returns; the handler reply for that file calls this again, which
	 * chains the run. The head is removed before its request starts, so a failed file is not
	 * retried. When the queue is empty, the dialogs close, the cancel flag is reset and the folder
	 * is reloaded.
	 */
	private void syncFileTask(boolean boolOnItemClick) {
		if (boolSyncTaskCancelStutas) {
			return;
		}

		if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
			FileModel_NetworkDisk model = syncListFileModel_NetworkDisks.get(0);
			int intFileState = model.getFileState();
			String filePath = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(model.getFileId());
			getHoldingActivity().clearThumbnailPic(filePath);

			syncListFileModel_NetworkDisks.remove(0);
			switch (intFileState) {
			case 0:/** 未下载操作提示 */
				checkDownloadFiles(boolOnItemClick, model);
				break;

			case 1:/** 已下载操作提示 */
				// A file already in step needs no request, so the next file is handled at once by
				// recursion.
				syncFileTask(false);
				break;

			case 2:/** 上传更新 */
				updateDropBoxDriveFiles(model);
				break;

			case 3:/** 远程更新 */
				downloadDropBoxDriveFiles(boolOnItemClick, model);
				break;

			case 4:/** 冲突 */
			{
				// On a conflict, the local copy is renamed with the conflict label added to its
				// name, given a name not yet used in the conflict folder, and moved there; the
				// remote version is then downloaded in its place.
				String fileType = FileUtils.getFileExtensionPoint(filePath);
				String fileName = FileUtils.getFileNameNoExtension(filePath) + "_"
						+ mContext.getString(R.string.networkdisk_conflict);
				fileName = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileName, fileType);
				FileUtils.renameFile(filePath, fileName);

				String fileFolder = FileUtils.getFilePathOfParent(filePath) + fileName;
				FileUtils.moveFileTo(fileFolder, FOLDERCONFLICT_PATH);
				downloadDropBoxDriveFiles(boolOnItemClick, model);
			}
				break;

			default:
				break;
			}
		} else {
			hideDataLoadingProgress();
			hideProgressTask();
			boolSyncTaskCancelStutas = false;
			getDropBoxDriveModel(currentParentIds.get(0));
		}
	}

	/** 检测 下载并重命名文件 */
	private void checkDownloadFiles(final boolean boolOnItemClick, final FileModel_NetworkDisk model) {
		// Looks for a local file that already matches this entry. If one is found, it is copied
		// into <download folder>/<fileId>/, renamed to the remote name and recorded in the cache,
		// and message 130 is posted so the handler finishes it like a completed download. If none
		// is found, a real download starts.
		try {
			String mFilePath = FileUtils.checkDownloadFilesExists(model);
			if (!FileUtils.isFileExist(mFilePath)) {
				downloadDropBoxDriveFiles(boolOnItemClick, model);
			} else {
				String mFileNameOld = model.getFileName();
				String mFileId = model.getFileId();
				String refId = model.getRefid();
				String mFileNameNew = ApplicationStone.getInstance().getAppDropBoxDrivePathDownload(
						NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveUserID())
						+ File.separator + mFileId + File.separator;
				FileUtils.createDir(mFileNameNew);
				FileUtils.copyFileTo(mFilePath, mFileNameNew);
				mFilePath = FileUtils.getFileName(mFilePath);
				mFilePath = FileUtils.renameFile(mFileNameNew + mFilePath, mFileNameOld);
				model.setFilePath(mFilePath);
				model.setFileMD5_Old(FileUtils.getFileMD5(mFilePath));
				NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(model.getFileId(), model);

				Message msg = handlerFragmentChild.obtainMessage();
				msg.what = 130;
				msg.obj = model;
				if (boolOnItemClick) {
					msg.arg1 = 100;
				} else {
					msg.arg1 = -100;
				}
				handlerFragmentChild.sendMessage(msg);
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			// The failure message carries no obj, so handler 403 only hides the dialogs and does
			// not continue a sync run.
			Message msg = new Message();
			msg.what = 403;
			handlerFragmentChild.sendMessage(msg);
		}
	}

	/** 文件详情 */
	private void detailNetworkFiles(FileModel_NetworkDisk model) {
		// Passes the same root-to-current path string that the search screen uses. A RESULT_OK
		// return reloads the folder, because the file's state may have changed.
		String showPath = "";
		for (String index : currentParentIds) {
			showPath = currentParentName.get(index) + "/" + showPath;
		}
		Intent mIntent = new Intent(mContext, FileDetailDropBoxDriveActivity.class);
		mIntent.putExtra("extra_file_from_key", "netdisk");
		mIntent.putExtra("extra_file_detail_path", showPath);
		mIntent.putExtra("extra_file_netdisk_model", model);
		startActivityForResult(mIntent, 109);
	}

	/** 重命名文件 */
	private void renameNetworkFiles(final FileModel_NetworkDisk model) {
		// The field is pre-filled with the name without its extension, and the old extension is
		// added back on confirm. For example, "plan.dwg" shows "plan", and typing "site" sends
		// "site.dwg". Only the text before the extension can change.
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit dialog = builder
					.setTitle(mContext.getResources().getString(R.string.rename))
					.setPositiveButton(getResources().getString(R.string.ok),
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
									String content = builder.getEditText().getText().toString().trim();
									if (TextUtils.isEmpty(content)) {
										ToastUtils.showToastPublic(mContext.getResources().getString(
												R.string.toast_fileinput));
										return;
									}
									content = content + "." + model.getFileType();
									NetdiskDropBoxDriveUtils mNetdiskDropBoxDriveUtils = new NetdiskDropBoxDriveUtils(
											mContext, handlerFragmentChild);
									mNetdiskDropBoxDriveUtils.getFileRename(model.getFileId(), content);
									dialog.dismiss();
								}
							})
					.setNegativeButton(getResources().getString(R.string.cancel),
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
			builder.getEditText().setText(FileUtils.getFileNameNoExtension(model.getFileName()));
			ViewUtils.setEditTextCursorToLast(builder.getEditText());
			dialog.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 移动文件 */
	private void moveDropBoxDriveFiles(FileModel_NetworkDisk model) {
		// The selection or the single model is copied into a list and passed as a Serializable
		// extra. A RESULT_OK return from request 121 reloads the folder and empties the selection.
		try {
			List<FileModel_NetworkDisk> list = new ArrayList<FileModel_NetworkDisk>();
			if (model == null) {
				for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
					list.add(mFileModel_NetworkDisk);
				}
			} else {
				list.add(model);
			}

			Intent mIntent = new Intent(mContext, FileUploadDropBoxDriveActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
			bundle.putSerializable("listOperationDatas", (Serializable) list);
			mIntent.putExtras(bundle);
			startActivityForResult(mIntent, 121);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 删除dialog提示 */
	private void showDialogDeleteNetwork(final FileModel_NetworkDisk model) {
		// Confirming starts a delete run at index 0 and shows the loading dialog until the run
		// ends.
		MikyouCommonDialog mikyouCommonDialog = new MikyouCommonDialog(mContext, mContext.getResources().getString(
				R.string.delete), "", mContext.getResources().getString(R.string.ok), mContext.getResources()
				.getString(R.string.cancel), false);
		mikyouCommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
				JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
				showDataLoadingProgress();
				deleteIndex = 0;
				deleteNetworkFilesTask(model);
			}

			@Override
			public void dialogNegativeListener(View view, DialogInterface dialog, int which) {
			}
		});
		mikyouCommonDialog.showDialog();
	}

	/**
	 * Position in the current delete run; -1 before any run. It counts up once per reply, success
	 * or failure.
	 */
	private int deleteIndex = -1;

	/** 删除文件 */
	private void deleteNetworkFilesTask(FileModel_NetworkDisk model) {
		// Rebuilds the id list on each call and deletes the id at deleteIndex. Replies call back
		// with null, so later steps read the selection. For example, with 3 selected ids it
		// deletes index 0, 1 and 2, and index 3 ends the run; a single-file run ends on its second
		// call when the selection is empty.
		try {
			List<String> list = new ArrayList<String>();
			if (model == null) {
				for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
					list.add(mFileModel_NetworkDisk.getFileId());
				}
			} else {
				list.add(model.getFileId());
			}

			if (list != null && list.size() > 0 && list.size() > deleteIndex && deleteIndex >= 0) {
				NetdiskDropBoxDriveUtils mNetdiskDropBoxDriveUtils = new NetdiskDropBoxDriveUtils(mContext,
						handlerFragmentChild);
				mNetdiskDropBoxDriveUtils.getFileDelete(list.get(deleteIndex));
			} else {
				// End of the run: toast, reload the folder and empty the selection.
				hideDataLoadingProgress();
				ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
				getDropBoxDriveModel(currentParentIds.get(0));
				clearFileModelSelected();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from search reloads the folder whatever the result code, since this check
		// comes before the RESULT_OK check.
		if (requestCode == 122) {/**
								 * search Activity返回刷新
								 */
			getDropBoxDriveModel(currentParentIds.get(0));
		}
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 109) {/**
								 * 详情页面,网盘状态可能改变
								 */
			getDropBoxDriveModel(currentParentIds.get(0));
		} else if (requestCode == 121) {/** 文件移动操作 */
			getDropBoxDriveModel(currentParentIds.get(0));
			clearFileModelSelected();
		}
	}

	/**
	 * Reacts to app-wide events: one code reformats from the cached listing when its data is true,
	 * one refits the grid after a screen change, and one re-reads the login state and fetches the
	 * current folder once logged in.
	 */
	@Override
	protected void onReceiveEvent(EventBusData data) {
		switch (data.getCode()) {
		case 1118481:
			boolean mBoolean = (Boolean) data.getData();
			if (mBoolean) {
				/** 刷新 */
				formatDropBoxDriveData();
			}
			break;
		case 2236962:
			// 屏幕旋转ReSize
			getHoldingActivity().onScreenChangen(appDataShow_GridView);
			break;
		case 8947848:/** 用户登录 */ {
			boolLoggedIn = NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveLogin();
			if (NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveLogin()) {
				getDropBoxDriveModel(currentParentIds.get(0));
			}
			break;
		}
		default:
			break;
		}
	}
}
