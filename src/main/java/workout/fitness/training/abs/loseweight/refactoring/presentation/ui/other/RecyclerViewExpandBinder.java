/*
 * Turns a RecyclerView's vertical scroll into progress toward criticalHeight and reports it to a
 * pair callback as (scrolling forward, fraction). Deltas are summed into scrolledDistance, which
 * the scroll listener updates and reset zeroes; the callback can be swapped at any time because
 * the scroll listener reads the field on each event.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.other;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;

public class RecyclerViewExpandBinder {
    private final static String TAG = RecyclerViewExpandBinder.class.getSimpleName();
    public Callbacks.PairCallback<Boolean, Float> listener;

    private RecyclerView recyclerView;
    private int criticalHeight;
    private boolean listenerAttached;

    public RecyclerViewExpandBinder(RecyclerView recyclerView, int criticalHeight) {
        this.recyclerView = recyclerView;
        this.criticalHeight = criticalHeight;
        Log.d(TAG, "RecyclerViewExpandBinder: criticalHeight " + criticalHeight);
    }

    private int scrolledDistance;

    public void reset() {
        scrolledDistance = 0;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int resultDistance = scrolledDistance + dy;
            // The running total never goes below zero, so scrolling back past the start builds up
            // no negative distance.
            resultDistance = resultDistance > 0 ? resultDistance : 0;
            if (dy > 0) {
                //to up
                if (!isPastCriticalHeight()) {
                    float persents = 1;
                    if (resultDistance < criticalHeight) {
                        persents = (float) resultDistance / (float) criticalHeight;
                    }
                    if (listener != null) listener.onPair(true, persents);
                }
            } else if (dy < 0) {
                // Backward scroll reports only within the critical range, e.g. 230 down to 120
                // with criticalHeight 200 gives (false, 0.6).
                if (resultDistance <= criticalHeight && listener != null) {
                    float persents = (float) resultDistance / (float) criticalHeight;
                    listener.onPair(false, persents);
                }
            }
            scrolledDistance = resultDistance;
        }
    };

    private boolean isPastCriticalHeight() {
        return scrolledDistance >= criticalHeight;
    }

    public void setListener(Callbacks.PairCallback<Boolean, Float> listener) {
        // The scroll listener is added only on the first call, so repeated calls replace the
        // callback without stacking listeners.
        if (!listenerAttached) recyclerView.addOnScrollListener(scrollListener);
        this.listener = listener;
        listenerAttached = true;
    }
}
