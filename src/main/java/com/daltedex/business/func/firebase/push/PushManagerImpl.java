/*
 * Implements PushManager as a process-wide singleton that talks to the push server over Retrofit
 * and to Firebase Messaging. start compares the app version and the last token that subscribed
 * successfully. A version change forces a token refresh, and a new or changed token subscribes
 * after activation with delayed retries; otherwise only the polling alarm is scheduled. Each
 * server call passes through handlePushResult or handleQueryResult, which turn a non-zero error
 * code into a ResultWrapperException. It then passes through applyRequestLogging, which runs the
 * work on IO, delivers on the main thread and records usage events. Preference flags and
 * timestamps let the delayed retries resume after a restart.
 */
package com.daltedex.business.func.firebase.push;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.FirebaseUtils;
import com.daltedex.business.func.firebase.push.api.FirebasePushAPI;
import com.daltedex.business.func.firebase.push.exception.ResultWrapperException;
import com.daltedex.business.func.firebase.push.model.AlarmMessage;
import com.daltedex.business.func.firebase.push.model.AlarmMessageQueryResult;
import com.daltedex.business.func.firebase.push.model.BaseResult;
import com.daltedex.business.func.firebase.push.model.PushSettingResult;
import com.daltedex.business.func.firebase.push.model.QueryState;
import com.daltedex.business.func.firebase.push.model.SubscribeRequestBody;
import com.daltedex.business.func.firebase.push.model.SubscribeResult;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.business.utils.PreferenceStore;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

public class PushManagerImpl implements PushManager {

    private static PushManagerImpl instance;
    /**
     * Guards creation of instance in install; the unlocked null check before it skips the lock
     * once the instance exists.
     */
    public static final Object LOCK = new Object();
    private PushCallback listener;
    // 1000 retries the topic subscription after one minute, 1010 after ten minutes.
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every handled message, whatever its what value, first stamps the initiative time
            // that checkInitiativeSubscribeTimers measures from.
            PreferenceStore.getInstance().putLong("fpush_last_subscribe_topic_initiative_time",
                    System.currentTimeMillis());
            switch (msg.what) {
                case 1000:
                    // The handler uses the main looper, so this subscribe call starts there, while
                    // applyRequestLogging moves the network request to IO.
                    bbase.push().subscribeTopic2().subscribe(subscribed -> {
                        if (subscribed) {
                            // A successful retry sets a flag that checkInitiativeSubscribeTimers
                            // reads after a restart; failures are only printed.
                            PreferenceStore.getInstance().putBoolean("subscribe_topic_initiative_on_one_minute", true);
                        }
                    }, e -> ThrowableExtension.printStackTrace(e));
                    break;
                case 1010:
                    bbase.push().subscribeTopic2().subscribe(subscribed -> {
                        if (subscribed) {
                            PreferenceStore.getInstance().putBoolean("subscribe_topic_initiative_on_ten_minutes", true);
                        }
                    }, e -> ThrowableExtension.printStackTrace(e));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates the singleton at most once with double-checked locking, and registers it with
     * bbase.registry on every call, so repeated installs register the same object again.
     */
    public static void install() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PushManagerImpl();
                }
            }
        }
        bbase.registry.setPushManager(instance);
    }

    @Override
    public void start() {
        if (bbase.account().getFirebase() != null && bbase.account().getFirebase().isAutoSubscribe()) {
            checkVersionAndSubscribe();
        }
    }

    private void checkVersionAndSubscribe() {
        // fpush_version_record holds the version code from the last start, and 0 means none was
        // saved, which never forces a refresh. For example, stored 12 with current 13 calls
        // refreshToken, while stored 0 or 13 goes to the token check.
        final int currentVersionCode = DeviceIdUtils.getVersionCode(bbase.app());
        final int versionCode = PreferenceStore.getInstance().getInt("fpush_version_record", 0);
        if (versionCode != 0 && versionCode != currentVersionCode) {
            bbase.log("FPushManagerImpl", "RefreshFirebaseTokenService");
            refreshToken();
        } else {
            String lastSuccessFirebaseToken = PreferenceStore.getInstance().getString("subscribe_topic_last_success_firebase_token", null);
            String firebaseToken = FirebaseUtils.getToken();
            // Subscription runs when no token has subscribed successfully yet or the current token
            // differs from that one; either way it waits for activation through ActivationHelper.
            if (TextUtils.isEmpty(lastSuccessFirebaseToken) || !lastSuccessFirebaseToken.equals(firebaseToken)) {
                ActivationHelper.addListener(() -> {
                    PreferenceStore.getInstance().putLong("fpush_last_subscribe_topic_initiative_time",
                            System.currentTimeMillis());
                    subscribeTopic2().subscribe(new ErrorLoggingObserver());
                    // subscribe_topic_frequent defaults to true and is cleared at once, so the
                    // one- and ten-minute retries are posted only the first time this branch runs
                    // while the pref is unset.
                    boolean subscribeTopicFrequent = PreferenceStore.getInstance().getBoolean("subscribe_topic_frequent", true);
                    if (subscribeTopicFrequent) {
                        PreferenceStore.getInstance().putBoolean("subscribe_topic_frequent", false);
                        handler.sendEmptyMessageDelayed(1000, 60 * 1000);
                        handler.sendEmptyMessageDelayed(1010, 600 * 1000);
                    }
                });
            } else {
                // With an unchanged token no subscription is made; only a polling round runs after
                // activation, with source Init, which FirebasePollingHelper skips while the last
                // alarm's delay has not passed.
                ActivationHelper.addListener(() -> FirebasePollingHelper.getInstance().schedulePollingAlarm(FirebasePollingHelper.ActionSource.Init));
            }
        }
        // The current version is saved after the branch, so the next start compares against it.
        PreferenceStore.getInstance().putInt("fpush_version_record", currentVersionCode);
        checkInitiativeSubscribeTimers();
    }

    /**
     * Resumes retries lost to a restart. More than ten minutes since the initiative time with the
     * ten-minute flag unset posts 1000 at once. Between one and ten minutes with the one-minute
     * flag unset, it posts 1010. A time of 0 means no initiative time was stored, so nothing is
     * posted.
     */
    private void checkInitiativeSubscribeTimers() {
        boolean subscribeTopicInitiativeOnOneMinute =
                PreferenceStore.getInstance().getBoolean("subscribe_topic_initiative_on_one_minute", false);
        boolean subscribeTopicInitiativeOnTenMinutes =
                PreferenceStore.getInstance().getBoolean("subscribe_topic_initiative_on_ten_minutes", false);

        long lastSubscribeTopicInitiativeTime =
                PreferenceStore.getInstance().getLong("fpush_last_subscribe_topic_initiative_time", 0L);
        // The ten-minute test comes first, so a gap over ten minutes never reaches the one-minute
        // branch; for example, a 15-minute gap looks only at the ten-minute flag.
        if (lastSubscribeTopicInitiativeTime != 0L && System.currentTimeMillis() - lastSubscribeTopicInitiativeTime > 10 * 60 * 1000) {
            if (!subscribeTopicInitiativeOnTenMinutes) {
                handler.sendEmptyMessage(1000);
            }
        } else if (lastSubscribeTopicInitiativeTime != 0L && System.currentTimeMillis() - lastSubscribeTopicInitiativeTime > 60 * 1000) {
            if (!subscribeTopicInitiativeOnOneMinute) {
                handler.sendEmptyMessage(1010);
            }
        }
    }

    @Override
    public Observable<Boolean> subscribeTopic2() {
        final SubscribeRequestBody body = SubscribeRequestBody.createSubscribeRequestBody();
        // Without a Firebase id and token the server call is not made; the failure is recorded and
        // the returned Observable errors at once with IllegalAccessException.
        if (TextUtils.isEmpty(body.getFirebaseId()) || TextUtils.isEmpty(body.getFirebaseToken())) {
            Map<String, String> errorMap = new HashMap<>();
            String api = "SUBSCRIBE_TOPIC";
            errorMap.put("record", api);
            errorMap.put("error_msg", "precondition");
            bbase.usage().record("/B/FIREBASE_API_REQUEST_FAIL", errorMap);
            return Observable.error(new IllegalAccessException("fail on precondition. " + body));
        }

        String record = "SUBSCRIBE_TOPIC";
        Observable<SubscribeResult> topicResult = RetrofitProvider.getInstance()
                .getRetrofit().create(FirebasePushAPI.class)
                .subscribeTopic(body);
        Observable<Boolean> result = handlePushResult(record,
                topicResult.map(new Function<SubscribeResult, SubscribeResult>() {
                    @Override
                    public SubscribeResult apply(SubscribeResult subscribeResult)
                            throws Exception {
                        // When the request asks for client-side subscription, each topic the
                        // server returns is also subscribed through FirebaseMessaging.
                        if (body.isSubOnClient() && subscribeResult != null) {
                            List<String> topics = subscribeResult.getTopics();
                            if (topics != null) {
                                for (String topic : topics) {
                                    FirebaseMessaging.getInstance().subscribeToTopic(topic);
                                }
                            }
                        }
                        return subscribeResult;
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        PreferenceStore.getInstance().putString("subscribe_topic_last_success_firebase_token", FirebaseUtils.getToken());
                        FirebasePollingHelper.getInstance().schedulePollingAlarm(FirebasePollingHelper.ActionSource.SubscribeBasicTopic);
                    }
                }));
        return result;
    }

    @Override
    public Observable<Boolean> sendAlarmMessage2(AlarmMessage alarmMessage) {
        // The polling mark only changes the usage record name; the request itself is the same.
        String mark = (String) alarmMessage.getData().get("bbase_mark");
        String record = "SEND_ALARM_MESSAGE";
        if ("polling_msg".equals(mark)) {
            record = "SEND_ALARM_POLLING_MESSAGE";
        }
        bbase.log("FPushManagerImpl", "sendAlarmMessage: " + record);
        Observable<PushSettingResult> alarmResult = RetrofitProvider.getInstance()
                .getRetrofit().create(FirebasePushAPI.class)
                .sendAlarmMessage(alarmMessage);
        return handlePushResult(record, alarmResult);
    }

    @Override
    public Observable<AlarmMessageQueryResult> queryAlarmMessage2(QueryState state) {
        Map<String, Object> map = new HashMap<>();
        // The request body carries only the state value taken from QueryState.
        map.put("state", state.getState());
        Observable<AlarmMessageQueryResult> queryResult = RetrofitProvider.getInstance()
                .getRetrofit().create(FirebasePushAPI.class)
                .queryAlarmMessage(RetrofitProvider.toRequestBody(map));
        return handleQueryResult("QUERY_ALARM_MESSAGE", queryResult);
    }

    @Override
    public void onNotificationClick(Intent intent) {
        if (intent != null) {
            String msgMark = intent.getStringExtra("bbase_mark");
            // Clicks are recorded and passed to the listener only for intents that carry a
            // non-empty bbase_mark.
            if (!TextUtils.isEmpty(msgMark)) {
                bbase.usage().record("/B/FIREBASE_NOTIFICATION_CLICK", msgMark);
                if (listener != null) {
                    listener.onIntentReceived(intent);
                }
            }
        }
    }

    @Override
    public PushCallback getListener() {
        return listener;
    }

    /**
     * Discards the Firebase instance id and requests a new token; subscribeOn puts both calls on a
     * new thread instead of the caller's.
     */
    public void refreshToken() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                bbase.usage().record("/B/FIREBASE_TRIGGER_REFRESH_TOKEN", "");
                FirebaseInstanceId.getInstance().deleteInstanceId();
                FirebaseInstanceId.getInstance().getToken();
            }
        }).subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorLoggingObserver());
    }

    /**
     * Maps each server result to a Boolean: error code 0 gives true, or for a PushSettingResult
     * the inverse of isForbidden; a null result or non-zero code becomes a ResultWrapperException
     * error. For example, a PushSettingResult with code 0 and forbidden true emits false.
     */
    private <T extends BaseResult> Observable<Boolean> handlePushResult(final String record, final Observable<T> pushResult) {
        return applyRequestLogging(pushResult
                .flatMap(new Function<T, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(T pushResult) throws Exception {
                        if (pushResult != null && (pushResult.getErrorCode() == 0)) {
                            if (bbase.isDebug()) {
                                Log.i("FPushManagerImpl", "SEND_ALARM_MESSAGE" + " success: " + pushResult);
                            }
                            if (pushResult instanceof PushSettingResult) {
                                boolean forbidden = ((PushSettingResult) pushResult).isForbidden();
                                return Observable.just(!forbidden);
                            }

                            return Observable.just(true);
                        }

                        // This error skips doOnNext and is recorded by the doOnError in
                        // applyRequestLogging instead.
                        return Observable.error(new ResultWrapperException(pushResult));
                    }
                    })
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        if (success) {
                            // success is false only for a forbidden PushSettingResult, which is
                            // recorded as a failed request while the stream still completes
                            // normally.
                            bbase.usage().record("/B/FIREBASE_API_REQUEST_SUCCESS", record);
                        } else {
                            bbase.usage().record("/B/FIREBASE_API_REQUEST_FAIL", record);
                        }
                    }
                }),
                record);
    }

    /**
     * Emits a result only when its error code is 0 and errors with ResultWrapperException
     * otherwise, so subscribers never receive a failed result as an item.
     */
    private <T extends BaseResult> Observable<T> handleQueryResult(final String record, final Observable<T> queryResult) {

        return applyRequestLogging(queryResult
                        .flatMap(new Function<T, ObservableSource<T>>() {
                            @Override
                            public ObservableSource<T> apply(T pushResult) throws Exception {
                                if (pushResult != null && (pushResult.getErrorCode() == 0)) {
                                    if (bbase.isDebug()) {
                                        Log.i("FPushManagerImpl", "QUERY_ALARM_MESSAGE" + " success: " + pushResult);
                                    }
                                    return Observable.just(pushResult);
                                }

                                return Observable.error(new ResultWrapperException(pushResult));
                            }
                        })
                        .doOnNext(new Consumer<T>() {
                            @Override
                            public void accept(T result) throws Exception {
                                if (result != null && result.getErrorCode() == 0) {
                                    bbase.usage().record("/B/FIREBASE_API_REQUEST_SUCCESS", record);
                                } else {
                                    bbase.usage().record("/B/FIREBASE_API_REQUEST_FAIL", record);
                                }
                            }
                        }),
                record);
    }

    /**
     * Subscribes network work on the IO scheduler and delivers on the Android main thread, where
     * FirebasePollingHelper's observers change pollingScheduled. Each subscription records one
     * request event, including each resubscription made by a later retryWhen.
     */
    private <T> Observable<T> applyRequestLogging(Observable<T> observable, final String record) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        bbase.usage().record("/B/FIREBASE_API_REQUEST", record);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Failure details depend on the error type: server results give their
                        // message and code, HTTP errors their status code and message, and other
                        // errors only their message.
                        Map<String, Object> map = new HashMap<>();
                        map.put("record", record);
                        if (throwable instanceof ResultWrapperException) {
                            BaseResult baseResult = ((ResultWrapperException) throwable).getBaseResult();
                            if (baseResult != null) {
                                map.put("error_msg", baseResult.getMessage());
                                map.put("error_code", baseResult.getErrorCode());
                                if (bbase.isDebug()) {
                                    Log.i("FPushManagerImpl", record + " failure: " + baseResult);
                                }
                            }
                        } else if (throwable instanceof HttpException) {
                            HttpException error = (HttpException) throwable;
                            map.put("error_msg", error.message());
                            map.put("error_code", error.code());
                            if (bbase.isDebug()) {
                                Log.i("FPushManagerImpl", record + " Failed: " + error.code() + " " + error.message());
                            }
                        } else {
                            map.put("error_msg", throwable.getMessage());
                            if (bbase.isDebug()) {
                                Log.i("FPushManagerImpl", record + " Failed: " + throwable.getMessage());
                            }
                        }
                        bbase.usage().record("/B/FIREBASE_API_REQUEST_FAIL", map);
                    }
                });

    }
}
