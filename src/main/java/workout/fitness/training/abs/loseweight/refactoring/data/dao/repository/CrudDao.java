/*
 * Generic save, insert, read-all, delete-all and count operations that the repository interfaces
 * here extend for their own entity types.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.repository;

import java.util.ArrayList;
import java.util.Collection;

public interface CrudDao<T> {
    void save(T data);

    void saveAll(Collection<T> datas);

    void insert(T data);

    ArrayList<T> queryAll();

    void deleteAll();

    long count();
}
