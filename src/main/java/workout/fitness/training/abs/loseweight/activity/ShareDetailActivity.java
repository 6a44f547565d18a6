/*
 * Shows a summary card of a finished workout (name, counts, calories, days and exercises) passed
 * in through intent extras, and lets the user share a captured image of that card to Facebook,
 * Twitter, Instagram or a generic share target. onCreate reads the extras into string and flag
 * fields first. It then looks up the views and sizes the card, fills in the texts, and wires the
 * four share buttons to one listener. Each share click logs the channel and asks the inherited
 * shareView to render the card to a file. On a non-empty path it hands either the raw path or a
 * FileProvider content URI, plus a caption from buildShareText, to ShareLauncher.
 */
package workout.fitness.training.abs.loseweight.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;
import com.daltedex.colibrow.sharekits.ShareLauncher;

import java.io.File;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.refactoring.common.EventTracker;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.refactoring.common.util.ResourceUtil;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.BaseShareActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.SMBaseActivity;

public class ShareDetailActivity extends BaseShareActivity {

    private TextView programNameView;

    private TextView programCountsView;

    private TextView programTimesView;

    private TextView programKcalView;

    private TextView programDaysView;

    private TextView iveDoneView;

    private TextView exercisesView;

    private TextView exercisesUnitView;

    private CardView captureView;

    private LinearLayout daysView;

    private TextView daysUnitView;

    private ImageView closeButton;

    private LinearLayout shareBackground;

    private TextView kcalUnitView;

    private View othersButton;

    private View instagramButton;

    private View facebookButton;

    private View twitterButton;

    /**
     * The empty-string defaults hold only when the activity starts with no extras at all. With a
     * bundle present, each missing key turns its field to null, since Bundle.getString returns
     * null for an absent key.
     */
    private String programName = "";

    private String currentProgram = "";

    private String programCounts = "";

    private String programTimes = "";

    private String programKcal = "";

    private String programDay = "";

    private String programExercises = "";

    /**
     * Read from NEEDS_SHOW_DAY. When true, the days row is set to GONE; when false, it is shown.
     */
    private boolean needsShowDay = false;

    /**
     * When true, the caption leaves the program-name slot empty, giving a totals-only message.
     */
    private boolean needsShowTotal = false;

    /**
     * Only the value 1 fills the card texts and builds a caption. Any other value leaves the
     * layout defaults and an empty caption.
     */
    private int shareType = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_layout_share_detail;
    }

    @Override
    protected SMBaseActivity.ActivityConfig getStatusBarConfig() {
        // Builds a config whose only setting is the NO_STATUS_BAR mode, which the base activity
        // applies.
        SMBaseActivity.ActivityConfig.Builder builder = new SMBaseActivity.ActivityConfig.Builder();
        builder.setStatusBarMode(SMBaseActivity.StatusBarMode.NO_STATUS_BAR);
        return builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the workout logic cache before anything on this screen is read or drawn.
        LogicFactory.createWorkoutLogic().clearCache();

        // Extras must be read before initViews, which uses needsShowDay to set the days row
        // visibility, and before bindProgramInfo, which copies the strings into views.
        readIntentExtras();

        initViews();

        bindProgramInfo();

        bindShareButtons();
    }

    private void bindProgramInfo() {
        // Unit labels and values are set only for share type 1; other types keep whatever the
        // layout defines.
        if (shareType == 1){
            kcalUnitView.setText(getResources().getString(R.string.exercise_kcal));
            daysUnitView.setText(getResources().getString(R.string.days));
            exercisesUnitView.setText(getResources().getString(R.string.circuits));

            programNameView.setText(programName);
            programCountsView.setText(programCounts);
            exercisesView.setText(programExercises);
            programKcalView.setText(programKcal);
            programDaysView.setText(programDay);

        }
        // The track background is swapped in only when CURRENT_PROGRAM was absent from a non-null
        // extras bundle. With no bundle, the field keeps its empty default and the layout
        // background stays.
        if(currentProgram == null){
            shareBackground.setBackground(getResources().getDrawable(R.drawable.share_track));
        }
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getBoolean and getInt fall back to false and 0 for missing keys, so a missing type
            // means no card text is filled.
            needsShowDay = bundle.getBoolean("NEEDS_SHOW_DAY");
            needsShowTotal = bundle.getBoolean("NEEDS_SHOW_TOTAL");
            shareType = bundle.getInt("PROGRAM_SHARE_TYPE");
            programName = bundle.getString("PROGRAM_NAME");
            currentProgram = bundle.getString("CURRENT_PROGRAM");
            programCounts = bundle.getString("PROGRAM_COUNTS");
            programTimes = bundle.getString("PROGRAM_TIMES");
            programKcal = bundle.getString("PROGRAM_KCAL");
            programDay = bundle.getString("PROGRAM_DAY");
            programExercises = bundle.getString("PROGRAM_EXERCISES");
        }
    }

    private void initViews() {
        programNameView = findViewById(R.id.program_name);
        programCountsView = findViewById(R.id.program_counts);
        programDaysView = findViewById(R.id.program_days);

        captureView = findViewById(R.id.capture_view);

        programKcalView = findViewById(R.id.program_kcal);
        kcalUnitView = findViewById(R.id.program_kcal_unit);
        daysUnitView = findViewById(R.id.program_days_unit);
        iveDoneView = findViewById(R.id.iveDone);
        exercisesUnitView = findViewById(R.id.program_exercises_unit);
        facebookButton = findViewById(R.id.shareFacebook);
        twitterButton = findViewById(R.id.shareTwitter);
        programTimesView = findViewById(R.id.program_times);
        instagramButton = findViewById(R.id.shareInstagram);
        shareBackground = findViewById(R.id.share_background);
        othersButton = findViewById(R.id.shareOthers);
        exercisesView = findViewById(R.id.program_exercises);
        closeButton = findViewById(R.id.btn_close);
        daysView = findViewById(R.id.days_view);
        daysView.setVisibility(needsShowDay ? View.GONE : View.VISIBLE);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // The two 16dp side margins add up to the 32dp taken off the screen width, so the card
        // spans the screen minus its margins; 42dp is the top margin.
        float pixel1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        float pixel2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        float pixel3 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());

        // the capture card keeps a 1.905:1 aspect ratio
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(width - pixel1), (int)((int)(width - pixel1) / 1.905f));
        // Example on a 1080 px wide screen at density 3: 32dp is 96 px, giving a card 984 px wide
        // and 984 / 1.905 ≈ 516.5, truncated to 516 px, tall. The margins become 48 px left and
        // right and 126 px on top.
        layoutParams.setMargins((int) pixel2, (int) pixel3, (int) pixel2, 0);
        captureView.setLayoutParams(layoutParams);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs Share_Close_Click with the common params before the screen is closed.
                bbase.usage().record("Share_Close_Click", AnalyticsParams.commonParams());
                finish();
            }
        });
    }

    /**
     * Builds the caption shared with Facebook, Twitter and the generic target; Instagram gets
     * none. For shareType 1 the record template is formatted with a name slot, the counts and the
     * kcal, and then the referrer text is appended. Any other type returns an empty string.
     */
    private String buildShareText() {
        String msg = "";
        if (shareType == 1) {
            String wish = ResourceUtil.getStrings(this, new int[]{R.string.exercise_record_share});
            // Example: programName Core, counts 20 and kcal 150 fill the three arguments with
            // "Core,", 20 and 150. With needsShowTotal set, the first argument becomes an empty
            // string instead.
            msg = needsShowTotal ? String.format(wish, "", programCounts, programKcal) : String.format(wish, programName + ",", programCounts, programKcal);
            msg += ResourceUtil.getStrings(this, new int[]{R.string.sm_share_referrer_track});
        }
        return msg;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a share target records another page view
        // through both usage calls.
        bbase.usage().record("exercisetimeshare_page_pv", AnalyticsParams.commonParams());
        bbase.usage().trackEvent("exercisetimeshare_page_pv");
    }

    /**
     * Looks up again the four button views already set in initViews and points all of them at the
     * shared listener, which tells them apart by object identity.
     */
    private void bindShareButtons() {
        facebookButton = findViewById(R.id.shareFacebook);
        facebookButton.setOnClickListener(shareClickListener);
        twitterButton = findViewById(R.id.shareTwitter);
        twitterButton.setOnClickListener(shareClickListener);
        instagramButton = findViewById(R.id.shareInstagram);
        instagramButton.setOnClickListener(shareClickListener);
        othersButton = findViewById(R.id.shareOthers);
        othersButton.setOnClickListener(shareClickListener);
    }

    private void recordShareChannel(String channel) {
        // Every channel is reported under exercise_time. The report fires on the click itself,
        // before the card capture and whether or not it succeeds.
        EventTracker.reportShare("exercise_time", channel);
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Facebook receives the plain file path plus the activation token from
            // ActivationHelper, while the other channels receive a content URI.
            if (view == (View) facebookButton) {
                recordShareChannel("facebook");
                shareView(ShareDetailActivity.this.captureView, true, new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String filePath) {
                        // An empty or null path means the capture produced no file, so nothing is
                        // shared.
                        if (!TextUtils.isEmpty(filePath)) {
                            FacebookParam param = new FacebookParam();
                            param.setFilePath(filePath);
                            param.setValidToken(ActivationHelper.getToken(ShareDetailActivity.this));
                            param.setDescription(buildShareText());
                            ShareLauncher.getInstance().shareFacebook(ShareDetailActivity.this, param);
                        }
                    }
                });
            } else if (view == (View) twitterButton) {
                recordShareChannel("twitter");
                shareView(ShareDetailActivity.this.captureView, true, new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String filePath) {
                        if (!TextUtils.isEmpty(filePath)) {
                            File file = new File(filePath);

                            // Wraps the file in a content URI under the authority named by
                            // fit_share_authority. FileProvider.getUriForFile throws
                            // IllegalArgumentException if the file lies outside the paths
                            // configured for that authority.
                            Uri contentUri = FileProvider.getUriForFile(ShareDetailActivity.this,
                                    ShareDetailActivity.this.getResources().getString(R.string.fit_share_authority), file);

                            TwitterParam param = new TwitterParam();

                            String fileUri = contentUri.toString();
                            param.setFileUri(fileUri);
                            param.setDescription(buildShareText());
                            ShareLauncher.getInstance().shareTwitter(ShareDetailActivity.this, param);
                        }
                    }
                });
            } else if (view == (View) instagramButton) {
                recordShareChannel("instagram");
                shareView(ShareDetailActivity.this.captureView, true, new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String filePath) {
                        if (!TextUtils.isEmpty(filePath)) {

                            File file = new File(filePath);
                            Uri contentUri = FileProvider.getUriForFile(ShareDetailActivity.this,
                                    ShareDetailActivity.this.getResources().getString(R.string.fit_share_authority), file);

                            // Instagram receives only the image URI, with no caption.
                            InstagramParam param = new InstagramParam(contentUri.toString());

                            ShareLauncher.getInstance().shareInstagram(ShareDetailActivity.this, param);
                        }
                    }
                });
            } else if (view == (View) othersButton) {
                recordShareChannel("more");

                shareView(ShareDetailActivity.this.captureView, true, new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String filePath) {
                        if (!TextUtils.isEmpty(filePath)) {

                            File file = new File(filePath);
                            Uri contentUri = FileProvider.getUriForFile(ShareDetailActivity.this,
                                    ShareDetailActivity.this.getResources().getString(R.string.fit_share_authority), file);

                            // The generic share gets an empty title along with the image URI and
                            // the caption.
                            String title = "";
                            OtherParam otherParam = new OtherParam(title, contentUri.toString(), buildShareText());
                            ShareLauncher.getInstance().shareOther(ShareDetailActivity.this, otherParam);
                        }
                    }
                });
            }
        }
    };
}
