/*
 * Reads and writes courses. It wraps the base class queries so that each course read passes
 * through prepareRead, and each course written passes through prepareWrite before saveAll. Courses
 * can be fetched one at a time, all at once, or by a list of course ids. The list form returns
 * results in the order the ids were given.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.database;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BaseLiteOrmDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.HiCourseDao;

public class HiCourseDaoImpl extends BaseLiteOrmDao<HiCourse> implements HiCourseDao {

    @Deprecated
    @Override
    protected Class<HiCourse> getEntityClass() {
        return HiCourse.class;
    }

    @Override
    public HiCourse queryCourseById(String id) {
        // A missing id returns null without calling prepareRead.
        HiCourse course = queryById(id);
        if (course != null) {
            course.prepareRead();
        }
        return course;
    }

    @Override
    public void replaceAll(List<HiCourse> objects) {
        if (objects == null || objects.isEmpty()) {
            return;
        }

        // Every item is prepared before any is saved, and the caller's own objects are the ones
        // passed to saveAll.
        for (HiCourse item : objects) {
            item.prepareWrite();
        }

        saveAll(objects);
    }

    @Override
    public List<HiCourse> queryAllCourses() {
        // A null or empty result from queryAll is returned as is.
        List<HiCourse> results = queryAll();
        if (results != null && !results.isEmpty()) {
            for (HiCourse item : results) {
                item.prepareRead();
            }
        }
        return results;
    }

    @Override
    public List<HiCourse> queryByIds(String... ids) {
        List<HiCourse> results = new ArrayList<>();
        // Null or zero ids give an empty list, never null.
        if (ids != null && ids.length >= 1) {
            QueryBuilder qb = new QueryBuilder(getEntityClass());
            Object[] appendArgs = new Object[ids.length];
            for (int i = 0; i < ids.length; i++) {
                appendArgs[i] = ids[i];
            }
            qb.whereIn("course_id", appendArgs);
            List<HiCourse> list = (List<HiCourse>) getDb().query(qb);
            if (list != null && !list.isEmpty()) {
                Map<String, HiCourse> map = new HashMap<>();
                // If rows share a course id, the last one read replaces the earlier in the map.
                for (HiCourse item : list) {
                    item.prepareRead();
                    map.put(item.getCourseId(), item);
                }
                list.clear();

                // keep the order of the requested ids
                for (String id : ids) {
                    HiCourse hiCourse = map.get(id);
                    if (hiCourse != null) {
                        results.add(hiCourse);
                    }
                }
                map.clear();
            }
        }

        return results;
    }

}
