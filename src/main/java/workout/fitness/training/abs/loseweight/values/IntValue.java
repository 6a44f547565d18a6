/*
 * Wraps one int set at construction, with no way to change it.
 */
package workout.fitness.training.abs.loseweight.values;

public class IntValue {
    private int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
