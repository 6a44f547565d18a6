/*
 * Builds the common analytics parameters from the current settings and login state; every other
 * method returns the same result as getCommonParams.
 */
package workout.fitness.training.abs.loseweight.bbase;

import java.util.HashMap;
import java.util.Map;

import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;

/**
 * 打点的公共参数：性别、是否会员、是否登录
 */
public class AnalyticsParams {

    public static Map<String, Object> getCommonParams() {
        // A new map is built on each call, so callers can add event keys without affecting each
        // other, and the values reflect state at the time of the call.
        Map<String, Object> params = new HashMap<>();
        // The stored gender code (0 unset, 1 female, 2 male) is turned into a name by CourseUtils.
        params.put("gender", CourseUtils.genderName(SMSettings.getInstance().getGender()));
        // A boolean taken from BillingManager through SMSettings.
        params.put("vip", SMSettings.getInstance().isPremiumUser());
        params.put("login", UserManager.getInstance().isLoggedIn());
        return params;
    }

    /**
     * An alias: this method and each one below returns a fresh map from getCommonParams.
     */
    public static Map<String, Object> commonParams() {
        return getCommonParams();
    }

    public static Map<String, Object> defaultParams() {
        return getCommonParams();
    }

    public static Map<String, Object> getDefaultParams() {
        return getCommonParams();
    }

    public static Map<String, Object> defaultUsageParams() {
        return getCommonParams();
    }

    public static Map<String, Object> getUsageParams() {
        return getCommonParams();
    }

    public static Map<String, Object> getUsageValue() {
        return getCommonParams();
    }

    public static Map<String, Object> getBaseParams() {
        return getCommonParams();
    }

    public static Map<String, Object> create() {
        return getCommonParams();
    }

    public static Map<String, Object> getEventParams() {
        return getCommonParams();
    }

    public static Map<String, Object> eventParams() {
        return getCommonParams();
    }

    public static Map<String, Object> getEventValue() {
        return getCommonParams();
    }
}
