/*
 * Connects the app's manager registry to the privacy library. register creates one shared instance
 * and hands it to bbase.managers. init sets the library's debug flag and starts PrivacySettings
 * with the app context. Later calls read acceptance from PrivacySettings or show its dialogs.
 */
package com.daltedex.business.func.privacy;

import android.content.Context;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.tark.privacy.PrivacyDialog;
import com.daltedex.tark.privacy.PrivacySettings;
import com.daltedex.tark.privacy.support.PrivacyDebugConfig;
import com.daltedex.tark.privacy.ui.DialogConfig;
import com.daltedex.tark.privacy.ui.PrivacyDialogs;

public class PrivacyManagerImpl implements PrivacyManager {

    private static PrivacyManagerImpl instance;
    private static final Object LOCK = new Object();

    private PrivacyManagerImpl() {
    }

    public static void register() {
        // Checked again under LOCK so that concurrent first calls build only one instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PrivacyManagerImpl();
                }
            }
        }
        // Each call passes the same instance to the registry.
        bbase.managers.register(instance);
    }

    @Override
    public void init() {
        // Set before PrivacySettings.init so the library already has the flag during setup.
        PrivacyDebugConfig.debug = bbase.isDebug();
        PrivacySettings.init(bbase.getContext(), new PrivacyCallbacks());
    }

    @Override
    public boolean isPrivacyAccepted() {
        return PrivacySettings.getInstance(bbase.getContext()).isAccepted();
    }

    @Override
    public void showPrivacyDialog(Context context, PrivacyDialog.Callback callback) {
        if (isPrivacyAccepted()) {
            // Once accepted, nothing is shown and the callback is never invoked.
            return;
        }
        // The app name fills the placeholder in the title resource.
        String text = String.format(context.getResources().getString(R.string.usage_guide_title), bbase.getAppConfig().getAppName());
        DialogConfig policyDialog = new DialogConfig(context, "PRIVACY_POLICY_DIALOG");
        policyDialog.setCallback(callback);
        policyDialog.setTitle(text);
        PrivacyDialogs.show(context, policyDialog);
    }

    @Override
    public void showPrivacy(Context context) {
        PrivacySettings.showPrivacy(context);
    }
}
