package com.newbieguide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Stand-in for the unserved first-run guide library (package com.newbieguide), written from this app's calls:
 * builds one guide (identified by its type number) over an activity, with the views it highlights, and
 * shows it through NewbieGuide. Once a guide has been shown its type is stored in SharedPreferences;
 * isNeverShowed(activity, type) then answers true, meaning "never to be shown again" (the callers show a
 * guide only while this is false, and guide 3 only after guide 2 has been shown).
 */
public class NewbieGuideManager {

    private static final String SP_NAME = "newbie_guide";
    private static final String KEY_NEVER_SHOW = "never_show_";

    private final Activity mActivity;
    private final int intType;
    private final NewbieGuide mNewbieGuide;
    private final Runnable mRunnableShow = new Runnable() {
        @Override
        public void run() {
            if (!mActivity.isFinishing()) {
                mNewbieGuide.show();
            }
        }
    };

    public NewbieGuideManager(Activity activity, int type) {
        mActivity = activity;
        intType = type;
        mNewbieGuide = new NewbieGuide(activity);
    }

    /** True once the guide of this type has been shown, so it is not to be shown again. */
    public static boolean isNeverShowed(Activity activity, int type) {
        return activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_NEVER_SHOW + type, false);
    }

    /** Highlights the view in the guide; shape 0 is a circle, others a rectangle. */
    public NewbieGuideManager addView(View view, int shape) {
        mNewbieGuide.addHighLightView(view, shape);
        return this;
    }

    public void show() {
        showWithListener(0, null);
    }

    /** Shows the guide after delay ms and records it as shown. */
    public void showWithListener(int delay, NewbieGuide.OnGuideChangedListener listener) {
        mNewbieGuide.setOnGuideChangedListener(listener);
        SharedPreferences sp = mActivity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_NEVER_SHOW + intType, true).apply();
        if (delay > 0) {
            mActivity.getWindow().getDecorView().postDelayed(mRunnableShow, delay);
        } else {
            mNewbieGuide.show();
        }
    }

    /** Removes the guide if it is showing (or not yet shown after a delay). */
    public void close() {
        mActivity.getWindow().getDecorView().removeCallbacks(mRunnableShow);
        mNewbieGuide.remove();
    }
}
