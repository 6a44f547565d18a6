/*
 * RecyclerView that caps fling speed and passes page-selected events to listeners. While the
 * class-wide flag is on, each fling velocity component is clamped to the range -5000..5000 before
 * the normal fling runs. Callers report a selected page through dispatchPageSelected, which
 * notifies the single listener and then each non-null entry of the list.
 */
package com.daltedex.veeu.reward.task.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

public class BannerRecyclerView extends RecyclerView {

    private static boolean enableLimitVelocity = true;

    public BannerRecyclerView(final Context context) {
        super(context);
    }

    public BannerRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The flag is static, so this changes the cap for every BannerRecyclerView, including ones
     * already created.
     */
    public static void setmEnableLimitVelocity(boolean mEnableLimitVelocity) {
        enableLimitVelocity = mEnableLimitVelocity;
    }


    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (enableLimitVelocity) {
            velocityX = limitVelocity(velocityX);
            velocityY = limitVelocity(velocityY);
        }
        return super.fling(velocityX, velocityY);
    }

    /**
     * Example: 7200 becomes 5000, -8000 becomes -5000 and 300 stays 300; zero takes the second
     * branch and stays zero.
     */
    private int limitVelocity(int velocity) {
        if (velocity > 0) {
            return Math.min(velocity, 5000);
        }
        return Math.max(velocity, -5000);
    }

    private List<OnPageChangeListener> pageChangeListeners;
    private OnPageChangeListener onPageChangeListener;

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * The argument is the page index handed to onPageSelected; the single listener is told before
     * the list entries.
     */
    public void dispatchPageSelected(int view) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(view);
        }
        if (pageChangeListeners!=null){
            int size = pageChangeListeners.size();
            for (int i = 0; i < size; i++) {
                OnPageChangeListener listener=pageChangeListeners.get(i);
                if (listener!=null){
                    listener.onPageSelected(view);
                }
            }
        }
    }
    /**
     * A callback interface that a client can register to get notified
     * when a page is selected.
     */
    public interface OnPageChangeListener {
        /**
         * Called when a new page is selected.
         *
         * @param pageIndex the index of the currently selected page
         */
        void onPageSelected(int pageIndex);
    }
}
