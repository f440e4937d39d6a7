/*
 * Shows the details of one remote-drive file passed in through the intent, and offers sync, move
 * and delete on it. onCreate reads the file model, builds the header and menu grid, and loadData
 * fills them in. The menu actions start remote work through NetdiskDropBoxDriveUtils, which
 * reports back as messages to handlerFragmentChild. The handler refreshes the cached model and
 * calls formatDropBoxDriveData, which works out the file state again and calls loadData. Each
 * completed operation sets boolReturnValue, which decides whether the activity closes with
 * RESULT_OK or RESULT_CANCELED.
 */
package com.stone.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.CustomDialogProgressTask;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.ToastUtils;
import com.stone.util.NetdiskDropBoxDriveUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lint's HandlerLeak warning is suppressed because handlerFragmentChild is an anonymous inner
 * Handler that holds a reference to this activity.
 */
@SuppressLint("HandlerLeak") 
public class FileDetailDropBoxDriveActivity extends BaseActivity {
	/** 操作Key*/
	public final static String EXTRA_FILE_NETDISK_PATH = "extra_file_detail_path";//文件路径
	/**
	 * The extra must hold a Serializable FileModel_NetworkDisk; without it onCreate closes the
	 * activity straight away with RESULT_CANCELED.
	 */
	public final static String EXTRA_FILE_NETDISK_MODEL = "extra_file_netdisk_model";//原始模型数据
	
	private Context mContext;
	private String strNetworkDiskName;
	/**
	 * Only displayed in textViewFilePath; file operations use the model's own path and id instead.
	 */
	private String inputFilePath_Netdisk_Show = "";
	private String openFileFromKey = "";
	/**
	 * Starts false and is set true by any finished operation or sync attempt; goBackForResult
	 * reads it to pick the result code.
	 */
	private boolean boolReturnValue = false;
	
	private CustomDialogProgressLoading mCustomDialogLoading;
	private CustomDialogProgressTask mCustomDialogProgressTask;
	/**
	 * When set, the progress-task cancel button cancels this request.
	 */
	private org.xutils.common.Callback.Cancelable mHttpCancelable;
	
	//---------------------顶部-----------------------------------------
	private String FOLDERDOWNLOAD_PATH = "";
	/**
	 * Per-account folder that receives renamed local copies when a sync finds the file in state 4.
	 */
	private String FOLDERCONFLICT_PATH = "";
	private ImageView imageViewFileIcon;
	private TextView textViewFileName;
	private TextView textViewFileType;
	private TextView textViewFileSize;
	private TextView textViewFilePath;
	private TextView textViewFileStatus;
	private TextView textViewFileTime;
	
	//--------------------更多--------------------------------------------
	private GridView gridViewMenuList;
	/**
	 * Parallel to mListMenuIcons: the entry at index i is the label for the icon at index i, so
	 * both lists must be filled in the same order.
	 */
	private List<String> mListMenuInfos = new ArrayList<String>();
	private List<Integer> mListMenuIcons = new ArrayList<Integer>();
	
	/**
	 * Reset to false each time the loading dialog is shown, and set true when its cancel button is
	 * tapped.
	 */
	private boolean boolCancelLoading = false;
	private FileModel_NetworkDisk mFileModel_NetworkDisk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_detail_netdisk);
		
		mContext = FileDetailDropBoxDriveActivity.this;
		// The user ID makes the download and conflict folders below separate for each account.
		strNetworkDiskName = NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveUserID();
		FOLDERDOWNLOAD_PATH    = ApplicationStone.getInstance().getAppDropBoxDrivePathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH    = ApplicationStone.getInstance().getAppDropBoxDrivePathConflict(strNetworkDiskName);
		
		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null){
			if(intent.getExtras().containsKey("extra_file_from_key")){
				openFileFromKey = intent.getExtras().getString("extra_file_from_key");
			}
			if(intent.getExtras().containsKey(EXTRA_FILE_NETDISK_PATH)){
				inputFilePath_Netdisk_Show = intent.getExtras().getString(EXTRA_FILE_NETDISK_PATH);
			}
			if(intent.getExtras().containsKey(EXTRA_FILE_NETDISK_MODEL)){
				mFileModel_NetworkDisk = (FileModel_NetworkDisk) intent.getExtras().getSerializable(EXTRA_FILE_NETDISK_MODEL);
			}
		}
		// A missing or empty source key falls back to "netdisk".
		if(TextUtils.isEmpty(openFileFromKey)){
			openFileFromKey = "netdisk";
		}
		JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL");
		
		// Without a model there is nothing to show, and since boolReturnValue is still false the
		// caller gets RESULT_CANCELED.
		if(mFileModel_NetworkDisk != null){
			initViews();
			initMenuList();
			// Must run after initMenuList, because it does nothing while gridViewMenuList is still
			// null.
			onScreenChangenOrPADMenus();
			
			// loadData writes into the views and grid, so it has to come after initViews and
			// initMenuList.
			loadData();
		}else{
			goBackForResult();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session for this page; onPause ends it.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The orientation may have changed, so the grid column count is set again for the new
		// configuration.
		onScreenChangenOrPADMenus();
	}
	
	@Override
	public void onBackPressed() {
		goBackForResult();
	}
	
	/** 
	 * 返回时提交数据
	 * 
	 */
	private void goBackForResult(){
		try {
			// RESULT_OK hands back the intent that started this activity, so the caller gets back
			// the extras it sent.
			if (boolReturnValue) {
				//回传Intent的方式，路径标识-处理结果
				setResult(RESULT_OK,getIntent());
			}else{
				//点击取消  返回
				setResult(RESULT_CANCELED,null);
			}
			AppManager.getInstance().finishActivity(FileDetailDropBoxDriveActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initViews(){
		/** 头部文件 */
		showBaseHeader();
		getHeaderTextViewTitle().setText(mContext.getString(R.string.file_detail));
		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackForResult();
			}
		});
		// The Open button starts hidden; loadData shows it only once the file is downloaded.
		hideHeaderButtonRight(true);
		getHeaderButtonRight().setText(mContext.getString(R.string.open));
		getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL_OPEN");
				// Opens the local cached path, which formatDropBoxDriveData keeps up to date after
				// downloads.
				FileUtils.openFileByApp(mContext, "netdisk", mFileModel_NetworkDisk.getFilePath(), false);
			}
		});
		imageViewFileIcon = (ImageView) findViewById(R.id.imageViewFileIcon);
		textViewFileName = (TextView) findViewById(R.id.textViewFileName);
		textViewFileSize = (TextView) findViewById(R.id.textViewFileSize);
		textViewFilePath = (TextView) findViewById(R.id.textViewFilePath);
		textViewFileType = (TextView) findViewById(R.id.textViewFileType);
		textViewFileTime = (TextView) findViewById(R.id.textViewFileTime);
		textViewFileStatus = (TextView) findViewById(R.id.textViewFileStatus);
	}
	
	/**
	 * Column counts: tablet landscape 8, tablet portrait 7, phone landscape 6, phone portrait 4.
	 * Any other orientation value leaves the count unchanged.
	 */
	private void onScreenChangenOrPADMenus(){
		try {
			if(gridViewMenuList != null){
				int mOritention = this.getResources().getConfiguration().orientation;
				if(DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())){
					if(mOritention == Configuration.ORIENTATION_LANDSCAPE){//当前是横屏 
						if(gridViewMenuList != null){
							gridViewMenuList.setNumColumns(8);
						}
					}else if(mOritention == Configuration.ORIENTATION_PORTRAIT){//当前是竖屏  
						if(gridViewMenuList != null){
							gridViewMenuList.setNumColumns(7);
						}
					}
				}else{
					if(mOritention == Configuration.ORIENTATION_LANDSCAPE){//当前是横屏
						if(gridViewMenuList != null){
							gridViewMenuList.setNumColumns(6);
						}
					}else if(mOritention == Configuration.ORIENTATION_PORTRAIT){//当前是竖屏 
						if(gridViewMenuList != null){
							gridViewMenuList.setNumColumns(4);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initMenuList(){
		gridViewMenuList = (GridView) findViewById(R.id.gridViewMenuList);
		gridViewMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The switch uses the icon resource id instead of the position, so the action
				// follows the icon even if the menu order changes.
				int res = mListMenuIcons.get(position);
				switch (res) {
				case R.drawable.selector_button_file_sync:
					syncNetworkFiles(mFileModel_NetworkDisk);
					break;
				case R.drawable.selector_button_file_move:
					moveDropBoxDriveFiles(mFileModel_NetworkDisk);
					break;
				case R.drawable.selector_button_file_delete:
					showDialogDeleteNetwork(mFileModel_NetworkDisk);
					break;
				}
			}
		});
	}
	
	private void loadDataMenuList(){
		// Both lists are cleared first because loadData runs again after every refresh; without
		// this the menu would gain duplicate entries.
		mListMenuInfos.clear();
		mListMenuInfos.add(mContext.getString(R.string.sync));
		mListMenuInfos.add(mContext.getString(R.string.move));
		mListMenuInfos.add(mContext.getString(R.string.delete));
		
		mListMenuIcons.clear();
		mListMenuIcons.add(R.drawable.selector_button_file_sync);
		mListMenuIcons.add(R.drawable.selector_button_file_move);
		mListMenuIcons.add(R.drawable.selector_button_file_delete);
		
		gridViewMenuList.setAdapter(new QuickAdapter<String>(mContext,R.layout.public_detail_operation_item,mListMenuInfos) {
			@Override
			protected void convert(BaseAdapterHelper helper,String item) {
				helper.setText(R.id.textViewMenusItem, item);
				TextView textViewMenusItem = helper.getView(R.id.textViewMenusItem);
				// The icon for the same index is drawn above the label.
				textViewMenusItem.setCompoundDrawablesWithIntrinsicBounds(0,mListMenuIcons.get(helper.getPosition()), 0,0);
			}
		});
	}
	
	/**
	 * Runs once at start-up and again after each refresh from formatDropBoxDriveData, so it must
	 * be safe to repeat.
	 */
	private void loadData(){
		//顶部文件属性
		loadNetdiskThumbnailPic(mFileModel_NetworkDisk);
		textViewFileType.setText(mFileModel_NetworkDisk.getFileType());
		textViewFileTime.setText(mFileModel_NetworkDisk.getFileDateShow());
		textViewFileName.setText(mFileModel_NetworkDisk.getFileName());
		textViewFileSize.setText(mFileModel_NetworkDisk.getFileSizeShow());
		textViewFilePath.setText(inputFilePath_Netdisk_Show);
		int mState = mFileModel_NetworkDisk.getFileState();
		String showTextStatus = mContext.getString(R.string.networkdisk_fie_status0);
		int icon = R.drawable.netdisk_state_network;
		// A state outside 0–4 keeps the defaults set above: the status0 text and the network icon.
		switch (mState) {
		case 0:
			showTextStatus = mContext.getString(R.string.networkdisk_fie_status0);
			break;
		case 1:
			showTextStatus = mContext.getString(R.string.networkdisk_fie_status1);
			icon = R.drawable.netdisk_state_download;
			break;
		case 2:
			showTextStatus = mContext.getString(R.string.networkdisk_fie_status2);
			icon = R.drawable.netdisk_state_sync;
			break;
		case 3:
			showTextStatus = mContext.getString(R.string.networkdisk_fie_status3);
			icon = R.drawable.netdisk_state_sync;
			break;
		case 4:
			showTextStatus = mContext.getString(R.string.networkdisk_fie_status4);
			icon = R.drawable.netdisk_state_sync;
			break;
		}
		textViewFileStatus.setText(showTextStatus);
		textViewFileStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
		
		// Open is offered only when a local copy exists.
		if(mFileModel_NetworkDisk.isDownload()){
			hideHeaderButtonRight(false);
		}else{
			hideHeaderButtonRight(true);
		}
		
		int fileIcon = FileUtils.getFileIcon(mFileModel_NetworkDisk.isDir(), mFileModel_NetworkDisk.getFileName());
		imageViewFileIcon.setImageResource(fileIcon);
		// A thumbnail file is loaded only for a downloaded file of the supported DWG type with a
		// non-empty icon path; the type's resource icon serves as both placeholder and error
		// image.
		if(mFileModel_NetworkDisk.isDownload() && ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType()) && !TextUtils.isEmpty(mFileModel_NetworkDisk.getFileIcon())){
			defaultLoadImage2View(mContext,new File(mFileModel_NetworkDisk.getFileIcon()), imageViewFileIcon, fileIcon, fileIcon);
		}
		loadDataMenuList();
	}
	
	
	/** 
	 * 更新进度条(正在加载)
	 * 
	 */
	private void showDataLoadingProgress() {
		try {
			boolCancelLoading = false;
			if (mCustomDialogLoading == null) {
				// Created only once and reused on later calls; it is not cancelable by back or
				// outside touch, so its cancel button is the only way to close it.
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cancel button hides both dialogs and sets boolCancelLoading.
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Displays a progress dialog to provide feedback on your behalf.
	 * @param title
	 * Title of progress dialog
	 * @param message
	 * Message body of progress dialog
	 */
	private void showProgressTask(String title, String message) {
		try {
			// The dialog is built once; its cancel button hides both dialogs and cancels
			// mHttpCancelable when one is set.
			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
				mCustomDialogProgressTask.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
					@Override
					public void onClick(View v, String strText) {
						hideProgressTask();
						hideDataLoadingProgress();
						if (mHttpCancelable != null) {
							mHttpCancelable.cancel();
							hideDataLoadingProgress();
						}
					}
				});
			}
			mCustomDialogProgressTask.setTitle(title);
			mCustomDialogProgressTask.setMessage(message);
			// Resets the progress so a reused dialog does not show the value from the last task.
			mCustomDialogProgressTask.setProgress(0L, 0L);
			if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
				mCustomDialogProgressTask.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Update a progress dialog to provide feedback on your behalf.
	 */
	private void showProgressTaskValue(long total, long current) {
		// Does nothing if the task dialog was never created.
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.setProgress(total, current);
		}
	}
	
	/**
	 * Hides a progress dialog.
	 */
	private void hideProgressTask() {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.dismiss();
		}
	}
	
	//执行网络请求返回数据
	public Handler handlerFragmentChild = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 160 marks success and closes the page right away with RESULT_OK.
			case 160://操作完成，返回上一页
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
				goBackForResult();
				break;
			// 140 expects the updated model in msg.obj, stores it in the cache under its file id,
			// and then rebuilds the page from the cache.
			case 140://UI更新-更新完成
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				try {
					FileModel_NetworkDisk mFileModel_NetworkDisk_New = (FileModel_NetworkDisk) msg.obj;
					NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(mFileModel_NetworkDisk_New.getFileId(), mFileModel_NetworkDisk_New);
					
					//更新显示
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					formatDropBoxDriveData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			// 130 expects the downloaded model in msg.obj. It backs up the file, updates the
			// cached entry's path and MD5 baseline, clears the old thumbnail, and refreshes the
			// page.
			case 130://UI更新-下载完成
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				try {
					if(msg.obj != null){
						FileModel_NetworkDisk mFileModel_NetworkDisk_New = (FileModel_NetworkDisk) msg.obj;
						if(mFileModel_NetworkDisk_New != null){
							String cacheFilePath = mFileModel_NetworkDisk_New.getFilePath();
							
							//下载成功，备份下已下载文件，方便合并DWG冲突
							FileUtils.backupDownloadFiles(cacheFilePath);
							
							//---------------更新下载列表文件 临时-----------------------------------
							String cacheFileId = mFileModel_NetworkDisk_New.getFileId();
							// The cached entry is updated only if one exists;
							// downloadDropBoxDriveFiles and checkDownloadFiles both write it
							// before this message arrives.
							FileModel_NetworkDisk cacheFileModel_NetworkDisk_Old = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveNetworkModelOne(cacheFileId);
							if(cacheFileModel_NetworkDisk_Old != null){
								cacheFileModel_NetworkDisk_Old.setFilePath(cacheFilePath);
								// The MD5 of the freshly downloaded file is kept as the baseline
								// for later comparisons.
								cacheFileModel_NetworkDisk_Old.setFileMD5_Old(FileUtils.getFileMD5(cacheFilePath));
								NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(cacheFileId, cacheFileModel_NetworkDisk_Old);
							}
							//清除图片
							clearThumbnailPic(cacheFilePath);
							formatDropBoxDriveData();
							ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 406 and 404 hide only the loading dialog, not the progress-task dialog, and show a
			// generic error toast.
			case 406:// error
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 404:// error
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The download-failed toast appears only when the message carries an object; both
			// dialogs are hidden either way.
			case 403:// download error
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					if(msg.obj != null){
						msg.obj.toString();
						//下载失败
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	/**
	 * Asks the cache for the file state by id and size. Any state above 0 counts as downloaded.
	 * Only a downloaded DWG-type file ends up with an icon, taken from the local copy through
	 * getJNIDWGFileIcon; in every other case the icon is the empty string. The results are written
	 * into the shared model, and loadData redraws the page.
	 */
	private void formatDropBoxDriveData(){
		try {
			// The same state codes are then switched on in loadData and syncNetworkFiles.
			int mState = NetdiskDropBoxDriveUtils.getDropBoxDriveFileState(mFileModel_NetworkDisk.getFileId(),mFileModel_NetworkDisk.getFileSize());
			String filePath = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(mFileModel_NetworkDisk.getFileId());
			//------缩略图图标--------------------------------------------------------------
			String fileIcon = "";
			if(ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())){
				fileIcon = BaseAPI.getDrawingThumbUrl(mFileModel_NetworkDisk.getRefid());
			}
			
			boolean boolCacheState = mState > 0;//是否下载的文件
			if(boolCacheState){
				if(ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())){
					fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
				}
			}else{
				fileIcon = "";
			}
			mFileModel_NetworkDisk.setFileIcon(fileIcon);
			mFileModel_NetworkDisk.setFilePath(filePath);
			mFileModel_NetworkDisk.setFileState(mState);
			mFileModel_NetworkDisk.setDownload(boolCacheState);
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 文件同步-所有状态统一（同步当前详情页的文件）
	 * @param selectedFile
	 */
	private void syncNetworkFiles(FileModel_NetworkDisk selectedFile){
		JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
		
		boolReturnValue = true;
		FileModel_NetworkDisk mFileModel_NetworkDisk = this.mFileModel_NetworkDisk;
		int mState = mFileModel_NetworkDisk.getFileState();
		// The thumbnail is cleared before branching, so every state redraws its icon after the
		// sync.
		String newFilePath = NetdiskDropBoxDriveUtils.getCacheDropBoxDriveFilePathOne(mFileModel_NetworkDisk.getFileId());
		//下载前清除图片
		clearThumbnailPic(newFilePath);
		switch (mState) {
		case 0:
			// State 0: reuse a local copy if one exists, otherwise download.
			checkDownloadFiles(false,mFileModel_NetworkDisk);		
			break;
		case 1:
			hideDataLoadingProgress();
			hideProgressTask();
			break;
		case 2:
			// State 2: upload the local copy.
			updateDropBoxDriveFiles(mFileModel_NetworkDisk);
			break;
		case 3:
			// State 3: download again over the local copy.
			downloadDropBoxDriveFiles(false,mFileModel_NetworkDisk);
			break;
		case 4:
			//“_冲突”文件名主动重名，并移动到“_冲突”文件夹中
			//拿到新文件名
			String newFileType = FileUtils.getFileExtensionPoint(newFilePath); 
			//拿到新文件名+"_冲突"
			String newFileConflictName = FileUtils.getFileNameNoExtension(newFilePath) + "_" + mContext.getString(R.string.networkdisk_conflict);
			//拿到新文件名+"_冲突".newFileType
			newFileConflictName = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH,newFileConflictName,newFileType);
			//重命名文件
			FileUtils.renameFile(newFilePath, newFileConflictName);
				//移动到"_冲突"
			FileUtils.moveFileTo(FileUtils.getFilePathOfParent(newFilePath) + newFileConflictName, FOLDERCONFLICT_PATH);
				//下载文件"conflictFilePath"-"fileID"
			downloadDropBoxDriveFiles(false,mFileModel_NetworkDisk);
			break;
		}
	}
	
	/**
	 * 检查本地已存在的文件，不存在则下载
	 * @param mFileModel_NetworkDisk
	 */
	private void checkDownloadFiles(boolean isUpdate, final FileModel_NetworkDisk mFileModel_NetworkDisk){
		try {
			//1.先拿协作目录已存在的文件下载
			String downloadFilesPath = FileUtils.checkDownloadFilesExists(mFileModel_NetworkDisk);
			if(FileUtils.isFileExist(downloadFilesPath)){
				String fileName = mFileModel_NetworkDisk.getFileName();
				String fileId = mFileModel_NetworkDisk.getFileId(); 
				mFileModel_NetworkDisk.getRefid();
				//下载路径
				String toFilePath = ApplicationStone.getInstance().getAppDropBoxDrivePathDownload(NetdiskDropBoxDriveUtils.getNetdiskDropBoxDriveUserID()) + File.separator + fileId + File.separator;
				FileUtils.createDir(toFilePath);
				FileUtils.copyFileTo(downloadFilesPath, toFilePath);
				String newFilePath = FileUtils.renameFile(toFilePath + FileUtils.getFileName(downloadFilesPath), fileName);
				
				mFileModel_NetworkDisk.setFilePath(newFilePath);
				mFileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(newFilePath));
				NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(mFileModel_NetworkDisk.getFileId(), mFileModel_NetworkDisk);
				//需求 成功后 更新文件状态
				Message message = handlerFragmentChild.obtainMessage();
				message.what = 130;
				message.obj = mFileModel_NetworkDisk;
				if(isUpdate){
					// arg1 is 100 for an update and -100 otherwise.
					message.arg1 = 100;
				}else{
					message.arg1 = -100;
				}
				handlerFragmentChild.sendMessage(message);
			}else{
				//2.1没有就下载新文件
				downloadDropBoxDriveFiles(false,mFileModel_NetworkDisk);
				
			}
		} catch (Resources.NotFoundException e) {
			// Only Resources.NotFoundException reaches here. The 403 message carries no object, so
			// the handler hides the dialogs but shows no toast.
			e.printStackTrace();
			Message message = new Message();
			message.what = 403;
			handlerFragmentChild.sendMessage(message);
		}
	}
	
	/**
	 * 移动文件
	 * @param mSelectedMoveFile
	 */
	private void moveDropBoxDriveFiles(FileModel_NetworkDisk mSelectedMoveFile){
		try {
			List<FileModel_NetworkDisk> listLocalInfos = new ArrayList<FileModel_NetworkDisk>();
			listLocalInfos.add(mSelectedMoveFile);
			
			Intent mIntent = new Intent(mContext,FileUploadDropBoxDriveActivity.class);
			Bundle mBundle=new Bundle();
			mBundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
			mBundle.putSerializable("listOperationDatas", (Serializable)listLocalInfos);//list为你要传递的数据
			mIntent.putExtras(mBundle);
			startActivityForResult(mIntent, 121);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除文件
	 * @param mFileModel_NetworkDisk
	 */
	private void showDialogDeleteNetwork(final FileModel_NetworkDisk mFileModel_NetworkDisk){
		new MikyouCommonDialog(mContext,mContext.getResources().getString(R.string.delete),"",mContext.getResources().getString(R.string.ok),mContext.getResources().getString(R.string.cancel),false).setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
					
					@Override
					public void dialogPositiveListener(View view,
							DialogInterface dialog, int which) {
						JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
						
						//1.UI显示
						showDataLoadingProgress();
						//2.缓存处理-网络请求-UI更新
						NetdiskDropBoxDriveUtils mNetdiskDropBoxDriveUtils = new NetdiskDropBoxDriveUtils(mContext,handlerFragmentChild);
						mNetdiskDropBoxDriveUtils.getFileDelete(mFileModel_NetworkDisk.getFileId());
						
					}
					@Override
					public void dialogNegativeListener(View view,DialogInterface dialog, int which) {
					}
		}).showDialog();
	}
	
	/**
	 * The model is written to the cache before the download starts, so the 130 handler can find
	 * the entry by id. The two branches differ only in the flag passed to getFileDownload.
	 */
	private void downloadDropBoxDriveFiles(boolean isUpdate, FileModel_NetworkDisk mFileModel_NetworkDisk){
		try {
			showDataLoadingProgress();
			if(isUpdate){
				NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(mFileModel_NetworkDisk.getFileId(), mFileModel_NetworkDisk);//下载列表写入缓存
				new NetdiskDropBoxDriveUtils(mContext,handlerFragmentChild).getFileDownload(mFileModel_NetworkDisk, true);
			}else{
				NetdiskDropBoxDriveUtils.setCacheDropBoxDriveNetworkModelOne(mFileModel_NetworkDisk.getFileId(), mFileModel_NetworkDisk);//下载列表写入缓存
				new NetdiskDropBoxDriveUtils(mContext,handlerFragmentChild).getFileDownload(mFileModel_NetworkDisk, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateDropBoxDriveFiles(FileModel_NetworkDisk mFileModel_NetworkDisk){
		try {
			// checkNetworkAvailable(true) comes from BaseActivity; when it returns false, nothing
			// is uploaded.
			if(!checkNetworkAvailable(true)){
				return;
			}
			//1.检查本地文件是否存在-存在
			//把本地文件上传
			File mFileUpload = new File(mFileModel_NetworkDisk.getFilePath());
			// If the local file is missing, nothing happens and no dialog is shown.
			if(mFileUpload.exists()){
				showDataLoadingProgress();
				new NetdiskDropBoxDriveUtils(mContext,handlerFragmentChild).getFileUpdate(mFileModel_NetworkDisk, mFileUpload);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored.
		switch (resultCode) {
		case RESULT_OK:
			break;
		default:
			return;
		}
		switch (requestCode) {
		case 121:
			boolReturnValue = true;
			goBackForResult();
			break;
		}
	}
	
	//===============通知======================================================================
	@Override
	protected boolean isRegisterEventBus() {
		// Registers this page for event-bus delivery so that onReceiveEvent is called.
		return true;
	}
	
	@Override
	protected void onReceiveEvent(EventBusData event) {
		switch (event.getCode()) {
		case 1118481:
			// The cast requires the event data to be a Boolean; when it is true, the page marks
			// its result as OK and rebuilds from the cache.
			if((Boolean) event.getData()){
				boolReturnValue = true;
				formatDropBoxDriveData();
			}
			break;
		}
	}
}
