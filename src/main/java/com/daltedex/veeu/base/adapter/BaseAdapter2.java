/*
 * RecyclerView adapter base that keeps its feeds items in a list that is never null after
 * construction, and leaves view creation and binding to subclasses. Subclasses call
 * dispatchItemClick from their holders to reach the AdapterView-style click listener. appendItems
 * only extends the list, so callers must notify the adapter themselves.
 */
package com.daltedex.veeu.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of feeds items, with an item click listener and a listener told when an item is removed.
 */
public abstract class BaseAdapter2 extends RecyclerView.Adapter {

    public interface ItemRemovalListener {
        void onItemRemoved(int position);

        default void onItemSelected(int type) {
        }
    }

    protected List<FeedsBaseItem> items;
    protected AdapterView.OnItemClickListener onItemClickListener;
    protected ItemRemovalListener itemRemovalListener;

    public BaseAdapter2(List<FeedsBaseItem> items) {
        // A null list becomes an empty ArrayList. A given list is kept, not copied, so the caller
        // and the adapter share the same items.
        this.items = items != null ? items : new ArrayList<FeedsBaseItem>();
    }

    public ArrayList<FeedsBaseItem> getItems() {
        // Any list that isn't an ArrayList is swapped for an ArrayList copy so the cast below
        // holds; from then on the adapter no longer shares the caller's list.
        if (!(items instanceof ArrayList)) {
            items = new ArrayList<>(items);
        }
        return (ArrayList<FeedsBaseItem>) items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setItemRemovalListener(ItemRemovalListener listener) {
        itemRemovalListener = listener;
    }

    public void appendItems(ArrayList<FeedsBaseItem> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    /**
     * Tells the item click listener that the holder's item was clicked.
     */
    public void dispatchItemClick(RecyclerView.ViewHolder holder) {
        if (onItemClickListener != null) {
            // There is no AdapterView, so null is passed as the parent, and the position given is
            // the holder's layout position.
            onItemClickListener.onItemClick(null, holder.itemView, holder.getLayoutPosition(), holder.getItemId());
        }
    }
}
