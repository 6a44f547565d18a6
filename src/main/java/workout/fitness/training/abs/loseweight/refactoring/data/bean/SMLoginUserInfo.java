/*
 * Holds the logged-in user's id and auth token, which Gson maps to and from "user_id" and
 * "auth_token", plus a detailed profile that is kept only in memory. copyFrom takes the id and
 * token from a login result, and the profile is attached separately through setUserInfo.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.DetailUserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.UserAccountInfo;

/**
 * 当前登录用户：账户信息（id、token）及详细资料
 */
public class SMLoginUserInfo implements Serializable {
    @SerializedName("user_id")
    private long userId;

    @SerializedName("auth_token")
    private String authToken;

    /**
     * The field is transient, so Gson and Java serialization both skip it, and a restored copy has
     * a null profile until setUserInfo is called again.
     */
    private transient DetailUserInfo userInfo;

    public void copyFrom(UserAccountInfo accountInfo) {
        // A null login result leaves the stored id and token unchanged.
        if (accountInfo != null) {
            setUserId(accountInfo.getUserId());
            setAuthToken(accountInfo.getAuthToken());
        }
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAuthToken() {
        // Returns "" instead of null when no token has been stored, so callers can use the result
        // directly.
        return authToken == null ? "" : authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public DetailUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(DetailUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
