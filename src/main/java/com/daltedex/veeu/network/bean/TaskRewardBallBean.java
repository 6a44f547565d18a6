/*
 * Pairs a RewardBallTaskBean with a Point that holds three point counters: the current total,
 * today's revenue and the reward. Both parts are plain fields and stay null until set.
 */
package com.daltedex.veeu.network.bean;

/**
 * Answer to a reward ball task commit.
 */
public class TaskRewardBallBean {
    private RewardBallTaskBean task;
    private Point point;

    public RewardBallTaskBean getTask() {
        return task;
    }

    public void setTask(RewardBallTaskBean task) {
        this.task = task;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    /**
     * The three counters are ints that read 0 until set; this class does not relate them and does
     * not, for example, add reward_point into current_point.
     */
    public static class Point {
        private int current_point;
        private int today_revenue_point;
        private int reward_point;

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

        public int getReward_point() {
            return reward_point;
        }

        public void setReward_point(int reward_point) {
            this.reward_point = reward_point;
        }

    }
}
