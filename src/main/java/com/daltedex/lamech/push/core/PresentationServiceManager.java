/*
 * Binds the app to PresentationService. startWork restarts the service, arms the hourly update
 * alarm and binds. On connection it registers an IPresentationCallback that serves the local
 * ConfigProvider to the service, asks the service to load local config, start its receiver and
 * trigger an update, and flushes third-party JSON queued while unbound. While unbound, getEvents
 * yields null, dispatchMessage fails its callback at once and processThirdPartyData queues.
 * pendingMessages is guarded by lock; remoteService is read and written without it.
 */
package com.daltedex.lamech.push.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.daltedex.lamech.common.LamechCommon;
import com.daltedex.lamech.common.config.ConfigProvider;
import com.daltedex.lamech.common.config.defaults.DefaultConfigProvider;
import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.push.client.PushClientHelper;
import com.daltedex.lamech.push.model.LamechEvent;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PresentationServiceManager {
    private static final String logTag =
            PresentationServiceManager.class.getSimpleName();
    private IPresentationService remoteService = null;
    /**
     * Captured once at construction, so a provider installed in LamechCommon later is not seen by
     * this manager.
     */
    private ConfigProvider config = null;

    private final Object lock = new Object();
    /**
     * Third-party JSON strings received before the service connected, kept in arrival order until
     * onServiceConnected drains them.
     */
    private ArrayList<String> pendingMessages = new ArrayList<>();

    private static class InstanceHolder {
        private static PresentationServiceManager instance = new PresentationServiceManager();
    }

    public static PresentationServiceManager getInstance() {
        return InstanceHolder.instance;
    }

    private PresentationServiceManager() {
        config = LamechCommon.getConfigProvider();
    }

    /**
     * Does nothing without a LamechCommon context. Because it stops first, every call restarts the
     * service before binding, while the alarm is armed only once per process.
     */
    public void startWork() {
        TLog.i(logTag, "startWork");
        Context context = LamechCommon.getContext();
        if (context != null) {
            stopService(context);
            startService(context);
            UpdateAlarm.setUpdateAlarm(context, logTag);
            bindService2(context);
        }
    }

    private void startService(Context context) {
        TLog.i(logTag, "startService");
        Intent intent = new Intent(context, PresentationService.class);
        try {
            // Any RuntimeException from starting the service, such as the platform refusing a
            // background start, is swallowed, and the bind below still runs.
            context.startService(intent);
        } catch (RuntimeException ex) {
            // failures to start the service are ignored
        }
    }

    private void bindService2(Context context) {
        TLog.i(logTag, "bindService");
        Intent intent = new Intent(context, PresentationService.class);
        // Binds through the application context with BIND_AUTO_CREATE, so the service is created
        // if needed and the binding is not tied to the context passed in.
        context.getApplicationContext()
                .bindService(intent, connection,
                        Context.BIND_AUTO_CREATE);
    }

    private void stopService(Context context) {
        TLog.i(logTag, "stopService");
        Intent intent = new Intent(context, PresentationService.class);
        try {
            context.stopService(intent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (config != null) {
                Class configClass = config.getClass();
                // This is an exact class match, so a subclass of DefaultConfigProvider passes.
                // With the default provider or a null config the proxy is never stored, so callers
                // stay in the unbound path and processThirdPartyData keeps queuing.
                if (DefaultConfigProvider.class == configClass) {
                    return;
                }
                // Stored before registerCallback, so from here on the public methods call the
                // service directly instead of queuing.
                remoteService = IPresentationService.Stub.asInterface(service);
                // register callback
                TLog.i(logTag, "onServiceConnected: mRemoteService:" + remoteService);
                try {
                    remoteService.registerCallback(
                            new IPresentationCallback.Stub() {
                                @Override
                                public boolean checkEventToSchema(LamechEvent lamechEvent, boolean b) {
                                    TLog.i(logTag, "checkEventToSchema: event:" + lamechEvent);
                                    boolean ret = false;
                                    if (lamechEvent != null) {
                                        ret =
                                                PushClientHelper.parseEventSchema(lamechEvent, b)
                                                        == null ? false
                                                        : true;
                                        if (ret == false) {
                                            TLog.i(logTag,
                                                    "checkEventToSchema: error data schema");
                                        }
                                    }
                                    return ret;
                                }

                                @Override
                                public String getAppKey() {
                                    return config.getAppKey();
                                }

                                @Override
                                public String getUserId() {
                                    return config.getUserId();
                                }

                                @Override
                                public String getDeviceId() {
                                    return config.getDeviceId();
                                }

                                @Override
                                public String getAppChannel() {
                                    return config.getAppChannel();
                                }

                                @Override
                                public String getRegion() {
                                    // Sends the enum constant's name, which
                                    // PresentationController's provider maps back with
                                    // Region.valueOf.
                                    return config.getRegion().name();
                                }

                                @Override
                                public String getSetting(String key,
                                                       String def) {
                                    return config.getSetting(key, def);
                                }

                                @Override
                                public String getLanguage() {
                                    return config.getLanguage();
                                }

                                @Override
                                public String getCountry() {
                                    return config.getCountry();
                                }

                                @Override
                                public String getPlatform() {
                                    return config.getPlatform();
                                }

                                @Override
                                public String isEnabled() {
                                    // Booleans cross the binder as "1"/"0" strings and are decoded
                                    // on the other side by comparing with "1".
                                    return config.isEnabled() ? "1" : "0";
                                }

                                @Override
                                public String getSdkVersion() {
                                    return config.getSdkVersion();
                                }

                                @Override
                                public void recordEvent(String eventID,
                                                      String filter,
                                                      Map event) {
                                    config.recordEvent(eventID, filter, event);
                                }
                            }
                    );
                    // The callback is registered before these three calls, so it is already in
                    // place when the service handles them.
                    remoteService.loadLocalConfig();
                    remoteService.startReceiver();
                    remoteService.triggerUpdate();
                    // send and clear pending messages
                    synchronized (lock) {
                        // Drained in arrival order with null entries skipped. The list is emptied
                        // afterwards under the same lock, so processThirdPartyData cannot add
                        // during the flush.
                        for (String msg : pendingMessages) {
                            if (msg != null) {
                                TLog.i(logTag, "onServiceConnected: message:" + msg);
                                remoteService.processThirdPartyData(msg);
                            }
                        }
                        pendingMessages.clear();
                    }
                } catch (RemoteException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }


        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, callers fall back to the unbound behaviour until
            // onServiceConnected runs again.
            remoteService = null;
        }
    };

    /**
     * Returns null, not an empty list, when unbound or when the remote call fails, so callers must
     * check for null.
     */
    public List<LamechEvent> getEvents() {
        if (remoteService != null) {
            try {
                return remoteService.getLamechEvents();
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }

    public void dispatchMessage(final String message,
                                  final PushClientHelper.ShowCallback callback) {
        if (remoteService != null) {
            try {
                // Success or failure comes back through this Session stub and is forwarded to
                // callback if one was given. If markShown itself throws RemoteException, the stack
                // trace is printed and callback is not invoked here.
                remoteService.markShown(message, new Session.Stub() {

                    @Override
                    public void onSuccess() throws RemoteException {
                        if (callback != null) callback.onSuccess();
                    }

                    @Override
                    public void onFailure() throws RemoteException {
                        if (callback != null) callback.onFailure();
                    }
                });
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            // When unbound, failure is reported at once on the caller's thread.
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    public void processThirdPartyData(String jsonArraySource) {
        TLog.i(logTag, "processThirdPartyData: mRemoteService:"
                + remoteService
                + ", jsonArraySource:"
                + jsonArraySource);
        if (remoteService != null) {
            try {
                remoteService.processThirdPartyData(jsonArraySource);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            TLog.i(logTag, "processThirdPartyData: add to append queue");
            // record on a pending queue
            synchronized (lock) {
                // Queued strings wait for the next onServiceConnected, and the queue has no size
                // limit. A null string is queued too but skipped when drained.
                pendingMessages.add(jsonArraySource);
            }
        }
    }
}
