/*
 * Has no fields; instances hold no data beyond their type.
 */
package com.stone.app.model;

/**
 * 用户订单（本地缓存）
 */
public class NewOrder {

    public NewOrder() {
    }
}
