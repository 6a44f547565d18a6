/*
 * Parcelable record of a group title, a view type and one CommentItem, without children. It has no
 * accessors, so the fields are reached only through parceling.
 */
package com.daltedex.veeu.comments.model.item;

import android.os.Parcel;
import android.os.Parcelable;

public class Comments implements Parcelable {
    private static final String TAG = "Comments";
    private String groupTitle;
    private CommentItem item;
    private int viewType;

    public Comments(){}


    protected Comments(Parcel in) {
        groupTitle = in.readString();
        viewType = in.readInt();
        // The CommentItem class loader lets the Parcel find its CREATOR; a null item comes back as
        // null, read after title and view type in write order.
        item = in.readParcelable(CommentItem.class.getClassLoader());
    }

    public static final Creator<Comments> CREATOR = new Creator<Comments>() {
        @Override
        public Comments createFromParcel(Parcel in) {
            return new Comments(in);
        }

        @Override
        public Comments[] newArray(int size) {
            return new Comments[size];
        }
    };



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupTitle);
        dest.writeInt(viewType);
        dest.writeParcelable(item, flags);
    }
}
