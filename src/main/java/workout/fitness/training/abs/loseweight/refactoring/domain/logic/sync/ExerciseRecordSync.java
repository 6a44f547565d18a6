/*
 * Binds single exercise records to the sync engine. SyncTask decides whether a run may start, and
 * SyncWorker drives the calls below in order: pullRecords and saveRecords for each server page,
 * then loadLocalRecords, pushRecords page by page and finally saveRecordPage for what the server
 * accepted.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.SyncHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SyncPullListResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SyncPushResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.ExerciseRecordDao;

public class ExerciseRecordSync extends SyncTask<ExerciseRecord> {

    private ExerciseRecordDao exerciseDao;
    private SyncHttpDao syncApi;

    public ExerciseRecordSync() {
        this.exerciseDao = DaoFactory.getExerciseRecordDao();
        this.syncApi = HttpDaoFactory.createSyncDao();
    }

    @Override
    String getTableName() {
        // SyncWorker stores the last sync time under this name, so renaming it makes the next pull
        // start from whatever is stored under the new name.
        return "single_workout_record";
    }

    @Override
    List<ExerciseRecord> loadLocalRecords() {
        // Only the DAO's page 0 is pushed in a run.
        return exerciseDao.queryPage(0);
    }

    @Override
    void saveRecordPage(List<ExerciseRecord> records, int maxPages) {
        exerciseDao.saveBatchInChunks(records, maxPages);
    }

    @Override
    void saveRecords(List<ExerciseRecord> records) {
        // Receives each non-empty pulled page before the next page is requested.
        exerciseDao.saveBatch(records);
    }

    @Override
    void pushRecords(long timestamp, List<ExerciseRecord> records, workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback<SyncPushResultBean> callback) {
        syncApi.pushExerciseRecords(timestamp, records, callback);
    }

    @Override
    void pullRecords(long timestamp, workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback<SyncPullListResultBean<ExerciseRecord>> callback) {
        syncApi.pullExerciseRecords(timestamp, callback);
    }
}
