/*
 * Feed row holding the horizontal community strip and a "see all" group. initView binds both and
 * makes the group the strip's root view, so the group stays hidden until categories load. render
 * refetches categories each time the row is bound.
 */
package com.daltedex.veeu.main.community;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.feeds.view.feedsadapter.FeedsAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.Logger;

@Keep
public class VeeuCommunitiesHolder extends BaseViewHolder {
    private String TAG = getClass().getSimpleName();
    CommunityHorizontalView communityRecycleView;
    ViewGroup seeAll;

    public VeeuCommunitiesHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
    }

    /**
     * Assumes the holder's adapter is a FeedsAdapter; with any other adapter the cast fails.
     */
    void gotoCommunityActivity() {
        ((FeedsAdapter) getAdapter()).openCommunityList(VeeuCommunitiesHolder.this);
    }

    @Override
    public void render(Context context, FeedsBaseItem item) {
        super.render(context, item);
        communityRecycleView.reload();
        Logger.debug(TAG, "render");
    }

    @Override
    public void initView() {
        seeAll = (ViewGroup) itemView.findViewById(R.id.following_see_all_commnuties);
        seeAll.setOnClickListener(v -> gotoCommunityActivity());
        communityRecycleView = (CommunityHorizontalView) itemView.findViewById(R.id.community_list);
        // setRootView hides the see-all group right away.
        communityRecycleView.setRootView(seeAll);
    }

    @Override
    public void bindClickListener() {

    }
}
