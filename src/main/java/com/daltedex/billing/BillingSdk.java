/*
 * Wraps one BillingManager behind a lazily created singleton and fans its purchase results out to
 * listeners registered per sku. init must run before any query, consume or purchase-flow call,
 * because those calls forward to the manager that init creates. A second init replaces the session
 * and event sink but keeps the first manager and the context it was built with. The manager
 * reports every purchase result to one internal callback, which copies that sku's listener list
 * under the lock and then calls each listener outside it. Config and Analytics live as long as the
 * instance.
 */
package com.daltedex.billing;

import android.app.Activity;
import android.content.Context;

import com.daltedex.billing.a.BillingManager;
import com.daltedex.billing.a.a.ErrorCallback;
import com.daltedex.billing.a.a.PurchaseCallback;
import com.daltedex.billing.a.a.PurchaseHistoryCallback;
import com.daltedex.billing.a.a.SkuDetailsCallback;
import com.daltedex.billing.b.EventSink;
import com.daltedex.billing.bean.PurchaseRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The billing kit the app calls: sku details, purchases, the purchase flow and consumption, over the
 * Play billing client. Purchase callbacks are registered per sku.
 */
public class BillingSdk {

    /**
     * Who the purchases belong to, for the billing servers.
     */
    public interface Session {
        String getAuthToken();
    }

    public static class Config {
        public int getMaxTryTimes() {
            return 3;
        }
    }

    public static class Analytics {
        /**
         * Set only by init, so this is null until init has run.
         */
        private EventSink eventSink;

        public EventSink getEventSink() {
            return eventSink;
        }
    }

    /**
     * volatile, so a thread that sees a non-null instance in the unlocked check of getInstance
     * also sees it fully constructed.
     */
    private static volatile BillingSdk instance;
    /**
     * Static, so setDebug can be called before getInstance and applies to the single instance.
     */
    private static boolean debug;

    private final Config config = new Config();
    private final Analytics analytics = new Analytics();
    /**
     * Maps each sku to its listeners in registration order. Only the three synchronized methods
     * touch it, under this object's lock.
     */
    private final Map<String, List<PurchaseCallback>> purchaseCallbacks = new HashMap<>();
    private Session session;
    /**
     * Null until init. The query, consume and launch methods dereference it directly, so calling
     * them before init throws a NullPointerException.
     */
    private BillingManager manager;

    public static BillingSdk getInstance() {
        if (instance == null) {
            synchronized (BillingSdk.class) {
                if (instance == null) {
                    instance = new BillingSdk();
                }
            }
        }
        return instance;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public boolean isDebug() {
        return debug;
    }

    public void init(Context context, Session session, EventSink eventSink) {
        this.session = session;
        this.analytics.eventSink = eventSink;
        // Only the first init builds a manager; later calls keep the existing one.
        if (manager == null) {
            // The application context is used so that the manager held by this singleton does not
            // keep a short-lived context, such as an activity, alive.
            manager = new BillingManager(context.getApplicationContext(), new PurchaseCallback() {
                @Override
                public void onFailure(int code, String sku, boolean userAction) {
                    // Iterates over a copy, so a listener that unregisters itself during the call
                    // does not disturb the loop.
                    for (PurchaseCallback callback : getPurchaseCallbacks(sku)) {
                        callback.onFailure(code, sku, userAction);
                    }
                }

                @Override
                public void onSuccess(String sku, List<PurchaseRecord> records) {
                    for (PurchaseCallback callback : getPurchaseCallbacks(sku)) {
                        callback.onSuccess(sku, records);
                    }
                }
            });
        }
    }

    public Config getConfig() {
        return config;
    }

    public Session getSession() {
        return session;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public void querySkuDetails(String skuType, List<String> skus, SkuDetailsCallback callback) {
        manager.querySkuDetails(skuType, skus, callback);
    }

    public void querySkuDetails(String skuType, String sku, SkuDetailsCallback callback) {
        // The one sku is wrapped in an immutable single-element list.
        querySkuDetails(skuType, Collections.singletonList(sku), callback);
    }

    /**
     * The purchases the store holds now, in-app items and subscriptions.
     */
    public void queryPurchases(PurchaseHistoryCallback callback) {
        manager.queryPurchases(callback);
    }

    public void queryPurchaseHistory(PurchaseHistoryCallback callback) {
        manager.queryPurchaseHistory(callback);
    }

    public void consume(String purchaseToken, ErrorCallback callback) {
        manager.consume(purchaseToken, callback);
    }

    public void launchPurchaseFlow(Activity activity, String sku, String skuType) {
        manager.launchPurchaseFlow(activity, sku, skuType);
    }

    public synchronized void registerPurchaseCallback(String sku, PurchaseCallback callback) {
        List<PurchaseCallback> callbacks = purchaseCallbacks.get(sku);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            purchaseCallbacks.put(sku, callbacks);
        }
        // A listener is added at most once per sku, however often it is registered.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void unregisterPurchaseCallback(String sku, PurchaseCallback callback) {
        List<PurchaseCallback> callbacks = purchaseCallbacks.get(sku);
        if (callbacks != null) {
            // Removes the first equal listener. The list stays in the map even when it becomes
            // empty.
            callbacks.remove(callback);
        }
    }

    private synchronized List<PurchaseCallback> getPurchaseCallbacks(String sku) {
        List<PurchaseCallback> callbacks = purchaseCallbacks.get(sku);
        // Returns a new list on every call, empty for an unknown sku, so callers never iterate the
        // shared list outside the lock.
        return callbacks == null ? new ArrayList<PurchaseCallback>() : new ArrayList<>(callbacks);
    }
}
