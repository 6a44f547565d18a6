package com.daltedex.business.func.firebase;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * This install's Firebase identity.
 */
public class FirebaseUtils {

    /**
     * @return the FCM registration token, or null while Firebase has none
     */
    public static String getToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    public static String getFirebaseId() {
        return FirebaseInstanceId.getInstance().getId();
    }
}
