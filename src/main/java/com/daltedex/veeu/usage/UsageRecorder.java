/*
 * Feeds the usage settings from the app. Logging follows Logger.DEBUG, the context is the one
 * given at construction, and the channel is the FeedsPreferences token. The enable-change and
 * reset callbacks do nothing.
 */
package com.daltedex.veeu.usage;

import android.content.Context;

import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.util.Logger;

public class UsageRecorder extends UsageSettings {

    private Context context;

    public UsageRecorder(Context context) {
        this.context = context;
    }

    @Override
    protected boolean isEnabled() {
        return Logger.DEBUG;
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected String getChannel() {
        return FeedsPreferences.getInstance().getToken();
    }

    @Override
    protected void onEnabledChanged(boolean enabled) {
    }

    @Override
    protected void onReset() {
    }

}
