/*
 * Storage contract for BMI entries: CRUD and paging, plus the latest entry, a count of entries
 * since a time, and a limited recent list with an order flag.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.repository;

import java.util.ArrayList;

import workout.fitness.training.abs.loseweight.model.SMBMI;

public interface BmiDao extends CrudDao<SMBMI>, PagedDao<SMBMI> {
    SMBMI queryLatest();

    long countSince(long time);

    ArrayList<SMBMI> queryRecent(long limitCount, int orderBy);
}
