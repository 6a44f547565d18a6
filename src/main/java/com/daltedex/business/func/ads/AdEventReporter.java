/*
 * Forwards ad SDK events, whether they carry a single string or a map of parameters, to the usage
 * recorder under the same event name; exceptions reported by the SDK are ignored.
 */
package com.daltedex.business.func.ads;

import com.daltedex.business.bbase;
import com.gbmx.aw.api.AwEventReporter;

import java.util.Map;

public class AdEventReporter implements AwEventReporter {
    @Override
    public void onException(Exception e) {
    }

    @Override
    public void onEvent(String eventName, String param) {
        bbase.usage().record(eventName, param);
    }

    @Override
    public void onEvent(String eventName, Map<String, Object> param) {
        bbase.usage().record(eventName, param);
    }
}
