/*
 * Carries the version update answer: the newest version code and display name, whether an update
 * or a test build applies, how strongly it is forced, and where the package is with its change
 * log.
 */
package com.stone.app.model;

/**
 * APP版本更新信息
 */
public class AppUpdateInfo {
    private int version_code;
    private String version_show;
    /**
     * Both booleans default to false when absent, meaning no update and no test build.
     */
    private boolean update_status;
    private boolean test_status;
    /**
     * 大于 0 为强制更新，2 时关闭即退出
     */
    private int forced;
    private String update_path;
    private String update_log;
    /**
     * 安装包大小（字节）
     */
    private String target_size;

    public AppUpdateInfo() {
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion_show() {
        return version_show;
    }

    public void setVersion_show(String version_show) {
        this.version_show = version_show;
    }

    public boolean isUpdate_status() {
        return update_status;
    }

    public void setUpdate_status(boolean update_status) {
        this.update_status = update_status;
    }

    public boolean isTest_status() {
        return test_status;
    }

    public void setTest_status(boolean test_status) {
        this.test_status = test_status;
    }

    /**
     * Defaults to 0, not forced, when the key is absent; any value above 0 forces the update, and
     * 2 also exits when the dialog is closed.
     */
    public int getForced() {
        return forced;
    }

    public void setForced(int forced) {
        this.forced = forced;
    }

    public String getUpdate_path() {
        return update_path;
    }

    public void setUpdate_path(String update_path) {
        this.update_path = update_path;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public void setUpdate_log(String update_log) {
        this.update_log = update_log;
    }

    /**
     * A string holding a byte count, so it must be parsed before display, for example "1048576" is
     * 1 MB.
     */
    public String getTarget_size() {
        return target_size;
    }

    public void setTarget_size(String target_size) {
        this.target_size = target_size;
    }
}
