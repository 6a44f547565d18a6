/*
 * Storage contract for workout statistics that adds a lookup of one statistics bean by its type
 * key.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.repository;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.WorkoutStatisticsBean;

public interface WorkoutStatisticsDao extends CrudDao<WorkoutStatisticsBean> {
    WorkoutStatisticsBean queryByKey(String type);
}
