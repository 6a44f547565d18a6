/*
 * Connects a FeedsListView's pull-header events to a separate state view, a content container and
 * a title view. Once register() sets this object as the list's state listener, these callbacks
 * drive the views. Dragging past the header shows the state view. Dragging back or a loading
 * result hides the view and stops its spin. A refresh starts the spin. Header alpha is copied onto
 * the content container. A loading result also copies a title from a list item into titleView.
 * release() removes the listener and nulls all four view references.
 */
package com.daltedex.veeu.base.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.RotationAnimations;

public class ListViewPartner implements FeedsListView.OnFeedsListViewStateChangeListener {

    private FeedsListView listView;
    private View stateView;
    private ViewGroup contentContainer;
    private TextView titleView;
    /**
     * Id of the title view inside a list item. A value of 0 turns title syncing off.
     */
    private int titleViewId;

    public ListViewPartner(FeedsListView listView, View stateView, ViewGroup contentContainer,
                           TextView titleView, int titleViewId) {
        this.listView = listView;
        this.stateView = stateView;
        this.contentContainer = contentContainer;
        this.titleView = titleView;
        this.titleViewId = titleViewId;
    }

    /**
     * Call this before any header callbacks are expected. If the list is null, it only logs an
     * error and nothing is wired.
     */
    public void register() {
        if (this.listView != null) {
            this.listView.setOnFeedsListViewStateChangeListener(this);
        } else {
            Logger.error("ListViewPartner", "listView is null....");
        }
    }


    /**
     * Starts the spin animation on the view. This is what a header refresh shows.
     */
    private void resetView(View view) {
        RotationAnimations.startSpin(view);
    }

    private void showView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the spin before setting GONE, so a hidden state view is not left animating.
     */
    private void hideView(View view) {
        RotationAnimations.stopSpin(view);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the view with id titleid from the recycler's child at index 1 (its second attached
     * child) and copies its text into title. If any link is missing (id 0, no list, no recycler,
     * no child, no matching view), the title is left unchanged.
     */
    private void syncTitle(FeedsListView listView, TextView title, int titleid) {
        if (titleid != 0 && listView != null) {
            ViewGroup recyclerView = listView.getRecyclerView();
            if (recyclerView != null) {
                View itemView = recyclerView.getChildAt(1);
                if (itemView != null) {
                    TextView itemTitle = (TextView) itemView.findViewById(titleid);
                    if (itemTitle != null) {
                        title.setText(itemTitle.getText().toString());
                    }
                }
            }
        }
    }

    @Override
    public void onFirstPositionChanged(int position) {
    }

    @Override
    public void onLoadingResult(int position, String status, FeedsBaseItem item) {
        hideView(stateView);
        syncTitle(listView, titleView, titleViewId);
    }

    @Override
    public void onHeaderDragOver() {
        showView(stateView);
    }

    @Override
    public void onHeaderDragNotOver() {
        hideView(stateView);
    }

    @Override
    public void onHeaderRefresh() {
        resetView(stateView);
    }

    @Override
    public void onHeaderAlphaChanged(float alpha) {
        // This relies on contentContainer being set. That holds until release(), which also
        // removes this listener.
        contentContainer.setAlpha(alpha);
    }

    /**
     * Removes the listener before nulling the views, so the list stops calling a partner whose
     * fields are null.
     */
    public void release() {
        if (listView != null) {
            listView.setOnFeedsListViewStateChangeListener(null);
            listView = null;
        }
        stateView = null;
        contentContainer = null;
        titleView = null;
    }

}
