package com.daltedex.tark.active_statistic;

import android.content.Context;

/**
 * Who is active: the device, user and channels an active record is reported for, and where to.
 */
public abstract class ActiveInfo {
    public abstract String getUserId();

    public abstract String getDeviceId();

    public abstract String getLocale();

    /**
     * @return the server: a host (reached the way ServerLocator.getUrlPrefix() says) or an address with its scheme
     */
    public abstract String getServerAddress();

    public abstract String getChannelCode();

    public abstract String getRecommendChannelCode();

    public abstract Context getContext();

    public abstract String getToken();

    public abstract String getExtra();

    /**
     * @return the activation token the record is made with; the token by default
     */
    public String getActivateToken() {
        return getToken();
    }
}
