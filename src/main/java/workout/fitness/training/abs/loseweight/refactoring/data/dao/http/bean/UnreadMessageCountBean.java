/*
 * Holds unread message counts read from the server: a total, plus separate counts for comments,
 * likes and followers. The total is stored as sent and is not computed from the other three, so it
 * can differ from their sum. Any count whose key is absent stays 0.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 未读消息数
 */
public class UnreadMessageCountBean implements Serializable {
    @SerializedName("total_count")
    @Expose
    private int totalCount;

    @SerializedName("comment_count")
    @Expose
    private int commentCount;

    @SerializedName("like_count")
    @Expose
    private int likeCount;

    @SerializedName("follower_count")
    @Expose
    private int followerCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

}
