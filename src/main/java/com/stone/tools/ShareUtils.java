/*
 * Opens the system chooser for ACTION_SEND. An existing regular file goes as a content URI from
 * FileProvider7 with read permission granted; any other value, including a directory path, is sent
 * as plain text with the title as subject. A missing target app or a file outside the provider's
 * directories is only printed, so the caller learns nothing.
 */
package com.stone.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Share through the system share sheet: a file when the value is an existing file path, otherwise
 * the value as text.
 */
public class ShareUtils {

	/**
	 * Used only to build the content URI; the chooser is started from the activity argument.
	 */
	private Context mContext;

	public ShareUtils(Context context) {
		this.mContext = context;
	}

	/**
	 * @param activity 当前页面
	 * @param strValue 文件路径或分享文字
	 * @param strTitle 分享标题
	 */
	public void shareToSystem(Activity activity, String strValue, String strTitle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		try {
			if (FileUtils.isFileExist(strValue) && new File(strValue).isFile()) {
				intent.setType("application/octet-stream");
				intent.putExtra(Intent.EXTRA_STREAM, FileProvider7.getUriForFile(mContext, new File(strValue)));
				// Lets the app chosen in the chooser read the content URI without holding storage
				// permission.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
				intent.putExtra(Intent.EXTRA_TEXT, strValue);
			}
			// The title is also the heading of the chooser.
			activity.startActivity(Intent.createChooser(intent, strTitle));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// 文件不在 FileProvider 共享的目录中
			e.printStackTrace();
		}
	}
}
