/*
 * Declares one operation: loading a user's feeds by user id, with the FeedsInfoExt result
 * delivered through a DataCallback.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.service;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.FeedsInfoExt;

/**
 * feeds业务接口
 */
public interface FeedsLogic {

    void loadFeeds(long userId, DataCallback<FeedsInfoExt> callback);

}
