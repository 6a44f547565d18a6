/*
 * Declares two accessors for a whole duration and a whole calorie value.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean.workout;

public interface CourseBaseWrapper {
    int getDuration();

    int getKcalValue();
}
