/*
 * Parcelable author record with user id, nickname and profile URL. getId, getName and getAvatarUrl
 * are aliases that return those same three fields. The Parcel constructor reads the strings in the
 * order writeToParcel writes them, so changing one side without the other shifts values into the
 * wrong fields.
 */
package com.daltedex.veeu.comments.model.item;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentUser implements Parcelable {
    private String userId;
    private String nickName;
    private String profileUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    /**
     * Alias for getUserId, so both names always return the same value.
     */
    public String getId() {
        return getUserId();
    }

    public String getName() {
        return getNickName();
    }

    public String getAvatarUrl() {
        return getProfileUrl();
    }

    /**
     * Leaves all three fields null until the setters run.
     */
    public CommentUser(){}

    protected CommentUser(Parcel in) {
        userId = in.readString();
        nickName = in.readString();
        profileUrl = in.readString();
    }

    public static final Creator<CommentUser> CREATOR = new Creator<CommentUser>() {
        @Override
        public CommentUser createFromParcel(Parcel in) {
            return new CommentUser(in);
        }

        @Override
        public CommentUser[] newArray(int size) {
            return new CommentUser[size];
        }
    };

    @Override
    public String toString() {
        // Unlike CommentItem.toString, this prints every field of the record.
        return "CommentUser{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here; writeString marks them so readString returns null again.
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(profileUrl);
    }
}
