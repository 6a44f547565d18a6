/*
 * Process-wide EventSink that echoes each event to the verbose log, then forwards it unchanged to
 * the event sink of BillingSdk's analytics object. getInstance creates the single instance lazily,
 * using double-checked locking on the EventSink class.
 */
package com.daltedex.billing.b;

import com.daltedex.billing.BillingSdk;
import com.daltedex.billing.c.Logger;

import java.util.Map;

public class EventLogger implements EventSink
{
	private static EventLogger instance;
	private static final String tag = EventLogger.class.getSimpleName();

	public EventLogger()
	{
	}

	public static EventLogger getInstance()
	{
		if (instance == null)
		{
			synchronized (EventSink.class)
			{
				if (instance == null)
				{
					instance = new EventLogger();
				}
			}
		}
		return instance;
	}

	@Override
	public void logEvent(String s)
	{
		Logger.logVerbose(tag, s);
		BillingSdk.getInstance().getAnalytics().getEventSink().logEvent(s);
	}

	@Override
	public void logEventWithParams(String s, Map map)
	{
		Logger.logVerbose(tag, (new StringBuilder()).append(s).append(" , ").append(map).toString());
		BillingSdk.getInstance().getAnalytics().getEventSink().logEventWithParams(s, map);
	}

	@Override
	public void logEventWithValue(String s, String s1)
	{
		// Both strings are joined with " , " only for the log line; the sink receives them
		// separately.
		Logger.logVerbose(tag, (new StringBuilder()).append(s).append(" , ").append(s1).toString());
		BillingSdk.getInstance().getAnalytics().getEventSink().logEventWithValue(s, s1);
	}
}
