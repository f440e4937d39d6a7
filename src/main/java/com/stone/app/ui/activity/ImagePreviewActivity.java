/*
 * Shows a swipeable, zoomable gallery of local image paths or http URLs taken from the starting
 * intent, in one of two modes chosen by PHOTO_FROM. In delete mode the header gets a delete
 * button. Each deletion removes the current path from the shared lists and refreshes the pager
 * adapter, and leaving returns the removed paths under PHOTO_LIST_DELETE with RESULT_OK. In save
 * mode the header is hidden, a dot indicator tracks the page, and a long press opens a menu whose
 * save item copies or downloads the current image into the app image folder. getIntentValues must
 * run before initViews, since the adapter and dots are built from the lists it reads.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.base.GlideUtils;
import com.stone.app.ui.view.CustomDialogOperationMenus;
import com.stone.tools.FileUtils;
import com.stone.tools.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览Activity。<br>
 */
public class ImagePreviewActivity extends BaseActivity {

	// 需要传入的参数
	public static final String PHOTO_FROM = "type_from";
	public static final String PHOTO_LIST_INDEX = "photo_list_index";
	public static final String PHOTO_LIST_ALL = "photo_list_all";
	public static final String PHOTO_LIST_THUMB_ALL = "photo_list_thumb_all";

	// 返回数据的KEY值
	public static final String PHOTO_LIST_DELETE = "photo_list_delete";

	// 传入参数的值
	public static final int TYPE_FROM_CHOOSE_IMAGE_DELETE = 101;
	/**
	 * The save mode is also the fallback when the intent carries no PHOTO_FROM extra.
	 */
	public static final int TYPE_FROM_PREVIEW_IMAGE_SAVE = 102;

	/**
	 * Resolved once when the class is initialized, so the application singleton must exist by
	 * then; each saved file is named with the current time in milliseconds plus .jpg under this
	 * folder.
	 */
	private static final String SAVE_PATH = ApplicationStone.getInstance()
			.getAppImagePath();

	private ImagePreviewPagerAdapter mImagePreviewAdapter;

	private ViewPager mImagePager;

	private Context mContext;

	private int mFrom;

	private int mInitialImagePosition;

	// 截图图片地址
	private static ArrayList<String> mThumbImageFilePathList;

	// 原图图片地址
	private ArrayList<String> mInitialImageFilePathList;

	/**
	 * Paths removed in delete mode, in removal order; created empty in getIntentValues and handed
	 * back by back().
	 */
	private ArrayList<String> mImageFilePathDeleted;

	private RadioGroup radioGroupBanner = null;
	private int radioGroupSelectID = R.id.radioButton0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_image_preview);

		mContext = this;
		getIntentValues();
		initViews();
		// Runs after initViews so the title reflects the pager's start page, e.g. start index 2 of
		// 5 paths shows 3/5.
		updateTitleShow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getTAG());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getTAG());
	}

	@Override
	protected String getTAG() {
		return ImagePreviewActivity.class.getSimpleName();
	}

	/**
	 * Back first sets the delete-mode result, so the caller still receives the deleted paths
	 * before the default key handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getIntentValues() {
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras fall back to save mode and the first page; the two list extras get no
			// default and stay null if absent.
			mFrom = intent.getIntExtra(PHOTO_FROM,
					TYPE_FROM_PREVIEW_IMAGE_SAVE);
			mInitialImagePosition = intent.getIntExtra(PHOTO_LIST_INDEX, 0);
			mInitialImageFilePathList = intent
					.getStringArrayListExtra(PHOTO_LIST_ALL);
			mThumbImageFilePathList = intent
					.getStringArrayListExtra(PHOTO_LIST_THUMB_ALL);
			mImageFilePathDeleted = new ArrayList<String>();
		}
	}

	private void initViews() {
		getHeaderButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		getHeaderButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePhoto();
			}
		});

		// Delete mode swaps the right header text for a delete icon and shows the button; save
		// mode calls hideBaseHeader instead.
		if (mFrom == TYPE_FROM_CHOOSE_IMAGE_DELETE) {
			getHeaderButtonRight().setText("");
			getHeaderButtonRight()
					.setCompoundDrawablesWithIntrinsicBounds(
							0,
							0,
							R.drawable.selector_button_image_delete,
							0);
			hideHeaderButtonRight(false);
		} else {
			hideBaseHeader();
			getHeaderButtonRight().setText(getString(R.string.save));
		}

		radioGroupBanner = (RadioGroup) findViewById(R.id.radioGroupBanner);
		if (mFrom == TYPE_FROM_CHOOSE_IMAGE_DELETE) {
			radioGroupBanner.setVisibility(View.GONE);
		} else {
			radioGroupBanner.setVisibility(View.VISIBLE);
		}
		radioGroupSelectID = radioGroupBanner.getCheckedRadioButtonId();
		// Once the dots are rebuilt the first dot is checked; onPageSelected then moves the check
		// to the dot at the page index.
		addRadioGroupChild();
		radioGroupSelectID = radioGroupBanner.getChildAt(0).getId();
		radioGroupBanner.check(radioGroupSelectID);

		mImagePager = (ViewPager) findViewById(
				R.id.viewpager_multi_image_preview);
		mImagePager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		mImagePager.setOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						updateTitleShow();

						// Relies on one dot per page: page index n maps to child n, e.g. page 2
						// checks the third dot.
						radioGroupSelectID = radioGroupBanner.getChildAt(
								arg0).getId();
						radioGroupBanner
								.check(radioGroupSelectID);

						String pathImage = mImagePreviewAdapter
								.getItemAtPosition(arg0);
						if (pathImage.toLowerCase().startsWith(
								"http")) {

						}
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1,
											   int arg2) {
					}
				});

		// The adapter is given the same list object that deletePhoto edits, so page count and
		// title follow deletions.
		mImagePreviewAdapter = new ImagePreviewPagerAdapter(this,
				mInitialImageFilePathList);
		mImagePager.setAdapter(mImagePreviewAdapter);
		mImagePager.setCurrentItem(mInitialImagePosition);

		// Only save mode reacts to long presses; in delete mode the adapter's listener stays null.
		if (mFrom == TYPE_FROM_PREVIEW_IMAGE_SAVE) {
			mImagePreviewAdapter
					.setOnLongClickPhotoPreview(
							new ImagePreviewPagerAdapter.OnLongClickPhotoPreview() {
						@Override
						public void onLongClickPhoto(View view,
													 int pos) {
							showOperationMenus();
						}
					});
		}
	}

	/**
	 * 返回。
	 */
	private void back() {
		// Only delete mode reports back; in save mode finish() runs without setResult, so the
		// caller gets the default canceled result.
		if (mFrom == TYPE_FROM_CHOOSE_IMAGE_DELETE) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra(PHOTO_LIST_DELETE,
					mImageFilePathDeleted);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * 保存图片。
	 */
	private void savePhoto() {
		// http URLs go to GlideUtils to fetch and write; local files are copied, announced in a
		// toast with the target path, and passed to the media scanner so galleries list them.
		if (FileUtils.isSDExist()) {
			final String filePathTo = SAVE_PATH + System.currentTimeMillis()
					+ ".jpg";
			FileUtils.checkAndMakeDir(SAVE_PATH);

			int pos = mImagePager.getCurrentItem();
			String pathImageFrom = mImagePreviewAdapter
					.getItemAtPosition(pos);
			if (pathImageFrom.toLowerCase().startsWith("http")) {
				GlideUtils.downloadImageSave(mContext, pathImageFrom,
						filePathTo);
			} else {
				FileUtils.copyFileTo(pathImageFrom, filePathTo);
				ToastUtils.toastLong(
						mContext,
						getString(R.string.toast_picture_save_pre)
								+ new File(filePathTo).getPath());
				FileUtils.scanMediaFileDataBase(this, filePathTo);
			}
		} else {
			ToastUtils.toastLong(mContext,
					getString(R.string.app_sdcard_none));
		}
	}

	private void deletePhoto() {
		try {
			// The pager index is used for both the full-size and thumbnail lists, so both must
			// keep the same order and length.
			int pos = mImagePager.getCurrentItem();
			String removeFilePath = mInitialImageFilePathList.get(pos);

			mImageFilePathDeleted.add(removeFilePath);
			// Example: deleting page 1 of [a, b, c] records b, leaves [a, c], and the refresh
			// rebuilds stale pages via getItemPosition.
			mInitialImageFilePathList.remove(pos);
			mThumbImageFilePathList.remove(pos);

			mImagePreviewAdapter
					.refreshData(mInitialImageFilePathList);

			updateTitleShow();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 如果全部删除，则直接退出。
		if (mImagePreviewAdapter.getCount() == 0) {
			back();
		}
	}

	private void updateTitleShow() {
		int pos = mImagePager.getCurrentItem() + 1;
		getHeaderTextViewTitle().setText(
				String.format("%d/%d", pos,
						mInitialImageFilePathList
								.size()));
	}

	// 显示操作菜单
	private void showOperationMenus() {
		mImagePager.getCurrentItem();
		final CustomDialogOperationMenus dialog = new CustomDialogOperationMenus(
				mContext,
				new int[] { R.string.save_to_local, R.string.copy,
						R.string.delete, R.string.edit,
						R.string.transmit });
		dialog.setOperationInterface(
				new CustomDialogOperationMenus.OperationInterface() {

					@Override
					public void onItemMenuClick(
							AdapterView<?> parent, View v,
							int position, long id) {
						// Positions follow the order of the string ids handed to the dialog: save,
						// copy, delete, edit, transmit.
						switch (position) {
							case 0://保存到本地
								savePhoto();
								break;
							case 1://复制
								ToastUtils
										.toastLong(
												mContext,
												getString(R.string.copy));
								break;
							case 2://删除
								deletePhoto();
								break;
							case 3://编辑
								break;
							case 4://转发
								break;
							default:
								break;
						}
					}
				});
		dialog.show();
	}

	/**
	 * 添加RadioGroup的子控件(多少张图片 显示几个点)
	 */
	private void addRadioGroupChild() {
		// Clearing first leaves no removed dot as the group's checked id.
		radioGroupBanner.clearCheck();

		int sizeChild = radioGroupBanner.getChildCount();
		// Counts down to index 1 so removals don't shift the indexes still to visit, and child 0
		// from the layout survives as the template.
		for (int i = sizeChild - 1; i > 0; i--) {
			radioGroupBanner.removeViewAt(i);
		}
		// Starts at 1 because the template already stands for the first image, e.g. 4 paths give
		// the template plus 3 new dots, each tagged with its index.
		for (int i = 1; i < mInitialImageFilePathList.size(); i++) {
			RadioButton radio = new RadioButton(mContext);
			radio.setButtonDrawable(android.R.color.transparent);
			radio.setBackgroundResource(R.drawable.selector_banner_point);
			radio.setLayoutParams(radioGroupBanner.getChildAt(0)
					.getLayoutParams());
			radio.setPadding(10, 10, 10, 10);
			radio.setTag(Integer.valueOf(i));
			radio.setGravity(Gravity.CENTER);
			radioGroupBanner.addView(radio);
		}
	}

	/**
	 * Builds one page per path, each holding a PhotoView loaded by Glide, and tags every page with
	 * its path and position so a refresh can tell which existing pages still match the list.
	 */
	private static class ImagePreviewPagerAdapter extends PagerAdapter {
		public Context context;

		private ArrayList<String> imageFilePathList;

		private LayoutInflater inflater;

		private OnLongClickPhotoPreview OnLongClickPhotoPreviewListener;

		public void setOnLongClickPhotoPreview(
				OnLongClickPhotoPreview listener) {
			this.OnLongClickPhotoPreviewListener = listener;
		}

		public ImagePreviewPagerAdapter(Context context,
										ArrayList<String> imageFilePathList) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.imageFilePathList = imageFilePathList;
		}

		/**
		 * After notifyDataSetChanged, ViewPager asks getItemPosition about every live page.
		 */
		public void refreshData(ArrayList<String> imageFilePathList) {
			this.imageFilePathList = imageFilePathList;
			notifyDataSetChanged();
		}

		public String getItemAtPosition(int position) {
			return imageFilePathList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// A page is kept only if its tagged position is still inside the list and the path now
			// at that position matches its tagged one per FileUtils.isCompareFiles; any other page
			// is dropped and rebuilt. Example: after [a, b, c] becomes [a, c], page 0 (a) is kept,
			// page 1 (b against c) and page 2 (index 2 past size 2) are rebuilt.
			if(object != null){
				View view = (View) object;
				if (view.getTag() != null) {
					TagObject tagObject = (TagObject) view.getTag();
					if (tagObject.position < imageFilePathList.size()) {
						String filePathCurrent = tagObject.filePath;
						String filePathNew = imageFilePathList.get(tagObject.position);
						if(FileUtils.isCompareFiles(filePathCurrent, filePathNew)){
							return POSITION_UNCHANGED;
						}
					}
				}
			}
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// A null list, as when the intent had no path extra, gives an empty pager.
			if (imageFilePathList != null) {
				return imageFilePathList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 创建子页面
			View view = inflater.inflate(
					R.layout.activity_image_preview_item, null);

			// 设置各子控件实例，并注册事件
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Context context = v.getContext();
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
			});

			// 设置各子控件事件（图片查看、处理、下载等）
			ImageView imageViewThumb = (ImageView) view
					.findViewById(R.id.imageViewThumb);
			PhotoView photoViewShow = (PhotoView) view
					.findViewById(R.id.photoViewShow);
			photoViewShow
					.setOnViewTapListener(
							new PhotoViewAttacher.OnViewTapListener() {

						@Override
						public void onViewTap(View view,
											  float x, float y) {
							// Taps on the image go through back() when hosted here, so delete mode
							// still returns its result; any other Activity is simply finished.
							Context context = view.getContext();
							if (context instanceof ImagePreviewActivity) {
								((ImagePreviewActivity) context).back();
							} else if (context instanceof Activity) {
								((Activity) context).finish();
							}
						}
					});
			photoViewShow.setOnLongClickListener(
					new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returns true whether or not a listener is set, so the long press is always
					// consumed; the position passed on is the one captured when the page was
					// created.
					boolean status = true;
					if (OnLongClickPhotoPreviewListener != null) {
						OnLongClickPhotoPreviewListener
								.onLongClickPhoto(v, position);
						status = true;
					}
					return status;
				}
			});
			final View viewProgress = view
					.findViewById(R.id.viewProgress);
			viewProgress.setVisibility(View.GONE);

			// 加载图片
			String filePath = imageFilePathList.get(position);
			viewProgress.setVisibility(View.VISIBLE);
			Glide.with(ApplicationStone.getInstance()).
					load(filePath).
					apply(GlideUtils.getOptions()).
					listener(new RequestListener<Drawable>() {
						// The progress view is hidden on failure and on success; both callbacks
						// return false so Glide still delivers the image or error to the
						// PhotoView.
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							viewProgress.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							viewProgress.setVisibility(View.GONE);
							return false;
						}
					}).
					into(photoViewShow);

			// The tag records what this page shows, which getItemPosition compares against the
			// list after a refresh.
			TagObject tagObject = new TagObject();
			tagObject.filePath = filePath;
			tagObject.position = position;
			view.setTag(tagObject);

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public interface OnLongClickPhotoPreview {
			void onLongClickPhoto(View view, int pos);
		}
	}

	/**
	 * Equality and hash use only position, so tags for different paths at the same index count as
	 * equal.
	 */
	private static class TagObject {
		public int position;
		public String filePath;

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + position;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TagObject other = (TagObject) obj;
			if (position != other.position)
				return false;
			return true;
		}
	}

	private interface OnDownloadStatusChangeListener {
		void onDownloadStatusChange(int status, String message);
	}
}
