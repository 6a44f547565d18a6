/*
 * Hosts a full-screen, scrollable video feed built from launch intent extras, and rebuilds it when
 * a new intent arrives. setupViews reads the user id and feed type, wires the top bar and calls
 * processIntent. processIntent restores the focused video from JSON, creates an ImmersionListView
 * with a view holder factory and inserts it into decorView. Top bar controls dim to 40% opacity
 * after a delay and whenever scrolling settles, and return to full opacity while the user scrolls.
 * Lifecycle callbacks are forwarded to the list and the floating ball manager, and the
 * picture-in-picture button hands the current video to PopupVideoService.
 */
package com.daltedex.veeu.imppersion;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.bussiness.popup.PopupIntroActivity;
import com.daltedex.veeu.bussiness.popup.PopupVideoService;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;
import com.daltedex.veeu.feeds.view.widget.ViewHolderFactory;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.reward.IncomeFloatHelper;
import com.daltedex.veeu.reward.ui.FloatingBallManager;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.Logger;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class VideoListImmersionActivity extends VeeuActivity {

    private Handler handler = new Handler();
    private ImmersionListView listView;
    private TextView moreVideosView;
    private ImageButton pipButton;
    private ImageButton backButton;
    private View topView;
    private VeeuVideoItem focusItem;
    private String fromSource;
    private long lastResumeTime;
    private String userId;
    /**
     * Overwritten in setupViews by the "feedsType" extra before any list is built; the list
     * constructor and the focus item both read it after that point.
     */
    private VeeuConstant.FeedsType feedsType = VeeuConstant.FeedsType.RELATED_FOR_YOU;
    private ViewGroup decorView;

    /**
     * A feed list in which every item hook returns null and the scroll, decoration and click hooks
     * do nothing, extended with a helper that scrolls the next item clear of the top bar.
     */
    public class ImmersionListView extends FeedsListView {
        /**
         * Top bar height in pixels, supplied by scrollOffsetRunnable once the bar is measured; 0
         * until then.
         */
        private int scrollOffset;

        public ImmersionListView(Context context, String userId, VeeuVideoItem focusVideoItem, ViewHolderFactory viewHolderFactory) {
            // Reads the outer feedsType at construction time, so the activity must set it first;
            // the 2 passed here is the same view type that the factory and the focus item use.
            super(context, VideoListImmersionActivity.this.feedsType, userId, 2, focusVideoItem, true, viewHolderFactory);
        }

        @Override
        protected FeedsBaseItem getEmptyViewItem() {
            return null;
        }

        @Override
        protected FeedsBaseItem getHeaderItem() {
            return null;
        }

        @Override
        protected FeedsBaseItem getErrorViewItem() {
            return null;
        }

        @Override
        protected FeedsBaseItem getCustomItem() {
            return null;
        }

        @Override
        public void onVerticalScroll(int verticalScrollOffset) {
        }

        @Override
        protected void addItemDecoration() {
        }

        @Override
        public void onItemClickAt(FeedsBaseItem feedsBaseItem, int pos) {
        }

        @Override
        protected void onVideoAutoCompleted(int pos, int currentOffset) {
            super.onVideoAutoCompleted(pos, currentOffset);
        }

        @Override
        protected void onRestoreFromFullScreen(int pos, int currentOffset, boolean updateFocus) {
            super.onRestoreFromFullScreen(pos, currentOffset, updateFocus);
        }

        /**
         * Smoothly scrolls the list so that the item after {@code pos} sits just below the top bar.
         */
        public void removeAdItem(int pos) {
            Logger.info(getClass().getSimpleName(), "position = [%s]", pos);
            if (recyclerView != null) {
                Logger.debug(getClass().getSimpleName(), "child count = [%s]", recyclerView.getChildCount());
                // Child indices differ from adapter positions, because the children are only the
                // laid-out rows, starting at firstPos.
                int firstPos = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                // Example: if the first laid-out row is position 3 and pos is 4, child index 4 - 3
                // + 1 = 2 holds position 5, the item after pos.
                int targetPos = pos - firstPos + 1;
                View view = recyclerView.getChildAt(targetPos);
                // Null when that row is not laid out, and then no scroll happens.
                if (view != null) {
                    // Scrolling by the row's top minus the bar height leaves the row's top edge
                    // directly under the top bar.
                    int toScroll = view.getTop() - scrollOffset;
                    recyclerView.smoothScrollBy(0, toScroll);
                }
            }
        }

        public void setScrollOffset(int scrollOffset){
            this.scrollOffset = scrollOffset;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(VeeuSdk.getThemeResId());
        setContentView(R.layout.biu_activity_immersion_video_list);
        // decorView has to be found before setupViews runs, because processIntent adds the list
        // into it.
        decorView = (ViewGroup) findViewById(R.id.list_video_decor_view);
        setupViews(getIntent());
        Logger.debug("VideoListImmersionActivity", "onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        decorView = (ViewGroup) findViewById(R.id.list_video_decor_view);
        // The old list is released and all of decorView's children are removed before the new
        // intent builds a fresh list.
        listView.release();
        decorView.removeAllViews();
        setupViews(intent);
        Logger.debug("VideoListImmersionActivity", "onNewIntent");
    }

    private void setupViews(Intent intent) {
        userId = intent.getStringExtra("user_id");
        feedsType = (VeeuConstant.FeedsType) intent.getSerializableExtra("feedsType");

        moreVideosView = (TextView) findViewById(R.id.biu_more_videos);
        moreVideosView.setVisibility(View.GONE);
        pipButton = (ImageButton) findViewById(R.id.biu_pip_icon);
        backButton = (ImageButton) findViewById(R.id.biu_back_icon);
        pipButton.setVisibility(View.INVISIBLE);
        topView = findViewById(R.id.biu_immersion_top);
        // Returning true consumes every touch on the top bar, so none of them fall through to the
        // list beneath it.
        topView.setOnTouchListener((v, event) -> true);

        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.biu_popupwindow_pip, null);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        if (FeedsPreferences.getInstance().getBoolean("NEED_SHOW_POPUP_TIPS", true)) {

        }

        // dim the top bar controls after 5.2s
        handler.postDelayed(() -> {
            if (moreVideosView != null) {
                moreVideosView.setTextColor(getResources().getColor(R.color.biu_immersion_funcbar_text_alpha));
            }
            if (pipButton != null) {
                pipButton.setAlpha(0.4f);
            }
            if (backButton != null) {
                backButton.setAlpha(0.4f);
            }
        }, 5200);
        // The pip handler reads listView when it is tapped, so it can be attached before
        // processIntent builds the list.
        setupClickListeners();
        processIntent(intent);

    }

    @Override
    public void onBackPressed() {
        // While the current video is playing, the press is swallowed and the activity stays open.
        if (!listView.isCurrentVideoPlaying()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
        listView.onResume3();
        // On each resume the ball is enabled or disabled from IncomeFloatHelper and then shown
        // unless the manager reports it moving; onPause removes it again.
        if (IncomeFloatHelper.shouldShowFloat()) {
            FloatingBallManager.getInstance().setEnabled(true);
        } else {
            FloatingBallManager.getInstance().setEnabled(false);
        }
        if (!FloatingBallManager.getInstance().isMoving()) {
            FloatingBallManager.getInstance().show(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        listView.onPause2();
        FloatingBallManager.getInstance().remove();
    }

    @Override
    protected void onDestroy() {
        Logger.info(getClass().getSimpleName(), "onDestroy");
        // Drops the pending delayed dimming so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Cancels the top bar measurement if it is still queued, before the list it targets is
        // released.
        decorView.removeCallbacks(scrollOffsetRunnable);
        scrollOffsetRunnable = null;
        listView.release();
    }

    private void processIntent(Intent intent) {
        Logger.debug("VideoListImmersionActivity", "processIntent");
        fromSource = intent.getStringExtra("from");
        String focusItemStr = intent.getStringExtra("FEEDS_BASE_ITEM");
        if (!TextUtils.isEmpty(focusItemStr)) {
            // The deserializer skips fields declared as VideoPlayer or View, so the item is
            // rebuilt without those objects.
            Gson gson = new GsonBuilder().addDeserializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return clazz == VideoPlayer.class
                            || clazz == View.class;
                }
            }).create();
            focusItem = gson.fromJson(focusItemStr, VeeuVideoItem.class);
            // The focus flag, the page type and view type 2 are set after parsing, so the item
            // goes through the factory's type-2 branch.
            focusItem.setFocus(true);
            focusItem.setPageType(feedsType);
            focusItem.setItemViewType(2);
        }
        ViewHolderFactory factory = new ViewHolderFactory() {
            @Override
            public BaseViewHolder createViewHolder(int viewType, ViewGroup parent, RecyclerView.Adapter adapter) {
                BaseViewHolder mHolder;
                switch (viewType) {
                    case 2:
                        View view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.veeu_immersion_video_list_item, parent, false);
                        // Reads the outer listView field when a holder is requested, not when the
                        // factory is created.
                        mHolder = VideoListImmersionActivity.this.createViewHolder(view, adapter, listView);
                        break;
                    default:
                        // Any other view type gets a holder wrapping an empty Space, so it shows
                        // no content.
                        mHolder = new DefaultViewHolder(new Space(parent.getContext()), adapter);
                }
                return mHolder;
            }
        };
        listView = new ImmersionListView(this, userId, focusItem, factory);
        // Posted so it runs after the pending layout pass, when topView has a measured height to
        // give the list.
        decorView.post(scrollOffsetRunnable);
        // The "more videos" label is hidden once the list scrolls past its first item and shown
        // again when that item returns; the buttons go to full opacity while the user scrolls and
        // back to 0.4 when scrolling settles.
        listView.setScrollCallback(new FeedsListView.FeedsScrollCallback() {
            @Override
            public void onBeyondFirstItem() {
                Logger.info(getClass().getSimpleName(), "onTopBarInvisible");
                if (moreVideosView != null) {
                    moreVideosView.setVisibility(View. GONE);
                }
            }

            @Override
            public void onFirstItemVisible() {
                Logger.info(getClass().getSimpleName(), "onTopBarVisible");
                if (moreVideosView != null) {
                    moreVideosView.setVisibility(View. VISIBLE);
                }
            }

            @Override
            public void onUserScrolling() {
                if (moreVideosView != null) {
                    moreVideosView.setTextColor(getResources().getColor(R.color.biu_white));
                }
                if (pipButton != null) {
                    pipButton.setAlpha(1f);
                }
                if (backButton != null) {
                    backButton.setAlpha(1f);
                }
            }

            @Override
            public void onScrollSettled() {
                if (moreVideosView != null) {
                    moreVideosView.setTextColor(getResources().getColor(R.color.biu_immersion_funcbar_text_alpha));
                }
                if (pipButton != null) {
                    pipButton.setAlpha(0.4f);
                }
                if (backButton != null) {
                    backButton.setAlpha(0.4f);
                }
            }
        });

        // Index 0 makes the list the first child of decorView, so any views added after it draw on
        // top of it.
        decorView.addView(listView, 0);
    }

    /**
     * Returns null here; type-2 rows get whatever an overriding subclass returns for the inflated
     * item view, adapter and list.
     */
    protected BaseViewHolder createViewHolder(View view, RecyclerView.Adapter adapter, ImmersionListView listView) {
        return null;
    }

    private void setupClickListeners() {
        backButton.setOnClickListener(view -> {
            finish();
        });
        pipButton.setOnClickListener(view -> {
            // Overlay permission is needed for the hand-off; without it the intro screen opens
            // instead.
            if (canDrawOverlays()) {
                if (listView != null && listView.getCurrentActiveVideo() != null) {
                    VeeuVideoItem item = listView.getCurrentActiveVideo();
                    if (item != null) {
                        // Runs before the item is serialized, so its effect on the item is
                        // included in the JSON.
                        item.saveCurrentProgress();
                        Intent intent = new Intent(this, PopupVideoService.class);
                        intent.putExtra("user_id", userId);
                        // The type is sent by name as a string, unlike the serializable extra this
                        // activity reads.
                        intent.putExtra("feedsType", feedsType.name());
                        Gson gson = new GsonBuilder()
                                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                                    @Override
                                    public boolean shouldSkipField(FieldAttributes f) {
                                        return false;
                                    }

                                    @Override
                                    public boolean shouldSkipClass(Class<?> clazz) {
                                        return clazz == VideoPlayer.class
                                                || clazz == View.class || clazz == ViewGroup.class
                                                || clazz == Handler.class;
                                    }
                                }).create();
                        intent.putExtra("POPUP_VIDEO_ITEM", gson.toJson(item));
                        startService(intent);
                        // finish also triggers the notification hand-off in the override below.
                        finish();
                    }
                }
            } else {
                startActivity(new Intent(this, PopupIntroActivity.class));
            }
        });
    }

    private boolean canDrawOverlays() {
        // Before API 23 the overlay permission is granted at install time, so only newer versions
        // need the runtime check.
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(this);
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Only when the activity was launched with from = "notification" does finishing also ask
        // the SDK callback to open the feeds tab; the back button, back press and pip paths all
        // pass through here.
        if ("notification".equals(fromSource)) {
            VeeuSdk.getCallback().goFeedsTab(this);
        }
    }

    /**
     * Created along with the other instance fields, so it already exists when processIntent posts
     * it.
     */
    Runnable scrollOffsetRunnable = new Runnable() {
        @Override
        public void run() {
            int scrollOffset = topView.getMeasuredHeight();
            listView.setScrollOffset(scrollOffset);
        }
    };
}
