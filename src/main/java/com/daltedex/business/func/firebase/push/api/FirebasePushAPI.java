/*
 * Retrofit service for the push backend: each method POSTs its body to a path under the Retrofit
 * base URL and returns an Observable of the parsed reply, so no request is sent until something
 * subscribes. Sending, scheduling and subscribing take typed model bodies; the settings, query and
 * revoke calls take a raw RequestBody the caller must build.
 */
package com.daltedex.business.func.firebase.push.api;

import com.daltedex.business.func.firebase.push.model.AlarmMessage;
import com.daltedex.business.func.firebase.push.model.AlarmMessageQueryResult;
import com.daltedex.business.func.firebase.push.model.BaseResult;
import com.daltedex.business.func.firebase.push.model.PushMessage;
import com.daltedex.business.func.firebase.push.model.PushSettingResult;
import com.daltedex.business.func.firebase.push.model.SubscribeRequestBody;
import com.daltedex.business.func.firebase.push.model.SubscribeResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FirebasePushAPI {

    @POST("firebase/send_msg")
    Observable<BaseResult> sendMessage(@Body PushMessage message);

    @POST("firebase/msg_task/new")
    Observable<PushSettingResult> sendAlarmMessage(@Body AlarmMessage message);

    @POST("firebase/subscribe_to_topic")
    Observable<SubscribeResult> subscribeTopic(@Body SubscribeRequestBody body);

    /**
     * The caller chooses the encoding and media type of these raw bodies.
     */
    @POST("firebase/receiver_setting/modify")
    Observable<PushSettingResult> modifyReceiverSetting(@Body RequestBody parameters);

    @POST("firebase/receiver_setting/get")
    Observable<PushSettingResult> queryReceiverSetting(@Body RequestBody parameters);

    @POST("firebase/msg_task/get")
    Observable<AlarmMessageQueryResult> queryAlarmMessage(@Body RequestBody parameters);

    @POST("firebase/msg_task/revoke")
    Observable<BaseResult> revokeAlarmMessage(@Body RequestBody parameters);
}
