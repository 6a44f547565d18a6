/*
 * Persisted and JSON-mapped achievement badge. Each badge has a type (total workout days,
 * successive days, workout count, post count) and a threshold value. The static helpers map a type
 * to its threshold array in WorkoutConstants, to that array's first value and to a type name. The
 * constructor derives badgeName from the type and value, and buildId joins the user id, badgeName
 * and gotTime into the primary key, so buildId should run after gotTime is set.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

import workout.fitness.training.abs.loseweight.refactoring.common.WorkoutConstants;

@Table("a_badge")
public class Badge extends BaseDbBean implements Serializable {
    /**
     * 锻炼总天数
     */
    public static final int TYPE_TOTAL_WORKOUT_DAY = 0;
    /**
     * 连续锻炼天数
     */
    public static final int TYPE_TOTAL_SUCCESSIVE_DAY = 1;

    public static final int TYPE_TOTAL_WORKOUT_COUNT = 2;

    public static final int TYPE_TOTAL_POST_COUNT = 3;

    /**
     * Holds three of the four type constants; TYPE_TOTAL_POST_COUNT is not included, so loops over
     * TYPES do not visit it.
     */
    public static final int[] TYPES = new int[]{
            TYPE_TOTAL_WORKOUT_DAY,
            TYPE_TOTAL_SUCCESSIVE_DAY,
            TYPE_TOTAL_WORKOUT_COUNT,
    };

    public static int[] getBadgeThresholdValue(int type) {
        // Unknown types fall through to the workout-day thresholds, because default shares the
        // first case.
        switch (type) {
            case TYPE_TOTAL_WORKOUT_DAY:
            default:
                return WorkoutConstants.planDaysLong;
            case TYPE_TOTAL_SUCCESSIVE_DAY:
                return WorkoutConstants.planDaysShort;
            case TYPE_TOTAL_WORKOUT_COUNT:
                return WorkoutConstants.reminderDaysShort;
            case TYPE_TOTAL_POST_COUNT:
                return WorkoutConstants.reminderDaysLong;
        }
    }

    /**
     * 获得对应类型奖章的最小值
     */
    public static int getStartBValue(int type) {
        // Returns element 0 of the same array that getBadgeThresholdValue picks for the type, but
        // an unknown type gives 0 here instead of the workout-day value.
        switch (type) {
            case TYPE_TOTAL_WORKOUT_DAY:
                return WorkoutConstants.planDaysLong[0];
            case TYPE_TOTAL_SUCCESSIVE_DAY:
                return WorkoutConstants.planDaysShort[0];
            case TYPE_TOTAL_WORKOUT_COUNT:
                return WorkoutConstants.reminderDaysShort[0];
            case TYPE_TOTAL_POST_COUNT:
                return WorkoutConstants.reminderDaysLong[0];
            default:
                return 0;
        }
    }

    public Badge() {
    }

    /**
     * type and bValue are assigned before getFakeBadgeId reads them; e.g. type 1 with bValue 7
     * yields badgeName "successive_day_7".
     */
    public Badge(int type, int bValue) {
        this.type = type;
        this.bValue = bValue;
        badgeName = getFakeBadgeId();
    }


    @Override
    public void buildId() {
        // For user "u1", badge "workout_day_30" and gotTime 1000, the id is
        // "u1_workout_day_30_1000"; with AssignType.BY_MYSELF the ORM expects this id to be set
        // before saving.
        id = getUserId() + "_" + badgeName + "_" + gotTime;
    }

    public boolean isValid() {
        // A badge counts as earned only when it has a positive gotTime and a non-empty name.
        return getGotTime() > 0 && !TextUtils.isEmpty(badgeName);
    }

    public final static String COLUMN_BADGE_NAME = "badge_name";
    public final static String COLUMN_B_VALUE = "badge_value";
    public final static String COLUMN_TYPE = "type";
    public final static String COLUMN_NEW_TAG = "new_tag";
    public final static String COLUMN_GOT_TIME = "got_Time";
    public final static String COLUMN_NEED_ANIM = "need_anim";

    @Column(COLUMN_BADGE_NAME)
    @Expose
    @SerializedName("badge_name")
    private String badgeName;

    @Column(COLUMN_B_VALUE)
    @Expose
    @SerializedName("badge_value")
    private int bValue;

    @Column(COLUMN_TYPE)
    @Expose
    @SerializedName("badge_type")
    private int type;

    /**
     * newTag and needShowAnim are stored in the database but carry no Gson annotations, so
     * Expose-based serialization leaves them out of the JSON.
     */
    @Column(COLUMN_NEW_TAG)
    private boolean newTag;

    @Expose
    @SerializedName("get_time")
    @Column(COLUMN_GOT_TIME)
    private long gotTime;

    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    private String id;

    @Column(COLUMN_NEED_ANIM)
    private boolean needShowAnim;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return wrapTypeName(type);
    }

    public static String wrapTypeName(int type) {
        String typeSuffix = "";
        // Default shares the workout-day branch, so any unknown type is named "workout_day".
        switch (type) {
            case TYPE_TOTAL_WORKOUT_DAY:
            default:
                typeSuffix = "workout_day";
                break;
            case TYPE_TOTAL_SUCCESSIVE_DAY:
                typeSuffix = "successive_day";
                break;
            case TYPE_TOTAL_WORKOUT_COUNT:
                typeSuffix = "workout_count";
                break;
            case TYPE_TOTAL_POST_COUNT:
                typeSuffix = "post_count";
                break;
        }
        return typeSuffix;
    }

    public String getFakeBadgeId() {
        return getTypeName() + "_" + getbValue();
    }

    public String getBadgeName() {
        return badgeName;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public int getbValue() {
        return bValue;
    }

    public void setbValue(int bValue) {
        this.bValue = bValue;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isNewTag() {
        return newTag;
    }

    public void setNewTag(boolean newTag) {
        this.newTag = newTag;
    }

    public boolean isNeedShowAnim() {
        return needShowAnim;
    }

    public void setNeedShowAnim(boolean needShowAnim) {
        this.needShowAnim = needShowAnim;
    }

    public long getGotTime() {
        return gotTime;
    }

    public void setGotTime(long gotTime) {
        this.gotTime = gotTime;
    }
}
