/*
 * Share page shown after finishing either a course or a plank, with the mode chosen by the
 * KEY_TYPE extra. onCreate sizes the ShareProgramCardView from the screen width, fills it from the
 * intent, makes it the share target, and then wires the close button and four channel buttons. A
 * button click reports the channel and passes the card to the inherited shareView. When a
 * non-empty path comes back, the path or its content URI goes to the share launcher together with
 * buildShareText's caption. The static startForExercise and startForPlank methods build the
 * intents this page reads.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.colibrow.sharekits.ShareLauncher;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;

import java.io.File;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.refactoring.common.EventTracker;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.refactoring.common.util.ResourceUtil;
import workout.fitness.training.abs.loseweight.refactoring.common.util.StatusBarUtil;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseWaterMarkParam;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ShareExerciseParam;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.ShareProgramCardView;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class ShareProgramDetailActivity extends BaseShareActivity {

    /**
     * Set to the card view in initCardView; every share branch passes it to shareView.
     */
    private View shareTargetView;

    private ShareProgramCardView shareCardView;
    private ImageView closeButton;
    private View facebookButton;
    private View twitterButton;
    private View instagramButton;
    private View moreButton;

    /**
     * Assigned only on the course path. On the plank path it stays null, and buildShareText reads
     * it only on the course path.
     */
    private ShareExerciseParam exerciseParam;

    /**
     * Dispatches by comparing the identity of the clicked view with the button fields, so
     * bindClickListeners must leave those fields pointing at the views it registered.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == facebookButton) {
                reportShareChannel("facebook");
                shareView(shareTargetView, true, new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String result) {
                        // A null or empty path skips sharing, although the channel has already
                        // been reported.
                        if (!TextUtils.isEmpty(result)) {
                            FacebookParam facebookParam = new FacebookParam();
                            facebookParam.setFilePath(result);
                            // Facebook gets the raw path and an activation token and is started
                            // for a result with code 101, which onActivityResult matches.
                            facebookParam.setValidToken(ActivationHelper.getToken(ShareProgramDetailActivity.this));
                            facebookParam.setDescription(buildShareText());
                            ShareLauncher.getInstance().shareFacebookForResult(ShareProgramDetailActivity.this, facebookParam, 101);
                        }
                    }
                });

            } else if (v == twitterButton) {
                reportShareChannel("twitter");
                shareView(shareTargetView, true, new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            File file = new File(result);
                            // Converts the path into a content URI under the fit_share_authority
                            // authority. FileProvider throws if the file lies outside the paths
                            // that provider exposes.
                            final Uri uri = FileProvider.getUriForFile(ShareProgramDetailActivity.this, getResources()
                                    .getString(R.string.fit_share_authority), file);

                            TwitterParam twitterParam = new TwitterParam();
                            twitterParam.setFileUri(uri.toString());
                            twitterParam.setDescription(buildShareText());
                            ShareLauncher.getInstance().shareTwitter(ShareProgramDetailActivity.this, twitterParam);
                        }
                    }
                });

            } else if (v == instagramButton) {
                reportShareChannel("instagram");
                shareView(shareTargetView, true, new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            File file = new File(result);
                            final Uri uri = FileProvider.getUriForFile(ShareProgramDetailActivity.this, getResources()
                                    .getString(R.string.fit_share_authority), file);

                            // Instagram receives only the image URI, with no caption.
                            InstagramParam instagramParam = new InstagramParam(uri.toString());
                            ShareLauncher.getInstance().shareInstagram(ShareProgramDetailActivity.this, instagramParam);
                        }
                    }
                });

            } else if (v == moreButton) {
                reportShareChannel("more");
                shareView(shareTargetView, true, new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            File file = new File(result);
                            final Uri uri = FileProvider.getUriForFile(ShareProgramDetailActivity.this, getResources()
                                    .getString(R.string.fit_share_authority), file);

                            // An empty first argument, then the URI and the caption.
                            OtherParam otherParam = new OtherParam("", uri.toString(),
                                    buildShareText());
                            ShareLauncher.getInstance().shareOther(ShareProgramDetailActivity.this, otherParam);
                        }
                    }
                });

            }
        }
    };


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share_program_detail;
    }

    @Override
    protected void initBeforeViews() {
        super.initBeforeViews();
        // Translucent status is requested only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTranslucentStatus(this);
        }
    }

    @Override
    protected ActivityConfig getStatusBarConfig() {
        ActivityConfig.Builder builder = new ActivityConfig.Builder();
        builder.setStatusBarColorMode(StatusBarColorMode.LIGHT);
        builder.setStatusBarMode(StatusBarMode.NORMAL);
        builder.setTitleViewMode(TitleViewMode.NONE);
        return builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initCardView must run before any click, because it sets shareTargetView and
        // exerciseParam, which the click handlers and buildShareText read.
        initCardView();
        bindClickListeners();
    }

    private void initCardView() {
        shareCardView = findViewById(R.id.share_card_view);
        ViewGroup.LayoutParams layoutParams = shareCardView.getLayoutParams();
        int measuredWidth = ScreenUtils.getScreenWidth(this);
        // The card height follows the screen width. On a 1080 px screen the card width is 982
        // (982.8 truncated) and the height is 515 (515.55 truncated). Only the height is written
        // back; the width comes from the layout.
        int cardWidth = (int) (measuredWidth * 0.91);
        int height = (int) (cardWidth * 0.525);
        layoutParams.height = height;
        shareCardView.setLayoutParams(layoutParams);

        final Intent intent = getIntent();
        String type = intent.getStringExtra("KEY_TYPE");

        // Any KEY_TYPE other than "TYPE_COURSES", including a missing one, takes the plank path,
        // where a missing duration reads as 0.
        if ("TYPE_COURSES".equals(type)) {
            exerciseParam = (ShareExerciseParam) intent.getSerializableExtra("param_edit_photo");
            shareCardView.setExerciseParam(exerciseParam);

        } else {
            int duration = intent.getIntExtra("KEY_PLANK_DURATION", 0);
            shareCardView.setPlankDuration(duration);
        }
        shareTargetView = shareCardView;

        facebookButton = findViewById(R.id.shareFacebook);
        twitterButton = findViewById(R.id.shareTwitter);
        instagramButton = findViewById(R.id.shareInstagram);
        moreButton = findViewById(R.id.shareOthers);
        closeButton = findViewById(R.id.btn_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Share_Close_Click", AnalyticsParams.getCommonParams());
                finish();
            }
        });
    }

    /**
     * Reads KEY_TYPE from the intent again instead of keeping it in a field, so the caption always
     * follows the same branch initCardView took.
     */
    private String buildShareText() {
        String shareText = "";
        final Intent intent = getIntent();
        String type = intent.getStringExtra("KEY_TYPE");
        if ("TYPE_COURSES".equals(type)) {
            final int exerciseCount = exerciseParam.getActionCount();
            String textFormat;
            // An action count of zero or one picks the singular template, and anything higher
            // picks the plural one. Both receive program name, times and calories, in that order.
            if (exerciseCount <= 1) {
                textFormat = ResourceUtil.getStrings(this, R.string.single_program_share);
            } else {
                textFormat = ResourceUtil.getStrings(this, R.string.single_program_shares);
            }
            shareText = String.format(textFormat, exerciseParam.getProgramName(), exerciseParam.getTimes(), exerciseParam.getCal());

        } else {
            int duration = intent.getIntExtra("KEY_PLANK_DURATION", 0);
            // The duration is split with integer division: 125 gives minutes "2" and seconds "5",
            // with no zero padding. min_sec_no_space then combines them and plank_shares wraps the
            // result.
            String minutes = String.valueOf(duration / 60);
            String seconds = String.valueOf(duration % 60);
            String timeString = getResources().getString(R.string.min_sec_no_space, minutes, seconds);
            shareText = getResources().getString(R.string.plank_shares, timeString);
        }
        // The referrer text is appended in both branches, after formatting.
        shareText += ResourceUtil.getStrings(this, R.string.sm_share_referrer_finishprogram);
        return shareText;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded and tracked on every resume, so returning from a share app counts as another
        // page view.
        bbase.usage().record("finish_course_share_page_pv", AnalyticsParams.getCommonParams());
        bbase.usage().trackPageView("finish_course_share_page_pv");
    }

    /**
     * Looks up the four buttons again and attaches the shared listener, keeping the fields
     * identical to the views the listener compares against.
     */
    private void bindClickListeners() {
        facebookButton = findViewById(R.id.shareFacebook);
        facebookButton.setOnClickListener(shareClickListener);

        twitterButton = findViewById(R.id.shareTwitter);
        twitterButton.setOnClickListener(shareClickListener);

        instagramButton = findViewById(R.id.shareInstagram);
        instagramButton.setOnClickListener(shareClickListener);

        moreButton = findViewById(R.id.shareOthers);
        moreButton.setOnClickListener(shareClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 from the Facebook share is handled. Result 30000 finishes the page,
        // 30002 only logs, and other codes leave the page open.
        if (requestCode == 101) {
            if (resultCode == 30000) {
                finish();
            } else if (resultCode == 30002) {
                bbase.log("share failed");
            }
        }
    }

    private void reportShareChannel(String channel) {
        // Course shares and plank shares are both reported under "finish_course".
        EventTracker.reportShare("finish_course", channel);
    }

    /**
     * Stores the parameter under "param_edit_photo" with type "TYPE_COURSES", the key pair
     * initCardView checks before reading the course parameter.
     */
    public static void startForExercise(Context context, ExerciseWaterMarkParam exerciseWaterMarkParam) {
        Intent intent = new Intent(context, ShareProgramDetailActivity.class);
        intent.putExtra("param_edit_photo", exerciseWaterMarkParam);
        intent.putExtra("KEY_TYPE", "TYPE_COURSES");
        context.startActivity(intent);
    }

    /**
     * The times argument is stored as KEY_PLANK_DURATION. buildShareText treats it as seconds and
     * splits it by 60 into minutes and seconds.
     */
    public static void startForPlank(Context context, int times) {
        Intent intent = new Intent(context, ShareProgramDetailActivity.class);
        intent.putExtra("KEY_PLANK_DURATION", times);
        intent.putExtra("KEY_TYPE", "TYPE_PLANK");
        context.startActivity(intent);
    }



}
