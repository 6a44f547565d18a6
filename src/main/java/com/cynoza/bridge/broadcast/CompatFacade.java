/*
 * Singleton entry point that picks a CompatStarter once, when the class loads:
 * Api26BroadcastCompat on API 26 and later, DefaultBroadcastCompat before that. Each call is
 * forwarded to the starter on the main thread. It runs inline when already there and is posted
 * otherwise, so the starter's state and the ServiceConnection callbacks are touched from one
 * thread.
 */
package com.cynoza.bridge.broadcast;

import android.content.Context;
import android.content.Intent;

import com.cynoza.bridge.service.CompatUtils;

public class CompatFacade extends CompatUtils implements CompatStarter {

    private static final CompatFacade INSTANCE = new CompatFacade();
    protected CompatStarter starter;

    public static CompatFacade getInstance() {
        return INSTANCE;
    }

    private CompatFacade() {
        if (isApi26OrLater()) {
            starter = new Api26BroadcastCompat();
            logInfo("Api26Compat");
        } else {
            starter = new DefaultBroadcastCompat();
        }
    }

    @Override
    public void startService(final Context context, final Class<? extends BroadcastCompatService> clazz) {
        runOnMainThread(new MainThreadTask() {
            @Override
            public void run() {
                // MainThreadTask.run has an empty body, so this super call does nothing.
                super.run();
                starter.startService(context, clazz);
            }
        });


    }

    @Override
    public void sendIntent(final Context context, final Class<? extends BroadcastCompatService> clazz, final Intent intent) {
        runOnMainThread(new MainThreadTask() {
            @Override
            public void run() {
                super.run();
                starter.sendIntent(context, clazz, intent);
            }
        });
    }

    @Override
    public void stopService(final Context context, final Class<? extends BroadcastCompatService> clazz) {
        runOnMainThread(new MainThreadTask() {
            @Override
            public void run() {
                super.run();
                starter.stopService(context, clazz);
            }
        });
    }

}
