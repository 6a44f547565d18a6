/*
 * Stores BMI entries and their sync state, keyed in time by selectTime. queryRecent is the base
 * read, and queryLatest reuses it with the current time and descending order to take the newest
 * entry. countSince counts entries before a timestamp. saveBatch merges an incoming batch by id
 * into skips, updates and inserts. saveBatchInChunks sets one sync status on every given entry.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.database;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.model.SMBMI;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BaseLiteOrmDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BmiDao;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class SMBMIDaoImpl extends BaseLiteOrmDao<SMBMI> implements BmiDao {

  @Override
  protected Class<SMBMI> getEntityClass() {
    return SMBMI.class;
  }

  @Override
  public ArrayList<SMBMI> queryRecent(long less, int order) {
    // The bound is strict, so an entry at exactly less is excluded. Order 1 sorts ascending and 2
    // descending; other values add no sort. No limit is applied.
    QueryBuilder qb = new QueryBuilder(getEntityClass()).whereLessThan("selectTime", less);
    if (order == 1) {
      qb.appendOrderAscBy("selectTime");
    } else if (order == 2) {
      qb.appendOrderDescBy("selectTime");
    }
    return (ArrayList<SMBMI>) getDb().query(qb);
  }

  @Override
  public SMBMI queryLatest() {
    // Every entry before now is loaded, and only the first, newest, is used. With no entries the
    // result is null.
    List<SMBMI> bmis = queryRecent(System.currentTimeMillis(), 2);
    if (bmis != null && !bmis.isEmpty()) {
      return bmis.get(0);
    }
    return null;
  }

  @Override
  public long countSince(long timestamp) {
    // Only _id is selected, and rows with selectTime strictly below timestamp are counted.
    // Example: entries at 10, 20 and 30 with timestamp 20 count 1.
    QueryBuilder qb =
        new QueryBuilder(getEntityClass()).columns(new String[] { "_id" }).whereLessThan("selectTime",
            timestamp);
    return getDb().queryCount(qb);
  }

  @Override
  public ArrayList<SMBMI> queryPage(int syncStatus) {
    QueryBuilder qb = new QueryBuilder(getEntityClass());
    qb.whereEquals("sync_status", syncStatus);
    return getDb().query(qb);
  }

  @Override
  public void saveBatch(List<SMBMI> bmis) {
    if (bmis == null || bmis.isEmpty()) {
      return;
    }

    // prepare write
    String[] ids = new String[bmis.size()];
    for (int i = 0; i < bmis.size(); i++) {
      SMBMI b = bmis.get(i);
      b.fillUserId();
      b.buildId();
      ids[i] = b.getId();
    }

    // load the stored records with these ids
    QueryBuilder qb = new QueryBuilder(SMBMI.class);
    // The stored rows are matched on the _id column against the ids built above.
    qb.whereIn("_id", ids);
    List<SMBMI> list = getDb().query(qb);
    List<String> notNeededIds = new ArrayList<>(); // stored with sync status 0, skipped
    List<String> syncedIds = new ArrayList<>(); // stored with another sync status, updated
    for (SMBMI b : list) {
      int status = b.getSyncStatus();
      if (status == 0) {
        notNeededIds.add(b.getId());
      } else {
        syncedIds.add(b.getId());
      }
    }

    List<SMBMI> syncedLists = new ArrayList<>();
    List<SMBMI> insertLists = new ArrayList();
    long now = System.currentTimeMillis();
    // Example: stored P has status 0, stored Q has status 1, and R is not stored. P is skipped, Q
    // is updated and R is inserted with fresh create and update times. Entries failing isValid are
    // never written.
    for (SMBMI b : bmis) {
      if (notNeededIds.contains(b.getId()) || !b.isValid()) {
        continue;
      }
      if (syncedIds.contains(b.getId())) {
        b.setSyncStatus(1);
        syncedLists.add(b);
      } else {
        b.setUpdateTime(now);
        b.setCreateTime(now);
        insertLists.add(b);
        // The insert list holds the object itself, so setting the status after adding it still
        // reaches the insert below.
        b.setSyncStatus(1);
      }
    }

    if (!insertLists.isEmpty()) {
      getDb().insert(insertLists);
    }
    if (!syncedLists.isEmpty()) {
      // These columns are copied from each entry object, because no values are passed to
      // ColumnsValue.
      String[] updateCols = {
          "selectTime", "bmi", "weight_kg", "weight_lb", "height_cm", "height_ft", "height_in",
          "sync_status", "is_deleted"
      };
      getDb().update(syncedLists, new ColumnsValue(updateCols, null), ConflictAlgorithm.Fail);
    }
  }

  @Override
  public void saveBatchInChunks(List<SMBMI> bmis, int syncStatus) {
    if (bmis == null || bmis.isEmpty()) {
      return;
    }

    // update
    String[] updateCols = { "sync_status" };
    Object[] newValues = { syncStatus };
    ColumnsValue cv = new ColumnsValue(updateCols, newValues);
    // A failed update is only printed; the caller cannot tell the statuses were not changed.
    try {
      getDb().update(bmis, cv, ConflictAlgorithm.Fail);
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
  }

}
