// Stand-in for the design library's CoordinatorLayout: a FrameLayout whose children may have a Behavior; an
// AppBarLayout child gets its own Behavior by default, the other top-aligned children sit below it and follow it as it
// collapses, and nested scrolls from a scrolling child are handed to the behaviors.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CoordinatorLayout extends FrameLayout {

    public abstract static class Behavior<V extends View> {
        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }

        public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
            return false;
        }

        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target,
                                           int axes, int type) {
            return false;
        }

        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed,
                                      int type) {
        }

        public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed,
                                   int dxUnconsumed, int dyUnconsumed, int type) {
        }

        public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int type) {
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        Behavior behavior;

        /**
         * This stub does not read the layout_behavior attribute, so a behavior named in XML is
         * never created. The library's LayoutParams creates the class that attribute names.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public Behavior getBehavior() {
            return behavior;
        }
    }

    private final List<View> nestedScrollChildren = new ArrayList<>();

    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (lp.behavior == null && child instanceof AppBarLayout) lp.behavior = new AppBarLayout.Behavior();
    }

    private AppBarLayout appBar() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AppBarLayout && getChildAt(i).getVisibility() != GONE) return (AppBarLayout) getChildAt(i);
        }
        return null;
    }

    private boolean followsAppBar(View child, AppBarLayout appBar) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        // Here every other child with no gravity or top gravity sits below the app bar and follows
        // it. In the library only a child whose behavior depends on the app bar, such as
        // appbar_scrolling_view_behavior, is moved, and the others sit at the top, overlapped.
        return child != appBar && (gravity == -1 || (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        AppBarLayout appBar = appBar();
        if (appBar == null) return;
        int room = getMeasuredHeight() - appBar.getMeasuredHeight() + appBar.getTotalScrollRange() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!followsAppBar(child, appBar) || child.getLayoutParams().height != LayoutParams.MATCH_PARENT) continue;
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, room), MeasureSpec.EXACTLY));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Behavior behavior = ((LayoutParams) child.getLayoutParams()).behavior;
            if (behavior != null) behavior.onLayoutChild(this, child, getLayoutDirection());
        }
        dependentsChanged();
    }

    /** Keeps the children that follow the app bar right below its current bottom. */
    void dependentsChanged() {
        AppBarLayout appBar = appBar();
        if (appBar == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (followsAppBar(child, appBar)) {
                int top = appBar.getBottom() + ((LayoutParams) child.getLayoutParams()).topMargin;
                child.offsetTopAndBottom(top - child.getTop());
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onStartNestedScroll(View child, View target, int axes) {
        nestedScrollChildren.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Behavior behavior = ((LayoutParams) view.getLayoutParams()).behavior;
            if (behavior != null && behavior.onStartNestedScroll(this, view, child, target, axes, 0)) nestedScrollChildren.add(view);
        }
        return !nestedScrollChildren.isEmpty();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int[] one = new int[2];
        for (View view : nestedScrollChildren) {
            one[0] = one[1] = 0;
            ((LayoutParams) view.getLayoutParams()).behavior.onNestedPreScroll(this, view, target, dx, dy, one, 0);
            consumed[0] = dx > 0 ? Math.max(consumed[0], one[0]) : Math.min(consumed[0], one[0]);
            consumed[1] = dy > 0 ? Math.max(consumed[1], one[1]) : Math.min(consumed[1], one[1]);
        }
    }

    /**
     * This stub does not hand flings to the behaviors, unlike the library, which forwards
     * onNestedPreFling and onNestedFling to them.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        for (View view : nestedScrollChildren) {
            ((LayoutParams) view.getLayoutParams()).behavior.onNestedScroll(this, view, target, dxConsumed, dyConsumed,
                    dxUnconsumed, dyUnconsumed, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        for (View view : nestedScrollChildren) {
            ((LayoutParams) view.getLayoutParams()).behavior.onStopNestedScroll(this, view, target, 0);
        }
        nestedScrollChildren.clear();
    }
}
