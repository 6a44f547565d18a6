/*
 * Stores WorkoutStatisticsBean rows through BaseLiteOrmDao and looks up one row by its string key.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.database;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.WorkoutStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BaseLiteOrmDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.WorkoutStatisticsDao;

public class WorkoutStatisticsDaoImpl extends BaseLiteOrmDao<WorkoutStatisticsBean> implements WorkoutStatisticsDao {


    @Override
    protected Class<WorkoutStatisticsBean> getEntityClass() {
        return WorkoutStatisticsBean.class;
    }

    @Override
    public WorkoutStatisticsBean queryByKey(String key) {
        // Passes the key straight to the base class's queryById, so the key is the row's primary
        // id.
        return queryById(key);
    }
}
