package com.daltedex.tark.serverlocating;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * Static entry point. setAssist must be called before any lookup, and one assist is shared by
 * every caller.
 */
public class ServerLocator {
    private static ServerLocatorAssist assist;

    /**
     * Rejects null, so an assist once set can never be cleared again.
     */
    public static void setAssist(ServerLocatorAssist newAssist) {
        if (newAssist == null) {
            throw new IllegalArgumentException("ServerLocator can't initialize with a null assist");
        }
        assist = newAssist;
    }

    private static void checkInitialized() {
        if (assist == null) {
            throw new IllegalArgumentException("ServerLocator is not initialized");
        }
    }

    public static String getServerAddress() {
        return getServerAddressById(detectRegion(true));
    }

    /**
     * An unrecognised id falls back to UNKNOWN, whose addresses match GLOBAL. With overrides
     * enabled, a non-null override for the id replaces the built-in address.
     */
    public static String getServerAddressById(int region) {
        String ipOrHost = getRegionById(region).getServerAddress();
        if (assist.isOverrideEnabled()) {
            ipOrHost = (String) firstNonNull(assist.getServerAddressOverride(region), ipOrHost);
        }
        return ipOrHost;
    }

    /**
     * @return how the located server is reached: "http://" when the assist overrides the address
     * (a server of one's own), else "https://"
     */
    public static String getUrlPrefix() {
        return assist != null && assist.isOverrideEnabled() ? "http://" : "https://";
    }

    public static String getCDNServerAddress() {
        return getCDNServerAddressById(detectRegion(true));
    }

    public static String getCDNServerAddressById(int region) {
        String ipOrHost = getRegionById(region).getCDNServerAddress();
        if (assist.isOverrideEnabled()) {
            ipOrHost = (String) firstNonNull(assist.getCDNServerAddressOverride(region), ipOrHost);
        }
        return ipOrHost;
    }

    /**
     * Order is cached value, then operator code, then locale, then GLOBAL. The region override is
     * applied last, so it wins over a cached value too.
     */
    public static int detectRegion(boolean useCache) {
        checkInitialized();
        int region = ServerRegion.UNKNOWN.getRegion();
        if (useCache) {
            // A stored UNKNOWN (0) counts as no cache and falls through to detection.
            region = RegionStorage.loadRegion(assist.getContext(), region);
        }
        if (region == ServerRegion.UNKNOWN.getRegion()) {
            region = detectRegionByOperator();
        }
        if (region == ServerRegion.UNKNOWN.getRegion()) {
            region = detectRegionByLocale();
        }
        if (region == ServerRegion.UNKNOWN.getRegion()) {
            // Otherwise treat the unknown as a global one.
            region = ServerRegion.GLOBAL.getRegion();
        }
        if (assist.isOverrideEnabled()) {
            // The detected int is boxed for firstNonNull and the result unboxed back.
            region = (Integer) firstNonNull(assist.getRegionOverride(), region);
        }
        return region;
    }

    public static void updateRegion(boolean useCache) {
        checkInitialized();
        // The 0 default equals UNKNOWN's id, so a missing or UNKNOWN entry triggers detection.
        // useCache false always re-detects and overwrites. The saved value includes any active
        // region override.
        if (RegionStorage.loadRegion(assist.getContext(), 0) == 0 || !useCache) {
            int region = detectRegion(useCache);
            RegionStorage.saveRegion(assist.getContext(), region);
        }
    }

    private static String getOperatorCode() {
        checkInitialized();
        String MCCMNC = DeviceInfo.getNetworkOperator(assist.getContext());
        if (assist.isOverrideEnabled()) {
            MCCMNC = (String) firstNonNull(assist.getNetworkOperatorOverride(), MCCMNC);
        }
        return MCCMNC;
    }

    private static String getLocaleCode() {
        checkInitialized();
        String localeCode = DeviceInfo.getLocaleTag(assist.getContext());
        if (assist.isOverrideEnabled()) {
            localeCode = (String) firstNonNull(assist.getLocaleOverride(), localeCode);
        }
        return localeCode;
    }

    /**
     * @return the region that matches the country code of the network operator,
     * or UNKNOWN if the operator code is not valid.
     */
    private static int detectRegionByOperator() {
        String MCCMNC = getOperatorCode();
        int region = ServerRegion.UNKNOWN.getRegion();
        // Accepts 5 or 6 digits with no leading zero, e.g. "46000" gives MCC "460". Anything else
        // stays UNKNOWN so locale detection runs next.
        if (!TextUtils.isEmpty(MCCMNC) && MCCMNC.matches("[1-9][0-9]+")
                && MCCMNC.length() >= 5 && MCCMNC.length() <= 6) {
            String MCC = MCCMNC.substring(0, 3);
            // "460" is checked before the tables. A valid code found in neither table maps to
            // GLOBAL, not UNKNOWN.
            if ("460".equals(MCC)) {
                region = ServerRegion.CHINA.getRegion();
            } else if (Arrays.binarySearch(LocaleCodes.EUROPE_MCCS, MCC) >= 0) {
                region = ServerRegion.EU.getRegion();
            } else if (Arrays.binarySearch(LocaleCodes.ASIA_PACIFIC_MCCS, MCC) >= 0) {
                region = ServerRegion.AP.getRegion();
            } else {
                region = ServerRegion.GLOBAL.getRegion();
            }
        }
        return region;
    }

    /**
     * @return the region that matches the device locale, or UNKNOWN if the locale is empty.
     */
    private static int detectRegionByLocale() {
        String localeCode = getLocaleCode();

        int region = ServerRegion.UNKNOWN.getRegion();
        if (TextUtils.isEmpty(localeCode)) return region;

        // Compared ignoring case because the tag is "zh-CN". The binary searches below are
        // case-sensitive and only match lowercase input.
        if (LocaleCodes.CHINA_LANGUAGE_TAG.equalsIgnoreCase(localeCode)) {
            region = ServerRegion.CHINA.getRegion();
        } else if (Arrays.binarySearch(LocaleCodes.EUROPE_LANGUAGES, localeCode) >= 0) {
            region = ServerRegion.EU.getRegion();
        } else if (Arrays.binarySearch(LocaleCodes.ASIA_PACIFIC_LANGUAGES, localeCode) >= 0) {
            region = ServerRegion.AP.getRegion();
        } else {
            region = ServerRegion.GLOBAL.getRegion();
        }
        return region;
    }

    /**
     * Linear scan over the constants; an id with no match yields UNKNOWN rather than an exception.
     */
    private static ServerRegion getRegionById(int region) {
        for (ServerRegion serverRegion : ServerRegion.values()) {
            if (serverRegion.getRegion() == region) {
                return serverRegion;
            }
        }
        return ServerRegion.UNKNOWN;
    }

    /**
     * Returns the first argument unless it is null, otherwise the second one.
     */
    private static Object firstNonNull(Object o1, Object o2) {
        if (o1 == null) {
            return o2;
        } else {
            return o1;
        }
    }
}
