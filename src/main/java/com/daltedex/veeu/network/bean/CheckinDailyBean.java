/*
 * Holds one check-in day: its display text, its reward points and whether it is done.
 */
package com.daltedex.veeu.network.bean;

/**
 * One day of the check-in task.
 */
public class CheckinDailyBean {
    private String display;
    private int reward_point;
    private boolean is_completed;

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public int getReward_point() {
        return reward_point;
    }

    public void setReward_point(int reward_point) {
        this.reward_point = reward_point;
    }

    /**
     * The getter name follows the is_completed field, hence isIs_completed.
     */
    public boolean isIs_completed() {
        return is_completed;
    }

    public void setIs_completed(boolean is_completed) {
        this.is_completed = is_completed;
    }
}
