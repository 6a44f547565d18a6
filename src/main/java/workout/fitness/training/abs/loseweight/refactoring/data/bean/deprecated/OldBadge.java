/*
 * Maps one row of the "badge" table through LiteOrm, holding an earned badge's type code, value,
 * display flags, state and timestamps. transfer converts a row into the newer Badge model. It
 * carries over type, value and creation time (as the got time) and turns the animation flag off.
 * It then fills the user id before building the id. Type names and the composite key string are
 * both derived through Badge.wrapTypeName, so they match the newer model's naming.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean.deprecated;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;

/**
 * 徽章(badge)
 */

@Table("badge")
@Deprecated
public class OldBadge implements Serializable {
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_BADGE_ID = "b_id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_B_VALUE = "b_value";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_NEW_TAG = "new_tag";
    public static final String COLUMN_CREATE_TIME = "create_Time";
    public static final String COLUMN_UPDATE_TIME = "update_Time";
    public static final String COLUMN_ANIM_SHOWN = "anim_shown";

    /**
     * Type codes stored in the type column and passed unchanged to Badge by transfer.
     */
    public static final int TYPE_TOTAL_WORKOUT_DAY = 0;
    public static final int TYPE_TOTAL_SUCCESSIVE_DAY = 1;
    public static final int TYPE_TOTAL_WORKOUT_COUNT = 2;
    public static final int TYPE_TOTAL_POST_COUNT = 3;

    /**
     * Lists three of the four type codes; TYPE_TOTAL_POST_COUNT is not among them, so any loop
     * over TYPES skips that type.
     */
    public static final int[] TYPES = {
            TYPE_TOTAL_WORKOUT_DAY,
            TYPE_TOTAL_SUCCESSIVE_DAY,
            TYPE_TOTAL_WORKOUT_COUNT
    };

    /**
     * Key assigned by the ORM through auto-increment on insert.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column(COLUMN_ID)
    private int _id;

    @Column(COLUMN_BADGE_ID)
    private String bId;

    @Column(COLUMN_TYPE)
    private int type;

    @Column(COLUMN_B_VALUE)
    private int bValue;

    @Column(COLUMN_NEW_TAG)
    private boolean newTag;

    @Column(COLUMN_ANIM_SHOWN)
    private boolean animShown;

    @Column(COLUMN_CREATE_TIME)
    private long createTime;

    @Column(COLUMN_UPDATE_TIME)
    private long updateTime;

    @Column(COLUMN_STATE)
    private int state;

    /**
     * A badge counts as valid only when its creation time is positive, so a row whose createTime
     * was never set (0) is treated as not earned.
     */
    public boolean isValid() {
        return createTime > 0;
    }

    /**
     * Both constructors set state to 0, which is also the int default.
     */
    public OldBadge() {
        state = 0;
    }

    /**
     * Builds the replacement Badge from type and value, takes createTime as the time it was got
     * and suppresses the earn animation for migrated badges. It then fills the user id and, only
     * after that, calls buildId.
     */
    public Badge transfer() {
        Badge newBadge = new Badge(type, bValue);
        newBadge.setGotTime(createTime);
        newBadge.setNeedShowAnim(false);
        newBadge.fillUserId();
        newBadge.buildId();
        return newBadge;
    }

    public OldBadge(int type, int bValue) {
        this.type = type;
        this.bValue = bValue;
        state = 0;
    }


    public String getTypeName() {
        return Badge.wrapTypeName(type);
    }

    /**
     * Joins the wrapped type name and the value with an underscore, so a badge of value 7 yields
     * its type name followed by "_7". This gives a key derived from type and value rather than the
     * stored bId column.
     */
    public String getFakeBadgeId() {
        return getTypeName() + "_" + getbValue();
    }


    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }


    public String getbId() {
        return bId;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

    public int getbValue() {
        return bValue;
    }

    public void setbValue(int bValue) {
        this.bValue = bValue;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isNewTag() {
        return newTag;
    }

    public void setNewTag(boolean newTag) {
        this.newTag = newTag;
    }

    public boolean isAnimShown() {
        return animShown;
    }

    public void setAnimShown(boolean animShown) {
        this.animShown = animShown;
    }


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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
