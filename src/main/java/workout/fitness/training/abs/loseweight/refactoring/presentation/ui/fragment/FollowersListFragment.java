/*
 * Shows a paged list of the followers of one user, whose id comes from the fragment arguments.
 * Both load methods ask the follow service for pages of 15 items. The first page replaces the
 * list, and each later page is appended. The page field tracks the last page loaded. Tapping a
 * follower opens that user's profile.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.os.Bundle;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.IndexedCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.FollowerBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.FollowHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.BaseListAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.FollowerAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

public class FollowersListFragment extends SMBaseListFragment<FollowerBean>  {
    /**
     * Read from the "user_id" argument in onCreate; it stays 0 if there are no arguments.
     */
    private long userId;

    private FollowHttpDao followerApi;

    /**
     * Last page loaded successfully. loadNextPage requests page + 1.
     */
    private int page;

    /**
     * Built in onCreate, so createAdapter relies on onCreate having run first.
     */
    private FollowerAdapter adapter2;

    public static FollowersListFragment newInstance(final long userId) {
        FollowersListFragment followersListFragment = new FollowersListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("user_id",userId);
        followersListFragment.setArguments(bundle);
        return followersListFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            userId = bundle.getLong("user_id");
        }

        followerApi = HttpDaoFactory.createFollowDao();
        adapter2 = new FollowerAdapter(getActivity());
        // A null row is ignored; otherwise the follower's user id and name open the profile page.
        adapter2.setClickCallback(new IndexedCallback<FollowerBean>() {
            @Override
            public void onIndexedResult(FollowerBean result, int index) {
                if(result != null)
                {
                    PageNavigator.getInstance().openUserProfile(getContext(), result.getFollowerUserId(),result.getName());
                }
            }
        });
    }

    @Override
    protected BaseListAdapter<FollowerBean> createAdapter() {
        return adapter2;
    }


    @Override
    protected boolean isLazyLoad() {
        return false;
    }


    @Override
    protected void loadFirstPage() {
        // Requests page 1 of 15 items. Any result that arrives after the view is gone is dropped
        // by the isViewCreated check.
        followerApi.loadFollowers(userId, 1, 15, new ListCallback<FollowerBean>() {
            @Override
            public void onPageLoaded(List<FollowerBean> result, int page, int totalPage) {
                if (isViewCreated()) {
                    // The callback's own page parameter hides the field, so the field is named
                    // through the outer instance. Resetting it to 1 restarts paging after a
                    // refresh.
                    FollowersListFragment.this.page = 1;
                    setItems(result);
                }
            }

            @Override
            public void onFailure(SMException error) {
                if (isViewCreated()) {
                    showToastResource(R.string.common_loading_failed_check_network_try_later);
                    // true marks a failure of the first page, as opposed to a later one.
                    onLoadFailed(true);
                }
            }
        });
    }

    @Override
    protected void loadNextPage() {
        // The page field grows only on success, so a failed load is retried with the same page
        // number. For example, after pages 1 and 2 have loaded, this asks for page 3.
        followerApi.loadFollowers(userId, page+1, 15, new ListCallback<FollowerBean>() {
            @Override
            public void onPageLoaded(List<FollowerBean> result, int page, int totalPage) {
                if (isViewCreated()) {
                    FollowersListFragment.this.page++;
                    appendItems(result);
                }
            }

            @Override
            public void onFailure(SMException error) {
                if (isViewCreated()) {
                    showToastResource(R.string.common_loading_failed_check_network_try_later);
                    // false marks a failure of a later page rather than the first.
                    onLoadFailed(false);
                }
            }
        });
    }

}
