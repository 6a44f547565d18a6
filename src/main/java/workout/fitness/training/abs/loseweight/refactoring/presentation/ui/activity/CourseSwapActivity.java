/*
 * Routes to a course page. It takes a course id from the intent and looks the course up in a
 * background task. A valid course opens its page; an empty id or a missing or invalid course opens
 * the main page instead. Either way the activity then finishes itself. The task holds the activity
 * weakly and is released in onDestroy, so a late result does nothing.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.AsyncLoadTask;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.TaskExecutors;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

/**
 * activity to open course using course id
 */

public class CourseSwapActivity extends SMBaseActivity {
    private static final String logTag5 = CourseSwapActivity.class.getSimpleName();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_swap;
    }

    private LoadCourseTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent gives an empty id, which the task treats as not found.
        String courseId = intent != null ? intent.getStringExtra("course_id") : "";
        loadCourse(courseId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.release();
        }
    }

    private void loadCourse(String courseId) {
        loadTask = new LoadCourseTask(this, courseId);
        loadTask.executeOnExecutor(TaskExecutors.EXECUTOR);
    }

    /**
     * The result is 1 when a valid course was loaded and 0 otherwise. The course is kept in a
     * field so onPostExecute can read it on the main thread.
     */
    private static class LoadCourseTask extends AsyncLoadTask<String, Void, Integer> {
        String courseId;
        HiCourse course;
        WeakReference<Activity> activityRef;

        public LoadCourseTask(Activity activity, String courseId) {
            this.courseId = courseId;
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        protected Integer doInBackground(String... params) {
            if (!TextUtils.isEmpty(courseId)) {
                course = DaoFactory.getHiCourseDao().queryCourseById(courseId);
            }
            return course != null && course.isValid() ? 1 : 0;
        }

        @Override
        protected void onPostExecute(Integer success) {
            super.onPostExecute(success);
            // Navigation happens only while the task is not released and the activity is alive and
            // not finishing; otherwise the result is dropped.
            if (!isReleased() && activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                if (success == 1) {
                    openCourse(activityRef.get(), course);
                } else {
                    PageNavigator.getInstance().openMain(activityRef.get(), true, true);
                }
                // The activity finishes after navigating, in both branches.
                activityRef.get().finish();
            }
        }

        @Override
        public void release() {
            super.release();
            // onPostExecute checks isReleased and the null ref before using the activity, so
            // clearing here stops any later navigation.
            activityRef.clear();
            activityRef = null;
        }

        private void openCourse(Context context, HiCourse course) {
            String courseId = course.getCourseId();
            // Type 0 opens the workout detail, 1 the openThirtyDays page and 2 the multi-course
            // page. Any other type opens nothing, but the activity still finishes.
            switch (course.getCourseType()) {
                case 0:
                    PageNavigator.getInstance().openWorkoutDetail(context, courseId);
                    break;
                case 1:
                    PageNavigator.getInstance().openThirtyDays(context, courseId);
                    break;
                case 2:
                    PageNavigator.getInstance().openMultiCourse(context, courseId);
                    break;
                default:
                    break;
            }

        }
    }
}
