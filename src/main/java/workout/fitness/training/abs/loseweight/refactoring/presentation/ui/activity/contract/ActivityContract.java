/*
 * Groups the view and presenter interfaces for an activity; the presenter adds start and stop to
 * BasePresenter.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.contract;

import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BasePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BaseView;

public interface ActivityContract {
  interface ViewContract extends BaseView {}

  interface PresenterContract extends BasePresenter {
    void start();

    void stop();
  }
}
