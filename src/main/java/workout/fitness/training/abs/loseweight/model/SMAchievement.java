/*
 * Persisted achievement row for the ORM table achievement, with an auto-increment key, a required
 * p_id and flags for completion, animation and a new marker. Besides plain accessors it derives a
 * numeric value from p_id by stripping a prefix chosen by type.
 */
package workout.fitness.training.abs.loseweight.model;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

import workout.fitness.training.abs.loseweight.refactoring.common.util.BidiTextUtil;

@Deprecated
@Table("achievement")
public class SMAchievement implements Serializable{
    /**
     * Filled by the database through AUTO_INCREMENT; before that an instance keeps Java's default
     * 0.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int _id;

    /**
     * Marked NotNull for the ORM; getAchievementValue reads its numeric part from here.
     */
    @NotNull
    public String p_id;

    public long completeTime;
    public String name;

    @Deprecated
    public String desc;

    public boolean isComplete;

    public boolean isAnim;

    public boolean isNewTag;

    public String type;

    @Deprecated
    public String normalImg;
    @Deprecated
    public String completeImg;

    /**
     * Returns 0 when type is null or empty, or when the text left after prefix removal does not
     * parse as an int. A type not listed in the switch leaves the prefix as the empty string
     * before removePrefix is called.
     */
    public int getAchievementValue() {
        if (TextUtils.isEmpty(type)) {
            return 0;
        }

        String prefix = "";
        // Each known type maps to the prefix its ids carry; TYPE_COMBOS maps to the singular
        // COMBO.
        switch (type) {
            case "TYPE_DAYS":
                prefix = "DAYS";
                break;
            case "TYPE_WORKOUTS":
                prefix = "WORKOUTS";
                break;
            case "TYPE_COMBOS":
                prefix = "COMBO";
                break;
            case "TYPE_POST":
                prefix = "POST";
                break;
            default:

        }

        String str = BidiTextUtil.removePrefix(p_id, prefix);

        // Any parse failure is logged and reported as 0, so callers cannot tell a bad id from a
        // real zero.
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return 0;
        }
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isAnim() {
        return isAnim;
    }

    public void setAnim(boolean anim) {
        isAnim = anim;
    }

    public boolean isNewTag() {
        return isNewTag;
    }

    public void setNewTag(boolean newTag) {
        isNewTag = newTag;
    }

}
