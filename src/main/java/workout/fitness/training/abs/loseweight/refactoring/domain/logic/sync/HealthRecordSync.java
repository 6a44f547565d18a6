/*
 * Links health records to the pull-then-push sync run by SyncTask and SyncWorker. BmiDao supplies
 * and stores the records, and the HTTP sync DAO transfers them. The table name below keys both the
 * stored sync timestamp and the registered listeners.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync;

import java.util.List;

import workout.fitness.training.abs.loseweight.model.SMBMI;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.SyncHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SyncPullListResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SyncPushResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BmiDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;

public class HealthRecordSync extends SyncTask<SMBMI> {

    private BmiDao healthDao;
    private SyncHttpDao syncApi;

    public HealthRecordSync() {
        this.healthDao = DaoFactory.getBmiDao();
        this.syncApi = HttpDaoFactory.createSyncDao();
    }

    @Override
    String getTableName() {
        // Changing this value moves the stored timestamp and listener group to a new key.
        return "health_record";
    }

    @Override
    List<SMBMI> loadLocalRecords() {
        // The push phase sends only this first DAO page.
        return healthDao.queryPage(0);
    }

    @Override
    void saveRecordPage(List<SMBMI> records, int maxPages) {
        // Called once per push run with the accepted records and maxPages 1.
        healthDao.saveBatchInChunks(records, maxPages);
    }

    @Override
    void saveRecords(List<SMBMI> records) {
        healthDao.saveBatch(records);
    }

    @Override
    void pushRecords(long timestamp, List<SMBMI> records, workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback<SyncPushResultBean> callback) {
        syncApi.pushBmis(timestamp, records, callback);
    }

    @Override
    void pullRecords(long timestamp, workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback<SyncPullListResultBean<SMBMI>> callback) {
        syncApi.pullBmis(timestamp, callback);
    }
}
