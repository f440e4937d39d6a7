/*
 * Has no fields, so fastjson writes it as an empty object.
 */
package com.stone.app.model;

/**
 * 用户全部信息（本地缓存）
 */
public class NewUserInfoAllModel {

    public NewUserInfoAllModel() {
    }
}
