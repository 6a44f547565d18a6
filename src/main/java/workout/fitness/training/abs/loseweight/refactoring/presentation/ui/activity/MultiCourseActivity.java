/*
 * Hosts a single MultiCourseFragment for the course whose id arrives in the "course_id" intent
 * extra. When that id is missing or empty, it shows a toast and finishes at once. Otherwise it
 * records page-view analytics, asks for storage permission and forwards activity results to the
 * fragment. On back, it returns to the main screen unless a workout is in progress.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.refactoring.common.EventTracker;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.MultiCourseFragment;

public class MultiCourseActivity extends SMBaseActivity {

    private FrameLayout rootContainer;

    private MultiCourseFragment courseFragment;

    private String courseId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_frag_container;
    }

    @Override
    protected ActivityConfig getStatusBarConfig() {
        ActivityConfig.Builder configBuilder = new ActivityConfig.Builder();
        configBuilder.setStatusBarMode(StatusBarMode.TRANSPARENT_STATUS);
        return configBuilder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseId = getIntent().getStringExtra("course_id");
        // No screen can be built without a course id. The return stops onCreate, so no analytics,
        // fragment or permission request follows the finish call.
        if (TextUtils.isEmpty(courseId)) {
            showToast(R.string.hi_failed);
            finish();
            return;
        }

        bbase.usage().record("course_7_first_page_pv");

        EventTracker.reportCourseEvent("course_first_page_page_pv", courseId);
        rootContainer = findViewById(R.id.fl_act_root_container);
        // After recreation the fragment manager has already put the fragment back into the
        // container. It is looked up here instead of added again, which would stack a second copy.
        if (savedInstanceState != null) {
            courseFragment = (MultiCourseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_act_root_container);
        }
        if (courseFragment == null) {
            courseFragment = MultiCourseFragment.newInstance(courseId);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_act_root_container, courseFragment)
                    .commit();
        }

        CourseUtils.requestStoragePermission(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers the case where onCreate finished early, before courseFragment was
        // set.
        if (courseFragment != null) {
            courseFragment.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and normally finishes this activity. The follow-up only
        // picks where the user lands: the main screen when no workout is running, otherwise just a
        // left-in transition.
        super.onBackPressed();
        if (!SMSettings.getInstance().isInWorkout()) {
            PageNavigator.getInstance().openMain(this,true);
        } else {
            PageNavigator.getInstance().transitionLeftIn(this);
        }
    }

}
