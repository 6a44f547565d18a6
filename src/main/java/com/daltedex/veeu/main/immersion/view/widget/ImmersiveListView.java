/*
 * Hosts a vertical, page-snapping RecyclerView that starts with one given video item and grows by
 * batches requested through ImmersiveListPresenter, which reports back through onFeedsLoaded or
 * onFeedsLoadFailed. Whenever scrolling settles, the view posts an impression record to
 * ImpressionHandler and runs autoPlayVideo. autoPlayVideo activates the first fully visible video
 * or loads a bound ad, preloads nearby videos and asks for more feeds near the end. Player
 * callbacks keep playingPosition and previousPlayedPosition current, and resume and pause act on
 * those positions. The active video is held weakly in activeItemRef, and setActiveItem deactivates
 * the previous item. The isFetching flag and the loadedCount offset are shared by every fetch
 * path.
 */
package com.daltedex.veeu.main.immersion.view.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.adapter.BaseAdapter2;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.view.items.AdNativeItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.FeedsImpressionItem;
import com.daltedex.veeu.feeds.view.items.ImmersiveAdNativeItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.widget.RefreshFooter;
import com.daltedex.veeu.feeds.view.widget.RefreshHeader;
import com.daltedex.veeu.feeds.view.widget.ViewHolderFactory;
import com.daltedex.veeu.main.immersion.adapter.ImmersiveListAdapter;
import com.daltedex.veeu.main.immersion.presenter.ImmersiveListPresenter;
import com.daltedex.veeu.main.immersion.view.holder.ImmersiveAdHolder;
import com.daltedex.veeu.main.immersion.view.placeholder.PlaceholderItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.PlaybackController;
import com.daltedex.veeu.player.VideoItemClickListener;
import com.daltedex.veeu.player.VideoPlayerCallback;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.DisplayUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.RotationAnimations;
import com.danikula.videocache.CacheListener;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the adapter, player and cache callback interfaces so that the adapter, the players
 * and PlaybackController can report back to this one view.
 */
public class ImmersiveListView extends RelativeLayout implements RecyclerView.RecyclerListener, BaseAdapter2.ItemRemovalListener, VideoItemClickListener, VideoPlayerCallback, CacheListener {

    private static final String TAG = "ImmersiveListView";
    private RecyclerView recyclerView;
    private ImmersiveListAdapter immersionAdapter;
    private ImmersiveListPresenter feedsPresenter;
    /**
     * Offset passed to loadFeeds on each request. It grows by the number of items actually
     * appended, and injected ads count toward it.
     */
    private int loadedCount;
    /**
     * Set when a request is sent and cleared in onFeedsLoaded or onFeedsLoadFailed. While it is
     * set, further fetchFeeds calls only prefetch ads.
     */
    private boolean isFetching;
    private LinearLayoutManager layoutManager;
    // current active view
    private WeakReference<VeeuVideoItem> activeItemRef;

    private ViewHolderFactory itemListener;
    private ImageView loadingView;
    /**
     * Fixed feed type, passed to the adapter, the presenter, each ad card and every impression
     * record.
     */
    private VeeuConstant.FeedsType feedsType = VeeuConstant.FeedsType.RELATED_FOR_YOU;
    // the first layout with items records one impression
    private boolean firstLayoutPending = true;
    /**
     * Adapter position of the video the player last reported as started or prepared, or -1 after
     * completion or error. The scroll listener compares it with the visible range.
     */
    private int playingPosition = -1;
    /**
     * Set only in onStartPlay and never reset to -1, so resumeVideo can fall back to it after the
     * current playback has finished.
     */
    private int previousPlayedPosition = -1;
    /**
     * Kept so that its doc_id can be sent with every later fetch.
     */
    private VeeuVideoItem initialItem;
    private ObjectAnimator loadingAnimator;
    private Handler handler = new Handler();
    /**
     * Values for loadingViewState. startLoading proceeds only from the initial, cancel or end
     * state, so a spinner that is starting or repeating is not restarted.
     */
    private final int stateInitial = 0;
    private final int stateCancel = 1;
    private final int stateEnd = 2;
    private final int stateStart = 3;
    private final int stateRepeat = 4;
    private ViewPropertyAnimator loadingViewAnimator;
    private Activity activity;
    private ImpressionHandler impressionHandler;
    private ArrayList<FeedsBaseItem> visibleItems;
    /**
     * Written by animatorListener and reset to stateInitial by stopLoading and by the 5 s timeout
     * in startLoading.
     */
    private int loadingViewState = 0;
    /**
     * Drives impressions and autoplay once the list stops, and drops the active video once it
     * leaves the screen.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Logger.info(TAG, "SCROLL_STATE_IDLE");
            // Only the idle state triggers work, so a page snap records one impression and one
            // autoplay pass rather than one per scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recordImpression(layoutManager);
                autoPlayVideo();

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // Clears the active item once the playing position is wholly outside the visible
            // range. Example: playing position 3 with positions 5..6 visible gives 5 > 3, so the
            // video is deactivated.
            if (playingPosition != -1 && (firstVisibleItem > playingPosition || lastVisibleItem < playingPosition)) {
                clearActiveItem();
            }
        }
    };

    /**
     * Watches drags so that pulling into the trailing item starts a bottom fetch.
     */
    private OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Takes the last position with any part on screen, not only fully visible
                    // ones.
                    int lastCompletelyVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // When the trailing item of view type 2001 shows during a drag, a bottom fetch
                    // starts with the spinner and the list is pushed back up by 50 dp. Repeated
                    // move events are absorbed by the isFetching guard.
                    if (immersionAdapter != null && immersionAdapter.getItemViewType(lastCompletelyVisibleItem) == 2001) {
                        fetchFeeds(12, true);
                        recyclerView.smoothScrollBy(0, -DisplayUtils.dpToPx(50.0F));
                    }
            }
            // Returning false leaves the event to RecyclerView, so normal scrolling still happens.
            return false;
        }
    };

    /**
     * Shared by the slide-in ViewPropertyAnimator and the spin ObjectAnimator, so loadingViewState
     * reflects whichever animator fired last.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animator) {
            loadingViewState = stateStart;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            loadingViewState = stateEnd;

        }

        @Override
        public void onAnimationCancel(Animator animator) {
            loadingViewState = stateCancel;

        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            loadingViewState = stateRepeat;
        }
    };

    /**
     * itemListener has to be assigned before initView, because setupAdapter hands it to the
     * adapter. The ImpressionHandler binds to the looper of the constructing thread.
     */
    public ImmersiveListView(Activity activity, VeeuVideoItem data, ViewHolderFactory itemClickListener) {
        super(activity);
        this.activity = activity;
        impressionHandler = new ImpressionHandler(activity);
        visibleItems = new ArrayList<>();
        itemListener = itemClickListener;
        initView(data);

    }

    private void initView(VeeuVideoItem data) {
        // Inflate layout
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The view is inflated with a null parent, so the root's XML layout params are dropped.
        // The explicit MATCH_PARENT params below make it fill this layout.
        View rootView = inflater.inflate(R.layout.veeu_immersive_layout, null);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, params);

        recyclerView = rootView.findViewById(R.id.rv_immersive);
        loadingView = rootView.findViewById(R.id.iv_feeds_list_loading);
        this.initialItem = data;
        loadingView.setVisibility(GONE);
        // activeItemRef is still null here, so this call changes nothing on first construction.
        clearActiveItem();

        // The presenter must exist before setupAdapter, because setupAdapter ends with fetchFeeds.
        initPresenter();

        setupAdapter(data);
    }

    private void setupAdapter(VeeuVideoItem data) {
        // Overrides layout so that the first layout pass with at least one item records an
        // impression. Before any scroll, that impression covers the initial item.
        layoutManager = new LinearLayoutManager(activity) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);

                // The flag is cleared before recording, so a failed recording is not retried on
                // later layouts.
                if (immersionAdapter != null && immersionAdapter.getItems().size() > 0 && firstLayoutPending) {
                    firstLayoutPending = false;
                    // recordImpression reads child views in the middle of layout. A
                    // RuntimeException is printed and swallowed so that the layout pass still
                    // completes.
                    try {
                        recordImpression(layoutManager);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(
                activity,
                DividerItemDecoration.VERTICAL
        );
        divider.setDrawable(
                ContextCompat.getDrawable(activity, R.drawable.shape_immersive_decoration)
        );
        recyclerView.addItemDecoration(divider);

        // use snap helper to support ViewPager behavior
        if (recyclerView.getOnFlingListener() == null) {
            SnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
        }
        immersionAdapter = new ImmersiveListAdapter(activity, feedsType, itemListener);
        // Registers this view for the adapter's player, state and item callbacks before any item
        // is bound.
        immersionAdapter.setPlayerListener(this);
        immersionAdapter.setStateListener(this);
        immersionAdapter.setListener(this);
        // The initial item sits at position 0 and is made the active reference before the adapter
        // is attached. setActive is not called on it here.
        immersionAdapter.addItemAt(0, data);
        setActiveItem(data);
        recyclerView.setAdapter(immersionAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnTouchListener(touchListener);
        // The first fetch runs with loadedCount 0 and no spinner.
        fetchFeeds(12, false);
    }

    /**
     * Issues two ad requests for the slot id stored under the immersive-list preference key. This
     * runs on every fetchFeeds call, including calls blocked by isFetching, so cached ads are
     * ready when insertAds runs.
     */
    private void prefetchAds() {
        int count = 2;
        Logger.debug(TAG, "############## Prefetching ad ,count : " + count);

        for (int i = 1; i <= count; i++) {
            // Each request gets its own callback. The callbacks only log, and they show a toast
            // when logging is enabled.
            class AdPrefetchCallback implements LoadMaterialCallBack {

                @Override
                public void onFinished() {
                    Logger.debug(TAG, "############### Prefetch ad success:");
                    if (Logger.isEnabled) {
                        Toast.makeText(getContext(), "沉浸式拉到广告了 : " + hashCode(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailed() {
                    Logger.debug(TAG, "###################   拉取广告失败.... ");

                }
            }

            int slotId = FeedsPreferences.getInstance().getInt("VeeU_native_fullscreen_immersive_list");
            AdFetchManager.requestAd(slotId, new AdPrefetchCallback());
        }
    }

    private void initPresenter() {
        feedsPresenter = new ImmersiveListPresenter(this);
    }

    private void clearActiveItem() {
        if (activeItemRef != null && activeItemRef.get() != null) {
            Logger.debug(TAG, "clearCurrentActiveItem");
            activeItemRef.get().deActivate();
            activeItemRef.clear();
        }
    }

    /**
     * Returns true only when the reference now points to a different item than before. Example:
     * with A active, passing B deactivates A and returns true, and passing B again returns false.
     * If the reference is empty, even the same item counts as a change.
     */
    private boolean setActiveItem(VeeuVideoItem currentActiveItem) {
        boolean isChanged = false;
        Logger.debug(TAG, "setCurrentActiveItem item = [%s]", currentActiveItem);
        if (activeItemRef == null || activeItemRef.get() == null) {
            activeItemRef = new WeakReference<>(currentActiveItem);
            isChanged = true;
        } else if (activeItemRef != null && activeItemRef.get() != null && activeItemRef.get() != currentActiveItem) {
            activeItemRef.get().deActivate();
            activeItemRef.clear();
            activeItemRef = new WeakReference<>(currentActiveItem);
            isChanged = true;
        }
        return isChanged;
    }

    /**
     * Sends one feed request at a time, tagged with the initial item's doc_id. Calls made while a
     * request is in flight are dropped, apart from the ad prefetch.
     */
    private void fetchFeeds(int feedsCount, boolean bottom) {
        Logger.info(TAG, "fetchFeeds(%s, %s)", feedsCount, bottom);
        prefetchAds();
        if (!isFetching) {
            // Only bottom fetches, started from the drag handler, show the spinner. Scroll-ahead
            // and initial fetches load silently.
            if (bottom) {
                startLoading();
            }
            isFetching = true;
            HashMap<String, String> params = new HashMap<>();
            // The adapter holds the initial item from setupAdapter onward, so doc_id is sent
            // whenever items exist.
            if (immersionAdapter != null && immersionAdapter.getItems() != null && immersionAdapter.getItems().size() > 0) {
                params.put("doc_id", initialItem.getPostBean().getDoc_id());
            }

            // loadedCount is the offset and feedsCount is the batch size; callers use 12.
            feedsPresenter.loadFeeds(feedsType, FeedsPreferences.getInstance().getHostUserId(), loadedCount, feedsCount, params);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

    }

    /**
     * Copies items into insertedList in order, adding an ad card right after each item flagged
     * isFollowAd while an ad for adType is cached. Returns the number of ads added. Example:
     * [A(follow), B, C(follow)], with a cached ad available only when A is checked, gives [A, ad,
     * B, C] and returns 1.
     */
    private int insertAds(ArrayList<FeedsBaseItem> items, int adType, ArrayList<FeedsBaseItem> insertedList) {
        if (insertedList == null) {
            insertedList = new ArrayList<>();
        }

        int position = 0;
        int count = 0;
        for (FeedsBaseItem item : items) {
            insertedList.add(item);

            if (item.isFollowAd() && AdFetchManager.hasCachedAd(adType)) {
                Logger.debug(TAG, "####### 在本批次位置 " + position + " 插入广告 ");

                // The card wraps an ad taken straight from AdFetchManager, and its ad unit also
                // receives the embedded ad from the SDK ad manager.
                AdNativeItem adCard = new ImmersiveAdNativeItem(AdFetchManager.fetchOneAdDirect(adType));
                adCard.setType(feedsType);
                adCard.getAdUnit().setAd(VeeuSdk.getAdManager().fetchEmbeddedAd(adType));
                insertedList.add(adCard);
                count += 1;
            }
            position += 1;
        }
        return count;
    }

    /**
     * Presenter success path: clears isFetching, stops the spinner and removes the trailing 2001
     * item. It then removes duplicates, inserts ads, appends everything, and finally re-appends a
     * PlaceholderItem at the end.
     */
    public void onFeedsLoaded(NewsFeedsFlow feedsFlow) {
        isFetching = false;

        setLoadingVisible(false);
        stopLoading();
        if (immersionAdapter.getItemViewType(immersionAdapter.getItemCount() - 1) == 2001) {
            immersionAdapter.removeItem(immersionAdapter.getItemCount() - 1);
        }

        ArrayList<FeedsBaseItem> newsItems = feedsFlow.getNewsItemList();
        // Duplicates are removed before ads are inserted, so ads are placed only after items that
        // will actually be shown.
        removeDuplicates(newsItems);
        ArrayList<FeedsBaseItem> insertedNewsItemList = new ArrayList<>();
        Logger.debug(TAG, "############## ImmersiveList inserted ad count: : "
                + insertAds(newsItems, FeedsPreferences.getInstance().getInt("VeeU_native_fullscreen_immersive_list"), insertedNewsItemList));

        int updatedCount = insertedNewsItemList.size();
        // Example: 12 fetched, 2 duplicates removed and 1 ad inserted gives 11 appended, so the
        // next request's offset grows by 11.
        loadedCount += updatedCount;
        Logger.debug(TAG, "updatedCount = [%s], items = [%s]",
                updatedCount, insertedNewsItemList.size());
        for (FeedsBaseItem item : insertedNewsItemList) {
            // Every appended item, ads included, gets view type 2, which hasNextItem treats as a
            // valid next page.
            item.setItemViewType(2);
            immersionAdapter.addItem(item);
        }
        // Appends the placeholder unless the last item already has view type 2001. This keeps a
        // trailing item that the drag handler can detect.
        if (immersionAdapter.getItemViewType(immersionAdapter.getItemCount() - 1) != 2001) {
            immersionAdapter.addItem(new PlaceholderItem());
        }
    }

    /**
     * When fetch news failed
     */
    public void onFeedsLoadFailed() {
        Logger.error(TAG, "fetch news error!!");
        // Clearing the flag lets the next scroll or drag retry. The spinner is not stopped here;
        // the 5 s timeout in startLoading hides it.
        isFetching = false;
        if (immersionAdapter.getItemViewType(immersionAdapter.getItemCount() - 1) != 2001) {
            immersionAdapter.addItem(new PlaceholderItem());
        }
    }

    private void setLoadingVisible(boolean show) {
    }

    /**
     * Removes from the incoming batch any item that equals one already in the adapter, using
     * contains and equals. The list is walked backwards so that each removal leaves the indices
     * still to be visited unchanged.
     */
    private void removeDuplicates(ArrayList<FeedsBaseItem> newsItemsFlow) {
        ArrayList<FeedsBaseItem> currentItems = immersionAdapter.getItems();
        if (currentItems.size() != 0 && newsItemsFlow != null && newsItemsFlow.size() != 0) {
            for (int i = newsItemsFlow.size() - 1; i >= 0; i--) {
                if (currentItems.contains(newsItemsFlow.get(i))) {
                    Logger.warn(TAG, "duplicate # " + String.valueOf(newsItemsFlow.get(i)));
                    newsItemsFlow.remove(i);
                }
            }
        }
    }

    /**
     * Computes the first index and the count of items more than half on screen, leaving out a
     * refresh header or footer, and posts them to ImpressionHandler.
     */
    private void recordImpression(LinearLayoutManager layoutManager) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        // The first index is one less than the first visible position, clamped at 0. The top trim
        // below adds one back.
        int finalFirstPosition = 0;
        if (firstPosition == 0) {
            finalFirstPosition = 0;
        } else {
            finalFirstPosition = firstPosition - 1;
        }
        // Example: positions 4..5 visible gives total 2, finalFirstPosition 3, and child indices
        // 0..1 to inspect.
        int total = lastPosition - firstPosition + 1;

        //refresh header and footer is included
        int gFirstPosition = 0;
        int gTotal = total;
        int gLastPosition = total - 1;
        // getChildAt takes child indices within the RecyclerView, not adapter positions.
        if (recyclerView.getChildAt(0) instanceof RefreshHeader) {
            gFirstPosition = 1;
            gTotal -= 1;
        }
        if (recyclerView.getChildAt(total - 1) instanceof RefreshFooter) {
            gLastPosition -= 1;
            gTotal -= 1;
        }

        View tempHeaderGItem = recyclerView.getChildAt(gFirstPosition);
        View tempFooterGItem = recyclerView.getChildAt(gLastPosition);

        if (tempHeaderGItem != null) {
            int paddingTop = recyclerView.getPaddingTop();
            // This is how far the top child extends above the padded top edge. Example: a 1000 px
            // child with top at -600 and padding 0 gives 600 > 500, so it is dropped and the first
            // index moves to 4.
            int topView = paddingTop - tempHeaderGItem.getTop();
            if (topView > tempHeaderGItem.getHeight() / 2) {
                gFirstPosition += 1;
                finalFirstPosition += 1;
                gTotal -= 1;
            }
        }

        if (tempFooterGItem != null) {
            int paddingBottom = recyclerView.getPaddingBottom();
            // This is the height of the padded content area. A bottom child whose bottom
            // overshoots it by more than half its own height is dropped from the count.
            int height = recyclerView.getBottom() - paddingBottom - (recyclerView.getTop() + recyclerView.getPaddingTop());
            int bottomView = tempFooterGItem.getBottom() - height;
            if (bottomView > tempFooterGItem.getHeight() / 2) {
                gLastPosition -= 1;
                gTotal -= 1;
            }
        }

        ArrayList<FeedsBaseItem> itemList = new ArrayList<>();

        visibleItems.clear();
        visibleItems.addAll(itemList);
        // The record holds the adapter's item list together with the first index, the count and
        // the time of capture.
        FeedsImpressionItem impressionItem = new FeedsImpressionItem(finalFirstPosition, gTotal, immersionAdapter.getItems(), feedsType, System.currentTimeMillis());
        Message message = Message.obtain(impressionHandler, 101, impressionItem);
        // Queued rather than logged directly, so logging runs after the current layout or scroll
        // callback returns.
        impressionHandler.sendMessage(message);

    }

    /**
     * Called by PlaybackController for preloads started in preloadVideo, which passes this view as
     * the cache listener.
     */
    @Override
    public void onCacheAvailable(String title, File cacheFile, String url, int process, boolean isLocal) {
        Logger.warn(TAG, "title [%s] cached success, cacheFile.length() = [%s]", title, cacheFile.length());
    }

    /**
     * Returns null if nothing was ever set, after clearActiveItem, or after the item has been
     * garbage collected.
     */
    public VeeuVideoItem getCurrentActiveVideo() {
        return activeItemRef != null ? activeItemRef.get() : null;
    }

    @Override
    public void onStartPlay(int position) {
        Logger.debug(TAG, "onStartPlay position = [%s]", position);
        // The only place previousPlayedPosition changes.
        playingPosition = position;
        previousPlayedPosition = position;
    }

    @Override
    public void onPrepared(int position, int type) {
        Logger.debug(TAG, "onPrepared position = [%s], screenDirection = [%s]", position, type);
        playingPosition = position;
    }

    @Override
    public void onAutoCompletion(int position, int type) {
        Logger.debug(TAG, "onAutoCompletion position = [%s], screenDirection = [%s]", position, type);
        // Completion, auto completion and error each clear playingPosition and keep
        // previousPlayedPosition, so a later resume reactivates the finished video instead of
        // resuming it.
        playingPosition = -1;
    }

    @Override
    public void onCompletion(int position, int type) {
        Logger.debug(TAG, "onCompletion position = [%s], screenDirection = [%s]", position, type);
        playingPosition = -1;
    }

    @Override
    public void onError(int position, int type) {
        Logger.debug(TAG, "onError position = [%s], screenDirection = [%s}", position, type);
        playingPosition = -1;
    }

    @Override
    public void onRestoreFromFullScreen(int position, int type, boolean playCompleted) {
        Logger.debug(TAG, "onRestoreFromFullScreen position = [%s], screenDirection = [%s], isPlayCompleted", position, type, playCompleted);
    }

    @Override
    public void onPlayerRelease() {

    }

    @Override
    public void onTouchVideoPlayer(int position, int type) {
        Logger.debug(TAG, "onTouchVideoPlayer position = [%s], screenDirection = [%s]", position, type);
    }

    @Override
    public void onProgress(int currentPosition, long position, long duration) {

    }

    @Override
    public void onProgressChanged(int percent, long position, long mProgress, long duration) {

    }

    @Override
    public void onClickNext(int position) {
        Logger.debug(TAG, "onClickNext position = [%s] ", position);
        // Scrolls only when the next item exists and is a page of view type 2 or 101.
        if (hasNextItem(position)) {
            recyclerView.smoothScrollToPosition(position + 1);
        }
    }

    /**
     * Example: with 5 items, position 3 checks the item at 4, and position 4 returns false.
     */
    private boolean hasNextItem(int position) {
        boolean isShowNext = false;
        if (position + 1 < immersionAdapter.getItems().size()) {
            FeedsBaseItem nextFeedsItem = immersionAdapter.getItems().get(position + 1);
            if (nextFeedsItem.getItemViewType() == 2 ||
                    nextFeedsItem.getItemViewType() == 101) {
                isShowNext = true;
            }
        }
        return isShowNext;
    }

    public void resume() {
        resumeVideo();
    }

    /**
     * A current playback is resumed in place. Failing that, the last started video is made active
     * again through setActive. Positions out of range or on non-video items are ignored.
     */
    private void resumeVideo() {
        Logger.debug(TAG, "resumeVideo(mPlayingPosition = [%s], mPreviousPlayedItem = [%s])", playingPosition, previousPlayedPosition);
        if (immersionAdapter == null || immersionAdapter.getItems() == null) {
            return;
        }

        Logger.debug(TAG, "adapter item count = [%s]", immersionAdapter.getItemCount());
        if (playingPosition > -1 && playingPosition < immersionAdapter.getItems().size()) {
            if (immersionAdapter.getItems().get(playingPosition) instanceof VeeuVideoItem) {
                VeeuVideoItem videoItem = (VeeuVideoItem) immersionAdapter.getItems().get(playingPosition);
                setActiveItem(videoItem);
                videoItem.resumeVideo();
            }
        } else if (previousPlayedPosition > -1 && previousPlayedPosition < immersionAdapter.getItems().size()) {
            if (immersionAdapter.getItems().get(previousPlayedPosition) instanceof VeeuVideoItem) {
                VeeuVideoItem videoItem = (VeeuVideoItem) immersionAdapter.getItems().get(previousPlayedPosition);
                setActiveItem(videoItem);
                videoItem.setActive();
            }
        }
    }

    public void pause() {
        Logger.debug(TAG, "onPause()");
        pauseVideo();
    }


    public void destroy() {
    }

    private void pauseVideo() {
        // Does nothing unless playingPosition is a valid index. A finished video has
        // playingPosition -1 and is therefore not paused.
        if (playingPosition < 0 || immersionAdapter.getItems() == null || immersionAdapter.getItems().size() == 0 ||
                playingPosition >= immersionAdapter.getItems().size()) {
            return;
        }
        VeeuVideoItem videoItem = null;
        if (playingPosition > -1) {
            if (immersionAdapter.getItems().get(playingPosition) instanceof VeeuVideoItem) {
                videoItem = (VeeuVideoItem) immersionAdapter.getItems().get(playingPosition);
                // The video is made active before pausing, so a later resume and
                // isActiveVideoPlaying refer to the same item.
                setActiveItem(videoItem);
            }
        }
        if (videoItem != null) {
            Logger.debug(TAG, "pauseVideo() title = [%s]", videoItem.getPostBean().getTitle());
            videoItem.pauseVideo();
        }
    }

    /**
     * False when there is no active item or it has no player.
     */
    public boolean isActiveVideoPlaying() {
        VeeuVideoItem videoItem = getCurrentActiveVideo();
        if (videoItem != null) {
            if (videoItem.getVideoPlayer() != null) {
                return videoItem.getVideoPlayer().isPlaying();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Slides the loading icon up from 65 dp below over 400 ms and then spins it. A 5 s timeout
     * hides it if stopLoading has not run by then.
     */
    private void startLoading() {
        Logger.debug(TAG, "loading mCurrentLoadingViewState = [%s] ", loadingViewState);
        // Leaves a slide-in or spin that is still starting or repeating untouched, so repeated
        // drags do not restart it.
        if (loadingViewState != stateCancel && loadingViewState != stateInitial && loadingViewState != stateEnd) {
            return;
        }
        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            loadingAnimator.cancel();
        }

        if (loadingViewAnimator != null && loadingViewAnimator != null) {
            loadingViewAnimator.cancel();
        }

        loadingView.clearAnimation();
        // Removes the timeout left by an earlier call before scheduling a new one. Delays posted
        // through View.postDelayed, as in onItemRemoved, are on another queue and are not
        // affected.
        handler.removeCallbacksAndMessages(null);
        loadingView.setTranslationY(DisplayUtils.dpToPx(65.0F));
        loadingView.setVisibility(VISIBLE);

        loadingViewAnimator = loadingView.animate().
                setDuration(400).
                translationYBy(-DisplayUtils.dpToPx(65.0F)).
                withEndAction(() -> {
                    loadingAnimator = RotationAnimations.createSpinAnimator(loadingView);
                    loadingAnimator.addListener(animatorListener);
                    loadingAnimator.start();
                }).
                setListener(animatorListener);
        loadingViewAnimator.start();

        // Resets the state to initial and hides the icon, which also covers the failure path that
        // never calls stopLoading.
        handler.postDelayed(() -> {
            loadingViewState = stateInitial;
            loadingView.clearAnimation();
            if (loadingAnimator != null && loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
            if (loadingViewAnimator != null && loadingViewAnimator != null) {
                loadingViewAnimator.cancel();
            }
            loadingView.setVisibility(GONE);
        }, 5000);
    }

    private void stopLoading() {
        // Resetting to initial lets the next bottom fetch show the spinner again, and the final
        // call removes the pending timeout.
        loadingViewState = stateInitial;
        loadingView.clearAnimation();
        loadingView.setVisibility(GONE);
        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            loadingAnimator.cancel();
        }

        if (loadingViewAnimator != null && loadingViewAnimator != null) {
            loadingViewAnimator.cancel();
        }

        handler.removeCallbacksAndMessages(null);
    }

    // plays the first completely visible item and records ad exposure
    private void autoPlayVideo() {
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        // Checks the item just before the page that settled. If that item is flagged isFollowAd,
        // the settled page is taken as an ad slot and a should-show event is recorded. Example:
        // settling on position 4 checks item 3. A result of -1 or 0 skips the check.
        if (position >= 1) {
            FeedsBaseItem item = immersionAdapter.getItems().get(position - 1);
            Boolean isAdFollowed = item.isFollowAd();
            if (isAdFollowed) {
                int adType = FeedsPreferences.getInstance().getInt("VeeU_native_fullscreen_immersive_list");
                AdFetchManager.recordAdShouldShow(adType);
                bbase.usage().recordShouldShow(adType);
                MonitorAssist.logAdEventSimple(adType, feedsType.toString(), position, "ads_should_show", -1, null, System.currentTimeMillis());
            }

        }

        Logger.info(TAG, "autoPlayVideo() position = [%s], [%s]", position, hashCode());
        // Runs even when no item is fully visible, in which case the position is -1.
        checkPrefetch(position);
        // The range check drops the -1 that findFirstCompletelyVisibleItemPosition returns when no
        // item is fully visible.
        if (immersionAdapter != null && immersionAdapter.getItems() != null
                && immersionAdapter.getItems().size() > position && position > -1) {
            FeedsBaseItem itemData = immersionAdapter.getItems().get(position);
            if (itemData != null) {
                if (itemData instanceof VeeuVideoItem) {
                    VeeuVideoItem currentItem = (VeeuVideoItem) itemData;
                    boolean isChanged = setActiveItem(currentItem);
                    // setActive runs only on a real change, so settling again on the same video
                    // does not restart it.
                    if (isChanged) currentItem.setActive();
                } else if (itemData instanceof ImmersiveAdNativeItem) {
                    // An ad page has no active video, and the ad loads only if its holder is
                    // already bound.
                    clearActiveItem();
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                    if (holder instanceof ImmersiveAdHolder) {
                        ((ImmersiveAdHolder) holder).loadAd();
                    }
                }
            }
        }
        preloadVideos(layoutManager.findFirstVisibleItemPosition());
    }

    /**
     * Preloads up to six positions starting at the first visible one. Example: first 2 with 5
     * items preloads 2, 3 and 4.
     */
    private void preloadVideos(int firstVisiblePosition) {
        ArrayList<FeedsBaseItem> itemArrayList = immersionAdapter.getItems();
        if (itemArrayList == null || itemArrayList.size() <= 0) {
            return;
        }
        for (int position = firstVisiblePosition; position < itemArrayList.size() && position < firstVisiblePosition + 6; position++) {
            preloadVideo(position);
        }
    }

    private void preloadVideo(int position) {
        if (immersionAdapter == null || immersionAdapter.getItems() == null || immersionAdapter.getItems().size() == 0 ||
                position >= immersionAdapter.getItems().size() || position < 0) {
            return;
        }
        FeedsBaseItem itemData = immersionAdapter.getItems().get(position);
        if (itemData == null || !(itemData instanceof VeeuVideoItem)) {
            return;
        }
        VeeuPostBean postBean = ((VeeuVideoItem) itemData).getPostBean();
        if (postBean == null ) {
            return;
        }
        try {
            // The preload gets the item's title, URL and duration, the value 5, and this view as
            // the cache listener. A NullPointerException is swallowed so that one bad item does
            // not stop the loop.
            PlaybackController.getInstance(activity.getApplicationContext()).preload(postBean.getTitle(), postBean.getVideo_url(), postBean.getDuration(), 5, this);
        } catch (NullPointerException e) {
        }
    }

    private void checkPrefetch(int currentVisiblePosition) {
        Logger.info(TAG, "preFetch; currentVisiblePosition = [%s]", currentVisiblePosition);
        if (immersionAdapter == null || immersionAdapter.getItems() == null) {
            return;
        }

        // Fetches once the position is within the last six items. Example: with 20 items, position
        // 15 > 14 triggers a fetch, while position 14 does not.
        if (currentVisiblePosition > immersionAdapter.getItems().size() - 6) {
            fetchFeeds(12, false);
        }
    }

    /**
     * Runs auto play again after a short delay.
     *
     * @param position
     */
    @Override
    public void onItemRemoved(int position) {
        // Uses View.postDelayed, so stopLoading and startLoading do not cancel this delay.
        postDelayed(() -> {
            autoPlayVideo();
        }, 600);
    }

    @Override
    public void onItemSelected(int type) {

    }

    /**
     * Forwards impression records to analytics on the looper it was created on. The activity is
     * held weakly, so messages that arrive after the activity has been collected are dropped.
     */
    private class ImpressionHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        public ImpressionHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Only code 101, posted by recordImpression, is handled.
                    case 101:
                        Logger.debug("WeakHandler", "MSG_RECORD_IMPRESSION");
                        FeedsImpressionItem recordItem = (FeedsImpressionItem) msg.obj;
                        MonitorAssist.logRecordItemShow(recordItem.getFirstVisibleIndex(), recordItem.getVisibleCount(), recordItem.getFeedsBaseItem(), recordItem.getFeedsType().toString(), recordItem.getTimestamp());
                        // EventTracker gets the activity class name and the time of handling,
                        // while MonitorAssist above gets the time stored in the record.
                        EventTracker.getInstance().reportItemsShown(recordItem.getFirstVisibleIndex(), recordItem.getVisibleCount(), recordItem.getFeedsBaseItem(), activity.getClass().getName(), System.currentTimeMillis());
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
