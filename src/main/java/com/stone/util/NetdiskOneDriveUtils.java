/*
 * Implements the personal OneDrive client on Microsoft Graph, and the same code serves the work
 * drive. Every URL, preferences file and download folder comes from a OneDriveSetting: the static
 * methods take it as an argument, and the instance methods read it from mSetting. File calls build
 * a Graph address with getItemURL and send it through requestApi. requestApi adds the stored
 * access token and, on a 401, refreshes once through refreshAccessToken and repeats the call. The
 * network work happens in request, which streams bodies and can save a response to a file. Login
 * must come first: getAccess_token stores the tokens and user id that every later call and the
 * cache file name depend on.
 */
package com.stone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.OneDriveFileModel;
import com.stone.tools.EventBusUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * OneDrive over Microsoft Graph v1.0 (/me/drive) and the Microsoft identity platform (OAuth2 code flow).
 *
 * Each instance call runs on its own thread and answers on the handler, which may be null:
 * 100/400 token, 110/401 list, 120/402 upload, 130/403 download (arg1 100 = open it, -100 = saved),
 * 140/404 update, 150/405 move, 160/406 delete, 170/407 rename, 180/408 create folder.
 * Failures carry a message String, never null. A folder is keyed by its item id, the root by "".
 *
 * Login flag, tokens and user id, the folder listings and the per-file sync records (FileModel_NetworkDisk)
 * are kept in SharedPreferences. NetdiskOneDriveBusinessUtils is this client with the work-account settings.
 *
 * Settings (System properties, defaults are the real hosts): netdisk.onedrive.apiUrl, .authorizeUrl,
 * .tokenUrl, .clientId (none is named by the app: empty), .redirectUri.
 */
public class NetdiskOneDriveUtils extends NetdiskBaseUtils {

	private static final String TAG = "NetdiskOneDriveUtils";

	/** The login WebView catches this address; its query carries the code. */
	public static final String REDIRECT_URI = System.getProperty("netdisk.onedrive.redirectUri",
			"https://login.microsoftonline.com/common/oauth2/nativeclient");

	/** OneDrive / OneDrive for Business login changed (EventBus). */
	protected static final int EVENT_CODE_LOGIN = 6710886;

	/**
	 * offline_access is what makes the token endpoint return a refresh token; without it,
	 * refreshAccessToken would always report that there is no refresh token.
	 */
	private static final String SCOPE = "offline_access User.Read Files.ReadWrite.All";

	/**
	 * Timeouts are in milliseconds; the read timeout bounds each wait for data, not a whole upload
	 * or download.
	 */
	private static final int TIMEOUT_CONNECT = 30 * 1000;
	private static final int TIMEOUT_READ = 60 * 1000;

	/**
	 * Keys inside the account preferences file, used by getAccountValue, the login steps and
	 * clearCacheData for both account kinds.
	 */
	protected static final String KEY_LOGIN = "login";
	protected static final String KEY_ACCESS_TOKEN = "access_token";
	protected static final String KEY_REFRESH_TOKEN = "refresh_token";
	protected static final String KEY_USER_ID = "user_id";

	/** Everything in which the personal drive and the work drive differ. */
	protected static class OneDriveSetting {
		/** netdisk.<strKey>.* System properties */
		private final String strKey;
		/** names of the preferences files: prefs_<strName>, CacheKey<strName>Data_<uid> */
		private final String strName;
		/** common (personal and work accounts) or organizations (work accounts only) */
		private final String strTenant;
		/**
		 * Sent both in the authorization URL and in the code exchange; the two must match for the
		 * token endpoint to accept the code.
		 */
		private final String strRedirectURI;
		/**
		 * Only chooses the download folder in getPathDownload; the tenant and the names carry the
		 * other differences.
		 */
		private final boolean boolBusiness;

		protected OneDriveSetting(String strKey, String strName, String strTenant, String strRedirectURI, boolean boolBusiness) {
			this.strKey = strKey;
			this.strName = strName;
			this.strTenant = strTenant;
			this.strRedirectURI = strRedirectURI;
			this.boolBusiness = boolBusiness;
		}

		private String getSetting(String strWhat, String strDefault) {
			// For example, key onedrive with apiUrl reads netdisk.onedrive.apiUrl and falls back
			// to the given default. It is read on every call, so a later change applies to the
			// next request.
			return System.getProperty("netdisk." + strKey + "." + strWhat, strDefault);
		}

		private String getApiURL() {
			return getSetting("apiUrl", "https://graph.microsoft.com/v1.0");
		}

		private String getAuthorizeURL() {
			// The tenant is part of the default address: common for the personal setting and
			// organizations for the business one.
			return getSetting("authorizeUrl", "https://login.microsoftonline.com/" + strTenant + "/oauth2/v2.0/authorize");
		}

		private String getTokenURL() {
			return getSetting("tokenUrl", "https://login.microsoftonline.com/" + strTenant + "/oauth2/v2.0/token");
		}

		private String getClientId() {
			return getSetting("clientId", "");
		}

		/**
		 * One file per account kind holds the login flag, both tokens and the user id.
		 */
		private SharedPreferences getAccountPreferences() {
			return ApplicationStone.getInstance().getSharedPreferences("prefs_" + strName, Context.MODE_PRIVATE);
		}

		SharedPreferences getCachePreferences() {
			// The name includes the stored user id and is looked up on each call, so it always
			// follows the user signed in at that moment, and each user gets a separate cache.
			return ApplicationStone.getInstance().getSharedPreferences("CacheKey" + strName + "Data_" + getUserID(this),
					Context.MODE_PRIVATE);
		}

		private String getPathDownload(String strUserID) {
			if (boolBusiness) {
				return ApplicationStone.getInstance().getAppOneDriveBusinessPathDownload(strUserID);
			}
			return ApplicationStone.getInstance().getAppOneDrivePathDownload(strUserID);
		}
	}

	/**
	 * Declared after REDIRECT_URI, and static fields are initialized in textual order, so this
	 * constructor receives a value already set.
	 */
	protected static final OneDriveSetting SETTING_ONEDRIVE = new OneDriveSetting("onedrive", "OneDrive", "common",
			REDIRECT_URI, false);

	/**
	 * Set once by the constructor. All instances of the same account kind share this object, and
	 * it also serves as the lock in refreshAccessToken.
	 */
	private OneDriveSetting mSetting;

	public NetdiskOneDriveUtils(Context context, Handler handler) {
		// The public constructor always uses the personal setting; the protected one lets the
		// subclass pass its own.
		this(context, handler, SETTING_ONEDRIVE);
	}

	protected NetdiskOneDriveUtils(Context context, Handler handler, OneDriveSetting setting) {
		super(handler);
		mSetting = setting;
	}

	// ###################################### 登录信息 ######################################

	public static String getAuthorizationURL() {
		return getAuthorizationURL(SETTING_ONEDRIVE);
	}

	public static boolean getNetdiskOneDriveLogin() {
		return getLogin(SETTING_ONEDRIVE);
	}

	public static String getNetdiskOneDriveAccessToken() {
		return getAccountValue(SETTING_ONEDRIVE, KEY_ACCESS_TOKEN);
	}

	public static String getNetdiskOneDriveRefreshToken() {
		return getAccountValue(SETTING_ONEDRIVE, KEY_REFRESH_TOKEN);
	}

	public static String getNetdiskOneDriveUserID() {
		return getUserID(SETTING_ONEDRIVE);
	}

	/** 退出登录: login flag, tokens, user id and both caches */
	public static void clearOneDriveCacheData() {
		clearCacheData(SETTING_ONEDRIVE);
	}

	protected static String getAuthorizationURL(OneDriveSetting setting) {
		// Parameters are passed through encodeURL; response_mode=query puts the code in the
		// redirect's query string, where the login page reads it.
		return setting.getAuthorizeURL() + "?client_id=" + encodeURL(setting.getClientId()) + "&response_type=code"
				+ "&redirect_uri=" + encodeURL(setting.strRedirectURI) + "&response_mode=query" + "&scope=" + encodeURL(SCOPE);
	}

	protected static boolean getLogin(OneDriveSetting setting) {
		try {
			// Any failure while reading the preferences counts as logged out.
			return setting.getAccountPreferences().getBoolean(KEY_LOGIN, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	protected static String getUserID(OneDriveSetting setting) {
		return getAccountValue(setting, KEY_USER_ID);
	}

	protected static String getAccountValue(OneDriveSetting setting, String strKey) {
		try {
			// A missing key and a failure both give "", never null, so callers can test the result
			// with TextUtils.isEmpty.
			return setting.getAccountPreferences().getString(strKey, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	protected static void clearCacheData(OneDriveSetting setting) {
		try {
			// The cache goes first because its file name is built from the user id in the account
			// file. Clearing the account first would make getCachePreferences open a different
			// file and leave this user's cache behind.
			setting.getCachePreferences().edit().clear().commit();
			setting.getAccountPreferences().edit().clear().commit();
			// Listeners learn the account is logged out; the personal and work drives share this
			// event code.
			EventBusUtils.sendEvent(new EventBusData<Boolean>(EVENT_CODE_LOGIN, false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ###################################### 缓存数据 ######################################

	public static List<OneDriveFileModel> getCacheOneDriveDataToLocal(String strParentId) {
		return getCacheDataToLocal(SETTING_ONEDRIVE.getCachePreferences(), strParentId, OneDriveFileModel.class);
	}

	public static void setCacheOneDriveDataToLocal(String strParentId, List<OneDriveFileModel> list) {
		setCacheDataToLocal(SETTING_ONEDRIVE.getCachePreferences(), strParentId, list);
	}

	public static FileModel_NetworkDisk getCacheOneDriveNetworkModelOne(String strFileId) {
		return getCacheNetworkModelOne(SETTING_ONEDRIVE.getCachePreferences(), strFileId);
	}

	public static void setCacheOneDriveNetworkModelOne(String strFileId, FileModel_NetworkDisk fileModel_NetworkDisk) {
		setCacheNetworkModelOne(SETTING_ONEDRIVE.getCachePreferences(), strFileId, fileModel_NetworkDisk);
	}

	public static String getCacheOneDriveFilePathOne(String strFileId) {
		return getCacheFilePathOne(SETTING_ONEDRIVE.getCachePreferences(), strFileId);
	}

	/** 0-网络文件 1-已下载 2-本地修改 3-服务器更新 4-冲突 */
	public static int getOneDriveFileState(String strFileId, long fileSize) {
		return getFileState(SETTING_ONEDRIVE.getCachePreferences(), strFileId, fileSize);
	}

	/** <download dir of the account>/<fileId>/<fileName> */
	public static String getFileDownloadLocalPath(FileModel_NetworkDisk fileModel_NetworkDisk) {
		return getFileDownloadLocalPath(SETTING_ONEDRIVE, fileModel_NetworkDisk);
	}

	protected static String getFileDownloadLocalPath(OneDriveSetting setting, FileModel_NetworkDisk fileModel_NetworkDisk) {
		return getDownloadLocalPath(setting.getPathDownload(getUserID(setting)), fileModel_NetworkDisk);
	}

	// ###################################### 授权 ######################################

	/** Exchanges the code of the login page for tokens, then reads the user id: 100 (access token) / 400 */
	public void getAccess_token(final String code) {
		// 400 is the failure code here and for each failed step below.
		startThread(400, new Task() {
			@Override
			public void run() throws Exception {
				// Form body of the code exchange; the scope and redirect address must match those
				// sent by getAuthorizationURL.
				String strBody = "client_id=" + encodeURL(mSetting.getClientId()) + "&scope=" + encodeURL(SCOPE) + "&code="
						+ encodeURL(code) + "&redirect_uri=" + encodeURL(mSetting.strRedirectURI)
						+ "&grant_type=authorization_code";
				HttpResult result = request("POST", mSetting.getTokenURL(), null, "application/x-www-form-urlencoded",
						strBody.getBytes("UTF-8"));
				if (!result.isSuccess()) {
					sendMessage(400, result.getErrorMessage(), 0);
					return;
				}
				JSONObject json = JSON.parseObject(result.body);
				String strAccessToken = json.getString("access_token");
				String strRefreshToken = json.getString("refresh_token");

				// 用户ID: the account's folder name for downloads and caches
				HttpResult resultMe = request("GET", mSetting.getApiURL() + "/me", strAccessToken, null, null);
				if (!resultMe.isSuccess()) {
					sendMessage(400, resultMe.getErrorMessage(), 0);
					return;
				}
				String strUserID = JSON.parseObject(resultMe.body).getString("id");
				// Nothing is stored unless the token exchange, the /me call and this check all
				// pass, so any failure leaves the previous account values untouched.
				if (TextUtils.isEmpty(strAccessToken) || TextUtils.isEmpty(strUserID)) {
					sendMessage(400, "no token or user id", 0);
					return;
				}
				// All four values are written in one commit, so the login flag never appears
				// without its tokens; a missing refresh token is stored as "" rather than left
				// out.
				mSetting.getAccountPreferences().edit().putString(KEY_ACCESS_TOKEN, strAccessToken)
						.putString(KEY_REFRESH_TOKEN, strRefreshToken == null ? "" : strRefreshToken)
						.putString(KEY_USER_ID, strUserID).putBoolean(KEY_LOGIN, true).commit();
				// The event goes out before the handler message.
				EventBusUtils.sendEvent(new EventBusData<Boolean>(EVENT_CODE_LOGIN, true));
				sendMessage(100, strAccessToken, 0);
			}
		});
	}

	/** New access token from the refresh token: 100 (access token) / 400 */
	public void getRefreshToken() {
		startThread(400, new Task() {
			@Override
			public void run() throws Exception {
				// Runs the same refresh that requestApi uses, then reports the access token now
				// stored.
				String strError = refreshAccessToken();
				if (strError == null) {
					sendMessage(100, getAccountValue(mSetting, KEY_ACCESS_TOKEN), 0);
				} else {
					sendMessage(400, strError, 0);
				}
			}
		});
	}

	/**
	 * @return null when a new access token is stored, else the error. A refused refresh token ends the login, so
	 * that the login page asks for a new sign-in.
	 */
	private String refreshAccessToken() throws IOException {
		// Locks the shared setting object, so two threads that both receive a 401 refresh one
		// after the other instead of sending the same refresh token at once.
		synchronized (mSetting) {
			String strRefreshToken = getAccountValue(mSetting, KEY_REFRESH_TOKEN);
			if (TextUtils.isEmpty(strRefreshToken)) {
				return "no refresh token";
			}
			String strBody = "client_id=" + encodeURL(mSetting.getClientId()) + "&scope=" + encodeURL(SCOPE)
					+ "&refresh_token=" + encodeURL(strRefreshToken) + "&grant_type=refresh_token";
			HttpResult result = request("POST", mSetting.getTokenURL(), null, "application/x-www-form-urlencoded",
					strBody.getBytes("UTF-8"));
			if (!result.isSuccess()) {
				// Only 400 and 401 from the token endpoint end the login. Other statuses, such as
				// 500, keep the tokens for a later try.
				if (result.code == 400 || result.code == 401) {
					mSetting.getAccountPreferences().edit().remove(KEY_ACCESS_TOKEN).remove(KEY_REFRESH_TOKEN)
							.putBoolean(KEY_LOGIN, false).commit();
					EventBusUtils.sendEvent(new EventBusData<Boolean>(EVENT_CODE_LOGIN, false));
				}
				return result.getErrorMessage();
			}
			JSONObject json = JSON.parseObject(result.body);
			String strAccessToken = json.getString("access_token");
			if (TextUtils.isEmpty(strAccessToken)) {
				return "no access token";
			}
			// The new access token is written even when no new refresh token arrives, and the old
			// refresh token then stays.
			SharedPreferences.Editor editor = mSetting.getAccountPreferences().edit().putString(KEY_ACCESS_TOKEN, strAccessToken);
			// The refresh token may be replaced too.
			if (!TextUtils.isEmpty(json.getString("refresh_token"))) {
				editor.putString(KEY_REFRESH_TOKEN, json.getString("refresh_token"));
			}
			editor.commit();
			return null;
		}
	}

	// ###################################### 文件操作 ######################################

	/** Children of a folder ("" = root), all pages: 110 (List<OneDriveFileModel>) / 401 */
	public void getFileList(final String strParentId) {
		startThread(401, new Task() {
			@Override
			public void run() throws Exception {
				List<OneDriveFileModel> listFileModel = new ArrayList<OneDriveFileModel>();
				// The first page comes from the folder's children address; later pages come from
				// the full @odata.nextLink URL, which already carries the paging state.
				String strURL = getItemURL(strParentId) + "/children";
				while (!TextUtils.isEmpty(strURL)) {
					HttpResult result = requestApi("GET", strURL, null, null);
					if (!result.isSuccess()) {
						sendMessage(401, result.getErrorMessage(), 0);
						return;
					}
					JSONObject json = JSON.parseObject(result.body);
					JSONArray jsonArray = json.getJSONArray("value");
					if (jsonArray != null) {
						// fastjson maps each item onto OneDriveFileModel by field name.
						listFileModel.addAll(jsonArray.toJavaList(OneDriveFileModel.class));
					}
					// A missing nextLink gives null and ends the loop; a failure on a later page
					// discards the pages already read.
					strURL = json.getString("@odata.nextLink");
				}
				sendMessage(110, listFileModel, 0);
			}
		});
	}

	/** New file in a folder ("" = root), replacing one of the same name: 120 (OneDriveFileModel with filePathLocal) / 402 */
	public void getFileUpload(final String strParentId, final File file) {
		startThread(402, new Task() {
			@Override
			public void run() throws Exception {
				// A path-based address relative to the folder. For example, root and a.txt give
				// .../me/drive/root:/a.txt:/content, with the name passed through encodeURL.
				String strURL = getItemURL(strParentId) + ":/" + encodeURL(file.getName()) + ":/content";
				// The whole file is the PUT body, which request streams with a fixed length.
				HttpResult result = requestApi("PUT", strURL, "application/octet-stream", file);
				if (!result.isSuccess()) {
					sendMessage(402, result.getErrorMessage(), 0);
					return;
				}
				OneDriveFileModel fileModel = JSON.parseObject(result.body, OneDriveFileModel.class);
				// The local path lets the receiver of 120 link the new remote item to the file it
				// came from.
				fileModel.setFilePathLocal(file.getAbsolutePath());
				sendMessage(120, fileModel, 0);
			}
		});
	}

	/**
	 * Replaces the remote content of the file: 140 (the same model, now with the remote size, the local path, size
	 * and MD5) / 404
	 */
	public void getFileUpdate(final FileModel_NetworkDisk fileModel_NetworkDisk, final File file) {
		startThread(404, new Task() {
			@Override
			public void run() throws Exception {
				// A PUT on the item's content address replaces the content in place, so the item
				// keeps its id.
				String strURL = getItemURL(fileModel_NetworkDisk.getFileId()) + "/content";
				HttpResult result = requestApi("PUT", strURL, "application/octet-stream", file);
				if (!result.isSuccess()) {
					sendMessage(404, result.getErrorMessage(), 0);
					return;
				}
				String strFilePath = file.getAbsolutePath();
				// Only size is taken from the response; getLongValue gives 0 when it is missing.
				fileModel_NetworkDisk.setFileSize(JSON.parseObject(result.body).getLongValue("size"));
				fileModel_NetworkDisk.setFilePath(strFilePath);
				fileModel_NetworkDisk.setFileSize_local(file.length());
				// This method writes no cache; the updated model is only sent to the handler.
				fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePath));
				sendMessage(140, fileModel_NetworkDisk, 0);
			}
		});
	}

	/** Downloads to getFileDownloadLocalPath: 130 (the model with filePath set; arg1 100 = open, -100 = saved) / 403 */
	public void getFileDownload(final FileModel_NetworkDisk fileModel_NetworkDisk, final boolean boolOpenFile) {
		// A plain thread with its own catch, so any exception also removes the partial .download
		// file before 403 is sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File fileDownload = null;
				try {
					String strFilePath = getFileDownloadLocalPath(mSetting, fileModel_NetworkDisk);
					File file = new File(strFilePath);
					FileUtils.createDir(file.getParent());
					// Written beside the target first, so that a failed download leaves the local copy as it was.
					fileDownload = new File(strFilePath + ".download");
					String strURL = getItemURL(fileModel_NetworkDisk.getFileId()) + "/content";
					// requestApi writes into the .download file only for a 2xx response; a
					// redirect is read as text, so the file is not created at this point.
					HttpResult result = requestApi("GET", strURL, null, null, fileDownload);
					// The content comes from a pre-authenticated address (302), fetched without the token.
					if ((result.code == 302 || result.code == 303 || result.code == 307) && result.location != null) {
						// The second request carries no token and also writes only on success. For
						// example, a 302 with a Location is fetched from that address, and its 200
						// content lands in the .download file.
						result = request("GET", result.location, null, null, null, fileDownload);
					}
					if (!result.isSuccess()) {
						fileDownload.delete();
						sendMessage(403, result.getErrorMessage(), 0);
						return;
					}
					// The old copy is deleted first because File.renameTo may fail when the target
					// exists.
					if (file.exists()) {
						file.delete();
					}
					if (!fileDownload.renameTo(file)) {
						sendMessage(403, "cannot write " + strFilePath, 0);
						return;
					}
					// The model gets the local path only after the file is in place; arg1 tells
					// the handler whether to open it.
					fileModel_NetworkDisk.setFilePath(strFilePath);
					sendMessage(130, fileModel_NetworkDisk, boolOpenFile ? 100 : -100);
				} catch (Exception e) {
					e.printStackTrace();
					if (fileDownload != null) {
						fileDownload.delete();
					}
					// getExceptionMessage turns the exception into the message text, so an I/O or
					// parse error also ends as 403.
					sendMessage(403, getExceptionMessage(e), 0);
				}
			}
		}).start();
	}

	/** Moves the item into a folder ("" = root): 150 (OneDriveFileModel) / 405 */
	public void getFileMove(final FileModel_NetworkDisk fileModel_NetworkDisk, final String strParentId) {
		startThread(405, new Task() {
			@Override
			public void run() throws Exception {
				// Starts from the given folder; only the root needs a lookup, which costs one
				// extra GET.
				String strFolderId = strParentId;
				if (TextUtils.isEmpty(strFolderId)) {
					// parentReference needs the real id of the root
					HttpResult resultRoot = requestApi("GET", getItemURL(""), null, null);
					if (!resultRoot.isSuccess()) {
						sendMessage(405, resultRoot.getErrorMessage(), 0);
						return;
					}
					strFolderId = JSON.parseObject(resultRoot.body).getString("id");
				}
				// Only parentReference.id is sent, so the name stays and the item moves with its
				// id unchanged.
				JSONObject jsonParent = new JSONObject();
				jsonParent.put("id", strFolderId);
				JSONObject json = new JSONObject();
				json.put("parentReference", jsonParent);
				// PATCH goes through request, which falls back to POST with X-HTTP-Method-Override
				// where the method name is refused.
				HttpResult result = requestApi("PATCH", getItemURL(fileModel_NetworkDisk.getFileId()), "application/json",
						json.toJSONString().getBytes("UTF-8"));
				if (!result.isSuccess()) {
					sendMessage(405, result.getErrorMessage(), 0);
					return;
				}
				sendMessage(150, JSON.parseObject(result.body, OneDriveFileModel.class), 0);
			}
		});
	}

	/** Deletes a file or folder: 160 (the id) / 406 */
	public void getFileDelete(final String strFileId) {
		startThread(406, new Task() {
			@Override
			public void run() throws Exception {
				// Graph answers 204 with no body, so the handler receives the id that was passed
				// in.
				HttpResult result = requestApi("DELETE", getItemURL(strFileId), null, null);
				if (!result.isSuccess()) {
					sendMessage(406, result.getErrorMessage(), 0);
					return;
				}
				sendMessage(160, strFileId, 0);
			}
		});
	}

	/** Renames a file or folder: 170 (OneDriveFileModel) / 407 */
	public void getFileRename(final String strFileId, final String strNewName) {
		startThread(407, new Task() {
			@Override
			public void run() throws Exception {
				JSONObject json = new JSONObject();
				json.put("name", strNewName);
				// Only name is sent, so the item stays in its folder.
				HttpResult result = requestApi("PATCH", getItemURL(strFileId), "application/json",
						json.toJSONString().getBytes("UTF-8"));
				if (!result.isSuccess()) {
					sendMessage(407, result.getErrorMessage(), 0);
					return;
				}
				sendMessage(170, JSON.parseObject(result.body, OneDriveFileModel.class), 0);
			}
		});
	}

	/** New folder in a folder ("" = root); a taken name gets a number: 180 (OneDriveFileModel) / 408 */
	public void getCreteFolder(final String strParentId, final String strFolderName) {
		startThread(408, new Task() {
			@Override
			public void run() throws Exception {
				JSONObject json = new JSONObject();
				json.put("name", strFolderName);
				// An empty folder object marks the new item as a folder.
				json.put("folder", new JSONObject());
				json.put("@microsoft.graph.conflictBehavior", "rename");
				HttpResult result = requestApi("POST", getItemURL(strParentId) + "/children", "application/json",
						json.toJSONString().getBytes("UTF-8"));
				if (!result.isSuccess()) {
					sendMessage(408, result.getErrorMessage(), 0);
					return;
				}
				sendMessage(180, JSON.parseObject(result.body, OneDriveFileModel.class), 0);
			}
		});
	}

	// ###################################### HTTP ######################################

	/** Status, text (or Location of a redirect) of one exchange. */
	private static class HttpResult {
		/**
		 * Stays 0 until a response arrives; body stays "" when the response has no stream.
		 */
		private int code;
		private String body = "";
		/**
		 * Read for every response, but only getFileDownload uses it, to follow a redirect.
		 */
		private String location;

		private boolean isSuccess() {
			// Any 2xx counts as success, so 201 from create and 204 from delete both pass.
			return code >= 200 && code < 300;
		}

		/** Graph: {"error":{"code","message"}}, identity platform: {"error","error_description"} */
		private String getErrorMessage() {
			try {
				if (!TextUtils.isEmpty(body) && body.trim().startsWith("{")) {
					JSONObject json = JSON.parseObject(body);
					Object error = json.get("error");
					if (error instanceof JSONObject) {
						// For example, 404 with {"error":{"code":"itemNotFound","message":"m"}}
						// gives "404 itemNotFound: m". An identity body
						// {"error":"invalid_grant","error_description":"d"} with 400 gives "400
						// invalid_grant: d".
						return code + " " + ((JSONObject) error).getString("code") + ": " + ((JSONObject) error).getString("message");
					}
					if (error != null) {
						return code + " " + error + ": " + json.getString("error_description");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Non-JSON, empty or unparsable bodies give, for example, "HTTP 500 " followed by the
			// raw text.
			return "HTTP " + code + " " + body;
		}
	}

	/** Graph address of an item, "" being the root */
	private String getItemURL(String strItemId) {
		// Ids go into the path through encodeURL; null or "" gives the root address, so
		// "/children" appended to it lists the root.
		if (TextUtils.isEmpty(strItemId)) {
			return mSetting.getApiURL() + "/me/drive/root";
		}
		return mSetting.getApiURL() + "/me/drive/items/" + encodeURL(strItemId);
	}

	/** A Graph call with the access token; an expired token is refreshed once and the call repeated. */
	private HttpResult requestApi(String strMethod, String strURL, String strContentType, Object body) throws IOException {
		return requestApi(strMethod, strURL, strContentType, body, null);
	}

	private HttpResult requestApi(String strMethod, String strURL, String strContentType, Object body, File fileSave)
			throws IOException {
		// The token is read from preferences on each attempt, so the repeat picks up the one
		// refreshAccessToken has just stored. A File body is reopened by request, and a byte[] is
		// sent again as is, so the repeat sends the same content.
		HttpResult result = request(strMethod, strURL, getAccountValue(mSetting, KEY_ACCESS_TOKEN), strContentType, body, fileSave);
		// When the refresh fails, the first 401 result is returned unchanged; other statuses are
		// never repeated.
		if (result.code == 401 && refreshAccessToken() == null) {
			result = request(strMethod, strURL, getAccountValue(mSetting, KEY_ACCESS_TOKEN), strContentType, body, fileSave);
		}
		return result;
	}

	private HttpResult request(String strMethod, String strURL, String strAccessToken, String strContentType, byte[] body) throws IOException {
		return request(strMethod, strURL, strAccessToken, strContentType, body, null);
	}

	/**
	 * @param body     null, byte[] or a File to send
	 * @param fileSave where a successful response body goes, or null to keep it as text
	 */
	private HttpResult request(String strMethod, String strURL, String strAccessToken, String strContentType, Object body,
			File fileSave) throws IOException {
		LogUtils.d(TAG, strMethod + " " + strURL);
		// One connection per call, always disconnected in the finally block.
		HttpURLConnection connection = (HttpURLConnection) new URL(strURL).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_CONNECT);
			connection.setReadTimeout(TIMEOUT_READ);
			// Redirects are not followed, so getFileDownload sees the 302 and its Location and
			// fetches that address itself without the token.
			connection.setInstanceFollowRedirects(false);
			try {
				connection.setRequestMethod(strMethod);
			} catch (ProtocolException e) {
				// Android's HttpURLConnection sends PATCH; the JVM's refuses it, so there it goes as a POST that names
				// the method in X-HTTP-Method-Override.
				connection.setRequestMethod("POST");
				connection.setRequestProperty("X-HTTP-Method-Override", strMethod);
			}
			// An empty token leaves out the header, so token endpoint calls and redirected
			// downloads go without Authorization.
			if (!TextUtils.isEmpty(strAccessToken)) {
				connection.setRequestProperty("Authorization", "Bearer " + strAccessToken);
			}
			connection.setRequestProperty("Accept", "application/json");
			// With no body no output stream is opened, so GET and DELETE go without a request
			// body.
			if (body != null) {
				connection.setDoOutput(true);
				if (strContentType != null) {
					connection.setRequestProperty("Content-Type", strContentType);
				}
				if (body instanceof File) {
					// Fixed-length streaming sends the file while reading it, instead of buffering
					// it all in memory, and sets Content-Length from the file size.
					connection.setFixedLengthStreamingMode(((File) body).length());
					InputStream inputStream = new FileInputStream((File) body);
					try {
						copy(inputStream, connection.getOutputStream());
					} finally {
						inputStream.close();
					}
				} else {
					// Any body that is not a File must be a byte[]; another type fails this cast.
					byte[] bytes = (byte[]) body;
					connection.setFixedLengthStreamingMode(bytes.length);
					OutputStream outputStream = connection.getOutputStream();
					outputStream.write(bytes);
					outputStream.close();
				}
			}

			HttpResult result = new HttpResult();
			// getResponseCode sends the request and waits for the status line.
			result.code = connection.getResponseCode();
			result.location = connection.getHeaderField("Location");
			// Error statuses carry their text in the error stream; it may be null, in which case
			// body stays "".
			InputStream inputStream = result.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (inputStream != null) {
				try {
					// Only a 2xx body goes to fileSave; an error body is kept as text for
					// getErrorMessage, so a failed download never creates the file.
					if (fileSave != null && result.isSuccess()) {
						OutputStream outputStream = new FileOutputStream(fileSave);
						try {
							copy(inputStream, outputStream);
						} finally {
							outputStream.close();
						}
					} else {
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						copy(inputStream, outputStream);
						// The response is decoded as UTF-8, which the JSON from Graph and the
						// token endpoint uses.
						result.body = outputStream.toString("UTF-8");
					}
				} finally {
					inputStream.close();
				}
			}
			return result;
		} finally {
			connection.disconnect();
		}
	}
}
