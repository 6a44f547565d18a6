package com.daltedex.business.config;

import com.android.utils.hades.sdk.IconAssist;
import com.daltedex.business.daemon.Polling;
import com.daltedex.tark.privacy.PrivacyUrl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the host app tells the SDK about itself; the app hands its implementation to bbase at start-up.
 */
public interface IBConfig {

    String getFeedBackEmailAddress();

    PrivacyUrl getPrivacyPolicyURL();

    PrivacyUrl getUserAgreementURL();

    String getAppName();

    void allowPersonalizedUsageCollect(boolean agree);

    String targetAppBuildTime();

    boolean isDebugMode();

    boolean isVip();

    /**
     * @return the app's work on every polling tick and once a day, or null
     */
    Polling getBBasePolling();

    /**
     * @return mediation configs by placement id, used until the server's arrive
     */
    HashMap<Integer, String> getBackupMediationConfigs();

    HashMap<Integer, String> getBackupFunctionConfigs();

    boolean useTokenV2();

    boolean enableIconFeature();

    IconAssist getIconAssist();

    /**
     * @return the SHA-1s of the certificates the app may be signed with
     */
    ArrayList<String> getValidPublicKey();

    String getLoginToken();
}
