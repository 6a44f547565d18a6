/*
 * Holds one sub-course as parsed from JSON and stored in the sub_course_v2 table, keyed by course
 * id. Its action list and targets are stored as JSON text in the content and target_s columns, and
 * prepareRead calls inflateInnerObject to rebuild the @Ignore fields actionContents and target
 * from that text. For that reason getActions and getActionContents reflect the stored content only
 * after that call. As a CourseBaseWrapper it supplies a duration and a whole-number calorie value.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean.workout;

import android.text.TextUtils;

import com.daltedex.business.utils.JsonUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

@Table("sub_course_v2")
public class HiSubCourse implements Serializable, CourseBaseWrapper {

    public static final String COLUMN_COURSE_ID = "course_id";
    public static final String COLUMN_CONTENT = "content";

    @Expose
    @SerializedName("subcourse_id")
    @Column(COLUMN_COURSE_ID)
    @PrimaryKey(AssignType.BY_MYSELF)
    String courseId;

    @Expose
    @SerializedName("smallcover_url")
    @Column("smallcover_url")
    String smallcoverUrl;

    @Expose
    @SerializedName("cover_url")
    @Column("cover_url")
    String coverUrl;

    @Expose
    int duration;

    @Expose
    String kcal;

    @Expose
    int difficult;

    @Column("target_s")
    String targetStr;

    @Column(COLUMN_CONTENT)
    String content;

    @Ignore
    String[] target;

    /**
     * Null until inflateInnerObject runs or setActionContents is called; getActions treats null as
     * no actions.
     */
    @Ignore
    List<HiCourseContent> actionContents;

    public HiSubCourse() {
    }

    /**
     * The target array and actionContents list are the source's own objects rather than copies, so
     * later edits to either show up in both objects.
     */
    public void copyFrom(HiSubCourse subCourse) {
        courseId = subCourse.getCourseId();
        smallcoverUrl = subCourse.getSmallcoverUrl();
        coverUrl = subCourse.getCoverUrl();
        kcal = subCourse.getKcal();
        duration = subCourse.getDuration();
        difficult = subCourse.getDifficult();
        targetStr = subCourse.getTargetStr();
        target = subCourse.getTarget();
        content = subCourse.getContent();
        actionContents = subCourse.getActionContents();
    }

    private String arrayToString(String[] array) {
        return (array == null || array.length == 0) ? "[]" :  Arrays.toString(array);
    }

    public void prepareWrite() {

    }

    public void prepareRead() {
        inflateInnerObject();
    }


    /**
     * Always replaces actionContents with a fresh list, even when content is empty, then fills it
     * from a JSON array of objects, one HiCourseContent per element via JsonUtils. If parsing
     * throws partway, the exception is only logged and the list keeps the entries added before it.
     */
    public void inflateInnerObject() {

        actionContents = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray jsonArray = new JSONArray(content);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HiCourseContent actionContent =
                                JsonUtils.fromJson(jsonArray.getJSONObject(i).toString(), HiCourseContent.class);
                        actionContents.add(actionContent);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        // Unlike actionContents, target is replaced only when targetStr holds a non-empty JSON
        // array; otherwise it keeps its previous value.
        if (!TextUtils.isEmpty(targetStr)) {
            try {
                JSONArray jsonArray = new JSONArray(targetStr);
                if (jsonArray.length() > 0) {
                    target = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        target[i] = jsonArray.getString(i);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getSmallcoverUrl() {
        return smallcoverUrl;
    }

    public void setSmallcoverUrl(String smallcoverUrl) {
        this.smallcoverUrl = smallcoverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getKcal() {
        return kcal;
    }

    /**
     * Parses kcal as a float and rounds to the nearest int, so "12.6" gives 13 and "12.4" gives
     * 12. A null or non-numeric kcal throws inside the try, is logged, and yields 0.
     */
    @Override
    public int getKcalValue() {
        int kcalVal = 0;
        try {
            kcalVal = Math.round(Float.parseFloat(kcal));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return kcalVal;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    public int getDifficult() {
        return difficult;
    }

    public void setDifficult(int difficult) {
        this.difficult = difficult;
    }

    public String getTargetStr() {
        return targetStr;
    }

    public void setTargetStr(String targetStr) {
        this.targetStr = targetStr;
    }

    public String[] getTarget() {
        return target;
    }

    public void setTarget(String[] target) {
        this.target = target;
    }

    /**
     * Returns a new list of action ids in content order, skipping null entries and entries with an
     * empty id; entries with ids a, empty and b give [a, b].
     */
    public List<String> getActions() {
        List<String> actionIds = new ArrayList<>();
        if (actionContents != null) {
            for (int i = 0; i < actionContents.size(); i++) {
                HiCourseContent courseContent = actionContents.get(i);
                if (courseContent != null && !TextUtils
                        .isEmpty(courseContent.getId())) {
                    actionIds.add(courseContent.getId());
                }
            }
        }
        return actionIds;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<HiCourseContent> getActionContents() {
        return actionContents;
    }

    public void setActionContents(List<HiCourseContent> actionContents) {
        this.actionContents = actionContents;
    }
}
