/*
 * Shows the details of one local, cloud or net-disk file or folder and offers share, upload,
 * favorite, rename, copy, move and delete actions on it. onCreate reads the path and origin from
 * the launching Intent, builds a FileModel, then wires the header, the action grid and the detail
 * fields. The grid's labels and icons sit in two parallel lists, and clicks are dispatched by icon
 * resource. Every action that may change the file sets boolReturnValue, and goBackForResult turns
 * that flag into RESULT_OK with the current path or RESULT_CANCELED when the screen closes.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.tools.DeviceUtils;
import com.stone.tools.EventBusUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.MikyouCommonDialog;
import com.stone.tools.ShareUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件详情
 */
public class FileDetailActivity extends BaseActivity {
	private Context mContext;
	/**
	 * Both keys are read in onCreate, and the path key is also used for the result Intent in
	 * goBackForResult, so callers and result handlers share them.
	 */
	public static final String EXTRA_FILE_DETAIL_PATH = "extra_file_detail_path";
	public static final String EXTRA_FILE_DETAIL_READ_STATUS = "extra_file_detail_read_status";
	
	
	private String inputFilePath = "";
	/**
	 * Origin tag from the launcher; onCreate falls back to "local" when it is empty, and "cloud"
	 * or "netdisk" change the menu, the shown location and the delete prompt.
	 */
	private String openFileFromKey = "";
	/**
	 * When true, the screen is view-only: the Open button and the whole action grid are hidden.
	 */
	private boolean openFileReadStatus = false;
	/**
	 * Set by every action that may have changed the file; goBackForResult reports RESULT_OK only
	 * when it is true.
	 */
	private boolean boolReturnValue = false;
	
	/**
	 * Stays null when no path extra is given, and then onCreate closes the screen at once.
	 */
	private FileModel fileModel;
	private ImageView imageViewFileIcon;
	private TextView textViewFileName,textViewFileSize,textViewFilePath,textViewFileType,textViewFileTime;
	private GridView gridViewMenuList;
	/**
	 * Index i of mListMenuInfos and index i of mListMenuIcons describe the same grid cell, so both
	 * lists must be rebuilt together and in the same order.
	 */
	private List<String> mListMenuInfos = new ArrayList<String>();
	private List<Integer> mListMenuIcons = new ArrayList<Integer>();
	/**
	 * Runs the setup steps in a fixed order: initMenuList must assign gridViewMenuList before
	 * onScreenChangenOrPADMenus can set columns, and loadData fills the adapter last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_file_detail);
		mContext = this;
		Intent intentData = getIntent();
        // Each extra is optional; a missing key keeps the field default, so an Intent with no path
        // leaves fileModel null.
        if (intentData != null && intentData.getExtras() != null) {
            if (intentData.getExtras().containsKey(EXTRA_FILE_DETAIL_READ_STATUS)) {
            	openFileReadStatus = intentData.getExtras().getBoolean(EXTRA_FILE_DETAIL_READ_STATUS);
            }
            if (intentData.getExtras().containsKey("extra_file_from_key")) {
            	openFileFromKey = intentData.getExtras().getString("extra_file_from_key");
            }
            if (intentData.getExtras().containsKey(EXTRA_FILE_DETAIL_PATH)) {
            	inputFilePath = intentData.getExtras().getString(EXTRA_FILE_DETAIL_PATH);
            	fileModel = FileUtils.getFileModel(inputFilePath);
            }
        }
        // An empty or absent origin is treated as a local file.
        if(TextUtils.isEmpty(openFileFromKey)){
        	openFileFromKey = "local";
        }
        // Counts an open of this screen through the native analytics bridge before any view work.
        JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL");
        if(fileModel!=null){
        	initViews();
        	initMenuList();
        	// Column count depends on device type and orientation; see onScreenChangenOrPADMenus.
        	onScreenChangenOrPADMenus();
        	loadData();
        	// Runs after loadData so it overrides the folder case, which already hid the right
        	// button.
        	if(openFileReadStatus){
        		hideHeaderButtonRight(true);
    			gridViewMenuList.setVisibility(View.GONE);
        	}
        }else{
        	// With no model there is nothing to show; boolReturnValue is still false here, so the
        	// caller gets RESULT_CANCELED.
        	goBackForResult();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs the onResume and onPause calls paired on every visible
		// activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	//切换横竖屏时自动执行
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes grid columns for the new orientation without rebuilding the menu.
		onScreenChangenOrPADMenus();
	}
	
	@Override
	public void onBackPressed() {
		goBackForResult();
	}
	
	/**
	 * Shared exit path for the back key, the header back button, delete and a finished move or
	 * copy.
	 */
	private void goBackForResult(){
		try {
			if(boolReturnValue){
				Intent data = new Intent();
    			// Returns the current path, which is the new one after a successful rename because
    			// renameFile updates fileModel.
    			data.putExtra(EXTRA_FILE_DETAIL_PATH, fileModel.getFilePath());
    			setResult(RESULT_OK, data);
			}else{
		    	setResult(RESULT_CANCELED, null);
			}
    		// Closes through AppManager rather than finish() directly, so the app's activity stack
    		// stays in step.
    		AppManager.getInstance().finishActivity(FileDetailActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initViews() {
		showBaseHeader();
		// The size row and title wording depend on whether the entry is a file or a folder.
		if(fileModel.isFile()){
			findViewById(R.id.viewFileSizeLine).setVisibility(View.VISIBLE);
			findViewById(R.id.viewFileSizeAll).setVisibility(View.VISIBLE);
			getHeaderTextViewTitle().setText(mContext.getString(R.string.file_detail));
		}else{
			findViewById(R.id.viewFileSizeLine).setVisibility(View.GONE);
			findViewById(R.id.viewFileSizeAll).setVisibility(View.GONE);
			getHeaderTextViewTitle().setText(mContext.getString(R.string.folder_detail));
		}
		hideHeaderButtonLeft(false);
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBackForResult();
			}
		});
		// Shows an Open button that hands the path and origin to FileUtils.openFileByApp; loadData
		// hides it again for folders.
		hideHeaderButtonRight(false);
		getHeaderButtonRight().setText(mContext.getString(R.string.open));
		getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JNIMethodCall.setUmengDataAnalysis("OPEN_DETAIL_OPEN");
				FileUtils.openFileByApp(mContext,openFileFromKey,fileModel.getFilePath(),false);
			}
		});
		
		imageViewFileIcon = (ImageView) findViewById(R.id.imageViewFileIcon);
		textViewFileName = (TextView) findViewById(R.id.textViewFileName);
		textViewFileSize = (TextView) findViewById(R.id.textViewFileSize);
		textViewFilePath = (TextView) findViewById(R.id.textViewFilePath);
		textViewFileType = (TextView) findViewById(R.id.textViewFileType);
		textViewFileTime = (TextView) findViewById(R.id.textViewFileTime);
	}
	
	/**
	 * Picks grid columns: tablet landscape 8, tablet portrait 7, phone landscape 6, phone portrait
	 * 4; any other orientation value leaves the current count.
	 */
	private void onScreenChangenOrPADMenus() {
        try {
        	// Guards against calls before initMenuList has found the grid; in that case nothing
        	// changes.
        	if(gridViewMenuList!=null){
        		int mOrientation = getResources().getConfiguration().orientation;
				if (DeviceUtils.isTabletOrPad(ApplicationStone.getInstance())) {// 如果是PAD
    	            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
    	            	if(gridViewMenuList!=null){
    	            		gridViewMenuList.setNumColumns(8);
    	            	}
    	            } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
    	            	if(gridViewMenuList!=null){
    	            		gridViewMenuList.setNumColumns(7);
    	            	}
    	            }
				}else{
    	            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
    	            	if(gridViewMenuList!=null){
    	            		gridViewMenuList.setNumColumns(6);
    	            	}
    	            } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
    	            	if(gridViewMenuList!=null){
    	            		gridViewMenuList.setNumColumns(4);
    	            	}
    	            }
				}
        	}
        } catch (Exception e) {
			e.printStackTrace();
		}
        
    }
	
	private void initMenuList() {
		// Click handling keys on the icon id at the clicked position, not on the label text, so
		// the favorite cell still dispatches even when its label reads as unfavorite.
		gridViewMenuList = (GridView) findViewById(R.id.gridViewMenuList);
		gridViewMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (mListMenuIcons.get(position)) {
				case R.drawable.selector_button_file_share:
					shareFile();
					break;
				case R.drawable.selector_button_file_favorite:
					favoriteFile();
					break;
				case R.drawable.selector_button_file_upload:
					uploadFile();
					break;
				case R.drawable.selector_button_file_rename:
					// Rename, move and delete require write permission on the path; without it a
					// toast is shown and nothing happens.
					if(FileUtils.getPermissionFileOperation(fileModel.getFilePath())){
						renameFile();
					}else{
						ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3)+getString(R.string.file_permission_read_tip1));
					}
					break;
				case R.drawable.selector_button_file_copy:
					// Copy only reads the source, so it skips the permission check that move and
					// delete make.
					moveFiles("copy",fileModel.getFilePath());
					break;
				case R.drawable.selector_button_file_move:
					if(FileUtils.getPermissionFileOperation(fileModel.getFilePath())){
						moveFiles("move",fileModel.getFilePath());
					}else{
						ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3)+getString(R.string.file_permission_read_tip1));
					}
					break;
				case R.drawable.selector_button_file_delete:
					if(FileUtils.getPermissionFileOperation(fileModel.getFilePath())){
						deleteFile();
					}else{
						ToastUtils.showToastPublic(getString(R.string.file_permission_read_tip3)+getString(R.string.file_permission_read_tip1));
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Rebuilds both parallel lists and a new adapter, so it can be called again after any change
	 * to refresh labels and icons.
	 */
	private void loadDataMenuList(){
		mListMenuInfos.clear();
		mListMenuInfos.add(mContext.getString(R.string.share));//分享
		mListMenuInfos.add(mContext.getString(R.string.upload));//上传
		mListMenuInfos.add(mContext.getString(R.string.favorite));//收藏
		mListMenuInfos.add(mContext.getString(R.string.rename));//重命名
		mListMenuInfos.add(mContext.getString(R.string.copy));//复制
		mListMenuInfos.add(mContext.getString(R.string.move));//移动
		mListMenuInfos.add(mContext.getString(R.string.delete));//删除
		
		mListMenuIcons.clear();
		mListMenuIcons.add(R.drawable.selector_button_file_share);//分享
		mListMenuIcons.add(R.drawable.selector_button_file_upload);//上传
		mListMenuIcons.add(R.drawable.selector_button_file_favorite);//收藏
		mListMenuIcons.add(R.drawable.selector_button_file_rename);//重命名
		mListMenuIcons.add(R.drawable.selector_button_file_copy);//复制
		mListMenuIcons.add(R.drawable.selector_button_file_move);//移动
		mListMenuIcons.add(R.drawable.selector_button_file_delete);//删除
		
		// Files from cloud or net-disk get four actions, folders get four different ones, and
		// local files keep all seven.
		if(fileModel.isFile()){
			if(openFileFromKey.equalsIgnoreCase("cloud")||
					openFileFromKey.equalsIgnoreCase("netdisk")){
				// When the path conflicts, this empty branch leaves the full seven-entry list
				// built above in place.
				if(ApplicationStone.getInstance().checkConflictFilePath(fileModel.getFilePath())){//云信与网盘重名了-----不能操作
				}else{//分享+收藏+复制+删除
					mListMenuInfos.clear();
					mListMenuInfos.add(mContext.getString(R.string.share));//分享
					mListMenuInfos.add(mContext.getString(R.string.favorite));//收藏
					mListMenuInfos.add(mContext.getString(R.string.copy));//复制
					mListMenuInfos.add(mContext.getString(R.string.delete));//删除
					
					mListMenuIcons.clear();
					mListMenuIcons.add(R.drawable.selector_button_file_share);//分享
					mListMenuIcons.add(R.drawable.selector_button_file_favorite);//收藏
					mListMenuIcons.add(R.drawable.selector_button_file_copy);//复制
					mListMenuIcons.add(R.drawable.selector_button_file_delete);//删除
				}
			}
		}else{//重命名+复制+移动+删除
			mListMenuInfos.clear();
			mListMenuInfos.add(mContext.getString(R.string.rename));//重命名
			mListMenuInfos.add(mContext.getString(R.string.copy));//复制
			mListMenuInfos.add(mContext.getString(R.string.move));//移动
			mListMenuInfos.add(mContext.getString(R.string.delete));//删除
			
			mListMenuIcons.clear();
			mListMenuIcons.add(R.drawable.selector_button_file_rename);//重命名
			mListMenuIcons.add(R.drawable.selector_button_file_copy);//复制
			mListMenuIcons.add(R.drawable.selector_button_file_move);//移动
			mListMenuIcons.add(R.drawable.selector_button_file_delete);//删除
		}
		
		// The adapter holds mListMenuInfos itself, so the label list drives the grid size and the
		// icon list is looked up by position.
		QuickAdapter<String> mAdapterGridView = new QuickAdapter<String>(mContext,
				R.layout.public_detail_operation_item, mListMenuInfos) {
			@Override
			protected void convert(BaseAdapterHelper helper, String menuInfo) {
				// Compares against the localized favorite label, then picks label and icon from
				// the file's current favorite state.
				if(menuInfo.equalsIgnoreCase(mContext.getString(R.string.favorite))){//收藏
				    if(ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())){//已经收藏
				    	helper.setText(R.id.textViewMenusItem, mContext.getString(R.string.unfavorite));
						TextView textView = helper.getView(R.id.textViewMenusItem);
						textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_button_file_unfavorite, 0, 0);
				    }else{//未收藏
				    	helper.setText(R.id.textViewMenusItem, mContext.getString(R.string.favorite));
						TextView textView = helper.getView(R.id.textViewMenusItem);
						textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_button_file_favorite, 0, 0);
				    }
				}else{
					helper.setText(R.id.textViewMenusItem, menuInfo);
					TextView textView = helper.getView(R.id.textViewMenusItem);
					// Relies on the two lists being the same length and order; a mismatch would
					// show the wrong icon or go out of range.
					textView.setCompoundDrawablesWithIntrinsicBounds(0, mListMenuIcons.get(helper.getPosition()), 0, 0);
				}
			}
		};
		gridViewMenuList.setAdapter(mAdapterGridView);
	}
	
	/**
	 * Fills every detail field from fileModel and ends by rebuilding the menu, so it is the single
	 * refresh used after rename and after a refresh event.
	 */
	private void loadData() {
		loadLocalThumbnailPic(fileModel);//加载显示FileModel缩率图
		textViewFileName.setText(fileModel.getFileName());
		textViewFileSize.setText(fileModel.getFileSizeShow());
		
		//文件位置
		if(openFileFromKey.equalsIgnoreCase("cloud")){
			textViewFilePath.setText(String.format("%s/%s/", mContext.getString(R.string.menu_bottom_cloud),mContext.getString(R.string.menu_bottom_netdisk_tab_download)));
			if(ApplicationStone.getInstance().checkConflictFilePath(fileModel.getFilePath())){//云信与网盘重名了
				textViewFilePath.setText(String.format("%s/%s/%s/", mContext.getString(R.string.menu_bottom_cloud),mContext.getString(R.string.menu_bottom_netdisk_tab_download),mContext.getString(R.string.networkdisk_conflict_folder)));
			}
		}else if(openFileFromKey.equalsIgnoreCase("netdisk")){
			textViewFilePath.setText(String.format("%s/%s/", mContext.getString(R.string.menu_bottom_netdisk),mContext.getString(R.string.menu_bottom_netdisk_tab_download)));
			if(ApplicationStone.getInstance().checkConflictFilePath(fileModel.getFilePath())){//云信与网盘重名了
				textViewFilePath.setText(String.format("%s/%s/%s/", mContext.getString(R.string.menu_bottom_netdisk),mContext.getString(R.string.menu_bottom_netdisk_tab_download),mContext.getString(R.string.networkdisk_conflict_folder)));
			}
		}else{
			// Local entries show the real parent directory path.
			textViewFilePath.setText(FileUtils.getFilePathOfParent(fileModel.getFilePath()));
		}
		
		// Folders show a folder type label, hide the size text and lose the Open button.
		if(fileModel.isFile()){
			textViewFileType.setText(fileModel.getFileType());
		}else{
			textViewFileType.setText(mContext.getString(R.string.folder));
			textViewFileSize.setVisibility(View.GONE);
			hideHeaderButtonRight(true);
		}
		textViewFileTime.setText(fileModel.getFileDateShow());
		
		//ImageView显示图片
		int iconFileDefault = FileUtils.getFileIcon(fileModel.isDir(), fileModel.getFileName());
		imageViewFileIcon.setImageResource(iconFileDefault);
		// Only files with a non-empty icon path get an image loaded, and the default serves as
		// both placeholder and error image.
		if(fileModel.isFile()&&!TextUtils.isEmpty(fileModel.getFileIcon())){
			defaultLoadImage2View(mContext, new File(fileModel.getFileIcon()), imageViewFileIcon, iconFileDefault, iconFileDefault);
       	}
		
		// Runs last so the menu reflects the data just shown.
		loadDataMenuList();//加载菜单操作
	}
	
	// 我要分享图纸
	private void shareFile() {
		// Hands the path and a localized message to the system share flow; nothing here changes
		// the file, so boolReturnValue is left as is.
		String share_content_share = mContext.getResources().getString(R.string.share_dwg);
		new ShareUtils(mContext).shareToSystem(this, fileModel.getFilePath(), share_content_share);
	}
	
	/**
	 * Starts the upload screen with a one-element path array; it is not started for a result, so
	 * closing this screen stays a cancel unless another action sets the flag.
	 */
	private void uploadFile(){//上传
		List<String> mListFilePath = new ArrayList<String>();
		mListFilePath.add(fileModel.getFilePath());
		Intent mIntent = new Intent(mContext, FileUploadActivity.class);
		mIntent.putExtra("fileOperateType", "upload");
		mIntent.putExtra("filePathArray", mListFilePath.toArray(new String[mListFilePath.size()]));
		startActivity(mIntent);
	}
	
	private void favoriteFile() {//文件收藏
    	// Set before the toggle, so leaving reports RESULT_OK even if the user toggles twice and
    	// ends in the original state.
    	boolReturnValue = true;
    	if(ApplicationStone.getInstance().checkFavoriteFile(fileModel.getFilePath())){//已经收藏
    		ApplicationStone.getInstance().removeFavoriteFile(fileModel.getFilePath());
    	}else{
    		ApplicationStone.getInstance().setFavoriteFile(fileModel.getFilePath(),openFileFromKey);
    	}
    	// Rebuilds the menu so the favorite cell switches between favorite and unfavorite text and
    	// icon.
    	loadDataMenuList();
	}
	
	/**
	 * Opens an edit dialog prefilled with the name without its extension; the positive button
	 * validates, renames on disk, then updates recent, favorite and model records.
	 */
	private void renameFile() {
		try {
			CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			CustomDialogEdit dialog = builder.setTitle(mContext.getResources().getString(R.string.rename))
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JNIMethodCall.setUmengDataAnalysis("OPEN_RENAME");
							boolReturnValue = true;
							// Surrounding spaces are trimmed; an empty result shows a toast and
							// leaves the dialog open.
							String fileNameNameNew = builder.getEditText().getText().toString().trim();
							if(TextUtils.isEmpty(fileNameNameNew)){
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
								return;
							}
							// The extension is kept for files: typing report for a dwg file gives
							// report.dwg, while folders use the typed name as is.
							if (fileModel.isFile()) {
								fileNameNameNew = fileNameNameNew + "." + fileModel.getFileType();
							}
							// Checking the full target path first stops a rename onto an existing
							// sibling.
							String pathNew = FileUtils.getFilePathOfParent(fileModel.getFilePath()) + File.separator + fileNameNameNew;
							if(FileUtils.isFileExist(pathNew)){
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
								return;
							}
							// An empty return means the rename failed, and then no records or
							// model fields are updated.
							String pathNewNew = FileUtils.renameFile(fileModel.getFilePath(),fileNameNameNew);
							if(!TextUtils.isEmpty(pathNewNew)){
								// Recent and favorite lists are keyed by path, so both must move
								// to the new path before fileModel does.
								ApplicationStone.getInstance().updateRecentOpenFiles(fileModel.getFilePath(),pathNewNew);
								ApplicationStone.getInstance().updateFavoriteFile(fileModel.getFilePath(),pathNewNew);
								fileModel.setFilePath(pathNewNew);
								fileModel.setFileName(fileNameNameNew);
							}
							loadData();
							// Notifies other screens through the event bus with code 15868450.
							EventBusUtils.sendEvent(new EventBusData<Boolean>(15868450, true));
							dialog.dismiss();
						}
					})
					.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {// "取消"
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			// Prefills the box with the base name, and the cursor moves to its end.
			String nameOld = FileUtils.getFileNameNoExtension(fileModel.getFileName());
			builder.getEditText().setText(nameOld);
			ViewUtils.setEditTextCursorToLast(builder.getEditText());
			dialog.showDialog(builder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks for confirmation first; cloud and net-disk files get the plain delete title instead of
	 * the local-file warning.
	 */
	private void deleteFile() {
		try {
			String menuHeadDelete = mContext.getString(R.string.delete_local_file_tips);
			if(openFileFromKey.equalsIgnoreCase("cloud")==true||openFileFromKey.equalsIgnoreCase("netdisk")){
				menuHeadDelete = mContext.getString(R.string.delete);
			}
			new MikyouCommonDialog(mContext, menuHeadDelete,"",mContext.getString(R.string.ok),mContext.getString(R.string.cancel),true)
				.setOnDiaLogListener(new MikyouCommonDialog.OnDialogListener() {
					@Override
					public void dialogPositiveListener(View v, DialogInterface dialog,int which) {
						JNIMethodCall.setUmengDataAnalysis("OPEN_DELETE");
						boolReturnValue = true;
						String deletePath = fileModel.getFilePath();
						// A path already gone is skipped but still counts as deleted: the event is
						// sent and the screen closes with RESULT_OK.
						if(FileUtils.isFileExist(deletePath)){
							// Files and folders need different deletes, since a directory must be
							// removed with its contents.
							if(fileModel.isFile()){
								FileUtils.deleteFile(deletePath);
							}else{
								FileUtils.deleteDir(deletePath);
							}
						}
						
						// Same event code as after a rename, so listeners refresh their lists.
						EventBusUtils.sendEvent(new EventBusData<Boolean>(15868450, true));
						// The entry no longer exists, so the screen closes at once instead of
						// reloading.
						goBackForResult();
					}
					@Override
					public void dialogNegativeListener(View v,DialogInterface dialog, int which) {
					}
				})
				.showDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copy and move both open FileMoveActivity with a one-element path array and an empty starting
	 * folder; operateType tells it which one to do.
	 */
	private void moveFiles(String operateType,String filePath) {//移动+复制
		try {
			boolReturnValue = true;
			List<String> mListFilePath = new ArrayList<String>();
			mListFilePath.add(filePath);
			Intent intent = new Intent(mContext, FileMoveActivity.class);
			intent.putExtra("fileOperateType", operateType);
			intent.putExtra("filePathArray", mListFilePath.toArray(new String[mListFilePath.size()]));
			intent.putExtra("folderPath", "");
			// Request code 112 is matched in onActivityResult to close this screen once the
			// operation reports success.
			startActivityForResult(intent, 112);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed move or copy leaves this screen open.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 112://文件移动+复制
			// After a move the old path may no longer exist, so the screen reports the change and
			// closes rather than refreshing.
			boolReturnValue = true;
			goBackForResult();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opts in to the base class's event bus registration so onReceiveEvent is called.
	 */
	@Override
	protected boolean isRegisterEventBus() {
		return true;
	}
	
	@Override
	protected void onReceiveEvent(EventBusData revice) {
		switch (revice.getCode()) {
		case 1118481:
			// Event code 1118481 carries a Boolean; true marks the file as changed and redraws the
			// details and menu.
			boolean refresh = (boolean) revice.getData();
			if (refresh) {
				boolReturnValue = true;
				loadData();
			}
			break;
		default:
			break;
		}
	}

}
