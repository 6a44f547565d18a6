/*
 * Decides by thread name alone: true only when the current thread is named "main".
 */
package workout.fitness.training.abs.loseweight.refactoring.common.util;

public class ThreadUtil {
    public static boolean isMainThread() {
        return "main".equals(Thread.currentThread().getName());
    }
}
