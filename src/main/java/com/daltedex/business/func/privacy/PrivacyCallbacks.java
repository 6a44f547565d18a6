/*
 * Implements the privacy library's delegate. Consent switches go to HadesSdk and the app config,
 * usage records go to bbase usage, and email, policy, agreement and app-name lookups are read from
 * the app config.
 */
package com.daltedex.business.func.privacy;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.bbase;
import com.daltedex.tark.privacy.PrivacyDelegate;
import com.daltedex.tark.privacy.PrivacyUrl;

import java.util.Map;

class PrivacyCallbacks implements PrivacyDelegate {
    @Override
    public void setUsageCollectEnabled(boolean enable) {
        // Turns HadesSdk usage collection on or off as a whole, separately from the personalised
        // switch below.
        HadesSdk.allowUsageCollect(enable);
    }

    @Override
    public void setPersonalizedUsageCollectEnabled(boolean enable) {
        bbase.getAppConfig().allowPersonalizedUsageCollect(enable);
    }

    @Override
    public void recordUsage(String page, String action, String slot) {
        bbase.getUsage().record(page, action, slot);
    }

    @Override
    public void recordUsage(String page, String action, Map<String, Object> params) {
        bbase.getUsage().record(page, action, params);
    }

    @Override
    public String getFeedbackEmail() {
        return bbase.getAppConfig().getFeedBackEmailAddress();
    }

    @Override
    public PrivacyUrl getPrivacyPolicyUrl() {
        return bbase.getAppConfig().getPrivacyPolicyURL();
    }

    @Override
    public PrivacyUrl getUserAgreementUrl() {
        return bbase.getAppConfig().getUserAgreementURL();
    }

    @Override
    public String getAppName() {
        return bbase.getAppConfig().getAppName();
    }
}
