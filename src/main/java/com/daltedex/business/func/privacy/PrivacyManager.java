/*
 * Contract for initialising privacy settings, showing the privacy screen or dialog, and checking
 * acceptance.
 */
package com.daltedex.business.func.privacy;

import android.content.Context;

import com.daltedex.tark.privacy.PrivacyDialog;

public interface PrivacyManager {
    void init();
    void showPrivacy(Context context);
    void showPrivacyDialog(Context context, PrivacyDialog.Callback callback);
    boolean isPrivacyAccepted();
}
