/*
 * Handles network-change broadcasts while usage tracking is enabled. It reads the current network
 * type through NetworkUtil and ignores broadcasts where the type has not changed. It maps the type
 * to a label and logs a map with the Wi-Fi name, label, wall time, raw time zone offset and
 * corrected time through UsageManager.log. On Wi-Fi or 4G, while the stored "correct" count is 0,
 * it asks the time corrector to calibrate. TimeChangeReceiver sets that count back to 0.
 */
package com.daltedex.veeu.usage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.daltedex.veeu.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class InternetReceiver extends BroadcastReceiver {
    /**
     * Static, so all receiver instances share it. Starting at -1 means the first broadcast with
     * any other type is logged.
     */
    private static int lastNetworkType = -1;
    private String networkState = "";
    private String wifiName = "";


    public InternetReceiver() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (!UsageManager.isEnabled()) {
            return;
        }

        if (UsageManager.isDebug()) {
            Log.i("Usage/Internet_change", "assist:" + UsageManager.assist);
        }

        int currentNetworkType = NetworkUtil.getNetworkType(UsageManager.assist.getContext());

        // Returning early on an unchanged type means only actual changes are logged.
        if (currentNetworkType == lastNetworkType) {
            return;
        } else {
            lastNetworkType = currentNetworkType;
        }

        switch(lastNetworkType) {
            case 0:
                networkState = "none";
                break;

            case 1:
                // Calibration runs only while the "correct" count is 0, so it is skipped once
                // correction is in place.
                if (UsagePreferences.getInstance().getStoredCount("correct") == 0) {
                    UsageManager.getTimeCorrector().calibrate();
                }
                networkState = "WI-FI";
                break;

            case 2:
                networkState = "2G";
                break;

            case 3:
                networkState = "3G";
                break;

            case 4:
                if (UsagePreferences.getInstance().getStoredCount("correct") == 0) {
                    UsageManager.getTimeCorrector().calibrate();
                }
                networkState = "4G";
                break;

            // Any type code other than 0 to 4 is also labelled "none".
            default:
                networkState = "none";
        }

        Map<String, Object> map = new HashMap<String, Object>();

        // wifiname
        if (currentNetworkType == 1) {
            wifiName = NetworkUtil.getWifiName(UsageManager.assist.getContext());
            try {
                map.put("wifiname", wifiName);
            } catch (Exception e) {

            }
        }

        // networkstate
        try {
            map.put("networkstate", networkState);
        } catch (Exception e) {

        }

        long wallTime = System.currentTimeMillis();

        // timestamp
        try {
            map.put("timestamp", wallTime);
            // getRawOffset is in milliseconds and leaves out daylight saving time.
            map.put("timezone", TimeZone.getDefault().getRawOffset());
        } catch (Exception e) {

        }

        // correct
        long correctTime = 0;
        boolean		isCorrect = false;
        // With count 1, corrected time is wall time plus the stored "last_time_correct" offset.
        // For example, 1000000 plus -500 gives 999500. Otherwise -1 is logged.
        if( UsagePreferences.getInstance().getStoredCount("correct") == 1) {
            correctTime = wallTime + UsagePreferences.getInstance().getLastTime("correcttime");
            isCorrect = true;
        }

        try {
            map.put("correcttime", isCorrect?correctTime:-1);

        } catch (Exception e) {

        }

        // The map goes out as its toString() text, not as JSON.
        UsageManager.log("noah_info", "path_network_status", map.toString());
    }
}
