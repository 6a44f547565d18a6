/*
 * Wraps the EzalterClient singleton in a lazily created manager that is registered with
 * bbase.managers. init first validates the debug account config, then sets the log level and
 * local-debug flag, initialises the client, and fires any pending ready listener. Activation runs
 * whenever the Activator reports a token. It also runs at once if a token already exists and the
 * device is activated. Each activation sets the identifier and picks a server region before
 * calling the client. The config getters delegate straight to the client.
 */
package com.daltedex.business.func.ezalter;

import android.os.Environment;
import android.text.TextUtils;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.business.func.noah.activate.Activator;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.tark.serverlocating.ServerRegion;
import com.daltedex.tark.serverlocating.ServerLocator;

import java.io.File;
import java.util.ArrayList;

public class EzalterManagerImpl implements EzalterManager {
    private static EzalterManagerImpl instance;
    private static final Object LOCK = new Object();

    private boolean initialized;
    private EzalterReadyListener callback;

    private EzalterManagerImpl() {
    }

    /**
     * Double-checked creation under LOCK yields one instance, but registration with bbase.managers
     * runs on every call, not only the first.
     */
    public static void register() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new EzalterManagerImpl();
                }
            }
        }
        bbase.managers.register(instance);
    }

    @Override
    public void init() {
        // Runs first, so a debug build with diversions in the account config throws
        // IllegalArgumentException before the client is touched.
        checkDiversions();

        // Read before the activation listener is added, and used only for the immediate activation
        // check at the end.
        final String token = bbase.getToken();
        if (bbase.isDebug()) {
            EzalterClient.logLevel = 2;
        }
        resolveDebugFlag();

        EzalterClient.getInstance().init(
                bbase.getContext(),
                bbase.getContext().getPackageName(),
                DeviceIdUtils.getId(bbase.getContext()),
                ""
        );
        // The pending callback is cleared after firing, so it runs at most once from this path.
        initialized = true;
        if (callback != null) {
            callback.onReady();
            callback = null;
        }

        Activator.getInstance(bbase.getContext()).addListener(new Activator.TokenListener() {
            @Override
            public void onTokenAvailable(String token) {
                triggerTokenUpdate(token);
            }
        });

        // Covers a token obtained before the listener was attached; an empty token or an
        // unactivated device skips this path.
        if (!TextUtils.isEmpty(token) && ActivationHelper.isActivated(bbase.getContext())) {
            triggerTokenUpdate(token);
        }
    }

    // A marker file on external storage switches Ezalter into local debug mode.
    private void resolveDebugFlag() {
        try {
            // Any failure here, such as storage being unavailable, is caught and printed, and
            // EzalterClient.localDebug is left unchanged.
            String externalStorage = Environment.getExternalStorageDirectory().toString();
            String fullPath = externalStorage + "/ezalter/" + bbase.getContext().getPackageName();
            boolean isExist = new File(fullPath, "ezalter_local_debug").exists();
            EzalterClient.localDebug = isExist;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checked only in debug builds; a null Ezalter bean or a null or empty diversion list passes
     * silently.
     */
    private void checkDiversions() {
        if (!bbase.isDebug()) {
            return;
        }
        AccountConfig.EzalterBean ezalter = bbase.getAccountConfig().getEzalter();
        if (ezalter == null) {
            return;
        }
        ArrayList<String> diversions = ezalter.getDiversions();
        if (diversions != null && diversions.size() > 0) {
            throw new IllegalArgumentException("Ezalter configuration functionality is no longer supported in 'b_base_config.json'");
        }
    }

    /**
     * A null or empty token produces only the log line; a non-empty one sets the identifier before
     * activating, so the activation carries it.
     */
    private void triggerTokenUpdate(String token) {
        bbase.log("EzalterManagerImpl", "triggerTokenUpdate " + bbase.getToken() + " " + EzalterClient.ActivateType.NEW);
        if (!TextUtils.isEmpty(token)) {
            EzalterClient.getInstance().setIdentifier(HadesSdk.getIdentifier());
            EzalterClient.getInstance().activate(token, resolveRegion(), EzalterClient.ActivateType.NEW);
        }
    }

    /**
     * CHINA maps to CN, EU to EU and AP to AP; any other detected value, including unrecognised
     * ones, falls through to US.
     */
    private EzalterClient.ActivateRegion resolveRegion() {
        int region = ServerLocator.detectRegion(true);
        return region == ServerRegion.CHINA.getRegion()
                ? EzalterClient.ActivateRegion.CN :
                region == ServerRegion.EU.getRegion()
                        ? EzalterClient.ActivateRegion.EU
                        : region == ServerRegion.AP.getRegion()
                                ? EzalterClient.ActivateRegion.AP
                                : EzalterClient.ActivateRegion.US;
    }

    @Override
    public void addDiversion(String diversion) {
        // The client takes a list, so the single diversion is wrapped in a one-element list.
        ArrayList<String> diversions = new ArrayList<>();
        diversions.add(diversion);
        EzalterClient.getInstance().addDiversions(diversions);
    }

    @Override
    public String getConfig(String configName, String mDefault) {
        return EzalterClient.getInstance().getConfig(configName, mDefault);
    }

    @Override
    public boolean getBoolean(String name, boolean mDefault) {
        // The default travels as "true" or "false"; any stored value other than "true" (ignoring
        // case) parses to false, so "yes" or "1" gives false even when the default is true.
        return Boolean.parseBoolean(getConfig(name, String.valueOf(mDefault)));
    }

    @Override
    public boolean isActive(String configName) {
        return EzalterClient.getInstance().isActive(configName);
    }

    @Override
    public String getToken() {
        return EzalterClient.getInstance().getToken();
    }
}
