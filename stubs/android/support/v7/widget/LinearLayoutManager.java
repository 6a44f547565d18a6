// Stand-in for the recyclerview library's LinearLayoutManager: places the items one after another in a vertical or
// horizontal list (optionally from the end) and answers which positions show.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    int orientation;
    boolean reverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    /**
     * The attributes are ignored in this stub, so the list is vertical and not reversed, whereas
     * the library reads orientation and reverseLayout from them.
     */
    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, VERTICAL, false);
    }

    /**
     * Values other than HORIZONTAL and VERTICAL are accepted here, while the library throws
     * IllegalArgumentException.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (recyclerView != null) recyclerView.requestLayout();
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        int width = View.MeasureSpec.getSize(widthSpec) - rv.getPaddingLeft() - rv.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightSpec) - rv.getPaddingTop() - rv.getPaddingBottom();
        boolean vertical = orientation == VERTICAL;
        int along = 0;
        int across = 0;
        for (RecyclerView.ViewHolder holder : rv.holders) {
            measureAndPlace(holder, width, View.MeasureSpec.getMode(widthSpec), height, View.MeasureSpec.getMode(heightSpec),
                    vertical ? 0 : along, vertical ? along : 0);
            along += vertical ? holder.decorated.height() : holder.decorated.width();
            across = Math.max(across, vertical ? holder.decorated.width() : holder.decorated.height());
        }
        int room = vertical ? height : width;
        for (RecyclerView.ViewHolder holder : rv.holders) {
            int start = vertical ? holder.decorated.top : holder.decorated.left;
            int size = vertical ? holder.decorated.height() : holder.decorated.width();
            int moved = reverseLayout ? Math.max(along, room) - start - size : start;
            offset(holder, (vertical ? 0 : moved - start) + rv.getPaddingLeft(), (vertical ? moved - start : 0) + rv.getPaddingTop());
        }
        int contentAlong = (reverseLayout ? Math.max(along, room) : along);
        rv.setContentSize((vertical ? across : contentAlong) + rv.getPaddingLeft() + rv.getPaddingRight(),
                (vertical ? contentAlong : across) + rv.getPaddingTop() + rv.getPaddingBottom());
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) return null;
        int direction = (targetPosition < getPosition(getChildAt(0))) != reverseLayout ? -1 : 1;
        return orientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    public int findFirstVisibleItemPosition() {
        List<Integer> positions = visiblePositions(false);
        return positions.isEmpty() ? RecyclerView.NO_POSITION : positions.get(0);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        List<Integer> positions = visiblePositions(true);
        return positions.isEmpty() ? RecyclerView.NO_POSITION : positions.get(0);
    }

    public int findLastVisibleItemPosition() {
        List<Integer> positions = visiblePositions(false);
        return positions.isEmpty() ? RecyclerView.NO_POSITION : positions.get(positions.size() - 1);
    }
}
