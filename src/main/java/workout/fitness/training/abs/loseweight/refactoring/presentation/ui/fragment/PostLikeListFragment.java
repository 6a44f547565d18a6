/*
 * Shows the users who liked one post as a paged list, fetched 15 at a time through the like HTTP
 * DAO. The base list fragment drives loading: it calls loadFirstPage on first show and on
 * pull-to-refresh, and loadNextPage when the list reaches its bottom. Each callback hands results
 * back through setItems, appendItems or onLoadFailed, which also clear the base class's loading
 * flags, and the page field remembers the last page that arrived.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.os.Bundle;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bean.LikeBean;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.LikeHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.BaseListAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.PostLikeAdapter;

public class PostLikeListFragment extends SMBaseListFragment<LikeBean> {
    private static final int PAGE_SIZE = 15;

    private long postId;
    /**
     * Last page successfully loaded. A first-page load resets it to 1, and a next-page load
     * advances it only after that page arrives, so a failed next-page request retries the same
     * page number.
     */
    private int page;

    private LikeHttpDao likeApi;

    private PostLikeAdapter likeAdapter;

    public PostLikeListFragment() {
    }

    public static PostLikeListFragment newInstance(long postId) {
        PostLikeListFragment fragment = new PostLikeListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("post_id", postId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments postId stays 0.
            postId = bundle.getLong("post_id");
        }

        likeApi = HttpDaoFactory.createLikeDao();
        likeAdapter = new PostLikeAdapter(getActivity());
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected BaseListAdapter<LikeBean> createAdapter() {
        // Returns the same instance on every call. The base class calls createAdapter again in
        // setItems and appendItems, so a fresh adapter here would never reach the attached list.
        return likeAdapter;
    }

    @Override
    protected void loadFirstPage() {
        likeApi.loadLikes(postId, 1, PAGE_SIZE, new ListCallback<LikeBean>() {
            @Override
            public void onPageLoaded(List<LikeBean> items, int page, int size) {
                // Results that arrive after the view is gone are dropped, because the base class
                // would otherwise touch views that no longer exist.
                if (isViewCreated()) {
                    // The callback's own page parameter shadows the field, hence the qualified
                    // name.
                    PostLikeListFragment.this.page = 1;
                    setItems(items);
                }
            }

            @Override
            public void onFailure(SMException exception) {
                if (isViewCreated()) {
                    showToast(R.string.common_loading_failed_check_network_try_later);
                    onLoadFailed(true);
                }
            }
        });
    }

    @Override
    protected void loadNextPage() {
        likeApi.loadLikes(postId, page + 1, PAGE_SIZE, new ListCallback<LikeBean>() {
            @Override
            public void onPageLoaded(List<LikeBean> items, int page, int size) {
                if (isViewCreated()) {
                    PostLikeListFragment.this.page++;
                    appendItems(items);
                }
            }

            @Override
            public void onFailure(SMException exception) {
                if (isViewCreated()) {
                    showToast(R.string.common_loading_failed_check_network_try_later);
                    onLoadFailed(false);
                }
            }
        });
    }
}
