/*
 * Shows the folders of a network disk so the user can pick a destination, then uploads local files
 * into it or moves chosen disk items into it. currentParentIds is a navigation stack whose element
 * 0 is the folder on screen. getOneDriveBusinessModel lists that folder from the local cache when
 * offline, or else through NetdiskOneDriveBusinessUtils, whose replies arrive as numbered messages
 * on handlerFragmentChild. Upload and move handle one item per request: each reply advances an
 * index and starts the next request. When the list is used up, the activity finishes with
 * RESULT_OK. boolCancelLoading, set from the loading dialog, stops that chain.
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
import com.stone.util.NetdiskOneDriveBusinessUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 上传/移动文件到网盘选择页面，列出网盘文件夹列表
 * 
 * 
 */
public class FileUploadOneDriveBusinessActivity extends BaseActivity {

	/**
	 * 文件操作传值，上传/移动
	 */
	public static final String FILE_OPERATION_TYPE = "file_operation_type";

	// 记录当前位置.
	private List<String> currentParentIds = new ArrayList<String>();
	/**
	 * Maps each folder id pushed onto currentParentIds to its display name, and the breadcrumb
	 * reads names from here. The empty id stands for the root. Entries are added when a folder is
	 * opened and stay in the map after the stack is popped.
	 */
	private Map<String, String> currentParentName = new HashMap<String, String>();
	/**
	 * Raw entries of the folder last listed, from a network reply (message 110) or from the local
	 * cache. Each of those sources replaces the list.
	 */
	private List<OneDriveFileModel> listOneDriveBusinessFileModel = new ArrayList<OneDriveFileModel>();

	private Context mContext;
	/**
	 * Login state read in onCreate and again in onReceiveEvent. getOneDriveBusinessModel sends the
	 * user to login instead of listing while this is false.
	 */
	private boolean boolLoggedIn;

	/**
	 * Local paths to upload, in order. It stays null when the extra is absent, and uploadFileTask
	 * then goes straight to its success branch.
	 */
	private String[] filePathArray = null;
	private ListView listViewOneDriveBusinessFiles;
	private NetworkFileModelsAdapter m_NetworkFileModelsAdapter;

	/**
	 * Compared case-insensitively with the upload and move strings to pick the title, the
	 * analytics tag and the task run by the OK button.
	 */
	private String fileOperationName;

	private SwipeRefreshLayout swipeRefreshLayout;
	private CustomDialogProgressLoading mCustomDialogLoading;

	// 选中的文件操作列表
	public List<FileModel_NetworkDisk> listOperationDatas;
	// 列出网盘数据集合
	public List<FileModel_NetworkDisk> m_ListFileModel_NetworkDisks;

	/**
	 * The root must be pushed before initControl and initFilePathView run, because every listing
	 * and breadcrumb rebuild reads currentParentIds.get(0).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_upload_netdisk);
		mContext = FileUploadOneDriveBusinessActivity.this;
		// 上传/移动
		fileOperationName = getIntent().getStringExtra(FILE_OPERATION_TYPE);
		if (getIntent().hasExtra("filePathArray")) {
			filePathArray = getIntent().getStringArrayExtra("filePathArray");
		}
		// The file_operation_type extra must be present: getStringExtra returns null when it is
		// absent, and this line and initControl dereference the value.
		if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
			JNIMethodCall.setUmengDataAnalysis("OPEN_UPLOAD");
		} else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
			JNIMethodCall.setUmengDataAnalysis("OPEN_MOVE");
		}
		// 操作数据集合
		if (getIntent().hasExtra("listOperationDatas")) {
			// Unchecked cast of the serializable extra. Only moveFileTask reads this list, so it
			// is unused for uploads.
			listOperationDatas = (List<FileModel_NetworkDisk>) getIntent().getSerializableExtra("listOperationDatas");
		} else {
			listOperationDatas = null;
		}
		// 加载根目录
		currentParentIds.add(0, "");
		// The root is the empty id at stack index 0, named with the disk title so the first
		// breadcrumb entry has a label.
		currentParentName.put("", mContext.getString(R.string.networkdisk_onedrivebusiness));
		// 初始化控件
		initControl();
		// This has to come before the first listing, because getOneDriveBusinessModel calls
		// loadFilePathData, which uses the breadcrumb adapter created here.
		initFilePathView();
		// 登录
		boolLoggedIn = NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessLogin();
		// A logged-in user sees the root listing at once. Otherwise the login page opens, and the
		// listing follows through onReceiveEvent.
		if (boolLoggedIn) {
			// 列出文件夹列表
			getOneDriveBusinessModel(currentParentIds.get(0));
		} else {
			// 登录
			loginOneDriveBusiness();
		}
	}

	/**
	 * 网盘登录
	 */
	private void loginOneDriveBusiness() {
		// 隐藏加载
		hideDataLoadingProgress();
		// 在线检测
		if (!checkNetworkAvailable(true)) {
			return;
		}
		// 网页登录
		Intent intentFileInfo = new Intent(mContext, LoginOneDriveBusinessActivity.class);
		// REORDER_TO_FRONT brings an existing login activity forward instead of stacking a second
		// one.
		intentFileInfo.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intentFileInfo.putExtra("htmlpath", getResources().getString(R.string.CAD_Help_Help));
		// onActivityResult does not act on request 140. Relisting after login happens in
		// onReceiveEvent, which re-reads the login flag.
		startActivityForResult(intentFileInfo, 140);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟页面统计
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟页面统计
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 获取我的网盘
	 */
	private void getOneDriveBusinessModel(String parentId) {
		// The breadcrumb is rebuilt from the stack before any data arrives, so it already shows
		// the target folder while the request is in flight.
		loadFilePathData();
		try {
			if (boolLoggedIn) {
				// 在线检测
				if (!checkNetworkAvailable(true)) {
					// Offline path: the cached listing for parentId is formatted at once and no
					// progress dialog is shown. Online, the result comes back asynchronously as
					// message 110.
					listOneDriveBusinessFileModel = NetdiskOneDriveBusinessUtils
							.getCacheOneDriveBusinessDataToLocal(parentId);
					// 整合数据
					formatOneDriveBusinessData();
					return;
				}
				// 显示提示
				showDataLoadingProgress();
				// 获取文件列表
				new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild).getFileList(parentId);
			} else {
				// 登录
				loginOneDriveBusiness();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 格式化数据
	 */
	private void formatOneDriveBusinessData() {
		// Rebuilds m_ListFileModel_NetworkDisks from the raw entries, then sorts it and refreshes
		// the adapter. An exception anywhere in the loop jumps to the outer catch, and then the
		// adapter is not notified for the partly built list.
		try {
			// Any pull-to-refresh spinner stops here, whether the data came from the cache or from
			// a reply.
			swipeRefreshLayout.setRefreshing(false);
			// A null reply or cache miss is treated as an empty folder, which gives an empty list
			// rather than a crash.
			if (listOneDriveBusinessFileModel == null) {
				listOneDriveBusinessFileModel = new ArrayList<OneDriveFileModel>();
			}
			// 列出网盘数据集合
			m_ListFileModel_NetworkDisks = new ArrayList<FileModel_NetworkDisk>();
			String id;
			String fileId;
			String fileName;
			String fileIcon;
			String fileDateShow;
			String fileSizeShow;
			int fileState;
			String fileType;
			for (OneDriveFileModel mFileModel : listOneDriveBusinessFileModel) {
				id = mFileModel.getId();
				fileId = id;
				fileName = mFileModel.getName();
				if ((mFileModel.isDir()) || ApplicationStone.getInstance().isSupportFileType_All(fileName)) {
					// Only directory entries become rows, so the picker lists folders only.
					if (mFileModel.isDir()) {
						String parentId = "";
						// Without a parent reference the row's parentId stays the empty string.
						if (mFileModel.getParentReference() != null) {
							parentId = mFileModel.getParentReference().getId();
						}
						fileIcon = "";
						long timeStamp = mFileModel.getLastModifiedDateTime().getTime();
						fileDateShow = DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(timeStamp);
						long sizeTmp = mFileModel.getSize();
						fileSizeShow = FileUtils.formatFileSize(sizeTmp);
						// Folders get state -1. The long-click handler selects only rows whose
						// state is greater than 0.
						fileState = (mFileModel.isDir()) ? -1 : 0;
						fileType = FileUtils.getFileExtensionNoPoint(fileName);
						boolean isDir = mFileModel.isDir();
						String filePath = "";
						// 判断下载状态
						if (!isDir) {
							int fileStateTmp = NetdiskOneDriveBusinessUtils.getOneDriveBusinessFileState(id, sizeTmp);
							// 获取DWG文件路径
							String cadFilePath = NetdiskOneDriveBusinessUtils
									.getCacheOneDriveBusinessFilePathOne(fileId);
							if (fileStateTmp > 0) {
								// DWG文件
								if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
									fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(cadFilePath);
								}
							}
							fileState = fileStateTmp;
						} else {
							intFolderCount++;
						}
						// 是否下载判断
						String downloadPath = ApplicationStone.getInstance().getAppDownloadPath() + fileName;
						boolean boolDownload = false;
						if (FileUtils.isFileExist(downloadPath)) {
							boolDownload = true;
							filePath = downloadPath;
						}
						// 添加数据
						FileModel_NetworkDisk networkDiskModel = new FileModel_NetworkDisk();
						networkDiskModel.setNetdiskType(mContext.getString(R.string.networkdisk_onedrivebusiness));
						networkDiskModel.setParentId(parentId);
						networkDiskModel.setFileId(fileId);
						networkDiskModel.setFileName(fileName);
						networkDiskModel.setFileIcon(fileIcon);
						networkDiskModel.setFilePath(filePath);
						networkDiskModel.setFileDate(timeStamp);
						networkDiskModel.setFileDateShow(fileDateShow);
						networkDiskModel.setFileSize(sizeTmp);
						networkDiskModel.setFileSizeShow(fileSizeShow);
						networkDiskModel.setFileState(fileState);
						networkDiskModel.setFileType(fileType);
						networkDiskModel.setDir(isDir);
						networkDiskModel.setDownload(boolDownload);
						m_ListFileModel_NetworkDisks.add(networkDiskModel);
					}
				}
			}
			// Sorting reorders the rows, so the old selected positions would point at other items;
			// clearSelect drops them before the refresh.
			if (m_ListFileModel_NetworkDisks != null) {
				FileUtils.sortFileModel_NetworkDiskList(m_ListFileModel_NetworkDisks, "fileName", true);
				m_NetworkFileModelsAdapter.clearSelect();
				m_NetworkFileModelsAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initControl() {
		try {
			showBaseHeader();
			if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
				getHeaderTextViewTitle().setText(mContext.getString(R.string.upload_to_onedrivebusiness));
			} else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
				// For moves the title is the operation name itself.
				getHeaderTextViewTitle().setText(fileOperationName);
			}
			hideHeaderButtonLeft(false);
			getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Back always returns RESULT_CANCELED.
					goBackForResult(false);
				}
			});

			hideHeaderButtonRight(false);
			getHeaderButtonRight().setText(null);
			getHeaderButtonRight().setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.selector_button_folder_add1, 0);
			getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 创建文件夹
					showDialogFolderAdd();
				}
			});
			listViewOneDriveBusinessFiles = (ListView) findViewById(R.id.listViewNetdiskFiles);
			m_NetworkFileModelsAdapter = new NetworkFileModelsAdapter();
			listViewOneDriveBusinessFiles.setAdapter(m_NetworkFileModelsAdapter);
			listViewOneDriveBusinessFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Taps on files do nothing. A tapped folder is pushed only when its id differs
					// from the current top, so one id is not stacked twice in a row.
					boolean isFolder = m_ListFileModel_NetworkDisks.get(position).isDir();
					String fileId = m_ListFileModel_NetworkDisks.get(position).getFileId();
					String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
					if (isFolder) {
						if (!(currentParentIds.get(0).equalsIgnoreCase(fileId))) {
							currentParentIds.add(0, fileId);
							currentParentName.put(fileId, fileName);
						}
						getOneDriveBusinessModel(currentParentIds.get(0));
					}
				}
			});
			listViewOneDriveBusinessFiles.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Returning true consumes the long press, so onItemClick is not also fired.
					// Rows with state 0 or less, folders included, cannot be selected.
					int fileState = m_ListFileModel_NetworkDisks.get(position).getFileState();
					if (fileState > 0) {
						String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
						m_NetworkFileModelsAdapter.setSelectPosition(position, filePath);
					}
					return true;
				}
			});
			// 下拉刷新
			swipeRefreshLayout = ViewUtils.findSwipeRefreshLayoutById(this, R.id.swipeRefreshLayout);
			// Starts disabled; the scroll listener below switches it on only while the first row
			// is visible.
			swipeRefreshLayout.setEnabled(false);// 不能拉
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					swipeRefreshLayout.setRefreshing(true);
					// A refresh relists whatever folder is on top of the stack.
					getOneDriveBusinessModel(currentParentIds.get(0));
				}
			});
			// 列表滚动到顶部时才允许下拉刷新
			listViewOneDriveBusinessFiles.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Pull-to-refresh is enabled only when row 0 is the first visible item. For
					// example, firstVisibleItem 3 disables it, so dragging down scrolls the list
					// instead.
					if (firstVisibleItem == 0) {
						swipeRefreshLayout.setEnabled(true);
					} else {
						swipeRefreshLayout.setEnabled(false);
					}
				}
			});
			// 确定/取消
			findViewById(R.id.buttonUploadOK).setOnClickListener(fileOperateClick);
			findViewById(R.id.buttonUploadCancel).setOnClickListener(fileOperateClick);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建新文件夹
	 */
	private void showDialogFolderAdd() {
		try {
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			builder.setTitle(mContext.getResources().getString(R.string.folder_add))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 数据
							JNIMethodCall.setUmengDataAnalysis("CALL_NEWFOLDER");
							// The name is trimmed first, so a name made only of spaces counts as
							// empty and is refused.
							String folderName = builder.getEditText().getText().toString().trim();
							if (TextUtils.isEmpty(folderName)) {
								ToastUtils.showToastPublicBottom(FileUploadOneDriveBusinessActivity.this
										.getString(R.string.toast_fileinput));
								return;
							}
							// The duplicate check is case-insensitive and covers only the folders
							// in the current listing.
							if (m_ListFileModel_NetworkDisks != null) {
								for (FileModel_NetworkDisk mFileModel : m_ListFileModel_NetworkDisks) {
									if (mFileModel.isDir()) {
										if (mFileModel.getFileName().equalsIgnoreCase(folderName)) {
											ToastUtils.showToastPublicBottom(FileUploadOneDriveBusinessActivity.this
													.getString(R.string.toast_fileexist));
											return;
										}
									}
								}
							}
							// 显示提示
							showDataLoadingProgress();
							// 创建文件夹
							new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild).getCreteFolder(
									currentParentIds.get(0), folderName);
							dialog.dismiss();
						}
					})
					.setNegativeButton(getResources().getString(R.string.cad_cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 操作
	 */
	private View.OnClickListener fileOperateClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.buttonUploadOK) {
				// showDataLoadingProgress resets boolCancelLoading to false, so an earlier cancel
				// does not stop the chain that starts here.
				showDataLoadingProgress();
				if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.upload))) {
					// Each run starts from the first item. The handler then moves the index
					// forward after every reply.
					uploadIndex = 0;
					uploadFileTask();
				} else if (fileOperationName.equalsIgnoreCase(mContext.getString(R.string.move))) {
					moveIndex = 0;
					moveFileTask();
				}
			} else if (v.getId() == R.id.buttonUploadCancel) {
				goBackForResult(false);
			}
		}
	};

	/**
	 * 网络文件列表Adapter
	 */
	public class NetworkFileModelsAdapter extends BaseAdapter {

		/**
		 * Parallel lists of selected file paths and selected row positions. Positions are kept as
		 * strings, so checkSelectPosition converts the int before searching.
		 */
		private List<String> selectFilePath = new ArrayList<String>();
		private List<String> selectPosition = new ArrayList<String>();

		public NetworkFileModelsAdapter() {

		}

		public List<String> getSelectFilePath() {
			return selectFilePath;
		}

		public boolean checkSelectPosition(int position) {
			if (selectPosition != null && selectPosition.size() > 0) {
				String positionTmp = String.valueOf(position);
				return selectPosition.contains(positionTmp);
			}
			return false;
		}

		public List<String> getSelectPosition() {
			return selectPosition;
		}

		/**
		 * 选中时处理
		 * 
		 * @param position
		 *            索引
		 * @param filePath
		 *            路径
		 */
		public void setSelectPosition(int position, String filePath) {
			// Toggles one row: a position already present is removed with its path, otherwise both
			// are appended. Positions outside the list are ignored. Then both lists are reversed,
			// e.g. selecting 2 then 5 yields ["2"] and then ["5","2"].
			try {
				if (m_ListFileModel_NetworkDisks.size() > 0) {
					if (m_ListFileModel_NetworkDisks.size() > position && position >= 0) {
						String positionTmp = String.valueOf(position);
						if (selectPosition.contains(positionTmp)) {
							selectPosition.remove(positionTmp);
							selectFilePath.remove(filePath);
						} else {
							selectPosition.add(positionTmp);
							selectFilePath.add(filePath);
						}
						// 反转数据
						Collections.reverse(selectPosition);
						Collections.reverse(selectFilePath);
						// 数据刷新
						notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 
		 * 清空
		 */
		public void clearSelect() {
			selectFilePath.clear();
			selectPosition.clear();
		}

		@Override
		public int getCount() {
			if (m_ListFileModel_NetworkDisks != null) {
				return m_ListFileModel_NetworkDisks.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row model; callers read rows from
			// m_ListFileModel_NetworkDisks directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			try {
				// A recycled row reuses its ViewHolder. The checkbox listener below is attached
				// only when a view is first inflated.
				if (view != null) {
					holder = (ViewHolder) view.getTag();
				} else {
					view = View.inflate(mContext, R.layout.public_item_list_netdisk, null);
					holder = new ViewHolder();
					holder.checkBoxFileSelect = (CheckBox) view.findViewById(R.id.checkBoxFileSelect);
					holder.imageViewFileIcon = (ImageView) view.findViewById(R.id.imageViewFileIcon);
					holder.textViewFileName = (TextView) view.findViewById(R.id.textViewFileName);
					holder.textViewFileDate = (TextView) view.findViewById(R.id.textViewFileDate);
					holder.textViewFileSize = (TextView) view.findViewById(R.id.textViewFileSize);
					holder.imageViewFileState = (ImageView) view.findViewById(R.id.imageViewFileState);
					final ViewHolder holderTmp = holder;
					// 勾选切换选中状态
					holder.checkBoxFileSelect.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v == holderTmp.checkBoxFileSelect) {
								// The position is read from the checkbox tag at click time,
								// because a recycled view may now show a different row; the tag is
								// refreshed further down on every bind.
								int position = Integer.parseInt(v.getTag().toString());
								String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
								setSelectPosition(position, filePath);
							}
						}
					});
					view.setTag(holder);
				}
				String filePath = m_ListFileModel_NetworkDisks.get(position).getFilePath();
				String fileIcon = m_ListFileModel_NetworkDisks.get(position).getFileIcon();
				String fileName = m_ListFileModel_NetworkDisks.get(position).getFileName();
				String fileDateShow = m_ListFileModel_NetworkDisks.get(position).getFileDateShow();
				String fileSizeShow = m_ListFileModel_NetworkDisks.get(position).getFileSizeShow();
				m_ListFileModel_NetworkDisks.get(position).getFileState();
				boolean boolDown = m_ListFileModel_NetworkDisks.get(position).isDownload();
				boolean isFolder = m_ListFileModel_NetworkDisks.get(position).isDir();
				// Downloaded rows get an icon by extension: the DWG thumbnail with a type default
				// as fallback, or the font, pdf or image icon. Other rows show a folder or network
				// icon.
				if (boolDown) {
					String fileType = FileUtils.getFileExtensionNoPoint(
							(TextUtils.isEmpty(filePath)) ? ApplicationStone.getInstance().getAppDownloadPath() + "/"
									+ fileName : filePath);
					if (ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)) {
						int fileDefaultIcon = FileUtils.getFileIcon(isFolder, fileName);
						defaultLoadImage2View(mContext, fileIcon, holder.imageViewFileIcon, fileDefaultIcon,
								fileDefaultIcon);
					} else if (ApplicationStone.getInstance().isSupportFileType_Font(fileType)) {
						holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_font);
					} else if (fileType.equalsIgnoreCase("pdf")) {
						holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_pdf);
					} else if (fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("bmp")) {
						holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_jpg);
					}
				} else {
					if (isFolder) {
						holder.imageViewFileIcon.setImageResource(R.drawable.folder_icon);
					} else {
						holder.imageViewFileIcon.setImageResource(R.drawable.netdisk_state_network);
					}
				}
				holder.checkBoxFileSelect.setTag(position);
				// Reset first because the view may be recycled from a checked row; then it is set
				// again only if this position is selected.
				holder.checkBoxFileSelect.setChecked(false);
				if (checkSelectPosition(position)) {
					holder.checkBoxFileSelect.setChecked(true);
				}
				holder.textViewFileName.setText(fileName);
				holder.textViewFileDate.setText(fileDateShow);
				holder.textViewFileSize.setText(fileSizeShow);
				holder.imageViewFileState.setVisibility(View.VISIBLE);
				holder.imageViewFileState.setTag(position);
				// Folders show no size and no state icon.
				if ((isFolder)) {
					holder.textViewFileSize.setText("");
					holder.imageViewFileState.setVisibility(View.GONE);
				}
				view.setTag(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		private class ViewHolder {
			public CheckBox checkBoxFileSelect;
			public ImageView imageViewFileIcon;
			public TextView textViewFileName;
			public TextView textViewFileDate;
			public TextView textViewFileSize;
			public ImageView imageViewFileState;
		}
	}

	/**
	 * 显示数据加载提示
	 */
	private void showDataLoadingProgress() {
		try {
			// The dialog is built once and reused. Its cancel button hides it and sets
			// boolCancelLoading, which the upload, move and listing paths check before going on.
			boolCancelLoading = false;
			if (mCustomDialogLoading == null) {
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext).setTitle("").setCancelable(
						false).create();
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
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
	 * 隐藏数据加载提示
	 */
	private void hideDataLoadingProgress() {
		try {
			if (mCustomDialogLoading != null) {
				mCustomDialogLoading.dismiss();
			}
			// The refresh spinner is stopped too, so this one call ends both kinds of loading
			// indicator.
			swipeRefreshLayout.setRefreshing(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * true returns RESULT_OK, false returns RESULT_CANCELED, with no data; AppManager finishes the
	 * activity.
	 */
	private void goBackForResult(boolean resultCure) {
		if (resultCure) {
			setResult(RESULT_OK, null);
		} else {
			setResult(RESULT_CANCELED, null);
		}
		AppManager.getInstance().finishActivity(FileUploadOneDriveBusinessActivity.this);
	}

	/**
	 * 上传文件
	 */
	private void uploadFileTask() {
		try {
			// A cancel leaves the chain at the current index and sends no further request.
			if (boolCancelLoading) {
				return;
			}
			// When offline, checkNetworkAvailable(true) returns false and the chain stops at this
			// index without finishing.
			if (checkNetworkAvailable(true)) {
				if (filePathArray != null && filePathArray.length > 0 && filePathArray.length > uploadIndex
						&& uploadIndex >= 0) {
					File uploadFile = new File(filePathArray[uploadIndex]);
					// Missing files are skipped at once by recursion. For example, with three
					// paths where the second is missing: index 0 uploads; message 120 moves to 1,
					// which is skipped; 2 uploads; the next 120 reaches 3 and finishes.
					if (uploadFile.exists()) {
						new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild).getFileUpload(
								currentParentIds.get(0), uploadFile);
					} else {
						uploadIndex++;
						uploadFileTask();
					}
				} else {
					// The index has run past the end, so the success toast and RESULT_OK follow
					// even when some uploads failed with 402.
					hideDataLoadingProgress();
					ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadsuccess));
					goBackForResult(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移动文件
	 */
	private void moveFileTask() {
		try {
			if (boolCancelLoading) {
				return;
			}
			// One move request per item into the folder on top of the stack. Message 150 (done)
			// and 405 (failed) both advance moveIndex, and once it reaches the list size the
			// activity finishes with RESULT_OK.
			if (listOperationDatas != null && listOperationDatas.size() > 0 && listOperationDatas.size() > moveIndex
					&& moveIndex >= 0) {
				new NetdiskOneDriveBusinessUtils(mContext, handlerFragmentChild).getFileMove(
						listOperationDatas.get(moveIndex), currentParentIds.get(0));
			} else {
				hideDataLoadingProgress();
				ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_success));
				goBackForResult(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handlerFragmentChild = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies from NetdiskOneDriveBusinessUtils are told apart by msg.what alone; the
			// cases below show how each number is treated.
			switch (msg.what) {
			case 110:
				// A listing that arrives after cancel is dropped, so neither the cache nor the
				// rows change.
				if (boolCancelLoading) {
					break;
				}
				// 关闭加载框
				hideDataLoadingProgress();
				try {
					// A null obj leaves an empty list, and that empty list is what gets cached and
					// shown.
					listOneDriveBusinessFileModel = new ArrayList<OneDriveFileModel>();
					if (msg.obj != null) {
						listOneDriveBusinessFileModel = (List<OneDriveFileModel>) msg.obj;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 更新缓存
				NetdiskOneDriveBusinessUtils.setCacheOneDriveBusinessDataToLocal(currentParentIds.get(0),
						listOneDriveBusinessFileModel);
				// 整合数据
				formatOneDriveBusinessData();
				break;
			// Codes 140, 160, 170 and 180 are all handled alike: hide the progress, show a success
			// toast and relist the current folder.
			case 140:
				// 关闭加载框
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					// 重新初始化列表
					getOneDriveBusinessModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 160:
				// 关闭加载框
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					// 重新初始化列表
					getOneDriveBusinessModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 170:
				// 关闭加载框
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					// 重新初始化列表
					getOneDriveBusinessModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 180:
				// 关闭加载框
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_success));
					// 重新初始化列表
					getOneDriveBusinessModel(currentParentIds.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 130: {
				// 关闭加载框
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						// Code 130 carries a downloaded file model. Its cached entry gets the new
						// local path and that file's MD5, the thumbnail is cleared and the rows
						// rebuilt. arg1 equal to 100 opens the file; any other value only shows a
						// toast.
						FileModel_NetworkDisk positionFileModel = (FileModel_NetworkDisk) msg.obj;
						if (positionFileModel != null) {
							String filePathTmp = positionFileModel.getFilePath();
							String fileIdTmp = positionFileModel.getFileId();
							FileModel_NetworkDisk oneCacheFilePathModel = NetdiskOneDriveBusinessUtils
									.getCacheOneDriveBusinessNetworkModelOne(fileIdTmp);
							if (oneCacheFilePathModel != null) {
								oneCacheFilePathModel.setFilePath(filePathTmp);
								oneCacheFilePathModel.setFileMD5_Old(FileUtils.getFileMD5(filePathTmp));
								NetdiskOneDriveBusinessUtils.setCacheOneDriveBusinessNetworkModelOne(fileIdTmp,
										oneCacheFilePathModel);
							}
							// ====清除缩略图并刷新列表
							clearThumbnailPic(filePathTmp);
							formatOneDriveBusinessData();
							// ====查看文件
							int positionTmp = msg.arg1;
							if (positionTmp == 100) {
								FileUtils.openFileByApp(mContext, "netdisk", filePathTmp, false);
							} else {
								ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadsuccess));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 120: {
				try {
					// Code 120 ends one upload: the next index is tried, and the progress dialog
					// stays up across the chain.
					uploadIndex++;
					uploadFileTask();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 402: {
				try {
					// Code 402 reports a failed upload but does not stop the chain; the next file
					// is still uploaded.
					ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_uploadfailed));
					uploadIndex++;
					uploadFileTask();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Codes 404, 406, 407 and 408 end loading with a generic error toast. Code 401 also
			// logs obj, and shows the toast only when obj is non-null.
			case 404: {
				// 关闭加载框
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 401: {
				// 关闭加载框
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						String error = msg.obj.toString();
						LogUtils.e("OneDriveBusiness", error);
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 406: {
				// 关闭加载框
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 407: {
				// 关闭加载框
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 408:
				// 关闭加载框
				hideDataLoadingProgress();
				try {
					ToastUtils.showToastPublic(getResources().getString(R.string.toast_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 405: {
				// Code 405 is a failed move: a toast, and the chain moves on to the next item.
				try {
					ToastUtils.showToastPublicBottom(getResources().getString(R.string.toast_error));
					moveIndex++;
					moveFileTask();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 150: {
				try {
					// Code 150 ends one move, and the next item is started.
					moveIndex++;
					moveFileTask();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 403: {
				// 关闭加载框
				hideDataLoadingProgress();
				try {
					if (msg.obj != null) {
						String error = msg.obj.toString();
						LogUtils.e("OneDriveBusiness", error);
						// Code 403 logs obj and shows the download-failed toast only when obj is
						// non-null.
						ToastUtils.showToastPublic(getResources().getString(R.string.toast_downloadfailed));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 777: {
				// 按取消退出
				boolCancelLoading = true;
				// 关闭加载框
				hideDataLoadingProgress();
				break;
			}
			default:
				break;
			}
		}
	};

	private int intFolderCount = 1;

	/**
	 * Cleared by each showDataLoadingProgress call. It is set by the dialog's cancel button or by
	 * message 777.
	 */
	private boolean boolCancelLoading = false;

	/**
	 * Stays -1 until the OK button resets it to 0; from then on it is the index of the file in
	 * flight in filePathArray.
	 */
	private int uploadIndex = -1;

	/**
	 * Index into listOperationDatas of the item being moved, following the same rules as
	 * uploadIndex.
	 */
	private int moveIndex = -1;

	private RecyclerView mRecyclerView;

	private QuickAdapterRecyclerView<String> mQuickAdapterRecyclerView;

	private List<String> listFilePathShow = new ArrayList<String>();

	/**
	 * Horizontal breadcrumb bar. It starts empty and loadFilePathData fills it from the stack on
	 * every listing.
	 */
	private void initFilePathView() {
		try {
			listFilePathShow = new ArrayList<String>();
			mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewFilePath);
			LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			mRecyclerView.setLayoutManager(layoutManager);
			mQuickAdapterRecyclerView = new QuickAdapterRecyclerView<String>(mContext,
					R.layout.public_file_path_item) {

				@Override
				protected void convert(BaseAdapterHelperRecyclerView helper, String item) {
					int index = helper.getPosition();
					// Position 0 always shows the disk title, whatever item it holds.
					if (index == 0) {
						// 根目录
						helper.setText(R.id.textViewValue,
								mContext.getString(R.string.networkdisk_onedrivebusiness));
					} else {
						helper.setText(R.id.textViewValue, FileUtils.getFileName(item));
					}
				}
			};
			mQuickAdapterRecyclerView.setOnItemClickListener(new BaseQuickAdapterRecyclerView.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					// Tapping entry p pops size - p - 1 folders. For example, with stack [B, A,
					// ""] (size 3), tapping 0 pops 2 and leaves the root, while tapping 2 pops
					// none.
					int listSize = currentParentIds.size() - position - 1;
					for (int i = listSize; i > 0; i--) {
						currentParentIds.remove(0);
					}
					getOneDriveBusinessModel(currentParentIds.get(0));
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
				public boolean onItemTouch(View v, int position, MotionEvent ev) {
					switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// 记录子控件触摸状态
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
					}
					// Returning false leaves the event unconsumed, so clicks and scrolling still
					// reach the RecyclerView.
					return false;
				}
			});
			mRecyclerView.setAdapter(mQuickAdapterRecyclerView);
			mQuickAdapterRecyclerView.addAll(listFilePathShow);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadFilePathData() {
		try {
			if (listFilePathShow == null) {
				listFilePathShow = new ArrayList<String>();
			}
			listFilePathShow.clear();
			// Walking the stack from the top and inserting each name at index 0 gives root-first
			// order. For example, [B, A, ""] produces [root, A, B].
			for (String key : currentParentIds) {
				listFilePathShow.add(0, currentParentName.get(key));
			}
			if (listFilePathShow != null && listFilePathShow.size() > 0) {
				mQuickAdapterRecyclerView.replaceAll(listFilePathShow);
				mQuickAdapterRecyclerView.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onReceiveEvent(EventBusData event) {
		switch (event.getCode()) {
		case 6710886: // 登录成功后重新列出文件夹列表
			boolLoggedIn = NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessLogin();
			// Event 6710886 re-reads the login state, and on success lists the folder on top of
			// the stack, which is the root on first login.
			if (NetdiskOneDriveBusinessUtils.getNetdiskOneDriveBusinessLogin()) {
				getOneDriveBusinessModel(currentParentIds.get(0));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:

			break;
		default:
			break;
		}
	}
}
