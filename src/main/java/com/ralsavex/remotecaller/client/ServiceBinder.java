/*
 * Obtains the remote caller binder from a content provider in the caller's own package. It calls
 * the provider with an empty method and argument, takes the binder stored under the ICallerService
 * key in the returned Bundle, and wraps it with CallerStub.Stub.asInterface. The version checks
 * choose APIs the running platform has: ContentResolver.call below API 17, an unstable provider
 * client from API 16, and reflection on Bundle.getIBinder below API 18.
 */
package com.ralsavex.remotecaller.client;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.remotecaller.CallerStub;

import java.lang.reflect.Method;

/**
 * 获取调用CallerService远程服务的Service
 */
public class ServiceBinder {

    /**
     * 拼接远程服务Provider的Uri
     */
    private static final String PROVIDER_AUTHORITY = "content://%s.RemoteContentProvider";

    /**
     * 获取CallerService Binder
     */
    @SuppressLint("PrivateApi")
    public static CallerStub getCallerService(Context context) {
        Uri uri = Uri.parse(String.format(PROVIDER_AUTHORITY, context.getPackageName()));
        Bundle bundle = callProvider(
                context,
                uri,
                "",
                "",
                null);
        // A null bundle means the provider call failed or returned nothing; the method then
        // returns null without looking for a binder.
        if (bundle == null) {
            return null;
        }
        IBinder iBinder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            iBinder = bundle.getBinder("ICallerService");
        } else {
            try {
                Method method = Bundle.class.getDeclaredMethod("getIBinder", String.class);
                iBinder = (IBinder) method.invoke(bundle, "ICallerService");
            } catch (Throwable e) {
                Logger.error("RemoteCaller: bind error", e);
            }
        }
        return CallerStub.Stub.asInterface(iBinder);
    }

    /**
     * 调用PROVIDER的call方法获取服务
     */
    private static Bundle callProvider(Context context, Uri uri, String method,
                                       String arg, Bundle extra) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.getContentResolver().call(uri, method, arg, extra);
        }

        Bundle result = null;
        ContentProviderClient client = null;
        try {
            // Any exception from acquiring or calling the client is logged and leaves result null;
            // release in finally runs whenever a client was obtained.
            client = acquireProviderClient(context, uri);
            result = client.call(method, arg, extra);
        } catch (Exception e) {
            Logger.error("RemoteCaller: CallerServiceGetter call error", e);
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.release();
            }
        }

        return result;
    }


    private static ContentProviderClient acquireProviderClient(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return context.getContentResolver().acquireUnstableContentProviderClient(uri);
        }
        return context.getContentResolver().acquireContentProviderClient(uri);
    }
}
