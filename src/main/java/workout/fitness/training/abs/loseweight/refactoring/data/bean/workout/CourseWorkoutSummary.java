/*
 * Keeps one running summary of workouts per user and course, stored in the a_course_summary table
 * and exchanged as JSON. Callers set the user id (fillUserId or setUserId) and courseId, then call
 * buildId so the primary key exists before saving. Each ExerciseRecord for the same course is
 * folded in through increaseExerciseRecord, which updates counts, totals, day counters and the
 * last start and finish times. The day counters compare each record with the lastFinishTime left
 * by the previous call, so they rely on records arriving in end-time order.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean.workout;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.Calendar;

import workout.fitness.training.abs.loseweight.refactoring.data.dao.defaults.DefaultValues;
import workout.fitness.training.abs.loseweight.utils.DateTimeUtils;

@Table("a_course_summary")
public class CourseWorkoutSummary implements Serializable {
    public static final String COLUMN_COURSE_ID = "course_id";
    public static final String COLUMN_COURSE_TYPE = "course_type";
    public static final String COLUMN_LAST_START_TIME = "last_start_time";
    public static final String COLUMN_LAST_FINISH_TIME = "last_finish_time";
    public static final String COLUMN_WORKOUT_START_COUNT = "workout_start_count";
    public static final String COLUMN_TOTAL_COUNT = "total_count";
    public static final String COLUMN_VALID_COUNT = "valid_count";
    public static final String COLUMN_TOTAL_DAYS = "total_days";
    public static final String COLUMN_SUCCESSIVE_DAYS = "successive_days";
    public static final String COLUMN_CALORIE = "k_calorie";
    public static final String COLUMN_TOTAL_WORKOUT_DURATION = "total_workout_duration";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USER_ID = "user_id";

    @Column(COLUMN_COURSE_ID)
    @SerializedName(COLUMN_COURSE_ID)
    @Expose
    private String courseId;

    @Column(COLUMN_COURSE_TYPE)
    @SerializedName(COLUMN_COURSE_TYPE)
    @Expose
    private int courseType;

    /**
     * Stored as total_count but named total_times in JSON; it counts only records whose isComplete
     * is true.
     */
    @Column(COLUMN_TOTAL_COUNT)
    @SerializedName("total_times")
    @Expose
    private int totalCount;

    @Column(COLUMN_TOTAL_DAYS)
    @SerializedName("total_days")
    @Expose
    private int totalDays;

    @Column(COLUMN_SUCCESSIVE_DAYS)
    @SerializedName(COLUMN_SUCCESSIVE_DAYS)
    @Expose
    private int successiveDays;

    @Column(COLUMN_LAST_START_TIME)
    @SerializedName(COLUMN_LAST_START_TIME)
    @Expose
    private long lastStartTime;

    @Column(COLUMN_LAST_FINISH_TIME)
    @SerializedName(COLUMN_LAST_FINISH_TIME)
    @Expose
    private long lastFinishTime;

    /**
     * Incremented once per matching record, whether or not it is complete or valid; zero means no
     * record has been folded in yet, which starts the day counters at 1.
     */
    @Column(COLUMN_WORKOUT_START_COUNT)
    @SerializedName(COLUMN_WORKOUT_START_COUNT)
    @Expose
    private int workoutStartCount;

    @Column(COLUMN_VALID_COUNT)
    @SerializedName(COLUMN_VALID_COUNT)
    @Expose
    private int validCount;

    /**
     * Summed only from valid exercises; its JSON name is total_kcal.
     */
    @Column(COLUMN_CALORIE)
    @SerializedName("total_kcal")
    @Expose
    private float kcalorie;

    /**
     * Sum of ExerciseRecord.getWorkoutDuration for valid exercises, so it takes that getter's
     * clamped value rather than the stored field.
     */
    @Column(COLUMN_TOTAL_WORKOUT_DURATION)
    @SerializedName("total_duration")
    @Expose
    private long totalWorkoutDuration;

    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(COLUMN_ID)
    private String id;

    /**
     * The column falls back to 0 when no value is written.
     */
    @Column(COLUMN_USER_ID)
    @Default("0")
    private String userId;

    public void fillUserId() {
        setUserId(DefaultValues.zeroValue());
    }

    /**
     * The key is userId + "_" + courseId, so "u1" and "c9" give "u1_c9"; userId must be set first,
     * because a null userId becomes the text null in the key.
     */
    public void buildId() {
        setId(getUserId() + "_" + courseId);
    }

    /**
     * Ignores a null record and any record for another course; TextUtils.equals treats two null
     * course ids as equal.
     */
    public void increaseExerciseRecord(ExerciseRecord exerciseRecord) {
        if (exerciseRecord == null || !TextUtils.equals(courseId, exerciseRecord.getCourseId())) {
            return;
        }
        if (exerciseRecord.isComplete()) {
            totalCount++;
        }

        // Validity comes from ExerciseRecord.isExerciseValid, so an unfinished record still adds
        // calories and duration once its actionPos is at least 2.
        if (exerciseRecord.isExerciseValid()) {
            validCount++;
            kcalorie += exerciseRecord.getKcalorie();
            totalWorkoutDuration += exerciseRecord.getWorkoutDuration();
        }

        // On the first record both counters start at 1 and no day comparison is made, since there
        // is no earlier finish time to compare.
        if (workoutStartCount == 0) {
            setTotalDays(1);
            setSuccessiveDays(1);
        } else if (!DateTimeUtils.isSameDay(exerciseRecord.getEndTime(), getLastFinishTime())) {
            //新开始的动作和上一个完成的动作不是同一天，则为新的一天
            setTotalDays(getTotalDays() + 1);

            // Steps back one calendar day from the new end time, in the default time zone.
            // Example: last finish on day D at 22:00 and new end on D+1 at 08:00: not the same
            // day, so totalDays grows; one day back lands on D, so successiveDays grows. An end on
            // D+3 would reset successiveDays to 1, and an end on D itself changes neither.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(exerciseRecord.getEndTime());
            calendar.add(Calendar.DATE, -1);

            if (DateTimeUtils.isSameDay(calendar.getTimeInMillis(), getLastFinishTime())) {
                //新开始的动作与上一个完成的动作是连续一天，则连续天数增加
                successiveDays++;
            } else {
                //新开始的动作与上一个完成的动作不是连续一天，则重新计数
                setSuccessiveDays(1);
            }
        }
        // Updated only after the day checks, because those checks need the previous
        // lastFinishTime.
        setLastStartTime(exerciseRecord.getStartTime());
        setLastFinishTime(exerciseRecord.getEndTime());

        workoutStartCount++;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getSuccessiveDays() {
        return successiveDays;
    }

    public void setSuccessiveDays(int successiveDays) {
        this.successiveDays = successiveDays;
    }

    public long getLastStartTime() {
        return lastStartTime;
    }

    public void setLastStartTime(long lastStartTime) {
        this.lastStartTime = lastStartTime;
    }

    public long getLastFinishTime() {
        return lastFinishTime;
    }

    public void setLastFinishTime(long lastFinishTime) {
        this.lastFinishTime = lastFinishTime;
    }

    public int getWorkoutStartCount() {
        return workoutStartCount;
    }

    public void setWorkoutStartCount(int workoutStartCount) {
        this.workoutStartCount = workoutStartCount;
    }


    public float getKcalorie() {
        return kcalorie;
    }

    public void setKcalorie(float kcalorie) {
        this.kcalorie = kcalorie;
    }

    public long getTotalWorkoutDuration() {
        return totalWorkoutDuration;
    }

    public void setTotalWorkoutDuration(long totalWorkoutDuration) {
        this.totalWorkoutDuration = totalWorkoutDuration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getValidCount() {
        return validCount;
    }

    public void setValidCount(int validCount) {
        this.validCount = validCount;
    }
}
