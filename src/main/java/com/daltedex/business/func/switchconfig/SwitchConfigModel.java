package com.daltedex.business.func.switchconfig;

import java.util.List;

/**
 * The feature switches the server sends: each switch's type and whether it is on.
 */
public class SwitchConfigModel {

    /**
     * Null when the answer carries no switches, so check before iterating.
     */
    private List<SwitchesBean> switches;

    public List<SwitchesBean> getSwitches() {
        return switches;
    }

    public static class SwitchesBean {
        private String type;
        /**
         * False when the server leaves it out.
         */
        private boolean on_sale;

        public String getType() {
            return type;
        }

        public boolean isOn_sale() {
            return on_sale;
        }
    }
}
