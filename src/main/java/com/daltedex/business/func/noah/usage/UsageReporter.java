/*
 * Defines the reporting API reached through bbase.usage(). The abstract methods are the primitive
 * sinks that UsageReporterImpl implements, and the default methods are aliases that route to them.
 * All ad events funnel through recordAdEvent, which builds one key and one map per event and hands
 * them to recordWithAdSpace.
 */
package com.daltedex.business.func.noah.usage;

import java.util.HashMap;
import java.util.Map;

public interface UsageReporter {
    void init();

    void recordRainbow(int rainbowId);

    void recordRainbowWithParams(int rainbowId, Map params);

    void recordFlag(String key);

    /**
     * record data of Integer
     */
    void recordInt(String key, int value);

    /**
     * record data of Long
     */
    void recordLong(String key, long value);

    /**
     * record data of String
     */
    void recordString(String key, String value);

    void recordTypedValue(String key, String type, String value);

    void recordTypedMap(String key, String type, Map map);

    /**
     * record data of Boolean
     */
    void recordBoolean(String key, boolean value);

    void recordMap(String key, Map map);

    void recordRainbowCount(int key);

    void recordRainbowCountWithParams(int key, Map params);

    void startRdau(String key);

    /**
     * record data of Integer, to the usage service only.
     */
    void recordUsageInt(String key, int value);

    /**
     * record data of String, to the usage service only.
     */
    void recordUsageString(String key, String value);

    void recordUsageOnlyMap(String key, Map map);

    /**
     * record data of Boolean, to the usage service only.
     */
    void recordUsageBoolean(String key, boolean value);

    void flush();

    void startActive();

    void recordRainbowTiming(int key);

    void recordRainbowTimingWithParams(int key, Map params);


    void recordEvent(String txt);

    void recordFirebaseValue(String key, String value);

    void recordWithAdSpace(String key, Map map);

    void recordRainbowFailure(int key);

    void recordRainbowFailureWithParams(int key, Map params);

    void recordAppsFlyerMap(String key, Map params);

    void recordRainbowClick(int key);

    void recordRainbowClickWithParams(int key, Map params);

    // The names bbase.usage() is called by: each hands on to one record method above. Maps are copied, as the
    // common fields are added to them.

    default void record(String key) {
        // A bare key is sent as a flag, which the implementation records as the value "1".
        recordFlag(key);
    }

    default void record(String key, String value) {
        recordString(key, value);
    }

    default void record(String key, int value) {
        recordInt(key, value);
    }

    default void record(String key, long value) {
        recordLong(key, value);
    }

    default void record(String key, boolean value) {
        recordBoolean(key, value);
    }

    default void record(String key, Map map) {
        recordMap(key, copy(map));
    }

    default void record(String type, String key, String value) {
        recordTypedValue(type, key, value);
    }

    default void record(String type, String key, Map map) {
        recordTypedMap(type, key, copy(map));
    }

    default void recordValue(String key, String value) {
        record(key, value);
    }

    default void recordData(String key, Map map) {
        // recordData and recordWithParams are the same call; both end in recordMap with a copy.
        record(key, map);
    }

    default void recordWithParams(String key, Map map) {
        record(key, map);
    }

    default void recordExtra(String key, Map map) {
        // The copy goes to the usage service only, not to Firebase or AppsFlyer.
        recordUsageOnlyMap(key, copy(map));
    }

    default void recordEvent(String key, Map map) {
        // Unlike the one-argument recordEvent, which sends a null map, this form sends a copy of
        // the map straight to recordAppsFlyerMap.
        recordAppsFlyerMap(key, copy(map));
    }

    default void trackEvent(String key) {
        recordEvent(key);
    }

    default void trackPageView(String page) {
        // A page view is recorded as an event named by the page string itself, so page names and
        // event keys share one namespace.
        recordEvent(page);
    }

    default void send() {
        flush();
    }

    default void prepare() {
        init();
    }

    // Ad events of a placement (ad space): the checks before showing, the request, and what the user did.

    default void recordRequest(int adspace) {
        // "request" and "ad_request" are separate events with separate keys.
        recordAdEvent("request", adspace, null);
    }

    default void recordShouldShow(int adspace) {
        recordShouldShow(adspace, null);
    }

    default void recordShouldShow(int adspace, Map extras) {
        recordAdEvent("should_show", adspace, extras);
    }

    default void recordCanShow(int adspace, Map extras) {
        recordAdEvent("can_show", adspace, extras);
    }

    default void recordShown(int adspace) {
        recordShown(adspace, null);
    }

    default void recordShown(int adspace, Map extras) {
        recordAdEvent("shown", adspace, extras);
    }

    default void recordClick(int adspace) {
        recordClick(adspace, null);
    }

    default void recordClick(int adspace, Map extras) {
        recordAdEvent("click", adspace, extras);
    }

    default void recordClose(int adspace) {
        recordClose(adspace, null);
    }

    default void recordClose(int adspace, Map extras) {
        recordAdEvent("close", adspace, extras);
    }

    default void recordAdRequest(int adspace) {
        recordAdEvent("ad_request", adspace, null);
    }

    default void recordAdRequested(int adspace) {
        recordAdEvent("ad_requested", adspace, null);
    }

    default void recordAdLoaded(int adspace) {
        recordAdEvent("ad_loaded", adspace, null);
    }

    default void recordAdShown(int adspace) {
        recordAdEvent("ad_shown", adspace, null);
    }

    default void recordAdClicked(int adspace) {
        recordAdEvent("ad_clicked", adspace, null);
    }

    /**
     * recordClick(7) gives key "/B/material_click" and map {adspace=7}; with extras {pos=top} the
     * map becomes {pos=top, adspace=7}. The ad space goes in as an Integer and replaces any
     * "adspace" entry in extras.
     */
    default void recordAdEvent(String event, int adspace, Map extras) {
        Map map = copy(extras);
        // The put happens on the copy, so the caller's extras are never changed and a null extras
        // still yields a map to put into.
        map.put("adspace", adspace);
        recordWithAdSpace("/B/material_" + event, map);
    }

    static Map copy(Map map) {
        // Null gives an empty HashMap so callers can always put into the result; otherwise it is a
        // shallow copy whose values are shared with the source map.
        return map == null ? new HashMap() : new HashMap(map);
    }
}
