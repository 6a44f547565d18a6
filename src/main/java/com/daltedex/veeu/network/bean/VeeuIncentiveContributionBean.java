/*
 * Holds a total point count and a list of Contribution entries, each with a user id, a nickname
 * and a point count.
 */
package com.daltedex.veeu.network.bean;

import java.util.List;

/**
 * Answer of GET incentive/contributions.
 */
public class VeeuIncentiveContributionBean {
    /**
     * Stored on its own and not computed from the contributions here, so it need not equal the sum
     * of their points.
     */
    private int total_point;
    private List<Contribution> contributions;

    public int getTotal_point() {
        return total_point;
    }

    public void setTotal_point(int total_point) {
        this.total_point = total_point;
    }

    public List<Contribution> getContributions() {
        return contributions;
    }

    public void setContributions(List<Contribution> contributions) {
        this.contributions = contributions;
    }

    /**
     * A plain holder: point reads 0 and both strings are null until set.
     */
    public static class Contribution {
        private String user_id;
        private String nickname;
        private int point;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

    }
}
