/*
 * Storage contract for sub-courses: CRUD, lookup of one by id, a map of results keyed by id for an
 * id list, and replacement with a new list.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.repository;

import java.util.List;
import java.util.Map;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiSubCourse;

public interface HiSubCourseDao extends CrudDao<HiSubCourse> {
    HiSubCourse querySubCourseById(String id);

    Map<String, HiSubCourse> queryMapByIds(List<String> ids);

    void replaceAll(List<HiSubCourse> list);
}
