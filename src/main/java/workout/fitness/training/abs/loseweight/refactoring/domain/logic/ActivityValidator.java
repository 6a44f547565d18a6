/*
 * Rejects an activity id that is null, empty or only whitespace; the trim check catches an id of
 * spaces, which TextUtils.isEmpty alone would pass.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic;

import android.text.TextUtils;

/**
 * 运营活动校验
 */
public class ActivityValidator {

    public static boolean isValidActivityId(String activityId) {
        return !TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(activityId.trim());
    }
}
