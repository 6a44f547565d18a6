/*
 * Persisted workout record in table record, filled from an ExerciseRecord by copyFrom and read
 * back through accessors and parsing helpers. copyFrom divides the workout duration by 60 and
 * rounds it, fixes circuits at "1" and formats the end time into a yyyy/MM/dd day string. The two
 * seconds-based duration methods instead derive time from the stored start and end stamps, and
 * kcal and circuits are kept as text and parsed on demand.
 */
package workout.fitness.training.abs.loseweight.model;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;

@Table("record")
@Deprecated
public class SMRecord implements Serializable {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int _id;
    public static final String COLUMN_ID = "_id";

    public String p_id;
    public long createTime;
    public static final String COLUMN_CREATE_TIME = "createTime";
    public long endTime;
    public static final String COLUMN_END_TIME = "endTime";

    public long duringTime;

    public String circuits;

    public String kcal;

    public String currentDay;

    /**
     * Excluded from the table by Ignore; created lazily by copyFrom and reused for later copies on
     * the same instance.
     */
    @Ignore
    private DateFormat mDateFormat;

    public void copyFrom(ExerciseRecord exerciseRecord) {
        this.p_id = exerciseRecord.getCourseId();
        this.createTime = exerciseRecord.getStartTime();
        this.endTime = exerciseRecord.getEndTime();
        // Dividing by 60.0 and rounding half up turns 150 into 2.5 and then 3, while 29 becomes 0.
        this.duringTime = (int) Math.round(exerciseRecord.getWorkoutDuration() / 60.0);
        // a positive duration that rounds down to zero still counts as one
        if (this.duringTime == 0 && exerciseRecord.getWorkoutDuration() > 0) {
            this.duringTime = 1;
        }
        this.circuits = "1";
        this.kcal = exerciseRecord.getKcal();
        if (mDateFormat == null) {
            // The pattern uses the default locale and time zone, so the same end time can fall on
            // different days on different devices.
            mDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        }
        this.currentDay = mDateFormat.format(new Date(endTime));
    }

    /**
     * Computes elapsed whole seconds from the millisecond stamps; when end is not at least a full
     * second after start, the fixed 420 is returned instead.
     */
    public long getDuringSeconds() {
        long duration = (getEndTime() - getCreateTime()) / 1000;
        if (duration <= 0) {
            return 420L;       //bug data
        }
        return duration;
    }

    /**
     * Same computation, but a non-positive span yields 0 so callers get the measured time with no
     * fallback.
     */
    public long getRealDuringSeconds() {
        long duration = (getEndTime() - getCreateTime()) / 1000;
        if (duration <= 0) {
            return 0L;       //bug data
        }
        return duration;
    }

    public long getDuringTime() {
        return duringTime;
    }

    public void setDuringTime(long duringTime) {
        this.duringTime = duringTime;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getCircuits() {
        return circuits;
    }

    public void setCircuits(String circuits) {
        this.circuits = circuits;
    }

    public String getKcal() {
        return kcal;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    public String getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(String currentDay) {
        this.currentDay = currentDay;
    }

    /**
     * Returns 0 for a null, empty or non-integer kcal such as "12.5", logging the parse failure.
     */
    public long getKcalValue() {
        if (!TextUtils.isEmpty(kcal)) {
            try {
                return Long.parseLong(kcal);
            } catch (NumberFormatException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return 0;
    }

    /**
     * Same parsing rules as getKcalValue, applied to circuits, which copyFrom sets to "1" on every
     * call.
     */
    public long getCircuitsValue() {
        if (!TextUtils.isEmpty(circuits)) {
            try {
                return Long.parseLong(circuits);
            } catch (NumberFormatException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return 0;
    }
}
