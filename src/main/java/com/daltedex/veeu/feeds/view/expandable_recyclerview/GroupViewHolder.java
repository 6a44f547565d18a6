/*
 * Makes the whole row clickable and forwards each click, with the holder's current adapter
 * position, to the listener the adapter sets. Without a listener a click does nothing.
 */
package com.daltedex.veeu.feeds.view.expandable_recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a group row: a click on it opens or closes the group.
 */
public abstract class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface OnGroupClickListener {
        void onGroupClick(int adapterPosition);
    }

    private OnGroupClickListener groupClickListener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        groupClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (groupClickListener != null) {
            // getAdapterPosition is negative while the row has no position, so the listener must
            // check for that.
            groupClickListener.onGroupClick(getAdapterPosition());
        }
    }
}
