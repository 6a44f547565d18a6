package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BasePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BaseView;

public interface ExerciseContract {
    interface Presenter extends BasePresenter {
        void selectExercise(ExerciseExt exercise);

        void recordExercise(ExerciseExt exerciseExt, int duration, boolean finished, String exerciseId);

        void pause();

        void resume();

        void loadExercise(String exerciseId);

        void start();

        int getStepCount(int currentStep);
    }

    interface View extends BaseView {
        void showResult(List<Badge> badges, ExerciseRecord record);
        void showEmpty();

        void showMessage(String message);
    }
}
