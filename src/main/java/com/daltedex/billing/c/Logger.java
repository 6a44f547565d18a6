/*
 * Static wrappers around android.util.Log that prefix every tag with "billingkit--". The debug and
 * verbose variants consult BillingSdk.isDebug: in debug mode they log at info level, otherwise at
 * their own level.
 */
package com.daltedex.billing.c;

import android.util.Log;

import com.daltedex.billing.BillingSdk;

public class Logger
{

	public Logger()
	{
	}

	public static void logDebug(String s, String s1)
	{
		if (!BillingSdk.getInstance().isDebug())
		{
			// For example, tag "Pay" is logged as "billingkit--Pay".
			Log.d((new StringBuilder()).append("billingkit--").append(s).toString(), s1);
			return;
		} else
		{
			logInfo(s, s1);
			return;
		}
	}

	/**
	 * Single-argument overloads pass an empty tag, so the log tag is just "billingkit--".
	 */
	public static void logDebug(String s)
	{
		logInfo("", s);
	}

	public static void logError(String s, String s1)
	{
		Log.e((new StringBuilder()).append("billingkit--").append(s).toString(), s1);
	}

	public static void logError(String s)
	{
		logError("", s);
	}

	public static void logInfo(String s, String s1)
	{
		Log.i((new StringBuilder()).append("billingkit--").append(s).toString(), s1);
	}

	public static void logInfo(String s)
	{
		logWarn("", s);
	}

	public static void logVerbose(String s, String s1)
	{
		if (!BillingSdk.getInstance().isDebug())
		{
			Log.v((new StringBuilder()).append("billingkit--").append(s).toString(), s1);
			return;
		} else
		{
			logInfo(s, s1);
			return;
		}
	}

	public static void logVerbose(String s)
	{
		logDebug("", s);
	}

	public static void logWarn(String s, String s1)
	{
		Log.w((new StringBuilder()).append("billingkit--").append(s).toString(), s1);
	}
}
