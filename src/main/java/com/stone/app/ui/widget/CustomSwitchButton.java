/*
 * Draws a pill-shaped track in code: blue when on, gray when off, with a white round thumb at the
 * right or left end. A tap flips isSwitchOn, redraws and then reports the new state to the
 * listener. setSwitchOn only redraws. The default size is 48×28dp, and the layout can override it.
 */
package com.stone.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn in code: a rounded track with a round thumb; a tap toggles it and tells the
 * listener.
 */
public class CustomSwitchButton extends View {

    private static final int COLOR_TRACK_ON = 0xFF2D8CF0;
    private static final int COLOR_TRACK_OFF = 0xFFCCCCCC;
    private static final int COLOR_THUMB = Color.WHITE;

    /** 默认大小(dp) */
    private static final int DEFAULT_WIDTH_DP = 48;
    private static final int DEFAULT_HEIGHT_DP = 28;

    private boolean isSwitchOn = false;
    private OnSwitchChangeListener onSwitchChangeListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectTrack = new RectF();

    public interface OnSwitchChangeListener {
        void onSwitchChanged(View switchButton, boolean isOn);
    }

    public CustomSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener is called, so the listener's isOn and
                // isSwitchOn() both hold the new value.
                isSwitchOn = !isSwitchOn;
                invalidate();
                if (onSwitchChangeListener != null) {
                    onSwitchChangeListener.onSwitchChanged(CustomSwitchButton.this, isSwitchOn);
                }
            }
        });
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.onSwitchChangeListener = listener;
    }

    /**
     * 设置开关状态（不回调监听）
     */
    public void setSwitchOn(boolean switchOn) {
        // No listener is called here, so setting the state in code cannot trigger the handler
        // again.
        this.isSwitchOn = switchOn;
        invalidate();
    }

    public boolean isSwitchOn() {
        return isSwitchOn;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default is 48dp rounded to pixels, for example 48 × 2.0 + 0.5 → 96px. resolveSize
        // keeps an exact size from the spec, and caps the default at the spec size when the spec
        // is AT_MOST.
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density + 0.5f), widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density + 0.5f), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Padding can leave no room. Drawing then stops, so a negative radius is never used.
        if (right <= left || height <= 0) {
            return;
        }
        // A corner radius of half the height makes both ends of the track semicircles.
        float radius = height / 2;
        rectTrack.set(left, top, right, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isSwitchOn ? COLOR_TRACK_ON : COLOR_TRACK_OFF);
        canvas.drawRoundRect(rectTrack, radius, radius, paint);

        // The gap between thumb and track is at least 2px, and otherwise one twelfth of the
        // height. For a height of 56: radius 28, gap max(2, 4.67) = 4.67, thumb radius ≈ 23.33.
        float thumbRadius = radius - Math.max(2, height / 12);
        // The thumb's center sits one track radius in from the right end when on, or from the left
        // end when off, so it stays inside the round end.
        float cx = isSwitchOn ? right - radius : left + radius;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }
}
