package com.baidu.pcs;

/**
 * Stand-in for the unserved Baidu PCS SDK, written from this app's calls: the progress callback of
 * BaiduPCSClient.uploadFile and downloadFileFromStream. Called only with total > 0.
 */
public abstract class BaiduPCSStatusListener {

	public abstract void onProgress(long bytes, long total);
}
