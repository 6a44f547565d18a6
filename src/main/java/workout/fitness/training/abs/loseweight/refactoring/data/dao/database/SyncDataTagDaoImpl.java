/*
 * Keeps one last-sync timestamp per data id. getSyncTime reads it, and setSyncTime creates or
 * changes it.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.database;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.SyncDataTag;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BaseLiteOrmDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.SyncDataTagDao;

public class SyncDataTagDaoImpl extends BaseLiteOrmDao<SyncDataTag> implements SyncDataTagDao {

  @Override
  protected Class<SyncDataTag> getEntityClass() {
    return SyncDataTag.class;
  }

  @Override
  public long getSyncTime(String dataId) {
    SyncDataTag data = queryById(dataId);
    if (data != null) {
      return data.getSyncTimestamp();
    }
    // An id with no stored tag reads as 0.
    return 0L;
  }

  @Override
  public void setSyncTime(String dataId, long timestamp) {
    SyncDataTag data = queryById(dataId);
    // A missing tag is created with dataId as its data type before the timestamp is set. Later
    // calls load that tag and change its timestamp.
    if (data == null) {
      data = new SyncDataTag();
      data.setDataType(dataId);
    }
    data.setSyncTimestamp(timestamp);
    save(data);
  }

}
