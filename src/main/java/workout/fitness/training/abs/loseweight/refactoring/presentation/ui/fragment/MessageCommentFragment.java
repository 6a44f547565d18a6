/*
 * Lazily loaded list of comment messages, fetched page by page through MessageLogic. The base list
 * fragment calls loadFirstPage and loadNextPage. Each callback passes items to setItems or
 * appendItems only while the view exists. The page field holds the last page that loaded
 * successfully, and the next request always asks for page + 1.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.os.Bundle;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.MsgCommentBean;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.MessageLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.BaseListAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.MessageCommentAdapter;

public class MessageCommentFragment extends SMBaseListFragment<MsgCommentBean> {

    private MessageLogic messageLogic;
    private MessageCommentAdapter adapter;
    /**
     * Zero means no page has loaded yet; server pages are counted from 1.
     */
    private int page = 0;

    public static MessageCommentFragment newInstance() {
        return new MessageCommentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageLogic = LogicFactory.createMessageLogic();
        // A single adapter is kept for the fragment's whole life and handed back by createAdapter.
        adapter = new MessageCommentAdapter(getActivity());

    }

    @Override
    protected BaseListAdapter<MsgCommentBean> createAdapter() {
        return adapter;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void loadFirstPage() {
        messageLogic.loadCommentMessages(1, new ListCallback<MsgCommentBean>() {
            @Override
            public void onPageLoaded(final List<MsgCommentBean> items, final int total, final int pageSize) {
                // Results that arrive after the view is gone are dropped along with the page
                // update, so page stays in step with what is shown.
                if (isViewCreated()) {
                    // A refresh resets paging: after reading up to page 3, a first-page load sets
                    // page back to 1, so the next load asks for page 2.
                    page = 1;
                    setItems(items);
                }
            }

            @Override
            public void onFailure(SMException e) {
                if (isViewCreated()) {
                    showToastResource(R.string.common_loading_failed_check_network_try_later);
                    // true reports a failure of the first page; loadNextPage passes false for a
                    // failed next page.
                    onLoadFailed(true);
                }
            }
        });
    }

    @Override
    protected void loadNextPage() {
        // With page 2 shown, this asks for page 3. Page advances only on success, so a failure
        // followed by a retry asks for page 3 again.
        messageLogic.loadCommentMessages(page + 1, new ListCallback<MsgCommentBean>() {
            @Override
            public void onPageLoaded(final List<MsgCommentBean> items, final int total, final int pageSize) {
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
