package com.daltedex.veeu.usage;

import android.content.Context;

import com.daltedex.veeu.util.DeviceUtils;

/**
 * What the usage recorder needs from its host: context, switches, server and upload strategy.
 */
public abstract class UsageSettings {

    /** whether the usage recorder writes its own debug log */
    protected abstract boolean isEnabled();

    protected abstract Context getContext();

    protected abstract String getChannel();

    protected abstract void onEnabledChanged(boolean enabled);

    protected abstract void onReset();

    protected String getHost() {
        return DeviceUtils.getServerUrl();
    }

    protected void onEmptyHost() {
    }

    protected String getServerAddress() {
        return getHost();
    }

    protected int getServerPort() {
        return 80;
    }

    protected boolean isTimeCalibrationEnabled() {
        return true;
    }

    protected long getCalibrationInterval() {
        return 24L * 60 * 60 * 1000;
    }

    protected int getConnectTimeout() {
        return 15000;
    }

    protected int getReadTimeout() {
        return 15000;
    }

    /**
     * Upload strategy (intervals in minutes): every record goes out with the "default" strategy.
     */
    protected String getStrategyContent() {
        return "<Usage>"
                + "<UploadStrategy><Strategy name=\"default\" wifi=\"30\" mobile=\"60\" encrypt=\"false\" count=\"50\"/></UploadStrategy>"
                + "<UploadControl><data path=\".*\" sampling=\"100\" strategy=\"default\"/></UploadControl>"
                + "</Usage>";
    }

    protected String getStrategyFileName() {
        return "veeu_usage_strategy.xml";
    }
}
