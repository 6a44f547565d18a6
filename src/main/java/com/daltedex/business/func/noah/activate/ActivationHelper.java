/*
 * Answers whether the device is activated and holds listeners that wait for activation. Token and
 * state come from an ActivationProvider when one is set. Otherwise they come from the stored
 * ACTIVATE_TOKEN plus a version check, and a missing token or changed version starts
 * Activator.activate as a side effect of isActivated. addListener registers one shared
 * TokenListener with the Activator, which fires and removes every queued ActivationListener when
 * the next token arrives; if the device already counts as activated, the queue is drained at once.
 */
package com.daltedex.business.func.noah.activate;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.business.utils.PreferenceStore;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivationHelper {

    private static ActivationProvider tokenProvider;

    /**
     * Created lazily on the first addListener. Copy-on-write lets draining remove entries while
     * iterating a snapshot.
     */
    private static CopyOnWriteArrayList<ActivationListener> listeners;
    /**
     * One TokenListener shared by all queued listeners; reset to null after it fires so a later
     * addListener builds a fresh one.
     */
    private static Activator.TokenListener tokenListener;

    public interface ActivationListener {
        void onActivated();
    }

    /**
     * 获取本地设备激活token
     */
    public static String getToken(Context context) {
        if (tokenProvider != null) {
            return tokenProvider.getToken(context);
        }
        return PreferenceStore.getInstance(context).getString(SettingId.ACTIVATE_TOKEN);
    }

    /**
     * 本地设备是否已激活
     */
    public static boolean isActivated(Context context) {
        if (tokenProvider != null) {
            return tokenProvider.isActivated(context);
        }
        String token = getToken(context);
        // An empty token or a version change both count as not activated and start a request,
        // which Activator drops while one is already running.
        if (TextUtils.isEmpty(token) || isVersionChanged(context)) {
            Activator.getInstance(context).activate();
            return false;
        }
        return true;
    }

    public static boolean isVersionChanged(Context context) {
        // Check if app version changed since last activation
        int version = DeviceIdUtils.getVersionCode(context);
        int lastVersion = PreferenceStore.getInstance(context).getInt(SettingId.LAST_ACTIVATE_VERSION);
        // A stored 0 is never treated as a change; e.g. stored 41 and current 42 gives true,
        // stored 0 and current 42 gives false.
        return lastVersion != 0 && version != lastVersion;
    }

    public static synchronized void addListener(ActivationListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
            }
            listeners.add(listener);

            // register token listener
            if (tokenListener == null) {
                tokenListener = new Activator.TokenListener() {
                    @Override
                    public void onTokenAvailable(String token) {
                        // Cleared before draining so a listener added during this callback
                        // registers a new TokenListener.
                        tokenListener = null;
                        if (listeners != null) {
                            Iterator<ActivationListener> iter = listeners.iterator();
                            while (iter.hasNext()) {
                                ActivationListener l = iter.next();
                                l.onActivated();
                                // Removing from the list is allowed because the iterator walks a
                                // snapshot; each listener fires once and is dropped.
                                listeners.remove(l);
                            }
                        }
                    }
                };
            }

            // This is to handle the listeners added after activation
            Activator activator = Activator.getInstance(bbase.getContext());
            // Registered before the isActivated check so a token that arrives between the two
            // steps is not missed.
            activator.addListener(tokenListener);
            // Already activated: unregister and fire the queued listeners now rather than wait for
            // another token.
            if (isActivated(bbase.getContext())) {
                activator.removeListener(tokenListener);
                tokenListener = null;
                Iterator<ActivationListener> iter = listeners.iterator();
                while (iter.hasNext()) {
                    ActivationListener l = iter.next();
                    l.onActivated();
                    listeners.remove(l);
                }
            }
        }
    }

    public static synchronized boolean removeListener(ActivationListener listener) {
        if (listeners != null) {
            return listeners.remove(listener);
        }
        return false;
    }
}
