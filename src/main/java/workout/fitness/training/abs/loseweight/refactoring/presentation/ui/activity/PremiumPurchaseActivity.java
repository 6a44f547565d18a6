/*
 * Subscription purchase screen with two plan views. Index i in skus, skuViews, DEFAULT_PRICES and
 * the ad-words array all refer to the same plan. onCreate fills each view with fallback prices,
 * selects the first plan, registers one purchase callback for each premium sku and asks the
 * billing SDK for live sku details, which replace the fallback prices when they arrive. Tapping a
 * plan only changes selectedIndex. Tapping the purchase button launches the flow for that sku, and
 * a successful purchase stores the premium type, sets result code 100 and closes the screen. The
 * callbacks are unregistered in onDestroy.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.android.billingclient.api.SkuDetails;
import com.daltedex.billing.BillingSdk;
import com.daltedex.billing.a.PurchaseConverter;
import com.daltedex.billing.a.a.PurchaseCallback;
import com.daltedex.billing.a.a.SkuDetailsCallback;
import com.daltedex.billing.bean.PurchaseRecord;
import com.daltedex.business.bbase;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.billing.BillingManager;
import workout.fitness.training.abs.loseweight.billing.SMSku;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.PremiumSkuView;

/**
 * 会员购买：年度或季度订阅（去广告）；购买成功返回结果码 100
 */
public class PremiumPurchaseActivity extends SMBaseActivity implements View.OnClickListener {
    private static final int RESULT_PURCHASED = 100;
    // 默认价格（美元）：售价、原价
    private static final float[][] DEFAULT_PRICES = {{19.99f, 39.99f}, {9.99f, 19.99f}};

    private final List<String> skus = SMSku.getPremiumSkuList();
    private PremiumSkuView[] skuViews;
    private View purchaseButton;
    private int selectedIndex;

    private PurchaseCallback purchaseCallback = new PurchaseCallback() {
        @Override
        public void onSuccess(String sku, List<PurchaseRecord> records) {
            // Both a matching purchase record and a sku found in this screen's list are required;
            // a success for any other sku is ignored.
            PurchaseRecord record = PurchaseConverter.findPurchase(sku, records);
            int index = skus.indexOf(sku);
            if (record != null && index >= 0) {
                bbase.usage().record("premium_purchase_success", sku);
                // The stored premium type is the 1-based position in skus, so the first sku gives
                // 1 and the second gives 2.
                BillingManager.getInstance().setPremiumType(index + 1);
                setResult(RESULT_PURCHASED);
                finish();
            }
        }

        @Override
        public void onFailure(int error, String sku, boolean dialogShowed) {
            bbase.usage().record("premium_purchase_failure", sku);
            // The toast is shown only when the SDK has not already shown its own dialog and the
            // screen is still open.
            if (!dialogShowed && !isFinishing()) {
                showToast(R.string.init_billing_failed);
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_premium_purchase;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bbase.usage().record("premium_purchase_page_pv");
        getTitleView().setTitle(R.string.premium_title);

        skuViews = new PremiumSkuView[]{
                (PremiumSkuView) findViewById(R.id.sku_premium_yearly),
                (PremiumSkuView) findViewById(R.id.sku_premium_quarterly)};
        String[] adWords = getResources().getStringArray(R.array.premium_sku_ad_words);
        for (int i = 0; i < skuViews.length; i++) {
            // Each view starts with null details and the fallback sale and original prices, so
            // prices are shown before the details query returns.
            skuViews[i].setSkuDetail(null, DEFAULT_PRICES[i][0], DEFAULT_PRICES[i][1]);
            skuViews[i].setAdWords(adWords[i]);
            skuViews[i].setOnClickListener(this);
        }
        skuViews[0].setIsNew(true);
        selectSku(0);

        purchaseButton = findViewById(R.id.btn_premium_purchase);
        purchaseButton.setOnClickListener(this);

        for (String sku : skus) {
            BillingSdk.getInstance().registerPurchaseCallback(sku, purchaseCallback);
        }
        BillingSdk.getInstance().querySkuDetails(SMSku.PREMIUM_SKU_TYPE, skus, new SkuDetailsCallback() {
            @Override
            public void onSkuDetails(int responseCode, List<SkuDetails> skuDetailsList) {
                // A response code of 0 is treated as success; the isFinishing check stops views on
                // a closing screen from being updated.
                if (responseCode == 0 && skuDetailsList != null && !isFinishing()) {
                    // Details are cached in BillingManager first and then read back for each sku,
                    // so a view whose sku has no details keeps the prices it already shows.
                    BillingManager.getInstance().addSkuDetailsList(skuDetailsList);
                    for (int i = 0; i < skuViews.length; i++) {
                        SkuDetails details = BillingManager.getInstance().getSkuDetails(skus.get(i));
                        if (details != null) {
                            skuViews[i].setSkuDetail(details, DEFAULT_PRICES[i][0], DEFAULT_PRICES[i][1]);
                        }
                    }
                }
            }
        });
    }

    private void selectSku(int index) {
        selectedIndex = index;
        for (int i = 0; i < skuViews.length; i++) {
            skuViews[i].setSelected(i == index);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each sku's callback is removed, so later purchase events are not delivered to this
        // destroyed activity.
        for (String sku : skus) {
            BillingSdk.getInstance().unregisterPurchaseCallback(sku, purchaseCallback);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == purchaseButton) {
            // The purchase uses the sku at selectedIndex, which starts at 0 and changes only
            // through selectSku.
            bbase.usage().record("premium_purchase_click", skus.get(selectedIndex));
            BillingSdk.getInstance().launchPurchaseFlow(this, skus.get(selectedIndex), SMSku.PREMIUM_SKU_TYPE);
            return;
        }
        for (int i = 0; i < skuViews.length; i++) {
            if (v == skuViews[i]) {
                selectSku(i);
            }
        }
    }
}
