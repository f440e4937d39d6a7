/*
 * Starts an HTTP server on construction that maps Graph drive routes onto a real folder. handle
 * dispatches OAuth, the tempauth download path and /v1.0 calls. graph turns root, an item id or
 * ":/path:" addressing into a Path. Ids come from inode numbers cached in mPaths, and a cache miss
 * triggers a full walk of the tree. Issued tokens and download keys live only in memory.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * A replacement for OneDrive (Microsoft Graph v1.0, /me/drive) and the OAuth2 endpoints of the Microsoft identity
 * platform, for tests and the start: a small HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 that serves
 * a real folder on disk as the drive, in Graph's JSON shapes. It serves what com.stone.util.NetdiskOneDriveUtils
 * calls; OneDrive and OneDrive for Business each use an instance of their own.
 *
 * - GET  /{tenant}/oauth2/v2.0/authorize   no sign-in page: 302 straight to redirect_uri?code=...(&state=...)
 * - POST /{tenant}/oauth2/v2.0/token       authorization_code (any code) or refresh_token grants -> new tokens
 * - GET  /v1.0/me, POST /v1.0/me/revokeSignInSessions
 * - /v1.0/me/drive/root or /v1.0/me/drive/items/{id}, then:
 *   GET, PATCH {name} / {parentReference:{id}}, DELETE; GET and POST (new folder) /children;
 *   GET /content (302 to a pre-authenticated /_download address), PUT /content; GET and PUT :/{path}:(/content)
 *
 * Any bearer token is taken unless it was revoked (revokeSignInSessions, revokeToken, revokeAllTokens, or one with
 * "revoked" in it, as CloudServerBase takes it), so tests can exercise a refused token. Item ids are the files' inode numbers, so they survive renames, moves and restarts.
 * A POST with X-HTTP-Method-Override is taken as that method (the JVM's HttpURLConnection cannot send PATCH).
 *
 * Run: java stubserver.OneDriveServer <port> <rootDir> [personal|business]   (port 0: any free port); prints its URL.
 * Point the app at it with -Dnetdisk.onedrive.apiUrl=<url>/v1.0 -Dnetdisk.onedrive.authorizeUrl=<url>/common/oauth2/v2.0/authorize
 * -Dnetdisk.onedrive.tokenUrl=<url>/common/oauth2/v2.0/token (netdisk.onedrivebusiness.* for the work drive).
 */
public class OneDriveServer extends CloudServerBase {

    private final Path mRoot;
    private final String mDriveType;
    private final String mUserId;
    private final String mDriveId;

    private final Set<String> mIssuedTokens = new HashSet<>();
    /** tempauth values of the pre-authenticated download addresses */
    private final Set<String> mDownloadKeys = new HashSet<>();
    /** id -> path, rebuilt by walking the tree when an id is not found */
    private final Map<String, Path> mPaths = new HashMap<>();

    public OneDriveServer(int port, File rootDir) throws IOException {
        this(port, rootDir, "personal");
    }

    /**
     * Starts the server on 127.0.0.1.
     *
     * @param port      the port, 0 for any free one
     * @param rootDir   the folder served as the drive's root (created if missing)
     * @param driveType "personal" or "business"
     */
    public OneDriveServer(int port, File rootDir, String driveType) throws IOException {
        super(rootDir);
        mRoot = rootDir.toPath().toRealPath();
        mDriveType = driveType;
        mUserId = String.format("%016x", (long) mRoot.toString().hashCode() & 0xffffffffL);
        mDriveId = mUserId.toUpperCase();
        start(port);
    }

    /** The base URL, e.g. http://127.0.0.1:8080 (Graph under /v1.0, OAuth2 under /{tenant}/oauth2/v2.0) */
    public String getURL() {
        return getBaseUrl();
    }

    /** The id that GET /me answers */
    public String getUserId() {
        return mUserId;
    }

    /** Refuses this access or refresh token from now on. */
    public synchronized void revokeToken(String token) {
        revoke(token);
    }

    /** Refuses every token issued so far (access and refresh). */
    public synchronized void revokeAllTokens() {
        for (String token : mIssuedTokens) {
            revoke(token);
        }
    }

    // ------------------------------------------------------------------ routing

    /** One request at a time. */
    @Override
    protected synchronized void handle(HttpExchange exchange, String method, String path) throws IOException {
        Map<String, String> query = query(exchange);

        if (path.matches("/[^/]+/oauth2/v2\\.0/authorize") && "GET".equals(method)) {
            handleAuthorize(exchange);
        } else if (path.matches("/[^/]+/oauth2/v2\\.0/token") && "POST".equals(method)) {
            token(exchange);
        } else if (path.startsWith("/_download/") && "GET".equals(method)) {
            download(exchange, path.substring("/_download/".length()), query.get("tempauth"));
        } else if (path.startsWith("/v1.0/")) {
            String token = getBearerToken(exchange);
            if (token == null) {
                sendError(exchange, 401, "InvalidAuthenticationToken", "Access token is empty.");
            } else if (isRevoked(token)) {
                sendError(exchange, 401, "InvalidAuthenticationToken", "Access token has expired or is not yet valid.");
            } else {
                graph(exchange, method, path.substring("/v1.0".length()), query, token);
            }
        } else {
            sendError(exchange, 400, "BadRequest", "Invalid request: " + method + " " + path);
        }
    }

    private void graph(HttpExchange exchange, String method, String path, Map<String, String> query, String token)
            throws IOException {
        if ("/me".equals(path) && "GET".equals(method)) {
            JSONObject user = new JSONObject(true);
            user.put("@odata.context", getURL() + "/v1.0/$metadata#users/$entity");
            user.put("id", mUserId);
            user.put("displayName", "OneDrive User");
            user.put("userPrincipalName", "user@localhost");
            sendJson(exchange, 200, user);
            return;
        }
        // Every issued token, access tokens included, is refused at once here. Graph instead
        // invalidates refresh tokens and lets access tokens already issued run until they expire.
        if ("/me/revokeSignInSessions".equals(path) && "POST".equals(method)) {
            revokeAllTokens();
            revoke(token);
            JSONObject result = new JSONObject(true);
            result.put("@odata.context", getURL() + "/v1.0/$metadata#Edm.Boolean");
            result.put("value", true);
            sendJson(exchange, 200, result);
            return;
        }
        // the item: root or items/{id}, then what follows it
        String rest;
        Path item;
        if (path.startsWith("/me/drive/root")) {
            item = mRoot;
            rest = path.substring("/me/drive/root".length());
        } else if (path.startsWith("/me/drive/items/")) {
            String tail = path.substring("/me/drive/items/".length());
            int end = indexOfAny(tail, '/', ':');
            String id = end < 0 ? tail : tail.substring(0, end);
            rest = end < 0 ? "" : tail.substring(end);
            item = "root".equals(id) ? mRoot : findPath(id);
            if (item == null) {
                sendError(exchange, 404, "itemNotFound", "The resource could not be found.");
                return;
            }
        } else {
            sendError(exchange, 400, "BadRequest", "Resource not found for the segment '" + path + "'.");
            return;
        }

        // :/{relative path}: addressing
        if (rest.startsWith(":/")) {
            int end = rest.indexOf(':', 2);
            String relative = end < 0 ? rest.substring(2) : rest.substring(2, end);
            String after = end < 0 ? "" : rest.substring(end + 1);
            Path target = item.resolve(relative).normalize();
            if (!target.startsWith(mRoot) || target.equals(mRoot) || !Files.isDirectory(item)) {
                sendError(exchange, 400, "invalidRequest", "Invalid path.");
            } else if ("/content".equals(after) && "PUT".equals(method)) {
                uploadNew(exchange, target, query.get("@microsoft.graph.conflictBehavior"));
            } else if ("".equals(after) && "GET".equals(method)) {
                if (Files.exists(target)) {
                    sendJson(exchange, 200, itemJson(target));
                } else {
                    sendError(exchange, 404, "itemNotFound", "The resource could not be found.");
                }
            } else if ("/content".equals(after) && "GET".equals(method) && Files.isRegularFile(target)) {
                redirectToContent(exchange, target);
            } else {
                sendError(exchange, 400, "BadRequest", "Unsupported request: " + method + " " + path);
            }
            return;
        }

        if ("".equals(rest) && "GET".equals(method)) {
            sendJson(exchange, 200, itemJson(item));
        } else if ("".equals(rest) && "PATCH".equals(method)) {
            update(exchange, item, readJson(exchange));
        } else if ("".equals(rest) && "DELETE".equals(method)) {
            delete(exchange, item);
        } else if ("/children".equals(rest) && "GET".equals(method)) {
            children(exchange, item, query);
        } else if ("/children".equals(rest) && "POST".equals(method)) {
            createFolder(exchange, item, readJson(exchange));
        } else if ("/content".equals(rest) && "GET".equals(method)) {
            if (Files.isRegularFile(item)) {
                redirectToContent(exchange, item);
            } else {
                sendError(exchange, 400, "invalidRequest", "The item is not a file.");
            }
        } else if ("/content".equals(rest) && "PUT".equals(method)) {
            if (Files.isRegularFile(item)) {
                Files.write(item, readBody(exchange));
                sendJson(exchange, 200, itemJson(item));
            } else {
                sendError(exchange, 400, "invalidRequest", "The item is not a file.");
            }
        } else {
            // Routes not handled above, such as upload sessions, delta, search and thumbnails, get
            // 400 here, where Graph serves them.
            sendError(exchange, 400, "BadRequest", "Unsupported request: " + method + " " + path);
        }
    }

    // ------------------------------------------------------------------ OAuth2

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(readBody(exchange), StandardCharsets.UTF_8));
        String grantType = form.get("grant_type");
        if ("authorization_code".equals(grantType)) {
            if (isEmpty(form.get("code"))) {
                sendTokenError(exchange, "invalid_request", "AADSTS900144: The request body must contain the 'code' parameter.");
                return;
            }
        } else if ("refresh_token".equals(grantType)) {
            String refreshToken = form.get("refresh_token");
            if (isEmpty(refreshToken)) {
                sendTokenError(exchange, "invalid_request", "AADSTS900144: The request body must contain the 'refresh_token' parameter.");
                return;
            }
            if (isRevoked(refreshToken)) {
                sendTokenError(exchange, "invalid_grant", "AADSTS50173: The provided grant has expired due to it being revoked.");
                return;
            }
        } else {
            sendTokenError(exchange, "unsupported_grant_type", "AADSTS70003: The app requested an unsupported grant type.");
            return;
        }
        String accessToken = newToken("EwA");
        String refreshToken = newToken("M.R3");
        mIssuedTokens.add(accessToken);
        mIssuedTokens.add(refreshToken);
        JSONObject json = new JSONObject(true);
        json.put("token_type", "Bearer");
        json.put("scope", isEmpty(form.get("scope")) ? "Files.ReadWrite.All User.Read" : form.get("scope"));
        json.put("expires_in", 3600);
        json.put("ext_expires_in", 3600);
        json.put("access_token", accessToken);
        json.put("refresh_token", refreshToken);
        sendJson(exchange, 200, json);
    }

    private void sendTokenError(HttpExchange exchange, String error, String description) throws IOException {
        JSONObject json = new JSONObject(true);
        json.put("error", error);
        json.put("error_description", description);
        sendJson(exchange, 400, json);
    }

    // ------------------------------------------------------------------ drive items

    private void children(HttpExchange exchange, Path folder, Map<String, String> query) throws IOException {
        if (!Files.isDirectory(folder)) {
            sendError(exchange, 400, "invalidRequest", "The item is not a folder.");
            return;
        }
        List<Path> list = listChildren(folder);
        // The skiptoken is a plain offset, and $orderby, $select, $expand and $filter are not
        // read. Graph's skiptokens are opaque. For example, 450 children with $top 200 give
        // nextLinks with skiptoken 200 and then 400, and the third page holds 50 items with no
        // nextLink.
        int skip = parseInt(query.get("$skiptoken"), 0);
        int top = parseInt(query.get("$top"), 200);
        JSONArray value = new JSONArray();
        for (int i = skip; i < list.size() && i < skip + top; i++) {
            value.add(itemJson(list.get(i)));
        }
        JSONObject json = new JSONObject(true);
        json.put("@odata.context", getURL() + "/v1.0/$metadata#users('" + mUserId + "')/drive/items('" + itemId(folder) + "')/children");
        if (skip + top < list.size()) {
            json.put("@odata.nextLink", getURL() + "/v1.0/me/drive/items/" + itemId(folder) + "/children?$top=" + top
                    + "&$skiptoken=" + (skip + top));
        }
        json.put("value", value);
        sendJson(exchange, 200, json);
    }

    private void createFolder(HttpExchange exchange, Path parent, JSONObject body) throws IOException {
        String name = body == null ? null : body.getString("name");
        if (!Files.isDirectory(parent) || isEmpty(name) || !body.containsKey("folder") || !isValidName(name)) {
            sendError(exchange, 400, "invalidRequest", "Invalid request.");
            return;
        }
        Path target = parent.resolve(name);
        String conflict = body.getString("@microsoft.graph.conflictBehavior");
        if (Files.exists(target)) {
            if ("rename".equals(conflict)) {
                target = uniquePath(parent, name);
            } else if ("replace".equals(conflict)) {
                deleteTree(target.toFile());
            } else {
                sendError(exchange, 409, "nameAlreadyExists", "The specified item name already exists.");
                return;
            }
        }
        Files.createDirectory(target);
        sendJson(exchange, 201, itemJson(target));
    }

    private void uploadNew(HttpExchange exchange, Path target, String conflict) throws IOException {
        byte[] content = readBody(exchange);
        if (!isValidName(target.getFileName().toString())) {
            sendError(exchange, 400, "invalidRequest", "Invalid name.");
            return;
        }
        boolean exists = Files.exists(target);
        if (exists && Files.isDirectory(target)) {
            sendError(exchange, 409, "nameAlreadyExists", "The specified item name already exists.");
            return;
        }
        if (exists && "fail".equals(conflict)) {
            sendError(exchange, 409, "nameAlreadyExists", "The specified item name already exists.");
            return;
        }
        if (exists && "rename".equals(conflict)) {
            target = uniquePath(target.getParent(), target.getFileName().toString());
            exists = false;
        }
        Files.createDirectories(target.getParent());
        Files.write(target, content);
        sendJson(exchange, exists ? 200 : 201, itemJson(target));
    }

    private void update(HttpExchange exchange, Path item, JSONObject body) throws IOException {
        if (item.equals(mRoot)) {
            sendError(exchange, 403, "accessDenied", "The root cannot be changed.");
            return;
        }
        if (body == null) {
            sendError(exchange, 400, "invalidRequest", "The request body is empty.");
            return;
        }
        Path parent = item.getParent();
        JSONObject parentReference = body.getJSONObject("parentReference");
        if (parentReference != null && !isEmpty(parentReference.getString("id"))) {
            String parentId = parentReference.getString("id");
            parent = "root".equals(parentId) ? mRoot : findPath(parentId);
            if (parent == null || !Files.isDirectory(parent)) {
                sendError(exchange, 404, "itemNotFound", "The destination folder could not be found.");
                return;
            }
            if (parent.startsWith(item)) {
                sendError(exchange, 400, "invalidRequest", "A folder cannot be moved into itself.");
                return;
            }
        }
        String name = isEmpty(body.getString("name")) ? item.getFileName().toString() : body.getString("name");
        if (!isValidName(name)) {
            sendError(exchange, 400, "invalidRequest", "Invalid name.");
            return;
        }
        Path target = parent.resolve(name);
        if (!target.equals(item)) {
            // a new name that differs only in case is a rename of the same item
            if (Files.exists(target) && !isSameFile(target, item)) {
                sendError(exchange, 409, "nameAlreadyExists", "The specified item name already exists.");
                return;
            }
            Files.move(item, target, StandardCopyOption.ATOMIC_MOVE);
        }
        sendJson(exchange, 200, itemJson(target));
    }

    /**
     * The item and its subtree are removed from disk for good, whereas OneDrive moves deleted
     * items to its recycle bin, where they can be restored.
     */
    private void delete(HttpExchange exchange, Path item) throws IOException {
        if (item.equals(mRoot)) {
            sendError(exchange, 403, "accessDenied", "The root cannot be deleted.");
            return;
        }
        deleteTree(item.toFile());
        exchange.sendResponseHeaders(204, -1);
    }

    /**
     * Each key stays valid for the life of the server and can be reused, while Graph's
     * pre-authenticated download URLs expire after a short time.
     */
    private void redirectToContent(HttpExchange exchange, Path file) throws IOException {
        String key = UUID.randomUUID().toString().replace("-", "");
        mDownloadKeys.add(key);
        exchange.getResponseHeaders().set("Location", getURL() + "/_download/" + itemId(file) + "?tempauth=" + key);
        exchange.sendResponseHeaders(302, -1);
    }

    private void download(HttpExchange exchange, String id, String key) throws IOException {
        if (key == null || !mDownloadKeys.contains(key)) {
            sendError(exchange, 401, "unauthenticated", "The download address is not valid.");
            return;
        }
        Path file = findPath(id);
        if (file == null || !Files.isRegularFile(file)) {
            sendError(exchange, 404, "itemNotFound", "The resource could not be found.");
            return;
        }
        sendFile(exchange, file.toFile());
    }

    // ------------------------------------------------------------------ items as Graph JSON

    private JSONObject itemJson(Path path) throws IOException {
        BasicFileAttributes attributes = Files.readAttributes(path, BasicFileAttributes.class);
        boolean root = path.equals(mRoot);
        JSONObject json = new JSONObject(true);
        String id = itemId(path);
        json.put("id", id);
        json.put("name", root ? "root" : path.getFileName().toString());
        json.put("size", attributes.isDirectory() ? treeSize(path) : attributes.size());
        json.put("createdDateTime", isoDate(attributes.creationTime().toMillis(), true));
        json.put("lastModifiedDateTime", isoDate(attributes.lastModifiedTime().toMillis(), true));
        json.put("eTag", "\"{" + id + "}," + attributes.lastModifiedTime().toMillis() + "\"");
        if (!root) {
            JSONObject parentReference = new JSONObject(true);
            parentReference.put("driveId", mDriveId);
            parentReference.put("driveType", mDriveType);
            parentReference.put("id", itemId(path.getParent()));
            String parentPath = mRoot.relativize(path.getParent()).toString().replace(File.separatorChar, '/');
            parentReference.put("path", "/drive/root:" + (parentPath.isEmpty() ? "" : "/" + parentPath));
            json.put("parentReference", parentReference);
        }
        if (attributes.isDirectory()) {
            JSONObject folder = new JSONObject(true);
            folder.put("childCount", listChildren(path).size());
            json.put("folder", folder);
            if (root) {
                json.put("root", new JSONObject());
            }
        } else {
            // The file facet carries only mimeType. Graph also reports content hashes in this
            // facet, which this stub never sends.
            JSONObject file = new JSONObject(true);
            String mimeType = Files.probeContentType(path);
            file.put("mimeType", mimeType == null ? "application/octet-stream" : mimeType);
            json.put("file", file);
        }
        return json;
    }

    /** The inode number, stable across renames and moves; a hash of the path where the file system has none. */
    private String itemId(Path path) throws IOException {
        Object key;
        try {
            key = Files.getAttribute(path, "unix:ino", LinkOption.NOFOLLOW_LINKS);
        } catch (UnsupportedOperationException | IllegalArgumentException e) {
            key = mRoot.relativize(path).toString().hashCode() & 0xffffffffL;
        }
        String id = mDriveId + "!" + Long.toHexString(((Number) key).longValue()).toUpperCase();
        mPaths.put(id, path);
        return id;
    }

    private Path findPath(String id) throws IOException {
        Path path = mPaths.get(id);
        if (path != null && Files.exists(path, LinkOption.NOFOLLOW_LINKS) && id.equals(itemId(path))) {
            return path;
        }
        mPaths.clear();
        try (Stream<Path> stream = Files.walk(mRoot)) {
            for (Path each : (Iterable<Path>) stream::iterator) {
                if (id.equals(itemId(each))) {
                    return each;
                }
            }
        }
        return null;
    }

    private List<Path> listChildren(Path folder) throws IOException {
        List<Path> list = new ArrayList<>();
        try (Stream<Path> stream = Files.list(folder)) {
            stream.forEach(list::add);
        }
        Collections.sort(list, Comparator.comparing(p -> p.getFileName().toString().toLowerCase()));
        return list;
    }

    private long treeSize(Path folder) throws IOException {
        long size = 0;
        try (Stream<Path> stream = Files.walk(folder)) {
            for (Path each : (Iterable<Path>) stream::iterator) {
                if (Files.isRegularFile(each)) {
                    size += Files.size(each);
                }
            }
        }
        return size;
    }

    /** "name 1.ext", "name 2.ext", ... as OneDrive renames on a conflict */
    private Path uniquePath(Path parent, String name) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            Path path = parent.resolve(base + " " + i + extension);
            if (!Files.exists(path)) {
                return path;
            }
        }
    }

    private boolean isSameFile(Path a, Path b) {
        try {
            return Files.isSameFile(a, b);
        } catch (IOException e) {
            return false;
        }
    }

    /** OneDrive refuses these characters in names */
    private static boolean isValidName(String name) {
        return !name.isEmpty() && !name.equals(".") && !name.equals("..") && !name.matches(".*[\"*:<>?/\\\\|].*");
    }

    // ------------------------------------------------------------------ HTTP helpers

    private static String getBearerToken(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        String token = authorization.substring(7).trim();
        return token.isEmpty() ? null : token;
    }

    /** Graph's error body: {"error":{"code","message"}} */
    @Override
    protected Object error(int status, String code, String message) {
        JSONObject error = new JSONObject(true);
        error.put("code", code);
        error.put("message", message);
        JSONObject json = new JSONObject(true);
        json.put("error", error);
        return json;
    }

    private void sendError(HttpExchange exchange, int status, String code, String message) throws IOException {
        sendJson(exchange, status, error(status, code, message));
    }

    /** The request body as a JSON object, null if it is none */
    private static JSONObject readJson(HttpExchange exchange) throws IOException {
        try {
            return JSON.parseObject(new String(readBody(exchange), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int indexOfAny(String text, char a, char b) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == a || text.charAt(i) == b) {
                return i;
            }
        }
        return -1;
    }

    private static int parseInt(String text, int defaultValue) {
        try {
            return text == null ? defaultValue : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java stubserver.OneDriveServer <port> <rootDir> [personal|business]");
            System.exit(2);
        }
        OneDriveServer server = new OneDriveServer(Integer.parseInt(args[0]), new File(args[1]),
                args.length > 2 ? args[2] : "personal");
        System.out.println("OneDriveServer " + server.getURL() + " root=" + server.mRoot);
    }
}
