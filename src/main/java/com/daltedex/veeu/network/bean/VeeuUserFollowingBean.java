/*
 * Wraps a list of followed-user entries. Each entry pairs a VeeuUserBaseBean with a follow flag
 * and a java.util.Date follow time. The class has only getters and setters and no logic.
 */
package com.daltedex.veeu.network.bean;

import java.util.Date;
import java.util.List;

public class VeeuUserFollowingBean {

    /**
     * Package-private, so classes in the same package can reach it directly and bypass the setter.
     */
    List<VeeuUserFollowingBean.UserFollowingInfoBean> follows;

    public List<UserFollowingInfoBean> getFollows() {
        return follows;
    }

    public void setFollows(List<UserFollowingInfoBean> follows) {
        this.follows = follows;
    }

    /**
     * A non-static inner class, so each entry keeps a reference to its enclosing
     * VeeuUserFollowingBean and needs one to be created, as in outer.new UserFollowingInfoBean().
     */
    public class UserFollowingInfoBean{
        private VeeuUserBaseBean user;
        private boolean is_follow;
        /**
         * The getter hands out this same mutable Date, so a caller that changes it alters the
         * stored entry.
         */
        private Date follow_time;

        public VeeuUserBaseBean getUser() {
            return user;
        }

        public void setUser(VeeuUserBaseBean user) {
            this.user = user;
        }

        public boolean isIs_follow() {
            return is_follow;
        }

        public void setIs_follow(boolean is_follow) {
            this.is_follow = is_follow;
        }

        public Date getFollow_time() {
            return follow_time;
        }

        public void setFollow_time(Date follow_time) {
            this.follow_time = follow_time;
        }
    }

}
