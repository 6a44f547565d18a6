/*
 * Counts clicks on a view and calls onDebouncedClick when the chain reaches requiredClicks, where
 * each click must follow the previous one by less than intervalMillis.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.other;

import android.view.View;

/**
 * Activate callback only when the [requiredClicks] of clicks are fired
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * Zero means no click yet, so the very first click always joins the chain.
     */
    long lastClickTime;
    int clickCount;
    long intervalMillis;
    int requiredClicks;

    public DebouncedClickListener(int requiredClicks) {
        this(requiredClicks, 450);
    }

    public DebouncedClickListener(int requiredClicks, long intervalMillis) {
        requiredClicks = (requiredClicks < 1 ? 1 : requiredClicks);

        //The interval must be between 200 and 1000 ms, otherwise 450 ms is used
        intervalMillis = (intervalMillis < 200 || intervalMillis > 1000 ? 450 : intervalMillis);

        this.intervalMillis = intervalMillis;
        this.requiredClicks = requiredClicks;
    }

    @Override
    public void onClick(View v) {
        long currentMillis = System.currentTimeMillis();
        if(lastClickTime == 0 || currentMillis - lastClickTime < intervalMillis){
            clickCount++;
            fireIfThresholdReached();
        } else {
            // A longer gap starts a new chain: with 3 required and 450 ms, a click, another 300 ms
            // later and a third 600 ms after that count 1, 2, 1 and fire nothing.
            clickCount = 1;
            fireIfThresholdReached();
        }
        lastClickTime = currentMillis;
    }

    private void fireIfThresholdReached() {
        if(clickCount >= requiredClicks){
            onDebouncedClick();
            // After firing, the chain starts over, so triggering again needs the full count.
            clickCount = 0;
        }
    }

    public abstract void onDebouncedClick();
}
