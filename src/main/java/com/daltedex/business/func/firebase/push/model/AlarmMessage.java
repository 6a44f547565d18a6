/*
 * A Message that also carries a delay in seconds, serialized as delay_seconds. Its constructor is
 * protected and stamps the current Firebase id, so instances come from Message's alarm factories,
 * which derive the delay from an expected time.
 */
package com.daltedex.business.func.firebase.push.model;

import android.support.v4.util.ArrayMap;

import com.daltedex.business.func.firebase.FirebaseUtils;
import com.google.gson.annotations.SerializedName;

public class AlarmMessage extends Message {

    @SerializedName("delay_seconds")
    protected long delaySeconds;

    protected AlarmMessage(String title, String body, ArrayMap<String, String> data, long delaySeconds) {
        super(FirebaseUtils.getFirebaseId(), title, body, data);
        this.delaySeconds = delaySeconds;
    }

    public long getDelaySeconds() {
        return delaySeconds;
    }

    @Override
    public String toString() {
        return "Message{" +
                "firebase_id='" + firebaseId + '\'' +
                ", delay_seconds='" + delaySeconds + '\'' +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
