// Stand-in for the recyclerview library's LinearSmoothScroller: scrolls its RecyclerView until the target item is fully
// shown, taking calculateSpeedPerPixel() milliseconds a pixel.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

public class LinearSmoothScroller extends RecyclerView.SmoothScroller {

    /**
     * The context is ignored here; the library reads display density from it.
     */
    public LinearSmoothScroller(Context context) {
    }

    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return 25f / displayMetrics.densityDpi;
    }

    @Override
    float speedPerPixel(DisplayMetrics metrics) {
        return calculateSpeedPerPixel(metrics);
    }

    public PointF computeScrollVectorForPosition(int targetPosition) {
        RecyclerView.LayoutManager layout = recyclerView != null ? recyclerView.getLayoutManager() : null;
        return layout instanceof LinearLayoutManager ? ((LinearLayoutManager) layout).computeScrollVectorForPosition(targetPosition) : null;
    }
}
