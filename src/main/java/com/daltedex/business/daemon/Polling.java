package com.daltedex.business.daemon;

/**
 * Callbacks invoked from ProcessMainService on each polling tick.
 */
public interface Polling {
    /**
     * called on every polling tick
     */
    public void pollingAction();

    /**
     * called once a day; strict calls come at least 24 hours apart,
     * the others once per calendar day
     */
    public void pollingActionByDay(boolean isStrict);
}
