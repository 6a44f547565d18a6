/*
 * Holds the app link URL and preview URL for a Facebook invite as one share parameter object, with
 * a getter and setter for each.
 */
package com.daltedex.colibrow.sharekits.channel.facebook;

import com.daltedex.colibrow.sharekits.pattern.ShareParam;

/**
 * Both fields are package-private, so classes in this package can read them without the getters.
 */
@Deprecated
public class FacebookInviteParam extends ShareParam {
    String appLinkUrl;
    String previewUrl;

    public FacebookInviteParam(String appLinkUrl, String previewUrl) {
        this.appLinkUrl = appLinkUrl;
        this.previewUrl = previewUrl;
    }

    public String getAppLinkUrl() {
        return appLinkUrl;
    }

    public void setAppLinkUrl(String appLinkUrl) {
        this.appLinkUrl = appLinkUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }
}
