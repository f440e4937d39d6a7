/*
 * Drive clients build an instance with their Handler and run each call through startTask or
 * startThread on a worker thread, which answers only through sendMessage. Each drive supplies an
 * OAuthLogin subclass: startAccessToken trades a code for tokens, and requestApi adds the bearer
 * token and, on 401, refreshes it once under the login object's lock before retrying. Listings and
 * per-file records are stored as fastjson text in SharedPreferences handed in by the caller, and
 * getFileState compares those records with the local file. Every request goes through httpRequest,
 * which never throws and folds network failures into code 0.
 */
package com.stone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.tools.EventBusUtils;
import com.stone.tools.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ====Description:网盘接口的共用部分
 *
 * The Handler messages of the instance calls, the caches every drive keeps in a SharedPreferences of the account
 * (the folder listings and the per-file sync records, FileModel_NetworkDisk) with the sync state 0-4 drawn from them,
 * the download path, and the plain HTTP exchange and the OAuth login (OAuthLogin) of the Dropbox, Box and Google
 * Drive clients.
 */
abstract class NetdiskBaseUtils {

	/**
	 * May be null, in which case sendMessage drops every result.
	 */
	protected Handler mHandler;

	protected NetdiskBaseUtils(Handler handler) {
		mHandler = handler;
	}

	/** Posts to the Handler (none: nothing); obj is never null */
	protected void sendMessage(int what, Object obj, int arg1) {
		if (mHandler == null) {
			return;
		}
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		// Handlers that treat obj as text therefore get "" instead of null.
		msg.obj = obj == null ? "" : obj;
		msg.arg1 = arg1;
		mHandler.sendMessage(msg);
	}

	/** One call of a drive, run by startTask or startThread */
	protected interface Task {
		void run() throws Exception;
	}

	/** Runs the call on a worker thread; an exception answers whatError with its message. */
	protected void startTask(final int whatError, final Task task) {
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (Exception e) {
					e.printStackTrace();
					// String.valueOf turns a missing message into the text "null", unlike
					// startThread, which falls back to the exception's class name.
					sendMessage(whatError, String.valueOf(e.getMessage()), 0);
				}
			}
		});
	}

	/** Runs the call on its own thread; an exception answers whatError with its message (never null). */
	protected void startThread(final int whatError, final Task task) {
		// A new thread per call, used apart from AppThreadManager.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (Exception e) {
					e.printStackTrace();
					sendMessage(whatError, getExceptionMessage(e), 0);
				}
			}
		}).start();
	}

	//---------------------------授权----------------------------------------//

	/**
	 * The OAuth login of a drive: the login flag, the tokens and the user id in prefs_NAME (keys NAME_Login,
	 * NAME_AccessToken, NAME_RefreshToken, NAME_UserID), the token requests and the requests that carry the
	 * access token. Each drive gives its token settings, its user-id request and its error text.
	 */
	protected abstract static class OAuthLogin {
		private final String strPrefsName;
		private final String strKeyLogin;
		private final String strKeyAccessToken;
		private final String strKeyRefreshToken;
		private final String strKeyUserID;
		/** 登录成功后发送的事件 */
		private final int intEventLogin;

		/**
		 * For a name such as "demo", the file is prefs_demo and the keys are demo_Login,
		 * demo_AccessToken, demo_RefreshToken and demo_UserID.
		 */
		protected OAuthLogin(String strName, int intEventLogin) {
			strPrefsName = "prefs_" + strName;
			strKeyLogin = strName + "_Login";
			strKeyAccessToken = strName + "_AccessToken";
			strKeyRefreshToken = strName + "_RefreshToken";
			strKeyUserID = strName + "_UserID";
			this.intEventLogin = intEventLogin;
		}

		abstract String getTokenURL();

		abstract String getClientId();

		abstract String getClientSecret();

		abstract String getRedirectURI();

		/** 登录用户ID（作为本地目录名）；失败时为 "" */
		abstract String getUserId(String accessToken) throws Exception;

		abstract String getErrorMessage(HttpResult result);

		SharedPreferences getPreferences() {
			return ApplicationStone.getInstance().getSharedPreferences(strPrefsName, Context.MODE_APPEND);
		}

		boolean getLogin() {
			return getPreferences().getBoolean(strKeyLogin, false);
		}

		String getAccessToken() {
			return getPreferences().getString(strKeyAccessToken, "");
		}

		String getRefreshToken() {
			return getPreferences().getString(strKeyRefreshToken, "");
		}

		String getUserID() {
			return getPreferences().getString(strKeyUserID, "");
		}

		/**
		 * Refreshes the access token and stores the new refresh token when one is given (Box gives one on
		 * every refresh); returns null when done, else the error text. With oldToken given, nothing is sent
		 * if another thread already replaced that token. A refused refresh token ends the login, so the
		 * next login screen starts a new authorization.
		 */
		synchronized String refreshAccessToken(String oldToken) {
			// synchronized serialises refreshes on this login object, so two requests that hit 401
			// together do not both spend the refresh token; the second one finds a changed token
			// at the next check and returns null, then retries with the new token.
			try {
				// startRefreshToken passes null, which always asks the server.
				if (oldToken != null && !oldToken.equals(getAccessToken())) {
					return null;
				}
				String refreshToken = getRefreshToken();
				if (TextUtils.isEmpty(refreshToken)) {
					return "refresh token is empty";
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("grant_type", "refresh_token");
				params.put("refresh_token", refreshToken);
				params.put("client_id", getClientId());
				params.put("client_secret", getClientSecret());
				HttpResult result = httpRequest("POST", getTokenURL(), formHeaders(), formBody(params), null, null, null);
				if (!result.isSuccess()) {
					// Only a 400 or 401 clears the tokens and the flag; other failures, such as a
					// 500 or a network failure with code 0, keep them for a later try.
					if (result.code == 400 || result.code == 401) {
						getPreferences().edit().putString(strKeyAccessToken, "").putString(strKeyRefreshToken, "")
								.putBoolean(strKeyLogin, false).commit();
					}
					return getErrorMessage(result);
				}
				JSONObject json = JSON.parseObject(result.body);
				String accessToken = json.getString("access_token");
				if (TextUtils.isEmpty(accessToken)) {
					return "access token is empty";
				}
				// Nothing is written until the commit below, so returning "account error" drops
				// the new access token as well.
				SharedPreferences.Editor editor = getPreferences().edit().putString(strKeyAccessToken, accessToken);
				if (!TextUtils.isEmpty(json.getString("refresh_token"))) {
					editor.putString(strKeyRefreshToken, json.getString("refresh_token"));
				}
				// The user id is looked up only when none is stored yet.
				if (TextUtils.isEmpty(getUserID())) {
					String userId = getUserId(accessToken);
					if (TextUtils.isEmpty(userId)) {
						return "account error";
					}
					editor.putString(strKeyUserID, userId);
				}
				editor.putBoolean(strKeyLogin, true).commit();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return String.valueOf(e.getMessage());
			}
		}

		/** 带 Access Token 的请求；401 时刷新一次 Token 再试 */
		HttpResult requestApi(String method, String strUrl, Map<String, String> headers, byte[] body, File fileBody,
				byte[] bodyEnd, File fileOut) {
			// The token used is kept so that refreshAccessToken can tell whether another thread
			// has already replaced it.
			String accessToken = getAccessToken();
			// The headers map is changed in place, so it must be mutable; jsonHeaders and
			// formHeaders return new HashMaps.
			headers.put("Authorization", "Bearer " + accessToken);
			HttpResult result = httpRequest(method, strUrl, headers, body, fileBody, bodyEnd, fileOut);
			// Retries once; a second 401 is returned as it is. A fileBody is read again from the
			// start, because httpRequest opens a new stream each time.
			if (result.code == 401 && refreshAccessToken(accessToken) == null) {
				headers.put("Authorization", "Bearer " + getAccessToken());
				result = httpRequest(method, strUrl, headers, body, fileBody, bodyEnd, fileOut);
			}
			return result;
		}
	}

	/** 授权码换取 Access Token，并读取用户ID：100 用户ID（并发送登录事件），400 错误信息 */
	protected void startAccessToken(final OAuthLogin login, final String code) {
		startTask(400, new Task() {
			@Override
			public void run() throws Exception {
				Map<String, String> params = new HashMap<String, String>();
				params.put("grant_type", "authorization_code");
				params.put("code", code);
				params.put("client_id", login.getClientId());
				params.put("client_secret", login.getClientSecret());
				params.put("redirect_uri", login.getRedirectURI());
				HttpResult result = httpRequest("POST", login.getTokenURL(), formHeaders(), formBody(params), null, null, null);
				if (!result.isSuccess()) {
					sendMessage(400, login.getErrorMessage(result), 0);
					return;
				}
				JSONObject json = JSON.parseObject(result.body);
				String accessToken = json.getString("access_token");
				String refreshToken = json.getString("refresh_token");
				String userId = login.getUserId(accessToken);
				if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(userId)) {
					sendMessage(400, "account error", 0);
					return;
				}
				login.getPreferences().edit().putString(login.strKeyAccessToken, accessToken)
						.putString(login.strKeyRefreshToken, refreshToken == null ? "" : refreshToken)
						.putString(login.strKeyUserID, userId).putBoolean(login.strKeyLogin, true).commit();
				// The user id message is sent before the login event.
				sendMessage(100, userId, 0);
				EventBusUtils.sendEvent(new EventBusData<Boolean>(login.intEventLogin, true));
			}
		});
	}

	/** 刷新 Access Token：100 用户ID，400 错误信息 */
	protected void startRefreshToken(final OAuthLogin login) {
		AppThreadManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				String error = login.refreshAccessToken(null);
				if (error == null) {
					sendMessage(100, login.getUserID(), 0);
				} else {
					sendMessage(400, error, 0);
				}
			}
		});
	}

	//---------------------------缓存数据----------------------------------------//

	/** The folder listing kept under strKey; an empty list when none */
	protected static <T> List<T> getCacheDataToLocal(SharedPreferences preferences, String strKey, Class<T> clazz) {
		List<T> beans = null;
		try {
			String content = preferences.getString(strKey, "");
			// Only text with braces is a stored listing; an empty cache or "[]" gives an empty list.
			if (!TextUtils.isEmpty(content) && content.contains("{") && content.contains("}")) {
				// A parse failure is caught below and also gives an empty list.
				beans = JSON.parseArray(content, clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (beans == null) {
			beans = new ArrayList<T>();
		}
		return beans;
	}

	protected static void setCacheDataToLocal(SharedPreferences preferences, String strKey, List<?> list) {
		try {
			if (list == null) {
				// A null list is stored as "[]", which the reader above treats as an empty
				// listing.
				list = new ArrayList<Object>();
			}
			preferences.edit().putString(strKey, JSON.toJSONString(list)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The sync record of a file, kept under its id */
	protected static FileModel_NetworkDisk getCacheNetworkModelOne(SharedPreferences preferences, String strFileId) {
		try {
			String content = preferences.getString(strFileId, "");
			if (!TextUtils.isEmpty(content) && content.contains("{") && content.contains("}")) {
				return JSON.parseObject(content, FileModel_NetworkDisk.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected static void setCacheNetworkModelOne(SharedPreferences preferences, String strFileId,
			FileModel_NetworkDisk fileModel_NetworkDisk) {
		// A null record or an empty id is silently not stored.
		if (fileModel_NetworkDisk != null && !TextUtils.isEmpty(strFileId)) {
			try {
				preferences.edit().putString(strFileId, JSON.toJSONString(fileModel_NetworkDisk)).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected static String getCacheFilePathOne(SharedPreferences preferences, String strFileId) {
		FileModel_NetworkDisk fileModel_NetworkDisk = getCacheNetworkModelOne(preferences, strFileId);
		if (fileModel_NetworkDisk != null && fileModel_NetworkDisk.getFilePath() != null) {
			return fileModel_NetworkDisk.getFilePath();
		}
		return "";
	}

	/**
	 * 文件状态：0-未下载 1-已下载 2-本地修改（请求上传） 3-网盘修改（请求下载） 4-冲突.
	 * Compares the MD5 of the local copy with the one kept at the last transfer, and the remote
	 * size now listed with the one kept then.
	 */
	protected static int getFileState(SharedPreferences preferences, String strFileId, long fileSize) {
		// 0 stays when there is no record, no local file, or any exception.
		int intFileState = 0;
		try {
			FileModel_NetworkDisk fileModel_NetworkDisk = getCacheNetworkModelOne(preferences, strFileId);
			if (fileModel_NetworkDisk != null) {
				String strFilePath = fileModel_NetworkDisk.getFilePath();
				// A record whose local copy was deleted counts as not downloaded.
				if (FileUtils.isFileExist(strFilePath) && new File(strFilePath).isFile()) {
					String oldMD5 = fileModel_NetworkDisk.getFileMD5_Old() == null ? "" : fileModel_NetworkDisk.getFileMD5_Old();
					String newMD5 = FileUtils.getFileMD5(strFilePath);
					long oldSize = fileModel_NetworkDisk.getFileSize();
					long newSize = FileUtils.getFileSize(strFilePath, false);
					// Stored MD5 "A" and size 100: local now "B" and remote now 120 gives 4; local
					// "A" with remote 120 gives 3; local "A", remote 100 and local size 100 gives
					// 1; local "B" with remote 100 falls to 2.
					if (!oldMD5.equalsIgnoreCase(newMD5) && oldSize != fileSize) {
						intFileState = 4;
					} else if (oldMD5.equalsIgnoreCase(newMD5) && oldSize != fileSize) {
						intFileState = 3;
					} else if (oldMD5.equalsIgnoreCase(newMD5) && newSize == fileSize) {
						intFileState = 1;
					} else {
						intFileState = 2;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intFileState;
	}

	/** 下载完成：临时文件换成本地文件，发送 130（arg1=100 下载后打开，-100 仅保存）；换不成发送 403 */
	protected void saveDownload(File fileTemp, String strLocalPath, FileModel_NetworkDisk fileModel_NetworkDisk, boolean boolOpenFile) {
		File fileLocal = new File(strLocalPath);
		// The old copy is removed first because renameTo cannot replace an existing file on every
		// file system; if the rename still fails, both copies are gone and 403 is sent.
		fileLocal.delete();
		if (!fileTemp.renameTo(fileLocal)) {
			fileTemp.delete();
			sendMessage(403, "save failed: " + strLocalPath, 0);
			return;
		}
		// The record given is updated in place and handed to the Handler in the 130 message.
		fileModel_NetworkDisk.setFilePath(strLocalPath);
		fileModel_NetworkDisk.setDownload(true);
		sendMessage(130, fileModel_NetworkDisk, boolOpenFile ? 100 : -100);
	}

	/** 下载文件的本地路径：下载目录/文件ID/文件名 */
	protected static String getDownloadLocalPath(String strPathDownload, FileModel_NetworkDisk fileModel_NetworkDisk) {
		// The file id folder keeps files with the same name apart, e.g.
		// <download>/abc123/report.pdf.
		return strPathDownload + File.separator + fileModel_NetworkDisk.getFileId() + File.separator
				+ fileModel_NetworkDisk.getFileName();
	}

	//---------------------------内部方法----------------------------------------//

	protected static String getExceptionMessage(Exception e) {
		// A NullPointerException without a message gives "java.lang.NullPointerException".
		return e.getMessage() == null ? e.toString() : e.getMessage();
	}

	/** URL 编码，空格为 %20（路径与参数） */
	protected static String encodeURL(String strValue) {
		try {
			// URLEncoder writes spaces as '+', which means a literal plus in a path, so "my
			// file.txt" becomes "my%20file.txt"; a real '+' is already encoded as %2B, so the
			// replace does not touch it.
			return URLEncoder.encode(strValue == null ? "" : strValue, "UTF-8").replace("+", "%20");
		} catch (Exception e) {
			return strValue;
		}
	}

	protected static String encode(String value) {
		try {
			// Keeps '+' for spaces, as form bodies expect; a failure gives "".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	protected static Map<String, String> jsonHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		return headers;
	}

	protected static Map<String, String> formHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		return headers;
	}

	protected static byte[] jsonBody(Map<String, Object> map) throws Exception {
		return JSON.toJSONString(map).getBytes("UTF-8");
	}

	protected static byte[] formBody(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		// HashMap order is not fixed, so {a=1, b=x y} may come out as "a=1&b=x+y" or "b=x+y&a=1";
		// form decoding does not depend on the order.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString().getBytes("UTF-8");
	}

	/** 请求结果 */
	protected static class HttpResult {
		/**
		 * 0 means no response was received; body stays "" when the response has none.
		 */
		int code;
		String body = "";

		boolean isSuccess() {
			return code >= 200 && code < 300;
		}
	}

	/**
	 * One HTTP request. The body is body, then the content of fileBody, then bodyEnd (each may be
	 * null). On success the response goes to fileOut when given, else into body. A network failure
	 * gives code 0 with the message as body.
	 */
	protected static HttpResult httpRequest(String method, String strUrl, Map<String, String> headers, byte[] body,
			File fileBody, byte[] bodyEnd, File fileOut) {
		HttpResult result = new HttpResult();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setRequestMethod(method);
			// 30 s to connect, then 60 s allowed between bytes while reading.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			conn.setUseCaches(false);
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			// bodyEnd is sent only together with body or fileBody.
			if (body != null || fileBody != null) {
				// Fixed-length streaming sends the file without buffering it in memory; the length
				// must equal the bytes written, e.g. 100 + 5000 + 40 = 5140 for a 100-byte head, a
				// 5000-byte file and a 40-byte tail.
				long length = (body == null ? 0 : body.length) + (fileBody == null ? 0 : fileBody.length())
						+ (bodyEnd == null ? 0 : bodyEnd.length);
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(length);
				OutputStream out = conn.getOutputStream();
				if (body != null) {
					out.write(body);
				}
				if (fileBody != null) {
					InputStream in = new FileInputStream(fileBody);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
				}
				if (bodyEnd != null) {
					out.write(bodyEnd);
				}
				out.close();
			}
			// Blocks until the status line arrives.
			result.code = conn.getResponseCode();
			if (result.isSuccess() && fileOut != null) {
				// fileOut is written only on a 2xx; an error body is read into body instead,
				// leaving the file untouched.
				copyStream(conn.getInputStream(), new FileOutputStream(fileOut));
			} else {
				InputStream in = result.isSuccess() ? conn.getInputStream() : conn.getErrorStream();
				// getErrorStream returns null when the server sent no body.
				if (in != null) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					copyStream(in, bytes);
					result.body = bytes.toString("UTF-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Code 0 is not a 2xx and not 400 or 401, so refreshAccessToken keeps the stored
			// tokens on a network failure.
			result.code = 0;
			result.body = String.valueOf(e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/** 复制后关闭两个流 */
	private static void copyStream(InputStream in, OutputStream out) throws Exception {
		try {
			copy(in, out);
		} finally {
			in.close();
			out.close();
		}
	}

	/** 复制，不关闭流 */
	protected static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 8 KB chunks.
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// The output is left open so that httpRequest can write bodyEnd after the file.
		out.flush();
	}
}
