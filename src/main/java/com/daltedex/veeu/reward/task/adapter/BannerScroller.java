/*
 * Drives a banner RecyclerView as a pager: a PagerSnapHelper snaps drags to whole pages, and a
 * main-thread Runnable moves to the next page on a timer. attachToRecyclerView must be called
 * first; until then scrollToPosition and schedule do nothing. A drag cancels the timer, and when
 * scrolling goes idle the first visible page becomes current and the timer restarts.
 * currentPosition is shared by the timer, manual scrolls and the idle check, and each change to it
 * goes through select, which also tells a BannerRecyclerView about the new page.
 */
package com.daltedex.veeu.reward.task.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

import com.daltedex.veeu.reward.task.view.widget.BannerRecyclerView;

/**
 * Turns the pages of a banner list one at a time: they snap into place when dragged and go on by themselves
 * every interval (the pause after a page shows, in ms). A BannerRecyclerView hears each page selected.
 */
public class BannerScroller {
    private static final int PAGE_TIME = 3000;

    private RecyclerView recyclerView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int interval = 1000;
    private int currentPosition;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // A detached view ends the loop here without rescheduling; the next idle scroll state
            // or a new attach starts it again.
            if (recyclerView == null || !recyclerView.isAttachedToWindow()) {
                return;
            }
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null && adapter.getItemCount() > 1) {
                // Wraps past the last page: with 3 items and currentPosition 2, the next page is
                // (2 + 1) % 3 = 0. With one item or none nothing scrolls, but the timer keeps
                // running.
                scrollToPosition((currentPosition + 1) % adapter.getItemCount(), true);
            }
            schedule();
        }
    };

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void attachToRecyclerView(RecyclerView view) {
        recyclerView = view;
        new PagerSnapHelper().attachToRecyclerView(view);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    handler.removeCallbacks(nextPage);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (rv.getLayoutManager() instanceof LinearLayoutManager) {
                        int first = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
                        // A timer or manual scroll has already called select, so the idle check
                        // finds first equal to currentPosition and does not report the page twice;
                        // -1, meaning no visible item, is ignored.
                        if (first >= 0 && first != currentPosition) {
                            select(first);
                        }
                    }
                    schedule();
                }
            }
        });
        schedule();
    }

    public void scrollToPosition(int position, boolean smooth) {
        if (recyclerView == null || position < 0) {
            return;
        }
        if (smooth) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            recyclerView.scrollToPosition(position);
        }
        // select runs as soon as the scroll is asked for, not when it ends.
        select(position);
    }

    private void select(int position) {
        currentPosition = position;
        if (recyclerView instanceof BannerRecyclerView) {
            ((BannerRecyclerView) recyclerView).dispatchPageSelected(position);
        }
    }

    private void schedule() {
        // Removing first keeps at most one nextPage pending, so repeated idle states or attach
        // calls do not stack timers.
        handler.removeCallbacks(nextPage);
        if (recyclerView != null) {
            // The wait is PAGE_TIME plus interval; with the default interval of 1000, a page turns
            // every 4000 ms.
            handler.postDelayed(nextPage, PAGE_TIME + interval);
        }
    }
}
