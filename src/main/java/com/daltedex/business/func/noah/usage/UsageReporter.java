package com.daltedex.business.func.noah.usage;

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

}
