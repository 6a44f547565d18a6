// Stand-in for the recyclerview library's SnapHelper: when its RecyclerView stops or is flung, it scrolls so that the
// snap view of the subclass lands where the subclass says.
package android.support.v7.widget;

import android.view.View;

public abstract class SnapHelper extends RecyclerView.OnFlingListener {

    private RecyclerView recyclerView;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Snaps on every change to idle, whereas the library snaps only if the view scrolled
            // since it last went idle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) snapToTargetExistingView();
        }
    };

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) return;
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
            this.recyclerView.setOnFlingListener(null);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            if (recyclerView.getOnFlingListener() != null) throw new IllegalStateException("An instance of OnFlingListener already set.");
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.setOnFlingListener(this);
            snapToTargetExistingView();
        }
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        // No minimum fling velocity is checked, and the distance comes from the target holder's
        // laid-out box, whereas the library smooth-scrolls to the target position.
        RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
        int target = layout == null ? RecyclerView.NO_POSITION : findTargetSnapPosition(layout, velocityX, velocityY);
        if (target == RecyclerView.NO_POSITION || target >= layout.getItemCount()) return false;
        RecyclerView.ViewHolder holder = recyclerView.holders.get(target);
        int[] d = calculateDistance(layout, holder.decorated.left - recyclerView.offsetX, holder.decorated.top - recyclerView.offsetY,
                holder.decorated.width(), holder.decorated.height());
        recyclerView.smoothScrollBy(d[0], d[1]);
        return true;
    }

    void snapToTargetExistingView() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) return;
        View snap = findSnapView(recyclerView.getLayoutManager());
        if (snap == null) return;
        int[] d = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), snap);
        if (d[0] != 0 || d[1] != 0) recyclerView.smoothScrollBy(d[0], d[1]);
    }

    /** Distance that brings a box at (left, top) of the window to its snapped place. */
    abstract int[] calculateDistance(RecyclerView.LayoutManager layout, int left, int top, int width, int height);

    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layout, View targetView) {
        return calculateDistance(layout, targetView.getLeft(), targetView.getTop(), targetView.getWidth(), targetView.getHeight());
    }

    public abstract View findSnapView(RecyclerView.LayoutManager layoutManager);

    public abstract int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY);
}
