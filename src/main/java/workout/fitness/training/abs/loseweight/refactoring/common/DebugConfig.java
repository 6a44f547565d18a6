/*
 * A single static switch, on by default, that any caller can read or flip.
 */
package workout.fitness.training.abs.loseweight.refactoring.common;

public class DebugConfig {
    public static boolean debugEnabled = true;
}
