/*
 * Shows the user's course history in a fragment. onCreate sets the title and shows a loading
 * dialog, then runs LoadHistoryTask on the shared TaskExecutors executor. The task fetches the
 * course list off the main thread. Back on the main thread it hides the dialog and puts a
 * CourseListFragment into the container, tagging its clicks with the "history" and
 * "mycourse_click" source. A closing page skips that step, and onDestroy hides the dialog in case
 * the task has not finished.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.usage.CourseClickUsageSource;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.TaskExecutors;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.CourseListFragment;

public class WorkoutHistoryActivity extends SMBaseActivity {

    private CourseListFragment courseListFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, WorkoutHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_frag_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleView().setTitle(R.string.hi_my_workouts);

        loadCourses();
    }

    @Override
    public void finish() {
        super.finish();
        PageNavigator.getInstance().transitionLeftIn(getActivity());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
    }

    private void loadCourses() {
        showLoadingDialog(true);

        LoadHistoryTask loadHistoryTask = new LoadHistoryTask();
        loadHistoryTask.executeOnExecutor(TaskExecutors.executor);
    }

    private void showCourseList(List<CourseWithExerciseData> courses) {
        // commitAllowingStateLoss lets the replace go through even when the task finishes after
        // the activity's state was saved, where a plain commit would throw.
        courseListFragment = CourseListFragment.newInstance(courses,
                new CourseClickUsageSource("history", "mycourse_click"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_act_root_container, courseListFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Keeps the fetched list in a field so onPostExecute can read it on the main thread. The
     * Boolean result is always true and onPostExecute does not read it.
     */
    private class LoadHistoryTask extends AsyncTask<String, Void, Boolean> {
        private List<CourseWithExerciseData> courses;

        @Override
        protected Boolean doInBackground(String... params) {
            courses = LogicFactory.createWorkoutLogic().getCourseList();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (!isFinishing()) {
                hideLoading();
                showCourseList(courses);
            }
        }
    }

}
