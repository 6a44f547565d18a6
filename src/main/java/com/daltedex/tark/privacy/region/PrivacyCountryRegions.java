/*
 * Sorts a mobile country code, a locale tag or a country code into one of four region constants.
 * It looks the value up in the China, US and European groups of CountryGroups, in that order, so a
 * value found in more than one group gets the first group's region. The locale path takes the part
 * after the first hyphen and hands it to the country-code path. Empty or malformed input gives an
 * empty string, while OTHER is kept for valid input that no group holds.
 */
package com.daltedex.tark.privacy.region;

import android.text.TextUtils;

import com.daltedex.tark.privacy.support.CountryGroups;

import java.util.Arrays;

/**
 * Maps a mobile country code, locale tag or country code to the privacy region whose policy applies:
 * {@link #CN}, {@link #US}, {@link #EEA} or {@link #OTHER}; an empty string when it can't tell.
 */
public class PrivacyCountryRegions {
    public static final String CN = "CN";
    public static final String US = "US";
    public static final String EEA = "EEA";
    public static final String OTHER = "OTHER";

    public static String getCountryRegionsByMcc(String mcc) {
        // Only three digits with a non-zero first digit pass: "123" is looked up, while "012",
        // "12" or "1234" return an empty string before any group is scanned.
        if (TextUtils.isEmpty(mcc) || !mcc.matches("[1-9][0-9]{2}")) {
            return "";
        }
        if (containsMcc(CountryGroups.chinaRegions, mcc)) {
            return CN;
        } else if (containsMcc(CountryGroups.usRegions, mcc)) {
            return US;
        } else if (containsMcc(CountryGroups.europeanRegions, mcc)) {
            return EEA;
        }
        return OTHER;
    }

    public static String getCountryRegionsByLocale(String localeTag) {
        if (TextUtils.isEmpty(localeTag)) {
            return "";
        }
        int index = localeTag.indexOf('-');
        // A tag with no hyphen, or one that ends in a hyphen, has no country part, so "en" and
        // "en-" both give an empty string. Only the first hyphen counts: "zh-Hans-CN" passes on
        // "Hans-CN", which is compared whole against the country codes.
        if (index < 0 || index == localeTag.length() - 1) {
            return "";
        }
        return getCountryRegionsByCountryCode(localeTag.substring(index + 1));
    }

    public static String getCountryRegionsByCountryCode(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return "";
        }
        if (containsCountry(CountryGroups.chinaRegions, countryCode)) {
            return CN;
        } else if (containsCountry(CountryGroups.usRegions, countryCode)) {
            return US;
        } else if (containsCountry(CountryGroups.europeanRegions, countryCode)) {
            return EEA;
        }
        return OTHER;
    }

    private static boolean containsMcc(CountryRegion[] regions, String mcc) {
        for (CountryRegion region : regions) {
            // Matching is exact string equality against each code in the region's list, so the
            // code must be in the same three-digit form.
            if (Arrays.asList(region.getMccs()).contains(mcc)) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsCountry(CountryRegion[] regions, String countryCode) {
        for (CountryRegion region : regions) {
            // Case is ignored, so "us" and "US" match alike.
            if (region.getCountryCode().equalsIgnoreCase(countryCode)) {
                return true;
            }
        }
        return false;
    }
}
