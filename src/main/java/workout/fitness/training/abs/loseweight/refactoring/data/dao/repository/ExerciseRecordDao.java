/*
 * Storage contract for exercise records: CRUD and paging, plus a page read from the legacy
 * SMRecord table, a recent page by offset, and a query over a start and end time range with an
 * order flag.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.repository;

import java.util.ArrayList;

import workout.fitness.training.abs.loseweight.model.SMRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;

public interface ExerciseRecordDao extends CrudDao<ExerciseRecord>, PagedDao<ExerciseRecord> {

    ArrayList<SMRecord> queryLegacyRecords(int page);

    ArrayList<ExerciseRecord> queryRecentPage(int pageOffset);

    ArrayList<ExerciseRecord> queryByTimeRange(final long start, final long end, final int orderBy);
}
