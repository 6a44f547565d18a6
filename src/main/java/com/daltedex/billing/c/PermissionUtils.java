/*
 * Checks runtime permissions through ContextCompat, returning true when the result is 0
 * (PERMISSION_GRANTED).
 */
package com.daltedex.billing.c;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class PermissionUtils
{

	public PermissionUtils()
	{
	}

	public static boolean hasPermissions(Context context, String... as)
	{
		// A null context throws IllegalArgumentException, and the names array must hold at least
		// one entry because as[0] is read.
		if (context == null)
		{
			throw new IllegalArgumentException();
		}
		// only the first requested permission is checked
		return ContextCompat.checkSelfPermission(context, as[0]) == 0;
	}

	static 
	{
		PermissionUtils.class.getSimpleName();
	}
}
