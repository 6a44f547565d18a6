/*
 * Contract for a workout header view that is given exercise statistics and the user's gender from
 * outside.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.WorkoutExerciseStatisticsBean;

public interface WorkoutHeaderApi {

    /**
     * 显示统计数据
     */
    void setStatisticsData(WorkoutExerciseStatisticsBean data);

    void setGender(int gender);
}
