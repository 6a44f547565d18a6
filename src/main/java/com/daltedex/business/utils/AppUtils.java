package com.daltedex.business.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.tark.serverlocating.ServerLocator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's server (the one ServerLocator picks for the device's region, or the custom server set in the
 * settings, {@link #KEY_CUSTOM_SERVER}) and the app's channels.
 */
public class AppUtils {
    /** A server of one's own, "host" or "host:port", reached over plain http; empty for the region's server. */
    public static final String KEY_CUSTOM_SERVER = "BBASE_DEBUG_CUSTOM_SERVER";

    public static String getCustomServer() {
        return PreferenceStore.getInstance().getString(KEY_CUSTOM_SERVER, "");
    }

    /**
     * @return the server's host, with ":port" when the server names one
     */
    public static String getServerAddress() {
        return ServerLocator.getServerAddress();
    }

    public static String getServerHost() {
        return getServerAddress();
    }

    public static String getServer() {
        return getServerAddress();
    }

    public static boolean isHttpsEnabled() {
        return TextUtils.isEmpty(getCustomServer());
    }

    public static String getUrlPrefix() {
        return isHttpsEnabled() ? "https://" : "http://";
    }

    public static int getServerPort(boolean https) {
        String server = getServerAddress();
        int colon = server.lastIndexOf(':');
        if (colon > 0) {
            try {
                return Integer.parseInt(server.substring(colon + 1));
            } catch (NumberFormatException e) {
                // no port in the address
            }
        }
        return https ? 443 : 80;
    }

    public static int getPort(boolean https) {
        return getServerPort(https);
    }

    public static int getConfigInt(boolean https) {
        return getServerPort(https);
    }

    /**
     * @return the path under the server where the presentation (toast) routes are
     */
    public static String getRoutePrefix() {
        return "/presentation";
    }

    /**
     * @return the app's channel code, from the meta-data "CHANNEL_CODE" of its manifest; "" when it has none
     */
    public static String getChannelCode() {
        try {
            ApplicationInfo info = bbase.app().getPackageManager()
                    .getApplicationInfo(bbase.app().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object code = metaData != null ? metaData.get("CHANNEL_CODE") : null;
            return code != null ? String.valueOf(code) : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return the channel the install was attributed to
     */
    public static String getRecommendChannel() {
        return bbase.appsflyer().getChannel();
    }

    /**
     * @return the app's package, version and channel, as JSON
     */
    public static String getAppInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("package_name", bbase.app().getPackageName());
            info.put("version_code", DeviceIdUtils.getVersionCode(bbase.app()));
            info.put("channel_code", getChannelCode());
        } catch (JSONException e) {
            // the values are plain
        }
        return info.toString();
    }
}
