package com.daltedex.business.config;

public class SettingDefaults {
    /** A setting whose default is a value, not a resource. */
    public static final int NO_RESOURCE_ID = 0;
}
