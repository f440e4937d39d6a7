/*
 * Tells whether an activity can still host a dialog or window: it must be neither finishing nor
 * destroyed, and it must have a window. A lazily created singleton is returned from getInstance.
 */
package com.stone.rom;

import android.app.Activity;

/**
 * Whether a window (dialog) can be shown over an activity now: the activity must still be alive.
 */
public class FloatWindowManager {

	/**
	 * Volatile plus the second null check inside the lock make sure only one instance is created
	 * when threads race.
	 */
	private static volatile FloatWindowManager instance;

	public static FloatWindowManager getInstance() {
		if (instance == null) {
			synchronized (FloatWindowManager.class) {
				if (instance == null) {
					instance = new FloatWindowManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 页面未结束时才能弹出窗口
	 */
	public boolean checkFloatWindowShow(Activity activity) {
		// The activity must not be null, or this throws.
		if (activity.isFinishing()) {
			return false;
		}
		if (activity.isDestroyed()) {
			return false;
		}
		return activity.getWindow() != null;
	}
}
