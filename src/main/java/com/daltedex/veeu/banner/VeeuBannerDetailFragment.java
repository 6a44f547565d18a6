/*
 * Shows a banner detail screen: a feed list for the user id passed in the fragment arguments,
 * placed inside the base list fragment's view. onCreateView reads user_id, banner_image_url and
 * banner_from and adds a container. onActivityCreated then builds a BannerFeedsListView for that
 * id into the container, so the arguments must be set before the view is created. The view-holder
 * factory picks the type 17 header from banner_from and the user id, and keeps two header holders
 * so the list's scroll handler can collapse them. Page lifecycle, back and volume keys are
 * forwarded to the list, and one id gets a Christmas ball popup that onDestroy releases.
 */
package com.daltedex.veeu.banner;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BannerViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.BaseVideoHolder;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.ErrorOneCenterViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.ItemAdShortVideoViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.ReadMoreUrlViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.ReadMoreViewHolder;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;
import com.daltedex.veeu.feeds.view.widget.ViewHolderFactory;
import com.daltedex.veeu.main.community.VeeuBaseListViewFragment;
import com.daltedex.veeu.main.community.christmas.BallPopupController;
import com.daltedex.veeu.main.community.item.EmptyOneCenterItem;
import com.daltedex.veeu.main.community.item.ErrorOneCenterItem;
import com.daltedex.veeu.main.community.item.VeeuTopBannerItem;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.util.DensityUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;

import java.util.ArrayList;
import java.util.HashMap;

public class VeeuBannerDetailFragment extends VeeuBaseListViewFragment implements View.OnClickListener {
    private String tag = getClass().getSimpleName();
    /**
     * Set only when the factory creates a type 17 header for id c_790 while banner_from is not
     * "steps"; otherwise null, which the scroll handler checks.
     */
    private ReadMoreUrlViewHolder topBannerHolder;
    private ReadMoreViewHolder kateBannerHolder;

    /**
     * Receives the feed list in onActivityCreated.
     */
    ViewGroup containerView;
    private BallPopupController christmasController;

    // Detail building params
    protected String userId;
    protected String bannerImageUrl;
    private String bannerFrom;

    /**
     * Hook for subclasses to change the feed request parameters;
     * BannerFeedsListView.buildRequestParams passes its map through here, and the default returns
     * it unchanged.
     */
    protected HashMap<String, String> adjustParams(HashMap<String, String> params) {
        return params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is cast to ViewGroup so the container layout can be appended to it.
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.veeu_one_center_fragment_container, null);
        containerView = (ViewGroup) fragmentView.findViewById(R.id.veeu_fragment_container);

        // getArguments is used without a null check, so the fragment must be created with
        // arguments; missing keys give null strings, and a null user_id leads to the toast branch.
        Bundle bundle = getArguments();
        userId = bundle.getString("user_id");
        bannerImageUrl = bundle.getString("banner_image_url");
        bannerFrom = bundle.getString("banner_from");

        view.addView(fragmentView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setImageResource(R.drawable.biu_activity_back_white);
        refreshButton.setImageResource(R.drawable.veeu_loading);
        // Without a user id no list is built and only a toast is shown.
        if (userId != null) {
            FeedsPreferences.getInstance().putString("COMMUNITY_ID_STATE", userId);
            feedsList = new BannerFeedsListView(getActivity(), VeeuConstant.FeedsType.CHANNEL, userId, createViewHolderFactory());
            feedsList.setHeaderLoadIcon(false);
            int top = DensityUtils.dp2px(getContext(), 0);
            int paddingTop = (int) getResources().getDimension(R.dimen.veeu_personal_center_bg_height) / 2;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The negative top margin shifts the list up by half of
            // veeu_personal_center_bg_height, e.g. a 200px dimension gives a margin of -100.
            layoutParams.topMargin = -paddingTop;
            containerView.addView(feedsList, layoutParams);

            // Below API level 21 the refresh button, back button and top bar are raised above the
            // list in drawing order, each followed by requestLayout and invalidate; from 21 on
            // this step is skipped.
            if (Build.VERSION.SDK_INT < 21) {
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
            // Only this id gets the Christmas ball popup.
            if (userId.equals("c_844")) {
                initChristmasBall();
            }
        } else {
            Toast.makeText(getContext(), "No uid", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Only volume up and down are handled, and only once the list exists; the result of
     * unmuteActiveVideo is returned to the caller, and false otherwise.
     */
    public boolean handleVolumeKey(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && feedsList != null) {
            return feedsList.unmuteActiveVideo();
        }
        return false;
    }

    /**
     * onPageStart, onPageStop and onPageEnd forward to onResume3, onPause2 and release on the
     * list, and do nothing before it is built.
     */
    public void onPageStart() {
        Logger.debug(tag, "onPageStart");
        if (feedsList != null) {
            feedsList.onResume3();
        }
    }

    public void onPageStop() {
        Logger.debug(tag, "onPageStop");
        if (feedsList != null) {
            feedsList.onPause2();
        }
    }

    public void onPageEnd() {
        Logger.debug(tag, "onPageEnd");
        if (feedsList != null) {
            feedsList.release();
        }
    }

    /**
     * Returns whether the current video is playing, or false when there is no list.
     */
    public boolean onBackPressed() {
        Logger.debug(tag, "onBackPressed");
        if (feedsList != null) {
            return feedsList.isCurrentVideoPlaying();
        }
        return false;
    }

    /**
     * Maps view types 1, 17, 101 and 12 to their holders; any other type gets an empty Space
     * holder.
     */
    public ViewHolderFactory createViewHolderFactory() {
        return new ViewHolderFactory() {
            @Override
            public BaseViewHolder createViewHolder(int viewType, ViewGroup viewGroup, RecyclerView.Adapter adapter) {
                View view;
                BaseViewHolder viewHolder = null;
                switch (viewType) {
                    case 1: {
                        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_single_post,
                                viewGroup, false);
                        viewHolder = new BaseVideoHolder(view, adapter, VeeuConstant.FeedsType.RELATED_CHANNEL);
                        break;
                    }
                    case 17: {
                        // banner_from "steps" takes precedence over the per-id cases and shows a
                        // banner with bannerImageUrl.
                        if ("steps".equals(bannerFrom)) {
                            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_top_banners_item,
                                    viewGroup, false);
                            viewHolder = new BannerViewHolder(view, adapter, bannerImageUrl);
                            break;
                        }
                        // userId is non-null here because the factory is only created in
                        // onActivityCreated after the null check.
                        switch (userId) {
                            case "c_876": {
                                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_banner_kate_layout,
                                        viewGroup, false);
                                // Kept so updateBackToTopVisibility can collapse it; if the header
                                // is created again, the field points to the newest holder.
                                viewHolder = kateBannerHolder = new ReadMoreViewHolder(view, adapter);
                                break;
                            }
                            case "c_790": {
                                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_banner_top_layout,
                                        viewGroup, false);
                                viewHolder = topBannerHolder = new ReadMoreUrlViewHolder(view, adapter, userId);
                                break;
                            }
                            default: {
                                // Other banners show their header like a regular post
                                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_single_post,
                                        viewGroup, false);
                                viewHolder = new BaseVideoHolder(view, adapter, VeeuConstant.FeedsType.RELATED_CHANNEL);
                                break;
                            }
                        }
                        break;
                    }
                    case 101: {
                        view = LayoutInflater.from(viewGroup.getContext())
                                .inflate(R.layout.biu_feeds_ad_base_layout, viewGroup, false);
                        viewHolder = new ItemAdShortVideoViewHolder(view, adapter);
                        break;
                    }
                    case 12: {
                        view = LayoutInflater.from(viewGroup.getContext())
                                .inflate(R.layout.biu_feeds_server_work_error, viewGroup, false);
                        // The error layout is reused with its title view hidden.
                        view.findViewById(R.id.tv_no_internet_title).setVisibility(View.GONE);
                        viewHolder = new ErrorOneCenterViewHolder(view, adapter);
                        break;
                    }
                    default: {
                        // Unknown view types get a Space-backed holder so this factory never
                        // returns null.
                        viewHolder = new DefaultViewHolder(new Space(viewGroup.getContext()), adapter);
                    }
                }
                return viewHolder;
            }
        };
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    /**
     * Dismissing the ball pauses the list and logs a click with the current time; the end of the
     * card animation resumes it. showTree is called before start.
     */
    private void initChristmasBall() {
        christmasController = new BallPopupController(getActivity(), new BallPopupController.BallPopupListener() {
            @Override
            public void onBallDismissed() {
                if (feedsList != null) {
                    feedsList.onPause2();
                    MonitorAssist.logClick(getActivity(), "christmas_ball", System.currentTimeMillis());
                }
            }

            @Override
            public void onCardAnimationEnd() {
                if (feedsList != null) {
                    feedsList.onResume3();
                }
            }
        });
        christmasController.showTree();
        christmasController.start();
    }

    /**
     * The controller exists only for id c_844, hence the null check.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (christmasController != null) {
            christmasController.release();
        }
    }

    class BannerFeedsListView extends FeedsListView {
        /**
         * Used as the y coordinate probed for the last visible item and as the threshold in the
         * half-height check below.
         */
        private final int statusBarHeight = DensityUtils.dp2px(getContext(), 0);

        public BannerFeedsListView(Context context, VeeuConstant.FeedsType feedsType, String contentType, ViewHolderFactory viewHolderFactory) {
            super(context, feedsType, contentType, 1, null, true, viewHolderFactory);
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
            return new VeeuTopBannerItem();
        }

        @Override
        protected FeedsBaseItem getCustomItem() {
            return null;
        }

        /**
         * Empty override, so item clicks trigger nothing here.
         */
        @Override
        public void onItemClickAt(FeedsBaseItem item, int position) {
        }

        @Override
        protected HashMap<String, String> buildRequestParams() {
            HashMap<String, String> params = super.buildRequestParams();
            return adjustParams(params);
        }

        /**
         * Empty override, so load state changes are ignored.
         */
        @Override
        public void onLoadStateChanged(int state) {
        }

        @Override
        protected boolean shouldTrackPosition() {
            return true;
        }

        @Override
        public void updateBackToTopVisibility(RecyclerView recyclerView, int dx, int dy) {
            super.updateBackToTopVisibility(recyclerView, dx, dy);
            ArrayList<FeedsBaseItem> items = adapter.getItems();

            if(items != null && items.size() > 0){
                // Layout positions are shifted down by one before indexing items, e.g. a first
                // visible position of 3 reads items[2].
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()-1;
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition()-1;

                // Needs both indices in range and at least two distinct visible positions;
                // otherwise nothing is deactivated.
                if(firstVisiblePosition >= 0 && lastVisiblePosition < items.size() && lastVisiblePosition > firstVisiblePosition) {
                    FeedsBaseItem baseItem = items.get(firstVisiblePosition);
                    // Takes the child under the top-left corner of the list.
                    View firstView = recyclerView.findChildViewUnder(0, 0);
                    if (firstView != null) {
                        int bottom = firstView.getBottom();
                        int height = firstView.getBottom() - firstView.getTop();
                        if (baseItem != null && baseItem instanceof VeeuVideoItem) {
                            // bottom <= height means the view's top is at or above 0, e.g. top -50
                            // and height 300 give bottom 250 <= 300. The video item is then
                            // deactivated and the c_790 or c_876 header collapsed.
                            if (bottom <= height) {
                                baseItem.deActivate();
                                if (userId.equals("c_790") && topBannerHolder != null) {
                                    topBannerHolder.collapse();
                                }
                                if (userId.equals("c_876") && kateBannerHolder != null) {
                                    kateBannerHolder.collapse();
                                }
                            }
                        }
                    }

                    baseItem = items.get(lastVisiblePosition);
                    // The geometry comes from the child under (0, statusBarHeight), while the item
                    // tested is the last visible one.
                    firstView = recyclerView.findChildViewUnder(0, statusBarHeight);
                    if (firstView != null) {
                        int top = firstView.getTop();
                        int height = firstView.getBottom() - firstView.getTop();
                        if (baseItem != null && baseItem instanceof VeeuVideoItem) {
                            // Deactivates when the probed view's midpoint lies below
                            // statusBarHeight, e.g. top 10 and height 300 give 160, which exceeds
                            // a threshold of 0.
                            if (height / 2 + top > statusBarHeight) {
                                baseItem.deActivate();
                            }
                        }
                    }
                }
            }

        }
    }
}
