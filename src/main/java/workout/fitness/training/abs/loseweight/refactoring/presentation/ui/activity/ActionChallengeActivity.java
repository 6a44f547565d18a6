/*
 * Hosts one action challenge screen. It reads the ActionChallengeParam from the launching intent.
 * An invalid param gets a failure toast and a finish; a valid one logs page views and adds an
 * ActionChallengeFragment to the container. While the activity is started, the settings flag
 * setDisplayInWorkout is true; it is cleared on a stop that is not a finish, and inside finish()
 * itself. Back presses go to the fragment first. The fragment's exit callback finishes the
 * activity and, when the ad switch is open, loads a popup material.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.os.Bundle;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;

import java.util.HashMap;
import java.util.Map;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParam;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.MaterialPresenter;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.PopupMaterialPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.ActionChallengeFragment;

public class ActionChallengeActivity extends SMBaseActivity implements ActionChallengeFragment.ExitCallback {
    private static final String logTag3 = ActionChallengeActivity.class.getSimpleName();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_frag_container;
    }

    /**
     * No status bar and no title view, so the fragment container has the whole screen.
     */
    @Override
    protected ActivityConfig getStatusBarConfig() {
        ActivityConfig.Builder builder = new ActivityConfig.Builder();
        builder.setStatusBarMode(StatusBarMode.NO_STATUS_BAR);
        builder.setTitleViewMode(TitleViewMode.NONE);
        return builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isValid() alone decides whether the challenge is shown at all.
        ActionChallengeParam param = (ActionChallengeParam) getIntent().getSerializableExtra("action_challenge_param");
        if (!param.isValid()) {
            showToast(R.string.hi_failed);
            // Finishing here also clears the in-workout flag through the overridden finish().
            finish();
        } else {
            StatLogger.logEvent("exercise_challenge_page_pv");
            Map params = new HashMap<>();
            params.put("course_id", param.getChallengeId());
            params.put("course_type", param.getCourseType());
            params.put("gender", "female");
            StatLogger.logEventWithParams("exercise_page_pv", params);
            // The fragment is kept in a field so onBackPressed can ask it first; the field stays
            // null when the param was invalid.
            fragment = ActionChallengeFragment.newInstance(param);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_act_root_container, fragment).commit();
        }
    }

    private ActionChallengeFragment fragment;

    @Override
    protected void onStart() {
        super.onStart();
        // setInWorkout
        bbase.log(logTag3, "onStart:DisplayController,setInWorkout true");
        // This runs on every start, so coming back from the background sets the flag again after
        // onStop cleared it.
        SMSettings.getInstance().setDisplayInWorkout(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A finishing activity has already cleared the flag in finish(), so this only covers stops
        // without finishing, such as being backgrounded.
        if (!isFinishing()) {
            bbase.log(logTag3, "onStop:DisplayController,setInWorkout false");
            SMSettings.getInstance().setDisplayInWorkout(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs when there is no fragment or when the fragment's
        // onBackPressed returns false; true means the fragment consumed the press.
        if (fragment != null ? !fragment.onBackPressed() : true) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the flag here covers every finish path, including the invalid-param path in
        // onCreate and onExit.
        SMSettings.getInstance().setDisplayInWorkout(false);
    }


    @Override
    public void onExit() {
        // The isFinishing guard stops a repeated exit callback from finishing twice and loading a
        // second material.
        if (!isFinishing()) {
            finish();
            showExitAd();
        }
    }

    private void showExitAd() {
        // The material id is read from index 6 of the account's other-materials list. The
        // presenter is a local, so it is not kept after load().
        if (SMSettings.getInstance().isAdsOpen("sw203")) {
            int id = ((AccountConfig.MaterialBean) bbase.account().getMaterial().getOthers().get(6)).getDavinciId();
            MaterialPresenter materialPresenter = new PopupMaterialPresenter(id);
            materialPresenter.load();
            StatLogger.logEvent("exit_program_interstitial");
        }
    }
}
