/*
 * Serves Drive-style v3 requests with inode numbers as file ids and one disk folder as My Drive.
 * Each file therefore has exactly one parent and one name per folder, and every answer is rebuilt
 * from disk.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement server for the Google Drive API v3 (a stand-in, not Google's code), serving one real
 * folder on disk with the calls that NetdiskGoogleDriveUtils makes, in Drive's JSON shapes:
 * GET /drive/v3/files?q='ID' in parents and trashed=false, GET /drive/v3/files/{id}[?alt=media],
 * POST /drive/v3/files (folder), PATCH /drive/v3/files/{id} (name, addParents/removeParents),
 * DELETE /drive/v3/files/{id}, POST /upload/drive/v3/files?uploadType=multipart|media,
 * PATCH /upload/drive/v3/files/{id}?uploadType=media, GET /drive/v3/about; GET /o/oauth2/v2/auth
 * (redirects straight to redirect_uri with a code) and POST /token. PATCH may also come as POST with
 * X-HTTP-Method-Override: PATCH. "root" is an alias of the root folder's id; other ids are inodes.
 * Point the app at it with -Dnetdisk.googledrive.api=http://127.0.0.1:PORT,
 * -Dnetdisk.googledrive.authorize=http://127.0.0.1:PORT/o/oauth2/v2/auth,
 * -Dnetdisk.googledrive.token=http://127.0.0.1:PORT/token.
 * Usage: java stubserver.GoogleDriveServer PORT ROOT_DIR   (PORT 0 = a free port)
 */
public class GoogleDriveServer extends CloudServerBase {

	private static final String FOLDER = "application/vnd.google-apps.folder";

	public GoogleDriveServer(File rootDir) {
		super(rootDir);
	}

	public static void main(String[] args) throws IOException {
		run(new GoogleDriveServer(new File(args[1])), args);
	}

	@Override
	protected Object error(int status, String code, String message) {
		Map<String, Object> one = new LinkedHashMap<String, Object>();
		one.put("domain", "global");
		one.put("reason", code);
		one.put("message", message);
		List<Object> errors = new ArrayList<Object>();
		errors.add(one);
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("code", status);
		e.put("message", message);
		e.put("errors", errors);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("error", e);
		return m;
	}

	@Override
	protected void handle(HttpExchange ex, String method, String path) throws IOException {
		if (path.equals("/o/oauth2/v2/auth")) {
			handleAuthorize(ex);
			return;
		}
		if (path.equals("/token")) {
			handleToken(ex, 3600, false);
			return;
		}
		if (!checkBearer(ex)) {
			return;
		}
		Map<String, String> q = query(ex);
		if (path.equals("/drive/v3/about") && "GET".equals(method)) {
			Map<String, Object> user = new LinkedHashMap<String, Object>();
			user.put("kind", "drive#user");
			user.put("displayName", "Local User");
			user.put("emailAddress", "user@localhost");
			user.put("permissionId", "0" + inode(rootDir));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("user", user);
			sendJson(ex, 200, m);
			return;
		}
		if (path.equals("/drive/v3/files") && "GET".equals(method)) {
			list(ex, q.get("q"));
			return;
		}
		if ((path.equals("/drive/v3/files") || path.equals("/upload/drive/v3/files")) && "POST".equals(method)) {
			create(ex, path.startsWith("/upload/"), q.get("uploadType"));
			return;
		}
		boolean upload = path.startsWith("/upload/drive/v3/files/");
		if (!upload && !path.startsWith("/drive/v3/files/")) {
			sendJson(ex, 404, error(404, "notFound", "Not Found: " + path));
			return;
		}
		String id = path.substring(path.lastIndexOf('/') + 1);
		File f = resolve(id);
		if (f == null) {
			sendJson(ex, 404, error(404, "notFound", "File not found: " + id + "."));
			return;
		}
		if ("GET".equals(method)) {
			if ("media".equals(q.get("alt"))) {
				if (!f.isFile()) {
					sendJson(ex, 403, error(403, "fileNotDownloadable", "Only files with binary content can be downloaded."));
					return;
				}
				sendFile(ex, f);
			} else {
				sendJson(ex, 200, resource(f));
			}
			return;
		}
		if ("DELETE".equals(method)) {
			if (f.equals(rootDir)) {
				sendJson(ex, 403, error(403, "insufficientFilePermissions", "root"));
				return;
			}
			deleteTree(f);
			sendEmpty(ex, 204);
			return;
		}
		if ("PATCH".equals(method)) {
			if (f.equals(rootDir)) {
				sendJson(ex, 403, error(403, "insufficientFilePermissions", "root"));
				return;
			}
			JSONObject meta = new JSONObject();
			if (upload) {
				byte[] body = readBody(ex);
				byte[] media = body;
				if ("multipart".equals(q.get("uploadType"))) {
					List<Part> parts = parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
					meta = parts.size() > 0 ? JSON.parseObject(new String(parts.get(0).data, StandardCharsets.UTF_8)) : meta;
					media = parts.size() > 1 ? parts.get(1).data : new byte[0];
				}
				if (!f.isFile()) {
					sendJson(ex, 400, error(400, "badRequest", "not a file"));
					return;
				}
				writeFile(f, media);
			} else {
				String text = new String(readBody(ex), StandardCharsets.UTF_8).trim();
				meta = text.startsWith("{") ? JSON.parseObject(text) : meta;
			}
			File dir = f.getParentFile();
			// Only the first id in addParents is used and removeParents is never read, where Drive
			// applies both lists.
			if (q.get("addParents") != null && !q.get("addParents").isEmpty()) {
				dir = resolve(q.get("addParents").split(",")[0]);
				if (dir == null || !dir.isDirectory()) {
					sendJson(ex, 404, error(404, "notFound", "File not found: " + q.get("addParents") + "."));
					return;
				}
			}
			File to = new File(dir, meta.getString("name") != null ? meta.getString("name") : f.getName());
			if (!to.equals(f)) {
				if (to.exists()) {
					// Drive allows duplicate names; one folder on disk cannot hold them.
					sendJson(ex, 409, error(409, "conflict", "An item named " + to.getName() + " already exists here."));
					return;
				}
				f.renameTo(to);
			}
			sendJson(ex, 200, resource(to));
			return;
		}
		sendJson(ex, 405, error(405, "methodNotAllowed", method + " " + path));
	}

	private void list(HttpExchange ex, String query) throws IOException {
		// Only the "'ID' in parents" clause of q is read, so trashed, name and mimeType clauses
		// are ignored. Every child comes back in one reply with no nextPageToken, where Drive
		// filters by the whole query and pages the results.
		Matcher m = Pattern.compile("'([^']*)'\\s+in\\s+parents").matcher(query == null ? "" : query);
		File dir = resolve(m.find() ? m.group(1) : "root");
		if (dir == null || !dir.isDirectory()) {
			sendJson(ex, 404, error(404, "notFound", "File not found: ."));
			return;
		}
		List<Object> files = new ArrayList<Object>();
		for (File f : children(dir)) {
			files.add(resource(f));
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("kind", "drive#fileList");
		r.put("incompleteSearch", false);
		r.put("files", files);
		sendJson(ex, 200, r);
	}

	/** POST /drive/v3/files (metadata only) or /upload/drive/v3/files (multipart or media). */
	private void create(HttpExchange ex, boolean upload, String uploadType) throws IOException {
		byte[] body = readBody(ex);
		JSONObject meta = new JSONObject();
		byte[] media = new byte[0];
		if (upload && "multipart".equals(uploadType)) {
			List<Part> parts = parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
			if (parts.size() > 0) {
				meta = JSON.parseObject(new String(parts.get(0).data, StandardCharsets.UTF_8));
			}
			if (parts.size() > 1) {
				media = parts.get(1).data;
			}
		} else if (upload) {
			media = body;
		} else {
			String text = new String(body, StandardCharsets.UTF_8).trim();
			meta = text.startsWith("{") ? JSON.parseObject(text) : meta;
		}
		JSONArray parents = meta.getJSONArray("parents");
		File dir = resolve(parents == null || parents.isEmpty() ? "root" : parents.getString(0));
		if (dir == null || !dir.isDirectory()) {
			sendJson(ex, 404, error(404, "notFound", "File not found: " + parents + "."));
			return;
		}
		String name = meta.getString("name") != null ? meta.getString("name") : "Untitled";
		File f = new File(dir, name);
		if (f.exists()) {
			// Drive allows duplicate names; one folder on disk cannot hold them.
			sendJson(ex, 409, error(409, "conflict", "An item named " + name + " already exists here."));
			return;
		}
		if (FOLDER.equals(meta.getString("mimeType"))) {
			f.mkdir();
		} else {
			writeFile(f, media);
		}
		sendJson(ex, 200, resource(f));
	}

	private String rootId() {
		return "0AR" + inode(rootDir);
	}

	private String id(File f) {
		return f.equals(rootDir) ? rootId() : inode(f);
	}

	private File resolve(String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}
		if (id.equals("root") || id.equals(rootId())) {
			return rootDir;
		}
		File f = findByInode(id);
		return f == null || f.equals(rootDir) ? null : f;
	}

	/**
	 * Every field is sent whatever the fields parameter asks for, and files always report
	 * application/octet-stream. Drive, by contrast, returns only default or requested fields and
	 * keeps each file's uploaded mimeType.
	 */
	private Map<String, Object> resource(File f) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("kind", "drive#file");
		m.put("id", id(f));
		m.put("name", f.equals(rootDir) ? "My Drive" : f.getName());
		m.put("mimeType", f.isDirectory() ? FOLDER : "application/octet-stream");
		if (!f.equals(rootDir)) {
			List<String> parents = new ArrayList<String>();
			parents.add(id(f.getParentFile()));
			m.put("parents", parents);
		}
		m.put("trashed", false);
		m.put("modifiedTime", isoDate(f.lastModified(), true));
		if (f.isFile()) {
			m.put("size", String.valueOf(f.length()));
			m.put("md5Checksum", md5(f));
		}
		return m;
	}
}
