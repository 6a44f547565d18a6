// Stand-in for the recyclerview library's StaggeredGridLayoutManager: places each item in the shortest of spanCount
// columns (or rows); a full-span item goes across all of them below the longest.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

/**
 * Lays items out in holder order, each at the end of the span with the least used length (lowest
 * index on ties), and each full-span item across every span past the furthest end, then sizes the
 * content from that end plus padding. The visible-position lookups read the span index this layout
 * stores, so they need an earlier arrange.
 */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public static class LayoutParams extends RecyclerView.LayoutParams {
        boolean fullSpan;
        int spanIndex;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setFullSpan(boolean fullSpan) {
            this.fullSpan = fullSpan;
        }
    }

    private final int spanCount;
    private final int orientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
        this.orientation = orientation;
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return orientation == VERTICAL ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    void arrange(int widthSpec, int heightSpec) {
        RecyclerView rv = recyclerView;
        boolean vertical = orientation == VERTICAL;
        int room = vertical ? View.MeasureSpec.getSize(widthSpec) - rv.getPaddingLeft() - rv.getPaddingRight()
                : View.MeasureSpec.getSize(heightSpec) - rv.getPaddingTop() - rv.getPaddingBottom();
        int spanSize = room / spanCount;
        int[] ends = new int[spanCount];
        for (RecyclerView.ViewHolder holder : rv.holders) {
            LayoutParams lp = (LayoutParams) holder.itemView.getLayoutParams();
            int span = 0;
            int start;
            if (lp.fullSpan) {
                start = ends[0];
                for (int end : ends) start = Math.max(start, end);
            } else {
                for (int i = 1; i < spanCount; i++) if (ends[i] < ends[span]) span = i;
                start = ends[span];
            }
            lp.spanIndex = span;
            int across = lp.fullSpan ? room : spanSize;
            if (vertical) {
                measureAndPlace(holder, across, View.MeasureSpec.EXACTLY, 0, View.MeasureSpec.UNSPECIFIED,
                        rv.getPaddingLeft() + span * spanSize, rv.getPaddingTop() + start);
            } else {
                measureAndPlace(holder, 0, View.MeasureSpec.UNSPECIFIED, across, View.MeasureSpec.EXACTLY,
                        rv.getPaddingLeft() + start, rv.getPaddingTop() + span * spanSize);
            }
            int end = start + (vertical ? holder.decorated.height() : holder.decorated.width());
            if (lp.fullSpan) Arrays.fill(ends, end);
            else ends[span] = end;
        }
        int along = 0;
        for (int end : ends) along = Math.max(along, end);
        rv.setContentSize(vertical ? View.MeasureSpec.getSize(widthSpec) : along + rv.getPaddingLeft() + rv.getPaddingRight(),
                vertical ? along + rv.getPaddingTop() + rv.getPaddingBottom() : View.MeasureSpec.getSize(heightSpec));
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    public int[] findFirstVisibleItemPositions(int[] into) {
        return visibleInSpans(into, true);
    }

    public int[] findLastVisibleItemPositions(int[] into) {
        return visibleInSpans(into, false);
    }

    private int[] visibleInSpans(int[] into, boolean first) {
        // An array shorter than the span count is not rejected up front, unlike the library, which
        // throws IllegalArgumentException.
        if (into == null) into = new int[spanCount];
        Arrays.fill(into, RecyclerView.NO_POSITION);
        for (int position : visiblePositions(false)) {
            LayoutParams lp = (LayoutParams) recyclerView.holders.get(position).itemView.getLayoutParams();
            for (int span = 0; span < spanCount; span++) {
                if ((lp.fullSpan || lp.spanIndex == span) && (!first || into[span] == RecyclerView.NO_POSITION)) {
                    into[span] = position;
                }
            }
        }
        return into;
    }
}
