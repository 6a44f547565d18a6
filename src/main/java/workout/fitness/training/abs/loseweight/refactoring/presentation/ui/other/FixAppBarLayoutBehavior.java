/*
 * Extends the app bar's coordinator behavior so that a fling moving through nested scrolling is
 * halted once the bar has reached an edge. Both nested-scroll callbacks run the default handling
 * first, then check the offset that handling left. They pass the unconsumed delta after scrolling
 * and the full delta before it.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.other;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior(){
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed,
                                int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        stopNestedScrollAtEdge(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopNestedScrollAtEdge(dy, child, target, type);
    }

    // Stops a fling once the app bar is fully expanded or fully collapsed
    private void stopNestedScrollAtEdge(int height, AppBarLayout child, View target, int type) {
        // Only non-touch scrolls (flings) are stopped; a finger drag keeps the default behavior.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int currentOffset = getTopAndBottomOffset();
            // An offset of 0 with a negative delta means fully expanded; an offset of minus the
            // total scroll range (-300 for a 300 px range) with a positive delta means fully
            // collapsed.
            if (height < 0 && currentOffset == 0) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            } else if (height > 0 && currentOffset == -child.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
