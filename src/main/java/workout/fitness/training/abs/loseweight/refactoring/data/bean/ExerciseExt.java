/*
 * Course with its resolved action list, an optional sub-course and a challenge index. When
 * isMultiCourse is true, action names, action contents and the course wrapper come from the
 * sub-course; otherwise they come from the course itself. isValid requires the sub-course in the
 * multi-course case and at least one action.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseBaseWrapper;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiSubCourse;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;

public class ExerciseExt extends HiCourse implements Serializable {
    private List<HiCourseAction> actions;

    private int challengeIndex;

    public void copyFrom(WorkoutSubCourseParam workoutSubCourseParam) {
        // Only the challenge index is copied from the parameter.
        this.challengeIndex = workoutSubCourseParam.getChallengeIndex();
    }

    /**
     * 用课程（多课程时用子课程）的动作内容填充动作时长
     */
    public void fillActionDuration() {
        // In the multi-course case, a missing sub-course passes null contents to
        // CourseUtils.mergeContents.
        CourseUtils.mergeContents(actions, isMultiCourse() ?
                (subCourse != null ? subCourse.getActionContents() : null) : getActionContents());
    }

    HiSubCourse subCourse;

    public HiSubCourse getSubCourse() {
        return subCourse;
    }

    public void setSubCourse(HiSubCourse subCourse) {
        this.subCourse = subCourse;
    }

    /**
     * @return 子课程或课程
     */
    public CourseBaseWrapper getCourseWrapper() {
        return isMultiCourse() ? subCourse : this;
    }

    public HiCourse getCourse() {
        return this;
    }

    @Override
    @Deprecated
    public String get_id() {
        return getCourseId();
    }

    @Override
    public boolean isValid() {
        // E.g. a multi-course with three actions but no sub-course is invalid.
        return super.isValid() &&
                (!isMultiCourse() || subCourse != null) &&
                getActionCount() > 0;
    }

    @Override
    public int getActionCount() {
        // Counts the loaded action objects rather than the parent's data; a null list counts as 0.
        return actions != null ? actions.size() : 0;
    }

    public HiCourseAction getAction(int index) {
        // Only the upper bound is checked: an index at or past the end yields null, but a negative
        // index must not be passed.
        return actions != null && index < actions.size() ?
                actions.get(index) : null;
    }

    public List<HiCourseAction> getActionList() {
        return actions;
    }

    public void setActionList(List<HiCourseAction> actions) {
        this.actions = actions;
    }

    @Override
    public List<String> getActions() {
        // A multi-course without a sub-course yields a new empty list rather than null.
        return !isMultiCourse() ? super.getActions() :
                (subCourse == null ? new ArrayList<String>() : subCourse.getActions());
    }

    public boolean isPaidCourse() {
        return isPaid();
    }

    public int getChallengeIndex() {
        return challengeIndex;
    }

    public void setChallengeIndex(int challengeIndex) {
        this.challengeIndex = challengeIndex;
    }
}
