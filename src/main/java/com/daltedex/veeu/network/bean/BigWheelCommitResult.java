/*
 * Extends the base task record with an extra.big_wheel object carrying one spin's outcome: the
 * points granted, the running total, a multiplier and a name. Gson fills the nested objects by
 * matching field names to JSON keys, and it reads package-private fields as well.
 */
package com.daltedex.veeu.network.bean;

public class BigWheelCommitResult extends BaseTaskBean {
    Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public class Extra{
        SpinRet big_wheel;

        public SpinRet getBig_wheel() {
            return big_wheel;
        }

        public void setBig_wheel(SpinRet big_wheel) {
            this.big_wheel = big_wheel;
        }

        public class SpinRet{
            /**
             * Separate from the reward_point inherited from BaseTaskBean, since each is read from
             * its own level of the JSON.
             */
            int reward_point;
            int total_point;
            float multiplier;
            String name;

            public int getReward_point() {
                return reward_point;
            }

            public void setReward_point(int reward_point) {
                this.reward_point = reward_point;
            }

            public int getTotal_point() {
                return total_point;
            }

            public void setTotal_point(int total_point) {
                this.total_point = total_point;
            }

            public float getMultiplier() {
                return multiplier;
            }

            public void setMultiplier(float multiplier) {
                this.multiplier = multiplier;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
