/*
 * Shows a PrivacyDialog for a config and records a "show" usage event under the GDPR dialog path
 * named by the config's source.
 */
package com.daltedex.tark.privacy.ui;

import android.app.Activity;
import android.content.Context;

import com.daltedex.tark.privacy.PrivacyDialog;
import com.daltedex.tark.privacy.PrivacySettings;

public class PrivacyDialogs {

    public static PrivacyDialog show(Context context, DialogConfig config) {
        // A finishing activity gets no dialog and no usage record, and the caller receives null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        PrivacyDialog dialog = new PrivacyDialog(context, config);
        dialog.show();
        PrivacySettings.getInstance(context).recordUsage("usage_gdpr", "/GDPR_DATA/DIALOG/" + config.getSource(), "show");
        return dialog;
    }
}
