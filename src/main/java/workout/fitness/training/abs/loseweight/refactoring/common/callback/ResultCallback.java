/*
 * Success-or-failure listener whose failure is any Exception rather than SMException.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.callback;

public interface ResultCallback<V> {
    void onSuccess(V value);
    void onFailure(Exception exception);
}
