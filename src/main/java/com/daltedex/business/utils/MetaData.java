/*
 * Serializes a fixed set of device and app facts into a JSON object string, keyed by constant
 * name. Each constant supplies its own getValue. getAllMetaDataString covers every constant, and
 * getMetaDataString covers only the constants passed in. Both write an empty string in place of a
 * null value, and both skip an entry whose put throws JSONException.
 */
package com.daltedex.business.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public enum MetaData {

    installer {
        @Override
        public String getValue(Context ctx) {
            PackageManager packageManager = ctx.getPackageManager();
            String installer;
            try {
                installer = packageManager.getInstallerPackageName(packageManager.getApplicationInfo(ctx.getPackageName(), 0).packageName);
            } catch (PackageManager.NameNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
                // A package that cannot be found is reported as an empty installer rather than an
                // error.
                installer = "";
            }
            // A null installer name becomes an empty string too, so this constant never returns
            // null.
            if (installer == null) {
                installer = "";
            }
            return installer;
        }
    },
    gp_version {
        @Override
        public String getValue(Context ctx) {
            return DeviceIdUtils.getGpVersion(ctx);
        }
    };

    public abstract String getValue(Context ctx);

    /**
     * The key is the constant's declared name, for example "gp_version", because toString is not
     * overridden.
     */
    public String getKey() {
        return toString();
    }

    public static String getAllMetaDataString(Context ctx) {
        JSONObject infoJson = new JSONObject();
        for (MetaData metaData : MetaData.values()) {
            try {
                // getValue is called twice per entry, once for the null check and once for the
                // stored value.
                infoJson.put(metaData.getKey(), metaData.getValue(ctx) == null ? "" : metaData.getValue(ctx));
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return infoJson.toString();
    }

    public static String getMetaDataString(Context ctx, MetaData... metaDataEnum) {
        JSONObject infoJson = new JSONObject();
        for (MetaData metaData : metaDataEnum) {
            try {
                infoJson.put(metaData.getKey(), metaData.getValue(ctx) == null ? "" : metaData.getValue(ctx));
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return infoJson.toString();
    }


}
