/*
 * Receives one page of results along with the limit and offset it was loaded with, or an
 * SMException.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.callback;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;

public interface ListCallback<V> {
    void onPageLoaded(List<V> result, int limit, int offset);
    void onFailure(SMException exception);
}
