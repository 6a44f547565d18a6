/*
 * Holds an FCM token and a timezone string, both set by the constructor. Because a constructor is
 * declared, Java adds no no-argument one, so each instance is built with both values, though null
 * is accepted.
 */
package com.daltedex.veeu.network.bean;

/**
 * Body of POST me/extra (background heartbeat).
 */
public class LocationInfo {
    public LocationInfo(String fcm_token, String timezone) {
        this.fcm_token = fcm_token;
        this.timezone = timezone;
    }

    private String fcm_token;
    private String timezone;

    public String getFcm_token() {
        return fcm_token;
    }

    public void setFcm_token(String fcm_token) {
        this.fcm_token = fcm_token;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
