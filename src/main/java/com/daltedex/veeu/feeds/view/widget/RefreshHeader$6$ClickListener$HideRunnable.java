package com.daltedex.veeu.feeds.view.widget;

import com.daltedex.veeu.util.FloatingViewManager;

class RefreshHeader$6$ClickListener$HideRunnable implements Runnable {
    final RefreshHeader$6$ClickListener owner;

    RefreshHeader$6$ClickListener$HideRunnable(RefreshHeader$6$ClickListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.owner.header.resetHeader(0);
        FloatingViewManager.getInstance().removeView();
    }
}
