/*
 * Maps a stream of errors to either a timer that emits after the delay, or the same error, which
 * ends retrying. A retry is granted only while the network is available and retryCount is below
 * maxRetries. retryCount lives on the instance and is never reset, so one instance's budget is
 * spent across every stream it serves.
 */
package com.daltedex.business.func.firebase.push;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.DeviceIdUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function {

    private int maxRetries = 0;
    private int retryCount = 0;
    private int delaySeconds = 5 * 1000;

    public RetryWithDelay(final int maxRetries, final int delaySeconds) {
        this.maxRetries = maxRetries;
        this.delaySeconds = delaySeconds;
    }

    public ObservableSource<?> retryOnError(Observable<Throwable> throwableFlowable) throws Exception {
        return throwableFlowable.flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return retryAfterDelay((Throwable) o);
            }

            public ObservableSource<?> retryAfterDelay(Throwable throwable) throws Exception {
                if (DeviceIdUtils.isNetworkAvailable(bbase.app()) && retryCount < maxRetries) {
                    retryCount++;
                    // delaySeconds is read as seconds here, so new RetryWithDelay(3, 5) waits 5
                    // seconds before each of up to three retries.
                    return Observable.timer(delaySeconds, TimeUnit.SECONDS);    //延迟delaySeconds重新订阅
                } else {
                    return Observable.error(throwable);
                }
            }
        });
    }

    @Override
    public Object apply(Object o) throws Exception {
        return retryOnError(((Observable) o));
    }
}
