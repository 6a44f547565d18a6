/*
 * A single instance, made on first use, answers lamech's config questions from the SDK's state;
 * install wires it in with the app's context and the push handler, then starts the push work. Ids,
 * channel and region are read afresh on each call, and the stored test server switch only changes
 * one setting.
 */
package com.daltedex.business.func.lamech;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppUtils;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.lamech.common.LamechCommon;
import com.daltedex.lamech.common.Region;
import com.daltedex.lamech.common.config.ContextProvider;
import com.daltedex.lamech.common.config.defaults.DefaultConfigProvider;
import com.daltedex.lamech.push.LamechPush;
import com.daltedex.lamech.push.PushAnalyzeInfo;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;

import java.util.Map;

/**
 * What lamech knows of the app through the SDK: the app, the device, the server region, and where its events
 * are recorded. With the test server on, lamech talks to the SDK's own server.
 */
public class BBaseLamechConfig extends DefaultConfigProvider {
    private static final String KEY_TEST_SERVER = "bbase_lamech_test_server";
    private static BBaseLamechConfig instance;

    public static synchronized BBaseLamechConfig getInstance() {
        if (instance == null) {
            instance = new BBaseLamechConfig();
        }
        return instance;
    }

    /**
     * Hands lamech the app's context and this config, shows its pushes as the SDK's notifications, and starts
     * the presentation work (the hourly pull of the server's pushes).
     */
    public static void install(final Context context) {
        // The context and config providers go in first, so they are in place when start runs as
        // the last step.
        LamechCommon.getInstance().setContextProvider(new ContextProvider() {
            @Override
            public Context getContext() {
                return context;
            }
        });
        LamechCommon.getInstance().setConfigProvider(getInstance());
        LamechPush.setMessageHandler(new LamechPush.MessageHandler() {
            @Override
            public void onShow(Context context, PushAnalyzeInfo info, Object message) {
                // Every shown push goes through the SDK's handler with the SHOW type.
                BBaseLamechHandler.handleMessage(context, info, message, BBaseLamechHandler.HandleType.SHOW);
            }
        });
        LamechPush.start();
    }

    public boolean isTestServerEnabled() {
        // Stored in PreferenceStore under KEY_TEST_SERVER; off when never set.
        return PreferenceStore.getInstance().getBoolean(KEY_TEST_SERVER, false);
    }

    public void setTestServerEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean(KEY_TEST_SERVER, enabled);
    }

    @Override
    public String getAppKey() {
        return bbase.app().getPackageName();
    }

    @Override
    public String getUserId() {
        // The user id is the device identifier while the device id is the Android id, both read
        // from the app's context.
        return DeviceIdUtils.getIdentifier(bbase.app());
    }

    @Override
    public String getDeviceId() {
        return DeviceIdUtils.getAndroidId(bbase.app());
    }

    @Override
    public String getAppChannel() {
        return AppUtils.getChannelCode();
    }

    @Override
    public Region getRegion() {
        // CHINA gives CN, EU and AP keep their names, and any other region falls to US.
        int region = ServerLocator.detectRegion(true);
        if (region == ServerRegion.CHINA.getRegion()) {
            return Region.CN;
        } else if (region == ServerRegion.EU.getRegion()) {
            return Region.EU;
        } else if (region == ServerRegion.AP.getRegion()) {
            return Region.AP;
        }
        return Region.US;
    }

    @Override
    public String getSetting(String key, String def) {
        if ("lamech_server_address".equals(key) && isTestServerEnabled()) {
            return AppUtils.getUrlPrefix() + AppUtils.getServerAddress();
        }
        return def;
    }

    @Override
    public boolean isEnabled() {
        // Lamech runs only when the account's init data enables it.
        return bbase.account().getInit().isLamech();
    }

    @Override
    public void recordEvent(String eventID, String filter, Map<String, Object> event) {
        bbase.usage().record(eventID, filter, event);
    }
}
