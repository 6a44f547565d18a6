/*
 * Tests buying premium from the settings page, with purchases queued on BillingClient before the
 * page opens. The first test queues a paid purchase for the first premium SKU. It checks that the
 * page finishes with result 100, that the user is premium, and that settings swaps its entry for
 * the hint once it receives that result. The second test queues nothing and buys the quarterly
 * SKU, which leaves the page open with a billing-failed toast. Before that, it waits for the
 * settings tap to arrive as an uploaded usage event. The settings field keeps the settings page so
 * the first test can feed it the purchase result.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.idle;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.tap;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.open;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.openSettingsFromHome;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.daltedex.business.bbase;
import com.daltedex.usage.UsageUploads;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.activity.SettingActivity;
import workout.fitness.training.abs.loseweight.bbase.UsageCommon;
import workout.fitness.training.abs.loseweight.billing.SMSku;

/** Buying premium from the settings page; the store stand-in answers unpaid unless the test adds a purchase. */
@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseJobTest {
    /**
     * Set by openPremiumFromSettings. The settings page, not the purchase page, has to receive the
     * result later.
     */
    private SettingActivity settings;

    /**
     * Queued test purchases stay on BillingClient until cleared, so without this step a paid
     * purchase could reach the unpaid test.
     */
    @After
    public void tearDown() {
        BillingClient.clearTestPurchases();
    }

    private PremiumPurchaseActivity openPremiumFromSettings() {
        settings = openSettingsFromHome();
        tap(settings.findViewById(R.id.setting_item_premium_entry));
        return (PremiumPurchaseActivity) open(nextStarted()).get();
    }

    @Test
    public void boughtYearlyPremiumMakesUserPremium() throws Exception {
        // Index 0 of the premium SKU list is the yearly product, the one the page preselects
        // (checked a few lines below).
        String yearly = SMSku.getPremiumSkuList().get(0);
        // The purchase JSON carries the product id, a token and purchaseState 0, paired with a
        // signature string.
        BillingClient.addTestPurchase(SMSku.PREMIUM_SKU_TYPE, new Purchase(
                "{\"productId\":\"" + yearly + "\",\"purchaseToken\":\"token-1\",\"purchaseState\":0}", "signature"));
        PremiumPurchaseActivity page = openPremiumFromSettings();
        // The yearly row's sale price is read from the nested price view inside that row.
        assertEquals("$19.99", ((TextView) page.findViewById(R.id.sku_premium_yearly)
                .findViewById(R.id.tv_price_sale)).getText().toString());
        assertTrue(page.findViewById(R.id.sku_premium_yearly).isSelected());

        tap(page.findViewById(R.id.btn_premium_purchase));
        idle();
        assertTrue(page.isFinishing());
        // 100 is the result code the page finishes with after a successful purchase, and the same
        // code is replayed into settings below.
        assertEquals(100, shadowOf(page).getResultCode());
        assertTrue(SMSettings.getInstance().isPremiumUser());

        // Robolectric does not pass the result back by itself; the intent names
        // PremiumPurchaseActivity so settings can match it to the request it made.
        shadowOf(settings).receiveResult(new Intent(page, PremiumPurchaseActivity.class), 100, null);
        // With the user premium, settings shows the hint and hides the purchase entry.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_item_premium_hint).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_item_premium_entry).getVisibility());
    }

    @Test
    public void unpaidPurchaseIsReportedAndChangesNothing() throws InterruptedException {
        // Only this test needs the servers, because it checks a usage upload rather than billing.
        TestServers.pointAppAtLocalServers();
        // The token returned on activation identifies this device's uploads when awaitUploaded
        // polls for them.
        String token = UsageUploads.activateDevice();
        PremiumPurchaseActivity page = openPremiumFromSettings();
        // Flushing sends buffered usage events now, so awaitUploaded can find the Setting_Click
        // event from opening the page.
        bbase.usage().flush();
        assertFalse("the settings tap recorded", UsageUploads.awaitUploaded(token, UsageCommon.Setting_Click).isEmpty());
        // Tapping quarterly selects it and takes the selection off yearly, so only one SKU row is
        // selected at a time.
        tap(page.findViewById(R.id.sku_premium_quarterly));
        assertTrue(page.findViewById(R.id.sku_premium_quarterly).isSelected());
        assertFalse(page.findViewById(R.id.sku_premium_yearly).isSelected());

        tap(page.findViewById(R.id.btn_premium_purchase));
        idle();
        // No purchase is queued, so the page stays open, the premium flag stays false and the
        // latest toast is the billing-failed message.
        assertFalse(page.isFinishing());
        assertFalse(SMSettings.getInstance().isPremiumUser());
        assertEquals(app().getString(R.string.init_billing_failed), ShadowToast.getTextOfLatestToast());
    }
}
