/*
 * Shows the details of one cloud-drive file handed over in the launching Intent and offers sync,
 * move and delete actions on it. onCreate reads the file model from the extras, builds the header
 * and the menu grid, and fills the views through loadData. Each action either starts a
 * NetdiskBoxDriveUtils request that reports back through handlerFragmentChild, or opens
 * FileUploadBoxDriveActivity for a result. After a completed download, sync or outside event,
 * formatBoxDriveData re-reads the cached state and redraws the page. boolReturnValue, shared by
 * these paths, decides whether the caller gets RESULT_OK when the page closes.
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
import com.stone.util.NetdiskBoxDriveUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every network result lands in handlerFragmentChild, so dialog and field updates happen there,
 * never in the request callers.
 */
public class FileDetailBoxDriveActivity extends BaseActivity {
	/**
	 * Extra holding the path text shown under the file name; it is only displayed, never used to
	 * locate the file.
	 */
	public static final String EXTRA_FILE_NETDISK_PATH = "extra_file_detail_path";
	/**
	 * Extra holding the serialized FileModel_NetworkDisk; without it the page closes at once.
	 */
	public static final String EXTRA_FILE_NETDISK_MODEL = "extra_file_netdisk_model";

	private Context mContext;
	private CustomDialogProgressLoading mCustomDialogLoading;
	private CustomDialogProgressTask mCustomDialogProgressTask;
	private org.xutils.common.Callback.Cancelable mHttpCancelable;

	private String inputFilePath_Netdisk_Show = "";
	private String openFileFromKey = "";
	/**
	 * Set true by any action that may have changed the file; goBackForResult turns it into
	 * RESULT_OK so the caller can refresh.
	 */
	private boolean boolReturnValue = false;

	/**
	 * Both folders are derived from the cloud-drive user ID in onCreate; the conflict folder
	 * receives renamed local copies in sync state 4.
	 */
	private String FOLDERDOWNLOAD_PATH = "";
	private String FOLDERCONFLICT_PATH = "";

	private String strNetworkDiskName;// 用户ID

	private ImageView imageViewFileIcon;
	private TextView textViewFileName;
	private TextView textViewFileSize;
	private TextView textViewFilePath;
	private TextView textViewFileTime;
	private TextView textViewFileType;
	private TextView textViewFileStatus;

	private GridView gridViewMenuList;
	private List<String> mListMenuInfos = new ArrayList<String>();
	private List<Integer> mListMenuIcons = new ArrayList<Integer>();

	private FileModel_NetworkDisk mFileModel_NetworkDisk;
	/**
	 * Reset to false each time the loading dialog opens and set true when its cancel button is
	 * pressed.
	 */
	private boolean boolCancelLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_detail_netdisk);
		mContext = this;

		// The user ID has to be read first because both folder paths below are built from it.
		strNetworkDiskName = NetdiskBoxDriveUtils.getNetdiskBoxDriveUserID();
		FOLDERDOWNLOAD_PATH = ApplicationStone.getInstance().getAppBoxDrivePathDownload(strNetworkDiskName);
		FOLDERCONFLICT_PATH = ApplicationStone.getInstance().getAppBoxDrivePathConflict(strNetworkDiskName);

		Intent mIntent = getIntent();
		if (mIntent != null && mIntent.getExtras() != null) {
			if (mIntent.getExtras().containsKey("extra_file_from_key")) {
				openFileFromKey = mIntent.getExtras().getString("extra_file_from_key");	//file来源的key值
			}
			if (mIntent.getExtras().containsKey(EXTRA_FILE_NETDISK_PATH)) {
				inputFilePath_Netdisk_Show = mIntent.getExtras().getString(EXTRA_FILE_NETDISK_PATH);
			}
			if (mIntent.getExtras().containsKey(EXTRA_FILE_NETDISK_MODEL)) {
				mFileModel_NetworkDisk = (FileModel_NetworkDisk) mIntent.getExtras().getSerializable(EXTRA_FILE_NETDISK_MODEL);
			}
		}

		// A missing or empty source key falls back to "netdisk".
		if (TextUtils.isEmpty(openFileFromKey)) {
			openFileFromKey = "netdisk";
		}
		JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL");

		// Without a model the page finishes right away, and since boolReturnValue is still false
		// the caller gets RESULT_CANCELED.
		if (mFileModel_NetworkDisk != null) {
			initViews();
			initMenuList();
			// Must run after initMenuList, which assigns gridViewMenuList; before that the null
			// check makes this a no-op.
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

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onScreenChangenOrPADMenus();
	}

	@Override
	public void onBackPressed() {
		goBackForResult();
	}

	/**
	 * Single exit path used by back press, the header back button, a finished delete and a
	 * successful move.
	 */
	private void goBackForResult() {
		try {
			// On success the launching Intent itself is handed back as the result data, so the
			// caller sees the same extras it sent.
			if (boolReturnValue) {
				// 提交数据给上一个页面 & 关闭当前页面
				setResult(RESULT_OK, getIntent());
			} else {
				// 直接返回数据给上一个页面 & 关闭当前页面
				setResult(RESULT_CANCELED, null);
			}
			AppManager.getInstance().finishActivity(FileDetailBoxDriveActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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

		// The Open button starts hidden; loadData shows it only when the model reports the file as
		// downloaded.
		hideHeaderButtonRight(true);
		getHeaderButtonRight().setText(mContext.getString(R.string.open));
		getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL_OPEN");
				// Opens the local copy by its file path, which formatBoxDriveData keeps up to date
				// after downloads.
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
	 * Picks the grid column count from device class and orientation: a tablet gets 8 in landscape
	 * and 7 in portrait, a phone 6 and 4. Any other orientation value leaves the count unchanged.
	 */
	private void onScreenChangenOrPADMenus() {
		try {
			if (gridViewMenuList != null) {
				int type = getResources().getConfiguration().orientation;
				if (DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {// Pad 横屏时一列显示8个，竖屏显示7个
					if (type == Configuration.ORIENTATION_LANDSCAPE) {
						if (gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(8);
						}
					} else if (type == Configuration.ORIENTATION_PORTRAIT) {
						if (gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(7);
						}
					}
				} else {
					if (type == Configuration.ORIENTATION_LANDSCAPE) {
						if (gridViewMenuList != null) {
							gridViewMenuList.setNumColumns(6);
						}
					} else if (type == Configuration.ORIENTATION_PORTRAIT) {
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

	/**
	 * Clicks are dispatched by the drawable ID at the clicked position, not by the position
	 * itself, so the icon list must stay in the same order as the label list.
	 */
	private void initMenuList() {
		gridViewMenuList = (GridView) findViewById(R.id.gridViewMenuList);
		gridViewMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final int image_id = mListMenuIcons.get(position);
				switch (image_id) {
					case R.drawable.selector_button_file_sync:
						syncNetworkFiles(mFileModel_NetworkDisk);
						break;
					case R.drawable.selector_button_file_move:
						moveBoxDriveFiles(mFileModel_NetworkDisk);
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

	/**
	 * Rebuilds the two parallel lists (label i goes with icon i) and binds a new adapter each time
	 * loadData runs.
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

		QuickAdapter<String> mQuickAdapterFiles = new QuickAdapter<String>(mContext, R.layout.public_detail_operation_item, mListMenuInfos) {
			@Override
			protected void convert(BaseAdapterHelper helper, String listInfo) {
				// The adapter position indexes the icon list, which is why both lists need equal
				// length and order.
				helper.setText(R.id.textViewMenusItem, listInfo);
				((TextView) helper.getView(R.id.textViewMenusItem)).setCompoundDrawablesWithIntrinsicBounds(0, mListMenuIcons.get(helper.getPosition()), 0, 0);
			}
		};
		gridViewMenuList.setAdapter(mQuickAdapterFiles);
	}

	/**
	 * Fills every view from the current model; formatBoxDriveData calls it again after changing
	 * that model.
	 */
	private void loadData() {
		loadNetdiskThumbnailPic(mFileModel_NetworkDisk);

		textViewFileType.setText(mFileModel_NetworkDisk.getFileType());
		textViewFileTime.setText(mFileModel_NetworkDisk.getFileDateShow());
		textViewFileName.setText(mFileModel_NetworkDisk.getFileName());
		textViewFileSize.setText(mFileModel_NetworkDisk.getFileSizeShow());
		textViewFilePath.setText(inputFilePath_Netdisk_Show);
		
		// Defaults match state 0, so a state outside 0 to 4 still shows the first status text with
		// the network icon.
		int imageId = R.drawable.netdisk_state_network;
		int fileState = mFileModel_NetworkDisk.getFileState();
		String showState = mContext.getString(R.string.networkdisk_fie_status0);
		switch (fileState) {
			case 0:
				showState = mContext.getString(R.string.networkdisk_fie_status0);
				imageId = R.drawable.netdisk_state_network;
				break;
			case 1:
				showState = mContext.getString(R.string.networkdisk_fie_status1);
				imageId = R.drawable.netdisk_state_download;
				break;
			case 2:
				showState = mContext.getString(R.string.networkdisk_fie_status2);
				imageId = R.drawable.netdisk_state_sync;
				break;
			case 3:
				showState = mContext.getString(R.string.networkdisk_fie_status3);
				imageId = R.drawable.netdisk_state_sync;
				break;
			case 4:
				showState = mContext.getString(R.string.networkdisk_fie_status4);
				imageId = R.drawable.netdisk_state_sync;
				break;
			default:
				break;
		}
		textViewFileStatus.setText(showState);
		textViewFileStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageId, 0);

		// Opening needs a local copy, so the Open button is shown only for downloaded files.
		if (mFileModel_NetworkDisk.isDownload()) {
			hideHeaderButtonRight(false);
		} else {
			hideHeaderButtonRight(true);
		}

		int default_icon_id = FileUtils.getFileIcon(mFileModel_NetworkDisk.isDir(), mFileModel_NetworkDisk.getFileName());
		imageViewFileIcon.setImageResource(default_icon_id);
		// The thumbnail replaces the type icon only when the file is downloaded, is a supported
		// drawing type and has a non-empty icon path; otherwise the default from getFileIcon
		// stays.
		if (mFileModel_NetworkDisk.isDownload() && ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType()) && !TextUtils.isEmpty(mFileModel_NetworkDisk.getFileIcon())) {
			defaultLoadImage2View(mContext, new File(mFileModel_NetworkDisk.getFileIcon()), imageViewFileIcon, default_icon_id, default_icon_id);
		}
		// Runs last so the menu is rebuilt after each refresh.
		loadDataMenuList();
	}

	// 数据上传.下载中的弹窗
	private void showDataLoadingProgress() {
		try {
			// Cleared on every show so a cancel from an earlier operation does not carry over.
			boolCancelLoading = false;
			if (mCustomDialogLoading == null) {
				// Built once and reused; it cannot be dismissed by back or outside taps, only by
				// its cancel button or by code.
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideDataLoadingProgress();
						hideProgressTask();
						// Pressing cancel closes both dialogs but does not stop the request
						// itself.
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

	// 数据上传、下载
	private void showProgressTask(String title, String message) {
		try {
			// Created lazily on first use and reused for later tasks.
			if (mCustomDialogProgressTask == null) {
				mCustomDialogProgressTask = new CustomDialogProgressTask(mContext);
				mCustomDialogProgressTask.setProgressStyle(1);
				mCustomDialogProgressTask.setOnClickButtonCancel(new CustomDialogProgressTask.OnClickButtonCancel() {
					@Override
					public void onClick(View button, String Tag) {
						hideProgressTask();
						hideDataLoadingProgress();
						// Only this cancel path aborts an HTTP request, and only when
						// mHttpCancelable has been set.
						if (mHttpCancelable != null) {
							mHttpCancelable.cancel();
							hideDataLoadingProgress();
						}
					}
				});
			}

			mCustomDialogProgressTask.setTitle(title);
			mCustomDialogProgressTask.setMessage(message);
			// Progress is reset to zero each time so a reused dialog does not show the previous
			// task's value.
			mCustomDialogProgressTask.setProgress(0L, 0L);

			if (mCustomDialogProgressTask != null && !mCustomDialogProgressTask.isShowing()) {
				mCustomDialogProgressTask.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgressTaskValue(long progress, long total) {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.setProgress(progress, total);
		}
	}

	private void hideProgressTask() {
		if (mCustomDialogProgressTask != null) {
			mCustomDialogProgressTask.dismiss();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, so all
	 * cases run on the UI thread and may touch views. Codes 130, 140 and 160 set boolReturnValue.
	 */
	public Handler handlerFragmentChild = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 下载完成
				case 130:
					hideDataLoadingProgress();
					hideProgressTask();
					boolReturnValue = true;
					try {
						if (msg.obj != null) {
							FileModel_NetworkDisk mFileModel = (FileModel_NetworkDisk) msg.obj;
							if (mFileModel != null) {
								String sourceFilePath = mFileModel.getFilePath();
								// The downloaded file is backed up before its path and checksum
								// are stored.
								FileUtils.backupDownloadFiles(sourceFilePath);

								String refId = mFileModel.getFileId();
								// The cached model for this file ID gets the new local path and
								// its MD5 as the baseline checksum for later state checks; if
								// nothing is cached, this step is skipped.
								FileModel_NetworkDisk mFileModel_Old = NetdiskBoxDriveUtils.getCacheBoxDriveNetworkModelOne(refId);
								if (mFileModel_Old != null) {
									mFileModel_Old.setFilePath(sourceFilePath);
									String fileNameMD5_Download_Old = FileUtils.getFileMD5(sourceFilePath);
									mFileModel_Old.setFileMD5_Old(fileNameMD5_Download_Old);
									NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(refId, mFileModel_Old);
								}

								// Drops any thumbnail made for the old contents so the next icon
								// lookup regenerates it.
								clearThumbnailPic(sourceFilePath);

								// Re-reads state and path from the cache and redraws the page with
								// the downloaded file.
								formatBoxDriveData();
								ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 403:
					hideDataLoadingProgress();
					hideProgressTask();
					try {
						// checkDownloadFiles posts this code without an object, in which case the
						// dialogs close but no toast appears.
						if (msg.obj != null) {
							msg.obj.toString();
							ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				// 同步
				case 140:
					hideDataLoadingProgress();
					hideProgressTask();
					boolReturnValue = true;
					try {
						// The returned model is cached under its file ID, replacing the earlier
						// entry before the page is refreshed from the cache.
						FileModel_NetworkDisk mFileModel = (FileModel_NetworkDisk) msg.obj;
						String fileID = mFileModel.getFileId();

						// 数据存本地
						NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileID, mFileModel);
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
						formatBoxDriveData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				// 删除
				case 160:
					hideDataLoadingProgress();
					hideProgressTask();
					// A successful delete closes the page with RESULT_OK, since this file no
					// longer exists to show.
					boolReturnValue = true;
					ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
					goBackForResult();
					break;

				// These codes only close the loading dialog; a progress task dialog, if shown,
				// stays open.
				case 404:
				case 406:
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

	/**
	 * Recomputes state, local path and icon from the cache instead of trusting the Intent's model.
	 * For example, a cached state of 2 gives downloaded = true, so a drawing file gets its icon
	 * from the local file.
	 */
	private void formatBoxDriveData() {
		try {
			// 重新赋值数据
			int fileState = NetdiskBoxDriveUtils.getBoxDriveFileState(mFileModel_NetworkDisk.getFileId(), mFileModel_NetworkDisk.getFileSize());
			String fileUrlPath = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(mFileModel_NetworkDisk.getFileId());
			String fileIconPath = "";

			if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
				fileIconPath = BaseAPI.getDrawingThumbUrl(mFileModel_NetworkDisk.getRefid());
			}
			// Any state above 0 counts as downloaded; state 0 means no usable local copy.
			boolean downloaded = fileState > 0;

			// dwg本地路径取图为标准
			if (downloaded) {
				if (ApplicationStone.getInstance().isSupportFileType_Dwg(mFileModel_NetworkDisk.getFileType())) {
					fileIconPath = ApplicationStone.getInstance().getJNIDWGFileIcon(fileUrlPath);
				}
			} else {
				// When not downloaded the icon path is emptied, so loadData keeps the default type
				// icon.
				fileIconPath = "";
			}
			mFileModel_NetworkDisk.setFileIcon(fileIconPath);
			mFileModel_NetworkDisk.setFilePath(fileUrlPath);
			mFileModel_NetworkDisk.setFileState(fileState);
			mFileModel_NetworkDisk.setDownload(downloaded);

			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/************************** 网络硬盘相关.下载.同步操作 ****************************/
	// 同步文件
	private void syncNetworkFiles(FileModel_NetworkDisk mFileModel) {
		JNIMethodCall.setUmengDataAnalysis("CALL_SYNCHRONIZE");
		boolReturnValue = true;
		int fileState = mFileModel.getFileState();
		String fileNameSync = NetdiskBoxDriveUtils.getCacheBoxDriveFilePathOne(mFileModel.getFileId());
		// The cached local path is read up front and its thumbnail cleared, since every branch may
		// replace that file.
		clearThumbnailPic(fileNameSync);

		switch (fileState) {
			case 0:
				// State 0 first tries to reuse an existing local copy before downloading.
				checkDownloadFiles(false, mFileModel);
				break;
			case 1:
				// 初次下载中，屏蔽操作
				hideDataLoadingProgress();
				hideProgressTask();
				break;
			case 2:
				// 直接上传本地新修改的最新文件==修改的更新
				updateBoxDriveFiles(mFileModel);
				break;
			case 3:
				// 重新下载服务器最新文件
				downloadBoxDriveFiles(false, mFileModel);
				break;
			case 4:
				// 当前文件有冲突==将本地文件改名并放到冲突文件夹，然后重新下载

				String fileExtNameSource = FileUtils.getFileExtensionPoint(fileNameSync);
				String fileNameSource = FileUtils.getFileNameNoExtension(fileNameSync);
				String fileNameConflict = fileNameSource + "_" + mContext.getString(R.string.networkdisk_conflict);

				// 选择唯一的冲突文件名
				String fileNameEnd = FileUtils.chooseUniqueFilename(FOLDERCONFLICT_PATH, fileNameConflict, fileExtNameSource);
				// The rename keeps the file in its folder, so the move below rebuilds the path
				// from the old parent plus the new name.
				FileUtils.renameFile(fileNameSync, fileNameEnd);

				// 文件放到冲突文件夹位置
				FileUtils.moveFileTo(FileUtils.getFilePathOfParent(fileNameSync) + fileNameEnd, FOLDERCONFLICT_PATH);

				// 下载服务器的新文件的最新版本
				downloadBoxDriveFiles(false, mFileModel);
				break;
			default:
				break;
		}
	}

	// 判断传递文件在本地是否存在，存在则拷贝，否则下载
	private void checkDownloadFiles(boolean boolConflict, FileModel_NetworkDisk mFileModel) {
		try {
			String fileNameAll = FileUtils.checkDownloadFilesExists(mFileModel);
			if (FileUtils.isFileExist(fileNameAll)) {
				String netdiskFileName = mFileModel.getFileName();
				String newFolderNameMD5 = mFileModel.getFileId();
				String fileIDNetdisk = mFileModel.getRefid();

				// Each file is kept in its own folder named after its file ID inside the user's
				// download folder, created before copying.
				String newFolderDownloadPath = ApplicationStone.getInstance().getAppBoxDrivePathDownload(NetdiskBoxDriveUtils.getNetdiskBoxDriveUserID()) + File.separator + newFolderNameMD5 + File.separator;
				FileUtils.createDir(newFolderDownloadPath);

				// 拷贝本地已有文件
				FileUtils.copyFileTo(fileNameAll, newFolderDownloadPath);

				// 文件重命名
				String filePathName = FileUtils.renameFile(newFolderDownloadPath + FileUtils.getFileName(fileNameAll), netdiskFileName);

				// 数据切换
				mFileModel.setFilePath(filePathName);
				// The MD5 of the fresh copy becomes the baseline checksum, as after a real
				// download.
				String fileNameMD5_Download_Old = FileUtils.getFileMD5(filePathName);
				mFileModel.setFileMD5_Old(fileNameMD5_Download_Old);

				// 数据存本地
				NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(mFileModel.getFileId(), mFileModel);

				// 进行数据同步结果的通知
				Message netMessage = handlerFragmentChild.obtainMessage();
				netMessage.what = 130;
				netMessage.obj = mFileModel;
				if (boolConflict) {
					netMessage.arg1 = 100;
				} else {
					netMessage.arg1 = -100;
				}
				handlerFragmentChild.sendMessage(netMessage);
			} else {
				downloadBoxDriveFiles(false, mFileModel);
			}
		} catch (Resources.NotFoundException err) {
			err.printStackTrace();
			// Only a missing-resource error is caught here; the failure message carries no object.
			Message netMessage2 = new Message();
			netMessage2.what = 403;
			handlerFragmentChild.sendMessage(netMessage2);
		}
	}

	// 网络硬盘复制移动详细页面
	private void moveBoxDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			List<FileModel_NetworkDisk> mListNetworkDiskFiles = new ArrayList<FileModel_NetworkDisk>();
			mListNetworkDiskFiles.add(fileModel_NetworkDisk);

			Intent mIntent = new Intent(mContext, FileUploadBoxDriveActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("file_operation_type", mContext.getString(R.string.move));
			mBundle.putSerializable("listOperationDatas", (Serializable) mListNetworkDiskFiles);
			mIntent.putExtras(mBundle);
			startActivityForResult(mIntent, 121);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	// 删除确认弹窗
	private void showDialogDeleteNetwork(final FileModel_NetworkDisk fileModel_NetworkDisk) {
		//弹出对话框
		MikyouCommonDialog builderOpen = new MikyouCommonDialog(mContext, mContext.getResources().getString(R.string.delete), "", mContext.getResources().getString(R.string.ok), mContext.getResources().getString(R.string.cancel), false);
		builderOpen.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
			@Override
			public void dialogPositiveListener(View v, DialogInterface dialog, int button) {
				//点击确定按钮的操作
				JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
				showDataLoadingProgress();
				new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileDelete(fileModel_NetworkDisk.getFileId());
			}

			@Override
			public void dialogNegativeListener(View v, DialogInterface dialog, int button) {
			}
		}).showDialog();
	}

	// 下载文件
	private void downloadBoxDriveFiles(boolean boolConflict, FileModel_NetworkDisk mFileModel_NetworkDisk) {
		try {
			showDataLoadingProgress();
			if (boolConflict) {
				String fileKey = mFileModel_NetworkDisk.getFileId();
				// 数据写入cache
				NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileKey, mFileModel_NetworkDisk);

				new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(mFileModel_NetworkDisk, true);
			} else {
				String fileKey = mFileModel_NetworkDisk.getFileId();
				// 数据写入cache
				NetdiskBoxDriveUtils.setCacheBoxDriveNetworkModelOne(fileKey, mFileModel_NetworkDisk);

				new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileDownload(mFileModel_NetworkDisk, false);
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	// 上传网络硬盘最新版本
	private void updateBoxDriveFiles(FileModel_NetworkDisk fileModel_NetworkDisk) {
		try {
			// 网络检测
			if (checkNetworkAvailable(true)) {
				String fileName = fileModel_NetworkDisk.getFilePath();
				File mFile = new File(fileName);
				if (mFile.exists()) {
					// 文件上传
					showDataLoadingProgress();
					new NetdiskBoxDriveUtils(mContext, handlerFragmentChild).getFileUpdate(fileModel_NetworkDisk, mFile);
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		// A move done in the child screen changes this file's location, so the page closes and
		// reports RESULT_OK.
		if (requestCode == 121) {
			boolReturnValue = true;
			goBackForResult();
		}
	}

	@Override
	protected void onReceiveEvent(EventBusData mEvent) {
		if (mEvent.getCode() == 1118481 && (Boolean) mEvent.getData()) {
			boolReturnValue = true;
			formatBoxDriveData();
		}
	}

	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}
}
