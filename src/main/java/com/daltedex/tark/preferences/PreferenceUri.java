package com.daltedex.tark.preferences;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

class PreferenceUri {
	private static final HashMap<String, Uri> uriCache = new HashMap<String, Uri>();

	static Uri getGroupUri(Context context, String groupName) {
		if (TextUtils.isEmpty(groupName)) {
			throw (new IllegalArgumentException("groupName is null"));
		} else if (context == null) {
			throw (new IllegalArgumentException("context is null"));
		}
		
		Uri uri = uriCache.get(groupName);
		if (uri == null) {
			Uri.Builder builder = new Uri.Builder();
			builder.scheme(ContentResolver.SCHEME_CONTENT).authority(getAuthority(context)).appendPath(groupName);
			uri = builder.build();
		}
		return uri;
	}

	private static String getAuthority(Context context) {
		return context.getPackageName() + ".tark_preference_provider";
	}
}
