/*
 * Bridge that web pages call by name. Each @JavascriptInterface method passes its own name and the
 * raw argument to returnMethod, or calls returnBack; subclasses decide what to do. Page calls
 * arrive on a WebView thread rather than the main thread, so a subclass must post any UI work.
 */
package com.stone.app.ui.view;

import android.webkit.JavascriptInterface;

/**
 * Web bridge object added to the app's WebViews. The page calls open / Title / upgrade with a JSON
 * string, or back; each call is handed to the page's screen through returnMethod / returnBack.
 */
public abstract class AppX5JavaScriptionMethod {

	/**
	 * 打开指定内容，参数如 {"id":"..."}
	 */
	@JavascriptInterface
	public void open(String strJson) {
		// The JSON string is forwarded unparsed; the subclass parses it and handles its errors.
		returnMethod("open", strJson);
	}

	/**
	 * 设置标题，参数如 {"title":"..."}
	 */
	@JavascriptInterface
	public void Title(String strJson) {
		returnMethod("Title", strJson);
	}

	/**
	 * 升级提示，参数如 {"upgrade":true}
	 */
	@JavascriptInterface
	public void upgrade(String strJson) {
		returnMethod("upgrade", strJson);
	}

	/**
	 * 返回
	 */
	@JavascriptInterface
	public void back() {
		returnBack();
	}

	/**
	 * 网页调用的方法
	 *
	 * @param method 方法名
	 * @param object 参数(JSON字符串)
	 */
	protected abstract void returnMethod(String method, Object object);

	/**
	 * 网页要求返回
	 */
	protected abstract void returnBack();
}
