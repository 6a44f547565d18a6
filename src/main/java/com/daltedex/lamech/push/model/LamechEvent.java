package com.daltedex.lamech.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * A push message of the lamech server, as JSON:
 * {"push_id": "...", "timestamp": ms, "schema": "RecommendAndroidPushSchemaV1", "data": {...the schema...},
 * "trigger": {...} (absent: present once on arrival), "target": {...} (absent: every device)}.
 * Travels between the app and the presentation service as a Parcelable (its JSON).
 */
public class LamechEvent implements Parcelable {
    @SerializedName("push_id")
    private String pushId;
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("schema")
    private String schema;
    @SerializedName("data")
    private JsonObject data;
    @SerializedName("trigger")
    private LamechTrigger trigger;
    @SerializedName("target")
    private LamechTarget target;

    public String getPushId() {
        return pushId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSchema() {
        return schema;
    }

    public JsonObject getData() {
        return data;
    }

    public LamechTrigger getTrigger() {
        return trigger;
    }

    public LamechTarget getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<LamechEvent> CREATOR = new Creator<LamechEvent>() {
        @Override
        public LamechEvent createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), LamechEvent.class);
        }

        @Override
        public LamechEvent[] newArray(int size) {
            return new LamechEvent[size];
        }
    };
}
