/*
 * Wraps any adapter in WrapAdapter, so the list shows a RefreshHeader row at position 0 and a
 * RefreshFooter row at the end, with the adapter's rows in between shifted by one. onTouchEvent
 * feeds drags to the header while the list is at its top, and starts a pull refresh when
 * header.onRelease accepts the release; refresh() starts the same load from code. When scrolling
 * stops with the footer visible, checkLoadMore asks for more. The refreshing, loadingMore and
 * noMore flags keep these loads from overlapping, and the caller must clear them through
 * setLoadingFinished or setErrorState when each load ends.
 */
package com.daltedex.veeu.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.veeu.feeds.view.widget.RefreshFooter;
import com.daltedex.veeu.feeds.view.widget.RefreshHeader;
import com.daltedex.veeu.sdk.R;

/**
 * List with a pull-to-refresh header (RefreshHeader, at position 0) and a load-more footer (RefreshFooter, last):
 * the adapter given to setAdapter is shown between them.
 */
public class TRecyclerView extends RecyclerView {

    /** loading mode of a refresh asked for by code (home tab clicked) rather than by pulling */
    public static final int LOADING_MODE_CLICK = 110;
    public static final int LOADING_MODE_PULL = 0;

    /**
     * View types of the header and footer rows; the wrapped adapter's own view types must differ
     * from both, or its rows would be built as the header or footer.
     */
    private static final int TYPE_HEADER = 10000001;
    private static final int TYPE_FOOTER = 10000002;

    /**
     * onDragging reports each pull step in pixels together with the header's isPulledPastLoad
     * result.
     */
    public interface OnLoadingListener {
        /** pull-to-refresh */
        void onLoading(int loadingMode);

        /** load more at the end */
        void onRefresh();

        void onDragging(int offset, boolean over);
    }

    /**
     * One header and one footer view, built in init and reused; WrapAdapter hands these same
     * instances to every header or footer holder it creates.
     */
    private RefreshHeader header;
    private RefreshFooter footer;
    private Adapter innerAdapter;
    private WrapAdapter wrapAdapter;
    private OnLoadingListener loadingListener;
    private boolean pullToRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private float lastY = -1;
    /**
     * Set by the first downward move that reaches the header and kept until the gesture ends, so
     * later upward moves still go to the header and can shrink it.
     */
    private boolean pulling;

    public TRecyclerView(Context context) {
        super(context);
        init();
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        header = new RefreshHeader(getContext());
        footer = new RefreshFooter(getContext());
        footer.setState(1);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    // Load-more is checked only when scrolling stops, not on every scroll step;
                    // loadingMore then blocks further checks until the load ends.
                    checkLoadMore();
                }
            }
        });
    }

    public RefreshHeader getRefreshHeader() {
        return header;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        innerAdapter = adapter;
        // A null adapter clears the list; otherwise each call builds a new wrapper around the
        // given adapter.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullToRefreshEnable(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnable(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footer.setState(1);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean hasMore() {
        return !noMore;
    }

    /**
     * Refreshes as if the user pulled the list down.
     */
    public void refresh() {
        // Ignored while a refresh is already running or nobody listens, so a second call cannot
        // start a second load.
        if (!pullToRefreshEnabled || refreshing || loadingListener == null) {
            return;
        }
        refreshing = true;
        // Jumps to the top first, so the header, which is row 0, is on screen while it shows the
        // refreshing state.
        scrollToPosition(0);
        header.setState(RefreshHeader.STATE_REFRESHING);
        loadingListener.onLoading(LOADING_MODE_CLICK);
    }

    /**
     * A load ended; finished = the feed has nothing more.
     */
    public void setLoadingFinished(boolean finished) {
        // Records whether more pages exist before the flags are cleared, so checkLoadMore stops
        // asking once finished is true; the footer gets state 2 when finished and 1 otherwise.
        noMore = finished;
        endLoading();
        footer.setState(finished ? 2 : 1);
    }

    public void setErrorState(boolean networkConnected, boolean flowFinished) {
        // Same flow as setLoadingFinished, except the footer state is 3 when the network is
        // connected and 4 when it is not.
        noMore = flowFinished;
        endLoading();
        footer.setState(networkConnected ? 3 : 4);
    }

    /**
     * Clears both load flags, but tells the header to finish only if a refresh was running, so the
     * end of a load-more leaves the header untouched.
     */
    private void endLoading() {
        if (refreshing) {
            refreshing = false;
            header.onRefreshComplete("");
        }
        loadingMore = false;
    }

    public void setFootText(String text) {
        TextView textView = footer.findViewById(R.id.veeu_feeds_list_refresh_text);
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setFootViewBackground(int resId) {
        footer.setBackgroundResource(resId);
    }

    public void setFullScreenHeaderEnable(boolean enable) {
        header.setFullScreenEnable(enable);
    }

    public void setHeadLoadIcon(boolean loaded) {
        header.setLoadIcon(loaded);
    }

    public void setRefreshHeaderListener(RefreshHeader.HeaderStateListener listener) {
        header.setiHeaderState(listener);
    }

    public void setBannerPosition(String position) {
        header.setBannerPosition(position);
    }

    private boolean isHeaderOnTop() {
        // True only while the header is attached to the list and its top is not scrolled above the
        // list's top edge.
        return header.getParent() != null && header.getTop() >= 0;
    }

    private void checkLoadMore() {
        if (!loadingMoreEnabled || loadingMore || refreshing || noMore || loadingListener == null
                || !(getLayoutManager() instanceof LinearLayoutManager) || wrapAdapter == null) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        int last = manager.findLastVisibleItemPosition();
        // Fires when the last visible position reaches the footer, the final wrapper row, and only
        // when at least one real row exists beyond the 2 fixed rows. With 10 inner rows the count
        // is 12, and position 11 triggers.
        if (last >= wrapAdapter.getItemCount() - 1 && wrapAdapter.getItemCount() > 2) {
            loadingMore = true;
            footer.setState(0);
            loadingListener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // If the down event was never seen here, lastY is seeded from the current event, so the
        // first delta is 0 rather than measured from -1.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                // A pull starts only with a downward move while the header is on top; once
                // pulling, moves of either sign go to the header. Returning true keeps
                // RecyclerView from also scrolling.
                if (pullToRefreshEnabled && !refreshing && isHeaderOnTop() && (deltaY > 0 || pulling)) {
                    pulling = true;
                    LayoutManager manager = getLayoutManager();
                    // The header gets the layout manager only when it is a BaseLayoutManager, the
                    // type whose scrolling can be switched off; otherwise it gets null.
                    header.onMove((int) deltaY, manager instanceof BaseLayoutManager ? (BaseLayoutManager) manager : null);
                    if (loadingListener != null) {
                        loadingListener.onDragging((int) deltaY, header.isPulledPastLoad());
                    }
                    return true;
                }
                break;
            default:
                // Every action other than down and move ends the gesture: lastY goes back to -1
                // and any pull in progress is released.
                lastY = -1;
                boolean wasPulling = pulling;
                pulling = false;
                // A refresh starts only if this gesture was a pull and the header accepts the
                // release through onRelease.
                if (wasPulling && pullToRefreshEnabled && !refreshing && header.onRelease()) {
                    refreshing = true;
                    if (loadingListener != null) {
                        loadingListener.onLoading(LOADING_MODE_PULL);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Divider below each item (not below the header and the footer): colour, left padding, height and side padding
     * are resource ids.
     */
    public class DividerDecoration extends ItemDecoration {
        private final Drawable divider;
        private final int leftPadding;
        private final int height;
        private final int sidePadding;

        /**
         * Any id may be 0 for none: a 0 colour gives a transparent drawable and a 0 dimension
         * gives 0 pixels.
         */
        public DividerDecoration(Resources resources, int dividerColorId, int leftPaddingId, int heightId, int sidePaddingId) {
            divider = new ColorDrawable(dividerColorId != 0 ? resources.getColor(dividerColorId) : 0);
            leftPadding = heightOf(resources, leftPaddingId);
            height = heightOf(resources, heightId);
            sidePadding = heightOf(resources, sidePaddingId);
        }

        private int heightOf(Resources resources, int id) {
            return id != 0 ? resources.getDimensionPixelSize(id) : 0;
        }

        private boolean isContent(View view, RecyclerView parent) {
            int position = parent.getChildAdapterPosition(view);
            // Position 0 is the header and the last position is the footer, so only positions
            // strictly between them count; NO_POSITION (-1) fails the first test.
            return position > 0 && wrapAdapter != null && position < wrapAdapter.getItemCount() - 1;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, isContent(view, parent) ? height : 0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            int left = parent.getPaddingLeft() + leftPadding + sidePadding;
            int right = parent.getWidth() - parent.getPaddingRight() - sidePadding;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (!isContent(child, parent)) {
                    continue;
                }
                int top = child.getBottom();
                divider.setBounds(left, top, right, top + height);
                divider.draw(c);
            }
        }
    }

    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The given adapter between the header and the footer.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // Every inner change, whatever its range, is forwarded as a full data-set change of
            // the wrapper.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            if (position == 0 || position == getItemCount() - 1) {
                return NO_ID;
            }
            return inner.getItemId(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // The shared view may still sit in an earlier parent, and a view can have only one
                // parent, so it is removed first. It also gets RecyclerView layout params, full
                // width and wrapped height, if it lacks them.
                detach(header);
                return new FixedViewHolder(header);
            }
            if (viewType == TYPE_FOOTER) {
                detach(footer);
                return new FixedViewHolder(footer);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        private void detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (!(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof FixedViewHolder) {
                return;
            }
            inner.onBindViewHolder(holder, position - 1);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onViewRecycled(holder);
            }
        }
    }
}
