package com.daltedex.lamech.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * When a triggered push may be presented: a set of periods and/or a daily window.
 */
public class LamechValidity {
    @SerializedName("simples")
    private LamechSimple[] simples;
    @SerializedName("cartesian")
    private LamechCartesian cartesian;

    public LamechSimple[] getSimples() {
        return simples;
    }

    public LamechCartesian getCartesian() {
        return cartesian;
    }
}
