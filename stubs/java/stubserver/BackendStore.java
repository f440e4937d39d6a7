package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * The data of the replacement backend (see BackendServer), kept in a folder on disk, one plain
 * JSON file per kind:
 * <pre>
 *   params.json         app parameters {backToHomeInterval, helpVideoUrl, skillNewsUrl}
 *   functions.json      feature switches {code: true/false}; the switched-on ones are served
 *   messages.json       the message list, as served
 *   upgrade.json        {versionCode, upgradeInfo: [...]}: offered to apps below versionCode
 *   scales/USER.json    the drawing scales of one user (USER is the URL-encoded user id)
 *   downloads/NAME      the files served under /download/NAME
 * </pre>
 * The files are read on each request and written when the data changes (by the setters the
 * tests call, or by the app, e.g. merged scales), so they can also be edited by hand. A missing
 * file is written with the defaults (no upgrade, no messages, splash ads closed, scale sync on,
 * a small downloads/update.apk). All methods are synchronized, as the server answers on several
 * threads.
 */
public class BackendStore {

    /** feature switch: no splash ads */
    public static final String FUNCTION_AD_CLOSE = "mcv_ad_close";
    /** feature switch: drawing scales are synced with the server */
    public static final String FUNCTION_MEASURE_SCALE_SYNC = "mcv_drawing_measure_scale_sync";

    private static final String FILE_PARAMS = "params.json";
    private static final String FILE_FUNCTIONS = "functions.json";
    private static final String FILE_MESSAGES = "messages.json";
    private static final String FILE_UPGRADE = "upgrade.json";
    private static final String FOLDER_SCALES = "scales";
    private static final String FOLDER_DOWNLOADS = "downloads";

    private final File mFolder;

    /**
     * @param folder the data folder; created, and the missing files written with the defaults
     */
    public BackendStore(File folder) throws IOException {
        mFolder = folder.getAbsoluteFile();
        readObject(FILE_PARAMS);
        readObject(FILE_FUNCTIONS);
        readArray(FILE_MESSAGES);
        readObject(FILE_UPGRADE);
        new File(mFolder, FOLDER_SCALES).mkdirs();
        File update = new File(mFolder, FOLDER_DOWNLOADS + "/update.apk");
        if (!update.exists()) {
            update.getParentFile().mkdirs();
            Files.write(update.toPath(), "replacement backend download file\n".getBytes());
        }
    }

    public File getFolder() {
        return mFolder;
    }

    /************************************************************************
     * app parameters and feature switches
     */

    public synchronized void setAppParams(long backToHomeInterval, String helpVideoUrl, String skillNewsUrl) {
        JSONObject params = readObject(FILE_PARAMS);
        params.put("backToHomeInterval", backToHomeInterval);
        params.put("helpVideoUrl", helpVideoUrl);
        params.put("skillNewsUrl", skillNewsUrl);
        write(FILE_PARAMS, params);
    }

    public synchronized JSONObject getAppParams() {
        return readObject(FILE_PARAMS);
    }

    /**
     * The switched-on feature points.
     */
    public synchronized JSONArray getFunctionPointList() {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, Object> entry : readObject(FILE_FUNCTIONS).entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                JSONObject point = new JSONObject(true);
                point.put("code", entry.getKey());
                point.put("name", entry.getKey());
                array.add(point);
            }
        }
        return array;
    }

    /************************************************************************
     * messages
     */

    /**
     * Adds a message or replaces the one with the same id. type "1" has a picture; flag 1 marks
     * an expiring message. A new message is unread (activityNewStatus 0).
     */
    public synchronized void addMessage(String id, String type, String name, String content, String link, int flag, String picUrl) {
        JSONObject message = new JSONObject(true);
        message.put("id", id);
        message.put("type", type);
        message.put("column_name", name);
        message.put("column_content", content);
        message.put("column_link", link);
        message.put("column_flag", flag);
        message.put("column_buffer", "");
        message.put("pic_url", picUrl);
        message.put("activityNewStatus", 0);
        JSONArray list = readArray(FILE_MESSAGES);
        removeMessage(list, id);
        list.add(message);
        write(FILE_MESSAGES, list);
    }

    public synchronized boolean removeMessage(String id) {
        JSONArray list = readArray(FILE_MESSAGES);
        if (!removeMessage(list, id)) {
            return false;
        }
        write(FILE_MESSAGES, list);
        return true;
    }

    private static boolean removeMessage(JSONArray list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getString("id").equalsIgnoreCase(id)) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    public synchronized JSONArray getMessageList() {
        return readArray(FILE_MESSAGES);
    }

    /************************************************************************
     * upgrade
     */

    /**
     * Offers an upgrade to every app whose version code is below versionCode.
     *
     * @param upgradeType  "1" there is an upgrade
     * @param forcedType   "0" free, "1" asked, "2" closing the notice exits the app
     * @param downloadType "1" app market, otherwise downloadUrl is the package
     */
    public synchronized void setUpgradeInfo(int versionCode, String upgradeType, String forcedType, String downloadType, String downloadUrl, String upgradeDesc) {
        JSONObject info = new JSONObject(true);
        info.put("upgrade_type", upgradeType);
        info.put("forced_type", forcedType);
        info.put("download_type", downloadType);
        info.put("download_url", downloadUrl);
        info.put("upgrade_desc", upgradeDesc);
        JSONArray list = new JSONArray();
        list.add(info);
        JSONObject upgrade = new JSONObject(true);
        upgrade.put("versionCode", versionCode);
        upgrade.put("upgradeInfo", list);
        write(FILE_UPGRADE, upgrade);
    }

    /**
     * The upgrade offered to an app of the given version code; empty when there is none.
     */
    public synchronized JSONArray getUpgradeInfo(int appVersionCode) {
        JSONObject upgrade = readObject(FILE_UPGRADE);
        JSONArray array = new JSONArray();
        if (appVersionCode < upgrade.getIntValue("versionCode") && upgrade.getJSONArray("upgradeInfo") != null) {
            array.addAll(upgrade.getJSONArray("upgradeInfo"));
        }
        return array;
    }

    /************************************************************************
     * drawing scales
     */

    /**
     * Merges the scales a user added and deleted into the user's list (scales/USER.json) and
     * returns the list. A scale is known by its value: an added one already there is not added twice.
     */
    public synchronized JSONArray mergeMeasureScale(String userId, JSONArray listAdd, JSONArray listDelete) {
        String name = FOLDER_SCALES + "/" + URLEncoder.encode(userId == null ? "" : userId, StandardCharsets.UTF_8) + ".json";
        JSONArray list = new File(mFolder, name).exists() ? readArray(name) : new JSONArray();
        boolean boolChanged = false;
        if (listDelete != null) {
            for (int i = 0; i < listDelete.size(); i++) {
                JSONObject delete = listDelete.getJSONObject(i);
                if (delete == null) continue;
                for (int j = list.size() - 1; j >= 0; j--) {
                    if (sameScale(list.getJSONObject(j), delete)) {
                        list.remove(j);
                        boolChanged = true;
                    }
                }
            }
        }
        if (listAdd != null) {
            for (int i = 0; i < listAdd.size(); i++) {
                JSONObject add = listAdd.getJSONObject(i);
                if (add == null) continue;
                boolean boolExist = false;
                for (int j = 0; j < list.size(); j++) {
                    if (sameScale(list.getJSONObject(j), add)) {
                        boolExist = true;
                        break;
                    }
                }
                if (!boolExist) {
                    JSONObject scale = new JSONObject(true);
                    scale.put("name", add.getString("name"));
                    scale.put("scaleFZ", add.getDoubleValue("scaleFZ"));
                    scale.put("scaleFM", add.getDoubleValue("scaleFM"));
                    scale.put("scaleValue", add.getDoubleValue("scaleValue"));
                    scale.put("defaultStyle", add.getIntValue("defaultStyle"));
                    list.add(scale);
                    boolChanged = true;
                }
            }
        }
        if (boolChanged) {
            write(name, list);
        }
        return list;
    }

    private static boolean sameScale(JSONObject a, JSONObject b) {
        return Math.abs(a.getDoubleValue("scaleValue") - b.getDoubleValue("scaleValue")) < 1e-9;
    }

    /************************************************************************
     * files
     */

    /**
     * The file downloads/NAME; null when there is none.
     */
    public synchronized byte[] getDownloadFile(String name) {
        File downloads = new File(mFolder, FOLDER_DOWNLOADS);
        File file = new File(downloads, name);
        if (!file.isFile() || !downloads.equals(file.getParentFile())) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /************************************************************************
     * the folder
     */

    private JSONObject readObject(String name) {
        return JSON.parseObject(read(name), Feature.OrderedField);
    }

    private JSONArray readArray(String name) {
        return (JSONArray) JSON.parse(read(name), Feature.OrderedField);
    }

    /**
     * The text of a file of the folder; a missing file is first written with its default.
     */
    private String read(String name) {
        File file = new File(mFolder, name);
        if (!file.exists()) {
            write(name, getDefault(name));
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void write(String name, Object data) {
        File file = new File(mFolder, name);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), JSON.toJSONString(data, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Object getDefault(String name) {
        if (FILE_PARAMS.equals(name)) {
            JSONObject params = new JSONObject(true);
            params.put("backToHomeInterval", -1L);
            params.put("helpVideoUrl", "");
            params.put("skillNewsUrl", "");
            return params;
        } else if (FILE_FUNCTIONS.equals(name)) {
            // ads are not rebuilt: splash ads stay closed; scales are kept here
            JSONObject functions = new JSONObject(true);
            functions.put(FUNCTION_AD_CLOSE, true);
            functions.put(FUNCTION_MEASURE_SCALE_SYNC, true);
            return functions;
        } else if (FILE_UPGRADE.equals(name)) {
            JSONObject upgrade = new JSONObject(true);
            upgrade.put("versionCode", 0);
            upgrade.put("upgradeInfo", new JSONArray());
            return upgrade;
        }
        return new JSONArray();
    }
}
