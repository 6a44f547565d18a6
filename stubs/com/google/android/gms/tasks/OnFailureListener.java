// Stand-in for Google Play services (com.google.android.gms), which no registry serves as a plain jar: not rebuilt.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
