/*
 * Delivers intents to a CompatService on API 26 and later by binding to it, not starting it, and
 * then calling sendIntent on its ICompatService binder. Each target ComponentName maps to one
 * ConnectionState in a shared concurrent map. That state is both the ServiceConnection given to
 * bindService and a queue for intents sent before the binder arrives. When the system reports the
 * connection, the queue is drained in arrival order. After a disconnect the binder is cleared but
 * the entry stays, so the next send queues the intent and binds again.
 */
package com.cynoza.bridge;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

@TargetApi(Build.VERSION_CODES.O)
public class Api26ServiceCompat extends ServiceCompat {

    /**
     * Keyed by the service component. Entries are added on the first send or start and are never
     * removed in this class; they only have their binder cleared.
     */
    private ConcurrentHashMap<ComponentName, ConnectionState> connections = new ConcurrentHashMap<ComponentName, ConnectionState>();

    @Override
    public void startService(Context context, Class<? extends CompatService> clazz) {
        // Passes a null intent, so startCompatService only binds, or logs that the service is
        // already bound, and queues nothing.
        startCompatService(context, clazz, null);
    }

    @Override
    public void sendIntent(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();
        ComponentName component = intent.getComponent();
        ConnectionState state = getConnection(component);
        // A non-null binder means onServiceConnected has run with no disconnect since, so the
        // intent can go straight to the service.
        ICompatService in = state == null ? null : state.getBinder();
        if (in != null) {
            try {
                in.sendIntent(intent);
            } catch (RemoteException e) {
                // A failed remote call is logged and the intent is dropped, not queued for retry.
                ThrowableExtension.printStackTrace(e);
            }
            return;
        }
        // With a null component, getConnection returns null and putConnection refuses to store the
        // new state, so such an intent gets a fresh, unstored state on every call.
        if (state == null) {
            state = new ConnectionState();
            putConnection(component, state);
        }
        // Queued before binding so that onCompatConnected can deliver it once the binder exists.
        // If the state already existed but was disconnected, this binds again with the same
        // connection object.
        state.enqueue(intent);
        appContext.bindService(intent, state, Context.BIND_AUTO_CREATE);
    }

    private void startCompatService(Context context, Class<? extends CompatService> clazz, Intent intent) {
        Context appContext = context.getApplicationContext();
        ComponentName component = new ComponentName(appContext, clazz);
        ConnectionState state = getConnection(component);
        if (state == null || state.getBinder() == null) {
            Logger.logInfo("vz-Api26Compat", "startCompatService to bind service");
            if (state == null) {
                state = new ConnectionState();
                putConnection(component, state);
            }
            // With no intent to deliver, a bare intent naming the component is built only for
            // bindService. A supplied intent is queued and also serves as the bind intent.
            if (intent == null) {
                intent = new Intent();
                intent.setComponent(component);
            } else {
                state.enqueue(intent);
            }
            appContext.bindService(intent, state, Context.BIND_AUTO_CREATE);
        } else {
            Logger.logInfo("vz-Api26Compat", "startCompatService failed Service has started");
            if (intent != null) {
                try {
                    ICompatService in = state.getBinder();
                    in.sendIntent(intent);
                } catch (RemoteException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

        }
    }

    private void onCompatConnected(ComponentName name, ConnectionState connection) {
        Logger.logInfo("vz-Api26Compat", "serviceConnection.onServiceConnected.begin");
        // Re-stores the state under the name the system reports, so the map points at the
        // connection that holds the live binder.
        putConnection(name, connection);
        ICompatService in = connection.getBinder();
        Intent intent;
        // Drains in FIFO order. Each intent is removed before sending, so one that fails is logged
        // and lost while the rest are still sent.
        while ((intent = connection.getPendingIntents().poll()) != null) {
            try {
                in.sendIntent(intent);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
                Logger.logError("vz-Api26Compat", "error lost intent " + intent);
            }
        }
        Logger.logInfo("vz-Api26Compat", "serviceConnection.onServiceConnected.end");
    }

    private void onCompatDisconnected(ComponentName name) {
        Logger.logInfo("vz-Api26Compat", "serviceConnection.onServiceDisconnected");
        // Only the binder is cleared; the entry and any queued intents remain for the next bind.
        clearConnection(name);
    }

    private void putConnection(ComponentName name, ConnectionState connection) {
        if (name == null) {
            Logger.logError("vz-Api26Compat", "error putRemote name is null");
        } else {
            connections.put(name, connection);
        }
    }

    private void clearConnection(ComponentName component) {
        ConnectionState state = getConnection(component);
        if (state != null) {
            state.setBinder(null);
        }
    }

    private ConnectionState getConnection(ComponentName component) {
        return component == null ? null : connections.get(component);
    }

    /**
     * Binding to a compat service; queues intents until the service is connected.
     */
    class ConnectionState implements ServiceConnection {

        ICompatService binder;
        private int refCount = 0;
        private final ConcurrentLinkedQueue<Intent> pendingIntents = new ConcurrentLinkedQueue<Intent>();

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = ICompatService.Stub.asInterface(service);
            onCompatConnected(name, this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
            onCompatDisconnected(name);
        }

        @Override
        public void onBindingDied(ComponentName name) {
            binder = null;
            onCompatDisconnected(name);
        }

        ICompatService getBinder() {
            return binder;
        }

        void setBinder(ICompatService binder) {
            this.binder = binder;
        }

        void enqueue(Intent intent) {
            pendingIntents.add(intent);
        }

        public ConcurrentLinkedQueue<Intent> getPendingIntents() {
            return pendingIntents;
        }
    }
}
