package com.daltedex.veeu.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * Tab host that hears its own tab changes and passes them on to the listener set on it.
 */
public class VeeuFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private OnTabChangeListener tabChangeListener;

    public VeeuFragmentTabHost(Context context) {
        super(context);
        super.setOnTabChangedListener(this);
    }

    public VeeuFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        tabChangeListener = listener;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(tabId);
        }
    }
}
