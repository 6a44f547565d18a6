/*
 * Destination for analytics events: plain, with a parameter map, or with one value.
 */
package com.daltedex.billing.b;

import java.util.Map;

public interface EventSink
{

	void logEvent(String s);

	void logEventWithParams(String s, Map map);

	void logEventWithValue(String s, String s1);
}
