/*
 * Immutable pair of an event code and a typed payload; both are fixed in the constructor and have
 * no setters.
 */
package com.stone.app.model;

/**
 * EventBus 事件数据：事件编号 + 携带的数据
 *
 * @param <T> 数据类型
 */
public class EventBusData<T> {
    /**
     * 事件编号
     */
    private int code;
    /**
     * 事件数据
     */
    private T data;

    public EventBusData(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
