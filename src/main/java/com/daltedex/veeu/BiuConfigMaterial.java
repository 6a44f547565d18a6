package com.daltedex.veeu;

import com.google.gson.annotations.SerializedName;

/**
 * One ad placement of feeds_config.json: the preference key its id is kept under, and the ad id.
 */
public class BiuConfigMaterial {
    private String key;
    @SerializedName("davinci_id")
    private int davinciId;

    public String getKey() {
        return key;
    }

    public int getDavinciId() {
        return davinciId;
    }
}
