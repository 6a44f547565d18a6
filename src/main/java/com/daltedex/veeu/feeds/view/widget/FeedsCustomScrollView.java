/*
 * A ScrollView that detects when scrolling stops and slides a function bar with the scroll.
 * startScrollCheck samples scrollY and re-posts a check every 70 ms until two samples match, then
 * notifies the listener once. Each scroll change moves the bar's top margin against the scroll
 * delta, clamped between minus the bar's height and zero, so the bar hides while scrolling down
 * and returns while scrolling up. The bar's layout params must be RelativeLayout params.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class FeedsCustomScrollView extends ScrollView {

    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }

    /**
     * Milliseconds between two scroll position samples.
     */
    private final int scrollCheckDelay = 70;
    private View funcBar;
    private int lastScrollY = 0;
    private OnScrollStoppedListener scrollStoppedListener;
    private Runnable scrollStopRunnable;

    public FeedsCustomScrollView(Context context) {
        super(context);
        initScrollChecker();
    }

    public FeedsCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollChecker();
    }

    public FeedsCustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollChecker();
    }

    private void initScrollChecker() {
        scrollStopRunnable = new Runnable() {
            @Override
            public void run() {
                int scrollY = getScrollY();
                // Equal samples 70 ms apart count as stopped: 500 then 500 notifies, while 500
                // then 540 stores 540 and checks again.
                if (lastScrollY - scrollY == 0) {
                    if (scrollStoppedListener != null) {
                        scrollStoppedListener.onScrollStopped();
                    }
                } else {
                    lastScrollY = scrollY;
                    postDelayed(scrollStopRunnable, scrollCheckDelay);
                }
            }
        };
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
        scrollStoppedListener = listener;
    }

    public void startScrollCheck() {
        lastScrollY = getScrollY();
        postDelayed(scrollStopRunnable, scrollCheckDelay);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The delta is positive when content scrolls down, which pulls the bar upward.
        updateFuncBarOffset(t - oldt);
    }

    public void updateFuncBarOffset(int dy) {
        if (funcBar != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) funcBar.getLayoutParams();
            // With topMargin -20 and height 60, a dy of 30 gives -50, and a dy of 50 gives -70,
            // clamped to -60. A dy of -40 gives 20, clamped to 0.
            int margin = lp.topMargin - dy;
            if (margin > 0)
                margin = 0;
            else if (margin < -funcBar.getHeight())
                margin = -funcBar.getHeight();
            // The layout is requested only when the margin actually changes.
            if (margin != lp.topMargin) {
                lp.topMargin = margin;
                funcBar.setLayoutParams(lp);
            }
        }
    }

    public void setFuncBar(View funcBar) {
        this.funcBar = funcBar;
    }

}
