/*
 * Storage contract for badges that combines CRUD, page and batch saving, and an offset and count
 * range query.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.repository;

import java.util.ArrayList;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;

public interface BadgeDao extends CrudDao<Badge>, PagedDao<Badge> {
    ArrayList<Badge> queryByRange(int offset, int count);
}
