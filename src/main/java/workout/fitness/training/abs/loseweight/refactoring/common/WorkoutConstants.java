/*
 * Fixed tables of day counts, course ids, challenge ids and goal types, shared as interface
 * constants.
 */
package workout.fitness.training.abs.loseweight.refactoring.common;

public interface WorkoutConstants {
    /**
     * Both day arrays ascend; this list and reminderDaysShort hold the same nine values, as do
     * planDaysLong and reminderDaysLong.
     */
    int[] planDaysShort = { 3, 5, 7, 10, 14, 21, 30, 50, 100 };
    int[] planDaysLong = { 1, 10, 30, 50, 100, 200, 365, 500, 1000 };

    int[] reminderDaysShort = { 3, 5, 7, 10, 14, 21, 30, 50, 100 };
    int[] reminderDaysLong = { 1, 10, 30, 50, 100, 200, 365, 500, 1000 };

    /**
     * Twelve course ids; challengeIds has seven and goalTypes three, and the trailing commas add
     * no empty entries.
     */
    String[] courseIds = {
            "classic_full_body",
            "morning_wake_up",
            "before_sleep_stretch",
            "abs_workout",
            "butt_workout",
            "leg_workout",
            "hiit_for_core_training_level_1",
            "hiit_for_core_training_level_2",
            "hiit_for_core_training_level_3",
            "man_endurance_training",
            "man_explosive_training",
            "man_vertical_training"
    };

    String[] challengeIds = {
            "seven_day_challenge",
            "man_fullbody_fat",
            "man_abs_workout",
            "man_chest_workout",
            "man_arms_workout",
            "man_back_workout",
            "man_legs_workout",
    };

    String[] goalTypes = {
            "losefat",
            "getfitter",
            "gainmuscle",
    };
}
