/*
 * Builds a Uri that another app can open: a FileProvider content Uri on API 24 and above, and a
 * file Uri below.
 */
package com.stone.tools;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * File Uri for other apps: a FileProvider content Uri from Android 7.0 (API 24), a file Uri below.
 */
public class FileProvider7 {

	public static Uri getUriForFile(Context context, File file) {
		if (Build.VERSION.SDK_INT >= 24) {
			// The authority must match a FileProvider declared in the manifest. FileProvider
			// throws IllegalArgumentException for files outside its configured paths.
			return FileProvider.getUriForFile(context, context.getPackageName() + ".android7.fileprovider", file);
		}
		return Uri.fromFile(file);
	}
}
