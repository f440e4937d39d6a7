/*
 * Shows one folder of a OneDrive Business network disk as a list or grid and runs download,
 * upload, sync, rename, move, delete and new-folder actions on its items. Every request goes
 * through a new NetdiskOneDriveBusinessUtils built with handlerFragmentChild, and its result comes
 * back as a numbered message. That message refreshes the view, updates the per-file cache, or
 * moves on the running sync queue or delete index. formatOneDriveBusinessData turns the raw
 * OneDriveFileModel list into FileModel_NetworkDisk rows, and filterFileModelsShow then
 * sortFileModelsShow decide what the adapter shows. currentParentIds is a folder stack whose head
 * is the folder on screen; loading, the breadcrumb bar, search, detail and new-folder actions all
 * read that head.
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
import com.stone.app.model.OneDriveFileModel;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.FileDetailOneDriveBusinessActivity;
import com.stone.app.ui.activity.FileSearchOneDriveBusinessActivity;
import com.stone.app.ui.activity.FileUploadOneDriveBusinessActivity;
import com.stone.app.ui.activity.LoginOneDriveBusinessActivity;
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
import com.stone.util.NetdiskOneDriveBusinessUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTabOneDriveBusiness_0 extends BaseFragment {
	private Context mContext;
	private View viewOperationToolBarTop, viewOperationToolBarBottom;
	private ImageView imageViewFolderAdd, imageViewFileSearch,
			imageViewFileShowMode;
	private GridView appDataShow_GridView;
	private boolean isGridView = false;
	/**
	 * Raw item list for the folder on screen, taken from message 110 or from the local cache.
	 * formatOneDriveBusinessData rebuilds every display list from it, so refreshing the view
	 * without a server call only needs this list.
	 */
	private List<OneDriveFileModel> m_ListOneDriveBusinessFileInfos = new ArrayList<OneDriveFileModel>();
	/**
	 * m_ListFileModel_NetworkDisks is what the adapter shows after filtering and sorting,
	 * FilterAll is the unfiltered converted list, and Selected holds edit-mode picks. When the
	 * filter is "all" the first two are the same object, so sorting one also reorders the other.
	 */
	private List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks,
			m_ListFileModel_NetworkDisksSelected = new ArrayList<FileModel_NetworkDisk>(),
			m_ListFileModel_NetworkDisksFilterAll = new ArrayList<FileModel_NetworkDisk>();
	private QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
	private ListView appDataShow_ListView;
	private SwipeRefreshLayout swipeRefreshLayoutList, swipeRefreshLayoutGrid;
	private TextView textViewFileFilter, textViewFileSort, textViewSelectCount;
	private org.xutils.common.Callback.Cancelable mHttpCancelable;
	private boolean boolEditMode = false;
	private CheckBox checkBoxSelectAll;
	/**
	 * Index 0 is always the folder on screen. Opening a folder pushes its id at index 0, and the
	 * breadcrumb bar pops from index 0. The last entry is the root pushed by
	 * loadOneDriveBusinessInfo. currentParentName maps each id on the stack to the name shown for
	 * it.
	 */
	private List<String> currentParentIds = new ArrayList<String>();// 当前云同步根目录网盘ID
	private Map<String, String> currentParentName = new HashMap<String, String>();// 当前云同步根目录网盘名称
	private String FOLDERDOWNLOAD_PATH = "";// 本地下载目录路径
	private String FOLDERCONFLICT_PATH = "";// 本地冲突目录路径
	private CustomDialogOperationMenus mCustomDialogOperationMenus;
	private List<FileModel_NetworkDisk> syncListFileModel_NetworkDisks;
	private String strNetworkDiskName;
	private CustomDialogProgressLoading mCustomDialogLoading;
	private CustomDialogProgressTask mCustomDialogProgressTask;
	private PopupWindowsFileFilter mPopupWindowsFileFilter;
	/**
	 * Counts how often setUserVisibleHint reported the fragment as hidden. Becoming visible again
	 * reformats the list only once this exceeds 1.
	 */
	private int intOnResumeCount = 0;
	private boolean boolCancelLoading = false;// 数据加载进度取消
	/**
	 * Built without a Looper argument, so it binds to the Looper of the thread that constructs the
	 * fragment. Callbacks from NetdiskOneDriveBusinessUtils and from checkDownloadFiles land here.
	 * Code 1 toggles edit mode, 110 delivers a folder listing, 120/130/140 report an upload,
	 * download or other success and move the sync queue on, 160/406 move the delete index on, and
	 * the 4xx codes report failures.
	 */
	public Handler handlerFragmentChild = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 切换编辑模式
				boolEditMode = !boolEditMode;
				showEditMode();
				break;
			case 110:// 文件列表数据模型解析
				hideDataLoadingProgress();
				try {
					// The list is reset before the cast, so a null obj or a failed cast leaves an
					// empty list instead of the previous folder's items.
					m_ListOneDriveBusinessFileInfos = new ArrayList<OneDriveFileModel>();
					if (msg.obj != null) {
						m_ListOneDriveBusinessFileInfos = (List<OneDriveFileModel>) msg.obj;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 缓存云同步返回的数据模型到本地
				NetdiskOneDriveBusinessUtils
						.setCacheOneDriveBusinessDataToLocal(
								currentParentIds.get(0),
								m_ListOneDriveBusinessFileInfos);
				// The listing was cached just above under currentParentIds.get(0), the folder on
				// top of the stack when the reply arrives. The stack should therefore not change
				// while a list request is pending.
				formatOneDriveBusinessData();
				break;
			case 120:// 文件上传
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						OneDriveFileModel fileModel2 = (OneDriveFileModel) msg.obj;
						if (fileModel2 != null) {
							ToastUtils
									.showToastPublic(getResources()
											.getString(R.string.toast_uploadsuccess));
							String strLocalPath = fileModel2
									.getFilePathLocal();
							String strNetFileID = fileModel2.getId();
							// 同步更新文件Item的数据模型
							FileModel_NetworkDisk fileModel = NetdiskOneDriveBusinessUtils
									.getCacheOneDriveBusinessNetworkModelOne(strNetFileID);
							// Records the local file's current size, path and MD5 in the cached
							// per-file model, then writes it back, so later state checks for this
							// id compare against the file that was just uploaded.
							if (fileModel != null) {
								fileModel.setFileSize(FileUtils.getFileSize(
										strLocalPath, false));
								fileModel
										.setFileSize_local(FileUtils.getFileSize(
												strLocalPath, false));
								fileModel.setFilePath(strLocalPath);
								fileModel.setFileMD5_Old(FileUtils
										.getFileMD5(strLocalPath));
								// 同步本地缓存文件数据模型
								NetdiskOneDriveBusinessUtils
										.setCacheOneDriveBusinessNetworkModelOne(
												strNetFileID, fileModel);
							}
							getHoldingActivity().clearThumbnailPic(strLocalPath);
							// While the sync is not cancelled, the next queued file is processed,
							// and syncFileTask reloads the folder once the queue is empty. After a
							// cancel, the folder is reloaded from the server straight away.
							if (!boolSyncTaskCancelStutas) {
								syncFileTask(false);
							} else {
								// 刷新界面显示
								getOneDriveBusinessModel(currentParentIds
										.get(0));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 130:// 文件下载
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					if (msg.obj != null) {
						FileModel_NetworkDisk fileModel2 = (FileModel_NetworkDisk) msg.obj;
						if (fileModel2 != null) {
							String strLocalPath = fileModel2.getFilePath();
							FileUtils.backupDownloadFiles(strLocalPath);
							String strNetFileID = fileModel2.getFileId();
							// 同步更新文件Item的数据模型
							FileModel_NetworkDisk fileModel = NetdiskOneDriveBusinessUtils
									.getCacheOneDriveBusinessNetworkModelOne(strNetFileID);
							if (fileModel != null) {
								fileModel.setFilePath(strLocalPath);
								fileModel.setFileSize_local(FileUtils
										.getFileSize(strLocalPath, true));
								fileModel.setFileMD5_Old(FileUtils
										.getFileMD5(strLocalPath));
								// 同步本地缓存文件数据模型
								NetdiskOneDriveBusinessUtils
										.setCacheOneDriveBusinessNetworkModelOne(
												strNetFileID, fileModel);
							}
							getHoldingActivity().clearThumbnailPic(strLocalPath);
							if (!boolSyncTaskCancelStutas) {
								syncFileTask(false);
								// checkDownloadFiles sets arg1 to 100 when the download came from
								// tapping the item and to -100 from the state icon. So a tapped
								// file opens as soon as it is local, and otherwise a toast
								// confirms the download when no sync is running.
								if (msg.arg1 == 100) {
									FileUtils
											.openFileByApp(mContext,
													"netdisk", strLocalPath,
													false);
								}
							} else {
								// With the sync cancelled, the view is rebuilt from the raw list
								// already held, not fetched again, which is enough to show the new
								// local state of the downloaded file.
								formatOneDriveBusinessData();
								if (msg.arg1 == 100) {
									FileUtils
											.openFileByApp(mContext,
													"netdisk", strLocalPath,
													false);
								} else {
									ToastUtils
											.showToastPublic(getResources()
													.getString(
															R.string.toast_downloadsuccess));
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 140:// 操作成功,更新本地缓存数据模型
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(
							R.string.toast_success));
					if (msg.obj != null) {
						FileModel_NetworkDisk fileModel2 = (FileModel_NetworkDisk) msg.obj;
						if (fileModel2 != null) {
							String strLocalPath = fileModel2.getFilePath();
							String strNetFileID = fileModel2.getFileId();
							// 同步更新文件Item的数据模型
							FileModel_NetworkDisk fileModel = NetdiskOneDriveBusinessUtils
									.getCacheOneDriveBusinessNetworkModelOne(strNetFileID);
							if (fileModel != null) {
								fileModel.setFileSize(FileUtils.getFileSize(
										strLocalPath, false));
								fileModel
										.setFileSize_local(FileUtils.getFileSize(
												strLocalPath, false));
								fileModel.setFilePath(strLocalPath);
								fileModel.setFileMD5_Old(FileUtils
										.getFileMD5(strLocalPath));
								// 同步本地缓存文件数据模型
								NetdiskOneDriveBusinessUtils
										.setCacheOneDriveBusinessNetworkModelOne(
												strNetFileID, fileModel);
							}
							getHoldingActivity().clearThumbnailPic(strLocalPath);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unlike 120 and 130, this step runs even when obj is null, so a success without a
				// model still moves the sync queue on or refreshes the folder.
				if (!boolSyncTaskCancelStutas) {
					syncFileTask(false);
				} else {
					// 刷新界面显示
					getOneDriveBusinessModel(currentParentIds.get(0));
				}
				break;
			case 160:// 删除成功,继续删除下一个
				try {
					// The delete loop is driven by the index. The follow-up call passes null, so
					// the next id is read from the current selection list, which must not change
					// while the loop runs.
					deleteIndex++;
					deleteNetworkFilesTask(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 170:// 操作成功,刷新界面
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(
							R.string.toast_success));
					getOneDriveBusinessModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 180:// 操作成功,刷新界面
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(
							R.string.toast_success));
					getOneDriveBusinessModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The error is logged and toasted only when obj carries a description. A null obj just
			// closes the loading dialog.
			case 401:// 请求失败
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						LogUtils.e("OneDriveBusiness", msg.obj.toString());
						ToastUtils
								.showToastPublic(getResources().getString(
										R.string.toast_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 402:// 文件上传失败
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						LogUtils.e("OneDriveBusiness", msg.obj.toString());
						ToastUtils
								.showToastPublic(getResources().getString(
										R.string.toast_uploadfailed));
						// The sync queue only goes on when obj is non-null. checkDownloadFiles
						// sends 403 with no obj, and in that case this branch only hides the
						// dialogs.
						if (!boolSyncTaskCancelStutas) {
							syncFileTask(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 403:// 文件下载失败
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					if (msg.obj != null) {
						LogUtils.e("OneDriveBusiness", msg.obj.toString());
						ToastUtils
								.showToastPublic(getResources().getString(
										R.string.toast_downloadfailed));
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
					ToastUtils.showToastPublic(getResources().getString(
							R.string.toast_error));
					if (!boolSyncTaskCancelStutas) {
						// Unlike 402 and 403, this branch continues the sync queue without looking
						// at obj.
						syncFileTask(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 406:// 删除失败,继续删除下一个
				try {
					ToastUtils.showToastPublic(getResources().getString(
							R.string.toast_error));
					// A failed delete still advances the index, so one failure doesn't stop the
					// rest of the batch.
					deleteIndex++;
					deleteNetworkFilesTask(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 407:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(
							R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 408:
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(
							R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 777:// 数据加载
				hideDataLoadingProgress();
				break;
			default:
				break;
			}
		}
	};

	public static FragmentTabOneDriveBusiness_0 newInstance(String param1,
			int param2) {
		// param2 is boxed into an Integer by putSerializable, so reading it back with getInt in
		// onCreate returns the same value.
		FragmentTabOneDriveBusiness_0 fragment = new FragmentTabOneDriveBusiness_0();
		Bundle args = new Bundle();
		args.putSerializable("param1", param1);
		args.putSerializable("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutIdFragment() {
		return R.layout.activity_main_fragment_tabdrive_0;
	}

	@Override
	protected boolean isRegisterEventBus() {
		return true;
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

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible after being hidden more than once re-applies edit mode and rebuilds the
		// rows from the held raw list, with no server call. Only logged-in sessions refresh.
		if (isVisibleToUser) {
			if (boolLoggedIn) {
				if (intOnResumeCount > 1) {
					showEditMode();
					formatOneDriveBusinessData();// 刷新界面
				}
			}
		} else {
			intOnResumeCount++;
		}
		LogUtils.d(FragmentTabOneDriveBusiness_0.class.getSimpleName(),
				"intOnResumeCount=" + intOnResumeCount);
	}

	@Override
	protected void initViewFragment(View fragmentRootView, Bundle savedInstanceState) {
		// mContext is set here and used by almost every helper below, so the view and path setup
		// must come after this assignment.
		mContext=getHoldingActivity();
		initView(fragmentRootView);
		initFilePathView(fragmentRootView);
		getHoldingActivity().onScreenChangen(appDataShow_GridView);
	}

	@Override
	protected void initDataFragment(View fragmentRootView) {
		// The adapter is created before showEditMode and the first load because both call
		// mQuickAdapter. Without it, they would only log a caught exception and show nothing.
		setDataAdapter();
		showEditMode();
		loadFilePathData();
		loadOneDriveBusinessInfo();
		JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES");
	}

	private boolean boolLoggedIn;

	/** 初始化OneDriveBusinessInfo */
	private void loadOneDriveBusinessInfo() {
		// The download and conflict folders are derived from the stored user id, so they follow
		// whichever account is stored at load time. The conflict folder is where syncFileTask
		// moves local copies in state 4.
		strNetworkDiskName = NetdiskOneDriveBusinessUtils
				.getNetdiskOneDriveBusinessUserID();
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance()
				.getAppOneDriveBusinessPathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance()
				.getAppOneDriveBusinessPathConflict(strNetworkDiskName);
		// 初始化根目录路径
		if (currentParentIds == null) {
			currentParentIds = new ArrayList<String>();
		}
		// The stack is reset to a single root entry whose shown name is the
		// networkdisk_onedrivebusiness label, so every reload of account info returns to the top
		// folder.
		currentParentIds.clear();
		currentParentIds.add(0, "");
		currentParentName.put("",
				mContext.getString(R.string.networkdisk_onedrivebusiness));
		// 加载路径数据
		loadFilePathData();
		// 判断是否已登录
		boolLoggedIn = NetdiskOneDriveBusinessUtils
				.getNetdiskOneDriveBusinessLogin();
		if (boolLoggedIn) {// 已登录
			// 从本地缓存获取OneDriver根目录数据模型
			m_ListOneDriveBusinessFileInfos = NetdiskOneDriveBusinessUtils
					.getCacheOneDriveBusinessDataToLocal(currentParentIds
							.get(0));// 查询根目录模型数据
			// A non-empty cached root listing is shown without a network call. An empty or missing
			// cache falls through to a server request whose reply arrives as message 110.
			if (m_ListOneDriveBusinessFileInfos != null
					&& m_ListOneDriveBusinessFileInfos.size() > 0) {
				formatOneDriveBusinessData();
			} else {
				// 服务器端获取
				getOneDriveBusinessModel(currentParentIds.get(0));
			}
		} else {// 未登录
			loginOneDriveBusiness();// 登录
		}
	}

	/** OneDriveBusiness登录 */
	private void loginOneDriveBusiness() {
		hideDataLoadingProgress();
		boolean boolIsOpen = getHoldingActivity().checkNetworkAvailable(
				true);
		// With no network the login screen is not opened at all. checkNetworkAvailable(true) is
		// relied on to tell the user why.
		if (!boolIsOpen) {
			return;
		}
		Intent intent2 = new Intent(mContext,
				LoginOneDriveBusinessActivity.class);
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing login activity instance forward
		// instead of stacking a second one. onActivityResult has no branch for request 140; the
		// folder reload after login is driven by onReceiveEvent re-reading the login flag.
		intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent2.putExtra("htmlpath", this.getResources().getString(
				R.string.CAD_Help_Help));// 帮助页面html文件;
		startActivityForResult(intent2, 140);
	}

	/**
	 * 初始化实例对象
	 * 
	 * @param rootView
	 */
	private void initView(View rootView) {
		try {
			// 顶部操作工具条
			viewOperationToolBarTop = rootView
					.findViewById(R.id.viewOperationToolBarTop);
			// 底部操作工具条
			viewOperationToolBarBottom = rootView
					.findViewById(R.id.viewOperationToolBarBottom);
			// The bottom toolbar starts hidden; showEditModeOperitionToolsBar decides later when
			// it appears.
			viewOperationToolBarBottom.setVisibility(View.GONE);
			setViewTouchEvent(viewOperationToolBarBottom);
			// 多选删除顶部通栏
			viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect)
					.setVisibility(View.GONE);
			checkBoxSelectAll = (CheckBox) viewOperationToolBarTop
					.findViewById(R.id.checkBoxSelectAll);
			textViewSelectCount = (TextView) viewOperationToolBarTop
					.findViewById(R.id.textViewSelectCount);
			checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checking select-all replaces the selection with every non-folder item of the
					// list on screen, filtered or not. Unchecking clears it. Either way the
					// counter and toolbar are redrawn.
					if (checkBoxSelectAll.isChecked()) {
						addFileModelSelected(m_ListFileModel_NetworkDisks);
					} else {
						clearFileModelSelected();
					}
					showEditModeOperitionToolsBar();
				}
			});
			// 同步
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync)
					.setOnClickListener(FileOperationOnClickListener);
			// 移动
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove)
					.setOnClickListener(FileOperationOnClickListener);
			// 删除
			viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete)
					.setOnClickListener(FileOperationOnClickListener);
			// 文件夹添加按钮
			imageViewFolderAdd = (ImageView) rootView
					.findViewById(R.id.imageViewFolderAdd);
			// 文件搜索按钮
			imageViewFileSearch = (ImageView) rootView
					.findViewById(R.id.imageViewFileSearch);
			// 文件显示形式按钮
			imageViewFileShowMode = (ImageView) rootView
					.findViewById(R.id.imageViewFileShowMode);
			imageViewFolderAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialogFolderAdd();
				}
			});
			imageViewFileSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The stack is walked from the current folder down to the root, prepending
					// each name. For stack [C, B, root] this builds "C/", then "B/C/", then
					// "root/B/C/": a root-first path with a trailing slash.
					String strShowPath = "";
					for (String strpath : currentParentIds) {
						strShowPath = currentParentName.get(strpath) + "/"
								+ strShowPath;
					}
					JNIMethodCall
							.setUmengDataAnalysis("CALL_CLOUD_FILES_SEARCH");
					Intent intent = new Intent(mContext,
							FileSearchOneDriveBusinessActivity.class);
					intent.putExtra("File_search_root", currentParentIds.get(0));// 搜索起始目录
					intent.putExtra("file_search_show_path", strShowPath);
					startActivityForResult(intent, 122);
				}
			});
			imageViewFileShowMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switching modes builds a fresh adapter over the current display list for the
					// other view. Selection and sort state are kept because they live in this
					// fragment.
					isGridView = !isGridView;
					if (isGridView) {
						JNIMethodCall.setUmengDataAnalysis("OPEN_THUMBNAIL");
					}
					setDataAdapter();
				}
			});
			// 文件筛选
			textViewFileFilter = (TextView) rootView
					.findViewById(R.id.textViewFileFilter);
			textViewFileFilter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<String> strFileFilterArrays = AppConstants
							.getFileFilterData(mContext);
					showPopupWindowFilterAndSort(v, strFileFilterArrays,
							strSelectFilter);
				}
			});
			// 文件排序
			textViewFileSort = (TextView) rootView
					.findViewById(R.id.textViewFileSort);
			textViewFileSort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 文件筛选和排序数据
					List<String> strFileSortArrays = AppConstants
							.getFileSortData(mContext);
					showPopupWindowFilterAndSort(v, strFileSortArrays,
							strSelectSort);
				}
			});
			// The default label matches the initial strSortValue of "fileName" and ascending
			// order, so the first sort pick toggles from that state.
			strSelectSort = mContext.getString(R.string.sort_name);
			textViewFileSort.setText(strSelectSort);
			appDataShow_ListView = (ListView) rootView
					.findViewById(R.id.appDataShow_ListView);
			appDataShow_ListView.setOnItemClickListener(OnItemClickListener);
			appDataShow_ListView
					.setOnItemLongClickListener(OnItemLongClickListene);
			appDataShow_GridView = (GridView) rootView
					.findViewById(R.id.appDataShow_GridView);
			appDataShow_GridView.setOnItemClickListener(OnItemClickListener);
			appDataShow_GridView
					.setOnItemLongClickListener(OnItemLongClickListene);
			swipeRefreshLayoutList = ViewUtils
					.findSwipeRefreshLayoutById(rootView,
							R.id.swipeRefreshLayoutList);
			// Pull-to-refresh stays off until the scroll listener sees the first row at the top.
			// showEditMode also sets it, and whichever of the two runs last wins.
			swipeRefreshLayoutList.setEnabled(false);
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayoutList.setRefreshing(true);
					getOneDriveBusinessModel(currentParentIds
							.get(0));
				}
			});
			// 监听ListView滑动到顶部
			appDataShow_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Refresh is allowed only while row 0 is the first visible row, so a downward
					// swipe in the middle of the list scrolls it instead of reloading.
					if (firstVisibleItem == 0) {
						swipeRefreshLayoutList.setEnabled(true);
					} else {
						swipeRefreshLayoutList.setEnabled(false);
					}
				}
			});
			swipeRefreshLayoutGrid = ViewUtils
					.findSwipeRefreshLayoutById(rootView,
							R.id.swipeRefreshLayoutGrid);
			swipeRefreshLayoutGrid.setEnabled(false);
			swipeRefreshLayoutGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayoutGrid.setRefreshing(true);
					getOneDriveBusinessModel(currentParentIds
							.get(0));
				}
			});
			// 监听GridView滑动到顶部
			appDataShow_GridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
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

	/** 显示数据加载框 */
	private void showDataLoadingProgress() {
		try {
			// The dialog is built once and reused. Its cancel button sets
			// boolSyncTaskCancelStutas, so pending upload or download replies stop calling
			// syncFileTask, and syncFileTask itself returns at once. The request already in flight
			// is not stopped here.
			boolCancelLoading = false;
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(
						mContext).setTitle("").setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(
						new View.OnClickListener() {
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

	/** 隐藏数据加载框 */
	private void hideDataLoadingProgress() {
		try {
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}
			// Only the refresh layout matching the current view mode has its spinner stopped; the
			// hidden one is left alone.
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

	/**
	 * 显示进度框
	 * 
	 * @param strTitle
	 * @param strMessage
	 */
	private void showProgressTask(String strTitle, String strMessage) {
		try {
			// Built once with style 1. Its cancel button hides both dialogs, stops the sync queue,
			// and cancels mHttpCancelable when one has been set.
			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(
						mContext);
				mCustomDialogProgressTask
						.setProgressStyle(1);
				mCustomDialogProgressTask
						.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
							@Override
							public void onClick(View v, String fileIDAndPath) {
								// 终止任务命令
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
			mCustomDialogProgressTask.setTitle(strTitle);
			mCustomDialogProgressTask.setMessage(strMessage);
			// Progress is reset to 0 of 0 on every show so a previous task's figures don't carry
			// over.
			mCustomDialogProgressTask.setProgress(0L, 0L);
			if (mCustomDialogProgressTask != null
					&& !mCustomDialogProgressTask.isShowing()) {
				mCustomDialogProgressTask.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置进度框进度
	 * 
	 * @param intCurrentSize
	 * @param intTotalSize
	 */
	private void showProgressTaskValue(long intCurrentSize, long intTotalSize) {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.setProgress(intCurrentSize, intTotalSize);
		}
	}

	/** 隐藏进度框 */
	private void hideProgressTask() {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.dismiss();
		}
	}

	/** 切换编辑模式 */
	private void showEditMode() {
		try {
			// Entering edit mode removes long-press menus so taps only toggle selection, turns off
			// pull-to-refresh, and swaps the filter and breadcrumb bars for the multi-select bar.
			// Leaving it restores these, unchecks select-all and clears the selection. The flag is
			// saved to AppSharedPreferences, the main footer is hidden while editing, and every
			// row is redrawn to show or hide its checkbox.
			if (boolEditMode) {
				AppSharedPreferences.getInstance().setAppListDataEditMode(true);
				appDataShow_ListView.setOnItemLongClickListener(null);// 取消长按事件
				appDataShow_GridView.setOnItemLongClickListener(null);// 取消长按事件
				swipeRefreshLayoutList.setEnabled(false);
				swipeRefreshLayoutGrid.setEnabled(false);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect)
						.setVisibility(View.VISIBLE);// 多选删除顶部通栏
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter)
						.setVisibility(View.GONE);
				viewOperationToolBarTop.findViewById(R.id.viewFilePathShow)
						.setVisibility(View.GONE);
			} else {
				AppSharedPreferences.getInstance().setAppListDataEditMode(false);
				appDataShow_ListView
						.setOnItemLongClickListener(OnItemLongClickListene);// 长按事件
				appDataShow_GridView
						.setOnItemLongClickListener(OnItemLongClickListene);// 长按事件
				swipeRefreshLayoutList.setEnabled(true);
				swipeRefreshLayoutGrid.setEnabled(true);
				viewOperationToolBarTop.findViewById(R.id.viewFileMultiSelect)
						.setVisibility(View.GONE);// 多选删除顶部通栏
				viewOperationToolBarTop.findViewById(R.id.viewFileFilter)
						.setVisibility(View.VISIBLE);
				viewOperationToolBarTop.findViewById(R.id.viewFilePathShow)
						.setVisibility(View.VISIBLE);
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

	/** 显示底部编辑模式工具 */
	private void showEditModeOperitionToolsBar() {
		try {
			// The bottom toolbar appears only in edit mode with at least one item selected and no
			// folder among the selection. Sync, move and delete therefore never receive a folder
			// from this bar.
			if (boolEditMode) {
				if (m_ListFileModel_NetworkDisksSelected != null
						&& m_ListFileModel_NetworkDisksSelected.size() > 0) {
					viewOperationToolBarBottom.setVisibility(View.VISIBLE);
					boolean boolDirExist = false;
					for (FileModel_NetworkDisk fileModel : m_ListFileModel_NetworkDisksSelected) {
						if (fileModel.isDir()) {
							boolDirExist = true;
							break;
						}
					}
					if (boolDirExist) {
						viewOperationToolBarBottom.setVisibility(View.GONE);
					} else {
						viewOperationToolBarBottom.setVisibility(View.VISIBLE);
					}
				} else {
					viewOperationToolBarBottom.setVisibility(View.GONE);
				}
			} else {
				viewOperationToolBarBottom.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 显示过滤与排序弹出框 */
	private String strSelectFilter = "";
	private String strSelectSort = "";
	/**
	 * One popup serves both settings; the id of the anchor view decides whether the pick is stored
	 * as a filter or a sort.
	 */
	private void showPopupWindowFilterAndSort(View view,
			List<String> strFileSortArrays, String strSelect) {
		mPopupWindowsFileFilter = new PopupWindowsFileFilter(mContext, view,
				strFileSortArrays, strSelect);
		mPopupWindowsFileFilter
				.setPopupSelect(new PopupWindowsFileFilter.PopupSelectInterface() {
					@Override
					public void onPopupSelectItem(View view, String strSelect) {
						if (view.getId() == R.id.textViewFileFilter) {
							strSelectFilter = strSelect;
							textViewFileFilter.setText(strSelectFilter);
							filterFileModelsShow(strSelectFilter);
							if (strSelect.equalsIgnoreCase(mContext
									.getString(R.string.filter_all))) {
								JNIMethodCall
										.setUmengDataAnalysis("CALL_FILTER_ALL");
							} else if (strSelect
									.equalsIgnoreCase("DWG")) {
								JNIMethodCall
										.setUmengDataAnalysis("CALL_FILTER_DWG");
							} else if (strSelect
									.equalsIgnoreCase("OCF")) {
								JNIMethodCall
										.setUmengDataAnalysis("CALL_FILTER_OCF");
							} else if (strSelect
									.equalsIgnoreCase("DXF")) {
								JNIMethodCall
										.setUmengDataAnalysis("CALL_FILTER_DXF");
							} else if (strSelect
									.equalsIgnoreCase("DWS")) {
								JNIMethodCall
										.setUmengDataAnalysis("CALL_FILTER_DWS");
							}
						} else if (view.getId() == R.id.textViewFileSort) {
							strSelectSort = strSelect;
							textViewFileSort.setText(strSelectSort);
							if (strSelect.equalsIgnoreCase(mContext
									.getString(R.string.sort_time))) {
								// Each sort pick flips the direction, even when the key changes.
								// For example, from ascending by name, choosing size gives
								// descending by size, and choosing size again gives ascending.
								boolSortAsc = !boolSortAsc;
								strSortValue = "fileDate";
								sortFileModelsShow();
								JNIMethodCall
										.setUmengDataAnalysis("CALL_SORT_TIME");
							} else if (strSelect
									.equalsIgnoreCase(mContext
											.getString(R.string.sort_name))) {
								boolSortAsc = !boolSortAsc;
								strSortValue = "fileName";
								sortFileModelsShow();
								JNIMethodCall
										.setUmengDataAnalysis("CALL_SORT_NAME");
							} else if (strSelect
									.equalsIgnoreCase(mContext
											.getString(R.string.sort_size))) {
								boolSortAsc = !boolSortAsc;
								strSortValue = "fileSize";
								sortFileModelsShow();
								JNIMethodCall
										.setUmengDataAnalysis("CALL_SORT_SIZE");
							} else if (strSelect
									.equalsIgnoreCase(mContext.getString(R.string.sort_type))) {
								boolSortAsc = !boolSortAsc;
								strSortValue = "fileType";
								sortFileModelsShow();
								JNIMethodCall
										.setUmengDataAnalysis("CALL_SORT_TYPE");
							}
							// The left icon shows the direction just applied; the right arrow is
							// the same in both cases.
							if (boolSortAsc) {
								textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.file_sort_asc, 0,
										R.drawable.filter_arrows_down, 0);
							} else {
								textViewFileSort.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.file_sort_des, 0,
										R.drawable.filter_arrows_down, 0);
							}
						}
					}
				});
		mPopupWindowsFileFilter.show();
	}

	/**
	 * 筛选List显示数据模型
	 * 
	 * @param strSelect
	 */
	private void filterFileModelsShow(String strSelect) {
		try {
			// Any filter other than the "all" label keeps only files whose extension equals the
			// pick, ignoring case, and hides every folder. For example, "DWG" keeps plan.dwg and
			// site.DWG but drops a.dxf and all folders. An empty pick counts as "all".
			if (!TextUtils.isEmpty(strSelect)
					&& !strSelect.equalsIgnoreCase(mContext
							.getString(R.string.filter_all))) {
				List<FileModel_NetworkDisk> ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
				for (FileModel_NetworkDisk fmodel : m_ListFileModel_NetworkDisksFilterAll) {
					if (!fmodel.isDir()) {// 文件夹过滤
						if (fmodel.getFileType().equalsIgnoreCase(strSelect)) {
							ListFileModel_NetworkDisks.add(fmodel);
						}
					}
				}
				m_ListFileModel_NetworkDisks = ListFileModel_NetworkDisks;
			} else {
				// The display list becomes the same object as the unfiltered list, with no copy.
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

	/** 排序数据模型显示 */
	private String strSortValue = "fileName";
	private boolean boolSortAsc = true;

	private void sortFileModelsShow() {
		try {
			if (m_ListFileModel_NetworkDisks == null) {
				m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			}
			// Sorts the display list in place by strSortValue, which the popup sets to fileName,
			// fileDate, fileSize or fileType, then hands the result to the adapter.
			FileUtils.sortFileModel_NetworkDiskList(
					m_ListFileModel_NetworkDisks, strSortValue, boolSortAsc);
			mQuickAdapter.replaceAll(m_ListFileModel_NetworkDisks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 添加编辑模式下已选数据模型 */
	private void addFileModelSelected(
			List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks) {
		// The parameter shadows the field of the same name. The selection is cleared first, so
		// this replaces it rather than adding to it; folders are skipped.
		if (m_ListFileModel_NetworkDisks != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
			for (FileModel_NetworkDisk tmpfileModel : m_ListFileModel_NetworkDisks) {
				if (!tmpfileModel.isDir()) {// 目录不参与操作
					m_ListFileModel_NetworkDisksSelected.add(tmpfileModel);
				}
			}
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
		JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_ALL");
	}

	/** 添加文件数据模型到编辑模式下选中List中 */
	private void addFileModelSelected(FileModel_NetworkDisk fileModel_NetworkDisk) {
		// No duplicate check is made here; the only caller adds an item only after
		// checkFileModelSelected returned false.
		m_ListFileModel_NetworkDisksSelected.add(fileModel_NetworkDisk);
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	/** 移除已选数据模型 */
	private void removeFileModelSelected(
			FileModel_NetworkDisk fileModel_NetworkDisk) {
		if (m_ListFileModel_NetworkDisksSelected != null) {
			if (fileModel_NetworkDisk != null) {
				// Items are matched by file id ignoring case, and only the first match found from
				// the end is removed.
				for (int i = m_ListFileModel_NetworkDisksSelected.size() - 1; i >= 0; i--) {
					if (fileModel_NetworkDisk.getFileId().equalsIgnoreCase(
							m_ListFileModel_NetworkDisksSelected.get(i)
									.getFileId())) {
						m_ListFileModel_NetworkDisksSelected.remove(i);
						break;
					}
				}
			}
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	/** 清空所有已选数据模型 */
	private void clearFileModelSelected() {
		if (m_ListFileModel_NetworkDisksSelected != null) {
			m_ListFileModel_NetworkDisksSelected.clear();
		}
		mQuickAdapter.notifyDataSetChanged();
		refreshFileModelSelected();
	}

	/** 刷新全选状态、已选中文件数及底部工具条 */
	private void refreshFileModelSelected() {
		if (m_ListFileModel_NetworkDisks == null) {
			m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
		}
		if (m_ListFileModel_NetworkDisksSelected == null) {
			m_ListFileModel_NetworkDisksSelected = new ArrayList<FileModel_NetworkDisk>();
		}
		// Select-all shows checked when the selection covers every row except folders. For
		// example, 10 rows with intFolderCount 3 need at least 7 selected. An empty selection
		// never checks it.
		if (m_ListFileModel_NetworkDisks != null
				&& m_ListFileModel_NetworkDisksSelected.size() > 0
				&& (m_ListFileModel_NetworkDisks.size() - intFolderCount <= m_ListFileModel_NetworkDisksSelected
						.size())) {// -intFolderCount为了屏蔽文件夹
			checkBoxSelectAll.setChecked(true);
		} else {
			checkBoxSelectAll.setChecked(false);
		}
		// Shows the selection size in parentheses, e.g. "(3)".
		textViewSelectCount.setText(String.format("(%d)",
				m_ListFileModel_NetworkDisksSelected.size()));
		showEditModeOperitionToolsBar();
	}

	/** 检查文件数据模型是否已选中 */
	private boolean checkFileModelSelected(
			FileModel_NetworkDisk fileModel_NetworkDisk) {
		if (m_ListFileModel_NetworkDisksSelected != null) {
			if (fileModel_NetworkDisk != null) {
				for (FileModel_NetworkDisk tmpfileModel : m_ListFileModel_NetworkDisksSelected) {
					// Membership is by file id ignoring case, not object identity, so a selection
					// still matches after a reload has rebuilt every row object.
					if (fileModel_NetworkDisk.getFileId().equalsIgnoreCase(
							tmpfileModel.getFileId())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/************************* OneDriveBusiness API操作 ************************************/
	/** 获取OneDriveBusiness指定目录的数据,无网络时读取本地缓存 */
	private void getOneDriveBusinessModel(String strCallCmd) {
		// The breadcrumb bar is redrawn before any load, so it reflects the stack even when the
		// load fails. Online, the listing arrives later as message 110. Offline, the cached
		// listing for strCallCmd is shown at once. When not logged in, the login screen opens.
		loadFilePathData();
		try {
			if (boolLoggedIn) {
				boolean boolIsOpen = getHoldingActivity()
						.checkNetworkAvailable(true);
				if (boolIsOpen) {
					showDataLoadingProgress();
					// 获取NetdiskOneDriveBusinessUtils对象实例
					new NetdiskOneDriveBusinessUtils(mContext,
							handlerFragmentChild).getFileList(strCallCmd);
				} else {
					m_ListOneDriveBusinessFileInfos = NetdiskOneDriveBusinessUtils
							.getCacheOneDriveBusinessDataToLocal(strCallCmd);
					formatOneDriveBusinessData();
				}
			} else {
				loginOneDriveBusiness();//登录
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** OneDriverBusiness返回的数据模型格式化为文件数据模型 */
	private void formatOneDriveBusinessData() {
		try {
			// Reset before counting, so it ends up as the number of folders among the rows kept
			// below.
			intFolderCount = 0;
			swipeRefreshLayoutList.setRefreshing(false);
			swipeRefreshLayoutGrid.setRefreshing(false);
			if (m_ListOneDriveBusinessFileInfos == null) {
				m_ListOneDriveBusinessFileInfos = new ArrayList<OneDriveFileModel>();
			}
			List<FileModel_NetworkDisk> ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			for (OneDriveFileModel fileModel : m_ListOneDriveBusinessFileInfos) {
				String strFileId = fileModel.getId();
				String strFileName = fileModel.getName();
				// Folders are always kept. Files are kept only when isSupportFileType_All accepts
				// the name; other files are left out of every display list and every count.
				if (fileModel.isDir()
						|| ApplicationStone.getInstance()
								.isSupportFileType_All(strFileName)) {// 目录或者文件格式支持检测
					String strParentID = "";
					if (fileModel.getParentReference() != null) {
						strParentID = fileModel.getParentReference().getId();
					}
					String strFilePath_Local = "";
					long longFileDate = fileModel.getLastModifiedDateTime()
							.getTime();
					String strFileDateShow = DateUtils
							.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(longFileDate);
					long intFileSize = fileModel.getSize();
					String strFileSizeShow = FileUtils.formatFileSize(intFileSize);
					// Folders get state -1, which hides their state icon. For files,
					// getOneDriveBusinessFileState gives 0 for cloud only, 1 for downloaded, and 2
					// to 4 for upload, update or conflict, as HelperHolderView labels them.
					// boolIsFile is true only for state above 0, and only then is a JNI-made icon
					// fetched for DWG-type files.
					int intFileState = 0;// 默认云端无本地下载
					if (fileModel.isDir()) {
						intFileState = -1;// 不操作
					}
					String strFileType = FileUtils
							.getFileExtensionNoPoint(strFileName);
					boolean boolIsFile = true;
					String strFileIcon;
					if (!fileModel.isDir()) {
						intFileState = NetdiskOneDriveBusinessUtils
								.getOneDriveBusinessFileState(strFileId,
										intFileSize);
						strFilePath_Local = NetdiskOneDriveBusinessUtils
								.getCacheOneDriveBusinessFilePathOne(strFileId);
						if (intFileState <= 0) {
							boolIsFile = false;
						}
						if (boolIsFile) {
							if (ApplicationStone.getInstance()
									.isSupportFileType_Dwg(strFileType)) {// JniDWG识别
								strFileIcon = ApplicationStone.getInstance()
										.getJNIDWGFileIcon(strFilePath_Local);
							} else {
								strFileIcon = "";
							}
						} else {
							strFileIcon = "";
						}
					} else {
						intFolderCount++;
						strFileIcon = "";
						boolIsFile = false;
					}

					FileModel_NetworkDisk fileModel_NetworkDisk = new FileModel_NetworkDisk();
					fileModel_NetworkDisk
							.setNetdiskType(mContext
									.getString(R.string.networkdisk_onedrivebusiness));// 文件类型-网盘
					fileModel_NetworkDisk.setParentId(strParentID);// 父节点ID
					fileModel_NetworkDisk.setFileId(strFileId);// 文件ID
					fileModel_NetworkDisk.setFileName(strFileName);// 文件名称
					fileModel_NetworkDisk.setFileIcon(strFileIcon);// 文件图标
					fileModel_NetworkDisk
							.setFilePath(strFilePath_Local);// 文件本地路径
					fileModel_NetworkDisk.setFileDate(longFileDate);// 文件时间
					fileModel_NetworkDisk
							.setFileDateShow(strFileDateShow);// 文件时间
					fileModel_NetworkDisk.setFileSize(intFileSize);// 文件大小
					fileModel_NetworkDisk
							.setFileSizeShow(strFileSizeShow);// 文件大小
					fileModel_NetworkDisk.setFileState(intFileState);// 文件状态
					fileModel_NetworkDisk.setFileType(strFileType);// 文件类型
					fileModel_NetworkDisk.setDir(fileModel.isDir());// 是否目录
					fileModel_NetworkDisk
							.setDownload(boolIsFile);// 是否下载
					ListFileModel_NetworkDisks.add(fileModel_NetworkDisk);// 填充显示列表
				}
			}
			// 加载网盘缩略图
			getHoldingActivity().loadNetdiskThumbnailPic(ListFileModel_NetworkDisks);
			// 检查本地下载路径下文件
			m_ListFileModel_NetworkDisks = checkDownloadLocalFile(ListFileModel_NetworkDisks);
			m_ListFileModel_NetworkDisksFilterAll = m_ListFileModel_NetworkDisks;
			filterFileModelsShow(strSelectFilter);// 数据按类型过滤
			sortFileModelsShow();// 数据按排序显示
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 检查本地下载路径下文件 */
	private List<FileModel_NetworkDisk> checkDownloadLocalFile(
			List<FileModel_NetworkDisk> tmpListFileModel_NetworkDisk) {
		// Every input row appears in the output, in input order; only files whose stored path
		// doesn't exist are looked for in the download folder. A copy found there is backed up,
		// and its size, path and MD5 go into the cached model for the id, or into the row itself
		// when no cached model exists. The row is then marked downloaded, with its state
		// recomputed and its icon refreshed.
		List<FileModel_NetworkDisk> ListFileModel = new ArrayList<FileModel_NetworkDisk>();
		for (int i = 0, len = tmpListFileModel_NetworkDisk.size(); i < len; i++) {
			FileModel_NetworkDisk fmodel = tmpListFileModel_NetworkDisk
					.get(i);
			if (!fmodel.isDir()) {
				if (FileUtils.isFileExist(fmodel.getFilePath())) {// 本地文件已存在
					ListFileModel.add(fmodel);// 保存到显示列表
				} else { // 判断本地下载文件夹-存在则视为已下载
					String strPath = NetdiskOneDriveBusinessUtils
							.getFileDownloadLocalPath(fmodel);
					if (FileUtils.isFileExist(strPath)) {// 本地下载文件夹中存在
						// 备份下载文件
						FileUtils.backupDownloadFiles(strPath);
						// 同步更新文件Item的数据模型
						String strNetFileID = fmodel.getFileId();
						FileModel_NetworkDisk fileModel = NetdiskOneDriveBusinessUtils
								.getCacheOneDriveBusinessNetworkModelOne(strNetFileID);
						if (fileModel != null) {
							fileModel.setFileSize_local(FileUtils.getFileSize(
									strPath, false));
							fileModel.setFilePath(strPath);
							fileModel.setFileMD5_Old(FileUtils
									.getFileMD5(strPath));
							// 同步本地缓存文件数据模型
							NetdiskOneDriveBusinessUtils
									.setCacheOneDriveBusinessNetworkModelOne(
											strNetFileID, fileModel);
						} else {
							// 同步更新文件Item的数据模型
							fmodel.setFileSize_local(FileUtils.getFileSize(
									strPath, false));
							fmodel.setFilePath(strPath);
							fmodel.setFileMD5_Old(FileUtils.getFileMD5(strPath));
							// 更新本地缓存
							NetdiskOneDriveBusinessUtils
									.setCacheOneDriveBusinessNetworkModelOne(
											strNetFileID, fmodel);
						}
						// The state is recomputed only after the cache update above, so it
						// reflects the file just found.
						int typeStatus = NetdiskOneDriveBusinessUtils
								.getOneDriveBusinessFileState(strNetFileID, fmodel.getFileSize());
						String strFileIcon = "";
						if (ApplicationStone.getInstance()
								.isSupportFileType_Dwg(fmodel.getFileType())) {// JniDWG识别
							strFileIcon = ApplicationStone.getInstance()
									.getJNIDWGFileIcon(strPath);
						}
						fmodel.setFileIcon(strFileIcon);
						fmodel.setFilePath(strPath);
						fmodel.setFileState(typeStatus);
						fmodel.setDownload(true);
						ListFileModel.add(fmodel);// 保存到显示列表
					} else {
						ListFileModel.add(fmodel);// 保存到显示列表
					}
				}
			} else {
				ListFileModel.add(fmodel);// 保存到显示列表
			}
		}
		return ListFileModel;
	}

	/** 设置列表适配器 */
	private void setDataAdapter() {
		// Each switch builds a new adapter over the current display list and shows only the
		// matching refresh layout; the state icon shows the mode the user can switch to.
		if (isGridView) {
			imageViewFileShowMode
					.setImageResource(R.drawable.selector_item_showmode_list);
			swipeRefreshLayoutList.setVisibility(View.GONE);
			mQuickAdapter = getQuickAdapter();
			appDataShow_GridView.setAdapter(mQuickAdapter);// 数据模型适配器
			swipeRefreshLayoutGrid.setVisibility(View.VISIBLE);
		} else {
			imageViewFileShowMode
					.setImageResource(R.drawable.selector_item_showmode_grid);
			swipeRefreshLayoutGrid.setVisibility(View.GONE);
			mQuickAdapter = getQuickAdapter();
			appDataShow_ListView.setAdapter(mQuickAdapter);// 数据模型适配器
			swipeRefreshLayoutList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The two adapters differ only in row layout; both bind rows through HelperHolderView.
	 */
	private QuickAdapter<FileModel_NetworkDisk> getQuickAdapter() {
		QuickAdapter<FileModel_NetworkDisk> mQuickAdapter;
		if (isGridView) {
			mQuickAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext,
					R.layout.public_item_grid_netdisk,
					m_ListFileModel_NetworkDisks) {
				@Override
				protected void convert(BaseAdapterHelper helper,
						FileModel_NetworkDisk fileModel) {
					HelperHolderView(helper, fileModel);
				}
			};
		} else {
			mQuickAdapter = new QuickAdapter<FileModel_NetworkDisk>(mContext,
					R.layout.public_item_list_netdisk,
					m_ListFileModel_NetworkDisks) {
				@Override
				protected void convert(BaseAdapterHelper helper,
						FileModel_NetworkDisk fileModel) {
					HelperHolderView(helper, fileModel);
				}
			};
		}
		return mQuickAdapter;
	}

	/**
	 * 设置列表显示Item
	 * 
	 * @param helper
	 * @param fileModel
	 */
	private void HelperHolderView(BaseAdapterHelper helper,
			FileModel_NetworkDisk fileModel) {
		try {
			// In edit mode the state icon is disabled and not clickable, so tapping it can't start
			// a download or sync while items are being picked.
			if (boolEditMode) {
				helper.setVisible(R.id.checkBoxFileSelect, true);
				helper.getView(R.id.imageViewFileState).setEnabled(false);
				helper.getView(R.id.imageViewFileState).setClickable(false);
			} else {
				helper.setVisible(R.id.checkBoxFileSelect, false);
				helper.getView(R.id.imageViewFileState).setEnabled(true);
				helper.getView(R.id.imageViewFileState).setClickable(true);
			}
			if (fileModel != null) {
				if (checkFileModelSelected(fileModel)) {// 检查文件数据模型是否已选中
					helper.setChecked(R.id.checkBoxFileSelect, true);
				} else {
					helper.setChecked(R.id.checkBoxFileSelect, false);
				}
				helper.setText(R.id.textViewFileName, fileModel.getFileName());
				helper.setText(R.id.textViewFileDate,
						fileModel.getFileDateShow());
				helper.setText(R.id.textViewFileSize,
						fileModel.getFileSizeShow());
				// In edit mode a folder's checkbox is made INVISIBLE, which keeps its space so
				// folder rows stay aligned with file rows, while folders still can't be selected.
				if (fileModel.isDir()) {
					if (boolEditMode) {
						helper.getView(R.id.checkBoxFileSelect)
								.setVisibility(View.INVISIBLE);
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
				// The row position is stored as the icon's tag; ListItemClickListener parses it
				// back to index the display list, so the tag always refers to the list the adapter
				// was last given.
				helper.setTag(R.id.imageViewFileState, helper.getPosition());
				helper.setOnClickListener(R.id.imageViewFileState,
						ListItemClickListener);
				int typeStatus = fileModel.getFileState();// 获取文件状态
				boolean boolIsFile = fileModel.isDownload();
				int intIcon = FileUtils.getFileIcon(fileModel.isDir(),
						fileModel.getFileName());
				helper.setImageResource(R.id.imageViewFileIcon, intIcon);
				// The default icon comes from the name and folder flag. Only a downloaded DWG-type
				// file with a non-empty icon path gets a loaded image, using the default icon as
				// placeholder and error image.
				if (boolIsFile) {
					if (ApplicationStone.getInstance().isSupportFileType_Dwg(
							fileModel.getFileType())) {// 文件格式支持检测
						if (!TextUtils.isEmpty(fileModel.getFileIcon())) {// 网盘文件下载本地后，文件图标可获取
							getHoldingActivity().defaultLoadImage2View(mContext,
									new File(fileModel.getFileIcon()),
									helper.getView(R.id.imageViewFileIcon),
									intIcon, intIcon);
						}
					}
				} else {
					if (fileModel.isDir()) {
						helper.setImageResource(R.id.imageViewFileIcon,
								R.drawable.folder_icon);
					}
				}
				// Downloaded files show the download icon, cloud-only files the network icon, and
				// states 2 to 4 share the sync icon. Any other state, including -1 for folders,
				// hides it.
				switch (typeStatus) {
				case 0:// 云端,无本地下载
					helper.setImageResource(R.id.imageViewFileState,
							R.drawable.netdisk_state_network);
					break;
				case 1:// 已下载
					helper.setImageResource(R.id.imageViewFileState,
							R.drawable.netdisk_state_download);
					break;
				case 2:// 需上传本地文件
				case 3:// 需下载更新
				case 4:// 文件冲突
					helper.setImageResource(R.id.imageViewFileState,
							R.drawable.netdisk_state_sync);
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

	/** 初始化路径显示 */
	private RecyclerView mRecyclerView;
	private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;
	private List<String> listFilePathShow = new ArrayList<String>();

	private void initFilePathView(View rootView) {
		try {
			// The breadcrumb bar is a horizontal RecyclerView that starts empty; loadFilePathData
			// fills it.
			listFilePathShow = new ArrayList<String>();
			mRecyclerView = (RecyclerView) rootView
					.findViewById(R.id.RecyclerViewFilePath);
			LinearLayoutManager llm = new LinearLayoutManager(mContext);
			llm.setOrientation(LinearLayoutManager.HORIZONTAL);
			mRecyclerView.setLayoutManager(llm);
			mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(
					mContext, R.layout.public_file_path_item) {
				@Override
				protected void convert(BaseAdapterHelperRecyclerView helper,
						String fmodel) {
					// Position 0 shows its stored text, the networkdisk_choose label. Position 1
					// always shows the root label. Deeper positions show FileUtils.getFileName of
					// the stored folder name.
					if (helper.getPosition() == 0) {
						helper.setText(R.id.textViewValue, fmodel);
					} else if (helper.getPosition() == 1) {
						helper.setText(
								R.id.textViewValue,
								mContext.getString(R.string.networkdisk_onedrivebusiness));
					} else {
						helper.setText(R.id.textViewValue,
								FileUtils.getFileName(fmodel));
					}
				}
			};
			mQuickAdapterRecyclerView
					.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							// Position 0 leaves this drive for the main disk screen. Any other
							// position pops size − position ids from the stack. For stack [C, B,
							// root] (size 3), tapping position 2 pops 1 to give [B, root], and
							// position 1 pops 2 to leave only the root.
							if (position == 0) {
								backToNetdiskMain();
							} else {
								for (int i = currentParentIds.size()
										- position; i > 0; i--) {
									currentParentIds.remove(0);
								}
								getOneDriveBusinessModel(currentParentIds
										.get(0));
							}
						}
					});
			mQuickAdapterRecyclerView
					.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(View view, int position) {
							// Long presses are consumed and do nothing.
							return true;
						}
					});
			mQuickAdapterRecyclerView
					.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent() {
						@Override
						public boolean onItemTouch(View v, int position,
								MotionEvent event) {
							// The shared onChildViewTouchScoll flag is true between a finger down
							// and up on the breadcrumb bar. A cancelled gesture leaves it
							// unchanged.
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								ApplicationStone.getInstance().onChildViewTouchScoll = true;
								LogUtils.d("child Touch="
										+ ApplicationStone.getInstance().onChildViewTouchScoll);
								break;
							case MotionEvent.ACTION_UP:
								ApplicationStone.getInstance().onChildViewTouchScoll = false;
								LogUtils.d("child Touch="
										+ ApplicationStone.getInstance().onChildViewTouchScoll);
								break;
							case MotionEvent.ACTION_MOVE:
								LogUtils.d("child Touch="
										+ ApplicationStone.getInstance().onChildViewTouchScoll);
								break;
							default:
								break;
							}
							// Returning false lets the RecyclerView still scroll and handle
							// clicks.
							return false;
						}
					});
			mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
			mQuickAdapterRecyclerView.addAll(listFilePathShow);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 加载路径数据 */
	private void loadFilePathData() {
		try {
			if (listFilePathShow == null) {
				listFilePathShow = new ArrayList<String>();
			}
			// Names are inserted at index 0 while walking the stack from the current folder down,
			// which reverses it. Stack [C, B, root] gives [root, B, C], then the choose label goes
			// in front: [choose, root, B, C].
			listFilePathShow.clear();
			for (String path : currentParentIds) {
				listFilePathShow.add(0, currentParentName.get(path));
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

	/***********************************
	 * 点击事件<br>
	 * 点击列表Item
	 *************************************/
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// An empty list ignores taps, so the position is valid for the list below.
				if (m_ListFileModel_NetworkDisks == null
						|| m_ListFileModel_NetworkDisks.size() == 0) {
					return;
				}
				// In edit mode a tap toggles selection of a file; folders ignore taps here.
				if (boolEditMode) {// 编辑模式
					if (!m_ListFileModel_NetworkDisks.get(position).isDir()) {// 目录不参与编辑
						if (checkFileModelSelected(m_ListFileModel_NetworkDisks
								.get(position))) {
							removeFileModelSelected(m_ListFileModel_NetworkDisks
									.get(position));
						} else {
							addFileModelSelected(m_ListFileModel_NetworkDisks
									.get(position));
						}
					}
				} else {
					boolean boolIsDownload = m_ListFileModel_NetworkDisks.get(
							position).isDownload();
					boolean boolIsDir = m_ListFileModel_NetworkDisks.get(
							position).isDir();
					// A row marked downloaded opens its local path right away, whatever its sync
					// state.
					if (boolIsDownload) {
						String strFilePath = m_ListFileModel_NetworkDisks.get(
								position).getFilePath();
						FileUtils.openFileByApp(mContext, "netdisk",
								strFilePath, false);
					} else {
						int intFileState = m_ListFileModel_NetworkDisks.get(
								position).getFileState();
						String strFileId = m_ListFileModel_NetworkDisks.get(
								position).getFileId();
						String strFileName = m_ListFileModel_NetworkDisks.get(
								position).getFileName();
						if (boolIsDir)// 跳转目录进行访问
						{
							// The id is pushed only when it differs from the current head, so a
							// double tap on a folder doesn't stack it twice; the folder is
							// reloaded either way.
							if (!currentParentIds.get(0).equalsIgnoreCase(
									strFileId)) {// 防止重复点击
								currentParentIds.add(0, strFileId);
								currentParentName.put(strFileId, strFileName);
							}
							getOneDriveBusinessModel(currentParentIds.get(0));
						} else {
							// Tapping an item downloads and opens a cloud-only file and opens the
							// local copy in states 1 and 2. In states 3 and 4 it asks to sync,
							// showing the update or conflict message.
							switch (intFileState) {
							case 0: // 云端,无本地下载
								showDialogState1(
										true,
										m_ListFileModel_NetworkDisks.get(position));
								break;
							case 1:// 已下载
								showDialogState2(true, strFileId);
								break;
							case 2:// 需上传本地文件
								showDialogState2(true, strFileId);
								break;
							case 3:// 需下载更新
								showDialogState3(
										true,
										m_ListFileModel_NetworkDisks.get(position),
										mContext.getResources()
												.getString(
														R.string.networkdisk_operation_sync2));
								break;
							case 4:// 文件冲突
								showDialogState3(
										true,
										m_ListFileModel_NetworkDisks.get(position),
										mContext.getResources()
												.getString(
														R.string.networkdisk_operation_sync3));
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

	/** 监听列表Item长按事件 */
	private AdapterView.OnItemLongClickListener OnItemLongClickListene = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			// Long press shows the operation menu only outside edit mode and only when online, and
			// the event is always consumed.
			if (!boolEditMode) {
				boolean boolIsOpen = getHoldingActivity().checkNetworkAvailable(
						true);
				if (boolIsOpen) {
					showDialogOperatioMenus(position);
				}
			}
			return true;
		}
	};

	/**
	 * Starts at 1, but formatOneDriveBusinessData resets it to 0 and counts kept folders before
	 * refreshFileModelSelected reads it.
	 */
	private int intFolderCount = 1;

	/** 监听点选列表Item状态按键 */
	private View.OnClickListener ListItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imageViewFileState) {
				// The tag set in HelperHolderView gives the row position. Unlike a tap on the
				// item, state 2 here asks to sync with the upload message instead of opening the
				// file.
				int position = Integer.parseInt(v.getTag().toString());
				int intFileState = m_ListFileModel_NetworkDisks.get(position)
						.getFileState();
				String strFileId = m_ListFileModel_NetworkDisks.get(position)
						.getFileId();
				switch (intFileState) {
				case 0: // 云端,无本地下载
					showDialogState1(false,
							m_ListFileModel_NetworkDisks.get(position));
					break;
				case 1:// 已下载
					showDialogState2(false, strFileId);
					break;
				case 2:// 需上传本地文件
					showDialogState3(
							false,
							m_ListFileModel_NetworkDisks.get(position),
							mContext.getResources().getString(
									R.string.networkdisk_operation_sync1));
					break;
				case 3:// 需下载更新
					showDialogState3(
							false,
							m_ListFileModel_NetworkDisks.get(position),
							mContext.getResources().getString(
									R.string.networkdisk_operation_sync2));
					break;
				case 4:// 文件冲突
					showDialogState3(
							false,
							m_ListFileModel_NetworkDisks.get(position),
							mContext.getResources().getString(
									R.string.networkdisk_operation_sync3));
					break;
				}
				if (intFileState > 1) {
					JNIMethodCall.setUmengDataAnalysis("CALL_CLOUD_FILES_RED");
				}
			}
		}
	};

	/** 监听同步-移动-删除底部按键 */
	private View.OnClickListener FileOperationOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The three bottom buttons act on the whole selection, which is why a null model is
			// passed; without a network nothing happens.
			boolean boolIsOpen = getHoldingActivity().checkNetworkAvailable(
					true);
			if (!boolIsOpen) {
				return;
			}
			if (v.getId() == R.id.buttonOperationSync) {// 同步
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_SYNCHRONIZE");
				syncNetworkFiles(false, null);
			} else if (v.getId() == R.id.buttonOperationMove) {// 移动
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_MOVE");
				moveOneDriveBusinessFiles(null);
			} else if (v.getId() == R.id.buttonOperationDelete) {// 删除
				JNIMethodCall.setUmengDataAnalysis("CALL_EDIT_DELETE");
				showDialogDeleteNetwork(null);
			}
		}
	};

	/**
	 * Holds string resource ids, and the tapped menu position indexes into it to pick the action.
	 */
	private int[] intOperationMenus = null;
	/**
	 * Set by either cancel button to stop the sync queue, and cleared when a new sync starts or
	 * the queue runs dry.
	 */
	private boolean boolSyncTaskCancelStutas = false;

	/** 显示列表长按操作菜单 */
	private void showDialogOperatioMenus(final int index) {
		// Folders have no operation menu.
		if (m_ListFileModel_NetworkDisks.get(index).isDir()) {
			return;
		}
		intOperationMenus = AppConstants.MENUS_TAB_NETDISK_ALL;// 文件
		mCustomDialogOperationMenus = new CustomDialogOperationMenus(
				mContext, intOperationMenus);
		mCustomDialogOperationMenus.setOperationInterface(new CustomDialogOperationMenus.OperationInterface() {
			@Override
			public void onItemMenuClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				switch (intOperationMenus[position]) {
				case R.string.detail:// 详情
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_DETAIL");
					detailNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.rename:// 重命名
					renameNetworkFiles(m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.sync:// 同步
					syncNetworkFiles(false, m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.move:// 移动
					moveOneDriveBusinessFiles(m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.delete:// 删除
					showDialogDeleteNetwork(m_ListFileModel_NetworkDisks.get(index));
					break;
				case R.string.cancel:
					JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS_CANCEL");
					mCustomDialogOperationMenus.dismiss();
					break;
				default:
					break;
				}
				// The menu closes after any choice.
				mCustomDialogOperationMenus.dismiss();
			}
		});
		mCustomDialogOperationMenus.show();
	}

	/** 返回主目录 */
	private void backToNetdiskMain() {
		try {
			// Looks up the FragmentTab3 registered under its simple class name; if it isn't there,
			// nothing happens.
			FragmentTab3 mainActivity = (FragmentTab3) getActivity()
					.getSupportFragmentManager().findFragmentByTag(
							FragmentTab3.class.getSimpleName());
			if (mainActivity != null) {
				mainActivity.showNetdiskMain(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 添加新文件夹 */
	private void showDialogFolderAdd() {
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit customDialogEdit = builder
					.setTitle(
							mContext.getResources().getString(
									R.string.folder_add))
					.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
									String foldername = builder.getEditText().getText().toString().trim();
									// An empty name or the name of a folder already in the
									// unfiltered listing, ignoring case, is rejected with a toast.
									// The dialog then stays open. A valid name is created inside
									// the folder on top of the stack.
									if (TextUtils.isEmpty(foldername)) {
										ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
										return;
									}
									for (FileModel_NetworkDisk fileModel : m_ListFileModel_NetworkDisksFilterAll) {
										if (fileModel.isDir() && fileModel.getFileName().equalsIgnoreCase(foldername)) {
											ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
											return;
										}
									}
									showDataLoadingProgress();
									// 获取NetdiskOneDriveBusinessUtils对象实例
									new NetdiskOneDriveBusinessUtils(mContext,
											handlerFragmentChild).getCreteFolder(
											currentParentIds.get(0), foldername);
									dialog.dismiss();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cad_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			customDialogEdit.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 文件下载 */
	private void downloadOneDriveBusinessFiles(boolean boolCallback,
			FileModel_NetworkDisk selectFileModel) {
		// Both branches store the model in the per-file cache before requesting the download; only
		// the flag passed to getFileDownload differs.
		try {
			showDataLoadingProgress();
			if (boolCallback) {
				NetdiskOneDriveBusinessUtils
						.setCacheOneDriveBusinessNetworkModelOne(
								selectFileModel.getFileId(), selectFileModel);
				// 获取NetdiskOneDriveBusinessUtils对象实例
				new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild)
						.getFileDownload(selectFileModel, true);
			} else {
				// 保存临时数据模型
				NetdiskOneDriveBusinessUtils
						.setCacheOneDriveBusinessNetworkModelOne(
								selectFileModel.getFileId(), selectFileModel);
				// 获取NetdiskOneDriveBusinessUtils对象实例
				new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild)
						.getFileDownload(selectFileModel, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 文件上传 */
	private void updateOneDriveBusinessFiles(FileModel_NetworkDisk selectFileModel) {
		try {
			boolean boolIsOpen = getHoldingActivity().checkNetworkAvailable(
					true);
			if (!boolIsOpen) {
				return;
			}
			// 原文件路径
			File file = new File(selectFileModel.getFilePath());
			// The upload starts only when the local file exists. Otherwise no request is made and
			// no handler message follows from this call.
			if (file.exists()) {
				showDataLoadingProgress();
				// 获取NetdiskOneDriveBusinessUtils对象实例
				new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild)
						.getFileUpdate(selectFileModel, file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 状态按钮显示 状态一:云端无本地文件下载,点击状态或Item<br>
	 * 下载到本地,点击Item时下载后自动打开
	 * 
	 * @param fileModel
	 */
	private void showDialogState1(final boolean boolCallback,
			final FileModel_NetworkDisk fileModel) {
		try {
			boolean boolIsOpen = getHoldingActivity().checkNetworkAvailable(
					true);
			if (!boolIsOpen) {
				return;
			}
			// Tapping the item downloads straight away and opens the file afterwards. Tapping the
			// state icon asks for confirmation first and doesn't open the file.
			if (boolCallback) {
				checkDownloadFiles(boolCallback, fileModel);
			} else {
				MikyouCommonDialog mCommonDialog = new MikyouCommonDialog(mContext,
						mContext.getString(R.string.download),
						mContext.getString(R.string.networkdisk_operation_gray),
						mContext.getString(R.string.ok),
						mContext.getString(R.string.cancel), false, true);
				mCommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
					@Override
					public void dialogPositiveListener(View mView,
							DialogInterface dialog, int position) {
						checkDownloadFiles(boolCallback, fileModel);
					}

					@Override
					public void dialogNegativeListener(View mView,
							DialogInterface dialog, int position) {
					}
				});
				mCommonDialog.showDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查本地下载文件目录是否存在，存在则直接使用<br>
	 * 不存在则重新进行下载操作
	 * 
	 * @param fileModel
	 */
	private void checkDownloadFiles(boolean boolCallback, FileModel_NetworkDisk fileModel) {
		try {
			// When a copy of the file already exists locally, it is copied into a folder named by
			// the file id under the download path, renamed to the cloud name, and recorded in the
			// cache. Then message 130 is posted as if a download had finished, so the same handler
			// code opens it or moves the sync queue on.
			String strFileSavePath = FileUtils.checkDownloadFilesExists(fileModel);
			if (FileUtils.isFileExist(strFileSavePath)) {// 本地下载文件是否存在
				String strFileName = fileModel.getFileName();
				String strFileID = fileModel.getFileId();
				fileModel.getRefid();
				// 在用户下载目录下创建文件ID目录
				String strPath = ApplicationStone.getInstance()
						.getAppOneDriveBusinessPathDownload(
								NetdiskOneDriveBusinessUtils
										.getNetdiskOneDriveBusinessUserID())
						+ File.separator + strFileID + File.separator;
				FileUtils.createDir(strPath);// 创建文件夹
				FileUtils.copyFileTo(strFileSavePath, strPath);
				// 文件重命名
				String saveFileID = FileUtils.renameFile(strPath
						+ FileUtils.getFileName(strFileSavePath), strFileName);
				fileModel.setFilePath(saveFileID);// 更新数据模型下载路径
				fileModel.setFileMD5_Old(FileUtils.getFileMD5(saveFileID));// 更新文件MD5值
				// 保存下载后的数据模型
				NetdiskOneDriveBusinessUtils
						.setCacheOneDriveBusinessNetworkModelOne(
								fileModel.getFileId(), fileModel);
				Message msg = handlerFragmentChild.obtainMessage();
				msg.what = 130;
				msg.obj = fileModel;
				if (boolCallback) {
					msg.arg1 = 100;
				} else {
					msg.arg1 = -100;
				}
				handlerFragmentChild.sendMessage(msg);
			} else {
				downloadOneDriveBusinessFiles(boolCallback, fileModel);// 下载文件
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			// This message carries no obj, so the 403 branch only closes the dialogs and does not
			// go on to the next queued file.
			Message msg = new Message();
			msg.what = 403;
			handlerFragmentChild.sendMessage(msg);
		}
	}

	private void showDialogState2(boolean boolIsOpen, String strFileId) {
		try {
			// Tapping opens the cached local path for the id; tapping the state icon only shows a
			// toast.
			if (boolIsOpen) {
				String strFilePath = NetdiskOneDriveBusinessUtils
						.getCacheOneDriveBusinessFilePathOne(strFileId);
				FileUtils.openFileByApp(mContext, "netdisk", strFilePath, false);
			} else {
				ToastUtils
						.showToastPublicBottom(mContext
								.getResources()
								.getString(
										R.string.networkdisk_operation_green));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 状态按钮显示：需同步的文件,点击状态或Item<br>
	 * 提示确认后执行同步<br>
	 * 点击Item且无网络时直接打开本地文件
	 */
	private void showDialogState3(final boolean boolIsSyncItemClick,
			final FileModel_NetworkDisk selectFileModel, String strMessage) {
		// With no network, tapping the item still opens the local copy, while tapping the state
		// icon does nothing.
		if (boolIsSyncItemClick) {
			boolean boolIsOpen = getHoldingActivity().checkNetworkAvailable(
					true);
			if (!boolIsOpen) {
				showDialogState2(true, selectFileModel.getFileId());
				return;
			}
		} else {
			boolean boolIsOpen = getHoldingActivity().checkNetworkAvailable(
					true);
			if (!boolIsOpen) {
				return;
			}
		}
		MikyouCommonDialog mCommonDialog = new MikyouCommonDialog(mContext,
				mContext.getString(R.string.networkdisk_sync),
				strMessage,
				mContext.getString(R.string.ok),
				mContext.getString(R.string.cancel), false, true);
		mCommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View mView,
					DialogInterface dialog, int position) {
				syncNetworkFiles(boolIsSyncItemClick, selectFileModel);
			}

			@Override
			public void dialogNegativeListener(View mView,
					DialogInterface dialog, int position) {
			}
		});
		mCommonDialog.showDialog();
	}

	/** 同步文件 boolOpenFile-单个文件下载后是否打开 */
	private void syncNetworkFiles(boolean boolOpenFile, FileModel_NetworkDisk selectFileModel) {
		JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
		// The queue is a fresh copy, so later changes to the selection don't change a running
		// sync. Resetting the cancel flag here lets a sync start again after an earlier cancel.
		syncListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
		if (selectFileModel == null) {// 多个文件进行同步
			for (FileModel_NetworkDisk fileModel : m_ListFileModel_NetworkDisksSelected) {
				syncListFileModel_NetworkDisks.add(fileModel);// 选中的所有文件模型
			}
		} else {
			syncListFileModel_NetworkDisks.add(selectFileModel);// 选中的一个文件模型
		}
		boolSyncTaskCancelStutas = false;
		syncFileTask(boolOpenFile);
	}

	/** 循环文件同步任务 */
	private void syncFileTask(boolean boolOpenFile) {
		// Each call takes one file off the head of the queue. Uploads and downloads end in handler
		// messages that call back here, so the queue drains one reply at a time.
		if (boolSyncTaskCancelStutas) {
			return;
		}
		// 递归执行文件同步
		if (syncListFileModel_NetworkDisks != null
				&& syncListFileModel_NetworkDisks.size() > 0) {
			FileModel_NetworkDisk fileModel = syncListFileModel_NetworkDisks
					.get(0);// 当前数据模型
			int typeStatus = fileModel.getFileState();// 文件状态
			// 获取缓存文件路径
			String strFilePath_Local = NetdiskOneDriveBusinessUtils
					.getCacheOneDriveBusinessFilePathOne(fileModel.getFileId());
			getHoldingActivity().clearThumbnailPic(strFilePath_Local);
			// The head is removed before dispatch, so a callback that re-enters always sees the
			// next file.
			syncListFileModel_NetworkDisks.remove(0);
			switch (typeStatus) {
			case 0:// 云端,无本地下载
				checkDownloadFiles(boolOpenFile, fileModel);
				break;
			case 1:// 已下载
				// An already downloaded file needs no request, so the next file is handled at once
				// by a direct recursive call; a long run of such files nests that deep.
				syncFileTask(false);
				break;
			case 2:
				// 文件上传本地文件
				updateOneDriveBusinessFiles(fileModel);
				break;
			case 3:
				// 文件下载
				downloadOneDriveBusinessFiles(boolOpenFile, fileModel);
				break;
			case 4:
				// 冲突文件-保存至本地冲突文件夹
				String strSuffix = FileUtils
						.getFileExtensionPoint(strFilePath_Local);// 扩展名
				String strNewFileName = FileUtils
						.getFileNameNoExtension(strFilePath_Local)
						+ "_"
						+ mContext.getString(R.string.networkdisk_conflict);// 冲突文件名
				String strFileName = FileUtils.chooseUniqueFilename(
						FOLDERCONFLICT_PATH, strNewFileName, strSuffix);
				FileUtils.renameFile(strFilePath_Local, strFileName);
				FileUtils.moveFileTo(
						FileUtils.getFilePathOfParent(strFilePath_Local)
								+ strFileName, FOLDERCONFLICT_PATH);
				// 文件下载
				downloadOneDriveBusinessFiles(boolOpenFile, fileModel);
				break;
			}
		} else {
			// An empty queue ends the sync: dialogs close, the cancel flag is cleared, and the
			// current folder is reloaded.
			hideDataLoadingProgress();
			hideProgressTask();
			boolSyncTaskCancelStutas = false;
			getOneDriveBusinessModel(currentParentIds.get(0));// 下载完成刷新界面
		}
	}

	/** 详情 */
	private void detailNetworkFiles(FileModel_NetworkDisk fileModel) {
		// Builds the same root-first path as the search button, e.g. "root/B/C/" for stack [C, B,
		// root].
		String strShowPath = "";
		for (String strpath : currentParentIds) {
			strShowPath = currentParentName.get(strpath) + "/" + strShowPath;
		}
		Intent intent = new Intent(mContext,
				FileDetailOneDriveBusinessActivity.class);
		intent.putExtra("extra_file_from_key",
				"netdisk");// 文件来源
		intent.putExtra("extra_file_detail_path", strShowPath);
		intent.putExtra("extra_file_netdisk_model", fileModel);
		startActivityForResult(intent, 109);
	}

	/** 重命名文件 */
	private void renameNetworkFiles(
			final FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit customDialogEdit = builder
					.setTitle(
							mContext.getResources().getString(R.string.rename))
					.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
									String newName = builder.getEditText().getText().toString().trim();
									if (TextUtils.isEmpty(newName)) {
										ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
										return;
									}
									// The dialog edits only the base name and the original
									// extension is put back. For plan.dwg the field shows "plan",
									// and typing "site" sends "site.dwg".
									newName += "." + fileModel_NetworkDisk.getFileType();
									// 获取NetdiskUtils对象实例
									new NetdiskOneDriveBusinessUtils(mContext,
											handlerFragmentChild).getFileRename(
											fileModel_NetworkDisk.getFileId(),
											newName);
									dialog.dismiss();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel_NetworkDisk.getFileName()));
			ViewUtils.setEditTextCursorToLast(builder.getEditText());
			customDialogEdit.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 移动文件,目录Item不能移动 */
	private void moveOneDriveBusinessFiles(FileModel_NetworkDisk fileModelMove) {
		try {
			// A null argument moves the whole selection. The list goes to the move screen as one
			// Serializable extra, and the result comes back as request 121.
			List<FileModel_NetworkDisk> listOperationDatas = new ArrayList<FileModel_NetworkDisk>();
			if (fileModelMove == null) {
				for (FileModel_NetworkDisk fileModel : m_ListFileModel_NetworkDisksSelected) {
					listOperationDatas.add(fileModel);// 选中的所有文件模型
				}
			} else {
				listOperationDatas.add(fileModelMove);// 选中的一个文件模型
			}
			Intent intent = new Intent(mContext, FileUploadOneDriveBusinessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("file_operation_type",
					mContext.getString(R.string.move));
			bundle.putSerializable("listOperationDatas",
					(Serializable) listOperationDatas);// 数据传递
			intent.putExtras(bundle);
			startActivityForResult(intent, 121);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 删除文件确认框 */
	private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel) {
		MikyouCommonDialog mCommonDialog = new MikyouCommonDialog(mContext,
				mContext.getResources().getString(R.string.delete),
				"",
				mContext.getResources().getString(R.string.ok),
				mContext.getResources().getString(R.string.cancel), false);
		mCommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View mView, DialogInterface dialog,
					int position) {
				JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
				showDataLoadingProgress();
				// Each confirmed delete starts from index 0, and the handler's 160 and 406
				// branches step it up after each reply.
				deleteIndex = 0;
				deleteNetworkFilesTask(fileModel);
			}

			@Override
			public void dialogNegativeListener(View mView, DialogInterface dialog,
					int position) {

			}
		});
		mCommonDialog.showDialog();
	}

	/** 执行删除任务 */
	private int deleteIndex = -1;

	private void deleteNetworkFilesTask(final FileModel_NetworkDisk fileModel) {
		try {
			List<String> listFileID_ForDelete = new ArrayList<String>();
			if (fileModel == null) {
				for (FileModel_NetworkDisk _netdiskModel : m_ListFileModel_NetworkDisksSelected) {
					listFileID_ForDelete.add(_netdiskModel.getFileId());
				}
			} else {
				listFileID_ForDelete.add(fileModel.getFileId());
			}
			// The loop ends when the index reaches the number of ids. Then the folder is reloaded
			// and the selection cleared; each earlier step sends one delete request for the id at
			// that index.
			if (listFileID_ForDelete != null && listFileID_ForDelete.size() > 0 && listFileID_ForDelete.size() > deleteIndex && deleteIndex >= 0) {
				new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild).getFileDelete(listFileID_ForDelete.get(deleteIndex));
			} else {
				hideDataLoadingProgress();
				ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
				getOneDriveBusinessModel(currentParentIds.get(0));
				clearFileModelSelected();// 清除已选中List
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The search screen triggers a reload whatever result it returns; move and detail reload
		// only on RESULT_OK.
		if (requestCode == 122) {
			getOneDriveBusinessModel(currentParentIds.get(0));
		}
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case 121:// 移动
			getOneDriveBusinessModel(currentParentIds.get(0));
			clearFileModelSelected();// 清除已选中List
			break;
		case 109:// 详情
			getOneDriveBusinessModel(currentParentIds.get(0));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onReceiveEvent(EventBusData eventData) {
		// The login code re-reads the stored login flag and reloads the current folder only when
		// logged in. The thumbnail code rebuilds rows from the raw list held, without a server
		// call, when its data is true.
		switch (eventData.getCode()) {
		case 6710886:// 登录状态变更
			boolLoggedIn = NetdiskOneDriveBusinessUtils
					.getNetdiskOneDriveBusinessLogin();
			if (NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessLogin()) {
				getOneDriveBusinessModel(currentParentIds.get(0));
			}
			break;
		case 1118481:// 网盘缩略图加载
			boolean boolrefresh=(Boolean)eventData.getData();
			if (boolrefresh) {
				formatOneDriveBusinessData();
			}
			break;
		case 2236962:// 修改屏幕禁止滚动
			getHoldingActivity().onScreenChangen(appDataShow_GridView);
			break;
		default:
			break;
		}
	}
}
