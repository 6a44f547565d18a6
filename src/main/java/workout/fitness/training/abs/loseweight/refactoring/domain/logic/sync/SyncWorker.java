/*
 * Runs one sync of a record type as a chain of asynchronous callbacks: pull server pages from the
 * stored timestamp, push local records in pages, then report. Each step continues inside the
 * previous request's callback, so the steps run one after another without blocking. The per-table
 * timestamp in SyncDataTagDao advances after each pulled page and after a push with accepted
 * pages, so a failed run is followed by a pull from the last saved point. Either phase fails once
 * its cursor's page limit is reached.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync;

import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SyncPullListResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SyncPushResultBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.SyncDataTagDao;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;

class SyncWorker {

    private static final String TAG = SyncWorker.class.getSimpleName();
    /**
     * Last sync timestamp per table name. It is read at the start of a run and written during pull
     * and after push.
     */
    private SyncDataTagDao timestampDao;

    SyncWorker() {
        this.timestampDao = DaoFactory.getSyncDataTagDao();
    }

    <V> void syncRecordType(final SyncTask<V> syncer,
                            SyncPageCursor pullCursor, SyncPageCursor pushCursor,
                            final SyncDoneCallback callback) {
        // Listeners are notified before the caller's callback runs, because SyncTask's callback
        // removes the listener.
        syncDataOfType(syncer, pullCursor, pushCursor, new SyncDoneCallback() {
            @Override
            public void onSuccess(long finishTimeStamp, long pullCount) {
                SyncStateManager.getInstance().notifySuccess(syncer.getTableName(), finishTimeStamp);
                callback.onSuccess(finishTimeStamp, pullCount);
            }

            @Override
            public void onFailure(long finishTimeStamp, SMException e) {
                SyncStateManager.getInstance().notifyFailure(syncer.getTableName(), false);
                callback.onFailure(finishTimeStamp, e);
            }
        });
    }

    private <V> void syncDataOfType(SyncTask<V> syncer, SyncPageCursor pullCursor, SyncPageCursor pushCursor, final SyncDoneCallback callback) {
        bbase.log(TAG, "syncDataOfType: " + syncer.getTableName());
        // The pull starts from the timestamp saved by the last pull page or accepted push.
        long timeStamp = this.timestampDao.getSyncTime(syncer.getTableName());
        // Makes the page limit count this run only.
        pullCursor.reset();
        pullPages(syncer, pullCursor, timeStamp, 0, new SyncDoneCallback() {

            @Override
            public void onSuccess(long finishTimeStamp, long pullCount) {
                bbase.log(TAG, "pull done, start push data:" + pullCount);
                // The push starts from the timestamp returned with the last pulled page.
                pushAllPages(syncer, pushCursor, finishTimeStamp, new workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback<Long>() {
                    @Override
                    public void onSuccess(Long finishTimeStamp) {
                        bbase.log(TAG, "syncDataOfType data success");
                        if (callback != null) {
                            callback.onSuccess(finishTimeStamp, pullCount);
                        }
                    }

                    @Override
                    public void onFailure(SMException e) {
                        bbase.log(TAG, "syncDataOfType data fail: at pushing ");
                        if (callback != null) {
                            // The push failure carries no timestamp of its own, so the pull's
                            // finish timestamp is reported.
                            callback.onFailure(finishTimeStamp, e);
                        }
                    }
                });
            }

            @Override
            public void onFailure(long lastTimeStamp, SMException e) {
                bbase.log(TAG, "syncDataOfType data fail: at pulling ");
                if (callback != null) {
                    callback.onFailure(lastTimeStamp, e);
                }
            }
        });
    }

    /**
     * pulledCount sums the page sizes across the recursion, and timeStamp is the value sent with
     * this page's request.
     */
    private <V> void pullPages(final SyncTask<V> syncer, final SyncPageCursor cursor, final long timeStamp, final long pulledCount, final SyncDoneCallback callback) {
        // Checked before each request, so at most 15 pages are pulled. Pages already saved stay
        // saved, together with their timestamp.
        if (cursor.isLimitReached()) {
            bbase.log(TAG, "pull: over page limit");
            if (callback != null) {
                callback.onFailure(timeStamp, new SMException("pull: over page limit"));
            }
            return;
        }

        syncer.pullRecords(timeStamp, new workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback<SyncPullListResultBean<V>>() {

            @Override
            public void onSuccess(SyncPullListResultBean<V> syncPullListResultBean) {
                bbase.log(TAG, "pullDataPage onSuccess count: " + syncPullListResultBean.getDataSize());

                // Rechecked on every response, so data that arrives after a logout is neither
                // saved nor timestamped.
                if (!UserManager.getInstance().isLoggedIn()) {
                    if (callback != null) {
                        callback.onFailure(timeStamp, new SMException("user login state changed."));
                    }
                    return;
                }

                if (!syncPullListResultBean.isDataEmpty()) {
                    bbase.log(TAG, "pull page success: save db");
                    syncer.saveRecords(syncPullListResultBean.getData());
                }

                // Stored even for an empty page, and before deciding whether more follow, so a
                // later failure keeps this page's progress.
                timestampDao.setSyncTime(syncer.getTableName(), syncPullListResultBean.getTimestamp());
                // Pages of 200, 200 and 37 records give a pullCount of 437.
                long totalSize = pulledCount + syncPullListResultBean.getDataSize();
                if (syncPullListResultBean.isSyncFinished()) {
                    bbase.log(TAG, "pull SyncFinished: ");
                    if (callback != null) {
                        callback.onSuccess(syncPullListResultBean.getTimestamp(), totalSize);
                    }
                } else {
                    bbase.log(TAG, "pull nextPage: ");
                    cursor.advance();
                    // Only the server's isSyncFinished flag ends the loop. An empty page that is
                    // not marked finished still requests another page.
                    pullPages(syncer, cursor, syncPullListResultBean.getTimestamp(), totalSize, callback);
                }
            }

            @Override
            public void onFailure(SMException e) {
                bbase.log(TAG, "pull Sync failed: ");
                if (callback != null) {
                    callback.onFailure(timeStamp, e);
                }
            }
        });
    }


    /**
     * Loads the local records once and hands them to pushPage in slices of the cursor's page size.
     * Pages the server accepts are collected and stored when the push ends, on success or failure.
     */
    private <V> void pushAllPages(SyncTask<V> syncer, SyncPageCursor cursor, final long timeStamp, final workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback<Long> callback) {
        final List<V> localRecords = syncer.loadLocalRecords();
        if (localRecords == null || localRecords.isEmpty()) {
            // With nothing to push, the pull timestamp is passed on and nothing is stored.
            callback.onSuccess(timeStamp);
            return;
        }
        cursor.reset();
        final List<V> acceptedRecords = new ArrayList<>();

        pushPage(syncer, cursor, timeStamp, new PageSource<V>() {
            @Override
            public List<V> getPage(int page) {
                // With 450 records and a page size of 200: page 0 is 0–199, page 1 is 200–399,
                // page 2 is the 50 records 400–449, and page 3 returns null, which ends the push
                // as success.
                int offset = page * cursor.getPageSize();
                int pageSize = cursor.getPageSize();
                int remainingData = localRecords.size() - offset;
                if (remainingData >= pageSize) {
                    // Copied so that the page is not a view backed by localRecords.
                    return new ArrayList<>(localRecords.subList(offset, offset + pageSize));
                } else if (remainingData > 0) {
                    return new ArrayList<>(localRecords.subList(offset, offset + remainingData));
                } else {
                    return null;
                }
            }

            @Override
            public void acceptPage(List<V> page) {
                if (page != null && !page.isEmpty()) {
                    // Only pages the server answered with success reach here, in push order.
                    acceptedRecords.addAll(page);
                }
            }
        }, new PushDoneCallback() {
            @Override
            public void onSuccess(long timeStamp) {
                persistAccepted(timeStamp);
                if (callback != null) {
                    callback.onSuccess(timeStamp);
                }
            }

            @Override
            public void onFailure(long timeStamp, SMException e) {
                // Pages accepted before the failure are still stored, with the timestamp from the
                // last successful push response. If the first page fails, nothing is accepted and
                // nothing is written.
                persistAccepted(timeStamp);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            private void persistAccepted(long timeStamp) {
                // With no accepted pages, neither the timestamp nor any records are written.
                // Otherwise the timestamp is written first, then the records.
                if (!acceptedRecords.isEmpty()) {
                    timestampDao.setSyncTime(syncer.getTableName(), timeStamp);
                    syncer.saveRecordPage(acceptedRecords, 1);
                }
            }
        });
    }

    private <V> void pushPage(final SyncTask<V> syncer, final SyncPageCursor cursor, final long timeStamp, final PageSource<V> source, final PushDoneCallback callback) {
        // With factory settings at most 15 pages, 3000 records, go out in one run. Once 15 pages
        // are pushed, the next call fails the push.
        if (cursor.isLimitReached()) {
            bbase.log(TAG, "push: over page limit");
            if (callback != null) {
                callback.onFailure(timeStamp, new SMException("push: over page limit"));
            }
            return;
        }

        bbase.log(TAG, "pushDataPage: prepare push page:" + cursor.getCurrentPage());
        // A null or empty page means the records have run out and ends the push as success, with
        // the timestamp of the last response.
        final List<V> page = source.getPage(cursor.getCurrentPage());
        if (page == null || page.isEmpty()) {
            bbase.log(TAG, "pushDataPage: no local data for push:" + cursor.getCurrentPage());
            if (callback != null) {
                callback.onSuccess(timeStamp);
            }
            return;
        }

        syncer.pushRecords(timeStamp, page, new workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback<SyncPushResultBean>() {

            @Override
            public void onSuccess(SyncPushResultBean bean) {
                bbase.log(TAG, "push page data Success: " + cursor.getCurrentPage());
                source.acceptPage(page);
                cursor.advance();
                // Each next page is sent with the timestamp the server returned for the page
                // before it.
                pushPage(syncer, cursor, bean.getTimestamp(), source, callback);
            }

            @Override
            public void onFailure(SMException e) {
                bbase.log(TAG, "push page data fail: " + cursor.getCurrentPage());
                if (callback != null) {
                    callback.onFailure(timeStamp, e);
                }
            }
        });
    }

    /**
     * Lets pushPage fetch slices by page index and report accepted slices without holding the
     * record list.
     */
    interface PageSource<V> {
        List<V> getPage(int page);

        void acceptPage(List<V> page);
    }

    /**
     * Ends a push phase with the timestamp in effect at that point.
     */
    interface PushDoneCallback {
        void onSuccess(long timeStamp);

        void onFailure(long timeStamp, SMException e);
    }

    /**
     * Ends a whole run or its pull phase. pullCount is the total number of pulled records.
     */
    interface SyncDoneCallback {
        void onSuccess(long finishTimeStamp, long pullCount);

        void onFailure(long lastTimeStamp, SMException e);
    }
}
