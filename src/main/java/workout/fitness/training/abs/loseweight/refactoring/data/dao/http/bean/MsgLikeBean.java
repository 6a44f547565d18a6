/*
 * Maps one like notification from the server: the user's id, name and picture URL, a post id with
 * its picture URL, and a creation time. Gson fills each field from its snake_case key, and the
 * class has no logic beyond its getters and setters.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 点赞消息
 */
public class MsgLikeBean implements Serializable {
    @SerializedName("user_id")
    @Expose
    private long userId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("user_picture_url")
    @Expose
    private String userPictureUrl;

    /**
     * Read from "post_id", separately from "user_id". The two ids come from different keys and
     * must not be swapped.
     */
    @SerializedName("post_id")
    @Expose
    private long postId;

    /**
     * Read from "picture_url", a different key from the "user_picture_url" read just above.
     */
    @SerializedName("picture_url")
    @Expose
    private String pictureUrl;

    /**
     * Kept as the raw long the server sends, with no conversion here.
     */
    @SerializedName("create_time")
    @Expose
    private long createTime;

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

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
