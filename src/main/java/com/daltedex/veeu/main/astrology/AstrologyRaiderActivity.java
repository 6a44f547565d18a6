/*
 * Shows a countdown to the next of three fixed dates, plus two featured videos from one channel
 * and three collapsible guide texts. initViews binds the views, picks the countdown target and
 * starts a background thread that lowers remainingMillis every second and posts code 201.
 * loadRaiderFeeds goes through loadFeeds and fetchFeedsAsync, which run the fetch on the executor
 * and post code 101 with the result. The main-looper handler turns 101 into the two player cards
 * and 201 into a redraw of the day, hour, minute and second fields. Tapping a card opens the
 * stored item, so taps do nothing until the feed has filled firstItem or secondItem.
 */
package com.daltedex.veeu.main.astrology;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.TokenValidator;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.model.NewsFeedsFetcher;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.feeds.view.items.RequestItemBuilder;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.tracker.EventBuilder;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TimeUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AstrologyRaiderActivity extends VeeuActivity implements View.OnClickListener{
    private NewsFeedsFetcher feedsModel;

    private ImageView firstPlayerImage;
    private ImageView secondPlayerImage;

    private TextView dayText;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;

    private TextView guideFirst;
    private TextView guideSecond;
    private TextView guideThird;

    private TextView firstTitle;
    private TextView secondTitle;

    private ImageView moreFirst;
    private ImageView moreSecond;
    private ImageView moreThird;

    private ImageView detailButton;

    /**
     * Milestone times in epoch milliseconds, as parsed by TimeUtils.parseTime in initViews; the
     * earliest one still ahead of now sets the countdown.
     */
    private long firstMilestone;
    private long secondMilestone;
    private long thirdMilestone;
    /**
     * Milliseconds left until the chosen milestone. The countdown thread writes it, and
     * updateCountdownViews reads it on the main thread.
     */
    private long remainingMillis;

    /**
     * Countdown parts, recomputed from remainingMillis on each redraw.
     */
    private int days;
    private int hours;
    private int minutes;
    private int seconds;

    /**
     * Runs the blocking feed fetch off the main thread; results come back through handler.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Expanded state of each guide text, flipped by onClick; all start false.
     */
    Boolean firstExpanded = false;
    Boolean secondExpanded = false;
    Boolean thirdExpanded = false;

    /**
     * Unit sizes in milliseconds used to split remainingMillis; 86400 * 1000 is computed in int
     * and fits, giving 86,400,000.
     */
    long dayMillis = 86400 * 1000;
    long hourMillis = 3600 * 1000;
    long minuteMillis = 60 * 1000;
    long secondMillis = 1000;

    /**
     * Items behind the two player cards, set when the feed arrives; openItem ignores null, so taps
     * before loading do nothing.
     */
    private VeeuVideoItem firstItem = null;
    private VeeuVideoItem secondItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astrology_raider);
        feedsModel = new NewsFeedsFetcher();
        // initViews runs before loadRaiderFeeds, so the views the feed handler fills are already
        // bound.
        initViews();
        loadRaiderFeeds();
    }

    /**
     * Starts a thread whose while(true) loop has no exit. Every second it subtracts 1000 from
     * remainingMillis and posts a 201 message so the main thread redraws. An exception from sleep
     * is printed and the loop goes on.
     */
    private void startCountdown() {
        new Thread(new Runnable() {
            @Override
            public void run()  {
                while(true) {
                    try {
                        Thread.sleep(1000);
                        // The decrement happens on this background thread; only the view update is
                        // handed to the main thread.
                        remainingMillis = remainingMillis - 1000;
                        Message msg = Message.obtain();
                        msg.what = 201;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }).start();

    }
    /**
     * Splits remainingMillis into whole days, hours, minutes and seconds using integer division
     * and remainders. For 90,061,000 ms: days = 1; the remainder 3,661,000 gives hours = 1; the
     * remainder 61,000 gives minutes = 1; the remainder 1,000 gives seconds = 1. It must run on
     * the main thread because it sets TextViews.
     */
    private void updateCountdownViews () {
        days = (int)(remainingMillis / dayMillis);
        hours = (int) ((remainingMillis % dayMillis)/hourMillis);
        minutes = (int) ((remainingMillis % dayMillis % hourMillis)/minuteMillis);
        seconds = (int) ((remainingMillis % dayMillis % hourMillis % minuteMillis)/secondMillis);
        dayText.setText(days + "");
        hourText.setText(hours + "");
        minuteText.setText(minutes + "");
        secondText.setText(seconds + "");
    }

    private void loadRaiderFeeds () {
        // Requests feed "c_774" of channel type with count 0, minBufferLength 2 and no extra
        // params; the result arrives later as message 101.
        RequestItem request = (new RequestItemBuilder()).setId("c_774").setFeedsType(VeeuConstant.FeedsType.CHANNEL).createRequestItem();
        loadFeeds(request.getFeedsType(), request.getId(), 0, 2, null);
    }

    private void initViews () {
        firstPlayerImage = (ImageView) findViewById(R.id.iv_player_first);
        secondPlayerImage = (ImageView) findViewById(R.id.iv_player_second);

        RelativeLayout firstPlayerArea = (RelativeLayout) findViewById(R.id.rl_player_first);
        RelativeLayout secondPlayerArea = (RelativeLayout) findViewById(R.id.rl_player_second);

        dayText = (TextView) findViewById(R.id.tv_day);
        hourText = (TextView) findViewById(R.id.tv_hour);
        minuteText = (TextView) findViewById(R.id.tv_min);
        secondText = (TextView) findViewById(R.id.tv_second);

        guideFirst = (TextView) findViewById(R.id.tv_guide_first);
        guideSecond = (TextView) findViewById(R.id.tv_guide_second);
        guideThird = (TextView) findViewById(R.id.tv_guide_third);

        firstTitle = (TextView) findViewById(R.id.tv_player_title_first);
        secondTitle = (TextView) findViewById(R.id.tv_player_title_second);

        ImageView backButton = (ImageView) findViewById(R.id.iv_back);

        moreFirst = (ImageView) findViewById(R.id.iv_more_first);
        moreSecond = (ImageView) findViewById(R.id.iv_more_second);
        moreThird = (ImageView) findViewById(R.id.iv_more_third);

        ImageView expandButton = (ImageView) findViewById(R.id.iv_expand);

        backButton.setOnClickListener(this);

        moreFirst.setOnClickListener(this);
        moreSecond.setOnClickListener(this);
        moreThird.setOnClickListener(this);

        detailButton = (ImageView) findViewById(R.id.iv_detail);
        // Detail and player-area taps use lambdas, while back and the three more buttons go
        // through onClick.
        detailButton.setOnClickListener(view->openDetail());

        firstPlayerArea.setOnClickListener(view->openItem(firstItem));

        secondPlayerArea.setOnClickListener(view->openItem(secondItem));

        // Opens the community center with fixed arguments, the same ones RaidersDetailActivity
        // passes.
        expandButton.setOnClickListener(view->
            IntentLauncher.openCommunityCenter("c_774", "Mercury Retrograde",
                    "http://media.example/news/icon/cea405988e55a0fc6b6161dc87cb43c5.jpeg", 267));
        firstMilestone = TimeUtils.parseTime("2018-11-20", "yyyy-MM-dd");
        secondMilestone = TimeUtils.parseTime("2019-05-05", "yyyy-MM-dd");
        thirdMilestone = TimeUtils.parseTime("2019-7-08", "yyyy-MM-dd");
        long now = System.currentTimeMillis();
        // Picks the first milestone still ahead of now. Example: if now is after firstMilestone
        // and one hour before secondMilestone, remainingMillis becomes 3,600,000. Once all three
        // have passed it stays 0.
        if (now < firstMilestone) {
            remainingMillis = firstMilestone - now;
        } else if (now < secondMilestone){
            remainingMillis = secondMilestone - now;
        } else if (now < thirdMilestone) {
            remainingMillis = thirdMilestone - now;
        }
        else {
            remainingMillis = 0;
        }
        // With 0 left, neither the views are filled nor the thread started. Otherwise the first
        // updateCountdownViews shows the value at once instead of waiting for the first tick.
        if (remainingMillis != 0) {
            updateCountdownViews();
            startCountdown();
        }
    }

    @Override
    public void onClick(View view)  {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_more_first) {
            if (firstExpanded) {
                moreFirst.setImageResource(R.drawable.veeu_astrology_more);
                guideFirst.setText(R.string.veeu_astrology_hide_first);
            } else {
                moreFirst.setImageResource(R.drawable.veeu_astrology_hide);
                guideFirst.setText(R.string.veeu_astrology_show_first);
            }
            firstExpanded = !firstExpanded;
        } else if (id == R.id.iv_more_second) {
            if (secondExpanded) {
                moreSecond.setImageResource(R.drawable.veeu_astrology_more);
                guideSecond.setText(R.string.veeu_astrology_hide_second);

            } else {
                moreSecond.setImageResource(R.drawable.veeu_astrology_hide);
                guideSecond.setText(R.string.veeu_astrology_show_second);
            }
            secondExpanded = !secondExpanded;
        } else if (id == R.id.iv_more_third) {
            if (thirdExpanded) {
                moreThird.setImageResource(R.drawable.veeu_astrology_more);
                guideThird.setText(R.string.veeu_astrology_hide_third);

            } else {
                moreThird.setImageResource(R.drawable.veeu_astrology_hide);
                guideThird.setText(R.string.veeu_astrology_show_third);
            }
            thirdExpanded = !thirdExpanded;
        }
    }

    /**
     * The handler is bound to the main looper, so both the feed result and the tick touch views on
     * the UI thread. Code 101 carries a NewsFeedsFlow in obj and 201 is a tick; any other code,
     * such as 102, matches no case.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // feeds loaded
                case 101:
                    NewsFeedsFlow newsFeedsFlow = (NewsFeedsFlow) msg.obj;

                    // Only the first two items are used; a null or empty list leaves the cards and
                    // stored items unchanged.
                    List<VeeuVideoItem> items = (List) newsFeedsFlow.getNewsItemList();
                    if (items != null && items.size() != 0) {
                        Logger.log("VeeuActivity", "onFeedsListSuccess() -->  items =  " + items.size());
                        final List<ImageView> iconImages = new ArrayList<>();
                        iconImages.clear();
                        iconImages.add(firstPlayerImage);
                        iconImages.add(secondPlayerImage);

                        if (items != null && items.size() > 0) {
                            firstItem = items.get(0);
                            final ImageView firstIcon = iconImages.get(0);
                            firstTitle.setText(firstItem.getPostBean().getTitle());

                            // The cover is the first entry of the post's cover URL list; a null or
                            // empty list, or an empty first URL, skips the image load.
                            String coverUrl1 = null;
                            final List<String> urls1 = firstItem.getPostBean().getCover_img_urls();
                            if (null != urls1 && urls1.size() > 0) {
                                coverUrl1 = urls1.get(0);
                            }
                            if (!TextUtils.isEmpty(coverUrl1)) {
                                Glide.with(VeeuSdk.getAppContext()).load(coverUrl1).into(firstIcon);
                            }
                            // A one-item feed fills only the first card, and secondItem stays
                            // null.
                            if (items.size() > 1) {
                                secondItem = items.get(1);
                                final ImageView secondIcon = iconImages.get(1);
                                secondTitle.setText(secondItem.getPostBean().getTitle());
                                String coverUrl2 = null;
                                final List<String> urls2 = secondItem.getPostBean().getCover_img_urls();
                                if (null != urls2 && urls2.size() > 0) {
                                    coverUrl2 = urls2.get(0);
                                }
                                if (!TextUtils.isEmpty(coverUrl2)) {
                                    Glide.with(VeeuSdk.getAppContext()).load(coverUrl2).into(secondIcon);
                                }
                            }
                        }
                    }
                    break;
                // countdown tick
                case 201:
                    updateCountdownViews();
                    break;
            }
        }
    };

    public void loadFeeds(final VeeuConstant.FeedsType feedsType, final String parentFeedsId, final int count, final
    int minBufferLength, final HashMap<String, String> params) {
        // Without a network it posts 102 and returns.
        if (!NetworkUtil.isNetworkAvailable(VeeuSdk.getAppContext())) {
            Logger.d(getClass().getSimpleName(), "network available !!");
            handler.sendEmptyMessage(102);
            return;
        }
        TokenValidator validator = new TokenValidator() {
            @Override
            public void validate(String token) {
                fetchFeedsAsync(feedsType, parentFeedsId, count, minBufferLength, params);
            }
        };
        // If checkToken returns true, the fetch starts at once; otherwise it runs only when the
        // validator's validate callback is invoked.
        if (VeeuSdk.getCallback().checkToken(validator)) {
            fetchFeedsAsync(feedsType, parentFeedsId, count, minBufferLength, params);
        }
    }

    public void fetchFeedsAsync(final VeeuConstant.FeedsType feedsType, final String parentFeedsId, final int count, final int
            minBufferLength, final HashMap<String, String> params) {
        // The blocking fetchFeeds call runs on the executor. A non-null flow is posted as 101 with
        // the flow in obj, and null as 102.
        executor.submit(() -> {
            NewsFeedsFlow feedsFlow = feedsModel.fetchFeeds(feedsType, parentFeedsId, count, minBufferLength, params);
            if (feedsFlow != null) {
                Message msg = Message.obtain();
                msg.what = 101;
                msg.obj = feedsFlow;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(102);
            }
        });
    }

    private void openDetail () {
        Intent intent = new Intent(this, RaidersDetailActivity.class);
        this.startActivity(intent);
    }

    /**
     * Opens the item in the video view and reports a click event stamped with the current time; a
     * null item, as before the feed loads, does nothing.
     */
    void openItem(VeeuVideoItem item) {
        if (item != null) {
            IntentLauncher.openFeedsVideo(this, item, VeeuConstant.FeedsType.RELATED_CHANNEL);
            EventTracker.getInstance().reportClickFromForyouToImmersion(EventBuilder.build(item), getClass().getName(), System.currentTimeMillis());
        }
    }
}
