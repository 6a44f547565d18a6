/*
 * Wraps one boolean set at construction and read through getEnabled.
 */
package workout.fitness.training.abs.loseweight.values;

public class BoolState {
    boolean enabled = false;

    public BoolState(boolean state) {
        this.enabled = state;
    }

    public boolean getEnabled() {
        return enabled;
    }

}
