/*
 * A plain holder of an order id, sku, purchase token and purchase time.
 */
package com.daltedex.billing.bean;

import android.text.TextUtils;

/**
 * A purchase as the billing servers know it.
 */
public class BiPurchase {

    private String orderId;
    private String sku;
    private String purchaseToken;
    private long purchaseTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    /**
     * Only sku and token are checked; for example, a sku with a null token is invalid whatever the
     * order id and time hold.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(sku) && !TextUtils.isEmpty(purchaseToken);
    }
}
