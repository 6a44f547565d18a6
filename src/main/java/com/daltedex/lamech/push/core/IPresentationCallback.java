/*
 * Lets the presentation service, across a Binder boundary, ask the app whether it accepts a push,
 * read its configuration and record events. The Proxy writes the interface token and the arguments
 * into a Parcel, calls transact, rethrows any remote exception and reads the result.
 * Stub.onTransact reads the same fields in the same order and calls the app's implementation. Both
 * sides must agree on the descriptor, on the transaction codes FIRST_CALL_TRANSACTION+0 to +12 in
 * declaration order, and on the field order of each call. isEnabled travels as a string, not a
 * boolean.
 */
package com.daltedex.lamech.push.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.daltedex.lamech.push.model.LamechEvent;

import java.util.Map;

/**
 * What the presentation service asks the app (IPresentationCallback.aidl): whether it understands a push,
 * its configuration, and where to record events.
 */
public interface IPresentationCallback extends IInterface {
    /**
     * event may be null; it is sent behind a presence flag, so the receiving side also gets null.
     */
    boolean checkEventToSchema(LamechEvent event, boolean isNewEvent) throws RemoteException;

    String getAppKey() throws RemoteException;

    String getUserId() throws RemoteException;

    String getDeviceId() throws RemoteException;

    String getAppChannel() throws RemoteException;

    String getRegion() throws RemoteException;

    String getSetting(String key, String def) throws RemoteException;

    String getLanguage() throws RemoteException;

    String getCountry() throws RemoteException;

    String getPlatform() throws RemoteException;

    /**
     * Returns a String, so the caller has to interpret the value itself.
     */
    String isEnabled() throws RemoteException;

    String getSdkVersion() throws RemoteException;

    /**
     * The raw Map is sent with writeMap and read back with readHashMap, so every value must be a
     * type a Parcel can write.
     */
    void recordEvent(String eventID, String filter, Map event) throws RemoteException;

    abstract class Stub extends Binder implements IPresentationCallback {
        /**
         * Written as the interface token by the Proxy and checked by the Stub; a mismatch makes
         * enforceInterface throw SecurityException.
         */
        private static final String DESCRIPTOR = "com.daltedex.lamech.push.core.IPresentationCallback";
        /**
         * The codes must stay contiguous, because onTransact's range check and its final default
         * branch depend on it. A new method belongs after recordEvent, and the upper bound of the
         * range check must move with it.
         */
        static final int TRANSACTION_checkEventToSchema = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getAppKey = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getUserId = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getDeviceId = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getAppChannel = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getRegion = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getSetting = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getLanguage = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getCountry = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getPlatform = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_isEnabled = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getSdkVersion = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_recordEvent = IBinder.FIRST_CALL_TRANSACTION + 12;

        /**
         * attachInterface lets queryLocalInterface return this object itself to callers in the
         * same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A same-process binder comes back as the object itself,
         * so calls skip parceling; a remote one is wrapped in a Proxy.
         */
        public static IPresentationCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPresentationCallback) {
                return (IPresentationCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the platform's interface query with the descriptor, before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the 13 defined ones go to Binder's own handling instead of being
            // dispatched here.
            if (code < TRANSACTION_checkEventToSchema || code > TRANSACTION_recordEvent) {
                return super.onTransact(code, data, reply, flags);
            }
            // Every call must begin with the matching interface token that the Proxy writes first.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_checkEventToSchema: {
                    // Reads the presence flag and then the Parcelable, mirroring the write order
                    // in Proxy.checkEventToSchema.
                    LamechEvent event = data.readInt() != 0 ? LamechEvent.CREATOR.createFromParcel(data) : null;
                    boolean isNewEvent = data.readInt() != 0;
                    boolean result = checkEventToSchema(event, isNewEvent);
                    reply.writeNoException();
                    // The boolean crosses the boundary as an int: 1 for true, 0 for false.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getSetting: {
                    String key = data.readString();
                    String def = data.readString();
                    String result = getSetting(key, def);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_recordEvent: {
                    String eventID = data.readString();
                    String filter = data.readString();
                    // This class's loader is used so readHashMap can resolve the classes of any
                    // custom Parcelable values.
                    Map event = data.readHashMap(getClass().getClassLoader());
                    recordEvent(eventID, filter, event);
                    reply.writeNoException();
                    return true;
                }
                // Handles every call that takes no arguments and returns one string. Because the
                // range check has already passed and codes 0, 6 and 12 are handled above, only
                // TRANSACTION_getSdkVersion reaches the inner default.
                default: {
                    String result;
                    switch (code) {
                        case TRANSACTION_getAppKey: result = getAppKey(); break;
                        case TRANSACTION_getUserId: result = getUserId(); break;
                        case TRANSACTION_getDeviceId: result = getDeviceId(); break;
                        case TRANSACTION_getAppChannel: result = getAppChannel(); break;
                        case TRANSACTION_getRegion: result = getRegion(); break;
                        case TRANSACTION_getLanguage: result = getLanguage(); break;
                        case TRANSACTION_getCountry: result = getCountry(); break;
                        case TRANSACTION_getPlatform: result = getPlatform(); break;
                        case TRANSACTION_isEnabled: result = isEnabled(); break;
                        default: result = getSdkVersion(); break;
                    }
                    // The no-exception header is written before the result, because the Proxy
                    // calls readException before readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
        }

        /**
         * Used only for binders from another process; each call blocks the calling thread until
         * the remote side replies.
         */
        private static class Proxy implements IPresentationCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean checkEventToSchema(LamechEvent event, boolean isNewEvent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes a 1 or 0 presence flag so null can be sent; Stub reads it before the
                    // Parcelable.
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(isNewEvent ? 1 : 0);
                    // Flags 0 make the call synchronous, and readException then rethrows any
                    // exception the remote side reported.
                    remote.transact(TRANSACTION_checkEventToSchema, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels return to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAppKey() throws RemoteException {
                return callString(TRANSACTION_getAppKey);
            }

            @Override
            public String getUserId() throws RemoteException {
                return callString(TRANSACTION_getUserId);
            }

            @Override
            public String getDeviceId() throws RemoteException {
                return callString(TRANSACTION_getDeviceId);
            }

            @Override
            public String getAppChannel() throws RemoteException {
                return callString(TRANSACTION_getAppChannel);
            }

            @Override
            public String getRegion() throws RemoteException {
                return callString(TRANSACTION_getRegion);
            }

            @Override
            public String getSetting(String key, String def) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // key and def are written in that order because Stub reads them back in the
                    // same order.
                    data.writeString(key);
                    data.writeString(def);
                    remote.transact(TRANSACTION_getSetting, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getLanguage() throws RemoteException {
                return callString(TRANSACTION_getLanguage);
            }

            @Override
            public String getCountry() throws RemoteException {
                return callString(TRANSACTION_getCountry);
            }

            @Override
            public String getPlatform() throws RemoteException {
                return callString(TRANSACTION_getPlatform);
            }

            @Override
            public String isEnabled() throws RemoteException {
                return callString(TRANSACTION_isEnabled);
            }

            @Override
            public String getSdkVersion() throws RemoteException {
                return callString(TRANSACTION_getSdkVersion);
            }

            @Override
            public void recordEvent(String eventID, String filter, Map event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(eventID);
                    data.writeString(filter);
                    // The map's contents are written after the two strings, matching the read
                    // order in onTransact.
                    data.writeMap(event);
                    remote.transact(TRANSACTION_recordEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Serves the ten methods that take no arguments and return a string, writing only the
             * interface token before transacting.
             */
            private String callString(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
