package com.daltedex.business.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the store app, or a store link; nothing happens on a device without a store.
 */
public class StoreUtils {
    private static final String MARKET_DETAILS = "market://details?id=";

    public static void openStore(Context context, String packageName) {
        openStoreLink(context, MARKET_DETAILS + packageName);
    }

    public static void openStoreLink(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no store app
        }
    }
}
