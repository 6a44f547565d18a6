/*
 * Reads and writes sub-courses. Each read runs prepareRead on every result, and replaceAll runs
 * prepareWrite on each item before saveAll. The multi-id read returns a map keyed by course id
 * rather than an ordered list.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.database;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiSubCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BaseLiteOrmDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.HiSubCourseDao;

public class HiSubCourseDaoImpl extends BaseLiteOrmDao<HiSubCourse>
    implements HiSubCourseDao {

  @Override
  protected Class<HiSubCourse> getEntityClass() {
    return HiSubCourse.class;
  }

  @Override
  public HiSubCourse querySubCourseById(String id) {
    HiSubCourse course = queryById(id);
    if (course != null) {
      course.prepareRead();
    }
    return course;
  }

  @Override
  public Map<String, HiSubCourse> queryMapByIds(List<String> subCourseIds) {
    // The map is never null. Ids with no stored row are simply absent. A later row with the same
    // course id replaces an earlier one.
    Map<String, HiSubCourse> map = new HashMap<>();
    if (subCourseIds != null && !subCourseIds.isEmpty()) {
      List<HiSubCourse> results = new ArrayList<>();
      QueryBuilder qb = new QueryBuilder(getEntityClass());
      Object[] appendArgs = new Object[subCourseIds.size()];
      for (int i = 0; i < subCourseIds.size(); i++) {
        appendArgs[i] = subCourseIds.get(i);
      }
      // Example: ids [s1, s2] where only s1 is stored give a map with one key, s1.
      qb.whereIn("course_id", appendArgs);
      List<HiSubCourse> list = (List<HiSubCourse>) getDb().query(qb);
      if (list != null && !list.isEmpty()) {
        for (HiSubCourse item : list) {
          item.prepareRead();
          map.put(item.getCourseId(), item);
        }
        list.clear();
      }
    }
    return map;
  }

  @Override
  public void replaceAll(List<HiSubCourse> objects) {
    // Null or empty input writes nothing.
    if (objects == null || objects.isEmpty()) {
      return;
    }

    for (HiSubCourse item : objects) {
      item.prepareWrite();
    }

    saveAll(objects);
  }
}
