/*
 * Reads and writes workout records in the local LiteOrm database, building on BaseLiteOrmDao,
 * which supplies getDb() and, through getEntityClass, the table to use. The query methods filter
 * by an end_time window or by sync_status. They order by end time using one shared sequenceType
 * code, and one of them reads SMRecord rows instead of ExerciseRecord rows. saveBatch merges a
 * list of records with the rows already stored: stored rows with sync_status 0 are kept as they
 * are, other stored rows are overwritten column by column, and unknown rows are inserted.
 * saveBatchInChunks only rewrites sync_status on the given records.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.database;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.model.SMRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BaseLiteOrmDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.ExerciseRecordDao;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ExerciseRecordDaoImpl extends BaseLiteOrmDao<ExerciseRecord> implements ExerciseRecordDao {

    @Override
    protected Class<ExerciseRecord> getEntityClass() {
        return ExerciseRecord.class;
    }

    @Override
    public ArrayList<ExerciseRecord> queryByTimeRange(long startTime, long endTime, int sequenceType) {
        QueryBuilder<ExerciseRecord> qb = new QueryBuilder<>(getEntityClass());
        // Both bounds are strict: with startTime 1000 and endTime 2000, a record ending at 1500 is
        // returned, but one ending at exactly 1000 or 2000 is not.
        qb.whereGreaterThan("end_time", startTime).whereAppendAnd().whereLessThan("end_time", endTime);

        // 1: ascending, 2: descending, otherwise unordered
        if (sequenceType == 1) {
            qb.appendOrderAscBy("end_time");
        } else if (sequenceType == 2) {
            qb.appendOrderDescBy("end_time");
        }
        return getDb().query(qb);
    }

    @Override
    public ArrayList<ExerciseRecord> queryRecentPage(int sequenceType) {
        QueryBuilder<ExerciseRecord> qb = new QueryBuilder<>(getEntityClass());
        if (sequenceType == 1) {
            qb.appendOrderAscBy("end_time");
        } else if (sequenceType == 2) {
            qb.appendOrderDescBy("end_time");
        }
        return getDb().query(qb);
    }

    @Override
    public ArrayList<SMRecord> queryLegacyRecords(int sequenceType) {
        // Queries the SMRecord table, whose end-time column is the camelCase "endTime" rather than
        // "end_time".
        QueryBuilder<SMRecord> qb = new QueryBuilder<>(SMRecord.class);
        if (sequenceType == 1) {
            qb.appendOrderAscBy("endTime");
        } else if (sequenceType == 2) {
            qb.appendOrderDescBy("endTime");
        }
        return getDb().query(qb);
    }

    @Override
    public ArrayList<ExerciseRecord> queryPage(int syncStatus) {
        QueryBuilder<ExerciseRecord> qb = new QueryBuilder<>(getEntityClass())
                .whereEquals("sync_status", syncStatus);
        return getDb().query(qb);
    }

    @Override
    public void saveBatch(List<ExerciseRecord> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Each id is read only after fillUserId and buildId have run, so the lookup uses the same
        // ids the records will be saved with.
        String[] ids = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ExerciseRecord record = list.get(i);
            record.fillUserId();
            record.buildId();
            ids[i] = record.getId();
        }
        // A single IN query finds which of the incoming ids already exist locally.
        QueryBuilder<ExerciseRecord> qb = new QueryBuilder<>(ExerciseRecord.class).whereIn("id", (Object[]) ids);
        List<ExerciseRecord> resultList = getDb().query(qb);
        List<String> resultIds = new ArrayList<>();
        List<String> uploadedIds = new ArrayList<>();
        // Existing rows are split by sync_status: 0 goes to resultIds and any other value goes to
        // uploadedIds.
        for (ExerciseRecord l : resultList) {
            if (l.getSyncStatus() == 0) {
                resultIds.add(l.getId());
            } else {
                uploadedIds.add(l.getId());
            }
        }

        List<ExerciseRecord> updateDataList = new ArrayList<>();
        List<ExerciseRecord> insertDataList = new ArrayList<>();
        // One timestamp is taken per batch, so all records inserted together share the same create
        // and update time.
        long recordTime = System.currentTimeMillis();
        for (ExerciseRecord l : list) {
            //skip records already in local db that are not synced yet.
            if (resultIds.contains(l.getId())) {
                continue;
            }

            //check illegal data.
            if (!l.isValid()) {
                continue;
            }

            // Example: incoming ids A, B and C, where A is stored with status 0, B with status 1
            // and C is absent; A is skipped, B is updated with status 1, and C is stamped with the
            // current time, given status 1 and inserted.
            if (uploadedIds.contains(l.getId())) {
                l.setSyncStatus(1);
                updateDataList.add(l);
            } else {
                l.setUpdateTime(recordTime);
                l.setCreateTime(recordTime);
                l.setSyncStatus(1);
                insertDataList.add(l);
            }
        }

        if (!insertDataList.isEmpty()) {
            getDb().insert(insertDataList);
        }

        if (!updateDataList.isEmpty()) {
            // Only these columns are written for existing rows, so update_time, create_time and
            // any other column keep their stored values.
            String[] updateRecordArray = {
                    "course_id", "course_type", "is_completed", "action_pos", "action_count", "course_kcal",
                    "start_time", "end_time", "workout_duration", "target_duration", "sync_status", "is_deleted"
            };
            // With no values array, the update takes each column's value from the fields of each
            // record.
            ColumnsValue cv = new ColumnsValue(updateRecordArray, null);

            // In SQLite, the FAIL conflict mode stops the statement at the first constraint
            // violation but keeps any rows it had already changed.
            getDb().update(updateDataList, cv, ConflictAlgorithm.Fail);
        }
    }

    @Override
    public void saveBatchInChunks(List<ExerciseRecord> list, int syncStatus) {
        if (list == null || list.isEmpty()) {
            return;
        }

        String[] updateRecordArray = {
                "sync_status"
        };
        Object[] updateValues = {syncStatus};
        ColumnsValue cv = new ColumnsValue(updateRecordArray, updateValues);
        try {
            getDb().update(list, cv, ConflictAlgorithm.Fail);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
