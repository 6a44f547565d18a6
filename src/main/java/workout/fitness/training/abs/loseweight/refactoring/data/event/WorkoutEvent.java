/*
 * Carries a program id and an integer event code, both set only by the constructor and read back
 * through getters, so an instance never changes after it is created.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.event;

/**
 * 锻炼事件：eventId 1 表示该课程完成了一次有效锻炼
 */
public class WorkoutEvent {

    private String programId;
    private int eventId;

    public WorkoutEvent(String programId, int eventId) {
        this.programId = programId;
        this.eventId = eventId;
    }

    public String getProgramId() {
        return programId;
    }

    public int getEventId() {
        return eventId;
    }
}
