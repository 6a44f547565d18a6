/*
 * Extends BaseTaskBean with an Extra object that holds a reward limit count and an int array.
 * Beyond what it inherits, it adds only accessors for that object.
 */
package com.daltedex.veeu.network.bean;

public class WatchVideoVipRewardTaskBean extends BaseTaskBean{
    /**
     * Package-private and null until set, so callers should check getExtra before use.
     */
    Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    /**
     * An inner class, so an Extra instance keeps a reference to its enclosing task bean and is
     * created through one.
     */
    public class Extra {
        private int vip_reward_limit_count;
        /**
         * The getter returns this same array, not a copy. Nothing checks its length, and it may be
         * null.
         */
        private int[] complete_limit_count_interval;

        public int getVip_reward_limit_count() {
            return vip_reward_limit_count;
        }

        public void setVip_reward_limit_count(int vip_reward_limit_count) {
            this.vip_reward_limit_count = vip_reward_limit_count;
        }

        public int[] getComplete_limit_count_interval() {
            return complete_limit_count_interval;
        }

        public void setComplete_limit_count_interval(int[] complete_limit_count_interval) {
            this.complete_limit_count_interval = complete_limit_count_interval;
        }
    }
}
