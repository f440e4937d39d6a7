/*
 * Shows the details of one OneDrive file passed in by intent and lets the user sync, move or
 * delete it. onCreate reads the serialized file model and builds the header, the three-entry
 * bottom menu and the info panel, then loadData copies the model's fields into the views. Sync,
 * update, download and delete requests go to NetdiskOneDriveUtils along with handlerFragmentChild.
 * That handler's result messages close the progress dialogs, update the local cache and call
 * formatOneDriveData to recompute the state and redraw. Successful changes set boolReturnValue, so
 * goBackForResult reports RESULT_OK to the caller when the page closes.
 */
package com.stone.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.stone.app.ui.view.CustomDialogProgressTask.OnClickButtonCancel;
import com.stone.tools.DeviceUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.MikyouCommonDialog.OnDialogListener;
import com.stone.tools.ToastUtils;
import com.stone.util.NetdiskOneDriveUtils;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileDetailOneDriveActivity extends BaseActivity {

	// ###########################################################################
	/** Intent extra 网盘文件对象及显示路径 */
	public static final String EXTRA_FILE_NETDISK_MODEL = "extra_file_netdisk_model";
	/**
	 * onCreate reads both keys; the path value is only displayed and is never used to locate the
	 * file.
	 */
	public static final String EXTRA_FILE_NETDISK_PATH = "extra_file_detail_path";

	// ###########################################################################
	private Context mContext;
	/**
	 * This single model is shared by every action; formatOneDriveData changes it in place and
	 * loadData redraws from it.
	 */
	private FileModel_NetworkDisk mFileModel_NetworkDisk;
	private String inputFilePath_Netdisk_Show = "";
	/**
	 * Filled from the "extra_file_from_key" extra, and set to "netdisk" when that extra is absent
	 * or empty.
	 */
	private String openFileFromKey = "";

	// 检测是否返回刷新数据
	private boolean boolReturnValue = false;
	/**
	 * Per-user folders that onCreate derives from the OneDrive user ID; FOLDERCONFLICT_PATH
	 * receives the local copies that syncNetworkFiles renames while handling a conflict.
	 */
	private String FOLDERDOWNLOAD_PATH = "";
	private String FOLDERCONFLICT_PATH = "";
	private String strNetworkDiskName;

	// ###########################################################################
	private Callback.Cancelable mHttpCancelable;
	/**
	 * Both dialogs are created on first show and then reused, so their cancel listeners are
	 * attached only once.
	 */
	private CustomDialogProgressTask mCustomDialogProgressTask;
	private CustomDialogProgressLoading mCustomDialogLoading;

	// ###########################################################################
	/** 底部菜单 */
	private GridView gridViewMenuList;
	/**
	 * Parallel lists: the label at index i pairs with the icon at index i, and menu clicks
	 * dispatch on the icon, so both lists must be filled in the same order.
	 */
	private List<String> mListMenuInfos = new ArrayList<String>();
	private List<Integer> mListMenuIcons = new ArrayList<Integer>();

	// ###########################################################################
	private TextView textViewFileName;
	private TextView textViewFilePath;
	private TextView textViewFileSize;
	private TextView textViewFileType;
	private TextView textViewFileTime;
	private TextView textViewFileStatus;
	private ImageView imageViewFileIcon;

	/**
	 * Reset to false each time the loading dialog is shown, and set to true when its cancel button
	 * is pressed.
	 */
	private boolean boolCancelLoading = false;

	// ###########################################################################
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: initViews and initMenuList must run before loadData, which writes
		// into the found text views and sets the grid adapter. If the extras hold no model, no
		// views are bound and the page closes at once through goBackForResult, reporting
		// RESULT_CANCELED because boolReturnValue is still false.
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_detail_netdisk);
		mContext = this;

		strNetworkDiskName = NetdiskOneDriveUtils.getNetdiskOneDriveUserID();
		// OneDrive下载路径和冲突文件路径
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppOneDrivePathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppOneDrivePathConflict(strNetworkDiskName);

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			if (intent.getExtras().containsKey("extra_file_from_key")) {
				openFileFromKey = intent.getExtras().getString("extra_file_from_key");
			}
			if (intent.getExtras().containsKey(EXTRA_FILE_NETDISK_PATH)) {
				inputFilePath_Netdisk_Show = intent.getExtras().getString(EXTRA_FILE_NETDISK_PATH);
			}
			if (intent.getExtras().containsKey(EXTRA_FILE_NETDISK_MODEL)) {
				mFileModel_NetworkDisk = (FileModel_NetworkDisk) intent.getExtras()
						.getSerializable(EXTRA_FILE_NETDISK_MODEL);
			}
		}
		if (TextUtils.isEmpty(openFileFromKey)) {
			openFileFromKey = "netdisk";
		}
		JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL");

		if (mFileModel_NetworkDisk != null) {
			initViews();
			initMenuList();
			onScreenChangenOrPADMenus();
			loadData();
		} else {
			goBackForResult();
		}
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

	// #################################################################
	/** 方向改变 横屏 竖屏切换 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Applies the column count for the new orientation; the layout itself is not rebuilt.
		onScreenChangenOrPADMenus();
	}

	// #################################################################
	/** 点击返回 */
	@Override
	public void onBackPressed() {
		goBackForResult();
	}

	// #################################################################
	private void goBackForResult() {
		// When something changed (sync, update, delete, move or a refresh event), returns the
		// original intent with RESULT_OK; otherwise returns RESULT_CANCELED with no data. It then
		// finishes the page through AppManager rather than by calling finish().
		try {
			if (boolReturnValue) {
				setResult(Activity.RESULT_OK, getIntent());
			} else {
				setResult(Activity.RESULT_CANCELED, null);
			}
			AppManager.getInstance().finishActivity(FileDetailOneDriveActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ###########################################################################
	// 初始化返回按钮
	@SuppressLint("NewApi")
	private void initViews() {
		// initViews hides the right "Open" button, and loadData shows it again only for downloaded
		// files, so the button opens the local copy at getFilePath.
		showBaseHeader();
		getHeaderTextViewTitle().setText(mContext.getString(R.string.file_detail));
		// 初始化左侧按钮
		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackForResult();
			}
		});
		// 初始化右侧按钮
		hideHeaderButtonRight(true);
		getHeaderButtonRight().setText(mContext.getString(R.string.open));
		getHeaderButtonRight().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL_OPEN");
				FileUtils.openFileByApp(mContext, "netdisk",
						mFileModel_NetworkDisk.getFilePath(), false);
			}
		});

		// #################################################################
		imageViewFileIcon = (ImageView) findViewById(R.id.imageViewFileIcon);

		textViewFileName = (TextView) findViewById(R.id.textViewFileName);
		textViewFileSize = (TextView) findViewById(R.id.textViewFileSize);
		textViewFilePath = (TextView) findViewById(R.id.textViewFilePath);
		textViewFileType = (TextView) findViewById(R.id.textViewFileType);
		textViewFileTime = (TextView) findViewById(R.id.textViewFileTime);
		textViewFileStatus = (TextView) findViewById(R.id.textViewFileStatus);
	}

	/** 横屏竖屏切换方法 */
	private void onScreenChangenOrPADMenus() {
		// Picks the column count by device class and orientation: tablets get 8 in landscape and 7
		// in portrait, phones get 6 and 4. Any other orientation value leaves the current count.
		// Does nothing until initMenuList has found the grid.
		try {
			if (gridViewMenuList != null) {
				Configuration mConfiguration = getResources().getConfiguration(); // 获取设置的配置信息
				int ori = mConfiguration.orientation; // 获取屏幕方向
				if (DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {
					// PAD
					if (ori == Configuration.ORIENTATION_LANDSCAPE) {
						// 横屏
						if (gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(8);
						}
					} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
						// 竖屏
						if (gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(7);
						}
					}
				} else {
					// 手机屏
					if (ori == Configuration.ORIENTATION_LANDSCAPE) {
						// 横屏
						if (gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(6);
						}
					} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
						// 竖屏
						if (gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(4);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// #################################################################
	/** 底部菜单 */
	private void initMenuList() {
		// A clicked position is mapped to its action through the icon resource at that index, not
		// through the label text.
		gridViewMenuList = (GridView) findViewById(R.id.gridViewMenuList);
		gridViewMenuList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int icons = mListMenuIcons.get(position);
				if (icons == R.drawable.selector_button_file_sync) {
					// 同步
					syncNetworkFiles(mFileModel_NetworkDisk);
				} else if (icons == R.drawable.selector_button_file_move) {
					// 移动
					moveOneDriveFiles(mFileModel_NetworkDisk);
				} else if (icons == R.drawable.selector_button_file_delete) {
					// 删除
					showDialogDeleteNetwork(mFileModel_NetworkDisk);
				}
			}
		});
	}

	/**
	 * Rebuilds both lists and sets a fresh adapter each time loadData runs. convert reads the icon
	 * by the row's position, so each row shows the icon stored at its own index.
	 */
	private void loadDataMenuList() {
		mListMenuInfos.clear();
		mListMenuInfos.add(mContext.getString(R.string.sync));
		mListMenuInfos.add(mContext.getString(R.string.move));
		mListMenuInfos.add(mContext.getString(R.string.delete));

		mListMenuIcons.clear();
		mListMenuIcons.add(R.drawable.selector_button_file_sync);
		mListMenuIcons.add(R.drawable.selector_button_file_move);
		mListMenuIcons.add(R.drawable.selector_button_file_delete);

		gridViewMenuList.setAdapter(
				new QuickAdapter<String>(mContext, R.layout.public_detail_operation_item, mListMenuInfos) {

					@Override
					protected void convert(BaseAdapterHelper helper, String dataInfos) {
						helper.setText(R.id.textViewMenusItem, dataInfos);
						((TextView) helper.getView(R.id.textViewMenusItem)).setCompoundDrawablesWithIntrinsicBounds(0,
								mListMenuIcons.get(helper.getPosition()), 0, 0);
					}
				});
	}

	/**
	 * Redraws every field from the current model. State codes follow the comment below; an unknown
	 * code keeps the state-0 text and the network drawable. For example, state 2 shows
	 * networkdisk_fie_status2 with the sync drawable.
	 */
	private void loadData() {
		loadNetdiskThumbnailPic(mFileModel_NetworkDisk);

		textViewFileType.setText(mFileModel_NetworkDisk.getFileType());
		textViewFileTime.setText(mFileModel_NetworkDisk.getFileDateShow());
		textViewFileName.setText(mFileModel_NetworkDisk.getFileName());
		textViewFileSize.setText(mFileModel_NetworkDisk.getFileSizeShow());
		textViewFilePath.setText(inputFilePath_Netdisk_Show);
		// 0:云端，1：文件下载中，2：需要更新文件，3：需要下载文件，4：文件冲突
		int fileState = mFileModel_NetworkDisk.getFileState();
		String stateTip = mContext.getString(R.string.networkdisk_fie_status0);
		int drawableRid = R.drawable.netdisk_state_network;

		switch (fileState) {
		case 0:
			stateTip = mContext.getString(R.string.networkdisk_fie_status0);
			break;
		case 1:
			stateTip = mContext.getString(R.string.networkdisk_fie_status1);
			drawableRid = R.drawable.netdisk_state_download;
			break;
		case 2:
			stateTip = mContext.getString(R.string.networkdisk_fie_status2);
			drawableRid = R.drawable.netdisk_state_sync;
			break;
		case 3:
			stateTip = mContext.getString(R.string.networkdisk_fie_status3);
			drawableRid = R.drawable.netdisk_state_sync;
			break;
		case 4:
			stateTip = mContext.getString(R.string.networkdisk_fie_status4);
			drawableRid = R.drawable.netdisk_state_sync;
			break;
		default:
			break;
		}
		textViewFileStatus.setText(stateTip);
		textViewFileStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRid, 0);

		// Only a downloaded file has a local copy that can be opened.
		if (mFileModel_NetworkDisk.isDownload()) {
			hideHeaderButtonRight(false);
		} else {
			hideHeaderButtonRight(true);
		}

		// 文件图标
		int drawableResID = FileUtils.getFileIcon(mFileModel_NetworkDisk.isDir(), mFileModel_NetworkDisk.getFileName());
		imageViewFileIcon.setImageResource(drawableResID);
		// For a downloaded file of a supported drawing type that has a stored icon path, that
		// image replaces the generic type icon. The type icon is passed as both placeholder and
		// fallback.
		if (mFileModel_NetworkDisk.isDownload()) {
			if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
				if (!TextUtils.isEmpty(mFileModel_NetworkDisk.getFileIcon())) {
					defaultLoadImage2View(mContext, new File(mFileModel_NetworkDisk.getFileIcon()), imageViewFileIcon,
							drawableResID, drawableResID);
				}
			}
		}

		loadDataMenuList();
	}

	/** 显示加载进度条提示框 */
	private void showDataLoadingProgress() {
		// The cancel button closes both dialogs and sets boolCancelLoading; it makes no call on
		// the request already handed to NetdiskOneDriveUtils, so a result message that arrives
		// later is still handled by handlerFragmentChild.
		try {
			boolCancelLoading = false;
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("")
						.setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new OnClickListener() {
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

	/** 隐藏加载进度条提示框 */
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
	 * 显示进度条传输提示框
	 * 
	 * @param title
	 * @param message
	 */
	private void showProgressTask(String title, String message) {
		// Each call resets the bar to 0 of 0 before showing it. Its cancel button closes both
		// dialogs, and cancels mHttpCancelable when one is held.
		try {
			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
				mCustomDialogProgressTask.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mCustomDialogProgressTask.setOnClickButtonCancel(new OnClickButtonCancel() {
					@Override
					public void onClick(View v, String message) {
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
			mCustomDialogProgressTask.setProgress(0L, 0L);
			if (mCustomDialogProgressTask != null) {
				if (!mCustomDialogProgressTask.isShowing()) {
					mCustomDialogProgressTask.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示进度
	private void showProgressTaskValue(long current, long total) {
		// Does nothing before showProgressTask has created the dialog.
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.setProgress(current, total);
		}
	}

	/** 隐藏进度条传输提示框 */
	private void hideProgressTask() {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.dismiss();
		}
	}

	// #################################################################
	/** 根据本地缓存刷新当前OneDrive文件的状态并重新显示 */
	private void formatOneDriveData() {
		// Recomputes the state from the file ID and size, and treats any state above 0 as
		// downloaded. The icon ends as the locally rendered drawing icon for a downloaded
		// supported drawing, and empty in every other case. The path, state and download flag are
		// written back into the shared model before loadData redraws.
		try {
			int fileState = NetdiskOneDriveUtils.getOneDriveFileState(mFileModel_NetworkDisk.getFileId(),
					mFileModel_NetworkDisk.getFileSize());
			String filePath = NetdiskOneDriveUtils.getCacheOneDriveFilePathOne(mFileModel_NetworkDisk.getFileId());
			String fileIcon = "";

			if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
				fileIcon = BaseAPI.getDrawingThumbUrl(mFileModel_NetworkDisk.getRefid());
			}

			boolean boolDownload = false;
			if (fileState > 0) {
				boolDownload = true;
			}
			if (boolDownload) {
				if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
					fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
				}
			} else {
				fileIcon = "";
			}
			mFileModel_NetworkDisk.setFileIcon(fileIcon);
			mFileModel_NetworkDisk.setFilePath(filePath);
			mFileModel_NetworkDisk.setFileState(fileState);
			mFileModel_NetworkDisk.setDownload(boolDownload);

			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// #########################################################################
	/**
	 * 同步AutoCAD网盘文件
	 * 
	 * @param fileModel
	 */
	private void syncNetworkFiles(FileModel_NetworkDisk fileModel) {
		// boolReturnValue is set before any request is made, so closing the page returns RESULT_OK
		// whatever the request's outcome. The method acts on the activity's own model, and clears
		// the cached thumbnail for the local path first so a fresh one is drawn afterwards.
		JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
		boolReturnValue = true;
		FileModel_NetworkDisk mFileModel_NetworkDisk = this.mFileModel_NetworkDisk;
		// 0:云端，1：文件下载中，2：需要更新文件，3：需要下载文件，4：文件冲突
		int fileState = mFileModel_NetworkDisk.getFileState();
		String fileFilePath = NetdiskOneDriveUtils.getCacheOneDriveFilePathOne(mFileModel_NetworkDisk.getFileId());
		clearThumbnailPic(fileFilePath);

		// Dispatch by state: 0 reuses a local copy or else downloads; 1 only closes the dialogs; 2
		// uploads the local file; 3 downloads; 4 moves the local copy aside and then downloads the
		// server version.
		switch (fileState) {
		case 0:
			// 本地不存在
			checkDownloadFiles(false, mFileModel_NetworkDisk);
			break;
		case 1:
			// 文件下载中
			hideDataLoadingProgress();
			hideProgressTask();
			break;
		case 2:
			// 需要更新
			updateOneDriveFiles(mFileModel_NetworkDisk);
			break;
		case 3:
			// 需要下载
			downloadOneDriveFiles(false, mFileModel_NetworkDisk);
			break;
		case 4:
			// 文件冲突
			String fileFilePathSuffix = FileUtils.getFileExtensionPoint(fileFilePath);
			String fileFilePathName = FileUtils.getFileNameNoExtension(fileFilePath) + "_"
					+ mContext.getString(R.string.networkdisk_conflict);

			String filePathTransmitNew = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileFilePathName,
					fileFilePathSuffix);
			FileUtils.renameFile(fileFilePath, filePathTransmitNew);
			FileUtils.moveFileTo(FileUtils.getFilePathOfParent(fileFilePath) + filePathTransmitNew,
					FOLDERCONFLICT_PATH);

			// 冲突文件移走后重新下载服务器文件
			downloadOneDriveFiles(false, mFileModel_NetworkDisk);
			break;
		default:
			break;
		}
	}
	
	
	// #################################################################
	// 检测文件是否存在，存在拷贝到指定目录，不存在从服务器下载
	private void checkDownloadFiles(boolean boolActive, FileModel_NetworkDisk fileModel) {
		// When checkDownloadFilesExists finds an existing local file, the file is copied, not
		// moved, into the download folder under a subfolder named by the file ID. It is renamed to
		// the model's file name, its MD5 is stored as FileMD5_Old, the model is cached, and a 130
		// message reports it as if it had been downloaded. Otherwise the file is downloaded from
		// the server. boolActive only chooses arg1, 100 or -100.
		try {
			String filePath = FileUtils.checkDownloadFilesExists(fileModel);
			if (FileUtils.isFileExist(filePath)) {
				String fileName = fileModel.getFileName();
				String fileID = fileModel.getFileId();
				String fileRID = fileModel.getRefid();
				String fileNewPath = ApplicationStone.getInstance()
						.getAppOneDrivePathDownload(NetdiskOneDriveUtils.getNetdiskOneDriveUserID()) + File.separator
						+ fileID + File.separator;
				FileUtils.createDir(fileNewPath);
				// 复制文件到数据文件夹(不带移除文件)
				FileUtils.copyFileTo(filePath, fileNewPath);
				// copyFileTo keeps the source file name, so the path is completed with that name
				// before renameFile gives the file the model's name; the path that renameFile
				// returns is the one stored.
				fileNewPath += FileUtils.getFileName(filePath);
				// 复制完成后重命名文件
				fileNewPath = FileUtils.renameFile(fileNewPath, fileName);

				fileModel.setFilePath(fileNewPath);
				fileModel.setFileMD5_Old(FileUtils.getFileMD5(fileNewPath));
				// 下载完成 保存缓存
				NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileModel.getFileId(), fileModel);

				Message msg = handlerFragmentChild.obtainMessage();
				msg.what = 130;
				msg.obj = fileModel;
				if (boolActive) {
					msg.arg1 = 100;
				} else {
					msg.arg1 = -100;
				}
				handlerFragmentChild.sendMessage(msg);
			} else {
				downloadOneDriveFiles(false, fileModel);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 403;
			handlerFragmentChild.sendMessage(msg);
		}
	}

	// #########################################################################
	/**
	 * 移动AutoCAD网盘文件
	 * 
	 * @param fileModel
	 */
	private void moveOneDriveFiles(FileModel_NetworkDisk fileModel) {
		// Passes a one-element list to FileUploadOneDriveActivity in move mode. onActivityResult
		// matches request code 121 to close this page with RESULT_OK.
		try {
			List<FileModel_NetworkDisk> listMoveFile = new ArrayList<FileModel_NetworkDisk>();
			listMoveFile.add(fileModel);

			Intent intent = new Intent(mContext, FileUploadOneDriveActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("file_operation_type",
					mContext.getString(R.string.move));
			bundle.putSerializable("listOperationDatas", (Serializable) listMoveFile);
			intent.putExtras(bundle);
			startActivityForResult(intent, 121);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// #########################################################################
	/**
	 * 删除网盘文件文件
	 * 
	 * @param fileModel
	 */
	private void showDialogDeleteNetwork(FileModel_NetworkDisk fileModel) {
		// 弹出对话框
		new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), "",
				mContext.getResources().getString(R.string.ok), mContext.getResources().getString(R.string.cancel),
				false).setOnDiaLogListener(new OnDialogListener() {

					// Confirming shows the loading dialog and sends the delete request; success
					// arrives as message 160, which closes this page. Cancelling does nothing.
					@Override
					public void dialogPositiveListener(View v, DialogInterface dialog, int which) {
						JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
						showDataLoadingProgress();
						NetdiskOneDriveUtils onedrive = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
						onedrive.getFileDelete(fileModel.getFileId());
					}

					@Override
					public void dialogNegativeListener(View v, DialogInterface dialog, int which) {
					}
				}).showDialog();
	}
	
	// #########################################################################
	/**
	 * 下载服务器AutoCAD网盘文件
	 * 
	 * @param fileModel
	 * @param boolUpdateOrCoflict
	 *            true:更新本地文件或文件冲突下载最新后更新
	 */
	private void downloadOneDriveFiles(boolean boolUpdateOrCoflict, FileModel_NetworkDisk fileModel) {
		// Both branches cache the model under its file ID before the request, and differ only in
		// the flag passed to getFileDownload. The 130 handler later reads that cached entry back
		// to store the path and MD5.
		try {
			showDataLoadingProgress();
			if (boolUpdateOrCoflict) {
				// 请求下载最新的文件再进行更新
				NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileModel.getFileId(), fileModel);
				NetdiskOneDriveUtils onedrive = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
				onedrive.getFileDownload(fileModel, true);
			} else {
				NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileModel.getFileId(), fileModel);
				NetdiskOneDriveUtils onedrive = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
				onedrive.getFileDownload(fileModel, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// #########################################################################
	/**
	 * 上传本地AutoCAD网盘文件
	 * 
	 * @param fileModel
	 */
	private void updateOneDriveFiles(FileModel_NetworkDisk fileModel) {
		// Nothing happens, not even a dialog, when the network check fails or the local file at
		// getFilePath is missing.
		try {
			if (checkNetworkAvailable(true)) {
				File updateFile = new File(fileModel.getFilePath());
				if (updateFile.exists()) {
					showDataLoadingProgress();

					NetdiskOneDriveUtils onedrive = new NetdiskOneDriveUtils(mContext, handlerFragmentChild);
					onedrive.getFileUpdate(fileModel, updateFile);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ###########################################################################
	@SuppressLint("HandlerLeak")
	public Handler handlerFragmentChild = new Handler() {
		// The handler is created while the activity is constructed on the main thread, so results
		// are handled on the UI thread and may touch views directly. Codes used here: 403 download
		// failure, 130 download success, 140 update success, 160 delete success, and 404 or 406
		// generic error.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 403:
				// AutoCAD网盘文件下载失败
				hideDataLoadingProgress();
				hideProgressTask();
				try {
					if (msg.obj != null) {
						String message = msg.obj.toString();
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 130:
				// AutoCAD网盘文件下载成功
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				try {
					if (msg.obj != null) {
						// Backs up the file, reloads the cached model by ID, and stores the new
						// path and its MD5 in that model. It then clears the thumbnail and redraws
						// through formatOneDriveData. If no cached model exists, the path update
						// is skipped but the redraw still runs.
						FileModel_NetworkDisk fileOne = (FileModel_NetworkDisk) msg.obj;
						if (fileOne != null) {
							String fileFilePath = fileOne.getFilePath();
							// 备份下载的文件
							FileUtils.backupDownloadFiles(fileFilePath);

							String fileID = fileOne.getFileId();
							FileModel_NetworkDisk fileModel = NetdiskOneDriveUtils.getCacheOneDriveNetworkModelOne(fileID);
							if (fileModel != null) {
								fileModel.setFilePath(fileFilePath);
								fileModel.setFileMD5_Old(FileUtils.getFileMD5(fileFilePath));
								// 下载完成 保存缓存
								NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileID, fileModel);
							}
							clearThumbnailPic(fileFilePath);
							formatOneDriveData();
							ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 140:
				// AutoCAD网盘文件更新成功
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				try {
					// 更新完成 保存缓存
					FileModel_NetworkDisk fileOne = (FileModel_NetworkDisk) msg.obj;
					// obj must be the updated model; it replaces the cached entry before
					// formatOneDriveData recomputes the state.
					NetdiskOneDriveUtils.setCacheOneDriveNetworkModelOne(fileOne.getFileId(), fileOne);

					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					// 更新本地文件列表
					formatOneDriveData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 404:
			case 406:
				// Only the loading dialog is closed here; the transfer dialog stays as it is.
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 160:
				// AutoCAD网盘文件删除成功
				hideDataLoadingProgress();
				hideProgressTask();
				boolReturnValue = true;
				ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
				// A deleted file leaves nothing to show, so the page closes and reports RESULT_OK.
				goBackForResult();
				break;
			default:
				break;
			}
		}
	};

	// #################################################################
	/** 移动文件页面返回后刷新并关闭 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the move screen (code 121) has an effect: the page closes
		// with RESULT_OK. The RESULT_OK branch has no break and continues into RESULT_CANCELED,
		// whose switch does nothing.
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 121:
				boolReturnValue = true;
				goBackForResult();
				break;
			default:
				break;
			}
		case RESULT_CANCELED:
			switch (requestCode) {
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	// 接受自定消息
	@Override
	protected void onReceiveEvent(EventBusData eventData) {
		// Event 1118481 with data true marks the result as changed and recomputes the state. The
		// data must be a Boolean, because it is unboxed.
		switch (eventData.getCode()) {
		case 1118481:
			if ((boolean) eventData.getData()) {
				boolReturnValue = true;
				formatOneDriveData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Always returns true; onReceiveEvent above handles the events for this activity.
	 */
	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}
}
