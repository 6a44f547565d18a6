/*
 * Operation activity whose settings arrive as a JSON string, configStr, inherited from
 * OperationActivityBean. buildConfig parses that string into a Config object when the activity id
 * is valid. buildJsonStr writes the Config back into configStr before serializing the whole bean,
 * so edits made through getConfig are kept.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Serializable;

import workout.fitness.training.abs.loseweight.refactoring.common.util.JsonUtils;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.ActivityValidator;

public class FatBurningOpActivityBean extends OperationActivityBean implements Serializable {
    /**
     * When Gson honours Expose, this field is excluded from both serialization and
     * deserialization; its data travels in configStr instead.
     */
    @Expose(deserialize = false, serialize = false)
    Config configBean;

    public boolean buildConfig() {
        // Returns false and keeps the current Config when configStr is null or empty or
        // ActivityValidator rejects the id.
        if (!TextUtils.isEmpty(getConfigStr()) && ActivityValidator.isValidActivityId(getActivityId())) {
            setConfig(com.daltedex.business.utils.JsonUtils.fromJson(
                    getConfigStr(), Config.class));
            return true;
        }
        return false;
    }

    @Override
    public String buildJsonStr() {
        String jsonStr;
        try {
            if (configBean != null) {
                // A null configBean leaves the existing configStr as it is.
                configStr = com.daltedex.business.utils.JsonUtils.toJson(configBean);
            }
            jsonStr = JsonUtils.toJson(this, 1);
        } catch (IOException e) {
            // On an IOException the stack trace is printed and "{}" is returned.
            ThrowableExtension.printStackTrace(e);
            jsonStr = "{}";
        }
        return jsonStr;
    }

    public FatBurningOpActivityBean.Config getConfig() {
        return configBean;
    }

    public void setConfig(FatBurningOpActivityBean.Config config) {
        this.configBean = config;
    }

    /**
     * Parsed form of configStr: the JSON keys "subtitle", "image" and "color" map to subTitle,
     * imageUrl and navigationColor, while title, url and hashTag keep their field names.
     */
    public static class Config implements Serializable {
        String title;
        @SerializedName("subtitle")
        String subTitle;
        String url;
        @SerializedName("image")
        String imageUrl;
        @SerializedName("hashTag")
        String hashTag;

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        @SerializedName("color")
        String navigationColor;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getNavigationColor() {
            return navigationColor;
        }

        public void setNavigationColor(String navigationColor) {
            this.navigationColor = navigationColor;
        }

        public String getHashTag() {
            return hashTag;
        }

        public void setHashTag(String hashTag) {
            this.hashTag = hashTag;
        }
    }
}
