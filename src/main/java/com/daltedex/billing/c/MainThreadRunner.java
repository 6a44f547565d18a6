/*
 * Runs tasks on Android's main thread through a Handler bound to the main Looper.
 */
package com.daltedex.billing.c;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner
{

	private Handler mainHandler;

	public MainThreadRunner()
	{
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public static MainThreadRunner getInstance()
	{
		return MainThreadHolder.instance;
	}

	public final void runOnMainThread(Runnable runnable)
	{
		// On the main thread the task runs synchronously before this method returns. From any
		// other thread it is queued and runs later.
		if (Looper.getMainLooper() == Looper.myLooper())
		{
			runnable.run();
			return;
		} else
		{
			mainHandler.post(runnable);
			return;
		}
	}

}
