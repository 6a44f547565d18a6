/*
 * Defines a one-method Binder interface, in the shape of generated AIDL code, for handing an
 * Intent to a service. The service side subclasses Stub, which unpacks incoming transactions and
 * calls sendIntent. Clients call asInterface on the IBinder from onServiceConnected and get either
 * the Stub itself or a Proxy2 that packs the call into a Parcel. Both sides must agree on
 * DESCRIPTOR and TRANSACTION_sendIntent.
 */
package com.cynoza.bridge;

import android.os.IBinder;

public interface ICompatService extends android.os.IInterface {
    public abstract static class Stub
            extends android.os.Binder
            implements ICompatService {
        private static final java.lang.String DESCRIPTOR =
                "com.cynoza.service.IAidlCompatService";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ICompatService interface,
         * generating a proxy if needed.
         */
        public static ICompatService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local hit returns the Stub directly, so in-process calls skip parceling entirely.
            if (((iin != null) && (iin instanceof ICompatService))) {
                return ((ICompatService) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendIntent: {
                    // Rejects the call unless the caller wrote the same interface token that
                    // Proxy2.sendIntent writes first.
                    data.enforceInterface(DESCRIPTOR);
                    android.content.Intent _arg0;
                    // The leading int is a null marker: 1 means an Intent parcel follows, and 0
                    // means the argument was null.
                    if ((0 != data.readInt())) {
                        _arg0 = android.content.Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.sendIntent(_arg0);
                    // Writes the success header that the proxy's readException consumes before
                    // returning normally.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements ICompatService {
            private android.os.IBinder remote;

            Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendIntent(android.content.Intent intent)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((intent != null)) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking two-way call, so the caller waits until the
                    // service's sendIntent returns.
                    remote.transact(Stub.TRANSACTION_sendIntent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool on every path, including when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The first user-defined transaction code; Proxy2 and onTransact must use the same value.
         */
        static final int TRANSACTION_sendIntent = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void sendIntent(android.content.Intent intent)
            throws android.os.RemoteException;
}
