/*
 * Holds completed and total counts and turns them into a percentage.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import java.io.Serializable;

/**
 * 多日课程进度：已完成数 / 总数
 */
public class HiProgressBean implements Serializable {
    private int sofar;

    private int total;

    /**
     * @return 完成百分比 0~100
     */
    public float getProgress() {
        // A zero or negative total gives 0, and the result is capped at 100: 3 of 4 gives 75, and
        // 5 of 4 gives 100.
        return total <= 0 ? 0 : Math.min(100f, sofar * 100f / total);
    }

    public int getProgressInt() {
        // Rounded with Math.round, so 2 of 3 (66.67) becomes 67.
        return Math.round(getProgress());
    }

    public int getSofar() {
        return sofar;
    }

    public void setSofar(int sofar) {
        this.sofar = sofar;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
