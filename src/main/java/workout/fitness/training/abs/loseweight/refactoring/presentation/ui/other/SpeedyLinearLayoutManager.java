/*
 * Linear layout manager whose smooth scroll runs faster the farther the target lies from the last
 * visible item. smoothScrollToPosition builds its own smooth scroller, which takes its direction
 * from this manager and divides the per-pixel time by a distance factor, then starts it on the
 * target position.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.other;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class SpeedyLinearLayoutManager extends LinearLayoutManager {

    public SpeedyLinearLayoutManager(Context context) {
        super(context);
    }

    public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        super.smoothScrollToPosition(recyclerView, state, position);
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Direction toward the target comes from the layout manager's own orientation and
                // layout state.
                return SpeedyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            //This returns the milliseconds it takes to scroll one pixel.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {

                final int lastVisibleItem = findLastVisibleItemPosition();
                // The divisor uses integer division, (distance + 5) / 5: distances 0 to 4 keep the
                // default speed, and a distance of 12 gives 17 / 5 = 3, so each pixel takes a
                // third of the time; the divisor is at least 1.
                final float deviationSpeed = super.calculateSpeedPerPixel(displayMetrics) / ((Math.abs(lastVisibleItem - position) + 5) / 5);

                return deviationSpeed;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
