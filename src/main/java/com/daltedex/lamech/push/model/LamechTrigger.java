package com.daltedex.lamech.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * A push kept on the device and presented while valid: at most prom_times times, interval seconds apart.
 */
public class LamechTrigger {
    @SerializedName("prom_times")
    private int promTimes;
    @SerializedName("interval")
    private long interval;
    @SerializedName("validity")
    private LamechValidity validity;

    public int getPromTimes() {
        return promTimes;
    }

    public long getInterval() {
        return interval;
    }

    public LamechValidity getValidity() {
        return validity;
    }
}
