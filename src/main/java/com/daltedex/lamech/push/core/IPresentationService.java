/*
 * Defines the Binder IPC contract between the app and the presentation service. The service side
 * extends Stub, which reads each incoming transaction and calls the matching method. The app side
 * gets a Proxy from asInterface, and the Proxy writes each call into a Parcel and blocks until the
 * reply arrives. Both sides rely on the same DESCRIPTOR token and transaction codes, and arguments
 * must be read in exactly the order the Proxy writes them.
 */
package com.daltedex.lamech.push.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.daltedex.lamech.push.model.LamechEvent;

import java.util.List;

/**
 * The presentation service as the app sees it (IPresentationService.aidl).
 */
public interface IPresentationService extends IInterface {
    /**
     * The callback travels as its binder; in another process the service receives a proxy to it,
     * not the app's object.
     */
    void registerCallback(IPresentationCallback callback) throws RemoteException;

    void loadLocalConfig() throws RemoteException;

    void startReceiver() throws RemoteException;

    void triggerUpdate() throws RemoteException;

    void processThirdPartyData(String jsonArraySource) throws RemoteException;

    List<LamechEvent> getLamechEvents() throws RemoteException;

    /**
     * The session is passed as a binder, so the service can later call back its onSuccess or
     * onFailure in the app's process.
     */
    void markShown(String pushId, Session session) throws RemoteException;

    /**
     * Service implementations extend this class; it is both the Binder that receives transactions
     * and the local object that runs them.
     */
    abstract class Stub extends Binder implements IPresentationService {
        private static final String DESCRIPTOR = "com.daltedex.lamech.push.core.IPresentationService";
        /**
         * These codes are the wire contract shared by Stub and Proxy below, numbered consecutively
         * from FIRST_CALL_TRANSACTION; reordering or inserting one changes the number of every
         * later method, so both sides must change together.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_loadLocalConfig = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startReceiver = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_triggerUpdate = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_processThirdPartyData = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getLamechEvents = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_markShown = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in the same process gives the object itself, so calls
         * skip parceling. Any other binder is wrapped in a Proxy that goes through transact.
         */
        public static IPresentationService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPresentationService) {
                return (IPresentationService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * For every method case, the token is checked first, then arguments are read in the order
         * Proxy wrote them, then the no-exception header is written before any result, because
         * Proxy calls readException before reading a result.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's query for the interface descriptor; no token check
                // applies to it.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the app becomes a null callback through asInterface.
                    registerCallback(IPresentationCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_loadLocalConfig:
                    data.enforceInterface(DESCRIPTOR);
                    loadLocalConfig();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startReceiver:
                    data.enforceInterface(DESCRIPTOR);
                    startReceiver();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_triggerUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    triggerUpdate();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_processThirdPartyData:
                    data.enforceInterface(DESCRIPTOR);
                    processThirdPartyData(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getLamechEvents: {
                    data.enforceInterface(DESCRIPTOR);
                    List<LamechEvent> result = getLamechEvents();
                    reply.writeNoException();
                    // The list follows the exception header, matching Proxy's readException then
                    // createTypedArrayList; a null list is written as a length of -1 and reads
                    // back as null.
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_markShown: {
                    data.enforceInterface(DESCRIPTOR);
                    String pushId = data.readString();
                    // The session is null when the app passed none.
                    Session session = Session.Stub.asInterface(data.readStrongBinder());
                    markShown(pushId, session);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes this interface does not define go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Runs in the caller. Each method obtains two Parcels, writes the token and then the
         * arguments, and calls transact with flags 0, which waits for the reply. readException
         * rethrows an exception raised on the service side. The finally block recycles both
         * Parcels even when transact throws.
         */
        private static class Proxy implements IPresentationService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(IPresentationCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, so the call still goes through.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void loadLocalConfig() throws RemoteException {
                call(TRANSACTION_loadLocalConfig);
            }

            @Override
            public void startReceiver() throws RemoteException {
                call(TRANSACTION_startReceiver);
            }

            @Override
            public void triggerUpdate() throws RemoteException {
                call(TRANSACTION_triggerUpdate);
            }

            @Override
            public void processThirdPartyData(String jsonArraySource) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(jsonArraySource);
                    remote.transact(TRANSACTION_processThirdPartyData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<LamechEvent> getLamechEvents() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getLamechEvents, data, reply, 0);
                    reply.readException();
                    // Each element is rebuilt through LamechEvent.CREATOR, which parses the JSON
                    // string the service wrote.
                    return reply.createTypedArrayList(LamechEvent.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void markShown(String pushId, Session session) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pushId);
                    data.writeStrongBinder(session != null ? session.asBinder() : null);
                    remote.transact(TRANSACTION_markShown, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Shared path for the three methods that have no arguments and no result; only the
             * transaction code differs between them.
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
