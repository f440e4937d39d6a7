/*
 * Holds one of the app's own home-top ads as three strings bound from JSON, the image and image
 * link plus the address opened on tap; any of them is null when its key is missing.
 */
package com.stone.app.model;

/**
 * 自有广告（首页顶部）：图片、图片链接、点击打开的地址
 */
public class AppSetting_Ad_Public_Our {
    private String ad_icon;
    private String ad_url;
    private String target_url;

    public AppSetting_Ad_Public_Our() {
    }

    public String getAd_icon() {
        return ad_icon;
    }

    public void setAd_icon(String ad_icon) {
        this.ad_icon = ad_icon;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }
}
