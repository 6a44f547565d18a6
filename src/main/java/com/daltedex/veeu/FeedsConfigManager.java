/*
 * Parses the feeds_config.json asset into a static BiuConfig and copies each material's key and id
 * into FeedsPreferences. getConfig returns null until init has run.
 */
package com.daltedex.veeu;

import android.content.Context;

import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.util.AssetUtils;
import com.google.gson.Gson;

/**
 * Loads feeds_config.json from the assets and stores the configured material ids.
 */
public class FeedsConfigManager {

    private static BiuConfig config;

    public static BiuConfig getConfig() {
        return config;
    }

    public static void init(Context context){
        String configStr = AssetUtils.readAssetText(context, "feeds_config.json");
        Gson gson = new Gson();
        config = gson.fromJson(configStr, BiuConfig.class);
        // A null parse result stops here, before any preference is written.
        if (config == null) {
            return;
        }
        BiuConfigMaterial[] materials = config.getMaterial();
        if (materials != null) {
            for (BiuConfigMaterial material : materials) {
                // Later materials with the same key overwrite earlier ones.
                FeedsPreferences.getInstance().putInt(material.getKey(), material.getDavinciId());
            }
        }
    }


}
