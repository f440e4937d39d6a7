/*
 * Lets the user turn a picked or captured image in 90-degree steps and save the result. onCreate
 * reads the input and output paths, shrinks the input through ImageUtils and decodes it; if
 * decoding yields null it finishes at once with result code 2. Each turn replaces mBitmap with a
 * rotated copy. Confirming saves mBitmap to the output path on an AppThreadManager worker, and the
 * outcome reaches the main-thread handler as a message that either finishes with RESULT_OK and
 * both paths or shows a failure toast.
 */
package com.stone.app.ui.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.AppThreadManager;
import com.stone.app.ui.base.BaseActivity;
import com.stone.tools.ImageUtils;
import com.stone.tools.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * ImageRotatingActivity，选中图片，编辑图片。<br>
 */
public class ImageRotatingActivity extends BaseActivity implements
		View.OnClickListener {
	// 传入参数
	public static final String IS_CAMERA = "is_camera";
	public static final String INPUT_FILE_PATH = "input_file_path";
	public static final String OUTPUT_FILE_PATH = "output_file_path";

	/**
	 * Result code for an undecodable image, distinct from RESULT_OK and RESULT_CANCELED.
	 */
	private int RESULT_IMAGE_FAILED = 2;
	private static final int SAVE_FILE_OK = 0;
	private static final int SAVE_FILE_FAIL = 1;

	private Context mContext;
	private boolean mIsCamera = false;
	private ProgressDialog progressDialog;

	// 显示界面图片
	private ImageView mImageView;
	// 选中添加的图片路径（压缩以后）
	private String strInputFilePath = "";
	// 编辑之后的图片路径
	private String strOutputFilePath = "";
	// 选中图片
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_image_rotating);

		mContext = this;
		initView();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.app_please_wait));
		mIsCamera = getIntent().getBooleanExtra(IS_CAMERA, false);
		strInputFilePath = getIntent().getStringExtra(INPUT_FILE_PATH);
		strOutputFilePath = getIntent().getStringExtra(OUTPUT_FILE_PATH);

		// 需要把图片进行处理，避免大图问题
		strInputFilePath = ImageUtils.compressUploadPhoto(mContext, strInputFilePath);

		// 获取选中图片
		mBitmap = ImageUtils.getBitmapFromFile(strInputFilePath);
		// A null bitmap ends the screen before any button can use it, since rotating and saving
		// both need a decoded image.
		if (mBitmap == null) {
			setResult(RESULT_IMAGE_FAILED, null);
			finish();
			overridePendingTransition(0,
					R.anim.push_top_2_bottom_exit);
		} else {
			mImageView.setImageBitmap(mBitmap);
		}
	}

	// 关闭当前页面，放回到Activity
	private void goBackForResult() {
		// No setResult happens on this path, so the caller sees the default canceled result.
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * 初始化Header，控件初始化，设置监听
	 */
	private void initView() {
		// 初始化Header
		getHeaderButtonLeft().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBackForResult();
					}
				});
		hideHeaderButtonRight(true);
		getHeaderTextViewTitle().setText(
				getString(R.string.activity_image_rotate_title));

		mImageView = (ImageView) findViewById(R.id.image_rotating);
		findViewById(R.id.button_rotating_delete).setOnClickListener(
				this);
		findViewById(R.id.button_rotating_turn_left)
				.setOnClickListener(this);
		findViewById(R.id.button_rotating_turn_right)
				.setOnClickListener(this);
		findViewById(R.id.button_rotating_sure).setOnClickListener(
				this);
	}

	/**
	 * 旋转图片(degrees 单位【（° ）度】）
	 */
	private Bitmap rotaingImageView(Bitmap bitmap, int degrees) {
		// 创建操作图片用的Matrix对象
		Matrix matrix = new Matrix();
		// 执行图片的旋转动作
		matrix.postRotate(degrees);
		// Rotating by ±90 swaps the sides, e.g. 400x300 becomes 300x400, and filtering smooths the
		// resampled pixels. The old bitmap is recycled when a new one was made, so callers must
		// keep only the returned bitmap, as onClick does by reassigning mBitmap.
		Bitmap bitmap_new = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		mImageView.setImageBitmap(bitmap_new);
		if (bitmap != bitmap_new)
			bitmap.recycle();
		return bitmap_new;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cancels the notification with id 1 each time the screen comes back to the front.
		MobclickAgent.onPageStart(getTAG());
		// 清除通知栏的处理事件
		getInstance(getApplicationContext()).cancel(1);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getTAG());
	}

	@Override
	protected String getTAG() {
		return ImageRotatingActivity.class.getSimpleName();
	}

	/**
	 * Fetches the NotificationManager from the given context on each call; nothing is cached.
	 */
	private synchronized NotificationManager getInstance(Context mContext) {
		return (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消编辑
		case R.id.button_rotating_delete:
			finish();
			overridePendingTransition(0,
					R.anim.push_top_2_bottom_exit);
			break;
		// 确定保存
		case R.id.button_rotating_sure:
			// 保存到本地
			progressDialog.show();
			// The progress dialog stays up until the handler receives the save outcome.
			saveBitmapToSD();
			break;
		// 左旋
		case R.id.button_rotating_turn_left:
			mBitmap = rotaingImageView(mBitmap, -90);
			break;
		// 右旋
		case R.id.button_rotating_turn_right:
			mBitmap = rotaingImageView(mBitmap, 90);
			break;
		}
	}

	/**
	 * 将Bitmap保存到SD卡中
	 */
	public void saveBitmapToSD() {
		// Runs off the main thread; any exception from the write becomes SAVE_FILE_FAIL, otherwise
		// SAVE_FILE_OK, and the handler does all the UI work.
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					ImageUtils.SaveBitmapToSD(mContext, mBitmap,
							strOutputFilePath);
					handler.sendEmptyMessage(SAVE_FILE_OK);
				} catch (Exception e) {
					handler.sendEmptyMessage(SAVE_FILE_FAIL);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Created with the Activity on the main thread, so its messages run there and may dismiss
	 * dialogs and finish the Activity. On failure the screen stays open so the user can confirm
	 * again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_FILE_OK:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Intent intent = new Intent();
				intent.putExtra(INPUT_FILE_PATH, strInputFilePath);
				intent.putExtra(OUTPUT_FILE_PATH, strOutputFilePath);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(0,
						R.anim.push_top_2_bottom_exit);
				break;
			case SAVE_FILE_FAIL:
				progressDialog.dismiss();
				ToastUtils
						.toastShort(
								ImageRotatingActivity.this,
								getString(R.string.toast_get_picture_failed));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void deleteFile() {
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(strInputFilePath);
					if (file.exists())
						file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// 回收图片占用内存
		if (mBitmap != null && !mBitmap.isRecycled()) {
			BitmapDrawable drawable = (BitmapDrawable) mImageView
					.getDrawable();
			mImageView.setBackgroundResource(0);
			drawable.setCallback(null);
			drawable.getBitmap().recycle();
		}

		super.onDestroy();
	}
}
