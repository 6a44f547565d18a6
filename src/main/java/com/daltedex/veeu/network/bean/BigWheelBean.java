/*
 * Holds the lucky wheel values of a task: reward and total points, a multiplier, a name and the
 * remaining times. It has only getters and setters, with no checks on any value.
 */
package com.daltedex.veeu.network.bean;

/**
 * Lucky wheel part of a task's extra.
 */
public class BigWheelBean {
    private int reward_point;
    private int total_point;
    /**
     * A float, unlike the int point fields.
     */
    private float multiplier;
    private String name;
    /**
     * Stays 0 if never set, as do the other int fields.
     */
    private int remain_times;

    public int getReward_point() {
        return reward_point;
    }

    public void setReward_point(int reward_point) {
        this.reward_point = reward_point;
    }

    public int getTotal_point() {
        return total_point;
    }

    public void setTotal_point(int total_point) {
        this.total_point = total_point;
    }

    public float getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRemain_times() {
        return remain_times;
    }

    public void setRemain_times(int remain_times) {
        this.remain_times = remain_times;
    }
}
