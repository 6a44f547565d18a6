/*
 * Tells whether the active network is connected and is Wi-Fi or mobile data, through one shared
 * check.
 */
package com.daltedex.colibrow.sharekits.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkStateUtil {

    static boolean isWifi(Context context) {
        return isConnectedType(context, ConnectivityManager.TYPE_WIFI);
    }

    static boolean isMobile(Context context) {
        return isConnectedType(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnectedType(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // A missing service, no active network or a network still connecting all give false.
        return info != null && info.isConnected() && info.getType() == type;
    }
}
