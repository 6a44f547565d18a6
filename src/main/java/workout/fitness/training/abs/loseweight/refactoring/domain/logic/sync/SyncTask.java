/*
 * Template for syncing one record type. Subclasses supply the table name and the local and remote
 * operations, and observe runs them through a private SyncWorker. observe fails the listener
 * immediately when there is no network or no logged-in user. Otherwise it registers the listener
 * and, unless the table counts as synced, starts a pull-then-push run, then removes the listener
 * once that run has notified it.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync;

import com.daltedex.business.bbase;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SyncPullListResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SyncPushResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.utils.NetworkUtils;

public abstract class SyncTask<V> implements SyncObservable<V> {

    private SyncWorker syncer = new SyncWorker();

    abstract String getTableName();

    /**
     * Records to push. Null or empty skips the push and counts as success.
     */
    abstract List<V> loadLocalRecords();

    abstract void pushRecords(long since, List<V> records, workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback<SyncPushResultBean> callback);

    abstract void pullRecords(long since, workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback<SyncPullListResultBean<V>> callback);

    /**
     * Stores one non-empty pulled page.
     */
    abstract void saveRecords(List<V> records);

    /**
     * Stores the records the server accepted during push. The worker always passes 1.
     */
    abstract void saveRecordPage(List<V> records, int maxPages);

    @Override
    public void observe(SyncStateManager.SyncListener listener) {
        // On this early exit the listener is called directly and is never registered.
        if (!NetworkUtils.isNetworkAvailable(bbase.appContext())
                || !UserManager.getInstance().isLoggedIn()) {
            if (listener != null) {
                listener.onFailure(getTableName());
            }
            return;
        }

        // A null listener still allows a sync to run.
        if (listener != null) {
            SyncStateManager.getInstance().addListener(getTableName(), listener);
        }

        // When the table counts as synced, nothing starts here and the listener stays registered
        // until some later run notifies it.
        if (!SyncStateManager.getInstance().isSynced(getTableName())) {
            syncer.syncRecordType(this,
                    SyncPageCursor.createPullCursor(), SyncPageCursor.createPushCursor(),
                    new SyncWorker.SyncDoneCallback() {

                        @Override
                        public void onSuccess(long finishTimeStamp, long pullCount) {
                            // SyncWorker has already notified SyncStateManager listeners by now,
                            // so this listener received the result before it is removed.
                            if (listener != null) {
                                SyncStateManager.getInstance().removeListener(getTableName(), listener);
                            }
                        }

                        @Override
                        public void onFailure(long lastTimeStamp, SMException e) {
                            if (listener != null) {
                                SyncStateManager.getInstance().removeListener(getTableName(), listener);
                            }
                        }
                    });
        }
    }

}
