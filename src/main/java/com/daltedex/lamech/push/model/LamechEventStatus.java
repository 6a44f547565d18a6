/*
 * Mutable record of one push's presentations, keyed by a fixed push id. The constructor sets only
 * the id and count, so lastPresentTs starts at 0 and userId at null until their setters run.
 */
package com.daltedex.lamech.push.model;

/**
 * How often and when a push was presented, and to which user.
 */
public class LamechEventStatus {
    private final String pushId;
    private int alreadyPromTimes;
    private long lastPresentTs;
    private String userId;

    public LamechEventStatus(String pushId, int alreadyPromTimes) {
        this.pushId = pushId;
        this.alreadyPromTimes = alreadyPromTimes;
    }

    public String getPushId() {
        return pushId;
    }

    public int getAlreadyPromTimes() {
        return alreadyPromTimes;
    }

    public void setAlreadyPromTimes(int alreadyPromTimes) {
        this.alreadyPromTimes = alreadyPromTimes;
    }

    /**
     * Adds one to the count; setAlreadyPromTimes replaces it outright.
     */
    public void incAlreadyPromTimes() {
        alreadyPromTimes++;
    }

    public long getLastPresentTs() {
        return lastPresentTs;
    }

    public void setLastPresentTs(long lastPresentTs) {
        this.lastPresentTs = lastPresentTs;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
