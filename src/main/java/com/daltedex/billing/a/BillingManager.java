/*
 * Queues each request to the Play billing client until a connection exists. executeWhenConnected
 * runs a request at once when connected. Otherwise it parks the request and starts at most one
 * connection attempt, whose result either launches or fails every parked request. Sku details
 * fetched here go into the skuDetails map, which is passed along when purchases are converted, and
 * optionally into SkuStateStore. launchPurchaseFlow sets pendingSku and state before queuing its
 * launcher. PurchasesUpdatedHandler receives the store's purchase updates for this manager and
 * shares these package fields.
 */
package com.daltedex.billing.a;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.daltedex.billing.a.a.ErrorCallback;
import com.daltedex.billing.a.a.PurchaseCallback;
import com.daltedex.billing.a.a.PurchaseHistoryCallback;
import com.daltedex.billing.a.a.SkuDetailsCallback;
import com.daltedex.billing.bean.SkuDetailsBean;
import com.daltedex.billing.c.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to the Play billing client: connects on demand, runs the requests waiting for the connection,
 * and keeps the state of the purchase in progress.
 */
public class BillingManager {
    /**
     * Also used as the log tag by PurchaseConverter.
     */
    static final String TAG = "BillingManager";
    static final int STATE_IDLE = 0;
    static final int STATE_PURCHASING = 1;

    final BillingClient billingClient;
    /**
     * Keyed by sku and overwritten by each later successful query. It is handed to
     * PurchaseConverter with every purchase result.
     */
    final Map<String, SkuDetailsBean> skuDetails = new HashMap<>();
    final PurchaseCallback purchaseCallback;
    /**
     * Becomes STATE_PURCHASING when a flow is launched and returns to STATE_IDLE in
     * handlePurchase.
     */
    int state = STATE_IDLE;
    /**
     * An empty string, not null, means no purchase is in progress; isPurchaseInProgress tests it
     * with TextUtils.isEmpty.
     */
    String pendingSku = "";
    long purchaseStartTime;

    /**
     * connected: a setup succeeded and no disconnect has been reported since. connecting: a
     * startConnection call is still outstanding. Both are guarded by this object's lock.
     */
    private boolean connected;
    private boolean connecting;
    /**
     * Requests waiting for the connection result, in arrival order.
     */
    private final List<PurchaseLaunchCallback> pendingRequests = new ArrayList<>();

    public BillingManager(Context context, PurchaseCallback purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
        // The store is initialised before anything else, because allKnown and the saveState path
        // call SkuStateStore.getInstance().
        SkuStateStore.init(context);
        billingClient = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedHandler(this)).build();
    }

    boolean isPurchaseInProgress() {
        return !TextUtils.isEmpty(pendingSku);
    }

    void handlePurchase(Purchase purchase) {
        state = STATE_IDLE;
        Logger.logDebug(TAG, "purchase handled: " + purchase.getSku());
    }

    public void launchPurchaseFlow(Activity activity, String sku, String skuType) {
        // Set before the request is queued, so isPurchaseInProgress already reports true while the
        // launch waits for the connection.
        pendingSku = sku;
        state = STATE_PURCHASING;
        executeWhenConnected(new PurchaseFlowLauncher(this, sku, skuType, null, activity));
    }

    public void querySkuDetails(String skuType, List<String> skus, SkuDetailsCallback callback) {
        // Always forces a refresh and saves the results, so the early return in
        // queryPurchasesAsync never applies here.
        queryPurchasesAsync(skuType, skus, callback, true, true);
    }

    /**
     * Fetches the details of the skus (unless every one is known and {@code forceRefresh} is false), keeps them,
     * and with {@code saveState} remembers them in the sku state store.
     */
    void queryPurchasesAsync(final String skuType, final List<String> skus, final SkuDetailsCallback callback,
                             final boolean saveState, boolean forceRefresh) {
        // Skips the request only when nothing waits for an answer and every sku already has fresh
        // stored details. For example, forceRefresh false, no callback, and skus [a, b] both fresh
        // returns here without connecting. An empty sku list with no callback also returns,
        // because allKnown is then true.
        if (!forceRefresh && callback == null && allKnown(skus)) {
            return;
        }
        executeWhenConnected(new PurchaseLaunchCallback() {
            @Override
            public void launch() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int code, List<SkuDetails> list) {
                        // A failed or null answer leaves the map and the store untouched, but the
                        // callback still receives the code and the list.
                        if (code == BillingClient.BillingResponse.OK && list != null) {
                            for (SkuDetails details : list) {
                                SkuDetailsBean bean = new SkuDetailsBean(details);
                                // The fetch time is stamped on the bean before it is kept and
                                // stored.
                                bean.setUpdateTimeMills(System.currentTimeMillis());
                                skuDetails.put(details.getSku(), bean);
                                if (saveState) {
                                    SkuStateStore.getInstance().putSku(bean);
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onSkuDetails(code, list);
                        }
                    }
                });
            }

            @Override
            public void onLaunchFailed(int code) {
                if (callback != null) {
                    callback.onSkuDetails(code, null);
                }
            }
        });
    }

    private boolean allKnown(List<String> skus) {
        for (String sku : skus) {
            if (!SkuStateStore.getInstance().hasSku(sku)) {
                return false;
            }
        }
        return true;
    }

    public void queryPurchases(final PurchaseHistoryCallback callback) {
        executeWhenConnected(new PurchaseLaunchCallback() {
            @Override
            public void launch() {
                // queryPurchases is the client's synchronous call. It runs on whatever thread
                // calls launch: the caller's thread when already connected, otherwise the one
                // delivering onBillingSetupFinished.
                Purchase.PurchasesResult inApp = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                Purchase.PurchasesResult subs = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                List<Purchase> purchases = new ArrayList<>();
                if (inApp.getPurchasesList() != null) {
                    purchases.addAll(inApp.getPurchasesList());
                }
                if (subs.getPurchasesList() != null) {
                    purchases.addAll(subs.getPurchasesList());
                }
                // Reports the in-app code when it is not OK, otherwise the subscription code. For
                // example, in-app OK and subs failing gives the subs code, and both failing gives
                // the in-app code. Records are built from whichever lists came back.
                int code = inApp.getResponseCode() != BillingClient.BillingResponse.OK ? inApp.getResponseCode() : subs.getResponseCode();
                // false drops canceled and refunded purchases from the current holdings.
                callback.onResult(code, PurchaseConverter.toPurchaseRecords(purchases, skuDetails, false));
            }

            @Override
            public void onLaunchFailed(int code) {
                callback.onResult(code, null);
            }
        });
    }

    public void queryPurchaseHistory(final PurchaseHistoryCallback callback) {
        executeWhenConnected(new PurchaseLaunchCallback() {
            @Override
            public void launch() {
                // Only the in-app history is requested, and true keeps its canceled and refunded
                // entries.
                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(int code, List<Purchase> list) {
                        // If the client passes a null list, the converter turns it into an empty
                        // record list.
                        callback.onResult(code, PurchaseConverter.toPurchaseRecords(list, skuDetails, true));
                    }
                });
            }

            @Override
            public void onLaunchFailed(int code) {
                callback.onResult(code, null);
            }
        });
    }

    public void consume(final String purchaseToken, final ErrorCallback callback) {
        executeWhenConnected(new PurchaseLaunchCallback() {
            @Override
            public void launch() {
                billingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int code, String token) {
                        // The callback receives every result code, OK included, not only errors.
                        callback.onError(code, token);
                    }
                });
            }

            @Override
            public void onLaunchFailed(int code) {
                // With no connection, the callback gets the setup code and the token it was asked
                // to consume.
                callback.onError(code, purchaseToken);
            }
        });
    }

    /**
     * When already connected, launch runs on the caller's thread while this lock is held.
     */
    private synchronized void executeWhenConnected(PurchaseLaunchCallback request) {
        if (connected) {
            request.launch();
            return;
        }
        pendingRequests.add(request);
        // Only the first request made while disconnected starts a connection; later ones just wait
        // for its result.
        if (!connecting) {
            connecting = true;
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int code) {
                    onConnectionResult(code);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Clears connected without reconnecting. The next request then finds connected
                    // false and starts a new connection.
                    synchronized (BillingManager.this) {
                        connected = false;
                    }
                }
            });
        }
    }

    /**
     * Takes a snapshot of the queue and clears it under the lock, then launches or fails the
     * requests outside the lock. A request arriving after the snapshot already sees the new state:
     * it launches at once on success, or starts a fresh connection on failure.
     */
    private void onConnectionResult(int code) {
        List<PurchaseLaunchCallback> requests;
        synchronized (this) {
            connecting = false;
            // A failed setup leaves connected false, so the next request retries the connection.
            connected = code == BillingClient.BillingResponse.OK;
            requests = new ArrayList<>(pendingRequests);
            pendingRequests.clear();
        }
        Logger.logDebug(TAG, "billing setup finished: code " + code);
        for (PurchaseLaunchCallback request : requests) {
            if (code == BillingClient.BillingResponse.OK) {
                request.launch();
            } else {
                request.onLaunchFailed(code);
            }
        }
    }
}
