/*
 * Event object carrying a single count fixed at construction.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.event;

public class CountEvent {

    private int count;

    public CountEvent(int count) {
        this.count = count;
    }
}
