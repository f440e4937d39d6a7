/*
 * Lets the user pick up to a set number of device images from a grid, filtered by folder, or take
 * a new photo, and returns the chosen file paths to the caller. onCreate reads the limit, the
 * preselected paths and the crop flag from the intent, builds the views and both adapters, then
 * loads the file and folder lists on a worker thread whose result reaches mHandler on the main
 * thread. The activity and the photo adapter hold the same selected-path list object, so grid taps
 * change what updateChooseCount and backAndFinish report. Camera, crop, rotate and preview screens
 * are chained through onActivityResult, and the screen closes through backAndFinish.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kantu.jyss.R;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.PhotoFileModel;
import com.stone.app.model.PhotoFolderModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogLoadData;
import com.stone.tools.AnimationsUtils;
import com.stone.tools.FileProvider7;
import com.stone.tools.FileUtils;
import com.stone.tools.ImageCaptureHelper;
import com.stone.tools.ImageUtils;
import com.stone.tools.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 文件选择
 * @Description:     图片选择器
 * 
 */
public class ImageChooseActivity extends BaseActivity {

	/**已经选择的图片列表**/
	public static final String EXTRA_IMAGE_SELECTED_LIST = "listDataFileModelsSelected";
	/**要选择图片数量上限，默认8张**/
	public static final String EXTRA_IMAGE_COUNT_MAX = "extra_image_count_max";
	// 是否要对图片进行剪切裁剪
	public static final String EXTRA_IMAGE_CROPING = "extra_image_croping";
	//拍照
	private final static int PHOTO_CAMEIA = 1;
	//拍照返回的请求码
	private final static int PHOTO_ALBUM = 2;
	//裁剪
	private final static int PHOTO_CUT = 3;
	//视频
	private final static int VIDEO_CAMEIA = 4;
	//语音
	private final static int AUDIO_CAMEIA = 5;	
	//要选择图片数量上限，默认8张
	private int mSelectPhotoCountMAX = 8;
	//自建上下文
	private Context mContext;
	//是否对图片进行裁剪
	private boolean boolPhotoCroping = false;
	//拍攝照片時的路徑
	private String strPhotoPath = "";
	private String strVideoPath = "";
	private String strAudioPath = "";
	//裁剪图片的，包裝文件
	private Uri cutPublicUri = null;
	//列表数据
	private List<PhotoFolderModel> listDataFolderModels;
	//列表数据
	private List<PhotoFileModel> listDataFileModels;
	//列表数据
	private ArrayList<String> listDataFileModelsSelected;
	//文件夹照片列表
	private ListView listViewPhotoFolder;
	/**照片列表**/
	private GridView gridViewPhotoFile;
	/**选择完成**/
	private Button buttonImageChooseCount;
	/**选择照片文件夹**/
	private Button buttonFolderChoose;	
	//文件夹适配器
	private PhotoFolderAdapter mPhotoFolderAdapter;
	/**照片适配器**/
	private PhotoFileAdapter mPhotoFileAdapter;
	//当前选择的照片的文件夹
	private static int intSelectedPhotoFolderIndex = -1;

	private CustomDialogLoadData mDialog;
	
	/**
	 * Message codes passed only between the worker started in startQuery and mHandler.
	 */
	private final int MSG_GET_ALL_IMAGE_FILE_DIR_SUCCESSED = 1;
	private final int MSG_GET_ALL_IMAGE_FILE_DIR_FAILED = 2;	

	//数据Handler
	private  Handler mHandler = new Handler(){

	// Runs on the main thread once the worker has filled listDataFileModels and
	// listDataFolderModels, so the adapters are only touched here and not from the worker.
	public void handleMessage(Message msg) {

		// The loading dialog shown by startQuery is dismissed for both success and failure before
		// the message is handled.
		if(mDialog != null) {
			mDialog.dismiss();
		}
			switch ( msg.what) {
				
			case MSG_GET_ALL_IMAGE_FILE_DIR_SUCCESSED:	
				if(listDataFolderModels == null) {
					listDataFolderModels = new ArrayList<PhotoFolderModel>();
				}
				//添加全部文件夹
				PhotoFolderModel modelAll = new PhotoFolderModel();
				modelAll.setImageFolderName(getString(R.string.activity_image_choose_all_picture));
				modelAll.setImageFolderPath("");	
				// With no images the "all" entry keeps no logo; otherwise it shows the first file
				// of the full list.
				if(listDataFileModels.size() > 0) {
					modelAll.setImageFolderLogo(listDataFileModels.get(0).getImagePath());
				}
				// The "all" count is the sum of the real folders, e.g. folders holding 3 and 5
				// images give 8; it is summed before the entry is inserted so it does not count
				// itself.
				int intAllCount = 0;
				for(PhotoFolderModel mode : listDataFolderModels) {
					intAllCount += mode.getImageCount();
				}
				modelAll.setImageCount(intAllCount);	
				// Inserting at index 0 shifts every real folder down by one, so folder-list
				// positions match listDataFolderModels indexes including this entry; its empty
				// path is the same one startQuery loads with.
				listDataFolderModels.add(0, modelAll);	
				
				//初始默认选择全部文件夹
				intSelectedPhotoFolderIndex = 0;
				
				// Marks files whose path matches a preselected path, ignoring case; each pair of
				// selected path and file is compared, so the cost grows with both list sizes.
				for(String modePath : listDataFileModelsSelected){
					for(PhotoFileModel model : listDataFileModels) {
						if(model.getImagePath().equalsIgnoreCase(modePath)) {
							model.setImageSelected(true);
						}
					}
				}					
				// The adapters already exist here because onCreate calls initViews before
				// startQuery.
				mPhotoFolderAdapter.setData(listDataFolderModels);
				mPhotoFileAdapter.setData(listDataFileModels, listDataFileModelsSelected);
				updateChooseCount();
				break;	
			case MSG_GET_ALL_IMAGE_FILE_DIR_FAILED:
				ToastUtils.toastLong(mContext, getString(R.string.toast_get_picture_failed));
				break;				
			}
			
		};
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.activity_image_choose);

		// 获取上下文环境
		mContext = this;
		
		//处理传递过来的数据
		getIntentValues();
		
		// Order matters: getIntentValues makes the lists non-null for the adapters built in
		// initViews, and startQuery's handler needs those adapters.
		initViews();
		startQuery();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//友盟页面统计
		MobclickAgent.onPageStart(getTAG());
	}
	@Override
	public void onPause() {
		super.onPause();
		
		//友盟页面统计
		MobclickAgent.onPageEnd(getTAG());
	}
	
	@Override
	protected String getTAG() {
		return ImageChooseActivity.class.getSimpleName();
	}	
	
	/**
	 * 返回键处理
	 */
	public void onBackPressed() {
		// While the folder list is open, Back only slides it closed; a second Back cancels the
		// screen.
		if(listViewPhotoFolder.getVisibility() == View.VISIBLE) {
			closePhotoFolderChooseWithAnim();
			return;
		}
		backAndFinish(false);
	}

	//處理傳遞過來的數據
	private void getIntentValues() {
		
		// Each extra is read only when its key is present, so missing keys keep the limit of 8, no
		// preselection and no cropping.
		Intent intentValues = getIntent();
		if (intentValues != null) {
			
			if (intentValues.getExtras() != null)  {
				//允许选择的数量
				if ( intentValues.getExtras().containsKey( EXTRA_IMAGE_COUNT_MAX)) {
					mSelectPhotoCountMAX = intentValues.getExtras().getInt( EXTRA_IMAGE_COUNT_MAX );
				}
				
				//已经选择的数据（注意：不排除重复，没过滤功能）
				if ( intentValues.getExtras().containsKey( EXTRA_IMAGE_SELECTED_LIST)) {
					// The caller's list is used as given, duplicates included; later selection
					// changes are made to this same list.
					listDataFileModelsSelected = intentValues.getExtras().getStringArrayList( EXTRA_IMAGE_SELECTED_LIST );
				}
				//是否选择完，还要进行裁剪
				if ( intentValues.getExtras().containsKey( EXTRA_IMAGE_CROPING)) {
					boolPhotoCroping = intentValues.getExtras().getBoolean( EXTRA_IMAGE_CROPING, false );
				}				
			}	
		}

		//生成初始数据
		listDataFileModels = FileUtils.getPhotoFilesList( mContext, "" );
		//已经选择的列表为空
		if ( listDataFileModelsSelected == null ) {
			// Both lists are made non-null so the adapters, the handler loop and the click
			// handlers can iterate them without checks.
			listDataFileModelsSelected = new ArrayList<String>();
		}
		//列表数据为空
		if ( listDataFileModels == null ) {
			listDataFileModels = new ArrayList<PhotoFileModel>();
		}	
	}
	
	/**
	 * 关闭文件夹选择
	 */
	private void closePhotoFolderChooseWithAnim() {
		//关闭文件夹显示
		Animation animation = AnimationsUtils.getTranslateAnimationToParent( 0, 0, 0, 1, 500, true);
		// The view is hidden in onAnimationEnd rather than here, so the list stays visible while
		// it slides out.
		listViewPhotoFolder.startAnimation( animation );
		animation.setAnimationListener( new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				listViewPhotoFolder.setVisibility( View.GONE );
				// Putting the grid in front again restores it above the folder list for touches.
				gridViewPhotoFile.bringToFront();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {	
			}

			@Override
			public void onAnimationStart(Animation animation) {	
			}
		});	
	}	
	
	
	/**
	 * 初始化界面
	 */
	private void initViews() {
	
		//关闭
		getHeaderButtonLeft().setOnClickListener( new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				backAndFinish(false);
			}
		});
		
		hideHeaderButtonRight(false);
		getHeaderButtonRight().setText( getString( R.string.activity_image_choose_preview ));
		getHeaderButtonRight().setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// The preview gets the selected paths as both the full and the thumbnail list,
				// starting at the first one; with nothing selected the button does nothing.
				ArrayList<String> selecteds = listDataFileModelsSelected;
				if (selecteds != null && selecteds.size() > 0) {
					Intent imagePreview = new Intent(mContext, ImagePreviewActivity.class);
					imagePreview.putExtra("type_from", 101);
					imagePreview.putStringArrayListExtra("photo_list_all", selecteds);
					imagePreview.putStringArrayListExtra("photo_list_thumb_all", selecteds);
					imagePreview.putExtra("photo_list_index", 0);
					imagePreview.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
					// Request code 101 is handled in onActivityResult, where paths removed in the
					// preview are unselected.
					startActivityForResult(imagePreview, 101);	
				}				
			}
		});
		
		
		getHeaderTextViewTitle().setText(getString(R.string.activity_image_choose_title));
		
		/**图片列表**/
		gridViewPhotoFile = (GridView) findViewById(R.id.gridViewPhotoFile);
		// The adapter receives the activity's selected list object itself, so adds and removes
		// made through getSelectData show up in listDataFileModelsSelected.
		mPhotoFileAdapter = new PhotoFileAdapter(this, listDataFileModels, listDataFileModelsSelected, mSelectPhotoCountMAX);	
		//设置样式
		gridViewPhotoFile.setVerticalSpacing(1);
		gridViewPhotoFile.setHorizontalSpacing(1);
		//设置图片宽度
		gridViewPhotoFile.setColumnWidth(mPhotoFileAdapter.getItemViewWidth());
		
		gridViewPhotoFile.setAdapter(mPhotoFileAdapter);
		gridViewPhotoFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parant, View view,int position, long id) {
				
				//当前数据，第一个为相机
				if(position == 0) {
					return;
				}
				// Grid position 0 is the camera tile, so file indexes are shifted by one: tapping
				// position 3 selects listDataFileModels.get(2).
				PhotoFileModel currentData = listDataFileModels.get(position-1);
				//已经选择的数据
				List<String> currentDataSeleed = mPhotoFileAdapter.getSelectData();
				//选择个数超过设定的最大值
				if(currentDataSeleed.size() >= mSelectPhotoCountMAX) {
					//如果当前点击的已经在选择列表中，为了取消用
					if(currentData.getImageSelected()) {
						//1.设置选择状态
						view.findViewById(R.id.linearLayoutSelected).setVisibility(View.GONE);
						//2.设置图片数据中的选择状态
						currentData.setImageSelected(!currentData.getImageSelected());
						//3。删除已经选择的数据
						currentDataSeleed.remove(currentData.getImagePath());							
					}else {
						// At the limit only deselection is allowed; e.g. with a limit of 8 and 8
						// chosen, tapping an unchosen photo shows this tip and changes nothing.
						ToastUtils.toastShort(mContext, getString(R.string.activity_image_choose_count_tip_pre)+mSelectPhotoCountMAX+getString(R.string.activity_image_choose_count_tip_suf));
					}
					
				}else {
					//如果未选择
					if(!currentData.getImageSelected()) {
						//1.设置选择状态
						view.findViewById(R.id.linearLayoutSelected).setVisibility(View.VISIBLE);
						//2.添加当前照片到选择数据中去
						currentDataSeleed.add(currentData.getImagePath());
					}else if(currentData.getImageSelected()){
						//1.设置选择状态
						view.findViewById(R.id.linearLayoutSelected).setVisibility(View.GONE);
						//2。删除已经选择的数据
						currentDataSeleed.remove(currentData.getImagePath());		
					}
					//切换图片数据中的选择状态
					currentData.setImageSelected(!currentData.getImageSelected());					
				}
				
				// The overlay visibility is set directly on the tapped view, and this refreshes
				// only the count label; no adapter notification is needed.
				updateChooseCount();
				
			}
		});
		
		//文件夹列表
		listViewPhotoFolder = (ListView) findViewById(R.id.listViewPhotoFolder);
		mPhotoFolderAdapter = new PhotoFolderAdapter(this, listDataFolderModels);	
		listViewPhotoFolder.setAdapter(mPhotoFolderAdapter);
		listViewPhotoFolder.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parant, View view,int position, long id) {

				
				//关闭文件夹显示
				if(listViewPhotoFolder.getVisibility() == View.VISIBLE) {
					// Unlike closePhotoFolderChooseWithAnim, the list is hidden at once here while
					// the slide animation is started.
					AnimationsUtils.setTranslateAnimationToParent( listViewPhotoFolder, 0,0, 0, 1, 500, true);
					listViewPhotoFolder.setVisibility( View.GONE );
					gridViewPhotoFile.bringToFront();
				}
					
				//如果当前选择的不为相同的
				if(intSelectedPhotoFolderIndex != position) {
					//记录当前选择的文件夹
					intSelectedPhotoFolderIndex = position;
					// Files are reloaded synchronously on the main thread for the chosen folder;
					// position 0 is the "all" entry added by the handler.
					String imageFolderPath = listDataFolderModels.get(intSelectedPhotoFolderIndex).getImageFolderPath();
					//数据加载
					listDataFileModels = FileUtils.getPhotoFilesList(mContext, imageFolderPath);
				
					//1.数据初始化
					//判断选择数据中与加载的数据是否重复
					for(String modePath : listDataFileModelsSelected){
						// The new model objects start unselected, so selection flags are reapplied
						// from the shared path list, ignoring case.
						for(PhotoFileModel model : listDataFileModels) {
							if(model.getImagePath().equalsIgnoreCase(modePath)) {
								model.setImageSelected(true);
							}
						}
					}	

					//2.界面通知修改
					//数据显示reset
					mPhotoFileAdapter.setData(listDataFileModels, listDataFileModelsSelected);
					
					//2.首先更新当前的选择，其次更改数据项
					mPhotoFolderAdapter.notifyDataSetChanged();
					
					// The folder button shows the chosen folder's name, and notifyDataSetChanged
					// above moves the check mark to the new position.
					buttonFolderChoose.setText(listDataFolderModels.get(intSelectedPhotoFolderIndex).getImageFolderName());
					
					//2.选择提示reset
					updateChooseCount();					
				}
			}
		});
		
		/**选择文件夹**/
		buttonFolderChoose = (Button) findViewById(R.id.buttonFolderChoose);
		buttonFolderChoose.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				//文件夹未显示时显示文件夹列表，否则隐藏
				if(listViewPhotoFolder.getVisibility() != View.VISIBLE) {
					// Opens the folder list with a slide animation and brings it above the grid; a
					// second press closes it.
					AnimationsUtils.setTranslateAnimationToParent( listViewPhotoFolder, 0, 0, 1, 0, 500, true);
					listViewPhotoFolder.setVisibility(View.VISIBLE);
					listViewPhotoFolder.bringToFront();
				}else {
					closePhotoFolderChooseWithAnim();
				}
			}
		});
		
		/**选择完成**/
		buttonImageChooseCount = (Button) findViewById(R.id.buttonImageChooseCount);
		String sbf = String.format(getString(R.string.done) + "\t" + "(%d/%d)", 0, mSelectPhotoCountMAX);
		buttonImageChooseCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				//已经选择的数据中
				listDataFileModelsSelected = mPhotoFileAdapter.getSelectData();
				//判断数据是否为空
				if (listDataFileModelsSelected == null) {
					listDataFileModelsSelected = new ArrayList<String>();
				}							
				// With something selected, a crop is started only when cropping was requested and
				// the limit is 1; then the first selected path is cropped before finishing. With
				// nothing selected the screen finishes as cancelled.
				if(listDataFileModelsSelected.size() > 0) {						
					//是否对照片进行了剪切裁剪
					if(boolPhotoCroping && mSelectPhotoCountMAX == 1){											
						String uriPathSelect = listDataFileModelsSelected.get(0);
						getPhotoZoom(Uri.fromFile(new File(uriPathSelect)));							
					} else  {
						backAndFinish(true);
					}							
				} else {							
					backAndFinish(false);
				}	
			}
		});
		
		updateChooseCount();
	}
	
	/**
	 * 图片裁剪，拍照掉起 数据 ，后调取裁剪
	 * @param uri
	 */
	private void getPhotoZoom(Uri uri){
        // 获取系统裁剪图片的Intent
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Starts the system crop activity on the given image for a 1:1 region scaled to 400 by 400
        // pixels, written to a temporary file instead of being returned as data.
        intent.setDataAndType(uri, "image/*");
        // crop=true 是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        // 裁剪图片的宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后图片的宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        // true：是否返回拍摄图片，false：返回的是uri地址。
        intent.putExtra("return-data", false);
        //裁剪图片是，将发生变化的信息保存在uri的值
        cutPublicUri = Uri.parse("file://"+ ImageCaptureHelper.getTempCutPhotoPath());
        // Any earlier crop output is deleted first so the PHOTO_CUT result reads only what this
        // crop wrote.
        if(FileUtils.isFileExist(cutPublicUri.getPath())) {
        	FileUtils.deleteFile(cutPublicUri.getPath());
        }
            
        // The crop result is read back from cutPublicUri in onActivityResult, which is why the URI
        // is kept in a field.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cutPublicUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTO_CUT);
	}
	
	private void startQuery() {
		
		// The dialog cannot be cancelled, so the grid is not used until mHandler dismisses it.
		mDialog =  new CustomDialogLoadData.Builder(this).setCanCancel(false).create();
		mDialog.show();
		
		AppThreadManager.getInstance().start(new Runnable() {
			public void run() {
				try {
					//生成初始数据
					listDataFileModels = FileUtils.getPhotoFilesList( mContext, "" );
					//生成文件夹数据
					listDataFolderModels = FileUtils.getPhotoFoldersList( mContext, "" );
					// Both lists are assigned on the worker thread before the success message is
					// sent, so the handler sees them filled.
					mHandler.obtainMessage(MSG_GET_ALL_IMAGE_FILE_DIR_SUCCESSED).sendToTarget();
				}catch(Exception e) {
					// Any exception from either query becomes the failure message, which shows a
					// toast and leaves the lists as they were.
					mHandler.sendEmptyMessage(MSG_GET_ALL_IMAGE_FILE_DIR_FAILED);	
				}
				
			}
		});
	}	
	
	/**
	 * 更新已选择数量的显示
	 */
	private void updateChooseCount() {		
		//已经选择的数据中
		listDataFileModelsSelected = mPhotoFileAdapter.getSelectData();
		//判断数据是否为空
		if (listDataFileModelsSelected == null) {
			listDataFileModelsSelected = new ArrayList<String>();
		}				
		// With 3 of 8 chosen the button reads the done text, a tab and "(3/8)"; with none it shows
		// only the done text.
		int intCount = listDataFileModelsSelected.size();
		if(intCount > 0) {
			String sbf = String.format(getString(R.string.done) + "\t" + "(%d/%d)", intCount, mSelectPhotoCountMAX);
			buttonImageChooseCount.setText(sbf);
		}else {
			buttonImageChooseCount.setText(getString(R.string.done));
		}
	}	
	
	
	/**
	 * 返回选择的列表数据
	 */
	private void backAndFinish(boolean boolIsAdd) {
		
		//已经选择的数据中
		listDataFileModelsSelected = mPhotoFileAdapter.getSelectData();
		//判断数据是否为空
		if (listDataFileModelsSelected == null) {
			listDataFileModelsSelected = new ArrayList<String>();
		}			
		
		Intent intent = new Intent();
		// The caller receives the selected paths under "selected_image_set" and whether selection
		// was confirmed under "is_add_completed".
		intent.putExtra("selected_image_set",listDataFileModelsSelected);
		intent.putExtra("is_add_completed",boolIsAdd);
		// Confirmed selections return RESULT_OK; closing, Back or finishing with nothing chosen
		// return RESULT_CANCELED, still carrying the current list.
		setResult(boolIsAdd ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        finish();
	}
	
	
	
	/**
	 * 文件夹列表适配器
	 */
	private class PhotoFolderAdapter extends BaseAdapter{

		//列表数据
		private List<PhotoFolderModel> dataList;
		//上下文环境
		private Context context;
		
		/**
		 * 列表适配器构造函数
		 * @param context 上下文环境
		 * @param dataList 列表数据集合
		 */
		public PhotoFolderAdapter(Context context, List<PhotoFolderModel> dataList){
			this.dataList = dataList;
			this.context = context;
		}
		
		/**
		 * 设置数据（刷新）
		 * @param dataList 需要显示的数据
		 */
		public void setData(List<PhotoFolderModel> dataList){
			this.dataList = dataList;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {			

			// A null list shows an empty folder list until the handler supplies data.
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// No item object is returned; click handlers read listDataFolderModels by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Holder holder = null;		
			if(convertView == null){
				holder = new Holder();
				convertView = View.inflate(context, R.layout.activity_image_choose_folder, null);	
				holder.imageViewLogo = (ImageView) convertView.findViewById(R.id.imageViewLogo);
				holder.imageViewSelected = (ImageView) convertView.findViewById(R.id.imageViewSelected);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
	
			PhotoFolderModel data = dataList.get(position);
			// The count is turned into text by concatenation so the integer is not taken as a
			// string resource id.
			holder.count.setText(""+data.getImageCount());
			holder.name.setText(data.getImageFolderName());
			//logo显示
			defaultLoadImage2View(mContext, data.getImageFolderLogo(), holder.imageViewLogo, R.drawable.default_image_show_round, R.drawable.default_image_show_round);
			
			//选择状态
			if(position == intSelectedPhotoFolderIndex) {
				// The check mark is drawn only on the row whose position equals the shared
				// selected-folder index, which is 0 after loading.
				holder.imageViewSelected.setVisibility(View.VISIBLE);
			}else {
				holder.imageViewSelected.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		//文件夹布局
		class Holder {
			private ImageView imageViewLogo;
			private ImageView imageViewSelected;
			private TextView name;
			private TextView count;
		}

		
	}	
	
	
	/**
	 * 文件照片列表
	 */
	private class PhotoFileAdapter extends BaseAdapter{

		private Context context;
		//列表数据
		private List<PhotoFileModel> dataList;	
		//已经选择的数据
		private ArrayList<String> dataListSelected;
		// 图片宽度 px
		private final int GRID_ITEM_WIDTH;
		//GRID_ITEM外边距
		private final static int GRID_ITEM_PADDING = 1;
		//能选择的个数
		private int mCanSelectImageCount = 0;

		public PhotoFileAdapter(Context context, List<PhotoFileModel> dataList, ArrayList<String> dataListSelected, int intCanSelectImageCount){			
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Each cell is a third of the screen width, rounded; e.g. a 1080-pixel-wide screen
			// gives 360, and cell views are then 359 after the padding.
			GRID_ITEM_WIDTH = Math.round(dm.widthPixels / (float) 3);
			this.context = context;
			this.dataList = dataList;
			this.dataListSelected = dataListSelected;
			mCanSelectImageCount = intCanSelectImageCount;
		}
		
		/**
		 * 获取ITEM宽度
		 */
		public int getItemViewWidth(){
			return GRID_ITEM_WIDTH;
		}
		
		/**
		 * 获取已选择的数据
		 * @return
		 */
		public ArrayList<String> getSelectData(){
			// Returns the live list, not a copy, so callers that add or remove paths change the
			// adapter's selection directly.
			return dataListSelected;
		}
		
		/**
		 * 设置数据（刷新）
		 * @param dataList 需要显示的数据
		 */
		public void setData(List<PhotoFileModel> dataList, ArrayList<String> dataListSelected){
			this.dataList = dataList;
			this.dataListSelected = dataListSelected;
			notifyDataSetChanged();
		}
		
		
		@Override
		public int getCount() {
			
			// One extra item is counted for the camera tile, so an empty or null list still shows
			// it.
			return dataList != null ? (1+dataList.size()) : 1;
		}
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
		
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.activity_image_choose_photo, null);				
				viewHolder.imageViewItem = (ImageView) convertView.findViewById(R.id.imageViewItem);
				viewHolder.linearLayoutSelected = (LinearLayout) convertView.findViewById(R.id.linearLayoutSelected);
				viewHolder.linearLayoutCamera = (LinearLayout) convertView.findViewById(R.id.linearLayoutCamera);
				
				//高宽设置
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.imageViewItem.getLayoutParams();
				// The same params object is applied to the image, the selection overlay and the
				// camera tile, so all three get the same square size.
				layoutParams.height = GRID_ITEM_WIDTH - GRID_ITEM_PADDING;
				layoutParams.width = GRID_ITEM_WIDTH - GRID_ITEM_PADDING;
				viewHolder.imageViewItem.setLayoutParams(layoutParams);
				viewHolder.linearLayoutSelected.setLayoutParams(layoutParams);
				viewHolder.linearLayoutCamera.setLayoutParams(layoutParams);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
				
			//第一項為相機
			if(position == 0) {
				
				viewHolder.imageViewItem.setVisibility(View.GONE);
				viewHolder.linearLayoutCamera.setVisibility(View.VISIBLE);
				// The listener is set on each bind because views are recycled; the limit is
				// checked at tap time against the current selection size.
				viewHolder.linearLayoutCamera.setOnClickListener( new View.OnClickListener() {				
					@Override
					public void onClick(View view) {
						//已达到可选择的数量上限
						if(dataListSelected.size() >= mCanSelectImageCount) {
							ToastUtils.toastShort( context, context.getString(R.string.activity_image_choose_count_tip_pre) + mCanSelectImageCount + context.getString(R.string.activity_image_choose_count_tip_suf));
							return;
						}
						//拍照
						setCameraPhoto( context );
					}
				});
				
				
			} else  {
				
				viewHolder.imageViewItem.setVisibility(View.VISIBLE);
				viewHolder.linearLayoutCamera.setVisibility(View.GONE);
				// A recycled view that was the camera tile would otherwise keep the camera click
				// on a photo cell.
				viewHolder.linearLayoutCamera.setOnClickListener(null);

				// Photo cells use position minus one, matching the offset used by the grid click
				// handler.
				PhotoFileModel data = dataList.get(position-1);
				//图片logo
				defaultLoadImage2View(mContext, data.getImagePath(), viewHolder.imageViewItem, R.drawable.default_image_show_choose, R.drawable.default_image_show_choose);
				
				//文件是否被选择
				if(data.getImageSelected()){		
					viewHolder.linearLayoutSelected.setVisibility(View.VISIBLE);
				}else{
					viewHolder.linearLayoutSelected.setVisibility(View.GONE);
				}

			}

			return convertView;
		}
		
		//布局holder
		private class ViewHolder {
			ImageView imageViewItem;
			LinearLayout linearLayoutSelected;
			LinearLayout linearLayoutCamera;
		}
		
	}
	
	/**
	 * 拍照
	 */
	private static void setCameraPhoto(Context mContext) {	
		// Prepares an empty temporary file for the camera to write into and starts the capture for
		// request PHOTO_ALBUM, which onActivityResult treats as the camera result; errors are only
		// printed.
		if (FileUtils.isSDExist() ) {	
			try  {
		    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    	
		    	String photoTempFileName = ImageCaptureHelper.getTempCameraPhotoPath();
				File outputImage = new File(photoTempFileName);
		        if (!outputImage.getParentFile().exists()) {
		        	outputImage.getParentFile().mkdirs();
		        }    
		        // An old temporary photo is deleted and a new empty file created, so the result
		        // path never holds an earlier capture.
		        if (outputImage.exists()) {
		        	outputImage.delete();
		        }    
		        outputImage.createNewFile();
		        // The camera receives a content URI from the file provider for the output file
		        // rather than a raw file URI.
		        Uri imageUri = FileProvider7.getUriForFile(ApplicationStone.getInstance(), outputImage);
		        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		    	((Activity) mContext).startActivityForResult(intent, PHOTO_ALBUM);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			ToastUtils.toastShort( mContext, mContext.getResources().getString( R.string.app_sdcard_none ));
		}		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled or failed result is ignored, so backing out of the camera, crop, rotate or
		// preview screen leaves this screen unchanged.
		if ( resultCode != RESULT_OK ){ 	
			 return; 
		}
		switch (requestCode) {
			//从照片预览返回
			case 101 :
			{
				if (data != null) {
					ArrayList<String> listDataFileModelsDeletes = data.getStringArrayListExtra("photo_list_delete");
					// Paths the preview reports as deleted are unselected in the current file
					// models and removed from the selected list.
					if(listDataFileModelsDeletes != null && !listDataFileModelsDeletes.isEmpty()) {
						for(String model1 : listDataFileModelsDeletes) {
							
							//防止多个相同
							for(PhotoFileModel model2: listDataFileModels) {
								if(model1.equalsIgnoreCase(model2.getImagePath())) {
									model2.setImageSelected(false);
								}	
							}	
							
							// The selected list is walked from the end so removing an entry does
							// not shift entries not yet checked; every case-insensitive match is
							// removed, duplicates included.
							if(listDataFileModelsSelected != null) {
								//从大到小
								for(int intModelIndex = listDataFileModelsSelected.size() -1; intModelIndex >=0 ;intModelIndex--) {
									//防止多个相同
									if(model1.equalsIgnoreCase(listDataFileModelsSelected.get(intModelIndex))) {
										listDataFileModelsSelected.remove(intModelIndex);
									}	
								}
							}
						}
						
						//更新界面显示中选择状态
						mPhotoFileAdapter.setData(listDataFileModels, listDataFileModelsSelected);						
						//reset选择张数
						updateChooseCount();
					}
				}
			}			
			
			break;
			
			//拍照返回
			case PHOTO_ALBUM:
			{
				// The camera wrote to the fixed temporary path, so it is read back from
				// ImageCaptureHelper instead of from the result intent.
				String photoTempFileName = ImageCaptureHelper.getTempCameraPhotoPath();
				
				if (boolPhotoCroping) {
					//裁剪
					getPhotoZoom(Uri.fromFile(new File(photoTempFileName)));	
				}else {
					Intent intent = new Intent(mContext, ImageRotatingActivity.class);
					intent.putExtra("is_camera", true);
					intent.putExtra("input_file_path", photoTempFileName);
					intent.putExtra("output_file_path", photoTempFileName);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
					// The rotate screen reads and writes the same file; request code 4 is handled
					// below, where its output path is added to the selection.
					startActivityForResult(intent, 4);						
				}
			}
			break;
			case PHOTO_CUT:
			{
				try {
					// Decodes the cropped image from the URI given to the crop activity; a missing
					// file skips the rest of this case and the screen stays open.
					Bitmap bitmap = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(cutPublicUri));
					//将裁剪之后的图片，保存
					String storePath = ImageCaptureHelper.getTempCutPhotoPath();
					if(FileUtils.isFileExist(storePath)) {
						FileUtils.deleteFile(storePath);
					}		

					ImageUtils.SaveBitmapToSD(mContext, bitmap, storePath);
					
					//为数据增加,SelectSet中增加数据
					PhotoFileModel model = new PhotoFileModel();
					model.setImagePath(storePath);				

					// With a limit of one, the list is cleared here so the cropped path becomes the
					// only selected entry.
					//先清空，再添加 为了裁剪
					if(mSelectPhotoCountMAX == 1) {
						// With a limit of one the picked original is replaced by the cropped copy
						// instead of being kept next to it.
						listDataFileModelsSelected.clear();
					}
					listDataFileModelsSelected.add(model.getImagePath());
					//返回选择结果
					backAndFinish(true);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}	
				
				break;
			}
			//图片旋转返回
			case 4:
				// Takes the rotated file path from the result and appends it to the adapter's live
				// selected list before finishing with RESULT_OK.
				String strRotateImagePath = data.getStringExtra("output_file_path");
				//为数据增加,SelectSet中增加数据
				listDataFileModelsSelected = mPhotoFileAdapter.getSelectData();
				//判断数据是否为空
				if (listDataFileModelsSelected == null) {
					listDataFileModelsSelected = new ArrayList<String>();
				}	
				PhotoFileModel model = new PhotoFileModel();
				model.setImagePath(strRotateImagePath);
				listDataFileModelsSelected.add(model.getImagePath());
				//返回选择结果
				backAndFinish(true);
				break;

				
		}
	}
	

}
