/*
 * Shows a full-screen list of posts that starts from the post passed in the launching intent.
 * onCreate looks up the layout views and hands the intent to handleIntent, which onNewIntent also
 * calls, so a new intent rebuilds the list in the same activity. handleIntent builds one item from
 * the intent extras and wraps it in a new ImmersiveListView that replaces whatever decorView held.
 * For some launch sources it also hides the thumbnail and placeholder background and shows the
 * one-time swipe tip. The lifecycle callbacks pass resume, pause and destroy to the current list
 * and attach or remove the floating ball; subclasses supply the view holder factory and the host
 * activity.
 */
package com.daltedex.veeu.main.immersion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.account.FeedsPreferences;
import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.widget.ViewHolderFactory;
import com.daltedex.veeu.main.immersion.view.widget.ImmersiveListView;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.reward.IncomeFloatHelper;
import com.daltedex.veeu.reward.ui.FloatingBallManager;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.MonitorAssist;

public abstract class BaseFullImmersiveActivity extends VeeuActivity implements View.OnClickListener {
    /**
     * Replaced on each intent that carries a post and null until then, which is why every
     * lifecycle callback checks it.
     */
    private ImmersiveListView listView;
    /**
     * Overwritten on every intent; when the new value is null, handleIntent stops and the list
     * from the previous intent stays on screen.
     */
    private VeeuPostBean postBean;
    LinearLayout decorView;
    ImageView thumbView;
    FrameLayout thumbParent;
    View fakeBg;
    RelativeLayout rootLayout;
    View swipeUpTips;
    /**
     * Read from the FROM extra, -1 when absent, and set only for intents with a post; finish reads
     * it to decide on the feeds-tab redirect.
     */
    private int fromSource;
    private VeeuConstant.FeedsType feedsType;
    private static final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    private Bundle pendingExtras = new Bundle();
    private Bundle auxBundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immersive);
        decorView = ((LinearLayout) findViewById(R.id.immersive_list_video_decor_view));
        thumbView = (ImageView) findViewById(R.id.video_thumb);
        thumbParent = ((FrameLayout) findViewById(R.id.rl_thumb_parent));
        fakeBg = findViewById(R.id.immersive_fake_bg);
        rootLayout = ((RelativeLayout) findViewById(R.id.rl_root));
        swipeUpTips = findViewById(R.id.rl_swipe_up_tips);
        // A tap on the tip goes to onClick, which dismisses it and activates the current video.
        swipeUpTips.setOnClickListener(this);
        // Runs after all views are looked up, because handleIntent adds the list to decorView and
        // may change the other views' visibility.
        handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listView != null)
            listView.resume();
        // The floating ball is enabled or disabled from the helper's current answer on each
        // resume, and show is skipped while the ball is already attached.
        boolean shouldShowFloat = IncomeFloatHelper.shouldShowFloat();
        FloatingBallManager.getInstance().setEnabled(shouldShowFloat);
        if (!FloatingBallManager.getInstance().isAttached()) {
            FloatingBallManager.getInstance().show(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listView != null)
            listView.pause();
        // Removed on every pause and shown again in onResume, so the ball is attached only while
        // this activity is resumed.
        FloatingBallManager.getInstance().remove();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listView != null)
            listView.destroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("VeeuActivity","onNewIntent");
        handleIntent(intent);

    }

    private void handleIntent(Intent intent) {
        // Both values are stored in fields because initListView reads them from there rather than
        // from the intent.
        postBean = intent.getParcelableExtra("FEEDS_BASE_ITEM");
        feedsType = (VeeuConstant.FeedsType) intent.getSerializableExtra("feedsType");
        Logger.debug("VeeuActivity", "postBean = [%s]", postBean);
        if (postBean != null) {
            // The list is rebuilt before the source checks, so revealImmersiveView makes the new
            // list visible, not an old one.
            showListView(intent);

            fromSource = intent.getIntExtra("FROM", -1);
            // launched from a notification
            if (fromSource == 1103){
                String trackingId = intent.getStringExtra("feature_id");
                String action = intent.getStringExtra("feature_type");
                MonitorAssist.logNotificationReceived("notification_launched_immersive", action, trackingId);
            }
            // Only sources 1 and 1103 reveal the list here; for any other source the decor,
            // thumbnail and background views keep their current visibility.
            if (fromSource == 1 || fromSource == 1103) {
                revealImmersiveView();
            }
        }
    }

    private void showListView(Intent intent) {
        Logger.debug("VeeuActivity", "processIntent");
        initListView(intent);
        // Either branch ends with decorView holding only the new list; clearing first drops the
        // list built for an earlier intent.
        if (decorView.getChildCount() == 0) {
            decorView.addView(listView);
        } else {
            decorView.removeAllViews();
            decorView.addView(listView);
        }
    }

    private void initListView(Intent intent) {
        // The list starts with this single item; view type 2 is the type ImmersiveListActivity's
        // factory maps to the post holder.
        VeeuVideoItem item = new VeeuVideoItem(postBean);
        item.setPageType(feedsType);
        item.setItemViewType(2);
        //如果滑动删除的提示，不显示，直接播放视频
        item.setActiveFirst(!FeedsPreferences.getInstance().getBoolean("NEED_SHOW_SWIPE_TIPS", true));
        // PLAYED_POSITION defaults to 0 when the extra is absent.
        item.setPlayedPosition(intent.getIntExtra("PLAYED_POSITION", 0));
        listView = new ImmersiveListView(getHostActivity(), item, createViewHolderFactory());
    }

    abstract ViewHolderFactory createViewHolderFactory();

    private void revealImmersiveView() {
        decorView.setVisibility(View.VISIBLE);
        thumbView.clearAnimation();

        thumbParent.setVisibility(View.GONE);
        fakeBg.setVisibility(View.GONE);
        //如果是第一次进入沉浸式播放页，展示提示滑动删除
        if (FeedsPreferences.getInstance().getBoolean("NEED_SHOW_SWIPE_TIPS", true)) {
            swipeUpTips.setVisibility(View.VISIBLE);
            // The flag is cleared as soon as the tip is shown, so it appears at most once even if
            // never tapped, and later lists built by initListView start with their first item
            // active.
            FeedsPreferences.getInstance().putBoolean("NEED_SHOW_SWIPE_TIPS", false);
        }
    }


    void dismissSwipeTips() {
        // isShown guards repeat taps; only a visible tip clears the flag and activates the current
        // video, which initListView left inactive while the tip was pending.
        if (swipeUpTips.isShown()) {
            swipeUpTips.setVisibility(View.GONE);
            FeedsPreferences.getInstance().putBoolean("NEED_SHOW_SWIPE_TIPS", false);
            if (listView != null && listView.getCurrentActiveVideo() != null) {
                listView.getCurrentActiveVideo().setActive();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The player may consume the back press when onBackPress returns true; with no list, no
        // active video or no player the activity exits.
        if (listView == null || listView.getCurrentActiveVideo() == null || listView.getCurrentActiveVideo().getVideoPlayer() == null || !listView.getCurrentActiveVideo().getVideoPlayer().onBackPress()) {
            exit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Checked after super.finish, so the feeds tab is requested on the host activity only when
        // the last intent with a post came from source 1103.
        if (1103 == fromSource){
            VeeuSdk.getCallback().goFeedsTab(getHostActivity());
        }
    }

    /**
     * Only calls finish, so the source 1103 redirect applies to this path too.
     */
    public void exit(){
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_swipe_up_tips) {
            dismissSwipeTips();
        }
    }

    abstract Activity getHostActivity();
}
