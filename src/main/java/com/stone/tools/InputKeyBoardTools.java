/*
 * Hides the soft keyboard and tells whether it is up by measuring how far the window's visible
 * frame falls short of the root view's height. getSoftKeyboardHeight is the single measurement.
 * isShowingNow reads it once, and observeSoftKeyboard rereads it on every global layout of the
 * decor view, passing on only changes. The listener returned by observeSoftKeyboard keeps the last
 * height and stays registered until it is handed to removeSoftKeyboardObserver. All the hide
 * methods end in hideSoftInput(Context, View), which closes the keyboard of the window that the
 * given view belongs to.
 */
package com.stone.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard: hide it, tell whether it shows, and watch it open and close.
 */
public class InputKeyBoardTools {

	/** 可见区域比屏幕矮出这个比例以上时认为软键盘已弹出 */
	private static final float KEYBOARD_MIN_RATIO = 0.15f;

	/**
	 * softKeyboardHeight is 0 whenever visible is false, because heights below the ratio threshold
	 * are reported as 0.
	 */
	public interface OnSoftKeyboardChangeListener {
		void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible);
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token picks the window, so any view attached to it works; a view not attached
		// to a window has no token, and then nothing is hidden.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view is used instead; it belongs to the same window
			// and so carries the same token.
			view = activity.getWindow().getDecorView();
		}
		hideSoftInput(activity, view);
	}

	public static void hide(View view) {
		hideSoftInput(view.getContext(), view);
	}

	/**
	 * 软键盘高度，未弹出时为 0
	 */
	private static int getSoftKeyboardHeight(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		Rect rect = new Rect();
		decorView.getWindowVisibleDisplayFrame(rect);
		// The root view spans the whole window, so the gap below the visible frame's bottom is
		// what the keyboard (and any bottom system bar) covers.
		int screenHeight = decorView.getRootView().getHeight();
		int keyboardHeight = screenHeight - rect.bottom;
		// The threshold keeps a navigation bar from counting as a keyboard: with a root height of
		// 2000 and rect.bottom 1900 the gap is 100, not above 300 (2000 × 0.15), so the result is
		// 0; with rect.bottom 1200 the gap is 800 and 800 is returned.
		return keyboardHeight > screenHeight * KEYBOARD_MIN_RATIO ? keyboardHeight : 0;
	}

	/**
	 * 软键盘当前是否弹出
	 */
	public static boolean isShowingNow(Activity activity) {
		return getSoftKeyboardHeight(activity) > 0;
	}

	/**
	 * 监听软键盘弹出和收起
	 *
	 * @return 布局监听，页面销毁时用 removeSoftKeyboardObserver 移除
	 */
	public static ViewTreeObserver.OnGlobalLayoutListener observeSoftKeyboard(final Activity activity,
			final OnSoftKeyboardChangeListener listener) {
		ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			// -1 means no layout has been measured yet, which no real height can equal.
			private int previousKeyboardHeight = -1;

			@Override
			public void onGlobalLayout() {
				int keyboardHeight = getSoftKeyboardHeight(activity);
				// Layouts that leave the height unchanged are ignored, so the listener hears each
				// open, close or resize once.
				if (keyboardHeight != previousKeyboardHeight) {
					boolean boolVisible = keyboardHeight > 0;
					// On the first measurement a hidden keyboard is only recorded, not reported; a
					// keyboard already up is reported.
					if (previousKeyboardHeight != -1 || boolVisible) {
						listener.onSoftKeyBoardChange(keyboardHeight, boolVisible);
					}
					previousKeyboardHeight = keyboardHeight;
				}
			}
		};
		// The same listener object must later be passed to removeSoftKeyboardObserver, since
		// removal matches by reference.
		activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
		return onGlobalLayoutListener;
	}

	public static void removeSoftKeyboardObserver(Activity activity,
			ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
		// A null activity or listener makes removal a no-op.
		if (activity == null || onGlobalLayoutListener == null) {
			return;
		}
		activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
	}
}
