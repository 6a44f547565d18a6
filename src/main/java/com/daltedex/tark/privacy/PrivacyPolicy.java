/*
 * Gives the app one entry point to the consent flow. needConsent reads the stored answer from
 * PrivacySettings. showConsent shows the consent dialog and records each choice. show opens the
 * policy page for the device's region. The singleton keeps the application context, so it does not
 * hold on to an activity.
 */
package com.daltedex.tark.privacy;

import android.app.Activity;
import android.content.Context;

import com.daltedex.tark.privacy.ui.DialogConfig;
import com.daltedex.tark.privacy.ui.PrivacyDialogs;

import workout.fitness.training.abs.loseweight.R;

/**
 * The app's privacy policy: asks for consent where it is needed (remembered once given) and opens the policy page.
 */
public class PrivacyPolicy {

    /**
     * Lets callers implement the dialog's callback through this class.
     */
    public interface ConsentCallback extends PrivacyDialog.Callback {
    }

    private static PrivacyPolicy instance;
    private final Context context;

    public static synchronized PrivacyPolicy getInstance(Context context) {
        if (instance == null) {
            instance = new PrivacyPolicy(context);
        }
        return instance;
    }

    private PrivacyPolicy(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean needConsent() {
        return PrivacySettings.getInstance(context).needConsent();
    }

    public void showConsent(Activity activity, final ConsentCallback callback) {
        final PrivacySettings settings = PrivacySettings.getInstance(activity);
        DialogConfig config = new DialogConfig(activity, "CONSENT_DIALOG");
        config.setTitle(activity.getString(R.string.privacy_consent_title));
        // On accept, the wrapper stores acceptance before recording usage and forwarding, so the
        // caller's onAccept already sees needConsent() return false. Cancelling leaves the stored
        // answer unchanged, so consent is asked again later. A null callback is allowed.
        config.setCallback(new PrivacyDialog.Callback() {
            @Override
            public void onAccept() {
                settings.setAccepted(true);
                settings.recordUsage("usage_gdpr", "/GDPR_DATA/CONSENT", "accept");
                if (callback != null) callback.onAccept();
            }

            @Override
            public void onCancel() {
                settings.recordUsage("usage_gdpr", "/GDPR_DATA/CONSENT", "cancel");
                if (callback != null) callback.onCancel();
            }

            @Override
            public void onLinkClick() {
                settings.recordUsage("usage_gdpr", "/GDPR_DATA/CONSENT", "link");
                if (callback != null) callback.onLinkClick();
            }
        });
        PrivacyDialogs.show(activity, config);
    }

    /**
     * Opens the privacy policy page of the device's region.
     */
    public boolean show(Context context) {
        // Returns false when no URL resolves (for example, before the delegate is set) or when
        // nothing can open it.
        return PrivacyDialog.openUrl(context, PrivacySettings.getInstance(context).getPrivacyPolicyUrl());
    }
}
