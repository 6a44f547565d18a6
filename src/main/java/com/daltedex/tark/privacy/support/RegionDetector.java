/*
 * Works out a region string for the device by trying three sources in order: the mobile country
 * code of the current network, the app's configured locale tag, then the default locale's country
 * code. Each source is mapped through a PrivacyCountryRegions lookup, and the first non-empty
 * result wins. If all three fail, the last lookup's result, possibly empty, is returned. Debug
 * lines are logged only while PrivacyDebugConfig.debug is set.
 */
package com.daltedex.tark.privacy.support;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.tark.privacy.region.PrivacyCountryRegions;

import java.util.Locale;

public class RegionDetector {
    private static final String logTag = RegionDetector.class.getSimpleName();

    public static String detectRegion(Context context) {
        String region = getRegionByNetwork(context);
        // TextUtils.isEmpty treats null like an empty string, so a null lookup result also falls
        // through to the next source.
        if (TextUtils.isEmpty(region)) {
            region = getRegionByLocale(context);
        }
        if (TextUtils.isEmpty(region)) {
            region = getRegionByCountry(context);
        }
        return region;
    }

    private static String getRegionByNetwork(Context context) {
        String region = "";
        String mcc = getMobileNetworkCode(context);
        if (PrivacyDebugConfig.debug) {
            Log.d(logTag, "get server region by mnc mcc: " + mcc);
        }
        // Without a network code, for example when the device has no telephony service, no lookup
        // is made and the result stays empty.
        if (!TextUtils.isEmpty(mcc)) {
            region = PrivacyCountryRegions.getCountryRegionsByMcc(mcc);
            if (PrivacyDebugConfig.debug) {
                Log.d(logTag, "get server region by mnc result server region : " + region);
            }
        }
        return region;
    }

    public static String getMobileNetworkCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives an empty operator string.
        String networkOperator = ((manager != null) ? manager.getNetworkOperator() : "");
        // The network operator code is 5 or 6 digits:
        // the first 3 digits are the MCC, the rest (2 or 3 digits) the MNC
        if (!TextUtils.isEmpty(networkOperator) &&
                networkOperator.matches("[1-9][0-9]+") && networkOperator.length() >= 5 &&
                networkOperator.length() <= 6) {
            // Example: operator 46001 passes the pattern and the 5–6 length check, so 460 is
            // returned; a value that fails the check is returned whole rather than trimmed.
            networkOperator = networkOperator.substring(0, 3);
        } else {
            if (PrivacyDebugConfig.debug) {
                Log.d(logTag, "get mnc network: " + networkOperator);
            }
        }
        return networkOperator;
    }

    private static String getRegionByLocale(Context context) {
        String region = "";
        // getLocaleTag already lowercases the tag: an en_US configuration gives en-us, and a
        // locale with no country gives en-.
        String localeTag = getLocaleTag(context).toLowerCase();
        if (!TextUtils.isEmpty(localeTag)) {
            if (PrivacyDebugConfig.debug) {
                Log.d(logTag, "get server region by locale: locale = " + localeTag);
            }
            region = PrivacyCountryRegions.getCountryRegionsByLocale(localeTag);
        }
        if (PrivacyDebugConfig.debug) {
            Log.d(logTag, "get server region by locale result server region : " + region);
        }
        return region;
    }

    private static String getRegionByCountry(Context context) {
        String region = "";
        // This step reads the JVM default locale, not the context's resource configuration, so its
        // country can differ from the tag used in the locale step.
        String country = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(country)) {
            if (PrivacyDebugConfig.debug) {
                Log.d(logTag, "get server region by locale country = " + country);
            }
            region = PrivacyCountryRegions.getCountryRegionsByCountryCode(country);
        }
        if (PrivacyDebugConfig.debug) {
            Log.d(logTag, "get server region by locale country result server region : " + region);
        }
        return region;
    }

    public static String getLocaleTag(Context context) {
        if (context == null) {
            return "";
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return "";
        }
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        // The hyphen is always added, even when the language or the country is empty, so for a
        // non-null context with resources the tag is never empty.
        String tag = locale.getLanguage() + "-" + locale.getCountry();
        return tag.toLowerCase();
    }
}
