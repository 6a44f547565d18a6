/*
 * Gson model of an operations campaign, with start and finish times in seconds and its config kept
 * as a raw JSON string. buildJsonStr writes the object back to JSON. isVersionAvailable compares
 * the installed version code with the campaign's minimum.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import android.content.pm.PackageInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Serializable;

import workout.fitness.training.abs.loseweight.CApplication;
import workout.fitness.training.abs.loseweight.refactoring.common.util.JsonUtils;

/**
 * 运营活动：活动 id、起止时间（秒）、最低支持版本及活动配置（json 字符串）
 */
public class OperationActivityBean implements Serializable {
    /**
     * Fields are package-private, so other classes in this package can read them without getters.
     */
    @SerializedName("activity_id")
    @Expose
    String activityId;

    @SerializedName("start_time")
    @Expose
    long startTime;

    @SerializedName("finish_time")
    @Expose
    long finishTime;

    @SerializedName("min_version_code")
    @Expose
    int minVersionCode;

    /**
     * Kept as a string; parsing it is left to the caller.
     */
    @SerializedName("config")
    @Expose
    String configStr;

    public String buildJsonStr() {
        try {
            // The second argument goes to JsonUtils unchanged; an IOException yields the empty
            // object "{}".
            return JsonUtils.toJson(this, 1);
        } catch (IOException e) {
            return "{}";
        }
    }

    public boolean isVersionAvailable() {
        try {
            PackageInfo info = CApplication.getAppContext().getPackageManager()
                    .getPackageInfo(CApplication.getAppContext().getPackageName(), 0);
            // Example: installed code 120 with minimum 100 passes; when the JSON has no minimum,
            // the field stays 0 and any positive version code passes.
            return info.versionCode >= minVersionCode;
        } catch (Exception e) {
            // Any lookup failure counts as unavailable.
            return false;
        }
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public int getMinVersionCode() {
        return minVersionCode;
    }

    public void setMinVersionCode(int minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    public String getConfigStr() {
        return configStr;
    }

    public void setConfigStr(String configStr) {
        this.configStr = configStr;
    }
}
