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
 * Replacement server for the Box API 2.0 (a stand-in, not Box's code), serving one real folder on disk
 * with the calls that NetdiskBoxDriveUtils makes, in Box's JSON shapes: GET /2.0/folders/{id}/items,
 * GET /2.0/files/{id}/content, POST /api/2.0/files/content and /api/2.0/files/{id}/content (multipart
 * upload host paths), PUT and DELETE /2.0/files/{id} and /2.0/folders/{id}, POST /2.0/folders,
 * GET /2.0/users/me; GET /api/oauth2/authorize (redirects straight to redirect_uri with a code) and
 * POST /oauth2/token (refresh tokens rotate, the old one is then refused). The root folder is id "0",
 * other ids are inode numbers. API and upload paths share one port.
 * Point the app at it with -Dnetdisk.box.api=http://127.0.0.1:PORT, -Dnetdisk.box.upload=same,
 * -Dnetdisk.box.authorize=http://127.0.0.1:PORT/api/oauth2/authorize,
 * -Dnetdisk.box.token=http://127.0.0.1:PORT/oauth2/token.
 * Usage: java stubserver.BoxServer PORT ROOT_DIR   (PORT 0 = a free port)
 */
public class BoxServer extends CloudServerBase {

	public BoxServer(File rootDir) {
		super(rootDir);
	}

	public static void main(String[] args) throws IOException {
		run(new BoxServer(new File(args[1])), args);
	}

	@Override
	protected Object error(int status, String code, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("type", "error");
		m.put("status", status);
		m.put("code", code);
		m.put("message", message);
		return m;
	}

	@Override
	protected void handle(HttpExchange ex, String method, String path) throws IOException {
		if (path.equals("/api/oauth2/authorize")) {
			handleAuthorize(ex);
			return;
		}
		if (path.equals("/oauth2/token")) {
			handleToken(ex, 3600, true);
			return;
		}
		if (!checkBearer(ex)) {
			return;
		}
		String[] seg = path.split("/");
		// seg[0] is "", then "2.0" or "api","2.0"
		if (path.startsWith("/api/2.0/files/") && "POST".equals(method)) {
			upload(ex, seg.length > 5 ? seg[4] : null);
			return;
		}
		if (path.equals("/2.0/users/me") && "GET".equals(method)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("type", "user");
			m.put("id", "1" + inode(rootDir));
			m.put("name", "Local User");
			m.put("login", "user@localhost");
			sendJson(ex, 200, m);
			return;
		}
		if (path.equals("/2.0/folders") && "POST".equals(method)) {
			JSONObject body = jsonBody(ex);
			File parent = folder(body.getJSONObject("parent") == null ? null : body.getJSONObject("parent").getString("id"));
			if (parent == null) {
				sendJson(ex, 404, error(404, "not_found", "parent not found"));
				return;
			}
			File f = new File(parent, body.getString("name"));
			if (f.exists()) {
				nameInUse(ex, f);
				return;
			}
			f.mkdir();
			sendJson(ex, 201, item(f));
			return;
		}
		if (seg.length < 4 || !"2.0".equals(seg[1])) {
			sendJson(ex, 404, error(404, "not_found", path));
			return;
		}
		boolean isFolder = "folders".equals(seg[2]);
		File f = isFolder ? folder(seg[3]) : file(seg[3]);
		if (f == null) {
			sendJson(ex, 404, error(404, "not_found", "Not Found"));
			return;
		}
		if (seg.length == 5 && "GET".equals(method)) {
			if (isFolder && "items".equals(seg[4])) {
				Map<String, String> q = query(ex);
				int offset = q.get("offset") == null ? 0 : Integer.parseInt(q.get("offset"));
				int limit = q.get("limit") == null ? 100 : Integer.parseInt(q.get("limit"));
				List<File> all = children(f);
				List<Object> entries = new ArrayList<Object>();
				for (int i = offset; i < all.size() && i < offset + limit; i++) {
					entries.add(item(all.get(i)));
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("total_count", all.size());
				m.put("entries", entries);
				m.put("offset", offset);
				m.put("limit", limit);
				sendJson(ex, 200, m);
				return;
			}
			if (!isFolder && "content".equals(seg[4])) {
				sendFile(ex, f);
				return;
			}
		}
		if (seg.length == 4) {
			if ("GET".equals(method)) {
				sendJson(ex, 200, item(f));
				return;
			}
			if ("PUT".equals(method)) {
				if (f.equals(rootDir)) {
					sendJson(ex, 403, error(403, "access_denied_insufficient_permissions", "root"));
					return;
				}
				JSONObject body = jsonBody(ex);
				File dir = f.getParentFile();
				if (body.getJSONObject("parent") != null) {
					dir = folder(body.getJSONObject("parent").getString("id"));
					if (dir == null) {
						sendJson(ex, 404, error(404, "not_found", "parent not found"));
						return;
					}
				}
				File to = new File(dir, body.getString("name") != null ? body.getString("name") : f.getName());
				if (!to.equals(f)) {
					if (to.exists()) {
						nameInUse(ex, to);
						return;
					}
					if (!f.renameTo(to)) {
						sendJson(ex, 400, error(400, "bad_request", "cannot move"));
						return;
					}
				}
				sendJson(ex, 200, item(to));
				return;
			}
			if ("DELETE".equals(method)) {
				if (f.equals(rootDir)) {
					sendJson(ex, 403, error(403, "access_denied_insufficient_permissions", "root"));
					return;
				}
				if (isFolder && children(f).size() > 0 && !"true".equals(query(ex).get("recursive"))) {
					sendJson(ex, 400, error(400, "folder_not_empty", "Cannot delete - folder not empty"));
					return;
				}
				deleteTree(f);
				sendEmpty(ex, 204);
				return;
			}
		}
		sendJson(ex, 405, error(405, "method_not_allowed", method + " " + path));
	}

	/** POST /api/2.0/files/content (new file) or /api/2.0/files/{id}/content (new version). */
	private void upload(HttpExchange ex, String fileId) throws IOException {
		List<Part> parts = parseMultipart(readBody(ex), ex.getRequestHeaders().getFirst("Content-Type"));
		JSONObject attributes = new JSONObject();
		Part filePart = null;
		for (Part p : parts) {
			if ("attributes".equals(p.disposition("name"))) {
				attributes = JSON.parseObject(new String(p.data, StandardCharsets.UTF_8));
			} else if (p.disposition("filename") != null || "file".equals(p.disposition("name"))) {
				filePart = p;
			}
		}
		if (filePart == null) {
			sendJson(ex, 400, error(400, "bad_request", "file part missing"));
			return;
		}
		File target;
		if (fileId != null) {
			target = file(fileId);
			if (target == null) {
				sendJson(ex, 404, error(404, "not_found", "Not Found"));
				return;
			}
			if (attributes.getString("name") != null && !attributes.getString("name").equals(target.getName())) {
				File renamed = new File(target.getParentFile(), attributes.getString("name"));
				if (renamed.exists()) {
					nameInUse(ex, renamed);
					return;
				}
				target.renameTo(renamed);
				target = renamed;
			}
		} else {
			JSONObject parent = attributes.getJSONObject("parent");
			File dir = folder(parent == null ? null : parent.getString("id"));
			String name = attributes.getString("name") != null ? attributes.getString("name") : filePart.disposition("filename");
			if (dir == null || name == null) {
				sendJson(ex, 404, error(404, "not_found", "parent not found"));
				return;
			}
			target = new File(dir, name);
			if (target.exists()) {
				nameInUse(ex, target);
				return;
			}
		}
		writeFile(target, filePart.data);
		List<Object> entries = new ArrayList<Object>();
		entries.add(item(target));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("total_count", 1);
		m.put("entries", entries);
		sendJson(ex, 201, m);
	}

	private JSONObject jsonBody(HttpExchange ex) throws IOException {
		String text = new String(readBody(ex), StandardCharsets.UTF_8).trim();
		return text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
	}

	private String id(File f) {
		return f.equals(rootDir) ? "0" : inode(f);
	}

	private File folder(String id) {
		if (id == null || id.equals("0")) {
			return rootDir;
		}
		File f = findByInode(id);
		return f != null && f.isDirectory() && !f.equals(rootDir) ? f : null;
	}

	private File file(String id) {
		File f = id == null ? null : findByInode(id);
		return f != null && f.isFile() ? f : null;
	}

	private Map<String, Object> mini(File f) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("type", f.isDirectory() ? "folder" : "file");
		m.put("id", id(f));
		m.put("name", f.equals(rootDir) ? "All Files" : f.getName());
		return m;
	}

	private Map<String, Object> item(File f) {
		Map<String, Object> m = mini(f);
		m.put("etag", String.valueOf(f.lastModified() / 1000 % 1000));
		m.put("size", f.isFile() ? f.length() : 0);
		if (!f.equals(rootDir)) {
			m.put("created_at", isoDate(f.lastModified(), false));
			m.put("modified_at", isoDate(f.lastModified(), false));
			m.put("parent", mini(f.getParentFile()));
		}
		if (f.isFile()) {
			m.put("sha1", "");
		}
		return m;
	}

	private void nameInUse(HttpExchange ex, File existing) throws IOException {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("type", "error");
		m.put("status", 409);
		m.put("code", "item_name_in_use");
		m.put("message", "Item with the same name already exists");
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("conflicts", mini(existing));
		m.put("context_info", info);
		sendJson(ex, 409, m);
	}
}
