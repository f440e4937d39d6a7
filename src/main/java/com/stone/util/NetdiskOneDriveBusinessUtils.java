/*
 * Gives the OneDrive client a separate account for work or school sign-in. One OneDriveSetting,
 * with its own property key, preference names, tenant and download folder, is passed to the parent
 * constructor. The static methods then run the parent's helpers with that setting. Instance calls
 * and handler messages are those of NetdiskOneDriveUtils; only the login and the stored data are
 * kept apart.
 */
package com.stone.util;

import android.content.Context;
import android.os.Handler;

import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.OneDriveFileModel;

import java.util.List;

/**
 * OneDrive for Business: the NetdiskOneDriveUtils client (same Graph calls and Handler messages) signed in with a
 * work or school account (tenant "organizations"), with its own login, caches and download folder.
 *
 * Settings (System properties, defaults are the real hosts): netdisk.onedrivebusiness.apiUrl, .authorizeUrl,
 * .tokenUrl, .clientId (none is named by the app: empty), .redirectUri.
 */
public class NetdiskOneDriveBusinessUtils extends NetdiskOneDriveUtils {

	/** The login WebView catches this address; its query carries the code. */
	public static final String REDIRECT_URI = System.getProperty("netdisk.onedrivebusiness.redirectUri",
			"https://login.microsoftonline.com/common/oauth2/nativeclient");

	/**
	 * organizations restricts sign-in to work accounts. The name OneDriveBusiness gives separate
	 * prefs_ and cache files, and true selects the business download folder, so the personal drive
	 * and this one can be signed in at the same time.
	 */
	private static final OneDriveSetting SETTING_ONEDRIVEBUSINESS = new OneDriveSetting("onedrivebusiness",
			"OneDriveBusiness", "organizations", REDIRECT_URI, true);

	public NetdiskOneDriveBusinessUtils(Context context, Handler handler) {
		// Every instance call of the parent then reads its tokens, addresses and paths from this
		// setting.
		super(context, handler, SETTING_ONEDRIVEBUSINESS);
	}

	// ###################################### 登录信息 ######################################

	public static String getAuthorizationURL() {
		// Static methods are hidden, not overridden: calling getAuthorizationURL through
		// NetdiskOneDriveUtils gives the personal URL, so callers must name this class.
		return getAuthorizationURL(SETTING_ONEDRIVEBUSINESS);
	}

	public static boolean getNetdiskOneDriveBusinessLogin() {
		return getLogin(SETTING_ONEDRIVEBUSINESS);
	}

	public static String getNetdiskOneDriveBusinessAccessToken() {
		return getAccountValue(SETTING_ONEDRIVEBUSINESS, KEY_ACCESS_TOKEN);
	}

	public static String getNetdiskOneDriveBusinessRefreshToken() {
		return getAccountValue(SETTING_ONEDRIVEBUSINESS, KEY_REFRESH_TOKEN);
	}

	public static String getNetdiskOneDriveBusinessUserID() {
		return getUserID(SETTING_ONEDRIVEBUSINESS);
	}

	/** 退出登录: login flag, tokens, user id and both caches */
	public static void clearOneDriveBusinessCacheData() {
		// This also posts the login-changed event with false, under the same event code the
		// personal drive uses.
		clearCacheData(SETTING_ONEDRIVEBUSINESS);
	}

	// ###################################### 缓存数据 ######################################

	public static List<OneDriveFileModel> getCacheOneDriveBusinessDataToLocal(String strParentId) {
		// Listings are keyed by the bare parent id, inside the business user's own cache file.
		return getCacheDataToLocal(SETTING_ONEDRIVEBUSINESS.getCachePreferences(), strParentId, OneDriveFileModel.class);
	}

	public static void setCacheOneDriveBusinessDataToLocal(String strParentId, List<OneDriveFileModel> list) {
		setCacheDataToLocal(SETTING_ONEDRIVEBUSINESS.getCachePreferences(), strParentId, list);
	}

	public static FileModel_NetworkDisk getCacheOneDriveBusinessNetworkModelOne(String strFileId) {
		return getCacheNetworkModelOne(SETTING_ONEDRIVEBUSINESS.getCachePreferences(), strFileId);
	}

	public static void setCacheOneDriveBusinessNetworkModelOne(String strFileId, FileModel_NetworkDisk fileModel_NetworkDisk) {
		setCacheNetworkModelOne(SETTING_ONEDRIVEBUSINESS.getCachePreferences(), strFileId, fileModel_NetworkDisk);
	}

	public static String getCacheOneDriveBusinessFilePathOne(String strFileId) {
		return getCacheFilePathOne(SETTING_ONEDRIVEBUSINESS.getCachePreferences(), strFileId);
	}

	/** 0-网络文件 1-已下载 2-本地修改 3-服务器更新 4-冲突 */
	public static int getOneDriveBusinessFileState(String strFileId, long fileSize) {
		return getFileState(SETTING_ONEDRIVEBUSINESS.getCachePreferences(), strFileId, fileSize);
	}

	/** <download dir of the account>/<fileId>/<fileName> */
	public static String getFileDownloadLocalPath(FileModel_NetworkDisk fileModel_NetworkDisk) {
		return getFileDownloadLocalPath(SETTING_ONEDRIVEBUSINESS, fileModel_NetworkDisk);
	}
}
