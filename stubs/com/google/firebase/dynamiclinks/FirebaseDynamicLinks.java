// Stand-in for Firebase (com.google.firebase), which no registry serves as a plain jar: not rebuilt. No Google services here:
// no token, no messages, no dynamic link; analytics go nowhere.
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    /** No dynamic link service: the task succeeds with no link data. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        return Task.forResult(null);
    }
}
