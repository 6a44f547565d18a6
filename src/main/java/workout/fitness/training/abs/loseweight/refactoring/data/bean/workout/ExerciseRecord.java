/*
 * Records one workout session for one course, stored in the exercise_record table and exchanged as
 * JSON. buildId derives the primary key from the user id, course id and start time. The validity
 * checks decide whether CourseWorkoutSummary counts the session's calories and duration. copyFrom
 * converts an SMRecord into this form with fixed action and duration values, and
 * getWorkoutDuration can replace the stored duration with the elapsed start-to-end time.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean.workout;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.model.SMRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.BaseDbBean;

@Table("exercise_record")
public class ExerciseRecord extends BaseDbBean implements Serializable {

    public static final String COLUMN_COURSE_ID = "course_id";
    public static final String COLUMN_COURSE_TYPE = "course_type";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_END_TIME = "end_time";
    public static final String COLUMN_TARGET_DURATION = "target_duration";
    public static final String COLUMN_WORKOUT_DURATION = "workout_duration";
    public static final String COLUMN_COMPLETE = "is_completed";
    public static final String COLUMN_KCAL = "course_kcal";
    public static final String COLUMN_ACTION_POS = "action_pos";
    public static final String COLUMN_ACTION_COUNT = "action_count";

    /**
     * Public, and assigned only by buildId rather than by the database.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    public String id;

    @Column(COLUMN_COURSE_ID)
    @SerializedName(COLUMN_COURSE_ID)
    @Expose
    private String courseId;
    @Column(COLUMN_COURSE_TYPE)
    @SerializedName(COLUMN_COURSE_TYPE)
    @Expose
    private int courseType;
    @Column(COLUMN_START_TIME)
    @SerializedName(COLUMN_START_TIME)
    @Expose
    private long startTime;
    @Column(COLUMN_END_TIME)
    @SerializedName(COLUMN_END_TIME)
    @Expose
    private long endTime;
    /**
     * A value of zero or less turns off the clamp in getWorkoutDuration.
     */
    @Column(COLUMN_TARGET_DURATION)
    @SerializedName("target_duration")
    @Expose
    private long targetDuration; // seconds
    @Column(COLUMN_WORKOUT_DURATION)
    @SerializedName("workout_duration")
    @Expose
    private long workoutDuration;  // seconds
    @Column(COLUMN_COMPLETE)
    @SerializedName("is_completed")
    @Expose
    private boolean isComplete;

    @Column(COLUMN_KCAL)
    @SerializedName("kcal")
    @Expose
    private float kcalorie;
    /**
     * isExerciseValid treats an unfinished session as valid once this reaches 2.
     */
    @Column(COLUMN_ACTION_POS)
    @SerializedName("action_pos")
    @Expose
    private int actionPos;
    @Column(COLUMN_ACTION_COUNT)
    @SerializedName("action_count")
    @Expose
    private int actionCount;

    @Override
    public void buildId() {
        // Example: userId u1, courseId c9 and startTime 5000 give u1_c9_5000; the start time keeps
        // sessions of the same user and course apart.
        id = getUserId() + "_" + courseId + "_" + startTime;
    }

    public boolean isValid() {
        // Needs a positive start time and a non-empty course id, the two values buildId relies on
        // besides the user id.
        return startTime > 0 && !TextUtils.isEmpty(courseId);
    }

    public boolean isExerciseValid() {
        // Example: an unfinished session with actionPos 1 fails and one with actionPos 2 passes; a
        // complete session passes at any position.
        return isValid() && (isComplete || actionPos >= 2);
    }

    public void copyFrom(SMRecord smRecord) {
        setCourseId(smRecord.getP_id());
        // Course type is 1 when the helper reports the course as a challenge, otherwise 0.
        setCourseType(SMDataHelper.getInstance().isChallengeCourse(smRecord.getP_id()) ? 1 : 0);
        setStartTime(smRecord.getCreateTime());
        setEndTime(smRecord.getEndTime());
        // Action count, position and completion are fixed, so a converted record passes
        // isExerciseValid whenever its create time is positive and its course id is non-empty.
        setActionCount(10);
        setActionPos(10);
        setComplete(true);
        setKcalorie(smRecord.getKcalValue());
        setWorkoutDuration(60 * 7); //固定使用60s * 7
        setTargetDuration(60 * 7);
    }

    public String getId() {
        return id;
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getWorkoutDuration() {
        //运动时间超过大于0的安排时间时，改用开始到结束的时间
        if (targetDuration > 0 && workoutDuration > targetDuration) {
            // Start and end are in milliseconds here, so dividing by 1000 gives seconds. Example:
            // target 420, stored 500, start 1000 and end 481000 give 480.
            return (endTime - startTime) / 1000;
        }
        return workoutDuration;
    }

    public void setWorkoutDuration(long workoutDuration) {
        this.workoutDuration = workoutDuration;
    }

    public long getTargetDuration() {
        return targetDuration;
    }

    public void setTargetDuration(long targetDuration) {
        this.targetDuration = targetDuration;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public float getKcalorie() {
        return kcalorie;
    }

    public void setKcalorie(float kcalorie) {
        this.kcalorie = kcalorie;
    }

    public int getActionPos() {
        return actionPos;
    }

    public void setActionPos(int actionPos) {
        this.actionPos = actionPos;
    }

    public int getActionCount() {
        return actionCount;
    }

    public void setActionCount(int actionCount) {
        this.actionCount = actionCount;
    }

    @Deprecated
    public long getDuringTime() {
        // Returns the possibly clamped value from getWorkoutDuration, not the raw field.
        return getWorkoutDuration();
    }

    @Deprecated
    public void setDuringTime(long duringTime) {
        setWorkoutDuration(duringTime);
    }

    @Deprecated
    public String getCurrentDay() {
        // Formats endTime as year/month/day in the default time zone, with a new formatter on each
        // call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return simpleDateFormat.format(new Date(endTime));
    }

    @Deprecated
    public String getKcal() {
        // The cast truncates toward zero, so 12.9 gives "12".
        return (int) kcalorie + "";
    }
}
