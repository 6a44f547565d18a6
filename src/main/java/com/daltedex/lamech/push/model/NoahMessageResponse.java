package com.daltedex.lamech.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of a pull: {"messages": [LamechEvent...]}.
 */
public class NoahMessageResponse {
    @SerializedName("messages")
    private LamechEvent[] messages;

    public LamechEvent[] getMessages() {
        return messages != null ? messages : new LamechEvent[0];
    }
}
