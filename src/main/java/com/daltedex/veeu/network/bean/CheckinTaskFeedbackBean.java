/*
 * Holds the answer to a check-in commit: the TaskBean and a nested Point with the user's id and
 * current, cumulative and today's points. It has only getters and setters, with no checks.
 */
package com.daltedex.veeu.network.bean;

/**
 * Answer to a check-in commit: the check-in task (its extra holds the days) and the user's points.
 */
public class CheckinTaskFeedbackBean {
    /**
     * Stays null until set.
     */
    private TaskBean task;
    private Point point;

    public TaskBean getTask() {
        return task;
    }

    public void setTask(TaskBean task) {
        this.task = task;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    /**
     * Unlike BigWheelTaskFeedbackBean.Point, this also carries the user id as a String.
     */
    public static class Point {
        private String user_id;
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
}
