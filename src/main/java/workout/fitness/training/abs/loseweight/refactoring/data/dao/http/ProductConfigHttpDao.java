/*
 * Declares one asynchronous call that loads a GeneralProductConfig for any number of product ids,
 * passed as varargs.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.GeneralProductConfig;

public interface ProductConfigHttpDao {

    void loadProductConfig(DataCallback<GeneralProductConfig> cb, String... productIds);
}
