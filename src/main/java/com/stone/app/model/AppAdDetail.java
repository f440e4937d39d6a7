/*
 * Models one ad from the ad list, keeping the server's short keys as field names so JSON binds
 * directly, plus two local flags that record whether the show and click reports have been sent.
 * Image addresses arrive as a list and click reports as a list, while show reports arrive as a map
 * from string to Object, so a reader must cast the value under "0" to a list before use.
 */
package com.stone.app.model;

import java.util.List;
import java.util.Map;

/**
 * 广告内容；statusShow、statusClick 为本地记录的展示、点击上报状态
 */
public class AppAdDetail {
    /**
     * 标题
     */
    private String ati;
    private String subtitle;
    /**
     * 图片地址
     */
    private List<String> api;
    /**
     * 落地页地址
     */
    private String al;
    private String deep_link;
    private String html;
    /**
     * 展示上报地址："0" 对应地址数组
     */
    private Map<String, Object> es;
    /**
     * 点击上报地址
     */
    private List<String> ec;
    /**
     * Local state, not server data: both flags start false, so a freshly parsed ad always starts
     * as not yet reported.
     */
    private boolean statusShow;
    private boolean statusClick;

    public AppAdDetail() {
    }

    public String getAti() {
        return ati;
    }

    public void setAti(String ati) {
        this.ati = ati;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<String> getApi() {
        return api;
    }

    public void setApi(List<String> api) {
        this.api = api;
    }

    public String getAl() {
        return al;
    }

    public void setAl(String al) {
        this.al = al;
    }

    public String getDeep_link() {
        return deep_link;
    }

    public void setDeep_link(String deep_link) {
        this.deep_link = deep_link;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    /**
     * Values are typed Object, so every reader must check and cast the entry before using it as an
     * address list.
     */
    public Map<String, Object> getEs() {
        return es;
    }

    public void setEs(Map<String, Object> es) {
        this.es = es;
    }

    /**
     * May be null when the ad has no click report key; an empty list and null both mean nothing to
     * report.
     */
    public List<String> getEc() {
        return ec;
    }

    public void setEc(List<String> ec) {
        this.ec = ec;
    }

    public boolean isStatusShow() {
        return statusShow;
    }

    public void setStatusShow(boolean statusShow) {
        this.statusShow = statusShow;
    }

    public boolean isStatusClick() {
        return statusClick;
    }

    public void setStatusClick(boolean statusClick) {
        this.statusClick = statusClick;
    }
}
