/*
 * Sets window flags and system UI visibility on the activity's window for bar colours, fullscreen
 * and immersive mode. The colour setters do nothing below API 21, where Window.setStatusBarColor
 * and setNavigationBarColor do not exist.
 */
package com.stone.tools;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar and navigation bar: colours, fullscreen, and hiding both bars.
 */
public class StatusAndNavigationBarUtil {

	public static void setStatusBarColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = activity.getWindow();
			// A bar colour has no effect while the bar is translucent, and the window must draw
			// the system bar backgrounds itself, hence the clear and add before the colour is set.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}

	public static void setNavigationBarColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setNavigationBarColor(color);
		}
	}

	/**
	 * 全屏：隐藏状态栏
	 */
	public static void setFullScreen(Activity activity) {
		// Hides only the status bar; the navigation bar stays.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 退出全屏：显示状态栏
	 */
	public static void clearFullscreen(Activity activity) {
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Also resets the flags set by hideNavigationBarStatusBar, so both bars come back.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}

	/**
	 * 隐藏状态栏和导航栏（沉浸式），窗口获得焦点时调用
	 */
	public static void hideNavigationBarStatusBar(Activity activity, boolean hasFocus) {
		// Meant to be fed from onWindowFocusChanged; losing focus changes nothing.
		if (!hasFocus) {
			return;
		}
		// The LAYOUT flags keep the content laid out as if the bars were gone, so it does not jump
		// when they appear; IMMERSIVE_STICKY lets a swipe show the bars briefly, then hides them
		// again.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
