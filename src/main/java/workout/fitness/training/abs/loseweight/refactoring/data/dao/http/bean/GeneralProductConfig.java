/*
 * Carries a config version string and a raw response body; CourseSyncManager compares version to
 * decide whether to save and treats an empty resp as failure.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 产品配置：版本号及原始配置内容
 */
public class GeneralProductConfig implements Serializable {
    @SerializedName("version")
    private String version;

    private String resp;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getResp() {
        return resp;
    }

    public void setResp(String resp) {
        this.resp = resp;
    }

}
