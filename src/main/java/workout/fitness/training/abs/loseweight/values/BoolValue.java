/*
 * Wraps one boolean set at construction; the private field has no setter.
 */
package workout.fitness.training.abs.loseweight.values;

public class BoolValue {
    private boolean enabled = false;

    public BoolValue(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
