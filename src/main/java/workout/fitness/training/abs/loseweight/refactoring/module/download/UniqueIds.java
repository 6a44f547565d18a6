/*
 * Delegates to the downloader library's Utils to derive an int id from url, host and version.
 */
package workout.fitness.training.abs.loseweight.refactoring.module.download;

import com.downloader.utils.Utils;

public class UniqueIds {
    public static int uniqueId(String url, String host, String version) {
        return Utils.getUniqueId(url, host, version);
    }
}
