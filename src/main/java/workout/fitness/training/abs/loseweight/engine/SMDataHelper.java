/*
 * Keeps one process-wide LiteOrm database handle and turns short keys into Android string and
 * drawable lookups by adding fixed name prefixes. The first getInstance call builds the helper,
 * and its constructor configures the database with DB_VERSION and registers the helper as the
 * upgrade listener. onUpdate either deletes old databases or runs DbUpgrader steps on a background
 * thread. It reports progress through isUpgradingDatabase and posts an EmptyEvent when the steps
 * are done. The static lookups resolve names through ResourceUtil, and loadAllTags caches
 * course-tag relations parsed from a JSON asset.
 */
package workout.fitness.training.abs.loseweight.engine;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.DeviceIdUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.SQLiteHelper;

import java.util.List;

import workout.fitness.training.abs.loseweight.CApplication;
import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.util.BidiTextUtil;
import workout.fitness.training.abs.loseweight.refactoring.common.util.ResourceUtil;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.CourseTagRelation;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DbUpgrader;
import workout.fitness.training.abs.loseweight.refactoring.data.event.EmptyEvent;

/**
 * Implementing the LiteOrm update callback lets the object that owns the database handle also
 * drive its schema migrations.
 */
public class SMDataHelper implements SQLiteHelper.OnUpdateListener {

    private static final String TAG = SMDataHelper.class.getSimpleName();
    public final static String APP_SD_DIR_NAME = "SevenMinutes";
    /**
     * Concatenating with an empty string turns the external-storage File into its path string.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory() + "";
    public static final String APP_SD_PATH = SD_PATH + "/" + APP_SD_DIR_NAME;
    public final static String DBNAME = "7min.db";
    public final static String DB_ALL_PATH = APP_SD_PATH + "/" + DBNAME;
    /**
     * The checks in onUpdate (oldVersion < 17, oldVersion <= 16) assume this value is 17. A
     * database stored at a lower version makes LiteOrm call onUpdate with that version as
     * oldVersion.
     */
    public static final int DB_VERSION = 17; // 数据库版本为17
    public static final String ASSETS_FILE_COURSE_TAG_RELATION = "course_tag_relations.json";

    // 常见前缀
    public static final String PREFIX_HI_WORKOUT = "hi_workout_";
    /**
     * getSMNameStringResId strips this prefix from action names before adding its own prefix.
     */
    public static final String PREFIX_MAN = "man_";
    public static final String PREFIX_PROGRAM_DETAIL_DRAWABLE = "workout_list_";
    public static final String PREFIX_PROGRAM_PREVIEW_DRAWABLE = "workout_preview_";
    /**
     * Name prefixes are joined directly to a key: key "3" with PREFIX_PROGRAME_NAME looks up the
     * resource named hi_workout_course_title_3.
     */
    public static final String PREFIX_PROGRAME_NAME = "hi_workout_course_title_";
    public static final String PREFIX_PROGRAME_SUBTITLE = "hi_workout_subcourse_title_";
    public static final String PREFIX_ACTION_VIDEO = "action_video_";
    public static final String PREFIX_PROGRAM_TAG_NAME = "course_tag_name_";
    public static final String PREFIX_PROGRAME_DESC = "hi_workout_course_description_";
    public static final String PREFIX_COURSE_TARGET_NAME = "hi_workout_target_";
    public static final String PREFIX_COURSE_TARGET_SUBTITLE = "hi_workout_target_subtitle_";
    public static final String PREFIX_ACTION_NAME = "hi_workout_action_name_";
    public static final String PREFIX_ACTION_DESC = "hi_workout_action_desc_";
    public static final String PREFIX_ACTION_DRAWABLE = "action_bgimg_";
    /**
     * getChallengeLevelDrawableResId appends the level and, when disabled, "_dis": level 2
     * disabled gives hi_plank_lv_2_dis.
     */
    public static final String PREFIX_DRAWABLE_CHALLENGE_LEVEL = "hi_plank_lv_";

    /**
     * This field is static, so every caller shares the handle. initDB only creates it while it is
     * null.
     */
    static LiteOrm liteOrm;
    /**
     * volatile is needed by the double-checked locking in getInstance so other threads never see a
     * half-built instance.
     */
    private static volatile SMDataHelper instance = null;

    /**
     * This lock guards isUpgradingDb, which the migration thread writes and any caller of
     * isUpgradingDatabase reads.
     */
    private final Object dbLock = new Object();
    private boolean isUpgradingDb;
    /**
     * This field stays null until the first loadAllTags call parses the asset; later calls reuse
     * it.
     */
    private List<CourseTagRelation> mCourseTagRelationList;

    /**
     * initDatas checks this flag so that repeated calls return early.
     */
    private boolean hasDataInit = false;
    private final Object lockInit = new Object();


    private SMDataHelper() {
        initDB();
    }

    /**
     * The lock is taken only while no instance exists; the second null check stops two threads
     * that raced past the first one from both constructing a helper.
     */
    public static SMDataHelper getInstance() {
        if (instance == null) {
            synchronized (SMDataHelper.class) {
                if (instance == null)
                    instance = new SMDataHelper();
            }
        }
        return instance;
    }


    /**
     * 初始化DB
     */
    private void initDB() {
        // A handle is only built when none exists; otherwise this just resets the debug flag on
        // the existing one.
        if (liteOrm == null) {
            // The version and listener must be set on the config before newSingleInstance, so that
            // opening an older database reports to this object's onUpdate.
            DataBaseConfig config = new DataBaseConfig(bbase.appContext(), DBNAME);
            config.dbVersion = DB_VERSION;
            config.onUpdateListener = this;
            liteOrm = LiteOrm.newSingleInstance(config);
        }
        liteOrm.setDebugged(false);
    }

    /**
     * Returns true from the moment onUpdate schedules migration until the background thread
     * finishes all steps; before any upgrade it is false.
     */
    public boolean isUpgradingDatabase() {
        synchronized (dbLock) {
            return isUpgradingDb;
        }
    }

    @Override
    public void onUpdate(SQLiteDatabase db, final int oldVersion, int newVersion) {
        bbase.log("onUpdateListener1->" + oldVersion);
        bbase.log("onUpdateListener2->" + newVersion);
        // Versions below 5 are deleted rather than migrated. Because such a version is also below
        // 17, the upgrade block that follows still runs.
        if (oldVersion < 5) {
            try {
                liteOrm.deleteDatabase();
                initDB();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        if (oldVersion < 17) {
            // The flag is set before the thread starts, so isUpgradingDatabase already reports
            // true when onUpdate returns.
            synchronized (dbLock) {
                isUpgradingDb = true;
            }
            // Migration runs off the calling thread, so onUpdate returns before any step
            // completes. Callers rely on the flag and the EmptyEvent to know when it is done.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final DbUpgrader upgrader = new DbUpgrader(getDb());
                    // These two branches are exclusive. Versions up to 11 transfer badges, while
                    // exactly 12 only fills empty badge ids. Both cases then continue into the
                    // version 12 block.
                    if (oldVersion <= 11) {
                        upgrader.transferAchievementBadges();
                    } else if (oldVersion == 12) {
                        upgrader.fillEmptyBadgeIds();
                    }
                    if (oldVersion <= 12) {
                        upgrader.transferOldBmi();
                        upgrader.updateWorkoutStatistics();
                    }
                    if (oldVersion <= 13) {
                        upgrader.migrateChallengeRecords();
                    }
                    if(oldVersion <=14){
                        upgrader.deleteCourseConfigsV1();
                    }
                    if (oldVersion <= 15) {
                        upgrader.fixChallengeStates();
                    }
                    if (oldVersion <=16) {
                        upgrader.fixCourseSummaries();
                    }
                    // The flag is cleared only after every step for this version has run. The
                    // EmptyEvent is posted afterwards so that subscribers reload migrated data.
                    synchronized (dbLock) {
                        isUpgradingDb = false;
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyEvent());
                }
            }).start();
        }
    }


    /**
     * Returns the shared static handle and creates it first if it is still null.
     */
    public LiteOrm getDb() {
        if (liteOrm == null) {
            initDB();
        }
        return liteOrm;
    }


    /**
     * Only records that initialisation happened. Any call after the first returns at the check.
     */
    public void initDatas() {
        synchronized (lockInit) {
            if (hasDataInit) {
                return;
            }
        }

        hasDataInit = true;
    }

    public enum SM_DRAWABLE_TYPE {
    }

    /**
     * 名称资源的前缀类型
     */
    public enum SM_NAME_TYPE {
        PROGRAME_NAME,
        PROGRAME_SUBTITLE,
        PROGRAME_DESC,
        ACTION_NAME,
        ACTION_DESC,
        COURSE_TAG_NAME,
        COURSE_TARGET_NAME,
        COURSE_TARGET_SUBTITLE,
        COURSE_DIV_NAME,
    }

    /**
     * Looks up the string at prefix+name. For example, ("abs", ACTION_NAME) reads
     * hi_workout_action_name_abs. If the lookup throws, the trace is printed and an empty string
     * is returned.
     */
    public static String getSMName(String name, SM_NAME_TYPE type) {
        String prefix = "";

        switch (type) {
            // This type uses a literal prefix that has no matching constant.
            case COURSE_DIV_NAME:
                prefix = "hi_workout_subject_name_";
                break;
            case PROGRAME_NAME:
                prefix = PREFIX_PROGRAME_NAME;
                break;
            case PROGRAME_SUBTITLE:
                prefix = PREFIX_PROGRAME_SUBTITLE;
                break;
            case PROGRAME_DESC:
                prefix = PREFIX_PROGRAME_DESC;
                break;
            case ACTION_NAME:
                prefix = PREFIX_ACTION_NAME;
                break;
            case ACTION_DESC:
                prefix = PREFIX_ACTION_DESC;
                break;
            case COURSE_TAG_NAME:
                prefix = PREFIX_PROGRAM_TAG_NAME;
                break;
            case COURSE_TARGET_NAME:
                prefix = PREFIX_COURSE_TARGET_NAME;
                break;
            case COURSE_TARGET_SUBTITLE:
                prefix = PREFIX_COURSE_TARGET_SUBTITLE;
                break;
        }
        name = prefix + name;
        String result = "";
        try {
            Resources resources = CApplication.getAppContext().getResources();
            result = resources.getString(ResourceUtil.getStringResource(CApplication.getAppContext(), name));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }


    /**
     * Unlike getSMName, this returns a resource id rather than text. COURSE_DIV_NAME,
     * COURSE_TARGET_NAME and COURSE_TARGET_SUBTITLE get no prefix here. Action names first go
     * through BidiTextUtil.removePrefix with PREFIX_MAN.
     */
    public static int getSMNameStringResId(String name, SM_NAME_TYPE type) {
        String prefix = "";

        switch (type) {
            case COURSE_DIV_NAME:
                break;
            case PROGRAME_NAME:
                prefix = PREFIX_PROGRAME_NAME;
                break;
            case PROGRAME_SUBTITLE:
                prefix = PREFIX_PROGRAME_SUBTITLE;
                break;
            case PROGRAME_DESC:
                prefix = PREFIX_PROGRAME_DESC;
                break;
            case ACTION_NAME:
                name = BidiTextUtil.removePrefix(name, PREFIX_MAN);
                prefix = PREFIX_ACTION_NAME;
                break;
            case ACTION_DESC:
                name = BidiTextUtil.removePrefix(name, PREFIX_MAN);
                prefix = PREFIX_ACTION_DESC;
                break;
            case COURSE_TAG_NAME:
                prefix = PREFIX_PROGRAM_TAG_NAME;
                break;
        }
        name = prefix + name;
        int stringId = ResourceUtil.getStringResource(CApplication.getAppContext(), name);
        return stringId;
    }

    /**
     * Adds the video prefix: "squat" becomes action_video_squat.
     */
    public static String getActionVideoName(String baseName) {
        return PREFIX_ACTION_VIDEO + baseName;
    }

    /**
     * An id of 0 is treated as a missing drawable and raises IllegalArgumentException instead of
     * loading.
     */
    public static Drawable getSMDrawable(String name, SM_DRAWABLE_TYPE type) throws Exception {
        int resId = getSMDrawableResId(name, type);
        if (resId == 0) {
            throw new IllegalArgumentException("drawable may no exits");
        }
        return bbase.appContext().getResources().getDrawable(resId);
    }

    public static int getSMDrawableResId(String name, SM_DRAWABLE_TYPE type) {
        int resId;

        switch (type) {
            default:
                // Every type takes the default branch, so the name is used unchanged;
                // concatenating with "" turns a null name into the string "null".
                name = "" + name;
                resId = ResourceUtil.getDrawableResource(bbase.appContext(), name);
                break;
        }

        return resId;
    }


    public static int getChallengeLevelDrawableResId(int level, boolean enable) {
        String name = PREFIX_DRAWABLE_CHALLENGE_LEVEL + level;
        if (!enable) {
            name += "_dis";
        }
        return ResourceUtil.getDrawableResource(bbase.appContext(), name);
    }

    /**
     * Type 0 maps to days, 1 to combo, 2 to workouts and 3 to post; any other type falls back to
     * days. For example, type 1, value 7, disabled gives combo_7_copy.
     */
    public static int getBadgeDrawableResId(int type, int bValue, boolean enable) {
        String prefix = "days";
        switch (type) {
            case 0:
                prefix = "days";
                break;
            case 1:
                prefix = "combo";
                break;
            case 2:
                prefix = "workouts";
                break;
            case 3:
                prefix = "post";
                break;
        }
        String name = prefix + "_" + bValue;
        if (!enable) {
            name += "_copy";
        }
        return ResourceUtil.getDrawableResource(bbase.appContext(), name);
    }

    public static String getFromAssets(String fileName) {
        return DeviceIdUtils.readAsset(fileName);
    }

    /**
     * The asset is parsed once with Gson into a list that is kept and handed out to every caller.
     * Changes a caller makes to the list are therefore seen by all later callers.
     */
    public List<CourseTagRelation> loadAllTags(){
        if (mCourseTagRelationList == null) {
            String json = getFromAssets(ASSETS_FILE_COURSE_TAG_RELATION);
            mCourseTagRelationList = com.daltedex.business.utils.JsonUtils.gson.fromJson
                    (json, new TypeToken<List<CourseTagRelation>>() {
                    }.getType());
        }
        return mCourseTagRelationList;
    }

    /**
     * 判断课程是否是挑战课程
     */
    public boolean isChallengeCourse(String title) {
        // Matches the title exactly against seven fixed course keys. A null or empty title gives
        // false.
        boolean result = false;
        if (!TextUtils.isEmpty(title)) {
            switch (title) {
                case "seven_day_challenge":
                case "man_fullbody_fat":
                case "man_abs_workout":
                case "man_chest_workout":
                case "man_arms_workout":
                case "man_back_workout":
                case "man_legs_workout":
                    result = true;
                    break;
                default:
                    result = false;
            }
        }
        return result;
    }

    /**
     * 根据challenge id 获取副标题
     * @param challengeId
     */
    public String getChallengeSubTitle(int challengeId) {
        // Challenge id 2 gets the 7-day text and every other id gets the 28-day text. The count is
        // passed both to pick the plural form and as the format argument.
        if (challengeId == 2) {
            return bbase.appContext().getResources().getQuantityString(R.plurals.x_Day, 7, 7);
        } else {
            return bbase.appContext().getResources().getQuantityString(R.plurals.x_Day, 28, 28);
        }
    }

}
