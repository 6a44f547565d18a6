/*
 * The screen for a fat-burning campaign. onCreate reads the activity bean from the
 * KEY_ACTIVITY_CONTENT extra, shows its title and loads its web page. onResume refreshes a
 * progress line from FatBurningLogic. The share button opens the share page with the user's
 * picture and the campaign hash tag. If neither the bean nor its config can be obtained, the
 * screen shows a toast and closes before any view is wired.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.FatBurningOpActivityBean;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.SMLoginUserInfo;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.FatBurningLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.CustomWebView;

/**
 * 燃脂活动页：活动介绍（网页）、完成进度，分享活动徽章（KEY_ACTIVITY_CONTENT）
 */
public class FatBurningOperationActivity extends SMBaseActivity implements View.OnClickListener {
    private FatBurningOpActivityBean activityBean;
    private FatBurningLogic fatBurningLogic;
    private TextView progressText;
    private View shareButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fat_burning_operation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityBean = (FatBurningOpActivityBean) getIntent().getSerializableExtra("KEY_ACTIVITY_CONTENT");
        // Uses the existing config or tries buildConfig, and finishes only when both fail or the
        // extra is missing; returning here leaves fatBurningLogic null, which onResume checks
        // before touching the views.
        if (activityBean == null || (activityBean.getConfig() == null && !activityBean.buildConfig())) {
            showToast(R.string.hi_failed);
            finish();
            return;
        }
        bbase.usage().record("fat_burning_page_pv");
        fatBurningLogic = LogicFactory.createFatBurningLogic();
        FatBurningOpActivityBean.Config config = activityBean.getConfig();
        getTitleView().setTitle(config.getTitle());

        CustomWebView webView = (CustomWebView) findViewById(R.id.wv_fat_burning);
        // Setting a plain WebViewClient makes links load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(config.getUrl())) {
            webView.loadUrl(config.getUrl());
        }

        progressText = (TextView) findViewById(R.id.tv_fat_burning_progress);
        shareButton = findViewById(R.id.btn_fat_burning_share);
        shareButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fatBurningLogic != null) {
            // Filled in onResume rather than onCreate, so the line is rebuilt, from the op type
            // and the op image count, each time the screen returns to the foreground.
            progressText.setText(getString(R.string.sm_fat_burning_progress,
                    fatBurningLogic.getOpType(), fatBurningLogic.getOpImages().length));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == shareButton) {
            bbase.usage().record("fat_burning_share_click");
            SMLoginUserInfo userInfo = UserManager.getInstance().getLoginUserInfo();
            // The picture URL is null when nobody is logged in or the login info has no profile.
            String profileUrl = userInfo != null && userInfo.getUserInfo() != null
                    ? userInfo.getUserInfo().getPictureUrl() : null;
            PageNavigator.getInstance().openFatBurningShare(this, fatBurningLogic.isOpEnabled(), profileUrl,
                    false, activityBean.getConfig().getHashTag());
        }
    }
}
