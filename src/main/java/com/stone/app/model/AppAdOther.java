/*
 * Wraps the ad list answer: res defaults to 0, meaning no ads, and ad may be null when its key is
 * missing even if res is 1.
 */
package com.stone.app.model;

import java.util.List;

/**
 * 广告列表：res 为 1 表示有广告
 */
public class AppAdOther {
    private int res;
    private List<AppAdDetail> ad;

    public AppAdOther() {
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public List<AppAdDetail> getAd() {
        return ad;
    }

    public void setAd(List<AppAdDetail> ad) {
        this.ad = ad;
    }
}
