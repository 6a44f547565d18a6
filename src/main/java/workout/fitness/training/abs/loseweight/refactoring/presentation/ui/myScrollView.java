/*
 * Reports to one optional listener, after every scroll change, whether the vertical offset is
 * exactly at the top or anywhere else.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class myScrollView extends ScrollView {

    private ScrollListener listener;
    public myScrollView(Context context) {
        super(context);
    }

    public myScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public myScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        // t is the new vertical offset. Only 0 counts as top, so onScrollAway fires on each change
        // below it, repeatedly while scrolling continues.
        if (t == 0) {
            listener.onScrollToTop();
        } else {
            listener.onScrollAway();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setOnScrollBottom(ScrollListener listener) {
        this.listener = listener;
    }

    public interface ScrollListener {
        void onScrollToTop();
        void onScrollAway();
    }
}
