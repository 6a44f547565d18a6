package com.daltedex.veeu.base.listener;

import android.widget.AdapterView;

/**
 * Listeners of the recommended lists (feeds list, banner, detail page recommendations).
 */
public interface RecommendItemListener {

    /**
     * Item clicks of a list, and its request to load again (named onRetry, onRefresh or onReload by the lists).
     */
    interface BannerItemListener extends AdapterView.OnItemClickListener {
        default void onRetry() {
            onRefresh();
        }

        default void onRefresh() {
            onReload();
        }

        default void onReload() {
        }
    }
}
