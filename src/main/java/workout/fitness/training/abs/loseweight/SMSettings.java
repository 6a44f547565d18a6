/*
 * A singleton front over SettingsPreferences for app settings, plus an in-memory workout flag and
 * some derived checks. Premium status comes from BillingManager and ad switches come from bbase.
 * Unread counts are copied from a server bean. Fat-burning course ids are stored as one JSON array
 * string, which getFatBurningWorkouts parses and saveFatBurningWorkout rewrites.
 */
package workout.fitness.training.abs.loseweight;

import android.text.TextUtils;

import com.daltedex.business.bbase;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.billing.BillingManager;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.UnreadMessageCountBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.SettingsPreferences;

/**
 * 应用设置：引导、性别、会员、广告开关、未读消息数、燃脂活动等
 */
public class SMSettings {
    private static final String KEY_GUIDE_SHOWN = "key_guide_shown";
    private static final String KEY_GENDER = "key_gender";
    private static final String KEY_PREMIUM_CLICKED = "key_premium_clicked";
    private static final String KEY_UNREAD_COMMENTS = "key_unread_comments_count";
    private static final String KEY_UNREAD_LIKES = "key_unread_likes_count";
    private static final String KEY_UNREAD_FOLLOWS = "key_unread_follows_count";
    private static final String KEY_FAT_BURNING_WORKOUTS = "key_fat_burning_workouts";
    private static final String KEY_FAT_BURNING_ACTIVITY = "key_fat_burning_activity_info";

    /**
     * 锻炼页面是否正在显示（锻炼进行中）
     */
    private volatile boolean inWorkout;

    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call. This gives one lazily
         * created instance, and the JVM's class initialization makes that creation thread-safe.
         */
        static SMSettings instance = new SMSettings();
    }

    public static SMSettings getInstance() {
        return InstanceHolder.instance;
    }

    private SMSettings() {
    }

    /**
     * The prefs singleton is fetched on each call rather than kept in a field.
     */
    private SettingsPreferences prefs() {
        return SettingsPreferences.getInstance();
    }

    public void putString(String key, String value) {
        prefs().putString(key, value);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    // ------------------------------ 锻炼状态 ------------------------------
    public void setDisplayInWorkout(boolean inWorkout) {
        // The flag lives only in memory (volatile, so every thread sees the latest value) and
        // starts as false in each new process.
        this.inWorkout = inWorkout;
    }

    public boolean isInWorkout() {
        return inWorkout;
    }

    public boolean isSessionRunning() {
        return isInWorkout();
    }

    // ------------------------------ 引导与性别 ------------------------------
    public boolean isGuideShown() {
        return prefs().getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public void setGuideShown(boolean shown) {
        prefs().putBoolean(KEY_GUIDE_SHOWN, shown);
    }

    /**
     * @return 0: 未设置, 1: 女, 2: 男
     */
    public int getGender() {
        return prefs().getInt(KEY_GENDER, 0);
    }

    public void setGender(int gender) {
        prefs().putInt(KEY_GENDER, gender);
    }

    // ------------------------------ 会员与广告 ------------------------------
    public boolean isPremiumUser() {
        // Premium state is asked of BillingManager on each call and is not cached here.
        return BillingManager.getInstance().isPremium();
    }

    public boolean hasClickedPremium() {
        return prefs().getBoolean(KEY_PREMIUM_CLICKED, false);
    }

    public void setPremiumClicked(boolean clicked) {
        prefs().putBoolean(KEY_PREMIUM_CLICKED, clicked);
    }

    /**
     * 广告位是否开启：会员不展示广告，其余由开关配置决定
     */
    public boolean isAdsOpen(String switchKey) {
        if (isPremiumUser()) {
            return false;
        }
        // A non-premium user sees an ad slot unless its switch is off; true is the default passed
        // to isSwitchOn.
        return bbase.switches().isSwitchOn(switchKey, true);
    }

    // ------------------------------ 未读消息 ------------------------------
    public void updateUnreadCounts(UnreadMessageCountBean bean) {
        // A null bean leaves the stored counts unchanged. Otherwise all three counts are
        // overwritten, not added to.
        if (bean == null) {
            return;
        }
        prefs().putInt(KEY_UNREAD_COMMENTS, bean.getCommentCount());
        prefs().putInt(KEY_UNREAD_LIKES, bean.getLikeCount());
        prefs().putInt(KEY_UNREAD_FOLLOWS, bean.getFollowerCount());
    }

    public int getUnreadCommentsCount() {
        return prefs().getInt(KEY_UNREAD_COMMENTS, 0);
    }

    public int getUnreadLikesCount() {
        return prefs().getInt(KEY_UNREAD_LIKES, 0);
    }

    public int getUnreadFollowsCount() {
        return prefs().getInt(KEY_UNREAD_FOLLOWS, 0);
    }

    // ------------------------------ 燃脂活动 ------------------------------
    public String getFatBurningActivityInfo() {
        return prefs().getString(KEY_FAT_BURNING_ACTIVITY, "");
    }

    public List<String> getFatBurningWorkouts() {
        List<String> workouts = new ArrayList<>();
        // The value is stored as a JSON array of course id strings, and an empty value means none
        // were saved.
        String value = prefs().getString(KEY_FAT_BURNING_WORKOUTS, "");
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    workouts.add(array.optString(i));
                }
            } catch (JSONException e) {
                // Malformed JSON fails in the JSONArray constructor, so nothing was added and an
                // empty list is returned after logging.
                bbase.log("SMSettings", "getFatBurningWorkouts: " + e.getMessage());
            }
        }
        return workouts;
    }

    public void saveFatBurningWorkout(String courseId) {
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        // Reads and rewrites the whole array. Ids keep insertion order and duplicates are not
        // written: ["a"] plus "b" stores ["a","b"], while saving "a" again writes nothing.
        List<String> workouts = getFatBurningWorkouts();
        if (!workouts.contains(courseId)) {
            workouts.add(courseId);
            prefs().putString(KEY_FAT_BURNING_WORKOUTS, new JSONArray(workouts).toString());
        }
    }
}
