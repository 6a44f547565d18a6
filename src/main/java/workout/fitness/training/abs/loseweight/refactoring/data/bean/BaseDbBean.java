/*
 * Common columns for database records that sync with the server: owner user id, sync status,
 * soft-delete flag, and create and update times. Each subclass builds its own id through buildId.
 * Only deleted, createTime and updateTime carry @Expose, so userId and syncStatus are left out of
 * JSON when Gson is limited to exposed fields.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;

import java.io.Serializable;

import workout.fitness.training.abs.loseweight.refactoring.data.dao.defaults.DefaultValues;

/**
 * 需要同步到服务器的数据库记录的公共字段
 */
public abstract class BaseDbBean implements Serializable {
    /**
     * Column-name constants shared by queries; the last three are also the JSON keys.
     */
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_SYNC_STATUS = "sync_status";
    public static final String COLUMN_IS_DELETED = "is_deleted";
    public static final String COLUMN_CREATE_TIME = "create_time";
    public static final String COLUMN_UPDATE_TIME = "update_time";

    /**
     * The column defaults to "0" in the schema, and in memory the getter reports a null as
     * DefaultValues.zeroValue().
     */
    @Column(COLUMN_USER_ID)
    @Default("0")
    private String userId;

    /**
     * 0: 本地修改未同步, 1: 已同步
     */
    @Column(COLUMN_SYNC_STATUS)
    private int syncStatus;

    @Column(COLUMN_IS_DELETED)
    @SerializedName(COLUMN_IS_DELETED)
    @Expose
    private boolean deleted;

    @Column(COLUMN_CREATE_TIME)
    @SerializedName(COLUMN_CREATE_TIME)
    @Expose
    private long createTime;

    @Column(COLUMN_UPDATE_TIME)
    @SerializedName(COLUMN_UPDATE_TIME)
    @Expose
    private long updateTime;

    /**
     * Abstract: each subclass decides how its id is built.
     */
    public abstract void buildId();

    public void fillUserId() {
        // Sets the owner to the zero value, not to a logged-in user.
        setUserId(DefaultValues.zeroValue());
    }

    public String getUserId() {
        return userId == null ? DefaultValues.zeroValue() : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
