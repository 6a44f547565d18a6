/*
 * Batch operations for a value type: save a list at once or in chunks of at most maxCount, and
 * read a numbered page.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.repository;

import java.util.ArrayList;
import java.util.List;

public interface PagedDao<V> {
    void saveBatch(List<V> exerciseRecords);

    void saveBatchInChunks(List<V> records, int maxCount);

    ArrayList<V> queryPage(int page);
}
