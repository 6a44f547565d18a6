/*
 * Shows the achievement page. It sets the title and adds an AchievementFragment only on first
 * creation, since restored instances keep the fragment the manager restores. Every create records
 * a badge page view with the usage tracker.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.os.Bundle;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.fragment.AchievementFragment;

public class BadgeActivity extends SMBaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setTitle(R.string.title_achievement);
        if (savedInstanceState == null) {
            AchievementFragment fragment = new AchievementFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_root_container, fragment).commit();
        }
        bbase.usage().record("badge_page_pv");
    }
}
