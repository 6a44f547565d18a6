/*
 * Reads fat-burning activity settings from SMSettings. The stored activity JSON is parsed into a
 * FatBurningOpActivityBean, and the stored workout list is matched against a fixed, ordered list
 * of three workout types to give a level from 0 to 3.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.impl;

import android.text.TextUtils;

import java.util.List;

import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.refactoring.common.util.JsonUtils;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.FatBurningOpActivityBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpMarker;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl.EmptyApiImpl;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class FatBurningLogic implements workout.fitness.training.abs.loseweight.refactoring.domain.service.FatBurningLogic {

    private static final String[] WORKOUT_TYPES = {
            "abs_workout",
            "butt_workout",
            "leg_workout"
    };

    private HttpMarker fatBurningApi;

    public FatBurningLogic() {
        fatBurningApi = new EmptyApiImpl();
    }

    /**
     * Returns null when no activity JSON is stored, or when parsing gives null or throws;
     * buildConfig is run on a parsed bean before it is returned.
     */
    @Override
    public FatBurningOpActivityBean getOpActivity() {
        String activityJson = SMSettings.getInstance().getFatBurningActivityInfo();
        if (!TextUtils.isEmpty(activityJson)) {
            try {
                FatBurningOpActivityBean bean = JsonUtils.fromJson(activityJson, FatBurningOpActivityBean.class
                                , 1);
                if (bean != null) {
                    bean.buildConfig();
                    return bean;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * Counts how many WORKOUT_TYPES, from the start of the array, appear in the stored list,
     * stopping at the first one missing. A list with the abs and leg workouts but not the butt
     * workout gives 1, and a null list gives 0.
     */
    @Override
    public int getOpType() {
        int opType = 0;
        List<String> subs = SMSettings.getInstance().getFatBurningWorkouts();
        if (subs != null) {
            for (int i = 0; i < WORKOUT_TYPES.length; i++) {
                if (subs.contains(WORKOUT_TYPES[i])) {
                    opType++;
                } else {
                    break;
                }
            }
        }
        return opType;
    }

    /**
     * True only when all three types are present.
     */
    @Override
    public boolean isOpEnabled() {
        return getOpType() >= WORKOUT_TYPES.length;
    }

    /**
     * Returns the WORKOUT_TYPES array itself, not a copy.
     */
    @Override
    public String[] getOpImages() {
        return WORKOUT_TYPES;
    }
}
