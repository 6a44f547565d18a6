/*
 * Holds one exercise action as parsed from JSON and stored as a row of the action_v2 table, keyed
 * by its action id. The body-part list is kept twice: as JSON text in partStr, which is the stored
 * column, and as the part array, which is marked @Ignore and rebuilt from that text when
 * prepareRead calls inflateInnerObject. Beyond accessors, the class builds a DownloadSource for
 * the action's video and splits the action's description text, looked up by id through
 * SMDataHelper, into separate entries.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean.workout;

import android.text.TextUtils;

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

import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.common.util.ServerUtils;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.DownloadSource;
import workout.fitness.training.abs.loseweight.refactoring.module.download.FilePaths;

@Table("action_v2")
public class HiCourseAction implements Serializable {
    public static final String COLUMN_ACTION_ID = "action_id";

    /**
     * The ORM does not generate this key (AssignType.BY_MYSELF), so it must be set before the
     * action is saved.
     */
    @Expose
    @SerializedName(COLUMN_ACTION_ID)
    @Column(COLUMN_ACTION_ID)
    @PrimaryKey(AssignType.BY_MYSELF)
    String actionId;

    @Expose
    @SerializedName("video_url")
    @Column("video_url")
    String videoUrl;

    @Expose
    @Column("gender")
    String gender;

    @Expose
    @SerializedName("cover_url")
    @Column("cover_url")
    String coverUrl;

    @Expose
    int times;

    @Expose
    String type;

    @Expose
    int duration;

    @Expose
    String kcal;

    @Column("part_s")
    String partStr;

    @Ignore
    int restDuration;

    /**
     * Derived from partStr by inflateInnerObject rather than stored itself.
     */
    @Ignore
    String[] part;


    public HiCourseAction() {
    }

    /**
     * The part array is taken by reference, not cloned, so changing its elements afterwards
     * affects both objects.
     */
    public void copyFrom(HiCourseAction action) {
        actionId = action.getActionId();
        videoUrl = action.getVideoUrl();
        gender = action.getGender();
        coverUrl = action.getCoverUrl();
        times = action.getTimes();
        type = action.getType();
        duration = action.getDuration();
        kcal = action.getKcal();
        partStr = action.getPartStr();
        part = action.getPart();
    }

    private String arrayToString(String[] array) {
        return (array == null || array.length == 0) ? "[]" : Arrays.toString(array);
    }

    public void prepareWrite() {

    }

    public void prepareRead() {
        inflateInnerObject();
    }

    /**
     * Parses partStr as a JSON array of strings, so ["abs","legs"] gives a two-element part. A
     * null or empty partStr, or an empty array, leaves part as it was, and text that does not
     * parse as a JSON array is only logged.
     */
    public void inflateInnerObject() {
        if (!TextUtils.isEmpty(partStr)) {
            try {
                JSONArray jsonArray = new JSONArray(partStr);
                if (jsonArray.length() > 0) {
                    part = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        part[i] = jsonArray.getString(i);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Splits the looked-up description on the separator _/-his-/_, so "Stand tall_/-his-/_Breathe
     * out" yields two entries. A null lookup gives an empty list, String.split drops trailing
     * empty pieces, and each call builds a new list.
     */
    public List<String> getDescriptionList() {
        String str = SMDataHelper.getSMName(actionId, SMDataHelper.SM_NAME_TYPE.ACTION_DESC);
        List<String> list =  new ArrayList<>();
        if(str != null){
            String[] descArr = str.split("_/-his-/_");
            if (descArr != null && descArr.length > 0) {
                for (int i = 0; i < descArr.length; i++) {
                    list.add(descArr[i]);
                }
            }
        }
        return  list;
    }

    /**
     * The remote address is the CDN base from ServerUtils with videoUrl appended directly, so
     * videoUrl must be the part that follows that base. The local file goes under the video
     * directory with a name built from the action id and video url, and the action id is attached
     * with setVar.
     */
    public DownloadSource transferDownloadSource() {
        String fileDir = FilePaths.getVideoDir();
        String filename = FilePaths.buildFileName(getActionId(), getVideoUrl());
        DownloadSource downloadSource =
                new DownloadSource(ServerUtils.getCdnUrl() + getVideoUrl(), fileDir, filename);
        downloadSource.setVar(actionId);
        return downloadSource;
    }

    public boolean isEncrypt() {
        return true;
    }

    public String getActionId() {
        return actionId;
    }

    /**
     * Returns the same value as getActionId.
     */
    @Deprecated
    public String get_id() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Falls back to 30 when duration is zero or negative, so 0 gives 30 and 45 gives 45;
     * getDuration returns the raw value.
     */
    public int getDurationWrap() {
        return duration <= 0 ? 30 : duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getKcal() {
        return kcal;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    public String[] getPart() {
        return part;
    }

    public void setPart(String[] part) {
        this.part = part;
    }

    public String getPartStr() {
        return partStr;
    }

    public void setPartStr(String partStr) {
        this.partStr = partStr;
    }

    public int getRestDuration() {
        return restDuration;
    }

    public void setRestDuration(int restDuration) {
        this.restDuration = restDuration;
    }
}
