package com.daltedex.lamech.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * A condition on a numeric or version fact: in/not in lists and bounds (each only when given).
 */
public class ComparableDimension extends Dimension {
    @SerializedName("gte")
    private String gte;
    @SerializedName("lte")
    private String lte;
    @SerializedName("gt")
    private String gt;
    @SerializedName("lt")
    private String lt;

    public String getGte() {
        return gte;
    }

    public String getLte() {
        return lte;
    }

    public String getGt() {
        return gt;
    }

    public String getLt() {
        return lt;
    }
}
