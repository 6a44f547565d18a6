/*
 * Holds one user's point figures next to the user id: a current point count, a cumulative count
 * and today's revenue count.
 */
package com.daltedex.veeu.network.bean;

/**
 * Answer of GET incentive/point.
 */
public class VeeuIncentivePointBean {
    private String user_id;
    /**
     * All three counters are ints that read 0 until set; no relation between them, such as
     * cumulative being at least current, is enforced here.
     */
    private int current_point;
    private int cumulative_point;
    private int today_revenue_point;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getCurrent_point() {
        return current_point;
    }

    public void setCurrent_point(int current_point) {
        this.current_point = current_point;
    }

    public int getCumulative_point() {
        return cumulative_point;
    }

    public void setCumulative_point(int cumulative_point) {
        this.cumulative_point = cumulative_point;
    }

    public int getToday_revenue_point() {
        return today_revenue_point;
    }

    public void setToday_revenue_point(int today_revenue_point) {
        this.today_revenue_point = today_revenue_point;
    }
}
