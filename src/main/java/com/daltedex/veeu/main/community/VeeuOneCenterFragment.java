/*
 * Abstract fragment that shows one user's or channel's feed under a header, on top of the base
 * list fragment's layout. onActivityCreated takes the id, name and banner from the logged-in host
 * user for the USER feed type, or from the activity's argument bundle otherwise. It then builds a
 * CommunityFeedsListView with a subclass-made header and adds it to the container created in
 * onCreateView. The hosting activity calls pageStart, pageStop and pageEnd and forwards the keys;
 * each of these does nothing while no list exists. Subclasses supply the feed type, header and
 * list listener, and can rewrite request parameters through filterParams.
 */
package com.daltedex.veeu.main.community;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuOneCenterHeaderItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;
import com.daltedex.veeu.feeds.view.widget.ViewHolderFactory;
import com.daltedex.veeu.main.community.item.EmptyOneCenterItem;
import com.daltedex.veeu.main.community.item.ErrorOneCenterItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.DensityUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.account.FeedsPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class VeeuOneCenterFragment extends VeeuBaseListViewFragment implements View.OnClickListener {
    protected String userId;
    protected String userName;
    protected String bannerImageUrl;
    protected int fanCount;

    ViewGroup container;

    private FeedsBaseItem headerItem;
    private String logTag = getClass().getSimpleName();

    /**
     * Hook that returns the parameters unchanged by default; it is applied each time the inner
     * list builds its request parameters.
     */
    protected HashMap<String, String> filterParams(HashMap<String, String> params) {
        return params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment's layout stays the root, and the inflated container layout is appended
        // to it as the last child.
        ViewGroup layout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.veeu_one_center_fragment_container, null);
        this.container = (ViewGroup) v.findViewById(R.id.veeu_fragment_container);
        layout.addView(v);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // For the USER type without a host user the method returns early, so feedsList is never
        // built and the page and key methods do nothing.
        if (getFeedsType() == VeeuConstant.FeedsType.USER) {
            HostUserInfo hostUser = VeeuApiService.getHostUser();
            if (hostUser != null && hostUser.getUser() != null) {
                userId = hostUser.getUser().getUser_id();
                userName = hostUser.getUser().getNickname();
                bannerImageUrl = hostUser.getUser().getProfile_picture_url();
            }else{
                return;
            }
        } else {
            // The keys match the bundle written by VeeuOneCenterActivity.onCreate.
            userId = getArguments().getString("user_id");
            userName = getArguments().getString("userName");
            bannerImageUrl = getArguments().getString("banner_image_url");
            fanCount = getArguments().getInt("fanCount");
        }
        // The header is created before the list because the list's getHeaderItem returns this
        // field.
        if (userId != null) {
            headerItem = createHeaderItem();
            // Stores the current id under COMMUNITY_ID_STATE, overwriting any earlier value.
            FeedsPreferences.getInstance().putString("COMMUNITY_ID_STATE", userId);
            // The user id is passed as the list's channel id.
            feedsList = new CommunityFeedsListView(getActivity(), getFeedsType(), userId, createListListener());
            feedsList.setHeaderLoadIcon(false);
            int statusHeight = DensityUtils.getStatusBarHeight(getContext(), 0);
            // Half the background height becomes a negative top margin, so the list starts that
            // far above the container, e.g. 100px for a 200px dimension, overlapping the banner
            // area.
            int currentBgHeight = (int) getResources().getDimension(R.dimen.veeu_personal_center_bg_height) / 2;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.topMargin = -currentBgHeight;
            container.addView(feedsList, lp);
            // Before Lollipop the newly added list would draw over the buttons and top bar.
            // bringToFront reorders them above it, and requestLayout and invalidate apply the new
            // order.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                refreshButton.bringToFront();
                refreshButton.requestLayout();
                refreshButton.invalidate();
                backButton.bringToFront();
                backButton.requestLayout();
                backButton.invalidate();
                topBar.bringToFront();
                topBar.requestLayout();
                topBar.invalidate();
            }
        } else {
            Toast.makeText(getContext(), "No uid", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the volume keys count; true, which the activity returns as handled, comes only when the
     * list unmuted its active video.
     */
    public boolean handleVolumeKey(final int i, final KeyEvent keyEvent) {
        if(i == KeyEvent.KEYCODE_VOLUME_DOWN || i == KeyEvent.KEYCODE_VOLUME_UP){
            if(feedsList != null && feedsList.unmuteActiveVideo()){
                return true;
            }
        }
        return false;
    }

    public void pageStart() {
        Logger.info(logTag, "onPageStart");
        if (feedsList != null) {
            feedsList.onResume3();
        }
    }

    public void pageStop() {
        Logger.info(logTag, "onPageStop");
        if (feedsList != null) {
            feedsList.onPause2();
        }
    }

    public void pageEnd() {
        Logger.info(logTag, "onPageEnd");
        if (feedsList != null) {
            feedsList.release();
        }
    }

    /**
     * Reports whether the current video is playing, or false when there is no list.
     */
    public boolean handleBackPressed(){
        Logger.info(logTag, "onBackPressed");
        return feedsList != null ? feedsList.isCurrentVideoPlaying() : false;
    }

    public abstract VeeuConstant.FeedsType getFeedsType();

    public abstract VeeuOneCenterHeaderItem createHeaderItem();

    public abstract ViewHolderFactory createListListener();

    class CommunityFeedsListView extends FeedsListView {
        /**
         * The status bar height is read once when the list is constructed and serves as the y
         * probe for the lower visible item.
         */
        private final int statusBarHeight = DensityUtils.getStatusBarHeight(getContext(), 0);

        public CommunityFeedsListView(final Context context, VeeuConstant.FeedsType feedsType, String channelId, ViewHolderFactory listener) {
            super(context, feedsType, channelId, 1, null, true, listener);
        }

        @Override
        protected FeedsBaseItem getEmptyViewItem() {
            return new EmptyOneCenterItem();
        }

        @Override
        protected FeedsBaseItem getErrorViewItem() {
            return new ErrorOneCenterItem();
        }

        @Override
        protected FeedsBaseItem getHeaderItem() {
            return headerItem;
        }

        @Override
        protected FeedsBaseItem getCustomItem() {
            return null;
        }

        /**
         * The base parameters pass through the subclass's filterParams before each request.
         */
        @Override
        protected HashMap<String, String> buildRequestParams() {
            HashMap<String, String> params = super.buildRequestParams();
            return filterParams(params);
        }

        @Override
        public void onItemClickAt(final FeedsBaseItem item, final int position) {

        }

        @Override
        public void setEntrance(int entrance) {
            // do nothing for communitycenter
        }

        @Override
        protected boolean shouldTrackPosition() {
            return true;
        }

        @Override
        public void updateBackToTopVisibility(RecyclerView recyclerView, int dx, int dy) {
            super.updateBackToTopVisibility(recyclerView, dx, dy);
            ArrayList<FeedsBaseItem> list = adapter.getItems();
            if (list == null || list.size() <= 0) {
                return;
            }
            // Both visible positions are shifted back by one to index into getItems(), e.g.
            // visible positions 3 to 6 map to indexes 2 to 5.
            int startPosition = layoutManager.findFirstVisibleItemPosition() - 1;
            int endPosition = layoutManager.findLastVisibleItemPosition() - 1;
            // Stops when the first visible position is 0, the end runs past the list, or only one
            // position is visible.
            if (startPosition < 0 || endPosition >= list.size() || endPosition <= startPosition) {
                return;
            }

            FeedsBaseItem headerItem = list.get(startPosition);
            // The view under the top-left corner deactivates a video item once its bottom is at
            // most its height, meaning its top is at or above 0; e.g. top -10 and bottom 290 give
            // 290 <= 300.
            View headerView = recyclerView.findChildViewUnder(0, 0);
            if (headerView != null) {
                int bottom = headerView.getBottom();
                int top = headerView.getTop();
                int height = bottom - top;
                if (headerItem != null && headerItem instanceof VeeuVideoItem && bottom <= height) {
                    headerItem.deActivate();
                }
            }

            FeedsBaseItem tailItem = list.get(endPosition);
            // The view under the status-bar line deactivates a video item whose vertical midpoint
            // lies below that line; e.g. a status bar of 60, top 20 and height 300 give a midpoint
            // of 170, which is greater than 60.
            View tailView = recyclerView.findChildViewUnder(0, statusBarHeight);
            if (tailView != null) {
                int top = tailView.getTop();
                int bottom = tailView.getBottom();
                int height = bottom - top;
                if (tailItem != null && tailItem instanceof VeeuVideoItem && (height / 2 + top) > statusBarHeight) {
                    tailItem.deActivate();
                }
            }
        }

    }
}
