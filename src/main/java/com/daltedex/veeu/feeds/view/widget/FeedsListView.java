/*
 * Shows a vertical RecyclerView feed of video, ad, bookmark and placeholder items, asks a
 * FeedsListPresenter for pages, and merges the results that come back through onFeedsListSuccess2
 * or onFeedsListError. Three load types decide how results are merged: initial and previous-page
 * loads rebuild the list with the new items first, while next-page loads append and advance the
 * loadedCount offset. Scroll, layout and player callbacks track one active video through a weak
 * reference, deactivate videos that leave the screen, preload up to six videos ahead and auto-play
 * the item that ListVisibilityCalculator picks. Deferred playback, impression and scroll-settle
 * work is posted to one main-thread handler. The shared loading flag keeps a second request from
 * starting while one is in flight.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.listener.RecommendItemListener.BannerItemListener;
import com.daltedex.veeu.base.adapter.BaseAdapter2.ItemRemovalListener;
import com.daltedex.veeu.base.widget.BaseLayoutManager;
import com.daltedex.veeu.base.widget.TRecyclerView;
import com.daltedex.veeu.bussiness.popup.PopupVideoService;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.view.feedsadapter.FeedsAdapter;
import com.daltedex.veeu.feeds.view.items.AdBaseItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.FeedsImpressionItem;
import com.daltedex.veeu.feeds.view.items.OnItemClickObserver;
import com.daltedex.veeu.feeds.view.items.VeeuBookmarkItem;
import com.daltedex.veeu.feeds.view.items.VeeuOneCenterHeaderItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.main.ItemFilter;
import com.daltedex.veeu.main.immersion.presenter.FeedsListPresenter;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.ImmersionListVideoPlayer;
import com.daltedex.veeu.player.PlaybackController;
import com.daltedex.veeu.player.VideoPlayerCallback;
import com.daltedex.veeu.popup.PopupAdLauncher;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventBuilder;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.DialogUtils;
import com.daltedex.veeu.util.DisplayUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.RotationAnimations;
import com.daltedex.veeu.util.SdkChecker;
import com.daltedex.veeu.util.visibility.ListVisibilityCalculator;
import com.danikula.videocache.CacheListener;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply the custom, header, empty-view and error-view items through the abstract
 * getters, which setupRecyclerView reads once during construction. They may also override the
 * bookmark, error-restore and video-completion hooks, which by default do nothing or return false
 * or null.
 */
public abstract class FeedsListView extends RelativeLayout
        implements
        RecyclerView.RecyclerListener,
        View.OnClickListener,
        ItemRemovalListener,
        OnItemClickObserver,
        CacheListener {

    protected Context context;
    protected ImageView loadingView;
    protected TRecyclerView recyclerView;
    protected FeedsAdapter adapter;
    protected RecyclerView.ItemDecoration itemDecoration;
    protected LinearLayoutManager layoutManager;
    /**
     * Strong reference set together with activeVideoRef in activateVideo; getCurrentActiveVideo
     * and the playback checks read activeVideoRef instead.
     */
    protected VeeuVideoItem activeVideoItem;
    protected ViewHolderFactory feedsConfig;

    private String userId;
    private Handler workerHandler;
    private HandlerThread workerThread;
    private boolean back2TopEnabled;
    private boolean fullScreenHeaderEnabled;
    /**
     * True until the first impression record after a layout that has items; onFeedsListSuccess2
     * sets it again after rebuilding the list, so the next layout reports the new contents.
     */
    private boolean initialLayoutPending = true;
    private boolean firstLoad = true;
    private boolean loading;
    /**
     * Count of non-ad items received so far. It is the offset of next-page requests, while initial
     * and previous-page requests always start at offset 0.
     */
    private int loadedCount;
    /**
     * Layout mode passed to the constructor; the value 2 selects immersive behaviour everywhere
     * through isImmersive.
     */
    private int layoutType;
    /**
     * Index in adapter.getItems() of the video now playing, or -1 when none plays;
     * adjustPlayingPosition shifts it when items above it are removed.
     */
    private int playingPosition = -1;
    /**
     * Last index that started playing. Unlike playingPosition it is not reset when playback stops,
     * so immersive resume and scroll-state handling can still find that item.
     */
    private int previousPlayedPosition = -1;
    /**
     * Load type of the latest request issued by requestFeeds; the success and error handlers read
     * it to decide how to merge results. The default equals LOAD_TYPE_NEXTPAGE.
     */
    private String loadType = "1";
    /**
     * Set only by a next-page result that reports the flow as finished; while it is true,
     * requestFeeds refuses further next-page loads.
     */
    private boolean flowFinished;
    boolean resumed = false;
    private VeeuConstant.FeedsType feedsType;
    private FeedsBaseItem emptyViewItem;
    private FeedsBaseItem errorViewItem;
    private FeedsBaseItem headerItem;
    private FeedsBaseItem customItem;
    private TextView backToTopButton;
    private FeedsScrollCallback scrollCallback;
    /**
     * Captured from needsRestoreOnError() when the error view is shown, so that hiding the view
     * later knows whether to call onErrorViewHidden().
     */
    private boolean restoreHeaderOnError;

    /**
     * feedsType, userId and feedsConfig are assigned before initViews, because initViews builds
     * the adapter from them and issues the first feed request.
     */
    public FeedsListView(Context context, VeeuConstant.FeedsType feedsType, String userId, int layout, VeeuVideoItem item,
                         boolean resumed, ViewHolderFactory config) {
        super(context);
        this.userId = userId;
        this.feedsType = feedsType;
        this.initialVideoItem = item;
        this.feedsConfig = config;
        // Background HandlerThread named after the concrete subclass, with priority 10; release()
        // quits it.
        workerThread = new HandlerThread(this.getClass().getSimpleName(), 10);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        clearCurrentActiveItem2();
        initViews(context, layout, item, resumed);

    }

    public void setBannerPosition(String adsPositon) {
        if (recyclerView != null) {
            recyclerView.setBannerPosition(adsPositon);
        }
    }

    public void setHeaderListener(RefreshHeader.HeaderStateListener onHeaderStateListener) {
        if (recyclerView != null) {
            recyclerView.setRefreshHeaderListener(onHeaderStateListener);
        }
    }

    /**
     * Returns false when no video is active or the weak reference has been cleared, otherwise
     * whatever the player's unMute() returns.
     */
    public boolean unmuteActiveVideo() {
        return activeVideoRef != null && activeVideoRef.get() != null && activeVideoRef.get().unMute();
    }

    protected void addItemDecoration() {
        // Builds a new divider from four theme attributes. The field always holds the latest
        // decoration, and that is the one removeItemDecoration takes off when the empty or error
        // view is shown without a header.
        itemDecoration = recyclerView.new DividerDecoration(context.getResources(),
                ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_divider),
                ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_divider_height),
                ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_divider_height),
                ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_divider_margin));
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void removeItemDecoration() {
        recyclerView.removeItemDecoration(itemDecoration);
    }


    private final static String TAG = "FeedsListView";


    protected boolean isImmersive() {
        return layoutType == 2;
    }

    /**
     * Stores the flag so scrollToTopAndRefresh can apply it again after a refresh, and passes it
     * on to the recycler if the recycler already exists.
     */
    public void setFullScreenHeaderEnable(boolean enable) {
        fullScreenHeaderEnabled = enable;
        if (recyclerView != null) {
            recyclerView.setFullScreenHeaderEnable(enable);
        }
    }

    /**
     * Read only by updateBackToTopVisibility; the button stays hidden while this is false, which
     * is the default.
     */
    public void setEnbaleBack2TopViewShow(boolean enable) {
        this.back2TopEnabled = enable;
    }

    /**
     * The order matters here. mainHandler and the presenter must exist before setupRecyclerView,
     * because its listeners post to the handler and it issues the first request. visibleItemFinder
     * can only be built after setupRecyclerView has created the adapter.
     */
    public void initViews(Context context, int layoutType, VeeuVideoItem item, boolean resumed) {
        this.context = context;
        this.layoutType = layoutType;
        this.resumed = resumed;
        this.mainHandler = new Handler(Looper.getMainLooper());
        initPresenter();

        View layout = LayoutInflater.from(this.context).inflate(R.layout.biu_feeds_layout, null);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        visibleItems = new ArrayList<>();
        initLoadingView();
        initBackToTopButton();
        setupRecyclerView(layout, item);
        visibleItemFinder = new ListVisibilityCalculator(adapter.getItems());
        // For the FOLLOWING feed with no logged-in user, the empty view is shown at once, before
        // any result arrives.
        if (!VeeuApiService.isLogIn() && VeeuConstant.FeedsType.FOLLOWING.equals(feedsType)) {
            setEmptyViewVisible(true);
        }
    }

    /**
     * The button scrolls to the top and refreshes, subject to the loading guard in
     * scrollToTopAndRefresh.
     */
    private void initBackToTopButton() {
        backToTopButton = findViewById(R.id.floating_btn_back_to_top);
        backToTopButton.setOnClickListener(view -> {
            scrollToTopAndRefresh();
        });
    }

    /**
     * The spinner runs only for non-immersive lists without a VeeuOneCenterHeaderItem header, and
     * immersive lists hide it. hideLoadingView later stops it and nulls the field, so later hide
     * calls do nothing.
     */
    protected void initLoadingView() {
        Log.i(getClass().getSimpleName(), "initRefreshView");
        loadingView = findViewById(R.id.iv_feeds_list_loading);
        if (!isImmersive() && !isOneCenterHeader()) {
            loadingView.setVisibility(View.VISIBLE);
            RotationAnimations.startSpin(loadingView);
        }
        if (isImmersive()) {
            loadingView.setVisibility(View.GONE);
        }
    }


    /**
     * Callbacks for the host UI: header alpha from updateHeaderAlpha, the first visible layout
     * position from recordImpressions, load results from notifyLoadingResult, and drag and refresh
     * events from the recycler's loading listener.
     */
    public interface OnFeedsListViewStateChangeListener {
        void onHeaderAlphaChanged(float alpha);

        void onFirstPositionChanged(int firstItemPosition);

        void onLoadingResult(int itemCount, String loadType, FeedsBaseItem headerItem);

        void onHeaderDragOver();

        void onHeaderDragNotOver();

        void onHeaderRefresh();
    }

    /**
     * Request types sent to the presenter. A next page appends after loadedCount; a previous page
     * and the initial load both rebuild the list from offset 0.
     */
    private static final String LOAD_TYPE_NEXTPAGE = "1";

    private static final String LOAD_TYPE_PREPAGE = "2";

    private static final String LOAD_TYPE_INITIAL = "0";

    /**
     * Weak reference to the single active video. activateVideo swaps it, while
     * clearCurrentActiveItem2 and the player's onCompletion clear it.
     */
    private WeakReference<VeeuVideoItem> activeVideoRef;
    private FeedsListPresenter presenter;
    private VeeuVideoItem initialVideoItem;
    private OnFeedsListViewStateChangeListener stateListener;
    private ArrayList<FeedsBaseItem> visibleItems;
    private ListVisibilityCalculator visibleItemFinder;
    private Handler mainHandler;

    public void setHeaderLoadIcon(boolean loaded) {
        if (recyclerView != null) {
            recyclerView.setHeadLoadIcon(loaded);
        }
    }

    /**
     * The first-item and beyond-first calls come only from immersive scrolling. User-scrolling
     * comes from drags and player touches, and settled arrives 5 s after the scroll goes idle or
     * after a touch.
     */
    public interface FeedsScrollCallback {
        void onFirstItemVisible();
        void onBeyondFirstItem();
        void onUserScrolling();
        void onScrollSettled();
    }

    /**
     * For non-silent cache events in debug builds, shows a toast with the cached file size;
     * otherwise it does nothing.
     */
    @Override
    public void onCacheAvailable(String cachePath, File file, String monitorType, int progress, boolean silent) {
        if (Logger.debugEnabled && !silent) {
            Toast.makeText(context.getApplicationContext(), cachePath + " #### cached success:" +
                    file.length(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The adapter receives this callback in addFirstItems. It mirrors player events into
     * playingPosition, previousPlayedPosition and the active-video reference.
     */
    private VideoPlayerCallback playerListener = new VideoPlayerCallback() {
        @Override
        public void onStartPlay(int position) {
            Logger.debug(TAG, "onStartPlay position = [%s]", position);
            // The position is checked against the item list before indexing, and only video items
            // become active and update both position fields.
            if (adapter.getItems().size() > position) {
                FeedsBaseItem temp = adapter.getItems().get(position);
                if (temp != null && temp.isVideoItem()) {
                    playingPosition = position;
                    previousPlayedPosition = position;
                    activateVideo((VeeuVideoItem) temp);
                }
            }
        }

        @Override
        public void onPrepared(int position, int screenDirection) {
            Logger.debug(TAG, "onPrepared position = [%s], screenDirection = [%s]", position, screenDirection);
        }

        @Override
        public void onAutoCompletion(int position, int screenDirection) {
            Logger.debug(TAG, "onAutoCompletion position = [%s], screenDirection = [%s]", position, screenDirection);
            // The subclass hook runs before playingPosition is reset, so it still sees the old
            // value.
            FeedsListView.this.onVideoAutoCompleted(position, screenDirection);
            playingPosition = -1;
        }

        @Override
        public void onCompletion(int position, int screenDirection) {
            Logger.debug(TAG, "onCompletion position = [%s], screenDirection = [%s]", position, screenDirection);
            // Only the weak reference is cleared here; the item itself is not deactivated.
            if (activeVideoRef != null && activeVideoRef.get() != null) {
                activeVideoRef.clear();
            }
            playingPosition = -1;
        }

        @Override
        public void onFullScreenChanged() {
        }

        @Override
        public void onPlayStopped(int position, int screenDirection) {
            playingPosition = -1;
        }

        @Override
        public void onRestoreFromFullScreen(int position, int screenDirection, boolean b) {
            Logger.debug(TAG, "onRestoreFromFullScreen position = [%s], screenDirection = [%s], isPlayCompleted", position, screenDirection, b);
            FeedsListView.this.onRestoreFromFullScreen(position, screenDirection, b);
        }

        @Override
        public void onProgress(int position, long currently, long totalDuration) {
        }

        @Override
        public void onTouchVideoPlayer(int position, int screenDirection) {
            Logger.debug(TAG, "onTouchVideoPlayer position = [%s], screenDirection = [%s]", position, screenDirection);
            // removeCallbacksAndMessages(null) drops every pending runnable on mainHandler,
            // including queued auto-play and impression posts, so each touch restarts the 5 second
            // countdown to onScrollSettled.
            if (scrollCallback != null) {
                scrollCallback.onUserScrolling();
                mainHandler.removeCallbacksAndMessages(null);
            }
            mainHandler.postDelayed(() -> {
                if (scrollCallback != null) {
                    scrollCallback.onScrollSettled();
                }
            }, 5000);
        }

        @Override
        public void onBufferingUpdate(int position, long percent, long length, long duration) {

        }

    };

    @Override
    public void onItemRemoved(int position) {
        adjustPlayingPosition(position);
        // Only when positions are tracked is an ad at that index dropped and the centred item
        // replayed on the next main-loop pass.
        if(shouldTrackPosition()){
            Logger.debug(TAG, "position changed..." + position);
            removeAdItem(position);
            mainHandler.post(FeedsListView.this::playCenterItem);
        }
    }

    private void removeAdItem(int position) {
        // Out-of-range positions are ignored. Only an AdBaseItem is removed, and any other item
        // type leaves the list and the adapter untouched.
        if(position<0||position>adapter.getItems().size()-1){
            return;
        }
        ArrayList<FeedsBaseItem> dataItems = adapter.getItems();
        if (dataItems.get(position) instanceof AdBaseItem) {
            Logger.debug(TAG, "remove ad at " + position);
            dataItems.remove(position);
            if (dataItems.size() == 0) return;
            //remove boring bookmark
            if ((VeeuConstant.FeedsType.FOLLOWING.equals(feedsType)
                    || VeeuConstant.FeedsType.FOR_YOU.equals(feedsType)
                    || VeeuConstant.FeedsType.HOT.equals(feedsType))
                    && (dataItems.get(0) instanceof VeeuBookmarkItem
                        || dataItems.get(dataItems.size() - 1) instanceof VeeuBookmarkItem)) {
                Logger.debug(TAG, "remove the boring bookmark");
                // The bookmark comes from the subclass hook; with the default null nothing is
                // removed.
                FeedsBaseItem bookmarkItem = getBookmark();
                if (bookmarkItem != null) {
                    dataItems.remove(bookmarkItem);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hook with an empty default, called from the player callback after a video plays to its end;
     * position and screenDirection come straight from the player.
     */
    protected void onVideoAutoCompleted(int position, int screenDirection) {

    }

    protected void onRestoreFromFullScreen(int position, int screenDirection, boolean b) {

    }


    /**
     * Default false, so previous-page results get no bookmark unless a subclass turns it on.
     */
    protected boolean shouldInsertBookmark() {
        return false;
    }

    /**
     * Returning null turns off bookmark insertion and removal in insertBookmark, removeBookmark,
     * removeAdItem and filterItems.
     */
    protected FeedsBaseItem getBookmark() {
        return null;
    }

    protected abstract FeedsBaseItem getCustomItem();

    protected abstract FeedsBaseItem getEmptyViewItem();

    protected abstract FeedsBaseItem getErrorViewItem();

    protected abstract FeedsBaseItem getHeaderItem();

    /**
     * Page size of the initial non-immersive request; every other request in this class asks for
     * 12.
     */
    protected int getABTest_FirstLoadFeedsCount() {
        return 12;
    }

    /**
     * Sends the doc_id of the first VeeuVideoItem in the list. An empty adapter, or a list with no
     * video item, yields an empty map.
     */
    protected HashMap<String, String> buildRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        if (adapter == null || adapter.getItems() == null || adapter.getItems().size() <= 0) {
            return params;
        }
        //get docId
        VeeuVideoItem videoItem = null;
        ArrayList<FeedsBaseItem> items = adapter.getItems();
        int totalCount = items.size();
        for (int i = 0; i < totalCount; i++) {
            if (items.get(i) instanceof VeeuVideoItem) {
                videoItem = (VeeuVideoItem) items.get(i);
                break;
            }
        }
        if (videoItem != null) {
            params.put("doc_id", videoItem.getPostBean().getDoc_id());
        }
        return params;
    }

    /**
     * Returns whatever the active video player's onBackPress() returns, or false when no video is
     * active.
     */
    public boolean isCurrentVideoPlaying() {
        VeeuVideoItem item = getCurrentActiveVideo();
        if (item != null) {
            return item.getVideoPlayer().onBackPress();
        }
        return false;
    }

    /**
     * Keeps playingPosition on the same item after the item at position is removed. Removing an
     * index equal to or below it shifts it down by one, so 5 becomes 4 when 2 is removed. A value
     * of -1 stays -1 for any removal at 0 or above.
     */
    public void adjustPlayingPosition(int position) {
        if (position <= playingPosition) {
            playingPosition--;
        }
    }

    /**
     * Returns false when no host user or user data is known, and false on the logged-in user's own
     * USER feed. Every other feed returns true. The result gates auto-play, ad removal and
     * centre-item playback.
     */
    protected boolean shouldTrackPosition() {
        boolean shouldTrackPosition = false;
        if (VeeuApiService.getHostUser() != null) {
            HostUserInfo.UserData hostUserData = VeeuApiService.getHostUser().getUser();

            if (hostUserData != null) {

                if (VeeuApiService.isLogIn()
                        && userId.equals(hostUserData.getUser_id())
                        && feedsType == VeeuConstant.FeedsType.USER) {

                    //not track position
                } else {
                    shouldTrackPosition = true;
                }
            }
        }
        return shouldTrackPosition;
    }

    /**
     * Steps in order: skip position 0 in immersive mode and any call made during loading, then
     * deactivate the current item. Stop if a popup video plays outside immersive mode, bound-check
     * the target, report a start event and post autoPlayItem. The flag picks which event is
     * reported, and when it is true the post happens only for a logged-in user.
     */
    public void autoPlayAtPosition(int currPlayPosition, int newPlaypPosition, boolean stopPreviousFirst) {
        Log.d(TAG, "shuffleListViewIfNeeded();playingPosition = " + currPlayPosition + ", newPosition = " + newPlaypPosition);
        if (isImmersive() && newPlaypPosition == 0) {
            Logger.warn(TAG, "Do not need to play while position == 0");
            return;
        }
        if (loading) return;
        ArrayList<FeedsBaseItem> items = adapter.getItems();

        //暂停当前播放 if needed
        if (currPlayPosition != -1 && currPlayPosition < items.size()) {
            FeedsBaseItem item = items.get(currPlayPosition);
            if (item != null) {
                item.deActivate();
            }
        }
        // This check runs after the current item is deactivated, so the old item stops even when
        // the popup blocks a new one.
        if (PopupVideoService.isPlaying() && !isImmersive()) {
            Logger.verbose(TAG, "popup video is playing, no auto play");
            return;
        }

        // Negative, empty-list and past-the-end targets end here, with no event reported and
        // nothing played.
        if (newPlaypPosition < 0 || (items == null || items.size() <= 0) || (newPlaypPosition >= items.size())) {
            return;
        }
        FeedsBaseItem item = adapter.getItems().get(newPlaypPosition);
        if (item instanceof VeeuVideoItem) {
            ((VeeuVideoItem) item).setPageType(feedsType);
            if (stopPreviousFirst) {
                EventTracker.getInstance().reportOpenPageToStartPlay(EventBuilder.buildDocData((VeeuVideoItem) item), ActivityUtils.getActivity(this).getClass().getName(), System.currentTimeMillis());
            } else {
                EventTracker.getInstance().reportScrollToStartPlay(EventBuilder.buildDocData((VeeuVideoItem) item), ActivityUtils.getActivity(this).getClass().getName(), System.currentTimeMillis());
            }
        }

        // A scroll-triggered call (flag false) always plays; an open-page call plays only for a
        // logged-in user.
        if (!stopPreviousFirst || VeeuApiService.isLogIn()) {
            mainHandler.post(() -> autoPlayItem(item));
        }
    }

    /**
     * Bounds and type are checked first. The preload passes the title, URL, duration, the constant
     * 5 and this view as cache listener. A NullPointerException from it is swallowed, so one
     * failing item does not end the loop in preloadVideosFrom.
     */
    private void preloadVideo(int position) {
        if (adapter == null || adapter.getItems() == null) return;
        if (adapter.getItems().size() == 0) return;
        if (position >= adapter.getItems().size() || position < 0) return;
        FeedsBaseItem item = adapter.getItems().get(position);
        if (item == null || !(item instanceof VeeuVideoItem)) return;
        VeeuPostBean postBean = ((VeeuVideoItem) item).getPostBean();
        if (postBean != null) {
            try {
                PlaybackController.getInstance(context.getApplicationContext())
                        .preload(postBean.getTitle(), postBean.getVideo_url(), postBean.getDuration(), 5, this);
            } catch (NullPointerException ignore) {
                // ignored
            }
        }
    }

    /**
     * Covers at most six positions: starting at 3 in a list of 7, it preloads 3 through 6.
     * preloadVideo skips positions that are not videos.
     */
    private void preloadVideosFrom(int position) {
        ArrayList<FeedsBaseItem> dataItems = adapter.getItems();
        if (dataItems == null || dataItems.size() <= 0) return;
        for (int i = position; i < dataItems.size() && i < position + 6; i++) {
            preloadVideo(i);
        }
    }

    /**
     * Reads the subclass items once, then wires the layout manager, adapter and listeners. It ends
     * by issuing the first request: the A/B initial count for normal lists, or a next-page load of
     * 12 for immersive ones.
     */
    private void setupRecyclerView(View parent, VeeuVideoItem initialVideo) {
        emptyViewItem = getEmptyViewItem();
        errorViewItem = getErrorViewItem();
        headerItem = getHeaderItem();
        customItem = getCustomItem();
        recyclerView = parent.findViewById(R.id.recyclerview);
        if (isImmersive() && recyclerView != null) {
            recyclerView.setPullToRefreshEnable(false);
        }
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setRecyclerListener(this);
        // Anonymous layout manager that records impressions after the first layout with items, but
        // only when the view is resumed or immersive. Runtime exceptions from the record are
        // printed and swallowed, so layout still completes.
        layoutManager = new BaseLayoutManager(context) {

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                if ((resumed || isImmersive()) && adapter.getItems().size() > 0 && initialLayoutPending) {
                    initialLayoutPending = false;
                    try {
                        recordImpressions(this);
                    } catch (RuntimeException exception) {
                        ThrowableExtension.printStackTrace(exception);
                    }
                }
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        addItemDecoration();
        // Both modes build the same adapter. Immersive lists get the dark item and footer
        // backgrounds, and other lists get the themed placeholder footer.
        if (isImmersive()) {
            adapter = new FeedsAdapter(context, feedsType, feedsConfig);
            recyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.biu_immersion_video_item_bg));
            recyclerView.setFootViewBackground(R.color.veeu_black);
        } else {
            adapter = new FeedsAdapter(context, feedsType, feedsConfig);
            setupPlaceholderFooter();
        }
        // Adds the initial video, header and custom items and installs the player callback before
        // any request result arrives.
        addFirstItems(initialVideo, headerItem, customItem);
        adapter.setItemRemovalListener(this);
        recyclerView.setOnLoadingListener(new TRecyclerView.OnLoadingListener() {

            @Override
            public void onLoading(int loadingMode) {
                // Pulling at the top loads a previous page in normal lists but a next page in
                // immersive ones. A loadingMode of 110 is reported as a homepage-click refresh,
                // and any other value as a scroll refresh.
                if (!isImmersive()) {
                    requestFeeds(LOAD_TYPE_PREPAGE, 12);
                } else {
                    requestFeeds(LOAD_TYPE_NEXTPAGE, 12);
                }
                if (stateListener != null) {
                    stateListener.onHeaderRefresh();
                }
                if (loadingMode == 110) {
                    EventTracker.getInstance().reportClickHomepageToRefresh(ActivityUtils.getActivity(FeedsListView.this).getClass().getName(), feedsType.toString(), System.currentTimeMillis());
                } else {
                    EventTracker.getInstance().reportScrollToRefreshPage(ActivityUtils.getActivity(FeedsListView.this).getClass().getName(), feedsType.toString(), System.currentTimeMillis());
                }
            }

            @Override
            public void onRefresh() {
                requestFeeds(LOAD_TYPE_NEXTPAGE, 12);
                EventTracker.getInstance().reportLoadPage(ActivityUtils.getActivity(FeedsListView.this).getClass().getName(), feedsType.toString(), System.currentTimeMillis());
            }

            @Override
            public void onDragging(int offset, boolean over) {
                // A positive offset past the threshold reports drag-over, and a negative offset
                // below it reports not-over; the other combinations report nothing.
                if (offset > 0 && over) {
                    Log.v("fullScreenHeader", "FeedsListView.onDragging() over ");
                    if (stateListener != null) {
                        stateListener.onHeaderDragOver();
                    }
                } else if (offset < 0 && !over) {
                    Log.v("fullScreenHeader", "FeedsListView.onDragging()  not over");
                    if (stateListener != null) {
                        stateListener.onHeaderDragNotOver();
                    }
                }
            }
        });
        adapter.setBannerItemListener(new BannerItemListener() {

            @Override
            public void onRetry() {
                // Retry refreshes only when a network is available; otherwise a resumed
                // non-immersive list shows a no-internet message.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    scrollToTopAndRefresh();
                } else {
                    if (!isImmersive() && isResumed()) {
                        DialogUtils.showMessage(getContext(), getContext().getString(R.string.no_internet_connection));
                    }
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.verbose(getClass().getSimpleName(), "onItemClick position = [%s], id = [%s], mLayout = [%d]", position, id, layoutType);
                // Clicks are ignored in immersive mode. The reported position is shifted past the
                // header and custom items, so position 5 with both present becomes 3.
                if (isImmersive() || adapter == null || adapter.getItems() == null) {
                    return;
                }
                Logger.verbose(getClass().getSimpleName(), "mAdapter.getData().size = [%s]", adapter.getItems().size());
                if (adapter.getItems().size() > position) {
                    final FeedsBaseItem item = adapter.getItems().get(position);
                    int specialItemCount = getSpecialItemCount();
                    onItemClickAt(item, position - specialItemCount);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateBackToTopVisibility(recyclerView, dx, dy);
                updateHeaderAlpha();
                if (isImmersive()) {
                    notifyFullScreenHeaderPosition();
                }



                ArrayList<FeedsBaseItem> items = adapter.getItems();
                if (items != null && items.size() > 0) {
                    // These layout positions are one ahead of the item indexes, so one is
                    // subtracted to index adapter.getItems().
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition() - 1;
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition() - 1;


                    Logger.verbose(TAG, "onScrolled first= " + firstVisibleItemPosition + ",last= " + lastVisibleItemPosition + ", size= " + items.size());

                    // Nothing more happens unless at least two items are visible and both ends lie
                    // inside the list; for example, first 2 and last 2 returns here.
                    if (firstVisibleItemPosition < 0 || lastVisibleItemPosition >= items.size() || lastVisibleItemPosition <= firstVisibleItemPosition) {
                        return;
                    }
                    // Videos above the screen are deactivated and their pending preloads
                    // cancelled, while videos below it are only deactivated.
                    for (int i = 0; i < firstVisibleItemPosition; i++) {
                        FeedsBaseItem item = items.get(i);
                        if (item instanceof VeeuVideoItem) {
                            item.deActivate();
                            if (((VeeuVideoItem) item).getPostBean().getVideo_url() != null) {
                                VeeuPostBean postBean = ((VeeuVideoItem) item).getPostBean();
                                PlaybackController.getInstance(context.getApplicationContext())
                                        .cancel(postBean.getTitle(), postBean.getVideo_url());
                            }
                        }
                    }
                    for (int i = lastVisibleItemPosition + 1; i < items.size(); i++) {
                        FeedsBaseItem item = items.get(i);
                        if (item instanceof VeeuVideoItem) {
                            item.deActivate();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.verbose(TAG, "onScrollStateChanged newState=" + newState + ",isRefreshing=" + isRefreshing());
                // While dragging or settling in immersive mode, if the previously played item's
                // player status is 0 or 6, its player area, tools and title are shown again and
                // its play-state icon is hidden.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (adapter != null) {
                        if (isImmersive()
                                && previousPlayedPosition >= 0
                                && previousPlayedPosition < adapter.getItemCount()) {
                            Object object = adapter.getItems().get(previousPlayedPosition);
                            if (object instanceof VeeuVideoItem) {
                                int currentStatus =((ImmersionListVideoPlayer) ((VeeuVideoItem) object).getVideoPlayer()).getCurrentStatus();
                                if(currentStatus == 0 || currentStatus == 6) {
                                    View view0 = ((VeeuVideoItem) object).getmViewPlayerArea();
                                    if (view0 != null) {
                                        view0.setVisibility(View.VISIBLE);
                                    }
                                    View view1 = ((VeeuVideoItem) object).getmToolsArea();
                                    if (view1 != null) {
                                        view1.setVisibility(View.VISIBLE);
                                    }
                                    View view2 = ((VeeuVideoItem) object).getmViewTitleArea();
                                    if (view2 != null) {
                                        view2.setVisibility(View.VISIBLE);
                                    }
                                    if (((VeeuVideoItem) object).getVideoPlayer() != null && ((VeeuVideoItem) object).getVideoPlayer().findViewById(R.id.play_state_icon) != null) {
                                        ((VeeuVideoItem) object).getVideoPlayer().findViewById(R.id.play_state_icon).setVisibility(View.GONE);
                                    }
                                }

                            }
                        }
                    }

                    // Each drag or settle clears mainHandler, which cancels a pending
                    // onScrollSettled; the idle branch below schedules it again 5 s later.
                    if (null != scrollCallback) {
                        scrollCallback.onUserScrolling();
                        mainHandler.removeCallbacksAndMessages(null);
                    }
                }
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    mainHandler.postDelayed(()->{
                        if (null != scrollCallback) {
                            scrollCallback.onScrollSettled();
                        }
                    }, 5000);
                }

                // On idle, impressions are recorded and, when positions are tracked, the centred
                // item is replayed; an empty visibleItemFinder skips both.
                if (RecyclerView.SCROLL_STATE_IDLE == newState && !visibleItemFinder.isEmpty()) {
                    recordImpressions(layoutManager);
                    if (shouldTrackPosition()) {
                        mainHandler.post(FeedsListView.this::playCenterItem);
                    }
                    Logger.verbose(TAG, "SCROLL_STATE_IDLE");
                }

            }
        });
        // The adapter is attached only after all listeners are set, and then the first load
        // starts.
        recyclerView.setAdapter(adapter);
        if (!isImmersive()) {
            int firstLoadFeedsCount = getABTest_FirstLoadFeedsCount();
            Logger.debug(TAG, "A/B test Videofeeds_firstshow = " + firstLoadFeedsCount);
            requestFeeds(LOAD_TYPE_INITIAL, firstLoadFeedsCount);
        } else {
            requestFeeds(LOAD_TYPE_NEXTPAGE, 12);
        }
    }

    private void setupPlaceholderFooter() {
        int placeholderResId = ActivityUtils.getThemeResource(getContext(), R.attr.veeu_feedslist_item_placeholder);
        recyclerView.setFootViewBackground(placeholderResId);
    }

    /**
     * The button is hidden near the top, while the first fully visible position is 0 or 1. Further
     * down, a scroll toward the top of more than 20 px per event (dy < -20) shows it, and a scroll
     * down of more than 20 px hides it. Smaller moves leave it as it is.
     */
    public void updateBackToTopVisibility(RecyclerView rv, int dx, int dy) {
        Logger.verbose(TAG, "onScrolled --> dy = [%s]", dy);
        if (!back2TopEnabled || isImmersive()) {
            return;
        }
        if (layoutManager != null) {
            int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            Logger.verbose("TAG", "onScrolled --> firstVisibleItemPosition = [%s]", firstItemPosition);
            if (firstItemPosition < 2 && firstItemPosition >= 0) {
                hideBackToTop();
                return;
            }
        }
        if (dy > 20) {
            hideBackToTop();
        } else if (dy < -20) {
            showBackToTop();
        }
    }

    private void hideBackToTop() {
        if (backToTopButton != null) {
            if (backToTopButton.getVisibility() == View.VISIBLE) {
                backToTopButton.setVisibility(View.GONE);
            }
        }
    }

    private void showBackToTop() {
        if (backToTopButton != null) {
            if (backToTopButton.getVisibility() != View.VISIBLE) {
                backToTopButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Finds the item that ListVisibilityCalculator picks among the visible positions, reports a
     * scroll start for videos and posts autoPlayItem. Any exception is swallowed, so a failed
     * lookup just skips playback.
     */
    protected void playCenterItem() {
        try {
            FeedsBaseItem item = visibleItemFinder.findVisibleItem(recyclerView, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
            if (item != null) {
                if (item instanceof VeeuVideoItem) {
                    ((VeeuVideoItem) item).setPageType(feedsType);
                    EventTracker.getInstance().reportScrollToStartPlay(EventBuilder.buildDocData((VeeuVideoItem) item), feedsType.toString(), System.currentTimeMillis());
                }
                mainHandler.post(() -> autoPlayItem(item));
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Uses the child at layout position 1 and its y offset. Between -53dp and -77dp it reports
     * toHeaderAlpha, above that band 0 and below it 255. Nothing is reported when that child is
     * not laid out.
     */
    private void updateHeaderAlpha() {
        View view = layoutManager.findViewByPosition(1);
        if (view != null) {
            float diff = view.getY();
            int startPos = DisplayUtils.dpToPx(53f);
            int range = DisplayUtils.dpToPx(24f);
            if (diff <= -startPos && diff >= -startPos - range) {
                if (stateListener != null) {
                    stateListener.onHeaderAlphaChanged(toHeaderAlpha(-diff));
                }
            } else if (diff > -startPos) {
                if (stateListener != null) {
                    stateListener.onHeaderAlphaChanged(0);
                }
            } else {
                if (stateListener != null) {
                    stateListener.onHeaderAlphaChanged(255);
                }
            }
        }
    }

    /**
     * Linear ramp over the 24dp band that starts at 53dp. At density 2, a diff of 130 px gives
     * (130 - 106) / 48 = 0.5.
     */
    private float toHeaderAlpha(float diff) {
        return (diff - DisplayUtils.dpToPx(53f)) / DisplayUtils.dpToPx(24f);
    }

    /**
     * Calls setActive only when activateVideo actually changed the active item, so a repeat
     * request for the already active video skips it. A non-video item clears the active video.
     * Preloading then starts from the first visible position.
     */
    private void autoPlayItem(final FeedsBaseItem item) {
        if (PopupVideoService.isPlaying() && !isImmersive()) {
            Logger.verbose(TAG, "popup video is playing, no auto play");
            return;
        }
        Logger.verbose(TAG, "autoPlayVideo() " + FeedsListView.this.hashCode());
        if (item instanceof VeeuVideoItem) {
            VeeuVideoItem videoItem = (VeeuVideoItem) item;
            if (activateVideo(videoItem)) {
                videoItem.setActive();
            }
        }
        if (item != null && !(item instanceof VeeuVideoItem)) {
            Logger.warn(TAG, "ad item clearCurrentActiveItem()");
            clearCurrentActiveItem2();
        }
        preloadVideosFrom(layoutManager.findFirstVisibleItemPosition());
    }

    public TRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * A first visible layout position above 1 is reported as beyond the first item, and exactly 1
     * as the first item visible; position 0 triggers nothing.
     */
    private void notifyFullScreenHeaderPosition() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            Logger.verbose("FeedsListView", "firstItemPosition = [%s], lastItemPosition = [%s]", firstItemPosition, lastItemPosition);
            if (scrollCallback == null) {
                return;
            }
            if (firstItemPosition > 1) {
                scrollCallback.onBeyondFirstItem();
            }
            if (firstItemPosition == 1) {
                scrollCallback.onFirstItemVisible();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Always scrolls to the top, but starts a refresh only when no request is in flight; the
     * full-screen header flag is applied again after the refresh begins.
     */
    public void scrollToTopAndRefresh() {
        scrollToPosition(0);
        if (!loading) {
            recyclerView.refresh();
            if (fullScreenHeaderEnabled) {
                setFullScreenHeaderEnable(true);
            }
        }
    }

    private void initPresenter() {
        presenter = new FeedsListPresenter(this);
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isRefreshing() {
        return recyclerView.isRefreshing();
    }

    /**
     * A request that arrives while another is in flight is ignored. Next-page loads use
     * loadedCount as offset and stop once flowFinished is set, with a debug toast. Initial and
     * previous-page loads restart at offset 0. Pull-to-refresh is turned off in every case; on
     * success, setErrorViewVisible(false) turns it back on for non-immersive lists.
     */
    private void requestFeeds(final String loadType, final int requestCount) {

        MonitorAssist.logListActivity(feedsType.toString(), loadType, System.currentTimeMillis());
        if (!loading) {
            final HashMap<String, String> params = buildRequestParams();
            if (LOAD_TYPE_NEXTPAGE.equals(loadType)) {
                if (!flowFinished) {
                    loading = true;
                    this.loadType = loadType;
                    presenter.loadFeeds(feedsType, userId, loadedCount, requestCount, params);
                } else {
                    if (Logger.debugEnabled)
                        Toast.makeText(getContext(), "Oops, that's all", Toast.LENGTH_SHORT).show();
                }

            } else {
                loading = true;
                this.loadType = loadType;
                presenter.loadFeeds(feedsType, userId, 0, requestCount, params);
            }
        }

        recyclerView.setPullToRefreshEnable(false);
    }

    /**
     * Walks backwards so that removing index i never shifts an index still to be visited; equality
     * is whatever contains() uses. Example: new [a, b, c] with b already shown becomes [a, c].
     */
    private void removeDuplicates(ArrayList<FeedsBaseItem> feedsBaseItems) {
        ArrayList<FeedsBaseItem> dataItems = adapter.getItems();
        if (dataItems.size() == 0 || feedsBaseItems == null || feedsBaseItems.size() == 0) {
            return;
        }
        for (int i = feedsBaseItems.size() - 1; i >= 0; i--) {
            if (dataItems.contains(feedsBaseItems.get(i))) {
                Logger.warn(TAG, "duplicate # " + String.valueOf(feedsBaseItems.get(i)));
                feedsBaseItems.remove(i);
            }
        }
    }

    private boolean hasItems() {
        return adapter != null && adapter.getItems() != null && adapter.getItems().size() != 0;
    }

    /**
     * Counts items other than the custom, header, empty-view and error-view items, so a list
     * holding only a header and the empty view has no real items.
     */
    private boolean hasRealItems() {
        int itemCount = 0;
        if (adapter != null && adapter.getItems() != null) {
            itemCount = adapter.getItems().size();
            if (containsItem(customItem)) {
                itemCount -= 1;
            }
            if (containsItem(headerItem)) {
                itemCount -= 1;
            }
            if (containsItem(emptyViewItem)) {
                itemCount -= 1;
            }
            if (containsItem(errorViewItem)) {
                itemCount -= 1;
            }
        }
        return itemCount > 0;
    }

    private boolean containsItem(FeedsBaseItem item) {
        return item != null && adapter.getItems().size() > 0 && adapter.getItems().contains(item);
    }

    /**
     * Returns -1 for an empty or missing list as well as for an absent item.
     */
    private int indexOfItem(FeedsBaseItem item) {
        return !hasItems() ? -1 : adapter.getItems().indexOf(item);
    }

    /**
     * @return count of the custom and header items placed at the top of the list
     */
    private int getSpecialItemCount() {
        int count = 0;
        if (containsItem(customItem)) {
            count += 1;
        }
        if (containsItem(headerItem)) {
            count += 1;
        }
        return count;
    }

    /**
     * Works in place and does not notify the adapter. In immersive mode index 0 is skipped. Videos
     * from users in ItemFilter are removed. If a removed video's post is followed by an ad, a flag
     * makes the next AdBaseItem go too. The i-- after each removal keeps the index on the element
     * that slid into place.
     */
    private void filterItems(ArrayList<FeedsBaseItem> models) {
        if (models == null || models.size() == 0) return;
        VeeuVideoItem videoItem = getCurrentActiveVideo();
        ItemFilter filter = ItemFilter.getInstance();
        boolean shouldRemoveAd = false;
        for (int i = isImmersive() ? 1 : 0; i < models.size(); i++) {
            if (shouldRemoveAd) {
                if (models.get(i) instanceof AdBaseItem) {
                    Logger.debug(TAG, "remove ad at " + i);
                    models.remove(i);
                    i--;
                    shouldRemoveAd = false;
                } else {
                    Logger.error(TAG, "ad inserted error:this should be an ad.");
                }
            } else if (models.get(i) instanceof VeeuVideoItem) {
                VeeuVideoItem item = (VeeuVideoItem) models.get(i);

                if (filter.contains(item.getPostBean().getUser_id())) {

                    // If the blocked user's video is the active one, it is deactivated before its
                    // item is removed.
                    if (videoItem != null && videoItem.getPostBean().getUser_id().equals(item.getPostBean().getUser_id())) {
                        clearCurrentActiveItem2();
                    }
                    shouldRemoveAd = item.getPostBean().isFollowed_by_ad();
                    Logger.debug(TAG, "remove video at " + i);
                    models.remove(i);
                    i--;
                }
            }
        }
        // An emptied list skips the bookmark check, which reads the first and last elements.
        if (models.size() == 0) return;
        //remove boring bookmark
        if ((VeeuConstant.FeedsType.FOLLOWING.equals(feedsType)
                || VeeuConstant.FeedsType.FOR_YOU.equals(feedsType)
                || VeeuConstant.FeedsType.HOT.equals(feedsType))
                && (models.get(0) instanceof VeeuBookmarkItem
                    || models.get(models.size() - 1) instanceof VeeuBookmarkItem)) {
            Logger.debug(TAG, "remove the boring bookmark");
            FeedsBaseItem bookmarkItem = getBookmark();
            if (bookmarkItem != null) {
                models.remove(bookmarkItem);
            }
        }
    }

    /**
     * Appends the bookmark after the new items, so a previous-page rebuild places it between the
     * fresh items and the older ones.
     */
    private void insertBookmark(List<FeedsBaseItem> models) {
        FeedsBaseItem bookmarkItem = getBookmark();
        Log.d(TAG, "insert bookmark: " + models.size());
        if (bookmarkItem != null) {
            models.add(bookmarkItem);
        }
    }

    /**
     * Drops the existing bookmark before a new one is added, so a rebuild keeps one copy.
     */
    private void removeBookmark(List<FeedsBaseItem> models) {
        FeedsBaseItem bookmarkItem = getBookmark();
        Log.d(TAG, "remove bookmark: " + models.indexOf(bookmarkItem));
        if (bookmarkItem != null) {
            models.remove(bookmarkItem);
        }
    }

    /**
     * Handles results for every load type. It clears the loading flag, error view and spinner,
     * filters the current list, honours clear_cache, drops duplicates and toggles the empty view.
     * It inserts ads when the SDK callback asks for them, then appends (next page) or rebuilds the
     * list with new items first (initial and previous page).
     */
    public void onFeedsListSuccess2(NewsFeedsFlow newsFeedsFlow) {
        loading = false;
        setErrorViewVisible(false);
        hideLoadingView();
        filterItems(adapter.getItems());

        //清除缓存数据
        if (newsFeedsFlow.isClear_cache()) {
            // Clear-cache empties the adapter only when it holds real items.
            if (hasRealItems()) {
                Logger.warn(TAG, "clear cache on " + feedsType + " !");
                adapter.clearItems();
                clearCurrentActiveItem2();
                adapter.notifyDataSetChanged();
            }
        }

        ArrayList<FeedsBaseItem> feedBaseItems = newsFeedsFlow.getNewsItemList();
        removeDuplicates(feedBaseItems);
        // The empty view shows only when neither the current list nor the result holds real
        // content.
        if (!hasRealItems()) {
            if (feedBaseItems.isEmpty()) {
                setEmptyViewVisible(true);
            } else {
                setEmptyViewVisible(false);
            }
        } else {
            setEmptyViewVisible(false);
        }
        // An empty previous-page result reports nothing new. A non-empty one on FOR_YOU or CHANNEL
        // discards the old items, so the rebuild below holds just the new page.
        if (LOAD_TYPE_PREPAGE.equals(loadType)) {
            if (feedBaseItems.size() == 0) {
                onNoNewFeeds();
            } else if (isForYouOrChannel() && hasRealItems()) {
                //For you下拉刷新时清除缓存数据
                Logger.warn(TAG, " clear cache in FouYou when pulling down !");
                adapter.clearItems();
                clearCurrentActiveItem2();
                adapter.notifyDataSetChanged();
            }
        }
        // Ads are merged only when the SDK callback asks for them; getAdCount() is subtracted from
        // the total below so ads never count as loaded items.
        if (VeeuSdk.getCallback().needAds()) {
            feedBaseItems = newsFeedsFlow.insertAdToNewsList(feedBaseItems);
        }
        // Example: 14 items including 2 ads adds 12 to loadedCount and reports 12 as the result.
        int updateCount = feedBaseItems.size() - newsFeedsFlow.getAdCount();
        loadedCount += updateCount;
        // Recomputed on every result, so an initial or previous-page load resets it to false.
        flowFinished = LOAD_TYPE_NEXTPAGE.equals(loadType) && newsFeedsFlow.isFlowFinish();
        // List size before this page is merged; used below for the insertion start and the replay
        // position.
        int count = adapter.getItems().size();

        Log.d(TAG, "updateCount = " + updateCount + ", items =  " +
               feedBaseItems.size() + "  ,isExhuastBelow = " + flowFinished
              + " @ " + feedsType);
        // With nothing new, the footer and loading state are updated. For initial or previous-page
        // loads, autoPlayAtPosition is asked for position 0 after deactivating the old playing
        // index shifted by the result size.
        if (updateCount == 0) {
            if (LOAD_TYPE_PREPAGE.equals(loadType)) {
                recyclerView.setFootText("0");
                notifyLoadingResult(updateCount, loadType);
            } else {
                recyclerView.setLoadingFinished(flowFinished);
                notifyLoadingResult(updateCount, loadType);
            }

            adapter.notifyDataSetChanged();
            if ((LOAD_TYPE_PREPAGE.equalsIgnoreCase(loadType) || LOAD_TYPE_INITIAL.equalsIgnoreCase(loadType)) &&
                    resumed && shouldTrackPosition()) {
                autoPlayAtPosition((count == 0 || playingPosition == -1) ? -1 : playingPosition + feedBaseItems.size(), 0, LOAD_TYPE_INITIAL.equalsIgnoreCase(loadType));
            }
        } else {
            if (firstLoad) {
                firstLoad = false;
            }
            int specialItemCount = getSpecialItemCount();
            // Next-page branch: items are appended with view type 2 for immersive lists and 1
            // otherwise. The inserted range starts one past count when the recycler has more or is
            // immersive, so count 10 with 12 new items inserts from 11.
            if (!LOAD_TYPE_PREPAGE.equalsIgnoreCase(loadType) && !LOAD_TYPE_INITIAL.equalsIgnoreCase(loadType)) {
                for ( FeedsBaseItem item : feedBaseItems) {


                    item.setItemViewType(isImmersive() ? 2 : 1);
                    adapter.addItem(item);
                }
                visibleItemFinder.setItems(adapter.getItems());
                adapter.notifyItemRangeInserted((count + ((recyclerView.hasMore() || isImmersive()) ? 1 : 0)), updateCount);
                recyclerView.setLoadingFinished(flowFinished);
            } else {
                // Rebuild branch: new items come first, then an optional bookmark, then the
                // existing items from index getSpecialItemCount() onward. The visible video is
                // deactivated before the adapter list is replaced.
                ArrayList<FeedsBaseItem> newItems = new ArrayList<>();
                String pageTitle = String.format(Locale.getDefault(), context.getString(R.string.biu_loading_result), updateCount);
                for (FeedsBaseItem item : feedBaseItems) {
                    item.setItemViewType(isImmersive() ? 2 : 1);
                    newItems.add(item);

                }

                if (LOAD_TYPE_PREPAGE.equals(loadType) && shouldInsertBookmark()) {
                    removeBookmark(adapter.getItems());
                    insertBookmark(newItems);
                }

                for (int i = specialItemCount; i < adapter.getItems().size(); i++) {
                    FeedsBaseItem item = adapter.getItems().get(i);
                    item.setItemViewType(isImmersive() ? 2 : 1);
                    newItems.add(item);
                }


                deactivateCurrentItem();
                adapter.clearItems();
                adapter.setItems(newItems);
                adapter.notifyDataSetChanged();
                recyclerView.setFootText(pageTitle);
                // Re-arms the one-time impression record so the next layout reports the rebuilt
                // list.
                initialLayoutPending = true;
                visibleItemFinder.setItems(adapter.getItems());
                if (resumed && shouldTrackPosition()) {
                    // The old playing index moves down by the number of new items, plus one for an
                    // inserted bookmark; 2 with 5 new items and a bookmark becomes 8. The index is
                    // -1 when nothing played or the list was empty.
                    int autoPlayIPos = (count == 0 || playingPosition == -1) ? -1 :
                            playingPosition + feedBaseItems.size() + (shouldInsertBookmark() ? 1 : 0);
                    autoPlayAtPosition(autoPlayIPos, 0, LOAD_TYPE_INITIAL.equalsIgnoreCase(loadType));
                }
                if (!isOneCenterHeader() && LOAD_TYPE_PREPAGE.equalsIgnoreCase(loadType)) {
                    if (updateCount > 0) {
                        showRefreshToast(String.format(getResources().getString(R.string.veeu_list_toast), updateCount));
                    }
                }
                // After jumping to the top, onItemRemoved(0) shifts playingPosition, drops an ad
                // at index 0 and queues playCenterItem when positions are tracked.
                scrollToPosition(0);
                onItemRemoved(0);
            }
            notifyLoadingResult(updateCount, loadType);
            Logger.verbose("FeedsListView", "onFeedsListSuccess(); page type == [%s]", feedsType.toString());

            // The popup with id 1009 opens only when the preference flag is unset, the user is
            // logged out and SdkChecker is not ready; the flag is stored afterwards so it opens
            // once.
            if (!FeedsPreferences.getInstance().getBoolean("ENTER_APP_LOGIN_HAS_SHOWN") && !VeeuApiService.isLogIn() && !SdkChecker.isReady()) {
                PopupAdLauncher.launchPopup(((Activity) getContext()), 1009);
                FeedsPreferences.getInstance().putBoolean("ENTER_APP_LOGIN_HAS_SHOWN", true);
            }
        }
    }

    /**
     * Uses the same popup guard as autoPlayItem and deactivates only the video that
     * ListVisibilityCalculator picks among the visible positions.
     */
    private void deactivateCurrentItem() {
        if (PopupVideoService.isPlaying() && !isImmersive()) {
            Logger.verbose(TAG, "popup video is playing, no auto play");
            return;
        }
        Logger.verbose(TAG, "autoPlayVideo() " + FeedsListView.this.hashCode());
        FeedsBaseItem item = visibleItemFinder.findVisibleItem(recyclerView, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
        if (item != null && item instanceof VeeuVideoItem) {
            VeeuVideoItem videoItem = (VeeuVideoItem) item;
            videoItem.deActivate();
        }
    }

    protected boolean isForYouOrChannel() {
        return VeeuConstant.FeedsType.FOR_YOU.equals(feedsType) || VeeuConstant.FeedsType.CHANNEL.equals(feedsType);
    }

    /**
     * Only the HOT, FOR_YOU and FOLLOWING feeds show the nothing-new toast; other feed types stay
     * silent.
     */
    protected void onNoNewFeeds() {
        if (VeeuConstant.FeedsType.HOT.equals(feedsType)
                || VeeuConstant.FeedsType.FOR_YOU.equals(feedsType)
                || VeeuConstant.FeedsType.FOLLOWING.equals(feedsType)) {
            String nothingNew = getResources().getString(R.string.nothing_new);
            adapter.notifyDataSetChanged();
            showRefreshToast(nothingNew);
        }
    }

    /**
     * Forwards the count, load type and header item; nothing happens without a listener.
     */
    private void notifyLoadingResult(int resultCount, String loadFeedsType) {
        if (stateListener != null) {
            stateListener.onLoadingResult(resultCount, loadFeedsType, headerItem);
        }
    }

    private boolean isOneCenterHeader() {
        return headerItem != null && headerItem instanceof VeeuOneCenterHeaderItem;
    }

    /**
     * Adds a temporary view at the top centre of this layout and removes it 1500 ms later through
     * View.postDelayed rather than mainHandler, so clearing mainHandler never cancels the removal.
     */
    protected void showRefreshToast(String text) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.veeu_list_refresh_toast_top_margin);
        View children = LayoutInflater.from(getContext()).inflate(R.layout.veeu_refresh_list_toast, null);
        TextView textView = children.findViewById(R.id.veeu_refresh_toast_text);
        textView.setText(text);
        addView(children, layoutParams);
        postDelayed(() -> {
            removeView(children);
        }, 1500);
    }

    /**
     * Refresh mode 0 loads a previous page; other modes are ignored.
     */
    @Override
    public void onTopReached(int refreshMode) {
        if (refreshMode == 0) {
            requestFeeds(LOAD_TYPE_PREPAGE, 12);
        }
    }

    /**
     * Clears the loading flag and spinner, filters the list and shows a no-internet dialog for a
     * resumed non-immersive list. Initial and previous-page failures show a footer message when
     * real items remain, or the error view otherwise. Next-page failures pass the network state
     * and flowFinished to the recycler.
     */
    public void onFeedsListError() {
        Log.i(getClass().getSimpleName(), "onFeedsListError");
        if (firstLoad) {
            firstLoad = false;
        }
        loading = false;
        hideLoadingView();
        filterItems(adapter.getItems());
        boolean isNetworkConnected = NetworkUtil.isNetworkAvailable(context);
        if (!isImmersive() && isResumed()) {
            DialogUtils.showMessage(getContext(), getContext().getString(R.string.no_internet_connection));
        }
        if (LOAD_TYPE_PREPAGE.equalsIgnoreCase(loadType) || LOAD_TYPE_INITIAL.equalsIgnoreCase(loadType)) {
            String footerText = "";
            if (adapter.getItems() != null && adapter.getItems().size() > 0 && hasRealItems()) {
                footerText = context.getString(isNetworkConnected ? R.string.biu_loading_fail : R.string.biu_net_error);
            } else {
                setErrorViewVisible(true);
            }
            recyclerView.setFootText(footerText);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setErrorState(isNetworkConnected, flowFinished);
        }
        notifyLoadingResult(0, loadType);
    }

    public void refreshFeeds() {
        scrollToPosition(0);
        scrollToTopAndRefresh();
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    public void setOnFeedsListViewStateChangeListener(OnFeedsListViewStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.network_error) {
            Log.v(getClass().getSimpleName(), "Click to refreshForInner the whole Feeds");
        }
    }

    /**
     * Counts the items that are at least half on screen. The item index starts one below the first
     * visible layout position (0 stays 0), and the refresh header and footer children are left
     * out. A top child more than half above the top padding is skipped: height 200 at top -120
     * gives offset 120 > 100. A bottom child is dropped when it overhangs the inner height by more
     * than half: bottom 1150, height 200, inner height 1000 gives 150 > 100.
     */
    private void recordImpressions(LinearLayoutManager linearLayoutManager) {
        int topPosition = 0;
        int firstCompletePosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastCompletePosition = linearLayoutManager.findLastVisibleItemPosition();
        int firstVisiblePosition = firstCompletePosition == 0 ? 0 : firstCompletePosition - 1;
        int visibleCount = lastCompletePosition - firstCompletePosition + 1;

        int count = visibleCount;
        int bottomPosition = visibleCount - 1;
        // child indexes: skip the refresh header and footer views
        if (recyclerView.getChildAt(0) instanceof RefreshHeader) {
            count -= 1;
            topPosition = 1;
        }
        if (recyclerView.getChildAt(visibleCount - 1) instanceof RefreshFooter) {
            count -= 1;
            bottomPosition = visibleCount - 2;
        }

        View topChild = recyclerView.getChildAt(topPosition);
        View bottomChild = recyclerView.getChildAt(bottomPosition);
        if (topChild != null) {
            int offset = recyclerView.getPaddingTop() - topChild.getTop();
            int heightOffset = topChild.getHeight() / 2;
            if (offset > heightOffset) {
                topPosition = topPosition + 1;
                firstVisiblePosition = firstVisiblePosition + 1;
                count = count - 1;
            }
        }
        if (bottomChild != null && bottomChild.getBottom() - (recyclerView.getBottom() - recyclerView.getPaddingBottom() - (recyclerView.getTop() + recyclerView.getPaddingTop())) > bottomChild.getHeight() / 2) {
            count = count - 1;
        }
        ArrayList<FeedsBaseItem> impressionList = new ArrayList<>();

        visibleItems.clear();
        visibleItems.addAll(impressionList);
        // The impression snapshot is reported on the next main-loop pass, while the first visible
        // layout position goes to the listener at once.
        FeedsImpressionItem impressionItem = new FeedsImpressionItem(firstVisiblePosition, count, adapter.getItems(), feedsType, System.currentTimeMillis());

        mainHandler.post(() -> reportImpression(impressionItem));

        if (stateListener != null) {
            stateListener.onFirstPositionChanged(firstCompletePosition);
        }
    }

    /**
     * Logs the snapshot with its capture time, while the tracker event uses the time of reporting.
     */
    private void reportImpression(FeedsImpressionItem item) {
        Log.d(TAG, "MSG_RECORD_IMPRESSION");
        MonitorAssist.logRecordItemShow(item.getFirstVisibleIndex(), item.getVisibleCount(), item.getFeedsBaseItem(), item.getFeedsType().toString(), item.getTimestamp());
        EventTracker.getInstance().reportItemsShown(item.getFirstVisibleIndex(), item.getVisibleCount(), item.getFeedsBaseItem(), ActivityUtils.getActivity(this).getClass().getName(), System.currentTimeMillis());
    }

    /**
     * Nulling the field makes later calls do nothing.
     */
    private void hideLoadingView() {
        if (loadingView != null) {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            loadingView = null;
        }
    }

    /**
     * Showing adds the error item only when neither the error nor the empty view is present, drops
     * the divider when there is no header, and turns off pull and load-more. Hiding runs
     * onErrorViewHidden if recorded, removes the item and restores the divider, then turns
     * load-more back on, and pull-to-refresh too outside immersive mode.
     */
    private void setErrorViewVisible(boolean show) {
        if (show) {
            if (!containsItem(errorViewItem) && !containsItem(emptyViewItem)) {
                if (!containsItem(headerItem)) {
                    removeItemDecoration();
                }

                restoreHeaderOnError = needsRestoreOnError();
                adapter.addItem(errorViewItem);
                adapter.notifyDataSetChanged();
            }
            recyclerView.setPullToRefreshEnable(false);
            recyclerView.setLoadingMoreEnable(false);
        } else {
            if (restoreHeaderOnError) {
                onErrorViewHidden();
            }
            int errorViewIndex = indexOfItem(errorViewItem);
            if (errorViewIndex >= 0) {
                adapter.removeItem(errorViewIndex);
                addItemDecoration();
                adapter.notifyDataSetChanged();
            }
            if (!isImmersive()) {
                recyclerView.setPullToRefreshEnable(true);
            }
            recyclerView.setLoadingMoreEnable(true);
        }
    }

    protected void onErrorViewHidden() {
    }

    protected boolean needsRestoreOnError() {
        return false;
    }

    /**
     * Same shape as setErrorViewVisible for the empty item, but showing it leaves pull-to-refresh
     * alone and only turns off load-more.
     */
    private void setEmptyViewVisible(boolean show) {
        if (show) {
            if (!adapter.getItems().contains(emptyViewItem)) {
                if (!containsItem(headerItem)) {
                    removeItemDecoration();
                }
                adapter.addItem(emptyViewItem);
                adapter.notifyDataSetChanged();
            }
            recyclerView.setLoadingMoreEnable(false);
        } else {
            int emptyViewIndex = indexOfItem(emptyViewItem);
            if (emptyViewIndex >= 0) {
                adapter.removeItem(emptyViewIndex);
                addItemDecoration();
                adapter.notifyDataSetChanged();
            }
            recyclerView.setLoadingMoreEnable(true);
        }
    }

    /**
     * Clears the presenter and stops the worker thread; pending mainHandler posts and the active
     * player are not touched here.
     */
    public void release() {
        if (presenter != null) {
            presenter.clear();
        }
        if (workerThread != null) {
            workerThread.quit();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    /**
     * Marks the view resumed before resuming playback, so later results may auto-play again.
     */
    public void onResume3() {
        resumed = true;
        resumePlayingVideo();
    }

    /**
     * Re-activates the item at playingPosition before pausing it, so it stays the tracked active
     * video; a position of -1 or out of range does nothing.
     */
    private void pausePlayingVideo() {
        if (playingPosition < 0 || adapter.getItems() == null || adapter.getItems().size() == 0 ||
                playingPosition >= adapter.getItems().size()) return;
        VeeuVideoItem item = null;
        if (playingPosition > -1) {
            if (adapter.getItems().get(playingPosition) instanceof VeeuVideoItem) {
                item = (VeeuVideoItem) adapter.getItems().get(playingPosition);
                activateVideo(item);
            }
        }
        if (item != null) {
            Logger.debug(TAG, "pauseVideo() title = [%s]", item.getPostBean().getTitle());
            item.pauseVideo();
        }
    }

    /**
     * Tries in order: an empty FOLLOWING list refreshes when FOLLOWING_UPDATE is set and clears
     * that flag. Otherwise the playing item is reactivated and resumed. Failing that, immersive
     * lists reactivate the previously played video and call setActive.
     */
    private void resumePlayingVideo() {
        Logger.debug(TAG, "resumeVideo(mPlayingPosition = [%s], mPreviousPlayedItem = [%s])", playingPosition, previousPlayedPosition);
        if (adapter == null || adapter.getItems() == null) return;
        if (adapter.getItems().size() == 0) {
            if (VeeuConstant.FeedsType.FOLLOWING.equals(feedsType)
                    && (FeedsPreferences.getInstance().getBoolean("FOLLOWING_UPDATE"))) {
                refreshFeeds();
                FeedsPreferences.getInstance().putBoolean("FOLLOWING_UPDATE", false);
            }
            return;
        }

        Logger.debug(TAG, "adapter item count = [%s]", adapter.getItemCount());
        if (playingPosition > -1 && playingPosition < adapter.getItems().size()) {
            if (adapter.getItems().get(playingPosition) instanceof VeeuVideoItem) {
                VeeuVideoItem item = (VeeuVideoItem) adapter.getItems().get(playingPosition);
                activateVideo(item);
                item.resumeVideo();
            }
        } else if (previousPlayedPosition > -1 && isImmersive()) {
            if (previousPlayedPosition < adapter.getItems().size() &&
                    adapter.getItems().get(previousPlayedPosition) instanceof VeeuVideoItem) {
                //resume
                VeeuVideoItem itemToResume = (VeeuVideoItem) adapter.getItems().get(previousPlayedPosition);
                activateVideo(itemToResume);
                Logger.debug(TAG, "");
                itemToResume.setActive();
            }
        }
    }

    /**
     * Clears resumed first, so results that arrive while paused skip auto-play.
     */
    public void onPause2() {
        Logger.debug(TAG, "onPause()");
        resumed = false;
        pausePlayingVideo();
        hideBackToTop();

    }

    /**
     * Each item goes in at index 0, so a later insert pushes earlier ones down and the final order
     * is first video, header, custom. The player callback is installed before the first video is
     * activated.
     */
    private void addFirstItems(VeeuVideoItem firstVideoItem, FeedsBaseItem headerItem, FeedsBaseItem customItem) {
        Logger.verbose(TAG, "addFirstVideoItem(item = [%s])", firstVideoItem);
        if (customItem != null) {
            hideLoadingView();
            adapter.addItem(0, customItem);
            adapter.notifyDataSetChanged();
        }
        if (headerItem != null) {
            hideLoadingView();
            adapter.addItem(0, headerItem);
            adapter.notifyDataSetChanged();
        }
        adapter.setPlayerCallback(playerListener);
        if (firstVideoItem != null && adapter != null && recyclerView != null) {
            hideLoadingView();
            adapter.addItem(0, firstVideoItem);
            adapter.notifyDataSetChanged();
            VeeuVideoItem currentItem = (VeeuVideoItem) adapter.getItems().get(0);
            Logger.debug(TAG, "first video item = [%s]", currentItem);
            activateVideo(currentItem);
        }
    }

    /**
     * Returns true when the active video changes. With no live reference it just records the item;
     * with a different live item it deactivates that one first. Passing the item that is already
     * active returns false and changes nothing. In both changing cases the adapter is given the
     * new active player.
     */
    private boolean activateVideo(VeeuVideoItem videoItem) {
        if (activeVideoRef == null || activeVideoRef.get() == null) {
            // First
            activeVideoRef = new WeakReference<>(videoItem);
            activeVideoItem = videoItem;
            adapter.setActivePlayer(videoItem.getVideoPlayer());
            return true;
        } else if (activeVideoRef != null && activeVideoRef.get() != null && activeVideoRef.get() != videoItem) {
            // Second
            activeVideoRef.get().deActivate();
            activeVideoRef.clear();
            activeVideoRef = new WeakReference<>(videoItem);
            activeVideoItem = videoItem;
            adapter.setActivePlayer(videoItem.getVideoPlayer());
            return true;
        }
        return false;
    }

    /**
     * Deactivates and forgets the active video if one is still referenced; otherwise it does
     * nothing.
     */
    private void clearCurrentActiveItem2() {
        if (activeVideoRef != null && activeVideoRef.get() != null) {
            activeVideoRef.get().deActivate();
            activeVideoRef.clear();
            Logger.warn(FeedsListView.class.getSimpleName(), "clearCurrentActiveItem");
        }
    }

    public void setScrollCallback(FeedsScrollCallback callback) {
        scrollCallback = callback;
    }

    /**
     * Null when nothing is active or the referenced item has been garbage-collected.
     */
    public VeeuVideoItem getCurrentActiveVideo() {
        return activeVideoRef != null ? activeVideoRef.get() : null;
    }

}
