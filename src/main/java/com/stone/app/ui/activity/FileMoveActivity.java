/*
 * Lets the user browse folders and pick a destination: depending on the "fileOperateType" extra it
 * moves or copies the given paths there, saves one file under a new name, or just returns the
 * chosen folder. Each folder load rebuilds the breadcrumb row on the UI thread, lists the folder
 * on a worker thread, and posts the result to handlerMain as message 100, which sorts and filters
 * it before handing it to the list adapter. strFolderPathSelected is the current folder shared by
 * the list, the breadcrumbs, the OK button, the new-folder and save dialogs and the result intent.
 * The buttons, the back key and the save outcome messages all leave through goBackForResult, which
 * sets RESULT_OK or RESULT_CANCELED and finishes.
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
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.recyclerview.adapter.BaseAdapterHelperRecyclerView;
import com.recyclerview.adapter.BaseQuickAdapterRecyclerView;
import com.recyclerview.adapter.QuickAdapterRecyclerView;
import com.stone.app.AppManager;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.FileModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.FileUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * boolCancelLoading is written on the UI thread and read by the loading thread, so a cancelled
 * load still runs its listing but drops the result.
 */
public class FileMoveActivity extends BaseActivity {
	private String strPageTitle = "";// 标题
	private List<FileModel> m_ListFileModels = null;// 当前目录文件列表

	// 获取传来的外部文件路径
	private String[] filePathArray = null;// 要操作的文件路径
	/**
	 * Compared against "save", "move", "copy" and "select"; a missing value is turned into "" in
	 * onCreate, so only the generic title applies.
	 */
	private String fileOperateType = null;// 获取传来的文件操作类型（移动、复制、保存）
	/**
	 * Starts from the "folderPath" extra or the storage root, changes on folder and breadcrumb
	 * taps, is the target of move, copy, new folder and save, and is returned as both
	 * "FolderPathNew" and "moveTopath".
	 */
	private String strFolderPathSelected = "";// 当前目录路径
	/**
	 * Set in operationFiles just before showDialogSave; the save dialog takes its prefilled name
	 * and its extension from this path.
	 */
	private String strOpenFilePath = "";// 要保存的文件路径

	/**
	 * Stays "" unless the save dialog built a target path; it is returned as "NewSaveFilePath"
	 * even for move, copy and select results.
	 */
	private String strNewSaveFilePath = "";// 新保存的文件路径

	private ListView listViewFolders; // 文件夹列表
	private QuickAdapter<FileModel> mQuickAdapter; // 文件夹列表
	private SwipeRefreshLayout swipeRefreshLayoutList;
	private CustomDialogProgressLoading mCustomDialogLoading;
	protected static final int TOCADRESULTCODEFORCANCEL = 3;
	protected static final int TOLOCALFILESULTCODE = 2;

	private Context mContext;
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Write permission on the current folder is checked first; in select mode nothing is
			// touched and the folder is returned directly.
			if (v.getId() == R.id.buttonMoveOK) {
				// 检查文件写入权限
				if (FileUtils.getFilePermissionFolderOperation(strFolderPathSelected)) {
					if ("select".equals(fileOperateType)) {
						goBackForResult(true);
						return;
					}
					// With no source paths, OK in move, copy or save mode does nothing and the
					// screen stays open.
					if (filePathArray != null && filePathArray.length > 0) {
						operationFiles();
					}
				} else {
					ToastUtils.showToastPublic(getString(R.string.file_permission_read));
				}
			} else if (v.getId() == R.id.buttonMoveCancel) {
				goBackForResult(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_move);
		mContext = FileMoveActivity.this;

		try {
			fileOperateType = this.getIntent().getStringExtra("fileOperateType");
			filePathArray = this.getIntent().getStringArrayExtra("filePathArray");// 文件路径
			strFolderPathSelected = this.getIntent().getStringExtra("folderPath");// 文件夹路径

			// 默认为本地选择文件
			if (TextUtils.isEmpty(fileOperateType)) {
				fileOperateType = "";
			}
			// No folder in the intent means browsing starts at the storage root.
			if (TextUtils.isEmpty(strFolderPathSelected)) {
				strFolderPathSelected = FileUtils.getStorageRoot();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 根据操作类型设置标题
		if ("save".equals(fileOperateType)) {
			// Save has no analytics call; move and copy report an event before setting their
			// titles.
			strPageTitle = mContext.getString(R.string.save);
		} else if ("move".equals(fileOperateType)) {
			JNIMethodCall.setUmengDataAnalysis("OPEN_MOVE");
			strPageTitle = mContext.getString(R.string.move);
		} else if ("copy".equals(fileOperateType)) {
			JNIMethodCall.setUmengDataAnalysis("OPEN_COPY");
			strPageTitle = mContext.getString(R.string.copy);
		} else if ("select".equals(fileOperateType)) {
			strPageTitle = mContext.getString(R.string.select_path);
		} else {
			strPageTitle = mContext.getString(R.string.select_path);
		}

		// 初始化控件数据
		initControl();
		// Must run before the first load: loadFilePathData fills the adapter created here, and the
		// handler needs the list adapter and swipe layout that initControl set up.
		initFilePathView();
		getLocalFileModels(true, strFolderPathSelected);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(FileMoveActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(FileMoveActivity.this);
	}

	@Override
	public void onBackPressed() {
		// The back key behaves like the Cancel button and returns RESULT_CANCELED.
		goBackForResult(false);
	}

	/**
	 * 获取文件列表
	 */
	private void getLocalFileModels(boolean showLoading, final String strPath) {
		// The try only covers showing the dialog, building breadcrumbs and starting the thread;
		// exceptions inside run are not caught here, so message 400 is sent only on those earlier
		// failures.
		try {
			if (showLoading) {
				showDataLoadingProgress();
			}
			// Breadcrumbs update immediately, before the listing finishes, so they can show the
			// new folder while the old list is still displayed.
			loadFilePathData(new File(strPath));
			// 子线程加载文件
			AppThreadManager.getInstance().start(new Runnable() {
				@Override
				public void run() {
					ArrayList<FileModel> listFileModels = new ArrayList<FileModel>();
					FileUtils.getFileModelListCurrent(new File(strPath), listFileModels);

					// 主线程显示文件列表
					if (!boolCancelLoading) {
						// 通过message来初始化Adapter
						Message message = handlerMain.obtainMessage();
						// Code 100 carries the fresh list to handleMessage, which runs it through
						// loadLocalThumbnailPic and formatFileModels.
						message.what = 100;
						message.obj = listFileModels;
						handlerMain.sendMessage(message);
					}
				}
			});
		} catch (Exception e) {
			if (!boolCancelLoading) {
				e.printStackTrace();
				// 通知加载失败
				Message message = handlerMain.obtainMessage();
				// Code 400 only closes the loading dialog and swipe spinner; the list keeps its
				// previous contents.
				message.what = 400;
				handlerMain.sendMessage(message);
			}
		}
	}

	/**
	 * 刷新本地文件列表
	 */
	private void formatFileModels(List<FileModel> listFileModels) {
		try {
			// 数据处理
			if (listFileModels != null && listFileModels.size() > 0) {
				int count = listFileModels.size();
				// 要移动文件的文件夹移动时不显示
				if (listFileModels != null && listFileModels.size() > 0) {
					// 数据排序
					FileUtils.sortFileModelList(listFileModels, "fileName", true);
					// 移除移动时所在路径
					if (filePathArray != null) {
						// Hides any listed entry that is one of the source folders, so a folder
						// being moved or copied cannot be opened and chosen as its own target; for
						// example, moving /sdcard/A while viewing /sdcard hides the A row.
						for (String moveFromFilePath : filePathArray) {
							// Re-read for each source because removals for earlier sources shrink
							// the list.
							count = listFileModels.size();
							// Only directory sources are filtered; source files stay visible in
							// the list.
							if (FileUtils.getFile(moveFromFilePath).isDirectory()) {
								// Walks backwards so remove(i) shifts only entries already
								// checked.
								for (int i = count - 1; i > -1; i--) {
									if (FileUtils.isCompareFiles(moveFromFilePath, listFileModels.get(i).getFilePath())) {
										listFileModels.remove(i);
									}
								}
							}
						}
					}
				}
			}

			// 列表数据更新
			if (mQuickAdapter != null) {
				if (listFileModels == null) {
					listFileModels = new ArrayList<FileModel>();
				}
				if (m_ListFileModels == null) {
					m_ListFileModels = new ArrayList<FileModel>();
				}
				// m_ListFileModels is replaced by the same list the adapter shows, which keeps
				// onItemClick positions matched to rows.
				m_ListFileModels = listFileModels;
				mQuickAdapter.replaceAll(m_ListFileModels);
				mQuickAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过message在主线程接收消息
	 */
	private boolean boolCancelLoading = false;// 取消加载文件
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the activity and its messages run on the UI thread.
	 */
	private Handler handlerMain = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:// 文件夹加载成功
				try {
					hideDataLoadingProgress();
					List<FileModel> listFileModels = new ArrayList<FileModel>();
					if (msg.obj != null) {
						// A null obj leaves an empty list, which clears the adapter.
						listFileModels = (List<FileModel>) msg.obj;
					}
					// 加载本地图片缩略图
					loadLocalThumbnailPic(listFileModels);
					// 重置FileModels
					formatFileModels(listFileModels);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 400:// 文件夹加载失败
				try {
					hideDataLoadingProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Codes 200 and 201 report the outcome of the save started from showDialogSave, whose
			// task is given this handler.
			case 200:// 保存成功
				try {
					// 隐藏正在加载对话框提示
					hideLoadingProgressPublicWhite();
					// 保存成功
					ToastUtils.showToastPublic(getString(R.string.toast_savesuccess));
					// Success returns RESULT_OK with NewSaveFilePath holding the new file path.
					goBackForResult(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 201:// 保存失败
				try {
					// 隐藏正在加载对话框提示
					hideLoadingProgressPublicWhite();
					// 保存失败
					ToastUtils.showToastPublic(getString(R.string.toast_savefailed));
					// The failed save returns RESULT_CANCELED, so the caller does not treat the
					// attempted path as saved.
					goBackForResult(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * 初始化按钮控制
	 */
	private void initControl() {
		try {
			showBaseHeader();
			getHeaderTextViewTitle().setText(this.strPageTitle);

			// 设置按钮的显示与响应
			hideHeaderButtonLeft(false);
			getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBackForResult(false);
				}
			});

			// 设置按钮的显示与响应
			hideHeaderButtonRight(false);
			// The right header button shows only the add-folder icon; it opens the new-folder
			// dialog only if the current folder is writable.
			getHeaderButtonRight().setText(null);
			getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_button_folder_add1, 0);
			getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 判断当前目录的写入文件权限
					if (FileUtils.getFilePermissionFolderOperation(strFolderPathSelected)) {
						showDialogFolderNew();
					} else {
						ToastUtils.showToastPublic(getString(R.string.file_permission_read));
					}
				}
			});

			listViewFolders = (ListView) findViewById(R.id.listViewFolders);

			// 文件夹点击
			listViewFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping a file does nothing; tapping a folder makes it current and reloads
					// with the loading dialog.
					String strFilePath = m_ListFileModels.get(position).getFilePath();
					if (new File(strFilePath).isFile()) {
						return;
					}
					strFolderPathSelected = strFilePath;
					getLocalFileModels(true, strFolderPathSelected);
				}
			});

			// 下拉刷新
			swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayoutList);
			// Pull-to-refresh starts disabled and is switched by the scroll listener below.
			swipeRefreshLayoutList.setEnabled(false);
			swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Refresh passes showLoading=false, so the cancel flag is reset here so that
					// a refresh after a cancelled load still delivers its result.
					boolCancelLoading = false;
					// The spinner is turned off again in hideDataLoadingProgress when message 100
					// or 400 arrives.
					swipeRefreshLayoutList.setRefreshing(true);
					getLocalFileModels(false, strFolderPathSelected);
				}
			});

			// 滚动事件
			listViewFolders.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// 只有在滚动到第一个的时候才能刷新列表
					if (firstVisibleItem == 0) {
						swipeRefreshLayoutList.setEnabled(true);
					} else {
						swipeRefreshLayoutList.setEnabled(false);
					}
				}
			});

			// 文件移动
			findViewById(R.id.buttonMoveOK).setOnClickListener(myClickListener);
			// 文件取消移动
			findViewById(R.id.buttonMoveCancel).setOnClickListener(myClickListener);

			// 数据列表
			setDataAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文件选中后对这些文件。移动、复制、保存等操作
	 */
	private void operationFiles() {
		try {
			// A name clash in the picked folder stops the batch before any file is moved or copied.
			for (String strFilePath : filePathArray) {
				if (!"save".equals(fileOperateType) && FileUtils.isFileExist(strFilePath)
						&& FileUtils.isFileExist(strFolderPathSelected + File.separator + FileUtils.getFileName(strFilePath))) {
					ToastUtils.showToastPublic(getString(R.string.toast_fileexist));
					return;
				}
			}
			// Sources that no longer exist are skipped without notice; each move and copy
			// re-checks for a clash just before acting.
			for (String strFilePath : filePathArray) {
				// 保存
				if ("save".equals(fileOperateType)) {
					// 保存当前文件
					strOpenFilePath = strFilePath;
					// 保存文件到当前目录
					showDialogSave();
				} else {
					File moveFile = new File(strFilePath);
					if (moveFile.exists()) {
						// 移动和复制
						if ("move".equals(fileOperateType)) {
							if (FileUtils.isFileExist(strFolderPathSelected + File.separator + FileUtils.getFileName(moveFile))) {
								ToastUtils.showToastPublic(getString(R.string.toast_fileexist));
								return;
							}
							// 移动到文件夹
							File fileMoveToFolder = new File(strFolderPathSelected);
							FileUtils.moveFileTo(moveFile, fileMoveToFolder);
						} else if ("copy".equals(fileOperateType)) {
							if (FileUtils.isFileExist(strFolderPathSelected + File.separator + FileUtils.getFileName(moveFile))) {
								ToastUtils.showToastPublic(getString(R.string.toast_fileexist));
								return;
							}
							// 复制到文件夹
							File fileMoveToFolder = new File(strFolderPathSelected);
							FileUtils.copyFileTo(moveFile, fileMoveToFolder);
						}
					}
				}
			}

			// Move and copy finish here with RESULT_OK after the loop; the moveFileTo and
			// copyFileTo results are not checked.
			if (!"save".equals(fileOperateType)) {
				ToastUtils.showToastPublic(getString(R.string.toast_success));
				goBackForResult(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回并设置结果
	 */
	private void goBackForResult(boolean result) {
		try {
			if (result) {
				// Both folder extras carry the same current folder; NewSaveFilePath is set only
				// after the save dialog built a path, otherwise "".
				Intent data = new Intent();
				data.putExtra("NewSaveFilePath", strNewSaveFilePath);// 新保存的文件路径
				data.putExtra("FolderPathNew", strFolderPathSelected);
				data.putExtra("moveTopath", strFolderPathSelected);
				setResult(RESULT_OK, data);
			} else {
				setResult(RESULT_CANCELED, null);
			}
			// Finishes through AppManager instead of calling finish directly, in both the OK and
			// the cancel case.
			AppManager.getInstance().finishActivity(FileMoveActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新建文件夹输入框
	 */
	private void showDialogFolderNew() {
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			final CustomDialogEdit dlg = builder.setTitle(mContext.getResources().getString(R.string.folder_add))
					.setPositiveButton((getResources().getString(R.string.ok)), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
							// The name is trimmed, so "  plans " in /sdcard creates /sdcard/plans;
							// an empty or existing name shows a toast and returns before dismiss,
							// keeping the dialog open.
							String strName = builder.getEditText().getText().toString().trim();
							if (TextUtils.isEmpty(strName)) {
								ToastUtils.showToastPublic(getString(R.string.toast_fileinput));
								return;
							}

							String strFilePath = strFolderPathSelected + File.separator + strName;

							if (FileUtils.isFileExist(strFilePath)) {
								ToastUtils.showToastPublic(getString(R.string.toast_fileexist));
								return;
							}

							// On success the folder reloads with the loading dialog so the new
							// folder appears; on failure a toast is shown, and the dialog closes
							// in both cases.
							if (FileUtils.createDir(strFilePath)) {
								getLocalFileModels(true, strFolderPathSelected);
							} else {
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_error));
							}

							// 选完后关闭对话框
							dialog.dismiss();
						}
					}).setNegativeButton((getResources().getString(R.string.cancel)), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();

			dlg.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示文件夹加载进度框
	 */
	private void showDataLoadingProgress() {
		try {
			// 加载本地文件夹
			boolCancelLoading = false;

			// 显示加载齿轮
			if (mCustomDialogLoading == null) {
				// Built once on first use and reused; it cannot be dismissed by back or outside
				// taps, only through its cancel button.
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(false).create();
				// 取消加载
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel only hides the dialog and sets the flag; the worker keeps
						// listing, and its result is discarded when it finishes.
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
	 * 隐藏文件夹加载进度框
	 */
	private void hideDataLoadingProgress() {
		try {
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}

			// 停止下拉刷新
			swipeRefreshLayoutList.setRefreshing(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存新文件
	 */
	private void showDialogSave() {
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			final CustomDialogEdit dlg = builder.setTitle(mContext.getResources().getString(R.string.save))
					.setPositiveButton((getResources().getString(R.string.ok)), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String strFileName = builder.getEditText().getText().toString().trim();
							if (TextUtils.isEmpty(strFileName)) {
								ToastUtils.showToastPublic(getString(R.string.toast_fileinput));
								return;
							}
							// The typed name is joined to the current folder plus the extension
							// part taken from strOpenFilePath by getFileExtensionPoint; for source
							// /sdcard/a/plan.dwg, folder /sdcard/b and name "v2" the path starts
							// /sdcard/b/v2.
							strNewSaveFilePath = strFolderPathSelected + File.separator + strFileName + FileUtils.getFileExtensionPoint(strOpenFilePath);

							// An existing target keeps the dialog open; only a new path starts the
							// save task.
							if (FileUtils.isFileExist(strNewSaveFilePath)) {
								ToastUtils.showToastPublic(getString(R.string.toast_fileexist));
								return;
							}

							String strTip = getResources().getString(R.string.save) + "...";
							// The task gets handlerMain, so its 200 or 201 result closes this
							// screen through handleMessage.
							new SaveFileAsyncTask(mContext, strTip, handlerMain, true).execute(strNewSaveFilePath);

							// 选完后关闭对话框
							dialog.dismiss();
						}
					})
					.setNegativeButton((getResources().getString(R.string.cancel)), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();

			// 预填不含扩展名的文件名
			if (!".new.dwg".equalsIgnoreCase(FileUtils.getFileName(strOpenFilePath))) {
				builder.getEditText().setHint(ApplicationStone.getInstance().getResources().getString(R.string.toast_fileinput));
				builder.getEditText().setText(FileUtils.getFileNameNoExtension(strOpenFilePath));
				ViewUtils.setEditTextCursorToLast(builder.getEditText());
			}
			dlg.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ======================Adapter开始===================================================
	/** 设置列表的数据填充方式 */
	private void setDataAdapter() {
		// 初始化ListView的adapter
		mQuickAdapter = getQuickAdapter();

		// 给ListView设置adapter
		listViewFolders.setAdapter(mQuickAdapter);
		swipeRefreshLayoutList.setVisibility(View.VISIBLE);
	}

	/** 数据列表 */
	private QuickAdapter<FileModel> getQuickAdapter() {
		// 文件列表
		QuickAdapter<FileModel> adapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_local, m_ListFileModels) {
			@Override
			protected void convert(BaseAdapterHelper helper, FileModel fileModel) {
				// 设置CheckBox
				helper.setChecked(R.id.checkBoxFileSelect, true);
				// 设置显示
				helper.setText(R.id.textViewFileName, fileModel.getFileName());
				helper.setText(R.id.textViewFileDate, fileModel.getFileDateShow());
				helper.setText(R.id.textViewFileSize, fileModel.getFileSizeShow());

				// 根据扩展名显示图标
				int resource = FileUtils.getFileIcon(fileModel.isDir(), fileModel.getFileName());

				// 显示图标
				helper.setImageResource(R.id.imageViewFileIcon, resource);
				// 加载缩略图
				if (fileModel.isFile() && !TextUtils.isEmpty(fileModel.getFileIcon())) {
					// Files with an icon path get a thumbnail loaded into the icon view, with the
					// type icon used as both placeholder and fallback.
					defaultLoadImage2View(mContext, new File(fileModel.getFileIcon()), helper.getView(R.id.imageViewFileIcon), resource, resource);
				}
				// 文件夹不显示大小
				if (fileModel.isDir()) {
					helper.setVisible(R.id.textViewFileSize, false);
				} else {
					helper.setVisible(R.id.textViewFileSize, true);
				}
				// 不显示详情图标
				helper.setVisible(R.id.imageViewFileDetail, false);
			}
		};
		return adapter;
	}

	// ======================Adapter结束===================================================

	// ===========================位置路径列表开始===========================

	private List<File> listFilePathShow = new ArrayList<File>();
	private RecyclerView mRecyclerView;
	private QuickAdapterRecyclerView<File> mQuickAdapterRecyclerView;

	/**
	 * 初始化文件路径列表
	 */
	private void initFilePathView() {
		try {
			// 初始化路径列表
			listFilePathShow = new ArrayList<File>();
			mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewFilePath);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			mRecyclerView.setLayoutManager(linearLayoutManager);

			// 路径列表adapter
			mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<File>(mContext, R.layout.public_file_path_item) {
				@Override
				protected void convert(BaseAdapterHelperRecyclerView helper, File fileCurrent) {
					// 文件名
					if (FileUtils.isStorageRoot(fileCurrent.getPath())) {
						helper.setText(R.id.textViewValue, mContext.getString(R.string.root));
					} else {
						helper.setText(R.id.textViewValue, fileCurrent.getName());
					}
				}
			};
			mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// 路径刷新
					String clickPath = listFilePathShow.get(position).getPath();
					strFolderPathSelected = clickPath;
					// 获取列表
					getLocalFileModels(true, strFolderPathSelected);
				}
			});
			mQuickAdapterRecyclerView.setOnItemLongClickListener(new BaseQuickAdapterRecyclerView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(View view, int position) {
					// Returning true consumes long presses so they do nothing.
					return true;
				}
			});
			mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
			mQuickAdapterRecyclerView.addAll(listFilePathShow);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载路径列表
	 */
	private void loadFilePathData(File fileCurrent) {
		// Builds the crumbs by walking up from the current folder and inserting each ancestor at
		// index 0, so the list reads from the top down to the current folder.
		try {
			// 初始化列表
			if (listFilePathShow == null) {
				listFilePathShow = new ArrayList<File>();
			}
			// 路径加入第一位
			listFilePathShow.clear();
			// The current folder is always added, even if it does not exist.
			listFilePathShow.add(0, fileCurrent);
			// 获取父文件列表
			if (!FileUtils.isStorageRoot(fileCurrent.getPath())) {
				File fileChild = fileCurrent;
				// Ancestors that do not exist or are named "emulated" are skipped, but the walk
				// continues; if isStorageRoot accepts /storage/emulated/0, then
				// /storage/emulated/0/Docs/A gives crumbs 0, Docs, A.
				while (fileChild != null && fileChild.getParentFile() != null) {
					fileChild = fileChild.getParentFile();
					// 跳过不存在的目录，/storage/emulated屏蔽
					if (fileChild.exists() && !fileChild.getName().equalsIgnoreCase("emulated")) {
						// 存储设备
						if (FileUtils.isStorageRoot(fileChild.getPath())) {
							listFilePathShow.add(0, fileChild);
							// The walk stops at the first storage root; if none is found it
							// continues up to the filesystem root.
							break;
						} else {
							listFilePathShow.add(0, fileChild);
						}
					}
				}
			}
			// 路径列表生成
			if (listFilePathShow != null && listFilePathShow.size() > 0) {
				// 设置数据源
				mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
				// The row is refreshed only when it has entries, which always holds after the
				// current folder is added.
				mQuickAdapterRecyclerView.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// ===========================位置路径列表结束===========================

}
