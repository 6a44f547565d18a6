package com.daltedex.tark.privacy.ui;

import android.content.Context;

/**
 * A dialog that asks the user to confirm a privacy choice with the buttons it is given.
 */
public class PrivacyConfirmDialog extends DialogConfig {
    public PrivacyConfirmDialog(Context context, String source) {
        super(context, source);
    }
}
