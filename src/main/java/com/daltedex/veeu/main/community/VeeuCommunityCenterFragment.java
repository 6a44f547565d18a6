/*
 * Community version of the one-center list. It marks the feed type as COMMUNITY, builds a
 * community header item from the center's user fields and maps adapter view types to holders. Once
 * the activity exists, it restyles the back buttons, and it adds history=false to request
 * parameters. Its title id points at the name view in the community header layout, which the base
 * fragment passes to its top-bar binder.
 */
package com.daltedex.veeu.main.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.VeeuOneCenterHeaderItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseVideoHolder;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.ErrorOneCenterViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.ItemAdShortVideoViewHolder;
import com.daltedex.veeu.feeds.view.widget.ViewHolderFactory;
import com.daltedex.veeu.main.community.item.VeeuCommunityCenterHeaderItem;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.DisplayUtils;

import java.util.HashMap;

public class VeeuCommunityCenterFragment extends VeeuOneCenterFragment {

    @Override
    public VeeuConstant.FeedsType getFeedsType() {
        return VeeuConstant.FeedsType.COMMUNITY;
    }

    @Override
    public VeeuOneCenterHeaderItem createHeaderItem() {
        // The header is built from the parent fragment's fields userId, userName, bannerImageUrl
        // and fanCount.
        return new VeeuCommunityCenterHeaderItem(userId, userName, getFeedsType(), false, bannerImageUrl, fanCount);
    }

    @Override
    public ViewHolderFactory createListListener() {
        return new ViewHolderFactory() {
            @Override
            public BaseViewHolder createViewHolder(int viewType, ViewGroup parent, RecyclerView.Adapter mapper) {
                BaseViewHolder baseVh = null;
                // View type 4 is the community header, 12 the server error row, 1 a video post and
                // 101 an ad; any other type gets an empty Space, so the factory never returns
                // null.
                switch (viewType) {
                    case 4:
                        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.veeu_community_center, parent, false);
                        baseVh = new VeeuCommunityCenterHolder(headerView,mapper);
                        break;
                    case 12:
                        View errorView = LayoutInflater.from(parent.getContext()).inflate(R.layout.biu_feeds_server_work_error, parent, false);
                        // Hides the no-internet title in the error layout; the rest of the server
                        // error view stays.
                        errorView.findViewById(R.id.tv_no_internet_title).setVisibility(View.GONE);
                        baseVh = new ErrorOneCenterViewHolder(errorView,mapper);
                        break;
                    case 1:
                        View postVideoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.veeu_single_post, parent, false);
                        // Posts are created with the RELATED_CHANNEL feed type, not COMMUNITY.
                        baseVh = new BaseVideoHolder(postVideoView,mapper,VeeuConstant.FeedsType.RELATED_CHANNEL);
                        break;
                    case 101:
                        View adView= LayoutInflater.from(parent.getContext()).inflate(R.layout.biu_feeds_ad_base_layout, parent, false);
                        baseVh = new ItemAdShortVideoViewHolder(adView, mapper);
                        break;
                    default:
                        baseVh = new DefaultViewHolder(new Space(parent.getContext()), mapper);
                        break;
                }
                return baseVh;
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // New params replace whatever the layout file set for each back button, placing it 15dp
        // from the left and 18dp from the top; backButton gets FrameLayout params and topBarBack
        // gets RelativeLayout params.
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.leftMargin = DisplayUtils.dpToPx(15.0f);
        btnParams.topMargin = DisplayUtils.dpToPx(18.0f);
        backButton.setLayoutParams(btnParams);

        RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topBarParams.leftMargin = DisplayUtils.dpToPx(15.0f);
        topBarParams.topMargin = DisplayUtils.dpToPx(18.0f);
        topBarBack.setLayoutParams(topBarParams);

        // The back icon comes from a theme attribute, so both buttons follow the current theme;
        // the refresh button uses a fixed loading drawable.
        int backBtnRes =  ActivityUtils.getAttrResourceId(getActivity(), R.attr.veeu_hot_channel_detail_back_icon);
        backButton.setImageResource(backBtnRes);
        topBarBack.setImageResource(backBtnRes);
        refreshButton.setImageResource(R.drawable.veeu_loading);
    }

    @Override
    public int getTitleId() {
        // Id of the name TextView in the veeu_community_center header, which
        // VeeuBaseListViewFragment passes to its top-bar binder.
        return R.id.community_center_name;
    }

    @Override
    protected HashMap<String, String> filterParams(HashMap<String, String> params) {
        // Modifies and returns the same map, overwriting any existing history entry with "false".
        params.put("history", String.valueOf(false));
        return params;
    }
}
