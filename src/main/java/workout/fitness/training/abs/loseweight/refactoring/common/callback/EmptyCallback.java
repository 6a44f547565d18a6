/*
 * Completion listener with no result value; failures arrive as an SMException.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.callback;

import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;

public interface EmptyCallback {
    void onSuccess();
    void onFailure(SMException error);
}
