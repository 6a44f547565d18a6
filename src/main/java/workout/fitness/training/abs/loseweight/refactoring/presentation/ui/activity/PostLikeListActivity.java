/*
 * Shows the likes on one post in a screen with a shadowed title bar, by adding a
 * PostLikeListFragment for the post id taken from the intent.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.os.Bundle;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.PostLikeListFragment;

public class PostLikeListActivity extends SMBaseActivity {

    @Override
    protected ActivityConfig getStatusBarConfig() {
        ActivityConfig.Builder configBuilder = new ActivityConfig.Builder();
        configBuilder.setStatusBarMode(StatusBarMode.COLOR_STATUS_BAR);
        configBuilder.setTitleViewMode(TitleViewMode.TITLE_WITH_SHADOW);
        return configBuilder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleView().setTitle(R.string.likes);

        // 0 is both the default for a missing extra and a rejected id, so a launch without POST_ID
        // shows a failure toast and finishes before anything is logged.
        long postId = getIntent().getLongExtra("POST_ID", 0);
        if (postId == 0) {
            showToast(R.string.common_loading_failed_check_network_try_later);
            finish();
            return;
        }

        bbase.usage().record("Like_List_Activity_PV", AnalyticsParams.getCommonParams());

        // On recreation the fragment manager restores the existing fragment, so one is added only
        // on first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            PostLikeListFragment likeFragment = PostLikeListFragment.newInstance(postId);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_content_frame, likeFragment)
                    .commit();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_content_frame;
    }
}
