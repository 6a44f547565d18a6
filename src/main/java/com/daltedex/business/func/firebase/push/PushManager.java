/*
 * Defines the push API reached through bbase.push(): starting subscription, reporting notification
 * clicks, exposing the callback, and Rx requests that subscribe topics, send alarm messages and
 * query them on the push server.
 */
package com.daltedex.business.func.firebase.push;

import android.content.Intent;

import com.daltedex.business.func.firebase.push.model.AlarmMessage;
import com.daltedex.business.func.firebase.push.model.AlarmMessageQueryResult;
import com.daltedex.business.func.firebase.push.model.QueryState;

import io.reactivex.Observable;

public interface PushManager {
    void start();
    void onNotificationClick(Intent intent);
    Observable<Boolean> subscribeTopic2();
    PushCallback getListener();
    Observable<Boolean> sendAlarmMessage2(AlarmMessage alarmMessage);
    Observable<AlarmMessageQueryResult> queryAlarmMessage2(QueryState state);
}
