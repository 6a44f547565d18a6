/*
 * Static helpers for course screens: duration text, gender and target checks, day titles, merging
 * per-action timing, challenge progress and a fixed plank challenge. The class keeps no state.
 * mergeContents changes the passed actions in place. buildProgress reads the current time to count
 * rest days already passed.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.util.IntListParser;
import workout.fitness.training.abs.loseweight.refactoring.common.util.PermissionUtils;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.HiProgressBean;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.WorkoutSubCourseParam;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParam;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiActionChallenge;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseContent;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiSubCourseExpandable;
import workout.fitness.training.abs.loseweight.utils.DateTimeUtils;

public class CourseUtils {

    /**
     * Rounds to the nearest minute: 90 seconds gives 1.5 and rounds to 2, while 89 gives about
     * 1.48 and rounds to 1.
     */
    public static int toMinutes(int seconds) {
        return (int) Math.round(seconds / 60.0);
    }

    /**
     * Only minutes within the hour and seconds are shown, so whole hours drop out: 3725 gives min
     * 62 % 60 = 2 and sec 5, printed as "02:05".
     */
    public static String formatDuration(int second) {
        int min = second / 60 % 60;
        int sec = second % 60;
        return String.format("%02d:%02d", min, sec);
    }

    /**
     * Fills the result in this order: course fields, then the sub-course, then the challenge
     * index, then the sub-course's action list.
     */
    public static ExerciseExt buildExerciseExt(HiCourse hiCourse, HiSubCourseExpandable expandable) {
        ExerciseExt exerciseExt = new ExerciseExt();
        exerciseExt.copyFrom(hiCourse);
        exerciseExt.setSubCourse(expandable);

        // The challenge index reaches exerciseExt through a fresh WorkoutSubCourseParam that holds
        // only that index.
        WorkoutSubCourseParam param = new WorkoutSubCourseParam();
        param.setChallengeIndex(expandable.getChallengeIndex());
        exerciseExt.copyFrom(param);
        exerciseExt.setActionList(expandable.getActionList());
        return exerciseExt;
    }

    public static void mergeContents(List<HiCourseAction> actions, List<HiCourseContent> contents) {
        // Nothing changes when either list is null or their sizes differ. Otherwise entries are
        // paired by position, not looked up by id.
        if (actions != null && contents != null && contents.size() == actions.size()) {
            for (int i = 0; i < contents.size(); i++) {
                HiCourseAction action = actions.get(i);
                HiCourseContent content = contents.get(i);
                // A pair whose ids differ is skipped. For a matching pair the rest duration is
                // always copied, but the duration only when it is above 0, so 0 or a negative
                // value keeps the action's own duration.
                if (TextUtils.equals(action.getActionId(), content.getId())) {
                    action.setRestDuration(content.getRestDuration());
                    if (content.getDuration() > 0) {
                        action.setDuration(content.getDuration());
                    }
                }
            }
        }
    }

    public static boolean isValidGender(int gender) {
        // Accepts 0, 1 and 2, the values that genderName and matchesGender distinguish.
        return gender >= 0 && gender <= 2;
    }

    public static String dayTitle(Context context, int week, int day) {
        // For week 1 the zero-based day is split into stage and day of seven: day 9 gives stage
        // 9/7+1 = 2 and day 9%7+1 = 3. Any other week gives the hi_day text followed by day+1.
        return week == 1 ? String.format(context.getResources().getString(R.string.stage_and_day), "" + (day / 7 + 1), "" + (day % 7 + 1))
                : bbase.appContext().getResources().getString(R.string.hi_day) + (day + 1);
    }

    public static boolean isRestAction(String actionId) {
        return TextUtils.equals(actionId, "__REST__");
    }

    public static boolean isCoreTrainingLevel(String level) {
        return TextUtils.equals(level, "hiit_for_core_training_level_1")
                || TextUtils.equals(level, "hiit_for_core_training_level_2")
                || TextUtils.equals(level, "hiit_for_core_training_level_3");
    }

    public static String genderName(int gender) {
        return gender == 1 ? "female" : gender == 2 ? "male" : "default";
    }

    /**
     * Returns true only when the course's parsed target list and selectTypes share at least one
     * entry. A null course, a null target, or an empty or null list on either side gives false.
     */
    public static boolean hasMatchingTarget(HiCourse course, List<String> selectTypes) {
        if (course == null || course.getTarget() == null) {
            return false;
        }
        List<String> types = IntListParser.parse(course.getTarget());
        if (types == null || types.isEmpty() || selectTypes == null || selectTypes.isEmpty()) {
            return false;
        }
        // Intersects in place on the parsed list, so selectTypes itself is not modified.
        types.retainAll(selectTypes);
        return !types.isEmpty();
    }

    public static boolean matchesGender(String target, int userGender) {
        // Since && binds tighter than ||, this reads: gender 0 matches any target, "general"
        // matches any gender, and otherwise "female" needs gender 1 and "male" needs gender 2.
        return userGender == 0 || TextUtils.equals(target, "general")
                || TextUtils.equals(target, "female") && userGender == 1
                || TextUtils.equals(target, "male") && userGender == 2;
    }

    public static boolean isRestActionId(String actionId) {
        return TextUtils.equals(actionId, "__REST__");
    }

    /**
     * Truncates the bean's progress value to an int.
     */
    public static int getProgressCount(HiCourse course, ChallengeRecord challengeRecord) {
        HiProgressBean progress = buildProgress(course, challengeRecord);
        return (int) progress.getProgress();
    }

    /**
     * With a null record the returned bean is left as constructed. With a non-null record the
     * course must not be null. Course types other than 1 and 2 also leave the bean empty.
     */
    public static HiProgressBean buildProgress(HiCourse course, ChallengeRecord challengeRecord) {
        HiProgressBean progressBean = new HiProgressBean();
        if (challengeRecord != null) {
            if (course.getCourseType() == 2) {
                List<String> subCourses = course.getSubCourseIds();
                if (subCourses == null) {
                    subCourses = new ArrayList<>();
                }

                // rest entries among the days already passed count as done
                int passSize = 0;
                // Day offset from the record's start to now, as DateTimeUtils computes it. A value
                // of 0 or below counts no rest entries.
                int index = DateTimeUtils.getDaysBetween(challengeRecord.getStartTime(), System.currentTimeMillis());
                if (index > 0) {
                    // Example: index 3, sub-courses [a, __REST__, b, c] and 1 finished gives 1
                    // rest + 1 = 2, which is under the cap of 4, so sofar is 2.
                    for (int i = 0; i < subCourses.size() && i < index; i++) {
                        if (isRestActionId(subCourses.get(i))) {
                            passSize++;
                        }
                    }
                }
                passSize += challengeRecord.getFinishSubCourseSize();
                passSize = Math.min(passSize, subCourses.size());
                progressBean.setSofar(passSize);
                progressBean.setTotal(challengeRecord.getStageCount());
            } else if (course.getCourseType() == 1) {
                progressBean.setSofar(challengeRecord.getStagePos());
                progressBean.setTotal(challengeRecord.getStageCount());
            }
        }
        return progressBean;
    }

    public static boolean isPermissionCheckEnabled() {
        return false;
    }

    /**
     * Asks for storage read and write together, with request code 0, and only when the check is
     * enabled and at least one permission is missing.
     */
    public static void requestStoragePermission(Activity activity) {
        final String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (isPermissionCheckEnabled() && !PermissionUtils.hasPermissions(activity, permissions)) {
            PermissionUtils.requestPermissions(activity,
                    0,
                    permissions);
        }

    }

    /**
     * Builds the plank challenge entirely from constants. Its ten ascending level values are
     * passed as one bracketed string.
     */
    public static HiActionChallenge createPlankChallenge() {
        ActionChallengeParam plankChallenge = new ActionChallengeParam();
        plankChallenge.setChallengeId("challenge_plank");
        plankChallenge.setActionId("challenge_plank");
        plankChallenge.setLevels("[30,180,480,900,1800,3600,6000,12000,18000,30000]");
        // Runs after the ids and levels are set and before the course type is set.
        plankChallenge.inflateInnerObject();
        plankChallenge.setCourseType(3);
        return plankChallenge;
    }

}
