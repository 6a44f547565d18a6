/*
 * Reads action challenge records for one challenge id. It returns either all of them, or those
 * that ended before a cutoff, optionally sorted by end time and capped in count. Each query builds
 * a fresh QueryBuilder on the entity class and runs it on the database from getDb.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.database;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.ActionChallengeRecordDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BaseLiteOrmDao;

public class ActionChallengeRecordDaoImpl extends BaseLiteOrmDao<ActionChallengeRecord>
    implements ActionChallengeRecordDao {

  @Override
  protected Class<ActionChallengeRecord> getEntityClass() {
    return ActionChallengeRecord.class;
  }

  @Override
  public List<ActionChallengeRecord> queryByKey(String key) {
    QueryBuilder qb = new QueryBuilder(getEntityClass());
    qb.whereEquals("challenge_id", key);
    return (List<ActionChallengeRecord>) getDb().query(qb);
  }

  @Override
  public List<ActionChallengeRecord> queryByKeyAndRange(String key, long less, int limit, int order) {
    QueryBuilder qb = new QueryBuilder(getEntityClass());
    // The cutoff is strict, so a record whose end_time equals less is left out. Order 1 sorts
    // ascending and 2 descending; any other value adds no sort.
    qb.whereEquals("challenge_id", key).whereAppendAnd().whereLessThan("end_time", less);
    if (order == 1) {
      qb.appendOrderAscBy("end_time");
    } else if (order == 2) {
      qb.appendOrderDescBy("end_time");
    }

    // A limit of zero or below returns every match; limit 5 becomes offset 0, count 5.
    if (limit > 0) {
      qb.limit(0, limit);
    }
    return (List<ActionChallengeRecord>) getDb().query(qb);
  }

}
