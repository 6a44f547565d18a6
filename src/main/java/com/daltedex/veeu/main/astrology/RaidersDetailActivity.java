/*
 * Shows one fixed document as a detail page with author, title, cover, read, like and share
 * counts, and an expandable text. onCreate calls loadDocById, whose Retrofit callback posts
 * message -1000 carrying the matching VeeuPostBean. The handler stores that bean in post, docId
 * and videoItem, then calls bindPost to fill the views. The like, share and video actions all read
 * those three fields; toggleLike returns early until videoItem is set. Failure cases post -1001,
 * which the handler's switch does not match.
 */
package com.daltedex.veeu.main.astrology;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.share.ShareCallback;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.database.PraiseNewsUtil;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuDocListBean;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.tracker.EventBuilder;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.EventTracker;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.Logger;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RaidersDetailActivity extends VeeuActivity {
    /**
     * Document returned by the server; set only in the handler, together with docId and videoItem.
     */
    private VeeuPostBean post;
    private String docId;

    private ImageView authorPortrait;
    private TextView authorName;
    private TextView titleText;
    private FrameLayout playerArea;
    private ImageView playerBackground;
    private RelativeLayout readContent;
    private ImageView readIcon;
    private TextView readTimes;
    private RelativeLayout loveContent;
    private ImageView loveIcon;
    private TextView loveTimes;
    private RelativeLayout shareArea;
    private ImageView shareIcon;
    private TextView shareTimes;
    private ImageView backButton;
    private TextView readMore;
    private TextView contentText;

    private VeeuVideoItem videoItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raider_detail);
        // The result comes back as a handler message on the main thread, which is processed only
        // after onCreate returns, so initViews has bound the views before bindPost runs.
        loadDocById("10596250042411886336");
        initViews();
    }

    /**
     * Fills the views from post, which the handler sets to the same object just before calling
     * this. If PraiseNewsUtil reports docId as praised, it shows the selected icon and like_count
     * + 1; otherwise it shows the normal icon and the plain like_count.
     */
    private void bindPost(VeeuPostBean item) {
        if (item != null) {
            if (PraiseNewsUtil.isPraised(docId)) {
                int drawableStyle = ActivityUtils.getAttrResourceId(RaidersDetailActivity.this, com.daltedex.veeu.sdk.R.attr.veeu_feedslist_like_selected_icon);
                loveIcon.setImageDrawable(getResources().getDrawable(drawableStyle));
                int likeCount = post.getLike_count() + 1;
                String likeStr = PraiseNewsUtil.formatCount(likeCount);
                loveTimes.setText(likeStr);
            } else {
                int drawableStyle = ActivityUtils.getAttrResourceId(RaidersDetailActivity.this, com.daltedex.veeu.sdk.R.attr.veeu_feedslist_like_normal_icon);
                loveIcon.setImageDrawable(getResources().getDrawable(drawableStyle));
                String loveTime = PraiseNewsUtil.formatCount(post.getLike_count());
                loveTimes.setText(loveTime);
            }

            titleText.setText(post.getTitle());

            // displayed read count is derived from the like count plus a random offset
            int random = (int) (Math.random() * 1000);
            // Example: like_count 5 gives (5 + 10) * 20 = 300, plus 0 to 999, so 300 to 1299, and
            // a new value on each bind.
            int amount = (post.getLike_count() + 10) * 20 + random;
            String readTime = PraiseNewsUtil.formatCount(amount);
            readTimes.setText(readTime);

            // The profile picture is loaded without an empty check, unlike the cover below.
            Glide.with(VeeuSdk.getAppContext()).load(post.getPublisher_profile_picture_url()).into(authorPortrait);
            authorName.setText(post.getPublisher_name());
            String coverUrl = null;
            // Only the first cover URL is used; a null or empty list, or an empty first URL, skips
            // the load.
            final List<String> urls = post.getCover_img_urls();
            if (null != urls && urls.size() > 0) {
                coverUrl = urls.get(0);
            }
            if (!TextUtils.isEmpty(coverUrl)) {
                Glide.with(VeeuSdk.getAppContext()).load(coverUrl).into(playerBackground);
            }
            String shareTime = PraiseNewsUtil.formatCount(post.getShare_count());
            shareTimes.setText(shareTime);
        }
    }

    private void initViews() {
        authorPortrait = (ImageView) findViewById(R.id.author_portrait);
        authorName = (TextView) findViewById(R.id.author_name);
        titleText = (TextView) findViewById(R.id.titleTextView_new);
        playerArea = (FrameLayout) findViewById(R.id.player_area_root);
        playerBackground = (ImageView) findViewById(R.id.player_area_bg_pic);
        readContent = (RelativeLayout) findViewById(R.id.ll_read_content);
        readIcon = (ImageView) findViewById(R.id.read);
        readTimes = (TextView) findViewById(R.id.read_times);
        loveContent = (RelativeLayout) findViewById(R.id.ll_love_content);
        loveIcon = (ImageView) findViewById(R.id.love);
        loveTimes = (TextView) findViewById(R.id.love_times);
        readMore = (TextView) findViewById(R.id.tv_read_more);
        contentText = (TextView) findViewById(R.id.tv_content);
        shareArea = (RelativeLayout) findViewById(R.id.ll_share_area);
        shareIcon = (ImageView) findViewById(R.id.share);
        shareTimes = (TextView) findViewById(R.id.share_txt);
        backButton = (ImageView) findViewById(R.id.img_activity_back);

        ImageView expandButton = (ImageView) findViewById(R.id.iv_expand);

        // All taps use lambdas that call the methods below.
        readMore.setOnClickListener(view->expandContent());
        shareArea.setOnClickListener(view->share());
        playerArea.setOnClickListener(view->openVideo());
        loveContent.setOnClickListener(view->toggleLike());
        backButton.setOnClickListener(view->finish());
        expandButton.setOnClickListener(view-> IntentLauncher.openCommunityCenter("c_774", "Mercury Retrograde",
                "http://media.example/news/icon/cea405988e55a0fc6b6161dc87cb43c5.jpeg", 267));
    }

    /**
     * Hides the read-more link and replaces the content with the full text; nothing shows the link
     * again.
     */
    private void expandContent() {
        readMore.setVisibility(View.GONE);
        contentText.setText("Some believe that Mercury is actually orbiting backwards during this time, however this is a common misconception. Since Mercury is responsible for things like technology, travel, cognitive function, and communication, these aspects of life might suddenly become more agitating. This occurs three to four times a year and affects each zodiac sign to a different degree. Mercury Retrograde is a fragile time for relationships, friendships, and your well-being. Everything and everyone might seem like it is out to get you; a friend stabs you behind the back, your car breaks down on the way to an important event, you accidentally spill yogurt on your laptop, and other misfortunes occur. During this time, it’s important to take extra caution in each of your decisions, especially if they are life-altering or extremely important. Despite the downsides of this period, it can also act as a wakeup call for you to get your life sorted out. This can be a challenging time for many people, but it’s important to remember that like many things in life, this too will pass.");
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // requested document received
                case -1000:
                    post = (VeeuPostBean) msg.obj;
                    docId = post.getDoc_id();
                    videoItem = new VeeuVideoItem(post);
                    bindPost(post);
            }
        }
    };

    /**
     * Opens videoItem in the video view and reports a click from this activity with the current
     * time; videoItem is whatever the handler last set.
     */
    void openVideo() {
        IntentLauncher.openFeedsVideo(this, videoItem, VeeuConstant.FeedsType.RELATED_CHANNEL);
        EventTracker.getInstance().reportClickFromForyouToImmersion(EventBuilder.build(videoItem), getClass().getName(), System.currentTimeMillis());
    }

    /**
     * Flips this device's like for docId. Before the post loads it logs and returns. A liked doc
     * gets the normal icon and updateDocLike(false, docId, loveTimes, like_count); an unliked one
     * gets the selected icon and like_count + 1. Each branch then reports the matching tracker
     * event.
     */
    void toggleLike () {
        if (videoItem == null || videoItem.getPostBean() == null) {
            Logger.e("VeeuActivity", "Illegal arguments!!");
            return;
        }

        if (PraiseNewsUtil.isPraised(docId)) {
            int drawableStyle = ActivityUtils.getAttrResourceId(RaidersDetailActivity.this, com.daltedex.veeu.sdk.R.attr.veeu_feedslist_like_normal_icon);
            loveIcon.setImageDrawable(getResources().getDrawable(drawableStyle));
            PraiseNewsUtil.updateDocLike(false, docId, loveTimes, post.getLike_count());
            EventTracker.getInstance().reportUndoLike(EventBuilder.build(videoItem), getClass().getName(), System.currentTimeMillis());
        } else {
            int drawableStyle = ActivityUtils.getAttrResourceId(RaidersDetailActivity.this, com.daltedex.veeu.sdk.R.attr.veeu_feedslist_like_selected_icon);
            loveIcon.setImageDrawable(getResources().getDrawable(drawableStyle));
            PraiseNewsUtil.updateDocLike(true, docId, loveTimes, post.getLike_count() + 1);
            EventTracker.getInstance().reportLike(EventBuilder.build(videoItem), getClass().getName(), System.currentTimeMillis());
        }
    }

    /**
     * Opens the default share UI for post. It reports the share click right away, before the user
     * chooses a target; any of the seven share actions then adds one to the shown count.
     */
    void share() {
        FeedsShareUtil.shareBeanDefault(this, post, new ShareCallback.ShareListener() {
            @Override
            public void onShareAction1() {
                incrementShareCount();
            }

            @Override
            public void onShareAction2() {
                incrementShareCount();
            }

            @Override
            public void onShareAction3() {
                incrementShareCount();
            }

            @Override
            public void onShareAction4() {
                incrementShareCount();
            }

            @Override
            public void onShareAction5() {
                incrementShareCount();
            }

            @Override
            public void onShareAction6() {
                incrementShareCount();
            }

            @Override
            public void onShareAction7() {
                incrementShareCount();
            }
        });
        EventLog.ShareInfo info = new EventLog.ShareInfo();
        info.shared_doc_id = docId;
        EventTracker.getInstance().reportClickShare(info, getClass().getName(), System.currentTimeMillis());
    }

    /**
     * Reads the number currently shown in shareTimes, adds one and writes it back; post's
     * share_count is not changed.
     */
    private void incrementShareCount() {
        int count = Integer.parseInt(shareTimes.getText().toString());
        count += 1;
        shareTimes.setText(String.valueOf(count));
    }


    private void loadDocById(final String docId) {
        // A successful response posts one -1000 message for each returned post whose doc_id equals
        // the requested id, so duplicates bind repeatedly and no match posts nothing. An
        // unsuccessful response, a null doc list or a failed call posts -1001.
        VeeuApiService.getDocInfoById(docId, new Callback<VeeuDocListBean>() {
            @Override
            public void onResponse(Call<VeeuDocListBean> call, Response<VeeuDocListBean> response) {
                Logger.log("VeeuActivity", "response code = [%s]", response.code());

                if (response.isSuccessful()) {
                    VeeuDocListBean body = response.body();
                    List<VeeuPostBean> postBeans = body.getDoc_list();
                    if (postBeans != null) {
                        for (VeeuPostBean veeuPostBean : postBeans) {
                            if (docId.equals(veeuPostBean.getDoc_id())) {
                                Message msg = Message.obtain();
                                msg.obj = veeuPostBean;
                                msg.what = -1000;
                                RaidersDetailActivity.this.handler.sendMessage(msg);
                                Logger.log("VeeuActivity", "no right doc id return from server");
                            }
                        }
                    } else {
                        RaidersDetailActivity.this.handler.sendEmptyMessage(-1001);
                        Logger.log("VeeuActivity", "NotificationReceiver.onResponse()  doc list is null");
                    }
                } else {
                    RaidersDetailActivity.this.handler.sendEmptyMessage(-1001);
                    Logger.log("VeeuActivity", "NotificationReceiver.onResponse()  fail to get video by doc id");
                }
            }

            @Override
            public void onFailure(Call<VeeuDocListBean> call, Throwable t) {
                RaidersDetailActivity.this.handler.sendEmptyMessage(-1001);
                Logger.log("VeeuActivity", "NotificationReceiver.onFailure() throwable=" + t);
            }
        });
    }
}
