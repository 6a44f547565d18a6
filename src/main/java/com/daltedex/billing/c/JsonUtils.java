/*
 * Shared Gson wrapper, built once with default settings in the static initializer, for converting
 * objects to and from JSON.
 */
package com.daltedex.billing.c;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

public class JsonUtils
{

	private static Gson gson;

	public JsonUtils()
	{
	}

	public static <T> T fromJson(String s, Class<T> class1)
	{
		// Null or empty input returns null without calling Gson.
		if (s == null || "".equals(s))
		{
			return null;
		} else
		{
			return gson.fromJson(s, class1);
		}
	}

	public static String toJson(Object obj)
		throws IOException
	{
		// Null input throws an IOException rather than serializing to "null".
		if (obj == null)
		{
			throw new IOException("\u8F93\u5165\u4E3Anull");
		} else
		{
			return gson.toJson(obj);
		}
	}

	static
	{
		if (gson == null)
		{
			gson = (new GsonBuilder()).create();
		}
	}
}
