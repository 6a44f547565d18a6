/*
 * Answers questions about the user and device from whatever LamechCommon holds at the time of each
 * call. Ids, country, settings and the A/B flag go through the current ConfigProvider, while the
 * Android ID and version details need the context from the ContextProvider. Nothing is cached, so
 * swapping a provider takes effect on the next call. Without a context, the methods fall back to
 * "" or "0".
 */
package com.daltedex.lamech.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

/**
 * The device and user facts lamech matches push targets against.
 */
public class Lamech {
    private static final Lamech instance = new Lamech();

    public static Lamech getInstance() {
        return instance;
    }

    private Lamech() {
    }

    public String getUserId() {
        return LamechCommon.getConfigProvider().getUserId();
    }

    public String getDeviceId() {
        return LamechCommon.getConfigProvider().getDeviceId();
    }

    public String getAndroidId() {
        Context context = LamechCommon.getContext();
        String id = context != null
                ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
        // Returns an empty string both when no context is set and when the platform has no value.
        return id != null ? id : "";
    }

    public String getGooglePlayId() {
        return LamechCommon.getConfigProvider().getSetting("google_play_id", "");
    }

    public Country getCountry() {
        return new Country(LamechCommon.getConfigProvider().getCountry());
    }

    public boolean isAbTest() {
        // Only the exact string "1" turns this on; an absent setting falls back to "0", which is
        // off.
        return "1".equals(LamechCommon.getConfigProvider().getSetting("lamech_ab_test", "0"));
    }

    /**
     * @return the app's version code
     */
    public String getAppVersion() {
        PackageInfo info = getPackageInfo();
        // The integer versionCode is turned into a string, and "0" is returned when the package
        // info cannot be read.
        return info != null ? String.valueOf(info.versionCode) : "0";
    }

    /**
     * @return the app's version name
     */
    public String getClientVersion() {
        PackageInfo info = getPackageInfo();
        return info != null && info.versionName != null ? info.versionName : "0";
    }

    private PackageInfo getPackageInfo() {
        Context context = LamechCommon.getContext();
        if (context == null) {
            return null;
        }
        // Any failure, including the package not being found, yields null, so callers take their
        // defaults.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
