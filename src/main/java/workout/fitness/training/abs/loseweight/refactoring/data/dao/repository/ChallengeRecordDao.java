/*
 * Storage contract for challenge records: CRUD and paging, plus a single-record lookup by key and
 * a count of records matching a key.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.repository;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;

public interface ChallengeRecordDao extends CrudDao<ChallengeRecord>, PagedDao<ChallengeRecord> {
    ChallengeRecord queryByKey(final String key);

    int countByKey(final String key);
}
