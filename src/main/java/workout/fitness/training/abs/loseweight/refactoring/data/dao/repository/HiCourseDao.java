/*
 * Storage contract for courses: CRUD, replacement with a new list, lookup of one course by id, all
 * courses, and several courses by varargs ids.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.repository;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;

public interface HiCourseDao extends CrudDao<HiCourse> {
    void replaceAll(List<HiCourse> list);

    HiCourse queryCourseById(String id);

    List<HiCourse> queryAllCourses();

    List<HiCourse> queryByIds(String... ids);
}
