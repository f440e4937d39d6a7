/*
 * Lets the user pick a destination folder in Dropbox and either upload local files into it or move
 * existing cloud items into it. The current folder is the head of a path stack, currentParentIds.
 * Listing, navigation, the breadcrumb bar and folder creation all act on that head. Network work
 * is handed to NetdiskDropBoxDriveUtils, which reports back by posting codes to
 * handlerFragmentChild. The handler refreshes the list, advances the sequential upload or move
 * chain, or shows an error. Confirming runs the chosen operation file by file, then finishes with
 * RESULT_OK; cancelling finishes with RESULT_CANCELED.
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
import com.stone.app.model.DropBoxDriveFileModel;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.DateUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskDropBoxDriveUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUploadDropBoxDriveActivity extends BaseActivity{
	
	/**
	 * Intent extra key for the operation label. onCreate compares its value with the localized
	 * upload and move strings, so callers must pass exactly one of those texts; a missing extra
	 * makes fileOperationName null and onCreate fails on the first comparison.
	 */
	public static final String FILE_OPERATION_TYPE = "file_operation_type";
	
	private Context mContext;

	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Folder path stack with the current folder at index 0 and the root "" at the end, seeded in
	 * onCreate. Every listing, upload, move and new-folder call targets get(0).
	 */
	private List<String> currentParentIds = new ArrayList<String>();
	/**
	 * Display names keyed by folder path, used to build the breadcrumb. Entries are added on
	 * navigation and never removed, so revisiting a folder simply overwrites its name.
	 */
	private Map<String, String> currentParentName = new HashMap<String,String>();
	
	private ListView listViewDropBoxDriveFiles;

	private NetworkFileModelsAdapter m_NetworkFileModelsAdapter;
	/**
	 * Rows the ListView shows, rebuilt from listDropBoxDriveFileModel by formatDropBoxDriveData.
	 * Adapter positions, selections and click handlers all index into this list.
	 */
	public List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;
	private List<DropBoxDriveFileModel> listDropBoxDriveFileModel = new ArrayList<DropBoxDriveFileModel>();

	private boolean boolLoggedIn;
	private String fileOperationName;
	/**
	 * Local paths to upload, from the "filePathArray" extra; stays null when the extra is absent,
	 * which makes the upload chain finish at once.
	 */
	private String[] filePathArray = null;

	/**
	 * Cloud items to move, from the "listOperationDatas" extra; null when absent, which makes the
	 * move chain finish at once.
	 */
	public List<FileModel_NetworkDisk> listOperationDatas;

	/**
	 * Created on the UI thread, so every branch runs there and may touch views directly. Each code
	 * is posted by NetdiskDropBoxDriveUtils: list results, per-file upload and move steps,
	 * download completion, success of other operations, errors and cancellation.
	 */
	private Handler handlerFragmentChild = new Handler() {
        /**
		 * 接收消息
		 * @param msg
		 */
		@Override
		public void handleMessage(Message msg)  {
			
			switch (msg.what) {
				
			case 110:
				//文件列表
				hideDataLoadingProgress();
						
				try {
					// Reset before the cast so that a null payload, or a failed cast, still leaves
					// an empty list rather than the previous folder's entries.
					listDropBoxDriveFileModel = new ArrayList<DropBoxDriveFileModel>();
					if(msg.obj != null){
						listDropBoxDriveFileModel = (List<DropBoxDriveFileModel>) msg.obj;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				//缓存数据
				NetdiskDropBoxDriveUtils.setCacheDropBoxDriveDataToLocal(currentParentIds.get(0), listDropBoxDriveFileModel);
				
				formatDropBoxDriveData();
						
				break;
				
			case 120:
				//上传下一个文件
				try {
					// One upload step finished; advancing the index and calling uploadFileTask
					// again keeps uploads strictly one at a time.
					uploadIndex++;
					uploadFileTask();
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				break;
				
			case 130:	
				//文件下载完成
				hideDataLoadingProgress();
						
				try {
					if(msg.obj != null){
						
						FileModel_NetworkDisk mFileModel_NetworkDisk = (FileModel_NetworkDisk)msg.obj;
						if(null != mFileModel_NetworkDisk){
							
							String filePath = mFileModel_NetworkDisk.getFilePath();
							String fileId = mFileModel_NetworkDisk.getFileId();
							
							// Updates the cached model for this id with the new local path and its
							// MD5 so later state checks see the fresh copy. If nothing is cached
							// for the id, this is skipped.
							FileModel_NetworkDisk mFileModel_NetworkDiskOld =  NetdiskDropBoxDriveUtils.getCacheDropBoxDriveNetworkModelOne(fileId);
							if(null != mFileModel_NetworkDiskOld){
								mFileModel_NetworkDiskOld.setFilePath(filePath);
								mFileModel_NetworkDiskOld.setFileMD5_Old(FileUtils.getFileMD5(filePath));
								NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(fileId, mFileModel_NetworkDiskOld);
							}
							
							clearThumbnailPic(filePath);
							formatDropBoxDriveData();
							
							// arg1 set to 100 means open the file right away; any other value only
							// shows the download-success toast.
							int openFileType = msg.arg1;
							if(openFileType == 100){
								FileUtils.openFileByApp(mContext, "netdisk", filePath, false);
							}else{
								ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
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
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					// Codes 140, 160, 170 and 180 share this path: confirm success and reload the
					// current folder so the change shows.
					getDropBoxDriveModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
			case 150:
				//移动下一个文件
				try {
					// One move step finished; the next item is moved only after this reply,
					// mirroring the upload chain.
					moveIndex++;
					moveFileTask();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
			case 160:	
				
				hideDataLoadingProgress();

				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getDropBoxDriveModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
			case 170:	
				
				hideDataLoadingProgress();

				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getDropBoxDriveModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
			case 180:	
				
				hideDataLoadingProgress();

				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					getDropBoxDriveModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
			// The toast and log appear only when a payload is attached; the progress dialog is
			// hidden either way.
			case 401:

				hideDataLoadingProgress();
				
				try {
					if(msg.obj != null){
						LogUtils.e("DropBoxDrive", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
				
			case 402:
				//上传失败，继续下一个文件
				try {
					ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadfailed));
					// A failed upload does not stop the batch. The index still advances, so with
					// three files and the second failing, the third is still sent and the chain
					// ends normally.
					uploadIndex++;
					uploadFileTask();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
			case 403:

				hideDataLoadingProgress();
				
				try {
					if(msg.obj != null){
						LogUtils.e("DropBoxDrive", msg.obj.toString());
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case 404:

				hideDataLoadingProgress();
				
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
				
			case 405:
				//移动失败，继续下一个文件
				try {
					ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_error));
                    // A failed move is skipped like a failed upload, and the chain continues with
                    // the next item.
                    moveIndex ++;
                    moveFileTask();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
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
			case 777:
				//请求已取消
				boolCancelLoading = true;
				hideDataLoadingProgress();
				break;
			default:
				break;
			}
	    }
    };
	
	/**
	 * Incremented once per folder row in formatDropBoxDriveData and never reset there, so it grows
	 * with each reload.
	 */
	private  int intFolderCount = 1;
	//文件操作取消 = false; 显示 = fasle ; 隐藏 = true;
	private  boolean boolCancelLoading = false;

	/**
	 * Order matters here. initControl creates the adapter and swipeRefreshLayout, and
	 * initFilePathView creates the breadcrumb adapter. The first getDropBoxDriveModel uses all
	 * three through loadFilePathData and formatDropBoxDriveData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_upload_netdisk);
		mContext= this;

		fileOperationName = getIntent().getStringExtra(FILE_OPERATION_TYPE);

		if(getIntent().hasExtra("filePathArray")){
			filePathArray = getIntent().getStringArrayExtra("filePathArray");
		}
		
		if(fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))){
			JNIMethodCall.setUmengDataAnalysis("OPEN_UPLOAD");
		}else if(fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))){
			JNIMethodCall.setUmengDataAnalysis("OPEN_MOVE");
		}
		
		if(getIntent().hasExtra("listOperationDatas")){
			listOperationDatas = (List<FileModel_NetworkDisk>) getIntent().getSerializableExtra("listOperationDatas");
		}else{
			listOperationDatas = null;
		}

		// Seeds the stack with the root, "" mapped to the Dropbox label, so get(0) always has a
		// value before any listing.
		currentParentIds.add(0, "");
		currentParentName.put("", mContext.getString(R.string.networkdisk_dropbox));
		
		initControl();
		initFilePathView();
		
		boolLoggedIn = NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveLogin();
		
		if(boolLoggedIn){
			
			getDropBoxDriveModel(currentParentIds.get(0));
	  		
		}else{
			loginDropBoxDrive();
		}
	}
	
	/**
	 * Opens the login screen with request code 152. onActivityResult takes no action for that
	 * code; the listing is reloaded from onReceiveEvent. Without a network connection nothing is
	 * launched.
	 */
	private void loginDropBoxDrive() {
		
		hideDataLoadingProgress();
		
		if(!checkNetworkAvailable(true)){
			return ;
		}
		
		Intent intent = new Intent(mContext, LoginDropBoxDriveActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
		startActivityForResult(intent, 152);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

	}


	/**
	 * Updates the breadcrumb first, then fetches. When logged in and online, it shows the progress
	 * dialog and requests the listing; the reply comes back as code 110. When offline, it reads
	 * the cached listing for the same folder and formats it synchronously. When logged out, it
	 * goes to login.
	 */
	private void getDropBoxDriveModel(String folderId) {
		
		loadFilePathData();
		
		try {
			if(boolLoggedIn){

				if(checkNetworkAvailable(true)){
					
					//显示进度条
					showDataLoadingProgress();
					
					new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileList(folderId);
				}else{
					
					//取缓存数据
					listDropBoxDriveFileModel = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveDataToLocal(folderId);
					
					formatDropBoxDriveData();
				}
				
			}else{
				
				loginDropBoxDrive();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Converts the raw Dropbox entries into display rows. An entry must be a folder or a supported
	 * file type to pass the outer check, and the inner check admits only folders, so only folders
	 * are listed. A row is marked downloaded when a file with the same name exists directly in the
	 * app download path. Rows are sorted by fileName, and the selection is cleared because old
	 * positions no longer match the new rows.
	 */
	private void formatDropBoxDriveData() {
		
		try {
			
			//隐藏进度条
			swipeRefreshLayout.setRefreshing(false);
			
			//格式化数据列表
			if(null == listDropBoxDriveFileModel){
				listDropBoxDriveFileModel = new ArrayList<DropBoxDriveFileModel>();
			}
			
			m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			
			for (DropBoxDriveFileModel dropBoxDriveFileModel : listDropBoxDriveFileModel) {
				if(dropBoxDriveFileModel.isDir()||ApplicationStone.getInstance().isSupportFileType_All(dropBoxDriveFileModel.getName())){
					String sNetDiskFileId = dropBoxDriveFileModel.getId();
					String sNetDiskFileTitle = dropBoxDriveFileModel.getName();
					
					//只列出文件夹
					if(dropBoxDriveFileModel.isDir()){
						
						String sNetDiskParentId = dropBoxDriveFileModel.getParentPath();
						String sNetDiskFilePath = dropBoxDriveFileModel.getPath_display();
						
						// Dates are stored as epoch milliseconds and as a formatted string; the
						// adapter shows only the string.
						long lNetDiskFileDate = dropBoxDriveFileModel.getServer_modified().getTime();
						String sNetDiskFileDate = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(lNetDiskFileDate);
						
						long lNetDiskFileSize = dropBoxDriveFileModel.getSize();
						String sNetDiskFileSize = FileUtils.formatFileSize(lNetDiskFileSize);
						// -1 is kept for folders; only non-folder rows query the state from the
						// cache helper.
						int sNetDiskFileState = -1;
						
						String sNetDiskFileType = FileUtils.getFileExtensionNoPoint(sNetDiskFileTitle);
						boolean boolNetDiskFileIsDir = dropBoxDriveFileModel.isDir();
						String sNetDiskFileIcon = "";
						String sNetDiskFilePathDowned = "";
						
						boolean boolDownloaded = false;
						if(boolNetDiskFileIsDir){
							intFolderCount ++;
						}else{
							
							//1. 通过ID和Size获取文件状态
							sNetDiskFileState = NetdiskDropBoxDriveUtils.getDropBoxDriveFileState(sNetDiskFileId, lNetDiskFileSize);
							
							//2. 获取缓存文件路径
							String cacheDropBoxDriveFilePathRandom = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(sNetDiskFileId);
							
							//3. 状态>0 的DWG文件加载图标
							if(sNetDiskFileState > 0){
								
								if(ApplicationStone.getInstance().isSupportFileType_Dwg(sNetDiskFileType)){
									
									//加载图标
									sNetDiskFileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(cacheDropBoxDriveFilePathRandom);
								}
								
							}
						}
						
						//判断文件在本地是否已经存在
						if(FileUtils.isFileExist(ApplicationStone.getInstance().getAppDownloadPath()+sNetDiskFileTitle)){
							sNetDiskFilePathDowned = ApplicationStone.getInstance().getAppDownloadPath()+sNetDiskFileTitle;
							boolDownloaded = true;
						}
						
						//往控件类传入值
						FileModel_NetworkDisk filemodel_networkdisk = new FileModel_NetworkDisk();
						filemodel_networkdisk.setNetdiskType(mContext.getString(R.string.networkdisk_dropbox));
						filemodel_networkdisk.setParentId(sNetDiskParentId);
						filemodel_networkdisk.setFilePath_network(sNetDiskFilePath);
						filemodel_networkdisk.setFileId(sNetDiskFileId);
						filemodel_networkdisk.setFileName(sNetDiskFileTitle);
						filemodel_networkdisk.setFileIcon(sNetDiskFileIcon);
						filemodel_networkdisk.setFilePath(sNetDiskFilePathDowned);
						filemodel_networkdisk.setFileDate(lNetDiskFileDate);
						filemodel_networkdisk.setFileDateShow(sNetDiskFileDate);
						filemodel_networkdisk.setFileSize(lNetDiskFileSize);
						filemodel_networkdisk.setFileSizeShow(sNetDiskFileSize);
						filemodel_networkdisk.setFileState(sNetDiskFileState);
						filemodel_networkdisk.setFileType(sNetDiskFileType);
						filemodel_networkdisk.setDir(boolNetDiskFileIsDir);
						filemodel_networkdisk.setDownload(boolDownloaded);
						
						m_ListFileModel_NetworkDisks.add(filemodel_networkdisk);
						
					}
				}	
			}
			
			if(m_ListFileModel_NetworkDisks != null){
				// The null check always passes because the list is created just above; the sort
				// runs before notifyDataSetChanged so positions match what is drawn.
				FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, "fileName",true);
			}
			
			m_NetworkFileModelsAdapter.clearSelect();
			m_NetworkFileModelsAdapter.notifyDataSetChanged();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Builds the header from the operation type, wires back and new-folder buttons, attaches the
	 * list adapter and click handlers, sets pull-to-refresh, and hooks the OK and Cancel buttons
	 * to fileOperateClick.
	 */
	private void initControl() {
		
		try {

			showBaseHeader();
			if(fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))){
				getHeaderTextViewTitle().setText(mContext.getString(R.string.upload_to_dropbox));
			}else if(fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))){
				getHeaderTextViewTitle().setText(fileOperationName);
			}
			
			hideHeaderButtonLeft(false);
			getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goBackForResult(false);
				}
			});
			
			hideHeaderButtonRight(false);
			getHeaderButtonRight().setText(null);
			getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_button_folder_add1, 0);
			getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					//添加文件夹
					showDialogFolderAdd();
					
				}
			});
			
			listViewDropBoxDriveFiles = (ListView) findViewById(R.id.listViewNetdiskFiles);
			m_NetworkFileModelsAdapter = new NetworkFileModelsAdapter();
			listViewDropBoxDriveFiles.setAdapter(m_NetworkFileModelsAdapter);
			
			//点击
			listViewDropBoxDriveFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        	
		        	// Clicking a folder pushes its display path onto the stack unless it is
		        	// already the current folder, so a repeated tap reloads instead of stacking a
		        	// duplicate. Clicking a non-folder does nothing.
		        	boolean boolFileIsDir = m_ListFileModel_NetworkDisks.get(position).isDir();  
					String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath_network();
					String fileTitle = m_ListFileModel_NetworkDisks.get(position).getFileName();
					
					if(boolFileIsDir){
						if(!currentParentIds.get(0).equalsIgnoreCase(filePath)){
							currentParentIds.add(0, filePath);
	                        currentParentName.put(filePath, fileTitle);
						}
						getDropBoxDriveModel(currentParentIds.get(0));
					}
					
		        }
		    });
			
			listViewDropBoxDriveFiles.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		        	
			        // Long-press toggles selection only for rows whose state is above 0. Folders
			        // carry -1, so they are never toggled here.
			        int fileUploadStatus = m_ListFileModel_NetworkDisks.get(position).getFileState();
			    	if(fileUploadStatus > 0){
			    		String fileDownloadStatus = m_ListFileModel_NetworkDisks.get(position).getFilePath();
			    		m_NetworkFileModelsAdapter.setSelectPosition(position,fileDownloadStatus);
			    	}
		        	
		            return true;
		        }
		    });
			
			 //下拉刷新
			swipeRefreshLayout = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayout);
			// Starts disabled; the scroll listener enables it only while the first visible row is
			// row 0, so a downward drag in the middle of the list scrolls instead of refreshing.
			swipeRefreshLayout.setEnabled(false);
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					swipeRefreshLayout.setRefreshing(true);
					getDropBoxDriveModel(currentParentIds.get(0));
				}
			});
			listViewDropBoxDriveFiles.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int i) {
				}

				@Override
				public void onScroll(AbsListView absListView, int i, int i1, int i2) {
					if (i == 0) {
						swipeRefreshLayout.setEnabled(true);
					} else {
						swipeRefreshLayout.setEnabled(false);
					}
				}
			});
			
			

			findViewById(R.id.buttonUploadOK).setOnClickListener(fileOperateClick);
			findViewById(R.id.buttonUploadCancel).setOnClickListener(fileOperateClick);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a name prompt for a new folder inside the current folder. An empty name or a name
	 * equal, ignoring case, to a listed folder only shows a toast and returns. A valid name starts
	 * the request, whose success comes back as one of the success codes and reloads the list.
	 */
	private void showDialogFolderAdd() {
		try {
			
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			
			builder.setTitle(mContext.getResources().getString(R.string.folder_add))
			.setPositiveButton(getResources().getString(R.string.ok),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
							
							//获取文件夹名称
							String folderName = builder.getEditText().getText().toString().trim();
							
							// The name is trimmed first, so input made only of spaces counts as
							// empty.
							if(TextUtils.isEmpty(folderName)){
								ToastUtils.showToastPublicBottom(getString(R.string.toast_fileinput));
								return;
							}
							
							if(m_ListFileModel_NetworkDisks != null)
							for (FileModel_NetworkDisk fileModel_NetworkDisk : m_ListFileModel_NetworkDisks) {

								if(fileModel_NetworkDisk.isDir()){
									if(fileModel_NetworkDisk.getFileName().equalsIgnoreCase(folderName)){
										ToastUtils.showToastPublicBottom(getString(R.string.toast_fileexist));
										return;
									}
								}
							}
							
							//新建文件夹
							showDataLoadingProgress();
							new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getCreteFolder(currentParentIds.get(0), folderName);
							
							dialog.dismiss();
						}
					}).setNegativeButton(getResources().getString(R.string.cad_cancel),
							new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			
			builder.create().showDialog(builder);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private CustomDialogProgressLoading mCustomDialogLoading;

	/**
	 * Resets the cancel flag so a cancel from an earlier operation does not block the new one. The
	 * dialog is built once, lazily, and reused; its cancel button hides it and sets the flag,
	 * which stops a running chain at its next step.
	 */
	private void showDataLoadingProgress() {
		try {
			
			boolCancelLoading = false;
			
			if(mCustomDialogLoading == null){
				mCustomDialogLoading =  new CustomDialogProgressLoading.Builder(mContext)
				.setTitle("").setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						hideDataLoadingProgress();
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
	 * Also stops the pull-to-refresh spinner, so every completion or error path clears both
	 * indicators.
	 */
	private void hideDataLoadingProgress() {
		try {
			if((mCustomDialogLoading != null)){
				mCustomDialogLoading.dismiss();
			}
			
			swipeRefreshLayout.setRefreshing(false);
			
        } catch (Exception e) {
			e.printStackTrace();   	
        }
    }


	 /**
     * 文件管理点击监听
     *
     * onClick
     */
    private View.OnClickListener fileOperateClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // OK shows progress and starts the chain for the chosen operation at index 0. A label
            // matching neither upload nor move leaves the progress dialog shown with no work
            // started.
            if (view.getId() == R.id.buttonUploadOK) {

                showDataLoadingProgress();
				if(fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))){

					uploadIndex = 0;
					uploadFileTask();

				}else if(fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))){

					moveIndex = 0;
					moveFileTask();

				}
            } else if (view.getId() == R.id.buttonUploadCancel) {

                goBackForResult(false);

            }
        }
    };



	/**
	 * Index into filePathArray for the upload in progress; -1 until OK starts the chain.
	 */
	private int uploadIndex = -1;
	
    /**
     * Sets the result code the caller receives and finishes through AppManager rather than calling
     * finish() directly.
     */
    private void goBackForResult(boolean sucess){

        if(sucess){
            setResult(RESULT_OK, null);
        }else{
            setResult(RESULT_CANCELED, null);
        }

        AppManager.getInstance().finishActivity(this);
    }
    
    /**
     * Uploads filePathArray[uploadIndex] into the current folder and returns; the handler advances
     * the index on code 120 or 402 and calls back here. A missing local file is skipped by
     * recursing at once. Once the index passes the last entry, or the array is null or empty, the
     * batch ends with a success toast and RESULT_OK. With no network the chain stops here without
     * advancing.
     */
    private void uploadFileTask(){
    	if(boolCancelLoading){
    		return;
    	}
    	
    	try {

			if(checkNetworkAvailable(true)){
				
				//上传文件
				if(null != filePathArray && filePathArray.length > 0 && filePathArray.length > uploadIndex && uploadIndex >= 0 ){
					File uploadFile = new File(filePathArray[uploadIndex]);
					if(uploadFile.exists()){
						
						new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileUpload(currentParentIds.get(0), uploadFile);
						
					}else{
						uploadIndex++;
						uploadFileTask();
					}
				}else{
					
					hideDataLoadingProgress();
					
					ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadsuccess));
					goBackForResult(true);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }



	private int moveIndex = -1;

	/**
	 * Moves listOperationDatas.get(moveIndex) into the current folder; codes 150 and 405 advance
	 * the index and re-enter. Past the last item, or with a null or empty list, it hides progress,
	 * shows success and finishes with RESULT_OK.
	 */
	private void moveFileTask(){
		if(boolCancelLoading){
			return;
		}

		try {

			if(null != listOperationDatas && listOperationDatas.size() > 0 &&	listOperationDatas.size() > moveIndex && moveIndex >= 0){

				FileModel_NetworkDisk fileModel_networkDisk = listOperationDatas.get(moveIndex);
				
				new NetdiskDropBoxDriveUtils(mContext, handlerFragmentChild).getFileMove(fileModel_networkDisk, currentParentIds.get(0));

			}else{

				hideDataLoadingProgress();

				ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
				goBackForResult(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    
    
    
    
	/**
	 * 文件路径显示
	 */
	private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;
	/**
	 * Horizontal breadcrumb bar listing the folders from root to current.
	 */
	private RecyclerView mRecyclerView;
	private List<String> listFilePathShow = new ArrayList<String>();
	
	private void initFilePathView() {
		try {
			
			listFilePathShow = new ArrayList<String>();
			
			
			mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewFilePath);
			
		    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		    mRecyclerView.setLayoutManager(linearLayoutManager);
			
			mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext, R.layout.public_file_path_item) {

				@Override
				protected void convert(BaseAdapterHelperRecyclerView helper, String item) {
					// The first crumb is always the root label, whatever string is stored for it.
					if(helper.getPosition()==0){
						helper.setText(R.id.textViewValue, mContext.getString(R.string.networkdisk_dropbox));
					}else{
						helper.setText(R.id.textViewValue, FileUtils.getFileName(item));
					}
				}
			};
			
			mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
				@Override 
				public void onItemClick(View view, int position) {
					
					// Pops the stack back to the clicked crumb. With three levels, for example
					// stack ["/a/b", "/a", ""], position 0 removes 2 entries and returns to root.
					// Position 2 removes none and just reloads the current folder.
					int removeSize = currentParentIds.size() - position - 1;
					for (int i = removeSize; i > 0; i--) {
						
						currentParentIds.remove(0);
					}
						
					getDropBoxDriveModel(currentParentIds.get(0));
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
				public boolean onItemTouch(View view, int position,MotionEvent motionEvent) {
					
					switch (motionEvent.getAction()) {  
                    case MotionEvent.ACTION_DOWN:  
                    	// Raises a shared flag on the application object while a finger is down on
                    	// a crumb and clears it on release; returning false lets the normal click
                    	// handling proceed.
                    	ApplicationStone.getInstance().onChildViewTouchScoll = true;
                    	LogUtils.d("child Touch="+ApplicationStone.getInstance().onChildViewTouchScoll); 
                        break;  
                    case MotionEvent.ACTION_UP:
                    	ApplicationStone.getInstance().onChildViewTouchScoll = false;
                    	LogUtils.d("child Touch="+ApplicationStone.getInstance().onChildViewTouchScoll);
                    	break;  
                    case MotionEvent.ACTION_MOVE:
                    	LogUtils.d("child Touch="+ApplicationStone.getInstance().onChildViewTouchScoll);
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
	 * Rebuilds the crumbs from the stack. Inserting each name at index 0 reverses the order, so
	 * ["/a/b", "/a", ""] gives [root, a, b]. The adapter is updated only when at least one name
	 * exists, which the root seed guarantees.
	 */
	private void loadFilePathData() {
		try {

			if(listFilePathShow == null){
				listFilePathShow = new ArrayList<String>();
			}else{
				listFilePathShow.clear();
			}
			
			for (String parentId : currentParentIds) {
				
				listFilePathShow.add(0, currentParentName.get(parentId));
			}
			
			if(listFilePathShow != null && listFilePathShow.size()>0){
				mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
				mQuickAdapterRecyclerView.notifyDataSetChanged();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Renders the rows of m_ListFileModel_NetworkDisks and tracks a checkbox selection. Positions
	 * are stored as strings alongside their local file paths.
	 */
	public class NetworkFileModelsAdapter extends BaseAdapter {

		private List<String> selectFilePath = new ArrayList<String>();
		private List<String> selectPosition = new ArrayList<String>();

        public List<String> getSelectFilePath() {
            return selectFilePath;
        }

        public boolean checkSelectPosition(int position){

            if(null!=selectPosition && selectPosition.size() > 0){
                String sPosition = String.valueOf(position);

                return selectPosition.contains(sPosition);
            }else{
                return  false;
            }
        }

        public List<String> getSelectPosition() {
			return selectPosition;
		}

        /**
         * Toggles a row. Out-of-range positions are ignored. Both lists are reversed after each
         * change, so their order flips each time, but membership tests by contains are unaffected.
         * Removal by filepath drops the first equal path, which matters only when two rows share
         * one.
         */
        public void setSelectPosition(int position, String filepath) {

            try {

                if(m_ListFileModel_NetworkDisks.size() > 0 && m_ListFileModel_NetworkDisks.size() > position && position >= 0){

                    String sPosition = String.valueOf(position);
                    if (selectPosition.contains(sPosition)) {
						selectPosition.remove(sPosition);
						selectFilePath.remove(filepath);

					} else {
						selectPosition.add(sPosition);
						selectFilePath.add(filepath);

					}

                    Collections.reverse(selectPosition);
                    Collections.reverse(selectFilePath);

                    notifyDataSetChanged();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		
		public void clearSelect(){
			selectFilePath.clear();
			selectPosition.clear();
		}

		public int getCount() 
		{
			if ( m_ListFileModel_NetworkDisks != null)
				
				return m_ListFileModel_NetworkDisks.size();
			else
				return 0;
		}

		/**
		 * Returns the position itself, not the model; callers read rows from
		 * m_ListFileModel_NetworkDisks instead.
		 */
		public Object getItem(int position) 
		{
			return position;
		}
		
		public long getItemId(int position) 
		{
			return position;
		}

		private class ViewHolder {
			public CheckBox checkBoxFileSelect;
			public ImageView imageViewFileIcon;
			public TextView textViewFileName;
			public TextView textViewFileDate;
			public TextView textViewFileSize;
			public ImageView imageViewFileState;
		}

	    /**
	     * Recycles row views through ViewHolder. The checkbox listener is created once per
	     * inflated view, and it reads the row from the checkbox tag, which is reset to the current
	     * position on every bind, so a recycled view toggles the right row.
	     */
	    public View getView(final int position, View convertView, ViewGroup parent)
	    {
	        try {
	        	ViewHolder holder = null;

		        if (convertView != null) {
		            holder = (ViewHolder)convertView.getTag();
		        }else {
		            convertView = View.inflate(mContext, R.layout.public_item_list_netdisk, null);
		            holder = new ViewHolder();
		            holder.checkBoxFileSelect = (CheckBox)convertView.findViewById(R.id.checkBoxFileSelect);
					holder.imageViewFileIcon = (ImageView) convertView.findViewById(R.id.imageViewFileIcon);
					holder.textViewFileName = (TextView) convertView.findViewById(R.id.textViewFileName);
		            holder.textViewFileDate = (TextView)convertView.findViewById(R.id.textViewFileDate);
		            holder.textViewFileSize = (TextView)convertView.findViewById(R.id.textViewFileSize);
		            holder.imageViewFileState = (ImageView)convertView.findViewById(R.id.imageViewFileState);
		            
		            final ViewHolder clickHolder = holder;
		            View.OnClickListener checkBoxClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //复选框单击监听器
                            if(v== clickHolder.checkBoxFileSelect){
                                int tag = Integer.parseInt(v.getTag().toString());
                                String filepath = m_ListFileModel_NetworkDisks.get(tag).getFilePath();

								m_NetworkFileModelsAdapter.setSelectPosition(tag,filepath);

                            }
                        }
                    };
                    
                    
		            holder.checkBoxFileSelect.setOnClickListener(checkBoxClick);
		            
		            convertView.setTag(holder);
		        }

		        
				String sNetDiskFileIcon = m_ListFileModel_NetworkDisks.get(position).getFileIcon();
				String sNetDiskFilePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
				String sNetDiskFileTitle = m_ListFileModel_NetworkDisks.get(position).getFileName();
				String sNetDiskFileDate = m_ListFileModel_NetworkDisks.get(position).getFileDateShow();
				String sNetDiskFileSize = m_ListFileModel_NetworkDisks.get(position).getFileSizeShow();
				
				boolean boolFileDownloaded = m_ListFileModel_NetworkDisks.get(position).isDownload();
				boolean boolFileIsDir = m_ListFileModel_NetworkDisks.get(position).isDir();
				
				
				// Downloaded rows get a type icon from the file extension; DWG files use the
				// cached icon path with a type default as placeholder and fallback. Rows not
				// downloaded show a folder icon or the network icon.
				if(boolFileDownloaded){
					
					String sNetDiskFilePath1 = sNetDiskFilePath;
					if(TextUtils.isEmpty(sNetDiskFilePath1)){
						sNetDiskFilePath1 = ApplicationStone.getInstance().getAppDownloadPath()+"/"+sNetDiskFileTitle;
					}
					
					//根据后缀名设置图标
					String sFileSuffix = FileUtils.getFileExtensionNoPoint(sNetDiskFilePath1);
					if(ApplicationStone.getInstance().isSupportFileType_Dwg(sFileSuffix)){
						
						//根据文件类型获取图标
						int fileIcon = FileUtils.getFileIcon(boolFileIsDir, sNetDiskFileTitle);
						
						//加载图标
						defaultLoadImage2View(mContext, sNetDiskFileIcon, holder.imageViewFileIcon, fileIcon, fileIcon);
						
					}else{
						if(ApplicationStone.getInstance().isSupportFileType_Font(sFileSuffix)){
							holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_font);
						}else if(sFileSuffix.equalsIgnoreCase("pdf")){
							holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_pdf);
						}else if(sFileSuffix.equalsIgnoreCase("png")||sFileSuffix.equalsIgnoreCase("jpg")||sFileSuffix.equalsIgnoreCase("bmp")){
							holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_jpg);
						}
					}
				}else{
					
					//设置为下载图标
					if(boolFileIsDir){
						holder.imageViewFileIcon.setImageResource(R.drawable.folder_icon);
					}else{
						holder.imageViewFileIcon.setImageResource(R.drawable.netdisk_state_network);
					}
					
				}

				//复选框：未选择 = fasle ; 已选择 = true;
				holder.checkBoxFileSelect.setTag(position);
                // Cleared first because recycled views keep the previous row's checked state.
                holder.checkBoxFileSelect.setChecked(false);
				if (checkSelectPosition(position)) {
                    holder.checkBoxFileSelect.setChecked(true);
                }

				holder.textViewFileName.setText(sNetDiskFileTitle);
				holder.textViewFileDate.setText(sNetDiskFileDate);
				holder.textViewFileSize.setText(sNetDiskFileSize);
				
				holder.imageViewFileState.setVisibility(View.VISIBLE);
				holder.imageViewFileState.setTag(position);
				
				// Folders hide the size text and the state icon; file rows keep both, since the
				// visibility is reset to VISIBLE above on every bind.
				if(boolFileIsDir){
					holder.textViewFileSize.setText("");
					holder.imageViewFileState.setVisibility(View.GONE);
				}
				
		        convertView.setTag(holder);
		        
	        }catch (Exception e){
	        	e.printStackTrace(); 
	        }
	        
	        return convertView;
	    }
	}
	
	
	
		@Override
		protected boolean isRegisterEventBus() {
			return true;
		}

		/**
		 * For code 8947848 the login flag is refreshed, and if the user is now logged in the
		 * current folder is reloaded. Other codes are ignored.
		 */
		@Override
		protected void onReceiveEvent(EventBusData event) {

			switch (event.getCode()) {
			case 8947848:

				boolLoggedIn = NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveLogin();
				if(NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveLogin()){
					getDropBoxDriveModel(currentParentIds.get(0));
				}

				break;
				
			default:
				break;
			}
		}
		

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (resultCode) {
			case android.app.Activity.RESULT_OK:
				switch (requestCode) {
					case 152:
						break;

					default:
						break;
				}

				break;
			default:
				break;
			}
		}

}
