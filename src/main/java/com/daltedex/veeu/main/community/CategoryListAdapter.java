/*
 * Binds a list of categories (channels) to RecyclerView rows. Each row shows the channel name and
 * a circular avatar loaded by Glide, and tapping the portrait area opens the community center with
 * that channel's id, name, icon URL and fan count. The adapter keeps a reference to the list given
 * to its constructor and reads it on every bind and count. Child views are looked up by id on
 * every bind rather than cached in the holder.
 */
package com.daltedex.veeu.main.community;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.ActivityUtils;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter {

    private String logTag = getClass().getSimpleName();
    private ArrayList<CategoryBean.Category> categories;

    /**
     * Holds no view references, so onBindViewHolder calls findViewById for each child every time a
     * row is bound.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {

        public CategoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    public CategoryListAdapter(ArrayList<CategoryBean.Category> categories) {
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent lets the layout params from the XML apply, and attachToRoot false leaves
        // attaching the row to the RecyclerView.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.community_list_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CategoryBean.Category category = categories.get(position);

        LinearLayout portrait = (LinearLayout) holder.itemView.findViewById(R.id.community_list_item_portrait);
        // The lambda captures the category from this bind, so a recycled row's listener is
        // replaced on its next bind and never opens a stale channel.
        portrait.setOnClickListener( view -> {
            IntentLauncher.openCommunityCenter(category.getChannel_id(), category.getChannel_name(), category.getChannel_icon_url(), Integer.valueOf(category.getFan_count()));
        });
        ImageView state = (ImageView) holder.itemView.findViewById(R.id.community_list_item_state);
        TextView name = (TextView) holder.itemView.findViewById(R.id.community_list_item_name);
        // String.valueOf turns a null channel_name into the text "null" rather than throwing.
        name.setText(String.valueOf(category.channel_name));
        ImageView avatar = (ImageView) holder.itemView.findViewById(R.id.community_list_item_portrait_img);
        // Glide is tied to the avatar's activity so the request follows that activity's lifecycle;
        // the placeholder shows until the icon loads, then CircleTransformation crops it.
        Glide.with(ActivityUtils.getActivity(avatar)).load(category.channel_icon_url)
                .placeholder(R.drawable.veeu_default_user_icon)
                .crossFade()
                .bitmapTransform(new CircleTransformation(ActivityUtils.getActivity(avatar)))
            .listener(new RequestListener() {
                @Override
                public boolean onException(final Exception e, final Object model, final Target target,
                        final boolean isFirstResource) {
                    // The model is cast to String because the load model is the channel_icon_url
                    // string.
                    return handleException(e, (String) model, target, isFirstResource);
                }

                @Override
                public boolean onResourceReady(final Object resource, final Object model, final Target target,
                        final boolean isFromMemoryCache,
                        final boolean isFirstResource) {
                    return handleResourceReady((GlideDrawable) resource, (String) model, target, isFromMemoryCache,
                            isFirstResource);
                }

                public boolean handleException(final Exception e, final String model,
                        final Target<GlideDrawable> target,
                        final boolean isFirstResource) {
                    return false;
                }

                public boolean handleResourceReady(final GlideDrawable resource, final String model,
                        final Target<GlideDrawable> target, final boolean isFromMemoryCache,
                        final boolean isFirstResource) {
                    return false;
                }
            })
            .into(avatar);
    }

    @Override
    public int getItemCount() {
        // The row count is the list size at the time RecyclerView asks.
        return categories.size();
    }

}
