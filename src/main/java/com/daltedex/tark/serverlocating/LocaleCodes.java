package com.daltedex.tark.serverlocating;

import java.util.Arrays;
import java.util.Locale;

/**
 * Lookup tables for region detection. The tag arrays hold lowercase "language-country" values in
 * the form DeviceInfo.getLocaleTag produces.
 */
public class LocaleCodes {
    /**
     * Locale.CHINA prints as "zh_CN", so this is "zh-CN"; callers compare it ignoring case.
     */
    public static final String CHINA_LANGUAGE_TAG = Locale.CHINA.toString().replace("_", "-");

    public static final String US_LANGUAGE_TAG = Locale.US.toString().replace("_", "-");

    /**
     * Matched against the first three digits of the network operator code.
     */
    public static final String[] EUROPE_MCCS = {
            "232", "206", "284", "280", "219", "230", "238", "248", "244", "208", "262", "202",
            "216", "272", "222", "247", "246", "270", "278", "204", "260", "268", "226", "231",
            "293", "214", "240", "234", "235", "250", "257", "255",
    };

    public static final String[] ASIA_PACIFIC_MCCS = {
            "452", "457", "456", "520", "414", "502", "525", "510", "528", "515", "514", "404", "405",
            "466",
    };

    public static final String[] EUROPE_LANGUAGES = {
            "de-at", "fr-be", "nl-be", "bg-bg", "el-cy", "hr-hr", "cs-cz", "da-dk", "et-ee", "fi-fi",
            "fr-fr", "de-de", "el-gr", "hu-hu", "en-ie", "ga-ie", "it-it", "lv-lv", "lt-lt", "fr-lu",
            "de-lu", "en-mt", "mt-mt", "nl-nl", "pl-pl", "pt-pt", "ro-ro", "sk-sk", "sl-si", "ca-es",
            "es-es", "sv-se", "en-gb", "ru-ru", "be-by", "uk-ua",
    };

    public static final String[] ASIA_PACIFIC_LANGUAGES = {
            "vi-vn", "lo-la", "km-kh", "th-th", "my-mm", "ms-my", "en-sg", "zh-sg", "in-id", "ms-bn",
            "en-ph", "en-in", "hi-in", "zh-tw",
    };

    // Sorted so that lookups can use binary search.
    static {
        // Entries may be added in any order; this sort is what keeps the binarySearch results
        // valid.
        Arrays.sort(EUROPE_MCCS);
        Arrays.sort(ASIA_PACIFIC_MCCS);
        Arrays.sort(EUROPE_LANGUAGES);
        Arrays.sort(ASIA_PACIFIC_LANGUAGES);
    }
}
