/*
 * Declares the presenter and view pair that WorkoutsFragment uses, with RecommendCoursesPresenter
 * as its presenter: loadCourses is answered through showCourses.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract;

import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseDataManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BasePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BaseView;

public interface WorkoutsContract {
    interface Presenter extends BasePresenter {
        /**
         * Takes no arguments; the result comes back only through View.showCourses.
         */
        void loadCourses();
    }

    interface View extends BaseView {
        /**
         * May receive null; WorkoutsFragment ignores a null data source.
         */
        void showCourses(CourseDataManager.CourseDataSource dataSource);
    }
}
