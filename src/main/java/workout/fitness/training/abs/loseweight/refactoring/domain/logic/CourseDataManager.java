/*
 * A process-wide singleton that caches the home page data, records whether that data has been
 * preloaded, and stores a sync state code. setPreloaded(false) rebuilds the cache on the shared
 * thread pool and marks it preloaded when done. refresh clears the cache and posts ValueEvent(1)
 * on the main thread so pages reload. putCourseData patches the cached lists in place after a
 * workout. The fields are volatile so that writes from the pool thread are seen elsewhere.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic;

import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.common.MainThread;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.WorkoutExerciseStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParam;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.data.event.ValueEvent;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;

/**
 * 首页课程数据的缓存及课程配置的同步状态
 */
public class CourseDataManager {
    /**
     * 缓存的有效期，过期后首页会重新同步课程配置
     */
    private static final long CACHE_EXPIRE_MILLIS = 30 * 60 * 1000L;
    /**
     * Upper bound on the recent-courses list that putCourseData keeps.
     */
    private static final int MAX_HISTORY_COURSES = 3;

    /**
     * Sync state codes; the class only stores the value given to setSyncState and never changes
     * the state itself.
     */
    public static final int SYNC_STATE_NONE = 0;
    public static final int SYNC_STATE_SYNCING = 1;
    public static final int SYNC_STATE_DONE = 2;
    public static final int SYNC_STATE_FAILED = -1;

    /**
     * 首页数据：统计、平板支撑挑战、最近锻炼、推荐及热门课程
     */
    public static class CourseDataSource {
        public WorkoutExerciseStatisticsBean statistics;
        public ActionChallengeParam challengeParam;
        public List<CourseWithExerciseData> historyCourses;
        public List<CourseWithExerciseData> trainingCourses;
        public List<CourseWithExerciseData> courses;
        /**
         * Stamped when the object is built, so isExpired measures age from creation, not from the
         * last putCourseData; for example, after 31 minutes 1,860,000 ms exceeds 1,800,000 ms and
         * the data counts as expired.
         */
        public final long createTime = System.currentTimeMillis();

        /**
         * Empty only when all three course lists are null or empty; statistics and challengeParam
         * are not considered.
         */
        public boolean isEmpty() {
            return isEmpty(courses) && isEmpty(historyCourses) && isEmpty(trainingCourses);
        }

        public boolean isExpired() {
            return System.currentTimeMillis() - createTime > CACHE_EXPIRE_MILLIS;
        }

        private static boolean isEmpty(List<?> list) {
            return list == null || list.isEmpty();
        }
    }

    private volatile CourseDataSource cache;
    private volatile boolean preloaded;
    private volatile int syncState = SYNC_STATE_NONE;

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and class
         * initialization makes that creation thread-safe.
         */
        static CourseDataManager instance = new CourseDataManager();
    }

    public static CourseDataManager getInstance() {
        return InstanceHolder.instance;
    }

    private CourseDataManager() {
    }

    public CourseDataSource getCache() {
        return cache;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    /**
     * @param preloaded false 时在后台重新加载首页数据到缓存
     */
    public void setPreloaded(boolean preloaded) {
        // After a false argument, isPreloaded reads false until the background load below finishes
        // and sets it back to true.
        this.preloaded = preloaded;
        if (!preloaded) {
            TaskExecutors.EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // The cache is replaced whole by whatever getDataSource returns, which may be
                    // null.
                    cache = LogicFactory.createWorkoutLogic().getDataSource();
                    CourseDataManager.this.preloaded = true;
                }
            });
        }
    }

    /**
     * 数据（如同步下来的锻炼记录）发生变化：清除缓存并通知页面重新加载
     */
    public void refresh() {
        // Cleared before the event is posted so that a page reloading on the event cannot pick up
        // the old cache.
        clear();
        MainThread.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ValueEvent(1));
            }
        });
    }

    public void clear() {
        cache = null;
    }

    /**
     * 锻炼结束后更新缓存中的课程数据
     */
    public void putCourseData(CourseWithExerciseData data) {
        // Read once into a local so that a concurrent clear() between the check and the updates
        // cannot lead to a null access.
        CourseDataSource dataSource = cache;
        if (dataSource == null || data == null || TextUtils.isEmpty(data.getCourseId())) {
            return;
        }
        // replace only swaps existing entries with the same course id; it never adds the course to
        // courses or trainingCourses.
        replace(dataSource.courses, data);
        replace(dataSource.trainingCourses, data);
        if (dataSource.historyCourses == null) {
            dataSource.historyCourses = new ArrayList<>();
        }
        List<CourseWithExerciseData> history = dataSource.historyCourses;
        // Walks backwards so that removals don't shift indices still to be checked; every
        // duplicate of the id is dropped.
        for (int i = history.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(history.get(i).getCourseId(), data.getCourseId())) {
                history.remove(i);
            }
        }
        // Example: history [A,B,C] with D finished becomes [D,A,B,C], trimmed to [D,A,B]; with B
        // finished instead, it becomes [B,A,C].
        history.add(0, data);
        while (history.size() > MAX_HISTORY_COURSES) {
            history.remove(history.size() - 1);
        }
    }

    private void replace(List<CourseWithExerciseData> list, CourseWithExerciseData data) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // No break here, so every entry with a matching id is replaced.
                if (TextUtils.equals(list.get(i).getCourseId(), data.getCourseId())) {
                    list.set(i, data);
                }
            }
        }
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }
}
