/*
 * Maps each Dropbox path or "id:" reference to a file under one disk folder and acts on that file
 * directly. Nothing here keeps revisions, history or change tracking, so every answer reflects
 * only the folder's current state.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement server for the Dropbox API v2 (a stand-in, not Dropbox's code), serving one real folder
 * on disk with the calls that NetdiskDropBoxDriveUtils makes, in Dropbox's JSON shapes:
 * POST /2/files/list_folder (+ /continue), /2/files/get_metadata, /2/files/download and
 * /2/files/upload (Dropbox-API-Arg header), /2/files/move_v2, /2/files/delete_v2,
 * /2/files/create_folder_v2, /2/users/get_current_account; GET /oauth2/authorize (redirects straight to
 * redirect_uri with a code) and POST /oauth2/token. RPC and content calls share one port.
 * Point the app at it with -Dnetdisk.dropbox.api=http://127.0.0.1:PORT, -Dnetdisk.dropbox.content=same,
 * -Dnetdisk.dropbox.authorize=http://127.0.0.1:PORT/oauth2/authorize,
 * -Dnetdisk.dropbox.token=http://127.0.0.1:PORT/oauth2/token.
 * Usage: java stubserver.DropboxServer PORT ROOT_DIR   (PORT 0 = a free port)
 */
public class DropboxServer extends CloudServerBase {

	public DropboxServer(File rootDir) {
		super(rootDir);
	}

	public static void main(String[] args) throws IOException {
		run(new DropboxServer(new File(args[1])), args);
	}

	@Override
	protected Object error(int status, String code, String message) {
		Map<String, Object> tag = new LinkedHashMap<String, Object>();
		tag.put(".tag", code);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("error_summary", code + "/" + message);
		m.put("error", tag);
		return m;
	}

	@Override
	protected void handle(HttpExchange ex, String method, String path) throws IOException {
		if (path.equals("/oauth2/authorize")) {
			handleAuthorize(ex);
			return;
		}
		if (path.equals("/oauth2/token")) {
			handleToken(ex, 14400, false);
			return;
		}
		if (!"POST".equals(method) || !path.startsWith("/2/")) {
			sendJson(ex, 404, error(404, "not_found", path));
			return;
		}
		if (!checkBearer(ex)) {
			return;
		}
		if (path.equals("/2/files/download")) {
			download(ex);
			return;
		}
		if (path.equals("/2/files/upload")) {
			upload(ex);
			return;
		}
		String text = new String(readBody(ex), StandardCharsets.UTF_8).trim();
		JSONObject arg = text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
		switch (path) {
		case "/2/users/get_current_account": {
			Map<String, Object> name = new LinkedHashMap<String, Object>();
			name.put("display_name", "Local User");
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("account_id", "dbid:local-" + inode(rootDir));
			m.put("name", name);
			m.put("email", "user@localhost");
			sendJson(ex, 200, m);
			return;
		}
		// Only direct children come back, all in one reply with has_more false. The recursive and
		// limit arguments are never read, whereas Dropbox honours both and may page.
		case "/2/files/list_folder": {
			File dir = resolve(arg.getString("path"));
			if (dir == null || !dir.isDirectory()) {
				conflict(ex, "path/not_found/");
				return;
			}
			List<Object> entries = new ArrayList<Object>();
			for (File f : children(dir)) {
				entries.add(metadata(f));
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("entries", entries);
			m.put("cursor", "cursor-" + relPath(dir));
			m.put("has_more", false);
			sendJson(ex, 200, m);
			return;
		}
		// Always answers with no entries, so changes made after list_folder are never reported,
		// whereas Dropbox's continue returns what changed since the cursor.
		case "/2/files/list_folder/continue": {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("entries", new ArrayList<Object>());
			m.put("cursor", arg.getString("cursor"));
			m.put("has_more", false);
			sendJson(ex, 200, m);
			return;
		}
		case "/2/files/get_metadata": {
			File f = resolve(arg.getString("path"));
			if (f == null || !f.exists() || f.equals(rootDir)) {
				conflict(ex, "path/not_found/");
				return;
			}
			sendJson(ex, 200, metadata(f));
			return;
		}
		case "/2/files/move_v2": {
			File from = resolve(arg.getString("from_path"));
			File to = resolve(arg.getString("to_path"));
			if (from == null || !from.exists() || from.equals(rootDir)) {
				conflict(ex, "from_lookup/not_found/");
				return;
			}
			if (to == null || to.getParentFile() == null || !to.getParentFile().isDirectory()) {
				conflict(ex, "to/not_found/");
				return;
			}
			if (to.exists() && !to.equals(from)) {
				if (!arg.getBooleanValue("autorename")) {
					conflict(ex, "to/conflict/" + (to.isDirectory() ? "folder/" : "file/"));
					return;
				}
				to = freeName(to);
			}
			if (!from.renameTo(to)) {
				conflict(ex, "from_lookup/not_found/");
				return;
			}
			sendJson(ex, 200, wrap(to));
			return;
		}
		case "/2/files/delete_v2": {
			File f = resolve(arg.getString("path"));
			if (f == null || !f.exists() || f.equals(rootDir)) {
				conflict(ex, "path_lookup/not_found/");
				return;
			}
			Object meta = wrap(f);
			deleteTree(f);
			sendJson(ex, 200, meta);
			return;
		}
		case "/2/files/create_folder_v2": {
			File f = resolve(arg.getString("path"));
			if (f == null || f.getParentFile() == null || !f.getParentFile().isDirectory()) {
				conflict(ex, "path/not_found/");
				return;
			}
			if (f.exists()) {
				if (!arg.getBooleanValue("autorename")) {
					conflict(ex, "path/conflict/folder/");
					return;
				}
				f = freeName(f);
			}
			f.mkdir();
			sendJson(ex, 200, wrap(f));
			return;
		}
		default:
			sendJson(ex, 404, error(404, "not_found", path));
		}
	}

	private void download(HttpExchange ex) throws IOException {
		JSONObject arg = apiArg(ex);
		File f = resolve(arg.getString("path"));
		if (f == null || !f.isFile()) {
			conflict(ex, "path/not_found/");
			return;
		}
		ex.getResponseHeaders().set("Dropbox-API-Result", asciiJson(metadata(f)));
		sendFile(ex, f);
	}

	private void upload(HttpExchange ex) throws IOException {
		JSONObject arg = apiArg(ex);
		byte[] data = readBody(ex);
		File f = resolve(arg.getString("path"));
		if (f == null || f.equals(rootDir) || f.isDirectory()) {
			conflict(ex, "path/conflict/folder/");
			return;
		}
		Object modeValue = arg.get("mode");
		String mode = modeValue instanceof JSONObject ? ((JSONObject) modeValue).getString(".tag")
				: (modeValue == null ? "add" : modeValue.toString());
		if (f.exists()) {
			if ("update".equals(mode)) {
				String rev = ((JSONObject) modeValue).getString("update");
				if (!rev(f).equals(rev)) {
					if (!arg.getBooleanValue("autorename")) {
						conflict(ex, "path/conflict/file/");
						return;
					}
					f = freeName(f);
				}
			} else if (!"overwrite".equals(mode)) {
				if (!arg.getBooleanValue("autorename")) {
					conflict(ex, "path/conflict/file/");
					return;
				}
				f = freeName(f);
			}
		}
		f.getParentFile().mkdirs();
		writeFile(f, data);
		sendJson(ex, 200, metadata(f));
	}

	/** The Dropbox-API-Arg header, or the arg query parameter. */
	private JSONObject apiArg(HttpExchange ex) {
		String arg = ex.getRequestHeaders().getFirst("Dropbox-API-Arg");
		if (arg == null) {
			arg = query(ex).get("arg");
		}
		return arg == null ? new JSONObject() : JSON.parseObject(arg);
	}

	/** "" = root, "id:INODE", or "/a/b" under the root. */
	private File resolve(String path) {
		if (path == null || path.isEmpty() || path.equals("/")) {
			return rootDir;
		}
		if (path.startsWith("id:")) {
			String rest = path.substring(3);
			int slash = rest.indexOf('/');
			File base = findByInode(slash < 0 ? rest : rest.substring(0, slash));
			if (base == null) {
				return null;
			}
			return slash < 0 ? base : checked(new File(base, rest.substring(slash + 1)));
		}
		return checked(new File(rootDir, path.startsWith("/") ? path.substring(1) : path));
	}

	private File checked(File f) {
		return isUnderRoot(f) ? f : null;
	}

	private Map<String, Object> metadata(File f) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(".tag", f.isDirectory() ? "folder" : "file");
		m.put("name", f.getName());
		m.put("id", "id:" + inode(f));
		m.put("path_lower", relPath(f).toLowerCase());
		m.put("path_display", relPath(f));
		if (f.isFile()) {
			m.put("client_modified", isoDate(f.lastModified(), false));
			m.put("server_modified", isoDate(f.lastModified(), false));
			m.put("rev", rev(f));
			m.put("size", f.length());
			m.put("is_downloadable", true);
		}
		return m;
	}

	private Map<String, Object> wrap(File f) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("metadata", metadata(f));
		return m;
	}

	/**
	 * The rev is built from the modification time and the length. For example, lastModified 0x5
	 * and length 0x10 give "00000000510", so two versions with the same time and size share a rev.
	 */
	private static String rev(File f) {
		return String.format("%09x%x", f.lastModified(), f.length());
	}

	/** "name (1).ext", "name (2).ext" ... beside f. */
	private static File freeName(File f) {
		String name = f.getName();
		int dot = f.isDirectory() ? -1 : name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		for (int i = 1; ; i++) {
			File c = new File(f.getParentFile(), base + " (" + i + ")" + ext);
			if (!c.exists()) {
				return c;
			}
		}
	}

	private void conflict(HttpExchange ex, String summary) throws IOException {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("error_summary", summary);
		Map<String, Object> tag = new LinkedHashMap<String, Object>();
		tag.put(".tag", summary.substring(0, summary.indexOf('/')));
		m.put("error", tag);
		sendJson(ex, 409, m);
	}

	/** JSON with every non-ASCII character escaped, as Dropbox sends in headers. */
	private static String asciiJson(Object o) {
		String s = JSON.toJSONString(o);
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c > 126) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
