/*
 * Runs a two-step flow inside one container. The gender fragment is added first; choosing a gender
 * hides it and adds the goal fragment. Going back removes the goal fragment and shows gender
 * again, and the start action opens the main page and closes this one. The two fragment fields
 * mirror what is in the container and are re-linked after recreation.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.os.Bundle;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.GenderFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.GoalFragment;

/**
 * 首次启动引导：选择性别，再选择训练目标，然后进入首页
 */
public class GuideActivity extends SMBaseActivity implements GenderFragment.GenderListener, GoalFragment.GoalListener {
    private GenderFragment genderFragment;
    private GoalFragment goalFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_guide;
    }

    @Override
    protected ActivityConfig getStatusBarConfig() {
        ActivityConfig.Builder builder = new ActivityConfig.Builder();
        builder.setStatusBarMode(StatusBarMode.TRANSPARENT_STATUS);
        builder.setTitleViewMode(TitleViewMode.NONE);
        return builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the manager already holds the fragments, so the fields are re-linked
        // rather than new ones being created.
        if (savedInstanceState != null) {
            for (Object f : getSupportFragmentManager().getFragments()) {
                if (f instanceof GenderFragment) {
                    genderFragment = (GenderFragment) f;
                } else if (f instanceof GoalFragment) {
                    goalFragment = (GoalFragment) f;
                }
            }
        }
        if (genderFragment == null) {
            genderFragment = GenderFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_guide_container, genderFragment).commit();
        }
    }

    @Override
    public void onGenderChanged(int gender) {
        // Ignored while the goal step is showing, so repeated gender picks never stack goal
        // fragments.
        if (goalFragment != null) {
            return;
        }
        goalFragment = GoalFragment.newInstance(gender, true);
        // hide keeps the gender fragment and its state, so onBack can show it again.
        getSupportFragmentManager().beginTransaction()
                .hide(genderFragment)
                .add(R.id.fl_guide_container, goalFragment)
                .commit();
    }

    // GoalListener.onStart 与 Activity.onStart 同名：页面已在前台时的调用来自“开始”按钮
    @Override
    public void onStart() {
        // When the system starts the activity, it is not yet resumed and falls through to super,
        // which Android requires.
        if (isResumed()) {
            PageNavigator.getInstance().openMain(this, true, true);
            finish();
            return;
        }
        super.onStart();
    }

    @Override
    public void onBack() {
        if (goalFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(goalFragment)
                    .show(genderFragment)
                    .commit();
            // Nulling the field lets the next gender choice add a fresh goal fragment.
            goalFragment = null;
            genderFragment.showStartButton();
        }
    }

    @Override
    public void onBackPressed() {
        // On the goal step, back returns to gender; only on the gender step does back leave the
        // page.
        if (goalFragment != null) {
            onBack();
        } else {
            super.onBackPressed();
        }
    }
}
