package com.daltedex.tark.serverlocating;

import android.content.Context;

/**
 * Supplies the context and optional overrides. The defaults disable overriding, and any override
 * returning null keeps the detected value.
 */
public abstract class ServerLocatorAssist {
    protected abstract Context getContext();

    /**
     * Gates every override below and also switches getUrlPrefix to plain http.
     */
    protected boolean isOverrideEnabled() {
        return false;
    }

    protected String getServerAddressOverride(int region) {
        return null;
    }

    protected String getCDNServerAddressOverride(int region) {
        return null;
    }

    protected String getNetworkOperatorOverride() {
        return null;
    }

    protected String getLocaleOverride() {
        return null;
    }

    protected Integer getRegionOverride() {
        return null;
    }
}
