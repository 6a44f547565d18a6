/*
 * Fronts the event store, the update pipeline and an IPresentationCallback, the interface
 * PresentationServiceManager implements over its ConfigProvider. initialize wires PushScheduler,
 * CoreInitializer and EventStatusStore once, and startReceiver registers system broadcasts once.
 * triggerUpdate and processThirdPartyData feed DataUpdateHandler, and the mark methods report
 * display outcomes to PushEventManager. registerProviders installs LamechCommon providers whose
 * getters cross the binder to the callback set by setRemoteService, so configuration read here
 * comes from the other side's ConfigProvider. Each getter falls back to an empty string when no
 * callback is set or the remote call fails.
 */
package com.daltedex.lamech.push.core;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;

import com.daltedex.lamech.common.LamechCommon;
import com.daltedex.lamech.common.Region;
import com.daltedex.lamech.common.config.ConfigProvider;
import com.daltedex.lamech.common.config.ContextProvider;
import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.push.model.LamechEvent;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;
import java.util.Map;

class PresentationController {
    private static final String logTag = PresentationController.class.getSimpleName();

    /**
     * A plain boolean read outside the lock in initialize; the second check inside the
     * synchronized block is what stops a repeated setup.
     */
    private boolean initialized;

    /**
     * Binder proxy to the caller-side config. It is null until setRemoteService, and every private
     * getter below checks it before use.
     */
    private IPresentationCallback remoteService;
    private PresentationServiceReceiver receiver = new PresentationServiceReceiver();
    /**
     * Keeps startReceiver to at most one registration per instance; this class never sets it back
     * to false.
     */
    private boolean receiverRegistered = false;
    private DataUpdateHandler updateHandler = null;
    private PushEventManager eventStore = null;
    private EventStatusStore configLoader = null;

    /**
     * Initial value comes from LamechCommon; initialize replaces it with the context it receives.
     */
    private Context context = LamechCommon.getContext();
    private PushScheduler pushCore = PushScheduler.getInstance();


    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call under
     * class-initialization locking. The constructor then pulls in the PushEventManager and
     * EventStatusStore singletons.
     */
    private static class InstanceHolder {
        private static PresentationController instance = new PresentationController();
    }

    static PresentationController getInstance() {
        return InstanceHolder.instance;
    }

    private PresentationController() {
        eventStore = PushEventManager.getInstance();
        // Each controller gets its own DataUpdateHandler, but they all post through one static
        // HandlerThread.
        updateHandler = new DataUpdateHandler();
        configLoader = EventStatusStore.getInstance();
    }


    /**
     * After the first successful call, later calls do nothing and the ctx they pass is ignored.
     */
    void initialize(Context ctx) {
        TLog.i(logTag, "initialize");
        if (!initialized) {
            synchronized (PresentationController.class) {
                if (!initialized) {
                    context = ctx;
                    // Gives PushScheduler the context through which ConfigTimestampStore later
                    // opens its preferences.
                    pushCore.initialize(ctx);
                    CoreInitializer.getInstance().initialize();
                    configLoader.init(ctx);
                    // Set last, so an exception in any earlier step leaves initialization to be
                    // attempted again by the next call.
                    initialized = true;

                }
            }
        }
    }

    void startReceiver() {
        // Connectivity, unlock and, from API 23, device-idle changes all go to the single
        // PresentationServiceReceiver instance.
        if (!receiverRegistered) {
            TLog.i(logTag, "startReceiver");
            IntentFilter filter = new IntentFilter();

            // network change
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

            // device unlocked
            filter.addAction("android.intent.action.USER_PRESENT");

            // device idle mode change
            if (Build.VERSION.SDK_INT >= 23) {
                filter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
            }

            // Registered on the application context, so the registration is not tied to the
            // lifetime of the context passed to initialize; this class never unregisters it.
            context.getApplicationContext().registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    void setRemoteService(IPresentationCallback service) {
        this.remoteService = service;
    }

    IPresentationCallback getRemoteService() {
        return remoteService;
    }

    /**
     * Does nothing when no callback has been set, so setRemoteService has to run first. Once
     * installed, LamechCommon's providers route every config query through this singleton to the
     * remote callback.
     */
    void registerProviders(final Context appContext) {
        if (remoteService != null) {
            LamechCommon.getInstance().setContextProvider(new ContextProvider() {
                @Override
                public Context getContext() {
                    // Returns appContext's application context each time it is asked.
                    return appContext.getApplicationContext();
                }
            });

            LamechCommon.getInstance().setConfigProvider(new ConfigProvider() {
                @Override
                public String getAppKey() {
                    return PresentationController.getInstance().getAppKey();
                }

                @Override
                public String getUserId() {
                    return PresentationController.getInstance().getUserId();
                }

                @Override
                public String getDeviceId() {
                    return PresentationController.getInstance().getDeviceId();
                }

                @Override
                public String getAppChannel() {
                    return PresentationController.getInstance().getAppChannel();
                }

                @Override
                public Region getRegion() {
                    String region = PresentationController.getInstance().getRegion();
                    // PresentationServiceManager's callback sends Region.name(), and a failed call
                    // here yields an empty string; null or empty maps to no region instead of
                    // reaching valueOf.
                    if (region == null || region.isEmpty()) {
                        return null;
                    }
                    // Any other string must match a Region constant name exactly, or valueOf
                    // throws.
                    return Region.valueOf(region);
                }

                @Override
                public String getSetting(String key,
                                       String def) {
                    return PresentationController.getInstance().getSetting(key, def);
                }

                @Override
                public String getLanguage() {
                    return PresentationController.getInstance().getLanguage();
                }

                @Override
                public String getCountry() {
                    return PresentationController.getInstance().getCountry();
                }

                @Override
                public String getPlatform() {
                    return PresentationController.getInstance().getPlatform();
                }

                @Override
                public boolean isEnabled() {
                    // The callback encodes the flag as "1" or "0"; anything else, including the
                    // empty string from a failed call, reads as disabled.
                    return "1".equals(PresentationController.getInstance().isEnabled());
                }

                @Override
                public String getSdkVersion() {
                    return PresentationController.getInstance().getSdkVersion();
                }

                @Override
                public void recordEvent(String eventID,
                                      String filter,
                                      Map<String, Object> event) {
                    PresentationController.getInstance().recordEvent(eventID, filter, event);
                }
            });
        }
    }

    /**
     * Every getter below follows this pattern: an empty string when no callback is set, the remote
     * value otherwise, and on RemoteException the stack trace is printed and the empty string
     * kept.
     */
    private String getAppKey() {
        String result = "";
        if (remoteService != null) {
            try {
                result = remoteService.getAppKey();
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }

    private String getUserId() {
        String result = "";
        if (remoteService != null) {
            try {
                result = remoteService.getUserId();
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }

    private String getDeviceId() {
        String result = "";
        if (remoteService != null) {
            try {
                result = remoteService.getDeviceId();
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }

    private String getAppChannel() {
        String result = "";
        if (remoteService != null) {
            try {
                result = remoteService.getAppChannel();
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }

    private String getRegion() {
        String result = "";
        if (remoteService != null) {
            try {
                result = remoteService.getRegion();
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }

    /**
     * On failure this returns the empty string, not def, so callers see "" rather than their own
     * default when the binder call fails.
     */
    private String getSetting(String key, String def) {
        String result = "";
        if (remoteService != null) {
            try {
                result = remoteService.getSetting(key, def);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }

    private String getLanguage() {
        String result = "";
        if (remoteService != null) {
            try {
                result = remoteService.getLanguage();
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }

    private String getCountry() {
        String result = "";
        if (remoteService != null) {
            try {
                result = remoteService.getCountry();
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }

    private String getPlatform() {
        String result = "";
        if (remoteService != null) {
            try {
                result = remoteService.getPlatform();
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }

    private String isEnabled() {
        String result = "";
        if (remoteService != null) {
            try {
                result = remoteService.isEnabled();
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }

    private String getSdkVersion() {
        String result = "";
        if (remoteService != null) {
            try {
                result = remoteService.getSdkVersion();
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }

    /**
     * Does nothing without a callback; a remote failure is printed and the event is dropped, not
     * retried.
     */
    private void recordEvent(String eventID, String filter, Map<String, Object> event) {
        if (remoteService != null) {
            try {
                remoteService.recordEvent(eventID, filter, event);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Asynchronous: posts code 1 to DataUpdateHandler, which asks PushScheduler for a normal pull
     * that still honours the update interval.
     */
    void triggerUpdate() {
        TLog.i(logTag, "tryUpdatePresentionData:withDelay:false");
        updateHandler.requestUpdate();
    }

    void processThirdPartyData(String jsonArraySource) {
        TLog.i(logTag, "processThirdPartyData: jsonArraySource:" + jsonArraySource);
        // Passes the raw JSON array string on. Parsing happens later on UpdateHandler's thread,
        // and parse errors never reach this caller.
        updateHandler.processThirdPartyData(jsonArraySource);
    }

    void loadLocalConfig() {
        TLog.i(logTag, "loadlocalConfig");
        // Runs on the calling thread, unlike the update requests above.
        eventStore.init();
    }

    List<LamechEvent> getLamechEvents() {
        TLog.i(logTag, "getLamechEvent");
        // PushEventManager decides which events count as presentable.
        return eventStore.getPresentableEvents();
    }

    void markShown(String ID, Session session) {
        TLog.i(logTag, "shown: pushId:" + ID);
        // The session reaches PushEventManager inside a SessionResultCallback. The other mark
        // methods pass only the id, plus a reason for markForbidden, with no result channel.
        eventStore.onEffectiveDisplay(ID, new SessionResultCallback(session));
    }

    void markClicked(String ID) {
        TLog.i(logTag, "clicked: pushId:" + ID);
        eventStore.onEventClicked(ID);
    }

    void markClosed(String ID) {
        TLog.i(logTag, "close: pushId:" + ID);
        eventStore.onEventDismissed(ID);
    }

    void markCleaned(String ID) {
        TLog.i(logTag, "cleaned: pushId:" + ID);
        eventStore.onEventRemoved(ID);
    }

    void markForbidden(String eventID, String restrict) {
        TLog.i(logTag, "forbidden: pushId:" + eventID + ", reason:" + restrict);
        // The reason string is forwarded unchanged together with the id.
        eventStore.onEventUpdated(eventID, restrict);
    }
}
