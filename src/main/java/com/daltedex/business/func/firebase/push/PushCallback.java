/*
 * Declares the hooks a push listener supplies: receiving intents and data maps, reporting
 * foreground state, intercepting messages, wrapping launch intents and naming a mark key.
 */
package com.daltedex.business.func.firebase.push;

import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public interface PushCallback {

    void onIntentReceived(Intent intent);

    void onDataReceived(Map<String, String> data);

    boolean isAppForeground();

    boolean shouldIntercept(RemoteMessage message);

    Intent wrapIntent(Intent intent);

    String getMarkKey();
}
