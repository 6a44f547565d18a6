package com.daltedex.lamech.common.config;

import com.daltedex.lamech.common.Region;

import java.util.Map;

/**
 * What lamech needs to know about the app and its user, and where it records its events.
 */
public interface ConfigProvider {
    String getAppKey();

    String getUserId();

    String getDeviceId();

    String getAppChannel();

    Region getRegion();

    /**
     * @return the app's setting of the key (e.g. "lamech_enable_pull", "lamech_pull_interval", "lamech_server_address")
     */
    String getSetting(String key, String def);

    String getLanguage();

    String getCountry();

    String getPlatform();

    boolean isEnabled();

    String getSdkVersion();

    void recordEvent(String eventID, String filter, Map<String, Object> event);
}
