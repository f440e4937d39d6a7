package com.special.ResideMenu6.x;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the unserved DragLayout side-menu widget (package com.special.ResideMenu6.x), written from
 * this app's calls: the home screen's left drawer. The first child is the menu, the second the content.
 * open() / close() slide the content to the right over the menu and back; the content can also be dragged
 * from the left edge (or anywhere while open) and a tap on the open content closes it. The DragListener
 * hears every move (0 closed .. 1 open) and the end states.
 */
public class DragLayout extends FrameLayout {

    public interface DragListener {
        void onOpen();

        void onClose();

        void onDrag(float percent);
    }

    private static final float RANGE_OF_WIDTH = 0.6f;
    private static final int EDGE_DP = 24;
    private static final int ANIM_MS = 250;

    private enum Status {
        Open, Close, Drag
    }

    private View vMenu;
    private View vContent;
    private DragListener dragListener;
    private Status status = Status.Close;
    private int range;
    private int contentLeft;
    private ValueAnimator animator;

    private final int touchSlop;
    private final int edgeSize;
    private float downX;
    private float downY;
    private int downLeft;
    private boolean isDragging;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) (EDGE_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public boolean isOpened() {
        return status == Status.Open;
    }

    public void open() {
        animateTo(range);
    }

    public void close() {
        animateTo(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        vMenu = getChildAt(0);
        vContent = getChildAt(1);
        // the menu is hidden behind the closed content
        vMenu.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        range = (int) (w * RANGE_OF_WIDTH);
        if (status == Status.Open) {
            contentLeft = range;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // the content keeps its slide offset across layout passes
        if (contentLeft != 0) {
            vContent.offsetLeftAndRight(contentLeft);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downLeft = contentLeft;
                isDragging = false;
                // a touch on the open content belongs to the drawer (tap closes, drag moves)
                return contentLeft > 0 && downX >= contentLeft;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                boolean fromEdge = contentLeft == 0 && downX <= edgeSize && dx > 0;
                if ((fromEdge || contentLeft > 0) && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    isDragging = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downLeft = contentLeft;
                isDragging = false;
                return contentLeft > 0 || downX <= edgeSize;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!isDragging && Math.abs(dx) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    cancelAnimation();
                    setContentLeft(downLeft + (int) dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    animateTo(contentLeft > range / 2 ? range : 0);
                } else if (contentLeft > 0) {
                    close();
                }
                isDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (isDragging || contentLeft > 0) {
                    animateTo(contentLeft > range / 2 ? range : 0);
                }
                isDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void animateTo(int target) {
        cancelAnimation();
        if (contentLeft == target) {
            setContentLeft(target);
            return;
        }
        animator = ValueAnimator.ofInt(contentLeft, target);
        animator.setDuration(ANIM_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContentLeft((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    /** Moves the content to the given left offset (0 .. range) and tells the listener. */
    private void setContentLeft(int left) {
        if (left < 0) {
            left = 0;
        } else if (left > range) {
            left = range;
        }
        vContent.offsetLeftAndRight(left - contentLeft);
        contentLeft = left;
        vMenu.setVisibility(left == 0 ? View.INVISIBLE : View.VISIBLE);
        invalidate();

        if (dragListener != null) {
            dragListener.onDrag(range > 0 ? (float) left / range : 0f);
        }
        Status lastStatus = status;
        if (left == 0) {
            status = Status.Close;
        } else if (left == range) {
            status = Status.Open;
        } else {
            status = Status.Drag;
        }
        if (status != lastStatus && dragListener != null) {
            if (status == Status.Open) {
                dragListener.onOpen();
            } else if (status == Status.Close) {
                dragListener.onClose();
            }
        }
    }
}
