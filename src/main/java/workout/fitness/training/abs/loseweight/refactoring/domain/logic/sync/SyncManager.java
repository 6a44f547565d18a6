/*
 * Runs a sync of several record kinds one after another for a logged-in user, then tells
 * registered listeners whether every step succeeded and whether any step reported changes.
 * startSync builds a SyncQueue that polls one SyncObservable at a time and starts the next from
 * the completion callback of the previous one. When all steps succeed and at least one reports
 * changes, a background task saves the records returned by queryRecentPage(1) through the
 * statistics logic before listeners hear the result. The listener list and the current queue live
 * on the singleton and are shared by all calls.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync;

import android.os.AsyncTask;

import com.daltedex.business.bbase;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.TaskExecutors;

public class SyncManager {

    private static final String TAG = SyncManager.class.getSimpleName();

    private static class SyncManagerHolder {
        /**
         * The holder class is initialised on the first getInstance call, and JVM class
         * initialisation creates the instance exactly once.
         */
        static SyncManager INSTANCE = new SyncManager();
    }

    public static SyncManager getInstance() {
        return SyncManager.SyncManagerHolder.INSTANCE;
    }

    public interface SyncListener {
        void onSyncDone(boolean success, boolean dataChange);
    }

    /**
     * Stays null until the first addListener call, so removal and dispatch both check for null.
     */
    private List<SyncListener> listeners;

    public void addListener(SyncListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }

            // A listener added twice is kept once, so it gets one notification per sync.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(SyncListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

    // 从服务器同步数据，合并健康数据，统计，徽章
    public void startSync() {
        if (!UserManager.getInstance().isLoggedIn()) {
            bbase.log(TAG, "sync refuse, not login state ");
            return;
        }

        // A second call while a queue is running is dropped; its caller still hears the running
        // sync's result if it is registered.
        if (isSyncing()) {
            return;
        }

        bbase.log(TAG, "sync: start ");
        // The previous queue is only replaced once it has stopped running, because of the
        // isSyncing check above.
        syncQueue = new SyncQueue(new SyncCallback() {
            @Override
            public void onResult(Map<String, SyncStatus> results) {
                boolean success = true;
                boolean dataChange = false;
                if (results != null) {
                    for (SyncStatus status : results.values()) {
                        // Once any status fails, success stays false; once any changeCount is
                        // above zero, dataChange stays true. For example, statuses (ok, 0),
                        // (failed, 0), (ok, 3) give success false and dataChange true. A null map
                        // leaves success true and dataChange false.
                        success = success ? status.success : false;
                        dataChange = dataChange ? true : status.changeCount > 0;
                    }
                }

                if (success) {
                    if (dataChange) {
                        new RecordSyncTask(true).executeOnExecutor(TaskExecutors.EXECUTOR);
                    } else {
                        dispatchSyncResult(true, false);
                    }
                } else {
                    // On failure, the statistics task is skipped and listeners get the change flag
                    // as collected.
                    dispatchSyncResult(false, dataChange);
                }
            }
        });
        // The order of the offers is the run order: health, badge, exercise, then challenge.
        ArrayDeque<SyncObservable> tasks = new ArrayDeque<>();
        tasks.offer(new HealthRecordSync());
        tasks.offer(new BadgeSync());
        tasks.offer(new ExerciseRecordSync());
        tasks.offer(new ChallengeRecordSync());
        syncQueue.start(tasks);
    }

    private SyncQueue syncQueue;

    public boolean isSyncing() {
        return syncQueue != null && syncQueue.isRunning();
    }

    private void dispatchSyncResult(boolean success, boolean dataChanges) {
        bbase.log(TAG, "dispatchSyncResult: " + success + ", hasDataChanged " + dataChanges);
        if (listeners != null) {
            for (SyncListener syncListener : listeners) {
                syncListener.onSyncDone(success, dataChanges);
            }
        }
    }

    // 从服务器同步最新的运动数据，统计函数 StatisticsLogic -> syncServerRecords
    private class RecordSyncTask extends AsyncTask<String, Object, Boolean> {

        private boolean hasDataChanged;

        RecordSyncTask(boolean hasDataChanged) {
            this.hasDataChanged = hasDataChanged;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            List<ExerciseRecord> server = DaoFactory.getExerciseRecordDao().queryRecentPage(1);
            LogicFactory.createStatisticsLogic().saveRecords(server);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            bbase.log(TAG, "onPostExecute: sync done");
            // AsyncTask runs onPostExecute on the main thread, so on this path listeners are
            // notified there. The returned result is not read.
            dispatchSyncResult(true, hasDataChanged);
        }
    }

    private interface SyncCallback {
        void onResult(Map<String, SyncStatus> results);
    }

    /**
     * changeCount is zero unless the queue sets it from the size reported by onSuccess.
     */
    public static class SyncStatus {
        String key;
        long changeCount;
        boolean success;

        public SyncStatus(String key, boolean success) {
            this.key = key;
            this.success = success;
        }
    }


    private static class SyncQueue {

        ArrayDeque<SyncObservable> pending;
        SyncObservable current;
        private long totalSize;

        /**
         * Entries are keyed by the task's reported key, so a repeated key overwrites the earlier
         * status.
         */
        private Map<String, SyncStatus> results = new HashMap<>();

        SyncQueue(SyncCallback callback) {
            this.finishCallback = callback;
        }

        private SyncCallback finishCallback;

        private SyncStateManager.SyncListener taskCallback = new SyncStateManager.SyncListener() {
            @Override
            public void onSuccess(String key, long changeSize) {
                SyncStatus status = new SyncStatus(key, true);
                status.changeCount = changeSize;
                results.put(key, status);
                totalSize += changeSize;
                // runNext comes before the isRunning check. After the last task it sets current to
                // null, so the finish callback fires once, after the final task.
                runNext();
                if (!isRunning()) {
                    finishCallback.onResult(results);
                }
            }

            @Override
            public void onFailure(String key) {
                SyncStatus status = new SyncStatus(key, false);
                status.changeCount = 0;
                results.put(key, status);
                runNext();
                if (!isRunning()) {
                    finishCallback.onResult(results);
                }
            }
        };

        synchronized void start(ArrayDeque<SyncObservable> tasks) {
            if (tasks == null || tasks.isEmpty()) {
                return;
            }

            // Tasks passed while a task is running are ignored. A null or empty deque never sets
            // current, so the finish callback never fires for it.
            if (!isRunning()) {
                this.pending = tasks;
                runNext();
            }
        }

        synchronized boolean isRunning() {
            return current != null;
        }

        synchronized void runNext() {
            // poll returns null once the deque is empty, which marks the queue as idle.
            current = pending.poll();
            if (current != null) {
                current.observe(taskCallback);
            }
        }
    }
}
