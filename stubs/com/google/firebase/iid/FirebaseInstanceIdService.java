// Stand-in for Firebase (com.google.firebase), which no registry serves as a plain jar: not rebuilt. No Google services here:
// no token, no messages, no dynamic link; analytics go nowhere.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Told when the instance token changes; the stand-in never issues a token, so it is never told. */
public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
