/*
 * Maps one row of the "challenge_course" table through LiteOrm annotations, holding a course id, a
 * position and stage count within the challenge, and a completion flag. getStage derives a 1-based
 * stage number from the stored position; every other member is a plain accessor over the columns.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean.deprecated;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.enums.AssignType;

@Table("challenge_course")
@Deprecated
public class ChallengeCourseBean {
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_COURSE_ID = "course_id";
    public static final String COLUMN_STAGE_POS = "stage_pos";
    public static final String COLUMN_STAGE_COUNT = "stage_count";
    public static final String COLUMN_COMPLETED = "completed";

    public static final int CHALLENGE_STAGE_COUNT = 28;

    /**
     * The ORM assigns this key by auto-increment on insert, so it stays 0 on a bean that has never
     * been saved.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column(COLUMN_ID)
    private int id;

    /**
     * The course id is non-null and unique, so the table can hold at most one row per course.
     */
    @Column(COLUMN_COURSE_ID)
    @NotNull
    @Unique
    private String courseId;

    @Column(COLUMN_STAGE_POS)
    private int stagePos;

    @Column(COLUMN_STAGE_COUNT)
    private int stageCount;

    @Column(COLUMN_COMPLETED)
    private boolean completed;

    // one stage spans 7 positions
    public int getStage() {
        // Integer division makes the result 1-based: positions 0 to 6 give stage 1, position 7
        // gives 2, and position 27 gives 4.
        return getStagePos() / 7 + 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getStagePos() {
        return stagePos;
    }

    public void setStagePos(int stagePos) {
        this.stagePos = stagePos;
    }

    public int getStageCount() {
        return stageCount;
    }

    public void setStageCount(int stageCount) {
        this.stageCount = stageCount;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
