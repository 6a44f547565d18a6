/*
 * Delivers intents to a BroadcastCompatService on API 26 and later. It binds to the service to
 * create it and keep it running, then hands each intent over as a package-local broadcast that the
 * service's own receiver picks up. One BroadcastConnection per component lives in a shared
 * concurrent map and queues intents until the bind completes; its IBinder serves only as a
 * connected flag. sendIntent checks the target, routeIntent chooses between queue-and-bind and an
 * immediate broadcast, and stopService drops the entry, unbinds and stops the service.
 */
package com.cynoza.bridge.broadcast;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.cynoza.bridge.CompatAction;
import com.cynoza.bridge.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

@TargetApi(Build.VERSION_CODES.O)
public class Api26BroadcastCompat implements CompatStarter {

    /**
     * Entries are added on the first start or send and removed only by stopService; a disconnect
     * just clears the binder.
     */
    private ConcurrentHashMap<ComponentName, BroadcastConnection> connections = new ConcurrentHashMap<ComponentName, BroadcastConnection>();

    @Override
    public void startService(Context context, Class<? extends BroadcastCompatService> clazz) {
        startCompatService(context, clazz, null);
    }

    @Override
    public void sendIntent(Context context, Class<? extends BroadcastCompatService> clazz, Intent intent) {
        Context appContext = context.getApplicationContext();
        ComponentName component = intent.getComponent();
        // Only intents whose component names exactly the given class are routed; a null component
        // or a different class is logged and dropped. For example, new Intent(ctx,
        // FooService.class) passes only when clazz is FooService.class.
        if (component != null && clazz.getName().equals(component.getClassName())) {
            routeIntent(appContext, clazz, intent);
        } else {
            Logger.logError("vz-Api26Compat", "sendIntentToCompatService failed: " + component + ", " + clazz);
        }
    }

    @Override
    public void stopService(Context context, Class<? extends BroadcastCompatService> clazz) {
        Context appContext = context.getApplicationContext();
        ComponentName component = new ComponentName(appContext, clazz);
        // Unbinds first, because a service held by a BIND_AUTO_CREATE binding is not destroyed by
        // stopService alone.
        removeConnection(appContext, component);
        Intent intent = new Intent();
        intent.setComponent(component);
        appContext.stopService(intent);
        Logger.logInfo("vz-Api26Compat", "stopCompatService");
    }

    private void startCompatService(Context context, Class<? extends BroadcastCompatService> clazz, Intent intent) {
        Context appContext = context.getApplicationContext();
        ComponentName component = new ComponentName(appContext, clazz);
        BroadcastConnection conn = getConnection(component);
        // Binds when no connection exists or the last one was disconnected. The connection object
        // is reused so its queued intents survive.
        if (conn == null || !conn.isBound()) {
            Logger.logInfo("vz-Api26Compat", "startCompatService to bind service");
            if (conn == null) {
                conn = new BroadcastConnection(appContext);
                putConnection(component, conn);
            }
            if (intent == null) {
                intent = new Intent();
                intent.setComponent(component);
            } else {
                // A supplied intent is queued and also used as the bind intent. With no intent, a
                // bare one naming the component is built only for binding.
                conn.enqueue(intent);
            }
            appContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        } else {
            Logger.logInfo("vz-Api26Compat", "startCompatService failed Service has started " + intent);
            if (intent != null) {
                // Already bound, so the intent is broadcast at once instead of being queued.
                sendBroadcastIntent(appContext, component, intent);
            }
        }
    }

    private void onConnected(ComponentName name, BroadcastConnection connection) {
        Logger.logInfo("vz-Api26Compat", "serviceConnection.onServiceConnected.begin");
        putConnection(name, connection);
        Intent intent;
        // Runs after binding completes. The service's onCreate, which registers the receiver, runs
        // before onBind, so the broadcast has a listener. Intents go out in the order they were
        // queued.
        while ((intent = connection.getPendingIntents().poll()) != null) {
            sendBroadcastIntent(connection.getContext(), name, intent);
        }
        Logger.logInfo("vz-Api26Compat", "serviceConnection.onServiceConnected.end");
    }

    private void onDisconnected(ComponentName name) {
        Logger.logInfo("vz-Api26Compat", "serviceConnection.onServiceDisconnected");
        clearConnection(name);
    }

    private void sendBroadcastIntent(Context context, ComponentName component, Intent intent) {
        Logger.logInfo("vz-Api26Compat", "sendIntentToBroadcast1");
        // The action is the app's compat action, a slash and the service class name, which matches
        // the filter BroadcastCompatService builds in onCreate. setPackage keeps the broadcast
        // inside this app, and the real intent travels as the service_intent extra.
        Intent nIntent = new Intent(CompatAction.getAction(context) + "/" + component.getClassName());
        nIntent.setPackage(context.getPackageName());
        nIntent.putExtra("service_intent", intent);
        context.sendBroadcast(nIntent);
    }

    private void routeIntent(Context context, Class<? extends BroadcastCompatService> clazz, Intent intent) {
        Logger.logInfo("vz-Api26Compat", "sendIntent1");
        ComponentName component = intent.getComponent();
        BroadcastConnection connection = getConnection(component);
        // Unbound targets go through startCompatService, which queues the intent; bound targets
        // get the broadcast directly.
        if (connection == null || !connection.isBound()) {
            Logger.logInfo("vz-Api26Compat", "sendIntent2");
            startCompatService(context, clazz, intent);
        } else {
            sendBroadcastIntent(context, component, intent);
        }
    }

    private void putConnection(ComponentName name, BroadcastConnection connection) {
        if (name == null) {
            Logger.logError("vz-Api26Compat", "error putRemote name is null");
        } else {
            connections.put(name, connection);
        }
    }

    private BroadcastConnection removeConnection(Context context, ComponentName component) {
        BroadcastConnection conn = null;
        if (component != null) {
            conn = connections.remove(component);
            if (conn != null) {
                // Only a connection that was in the map is unbound; a component never started here
                // is skipped.
                context.unbindService(conn);
            }
        }
        return conn;
    }

    private void clearConnection(ComponentName component) {
        BroadcastConnection state = getConnection(component);
        if (state != null) {
            state.setBinder(null);
        }
    }

    private BroadcastConnection getConnection(ComponentName component) {
        return component == null ? null : connections.get(component);
    }

    /**
     * Binding to a compat service; queues intents until the service is connected.
     */
    class BroadcastConnection implements ServiceConnection {

        /**
         * Held only to answer isBound; no calls are made on it.
         */
        IBinder binder;
        private int refCount = 0;
        private final ConcurrentLinkedQueue<Intent> pendingIntents = new ConcurrentLinkedQueue<Intent>();
        /**
         * The application context captured at creation, used by onConnected to send the queued
         * broadcasts.
         */
        private Context context;

        public BroadcastConnection(Context context) {
            this.context = context;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = service;
            onConnected(name, this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
            onDisconnected(name);
        }

        @Override
        public void onBindingDied(ComponentName name) {
            binder = null;
            onDisconnected(name);
        }

        boolean isBound() {
            return binder != null;
        }

        void setBinder(IBinder binder) {
            this.binder = binder;
        }

        public Context getContext() {
            return context;
        }

        void enqueue(Intent intent) {
            pendingIntents.add(intent);
        }

        public ConcurrentLinkedQueue<Intent> getPendingIntents() {
            return pendingIntents;
        }
    }
}
