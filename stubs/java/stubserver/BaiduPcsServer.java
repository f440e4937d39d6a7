package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Replacement server for Baidu's PCS REST API and its implicit-grant sign-in (a stand-in, not Baidu's code),
 * serving one real folder on disk (the folder is the drive's "/") with what the stand-in com.baidu.pcs.BaiduPCSClient
 * and com.baidu.oauth.BaiduOAuth call:
 * /rest/2.0/pcs/file?method=list (GET path, by, order), download (GET path), upload (POST multipart "file", path,
 * ondup), mkdir (POST path), move (POST param={"list":[{"from","to"}]}), delete (POST param={"list":[{"path"}]}),
 * each with access_token; errors as {"error_code", "error_msg"}. GET /oauth/2.0/authorize redirects at once to
 * redirect_uri (oob: /oauth/2.0/login_success) with #expires_in, access_token, session_secret, session_key.
 * A token containing "revoked" (or passed to revoke) is refused with 401 / error_code 110.
 * An app folder (/apps/NAME) that is listed before it exists is created, as the drive keeps one per signed-in app.
 * Point the app at it with -Dnetdisk.baidu.pcs=http://127.0.0.1:PORT -Dnetdisk.baidu.oauth=http://127.0.0.1:PORT.
 * Usage: java stubserver.BaiduPcsServer PORT ROOT_DIR   (PORT 0 = a free port)
 */
public class BaiduPcsServer extends CloudServerBase {

	private static final int ERROR_TOKEN = 110;
	private static final int ERROR_PARAM = 31023;
	private static final int ERROR_EXISTS = 31061;
	private static final int ERROR_NOT_FOUND = 31066;

	private final Random random = new Random();

	public BaiduPcsServer(File rootDir) {
		super(rootDir);
	}

	public static void main(String[] args) throws IOException {
		run(new BaiduPcsServer(new File(args[1])), args);
	}

	@Override
	protected Object error(int status, String code, String message) {
		int errorCode;
		try {
			errorCode = Integer.parseInt(code);
		} catch (NumberFormatException e) {
			errorCode = status;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("error_code", errorCode);
		m.put("error_msg", message);
		m.put("request_id", requestId());
		return m;
	}

	@Override
	protected void handle(HttpExchange ex, String method, String path) throws IOException {
		if (path.equals("/oauth/2.0/authorize")) {
			authorize(ex);
			return;
		}
		if (path.equals("/oauth/2.0/login_success")) {
			byte[] page = "<html><body>Signed in.</body></html>".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			return;
		}
		if (!path.equals("/rest/2.0/pcs/file")) {
			fail(ex, 404, ERROR_PARAM, "no such address: " + path);
			return;
		}
		Map<String, String> q = query(ex);
		if (isRevoked(q.get("access_token"))) {
			fail(ex, 401, ERROR_TOKEN, "Access token invalid or no longer valid");
			return;
		}
		String pcsMethod = q.get("method") == null ? "" : q.get("method");
		if ("upload".equals(pcsMethod) && "POST".equals(method)) {
			upload(ex, q);
			return;
		}
		Map<String, String> form = "POST".equals(method)
				? parseForm(new String(readBody(ex), StandardCharsets.UTF_8)) : new LinkedHashMap<String, String>();
		if ("list".equals(pcsMethod)) {
			list(ex, q);
		} else if ("download".equals(pcsMethod)) {
			File f = resolve(q.get("path"));
			if (f == null || !f.isFile()) {
				fail(ex, 404, ERROR_NOT_FOUND, "file does not exist");
				return;
			}
			sendFile(ex, f);
		} else if ("mkdir".equals(pcsMethod) && "POST".equals(method)) {
			File dir = resolve(q.get("path"));
			if (dir == null || dir.equals(rootDir)) {
				fail(ex, 400, ERROR_PARAM, "param error");
				return;
			}
			if (dir.exists()) {
				fail(ex, 400, ERROR_EXISTS, "file already exists");
				return;
			}
			if (!dir.mkdirs()) {
				fail(ex, 400, ERROR_PARAM, "cannot create " + q.get("path"));
				return;
			}
			sendJson(ex, 200, info(dir));
		} else if ("move".equals(pcsMethod) && "POST".equals(method)) {
			move(ex, items(q, form));
		} else if ("delete".equals(pcsMethod) && "POST".equals(method)) {
			delete(ex, items(q, form));
		} else {
			fail(ex, 400, ERROR_PARAM, "param error: method " + pcsMethod);
		}
	}

	/** Implicit grant: no sign-in page, straight back with a new token. */
	private void authorize(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		if (!"token".equals(q.get("response_type"))) {
			fail(ex, 400, ERROR_PARAM, "unsupported response_type");
			return;
		}
		String redirect = q.get("redirect_uri");
		if (redirect == null || redirect.isEmpty() || "oob".equals(redirect)) {
			String host = ex.getRequestHeaders().getFirst("Host");
			redirect = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/oauth/2.0/login_success";
		}
		String location = redirect + "#expires_in=2592000&access_token=" + URLEncoder.encode(newToken("at"), "UTF-8")
				+ "&session_secret=" + newToken("ss") + "&session_key=" + newToken("sk")
				+ "&scope=" + URLEncoder.encode(q.get("scope") == null ? "basic" : q.get("scope").replace(',', ' '), "UTF-8");
		ex.getResponseHeaders().set("Location", location);
		ex.sendResponseHeaders(302, -1);
	}

	private void list(HttpExchange ex, Map<String, String> q) throws IOException {
		File dir = resolve(q.get("path"));
		if (dir != null && !dir.exists() && isAppFolder(q.get("path"))) {
			dir.mkdirs();
		}
		if (dir == null || !dir.isDirectory()) {
			fail(ex, 404, ERROR_NOT_FOUND, "file does not exist");
			return;
		}
		// The real list method's limit paging parameter is ignored here, so every child of the
		// folder is returned in one answer.
		final String by = q.get("by") == null ? "name" : q.get("by");
		List<File> files = children(dir);
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if ("time".equals(by)) {
					return Long.compare(a.lastModified(), b.lastModified());
				}
				if ("size".equals(by)) {
					return Long.compare(a.length(), b.length());
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		if ("desc".equals(q.get("order"))) {
			Collections.reverse(files);
		}
		List<Object> list = new ArrayList<Object>();
		for (File f : files) {
			list.add(info(f));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("list", list);
		m.put("request_id", requestId());
		sendJson(ex, 200, m);
	}

	/** ondup=overwrite replaces a file; newcopy keeps both; otherwise a taken path is refused. */
	private void upload(HttpExchange ex, Map<String, String> q) throws IOException {
		byte[] body = readBody(ex);
		File f = resolve(q.get("path"));
		if (f == null || f.equals(rootDir)) {
			fail(ex, 400, ERROR_PARAM, "param error");
			return;
		}
		Part filePart = null;
		for (Part part : parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"))) {
			if ("file".equals(part.disposition("name")) || filePart == null) {
				filePart = part;
			}
		}
		if (filePart == null) {
			fail(ex, 400, ERROR_PARAM, "no file part");
			return;
		}
		if (f.exists()) {
			if (f.isDirectory()) {
				fail(ex, 400, ERROR_EXISTS, "file already exists");
				return;
			}
			if ("newcopy".equals(q.get("ondup"))) {
				f = freeName(f);
			} else if (!"overwrite".equals(q.get("ondup"))) {
				fail(ex, 400, ERROR_EXISTS, "file already exists");
				return;
			}
		}
		f.getParentFile().mkdirs();
		writeFile(f, filePart.data);
		sendJson(ex, 200, info(f));
	}

	private void move(HttpExchange ex, JSONArray items) throws IOException {
		if (items == null || items.isEmpty()) {
			fail(ex, 400, ERROR_PARAM, "param error");
			return;
		}
		List<Object> done = new ArrayList<Object>();
		for (int i = 0; i < items.size(); i++) {
			JSONObject item = items.getJSONObject(i);
			File from = resolve(item.getString("from"));
			File to = resolve(item.getString("to"));
			if (from == null || !from.exists() || from.equals(rootDir)) {
				fail(ex, 404, ERROR_NOT_FOUND, "file does not exist: " + item.getString("from"));
				return;
			}
			if (to == null || to.equals(rootDir) || isUnder(to, from)) {
				fail(ex, 400, ERROR_PARAM, "param error: " + item.getString("to"));
				return;
			}
			if (to.exists()) {
				fail(ex, 400, ERROR_EXISTS, "file already exists: " + item.getString("to"));
				return;
			}
			to.getParentFile().mkdirs();
			if (!from.renameTo(to)) {
				fail(ex, 400, ERROR_PARAM, "cannot move " + item.getString("from"));
				return;
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("from", item.getString("from"));
			m.put("to", item.getString("to"));
			done.add(m);
		}
		Map<String, Object> extra = new LinkedHashMap<String, Object>();
		extra.put("list", done);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("extra", extra);
		m.put("request_id", requestId());
		sendJson(ex, 200, m);
	}

	private void delete(HttpExchange ex, JSONArray items) throws IOException {
		if (items == null || items.isEmpty()) {
			fail(ex, 400, ERROR_PARAM, "param error");
			return;
		}
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < items.size(); i++) {
			File f = resolve(items.getJSONObject(i).getString("path"));
			if (f == null || f.equals(rootDir)) {
				fail(ex, 400, ERROR_PARAM, "param error");
				return;
			}
			if (!f.exists()) {
				fail(ex, 404, ERROR_NOT_FOUND, "file does not exist: " + items.getJSONObject(i).getString("path"));
				return;
			}
			files.add(f);
		}
		for (File f : files) {
			deleteTree(f);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("request_id", requestId());
		sendJson(ex, 200, m);
	}

	// ------------------------------------------------------------------ helpers

	/** param={"list":[...]} from the body or the query, or one path / from+to in the query. */
	private static JSONArray items(Map<String, String> q, Map<String, String> form) {
		String param = form.get("param") != null ? form.get("param") : q.get("param");
		if (param != null && param.trim().startsWith("{")) {
			return JSON.parseObject(param).getJSONArray("list");
		}
		JSONArray array = new JSONArray();
		JSONObject item = new JSONObject();
		if (q.get("path") != null) {
			item.put("path", q.get("path"));
			array.add(item);
		} else if (q.get("from") != null && q.get("to") != null) {
			item.put("from", q.get("from"));
			item.put("to", q.get("to"));
			array.add(item);
		}
		return array;
	}

	/** The file for a drive path ("/apps/x/a.dwg"), or null when it is missing or leaves the root. */
	private File resolve(String path) {
		// Any absolute path under the root is accepted here, while the real PCS API limits an app
		// to paths under /apps/.
		if (path == null || !path.startsWith("/")) {
			return null;
		}
		File f = new File(rootDir, path.substring(1));
		return isUnderRoot(f) ? f : null;
	}

	private static boolean isAppFolder(String path) {
		String[] segments = path.split("/");
		return segments.length == 3 && segments[0].isEmpty() && "apps".equals(segments[1]) && !segments[2].isEmpty();
	}

	private static boolean isUnder(File f, File dir) {
		try {
			String p = f.getCanonicalPath();
			String d = dir.getCanonicalPath();
			return p.equals(d) || p.startsWith(d + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private static File freeName(File f) {
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		for (int i = 1; ; i++) {
			File candidate = new File(f.getParentFile(), base + "(" + i + ")" + ext);
			if (!candidate.exists()) {
				return candidate;
			}
		}
	}

	/** {fs_id, path, ctime, mtime (seconds), md5, size, isdir} */
	private Map<String, Object> info(File f) {
		long time = f.lastModified() / 1000;
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("fs_id", Long.parseLong(inode(f), inode(f).matches("[0-9]+") ? 10 : 16));
		m.put("path", relPath(f));
		// ctime is also given the modification time, while the real PCS reports when the file was
		// created on the drive.
		m.put("ctime", time);
		m.put("mtime", time);
		if (f.isFile()) {
			m.put("md5", md5(f));
			m.put("size", f.length());
		} else {
			m.put("size", 0);
		}
		m.put("isdir", f.isDirectory() ? 1 : 0);
		m.put("request_id", requestId());
		return m;
	}

	private void fail(HttpExchange ex, int status, int errorCode, String message) throws IOException {
		sendJson(ex, status, error(status, String.valueOf(errorCode), message));
	}

	private synchronized long requestId() {
		return random.nextLong() & Long.MAX_VALUE;
	}
}
