package com.daltedex.tark.preferences;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

public class PreferenceFactory {

	private static HashMap<String, SharedPreferences> preferencesCache = new HashMap<>();
	private static Boolean useContentProvider = null;

	public static SharedPreferences getPreferences(Context context, String groupName) {
		boolean canUseContentPreference = true;
		return loadPreferences(context,groupName,canUseContentPreference);
	}

	protected static SharedPreferences loadPreferences(Context context, String groupName, boolean useContentPreferencesIfNeeded) {
		final long cur = System.currentTimeMillis();
		SharedPreferences preferences = getOrCreate(context, groupName, useContentPreferencesIfNeeded);
		final long elapse = System.currentTimeMillis() - cur;
		if (DebugConfig.debugEnabled) {
			Log.i("Preference", "time to create preference: "+groupName+": "+ elapse);
		}
		return preferences;
	}

	private static SharedPreferences getOrCreate(Context context, String groupName, boolean useContentPreferencesIfNeeded) {
		SharedPreferences preferences;
		if (preferencesCache.containsKey(groupName)) {
		 	preferences = preferencesCache.get(groupName);
		} else {
			if (useContentPreferencesIfNeeded && useContentPreferences(context)) {
				preferences = new ContentSharedPreferences(context, groupName);
			} else {
				preferences = new LocalSharedPreferences(context, groupName);
			}
			preferencesCache.put(groupName, preferences);
		}
		return preferences;
	}

	private static boolean useContentPreferences(Context context) {
		if (useContentProvider == null) {
			String processName = getProcessName(context, android.os.Process.myPid());
			if (TextUtils.isEmpty(processName)) {
				useContentProvider = false;
			} else {
				// a ':' in the process name marks a secondary process of the app
				useContentProvider = processName.indexOf(":") >= 0;
			}
		}
		if (DebugConfig.debugEnabled) {
			Log.i("Preference", "useContentPreferences? "+useContentProvider);
		}
		return useContentProvider;
	}

	private static String getProcessName(Context context, int pid){
		ActivityManager manager = null;
		try {
			manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		} catch (Exception e){
		}
		if (manager == null) {
			return null;
		}
		List<ActivityManager.RunningAppProcessInfo> apps = null;
		try {
			apps = manager.getRunningAppProcesses();
		} catch (Exception e){
		}
		if (apps != null) {
			for (ActivityManager.RunningAppProcessInfo p : apps) {
				if (p.pid == pid) {
					return p.processName;
				}
			}
			return "";
		}
		return null;
	}
}
