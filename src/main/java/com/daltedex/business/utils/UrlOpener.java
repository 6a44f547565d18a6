package com.daltedex.business.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

import com.daltedex.business.func.noah.presentation.PresentationWebViewActivity;

/**
 * Opens the SDK's links: in the browser, in a custom tab styled by the app's builder, or in the SDK's web view.
 */
public class UrlOpener {
    private final Context context;
    private CustomTabsIntent.Builder customTabsBuilder = new CustomTabsIntent.Builder();

    public UrlOpener(Context context) {
        this.context = context;
    }

    public void setCustomTabsBuilder(CustomTabsIntent.Builder builder) {
        this.customTabsBuilder = builder;
    }

    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser on the device
        }
    }

    public void openCustomTab(String url) {
        try {
            customTabsBuilder.build().launchUrl(context, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            // no browser on the device
        }
    }

    public void openWebView(String url) {
        Intent intent = new Intent(context, PresentationWebViewActivity.class);
        intent.putExtra("PresentationClient.EXTRA_URL", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
