/*
 * Closes a Closeable and swallows any IOException; a null argument is ignored.
 */
package workout.fitness.training.abs.loseweight.proxy;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流的关闭
 */
public class StreamUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // 关闭失败时忽略
            }
        }
    }
}
