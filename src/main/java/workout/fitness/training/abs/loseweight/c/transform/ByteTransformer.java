/*
 * Turns a buffer slice, given its file position, into output bytes.
 */
package workout.fitness.training.abs.loseweight.c.transform;

public interface ByteTransformer {

    byte[] transform(byte[] buf, int offset, int length, int startPosition);
}
