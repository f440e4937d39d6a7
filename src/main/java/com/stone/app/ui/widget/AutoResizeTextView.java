/*
 * Keeps the text on one line and shrinks its pixel size until the text fits the width left after
 * padding, never going below 8sp. The size set in the layout, or by a later setTextSize call, is
 * the upper bound. A resize runs on every text change, on every width change and on every size
 * change.
 */
package com.stone.app.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size (down to a minimum) so the text fits its width on one line.
 */
public class AutoResizeTextView extends TextView {

    /** 最小字号(sp) */
    private static final float MIN_TEXT_SIZE_SP = 8;

    /** 布局中设置的字号(px)，作为最大字号 */
    private float maxTextSize;
    /**
     * A separate Paint is used for measuring, so trying out sizes never changes the Paint that
     * draws the text.
     */
    private final Paint paintMeasure = new Paint();

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        setSingleLine(true);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // The size just applied becomes the new maximum. resizeText calls super.setTextSize, so
        // its own shrinking never reaches this override and never lowers the maximum.
        maxTextSize = getTextSize();
        resizeText(getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            resizeText(w);
        }
    }

    private void resizeText(int width) {
        // onTextChanged can run inside the TextView constructor before this class's field
        // initializers have run. At that point paintMeasure is still null and maxTextSize is 0, so
        // the method returns.
        if (maxTextSize <= 0 || paintMeasure == null) {
            return;
        }
        int availableWidth = width - getPaddingLeft() - getPaddingRight();
        // Before the first layout the width is 0, so nothing is resized yet. onSizeChanged runs
        // the resize again once a real width exists.
        if (availableWidth <= 0) {
            return;
        }
        float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        String strText = getText() == null ? "" : getText().toString();
        float size = maxTextSize;
        paintMeasure.set(getPaint());
        paintMeasure.setTextSize(size);
        // Steps down 1px at a time from the maximum. With 180px of room and a text 200px wide at
        // 40px, it stops at the first size whose measure is ≤ 180, or at the minimum. At the
        // minimum the text may still overflow.
        while (size > minTextSize && paintMeasure.measureText(strText) > availableWidth) {
            size -= 1;
            paintMeasure.setTextSize(size);
        }
        // The size is applied only when it changed, which avoids an extra relayout.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
