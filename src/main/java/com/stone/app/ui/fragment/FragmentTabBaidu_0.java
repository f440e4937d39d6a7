/*
 * Shows and manages the files of one Baidu network-disk app folder inside a tab, with list and
 * grid views, a breadcrumb path bar, type filter and sort, an edit mode for multi-selection, and
 * per-file sync between disk entries and local copies. Network work runs on worker threads or on
 * task objects that are handed handlerFragmentChild, and every result comes back through that
 * handler's message codes, which hide progress, update a per-path cache in shared preferences and
 * reload or rebuild the listing. Raw PCS entries, from a listing or from the cache, go through
 * formatBaiduData, which turns them into FileModel_NetworkDisk rows with a sync state;
 * filterFileModelsShow and sortFileModelsShow then feed the adapter. Most methods read
 * currentPath.get(0) as the open folder, so the root must be in currentPath before any listing
 * call. Syncing walks a queue one file at a time, and each download or upload result message
 * starts the next step until the queue is empty or cancelled.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.oauth.BaiduOAuth;
import com.baidu.pcs.BaiduPCSActionInfo;
import com.baidu.pcs.BaiduPCSClient;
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
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.FileDetailBaiduActivity;
import com.stone.app.ui.activity.FileSearchBaiduActivity;
import com.stone.app.ui.activity.FileUploadBaiduActivity;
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
import com.stone.util.BaiduDownloadEntry;
import com.stone.util.BaiduDownloadFile;
import com.stone.util.BaiduUploadFile;
import com.stone.util.NetdiskBaiduDriveUtils;

import org.xutils.common.Callback.Cancelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle order matters: initViewFragment binds the views and creates the breadcrumb adapter
 * before initDataFragment builds the file adapter and loads the account, because loadFilePathData,
 * showEditMode and formatBaiduData all touch those objects and would fail inside their catch
 * blocks if they ran first.
 */
public class FragmentTabBaidu_0 extends BaseFragment {
	/** 缓存Key - DATA */
	private String CACHE_KEY_BAIDU_DATA = "CacheKeyBaiduData_";
	/** 缓存Key - LOCAL */
	private String CACHE_KEY_BAIDU_LOCAL = "CacheKeyBaiduLocal_";
	/** 保存本地帐号登陆信息 - prefs name */
	public static String ACCOUNT_PREFS_NAME_BAIDU = "prefs_Baidu_";
	/** 保存本地帐号登陆信息 - access token */
	public static String ACCESS_KEY_NAME_BAIDU = "ACCESS_KEY_BAIDU_";
	/**
	 * Empty means no login; loadBaiduInfo starts OAuth on empty, and setUserVisibleHint rebuilds
	 * rows only when it is non-empty.
	 */
	private String mAccessToken = "";
	/**
	 * Created in loadBaiduInfo before the token is applied; setAccessToken, the task objects and
	 * every worker thread share this one client, so it must exist before setAccessToken runs.
	 */
	private BaiduPCSClient m_BaiduAPI;
	/**
	 * Raw entries of the open folder, taken either from a code 200 handler message or from the
	 * preference cache; formatBaiduData converts them into display rows.
	 */
	private List<BaiduPCSActionInfo.PCSCommonFileInfo> m_ListBaiduFileInfos = new ArrayList<BaiduPCSActionInfo.PCSCommonFileInfo>();
	/**
	 * Set only by setAccessToken, true for a non-empty token; while it is false
	 * getBaiduEntryNetwork starts the OAuth login instead of listing.
	 */
	private boolean boolLoggedIn;// 是否已经登陆百度
	/**
	 * Created without a Looper argument, so it runs on the thread that created the fragment;
	 * worker threads and task objects post here instead of touching views. Codes: 1 toggles edit
	 * mode; 200 delivers a listing; 201 and 202 carry a local path after a download or upload;
	 * 400, 401 and 402 carry error text; 800/801, 900/901 and 1000/1001 are success and failure of
	 * rename, delete and folder creation; 777 only ends the progress display.
	 */
	public Handler handlerFragmentChild = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				boolEditMode = !boolEditMode;
				showEditMode();
				break;
			case 200:
				hideDataLoadingProgress();
				try {
					// Reset first, so a null obj or a failed cast leaves an empty list rather than
					// the previous folder's entries.
					m_ListBaiduFileInfos = new ArrayList<BaiduPCSActionInfo.PCSCommonFileInfo>();
					if (msg.obj != null) {
						m_ListBaiduFileInfos = (List<BaiduPCSActionInfo.PCSCommonFileInfo>) msg.obj;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Cached under the folder at the head of currentPath when the message is handled,
				// so the offline branch of getBaiduEntryNetwork and the start-up path in
				// loadBaiduInfo can show this listing later.
				setCacheBaiduDataToLocal(currentPath.get(0), m_ListBaiduFileInfos);
				formatBaiduData();
				break;
			case 201:
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						// 下载成功
						String strFilePath = msg.obj.toString();

						FileUtils.backupDownloadFiles(strFilePath);
						// 更新文件大小差
						String strNetworkFilePath = (currentPath.get(0).endsWith("/") ? currentPath.get(0)
								: currentPath.get(0) + "/") + FileUtils.getFileName(strFilePath);
						// The disk path is rebuilt from the open folder and the local file name:
						// open folder /apps/GstarCAD_Android/a and local file .../plan.dwg give
						// /apps/GstarCAD_Android/a/plan.dwg, and the endsWith test avoids a double
						// slash when the folder already ends in a slash. The cached model is
						// looked up under that key.
						FileModel_NetworkDisk fileModel_NetworkDisk = getCacheBaiduNetworkModelOne(strNetworkFilePath);
						if (fileModel_NetworkDisk != null) {
							// Storing the local size, path and MD5 right after the download gives
							// getBaiduFileState its baseline: an unchanged MD5 on a later pass
							// means the local copy has not been edited since.
							fileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(strFilePath, false));
							fileModel_NetworkDisk.setFilePath(strFilePath);
							fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePath));
							setCacheBaiduNetworkModelOne(strNetworkFilePath, fileModel_NetworkDisk);
						}
						// Drops any thumbnail made from an older version of this file, so the next
						// bind draws the new content.
						getHoldingActivity().clearThumbnailPic(strFilePath);
						// 刷新同步目录
						if (!boolSyncTaskCancelStutas) {
							// While a sync queue runs, each finished download advances it, and
							// syncFileTask relists the folder itself once the queue is empty, so
							// no refresh is done here. arg1 equal to 100 marks a download that
							// should be opened after finishing.
							syncFileTask(false);// 递归
							if (msg.arg1 == 100) {
								FileUtils.openFileByApp(mContext, "netdisk", strFilePath, false);
							}
						} else {
							// Outside a running sync only the rows are rebuilt from the entries
							// already held, which picks up the new local state without another
							// network listing; arg1 100 opens the file, any other value just
							// reports success.
							formatBaiduData();
							if (msg.arg1 == 100) {
								FileUtils.openFileByApp(mContext, "netdisk", strFilePath, false);
							} else {
								ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 202:
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						// 上传成功
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
						String strFilePath = msg.obj.toString();
						// 更新文件大小差
						String strNetworkFilePath = (currentPath.get(0).endsWith("/") ? currentPath.get(0)
								: currentPath.get(0) + "/") + FileUtils.getFileName(strFilePath);
						FileModel_NetworkDisk fileModel_NetworkDisk = getCacheBaiduNetworkModelOne(strNetworkFilePath);
						if (fileModel_NetworkDisk != null) {
							// After an upload the disk copy matches the local file, so the cached
							// disk size is set to the local size as well; with the fresh MD5
							// baseline, getBaiduFileState then reports 1 on the next pass as long
							// as the listing returns that same size.
							fileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(strFilePath, false));
							fileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(strFilePath, false));
							fileModel_NetworkDisk.setFilePath(strFilePath);
							fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePath));
							setCacheBaiduNetworkModelOne(strNetworkFilePath, fileModel_NetworkDisk);
						}
						getHoldingActivity().clearThumbnailPic(strFilePath);
						// 刷新同步目录
						if (!boolSyncTaskCancelStutas) {
							syncFileTask(false);// 递归
						} else {
							// Outside a sync the folder is listed again, since the upload added or
							// replaced an entry on the disk.
							getBaiduEntryNetwork(currentPath.get(0));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 777:
				hideDataLoadingProgress();
				break;
			case 400:
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						// 其他失败
						LogUtils.e("Baidu", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 401:
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						// 下载失败
						LogUtils.e("Baidu", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
						// 刷新同步目录
						if (!boolSyncTaskCancelStutas) {
							syncFileTask(false);// 递归
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 402:
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						// 上传失败
						LogUtils.e("Baidu", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));
						// 刷新同步目录
						if (!boolSyncTaskCancelStutas) {
							syncFileTask(false);// 递归
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 800:
				// 重命名成功
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					// A rename changes entries on the disk, so the open folder is listed again
					// instead of patching the held rows.
					getBaiduEntryNetwork(currentPath.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 801:
				// 重命名失败
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 900:
				// 删除成功
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getBaiduEntryNetwork(currentPath.get(0));
					// Deleted rows may still be in the edit-mode selection; clearing it keeps the
					// selection and its count from naming files that no longer exist.
					clearFileModelSelected();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 901:
				// 删除失败
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1000:
				// 创建文件夹成功
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					// A new folder is an added entry on the disk, so the open folder is listed
					// again.
					getBaiduEntryNetwork(currentPath.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1001:
				// 创建文件夹失败
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	// 业务数据----------------------------------------------------------------
	private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
	/**
	 * Rows the adapter currently shows after filtering and sorting; when no type filter is set it
	 * is the same list object as m_ListFileModel_NetworkDisksFilterAll, so sorting it reorders
	 * that list too.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;
	/**
	 * Files picked in edit mode. The add paths in this class skip folders, and membership is
	 * tested by disk path ignoring case rather than by object identity, so rows rebuilt by
	 * formatBaiduData still match.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksSelected = new ArrayList<FileModel_NetworkDisk>();
	/** 所有未过滤的数据 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisksFilterAll = new ArrayList<FileModel_NetworkDisk>();
	/** 长按操作菜单 */
	private CustomDialogOperationMenus mCustomDialogOperationMenus;
	/** 操作菜单数据集合. */
	private int[] intOperationMenus = null;
	/** 面包屑导航 */
	private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;
	private RecyclerView mRecyclerView;
	/**
	 * Breadcrumb entries, rebuilt from currentPath by loadFilePathData: a chooser label at index
	 * 0, then folder paths from the root down to the open folder.
	 */
	private List<String> listFilePathShow = new ArrayList<String>();
	/** edit模式 */
	private boolean boolEditMode = false;
	// 初始化View----------------------------------------------------------------
	private ListView appDataShow_ListView;
	private GridView appDataShow_GridView;
	private CustomDialogProgressLoading mCustomDialogLoading;
	private CustomDialogProgressTask mCustomDialogProgressTask;
	private CheckBox checkBoxSelectAll;
	private TextView textViewFileFilter;
	private TextView textViewFileSort;
	private View viewOperationToolBarTop;
	private View viewOperationToolBarBottom;
	private TextView textViewSelectCount;
	private ImageView imageViewFolderAdd;
	private ImageView imageViewFileSearch;
	private ImageView imageViewFileShowMode;
	private SwipeRefreshLayout swipeRefreshLayoutList;
	private SwipeRefreshLayout swipeRefreshLayoutGrid;
	// 业务数据----------------------------------------------------------------
	/** 文件路径Path. */
	private List<String> currentPath = new ArrayList<String>();
	/** 网盘应用根目录 */
	public static final String BAIDU_APP_ROOT = "/apps/GstarCAD_Android";
	/** 百度网盘下载文件存储根文件夹 */
	private String FOLDERDOWNLOAD_PATH = "";
	/** 百度网盘下载文件冲突根文件夹 */
	private String FOLDERCONFLICT_PATH = "";
	/** 网盘名称 */
	private String strNetworkDiskName;
	/** 是否按网格显示默认为false 列表显示 */
	private boolean isGridView = false;
	/**
	 * The holding activity, set in initViewFragment; used for preferences, strings and dialogs,
	 * including from worker-thread callbacks.
	 */
	private Context mContext;
	/**
	 * Counts how often the tab was hidden; setUserVisibleHint rebuilds rows on becoming visible
	 * only once this is above 1.
	 */
	private int intOnResumeCount = 0;// 统计Fragment切换为不可见的次数
	/**
	 * Number of folder rows in the current listing, recounted from zero by formatBaiduData;
	 * refreshFileModelSelected subtracts it from the row count to decide whether every file is
	 * selected.
	 */
	private int intFolderCount = 1;// 统计文件夹数量
	/**
	 * Cancelled from the progress dialog's cancel button when it is non-null.
	 */
	private Cancelable mHttpCancelable;
	/**
	 * Set by the loading dialog's cancel button; worker threads check it after their network call
	 * and post nothing when it is true, so a cancelled rename, delete or folder creation leaves
	 * the screen unchanged. showDataLoadingProgress clears it on each show.
	 */
	private boolean boolCancelLoading = false;// 取消加载状态

	// 进入方法private-----------------------------------------------------------------
	@Override
	protected int getLayoutIdFragment() {
		return R.layout.activity_main_fragment_tabbaidu_0;
	}

	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}

	/**
	 * Views first: initView wires every list and toolbar control, and initFilePathView creates the
	 * breadcrumb adapter that loadFilePathData later fills with replaceAll.
	 */
	@Override
	protected void initViewFragment(View view, Bundle savedInstanceState) {
		// 初始化界面
		mContext = getHoldingActivity();
		initView(view);
		// 初始面包屑导航
		initFilePathView(view);
		getHoldingActivity().onScreenChangen(appDataShow_GridView);
	}

	/**
	 * setDataAdapter has to create mQuickAdapter before showEditMode calls notifyDataSetChanged on
	 * it, and loadBaiduInfo comes last because it may format cached rows into that adapter and
	 * start a listing.
	 */
	@Override
	protected void initDataFragment(View view) {
		// 数据加载
		// 设置数据显示形式
		setDataAdapter();
		showEditMode();
		// 目录显示导航
		loadFilePathData();
		loadBaiduInfo();
		// 友盟统计
		JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES");
	}

	/**
	 * Builds every per-account name from NETDISK_BAIDU_NAME, resets the path to the app root, then
	 * either starts OAuth when no token is stored, or shows the cached root listing at once and
	 * applies the stored token, which starts a network listing.
	 */
	private void loadBaiduInfo() {
		strNetworkDiskName = ApplicationStone.getInstance().NETDISK_BAIDU_NAME;
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppBaiduPathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppBaiduPathConflict(strNetworkDiskName);
		// Each name is the application's prefix followed by the disk name, so every disk name gets
		// its own preference file, token key and cache file.
		ACCOUNT_PREFS_NAME_BAIDU = ApplicationStone.getInstance().ACCOUNT_PREFS_NAME_BAIDU + strNetworkDiskName;
		ACCESS_KEY_NAME_BAIDU = ApplicationStone.getInstance().ACCESS_KEY_NAME_BAIDU + strNetworkDiskName;
		CACHE_KEY_BAIDU_DATA = ApplicationStone.getInstance().CACHE_KEY_BAIDU_DATA + strNetworkDiskName;
		CACHE_KEY_BAIDU_LOCAL = ApplicationStone.getInstance().CACHE_KEY_BAIDU_LOCAL + strNetworkDiskName;

		if (currentPath == null) {
			currentPath = new ArrayList<String>();
		}
		// Cleared and re-rooted so a reload starts at BAIDU_APP_ROOT whatever folder was open
		// before; the breadcrumb is rebuilt right after.
		currentPath.clear();
		currentPath.add(0, BAIDU_APP_ROOT);// 网盘应用根目录
		loadFilePathData();
		mAccessToken = getAccessToken(mContext);
		m_BaiduAPI = new BaiduPCSClient();
		if (TextUtils.isEmpty(mAccessToken)) {
			loginBaidu();
		} else {
			// Cached rows appear before any network reply; an empty cache skips formatting and the
			// list keeps what it showed.
			m_ListBaiduFileInfos = getCacheBaiduDataToLocal(currentPath.get(0));
			if (m_ListBaiduFileInfos != null && m_ListBaiduFileInfos.size() > 0) {
				formatBaiduData();
			}
			// Saving the token again is how boolLoggedIn and the client's token get set, both of
			// which getBaiduEntryNetwork needs before it will list.
			setAccessToken(mContext, mAccessToken);
		}
	}

	/**
	 * Static so other screens can read the stored token. Each call recomputes the shared static
	 * preference names from the application values, updates the login flag in
	 * NetdiskBaiduDriveUtils to match whether a token exists, and returns an empty string when
	 * none is stored.
	 */
	public static String getAccessToken(Context context) {
		ACCOUNT_PREFS_NAME_BAIDU = ApplicationStone.getInstance().ACCOUNT_PREFS_NAME_BAIDU
				+ ApplicationStone.getInstance().NETDISK_BAIDU_NAME;
		ACCESS_KEY_NAME_BAIDU = ApplicationStone.getInstance().ACCESS_KEY_NAME_BAIDU
				+ ApplicationStone.getInstance().NETDISK_BAIDU_NAME;
		String accessToken = context.getSharedPreferences(ACCOUNT_PREFS_NAME_BAIDU, Context.MODE_APPEND)
				.getString(ACCESS_KEY_NAME_BAIDU, "");
		if (!TextUtils.isEmpty(accessToken)) {
			NetdiskBaiduDriveUtils.setNetdiskBaiduDriveLogin(true);
		} else {
			NetdiskBaiduDriveUtils.setNetdiskBaiduDriveLogin(false);
		}
		return accessToken;
	}

	/**
	 * Set and cache the Access Token of current user
	 * 
	 * @param accessToken
	 *            the Current access token to set and cache
	 */
	private void setAccessToken(Context context, String accessToken) {
		// Persists first, then updates state. A non-empty token marks the session logged in, hands
		// the token to the client and lists the open folder, so m_BaiduAPI and currentPath.get(0)
		// must already be set; an empty token clears the login flags and only calls the activity's
		// network check.
		context.getSharedPreferences(ACCOUNT_PREFS_NAME_BAIDU, Context.MODE_APPEND).edit()
				.putString(ACCESS_KEY_NAME_BAIDU, accessToken).commit();
		this.mAccessToken = accessToken;
		boolLoggedIn = false;
		if (!TextUtils.isEmpty(this.mAccessToken)) {
			boolLoggedIn = true;
			NetdiskBaiduDriveUtils.setNetdiskBaiduDriveLogin(true);
			m_BaiduAPI.setAccessToken(mAccessToken);
			getBaiduEntryNetwork(currentPath.get(0));
		} else {
			NetdiskBaiduDriveUtils.setNetdiskBaiduDriveLogin(false);
			getHoldingActivity().checkNetworkAvailable(true);
		}
	}

	/**
	 * 调用百度OAuth登录页面，登录前先检测网络
	 */
	private void loginBaidu() {
		// Hides any loading dialog before leaving for the OAuth page, and stops early when
		// checkNetworkAvailable reports no network.
		hideDataLoadingProgress();
		if (!getHoldingActivity().checkNetworkAvailable(true)) {
			return;
		}
		try {
			BaiduOAuth oauthClient = new BaiduOAuth();
			// Requests the basic and netdisk scopes; the listener runs once the OAuth page
			// finishes.
			oauthClient.startOAuth(mContext, "YOUR_BAIDU_API_KEY", new String[] { "basic", "netdisk" },
					new BaiduOAuth.OAuthListener() {
						// Both failure paths, an exception and a cancel, show a login-failed toast
						// and return to the disk chooser through backToNetdiskMain.
						@Override
						public void onException(String msg) {
							ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_login_failed));
							backToNetdiskMain();
						}

						@Override
						public void onComplete(BaiduOAuth.BaiduOAuthResponse response) {
							// A null response is ignored, leaving the tab without a token and
							// without a listing.
							if (null != response) {
								mAccessToken = response.getAccessToken();
								ApplicationStone.NETDISK_BAIDU_USERID = "baidu";
								// Saving the new token lists the root folder through
								// setAccessToken.
								setAccessToken(mContext, mAccessToken);
								JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_BAIDULOGINSUCCESS");
							}
						}

						@Override
						public void onCancel() {
							ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_login_failed));
							backToNetdiskMain();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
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

	public static FragmentTabBaidu_0 newInstance(String param1, int param2) {
		FragmentTabBaidu_0 fragment = new FragmentTabBaidu_0();
		Bundle args = new Bundle();
		args.putSerializable("param1", param1);
		args.putSerializable("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Every hide increments intOnResumeCount. Becoming visible with a token after more than
		// one hide re-applies edit mode and rebuilds rows from the held entries, which re-reads
		// local file states without a network call; hidden twice and then shown gives a count of
		// 2, so the rows refresh.
		if (isVisibleToUser) {
			if (!TextUtils.isEmpty(mAccessToken) && intOnResumeCount > 1) {
				showEditMode();
				formatBaiduData();
			}
		} else {
			intOnResumeCount++;
		}
		LogUtils.d(FragmentTabBaidu_0.class.getSimpleName(), "intOnResumeCount=" + intOnResumeCount);
	}

	// 相关操作private-----------------------------------------------------------------
	private void showDataLoadingProgress() {
		try {
			// Cleared on each show so a cancel from an earlier operation does not suppress the
			// next result.
			boolCancelLoading = false;
			// Built once and reused; the cancel listener is attached only at creation.
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("")
						.setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Cancel closes both dialogs and sets boolCancelLoading, which the worker
						// threads check before posting, so their results are dropped; the network
						// call itself is not stopped by this listener.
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

	private void hideDataLoadingProgress() {
		try {
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}
			// Only the refresh spinner of the layout that matches the view mode is stopped here;
			// formatBaiduData stops both.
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

	private void showProgressTask(String title, String message) {
		try {
			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
				mCustomDialogProgressTask.setProgressStyle(1);
				mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {

					@Override
					public void onClick(View v, String downloadUrl) {
						hideProgressTask();
						hideDataLoadingProgress();
						// 取消操作
						boolSyncTaskCancelStutas = true;
						if (mHttpCancelable != null) {
							mHttpCancelable.cancel();
							hideDataLoadingProgress();
						}
					}
				});
			}

			mCustomDialogProgressTask.setTitle(title);
			mCustomDialogProgressTask.setMessage(message);
			// Progress is reset to zero on each show so a reused dialog does not display the
			// previous file's value.
			mCustomDialogProgressTask.setProgress(0L, 0L);
			if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
				mCustomDialogProgressTask.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgressTaskValue(long currentValue, long maxValue) {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.setProgress(currentValue, maxValue);
		}
	}

	private void hideProgressTask() {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.dismiss();
		}
	}

	/**
	 * 创建文件夹
	 * 
	 * @param createFolderPath
	 */
	private void createFolder(final String createFolderPath) {
		// Success posts 1000 and failure 1001, each only while the loading dialog has not been
		// cancelled.
		showDataLoadingProgress();
		// 战斗开始
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					m_BaiduAPI.makeDir(createFolderPath);
					if (!boolCancelLoading) {
						Message msg = handlerFragmentChild.obtainMessage();
						msg.what = 1000;
						handlerFragmentChild.sendMessage(msg);
					}
				} catch (Exception e) {
					if (!boolCancelLoading) {
						e.printStackTrace();
						Message msg = handlerFragmentChild.obtainMessage();
						msg.what = 1001;
						handlerFragmentChild.sendMessage(msg);
					}
				}
			}
		});
	}

	/**
	 * Applies boolEditMode to the whole screen. Edit mode removes the long-press menus, disables
	 * pull to refresh and swaps the filter and path bars for the select-all bar; leaving it
	 * restores them and empties the selection. The saved preference and the activity footer follow
	 * the same flag, and the adapter is redrawn so rows show or hide their checkboxes.
	 */
	private void showEditMode() {
		try {
			if (boolEditMode) {
				AppSharedPreferences.getInstance().setAppListDataEditMode(true);
				// List隐藏资源路径，加载编辑菜单操作栏
				appDataShow_ListView.setOnItemLongClickListener(null);
				appDataShow_GridView.setOnItemLongClickListener(null);
				// 网格不刷新
				swipeRefreshLayoutList.setEnabled(false);
				swipeRefreshLayoutGrid.setEnabled(false);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.GONE);
			} else {
				AppSharedPreferences.getInstance().setAppListDataEditMode(false);
				// List显示资源路径，加载编辑菜单操作栏隐藏，初始化按钮
				appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
				appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);
				// 网格可刷新
				swipeRefreshLayoutList.setEnabled(true);
				swipeRefreshLayoutGrid.setEnabled(true);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter).setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFilePathShow).setVisibility(View.VISIBLE);
				checkBoxSelectAll.setChecked(false);
				// Leaving edit mode empties the selection, so the next entry into edit mode starts
				// with nothing selected.
				clearFileModelSelected();
				showEditModeOperitionToolsBar();
			}
			getHoldingActivity().setMainFooterViewVisibility(!boolEditMode);
			mQuickAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The bottom bar is shown only in edit mode with at least one selected row and no folder among
	 * them: two selected files show it, a file plus a folder hides it.
	 */
	private void showEditModeOperitionToolsBar() {
		try {
			if (boolEditMode && m_ListFileModel_NetworkDisksSelected != null
					&& m_ListFileModel_NetworkDisksSelected.size() > 0) {
				viewOperationToolBarBottom.setVisibility(View.VISIBLE);
				boolean boolHasDir = false;
				// Stops at the first folder found, since one is enough to hide the bar.
				for (final FileModel_NetworkDisk fileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
					if (fileModel_NetworkDisk.isDir()) {
						boolHasDir = true;
						break;
					}
				}
				if (boolHasDir) {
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
	 * Last chosen filter label; empty behaves like the all label and shows every row.
	 */
	private String strSelectFilter = "";
	private String strSelectSort = "";
	/**
	 * Sort key passed to FileUtils.sortFileModel_NetworkDiskList, set below to fileName, fileDate,
	 * fileSize or fileType.
	 */
	private String strSortValue = "fileName";
	/**
	 * Flipped on every sort choice, including a switch to another key, so each tap reverses
	 * direction.
	 */
	private boolean boolSortAsc = true;

	/**
	 * One popup serves both the filter and the sort bar; the id of the view it reports back tells
	 * which bar was tapped.
	 */
	private void showPopupWindowFilterAndSort(View parent, List<String> dataList, String strSelect) {
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, parent, dataList, strSelect);
		mPopupWindowsFileFilter.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
			@Override
			public void onPopupSelectItem(View textView, String strContent) {
				if (textView.getId() == R.id.textViewFileFilter) {
					strSelectFilter = strContent;
					textViewFileFilter.setText(strContent);
					// The filter is applied first; the chain below only picks which usage event
					// name to report.
					filterFileModelsShow(strContent);
					if (strContent.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
						// 过滤-》全部(All)Filter
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_ALL");
					} else if (strContent.equalsIgnoreCase("DWG")) {
						// 过滤-》DWG Filter
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWG");
					} else if (strContent.equalsIgnoreCase("OCF")) {
						// 过滤-》OCF Filter
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_OCF");
					} else if (strContent.equalsIgnoreCase("DXF")) {
						// 过滤-》DXF Filter
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DXF");
					} else if (strContent.equalsIgnoreCase("DWS")) {
						// 过滤-》DWS Filter
						JNIMethodCall.setUmengDataAnalysis("CALL_FILTER_DWS");
					}
				} else if (textView.getId() == R.id.textViewFileSort) {
					strSelectSort = strContent;
					textViewFileSort.setText(strContent);
					if (strContent.equalsIgnoreCase(mContext.getString(R.string.sort_time))) {
						// Each choice toggles direction and then sets its key, so tapping time
						// twice goes from one order to the other, and picking name after time also
						// flips direction.
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileDate";
						sortFileModelsShow();
						// (按排序（→时间）) "CALL_SORT_TIME"
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_TIME");
					} else if (strContent.equalsIgnoreCase(mContext.getString(R.string.sort_name))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileName";
						sortFileModelsShow();
						// (按排序（→名称）) "CALL_SORT_NAME"
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_NAME");
					} else if (strContent.equalsIgnoreCase(mContext.getString(R.string.sort_size))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileSize";
						sortFileModelsShow();
						// (按排序（→大小）) "CALL_SORT_SIZE"
						JNIMethodCall.setUmengDataAnalysis("CALL_SORT_SIZE");
					} else if (strContent.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
						boolSortAsc = !boolSortAsc;
						strSortValue = "fileType";
						sortFileModelsShow();
						// (按排序（→类型）) "CALL_SORT_TYPE"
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

	/**
	 * An empty label or the all label shows the whole unfiltered list as it is; any other label
	 * keeps only files whose type equals it ignoring case and drops every folder. DWG keeps a.dwg
	 * and B.DWG and drops all folders.
	 */
	private void filterFileModelsShow(String strContent) {
		try {
			if (TextUtils.isEmpty(strContent) || strContent.equalsIgnoreCase(mContext.getString(R.string.filter_all))) {
				m_ListFileModel_NetworkDisks = m_ListFileModel_NetworkDisksFilterAll;
			} else {
				List<FileModel_NetworkDisk> listFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
				for (FileModel_NetworkDisk fileModel_NetworkDisk : m_ListFileModel_NetworkDisksFilterAll) {
					if (fileModel_NetworkDisk.isDir()) {
						continue;
					} else if (fileModel_NetworkDisk.getFileType().equalsIgnoreCase(strContent)) {
						listFileModel_NetworkDisks.add(fileModel_NetworkDisk);
					}
				}
				m_ListFileModel_NetworkDisks = listFileModel_NetworkDisks;
			}
			if (m_ListFileModel_NetworkDisks == null) {
				m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			}
			// replaceAll hands the chosen list to the adapter without sorting, which is why
			// formatBaiduData calls sortFileModelsShow right after.
			mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sortFileModelsShow() {
		try {
			if (m_ListFileModel_NetworkDisks == null) {
				m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			}
			// Sorts the shown list in place with the current key and direction, then hands it to
			// the adapter again.
			FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);
			mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化view-----------------------------------------------------------------
	private PopupWindowsFileFilter mPopupWindowsFileFilter;

	/**
	 * 初始化监听器. 显示编辑选项
	 * 
	 */
	private void initView(View view) {
		// Looks up the toolbar, list, grid and refresh views and wires their listeners. Pull to
		// refresh starts disabled, and the scroll listeners enable it only while the first item is
		// at the top.
		try {
			viewOperationToolBarTop = view.findViewById(R.id.viewOperationToolBarTop);
			viewOperationToolBarBottom = view.findViewById(R.id.viewOperationToolBarBottom);
			viewOperationToolBarBottom.setVisibility(View.GONE);
			setViewTouchEvent(viewOperationToolBarBottom);
			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect).setVisibility(View.GONE);
			checkBoxSelectAll = (CheckBox) viewOperationToolBarTop.findViewById(R.id.checkBoxSelectAll);
			textViewSelectCount = (TextView) viewOperationToolBarTop.findViewById(R.id.textViewSelectCount);
			checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Checking picks every file of the shown rows, with folders skipped by
					// addFileModelSelected; unchecking empties the selection.
					if (checkBoxSelectAll.isChecked()) {
						// 选中全部
						addFileModelSelected(m_ListFileModel_NetworkDisks);
					} else {
						// 取消选中
						clearFileModelSelected();
					}
					showEditModeOperitionToolsBar();
				}
			});
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync)
					.setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove)
					.setOnClickListener(FileOperationOnClickListener);
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete)
					.setOnClickListener(FileOperationOnClickListener);

			imageViewFolderAdd = (ImageView) view.findViewById(R.id.imageViewFolderAdd);
			imageViewFileSearch = (ImageView) view.findViewById(R.id.imageViewFileSearch);
			imageViewFileShowMode = (ImageView) view.findViewById(R.id.imageViewFileShowMode);
			imageViewFolderAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showDialogFolderAdd();
				}
			});
			imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 键入文件名搜索--百度
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_SEARCH");
					Intent intent = new Intent(mContext, FileSearchBaiduActivity.class);
					// The search screen gets the open folder as its root; request code 122 relists
					// this folder in onActivityResult whatever the search returns.
					intent.putExtra("File_search_root", currentPath.get(0));
					startActivityForResult(intent, 122);
				}
			});
			imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Toggling builds a new adapter for the other layout over the held rows, so no
					// reload is needed.
					isGridView = !isGridView;
					if (isGridView) {
						// 显示网格-打开显示缩略图 "OPEN_THUMBNAIL"
						JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
					}
					setDataAdapter();
				}
			});
			// 初始化事件
			textViewFileFilter = (TextView) view.findViewById(R.id.textViewFileFilter);
			textViewFileFilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The current filter choice is passed to the popup with the filter labels from
					// AppConstants.
					showPopupWindowFilterAndSort(view, AppConstants.getFileFilterData(mContext), strSelectFilter);
				}
			});
			textViewFileSort = (TextView) view.findViewById(R.id.textViewFileSort);
			textViewFileSort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showPopupWindowFilterAndSort(view, AppConstants.getFileSortData(mContext), strSelectSort);
				}
			});

			// 初始化排序,第一次进入默认升序
			strSelectSort = mContext.getString(R.string.sort_name);
			textViewFileSort.setText(strSelectSort);

			// 数据展现类型-list
			appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
			appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			appDataShow_ListView.setOnItemLongClickListener(OnItemLongClickListene);
			// 数据展现类型-gridview
			appDataShow_GridView = (GridView) view.findViewById(R.id.appDataShow_GridView);
			appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			appDataShow_GridView.setOnItemLongClickListener(OnItemLongClickListene);

			swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
			// Disabled until the list reports its first item at the top.
			swipeRefreshLayoutList.setEnabled(false);
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayoutList.setRefreshing(true);
					getBaiduEntryNetwork(currentPath.get(0));
				}
			});
			appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Pull to refresh is allowed only while row 0 is the first visible item, so a
					// downward drag in the middle of the list scrolls instead of reloading; the
					// grid listener below does the same.
					if (firstVisibleItem == 0) {
						swipeRefreshLayoutList.setEnabled(true);
					} else {
						swipeRefreshLayoutList.setEnabled(false);
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}
			});

			swipeRefreshLayoutGrid = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutGrid);
			swipeRefreshLayoutGrid.setEnabled(false);
			swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayoutGrid.setRefreshing(true);
					getBaiduEntryNetwork(currentPath.get(0));
				}
			});
			appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (firstVisibleItem == 0) {
						swipeRefreshLayoutGrid.setEnabled(true);
					} else {
						swipeRefreshLayoutGrid.setEnabled(false);
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 全选、单选、取消--------------------------------------
	private void addFileModelSelected(List<FileModel_NetworkDisk> list) {
		// Replaces rather than extends the selection and skips folders; a null list leaves the
		// selection as it is but still redraws and refreshes the count.
		if (list != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
			for (FileModel_NetworkDisk fileModel_NetworkDisk : list) {
				if (!fileModel_NetworkDisk.isDir()) {
					m_ListFileModel_NetworkDisksSelected.add(fileModel_NetworkDisk);
				}
			}
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
		// 全选-》所有(All) "CALL_EDIT_ALL"
		JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
	}

	private void addFileModelSelected(FileModel_NetworkDisk t) {
		m_ListFileModel_NetworkDisksSelected.add(t);
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	private void removeFileModelSelected(FileModel_NetworkDisk t) {
		if (m_ListFileModel_NetworkDisksSelected != null && t != null) {
			// Scans from the end and removes only the first match by disk path, compared ignoring
			// case.
			for (int i = m_ListFileModel_NetworkDisksSelected.size() - 1; i >= 0; i--) {
				if (t.getFilePath_network().equalsIgnoreCase(m_ListFileModel_NetworkDisksSelected.get(i).getFilePath_network())) {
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
	 * Ticks select-all when the selection is non-empty and at least as large as the row count
	 * minus intFolderCount: 10 rows with 3 folders tick it at 7 selected files, not at 6. It also
	 * writes the count as (n) and updates the bottom bar.
	 */
	private void refreshFileModelSelected() {
		if (m_ListFileModel_NetworkDisks == null) {
			m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
		}
		if (m_ListFileModel_NetworkDisksSelected == null) {
			m_ListFileModel_NetworkDisksSelected = new ArrayList<FileModel_NetworkDisk>();
		}
		if (m_ListFileModel_NetworkDisks != null && m_ListFileModel_NetworkDisksSelected != null
				&& m_ListFileModel_NetworkDisksSelected.size() > 0
				&& (m_ListFileModel_NetworkDisks.size() - intFolderCount) <= m_ListFileModel_NetworkDisksSelected.size()) {
			checkBoxSelectAll.setChecked(true);
		} else {
			checkBoxSelectAll.setChecked(false);
		}
		textViewSelectCount.setText(String.format("(%d)", m_ListFileModel_NetworkDisksSelected.size()));
		showEditModeOperitionToolsBar();
	}

	/**
	 * Matches by disk path ignoring case, so a row rebuilt by formatBaiduData after a refresh
	 * still shows as selected.
	 */
	private boolean checkFileModelSelected(FileModel_NetworkDisk t) {
		if (m_ListFileModel_NetworkDisksSelected != null && t != null) {
			for (FileModel_NetworkDisk fileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
				if (t.getFilePath_network().equalsIgnoreCase(fileModel_NetworkDisk.getFilePath_network())) {
					return true;
				}
			}
		}
		return false;
	}

	// 业务逻辑处理----------------------------------------------------------------------
	/**
	 * 获取指定目录下的文件信息，无网络时读取本地缓存
	 * 
	 */
	private void getBaiduEntryNetwork(final String strPath) {
		// The breadcrumb is refreshed from currentPath first, so a pushed or trimmed folder shows
		// before the listing arrives. Logged in and online, a BaiduDownloadEntry task lists
		// strPath; offline, the cached entries for strPath are formatted; not logged in, OAuth
		// starts.
		loadFilePathData();
		try {
			if (boolLoggedIn) {
				if (getHoldingActivity().checkNetworkAvailable(true)) {
					// The task receives the handler and client, and its results come back through
					// handlerFragmentChild on the UI thread.
					new BaiduDownloadEntry(mContext, handlerFragmentChild, m_BaiduAPI, strPath).execute(new Void[] {});
				} else {
					m_ListBaiduFileInfos = getCacheBaiduDataToLocal(strPath);
					formatBaiduData();
				}
			} else {
				loginBaidu();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the JSON array cached under a folder path. A value that is empty or lacks braces
	 * counts as no cache and yields an empty list, never null; an empty cached list stored as []
	 * is read the same way.
	 */
	private List<BaiduPCSActionInfo.PCSCommonFileInfo> getCacheBaiduDataToLocal(String strPath) {
		String content = mContext.getSharedPreferences(CACHE_KEY_BAIDU_DATA, Context.MODE_APPEND).getString(strPath, "");
		List<BaiduPCSActionInfo.PCSCommonFileInfo> beans;
		if (!TextUtils.isEmpty(content) && content.contains("{") && content.contains("}")) {
			// 字符串是有效的Json
			// 把保存的String内容装换为List集合
			beans = JSON.parseObject(content,
					new TypeReference<List<BaiduPCSActionInfo.PCSCommonFileInfo>>() {
					});
		} else {
			// 没有缓存数据
			beans = new ArrayList<BaiduPCSActionInfo.PCSCommonFileInfo>();
		}
		return beans;
	}

	/**
	 * Null is stored as an empty array so a later read gives an empty list. The same preference
	 * file also holds single file models keyed by full disk path.
	 */
	private void setCacheBaiduDataToLocal(String strPath, List<BaiduPCSActionInfo.PCSCommonFileInfo> list) {
		// 使用fastJson把集合对象转换称为String保存
		if (list == null) {
			list = new ArrayList<BaiduPCSActionInfo.PCSCommonFileInfo>();
		}
		String content = JSON.toJSONString(list);
		mContext.getSharedPreferences(CACHE_KEY_BAIDU_DATA, Context.MODE_APPEND).edit().putString(strPath, content).commit();
	}

	/**
	 * Stores one row model as a JSON object under its full disk path; a null model writes nothing,
	 * so an existing entry is left as it is.
	 */
	private void setCacheBaiduNetworkModelOne(String strNetworkFilePath, FileModel_NetworkDisk fileModel_NetworkDisk) {
		// 使用fastJson把对象转换称为String保存
		if (fileModel_NetworkDisk != null) {
			try {
				String content = JSON.toJSONString(fileModel_NetworkDisk);
				mContext.getSharedPreferences(CACHE_KEY_BAIDU_DATA, Context.MODE_APPEND).edit()
						.putString(strNetworkFilePath, content).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when nothing is cached, when the value has no braces, or when parsing throws.
	 */
	private FileModel_NetworkDisk getCacheBaiduNetworkModelOne(String strNetworkFilePath) {
		try {
			String content = mContext.getSharedPreferences(CACHE_KEY_BAIDU_DATA, Context.MODE_APPEND)
					.getString(strNetworkFilePath, "");
			FileModel_NetworkDisk fileModel_NetworkDisk = null;
			if (!TextUtils.isEmpty(content) && content.contains("{") && content.contains("}")) {
				// 字符串是有效的Json
				// 把保存的String内容装换为对象
				fileModel_NetworkDisk = JSON.parseObject(content, FileModel_NetworkDisk.class);
			}
			return fileModel_NetworkDisk;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Local path recorded in the cached model, or an empty string when no model is cached.
	 */
	private String getCacheBaiduFilePathOne(String strNetworkFilePath) {
		try {
			FileModel_NetworkDisk fileModel_NetworkDisk = getCacheBaiduNetworkModelOne(strNetworkFilePath);
			if (fileModel_NetworkDisk != null) {
				return fileModel_NetworkDisk.getFilePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Compares the cached baseline with the local file and the size the disk reports: 0 disk only,
	 * 1 in sync, 2 local change to upload, 3 disk change to download, 4 both changed. A cached
	 * size unlike the disk size means the disk changed; a different MD5 means the local file
	 * changed. MD5 same, cached 100, disk 120 gives 3; MD5 different, cached 100, disk 100 gives
	 * 2; both different gives 4.
	 */
	private int getBaiduFileState(String strNetworkFilePath, long fileSize) {
		int intFileState = 0;// 0-网络文件1-已下载2-请求上传3-请求下载4-冲突
		try {
			FileModel_NetworkDisk fileModel_NetworkDisk = getCacheBaiduNetworkModelOne(strNetworkFilePath);
			if (fileModel_NetworkDisk != null) {
				String strFilePath = fileModel_NetworkDisk.getFilePath();
				// With no cached model or no local file at the cached path the state stays 0, as
				// it also does when any step throws.
				if (FileUtils.isFileExist(strFilePath)) {
					String oldMD5 = fileModel_NetworkDisk.getFileMD5_Old();
					String newMD5 = FileUtils.getFileMD5(strFilePath);
					long oldSize = fileModel_NetworkDisk.getFileSize();
					long newSize = FileUtils.getFileSize(strFilePath, false);
					if (!oldMD5.equalsIgnoreCase(newMD5) && oldSize != fileSize) {
						intFileState = 4;
					} else if (oldMD5.equalsIgnoreCase(newMD5) && oldSize != fileSize) {
						intFileState = 3;
					} else if (oldMD5.equalsIgnoreCase(newMD5) && newSize == fileSize) {
						intFileState = 1;
					} else {
						intFileState = 2;
					}
					fileModel_NetworkDisk.setFilePath(strFilePath);
					setCacheBaiduNetworkModelOne(strNetworkFilePath, fileModel_NetworkDisk);
				} else {
					setCacheBaiduNetworkModelOne(strNetworkFilePath, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intFileState;
	}

	/**
	 * Turns m_ListBaiduFileInfos into rows: only folders and supported file types are kept;
	 * folders get state -1 and are counted, files get a sync state, a local path and, when a local
	 * DWG copy exists, a thumbnail path. The result then passes through thumbnail loading and
	 * checkDownloadLocalFile, becomes both the unfiltered and the shown list, and the current
	 * filter and sort are applied.
	 */
	private void formatBaiduData() {
		try {
			// Recounted from zero on every rebuild; it includes folders that the type filter later
			// hides.
			intFolderCount = 0;
			swipeRefreshLayoutList.setRefreshing(false);
			swipeRefreshLayoutGrid.setRefreshing(false);
			if (m_ListBaiduFileInfos == null) {
				m_ListBaiduFileInfos = new ArrayList<BaiduPCSActionInfo.PCSCommonFileInfo>();
			}
			List<FileModel_NetworkDisk> listFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			for (BaiduPCSActionInfo.PCSCommonFileInfo pcsCommonFileInfo : m_ListBaiduFileInfos) {
				// 格式化文件名
				String strNetworkFilePath = pcsCommonFileInfo.path == null ? "" : pcsCommonFileInfo.path;
				String strFilePath = strNetworkFilePath;
				String strFileName = FileUtils.getFileName(strFilePath);
				// 只保留文件夹和支持的文件类型
				if (pcsCommonFileInfo.isDir || ApplicationStone.getInstance().isSupportFileType_All(strFilePath)) {
				} else {
					// Unsupported file types are skipped entirely, so they get no row and no
					// count.
					continue;
				}
				int intFileState = 0;
				String strFileIcon = "";
				strFilePath = pcsCommonFileInfo.path == null ? "" : pcsCommonFileInfo.path;// 网络路径
				strFileIcon = "";
				long fileDate = pcsCommonFileInfo.mTime;
				String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
				long fileSize = pcsCommonFileInfo.size;
				String fileSizeShow = FileUtils.formatFileSize(fileSize);
				if (pcsCommonFileInfo.isDir) {
					// -1 marks a folder; HelperHolderView's default branch hides the state icon
					// for it.
					intFileState = -1;
				}
				// The extension without its dot, compared by the type filter and the DWG checks.
				String fileType = FileUtils.getFileExtensionNoPoint(strFilePath);
				boolean boolIsDir = pcsCommonFileInfo.isDir;
				boolean boolIsDownload = false;
				if (!pcsCommonFileInfo.isDir) {
					// Order matters: the state is computed from the disk path before strFilePath
					// is replaced by the cached local path, which is an empty string when no local
					// copy is cached.
					intFileState = getBaiduFileState(strFilePath, fileSize);
					strFilePath = getCacheBaiduFilePathOne(strFilePath);
					// Any state above 0 means a cached local copy exists, so a tap on the row
					// opens it locally.
					if (intFileState > 0) {
						boolIsDownload = true;
					} else {
						boolIsDownload = false;
					}
					if (boolIsDownload) {
						if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
							// JNI取dwg的缩略图
							strFileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(strFilePath);
						}
					} else {
						strFileIcon = "";
					}
				} else {
					// 文件夹计数+1
					intFolderCount++;
				}
				FileModel_NetworkDisk mFileModel_BaiduDisk = new FileModel_NetworkDisk();
				mFileModel_BaiduDisk.setNetdiskType(mContext.getString(R.string.networkdisk_baidu));
				mFileModel_BaiduDisk.setFileName(strFileName);
				mFileModel_BaiduDisk.setFileIcon(strFileIcon);
				mFileModel_BaiduDisk.setFilePath(strFilePath);
				mFileModel_BaiduDisk.setFilePath_network(strNetworkFilePath);
				mFileModel_BaiduDisk.setFileDate(fileDate);
				mFileModel_BaiduDisk.setFileDateShow(fileDateShow);
				mFileModel_BaiduDisk.setFileSize(fileSize);
				mFileModel_BaiduDisk.setFileSizeShow(fileSizeShow);
				mFileModel_BaiduDisk.setFileState(intFileState);
				mFileModel_BaiduDisk.setFileType(fileType);
				mFileModel_BaiduDisk.setDir(boolIsDir);
				mFileModel_BaiduDisk.setDownload(boolIsDownload);
				listFileModel_NetworkDisks.add(mFileModel_BaiduDisk);
			}
			// jni加载缩略图
			getHoldingActivity().loadNetdiskThumbnailPic(listFileModel_NetworkDisks);
			//再次检查本地是否下载
			listFileModel_NetworkDisks = checkDownloadLocalFile(listFileModel_NetworkDisks);
			// Both fields are set to the same list; filterFileModelsShow then shows it whole or a
			// filtered copy, and the sort works on whichever is shown.
			m_ListFileModel_NetworkDisks = listFileModel_NetworkDisks;
			m_ListFileModel_NetworkDisksFilterAll = listFileModel_NetworkDisks;
			filterFileModelsShow(strSelectFilter);
			sortFileModelsShow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 延迟下载的本地文件，刷新网盘文件列表
	 * 
	 * @param list
	 * @return
	 */
	private List<FileModel_NetworkDisk> checkDownloadLocalFile(List<FileModel_NetworkDisk> list) {
		// A second pass for files whose recorded local path is missing:
		// NetdiskBaiduDriveUtils.getFileDownloadLocalPath gives another expected location, and a
		// file found there is backed up, recorded in the cache as the new baseline, rescored and
		// marked downloaded. Folders and rows whose local file exists pass through unchanged, and
		// row order is kept.
		List<FileModel_NetworkDisk> listFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
		for (int i = 0,size=list.size(); i < size; i++) {
			FileModel_NetworkDisk fileModel_NetworkDisk = list.get(i);
			if (fileModel_NetworkDisk.isDir() || FileUtils.isFileExist(fileModel_NetworkDisk.getFilePath())) {
				listFileModel_NetworkDisks.add(fileModel_NetworkDisk);
			} else {
				String strFilePathLocal = NetdiskBaiduDriveUtils.getFileDownloadLocalPath(fileModel_NetworkDisk);
				if (FileUtils.isFileExist(strFilePathLocal)) {
					// 备份本地下载文件到download文件夹
					FileUtils.backupDownloadFiles(strFilePathLocal);
					// 更新本地文件大小及路径
					String strNetworkFilePath = fileModel_NetworkDisk.getFilePath_network();
					// An existing cache entry is updated in place, keeping the fields it already
					// holds; without one, the row itself becomes the cache entry.
					FileModel_NetworkDisk fileModel_NetworkDisk_Cache = getCacheBaiduNetworkModelOne(strNetworkFilePath);
					if (fileModel_NetworkDisk_Cache != null) {
						fileModel_NetworkDisk_Cache.setFileSize_local(FileUtils.getFileSize(strFilePathLocal, false));
						fileModel_NetworkDisk_Cache.setFilePath(strFilePathLocal);
						fileModel_NetworkDisk_Cache.setFileMD5_Old(FileUtils.getFileMD5(strFilePathLocal));
						setCacheBaiduNetworkModelOne(strNetworkFilePath, fileModel_NetworkDisk_Cache);
					} else {
						fileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(strFilePathLocal, false));
						fileModel_NetworkDisk.setFilePath(strFilePathLocal);
						fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePathLocal));
						setCacheBaiduNetworkModelOne(strNetworkFilePath, fileModel_NetworkDisk);
					}
					// 更新文件状态
					int intFileState = getBaiduFileState(strNetworkFilePath, fileModel_NetworkDisk.getFileSize());
					String strFileIcon = "";
					if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileModel_NetworkDisk.getFileType())) {
						// JNI取dwg的缩略图
						strFileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(strFilePathLocal);
					}
					fileModel_NetworkDisk.setFileIcon(strFileIcon);
					fileModel_NetworkDisk.setFilePath(strFilePathLocal);
					fileModel_NetworkDisk.setFileState(intFileState);
					fileModel_NetworkDisk.setDownload(true);
					listFileModel_NetworkDisks.add(fileModel_NetworkDisk);
				} else {
					listFileModel_NetworkDisks.add(fileModel_NetworkDisk);
				}
			}
		}
		return listFileModel_NetworkDisks;
	}

	/**
	 * 设置网格、列表适配器
	 */
	private void setDataAdapter() {
		// 网格显示-》相册模式
		if (isGridView) {
			// 图片资源
			imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_list);
			// A new adapter is built on each switch and only the refresh layout of the chosen mode
			// is shown; mQuickAdapter is assigned in both branches, so filter, sort and selection
			// redraws reach the visible view.
			swipeRefreshLayoutList.setVisibility(View.GONE);
			mQuickAdapter = getQuickAdapter();
			appDataShow_GridView.setAdapter(mQuickAdapter);
			swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);
		} else {
			// 图片资源
			imageViewFileShowMode.setImageResource(R.drawable.selector_item_showmode_grid);
			swipeRefreshLayoutGrid.setVisibility(View.GONE);
			mQuickAdapter = getQuickAdapter();
			appDataShow_ListView.setAdapter(mQuickAdapter);
			swipeRefreshLayoutList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The two branches differ only in the item layout; both bind rows through HelperHolderView
	 * over the held shown list.
	 */
	private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
		QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
		if (isGridView) {
			// 网格布局
			mQuickAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_grid_netdisk,
					m_ListFileModel_NetworkDisks) {

				@Override
				protected void convert(BaseAdapterHelper helper, final FileModel_NetworkDisk t) {
					HelperHolderView(helper, t);
				}
			};
		} else {
			// 列表布局
			mQuickAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext, R.layout.public_item_list_netdisk,
					m_ListFileModel_NetworkDisks) {

				@Override
				protected void convert(BaseAdapterHelper helper, final FileModel_NetworkDisk t) {
					HelperHolderView(helper, t);
				}
			};
		}
		return mQuickAdapter;
	}

	/**
	 * Binds one row: checkbox visibility and the state icon's enabled state follow edit mode, then
	 * the name, date, size, selection tick and icons come from the model. Folders hide size and
	 * state icon, files show both.
	 */
	private void HelperHolderView(BaseAdapterHelper helper, final FileModel_NetworkDisk t) {
		try {
			// 显示--列表、或网格
			if (boolEditMode) {
				// 可编辑模式显示-文件夹肯定不显示
				helper.setVisible(R.id.checkBoxFileSelect, true);
				// 文件状态
				helper.getView(R.id.imageViewFileState).setEnabled(false);
				helper.getView(R.id.imageViewFileState).setClickable(false);
			} else {
				// 查看模式显示
				helper.setVisible(R.id.checkBoxFileSelect, false);
				// 文件状态
				helper.getView(R.id.imageViewFileState).setEnabled(true);
				helper.getView(R.id.imageViewFileState).setClickable(true);
			}
			if (t == null) {
				// 为了防止可视部分处于正在获取数据状态中参数为空的情况
			} else {
				// 可编辑模式显示
				if (checkFileModelSelected(t)) {
					helper.setChecked(R.id.checkBoxFileSelect, true);
				} else {
					helper.setChecked(R.id.checkBoxFileSelect, false);
				}
				helper.setText(R.id.textViewFileName, t.getFileName());
				helper.setText(R.id.textViewFileDate, t.getFileDateShow());
				helper.setText(R.id.textViewFileSize, t.getFileSizeShow());
				if (t.isDir()) {
					// 文件夹无选择操作
					if(boolEditMode){
						// INVISIBLE keeps the checkbox's space in edit mode instead of removing it
						// from the row layout.
						helper.getView(R.id.checkBoxFileSelect).setVisibility(View.INVISIBLE);
					}else{
						helper.setVisible(R.id.checkBoxFileSelect, false);
					}
					helper.setVisible(R.id.textViewFileSize, false);
					helper.setVisible(R.id.imageViewFileState, false);
				} else {
					// 文件有选择操作
					if (boolEditMode) {
						helper.setVisible(R.id.checkBoxFileSelect, true);
					} else {
						helper.setVisible(R.id.checkBoxFileSelect, false);
					}
					helper.setVisible(R.id.textViewFileSize, true);
					helper.setVisible(R.id.imageViewFileState, true);
				}
				// 设置item点击的position
				helper.setTag(R.id.imageViewFileState, Integer.valueOf(helper.getPosition()));
				helper.setOnClickListener(R.id.imageViewFileState, ListItemClickListener);
				int intFileState = t.getFileState();// 0-网络文件1-已下载2-请求上传3-请求下载4-冲突
				boolean boolIsDownload = t.isDownload();

				// 文件-通用图标
				int intFileIconId = FileUtils.getFileIcon(t.isDir(), t.getFileName());
				helper.setImageResource(R.id.imageViewFileIcon, intFileIconId);

				if (boolIsDownload) {
					if (ApplicationStone.getInstance().isSupportFileType_Dwg(t.getFileType())
							&& !TextUtils.isEmpty(t.getFileIcon())) {
						// 加载dwg的缩略图
						String strFilePathLocal = t.getFileIcon();
						File file = new File(strFilePathLocal);
						getHoldingActivity().defaultLoadImage2View(mContext, file,
								helper.getView(R.id.imageViewFileIcon), intFileIconId, intFileIconId);
					}
				}else{
					if (t.isDir()) {//文件夹
						helper.setImageResource(R.id.imageViewFileIcon, R.drawable.folder_icon);
					}
				}
				// States 2, 3 and 4 share the sync icon; the folder value -1 reaches default,
				// which hides the icon.
				switch (intFileState) {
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
	 * In edit mode a tap toggles a file's selection and ignores folders. Otherwise a downloaded
	 * row opens its local file, a folder becomes the open folder and is listed, and a disk-only
	 * file is downloaded and then opened when the network is available.
	 */
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// With no rows nothing happens, which also keeps get(position) from running on an
				// empty list.
				if (m_ListFileModel_NetworkDisks == null || m_ListFileModel_NetworkDisks.size() == 0) {
				} else {
					if (boolEditMode) {
						// 可编辑模式
						if (!m_ListFileModel_NetworkDisks.get(position).isDir()) {
							if (checkFileModelSelected(m_ListFileModel_NetworkDisks.get(position))) {
								removeFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
							} else {
								addFileModelSelected(m_ListFileModel_NetworkDisks.get(position));
							}
						}
					} else {
						// 查看模式
						boolean isDownload = m_ListFileModel_NetworkDisks.get(position).isDownload();
						boolean isDir = m_ListFileModel_NetworkDisks.get(position).isDir();
						if (isDownload) {
							String strFilePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
							FileUtils.openFileByApp(mContext, "netdisk", strFilePath,false);

						} else {
							// 获取网络路径，进入文件夹或下载文件
							String strNetworkNextPath = m_ListFileModel_NetworkDisks.get(position).getFilePath_network();
							if (isDir) {
								// Index 0 of currentPath is the open folder, so inserting there
								// makes the tapped folder current and adds one breadcrumb level.
								currentPath.add(0, strNetworkNextPath);
								getBaiduEntryNetwork(currentPath.get(0));
							} else {
								if (getHoldingActivity().checkNetworkAvailable(true)) {
									// 下载后打开文件
									downloadBaiduFiles(true, m_ListFileModel_NetworkDisks.get(position));
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Returning true consumes the long press, so no item click follows it; the menu opens only
	 * outside edit mode with a network.
	 */
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
			if (!boolEditMode) {
				if (getHoldingActivity().checkNetworkAvailable(true)) {
					showDialogOperatioMenus(index);
				}
			}
			return true;
		}
	};
	/**
	 * Each state opens its own prompt, all with boolOpenFile false: 0 asks to download, 1 only
	 * shows an in-sync toast, and 2, 3 and 4 ask to sync, each with its own message string.
	 */
	private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.imageViewFileState) {
				// The position comes from the tag HelperHolderView set on the state icon.
				int position = Integer.parseInt(view.getTag().toString());
				int intFileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
				String strNetworkFilePath = m_ListFileModel_NetworkDisks.get(position).getFilePath_network();
				switch (intFileState) {
				case 0:
					showDialogState1(false, m_ListFileModel_NetworkDisks.get(position));
					break;
				case 1:
					showDialogState2(false, strNetworkFilePath);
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
				// Only states above 1, the ones that offer a sync, report the red-dot usage event.
				if (intFileState > 1) {
					// 文件状态红点点击(文件列表页) "CALL_CLOUD_FILES_RED"
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_RED");
				}
			}
		}
	};

	/**
	 * The bottom bar acts on the whole selection: each action is called with null, which sync,
	 * move and delete read as every selected file. Nothing happens without a network.
	 */
	private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (getHoldingActivity().checkNetworkAvailable(true)) {
				if (view.getId() == R.id.buttonOperationSync) {
					// 底部工作栏-同步 "CALL_EDIT_SYNCHRONIZE"
					JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
					syncNetworkFiles(false, null);
				} else if (view.getId() == R.id.buttonOperationMove) {
					// 底部工作栏-移动 "CALL_EDIT_MOVE"
					JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
					moveBaiduFiles(null);
				} else if (view.getId() == R.id.buttonOperationDelete) {
					// 底部工作栏-删除 "CALL_EDIT_DELETE"
					JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
					showDialogDeleteNetwork(null);
				}
			}
		}
	};

	/**
	 * File path view.
	 */
	private void initFilePathView(View view) {
		// Sets up the horizontal breadcrumb: position 0 shows its own label and returns to the
		// disk chooser, position 1 shows the Baidu disk name for the root, and deeper positions
		// show the last path segment.
		try {
			listFilePathShow = new ArrayList<String>();
			mRecyclerView = (RecyclerView) view.findViewById(R.id.RecyclerViewFilePath);
			// LinearLayoutManager是线性布局的意思，可以水平布局也可以垂直布局
			LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
			// 设置水平布局
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			// 设置布局管理器
			mRecyclerView.setLayoutManager(layoutManager);
			mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext,
					R.layout.public_file_path_item) {
				@Override
				protected void convert(BaseAdapterHelperRecyclerView viewHolder, String strContent) {
					if (viewHolder.getPosition() == 0) {
						viewHolder.setText(R.id.textViewValue, strContent);// 回到《返回》
					} else if (viewHolder.getPosition() == 1) {
						viewHolder.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_baidu));// 百度网盘
					} else {
						viewHolder.setText(R.id.textViewValue, FileUtils.getFileName(strContent));
					}
				}
			};
			mQuickAdapterRecyclerView
					.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							// currentPath holds folders deepest first while the breadcrumb holds
							// them root first after the label, so tapping position p keeps the
							// last p entries. With currentPath [root/a/b, root/a, root] the
							// breadcrumb is [label, root, root/a, root/a/b]; tapping 2 removes 3 -
							// 2 = 1 entry, leaving root/a open, and root/a is listed.
							if (position == 0) {
								backToNetdiskMain();
							} else {
								// 删除指定url后面内容，并将删除后的url更新原数据
								for (int i = 0, size = currentPath.size() - position; i < size; i++) {
									currentPath.remove(0);
								}
								// 获取该目录下的文件信息
								getBaiduEntryNetwork(listFilePathShow.get(position));
							}
						}
					});
			mQuickAdapterRecyclerView
					.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(View view, int position) {
							return true;// 表示此事件已经消费，不会触发单击事件。
						}
					});
			mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
				@Override
				public boolean onItemTouch(View view, int position, MotionEvent event) {
					// Sets the application-wide onChildViewTouchScoll flag from touch down to
					// touch up on the breadcrumb; returning false leaves the touch to normal
					// handling.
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
			// Starts empty; loadFilePathData fills it once currentPath holds the root.
			mQuickAdapterRecyclerView.addAll(listFilePathShow);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载文件存储路径
	 */
	private void loadFilePathData() {
		try {
			if (listFilePathShow == null) {
				listFilePathShow = new ArrayList<String>();
			}
			listFilePathShow.clear();
			// Reversing turns currentPath's deepest-first order into root-first, then the chooser
			// label goes in front: [root/a, root] becomes [label, root, root/a].
			for (int i = currentPath.size() - 1; i >= 0; i--) {
				listFilePathShow.add(currentPath.get(i));
			}
			listFilePathShow.add(0, mContext.getString(R.string.networkdisk_choose));
			mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
			mQuickAdapterRecyclerView.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 相关操作dialog---------------------------------------------------
	/**
	 * 显示菜单.
	 * 
	 * @param index
	 *            当前操作的文件 Position.
	 */
	private void showDialogOperatioMenus(final int index) {

		// 文件夹不给点击
		if (m_ListFileModel_NetworkDisks.get(index).isDir()) {
			return;
		}
		// 默认都可见，根据业务规则设置不可见操作选项
		intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;
		// The full menu set is shown for every file; the chosen entry is found by indexing
		// intOperationMenus with the clicked position, and each case acts on the row at index when
		// the entry is clicked.
		mCustomDialogOperationMenus = new CustomDialogOperationMenus(mContext, intOperationMenus);
		mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
			@Override
			public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
				switch (intOperationMenus[position]) {
				case R.string.detail:
					// 详情 "CALL_LONGPRESS_DETAIL"
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
					detailNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.sync:
					syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.rename:
					renameNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.move:
					moveBaiduFiles(m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.delete:
					showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.cancel:
					// 取消 "CALL_LONGPRESS_CANCEL"
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
					mCustomDialogOperationMenus.dismiss();
					break;
				default:
					break;
				}
				// Every choice closes the menu; for cancel this is a second dismiss.
				mCustomDialogOperationMenus.dismiss();
			}
		});
		mCustomDialogOperationMenus.show();
	}

	/**
	 * Finds the parent tab by its class-name tag and asks it to show the disk chooser; nothing
	 * happens when that tab is not found.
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

	private void showDialogFolderAdd() {
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.folder_add));
			builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 新建文件夹 "CALL_NEWFOLDER"
					JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
					String strEditText = builder.getEditText().getText().toString().trim();
					// An empty name is refused, and so is a name equal to an existing folder in
					// the unfiltered list, ignoring case; in both cases no request is sent.
					if (TextUtils.isEmpty(strEditText)) {
						ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
						return;
					}
					// m_ListFileModel_NetworkDisksFilterAll 百度-网盘中的数据
					for (FileModel_NetworkDisk fileModel_NetworkDisk : m_ListFileModel_NetworkDisksFilterAll) {
						if (fileModel_NetworkDisk.isDir()
								&& fileModel_NetworkDisk.getFileName().equalsIgnoreCase(strEditText)) {
							ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
							return;
						}
					}
					// The folder is created under the open folder: open /apps/GstarCAD_Android/a
					// and name b give /apps/GstarCAD_Android/a/b.
					createFolder(currentPath.get(0) + "/" + strEditText);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			CustomDialogEdit mAlertDialog = builder.create();
			mAlertDialog.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载
	 * 
	 * @param boolOpenFile
	 *            下载完成后是否打开文件
	 * @param t
	 *            要下载的网盘文件
	 */
	private void downloadBaiduFiles(boolean boolOpenFile, FileModel_NetworkDisk t) {
		try {
			// 下载文件
			if (boolOpenFile) {
				// The model is cached under its disk path before the download starts, so a code
				// 201 result finds an entry to update with the local size, path and MD5. The two
				// branches differ only in the open flag passed to BaiduDownloadFile.
				setCacheBaiduNetworkModelOne(t.getFilePath_network(), t);
				new BaiduDownloadFile(mContext, handlerFragmentChild, m_BaiduAPI, t, strNetworkDiskName, boolOpenFile, null).execute(new Void[] {});
			} else {
				setCacheBaiduNetworkModelOne(t.getFilePath_network(), t);
				new BaiduDownloadFile(mContext, handlerFragmentChild, m_BaiduAPI, t, strNetworkDiskName, false, null).execute(new Void[] {});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传
	 * 
	 * @param t
	 *            要上传的本地文件对应的网盘文件
	 */
	private void uploadBaiduFiles(boolean boolOpenFile, FileModel_NetworkDisk t) {
		try {
			// Uploads into the open folder; nothing is sent without a network or when the model's
			// local file does not exist.
			if (getHoldingActivity().checkNetworkAvailable(true)) {
				// 上传文件
				File currentFile = new File(t.getFilePath());
				if (currentFile.exists()) {
					new BaiduUploadFile(mContext, handlerFragmentChild, m_BaiduAPI, currentPath.get(0), currentFile)
							.execute(new Void[] {});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文件未下载
	 */
	private void showDialogState1(final boolean boolOpenFile, final FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			// Without a network it returns at once; with boolOpenFile the download check starts
			// without asking, otherwise a confirm dialog leads to checkDownloadFiles.
			if (!getHoldingActivity().checkNetworkAvailable(true)) {
				return;
			}
			if (boolOpenFile) {
				checkDownloadFiles(boolOpenFile, fileModel_NetworkDisk);
			} else {
				MikyouCommonDialog mikyouCommonDialog = new MikyouCommonDialog(mContext,
						mContext.getString(R.string.download), mContext.getString(R.string.networkdisk_operation_gray),
						mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false, true);
				mikyouCommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
					@Override
					public void dialogPositiveListener(View view, DialogInterface dialogInterface, int which) {
						checkDownloadFiles(boolOpenFile, fileModel_NetworkDisk);
					}

					@Override
					public void dialogNegativeListener(View view, DialogInterface dialogInterface, int which) {

					}
				});
				mikyouCommonDialog.showDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文件已下载且已同步
	 */
	private void showDialogState2(final boolean boolOpenFile, final String strNetworkFilePath) {
		try {
			// 文件已经下载，直接打开
			if (boolOpenFile) {
				// Opens the cached local path, which is an empty string when no model is cached.
				String strFilePath = getCacheBaiduFilePathOne(strNetworkFilePath);
				FileUtils.openFileByApp(mContext, "netdisk", strFilePath,false);
			} else {
				ToastUtils.showToastPublicBottom(
						mContext.getResources().getString(R.string.networkdisk_operation_green));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文件同步提示
	 */
	private void showDialogState3(final boolean boolOpenFile, final FileModel_NetworkDisk fileModel_NetworkDisk,
								  String strMessage) {
		// Without a network, boolOpenFile falls back to opening the local copy and otherwise
		// nothing happens. With a network, a confirm dialog starts syncNetworkFiles for this one
		// file.
		if (boolOpenFile && !getHoldingActivity().checkNetworkAvailable(true)) {
			// 文件已经下载，直接打开
			showDialogState2(true, fileModel_NetworkDisk.getFilePath_network());
			return;
		}
		if (!boolOpenFile && !getHoldingActivity().checkNetworkAvailable(true)) {
			return;
		}
		MikyouCommonDialog mikyouCommonDialog = new MikyouCommonDialog(mContext, mContext.getString(R.string.networkdisk_sync),
				strMessage, mContext.getString(R.string.ok), mContext.getString(R.string.cancel), false, true);
		mikyouCommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View view, DialogInterface dialogInterface, int which) {
				syncNetworkFiles(boolOpenFile, fileModel_NetworkDisk);
			}

			@Override
			public void dialogNegativeListener(View view, DialogInterface dialogInterface, int which) {

			}
		});
		mikyouCommonDialog.showDialog();
	}

	/** 待同步的文件队列 */
	private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;
	/**
	 * Set by the progress dialog's cancel button and cleared when a sync starts or the queue
	 * finishes; while true, syncFileTask returns at once and the handler stops advancing the
	 * queue.
	 */
	private boolean boolSyncTaskCancelStutas = false;

	private void syncNetworkFiles(boolean boolOpenFile, FileModel_NetworkDisk t) {
		// 百度网盘多选-同步 "CALL_SYNCHRONIZE"
		JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
		// A fresh queue on each call: null takes a copy of the current selection, so later
		// selection changes do not alter it; otherwise the queue holds just t.
		syncListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
		if (t == null) {
			for (FileModel_NetworkDisk fileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
				syncListFileModel_NetworkDisks.add(fileModel_NetworkDisk);
			}
		} else {
			syncListFileModel_NetworkDisks.add(t);
		}
		boolSyncTaskCancelStutas = false;
		syncFileTask(boolOpenFile);
	}

	/**
	 * Takes the head of the queue and acts on its state. Downloads and uploads finish
	 * asynchronously and their handler messages call back here, so the queue drains one file at a
	 * time; state 1 needs no work and recurses directly. An empty queue hides progress, clears the
	 * cancel flag and relists the open folder.
	 */
	private void syncFileTask(boolean boolOpenFile) {
		if (boolSyncTaskCancelStutas) {
			// 同步任务被取消
			return;
		}
		if (syncListFileModel_NetworkDisks != null && syncListFileModel_NetworkDisks.size() > 0) {
			FileModel_NetworkDisk t = syncListFileModel_NetworkDisks.get(0);
			int intFileState = t.getFileState();// 0-网络文件1-已下载2-请求上传3-请求下载4-冲突
			String strFilePath = getCacheBaiduFilePathOne(t.getFilePath_network());
			getHoldingActivity().clearThumbnailPic(strFilePath);// 清理本地缩略图
			// Removed before acting, so the callback that re-enters this method sees the next
			// file.
			syncListFileModel_NetworkDisks.remove(0);
			switch (intFileState) {
			case 0:// 0-网络文件
				checkDownloadFiles(boolOpenFile, t);
				break;
			case 1:
				// 1-----本地有文件且不需要下载
				// 刷新同步目录
				syncFileTask(false);// 递归
				break;
			case 2:
				// 2-----本地文件已修改，需要上传网盘
				uploadBaiduFiles(boolOpenFile, t);
				// 先上传，再显示网盘的数据，达到同步的效果
				break;
			case 3:
				// 3-----网盘文件已更新，需要下载
				// 先下载，再显示网盘的数据，达到同步的效果
				downloadBaiduFiles(boolOpenFile, t);
				break;
			case 4:
				// 4-----本地与网盘文件冲突，本地文件自动重命名
				String exetension = FileUtils.getFileExtensionPoint(strFilePath);
				// Conflict: the local copy gets a name built from its base name, an underscore and
				// the conflict label plus its extension, made unique for FOLDERCONFLICT_PATH by
				// chooseUniqueFilename, is moved into that folder, and then the disk version is
				// downloaded in its place.
				String strFileName_NoEx = FileUtils.getFileNameNoExtension(strFilePath) + "_" + mContext.getString(R.string.networkdisk_conflict);
				String strFilePathName = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, strFileName_NoEx, exetension);
				FileUtils.renameFile(strFilePath, strFilePathName);
				strFilePath = FileUtils.getFilePathOfParent(strFilePath) + strFilePathName;
				FileUtils.moveFileTo(strFilePath, FOLDERCONFLICT_PATH);
				// 先重命名移至冲突文件夹，再下载网盘文件，达到同步的效果
				downloadBaiduFiles(boolOpenFile, t);
				break;
			}
		} else {
			// 结束
			hideDataLoadingProgress();
			hideProgressTask();
			boolSyncTaskCancelStutas = false;
			// 任务完成刷新列表显示结果
			getBaiduEntryNetwork(currentPath.get(0));
		}
	}

	/**
	 * 从本地存储查找文件，达到同步到网盘的作用
	 * 
	 * @param boolOpenFile
	 *            the bool open file
	 * @param t
	 *            待同步的网盘文件
	 */
	private void checkDownloadFiles(boolean boolOpenFile, FileModel_NetworkDisk t) {
		try {
			// Before downloading, FileUtils.checkDownloadFilesExists looks for a local copy of t.
			// When one exists it is copied into FOLDERDOWNLOAD_PATH/refid/, renamed to the row's
			// name and recorded as the cache baseline, and code 201 is posted just as after a
			// download, with arg1 100 when the file should be opened.
			String strLocalFilePath = FileUtils.checkDownloadFilesExists(t);
			if (FileUtils.isFileExist(strLocalFilePath)) {
				String itemName = t.getFileName();// 文件名在获取列表时会使用
				String strFileId = t.getFileId();// 文件id
				String refid = t.getRefid();// 父文件路径
				showProgressTask(mContext.getResources().getString(R.string.download), t.getFileName());
				long longFileSize = t.getFileSize();
				showProgressTaskValue(longFileSize, longFileSize / 3 * 1);
				// 拷贝文件至download文件夹
				String strSaveFolderPath = FOLDERDOWNLOAD_PATH + File.separator + refid + File.separator;
				FileUtils.createDir(strSaveFolderPath);// 创建文件夹
				FileUtils.copyFileTo(strLocalFilePath, strSaveFolderPath);
				// 复制拷贝后重命名
				String strFilePath = strSaveFolderPath + FileUtils.getFileName(strLocalFilePath);
				// renameFile's return value is the path stored in the model and sent in the
				// message, so the handler works with the final name.
				strFilePath = FileUtils.renameFile(strFilePath, itemName);
				// 设置本地存储路径
				t.setFilePath(strFilePath);
				t.setFileMD5_Old(FileUtils.getFileMD5(strFilePath));
				// 本地存储文件路径缓存
				setCacheBaiduNetworkModelOne(t.getFilePath_network(), t);
				showProgressTaskValue(longFileSize, longFileSize);
				if (!boolOpenFile) {
					// 刷新同步目录
					Message msg = handlerFragmentChild.obtainMessage();
					msg.what = 201;
					msg.obj = strFilePath;
					handlerFragmentChild.sendMessage(msg);
				} else {
					// 完成后打开文件
					Message msg = handlerFragmentChild.obtainMessage();
					msg.what = 201;
					msg.arg1 = 100;
					msg.obj = strFilePath;
					handlerFragmentChild.sendMessage(msg);
				}
			} else {
				// With no local copy found, it falls back to a real download from the disk.
				downloadBaiduFiles(boolOpenFile, t);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 310;
			handlerFragmentChild.sendMessage(msg);
		}
	}

	/**
	 * 详情
	 * 
	 * @param t
	 *            要查看的网盘文件
	 */
	private void detailNetworkFiles(FileModel_NetworkDisk t) {
		// Opens the detail screen with the open folder and the row model; a RESULT_OK reply for
		// request 109 relists the folder.
		Intent intent = new Intent(mContext, FileDetailBaiduActivity.class);
		intent.putExtra("extra_file_from_key", "netdisk");
		intent.putExtra("extra_file_detail_path", currentPath.get(0));
		intent.putExtra("extra_file_netdisk_model", t);
		startActivityForResult(intent, 109);
	}

	/**
	 * 重命名
	 * 
	 * @param fileModel_NetworkDisk
	 *            the file model_ network disk
	 */
	private void renameNetworkFiles(final FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit mAlertDialog = builder.setTitle(mContext.getResources().getString(R.string.rename)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 重命名 "OPEN_RENAME"
					JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
					String strEditText = builder.getEditText().getText().toString().trim();
					if (TextUtils.isEmpty(strEditText)) {
						ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
						return;
					}
					// The original extension is always appended, so the user edits only the base
					// name: plan.dwg is prefilled as plan, and typing site renames it to site.dwg
					// in the same parent folder.
					strEditText = strEditText + "." + fileModel_NetworkDisk.getFileType();
					String strOldFilePath = fileModel_NetworkDisk.getFilePath_network();
					String strNewFilePath = FileUtils.getFilePathOfParent(fileModel_NetworkDisk.getFilePath_network()) + File.separator + strEditText;
					renameBaiduFiles(strOldFilePath, strNewFilePath);
					dialog.dismiss();
				}
			}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			// The prefill is set after create and before showDialog, with the cursor placed at the
			// end.
			builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel_NetworkDisk.getFileName()));// 设置默认文件名称
			// 控制光标在末尾
			ViewUtils.setEditTextCursorToLast(builder.getEditText());
			mAlertDialog.showDialog(builder);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * move
	 * 
	 * @param t
	 *            要移动的网盘文件，为null时移动所有选中文件
	 */
	private void moveBaiduFiles(FileModel_NetworkDisk t) {
		try {
			// Collects disk paths, null meaning every selected file, and hands them to
			// FileUploadBaiduActivity with the move label as the operation type; a RESULT_OK for
			// request 121 relists and clears the selection.
			List<String> listSelectPaths = new ArrayList<String>();
			if (t == null) {
				for (FileModel_NetworkDisk fileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
					listSelectPaths.add(fileModel_NetworkDisk.getFilePath_network());
				}
			} else {
				listSelectPaths.add(t.getFilePath_network());
			}
			Intent intent = new Intent(mContext, FileUploadBaiduActivity.class);
			intent.putExtra("file_operation_type", mContext.getString(R.string.move));
			intent.putExtra("filePathArray", listSelectPaths.toArray(new String[listSelectPaths.size()]));
			startActivityForResult(intent, 121);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除确认对话框
	 * 
	 * @param t
	 *            要删除的网盘文件，为null时删除所有选中文件
	 */
	private void showDialogDeleteNetwork(final FileModel_NetworkDisk t) {
		// Asks for confirmation before deleting; t null means every selected file.
		MikyouCommonDialog mikyouCommonDialog = new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), "", mContext.getResources().getString(R.string.ok), mContext.getResources().getString(R.string.cancel), false);
		mikyouCommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View view, DialogInterface dialogInterface, int which) {
				// 删除 "OPEN_DELETE"
				JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
				hideDataLoadingProgress();
				deleteBaiduFiles(t);
			}

			@Override
			public void dialogNegativeListener(View view, DialogInterface dialogInterface, int which) {

			}
		});
		mikyouCommonDialog.showDialog();
	}

	// 请求网盘数据操作------------------------------------------------
	/**
	 * rename
	 * 
	 * @param oldFilePath
	 *            在线文件路径
	 * @param newFilePath
	 *            在线文件路径
	 */
	private void renameBaiduFiles(final String oldFilePath, final String newFilePath) {
		// Runs the rename on a worker thread; success posts 800, which relists, and failure 801,
		// which shows an error, each only while the loading dialog has not been cancelled.
		showDataLoadingProgress();
		// 战斗开始
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					m_BaiduAPI.rename(oldFilePath, newFilePath);
					if (!boolCancelLoading) {
						Message msg = handlerFragmentChild.obtainMessage();
						msg.what = 800;
						handlerFragmentChild.sendMessage(msg);
					}
				} catch (Exception e) {
					if (!boolCancelLoading) {
						e.printStackTrace();
						Message msg = handlerFragmentChild.obtainMessage();
						msg.what = 801;
						handlerFragmentChild.sendMessage(msg);
					}
				}
			}
		});
	}

	/**
	 * delete
	 * 
	 * @param t
	 *            要删除的网盘文件，为null时删除所有选中文件
	 */
	private void deleteBaiduFiles(final FileModel_NetworkDisk t) {
		// With t null the selection is read on the worker thread and sent as one deleteFiles
		// batch. Success posts 900, which relists and clears the selection, failure 901; a
		// cancelled loading dialog suppresses both.
		showDataLoadingProgress();
		// 战斗开始
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					if (t == null) {
						List<String> listSelectPaths = new ArrayList<String>();
						for (FileModel_NetworkDisk fileModel_NetworkDisk : m_ListFileModel_NetworkDisksSelected) {
							listSelectPaths.add(fileModel_NetworkDisk.getFilePath_network());
						}
						m_BaiduAPI.deleteFiles(listSelectPaths);
					} else {
						m_BaiduAPI.deleteFile(t.getFilePath_network());
					}
					if (!boolCancelLoading) {
						Message msg = handlerFragmentChild.obtainMessage();
						msg.what = 900;
						handlerFragmentChild.sendMessage(msg);
					}
				} catch (Exception e) {
					if (!boolCancelLoading) {
						e.printStackTrace();
						Message msg = handlerFragmentChild.obtainMessage();
						msg.what = 901;
						handlerFragmentChild.sendMessage(msg);
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 122 relists whatever the result; 109 and 121 relist only on RESULT_OK, and 121
		// also clears the selection because the moved files have left this folder.
		if (requestCode == 122) {
			// 搜索，无论结果怎样都刷新当前页面
			getBaiduEntryNetwork(currentPath.get(0));
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 109:
					// 详情页操作成功后刷新列表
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
	protected void onReceiveEvent(EventBusData eventBusData) {
		// Two event codes are handled: one carries a Boolean and, when true, rebuilds rows from
		// the held entries; the other reapplies the holding activity's screen-change handling to
		// the grid. Other codes are ignored.
		int code = eventBusData.getCode();
		switch (code) {
			case 1118481:
				boolean isRefresh = (Boolean) eventBusData.getData();
				if (isRefresh) {
					// 重新加载百度网盘
					formatBaiduData();
				}
				break;
			case 2236962:
				getHoldingActivity().onScreenChangen(appDataShow_GridView);
				break;
			default:
				break;
		}
	}
}
