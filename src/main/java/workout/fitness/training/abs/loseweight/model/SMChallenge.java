/*
 * Persisted challenge progress in the ORM table challenge: a required p_id, a period, the current
 * position within it and a completion flag, plus an auto-increment _id that has no accessor here.
 */
package workout.fitness.training.abs.loseweight.model;

import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("challenge")
public class SMChallenge implements Serializable {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int _id;

    @NotNull
    public String p_id;

    public int period;

    /**
     * Plain value set through setCurPos; nothing in this class ties it to period or to isComplete.
     */
    public int curPos;

    public boolean isComplete;

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getCurPos() {
        return curPos;
    }

    public void setCurPos(int curPos) {
        this.curPos = curPos;
    }
}
