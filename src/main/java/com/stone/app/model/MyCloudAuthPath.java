/*
 * Bean pairing a country with its list of auth addresses; AppSharedPreferences stores a list of
 * these as JSON and builds an "all" entry with one empty address when none is stored.
 */
package com.stone.app.model;

import java.util.List;

/**
 * 认证地址（服务器列表的地址）：国家（"all" 为全部）与地址列表
 */
public class MyCloudAuthPath {
    private String country;
    private List<String> authPath;

    public MyCloudAuthPath() {
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public List<String> getAuthPath() {
        return authPath;
    }

    public void setAuthPath(List<String> authPath) {
        this.authPath = authPath;
    }
}
