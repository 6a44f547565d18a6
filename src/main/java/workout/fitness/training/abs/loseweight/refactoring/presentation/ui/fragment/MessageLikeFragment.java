/*
 * Lazily loaded list of like messages, paged through MessageLogic. The base list fragment calls
 * loadFirstPage and loadNextPage. Successful callbacks replace or extend the list only while the
 * view exists. The page field counts the last page loaded, so each next request is page + 1.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.os.Bundle;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.ListCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.MsgLikeBean;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.MessageLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.BaseListAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.MessageLikeAdapter;

public class MessageLikeFragment extends SMBaseListFragment<MsgLikeBean> {

    private MessageLogic messageLogic;
    private MessageLikeAdapter adapter;
    /**
     * Starts at 0, meaning nothing has loaded; the first request is page 1.
     */
    private int page = 0;

    public static MessageLikeFragment newInstance() {
        return new MessageLikeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageLogic = LogicFactory.createMessageLogic();
        // The same adapter instance is returned by createAdapter for the fragment's life.
        adapter = new MessageLikeAdapter(getActivity());

    }

    @Override
    protected BaseListAdapter<MsgLikeBean> createAdapter() {
        return adapter;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void loadFirstPage() {
        messageLogic.loadLikeMessages(1, new ListCallback<MsgLikeBean>() {
            @Override
            public void onPageLoaded(final List<MsgLikeBean> items, final int total, final int pageSize) {
                // Dropped when the view is gone, so neither the list nor page changes.
                if (isViewCreated()) {
                    // A first-page load always resets page to 1, whatever was read before.
                    page = 1;
                    setItems(items);
                }
            }

            @Override
            public void onFailure(SMException e) {
                if (isViewCreated()) {
                    showToastResource(R.string.common_loading_failed_check_network_try_later);
                    // true signals a failed first page, as opposed to false for a failed next
                    // page.
                    onLoadFailed(true);
                }

            }
        });
    }

    @Override
    protected void loadNextPage() {
        // With page 4 shown this asks for page 5; page moves to 5 only once that page arrives.
        messageLogic.loadLikeMessages(page + 1, new ListCallback<MsgLikeBean>() {
            @Override
            public void onPageLoaded(final List<MsgLikeBean> items, final int total, final int pageSize) {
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
