/*
 * Creates and keeps one engine wrapper, and offers a wait/notify gate. start() must run before
 * getCADJniWrap or getCADJniInstance return anything but null, and both return that same object.
 * RunUILoop blocks its thread until QuitUILoop is called from another thread.
 */
package com.rensabex;

import android.content.Context;

/**
 * 引擎的启动与消息循环。
 * start() creates the engine object on the calling thread (the application's main thread), so
 * every engine call and callback runs there. RunUILoop/QuitUILoop let the engine wait while a
 * progress meter is shown.
 */
public class CADJniLoopWrap
{
	// so 库加载并初始化完成
	public static volatile boolean boolSuccessLoad_SO = false;

	private Context mContext;
	private CADJniWrap m_CADJniWrap = null;

	private final Object mLoopLock = new Object();
	private boolean boolLoopRunning = false;

	public CADJniLoopWrap(Context context)
	{
		mContext = context;
	}

	public void start()
	{
		onLooperPrepared();
	}

	/**
	 * 创建引擎实例；重复调用时保留已有实例。
	 */
	public synchronized void onLooperPrepared()
	{
		if (null == m_CADJniWrap)
		{
			m_CADJniWrap = new CADJniWrap(mContext, this);
		}
		// Set on every call, even when the instance already existed; volatile so other threads see
		// the new value.
		boolSuccessLoad_SO = true;
	}

	public CADJniWrap getCADJniWrap()
	{
		return m_CADJniWrap;
	}

	// 引擎回调所用的实例
	public JNIMethodCall getCADJniInstance()
	{
		return m_CADJniWrap;
	}

	/**
	 * 阻塞当前线程，直到 QuitUILoop() 被调用。
	 */
	public void RunUILoop()
	{
		synchronized (mLoopLock)
		{
			boolLoopRunning = true;
			// Waiting again after a spurious wakeup keeps the gate shut; an interrupt clears the
			// flag and returns.
			while (boolLoopRunning)
			{
				try
				{
					mLoopLock.wait();
				}
				catch (InterruptedException e)
				{
					boolLoopRunning = false;
				}
			}
		}
	}

	public void QuitUILoop()
	{
		synchronized (mLoopLock)
		{
			// RunUILoop sets the flag to true on entry, so a QuitUILoop that comes first is lost.
			boolLoopRunning = false;
			mLoopLock.notifyAll();
		}
	}
}
