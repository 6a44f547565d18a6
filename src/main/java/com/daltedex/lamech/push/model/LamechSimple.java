package com.daltedex.lamech.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * A validity period from one moment to another ("yyyy-MM-dd HH:mm:ss").
 */
public class LamechSimple {
    /**
     * Kept as strings; nothing here parses or checks the format.
     */
    @SerializedName("from")
    private String from;
    @SerializedName("to")
    private String to;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
