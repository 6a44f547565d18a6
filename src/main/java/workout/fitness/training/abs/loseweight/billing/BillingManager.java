/*
 * Keeps process-wide billing state: the set of purchased SKUs, cached SkuDetails and a persisted
 * premium level. Purchases arrive either as a full list through updatePurchases or one at a time
 * through addInAppPurchase. Both set purchasesChanged only when the set actually changes, and
 * setNeedsRefresh or disabling the service overwrites that flag. The premium level is read from
 * and written to SettingsPreferences under one key, so loadPremiumType must run before isPremium
 * reflects a stored value.
 */
package workout.fitness.training.abs.loseweight.billing;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.daltedex.billing.bean.PurchaseRecord;
import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.SettingsPreferences;

public class BillingManager {
    private static BillingManager instance;

    private BillingManager() {
    }

    private boolean purchasesChanged;
    private boolean serviceEnabled;
    private Set<String> purchasedSkus = new HashSet<>();
    private List<SkuDetails> skuDetails;
    private int premiumType;

    /**
     * Creates the single instance lazily on the first call.
     */
    public static BillingManager getInstance() {
        if (null == instance) {
            instance = new BillingManager();
        }
        return instance;
    }

    public void updatePurchases(List<PurchaseRecord> purchases) {
        // The old set is copied before clearing so the rebuilt set can be compared against it.
        Set<String> oldPurchases = new HashSet<>();
        oldPurchases.addAll(purchasedSkus);
        // The set is rebuilt from scratch, so a SKU absent from the new list is dropped. A null
        // list leaves the set empty.
        purchasedSkus.clear();
        if (null != purchases) {
            for (PurchaseRecord purchase: purchases) {
                // The yearly premium subscription is never stored in the set. For example, with an
                // old set {a} and a new list [a, yearly], the set is {a} again, and the |= below
                // keeps any earlier true flag.
                if (!TextUtils.equals(purchase.getSku(), SMSku.SKU_PREMIUM_YEARLY)) {
                    purchasedSkus.add(purchase.getSku());
                }
            }
        }
        // mark as changed when the purchased set differs from the previous one
        purchasesChanged |= !oldPurchases.equals(purchasedSkus);
    }

    public void addInAppPurchase(String sku, String type) {
        // Set.add returns false for a SKU already present, so repeating a purchase marks no
        // change. Types other than INAPP are ignored.
        if (TextUtils.equals(type, BillingClient.SkuType.INAPP) && purchasedSkus.add(sku)) {
            purchasesChanged = true;
        }
    }

    public void setServiceEnabled(boolean enabled) {
        // Disabling discards any pending change flag, while enabling leaves it as it was.
        if (!enabled) {
            purchasesChanged = false;
        }
        this.serviceEnabled = enabled;
    }

    public void addSkuDetailsList(List<SkuDetails> skuDetailsList) {
        if (null != skuDetailsList) {
            for (SkuDetails lists: skuDetailsList) {
                addSkuDetails(lists);
            }
        }
    }

    public void addSkuDetails(SkuDetails details) {
        if (null == skuDetails) {
            skuDetails = new ArrayList<>();
        }
        // Linear search by SKU. A match is replaced in place, so the list holds one entry per SKU
        // in first-seen order.
        int index = -1;
        for (int i = 0; i < skuDetails.size(); i ++) {
            if (TextUtils.equals(skuDetails.get(i).getSku(), details.getSku())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            skuDetails.set(index, details);
        } else {
            skuDetails.add(details);
        }
    }

    /**
     * 购买记录有变化（购买或消耗后），需要重新查询
     */
    public void setNeedsRefresh(boolean needsRefresh) {
        purchasesChanged = needsRefresh;
    }

    public boolean isPurchased(String sku) {
        // Null SKUs return false rather than reaching contains.
        return null != sku && null != purchasedSkus && purchasedSkus.contains(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        if (null == sku) {
            return null;
        }
        // The list stays null until the first addSkuDetails call, so lookups before then return
        // null.
        if (null != skuDetails) {
            for (SkuDetails lists: skuDetails) {
                if (sku.equals(lists.getSku())) {
                    return lists;
                }
            }
        }
        return null;
    }

    public boolean isPremium() {
        // Any positive stored level counts as premium. The level is 0 when nothing is stored or
        // loadPremiumType has not run.
        return premiumType > 0;
    }

    public int getPremiumType() {
        return premiumType;
    }

    public void loadPremiumType() {
        premiumType = SettingsPreferences.getInstance().getInt("key_premium_type", 0);
        bbase.log("vip_tag", "update premium state: " + premiumType);
    }

    public void setPremiumType(int premiumType) {
       bbase.log("vip_tag", "setIsVip: " + premiumType);
        // Preferences are written only when the value differs, while the log line above runs every
        // time.
        if (this.premiumType != premiumType) {
            this.premiumType = premiumType;
            SettingsPreferences.getInstance().putInt("key_premium_type", premiumType);
        }
    }
}
