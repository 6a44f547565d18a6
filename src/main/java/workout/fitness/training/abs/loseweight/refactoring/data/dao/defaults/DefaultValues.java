/*
 * Provides the string "0" as a shared default value.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.defaults;

public class DefaultValues {

    public static String zeroValue() {
        return "0";
    }
}
