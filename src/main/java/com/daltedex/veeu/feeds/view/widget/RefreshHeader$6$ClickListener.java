package com.daltedex.veeu.feeds.view.widget;

import android.view.View;

import com.daltedex.veeu.util.MonitorAssist;

class RefreshHeader$6$ClickListener implements View.OnClickListener {
    final RefreshHeader$6 owner;

    RefreshHeader$6$ClickListener(RefreshHeader$6 outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        owner.header.openOperationUrl(owner.header.operationUrl);
        MonitorAssist.logClickEnterOperationPage(owner.header.bannerId, System.currentTimeMillis());
        if (owner.header.headerView != null) {
            // Enter immediately instead of waiting for the scheduled automatic entry
            owner.header.headerView.removeCallbacks(owner.header.completeRunnable);
            owner.header.headerView.postDelayed(new RefreshHeader$6$ClickListener$HideRunnable(this), 1000);
            if (owner.header.layoutManager != null) {
                owner.header.layoutManager.setScrollEnabled(true);
            }
        }
    }
}
