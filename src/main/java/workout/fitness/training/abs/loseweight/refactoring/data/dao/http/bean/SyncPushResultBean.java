/*
 * Receives the server's reply to a sync push, which is a single timestamp.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 同步推送结果
 */
public class SyncPushResultBean implements Serializable {
    /**
     * Read from the JSON key "sync_tag" rather than "timestamp", so the field can be renamed
     * without changing the wire format.
     */
    @SerializedName("sync_tag")
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
