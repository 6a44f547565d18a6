/*
 * Shows the all-workouts page under a titled screen, logs a page view, and adds an
 * AllWorkoutFragment only on first creation. finish() adds a left-in page transition when the
 * activity is still resumed.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.os.Bundle;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.common.util.StatusBarUtil;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.AllWorkoutFragment;

public class AllWorkoutActivity extends SMBaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_all_workout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightStatusBar(getWindow(), false);
        StatLogger.logEvent("allworkouts_page_pv");
        getTitleView().setTitle(R.string.hi_all_workouts);

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, AllWorkoutFragment.newInstance(false)).commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is applied only when the finish happens while the activity is in the
        // foreground.
        if (isResumed()) {
            PageNavigator.getInstance().transitionLeftIn(this);
        }
    }
}
