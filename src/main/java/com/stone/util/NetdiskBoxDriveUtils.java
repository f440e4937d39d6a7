/*
 * Wraps Box API 2.0 folder and file calls in the Handler callback scheme of NetdiskBaseUtils. Each
 * public instance method hands startTask a Task together with its failure code. The task builds
 * the URL and body and sends them through requestApi, so the shared LOGIN object supplies the
 * bearer token. The JSON reply then becomes a BoxDriveFileModel, which sendMessage delivers. The
 * static side reads the login record and a cache file named after the current user id, so the
 * cache only points at the right file once LOGIN holds that id.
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
import com.stone.app.model.BoxDriveFileModel;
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
 * ====Description:Box云盘接口（Box API 2.0）
 *
 * Every instance method runs its request on a worker thread and reports to the Handler given to
 * the constructor (it may be null): 100 login/refresh ok, 110 list, 120 upload, 130 download (arg1
 * 100 = open after download, -100 = just saved), 140 update, 150 move, 160 delete, 170 rename,
 * 180 create folder; 400..408 are the matching failures, with a message text as obj.
 * Folders and files are keyed by id; the root folder is "" for the callers and "0" for Box.
 * The static members keep the login, the tokens (Box gives a new refresh token on every refresh)
 * and the caches (folder listings and the per-file sync records) in SharedPreferences.
 * Hosts come from System properties netdisk.box.api / upload / authorize / token (the real hosts by
 * default), the app key from netdisk.box.client_id / client_secret (empty by default).
 */
public class NetdiskBoxDriveUtils extends NetdiskBaseUtils {

	private static final String TAG = "BoxDrive";

	/** 登录回调地址，登录页以此识别带 code 的地址；Google Drive 也用它，浏览器经清单的 intent-filter 把它交回 LoginGoogleDriveActivity */
	public static final String REDIRECT_URI = System.getProperty("netdisk.box.redirect_uri", "com.kantu.jyss:/oauth2redirect");

	/** 登录成功后发送的事件 */
	private static final int EVENT_LOGIN = 7829367;

	/** Box 根目录ID */
	private static final String ROOT_ID = "0";

	/** 文件缓存前缀，后缀为当前用户UId */
	private static final String CACHE_KEY_DATA = "CacheKeyBoxDriveData_";
	/** 文件夹列表缓存的键前缀（文件记录以文件ID为键） */
	private static final String CACHE_KEY_FOLDER = "Folder:";

	/**
	 * Separates the multipart parts that multipartStart and multipartEnd write. multipartHeaders
	 * puts the same constant into Content-Type, so all three must use the one value or the server
	 * cannot split the body.
	 */
	private static final String BOUNDARY = "----NetdiskBoxDriveBoundary7MA4YWxk";

	public NetdiskBoxDriveUtils(Context context, Handler handler) {
		super(handler);
	}

	//---------------------------接口地址----------------------------------------//

	private static String getApiURL() {
		// Each host is read from the System property on every call, so a changed property takes
		// effect on the next request without a restart.
		return System.getProperty("netdisk.box.api", "https://api.box.com");
	}

	private static String getUploadURL() {
		return System.getProperty("netdisk.box.upload", "https://upload.box.com");
	}

	private static String getAuthorizeURL() {
		return System.getProperty("netdisk.box.authorize", "https://account.box.com/api/oauth2/authorize");
	}

	/** 授权页面地址（code 授权） */
	public static String getAuthorizationURL() {
		// The client id and the redirect are passed through encode so they are safe inside the
		// query. The state is the current time in milliseconds, so it differs on every call.
		return getAuthorizeURL() + "?response_type=code&client_id=" + encode(LOGIN.getClientId()) + "&redirect_uri="
				+ encode(REDIRECT_URI) + "&state=" + System.currentTimeMillis();
	}

	//---------------------------登录信息----------------------------------------//

	/** 登录信息（prefs_BoxDrive）与 Token 的请求 */
	private static final OAuthLogin LOGIN = new OAuthLogin("BoxDrive", EVENT_LOGIN) {
		@Override
		String getTokenURL() {
			return System.getProperty("netdisk.box.token", "https://api.box.com/oauth2/token");
		}

		@Override
		String getClientId() {
			return System.getProperty("netdisk.box.client_id", "");
		}

		@Override
		String getClientSecret() {
			return System.getProperty("netdisk.box.client_secret", "");
		}

		@Override
		String getRedirectURI() {
			return REDIRECT_URI;
		}

		/** 用户ID（users/me） */
		@Override
		String getUserId(String accessToken) {
			// Builds the Authorization header from the token argument and calls httpRequest
			// directly, so the id can be read for a token that the caller passes in.
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Authorization", "Bearer " + accessToken);
			HttpResult result = httpRequest("GET", getApiURL() + "/2.0/users/me", headers, null, null, null, null);
			if (!result.isSuccess()) {
				LogUtils.e(TAG, getErrorMessage(result));
				// A failed call is only logged and yields "" instead of an exception, so a caller
				// must treat an empty id as "not known".
				return "";
			}
			// A reply without an "id" field also yields "" rather than null.
			String userId = JSON.parseObject(result.body).getString("id");
			return userId == null ? "" : userId;
		}

		@Override
		String getErrorMessage(HttpResult result) {
			return NetdiskBoxDriveUtils.getErrorMessage(result);
		}
	};

	public static boolean getNetdiskBoxDriveLogin() {
		return LOGIN.getLogin();
	}

	public static String getNetdiskBoxDriveAccessToken() {
		return LOGIN.getAccessToken();
	}

	public static String getNetdiskBoxDriveRefreshToken() {
		return LOGIN.getRefreshToken();
	}

	public static String getNetdiskBoxDriveUserID() {
		return LOGIN.getUserID();
	}

	/** 注销：清除登录信息与当前用户的缓存数据 */
	public static void clearBoxDriveCacheData() {
		try {
			// The cache file name comes from the user id kept by LOGIN, so the cache is opened and
			// cleared before the login record is wiped. In the reverse order getCachePreferences
			// could no longer build the same name.
			getCachePreferences().edit().clear().commit();
			LOGIN.getPreferences().edit().clear().commit();
		} catch (Exception e) {
			// Any failure is only printed, so logout never reports an error to the caller.
			e.printStackTrace();
		}
	}

	//---------------------------缓存数据----------------------------------------//

	private static SharedPreferences getCachePreferences() {
		// One preferences file per user, named by prefix plus id: user id "123" gives
		// "CacheKeyBoxDriveData_123". Switching accounts therefore never mixes listings or sync
		// records.
		return ApplicationStone.getInstance().getSharedPreferences(CACHE_KEY_DATA + getNetdiskBoxDriveUserID(),
				Context.MODE_APPEND);
	}

	public static List<BoxDriveFileModel> getCacheBoxDriveDataToLocal(String strFolderId) {
		// Listings use "Folder:" plus the folder id (for example "Folder:12345"). File records in
		// the same file use the bare file id, so the prefix keeps the two kinds of keys apart.
		return getCacheDataToLocal(getCachePreferences(), CACHE_KEY_FOLDER + strFolderId, BoxDriveFileModel.class);
	}

	public static void setCacheBoxDriveDataToLocal(String strFolderId, List<BoxDriveFileModel> list) {
		setCacheDataToLocal(getCachePreferences(), CACHE_KEY_FOLDER + strFolderId, list);
	}

	public static void setCacheBoxDriveNetworkModelOne(String strFileId, FileModel_NetworkDisk fileModel_NetworkDisk) {
		// Stores the sync record of one file under its Box id. getBoxDriveFileState and
		// getCacheBoxDriveFilePathOne later read that same key.
		setCacheNetworkModelOne(getCachePreferences(), strFileId, fileModel_NetworkDisk);
	}

	public static FileModel_NetworkDisk getCacheBoxDriveNetworkModelOne(String strFileId) {
		return getCacheNetworkModelOne(getCachePreferences(), strFileId);
	}

	public static String getCacheBoxDriveFilePathOne(String strFileId) {
		return getCacheFilePathOne(getCachePreferences(), strFileId);
	}

	/** 文件状态：0-未下载 1-已下载 2-本地修改（请求上传） 3-网盘修改（请求下载） 4-冲突 */
	public static int getBoxDriveFileState(String strFileId, long fileSize) {
		return getFileState(getCachePreferences(), strFileId, fileSize);
	}

	/** 下载文件的本地路径：下载目录/文件ID/文件名 */
	public static String getFileDownloadLocalPath(FileModel_NetworkDisk fileModel_NetworkDisk) {
		// The download root is per user, and getDownloadLocalPath adds the file id and name below
		// it.
		return getDownloadLocalPath(ApplicationStone.getInstance().getAppBoxDrivePathDownload(getNetdiskBoxDriveUserID()),
				fileModel_NetworkDisk);
	}

	//---------------------------授权----------------------------------------//

	/** 授权码换取 Access Token，并读取用户ID */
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
		// The code given to startTask is the same failure code the task sends itself when a
		// request fails.
		startTask(401, new Task() {
			@Override
			public void run() throws Exception {
				List<BoxDriveFileModel> list = new ArrayList<BoxDriveFileModel>();
				// Box pages by offset. Each round asks for up to 1000 items starting at offset,
				// then advances offset by the number of entries received. With total_count 2500
				// the requests use offset 0, 1000 and 2000, and after the third round offset is
				// 2500, so the loop stops.
				int offset = 0;
				while (true) {
					String strUrl = getApiURL() + "/2.0/folders/" + getFolderId(strFolderId)
							+ "/items?fields=type,id,name,size,modified_at,parent&limit=1000&offset=" + offset;
					HttpResult result = requestApi("GET", strUrl, new HashMap<String, String>(), null, null, null, null);
					if (!result.isSuccess()) {
						// A failure on any page sends only the error text. Pages already read are
						// dropped, so the caller never gets a partial list.
						sendMessage(401, getErrorMessage(result), 0);
						return;
					}
					JSONObject json = JSON.parseObject(result.body);
					JSONArray entries = json.getJSONArray("entries");
					int count = entries == null ? 0 : entries.size();
					for (int i = 0; i < count; i++) {
						list.add(toFileModel(entries.getJSONObject(i)));
					}
					offset += count;
					// An empty page also ends the loop, so a total_count larger than what the
					// server actually returns cannot loop forever. A missing total_count reads as
					// 0 through getIntValue, which stops after the first page.
					if (count == 0 || offset >= json.getIntValue("total_count")) {
						break;
					}
				}
				// The whole collected list goes out as obj with arg1 0, once every page has been
				// read.
				sendMessage(110, list, 0);
			}
		});
	}

	/** 上传新文件到文件夹 */
	public void getFileUpload(final String strFolderId, final File file) {
		startTask(402, new Task() {
			@Override
			public void run() throws Exception {
				// The attributes JSON has the form {"name":..., "parent":{"id":...}}.
				// multipartStart writes it as the first part, ahead of the file content.
				Map<String, Object> parent = new HashMap<String, Object>();
				parent.put("id", getFolderId(strFolderId));
				Map<String, Object> attributes = new HashMap<String, Object>();
				attributes.put("name", file.getName());
				attributes.put("parent", parent);
				// The request body is three pieces in order: the start bytes, the file streamed
				// from disk, then the closing boundary bytes.
				HttpResult result = requestApi("POST", getUploadURL() + "/api/2.0/files/content", multipartHeaders(),
						multipartStart(JSON.toJSONString(attributes), file.getName()), file, multipartEnd(), null);
				if (!result.isSuccess()) {
					sendMessage(402, getErrorMessage(result), 0);
					return;
				}
				// The upload reply wraps the new file in an "entries" array, and only its first
				// element is used.
				BoxDriveFileModel model = toFileModel(JSON.parseObject(result.body).getJSONArray("entries").getJSONObject(0));
				// The local path is attached so the receiver of code 120 can tie the new Box id to
				// the file it came from.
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
				// The content first goes to a sibling ".download" file. A failed request deletes
				// only that temp file and leaves any earlier copy at strLocalPath untouched.
				// saveDownload gets both paths together with the open flag.
				String strLocalPath = getFileDownloadLocalPath(fileModel_NetworkDisk);
				File fileLocal = new File(strLocalPath);
				// The local path includes a directory per file id, which may not exist yet, so its
				// parent is created before anything is written.
				FileUtils.createDir(fileLocal.getParent());
				File fileTemp = new File(strLocalPath + ".download");
				HttpResult result = requestApi("GET", getApiURL() + "/2.0/files/" + fileModel_NetworkDisk.getFileId() + "/content",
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

	/** 本地修改后上传新版本 */
	public void getFileUpdate(final FileModel_NetworkDisk fileModel_NetworkDisk, final File file) {
		startTask(404, new Task() {
			@Override
			public void run() throws Exception {
				// Posting to the file's own content URL adds a new version under the same id.
				// multipartStart gets null attributes, so the body has only the file part, named
				// with the stored file name.
				HttpResult result = requestApi("POST", getUploadURL() + "/api/2.0/files/" + fileModel_NetworkDisk.getFileId() + "/content",
						multipartHeaders(), multipartStart(null, fileModel_NetworkDisk.getFileName()), file, multipartEnd(), null);
				if (!result.isSuccess()) {
					sendMessage(404, getErrorMessage(result), 0);
					return;
				}
				BoxDriveFileModel model = toFileModel(JSON.parseObject(result.body).getJSONArray("entries").getJSONObject(0));
				// The server size, the local length, the path and the MD5 of the uploaded file
				// become the new baseline of the record sent with code 140. The size is the one
				// Box reports after the upload.
				fileModel_NetworkDisk.setFileSize(model.getSize());
				fileModel_NetworkDisk.setFileSize_local(file.length());
				fileModel_NetworkDisk.setFilePath(file.getAbsolutePath());
				fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(file.getAbsolutePath()));
				sendMessage(140, fileModel_NetworkDisk, 0);
			}
		});
	}

	/** 移动到文件夹 strFolderId */
	public void getFileMove(final FileModel_NetworkDisk fileModel_NetworkDisk, final String strFolderId) {
		startTask(405, new Task() {
			@Override
			public void run() throws Exception {
				// Moving is a PUT of {"parent":{"id":...}} on the item. isDir chooses the folders
				// or the files endpoint, because a folder id sent to the files endpoint would not
				// match.
				Map<String, Object> parent = new HashMap<String, Object>();
				parent.put("id", getFolderId(strFolderId));
				Map<String, Object> body = new HashMap<String, Object>();
				body.put("parent", parent);
				String strUrl = getApiURL() + (fileModel_NetworkDisk.isDir() ? "/2.0/folders/" : "/2.0/files/")
						+ fileModel_NetworkDisk.getFileId();
				HttpResult result = requestApi("PUT", strUrl, jsonHeaders(), jsonBody(body), null, null, null);
				if (!result.isSuccess()) {
					sendMessage(405, getErrorMessage(result), 0);
					return;
				}
				// Unlike upload, the move reply is the item object itself, with no "entries"
				// wrapper.
				sendMessage(150, toFileModel(JSON.parseObject(result.body)), 0);
			}
		});
	}

	/** 删除：先按文件删除，不是文件（404）时按文件夹删除 */
	public void getFileDelete(final String strFileId) {
		startTask(406, new Task() {
			@Override
			public void run() throws Exception {
				// The id alone does not say whether it is a file or a folder, so it is tried as a
				// file first. Only a 404 leads to a second DELETE as a folder. recursive=true lets
				// a folder that is not empty be removed too. Any other failure code skips the
				// retry and is reported as it is.
				HttpResult result = requestApi("DELETE", getApiURL() + "/2.0/files/" + strFileId,
						new HashMap<String, String>(), null, null, null, null);
				if (result.code == 404) {
					result = requestApi("DELETE", getApiURL() + "/2.0/folders/" + strFileId + "?recursive=true",
							new HashMap<String, String>(), null, null, null, null);
				}
				if (!result.isSuccess()) {
					sendMessage(406, getErrorMessage(result), 0);
					return;
				}
				// On success the id that was given is sent back, not anything parsed from the
				// reply.
				sendMessage(160, strFileId, 0);
			}
		});
	}

	/** 重命名：先按文件，不是文件（404）时按文件夹 */
	public void getFileRename(final String strFileId, final String strNewName) {
		startTask(407, new Task() {
			@Override
			public void run() throws Exception {
				Map<String, Object> body = new HashMap<String, Object>();
				body.put("name", strNewName);
				HttpResult result = requestApi("PUT", getApiURL() + "/2.0/files/" + strFileId, jsonHeaders(), jsonBody(body),
						null, null, null);
				// Same fallback as delete: only a 404 on the file endpoint retries the identical
				// body on the folder endpoint.
				if (result.code == 404) {
					result = requestApi("PUT", getApiURL() + "/2.0/folders/" + strFileId, jsonHeaders(), jsonBody(body),
							null, null, null);
				}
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
				Map<String, Object> parent = new HashMap<String, Object>();
				parent.put("id", getFolderId(strFolderId));
				Map<String, Object> body = new HashMap<String, Object>();
				body.put("name", strFolderName);
				body.put("parent", parent);
				// The new folder is created under the parent resolved by getFolderId, so ""
				// creates it in the root.
				HttpResult result = requestApi("POST", getApiURL() + "/2.0/folders", jsonHeaders(), jsonBody(body), null, null, null);
				if (!result.isSuccess()) {
					sendMessage(408, getErrorMessage(result), 0);
					return;
				}
				sendMessage(180, toFileModel(JSON.parseObject(result.body)), 0);
			}
		});
	}

	//---------------------------内部方法----------------------------------------//

	/** 调用方的根目录 "" 对应 Box 的 "0" */
	private static String getFolderId(String strFolderId) {
		// null or "" gives "0", and any other id such as "123" passes unchanged. TextUtils.isEmpty
		// covers both the null and the empty case.
		return TextUtils.isEmpty(strFolderId) ? ROOT_ID : strFolderId;
	}

	/** 项目转为文件信息；没有修改时间时记为 0 */
	private static BoxDriveFileModel toFileModel(JSONObject json) {
		// Fields are mapped by JSON.toJavaObject. A missing modified_at becomes the epoch, so code
		// that reads or sorts by the date never meets null.
		BoxDriveFileModel model = JSON.toJavaObject(json, BoxDriveFileModel.class);
		if (model.getModified_at() == null) {
			model.setModified_at(new Date(0));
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
		// The boundary here must match the one multipartStart and multipartEnd write.
		headers.put("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		return headers;
	}

	/** multipart 表单：attributes（可无）与 file 部分的开头，文件内容之后接 multipartEnd */
	private static byte[] multipartStart(String strAttributes, String strFileName) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Only a new upload passes attributes, which carry the name and parent. A version update
		// passes null and sends just the file part.
		if (strAttributes != null) {
			sb.append("--").append(BOUNDARY).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"attributes\"\r\n\r\n");
			sb.append(strAttributes).append("\r\n");
		}
		sb.append("--").append(BOUNDARY).append("\r\n");
		// Double quotes become "_" so a name cannot close the quoted filename value early: a"b.txt
		// is sent as a_b.txt. For a new upload the stored name still comes from the attributes
		// part.
		sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(strFileName.replace("\"", "_")).append("\"\r\n");
		sb.append("Content-Type: application/octet-stream\r\n\r\n");
		// Encoded as UTF-8, so non-ASCII file names keep their characters in the header.
		return sb.toString().getBytes("UTF-8");
	}

	private static byte[] multipartEnd() throws Exception {
		// The leading CRLF ends the file content, and the trailing "--" after the boundary marks
		// the last part.
		return ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
	}

	private static String getErrorMessage(HttpResult result) {
		try {
			// JSON parsing is tried only when the body looks like an object. API errors carry code
			// and message, token errors carry error_description or error, and they are checked in
			// that order.
			if (!TextUtils.isEmpty(result.body) && result.body.trim().startsWith("{")) {
				JSONObject json = JSON.parseObject(result.body);
				if (json.getString("message") != null) {
					// A code "x" with message "y" gives "x: y".
					return json.getString("code") + ": " + json.getString("message");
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
		// For a positive status the text is "HTTP " plus the code and the raw body, for example
		// "HTTP 500 ...". Otherwise only the body is returned.
		return result.code > 0 ? "HTTP " + result.code + " " + result.body : result.body;
	}
}
