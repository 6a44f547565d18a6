// Stand-in for Google Play services (com.google.android.gms), which no registry serves as a plain jar: not rebuilt.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
