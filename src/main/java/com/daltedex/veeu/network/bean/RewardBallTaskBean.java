package com.daltedex.veeu.network.bean;

import java.util.List;

/**
 * Task record built by TaskBeanDeserializer for the watch_video type when task_name is
 * watch_video_ball_01. On top of the inherited counts it carries extra, which holds a completion
 * time in seconds, a list of second intervals, and a Vip block with level, multiplier and a
 * level-up flag. Equality and the completion checks come from BaseTaskBean unchanged.
 */
public class RewardBallTaskBean extends BaseTaskBean {
    private Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Prints only extra, so inherited task fields such as task_name never appear in this text.
        return "RewardBallTaskBean{" + "extra=" + extra + '}';
    }

    public class Extra {
        /**
         * These fields are public and also have accessors, so callers may read either way and see
         * the same value.
         */
        public List<Integer> complete_seconds_interval;
        public int           complete_seconds;
        public Vip           vip;

        public int getComplete_seconds() {
            return complete_seconds;
        }

        public void setComplete_seconds(int complete_seconds) {
            this.complete_seconds = complete_seconds;
        }

        public Vip getVip() {
            return vip;
        }

        public void setVip(Vip vip) {
            this.vip = vip;
        }

        public List<Integer> getComplete_seconds_interval() {
            return complete_seconds_interval;
        }

        public void setComplete_seconds_interval(List<Integer> complete_seconds_interval) {
            this.complete_seconds_interval = complete_seconds_interval;
        }

        @Override
        public String toString() {
            return "Extra{" + "complete_seconds=" + complete_seconds + ", complete_seconds_interval=" + complete_seconds_interval + ", vip=" + vip + '}';
        }

        public class Vip {
            public float   multiplier;
            private int     vip_level;
            /**
             * A primitive boolean, so a missing JSON key reads as false.
             */
            private boolean vip_level_up_trigger;

            public float getMultiplier() {
                return multiplier;
            }

            public void setMultiplier(float multiplier) {
                this.multiplier = multiplier;
            }

            public int getVip_level() {
                return vip_level;
            }

            public void setVip_level(int vip_level) {
                this.vip_level = vip_level;
            }

            public boolean isVip_level_up_trigger() {
                return vip_level_up_trigger;
            }

            public void setVip_level_up_trigger(boolean vip_level_up_trigger) {
                this.vip_level_up_trigger = vip_level_up_trigger;
            }

            @Override
            public String toString() {
                // multiplier, vip_level and the flag are the only three fields, and all of them
                // are printed.
                return "Vip{" + "multiplier=" + multiplier + ", vip_level=" + vip_level + ", vip_level_up_trigger=" + vip_level_up_trigger + '}';
            }
        }
    }
}
