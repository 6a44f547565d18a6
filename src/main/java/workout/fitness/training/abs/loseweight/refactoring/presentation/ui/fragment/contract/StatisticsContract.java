/*
 * Declares the presenter and view pair for the statistics screen: health data shown next to a BMI
 * value, and a badge summary for the badge card.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract;

import workout.fitness.training.abs.loseweight.model.SMBMI;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.WorkoutStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BasePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BaseView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.MeBadgeCardView;

public interface StatisticsContract {
    interface Presenter extends BasePresenter {
        void loadBadges();

        /**
         * Returned directly instead of through a view callback, so the caller can pass it to
         * showHealthData.
         */
        SMBMI getBmi();
    }

    interface View2 extends BaseView {
        /**
         * Takes the workout statistics together with the BMI so one call fills the health section.
         */
        void showHealthData(WorkoutStatisticsBean statistics, SMBMI smbmi);

        void showBadgeData(MeBadgeCardView.BadgeSummary badgeSummary);
    }
}
