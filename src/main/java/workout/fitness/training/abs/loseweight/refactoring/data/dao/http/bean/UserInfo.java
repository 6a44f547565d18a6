/*
 * Maps a user's profile page: id, name, picture URL, gender, follower, following and post counts,
 * a total count and the follow flag. The follower and post counters can be moved by one in place,
 * and their decrements stop at zero. The follow flag can also be set through IFollowable. Changing
 * the follow flag does not change followerCount, so the two have to be updated by separate calls.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 用户主页信息
 */
public class UserInfo implements Serializable, IFollowable {
    @SerializedName("user_id")
    @Expose
    private long userId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("picture_url")
    @Expose
    private String pictureUrl;

    /**
     * SMGender.isMale and isFeMale match only the exact strings "male" and "female".
     */
    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("follower_count")
    @Expose
    private int followerCount;

    @SerializedName("following_count")
    @Expose
    private int followingCount;

    @SerializedName("post_count")
    @Expose
    private int postCount;

    /**
     * Stored as received from "total_count", separately from postCount; nothing here ties the two
     * together.
     */
    @SerializedName("total_count")
    @Expose
    private int totalCount;

    @SerializedName("is_follow")
    @Expose
    private boolean follow;

    /**
     * Has no upper bound check. For example, starting from 0, a decrement leaves 0 and an
     * increment then gives 1.
     */
    public void followerCountIncrement() {
        followerCount++;
    }

    /**
     * Stops at zero, so extra calls never make the count negative.
     */
    public void followerCountDecrement() {
        if (followerCount > 0) {
            followerCount--;
        }
    }

    /**
     * Like the follower decrement, this stops at zero, so a count of 1 becomes 0 and a further
     * call leaves it at 0.
     */
    public void postCountDecrement() {
        if (postCount > 0) {
            postCount--;
        }
    }

    /**
     * The IFollowable entry point. It writes the same field as setFollow and does not adjust
     * followerCount.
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

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

}
