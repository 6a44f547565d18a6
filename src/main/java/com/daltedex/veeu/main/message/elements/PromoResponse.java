/*
 * Models a promo payload as three lists: discover banners, message banners and message texts. Each
 * message item carries a sender, an avatar and a list of sub-items. Only the innermost
 * MessageSubItem implements Parcelable, so only it can be written to an Android Parcel; the outer
 * types offer just toString for logging.
 */
package com.daltedex.veeu.main.message.elements;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PromoResponse {

    /**
     * The banner lists are typed as Object, so each element prints through its own toString.
     */
    private List<Object> discoverBanner;
    private List<Object> messageBanner;
    private List<MessageItem> messageText;

    @Override
    public String toString() {
        return "PromoResponse{" +
                "discover_banner=" + discoverBanner +
                "\'message_banner=" + messageBanner +
                "\'message_text=" + messageText +
                "}";
    }


    public static class MessageItem {
        private List<MessageSubItem> subItems;
        private String sender;
        private String avatar;

        @Override
        public String toString() {
            return "message{" +
                    "subItems=" + subItems +
                    "\'sender=" + sender +
                    "\'avatar=" + avatar +
                    "}";
        }

        public static class MessageSubItem implements Parcelable {

            private int index;
            private String content;
            private long timestamp;

            /**
             * Reads the fields in the order writeToParcel writes them (int, String, long);
             * changing one side without the other misreads every later field.
             */
            protected MessageSubItem(Parcel in) {
                index = in.readInt();
                content = in.readString();
                timestamp = in.readLong();
            }

            /**
             * Android looks up this static field by name to rebuild instances from a Parcel;
             * newArray only allocates an empty array of the requested size.
             */
            public static final Creator<MessageSubItem> CREATOR = new Creator<MessageSubItem>() {
                @Override
                public MessageSubItem createFromParcel(Parcel in) {
                    return new MessageSubItem(in);
                }

                @Override
                public MessageSubItem[] newArray(int size) {
                    return new MessageSubItem[size];
                }
            };

            @Override
            public int describeContents() {
                // Returns 0 because the object holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(index);
                dest.writeString(content);
                dest.writeLong(timestamp);
            }

            @Override
            public String toString() {
                return "MessageSubItem{" +
                        "index=" + index +
                        ", timestamp=" + timestamp +
                        ", content=\'" + content + '\'' +
                        '}';
            }
        }
    }

}
