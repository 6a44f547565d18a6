/*
 * Sends a file range like the plain sender, except that chunks starting before byte transformLimit
 * of the file go through a ByteTransformer, while later chunks are written as read. release drops
 * the transformer, so writeFile must not run after it.
 */
package workout.fitness.training.abs.loseweight.c.sender;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import workout.fitness.training.abs.loseweight.proxy.StreamUtils;
import workout.fitness.training.abs.loseweight.c.transform.ByteTransformer;

public class TransformingFileSender extends FileSender {

    private int transformLimit;
    private ByteTransformer transformer;

    /**
     * @param filename       文件路径
     * @param transformLimit 前 N 字节需要经过 transform
     * @param transformer    用于处理前 N 字节的 ByteTransformer
     */
    public TransformingFileSender(String filename, int transformLimit, ByteTransformer transformer) {
        super(filename);
        this.transformLimit = transformLimit;
        this.transformer = transformer;
    }

    @Override
    public void release() {
        transformer = null;
    }

    @Override
    protected int writeFile(OutputStream os, int start, int size) throws IOException {
        int cnt = 0;
        // offset tracks the absolute file position of the current chunk; it picks the branch below
        // and is passed on as startPosition.
        int offset = start;
        byte[] buf = new byte[BUFFER_SIZE];
        RandomAccessFile raf = null;

        try {
            raf = new RandomAccessFile(path, "r");
            raf.seek(start);
            while (size > 0) {
                int read = raf.read(buf, 0, Math.min(size, BUFFER_SIZE));
                if (read < 0) {
                    break;
                }
                // The branch is chosen per chunk by its starting position. With transformLimit 100
                // and start 0, the first chunk passes a length of min(100, read), and every chunk
                // starting at 100 or later goes through writeChunk.
                if (offset < transformLimit) {
                    writeTransformedChunk(os, buf, read, Math.min(transformLimit - offset, read), offset);
                } else {
                    writeChunk(os, buf, 0, read);
                }
                offset += read;
                size -= read;
                cnt++;
            }
        } finally {
            StreamUtils.closeQuietly(raf);
        }
        return cnt;
    }

    protected void writeChunk(OutputStream os, byte[] buf, int offset, int length) throws IOException {
        os.write(buf, offset, length);
        os.flush();
    }

    private void writeTransformedChunk(OutputStream os, byte[] buf, int offset, int length, int startPosition)
        throws IOException {

        byte[] decodeBuf = transformer.transform(buf, offset, length, startPosition);
        // Only the array returned by the transformer is written, whatever its length, and no flush
        // follows.
        os.write(decodeBuf, 0, decodeBuf.length);
    }
}
