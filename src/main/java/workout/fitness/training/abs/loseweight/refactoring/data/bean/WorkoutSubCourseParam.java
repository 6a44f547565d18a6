/*
 * Holds a single int index that stays 0 until it is set; no range is checked here.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import java.io.Serializable;

/**
 * 多日课程中当前子课程的位置
 */
public class WorkoutSubCourseParam implements Serializable {
    private int challengeIndex;

    public int getChallengeIndex() {
        return challengeIndex;
    }

    public void setChallengeIndex(int challengeIndex) {
        this.challengeIndex = challengeIndex;
    }

}
