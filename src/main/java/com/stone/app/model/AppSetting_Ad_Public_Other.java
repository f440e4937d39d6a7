/*
 * Holds the ad service setting as a validity time in seconds and a local cache time in
 * milliseconds, so comparing them needs a factor of 1000, for example 30 seconds against 30000 ms.
 */
package com.stone.app.model;

/**
 * 广告服务设置：有效时间（秒）与本地缓存时间（毫秒）
 */
public class AppSetting_Ad_Public_Other {
    private long valid_time;
    private long localCacheTime;

    public AppSetting_Ad_Public_Other() {
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public long getLocalCacheTime() {
        return localCacheTime;
    }

    public void setLocalCacheTime(long localCacheTime) {
        this.localCacheTime = localCacheTime;
    }
}
