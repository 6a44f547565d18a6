/*
 * Reads per-course workout summaries. One method returns the single summary for a course and user
 * pair. The other returns a sorted, optionally capped list of summaries whose workout_start_count
 * is above zero.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.database;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWorkoutSummary;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BaseLiteOrmDao;

public class CourseWorkoutSummaryDaoImpl extends BaseLiteOrmDao<CourseWorkoutSummary>
        implements workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.CourseWorkoutSummaryDao {

    @Override
    protected Class<CourseWorkoutSummary> getEntityClass() {
        return CourseWorkoutSummary.class;
    }

    @Override
    public CourseWorkoutSummary queryByKeys(String courseId, String userId) {
        CourseWorkoutSummary result = null;
        QueryBuilder qb = new QueryBuilder(getEntityClass());
        qb.whereEquals("course_id", courseId)
                .whereAppendAnd()
                .whereEquals("user_id", userId)
                .limit(0, 1);
        List<CourseWorkoutSummary> list = (List<CourseWorkoutSummary>) getDb().query(qb);
        if (list != null && !list.isEmpty()) {
            result = list.get(0);
        }
        return result;
    }

    @Override
    public List<CourseWorkoutSummary> queryByRange(int order, int limit) {
        QueryBuilder qb = new QueryBuilder(getEntityClass());
        // Summaries with a start count of 0 or less are left out. Order 1 sorts by
        // last_finish_time ascending and 2 descending; other values leave the rows unsorted. A
        // limit of 0 or less means no cap.
        qb.whereGreaterThan("workout_start_count", 0);
        // 排序
        if (order == 1) {
            qb.appendOrderAscBy("last_finish_time");
        } else if (order == 2) {
            qb.appendOrderDescBy("last_finish_time");
        }

        if (limit > 0) {
            qb.limit(0, limit);
        }
        return (List<CourseWorkoutSummary>) getDb().query(qb);
    }
}
