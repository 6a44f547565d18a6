/*
 * Maps one community post from the server: its id, the author's id, name and picture, the post
 * picture and text, the creation time, the like and comment counts, and the "is_like" and
 * "is_follow" flags. The like count can be moved by one in place through likeCountIncrease, which
 * never lets it drop below zero. The follow flag can also be set through IFollowable.
 * PostFeedsBeanExt extends this type with a list of comments.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 社区动态（帖子）
 */
public class PostFeedsBean implements Serializable, IFollowable {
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

    @SerializedName("picture_url")
    @Expose
    private String pictureUrl;

    @SerializedName("text")
    @Expose
    private String text;

    @SerializedName("create_time")
    @Expose
    private long createTime;

    /**
     * Starts from the server's "like_count" and afterwards changes only through likeCountIncrease
     * or setLikeCount.
     */
    @SerializedName("like_count")
    @Expose
    private int likeCount;

    @SerializedName("comment_count")
    @Expose
    private int commentCount;

    @SerializedName("is_like")
    @Expose
    private boolean like;

    @SerializedName("is_follow")
    @Expose
    private boolean follow;

    /**
     * With true the count goes up by one. With false it goes down by one only when it is above
     * zero, so 3 becomes 4 after true and 0 stays 0 after false. The like flag itself is not
     * touched here and is changed separately through setLike.
     */
    public void likeCountIncrease(boolean increase) {
        if (increase) {
            likeCount++;
        } else if (likeCount > 0) {
            likeCount--;
        }
    }

    /**
     * The IFollowable entry point. It has the same effect as setFollow.
     */
    @Override
    public void setFollowValue(boolean follow) {
        this.follow = follow;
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

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

}
