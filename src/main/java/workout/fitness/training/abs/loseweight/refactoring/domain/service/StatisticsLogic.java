/*
 * Declares workout statistics operations: computing statistics and a per-course summary from one
 * ExerciseRecord, reading the current statistics, and saving a list of accumulated records.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.service;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWorkoutSummary;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.WorkoutStatisticsBean;

public interface StatisticsLogic {
    WorkoutStatisticsBean calculateStatistics(ExerciseRecord exerciseRecord);

    CourseWorkoutSummary getCourseSummary(ExerciseRecord exerciseRecord);

    WorkoutStatisticsBean getStatistics();

    void saveRecords(List<ExerciseRecord> accumulateRecord);
}
