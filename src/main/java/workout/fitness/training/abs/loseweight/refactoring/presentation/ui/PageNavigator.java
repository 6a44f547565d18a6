/*
 * Centralizes how screens are opened. Each method builds an explicit Intent for one target
 * activity, attaches arguments as extras under literal string keys, and starts it. The ForResult
 * variants use startActivityForResult with a request code; the rest use startActivity. The single
 * instance comes from getInstance() and holds no fields, so calls can be made in any order.
 * Optional arguments are usually written only when present (non-null, non-empty string, or in
 * range), so the target sees a missing extra rather than a default. The keys and request codes
 * here must stay in step with what the target screens and the callers' result handlers read.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.activity.MainActivity;
import workout.fitness.training.abs.loseweight.activity.SettingActivity;
import workout.fitness.training.abs.loseweight.activity.ThirtyDaysActivity;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseWaterMarkParam;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.FatBurningOpActivityBean;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParam;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParamExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.PostFeedsBean;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.ActionChallengeActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.AllWorkoutActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.AvatarPickerActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.BadgeActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.ChallengeCompleteActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.CourseSwapActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.FatBurningOperationActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.FatBurningShareActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.FeedsDetailActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.FollowersActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.FollowingActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.GuideActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.LanguageSettingActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.MessageCenterActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.MultiCourseActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.NewRecordActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.PhotoPickerActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.PostLikeListActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.PostMessageActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.PremiumPurchaseActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.SMLoginActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.Share7DayCourseRecordActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.ShareProgramDetailActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.TrackHealthActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.UserProfileActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.WorkoutActionPreviewActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.WorkoutDetailActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.WorkoutPlayActivity;

public class PageNavigator {


    /**
     * Private, so the only instance is the one Holder creates.
     */
    private PageNavigator() {
    }

    /**
     * The JVM initializes Holder, and so builds the instance, on the first call here rather than
     * when PageNavigator itself is loaded.
     */
    public static PageNavigator getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Android applies the animation pair to the next activity switch, so call these right after
     * startActivity or finish on the same activity. The first resource animates the incoming
     * screen and the second the outgoing one.
     */
    public void transitionRightIn(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    public void transitionLeftIn(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    public void transitionBottomIn(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_vertical_alpha_none);
    }

    /**
     * The incoming screen keeps vertical_alpha_none and only the outgoing screen gets bottom_out,
     * the reverse pairing of transitionBottomIn.
     */
    public void transitionBottomOut(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_vertical_alpha_none, R.anim.activity_bottom_out);
    }

    /**
     * Opens the login screen with no extras and expects no result back.
     */
    public void startLogin(Context context) {
        Intent intent = new Intent(context, SMLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Defaults to request code 101, no auto login and an empty origin, which together add no
     * extras at all. The caller's onActivityResult must check for 101.
     */
    public void startLoginForResult(Activity activity) {
        startLoginForResult(activity, 101, false);
    }

    public void startLoginForResult(Activity activity, int requestCode, boolean autoLogin) {
        startLoginForResult(activity, requestCode, autoLogin, "");
    }

    /**
     * login_auto is written only when true, and key_from only when from is neither null nor empty
     * (TextUtils.isEmpty). Both false and a blank origin therefore reach the login screen as
     * absent extras.
     */
    public void startLoginForResult(Activity activity, int requestCode, boolean autoLogin, String from) {
        Intent intent = new Intent(activity, SMLoginActivity.class);
        if (autoLogin) {
            intent.putExtra("login_auto", autoLogin);
        }
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("key_from", from);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A non-null watermark parameter is passed on together with key_auto_start_post_page set to
     * false; with null, neither extra is set. IS_AVATAR is always written, and the reply comes
     * back under the caller's requestCode.
     */
    public void openPhotoPicker(Activity activity, int requestCode
            , ExerciseWaterMarkParam exerciseWaterMarkParam, boolean isAvatar) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        if (exerciseWaterMarkParam != null) {
            intent.putExtra("param_edit_photo", exerciseWaterMarkParam);
            intent.putExtra("key_auto_start_post_page", false);
        }
        intent.putExtra("IS_AVATAR", isAvatar);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the same IS_AVATAR flag as openPhotoPicker, but with no watermark parameter.
     */
    public void openAvatarPicker(Activity activity, int requestCode, boolean isAvatar) {
        Intent intent = new Intent(activity, AvatarPickerActivity.class);
        intent.putExtra("IS_AVATAR", isAvatar);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * file_path and param_edit_photo are each optional and independent. An empty path with a null
     * parameter opens the screen with no extras.
     */
    public void startPostMessage(Context context, String filePath, ExerciseWaterMarkParam exerciseWaterMarkParam) {
        Intent intent = new Intent(context, PostMessageActivity.class);
        if (!TextUtils.isEmpty(filePath)) {
            intent.putExtra("file_path", filePath);
        }
        if (exerciseWaterMarkParam != null) {
            intent.putExtra("param_edit_photo", exerciseWaterMarkParam);
        }
        context.startActivity(intent);
    }

    /**
     * Sends the same extras as startPostMessage plus key_start_for_result=true, and always uses
     * request code 106, which the caller's result handler must match.
     */
    public void startPostMessageForResult(Activity activity, String filePath, ExerciseWaterMarkParam exerciseWaterMarkParam) {
        Intent intent = new Intent(activity, PostMessageActivity.class);
        if (!TextUtils.isEmpty(filePath)) {
            intent.putExtra("file_path", filePath);
        }
        if (exerciseWaterMarkParam != null) {
            intent.putExtra("param_edit_photo", exerciseWaterMarkParam);
        }
        intent.putExtra("key_start_for_result", true);
        activity.startActivityForResult(intent, 106);
    }

    public void openFeedsDetail(Context context, PostFeedsBean data) {
        Intent intent = new Intent(context, FeedsDetailActivity.class);
        // A null bean still opens the detail screen, just without key_feeds_bean.
        if (data != null) {
            intent.putExtra("key_feeds_bean", data);
        }
        context.startActivity(intent);
    }

    /**
     * Adds key_start_for_result=true and returns the reply under the caller's requestCode.
     */
    public void openFeedsDetailForResult(Activity activity, PostFeedsBean data, int requestCode) {
        Intent intent = new Intent(activity, FeedsDetailActivity.class);
        if (data != null) {
            intent.putExtra("key_feeds_bean", data);
        }
        intent.putExtra("key_start_for_result", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes only the numeric id under key_post_id, a different key from the POST_ID that
     * openPostLikeList uses.
     */
    public void openFeedsDetailById(Context context, long postId) {
        Intent intent = new Intent(context, FeedsDetailActivity.class);
        intent.putExtra("key_post_id", postId);
        context.startActivity(intent);
    }

    public void openMessageCenter(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        context.startActivity(intent);
    }

    public void openUserProfile(Context context, long userId) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    /**
     * USER_NAME is written even when userName is null or empty, unlike most optional strings in
     * this class.
     */
    public void openUserProfile(Context context, long userId, String userName) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("USER_ID", userId);
        intent.putExtra("USER_NAME", userName);
        context.startActivity(intent);
    }

    public void openPostLikeList(Context context, long postId) {
        Intent intent = new Intent(context, PostLikeListActivity.class);
        intent.putExtra("POST_ID", postId);
        context.startActivity(intent);
    }

    /**
     * The followers and following screens use the same USER_ID key as the profile screen.
     */
    public void openFollowers(Context context, long userId) {
        Intent intent = new Intent(context, FollowersActivity.class);
        intent.putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    public void openFollowing(Context context, long userId) {
        Intent intent = new Intent(context, FollowingActivity.class);
        intent.putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    public void openLanguageSettings(Context context) {
        Intent intent = new Intent(context, LanguageSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * key_from is omitted for a null or empty origin.
     */
    public void openGuide(Context context, String from) {
        Intent intent = new Intent(context, GuideActivity.class);
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("key_from", from);
        }
        context.startActivity(intent);
    }

    /**
     * Sends only the optional key_from and sets no task flags, unlike the boolean overloads below.
     */
    public void openMain(Context context, String from) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("key_from", from);
        }
        context.startActivity(intent);
    }

    /**
     * Chains to the four-argument form with updateConfig=false and tabIndex=0, so this overload
     * always sends tab_index=0.
     */
    public void openMain(Context context, boolean fromWelcome) {
        openMain(context, fromWelcome, false);
    }

    public void openMain(Context context, boolean fromWelcome, boolean updateConfig) {
        openMain(context, fromWelcome, updateConfig, 0);
    }

    /**
     * key_from_welcome and key_update_config are always written, whatever their values.
     */
    public void openMain(Context context, boolean fromWelcome, boolean updateConfig, int tabIndex) {
        Intent intent = new Intent(context, MainActivity.class);
        if (fromWelcome) {
            // From the welcome flow, the existing task is wiped and MainActivity becomes the root
            // of a fresh one. Android honours CLEAR_TASK only together with NEW_TASK, so the two
            // flags go as a pair.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // If a MainActivity is already in the task, the activities above it are finished and
            // it comes to the front instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("key_from_welcome", fromWelcome);
        intent.putExtra("key_update_config", updateConfig);
        // 只传递有效的标签页下标 0..2
        if (tabIndex >= 0 && tabIndex <= 2) {
            intent.putExtra("tab_index", tabIndex);
        }
        context.startActivity(intent);
    }

    public void openFatBurningOperation(Context context, FatBurningOpActivityBean activityBean) {
        Intent intent = new Intent(context, FatBurningOperationActivity.class);
        // The bean is written unconditionally, with no null check.
        intent.putExtra("KEY_ACTIVITY_CONTENT", activityBean);
        context.startActivity(intent);
    }

    /**
     * key_is_success and key_auto_share_fb are always written; the profile URL and hashtag are
     * written only when non-empty.
     */
    public void openFatBurningShare(Context context
            , boolean isSuccess
            , String profileUrl
            , boolean shareDirectly
            , String fbHashTag) {
        Intent intent = new Intent(context, FatBurningShareActivity.class);
        intent.putExtra("key_is_success", isSuccess);
        if (!TextUtils.isEmpty(profileUrl)) {
            intent.putExtra("key_profile_url", profileUrl);
        }
        intent.putExtra("key_auto_share_fb", shareDirectly);
        if (!TextUtils.isEmpty(fbHashTag)) {
            intent.putExtra("key_hash_tag_fat_burning", fbHashTag);
        }
        context.startActivity(intent);
    }

    /**
     * Delegates to ShareProgramDetailActivity.startForExercise; no Intent or extras are built
     * here.
     */
    public void openExerciseShare(Context context, ExerciseWaterMarkParam exerciseWaterMarkParam) {
        ShareProgramDetailActivity.startForExercise(context, exerciseWaterMarkParam);
    }

    public void openPlankShare(Context context, int coursePosition) {
        // Delegates to ShareProgramDetailActivity.startForPlank with the course position as given.
        ShareProgramDetailActivity.startForPlank(context, coursePosition);
    }

    /**
     * Both the day model and the challenge record are written unconditionally.
     */
    public void openShare7DayRecord(Context context, ExerciseExt dayModel, ChallengeRecord record) {
        Intent intent = new Intent(context, Share7DayCourseRecordActivity.class);
        intent.putExtra("key_exercise_ext", dayModel);
        intent.putExtra("key_challenge_record", record);
        context.startActivity(intent);
    }

    public void openSetting(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uses the same routing by type as the four-argument form, without FLAG_ACTIVITY_NEW_TASK.
     */
    public void openCourse(Context context, String courseId, int type) {
        openCourse(context, courseId, type, false);
    }

    public void openCourseSwap(Context context, String courseId, boolean newStack) {
        Intent intent = new Intent(context, CourseSwapActivity.class);
        intent.putExtra("course_id", courseId);
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, such as an
        // Application or Service context.
        if (newStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    public void openCourse(Context context, String courseId, int type, boolean newStack) {
        Intent intent;
        // 1: 30天挑战, 2: 多课程, 其他: 单个训练详情
        if (type == 1) {
            intent = new Intent(context, ThirtyDaysActivity.class);
            intent.putExtra("course_id", courseId);
        } else if (type == 2) {
            intent = new Intent(context, MultiCourseActivity.class);
            intent.putExtra("course_id", courseId);
        } else {
            intent = new Intent(context, WorkoutDetailActivity.class);
            intent.putExtra("course_id", courseId);
        }
        // Applied after the branch so that it covers all three targets.
        if (newStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the same screen as openCourse with type 2, without the newStack option.
     */
    public void openMultiCourse(Context context, String courseId) {
        Intent intent = new Intent(context, MultiCourseActivity.class);
        intent.putExtra("course_id", courseId);
        context.startActivity(intent);
    }

    /**
     * Opens the same screen as openCourse with type 1, without the newStack option.
     */
    public void openThirtyDays(Context context, String courseId) {
        Intent intent = new Intent(context, ThirtyDaysActivity.class);
        intent.putExtra("course_id", courseId);
        context.startActivity(intent);
    }

    public void openWorkoutDetail(Context context, String courseId) {
        // -1 means no target index, so key_challenge_index is left out, while key_auto_download is
        // still written as false.
        openWorkoutDetail(context, courseId, -1, false);
    }

    public void openWorkoutDetail(Context context, String courseId, int targetIndex
            , boolean startDownload) {
        Intent intent = new Intent(context, WorkoutDetailActivity.class);
        intent.putExtra("course_id", courseId);
        // Index 0 is sent; only negative values are dropped.
        if (targetIndex >= 0) {
            intent.putExtra("key_challenge_index", targetIndex);
        }
        intent.putExtra("key_auto_download", startDownload);
        context.startActivity(intent);
    }


    /**
     * Always uses request code 108. The model, index, count and the flag under key "delete" are
     * all written as given.
     */
    public void openWorkoutActionPreview(Activity activity, ExerciseExt dayModel, int index
            , int count, boolean canDelete) {
        Intent intent = new Intent(activity, WorkoutActionPreviewActivity.class);
        intent.putExtra("key_program_model", dayModel);
        intent.putExtra("key_action_index", index);
        intent.putExtra("key_action_count", count);
        intent.putExtra("delete", canDelete);
        activity.startActivityForResult(intent, 108);
    }

    public void openWorkoutPlay(Context context, ExerciseExt challengeModel) {
        // An empty origin means key_from is not sent.
        openWorkoutPlay(context, challengeModel, "");
    }

    /**
     * This overload always sends target_play_index but never key_from. The String overload does
     * the opposite, so no single call sends both.
     */
    public void openWorkoutPlay(Context context, ExerciseExt challengeModel, int targetPlayIndex) {
        Intent intent = new Intent(context, WorkoutPlayActivity.class);
        intent.putExtra("key_program_model", challengeModel);
        intent.putExtra("target_play_index", targetPlayIndex);
        context.startActivity(intent);
    }

    public void openWorkoutPlay(Context context, ExerciseExt challengeModel, String from) {
        Intent intent = new Intent(context, WorkoutPlayActivity.class);
        intent.putExtra("key_program_model", challengeModel);
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("key_from", from);
        }
        context.startActivity(intent);
    }

    /**
     * action_challenge_param is the key that openChallengeComplete and openNewRecord also use for
     * their parameter objects.
     */
    public void openActionChallenge(Context context, ActionChallengeParam param) {
        Intent intent = new Intent(context, ActionChallengeActivity.class);
        intent.putExtra("action_challenge_param", param);
        context.startActivity(intent);
    }

    public void openChallengeComplete(Context context, ActionChallengeParamExt param
            , int upLevel, boolean beatBestRecord) {
        // The level change and whether the best record was beaten are always written.
        Intent intent = new Intent(context, ChallengeCompleteActivity.class);
        intent.putExtra("action_challenge_param", param);
        intent.putExtra("action_challenge_up_level", upLevel);
        intent.putExtra("action_challenge_over_best", beatBestRecord);
        context.startActivity(intent);
    }

    public void openAllWorkout(Context context) {
        Intent intent = new Intent(context, AllWorkoutActivity.class);
        context.startActivity(intent);
    }

    public void openTrackHealth(Context context) {
        Intent intent = new Intent(context, TrackHealthActivity.class);
        context.startActivity(intent);
    }

    public void openBadge(Context context) {
        Intent intent = new Intent(context, BadgeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uses the fixed request code 107, which the caller's result handler must match.
     */
    public void openPremiumPurchaseForResult(Activity activity) {
        Intent intent = new Intent(activity, PremiumPurchaseActivity.class);
        activity.startActivityForResult(intent, 107);
    }

    public void openNewRecord(Context context, ActionChallengeParamExt param, int lastLevel, boolean isChallengeResult) {
        // lastLevel goes under ARG_LEVEL and isChallengeResult under ARG_RECORD; all three extras
        // are written unconditionally.
        Intent intent = new Intent(context, NewRecordActivity.class);
        intent.putExtra("ARG_LEVEL", lastLevel);
        intent.putExtra("ARG_RECORD", isChallengeResult);
        intent.putExtra("action_challenge_param", param);
        context.startActivity(intent);
    }

    /**
     * INSTANCE is created during Holder's class initialization, which the JVM runs once, on first
     * use, even when several threads call getInstance together.
     */
    private static class Holder {
        private static PageNavigator INSTANCE = new PageNavigator();
    }
}
