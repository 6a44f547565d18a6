/*
 * Event carrying one position, set in the constructor and only read afterwards.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.event;

public class PositionEvent {

    private int position;

    public PositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
