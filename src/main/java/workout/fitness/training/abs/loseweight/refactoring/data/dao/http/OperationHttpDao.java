/*
 * Declares two asynchronous calls that submit an operation of a given int type for a shareId, one
 * with a timestamp and one with a user id and followed flag.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.EmptyCallback;

public interface OperationHttpDao {

    void submitOperation(int type, long timeStamp, String shareId, EmptyCallback cb);

    void submitOperationWithFlag(int type, String shareId, long userId, boolean followed, EmptyCallback cb);
}
