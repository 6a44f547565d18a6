/*
 * Shows a list of promotions in a RecyclerView, one full-height cropped image per item, and opens
 * a promotion's link when its image is tapped.
 */
package com.daltedex.veeu.reward.task.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.main.message.elements.PromoBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the task center banner: one promotion picture a page; a tap opens the promotion's link.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerHolder> {
    private final Activity activity;
    private List<PromoBanner> banners = new ArrayList<>();

    public BannerAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setBanners(List<PromoBanner> banners) {
        // The list is copied, so later changes to the caller's list do not change what the adapter
        // holds; null becomes an empty list, giving zero items.
        this.banners = banners != null ? new ArrayList<>(banners) : new ArrayList<PromoBanner>();
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Uses the parent's width when it has one, so each page fills the banner; before the first
        // layout that width is 0 and MATCH_PARENT is used instead.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth()
                : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerHolder(imageView);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        final PromoBanner banner = banners.get(position);
        // Glide is not started for a finishing activity.
        if (activity != null && !activity.isFinishing()) {
            Glide.with(activity).load(banner.getImage()).into(holder.image);
        }
        holder.image.setOnClickListener(v -> {
            // A null or empty link makes the tap do nothing; otherwise the page opens with an
            // empty title and the source tag banner_card.
            if (!TextUtils.isEmpty(banner.getLink())) {
                IntentLauncher.openWebPage(v.getContext(), "", banner.getLink(), "banner_card");
            }
        });
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        BannerHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
