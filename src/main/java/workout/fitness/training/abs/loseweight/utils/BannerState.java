package workout.fitness.training.abs.loseweight.utils;

public class BannerState {

    public static boolean debugEnabled = false;

    public static final String[] workoutCategories = new String[]{"women", "men", "lose_weight", "hit",
            "abs_butt_leg", "stretch", "muscle", "power", "weekly_plan"};
    public static final String[] languageCodes = new String[]{"en", "zh-CN", "zh-TW", "da", "de", "es", "fr", "it", "pt", "ms", "ru"};

}
