/*
 * One server list entry, parsed from JSON with a nested MyCloudLookup and a list of
 * MyCloudAuthPath; AppSharedPreferences keeps whole lists of these, plus single defaults, as JSON.
 */
package com.stone.app.model;

import java.util.List;

/**
 * 服务器（服务器列表中的一项）：编码、是否缺省、连接地址、认证地址
 * localCountry 为本地记录的选择该服务器时的国家
 */
public class MyCloudServer {
    private String code;
    /**
     * false unless the JSON or a caller sets it.
     */
    private boolean serverDefault;
    private MyCloudLookup serverLink;
    private List<MyCloudAuthPath> authPathList;
    /**
     * Not part of the server's data, but kept in the same JSON, so it survives being stored and
     * read back through AppSharedPreferences.
     */
    private String localCountry;

    public MyCloudServer() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isServerDefault() {
        return serverDefault;
    }

    public void setServerDefault(boolean serverDefault) {
        this.serverDefault = serverDefault;
    }

    public MyCloudLookup getServerLink() {
        return serverLink;
    }

    public void setServerLink(MyCloudLookup serverLink) {
        this.serverLink = serverLink;
    }

    public List<MyCloudAuthPath> getAuthPathList() {
        return authPathList;
    }

    public void setAuthPathList(List<MyCloudAuthPath> authPathList) {
        this.authPathList = authPathList;
    }

    public String getLocalCountry() {
        return localCountry;
    }

    public void setLocalCountry(String localCountry) {
        this.localCountry = localCountry;
    }
}
