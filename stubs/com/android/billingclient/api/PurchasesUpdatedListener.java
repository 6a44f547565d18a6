// Stand-in for Google Play Billing (com.android.billingclient), which no registry serves as a plain jar: not rebuilt. It answers unpaid:
// no purchases, and a purchase flow reports user-cancelled. Only a test may add a purchase (BillingClient.addTestPurchase).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
