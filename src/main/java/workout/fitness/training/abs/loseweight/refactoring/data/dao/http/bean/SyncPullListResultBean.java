/*
 * Holds one batch from a sync pull: the items, the server timestamp for the batch and a
 * syncFinished flag.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 同步拉取结果
 */
public class SyncPullListResultBean<V> implements Serializable {
    private boolean syncFinished;

    private long timestamp;

    private List<V> data;

    /**
     * Treats a null list as size 0, so neither this method nor isDataEmpty throws when the data is
     * missing.
     */
    public int getDataSize() {
        return data == null ? 0 : data.size();
    }

    public boolean isDataEmpty() {
        return getDataSize() == 0;
    }

    public boolean isSyncFinished() {
        return syncFinished;
    }

    public void setSyncFinished(boolean syncFinished) {
        this.syncFinished = syncFinished;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<V> getData() {
        return data;
    }

    public void setData(List<V> data) {
        this.data = data;
    }

}
