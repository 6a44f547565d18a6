/*
 * Converts weight between pounds and kilograms, and length between centimetres, inches and
 * feet-plus-inches. Dip to pixel conversion is delegated to ScreenUtils.
 */
package workout.fitness.training.abs.loseweight.utils;

import android.content.Context;

/**
 * 单位换算：磅/千克、英寸/厘米、dip/像素
 */
public class UnitConverter {
    public static final float KG_PER_POUND = 0.45359237f;
    public static final float CM_PER_INCH = 2.54f;

    public static float poundToKg(float pound) {
        return pound * KG_PER_POUND;
    }

    public static float kgToPound(float kg) {
        return kg / KG_PER_POUND;
    }

    public static float inchToCm(float inch) {
        return inch * CM_PER_INCH;
    }

    public static float cmToInch(float cm) {
        return cm / CM_PER_INCH;
    }

    /**
     * @return 英尺的整数部分
     */
    public static float cmToFeet(float cm) {
        // 180 cm is 70.87 in, which divided by 12 is 5.9, so this returns 5.
        return (float) Math.floor(cmToInch(cm) / 12f);
    }

    /**
     * @return 不足一英尺的英寸数，保留一位小数
     */
    public static float cmToFeetRemainder(float cm) {
        // For 180 cm: 70.87 − 60 = 10.87, which rounds to 10.9.
        float inch = cmToInch(cm) - cmToFeet(cm) * 12f;
        return Math.round(inch * 10f) / 10f;
    }

    public static int dipToPixels(Context context, float dip) {
        return ScreenUtils.dpToPx(context, dip);
    }
}
