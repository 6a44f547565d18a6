/*
 * Storage contract for course actions: CRUD, replacement of the whole set with a new list, and
 * lookup of several actions by id list.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.repository;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;

public interface HiCourseActionDao extends CrudDao<HiCourseAction> {
    void replaceAll(List<HiCourseAction> list);

    List<HiCourseAction> queryByIds(List<String> ids);
}
