/*
 * Stores earned badges and keeps their sync state. queryByRange lists badges by got time, and
 * queryPage picks badges by sync status. saveBatch builds an id for each incoming badge and loads
 * the stored rows with those ids. It then splits the batch into skipped, updated and inserted
 * badges before writing. saveBatchInChunks rewrites only the sync_status column of every given
 * badge, to one value.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.database;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BadgeDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BaseLiteOrmDao;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class BadgeDaoImpl extends BaseLiteOrmDao<Badge> implements BadgeDao {

  @Override
  protected Class<Badge> getEntityClass() {
    return Badge.class;
  }

  @Override
  public ArrayList<Badge> queryByRange(int limit, int order) {
    QueryBuilder qb = new QueryBuilder(getEntityClass());
    // Order 1 sorts by got_Time ascending and 2 descending; other values leave the rows unsorted.
    // A limit of 0 or less returns every badge.
    if (order == 1) {
      qb.appendOrderAscBy("got_Time");
    } else if (order == 2) {
      qb.appendOrderDescBy("got_Time");
    }

    if (limit > 0) {
      qb.limit(0, limit);
    }
    return getDb().query(qb);
  }

  @Override
  public ArrayList<Badge> queryPage(int syncStatus) {
    QueryBuilder qb = new QueryBuilder(getEntityClass());
    qb.whereEquals("sync_status", syncStatus);
    return getDb().query(qb);
  }

  @Override
  public void saveBatch(List<Badge> badges) {
    if (badges == null || badges.isEmpty()) {
      return;
    }

    // prepare write
    String[] ids = new String[badges.size()];
    for (int i = 0; i < badges.size(); i++) {
      Badge b = badges.get(i);
      // buildId runs last, after the user id and badge name are filled in. The id it yields is the
      // key the stored rows are matched on below.
      b.fillUserId();
      b.setBadgeName(b.getFakeBadgeId());
      b.buildId();
      ids[i] = b.getId();
    }

    // load the stored records with these ids
    QueryBuilder qb = new QueryBuilder(Badge.class);
    qb.whereIn("id", ids);
    List<Badge> list = getDb().query(qb);
    List<String> notNeededIds = new ArrayList<>(); // stored with sync status 0, skipped
    List<String> syncedIds = new ArrayList<>(); // stored with another sync status, updated
    for (Badge b : list) {
      int status = b.getSyncStatus();
      if (status == 0) {
        notNeededIds.add(b.getId());
      } else {
        syncedIds.add(b.getId());
      }
    }

    List<Badge> syncedLists = new ArrayList<>();
    List<Badge> insertLists = new ArrayList();
    long now = System.currentTimeMillis();
    for (Badge b : badges) {
      // A badge that fails isValid is never written, even when it has no stored row.
      if (notNeededIds.contains(b.getId()) || !b.isValid()) {
        continue;
      }
      // Example: stored A has status 0, stored B has status 2, and C is not stored. A is skipped,
      // B is updated and C is inserted. B and C both end with sync status 1, but only C gets new
      // create and update times.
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
      // No values are given to ColumnsValue, so these columns are written from each badge object's
      // own fields.
      String[] updateCols =
          {"badge_name", "got_Time", "badge_value", "type", "sync_status", "is_deleted"};
      getDb().update(syncedLists, new ColumnsValue(updateCols, null), ConflictAlgorithm.Fail);
    }
  }

  @Override
  public void saveBatchInChunks(List<Badge> badges, int syncStatus) {
    if (badges == null || badges.isEmpty()) {
      return;
    }

    // update
    String[] updateCols = { "sync_status" };
    Object[] newValues = { syncStatus };
    ColumnsValue cv = new ColumnsValue(updateCols, newValues);
    // A failed update is only printed, so the caller is not told that the statuses were left
    // unchanged.
    try {
      getDb().update(badges, cv, ConflictAlgorithm.Fail);
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
  }
}
