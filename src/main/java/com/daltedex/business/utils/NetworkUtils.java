/*
 * Reads the device's network state: the first non-loopback IPv4 address from the network
 * interfaces, and the kind of active connection from the connectivity service.
 * getActiveNetworkInfo serves both connection checks and returns null when the service or an
 * active network is missing.
 */
package com.daltedex.business.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtils {

    /**
     * @return the first IPv4 address of the device that is not a loopback one, or "" when none
     */
    public static String getIpAddress() {
        try {
            // Interfaces and addresses are scanned in the order the system lists them, so with
            // both Wi-Fi and mobile up the result depends on that order.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // no interfaces to read
        }
        return "";
    }

    /**
     * @return "wifi", "mobile", another connection's type name in lower case, or "none"
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected, e.g. still connecting, also counts as
        // "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Other types report their name lower-cased, e.g. "ETHERNET" becomes "ethernet".
                return info.getTypeName() == null ? "unknown" : info.getTypeName().toLowerCase();
        }
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * A null manager yields null, which both callers treat as not connected.
     */
    static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
