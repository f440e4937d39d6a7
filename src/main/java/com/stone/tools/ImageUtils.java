/*
 * Loads bitmaps from resources or files, writes them to disk as PNG or JPEG by extension, and
 * shrinks oversized upload photos; compressUploadPhoto reads only the image bounds, decodes a
 * subsampled copy, saves it through SaveBitmapToSD under the app temp path, then checks the file
 * exists.
 */
package com.stone.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.stone.app.ApplicationStone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image utils: decode, save and shrink pictures.
 */
public class ImageUtils {

	/** 上传图片的最大边长 */
	private static final int UPLOAD_PHOTO_MAX_SIZE = 1280;

	public static Bitmap getBitmapFromResID(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Bitmap getBitmapFromFile(String strPath) {
		if (!FileUtils.isFileExist(strPath)) {
			return null;
		}
		return BitmapFactory.decodeFile(strPath);
	}

	/**
	 * 保存图片（png 扩展名存为 PNG，其它存为 JPEG）
	 */
	public static void SaveBitmapToSD(Context context, Bitmap bitmap, String strPath) {
		if (bitmap == null || strPath == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			FileUtils.isHasDirectory(strPath);
			out = new FileOutputStream(strPath);
			// Only a png extension, in any case, gives lossless PNG; every other name, including
			// the .jpg upload copies, is written as JPEG at quality 90.
			if ("png".equalsIgnoreCase(FileUtils.getFileExtensionNoPoint(strPath))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 大图缩小后存到临时目录
	 *
	 * @return 缩小后的图片路径；不需要缩小或失败时为原路径
	 */
	public static String compressUploadPhoto(Context context, String strPath) {
		if (!FileUtils.isFileExist(strPath)) {
			return strPath;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strPath, options);
		int maxSide = Math.max(options.outWidth, options.outHeight);
		// A failed bounds decode leaves width and height at -1, so unreadable files also come back
		// unchanged.
		if (maxSide <= UPLOAD_PHOTO_MAX_SIZE) {
			return strPath;
		}
		int sampleSize = 1;
		// Doubles until the long side fits: 4000 px goes 1, 2, 4, since 1280*2=2560 is too small
		// and 5120 suffices, giving about 1000 px.
		while (maxSide > UPLOAD_PHOTO_MAX_SIZE * sampleSize) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(strPath, options);
		if (bitmap == null) {
			return strPath;
		}
		String strPathNew = ApplicationStone.getInstance().getAppTempPath() + "upload_"
				+ FileUtils.getFileNameNoExtension(strPath) + ".jpg";
		SaveBitmapToSD(context, bitmap, strPathNew);
		bitmap.recycle();
		return new File(strPathNew).exists() ? strPathNew : strPath;
	}
}
