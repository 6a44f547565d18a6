/*
 * Declares the presenter and view pair for a course list. The view gets the user's action
 * challenge records and the recommended courses in a single callback.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BasePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BaseView;

public interface CourseListContract {
    interface Presenter extends BasePresenter {
        /**
         * The order argument is passed through as given and names the order the list is loaded in.
         */
        void loadCourses(String order_py);
    }

    interface View2 extends BaseView {
        /**
         * Both lists arrive together, so the view can render the records and the recommendations
         * in one pass.
         */
        void onDataLoaded(List<ActionChallengeRecord> recordList, List<HiCourse> recommendList);
    }
}
