/*
 * Holds the answer to a lucky wheel commit: a BigWheelCommitResult for the task, and a nested
 * Point with the user's current, cumulative and today's points. Fields are only set and read, with
 * no checks.
 */
package com.daltedex.veeu.network.bean;

/**
 * Answer to a lucky wheel commit.
 */
public class BigWheelTaskFeedbackBean {
    /**
     * Stays null until set.
     */
    private BigWheelCommitResult task;
    private Point point;

    public BigWheelCommitResult getTask() {
        return task;
    }

    public void setTask(BigWheelCommitResult task) {
        this.task = task;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    /**
     * Same fields as CheckinTaskFeedbackBean.Point but without user_id; the two are separate types
     * and are not interchangeable.
     */
    public static class Point {
        private int current_point;
        private int cumulative_point;
        private int today_revenue_point;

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
