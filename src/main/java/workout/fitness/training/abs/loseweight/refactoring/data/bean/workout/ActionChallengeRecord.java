/*
 * Maps one attempt at an action challenge to the "action_c_record" table through LiteOrm. Each row
 * holds the challenge id, start and end times, duration, state and a calorie amount kept as text.
 * The two-argument constructor builds the string id at once from user id, challenge id and start
 * time. copyFrom copies only the fields declared here and leaves the inherited BaseDbBean fields
 * untouched. getKcalValue turns the calorie text into a whole number.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean.workout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;

import java.io.Serializable;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.BaseDbBean;

@Table("action_c_record")
public class ActionChallengeRecord extends BaseDbBean implements Serializable {
    public static final String COLUMN_START_TIME = "start_Time";
    public static final String COLUMN_CHALLENGE_ID = "challenge_id";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_END_TIME = "end_time";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_KCAL = "kcal";

    @Column("id")
    String id;
    @Column(COLUMN_CHALLENGE_ID)
    String challengeId;
    @Column(COLUMN_START_TIME)
    long startTime;
    @Column(COLUMN_END_TIME)
    long endTime;
    @Column(COLUMN_DURATION)
    long duration;
    @Column(COLUMN_STATE)
    int state;

    /**
     * Calories are stored as text; read them as a number through getKcalValue.
     */
    @Column(COLUMN_KCAL)
    String kcal;


    /**
     * A record's state starts at 0, which already equals this value.
     */
    public static final int STATE_COMPLETE = 0;

    /**
     * Leaves id null until setId, copyFrom or buildId supplies it.
     */
    public ActionChallengeRecord() {

    }

    /**
     * buildId runs here, after both fields are set, because the id is built from them.
     */
    public ActionChallengeRecord(String challengeId, long startTime) {
        this.challengeId = challengeId;
        this.startTime = startTime;
        buildId();
    }


    /**
     * Copies the seven column fields one by one, including the id, so afterwards this record has
     * the same key as the source.
     */
    public void copyFrom(ActionChallengeRecord acRecord) {
        id = acRecord.getId();
        challengeId = acRecord.getChallengeId();
        startTime = acRecord.getStartTime();
        endTime = acRecord.getEndTime();
        duration = acRecord.getDuration();
        state = acRecord.getState();
        kcal = acRecord.getKcal();
    }

    /**
     * Fills the user id first, then joins user id, challenge id and start time with underscores.
     * Challenge "c1" started at 1000 gives the user id followed by "_c1_1000". Later changes to
     * challengeId or startTime do not update id until buildId runs again.
     */
    @Override
    public void buildId() {
        fillUserId();
        id = getUserId() + "_" + challengeId + "_" + startTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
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

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getKcal() {
        return kcal;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    /**
     * Parses the text as a float and truncates toward zero, so "12.8" gives 12. A null or
     * non-numeric value throws inside the try, the stack trace is printed and 0 is returned.
     */
    public long getKcalValue() {
        long result = 0;
        try {
            result = (long) Float.parseFloat(kcal);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }
}
