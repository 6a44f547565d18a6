/*
 * Collects a recipient, subject, body and footer through setters, then send() hands them to a mail
 * app as a mailto ACTION_SENDTO intent; unset parts are left out.
 */
package com.daltedex.business.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Writes an e-mail in the user's mail app.
 */
public class EmailComposer {
    private final Context context;
    private final String address;
    private String subject;
    private String body;
    private String footer;

    public EmailComposer(Context context, String address) {
        this.context = context;
        this.address = address;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public boolean send() {
        // A null address yields a bare mailto: uri with no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (address == null ? "" : address)));
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        StringBuilder text = new StringBuilder();
        if (body != null) {
            text.append(body);
        }
        if (!TextUtils.isEmpty(footer)) {
            // A blank line separates footer from body; with a null body the text starts with the
            // breaks, e.g. footer "Sent" gives "\n\nSent".
            text.append("\n\n").append(footer);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // Needed so a non-activity context, such as the application, can start the mail app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // False tells the caller no installed app handles mailto intents.
            return false;
        }
    }
}
