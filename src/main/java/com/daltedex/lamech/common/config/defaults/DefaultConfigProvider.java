/*
 * Serves as the ConfigProvider that LamechCommon uses before the app sets one, or after it sets
 * null. Ids, the app key and the channel are empty, the region is US, language and country come
 * from the default locale, lamech reports itself disabled, and recorded events are dropped.
 */
package com.daltedex.lamech.common.config.defaults;

import com.daltedex.lamech.common.Region;
import com.daltedex.lamech.common.config.ConfigProvider;
import com.daltedex.lamech.push.client.SdkInfo;

import java.util.Locale;
import java.util.Map;

/**
 * The configuration until the app sets its own: no app key, so lamech stays idle.
 */
public class DefaultConfigProvider implements ConfigProvider {
    @Override
    public String getAppKey() {
        return "";
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public String getAppChannel() {
        return "";
    }

    @Override
    public Region getRegion() {
        return Region.US;
    }

    /**
     * Returns def unchanged, so every setting reads its caller's default and Lamech.isAbTest is
     * false.
     */
    @Override
    public String getSetting(String key, String def) {
        return def;
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    @Override
    public String getPlatform() {
        return "android";
    }

    @Override
    public boolean isEnabled() {
        // Makes LamechCommon.isEnabled false while this provider is in place.
        return false;
    }

    @Override
    public String getSdkVersion() {
        return SdkInfo.getVersion();
    }

    /**
     * Discards the event.
     */
    @Override
    public void recordEvent(String eventID, String filter, Map<String, Object> event) {
    }
}
