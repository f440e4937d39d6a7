/*
 * Adds thin aliases over inherited engine methods. Constructing it runs the engine set-up in the
 * superclass, and CADJniLoopWrap creates it once.
 */
package com.rensabex;

import android.content.Context;

/**
 * 引擎接口的包装：应用通过 ApplicationStone.getJNIMethodCall() 拿到的对象。
 * It is the JNIMethodCall instance itself, so every native and every callback of the engine is
 * inherited; only the few calls the app makes under other names are added here.
 */
public class CADJniWrap extends JNIMethodCall
{
	public CADJniWrap(Context context, CADJniLoopWrap aJniLoop)
	{
		// The JNIMethodCall constructor initialises the engine (InitAndoidApplication, InitS1_c).
		super(context, aJniLoop);
	}

	/**
	 * 在引擎线程上执行：引擎由 CADJniLoopWrap 在调用线程上启动，所以这里直接执行。
	 */
	public void packageCall(Runnable runnable)
	{
		// Runs synchronously on the caller's thread before returning; a null runnable is ignored.
		if (null != runnable)
		{
			runnable.run();
		}
	}

	// 底层编译时间
	public String GetCompiledTime()
	{
		return getCompiledTime();
	}

	// 设置字体路径
	public int SetMcFontPath(String strFontPath)
	{
		return setFontPath(strFontPath);
	}
}
