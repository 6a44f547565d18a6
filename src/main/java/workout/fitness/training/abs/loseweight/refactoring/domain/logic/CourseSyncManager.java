/*
 * Keeps at most one course config sync in flight. sync raises a flag and fetches the product
 * config; on success it moves to a background executor to compare versions and save. finish clears
 * the flag, records the final state in CourseDataManager and posts the result as an event on the
 * main thread. The syncing flag is the only shared state and is touched under this object's lock.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic;

import android.text.TextUtils;

import com.daltedex.business.bbase;

import org.greenrobot.eventbus.EventBus;

import workout.fitness.training.abs.loseweight.refactoring.common.MainThread;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.GeneralProductConfig;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.HiCourseConfig;
import workout.fitness.training.abs.loseweight.refactoring.data.event.ValueEvent;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.CourseConfigLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;

/**
 * 课程配置同步：拉取产品配置，版本变化时写入数据库。
 * 结果以 ValueEvent(0) 通知，extra: 2 已更新，0 无变化，-1 失败
 */
public class CourseSyncManager {
    private static final String TAG = "tag_course_config";

    public static final int RESULT_UPDATED = 2;
    public static final int RESULT_UNCHANGED = 0;
    public static final int RESULT_FAILED = -1;

    private boolean syncing;

    /**
     * The holder class creates the singleton on the first getInstance call; class initialization
     * runs once even under concurrent calls.
     */
    private static class InstanceHolder {
        static CourseSyncManager instance = new CourseSyncManager();
    }

    public static CourseSyncManager getInstance() {
        return InstanceHolder.instance;
    }

    private CourseSyncManager() {
    }

    public void requestSync() {
        sync(0);
    }

    /**
     * @param reason 发起同步的原因，仅用于日志
     */
    public synchronized void sync(int reason) {
        bbase.log(TAG, "sync course config, reason " + reason + ", syncing " + syncing);
        // Calls made while a sync runs are dropped, not queued; callers still receive the running
        // sync's result event.
        if (syncing) {
            return;
        }
        syncing = true;
        CourseDataManager.getInstance().setSyncState(CourseDataManager.SYNC_STATE_SYNCING);
        final CourseConfigLogic logic = LogicFactory.createCourseConfigLogic();
        logic.fetchProductConfig(new DataCallback<GeneralProductConfig>() {
            @Override
            public void onSuccess(final GeneralProductConfig productConfig) {
                // Comparison and database write run on the executor, off the thread that delivered
                // the callback.
                TaskExecutors.EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        finish(saveIfChanged(logic, productConfig));
                    }
                });
            }

            @Override
            public void onFailure(SMException error) {
                bbase.log(TAG, "sync course config failed: " + error.getMessage());
                // Failure finishes directly on the callback thread, with nothing written.
                finish(RESULT_FAILED);
            }
        });
    }

    private int saveIfChanged(CourseConfigLogic logic, GeneralProductConfig productConfig) {
        if (productConfig == null || TextUtils.isEmpty(productConfig.getResp())) {
            return RESULT_FAILED;
        }
        // Skips saving only when courses are ready and the fetched version is non-empty and equal
        // to the stored one: stored "12" with fetched "12" returns 0, while fetched "13" goes on
        // to convert and save.
        if (logic.isCourseReady() && !TextUtils.isEmpty(productConfig.getVersion())
                && TextUtils.equals(productConfig.getVersion(), logic.getCourseConfig())) {
            return RESULT_UNCHANGED;
        }
        HiCourseConfig config = logic.convertCourseConfig(productConfig);
        // A config with no courses counts as failed and nothing is saved, so the existing courses
        // stay.
        if (config == null || config.getCourses() == null || config.getCourses().isEmpty()) {
            return RESULT_FAILED;
        }
        logic.saveCourseConfig(config);
        // clear runs only after a save, never on the unchanged or failed paths.
        CourseDataManager.getInstance().clear();
        return RESULT_UPDATED;
    }

    private void finish(final int result) {
        synchronized (this) {
            // The flag is cleared before the event goes out, so a listener that calls sync again
            // starts a new run.
            syncing = false;
        }
        bbase.log(TAG, "sync course config done: " + result);
        CourseDataManager.getInstance().setSyncState(result == RESULT_FAILED
                ? CourseDataManager.SYNC_STATE_FAILED : CourseDataManager.SYNC_STATE_DONE);
        MainThread.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ValueEvent event = new ValueEvent(0);
                event.setExtra(result);
                EventBus.getDefault().post(event);
            }
        });
    }
}
