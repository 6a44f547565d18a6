/*
 * Lists the three in-app HIIT program products, with each constant mapping a program id to its SKU
 * and to the INAPP billing type through the abstract methods it overrides. Static constants also
 * name two premium subscription SKUs and the platform test SKUs. Static helpers expose the in-app
 * and premium lists as List views and look up a SKU by program id.
 */
package workout.fitness.training.abs.loseweight.billing;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.List;

public enum SMSku {

    /**
     * Each constant's program id and SKU hold the same text, so getSkuByProgramId maps these three
     * ids to themselves.
     */
    HIIT_FOR_CORE_TRAINING_LEVEL_1 {
        @Override
        public String getProgramId() {
            return "hiit_for_core_training_level_1";
        }

        @Override
        public String getSku() {
            return SKU_HIIT_FOR_CORE_TRAINING_LEVEL_1;
        }

        @Override
        public String getType() {
            return BillingClient.SkuType.INAPP;
        }
    },

    HIIT_FOR_CORE_TRAINING_LEVEL_2 {
        @Override
        public String getProgramId() {
            return "hiit_for_core_training_level_2";
        }

        @Override
        public String getSku() {
            return SKU_HIIT_FOR_CORE_TRAINING_LEVEL_2;
        }

        @Override
        public String getType() {
            return BillingClient.SkuType.INAPP;
        }
    },

    HIIT_FOR_CORE_TRAINING_LEVEL_3 {
        @Override
        public String getProgramId() {
            return "hiit_for_core_training_level_3";
        }

        @Override
        public String getSku() {
            return SKU_HIIT_FOR_CORE_TRAINING_LEVEL_3;
        }

        @Override
        public String getType() {
            return BillingClient.SkuType.INAPP;
        }
    };

    /**
     * These are compile-time constants, so the enum bodies above can return them even though they
     * are declared after the enum constants.
     */
    public static final String SKU_HIIT_FOR_CORE_TRAINING_LEVEL_1 = "hiit_for_core_training_level_1";
    public static final String SKU_HIIT_FOR_CORE_TRAINING_LEVEL_2 = "hiit_for_core_training_level_2";
    public static final String SKU_HIIT_FOR_CORE_TRAINING_LEVEL_3 = "hiit_for_core_training_level_3";
    public static final String SKU_TEST_PURCHASED = "android.test.purchased";
    public static final String SKU_TEST_CANCELED = "android.test.canceled";
    public static final String SKU_TEST_REFUNDED = "android.test.refunded";
    public static final String SKU_TEST_ITEM_UNAVAILABLE = "android.test.item_unavailable";
    public static final String SKU_PREMIUM_YEARLY = "yearly_premium_ad_free";
    public static final String SKU_PREMIUM_QUARTERLY = "3months_premium_ad_free";
    public static final String PREMIUM_SKU_TYPE = "subs";
    public static final String PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * getInAppSkuList wraps this array with Arrays.asList, which gives a fixed-size list backed by
     * it, so add and remove on the result throw.
     */
    private static final String[] IN_APP_SKUS = {
            SKU_HIIT_FOR_CORE_TRAINING_LEVEL_1,
            SKU_HIIT_FOR_CORE_TRAINING_LEVEL_2,
            SKU_HIIT_FOR_CORE_TRAINING_LEVEL_3
    };


    /**
     * Backs getPremiumSkuList in the same way and holds only the yearly and quarterly subscription
     * SKUs.
     */
    private static final String[] SUBSCRIPTIONS_PREMIUM_SKUS = {
        SKU_PREMIUM_YEARLY,
        SKU_PREMIUM_QUARTERLY
    };

    public static final List<String> getInAppSkuList() {
        return Arrays.asList(SMSku.IN_APP_SKUS);
    }

    public static final List<String> getPremiumSkuList() {
        return Arrays.asList(SMSku.SUBSCRIPTIONS_PREMIUM_SKUS);
    }

    /**
     * Returns an empty string, not null, when no constant has the id. A null id also gives an
     * empty string, because getProgramId().equals(null) is false.
     */
    public static String getSkuByProgramId(String programId) {
        for (SMSku sku : SMSku.values()) {
            if (sku.getProgramId().equals(programId)) {
                return sku.getSku();
            }
        }
        return "";
    }

    /**
     * True only for the three in-app SKUs, while subscription and test SKUs give false.
     */
    public static boolean isInAppSku(String sku) {
        return getInAppSkuList().contains(sku);
    }

    public abstract String getProgramId();
    public abstract String getSku();
    public abstract String getType();
}
