/*
 * Declares course and workout data access: loading courses with a useDefault flag, grouping them
 * into divisions, saving and reading cached course ids, clearing the cache, reading workout
 * statistics and reporting the course data source.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.service;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.CourseOfDivision;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.WorkoutExerciseStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseDataManager;

/**
 * 锻炼业务接口
 */
public interface WorkoutLogic {

    WorkoutExerciseStatisticsBean getWorkoutStatistics();

    void clearCache();

    void saveCourseIds(List<String> courseIds);

    List<String> getCachedCourseIds();

    List<CourseOfDivision> groupByDivision(List<CourseWithExerciseData> allCourses);

    List<CourseWithExerciseData> loadCourses(boolean useDefault);

    CourseDataManager.CourseDataSource getDataSource();

    List<CourseWithExerciseData> getCourseList();

}
