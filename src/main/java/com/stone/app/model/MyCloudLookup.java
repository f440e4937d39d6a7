/*
 * Bean with two address strings, apiUrl and yuntuUrl; it is stored as JSON under its own key and
 * nested in MyCloudServer as serverLink.
 */
package com.stone.app.model;

/**
 * 服务器连接：接口地址与云图网页地址
 */
public class MyCloudLookup {
    private String apiUrl;
    private String yuntuUrl;

    public MyCloudLookup() {
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getYuntuUrl() {
        return yuntuUrl;
    }

    public void setYuntuUrl(String yuntuUrl) {
        this.yuntuUrl = yuntuUrl;
    }
}
