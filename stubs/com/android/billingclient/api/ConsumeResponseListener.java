// Stand-in for Play Billing (com.android.billingclient), which no registry serves: not rebuilt; answers unpaid.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
