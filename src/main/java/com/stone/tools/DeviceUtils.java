/*
 * Static helpers that read screen metrics, locale, device, network and package data, and start
 * outside activities: the browser, the market, the download manager and two chat apps. Every
 * launch adds FLAG_ACTIVITY_NEW_TASK, so any Context works. Most lookups catch failures and return
 * "", 0, false or null instead of throwing.
 */
package com.stone.tools;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Device and app information, screen sizes, and jumps to the market, browser, QQ and WeChat.
 */
public class DeviceUtils {

	/*************************** 屏幕 ***************************/

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel, for example
		// 3dp × 1.5 = 4.5 + 0.5 → 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dip2px(float dpValue) {
		// This overload uses the system Resources, so it needs no Context, but it ignores any
		// density set on an app Context.
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getScreenSizeWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	public static int getScreenSizeHeight(Context context) {
		return getDisplayMetrics(context).heightPixels;
	}

	public static int getScreenSizeMin(Context context) {
		return Math.min(getScreenSizeWidth(context), getScreenSizeHeight(context));
	}

	/**
	 * 屏幕密度 dpi
	 */
	public static int getScreenDensity(Context context) {
		return getDisplayMetrics(context).densityDpi;
	}

	/**
	 * 屏幕密度 (density, densityDpi)
	 */
	public static String getDensity(Context context) {
		DisplayMetrics displayMetrics = getDisplayMetrics(context);
		return displayMetrics.density + "(" + displayMetrics.densityDpi + "dpi)";
	}

	/**
	 * 屏幕分辨率 宽*高
	 */
	public static String getResolution_px(Context context) {
		return getScreenSizeWidth(context) + "*" + getScreenSizeHeight(context);
	}

	public static boolean isScreenOriatationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * 是否平板：屏幕尺寸为 large 及以上
	 */
	public static boolean isTabletOrPad(Context context) {
		// The masked screen-size values are ordered small < normal < large < xlarge, so ≥ LARGE
		// covers both large and xlarge.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/*************************** 国家语言 ***************************/

	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static boolean checkCountryChina() {
		// The comparison is case-insensitive, and constant-first, so a null never throws.
		return "CN".equalsIgnoreCase(getCountry());
	}

	public static boolean checkLanguageChinese() {
		return "zh".equalsIgnoreCase(getLanguage());
	}

	/*************************** 设备 ***************************/

	public static String getDeviceModel() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getOSVersion() {
		return "Android " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
	}

	/**
	 * 设备唯一标识 (ANDROID_ID)
	 */
	public static String getIMEI(Context context) {
		String strId = null;
		try {
			// The value returned is ANDROID_ID, despite the method name. A failure or null gives
			// "".
			strId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strId == null ? "" : strId;
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// An empty string means no Wi-Fi service, no connection info or no address.
				if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
					return wifiInfo.getMacAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getIPAddress(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress inetAddress = addresses.nextElement();
					// A 4-byte address is IPv4. The first non-loopback IPv4 address over all
					// interfaces is returned, in enumeration order.
					if (!inetAddress.isLoopbackAddress() && inetAddress.getAddress().length == 4) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/*************************** 应用 ***************************/

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	private static PackageInfo getPackageInfo(Context context, int flags) {
		try {
			// Looks up this app's own package. Any failure yields null, which callers turn into 0
			// or "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo packageInfo = getPackageInfo(context, 0);
		return packageInfo == null ? 0 : packageInfo.versionCode;
	}

	public static String getAppVersionName(Context context) {
		PackageInfo packageInfo = getPackageInfo(context, 0);
		return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
	}

	public static boolean isApkDebug(Context context) {
		try {
			return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Application 节点下的 meta-data 值
	 */
	public static String getAppMetaData_Application(Context context, String key) {
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = applicationInfo.metaData;
			// String.valueOf makes numeric meta-data values, such as an integer key, into text as
			// well.
			if (metaData != null && metaData.get(key) != null) {
				return String.valueOf(metaData.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getAppUmengAppKey(Context context) {
		// The key is read as it stands from the application meta-data, and the result is "" when
		// the key is absent.
		return getAppMetaData_Application(context, "UMENG_APPKEY");
	}

	public static String getAppUmengChannelName(Context context) {
		return getAppMetaData_Application(context, "UMENG_CHANNEL");
	}

	/**
	 * 应用签名的 SHA 摘要 (Base64)
	 */
	public static String printKeyHash(Context context) {
		try {
			PackageInfo packageInfo = getPackageInfo(context, PackageManager.GET_SIGNATURES);
			if (packageInfo != null && packageInfo.signatures != null) {
				StringBuilder sb = new StringBuilder();
				for (Signature signature : packageInfo.signatures) {
					// One SHA digest per signature, Base64-encoded without line breaks. With
					// several signatures the encodings are joined with no separator.
					MessageDigest messageDigest = MessageDigest.getInstance("SHA");
					messageDigest.update(signature.toByteArray());
					sb.append(Base64.encodeToString(messageDigest.digest(), Base64.NO_WRAP));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/*************************** 跳转 ***************************/

	/**
	 * 系统浏览器打开链接
	 */
	public static void gotoSystemWebView(Context context, String url) {
		// An empty url is ignored. When no app handles the Intent, the exception is only logged.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 应用市场详情页；没有应用市场时用浏览器打开 Google Play 页面
	 */
	public static void gotoAppMarketDetail(Context context, String packageName) {
		// The web URL built here is used only when no app handles the market: Intent.
		gotoAppMarketDetailByDefault(context, packageName, "https://play.google.com/store/apps/details?id=" + packageName);
	}

	/**
	 * 应用市场详情页；没有应用市场时用浏览器打开给定的下载地址
	 */
	public static void gotoAppMarketDetailByDefault(Context context, String packageName, String strDefaultURL) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Falls back to the browser with the given address when no market app exists.
			gotoSystemWebView(context, strDefaultURL);
		}
	}

	/**
	 * 系统下载管理器下载 APK 到公共下载目录
	 */
	public static void downloadManagerApk(Context context, String url) {
		try {
			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			// The system notification stays visible after the download finishes. The MIME type
			// marks the file as an installable package.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setMimeType("application/vnd.android.package-archive");
			String strFileName = uri.getLastPathSegment();
			// A last path segment that is missing or not ending in ".apk" is replaced by
			// "<package>.apk". For example, a segment "download" becomes the package name plus
			// ".apk".
			if (TextUtils.isEmpty(strFileName) || !strFileName.toLowerCase(Locale.ENGLISH).endsWith(".apk")) {
				strFileName = context.getPackageName() + ".apk";
			}
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, strFileName);
			DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			// Without a download service the request is silently dropped. Only exceptions lead to
			// the browser fallback.
			if (downloadManager != null) {
				downloadManager.enqueue(request);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A malformed url or a refused destination opens the same url in the browser instead.
			gotoSystemWebView(context, url);
		}
	}

	/**
	 * 打开QQ聊天
	 */
	public static void openQQ(Context context, String qq) {
		try {
			// The number is appended to the URI without encoding. Without a handler, the exception
			// is only logged.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 复制微信号并打开微信
	 */
	public static void openWX(Context context, String wx) {
		// The id is copied first, so it is on the clipboard even if the app cannot be launched.
		ClipboardManagerUtils.setClipboardText(context, wx);
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
			// getLaunchIntentForPackage returns null when that package is not installed, and then
			// nothing opens.
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
