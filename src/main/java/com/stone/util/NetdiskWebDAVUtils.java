/*
 * Wraps a WebDAV account around the sardine client for the network-disk screens. Static members
 * read and write the account and the per-account caches in SharedPreferences. Instance members run
 * one remote call each on a new thread and post the result or the failure through the base class's
 * sendMessage. Every remote call builds a fresh sardine from the stored account, so getLogin must
 * succeed before any other call. Remote items are addressed by their path on the host; getItemURL
 * and getFolderURL turn those paths into request addresses.
 */
package com.stone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.github.sardine.DavResource;
import com.github.sardine.Sardine;
import com.github.sardine.impl.SardineImpl;
import com.stone.app.ApplicationStone;
import com.stone.app.model.EventBusData;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.WebDAVFileModel;
import com.stone.tools.EventBusUtils;
import com.stone.tools.FileUtils;
import com.stone.tools.StringUtils;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * WebDAV (RFC 4918, Basic authentication) over sardine: the server address, user name and password of the login
 * form are the account.
 *
 * Each instance call runs on its own thread and answers on the handler, which may be null:
 * 100/400 login, 110/401 list, 120/402 upload, 130/403 download (arg1 100 = open it, -100 = saved),
 * 140/404 update, 150/405 move, 160/406 delete, 170/407 rename, 180/408 create folder.
 * Failures carry a message String, never null.
 *
 * A folder is keyed by its path on the server ("/docs/"), the server address itself by "". A file's id is the MD5
 * of its path, so that it can name the file's download folder. Login, the folder listings and the per-file sync
 * records (FileModel_NetworkDisk) are kept in SharedPreferences.
 */
public class NetdiskWebDAVUtils extends NetdiskBaseUtils {

	/** WebDAV login changed (EventBus). */
	private static final int EVENT_CODE_LOGIN = 7829375;

	/**
	 * Account file: server, user name, password, user id and login flag, shared by every account.
	 */
	private static final String PREFS_NAME = "prefs_WebDAV";
	/**
	 * Prefix only; getCachePreferences appends the user id, so each server and user pair gets its
	 * own cache file.
	 */
	private static final String CACHE_NAME = "CacheKeyWebDAVData_";

	private static final String KEY_LOGIN = "login";
	private static final String KEY_SERVER = "server";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_USER_ID = "user_id";

	public NetdiskWebDAVUtils(Context context, Handler handler) {
		super(handler);
	}

	// ###################################### 登录信息 ######################################

	public static boolean getNetdiskWebDAVLogin() {
		try {
			// A failure reading preferences is treated as logged out.
			return getAccountPreferences().getBoolean(KEY_LOGIN, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getNetdiskWebDAV_Server() {
		return getAccountValue(KEY_SERVER);
	}

	public static String getNetdiskWebDAV_UserName() {
		return getAccountValue(KEY_USER_NAME);
	}

	public static String getNetdiskWebDAV_Password() {
		return getAccountValue(KEY_PASSWORD);
	}

	/** MD5 of server and user name: the account's folder name for downloads and caches */
	public static String getNetdiskWebDAVUserID() {
		return getAccountValue(KEY_USER_ID);
	}

	/** 退出登录: login flag, password, user id and both caches; server and user name stay for the login form */
	public static void clearWebDAVCacheData() {
		try {
			// Must run before the user id is removed, since getCachePreferences names the file
			// from that id; afterwards it would clear a different file.
			getCachePreferences().edit().clear().commit();
			getAccountPreferences().edit().remove(KEY_LOGIN).remove(KEY_PASSWORD).remove(KEY_USER_ID).commit();
			// Listeners get false here and true from getLogin.
			EventBusUtils.sendEvent(new EventBusData<Boolean>(EVENT_CODE_LOGIN, false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static SharedPreferences getAccountPreferences() {
		return ApplicationStone.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences getCachePreferences() {
		// With no login the user id is "", so this opens the file named by the bare prefix.
		return ApplicationStone.getInstance().getSharedPreferences(CACHE_NAME + getNetdiskWebDAVUserID(), Context.MODE_PRIVATE);
	}

	private static String getAccountValue(String strKey) {
		try {
			// A missing key also gives "", never null.
			return getAccountPreferences().getString(strKey, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// ###################################### 缓存数据 ######################################

	public static List<WebDAVFileModel> getCacheWebDAVDataToLocal(String strParentPath) {
		// Listings are keyed by the folder path as passed to getFileList, "" for the server
		// address.
		return getCacheDataToLocal(getCachePreferences(), strParentPath, WebDAVFileModel.class);
	}

	public static void setCacheWebDAVDataToLocal(String strParentPath, List<WebDAVFileModel> list) {
		setCacheDataToLocal(getCachePreferences(), strParentPath, list);
	}

	public static FileModel_NetworkDisk getCacheWebDAVNetworkModelOne(String strFileId) {
		return getCacheNetworkModelOne(getCachePreferences(), strFileId);
	}

	public static void setCacheWebDAVNetworkModelOne22(String strFileId, FileModel_NetworkDisk fileModel_NetworkDisk) {
		// The record is keyed by the file id, the MD5 of the remote path.
		setCacheNetworkModelOne(getCachePreferences(), strFileId, fileModel_NetworkDisk);
	}

	public static String getCacheWebDAVFilePathOne(String strFileId) {
		return getCacheFilePathOne(getCachePreferences(), strFileId);
	}

	/** 0-网络文件 1-已下载 2-本地修改 3-服务器更新 4-冲突 */
	public static int getWebDAVFileState(String strFileId, long fileSize) {
		// The state comes from the stored record for the id, compared with the given remote size.
		return getFileState(getCachePreferences(), strFileId, fileSize);
	}

	/** <download dir of the account>/<fileId>/<fileName> */
	public static String getFileDownloadLocalPath(FileModel_NetworkDisk fileModel_NetworkDisk) {
		// The download folder depends on the user id, so two accounts never share local copies.
		return getDownloadLocalPath(ApplicationStone.getInstance().getAppWebDAVPathDownload(getNetdiskWebDAVUserID()),
				fileModel_NetworkDisk);
	}

	// ###################################### 登录 ######################################

	/** Checks the account with a PROPFIND (Depth 0) of the server address and keeps it: 100 (the server) / 400 */
	public void getLogin(final String strServer, final String strUserName, final String strPassword) {
		// Uses its own thread rather than startSardine, because startSardine builds its client
		// from the stored account, which is saved only once this check passes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Sardine sardine = null;
				try {
					// Built from the form values, not the stored ones.
					sardine = getSardine(strServer, strUserName, strPassword);
					// Depth 0 asks only for the server folder itself; a wrong password, bad
					// address or network error throws and ends in 400 with nothing stored.
					sardine.list(getServerURL(strServer), 0);
					// The newline between the two parts keeps server "a" with user "bc" apart from
					// server "ab" with user "c" when both are hashed into the user id.
					getAccountPreferences().edit().putString(KEY_SERVER, strServer).putString(KEY_USER_NAME, strUserName)
							.putString(KEY_PASSWORD, strPassword)
							.putString(KEY_USER_ID, StringUtils.getMD5String(strServer + "\n" + strUserName))
							.putBoolean(KEY_LOGIN, true).commit();
					EventBusUtils.sendEvent(new EventBusData<Boolean>(EVENT_CODE_LOGIN, true));
					sendMessage(100, strServer, 0);
				} catch (Exception e) {
					e.printStackTrace();
					sendMessage(400, getExceptionMessage(e), 0);
				} finally {
					shutdown(sardine);
				}
			}
		}).start();
	}

	// ###################################### 文件操作 ######################################

	/** Children of a folder ("" = the server address): 110 (List<WebDAVFileModel>) / 401 */
	public void getFileList(final String strParentPath) {
		startSardine(401, new SardineTask() {
			@Override
			public void run(Sardine sardine) throws Exception {
				// For "" this is the server address with its own path; otherwise it is the host
				// plus the given path.
				String strURL = getFolderURL(strParentPath);
				// Trailing slashes are trimmed on both sides, so "/docs" and "/docs/" count as the
				// same folder.
				String strSelf = trimSlash(URI.create(strURL).getPath());
				List<WebDAVFileModel> listFileModel = new ArrayList<WebDAVFileModel>();
				// Depth 1 gives the folder and its direct children only.
				for (DavResource davResource : sardine.list(strURL, 1)) {
					// The folder itself comes back with its children.
					if (trimSlash(davResource.getPath()).equals(strSelf)) {
						continue;
					}
					// Every child remembers the key it was listed under, so the parent path is the
					// caller's key, not one derived from the child.
					listFileModel.add(getFileModel(davResource, strParentPath));
				}
				sendMessage(110, listFileModel, 0);
			}
		});
	}

	/** New file in a folder ("" = the server address), replacing one of the same name: 120 (WebDAVFileModel with filePathLocal) / 402 */
	public void getFileUpload(final String strParentPath, final File file) {
		startSardine(402, new SardineTask() {
			@Override
			public void run(Sardine sardine) throws Exception {
				// Only the file name is encoded here; the folder part is already encoded by
				// getFolderURL.
				String strURL = getFolderURL(strParentPath) + encodeURL(file.getName());
				// A PUT to an existing name replaces that file.
				sardine.put(strURL, file, "application/octet-stream");
				// A depth 0 PROPFIND of the new file gives the server's own name, size and date;
				// get(0) takes its single entry.
				WebDAVFileModel fileModel = getFileModel(sardine.list(strURL, 0).get(0), strParentPath);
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
		startSardine(404, new SardineTask() {
			@Override
			public void run(Sardine sardine) throws Exception {
				// The stored remote path is the path on the host, so it goes through getItemURL,
				// not getFolderURL.
				String strURL = getItemURL(fileModel_NetworkDisk.getFilePath_network());
				sardine.put(strURL, file, "application/octet-stream");
				String strFilePath = file.getAbsolutePath();
				// The size is read back from the server after the PUT, not taken from the local
				// file.
				fileModel_NetworkDisk.setFileSize(sardine.list(strURL, 0).get(0).getContentLength());
				fileModel_NetworkDisk.setFilePath(strFilePath);
				fileModel_NetworkDisk.setFileSize_local(file.length());
				// The MD5 of the uploaded content becomes the baseline against which later local
				// edits are compared.
				fileModel_NetworkDisk.setFileMD5_Old(FileUtils.getFileMD5(strFilePath));
				sendMessage(140, fileModel_NetworkDisk, 0);
			}
		});
	}

	/** Downloads to getFileDownloadLocalPath: 130 (the model with filePath set; arg1 100 = open, -100 = saved) / 403 */
	public void getFileDownload(final FileModel_NetworkDisk fileModel_NetworkDisk, final boolean boolOpenFile) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Sardine sardine = null;
				File fileDownload = null;
				try {
					// Not startSardine, because on failure the partial .download file must also be
					// deleted here.
					sardine = getSardine();
					String strFilePath = getFileDownloadLocalPath(fileModel_NetworkDisk);
					File file = new File(strFilePath);
					// The per-file folder may not exist yet on a first download.
					FileUtils.createDir(file.getParent());
					// Written beside the target first, so that a failed download leaves the local copy as it was.
					fileDownload = new File(strFilePath + ".download");
					InputStream inputStream = sardine.get(getItemURL(fileModel_NetworkDisk.getFilePath_network()));
					try {
						// The output stream is closed before the input stream; both closes run
						// even when copy throws.
						OutputStream outputStream = new FileOutputStream(fileDownload);
						try {
							copy(inputStream, outputStream);
						} finally {
							outputStream.close();
						}
					} finally {
						inputStream.close();
					}
					// The old copy is removed only after the new content is fully written.
					if (file.exists()) {
						file.delete();
					}
					// A failed rename reports 403 with the target path as the message.
					if (!fileDownload.renameTo(file)) {
						sendMessage(403, "cannot write " + strFilePath, 0);
						return;
					}
					fileModel_NetworkDisk.setFilePath(strFilePath);
					// arg1 tells the receiver whether to open the file (100) or only report it
					// saved (-100).
					sendMessage(130, fileModel_NetworkDisk, boolOpenFile ? 100 : -100);
				} catch (Exception e) {
					e.printStackTrace();
					// A partly written .download file is removed; the target is untouched unless
					// the download got past the copy.
					if (fileDownload != null) {
						fileDownload.delete();
					}
					sendMessage(403, getExceptionMessage(e), 0);
				} finally {
					shutdown(sardine);
				}
			}
		}).start();
	}

	/** Moves the item into a folder ("" = the server address); an item of the same name there is kept: 150 (the new path) / 405 */
	public void getFileMove(final FileModel_NetworkDisk fileModel_NetworkDisk, final String strParentPath) {
		startSardine(405, new SardineTask() {
			@Override
			public void run(Sardine sardine) throws Exception {
				// Folders get a trailing slash so the destination names a collection, as the
				// source does.
				String strDestination = getFolderURL(strParentPath) + encodeURL(fileModel_NetworkDisk.getFileName())
						+ (fileModel_NetworkDisk.isDir() ? "/" : "");
				// false asks the server not to overwrite an item already at the destination; the
				// call then throws and ends in 405.
				sardine.move(getItemURL(fileModel_NetworkDisk.getFilePath_network()), strDestination, false);
				// getPath gives the decoded path, without scheme and host.
				sendMessage(150, URI.create(strDestination).getPath(), 0);
			}
		});
	}

	/** Deletes a file or folder by its path: 160 (the path) / 406 */
	public void getFileDelete(final String strPath) {
		startSardine(406, new SardineTask() {
			@Override
			public void run(Sardine sardine) throws Exception {
				// A folder is deleted with its contents by the server.
				sardine.delete(getItemURL(strPath));
				sendMessage(160, strPath, 0);
			}
		});
	}

	/** Renames a file or folder in its folder; a taken name is refused: 170 (the new path) / 407 */
	public void getFileRename(final FileModel_NetworkDisk fileModel_NetworkDisk, final String strNewName) {
		startSardine(407, new SardineTask() {
			@Override
			public void run(Sardine sardine) throws Exception {
				// Trimming first makes a folder path such as "/docs/old/" yield its parent as
				// well.
				String strPath = trimSlash(fileModel_NetworkDisk.getFilePath_network());
				// Keeps everything up to the last slash: "/docs/a.dwg" gives "/docs/", and
				// "/a.dwg" gives "/".
				String strParentPath = strPath.substring(0, strPath.lastIndexOf('/') + 1);
				// The parent is already a path on the host, so it is encoded segment by segment
				// and only the new name is added.
				String strDestination = getItemURL(strParentPath) + encodeURL(strNewName)
						+ (fileModel_NetworkDisk.isDir() ? "/" : "");
				sardine.move(getItemURL(fileModel_NetworkDisk.getFilePath_network()), strDestination, false);
				sendMessage(170, URI.create(strDestination).getPath(), 0);
			}
		});
	}

	/** New folder in a folder ("" = the server address): 180 (its path) / 408 */
	public void getCreteFolder(final String strParentPath, final String strFolderName) {
		startSardine(408, new SardineTask() {
			@Override
			public void run(Sardine sardine) throws Exception {
				// The trailing slash makes the address a collection, as MKCOL expects.
				String strURL = getFolderURL(strParentPath) + encodeURL(strFolderName) + "/";
				sardine.createDirectory(strURL);
				sendMessage(180, URI.create(strURL).getPath(), 0);
			}
		});
	}

	// ###################################### WebDAV ######################################

	private static WebDAVFileModel getFileModel(DavResource davResource, String strParentPath) {
		WebDAVFileModel fileModel = new WebDAVFileModel();
		// The id is the MD5 of the path, so the same remote path always gives the same id and the
		// same download folder.
		fileModel.setId(StringUtils.getMD5String(davResource.getPath()));
		fileModel.setName(davResource.getName());
		fileModel.setPath(davResource.getPath());
		fileModel.setParentPath(strParentPath);
		// Callers read getModified().getTime(), so a server that sends no date gets the creation date or 0.
		Date date = davResource.getModified() != null ? davResource.getModified() : davResource.getCreation();
		fileModel.setModified(date != null ? date : new Date(0));
		// Folders always have length 0; a negative file length is read as 0.
		fileModel.setContentLength(davResource.isDirectory() ? 0 : Math.max(0, davResource.getContentLength()));
		fileModel.setDirectory(davResource.isDirectory());
		return fileModel;
	}

	private static Sardine getSardine() {
		// Reads the account on every call, so a new login applies to the next request.
		return getSardine(getNetdiskWebDAV_Server(), getNetdiskWebDAV_UserName(), getNetdiskWebDAV_Password());
	}

	private static Sardine getSardine(String strServer, String strUserName, String strPassword) {
		// Credentials go to the sardine constructor; the TLS factory comes from WebDAVSardine.
		Sardine sardine = new WebDAVSardine(strUserName, strPassword);
		// Basic credentials go with the first request instead of after a 401.
		URI uri = URI.create(getServerURL(strServer));
		sardine.enablePreemptiveAuthentication(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort(),
				uri.getPort() < 0 ? 443 : uri.getPort());
		return sardine;
	}

	/** One call with the account's sardine, run by startSardine */
	private interface SardineTask {
		void run(Sardine sardine) throws Exception;
	}

	/** Runs the call on its own thread with a sardine of the account, shut down after */
	private void startSardine(int whatError, final SardineTask task) {
		startThread(whatError, new Task() {
			@Override
			public void run() throws Exception {
				// Built inside the task, so a failure here is reported under whatError like any
				// other.
				Sardine sardine = getSardine();
				try {
					task.run(sardine);
				} finally {
					// Runs whether the task returns or throws, closing the client's connections.
					shutdown(sardine);
				}
			}
		});
	}

	private static void shutdown(Sardine sardine) {
		// Null when getSardine itself threw in getLogin or getFileDownload.
		if (sardine != null) {
			try {
				sardine.shutdown();
			} catch (Exception e) {
				// A failing shutdown is only logged, so it never replaces the call's own result.
				e.printStackTrace();
			}
		}
	}

	/** The server address as a folder (ending with "/") */
	private static String getServerURL(String strServer) {
		String strURL = strServer == null ? "" : strServer.trim();
		return strURL.endsWith("/") ? strURL : strURL + "/";
	}

	/** Address of a folder key, ending with "/"; "" is the server address */
	private static String getFolderURL(String strPath) {
		// "" is the only key for the server address; every other key is a path on the host.
		if (TextUtils.isEmpty(strPath)) {
			return getServerURL(getNetdiskWebDAV_Server());
		}
		// A key without a trailing slash still names a folder, so one is added.
		String strURL = getItemURL(strPath);
		return strURL.endsWith("/") ? strURL : strURL + "/";
	}

	/** Address of a path on the server ("/docs/a.dwg"), each segment encoded */
	private static String getItemURL(String strPath) {
		// Only scheme and authority are kept from the server address; its path is not added,
		// because item paths already start at the host root.
		URI uri = URI.create(getServerURL(getNetdiskWebDAV_Server()));
		StringBuilder sb = new StringBuilder();
		// The raw authority keeps any port and encoded user info as written.
		sb.append(uri.getScheme()).append("://").append(uri.getRawAuthority());
		// The -1 limit keeps the empty first and last segments, so a leading or trailing slash
		// survives: "/docs/" stays a folder path.
		String[] segments = strPath.split("/", -1);
		for (int i = 0; i < segments.length; i++) {
			if (i > 0) {
				sb.append('/');
			}
			sb.append(encodeURL(segments[i]));
		}
		return sb.toString();
	}

	private static String trimSlash(String strPath) {
		// Null is handled as "".
		String strValue = strPath == null ? "" : strPath;
		// Removes every trailing slash: "/docs//" gives "/docs", "/" gives "".
		while (strValue.endsWith("/")) {
			strValue = strValue.substring(0, strValue.length() - 1);
		}
		return strValue;
	}

	/**
	 * Sardine with its own TLS socket factory. The android-all jar also holds a few old org.apache.http.conn.ssl
	 * classes (without the INSTANCE fields of HttpClient 4.5), and where those are loaded first, as under
	 * Robolectric, HttpClient's SSLConnectionSocketFactory cannot initialise and no client can be built.
	 */
	private static class WebDAVSardine extends SardineImpl {

		/**
		 * Only the credentials are passed; sardine's default client set-up calls the factory
		 * below.
		 */
		WebDAVSardine(String strUserName, String strPassword) {
			super(strUserName, strPassword);
		}

		@Override
		protected ConnectionSocketFactory createDefaultSecureSocketFactory() {
			// Used for https addresses; plain http keeps sardine's default factory.
			return new LayeredConnectionSocketFactory() {
				@Override
				public Socket createSocket(HttpContext context) {
					// Unconnected; connectSocket connects it and adds TLS.
					return new Socket();
				}

				@Override
				public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
						InetSocketAddress localAddress, HttpContext context) throws IOException {
					// HttpClient normally passes the socket from createSocket; a new one is made
					// only when it passes null.
					Socket plainSocket = socket != null ? socket : new Socket();
					if (localAddress != null) {
						plainSocket.bind(localAddress);
					}
					plainSocket.connect(remoteAddress, connectTimeout);
					// The host name, not the resolved address, goes to TLS so the certificate can
					// be checked against it.
					return createLayeredSocket(plainSocket, host.getHostName(), remoteAddress.getPort(), context);
				}

				@Override
				public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
					// The true flag closes the plain socket when the TLS socket is closed.
					SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket,
							target, port, true);
					// The certificate must name the host.
					SSLParameters sslParameters = sslSocket.getSSLParameters();
					sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
					sslSocket.setSSLParameters(sslParameters);
					// The handshake runs now, so a certificate or protocol failure is thrown on
					// connect and not at the first read.
					sslSocket.startHandshake();
					return sslSocket;
				}
			};
		}
	}
}
