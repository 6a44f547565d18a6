// Stand-in for the design library's AppBarLayout: a vertical LinearLayout at the top of a CoordinatorLayout whose
// Behavior collapses it as the content scrolls up and expands it as the content comes back to its top; each child
// collapses down to its minimum height, and the offset listeners hear every change.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public final int getTotalScrollRange() {
        int range = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Every visible child counts here, each shrinking to its minimum height. The library
            // counts only children whose layout_scrollFlags include scroll, stops at the first
            // child without that flag, and keeps a child's minimum height only with
            // exitUntilCollapsed. This stub reads no scroll flag anywhere.
            range += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin - child.getMinimumHeight();
        }
        return Math.max(0, range);
    }

    void dispatchOffsetUpdates(int offset) {
        for (OnOffsetChangedListener listener : new ArrayList<>(listeners)) listener.onOffsetChanged(this, offset);
    }

    public static class Behavior extends ViewOffsetBehavior<AppBarLayout> {

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
            boolean handled = super.onLayoutChild(parent, child, layoutDirection);
            int offset = Math.max(-child.getTotalScrollRange(), getTopAndBottomOffset());
            setTopAndBottomOffset(offset);
            child.dispatchOffsetUpdates(offset);
            return handled;
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target,
                                           int axes, int type) {
            return (axes & View.SCROLL_AXIS_VERTICAL) != 0 && child.getTotalScrollRange() > 0;
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy,
                                      int[] consumed, int type) {
            if (dy > 0) consumed[1] = scroll(child, dy);
        }

        @Override
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed,
                                   int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            if (dyUnconsumed < 0) scroll(child, dyUnconsumed);
        }

        private int scroll(AppBarLayout child, int dy) {
            int current = getTopAndBottomOffset();
            int offset = Math.max(-child.getTotalScrollRange(), Math.min(0, current - dy));
            if (offset == current) return 0;
            setTopAndBottomOffset(offset);
            child.dispatchOffsetUpdates(offset);
            return current - offset;
        }
    }
}
