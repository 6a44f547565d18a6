/*
 * Pairs a boolean flag with a long time; the fields have package access and no getters.
 */
package workout.fitness.training.abs.loseweight.values;

/**
 * 带时间的布尔标记
 */

public class TimedFlag {
    boolean enabled;
    long time;

    public TimedFlag(long time, boolean enabled) {
        this.enabled = enabled;
        this.time = time;
    }
}
