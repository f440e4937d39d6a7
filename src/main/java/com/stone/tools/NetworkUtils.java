/*
 * Reads the active network from ConnectivityManager and reduces it to a yes/no or to a three-way
 * state; a null context or missing service counts as no network.
 */
package com.stone.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network utils.
 */
public class NetworkUtils {

	/** 网络状态：无网络、WIFI、移动网络 */
	public enum SelfNetState {
		NET_NO, NET_WIFI, NET_MOBILE
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		// Without a context there is no way to ask, so the answer is as if offline.
		if (context == null) {
			return null;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return null;
		}
		return connectivityManager.getActiveNetworkInfo();
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		// A network that exists but is not connected (still connecting, for example) counts as
		// unavailable.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * 当前网络类型
	 */
	public static SelfNetState getNetworkType_Self(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		if (networkInfo == null || !networkInfo.isConnected()) {
			return SelfNetState.NET_NO;
		}
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return SelfNetState.NET_WIFI;
		}
		// Every connected type other than WIFI, such as ethernet or bluetooth, is reported as
		// NET_MOBILE.
		return SelfNetState.NET_MOBILE;
	}
}
