/*
 * Shows feed items in a RecyclerView. The given ViewHolderFactory makes the holders, falling back
 * to an empty Space holder when it gives none, and each item renders itself into its holder. The
 * item list and the item removal listener come from BaseAdapter2. Holders call back into the
 * adapter for retry, the community list and player events, which are forwarded to the set
 * BannerItemListener or VideoPlayerCallback; when none is set, the event is dropped. The adapter
 * also remembers the active player and the current holder for the list.
 */
package com.daltedex.veeu.feeds.view.feedsadapter;

import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.adapter.BaseAdapter2;
import com.daltedex.veeu.base.listener.RecommendItemListener;
import com.daltedex.veeu.feeds.view.items.AdNativeItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.widget.ViewHolderFactory;
import com.daltedex.veeu.player.PlayerManager;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.player.VideoPlayerCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a feeds list: its holders come from the list's ViewHolderFactory, its items render themselves.
 * Holders hand it their clicks and their player's events, which it passes on to the list.
 */
public class FeedsAdapter extends BaseAdapter2 {

    private final Context context;
    /**
     * Page type stamped on video and ad items when they are bound; null leaves items unchanged.
     */
    private final VeeuConstant.FeedsType feedsType;
    private final ViewHolderFactory viewHolderFactory;
    private RecommendItemListener.BannerItemListener bannerItemListener;
    private VideoPlayerCallback playerCallback;
    /**
     * Set from outside; getCurrentPlayer falls back to it.
     */
    private VideoPlayer activePlayer;
    private BaseViewHolder currentHolder;

    public FeedsAdapter(Context context, VeeuConstant.FeedsType feedsType, ViewHolderFactory viewHolderFactory) {
        // Starts with an empty list; items arrive later through setItems, setData or addItem.
        super(new ArrayList<FeedsBaseItem>());
        this.context = context;
        this.feedsType = feedsType;
        this.viewHolderFactory = viewHolderFactory;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to an empty Space when there is no factory or it returns null for the view
        // type, such as the -1 from getItemViewType.
        BaseViewHolder holder = null;
        if (viewHolderFactory != null) {
            holder = viewHolderFactory.createViewHolder(viewType, parent, this);
        }
        if (holder == null) {
            holder = new DefaultViewHolder(new Space(parent.getContext()), this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An out of range position binds nothing and leaves the holder as it was.
        if (position < 0 || position >= items.size()) {
            return;
        }
        FeedsBaseItem item = items.get(position);
        if (feedsType != null) {
            // A video item gets the page type only if it has none, so a type set elsewhere stays.
            // An ad item is always overwritten.
            if (item instanceof VeeuVideoItem && ((VeeuVideoItem) item).getPageType() == null) {
                ((VeeuVideoItem) item).setPageType(feedsType);
            }
            if (item instanceof AdNativeItem) {
                ((AdNativeItem) item).setType(feedsType);
            }
        }
        item.render(context, (BaseViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for out of range positions; onCreateViewHolder then uses the default holder
        // unless the factory returns one for -1.
        if (position >= 0 && position < items.size()) {
            return items.get(position).getItemViewType();
        }
        return -1;
    }

    public VeeuConstant.FeedsType getFeedsType() {
        return feedsType;
    }

    // ---------------------------------------------------------------- items

    public List<FeedsBaseItem> getData() {
        // Returns the live list, not a copy, so changes to it change the adapter.
        return items;
    }

    public void setData(List<FeedsBaseItem> data) {
        // Copies the given list, so later changes to it do not reach the adapter. Null gives an
        // empty list.
        items = data != null ? new ArrayList<>(data) : new ArrayList<FeedsBaseItem>();
    }

    /**
     * The items of a new load, after those that clearItems keeps (the list's header).
     */
    public void setItems(List<FeedsBaseItem> newItems) {
        // Appends without clearing; call clearItems first to replace the loaded items. newItems
        // must not be null, since addAll throws on null.
        items.addAll(newItems);
    }

    public void addItem(FeedsBaseItem item) {
        // Null items are ignored.
        if (item != null) {
            items.add(item);
        }
    }

    public void addItem(int position, FeedsBaseItem item) {
        if (item != null) {
            // Clamps the position into 0..size: for example, position 99 on 5 items appends at 5.
            items.add(Math.max(0, Math.min(position, items.size())), item);
        }
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            // deActivate runs while the item is still in the list. The listener then gets the
            // removed index, after the later items have shifted down into it.
            items.get(position).deActivate();
            items.remove(position);
            notifyDataSetChanged();
            if (itemRemovalListener != null) {
                itemRemovalListener.onItemRemoved(position);
            }
        }
    }

    /**
     * Removes the loaded items; those that are not clearable (the list's header) stay.
     */
    public void clearItems() {
        // Walks from the end so that removing an item does not shift the indexes still to be
        // visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isClearable()) {
                items.remove(i);
            }
        }
    }

    // ---------------------------------------------------------------- listeners

    public void setBannerItemListener(RecommendItemListener.BannerItemListener listener) {
        bannerItemListener = listener;
        // The same listener also becomes BaseAdapter2's click listener.
        setItemClickListener(listener);
    }

    public void setItemListener(RecommendItemListener.BannerItemListener listener) {
        // Same as setBannerItemListener.
        setBannerItemListener(listener);
    }

    public void setPlayerCallback(VideoPlayerCallback callback) {
        playerCallback = callback;
    }

    /**
     * A holder asks to load the list again (error or empty item).
     */
    public void retry(BaseViewHolder holder) {
        // Without a banner listener a retry does nothing.
        if (bannerItemListener != null) {
            bannerItemListener.onRetry();
        }
    }

    public void openCommunityList(BaseViewHolder holder) {
        // Opens a fixed in-app URI; the holder argument is not used.
        IntentLauncher.openUri("daltedex://veeu/community_list_page");
    }

    // ---------------------------------------------------------------- players

    public void setActivePlayer(VideoPlayer player) {
        activePlayer = player;
    }

    public void setCurrentHolder(BaseViewHolder holder) {
        currentHolder = holder;
    }

    public BaseViewHolder getCurrentHolder() {
        return currentHolder;
    }

    /**
     * @return the player of the list that plays (or was made active) now
     */
    public VideoPlayer getCurrentPlayer() {
        // The manager's current player is returned only if it differs from activePlayer and
        // belongs to a video item of this list. Otherwise activePlayer is returned, which may be
        // null.
        VideoPlayer playing = PlayerManager.getInstance().getCurrentPlayer();
        if (playing != null && activePlayer != playing) {
            for (FeedsBaseItem item : items) {
                if (item instanceof VeeuVideoItem && ((VeeuVideoItem) item).getVideoPlayer() == playing) {
                    return playing;
                }
            }
        }
        return activePlayer;
    }

    /**
     * Each player event method from here on passes its arguments to the matching
     * VideoPlayerCallback method when a callback is set, and drops the event otherwise. This one
     * maps to onStartPlay.
     */
    public void onStartPreparing(int position) {
        if (playerCallback != null) {
            playerCallback.onStartPlay(position);
        }
    }

    public void onPrepared(int position, int screen) {
        if (playerCallback != null) {
            playerCallback.onPrepared(position, screen);
        }
    }

    public void onAutoCompletion(int position, int screen) {
        if (playerCallback != null) {
            playerCallback.onAutoCompletion(position, screen);
        }
    }

    public void onCompletion(int position, int screen) {
        if (playerCallback != null) {
            playerCallback.onCompletion(position, screen);
        }
    }

    public void onError(int position, int screen) {
        if (playerCallback != null) {
            playerCallback.onError(position, screen);
        }
    }

    public void onRestoreFromFullScreen(int position, int screen, boolean completed) {
        if (playerCallback != null) {
            playerCallback.onRestoreFromFullScreen(position, screen, completed);
        }
    }

    public void onTouchVideoPlayer(int position, int screen) {
        if (playerCallback != null) {
            playerCallback.onTouchVideoPlayer(position, screen);
        }
    }

    /**
     * State values pass through unchanged; the adapter does not read them.
     */
    public void onPlayerStateChanged(int state) {
        if (playerCallback != null) {
            playerCallback.onStateChanged(state);
        }
    }

    public void onPlayerProgress(int progress, int duration) {
        if (playerCallback != null) {
            playerCallback.onProgress(progress, duration);
        }
    }

    public void onPlayerBufferUpdate(int progress, int duration) {
        if (playerCallback != null) {
            playerCallback.onBufferUpdate(progress, duration);
        }
    }

    public void onPlayerSeekComplete(int progress, int currentTime) {
        if (playerCallback != null) {
            playerCallback.onSeekComplete(progress, currentTime);
        }
    }

    public void onPlayerCompletion(int progress, int duration) {
        if (playerCallback != null) {
            playerCallback.onCompletion(progress, duration);
        }
    }

    /**
     * Visibility, percent and fullScreen pass through as given.
     */
    public void onPlayerVisibilityChanged(int visibility, int percent, boolean fullScreen) {
        if (playerCallback != null) {
            playerCallback.onVisibilityChanged(visibility, percent, fullScreen);
        }
    }
}
