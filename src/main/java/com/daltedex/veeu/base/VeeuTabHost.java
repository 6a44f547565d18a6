/*
 * Tab host that adds three callbacks on top of VeeuFragmentTabHost. A veto runs before a tab
 * change, a repeat-click notice fires when the already selected tab is chosen again, and an
 * unselected notice carries the previously selected index.
 */
package com.daltedex.veeu.base;

import android.content.Context;
import android.util.AttributeSet;

public class VeeuTabHost extends VeeuFragmentTabHost {

    public interface OnRepeatClickTabListener {
        void onRepeatClickTab(int index);
    }

    public interface OnTabClickInterceptListener {
        boolean onTabClickIntercept(int index);
    }

    public interface OnTabUnselectedListener {
        void onTabUnselected(int index);
    }

    private OnRepeatClickTabListener repeatClickListener;
    private OnTabClickInterceptListener interceptListener;
    private OnTabUnselectedListener unselectedListener;

    /**
     * Stays -1 until the first switch, and is also the value passed to onTabUnselected on that
     * first switch.
     */
    private int currentIndex = -1;

    public VeeuTabHost(Context context) {
        super(context);
    }

    public VeeuTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRepeatClickTabListener(OnRepeatClickTabListener listener) {
        repeatClickListener = listener;
    }

    public void setOnTabClickInterceptListener(OnTabClickInterceptListener listener) {
        interceptListener = listener;
    }

    public void setOnTabUnselectedListener(OnTabUnselectedListener listener) {
        unselectedListener = listener;
    }

    @Override
    public void setCurrentTab(int index) {
        if ((interceptListener == null || !interceptListener.onTabClickIntercept(index))) {
            // Example: with currentIndex 1 and tab 1 showing, index 1 fires onRepeatClickTab(1)
            // and skips the switch. Index 2 instead calls super, then onTabUnselected(1), then
            // stores 2.
            if (index == currentIndex || currentIndex == -1) {
                if (getCurrentTab() == index && repeatClickListener != null) {
                    repeatClickListener.onRepeatClickTab(index);
                    return;
                }
            }
            super.setCurrentTab(index);
            if (unselectedListener != null) {
                unselectedListener.onTabUnselected(currentIndex);
            }
            currentIndex = index;
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        super.onTabChanged(tabId);
    }

}
