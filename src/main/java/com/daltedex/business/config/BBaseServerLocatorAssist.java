package com.daltedex.business.config;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.tark.serverlocating.ServerLocatorAssist;

/**
 * The SDK's assist of ServerLocator: the region's server and CDN, unless a custom server is set in the settings.
 */
public class BBaseServerLocatorAssist extends ServerLocatorAssist {

    @Override
    protected Context getContext() {
        return bbase.app();
    }

    @Override
    protected boolean isOverrideEnabled() {
        return !TextUtils.isEmpty(AppUtils.getCustomServer());
    }

    @Override
    protected String getServerAddressOverride(int region) {
        return AppUtils.getCustomServer();
    }

    @Override
    protected String getCDNServerAddressOverride(int region) {
        return AppUtils.getCustomServer();
    }
}
