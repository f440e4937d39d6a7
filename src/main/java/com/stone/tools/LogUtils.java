/*
 * Wraps android.util.Log so every call is dropped while the public static isDebug flag is false;
 * one-argument d logs under the fixed tag.
 */
package com.stone.tools;

import android.util.Log;

/**
 * Log utils: one switch for the app's logcat output.
 */
public class LogUtils {

	private static final String TAG = "LogUtils";

	/** 是否输出日志 */
	public static boolean isDebug = true;

	public static void d(String msg) {
		if (isDebug) {
			// String.valueOf turns a null message into the text "null" before it reaches Log.
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
