/*
 * Request body that FirebasePushAPI.subscribeTopic sends. Fields map to snake_case JSON names
 * through SerializedName, while platform and mcc keep their own names. createSubscribeRequestBody
 * fills every field from the current device and app state; the setters let a caller adjust it
 * before sending.
 */
package com.daltedex.business.func.firebase.push.model;

import android.os.Build;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.FirebaseUtils;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.business.utils.DeviceInfoUtils;
import com.daltedex.business.utils.TimeZoneUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubscribeRequestBody implements Serializable {

    private String platform;
    private String mcc; //mobile country code
    @SerializedName("app_version")
    private String appVersion;
    @SerializedName("time_zone")
    private String timeZone;
    @SerializedName("fb_token")
    private String firebaseToken;
    @SerializedName("firebase_id")
    private String firebaseId;
    /**
     * Defaults to 1; isSubOnClient reports true only for exactly 1, so any other value reads as
     * false.
     */
    @SerializedName("sub_on_client")
    private int subOnClient = 1;
    @SerializedName("package_name")
    private String packageName;

    /**
     * Argument order differs from field order: token, id, version, time zone, platform, mcc,
     * package; swapping two strings still compiles.
     */
    public SubscribeRequestBody(String firebaseToken, String firebaseId, String appVersion,
                                String timeZone, String platform, String mcc,
                                String packageName) {
        this.firebaseToken = firebaseToken;
        this.firebaseId = firebaseId;
        this.appVersion = appVersion;
        this.timeZone = timeZone;
        this.platform = platform;
        this.mcc = mcc;
        this.packageName = packageName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getFirebaseId() {
        return firebaseId;
    }


    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public int getSubOnClient() {
        return subOnClient;
    }

    public void setSubOnClient(int subOnClient) {
        this.subOnClient = subOnClient;
    }

    public boolean isSubOnClient() {
        return subOnClient == 1;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "SubscribeRequestBody{" +
                "platform='" + platform + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", firebaseToken='" + firebaseToken + '\'' +
                ", mcc='" + mcc + '\'' +
                ", firebaseId='" + firebaseId + '\'' +
                ", subOnClient='" + subOnClient + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    /**
     * Gathers current values: the token and id from FirebaseUtils, the version code as a decimal
     * string, the time zone, the device manufacturer as platform, the mcc and the app's package
     * name.
     */
    public static SubscribeRequestBody createSubscribeRequestBody() {
        return new SubscribeRequestBody(FirebaseUtils.getToken(),
                FirebaseUtils.getFirebaseId(),
                String.valueOf(DeviceIdUtils.getVersionCode(bbase.app())),
                TimeZoneUtils.getTimeZone(),
                Build.MANUFACTURER,
                DeviceInfoUtils.getMcc(bbase.app()),
                bbase.app().getPackageName());
    }
}
