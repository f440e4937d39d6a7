/*
 * Builds and sends the app's HTTP requests through xUtils, resolving each address with BaseURL at
 * call time, so the server choice and the stored server link must be in place before a request is
 * made. getRequestParams adds the package name, version code and language to the query of every
 * server call. Most methods are fire-and-forget GET calls whose answer arrives on the supplied
 * callback; getMeasuringRulerList posts a form body, downloadFile saves to the app download
 * directory with progress, and userFreezing and getDrawingThumbUrl only build address strings.
 * None of the Context parameters is read; the application instance is used instead.
 */
package com.stone.app.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.stone.app.ApplicationStone;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.tools.DeviceUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 后台接口
 *
 * Every request goes through xUtils (x.http()) to the server that BaseURL gives, and answers on
 * the callback. Most answers are a PublicResponse {code, rs} whose rs holds the JSON of the
 * model; getAppMessage and getAdList answer with the bare list / ad model.
 */
public class BaseAPI {

    /** 服务器列表 (本机服务器时; 其它时候使用认证地址) */
    public static final String URL_SERVER_LIST = "/server/list";
    /** 服务器链接 */
    public static final String URL_SERVER_LINK = "/server/link";
    /** APP参数 */
    public static final String URL_APP_PARAMS = "/app/params";
    /** 服务器支持的功能点 */
    public static final String URL_APP_FUNCTION = "/app/function";
    /** APP升级检查 */
    public static final String URL_APP_UPGRADE = "/app/upgrade";
    /** 消息列表 */
    public static final String URL_APP_MESSAGE = "/app/message";
    /** 用户功能点 */
    public static final String URL_USER_PERMISSION = "/user/permission";
    /** 用户云端信息 */
    public static final String URL_USER_CUSTOMER = "/user/customer";
    /** 用户冻结说明 (云图网页) */
    public static final String URL_USER_FREEZING = "/user/freezing";
    /** 广告配置 */
    public static final String URL_AD_SETTING = "/ad/setting";
    /** 广告服务 */
    public static final String URL_AD_SERVER = "/ad/server";
    /** 广告列表 */
    public static final String URL_AD_LIST = "/ad/list";
    /** 图纸缩略图 */
    public static final String URL_DRAWING_THUMB = "/drawing/thumb";
    /** 图纸上传检查 */
    public static final String URL_DRAWING_UPLOAD_CHECK = "/drawing/upload/check";
    /** 比例尺列表同步 */
    public static final String URL_MEASURE_RULER_LIST = "/measure/ruler/list";

    /**
     * 请求参数: 每个请求都带上APP的包名、版本号和语言
     */
    private static RequestParams getRequestParams(String url) {
        // Every server call here starts from this, except downloadFile and getAdCount, which send
        // their URL with no extra parameters.
        RequestParams params = new RequestParams(url);
        Context context = ApplicationStone.getInstance();
        params.addQueryStringParameter("app_version_pagename", DeviceUtils.getAppPackageName(context));
        params.addQueryStringParameter("app_version_code", String.valueOf(DeviceUtils.getAppVersionCode(context)));
        params.addQueryStringParameter("app_version_language", DeviceUtils.getLanguage());
        return params;
    }

    /**
     * 获取服务器列表
     *
     * @param serverCode 服务器编码, 未登录时为空
     * @param authUrl    认证地址 (服务器列表的地址), 本机服务器时不用
     */
    public static void getServerList(Context context, String serverCode, String authUrl, xUtilsCallBackCommon<String> callBack) {
        String url = authUrl;
        // With the local server the auth address is ignored and the list comes from the local
        // server's own list path; otherwise authUrl is used as given, so it must be a full
        // address.
        if (BaseURL.isServerLocal()) {
            url = BaseURL.getRequestURL(URL_SERVER_LIST);
        }
        RequestParams params = getRequestParams(url);
        // A null code becomes empty so the parameter is always present, for example before login.
        params.addQueryStringParameter("code", serverCode == null ? "" : serverCode);
        params.addQueryStringParameter("country", DeviceUtils.getCountry());
        x.http().get(params, callBack);
    }

    /**
     * 获取一个有效的服务器链接
     */
    public static void getServerLink(Context context, xUtilsCallBackCommon<String> callBack) {
        RequestParams params = getRequestParams(BaseURL.getRequestURL(URL_SERVER_LINK));
        params.addQueryStringParameter("country", DeviceUtils.getCountry());
        x.http().get(params, callBack);
    }

    /**
     * 获取APP参数
     */
    public static void getAppParams(Context context, xUtilsCallBackCommon<String> callBack) {
        x.http().get(getRequestParams(BaseURL.getRequestURL(URL_APP_PARAMS)), callBack);
    }

    /**
     * 获取服务器支持的功能点
     *
     * @param serverCode 服务器编码
     */
    public static void getAppFunctionSupport(Context context, String serverCode, xUtilsCallBackCommon<String> callBack) {
        RequestParams params = getRequestParams(BaseURL.getRequestURL(URL_APP_FUNCTION));
        params.addQueryStringParameter("code", serverCode == null ? "" : serverCode);
        x.http().get(params, callBack);
    }

    /**
     * 获取用户功能点
     */
    public static void getPermissionList(Context context, xUtilsCallBackCommon<String> callBack) {
        RequestParams params = getRequestParams(BaseURL.getRequestURL(URL_USER_PERMISSION));
        // The user id is read from stored preferences at call time, so each user request carries
        // whoever is logged in at that moment.
        params.addQueryStringParameter("userId", AppSharedPreferences.getInstance().getUserId());
        x.http().get(params, callBack);
    }

    /**
     * 获取用户云端信息
     */
    public static void getCustomerInfo(Context context, xUtilsCallBackCommon<String> callBack) {
        RequestParams params = getRequestParams(BaseURL.getRequestURL(URL_USER_CUSTOMER));
        params.addQueryStringParameter("userId", AppSharedPreferences.getInstance().getUserId());
        x.http().get(params, callBack);
    }

    /**
     * 检查APP升级 (以请求中的版本号判断)
     */
    public static void getAppUpgradeCheck(Context context, xUtilsCallBackCommon<String> callBack) {
        x.http().get(getRequestParams(BaseURL.getRequestURL(URL_APP_UPGRADE)), callBack);
    }

    /**
     * 下载文件到APP下载目录
     *
     * @param url 文件地址
     */
    public static void downloadFile(String url, xUtilsCallBackProgress<File> callBack) {
        String fileName = "";
        // The file name is the last path segment, so a URL whose path is /files/app.apk saves as
        // app.apk; an empty URL, or one with no final segment, falls back to download_ followed by
        // the current time in milliseconds.
        if (!TextUtils.isEmpty(url)) {
            fileName = Uri.parse(url).getLastPathSegment();
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "download_" + System.currentTimeMillis();
        }
        RequestParams params = new RequestParams(url);
        // Auto-resume continues a partial file, and with auto-rename off the file keeps the chosen
        // name, so a later download with the same name targets the same file.
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setSaveFilePath(new File(ApplicationStone.getInstance().getAppDownloadPath(), fileName).getPath());
        x.http().get(params, callBack);
    }

    /**
     * 获取消息列表 (返回消息数组)
     */
    public static void getAppMessage(Context context, xUtilsCallBackCommon<String> callBack) {
        x.http().get(getRequestParams(BaseURL.getRequestURL(URL_APP_MESSAGE)), callBack);
    }

    /**
     * 同步比例尺列表: 提交本地新增和删除的比例尺, 返回合并后的列表
     *
     * @param strAddJson    新增比例尺 (JSON数组)
     * @param strDeleteJson 删除比例尺 (JSON数组)
     */
    public static void getMeasuringRulerList(Context context, String strAddJson, String strDeleteJson, xUtilsCallBackCommon<String> callBack) {
        RequestParams params = getRequestParams(BaseURL.getRequestURL(URL_MEASURE_RULER_LIST));
        params.addQueryStringParameter("userId", AppSharedPreferences.getInstance().getUserId());
        // The add and delete lists go in the POST body as raw JSON strings, while the user id and
        // app parameters stay in the query.
        params.addBodyParameter("add", strAddJson);
        params.addBodyParameter("delete", strDeleteJson);
        x.http().post(params, callBack);
    }

    /**
     * 获取广告配置
     */
    public static void getAdSetting(Context context, xUtilsCallBackCommon<String> callBack) {
        x.http().get(getRequestParams(BaseURL.getRequestURL(URL_AD_SETTING)), callBack);
    }

    /**
     * 获取广告服务配置
     */
    public static void getAdServer(Context context, xUtilsCallBackCommon<String> callBack) {
        x.http().get(getRequestParams(BaseURL.getRequestURL(URL_AD_SERVER)), callBack);
    }

    /**
     * 获取广告列表 (返回广告数据)
     *
     * @param adId  广告位: 1 首页Banner, 2 开屏, 8 图纸页, 9 首页信息流
     * @param count 请求条数
     */
    public static void getAdList(Context context, String adId, int count, xUtilsCallBackCommon<String> callBack) {
        RequestParams params = getRequestParams(BaseURL.getRequestURL(URL_AD_LIST));
        params.addQueryStringParameter("ad_id", adId);
        // count is sent as its decimal string, for example 3 becomes "3"; adId is passed through
        // unchanged.
        params.addQueryStringParameter("count", String.valueOf(count));
        x.http().get(params, callBack);
    }

    /**
     * 广告统计: 请求广告给出的统计地址
     *
     * @param url 统计地址
     */
    public static void getAdCount(Context context, String url, xUtilsCallBackCommon<String> callBack) {
        // A plain request with no app parameters, because the address comes from the ad data
        // itself.
        x.http().get(new RequestParams(url), callBack);
    }

    /**
     * 图纸上传检查: code "0" 可上传, "416" 用户已冻结
     */
    public static void getDrawingUploadCheck(String strFileName, String strFileSize, xUtilsCallBackCommon<String> callBack) {
        RequestParams params = getRequestParams(BaseURL.getRequestURL(URL_DRAWING_UPLOAD_CHECK));
        params.addQueryStringParameter("userId", AppSharedPreferences.getInstance().getUserId());
        params.addQueryStringParameter("fileName", strFileName);
        // File name and size are sent exactly as the caller formats them; no encoding or checking
        // happens here.
        params.addQueryStringParameter("fileSize", strFileSize);
        x.http().get(params, callBack);
    }

    /**
     * 用户冻结说明的网页地址
     */
    public static String userFreezing(Context context) {
        // This only builds the page address; no request is made.
        return BaseURL.getRequestURL_Yuntu(URL_USER_FREEZING);
    }

    /**
     * 云端图纸缩略图地址
     *
     * @param refid 云端图纸ID
     */
    public static String getDrawingThumbUrl(String refid) {
        // refid is URL-encoded and null becomes empty, so a refid of "a b" gives ?refid=a%20b; if
        // no server address is known, only the path and query remain.
        return BaseURL.getRequestURL(URL_DRAWING_THUMB) + "?refid=" + Uri.encode(refid == null ? "" : refid);
    }
}
