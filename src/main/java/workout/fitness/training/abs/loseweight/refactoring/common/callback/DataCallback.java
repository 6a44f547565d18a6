/*
 * Async result listener that receives either one value on success or an SMException on failure.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.callback;

import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;

public interface DataCallback<V> {
    void onSuccess(V result);
    void onFailure(SMException error);
}
