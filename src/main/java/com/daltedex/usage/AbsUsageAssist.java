package com.daltedex.usage;

import android.content.Context;

/**
 * What the usage recorder needs from the app: where and when to upload, with which token.
 */
public abstract class AbsUsageAssist {

    protected abstract Context getContext();

    /**
     * @return the activation token the uploads are made with; empty when the device is not activated yet
     */
    protected abstract String getToken();

    protected abstract boolean isDebugMode();

    /**
     * Called after each upload with whether the records reached the server.
     */
    protected abstract void onRecorded(boolean recorded);

    /**
     * Called when there is no token or the server refused it.
     */
    protected abstract void requestToken();

    protected abstract long getUploadInterval();

    protected abstract int getHttpPort();

    protected abstract int getHttpsPort();

    /**
     * @return the usage server: a host (reached the way ServerLocator.getUrlPrefix() says) or an address with its scheme
     */
    protected abstract String getServerAddress();

    public void onException(String desc, Throwable e) {
    }

    /**
     * @return how long after initialization the first upload happens
     */
    protected long getInitialDelay() {
        return 60 * 1000L;
    }

    protected boolean isEnabled() {
        return true;
    }
}
