package com.daltedex.presentation.editor.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The app side of toast actions: open what an action key names, check and launch packages.
 */
public class PresentationActions {

    /**
     * Opens what the key names: an intent uri ("intent:...#Intent;...;end") or any other uri.
     *
     * @return whether an activity was started
     */
    public static boolean handleToastAction(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            Intent intent = key.startsWith("intent:")
                    ? Intent.parseUri(key, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(key));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @param value the lowest version code the package must have; empty for any version
     * @param report whether the answer is recorded by the caller ("1")
     * @param reportKey the key the caller records the answer under
     * @return whether the package is installed in a version that matches
     */
    public static boolean isPackageMatched(Context context, String pkg, String value, String report, String reportKey) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            if (TextUtils.isEmpty(value)) {
                return true;
            }
            return info.versionCode >= Long.parseLong(value.trim());
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Launches the package (its class when named), with the url as data when given.
     *
     * @return whether it was launched
     */
    public static boolean launchPackage(Context context, String url, String title, String pkgName, String className) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        Intent intent;
        if (!TextUtils.isEmpty(className)) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(pkgName, className));
        } else if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(pkgName);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent == null) {
                return false;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            intent.setData(Uri.parse(url));
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
