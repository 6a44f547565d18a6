/*
 * Maps the account part of a login reply: user id, auth token, display name and picture URL, each
 * read by Gson from its snake_case key. SMLoginUserInfo.copyFrom copies only the id and the token
 * from this object.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 登录返回的账户信息
 */
public class UserAccountInfo implements Serializable {
    @SerializedName("user_id")
    @Expose
    private long userId;

    @SerializedName("auth_token")
    @Expose
    private String authToken;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("picture_url")
    @Expose
    private String pictureUrl;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAuthToken() {
        // Unlike SMLoginUserInfo.getAuthToken, this returns null when no token was received.
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Read from "picture_url". copyFrom does not carry it over, and neither does it carry over
     * name.
     */
    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

}
