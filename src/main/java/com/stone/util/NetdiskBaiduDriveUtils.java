/*
 * Static helpers with no state of their own: every call fetches ApplicationStone.getInstance() and
 * its Baidu account preferences again. The login flag and the access token live in that one
 * preferences file under different keys. Reading or writing the flag swallows any failure, and
 * reading then gives false. getAuthorizationURL builds the sign-in address from System properties
 * read on each call, and getFileDownloadLocalPath gives where a downloaded file lands.
 */
package com.stone.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.stone.app.ApplicationStone;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.tools.FileUtils;
import com.stone.tools.StringUtils;

import java.io.File;
import java.net.URLEncoder;

/**
 * Baidu netdisk: login flag, access token, sign-in address and download path. The Baidu screens drive the PCS
 * client (com.baidu.pcs) themselves.
 *
 * The token is kept where FragmentTabBaidu_0.getAccessToken reads it: preferences ACCOUNT_PREFS_NAME_BAIDU +
 * NETDISK_BAIDU_NAME, key ACCESS_KEY_NAME_BAIDU + NETDISK_BAIDU_NAME (cleared by ApplicationStone.clearBaidu).
 *
 * Settings (System properties, defaults are the real host): netdisk.baidu.oauth (sign-in host),
 * netdisk.baidu.clientId (none is named by the app: empty).
 */
public class NetdiskBaiduDriveUtils {

	private static final String KEY_LOGIN = "login";

	/** Implicit grant: the sign-in page sends the token back to .../login_success#access_token=... */
	public static String getAuthorizationURL() {
		// Both parameter values are URL-encoded, so "basic,netdisk" goes out as "basic%2Cnetdisk".
		return System.getProperty("netdisk.baidu.oauth", "https://openapi.baidu.com")
				+ "/oauth/2.0/authorize?response_type=token&client_id=" + encode(System.getProperty("netdisk.baidu.clientId", ""))
				+ "&redirect_uri=oob&scope=" + encode("basic,netdisk") + "&display=mobile";
	}

	public static boolean getNetdiskBaiduDriveLogin() {
		try {
			return getAccountPreferences().getBoolean(KEY_LOGIN, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void setNetdiskBaiduDriveLogin(boolean boolLogin) {
		try {
			// commit writes synchronously, so a read right after sees the new flag.
			getAccountPreferences().edit().putBoolean(KEY_LOGIN, boolLogin).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setNetdiskBaiduDriveAccessToken(String strAccessToken) {
		try {
			// A null token is stored as "", so readers never get null from this key.
			getAccountPreferences().edit().putString(ApplicationStone.getInstance().ACCESS_KEY_NAME_BAIDU
					+ ApplicationStone.getInstance().NETDISK_BAIDU_NAME, strAccessToken == null ? "" : strAccessToken).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** <download dir>/<MD5 of the network path>/<file name>, where BaiduDownloadFile puts it */
	public static String getFileDownloadLocalPath(FileModel_NetworkDisk fileModel_NetworkDisk) {
		String strNetworkPath = fileModel_NetworkDisk.getFilePath_network();
		// Keying by the MD5 of the full network path keeps same-named files apart: /a/x.txt and
		// /b/x.txt land in different folders, both as x.txt.
		return ApplicationStone.getInstance().getAppBaiduPathDownload(ApplicationStone.getInstance().NETDISK_BAIDU_NAME)
				+ File.separator + StringUtils.getMD5String(strNetworkPath) + File.separator + FileUtils.getFileName(strNetworkPath);
	}

	private static SharedPreferences getAccountPreferences() {
		return ApplicationStone.getInstance().getSharedPreferences(
				ApplicationStone.getInstance().ACCOUNT_PREFS_NAME_BAIDU + ApplicationStone.getInstance().NETDISK_BAIDU_NAME,
				Context.MODE_PRIVATE);
	}

	private static String encode(String strValue) {
		try {
			return URLEncoder.encode(strValue, "UTF-8");
		} catch (Exception e) {
			// Falls back to the raw text if encoding fails.
			return strValue;
		}
	}
}
