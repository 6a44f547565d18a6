/*
 * Lazily created singleton whose five public record methods differ only in the kind string they
 * pass to one private method. That method copies the params, tags the copy with rainbow_kind and
 * forwards it to UsageRecorder under type "rainbow", with the numeric key turned into a string.
 */
package com.daltedex.tark.rainbow_usage;

import com.daltedex.usage.UsageRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Rainbow usage: events named by a number, each recorded as a kind of event (plain, count, timing,
 * failure or click) through the usage recorder, type "rainbow".
 */
public class RainbowUsage {
    public static volatile RainbowUsage instance;

    public static RainbowUsage getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still null, and the
        // second check keeps two threads from both creating it.
        if (instance == null) {
            synchronized (RainbowUsage.class) {
                if (instance == null) {
                    instance = new RainbowUsage();
                }
            }
        }
        return instance;
    }

    private RainbowUsage() {
    }

    public void record(int key, Map params) {
        record("event", key, params);
    }

    public void recordCount(int key, Map params) {
        record("count", key, params);
    }

    public void recordTiming(int key, Map params) {
        record("timing", key, params);
    }

    public void recordFailure(int key, Map params) {
        record("failure", key, params);
    }

    public void recordClick(int key, Map params) {
        record("click", key, params);
    }

    @SuppressWarnings("unchecked")
    private void record(String kind, int key, Map params) {
        // The caller's map is copied, so adding rainbow_kind never changes it. A null map gives a
        // record that holds only rainbow_kind, and a caller entry named rainbow_kind is
        // overwritten.
        Map<Object, Object> map = params != null ? new HashMap<Object, Object>(params) : new HashMap<Object, Object>();
        map.put("rainbow_kind", kind);
        UsageRecorder.record("rainbow", String.valueOf(key), map);
    }
}
