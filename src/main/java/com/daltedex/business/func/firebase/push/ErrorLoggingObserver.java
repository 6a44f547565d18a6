/*
 * An RxJava Observer that ignores subscription, items and completion and only prints the stack
 * trace of an error; callers subscribe with it or subclass it to handle items.
 */
package com.daltedex.business.func.firebase.push;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ErrorLoggingObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        ThrowableExtension.printStackTrace(e);
    }

    @Override
    public void onComplete() {

    }
}
