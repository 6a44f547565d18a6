/*
 * Maps one run of a course challenge to the "challenge_record" table through LiteOrm. Gson also
 * reads and writes it, using the @Expose and @SerializedName names, several of which differ from
 * the column names. The string id is assigned in code by buildId from user id, course id and start
 * time. Outcome is read from state and userStop through the V2 predicates, while completed is the
 * deprecated flag. Finished sub-course ids live in one string that IntListParser parses on every
 * call. isTimeOut works from a target end time derived from the start time and stage count.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean.workout;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import workout.fitness.training.abs.loseweight.refactoring.common.util.IntListParser;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.BaseDbBean;
import workout.fitness.training.abs.loseweight.utils.DateTimeUtils;

@Table("challenge_record")
public class ChallengeRecord extends BaseDbBean implements Serializable {
    public static final String COLUMN_COURSE_ID = "course_id";
    public static final String COLUMN_STAGE_POS = "stage_pos";
    public static final String COLUMN_STAGE_COUNT = "stage_count";
    public static final String COLUMN_COMPLETED = "completed";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_FINISH_SUB_IDS = "finish_sub_ids";
    public static final String COLUMN_LAST_END_TIME = "last_end_time";
    public static final String COLUMN_FINISH_TIME = "finish_time";
    public static final String COLUMN_COURSE_TYPE = "course_type";
    public static final String COLUMN_STATE = "c_state";
    public static final String COLUMN_VALID_COURSE_COUNT = "valid_course_count";
    public static final String COLUMN_CALORIE = "k_calorie";
    public static final String COLUMN_USER_STOP = "user_stop";


    public static final int CHALLENGE_STAGE_COUNT = 28;

    /**
     * The ORM does not generate this key, so buildId or setId must supply it before the row is
     * saved.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    private String id;

    @Expose
    @SerializedName("course_id")
    @Column(COLUMN_COURSE_ID)
    @NotNull
    private String courseId;

    @Expose
    @SerializedName("stage_pos")
    @Column(COLUMN_STAGE_POS)
    private int stagePos;

    @Expose
    @SerializedName("stage_count")
    @Column(COLUMN_STAGE_COUNT)
    private int stageCount;

    /**
     * Column "completed" and JSON name "is_completed" differ; newer code reads the outcome through
     * state and userStop instead.
     */
    @Expose
    @SerializedName("is_completed")
    @Column(COLUMN_COMPLETED)
    @Deprecated
    private boolean completed;

    @Expose
    @SerializedName("start_time")
    @Column(COLUMN_START_TIME)
    private long startTime;

    @Expose
    @SerializedName("finish_time")
    @Column(COLUMN_FINISH_TIME)
    private long finishTime;

    @Expose
    @SerializedName("last_end_time")
    @Column(COLUMN_LAST_END_TIME)
    private long lastEndTime;

    @Expose
    @SerializedName("finish_sub_ids")
    @Column(COLUMN_FINISH_SUB_IDS)
    private String finishSubIds;

    /**
     * The column default is 1, while a bean built in Java holds 0 here until setCourseType is
     * called.
     */
    @Expose
    @SerializedName("course_type")
    @Column(COLUMN_COURSE_TYPE)
    @Default("1")
    private int courseType;

    /**
     * The column is named "c_state" but the JSON key is "state".
     */
    @Expose
    @SerializedName("state")
    @Column(COLUMN_STATE)
    private int state;

    @Expose
    @SerializedName("valid_course_count")
    @Column(COLUMN_VALID_COURSE_COUNT)
    private int validCourseCount;

    /**
     * The column is "k_calorie" but the JSON key is "kcal".
     */
    @Expose
    @SerializedName("kcal")
    @Column(COLUMN_CALORIE)
    private int kcal;

    @Expose
    @SerializedName("user_stop")
    @Column(COLUMN_USER_STOP)
    private boolean userStop;

    /**
     * Uses whatever getUserId returns at this moment and, unlike ActionChallengeRecord, does not
     * call fillUserId first. Course "abs" started at 1000 yields the user id followed by
     * "_abs_1000", and a null course id appears as the text "null".
     */
    @Override
    public void buildId() {
        id = getUserId() + "_" + courseId + "_" + startTime;
    }

    /**
     * TextUtils.isEmpty rejects both null and "", so a record needs a positive start time and a
     * real course id.
     */
    public boolean isValid() {
        return startTime > 0 && !TextUtils.isEmpty(courseId);
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getStagePos() {
        return stagePos;
    }

    public void setStagePos(int stagePos) {
        this.stagePos = stagePos;
    }

    public int getStageCount() {
        return stageCount;
    }

    public void setStageCount(int stageCount) {
        this.stageCount = stageCount;
    }

    @Deprecated
    public boolean isCompleted() {
        return completed;
    }

    public boolean isFinishedV2() { // 已经结束，包括完成和结束
        return userStop || state != 0;
    }

    public boolean isCompletedV2() { // 已经完成，没包括结束
        return state == 1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public long getLastEndTime() {
        return lastEndTime;
    }

    public void setLastEndTime(long lastEndTime) {
        this.lastEndTime = lastEndTime;
    }

    /**
     * Counts distinct ids, because the set drops duplicates.
     */
    public int getFinishSubCourseSize() {
        return getFinishSubIdSet().size();
    }

    public String getFinishSubIds() {
        return finishSubIds;
    }

    public void setFinishSubIds(String finishSubIds) {
        this.finishSubIds = finishSubIds;
    }

    /**
     * Parses finishSubIds on every call and returns a new set. A null parse result yields an empty
     * set, and changing the returned set does not alter the stored string.
     */
    public Set<Integer> getFinishSubIdSet() {
        int[] finishIdArr = IntListParser.parse(finishSubIds);
        Set<Integer> result = new HashSet<>();
        if (finishIdArr != null) {
            for (int i = 0; i < finishIdArr.length; i++) {
                result.add(finishIdArr[i]);
            }
        }
        return result;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getValidCourseCount() {
        return validCourseCount;
    }

    public void setValidCourseCount(int validCourseCount) {
        this.validCourseCount = validCourseCount;
    }

    // 86400000L: one day in milliseconds
    public long getTargetFinishTime() {
        // The long literal keeps stageCount * days from overflowing int. The result is 0 when
        // startTime is 0 or stageCount is not positive. Otherwise it is one millisecond before
        // whatever getDayStartMillis returns for start plus stageCount days. If that is local
        // midnight, a 28-stage run started on day D ends at the last millisecond of day D + 27.
        return startTime != 0 && stageCount > 0 ? DateTimeUtils.getDayStartMillis(startTime + stageCount * 86400000L) - 1 : 0;
    }

    /**
     * Never times out when the target is 0; otherwise it compares the device's current wall-clock
     * time with the target.
     */
    public boolean isTimeOut() {
        long targetFinishTime = getTargetFinishTime();
        return targetFinishTime > 0 && System.currentTimeMillis() > targetFinishTime;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    /**
     * Unlike isFinishedV2, only state 2 counts here besides the userStop flag.
     */
    public boolean isStopByUserV2() {
        return userStop || state == 2; // 包括用户主动结束的状态
    }

    public boolean isUserStop() {
        return userStop;
    }

    public void setUserStop(boolean userStop) {
        this.userStop = userStop;
    }
}
