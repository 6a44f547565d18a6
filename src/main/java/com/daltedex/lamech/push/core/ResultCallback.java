package com.daltedex.lamech.push.core;

import android.os.RemoteException;

/**
 * The outcome of recording a presentation: onSuccess when it was recorded, then onFinish in any case.
 */
interface ResultCallback {
    void onSuccess() throws RemoteException;

    void onFinish() throws RemoteException;
}
