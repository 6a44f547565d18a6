/*
 * Keeps its state in static fields: initialize supplies the application and recorder, startMonitor
 * registers one connectivity broadcast receiver and stopMonitor removes it. Each broadcast builds
 * a map of connection state, network type and the optional IPv6 flag, and record passes it to the
 * recorder under the type "deatting" with an upper-cased "/DEATTING/" key. Without initialize,
 * startMonitor and stopMonitor do nothing.
 */
package com.daltedex.deatting;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Network monitor: while started, records each change of the device's network (type, connected and,
 * with IPv6 support, whether the device has a global IPv6 address) through the usage recorder it was given.
 */
public class Deatting {
    private static final String TAG = "Deatting";

    /**
     * The map is raw; Deatting itself only passes Map<String, Object> values.
     */
    public interface UsageRecorder {
        void record(String type, String key, Map map);
    }

    /**
     * When true, every recorded entry is also logged under the "Deatting" tag.
     */
    public static boolean sDebug = false;

    private static Application application;
    private static UsageRecorder recorder;
    /**
     * Read at each broadcast, so a change applies to the next recorded network change without
     * restarting.
     */
    private static boolean ipv6Support = false;
    private static BroadcastReceiver receiver;

    public static void initialize(Application app, UsageRecorder usageRecorder) {
        application = app;
        recorder = usageRecorder;
    }

    public static void setIpv6Support(boolean support) {
        ipv6Support = support;
    }

    public static synchronized void startMonitor() {
        // A non-null receiver means the monitor already runs, so a repeated start registers no
        // second receiver; start and stop share the class lock.
        if (application == null || receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                recordNetwork(context);
            }
        };
        // Registered on the application, so it keeps receiving until stopMonitor.
        application.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Recorded as key "/DEATTING/START" with an empty map.
        record("start", new HashMap<String, Object>());
    }

    public static synchronized void stopMonitor() {
        if (application == null || receiver == null) {
            return;
        }
        application.unregisterReceiver(receiver);
        // Clearing the field lets a later startMonitor register again.
        receiver = null;
        record("stop", new HashMap<String, Object>());
    }

    private static void recordNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        Map<String, Object> map = new HashMap<>();
        map.put("connected", info != null && info.isConnected());
        // With no active network the entry reads connected false and type "NONE".
        map.put("network_type", info != null ? info.getTypeName() : "NONE");
        if (ipv6Support) {
            map.put("ipv6", hasGlobalIpv6Address());
        }
        record("network", map);
    }

    private static boolean hasGlobalIpv6Address() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Only addresses reachable beyond the local network count: loopback,
                    // link-local (fe80::/10) and site-local (fec0::/10) are skipped, so a device
                    // with only fe80:: addresses gives false.
                    if (address instanceof Inet6Address && !address.isLoopbackAddress()
                            && !address.isLinkLocalAddress() && !address.isSiteLocalAddress()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        return false;
    }

    private static void record(String key, Map<String, Object> map) {
        if (sDebug) {
            Log.d(TAG, key + " " + map);
        }
        if (recorder != null) {
            // E.g. key "network" becomes "/DEATTING/NETWORK".
            recorder.record("deatting", "/DEATTING/" + key.toUpperCase(), map);
        }
    }
}
