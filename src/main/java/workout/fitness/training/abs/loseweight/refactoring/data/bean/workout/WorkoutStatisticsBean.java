/*
 * Keeps a user's running workout totals, stored as one row of the a_workout_summary table and
 * mapped to JSON under server key names. increaseExerciseRecord folds one ExerciseRecord into the
 * counters, the calorie and duration totals, and the total-day and streak counts. It then records
 * that record's start and end times, which the next call compares against. getMinutes and
 * getSecond read out the duration total.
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

import workout.fitness.training.abs.loseweight.utils.DateTimeUtils;

@Table("a_workout_summary")
public class WorkoutStatisticsBean implements Serializable {

    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_TOTAL_COUNT = "total_count";
    public static final String COLUMN_TOTAL_DAYS = "total_days";
    public static final String COLUMN_SUCCESSIVE_DAYS = "successive_days";
    public static final String COLUMN_LAST_START_TIME = "column_last_start_time";
    public static final String COLUMN_LAST_FINISH_TIME = "column_last_finish__time";
    public static final String COLUMN_WORKOUT_START_COUNT = "workout_start_count";
    public static final String COLUMN_CALORIE = "k_calorie";
    public static final String COLUMN_TOTAL_WORKOUT_DURATION = "total_workout_duration";
    public static final String COLUMN_VALID_COUNT = "valid_count";

    /**
     * Defaults to "0", and fillUserId sets the same value, so unless another id is set the summary
     * sits under that single key.
     */
    @Column(COLUMN_USER_ID)
    @Default("0")
    @PrimaryKey(AssignType.BY_MYSELF)
    private String userId;

    @Expose
    @SerializedName("total_times")
    @Column(COLUMN_TOTAL_COUNT)
    private int totalCount;

    @Expose
    @SerializedName("total_days")
    @Column(COLUMN_TOTAL_DAYS)
    private int totalDays;

    @Expose
    @SerializedName("successive_days")
    @Column(COLUMN_SUCCESSIVE_DAYS)
    private int successiveDays;

    @Expose
    @SerializedName("last_start_time")
    @Column(COLUMN_LAST_START_TIME)
    private long lastStartTime;

    @Expose
    @SerializedName("last_finish_time")
    @Column(COLUMN_LAST_FINISH_TIME)
    private long lastFinishTime;

    @Expose
    @SerializedName("workout_start_count")
    @Column(COLUMN_WORKOUT_START_COUNT)
    private int workoutStartCount;

    @Expose
    @SerializedName("total_kcal")
    @Column(COLUMN_CALORIE)
    private float kcalorie;

    @Expose
    @SerializedName("total_duration")
    @Column(COLUMN_TOTAL_WORKOUT_DURATION)
    private long totalWorkoutDuration;

    @Expose
    @SerializedName("valid_count")
    @Column(COLUMN_VALID_COUNT)
    private int validCount;

    public void fillUserId(){
        userId = "0";
    }

    /**
     * Ignores a null record or one without a course id. A complete record raises totalCount, and a
     * valid one raises validCount and adds its calories and workout duration; the two checks are
     * independent, so one record can trigger either, both or neither.
     */
    public void increaseExerciseRecord(ExerciseRecord record) {
        if (record == null || TextUtils.isEmpty(record.getCourseId())) {
            return;
        }
        if (record.isComplete()) {
            totalCount++;
        }
        if(record.isExerciseValid()){
            ++validCount;
            kcalorie += record.getKcalorie();
            totalWorkoutDuration += record.getWorkoutDuration();
        }
        // The very first record counts as day one of both totals; workoutStartCount, not the
        // stored times, marks that case.
        if(workoutStartCount == 0){
            setTotalDays(1);
            setSuccessiveDays(1);
        }else if(!DateTimeUtils
                .isSameDay(record.getEndTime(), getLastFinishTime())){
            // Reached only when the record ends on a different day from the last finish, so a
            // second workout on the same day changes neither day count. The streak grows when the
            // day before the record's end is the last finish day: a last finish on day D and an
            // end on D+1 adds one, while an end on D+3 resets it to 1.
            setTotalDays(getTotalDays() + 1);
            Calendar lastFinishDay = Calendar.getInstance();
            lastFinishDay.setTimeInMillis(record.getEndTime());
            lastFinishDay.add(Calendar.DAY_OF_MONTH, -1);
            if(DateTimeUtils
                    .isSameDay(
                    lastFinishDay.getTimeInMillis(), getLastFinishTime())){
                successiveDays++;
            }else{
                setSuccessiveDays(1);
            }
        }

        // Must follow the day checks, which compare against the previous finish time that these
        // lines overwrite.
        setLastStartTime(record.getStartTime());
        setLastFinishTime(record.getEndTime());

        workoutStartCount++;

    }

    /**
     * Divides the stored duration total by 60 and rounds to the nearest int, so 89 gives 1 and 90
     * gives 2.
     */
    public int getMinutes() {
        return (int)Math.round(totalWorkoutDuration / 60.0);
    }

    /**
     * Returns the stored duration total narrowed to int, with no unit conversion.
     */
    public int getSecond(){
        return (int)totalWorkoutDuration;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public int getValidCount() {
        return validCount;
    }

    public void setValidCount(int validCount) {
        this.validCount = validCount;
    }
}
