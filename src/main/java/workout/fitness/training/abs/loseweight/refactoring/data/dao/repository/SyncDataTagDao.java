/*
 * Storage contract for sync tags that stores and reads a long sync time for each tag string.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.repository;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.SyncDataTag;

public interface SyncDataTagDao extends CrudDao<SyncDataTag> {
    void setSyncTime(String tag, long syncTime);

    long getSyncTime(String tag);
}
