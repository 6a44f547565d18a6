/*
 * Builds the kit's PurchaseRecord objects from the client's Purchase objects, using each
 * purchase's original JSON and signature. It can drop canceled and refunded purchases, and it can
 * find a record by sku. The details map is read only for the debug log line.
 */
package com.daltedex.billing.a;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.daltedex.billing.bean.PurchaseRecord;
import com.daltedex.billing.bean.SkuDetailsBean;
import com.daltedex.billing.c.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns the store's purchases into the kit's purchase records.
 */
public class PurchaseConverter {
    private static final int PURCHASE_STATE_CANCELED = 1;
    private static final int PURCHASE_STATE_REFUNDED = 2;

    /**
     * @param includeCanceled keep canceled and refunded purchases (for a history)
     */
    public static List<PurchaseRecord> toPurchaseRecords(List<Purchase> purchases, Map<String, SkuDetailsBean> skuDetails,
                                                         boolean includeCanceled) {
        List<PurchaseRecord> records = new ArrayList<>();
        // A null list, which the history listener may pass on, gives an empty list rather than
        // null.
        if (purchases == null) {
            return records;
        }
        for (Purchase purchase : purchases) {
            // A purchase whose JSON cannot be parsed is printed and skipped, so one bad entry does
            // not lose the rest.
            try {
                PurchaseRecord record = new PurchaseRecord(purchase.getOriginalJson(), purchase.getSignature());
                int state = record.getPurchaseState();
                // With includeCanceled false, a purchase in state 2 is left out; with true, every
                // parsed purchase is kept.
                if (!includeCanceled && (state == PURCHASE_STATE_CANCELED || state == PURCHASE_STATE_REFUNDED)) {
                    continue;
                }
                // A missing details entry only drops the price from the log line; the record is
                // still added.
                SkuDetailsBean details = skuDetails != null ? skuDetails.get(record.getSku()) : null;
                Logger.logDebug(BillingManager.TAG, "purchase " + record.getSku() + (details != null ? " at " + details.getPrice() : ""));
                records.add(record);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return records;
    }

    public static PurchaseRecord findPurchase(String sku, List<PurchaseRecord> records) {
        if (records != null) {
            for (PurchaseRecord record : records) {
                // TextUtils.equals treats two nulls as equal. The first match in list order is
                // returned, and a null list gives null.
                if (TextUtils.equals(sku, record.getSku())) {
                    return record;
                }
            }
        }
        return null;
    }
}
