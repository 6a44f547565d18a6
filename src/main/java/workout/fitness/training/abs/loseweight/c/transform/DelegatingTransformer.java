/*
 * Transformer that passes every argument unchanged to ByteXor.xorPrefix and returns its result as
 * is.
 */
package workout.fitness.training.abs.loseweight.c.transform;

import workout.fitness.training.abs.loseweight.proxy.ByteXor;

/**
 * 默认实现，委托给 ByteXor
 */
public class DelegatingTransformer implements ByteTransformer {

    @Override
    public byte[] transform(byte[] buf, int offset, int length, int startPosition) {
        return ByteXor.xorPrefix(buf, offset, length, startPosition);
    }
}
