/*
 * Gathers the fields of a message pull at construction. The app, user, device, channel, locale,
 * platform and SDK version come from the lamech configuration provider, and the push token comes
 * from LamechPush. The SerializedName keys fix the JSON body.
 */
package com.daltedex.lamech.push.model;

import com.daltedex.lamech.common.LamechCommon;
import com.daltedex.lamech.common.config.ConfigProvider;
import com.daltedex.lamech.push.LamechPush;
import com.google.gson.annotations.SerializedName;

/**
 * The body of a pull of the user's push messages: who asks, from which app and channel.
 */
public class LamechMessageRequest {
    @SerializedName("app_key")
    private String appKey;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("channel")
    private String channel;
    @SerializedName("language")
    private String language;
    @SerializedName("country")
    private String country;
    @SerializedName("platform")
    private String platform;
    @SerializedName("sdk_version")
    private String sdkVersion;
    @SerializedName("push_token")
    private String pushToken;

    public LamechMessageRequest() {
        ConfigProvider config = LamechCommon.getConfigProvider();
        appKey = config.getAppKey();
        userId = config.getUserId();
        deviceId = config.getDeviceId();
        channel = config.getAppChannel();
        language = config.getLanguage();
        country = config.getCountry();
        platform = config.getPlatform();
        sdkVersion = config.getSdkVersion();
        // LamechPush.getToken yields an empty string when no context is available or no token was
        // stored yet, so this field is never null here.
        pushToken = LamechPush.getToken();
    }
}
