/*
 * A Message addressed to one receiver, serialized with receiver_id. Its constructor is protected
 * and stamps the current Firebase id, so instances come from Message.createPushMessage.
 */
package com.daltedex.business.func.firebase.push.model;

import android.support.v4.util.ArrayMap;

import com.daltedex.business.func.firebase.FirebaseUtils;
import com.google.gson.annotations.SerializedName;

public class PushMessage extends Message {

    @SerializedName("receiver_id")
    protected String receiverId;

    protected PushMessage(String receiverId, String title, String body, ArrayMap<String, String> data) {
        super(FirebaseUtils.getFirebaseId(), title, body, data);
        this.receiverId = receiverId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    /**
     * Prints data as its stored JSON string and labels the result Message.
     */
    @Override
    public String toString() {
        return "Message{" +
                "firebase_id='" + firebaseId + '\'' +
                ", receiver_id='" + receiverId + '\'' +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
