/*
 * Connects the generic sync flow to badge records. BadgeDao reads and stores badges locally, and
 * the shared sync HTTP DAO sends and fetches them. SyncTask.observe starts a run in which
 * SyncWorker first pulls server pages into saveRecords, then pushes loadLocalRecords and stores
 * the accepted pages through saveRecordPage.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.SyncHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SyncPullListResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SyncPushResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BadgeDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;

public class BadgeSync extends SyncTask<Badge> {

    private BadgeDao badgeDao;
    private SyncHttpDao syncApi;

    public BadgeSync() {
        this.badgeDao = DaoFactory.getBadgeDao();
        this.syncApi = HttpDaoFactory.createSyncDao();
    }

    @Override
    String getTableName() {
        // Key for this type's stored sync timestamp and its SyncStateManager listeners. A
        // different value would read and write a different timestamp entry.
        return "badge_record";
    }

    @Override
    List<Badge> loadLocalRecords() {
        // Only page 0 of the DAO is offered for push. SyncWorker then cuts it into pages of 200.
        return badgeDao.queryPage(0);
    }

    @Override
    void saveRecordPage(List<Badge> records, int maxPages) {
        badgeDao.saveBatchInChunks(records, maxPages);
    }

    @Override
    void saveRecords(List<Badge> records) {
        badgeDao.saveBatch(records);
    }

    @Override
    void pushRecords(long timestamp, List<Badge> records, workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback<SyncPushResultBean> callback) {
        syncApi.pushBadges(timestamp, records, callback);
    }

    @Override
    void pullRecords(long timestamp, workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback<SyncPullListResultBean<Badge>> callback) {
        syncApi.pullBadges(timestamp, callback);
    }
}
