/*
 * Reads the mobile country code as the first three digits of the subscriber ID (IMSI) from
 * TelephonyManager, only when READ_PHONE_STATE is granted. Any failure along the way, including a
 * thrown exception, yields 0.
 */
package com.daltedex.billing.c;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class CarrierUtils
{

	static
	{
		CarrierUtils.class.getSimpleName();
	}

	public CarrierUtils()
	{
	}

	public static int getMobileCountryCode(Context context)
	{
		try
		{
			if (PermissionUtils.hasPermissions(context, "android.permission.READ_PHONE_STATE"))
			{
				TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService("phone");
				if (telephonymanager != null)
				{
					String s = telephonymanager.getSubscriberId();
					// An absent ID, or one shorter than three characters, falls through to 0. A
					// non-numeric prefix is caught and also gives 0.
					if (s != null && s.length() >= 3)
					{
						try
						{
							return Integer.parseInt(s.substring(0, 3));
						}
						catch (NumberFormatException numberformatexception)
						{
							ThrowableExtension.printStackTrace(numberformatexception);
						}
					}
				}
			}
		}
		catch (Exception exception)
		{
			ThrowableExtension.printStackTrace(exception);
		}
		return 0;
	}

}
