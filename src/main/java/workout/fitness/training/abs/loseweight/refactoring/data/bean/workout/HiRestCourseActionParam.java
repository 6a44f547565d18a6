/*
 * Extends a course action with the index of the next action and the total number of actions, for
 * use on the rest screen. Nothing here ties nextIndex to totalCount.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean.workout;

import java.io.Serializable;

/**
 * 休息页参数：下一个动作及其序号
 */
public class HiRestCourseActionParam extends HiCourseAction implements Serializable {
    private int nextIndex;

    private int totalCount;

    public int getNextIndex() {
        return nextIndex;
    }

    public void setNextIndex(int nextIndex) {
        this.nextIndex = nextIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
