package com.daltedex.colibrow.sharekits.daltedex;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Locale;

public class ServerRegionUtil {
    /**
     * java region tag has "_", we wish "-" for matching
     **/
    public static final String CHINA_LANGUAGE_TAG = Locale.CHINA.toString().replace("_", "-");
    /**
     * Locale.US.toString() is "en_US", so this holds "en-US". CHINA_LANGUAGE_TAG likewise holds
     * "zh-CN".
     */
    public static final String US_LANGUAGE_TAG = Locale.US.toString().replace("_", "-");


    /**
     * Three-digit country codes, compared with the first three digits of the operator string.
     * Their order here does not matter because the static block sorts the array before any lookup.
     * The UK appears under two codes, 234 and 235.
     */
    public static final String[] EUROPE_MCCS = {
            "232",//at
            "206",//be
            "284",//bg
            "280",//cy
            "219",//hr
            "230",//cz
            "238",//dk
            "248",//ee
            "244",//fi
            "208",//fr
            "262",//de
            "202",//gr
            "216",//hu
            "272",//ie
            "222",//it
            "247",//lv
            "246",//lt
            "270",//lu
            "278",//mt
            "204",//nl
            "260",//pl
            "268",//pt
            "226",//ro
            "231",//sk
            "293",//si
            "214",//es
            "240",//se
            "234",//gb
            "235",//gb
            "250",//ru
            "257",//by
            "255"//ua
    };

    /**
     * India appears under two codes, 404 and 405. A code found in both lists would go to EU,
     * because detectRegionByOperator checks EUROPE_MCCS first.
     */
    public static final String[] AP_MCCS = {
            "452",//vn
            "457",//la
            "456",//kh
            "520",//th
            "414",//mm
            "502",//my
            "525",//sg
            "510",//id
            "528",//bn
            "515",//ph
            "514",//tl
            "404",//in
            "405",//in
            "466"//tw
    };

    /**
     * Entries must be lowercase with a hyphen, the form getLocaleTag produces, because
     * binarySearch compares strings exactly. A mixed-case entry such as "de-AT" would never match.
     */
    public static final String[] EUROPE_LANGUAGE_TAGS = {
            "de-at",//austria
            "fr-be",
            "nl-be",
            "bg-bg",//bulgaria
            "el-cy",//cyprus
            "hr-hr",//croatia
            "cs-cz",//czech republic
            "da-dk",//denmark
            "et-ee",//estonia
            "fi-fi",//finland
            "fr-fr",//france
            "de-de",//germany
            "el-gr",//greece
            "hu-hu",//hungary
            "en-ie",//ireland
            "ga-ie",//ireland
            "it-it",//italy
            "lv-lv",//latvia
            "lt-lt",//lituania
            "fr-lu",//luxembourg
            "de-lu",//luxembourg
            "en-mt",//malta
            "mt-mt",//malta
            "nl-nl",//netherlands
            "pl-pl",//poland
            "pt-pt",//portugal
            "ro-ro",//romania
            "sk-sk",//slovakia
            "sl-si",//slovenia
            "ca-es",//spain
            "es-es",//spain
            "sv-se",//sweden
            "en-gb",//uk
            "ru-ru",//russian
            "be-by",//belarus
            "uk-ua",//ukraine
    };

    /**
     * "in-id" uses "in", the code Locale.getLanguage() reports for Indonesian.
     */
    public static final String[] AP_LANGUAGE_TAGS = {
            "vi-vn",
            "lo-la",
            "km-kh",
            "th-th",
            "my-mm",
            "ms-my",
            "en-sg",
            "zh-sg",
            "in-id",
            "ms-bn",
            "en-ph",
            "en-in",
            "hi-in",
            "zh-tw",
    };

    static {
        // binarySearch needs sorted input; on an unsorted array it can miss entries that are
        // present. The sort runs once, at class initialization, before any detection call.
        Arrays.sort(EUROPE_MCCS);
        Arrays.sort(AP_MCCS);
        Arrays.sort(EUROPE_LANGUAGE_TAGS);
        Arrays.sort(AP_LANGUAGE_TAGS);
    }

    /**
     * Starts at UNKNOWN (0). Once it holds any other code it is never detected again, so a later
     * change of network or locale is not seen while the process lives.
     */
    private static int cachedRegion = ServerRegion.UNKNOWN.getRegion();

    /**
     * Each step runs only while the cache is still UNKNOWN, and the last step sets GLOBAL, so
     * after a first call returns the cache holds a non-zero code. Later calls return that code
     * without touching telephony or resources. Example: operator "46001" gives CHINA (2), and the
     * locale is never read.
     */
    public static int detectRegion(Context context) {
        if (cachedRegion == ServerRegion.UNKNOWN.getRegion()) {
            cachedRegion = detectRegionByOperator(context);
        }
        if (cachedRegion == ServerRegion.UNKNOWN.getRegion()) {
            cachedRegion = detectRegionByLocale(context);
        }
        if (cachedRegion == ServerRegion.UNKNOWN.getRegion()) {
            cachedRegion = ServerRegion.GLOBAL.getRegion();
        }
        return cachedRegion;
    }

    private static int detectRegionByOperator(Context context) {
        int region = ServerRegion.UNKNOWN.getRegion();
        String num = getNetworkOperator(context);
        // The operator string is the MCC followed by a two- or three-digit network code, which is
        // why the check asks for 5 or 6 digits with a nonzero first digit. An empty string, as
        // with no network, leaves UNKNOWN so that detectRegion falls through to the locale.
        // Example: "23410" gives MCC "234", found in EUROPE_MCCS, so EU (3).
        if (!TextUtils.isEmpty(num) && num.matches("[1-9][0-9]+") && num.length() >= 5 && num.length() <= 6) {
            String mcc = num.substring(0, 3);
            if ("460".equals(mcc)) {
                region = ServerRegion.CHINA.getRegion();
            } else if (Arrays.binarySearch(EUROPE_MCCS, mcc) >= 0) {
                region = ServerRegion.EU.getRegion();
            } else {
                if (Arrays.binarySearch(AP_MCCS, mcc) >= 0) {
                    region = ServerRegion.AP.getRegion();
                } else {
                    // A well-formed but unlisted MCC gives GLOBAL rather than UNKNOWN, so in that
                    // case detectRegion never consults the locale.
                    region = ServerRegion.GLOBAL.getRegion();
                }
            }
        }
        return region;
    }

    private static int detectRegionByLocale(Context context) {
        int region = ServerRegion.UNKNOWN.getRegion();

        // The tag is already lowercase. For a locale with language "en" and no country, the tag is
        // "en-", which matches no list and gives GLOBAL. An empty tag keeps UNKNOWN.
        String sysLanguage = ServerRegionUtil.getLocaleTag(context).toLowerCase();
        if (!TextUtils.isEmpty(sysLanguage)) {
            // CHINA_LANGUAGE_TAG is "zh-CN", so equalsIgnoreCase matches the lowercased "zh-cn". A
            // zh-tw locale fails this test and is found in AP_LANGUAGE_TAGS instead.
            if (CHINA_LANGUAGE_TAG.equalsIgnoreCase(sysLanguage)) {
                region = ServerRegion.CHINA.getRegion();
            } else if (Arrays.binarySearch(EUROPE_LANGUAGE_TAGS, sysLanguage) >= 0) {
                region = ServerRegion.EU.getRegion();
            } else if (Arrays.binarySearch(AP_LANGUAGE_TAGS, sysLanguage) >= 0) {
                region = ServerRegion.AP.getRegion();
            } else {
                region = ServerRegion.GLOBAL.getRegion();
            }
        }

        return region;
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns "" when there is no telephony service, which detectRegionByOperator treats as no
        // answer.
        return telephonyManager != null ? telephonyManager.getNetworkOperator() : "";
    }

    /**
     * Joins the language and country of the configuration's locale with a hyphen and lowercases
     * the result; German in Austria gives "de-at". It returns "" only when getResources() yields
     * null.
     */
    public static String getLocaleTag(Context context) {
        String localeTag = "";
        Resources res = context.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            Locale locale = config.locale;
            localeTag = (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase();
        }
        return localeTag;
    }

    /**
     * A code that matches no constant uses UNKNOWN's resources. An empty address, as with a null
     * Context, comes back as "" with no scheme.
     */
    public static String getCampaignUrl(Context context, int region) {
        String address = getServerRegion(region).getCampaignAddress(context);
        if (!TextUtils.isEmpty(address)) {
            address = "http://" + address;
        }
        return address;
    }

    /**
     * Scans the constants in declaration order. For any code outside 0 to 4 it returns UNKNOWN
     * rather than null, so callers can chain a lookup without a null check.
     */
    public static ServerRegion getServerRegion(int region) {
        for (ServerRegion serverRegion : ServerRegion.values()) {
            if (serverRegion.getRegion() == region) {
                return serverRegion;
            }
        }
        return ServerRegion.UNKNOWN;
    }

    /**
     * Same prefix rule as getCampaignUrl, applied to the default CDN address.
     */
    public static String getImeDefaultCdnUrl(Context context, int region) {
        String address = getServerRegion(region).getImeDefaultCdnServerAddress(context);
        if (!TextUtils.isEmpty(address)) {
            address = "http://" + address;
        }
        return address;
    }

    /**
     * Any exception while getting the service or its active network, including one from a null
     * manager, is caught and reported as no network. It returns true only when an active network
     * exists and reports itself connected.
     */
    private static boolean hasActiveNetwork(Context context) {
        boolean flag = false;
        NetworkInfo activeNetworkInfo;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetworkInfo = manager.getActiveNetworkInfo();
        } catch (Exception ignore) {
            return flag;
        }
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            flag = true;
        }

        return flag;
    }


    public static boolean isNetworkAvailable(Context context) {
        return hasActiveNetwork(context);
    }
}
