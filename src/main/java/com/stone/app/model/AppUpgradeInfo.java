/*
 * Carries the upgrade check answer with every choice sent as a string code, so callers compare
 * strings such as "1" rather than numbers. A missing key leaves a field null, which matches none
 * of the codes, and for download_type, null falls into the package download case.
 */
package com.stone.app.model;

/**
 * APP升级信息
 */
public class AppUpgradeInfo {
    /**
     * "0" 不提示，"1" 提示
     */
    private String upgrade_type;
    /**
     * "0" 非强制，"1" 普通强制，"2" 绝对强制
     */
    private String forced_type;
    /**
     * "1" 应用市场，其它为安装包下载
     */
    private String download_type;
    private String download_url;
    private String upgrade_desc;

    public AppUpgradeInfo() {
    }

    public String getUpgrade_type() {
        return upgrade_type;
    }

    public void setUpgrade_type(String upgrade_type) {
        this.upgrade_type = upgrade_type;
    }

    public String getForced_type() {
        return forced_type;
    }

    public void setForced_type(String forced_type) {
        this.forced_type = forced_type;
    }

    public String getDownload_type() {
        return download_type;
    }

    public void setDownload_type(String download_type) {
        this.download_type = download_type;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getUpgrade_desc() {
        return upgrade_desc;
    }

    public void setUpgrade_desc(String upgrade_desc) {
        this.upgrade_desc = upgrade_desc;
    }
}
