/*
 * Turns a RecyclerView into a paged list that asks a listener for the next or previous page when
 * the user drags to the end or start of the list. The adapter the caller supplies is wrapped in an
 * inner adapter that adds optional header and footer rows: a custom header, a loading or data-end
 * row at the top, a loading or data-end row at the bottom, and a trailing footer view. A scroll
 * listener checks, each time scrolling stops, whether the list rests at the active edge and the
 * drag went toward it; if so it sets the loading flag, shows the loading row and calls the
 * listener. The caller must then call finishLoading or finishLoadingAndScroll, or showDataEnd,
 * because no further page is requested while loading is set.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class PullRefreshRecyclerView extends RecyclerView {

    /**
     * Set when a page request is sent and cleared by finishLoadingAndScroll or showDataEnd; while
     * set, the scroll listener requests nothing.
     */
    private boolean loading;
    /**
     * Once set by showDataEnd, no page is requested until hideDataEnd clears it.
     */
    private boolean dataEnd;

    private boolean refreshEnabled = true;

    private WrapperAdapter wrapperAdapter;

    private PullRefreshMode pullRefreshMode = PullRefreshMode.BOTTOM;

    private LoadPageDataListener loadPageDataListener;

    /**
     * Drag classification written by dispatchTouchEvent: 1 after a press, 2 once the first move is
     * judged vertical, 3 once it is judged horizontal.
     */
    private int touchState;
    private PointF lastTouchPoint;
    /**
     * Finger movement between the last two vertical move events, as previous y minus current y, so
     * a positive value means the finger moved up.
     */
    private float touchDeltaY;

    public PullRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        lastTouchPoint = new PointF();
        init();
    }

    private void init() {
        // Calling super here keeps the wrapper as the RecyclerView's real adapter; the overridden
        // setAdapter below only swaps the adapter inside it, so getAdapter() always returns the
        // wrapper and its counts include the extra rows.
        super.setAdapter(this.wrapperAdapter = new WrapperAdapter(getContext()));
        addOnScrollListener(scrollListener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Does not replace the RecyclerView's adapter; the given adapter's rows are shown between
        // the wrapper's header and footer rows and must not be null.
        wrapperAdapter.setInnerAdapter(adapter);
    }

    public void finishLoading() {
        finishLoadingAndScroll(false);
    }

    /**
     * Does nothing unless a page request is pending. Hides the loading row of the active mode,
     * optionally scrolls one row past the visible range toward that edge, and then clears loading
     * so the next edge drag can request again.
     */
    public void finishLoadingAndScroll(boolean scroll) {
        if (isLoading()) {

            if (pullRefreshMode == PullRefreshMode.BOTTOM) {
                wrapperAdapter.hideFooterLoading();
                if (scroll) {
                    scrollToBottom();
                }
            } else if (pullRefreshMode == PullRefreshMode.TOP) {
                wrapperAdapter.hideHeaderLoading();
                if (scroll) {
                    scrollToTop();
                }
            }

            loading = false;
        }
    }

    /**
     * Stops paging: clears loading, sets dataEnd and turns the loading row of the active mode into
     * its data-end row, then scrolls so that row is visible.
     */
    public void showDataEnd() {
        loading = false;
        dataEnd = true;

        if (pullRefreshMode == PullRefreshMode.BOTTOM) {
            wrapperAdapter.showFooterLoading(true);

            // For example, 10 inner items plus a shown footer and no trailing view give a count of
            // 11, so the list scrolls to 10, the footer; an empty wrapper gives -1, clamped to 0.
            int scrollPosition = wrapperAdapter.getItemCount() - 1; // 下标
            if (scrollPosition < 0) {
                scrollPosition = 0;
            }

            getLayoutManager().scrollToPosition(scrollPosition);
        } else if (pullRefreshMode == PullRefreshMode.TOP) {
            wrapperAdapter.setHeaderLoading(true);

            getLayoutManager().scrollToPosition(0);
        }
    }

    /**
     * Re-enables paging by clearing dataEnd and removing the edge row; loading is left as it is.
     */
    public void hideDataEnd() {
        dataEnd = false;
        if (pullRefreshMode == PullRefreshMode.BOTTOM) {
            wrapperAdapter.hideFooterLoading();
        } else if (pullRefreshMode == PullRefreshMode.TOP) {
            wrapperAdapter.hideHeaderLoading();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void enableRefresh() {
        this.refreshEnabled = true;
    }

    public void disableRefresh() {
        this.refreshEnabled = false;
    }

    /**
     * Checked by the scroll listener; disabling only stops new requests and leaves a pending one
     * in place.
     */
    private boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    /**
     * Meant to be set before paging starts; the finish and data-end methods hide or show only the
     * row of the mode current at the time of the call.
     */
    public void setPullRefreshMode(PullRefreshMode pullRefreshMode) {
        this.pullRefreshMode = pullRefreshMode;
    }

    public void setLoadPageDataListener(LoadPageDataListener loadPageDataListener) {
        this.loadPageDataListener = loadPageDataListener;
    }

    public void setHeaderLoadingView(View headerLoadingView) {
        wrapperAdapter.setHeaderLoadingView2(headerLoadingView);
    }

    public void setHeaderViewBeforeLoading(View view) {
        wrapperAdapter.setHeaderView(view);
    }

    public void setFooterLoadingView(View footerLoadingView) {
        wrapperAdapter.setFooterLoadingView2(footerLoadingView);
    }

    public void setFooterAfterLoading(View view) {
        wrapperAdapter.setFooterAfterLoadingView(view);
    }

    public void setHeaderDataEndView(View headerDataEndView) {
        wrapperAdapter.setHeaderDataEndView2(headerDataEndView);
    }

    public void setFooterDataEndView(View footerDataEndView) {
        wrapperAdapter.setFooterDataEndView2(footerDataEndView);
    }

    /**
     * Tracks the drag direction without consuming anything, since each event still goes to super.
     * Only the first move after a press picks the axis: for example, moving from (100, 500) to
     * (103, 480) gives deltaY 20 ≥ deltaX 3, so the drag is vertical; a tie also counts as
     * vertical.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchState = 1;
                lastTouchPoint.set(e.getX(), e.getY());
                touchDeltaY = 0;
                break;

            case MotionEvent.ACTION_UP:
                // touchState is kept after release, so the scroll listener still sees the last
                // drag direction when the list settles.
                lastTouchPoint.set(0, 0);
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchState == 1) {
                    float deltaX = Math.abs(e.getX() - lastTouchPoint.x);
                    float deltaY = Math.abs(e.getY() - lastTouchPoint.y);

                    if (deltaY >= deltaX) {
                        touchState = 2;
                    } else {
                        touchState = 3;
                    }
                }

                if (touchState == 2) {
                    // From y 500 to 480 this gives 20, a drag up toward the bottom edge; only the
                    // latest step is kept, not the total.
                    touchDeltaY = lastTouchPoint.y - e.getY();
                    lastTouchPoint.set(e.getX(), e.getY());
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * One past the last visible item, so a footer row just added below the visible range comes
     * into view.
     */
    private void scrollToBottom() {
        int scrollPosition = getLastVisiblePosition() + 1;
        getLayoutManager().scrollToPosition(scrollPosition);
    }

    private void scrollToTop() {
        int scrollPosition = getFirstVisibleItemPosition();
        // Steps one row above the first visible item, so a header row just added comes into view;
        // for example, a first visible position of 3 gives 2, while 0 stays 0.
        scrollPosition = scrollPosition >= 1 ? scrollPosition - 1 : 0;
        getLayoutManager().scrollToPosition(scrollPosition);
    }

    /**
     * Decides, each time scrolling settles, whether to request a page; lastScrollDy keeps the dy
     * of the latest onScrolled call for the direction checks.
     */
    private OnScrollListener scrollListener = new OnScrollListener() {
        private int lastScrollDy = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // No request without a listener, while one is pending, while refresh is disabled,
            // after data end, or before the list is idle.
            if (loadPageDataListener == null ||
                    isLoading() ||
                    !isRefreshEnabled() ||
                    dataEnd ||
                    newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }

            int firstVisiblePosition = getFirstVisiblePosition();

            int lastVisiblePosition = getLastVisiblePosition();
            int itemCount = getAdapter().getItemCount();
            if (pullRefreshMode == PullRefreshMode.BOTTOM) {
                // Turns the wrapper count into its last index; for example, 21 rows give 20, so
                // the request fires once row 20 is visible. When a trailing footer view is set,
                // that view is the last row.
                itemCount -= 1;
                if (isPullingUp() && lastVisiblePosition >= itemCount) {
                    // 加载下一页

                    loading = true;

                    // The opposite edge's loading row is removed first so only one loading row
                    // shows at a time.
                    wrapperAdapter.hideHeaderLoading();
                    wrapperAdapter.showFooterLoading(false);

                    // Moves the newly shown loading footer into view before the listener starts
                    // loading.
                    scrollToBottom();

                    loadPageDataListener.onLoadNextPage();
                }

            } else if (pullRefreshMode == PullRefreshMode.TOP) {
                if (isPullingDown() && firstVisiblePosition == 0) {
                    loading = true;

                    wrapperAdapter.hideFooterLoading();
                    // Passing false shows the header's loading row rather than its data-end row.
                    wrapperAdapter.setHeaderLoading(false);

                    scrollToTop();

                    loadPageDataListener.onLoadPreviousPage();
                }
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            lastScrollDy = dy;
        }

        // When the latest scroll delta is zero, for example when a drag at the end of the list
        // cannot scroll it, the direction comes from the touch tracking; otherwise a positive dy
        // means content moved up toward the bottom.
        private boolean isPullingUp() {
            if (lastScrollDy == 0) {
                boolean pullingUp = touchState == 2 && touchDeltaY > 0;
                return pullingUp;
            } else {
                return lastScrollDy > 0;
            }
        }

        // The mirror of isPullingUp: a negative scroll dy, or with zero dy a vertical drag whose
        // last step moved the finger down.
        private boolean isPullingDown() {
            if (lastScrollDy == 0) {
                boolean pullingDown = touchState == 2 && touchDeltaY < 0;
                return pullingDown;
            } else {
                return lastScrollDy < 0;
            }
        }
    };

    /**
     * The staggered case takes the smallest first position over all spans. Any other layout
     * manager yields 0, so in TOP mode the top-edge check always passes.
     */
    private int getFirstVisiblePosition() {
        int firstVisiblePosition;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            firstVisiblePosition = minPosition(layoutManager
                    .findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]));
        } else {
            firstVisiblePosition = 0;
        }
        return firstVisiblePosition;
    }

    /**
     * Gives the same result as getFirstVisiblePosition, with the span minimum computed inline;
     * used only by scrollToTop.
     */
    private int getFirstVisibleItemPosition() {

        int firstVisiblePosition;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] firstPositions = layoutManager.findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]);
            firstVisiblePosition = Integer.MAX_VALUE;
            for (int firstPosition : firstPositions) {
                firstVisiblePosition = Math.min(firstVisiblePosition, firstPosition);
            }
        } else {
            firstVisiblePosition = 0;
        }
        return firstVisiblePosition;
    }

    /**
     * Returns Integer.MAX_VALUE for an empty array.
     */
    private int minPosition(int[] positions) {
        int min = Integer.MAX_VALUE;
        for (int position : positions) {
            min = Math.min(min, position);
        }
        return min;
    }

    /**
     * The staggered case takes the largest last position over all spans. For any other layout
     * manager every item counts as visible, so in BOTTOM mode the bottom-edge check always passes.
     */
    private int getLastVisiblePosition() {
        int lastVisiblePosition;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] lastPositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
            lastVisiblePosition = maxPosition(lastPositions);
        } else {
            lastVisiblePosition = getLayoutManager().getItemCount() - 1;
        }
        return lastVisiblePosition;
    }

    /**
     * Returns Integer.MIN_VALUE for an empty array.
     */
    private int maxPosition(int[] positions) {
        int max = Integer.MIN_VALUE;
        for (int position : positions) {
            max = Math.max(max, position);
        }
        return max;
    }

    public enum PullRefreshMode {
        BOTTOM, TOP,
    }

    /**
     * A class with empty methods rather than an interface, so a caller overrides only the
     * direction it uses.
     */
    public static class LoadPageDataListener {
        public void onLoadPreviousPage() {
        }

        public void onLoadNextPage() {
        }
    }

    /**
     * Row order is: custom header, header loading or data-end row, inner items, footer loading or
     * data-end row, trailing footer view, each present only when set or shown. For example, with a
     * header view, a shown header row, 5 inner items, a shown footer and a trailing view,
     * positions are 0 header, 1 loading, 2 to 6 inner, 7 footer row, 8 trailing view, for a count
     * of 9.
     */
    private static class WrapperAdapter extends Adapter<ViewHolder> {

        private Adapter<ViewHolder> innerAdapter;
        private Context context;
        private View spacerView;

        private boolean headerShown;    // 是否显示header，默认不显示
        private boolean headerDataEnd;  // 是否显示end，默认不是end
        private View headerView;
        private View headerLoadingView;
        private View headerDataEndView;

        private boolean footerShown;
        private boolean footerDataEnd;  // 是否显示end，默认不是end
        private View footerDataEndView;
        private View footerAfterLoadingView;
        private View footerLoadingView;

        private View defaultHeaderLoadingView;
        private View defaultDataEndView;
        private View defaultFooterLoadingView;
        private View defaultFooterAfterLoadingView;

        /**
         * Forwards the inner adapter's change events to the wrapper, shifting each position by the
         * current header count so the RecyclerView updates the right rows.
         */
        private AdapterDataObserver dataObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                notifyItemRangeChanged(getHeaderCount() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                notifyItemRangeInserted(getHeaderCount() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                notifyItemRangeRemoved(getHeaderCount() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                int headerCount = getHeaderCount();
                // A move is forwarded as a single notifyItemMoved of the first position, whatever
                // itemCount is.
                notifyItemMoved(fromPosition + headerCount, toPosition + headerCount);
            }
        };

        public WrapperAdapter(Context context) {
            this.context = context;

            spacerView = new View(context);
            spacerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        /**
         * Extra rows are built from the stored views, and each missing loading or data-end view is
         * replaced by a default that is built once, stored in the field and then reused. Any other
         * type goes to the inner adapter.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder;
            switch (viewType) {
                case IVIE_TYPE_HEADER:
                    viewHolder = new WrapperViewHolder(headerView);
                    break;
                case IVIE_TYPE_HEADER_DATEEND:
                    if (headerDataEndView == null) {
                        if (defaultDataEndView == null) {
                            defaultDataEndView = createDataEndView(parent);
                        }
                        headerDataEndView = defaultDataEndView;
                    }

                    viewHolder = new WrapperViewHolder(headerDataEndView);
                    break;
                case IVIE_TYPE_HEADER_LOADING:
                    if (headerLoadingView == null) {
                        if (defaultHeaderLoadingView == null) {
                            defaultHeaderLoadingView = createHeaderLoadingView(parent);
                        }
                        headerLoadingView = defaultHeaderLoadingView;
                    }

                    viewHolder = new WrapperViewHolder(headerLoadingView);
                    break;
                case IVIE_TYPE_FOOTER_LOADING:
                    if (footerLoadingView == null) {
                        if (defaultFooterLoadingView == null) {
                            defaultFooterLoadingView = createFooterLoadingView(parent);
                        }
                        footerLoadingView = defaultFooterLoadingView;
                    }

                    viewHolder = new WrapperViewHolder(footerLoadingView);
                    break;
                case IVIE_TYPE_FOOTER_AFTER_LOADING:
                    viewHolder = new WrapperViewHolder(footerAfterLoadingView);
                    break;
                case IVIE_TYPE_FOOTER_DATEEND:
                    if (footerDataEndView == null) {
                        // When no footer data-end view is set, it falls back to the blank 80dp
                        // view from createFooterAfterLoadingView.
                        if (defaultFooterAfterLoadingView == null) {
                            defaultFooterAfterLoadingView = createFooterAfterLoadingView(parent);
                        }
                        footerDataEndView = defaultFooterAfterLoadingView;
                    }

                    viewHolder = new WrapperViewHolder(footerDataEndView);
                    break;
                default:
                    viewHolder = innerAdapter.createViewHolder(parent, viewType);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Extra rows have nothing to bind; inner rows are bound at their position minus the
            // header rows.
            if (holder instanceof WrapperViewHolder) {
                return;
            }
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }

        @Override
        public int getItemViewType(int position) {
            int innerItemCount = getInnerItemCount();
            int headerCount = getHeaderCount();
            int footerCount = getFooterCount();
            // Inside the header block, position 0 is the custom header when one is set; any other
            // header position is the loading or data-end row, chosen by headerDataEnd.
            if (position < headerCount) {
                if (headerView != null && position == 0) {
                    return IVIE_TYPE_HEADER;
                } else if (headerDataEnd) {
                    return IVIE_TYPE_HEADER_DATEEND;
                } else {
                    return IVIE_TYPE_HEADER_LOADING;
                }
            } else if (position >= innerItemCount + headerCount) {
                // The first row after the inner items is the loading or data-end row when the
                // footer is shown; any other footer position is the trailing view.
                if (position == innerItemCount + headerCount && footerShown) {
                    if (footerDataEnd) {
                        return IVIE_TYPE_FOOTER_DATEEND;
                    } else {
                        return IVIE_TYPE_FOOTER_LOADING;
                    }
                } else {
                    return IVIE_TYPE_FOOTER_AFTER_LOADING;
                }
            }

            return innerAdapter.getItemViewType(position - headerCount);
        }

        @Override
        public int getItemCount() {
            return getInnerItemCount() + getHeaderCount() + getFooterCount();
        }

        @Override
        public long getItemId(int position) {
            // Ids are the wrapper positions, so a row's id changes when rows are inserted above
            // it.
            return position;
        }

        public void setInnerAdapter(Adapter<ViewHolder> innerAdapter) {
            if (this.innerAdapter != null) {
                // The old inner rows are reported as removed and the old adapter stops sending
                // events before the new one is attached.
                notifyItemRangeRemoved(getHeaderCount(), this.innerAdapter.getItemCount());
                this.innerAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            this.innerAdapter = innerAdapter;

            this.innerAdapter.registerAdapterDataObserver(dataObserver);
            notifyDataSetChanged();
        }

        private int getInnerItemCount() {
            return innerAdapter == null ? 0 : innerAdapter.getItemCount();
        }

        /**
         * The first show adds a row, so the whole list is refreshed; when only the state flips,
         * just that row changes, at 1 with a custom header above it and 0 without.
         */
        public void setHeaderLoading(boolean dataEnd) {
            if (!headerShown) {
                headerShown = true;
                headerDataEnd = dataEnd;
                notifyDataSetChanged();
            } else if (headerDataEnd != dataEnd) {
                headerShown = true;
                headerDataEnd = dataEnd;
                notifyItemChanged(headerView == null ? 0 : 1);
            }
        }

        public void hideHeaderLoading() {
            if (headerShown) {
                headerShown = false;
                notifyDataSetChanged();
            }
        }

        /**
         * Same scheme as setHeaderLoading at the bottom: a first show refreshes everything, and a
         * state flip changes only the row right after the inner items.
         */
        public void showFooterLoading(boolean dataEnd) {
            if (!footerShown) {
                int insertPosition = getItemCount();
                footerShown = true;
                footerDataEnd = dataEnd;

                bbase.log("showBottomLoading: insert:" + insertPosition + ",count:" + getItemCount());
                notifyDataSetChanged();
                bbase.log("showBottomLoading: end insert");
            } else if (footerDataEnd != dataEnd) {
                footerShown = true;
                footerDataEnd = dataEnd;
                notifyItemChanged(getHeaderCount() + getInnerItemCount());
            }
        }

        public void hideFooterLoading() {
            if (footerShown) {
                int removePosition = getItemCount() - 1 - (footerAfterLoadingView == null ? 0 : 1);
                footerShown = false;

                notifyDataSetChanged();
            }
        }

        public void setHeaderLoadingView2(View headerLoadingView) {
            this.headerLoadingView = headerLoadingView;
            notifyDataSetChanged();
        }

        public void setHeaderView(View view) {
            headerView = view;
            notifyDataSetChanged();
        }

        public void setFooterAfterLoadingView(View view) {
            footerAfterLoadingView = view;
            notifyDataSetChanged();
        }

        public void setFooterLoadingView2(View footerLoadingView) {
            this.footerLoadingView = footerLoadingView;
            notifyDataSetChanged();
        }

        /**
         * Only a data-end row currently on screen needs a refresh; otherwise the new view is used
         * the next time that row is created.
         */
        public void setHeaderDataEndView2(View headerDataEndView) {
            this.headerDataEndView = headerDataEndView;
            if (headerShown && headerDataEnd) {
                notifyDataSetChanged();
            }
        }

        public void setFooterDataEndView2(View footerDataEndView) {
            this.footerDataEndView = footerDataEndView;
            if (footerShown && footerDataEnd) {
                notifyDataSetChanged();
            }
        }

        private View createHeaderLoadingView(ViewGroup parent) {
            View view = new View(context);
            // A blank 40dp row, converted to pixels through ScreenUtils.dpToPx.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 40.0F)));
            return view;
        }

        private View createDataEndView(ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.refresh_footer_dataend, parent, false);
        }

        private View createFooterLoadingView(ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.refresh_footer_loading, parent, false);
        }

        private View createFooterAfterLoadingView(ViewGroup parent) {
            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 80.0F)));
            return view;
        }

        /**
         * Ranges from 0 to 2: the header loading row when shown, plus the custom header when set.
         */
        public int getHeaderCount() {
            int headerCount = 0;
            if (headerShown) {
                headerCount++;
            }
            if (headerView != null) {
                headerCount++;
            }
            return headerCount;
        }

        /**
         * Ranges from 0 to 2: the trailing view when set, plus the footer loading row when shown.
         */
        public int getFooterCount() {
            int footerCount = 0;
            if (footerAfterLoadingView != null) {
                footerCount++;
            }
            if (footerShown) {
                footerCount++;
            }
            return footerCount;
        }

        /**
         * Marks holders of the extra rows so onBindViewHolder can skip them.
         */
        private static class WrapperViewHolder extends ViewHolder {
            public WrapperViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Six consecutive values just above Integer.MIN_VALUE, kept apart from the inner adapter's
         * view types as long as it uses none in that range.
         */
        private static final int IVIE_TYPE_HEADER = Integer.MIN_VALUE + 1;
        private static final int IVIE_TYPE_HEADER_DATEEND = IVIE_TYPE_HEADER + 1;
        private static final int IVIE_TYPE_HEADER_LOADING = IVIE_TYPE_HEADER_DATEEND + 1;
        private static final int IVIE_TYPE_FOOTER_LOADING = IVIE_TYPE_HEADER_LOADING + 1;
        private static final int IVIE_TYPE_FOOTER_DATEEND = IVIE_TYPE_FOOTER_LOADING + 1;
        private static final int IVIE_TYPE_FOOTER_AFTER_LOADING = IVIE_TYPE_FOOTER_DATEEND + 1;
    }
}
