/*
 * Hosts the list of accounts a user follows, taking the user id from the intent and adding the
 * list fragment only on first creation.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.os.Bundle;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.FollowingListFragment;

/**
 * 某个用户关注的人（USER_ID）
 */
public class FollowingActivity extends SMBaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_content_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setTitle(R.string.following);

        long userId = getIntent().getLongExtra("USER_ID", 0);
        // 0 is what getLongExtra returns when the extra is missing, so the page shows a toast and
        // closes.
        if (userId == 0) {
            showToast(R.string.common_loading_failed_check_network_try_later);
            finish();
            return;
        }
        // A restored instance keeps its fragment, so adding again would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_content_frame, FollowingListFragment.newInstance(userId))
                    .commit();
        }
    }
}
