/*
 * Extends HiCourse with two attached objects, a ChallengeRecord and a CourseWorkoutSummary, so a
 * course travels together with its challenge progress and workout totals. Both are null until
 * their setters run.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean.workout;

import java.io.Serializable;

/**
 * 封装3个结构： HiCourse,ChallengeRecord,CourseWorkoutSummary
 */
public class CourseWithExerciseData extends HiCourse implements Serializable {
    /**
     * Holds a ChallengeRecord despite its field name.
     */
    private ChallengeRecord challengeCourseBean;
    private CourseWorkoutSummary courseWorkoutInfoBean;

    public ChallengeRecord getChallengeCourseBean() {
        return challengeCourseBean;
    }

    public void setChallengeCourseBean(ChallengeRecord challengeCourseBean) {
        this.challengeCourseBean = challengeCourseBean;
    }

    public CourseWorkoutSummary getCourseWorkoutInfoBean() {
        return courseWorkoutInfoBean;
    }

    public void setCourseWorkoutInfoBean(CourseWorkoutSummary courseWorkoutInfoBean) {
        this.courseWorkoutInfoBean = courseWorkoutInfoBean;
    }
}
