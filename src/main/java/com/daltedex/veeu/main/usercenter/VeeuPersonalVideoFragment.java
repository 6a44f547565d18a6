/*
 * Specializes the one-center fragment for a user's personal videos. It chooses the feed type,
 * builds the header item and maps list view types to view holders. It also swaps the toolbar icons
 * and adds a history flag to request parameters. The header uses the inherited fields userId,
 * userName, bannerImageUrl and fanCount, and the icon setup uses the inherited backButton and
 * refreshButton.
 */
package com.daltedex.veeu.main.usercenter;

import android.os.Bundle;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.VeeuOneCenterHeaderItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.EmptyPersonalCenterViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.PersonalVideoHeaderViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.PersonalVideoHolder;
import com.daltedex.veeu.feeds.view.widget.ViewHolderFactory;
import com.daltedex.veeu.main.community.VeeuOneCenterFragment;
import com.daltedex.veeu.main.community.item.VeeuCommunityCenterHeaderItem;
import com.daltedex.veeu.sdk_wrap.R;

import java.util.HashMap;

public class VeeuPersonalVideoFragment extends VeeuOneCenterFragment {

    /**
     * Uses the Serializable "feedsType" argument when it is present and non-null. With no
     * arguments, or no such entry, it falls back to USER. The header and each post holder call
     * this again, so the value is re-read from the arguments rather than stored.
     */
    @Override
    public VeeuConstant.FeedsType getFeedsType() {
        if (getArguments() != null) {
            VeeuConstant.FeedsType feedsType = (VeeuConstant.FeedsType) getArguments().getSerializable("feedsType");
            if (feedsType != null) {
                return feedsType;
            }
        }
        return VeeuConstant.FeedsType.USER;
    }

    @Override
    public VeeuOneCenterHeaderItem createHeaderItem() {
        // Calls getFeedsType, so the header shows the same argument-driven feed type as the posts.
        return new VeeuCommunityCenterHeaderItem(userId, userName, getFeedsType(),
                false, bannerImageUrl, fanCount);
    }

    @Override
    public ViewHolderFactory createListListener() {
        // View type 1 inflates a single post, 4 the header and 8 the no-data layout. Any other
        // type, such as 10 from EmptyItem, gets an empty Space wrapped in a DefaultViewHolder, so
        // the adapter always receives a holder.
        return new ViewHolderFactory() {
            @Override
            public BaseViewHolder createViewHolder(int viewType, ViewGroup parent, RecyclerView.Adapter adapter) {
                BaseViewHolder viewHolder;
                switch (viewType) {
                    case 1:
                        View singlePostView = LayoutInflater.from(parent.getContext()).inflate(R.layout.veeu_single_post, parent, false);
                        // Each post holder receives the feed type read at the moment it is
                        // created.
                        viewHolder = new PersonalVideoHolder(singlePostView, adapter, getFeedsType());
                        break;
                    case 4:
                        View infoView = LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.veeu_community_center, parent, false);
                        viewHolder = new PersonalVideoHeaderViewHolder(infoView, adapter);
                        break;
                    case 8:
                        View noDataView = LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.one_center_no_data, parent, false);
                        viewHolder = new EmptyPersonalCenterViewHolder(noDataView, adapter);
                        break;
                    default:
                        Space space = new Space(parent.getContext());
                        viewHolder = new DefaultViewHolder(space, adapter);
                        break;
                }
                return viewHolder;
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Android fragments require the super call; only after it are the back and refresh buttons
        // given the white back and loading drawables.
        super.onActivityCreated(savedInstanceState);
        backButton.setImageResource(R.drawable.biu_activity_back_white);
        refreshButton.setImageResource(R.drawable.veeu_loading);
    }

    @Override
    public int getTitleId() {
        // Returns the community-center name view id as this screen's title view.
        return R.id.community_center_name;
    }

    @Override
    protected HashMap<String, String> filterParams(HashMap<String, String> params) {
        params.put("history", String.valueOf(false));
        return params;
    }
}
