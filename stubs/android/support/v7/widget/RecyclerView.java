// Stand-in for the recyclerview library's RecyclerView: binds a view holder for every adapter item, lets its layout
// manager place them (list, grid, staggered grid), keeps as children the ones inside the visible window, scrolls by touch,
// fling, scrollToPosition/smoothScroll* (telling the scroll listeners and nested-scrolling parents), and rebinds on the
// adapter's notify* calls, recycling holders through a RecycledViewPool.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layout;
    /**
     * One holder per adapter position, all created and bound, where the library creates and binds
     * holders only for items in or near the visible window; an adapter of 1 000 items binds 1 000
     * holders here.
     */
    final List<ViewHolder> holders = new ArrayList<>();
    private RecycledViewPool pool = new RecycledViewPool();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private RecyclerListener recyclerListener;
    private OnFlingListener flingListener;
    /**
     * Non-null and never animating here; the library's default, a DefaultItemAnimator, animates
     * adds, removes, moves and changes.
     */
    private final ItemAnimator itemAnimator = new SimpleItemAnimator() {
    };
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            fullRebind = true;
            requestLayout();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (!fullRebind) {
                changedFrom = changedFrom < 0 ? positionStart : Math.min(changedFrom, positionStart);
                changedTo = Math.max(changedTo, positionStart + itemCount);
            }
            requestLayout();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Inserts, removes and moves all fall back to a full rebind of every position with no
            // animation; the library shifts only the affected positions and animates them.
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };
    private final State state = new State();
    private final Recycler recycler = new Recycler();
    private boolean fullRebind;
    private int changedFrom = -1;
    private int changedTo = -1;
    private boolean laidOut;
    private boolean inLayout;
    int offsetX;
    int offsetY;
    private int contentWidth;
    private int contentHeight;
    private int pendingScrollPosition = NO_POSITION;
    private int firstAttached = NO_POSITION;
    private int lastAttached = NO_POSITION;

    private int scrollState = SCROLL_STATE_IDLE;
    private final OverScroller scroller;
    private int lastFlingX;
    private int lastFlingY;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float lastTouchX;
    private float lastTouchY;
    private float downX;
    private float downY;
    private final int[] scrollConsumed = new int[2];

    private final Runnable flinger = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int dx = scroller.getCurrX() - lastFlingX;
                int dy = scroller.getCurrY() - lastFlingY;
                lastFlingX = scroller.getCurrX();
                lastFlingY = scroller.getCurrY();
                boolean moved = scrollContentBy(dx, dy);
                if (!scroller.isFinished() && (moved || (dx == 0 && dy == 0))) {
                    postOnAnimation(this);
                    return;
                }
                scroller.abortAnimation();
            }
            if (scrollState == SCROLL_STATE_SETTLING) setScrollState(SCROLL_STATE_IDLE);
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setNestedScrollingEnabled(true);
        setWillNotDraw(false);
    }

    // ---- adapter, layout manager, helpers

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
            this.adapter.onDetachedFromRecyclerView(this);
        }
        while (!holders.isEmpty()) recycle(holders.remove(holders.size() - 1));
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
            adapter.onAttachedToRecyclerView(this);
        }
        fullRebind = true;
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) this.layout.recyclerView = null;
        while (!holders.isEmpty()) recycle(holders.remove(holders.size() - 1));
        fullRebind = true;
        this.layout = layout;
        if (layout != null) layout.recyclerView = this;
        offsetX = offsetY = 0;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setRecycledViewPool(RecycledViewPool pool) {
        this.pool = pool != null ? pool : new RecycledViewPool();
    }

    public void setRecyclerListener(RecyclerListener listener) {
        recyclerListener = listener;
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        decorations.remove(decor);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
    }

    public OnFlingListener getOnFlingListener() {
        return flingListener;
    }

    public void setOnFlingListener(OnFlingListener listener) {
        flingListener = listener;
    }

    public int getScrollState() {
        return scrollState;
    }

    // ---- children and holders

    public ViewHolder getChildViewHolder(View child) {
        // A view whose layout params aren't this class's gives null here; the library checks the
        // parent instead and throws IllegalArgumentException for a view whose parent is another
        // view.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).holder : null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder != null ? holder.getAdapterPosition() : NO_POSITION;
    }

    public int getChildLayoutPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder != null ? holder.getLayoutPosition() : NO_POSITION;
    }

    @Deprecated
    public int getChildPosition(View child) {
        return getChildAdapterPosition(child);
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder != null && holder.position == position) return holder;
        }
        return null;
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx && y >= child.getTop() + ty && y <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    private ViewHolder obtain(int type) {
        ViewHolder holder = pool.getRecycledView(type);
        if (holder == null) holder = adapter.createViewHolder(this, type);
        return holder;
    }

    private void bind(ViewHolder holder, int position) {
        holder.position = position;
        holder.owner = this;
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        LayoutParams rvLp;
        if (lp == null) rvLp = layout.generateDefaultLayoutParams();
        else if (!(lp instanceof LayoutParams) || !layout.checkLayoutParams((LayoutParams) lp)) rvLp = layout.generateLayoutParams(lp);
        else rvLp = (LayoutParams) lp;
        rvLp.holder = holder;
        if (rvLp != lp) holder.itemView.setLayoutParams(rvLp);
        // Always binds with an empty payload list, whereas the library passes on the payloads
        // given with notifyItemChanged(position, payload).
        adapter.onBindViewHolder(holder, position, Collections.emptyList());
    }

    private void recycle(ViewHolder holder) {
        if (holder.itemView.getParent() == this) {
            removeViewInLayout(holder.itemView);
            if (adapter != null) adapter.onViewDetachedFromWindow(holder);
        }
        if (adapter != null) adapter.onViewRecycled(holder);
        if (recyclerListener != null) recyclerListener.onViewRecycled(holder);
        holder.position = NO_POSITION;
        holder.owner = null;
        pool.putRecycledView(holder);
    }

    private void syncHolders() {
        int count = adapter.getItemCount();
        state.itemCount = count;
        if (fullRebind) {
            fullRebind = false;
            changedFrom = changedTo = -1;
            while (holders.size() > count) recycle(holders.remove(holders.size() - 1));
            for (int position = 0; position < count; position++) {
                int type = adapter.getItemViewType(position);
                ViewHolder holder = position < holders.size() ? holders.get(position) : null;
                if (holder != null && holder.itemViewType != type) {
                    recycle(holder);
                    holder = null;
                }
                if (holder == null) {
                    holder = obtain(type);
                    if (position < holders.size()) holders.set(position, holder);
                    else holders.add(holder);
                }
                bind(holder, position);
            }
        } else if (changedFrom >= 0) {
            for (int position = changedFrom; position < Math.min(changedTo, holders.size()); position++) {
                bind(holders.get(position), position);
            }
            changedFrom = changedTo = -1;
        }
    }

    Rect itemInsets(ViewHolder holder) {
        Rect insets = new Rect();
        Rect one = new Rect();
        for (ItemDecoration decor : decorations) {
            one.setEmpty();
            decor.getItemOffsets(one, holder.itemView, this, state);
            insets.left += one.left;
            insets.top += one.top;
            insets.right += one.right;
            insets.bottom += one.bottom;
        }
        return insets;
    }

    void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
    }

    // ---- measure and layout

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (adapter == null || layout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        syncHolders();
        layout.arrange(widthSpec, heightSpec);
        setMeasuredDimension(resolveSize(contentWidth, widthSpec), resolveSize(contentHeight, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null || layout == null) return;
        inLayout = true;
        try {
            layout.onLayoutChildren(recycler, state);
        } finally {
            inLayout = false;
        }
        laidOut = true;
        int first = firstAttached;
        int last = lastAttached;
        updateAttachedRange();
        if (first != firstAttached || last != lastAttached) dispatchOnScrolled(0, 0);
    }

    /** The layout managers' common work: place every item, then attach and lay out the visible ones. */
    void layoutItems() {
        syncHolders();
        layout.arrange(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        if (pendingScrollPosition != NO_POSITION && pendingScrollPosition < holders.size()) {
            Rect bounds = holders.get(pendingScrollPosition).decorated;
            int[] d = distanceToShow(pendingScrollPosition);
            if (layout.canScrollVertically()) offsetY = laidOut ? offsetY + d[1] : bounds.top - getPaddingTop();
            if (layout.canScrollHorizontally()) offsetX = laidOut ? offsetX + d[0] : bounds.left - getPaddingLeft();
        }
        pendingScrollPosition = NO_POSITION;
        offsetX = Math.max(0, Math.min(offsetX, contentWidth - getWidth()));
        offsetY = Math.max(0, Math.min(offsetY, contentHeight - getHeight()));
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).forceLayout();
        attachVisible();
    }

    @Override
    public void requestLayout() {
        if (!inLayout) super.requestLayout();
    }

    private void attachVisible() {
        boolean was = inLayout;
        inLayout = true;
        int index = 0;
        for (ViewHolder holder : holders) {
            View view = holder.itemView;
            Rect d = holder.decorated;
            boolean visible = inWindow(d.left, d.right, offsetX, getWidth()) && inWindow(d.top, d.bottom, offsetY, getHeight());
            if (visible) {
                boolean attach = view.getParent() != this;
                if (attach) {
                    if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                    addViewInLayout(view, index, view.getLayoutParams(), true);
                }
                if (attach || view.isLayoutRequested() || view.getLeft() != holder.frame.left - offsetX
                        || view.getTop() != holder.frame.top - offsetY) {
                    view.layout(holder.frame.left - offsetX, holder.frame.top - offsetY,
                            holder.frame.right - offsetX, holder.frame.bottom - offsetY);
                }
                if (attach) adapter.onViewAttachedToWindow(holder);
                index++;
            } else if (view.getParent() == this) {
                removeViewInLayout(view);
                adapter.onViewDetachedFromWindow(holder);
            }
        }
        inLayout = was;
        invalidate();
    }

    /** An item is kept when it overlaps the window; an empty one (a collapsed header) when it lies at its edge or in it. */
    private static boolean inWindow(int start, int end, int windowStart, int size) {
        return start == end ? start >= windowStart && start <= windowStart + size : end > windowStart && start < windowStart + size;
    }

    private void updateAttachedRange() {
        firstAttached = getChildCount() > 0 ? getChildLayoutPosition(getChildAt(0)) : NO_POSITION;
        lastAttached = getChildCount() > 0 ? getChildLayoutPosition(getChildAt(getChildCount() - 1)) : NO_POSITION;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && (layout == null || layout.checkLayoutParams((LayoutParams) p));
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return layout != null ? layout.generateDefaultLayoutParams() : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return layout != null ? layout.generateLayoutParams(getContext(), attrs) : new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return layout != null ? layout.generateLayoutParams(p) : new LayoutParams(p);
    }

    // ---- drawing

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : decorations) decor.onDraw(c, this, state);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : decorations) decor.onDrawOver(c, this, state);
    }

    // ---- scrolling

    @Override
    protected int computeVerticalScrollOffset() {
        // Exact pixel figures from the fully placed content; the library asks the layout manager,
        // whose linear and grid managers estimate them from the attached children.
        return layout != null && layout.canScrollVertically() ? offsetY : 0;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return layout != null && layout.canScrollVertically() ? contentHeight : 0;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return layout != null && layout.canScrollVertically() ? getHeight() : 0;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return layout != null && layout.canScrollHorizontally() ? offsetX : 0;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return layout != null && layout.canScrollHorizontally() ? contentWidth : 0;
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return layout != null && layout.canScrollHorizontally() ? getWidth() : 0;
    }

    /** Moves the visible window over the items; returns whether it moved. */
    boolean scrollContentBy(int dx, int dy) {
        if (layout == null || !laidOut) return false;
        if (!layout.canScrollHorizontally()) dx = 0;
        if (!layout.canScrollVertically()) dy = 0;
        int x = Math.max(0, Math.min(offsetX + dx, contentWidth - getWidth()));
        int y = Math.max(0, Math.min(offsetY + dy, contentHeight - getHeight()));
        int consumedX = x - offsetX;
        int consumedY = y - offsetY;
        scrollConsumed[0] = consumedX;
        scrollConsumed[1] = consumedY;
        if (consumedX == 0 && consumedY == 0) return false;
        offsetX = x;
        offsetY = y;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(-consumedX);
            getChildAt(i).offsetTopAndBottom(-consumedY);
        }
        attachVisible();
        updateAttachedRange();
        awakenScrollBars();
        dispatchOnScrolled(consumedX, consumedY);
        return true;
    }

    @Override
    public void scrollBy(int x, int y) {
        // Reports nothing to nested-scrolling parents; the library's scrollBy also dispatches the
        // consumed and unconsumed distance to them.
        scrollContentBy(x, y);
    }

    public void onScrolled(int dx, int dy) {
    }

    public void onScrollStateChanged(int state) {
    }

    private void dispatchOnScrolled(int dx, int dy) {
        onScrolled(dx, dy);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) listener.onScrolled(this, dx, dy);
    }

    void setScrollState(int state) {
        if (state == scrollState) return;
        scrollState = state;
        if (state != SCROLL_STATE_SETTLING) {
            scroller.abortAnimation();
            removeCallbacks(flinger);
        }
        onScrollStateChanged(state);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) listener.onScrollStateChanged(this, state);
    }

    public void stopScroll() {
        setScrollState(SCROLL_STATE_IDLE);
    }

    public void scrollToPosition(int position) {
        if (layout != null) layout.scrollToPosition(position);
    }

    public void smoothScrollToPosition(int position) {
        if (layout != null) layout.smoothScrollToPosition(this, state, position);
    }

    public void smoothScrollBy(int dx, int dy) {
        // The duration here is half the larger distance plus 150 ms, capped at 2000: dy = 600
        // gives 300 + 150 = 450 ms, and dy = 5000 gives 2000. The library derives it from the
        // distance relative to the view's size, also capped at 2000 ms.
        smoothScrollBy(dx, dy, Math.min(Math.max(Math.abs(dx), Math.abs(dy)) / 2 + 150, 2000));
    }

    void smoothScrollBy(int dx, int dy, int duration) {
        if (layout == null || (dx == 0 && dy == 0)) return;
        scroller.abortAnimation();
        removeCallbacks(flinger);
        lastFlingX = lastFlingY = 0;
        scroller.startScroll(0, 0, layout.canScrollHorizontally() ? dx : 0, layout.canScrollVertically() ? dy : 0, duration);
        setScrollState(SCROLL_STATE_SETTLING);
        postOnAnimation(flinger);
    }

    public boolean fling(int velocityX, int velocityY) {
        if (layout == null) return false;
        if (!layout.canScrollHorizontally() || Math.abs(velocityX) < minFlingVelocity) velocityX = 0;
        if (!layout.canScrollVertically() || Math.abs(velocityY) < minFlingVelocity) velocityY = 0;
        if (velocityX == 0 && velocityY == 0) return false;
        // Never calls dispatchNestedPreFling or dispatchNestedFling, so nested-scrolling parents
        // can't take the fling, unlike in the library.
        if (flingListener != null && flingListener.onFling(velocityX, velocityY)) return true;
        lastFlingX = offsetX;
        lastFlingY = offsetY;
        scroller.fling(offsetX, offsetY, velocityX, velocityY, 0, Math.max(0, contentWidth - getWidth()),
                0, Math.max(0, contentHeight - getHeight()));
        setScrollState(SCROLL_STATE_SETTLING);
        postOnAnimation(flinger);
        return true;
    }

    /** Offset that brings an item fully into the padded window, moving as little as possible. */
    int[] distanceToShow(int position) {
        Rect d = holders.get(position).decorated;
        int[] out = new int[2];
        if (layout.canScrollVertically()) out[1] = distance(d.top, d.bottom, offsetY + getPaddingTop(), offsetY + getHeight() - getPaddingBottom());
        if (layout.canScrollHorizontally()) out[0] = distance(d.left, d.right, offsetX + getPaddingLeft(), offsetX + getWidth() - getPaddingRight());
        return out;
    }

    private static int distance(int start, int end, int windowStart, int windowEnd) {
        if (start < windowStart || end - start > windowEnd - windowStart) return start - windowStart;
        return end > windowEnd ? end - windowEnd : 0;
    }

    void scrollToPositionInternal(int position) {
        if (!laidOut || isLayoutRequested() || position >= holders.size()) {
            pendingScrollPosition = position;
            requestLayout();
            return;
        }
        stopScroll();
        int[] d = distanceToShow(position);
        scrollContentBy(d[0], d[1]);
    }

    void startSmoothScroll(SmoothScroller scroller) {
        scroller.recyclerView = this;
        int position = scroller.getTargetPosition();
        if (!laidOut || position < 0 || position >= holders.size()) return;
        int[] d = distanceToShow(position);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Takes ceil(distance × 25 / densityDpi) ms, at least 1: 960 px at 480 dpi gives 50 ms,
        // run as one smoothScrollBy. The library's LinearSmoothScroller stretches the final
        // approach with a deceleration, so its scroll takes longer.
        int duration = (int) Math.ceil(Math.max(Math.abs(d[0]), Math.abs(d[1])) * scroller.speedPerPixel(metrics));
        smoothScrollBy(d[0], d[1], Math.max(duration, 1));
    }

    // ---- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (layout == null) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastTouchX = e.getX();
                downY = lastTouchY = e.getY();
                startNestedScroll(layout.canScrollVertically() ? SCROLL_AXIS_VERTICAL : SCROLL_AXIS_HORIZONTAL);
                if (scrollState == SCROLL_STATE_SETTLING) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(e);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    private void startDragIfMoved(MotionEvent e) {
        if (scrollState == SCROLL_STATE_DRAGGING) return;
        boolean moved = (layout.canScrollVertically() && Math.abs(e.getY() - downY) > touchSlop)
                || (layout.canScrollHorizontally() && Math.abs(e.getX() - downX) > touchSlop);
        if (moved) {
            lastTouchX = e.getX();
            lastTouchY = e.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
            setScrollState(SCROLL_STATE_DRAGGING);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (layout == null) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastTouchX = e.getX();
                downY = lastTouchY = e.getY();
                startNestedScroll(layout.canScrollVertically() ? SCROLL_AXIS_VERTICAL : SCROLL_AXIS_HORIZONTAL);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(e);
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    int dx = layout.canScrollHorizontally() ? (int) (lastTouchX - e.getX()) : 0;
                    int dy = layout.canScrollVertically() ? (int) (lastTouchY - e.getY()) : 0;
                    int[] parentConsumed = new int[2];
                    int[] moved = new int[2];
                    int[] movedAfter = new int[2];
                    if (dispatchNestedPreScroll(dx, dy, parentConsumed, moved)) {
                        dx -= parentConsumed[0];
                        dy -= parentConsumed[1];
                    }
                    scrollConsumed[0] = scrollConsumed[1] = 0;
                    scrollContentBy(dx, dy);
                    dispatchNestedScroll(scrollConsumed[0], scrollConsumed[1], dx - scrollConsumed[0], dy - scrollConsumed[1], movedAfter);
                    lastTouchX = e.getX() - moved[0] - movedAfter[0];
                    lastTouchY = e.getY() - moved[1] - movedAfter[1];
                }
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                stopNestedScroll();
                if (!(scrollState == SCROLL_STATE_DRAGGING
                        && fling((int) -velocityTracker.getXVelocity(), (int) -velocityTracker.getYVelocity()))) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                setScrollState(SCROLL_STATE_IDLE);
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    // ---- nested types

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.itemViewType = viewType;
            return holder;
        }

        public void onViewRecycled(VH holder) {
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeChanged(positionStart, itemCount);
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeRemoved(positionStart, itemCount);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeMoved(fromPosition, toPosition, 1);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;
        RecyclerView owner;
        final Rect frame = new Rect();
        final Rect decorated = new Rect();

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return owner == null || owner.fullRebind ? NO_POSITION : position;
        }

        public final int getLayoutPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }

        /** No adapter here has stable ids. */
        public final long getItemId() {
            return NO_ID;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{" + Integer.toHexString(hashCode()) + " position=" + position + "}";
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    /** Places the items: a subclass sets each holder's frame and the content size in arrange(). */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public abstract LayoutParams generateDefaultLayoutParams();

        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            return lp instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) lp) : new LayoutParams(lp);
        }

        public LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            return new LayoutParams(c, attrs);
        }

        public boolean checkLayoutParams(LayoutParams lp) {
            return lp != null;
        }

        /**
         * Does the layout itself here; the library's base LayoutManager only logs that subclasses
         * must override onLayoutChildren.
         */
        public void onLayoutChildren(Recycler recycler, State state) {
            recyclerView.layoutItems();
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        /**
         * The base class scrolls here; the library's base scrollToPosition does nothing and leaves
         * scrolling to subclasses such as LinearLayoutManager.
         */
        public void scrollToPosition(int position) {
            if (recyclerView != null) recyclerView.scrollToPositionInternal(position);
        }

        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
        }

        public void startSmoothScroll(SmoothScroller smoothScroller) {
            if (recyclerView != null) recyclerView.startSmoothScroll(smoothScroller);
        }

        public int getItemCount() {
            return recyclerView != null && recyclerView.adapter != null ? recyclerView.adapter.getItemCount() : 0;
        }

        public int getChildCount() {
            return recyclerView != null ? recyclerView.getChildCount() : 0;
        }

        public View getChildAt(int index) {
            return recyclerView != null ? recyclerView.getChildAt(index) : null;
        }

        public int getPosition(View view) {
            return recyclerView.getChildLayoutPosition(view);
        }

        public View findViewByPosition(int position) {
            ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
            return holder != null ? holder.itemView : null;
        }

        public int getWidth() {
            return recyclerView != null ? recyclerView.getWidth() : 0;
        }

        public int getHeight() {
            return recyclerView != null ? recyclerView.getHeight() : 0;
        }

        void arrange(int widthSpec, int heightSpec) {
        }

        /** Measures an item in the given room and places its decorated box at (x, y) of the content. */
        void measureAndPlace(ViewHolder holder, int width, int widthMode, int height, int heightMode, int x, int y) {
            Rect insets = recyclerView.itemInsets(holder);
            LayoutParams lp = (LayoutParams) holder.itemView.getLayoutParams();
            int horizontal = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            int vertical = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            holder.itemView.measure(childSpec(width - horizontal, widthMode, lp.width, canScrollHorizontally()),
                    childSpec(height - vertical, heightMode, lp.height, canScrollVertically()));
            int left = x + insets.left + lp.leftMargin;
            int top = y + insets.top + lp.topMargin;
            holder.frame.set(left, top, left + holder.itemView.getMeasuredWidth(), top + holder.itemView.getMeasuredHeight());
            holder.decorated.set(x, y, x + holder.itemView.getMeasuredWidth() + horizontal,
                    y + holder.itemView.getMeasuredHeight() + vertical);
        }

        private static int childSpec(int size, int mode, int childDimension, boolean canScroll) {
            size = Math.max(0, size);
            if (childDimension >= 0) return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
            if (canScroll) {
                if (childDimension == LayoutParams.MATCH_PARENT && mode != MeasureSpec.UNSPECIFIED) {
                    return MeasureSpec.makeMeasureSpec(size, mode);
                }
                return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            if (mode == MeasureSpec.UNSPECIFIED) return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            return MeasureSpec.makeMeasureSpec(size, childDimension == LayoutParams.MATCH_PARENT ? mode : MeasureSpec.AT_MOST);
        }

        /** Moves a placed item (frame and decorated box) by (dx, dy). */
        static void offset(ViewHolder holder, int dx, int dy) {
            holder.frame.offset(dx, dy);
            holder.decorated.offset(dx, dy);
        }

        /** Positions of the attached items that show inside the padded window (completely, if asked). */
        List<Integer> visiblePositions(boolean completely) {
            List<Integer> positions = new ArrayList<>();
            RecyclerView rv = recyclerView;
            if (rv == null) return positions;
            int top = rv.getPaddingTop();
            int bottom = rv.getHeight() - rv.getPaddingBottom();
            int left = rv.getPaddingLeft();
            int right = rv.getWidth() - rv.getPaddingRight();
            for (int i = 0; i < rv.getChildCount(); i++) {
                View child = rv.getChildAt(i);
                boolean shows = completely
                        ? child.getTop() >= top && child.getBottom() <= bottom && child.getLeft() >= left && child.getRight() <= right
                        : child.getBottom() > top && child.getTop() < bottom && child.getRight() > left && child.getLeft() < right;
                if (shows) positions.add(rv.getChildLayoutPosition(child));
            }
            Collections.sort(positions);
            return positions;
        }
    }

    public abstract static class SmoothScroller {
        RecyclerView recyclerView;
        private int targetPosition = NO_POSITION;

        public void setTargetPosition(int targetPosition) {
            this.targetPosition = targetPosition;
        }

        public int getTargetPosition() {
            return targetPosition;
        }

        float speedPerPixel(DisplayMetrics metrics) {
            return 25f / metrics.densityDpi;
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder holder;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class OnFlingListener {
        public abstract boolean onFling(int velocityX, int velocityY);
    }

    public interface RecyclerListener {
        void onViewRecycled(ViewHolder holder);
    }

    /** Items move and rebind without animation here, so there are no durations to apply. */
    public abstract static class ItemAnimator {
        public void setAddDuration(long addDuration) {
        }

        public void setChangeDuration(long changeDuration) {
        }

        public void setMoveDuration(long moveDuration) {
        }

        public void setRemoveDuration(long removeDuration) {
        }
    }

    public static class State {
        int itemCount;

        public int getItemCount() {
            return itemCount;
        }
    }

    /**
     * Has no members here, so layout managers get no views from it, unlike the library's Recycler
     * with getViewForPosition; items come from the holders bound up front.
     */
    public final class Recycler {
    }

    public static class RecycledViewPool {
        private final SparseArray<List<ViewHolder>> scrap = new SparseArray<>();

        public ViewHolder getRecycledView(int viewType) {
            List<ViewHolder> list = scrap.get(viewType);
            return list == null || list.isEmpty() ? null : list.remove(list.size() - 1);
        }

        public void putRecycledView(ViewHolder holder) {
            List<ViewHolder> list = scrap.get(holder.itemViewType);
            if (list == null) scrap.put(holder.itemViewType, list = new ArrayList<>());
            // Keeps five holders per view type, the library's default, and drops the rest; there
            // is no setMaxRecycledViews here to change the limit.
            if (list.size() < 5) list.add(holder);
        }
    }
}
