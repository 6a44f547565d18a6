/*
 * Base for paged list screens: it supplies a swipe-to-refresh layout, a RecyclerView that loads at
 * its bottom, and an empty view, and it leaves the fetching to subclasses. A refresh runs
 * loadData, which calls loadFirstPage; reaching the bottom runs loadMore, which calls
 * loadNextPage. The flags isRefreshing and isLoadingMore keep at most one load in flight. A
 * subclass has to finish every load by calling setItems, appendItems or onLoadFailed, since those
 * calls are what clear the flags; otherwise no further load starts.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.BaseListAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.PullRefreshRecyclerView;

public abstract class SMBaseListFragment<V> extends BaseFragment {
    private static final String LOG_TAG = SMBaseListFragment.class.getSimpleName();

    private BaseListAdapter<V> adapter;
    private PullRefreshRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private View emptyView;

    /**
     * firstLoad stays true until a first page is delivered through setItems, so a failed first
     * load is tried again the next time the view is created or becomes visible. isFirstView turns
     * false once any view has been built.
     */
    private boolean firstLoad = true;
    private boolean isFirstView = true;

    private boolean isRefreshing;

    private boolean isLoadingMore;

    public SMBaseListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = view.findViewById(R.id.empty_view);
        swipeRefreshLayout = view.findViewById(R.id.swipeFreshLayout);


        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.process_scheme_color));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isLoadingMore) {
                    // A swipe while a next page is loading only cancels the spinner instead of
                    // starting a second load.
                    swipeRefreshLayout.setRefreshing(false);
                } else if (!isRefreshing) {
                    // Passes false because the swipe gesture is already showing the spinner.
                    loadData(false);
                }
            }
        });

        recyclerView = view.findViewById(R.id.pull_recyclerView);
        recyclerView.setPullRefreshMode(PullRefreshRecyclerView.PullRefreshMode.BOTTOM);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Bottom loading stays off until a non-empty first page arrives.
        recyclerView.disableRefresh();

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadPageDataListener(new PullRefreshRecyclerView.LoadPageDataListener() {
            @Override
            public void onLoadNextPage() {
                if (isRefreshing) {
                    // A bottom load requested during a refresh is cancelled the same way.
                    recyclerView.finishLoading();
                } else if (!isLoadingMore) {
                    loadMore();
                }
            }
        });

        // Lazy fragments wait until they become visible before the first load
        if ((!isLazyLoad() || isUserVisible()) && firstLoad) {
            preLoadFirstTime();
        } else if (!isFirstView) {
            if (adapter.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
        isFirstView = false;
        Log.d(LOG_TAG, "onViewCreated: ");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(LOG_TAG, "setUserVisibleHint: ");
        super.setUserVisibleHint(isVisibleToUser);
        // Covers lazy fragments that become visible after their view exists; if they are already
        // visible when the view is built, onViewCreated handles the first load instead.
        if (isVisibleToUser && isViewCreated() && firstLoad) {
            preLoadFirstTime();
        }
    }

    protected abstract BaseListAdapter<V> createAdapter();

    protected abstract boolean isLazyLoad();

    protected abstract void loadFirstPage();

    protected abstract void loadNextPage();

    private void preLoadFirstTime() {
        Log.d(LOG_TAG, "preLoadFirstTime: ");
        loadData(true);
    }

    protected void loadData(boolean showLoadingUIAfterDelay) {
        // A call made while any load is running is ignored.
        if (!isLoading()) {
            if (showLoadingUIAfterDelay) {
                swipeRefreshLayout.setRefreshing(true);
            }
            isRefreshing = true;
            // Clears the end-of-data marker and turns off bottom loading, so no next-page request
            // can start against a list that is being replaced.
            recyclerView.hideDataEnd();
            recyclerView.disableRefresh();
            loadFirstPage();
        }
    }

    protected void loadMore() {
        if (!isLoading()) {
            isLoadingMore = true;
            loadNextPage();
        }
    }

    protected boolean isLoading() {
        return isRefreshing || isLoadingMore;
    }

    protected void setItems(List<V> items) {
        firstLoad = false;
        // Fetches the adapter again rather than using the field, so subclasses must return the
        // same instance that was attached in onViewCreated.
        BaseListAdapter<V> adapter = createAdapter();
        adapter.setItems(items);
        isRefreshing = false;
        swipeRefreshLayout.setRefreshing(false);

        // An empty first page marks the end of data and leaves bottom loading disabled, so
        // loadMore is never triggered on an empty list.
        if (items == null || items.isEmpty()) {
            recyclerView.showDataEnd();
            showEmptyView();
        } else {
            recyclerView.enableRefresh();
            hideEmptyView();
        }
    }

    protected void appendItems(List<V> items) {
        BaseListAdapter<V> adapter = createAdapter();
        adapter.appendItems(items);
        isLoadingMore = false;

        // An empty page ends paging; the end marker it sets is cleared only by the hideDataEnd
        // call in loadData.
        if (items == null || items.isEmpty()) {
            recyclerView.showDataEnd();
        } else {
            recyclerView.finishLoading();
        }
    }

    protected void onLoadFailed(boolean isRefreshAction) {
        isRefreshing = false;
        isLoadingMore = false;
        if (isRefreshAction) {
            swipeRefreshLayout.setRefreshing(false);
            // After a failed refresh the empty view appears only when no earlier data is left on
            // screen.
            if (adapter.isEmpty()) {
                recyclerView.disableRefresh();
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.enableRefresh();
                emptyView.setVisibility(View.GONE);
            }
        } else {
            recyclerView.finishLoading();
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }
}
