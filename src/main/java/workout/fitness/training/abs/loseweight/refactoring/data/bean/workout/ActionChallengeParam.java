/*
 * Adds the user's running value and best record to an HiActionChallenge and places that value
 * among the levels returned by getLevelList. getCurrentLevel and getNextLevel each scan that list
 * in order. getCurrentLevelProgress combines the two results into a fraction between 0 and 1 for
 * the current span.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean.workout;

import java.io.Serializable;

public class ActionChallengeParam extends HiActionChallenge implements Serializable {
    ActionChallengeRecord bestRecord;
    int sofarValue;

    public int getSofarValue() {
        return sofarValue;
    }

    public void setSofarValue(int sofarValue) {
        this.sofarValue = sofarValue;
    }

    public ActionChallengeRecord getBestRecord() {
        return bestRecord;
    }

    public void setBestRecord(ActionChallengeRecord bestRecord) {
        this.bestRecord = bestRecord;
    }

    /**
     * Returns 0 when no best record has been attached.
     */
    public long getBestDuration() {
        if (bestRecord == null) {
            return 0L;
        }
        return bestRecord.getDuration();
    }

    /**
     * Keeps the last level whose value sofarValue reaches and stops at the first one it does not,
     * so the list is read as ascending. With levels 10, 20, 30 and sofarValue 25 it returns 20.
     * Below the first level it returns a new ChallengeLevel(0, 0).
     */
    public ChallengeLevel getCurrentLevel() {
        ChallengeLevel result = null;
        for (ChallengeLevel level : getLevelList()) {
            if (sofarValue >= level.getValue()) {
                result = level;
            } else {
                break;
            }
        }
        if (result == null) {
            result = new ChallengeLevel(0, 0);
        }
        return result;
    }

    /**
     * Returns the first level whose value is above sofarValue, or null once every level has been
     * reached.
     */
    public ChallengeLevel getNextLevel() {
        for (ChallengeLevel level : getLevelList()) {
            if (sofarValue < level.getValue()) {
                return level;
            }
        }
        return null;
    }

    /**
     * Levels 20 and 30 with sofarValue 25 give 5 / 10 = 0.5. When there is no next level the
     * result is 1. Below the first level the current value is 0, so sofarValue 4 against a first
     * level of 10 gives 0.4.
     */
    public float getCurrentLevelProgress() {
        float result = 0;
        ChallengeLevel targetLevel = getNextLevel();
        if (targetLevel == null) {
            result = 1f;
        } else {
            ChallengeLevel currentLevel = getCurrentLevel();
            result = 1f * (sofarValue - currentLevel.getValue());
            result /= (targetLevel.getValue() - currentLevel.getValue());
            if (result < 0) {
                result = 0;
            } else if (result > 1) {
                result = 1;
            }
        }
        return result;
    }
}
