/*
 * Shows a keyword search over a Baidu network-disk folder and lets the user open, download,
 * upload, sync, rename, move and delete the matching files. Folder listings arrive from background
 * tasks as Handler messages, which are cached as JSON in shared preferences, turned into
 * FileModel_NetworkDisk rows with a per-file sync state, then filtered and sorted into the list or
 * grid adapter. The same preference file also stores one JSON model per downloaded file, keyed by
 * its network path; comparing that model with the local file gives the sync state. The folder
 * stack, the selection and the sync queue are fields shared by the UI listeners, the background
 * tasks and the message handler. onCreate must run initView, setDataAdapter and loadBaiduInfo
 * first, because later code reads the views, mQuickAdapter and currentPath.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.oauth.BaiduOAuth;
import com.baidu.pcs.BaiduPCSActionInfo;
import com.baidu.pcs.BaiduPCSClient;
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.app.AppConstants;
import com.stone.app.AppManager;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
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
import com.stone.util.BaiduDownloadEntry;
import com.stone.util.BaiduDownloadFile;
import com.stone.util.BaiduUploadFile;
import com.stone.util.NetdiskBaiduDriveUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSearchBaiduActivity extends BaseActivity {
	/**
	 * Intent extra key for the remote folder the search starts in. Without it, onCreate uses a
	 * fixed default root.
	 */
	public static final String FILE_SEARCH_ROOT = "File_search_root";

	/**
	 * Preference-file name for the listing and per-file cache. loadBaiduInfo replaces it with an
	 * account-specific name before any cache read.
	 */
	private String CACHE_KEY_BAIDU_DATA = "CacheKeyBaiduData_";
	private String CACHE_KEY_BAIDU_LOCAL = "CacheKeyBaiduLocal_";
	/**
	 * These names are static, so every instance shares them. Both getAccessToken and loadBaiduInfo
	 * overwrite them with the application's account-specific values.
	 */
	public static String ACCOUNT_PREFS_NAME_BAIDU = "prefs_Baidu_" ;
	public static String ACCESS_KEY_NAME_BAIDU = "ACCESS_KEY_BAIDU_";
	private String mAccessToken = "";

	private Context mContext;
	private EditText editTextSearchValue;
	private BaiduPCSClient m_BaiduAPI;
	private SwipeRefreshLayout swipeRefreshLayoutList;
	private SwipeRefreshLayout swipeRefreshLayoutGrid;
	private ListView appDataShow_ListView;
	private GridView appDataShow_GridView;
	private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;

	private ImageView imageViewFolderAdd;
	private ImageView imageViewFileSearch;
	private ImageView imageViewFileShowMode;
	private boolean isGridView = false;
	/**
	 * Raw entries of the last listing. The handler's 200 case fills it, and so does the offline
	 * cache path in getBaiduEntryNetwork. formatBaiduData reads it.
	 */
	private List<BaiduPCSActionInfo.PCSCommonFileInfo> m_ListBaiduFileInfos = new ArrayList<BaiduPCSActionInfo.PCSCommonFileInfo>();
	/**
	 * Rows currently bound to the adapter, after filtering. Adapter positions index into this
	 * list, so every click handler reads rows from it by position.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<FileModel_NetworkDisk>();
	/**
	 * Unfiltered rows from the last formatBaiduData call. filterFileModelsShow always starts from
	 * this list, so changing the filter never needs a new fetch.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<FileModel_NetworkDisk>();
	/**
	 * Work queue for syncFileTask. Items are taken from index 0 until the queue is empty.
	 */
	private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;

	private CustomDialogProgressTask mCustomDialogProgressTask;
	private CustomDialogProgressLoading mCustomDialogLoading;
	private CustomDialogOperationMenus mCustomDialogOperationMenus;
	private org.xutils.common.Callback.Cancelable mHttpCancelable;

	private PopupWindowsFileFilter mPopupWindowsFileFilter;
	private View viewOperationToolBarTop;
	private View viewOperationToolBarBottom;
	private CheckBox checkBoxSelectAll;
	private TextView textViewSelectCount;
	private TextView textViewFileFilter;
	private TextView textViewFileSort;

	/**
	 * When true, rows show checkboxes and taps toggle selection instead of opening files.
	 */
	private boolean boolEditMode = false;
	private boolean boolLoggedIn;
	/**
	 * Remote folder stack, with index 0 as the current folder. Opening a folder inserts at 0, and
	 * every refresh lists currentPath.get(0). loadBaiduInfo seeds it, so it must run before any
	 * refresh.
	 */
	private List<String> currentPath = new ArrayList<String>();

	private String FOLDERDOWNLOAD_PATH = "";
	private String FOLDERCONFLICT_PATH = "";
	private String strNetworkDiskName;
	private String strSearchFileRoot = "";
	/**
	 * Set by the loading dialog's cancel button. The rename, delete and create-folder workers
	 * check it and then skip posting their result, but the remote call itself still runs.
	 */
	private boolean boolCancelLoading = false;

	/**
	 * Receives results on the thread that built the activity. Code 1 toggles edit mode. 200 and
	 * 400 end a listing. 201 and 401 end a download, and 202 and 402 end an upload. 800 and 801
	 * end a rename, 900 and 901 a delete, and 1000 and 1001 a folder creation. The download and
	 * upload outcomes also advance a running sync queue.
	 */
	public Handler handlerFragmentChild = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 设置编辑模式
				boolEditMode = !boolEditMode;
				showEditMode();
				break;
			case 200:
				hideDataLoadingProgress();
				try {
					// Resets first so that a null payload becomes an empty listing instead of
					// keeping the previous folder's entries.
					m_ListBaiduFileInfos = new ArrayList<BaiduPCSActionInfo.PCSCommonFileInfo>();
					if (msg.obj != null) {
						m_ListBaiduFileInfos = (List<BaiduPCSActionInfo.PCSCommonFileInfo>) msg.obj;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Caches the listing under the current folder path so getBaiduEntryNetwork can
				// show it when offline.
				setCacheBaiduDataToLocal(currentPath.get(0), m_ListBaiduFileInfos);
				formatBaiduData();
				break;
			case 400:
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						LogUtils.e("Baidu", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 201:
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					if (msg.obj != null) {
						String strDownloadPath = msg.obj.toString();
						
						// Rebuilds the per-file cache key from the current folder and the
						// downloaded file's name. For example, folder "/apps/x" and download path
						// ".../a.dwg" give "/apps/x/a.dwg". This matches the key written by
						// downloadBaiduFiles when the file lives directly in that folder.
						String strPathKey = currentPath.get(0).endsWith("/") ? currentPath.get(0) : currentPath.get(0)+"/";
						strPathKey = strPathKey + FileUtils.getFileName(strDownloadPath);
						
						FileModel_NetworkDisk fileModel_NetworkDisk = getCacheBaiduNetworkModelOne(strPathKey);
						if (fileModel_NetworkDisk != null) {
							fileModel_NetworkDisk.setFilePath(strDownloadPath);
							// Records the hash of the fresh local copy as the baseline.
							// getBaiduFileState then reports state 1 until either side changes.
							fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strDownloadPath));
							setCacheBaiduNetworkModelOne(strPathKey, fileModel_NetworkDisk);
						}
						
						clearThumbnailPic(strDownloadPath);
						formatBaiduData();
						
						// 100 表示下载后直接打开文件
						if (msg.arg1 == 100) {
							FileUtils.openFileByApp(mContext, "netdisk", strDownloadPath, false);
						}else {
							ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Each finished download moves the sync queue to its next item, which keeps queued
				// transfers one at a time.
				if (boolSyncTaskRunning) {
					syncFileTask(false);
				}
				break;
			case 202:
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
						
						String strUploadPath = msg.obj.toString();
						
						String strPathKey = currentPath.get(0).endsWith("/") ? currentPath.get(0) : currentPath.get(0)+"/";
						strPathKey = strPathKey + FileUtils.getFileName(strUploadPath);
						
						FileModel_NetworkDisk fileModel_NetworkDisk = getCacheBaiduNetworkModelOne(strPathKey);
						if (fileModel_NetworkDisk != null) {
							// After an upload, the server and local sizes both equal the uploaded
							// file's size and the hash baseline is reset, so the refreshed listing
							// shows the file as in sync.
							fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(strUploadPath, false));
							fileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(strUploadPath, false));
							fileModel_NetworkDisk.setFilePath(strUploadPath);
							fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strUploadPath));
							setCacheBaiduNetworkModelOne(strPathKey, fileModel_NetworkDisk);
						}
						
						clearThumbnailPic(strUploadPath);
						// 更新
						getBaiduEntryNetwork(currentPath.get(0));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (boolSyncTaskRunning) {
					syncFileTask(false);
				}
				break;
			case 401:
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						LogUtils.e("Baidu", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (boolSyncTaskRunning) {
					syncFileTask(false);
				}
				break;
			case 402:
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						LogUtils.e("Baidu", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (boolSyncTaskRunning) {
					syncFileTask(false);
				}
				break;
			case 900:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					// 刷新列表并清除已选择的数据
					getBaiduEntryNetwork(currentPath.get(0));
					// Clears the selection because a multi-delete may have removed every selected
					// row.
					clearFileModelSelected();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 901:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 800:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getBaiduEntryNetwork(currentPath.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 801:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1000:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getBaiduEntryNetwork(currentPath.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1001:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 777:
				hideDataLoadingProgress();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Display text of the chosen filter and sort items. These values are passed back to the popup
	 * so it can mark the current choice.
	 */
	private String strSelectFilter = "";
	private String strSelectSort = "";
	/**
	 * Sort key handed to FileUtils.sortFileModel_NetworkDiskList. The popup sets it to one of
	 * "fileName", "fileDate", "fileSize" or "fileType".
	 */
	private String strSortValue = "fileName";
	private boolean boolSortAsc = true;

	// ///////////////////////Item点击事件Start///////////////////////////////
	// 事件处理 单击打开文件，单击选择
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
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
					// 打开文件
					String strPath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
					FileUtils.openFileByApp(mContext, "netdisk", strPath, false);
				}else {
					String strPathNetwork = m_ListFileModel_NetworkDisks.get(position).getFilePath_network();
					if (boolDir) {
						// Inserting at index 0 makes the folder current. Earlier folders stay
						// below it on the stack.
						currentPath.add(0, strPathNetwork);
						getBaiduEntryNetwork(currentPath.get(0));
					}else {
						if (checkNetworkAvailable(true)) {
							downloadBaiduFiles(true, m_ListFileModel_NetworkDisks.get(position));
						}
					}
				}
			}
		}
	};

	// 事件处理 长按时同性质菜单选择时同
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 弹出对话框
			if (!boolEditMode) {
				// 显示菜单
				showDialogOperatioMenus(position);
			}
			return true;
		}
	};
	/**
	 * Handles taps on a row's state icon. The row position comes from the view tag that
	 * HelperHolderView sets, and the file's sync state (0 to 4) picks the prompt shown.
	 */
	private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
        @Override
		public void onClick(View view) {
			if (view.getId() == R.id.imageViewFileState) {
				// The tag holds the adapter position as an Integer; it is parsed back from its
				// string form.
				int intPosition = Integer.parseInt(view.getTag().toString());
				int intState = m_ListFileModel_NetworkDisks.get(intPosition)
						.getFileState();
				String strPathNetwork = m_ListFileModel_NetworkDisks.get(intPosition)
				.getFilePath_network();
				switch (intState) {
				case 0:
					// 提示点击下载
					showDialogState1(false, m_ListFileModel_NetworkDisks.get(intPosition));
					break;
				case 1:
					// 提示已下载，不能同步，请打开
					showDialogState2(false, strPathNetwork);
					break;
				case 2:// 提示文件网络没有更新，同步时上传
					showDialogState3(
							false,
							m_ListFileModel_NetworkDisks.get(intPosition),
							mContext.getResources().getString(
									R.string.networkdisk_operation_sync1));
					break;
				case 3:// 提示文件网络已更新，请确定同步时下载
					showDialogState3(
							false,
							m_ListFileModel_NetworkDisks.get(intPosition),
							mContext.getResources().getString(
									R.string.networkdisk_operation_sync2));
					break;
				case 4:// 提示文件有冲突，请确定同步时合并
					showDialogState3(
							false,
							m_ListFileModel_NetworkDisks.get(intPosition),
							mContext.getResources().getString(
									R.string.networkdisk_operation_sync3));
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * Bottom-toolbar actions. Each passes null, so sync, move and delete act on the whole current
	 * selection instead of one file.
	 */
	private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.buttonOperationSync) {
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
				syncNetworkFiles(false, null);
			} else if (view.getId() == R.id.buttonOperationMove) {
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
				moveBaiduFiles(null);
			} else if (view.getId() == R.id.buttonOperationDelete) {
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
				showDialogDeleteNetwork(null);
			}
		}
	};
	/**
	 * Menu entries currently shown by the operation-menu dialog. Its click listener indexes this
	 * array by position to find the chosen string resource.
	 */
	private int[] intOperationMenus = null;

	// ///////////////////////Item点击事件End///////////////////////////////
	private boolean boolSyncTaskCancel = true;
	/**
	 * True while a sync queue is being worked through. The handler checks it after each transfer
	 * result to decide whether to continue the queue.
	 */
	private boolean boolSyncTaskRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_search_netdisk);
		mContext = FileSearchBaiduActivity.this;
		
		// A caller may pick the root folder to search. Otherwise a fixed default root is used.
		if (getIntent().hasExtra(FILE_SEARCH_ROOT)) {
			strSearchFileRoot = getIntent().getStringExtra(FILE_SEARCH_ROOT);
		}else {
			strSearchFileRoot = "/apps/GstarCAD_Android";
		}
		
		// The order matters. setDataAdapter and showEditMode use views found in initView.
		// showEditMode calls notifyDataSetChanged on the adapter created just before.
		// loadBaiduInfo seeds currentPath, which every later refresh reads.
		initView();
		setDataAdapter();
		showEditMode();
		loadBaiduInfo();
		onScreenChangen(appDataShow_GridView);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onScreenChangen(appDataShow_GridView);
	}

	/**
	 * Derives all account-specific names from the application's Baidu disk name, resets the folder
	 * stack to the search root, and then either starts OAuth or applies the stored token to the
	 * new client.
	 */
	private void loadBaiduInfo() {
		// 初始参数
		strNetworkDiskName = ApplicationStone.getInstance().NETDISK_BAIDU_NAME;
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppBaiduPathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppBaiduPathConflict(strNetworkDiskName);
		
		ACCOUNT_PREFS_NAME_BAIDU = ApplicationStone.getInstance().ACCOUNT_PREFS_NAME_BAIDU + strNetworkDiskName ;
		ACCESS_KEY_NAME_BAIDU = ApplicationStone.getInstance().ACCESS_KEY_NAME_BAIDU + strNetworkDiskName;
		
		CACHE_KEY_BAIDU_DATA = ApplicationStone.getInstance().CACHE_KEY_BAIDU_DATA + strNetworkDiskName;
		CACHE_KEY_BAIDU_LOCAL = ApplicationStone.getInstance().CACHE_KEY_BAIDU_LOCAL + strNetworkDiskName;
		
		currentPath.clear();
		currentPath.add(0, strSearchFileRoot);
		
		mAccessToken = FileSearchBaiduActivity.getAccessToken(mContext);
		m_BaiduAPI = new BaiduPCSClient();
		// With no stored token the user must log in first. The OAuth callback then stores the
		// token through setAccessToken.
		if (TextUtils.isEmpty(mAccessToken)) {
			loginBaidu();
		}else {
			setAccessToken(mContext, mAccessToken);
		}
		
	}
	
	/**
	 * Reads the stored token from the account preference file and mirrors whether one exists into
	 * the global login flag. Because the static names are rebuilt first, it can be called without
	 * an instance.
	 */
	public static String getAccessToken(Context mContext){
		ACCOUNT_PREFS_NAME_BAIDU = ApplicationStone.getInstance().ACCOUNT_PREFS_NAME_BAIDU + ApplicationStone.getInstance().NETDISK_BAIDU_NAME ;
		ACCESS_KEY_NAME_BAIDU = ApplicationStone.getInstance().ACCESS_KEY_NAME_BAIDU + ApplicationStone.getInstance().NETDISK_BAIDU_NAME;
		SharedPreferences prefs = mContext.getSharedPreferences(ACCOUNT_PREFS_NAME_BAIDU, 32768);
		String mToken = prefs.getString(ACCESS_KEY_NAME_BAIDU, "");
		if (!TextUtils.isEmpty(mToken)) {
			NetdiskBaiduDriveUtils.setNetdiskBaiduDriveLogin(true);
		}else {
			NetdiskBaiduDriveUtils.setNetdiskBaiduDriveLogin(false);
		}
		return mToken;
	}

	/**
	 * Persists the token and updates both the local and global login flags. The token is given to
	 * the client only when it is non-empty, so an empty token leaves the client unauthenticated.
	 */
	private void setAccessToken(Context mContext, String mToken){
		SharedPreferences prefs = mContext.getSharedPreferences(ACCOUNT_PREFS_NAME_BAIDU, 32768);
		prefs.edit().putString(ACCESS_KEY_NAME_BAIDU, mToken).commit();
		mAccessToken = mToken;
		boolLoggedIn = false;
		if (!TextUtils.isEmpty(mAccessToken)) {
			boolLoggedIn = true;
			NetdiskBaiduDriveUtils.setNetdiskBaiduDriveLogin(true);
			m_BaiduAPI.setAccessToken(mAccessToken);
		}else {
			NetdiskBaiduDriveUtils.setNetdiskBaiduDriveLogin(false);
			checkNetworkAvailable(true);
		}
	}

	/**
	 * 百度授权登录
	 */
	private void loginBaidu() {
		// Closes any loading dialog first so it does not sit over the OAuth screen.
		hideDataLoadingProgress();
		
		if (!checkNetworkAvailable(true)) {
			return;
		}
		try {
		    BaiduOAuth oauthClient = new BaiduOAuth();
		    oauthClient.startOAuth(mContext, "YOUR_BAIDU_API_KEY", new String[]{"basic", "netdisk"}, new BaiduOAuth.OAuthListener() {
		        @Override
		        public void onException(String msg) {
		            showToast(mContext.getResources().getString(R.string.toast_error)); // 设置错误提示
		            // A failed or cancelled login closes the activity, because none of its
		            // operations can work without a token.
		            goBackForResult();
		        }
		        @Override
		        public void onComplete(BaiduOAuth.BaiduOAuthResponse response) {
		            if(null != response){
		            	// 认证成功，返回
		            	mAccessToken = response.getAccessToken();
		            	setAccessToken(mContext, mAccessToken);
		            }
		        }
		        @Override
		        public void onCancel() {
		            showToast(mContext.getResources().getString(R.string.toast_error)); // 设置取消登录提示
		            goBackForResult();
		        }
		    });
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	private void showToast(String msg) {
		ToastUtils.showToastPublic(msg);
	}
	
	/**
	 * Lazily builds one non-cancelable loading dialog and reuses it. Showing it resets
	 * boolCancelLoading, so a cancel from an earlier operation does not suppress this one's
	 * result.
	 */
	private void showDataLoadingProgress() {
		try {
			boolCancelLoading = false;
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(
						mContext).setTitle("").setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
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
	 * Also stops the pull-to-refresh spinner of whichever view is visible, so every result path
	 * can call this one method to end all loading indicators.
	 */
	private void hideDataLoadingProgress() {
		try {
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}
			if (isGridView) {
				swipeRefreshLayoutGrid.setRefreshing(false);				
			}else {
				swipeRefreshLayoutList.setRefreshing(false);				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Reuses one progress dialog. Its cancel button stops the sync queue, cancels mHttpCancelable
	 * when one is set, and hides the loading dialog. Each call resets the progress to zero before
	 * showing the dialog.
	 */
	private void showProgressTask(String title, String message) {
		try {
			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
				mCustomDialogProgressTask.setProgressStyle(1);
				mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
					@Override
					public void onClick(View v, String nameButton) {
						hideProgressTask();
						boolSyncTaskCancel = true;
						hideDataLoadingProgress();
						if (mHttpCancelable != null) { 
							// 取消文件下载
							mHttpCancelable.cancel();
							hideDataLoadingProgress();
						}
					}
				});
			}
			mCustomDialogProgressTask.setTitle(title);
			mCustomDialogProgressTask.setMessage(message);
			mCustomDialogProgressTask.setProgress(0L, 0L);

			if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
				mCustomDialogProgressTask.show();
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
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.dismiss();
		}
	}
	
	/**
	 * Creates a remote folder on a worker thread. The outcome returns to the handler as 1000 on
	 * success or 1001 on failure, unless the user has cancelled the loading dialog.
	 */
	private void createFolder(final String params) {
		showDataLoadingProgress();
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					m_BaiduAPI.makeDir(params);
					if (!boolCancelLoading) {
						Message message = handlerFragmentChild.obtainMessage();
						message.what = 1000;
						handlerFragmentChild.sendMessage(message);
					}
				} catch (Exception e) {
					if (!boolCancelLoading) {
						e.printStackTrace();
						Message message = handlerFragmentChild.obtainMessage();
						message.what = 1001;
						handlerFragmentChild.sendMessage(message);
					}
				}
			}
		});
	}
	
	/**
	 * Moves the UI into or out of edit mode. Entering it removes long-press menus and
	 * pull-to-refresh and shows the multi-select bar. Leaving it restores them, unticks select-all
	 * and clears the selection. The final notify makes every row re-bind so its checkbox shows or
	 * hides.
	 */
	private void showEditMode() {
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
			mQuickAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * The bottom toolbar appears only in edit mode with at least one item selected and no folder
	 * among the selection. For example, two files give a visible toolbar, while a file plus a
	 * folder hides it.
	 */
	private void showEditModeOperitionToolsBar() {
		try {
			if (boolEditMode && m_ListFileModel_NetworkDisksSelected != null && m_ListFileModel_NetworkDisksSelected.size() > 0) {
				viewOperationToolBarBottom.setVisibility(View.VISIBLE);
				// 选中项中存在文件夹时隐藏底部工具栏
				boolean hasDir = false;
				for (FileModel_NetworkDisk fileModel_NetworkDisk1: m_ListFileModel_NetworkDisksSelected) {
					boolean boolDir = fileModel_NetworkDisk1.isDir();
					if (boolDir) {
						hasDir = boolDir;
						break;
					}
				}
				if (hasDir) {					
					viewOperationToolBarBottom.setVisibility(View.GONE);
				}else {
					viewOperationToolBarBottom.setVisibility(View.VISIBLE);
				}
			}else {
				viewOperationToolBarBottom.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a new popup for either the filter or the sort label. The view id of the label that
	 * was tapped decides how the chosen value is applied.
	 */
	private void showPopupWindowFilterAndSort(View view, List<String> listItems, String value) {
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view, listItems, value);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
			@Override
			public void onPopupSelectItem(View view, String value) {
				if (view.getId() == R.id.textViewFileFilter) {
					strSelectFilter = value;
					textViewFileFilter.setText(value);
					// 将列表中的对应类别显示处理，需要先更新所有的数据
					filterFileModelsShow(value);
					if (value.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
					}else if (value.equalsIgnoreCase("DWG")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
					}else if (value.equalsIgnoreCase("OCF")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
					}else if (value.equalsIgnoreCase("DXF")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
					}else if (value.equalsIgnoreCase("DWS")) {
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
					}
				}else if (view.getId() == R.id.textViewFileSort) {
					strSelectSort = value;
					textViewFileSort.setText(value);
					// 将列表中的按照此规则排序
					if (value.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
						// Every sort choice flips the direction, including one for a new key.
						// Choosing "name" twice therefore sorts ascending and then descending.
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileDate";
						sortFileModelsShow(); // 更新排序
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
					}else if (value.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileName";
						sortFileModelsShow(); // 更新排序
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
					}else if (value.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileSize";
						sortFileModelsShow(); // 更新排序
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
					}else if (value.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileType";
						sortFileModelsShow(); // 更新排序
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TYPE");
					}	
					
					if (boolSortAsc) {
						textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_asc, 0, R.drawable.filter_arrows_down, 0);
					}else {
						textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.file_sort_des, 0, R.drawable.filter_arrows_down, 0);
					}
				}
			}
		});
		mPopupWindowsFileFilter.show();
	}
	
	/**
	 * An empty filter or the "all" entry shows every row. Any other value keeps only non-folder
	 * rows whose extension equals it, ignoring case; "dwg" matches "A.DWG". In the "all" case the
	 * displayed list is the same object as the full list, so sorting it in place reorders both.
	 */
	private void filterFileModelsShow(String fileFilter) {
		try {
			if (TextUtils.isEmpty(fileFilter) || fileFilter.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
				m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
			}else {
				List<FileModel_NetworkDisk> mlistFilter = new ArrayList<FileModel_NetworkDisk>();
				for (FileModel_NetworkDisk fileModel_NetworkDisk: m_ListFileModel_NetworkDisksFilterAll) {
					boolean dir = fileModel_NetworkDisk.isDir();
					String type = fileModel_NetworkDisk.getFileType();
					if (!dir && type.equalsIgnoreCase(fileFilter)) {
						mlistFilter.add(fileModel_NetworkDisk);
					}
				}
				m_ListFileModel_NetworkDisks = mlistFilter;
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
	 * Sorts the displayed list in place with the current key and direction, then pushes it to the
	 * adapter.
	 */
	private void sortFileModelsShow() {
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
			// Sanitizes the typed text through FileUtils. Writing the cleaned text back fires this
			// watcher again, and the recursion ends once the text is already clean. The search
			// button is visible only while the text is non-empty.
			editTextSearchValue.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String filterStr = editTextSearchValue.getText().toString();
					String filterStrString = FileUtils.getFileNameFilterSearch(filterStr.toString());
			
					if (!filterStr.equals(filterStrString)) {
						editTextSearchValue.setText(filterStrString);
						ViewUtils.setEditTextCursorToLast(editTextSearchValue);
					}

					if (TextUtils.isEmpty(filterStrString)) {
						if (findViewById(R.id.imageViewFileSearchNow).getVisibility() == View.VISIBLE) {
							findViewById(R.id.imageViewFileSearchNow).setVisibility(View.GONE);
						}
					}else {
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
					// Blank input rebuilds from the cached listing, which yields no rows because
					// formatBaiduData matches only a non-empty keyword. Otherwise the current
					// folder is fetched again and its 200 result is filtered by the keyword.
					String searchValue = editTextSearchValue.getText().toString().trim();
					
					if (TextUtils.isEmpty(searchValue)) {
						formatBaiduData();
					}else {
						getBaiduEntryNetwork(currentPath.get(0));
					}
					
				}
			});
			
			// 初始化Title当中的工具栏
			viewOperationToolBarTop = (View) findViewById(R.id.viewOperationToolBarTop);
			// 初始化Bottom当中的工具栏
			viewOperationToolBarBottom = (View) findViewById(R.id.viewOperationToolBarBottom);
			// Both toolbars start hidden. showEditMode and showEditModeOperitionToolsBar later
			// decide when they appear.
			viewOperationToolBarBottom.setVisibility(View.GONE);
			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
			checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
			textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
			checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (checkBoxSelectAll.isChecked()) {
						addFileModelSelected(m_ListFileModel_NetworkDisks);
					}else {
						clearFileModelSelected();
					}
					showEditModeOperitionToolsBar();
				}
			});
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(FileOperationOnClickListener);

			// 初始化Title当中的工具栏上的按钮
			imageViewFolderAdd = (ImageView) findViewById(R.id.imageViewFolderAdd);
			imageViewFileSearch = (ImageView) findViewById(R.id.imageViewFileSearch);
			imageViewFileShowMode = (ImageView) findViewById(R.id.imageViewFileShowMode);
			imageViewFolderAdd.setVisibility(View.GONE);
			imageViewFileSearch.setVisibility(View.GONE);
			imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switching mode rebuilds the adapter for the other view. mQuickAdapter then
					// always refers to the visible list or grid.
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
				public void onClick(View view) {
					showPopupWindowFilterAndSort(view, AppConstants.getFileFilterData(mContext), strSelectFilter);
				}
			});
			
			textViewFileSort = (TextView) findViewById(R.id.textViewFileSort);
			textViewFileSort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showPopupWindowFilterAndSort(view, AppConstants.getFileSortData(mContext), strSelectSort);
				}
			});
			// 默认
			strSelectSort = mContext.getString(R.string.sort_name);
			textViewFileSort.setText(strSelectSort);
			
			NoDataTipsWidget nodata_tipsview = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
			nodata_tipsview.setText(mContext.getString(R.string.nodata_search));
			nodata_tipsview.setImage(R.drawable.nodata_search);

			// 初始化ListView和GridView
			appDataShow_ListView = (ListView) findViewById(R.id.appDataShow_ListView);
			appDataShow_ListView.setEmptyView(nodata_tipsview);
			appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);

			appDataShow_GridView = (GridView) findViewById(R.id.appDataShow_GridView);
			appDataShow_GridView.setEmptyView(nodata_tipsview);
			appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

			// Pull-to-refresh starts disabled. The scroll listener enables it only when the first
			// visible row is at index 0, so a downward swipe mid-list scrolls instead of
			// refreshing.
			swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
			swipeRefreshLayoutList.setEnabled(false);
			swipeRefreshLayoutList
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							swipeRefreshLayoutList.setRefreshing(true);
							getBaiduEntryNetwork(currentPath.get(0));
						}
					});
			appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int i) {
		 
				}
		 
				@Override
				public void onScroll(AbsListView absListView, int i, int i1, int i2) {
					if (i == 0) {
						swipeRefreshLayoutList.setEnabled(true);
					} else {
						swipeRefreshLayoutList.setEnabled(false);
					}
				}
			});
			
			swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutGrid);
			swipeRefreshLayoutGrid.setEnabled(false);
			swipeRefreshLayoutGrid
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							swipeRefreshLayoutGrid.setRefreshing(true);
							getBaiduEntryNetwork(currentPath.get(0));
						}
					});
			appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int i) {
		 
				}
		 
				@Override
				public void onScroll(AbsListView absListView, int i, int i1, int i2) {
					if (i == 0) {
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
	 * Select-all replaces the whole selection with a copy of the given rows and refreshes the
	 * count label. A null list leaves the selection unchanged.
	 */
	private void addFileModelSelected(List<FileModel_NetworkDisk> mListFileModels) {
		if (mListFileModels != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
			m_ListFileModel_NetworkDisksSelected.addAll(mListFileModels);
		}
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)",m_ListFileModel_NetworkDisksSelected.size()));
		
		JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
	}
	
	private void addFileModelSelected(FileModel_NetworkDisk mFileModel) {
		m_ListFileModel_NetworkDisksSelected.add(mFileModel);
		// When adding a row brings the selection up to the number of displayed rows, select-all is
		// ticked. For example, with three rows shown, the third selection ticks it.
		if (m_ListFileModel_NetworkDisks.size() == m_ListFileModel_NetworkDisksSelected.size()) {
			checkBoxSelectAll.setChecked(true);
		}
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)",m_ListFileModel_NetworkDisksSelected.size()));
	}

	private void removeFileModelSelected(FileModel_NetworkDisk mFileModel) {
		if (m_ListFileModel_NetworkDisksSelected != null && mFileModel != null) {
			// Removes only the first match found from the end. Rows count as the same item when
			// their network paths match, ignoring case.
			for (int i = m_ListFileModel_NetworkDisksSelected.size() - 1; i >= 0; i--) {
				if (mFileModel.getFilePath_network().equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(i).getFilePath_network())) {
					m_ListFileModel_NetworkDisksSelected.remove(i);
					break;
				}
			}
		}
		if (m_ListFileModel_NetworkDisks.size() != m_ListFileModel_NetworkDisksSelected.size()) {
			checkBoxSelectAll.setChecked(false);
		}
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)",m_ListFileModel_NetworkDisksSelected.size()));
	}

	private void clearFileModelSelected() {
		if (m_ListFileModel_NetworkDisksSelected != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
		}
		mQuickAdapter.notifyDataSetChanged();
		textViewSelectCount.setText(String.format("(%d)",m_ListFileModel_NetworkDisksSelected.size()));
	}
	
	/**
	 * Selection identity is the network path compared without case, so "/a/B.dwg" and "/a/b.dwg"
	 * are the same item. Object identity is not used, so the check still works after the row list
	 * is rebuilt.
	 */
	private boolean checkFileModelSelected(FileModel_NetworkDisk mFileModel) {
		if (m_ListFileModel_NetworkDisksSelected != null && mFileModel != null) {
			for (FileModel_NetworkDisk fileModel_NetworkDisk: m_ListFileModel_NetworkDisksSelected) {
				if (mFileModel.getFilePath_network().equalsIgnoreCase(fileModel_NetworkDisk.getFilePath_network())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * When online, a background task lists the folder and reports through the handler (message 200
	 * on success). When offline, the last cached listing for that folder is shown at once.
	 */
	private void getBaiduEntryNetwork(String pathPath) {
		try {
			if (checkNetworkAvailable(true)) {
				BaiduDownloadEntry mBaiduDownloadEntry = new BaiduDownloadEntry(mContext, handlerFragmentChild, m_BaiduAPI, pathPath);
				mBaiduDownloadEntry.execute();				
			}else {
				// 无网络，取缓存的数据
				m_ListBaiduFileInfos = getCacheBaiduDataToLocal(pathPath);
				formatBaiduData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A stored value counts only when it contains both braces. An empty folder cached as "[]"
	 * therefore returns a new empty list, the same as a missing key.
	 */
	private List<BaiduPCSActionInfo.PCSCommonFileInfo> getCacheBaiduDataToLocal(String key) {
		String strJson = mContext.getSharedPreferences(CACHE_KEY_BAIDU_DATA, 32768).getString(key, "");
		if (!TextUtils.isEmpty(strJson) && strJson.contains("{") && strJson.contains("}")) {
			List<BaiduPCSActionInfo.PCSCommonFileInfo> cacheData = JSON.parseObject(strJson, new TypeReference<List<BaiduPCSActionInfo.PCSCommonFileInfo>>() {});
			return cacheData;
		}else {
			return new ArrayList<BaiduPCSActionInfo.PCSCommonFileInfo>();
		}
	}
	
	/**
	 * Null is stored as an empty JSON array so the cache always holds a valid value for the
	 * folder.
	 */
	private void setCacheBaiduDataToLocal(String key, List<BaiduPCSActionInfo.PCSCommonFileInfo> list) {
		if (list == null) {
			list = new ArrayList<BaiduPCSActionInfo.PCSCommonFileInfo>();
		}
		String strValue = JSON.toJSONString(list);
		mContext.getSharedPreferences(CACHE_KEY_BAIDU_DATA, 32768).edit().putString(key, strValue).commit();
	}
	
	/**
	 * Per-file models share the listing cache file. Folder paths key JSON arrays and file network
	 * paths key JSON objects.
	 */
	private void setCacheBaiduNetworkModelOne(String key, FileModel_NetworkDisk fileModel) {
		if (fileModel != null) {
			try {
				String strValue = JSON.toJSONString(fileModel);
				mContext.getSharedPreferences(CACHE_KEY_BAIDU_DATA, 32768).edit().putString(key, strValue).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null when nothing is stored, when the value is not an object, or when parsing fails.
	 * Callers treat null as "never downloaded".
	 */
	private FileModel_NetworkDisk getCacheBaiduNetworkModelOne(String key) {
		try {
			String strJson = mContext.getSharedPreferences(CACHE_KEY_BAIDU_DATA, 32768).getString(key, "");
			if (!TextUtils.isEmpty(strJson) && strJson.contains("{") && strJson.contains("}")) {
				FileModel_NetworkDisk cacheData = JSON.parseObject(strJson, FileModel_NetworkDisk.class);
				return cacheData;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the recorded local path for a network path, or an empty string when no model is
	 * cached.
	 */
	private String getCacheBaiduFilePathOne(String key) {
		try {
			FileModel_NetworkDisk cacheData = getCacheBaiduNetworkModelOne(key);
			if (cacheData != null) {
				return cacheData.getFilePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Works out a file's sync state from its cached model. Without a model, or when the local file
	 * is missing, it returns 0. Otherwise the stored baseline hash is compared with the current
	 * hash, and the stored server size with the listed one. With an equal hash, stored 100 and
	 * listed 120 give 3, a download being needed. A changed hash with a changed size gives 4.
	 * Equal hashes with the local size matching the listed size give 1. Any other mix gives 2, an
	 * upload being needed.
	 */
	private int getBaiduFileState(String strPathNetwork, long fileSize_ser) {
		int intFileState = 0; // 文件下载状态 -1：文件夹，0：未下载，1：已下载同步，2：待上传同步，3：待下载同步，4：待合并同步
		
		try {
			FileModel_NetworkDisk fileModel_NetworkDisk = getCacheBaiduNetworkModelOne(strPathNetwork);
			if (fileModel_NetworkDisk != null) {
				
				String strPath = fileModel_NetworkDisk.getFilePath();
				if (FileUtils.isFileExist(strPath)) {
					String file_md5_old = fileModel_NetworkDisk.getFileMD5_Old();
					String file_md5_new = FileUtils.getFileMD5(strPath);
					long   file_size_old = fileModel_NetworkDisk.getFileSize();
					long   file_size_new = FileUtils.getFileSize(strPath, false);
					
					if (!file_md5_old.equalsIgnoreCase(file_md5_new) && file_size_old != fileSize_ser) {
						intFileState = 4;
					}else if (file_md5_old.equalsIgnoreCase(file_md5_new) && file_size_old != fileSize_ser) {
						intFileState = 3;
					}else if (file_md5_old.equalsIgnoreCase(file_md5_new) && file_size_new == fileSize_ser) {
						intFileState = 1;
					}else {
						intFileState = 2;
					}
					
					// Writes the model back under the same key, keeping the recorded local path.
					fileModel_NetworkDisk.setFilePath(strPath);
					setCacheBaiduNetworkModelOne(strPathNetwork, fileModel_NetworkDisk);
				}else {
					setCacheBaiduNetworkModelOne(strPathNetwork, null);
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intFileState;
	}
	
	/**
	 * Turns the raw listing into display rows. Only non-folder entries of supported types whose
	 * name contains the keyword (ignoring case, with "*" removed) are kept. For example, "*plan"
	 * matches "FloorPlan.dwg". Each kept entry gets its sync state, local path and, for downloaded
	 * DWG files, a thumbnail. The result becomes both the full and displayed lists, and the
	 * current filter and sort are then applied again.
	 */
	private void formatBaiduData() {
		try {
			String strKeyword = editTextSearchValue.getText().toString().trim();
			strKeyword = strKeyword.replace("*", "");
			
			swipeRefreshLayoutList.setRefreshing(false);
			swipeRefreshLayoutGrid.setRefreshing(false);
			
			if (m_ListBaiduFileInfos == null) {
				m_ListBaiduFileInfos = new ArrayList<BaiduPCSActionInfo.PCSCommonFileInfo>();
			}
		
			List<FileModel_NetworkDisk> mListFileModels = new ArrayList<FileModel_NetworkDisk>();
			if (!TextUtils.isEmpty(strKeyword)) {
				for (BaiduPCSActionInfo.PCSCommonFileInfo mFileInfo: m_ListBaiduFileInfos) {
					String strPathNetwork = mFileInfo.path == null ? "" : mFileInfo.path;
					String fileName = FileUtils.getFileName(strPathNetwork);
					boolean isDir = mFileInfo.isDir;
					if (isDir || !ApplicationStone.getInstance().isSupportFileType_All(fileName)) {
						continue;
					}
					if (fileName.toLowerCase().contains(strKeyword.toLowerCase()) == false) {
						continue;
					}
					String strPathLocal = mFileInfo.path == null ? "" : mFileInfo.path;
					String fileIconPath = "";
					long fileDate = mFileInfo.mTime;
					String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
					long fileSize = mFileInfo.size;
					String fileSizeShow = FileUtils.formatFileSize(fileSize);
					int intFileState = -1;
					String fileType = FileUtils.getFileExtensionNoPoint(strPathNetwork);
					
					boolean boolDownload = false;
					// 查看当前文件是否在缓存文件中存在
					if (!isDir) {
						intFileState = getBaiduFileState(strPathNetwork, fileSize);
						// A row's local path comes from the per-file cache, not from the listing,
						// so only files downloaded through this cache point to a local copy.
						strPathLocal = getCacheBaiduFilePathOne(strPathNetwork);
						boolDownload = intFileState > 0 ? true:false;
						if (boolDownload) {
							if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
								fileIconPath = ApplicationStone.getInstance().getJNIDWGFileIcon(strPathLocal);
							}
						}else {
							fileIconPath = "";
						}
					}
					
					FileModel_NetworkDisk fileModel = new FileModel_NetworkDisk();
					fileModel.setNetdiskType(mContext.getString(R.string.networkdisk_baidu));
					fileModel.setFileName(fileName);
					fileModel.setFileIcon(fileIconPath);
					fileModel.setFilePath(strPathLocal);
					fileModel.setFilePath_network(strPathNetwork);
					fileModel.setFileDate(fileDate);
					fileModel.setFileDateShow(fileDateShow);
					fileModel.setFileSize(fileSize);
					fileModel.setFileSizeShow(fileSizeShow);
					fileModel.setFileState(intFileState);
					fileModel.setFileType(fileType);
					fileModel.setDir(isDir);
					fileModel.setDownload(boolDownload);
					mListFileModels.add(fileModel);
				}				
			}

			// 加载缩略图
			loadNetdiskThumbnailPic(mListFileModels);
			
			// Both fields point at the same new list. filterFileModelsShow then either keeps that
			// shared list or swaps in a filtered copy.
			m_ListFileModel_NetworkDisks =  mListFileModels;
			m_ListFileModel_NetworkDisksFilterAll = mListFileModels;
			
			// 按当前选择的类别过滤显示
			filterFileModelsShow(strSelectFilter);
			// 对列表进行排序
			sortFileModelsShow();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates a new adapter over the current displayed list for the chosen mode, attaches it to
	 * that view, and hides the other view's refresh layout.
	 */
	private void setDataAdapter() {
		if (isGridView) {
			imageViewFileShowMode
					.setImageResource(R.drawable.selector_item_showmode_list);
			swipeRefreshLayoutList.setVisibility(View.GONE);
			mQuickAdapter = getQuickAdapter();
			appDataShow_GridView.setAdapter(mQuickAdapter);
			swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);
		} else {
			imageViewFileShowMode
					.setImageResource(R.drawable.selector_item_showmode_grid);
			swipeRefreshLayoutGrid.setVisibility(View.GONE);
			mQuickAdapter = getQuickAdapter();
			appDataShow_ListView.setAdapter(mQuickAdapter);
			swipeRefreshLayoutList.setVisibility(View.VISIBLE);
		}
	}

	private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
		QuickAdapter<FileModel_NetworkDisk> returnGridList;
		if (isGridView) {
			returnGridList = new QuickAdapter<FileModel_NetworkDisk>(mContext,
					R.layout.public_item_grid_netdisk, m_ListFileModel_NetworkDisks) {
				@Override
				protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
					HelperHolderView(helper, item);
				}
			};
			return returnGridList;
		}
		returnGridList = new QuickAdapter<FileModel_NetworkDisk>(mContext,
				R.layout.public_item_list_netdisk, m_ListFileModel_NetworkDisks) {
			@Override
			protected void convert(BaseAdapterHelper helper, FileModel_NetworkDisk item) {
				HelperHolderView(helper, item);
			}
		};
		return returnGridList;
	}

	/**
	 * Binds one row. Checkbox visibility and a disabled state icon follow edit mode, and the
	 * checkbox follows the selection. Size and state icon are hidden for folders. The row position
	 * is stored as the state icon's tag for ListItemClickListener. A cached thumbnail replaces the
	 * type icon only for downloaded DWG files that have an icon path.
	 */
	private void HelperHolderView(BaseAdapterHelper helper,	FileModel_NetworkDisk item) {
		try {
			 // 编辑模式
			if (boolEditMode) {
				helper.setVisible(R.id.checkBoxFileSelect, true);
				helper.getView(R.id.imageViewFileState).setEnabled(false);
				helper.getView(R.id.imageViewFileState).setClickable(false);
			}else {
				helper.setVisible(R.id.checkBoxFileSelect, false);
				helper.getView(R.id.imageViewFileState).setEnabled(true);
				helper.getView(R.id.imageViewFileState).setClickable(true);
			}

			if (item != null) {
				if (checkFileModelSelected(item)) {
					helper.setChecked(R.id.checkBoxFileSelect, true);
				}else {
					helper.setChecked(R.id.checkBoxFileSelect, false);
				}

				helper.setText(R.id.textViewFileName, item.getFileName());
				helper.setText(R.id.textViewFileDate, item.getFileDateShow());
				helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
				if (item.isDir()) {
					helper.setVisible(R.id.textViewFileSize, false);
					helper.setVisible(R.id.imageViewFileState, false);
				}else {
					helper.setVisible(R.id.textViewFileSize, true);
					helper.setVisible(R.id.imageViewFileState, true);
				}
				helper.setTag(R.id.imageViewFileState, helper.getPosition());
				helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);

				int intState = item.getFileState(); 
				boolean boolDownload = item.isDownload();
				
				int fileIconResource = FileUtils.getFileIcon(item.isDir(), item.getFileName());
				helper.setImageResource(R.id.imageViewFileIcon, fileIconResource);
				if (boolDownload) {
					if (ApplicationStone.getInstance().isSupportFileType_Dwg(item.getFileType())
							&& !TextUtils.isEmpty(item.getFileIcon())) {
						defaultLoadImage2View(mContext, new File(item.getFileIcon()), helper.getView(R.id.imageViewFileIcon), fileIconResource, fileIconResource);
					}
				}else {
					if (item.isDir()) {
						helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
					}
				}
				
				// States 2, 3 and 4 share one "needs sync" icon. Any other value, such as the -1
				// default, hides the icon.
				switch (intState) {
				case 0:// 0：未下载
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_network);
					break;
				case 1:// 1：无变化
					helper.setImageResource(R.id.imageViewFileState, R.drawable.netdisk_state_download);
					break;
				case 2:// 2：待上传
				case 3:// 3：待下载
				case 4:// 4：有冲突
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
	 * Folders get no menu. The listener maps the tapped position through intOperationMenus to a
	 * string resource id, and the dialog is dismissed after any choice.
	 */
	private void showDialogOperatioMenus(final int i) {
		if (m_ListFileModel_NetworkDisks.get(i).isDir()) {
			return;
		}
		intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
		mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
		mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
			@Override
			public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
				switch (intOperationMenus[position]) {
				case R.string.detail:
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
					detailNetworkFiles(m_ListFileModel_NetworkDisks.get(i));
					break;
				case R.string.move:
					moveBaiduFiles(m_ListFileModel_NetworkDisks.get(i));
					break;
				case R.string.rename:
					renameNetworkFiles(m_ListFileModel_NetworkDisks.get(i));
					break;
				case R.string.sync:
					syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(i));
					break;
				case R.string.delete:
					showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(i));
					break;
				case R.string.cancel:
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
					mCustomDialogOperationMenus.dismiss();
					break;
				default:
					break;
				}
				mCustomDialogOperationMenus.dismiss();
			}
		});
		mCustomDialogOperationMenus.show();
	}

	private void goBackForResult() {
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * Caches the row's model under its network path before the transfer starts, so the 201 handler
	 * can find it and record the downloaded path and hash. Only the first branch passes the
	 * pdfFile flag through to BaiduDownloadFile.
	 */
	private void downloadBaiduFiles(boolean pdfFile, FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			if (pdfFile) {
				setCacheBaiduNetworkModelOne(fileModel_NetworkDisk.getFilePath_network(), fileModel_NetworkDisk);
				
				BaiduDownloadFile mBaiduDownloadFile = new BaiduDownloadFile(mContext, handlerFragmentChild, m_BaiduAPI, fileModel_NetworkDisk, strNetworkDiskName, pdfFile, null);
				mBaiduDownloadFile.execute();					
			}else {
				setCacheBaiduNetworkModelOne(fileModel_NetworkDisk.getFilePath_network(), fileModel_NetworkDisk);
				BaiduDownloadFile mBaiduDownloadFile = new BaiduDownloadFile(mContext, handlerFragmentChild, m_BaiduAPI, fileModel_NetworkDisk, strNetworkDiskName, false, null);
				mBaiduDownloadFile.execute();					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads the row's local file into the current remote folder. The result arrives as message
	 * 202 or 402. Nothing is started when offline or when the local file no longer exists.
	 */
	private void uploadBaiduFiles(boolean boolSingle, FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			if (checkNetworkAvailable(true)) {
				File uploadFile = new File(fileModel_NetworkDisk.getFilePath());
				if (uploadFile.exists()) {				
					BaiduUploadFile mBaiduUploadFile = new BaiduUploadFile(mContext, handlerFragmentChild, m_BaiduAPI, currentPath.get(0), uploadFile);
					mBaiduUploadFile.execute();	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prompt for a remote-only file. With pdfFile true it goes straight to checkDownloadFiles;
	 * otherwise the user confirms first. Offline it returns without any action.
	 */
	private void showDialogState1(final boolean pdfFile, final FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			if (!checkNetworkAvailable(true)) {
				return;
			}
			
			if (pdfFile) {
				checkDownloadFiles(pdfFile, fileModel_NetworkDisk);
			}else {
				new MikyouCommonDialog(
						mContext,
						mContext.getString(R.string.download),
						mContext.getString(R.string.networkdisk_operation_gray),
						mContext.getString(R.string.ok),
						mContext.getString(R.string.cancel),
						false, true).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
							@Override
							public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
								checkDownloadFiles(pdfFile, fileModel_NetworkDisk);
							}
							@Override
							public void dialogNegativeListener(View view, DialogInterface dialog, int which) {
							}
				}).showDialog();			
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For an in-sync file, pdfFile true opens the cached local copy; otherwise a toast explains
	 * that the file is already downloaded.
	 */
	private void showDialogState2(boolean pdfFile, String strPathNetwork) {
		try {
			if (pdfFile) {
				String mNetworkPathLocal = getCacheBaiduFilePathOne(strPathNetwork);
				FileUtils.openFileByApp(mContext, "netdisk", mNetworkPathLocal, false);						
			}else {
				ToastUtils.showToastPublicBottom(mContext.getResources().getString(R.string.networkdisk_operation_green));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation before syncing one file. When offline with pdfFile set, it opens the
	 * local copy instead, since a sync cannot run.
	 */
	private void showDialogState3(final boolean pdfFile, final FileModel_NetworkDisk fileModel_NetworkDisk, String content) {
		if (pdfFile && !checkNetworkAvailable(true)) {
			showDialogState2(true, fileModel_NetworkDisk.getFilePath_network());
			return;
		} else if (!pdfFile && !checkNetworkAvailable(true)) {
			return;
		}
		new MikyouCommonDialog(mContext, mContext.getString(R.string.networkdisk_sync), content, mContext.getString(R.string.ok),mContext.getString(R.string.cancel),
				false, true).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
					@Override
					public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
						syncNetworkFiles(pdfFile, fileModel_NetworkDisk);
					}
					@Override
					public void dialogNegativeListener(View view, DialogInterface dialog, int which) {
					}
				}).showDialog();
	}

	/**
	 * Snapshots its targets into the sync queue: the given file, or every selected row when the
	 * argument is null. Later changes to the selection do not alter a running sync. It then clears
	 * the cancel flag, marks the queue running and starts it.
	 */
	private void syncNetworkFiles(boolean pdfFile, FileModel_NetworkDisk fileModel_NetworkDisk) {
		JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
		syncListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
		if (fileModel_NetworkDisk == null) {
			for (FileModel_NetworkDisk fileModel_NetworkDisk1 : m_ListFileModel_NetworkDisksSelected) {
				syncListFileModel_NetworkDisks.add(fileModel_NetworkDisk1);
			}
		} else {
			syncListFileModel_NetworkDisks.add(fileModel_NetworkDisk);
		}
		boolSyncTaskCancel = false;
		boolSyncTaskRunning = true;
		syncFileTask(pdfFile);
	}

	/**
	 * Takes the head of the queue and acts on its sync state. State 0 fetches the file, state 1
	 * skips straight to the next item, state 2 uploads, state 3 downloads, and state 4 keeps a
	 * conflict copy and then downloads. Transfers continue the queue from the handler once they
	 * finish. An empty queue closes the dialogs, clears both flags and reloads the folder.
	 */
	private void syncFileTask(boolean pdfFile) {
		if (boolSyncTaskCancel) {
			boolSyncTaskRunning = false;
			return;
		}

		if (syncListFileModel_NetworkDisks != null
				&& syncListFileModel_NetworkDisks.size() > 0) {
			FileModel_NetworkDisk fileModel_NetworkDisk = syncListFileModel_NetworkDisks.get(0);
			// 0：未下载，1：无变化，2：待上传，3：待下载，4：有冲突
			int intState = fileModel_NetworkDisk.getFileState();
			String NetworkPathLocal = getCacheBaiduFilePathOne(fileModel_NetworkDisk.getFilePath_network());
			clearThumbnailPic(NetworkPathLocal);
			// The head is removed before dispatch, so a recursive call or a later handler call
			// sees the next item.
			syncListFileModel_NetworkDisks.remove(0);
			switch (intState) {
			case 0:
				checkDownloadFiles(pdfFile, fileModel_NetworkDisk);
				break;
			case 1:
				syncFileTask(false);
				break;
			case 2:
				uploadBaiduFiles(pdfFile, fileModel_NetworkDisk);
				break;
			case 3:
				downloadBaiduFiles(pdfFile, fileModel_NetworkDisk);
				break;
			case 4:
				// On conflict, the local copy is renamed with a conflict suffix and a name unique
				// in the conflict folder. For example, "a.dwg" becomes "a_<suffix>.dwg". It is
				// then moved into that folder before the server version is downloaded in its
				// place.
				String fileExtension = FileUtils.getFileExtensionPoint(NetworkPathLocal);
				String fileNamePre = FileUtils.getFileNameNoExtension(NetworkPathLocal);
				String tempNamePre = fileNamePre + "_" + mContext.getString(R.string.networkdisk_conflict);
				tempNamePre = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, tempNamePre, fileExtension);
				FileUtils.renameFile(NetworkPathLocal, tempNamePre);
				FileUtils.moveFileTo(FileUtils.getFilePathOfParent(NetworkPathLocal)+ tempNamePre, FOLDERCONFLICT_PATH);
				downloadBaiduFiles(pdfFile, fileModel_NetworkDisk);
				break;
			default:
				break;
			}
		} else {
			hideDataLoadingProgress();
			hideProgressTask();
			boolSyncTaskCancel = true;
			boolSyncTaskRunning = false;
			getBaiduEntryNetwork(currentPath.get(0));
		}
	}

	/**
	 * If FileUtils finds an existing local copy of the file, that copy is placed under
	 * FOLDERDOWNLOAD_PATH/<refid>/ and renamed to the row's name instead of downloading. The hash
	 * and path are recorded as the sync baseline, and the result is reported as message 201, with
	 * arg1 100 when pdfFile asks for the file to open. With no local copy it falls back to a real
	 * download.
	 */
	private void checkDownloadFiles(boolean pdfFile, FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			String mNetworkPathLocal = FileUtils.checkDownloadFilesExists(fileModel_NetworkDisk);
			if (FileUtils.isFileExist(mNetworkPathLocal)) {
				String fileName = fileModel_NetworkDisk.getFileName();
				String fileId = fileModel_NetworkDisk.getFileId();
				String refid = fileModel_NetworkDisk.getRefid();
					// 显示进度，模拟下载
					showProgressTask(mContext.getResources().getString(R.string.download), fileModel_NetworkDisk.getFileName());
					long fileSize = fileModel_NetworkDisk.getFileSize();
					// Shows an interim progress value taken from a third of the file size before
					// the copy, then the full value once the copy is done.
					showProgressTaskValue(fileSize, (fileSize / 3) * 1);
					String netdiskPahtFolder = FOLDERDOWNLOAD_PATH + File.separator + refid + File.separator;
					FileUtils.createDir(netdiskPahtFolder);
					FileUtils.copyFileTo(mNetworkPathLocal, netdiskPahtFolder);
					mNetworkPathLocal = netdiskPahtFolder + FileUtils.getFileName(mNetworkPathLocal);
					mNetworkPathLocal = FileUtils.renameFile(mNetworkPathLocal, fileName);

					fileModel_NetworkDisk.setFilePath(mNetworkPathLocal);
					fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(mNetworkPathLocal));
					setCacheBaiduNetworkModelOne(fileModel_NetworkDisk.getFilePath_network(), fileModel_NetworkDisk);
					
					showProgressTaskValue(fileSize, fileSize);
					if (!pdfFile) {
						Message message = handlerFragmentChild.obtainMessage();
						message.what = 201; // 201 下载不打开文件
						message.obj = mNetworkPathLocal;
						handlerFragmentChild.sendMessage(message);
					}else {
						Message message = handlerFragmentChild.obtainMessage();
						message.what = 201; // 201 下载打开文件
						message.arg1 = 100;
						message.obj = mNetworkPathLocal;
						handlerFragmentChild.sendMessage(message);
					}
			} else {
				downloadBaiduFiles(pdfFile, fileModel_NetworkDisk);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 310; // 310 下载出错
			handlerFragmentChild.sendMessage(message);
		}
	}

	/**
	 * Opens the detail screen for one file. A RESULT_OK under request 109 reloads the current
	 * folder.
	 */
	private void detailNetworkFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		// 文件路径
		Intent intent = new Intent(mContext, FileDetailBaiduActivity.class);
		intent.putExtra("extra_file_from_key", "netdisk");
		intent.putExtra("extra_file_detail_path", currentPath.get(0));
		intent.putExtra("extra_file_netdisk_model", fileModel_NetworkDisk);
		startActivityForResult(intent, 109);		
	}

	/**
	 * The dialog edits only the base name; the original extension is added back. For example,
	 * entering "plan" for a "dwg" file renames it to "<parent>/plan.dwg". A blank entry shows a
	 * toast and leaves the dialog open.
	 */
	private void renameNetworkFiles(final FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit inputDialog = builder.setTitle(mContext.getResources().getString(R.string.rename))
				.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,int which) {
						JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
						
						String strName = builder.getEditText().getText().toString().trim();
						if (TextUtils.isEmpty(strName)) {
							ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
							return;
						}
						strName = strName + "." + fileModel_NetworkDisk.getFileType();
						String filePathNetwork_Old = fileModel_NetworkDisk.getFilePath_network();
						String filePathNetwork_New = FileUtils.getFilePathOfParent(fileModel_NetworkDisk.getFilePath_network())+ File.separator + strName;
						renameBaiduFiles(filePathNetwork_Old, filePathNetwork_New);
						dialog.dismiss();
					}
				})
				.setNegativeButton(getResources().getString(R.string.cancel),new android.content.DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
				builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel_NetworkDisk.getFileName()));
				ViewUtils.setEditTextCursorToLast(builder.getEditText());
				inputDialog.showDialog(builder);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the network paths, either the selection or one file, to the move screen. RESULT_OK
	 * under request 121 reloads the folder and clears the selection.
	 */
	private void moveBaiduFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			List<String> tempList = new ArrayList<String>();
			if (fileModel_NetworkDisk == null) {
				for (FileModel_NetworkDisk fileModel_NetworkDisk1: m_ListFileModel_NetworkDisksSelected) {
					tempList.add(fileModel_NetworkDisk1.getFilePath_network());
				}
			}else {
				tempList.add(fileModel_NetworkDisk.getFilePath_network());
			}
			
			Intent intent = new Intent();
			intent.setClass(mContext, FileUploadBaiduActivity.class);
			intent.putExtra("file_operation_type", mContext.getString(R.string.move));
			intent.putExtra("filePathArray", tempList.toArray(new String[tempList.size()]));
			
			startActivityForResult(intent, 121);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Confirms deletion. A null argument deletes every selected row, otherwise only the given
	 * file.
	 */
	private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {
		new MikyouCommonDialog(mContext,
				mContext.getResources().getString(R.string.delete),
				"",
				mContext.getResources().getString(R.string.ok),
				mContext.getResources().getString(R.string.cancel),
				false).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
					@Override
					public void dialogPositiveListener(View view, DialogInterface dialog, int which) {
						JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
						
						hideDataLoadingProgress();
						deleteBaiduFiles(fileModel_NetworkDisk);
					}
					@Override
					public void dialogNegativeListener(View view, DialogInterface dialog, int which) {
					}
				}).showDialog();
	}

	/**
	 * Renames on a worker thread. It reports 800 or 801 unless the loading dialog was cancelled.
	 */
	private void renameBaiduFiles(final String oldName, final String newName) {
		showDataLoadingProgress();
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					m_BaiduAPI.rename(oldName, newName);
					if (!boolCancelLoading) {
						Message message = handlerFragmentChild.obtainMessage();
						message.what = 800;
						handlerFragmentChild.sendMessage(message);
					}
				} catch (Exception e) {
					if (!boolCancelLoading) {
						e.printStackTrace();
						Message message = handlerFragmentChild.obtainMessage();
						message.what = 801;
						handlerFragmentChild.sendMessage(message);
					}
				}
			}
		});
	}

	private void deleteBaiduFiles(final FileModel_NetworkDisk fileModel_NetworkDisk) {
		showDataLoadingProgress();
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					// A null argument deletes all selected paths in one batch call. The selection
					// list is read on the worker thread.
					if (fileModel_NetworkDisk == null) {
						List<String> pathkeysBaidu = new ArrayList<String>();
						for (FileModel_NetworkDisk fileModel_NetworkDisk: m_ListFileModel_NetworkDisksSelected) {
							pathkeysBaidu.add(fileModel_NetworkDisk.getFilePath_network());
						}
						m_BaiduAPI.deleteFiles(pathkeysBaidu);
					} else {
						m_BaiduAPI.deleteFile(fileModel_NetworkDisk.getFilePath_network());
					}
					if (!boolCancelLoading) {
						Message message = handlerFragmentChild.obtainMessage();
						message.what = 900;
						handlerFragmentChild.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					if (!boolCancelLoading) {
						Message message = handlerFragmentChild.obtainMessage();
						message.what = 901;
						handlerFragmentChild.sendMessage(message);
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes refresh the listing only when the child screen returned RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 109:
				getBaiduEntryNetwork(currentPath.get(0));
				break;
			case 121:
				getBaiduEntryNetwork(currentPath.get(0));
				clearFileModelSelected();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected boolean isRegisterEventBus() {
		// Opting in makes BaseActivity deliver EventBusData to onReceiveEvent.
		return true;
	}
	
	@Override
	protected void onReceiveEvent(EventBusData eventData) {
		// For this event code, a true payload rebuilds the rows from the current listing, which
		// recomputes every file's sync state from the cache without a network fetch.
		if (eventData.getCode() == 1118481) {
			boolean updateData = (boolean) eventData.getData();
			if (updateData) {
				formatBaiduData();
			}
		}
	}
}
