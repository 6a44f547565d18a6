/*
 * Shows the result screen after a challenge. It reads an ActionChallengeParamExt from the intent
 * and leaves with a failure toast unless the param is valid and holds both a best record and the
 * new challenge record. Otherwise it logs page views and adds a ChallengeCompleteFragment. It
 * opens the new-record page on top when the intent reports a level-up or a beaten best, and loads
 * an interstitial material when that switch is open. Activity results and back presses are passed
 * to the fragment, and the material presenter is destroyed with the activity.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;

import java.util.HashMap;
import java.util.Map;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParamExt;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.MaterialPresenter;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.PopupMaterialPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.ChallengeCompleteFragment;
import workout.fitness.training.abs.loseweight.utils.DateTimeUtils;

/**
 * Activity for challenge completed
 */

public class ChallengeCompleteActivity extends SMBaseActivity {
    private static final String logTag4 = ChallengeCompleteActivity.class.getSimpleName();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_frag_container;
    }

    @Override
    protected ActivityConfig getStatusBarConfig() {
        ActivityConfig.Builder builder = new ActivityConfig.Builder();
        builder.setStatusBarMode(StatusBarMode.NO_STATUS_BAR);
        return builder.build();
    }

    private ActionChallengeParamExt challengeParam;
    private int upLevel;
    private boolean overBest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        challengeParam = (ActionChallengeParamExt) getIntent()
                .getSerializableExtra("action_challenge_param");

        // If any one of the three checks fails, the page is aborted.
        if (!challengeParam.isValid() || challengeParam.getBestRecord() == null || challengeParam.getChallengeRecord() == null) {
            showToast(R.string.hi_failed);
            finish();
        } else {
            Map params = new HashMap<>();
            params.put("course_id", challengeParam.getChallengeId());
            params.put("course_type", challengeParam.getCourseType());
            params.put("gender", "female");
            StatLogger.logEventWithParams("finish_page_pv", params);
            Map finParam = new HashMap<>();
            // The hour of day is taken from the current wall-clock time.
            finParam.put("hour", DateTimeUtils.getHourOfDay(System.currentTimeMillis()));
            StatLogger.logEventWithParams("finish_challenge_page_pv", finParam);
            // The defaults are -1 and false, so missing extras never open the new-record page. For
            // example, upLevel 2 or overBest true opens it, while upLevel 0 with overBest false
            // does not.
            upLevel = getIntent().getIntExtra("action_challenge_up_level", -1);
            overBest = getIntent().getBooleanExtra("action_challenge_over_best", false);
            bbase.log(logTag4, "onCreate: over record " + overBest + ", over level:" + upLevel);

            completeFragment = ChallengeCompleteFragment.newInstance(challengeParam);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_act_root_container, completeFragment).commit();
            if (upLevel > 0 || overBest) {
                PageNavigator.getInstance().openNewRecord(this, challengeParam, upLevel, overBest);
            }
            showCompleteAd();
        }
    }

    private ChallengeCompleteFragment completeFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from pages the fragment opened arrive at the activity and are passed on.
        // completeFragment is null when onCreate aborted.
        if (completeFragment != null) {
            completeFragment.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private MaterialPresenter interstitialAd;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called: the fragment alone decides how to leave, and
        // without a fragment the back press does nothing.
        if (completeFragment != null) {
            completeFragment.onBackPressed();
        }
    }

    private void showCompleteAd() {
        if (SMSettings.getInstance().isAdsOpen("sw196")) {
            // Any earlier presenter is destroyed before a new one replaces it. The material id
            // comes from index 0 of the account's other-materials list.
            if(interstitialAd != null){
                interstitialAd.destroy();
            }
            int id = ((AccountConfig.MaterialBean) bbase.account().getMaterial().getOthers().get(0)).getDavinciId();
            interstitialAd = new PopupMaterialPresenter(id);
            interstitialAd.load();
            StatLogger.logEvent("complete_program_interstitial");
        }
    }
}
