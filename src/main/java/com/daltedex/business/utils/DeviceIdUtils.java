/*
 * Gathers identity and environment facts about the device and the host app: ids, package versions,
 * installer, network and notification state, process name, screen size, calendar-day spans, MD5
 * hashes and asset files. Most methods are stateless lookups against a Context or bbase.app(); the
 * one stored value is the install identifier, created once and kept in PreferenceStore under
 * SettingId.ACTIVATE_IDENTIFIER. Several methods only delegate to another (getDeviceId, getId,
 * getAppVersion) and return the same value. Most lookup failures turn into fallbacks such as "",
 * 0, null or false instead of exceptions.
 */
package com.daltedex.business.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The device's and app's identity (ids, versions, screen, process) and the app's assets.
 */
public class DeviceIdUtils {

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID becomes "" so callers can concatenate or compare without a null
        // check.
        return androidId == null ? "" : androidId;
    }

    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    /**
     * @return the id made for this install on first use, kept in the SDK's settings
     */
    public static synchronized String getIdentifier(Context context) {
        // Synchronized, so concurrent first calls within the process create and store a single
        // UUID instead of racing.
        PreferenceStore store = PreferenceStore.getInstance(context);
        String identifier = store.getString(SettingId.ACTIVATE_IDENTIFIER);
        // Missing and empty values both count as absent; once stored, later calls return the same
        // id.
        if (TextUtils.isEmpty(identifier)) {
            identifier = UUID.randomUUID().toString();
            store.put(SettingId.ACTIVATE_IDENTIFIER, identifier);
        }
        return identifier;
    }

    public static String getDeviceIdentifier(Context context) {
        return getIdentifier(context);
    }

    public static String getId(Context context) {
        return getIdentifier(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // 0 when the app's own package info cannot be read.
        return info != null ? info.versionCode : 0;
    }

    public static int getAppVersionCode(Context context) {
        return getVersionCode(context);
    }

    public static int getAppVersion(Context context) {
        return getVersionCode(context);
    }

    /**
     * @return the version name of the Play store app, or "" when it is not installed
     */
    public static String getGpVersion(Context context) {
        PackageInfo info = getPackageInfo(context, "com.android.vending");
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * A package that is not installed yields null; both callers map that to their own fallback.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return whether the app is installed as a system app
     */
    public static boolean getSystemAppInfo(Context context) {
        // Tests the FLAG_SYSTEM bit of the app's flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * The upgrade guide leads to the Play store: it is checked for when the app came from there.
     */
    public static boolean isUpgradeCheckEnabled(Context context) {
        // Calling equals on the constant makes a null installer give false.
        return "com.android.vending".equals(MetaData.installer.getValue(context));
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * @return 1 when the device is on wifi, else 0
     */
    public static int getWifiState() {
        return NetworkUtils.isWifiConnected(bbase.app()) ? 1 : 0;
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null manager or process list falls through to the null result.
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        // null when no running process has the given pid.
        return null;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, e.g. 16dp at density 2.75 gives 44.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * @return the number of calendar days from the first time to the second
     */
    public static int getDaysBetween(long from, long to) {
        // Counts midnights crossed, not elapsed time: 23:00 on one day to 01:00 the next gives 1.
        // Rounding absorbs 23- and 25-hour days at daylight-saving changes, and the result is
        // negative when to is earlier than from.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (24.0 * 60 * 60 * 1000));
    }

    private static long startOfDay(long time) {
        // Midnight is taken in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * @return the MD5 of the text in lower-case hex
     */
    public static String hash(String text) {
        try {
            // The IOException catch also covers UnsupportedEncodingException from getBytes.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0..255 so every byte prints as two hex digits (e.g. -1 becomes
                // ff); the 16-byte digest yields 32 characters.
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return "";
        }
    }

    public static boolean hasAsset(String fileName) {
        try {
            // Lists only the top level of the assets folder, so files in subfolders never match.
            String[] files = bbase.app().getAssets().list("");
            return files != null && Arrays.asList(files).contains(fileName);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @return the text of an asset file, or null when it can't be read
     */
    public static String readAsset(String fileName) {
        InputStream in = null;
        try {
            in = bbase.app().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The bytes are decoded as UTF-8 only after the whole file is read.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path; a failing close is ignored because the text was
            // already returned or the read had failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // already read
                }
            }
        }
    }
}
