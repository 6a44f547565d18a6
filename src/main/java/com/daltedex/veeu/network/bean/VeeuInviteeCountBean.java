/*
 * Holds one invitee count as an int, which reads 0 until it is set.
 */
package com.daltedex.veeu.network.bean;

/**
 * Answer of GET incentive/invitees/count.
 */
public class VeeuInviteeCountBean {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
