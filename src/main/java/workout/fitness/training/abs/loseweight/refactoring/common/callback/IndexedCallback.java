/*
 * Listener that receives a result together with an int index.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.callback;

public interface IndexedCallback<V> {
    void onIndexedResult(V result, int index);
}
