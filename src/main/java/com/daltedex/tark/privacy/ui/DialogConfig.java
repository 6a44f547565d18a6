/*
 * Holds what a PrivacyDialog is built from: a context and a source that are fixed at construction,
 * plus a callback, title, message and two buttons that are set afterwards. PrivacyDialogs.show
 * hands the config to the dialog and appends the source to the usage path it records.
 */
package com.daltedex.tark.privacy.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.daltedex.tark.privacy.PrivacyDialog;

/**
 * What a privacy dialog shows; the source names it in the usage records.
 */
public class DialogConfig {
    private final Context context;
    private final String source;
    private PrivacyDialog.Callback callback;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * Only context and source are final. Every other field stays null until its setter runs, so
     * readers of the config must accept a null title, message, callback or button.
     */
    public DialogConfig(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    public Context getContext() {
        return context;
    }

    public String getSource() {
        return source;
    }

    public PrivacyDialog.Callback getCallback() {
        return callback;
    }

    public void setCallback(PrivacyDialog.Callback callback) {
        this.callback = callback;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getMessage() {
        return message;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public CharSequence getPositiveText() {
        return positiveText;
    }

    public DialogInterface.OnClickListener getPositiveListener() {
        return positiveListener;
    }

    /**
     * A button's text and listener are set together, so they always change as a pair.
     */
    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
    }

    public CharSequence getNegativeText() {
        return negativeText;
    }

    public DialogInterface.OnClickListener getNegativeListener() {
        return negativeListener;
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
    }
}
