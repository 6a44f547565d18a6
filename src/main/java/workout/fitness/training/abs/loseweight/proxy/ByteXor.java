package workout.fitness.training.abs.loseweight.proxy;

public class ByteXor {
    // XORs the first prefixLength bytes with a position-derived key, copies the rest unchanged
    public static byte[] xorPrefix(byte[] data, int length, int prefixLength, int workOffset) {
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            if (i < prefixLength) {
                output[i] = (byte) (data[i] ^ ((workOffset + i) * 7 + 3));
            } else {
                output[i] = data[i];
            }
        }
        return output;
    }
}
