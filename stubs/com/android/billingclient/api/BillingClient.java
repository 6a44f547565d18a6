// Stand-in for Google Play Billing (com.android.billingclient), which no registry serves as a plain jar: not rebuilt. It answers unpaid:
// no purchases, and a purchase flow reports user-cancelled. Only a test may add a purchase (BillingClient.addTestPurchase).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private static final List<Purchase> testPurchases = new ArrayList<>();
    private static final List<String> testPurchaseTypes = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only (the app never calls it): the store then reports this purchase of the given sku type as owned. */
    public static synchronized void addTestPurchase(String skuType, Purchase purchase) {
        testPurchaseTypes.add(skuType);
        testPurchases.add(purchase);
    }

    /** For tests only: forgets the purchases added by {@link #addTestPurchase}. */
    public static synchronized void clearTestPurchases() {
        testPurchaseTypes.clear();
        testPurchases.clear();
    }

    private static synchronized List<Purchase> testPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (int i = 0; i < testPurchases.size(); i++) {
            if (skuType == null || skuType.equals(testPurchaseTypes.get(i))) {
                list.add(testPurchases.get(i));
            }
        }
        return list;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /** No store to pay in: the flow is cancelled, unless a test added a purchase of this sku. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        for (final Purchase purchase : testPurchases(null)) {
            if (purchase.getSku().equals(params.getSku())) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
                        }
                    }
                });
                return BillingResponse.OK;
            }
        }
        return BillingResponse.USER_CANCELED;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, testPurchases(skuType));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        final List<Purchase> purchases = testPurchases(skuType);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                historyListener.onPurchaseHistoryResponse(BillingResponse.OK, purchases);
            }
        });
    }

    /** Consumes a purchase a test added; any other token is not owned. */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        boolean owned = false;
        synchronized (BillingClient.class) {
            for (int i = 0; i < testPurchases.size(); i++) {
                if (testPurchases.get(i).getPurchaseToken().equals(purchaseToken)) {
                    testPurchases.remove(i);
                    testPurchaseTypes.remove(i);
                    owned = true;
                    break;
                }
            }
        }
        final int code = owned ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(code, purchaseToken);
            }
        });
    }

    /** The store knows no products here: the details list is empty. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<SkuDetails>());
            }
        });
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
