/*
 * Declares challenge operations: updating an exercise for a workout, building a ChallengeRecord
 * from course, workout and completion time, and counting challenges in a JSON string.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.service;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;

/**
 * 挑战数据业务接口
 */
public interface ChallengeLogic {

    void updateExercise(ExerciseExt exerciseExt, long workoutId);

    ChallengeRecord createChallengeRecord(ExerciseExt exerciseExt, int courseId, long workoutId, long completedTime);

    int countChallenges(String json);
}
