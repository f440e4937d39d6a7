/*
 * Searches the files of one WebDAV folder, whose path arrives as an intent extra, and shows the
 * matches in a list or a grid from which the user can open, download, upload, sync, rename, move,
 * delete or inspect them. getWebDAVModel asks NetdiskWebDAVUtils for the folder listing, and the
 * result comes back as a message to handlerFragmentChild. The handler caches the listing and calls
 * formatWebDAVData, which keeps supported files whose names contain the search text, turns them
 * into FileModel_NetworkDisk rows and reapplies the chosen type filter and sort before handing
 * them to the adapter. Transfers report back through the same handler under their own message
 * codes, and the success and failure cases call syncFileTask again so that a queued sync run moves
 * on to its next file. Every reload reads the current folder from index 0 of currentParentIds, and
 * click positions are looked up in m_ListFileModel_NetworkDisks, so that list must match what the
 * adapter shows.
 */
package com.stone.app.ui.activity;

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
import com.stone.app.model.WebDAVFileModel;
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
import com.stone.util.NetdiskWebDAVUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileSearchWebDAVActivity extends BaseActivity {
	/**
	 * Intent extra key for the folder to search; onCreate copies it into strSearchFileRoot, and
	 * loadWebDAVInfo makes it the first entry of currentParentIds.
	 */
	public static final String FILE_SEARCH_ROOT = "File_search_root";// 搜索文件根网盘路径
	/**
	 * Intent extra key for the path text that detailNetworkFiles passes unchanged to the detail
	 * screen as extra_file_detail_path.
	 */
	public static final String FILE_SEARCH_SHOW_PATH = "file_search_show_path";// 搜索文件真是路径

	private Context mContext = null;
	/**
	 * Chooses which swipe layout, view and item layout setDataAdapter uses; imageViewFileShowMode
	 * flips it.
	 */
	private boolean isGridView = false;// 是否显示视图
	/**
	 * Read from NetdiskWebDAVUtils in loadWebDAVInfo and again when the login screen (request 153)
	 * returns; getWebDAVModel opens the login screen while it is false instead of fetching.
	 */
	private boolean boolLoggedIn;
	private String strNetworkDiskName = "";

	private ImageView imageViewFileSearch;
	private TextView textViewFileFilter;// 筛选
	private TextView textViewFileSort;// 排序
	private ImageView imageViewFileShowMode;// 列表显示、缩略图视图切换
	private ImageView imageViewFolderAdd;

	private SwipeRefreshLayout swipeRefreshLayoutList;
	private SwipeRefreshLayout swipeRefreshLayoutGrid;
	private ListView appDataShow_ListView;// 列表显示
	private GridView appDataShow_GridView;// 缩略图显示
	/**
	 * Replaced by a new adapter on every list/grid switch, so code that refreshes rows must go
	 * through this field rather than keep its own reference.
	 */
	private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
	/**
	 * Rows currently shown after filtering and sorting; item clicks, the state-icon tag and the
	 * long-press menu all index into it by adapter position.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;

	private EditText editTextSearchValue;
	
	private CustomDialogProgressLoading mCustomDialogLoading;
	private CustomDialogProgressTask mCustomDialogProgressTask;
	private CustomDialogOperationMenus mCustomDialogOperationMenus;

	// 网盘操作
	private List<WebDAVFileModel> m_ListWebDAVFileInfos = new ArrayList<>();
	// 选中的文件
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<>();
	// 筛选后的全部文件
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<>();

	// 编辑模式
	private boolean boolEditMode = false;
	private PopupWindowsFileFilter mPopupWindowsFileFilter;

	// 设置默认访问文件夹ID
	private List<String> currentParentIds = new ArrayList<>();

	// 文件下载目录
	private String FOLDERDOWNLOAD_PATH = "";
	// 文件夹冲突后文件夹
	private String FOLDERCONFLICT_PATH = "";

	private View viewOperationToolBarTop;// 编辑模式顶部操作菜单
	private View viewOperationToolBarBottom;// 编辑模式底部操作菜单
	/**
	 * When non-null, the progress dialog's cancel button marks the sync run as cancelled and
	 * cancels this request.
	 */
	private org.xutils.common.Callback.Cancelable mHttpCancelable;
	private CheckBox checkBoxSelectAll;
	private TextView textViewSelectCount;

	/**
	 * Handles the async results posted by NetdiskWebDAVUtils and by checkDownloadFiles; it is
	 * created on the activity's thread, so UI calls inside are made on that thread. Codes 110 to
	 * 180 report success, 401 to 408 report failure, 1 toggles edit mode and 777 only hides the
	 * loading dialog.
	 */
	public Handler handlerFragmentChild = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// showEditMode
			case 1:
				// Flips the flag first, because showEditMode reads it to decide which mode to
				// apply.
				boolEditMode = !boolEditMode;
				showEditMode();
				break;

			// 加载WebDAV数据
			case 110:
				hideDataLoadingProgress();
				try {
					// Resets the listing first, so a null obj or a failed cast leaves an empty
					// list instead of the previous folder's files.
					m_ListWebDAVFileInfos = new ArrayList<>();
					if (msg.obj != null) {
						m_ListWebDAVFileInfos = (List<WebDAVFileModel>) msg.obj;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// 缓存数据
				NetdiskWebDAVUtils.setCacheWebDAVDataToLocal(currentParentIds.get(0), m_ListWebDAVFileInfos);
				formatWebDAVData();
				break;

			// WebDAV上传文件
			case 120:
				hideDataLoadingProgress();

				try {
					if (msg.obj != null) {
						WebDAVFileModel mWebDAVFileModel = (WebDAVFileModel) msg.obj;
						if (mWebDAVFileModel != null) {
							ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));

							// Updates the cached model for this id with the uploaded local file's
							// size, path and MD5; other cached fields are kept as they are.
							String filePathLocal = mWebDAVFileModel.getFilePathLocal();
							String id = mWebDAVFileModel.getId();
							// 其他所有数据需要原始保存
							FileModel_NetworkDisk mFileModel_NetworkDisk = NetdiskWebDAVUtils
									.getCacheWebDAVNetworkModelOne(id);
							if (mFileModel_NetworkDisk != null) {
								mFileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(filePathLocal, false));
								mFileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(filePathLocal, false));
								mFileModel_NetworkDisk.setFilePath(filePathLocal);
								mFileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePathLocal));

								NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(id, mFileModel_NetworkDisk);
							}

							// While a sync run has not been cancelled, the next queued file is
							// processed; otherwise the folder is reloaded to show the new state.
							if (!boolSyncTaskCancelStutas) {
								syncFileTask(false);
							} else {
								getWebDAVModel(currentParentIds.get(0));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// 下载WebDAV文件成功
			case 130:
				hideDataLoadingProgress();
				hideProgressTask();

				try {
					if (msg.obj != null) {
						// The model comes from NetdiskWebDAVUtils or from checkDownloadFiles,
						// which posts code 130 itself when a copy already exists locally.
						FileModel_NetworkDisk mFileModel_NetworkDisk = (FileModel_NetworkDisk) msg.obj;
						if (mFileModel_NetworkDisk != null) {
							String filePath = mFileModel_NetworkDisk.getFilePath();

							FileUtils.backupDownloadFiles(filePath);

							String fileId = mFileModel_NetworkDisk.getFileId();

							FileModel_NetworkDisk mFileModel_NetworkDisk_cache = NetdiskWebDAVUtils
									.getCacheWebDAVNetworkModelOne(fileId);
							if (mFileModel_NetworkDisk_cache != null) {
								// Stores the downloaded path and its MD5 in the cached model for
								// this id, so later state checks compare against the downloaded
								// file.
								mFileModel_NetworkDisk_cache.setFilePath(filePath);
								mFileModel_NetworkDisk_cache.setFileMD5_Old(FileUtils.getFileMD5(filePath));

								NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(fileId,
										mFileModel_NetworkDisk_cache);
							}

							if (!boolSyncTaskCancelStutas) {
								syncFileTask(false);

								// arg1 is 100 when the download was started by tapping the row
								// (see checkDownloadFiles), in which case the file is opened right
								// away.
								if (msg.arg1 == 100) {
									FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
								}
							} else {
								// With no run in progress, the rows are rebuilt from the listing
								// in memory so the new state icon shows without a new request.
								formatWebDAVData();

								if (msg.arg1 == 100) {
									FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
								} else {
									ToastUtils.showToastPublic(
											getResources().getString(R.string.toast_downloadsuccess));
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// WebDAV重命名文件成功
			case 140:
				hideDataLoadingProgress();

				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					if (msg.obj != null) {
						FileModel_NetworkDisk mFileModel_NetworkDisk = (FileModel_NetworkDisk) msg.obj;
						if (mFileModel_NetworkDisk != null) {
							// Refreshes size, path and MD5 in the cache from the local file at the
							// path in the returned model.
							String filePath = mFileModel_NetworkDisk.getFilePath();
							String fileId = mFileModel_NetworkDisk.getFileId();

							FileModel_NetworkDisk mFileModel_NetworkDisk_cache = NetdiskWebDAVUtils
									.getCacheWebDAVNetworkModelOne(fileId);
							if (mFileModel_NetworkDisk_cache != null) {
								mFileModel_NetworkDisk_cache.setFileSize(FileUtils.getFileSize(filePath, false));
								mFileModel_NetworkDisk_cache.setFileSize_local(FileUtils.getFileSize(filePath, false));
								mFileModel_NetworkDisk_cache.setFilePath(filePath);
								mFileModel_NetworkDisk_cache.setFileMD5_Old(FileUtils.getFileMD5(filePath));

								NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(fileId,
										mFileModel_NetworkDisk_cache);
							}

							clearThumbnailPic(filePath);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Sits outside the try so the sync run still moves on even if the cache update
				// above threw.
				if (!boolSyncTaskCancelStutas) {
					syncFileTask(false);
				} else {
					getWebDAVModel(currentParentIds.get(0));
				}
				break;

			// WebDAV移动文件成功
			case 160:
				hideDataLoadingProgress();

				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					// Reloads the folder so the moved files disappear from the results, then
					// empties the selection, since the selected rows no longer match the listing.
					getWebDAVModel(currentParentIds.get(0));

					clearFileModelSelected();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// WebDAV删除文件成功
			case 170:
				hideDataLoadingProgress();

				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					// Each delete request ends in its own 170, so deleting several selected files
					// reloads the folder once per file.
					getWebDAVModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// 创建WebDAV文件夹成功
			case 180:
				hideDataLoadingProgress();

				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getWebDAVModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// 获取WebDAV数据401
			case 401:
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						// Listing failure; the error object is only logged, and a toast is shown.
						LogUtils.e("WebDAV", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// WebDAV上传失败
			case 402:
				hideDataLoadingProgress();

				try {
					if (msg.obj != null) {
						LogUtils.e("WebDAV", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));

						// A failed upload still advances the sync queue, so the files after it are
						// still processed.
						if (!boolSyncTaskCancelStutas) {
							syncFileTask(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// WebDAV下载失败
			case 403:
				hideDataLoadingProgress();
				// Both dialogs are hidden because a download may have been started from either the
				// loading dialog or the progress dialog.
				hideProgressTask();

				try {
					if (msg.obj != null) {
						LogUtils.e("WebDAV", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));

						if (!boolSyncTaskCancelStutas) {
							syncFileTask(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// WebDAV重命名失败
			case 404:
				hideDataLoadingProgress();

				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));

					// A failed rename also advances a running sync queue.
					if (!boolSyncTaskCancelStutas) {
						syncFileTask(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// WebDAV移动错误
			case 406:
				hideDataLoadingProgress();

				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// WebDAV删除失败
			case 407:
				hideDataLoadingProgress();

				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// WebDAV创建失败
			case 408:
				hideDataLoadingProgress();

				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Only hides the loading dialog.
			case 777:
				hideDataLoadingProgress();
				break;

			default:
				break;
			}
		}
	};
	// 筛选文件
	private String strSelectFilter = "";
	// 排序文件
	private String strSelectSort = "";
	// 当前排序值
	private String strSortValue = "fileName";
	private boolean boolSortAsc = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_search_netdisk);
		mContext = this;

		// The extras are read before initView and loadWebDAVInfo, because loadWebDAVInfo seeds
		// currentParentIds with strSearchFileRoot.
		if (getIntent().hasExtra(FILE_SEARCH_ROOT)) {
			strSearchFileRoot = getIntent().getStringExtra(FILE_SEARCH_ROOT);
		} else {
			strSearchFileRoot = "";
		}

		if (getIntent().hasExtra(FILE_SEARCH_SHOW_PATH)) {
			strSearchFilePathShow = getIntent().getStringExtra(FILE_SEARCH_SHOW_PATH);
		} else {
			strSearchFilePathShow = "";
		}

		// Order matters: setDataAdapter needs the views from initView, and showEditMode calls
		// notifyDataSetChanged on the adapter that setDataAdapter creates. No fetch happens here;
		// rows appear once a search is started.
		initView();
		setDataAdapter();
		showEditMode();
		loadWebDAVInfo();

		onScreenChangen(appDataShow_GridView);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);// 必须要
		// 横竖屏切换
		onScreenChangen(appDataShow_GridView);
	}

	/**
	 * 加载数据中心信息
	 */
	private void loadWebDAVInfo() {
		// The WebDAV user id names the per-account download and conflict folders.
		strNetworkDiskName = NetdiskWebDAVUtils.getNetdiskWebDAVUserID();
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppWebDAVPathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppWebDAVPathConflict(strNetworkDiskName);

		// 每次进来需要配置
		currentParentIds.clear();
		// The search root becomes the only entry, so every later get(0) returns it until a folder
		// row is opened.
		currentParentIds.add(0, strSearchFileRoot);

		// When not logged in, the login screen opens at once, and onActivityResult reads the flag
		// again on return.
		this.boolLoggedIn = NetdiskWebDAVUtils.getNetdiskWebDAVLogin();
		if (!boolLoggedIn) {
			loginWebDAV();
		}
	}

	/**
	 * 登录到WebDAV
	 */
	private void loginWebDAV() {
		// Hides any loading dialog first, because the login screen replaces the fetch that would
		// have closed it.
		hideDataLoadingProgress();

		if (!checkNetworkAvailable(true)) {
			return;
		}

		Intent mIntent = new Intent(this.mContext, LoginWebDAVActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mIntent.putExtra("htmlpath", this.getResources().getString(R.string.CAD_Help_Help));
		// Request code 153 is what onActivityResult checks to reread the login flag.
		startActivityForResult(mIntent, 153);
	}

	/**
	 * 加载数据loading
	 */
	private boolean boolCancelLoading = false;

	private void showDataLoadingProgress() {
		try {
			boolCancelLoading = false;
			// The dialog is built once and reused; its cancel button closes both this dialog and
			// the progress dialog and sets boolCancelLoading.
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("")
						.setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDataLoadingProgress();
						hideProgressTask();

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
	 * 隐藏loading
	 */
	private void hideDataLoadingProgress() {
		try {
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}

			// 有进行下拉刷新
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
	 * 进度条Progress
	 */
	private void showProgressTask(String title, String strContent) {
		try {
			// Built once; its cancel button marks the sync run as cancelled only when there is a
			// request to cancel, so the next syncFileTask call ends the run.
			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
				mCustomDialogProgressTask.setProgressStyle(1);
				mCustomDialogProgressTask
						.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
							public void onClick(View view, String strClickButton) {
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
			mCustomDialogProgressTask.setMessage(strContent);
			// Progress resets to 0 of 0 on every show, so a reused dialog does not keep the
			// previous transfer's value.
			mCustomDialogProgressTask.setProgress(0, 0);
			if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
				mCustomDialogProgressTask.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until showProgressTask has created the dialog.
	 */
	private void showProgressTaskValue(long current, long total) {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.setProgress(current, total);
		}
	}

	private void hideProgressTask() {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.dismiss();
		}
	}

	/**
	 * 编辑模式显示
	 */
	private void showEditMode() {
		try {
			// Edit mode turns off long-press menus and pull-to-refresh and swaps the filter bar
			// for the multi-select bar; leaving it restores them, unchecks select-all, clears the
			// selection and hides the bottom bar.
			if (boolEditMode) {
				appDataShow_ListView.setOnItemLongClickListener(null);
				appDataShow_GridView.setOnItemLongClickListener(null);
				// 禁止下拉刷新
				swipeRefreshLayoutList.setEnabled(false);
				swipeRefreshLayoutGrid.setEnabled(false);

				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);

			} else {
				appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
				appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
				// 开启下拉刷新
				swipeRefreshLayoutList.setEnabled(true);
				swipeRefreshLayoutGrid.setEnabled(true);

				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);

				// 取消全选
				checkBoxSelectAll.setChecked(false);
				clearFileModelSelected();

				showEditModeOperitionToolsBar();
			}
			// Redraws the rows so HelperHolderView shows or hides the checkboxes for the new mode.
			mQuickAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 编辑底部操作菜单显示
	 */
	private void showEditModeOperitionToolsBar() {
		try {
			// The bottom bar shows only in edit mode with at least one row selected and no folder
			// among the selected rows; for example, two files selected shows it, and a file plus a
			// folder hides it.
			if (boolEditMode && m_ListFileModel_NetworkDisksSelected != null
					&& m_ListFileModel_NetworkDisksSelected.size() > 0) {
				viewOperationToolBarBottom.setVisibility(View.VISIBLE);

				boolean boolDir = false;
				for (FileModel_NetworkDisk m_FileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
					if (m_FileModel_NetworkDisk.isDir()) {
						boolDir = true;
						break;
					}
				}

				// 存在文件夹
				if (boolDir) {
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

	/**
	 * 显示筛选或者排序菜单
	 */
	private void showPopupWindowFilterAndSort(View view, List<String> mLists, String mSelected) {
		// A new popup is built on every tap; the callback tells filter and sort apart by the id of
		// the view it was anchored to.
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, mLists, mSelected);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
			@Override
			public void onPopupSelectItem(View view, String value) {
				// 筛选
				if (view.getId() == R.id.textViewFileFilter) {
					strSelectFilter = value;
					textViewFileFilter.setText(value);

					filterFileModelsShow(value);
				} else if (view.getId() == R.id.textViewFileSort) {
					// 排序
					strSelectSort = value;
					textViewFileSort.setText(value);

					// Every choice flips the direction before sorting, so the first choice after
					// start turns boolSortAsc from true to false (descending), and choosing name
					// twice gives descending and then ascending.
					if (value.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileDate";
						sortFileModelsShow();
					} else if (value.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileName";
						sortFileModelsShow();
					} else if (value.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileSize";
						sortFileModelsShow();
					} else if (value.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileType";
						sortFileModelsShow();
					}

					// The icon follows boolSortAsc, so it matches the direction just used.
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
	 * 筛选文件显示
	 */
	private void filterFileModelsShow(String type) {
		try {
			List<FileModel_NetworkDisk> mListFileModel_NetworkDisks = new ArrayList<>();

			// An empty value or the "all" label shows every row; otherwise only files whose type
			// equals the value ignoring case are kept, so a filter of "dwg" keeps a row whose type
			// is "DWG".
			if (!TextUtils.isEmpty(type) && !type.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
				for (FileModel_NetworkDisk mFileModel_NetworkDisk : m_ListFileModel_NetworkDisksFilterAll) {
					if (!mFileModel_NetworkDisk.isDir()
							&& mFileModel_NetworkDisk.getFileType().equalsIgnoreCase(type)) {
						mListFileModel_NetworkDisks.add(mFileModel_NetworkDisk);
					}
				}
				m_ListFileModel_NetworkDisks = mListFileModel_NetworkDisks;
			} else {
				// In the "all" case the shown list and the unfiltered list become the same object,
				// so the sort that follows reorders both.
				m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
			}

			if (m_ListFileModel_NetworkDisks == null) {
				m_ListFileModel_NetworkDisks = new ArrayList<>();
			}
			mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 排序文件显示
	 */
	private void sortFileModelsShow() {
		try {
			// Sorts the shown list in place by strSortValue and boolSortAsc; formatWebDAVData
			// calls it after every rebuild, so new results keep the chosen order.
			if (m_ListFileModel_NetworkDisks == null) {
				m_ListFileModel_NetworkDisks = new ArrayList<>();
			}

			// 排序
			FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);

			mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化显示View
	 */
	private void initView() {
		try {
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

			editTextSearchValue = (EditText) findViewById(R.id.editTextSearchValue);
			editTextSearchValue.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Rewrites the field with the filtered text when the filter changed it;
					// setText fires this watcher again, and the second pass stops once the text
					// already equals its filtered form.
					String s_value = editTextSearchValue.getText().toString();
					String mString = FileUtils.getFileNameFilterSearch(s_value.toString());
					if (!s_value.equals(mString)) {
						editTextSearchValue.setText(mString);
						ViewUtils.setEditTextCursorToLast(editTextSearchValue);
					}

					// The search button is visible only while the filtered text is not empty.
					if (TextUtils.isEmpty(mString)) {
						// 隐藏搜索按钮
						if (findViewById(R.id.imageViewFileSearchNow).getVisibility() == View.VISIBLE) {
							findViewById(R.id.imageViewFileSearchNow).setVisibility(View.GONE);
						}
					} else {
						// 显示搜索按钮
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

			// 清除输入数据
			findViewById(R.id.imageViewClearValue).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the text and the shown rows, but leaves the raw listing and the
					// unfiltered rows, so the next search can rebuild from them.
					editTextSearchValue.setText("");
					if (m_ListFileModel_NetworkDisks != null && mQuickAdapter != null) {
						m_ListFileModel_NetworkDisks.clear();
						mQuickAdapter.clear();
					}
				}
			});

			// 搜索文件操作
			findViewById(R.id.imageViewFileSearchNow).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With text, the folder is fetched again (or read from cache offline); with
					// empty text, the cached listing is rebuilt, and since every name contains the
					// empty string, all supported files are shown.
					String s_value = editTextSearchValue.getText().toString().trim();
					if (!TextUtils.isEmpty(s_value)) {
						getWebDAVModel(currentParentIds.get(0));
					} else {
						formatWebDAVData();
					}
				}
			});

			viewOperationToolBarTop = findViewById(R.id.viewOperationToolBarTop);
			viewOperationToolBarBottom = findViewById(R.id.viewOperationToolBarBottom);
			viewOperationToolBarBottom.setVisibility(View.GONE);
			// The multi-select bar stays hidden until showEditMode enters edit mode.
			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
			// 全选
			checkBoxSelectAll = viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
			textViewSelectCount = viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
			checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checking select-all copies every shown row into the selection, and
					// unchecking clears it; the bottom bar is then rechecked.
					if (checkBoxSelectAll.isChecked()) {
						addFileModelSelected(m_ListFileModel_NetworkDisks);
					} else {
						clearFileModelSelected();
					}
					showEditModeOperitionToolsBar();
				}
			});
			// The bottom bar's sync button passes null, which makes syncNetworkFiles queue every
			// selected row.
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync)
					.setOnClickListener(this.FileOperationOnClickListener);

			imageViewFolderAdd = (ImageView) findViewById(R.id.imageViewFolderAdd);
			imageViewFileSearch = (ImageView) findViewById(R.id.imageViewFileSearch);
			imageViewFileShowMode = (ImageView) findViewById(R.id.imageViewFileShowMode);

			// Creating folders and the separate search icon are hidden on this screen.
			imageViewFolderAdd.setVisibility(View.GONE);
			imageViewFileSearch.setVisibility(View.GONE);
			imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switching mode builds a new adapter for the other layout; switching to grid
					// also records an analytics event.
					isGridView = !isGridView;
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
					List<String> mLists = AppConstants.getFileFilterData(mContext);
					showPopupWindowFilterAndSort(v, mLists, strSelectFilter);
				}
			});
			textViewFileSort = (TextView) findViewById(R.id.textViewFileSort);
			textViewFileSort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<String> mLists = AppConstants.getFileSortData(mContext);
					showPopupWindowFilterAndSort(v, mLists, strSelectSort);
				}
			});
			// The default label is the name option, matching the initial strSortValue of fileName.
			strSelectSort = mContext.getString(R.string.sort_name);
			textViewFileSort.setText(strSelectSort);

			NoDataTipsWidget mNoDataTipsWidget = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
			mNoDataTipsWidget.setText(mContext.getString(R.string.nodata_search));
			mNoDataTipsWidget.setImage(R.drawable.nodata_search);

			appDataShow_ListView = (ListView) findViewById(R.id.appDataShow_ListView);
			// Both views share one no-data widget as their empty view.
			appDataShow_ListView.setEmptyView(mNoDataTipsWidget);
			appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

			appDataShow_GridView = (GridView) findViewById(R.id.appDataShow_GridView);
			appDataShow_GridView.setEmptyView(mNoDataTipsWidget);
			appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

			swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
			// Pull-to-refresh starts disabled; the scroll listener and showEditMode enable it, and
			// a refresh reloads the current folder.
			swipeRefreshLayoutList.setEnabled(false);
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayoutList.setRefreshing(true);
					getWebDAVModel(currentParentIds.get(0));
				}
			});
			appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Pull-to-refresh is enabled only while the first row is visible, so dragging
					// down in the middle of the list scrolls instead of reloading.
					if (firstVisibleItem == 0) {
						swipeRefreshLayoutList.setEnabled(true);
					} else {
						swipeRefreshLayoutList.setEnabled(false);
					}
				}

			});

			swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutGrid);
			swipeRefreshLayoutGrid.setEnabled(false);
			swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayoutGrid.setRefreshing(true);
					getWebDAVModel(currentParentIds.get(0));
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
	 * 添加选中全部数据
	 */
	private void addFileModelSelected(List<FileModel_NetworkDisk> mFileModel_NetworkDisks) {
		// Replaces the selection with the given rows; a null list leaves the selection as it was
		// but still redraws and updates the count, shown as for example "(3)".
		if (mFileModel_NetworkDisks != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
			m_ListFileModel_NetworkDisksSelected.addAll(mFileModel_NetworkDisks);
		}

		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}

	private void addFileModelSelected(FileModel_NetworkDisk curAppSoft) {
		m_ListFileModel_NetworkDisksSelected.add(curAppSoft);
		// Checks select-all once the selection is as large as the shown list, for example 5 of 5.
		if (m_ListFileModel_NetworkDisks.size() == m_ListFileModel_NetworkDisksSelected.size()) {
			checkBoxSelectAll.setChecked(true);
		}

		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}

	private void removeFileModelSelected(FileModel_NetworkDisk curAppSoft) {
		if (m_ListFileModel_NetworkDisksSelected != null && curAppSoft != null) {
			// Removes the first entry with the same id, searching from the end, and stops there.
			for (int i = m_ListFileModel_NetworkDisksSelected.size() - 1; i >= 0; i--) {
				if (curAppSoft.getFileId().equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(i).getFileId())) {
					m_ListFileModel_NetworkDisksSelected.remove(i);
					break;
				}
			}
		}

		// Any size mismatch unchecks select-all, so deselecting one of 5 selected rows clears the
		// box.
		if (m_ListFileModel_NetworkDisks.size() != m_ListFileModel_NetworkDisksSelected.size()) {
			checkBoxSelectAll.setChecked(false);
		}

		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}

	private void clearFileModelSelected() {
		if (m_ListFileModel_NetworkDisksSelected != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
		}
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
	}

	/**
	 * True when any selected entry has the same file id ignoring case; HelperHolderView and the
	 * click handler use it for the checkbox state.
	 */
	private boolean checkFileModelSelected(FileModel_NetworkDisk curAppSoft) {
		if (m_ListFileModel_NetworkDisksSelected != null && curAppSoft != null) {
			for (FileModel_NetworkDisk m_FileModel_AppSoft : m_ListFileModel_NetworkDisksSelected) {
				if (curAppSoft.getFileId().equalsIgnoreCase(m_FileModel_AppSoft.getFileId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取WebDAV数据
	 */
	private void getWebDAVModel(String strParentId) {
		try {
			// Logged in and online: shows loading and fetches, answered by message 110 or 401.
			// Offline: rebuilds from the cached listing of that folder at once. Not logged in:
			// opens the login screen.
			if (boolLoggedIn) {
				if (checkNetworkAvailable(true)) {
					showDataLoadingProgress();
					new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileList(strParentId);
				} else {
					m_ListWebDAVFileInfos = NetdiskWebDAVUtils.getCacheWebDAVDataToLocal(strParentId);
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
	 * 格式化WebDAV数据
	 */
	private void formatWebDAVData() {
		try {
			// The keyword is trimmed, stripped of asterisks and matched as a case-insensitive
			// substring, so "*Plan*" becomes "plan" and matches "FloorPlan.dwg".
			String keyValue = editTextSearchValue.getText().toString().trim();
			keyValue = keyValue.replace("*", "");

			// Both spinners are stopped here too, because the offline path reaches this method
			// without passing through hideDataLoadingProgress.
			this.swipeRefreshLayoutList.setRefreshing(false);
			this.swipeRefreshLayoutGrid.setRefreshing(false);

			if (m_ListWebDAVFileInfos == null) {
				m_ListWebDAVFileInfos = new ArrayList<>();
			}

			List<FileModel_NetworkDisk> mListFileModel_NetworkDisks = new ArrayList<>();
			for (WebDAVFileModel mWebDAVFileModel : m_ListWebDAVFileInfos) {
				String id = mWebDAVFileModel.getId();
				String name = mWebDAVFileModel.getName();
				// 过滤文件数据
				if (mWebDAVFileModel.isDirectory() || !(ApplicationStone.getInstance().isSupportFileType_All(name))
						|| !(name.toLowerCase().contains(keyValue.toLowerCase()))) {
					continue;
				}

				String parentPath = mWebDAVFileModel.getParentPath();
				String path = mWebDAVFileModel.getPath();
				long modified = mWebDAVFileModel.getModified().getTime();
				String modifiedShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(modified);
				long fileSize_Long = mWebDAVFileModel.getContentLength();
				String fileSize_Show = FileUtils.formatFileSize(fileSize_Long);

				// 文件夹状态为-1
				int intFileState = 0;
				if (mWebDAVFileModel.isDirectory()) {
					intFileState = -1;
				}
				String fileType = FileUtils.getFileExtensionNoPoint(name);
				String filePath = "";
				boolean boolDir = false;
				boolean boolDownload = false;
				if (!mWebDAVFileModel.isDirectory()) {
					// The state comes from the cache for this id and the server size; a state
					// above 0 means a local copy exists, so the row is marked downloaded and opens
					// locally when tapped.
					intFileState = NetdiskWebDAVUtils.getWebDAVFileState(id, fileSize_Long);

					filePath = NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(id);

					if (intFileState > 0) {
						boolDownload = true;
					}
				} else {
					intFolderCount++;
					boolDir = true;
				}

				FileModel_NetworkDisk mFileModel_NetworkDisk = new FileModel_NetworkDisk();
				mFileModel_NetworkDisk.setNetdiskType(mContext.getString(R.string.networkdisk_webdav));
				mFileModel_NetworkDisk.setParentId(parentPath);
				mFileModel_NetworkDisk.setFilePath_network(path);
				mFileModel_NetworkDisk.setFileId(id);
				mFileModel_NetworkDisk.setFileName(name);
				mFileModel_NetworkDisk.setFileIcon("");
				mFileModel_NetworkDisk.setFilePath(filePath);
				mFileModel_NetworkDisk.setFileDate(modified);
				mFileModel_NetworkDisk.setFileDateShow(modifiedShow);
				mFileModel_NetworkDisk.setFileSize(fileSize_Long);
				mFileModel_NetworkDisk.setFileSizeShow(fileSize_Show);
				mFileModel_NetworkDisk.setFileState(intFileState);
				mFileModel_NetworkDisk.setFileType(fileType);
				mFileModel_NetworkDisk.setDir(boolDir);
				mFileModel_NetworkDisk.setDownload(boolDownload);

				mListFileModel_NetworkDisks.add(mFileModel_NetworkDisk);
			}

			// 加载缩略图
			loadNetdiskThumbnailPic(mListFileModel_NetworkDisks);

			// Both the shown list and the unfiltered list take the new rows before the filter and
			// sort are applied again, so the user's chosen filter and order survive a reload.
			m_ListFileModel_NetworkDisks = mListFileModel_NetworkDisks;
			m_ListFileModel_NetworkDisksFilterAll = mListFileModel_NetworkDisks;

			// 筛选
			filterFileModelsShow(strSelectFilter);
			// 排序
			sortFileModelsShow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置显示适配器
	 */
	private void setDataAdapter() {
		// Shows one layout and hides the other, binds a new adapter over the current rows, and
		// sets the mode icon to the mode the next tap will switch to.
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
	 * 获取Adapter对象
	 */
	private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
		QuickAdapter<FileModel_NetworkDisk> mAdapter = null;
		// The two adapters differ only in item layout; both bind rows through HelperHolderView.
		if (isGridView) {
			mAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_grid_netdisk,
					m_ListFileModel_NetworkDisks) {
				@Override
				protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
					HelperHolderView(helper, item);
				}
			};
		} else {
			mAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_list_netdisk,
					m_ListFileModel_NetworkDisks) {
				@Override
				protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
					HelperHolderView(helper, item);
				}
			};
		}
		return mAdapter;
	}

	/**
	 * 設置界面數據
	 */
	private void HelperHolderView(BaseAdapterHelper helper, FileModel_NetworkDisk mFileModel_NetworkDisk) {
		try {
			// In edit mode the state icon is disabled so a tap selects the row instead of starting
			// a transfer.
			if (boolEditMode) {
				helper.setVisible(R.id.checkBoxFileSelect, true);

				// 禁止上传
				helper.getView(R.id.imageViewFileState).setEnabled(false);
				helper.getView(R.id.imageViewFileState).setClickable(false);
			} else {
				helper.setVisible(R.id.checkBoxFileSelect, false);

				// 允许上传
				helper.getView(R.id.imageViewFileState).setEnabled(true);
				helper.getView(R.id.imageViewFileState).setClickable(true);
			}

			if (mFileModel_NetworkDisk != null) {
				// 设置选中或非选中
				if (checkFileModelSelected(mFileModel_NetworkDisk)) {
					helper.setChecked(R.id.checkBoxFileSelect, true);
				} else {
					helper.setChecked(R.id.checkBoxFileSelect, false);
				}

				helper.setText(R.id.textViewFileName, mFileModel_NetworkDisk.getFileName());
				helper.setText(R.id.textViewFileDate, mFileModel_NetworkDisk.getFileDateShow());
				helper.setText(R.id.textViewFileSize, mFileModel_NetworkDisk.getFileSizeShow());

				// Folder rows hide size and state icon.
				if (mFileModel_NetworkDisk.isDir()) {
					helper.setVisible(R.id.textViewFileSize, false);
					helper.setVisible(R.id.imageViewFileState, false);
				} else {
					helper.setVisible(R.id.textViewFileSize, true);
					helper.setVisible(R.id.imageViewFileState, true);
				}

				// 设置背景图片, 下载
				helper.setTag(R.id.imageViewFileState, helper.getPosition());
				helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);

				int intState = mFileModel_NetworkDisk.getFileState();
				boolean boolDownload = mFileModel_NetworkDisk.isDownload();
				int filIcon_Normal = FileUtils.getFileIcon(mFileModel_NetworkDisk.isDir(),
						mFileModel_NetworkDisk.getFileName());
				helper.setImageResource(R.id.imageViewFileIcon, filIcon_Normal);
				// A downloaded file of a supported drawing type with an icon path gets that image
				// loaded, with the type icon as placeholder and fallback; a folder that is not
				// downloaded gets the folder icon.
				if (boolDownload) {
					if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())
							&& !TextUtils.isEmpty(mFileModel_NetworkDisk.getFileIcon())) {
						ImageView imageViewFileIcon = helper.getView(R.id.imageViewFileIcon);
						defaultLoadImage2View(mContext, new File(mFileModel_NetworkDisk.getFileIcon()),
								imageViewFileIcon, filIcon_Normal, filIcon_Normal);
					}
				} else {
					if (mFileModel_NetworkDisk.isDir()) {
						helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
					}
				}

				// 0 means only on the server, 1 means downloaded and unchanged, and 2 to 4 need
				// syncing; any other value hides the icon.
				switch (intState) {
				// 网络
				case 0:
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_network);
					break;
				// 已下载
				case 1:
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_download);
					break;
				case 2:
				case 3:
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
	 * 文件夹个数
	 */
	private int intFolderCount = 1;
	// 搜索网盘文件根目录路径
	private String strSearchFileRoot = "";
	// 搜索网盘文件显示路径
	private String strSearchFilePathShow = "";

	/**********************************************************************************************************
	 * 点击事件
	 **********************************************************************************************************/
	/**
	 * 文件夹单项点击
	 */
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			// In edit mode a tap toggles the row's selection. Otherwise a downloaded file opens
			// its local copy, a folder is entered and loaded, and any other file is downloaded
			// with the open flag when online.
			if (boolEditMode) {
				if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
					removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
				} else {
					addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
				}
				showEditModeOperitionToolsBar();
			} else {
				boolean boolDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
				boolean boolDir = m_ListFileModel_NetworkDisks.get(position).isDir();
				if (boolDownload) {
					String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
					FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
				} else {
					String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
					// 文件夹
					if (boolDir) {
						// Entering a folder inserts its network path at index 0, so later reloads
						// and cache writes use that folder.
						currentParentIds.add(0, m_ListFileModel_NetworkDisks.get(position).getFilePath_network());
						getWebDAVModel(currentParentIds.get(0));
					} else {
						if (checkNetworkAvailable(true)) {
							downloadWebDAVFiles(true, m_ListFileModel_NetworkDisks.get(position));
						}
					}
				}
			}
		}
	};

	/**
	 * 文件夹单项长按
	 */
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
			// Returns true so the long press is consumed; the menu opens only outside edit mode.
			if (!boolEditMode) {
				showDialogOperatioMenus(position);
			}
			return true;
		}
	};

	/**
	 * 文件列表上的操作事件
	 */
	final private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imageViewFileState) {
				// The row position comes from the tag set in HelperHolderView. State 0 asks to
				// download, 1 only shows a tip, and 2 to 4 ask to sync with a message that names
				// the pending action. All of these pass false as the tap flag, so nothing opens
				// afterwards.
				int intPosition = Integer.parseInt(v.getTag().toString());
				int intState = m_ListFileModel_NetworkDisks.get(intPosition).getFileState();
				String fileId = m_ListFileModel_NetworkDisks.get(intPosition).getFileId();
				switch (intState) {
				// 网络
				case 0:
					showDialogState1(false, m_ListFileModel_NetworkDisks.get(intPosition));
					break;
				// 已下载
				case 1:
					showDialogState2(false, fileId);
					break;
				// 上传完成
				case 2:
					showDialogState3(false, m_ListFileModel_NetworkDisks.get(intPosition),
							mContext.getResources().getString(R.string.networkdisk_operation_sync1));
					break;
				// 下载完成
				case 3:
					showDialogState3(false, m_ListFileModel_NetworkDisks.get(intPosition),
							mContext.getResources().getString(R.string.networkdisk_operation_sync2));
					break;
				// 下载冲突
				case 4:
					showDialogState3(false, m_ListFileModel_NetworkDisks.get(intPosition),
							mContext.getResources().getString(R.string.networkdisk_operation_sync3));
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 操作文件点击事件
	 */
	final private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.buttonOperationSync) {
				// null tells each operation to act on the current selection rather than on one
				// row.
				syncNetworkFiles(false, null);
			} else if (v.getId() == R.id.buttonOperationMove) {
				moveWebDAVFiles(null);
			} else if (v.getId() == R.id.buttonOperationDelete) {
				showDialogDeleteNetwork(null);
			}
		}
	};

	/**********************************************************************************************************
	 * 操作执行
	 **********************************************************************************************************/
	/**
	 * 文件操作
	 */
	private int[] intOperationMenus = null;

	/**
	 * Dialog operatio Menus
	 */
	private void showDialogOperatioMenus(int index) {
		// 文件夹不能操作
		if (m_ListFileModel_NetworkDisks.get(index).isDir()) {
			// Folder rows get no menu.
			return;
		}

		intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
		mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
		mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
			@Override
			public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
				// The array holds string resource ids, so the chosen entry is dispatched by its
				// label id; the dialog is dismissed after every choice.
				switch (intOperationMenus[position]) {
				case R.string.cancel:
					mCustomDialogOperationMenus.dismiss();
					break;
				case R.string.delete:
					showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.detail:
					detailNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.move:
					moveWebDAVFiles(m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.rename:
					renameNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.sync:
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

	/**
	 * 下载文件
	 */
	private void downloadWebDAVFiles(boolean boolOpenFile, FileModel_NetworkDisk mFileModel_NetworkDisk) {
		try {
			// Both branches cache the model under its id before downloading, so the handler for
			// code 130 can find it by id; they differ only in the open flag passed to
			// getFileDownload.
			showDataLoadingProgress();

			// boolOpenFile 是否打开文件
			if (boolOpenFile) {
				NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(mFileModel_NetworkDisk.getFileId(),
						mFileModel_NetworkDisk);
				new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileDownload(mFileModel_NetworkDisk, true);
			} else {
				NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(mFileModel_NetworkDisk.getFileId(),
						mFileModel_NetworkDisk);
				new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileDownload(mFileModel_NetworkDisk, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传文件
	 */
	private void updateWebDAVFiles(FileModel_NetworkDisk mFileModel_NetworkDisk) {
		try {
			// Uploads only when online and the local file exists; otherwise no request is sent and
			// no handler message follows.
			if (checkNetworkAvailable(true)) {
				File mFile = new File(mFileModel_NetworkDisk.getFilePath());
				if (mFile.exists()) {
					showDataLoadingProgress();
					new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileUpdate(mFileModel_NetworkDisk, mFile);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载Dialog
	 */
	private void showDialogState1(boolean boolOnItemClick, final FileModel_NetworkDisk mFileModel_NetworkDisk) {
		try {
			if (!checkNetworkAvailable(true)) {
				return;
			}

			// With the tap flag, the download starts at once; without it, a confirmation dialog
			// asks first.
			if (boolOnItemClick) {
				// 下载
				checkDownloadFiles(boolOnItemClick, mFileModel_NetworkDisk);
			} else {
				// 显示对话框
				MikyouCommonDialog mTextDialogTips = new MikyouCommonDialog(mContext,
						mContext.getString(R.string.download), mContext.getString(R.string.networkdisk_operation_gray),
						mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false, true);
				mTextDialogTips.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
					@Override
					public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
						// 下载
						checkDownloadFiles(boolOnItemClick, mFileModel_NetworkDisk);
					}

					@Override
					public void dialogNegativeListener(View view, DialogInterface dialog, int which) {
					}
				});
				mTextDialogTips.showDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开文件Dialog
	 */
	private void showDialogState2(boolean boolOpenFile, String fileId) {
		try {
			// 打开文件
			if (boolOpenFile) {
				String filePath = NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(fileId);
				FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
			} else {
				ToastUtils.showToastPublicBottom(
						mContext.getResources().getString(R.string.networkdisk_operation_green));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开、同步文件Dialog
	 */
	private void showDialogState3(boolean boolOnItemClick, final FileModel_NetworkDisk mFileModel_NetworkDisk,
			String showTips) {
		// A tap while offline opens the local copy; a button press while offline does nothing.
		// Otherwise a confirmation dialog leads to a sync of this single file.
		if (boolOnItemClick && !checkNetworkAvailable(true)) {
			// 无网，打开文件
			showDialogState2(true, mFileModel_NetworkDisk.getFileId());
			return;
		}

		// 无网，不操作
		if (!boolOnItemClick && !checkNetworkAvailable(true)) {
			return;
		}

		// 显示对话框
		MikyouCommonDialog mTextDialogTips = new MikyouCommonDialog(mContext,
				mContext.getString(R.string.networkdisk_sync), showTips, mContext.getString(R.string.ok),
				mContext.getString(R.string.cancel), false, true);
		mTextDialogTips.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
				// 同步操作
				syncNetworkFiles(boolOnItemClick, mFileModel_NetworkDisk);
			}

			@Override
			public void dialogNegativeListener(View view, DialogInterface dialog, int which) {
			}
		});
		mTextDialogTips.showDialog();
	}

	/**
	 * 网盘同步
	 */
	private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;
	// 同步取消
	private boolean boolSyncTaskCancelStutas = false;
	// 同步网盘运行中
	private boolean boolSyncTaskRunning = false;

	private void syncNetworkFiles(boolean boolOnItemClick, FileModel_NetworkDisk mFileModel_NetworkDisk) {
		// A new queue is built on every start, copying the selection so later selection changes do
		// not affect the run; the cancel flag is reset before processing begins.
		syncListFileModel_NetworkDisks = new ArrayList<>();
		if (mFileModel_NetworkDisk == null) {
			for (FileModel_NetworkDisk mFileModel_NetworkDisk_Copy : m_ListFileModel_NetworkDisksSelected) {
				syncListFileModel_NetworkDisks.add(mFileModel_NetworkDisk_Copy);
			}
		} else {
			syncListFileModel_NetworkDisks.add(mFileModel_NetworkDisk);
		}

		boolSyncTaskCancelStutas = false;
		boolSyncTaskRunning = true;

		syncFileTask(boolOnItemClick);
	}

	/**
	 * 同步文件列表
	 */
	private void syncFileTask(boolean boolOnItemClick) {
		// 是否取消
		if (boolSyncTaskCancelStutas) {
			boolSyncTaskRunning = false;
			return;
		}

		// When the queue is empty the run ends: dialogs close, the cancel flag is set so the
		// handlers reload instead of continuing, and the folder is reloaded.
		if (syncListFileModel_NetworkDisks == null || syncListFileModel_NetworkDisks.size() <= 0) {
			// 刷新列表
			hideDataLoadingProgress();
			hideProgressTask();
			boolSyncTaskCancelStutas = true;
			boolSyncTaskRunning = false;
			getWebDAVModel(currentParentIds.get(0));
			return;
		}

		FileModel_NetworkDisk mFileModel_NetworkDisk = syncListFileModel_NetworkDisks.get(0);
		int intState = mFileModel_NetworkDisk.getFileState();
		// 网盘文件，本地对应文件
		String filePathLocal = NetdiskWebDAVUtils.getCacheWebDAVFilePathOne(mFileModel_NetworkDisk.getFileId());
		// The head is removed before its transfer starts, so the call that the handler makes after
		// the transfer finishes sees the next file.
		syncListFileModel_NetworkDisks.remove(0);

		switch (intState) {
		// 下载
		case 0:
			checkDownloadFiles(boolOnItemClick, mFileModel_NetworkDisk);
			break;

		// 已下载，跳过
		case 1:
			// An already downloaded file is skipped by moving straight on, which recurses once for
			// each such file in a row.
			syncFileTask(false);
			break;
		// 上传
		case 2:
			updateWebDAVFiles(mFileModel_NetworkDisk);
			break;
		// 下载
		case 3:
			downloadWebDAVFiles(boolOnItemClick, mFileModel_NetworkDisk);
			break;
		// 同步冲突
		case 4:
			// 同步冲突，保留本地文件（备份），网盘新文件下载覆盖
			String extension = FileUtils.getFileExtensionPoint(filePathLocal);
			String fileName = FileUtils.getFileNameNoExtension(filePathLocal) + "_"
					+ mContext.getString(R.string.networkdisk_conflict);
			String fileNewName = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileName, extension);
			// 文件重命名
			FileUtils.renameFile(filePathLocal, fileNewName);
			// The new path is rebuilt from the old file's parent and the new name, because
			// renameFile was given only a name.
			String filePathNew = FileUtils.getFilePathOfParent(filePathLocal) + fileNewName;
			FileUtils.moveFileTo(filePathNew, FOLDERCONFLICT_PATH);

			downloadWebDAVFiles(boolOnItemClick, mFileModel_NetworkDisk);
			break;
		default:
			break;
		}
	}

	/**
	 * 检索缓存文件是否存在， 如果存在，将文件复制到home目录下
	 */
	private void checkDownloadFiles(boolean boolOnItemClick, FileModel_NetworkDisk mFileModel_NetworkDisk) {
		try {
			// 检查文件是否下载，如果存在将文件copy到home目录
			String filePathFileName = FileUtils.checkDownloadFilesExists(mFileModel_NetworkDisk);
			// 检索缓存文件是否存在
			if (FileUtils.isFileExist(filePathFileName)) {
				// 文件
				String fileName = mFileModel_NetworkDisk.getFileName();
				// 网盘缓存
				String fileFolder = mFileModel_NetworkDisk.getFileId();
				String parentPath = mFileModel_NetworkDisk.getRefid();
				String folderFile = ApplicationStone.getInstance().getAppWebDAVPathDownload(
						NetdiskWebDAVUtils.getNetdiskWebDAVUserID()) + File.separator + fileFolder + File.separator;
				FileUtils.createDir(folderFile);

				// 文件拷贝过去
				FileUtils.copyFileTo(filePathFileName, folderFile);
				// 修改为原始名称
				String filePathNew = folderFile + FileUtils.getFileName(filePathFileName);
				String filePathResName = FileUtils.renameFile(filePathNew, fileName);

				mFileModel_NetworkDisk.setFilePath(filePathResName);
				mFileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(filePathResName));
				NetdiskWebDAVUtils.setCacheWebDAVNetworkModelOne22(mFileModel_NetworkDisk.getFileId(),
						mFileModel_NetworkDisk);

				Message msgDownLoadEnd = handlerFragmentChild.obtainMessage();
				msgDownLoadEnd.what = 130;
				msgDownLoadEnd.obj = mFileModel_NetworkDisk;
				// arg1 tells the handler whether to open the file; 100 for a tap, -100 for
				// everything else.
				if (boolOnItemClick) {
					msgDownLoadEnd.arg1 = 100;
				} else {
					msgDownLoadEnd.arg1 = -100;
				}
				handlerFragmentChild.sendMessage(msgDownLoadEnd);
			} else {
				// 无缓存文件
				downloadWebDAVFiles(boolOnItemClick, mFileModel_NetworkDisk);
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			// Resource lookup failures are reported as a download failure without an error object.
			Message msg = new Message();
			msg.what = 403;
			handlerFragmentChild.sendMessage(msg);
		}
	}

	/**
	 * 详情
	 */
	private void detailNetworkFiles(FileModel_NetworkDisk m_FileModel_NetworkDisk) {
		// Opens the detail screen; a RESULT_OK return (request 109) reloads the folder.
		Intent mIntent = new Intent(mContext, FileDetailWebDAVActivity.class);
		mIntent.putExtra("extra_file_from_key", "netdisk");
		mIntent.putExtra("extra_file_detail_path", strSearchFilePathShow);
		mIntent.putExtra("extra_file_netdisk_model", m_FileModel_NetworkDisk);
		startActivityForResult(mIntent, 109);
	}

	/**
	 * 重命名网盘文件
	 */
	private void renameNetworkFiles(FileModel_NetworkDisk mFileModel_NetworkDisk) {
		try {
			// 设置自定义数据
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			final CustomDialogEdit dialog = builder.setTitle(mContext.getResources().getString(R.string.rename))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String newName = builder.getEditText().getText().toString().trim();
							// An empty name is rejected with a toast, and the dialog stays open.
							if (TextUtils.isEmpty(newName)) {
								ToastUtils.showToastPublic(
										mContext.getResources().getString(R.string.toast_fileinput));
								return;
							}

							// The extension is added back from the file type, so typing "site" for
							// "plan.dwg" requests "site.dwg"; the result arrives as code 140 or
							// 404.
							newName = newName + "." + mFileModel_NetworkDisk.getFileType();
							new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileRename(mFileModel_NetworkDisk,
									newName);
							dialog.dismiss();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
					.create();

			// 设置初始值
			builder.getEditText()
					.setText(FileUtils.getFileNameNoExtension(mFileModel_NetworkDisk.getFileName()));
			ViewUtils.setEditTextCursorToLast(builder.getEditText());

			dialog.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移动网盘文件
	 */
	private void moveWebDAVFiles(FileModel_NetworkDisk m_FileModel_NetworkDisk) {
		try {
			List<FileModel_NetworkDisk> listOperationDatas = new ArrayList<>();
			// A null argument moves the whole selection; the list is passed to the move screen,
			// and a RESULT_OK return (request 121) reloads the folder and clears the selection.
			if (m_FileModel_NetworkDisk == null) {
				for (FileModel_NetworkDisk mFileModel_NetworkDisk_Copy : m_ListFileModel_NetworkDisksSelected) {
					listOperationDatas.add(mFileModel_NetworkDisk_Copy);
				}
			} else {
				listOperationDatas.add(m_FileModel_NetworkDisk);
			}

			Intent intent = new Intent(mContext, FileUploadWebDAVActivity.class);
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
	 * @param mFileModel_NetworkDisk
	 */
	private void showDialogDeleteNetwork(FileModel_NetworkDisk mFileModel_NetworkDisk) {
		MikyouCommonDialog mTextDialogTips = new MikyouCommonDialog(mContext,
				mContext.getResources().getString(R.string.delete), "", mContext.getResources().getString(R.string.ok),
				mContext.getResources().getString(R.string.cancel), false);
		mTextDialogTips.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
				JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");

				// 删除操作
				showDataLoadingProgress();
				// A single row is deleted by its network path; with null, one delete request is
				// sent for each selected row, each answered by code 170 or 407.
				if (mFileModel_NetworkDisk != null) {
					new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileDelete(mFileModel_NetworkDisk.getFilePath_network());
				} else {
					// 删除所有选中项
					for (FileModel_NetworkDisk fileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
						new NetdiskWebDAVUtils(mContext, handlerFragmentChild).getFileDelete(fileModel_NetworkDisk.getFilePath_network());
					}
				}
			}

			@Override
			public void dialogNegativeListener(View view, DialogInterface dialog, int which) {
			}
		});
		mTextDialogTips.showDialog();
	}

	/**********************************************************************************************************
	 * Activity
	 **********************************************************************************************************/
	/**
	 * 返回
	 */
	private void goBackForResult() {
		// Closes this screen through AppManager.
		AppManager.getInstance().finishActivity(FileSearchWebDAVActivity.this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录返回后重新读取登录状态
		if (requestCode == 153) {
			boolLoggedIn = NetdiskWebDAVUtils.getNetdiskWebDAVLogin();
			return;
		}
		// The other requests are handled only on RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}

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
	}

	@Override
	protected void onReceiveEvent(EventBusData event) {
		int code = event.getCode();
		if (code == 1118481) {
			// The event payload is a boolean; true rebuilds the rows from the current listing
			// without a new fetch, which refreshes the state icons.
			boolean boolRefreshNetdisk = (boolean) event.getData();
			if (boolRefreshNetdisk) {
				formatWebDAVData();
			}
		}
	}

	@Override
	protected boolean isRegisterEventBus() {
		// Returning true registers this screen for events, which is how onReceiveEvent gets
		// called.
		return true;
	}
}
