/*
 * Contract shared by the API-specific starters that CompatFacade delegates to: start a
 * BroadcastCompatService subclass, deliver an intent to it, and stop it.
 */
package com.cynoza.bridge.broadcast;

import android.content.Context;
import android.content.Intent;

public interface CompatStarter {
    void startService(Context context, Class<? extends BroadcastCompatService> clazz);

    void sendIntent(Context context, Class<? extends BroadcastCompatService> clazz, Intent intent);

    void stopService(Context context, Class<? extends BroadcastCompatService> clazz);
}
