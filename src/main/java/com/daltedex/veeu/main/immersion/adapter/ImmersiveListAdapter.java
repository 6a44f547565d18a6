/*
 * RecyclerView adapter for the immersive list that keeps a plain list of feed items, leaves holder
 * creation to a ViewHolderFactory and drawing to each item's render method. Before rendering it
 * stamps the adapter's page type onto video and ad items. It forwards player range and page events
 * to a player callback and state changes to a state listener; the forwarders do not check for
 * null, so both must be set before those events arrive. Ready, progress and buffer events are
 * accepted and dropped. The item list is created by the first add.
 */
package com.daltedex.veeu.main.immersion.adapter;

import android.app.Activity;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.adapter.BaseAdapter2;
import com.daltedex.veeu.feeds.view.items.AdNativeItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.widget.ViewHolderFactory;
import com.daltedex.veeu.player.VideoItemClickListener;
import com.daltedex.veeu.player.VideoPlayerCallback;

import java.util.ArrayList;
import java.util.List;

public class ImmersiveListAdapter extends RecyclerView.Adapter implements VideoItemClickListener, VideoPlayerCallback {
    /**
     * Optional; told the old position after removeItem takes an item out.
     */
    protected BaseAdapter2.ItemRemovalListener listener;
    /**
     * Null until the first addItem or addItemAt; the count, type and bind methods treat null as an
     * empty list.
     */
    private List<FeedsBaseItem> items;
    private ViewHolderFactory viewHolderFactory;
    private Activity activity;

    private VeeuConstant.FeedsType feedsType;

    private VideoPlayerCallback playerListener;

    private VideoItemClickListener stateListener;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast relies on every holder coming from createItemViewHolder, which returns
        // BaseViewHolder instances.
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ImmersiveListAdapter(Activity activity, VeeuConstant.FeedsType feedsType, ViewHolderFactory viewHolderFactory) {
        this.activity = activity;
        this.feedsType = feedsType;
        this.viewHolderFactory = viewHolderFactory;
    }

    public VeeuConstant.FeedsType getFeedsType() {
        return feedsType;
    }

    public void setPlayerListener(VideoPlayerCallback playerCallback) {
        this.playerListener = playerCallback;
    }

    public void setStateListener(VideoItemClickListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setListener(BaseAdapter2.ItemRemovalListener listener) {
        this.listener = listener;
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Without a factory an empty Space view is wrapped in a default holder, so every view type
        // gets the same blank holder.
        if (viewHolderFactory != null) {
            return viewHolderFactory.createViewHolder(viewType, parent, this);
        } else {
            return new DefaultViewHolder(new Space(parent.getContext()), this);
        }

    }

    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        // Binds only while position is inside the list; a position past the end renders nothing.
        if (items != null && items.size() > position) {
            int itemViewType = getItemViewType(position);
            renderItem(itemViewType, position, holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a null list or an out-of-range position, otherwise the type stored on the
        // item, for example 2 for the first item the activity builds.
        if (items != null && position >= 0 && items.size() > position) {
            return items.get(position).getItemViewType();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    private void renderItem(int itemViewType, int position, BaseViewHolder holder) {
        // getItems returns the adapter's own list, so this reads the same items the add and remove
        // methods change.
        FeedsBaseItem feedsBaseItem = getItems().get(position);
        if (feedsBaseItem instanceof VeeuVideoItem) {
            ((VeeuVideoItem) feedsBaseItem).setPageType(feedsType);
        }
        if (feedsBaseItem instanceof AdNativeItem) {
            ((AdNativeItem) feedsBaseItem).setType(feedsType);
        }
        // The item draws itself with the activity given to the constructor.
        feedsBaseItem.render(activity, holder, position);
    }

    public void addItem(FeedsBaseItem item) {
        // Only stores the item; no notify call is made here, so callers must tell RecyclerView
        // about the insert themselves.
        if (items != null) {
            items.add(item);
        } else {
            items = new ArrayList<>();
            items.add(item);
        }
    }

    public void addItemAt(int position, FeedsBaseItem item) {
        if (items != null) {
            // List.add with an index throws IndexOutOfBoundsException for a negative position or
            // one greater than size; on a freshly created list only 0 is accepted.
            items.add(position, item);
        } else {
            items = new ArrayList<>();
            items.add(position, item);
        }
    }

    public ArrayList<FeedsBaseItem> getItems() {
        // The cast holds because the add methods only ever create an ArrayList; returns null
        // before the first add.
        return (ArrayList<FeedsBaseItem>) items;
    }

    public void removeItem(int position) {
        // Ignores positions outside 0 to size minus 1; the item is deactivated while still in the
        // list, then both notify calls run and the removal listener gets the old position.
        if (items != null && items.size() > position && position > -1) {
            items.get(position).deActivate();
            items.remove(position);
            notifyItemRemoved(position);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemRemoved(position);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // This and the range callbacks below pass their arguments unchanged to playerListener.
        playerListener.onPageSelected(position);
    }

    @Override
    public void onRangeInserted(int positionStart, int itemCount) {
        playerListener.onRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onRangeRemoved(int positionStart, int itemCount) {
        playerListener.onRangeRemoved(positionStart, itemCount);
    }

    @Override
    public void onRangeChanged(int positionStart, int itemCount) {
        playerListener.onRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onRangeMoved(int fromPosition, int toPosition) {
        playerListener.onRangeMoved(fromPosition, toPosition);
    }

    @Override
    public void onRangeUpdated(int positionStart, int itemCount, boolean refreshControllerView) {
        playerListener.onRangeUpdated(positionStart, itemCount, refreshControllerView);
    }

    /**
     * Ready, progress and buffer events are not forwarded.
     */
    @Override
    public void onPlaybackReady() {

    }

    @Override
    public void onRangeSwapped(int fromPosition, int toPosition) {
        playerListener.onRangeSwapped(fromPosition, toPosition);
    }

    @Override
    public void onProgress(int playingPosition, long absPos, long duration) {

    }

    @Override
    public void onBuffer(int playingPosition, long absPos, long duration, long loadedDuration) {

    }

    @Override
    public void onStateChanged(int state) {
        // Goes to the listener set through setStateListener.
        stateListener.onStateChanged(state);
    }
}
