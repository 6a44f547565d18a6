/*
 * Adds a second ActionChallengeRecord slot beside the inherited best record, exposed through a
 * plain getter and setter.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean.workout;

import java.io.Serializable;

/**
 * 拓展的动作挑战对象，用来页面展示
 */
public class ActionChallengeParamExt extends ActionChallengeParam
        implements Serializable {
    ActionChallengeRecord challengeRecord;

    public ActionChallengeRecord getChallengeRecord() {
        return challengeRecord;
    }

    public void setChallengeRecord(ActionChallengeRecord challengeRecord) {
        this.challengeRecord = challengeRecord;
    }
}
