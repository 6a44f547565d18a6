/*
 * Holds point figures for one named task: the task name, a current point count and today's revenue
 * count. The counts are ints that read 0 until set, and the name is not checked.
 */
package com.daltedex.veeu.network.bean;

/**
 * Answer of GET incentive/point/{task}.
 */
public class VeeuIncentivePointSingleBean {
    private String task_name;
    private int current_point;
    private int today_revenue_point;

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public int getCurrent_point() {
        return current_point;
    }

    public void setCurrent_point(int current_point) {
        this.current_point = current_point;
    }

    public int getToday_revenue_point() {
        return today_revenue_point;
    }

    public void setToday_revenue_point(int today_revenue_point) {
        this.today_revenue_point = today_revenue_point;
    }
}
