/*
 * Shows the details of one file stored in a Baidu network disk and runs the file's sync, move and
 * delete actions. onCreate reads the file model from the Intent, builds the per-disk preference
 * names and the PCS client from a cached access token, and then fills the screen through loadData.
 * Each action either runs a PCS call on a worker thread, starts a download or upload task, or
 * opens another activity, and every outcome comes back as a message code to handlerFragmentChild
 * on the main thread. The handler updates the model and the JSON cache kept in SharedPreferences,
 * then formatBaiduData recomputes the sync state and redraws. boolReturnValue records whether
 * anything changed, and goBackForResult turns it into RESULT_OK or RESULT_CANCELED for the caller.
 */
package com.stone.app.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.alibaba.fastjson.JSON;
import com.baidu.pcs.BaiduPCSClient;
import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.http.BaseAPI;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.app.ui.view.CustomDialogProgressTask;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.BaiduDownloadFile;
import com.stone.util.BaiduUploadFile;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDetailBaiduActivity extends BaseActivity {
	private Context mContext;
	//
	private String inputFilePath_Netdisk = ""; 
	/**
	 * Defaults to "netdisk" in onCreate when the Intent supplies no value.
	 */
	private String openFileFromKey = ""; //文件详情入口打开的地方
	/**
	 * Set to true by any action that may have changed the file; goBackForResult reads it to choose
	 * RESULT_OK over RESULT_CANCELED.
	 */
	private boolean boolReturnValue = false;
	//
	private BaiduPCSClient m_BaiduAPI;
    /**
     * These four name defaults are replaced in onCreate by the application-wide prefix plus the
     * disk name, so each disk reads its own preference files and keys.
     */
    private String ACCOUNT_PREFS_NAME_BAIDU = "prefs_Baidu_";
    private String ACCESS_KEY_NAME_BAIDU = "ACCESS_KEY_BAIDU_";
    //缓存Key
    private String CACHE_KEY_BAIDU_DATA = "CacheKeyBaiduData_";
    private String CACHE_KEY_BAIDU_LOCAL = "CacheKeyBaiduLocal_";
    /**
     * Filled from SharedPreferences by getCacheAccessToken before the PCS client is created; it
     * holds "" when no token was saved.
     */
    private String mAccessToken = null;
    private String strNetworkDiskName;
    //
    private String FOLDERDOWNLOAD_PATH = "";
    /**
     * Conflicting local copies are renamed and moved into this folder during a state-4 sync, and
     * downloads are copied under FOLDERDOWNLOAD_PATH.
     */
    private String FOLDERCONFLICT_PATH = "";
    //
    public static final String EXTRA_FILE_NETDISK_PATH = "extra_file_detail_path";
	public static final String EXTRA_FILE_NETDISK_MODEL = "extra_file_netdisk_model";
	//
    private FileModel_NetworkDisk mFileModel_NetworkDisk;
    //
	private TextView textViewFileName, textViewFileSize, textViewFilePath, textViewFileType, textViewFileTime, textViewFileStatus;
	private ImageView imageViewFileIcon;
	private GridView gridViewMenuList;
	/**
	 * Parallel lists: the icon at each index identifies the menu action, so both lists must always
	 * be filled in the same order.
	 */
	private List<String> mListMenuInfos = new ArrayList<>();
	private List<Integer> mListMenuIcons = new ArrayList<>();
	private CustomDialogProgressLoading mCustomDialogLoading;
	private CustomDialogProgressTask mCustomDialogProgressTask;
	private org.xutils.common.Callback.Cancelable mHttpCancelable;
	/**
	 * Reset by showDataLoadingProgress and set by its cancel button; worker threads check it and
	 * post no result once it is true.
	 */
	private boolean boolCancelLoading = false; //是否取消掉请求任务的
	//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_detail_netdisk);
		//
		mContext = this;
		//获取网盘名称
		strNetworkDiskName = ApplicationStone.getInstance().NETDISK_BAIDU_NAME;
		// Local download and conflict folders are derived from the disk name, so they must be set
		// before any sync runs.
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppBaiduPathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppBaiduPathConflict(strNetworkDiskName);
		//
		ACCOUNT_PREFS_NAME_BAIDU = ApplicationStone.getInstance().ACCOUNT_PREFS_NAME_BAIDU + strNetworkDiskName;
		ACCESS_KEY_NAME_BAIDU = ApplicationStone.getInstance().ACCESS_KEY_NAME_BAIDU +  strNetworkDiskName;
		CACHE_KEY_BAIDU_DATA = ApplicationStone.getInstance().CACHE_KEY_BAIDU_DATA +  strNetworkDiskName;
		CACHE_KEY_BAIDU_LOCAL = ApplicationStone.getInstance().CACHE_KEY_BAIDU_LOCAL +  strNetworkDiskName;
		//获取账号登录信息
		mAccessToken = getCacheAccessToken();
		// The client is given the cached token here; an empty token still builds a client, and
		// later calls depend on the server's answer.
		m_BaiduAPI = new BaiduPCSClient();
		m_BaiduAPI.setAccessToken(mAccessToken);
		//
		Intent mIntent = getIntent();
		// All three extras are optional; only the file model is required below.
		if(mIntent != null && mIntent.getExtras() != null) {
			if(mIntent.getExtras().containsKey("extra_file_from_key")) {
				openFileFromKey = mIntent.getExtras().getString("extra_file_from_key");
			}
			if(mIntent.getExtras().containsKey(EXTRA_FILE_NETDISK_PATH)) {
				inputFilePath_Netdisk = mIntent.getExtras().getString(EXTRA_FILE_NETDISK_PATH);
			}
			if(mIntent.getExtras().containsKey(EXTRA_FILE_NETDISK_MODEL)) {
				mFileModel_NetworkDisk = (FileModel_NetworkDisk) mIntent.getExtras().getSerializable(EXTRA_FILE_NETDISK_MODEL);
			}
		}
		if(TextUtils.isEmpty(openFileFromKey)) {
			openFileFromKey = "netdisk";
		}
		//统计打开文件详情
		JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL");
		//			
		if(mFileModel_NetworkDisk != null) {
			// Order matters: initViews binds the text views that loadData fills, and initMenuList
			// creates the grid before the column count and the adapter are set.
			initViews();
			initMenuList();
			onScreenChangenOrPADMenus();
			loadData();
		} else {
			goBackForResult();
		}
	}
	/**
	 * 获取配置的值信息
	 * @return
	 */
	private String getCacheAccessToken() {
        // Returns "" when no token is stored under the per-disk key; it also overwrites
        // mAccessToken as a side effect.
        SharedPreferences sp = getSharedPreferences(ACCOUNT_PREFS_NAME_BAIDU, Context.MODE_APPEND);
        mAccessToken = sp.getString(ACCESS_KEY_NAME_BAIDU, "");
        return mAccessToken;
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
	public void onConfigurationChanged(Configuration config) {
	  super.onConfigurationChanged(config);
	  // Recomputes the grid column count for the new orientation.
	  onScreenChangenOrPADMenus();
	}
	//
	@Override
	public void onBackPressed() {
		goBackForResult();
	}
	/**
	 * 返回上一界面
	 */
	private void goBackForResult() {
		// When something changed, the caller gets RESULT_OK with the original Intent back so it
		// can refresh its list; otherwise it gets RESULT_CANCELED with no data.
		try{
			if(boolReturnValue) {
				this.setResult(RESULT_OK, this.getIntent());
			} else {
				this.setResult(RESULT_CANCELED, null);
			}
			AppManager.getInstance().finishActivity(FileDetailBaiduActivity.this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//
	private void initViews() {
		showBaseHeader();
		getHeaderTextViewTitle().setText(mContext.getString(R.string.file_detail));
		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackForResult();
			}
		});
		//
		hideHeaderButtonRight(true);
		getHeaderButtonRight().setText(mContext.getString(R.string.open));
		getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//统计  打开按钮点击数
				JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL_OPEN");
				//文件预览
				FileUtils.openFileByApp(mContext, "netdisk", mFileModel_NetworkDisk.getFilePath(), false);
			}
		});
		//
		imageViewFileIcon = (ImageView) findViewById(R.id.imageViewFileIcon);
		textViewFileName = (TextView) findViewById(R.id.textViewFileName);
		textViewFileSize = (TextView) findViewById(R.id.textViewFileSize);
		textViewFilePath = (TextView) findViewById(R.id.textViewFilePath);
		textViewFileType = (TextView) findViewById(R.id.textViewFileType);
		textViewFileTime = (TextView) findViewById(R.id.textViewFileTime);
		textViewFileStatus = (TextView) findViewById(R.id.textViewFileStatus);
	}
	/**
	 * 按设备类型和屏幕方向设置菜单列数
	 */
	private void onScreenChangenOrPADMenus() {
		try {
			// The null guard lets this run on a configuration change before initMenuList has
			// created the grid.
			if(gridViewMenuList != null) {
				int orientation = getResources().getConfiguration().orientation;
				// Column counts: tablets use 8 in landscape and 7 in portrait, phones 6 and 4. Any
				// other orientation value leaves the count unchanged.
				if(DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						if(gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(8);	
						}
					} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						if(gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(7);	
						}
					}
				} else {
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						if(gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(6);	
						}
					} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						if(gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(4);	
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void initMenuList() {
		gridViewMenuList =  (GridView) findViewById(R.id.gridViewMenuList);
		gridViewMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dispatches on the icon resource at the clicked position rather than the
				// position, so reordering the lists in loadDataMenuList keeps clicks mapped to the
				// right action.
				int resID = mListMenuIcons.get(position);
				switch (resID) {
				case R.drawable.selector_button_file_sync:
					syncNetworkFiles(mFileModel_NetworkDisk);
					break;
				case R.drawable.selector_button_file_move:
					moveNetworkFiles(mFileModel_NetworkDisk);
					break;
				case R.drawable.selector_button_file_rename:
					renameNetworkFiles(mFileModel_NetworkDisk);
					break;
				case R.drawable.selector_button_file_delete:
					showDialogDeleteNetwork(mFileModel_NetworkDisk);
					break;
				default:
					break;
				}
			}
		});
	}
	private void loadDataMenuList() {
		// Both lists are cleared and refilled with the same three entries in matching order, so
		// repeated calls from loadData never duplicate items.
		mListMenuInfos.clear();
		mListMenuInfos.add(mContext.getString(R.string.sync));
		mListMenuInfos.add(mContext.getString(R.string.move));
		mListMenuInfos.add(mContext.getString(R.string.delete));
		mListMenuIcons.clear();
		mListMenuIcons.add(R.drawable.selector_button_file_sync);
		mListMenuIcons.add(R.drawable.selector_button_file_move);
		mListMenuIcons.add(R.drawable.selector_button_file_delete);
		// A new adapter is set on every loadData call; convert looks up the icon by the same
		// position as the label.
		gridViewMenuList.setAdapter(new QuickAdapter<String>(mContext, R.layout.public_detail_operation_item, mListMenuInfos) {
			protected void convert(BaseAdapterHelper helper, String item) {
				helper.setText(R.id.textViewMenusItem, item);
				TextView textViewItem =  (TextView) helper.getView(R.id.textViewMenusItem);
				textViewItem.setCompoundDrawablesWithIntrinsicBounds(0, mListMenuIcons.get(helper.getPosition()), 0, 0);
			}
		});
	}
	private void loadData() {
		// Every field below is read from the model, so formatBaiduData updates the model first and
		// then calls this to redraw.
		loadNetdiskThumbnailPic(mFileModel_NetworkDisk);
		//文件类型
		textViewFileType.setText(mFileModel_NetworkDisk.getFileType());
		//文件时间
		textViewFileTime.setText(mFileModel_NetworkDisk.getFileDateShow());
		//文件名
		textViewFileName.setText(mFileModel_NetworkDisk.getFileName());
		// 文件大小
		textViewFileSize.setText(mFileModel_NetworkDisk.getFileSizeShow());
		//文件路径
		textViewFilePath.setText(FileUtils.getFilePathOfParent(mFileModel_NetworkDisk.getFilePath_network()));
		//状态
		int intFileState =  mFileModel_NetworkDisk.getFileState();
		String strFileState = mContext.getString(R.string.networkdisk_fie_status0);
		int drawabID = R.drawable.netdisk_state_network;;
		switch (intFileState) {
		case 0://0网盘上还未下载
			strFileState = mContext.getString(R.string.networkdisk_fie_status0);
			break;
		case 1://1网盘上最新已存在下载目录内
			strFileState = mContext.getString(R.string.networkdisk_fie_status1);
			drawabID = R.drawable.netdisk_state_download;
			break;
		case 2://2本地有修改,要上传
			strFileState = mContext.getString(R.string.networkdisk_fie_status2);
			drawabID = R.drawable.netdisk_state_sync;
			break;
		case 3://3网盘上新版本,本地Downloads要更新
			strFileState = mContext.getString(R.string.networkdisk_fie_status3);
			drawabID = R.drawable.netdisk_state_sync;
			break;
		case 4://4网盘上最新版本,本地Downloads要更新,本地版本存在未处理的文件冲突要处理
			strFileState = mContext.getString(R.string.networkdisk_fie_status4);
			drawabID = R.drawable.netdisk_state_sync;
			break;
		default:
			break;
		}
		textViewFileStatus.setText(strFileState);
		textViewFileStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawabID, 0);
		// The Open button is only useful when a local copy exists.
		if(mFileModel_NetworkDisk.isDownload()) {//已下载
			hideHeaderButtonRight(false);
		} else {//没有下载
			hideHeaderButtonRight(true);
		}
		//文件图标Icon
		int DefaultIcon = FileUtils.getFileIcon(mFileModel_NetworkDisk.isDir(), mFileModel_NetworkDisk.getFileName());
		imageViewFileIcon.setImageResource(DefaultIcon);
		// The generic type icon stays unless the file is downloaded, is a supported DWG type and
		// has a non-empty local thumbnail path, which replaces it.
		if(mFileModel_NetworkDisk.isDownload() && 
				ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType()) && 
				!TextUtils.isEmpty(mFileModel_NetworkDisk.getFileIcon())) {
			defaultLoadImage2View(mContext, new File(mFileModel_NetworkDisk.getFileIcon()), imageViewFileIcon, DefaultIcon, DefaultIcon);
		}
		//
		loadDataMenuList();
	}
	//加载时的对话框显示与关闭
	/**
	 * 显示提示进度条
	 */
	private void showDataLoadingProgress() {
		try {
			// Cleared on every show so a cancel from an earlier operation does not hide the
			// results of the next one.
			boolCancelLoading = false;
			if(mCustomDialogLoading  == null) {
				// Built once and reused; it cannot be dismissed by Back, so its cancel button is
				// the only way out, and that button closes both dialogs and flags the running work
				// as cancelled.
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
						.setTitle("")
						.setCancelable(false)
						.create();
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
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 隐藏提示进度条
	 */
	private void hideDataLoadingProgress() {
		try{
			if(mCustomDialogLoading  != null) {
				mCustomDialogLoading.dismiss();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	//显示网络请求进度信息
	/**
	 * 对话框提示进度条 多运用于下载过程
	 */
	private void showProgressTask(String title, String message) {
		try{
			// Created lazily and reused. Its cancel closes both dialogs and cancels
			// mHttpCancelable when one is set.
			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
				mCustomDialogProgressTask.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
					@Override
					public void onClick(View v, String url) {
						hideProgressTask();
						hideDataLoadingProgress();
						if(mHttpCancelable != null) {
							mHttpCancelable.cancel();
							hideDataLoadingProgress();
						}
					}
				});
			}
			mCustomDialogProgressTask.setTitle(title);
			mCustomDialogProgressTask.setMessage(message);
			// The bar restarts from zero each time it is shown, and show is skipped if it is
			// already visible.
			mCustomDialogProgressTask.setProgress(0, 0);
			if (mCustomDialogProgressTask != null
					&& mCustomDialogProgressTask.isShowing() == false) {
				mCustomDialogProgressTask.show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Updates the bar only when the task dialog exists; before the first showProgressTask the call
	 * does nothing.
	 */
	private void showProgressTaskValue(long total, long current) {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.setProgress(total, current);
		}
	}
	private void hideProgressTask() {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.dismiss();
		}
	}
	/**
	 * 存储信息
	 * @param key
	 * @param mFileModel_NetworkDisk
	 */
	private void setCacheBaiduNetworkModelOne(String key, FileModel_NetworkDisk mFileModel_NetworkDisk) {
		// A null model returns before any write, so the stored entry for the key stays as it was.
		if(mFileModel_NetworkDisk == null) {
			return;
		}
		try{
			// The model is stored as a JSON string in the per-disk data preferences, keyed by the
			// caller's key. Most callers use the network path; the handler builds its own key from
			// the entry folder.
			String strValue = JSON.toJSONString(mFileModel_NetworkDisk);
			SharedPreferences sp = mContext.getSharedPreferences(CACHE_KEY_BAIDU_DATA, Context.MODE_APPEND);
			sp.edit().putString(key, strValue).commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 获取存储信息
	 * @param key
	 * @return
	 */
	private FileModel_NetworkDisk getCacheBaiduNetworkModelOne(String key) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(CACHE_KEY_BAIDU_DATA, Context.MODE_APPEND);
			String strValue = sp.getString(key, "");
			// Returns null for a missing entry, for a value without both braces and for a parse
			// failure, so callers only need to check for null.
			if(TextUtils.isEmpty(strValue)) {
				return null;
			} else if(strValue.contains("{") && strValue.contains("}")){
				return JSON.parseObject(strValue, FileModel_NetworkDisk.class);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Gives the local path recorded for a network path, or "" when no model is cached.
	 */
	private String getCacheBaiduFilePathOne(String key) {
		try {
			FileModel_NetworkDisk mFileModel = getCacheBaiduNetworkModelOne(key); 
			if(mFileModel != null) {
				return mFileModel.getFilePath();
			} 
		} catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * 获取文件状态 0未下载 1已是最新 2需上传 3需下载更新 4存在冲突
	 * @param strRefidName 网盘上的文件路径
	 * @param iFileSize 网盘文件大小
	 * @return
	 */
	private int getBaiduFileState(String strRefidName, long iFileSize) {
		// State 0 ("not downloaded") is the result when no model is cached or when any step
		// throws. For example, a null stored MD5 makes equalsIgnoreCase throw, and 0 is returned.
		int iState = 0;
		try{
			FileModel_NetworkDisk mModelLocal = getCacheBaiduNetworkModelOne(strRefidName);
			if(mModelLocal != null) {
				String LocalFilePath = mModelLocal.getFilePath();
				// The stored MD5 is the baseline taken when the local copy was last written by a
				// download, copy or upload. It is compared with the file's current MD5, and the
				// cached size is compared with the size reported by the network disk.
				if(FileUtils.isFileExist(LocalFilePath)) {//本地手机端文件存在
					String FileOldMd5 = mModelLocal.getFileMD5_Old();
					String LocalFileMd5 = FileUtils.getFileMD5(LocalFilePath);
					long FileOldSize = mModelLocal.getFileSize();
					long LocalFileSize = FileUtils.getFileSize(LocalFilePath, false);
					// Trace with a cached size of 1000. If the remote size is 1200 and the local
					// file is unedited, the result is 3 (download). If the remote size is 1200 and
					// the local file is edited, the result is 4 (conflict). If the remote size is
					// 1000, the file is unedited and its local size is 1000, the result is 1 (up
					// to date). If the remote size is 1000 and the file is edited, the result is 2
					// (upload).
					if(FileOldMd5.equalsIgnoreCase(LocalFileMd5) && FileOldSize != iFileSize) {//本地 网盘 不同 --可以下载
						iState = 3;
					} else if(!FileOldMd5.equalsIgnoreCase(LocalFileMd5) && FileOldSize != iFileSize) {//冲突 --要查冲突后再处理
						iState = 4;
					} else if(FileOldMd5.equalsIgnoreCase(LocalFileMd5) && LocalFileSize == iFileSize) {//本地与网盘相同 --不需要下载/上传
						iState = 1;
					} else {
						iState = 2;
					}
					//更新对象中参数
					mModelLocal.setFilePath(LocalFilePath);
					// Writes the model back under the same key, with its path unchanged.
					setCacheBaiduNetworkModelOne(strRefidName, mModelLocal);
				} else {//本地不存在了,又需要重新下载
					setCacheBaiduNetworkModelOne(strRefidName, null);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return iState;
	}
	/**
	 * 状态表示
	 */
	private void formatBaiduData() {
		try{
			String strLocalThumbPic = "";
			//获取百度网盘文件是否存在本地
			int iState = getBaiduFileState(mFileModel_NetworkDisk.getFilePath_network(), mFileModel_NetworkDisk.getFileSize());
			String strFilePath = getCacheBaiduFilePathOne(mFileModel_NetworkDisk.getFilePath_network());
			if(ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
				strLocalThumbPic = BaseAPI.getDrawingThumbUrl(mFileModel_NetworkDisk.getRefid());
			} 
			//更新Model数据值
			boolean boolIsDownload = iState > 0 ? true : false;
			if(boolIsDownload) {
				if(ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
					// For downloaded DWG files, the thumbnail becomes the icon path produced from
					// the local file. Otherwise the icon is cleared, so the URL set above is never
					// kept.
					strLocalThumbPic = ApplicationStone.getInstance().getJNIDWGFileIcon(strFilePath);
				}
			} else {
				strLocalThumbPic = "";
			}
			mFileModel_NetworkDisk.setFileIcon(strLocalThumbPic);
			mFileModel_NetworkDisk.setFilePath(strFilePath);
			mFileModel_NetworkDisk.setFileState(iState);
			mFileModel_NetworkDisk.setDownload(boolIsDownload);
			//
			//界面显示
			loadData();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 同步文件
	 */
	private void syncNetworkFiles(final FileModel_NetworkDisk mFileModel_NetworkDisk) {
		//统计 同步按钮点击数
		JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
		// 修改返回值
		boolReturnValue = true;
		//
		int iState = mFileModel_NetworkDisk.getFileState();
		// The old thumbnail of the local copy is cleared first so a stale preview is not shown
		// after the file changes.
		String strCacheFilePath = getCacheBaiduFilePathOne(mFileModel_NetworkDisk.getFilePath_network());
		clearThumbnailPic(strCacheFilePath);
		switch (iState) {
		case 0://0网盘上还未下载 --检查查看Downloads下是否存在，没有则下载
			// State 0 first tries to reuse a copy the app has already downloaded before fetching
			// the file from the network.
			checkDownloadFiles(mFileModel_NetworkDisk);
			break;
		case 1://1网盘上最新已存在下载目录内
			// State 1 needs no transfer, so only the dialogs are closed.
			hideDataLoadingProgress();
			hideProgressTask();
			break;
		case 2://2本地有修改,要上传
			uploadBaiduFiles(mFileModel_NetworkDisk);
			break;
		case 3://3网盘上新版本,本地Downloads要更新
			downloadBaiduFiles(mFileModel_NetworkDisk);
			break;
		case 4://4网盘上最新版本,本地Downloads要更新,本地版本存在未处理的文件冲突要处理
			// State 4 keeps the edited local copy. Its name gets the localized conflict suffix, a
			// name is chosen that is unique in FOLDERCONFLICT_PATH, and the file is renamed in
			// place and then moved there. The fresh remote version is downloaded afterwards.
			String fileExtensionPoint = FileUtils.getFileExtensionPoint(strCacheFilePath);
			String strNewNameExcludeExtension = FileUtils.getFileNameNoExtension(strCacheFilePath) +"_"+ mContext.getString(R.string.networkdisk_conflict);
			//获取新的名称冲突不会重名
			String strNewNameExcludeExtension_NoConflict = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, strNewNameExcludeExtension, fileExtensionPoint);
			//缓存重命名
			FileUtils.renameFile(strCacheFilePath, strNewNameExcludeExtension_NoConflict);
			//重命名后的文件移到冲突文件夹
			String strCacheFilePathOfParent = FileUtils.getFilePathOfParent(strCacheFilePath);
			// The renamed file is still in its old parent folder, so its path is that folder plus
			// the unique name.
			FileUtils.moveFileTo(strCacheFilePathOfParent + strNewNameExcludeExtension_NoConflict, FOLDERCONFLICT_PATH);
			//下载需要与服务器上同步
			downloadBaiduFiles(mFileModel_NetworkDisk);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检查文件是否存在，存在则更新
	 * @param mFileModel_NetworkDisk
	 */
	private void checkDownloadFiles(FileModel_NetworkDisk mFileModel_NetworkDisk) {
		try {
			// Asks FileUtils for an existing copy of this model. When it exists, the copy stands
			// in for a download, and the same progress dialog and success message are used.
			String fileFullPath = FileUtils.checkDownloadFilesExists(mFileModel_NetworkDisk);
			if(FileUtils.isFileExist(fileFullPath)) {
				String fileName = mFileModel_NetworkDisk.getFileName();
				String fileNameID = mFileModel_NetworkDisk.getFileId();
				String fileRefid = mFileModel_NetworkDisk.getRefid();
				//
				showProgressTask(mContext.getResources().getString(R.string.download), mFileModel_NetworkDisk.getFileName());
				long fileSize = mFileModel_NetworkDisk.getFileSize();
				// Progress jumps to a third of the size before copying. For example, a size of 900
				// shows 300 of 900, then 900 of 900 once the copy and cache update finish.
				showProgressTaskValue(fileSize, fileSize/3*1);
				//
				String strDirectory = FOLDERDOWNLOAD_PATH + File.separator + fileRefid + File.separator;;
				FileUtils.createDir(strDirectory);
				FileUtils.copyFileTo(fileFullPath, strDirectory);
				//重命名为原名
				String strNewPath = FileUtils.renameFile(strDirectory + FileUtils.getFileName(fileFullPath), fileName);
				//网盘文件MD5更新
				mFileModel_NetworkDisk.setFilePath(strNewPath);
				// The new copy's MD5 becomes the baseline that getBaiduFileState compares against,
				// and the model is cached under its network path.
				mFileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strNewPath));
				setCacheBaiduNetworkModelOne(mFileModel_NetworkDisk.getFilePath_network(), mFileModel_NetworkDisk);
				//
				showProgressTaskValue(fileSize, fileSize);
				//
				Message msg = handlerFragmentChild.obtainMessage();
				msg.what = 201;
				msg.obj = strNewPath;
				handlerFragmentChild.sendMessage(msg);
			} else {
				//空
				downloadBaiduFiles(mFileModel_NetworkDisk);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			//
			Message msg = new Message();
			msg.what = 310;
			handlerFragmentChild.sendMessage(msg);
		}
	}
	
	/**
	 * 重命名
	 * @param mFileModel_NetworkDisk
	 */
	private void renameNetworkFiles(FileModel_NetworkDisk mFileModel_NetworkDisk) {
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			final FileModel_NetworkDisk fileModel_NetworkDisk = mFileModel_NetworkDisk;
			final CustomDialogEdit dialog = builder.setTitle(mContext.getResources().getString(R.string.rename))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//统计  重命名按钮点击
							JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
							//设置你的操作事项
							String inputName = builder.getEditText().getText().toString().trim();
							// An empty name shows a toast and returns without dismissing, so the
							// user can correct the input.
							if (TextUtils.isEmpty(inputName)) {
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
								return;
							}
							// The original type is appended to the typed name. For example, "plan"
							// with type "dwg" becomes "plan.dwg" in the same parent folder.
							String strNewName = inputName + "." + fileModel_NetworkDisk.getFileType();
							//
							String PathOld = fileModel_NetworkDisk.getFilePath_network();
							String PathNew = FileUtils.getFilePathOfParent(fileModel_NetworkDisk.getFilePath_network()) + File.separator + strNewName;
							renameBaiduFiles(PathOld, PathNew);
							//更新模型变量中的文件名
							FileDetailBaiduActivity.this.mFileModel_NetworkDisk.setFileName(strNewName);
							dialog.dismiss();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			// The edit box starts with the current name without its extension, with the cursor at
			// the end.
			builder.getEditText().setText(FileUtils.getFileNameNoExtension(fileModel_NetworkDisk.getFileName()));
			ViewUtils.setEditTextCursorToLast(builder.getEditText());
			dialog.showDialog(builder);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 文件夹和文件复制与移动
	 * @param mFileModel_NetworkDisk
	 */
	private void moveNetworkFiles(FileModel_NetworkDisk mFileModel_NetworkDisk) {
		try {
			List<String> arrFilePath_Strings = new ArrayList<>();
			// The move screen takes an array of network paths; here it always holds just this
			// file.
			arrFilePath_Strings.add(mFileModel_NetworkDisk.getFilePath_network());
			//拷贝和发送状态处理ing
			Intent mIntent = new Intent(mContext, FileUploadBaiduActivity.class);
			mIntent.putExtra("file_operation_type", mContext.getString(R.string.move));
			mIntent.putExtra("filePathArray", arrFilePath_Strings.toArray(new String[arrFilePath_Strings.size()]));
			// Request code 121 is handled in onActivityResult, which closes this screen on
			// RESULT_OK.
			startActivityForResult(mIntent, 121);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 删除
	 * @param mFileModel_NetworkDisk
	 */
	private void showDialogDeleteNetwork(final FileModel_NetworkDisk mFileModel_NetworkDisk) {
		final FileModel_NetworkDisk fileModel_NetworkDisk = mFileModel_NetworkDisk;
		MikyouCommonDialog mCommonDialog = new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), "",
				mContext.getResources().getString(R.string.ok), mContext.getResources().getString(R.string.cancel), false);
		mCommonDialog.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View v, DialogInterface dialog, int which) {
				//统计  删除按钮点击
				JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
				
				// Deletion runs only after the user confirms; cancelling does nothing here.
				hideDataLoadingProgress();
				//执行删除操作
				deleteBaiduFiles(fileModel_NetworkDisk);
			}
			@Override
			public void dialogNegativeListener(View v, DialogInterface dialog, int which) {
				
			}
		}).showDialog();
	}
	/**
	 * 网盘重命名 
	 * @param oldName
	 * @param newName
	 */
	private void renameBaiduFiles(final String oldName, final String newName) {
		// The PCS rename runs on a worker thread. It reports 800 with the new path or 801 on any
		// exception, unless the user cancelled the loading dialog first.
		showDataLoadingProgress();
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					m_BaiduAPI.rename(oldName, newName);
					if(!boolCancelLoading) {
						Message msg = handlerFragmentChild.obtainMessage();
						msg.what = 800;
						msg.obj = newName;
						handlerFragmentChild.sendMessage(msg);
					}
				} catch (Exception e) {
					if(!boolCancelLoading) {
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
	 * 删除
	 * @param mFileModel_NetworkDisk
	 */
	private void deleteBaiduFiles(final FileModel_NetworkDisk mFileModel_NetworkDisk) {
		showDataLoadingProgress();
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					// Success posts 900, which closes this screen with RESULT_OK; any exception
					// posts 901. Neither is posted after a cancel.
					m_BaiduAPI.deleteFile(mFileModel_NetworkDisk.getFilePath_network());
					if(!boolCancelLoading) {
						Message msg = handlerFragmentChild.obtainMessage();
						msg.what = 900;
						handlerFragmentChild.sendMessage(msg);
					}
				} catch (Exception e) {
					if(!boolCancelLoading) {
						e.printStackTrace();
						Message msg = handlerFragmentChild.obtainMessage();
						msg.what = 901;
						handlerFragmentChild.sendMessage(msg);
					}
				}
			}
		});
	}
	
	private void downloadBaiduFiles(final FileModel_NetworkDisk mFileModel_NetworkDisk) {
		try {
			// The model is cached under its network path before the transfer so that later state
			// lookups find it. The handler passed to the task handles 201 and 401 as the download
			// outcomes.
			setCacheBaiduNetworkModelOne(mFileModel_NetworkDisk.getFilePath_network(), mFileModel_NetworkDisk);
			new BaiduDownloadFile(mContext, handlerFragmentChild, m_BaiduAPI, mFileModel_NetworkDisk, strNetworkDiskName, false, null).execute();	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void uploadBaiduFiles(final FileModel_NetworkDisk mFileModel_NetworkDisk) {
		try {
			// Uploads only when the network check passes and the local copy still exists;
			// otherwise nothing is started and no message is posted.
			if (checkNetworkAvailable(true)) {
				File file = new File(mFileModel_NetworkDisk.getFilePath());
				if (file.exists()) {
					// The upload goes to the folder this screen was opened from, and the handler
					// handles 202 and 402 as its outcomes.
					new BaiduUploadFile(mContext, handlerFragmentChild, m_BaiduAPI, inputFilePath_Netdisk, file).execute();
				}
			}
		}catch(Exception e){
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
			// A finished move means the file left the folder the caller is showing, so this screen
			// closes with RESULT_OK.
			boolReturnValue = true;
			goBackForResult();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onReceiveEvent(EventBusData eventBusData) {
		switch (eventBusData.getCode()) {
			// Event code 1118481 with a true payload marks a change and recomputes the state and
			// the screen from the cache.
			case 1118481:
				boolean boolReceive = (boolean) eventBusData.getData();
				if (boolReceive) {
					boolReturnValue = true;
					formatBaiduData();
				}
				break;
			default:
				break;
		}
	}
	@Override
	protected boolean isRegisterEventBus() {
		// Returning true makes the base class deliver events to onReceiveEvent.
		return true;
	}
	/**
	 * Created with the activity, so it runs on the main thread. Worker threads and transfer tasks
	 * post here, and every UI change after an operation happens here.
	 */
	public Handler handlerFragmentChild = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 201://下载成功
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				try {
					if(msg.obj != null) {
						String mCacheFilePath = msg.obj.toString();
						// The cache key is the entry folder with exactly one slash added before
						// the file name. For example, "/apps/x" with "plan.dwg" gives
						// "/apps/x/plan.dwg".
						String strCacheKey = inputFilePath_Netdisk.endsWith("/") ? inputFilePath_Netdisk : (inputFilePath_Netdisk + "/");
						strCacheKey += FileUtils.getFileName(mCacheFilePath);
						//更新File文件详情model缓存
						mFileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(mCacheFilePath, false));
						mFileModel_NetworkDisk.setFilePath(mCacheFilePath);
						// The downloaded file's MD5 becomes the new baseline, so an unedited copy
						// later counts as up to date.
						mFileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(mCacheFilePath));
						//存储最新的网络数据
						setCacheBaiduNetworkModelOne(strCacheKey, mFileModel_NetworkDisk);
						//
						clearThumbnailPic(mCacheFilePath);
						// Re-reads the state by the model's network path and redraws.
						formatBaiduData();
						//
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case 401://下载失败
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					// The failure toast appears only when the message carries an object.
					if(msg.obj != null) {
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case 202://上传成功
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				try {
					if(msg.obj != null) {
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadsuccess));
						String mCacheFilePath = msg.obj.toString();
						//
						String strCacheKey = inputFilePath_Netdisk.endsWith("/") ? inputFilePath_Netdisk : (inputFilePath_Netdisk + "/");
						strCacheKey += FileUtils.getFileName(mCacheFilePath);
						//更新File文件详情model缓存
						mFileModel_NetworkDisk.setFileSize(FileUtils.getFileSize(mCacheFilePath, false));
						mFileModel_NetworkDisk.setFileSize_local(FileUtils.getFileSize(mCacheFilePath, false));
						mFileModel_NetworkDisk.setFilePath(mCacheFilePath);
						mFileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(mCacheFilePath));
						setCacheBaiduNetworkModelOne(strCacheKey, mFileModel_NetworkDisk);
						//
						clearThumbnailPic(mCacheFilePath);
						formatBaiduData();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case 402://上传失败
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					if(msg.obj != null) {
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_uploadfailed));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case 800://重命名成功
				hideDataLoadingProgress();
				hideProgressTask();
				//
				boolReturnValue = true;
				// Later operations on this screen use the file's new network path.
				mFileModel_NetworkDisk.setFilePath_network(msg.obj.toString());
				ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
				formatBaiduData();
				break;
			case 801://重命名失败
				hideDataLoadingProgress();
				hideProgressTask();
				ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				break;
			case 900://删除成功
				hideDataLoadingProgress();
				hideProgressTask();
				//
				boolReturnValue = true;
				ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
				// The file no longer exists, so the screen closes and reports the change.
				goBackForResult();
				break;
			case 901://删除失败
				hideDataLoadingProgress();
				hideProgressTask();
				ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_error));
				break;
			// Message 777 only closes the loading dialog.
			case 777:
				hideDataLoadingProgress();
				break;
			default:
				break;
			}
		}
	};
	
}
