/*
 * Computes BMI rounded to one decimal and maps it to one of four string resources at the 18.5, 25
 * and 30 thresholds.
 */
package workout.fitness.training.abs.loseweight.utils;

import workout.fitness.training.abs.loseweight.CApplication;
import workout.fitness.training.abs.loseweight.R;

/**
 * BMI 计算与分级：偏瘦 < 18.5 <= 健康 < 25 <= 偏胖 < 30 <= 肥胖
 */
public class BmiUtils {

    public static float calculateBmi(float weightKg, float heightCm) {
        // Non-positive input returns 0, which getBmiDescriptionRes classes as underweight.
        if (weightKg <= 0 || heightCm <= 0) {
            return 0;
        }
        float heightM = heightCm / 100f;
        // 70 kg and 175 cm give 70 / 1.75 / 1.75 = 22.857. Times 10 that rounds to 229, which
        // returns 22.9.
        return Math.round(weightKg / heightM / heightM * 10) / 10f;
    }

    public static int getBmiDescriptionRes(float bmi) {
        if (bmi < 18.5f) {
            return R.string.app_core_bmi_underweight;
        } else if (bmi < 25f) {
            return R.string.app_core_bmi_healthy;
        } else if (bmi < 30f) {
            return R.string.app_core_bmi_overweight;
        }
        return R.string.app_core_bmi_obese;
    }

    public static String getBmiDescription(float bmi) {
        // Resolved through the application context, so the text follows the app's current
        // resources.
        return CApplication.getAppContext().getString(getBmiDescriptionRes(bmi));
    }
}
