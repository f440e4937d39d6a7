/*
 * Draws a ring-shaped progress meter sized to the view's shorter side. setMax and setProgress keep
 * progress within 0 to max and ask for a redraw through postInvalidate, so they can be called from
 * any thread. onDraw then paints the base ring and the progress arc from the current values.
 */
package com.rensabex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 载入图纸时的圆环进度条：灰色底环上按 progress/max 画出已完成的弧。
 */
public class CADRoundProgressView extends View
{
	private Paint mPaint = new Paint();
	private RectF mRectOval = new RectF();
	private int max = 100;
	private int progress = 0;
	private int roundColor = Color.rgb(0xDD, 0xDD, 0xDD);
	private int roundProgressColor = Color.rgb(0x1E, 0x88, 0xE5);

	public CADRoundProgressView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int nSize = Math.min(getWidth(), getHeight());
		if (nSize <= 0)
		{
			return;
		}
		// For a 120 × 100 view: size 100, stroke about 8.3, radius about 45.8, center (60, 50);
		// the half-stroke inset keeps the ring inside the view.
		float fStroke = Math.max(nSize / 12f, 1f);
		float fRadius = nSize / 2f - fStroke / 2f;
		float fCenterX = getWidth() / 2f;
		float fCenterY = getHeight() / 2f;

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(fStroke);

		// 底环
		mPaint.setColor(roundColor);
		canvas.drawCircle(fCenterX, fCenterY, fRadius, mPaint);

		// 进度弧，从 12 点钟方向顺时针
		mPaint.setColor(roundProgressColor);
		mRectOval.set(fCenterX - fRadius, fCenterY - fRadius, fCenterX + fRadius, fCenterY + fRadius);
		// Start -90 is 12 o'clock; progress 25 of 100 sweeps 90 degrees, a quarter ring. max is
		// never 0 here, since setMax rejects it.
		canvas.drawArc(mRectOval, -90, 360f * progress / max, false, mPaint);
	}

	public synchronized void setMax(int max)
	{
		// Zero or negative maximums are ignored, which keeps the divisor in onDraw positive.
		if (max <= 0)
		{
			return;
		}
		this.max = max;
		// Lowering max below the current progress pulls progress down with it.
		if (progress > max)
		{
			progress = max;
		}
		postInvalidate();
	}

	public synchronized void setProgress(int progress)
	{
		if (progress < 0)
		{
			progress = 0;
		}
		if (progress > max)
		{
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}
}
