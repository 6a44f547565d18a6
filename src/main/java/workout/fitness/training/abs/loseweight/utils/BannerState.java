/*
 * Holds static state shared by the video banner code: a debug switch, an entry-recorded flag that
 * starts false, and fixed lists of workout category keys and language codes.
 */
package workout.fitness.training.abs.loseweight.utils;

public class BannerState {

    public static boolean debugEnabled = false;

    /**
     * 首页视频横幅的入口打点是否已记录
     */
    public static boolean entryRecorded = false;

    public static final String[] workoutCategories = new String[]{"women", "men", "lose_weight", "hit",
            "abs_butt_leg", "stretch", "muscle", "power", "weekly_plan"};
    public static final String[] languageCodes = new String[]{"en", "zh-CN", "zh-TW", "da", "de", "es", "fr", "it", "pt", "ms", "ru"};

}
