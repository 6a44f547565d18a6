/*
 * Header row of the community center. initView looks up the name, follower count and portrait
 * views. render casts the bound item to VeeuCommunityCenterHeaderItem, shows its name, hides the
 * follower count and loads the icon as a circle with Glide. No click handling is attached.
 */
package com.daltedex.veeu.main.community;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.main.community.item.VeeuCommunityCenterHeaderItem;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.Logger;

@Keep
public class VeeuCommunityCenterHolder extends BaseViewHolder {
    private String TAG = "VeeuCommunityCenterHolder";
    ImageView portrait;
    TextView name;
    TextView followersNum;
    private VeeuCommunityCenterHeaderItem headerItem;

    public VeeuCommunityCenterHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void initView() {
        name = (TextView) itemView.findViewById(R.id.community_center_name);
        followersNum = (TextView) itemView.findViewById(R.id.community_center_followers);
        portrait = (ImageView) itemView.findViewById(R.id.community_center_portrait);

    }

    @Override
    public void bindClickListener() {


    }
    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);
        // render assumes the item is a VeeuCommunityCenterHeaderItem; any other item fails the
        // cast.
        headerItem = (VeeuCommunityCenterHeaderItem) item;
        name.setText(headerItem.getUserName());
        // INVISIBLE keeps the follower count's space in the layout, so the other header views do
        // not shift.
        followersNum.setVisibility(View.INVISIBLE);

        // The icon is circle-cropped by a CircleTransformation built from the portrait's activity,
        // with no placeholder set.
        Glide.with(ActivityUtils.getActivity(portrait))
                .load(headerItem.getIconUrl())
                .crossFade()
                .bitmapTransform(new CircleTransformation(ActivityUtils.getActivity(portrait)))
                .listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return handleException(e, (String) model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return handleResourceReady((GlideDrawable) resource, (String) model, target, isFromMemoryCache, isFirstResource);
                    }

                    // A failed load is only logged; returning false lets Glide continue its
                    // default error handling.
                    public boolean handleException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // log error
                        Logger.error(TAG,"glide onException");
                        return false;
                    }

                    public boolean handleResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded drawable into the portrait
                        // itself.
                        return false;
                    }
                })
                .into(portrait);
    }
}
