/*
 * Lazily loaded list of follower messages, requested from the message HTTP DAO in pages of 15. The
 * base list fragment triggers loadFirstPage and loadNextPage. Each callback updates the list
 * through setItems or appendItems, but only while the view exists. The page field tracks the last
 * page that loaded successfully and drives the next request.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.os.Bundle;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.FollowerBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.MessageHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.BaseListAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.MessageFollowAdapter;

public class MessageFollowerFragment extends SMBaseListFragment<FollowerBean> {
    private MessageHttpDao messageDao;
    private MessageFollowAdapter adapter;
    /**
     * Zero until the first page arrives; request pages start at 1.
     */
    private int page = 0;

    public static MessageFollowerFragment newInstance() {
        return new MessageFollowerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageDao = HttpDaoFactory.createMessageDao();
        // Created once in onCreate and handed to the base class by createAdapter.
        adapter = new MessageFollowAdapter(getActivity());

    }

    @Override
    protected BaseListAdapter<FollowerBean> createAdapter() {
        return adapter;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void loadFirstPage() {
        // Always asks for page 1 with a page size of 15.
        messageDao.loadFollowerMessages(1, 15, new ListCallback<FollowerBean>() {
            @Override
            public void onPageLoaded(final List<FollowerBean> items, final int total, final int pageSize) {
                // Late callbacks after the view is destroyed are ignored, leaving page unchanged.
                if (isViewCreated()) {
                    // Resetting page here means a refresh after several pages restarts paging: the
                    // next load asks for page 2.
                    page = 1;
                    setItems(items);
                }

            }

            @Override
            public void onFailure(SMException e) {
                if (isViewCreated()) {
                    showToastResource(R.string.common_loading_failed_check_network_try_later);
                    // true marks the failure as a first-page failure; the next-page path passes
                    // false.
                    onLoadFailed(true);
                }


            }
        });
    }

    @Override
    protected void loadNextPage() {
        // With page 1 loaded, this requests page 2 of 15 items. A failure leaves page at 1, so a
        // retry requests page 2 again.
        messageDao.loadFollowerMessages(page + 1, 15, new ListCallback<FollowerBean>() {
            @Override
            public void onPageLoaded(final List<FollowerBean> items, final int total, final int pageSize) {
                if (isViewCreated()) {
                    page = page + 1;
                    appendItems(items);
                }

            }

            @Override
            public void onFailure(SMException e) {
                if (isViewCreated()) {
                    showToastResource(R.string.common_loading_failed_check_network_try_later);
                    onLoadFailed(false);
                }


            }
        });
    }
}
