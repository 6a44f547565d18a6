/*
 * Text helpers: holds the Unicode left-to-right mark character and strips a leading title from a
 * string.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.util;

import android.text.TextUtils;

public class BidiTextUtil {
    public static char leftToRightMark = '\u200E';

    /**
     * 移除开头的 title
     */
    public static String removePrefix(String contentStr, String title) {
        // Returns contentStr unchanged when either string is null or empty or the prefix does not
        // match; e.g. "Day 1: Squats" with title "Day 1: " gives "Squats".
        if (!TextUtils.isEmpty(contentStr) && !TextUtils.isEmpty(title)) {
            if (contentStr.startsWith(title)) {
                if (contentStr.length() >= title.length()) {
                    contentStr = contentStr.substring(title.length(), contentStr.length());
                }
            }
        }
        return contentStr;
    }
}
