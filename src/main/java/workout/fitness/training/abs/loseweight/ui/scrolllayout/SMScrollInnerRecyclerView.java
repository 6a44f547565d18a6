/*
 * Recycler view that forwards scroll state changes to one optional listener. It also reports the
 * range of adapter positions among its attached children.
 */
package workout.fitness.training.abs.loseweight.ui.scrolllayout;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * ScrollLayout 内的列表：通知滚动状态，给出可见条目范围
 */
public class SMScrollInnerRecyclerView extends RecyclerView {
    private OnCustomScrollStateChangeListener stateChangeListener;

    public SMScrollInnerRecyclerView(Context context) {
        this(context, null);
    }

    public SMScrollInnerRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SMScrollInnerRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (stateChangeListener != null) {
                    // Passes RecyclerView's state constants (idle, dragging, settling) on
                    // unchanged.
                    stateChangeListener.onScrollStateChanged(newState);
                }
            }
        });
    }

    public void setOnCustomScrollStateChangeListener(OnCustomScrollStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public boolean isScrollIdle() {
        return getScrollState() == SCROLL_STATE_IDLE;
    }

    // x: 第一个可见条目位置, y: 最后一个可见条目位置
    public Point getVisibleItemRange() {
        int first = -1;
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            // NO_POSITION (-1) marks children without a current adapter position, such as ones
            // being removed, and those are skipped.
            int position = getChildAdapterPosition(getChildAt(i));
            if (position < 0) {
                continue;
            }
            if (first < 0 || position < first) {
                first = position;
            }
            if (position > last) {
                last = position;
            }
        }
        // With no positioned children the result is (0, 0), the same as when only item 0 is
        // attached.
        return new Point(Math.max(first, 0), Math.max(last, 0));
    }

    public interface OnCustomScrollStateChangeListener {
        void onScrollStateChanged(int state);
    }
}
