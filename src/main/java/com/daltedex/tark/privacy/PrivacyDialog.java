/*
 * Builds an AlertDialog from a DialogConfig in one of two modes, chosen in the constructor by
 * whether the config carries a Callback. In consent mode the dialog cannot be cancelled, its
 * message ends with a link to the privacy policy URL from PrivacySettings, and its buttons and
 * link report to the callback. In the other mode the config's message, texts and listeners are
 * used as given. show must set the link movement method after the base show, because only then
 * does the message view exist.
 */
package com.daltedex.tark.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.daltedex.tark.privacy.ui.DialogConfig;

import workout.fitness.training.abs.loseweight.R;

/**
 * A privacy dialog made from a {@link DialogConfig}. With a {@link Callback} it asks for consent:
 * the message links to the privacy policy and the buttons accept or cancel; otherwise it confirms
 * with the buttons the config names.
 */
public class PrivacyDialog extends AlertDialog {

    public interface Callback {
        void onAccept();

        void onCancel();

        void onLinkClick();
    }

    private final DialogConfig config;

    public PrivacyDialog(Context context, DialogConfig config) {
        super(context);
        this.config = config;
        final Callback callback = config.getCallback();
        if (!TextUtils.isEmpty(config.getTitle())) {
            setTitle(config.getTitle());
        }
        if (callback != null) {
            // Back presses and outside taps are disabled, so the dialog closes only through one of
            // the buttons, each of which reports a decision.
            setCancelable(false);
            setMessage(buildConsentMessage(context, callback));
            // If the config's text is null or empty, the string resource is used instead.
            setButton(BUTTON_POSITIVE, textOr(config.getPositiveText(), context.getString(R.string.privacy_consent_accept)),
                    new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onAccept();
                        }
                    });
            setButton(BUTTON_NEGATIVE, textOr(config.getNegativeText(), context.getString(R.string.privacy_consent_cancel)),
                    new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onCancel();
                        }
                    });
        } else {
            setMessage(config.getMessage());
            // In this mode a button is added only when the config gives a text for it, and the
            // listener supplied with it may be null.
            if (config.getPositiveText() != null) {
                setButton(BUTTON_POSITIVE, config.getPositiveText(), config.getPositiveListener());
            }
            if (config.getNegativeText() != null) {
                setButton(BUTTON_NEGATIVE, config.getNegativeText(), config.getNegativeListener());
            }
        }
    }

    public DialogConfig getConfig() {
        return config;
    }

    private CharSequence buildConsentMessage(final Context context, final Callback callback) {
        CharSequence message = config.getMessage();
        // Without a message in the config, the default text is formatted with the app name from
        // PrivacySettings. That name is empty until a delegate is set.
        if (message == null) {
            message = context.getString(R.string.privacy_consent_message,
                    PrivacySettings.getInstance(context).getAppName());
        }
        // The space separates the message from the link text appended after it. start marks where
        // that link text begins, so the clickable span covers exactly the link text.
        SpannableStringBuilder builder = new SpannableStringBuilder(message).append(' ');
        int start = builder.length();
        builder.append(context.getString(R.string.privacy_consent_link));
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The callback hears about the click before the page is opened. The page opens
                // only if PrivacySettings resolves a non-empty URL.
                callback.onLinkClick();
                openUrl(context, PrivacySettings.getInstance(context).getPrivacyPolicyUrl());
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void show() {
        super.show();
        TextView messageView = (TextView) findViewById(android.R.id.message);
        if (messageView != null) {
            // Without LinkMovementMethod the span is drawn, but taps on it never reach its
            // onClick.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    static boolean openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The new-task flag lets a non-activity context, such as the application context, start
        // the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static CharSequence textOr(CharSequence text, CharSequence def) {
        return TextUtils.isEmpty(text) ? def : text;
    }
}
