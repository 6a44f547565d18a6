/*
 * Reports a CustomScrollView's vertical position as progress toward criticalHeight through a pair
 * callback of (scrolling forward, fraction). Instead of summing deltas, it reads the absolute top
 * offset t from each scroll event. setListener attaches the scroll listener once, and unbind
 * detaches it and clears the callback so a later setListener attaches again.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.other;

import android.util.Log;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.CustomScrollView;

public class ScrollViewExpandBinder {
    private final static String TAG = RecyclerViewExpandBinder.class.getSimpleName();
    public Callbacks.PairCallback<Boolean, Float> listener;

    private CustomScrollView scrollView;
    private int criticalHeight;
    private boolean listenerAttached;

    public ScrollViewExpandBinder(CustomScrollView scrollView, int criticalHeight) {
        this.scrollView = scrollView;
        this.criticalHeight = criticalHeight;
        Log.d(TAG, "RecyclerViewExpandBinder: criticalHeight " + criticalHeight);
    }

    private int scrolledDistance;


    public void unbind() {
        scrollView.removeOnScrollListener(scrollListener);
        listener = null;
        listenerAttached = false;
    }


    private CustomScrollView.ScrollListener scrollListener = new CustomScrollView.ScrollListener() {
        @Override
        public void onScroll(int l, int t, int oldl, int oldt) {
            Log.d(TAG, "onScrollChanged: " + t);
            // Negative offsets are clamped to 0, so fractions never go negative.
            if(t< 0){
                t = 0;
            }
            if(oldt<0){
                oldt = 0;
            }

            if(t>oldt){
                // Compares against the position stored by the previous event, so the event that
                // crosses criticalHeight still fires; with criticalHeight 300, moving from 100 to
                // 120 reports (true, 0.4).
                if (!isPastCriticalHeight()) {
                    float persents = 1;
                    if (t < criticalHeight) {
                        persents = (float) t / (float) criticalHeight;
                    }
                    if (listener != null) listener.onPair(true, persents);
                }
            }else if(t<oldt){
                // Moving back from 320 to 250 with criticalHeight 300 reports (false, about 0.83);
                // equal t and oldt report nothing but still update the stored position.
                if (t <= criticalHeight && listener != null) {
                    float persents = (float) t / (float) criticalHeight;
                    listener.onPair(false, persents);
                }
            }

            scrolledDistance = t;

        }
    };

    private boolean isPastCriticalHeight() {
        return scrolledDistance >= criticalHeight;
    }

    public void setListener(Callbacks.PairCallback<Boolean, Float> listener) {
        if (!listenerAttached) scrollView.addOnScrollListener(scrollListener);
        this.listener = listener;
        listenerAttached = true;
    }
}
