/*
 * Robolectric tests of BillingSdk with the BillingClient's test purchase store cleared after each
 * test. One registers a callback for the first premium SKU, launches a subscription flow, and
 * expects exactly one failure with USER_CANCELED. The other plants a purchased subscription for
 * that SKU and expects queryPurchases to return it as the only record, with no purchase callback
 * fired.
 */
package com.daltedex.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.daltedex.billing.a.a.PurchaseCallback;
import com.daltedex.billing.bean.PurchaseRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.billing.SMSku;

@RunWith(RobolectricTestRunner.class)
public class BillingJobTest {
    /**
     * Each callback call appends one line, so comparing the whole list checks both which callbacks
     * ran and how many times.
     */
    private final List<String> answers = new ArrayList<>();
    private final PurchaseCallback callback = new PurchaseCallback() {
        @Override
        public void onFailure(int code, String sku, boolean userAction) {
            answers.add("failed " + sku + " " + code);
        }

        @Override
        public void onSuccess(String sku, List<PurchaseRecord> records) {
            answers.add("paid " + sku + " " + records.size());
        }
    };
    /**
     * Removes planted purchases so one test's purchase cannot show up in another test's query.
     */
    @After
    public void forgetTestPurchases() {
        BillingClient.clearTestPurchases();
    }

    @Test
    public void aPurchaseIsNotPaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String sku = SMSku.getPremiumSkuList().get(0);
        BillingSdk.getInstance().registerPurchaseCallback(sku, callback);

        BillingSdk.getInstance().launchPurchaseFlow(activity, sku, BillingClient.SkuType.SUBS);
        // Runs the callbacks posted to the main looper before the assertions read their results.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("failed " + sku + " " + BillingClient.BillingResponse.USER_CANCELED), answers);
        BillingSdk.getInstance().unregisterPurchaseCallback(sku, callback);
    }

    @Test
    public void aPurchaseTheStoreHoldsIsReportedAsOwned() throws Exception {
        String sku = SMSku.getPremiumSkuList().get(0);
        // purchaseState 0 in the purchase JSON, for the SKU under test.
        BillingClient.addTestPurchase(BillingClient.SkuType.SUBS, new Purchase(
                "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-1\",\"purchaseState\":0}", "signature"));
        List<PurchaseRecord> owned = new ArrayList<>();

        BillingSdk.getInstance().queryPurchases((code, records) -> owned.addAll(records));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, owned.size());
        assertEquals(sku, owned.get(0).getSku());
        // This test registers no purchase callback and the query reports only through its own
        // lambda, so answers must stay empty.
        assertTrue(answers.isEmpty());
    }
}
