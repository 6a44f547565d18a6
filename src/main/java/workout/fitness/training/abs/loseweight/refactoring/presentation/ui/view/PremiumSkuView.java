/*
 * A selectable purchase-option card showing a sale price, an original price, ad text, a new badge
 * and a checkmark. The badge is visible only while the option is new and not selected, and
 * setSelected and setIsNew each keep that rule whichever is called last. setSkuDetail formats
 * prices from billing SkuDetails and falls back to caller-supplied dollar defaults when no details
 * are given.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;

import java.math.BigDecimal;

import workout.fitness.training.abs.loseweight.R;

public class PremiumSkuView extends FrameLayout {

    private View checkout;
    private View newBadge;
    private TextView priceOrigin;
    private TextView priceSale;
    private TextView adWords;

    /**
     * Kept so that deselecting can bring the badge back on a new option.
     */
    private boolean isNew;

    public PremiumSkuView(Context context) {
        this(context, null);
    }

    public PremiumSkuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PremiumSkuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_premium_sku, this);
        initViews();
    }

    private void initViews() {
        setBackground(
                ContextCompat.getDrawable(getContext(), R.drawable.bg_premium_sku_selector)
        );
        newBadge = findViewById(R.id.iv_new);
        checkout = findViewById(R.id.iv_checkout);
        adWords = (TextView) findViewById(R.id.tv_ad_words);
        priceOrigin = (TextView) findViewById(R.id.tv_price_origin);
        priceSale = (TextView) findViewById(R.id.tv_price_sale);
    }

    /**
     * Turning isNew on while selected leaves the badge hidden until deselection.
     */
    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
        if (isNew) {
            if (!isSelected()) {
                newBadge.setVisibility(VISIBLE);
            }
        } else {
            newBadge.setVisibility(INVISIBLE);
        }
    }

    /**
     * Besides the badge and checkmark, the selection state is passed to the three text views so
     * their selector-based styles follow the card.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            newBadge.setVisibility(INVISIBLE);
            checkout.setVisibility(VISIBLE);
        } else {
            if (isNew) {
                newBadge.setVisibility(VISIBLE);
            }
            checkout.setVisibility(INVISIBLE);
        }
        priceOrigin.setSelected(selected);
        priceSale.setSelected(selected);
        adWords.setSelected(selected);

    }

    /**
     * Prices come from the SKU's micro-units, 1,000,000 micros per currency unit.
     */
    public void setSkuDetail(SkuDetails skuDetails, float defaultPriceSale, float defaultPriceOrigin) {
        if (skuDetails != null) {
            long micros = skuDetails.getPriceAmountMicros();
            String priceCurrencyCode = skuDetails.getPriceCurrencyCode();

            // When the store price is in USD and equals the default sale price in micros, the
            // caller's default strings are shown unchanged, keeping their formatting.
            if (TextUtils.equals("USD", priceCurrencyCode) && micros == defaultPriceSale * 1000000) {
                priceSale.setText("$" + defaultPriceSale);
                priceOrigin.setText("$" + defaultPriceOrigin);
            } else {

                // Sale is micros divided by one million and rounded half-up to two decimals; the
                // original price is twice that. For example, EUR with 4990000 micros shows EUR4.99
                // and EUR9.98. doubleValue drops trailing zeros, so 5000000 micros shows EUR5.0.
                BigDecimal bigDecimalYear = new BigDecimal(micros * 1.0 / 1000000).setScale(2, BigDecimal.ROUND_HALF_UP);
                BigDecimal bigDecimalLife = new BigDecimal(micros * 2.0 / 1000000).setScale(2, BigDecimal.ROUND_HALF_UP);

                String currencyStr = priceCurrencyCode;
                // Only USD and HKD are replaced by symbols; any other currency code is used as a
                // prefix directly.
                if (TextUtils.equals("USD", priceCurrencyCode)) {
                    currencyStr = "$";
                } else if (TextUtils.equals("HKD", priceCurrencyCode)) {
                    currencyStr = "HK$";
                }

                priceSale.setText(currencyStr + bigDecimalYear.doubleValue());
                priceOrigin.setText(currencyStr + bigDecimalLife.doubleValue());
            }
        } else {
            // Without SKU details, both defaults are shown with a dollar sign.
            priceSale.setText("$" + defaultPriceSale);
            priceOrigin.setText("$" + defaultPriceOrigin);
        }
    }

    public void setAdWords(String adWordsStr) {
        adWords.setText(adWordsStr);
    }
}
