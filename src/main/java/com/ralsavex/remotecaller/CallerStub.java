/*
 * Binder contract with one transaction carrying a SerializeMethod and a SerializeObject.
 * asInterface gives callers the local Stub or a Proxy; the Proxy writes both values into a Parcel
 * and Stub.onTransact reads them back in the same order before calling the implementation. Both
 * sides must agree on TOKEN and on the null-flag layout, or the receiver rejects or misreads the
 * data.
 */
package com.ralsavex.remotecaller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsavex.remotecaller.bean.SerializeMethod;
import com.ralsavex.remotecaller.bean.SerializeObject;

/**
 * Binder interface of the remote caller: one call that names an interface method and carries its
 * serialized arguments.
 */
public interface CallerStub extends IInterface {

    void call(SerializeMethod method, SerializeObject args) throws RemoteException;

    abstract class Stub extends Binder implements CallerStub {
        static final String TOKEN = "com.ralsavex.remotecaller.ICallerService";
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering under TOKEN is what lets queryLocalInterface in asInterface find this
            // object within its own process.
            this.attachInterface(this, TOKEN);
        }

        /**
         * The object itself in the same process, a Proxy otherwise; null for a null binder.
         */
        public static CallerStub asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process this returns the Stub itself, so calls skip marshalling and run
            // on the calling thread.
            IInterface iInterface = binder.queryLocalInterface(TOKEN);
            if (iInterface instanceof CallerStub) {
                return (CallerStub) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(TOKEN);
                    return true;
                case TRANSACTION_call:
                    // Throws if the parcel header was not written with the same TOKEN.
                    data.enforceInterface(TOKEN);
                    // Each value is preceded by a 1 or 0 flag; 0 means the sender passed null and
                    // no object follows.
                    SerializeMethod method = data.readInt() != 0 ? SerializeMethod.CREATOR.createFromParcel(data) : null;
                    SerializeObject args = data.readInt() != 0 ? SerializeObject.CREATOR.createFromParcel(data) : null;
                    this.call(method, args);
                    // Needed so the proxy's readException sees a normal end.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements CallerStub {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void call(SerializeMethod method, SerializeObject args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(TOKEN);
                    if (method != null) {
                        data.writeInt(1);
                        method.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (args != null) {
                        data.writeInt(1);
                        args.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make the call blocking: this thread waits until the remote
                    // onTransact returns.
                    mRemote.transact(TRANSACTION_call, data, reply, 0);
                    // Rethrows here an exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Pooled parcels go back in finally, even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
