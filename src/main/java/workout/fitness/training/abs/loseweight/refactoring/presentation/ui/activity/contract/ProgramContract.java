/*
 * Pairs an empty view interface with a presenter that loads a program and reads an ExerciseExt out
 * of an Intent.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.contract;

import android.content.Intent;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BasePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BaseView;

public interface ProgramContract {
  interface ProgramViewContract extends BaseView {}

  interface ProgramPresenterContract extends BasePresenter {
    void loadProgram();

    ExerciseExt getProgramFromIntent(Intent intent);
  }
}
