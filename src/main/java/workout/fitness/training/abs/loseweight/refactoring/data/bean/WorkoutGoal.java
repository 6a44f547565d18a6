/*
 * Wraps a course-target id, where the constant "all" marks the goal that covers every target. The
 * display name comes from SMDataHelper using the id.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import java.io.Serializable;

import workout.fitness.training.abs.loseweight.engine.SMDataHelper;

/**
 * 锻炼目标（课程 target），"all" 表示全部
 */
public class WorkoutGoal implements Serializable {
    public static final String GOAL_ALL = "all";

    private String goalId;

    public WorkoutGoal(String goalId) {
        this.goalId = goalId;
    }

    public static WorkoutGoal buildAllGoal() {
        return new WorkoutGoal(GOAL_ALL);
    }

    public boolean isAll() {
        // The comparison is written as the constant against the id, so a null goalId returns false
        // instead of throwing.
        return GOAL_ALL.equals(goalId);
    }

    public String getGoalId() {
        return goalId;
    }

    public String getDisplayName() {
        // Passes the id unchanged together with the COURSE_TARGET_NAME kind, and this includes the
        // "all" goal.
        return SMDataHelper.getSMName(goalId, SMDataHelper.SM_NAME_TYPE.COURSE_TARGET_NAME);
    }
}
