/*
 * Wraps one Random shared by all instances, giving floats in [min, max) or [0, bound) and ints in
 * [0, bound).
 */
package workout.fitness.training.abs.loseweight.ui.gift;

import java.util.Random;

class RandomSource {
    private static final Random random = new Random();

    public float nextFloatBetween(float a, float b) {
        // Either argument order works: (25, -25) draws from [-25, 25).
        float min = Math.min(a, b);
        float max = Math.max(a, b);
        return min + nextFloatUpTo(max - min);
    }

    public float nextFloatUpTo(float bound) {
        return bound * random.nextFloat();
    }

    public int nextIntUpTo(int bound) {
        return random.nextInt(bound);
    }
}
