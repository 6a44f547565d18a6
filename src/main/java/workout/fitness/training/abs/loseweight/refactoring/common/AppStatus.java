/*
 * Process-wide static flags and counters that any class can read or change; all start at false or
 * zero.
 */
package workout.fitness.training.abs.loseweight.refactoring.common;

public class AppStatus {
    public static boolean isPaused = false;
    public static boolean isMuted = false;

    public static boolean isReady = false;
    public static int retryCount = 0;

    public static int selectedIndex = 0;
}
