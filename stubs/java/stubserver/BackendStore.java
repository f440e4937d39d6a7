package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of the replacement backend (see BackendServer): app parameters, feature switches,
 * messages, upgrade info, drawing scales per user and download files. Tests change it through
 * the setters; all methods are synchronized, as the server answers on several threads.
 */
public class BackendStore {

    /** feature switch: no splash ads */
    public static final String FUNCTION_AD_CLOSE = "mcv_ad_close";
    /** feature switch: drawing scales are synced with the server */
    public static final String FUNCTION_MEASURE_SCALE_SYNC = "mcv_drawing_measure_scale_sync";

    private final Map<String, Object> mapAppParams = new LinkedHashMap<>();
    private final Map<String, Boolean> mapFunctionPoint = new LinkedHashMap<>();
    private final List<JSONObject> m_ListMessage = new ArrayList<>();
    private final List<JSONObject> m_ListUpgradeInfo = new ArrayList<>();
    private int intUpgradeVersionCode = 0;
    private final Map<String, List<JSONObject>> mapMeasureScale = new HashMap<>();
    private final Map<String, byte[]> mapDownloadFile = new LinkedHashMap<>();

    public BackendStore() {
        mapAppParams.put("backToHomeInterval", -1L);
        mapAppParams.put("helpVideoUrl", "");
        mapAppParams.put("skillNewsUrl", "");
        // ads are not rebuilt: splash ads stay closed; scales are kept here
        mapFunctionPoint.put(FUNCTION_AD_CLOSE, true);
        mapFunctionPoint.put(FUNCTION_MEASURE_SCALE_SYNC, true);
        mapDownloadFile.put("update.apk", "replacement backend download file\n".getBytes());
    }

    /************************************************************************
     * app parameters and feature switches
     */

    public synchronized void setAppParams(long backToHomeInterval, String helpVideoUrl, String skillNewsUrl) {
        mapAppParams.put("backToHomeInterval", backToHomeInterval);
        mapAppParams.put("helpVideoUrl", helpVideoUrl);
        mapAppParams.put("skillNewsUrl", skillNewsUrl);
    }

    public synchronized JSONObject getAppParams() {
        return new JSONObject(new LinkedHashMap<>(mapAppParams));
    }

    /**
     * The switched-on feature points.
     */
    public synchronized JSONArray getFunctionPointList() {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, Boolean> entry : mapFunctionPoint.entrySet()) {
            if (entry.getValue()) {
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
        removeMessage(id);
        m_ListMessage.add(message);
    }

    public synchronized boolean removeMessage(String id) {
        for (int i = 0; i < m_ListMessage.size(); i++) {
            if (m_ListMessage.get(i).getString("id").equalsIgnoreCase(id)) {
                m_ListMessage.remove(i);
                return true;
            }
        }
        return false;
    }

    public synchronized JSONArray getMessageList() {
        return JSON.parseArray(JSON.toJSONString(m_ListMessage));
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
        m_ListUpgradeInfo.clear();
        m_ListUpgradeInfo.add(info);
        intUpgradeVersionCode = versionCode;
    }

    /**
     * The upgrade offered to an app of the given version code; empty when there is none.
     */
    public synchronized JSONArray getUpgradeInfo(int appVersionCode) {
        JSONArray array = new JSONArray();
        if (appVersionCode < intUpgradeVersionCode) {
            array.addAll(JSON.parseArray(JSON.toJSONString(m_ListUpgradeInfo)));
        }
        return array;
    }

    /************************************************************************
     * drawing scales
     */

    /**
     * Merges the scales a user added and deleted into the user's list and returns the list. A
     * scale is known by its value: an added one already there is not added twice.
     */
    public synchronized JSONArray mergeMeasureScale(String userId, JSONArray listAdd, JSONArray listDelete) {
        String key = userId == null ? "" : userId;
        List<JSONObject> list = mapMeasureScale.get(key);
        if (list == null) {
            list = new ArrayList<>();
            mapMeasureScale.put(key, list);
        }
        if (listDelete != null) {
            for (int i = 0; i < listDelete.size(); i++) {
                JSONObject delete = listDelete.getJSONObject(i);
                if (delete == null) continue;
                for (int j = list.size() - 1; j >= 0; j--) {
                    if (sameScale(list.get(j), delete)) {
                        list.remove(j);
                    }
                }
            }
        }
        if (listAdd != null) {
            for (int i = 0; i < listAdd.size(); i++) {
                JSONObject add = listAdd.getJSONObject(i);
                if (add == null) continue;
                boolean boolExist = false;
                for (JSONObject scale : list) {
                    if (sameScale(scale, add)) {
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
                }
            }
        }
        return JSON.parseArray(JSON.toJSONString(list));
    }

    private static boolean sameScale(JSONObject a, JSONObject b) {
        return Math.abs(a.getDoubleValue("scaleValue") - b.getDoubleValue("scaleValue")) < 1e-9;
    }

    /************************************************************************
     * files
     */

    public synchronized byte[] getDownloadFile(String name) {
        return mapDownloadFile.get(name);
    }
}
