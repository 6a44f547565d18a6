/*
 * Declares the presenter and view pair for a running exercise. The presenter controls the timer,
 * saves progress at an action position with a completion flag and a source, tracks events and
 * loads an ad. The view is asked to pause, gets the timer text, and receives the earned badges and
 * the record once the workout is done.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BasePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BaseView;

public interface ExerciseContract {
    interface Presenter extends BasePresenter {
        void onExerciseLoaded(ExerciseExt exercise);

        /**
         * actionPos marks how far the exercise got, and complete tells a finished save from a
         * partial one.
         */
        void saveExercise(ExerciseExt exercise, int actionPos, boolean complete, String source);

        void stopTimer();

        void startTimer();

        void trackEvent(String eventName);

        void loadAd();

        /**
         * Adds d to the tracked duration and returns an int, presumably the new total.
         */
        int addDuration(int d);
    }

    interface View2 extends BaseView {
        /**
         * Delivers the badges earned together with the saved record.
         */
        void onWorkoutDone(List<Badge> badges, ExerciseRecord record);
        void onRequestPause();

        void updateTimeText(String s);
    }
}
