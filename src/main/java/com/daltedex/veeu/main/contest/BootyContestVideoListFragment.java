/*
 * Shows one channel's video feed in a list that is built the first time the page becomes visible
 * and added to the root view. Playback resumes and pauses as the page's visibility changes, and
 * the list is released with the view. The channel id and tag are kept in the argument bundle so
 * onCreate can restore them. The host activity forwards key presses to onKeyDown. Because
 * feedsList stays null until first visibility, every helper checks it before use.
 */
package com.daltedex.veeu.main.contest;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuLazyLoadBaseFragment;
import com.daltedex.veeu.feeds.view.items.ErrorContentItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseVideoHolder;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.EmptyViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.ErrorContentViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.ItemAdShortVideoViewHolder;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;
import com.daltedex.veeu.feeds.view.widget.ViewHolderFactory;
import com.daltedex.veeu.main.view.items.EmptyItem;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.Logger;

import java.util.HashMap;

public class BootyContestVideoListFragment extends VeeuLazyLoadBaseFragment {
    private FeedsListView feedsList;
    private String channelId;
    private String tag;

    public BootyContestVideoListFragment() {
    }

    /**
     * Both values also go into the argument bundle, so a fragment the system recreates through the
     * no-argument constructor can read them back in onCreate.
     */
    public BootyContestVideoListFragment(String channelId, String tag) {
        this.channelId = channelId;
        this.tag = tag;
        Bundle args = new Bundle();
        args.putString("channel_id", channelId);
        args.putString("tag", tag);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This requires arguments to have been set, as the two-argument constructor does; the
        // fields are re-read here so restored and newly built fragments behave the same.
        channelId = getArguments().getString("channel_id");
        tag = getArguments().getString("tag");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_booty_contest_video;
    }

    @Override
    protected void initView(View rootView) {

    }

    /**
     * The factory maps view types to holders: 0 is the error row, 1 a video post, 101 an ad, 10
     * the empty state, and any other type an empty Space placeholder. The list is laid out to fill
     * its parent.
     */
    private void initFeedsList() {
        feedsList = new ContestFeedsListView(getContext(), VeeuConstant.FeedsType.CHANNEL, channelId, new ViewHolderFactory() {
            @Override
            public BaseViewHolder createViewHolder(int viewType, ViewGroup parent, RecyclerView.Adapter adapter) {
                BaseViewHolder holder;
                View view;
                switch (viewType) {
                    case 0:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.biu_feeds_server_work_error, parent, false);
                        holder = new ErrorContentViewHolder(view, adapter);
                        break;
                    case 1:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.veeu_single_post, parent, false);
                        // Video holders are given RELATED_CHANNEL as their feed type, although the
                        // list itself is created with CHANNEL.
                        holder = new BaseVideoHolder(view, adapter, VeeuConstant.FeedsType.RELATED_CHANNEL);
                        break;
                    case 101:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.biu_feeds_ad_base_layout, parent, false);
                        holder = new ItemAdShortVideoViewHolder(view, adapter);
                        break;
                    case 10:
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.veeu_home_foryou_no_data, parent, false);
                        holder = new EmptyViewHolder(view, adapter);
                        break;
                    default:
                        // An unknown view type still gets a holder, backed by a zero-content
                        // Space, so the adapter always receives a non-null value.
                        holder = new DefaultViewHolder(new Space(parent.getContext()), adapter);
                        break;
                }
                return holder;
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The list is attached only when the root view can hold children; otherwise it exists but
        // is not shown.
        if (rootView instanceof ViewGroup)
            ((ViewGroup) rootView).addView(feedsList, params);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // Building the list on first visibility, not in initView, means pages that are never shown
        // create no list or requests. Until then the start, stop and release helpers do nothing.
        initFeedsList();
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        startFeeds();
    }

    @Override
    public void onFragmentInvisible() {
        super.onFragmentInvisible();
        stopFeeds();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseFeeds();
    }

    class ContestFeedsListView extends FeedsListView {


        public ContestFeedsListView(Context context, VeeuConstant.FeedsType type, String parameter, ViewHolderFactory viewHolderFactory) {
            // The channel id becomes the list's request parameter, and the other constructor
            // arguments are fixed for every contest list.
            super(context, type, parameter, 1, null, true, viewHolderFactory);
        }

        @Override
        protected boolean shouldTrackPosition() {
            return true;
        }

        @Override
        protected FeedsBaseItem getEmptyViewItem() {
            return new EmptyItem();
        }

        @Override
        protected FeedsBaseItem getErrorViewItem() {
            return new ErrorContentItem();
        }

        @Override
        protected FeedsBaseItem getHeaderItem() {
            return null;
        }

        @Override
        protected FeedsBaseItem getCustomItem() {
            return null;
        }

        @Override
        public void onItemClickAt(FeedsBaseItem videoItem, int holderPosition) {
        }

        // Contest feeds are requested without history.
        @Override
        protected HashMap<String, String> buildRequestParams() {
            HashMap<String, String> defaultParams = super.buildRequestParams();
            // Because put replaces an existing key, any history value from the base parameters is
            // overwritten here.
            defaultParams.put("history", "false");

            return defaultParams;
        }

        @Override
        public void onActivePositionChanged(int position) {

        }
    }

    /**
     * Returns whether the list reports a video playing, and false when the list has not been built
     * yet.
     */
    private boolean handleBackPressed() {
        Logger.i("BootyContestVideoListFragment", "onBackPressed");
        if (feedsList != null) {
            return feedsList.isCurrentVideoPlaying();
        }
        return false;
    }

    /**
     * Called by the container activity to handle key events.
     *
     * @return whether the event was consumed
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.i("BootyContestVideoListFragment", "onKeyDown");
        // For the back key the playback check runs but its result is not used, so this branch ends
        // in a false return and the activity handles the event.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handleBackPressed();
        } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && feedsList != null) {
            // Volume keys count as consumed only when the list's unmute call returns true. Before
            // the list exists they fall through to false.
            return feedsList.unmuteActiveVideo();
        }
        return false;
    }

    private void stopFeeds() {
        if (null != feedsList) {
            feedsList.onPause2();
        }
    }

    private void startFeeds() {
        if (null != feedsList) {
            feedsList.onResume3();
        }
    }

    private void releaseFeeds() {
        if (null != feedsList) {
            feedsList.release();
        }
    }

    @Override
    protected String getPageName() {
        // The page name joins the runtime class name and the tag, so subclasses are told apart.
        // For example, BootyBigHitsFragment with tag "hits" gives "BootyBigHitsFragment_hits", and
        // a null tag gives a "_null" suffix.
        return getClass().getSimpleName() + "_" + tag;
    }
}
