/*
 * Event carrying a value fixed at construction and an extra that stays 0 until setExtra is called.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.event;

public class ValueEvent {

    int value;
    int extra;

    public ValueEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }
}
