package com.daltedex.lamech.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * A condition on a device fact: the value must be in "in" (when given) and not in "not_in" (when given).
 */
public class Dimension {
    @SerializedName("in")
    private String[] in;
    @SerializedName("not_in")
    private String[] notIn;

    public String[] getIn() {
        return in;
    }

    public String[] getNotIn() {
        return notIn;
    }
}
