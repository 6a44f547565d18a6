package com.daltedex.veeu.feeds.view.widget;

import android.animation.Animator;

import com.daltedex.veeu.base.widget.BaseLayoutManager;

class RefreshHeader$7 extends RefreshHeader.LayoutAnimationListener {
    final RefreshHeader refreshHeader;

    RefreshHeader$7(RefreshHeader refreshheader, final BaseLayoutManager layoutManager) {
        refreshheader.super(layoutManager);
        this.refreshHeader = refreshheader;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        refreshHeader.setState(0);
    }
}
