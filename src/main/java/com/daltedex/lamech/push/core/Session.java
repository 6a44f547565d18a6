/*
 * Defines the Binder channel the presentation service uses to report a presentation's outcome back
 * to the app. The app extends Stub and passes it to markShown. The service receives a Proxy
 * through asInterface and calls onSuccess or onFailure on it, and each call crosses processes with
 * no arguments and a blocking reply.
 */
package com.daltedex.lamech.push.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The app's side of one presentation: told whether the service recorded it (Session.aidl).
 */
public interface Session extends IInterface {
    void onSuccess() throws RemoteException;

    void onFailure() throws RemoteException;

    /**
     * Implemented by the app; attachInterface in the constructor lets asInterface hand back this
     * object directly within the same process.
     */
    abstract class Stub extends Binder implements Session {
        private static final String DESCRIPTOR = "com.daltedex.lamech.push.core.Session";
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFailure = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a same-process binder gives the Stub itself, and any other
         * binder gets a Proxy.
         */
        public static Session asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof Session) {
                return (Session) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Both cases check the token, run the method, then write the no-exception header that
         * Proxy's readException expects.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFailure:
                    data.enforceInterface(DESCRIPTOR);
                    onFailure();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements Session {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess() throws RemoteException {
                call(TRANSACTION_onSuccess);
            }

            @Override
            public void onFailure() throws RemoteException {
                call(TRANSACTION_onFailure);
            }

            /**
             * readException rethrows a failure raised in the app's handler; the finally block
             * recycles the Parcels whether or not transact succeeds.
             */
            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
