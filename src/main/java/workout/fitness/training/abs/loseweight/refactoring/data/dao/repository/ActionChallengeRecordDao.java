/*
 * Storage contract for action challenge records: generic CRUD plus a lookup by key and a query by
 * id and times value that takes an offset and count window.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.repository;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeRecord;

public interface ActionChallengeRecordDao extends CrudDao<ActionChallengeRecord> {
    List<ActionChallengeRecord> queryByKey(String key);

    List<ActionChallengeRecord> queryByKeyAndRange(final String id, final long times, int offset, int count);
}
