/*
 * Maps each setting type to the Resources getter for a default of that kind, so a setting's
 * default is read from the resource its type names.
 */
package com.daltedex.business.config;

import android.content.Context;

/**
 * The type of a {@link SettingId}: reads its default from a resource.
 */
public enum SettingType {
    STRING {
        @Override
        public Object getDefaultValue(Context context, int resourceId) {
            return context.getResources().getString(resourceId);
        }
    },
    INTEGER {
        @Override
        public Object getDefaultValue(Context context, int resourceId) {
            return context.getResources().getInteger(resourceId);
        }
    },
    BOOLEAN {
        @Override
        public Object getDefaultValue(Context context, int resourceId) {
            return context.getResources().getBoolean(resourceId);
        }
    };

    /**
     * The id must name a resource of the constant's kind; a wrong id or kind makes Resources
     * throw.
     */
    public abstract Object getDefaultValue(Context context, int resourceId);
}
