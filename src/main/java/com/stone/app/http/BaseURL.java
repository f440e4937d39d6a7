/*
 * Turns endpoint paths into full addresses by reading the server choice and the stored server link
 * from AppSharedPreferences on every call, so a change takes effect on the next request without a
 * restart. getServerURL picks the base address, getRequestURL appends an interface path to it, and
 * getRequestURL_Yuntu builds web page addresses on its own base. trimEnd keeps every base address
 * free of trailing slashes, so joining it with a path that starts with a slash gives exactly one
 * slash.
 */
package com.stone.app.http;

import android.text.TextUtils;

import com.stone.app.model.MyCloudLookup;
import com.stone.app.sharedpreferences.AppSharedPreferences;

/**
 * 服务器地址
 *
 * The app names no host of its own: the server is found at run time. The server list
 * (BaseAPI.getServerList) is asked at the auth paths cached in AppSharedPreferences, and the
 * chosen server's link (MyCloudLookup, stored by setServerLink) gives the addresses of the
 * interface and of the cloud web pages.
 *
 * The hidden server switch in the settings (AppSettingActivity, appServerDebug 0..3) picks the
 * server. 3 is this machine: every request then goes to the address stored under
 * KEY_SERVER_LOCAL (e.g. "http://127.0.0.1:8080", the replacement backend), the server list
 * included. 0, 1 and 2 use the discovered server.
 */
public class BaseURL {

    /** appServerDebug: 本机服务器 */
    public static final int SERVER_LOCAL = 3;

    /** 本机服务器地址的设置项 (AppSharedPreferences string value) */
    public static final String KEY_SERVER_LOCAL = "AppServerLocal";

    /** 本机服务器上云图网页的路径 */
    private static final String PATH_YUNTU = "/yuntu";

    /**
     * 是否选择了本机服务器
     */
    public static boolean isServerLocal() {
        return AppSharedPreferences.getInstance().getAppServerDebug() == SERVER_LOCAL;
    }

    /**
     * 本机服务器地址, 未设置时为空
     */
    public static String getServerLocal() {
        return trimEnd(AppSharedPreferences.getInstance().getStringValue(KEY_SERVER_LOCAL, ""));
    }

    /**
     * 接口服务器地址: 本机服务器, 或服务器链接中的接口地址; 都没有时为空
     */
    public static String getServerURL() {
        if (isServerLocal()) {
            return getServerLocal();
        }
        // With no stored link the base is empty, so getRequestURL returns only the path, for
        // example /app/params.
        MyCloudLookup lookup = AppSharedPreferences.getInstance().getServerLink();
        if (lookup == null) {
            return "";
        }
        return trimEnd(lookup.getApiUrl());
    }

    /**
     * 接口地址
     *
     * @param path 接口路径, 如 "/app/params"
     */
    public static String getRequestURL(String path) {
        return getServerURL() + path;
    }

    /**
     * 云图网页地址
     *
     * @param path 网页路径, 可为空
     */
    public static String getRequestURL_Yuntu(String path) {
        String strYuntu;
        if (isServerLocal()) {
            // The local base is already trimmed of trailing slashes, so this always yields the
            // base followed by exactly one /yuntu.
            strYuntu = getServerLocal() + PATH_YUNTU;
        } else {
            MyCloudLookup lookup = AppSharedPreferences.getInstance().getServerLink();
            strYuntu = lookup == null ? "" : trimEnd(lookup.getYuntuUrl());
        }
        // An empty path gives the base plus a slash, and a path without a leading slash gets one,
        // so "freezing" and "/freezing" give the same address.
        if (TextUtils.isEmpty(path)) {
            return strYuntu + "/";
        }
        return strYuntu + (path.startsWith("/") ? path : "/" + path);
    }

    /**
     * Trims whitespace, then strips every trailing slash, so " x// " becomes "x"; null or empty
     * input gives an empty string.
     */
    private static String trimEnd(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
