/*
 * Removes from the status bar every notification this app has posted.
 */
package com.stone.tools;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Ui helper.
 */
public class UiHelper {

	/**
	 * 清除本应用的通知栏消息
	 */
	public static void cancelNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}
}
