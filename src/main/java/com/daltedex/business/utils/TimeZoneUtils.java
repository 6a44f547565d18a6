package com.daltedex.business.utils;

import java.util.TimeZone;

public class TimeZoneUtils {

    /**
     * @return the id of the device's time zone, e.g. "Europe/Berlin"
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
