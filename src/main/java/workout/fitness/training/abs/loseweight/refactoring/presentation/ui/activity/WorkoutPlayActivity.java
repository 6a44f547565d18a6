/*
 * Runs a workout session by stacking play, pause and rest fragments in one container and switching
 * which one is visible. onCreate reads the exercise from the intent, records a start time and
 * page-view events, then adds the play fragment. The play fragment calls back onActionPause and
 * startRest, while the pause and rest fragments call back onContinue, onStopWorkout,
 * onResumeRequested and onRestFinished. The fragments list holds every fragment added so far, so
 * an overlay can hide whatever else is showing. The pause fragment is removed on resume, but the
 * rest fragment is built once and then reused by hiding and showing it.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiRestCourseActionParam;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.tracking.CourseParams;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.PopupMaterialPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.WorkoutPauseFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.WorkoutPlayFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.WorkoutRestFragment;

public class WorkoutPlayActivity extends VideoViewBaseActivity implements WorkoutPauseFragment.PauseListener,
    WorkoutPlayFragment.PlayListener, WorkoutRestFragment.RestListener {
  /**
   * Used as the log tag in startRest.
   */
  private final static String TAG = WorkoutPlayActivity.class.getSimpleName();
  WorkoutPlayFragment playFragment;
  WorkoutPauseFragment pauseFragment;
  ExerciseExt exercise;
  private WorkoutRestFragment restFragment;
  private List<Fragment> fragments;

  @Override protected int getLayoutResId() {
    return R.layout.activity_workout_play;
  }

  @Override protected ActivityConfig getStatusBarConfig() {
    ActivityConfig.Builder builder = new ActivityConfig.Builder();
    builder.setStatusBarMode(StatusBarMode.NO_STATUS_BAR);
    return builder.build();
  }

  @Override protected void initBeforeViews() {
    super.initBeforeViews();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The extra key must match the one the launching screen used, and the cast expects an
    // ExerciseExt.
    exercise = (ExerciseExt) getIntent().getSerializableExtra(
        "key_program_model");
    // A missing or invalid exercise ends the activity before the fragment list, fragments or
    // tracking are set up, so those fields stay null.
    if (exercise == null || !exercise.isValid()) {
      showToast(R.string.hi_failed);
      finish();
      return;
    }
    fragments = new ArrayList<>();
    // Runs before the play fragment is built from the exercise, so the fragment receives the
    // exercise after this fill step.
    exercise.fillActionDuration();

    // Overwritten with the current time each time the activity is created.
    PreferenceStore.getInstance(this).putLong("PROGRAM_START_TIME", System.currentTimeMillis());

    playFragment = WorkoutPlayFragment.newInstance(exercise);
    fragments.add(playFragment);
    getSupportFragmentManager().beginTransaction()
        .add(R.id.view_container, playFragment)
        .commit();

    new CourseParams.Builder(exercise)
        .addCourseId()
        .addCourseType()
        .addGender()
        .build().track("exercise_page_pv");
    // Type values 0, 2 and 1 each log their own page-view event; any other type logs only the
    // course event above.
    if (exercise.getType() == 0) {
      Map<String, Object> params = AnalyticsParams.commonParams();
      bbase.tracker().recordEvent("exercise_1_page_pv", params);
    } else if (exercise.getType() == 2) {
      Map<String, Object> params = AnalyticsParams.commonParams();
      bbase.tracker().recordEvent("exercise_7_page_pv", params);

      // Challenge progress is stamped with the current time only when the challenge index is 0.
      if (exercise.getChallengeIndex() == 0) {
        LogicFactory.createChallengeLogic()
            .updateExercise(exercise, System.currentTimeMillis());
      }
    } else if (exercise.getType() == 1) {
      Map<String, Object> params = AnalyticsParams.commonParams();
      bbase.tracker().recordEvent("exercise_28_page_pv", params);
    }

    recordCourseStart();
  }

  /**
   * Music is resumed here only while the rest overlay is visible and the play fragment is
   * attached; onStop pauses it under the same condition.
   */
  @Override protected void onStart() {
    super.onStart();
    SMSettings.getInstance().setDisplayInWorkout(true);
    if (isRestShowing() && playFragment != null && playFragment.isAdded()) {
      playFragment.resumeMusicIfEnabled();
    }
  }

  @Override protected void onStop() {
    super.onStop();
    SMSettings.getInstance().setDisplayInWorkout(false);
    if (isRestShowing() && playFragment != null && playFragment.isAdded()) {
      playFragment.pauseMusic();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Back is handled in priority order: a visible pause screen resumes the workout, a visible rest
   * screen swallows the key, and otherwise the play fragment may consume it before the default
   * finish.
   */
  @Override public void onBackPressed() {
    if (isPauseShowing()) {
      resumeFromPause();
    } else if (restFragment != null && restFragment.isAdded()
        && !restFragment.isHidden()) {
      // Back is ignored while the rest screen is showing.
    } else {
      if (!playFragment.handleBackPressed()) {
        super.onBackPressed();
      }
    }
  }

  /**
   * Sends the course type, course id and current time to the operation service; the exercise is
   * checked again here as well as in onCreate.
   */
  private void recordCourseStart() {
    if (exercise != null && exercise.isValid()) {
      HttpDaoFactory.createOperationDao()
          .submitOperationWithFlag(exercise.getType(), exercise.getCourseId(),
              System.currentTimeMillis(), false, null);
    }
  }

  /**
   * Showing means added to the manager and not hidden; isRestShowing uses the same test.
   */
  private boolean isPauseShowing() {
    return pauseFragment != null && pauseFragment.isAdded() && !pauseFragment.isHidden();
  }

  private boolean isRestShowing() {
    return restFragment != null && restFragment.isAdded() && !restFragment.isHidden();
  }

  /**
   * The pause fragment is removed instead of hidden and dropped from the list, so the hide loops
   * skip it and the next pause builds a new instance.
   */
  private void resumeFromPause() {
    if (isPauseShowing() && isActive()) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.show(playFragment);
      transaction.remove(pauseFragment);
      transaction.commit();
      fragments.remove(pauseFragment);

      playFragment.resumeWorkout();
    }
  }

  @Override public void onContinue() {
    resumeFromPause();
  }

  @Override public void onStopWorkout() {
    if (playFragment != null) {
      playFragment.onExitConfirmed();
    }
  }

  @Override
  public void onActionPause(HiCourseAction step, int actionIndex, int totalActionCount) {
    // Ignores a second pause while one is already showing, and any pause when the activity is not
    // active.
    if (isPauseShowing() || !isActive()) {
      return;
    }

    if (playFragment != null) {
      Map<String, Object> params = new HashMap<>();
      params.put("duration", playFragment.getPlayedTime());
      bbase.tracker().recordEvent("exercisepause_page_pv", params);
    }
    pauseFragment = WorkoutPauseFragment.newInstance(step, actionIndex, totalActionCount);
    fragments.add(pauseFragment);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.add(R.id.view_container, pauseFragment);
    // Every other visible fragment is hidden in the same transaction that adds the pause screen,
    // so the pause screen is the only one left visible.
    for (Fragment fragment : fragments) {
      if (fragment.isAdded() && !fragment.isHidden() && fragment != pauseFragment) {
        transaction.hide(fragment);
      }
    }
    transaction.commit();
  }

  /**
   * Finishes, clears the in-workout flag without waiting for onStop, then may show an exit
   * interstitial.
   */
  @Override public void onResumeRequested() {
    if (!isFinishing()) {
      finish();
      SMSettings.getInstance().setDisplayInWorkout(false);
      showExitInterstitial();
    }
  }

  @Override public void startRest(HiRestCourseActionParam param) {
    bbase.log(TAG, "onWorkoutPlayFragmentRequestRest: ");
    if (!isActive()) {
      return;
    }

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // The first rest creates and adds the fragment; later rests pass the new parameters to the
    // same instance and show it again.
    if (restFragment == null) {
      restFragment = WorkoutRestFragment.newInstance(param);
      fragments.add(restFragment);
      transaction.add(R.id.view_container, restFragment);
    } else {
      restFragment.updateParam(param);
      transaction.show(restFragment);
    }
    transaction.commit();

    for (Fragment fragment : fragments) {
      if (fragment.isAdded() && !fragment.isHidden() && fragment != restFragment) {
        transaction.hide(fragment);
      }
    }
  }

  @Override public void onRestFinished(int nextActionIndex, int restTimeSeconds) {
    // Acts only while the rest screen is visible; the rest fragment is hidden rather than removed
    // so startRest can reuse it, and the play fragment then resumes with the rest length in
    // seconds.
    if (restFragment != null && restFragment.isAdded() && !restFragment.isHidden()) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      restFragment.cancelRest();
      transaction.show(playFragment);
      transaction.hide(restFragment);
      transaction.commit();
      playFragment.resumeNextAction(restTimeSeconds);
    }
  }

  private void showExitInterstitial() {
    // The ad runs only when the "sw203" ads flag is open; its id comes from the element at index 6
    // of the material's others list, cast to MaterialBean.
    if (SMSettings.getInstance().isAdsOpen("sw203")) {
      int davinciId = ((AccountConfig.MaterialBean) bbase.accountConfig()
          .getMaterial()
          .getOthers()
          .get(6))
          .getDavinciId();
      PopupMaterialPresenter popupMaterialPresenter = new PopupMaterialPresenter(davinciId);
      popupMaterialPresenter.load();
      StatLogger.logEvent("exit_program_interstitial");
    }
  }
}
