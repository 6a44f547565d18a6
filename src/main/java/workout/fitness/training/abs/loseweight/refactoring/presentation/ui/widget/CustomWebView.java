/*
 * Reports WebView scroll events to one optional listener: every scroll change, leaving the top,
 * returning to the top, and reaching the bottom. onScrollChanged compares the new vertical
 * position with the one stored in scrollTop on the previous call. isAtTop reads the same field.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    private static final String TAG = CustomWebView.class.getSimpleName();
    /**
     * Last vertical scroll position seen; 0 means the top.
     */
    private int scrollTop = 0;
    private ScrollChangeListener listener;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int currentX, int currentY, int oldX, int oldY) {
        super.onScrollChanged(currentX, currentY, oldX, oldY);
        if (listener != null) {
            listener.onScrolled(currentX, currentY, oldX, oldY);
        }

        // Fires once per departure, because scrollTop stays nonzero until y returns to 0.
        if (scrollTop == 0 && currentY != 0) {
            Log.d(TAG, "onStartScrollFromTop: ");
            if(listener != null) {
                listener.onStartScrollFromTop();
            }
        } else if(scrollTop != 0 && currentY == 0) {
            Log.d(TAG, "onScrollToTop: ");
            if(listener != null) {
                listener.onScrollToTop();
            }
        }
        // Scaled content height minus the visible bottom edge. For example, content 1000 at scale
        // 2 is 2000; height 800 at scrollY 1200 gives 0, so onScrollToBottom fires, and it fires
        // again on each change while there.
        if ((int) (getContentHeight() * getScale()) - (getHeight() + getScrollY()) <= 0) {
            Log.d(TAG, "onScrollToBottom: ");
            if (listener != null) {
                listener.onScrollToBottom();
            }
        }
        // Stored last, so the checks above compare against the previous position.
        scrollTop = currentY;
    }


    public void setWebViewScrollChangeListener(ScrollChangeListener listener) {
        this.listener = listener;
    }


    public boolean isAtTop() {
        return scrollTop == 0;
    }

    /**
     * Empty methods let callers override only the events they need.
     */
    public static class ScrollChangeListener {
        public void onScrolled(int currentX, int currentY, int oldX, int oldY) {}

        public void onStartScrollFromTop() {}

        public void onScrollToTop() {}

        public void onScrollToBottom() {}
    }
}
