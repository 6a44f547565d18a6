// Stand-in for the recyclerview library's PagerSnapHelper: pages through the items one at a time, centring the item
// nearest the middle when scrolling stops and moving one item on in the fling's direction.
package android.support.v7.widget;

import android.view.View;

public class PagerSnapHelper extends SnapHelper {

    /**
     * Distances are measured to the middle of the full width or height, ignoring padding, while
     * the library centres on the padded area when clipToPadding is set.
     */
    @Override
    int[] calculateDistance(RecyclerView.LayoutManager layout, int left, int top, int width, int height) {
        int[] out = new int[2];
        if (layout.canScrollHorizontally()) out[0] = left + width / 2 - layout.getWidth() / 2;
        if (layout.canScrollVertically()) out[1] = top + height / 2 - layout.getHeight() / 2;
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layout) {
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            int[] d = calculateDistanceToFinalSnap(layout, child);
            int distance = Math.abs(d[0]) + Math.abs(d[1]);
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }
        return closest;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layout, int velocityX, int velocityY) {
        View snap = findSnapView(layout);
        if (snap == null) return RecyclerView.NO_POSITION;
        int position = layout.getPosition(snap);
        boolean forward = layout.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;
        int[] d = calculateDistanceToFinalSnap(layout, snap);
        int offset = layout.canScrollHorizontally() ? d[0] : d[1];
        if (forward && offset <= 0) position++;
        else if (!forward && offset >= 0) position--;
        return Math.max(0, Math.min(position, layout.getItemCount() - 1));
    }
}
