package com.daltedex.lamech.push.core;

import android.os.RemoteException;

/**
 * Tells the app's {@link Session} the outcome of recording a presentation: onSuccess, or onFailure when it finished without success.
 */
class SessionResultCallback implements ResultCallback {
    private final Session session;
    private boolean succeeded = false;

    SessionResultCallback(Session session) {
        this.session = session;
    }

    @Override
    public void onSuccess() throws RemoteException {
        succeeded = true;
        if (session != null) session.onSuccess();
    }

    @Override
    public void onFinish() throws RemoteException {
        if (!succeeded && session != null) session.onFailure();
    }
}
