/*
 * Subclasses pass a table of at least two values spread evenly over 0 to 1; getInterpolation finds
 * the segment holding the input and blends its two ends, while inputs at or past either end return
 * exactly 0 or 1.
 */
package workout.fitness.training.abs.loseweight.utils;

import android.view.animation.Interpolator;

// Linear interpolation between evenly spaced lookup table values.
abstract class PiecewiseInterpolator implements Interpolator {
    private final float[] values;
    private final float step;

    public PiecewiseInterpolator(float[] values) {
        this.values = values;
        step = 1f / (this.values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1) {
            return 1.0f;
        } else if (input <= 0) {
            return 0.0f;
        }

        // Example: values {0, 0.5, 1} and input 0.75 give position 1, quantized 0.5 and weight
        // 0.5, so the result is 0.5 + 0.5 * 0.5 = 0.75; the cap keeps position+1 inside the table.
        final int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
        final float quantized = position * step;
        final float diff = input - quantized;
        final float weight = diff / step;

        return values[position] + weight * (values[position + 1] - values[position]);
    }
}
