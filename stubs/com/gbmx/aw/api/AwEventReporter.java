// Stand-in for the web ad SDK (com.gbmx.aw), which no registry serves: not rebuilt. It shows no ads.
package com.gbmx.aw.api;

import java.util.Map;

public interface AwEventReporter {
    void onException(Exception e);

    void onEvent(String eventName, String param);

    void onEvent(String eventName, Map<String, Object> param);
}
