/*
 * Shows a full-screen share page for an earned badge that arrives as the "CURRENT_ACHIEVEMENT"
 * extra, with the badge icon and a localized sentence built from its type and count. Tapping a
 * channel button logs the channel and asks the inherited shareView to render captureView to an
 * image file. The resulting path, or a FileProvider content URI for it, goes to ShareLauncher for
 * Facebook, Twitter, Instagram or a generic share. getShareSize sets the capture size that the
 * base class uses.
 */
package workout.fitness.training.abs.loseweight.activity;

import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.refactoring.common.EventTracker;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.BaseShareActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.SMBaseActivity;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class ShareAchievementActivity extends BaseShareActivity {

    private View facebookButton;
    private View twitterButton;
    private View instagramButton;
    private View moreButton;
    private Badge badge;
    private FrameLayout captureView;

    @Override
    protected int getLayoutResId(){
        return R.layout.layout_share_dialog;
    }

    @Override
    protected SMBaseActivity.ActivityConfig getStatusBarConfig() {
        // Uses the normal status bar mode instead of the base activity's default configuration.
        SMBaseActivity.ActivityConfig.Builder builder = new SMBaseActivity.ActivityConfig.Builder();
        builder.setStatusBarMode(SMBaseActivity.StatusBarMode.NORMAL);
        return builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        bindShareButtons();
    }

    private void initViews(){
        // Every later method reads badge without a null check, so callers must supply this extra.
        badge = (Badge) getIntent().getSerializableExtra("CURRENT_ACHIEVEMENT");
        // Stretches the window to full screen, since the dialog-style layout would otherwise wrap
        // its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bbase.usage().record("Achi_Share_Badge_PV", AnalyticsParams.defaultParams());

        ImageView icon = (ImageView)findViewById(R.id.share_achievement_icon);
        ImageView cancel = (ImageView)findViewById(R.id.btn_cancel);
        captureView =  (FrameLayout)findViewById(R.id.capture_view);

        TextView shareContent = (TextView)findViewById(R.id.share_content);

        facebookButton = (ImageView)findViewById(R.id.shareFacebook);
        twitterButton = (ImageView)findViewById(R.id.shareTwitter);
        instagramButton = (ImageView) findViewById(R.id.shareInstagram);
        moreButton = (ImageView)findViewById(R.id.shareOthers);

        shareContent.setText(getAchievementText());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bbase.usage().record("Achi_Badge_Cancel_Click", AnalyticsParams.defaultParams());
                finish();
            }
        });

        // A resource id of 0 means there is no drawable for this type and value, and the icon
        // keeps whatever the layout gives it.
        final int badgeRes = SMDataHelper.getBadgeDrawableResId(badge.getType(), badge.getbValue(), true);
        if (badgeRes != 0) {
            icon.setImageDrawable(ContextCompat.getDrawable(this,badgeRes));
        }
    }

    private String getShareDescription(){
        // The description is the achievement sentence, a comma, the free-download string and the
        // badge referrer string.
        return getAchievementText() + " , "+getString(R.string.share_free_download)+getString(R.string.sm_share_referrer_badge);
    }

    /**
     * Picks a template by badge type 0 to 3 and appends the plural suffix when bValue is 2 or
     * more, otherwise the singular one. String.format then fills in bValue: 1 uses the single
     * suffix and 5 the multi suffix. An unknown type leaves only the suffix.
     */
    private String getAchievementText(){
        String tempString = "";
        int bValue = badge.getbValue();
        if (badge.getType() == 1) {
            tempString = getResources().getString(R.string.badge_combo_share);
        } else if (badge.getType() == 0) {
            tempString = getResources().getString(R.string.badge_total_day_share);
        } else if (badge.getType() == 2) {
            tempString = getResources().getString(R.string.badge_workout_share);
        } else if (badge.getType() == 3) {
            tempString = getResources().getString(R.string.badge_post_share);
        }
        if(bValue >= 2){
            tempString+= getResources().getString(R.string.multi);
        }else {
            tempString+= getResources().getString(R.string.single);
        }
        return String.format(tempString,bValue);
    }

    private void bindShareButtons(){
        // findViewById returns the same views initViews already stored, so the reference checks in
        // shareClickListener still match.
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
    public void onBackPressed() {
        // super finishes the activity first. The event is still recorded because the method keeps
        // running after that call.
        super.onBackPressed();

        bbase.usage().record("Achi_Badge_Back_Click", AnalyticsParams.defaultParams());
    }

    /**
     * Matches the clicked button by reference. Each branch logs the channel and captures
     * captureView, and nothing is shared when the callback gets an empty or null path, which
     * stands for a failed capture.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view == facebookButton){

                logShareChannel("facebook");
                shareView(captureView, true, new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String path) {
                        if(!TextUtils.isEmpty(path)){
                           // Facebook is the only channel given the raw file path rather than a
                           // content URI, plus an activation token, title and description.
                           FacebookParam param = new FacebookParam();
                           param.setFilePath(path);
                           param.setValidToken(ActivationHelper.getToken(ShareAchievementActivity.this));
                           param.setTitle(getResources().getString(R.string.share_default_title));
                           param.setDescription(getShareDescription());
                           ShareLauncher.getInstance().shareFacebook(ShareAchievementActivity.this, param);
                        }
                    }
                });

            }else if(view == twitterButton){

                logShareChannel("twitter");
                shareView(captureView, true, new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String path) {
                        if(!TextUtils.isEmpty(path)){
                            File image = new File(path);
                            // A FileProvider content URI lets the receiving app read the private
                            // file. The authority string must match a provider declared in the
                            // manifest, or getUriForFile throws.
                            Uri imageUri = FileProvider.getUriForFile(ShareAchievementActivity.this,
                                    getResources().getString(R.string.fit_share_authority), image);
                            TwitterParam param = new TwitterParam();
                            param.setFileUri(imageUri.toString());
                            param.setDescription(getShareDescription());
                            ShareLauncher.getInstance().shareTwitter(ShareAchievementActivity.this, param);
                        }
                    }
                });

            }else if(view == instagramButton){

                logShareChannel("instagram");
                shareView(captureView, true, new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String path) {
                        if(!TextUtils.isEmpty(path)){
                            File image = new File(path);
                            Uri imageUri = FileProvider.getUriForFile(ShareAchievementActivity.this,
                                    getResources().getString(R.string.fit_share_authority), image);
                            // Instagram receives only the image URI, with no description text.
                            InstagramParam param = new InstagramParam(imageUri.toString());
                            ShareLauncher.getInstance().shareInstagram(ShareAchievementActivity.this, param);
                        }
                    }
                });

            }else if(view == moreButton){

                logShareChannel("more");
                shareView(captureView, true, new Callbacks.SingleCallback<String>() {
                    @Override
                    public void onValue(String path) {
                        if(!TextUtils.isEmpty(path)){
                            File image = new File(path);
                            Uri imageUri = FileProvider.getUriForFile(ShareAchievementActivity.this,
                                    getResources().getString(R.string.fit_share_authority), image);
                            // The generic share sends an empty first argument, the image URI and
                            // the description.
                            OtherParam param = new OtherParam("", imageUri.toString(), getShareDescription());
                            ShareLauncher.getInstance().shareOther(ShareAchievementActivity.this, param);
                        }
                    }
                });

            }
        }
    };

    private void logShareChannel(String shareChannel){
        // Every share from this screen is reported under the "achievement" category with the
        // channel name.
        EventTracker.reportShare("achievement", shareChannel);
    }

    @Override
    protected Point getShareSize() {
        // A 320 by 315 dp capture area converted to pixels and truncated by the int cast. At
        // density 2.0 it is 640 by 630. At 1.5, 315 becomes 472.5, so the result is 480 by 472.
        return new Point((int) (320 * ScreenUtils.getDensity(this)),(int) (315 * ScreenUtils.getDensity(this)));
    }
}
