package com.daltedex.lamech.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * A daily validity window: every day from start date to end date ("yyyy-MM-dd"), between start and end time ("HH:mm:ss").
 */
public class LamechCartesian {
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_date")
    private String endDate;
    @SerializedName("end_time")
    private String endTime;

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }
}
