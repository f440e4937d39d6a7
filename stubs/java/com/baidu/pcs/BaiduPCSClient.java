package com.baidu.pcs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the unserved Baidu PCS SDK client, written from this app's calls. It speaks the PCS REST API
 * (/rest/2.0/pcs/file?method=list|mkdir|move|delete|upload|download&access_token=...) against the base URL in the
 * System property netdisk.baidu.pcs (default: the real host).
 *
 * As the app uses it: list, makeDir, rename and deleteFile(s) return the server's status and throw an unchecked
 * exception only when no answer came; uploadFile and downloadFileFromStream report everything in their status.
 */
public class BaiduPCSClient {

	private static final int TIMEOUT_CONNECT = 30 * 1000;
	private static final int TIMEOUT_READ = 60 * 1000;

	private String mAccessToken = "";

	public BaiduPCSClient() {
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken == null ? "" : accessToken;
	}

	/** Items of a folder, sorted by by ("name", "time", "size") and order ("asc", "desc"). */
	public BaiduPCSActionInfo.PCSListInfoResponse list(String path, String by, String order) {
		BaiduPCSActionInfo.PCSListInfoResponse response = new BaiduPCSActionInfo.PCSListInfoResponse();
		Result result = call("GET", "list", "&path=" + encode(path) + "&by=" + encode(by) + "&order=" + encode(order), null);
		response.status = result.getStatus();
		if (response.status.errorCode == 0) {
			JSONArray array = JSON.parseObject(result.body).getJSONArray("list");
			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					response.list.add(getFileInfo(array.getJSONObject(i)));
				}
			}
		}
		return response;
	}

	public BaiduPCSActionInfo.PCSFileInfoResponse makeDir(String path) {
		BaiduPCSActionInfo.PCSFileInfoResponse response = new BaiduPCSActionInfo.PCSFileInfoResponse();
		Result result = call("POST", "mkdir", "&path=" + encode(path), new byte[0]);
		response.status = result.getStatus();
		if (response.status.errorCode == 0) {
			response.commonFileInfo = getFileInfo(JSON.parseObject(result.body));
		}
		return response;
	}

	/** Moves fromPath to toPath (full paths; a new name, a new folder or both). */
	public BaiduPCSActionInfo.PCSSimplefiedResponse rename(String fromPath, String toPath) {
		JSONObject item = new JSONObject();
		item.put("from", fromPath);
		item.put("to", toPath);
		JSONArray array = new JSONArray();
		array.add(item);
		return call("POST", "move", "", getParamBody(array)).getStatus();
	}

	public BaiduPCSActionInfo.PCSSimplefiedResponse deleteFile(String path) {
		return deleteFiles(Collections.singletonList(path));
	}

	public BaiduPCSActionInfo.PCSSimplefiedResponse deleteFiles(List<String> paths) {
		JSONArray array = new JSONArray();
		for (String path : paths) {
			JSONObject item = new JSONObject();
			item.put("path", path);
			array.add(item);
		}
		return call("POST", "delete", "", getParamBody(array)).getStatus();
	}

	/** Uploads a local file to a full remote path, replacing a file there. */
	public BaiduPCSActionInfo.PCSFileInfoResponse uploadFile(String localPath, String remotePath, BaiduPCSStatusListener listener) {
		BaiduPCSActionInfo.PCSFileInfoResponse response = new BaiduPCSActionInfo.PCSFileInfoResponse();
		try {
			File file = new File(localPath);
			String boundary = "----pcs" + Long.toHexString(System.nanoTime());
			byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName().replace("\"", "_") + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
			byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
			HttpURLConnection connection = open("POST", "upload", "&path=" + encode(remotePath) + "&ondup=overwrite");
			try {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				connection.setFixedLengthStreamingMode(head.length + file.length() + tail.length);
				OutputStream outputStream = connection.getOutputStream();
				InputStream inputStream = new FileInputStream(file);
				try {
					outputStream.write(head);
					copy(inputStream, outputStream, file.length(), listener);
					outputStream.write(tail);
				} finally {
					inputStream.close();
					outputStream.close();
				}
				Result result = read(connection);
				response.status = result.getStatus();
				if (response.status.errorCode == 0) {
					response.commonFileInfo = getFileInfo(JSON.parseObject(result.body));
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			response.status = getStatus(e);
		}
		return response;
	}

	/** Downloads a remote file to a local path. */
	public BaiduPCSActionInfo.PCSSimplefiedResponse downloadFileFromStream(String remotePath, String localPath,
			BaiduPCSStatusListener listener) {
		File file = new File(localPath);
		try {
			HttpURLConnection connection = open("GET", "download", "&path=" + encode(remotePath));
			try {
				int code = connection.getResponseCode();
				if (code < 200 || code >= 300) {
					return read(connection).getStatus();
				}
				InputStream inputStream = connection.getInputStream();
				OutputStream outputStream = new FileOutputStream(file);
				try {
					copy(inputStream, outputStream, connection.getContentLength(), listener);
				} finally {
					outputStream.close();
					inputStream.close();
				}
			} finally {
				connection.disconnect();
			}
			return new BaiduPCSActionInfo.PCSSimplefiedResponse();
		} catch (Exception e) {
			file.delete();
			return getStatus(e);
		}
	}

	// ------------------------------------------------------------------ PCS REST

	/** Status and text of one answer. */
	private static class Result {
		private int code;
		private String body = "";

		/** PCS errors: {"error_code": 31066, "error_msg": "file does not exist"} */
		private BaiduPCSActionInfo.PCSSimplefiedResponse getStatus() {
			BaiduPCSActionInfo.PCSSimplefiedResponse status = new BaiduPCSActionInfo.PCSSimplefiedResponse();
			JSONObject json = null;
			try {
				if (body.trim().startsWith("{")) {
					json = JSON.parseObject(body);
				}
			} catch (Exception e) {
				json = null;
			}
			if (json != null && json.containsKey("error_code")) {
				status.errorCode = json.getIntValue("error_code");
				status.message = json.getString("error_msg");
			} else if (code < 200 || code >= 300) {
				status.errorCode = code;
				status.message = "HTTP " + code + " " + body;
			}
			return status;
		}
	}

	private static String getBaseURL() {
		return System.getProperty("netdisk.baidu.pcs", "https://pcs.baidu.com") + "/rest/2.0/pcs/file";
	}

	private HttpURLConnection open(String strMethod, String strPcsMethod, String strQuery) throws IOException {
		String strURL = getBaseURL() + "?method=" + strPcsMethod + "&access_token=" + encode(mAccessToken) + strQuery;
		HttpURLConnection connection = (HttpURLConnection) new URL(strURL).openConnection();
		connection.setConnectTimeout(TIMEOUT_CONNECT);
		connection.setReadTimeout(TIMEOUT_READ);
		connection.setRequestMethod(strMethod);
		return connection;
	}

	/** One exchange with a form body (or none); throws when no answer came. */
	private Result call(String strMethod, String strPcsMethod, String strQuery, byte[] body) {
		try {
			HttpURLConnection connection = open(strMethod, strPcsMethod, strQuery);
			try {
				if (body != null) {
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					connection.setFixedLengthStreamingMode(body.length);
					OutputStream outputStream = connection.getOutputStream();
					outputStream.write(body);
					outputStream.close();
				}
				return read(connection);
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
		}
	}

	private static Result read(HttpURLConnection connection) throws IOException {
		Result result = new Result();
		result.code = connection.getResponseCode();
		InputStream inputStream = result.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (inputStream != null) {
			try {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				copy(inputStream, outputStream, -1, null);
				result.body = outputStream.toString("UTF-8");
			} finally {
				inputStream.close();
			}
		}
		return result;
	}

	private static byte[] getParamBody(JSONArray list) {
		JSONObject param = new JSONObject();
		param.put("list", list);
		try {
			return ("param=" + URLEncoder.encode(param.toJSONString(), "UTF-8")).getBytes("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** {fs_id, path, ctime, mtime (seconds), size, isdir} */
	private static BaiduPCSActionInfo.PCSCommonFileInfo getFileInfo(JSONObject json) {
		BaiduPCSActionInfo.PCSCommonFileInfo info = new BaiduPCSActionInfo.PCSCommonFileInfo();
		if (json != null) {
			info.path = json.getString("path");
			info.isDir = json.getIntValue("isdir") == 1;
			info.mTime = json.getLongValue("mtime") * 1000;
			info.size = json.getLongValue("size");
		}
		return info;
	}

	private static BaiduPCSActionInfo.PCSSimplefiedResponse getStatus(Exception e) {
		BaiduPCSActionInfo.PCSSimplefiedResponse status = new BaiduPCSActionInfo.PCSSimplefiedResponse();
		status.errorCode = -1;
		status.message = e.getMessage() == null ? e.toString() : e.getMessage();
		return status;
	}

	private static void copy(InputStream inputStream, OutputStream outputStream, long total, BaiduPCSStatusListener listener)
			throws IOException {
		byte[] buffer = new byte[64 * 1024];
		long bytes = 0;
		int length;
		while ((length = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, length);
			bytes += length;
			if (listener != null && total > 0) {
				listener.onProgress(bytes, total);
			}
		}
		outputStream.flush();
	}

	private static String encode(String strValue) {
		try {
			return URLEncoder.encode(strValue == null ? "" : strValue, "UTF-8").replace("+", "%20");
		} catch (Exception e) {
			return strValue;
		}
	}
}
