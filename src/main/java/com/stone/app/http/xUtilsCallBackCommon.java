/*
 * Subclasses need to override onCancelled or onFinished only when they must react to a cancelled
 * request or to the end of every request.
 */
package com.stone.app.http;

import org.xutils.common.Callback;

/**
 * xUtils 请求回调
 * 调用处只需实现 onSuccess / onError，其余回调在此给出空实现。
 *
 * @param <ResultType> 返回结果类型
 */
public abstract class xUtilsCallBackCommon<ResultType> implements Callback.CommonCallback<ResultType> {

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
