/*
 * Declares the presenter and view pair for running a course as a challenge. The presenter loads a
 * course by its id and hands the result to the view as CoursePresenter.CourseData. It ends the
 * challenge in one of two ways, stop or abort, each given the exercise and its challenge record.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BasePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BaseView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.presenter.CoursePresenter;

public interface ChallengeContract {
    interface Presenter extends BasePresenter {
        void loadCourse(String courseId);
        /**
         * Stop and abort take the same arguments, so the presenter alone decides how the two
         * endings differ.
         */
        void stopChallenge(ExerciseExt exerciseExt, ChallengeRecord record);
        void abortChallenge(ExerciseExt exerciseExt, ChallengeRecord record);
    }

    /**
     * Receives the course loaded by loadCourse.
     */
    interface View2 extends BaseView {
        void onCourseLoaded(CoursePresenter.CourseData courseData);
    }
}
