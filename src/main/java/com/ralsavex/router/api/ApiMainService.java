/*
 * Defines a Binder interface for passing requests, cancellations, responses and controller
 * registrations between processes. Stub is the receiving side: onTransact checks the interface
 * token, unpacks the parcelled argument and calls the matching abstract method. Proxy is the
 * calling side: each method writes the token and argument into a Parcel, sends it under a
 * transaction code and rethrows any exception the remote side reported. asInterface chooses
 * between them, so callers in the same process get the local object and skip marshalling. Stub and
 * Proxy must share the same transaction code constants and the same null-flag layout for parcels
 * to decode correctly.
 */
package com.ralsavex.router.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsavex.router.api.bean.ApiReq;
import com.ralsavex.router.api.bean.ApiResp;
import com.ralsavex.router.api.bean.ControllerBean;

/**
 * 远程 api 进程间通讯接口
 */
public interface ApiMainService extends IInterface {

    void sendRequest(ApiReq req) throws RemoteException;

    void cancelRequest(ApiReq req) throws RemoteException;

    void addController(ControllerBean controllerBean) throws RemoteException;

    void removeController(ControllerBean controllerBean) throws RemoteException;

    void deliverResponse(ApiResp resp) throws RemoteException;

    /**
     * Implementations extend this Binder subclass and supply the five operations, which onTransact
     * dispatches to on incoming calls.
     */
    abstract class Stub extends Binder implements ApiMainService {
        /**
         * Interface descriptor written first by every Proxy call and checked by enforceInterface
         * in onTransact; both ends must use the same string.
         */
        static final String TOKEN = "com.ralsavex.router.api.IApiService";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, so adding or reordering one changes the
         * wire protocol for both processes.
         */
        static final int TRANSACTION_addController = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_removeController = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_deliverResponse = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendRequest = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_cancelRequest = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object under TOKEN so queryLocalInterface in asInterface finds it
            // when the binder lives in the same process.
            this.attachInterface(this, TOKEN);
        }

        /**
         * Returns null for a null binder, the local Stub when the binder is in this process, and
         * otherwise a Proxy that marshals every call.
         */
        public static ApiMainService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(TOKEN);
                if (iInterface != null && iInterface instanceof ApiMainService) {
                    return (ApiMainService) iInterface;
                } else {
                    return new ApiMainService.Stub.Proxy(binder);
                }
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query without calling any service method.
                    reply.writeString(TOKEN);
                    return true;
                case TRANSACTION_addController:
                    // enforceInterface throws if the caller wrote a different token, so a
                    // mismatched client never reaches addController.
                    data.enforceInterface(TOKEN);
                    ControllerBean controllerBean = data.readInt() != 0 ? ControllerBean.CREATOR.createFromParcel(data) : null;
                    this.addController(controllerBean);
                    // Writing the no-exception marker lets Proxy's readException return normally;
                    // exceptions thrown by the implementation above propagate before this line.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeController:
                    data.enforceInterface(TOKEN);
                    ControllerBean controllerBean2 = data.readInt() != 0 ? ControllerBean.CREATOR.createFromParcel(data) : null;
                    this.removeController(controllerBean2);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_deliverResponse:
                    data.enforceInterface(TOKEN);
                    ApiResp apiResp = data.readInt() != 0 ? ApiResp.CREATOR.createFromParcel(data) : null;
                    this.deliverResponse(apiResp);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendRequest:
                    data.enforceInterface(TOKEN);
                    ApiReq apiReq = data.readInt() != 0 ? ApiReq.CREATOR.createFromParcel(data) : null;
                    this.sendRequest(apiReq);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelRequest:
                    data.enforceInterface(TOKEN);
                    ApiReq apiReq2 = data.readInt() != 0 ? ApiReq.CREATOR.createFromParcel(data) : null;
                    this.cancelRequest(apiReq2);
                    reply.writeNoException();
                    return true;
                default:
                    break;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side implementation that forwards every call over mRemote and never runs the
         * service logic itself.
         */
        private static class Proxy implements ApiMainService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this, so the proxy can be passed on as the
                // same remote endpoint.
                return mRemote;
            }

            @Override
            public void addController(ControllerBean controllerBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(TOKEN);
                    if (controllerBean != null) {
                        // The flag 1 followed by the object, or 0 alone, is what lets onTransact
                        // rebuild a null argument as null.
                        data.writeInt(1);
                        controllerBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags of 0 make this a blocking two-way call, which is why a reply parcel is
                    // read afterwards.
                    mRemote.transact(TRANSACTION_addController, data, reply, 0);
                    // Rethrows any exception the remote side recorded in the reply.
                    reply.readException();
                } finally {
                    // Both parcels come from Parcel.obtain's pool and are returned in finally,
                    // even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeController(ControllerBean controllerBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(TOKEN);
                    if (controllerBean != null) {
                        data.writeInt(1);
                        controllerBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_removeController, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void deliverResponse(ApiResp resp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(TOKEN);
                    if (resp != null) {
                        data.writeInt(1);
                        resp.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_deliverResponse, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendRequest(ApiReq req) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(TOKEN);
                    if (req != null) {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_sendRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelRequest(ApiReq req) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(TOKEN);
                    if (req != null) {
                        data.writeInt(1);
                        req.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_cancelRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
