/*
 * Plain Serializable holders for a list of switch entries, each pairing a type string with an
 * on_sale flag, with getters and setters and no other logic.
 */
package workout.fitness.training.abs.loseweight.bean;

import java.io.Serializable;
import java.util.List;

public class FitSwitchConfig implements Serializable {
    /**
     * Null until setSwitches is called, and getSwitches returns that null as is.
     */
    private List<SwitchesBean> switches;

    public List<SwitchesBean> getSwitches() {
        return switches;
    }

    public void setSwitches(List<SwitchesBean> switches) {
        this.switches = switches;
    }

    /**
     * Static nested, so an entry can be created and serialized without a FitSwitchConfig instance.
     */
    public static class SwitchesBean implements Serializable{
        private boolean on_sale;
        private String type;

        public boolean isOn_sale() {
            return on_sale;
        }

        public void setOn_sale(boolean on_sale) {
            this.on_sale = on_sale;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
