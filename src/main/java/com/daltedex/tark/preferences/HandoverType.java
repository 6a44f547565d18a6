/*
 * Encodes one preference value for the trip across a content provider and decodes it on the other
 * side, with one constant per kind of value. For reads, the provider calls createCursor and the
 * client calls parseValueFromCursor. For writes, the client calls createContentValue and the
 * provider applies the result to an editor with putValue. Booleans travel as 1 or 0, and string
 * sets travel as a JSON array string. ALL and CONTAINS only serve reads: given a non-null value,
 * writing them throws IllegalArgumentException.
 */
package com.daltedex.tark.preferences;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * How a value travels between {@link ContentSharedPreferences} and {@link PreferenceProvider}:
 * the name goes as the sort order of a query or the "type" of an update, the value in the
 * single "value" column (a map of all entries in the cursor's extras).
 */
enum HandoverType {
	ALL, STRING, STRING_SET, INT, LONG, FLOAT, BOOLEAN, CONTAINS;

	static final String KEY_VALUE = "value";
	static final String KEY_TYPE = "type";

	Object parseValueFromCursor(Cursor cursor) {
		switch (this) {
			case ALL:
				Bundle extras = cursor.getExtras();
				Object all = extras != null ? extras.getSerializable(KEY_VALUE) : null;
				// If the map is absent, an empty map is returned, so ALL never yields null.
				return all != null ? all : new HashMap<String, Object>();
			case STRING:
				return cursor.getString(0);
			case STRING_SET:
				return toSet(cursor.getString(0));
			case INT:
				return cursor.getInt(0);
			case LONG:
				return cursor.getLong(0);
			case FLOAT:
				return cursor.getFloat(0);
			case BOOLEAN:
			case CONTAINS:
				// CONTAINS reuses the boolean encoding: createCursor writes 1 when the key exists
				// and 0 when it does not.
				return cursor.getInt(0) != 0;
			default:
				return null;
		}
	}

	@SuppressWarnings("unchecked")
	ContentValues createContentValue(Object value) {
		ContentValues cv = new ContentValues();
		// The constant's name travels with the value so that the receiving side can pick the
		// matching putValue with valueOf.
		cv.put(KEY_TYPE, name());
		if (value == null) {
			// A null value is sent as a null column, which putValue turns into removal of the key.
			cv.putNull(KEY_VALUE);
			return cv;
		}
		switch (this) {
			case STRING:
				cv.put(KEY_VALUE, (String) value);
				break;
			case STRING_SET:
				// Example: a set holding "a" and "b" travels as the string ["a","b"], in the set's
				// iteration order, and toSet rebuilds the set from it.
				cv.put(KEY_VALUE, new JSONArray((Set<String>) value).toString());
				break;
			case INT:
				cv.put(KEY_VALUE, (Integer) value);
				break;
			case LONG:
				cv.put(KEY_VALUE, (Long) value);
				break;
			case FLOAT:
				cv.put(KEY_VALUE, (Float) value);
				break;
			case BOOLEAN:
				cv.put(KEY_VALUE, (Boolean) value);
				break;
			default:
				throw new IllegalArgumentException("can not hand over a value as " + name());
		}
		return cv;
	}

	/**
	 * Reads the key from the preferences into a one-row cursor; the row holds null when the key is absent.
	 */
	Cursor createCursor(SharedPreferences preferences, String key) {
		MatrixCursor cursor = new MatrixCursor(new String[]{KEY_VALUE}, 1);
		if (this == ALL) {
			Map<String, ?> all = preferences.getAll();
			Bundle extras = new Bundle();
			extras.putSerializable(KEY_VALUE, new HashMap<String, Object>(all));
			cursor.setExtras(extras);
			// The row holds only the number of entries. The map itself rides in the extras as a
			// serializable HashMap copy, because a cursor column cannot hold a map.
			cursor.addRow(new Object[]{all.size()});
			return cursor;
		}
		if (this == CONTAINS) {
			cursor.addRow(new Object[]{preferences.contains(key) ? 1 : 0});
			return cursor;
		}
		// Absence is checked before reading, so a missing key arrives as null rather than as a
		// type default such as 0 or false.
		if (!preferences.contains(key)) {
			cursor.addRow(new Object[]{null});
			return cursor;
		}
		Object value;
		switch (this) {
			case STRING:
				// If the stored value has a different type, these getters throw
				// ClassCastException, which the provider's query rethrows as
				// IllegalArgumentException.
				value = preferences.getString(key, null);
				break;
			case STRING_SET:
				Set<String> set = preferences.getStringSet(key, null);
				value = set != null ? new JSONArray(set).toString() : null;
				break;
			case INT:
				value = preferences.getInt(key, 0);
				break;
			case LONG:
				value = preferences.getLong(key, 0L);
				break;
			case FLOAT:
				value = preferences.getFloat(key, 0f);
				break;
			case BOOLEAN:
				value = preferences.getBoolean(key, false) ? 1 : 0;
				break;
			default:
				value = null;
		}
		cursor.addRow(new Object[]{value});
		return cursor;
	}

	/**
	 * Writes the handed over value of the key into the editor.
	 */
	void putValue(SharedPreferences.Editor editor, String key, ContentValues values) {
		// values.get returns null both for a null column and for a missing "value" key, so either
		// case removes the key.
		if (values.get(KEY_VALUE) == null) {
			editor.remove(key);
			return;
		}
		switch (this) {
			case STRING:
				editor.putString(key, values.getAsString(KEY_VALUE));
				break;
			case STRING_SET:
				editor.putStringSet(key, toSet(values.getAsString(KEY_VALUE)));
				break;
			case INT:
				editor.putInt(key, values.getAsInteger(KEY_VALUE));
				break;
			case LONG:
				editor.putLong(key, values.getAsLong(KEY_VALUE));
				break;
			case FLOAT:
				editor.putFloat(key, values.getAsFloat(KEY_VALUE));
				break;
			case BOOLEAN:
				editor.putBoolean(key, values.getAsBoolean(KEY_VALUE));
				break;
			default:
				throw new IllegalArgumentException("can not update a value as " + name());
		}
	}

	private static Set<String> toSet(String json) {
		if (json == null) {
			return null;
		}
		Set<String> set = new HashSet<>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				set.add(array.getString(i));
			}
		} catch (JSONException e) {
			// Bad JSON is reported with the same "ClassCastException:" message prefix that the
			// provider uses for type mismatches.
			throw new IllegalArgumentException("ClassCastException: not a string set: " + json);
		}
		return set;
	}
}
