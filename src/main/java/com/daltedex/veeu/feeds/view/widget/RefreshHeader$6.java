package com.daltedex.veeu.feeds.view.widget;

import android.animation.Animator;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltedex.veeu.base.widget.BaseLayoutManager;
import com.daltedex.veeu.util.DisplayUtils;
import com.daltedex.veeu.util.FloatingViewManager;

class RefreshHeader$6 extends RefreshHeader.LayoutAnimationListener {
    final RefreshHeader refreshHeader;
    final RefreshHeader header;

    RefreshHeader$6(RefreshHeader refreshheader, final BaseLayoutManager layoutManager) {
        refreshheader.super(layoutManager);
        this.refreshHeader = refreshheader;
        this.header = refreshheader;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        refreshHeader.setState(6);
        if (refreshHeader.headerView != null) {
            FloatingViewManager.getInstance().setContext(refreshHeader.headerView.getContext());
            ImageView imageview = new ImageView(refreshHeader.headerView.getContext());
            int i = refreshHeader.bitmapHeight;
            if (refreshHeader.bitmapHeight < DisplayUtils.getDisplayMetrics2().heightPixels)
                i = DisplayUtils.getDisplayMetrics2().heightPixels;
            if (DisplayUtils.getDisplayMetrics2().heightPixels <= 1300 && refreshHeader.bitmapHeight > 1000) {
                i = refreshHeader.bitmapHeight - 1000;
            }
            imageview.setImageBitmap(refreshHeader.operationBitmap);
            imageview.setOnClickListener(new RefreshHeader$6$ClickListener(this));
            imageview.setLayoutParams(new android.view.ViewGroup.LayoutParams(DisplayUtils.getDisplayMetrics2().widthPixels, i));
            imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            FloatingViewManager.getInstance().setView(imageview);
            FloatingViewManager.getInstance().setX(DisplayUtils.getDisplayMetrics2().widthPixels);
            FloatingViewManager.getInstance().setY(i);
            FloatingViewManager.getInstance().show(refreshHeader.headerView.getContext());
            refreshHeader.headerView.postDelayed(refreshHeader.completeRunnable, 2000L);
            if (refreshHeader.stateListener != null)
                refreshHeader.stateListener.onOperationShown();
        }
    }
}
