/*
 * Wraps the Google Drive v3 REST API for the app's cloud-disk screens. Each public instance method
 * builds one request, or a loop of list pages, and runs it through startTask with its failure
 * code. It then reports either the parsed GoogleDriveFileModel or an error text through
 * sendMessage. Every call goes through requestApi to the shared OAuthLogin object LOGIN, which
 * holds the tokens, so getAccess_token must have succeeded before any file call. The static cache
 * helpers open a SharedPreferences file named after the logged-in user id, so they only reach the
 * right data while that id is available.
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
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.GoogleDriveFileModel;
import com.stone.tools.FileUtils;
import com.stone.tools.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ====Description:GoogleDrive云盘接口（Google Drive API v3）
 *
 * Every instance method runs its request on a worker thread and reports to the Handler given to
 * the constructor (it may be null): 100 login/refresh ok, 110 list, 120 upload, 130 download (arg1
 * 100 = open after download, -100 = just saved), 140 update, 150 move, 160 delete, 170 rename,
 * 180 create folder; 400..408 are the matching failures, with a message text as obj.
 * Folders and files are keyed by id; the root folder is "" for the callers and "root" for Drive.
 * RootID (the real id of the root) is filled by the callers from the first listed item's parents.
 * The static members keep the login, the tokens and the caches (folder listings and the per-file
 * sync records) in SharedPreferences. PATCH goes as POST with X-HTTP-Method-Override, which Google
 * APIs accept, because HttpURLConnection has no PATCH.
 * Hosts come from System properties netdisk.googledrive.api / authorize / token (the real hosts by
 * default), the app key from netdisk.googledrive.client_id / client_secret (empty by default). The
 * redirect address is the one LoginGoogleDriveActivity watches for, NetdiskBoxDriveUtils.REDIRECT_URI,
 * unless netdisk.googledrive.redirect_uri is set.
 */
public class NetdiskGoogleDriveUtils extends NetdiskBaseUtils {

	private static final String TAG = "GoogleDrive";

	/** 网盘根目录的ID（由列表第一项的 parents 得出） */
	public static String RootID = "";

	/** 登录成功后发送的事件 */
	private static final int EVENT_LOGIN = 5592405;

	/** Drive 根目录别名 */
	private static final String ROOT_ID = "root";

	private static final String MIME_TYPE_FOLDER = "application/vnd.google-apps.folder";

	/** 返回的文件字段 */
	private static final String FILE_FIELDS = "id,name,mimeType,size,modifiedTime,md5Checksum,parents";

	/** 文件缓存前缀，后缀为当前用户UId */
	private static final String CACHE_KEY_DATA = "CacheKeyGoogleDriveData_";
	/** 文件夹列表缓存的键前缀（文件记录以文件ID为键） */
	private static final String CACHE_KEY_FOLDER = "Folder:";

	/**
	 * Shared by multipartHeaders, multipartStart and multipartEnd; the three must use the same
	 * value or the server cannot split the metadata part from the file part.
	 */
	private static final String BOUNDARY = "----NetdiskGoogleDriveBoundary7MA4YWxk";

	public NetdiskGoogleDriveUtils(Context context, Handler handler) {
		super(handler);
	}

	//---------------------------接口地址----------------------------------------//

	private static String getApiURL() {
		// The property is read on every call rather than once, so a value set after class load
		// still changes the host of later requests.
		return System.getProperty("netdisk.googledrive.api", "https://www.googleapis.com");
	}

	private static String getAuthorizeURL() {
		return System.getProperty("netdisk.googledrive.authorize", "https://accounts.google.com/o/oauth2/v2/auth");
	}

	/** 授权页面地址（code 授权，离线 refresh token） */
	public static String getAuthorizationURL() {
		// Each value is passed through encode; access_type=offline together with prompt=consent
		// makes Google return a refresh token from the code exchange, which getRefreshToken later
		// relies on.
		return getAuthorizeURL() + "?response_type=code&client_id=" + encode(LOGIN.getClientId()) + "&redirect_uri="
				+ encode(LOGIN.getRedirectURI()) + "&scope=" + encode("https://www.googleapis.com/auth/drive")
				+ "&access_type=offline&prompt=consent";
	}

	//---------------------------登录信息----------------------------------------//

	/** 登录信息（prefs_GoogleDrive）与 Token 的请求 */
	private static final OAuthLogin LOGIN = new OAuthLogin("GoogleDrive", EVENT_LOGIN) {
		@Override
		String getTokenURL() {
			return System.getProperty("netdisk.googledrive.token", "https://oauth2.googleapis.com/token");
		}

		@Override
		String getClientId() {
			return System.getProperty("netdisk.googledrive.client_id", "");
		}

		@Override
		String getClientSecret() {
			return System.getProperty("netdisk.googledrive.client_secret", "");
		}

		@Override
		String getRedirectURI() {
			return System.getProperty("netdisk.googledrive.redirect_uri", NetdiskBoxDriveUtils.REDIRECT_URI);
		}

		/** 用户ID（about 的 user.permissionId） */
		@Override
		String getUserId(String accessToken) {
			// Uses the token passed in, not a stored one, and fields=user limits the about
			// response to the user object.
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Authorization", "Bearer " + accessToken);
			HttpResult result = httpRequest("GET", getApiURL() + "/drive/v3/about?fields=user", headers, null, null, null, null);
			// Any failure yields an empty id rather than an exception; the error text only goes to
			// the log.
			if (!result.isSuccess()) {
				LogUtils.e(TAG, getErrorMessage(result));
				return "";
			}
			JSONObject user = JSON.parseObject(result.body).getJSONObject("user");
			if (user == null) {
				return "";
			}
			// permissionId is returned as the user id, and a missing one becomes "" so callers
			// never see null.
			String userId = user.getString("permissionId");
			return userId == null ? "" : userId;
		}

		@Override
		String getErrorMessage(HttpResult result) {
			// Delegates to the outer static helper so that login errors and file errors are
			// formatted the same way.
			return NetdiskGoogleDriveUtils.getErrorMessage(result);
		}
	};

	public static boolean getNetdiskGoogleDriveLogin() {
		return LOGIN.getLogin();
	}

	public static String getNetdiskGoogleDriveAccessToken() {
		return LOGIN.getAccessToken();
	}

	public static String getNetdiskGoogleDriveRefreshToken() {
		return LOGIN.getRefreshToken();
	}

	public static String getNetdiskGoogleDriveUserID() {
		return LOGIN.getUserID();
	}

	/** 注销：清除登录信息与当前用户的缓存数据 */
	public static void clearGoogleDriveCacheData() {
		// The cache goes first: getCachePreferences names its file from
		// getNetdiskGoogleDriveUserID, which must still give the logged-in user's id when it is
		// called.
		try {
			getCachePreferences().edit().clear().commit();
			LOGIN.getPreferences().edit().clear().commit();
			// Reset here because only the callers fill RootID again, from the next account's first
			// listing.
			RootID = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//---------------------------缓存数据----------------------------------------//

	private static SharedPreferences getCachePreferences() {
		// The file name ends with the current user id, so each account keeps its own listings and
		// sync records.
		return ApplicationStone.getInstance().getSharedPreferences(CACHE_KEY_DATA + getNetdiskGoogleDriveUserID(),
				Context.MODE_APPEND);
	}

	public static List<GoogleDriveFileModel> getCacheGoogleDriveDataToLocal(String strFolderId) {
		// Listings live under the CACHE_KEY_FOLDER prefix and file records under the bare file id,
		// so a folder entry and a file record cannot share a key in the same preferences file.
		return getCacheDataToLocal(getCachePreferences(), CACHE_KEY_FOLDER + strFolderId, GoogleDriveFileModel.class);
	}

	public static void setCacheGoogleDriveDataToLocal(String strFolderId, List<GoogleDriveFileModel> list) {
		setCacheDataToLocal(getCachePreferences(), CACHE_KEY_FOLDER + strFolderId, list);
	}

	public static void setCacheGoogleDriveNetworkModelOne(String strFileId, FileModel_NetworkDisk fileModel_NetworkDisk) {
		setCacheNetworkModelOne(getCachePreferences(), strFileId, fileModel_NetworkDisk);
	}

	public static FileModel_NetworkDisk getCacheGoogleDriveNetworkModelOne(String strFileId) {
		return getCacheNetworkModelOne(getCachePreferences(), strFileId);
	}

	public static String getCacheGoogleDriveFilePathOne(String strFileId) {
		return getCacheFilePathOne(getCachePreferences(), strFileId);
	}

	/** 文件状态：0-未下载 1-已下载 2-本地修改（请求上传） 3-网盘修改（请求下载） 4-冲突 */
	public static int getGoogleDriveFileState(String strFileId, long fileSize) {
		return getFileState(getCachePreferences(), strFileId, fileSize);
	}

	/** 下载文件的本地路径：下载目录/文件ID/文件名 */
	public static String getFileDownloadLocalPath(FileModel_NetworkDisk fileModel_NetworkDisk) {
		return getDownloadLocalPath(ApplicationStone.getInstance().getAppGoogleDrivePathDownload(getNetdiskGoogleDriveUserID()),
				fileModel_NetworkDisk);
	}

	//---------------------------授权----------------------------------------//

	/** 授权码换取 Access Token，并读取用户ID（permissionId） */
	public void getAccess_token(String code) {
		startAccessToken(LOGIN, code);
	}

	/** 刷新 Access Token */
	public void getRefreshToken() {
		startRefreshToken(LOGIN);
	}

	//---------------------------文件操作----------------------------------------//

	/** 文件列表：strFolderId 为文件夹ID，根目录为 "" */
	public void getFileList(final String strFolderId) {
		// The code given to startTask is the same one sent on a bad response below, so every
		// failure of the listing reaches the handler under one code.
		startTask(401, new Task() {
			@Override
			public void run() throws Exception {
				List<GoogleDriveFileModel> list = new ArrayList<GoogleDriveFileModel>();
				// Drive queries quote ids in single quotes, so a quote inside the id is escaped.
				// With "" the query becomes 'root' in parents and trashed=false, which leaves out
				// trashed items.
				String query = "'" + getFolderId(strFolderId).replace("'", "\\'") + "' in parents and trashed=false";
				String pageToken = null;
				while (true) {
					// fields must name nextPageToken as well as files(...), because Drive returns
					// only the listed fields; without it the loop would end after the first page
					// of at most 1000 items.
					String strUrl = getApiURL() + "/drive/v3/files?q=" + encode(query) + "&pageSize=1000&fields="
							+ encode("nextPageToken,files(" + FILE_FIELDS + ")")
							+ (pageToken == null ? "" : "&pageToken=" + encode(pageToken));
					HttpResult result = requestApi("GET", strUrl, new HashMap<String, String>(), null, null, null, null);
					if (!result.isSuccess()) {
						// A failure on any page drops the items already read; no partial list is
						// sent.
						sendMessage(401, getErrorMessage(result), 0);
						return;
					}
					JSONObject json = JSON.parseObject(result.body);
					JSONArray files = json.getJSONArray("files");
					if (files != null) {
						for (int i = 0; i < files.size(); i++) {
							list.add(toFileModel(files.getJSONObject(i)));
						}
					}
					// An absent or empty token ends the loop. For example, 2500 children arrive as
					// pages of 1000, 1000 and 500, and only the last page has no token.
					pageToken = json.getString("nextPageToken");
					if (TextUtils.isEmpty(pageToken)) {
						break;
					}
				}
				// The list is only sent; this method writes no cache.
				sendMessage(110, list, 0);
			}
		});
	}

	/** 上传新文件到文件夹（multipart：元数据 + 内容） */
	public void getFileUpload(final String strFolderId, final File file) {
		startTask(402, new Task() {
			@Override
			public void run() throws Exception {
				List<String> parents = new ArrayList<String>();
				// The metadata names the target folder through parents, with "" mapped to root,
				// and gives the file's own name.
				parents.add(getFolderId(strFolderId));
				Map<String, Object> metadata = new HashMap<String, Object>();
				metadata.put("name", file.getName());
				metadata.put("parents", parents);
				// The body goes in three pieces: the multipartStart bytes (the metadata part and
				// the header of the content part), the raw file, then multipartEnd to close the
				// boundary. The requestApi arguments follow that order.
				HttpResult result = requestApi("POST", getApiURL() + "/upload/drive/v3/files?uploadType=multipart&fields="
						+ encode(FILE_FIELDS), multipartHeaders(), multipartStart(JSON.toJSONString(metadata)), file, multipartEnd(), null);
				if (!result.isSuccess()) {
					sendMessage(402, getErrorMessage(result), 0);
					return;
				}
				GoogleDriveFileModel model = toFileModel(JSON.parseObject(result.body));
				// The local path is attached so that the receiver of 120 can link the new remote
				// id to the file it came from.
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
				// The path puts the file id in as a folder, so two remote files with the same name
				// never overwrite each other locally.
				String strLocalPath = getFileDownloadLocalPath(fileModel_NetworkDisk);
				File fileLocal = new File(strLocalPath);
				FileUtils.createDir(fileLocal.getParent());
				// Content goes to a .download file beside the target. The existing local copy is
				// only replaced by saveDownload after a good response, and the partial file is
				// removed on failure.
				File fileTemp = new File(strLocalPath + ".download");
				HttpResult result = requestApi("GET", getApiURL() + "/drive/v3/files/" + fileModel_NetworkDisk.getFileId() + "?alt=media",
						new HashMap<String, String>(), null, null, null, fileTemp);
				if (!result.isSuccess()) {
					fileTemp.delete();
					sendMessage(403, getErrorMessage(result), 0);
					return;
				}
				saveDownload(fileTemp, strLocalPath, fileModel_NetworkDisk, boolOpenFile);
			}
		});
	}

	/** 本地修改后覆盖网盘文件内容 */
	public void getFileUpdate(final FileModel_NetworkDisk fileModel_NetworkDisk, final File file) {
		startTask(404, new Task() {
			@Override
			public void run() throws Exception {
				// uploadType=media sends the raw file with no metadata. The PATCH override on this
				// id's upload address replaces the content of the existing item instead of
				// creating a new one.
				HttpResult result = requestApi("POST", getApiURL() + "/upload/drive/v3/files/" + fileModel_NetworkDisk.getFileId()
						+ "?uploadType=media&fields=" + encode(FILE_FIELDS), patchHeaders("application/octet-stream"), null, file, null, null);
				if (!result.isSuccess()) {
					sendMessage(404, getErrorMessage(result), 0);
					return;
				}
				GoogleDriveFileModel model = toFileModel(JSON.parseObject(result.body));
				// The remote size comes from the response, while the local size, path and MD5 come
				// from the uploaded file, so right after the upload the record describes both
				// sides as equal.
				fileModel_NetworkDisk.setFileSize(model.getSize());
				fileModel_NetworkDisk.setFileSize_local(file.length());
				fileModel_NetworkDisk.setFilePath(file.getAbsolutePath());
				fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(file.getAbsolutePath()));
				// 同步记录随上传更新（详情页的 140 不写缓存）
				setCacheGoogleDriveNetworkModelOne(fileModel_NetworkDisk.getFileId(), fileModel_NetworkDisk);
				// Sent after the cache write, so a receiver that reads the record sees the new
				// values.
				sendMessage(140, fileModel_NetworkDisk, 0);
			}
		});
	}

	/** 移动到文件夹 strFolderId：加入新的上级，移除原上级（parentId，逗号分隔） */
	public void getFileMove(final FileModel_NetworkDisk fileModel_NetworkDisk, final String strFolderId) {
		startTask(405, new Task() {
			@Override
			public void run() throws Exception {
				// addParents gets the new folder (root for ""), and removeParents the old one only
				// when it is known. With an empty parentId the item keeps its old parent and gains
				// the new one.
				String strUrl = getApiURL() + "/drive/v3/files/" + fileModel_NetworkDisk.getFileId() + "?addParents="
						+ encode(getFolderId(strFolderId)) + "&fields=" + encode(FILE_FIELDS);
				if (!TextUtils.isEmpty(fileModel_NetworkDisk.getParentId())) {
					strUrl += "&removeParents=" + encode(fileModel_NetworkDisk.getParentId());
				}
				// The PATCH carries an empty JSON object because all the changes are in the query
				// string.
				HttpResult result = requestApi("POST", strUrl, patchHeaders("application/json"), "{}".getBytes("UTF-8"),
						null, null, null);
				if (!result.isSuccess()) {
					sendMessage(405, getErrorMessage(result), 0);
					return;
				}
				sendMessage(150, toFileModel(JSON.parseObject(result.body)), 0);
			}
		});
	}

	/** 删除文件或文件夹 */
	public void getFileDelete(final String strFileId) {
		startTask(406, new Task() {
			@Override
			public void run() throws Exception {
				HttpResult result = requestApi("DELETE", getApiURL() + "/drive/v3/files/" + strFileId,
						new HashMap<String, String>(), null, null, null, null);
				if (!result.isSuccess()) {
					sendMessage(406, getErrorMessage(result), 0);
					return;
				}
				// A successful delete answers with no body, so the id passed in is what the
				// handler receives.
				sendMessage(160, strFileId, 0);
			}
		});
	}

	/** 重命名 */
	public void getFileRename(final String strFileId, final String strNewName) {
		startTask(407, new Task() {
			@Override
			public void run() throws Exception {
				Map<String, Object> body = new HashMap<String, Object>();
				// Only name is sent, so under PATCH all other metadata stays as it was.
				body.put("name", strNewName);
				HttpResult result = requestApi("POST", getApiURL() + "/drive/v3/files/" + strFileId + "?fields=" + encode(FILE_FIELDS),
						patchHeaders("application/json"), jsonBody(body), null, null, null);
				if (!result.isSuccess()) {
					sendMessage(407, getErrorMessage(result), 0);
					return;
				}
				sendMessage(170, toFileModel(JSON.parseObject(result.body)), 0);
			}
		});
	}

	/** 新建文件夹 */
	public void getCreteFolder(final String strFolderId, final String strFolderName) {
		startTask(408, new Task() {
			@Override
			public void run() throws Exception {
				List<String> parents = new ArrayList<String>();
				parents.add(getFolderId(strFolderId));
				Map<String, Object> body = new HashMap<String, Object>();
				body.put("name", strFolderName);
				// The folder MIME type is what makes Drive create a folder instead of an empty
				// file.
				body.put("mimeType", MIME_TYPE_FOLDER);
				body.put("parents", parents);
				// A plain POST to the files collection, not the PATCH override, so a new item is
				// created.
				HttpResult result = requestApi("POST", getApiURL() + "/drive/v3/files?fields=" + encode(FILE_FIELDS), jsonHeaders(),
						jsonBody(body), null, null, null);
				if (!result.isSuccess()) {
					sendMessage(408, getErrorMessage(result), 0);
					return;
				}
				sendMessage(180, toFileModel(JSON.parseObject(result.body)), 0);
			}
		});
	}

	//---------------------------内部方法----------------------------------------//

	/** 调用方的根目录 "" 对应 Drive 的 "root" */
	private static String getFolderId(String strFolderId) {
		// For example, null or "" gives "root", while any other id such as "abc" is returned
		// unchanged.
		return TextUtils.isEmpty(strFolderId) ? ROOT_ID : strFolderId;
	}

	/** 文件资源转为文件信息；没有修改时间时记为 0 */
	private static GoogleDriveFileModel toFileModel(JSONObject json) {
		// fastjson maps the resource fields onto the model by name; only modifiedTime gets a
		// default, so callers always receive a non-null date.
		GoogleDriveFileModel model = JSON.toJavaObject(json, GoogleDriveFileModel.class);
		if (model.getModifiedTime() == null) {
			model.setModifiedTime(new Date(0));
		}
		return model;
	}

	/** 带 Access Token 的请求；401 时刷新一次 Token 再试 */
	private static HttpResult requestApi(String method, String strUrl, Map<String, String> headers, byte[] body,
			File fileBody, byte[] bodyEnd, File fileOut) {
		return LOGIN.requestApi(method, strUrl, headers, body, fileBody, bodyEnd, fileOut);
	}

	private static Map<String, String> multipartHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "multipart/related; boundary=" + BOUNDARY);
		return headers;
	}

	/** PATCH 请求头（以 POST 发送） */
	private static Map<String, String> patchHeaders(String strContentType) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", strContentType);
		headers.put("X-HTTP-Method-Override", "PATCH");
		return headers;
	}

	/** multipart/related：元数据部分与文件部分的开头，文件内容之后接 multipartEnd */
	private static byte[] multipartStart(String strMetadata) throws Exception {
		// For metadata {"name":"a.txt"} this yields: a boundary line, the JSON content type, a
		// blank line and the JSON, then a second boundary line, the octet-stream type and a blank
		// line, after which the file bytes follow directly.
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(BOUNDARY).append("\r\n");
		sb.append("Content-Type: application/json; charset=UTF-8\r\n\r\n");
		sb.append(strMetadata).append("\r\n");
		sb.append("--").append(BOUNDARY).append("\r\n");
		sb.append("Content-Type: application/octet-stream\r\n\r\n");
		return sb.toString().getBytes("UTF-8");
	}

	private static byte[] multipartEnd() throws Exception {
		// Starts with CRLF to separate the file's last byte from the closing boundary, and ends
		// with the two dashes that mark the final part.
		return ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
	}

	private static String getErrorMessage(HttpResult result) {
		try {
			// Only bodies that look like JSON are parsed; HTML or empty error pages fall through
			// to the generic text at the end.
			if (!TextUtils.isEmpty(result.body) && result.body.trim().startsWith("{")) {
				JSONObject json = JSON.parseObject(result.body);
				// The instanceof test separates the API form {"error":{"code":404,"message":"File
				// not found"}}, which gives "404: File not found", from the OAuth form, where
				// error is a plain string.
				JSONObject error = json.get("error") instanceof JSONObject ? json.getJSONObject("error") : null;
				if (error != null && error.getString("message") != null) {
					return error.getString("code") + ": " + error.getString("message");
				}
				// An OAuth body such as {"error":"invalid_grant","error_description":"Bad
				// Request"} gives its description, or the error string alone when there is no
				// description.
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
		// With a status, for example 500 and body x, the text is "HTTP 500 x"; without a status,
		// the body alone is returned.
		return result.code > 0 ? "HTTP " + result.code + " " + result.body : result.body;
	}
}
