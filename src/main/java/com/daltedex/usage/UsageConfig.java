package com.daltedex.usage;

/**
 * The usage assist in the terms of an app key and a server host (as the debug settings give them).
 */
public abstract class UsageConfig extends AbsUsageAssist {

    protected abstract String getAppKey();

    protected abstract boolean isDebug();

    protected abstract long getInterval();

    protected abstract int getDefaultConfigInt();

    protected abstract int getAlternateConfigInt();

    protected abstract String getServerHost();

    /**
     * @return the public key of the usage server these settings point at
     */
    protected abstract String getPublicKey();

    protected abstract void onUpdate();

    protected abstract void onAccountChanged(boolean isAccountChanged);

    @Override
    protected String getToken() {
        return getAppKey();
    }

    @Override
    protected boolean isDebugMode() {
        return isDebug();
    }

    @Override
    protected long getUploadInterval() {
        return getInterval();
    }

    @Override
    protected int getHttpPort() {
        return getDefaultConfigInt();
    }

    @Override
    protected int getHttpsPort() {
        return getAlternateConfigInt();
    }

    @Override
    protected String getServerAddress() {
        return getServerHost();
    }

    @Override
    protected void onRecorded(boolean recorded) {
        if (recorded) {
            onUpdate();
        }
    }

    @Override
    protected void requestToken() {
        onAccountChanged(true);
    }
}
