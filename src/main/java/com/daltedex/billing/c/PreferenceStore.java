/*
 * Thin wrapper over one named SharedPreferences file, opened in private mode (0), holding string
 * values.
 */
package com.daltedex.billing.c;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferenceStore
{

	private SharedPreferences preferences;

	public PreferenceStore(Context context, String s)
	{
		preferences = context.getSharedPreferences(s, 0);
	}

	public final Map<String, ?> getAll()
	{
		return preferences.getAll();
	}

	public final String getString(String s, String s1)
	{
		return preferences.getString(s, s1);
	}

	public final void putString(String s, String s1)
	{
		// apply() updates memory at once and writes to disk in the background, so no success
		// result is returned.
		preferences.edit().putString(s, s1).apply();
	}

	public final void remove(String s)
	{
		preferences.edit().remove(s).apply();
	}
}
