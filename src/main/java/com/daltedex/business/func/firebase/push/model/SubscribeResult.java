package com.daltedex.business.func.firebase.push.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The topics the server put the device in; the client subscribes to them itself when it asked to.
 */
public class SubscribeResult extends BaseResult {

    @SerializedName("topics")
    private List<String> topics;

    public List<String> getTopics() {
        return topics;
    }
}
