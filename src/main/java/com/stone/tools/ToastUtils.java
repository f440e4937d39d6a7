package com.stone.tools;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.kantu.jyss.R;
import com.stone.app.AppManager;
import com.stone.app.ApplicationStone;

import java.lang.ref.WeakReference;

/**
 * Toast utils.
 */
public class ToastUtils {
    private static Toast toastPublic;
    private static TextView textViewToast;

    /**
     * Show short-time toast text.
     *
     * @param context The context to use.  Usually your com.stone.app.Application
     *                or Activity object.
     * @param text    The text will be shown.
     */
    public static void toastShort(final Context context, final String text) {
        ToastShowManager.getInstance().showToastShort(context, text);
    }

    /**
     * Show short-time toast text.
     *
     * @param context   The context to use.  Usually your com.stone.app.Application
     *                  or Activity object.
     * @param resStrId The resource id of text.
     */
    public static void toastShort(final Context context, final int resStrId) {
        ToastShowManager.getInstance().showToastShort(context, resStrId);
    }

    /**
     * Show long-time toast text.
     *
     * @param context The context to use.  Usually your com.stone.app.Application
     *                or Activity object.
     * @param text    The content.
     */
    public static void toastLong(final Context context, final String text) {
        ToastShowManager.getInstance().showToastLong(context, text);
    }

    /**
     * Show long-time toast text.
     *
     * @param context   The context to use.  Usually your com.stone.app.Application
     *                  or Activity object.
     * @param resStrId The resource id of text.
     */
    public static void toastLong(final Context context, final int resStrId) {
        ToastShowManager.getInstance().showToastLong(context, resStrId);
    }

    /**
     * Show toast text.
     *
     * @param context  The context to use.  Usually your com.stone.app.Application
     *                 or Activity object.
     * @param text     The text content need be displayed.
     * @param duration How long to display the message. Either {@link Toast#LENGTH_SHORT} or
     *                 {@link Toast#LENGTH_LONG}.
     * @see #toastLong(Context, String)
     * @see #toastShort(Context, String)
     * @see #toast(Context, int, int)
     * @see #showToastPublic(String, int)
     * @see #showToastPublic(String, int, int)
     */
    public static void toast(final Context context, final String text, final int duration) {
        ToastShowManager.getInstance().showToast(context, text, duration);
    }

    /**
     * Show toast text.
     *
     * @param context  The context to use.  Usually your com.stone.app.Application
     *                 or Activity object.
     * @param resStrId The resource id of text.
     * @param duration How long to display the message. Either {@link Toast#LENGTH_SHORT} or
     *                 {@link Toast#LENGTH_LONG}.
     * @see #toastLong(Context, String)
     * @see #toastShort(Context, String)
     * @see #toast(Context, String, int)
     * @see #showToastPublic(String, int)
     * @see #showToastPublic(String, int, int)
     */
    public static void toast(final Context context, final int resStrId, final int duration) {
        // A null context is silently ignored, since the resource string cannot be resolved.
        if (context != null) {
            final String text = context.getResources().getString(resStrId);
            ToastShowManager.getInstance().showToast(context, text, duration);
        }
    }

    /**
     * Show toast in center.
     *
     * @param text The text need be displayed.
     * @see #showToastPublic(String)
     * @see #showToastPublic(String, int)
     * @see #showToastPublic(String, int, int)
     */
    public static void showToastPublicBottom(String text) {
        // Despite the name, this uses center gravity. The value 2000 is passed as a Toast
        // duration, not as milliseconds.
        ToastUtils.showToastPublic(text, 2000, Gravity.CENTER);
    }

    /**
     * Show toast in center.
     *
     * @param text The text need be displayed.
     * @see #showToastPublicBottom(String)
     * @see #showToastPublic(String, int)
     * @see #showToastPublic(String, int, int)
     */
    public static void showToastPublic(String text) {
        // 2000 goes to Toast.setDuration, which expects LENGTH_SHORT or LENGTH_LONG.
        ToastUtils.showToastPublic(text, 2000, Gravity.CENTER);
    }

    /**
     * Show toast in center.
     *
     * @param text     The text need be displayed.
     * @param duration How long to display the message. Either {@link Toast#LENGTH_SHORT} or
     *                 {@link Toast#LENGTH_LONG}.
     * @see #showToastPublicBottom(String)
     * @see #showToastPublic(String)
     * @see #showToastPublic(String, int, int)
     */
    public static void showToastPublic(String text, int duration) {
        ToastUtils.showToastPublic(text, duration, Gravity.CENTER);
    }

    /**
     * Show toast at the given gravity.
     *
     * @param text     The text need be displayed.
     * @param duration How long to display the message. Either {@link Toast#LENGTH_SHORT} or
     *                 {@link Toast#LENGTH_LONG}.
     * @param gravity  The location at which the notification should appear on the screen.
     * @see #showToastPublicBottom(String)
     * @see #showToastPublic(String)
     * @see #showToastPublic(String, int)
     */
    public static void showToastPublic(String text, int duration, int gravity) {
        try {
            final Context context = ApplicationStone.getInstance();
            // Nothing is shown while the app is in the background; the shared view and toast are
            // left untouched in that case.
            if (!AppManager.isAppInBackground()) {
                // The TextView is built once and reused by every later call, including
                // showToastImage, so styling set here persists until cancelToastPublic clears it.
                if (textViewToast == null) {
                    textViewToast = new TextView(context);
                    /*
                     * create a general toast View
                     * "General" means we can use the View whenever we need.
                     */
                    textViewToast.setBackgroundResource(R.drawable.roundcorner_color_black);
                    // Padding is in raw pixels, while the width below is converted from 100 dp.
                    textViewToast.setPadding(50, 20, 50, 20);
                    textViewToast.setLayoutParams(new ViewGroup.LayoutParams(
                            DeviceUtils.dip2px(context, 100),
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    textViewToast.setGravity(Gravity.CENTER);
                    textViewToast.setTextSize(18);
                    textViewToast.setTextColor(Color.WHITE);
                    // Adds 1 px extra spacing on top of a 1.0 multiplier.
                    textViewToast.setLineSpacing(1, 1);
                    // Icons are cleared only when the view is first built here. A view first built
                    // by showToastImage keeps its top icon for this text too.
                    textViewToast.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                textViewToast.setText(text);

                // The same Toast instance is reused, so a new call replaces the text of one
                // already on screen instead of stacking another toast.
                if (toastPublic == null) {
                    toastPublic = new Toast(context);
                }
                toastPublic.setDuration(duration);
                toastPublic.setGravity(gravity, 0, 0);
                toastPublic.setView(textViewToast);
                toastPublic.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cancel the toast which is showing.
     */
    public static void cancelToastPublic() {
        if (ToastUtils.toastPublic != null) {
            ToastUtils.toastPublic.cancel();
        }
        // Both are nulled so the next call rebuilds the view and toast, picking up the new icon or
        // styling.
        ToastUtils.toastPublic = null;
        ToastUtils.textViewToast = null;
    }

    /**
     * Show toast and icon drawable.
     *
     * @param context The context to use.  Usually your com.stone.app.Application
     *                or Activity object.
     * @param text    The content need be displayed.
     * @param resId   The resource id of icon drawable.
     */
    public static void showToastImage(Context context, String text, int resId) {
        try {
            if (!AppManager.isAppInBackground()) {
                // When the view already exists, resId is ignored and the icon set at creation
                // stays.
                if (textViewToast == null) {
                    textViewToast = new TextView(context);
                    /*
                     * create a general toast View
                     * "General" means we can use the View whenever we need.
                     */
                    textViewToast.setBackgroundResource(R.drawable.roundcorner_color_black);
                    textViewToast.setPadding(50, 20, 50, 20);
                    textViewToast.setLayoutParams(new ViewGroup.LayoutParams(
                            DeviceUtils.dip2px(context, 100),
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    textViewToast.setGravity(Gravity.CENTER);
                    textViewToast.setTextSize(18);
                    textViewToast.setTextColor(Color.WHITE);
                    textViewToast.setLineSpacing(1, 1);
                    /* TopImageDrawable */
                    textViewToast.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
                }
                textViewToast.setText(text);

                // Gravity and duration are set only when the toast is created. A toast first made
                // by showToastPublic keeps that call's gravity and duration here.
                if (toastPublic == null) {
                    toastPublic = new Toast(context);
                    toastPublic.setGravity(Gravity.CENTER, 0, 0);
                    toastPublic.setDuration(Toast.LENGTH_SHORT);
                }
                toastPublic.setView(textViewToast);
                toastPublic.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show the same toast continuously or multiple times within a short time, try to avoid
     * displaying the toast too many times.
     */
    private static class ToastShowManager {
        /**
         * Lazily created, and shared by every caller in the process.
         */
        private static volatile ToastShowManager mInstance;

        private static final String TAG = "ToastUtils$ToastShowManager";

        /**
         * Toast info.
         */
        private static class ToastInfo {
            /**
             * Toast text.
             */
            String text;

            /**
             * The last show time of this toast.
             */
            long showTime;

            /**
             * The context used to show this toast last time.
             */
            WeakReference<Context> contextRef;
        }

        /**
         * The toast info shown most recently.
         */
        private ToastInfo mPreShowToastInfo;

        /**
         * The time interval to judge whether the toast show two times continuously or not.
         */
        private final long mShowSameToastInterval = 2500;

        /**
         * This constructor is public, but getInstance holds the only shared instance; another
         * instance would keep separate repeat state.
         */
        public ToastShowManager() {
        }

        public static ToastShowManager getInstance() {
            // Double-checked locking; the volatile field makes sure other threads see a fully
            // built instance.
            if (mInstance == null) {
                synchronized (ToastShowManager.class) {
                    if (mInstance == null) {
                        mInstance = new ToastShowManager();
                    }
                }
            }
            return mInstance;
        }

        public void showToastShort(Context context, int resStrId) {
            // A null context is dropped here because the string lookup needs it.
            if (context != null) {
                showToastShort(context, context.getString(resStrId));
            }

        }

        public void showToastLong(Context context, int resStrId) {
            if (context != null) {
                showToastLong(context, context.getString(resStrId));
            }
        }

        public void showToastShort(final Context context, final String text) {
            showToast(context, text, Toast.LENGTH_SHORT);
        }

        public void showToastLong(final Context context, final String text) {
            showToast(context, text, Toast.LENGTH_LONG);
        }

        public void showToast(final Context context, final String text, final int duration) {
            if (!AppManager.isAppInBackground()) {
                if (mPreShowToastInfo == null) {
                    // Show toast for the first time. Show toast directly.
                    updateToastInfoAndShowToast(context, text, duration);
                } else {
                    // An empty stored text never counts as a repeat, so empty strings always show.
                    // A null new text also always shows, because equals(null) is false.
                    if (TextUtils.isEmpty(mPreShowToastInfo.text) || !mPreShowToastInfo.text.equals
                            (text)) {
                        // Show other info. Show toast directly.
                        updateToastInfoAndShowToast(context, text, duration);
                    } else {
                        // The same text is suppressed only within the interval and in the same context.
                        Context contextForToast = mPreShowToastInfo.contextRef.get();
                        // A repeat of the same text is shown again once more than 2500 ms have
                        // passed since the last show or suppressed attempt, or when the caller's
                        // context differs from the one stored. Comparison is by reference, so a
                        // collected context (null from the weak reference) never matches a live
                        // caller.
                        if (System.currentTimeMillis() - mPreShowToastInfo.showTime >
                                mShowSameToastInterval
                                || contextForToast != context) {
                            // Have a long time from a last show.
                            // Show toast with the previous text.
                            updateToastInfoAndShowToast(context, null, duration);
                        } else {
                            // Show same toast twice in a short time.
                            // Won't show toast.
                            // Update show time.
                            mPreShowToastInfo.showTime = System.currentTimeMillis();
                            // A suppressed repeat still resets the timer, so a text requested
                            // every 2 seconds stays hidden for as long as the requests keep
                            // coming.
                            LogUtils.d(TAG, "update show time: " + mPreShowToastInfo.showTime);
                        }
                    }
                }
            }
        }

        private void updateToastInfoAndShowToast(Context context, String text, int duration) {
            if (mPreShowToastInfo == null) {
                mPreShowToastInfo = new ToastInfo();
            }
            // Passing null keeps the stored text; the repeat branch relies on this to re-show the
            // previous text without copying it.
            if (text != null) {
                mPreShowToastInfo.text = text;
            }
            // A null context keeps the previous weak reference, but makeText below still receives
            // the null context.
            if (context != null) {
                mPreShowToastInfo.contextRef = new WeakReference<Context>(context);
            }
            // The toast is built from the stored text, not the argument, so a null text shows
            // whatever was last recorded.
            Toast.makeText(context, mPreShowToastInfo
                    .text, duration).show();
            // The time is stamped after show(), so the interval counts from the moment this toast
            // was displayed.
            mPreShowToastInfo.showTime = System.currentTimeMillis();
            LogUtils.d(TAG, "update show time: " + mPreShowToastInfo.showTime);
        }
    }
}
