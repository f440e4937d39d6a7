package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * A replacement for the app's backend, for tests and the start: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 that answers every request of com.stone.app.http.BaseAPI
 * from its own data (BackendStore), in the JSON shapes the app parses: a PublicResponse
 * {code, rs} whose rs is the JSON text of the model, or the bare list for messages and ads.
 * It offers one server, "LOCAL", whose link points back at itself. Ads are not rebuilt: the ad
 * settings switch every ad slot off and the ad list answers "no ads".
 *
 * Its data (parameters, feature switches, messages, upgrade info, drawing scales, downloads)
 * lives in a folder on disk, one JSON file per kind (see BackendStore): the folder given to
 * BackendServer(port, folder) (the start uses target/start/backend), or with BackendServer(port)
 * a new temporary folder, deleted by stop().
 *
 * The app is pointed at it by the hidden server switch of the settings (appServerDebug 3, see
 * BaseURL) together with its address stored under BaseURL.KEY_SERVER_LOCAL.
 */
public class BackendServer {

    public static final String SERVER_CODE = "LOCAL";

    private final HttpServer mHttpServer;
    private final BackendStore mStore;
    /** the temporary data folder made by BackendServer(port), null otherwise */
    private File mTempFolder;

    /**
     * Starts the server on 127.0.0.1 over a new temporary data folder.
     *
     * @param port the port, 0 for any free one
     */
    public BackendServer(int port) throws IOException {
        this(port, Files.createTempDirectory("backend").toFile());
        mTempFolder = mStore.getFolder();
    }

    /**
     * Starts the server on 127.0.0.1.
     *
     * @param port   the port, 0 for any free one
     * @param folder the data folder; missing files are written with the defaults
     */
    public BackendServer(int port, File folder) throws IOException {
        mStore = new BackendStore(folder);
        mHttpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mHttpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendText(exchange, 500, "text/plain", String.valueOf(e));
                } finally {
                    exchange.close();
                }
            }
        });
        mHttpServer.setExecutor(Executors.newCachedThreadPool());
        mHttpServer.start();
    }

    /** The base URL, e.g. http://127.0.0.1:8080 */
    public String getURL() {
        return "http://127.0.0.1:" + mHttpServer.getAddress().getPort();
    }

    public BackendStore getStore() {
        return mStore;
    }

    /** The address of a file in the store's downloads */
    public String getDownloadURL(String name) {
        return getURL() + "/download/" + name;
    }

    public void stop() {
        mHttpServer.stop(0);
        if (mTempFolder != null) {
            delete(mTempFolder);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /************************************************************************
     * requests
     */

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = getParams(exchange);

        if (path.equals("/server/list")) {
            JSONArray list = new JSONArray();
            list.add(getServerInfo());
            sendResponse(exchange, "0", list);
        } else if (path.equals("/server/link")) {
            sendResponse(exchange, "0", getServerLink());
        } else if (path.equals("/app/params")) {
            sendResponse(exchange, "0", mStore.getAppParams());
        } else if (path.equals("/app/function")) {
            sendResponse(exchange, "0", mStore.getFunctionPointList());
        } else if (path.equals("/app/upgrade")) {
            int appVersionCode = 0;
            try {
                appVersionCode = Integer.parseInt(params.get("app_version_code"));
            } catch (Exception e) {
                appVersionCode = 0;
            }
            sendResponse(exchange, "0", mStore.getUpgradeInfo(appVersionCode));
        } else if (path.equals("/app/message")) {
            sendJSON(exchange, mStore.getMessageList().toJSONString());
        } else if (path.equals("/user/permission")) {
            sendResponse(exchange, "0", new JSONArray());
        } else if (path.equals("/user/customer")) {
            String userId = params.get("userId");
            JSONObject customer = new JSONObject(true);
            customer.put("id", userId == null ? "" : userId);
            customer.put("token", "local-token");
            sendResponse(exchange, "0", customer);
        } else if (path.equals("/measure/ruler/list")) {
            JSONArray listAdd = parseArray(params.get("add"));
            JSONArray listDelete = parseArray(params.get("delete"));
            sendResponse(exchange, "0", mStore.mergeMeasureScale(params.get("userId"), listAdd, listDelete));
        } else if (path.equals("/drawing/upload/check")) {
            sendResponse(exchange, "0", "");
        } else if (path.equals("/drawing/thumb")) {
            sendText(exchange, 404, "text/plain", "no thumbnail");
        } else if (path.equals("/ad/setting")) {
            sendResponse(exchange, "0", getAdSetting());
        } else if (path.equals("/ad/server")) {
            JSONObject adServer = new JSONObject(true);
            adServer.put("valid_time", 86400);
            sendResponse(exchange, "0", adServer);
        } else if (path.equals("/ad/list")) {
            JSONObject adList = new JSONObject(true);
            adList.put("res", 0);
            adList.put("ad", new JSONArray());
            sendJSON(exchange, adList.toJSONString());
        } else if (path.startsWith("/download/")) {
            byte[] data = mStore.getDownloadFile(path.substring("/download/".length()));
            if (data == null) {
                sendText(exchange, 404, "text/plain", "no such file");
            } else {
                send(exchange, 200, "application/octet-stream", data);
            }
        } else if (path.equals("/yuntu") || path.startsWith("/yuntu/")) {
            String page = "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head>"
                    + "<body><p>" + path + "</p></body></html>";
            sendText(exchange, 200, "text/html", page);
        } else {
            sendText(exchange, 404, "text/plain", "not found: " + path);
        }
    }

    /**
     * The one server: its link points back at this server.
     */
    private JSONObject getServerInfo() {
        JSONObject authPath = new JSONObject(true);
        authPath.put("country", "all");
        JSONArray listAuthPath = new JSONArray();
        listAuthPath.add(getURL() + "/server/list");
        authPath.put("authPath", listAuthPath);
        JSONArray listAuth = new JSONArray();
        listAuth.add(authPath);

        JSONObject server = new JSONObject(true);
        server.put("code", SERVER_CODE);
        server.put("serverDefault", true);
        server.put("serverLink", getServerLink());
        server.put("authPathList", listAuth);
        return server;
    }

    private JSONObject getServerLink() {
        JSONObject link = new JSONObject(true);
        link.put("apiUrl", getURL());
        link.put("yuntuUrl", getURL() + "/yuntu");
        return link;
    }

    /**
     * Every ad slot is present and switched off.
     */
    private JSONObject getAdSetting() {
        JSONObject splash = new JSONObject(true);
        splash.put("status", 0);
        splash.put("count", 0);
        splash.put("showTime", 0);
        splash.put("maxWaitTime", 0);
        splash.put("coolingTime", 0);
        JSONObject homeBanner = new JSONObject(true);
        homeBanner.put("status", 0);
        homeBanner.put("count", 0);
        homeBanner.put("interval", 0);
        JSONObject drawing = new JSONObject(true);
        drawing.put("status", 0);
        drawing.put("count", 0);
        JSONObject homeFlow = new JSONObject(true);
        homeFlow.put("status", 0);
        homeFlow.put("count", 0);
        homeFlow.put("positions", new JSONArray());
        JSONObject homeTop = new JSONObject(true);
        homeTop.put("status", 0);
        homeTop.put("interval", 0);
        homeTop.put("ads", new JSONArray());

        JSONObject setting = new JSONObject(true);
        setting.put("ad_setting_splash", splash);
        setting.put("ad_setting_homeBanner", homeBanner);
        setting.put("ad_setting_drawing", drawing);
        setting.put("ad_setting_homeFlow", homeFlow);
        setting.put("ad_setting_hometop", homeTop);
        return setting;
    }

    /************************************************************************
     * helpers
     */

    /** PublicResponse: rs carries the JSON text of the model */
    private static void sendResponse(HttpExchange exchange, String code, Object rs) throws IOException {
        JSONObject response = new JSONObject(true);
        response.put("code", code);
        response.put("success", "0".equals(code));
        response.put("msg", "0".equals(code) ? "ok" : "error " + code);
        response.put("rs", rs instanceof String ? rs : JSON.toJSONString(rs));
        sendJSON(exchange, response.toJSONString());
    }

    private static void sendJSON(HttpExchange exchange, String json) throws IOException {
        sendText(exchange, 200, "application/json", json);
    }

    private static void sendText(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    private static JSONArray parseArray(String text) {
        try {
            return JSON.parseArray(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** query and form parameters */
    private static Map<String, String> getParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        addParams(params, exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            addParams(params, new String(body.toByteArray(), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void addParams(Map<String, String> params, String text) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int index = pair.indexOf('=');
            String name = index < 0 ? pair : pair.substring(0, index);
            String value = index < 0 ? "" : pair.substring(index + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
