/*
 * Reacts to a refreshed Firebase token: it records whether the new token equals the stored one,
 * saves it, passes it to AppsFlyer for uninstall tracking, and re-runs topic subscription and the
 * Lamech FCM token update when the account config enables each.
 */
package com.daltedex.business.func.firebase.push;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceStore;
import com.daltedex.lamech.push.Channel;
import com.daltedex.lamech.push.LamechPush;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        if (instanceId != null) {
            String refreshedToken = instanceId.getToken();
            // The literal "null" default keeps token non-null for the equals call on the first
            // refresh.
            String token = PreferenceStore.getInstance().getString("firebase_token", "null");
            bbase.usage().record("/B/FIREBASE_REFRESH_TOKEN_CALLBACK", token.equals(refreshedToken));
            PreferenceStore.getInstance().putString("firebase_token", refreshedToken);
            Log.w("B-BASE", "onTokenRefresh FirebaseToken->" + refreshedToken);
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), refreshedToken);
            if (bbase.account().getFirebase() != null && bbase.account().getFirebase().isAutoSubscribe()) {
                bbase.push().subscribeTopic2().subscribe(new ErrorLoggingObserver());
            }
            if (bbase.account().getInit().isLamech()) {
                LamechPush.updateToken(Channel.FCM, refreshedToken, null, LamechPush.Trigger.UPDATE);
            }
        }
    }

}
