/*
 * Wraps Dropbox API v2 calls in the same Handler callback scheme as the other netdisk classes.
 * Each public instance method starts a Task that posts a JSON argument through requestApi, which
 * always uses POST with the token from the shared LOGIN. JSON-body calls go to the api host, while
 * upload and download go to the content host with their argument in the Dropbox-API-Arg header.
 * Replies become DropBoxDriveFileModel objects before sendMessage. The static side keeps the login
 * record and a per-user cache file whose name depends on the account id held by LOGIN.
 */
package com.stone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.stone.app.ApplicationStone;
import com.stone.app.model.DropBoxDriveFileModel;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ====Description:DropBox云盘接口（Dropbox API v2）
 *
 * Every instance method runs its request on a worker thread and reports to the Handler given to
 * the constructor (it may be null): 100 login/refresh ok, 110 list, 120 upload, 130 download (arg1
 * 100 = open after download, -100 = just saved), 140 update, 150 move, 160 delete, 170 rename,
 * 180 create folder; 400..408 are the matching failures, with a message text as obj.
 * Folders are keyed by path ("" = root), files by id ("id:..."); Dropbox takes both as a path.
 * The static members keep the login, the tokens and the caches (folder listings and the per-file
 * sync records) in SharedPreferences.
 * Hosts come from System properties netdisk.dropbox.api / content / authorize / token (the real
 * hosts by default), the app key from netdisk.dropbox.client_id / client_secret (empty by default).
 */
public class NetdiskDropBoxDriveUtils extends NetdiskBaseUtils {

	private static final String TAG = "DropBoxDrive";

	/** 登录回调地址，登录页以此识别带 code 的地址；浏览器经清单的 intent-filter 把它交回 LoginDropBoxDriveActivity */
	public static final String REDIRECT_URI = System.getProperty("netdisk.dropbox.redirect_uri", "com.kantu.jyss.dropbox:/oauth2redirect");

	/** 登录成功后发送的事件 */
	private static final int EVENT_LOGIN = 8947848;

	/** 文件缓存前缀，后缀为当前用户UId */
	private static final String CACHE_KEY_DATA = "CacheKeyDropBoxDriveData_";
	/** 文件夹列表缓存的键前缀（文件记录以文件ID为键） */
	private static final String CACHE_KEY_FOLDER = "Folder:";

	public NetdiskDropBoxDriveUtils(Context context, Handler handler) {
		super(handler);
	}

	//---------------------------接口地址----------------------------------------//

	private static String getApiURL() {
		// JSON-body calls such as list, move, delete, rename and create folder go to this host.
		return System.getProperty("netdisk.dropbox.api", "https://api.dropboxapi.com");
	}

	/**
	 * Upload and download go to this host, with the file bytes as the raw body or reply.
	 */
	private static String getContentURL() {
		return System.getProperty("netdisk.dropbox.content", "https://content.dropboxapi.com");
	}

	private static String getAuthorizeURL() {
		return System.getProperty("netdisk.dropbox.authorize", "https://www.dropbox.com/oauth2/authorize");
	}

	/** 授权页面地址（code 授权，离线 refresh token） */
	public static String getAuthorizationURL() {
		// Unlike the Box URL, no state parameter is added. Only the client id and the redirect are
		// encoded.
		return getAuthorizeURL() + "?client_id=" + encode(LOGIN.getClientId()) + "&response_type=code&token_access_type=offline"
				+ "&redirect_uri=" + encode(REDIRECT_URI);
	}

	//---------------------------登录信息----------------------------------------//

	/** 登录信息（prefs_DropBoxDrive）与 Token 的请求 */
	private static final OAuthLogin LOGIN = new OAuthLogin("DropBoxDrive", EVENT_LOGIN) {
		@Override
		String getTokenURL() {
			return System.getProperty("netdisk.dropbox.token", "https://api.dropboxapi.com/oauth2/token");
		}

		@Override
		String getClientId() {
			return System.getProperty("netdisk.dropbox.client_id", "");
		}

		@Override
		String getClientSecret() {
			return System.getProperty("netdisk.dropbox.client_secret", "");
		}

		@Override
		String getRedirectURI() {
			return REDIRECT_URI;
		}

		/** 账户ID（去掉 "dbid:" 前缀，作为本地目录名） */
		@Override
		String getUserId(String accessToken) throws Exception {
			// The header set starts from jsonHeaders, and the bearer header is built from the
			// token argument. The call therefore works for a token passed in, through httpRequest
			// rather than requestApi.
			Map<String, String> headers = jsonHeaders();
			headers.put("Authorization", "Bearer " + accessToken);
			// The call takes no argument, yet the JSON content type needs a body, so the literal
			// JSON null is sent.
			HttpResult result = httpRequest("POST", getApiURL() + "/2/users/get_current_account", headers, "null".getBytes("UTF-8"), null, null, null);
			if (!result.isSuccess()) {
				LogUtils.e(TAG, getErrorMessage(result));
				return "";
			}
			String accountId = JSON.parseObject(result.body).getString("account_id");
			if (accountId == null) {
				return "";
			}
			// The id names a local download directory and the cache file, so the prefix is removed
			// and every character outside letters, digits, "_", "-" and "." becomes "_". For
			// example "dbid:ab/c" gives "ab_c".
			return accountId.replace("dbid:", "").replaceAll("[^A-Za-z0-9_\\-.]", "_");
		}

		@Override
		String getErrorMessage(HttpResult result) {
			return NetdiskDropBoxDriveUtils.getErrorMessage(result);
		}
	};

	public static boolean getNetdiskDropBoxDriveLogin() {
		return LOGIN.getLogin();
	}

	public static String getNetdiskDropBoxDriveAccessToken() {
		return LOGIN.getAccessToken();
	}

	public static String getNetdiskDropBoxDriveRefreshToken() {
		return LOGIN.getRefreshToken();
	}

	public static String getNetdiskDropBoxDriveUserID() {
		return LOGIN.getUserID();
	}

	/** 注销：清除登录信息与当前用户的缓存数据 */
	public static void clearDropBoxDriveCacheData() {
		try {
			getCachePreferences().edit().clear().commit();
			// The cache file is opened through the account id kept by LOGIN, so it is cleared
			// before the login record is wiped.
			LOGIN.getPreferences().edit().clear().commit();
		} catch (Exception e) {
			// Failures are only printed, and logout does not report them.
			e.printStackTrace();
		}
	}

	//---------------------------缓存数据----------------------------------------//

	private static SharedPreferences getCachePreferences() {
		// One preferences file per account, named by prefix plus the cleaned account id.
		return ApplicationStone.getInstance().getSharedPreferences(CACHE_KEY_DATA + getNetdiskDropBoxDriveUserID(),
				Context.MODE_APPEND);
	}

	public static List<DropBoxDriveFileModel> getCacheDropBoxDriveDataToLocal(String strParentPath) {
		// Listings are keyed by "Folder:" plus the parent path, for example "Folder:/Docs". File
		// records use ids, so the prefix keeps the two kinds of keys apart.
		return getCacheDataToLocal(getCachePreferences(), CACHE_KEY_FOLDER + strParentPath, DropBoxDriveFileModel.class);
	}

	public static void setCacheDropBoxDriveDataToLocal(String strParentPath, List<DropBoxDriveFileModel> list) {
		setCacheDataToLocal(getCachePreferences(), CACHE_KEY_FOLDER + strParentPath, list);
	}

	public static void setCacheDropBoxDriveNetworkModelOne(String strFileId, FileModel_NetworkDisk fileModel_NetworkDisk) {
		// The record is keyed by the file id. The state and path lookups below read the same key.
		setCacheNetworkModelOne(getCachePreferences(), strFileId, fileModel_NetworkDisk);
	}

	public static FileModel_NetworkDisk getCacheDropBoxDriveNetworkModelOne(String strFileId) {
		return getCacheNetworkModelOne(getCachePreferences(), strFileId);
	}

	public static String getCacheDropBoxDriveFilePathOne(String strFileId) {
		return getCacheFilePathOne(getCachePreferences(), strFileId);
	}

	/** 文件状态：0-未下载 1-已下载 2-本地修改（请求上传） 3-网盘修改（请求下载） 4-冲突 */
	public static int getDropBoxDriveFileState(String strFileId, long fileSize) {
		return getFileState(getCachePreferences(), strFileId, fileSize);
	}

	/** 下载文件的本地路径：下载目录/文件ID/文件名 */
	public static String getFileDownloadLocalPath(FileModel_NetworkDisk fileModel_NetworkDisk) {
		return getDownloadLocalPath(ApplicationStone.getInstance().getAppDropBoxDrivePathDownload(getNetdiskDropBoxDriveUserID()),
				fileModel_NetworkDisk);
	}

	//---------------------------授权----------------------------------------//

	/** 授权码换取 Access Token，并读取账户ID */
	public void getAccess_token(String code) {
		startAccessToken(LOGIN, code);
	}

	/** 刷新 Access Token */
	public void getRefreshToken() {
		startRefreshToken(LOGIN);
	}

	//---------------------------文件操作----------------------------------------//

	/** 文件列表：strParentPath 为文件夹路径，根目录为 "" */
	public void getFileList(final String strParentPath) {
		startTask(401, new Task() {
			@Override
			public void run() throws Exception {
				List<DropBoxDriveFileModel> list = new ArrayList<DropBoxDriveFileModel>();
				Map<String, Object> arg = new HashMap<String, Object>();
				// A null parent is sent as "", the root, so the API never gets a missing path.
				arg.put("path", strParentPath == null ? "" : strParentPath);
				// The first page comes from list_folder. Each later page comes from
				// list_folder/continue with the returned cursor, and the loop checks every result
				// at its top.
				HttpResult result = requestApi(getApiURL() + "/2/files/list_folder", jsonHeaders(), jsonBody(arg), null, null);
				while (true) {
					// A failure on any page sends only the error text. Pages already gathered are
					// dropped.
					if (!result.isSuccess()) {
						sendMessage(401, getErrorMessage(result), 0);
						return;
					}
					JSONObject json = JSON.parseObject(result.body);
					JSONArray entries = json.getJSONArray("entries");
					if (entries != null) {
						for (int i = 0; i < entries.size(); i++) {
							list.add(toFileModel(entries.getJSONObject(i)));
						}
					}
					// The loop stops as soon as has_more is false. A missing flag reads as false,
					// so it also stops.
					if (!json.getBooleanValue("has_more")) {
						break;
					}
					Map<String, Object> cursor = new HashMap<String, Object>();
					cursor.put("cursor", json.getString("cursor"));
					// The continue call carries only the cursor from the previous page, not the
					// path.
					result = requestApi(getApiURL() + "/2/files/list_folder/continue", jsonHeaders(), jsonBody(cursor), null, null);
				}
				sendMessage(110, list, 0);
			}
		});
	}

	/** 上传新文件到文件夹（同名时自动改名） */
	public void getFileUpload(final String strParentPath, final File file) {
		startTask(402, new Task() {
			@Override
			public void run() throws Exception {
				Map<String, Object> arg = new HashMap<String, Object>();
				// The target is the parent path, a slash and the local name: "/Docs" and a.txt
				// give "/Docs/a.txt".
				arg.put("path", (strParentPath == null ? "" : strParentPath) + "/" + file.getName());
				arg.put("mode", "add");
				// With mode add and autorename, a name that already exists gets a new name from
				// the server instead of failing. The returned model can therefore carry a name
				// that differs from file.getName().
				arg.put("autorename", true);
				// No JSON body is sent. The file is the whole request body, and the argument
				// travels in the header.
				HttpResult result = requestApi(getContentURL() + "/2/files/upload", contentHeaders(arg), null, file, null);
				if (!result.isSuccess()) {
					sendMessage(402, getErrorMessage(result), 0);
					return;
				}
				// The upload reply is the file metadata itself, not wrapped.
				DropBoxDriveFileModel model = toFileModel(JSON.parseObject(result.body));
				model.setFilePathLocal(file.getAbsolutePath());
				sendMessage(120, model, 0);
			}
		});
	}

	/** 下载文件到 getFileDownloadLocalPath；boolOpenFile 为 true 时 arg1=100（下载后打开） */
	public void getFileDownload(final FileModel_NetworkDisk fileModel_NetworkDisk, final boolean boolOpenFile) {
		startTask(403, new Task() {
			@Override
			public void run() throws Exception {
				String strLocalPath = getFileDownloadLocalPath(fileModel_NetworkDisk);
				File fileLocal = new File(strLocalPath);
				FileUtils.createDir(fileLocal.getParent());
				File fileTemp = new File(strLocalPath + ".download");
				Map<String, Object> arg = new HashMap<String, Object>();
				// getFileKey prefers the id, so the download still works after the file was moved
				// or renamed.
				arg.put("path", getFileKey(fileModel_NetworkDisk));
				Map<String, String> headers = new HashMap<String, String>();
				// BrowserCompatible escapes non-ASCII characters, because header values must stay
				// ASCII. A Chinese path name would otherwise break the header.
				headers.put("Dropbox-API-Arg", JSON.toJSONString(arg, SerializerFeature.BrowserCompatible));
				HttpResult result = requestApi(getContentURL() + "/2/files/download", headers, null, null, fileTemp);
				if (!result.isSuccess()) {
					// A failed download removes only the temp file and keeps any earlier copy at
					// strLocalPath.
					fileTemp.delete();
					sendMessage(403, getErrorMessage(result), 0);
					return;
				}
				saveDownload(fileTemp, strLocalPath, fileModel_NetworkDisk, boolOpenFile);
			}
		});
	}

	/** 本地修改后覆盖网盘文件 */
	public void getFileUpdate(final FileModel_NetworkDisk fileModel_NetworkDisk, final File file) {
		startTask(404, new Task() {
			@Override
			public void run() throws Exception {
				Map<String, Object> arg = new HashMap<String, Object>();
				arg.put("path", getFileKey(fileModel_NetworkDisk));
				// Overwrite mode replaces the content at the same id or path, so the file keeps
				// its place and id.
				arg.put("mode", "overwrite");
				HttpResult result = requestApi(getContentURL() + "/2/files/upload", contentHeaders(arg), null, file, null);
				if (!result.isSuccess()) {
					sendMessage(404, getErrorMessage(result), 0);
					return;
				}
				DropBoxDriveFileModel model = toFileModel(JSON.parseObject(result.body));
				// The server size, the local length, the path and the MD5 become the new baseline
				// of the record sent with code 140.
				fileModel_NetworkDisk.setFileSize(model.getSize());
				fileModel_NetworkDisk.setFileSize_local(file.length());
				fileModel_NetworkDisk.setFilePath(file.getAbsolutePath());
				fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(file.getAbsolutePath()));
				sendMessage(140, fileModel_NetworkDisk, 0);
			}
		});
	}

	/** 移动到文件夹 strParentPath */
	public void getFileMove(final FileModel_NetworkDisk fileModel_NetworkDisk, final String strParentPath) {
		startTask(405, new Task() {
			@Override
			public void run() throws Exception {
				Map<String, Object> arg = new HashMap<String, Object>();
				arg.put("from_path", getFileKey(fileModel_NetworkDisk));
				// The target keeps the stored file name under the new parent: "/Archive" and a.txt
				// give "/Archive/a.txt".
				arg.put("to_path", (strParentPath == null ? "" : strParentPath) + "/" + fileModel_NetworkDisk.getFileName());
				HttpResult result = requestApi(getApiURL() + "/2/files/move_v2", jsonHeaders(), jsonBody(arg), null, null);
				if (!result.isSuccess()) {
					sendMessage(405, getErrorMessage(result), 0);
					return;
				}
				// move_v2 wraps the moved item in "metadata", which is what gets converted.
				sendMessage(150, toFileModel(JSON.parseObject(result.body).getJSONObject("metadata")), 0);
			}
		});
	}

	/** 删除文件或文件夹（strFileId 为文件ID或路径） */
	public void getFileDelete(final String strFileId) {
		startTask(406, new Task() {
			@Override
			public void run() throws Exception {
				Map<String, Object> arg = new HashMap<String, Object>();
				// The value is sent as the path unchanged, so it may be an "id:" id or a full
				// path. A folder is deleted the same way as a file.
				arg.put("path", strFileId);
				HttpResult result = requestApi(getApiURL() + "/2/files/delete_v2", jsonHeaders(), jsonBody(arg), null, null);
				if (!result.isSuccess()) {
					sendMessage(406, getErrorMessage(result), 0);
					return;
				}
				sendMessage(160, strFileId, 0);
			}
		});
	}

	/** 重命名（同一文件夹内移动） */
	public void getFileRename(final String strFileId, final String strNewName) {
		startTask(407, new Task() {
			@Override
			public void run() throws Exception {
				Map<String, Object> arg = new HashMap<String, Object>();
				arg.put("path", strFileId);
				// A rename is a move inside the same folder, and the parent path is only known
				// from the metadata, so it is fetched first. A failure there stops before any move
				// is tried.
				HttpResult result = requestApi(getApiURL() + "/2/files/get_metadata", jsonHeaders(), jsonBody(arg), null, null);
				if (!result.isSuccess()) {
					sendMessage(407, getErrorMessage(result), 0);
					return;
				}
				DropBoxDriveFileModel model = toFileModel(JSON.parseObject(result.body));
				Map<String, Object> argMove = new HashMap<String, Object>();
				argMove.put("from_path", strFileId);
				// The new path is the parent path from the metadata, a slash and the new name.
				argMove.put("to_path", model.getParentPath() + "/" + strNewName);
				result = requestApi(getApiURL() + "/2/files/move_v2", jsonHeaders(), jsonBody(argMove), null, null);
				if (!result.isSuccess()) {
					sendMessage(407, getErrorMessage(result), 0);
					return;
				}
				sendMessage(170, toFileModel(JSON.parseObject(result.body).getJSONObject("metadata")), 0);
			}
		});
	}

	/** 新建文件夹 */
	public void getCreteFolder(final String strParentPath, final String strFolderName) {
		startTask(408, new Task() {
			@Override
			public void run() throws Exception {
				Map<String, Object> arg = new HashMap<String, Object>();
				arg.put("path", (strParentPath == null ? "" : strParentPath) + "/" + strFolderName);
				// With autorename false, an existing name fails with code 408 instead of yielding
				// a folder under another name.
				arg.put("autorename", false);
				HttpResult result = requestApi(getApiURL() + "/2/files/create_folder_v2", jsonHeaders(), jsonBody(arg), null, null);
				if (!result.isSuccess()) {
					sendMessage(408, getErrorMessage(result), 0);
					return;
				}
				// create_folder_v2 also wraps the result in "metadata".
				sendMessage(180, toFileModel(JSON.parseObject(result.body).getJSONObject("metadata")), 0);
			}
		});
	}

	//---------------------------内部方法----------------------------------------//

	/** 文件在网盘上的定位：文件ID，没有时用路径 */
	private static String getFileKey(FileModel_NetworkDisk fileModel_NetworkDisk) {
		// A non-empty id such as "id:abc" is used. When the id is null or empty, the network path
		// such as "/Docs/a.txt" is used instead.
		if (!TextUtils.isEmpty(fileModel_NetworkDisk.getFileId())) {
			return fileModel_NetworkDisk.getFileId();
		}
		return fileModel_NetworkDisk.getFilePath_network();
	}

	/** 元数据转为文件信息；文件夹没有修改时间，记为 0 */
	private static DropBoxDriveFileModel toFileModel(JSONObject json) {
		DropBoxDriveFileModel model = JSON.toJavaObject(json, DropBoxDriveFileModel.class);
		if (model.getServer_modified() == null) {
			model.setServer_modified(new Date(0));
		}
		return model;
	}

	/** 带 Access Token 的请求；401 时刷新一次 Token 再试 */
	private static HttpResult requestApi(String strUrl, Map<String, String> headers, byte[] body, File fileBody, File fileOut) {
		// Every call uses POST and no closing body part, since Dropbox takes no multipart form
		// here. The token refresh on 401 is left to LOGIN.
		return LOGIN.requestApi("POST", strUrl, headers, body, fileBody, null, fileOut);
	}

	/** content 接口：参数在 Dropbox-API-Arg 头中（非 ASCII 字符转义） */
	private static Map<String, String> contentHeaders(Map<String, Object> arg) {
		Map<String, String> headers = new HashMap<String, String>();
		// The body is the raw file, so the content type is octet-stream and all parameters go in
		// the header.
		headers.put("Content-Type", "application/octet-stream");
		headers.put("Dropbox-API-Arg", JSON.toJSONString(arg, SerializerFeature.BrowserCompatible));
		return headers;
	}

	private static String getErrorMessage(HttpResult result) {
		try {
			if (!TextUtils.isEmpty(result.body) && result.body.trim().startsWith("{")) {
				JSONObject json = JSON.parseObject(result.body);
				// API errors carry error_summary. Token errors carry error_description or error,
				// and they are checked in that order.
				if (json.getString("error_summary") != null) {
					return json.getString("error_summary");
				}
				if (json.getString("error_description") != null) {
					return json.getString("error_description");
				}
				if (json.getString("error") != null) {
					return json.getString("error");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For a positive status the text is "HTTP " plus the code and the raw body. Otherwise only
		// the body is returned.
		return result.code > 0 ? "HTTP " + result.code + " " + result.body : result.body;
	}
}
