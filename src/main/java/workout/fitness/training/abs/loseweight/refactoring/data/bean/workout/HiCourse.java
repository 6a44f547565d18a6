/*
 * Describes one course, stored in the course_v2 table keyed by course id and exchanged as JSON.
 * Three columns hold raw JSON text: content, targetStr and partStr. inflateInnerObject, also
 * reached through prepareRead, parses them into the ignored fields actionContents or subCourseIds,
 * target and part, which the counting and lookup methods then read. A type of 1 or 2 marks a multi
 * course whose content entries are sub-course ids, and any other type reads them as action
 * objects. The type must therefore be set before parsing, and the ignored fields stay null until
 * parsing or copyFrom fills them.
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
import org.json.JSONObject;

@Table("course_v2")
public class HiCourse implements Serializable, CourseBaseWrapper {

    public static final String COLUMN_COURSE_ID = "course_id";
    public static final String COLUMN_COURSE_TYPE = "course_type";
    public static final String COLUMN_GENDER = "gender";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_KCAL = "kcal";
    public static final String COLUMN_IS_PAID = "is_paid";
    public static final String COLUMN_GOODS_ID = "goods_id";
    public static final String COLUMN_SMALL_COVER_URL = "smallcover_url";
    public static final String COLUMN_COVER_URL = "cover_url";
    public static final String COLUMN_WEIGHT = "weight";
    public static final String COLUMN_IS_HOT = "is_hot";
    public static final String COLUMN_TARGET = "target_s";
    public static final String COLUMN_PART = "part_s";
    public static final String COLUMN_HISTORY_URL = "history_url";
    public static final String COLUMN_CONTENT = "content";

    /**
     * The primary key is assigned by the caller rather than by the database.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(COLUMN_COURSE_ID)
    @SerializedName(COLUMN_COURSE_ID)
    @Expose
    String courseId;

    @Column(COLUMN_COURSE_TYPE)
    @Expose
    int type;   // 1 and 2 are multi courses

    @Column(COLUMN_GENDER)
    @Expose
    String gender;

    @Column(COLUMN_DURATION)
    @Expose
    int duration;

    /**
     * Kept as text; getKcalValue parses and rounds it.
     */
    @Column(COLUMN_KCAL)
    @Expose
    String kcal;

    /**
     * Only the value 1 counts as paid in isPaid.
     */
    @Column(COLUMN_IS_PAID)
    @SerializedName("is_paid_course")
    @Expose
    int isPaidCourse;

    @Column(COLUMN_GOODS_ID)
    @SerializedName(COLUMN_GOODS_ID)
    @Expose
    String goodsId;

    @Column(COLUMN_SMALL_COVER_URL)
    @SerializedName("smallcover_url")
    @Expose
    String smallCoverUrl;

    @Column(COLUMN_COVER_URL)
    @SerializedName("cover_url")
    @Expose
    String coverUrl;

    @Column(COLUMN_WEIGHT)
    @Expose
    int weight;

    @Column(COLUMN_IS_HOT)
    @SerializedName("is_hot")
    @Expose
    boolean hot;

    @Column(COLUMN_TARGET)
    String targetStr;     // JSON array of strings

    @Column(COLUMN_PART)
    String partStr;     // JSON array of strings


    @Column(COLUMN_HISTORY_URL)
    @SerializedName("history_url")
    @Expose
    String historyUrl;
    @Column(COLUMN_CONTENT)
    String content;
    /**
     * Filled only for single courses; null until inflateInnerObject or copyFrom runs.
     */
    @Ignore
    List<HiCourseContent> actionContents;
    /**
     * Filled only for multi courses, with one entry per content element.
     */
    @Ignore
    List<String> subCourseIds;

    /**
     * Set only when targetStr parses to a non-empty array; otherwise it keeps its previous value,
     * and part behaves the same way.
     */
    @Ignore
    String[] target;
    @Ignore
    String[] part;

    /**
     * A null source leaves this object unchanged. Lists and arrays are taken by reference, so both
     * objects share them and nothing is re-parsed.
     */
    public void copyFrom(HiCourse source) {
        if (source != null) {
            setCourseId(source.getCourseId());
            setType(source.getType());
            setGender(source.getGender());
            setDuration(source.getDuration());
            setKcal(source.getKcal());
            setIsPaidCourse(source.getIsPaidCourse());
            setGoodsId(source.getGoodsId());
            setSmallCoverUrl(source.getSmallCoverUrl());
            setCoverUrl(source.getCoverUrl());
            setWeight(source.getWeight());
            setHot(source.isHot());
            setTargetStr(source.getTargetStr());
            setPartStr(source.getPartStr());
            setTarget(source.getTarget());
            setPart(source.getPart());
            setHistoryUrl(source.getHistoryUrl());
            setContent(source.getContent());
            setActionContents(source.getActionContents());
            setSubCourseIds(source.getSubCourseIds());
        }
    }

    public String getGoodsId() {
        // Never returns null: a missing goods id becomes an empty string.
        return goodsId == null ? "" : goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(getCourseId());
    }

    public boolean isMultiCourse() {
        return type == 1 || type == 2;
    }

    /**
     * Uses the same test as isMultiCourse, type 1 or 2.
     */
    public boolean isChallenge() {
        return isMultiCourse();
    }

    public boolean hasSubtitle() {
        return false;
    }

    public int getActionCount() {
        // Multi courses report 0 even after parsing; single courses report the parsed action
        // count, or 0 before parsing.
        return isMultiCourse() ? 0 : actionContents != null ? actionContents.size() : 0;
    }

    public boolean isPaid() {
        return isPaidCourse == 1;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getSubCourseCount() {
        // Counts every entry, including empty ids and __REST__ markers, which
        // getValidSubCourseCount leaves out.
        return isMultiCourse() && subCourseIds != null ? subCourseIds.size() : 0;
    }

    public int getValidSubCourseCount() {

        int count = 0;
        if (isMultiCourse() && subCourseIds != null) {
            for (int i = 0; i < subCourseIds.size(); i++) {
                String cid = subCourseIds.get(i);
                // Example: entries a, __REST__, b and an empty id give 2 here and 4 from
                // getSubCourseCount.
                if (!TextUtils.isEmpty(cid) && !TextUtils.equals(cid, "__REST__")) {
                    count++;
                }
            }
        }
        return count;
    }

    public String getSubCourseId(int position) {
        // Returns an empty string past the end of the list or for single courses; position must
        // not be negative, because the list lookup would then throw.
        return isMultiCourse() && subCourseIds != null && position < subCourseIds.size() ? subCourseIds.get(position) : "";
    }

    private String arrayToString(String[] arr) {
        return arr != null && arr.length != 0 ? Arrays.toString(arr) : "[]";
    }

    public void prepareWrite() {

    }

    public void prepareRead() {
        // Parses again on every read, replacing any lists set earlier.
        inflateInnerObject();
    }

    public void inflateInnerObject() {
        // Both lists are rebuilt on each call, so only the one that matches the course type is
        // filled and the other stays empty.
        actionContents = new ArrayList<>();
        subCourseIds = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray contentsArray = new JSONArray(content);
                if (contentsArray.length() > 0) {
                    for (int i = 0; i < contentsArray.length(); i++) {
                        JSONObject content1 = contentsArray.getJSONObject(i);
                        // Checked for each element, so the type must be final before this runs.
                        if (isMultiCourse()) {
                            // optString gives an empty string when project is missing, and
                            // getValidSubCourseCount then skips that entry.
                            String subCourseId = content1.optString("project");
                            subCourseIds.add(subCourseId);
                        } else {
                            HiCourseContent actionContent = JsonUtils.fromJson(content1.toString(), HiCourseContent.class);
                            actionContents.add(actionContent);
                        }
                    }
                }
            } catch (Exception e) {
                // A parse error ends the loop; entries added before it are kept.
                ThrowableExtension.printStackTrace(e);
            }
        }
        // target and part are not cleared first: if the text is empty, is not an array or is an
        // empty array, they keep what they held.
        if (!TextUtils.isEmpty(targetStr)) {
            try {
                JSONArray targetArray = new JSONArray(targetStr);
                if (targetArray.length() > 0) {
                    target = new String[targetArray.length()];
                    for (int i = 0; i < targetArray.length(); i++) {
                        target[i] = targetArray.getString(i);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        if (!TextUtils.isEmpty(partStr)) {
            try {
                JSONArray partArray = new JSONArray(partStr);
                if (partArray.length() > 0) {
                    part = new String[partArray.length()];
                    for (int i = 0; i < partArray.length(); i++) {
                        part[i] = partArray.getString(i);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }


    @Deprecated
    public String get_id() {
        return getCourseId();
    }


    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getCourseType() {
        return type;
    }

    public void setCourseType(int type) {
        this.type = type;
    }


    @Deprecated
    public int getType() {
        return getCourseType();
    }

    @Deprecated
    public void setType(int type) {
        setCourseType(type);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getKcal() {
        return kcal;
    }

    @Override
    public int getKcalValue() {
        int kcalIntValue = 0;
        try {
            // Rounds half up, so 12.5 gives 13 and 12.4 gives 12; null or non-numeric text throws,
            // and the result stays 0.
            kcalIntValue = Math.round(Float.parseFloat(kcal));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return kcalIntValue;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    public int getIsPaidCourse() {
        return isPaidCourse;
    }

    public void setIsPaidCourse(int isPaidCourse) {
        this.isPaidCourse = isPaidCourse;
    }

    public String getSmallCoverUrl() {
        return smallCoverUrl;
    }

    public void setSmallCoverUrl(String smallCoverUrl) {
        this.smallCoverUrl = smallCoverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTargetStr() {
        return targetStr;
    }

    public void setTargetStr(String targetStr) {
        this.targetStr = targetStr;
    }

    public String getPartStr() {
        return partStr;
    }

    public void setPartStr(String partStr) {
        this.partStr = partStr;
    }

    public String[] getTarget() {
        return target;
    }

    public void setTarget(String[] target) {
        this.target = target;
    }

    public String[] getPart() {
        return part;
    }

    public void setPart(String[] part) {
        this.part = part;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public String getHistoryUrl() {
        return historyUrl;
    }

    public void setHistoryUrl(String historyUrl) {
        this.historyUrl = historyUrl;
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

    /**
     * Collects action ids in order, skipping null entries and empty ids; it always returns a new
     * list, which is empty for multi courses or before parsing.
     */
    public List<String> getActions() {
        List<String> actions = new ArrayList<>();
        if (!isMultiCourse() && actionContents != null) {
            for (int i = 0; i < actionContents.size(); i++) {
                HiCourseContent hiCourseContent = actionContents.get(i);
                if (hiCourseContent != null && !TextUtils.isEmpty(hiCourseContent.getId())) {
                    actions.add(hiCourseContent.getId());
                }
            }
        }
        return actions;
    }

    public List<String> getSubCourseIds() {
        return subCourseIds;
    }

    public void setSubCourseIds(List<String> subCourseIds) {
        this.subCourseIds = subCourseIds;
    }
}
