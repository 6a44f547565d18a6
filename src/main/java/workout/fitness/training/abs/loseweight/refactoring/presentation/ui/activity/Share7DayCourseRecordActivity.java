/*
 * Shows a summary card after a stage of a seven-day challenge and lets the user share it to
 * Facebook, Twitter, Instagram or a generic target. onCreate reads a ChallengeRecord and an
 * ExerciseExt from the launching intent and closes at once if either is missing. Otherwise it
 * fills the kcal, hamburger and title texts and wires the buttons. Each share button reports its
 * channel, hands shareTargetView to the inherited shareView, and on a non-empty path result builds
 * channel parameters with the caption from buildShareText. The Facebook share is started for a
 * result with request code 101, which onActivityResult inspects.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.common.EventTracker;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.refactoring.common.util.ResourceUtil;
import workout.fitness.training.abs.loseweight.refactoring.common.util.StatusBarUtil;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;

public class Share7DayCourseRecordActivity extends BaseShareActivity {

    /**
     * The view handed to shareView by every share branch; it is set in initShareViews.
     */
    private View shareTargetView;
    private ImageView closeButton;
    private View facebookButton;
    private View twitterButton;
    private View instagramButton;
    private View moreButton;
    /**
     * Both extras are required: onCreate finishes without binding any views when either is null,
     * so later methods use them without null checks.
     */
    private ChallengeRecord challengeRecord;
    private ExerciseExt exerciseExt;
    private TextView challengeRecordText;
    private TextView kcalValueText;
    private TextView hamburgerCountText;

    /**
     * One listener serves all four buttons and picks the channel by comparing the clicked view's
     * identity with the stored button fields, so those fields must hold the same instances the
     * listener was attached to.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == facebookButton) {
                reportShareChannel("facebook");
                // The callback receives a file path. A null or empty result skips the share
                // silently, even though the channel was already reported above.
                shareView(shareTargetView, true, new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            FacebookParam facebookParam = new FacebookParam();
                            facebookParam.setFilePath(result);
                            // Facebook gets the raw file path plus an activation token, while the
                            // other channels get a content URI. Request code 101 is the value
                            // onActivityResult matches.
                            facebookParam.setValidToken(ActivationHelper.getToken(getActivity()));
                            facebookParam.setDescription(buildShareText());
                            ShareLauncher.getInstance().shareFacebookForResult(getActivity(), facebookParam, 101);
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
                            // getUriForFile turns the path into a content URI under the authority
                            // named by fit_share_authority. It throws if the file is not under a
                            // path that provider exposes.
                            final Uri uri = FileProvider.getUriForFile(getActivity(), getResources()
                                    .getString(R.string.fit_share_authority), file);

                            TwitterParam twitterParam = new TwitterParam();
                            twitterParam.setFileUri(uri.toString());
                            twitterParam.setDescription(buildShareText());
                            ShareLauncher.getInstance().shareTwitter(getActivity(), twitterParam);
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
                            final Uri uri = FileProvider.getUriForFile(getActivity(), getResources()
                                    .getString(R.string.fit_share_authority), file);

                            // Instagram receives only the image URI, with no caption.
                            InstagramParam instagramParam = new InstagramParam(uri.toString());
                            ShareLauncher.getInstance().shareInstagram(getActivity(), instagramParam);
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
                            final Uri uri = FileProvider.getUriForFile(getActivity(), getResources()
                                    .getString(R.string.fit_share_authority), file);

                            // The first OtherParam argument is an empty string, followed by the
                            // URI and the caption.
                            OtherParam otherParam = new OtherParam("", uri.toString(),
                                    buildShareText());
                            ShareLauncher.getInstance().shareOther(getActivity(), otherParam);
                        }
                    }
                });

            }
        }
    };


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share_7_course;
    }


    @Override
    protected void initBeforeViews() {
        super.initBeforeViews();
        // Translucent status is requested only on API 19 (KitKat) and above.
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

        challengeRecord = (ChallengeRecord) getIntent().getSerializableExtra("key_challenge_record");
        exerciseExt = (ExerciseExt) getIntent().getSerializableExtra("key_exercise_ext");
        if (challengeRecord == null || exerciseExt == null) {
            finish();
            return;
        }

        bindRecordViews();
        initShareViews();
        bindClickListeners();
    }

    private void bindRecordViews() {
        challengeRecordText = findViewById(R.id.tv_challenge_record);
        hamburgerCountText = findViewById(R.id.tv_hamburger_count);
        kcalValueText = findViewById(R.id.tv_kcal_value);
        // The kcal value drives both texts: 300 kcal shows "-300" and 300/74 = 4.05, which rounds
        // to 4 hamburgers; 111 kcal gives 1.5, which Math.round takes up to 2.
        int kcal = exerciseExt.getCourseWrapper().getKcalValue();
        // burned kcal expressed as hamburgers, 74 kcal each
        int hamburgerCount = (int) Math.round(1.0 * kcal / 74);
        kcalValueText.setText("-" + kcal);
        hamburgerCountText.setText("" + hamburgerCount);
        String titleTemplate = getResources().getString(R.string.hi_share_you_crushed_day_Challenge);
        // The title template receives the stage position as its only format argument, and the same
        // position is logged with the window-show event below.
        challengeRecordText.setText(String.format(titleTemplate, challengeRecord.getStagePos()));
        bbase.usage().record("finish_sevendays_window_show", challengeRecord.getStagePos());
    }

    private void initShareViews() {
        shareTargetView = findViewById(R.id.view_share_target);
        facebookButton = findViewById(R.id.shareFacebook);
        twitterButton = findViewById(R.id.shareTwitter);
        instagramButton = findViewById(R.id.shareInstagram);
        moreButton = findViewById(R.id.shareOthers);

        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing logs the click with the common analytics params and then finishes,
                // without attempting a share.
                bbase.usage().record("Share_Close_Click", AnalyticsParams.getCommonParams());
                finish();
            }
        });
    }

    /**
     * Builds the caption used by the Facebook, Twitter and generic shares.
     */
    private String buildShareText() {
        String single;
        // A finished-sub-id set with zero or one entries picks the singular template, and two or
        // more pick the plural one. Both are formatted with program name, stage position and kcal,
        // in that order.
        if (challengeRecord.getFinishSubIdSet().size() <= 1) {
            single = ResourceUtil.getStrings(this, R.string.single_program_share);
        } else {
            single = ResourceUtil.getStrings(this, R.string.single_program_shares);
        }
        String programName = SMDataHelper.getSMName(exerciseExt.getCourseId(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
        String shareText = String.format(single, programName, challengeRecord.getStagePos(), exerciseExt.getCourseWrapper().getKcalValue());
        // The referrer text is appended after formatting, so it never passes through
        // String.format.
        shareText += ResourceUtil.getStrings(this, R.string.sm_share_referrer_finishprogram);
        return shareText;
    }


    /**
     * Looks up the four buttons again and attaches the shared listener. Reassigning the fields to
     * the found views keeps them equal to what the listener compares against.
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
        // Only the Facebook request (101) is handled. Result 30000 closes the page, 30002 only
        // writes a log line, and any other code leaves the page open.
        if (requestCode == 101) {
            if (resultCode == 30000) {
                finish();
            } else if (resultCode == 30002) {
                bbase.log("share failed");
            }
        }
    }

    /**
     * Every event from this page is reported under "finish_sevendays", with the channel name
     * passed by each button.
     */
    private void reportShareChannel(String channel) {
        EventTracker.reportShare("finish_sevendays", channel);
    }

}
