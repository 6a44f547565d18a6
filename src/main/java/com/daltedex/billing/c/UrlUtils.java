/*
 * Ensures a URL string carries a scheme, defaulting to https.
 */
package com.daltedex.billing.c;

import android.text.TextUtils;

public class UrlUtils
{

	public UrlUtils()
	{
	}

	public static String normalizeUrl(String s)
	{
		if (TextUtils.isEmpty(s))
		{
			return "";
		}
		if (!s.startsWith("https://") && !s.startsWith("http://"))
		{
			s = (new StringBuilder()).append("https://").append(s).toString();
		}
		return s;
	}
}
