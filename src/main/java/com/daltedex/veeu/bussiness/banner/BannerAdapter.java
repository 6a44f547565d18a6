/*
 * RecyclerView adapter for the banner list. It builds a video banner holder for view type 11 and
 * an empty Space holder for any other type, then lets each FeedsBaseItem render itself into its
 * holder. It also relays video player events from its holders to the single VideoPlayerCallback
 * set with setPlayerListener. New items enter through addItems, either at the front or at the end.
 */
package com.daltedex.veeu.bussiness.banner;

import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.adapter.BaseAdapter2;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.player.VideoPlayerCallback;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.Logger;

import java.util.ArrayList;

public class BannerAdapter extends BaseAdapter2 {

    /**
     * Null until setPlayerListener is called; until then every relay method below does nothing, so
     * events arriving earlier are dropped.
     */
    private VideoPlayerCallback playerListener; // 父容器转发当前推荐视频的播放回调

    private Context context;

    /**
     * Given to every VeeuVideoItem at bind time; other item kinds never receive it.
     */
    private VeeuConstant.FeedsType pageType;

    public BannerAdapter(Context context, VeeuConstant.FeedsType pageType) {
        // BaseAdapter2 is handed an empty list at construction.
        super(new ArrayList<>());
        this.context = context;
        this.pageType = pageType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * View type 11 inflates the video banner layout without attaching it to the parent, since
     * RecyclerView attaches rows itself. Any other value gets a bare Space, so an unexpected type
     * yields an empty row instead of a crash.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case 11:
                View postView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.biu_video_banner_plugin_item, parent, false);
                holder = new VideoBannerViewHolder(postView, this);
                break;
            default:
                Space defaultView = new Space(parent.getContext());
                holder = new DefaultViewHolder(defaultView, this);
                break;
        }
        return holder;
    }

    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        // The page type is set before render so a video item already holds it while rendering; the
        // item itself decides how to fill the holder.
        FeedsBaseItem item = items.get(position);
        if (item instanceof  VeeuVideoItem) {
            ((VeeuVideoItem)item).setPageType(pageType);
        }
        item.render(context, holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Each item reports its own type, which picks the branch in createItemViewHolder, so an
        // item reporting 11 must be renderable into a VideoBannerViewHolder.
        return items.get(position).getItemViewType();
    }

    public void addItems(ArrayList<FeedsBaseItem> itemList, String direct) {
        items.iterator();
        // Direction "2", matched without case, prepends the whole batch in order; any other value,
        // null included, appends. Example: with [A, B] and batch [C, D], "2" gives [C, D, A, B]
        // and "1" gives [A, B, C, D].
        if ("2".equalsIgnoreCase(direct)) {
            items.addAll(0, itemList);
        } else {
            items.addAll(items.size(), itemList);
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void dispatchItemClick(RecyclerView.ViewHolder holder) {
        // Passes the holder's layout position and item id with a null parent view. With no
        // listener, a click throws IllegalStateException when Logger.debug is set and is silently
        // ignored otherwise.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, holder.itemView, holder.getLayoutPosition(), holder.getItemId());
        } else if (Logger.debug) {
            //not set onItemClickListener
            throw new IllegalStateException("please call setOnItemClickListener on viewHolder");
        }
    }

    public void setPlayerListener(VideoPlayerCallback playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * 视频播放回调转发
     */
    public void onStartPlay(int position) {
        // This relay and the five after it forward unchanged and are no-ops while no listener is
        // set.
        if (playerListener != null) {
            playerListener.onStartPlay(position);
        }
    }

    public void onPrepared(int position, int percent) {
        if (playerListener != null) {
            playerListener.onPrepared(position, percent);
        }
    }

    public void onAutoCompletion(int currentPosition, int duration) {
        if (playerListener != null) {
            playerListener.onAutoCompletion(currentPosition,duration);
        }
    }

    public void onCompletion(int currentPosition, int duration) {
        if (playerListener != null) {
            playerListener.onCompletion(currentPosition,duration);
        }
    }

    public void onError(int currentPosition, int duration) {
        if (playerListener != null) {
            playerListener.onError(currentPosition,duration);
        }
    }

    public void onRestoreFromFullScreen(int position, int duration, boolean touchedFullScreenButton) {
        if (playerListener != null) {
            playerListener.onRestoreFromFullScreen(position, duration,touchedFullScreenButton);
        }
    }
}
