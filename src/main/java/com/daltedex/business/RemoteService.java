/*
 * The Java that aidl makes from RemoteService.aidl:
 *     interface RemoteService { void performPolling(); }
 */
package com.daltedex.business;

/**
 * A Binder interface with one call, performPolling. Stub is the receiving side and Proxy the
 * calling side, and both tag each transaction with DESCRIPTOR.
 */
public interface RemoteService extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.daltedex.business.RemoteService {
        /**
         * The interface token that the proxy writes and onTransact checks; both ends must use the
         * same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.daltedex.business.RemoteService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.daltedex.business.RemoteService interface,
         * generating a proxy if needed.
         */
        public static com.daltedex.business.RemoteService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Within the same process, queryLocalInterface returns the stub itself, so calls go
            // straight to it without parceling; otherwise a Proxy wraps the remote binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.daltedex.business.RemoteService))) {
                return ((com.daltedex.business.RemoteService) iin);
            }
            return new com.daltedex.business.RemoteService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers a descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_performPolling: {
                    // enforceInterface throws a SecurityException when the caller's token differs
                    // from DESCRIPTOR, so performPolling is never reached then.
                    data.enforceInterface(descriptor);
                    this.performPolling();
                    // Writes the no-exception header that the proxy's readException expects.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.daltedex.business.RemoteService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void performPolling() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call that blocks until the remote
                    // performPolling returns.
                    mRemote.transact(Stub.TRANSACTION_performPolling, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The first user transaction code; onTransact's switch and the proxy both use this
         * constant.
         */
        static final int TRANSACTION_performPolling = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void performPolling() throws android.os.RemoteException;
}
