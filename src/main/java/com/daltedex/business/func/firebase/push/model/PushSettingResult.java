package com.daltedex.business.func.firebase.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * The receiver's push setting: whether it forbids the messages.
 */
public class PushSettingResult extends BaseResult {

    @SerializedName("forbidden")
    private boolean forbidden;

    public boolean isForbidden() {
        return forbidden;
    }
}
