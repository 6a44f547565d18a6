/*
 * Header row for a personal video list that shows a user's name and a circular portrait loaded
 * with Glide. The follower count view is hidden at creation and never filled. Each render casts
 * the item to the community header item type and binds both views; load failures are only logged.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.main.community.CircleTransformation;
import com.daltedex.veeu.main.community.item.VeeuCommunityCenterHeaderItem;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.Logger;

public class PersonalVideoHeaderViewHolder extends BaseViewHolder {
    TextView nameView;
    TextView followersView;
    ImageView portraitView;

    /**
     * Holds the last header item rendered into this holder.
     */
    private VeeuCommunityCenterHeaderItem headerItem;

    private String tag = "VeeuPersonalVideoHeaderHolder";

    public PersonalVideoHeaderViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        nameView = (TextView) itemView.findViewById(R.id.community_center_name);
        followersView = (TextView) itemView.findViewById(R.id.community_center_followers);
        portraitView = (ImageView) itemView.findViewById(R.id.community_center_portrait);

        // Followers are hidden once at creation; render never makes them visible again.
        followersView.setVisibility(View.GONE);
    }

    @Override
    public void bindClickListener() {

    }

    @Override
    public void render(Context mContext, FeedsBaseItem item) {
        super.render(mContext, item);

        // The cast requires that this holder is only bound to header items, otherwise it throws
        // ClassCastException.
        headerItem = (VeeuCommunityCenterHeaderItem) item;

        nameView.setText(headerItem.getUserName());
        // Glide is bound to the Activity hosting the portrait, so the request follows that
        // Activity's lifecycle. CircleTransformation crops the icon to a circle before the
        // cross-fade.
        Glide.with(ActivityUtils.getActivity(portraitView)).load(headerItem.getIconUrl()).crossFade().bitmapTransform(new CircleTransformation(ActivityUtils.getActivity(portraitView)))
                .listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        // The model is cast to String, which holds as long as the icon URL loaded
                        // above is a String.
                        return loadFailed(e, (String) model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return loadReady((GlideDrawable) resource, (String) model, target, isFromMemoryCache, isFirstResource);
                    }

                    public boolean loadFailed(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Logger.debug(tag, "glide onException");
                        // Returning false lets Glide go on with its default failure handling for
                        // the target.
                        return false;
                    }

                    public boolean loadReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide set the loaded drawable on portraitView as
                        // usual.
                        return false;
                    }

                }).into(portraitView);
    }
}
