/*
 * Base model for push payloads sent to the backend. The data map is kept as a JSON string: setData
 * serializes it and getData parses a fresh map on each call. The static factories copy the
 * caller's map and tag it with a bbase_mark value. For Type.Data they move title and body into
 * bb_title and bb_body with empty top-level ones, the keys PushNotifier.showNotification reads
 * back. Reserved keys already in the caller's map raise IllegalArgumentException.
 */
package com.daltedex.business.func.firebase.push.model;

import android.support.v4.util.ArrayMap;

import com.daltedex.business.utils.JsonUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public abstract class Message implements Serializable {

    @SerializedName("firebase_id")
    protected String firebaseId;
    protected String title;
    protected String body;
    /**
     * Held as JSON text rather than a map, so it serializes as a single string field.
     */
    protected String data;

    /**
     * Key whose value marks the message kind: alarm, polling, p2p or topic; the factories here set
     * the first three.
     */
    public static final String MESSAGE_DATA_MARK_KEY = "bbase_mark";
    public static final String MESSAGE_DATA_MARK_ALARM = "alarm_msg";
    public static final String MESSAGE_DATA_MARK_POLLING = "polling_msg";
    public static final String MESSAGE_DATA_MARK_P2P = "p2p_msg";
    public static final String MESSAGE_DATA_MARK_TOPIC = "topic_msg";
    public static final String MESSAGE_DATA_MARK_EXPECT_TIME = "bbase_expect_time";

    public static final String MESSAGE_DATA_MARK_TITLE = "bb_title";
    public static final String MESSAGE_DATA_MARK_BODY = "bb_body";

    /**
     * Notification keeps title and body top-level; Data, the default, moves them into the data
     * map.
     */
    public enum Type {
        Notification,
        Data,
    }

    protected Message(String firebaseId, String title, String body, ArrayMap<String, String> data) {
        this.firebaseId = firebaseId;
        this.title = title;
        this.body = body;
        this.setData(data);
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Parsed anew on each call, so changes to the returned map are lost unless passed back to
     * setData.
     */
    public ArrayMap<String, String> getData() {
        java.lang.reflect.Type token = new TypeToken<ArrayMap<String, String>>() {
        }.getType();
        return JsonUtils.gson.fromJson(data, token);
    }

    /**
     * Null data is stored as the JSON text "null", which getData turns back into null.
     */
    public void setData(ArrayMap<String, String> data) {
        this.data = JsonUtils.gson.toJson(data);
    }

    public static AlarmMessage createAlarmMessageByExpectTime(String title, String body, long expectTime) {
        return createAlarmMessageByExpectTime(title, body, null, expectTime);
    }

    public static AlarmMessage createAlarmMessageByExpectTime(String title, String body, ArrayMap<String, String> data,
                                                              long expectTime) {
        return createAlarmMessageByExpectTime(title, body, data, expectTime, Type.Data);
    }

    public static AlarmMessage createAlarmMessageByExpectTime(String title, String body, ArrayMap<String, String> data,
                                                              long expectTime, Type pushType) {
        // Example: expectTime 90,500 ms ahead of now gives 90.5, which the cast truncates to 90; a
        // time already past yields a negative delay.
        long delaySeconds = (long) ((expectTime - System.currentTimeMillis()) / 1000f);
        if (data == null) {
            data = new ArrayMap<>();
        }
        // Checks run on the caller's map before copying; the copy below leaves that map
        // unmodified.
        if (data.containsKey(MESSAGE_DATA_MARK_KEY)) {
            throw new IllegalArgumentException("the key 'bbase_mark' of data has been occupied");
        }
        if (data.containsKey(MESSAGE_DATA_MARK_EXPECT_TIME)) {
            throw new IllegalArgumentException("the key 'bbase_expect_time' of data has been occupied");
        }
        data = new ArrayMap<>(data);
        data.put(MESSAGE_DATA_MARK_KEY, MESSAGE_DATA_MARK_ALARM);
        data.put(MESSAGE_DATA_MARK_EXPECT_TIME, String.valueOf(expectTime));
        AlarmMessage alarmMessage = null;
        switch (pushType) {
            case Notification:
                alarmMessage = new AlarmMessage(title, body, data, delaySeconds);
                break;
            case Data:
            default:
                // For Data type the top-level title and body become "", so only bb_title and
                // bb_body carry the text.
                data.put(MESSAGE_DATA_MARK_TITLE, title);
                data.put(MESSAGE_DATA_MARK_BODY, body);
                alarmMessage = new AlarmMessage("", "", data, delaySeconds);
        }
        return alarmMessage;
    }

    /**
     * Builds a silent alarm with only the polling mark and expected time; the map is fresh, so no
     * reserved-key check is needed.
     */
    public static AlarmMessage createAlarmMessageForPolling(long expectTime) {
        long delaySeconds = (long) ((expectTime - System.currentTimeMillis()) / 1000f);
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put(MESSAGE_DATA_MARK_KEY, MESSAGE_DATA_MARK_POLLING);
        data.put(MESSAGE_DATA_MARK_EXPECT_TIME, String.valueOf(expectTime));
        return new AlarmMessage("", "", data, delaySeconds);
    }

    public static PushMessage createPushMessage(String receiverId, String title, String body) {
        return createPushMessage(receiverId, title, body, null);
    }

    public static PushMessage createPushMessage(String receiverId, String title, String body,
                                                ArrayMap<String, String> data) {
        return createPushMessage(receiverId, title, body, data, Type.Data);
    }

    /**
     * Same pattern as the alarm factory, except that only bbase_mark is reserved and the mark is
     * p2p.
     */
    public static PushMessage createPushMessage(String receiverId, String title, String body,
                                                ArrayMap<String, String> data, Type pushType) {
        if (data == null) {
            data = new ArrayMap<>();
        }
        if (data.containsKey(MESSAGE_DATA_MARK_KEY)) {
            throw new IllegalArgumentException("the key 'bbase_mark' of data has been occupied");
        }
        data = new ArrayMap<>(data);
        data.put(MESSAGE_DATA_MARK_KEY, MESSAGE_DATA_MARK_P2P);
        PushMessage pushMessage = null;
        switch (pushType) {
            case Notification:
                pushMessage = new PushMessage(receiverId, title, body, data);
                break;
            case Data:
            default:
                data.put(MESSAGE_DATA_MARK_TITLE, title);
                data.put(MESSAGE_DATA_MARK_BODY, body);
                pushMessage = new PushMessage(receiverId, "", "", data);
        }
        return pushMessage;
    }
}
