/*
 * Holds a title, a list of child items and a view type. A null item list is replaced by an empty
 * one, so getItemCount never meets null.
 */
package com.daltedex.veeu.feeds.view.expandable_recyclerview;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of an expandable list with the child rows it opens to.
 */
public class ExpandableGroup<T> {
    private String title;
    private List<T> items;
    private int viewType;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items != null ? items : new ArrayList<T>();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the live list; ExpandableAdapter.addChild adds to it directly.
     */
    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Returns the same field as getViewType.
     */
    public int getType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
