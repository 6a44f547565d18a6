/*
 * Loads course actions by action id and writes lists of them. Each loaded action goes through
 * prepareRead before it is returned. Each action to be written goes through prepareWrite before
 * saveAll stores the whole list.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.database;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BaseLiteOrmDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.HiCourseActionDao;

public class HiCourseActionDaoImpl extends BaseLiteOrmDao<HiCourseAction>
    implements HiCourseActionDao {

  @Override
  protected Class<HiCourseAction> getEntityClass() {
    return HiCourseAction.class;
  }

  @Override
  public List<HiCourseAction> queryByIds(List<String> actionIds) {
    // The result is never null: null or empty input, or no matching rows, gives an empty list.
    List<HiCourseAction> results = new ArrayList<>();
    if (actionIds != null && !actionIds.isEmpty()) {
      QueryBuilder qb = new QueryBuilder(getEntityClass());
      Object[] appendArgs = new Object[actionIds.size()];
      for (int i = 0; i < actionIds.size(); i++) {
        appendArgs[i] = actionIds.get(i);
      }
      qb.whereIn("action_id", appendArgs);
      List<HiCourseAction> list = (List<HiCourseAction>) getDb().query(qb);
      if (list != null && !list.isEmpty()) {
        Map<String, HiCourseAction> map = new HashMap<>();
        for (HiCourseAction item : list) {
          item.prepareRead();
          // If two rows share an action id, the later one in the query result replaces the earlier
          // in the map.
          map.put(item.getActionId(), item);
        }
        list.clear();

        // keep the order of the requested ids
        for (String id : actionIds) {
          HiCourseAction action = map.get(id);
          if (action != null) {
            results.add(action);
          }
        }
        map.clear();
      }
    }
    return results;
  }

  @Override
  public void replaceAll(List<HiCourseAction> objects) {
    // Null or empty input writes nothing and does not reach saveAll.
    if (objects == null || objects.isEmpty()) {
      return;
    }

    for (HiCourseAction item : objects) {
      item.prepareWrite();
    }

    saveAll(objects);
  }
}
