/*
 * Bean holding a customer id and a token, both strings with no checks, filled by setters or JSON
 * binding.
 */
package com.stone.app.model;

/**
 * 用户的云端客户信息
 */
public class MyCloudCustomer {
    private String id;
    private String token;

    public MyCloudCustomer() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
