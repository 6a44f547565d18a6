/*
 * Storage contract for course workout summaries: CRUD, a lookup by an id and type pair, and an
 * offset and count range query.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.repository;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWorkoutSummary;

public interface CourseWorkoutSummaryDao extends CrudDao<CourseWorkoutSummary> {
    CourseWorkoutSummary queryByKeys(String id, String type);

    List<CourseWorkoutSummary> queryByRange(int offset, int count);
}
