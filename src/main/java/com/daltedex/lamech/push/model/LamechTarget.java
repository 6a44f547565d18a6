/*
 * Holds the targeting conditions Gson reads from a push's "target" object, one field per JSON key.
 * Keys that are absent leave their field null. Fields for versions and the API level are
 * ComparableDimension, so they can carry bounds as well as in/not_in lists; every other field
 * carries lists only. The getters return the fields as stored, null included, so a caller must
 * treat null as a condition that is not present.
 */
package com.daltedex.lamech.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * The devices a push is meant for: each given dimension must match.
 */
public class LamechTarget {
    @SerializedName("device_id")
    private Dimension deviceId;
    /**
     * Comparable, so the app version can be bounded with gte, lte, gt or lt, all given as strings.
     */
    @SerializedName("version")
    private ComparableDimension version;
    @SerializedName("package_name")
    private Dimension packageName;
    @SerializedName("android_id")
    private Dimension androidId;
    @SerializedName("device_model")
    private Dimension deviceModel;
    @SerializedName("language")
    private Dimension language;
    @SerializedName("manufacturer")
    private Dimension manufacturer;
    @SerializedName("google_play_id")
    private Dimension googlePlayId;
    @SerializedName("country")
    private Dimension country;
    /**
     * Also comparable, allowing ranges of API levels as well as lists of them.
     */
    @SerializedName("api_level")
    private ComparableDimension apiLevel;
    @SerializedName("android_id_cid")
    private Dimension androidIdCid;
    @SerializedName("android_id_sid")
    private Dimension androidIdSid;
    @SerializedName("android_id_version")
    private ComparableDimension androidIdVersion;
    @SerializedName("google_play_id_cid")
    private Dimension googlePlayIdCid;
    @SerializedName("google_play_id_sid")
    private Dimension googlePlayIdSid;
    @SerializedName("google_play_id_version")
    private ComparableDimension googlePlayIdVersion;
    /**
     * A plain Dimension, so it can only be matched by in and not_in lists.
     */
    @SerializedName("ab_test")
    private Dimension abTest;
    @SerializedName("client_version")
    private ComparableDimension clientVersion;
    @SerializedName("sdk_version")
    private ComparableDimension sdkVersion;

    /**
     * Returns null when "device_id" was absent, with no empty default substituted.
     */
    public Dimension getDeviceId() {
        return deviceId;
    }

    public ComparableDimension getVersion() {
        return version;
    }

    public Dimension getPackageName() {
        return packageName;
    }

    public Dimension getAndroidId() {
        return androidId;
    }

    public Dimension getDeviceModel() {
        return deviceModel;
    }

    public Dimension getLanguage() {
        return language;
    }

    public Dimension getManufacturer() {
        return manufacturer;
    }

    public Dimension getGooglePlayId() {
        return googlePlayId;
    }

    public Dimension getCountry() {
        return country;
    }

    public ComparableDimension getApiLevel() {
        return apiLevel;
    }

    public Dimension getAndroidIdCid() {
        return androidIdCid;
    }

    public Dimension getAndroidIdSid() {
        return androidIdSid;
    }

    public ComparableDimension getAndroidIdVersion() {
        return androidIdVersion;
    }

    public Dimension getGooglePlayIdCid() {
        return googlePlayIdCid;
    }

    public Dimension getGooglePlayIdSid() {
        return googlePlayIdSid;
    }

    public ComparableDimension getGooglePlayIdVersion() {
        return googlePlayIdVersion;
    }

    public Dimension getAbTest() {
        return abTest;
    }

    public ComparableDimension getClientVersion() {
        return clientVersion;
    }

    public ComparableDimension getSdkVersion() {
        return sdkVersion;
    }
}
