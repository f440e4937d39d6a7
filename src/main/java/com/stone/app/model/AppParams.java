/*
 * Carries the parameters the server sends down to the app.
 */
package com.stone.app.model;

/**
 * APP参数（服务器下发）
 */
public class AppParams {
    /**
     * 从其它应用打开图纸后退出时回到首页的间隔（秒）；小于 0 时直接退出
     */
    private long backToHomeInterval = -1;
    /**
     * 视频教程地址
     */
    private String helpVideoUrl;
    /**
     * CAD技巧地址
     */
    private String skillNewsUrl;

    public AppParams() {
    }

    /**
     * Starts at -1, so if the object is built by the constructor and the key is absent, the value
     * stays negative and means exit directly; 0 or more is a wait in seconds.
     */
    public long getBackToHomeInterval() {
        return backToHomeInterval;
    }

    public void setBackToHomeInterval(long backToHomeInterval) {
        this.backToHomeInterval = backToHomeInterval;
    }

    public String getHelpVideoUrl() {
        return helpVideoUrl;
    }

    public void setHelpVideoUrl(String helpVideoUrl) {
        this.helpVideoUrl = helpVideoUrl;
    }

    public String getSkillNewsUrl() {
        return skillNewsUrl;
    }

    public void setSkillNewsUrl(String skillNewsUrl) {
        this.skillNewsUrl = skillNewsUrl;
    }
}
