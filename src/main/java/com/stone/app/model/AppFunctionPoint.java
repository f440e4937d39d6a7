/*
 * Holds one feature as a code and name pair bound from JSON; either is null when its key is
 * missing, which callers matching on code must allow for.
 */
package com.stone.app.model;

/**
 * 功能点（服务器或用户支持的功能），如 "mcv_ad_close"
 */
public class AppFunctionPoint {
    private String code;
    private String name;

    public AppFunctionPoint() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
