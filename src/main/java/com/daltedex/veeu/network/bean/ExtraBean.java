/*
 * Groups the extra payload attached to a TaskBean: a list of sub tasks, a Vip status block, a big
 * wheel block, and a list of name, title and value entries. Gson fills each field from the
 * matching JSON key, so an absent key leaves its field null. Vip and VipInfo are static nested
 * classes, which lets them be built without an ExtraBean instance.
 */
package com.daltedex.veeu.network.bean;

import java.util.ArrayList;

public class ExtraBean {
    private ArrayList<CheckinDailyBean> sub_tasks;
    private Vip vip;
    private BigWheelBean big_wheel;
    private ArrayList<VipInfo> vip_info;

    public ArrayList<CheckinDailyBean> getSub_tasks() {
        return sub_tasks;
    }

    public void setSub_tasks(ArrayList<CheckinDailyBean> sub_tasks) {
        this.sub_tasks = sub_tasks;
    }

    public Vip getVip() {
        return vip;
    }

    public void setVip(Vip vip) {
        this.vip = vip;
    }

    public BigWheelBean getBig_wheel() {
        return big_wheel;
    }

    public void setBig_wheel(BigWheelBean big_wheel) {
        this.big_wheel = big_wheel;
    }

    @Override
    public String toString() {
        // Only vip and vip_info are printed; sub_tasks and big_wheel are left out of the text.
        return "ExtraBean{" + "vip=" + vip + ", vip_info=" + vip_info + '}';
    }

    public ArrayList<VipInfo> getVip_info() {
        return vip_info;
    }

    public void setVip_info(ArrayList<VipInfo> vip_info) {
        this.vip_info = vip_info;
    }

    public static class Vip {
        /**
         * This field and the other int fields stay 0 when the JSON omits them, because Gson leaves
         * unmatched fields at their Java defaults.
         */
        private int    point_to_next_level;
        private String hint;
        private int    vip_level;
        private float  multiplier;
        private int    vip_step_point;

        public int getPoint_to_next_level() {
            return point_to_next_level;
        }

        public void setPoint_to_next_level(int point_to_next_level) {
            this.point_to_next_level = point_to_next_level;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public int getVip_level() {
            return vip_level;
        }

        public void setVip_level(int vip_level) {
            this.vip_level = vip_level;
        }

        public float getMultiplier() {
            return multiplier;
        }

        public void setMultiplier(float multiplier) {
            this.multiplier = multiplier;
        }

        public int getVip_step_point(){
            return vip_step_point;
        }

        public void setVip_step_point(int point){
            vip_step_point = point;
        }

        @Override
        public String toString() {
            // Prints all five fields, unlike the outer toString, which drops two of its own.
            return "Vip{" + "point_to_next_level=" + point_to_next_level + ", hint='" + hint + '\'' + ", vip_level=" + vip_level + ", multiplier=" + multiplier + ", vip_step_point=" + vip_step_point + '}';
        }
    }

    /**
     * Each entry is three strings. Nothing here checks or converts value, so callers get it as
     * parsed.
     */
    public static class VipInfo {

        private String name;
        private String title;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "VipInfo{" + "name='" + name + '\'' + ", title='" + title + '\'' + ", value='" + value + '\'' + '}';
        }
    }
}
