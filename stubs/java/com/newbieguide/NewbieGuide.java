package com.newbieguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the unserved first-run guide library (package com.newbieguide), written from this app's calls:
 * the guide overlay. It dims the whole activity (added on top of the decor view), leaves a clear hole around
 * each highlighted view (shape 0 = circle, any other = rectangle) and is removed by a touch. The
 * OnGuideChangedListener hears when it is shown and removed.
 */
public class NewbieGuide extends FrameLayout {

    public interface OnGuideChangedListener {
        void onShowed();

        void onRemoved();
    }

    public static final int SHAPE_CIRCLE = 0;

    private static final int BACKGROUND_COLOR = 0xB0000000;
    private static final int HOLE_PADDING_DP = 6;

    private final Activity mActivity;
    private final List<View> mListHighLightView = new ArrayList<View>();
    private final List<Integer> mListHighLightShape = new ArrayList<Integer>();
    private final Paint mPaintClear;
    private final int intHolePadding;
    private OnGuideChangedListener mOnGuideChangedListener;

    public NewbieGuide(Activity activity) {
        super(activity);
        mActivity = activity;
        setWillNotDraw(false);
        // the holes are cleared out of the dimmed layer, which needs a software layer
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaintClear = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintClear.setColor(Color.TRANSPARENT);
        mPaintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        intHolePadding = dp2px(activity, HOLE_PADDING_DP);
    }

    public void addHighLightView(View view, int shape) {
        if (view == null) {
            return;
        }
        mListHighLightView.add(view);
        mListHighLightShape.add(shape);
    }

    public void setOnGuideChangedListener(OnGuideChangedListener listener) {
        mOnGuideChangedListener = listener;
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    /** Adds the overlay on top of the activity's decor view. */
    public void show() {
        if (isShowing()) {
            return;
        }
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        decorView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mOnGuideChangedListener != null) {
            mOnGuideChangedListener.onShowed();
        }
    }

    /** Takes the overlay off the screen. */
    public void remove() {
        if (!isShowing()) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (mOnGuideChangedListener != null) {
            mOnGuideChangedListener.onRemoved();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND_COLOR);
        int[] locationSelf = new int[2];
        getLocationOnScreen(locationSelf);
        int[] location = new int[2];
        for (int i = 0; i < mListHighLightView.size(); i++) {
            View view = mListHighLightView.get(i);
            view.getLocationOnScreen(location);
            float left = location[0] - locationSelf[0];
            float top = location[1] - locationSelf[1];
            RectF rect = new RectF(left - intHolePadding, top - intHolePadding,
                    left + view.getWidth() + intHolePadding, top + view.getHeight() + intHolePadding);
            if (mListHighLightShape.get(i) == SHAPE_CIRCLE) {
                float radius = Math.max(rect.width(), rect.height()) / 2;
                canvas.drawCircle(rect.centerX(), rect.centerY(), radius, mPaintClear);
            } else {
                canvas.drawRect(rect, mPaintClear);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // the guide takes every touch, so nothing under it is pressed; lifting the finger removes it
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            remove();
        }
        return true;
    }

    private static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
