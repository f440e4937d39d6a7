/*
 * Holds the ad configuration per ad slot, each slot a Setting with the same shape even though only
 * some fields apply to each: splash uses show time, wait time and cooling time, the home list uses
 * positions, and the home top uses its own ads list. A slot missing from the server data stays
 * null, so readers must check it before use. Units differ: interval, showTime and coolingTime are
 * whole seconds, maxWaitTime is fractional seconds, and localCacheTime is milliseconds.
 */
package com.stone.app.model;

import java.util.List;

/**
 * 广告配置：开屏、首页横幅、图纸退出、首页列表、首页顶部各广告位的设置
 */
public class AppSetting_Ad {
    /**
     * 开屏广告（广告位 2）
     */
    private Setting ad_setting_splash;
    /**
     * 首页横幅广告（广告位 1）
     */
    private Setting ad_setting_homeBanner;
    /**
     * 图纸退出广告（广告位 8）
     */
    private Setting ad_setting_drawing;
    /**
     * 首页列表广告（广告位 9）
     */
    private Setting ad_setting_homeFlow;
    /**
     * 首页顶部广告（自有广告）
     */
    private Setting ad_setting_hometop;

    public AppSetting_Ad() {
    }

    public Setting getAd_setting_splash() {
        return ad_setting_splash;
    }

    public void setAd_setting_splash(Setting ad_setting_splash) {
        this.ad_setting_splash = ad_setting_splash;
    }

    public Setting getAd_setting_homeBanner() {
        return ad_setting_homeBanner;
    }

    public void setAd_setting_homeBanner(Setting ad_setting_homeBanner) {
        this.ad_setting_homeBanner = ad_setting_homeBanner;
    }

    public Setting getAd_setting_drawing() {
        return ad_setting_drawing;
    }

    public void setAd_setting_drawing(Setting ad_setting_drawing) {
        this.ad_setting_drawing = ad_setting_drawing;
    }

    public Setting getAd_setting_homeFlow() {
        return ad_setting_homeFlow;
    }

    public void setAd_setting_homeFlow(Setting ad_setting_homeFlow) {
        this.ad_setting_homeFlow = ad_setting_homeFlow;
    }

    public Setting getAd_setting_hometop() {
        return ad_setting_hometop;
    }

    public void setAd_setting_hometop(Setting ad_setting_hometop) {
        this.ad_setting_hometop = ad_setting_hometop;
    }

    /**
     * 单个广告位的设置
     */
    public static class Setting {
        /**
         * 1 为开启
         */
        private int status;
        /**
         * 广告数量
         */
        private int count;
        /**
         * 切换间隔（秒）
         */
        private int interval;
        /**
         * 开屏显示时间（秒）
         */
        private int showTime;
        /**
         * 开屏最长等待时间（秒）
         */
        private double maxWaitTime;
        /**
         * 回到前台再次显示开屏的冷却时间（秒）
         */
        private int coolingTime;
        /**
         * 首页列表广告的位置（从 1 开始）
         */
        private List<Integer> positions;
        /**
         * 首页顶部的自有广告
         */
        private List<AppSetting_Ad_Public_Our> ads;
        /**
         * 本地缓存时间（毫秒）
         */
        private long localCacheTime;

        public Setting() {
        }

        /**
         * Defaults to 0, so a slot whose status key is missing counts as off; only 1 means on.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Defaults to 0 when absent, which asks for no ads.
         */
        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getShowTime() {
            return showTime;
        }

        public void setShowTime(int showTime) {
            this.showTime = showTime;
        }

        /**
         * A double so fractional waits survive; multiplying by 1000 gives milliseconds, for
         * example 2.5 becomes 2500.
         */
        public double getMaxWaitTime() {
            return maxWaitTime;
        }

        public void setMaxWaitTime(double maxWaitTime) {
            this.maxWaitTime = maxWaitTime;
        }

        /**
         * Seconds that must pass after going to the background before the splash shows again; 0
         * when absent means no cooling.
         */
        public int getCoolingTime() {
            return coolingTime;
        }

        public void setCoolingTime(int coolingTime) {
            this.coolingTime = coolingTime;
        }

        /**
         * Positions start at 1, so position 3 is the third row, which is index 2 in a zero-based
         * list.
         */
        public List<Integer> getPositions() {
            return positions;
        }

        public void setPositions(List<Integer> positions) {
            this.positions = positions;
        }

        /**
         * Null when the key is absent; slots other than the home top have no own ads to list.
         */
        public List<AppSetting_Ad_Public_Our> getAds() {
            return ads;
        }

        public void setAds(List<AppSetting_Ad_Public_Our> ads) {
            this.ads = ads;
        }

        /**
         * Milliseconds while the other times are seconds, so 60000 here is one minute.
         */
        public long getLocalCacheTime() {
            return localCacheTime;
        }

        public void setLocalCacheTime(long localCacheTime) {
            this.localCacheTime = localCacheTime;
        }
    }
}
