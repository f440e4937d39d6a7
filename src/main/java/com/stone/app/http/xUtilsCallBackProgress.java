/*
 * Adds empty progress hooks to the common callback, so a download caller passes one object and
 * receives progress only by overriding onLoading; the waiting and started events are ignored.
 */
package com.stone.app.http;

import org.xutils.common.Callback;

/**
 * xUtils 带进度的请求回调（文件下载）
 * 调用处实现 onSuccess / onError，需要时重写 onLoading，其余回调在此给出空实现。
 *
 * @param <ResultType> 返回结果类型
 */
public abstract class xUtilsCallBackProgress<ResultType> extends xUtilsCallBackCommon<ResultType> implements Callback.ProgressCallback<ResultType> {

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }
}
