/*
 * A ViewPager that can have touch paging turned off. With isScrollable false, the pager neither
 * intercepts nor handles touches, so child views still get them. Pages can still be changed in
 * code.
 */
package com.stone.app.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping between pages can be switched off.
 */
public class StoneViewPaper extends ViewPager {

    /** 是否可以左右滑动 */
    private boolean isScrollable = true;

    public StoneViewPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.isScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the short-circuit, the pager's own drag handling is never called while
        // scrolling is off.
        return isScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScrollable && super.onTouchEvent(ev);
    }
}
