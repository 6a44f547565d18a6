/*
 * Shows the newest stored BMI record as a report card and lets the user share a capture of that
 * card through Facebook, Twitter, Instagram or other apps. onCreate fills the card from the latest
 * record, closing the screen when there is none, and then attaches one shared click listener to
 * all four share buttons. A click records the share, then passes captureView to the inherited
 * shareView, whose callback delivers a file path. Only a non-empty path is turned into a
 * channel-specific parameter for ShareLauncher: Facebook gets the raw path with a token and a
 * title, and the other three get a FileProvider content URI.
 */
package workout.fitness.training.abs.loseweight.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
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
import workout.fitness.training.abs.loseweight.model.SMBMI;
import workout.fitness.training.abs.loseweight.refactoring.common.EventTracker;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.BaseShareActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.SMBaseActivity;
import workout.fitness.training.abs.loseweight.utils.BmiUtils;

public class HealthReportActivity extends BaseShareActivity {

    /**
     * Latest BMI record, loaded once in bindViews and used only to fill the text views.
     */
    private SMBMI bmi;

    /**
     * The card passed to shareView by every share channel; it is assigned only after a record has
     * been found.
     */
    private CardView captureView;

    /**
     * The buttons are kept as fields because the shared listener tells channels apart by comparing
     * the clicked view against them by identity.
     */
    private View facebookButton;
    private View twitterButton;
    private View instagramButton;
    private View moreButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_health_report;
    }

    @Override
    protected ActivityConfig getStatusBarConfig() {
        ActivityConfig.Builder builder = new ActivityConfig.Builder();
        builder.setStatusBarMode(StatusBarMode.NO_STATUS_BAR);
        return builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        setupShareButtons();
    }

    private void bindViews() {
        // The page view is recorded before the query, so it is counted even when no record exists
        // and the screen closes at once.
        bbase.usage().record("Health_Report_Show_PV", AnalyticsParams.defaultParams());

        bmi = DaoFactory.getBmiDao().queryLatest();
        // With no stored record the screen finishes and the views are left unfilled; finish() does
        // not end onCreate, so setupShareButtons still runs afterwards.
        if (bmi == null) {
            finish();
            return;
        }

        captureView = findViewById(R.id.capture_view);
        TextView currentBMITv = findViewById(R.id.currentBMI);
        TextView currentHeightTv = findViewById(R.id.currentHeight);
        TextView currentWeightTv = findViewById(R.id.currentWeight);
        TextView currentStatusTv = findViewById(R.id.currentStatus);

        // Concatenating with an empty string turns the getter's value into text in Java's default
        // format, with no rounding applied here.
        currentBMITv.setText((bmi.getBmi()) + "");
        currentStatusTv.setText(BmiUtils.getBmiDescription(bmi.getBmi()));


        // The stored unit flag picks which weight field is shown and its suffix; a kilogram record
        // shows weight_kg followed by KG, otherwise weight_lb followed by LB.
        if(bmi.isKG()){
            currentWeightTv.setText(bmi.getWeight_kg() + "KG");
        }else {
            currentWeightTv.setText(bmi.getWeight_lb() + "LB");
        }
        if(bmi.isCM()){
            currentHeightTv.setText(bmi.getHeight_cm() + "CM");
        }else {
            // Imperial height joins the feet value, FT, the inches value and IN with no spaces
            // between them.
            currentHeightTv.setText(bmi.getHeight_ft() + "FT" +bmi.getHeight_in()+"IN");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //*** SHARE

    private void setupShareButtons() {

        facebookButton = findViewById(R.id.shareFacebook);
        facebookButton.setOnClickListener(shareClickListener);

        twitterButton = findViewById(R.id.shareTwitter);
        twitterButton.setOnClickListener(shareClickListener);

        instagramButton = findViewById(R.id.shareInstagram);
        instagramButton.setOnClickListener(shareClickListener);

        moreButton = findViewById(R.id.shareOthers);
        moreButton.setOnClickListener(shareClickListener);
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == facebookButton) {

                trackShareClick("facebook");
                shareView(captureView, true, new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String value) {
                        // A null or empty path means no image is available, so nothing is shared
                        // on that click.
                        if (!TextUtils.isEmpty(value)) {
                            FacebookParam param = new FacebookParam();
                            param.setFilePath(value);
                            // Facebook is the only channel that receives the plain file path,
                            // together with the activation token and a localized title.
                            String referCode = ActivationHelper.getToken(HealthReportActivity.this);
                            param.setValidToken(referCode);
                            param.setTitle(getResources().getString(R.string.share_default_title));
                            ShareLauncher.getInstance().shareFacebook(HealthReportActivity.this, param);
                        }
                    }
                });

            } else if (v == twitterButton) {
                trackShareClick("twitter");
                shareView(captureView, true, new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String value) {
                        if (!TextUtils.isEmpty(value)) {

                            File f = new File(value);
                            // The file is wrapped in a content URI under the authority from
                            // resources so the receiving app can read it; getUriForFile throws
                            // IllegalArgumentException if the file lies outside the paths
                            // configured for that provider.
                            Uri uri = FileProvider.getUriForFile(HealthReportActivity.this,
                                    getResources().getString(R.string.fit_share_authority), f);

                            TwitterParam param = new TwitterParam();
                            param.setFileUri(uri.toString());
                            ShareLauncher.getInstance().shareTwitter(HealthReportActivity.this, param);

                        }
                    }
                });

            } else if (v == instagramButton) {
                trackShareClick("instagram");
                shareView(captureView, true, new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String value) {
                        if (!TextUtils.isEmpty(value)) {
                            File f = new File(value);
                            Uri uri = FileProvider.getUriForFile(HealthReportActivity.this,
                                    getResources().getString(R.string.fit_share_authority), f);

                            InstagramParam param = new InstagramParam(uri.toString());
                            ShareLauncher.getInstance().shareInstagram(HealthReportActivity.this, param);
                        }
                    }
                });

            } else if (v == moreButton) {
                trackShareClick("more");
                shareView(captureView, true, new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String value) {
                        if (!TextUtils.isEmpty(value)) {
                            File f = new File(value);
                            Uri uri = FileProvider.getUriForFile(HealthReportActivity.this,
                                    getResources().getString(R.string.fit_share_authority), f);

                            // This channel supplies only the URI; the first and third arguments
                            // are left as empty strings.
                            OtherParam param = new OtherParam("", uri.toString(), "");
                            ShareLauncher.getInstance().shareOther(HealthReportActivity.this, param);
                        }
                    }
                });
            }
        }
    };

    /**
     * Every channel reports under the same "health_report" source, and the network name is one of
     * facebook, twitter, instagram or more.
     */
    private void trackShareClick(String network) {
        EventTracker.reportShare("health_report", network);
    }
    //*** END SHARE
}
