/*
 * Wraps a horizontal RecyclerView whose PagerSnapHelper makes pages snap one at a time. A
 * main-thread Runnable scrolls it to the next page every 4 seconds and wraps from the last page to
 * the first. Auto-play starts when an adapter is set, when the view is attached or becomes
 * visible, and when a touch ends, and it needs more than one page. It stops on touch down, detach
 * or any other visibility. The autoPlaying flag and the queued Runnable together hold the play
 * state, which startAutoPlay clears before restarting.
 */
package com.daltedex.veeu.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Banner carousel: its adapter's pages side by side, one page at a time, turning to the next page every few
 * seconds while the user does not touch it.
 */
public class BannerLayout extends FrameLayout {

    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

    private static final long INTERVAL = 4000L;

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView.Adapter adapter;
    private boolean autoPlaying;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getItemCount() > 1) {
                int current = layoutManager.findFirstVisibleItemPosition();
                // With 3 pages, position 2 goes to (2 + 1) % 3 = 0, back to the first page; when
                // no page is visible (-1), play starts at 0.
                int next = current < 0 ? 0 : (current + 1) % adapter.getItemCount();
                pager.smoothScrollToPosition(next);
            }
            // The runnable reposts itself only while autoPlaying holds, so stopAutoPlay ends the
            // cycle by clearing the flag and also by removing the queued post.
            if (autoPlaying) {
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(pager);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter);
        startAutoPlay();
    }

    public void startAutoPlay() {
        // Stopping first removes any queued post, so repeated starts from attach, visibility and
        // touch never stack two timers; the first page turn comes a full interval after each
        // start.
        stopAutoPlay();
        if (adapter != null && adapter.getItemCount() > 1) {
            autoPlaying = true;
            handler.postDelayed(nextPage, INTERVAL);
        }
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        handler.removeCallbacks(nextPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // A touch pauses the carousel and lifting or cancelling restarts it, so the 4-second wait
        // counts from the end of the gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The change may come from an ancestor view. Any value other than VISIBLE, including
        // INVISIBLE, stops play.
        if (visibility == VISIBLE) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }
}
