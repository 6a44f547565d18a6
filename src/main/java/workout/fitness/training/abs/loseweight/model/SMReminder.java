/*
 * LiteOrm entity for one workout reminder in the reminder table. It holds the time of day, an on
 * switch, a repeat flag, seven weekday flags and the linked course id. Fields are public and also
 * have plain getters and setters. The @Column names are the database column names, so renaming one
 * changes the schema. The id is assigned by auto-increment.
 */
package workout.fitness.training.abs.loseweight.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 锻炼提醒：提醒时间、重复的星期、对应课程
 */
@Table("reminder")
public class SMReminder implements Serializable {
    /**
     * Column-name constants for queries: COLUMN_ID is the primary key and COLUMN_P_ID is the
     * course id column.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_P_ID = "p_id";

    /**
     * Stays 0 on a new object until the ORM assigns the auto-increment value on insert.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column(COLUMN_ID)
    public int _id;

    /**
     * 课程 id
     */
    @Column(COLUMN_P_ID)
    public String p_id;

    /**
     * 提醒的时刻（只用其中的时、分）
     */
    @Column("noticeTime")
    public long noticeTime;

    /**
     * 下一次闹钟的时间
     */
    @Column("nextalarm")
    public long nextalarm;

    /**
     * isOpen and isRepeat both start as false on a new object.
     */
    @Column("isOpen")
    public boolean isOpen;

    @Column("isRepeat")
    public boolean isRepeat;

    /**
     * 重复的星期，新建的提醒默认每天
     */
    @Column("sun")
    public boolean sun = true;
    /**
     * Each weekday flag starts as true on its own; a reminder with all seven set to false has no
     * day selected.
     */
    @Column("mon")
    public boolean mon = true;
    @Column("tues")
    public boolean tues = true;
    @Column("wed")
    public boolean wed = true;
    @Column("thur")
    public boolean thur = true;
    @Column("fri")
    public boolean fri = true;
    @Column("sat")
    public boolean sat = true;

    /**
     * createTime and updateTime are set by callers; nothing in this class fills them in.
     */
    @Column("createTime")
    public long createTime;

    @Column("updateTime")
    public long updateTime;

    /**
     * Accessors keep the field names as they stand, for example get_id and getP_id.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public long getNextalarm() {
        return nextalarm;
    }

    public void setNextalarm(long nextalarm) {
        this.nextalarm = nextalarm;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * The setter names drop the is prefix (setOpen, setRepeat), while the fields keep it.
     */
    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public boolean isSun() {
        return sun;
    }

    public void setSun(boolean sun) {
        this.sun = sun;
    }

    public boolean isMon() {
        return mon;
    }

    public void setMon(boolean mon) {
        this.mon = mon;
    }

    public boolean isTues() {
        return tues;
    }

    public void setTues(boolean tues) {
        this.tues = tues;
    }

    public boolean isWed() {
        return wed;
    }

    public void setWed(boolean wed) {
        this.wed = wed;
    }

    public boolean isThur() {
        return thur;
    }

    public void setThur(boolean thur) {
        this.thur = thur;
    }

    public boolean isFri() {
        return fri;
    }

    public void setFri(boolean fri) {
        this.fri = fri;
    }

    public boolean isSat() {
        return sat;
    }

    public void setSat(boolean sat) {
        this.sat = sat;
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
