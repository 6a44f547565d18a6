/*
 * Copies a file range to the stream unchanged. It reads through a RandomAccessFile in chunks of at
 * most BUFFER_SIZE bytes and flushes after each chunk.
 */
package workout.fitness.training.abs.loseweight.c.sender;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import workout.fitness.training.abs.loseweight.proxy.StreamUtils;

/**
 * 原始文件的 Sender，不对文件内容做处理
 */
public class PlainFileSender extends FileSender {

    public PlainFileSender(String filename) {
        super(filename);
    }

    @Override
    public void release() {
        // 由于没有缓存数据，不需要进行资源释放的操作
    }

    @Override
    protected int writeFile(OutputStream os, int start, int size) throws IOException {
        int cnt = 0;
        RandomAccessFile raf = null;
        byte[] buf = new byte[BUFFER_SIZE];
        try {
            raf = new RandomAccessFile(path, "r");
            raf.seek(start);
            while (size > 0) {
                // Each read asks for no more than the bytes still wanted, so a 10000-byte request
                // reads 8192 and then 1808 bytes, and cnt ends at 2.
                int read = raf.read(buf, 0, Math.min(size, BUFFER_SIZE));
                // Reaching end of file stops the loop early, so fewer than size bytes may be
                // written.
                if (read < 0) {
                    break;
                }
                cnt++;
                writeChunk(os, buf, 0, read);
                size -= read;
            }
        } finally {
            // The file is closed even when a read or a write throws.
            StreamUtils.closeQuietly(raf);
        }
        return cnt;
    }

    protected void writeChunk(OutputStream os, byte[] buf, int offset, int size) throws IOException {
        os.write(buf, offset, size);
        os.flush();
    }
}
