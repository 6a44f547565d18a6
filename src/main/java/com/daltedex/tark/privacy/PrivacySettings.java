/*
 * Stores the privacy choices in preferences from PreferenceFactory under the group
 * "tark_privacy_settings" and pushes each change to the PrivacyDelegate registered through init.
 * Whether consent counts as given depends both on the stored flag and on the region, which is
 * detected once and cached. Data may be sent only when consent counts as given and usage
 * statistics are on. Without a delegate, the getters return empty or null values and recording
 * does nothing, so init has to run before the policy pages or the app name are needed.
 */
package com.daltedex.tark.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daltedex.tark.preferences.PreferenceFactory;
import com.daltedex.tark.privacy.region.PrivacyCountryRegions;
import com.daltedex.tark.privacy.support.RegionDetector;

/**
 * The user's privacy choices (consent, usage statistics, personalized ads), kept in the
 * multi-process preferences so every process of the app reads the same answer.
 * Consent is asked for in the EEA; elsewhere it is implied.
 */
public class PrivacySettings {
    public static final int STATE_NOT_ACCEPTED = 0;
    public static final int STATE_ACCEPTED = 1;
    public static final int STATE_USAGE_DISABLED = 2;

    private static PrivacySettings instance;
    /**
     * The delegate is static, so the one set by init is read by every caller in the process. It
     * stays null until init runs.
     */
    private static PrivacyDelegate delegate;

    private final Context context;
    private final SharedPreferences preferences;
    private String region;

    public static void init(Context context, PrivacyDelegate privacyDelegate) {
        delegate = privacyDelegate;
        PrivacySettings settings = getInstance(context);
        if (delegate != null) {
            // init pushes the current stored choices to the new delegate, so its collection
            // settings match them from the start.
            delegate.setUsageCollectEnabled(settings.canSendData());
            delegate.setPersonalizedUsageCollectEnabled(settings.isPersonalizedAdEnabled());
        }
    }

    public static synchronized PrivacySettings getInstance(Context context) {
        if (instance == null) {
            instance = new PrivacySettings(context);
        }
        return instance;
    }

    static PrivacyDelegate getDelegate() {
        return delegate;
    }

    private PrivacySettings(Context context) {
        // The application context is kept, falling back to the given context when there is none,
        // so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = PreferenceFactory.getPreferences(this.context, "tark_privacy_settings");
    }

    /**
     * @return the privacy region of the device (PrivacyCountryRegions.CN, US, EEA or OTHER)
     */
    public String getRegion() {
        // The region is detected on first use and then cached; once set, it is never detected
        // again for the life of the instance. An empty detection result becomes OTHER.
        if (TextUtils.isEmpty(region)) {
            region = RegionDetector.detectRegion(context);
            if (TextUtils.isEmpty(region)) {
                region = PrivacyCountryRegions.OTHER;
            }
        }
        return region;
    }

    public boolean needConsent() {
        return !isAccepted();
    }

    public boolean isAccepted() {
        // Outside the EEA, consent counts as given whatever the flag says. Example: region US with
        // the flag false counts as accepted, but EEA with the flag false does not, so
        // needConsent() returns true.
        return preferences.getBoolean("privacy_accepted", false)
                || !PrivacyCountryRegions.EEA.equals(getRegion());
    }

    public void setAccepted(boolean accepted) {
        // commit writes synchronously, so canSendData below already reads the new value when the
        // delegate is told.
        preferences.edit().putBoolean("privacy_accepted", accepted).commit();
        if (delegate != null) {
            delegate.setUsageCollectEnabled(canSendData());
        }
    }

    public boolean isUsageStatisticsEnabled() {
        return preferences.getBoolean("usage_statistics_enabled", true);
    }

    public void setUsageStatisticsEnabled(boolean enabled) {
        preferences.edit().putBoolean("usage_statistics_enabled", enabled).commit();
        if (delegate != null) {
            delegate.setUsageCollectEnabled(canSendData());
        }
    }

    public boolean isPersonalizedAdEnabled() {
        return preferences.getBoolean("personalized_ad_enabled", true);
    }

    public void setPersonalizedAdEnabled(boolean enabled) {
        preferences.edit().putBoolean("personalized_ad_enabled", enabled).commit();
        if (delegate != null) {
            delegate.setPersonalizedUsageCollectEnabled(enabled);
        }
    }

    public boolean canSendData() {
        // Example: consent given with statistics switched off returns false, and so does
        // statistics on without consent in the EEA.
        return isAccepted() && isUsageStatisticsEnabled();
    }

    public int getState() {
        // Example: in the EEA without consent this returns STATE_NOT_ACCEPTED whatever the
        // statistics switch says. Consent with statistics off returns STATE_USAGE_DISABLED.
        if (!isAccepted()) {
            return STATE_NOT_ACCEPTED;
        }
        return isUsageStatisticsEnabled() ? STATE_ACCEPTED : STATE_USAGE_DISABLED;
    }

    /**
     * @return where the user can ask for the erasure of the collected data, or empty when unknown
     */
    public String getEraseDataDetail() {
        String email = delegate != null ? delegate.getFeedbackEmail() : null;
        return email != null ? email : "";
    }

    public void recordUsage(String page, String action, String slot) {
        if (delegate != null) {
            delegate.recordUsage(page, action, slot);
        }
    }

    public String getAppName() {
        return delegate != null ? delegate.getAppName() : "";
    }

    public String getPrivacyPolicyUrl() {
        return delegate != null ? resolveUrl(delegate.getPrivacyPolicyUrl()) : null;
    }

    public String getUserAgreementUrl() {
        return delegate != null ? resolveUrl(delegate.getUserAgreementUrl()) : null;
    }

    /**
     * Returns the address for the device's region. OTHER, or any region not matched here, uses
     * getOther. The result may still be null if the PrivacyUrl returns none for that region.
     */
    private String resolveUrl(PrivacyUrl url) {
        if (url == null) {
            return null;
        }
        String region = getRegion();
        if (PrivacyCountryRegions.CN.equals(region)) {
            return url.getCN();
        } else if (PrivacyCountryRegions.US.equals(region)) {
            return url.getUS();
        } else if (PrivacyCountryRegions.EEA.equals(region)) {
            return url.getEEA();
        }
        return url.getOther();
    }

    /**
     * Opens the privacy settings page.
     */
    public static void showPrivacy(Context context) {
        Intent intent = new Intent(context, PrivacyImproveActivity.class);
        // Starting an activity from a non-activity context requires the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
