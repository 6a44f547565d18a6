/*
 * Keeps challenge records per course. queryByKey returns the newest record that has already
 * started, and countByKey counts records in state 1. queryPage selects by sync status. saveBatch
 * merges an incoming batch by id into skips, updates and inserts. saveBatchInChunks sets one sync
 * status on every given record. queryByKey and countByKey each call a private query and reduce its
 * list to one record or a count.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.database;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BaseLiteOrmDao;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ChallengeRecordDaoImpl extends BaseLiteOrmDao<ChallengeRecord>
        implements workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.ChallengeRecordDao {

  @Override
  protected Class<ChallengeRecord> getEntityClass() {
    return ChallengeRecord.class;
  }

  @Override
  public ChallengeRecord queryByKey(String key) {
    // Only the newest record that started before now is looked at. If the user stopped it, null is
    // returned and no older record is used. Example: records started at t=100 (stopped) and t=50
    // give null, not the t=50 record.
    ChallengeRecord result = null;
    List<ChallengeRecord> crs = queryByCourseIdBefore(key, System.currentTimeMillis());
    if (crs != null && !crs.isEmpty()) {
      result = crs.get(0);
      if (result != null && result.isStopByUserV2()) {
        result = null;
      }
    }
    return result;
  }

  /**
   * Rows whose start_time equals startTime are excluded. The descending sort puts the latest start
   * at index 0, which queryByKey relies on.
   */
  private List<ChallengeRecord> queryByCourseIdBefore(String courseId, long startTime) {
    QueryBuilder qb = new QueryBuilder(getEntityClass());
    qb.whereEquals("course_id", courseId)
            .whereAppendAnd()
            .whereLessThan("start_time", startTime)
            .appendOrderDescBy("start_time"); // 按开始时间降序排序
    return (List<ChallengeRecord>) getDb().query(qb);
  }

  @Override
  public int countByKey(String key) {
    // A null or empty result counts as 0.
    int result = 0;
    List<ChallengeRecord> crs = queryByCourseIdAndState(key, 1);
    if (crs != null && !crs.isEmpty()) {
      return crs.size();
    }
    return result;
  }

  private List<ChallengeRecord> queryByCourseIdAndState(String courseId, int state) {
    QueryBuilder qb = new QueryBuilder(getEntityClass());
    qb.whereEquals("course_id", courseId)
            .whereAppendAnd()
            .whereEquals("c_state", state);
    return (List<ChallengeRecord>) getDb().query(qb);
  }

  @Override
  public ArrayList<ChallengeRecord> queryPage(int syncStatus) {
    QueryBuilder qb = new QueryBuilder(getEntityClass());
    qb.whereEquals("sync_status", syncStatus);
    return getDb().query(qb);
  }

  @Override
  public void saveBatch(List<ChallengeRecord> challengeRecords) {
    if (challengeRecords == null || challengeRecords.isEmpty()) {
      return;
    }

    // prepare write
    String[] ids = new String[challengeRecords.size()];
    for (int i = 0; i < challengeRecords.size(); i++) {
      ChallengeRecord b = challengeRecords.get(i);
      b.fillUserId();
      // The id must be built before it is read into ids, because the lookup below matches stored
      // rows on this id.
      b.buildId();
      ids[i] = b.getId();
    }

    // load the stored records with these ids
    QueryBuilder qb = new QueryBuilder(ChallengeRecord.class);
    qb.whereIn("id", ids);
    List<ChallengeRecord> list = getDb().query(qb);
    List<String> notNeededIds = new ArrayList<>(); // stored with sync status 0, skipped
    List<String> syncedIds = new ArrayList<>(); // stored with another sync status, updated
    // A stored row with status 0 keeps its incoming record from being written at all. Any other
    // status marks the record for an update instead of an insert.
    for (ChallengeRecord b : list) {
      int status = b.getSyncStatus();
      if (status == 0) {
        notNeededIds.add(b.getId());
      } else {
        syncedIds.add(b.getId());
      }
    }

    List<ChallengeRecord> syncedLists = new ArrayList<>();
    List<ChallengeRecord> insertLists = new ArrayList();
    long now = System.currentTimeMillis();
    // Example: stored X has status 0, stored Y has status 3, and Z is not stored. X is skipped, Y
    // is updated and Z is inserted. Both leave with sync status 1, but only Z gets fresh create
    // and update times. Records failing isValid are skipped whatever their stored state.
    for (ChallengeRecord b : challengeRecords) {
      if (notNeededIds.contains(b.getId()) || !b.isValid()) {
        continue;
      }
      if (syncedIds.contains(b.getId())) {
        b.setSyncStatus(1);
        syncedLists.add(b);
      } else {
        b.setUpdateTime(now);
        b.setCreateTime(now);
        b.setSyncStatus(1);
        insertLists.add(b);
      }
    }

    if (!insertLists.isEmpty()) {
      getDb().insert(insertLists);
    }
    if (!syncedLists.isEmpty()) {
      // With null values in the ColumnsValue below, these nine columns are copied from each record
      // object. Other columns of the stored row keep their old values.
      String[] updateCols =
          {
              "course_id", "start_time", "finish_time", "last_end_time", "stage_pos",
              "stage_count", "completed", "sync_status", "is_deleted"
          };
      getDb().update(syncedLists, new ColumnsValue(updateCols, null), ConflictAlgorithm.Fail);
    }
  }

  @Override
  public void saveBatchInChunks(List<ChallengeRecord> challengeRecords, int syncStatus) {
    if (challengeRecords == null || challengeRecords.isEmpty()) {
      return;
    }

    // update
    String[] updateCols = { "sync_status" };
    Object[] newValues = { syncStatus };
    ColumnsValue cv = new ColumnsValue(updateCols, newValues);
    // Errors are printed and swallowed, so a failed status change is not reported to the caller.
    try {
      getDb().update(challengeRecords, cv, ConflictAlgorithm.Fail);
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
  }
}
