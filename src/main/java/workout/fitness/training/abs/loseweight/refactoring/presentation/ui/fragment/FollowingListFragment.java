/*
 * Shows a paged list of the users one user follows, with the same paging as the followers list.
 * The first load replaces the list with page 1 of 15 items. Each later load appends the next page.
 * The page field counts the pages loaded, and rows have no click handling here.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.os.Bundle;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.FollowingUserBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.FollowHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.BaseListAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.FollowingAdapter;

public class FollowingListFragment extends SMBaseListFragment<FollowingUserBean> {
    /**
     * Read from the "user_id" argument in onCreate; it stays 0 if there are no arguments.
     */
    private long userId;

    private FollowHttpDao followingApi;

    /**
     * Last page loaded successfully. loadNextPage requests page + 1.
     */
    private int page;

    /**
     * Built in onCreate and returned by createAdapter, so onCreate must run first.
     */
    private FollowingAdapter adapter3;

    public static FollowingListFragment newInstance(final long userId) {
        FollowingListFragment followingListFragment = new FollowingListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("user_id",userId);
        followingListFragment.setArguments(bundle);
        return followingListFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            userId = bundle.getLong("user_id");
        }
        followingApi = HttpDaoFactory.createFollowDao();
        adapter3 = new FollowingAdapter(getActivity());
    }

    @Override
    protected BaseListAdapter<FollowingUserBean> createAdapter() {
        return adapter3;
    }


    @Override
    protected boolean isLazyLoad() {
        return false;
    }


    @Override
    protected void loadFirstPage() {
        // Requests page 1 of 15 items. Any response after the view is gone is dropped.
        followingApi.loadFollowings(userId, 1, 15, new ListCallback<FollowingUserBean>() {
            @Override
            public void onPageLoaded(List<FollowingUserBean> result, int page, int totalPage) {
                if (isViewCreated()) {
                    // The callback's page parameter hides the field, so the outer instance is
                    // named. Resetting it to 1 restarts paging after a refresh.
                    FollowingListFragment.this.page = 1;
                    setItems(result);
                }

            }

            @Override
            public void onFailure(SMException error) {
                if (isViewCreated()) {
                    showToastResource(R.string.common_loading_failed_check_network_try_later);
                    onLoadFailed(true);
                }
            }
        });
    }

    @Override
    protected void loadNextPage() {

        // The page field grows only after a successful response, so a failure retries the same
        // page number next time.
        followingApi.loadFollowings(userId, page+1, 15, new ListCallback<FollowingUserBean>() {
            @Override
            public void onPageLoaded(List<FollowingUserBean> result, int page, int totalPage) {
                if (isViewCreated()) {
                    FollowingListFragment.this.page++;
                    appendItems(result);
                }
            }

            @Override
            public void onFailure(SMException error) {
                if (isViewCreated()) {
                    showToastResource(R.string.common_loading_failed_check_network_try_later);
                    // false tells the base list that a later page failed, not the first one.
                    onLoadFailed(false);
                }
            }
        });
    }

}
