/*
 * Parcelable model of one comment: text, posting-time string, author, Date, id, like count, liked
 * flag and a list of replies that are CommentItems themselves. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them. Replies recurse through CREATOR, so a
 * reply tree is written and rebuilt depth first.
 */
package com.daltedex.veeu.comments.model.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class CommentItem implements Parcelable {
    private String content;
    private String postTime;
    private CommentUser user;
    private  Date dateTime;
    private  String id;
    private  int likeCount;
    private   boolean isLiked;
    /**
     * Nested replies may be null. writeTypedList records a null list so that createTypedArrayList
     * reads it back as null.
     */
    private  ArrayList<CommentItem> reply;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public CommentUser getUser() {
        return user;
    }

    public void setUser(CommentUser user) {
        this.user = user;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public ArrayList<CommentItem> getReply() {
        return reply;
    }

    public void setReply(ArrayList<CommentItem> reply) {
        this.reply = reply;
    }

    /**
     * Leaves every field null, zero or false until the setters fill it.
     */
    public CommentItem(){}
    protected CommentItem(Parcel in) {
        content = in.readString();
        postTime = in.readString();
        // The CommentUser class loader lets the Parcel locate that type's CREATOR; a null user
        // round-trips as null.
        user = in.readParcelable(CommentUser.class.getClassLoader());
        // The Date travels through Java serialization, so a null dateTime is read back as null.
        dateTime = (Date) in.readSerializable();
        id = in.readString();
        likeCount = in.readInt();
        // The boolean is one byte, 1 for true and 0 for false, matching writeToParcel.
        isLiked = in.readByte() != 0;
        reply = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<CommentItem> CREATOR = new Creator<CommentItem>() {
        @Override
        public CommentItem createFromParcel(Parcel in) {
            return new CommentItem(in);
        }

        @Override
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(postTime);
        // Passes flags down so the author is written under the same parceling flags.
        dest.writeParcelable(user, flags);
        dest.writeSerializable(dateTime);
        dest.writeString(id);
        dest.writeInt(likeCount);
        dest.writeByte((byte) (isLiked ? 1 : 0));
        // Each reply is written by its own writeToParcel, so a chain of replies nested three deep
        // adds three levels of recursion here.
        dest.writeTypedList(reply);
    }

    @Override
    public String toString() {
        // Only content, postTime and user are printed; id, likes, date and replies are left out.
        return "CommentItem{" +
                "content='" + content + '\'' +
                ", postTime='" + postTime + '\'' +
                ", user=" + user +
                '}';
    }
}
