/*
 * Shows a horizontally paged carousel of video items that loads its data through a BannerPresenter
 * and keeps one item active at a time. Building the view with a non-null RequestItem runs init2,
 * which wires the RecyclerView, its adapter and the loading placeholders, then sends the first
 * request; the presenter answers through onFeedsListSuccess3 or onFeedsListError. A successful
 * load keeps only video items that carry at least two ratio entries, adds them to the adapter and,
 * on the first load, hands item 0 to PlayMessageHandler for activation and preloading. Scrolling
 * and player callbacks share playingPosition, previousStartedPosition and the weak
 * currentActiveItem to decide which item plays, which items are deactivated and when to fetch
 * more. Auto-scroll runs through scrollHandler messages that carry the target position in arg1,
 * and setBannerPlaying starts or stops them on touch, attach and visibility changes.
 */
package com.daltedex.veeu.bussiness.banner;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.listener.RecommendItemListener;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.FeedsImpressionItem;
import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.PlaybackController;
import com.daltedex.veeu.player.VideoPlayerCallback;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventBuilder;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.DisplayUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.RotationAnimations;
import com.danikula.videocache.CacheListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the RecyclerListener so recycled holders are logged, and passed to each preload
 * call as the CacheListener so cache progress arrives in onCacheAvailable.
 */
public class BannerView extends FrameLayout implements RecyclerView.RecyclerListener, CacheListener {
    /**
     * Created in initBannerView2 and holds the items on screen; most methods null-check it because
     * the constructor skips setup when no RequestItem is given.
     */
    private BannerAdapter adapter;
    private View loadingContainer;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    /**
     * Built with this view, so the presenter can report results back through onFeedsListSuccess3
     * and onFeedsListError.
     */
    private BannerPresenter feedsLoader;

    /**
     * Stays true until a successful load has posted the play-first message; while true, every
     * layout pass reports an impression.
     */
    private boolean firstLoad = true;
    private boolean inited;

    /**
     * Reset to false when each request starts and set to true on a successful load with items or
     * on an error.
     */
    private boolean hasLoadedFeeds;

    private View listLoadingView;
    private PlayMessageHandler playHandler;
    /**
     * Weak so this field alone does not keep an item from being collected; setCurrentActiveItem
     * deactivates the old item when a different one takes over.
     */
    private WeakReference<VeeuVideoItem> currentActiveItem;
    private long startPlayTime;
    private long totalPlayTime;
    /**
     * Becomes true once the adapter is attached; setBannerPlaying ignores every call before that.
     */
    protected boolean adapterReady;
    private View networkErrorView;


    /**
     * Message code shared by setBannerPlaying and onAutoCompletion; scrollHandler acts only on
     * messages with this code.
     */
    protected int autoScrollWhat = 1000;
    /**
     * Lets setBannerPlaying act only on a change of state, so repeated calls with the same value
     * queue no extra messages.
     */
    protected boolean bannerPlaying = false;
    protected boolean autoPlayEnabled = false;
    private int feedsOffset = 0;
    private String loadType = "1";
    /**
     * Set by onStartPlay; autoPlayVideo2 returns early when its target equals this. Because it
     * starts at 0, a call that targets position 0 before anything has started does nothing, and
     * the first item is started by PlayMessageHandler instead.
     */
    private int previousStartedPosition;

    /**
     * Delay in milliseconds before the first auto-scroll message; 0 unless a subclass sets it.
     */
    protected int playDelay;


    /**
     * Supplies the feeds type, id and ctn for every request and impression; init2 runs only when
     * this is non-null, so code reached from init2 reads it without a check.
     */
    private RequestItem mRequestItem;

    private View loadingViewStart;
    private View loadingViewEnd;
    private View loadingViewMain;
    /**
     * Left edge of the main loading placeholder, read after layout and used once to align the list
     * after the first successful load.
     */
    private int mainLoadingLeft;

    // -1 when nothing is playing
    private int playingPosition = -1;

    /**
     * Created with the looper of the constructing thread; returning false also lets the Handler's
     * own handleMessage run.
     */
    protected Handler scrollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // arg1 holds the target position; messages sent by setBannerPlaying leave it at 0, so
            // they scroll back to the first item. autoPlayVideo2 runs as soon as the smooth scroll
            // starts, and the idle listener calls it again once the scroll settles.
            if (msg.what == autoScrollWhat && recyclerView != null) {
                recyclerView.smoothScrollToPosition(msg.arg1);
                autoPlayVideo2();
            }
            return false;
        }
    });

    /**
     * 0 until the first successful load and -1 after it, so the alignment scroll in
     * onFeedsListSuccess3 runs once per init2.
     */
    private int initialScrollFlag;

    /**
     * Does nothing unless both autoPlayEnabled and adapterReady are true; it then sends or removes
     * the delayed auto-scroll message only when the state flips.
     */
    protected synchronized void setBannerPlaying(boolean isPlaying) {
        if (!autoPlayEnabled || !adapterReady) {
            return;
        }
        if (!bannerPlaying && isPlaying) {
            scrollHandler.sendEmptyMessageDelayed(autoScrollWhat, playDelay);
            bannerPlaying = true;
        } else if (bannerPlaying && !isPlaying) {
            scrollHandler.removeMessages(autoScrollWhat);
            bannerPlaying = false;
        }
    }

    /**
     * The order matters: the layout manager and snap helper come first, then the adapter in
     * initBannerView2, then the loading views, so the results of the first request in
     * refreshForInner find the views they show or hide.
     */
    protected void init2() {
        Logger.info("BannerView", "init()");
        inited = false;
        playHandler = new PlayMessageHandler(getContext());
        hasLoadedFeeds=false;
        initialScrollFlag=0;
        // Inflated without a parent and then added with -1 (MATCH_PARENT) for both width and
        // height.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.biu_banner_layout, null);
        addView(view, new FrameLayout.LayoutParams(-1, -1));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Each layout pass reports an impression while firstLoad is true and items exist; a
        // RuntimeException from reporting is printed so the layout still completes.
        layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                if (adapter.getItems().size() > 0 && firstLoad) {
                    try {
                        reportImpression(this);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // PagerSnapHelper.attachToRecyclerView throws when another OnFlingListener is already set,
        // so it is attached only when none is present; once attached, each fling settles on a
        // single item.
        if (recyclerView.getOnFlingListener() == null) {
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
        }

        recyclerView.setRecyclerListener(this);
        // Reports an impression whenever scrolling comes to rest with items present.
        // initBannerView2 adds a second idle listener that handles playback and paging.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.debug("BannerView", "onScrollStateChanged newState=" + newState);
                if (adapter != null && adapter.getItems().size() > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportImpression(layoutManager);
                    Logger.debug("BannerView", "SCROLL_STATE_IDLE");
                }
            }

        });
        createFeedsLoader() ;
        initBannerView2();
        initLoadingViews(view);
        refreshForInner("1");
    }

    /**
     * The position comes from the layoutManager field, and the argument serves only as a null
     * check. The record is posted to scrollHandler, so recordImpression runs after the current
     * layout pass or scroll callback returns.
     */
    private void reportImpression(LinearLayoutManager manager) {
        if (manager != null && mRequestItem != null) {
            // -1 when no item is fully visible.
            int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            FeedsImpressionItem impressionItem = new FeedsImpressionItem(firstPosition, 1, adapter.getItems(),
                    mRequestItem.getFeedsType(), System.currentTimeMillis());
            scrollHandler.post(() -> VeeuSdk.recordImpression(getContext(), impressionItem));
        }
    }

    /**
     * Sizes the start and end placeholders to the banner height and the main placeholder to the
     * full banner size, then chooses between the spinner and the network error view from current
     * connectivity.
     */
    private void initLoadingViews(View view) {
        Logger.info("BannerView", "initFeedsListLoadingView()");
        loadingViewStart=view.findViewById(R.id.biu_loading_view_start);
        loadingViewEnd=view.findViewById(R.id.biu_loading_view_end);
        loadingViewMain=view.findViewById(R.id.biu_loading_view_main);

        RelativeLayout.LayoutParams loadingEndLayoutParams = (RelativeLayout.LayoutParams) loadingViewEnd.getLayoutParams();
        loadingEndLayoutParams.height = BannerDimens.getBannerHeight();
        loadingViewEnd.setLayoutParams(loadingEndLayoutParams);

        RelativeLayout.LayoutParams loadingStartLayoutParams = (RelativeLayout.LayoutParams) loadingViewStart.getLayoutParams();
        loadingStartLayoutParams.height = BannerDimens.getBannerHeight();
        loadingViewStart.setLayoutParams(loadingStartLayoutParams);

        RelativeLayout.LayoutParams loadingMainLayoutParams = (RelativeLayout.LayoutParams) loadingViewMain.getLayoutParams();
        loadingMainLayoutParams.height = BannerDimens.getBannerHeight();
        loadingMainLayoutParams.width = BannerDimens.getBannerWidth();
        // Posted so getLeft is read after layout has placed the view; reading it directly here
        // would give the value from before layout.
        loadingViewMain.post(new Runnable() {
            @Override
            public void run() {
                mainLoadingLeft = loadingViewMain.getLeft();
            }
        });

        loadingViewMain.setLayoutParams(loadingMainLayoutParams);

        loadingContainer= view.findViewById(R.id.biu_banner_loading_container);
        loadingContainer.setVisibility(VISIBLE);
        networkErrorView=view.findViewById(R.id.network_error);
        listLoadingView = view.findViewById(R.id.iv_banner_list_loading);

        if (listLoadingView != null) {
            if (NetworkUtil.isNetworkAvailable(getContext().getApplicationContext())) {
                listLoadingView.setVisibility(View.VISIBLE);
                RotationAnimations.startSpin(listLoadingView);
                networkErrorView.setVisibility(View.GONE);
            } else {
                listLoadingView.clearAnimation();
                listLoadingView.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.VISIBLE);
            }
        }
        // A tap on the loading area retries: it hides the error, shows the spinner only when a
        // network is available, and reloads in either case.
        loadingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkErrorView.setVisibility(View.GONE);
                if (NetworkUtil.isNetworkAvailable(getContext().getApplicationContext())) {
                    listLoadingView.setVisibility(View.VISIBLE);
                }
                reload();
            }
        });
    }


    public void reload() {
        refreshForInner("1");
    }

    // trigger data load
    private void refreshForInner(String mode) {
        // mode is only logged; every request uses the same offset and parameters.
        Logger.info("BannerView", "refreshForInner(%s)", mode);
        hasLoadedFeeds=false;

        VeeuConstant.FeedsType feedsType = mRequestItem.getFeedsType();
        String id = mRequestItem.getId();
        // A ctn of 0 falls back to 6, so a RequestItem with ctn 0 asks for 6 items and one with
        // ctn 10 asks for 10.
        int ctn = mRequestItem.getCtn() == 0 ? 6 : mRequestItem.getCtn();
        feedsLoader.loadBanner(feedsType, id, feedsOffset, ctn, null);
    }


    /**
     * Creates the adapter with playerListener2 and adds the listeners for scrolling, paging and
     * clicks; adapterReady is set once the adapter is attached.
     */
    public void initBannerView2() {
        Logger.info("BannerView", "initBannerView");

        adapter = new BannerAdapter(getContext(), VeeuConstant.FeedsType.BANNER);
        adapter.setPlayerListener(playerListener2);
        // Spacing comes from veeu_base_dimen_1x; the first item gets one and a half times that.
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.veeu_base_dimen_1x)));
        recyclerView.setAdapter(adapter);
        adapterReady = true;

        // While scrolling, hides the network error overlay on visible video items and deactivates
        // those off screen. For example, with first 2, last 3 and 10 items, items 2 and 3 lose
        // their error overlay, items 0 and 1 are deactivated and their playback cancelled, and
        // items 4 to 9 are only deactivated.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (adapter != null) {
                    ArrayList<FeedsBaseItem> items = adapter.getItems();
                    if (items == null || items.isEmpty()) {
                        return;
                    }

                    int fp = layoutManager.findFirstVisibleItemPosition();
                    int lp = layoutManager.findLastVisibleItemPosition();

                    Logger.verbose("BannerView", "onScrolled first= " + fp + ",last= " + lp + ", size= " + items.size());

                    // Also returns when first equals last, so a scroll that leaves a single item
                    // on screen changes nothing.
                    if (fp < 0 || lp >= items.size() || lp <= fp) {
                        return;
                    }

                    for (int i = fp; i <= lp; i++) {
                        FeedsBaseItem placeHolder = items.get(i);
                        if (placeHolder != null && placeHolder instanceof VeeuVideoItem) {
                            final View networkErrorContainer = ((VeeuVideoItem) placeHolder).getmNetworkErrorContainer();
                            // This return leaves the whole callback, so later visible items and
                            // both deactivation loops are skipped for this scroll event.
                            if (networkErrorContainer == null) return;

                            if (networkErrorContainer.isShown()) {
                                networkErrorContainer.setVisibility(View.GONE);
                            }
                        }

                    }
                    // 置为未播放
                    for (int i = 0; i < fp; i++) {
                        FeedsBaseItem placeHolder = items.get(i);
                        if (placeHolder != null && placeHolder instanceof VeeuVideoItem) {
                            placeHolder.deActivate();
                            // Playback is cancelled by title and URL, and only for items that have
                            // a URL.
                            if (((VeeuVideoItem) placeHolder).getPostBean().getVideo_url() != null) {
                                VeeuPostBean postBean = ((VeeuVideoItem) placeHolder).getPostBean();
                                PlaybackController.getInstance(getContext().getApplicationContext()).cancel(postBean.getTitle(), postBean.getVideo_url());
                            }
                        }
                    }
                    for (int i = lp + 1; i < items.size(); i++) {
                        FeedsBaseItem placeHolder = items.get(i);
                        if (placeHolder != null && placeHolder instanceof VeeuVideoItem) {
                            placeHolder.deActivate();
                        }
                    }
                }
            }
        });

        // State 0 is SCROLL_STATE_IDLE. Once a scroll settles, the first fully visible item is
        // activated, and more items are requested when the last visible one is third from the end
        // or last; with 10 items that is position 7 or 9, not 8.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == 0) {
                    autoPlayVideo2();
                    if (adapter != null && adapter.getItems() != null && (layoutManager.findLastVisibleItemPosition() == adapter.getItems().size() - 3 || layoutManager.findLastVisibleItemPosition() == adapter.getItems().size() - 1)) {
                        refreshForInner("1");
                    }

                }

            }
        });

        // onReload reloads from the start; onItemClick opens the tapped video item full screen and
        // reports the click.
        adapter.setItemClickListener(new RecommendItemListener.BannerItemListener() {
            @Override
            public void onReload() {
                reload();
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug(getClass().getSimpleName(), "onItemClick position = [%s]", position);

                if (adapter == null) {
                    Logger.debug(getClass().getSimpleName(), "sorry，mBannerAdapter is null");
                    return;
                }

                ArrayList<FeedsBaseItem> items = adapter.getItems();
                if (items == null) {
                    Logger.debug(getClass().getSimpleName(), "sorry，mBannerAdapter.getData() is null");
                    return;
                }

                int size = items.size();
                Logger.debug(getClass().getSimpleName(), "mAdapter.getData().size = [%s]", size);

                // Only positions from 0 to size - 1 are accepted; anything else is ignored.
                if (size <= position || position < 0) {
                    return;
                }

                Object placeHolder = items.get(position);

                if (!(placeHolder instanceof VeeuVideoItem)) {
                    Logger.error("BannerView", "mAdapter.getData().get(position) is not instanceof VeeuVideoItem!");
                    return;
                }
                VeeuVideoItem feedsVideoItem = (VeeuVideoItem) placeHolder;
                // Marked selected before the launch, so the item carries that state into the
                // opened screen.
                feedsVideoItem.setSelected(true);
                IntentLauncher.openFeedsVideo(ActivityUtils.getActivity(BannerView.this), feedsVideoItem, VeeuConstant.FeedsType.RELATED_CHANNEL);
                EventTracker.getInstance().reportClickFromForyouToImmersion(EventBuilder.buildDocData(feedsVideoItem),  ActivityUtils.getActivity(BannerView.this).getClass().getName(), System.currentTimeMillis());
            }
        });
    }


    /**
     * Auto-scroll pauses while a finger is down and resumes on release or cancel; the event is
     * always passed on to super, so normal touch handling still applies.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBannerPlaying(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBannerPlaying(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Attaching starts auto-scroll and detaching stops it, so no scroll message stays queued for a
     * detached view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setBannerPlaying(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setBannerPlaying(false);
    }

    /**
     * Anything other than VISIBLE, including INVISIBLE and GONE, stops auto-scroll.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            setBannerPlaying(true);
        } else {
            setBannerPlaying(false);
        }
    }

    /**
     * With a null requestItem nothing is inflated and adapter, recyclerView and the handlers stay
     * null.
     */
    public BannerView(Context context, AttributeSet attrs, RequestItem requestItem) {
        super(context, attrs);
        if (requestItem != null) {
            Logger.info("BannerView", "BannerView --> mRequestItem = " + requestItem.toString());
            this.mRequestItem = requestItem;
            init2();
        }
    }

    public BannerView(Context context,RequestItem mRequestItem){
        this(context,null,mRequestItem);
    }

    private void createFeedsLoader() {
        feedsLoader = new BannerPresenter(this);
    }

    // Callback from feedsLoader
    public void onFeedsListSuccess3(NewsFeedsFlow feedsFlow) {

        // removeDuplicates edits this list in place before the empty check; it returns early on
        // null itself.
        final ArrayList<FeedsBaseItem> items = feedsFlow.getNewsItemList();

        removeDuplicates(items);

        if (items == null || items.size() == 0) {
            return;
        }

        Logger.info("BannerView", "onFeedsListSuccess() -->  items =  " + items.size());
        hasLoadedFeeds=true;

        // Counts only the kept items, so the inserted range matches what was appended.
        int itemsCount = 0;
        final ArrayList<FeedsBaseItem> filterdItems = new ArrayList<>();

        for (FeedsBaseItem item : items) {
            if (item instanceof VeeuVideoItem) {
                // Non-video items and items whose ratio list is missing or has fewer than two
                // entries are dropped; width and height are only logged.
                List<Integer> videoRatio = ((VeeuVideoItem) item).getPostBean().getVideo_ratio();
                if (videoRatio == null || videoRatio.size() < 2) {
                    continue;
                }
                int width = videoRatio.get(0);
                int height = videoRatio.get(1);
                Logger.error("BannerView", "onFeedsBannerSuccess() --> width = [%s]，height = [%s]", width, height);

                // Every kept item gets view type 11.
                item.setItemViewType(11);
                filterdItems.add(item);

                itemsCount++;
            }
        }
        showRecyclerView2();

        // With loadType "2", the batch goes to addItems with "2" and the whole list is refreshed;
        // otherwise it is appended. For example, 4 existing items and 3 kept ones report an insert
        // at position 4 with count 3.
        if ("2".equalsIgnoreCase(loadType)) {
            ArrayList<FeedsBaseItem> finalItems = new ArrayList<>();

            finalItems.addAll(0, filterdItems);
            adapter.addItems(finalItems, "2");
            adapter.notifyDataSetChanged();
        } else {
            int startPosition = adapter.getItems().size();
            adapter.appendItems(filterdItems);
            adapter.notifyItemRangeInserted(startPosition, itemsCount);
        }

        // Runs only on the first successful load. It scrolls content back so the first item lines
        // up near the placeholder's left edge: with mainLoadingLeft at 120px and 8dp as 24px, it
        // scrolls by -96px. If the edge was never measured, it uses a fixed -43dp.
        if (initialScrollFlag != -1) {
            if (mainLoadingLeft > 0) {
                recyclerView.scrollBy(-mainLoadingLeft + DisplayUtils.dpToPx(8.0F), 0);
            } else {
                recyclerView.scrollBy(-DisplayUtils.dpToPx(43.0F), 0);
            }
        }

        // Posts message 100 with item 0 and arg1 at 0, so PlayMessageHandler activates item 0 and
        // preloads positions 1 to 6. If filtering left the adapter empty, the method returns here
        // and firstLoad stays true for the next load.
        if (firstLoad) {
            if (adapter.getItems().size() <= 0) return;
            Message msg = Message.obtain(playHandler, 100, adapter.getItems().get(0));
            playHandler.sendMessage(msg);
            firstLoad = false;

        }
        initialScrollFlag=-1;

    }

    /**
     * Shows the error view only when nothing is displayed yet; otherwise the items already loaded
     * stay on screen.
     */
    public void onFeedsListError() {
        Logger.error("BannerView", "onFeedsListError");
        hasLoadedFeeds=true;


        if (adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty()) {
            showErrorView3();
        }
    }

    /**
     * Removes incoming items that the adapter already holds, comparing with contains (equals). The
     * loop runs backwards so a removal does not shift indices that are still to be checked.
     */
    private void removeDuplicates(ArrayList<FeedsBaseItem> newItems) {
        if (adapter == null) return;

        ArrayList<FeedsBaseItem> oldItems = adapter.getItems();

        if (oldItems.size() == 0 || newItems == null || newItems.size() == 0) return;

        for (int i = newItems.size() - 1; i >= 0; i--) {
            if (oldItems.contains(newItems.get(i))) {
                Logger.warn("BannerView", "duplicate # " + newItems.get(i));
                newItems.remove(i);
            }
        }
    }
    /**
     * Hides the list, stops the spinner and shows the loading container with the error view;
     * tapping the container retries through its click listener.
     */
    private void showErrorView3() {

        if (recyclerView != null) {
            recyclerView.setVisibility(GONE);
        }

        if (listLoadingView != null) {
            listLoadingView.clearAnimation();
            listLoadingView.setVisibility(GONE);
        }
        if(loadingContainer!=null){
            loadingContainer.setVisibility(VISIBLE);
        }

        if (networkErrorView != null) {
            networkErrorView.setVisibility(VISIBLE);
        }
    }

    /**
     * Only when Logger.isDebug is set, shows a toast with the URL and current file size for each
     * progress report before caching completes.
     */
    @Override
    public void onCacheAvailable(String url, File cacheFile, String mimeType, int percentsAvailable, boolean completed) {
        if (Logger.isDebug) {
            if (!completed) {
                Toast.makeText(getContext().getApplicationContext(), url + " #### cached success:" + cacheFile.length(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        Logger.info("BannerView", "recycled position = {%s}", holder.getAdapterPosition());
    }

    /**
     * The reverse of showErrorView3: the list is shown and the loading container, spinner and
     * error view are hidden.
     */
    private void showRecyclerView2() {
        Logger.info("BannerView", "showRecyclerView()");
        if (recyclerView != null) {
            recyclerView.setVisibility(VISIBLE);
        }
        if(loadingContainer!=null){
            loadingContainer.setVisibility(GONE);
        }

        if (listLoadingView != null) {
            listLoadingView.clearAnimation();
            listLoadingView.setVisibility(GONE);
        }
        if(networkErrorView!=null){
            networkErrorView.setVisibility(GONE);
        }
    }

    /**
     * Forward the host's resume and pause to the item at playingPosition.
     */
    public void onResume2() {
        Logger.info("BannerView", "onResume()");
        resumeVideo2();
    }
    public void onPause3() {
        Logger.info("BannerView", "onPause()");
        pauseVideo2();
    }

    /**
     * Returns when playingPosition is outside 0 to size - 1, for example -1 after a completion or
     * error; otherwise the item there becomes the current active item and resumes.
     */
    private void resumeVideo2() {
        Logger.info("BannerView", "resumeVideo()");
        if (playingPosition < 0|| adapter.getItems() == null || adapter.getItems().size() == 0 || playingPosition >= adapter.getItems().size()) {
            Logger.error(getClass().getSimpleName(), "invalid mPlayingPosition");
            return;
        }

        if (playingPosition > -1) {
            if (!(adapter.getItems().get(playingPosition) instanceof VeeuVideoItem)) {
                return;
            }

            VeeuVideoItem placeHolder = (VeeuVideoItem) adapter.getItems().get(playingPosition);
            setCurrentActiveItem(placeHolder);
            placeHolder.resumeVideo();
        }
    }

    /**
     * Same range check as resumeVideo2, but returns without logging; a non-video item at the
     * position is skipped.
     */
    private void pauseVideo2() {
        if (playingPosition < 0|| adapter.getItems() == null || adapter.getItems().size() == 0 || playingPosition >= adapter.getItems().size()) {
            return;
        }

        VeeuVideoItem placeHolder = null;

        if (playingPosition > -1 &&
                adapter.getItems().get(playingPosition) instanceof VeeuVideoItem) {
            placeHolder = ((VeeuVideoItem) adapter.getItems().get(playingPosition));
            setCurrentActiveItem(placeHolder);
        }

        if (placeHolder != null) {
            Logger.info(getClass().getSimpleName(), "pauseVideo() title = [%s]", placeHolder.getPostBean().getTitle());
            placeHolder.pauseVideo();
        }

    }

    /**
     * Three cases: an empty or cleared reference just takes the new item; a different live item is
     * deactivated and replaced; the same item leaves everything unchanged.
     */
    private void setCurrentActiveItem(VeeuVideoItem placeHolder) {
        Logger.debug("BannerView", "setCurrentActiveItem = [%s]", placeHolder);
        if (currentActiveItem == null || currentActiveItem.get() == null) {
            currentActiveItem = new WeakReference<>(placeHolder);
        } else if (currentActiveItem != null && currentActiveItem.get() != null && currentActiveItem.get() != placeHolder) {
            currentActiveItem.get().deActivate();
            currentActiveItem.clear();
            Logger.warn("BannerView", "mCurrentActiveItem.clear()");
            currentActiveItem = new WeakReference<>(placeHolder);
        }
    }
    /**
     * Targets the first fully visible item, or 0 when none is fully visible. It returns if that
     * item has already started; otherwise it activates the item and preloads.
     */
    private void autoPlayVideo2() {
        int shouldActivatePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (shouldActivatePosition < 0) {
            shouldActivatePosition = 0;
        }

        int[] range = new int[]{-1, -1};
        if (previousStartedPosition == shouldActivatePosition) {
            Logger.debug("BannerView", "mPreviousStartedPosition == shouldActivatePosition");
            return;
        }
        Logger.debug("BannerView", "autoPlayVideo(shouldActivatePosition = [%s])", shouldActivatePosition);
        if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > shouldActivatePosition) {
            // The cast assumes a video item at this position.
            VeeuVideoItem placeHolder = (VeeuVideoItem) adapter.getItems().get(shouldActivatePosition);
            setCurrentActiveItem(placeHolder);
            placeHolder.setActive();
        }

        // range stays {-1, -1}, so this always preloads from position 0, covering positions 0 to 5
        // at most.
        preloadFrom(range[0] + 1);


    }

    /**
     * Preloads one video with the fixed argument 5 and this view as the cache listener; a
     * NullPointerException is swallowed so preloadFrom keeps going through the remaining
     * positions.
     */
    private void preloadItem2(int position) {
        if (adapter == null || adapter.getItems() == null || adapter.getItems().size() == 0 || position >= adapter.getItems().size()) {
            return;
        }
        FeedsBaseItem placeHolder = adapter.getItems().get(position);
        if (placeHolder != null &&
                placeHolder instanceof VeeuVideoItem) {
            VeeuVideoItem videoItem = (VeeuVideoItem) placeHolder;
            if (videoItem.getPostBean() != null) {
                try {
                    PlaybackController.getInstance(getContext().getApplicationContext()).preload(videoItem.getPostBean().getTitle(), videoItem.getPostBean().getVideo_url(), videoItem.getPostBean().getDuration(), 5, this);
                } catch (NullPointerException e) {
                }
            }
        }
    }

    /**
     * Covers at most six positions from startPosition and stops at the list end; for example, a
     * start of 1 with 4 items preloads 1, 2 and 3.
     */
    private void preloadFrom(int startPosition) {
        ArrayList<FeedsBaseItem> items = adapter.getItems();
        if (items == null || items.size() <= 0) {
            return;
        }
        for (int i = startPosition; i < items.size() && i < startPosition + 6; i++) {
            preloadItem2(i);
        }
    }

    /**
     * Created in init2 with the default constructor, so it uses that thread's looper. It holds the
     * context weakly and drops messages once the context is gone.
     */
    private class PlayMessageHandler extends android.os.Handler {
        private final WeakReference<Context> contextRef;

        public PlayMessageHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (context == null ) {
                return;
            }

            switch (msg.what) {
                // Message 100 is the only one handled and comes from onFeedsListSuccess3. The
                // previous reference is cleared without deactivating its item, which differs from
                // setCurrentActiveItem.
                case 100:
                    Logger.info("BannerView", "MSG_PLAY_FIRST");
                    FeedsBaseItem placeHolder = (FeedsBaseItem) msg.obj;
                    if (placeHolder instanceof VeeuVideoItem) {
                        Logger.info("BannerView", "after load success,active " + ((VeeuVideoItem) placeHolder).getPostBean().getTitle());
                        final VeeuVideoItem first = (VeeuVideoItem) placeHolder;
                        if (currentActiveItem != null && currentActiveItem.get() != null) {
                            currentActiveItem.clear();
                            Logger.warn("BannerView", "mCurrentActiveItem.clear() 1");
                        }
                        currentActiveItem = new WeakReference<>(first);
                        placeHolder.setActive();
                        preloadFrom(msg.arg1 + 1);
                    }
                    break;
            }
        }
    }

    /**
     * Given to the adapter in initBannerView2; the positions it receives are used as indices into
     * the adapter's items.
     */
    private VideoPlayerCallback playerListener2 = new VideoPlayerCallback() {

        // Recording previousStartedPosition here stops autoPlayVideo2 from activating an item that
        // has already started.
        @Override
        public void onStartPlay(int position) {
            Logger.info("BannerView", "onStartPlay position = [%s]", position);
            playingPosition = position;
            previousStartedPosition = position;
            startPlayTime = System.currentTimeMillis();
        }

        @Override
        public void onPrepared(int position, int screenDirection) {
            Logger.info("BannerView", "onPrepared position = [%s], screenDirection = [%s]", position, screenDirection);

            // Only an in-range position updates the active item; an out-of-range one is ignored.
            if (adapter == null || adapter.getItems() == null || adapter.getItems().size() <= position) {
                //do nothing
            } else if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > position) {
                VeeuVideoItem videoItem = (VeeuVideoItem) adapter.getItems().get(position);

                setCurrentActiveItem(videoItem);
            }
        }

        @Override
        public void onAutoCompletion(int position, int screenDirection) {
            Logger.info("BannerView", "onAutoCompletion position = [%s], screenDirection = [%s]", position, screenDirection);
            // When the item that just finished is the last one, more items are requested. If a
            // next item exists, a scroll to it is queued: with 5 items, position 2 queues arg1 3,
            // and position 4 queues nothing.
            if (adapter != null && adapter.getItems() != null && playingPosition == adapter.getItems().size() - 1) {
                refreshForInner("1");
            }
            if (adapter != null && adapter.getItems() != null && adapter.getItems().size() - 1 > position) {
                Message message = new Message();
                message.what = autoScrollWhat;

                message.arg1 = position + 1;
                scrollHandler.sendMessage(message);
            }
        }

        @Override
        public void onCompletion(int position, int screenDirection) {
            Logger.info("BannerView", "onCompletion position = [%s], screenDirection = [%s]", position, screenDirection);
            // Resets the playback state, so resumeVideo2 and pauseVideo2 return early until the
            // next onStartPlay.
            if (currentActiveItem != null && currentActiveItem.get() != null) {
                currentActiveItem.clear();
                Logger.warn("BannerView", "mCurrentActiveItem.clear() 2");
            }
            playingPosition = -1;

            // Every timing field is returned to zero before the next playback starts.
            playEndTime = System.currentTimeMillis();
            if (playStartTime > 0 && !isPlayCompleted) {
                playDuration = playEndTime - playStartTime;
                if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > position) {
                }
            }

            startPlayTime = 0;
            playStartTime = 0;
            playEndTime = 0;
            totalPlayTime = 0;
            playDuration = 0;

            isPlayCompleted = false;
        }

        // The error view appears only when the list is empty; with items present, only
        // playingPosition is reset.
        @Override
        public void onError(int position, int screenDirection) {
            Logger.info("BannerView", "onError position = [%s], screenDirection = [%s]", position, screenDirection);
            playingPosition = -1;
            if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
                //do nothing
            } else {
                showErrorView3();
            }
        }

        @Override
        public void onPause(int position, int screenDirection) {

        }

        @Override
        public void onProgress(int position, long currentPosition, long totalDuration) {

        }

        @Override
        public void onProgressUpdate(int position, long currentPosition, long totalDuration, long cacheProgress) {

        }

        @Override
        public void onRestoreFromFullScreen(int position, int screenDirection, boolean isPlayCompleted) {
            Logger.info("BannerView", "onRestoreFromFullScreen position = [%s], screenDirection = [%s], isPlayCompleted", position, screenDirection, isPlayCompleted);
        }

        @Override
        public void onRelease() {

        }
    };
    /**
     * Timing state read and reset only inside onCompletion.
     */
    private boolean isPlayCompleted;
    private long playStartTime;

    private long playEndTime;
    private long playDuration;

    /**
     * Gives each item a left gap of spacing and the first item one and a half times that,
     * truncated: a spacing of 3 gives 4 for the first item.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = spacing;
            if (parent.getChildPosition(view) == 0) {
                outRect.left = (int) (spacing * 1.5);
            }
        }
    }
}
