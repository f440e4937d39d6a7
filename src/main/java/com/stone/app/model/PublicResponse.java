/*
 * Envelope of every server reply; rs holds the payload still as JSON text for the caller to parse.
 */
package com.stone.app.model;

/**
 * 服务器接口的统一返回：code 为 "0"（或 "0000"）表示成功，rs 为数据的 JSON 文本
 */
public class PublicResponse {
    private String code;
    private String msg;
    private String rs;

    public PublicResponse() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRs() {
        return rs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    /**
     * 是否成功
     */
    public boolean isSuccess() {
        // Literals on the left make a null code false; "00" or " 0" also count as failure.
        return "0".equals(code) || "0000".equals(code);
    }
}
