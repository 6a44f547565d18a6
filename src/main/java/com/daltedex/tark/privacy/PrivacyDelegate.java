package com.daltedex.tark.privacy;

import java.util.Map;

/**
 * What the privacy module needs from the app: where its choices take effect, where it records usage,
 * and the app's policy pages.
 */
public interface PrivacyDelegate {
    void setUsageCollectEnabled(boolean enable);

    void setPersonalizedUsageCollectEnabled(boolean enable);

    void recordUsage(String page, String action, String slot);

    void recordUsage(String page, String action, Map<String, Object> params);

    String getFeedbackEmail();

    PrivacyUrl getPrivacyPolicyUrl();

    PrivacyUrl getUserAgreementUrl();

    String getAppName();
}
