/*
 * Maps one followed-user entry from the server, and Gson fills each field from its snake_case JSON
 * key. The user is identified by "user_id". The follow flag can be changed either through
 * IFollowable or through setFollow, and both write the same field.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 关注的用户
 */
public class FollowingUserBean implements Serializable, IFollowable {
    @SerializedName("user_id")
    @Expose
    private long userId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("user_picture_url")
    @Expose
    private String userPictureUrl;

    @SerializedName("is_follow")
    @Expose
    private boolean follow;

    /**
     * Kept as the raw long the server sends, with no conversion here.
     */
    @SerializedName("create_time")
    @Expose
    private long createTime;

    /**
     * The IFollowable entry point. It writes the same field as setFollow, so either call can be
     * used.
     */
    @Override
    public void setFollowValue(boolean follow) {
        this.follow = follow;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserPictureUrl() {
        return userPictureUrl;
    }

    public void setUserPictureUrl(String userPictureUrl) {
        this.userPictureUrl = userPictureUrl;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
