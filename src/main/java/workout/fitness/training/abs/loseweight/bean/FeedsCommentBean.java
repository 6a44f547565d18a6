/*
 * Gson model of one comment on a feed post. Each field maps to a snake_case JSON key through
 * @SerializedName, and @Expose keeps the field included when Gson is set to serialize only exposed
 * fields. Being Serializable, the object can be placed in Intents or Bundles.
 */
package workout.fitness.training.abs.loseweight.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 动态的评论
 */
public class FeedsCommentBean implements Serializable {
    /**
     * Primitive id fields stay 0 when their key is missing from the JSON.
     */
    @SerializedName("comment_id")
    @Expose
    private long commentId;

    @SerializedName("post_id")
    @Expose
    private long postId;

    @SerializedName("user_id")
    @Expose
    private long userId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("user_picture_url")
    @Expose
    private String userPictureUrl;

    @SerializedName("text")
    @Expose
    private String text;

    /**
     * replyUserId and replyUserName stay 0 and null when the JSON has no such keys.
     */
    @SerializedName("reply_user_id")
    @Expose
    private long replyUserId;

    @SerializedName("reply_user_name")
    @Expose
    private String replyUserName;

    /**
     * Kept as the raw number from the JSON, with no conversion.
     */
    @SerializedName("create_time")
    @Expose
    private long createTime;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(long replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
