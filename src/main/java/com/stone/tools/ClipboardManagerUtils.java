/*
 * Puts plain text on the system clipboard, and does nothing when the clipboard service is
 * unavailable.
 */
package com.stone.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Clipboard utils.
 */
public class ClipboardManagerUtils {

	public static void setClipboardText(Context context, String strText) {
		ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboardManager != null) {
			// The clip's label is always "text", and it replaces whatever clip was there before.
			clipboardManager.setPrimaryClip(ClipData.newPlainText("text", strText));
		}
	}
}
