/*
 * Presents the category list as a horizontally scrolling RecyclerView. init sets a horizontal
 * LinearLayoutManager and asks a CategoryListPresenter for categories by the configured channels
 * name. The presenter reports back through showCategories or showError, which replace the adapter
 * and show or hide the root view given by setRootView.
 */
package com.daltedex.veeu.main.community;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.FeedsConfigManager;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.util.Logger;

import java.util.ArrayList;

public class CommunityRecycleView extends RecyclerView implements CategoryListView<CategoryBean.Category, String> {
    private CategoryListPresenter categoryFetcher;
    /**
     * Last list received from the presenter; may be null.
     */
    private ArrayList<CategoryBean.Category> categories;
    private CategoryListAdapter adapter;
    private View rootView;

    public CommunityRecycleView(Context context) {
        super(context);
        init();
    }

    public CommunityRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommunityRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Logger.debug("CommunityRecycleView", "init");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        setHorizontalScrollBarEnabled(true);
        // Disables the overscroll effect; only the horizontal scrollbar is enabled.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);

        categoryFetcher = new CategoryListPresenter(this);
        categoryFetcher.loadCategories(getChannelsName());
    }

    private String getChannelsName() {
        return FeedsConfigManager.getConfig().getChannels_name();
    }

    @Override
    public void showError(int code) {
        Logger.debug("CommunityRecycleView", "onFetchCategoryFailure --> errorCode = [%s]", code);
        // rootView is used here without a null check, so setRootView must be called before the
        // presenter reports.
        rootView.setVisibility(GONE);
    }

    @Override
    public void showCategories(ArrayList<CategoryBean.Category> lists) {
        Logger.debug("CommunityRecycleView", "onFetchCategorySuccess --> categories = [%s]", String.valueOf(lists));
        categories = lists;
        if (categories == null || categories.size() <= 0) {
            rootView.setVisibility(GONE);
        } else {
            // Each non-empty result builds a new adapter around the list rather than updating the
            // previous one.
            adapter = new CategoryListAdapter(categories);
            setAdapter(adapter);
            adapter.notifyDataSetChanged();
            rootView.setVisibility(VISIBLE);
        }
    }

    /**
     * Only stores the view; its visibility is left as laid out until the first result arrives.
     */
    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }
}
