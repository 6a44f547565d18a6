/*
 * Extends a sub-course with state for a list view: the resolved HiCourseAction list, whether the
 * item is expanded, one of the SubCourseState values, and a challenge index.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean.workout;

import com.litesuits.orm.db.annotation.Ignore;

import java.util.List;

public class HiSubCourseExpandable extends HiSubCourse {
    private List<HiCourseAction> actions;
    @Ignore
    private boolean expand;
    @Ignore
    @SubCourseState
    private int subCourseState;
    private int challengeIndex;

    /**
     * Plain int constants 0 to 4 used to tag subCourseState; the annotation declares no retention
     * or target, so setSubCourseState accepts any int.
     */
    public @interface SubCourseState {
        int DOING = 0;
        int DOING_DONE = 1;
        int DONE = 2;
        int MISSED = 3;
        int LOCK = 4;
    }

    public List<HiCourseAction> getActionList() {
        return actions;
    }

    public void setActionList(List<HiCourseAction> actionList) {
        this.actions = actionList;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public int getSubCourseState() {
        return subCourseState;
    }

    public void setSubCourseState(int subCourseState) {
        this.subCourseState = subCourseState;
    }

    /**
     * Returns 0 until setActionList has supplied a list.
     */
    public int getActionCount() {
        return actions == null ? 0 : actions.size();
    }

    public int getChallengeIndex() {
        return challengeIndex;
    }

    public void setChallengeIndex(int challengeIndex) {
        this.challengeIndex = challengeIndex;
    }
}
