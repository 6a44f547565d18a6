/*
 * A feed list for For You or channel pages, built on FeedsListView. It supplies the empty, error,
 * header and custom items; the banner header and the communities item appear only when their
 * static flags are on and the token is not a CN token. While scrolling, it deactivates a video
 * item at the top edge once at least half of it has scrolled off. It also deactivates the last
 * video item when its middle lies below a probe line. On an error the communities item is taken
 * out of the list, and it is re-added when the error view hides. Resume shows the floating ball
 * and, outside immersive mode, consumes a pending share-reward flag; pause removes the ball.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.content.BroadcastReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.FeedsConfigManager;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.feeds.view.items.ErrorContentItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.main.community.item.VeeuCommnuitiesItem;
import com.daltedex.veeu.main.community.item.VeeuTopBannerItem;
import com.daltedex.veeu.main.view.items.EmptyItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.reward.ui.FloatingBallManager;
import com.daltedex.veeu.reward.watchvideo.WatchVideoReward;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.MonitorAssist;

import java.util.ArrayList;

public class BiuListView extends FeedsListView {

    private VeeuCommnuitiesItem communityItem;
    private VeeuTopBannerItem topBannerItem;
    private WatchVideoReward rewardHelper;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;


    /**
     * Y coordinate at which the list probes for the last visible child; a last video item whose
     * middle lies below it is deactivated.
     */
    private int visibleTopY;

    /**
     * Static, so it is shared by every instance; it gates the communities item and defaults to
     * false.
     */
    private static boolean communityEnabled;

    /**
     * Static gate for the top banner header, shared by all instances.
     */
    private static boolean headerEnabled = false;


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
        // Returns null when the flag is off or the token is a CN token.
        if (headerEnabled && !VeeuApiService.isCNtoken()) {
            topBannerItem = new VeeuTopBannerItem();
            return topBannerItem;
        } else {
            return null;
        }
    }

    @Override
    protected FeedsBaseItem getCustomItem() {
        // The reference is kept so that the error handlers can remove and re-add this same
        // instance.
        if (initBackToTopButton()) {
            communityItem = new VeeuCommnuitiesItem();
            return communityItem;
        } else {
            return null;
        }
    }

    @Override
    public void onItemClickAt(FeedsBaseItem item, int position) {
    }

    private boolean initBackToTopButton() {
        return communityEnabled && !VeeuApiService.isCNtoken();
    }

    @Override
    protected boolean isForYouOrChannel() {
        return true;
    }

    @Override
    protected boolean shouldTrackPosition() {
        // Positions are tracked in immersive mode or when the config enables auto-play.
        return isImmersive() || FeedsConfigManager.getConfig().isAuto_play();
    }

    @Override
    public void updateBackToTopVisibility(RecyclerView recyclerView, int dx, int dy) {
        super.updateBackToTopVisibility(recyclerView, dx, dy);
        ArrayList<FeedsBaseItem> items = adapter.getItems();
        if (items != null && items.size() > 0) {
            int leftFirstVisible = layoutManager.findFirstVisibleItemPosition();
            int leftLastVisible = layoutManager.findLastVisibleItemPosition();

            // Layout positions minus one give indices into the item list.
            int realFirstVisible = leftFirstVisible - 1;
            int realLastVisible = leftLastVisible - 1;
            // Stops when the header is first visible (index -1), when the last index runs past the
            // items, or when fewer than two rows are visible.
            if (realFirstVisible < 0 || realLastVisible >= items.size() || realLastVisible <= realFirstVisible)
                return;
            FeedsBaseItem firstItem = items.get(realFirstVisible);
            // The child at the top-left corner is checked. A bottom at or above half its height
            // means at least half has scrolled off the top: with height 400, a bottom of 180
            // deactivates it and a bottom of 250 does not.
            View firstView = recyclerView.findChildViewUnder(0, 0);
            if (firstView != null) {
                int bottom = firstView.getBottom();

                int firstViewHeight = bottom - firstView.getTop();
                if (firstItem != null && firstItem instanceof VeeuVideoItem && bottom <= firstViewHeight / 2) {
                    firstItem.deActivate();
                }
            }
            FeedsBaseItem lastItem = items.get(realLastVisible);
            View lastVisibleView = recyclerView.findChildViewUnder(0, visibleTopY);
            if (lastVisibleView != null) {
                int top = lastVisibleView.getTop();
                int lastVisibleHeight = lastVisibleView.getBottom() - top;

                // The item is deactivated when its middle lies below visibleTopY: with visibleTopY
                // 1000, top 900 and height 300, the middle is at 1050, so it is deactivated.
                if (lastItem != null && lastItem instanceof VeeuVideoItem && top + lastVisibleHeight / 2 > visibleTopY) {
                    lastItem.deActivate();
                }
            }
        }
    }

    @Override
    protected void onNoNewFeeds() {
        showRefreshToast(getResources().getString(R.string.nothing_new));
    }

    @Override
    protected boolean needsRestoreOnError() {
        // Returns true only when a communities item existed and was removed, so it can be restored
        // later.
        if (communityItem != null) {
            adapter.getItems().remove(communityItem);
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void onErrorViewHidden() {
        // The item is added only when absent, which avoids a duplicate row after repeated error
        // cycles.
        if (adapter != null && adapter.getItems() != null &&
                !adapter.getItems().contains(communityItem)) {
            adapter.getItems().add(communityItem);
        }
    }

    @Override
    public void onPause2() {
        super.onPause2();
        // Pairs with onResume3, which shows the ball again.
        FloatingBallManager.getInstance().remove();
    }

    @Override
    public void onResume3() {
        super.onResume3();
        // add floating ball
        FloatingBallManager.getInstance().show(getContext());
        if (!isImmersive()) {
            setupPlaceholderFooter();
        }

    }

    private void setupPlaceholderFooter() {
        // Both the presence and a true value of the flag are required. The flag is removed after
        // the broadcast, so each successful share is logged and broadcast once.
        if (FeedsPreferences.getInstance().contains("SHARE_REWARD")
                && FeedsPreferences.getInstance().getBoolean("SHARE_REWARD")) {

            //统计成功通过分享领取到的奖励
            MonitorAssist.logThirdpartyShare(
                    FeedsPreferences.getInstance().getInt("SHARE_REWARD_PLATFORM"),
                    "success", "",
                    true,
                    System.currentTimeMillis());

            // SHARE VIDEO
            IntentLauncher.sendShareVideoBroadcast();
            FeedsPreferences.getInstance().remove("SHARE_REWARD");
        }
    }

    @Override
    public void release() {
        // The helper and the receiver are released only when they were set.
        super.release();
        if (rewardHelper != null)
            rewardHelper.release(getContext());
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Passes null, zero or false for every superclass argument.
     */
    protected BiuListView() {
        super(null, null, null, 0, null, false, null);
    }
}
