/*
 * A process-wide store of sku details, saved as JSON strings in a preference store named
 * billing_sku_state, with one key per sku. getInstance returns null until init has run;
 * BillingManager's constructor calls init. putSku writes a bean under its sku. hasSku reads it
 * back and counts a missing entry, one that fromJson turns into null, or an expired one as
 * unknown.
 */
package com.daltedex.billing.a;

import android.content.Context;

import com.daltedex.billing.bean.SkuDetailsBean;
import com.daltedex.billing.c.JsonUtils;
import com.daltedex.billing.c.PreferenceStore;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

/**
 * The sku details fetched lately, kept across launches; a sku counts as known while its details are fresh.
 */
class SkuStateStore {
    private static SkuStateStore instance;
    private final PreferenceStore store;

    private SkuStateStore(Context context) {
        store = new PreferenceStore(context, "billing_sku_state");
    }

    static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SkuStateStore(context);
        }
    }

    static SkuStateStore getInstance() {
        return instance;
    }

    boolean hasSku(String sku) {
        SkuDetailsBean bean = JsonUtils.fromJson(store.getString(sku, null), SkuDetailsBean.class);
        return bean != null && !bean.isCacheExpired();
    }

    void putSku(SkuDetailsBean bean) {
        try {
            // A serialisation failure is printed and the sku is simply not stored.
            store.putString(bean.getSku(), JsonUtils.toJson(bean));
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
