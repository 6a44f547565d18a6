/*
 * Serves one preference group per call, named by the last path segment of the URI. Reads go
 * straight to that group's SharedPreferences, while writes go through a single editor per group.
 * query decodes the requested type from the sort order through HandoverType. update and delete
 * only stage changes in the group's editor, and call writes them out. Changes staged by update or
 * delete are therefore invisible to query until call has committed or applied them.
 */
package com.daltedex.tark.preferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

/**
 * Serves the preferences of the main process to the other processes of the app through
 * {@link ContentSharedPreferences}: content://&lt;package&gt;.tark_preference_provider/&lt;group&gt;.
 * Updates and removals gather in the group's editor until "commit" or "apply" is called.
 */
public class PreferenceProvider extends ContentProvider {
	/**
	 * Each group gets one editor, created on its first write and reused afterwards, so staged
	 * changes accumulate until call writes them.
	 */
	private final HashMap<String, SharedPreferences.Editor> editors = new HashMap<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	private SharedPreferences getPreferences(String groupName) {
		return getContext().getSharedPreferences(groupName, Context.MODE_PRIVATE);
	}

	private static String getGroupName(Uri uri) {
		String groupName = uri.getLastPathSegment();
		if (TextUtils.isEmpty(groupName)) {
			throw new IllegalArgumentException("groupName is null: " + uri);
		}
		return groupName;
	}

	/**
	 * The method is synchronized, so two first writes to the same group cannot create two editors
	 * and lose the changes staged in one of them.
	 */
	private synchronized SharedPreferences.Editor getEditor(String groupName) {
		SharedPreferences.Editor editor = editors.get(groupName);
		if (editor == null) {
			editor = getPreferences(groupName).edit();
			editors.put(groupName, editor);
		}
		return editor;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// An unknown type name makes valueOf throw IllegalArgumentException, and a null one throws
		// NullPointerException.
		HandoverType handoverType = HandoverType.valueOf(sortOrder);
		try {
			return handoverType.createCursor(getPreferences(getGroupName(uri)), selection);
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("ClassCastException: " + e.getMessage());
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The selection is the preference key. Without a key, or without values, nothing is staged
		// and 0 is returned.
		if (values == null || TextUtils.isEmpty(selection)) {
			return 0;
		}
		HandoverType handoverType = HandoverType.valueOf(values.getAsString(HandoverType.KEY_TYPE));
		SharedPreferences.Editor editor = getEditor(getGroupName(uri));
		// Locking the editor keeps this staging from interleaving with a commit or apply of the
		// same group in call.
		synchronized (editor) {
			handoverType.putValue(editor, selection, values);
		}
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SharedPreferences.Editor editor = getEditor(getGroupName(uri));
		synchronized (editor) {
			// An empty selection clears the whole group once the changes are written, while a
			// non-empty key removes only that entry.
			if (TextUtils.isEmpty(selection)) {
				editor.clear();
			} else {
				editor.remove(selection);
			}
		}
		return 1;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (TextUtils.isEmpty(arg)) {
			return null;
		}
		// Here the argument names the group directly rather than through a URI. Any method other
		// than "commit" or "apply" returns an empty bundle without writing. For commit, "result"
		// holds the commit's outcome; for apply it is set to true, since apply reports nothing
		// back.
		SharedPreferences.Editor editor = getEditor(arg);
		Bundle result = new Bundle();
		synchronized (editor) {
			if ("commit".equals(method)) {
				result.putBoolean("result", editor.commit());
			} else if ("apply".equals(method)) {
				editor.apply();
				result.putBoolean("result", true);
			}
		}
		if (DebugConfig.debugEnabled) {
			Log.i("PreferenceProvider", method + " group: " + arg);
		}
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("insert is not supported, use update");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
