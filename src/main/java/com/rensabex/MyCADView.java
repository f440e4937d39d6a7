/*
 * Draws the engine's picture of the drawing and turns touches into engine gesture calls.
 * onTouchEvent tracks one touch at a time with a small state machine: a finger that moves past the
 * touch slop starts a pan, a second finger switches to a pinch, and a long press from the
 * GestureDetector becomes a press. Each mode gets Begin, Change and End calls. Every event then
 * goes to the GestureDetector, whose listener sends taps and double taps. Drawing first reports
 * the view size, then asks the engine to paint onto the canvas.
 */
package com.rensabex;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.stone.app.ApplicationStone;

/**
 * 图纸画布：绘制时由引擎把图面画进 JNIMethodCall.drawbuffer 再贴到画布上；
 * 触摸手势（单击、双击、长按、拖动平移、双指缩放）转交给引擎。
 */
public class MyCADView extends View
{
	public boolean bFullScreen = false;// 全屏模式
	public boolean use3dView = false;// 三维视图

	private GestureDetector mGestureDetector;
	private int mTouchSlop;

	private boolean boolSingleMove = true;// 单指拖动平移
	/**
	 * While false, move events are ignored until the next ACTION_DOWN.
	 */
	private boolean boolDownPoint = false;// 按下后尚未结束的触摸
	private boolean boolPanning = false;
	private boolean boolPinching = false;
	private boolean boolPressing = false;
	private float fDownX, fDownY;

	public MyCADView(Context context)
	{
		super(context);
		init(context);
	}

	private void init(Context context)
	{
		setFocusable(true);
		setClickable(true);
		// Distance a finger must move before a single-finger drag becomes a pan.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGestureDetector = new GestureDetector(context, new CADGestureListener());
		mGestureDetector.setIsLongpressEnabled(true);
	}

	/**
	 * 设置单指拖动是否平移视图（二维为 true）
	 */
	public void setSingleMove(boolean bSingleMove)
	{
		boolSingleMove = bSingleMove;
	}

	/**
	 * 重置触摸状态：未结束的拖动、缩放和长按不再发给引擎
	 */
	public void setDowmPoint(boolean bDownPoint)
	{
		boolDownPoint = bDownPoint;
		// Clears only local state and sends no End call to the engine.
		if (!bDownPoint)
		{
			boolPanning = false;
			boolPinching = false;
			boolPressing = false;
		}
	}

	/**
	 * 释放画布
	 */
	public void releaseAll()
	{
		setDowmPoint(false);
		// With the detector gone, onTouchEvent returns false for all later events.
		mGestureDetector = null;
	}

	private static JNIMethodCall getEngine()
	{
		return ApplicationStone.getInstance().getJNIInstance();
	}

	private void fireSizeChanged(int nWidth, int nHeight)
	{
		// Zero sizes occur before layout and are not reported.
		if (nWidth <= 0 || nHeight <= 0)
		{
			return;
		}
		// 参数顺序与打开文件时一致：(0, 宽, 高)；大小未变时引擎不做处理
		getEngine().FireViewSizeChanged(0, nWidth, nHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		fireSizeChanged(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		try
		{
			// 打开文件时引擎收到的是屏幕大小，这里以画布的实际大小为准
			fireSizeChanged(getWidth(), getHeight());
			if (getWidth() > 0 && getHeight() > 0)
			{
				// Skipped for a zero-size view; exceptions from the engine are caught and printed
				// rather than thrown out of onDraw.
				getEngine().Draw2Device(canvas);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (null == mGestureDetector)
		{
			return false;
		}
		// Coordinates of the first pointer, truncated to whole pixels.
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			// A new touch resets every mode and records where it began, for the slop test.
			boolDownPoint = true;
			boolPanning = false;
			boolPinching = false;
			boolPressing = false;
			fDownX = event.getX();
			fDownY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 第二个手指按下：结束拖动和长按，开始缩放
			if (event.getPointerCount() == 2 && boolDownPoint)
			{
				// The pan ends at the first pointer's position before the pinch starts.
				if (boolPanning)
				{
					JNIMethodCall.OnGesturePanEnd(x, y);
					boolPanning = false;
				}
				boolPressing = false;
				boolPinching = true;
				JNIMethodCall.OnGesturePinchBegin((int) event.getX(0), (int) event.getY(0), (int) event.getX(1),
						(int) event.getY(1));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!boolDownPoint)
			{
				break;
			}
			// The order of checks is pinch, then press, then an ongoing pan, and only then whether
			// to start one.
			if (boolPinching)
			{
				if (event.getPointerCount() >= 2)
				{
					JNIMethodCall.OnGesturePinchChange((int) event.getX(0), (int) event.getY(0), (int) event.getX(1),
							(int) event.getY(1));
				}
			}
			else if (boolPressing)
			{
				JNIMethodCall.OnGesturePressChange(x, y);
			}
			else if (boolPanning)
			{
				JNIMethodCall.OnGesturePanChange(x, y);
			}
			else if (boolSingleMove && event.getPointerCount() == 1
					&& (Math.abs(event.getX() - fDownX) > mTouchSlop || Math.abs(event.getY() - fDownY) > mTouchSlop))
			{
				boolPanning = true;
				// The pan begins at the original down point and then moves at once to the current
				// one, so the engine sees the whole drag, slop distance included.
				JNIMethodCall.OnGesturePanBegin((int) fDownX, (int) fDownY);
				JNIMethodCall.OnGesturePanChange(x, y);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 缩放中抬起一个手指即结束缩放，剩下的手指不再拖动
			if (boolPinching)
			{
				JNIMethodCall.OnGesturePinchEnd();
				boolPinching = false;
				// Clearing the touch flag means the remaining finger's moves and its ACTION_UP
				// send nothing.
				boolDownPoint = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Pan and press never run together, so at most one End call is sent.
			if (boolPanning)
			{
				JNIMethodCall.OnGesturePanEnd(x, y);
			}
			else if (boolPressing)
			{
				JNIMethodCall.OnGesturePressEnd(x, y);
			}
			boolPanning = false;
			boolPressing = false;
			boolDownPoint = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (boolPinching)
			{
				JNIMethodCall.OnGesturePinchEnd();
			}
			else if (boolPanning)
			{
				JNIMethodCall.OnGesturePanEnd(x, y);
			}
			// Clears every mode; only a pinch or a pan got an End call above.
			setDowmPoint(false);
			break;
		default:
			break;
		}
		// Returning true keeps this view receiving the rest of the gesture.
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * 单击、双击和长按。命令执行中单击立即作为拾取点，否则等确认不是双击后再发送。
	 */
	private class CADGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			// During a command the tap is sent at once; otherwise onSingleTapConfirmed sends it
			// when no second tap follows, so a tap is normally sent by only one of the two.
			if (JNIMethodCall.hasCommandExecutingNow())
			{
				JNIMethodCall.OnGestureTap((int) e.getX(), (int) e.getY());
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			if (!JNIMethodCall.hasCommandExecutingNow())
			{
				JNIMethodCall.OnGestureTap((int) e.getX(), (int) e.getY());
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			// During a command a double tap counts as two picks: the first came from
			// onSingleTapUp, and this sends the second.
			if (JNIMethodCall.hasCommandExecutingNow())
			{
				JNIMethodCall.OnGestureTap((int) e.getX(), (int) e.getY());
			}
			else
			{
				JNIMethodCall.OnGestureDoubleTap((int) e.getX(), (int) e.getY());
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e)
		{
			// Ignored once panning or pinching has started or the touch was reset; setting
			// boolPressing routes later moves to OnGesturePressChange and the lift to
			// OnGesturePressEnd.
			if (boolDownPoint && !boolPanning && !boolPinching)
			{
				boolPressing = true;
				JNIMethodCall.OnGesturePressBegin((int) e.getX(), (int) e.getY());
			}
		}
	}
}
