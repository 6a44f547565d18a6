// Stand-in for Google Play services (com.google.android.gms), which no registry serves as a plain jar: not rebuilt.
package com.google.android.gms.tasks;

import android.app.Activity;

/** A task that has already succeeded: a success listener is told its result when it is added. */
public class Task<TResult> {
    private final TResult result;

    private Task(TResult result) {
        this.result = result;
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(result);
        return this;
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return this;
    }
}
