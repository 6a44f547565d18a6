// Stand-in for Firebase (com.google.firebase), which no registry serves as a plain jar: not rebuilt. No Google services here:
// no token, no messages, no dynamic link; analytics go nowhere.
package com.google.firebase.iid;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** No Firebase project to register with: there is no token. */
    public String getToken() {
        return null;
    }

    /** Not registered with Firebase: there is no instance id. */
    public String getId() {
        return null;
    }

    public void deleteInstanceId() {
    }
}
