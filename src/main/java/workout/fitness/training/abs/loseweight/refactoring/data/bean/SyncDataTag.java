/*
 * Maps to a LiteOrm table named "a_sync_data_tag" that stores, for each kind of synced data, the
 * server timestamp of its most recent sync.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 每种同步数据最后一次同步的服务器时间戳
 */
@Table("a_sync_data_tag")
public class SyncDataTag implements Serializable {
    /**
     * The app assigns this key itself, so each data type has at most one row and dataType must be
     * set before the row is saved.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("data_type")
    private String dataType;

    @Column("sync_timestamp")
    private long syncTimestamp;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public long getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setSyncTimestamp(long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }
}
