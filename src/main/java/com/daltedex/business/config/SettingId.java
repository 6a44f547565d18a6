/*
 * Enumerates the stored setting keys, each with a position, a default value and a value type.
 * getSettingId maps a position back to its constant, and getBaseKey uses the constant's name as
 * the storage key. getDefaultValue prefers a resource default over the inline object.
 */
package com.daltedex.business.config;

import android.content.Context;

public enum SettingId {
    ACTIVATE_IDENTIFIER(0, "", SettingDefaults.NO_RESOURCE_ID, SettingType.STRING),
    ACTIVATE_TOKEN(1, "", SettingDefaults.NO_RESOURCE_ID, SettingType.STRING),
    REFERRER(2,"", SettingDefaults.NO_RESOURCE_ID, SettingType.STRING),
    LAST_ACTIVATE_VERSION(3, 0, SettingDefaults.NO_RESOURCE_ID, SettingType.INTEGER),
    ACTIVATE_OLD_TOKEN(4, "", SettingDefaults.NO_RESOURCE_ID, SettingType.STRING);
    private final int mIndex;
    private final int mDefaultResourceId;
    private final Object mDefaultObj;
    private final SettingType mSettingType;

    private SettingId(int index, Object defaultObj, int id, SettingType type) {
        mIndex = index;
        mDefaultResourceId = id;
        mDefaultObj = defaultObj;
        mSettingType = type;
    }

    public static SettingId getSettingId(int index) {
        // Out-of-range positions return null; the lookup by ordinal works because each constant's
        // index equals its declaration order, 0 through 4.
        if (index <= -1 || index >= values().length)
            return null;

        return values()[index];
    }

    public String getBaseKey() {
        return name();
    }

    public Object getDefaultValue(Context context) {
        // Every constant here uses NO_RESOURCE_ID, so the inline default comes back, e.g. 0 for
        // LAST_ACTIVATE_VERSION.
        return (SettingDefaults.NO_RESOURCE_ID != mDefaultResourceId) ? mSettingType.getDefaultValue(context, mDefaultResourceId) : mDefaultObj;
    }

    public int getIndex() {
        return mIndex;
    }
}
