/*
 * Plugs challenge records into the shared pull-then-push sync that SyncTask and SyncWorker run.
 * The record DAO supplies and stores rows, and the HTTP sync DAO exchanges them with the server.
 * Within one run the pulled pages go to saveRecords, and the pages the server accepted on push go
 * to saveRecordPage afterwards.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.SyncHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SyncPullListResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SyncPushResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.ChallengeRecordDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;

public class ChallengeRecordSync extends SyncTask<ChallengeRecord> {

    private ChallengeRecordDao challengeDao;
    private SyncHttpDao syncApi;

    public ChallengeRecordSync() {
        this.challengeDao = DaoFactory.getChallengeRecordDao();
        this.syncApi = HttpDaoFactory.createSyncDao();
    }

    @Override
    String getTableName() {
        // Used both as the timestamp key in SyncDataTagDao and as the listener key in
        // SyncStateManager, so it must stay stable between runs.
        return "multi_stages_workout_record";
    }

    @Override
    List<ChallengeRecord> loadLocalRecords() {
        // The push set is the DAO's first page only.
        return challengeDao.queryPage(0);
    }

    @Override
    void saveRecordPage(List<ChallengeRecord> records, int maxPages) {
        // SyncWorker calls this with maxPages 1 after a push ends, and only when some pages were
        // accepted.
        challengeDao.saveBatchInChunks(records, maxPages);
    }

    @Override
    void saveRecords(List<ChallengeRecord> records) {
        challengeDao.saveBatch(records);
    }

    @Override
    void pushRecords(long timestamp, List<ChallengeRecord> records, workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback<SyncPushResultBean> callback) {
        syncApi.pushChallengeRecords(timestamp, records, callback);
    }

    @Override
    void pullRecords(long timestamp, workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback<SyncPullListResultBean<ChallengeRecord>> callback) {
        syncApi.pullChallengeRecords(timestamp, callback);
    }
}
