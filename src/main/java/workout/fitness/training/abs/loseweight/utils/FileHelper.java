/*
 * Deletes a file or a whole directory tree depth first. Returns the result of deleting the top
 * item only, and false when it is null or absent.
 */
package workout.fitness.training.abs.loseweight.utils;

import java.io.File;

/**
 * 文件删除（目录递归删除）
 */
public class FileHelper {

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children go first because a non-empty directory cannot be deleted. A failed child leaves
        // the directory non-empty, so the final delete then returns false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
