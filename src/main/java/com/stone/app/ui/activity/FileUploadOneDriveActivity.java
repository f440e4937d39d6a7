/*
 * Lets the user browse the folders of the signed-in OneDrive account and pick one as the
 * destination for uploading local files or moving network-disk items; the operation string passed
 * in the Intent decides which. The open folder path is kept as a stack in currentParentIds, newest
 * first. Every listing request goes through getOneDriveModel, which rebuilds the breadcrumb bar
 * and then either asks NetdiskOneDriveUtils for the listing or falls back to the local cache.
 * Replies arrive as messages to handlerFragmentChild, which caches and formats listings and
 * advances uploadIndex or moveIndex, so uploadFileTask and moveFileTask send one item per step. A
 * shared progress dialog and the boolCancelLoading flag let the user stop a running chain. A chain
 * that runs past its last item finishes the activity with RESULT_OK.
 */
package com.stone.app.ui.activity;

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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensabex.JNIMethodCall;
import com.kantu.jyss.R;
import com.recyclerview.adapter.BaseAdapterHelperRecyclerView;
import com.recyclerview.adapter.BaseQuickAdapterRecyclerView;
import com.recyclerview.adapter.QuickAdapterRecyclerView;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.OneDriveFileModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskOneDriveUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传/移动到OneDrive
 * 
 */
public class FileUploadOneDriveActivity extends BaseActivity
{
	/**
	 * Intent extra key. Its value is compared, ignoring case, with the upload and move string
	 * resources to pick the title, the analytics event and which chain the OK button runs.
	 */
	public static final String FILE_OPERATION_TYPE = "file_operation_type";

	/***************************************************/
	/**
	 * 列表展示适配器
	 */
	public List<FileModel_NetworkDisk>			m_ListFileModel_NetworkDisks;
	/**
	 * Reads m_ListFileModel_NetworkDisks on every call, so formatOneDriveData replaces that list
	 * and then calls notifyDataSetChanged on this adapter.
	 */
	private NetworkFileModelsAdapter			m_NetworkFileModelsAdapter;
	/**
	 * Listview
	 */
	private ListView							listViewOneDriveFiles;
	/**
	 * 下拉刷新
	 */
	private SwipeRefreshLayout					swipeRefreshLayout;
	/**
	 * 记录当前parentId
	 */
	private List<String>						currentParentIds			= new ArrayList<String>();
	/**
	 * Maps a folder id to the label shown in the breadcrumb; onCreate maps the root id, an empty
	 * string, to the OneDrive label. The stack above holds the open folder at index 0 and the root
	 * at the end. Entries here are added when a folder is entered and stay when the stack is
	 * popped.
	 */
	private Map<String, String>					currentParentName			= new HashMap<String, String>();
	private Context								mContext;

	/**
	 * Read from NetdiskOneDriveUtils in onCreate and again on the login event; while it is false,
	 * getOneDriveModel sends the user to login instead of listing.
	 */
	private boolean								boolLoggedIn;
	/**
	 * Raw listing of the current folder, as last received by the handler or read from the cache;
	 * formatOneDriveData turns it into the displayed rows.
	 */
	private List<OneDriveFileModel>				listOneDriveFileModel		= new ArrayList<OneDriveFileModel>();

	/**
	 * Local paths to upload, taken from the "filePathArray" extra. It stays null when that extra
	 * is absent, and uploadFileTask then goes straight to its finishing branch.
	 */
	private String[]							filePathArray				= null;

	// 进度条/
	private CustomDialogProgressLoading			mCustomDialogLoading;

	/**
	 * 消息处理
	 */
	private Handler								handlerFragmentChild		= new Handler()
	{
																				// Built with the no-argument Handler constructor
																				// while the activity is being constructed, so it
																				// handles messages on the main thread, where views
																				// may be touched. Cases that end a single request
																				// hide the progress dialog. The upload and move
																				// stepping cases leave the dialog up and start the
																				// next item.
																				@SuppressWarnings("unchecked")
																				@Override
																				public void handleMessage(Message msg)
																				{
																					switch (msg.what)
																					{
																					// 获取列表成功
																					case 110:
																					{
																						// Case 110 carries the listing in msg.obj. A null or
																						// wrong-typed object leaves an empty list, so the
																						// page shows no folders rather than the previous
																						// ones. The result is cached under the id at the top
																						// of currentParentIds when the reply arrives.
																						hideDataLoadingProgress();
																						try
																						{
																							// 获取列表数据
																							listOneDriveFileModel = new ArrayList<OneDriveFileModel>();
																							if (msg.obj != null)
																							{
																								List<OneDriveFileModel> listOneDriveFileModel2 = (List<OneDriveFileModel>) msg.obj;
																								if (listOneDriveFileModel2 != null)
																								{
																									listOneDriveFileModel = listOneDriveFileModel2;
																								}
																							}
																						}
																						catch (Exception ex)
																						{
																							ex.printStackTrace();
																						}
																						// 缓存当前数据
																						NetdiskOneDriveUtils.setCacheOneDriveDataToLocal(currentParentIds.get(0), listOneDriveFileModel);
																						// 显示数据
																						formatOneDriveData();
																						break;
																					}
																					// Cases 120 and 402 both advance uploadIndex and
																					// call uploadFileTask. A failed upload therefore
																					// only shows a toast, and the chain goes on with the
																					// next path.
																					case 120:
																					{
																						try
																						{
																							// 执行下一个文件上传
																							uploadIndex++;
																							uploadFileTask();
																						}
																						catch (Exception ex)
																						{
																							ex.printStackTrace();
																						}
																						break;
																					}
																					// 文件下载成功
																					case 130:
																					{
																						// Case 130 carries the downloaded
																						// FileModel_NetworkDisk. If the cache holds an entry
																						// for the same file id, that entry gets the local
																						// path and the MD5 of the file on disk as its old
																						// MD5. When there is no cached entry, only the
																						// refresh and the open or toast steps run.
																						hideDataLoadingProgress();
																						try
																						{
																							if (msg.obj != null)
																							{
																								FileModel_NetworkDisk networkDisk = (FileModel_NetworkDisk) msg.obj;
																								if (networkDisk != null)
																								{
																									String filePath = networkDisk.getFilePath();
																									String fileId = networkDisk.getFileId();
																									FileModel_NetworkDisk item = NetdiskOneDriveUtils.getCacheOneDriveNetworkModelOne(fileId);
																									if (item != null)
																									{
																										item.setFilePath(filePath);
																										item.setFileMD5_Old(FileUtils.getFileMD5(filePath));
																										NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileId, item);
																									}
																									// 清理缩略图
																									clearThumbnailPic(filePath);
																									// 刷新当前页面
																									formatOneDriveData();
																									// 如果是打开文件
																									if (msg.arg1 == 100)
																									{
																										FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
																									}
																									else
																									{
																										ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
																									}
																								}
																							}
																						}
																						catch (Exception ex)
																						{
																							ex.printStackTrace();
																						}
																						break;
																					}
																					case 140:
																					{
																						// Cases 140, 160, 170 and 180 are handled the same
																						// way: a success toast and a fresh listing of the
																						// folder on top of the stack.
																						hideDataLoadingProgress();
																						try
																						{
																							// 显示提示信息并刷新列表
																							ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
																							getOneDriveModel(currentParentIds.get(0));
																						}
																						catch (Exception ex)
																						{
																							ex.printStackTrace();
																						}
																						break;
																					}
																					// Cases 150 and 405 both advance moveIndex and call
																					// moveFileTask. A failed move is toasted at the
																					// bottom, and the remaining items are still sent.
																					case 150:
																					{
																						try
																						{
																							// 执行下一个文件移动
																							moveIndex++;
																							moveFileTask();
																						}
																						catch (Exception ex)
																						{
																							ex.printStackTrace();
																						}
																						break;
																					}
																					case 160:
																					{
																						hideDataLoadingProgress();
																						try
																						{
																							// 显示提示信息并刷新列表
																							ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
																							getOneDriveModel(currentParentIds.get(0));
																						}
																						catch (Exception ex)
																						{
																							ex.printStackTrace();
																						}
																						break;
																					}
																					case 170:
																					{
																						hideDataLoadingProgress();
																						try
																						{
																							// 显示提示信息并刷新列表
																							ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
																							getOneDriveModel(currentParentIds.get(0));
																						}
																						catch (Exception ex)
																						{
																							ex.printStackTrace();
																						}
																						break;
																					}
																					case 180:
																					{
																						hideDataLoadingProgress();
																						try
																						{
																							// 显示提示信息并刷新列表
																							ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
																							getOneDriveModel(currentParentIds.get(0));
																						}
																						catch (Exception ex)
																						{
																							ex.printStackTrace();
																						}
																						break;
																					}
																					// 取消加载
																					case 777:
																					{
																						// Sets the same flag as the dialog's cancel button,
																						// so a running upload or move chain stops at its
																						// next step.
																						boolCancelLoading = true;
																						hideDataLoadingProgress();
																						break;
																					}
																					case 401:
																					{
																						// Cases 401 and 403 log msg.obj and show a toast
																						// only when it is non-null. With a null payload the
																						// dialog is just hidden.
																						hideDataLoadingProgress();
																						try
																						{
																							// 显示提示信息
																							if (msg.obj != null)
																							{
																								LogUtils.e("OneDrive", msg.obj.toString());
																								ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
																							}
																						}
																						catch (Exception ex)
																						{
																							ex.printStackTrace();
																						}
																						break;
																					}
																					// 文件上传失败
																					case 402:
																					{
																						try
																						{
																							// 显示提示信息
																							ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadfailed));
																							// 执行下一个文件上传
																							uploadIndex++;
																							uploadFileTask();
																						}
																						catch (Exception ex)
																						{
																							ex.printStackTrace();
																						}
																						break;
																					}
																					// 文件下载失败
																					case 403:
																					{
																						hideDataLoadingProgress();
																						try
																						{
																							// 显示提示信息
																							if (msg.obj != null)
																							{
																								LogUtils.e("OneDrive", msg.obj.toString());
																								ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
																							}
																						}
																						catch (Exception ex)
																						{
																							ex.printStackTrace();
																						}
																						break;
																					}
																					case 404:
																					{
																						// Cases 404, 406, 407 and 408 only hide the dialog
																						// and show the generic error toast; the list on
																						// screen is left unchanged.
																						hideDataLoadingProgress();
																						try
																						{
																							// 显示提示信息
																							ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
																						}
																						catch (Exception ex)
																						{
																							ex.printStackTrace();
																						}
																						break;
																					}
																					// 文件移动失败
																					case 405:
																					{
																						try
																						{
																							// 显示提示信息
																							ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_error));
																							// 执行下一个文件移动
																							moveIndex++;
																							moveFileTask();
																						}
																						catch (Exception ex)
																						{
																							ex.printStackTrace();
																						}
																						break;
																					}
																					case 406:
																					{
																						hideDataLoadingProgress();
																						try
																						{
																							// 显示提示信息
																							ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
																						}
																						catch (Exception ex)
																						{
																							ex.printStackTrace();
																						}
																						break;
																					}
																					case 407:
																					{
																						hideDataLoadingProgress();
																						try
																						{
																							// 显示提示信息
																							ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
																						}
																						catch (Exception ex)
																						{
																							ex.printStackTrace();
																						}
																						break;
																					}
																					case 408:
																					{
																						hideDataLoadingProgress();
																						try
																						{
																							// 显示提示信息
																							ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
																						}
																						catch (Exception ex)
																						{
																							ex.printStackTrace();
																						}
																						break;
																					}
																					default:
																					{
																						break;
																					}
																					}
																				}
																			};

	/***************************************************/
	/**
	 * 文件夹计数
	 */
	private int									intFolderCount				= 1;

	/**
	 * The unchecked cast is for the serialized listOperationDatas extra read below.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_file_upload_netdisk);

		mContext = this;

		// 文件操作类型
		fileOperationName = getIntent().getStringExtra(FILE_OPERATION_TYPE);
		if (getIntent().hasExtra("filePathArray"))
		{
			filePathArray = getIntent().getStringArrayExtra("filePathArray");
		}
		// 统计
		if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload)))
		{
			// The analytics event depends on the operation type; any other value sends no event.
			JNIMethodCall.setUmengDataAnalysis("OPEN_UPLOAD");
		}
		else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move)))
		{
			JNIMethodCall.setUmengDataAnalysis("OPEN_MOVE");
		}

		// Items to move into the chosen folder. The field is set to null explicitly when the extra
		// is absent, and moveFileTask then goes straight to its finishing branch.
		if (getIntent().hasExtra("listOperationDatas"))
		{
			listOperationDatas = (List<FileModel_NetworkDisk>) getIntent().getSerializableExtra("listOperationDatas");
		}
		else
		{
			listOperationDatas = null;
		}

		// Pushes the root id so that currentParentIds.get(0) has an entry from the start. Every
		// listing, upload, move and folder creation targets the folder at index 0.
		currentParentIds.add(0, "");
		currentParentName.put("", mContext.getString(R.string.networkdisk_onedrive));

		// 控件初始化
		initControl();
		// 文件路径初始化
		initFilePathView();

		// The views are set up before this point because getOneDriveModel updates the breadcrumb
		// adapter, and the listing path uses swipeRefreshLayout and the list adapter. Those are
		// assigned in initControl and initFilePathView.
		boolLoggedIn = NetdiskOneDriveUtils.getNetdiskOneDriveLogin();
		if (boolLoggedIn)
		{
			getOneDriveModel(currentParentIds.get(0));
		}
		else
		{
			loginOneDrive();
		}
	}

	/**
	 * Hides any progress first so the dialog doesn't stay over the login screen. It then opens
	 * LoginOneDriveActivity with request code 140, but only when a network is available. The page
	 * reloads when onReceiveEvent finds the login state true.
	 */
	private void loginOneDrive()
	{
		// 隐藏进度条
		hideDataLoadingProgress();

		if (checkNetworkAvailable(true))
		{
			Intent intent_login = new Intent(mContext, LoginOneDriveActivity.class);
			// REORDER_TO_FRONT brings an existing instance of the login activity forward instead
			// of starting a second one.
			intent_login.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent_login.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
			startActivityForResult(intent_login, 140);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Paired with MobclickAgent.onResume for session timing.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * 获取指定文件夹的文件列表
	 */
	private void getOneDriveModel(String fileFolderId)
	{
		// 加载地址列表
		loadFilePathData();

		// The breadcrumb is rebuilt before the request, so it matches the stack even if the
		// request fails. Online, the listing arrives later through handler case 110 while the
		// progress dialog is up. Offline, the cached listing for the folder id is shown at once,
		// without a dialog.
		try
		{
			if (boolLoggedIn)
			{
				if (checkNetworkAvailable(true))
				{
					// 显示进度条
					showDataLoadingProgress();

					// 获取列表
					new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileList(fileFolderId);
				}
				else
				{
					// 取缓存
					listOneDriveFileModel = NetdiskOneDriveUtils.getCacheOneDriveDataToLocal(fileFolderId);
					// 显示数据
					formatOneDriveData();
				}
			}
			else
			{
				// 登录
				loginOneDrive();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds m_ListFileModel_NetworkDisks from listOneDriveFileModel and keeps only entries
	 * whose isDir is true. Each kept row gets fileState -1, the parent id, formatted date and
	 * size, and a download flag. The flag is true when a file with the same name exists in the app
	 * download directory. The rows are then sorted by fileName, and the adapter's selection is
	 * cleared before redrawing.
	 */
	private void formatOneDriveData()
	{
		try
		{
			swipeRefreshLayout.setRefreshing(false);

			// A null listing, such as a cache miss, is treated as empty, so the page shows no rows
			// instead of failing.
			if (listOneDriveFileModel == null)
			{
				listOneDriveFileModel = new ArrayList<OneDriveFileModel>();
			}

			m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			for (OneDriveFileModel model : listOneDriveFileModel)
			{
				// 基础数据
				String fileId = model.getId();
				String fileName = model.getName();

				// 过滤：只显示文件夹
				if (!model.isDir())
				{
					continue;
				}

				long fileDate = model.getLastModifiedDateTime().getTime();
				String fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(fileDate);
				long fileSize = model.getSize();
				String fileSizeShow = FileUtils.formatFileSize(fileSize);
				String fileType = FileUtils.getFileExtensionNoPoint(fileName);
				// 是否文件夹
				boolean bDir = model.isDir();
				// Folders get state -1. In the file branch below, this value is overwritten with
				// the state NetdiskOneDriveUtils reports for the id and size.
				int fileState = bDir ? -1 : 0;
				// 默认parentID
				String parentId = "";
				// Without a parent reference, parentId stays empty.
				if (model.getParentReference() != null)
				{
					parentId = model.getParentReference().getId();
				}
				// 默认FileIcon,FileLocalPath
				String fileIcon = "";
				String fileLocalPath = "";
				boolean boolFileExist = false;
				String filePath = "";

				// 是文件夹
				if (model.isDir())
				{
					// 添加文件夹个数
					intFolderCount++;
				}
				// 文件
				else
				{
					// 获取文件状态
					fileState = NetdiskOneDriveUtils.getOneDriveFileState(fileId, fileSize);
					// 文件本地位置
					fileLocalPath = NetdiskOneDriveUtils.getCacheOneDriveFilePathOne(fileId);
					// 获取图标
					if (fileState > 0)
					{
						// 获取图标
						if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType))
						{
							fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(fileLocalPath);
						}
					}
					else
					{
						// 图标
						fileIcon = "";
					}
				}

				// 添加并计算数据
				if (FileUtils.isFileExist(ApplicationStone.getInstance().getAppDownloadPath() + fileName))
				{
					// The check joins the download path and the bare name, so any item whose name
					// matches a file in that directory is marked downloaded, whatever folder it
					// sits in.
					boolFileExist = true;
					filePath = ApplicationStone.getInstance().getAppDownloadPath() + fileName;
				}
				FileModel_NetworkDisk networkDisk = new FileModel_NetworkDisk();
				networkDisk.setNetdiskType(mContext.getString(R.string.networkdisk_onedrive));
				networkDisk.setParentId(parentId);
				networkDisk.setFileId(fileId);
				networkDisk.setFileName(fileName);
				networkDisk.setFileIcon(fileIcon);
				networkDisk.setFilePath(filePath);
				networkDisk.setFileDate(fileDate);
				networkDisk.setFileDateShow(fileDateShow);
				networkDisk.setFileSize(fileSize);
				networkDisk.setFileSizeShow(fileSizeShow);
				networkDisk.setFileState(fileState);
				networkDisk.setFileType(fileType);
				networkDisk.setDir(bDir);
				networkDisk.setDownload(boolFileExist);

				m_ListFileModel_NetworkDisks.add(networkDisk);
			}

			// 列表数据更新
			if (m_ListFileModel_NetworkDisks != null)
			{
				// 排序
				FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, "fileName", true);

				// Selections are stored as row positions. Clearing them before the notify keeps
				// getView from ticking boxes by positions that belonged to the previous listing.
				m_NetworkFileModelsAdapter.clearSelect();
				m_NetworkFileModelsAdapter.notifyDataSetChanged();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Operation label from the Intent, compared with R.string.upload and R.string.move. In move
	 * mode the header shows this label itself.
	 */
	private String					fileOperationName;
	/**
	 * Network-disk items to move; moveFileTask reads them by moveIndex.
	 */
	public List<FileModel_NetworkDisk>	listOperationDatas;

	/**
	 * 控件初始化
	 */
	private void initControl()
	{
		try
		{
			showBaseHeader();
			// 根据跳转选择设置title
			if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload)))
			{
				getHeaderTextViewTitle().setText(mContext.getString(R.string.upload_to_onedrive));
			}
			else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move)))
			{
				getHeaderTextViewTitle().setText(fileOperationName);
			}

			hideHeaderButtonLeft(false);
			// 设置返回点击事件
			getHeaderButtonLeft().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					goBackForResult(false);
				}
			});

			// 右侧设置为添加文件夹
			hideHeaderButtonRight(false);
			// The text is cleared so only the folder-add drawable shows on the right header
			// button.
			getHeaderButtonRight().setText(null);
			getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_button_folder_add1, 0);
			getHeaderButtonRight().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					showDialogFolderAdd();
				}
			});

			listViewOneDriveFiles = (ListView) findViewById(R.id.listViewNetdiskFiles);
			m_NetworkFileModelsAdapter = new NetworkFileModelsAdapter();
			listViewOneDriveFiles.setAdapter(m_NetworkFileModelsAdapter);

			// 点击事件
			listViewOneDriveFiles.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// A tap on a folder pushes its id and name unless that id is already on top.
					// This keeps a repeated tap on the same row, before the new listing arrives,
					// from pushing the folder twice.
					boolean bDir = m_ListFileModel_NetworkDisks.get(position).isDir();
					String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
					String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
					if (bDir)
					{
						if (!currentParentIds.get(0).equalsIgnoreCase(fileId))
						{
							currentParentIds.add(0, fileId);
							currentParentName.put(fileId, fileName);
						}
						// 获取数据
						getOneDriveModel(currentParentIds.get(0));
					}
				}
			});
			// 长按事件
			listViewOneDriveFiles.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Only rows with a positive fileState can be toggled into the selection, and
					// rows built by formatOneDriveData for folders have state -1. Returning true
					// consumes the long press, so no item click follows it.
					if (m_ListFileModel_NetworkDisks.get(position).getFileState() > 0)
					{
						// 多选模式
						String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
						m_NetworkFileModelsAdapter.setSelectPosition(position, filePath);
					}
					return true;
				}
			});

			// 刷新事件
			swipeRefreshLayout = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayout);
			// Pull-to-refresh starts disabled. The scroll listener enables it only while the first
			// row is visible, so a downward swipe further down the list scrolls instead of
			// refreshing.
			swipeRefreshLayout.setEnabled(false);
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
			{
				@Override
				public void onRefresh()
				{
					// Re-lists the folder on top of the stack. The spinner stops in
					// hideDataLoadingProgress or formatOneDriveData.
					swipeRefreshLayout.setRefreshing(true);

					getOneDriveModel(currentParentIds.get(0));
				}
			});
			listViewOneDriveFiles.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
					if (firstVisibleItem == 0)
					{
						swipeRefreshLayout.setEnabled(true);
					}
					else
					{
						swipeRefreshLayout.setEnabled(false);
					}
				}
			});

			// OK and Cancel share fileOperateClick, which tells them apart by view id.
			findViewById(R.id.buttonUploadOK).setOnClickListener(fileOperateClick);
			findViewById(R.id.buttonUploadCancel).setOnClickListener(fileOperateClick);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 显示对话创建文件夹
	 */
	private void showDialogFolderAdd()
	{
		try
		{
			// Declared final so the positive-button listener can read the builder's EditText.
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.folder_add)).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
					// 输入的内容
					String fileName = builder.getEditText().getText().toString().trim();

					// 判空
					if (TextUtils.isEmpty(fileName))
					{
						ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
						return;
					}
					// 判断是否重复
					if (m_ListFileModel_NetworkDisks != null)
					for (FileModel_NetworkDisk networkDisk : m_ListFileModel_NetworkDisks)
					{
						// The input is trimmed, and empty input is rejected. It is then compared,
						// ignoring case, only with folders in the current listing: with "Plans"
						// shown, " plans " trims to "plans" and is rejected. On either rejection
						// the dialog stays open, because dismiss is reached only after the create
						// request is sent.
						if (networkDisk.isDir() && networkDisk.getFileName().equalsIgnoreCase(fileName))
						{
							ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
							return;
						}
					}

					// 显示进度条
					showDataLoadingProgress();
					// 创建文件夹
					new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getCreteFolder(currentParentIds.get(0), fileName);
					// 隐藏窗口
					dialog.dismiss();
				}
			}).setNegativeButton(getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// 隐藏窗口
					dialog.dismiss();
				}
			}).create().showDialog(builder);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/******************************************************/
	/**
	 * 描述：dialog进度条.
	 */
	private boolean	boolCancelLoading	= false;

	/**
	 * Resets boolCancelLoading so each new operation starts uncancelled. The dialog is built once
	 * with setCancelable(false) and then reused. Its cancel button hides the dialog and sets the
	 * flag that uploadFileTask and moveFileTask check before each step.
	 */
	private void showDataLoadingProgress()
	{
		try
		{
			boolCancelLoading = false;

			if (mCustomDialogLoading == null)
			{
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						hideDataLoadingProgress();
						// The flag does not abort a request already sent; it only keeps the chain
						// from starting the next one.
						boolCancelLoading = true;
					}
				});
			}

			mCustomDialogLoading.show();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void hideDataLoadingProgress()
	{
		try
		{
			if (mCustomDialogLoading != null)
			{
				mCustomDialogLoading.dismiss();
			}

			// Also stops the pull-to-refresh spinner, so every handler path that hides the dialog
			// ends a refresh as well.
			swipeRefreshLayout.setRefreshing(false);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 关闭当前界面
	 */
	private void goBackForResult(boolean boolResultCode)
	{
		// true is passed only from the finishing branches of uploadFileTask and moveFileTask. The
		// back button, the Cancel button and the header's left button all pass false.
		if (boolResultCode)
		{
			setResult(RESULT_OK, null);
		}
		else
		{
			setResult(RESULT_CANCELED, null);
		}

		AppManager.getInstance().finishActivity(FileUploadOneDriveActivity.this);
	}

	/*****************************************************/
	private View.OnClickListener fileOperateClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.buttonUploadOK)
			{
				// The dialog shown here stays up through every step of the chain and is hidden by
				// the chain's finishing branch.
				showDataLoadingProgress();

				// 上传
				if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload)))
				{
					// Each press of OK restarts the chain from the first path.
					uploadIndex = 0;
					uploadFileTask();
				}
				// 移动
				else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move)))
				{
					moveIndex = 0;
					moveFileTask();
				}
			}
			else if (v.getId() == R.id.buttonUploadCancel)
			{
				goBackForResult(false);
			}
		}
	};

	/********************************************************/
	/**
	 * 上传处理
	 */
	private int	uploadIndex	= -1;

	/**
	 * 上传文件
	 */
	private void uploadFileTask()
	{
		// Sends one upload per step into the folder on top of the stack, and the handler's cases
		// then advance uploadIndex and call back here. A path that no longer exists is skipped by
		// recursing with the next index. For three paths where the second is missing: index 0
		// uploads, the reply moves to 1, 1 is skipped to 2, 2 uploads, and the reply moves to 3.
		// At 3 the bounds check fails, so the method hides the dialog, toasts success and returns
		// RESULT_OK. The same finishing branch runs when filePathArray is null or empty.
		try
		{
			if (boolCancelLoading)
			{
				return;
			}
			if (checkNetworkAvailable(true))
			{
				if (filePathArray != null && filePathArray.length > 0 && filePathArray.length > uploadIndex && uploadIndex >= 0)
				{
					// 逐个上传文件
					File localFile = new File(filePathArray[uploadIndex]);
					if (localFile.exists())
					{
						new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileUpload(currentParentIds.get(0), localFile);
					}
					else
					{
						uploadIndex++;
						uploadFileTask();
					}
				}
				else
				{
					hideDataLoadingProgress();

					ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadsuccess));
					goBackForResult(true);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/********************************************************/
	/**
	 * 移动处理
	 */
	private int	moveIndex	= -1;

	/**
	 * Sends listOperationDatas.get(moveIndex) to the folder on top of the stack, and handler cases
	 * 150 and 405 advance the index and call back. No network or existence check is made here.
	 * When the index passes the end of the list, or the list is null or empty, the method hides
	 * the dialog, toasts success and finishes with RESULT_OK.
	 */
	private void moveFileTask()
	{
		try
		{
			if (boolCancelLoading)
			{
				return;
			}
			// 移动
			if (listOperationDatas != null && listOperationDatas.size() > 0 && listOperationDatas.size() > moveIndex && moveIndex >= 0)
			{
				new NetdiskOneDriveUtils(mContext, handlerFragmentChild).getFileMove(listOperationDatas.get(moveIndex), currentParentIds.get(0));
			}
			else
			{
				hideDataLoadingProgress();

				ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
				goBackForResult(true);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * RecyclerView 文件路径列表
	 */
	private RecyclerView					mRecyclerView;

	/**
	 * Adapter of the breadcrumb bar. Row 0 shows the OneDrive label from resources, and the other
	 * rows show the stored folder names.
	 */
	private QuickAdapterRecyclerView<String>	mQuickAdapterRecyclerView;
	/**
	 * Breadcrumb labels in root-first order, rebuilt from currentParentIds by loadFilePathData.
	 */
	private List<String>					listFilePathShow	= new ArrayList<String>();

	private void initFilePathView()
	{
		try
		{
			// 地址显示列表
			listFilePathShow = new ArrayList<String>();

			mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewFilePath);
			// layoutmanage
			LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
			// Horizontal, so the path reads across from the root to the open folder.
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			mRecyclerView.setLayoutManager(layoutManager);
			// adapter
			mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext, R.layout.public_file_path_item)
			{
				@Override
				protected void convert(BaseAdapterHelperRecyclerView helper, String item)
				{
					// Position 0 is the root and is labeled from resources. Other labels pass
					// through FileUtils.getFileName.
					if (helper.getPosition() == 0)
					{
						helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_onedrive));
					}
					else
					{
						helper.setText(R.id.textViewValue, FileUtils.getFileName(item));
					}
				}
			};
			mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener()
			{
				@Override
				public void onItemClick(View view, int position)
				{
					// Pops the stack back to the tapped crumb. Crumbs are root-first while the
					// stack is newest-first, so crumb p matches stack index size - p - 1. With
					// stack [B, A, root], tapping crumb 0 gives len 2 and leaves [root]; tapping
					// crumb 2 gives len 0 and just reloads B. The root is never removed.
					int len = currentParentIds.size() - position - 1;
					for (int i = len; i > 0; i--)
					{
						currentParentIds.remove(0);
					}

					// 进入父目录
					getOneDriveModel(currentParentIds.get(0));
				}
			});
			mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(View view, int position)
				{
					return true;
				}
			});
			mQuickAdapterRecyclerView.setOnItemTouchEvent(new BaseQuickAdapterRecyclerView.OnItemTouchEvent()
			{
				@Override
				public boolean onItemTouch(View view, int position, MotionEvent event)
				{
					switch (event.getAction())
					{
					// Sets the app-wide onChildViewTouchScoll flag when a finger goes down on the
					// breadcrumb and clears it on ACTION_UP. Returning false leaves the event to
					// the normal click and scroll handling.
					case MotionEvent.ACTION_DOWN:
					{
						ApplicationStone.getInstance().onChildViewTouchScoll = true;
						LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
						break;
					}
					case MotionEvent.ACTION_MOVE:
					{
						LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						ApplicationStone.getInstance().onChildViewTouchScoll = false;
						LogUtils.d("child Touch=" + ApplicationStone.getInstance().onChildViewTouchScoll);
						break;
					}
					default:
						break;
					}

					return false;
				}
			});
			mRecyclerView.setAdapter(mQuickAdapterRecyclerView);

			// 刷新数据
			mQuickAdapterRecyclerView.addAll(listFilePathShow);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 加载路径显示列表
	 */
	private void loadFilePathData()
	{
		try
		{
			if (listFilePathShow == null)
			{
				listFilePathShow = new ArrayList<String>();
			}

			// Each stack entry is inserted at the front, which turns the newest-first stack into
			// root-first order. For [B, A, root] the list grows as [B], then [A, B], then [root,
			// A, B]. Labels come from currentParentName, so the list always has at least the root
			// entry when it is handed to replaceAll.
			listFilePathShow.clear();
			for (String str : currentParentIds)
			{
				listFilePathShow.add(0, currentParentName.get(str));
			}

			// 刷新数据
			if (listFilePathShow != null && listFilePathShow.size() > 0)
			{
				mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
				mQuickAdapterRecyclerView.notifyDataSetChanged();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/********************************************************/
	/**
	 * 事件监听
	 */
	@Override
	protected boolean isRegisterEventBus()
	{
		return true;
	}

	@Override
	protected void onReceiveEvent(EventBusData event)
	{
		switch (event.getCode())
		{
		// Event code 6710886 re-reads the login state and, when it is true, lists the folder on
		// top of the stack. Other codes are ignored.
		case 6710886:
		{
			boolLoggedIn = NetdiskOneDriveUtils.getNetdiskOneDriveLogin();
			if (NetdiskOneDriveUtils.getNetdiskOneDriveLogin())
			{
				getOneDriveModel(currentParentIds.get(0));
			}
			break;
		}
		default:
		{
			break;
		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (resultCode != RESULT_OK)
		{
			return;
		}
	}

	/*****************************************/
	/**
	 * 文件列表适配器
	 */
	public class NetworkFileModelsAdapter extends BaseAdapter
	{
		/**
		 * Paths of the selected rows. This list and selectPosition are appended to and reversed
		 * together on every toggle.
		 */
		private List<String>	selectFilePath		= new ArrayList<String>();
		/**
		 * Selected row positions, stored as decimal strings so removal matches by value rather
		 * than by list index.
		 */
		private List<String>	selectPosition		= new ArrayList<String>();

		public NetworkFileModelsAdapter()
		{
		}

		public List<String> getSelectFilePath()
		{
			return selectFilePath;
		}

		/**
		 * Converts the position with String.valueOf to match the stored form. An empty or null
		 * selection returns false without searching.
		 */
		public boolean checkSelectPosition(int position)
		{
			boolean boolResult = false;

			if (selectPosition != null && selectPosition.size() > 0)
			{
				String index = String.valueOf(position);
				boolResult = selectPosition.contains(index);
			}

			return boolResult;
		}

		public List<String> getSelectPosition()
		{
			return selectPosition;
		}

		public void setSelectPosition(int position, String filePath)
		{
			// Toggles one row, and a position outside the current list is ignored. An entry
			// already present is removed: the position by its string value, the path by its first
			// equal entry. Otherwise both are appended. Both lists are then reversed, so selecting
			// row 2 and then row 5 leaves ["5", "2"]. The rows are then redrawn.
			try
			{
				// 切换当前位置的选中状态
				if (m_ListFileModel_NetworkDisks.size() > 0 && m_ListFileModel_NetworkDisks.size() > position && position >= 0)
				{
					String index = String.valueOf(position);
					if (selectPosition.contains(index))
					{
						selectPosition.remove(index);
						selectFilePath.remove(filePath);
					}
					else
					{
						selectPosition.add(index);
						selectFilePath.add(filePath);
					}

					// 反向排序
					Collections.reverse(selectPosition);
					Collections.reverse(selectFilePath);

					notifyDataSetChanged();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		public void clearSelect()
		{
			selectFilePath.clear();
			selectPosition.clear();
		}

		@Override
		public int getCount()
		{
			// A null list counts as zero rows, so the ListView can be drawn before the first
			// listing arrives.
			if (m_ListFileModel_NetworkDisks != null)
			{
				return m_ListFileModel_NetworkDisks.size();
			}
			else
			{
				return 0;
			}
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself, not the model. Callers index
			// m_ListFileModel_NetworkDisks directly.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Reuses convertView through its ViewHolder tag. The check-box listener is created only
		 * once per inflated row, so it reads the row from the box's tag, which is reset on every
		 * bind below.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			try
			{
				ViewHolder holder;

				if (null != convertView)
				{
					// 获取标签
					holder = (ViewHolder) convertView.getTag();
				}
				else
				{
					convertView = View.inflate(mContext, R.layout.public_item_list_netdisk, null);

					holder = new ViewHolder();
					holder.checkBoxFileSelect = (CheckBox) convertView.findViewById(R.id.checkBoxFileSelect);
					holder.imageViewFileIcon = (ImageView) convertView.findViewById(R.id.imageViewFileIcon);
					holder.textViewFileName = (TextView) convertView.findViewById(R.id.textViewFileName);
					holder.textViewFileDate = (TextView) convertView.findViewById(R.id.textViewFileDate);
					holder.textViewFileSize = (TextView) convertView.findViewById(R.id.textViewFileSize);
					holder.imageViewFileState = (ImageView) convertView.findViewById(R.id.imageViewFileState);

					// 设置点击事件
					final ViewHolder holderCurrent = holder;
					View.OnClickListener checkBootListener1 = new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (v == holderCurrent.checkBoxFileSelect)
							{
								// The tag holds the Integer set on the latest bind, so a recycled
								// box acts on the row it currently shows.
								int intPosition = Integer.parseInt(v.getTag().toString());
								String filePath = m_ListFileModel_NetworkDisks.get(intPosition).getFilePath();
								setSelectPosition(intPosition, filePath);
							}
						}
					};
					holder.checkBoxFileSelect.setOnClickListener(checkBootListener1);

					// 设置标签
					convertView.setTag(holder);
				}

				// 模型中数据
				String fileLocalPath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
				String fileIcon = m_ListFileModel_NetworkDisks.get(position).getFileIcon();
				String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
				String fileDate = m_ListFileModel_NetworkDisks.get(position).getFileDateShow();
				String fileSize = m_ListFileModel_NetworkDisks.get(position).getFileSizeShow();
				m_ListFileModel_NetworkDisks.get(position).getFileState();
				boolean bChecked = m_ListFileModel_NetworkDisks.get(position).isDownload();
				boolean bFolder = m_ListFileModel_NetworkDisks.get(position).isDir();

				// Rows marked downloaded get an icon chosen by extension. When no local path is
				// stored, the extension comes from the name joined to the download path. DWG files
				// load their icon through defaultLoadImage2View, with the type's resource as
				// placeholder and error image. Font, PDF and PNG/JPG/BMP files get fixed icons.
				if (bChecked)
				{
					String fileType = "";
					if (TextUtils.isEmpty(fileLocalPath))
					{
						fileType = FileUtils.getFileExtensionNoPoint(ApplicationStone.getInstance().getAppDownloadPath() + "/" + fileName);
					}
					else
					{
						fileType = FileUtils.getFileExtensionNoPoint(fileLocalPath);
					}

					// Dwg图纸
					if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType))
					{
						int fileResId = FileUtils.getFileIcon(bFolder, fileName);
						defaultLoadImage2View(mContext, fileIcon, holder.imageViewFileIcon, fileResId, fileResId);
					}
					// 字体文件
					else if (ApplicationStone.getInstance().isSupportFileType_Font(fileType))
					{
						holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_font);
					}
					// PDF文件
					else if (fileType.equalsIgnoreCase("pdf"))
					{
						holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_pdf);
					}
					// 图片文件
					else if (fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("bmp"))
					{
						holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_jpg);
					}
				}
				else
				{
					// 文件夹
					if (bFolder)
					{
						holder.imageViewFileIcon.setImageResource(R.drawable.folder_icon);
					}
					else
					{
						holder.imageViewFileIcon.setImageResource(R.drawable.netdisk_state_network);
					}
				}

				holder.checkBoxFileSelect.setTag(position);
				// Cleared first because a recycled view keeps the previous row's checked state.
				holder.checkBoxFileSelect.setChecked(false);
				// 是否选中
				if (checkSelectPosition(position))
				{
					holder.checkBoxFileSelect.setChecked(true);
				}
				holder.textViewFileName.setText(fileName);
				holder.textViewFileDate.setText(fileDate);
				holder.textViewFileSize.setText(fileSize);
				holder.imageViewFileState.setVisibility(View.VISIBLE);
				holder.imageViewFileState.setTag(position);

				// Folders blank the size text and hide the state icon. Both are reset to shown
				// above, so a recycled view bound to a file row displays them again.
				if (bFolder)
				{
					holder.textViewFileSize.setText("");
					holder.imageViewFileState.setVisibility(View.GONE);
				}

				// 设置标签
				convertView.setTag(holder);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Holds the row's child views, looked up once at inflation and stored as the convertView
		 * tag.
		 */
		private class ViewHolder
		{
			public CheckBox		checkBoxFileSelect;
			public ImageView	imageViewFileIcon;
			public TextView		textViewFileName;
			public TextView		textViewFileDate;
			public TextView		textViewFileSize;
			public ImageView	imageViewFileState;
		}
	}
}
