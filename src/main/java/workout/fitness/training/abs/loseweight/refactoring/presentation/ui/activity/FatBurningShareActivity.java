/*
 * Builds a share card from intent extras: a title and badge state set by the completion flag, and
 * an avatar loaded by Glide. It then offers two routes. Both snapshot the card through shareView
 * and, once a file path comes back, hand it to ShareLauncher, either as a Facebook post with token
 * and hashtag or as a FileProvider URI for other apps. An intent flag fires the Facebook route
 * automatically once the card view runs its queued task.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.colibrow.sharekits.ShareLauncher;
import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;

import java.io.File;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;

/**
 * 燃脂活动分享：活动徽章卡片，分享到 Facebook（带活动话题）或其他应用
 * key_is_success: 是否完成活动；key_profile_url: 头像；key_auto_share_fb: 打开即分享到 Facebook；key_hash_tag_fat_burning: 话题
 */
public class FatBurningShareActivity extends BaseShareActivity implements View.OnClickListener {
    private View shareCardView;
    private View facebookButton;
    private View moreButton;
    private View closeButton;
    /**
     * Hashtag from the intent; null gives empty text in the other-apps route.
     */
    private String hashTag;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fat_burning_share;
    }

    @Override
    protected ActivityConfig getStatusBarConfig() {
        ActivityConfig.Builder builder = new ActivityConfig.Builder();
        builder.setStatusBarMode(StatusBarMode.NORMAL);
        builder.setTitleViewMode(TitleViewMode.NONE);
        return builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the page shows the join wording and an unselected badge.
        boolean success = getIntent().getBooleanExtra("key_is_success", false);
        hashTag = getIntent().getStringExtra("key_hash_tag_fat_burning");

        shareCardView = findViewById(R.id.view_fat_burning_share_card);
        ((TextView) findViewById(R.id.tv_fat_burning_share_title)).setText(
                success ? R.string.sm_fat_burning_share_success : R.string.sm_fat_burning_share_join);
        findViewById(R.id.iv_fat_burning_badge).setSelected(success);
        String profileUrl = getIntent().getStringExtra("key_profile_url");
        // An empty URL becomes null so Glide shows the placeholder instead of loading an empty
        // string.
        Glide.with(this).load(TextUtils.isEmpty(profileUrl) ? null : profileUrl)
                .placeholder(R.drawable.login_avastar)
                .into((ImageView) findViewById(R.id.iv_fat_burning_avatar));

        facebookButton = findViewById(R.id.shareFacebook);
        moreButton = findViewById(R.id.shareOthers);
        closeButton = findViewById(R.id.btn_close);
        facebookButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        if (getIntent().getBooleanExtra("key_auto_share_fb", false)) {
            // Posting defers the share until after onCreate returns and the card, which is what
            // shareView receives, is attached.
            shareCardView.post(new Runnable() {
                @Override
                public void run() {
                    shareFacebook();
                }
            });
        }
    }

    private void shareFacebook() {
        // The channel is recorded on each tap, before the snapshot and whether or not sharing goes
        // through.
        bbase.usage().record("fat_burning_share_channel", "facebook");
        shareView(shareCardView, true, new Callbacks.SingleCallback<String>() {
            @Override
            public void onValue(String path) {
                // An empty path means no snapshot file, and the share is silently skipped.
                if (!TextUtils.isEmpty(path)) {
                    FacebookParam facebookParam = new FacebookParam();
                    facebookParam.setFilePath(path);
                    facebookParam.setValidToken(ActivationHelper.getToken(getActivity()));
                    facebookParam.setHashTag(hashTag);
                    // Request code 101 marks the Facebook result when it comes back to this
                    // activity.
                    ShareLauncher.getInstance().shareFacebookForResult(getActivity(), facebookParam, 101);
                }
            }
        });
    }

    private void shareOthers() {
        bbase.usage().record("fat_burning_share_channel", "more");
        shareView(shareCardView, true, new Callbacks.SingleCallback<String>() {
            @Override
            public void onValue(String path) {
                if (!TextUtils.isEmpty(path)) {
                    // The authority must match a FileProvider declared for the app and the file
                    // must lie under its configured paths, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(getActivity(),
                            getResources().getString(R.string.fit_share_authority), new File(path));
                    // With hashtag "burn" the text becomes "#burn"; with no hashtag it is empty.
                    String text = TextUtils.isEmpty(hashTag) ? "" : "#" + hashTag;
                    ShareLauncher.getInstance().shareOther(getActivity(), new OtherParam("", uri.toString(), text));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields, so ids need not be compared.
        if (v == facebookButton) {
            shareFacebook();
        } else if (v == moreButton) {
            shareOthers();
        } else if (v == closeButton) {
            finish();
        }
    }
}
