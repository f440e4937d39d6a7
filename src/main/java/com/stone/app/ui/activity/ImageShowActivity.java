/*
 * Shows a list of image paths or URLs as a swipeable full-screen gallery. onCreate reads the path
 * list from the launching Intent under PHOTO_LIST_ALL, then initControl sets the title, back
 * button and ViewPager. The nested ImagePreviewPagerAdapter builds one page per path and loads it
 * into a PhotoView with Glide. Each page carries a TagObject with its path and index, which
 * getItemPosition uses to decide whether a page survives a refreshData call.
 */
package com.stone.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.base.GlideUtils;
import com.stone.tools.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageShowActivity extends BaseActivity
{
	@SuppressWarnings("unused")
	private static final String TAG = "ImageShowActivity";
	/** Context */
	private Context mContext;
	
	/** Intent传递的数据.所有图片路径列表 */
	public static final String PHOTO_LIST_ALL = "photo_list_all";
	/** HeaderView */
	private TextView textViewFileName;
	/** 大图浏览ViewPager控件 */
	private ViewPager mImagePager;
	/** 当前传入图片文件路径列表和位置 */
	private ArrayList<String> mInitialImageFilePathList;
	/** 图片表在全部图片列表的位置索引值 */
	private int mInitialImagePosition;
	/** 图片分页显示Adapter */
	private ImagePreviewPagerAdapter mImagePreviewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.image_show_activity);
		mContext = this;
		Intent intent = getIntent();
		// If there is no Intent or no extra, the list stays null: the title is left unset and the
		// adapter reports zero pages.
		if (intent != null){
			mInitialImageFilePathList = intent.getStringArrayListExtra(PHOTO_LIST_ALL);
		}
		// Must run after the list is read, because both the title and the adapter are built from
		// it.
		initControl();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the Umeng analytics session matches the
		// time this screen is visible.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 返回调用 */
	private void goBackForResult(){
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * 初始化布局控件
	 */
	private void initControl() {
		hideBaseHeader();
		//Title
		textViewFileName = (TextView) findViewById(R.id.textViewFileName);
		// The title is set once from the first path's file name; swiping to another page does not
		// change it.
		if (mInitialImageFilePathList != null && mInitialImageFilePathList.size() > 0) {
			textViewFileName.setText(FileUtils.getFileName(mInitialImageFilePathList.get(0)));
		}
		//Back
		findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				goBackForResult();
			}
		});

		//ViewPager
		mImagePager = (ViewPager) findViewById(R.id.viewpager_multi_image_preview);
		mImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position){
				String url = mImagePreviewAdapter.getItemAtPosition(position);
				if (url.toLowerCase(Locale.getDefault()).startsWith("http") == false) {
					return;
				}
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// The adapter keeps the same list reference, so a later refreshData swaps it for a new one
		// rather than editing it.
		mImagePreviewAdapter = new ImagePreviewPagerAdapter(this, mInitialImageFilePathList);
		mImagePager.setAdapter(mImagePreviewAdapter);
		// mInitialImagePosition is not assigned in the shown code, so it keeps its default of 0
		// and the pager opens on the first image.
		mImagePager.setCurrentItem(mInitialImagePosition);
	}

	/**
	 * 图片分页显示Adapter
	 */
	private static class ImagePreviewPagerAdapter extends PagerAdapter
	{
		private ArrayList<String> imageFilePathList;
		private LayoutInflater inflater;
		public Context context;

		public ImagePreviewPagerAdapter(Context context, ArrayList<String> imageFilePathList) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.imageFilePathList = imageFilePathList;
		}
		public void refreshData(ArrayList<String> imageFilePathList) {
			this.imageFilePathList = imageFilePathList;
			notifyDataSetChanged();
		}
		public String getItemAtPosition(int position) {
			// A position outside 0..size-1 throws IndexOutOfBoundsException from ArrayList.get.
			return imageFilePathList.get(position);
		}
		@Override
		public int getItemPosition(Object object) {
			if (object != null) {
				View view = (View) object;
				if (view.getTag() != null) {
					TagObject tag = (TagObject) view.getTag();
					if (tag.position < imageFilePathList.size() && tag.filePath.equalsIgnoreCase(imageFilePathList.get(tag.position))) {
						return POSITION_UNCHANGED;
					}
				}
			}
			return POSITION_NONE;
		}
		@Override
		public int getCount() {
			// A null list gives 0 pages instead of throwing.
			if (imageFilePathList != null) {
				return imageFilePathList.size();
			}
			return 0;
		}
		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			// Inflated without a parent; it is attached to the pager container at the end of this
			// method.
			View imageLayout = inflater.inflate(R.layout.image_show_item, null);
			// A tap on the page area outside the photo finishes the host activity directly, not
			// through AppManager.
			imageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Context activity = v.getContext();
					if (activity instanceof Activity) {
						((Activity)activity).finish();
					}
				}
			});

			ImageView imageViewThumb = (ImageView) imageLayout.findViewById(R.id.imageViewThumb);

			PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.photoViewShow);
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					Context activity = view.getContext();
					if (activity instanceof Activity) {
					}
				}
			});
			// Forwards the page index to the registered listener. It returns true even when no
			// listener is set, so a long press is always consumed.
			photoView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (OnLongClickPhotoListener != null) {
						OnLongClickPhotoListener.onLongClickPhoto(v, position);
					}
					return true;
				}
			});

			final View viewProgress = imageLayout.findViewById(R.id.viewProgress);
			viewProgress.setVisibility(View.GONE);

			String filePath = imageFilePathList.get(position);
			// The spinner stays visible until Glide reports either success or failure below.
			viewProgress.setVisibility(View.VISIBLE);

			// With the application context, the request follows the application lifecycle rather
			// than this activity's. Both callbacks return false so Glide still puts the drawable,
			// or the error placeholder, into the PhotoView.
			Glide.with(ApplicationStone.getInstance())
					.load(filePath)
					.apply(GlideUtils.getOptions())
					.listener(new RequestListener<Drawable>() {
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
					}).into(photoView);

			// getItemPosition later compares this path and index against the current list.
			TagObject object = new TagObject();
			object.filePath = filePath;
			object.position = position;
			imageLayout.setTag(object);
			view.addView(imageLayout);
			return imageLayout;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the layout returned by instantiateItem, so it can be removed as a View.
			container.removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by identity, because instantiateItem returns the page view itself
			// as the key.
			return view == object;
		}
		public interface OnLongClickPhoto{
			void onLongClickPhoto(View v, int position);
		};
		private OnLongClickPhoto OnLongClickPhotoListener;
		public void setOnLongClickPhoto(OnLongClickPhoto listener){
			OnLongClickPhotoListener = listener;
		}
	}

	/**
	 * 照片资源下载 状态监听
	 */
	private interface OnDownloadStatusChangeListener
	{
		/**
		 * 状态改变
		 */
		void onDownloadStatusChange(int status, String path);
	}

	/**
	 * equals and hashCode use only position and ignore filePath. For example, position 3 hashes to
	 * 31*1+3 = 34.
	 */
	private static class TagObject
	{
		String filePath;

		int position;

		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			result = prime * result + position;
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj) {return true;}
			if (obj == null) {return false;}
			if (getClass() != obj.getClass()) {return false;}
			TagObject other = (TagObject) obj;
			if (position != other.position) {return false;}
			return true;
		}
	}
}
