/*
 * Base for objects that stream a byte range of a file to an OutputStream. The constructor records
 * the path and the file size. send wraps a subclass's writeFile and logs either success or
 * failure, and release frees any state a subclass holds.
 */
package workout.fitness.training.abs.loseweight.c.sender;

import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import workout.fitness.training.abs.loseweight.proxy.LogTags;

public abstract class FileSender {

    public static final int BUFFER_SIZE = 8192;
    protected String path;
    protected long length;

    public FileSender(String path) {
        this.path = path;
        File file = new File(path);
        // length stays 0 when the file does not exist at construction, and it is never refreshed
        // afterwards.
        if (file.exists()) {
            length = file.length();
        }
    }

    public long getLength() {
        return length;
    }

    public void send(OutputStream os, int start, int size) {
        try {
            int cnt = this.writeFile(os, start, size);
            bbase.log(LogTags.TAG, String.format("**Video Data Send Successfully! IO-Count = %d.", cnt));
        } catch (Exception e) {
            bbase.log(LogTags.TAG, "**Write Video Data FAILED!");
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * @param os 接收文件的 OutputStream
     * @param start 读取起始位置
     * @param size 读取字节数
     * @return 返回值，文件读取需要的 IO 次数
     * @throws IOException 读取或写入失败
     */
    protected abstract int writeFile(OutputStream os, int start, int size) throws IOException;

    /**
     * 释放资源
     */
    public abstract void release();
}
