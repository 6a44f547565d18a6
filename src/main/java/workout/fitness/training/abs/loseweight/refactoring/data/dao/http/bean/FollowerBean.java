/*
 * Maps one follower entry from the server, and Gson fills each field from its snake_case JSON key.
 * Through IFollowable, code that knows nothing about this type can still update the follow flag,
 * because setFollowValue and setFollow write the same field.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 粉丝
 */
public class FollowerBean implements Serializable, IFollowable {
    @SerializedName("follower_user_id")
    @Expose
    private long followerUserId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("user_picture_url")
    @Expose
    private String userPictureUrl;

    /**
     * Read from "is_follow". It can change later through either setFollowValue or setFollow.
     */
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
     * The IFollowable entry point for code that holds items only as IFollowable. It has the same
     * effect as setFollow.
     */
    @Override
    public void setFollowValue(boolean follow) {
        this.follow = follow;
    }

    public long getFollowerUserId() {
        return followerUserId;
    }

    public void setFollowerUserId(long followerUserId) {
        this.followerUserId = followerUserId;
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
