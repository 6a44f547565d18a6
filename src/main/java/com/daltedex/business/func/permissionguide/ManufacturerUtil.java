/*
 * Maps the lowercased device manufacturer string to a short key by substring match against a fixed
 * list. The list is checked in order, so the first match wins, and a device matching none returns
 * "none".
 */
package com.daltedex.business.func.permissionguide;

import android.os.Build;
import android.util.Log;

public class ManufacturerUtil {

	public static String getManufacturerName() {
		String manufacturerName = Build.MANUFACTURER.toLowerCase();
		Log.d("ManufacturerUtil", "Manufactory: " + manufacturerName);
		if (manufacturerName.contains("meizu")) {
			return "meizu";
		}
		if (manufacturerName.contains("xiaomi")) {
			return "xiaomi";
		}
		if (manufacturerName.contains("huawei")) {
			return "huawei";
		}
		if (manufacturerName.contains("oppo")) {
			return "oppo";
		}
		if (manufacturerName.contains("lenovo")) {
			return "lenovo";
		}
		if (manufacturerName.contains("zte")) {
			return "zte";
		}
		if (manufacturerName.contains("smartisan")) {
			return "smartisan";
		}
		return "none";
	}

}
