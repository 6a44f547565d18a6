/*
 * Builds cache and storage paths and reads, writes and sizes files. IO failures print a stack
 * trace and return false, null or zero instead of throwing. A static cache root is fixed when the
 * class first loads, while getCachePath asks the given Context on each call. writeBytes and
 * readBytes work on whole files, and writeBytes creates missing parent folders found through
 * getParentPath.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileUtils {
    public static String appFolder = "DailyFit";
    public static String savedImagesDir = ".saved_images";
    public static String tmpImageDir = ".fit_tmp_image";

    /**
     * Set once in the static block below; loading this class needs bbase.appContext() to be ready,
     * because it is read there.
     */
    private static String cacheRoot = null;
    static {
        File file = bbase.appContext().getApplicationContext().getExternalCacheDir();
        if (file == null) {
            // With no external cache dir, this falls back to the system download cache directory,
            // not to the app's internal cache.
            cacheRoot = Environment.getDownloadCacheDirectory().getAbsolutePath();
        } else {
            cacheRoot = file.getAbsolutePath();
        }
    }

    /**
     * 优先外部缓存目录, 不存在时使用内部缓存目录
     */
    public static String getCachePath(Context context){
        File file = context.getExternalCacheDir();
        if (file != null) {
            return file.getAbsolutePath();
        } else {
            return context.getCacheDir().getAbsolutePath();
        }
    }

    public static String getAppDir(){
        return getStoragePath(appFolder);
    }

    /**
     * With external storage mounted, folder DailyFit gives the storage root plus /DailyFit;
     * otherwise the folder sits under the app's private files dir. The folder is not created here.
     */
    public static String getStoragePath(String folder){
        String root;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            Context context = bbase.appContext().getApplicationContext();
            root = context.getFilesDir().getAbsolutePath();
        }

        return root + File.separator + folder;
    }

    public static String getTmpImagePath(Context context, String fileName){
        // Gives the cache path, then .fit_tmp_image, then fileName; the .fit_tmp_image folder is
        // not created by this call.
        return String.format("%s%s%s", getCachePath(context), File.separator, tmpImageDir + File.separator + fileName);
    }

    public static String getCachedFilePath(String fileName){
        // Uses the root fixed at class load rather than a Context, so it can differ from
        // getCachePath when that one falls back to internal cache.
        return String.format("%s%s%s", cacheRoot, File.separator, fileName);
    }

    /**
     * a/b/c.png gives c.png; c.png with no separator comes back whole; a path ending in a
     * separator gives an empty string; null or empty is returned unchanged.
     */
    public static String getFileName(String path){
        if (!TextUtils.isEmpty(path)) {
            int i = path.lastIndexOf(File.separator);
            // 如果不存在, 则文件为全名
            if (i >= 0) {
                return path.substring(i + 1, path.length());
            }
        }
        return path;
    }

    /**
     * a/b/c.png gives a/b, /c.png gives an empty string, and a path without a separator is
     * returned unchanged.
     */
    public static String getParentPath(String path){
        if (!TextUtils.isEmpty(path)) {
            int i = path.lastIndexOf(File.separator);
            if (i >= 0) {
                return path.substring(0, i);
            }
        }
        return path;
    }

    /**
     * Returns 0 for a null or missing file and when opening or sizing fails, so 0 does not prove
     * the file is empty.
     */
    public static long getFileSize(File file){
        long size = 0;
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            FileChannel channel = null;
            try {
                fis = new FileInputStream(file);
                channel = fis.getChannel();
                size = channel.size();// 取得文件大小
            } catch (java.io.IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                if (channel != null) {
                    try {
                        channel.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
        return size;
    }

    public static boolean writeBytes(String path, byte[] data){
        // mkdirs creates every missing level of the parent path before the stream is opened.
        File parent = new File(getParentPath(path));
        if (!parent.exists()) {
            parent.mkdirs();
        }
        File file = new File(path);
        // An existing file is removed before writing, so a failed write leaves none of its old
        // contents behind.
        if (file.exists()) {
            file.delete();
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(data);
            os.flush();
            return true;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        return false;
    }

    /**
     * Returns null when the file is missing or an IOException occurs; otherwise the buffer is
     * sized to the file length at open time.
     */
    public static byte[] readBytes(String path){
        byte[] result = null;
        File file = new File(path);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                result = new byte[(int) fis.getChannel().size()];
                fis.read(result);
                fis.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Null or empty paths count as missing without touching the file system.
     */
    public static boolean fileExists(String path){
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return file.exists();
    }
}
