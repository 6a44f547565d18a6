/*
 * Feeds banner images into a RecyclerView. Each item inflates an image layout, loads the URL for
 * its position with Glide over a solid placeholder colour, and records how long the load took. A
 * timer is started per URL just before the load and read back when Glide reports the resource
 * ready, then passed to the monitoring call. Taps report the mapped list index to the banner click
 * listener. The listener is read at tap time, so it can be set before or after binding.
 */
package com.daltedex.veeu.banner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TimeUtils;

import java.util.List;

public class BannerImageAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<String> imageUrls;
    private BannerLayout.OnBannerClickListener listener;
    /**
     * Read once in the constructor from a colour resource; each bind wraps it in a new
     * ColorDrawable used as the Glide placeholder.
     */
    private final int placeholderColor;

    public BannerImageAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        placeholderColor = context.getResources().getColor(com.daltedex.veeu.sdk.R.color.biu_video_player_loading_bg);
    }

    public void setOnItemClickListener(BannerLayout.OnBannerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder builds a BannerImageViewHolder for every view
        // type.
        bindItem((BannerImageViewHolder) holder, position);
    }

    /**
     * 创建 item 视图
     */
    public BannerImageViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.daltedex.veeu.sdk_wrap.R.layout.item_image, parent, false);
        BannerImageViewHolder viewHolder = new BannerImageViewHolder(view);
        return viewHolder;
    }

    /**
     * 绑定数据
     */
    public void bindItem(BannerImageViewHolder holder, final int position) {
        // With a null list getItemCount reports zero items, so this guard only matters for an
        // emptied list; it also prevents a modulo by zero below.
        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }

        // Maps the adapter position onto the URL list, e.g. with 3 URLs position 4 gives index 1;
        // since getItemCount returns the list size, positions inside that count map to themselves.
        final int realPos = position % imageUrls.size();

        final String url = imageUrls.get(realPos);
        ImageView imageView = holder.imageView;
        // Timing starts here and is read back with the same URL key in onImageReady.
        TimeUtils.markStart(url);
        Glide.with(context)
                .load(url)
                .placeholder(new ColorDrawable(placeholderColor))
                .dontAnimate()
                .listener(new RequestListener() {
                              @Override
                              public boolean onException(Exception e, Object o, Target target, boolean b) {
                                  // The String casts hold because the model given to load is the
                                  // String URL.
                                  return onLoadFailed(e, (String) o, target, b);
                              }

                              @Override
                              public boolean onResourceReady(Object o, Object o2, Target target, boolean b, boolean b2) {
                                  return onImageReady((GlideDrawable) o, (String) o2, target, b, b2);
                              }

                              public boolean onLoadFailed(Exception e, String model,
                                                          Target<GlideDrawable> target,
                                                          boolean first) {
                                  return false;
                              }

                              public boolean onImageReady(GlideDrawable resource, String model,
                                                          Target<GlideDrawable> target,
                                                          boolean fromMemoryCache,
                                                          boolean isFirstResource) {
                                  // Measured from markStart for this URL whether or not the image
                                  // came from the memory cache, then logged as thumbnail_load_time
                                  // with the URL.
                                  long cost = TimeUtils.elapsedSince(url);
                                  MonitorAssist.logRecordStartTime(cost, "thumbnail_load_time", "", url);
                                  return false;
                              }
                          }
                )
                .into(imageView);

        // 点击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until setOnItemClickListener is called the listener is null and taps are
                // ignored.
                if (listener != null) {
                    listener.onBannerClick(realPos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageUrls != null ? imageUrls.size() : 0;
    }

    class BannerImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        BannerImageViewHolder(View itemView) {
            super(itemView);
            // The image view is looked up once per holder from the item_image layout.
            imageView = (ImageView) itemView.findViewById(com.daltedex.veeu.sdk_wrap.R.id.image);
        }
    }
}
